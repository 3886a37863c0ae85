package com.telvozo.controllers;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.UberEatTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.UberEatWorkShiftInfo;
import fr.brivevio.procaisse.services.UberEatTimeTableService;

import java.net.URISyntaxException;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Edits a weekly Uber Eats timetable: seven days, each with an enabled checkbox and two shifts.
 */
public class ManageUberEatController {

    @FXML
    TextField start_shift1_monday;
    @FXML
    TextField end_shift1_monday;
    @FXML
    TextField start_shift2_monday;
    @FXML
    TextField end_shift2_monday;

    @FXML
    TextField start_shift1_tuesday;
    @FXML
    TextField end_shift1_tuesday;
    @FXML
    TextField start_shift2_tuesday;
    @FXML
    TextField end_shift2_tuesday;

    @FXML
    TextField start_shift1_wednesday;
    @FXML
    TextField end_shift1_wednesday;
    @FXML
    TextField start_shift2_wednesday;
    @FXML
    TextField end_shift2_wednesday;

    @FXML
    TextField start_shift1_thursday;
    @FXML
    TextField end_shift1_thursday;
    @FXML
    TextField start_shift2_thursday;
    @FXML
    TextField end_shift2_thursday;

    @FXML
    TextField start_shift1_friday;
    @FXML
    TextField end_shift1_friday;
    @FXML
    TextField start_shift2_friday;
    @FXML
    TextField end_shift2_friday;

    @FXML
    TextField start_shift1_saturday;
    @FXML
    TextField end_shift1_saturday;
    @FXML
    TextField start_shift2_saturday;
    @FXML
    TextField end_shift2_saturday;

    @FXML
    TextField start_shift1_sunday;
    @FXML
    TextField end_shift1_sunday;
    @FXML
    TextField start_shift2_sunday;
    @FXML
    TextField end_shift2_sunday;

    @FXML
    CheckBox day_off_1;
    @FXML
    CheckBox day_off_2;
    @FXML
    CheckBox day_off_3;
    @FXML
    CheckBox day_off_4;
    @FXML
    CheckBox day_off_5;
    @FXML
    CheckBox day_off_6;
    @FXML
    CheckBox day_off_7;
    @FXML
    GridPane pane_shift_day1;
    @FXML
    GridPane pane_shift_day2;
    @FXML
    GridPane pane_shift_day3;
    @FXML
    GridPane pane_shift_day4;
    @FXML
    GridPane pane_shift_day5;
    @FXML
    GridPane pane_shift_day6;
    @FXML
    GridPane pane_shift_day7;

    @FXML
    GridPane first_shift_monday;
    @FXML
    GridPane first_shift_tuesday;
    @FXML
    GridPane first_shift_wednesday;
    @FXML
    GridPane first_shift_thursday;
    @FXML
    GridPane first_shift_friday;
    @FXML
    GridPane first_shift_saturday;
    @FXML
    GridPane first_shift_sunday;

    @FXML
    GridPane second_shift_monday;
    @FXML
    GridPane second_shift_tuesday;
    @FXML
    GridPane second_shift_wednesday;
    @FXML
    GridPane second_shift_thursday;
    @FXML
    GridPane second_shift_friday;
    @FXML
    GridPane second_shift_saturday;
    @FXML
    GridPane second_shift_sunday;

    /** Principal AppView. */
    protected AppView m_App;

    private List<UberEatTimeTableInfo> timestables;
    private UberEatTimeTableService mTimeTableService;

    /**
     * Rows are indexed by day 0-6 (Monday to Sunday) and columns by shift 0-1. The timetable list
     * is expected to follow the same order.
     */
    private TextField[][] startTimeShift;
    private TextField[][] endTimeShift;

    private CheckBox[] daysOff;
    private GridPane[] shifts_day;
    private GridPane[] first_shifts;
    private GridPane[] second_shifts;

    /**
     * Initialize the manage uber eat.
     * @throws URISyntaxException
     */
    public void initializer(AppView m_App, Scene scene) throws URISyntaxException {
        // Arrays are built from the injected FXML fields, so this must run after the FXML load and
        // before any handler or save.
        this.m_App = m_App;

        startTimeShift = new TextField[][] {
                { start_shift1_monday, start_shift2_monday },
                { start_shift1_tuesday, start_shift2_tuesday },
                { start_shift1_wednesday, start_shift2_wednesday },
                { start_shift1_thursday, start_shift2_thursday },
                { start_shift1_friday, start_shift2_friday },
                { start_shift1_saturday, start_shift2_saturday },
                { start_shift1_sunday, start_shift2_sunday },
        };

        endTimeShift = new TextField[][] {
                { end_shift1_monday, end_shift2_monday },
                { end_shift1_tuesday, end_shift2_tuesday },
                { end_shift1_wednesday, end_shift2_wednesday },
                { end_shift1_thursday, end_shift2_thursday },
                { end_shift1_friday, end_shift2_friday },
                { end_shift1_saturday, end_shift2_saturday },
                { end_shift1_sunday, end_shift2_sunday },
        };

        daysOff = new CheckBox[] { day_off_1, day_off_2, day_off_3, day_off_4, day_off_5, day_off_6, day_off_7 };

        shifts_day = new GridPane[] { pane_shift_day1, pane_shift_day2, pane_shift_day3, pane_shift_day4, pane_shift_day5,
                pane_shift_day6, pane_shift_day7 };
        first_shifts = new GridPane[] { first_shift_monday, first_shift_tuesday, first_shift_wednesday,
                first_shift_thursday,
                first_shift_friday, first_shift_saturday, first_shift_sunday };
        second_shifts = new GridPane[] { second_shift_monday, second_shift_tuesday, second_shift_wednesday,
                second_shift_thursday,
                second_shift_friday, second_shift_saturday, second_shift_sunday };

        mTimeTableService = UberEatTimeTableService.getInstance();
        timestables = mTimeTableService.getTimesTable();
        // Loads before the checkbox handlers are attached, so setting the initial state does not
        // fire them.
        loadTimesTable();

        // Set action listener.
        int index = 0;
        for (CheckBox checkBox : daysOff) {
            // The day index is stored on each checkbox, so a single shared handler knows which
            // day's panes to toggle.
            checkBox.getProperties().put("index", index);
            checkBox.setOnAction(dayOffHandle);
            index++;
        }
    }

    /**
     * Load shift to text field.
     */
    private void loadTimesTable() {
        int index_day = 0;
        // The list position is the day index. More than 7 entries, or more than 2 shifts in a day,
        // overflows the arrays.
        for (UberEatTimeTableInfo timetable : timestables) {

            // The checkbox means "open", which is the inverse of the stored day_off flag.
            daysOff[index_day].setSelected(!timetable.getDay_off());
            loadNodeShift(index_day, daysOff[index_day].isSelected());

            if (timetable.getWorkShiftCollection() != null) {
                int index_work_shift = 0;
                for (UberEatWorkShiftInfo workShiftInfo : timetable.getWorkShiftCollection()) {

                    startTimeShift[index_day][index_work_shift].setText(workShiftInfo.getStart_shift());
                    endTimeShift[index_day][index_work_shift].setText(workShiftInfo.getEnd_shift());
                    index_work_shift++;
                }
            }

            index_day++;
        }
    }

    /**
     * Save all settings for uber eat.
     */
    private void saveTimesTable() {
        int index_day = 0;
        // Writes back in the same positional order as the load. Only shifts that already exist are
        // updated, and none are created.
        for (UberEatTimeTableInfo timetable : timestables) {

            // Inverted back into day_off to match the load.
            timetable.setDay_off(!daysOff[index_day].isSelected());
            if (timetable.getWorkShiftCollection() != null) {
                int index_work_shift = 0;
                for (UberEatWorkShiftInfo workShiftInfo : timetable.getWorkShiftCollection()) {

                    workShiftInfo.setStart_shift(startTimeShift[index_day][index_work_shift].getText());
                    workShiftInfo.setEnd_shift(endTimeShift[index_day][index_work_shift].getText());
                    index_work_shift++;
                }
            }

            index_day++;
        }
        // Persists the whole week in one call. Exceptions propagate to save(), which reports the
        // error.
        mTimeTableService.update(timestables);
    }

    private EventHandler dayOffHandle = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            if (event.getSource() instanceof CheckBox) {
                CheckBox checkBoxSource = (CheckBox) event.getSource();
                if (checkBoxSource != null && checkBoxSource.getProperties().get("index") != null) {
                    int index = (int) checkBoxSource.getProperties().get("index");

                    loadNodeShift(index, checkBoxSource.isSelected());
                }
            }
        }
    };

    private void loadNodeShift(int index, boolean selected) {
        // Always clears first, so re-enabling a day does not add the shift panes twice. A closed
        // day shows nothing, but its field values are kept.
        shifts_day[index].getChildren().clear();
        if (selected) {
            shifts_day[index].add(first_shifts[index], 0, 0);
            shifts_day[index].add(second_shifts[index], 1, 0);
        }
    }

    public void save() {
        try {
            saveTimesTable();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "les paramètres sont validé.", 4000, NPosition.CENTER);

        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
