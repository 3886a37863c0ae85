/*
 * Popup that lets the user type an address and pick one of the place suggestions. init wires
 * everything up. Typed text of three or more characters schedules a lookup one second later on a
 * private scheduler thread, cancelling any pending one, and the results are pushed back onto the
 * FX thread into the list. Picking an entry stores the place in result and closes the stage, and
 * hiding the stage shuts the scheduler down; the caller reads getResult afterwards.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

public class GeoController {

    @FXML
    TextField autoComplete;
    @FXML
    ListView listView;
    @FXML
    GridPane pane_geo;
    @FXML
    Label label_address;
    private Stage stage;
    /**
     * Two slots: the chosen Place, or null if none was picked, and a flag that is set to true both
     * at init and on a pick.
     */
    private Object result[];
    private GoogleServices client;
    private Place placeCurrent;
    /**
     * Handle of the pending lookup, kept so a newer keystroke or a too-short text can cancel it.
     */
    private ScheduledFuture scheduledFuture;
    private ScheduledExecutorService scheduler;
    private ObservableList<Place> data;
    /**
     * Scratch list rebuilt on each lookup result and then copied into data.
     */
    private List<Place> items;

    /**
     * Must be called once, on the FX thread, after the FXML fields are injected. Each call creates
     * a new scheduler thread, shut down when the stage is hidden.
     */
    public void init(Stage stage) {
        // Définir un focus sur le pane pour eviter la saisie sur le search
        pane_geo.requestFocus();
        this.stage = stage;
        result = new Object[2];
        result[0] = null;
        result[1] = true;
        items = new ArrayList<>();
        // Initialiser le service Google
        client = new GoogleServices();
        //Intialiser les parametres
        data = FXCollections.observableArrayList();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // A local copy is captured so the hide handler shuts down the executor created by this
        // call, even if scheduler is later reassigned.
        final ScheduledExecutorService ownScheduler = scheduler;
        stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                ownScheduler.shutdownNow();
            }
        });
        // Définir le clavier virtuel
        autoComplete.getProperties().put("vkType", 6);
        autoComplete.getProperties().put("vkSize", 2);
        label_address.setText(AppLocal.getIntString("Label.add.address"));
        // Obtenir la sélection d'un item dans la liste des adresses
        listView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Place>() {
            @Override
            public void changed(ObservableValue<? extends Place> observable, Place oldValue, Place newValue) {
                // Clearing the list fires this listener with null, which is ignored so the popup
                // stays open.
                Place place = newValue;// Obtenir le place pour faire une réquete
                if (place != null) {
                    result[0] = place;
                    result[1] = true;
                    stage.close();
                }
            }
        });
        autoComplete.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                callUpdate();
            }

            private void callUpdate() {
                // Below three characters no lookup is made; e.g. "Pa" clears the list, while "Par"
                // schedules one.
                if (autoComplete.getText().length() >= 3) {
                    if (scheduledFuture != null) {
                        // cancel(true) also interrupts a lookup already running on the scheduler
                        // thread, so only the latest text within the one-second delay is queried:
                        // typing "Par" then "Pari" quickly sends only "Pari".
                        scheduledFuture.cancel(true);
                    }
                    final String inputText = autoComplete.getText();
                    if (!inputText.isEmpty()) {
                        scheduledFuture = scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the scheduler thread; items is only touched on
                                // the FX thread.
                                System.out.println("+++++++++++++ inputText : " + inputText);
                                // The query is prefixed with the country text, e.g. "Pari" becomes
                                // "France, Pari"; this blocking network call stays off the FX
                                // thread.
                                final List<Prediction> predictions = client.getPlacePredictions("France, " + inputText);
                                // UI lists must be changed on the FX thread, so the results are
                                // handed over with runLater.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (items.size() > 0) {
                                            items.clear();
                                        }
                                        // When the lookup returns null, items is already cleared
                                        // but the list keeps showing the previous suggestions.
                                        if (predictions != null) {
                                            for (Prediction prediction : predictions) {
                                                // Predictions without a place are dropped.
                                                final Place place = prediction.getPlace();
                                                if (place != null) {
                                                    items.add(place);
                                                }
                                            }
                                            data.setAll(items);
                                            listView.setItems(data);
                                        }
                                    }
                                });
                            }
                        }, 1, TimeUnit.SECONDS);
                    }
                } else {
                    // All three lists are cleared and any pending lookup is cancelled, so no
                    // lookup is left to run for the short text.
                    listView.getItems().clear();
                    data.clear();
                    items.clear();
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * Returns the same array that init filled; read it after the stage closes.
     */
    public Object[] getResult() {
        return result;
    }
}
