/*
 * Runs a pop-up for choosing one deliverer from a combo. initializer fills the list, preselects
 * the current deliverer and seeds the result as [null, false]. valider stores [chosen deliverer,
 * true] and closes only when something is selected; closePopUp keeps the seeded values, which the
 * caller reads through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.LivreurInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

public class PopLivreurController  implements RootController {

    private Stage stage;
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;
    private LivreurInfo livreur;
    @FXML
    ComboBox livreurCombo;

    public void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        data = FXCollections.observableArrayList(livreurs);
        livreurCombo.setItems(data);
        livreurCombo.getSelectionModel().select(livreur);
    }

    public void valider() {
        LivreurInfo newLivreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        // Without a selection the stage stays open, an error notification is shown and result
        // keeps [null, false].
        if(newLivreur != null) {
            result[0] = newLivreur;
            result[1] = true;
            this.stage.close();
        }else{
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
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
        initializer();
    }

    /**
     * objects[0] is the deliverer list (unchecked cast) and objects[1] the deliverer to preselect.
     * Both must be set before initializer reads them, which only this overload does.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        this.livreurs = (List<LivreurInfo>) objects[0];
        this.livreur = (LivreurInfo) objects[1];
        initializer();
    }
}
