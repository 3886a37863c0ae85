/*
 * Manages the employee screen. A table lists the employees read from the employee data layer, and
 * selecting a row copies that employee into the form fields. Saving the form adds a new employee
 * or updates the selected one. The newEmployee flag and currentEmployee are shared by all methods
 * and decide which of the two happens. init must run after the FXML fields are injected and before
 * any other method, since it sets the data layer and the table bindings.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class EmployeeController {

    private AppView app;

    private DataLogicEmployees dlEmployees;

    private List<Employee> employees;

    /**
     * Observable copy of employees that backs the table. It is rebuilt on every reload.
     */
    private ObservableList<Employee> data;

    private Employee currentEmployee;

    /**
     * True when the form is for a new record. init and initEmployee set it to true, and selecting
     * a row sets it to false.
     */
    private boolean newEmployee;

    @FXML
    TableColumn name;

    @FXML
    TableColumn phone;

    @FXML
    TableColumn fonction;

    @FXML
    TableColumn credit;

    @FXML
    TableView list_employees;

    @FXML
    TextField name_employee;

    @FXML
    TextField phone_employee;

    @FXML
    TextField fonction_employee;

    @FXML
    TextField credit_employee;

    @FXML
    TextField code_carte;

    @FXML
    TextField fixed_amount;

    public EmployeeController() {

    }

    public void init(AppView app) {
        try {
            this.app = app;
            // The data layer is looked up from the application by its class name and cast, so
            // every later load and save depends on this lookup succeeding.
            this.dlEmployees = (DataLogicEmployees) app.getBean("com.telvozo.dao.DataLogicEmployees");
            // bind the data to the Table
            this.name.setCellValueFactory((Callback) new PropertyValueFactory<Employee, String>("name"));
            this.phone.setCellValueFactory((Callback) new PropertyValueFactory<Employee, String>("phone"));
            this.fonction.setCellValueFactory((Callback) new PropertyValueFactory<Employee, String>("fonction"));
            this.credit.setCellValueFactory((Callback) new PropertyValueFactory<Employee, Double>("credit"));

            // Fires on every selection change, including when a reload clears the selection.
            this.list_employees.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
                @Override
                public void changed(ObservableValue ov, Object t, Object t1) {
                    // When nothing is selected the index is -1, so the form keeps its contents
                    // instead of reading a missing item.
                    if (list_employees.getSelectionModel().getSelectedIndex() != -1) {
                        int row = list_employees.getSelectionModel().getSelectedIndex();
                        if (row != -1) {
                            currentEmployee = (Employee) list_employees.getSelectionModel().getSelectedItem();
                            loadDetailEmployee();
                        }
                    }
                }
            });
            //load employees
            loadEmployees();
            // Starting with true means a save made before any row is selected creates a new
            // employee.
            newEmployee = true;
        } catch (Exception ex) {
            // Any failure here, such as the employee load, is only logged, and the screen stays
            // without data.
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    // load detail employee
    private void loadDetailEmployee() {
        // Clearing the flag makes the next save update this employee rather than add one.
        this.newEmployee = false;
        this.name_employee.setText(currentEmployee.getName());
        this.phone_employee.setText(currentEmployee.getPhone());
        this.fonction_employee.setText(currentEmployee.getFonction());
        // Numeric values are turned into text with String.valueOf so they can be shown and parsed
        // back on save.
        this.credit_employee.setText(String.valueOf(currentEmployee.getCredit()));
        this.code_carte.setText(currentEmployee.getCode_carte());
        this.fixed_amount.setText(String.valueOf(currentEmployee.getFixed_amount()));
    }

    /**
     * Load employees into the table
     */
    public void loadEmployees() throws BasicException {
        // Each reload fetches the full list again, so the table shows the stored state after a
        // save.
        this.employees = this.dlEmployees.getEmployees();
        this.data = FXCollections.observableArrayList(employees);
        // The old items are cleared and then replaced with the fresh list, which also removes the
        // current selection.
        this.list_employees.getItems().clear();
        this.list_employees.setItems(data);
    }

    /**
     * Initialisation Employee form
     */
    public void initEmployee() {
        this.newEmployee = true;
        this.name_employee.setText("");
        this.phone_employee.setText("");
        this.fonction_employee.setText("");
        this.credit_employee.setText("");
        this.code_carte.setText("");
        this.fixed_amount.setText("");
    }

    /**
     * save Employee
     */
    public void validEmployee() {
        // A name is required. An empty name only shows an error, and nothing is saved.
        if (!name_employee.getText().isEmpty()) {
            try {

                if (newEmployee) {
                    currentEmployee = new Employee();
                }
                if (currentEmployee != null) {

                    currentEmployee.setName(name_employee.getText());
                    currentEmployee.setPhone(phone_employee.getText());
                    currentEmployee.setFonction(fonction_employee.getText());
                    // An empty amount is saved as 0.0. "12.5" parses to 12.5, while "12,5" throws
                    // NumberFormatException and triggers the invalid-amount message below.
                    currentEmployee.setCredit(Double.parseDouble(credit_employee.getText().isEmpty() ? "0.0" : credit_employee.getText()));
                    currentEmployee.setCode_carte(code_carte.getText());
                    currentEmployee.setFixed_amount(Double.parseDouble(fixed_amount.getText().isEmpty() ? "0.0" : fixed_amount.getText()));

                    // The flag, not the employee object, decides between an insert and an update.
                    if (newEmployee) {
                        dlEmployees.addEmployee(currentEmployee);
                    } else {
                        dlEmployees.updateEmployee(currentEmployee);
                    }

                    loadEmployees();
                    // Resetting the form sets the flag back to true, so the next save creates a
                    // new employee unless a row is selected.
                    initEmployee();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les informations du salarié sont enregistré avec succes.", 1500, NPosition.BOTTOM_RIGHT);
                }
            } catch (NumberFormatException ex) {
                // A bad amount in either numeric field ends up here before anything is sent to the
                // data layer.
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir un montant valide.", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                // Other failures, including failures from the data layer, are only logged, and no
                // message is shown.
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir le nom.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
}
