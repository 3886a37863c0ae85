/*
 * Popup controller that lists delivery cities and closes as soon as the user picks one, returning
 * it through a two-slot result array. Each init overload stores the stage and may store the city
 * list. initializer then resets result to [null, true], installs the selection listener, and fills
 * the list view when a list was given.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;

import fr.brivevio.procaisse.dao.entities.CityInfo;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

public class CitiesDeliveryController implements RootController {

    @FXML
    ListView listView;
    private Stage mStage;
    private Object[] result;
    private ObservableList<CityInfo> data;
    private List<CityInfo> items;

    private void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = true;

        // Selecting a row stores that CityInfo in result[0] and closes the stage at once; a
        // selection cleared to null is ignored.
        listView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<CityInfo>() {
            @Override
            public void changed(ObservableValue<? extends CityInfo> observable, CityInfo oldValue, CityInfo newValue) {
                CityInfo city = newValue;

                if (city != null) {
                    result[0] = city;
                    result[1] = true;

                    mStage.close();
                }
            }
        });

        // Without a list the list view keeps the items it already has.
        if (items != null) {
            // The items are copied into a new observable list, so later changes to the caller's
            // list do not show in the view.
            data = FXCollections.observableArrayList();

            data.setAll(items);

            listView.setItems(data);
        }
    }

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.mStage = mStage;
        // Precondition: object is a List of CityInfo or null.
        this.items = (List) object;

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.mStage = mStage;

        if (objects != null && objects.length > 0) {
            // Only the first argument is used, and it is taken as the city list.
            this.items = (List) objects[0];
        }

        initializer();
    }

    @Override
    public void init(Stage mStage) {
        this.mStage = mStage;

        initializer();
    }

}
