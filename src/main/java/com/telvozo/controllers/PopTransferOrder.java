/*
 * Shows a popup for choosing the user an order is transferred to. The list passed to init feeds
 * the combo through initializer, which first removes the entry with id "0" when the current user
 * is set and has another id. valider stores [user, true] and closes the stage, or shows an error
 * and keeps it open. getResult then gives the choice, and [null, false] remains when the popup
 * closes without one.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class PopTransferOrder implements RootController {

    private Stage stage;
    private Object[] result;
    private List<User> users;
    private ObservableList<User> data;
    private User user;

    @FXML
    ComboBox listUsers;

    @FXML
    Label label_user;

    @FXML
    Button btn_valid;

    public void initializer() {

        if (AppLocal.user != null && !AppLocal.user.getId().equals("0")) {
            // index counts the entries before the first one with id "0": for ids "3", "0", "5" it
            // stops at 1, and that entry is removed. The passed list itself is modified, so the
            // caller sees the removal.
            int index = 0;
            int isFound = -1;
            for (User u : users) {
                if (u.getId().equals("0")) {
                    isFound = 1;
                    break;
                }
                index++;
            }
            if (index > -1 && isFound == 1) {
                users.remove(index);
            }
        }
        this.result = new Object[2];
        this.result[0] = null;
        this.result[1] = false;
        this.data = FXCollections.observableArrayList(users);
        this.listUsers.setItems(data);
        this.label_user.setText(AppLocal.getIntString("Text.user"));
        this.btn_valid.setText(AppLocal.getIntString("Button.valid"));


    }

    public void valider() {
        User newUser = (User) this.listUsers.getSelectionModel().getSelectedItem();
        // With no selection, the window stays open and an error notification is shown.
        if (newUser != null) {
            result[0] = newUser;
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de choisir l'utilisateur.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public void closePopUp() {

        stage.close();

    }

    public Object[] getResult() {

        return result;

    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        // Both argument forms take the user list, either as the single object or as the first
        // element.
        this.users = (List<User>) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        this.users = (List<User>) objects[0];
        initializer();
    }

}
