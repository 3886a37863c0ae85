/*
 * Runs a pop-up for choosing one user from a combo and returns [selected user, confirmed flag]
 * through getResult. An init overload that takes the list stores it, initializer prunes and
 * displays it, valider confirms only with a selection, and closePopUp leaves [null, false].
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
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

public class PopTransferOrder implements RootController {

    private Stage stage;
    private Object[] result;
    private List<User> users;
    private ObservableList<User> data;
    private User user;
    @FXML
    ComboBox listUsers;

    public void initializer() {
        // Only when a logged-in user exists whose id is not "0" is the first user with id "0"
        // removed. Otherwise the list is shown unchanged.
        if(AppLocal.user != null && !AppLocal.user.getId().equals("0")) {
            int index = 0;
            int isFound = -1;
            // Trace: ids ["3","0","5"] stop the loop at index 1 with isFound = 1, so index 1 is
            // removed, giving ["3","5"]. With no "0", index ends at the list size and isFound
            // stays -1.
            for (User u : this.users) {
                if (u.getId().equals("0")) {
                    isFound = 1;
                    break;
                }
                index++;
            }
            if (index > -1 && isFound == 1) {
                // Removes from the list the caller passed in, since users keeps that reference
                // rather than a copy.
                users.remove(index);
            }
        }
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        data = FXCollections.observableArrayList(users);
        listUsers.setItems(data);
    }

    /**
     * Without a selection the stage stays open, an error notification is shown and result keeps
     * [null, false].
     */
    public void valider() {
        User newUser = (User) listUsers.getSelectionModel().getSelectedItem();
        if(newUser != null) {
            result[0] = newUser;
            result[1] = true;
            this.stage.close();
        }else{
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de choisir l'utilisateur.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    public void closePopUp() {
        this.stage.close();
    }
    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object o) {
        stage = mStage;
        // Here the single argument itself is taken as the user list (unchecked cast).
        users = (List<User>) o;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        users = (List<User>) objects[0];
        initializer();
    }
}
