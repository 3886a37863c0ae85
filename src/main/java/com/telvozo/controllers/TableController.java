/*
 * Popup that asks for a table number and a cover count using on-screen digit keys, then checks the
 * table through DataLogicSales. Digits go to whichever field was last pressed. Valider either
 * returns an existing free table, refuses one that has a ticket, or creates a missing table, and
 * closes the stage only on success. DataLogicSales is fetched from the AppView in initializer, so
 * one of the init overloads that accepts an AppView must be used.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class TableController implements RootController {
    private Stage stage;
    @FXML
    TextField num_table;
    @FXML
    TextField num_couvert;
    @FXML
    Label label_num_table;
    @FXML
    Label label_covered;
    @FXML
    Button btn_valid;
    /**
     * Slot 0 holds the chosen TableInfo, slot 1 the cover count as an Integer (0 by default) and
     * slot 2 is true only after a successful validation.
     */
    private Object[] result;
    private DataLogicSales dlSales;
    private AppView mAppView;
    /**
     * Field that receives keypad digits; it starts as num_table and changes when either field is
     * pressed with the mouse.
     */
    private TextField focusedTextField;

    /**
     * Both fields must be non-empty and at most 10 characters long, otherwise a notification is
     * shown and the popup stays open. Example: table "12" with covers "4" when no table 12 exists
     * creates table 12 and sets result to the stored table, 4 and true.
     */
    public void Valider() {
        try {

            if (!num_table.getText().isEmpty() && !num_couvert.getText().isEmpty()) {
                // A 10-digit value above 2147483647 passes this length check, but parseInt then
                // throws and the catch below only logs it, leaving the popup open.
                if (!num_table.getText().isEmpty() && !num_couvert.getText().isEmpty()
                        && (num_couvert.getText().length() > 10 || num_table.getText().length() > 10)) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Text.max.digits"),
                            1500, NPosition.TOP_RIGHT);
                } else {
                    TableInfo table = dlSales.getTableByNum(Integer.parseInt(num_table.getText()));
                    if (table != null) {
                        // Sets the availability flag on the fetched object itself, so the test on
                        // the next line reads the value just computed.
                        checkAvailability(table);
                        if (table.isAvailable()) {
                            result[0] = table;
                            result[1] = Integer.parseInt(num_couvert.getText());
                            result[2] = true;
                            stage.close();
                        } else {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    AppLocal.getIntString("Text.table.reserved"), 1500, NPosition.TOP_RIGHT);

                        }
                    } else {
                        // Builds a table from the typed number and cover count and stores it
                        // through addTablle; result[0] receives the stored object, and a null
                        // return leaves the popup open with no message.
                        TableInfo tableDB = new TableInfo(-1, Integer.parseInt(num_table.getText()), "table",
                                Integer.parseInt(num_couvert.getText()), 0, 0, true, -1);
                        TableInfo tableResult = dlSales.addTablle(tableDB);
                        if (tableResult != null) {
                            result[0] = tableResult;
                            result[1] = Integer.parseInt(num_couvert.getText());
                            result[2] = true;
                            stage.close();
                        }
                    }
                }
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.empty.fields"),
                        1500, NPosition.TOP_RIGHT);
            }
        } catch (Exception ex) {
            // Any failure, including a lookup error or an unparsable number, is only logged; the
            // user gets no notification.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Appends with no length limit; the 10-character limit is enforced only when Valider runs.
     */
    private void fillFocusedTextField(String mData) {
        if (focusedTextField != null)
            focusedTextField.setText(focusedTextField.getText() + mData);

    }

    public void select0() {
        fillFocusedTextField("0");
    }

    public void select1() {
        fillFocusedTextField("1");
    }

    public void select2() {
        fillFocusedTextField("2");
    }

    public void select3() {
        fillFocusedTextField("3");
    }

    public void select4() {
        fillFocusedTextField("4");
    }

    public void select5() {
        fillFocusedTextField("5");
    }

    public void select6() {
        fillFocusedTextField("6");
    }

    public void select7() {
        fillFocusedTextField("7");
    }

    public void select8() {
        fillFocusedTextField("8");
    }

    public void select9() {
        fillFocusedTextField("9");
    }

    /**
     * Deletes the last character of the focused field; an empty field is left as is.
     */
    public void selectBack() {
        if (focusedTextField != null && focusedTextField.getText().length() >= 1)
            focusedTextField.setText(focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1));

    }

    public Object[] getResult() {
        return result;
    }

    /**
     * A table counts as available only when checktable finds no ticket for its id.
     */
    private void checkAvailability(TableInfo table) throws BasicException {
        TicketInfo ticketTmp = dlSales.checktable(table.getId());
        if (ticketTmp != null) {
            table.setAvailable(false);
        } else {
            table.setAvailable(true);
        }
    }

    /**
     * Both fields are made non-editable, so they change only through the keypad methods; focus
     * starts on the table number field.
     */
    private void initializer() {
        dlSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");
        result = new Object[3];
        result[0] = null;
        result[1] = 0;
        result[2] = false;
        focusedTextField = num_table;
        num_table.setEditable(false);
        num_couvert.setEditable(false);
        num_table.getProperties().put("vkType", 4);
        num_couvert.getProperties().put("vkType", 4);
        num_table.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = num_table;
            }
        });
        num_couvert.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = num_couvert;
            }
        });
        setTexts();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        if (object instanceof AppView)
            mAppView = (AppView) object;
        initializer();
    }

    /**
     * Any AppView among the arguments is used, and when several are present the last one wins.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        for (Object object : objects) {
            if (object instanceof AppView)
                mAppView = (AppView) object;
        }

        initializer();
    }

    private void setTexts() {
        label_num_table.setText(AppLocal.getIntString("Label.num.table"));
        label_covered.setText(AppLocal.getIntString("Label.covered"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }

}
