/*
 * Shows a popup listing delivery persons so the operator can confirm or change the assigned one.
 * The three-argument init takes the list and the person to preselect, then initializer fills the
 * combo, selects that person and sets the texts. getResult returns [person, true] after a
 * successful valider, or [null, false] if the popup was closed another way.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.LivreurInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class PopLivreurController implements RootController {

    private Stage stage;
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;
    private LivreurInfo livreur;

    @FXML
    ComboBox livreurCombo;

    @FXML
    Button btn_valid;

    @FXML
    Label label_delivery;

    public void initializer() {

        // Defaults meaning that no choice was made.
        this.result = new Object[2];
        this.result[0] = null;
        this.result[1] = false;

        this.data = FXCollections.observableArrayList(livreurs);
        this.livreurCombo.setItems(data);
        this.livreurCombo.getSelectionModel().select(livreur);
        this.btn_valid.setText(AppLocal.getIntString("Button.valid"));
        this.label_delivery.setText(AppLocal.getIntString("Label.delivery"));

    }

    public void valider() {
        LivreurInfo newLivreur = (LivreurInfo) this.livreurCombo.getSelectionModel().getSelectedItem();
        // With no selection, the window stays open and an error notification is shown with a
        // duration of 1500.
        if (newLivreur != null) {
            result[0] = newLivreur;
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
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
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        // Expects the delivery person list first and the person to preselect second.
        this.livreurs = (List<LivreurInfo>) objects[0];
        this.livreur = (LivreurInfo) objects[1];
        initializer();
    }

}
