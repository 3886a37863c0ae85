/*
 * Manages a popup that lists product entries (name, price, creation time) for a chosen day in a
 * table, with a form and an on-screen keypad for adding, editing or deleting an entry. The init
 * overloads take the AppView. initalizer then fetches the DataLogicProduct object from it, wires
 * the table, date picker and cell factories, and loads today's entries. courses and courseViews
 * are parallel lists that loadCourses rebuilds together. Selecting a row sets currentCourse and
 * fills the form, and valid either updates that entry or adds a new one, then closes the popup
 * unless the save threw.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.CourseView;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

public class CoursesController implements RootController {

    @FXML
    TableView tableView;

    @FXML
    TableColumn product;

    @FXML
    TableColumn hour;

    @FXML
    TableColumn price;

    @FXML
    TextField text_product;

    @FXML
    DatePicker datePicker;

    @FXML
    TextField text_price;

    @FXML
    Label label_groceries;

    @FXML
    Button btn_valid;

    @FXML
    Button btn_delete;

    /**
     * Formats each entry's creation time for the hour column.
     */
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    private AppView app;
    /**
     * The day being shown. New entries get it as both creation and validation date, and edited
     * entries get it as validation date.
     */
    private Date date;
    private DataLogicProduct dlProducts;
    /**
     * The entry picked in the table, or null when the form describes a new entry; valid uses this
     * to choose between update and add.
     */
    private Course currentCourse;
    /**
     * Keeps the entries in the order they were fetched for date, so its indexes line up with
     * courseViews, which the selection listener depends on.
     */
    private List<Course> courses;
    private List<CourseView> courseViews;
    int row = -1;
    private static double widthPane = 700.d;
    private Stage stage;
    /**
     * Set by validCourse or addCourse when the save throws. valid resets it before each attempt
     * and keeps the popup open while it is true.
     */
    private boolean saveFailed;

    /**
     * Clears the selected entry first so a stale currentCourse cannot be edited after a reload. If
     * the fetch fails, it is only logged and the previous lists and table stay in place.
     */
    private void loadCourses() {
        currentCourse = null;
        try {
            courses = dlProducts.getCourseByDate(date);
            buildLines();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void loadCourse() {

        // Does nothing when no entry is selected. The price is shown in Double's text form, so 3.5
        // appears as "3.5" and 2 as "2.0".
        if (currentCourse != null) {

            text_product.setText(currentCourse.getProduct());

            text_price.setText(String.valueOf(currentCourse.getPrice()));
        }
    }

    /**
     * The unsorted row list keeps the order of courses, so the selection listener maps a selected
     * row back into that list even when the table is sorted.
     */
    private void buildLines() {
        List<CourseView> items = new ArrayList<>();
        courseViews = items;
        for (Course course : courses) {
            // Each row copies product, unit and price, plus the creation time formatted by
            // timeFormatter.
            items.add(new CourseView(course.getProduct(),
                    course.getUnit(),
                    course.getPrice(),
                    timeFormatter.format(course.getCreated())
            ));
        }
        ObservableList<CourseView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    public void printTicket() {

        if (currentCourse != null) {

        }
    }

    public void closePopUp() {
        stage.close();
    }
    
    /**
     * The keypad digit handlers each append one character to the price text, so pressing 1 then 2
     * gives "12".
     */
    public void select0(){
        text_price.setText(text_price.getText()+"0");
    }
    
    public void select1(){
        text_price.setText(text_price.getText()+"1");
    }
    
    public void select2(){
        text_price.setText(text_price.getText()+"2");
    }
    
    public void select3(){
        text_price.setText(text_price.getText()+"3");
    }
 
    public void select4(){
        text_price.setText(text_price.getText()+"4");
    }
    
    public void select5(){
        text_price.setText(text_price.getText()+"5");
    }
    
    public void select6(){
        text_price.setText(text_price.getText()+"6");
    }
    
    public void select7(){
        text_price.setText(text_price.getText()+"7");
    }
    
    public void select8(){
        text_price.setText(text_price.getText()+"8");
    }
    
    public void select9(){
        text_price.setText(text_price.getText()+"9");
    }
    
    /**
     * A point is only appended after at least one digit, so the price never starts with a point.
     * Several points can still be typed, and parseDouble then fails and the user is notified.
     */
    public void selectPoint(){
        if(text_price.getText().length() >= 1){
           text_price.setText(text_price.getText()+".");
        }
    }
    
    /**
     * Removes the last character, so "12." becomes "12"; an empty field is left as it is.
     */
    public void selectBack(){
        if(text_price.getText().length() >= 1){
           text_price.setText(text_price.getText().substring(0,text_price.getText().length()-1));
        }
    }

    /**
     * Only acts on a selected entry. It overwrites product and price from the form, sets the unit
     * to 1, and on success refreshes the table and clears the form.
     */
    private void validCourse() {
        if (currentCourse != null) {
            if (!text_product.getText().isEmpty() && !text_price.getText().isEmpty()) {
                try {

                    currentCourse.setProduct(text_product.getText());
                    currentCourse.setUnit(1.d);
                    // Text such as "1.2.3" throws NumberFormatException here, which is caught
                    // below and marks the save as failed.
                    currentCourse.setPrice(Double.parseDouble(text_price.getText().isEmpty() ? "0.0" : text_price.getText()));
                    currentCourse.setDate_validation(date);

                    // The update is written before the reload, so the refreshed table shows the
                    // new values.
                    dlProducts.updateCource(currentCourse);

                    loadCourses();
                    intialize();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.product.registered"), 1500, NPosition.BOTTOM_RIGHT);

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    saveFailed = true;
                    new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, AppLocal.getIntString("Message.error.product"), 1500, NPosition.BOTTOM_RIGHT);
                }

            } else {
                
                new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, AppLocal.getIntString("Message.error.product"), 1500, NPosition.BOTTOM_RIGHT);
            }
        }

    }

    /**
     * Builds a new entry from the form with unit 1, the current user and the shown day, stores it,
     * then reloads the table and clears the form.
     */
    public void addCourse() {

        if (!text_product.getText().isEmpty() && !text_price.getText().isEmpty()) {
            try {
                
                Course course = new Course();
                course.setProduct(text_product.getText());

                // Needs app from init; with the single-argument init, app stays null and this
                // throws inside the try, so the failure is reported and the popup stays open.
                course.setUser(app.getAppUserView().getUser().getUserInfo());

                course.setUnit(1.d);
                course.setCreated(date);
                course.setPrice(Double.parseDouble(text_price.getText().isEmpty() ? "0.0" : text_price.getText()));

                course.setDate_validation(date);

                dlProducts.addCource(course);
                loadCourses();
                intialize();

                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.product.added"), 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                saveFailed = true;
                new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, AppLocal.getIntString("Message.error.product"), 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, AppLocal.getIntString("Message.error.product"), 1500, NPosition.BOTTOM_RIGHT);
        }

    }

    /**
     * Closes the popup unless saving failed, even when the fields were empty, so the
     * notification may appear after the window is gone.
     */
    public void valid() {
        saveFailed = false;
        if (currentCourse != null) {
            validCourse();

        } else {
            addCourse();
        }

        if (!saveFailed) {
            stage.close();
        }

    }

    /**
     * Clears the form and the selected entry so that the next valid adds a new entry instead of
     * updating one.
     */
    public void intialize() {
        currentCourse = null;
        text_product.setText("");
        text_price.setText("");
    }

    /**
     * Deletes only when an entry is selected; a failure is logged without notifying the user.
     */
    public void deleteCourse() {
        if (currentCourse != null) {
            try {

                dlProducts.deleteCource(currentCourse);
                loadCourses();
                intialize();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.product.deleted"), 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Shared body of all three init overloads; it runs after stage and app have been assigned.
     */
    private void initalizer() {

        text_product.setPromptText(AppLocal.getIntString("Label.name.product"));
        text_price.setPromptText(AppLocal.getIntString("label.price"));

        // virtual keyboard type for these fields
        datePicker.getProperties().put("vkType", 4);
        text_price.getProperties().put("vkType", 4);

        // Taken from the AppView given to init; every load, add, update and delete goes through
        // this object.
        dlProducts = (DataLogicProduct) app.getBean("com.telvozo.dao.DataLogicProduct");
        courses = new ArrayList<>();

        tableView.setFixedCellSize(40);

        // Maps the selected row back to its entry by its position in courseViews and loads it into
        // the form. A cleared selection (index -1) leaves the form unchanged.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {

                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = courseViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        CoursesController.this.currentCourse = courses.get(row);
                        loadCourse();
                    }

                }
            }
        });

        Calendar.getInstance();
        // Starts at today to match the picker's initial value set just below.
        date = com.telvozo.beans.DateUtils.getToday();

        datePicker.setShowWeekNumbers(false);
        datePicker.setValue(LocalDate.now());

        datePicker.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                // Converts the picked day to a Date and reloads, which also clears currentCourse.
                LocalDate datePickerValue = datePicker.getValue();
                date = DateUtils.asDate(datePickerValue);
                loadCourses();
            }
        });

        // Renders string cells as wrapped Text; the product and hour columns share this factory.
        Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>> cellFactoryProduct
                = new Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>>() {
            @Override
            public TableCell call(final TableColumn<CourseView, String> param) {
                final TableCell<CourseView, String> cell = new TableCell<CourseView, String>() {

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);

                        if (item != null && !empty) {
                            Text text = new Text(item);
                            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                            // Wraps the text 35 pixels narrower than the column, so a 200-pixel
                            // column wraps at 165.
                            text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }

                    }
                };

                return cell;
            }
        };

        // Applies the same rendering to the numeric price column, using the Double's text form.
        Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>> cellFactoryUnit
                = new Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>>() {
            @Override
            public TableCell call(final TableColumn<CourseView, Double> param) {
                final TableCell<CourseView, Double> cell = new TableCell<CourseView, Double>() {

                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);

                        if (item != null && !empty) {
                            Text text = new Text(item.toString());
                            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                            text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }

                    }
                };

                return cell;
            }
        };

        product.setCellFactory(cellFactoryProduct);
        hour.setCellFactory(cellFactoryProduct);
        price.setCellFactory(cellFactoryUnit);

        // PropertyValueFactory looks up these named properties on CourseView by reflection, so the
        // names must match its getters.
        product.setCellValueFactory(new PropertyValueFactory("product"));
        hour.setCellValueFactory(new PropertyValueFactory("hour"));
        price.setCellValueFactory(new PropertyValueFactory("price"));

        // Loads today's entries only after the listener and cell factories are in place, so the
        // first rows are rendered and selectable correctly.
        loadCourses();
        setTexts();

    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initalizer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        // Any argument that is not an AppView is ignored, and app stays unset.
        if (object instanceof AppView) {
            this.app = (AppView) object;
        }
        initalizer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null) {
            // If several AppView arguments are passed, the last one wins.
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }
            }
        }

        initalizer();
    }
    
    /**
     * Sets the localized title, column headers and button labels.
     */
    private void setTexts(){
            label_groceries.setText(AppLocal.getIntString("Text.groceries"));
            product.setText(AppLocal.getIntString("Label.name.product"));
            price.setText(AppLocal.getIntString("Label.amount"));
            hour.setText(AppLocal.getIntString("Text.hour"));
            btn_delete.setText(AppLocal.getIntString("Button.delete"));
            btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
