/*
 * Edits a weekly Uber Eats timetable: each day has a checkbox that marks it open and two shifts
 * with start and end text fields. initializer first groups the injected controls into arrays
 * indexed by day (0 Monday to 6 Sunday). It then fetches the timetables from
 * UberEatTimeTableService, fills the controls and attaches one shared checkbox handler. The
 * handler uses loadNodeShift to show or hide that day's shift panes. save copies the controls back
 * into the same timetable objects, sends them to the service and shows a success or error
 * notification.
 */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ManageUberEatController {

	@FXML
	TextField start_shift1_monday,end_shift1_monday,start_shift2_monday,end_shift2_monday;
	@FXML
	TextField start_shift1_tuesday,end_shift1_tuesday,start_shift2_tuesday,end_shift2_tuesday;
	@FXML
	TextField start_shift1_wednesday,end_shift1_wednesday,start_shift2_wednesday,end_shift2_wednesday;
	@FXML
	TextField start_shift1_thursday,end_shift1_thursday,start_shift2_thursday,end_shift2_thursday;
	@FXML
	TextField start_shift1_friday,end_shift1_friday,start_shift2_friday,end_shift2_friday;
	@FXML
	TextField start_shift1_saturday,end_shift1_saturday,start_shift2_saturday,end_shift2_saturday;
	@FXML
	TextField start_shift1_sunday,end_shift1_sunday,start_shift2_sunday,end_shift2_sunday;
	@FXML
	CheckBox day_off_1,day_off_2,day_off_3,day_off_4,day_off_5,day_off_6,day_off_7;
	@FXML
	GridPane pane_shift_day1,pane_shift_day2,pane_shift_day3,pane_shift_day4,pane_shift_day5,pane_shift_day6,pane_shift_day7;
	@FXML
	GridPane first_shift_monday,first_shift_tuesday,first_shift_wednesday,first_shift_thursday,first_shift_friday,first_shift_saturday,first_shift_sunday;
	@FXML
	GridPane second_shift_monday,second_shift_tuesday,second_shift_wednesday,second_shift_thursday,second_shift_friday,second_shift_saturday,second_shift_sunday;
	protected AppView m_App;
	private List<UberEatTimeTableInfo> timestables;
	private UberEatTimeTableService mTimeTableService;
	/**
	 * Indexed [day][shift], where day 0 is Monday through 6 Sunday and shift 0 is the first shift,
	 * 1 the second; endTimeShift uses the same layout.
	 */
	private TextField[][] startTimeShift;
	private TextField[][] endTimeShift;
	/**
	 * A checked box means the day is open, the inverse of the timetable's day-off flag.
	 */
	private CheckBox[] daysOff;
	/**
	 * shifts_day holds each day's container, and first_shifts and second_shifts hold the shift
	 * panes that loadNodeShift adds to it or removes from it.
	 */
	private GridPane[] shifts_day,first_shifts,second_shifts;
	
	public void initializer(final AppView m_App, final Scene scene) throws URISyntaxException {
		this.m_App = m_App;
		startTimeShift = new TextField[][] {
			{start_shift1_monday,start_shift2_monday}, {start_shift1_tuesday,start_shift2_tuesday}, 
				{start_shift1_wednesday,start_shift2_wednesday}, {start_shift1_thursday,start_shift2_thursday},
					{start_shift1_friday,start_shift2_friday}, {start_shift1_saturday,start_shift2_saturday},
						{start_shift1_sunday,start_shift2_sunday}
		};
		endTimeShift = new TextField[][] {
			{end_shift1_monday,end_shift2_monday}, {end_shift1_tuesday,end_shift2_tuesday}, 
				{end_shift1_wednesday,end_shift2_wednesday}, {end_shift1_thursday,end_shift2_thursday},
					{end_shift1_friday,end_shift2_friday}, {end_shift1_saturday,end_shift2_saturday},
						{end_shift1_sunday,end_shift2_sunday}
		};
		
		daysOff = new CheckBox[] {day_off_1,day_off_2,day_off_3,day_off_4,day_off_5,day_off_6,day_off_7};
		shifts_day = new GridPane[] {pane_shift_day1,pane_shift_day2,pane_shift_day3,pane_shift_day4,pane_shift_day5,pane_shift_day6,pane_shift_day7};
		first_shifts = new GridPane[] {first_shift_monday,first_shift_tuesday,first_shift_wednesday,first_shift_thursday,
				first_shift_friday,first_shift_saturday,first_shift_sunday};
		second_shifts = new GridPane[] {second_shift_monday,second_shift_tuesday,second_shift_wednesday,second_shift_thursday,
				second_shift_friday,second_shift_saturday,second_shift_sunday};
		mTimeTableService = UberEatTimeTableService.getInstance();
		// Timetables are matched to days only by list position, so the list must start with Monday
		// and hold at most seven entries, or the array lookups go out of range.
		timestables = mTimeTableService.getTimesTable();
		loadTimesTable();
		// Each box stores its day index in its properties, so the shared handler can tell which
		// day row to show or hide.
		int index = 0;
		for(CheckBox checkBox:daysOff) {
			checkBox.getProperties().put("index", index++);
			checkBox.setOnAction(dayOffHandle);
		}
	}

	private void loadTimesTable() {
		int index_day = 0;
		for(UberEatTimeTableInfo timetable:timestables) {
			// The box is checked for an open day, and the shift panes are shown or removed to
			// match.
			daysOff[index_day].setSelected(!timetable.getDay_off());
			loadNodeShift(index_day, daysOff[index_day].isSelected());
			if(timetable.getWorkShiftCollection() != null) {
				 List<UberEatWorkShiftInfo> workShifts = new ArrayList<UberEatWorkShiftInfo>();
				 workShifts.addAll(timetable.getWorkShiftCollection());
				 // Shifts are ordered by id, so the lower id fills shift 1; ids 3 and 7 give 3 − 7
				 // = −4, which puts 3 first.
				 Collections.sort(workShifts,new Comparator<UberEatWorkShiftInfo>() {
					@Override
					public int compare(UberEatWorkShiftInfo workShift1, UberEatWorkShiftInfo workShift2) {
						return workShift1.getId().intValue() - workShift2.getId().intValue();
					}
				 });
				 // The sorted list replaces the collection, so saveTimesTable walks the shifts in
				 // the same order and writes each field back to the shift it was read from.
				 timetable.setWorkShiftCollection(workShifts);
				 int index_work_shift = 0;
				for(UberEatWorkShiftInfo workShiftInfo:timetable.getWorkShiftCollection()) {
					startTimeShift[index_day][index_work_shift].setText(workShiftInfo.getStart_shift());
					endTimeShift[index_day][index_work_shift].setText(workShiftInfo.getEnd_shift());
					index_work_shift++;
					// Each day has only two fields, so any further shifts are neither shown nor
					// saved.
					if(index_work_shift == 2) break;
				}
			}
			index_day++;
		}
	}
	
	private void saveTimesTable() {
		int index_day = 0;
		for(UberEatTimeTableInfo timetable:timestables) {
			// An unchecked box means a day off; the shift values are still written back, because
			// hidden fields keep their text.
			timetable.setDay_off(!daysOff[index_day].isSelected());
			if(timetable.getWorkShiftCollection() != null) {
				 int index_work_shift = 0;
				for(UberEatWorkShiftInfo workShiftInfo:timetable.getWorkShiftCollection()) {
					workShiftInfo.setStart_shift(startTimeShift[index_day][index_work_shift].getText());
					workShiftInfo.setEnd_shift(endTimeShift[index_day][index_work_shift].getText());
					index_work_shift++;
					if(index_work_shift == 2) break;
				}
			}
			index_day++;
		}
		// The whole list goes to the service in one update; an exception here propagates to save,
		// which reports the error.
		mTimeTableService.update(timestables);
	}
	
	/**
	 * Created when the controller is constructed, so it already exists when initializer attaches
	 * it to the boxes.
	 */
	private EventHandler dayOffHandle = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent event) {
			if(event.getSource() instanceof CheckBox) {
				CheckBox checkBoxSource = (CheckBox) event.getSource();
				if(checkBoxSource != null && checkBoxSource.getProperties().get("index") != null) {
					int index = (int) checkBoxSource.getProperties().get("index");
					loadNodeShift(index, checkBoxSource.isSelected());
				}
			}
		}
	};
	
	/**
	 * Clears the day's container and, for an open day, re-adds the first shift pane at column 0
	 * and the second at column 1; removing the panes hides them but does not clear their text
	 * fields.
	 */
	private void loadNodeShift(int index, boolean selected) {
		shifts_day[index].getChildren().clear();
		if(selected) {
			shifts_day[index].add(first_shifts[index], 0, 0);
			shifts_day[index].add(second_shifts[index], 1,0);
		}
	}
	
	/**
	 * Any exception from saving, including one from the service, is caught and shown as an error
	 * notification for 4000 ms instead of reaching the caller.
	 */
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
