/*
 * A popup that lets the user choose a table by typing a table number and a cover count. The two
 * fields are read-only and are filled only by the on-screen digit and back buttons. Valider looks
 * the table up and checks that no ticket is open on it. If no table has that number, it creates
 * one. It then writes the choice into a three-slot result array that the caller reads through
 * getResult after the stage closes. One of the init overloads must run first, because initializer
 * creates the result array and takes the data service from the AppView.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class TableController implements RootController {

    private Stage stage;
    @FXML
    TextField num_table, num_couvert;
    private Object[] result;
    private DataLogicSales dlSales;
    private AppView mAppView;

    public void Valider() {
        try {
            if (!num_table.getText().isEmpty() && !num_couvert.getText().isEmpty()) {
                // Ten characters is the limit. For example, "12345678901" (11 characters) is
                // rejected here. A 10-digit value above 2147483647 still passes this check, but
                // parseInt then throws, and the catch below only logs it.
                if (!num_table.getText().isEmpty() && !num_couvert.getText().isEmpty() && (num_couvert.getText().length() > 10 || num_table.getText().length() > 10)) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Les chiffres peuvent pas d\u00e9passer 10 caract\u00e8res !", 1500, NPosition.TOP_RIGHT);
                } else {
                    TableInfo table = dlSales.getTableByNum(Integer.parseInt(num_table.getText()));
                    if (table != null) {
                        // This overwrites the table's availability flag with the live state from
                        // the ticket lookup, so the stored value is not trusted.
                        checkAvailability(table);
                        if (table.isAvailable()) {
                            //nous retournons la table sélectionnée puis nous fermons cette boite
                            result[0] = table;
                            result[1] = Integer.parseInt(num_couvert.getText());
                            result[2] = true;
                            stage.close();
                        } else {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Cette table est déjà réservée.", 1500, NPosition.TOP_RIGHT);
                        }
                    } else {
                        // No table has this number, so one is built with id -1 from the typed
                        // number and cover count. The table that addTablle returns, not this local
                        // object, is handed back. If addTablle returns null, the popup stays open
                        // and shows no message.
                        TableInfo tableDB = new TableInfo(-1, Integer.parseInt(num_table.getText()), "table", Integer.parseInt(num_couvert.getText()), 0, 0, true, -1);
                        TableInfo tableResult = dlSales.addTablle(tableDB);
                        if (tableResult != null) {
                            //nous retournons la table créée puis nous fermons cette boite
                            result[0] = tableResult;
                            result[1] = Integer.parseInt(num_couvert.getText());
                            result[2] = true;
                            stage.close();
                        }
                    }
                }

            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs obligatoires.", 1500, NPosition.TOP_RIGHT);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * The typed digit is appended to whichever field was last pressed, so pressing "1" then "2" in
     * num_table gives "12".
     */
    private void fillFocusedTextField(String mData) {
        if (focusedTextField != null) {
            focusedTextField.setText(focusedTextField.getText() + mData);
        }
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

    public void selectBack() {
        // The length check makes back a no-op on an empty field, so substring never gets a
        // negative end index.
        if (focusedTextField != null && focusedTextField.getText().length() >= 1) {
            focusedTextField.setText(focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1));
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * The table counts as taken exactly when checktable finds a ticket for its id.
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
     * Both the data service and the result array are created here, so none of the button handlers
     * can run before one of the init overloads has been called.
     */
    private void initializer() {
        dlSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");
        // Slot 0 holds the chosen TableInfo, slot 1 the cover count as an Integer, and slot 2 a
        // Boolean confirmation flag. The defaults null, 0 and false are what the caller sees if
        // the popup is closed through closePopUp.
        result = new Object[3];
        result[0] = null;
        result[1] = 0;
        result[2] = false;
        // The table-number field is the digit target until the user presses the other field.
        focusedTextField = num_table;
        num_table.setEditable(false);
        num_couvert.setEditable(false);
        num_table.getProperties().put("vkType", 4);
        num_couvert.getProperties().put("vkType", 4);
        // A mouse press only moves the digit target; the fields stay non-editable, so digits still
        // arrive only through the select methods.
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
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    private TextField focusedTextField;

    /**
     * An AppView is taken only if the argument is one. Otherwise mAppView keeps its earlier value,
     * which initializer then reads.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        if (object instanceof AppView) {
            mAppView = (AppView) object;
        }
        initializer();

    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        for (Object object : objects) {
            if (object instanceof AppView) {
                mAppView = (AppView) object;
            }
        }
        initializer();
    }
}
