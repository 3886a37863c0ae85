/*
 * Shows a paged grid of tiles, one per Borne record read through dlSystem, plus a final tile for
 * creating a new record. init stores the application view, sets a 2-by-3 page layout and the arrow
 * graphics, then calls loadBornes. loadBornes builds every tile and hands the list to showBornes,
 * which splits it into pages. Tile handlers persist changes through dlSystem and then call
 * loadBornes again, so the whole grid is rebuilt after each add, update, delete or status change.
 * synchronize and block contact each record's address over HTTP on port 9095 from a worker thread,
 * and use Platform.runLater for UI changes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.Borne;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BornesController {

    @FXML
    GridPane pane_main;
    @FXML
    GridPane pane_preview_borne;
    @FXML
    GridPane list_bornes;
    @FXML
    GridPane pane_next_borne;
    @FXML
    Button btn_borne_previous;
    @FXML
    Button btn_borne_next;

    /**
     * Index of the page now shown in list_bornes, from 0 to number_page_borne - 1. It is reset by
     * showBornes and moved by lastPaneBorne and nextPageBorne.
     */
    private int page_borne;
    /**
     * One GridPane per page, rebuilt by showBornes; each page holds up to number_line *
     * number_column tiles.
     */
    private GridPane pane_bornes[];
    private int number_page_borne;
    /**
     * Rows and columns per page are set in init to 2 and 3, giving 6 tiles per page. showBornes
     * divides by their product, so init must have run first.
     */
    private int number_line;
    private int number_column;

    private AppView app;
    private DataLogicSystem dlSystem;
    private Borne currentBorne;
    /**
     * Last list read from dlSystem; the Valider handler reads its final element to number the next
     * record.
     */
    private List<Borne> bornes;
    /**
     * Tiles in display order: one per record, then the add tile last.
     */
    private List<GridPane> listPaneBornes;
    int row = -1;

    private static double widthPane = 700.0;

    /**
     * Must run after FXML injection, because it sets graphics on the injected arrow buttons. The
     * images are scaled to 40 by 30 pixels without keeping their aspect ratio.
     */
    public void init(AppView app) throws BasicException, URISyntaxException {
        this.app = app;

        // The bean is looked up by class name and cast; all persistence below goes through it.
        dlSystem = ((DataLogicSystem) this.app.getBean("com.telvozo.dao.DataLogicSystem"));

        bornes = new ArrayList<>();
        listPaneBornes = new ArrayList<>();

        number_line = 2;
        number_column = 3;

        Image imageNext = new Image(this.getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(this.getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40, 30, false, false);

        btn_borne_previous.setGraphic(new ImageView(imagebPrevious));
        btn_borne_next.setGraphic(new ImageView(imageNext));

        loadBornes();
    }

    /**
     * Tile height is derived from the screen height as (h - 55) * 0.8 * 0.9 * 0.5 = (h - 55) *
     * 0.36. A 1080-pixel screen gives 1025 * 0.36 = 369 pixels.
     */
    private double heightPane() {
        return (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8 * 0.9 * 0.5;
    }

    /**
     * Rebuilds every tile from the database and redisplays page 0; it is called from init and
     * after each change. If getBornes throws, the error is only logged and showBornes is not
     * reached, so the grid already on screen stays as it is.
     */
    private void loadBornes() {
        try {
            listPaneBornes.clear();

            bornes = dlSystem.getBornes();

            // Each handler below captures this loop's borne, so edits change that record object
            // before it is saved.
            for (final Borne borne : bornes) {
                GridPane paneBorne = new GridPane();
                paneBorne.setAlignment(Pos.CENTER);
                paneBorne.setVgap(5);
                paneBorne.setHgap(5);
                paneBorne.getStyleClass().add("bg-e6eded");
                // Each tile is a quarter of the screen width; its children take 80 percent of that
                // width and a fixed share of the tile height.
                paneBorne.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.25);
                paneBorne.setPrefHeight(heightPane());

                final Label nameBorne = new Label(borne.getName_borne());
                nameBorne.setAlignment(Pos.CENTER);

                final TextField textAdress = new TextField();
                textAdress.getProperties().put("vkType", 1);
                textAdress.setAlignment(Pos.CENTER);
                textAdress.setText(borne.getAddress_ip());

                final Button btnSynch = new Button("Mettre à jour");
                final Button btnBloc = new Button();

                // The label names the action that would toggle the record's current state.
                if (borne.isBlocked()) {
                    btnBloc.setText("Activer");
                } else {
                    btnBloc.setText("Désactiver");
                }

                final Button btnRestart = new Button("Redémarrer");
                final Button btnUpdateIP = new Button("Modifier Adresse");
                final Button btnDelete = new Button("Supprimer");

                btnSynch.getStyleClass().add("bg-70c0c1");
                btnBloc.getStyleClass().add("bg-70c0c1");
                btnRestart.getStyleClass().add("bg-70c0c1");
                btnUpdateIP.getStyleClass().add("bg-70c0c1");
                btnDelete.getStyleClass().add("bg-70c0c1");

                nameBorne.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                nameBorne.setPrefHeight(paneBorne.getPrefHeight() * 0.16);

                textAdress.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                textAdress.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                btnSynch.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                btnSynch.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                btnBloc.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                btnBloc.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                btnRestart.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                btnRestart.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                btnUpdateIP.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                btnUpdateIP.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                btnDelete.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                btnDelete.setPrefHeight(paneBorne.getPrefHeight() * 0.14);

                // Pressing Enter in the address field saves the typed address, the same way the
                // Modifier Adresse button does.
                textAdress.setOnKeyReleased(new EventHandler<KeyEvent>() {

                    @Override
                    public void handle(KeyEvent event) {
                        if (event.getCode() == KeyCode.ENTER) {
                            borne.setAddress_ip(textAdress.getText());
                            updateBorne(borne);
                        }
                    }
                });

                btnSynch.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        synchronize(borne, btnSynch);
                    }
                });

                btnUpdateIP.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        borne.setAddress_ip(textAdress.getText());
                        updateBorne(borne);
                    }
                });

                btnDelete.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        deleteBorne(borne);
                    }
                });

                // Single column layout: name, address, then the five buttons, in rows 0 to 6.
                paneBorne.add(nameBorne, 0, 0);
                paneBorne.add(textAdress, 0, 1);
                paneBorne.add(btnSynch, 0, 2);
                paneBorne.add(btnBloc, 0, 3);
                paneBorne.add(btnRestart, 0, 4);
                paneBorne.add(btnUpdateIP, 0, 5);
                paneBorne.add(btnDelete, 0, 6);

                listPaneBornes.add(paneBorne);
            }

            // Extra tile appended after all records. It starts with only the Ajouter button and
            // gains the address field and the Valider button when Ajouter is clicked.
            GridPane paneBorne = new GridPane();   // pane add
            paneBorne.setAlignment(Pos.CENTER);
            paneBorne.setVgap(5);
            paneBorne.setHgap(5);
            paneBorne.getStyleClass().add("bg-e6eded");
            paneBorne.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.25);
            paneBorne.setPrefHeight(heightPane());

            final TextField textAdress = new TextField();
            final Button btnAdd = new Button("Ajouter");
            final Button btnValid = new Button("Valider");

            textAdress.setAlignment(Pos.CENTER);
            textAdress.setPromptText("0.0.0.0");

            textAdress.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
            textAdress.setPrefHeight(paneBorne.getPrefHeight() * 0.15);

            btnValid.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
            btnValid.setPrefHeight(paneBorne.getPrefHeight() * 0.15);

            btnAdd.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
            btnAdd.setPrefHeight(paneBorne.getPrefHeight() * 0.15);

            btnAdd.getStyleClass().add("bg-70c0c1");
            btnValid.getStyleClass().add("bg-70c0c1");

            btnAdd.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // These are placed in rows 0 and 1 of the same tile, so the field shares row 0
                    // with Ajouter.
                    paneBorne.add(textAdress, 0, 0);
                    paneBorne.add(btnValid, 0, 1);
                }
            });

            btnValid.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    Borne borne = new Borne();
                    borne.setAddress_ip(textAdress.getText());

                    String nameBorne = "Borne ";

                    // The new name continues the numbering of the last listed record: its name is
                    // split on spaces and the second token is parsed, so "Borne 4" gives "Borne
                    // 5". This needs that token to be an integer; an empty list starts at "Borne
                    // 1".
                    if (bornes.size() > 0) {
                        String name_previous_borne[] = bornes.get(bornes.size() - 1).getName_borne().split(" ");
                        nameBorne += Integer.parseInt(name_previous_borne[1]) + 1;
                    } else {
                        nameBorne += 1;
                    }

                    borne.setName_borne(nameBorne);

                    addBorne(borne);
                }
            });

            paneBorne.add(btnAdd, 0, 0);

            listPaneBornes.add(paneBorne);

            // Reached only if getBornes succeeded; the list always holds at least the add tile, so
            // there is at least one page.
            showBornes(listPaneBornes);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Sends a GET to the record's address and reads the JSON reply on a new thread, so the UI does
     * not wait on the network. Nothing happens when the record or its address is null.
     */
    public void synchronize(final Borne borne, final Button btnSynch) {
        if (borne != null) {
            if (borne.getAddress_ip() != null) {
                // Set on the calling thread before the worker starts; both outcomes below restore
                // the label through Platform.runLater.
                btnSynch.setText("Synchronisation ...");

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            String url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSync";
                            URL url = new URL(url_base);

                            // The reply body is decoded as UTF-8 and parsed as a single JSON
                            // object.
                            JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
                            JSONObject data = new JSONObject(tokener);

                            // getString throws when the key is missing or the body is not a JSON
                            // object. That sends control to the catch block and its error
                            // notification.
                            String message = data.getString("ERROR");

                            if (message.equals("OK")) {
                                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
                                        "Synchronisation faite avec succès.",
                                        1500, NPosition.BOTTOM_RIGHT);
                            } else {
                                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                        "Une erreur est servenu",
                                        1500, NPosition.BOTTOM_RIGHT);
                            }

                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    btnSynch.setText("Mettre à jour");
                                }
                            });
                        } catch (Exception ex) {

                            LogToFile.log("severe", ex.getMessage(), ex);

                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Une erreur est servenu",
                                    1500, NPosition.BOTTOM_RIGHT);

                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    btnSynch.setText("Mettre à jour");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Asks the device at the record's address to switch its status. On success it flips the stored
     * flag, saves it and rebuilds the grid. A null or empty address makes it do nothing.
     */
    public void block(final Borne borne, final Button btnBlock) {
        if (borne != null) {
            if (borne.getAddress_ip() != null) {
                if (!borne.getAddress_ip().isEmpty()) {
                    if (borne.isBlocked()) {
                        btnBlock.setText("Activation ...");
                    } else {
                        btnBlock.setText("Désactivation ...");
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DefaultHttpClient httpClient = new DefaultHttpClient();
                                String url_base = "http://" + borne.getAddress_ip() + ":9095/items/changeStatus";

                                HttpPost post = new HttpPost(url_base);

                                // add header
                                post.setHeader("Content-type", "application/json; charset=utf-8");

                                JSONObject jsonParams = new JSONObject();
                                // The requested status is the opposite of the current flag: a
                                // blocked record asks for "enabled", an unblocked one for
                                // "disabled".
                                String status = (borne.isBlocked()) ? "enabled" : "disabled";
                                jsonParams.put("status", status);
                                StringEntity params = new StringEntity(jsonParams.toString(), "UTF-8");

                                post.setEntity(params);

                                HttpResponse result = httpClient.execute(post);
                                String json = EntityUtils.toString(result.getEntity(), "UTF-8");

                                JSONObject jsonObject = new JSONObject(json);

                                // This reply is read under the lowercase key "error", unlike the
                                // upper-case key read in synchronize.
                                String message = jsonObject.getString("error");

                                if (message.equals("OK")) {
                                    // The flag is flipped only after the device replies OK, so the
                                    // stored state follows the device's answer.
                                    boolean blocked = !borne.isBlocked();

                                    borne.setBlocked(blocked);

                                    // If this save throws, control goes to the catch block, which
                                    // shows an error and sets the button label from the
                                    // already-flipped flag.
                                    dlSystem.updateBorneStatus(borne);
                                    // Handed to the FX thread, where the tiles are rebuilt.
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadBornes();
                                        }
                                    });

                                    // blocked holds the new state here, so true means the record
                                    // was just disabled.
                                    if (blocked) {
                                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
                                                "désactivation faite avec succès.",
                                                1500, NPosition.BOTTOM_RIGHT);
                                    } else {
                                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
                                                "Activation faite avec succès.",
                                                1500, NPosition.BOTTOM_RIGHT);
                                    }
                                }
                            } catch (Exception ex) {

                                LogToFile.log("severe", ex.getMessage(), ex);

                                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                        "Une erreur est servenu",
                                        1500, NPosition.BOTTOM_RIGHT);

                                // Runs on the JavaFX thread and resets the button label to match
                                // the record's current flag.
                                Platform.runLater(new BornesControllerClosure8x1(borne, btnBlock));
                            }
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Saves a new record, then rebuilds the grid so it appears as a tile. The notification shows
     * only if both steps finish without a BasicException.
     */
    private void addBorne(Borne borne) {
        try {
            dlSystem.addBorne(borne);
            loadBornes();

            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne enregistré",
                    1500, NPosition.BOTTOM_RIGHT);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Writes the address already set on the record, then rebuilds the grid. A BasicException is
     * logged and no success notice is shown.
     */
    private void updateBorne(Borne borne) {
        try {
            dlSystem.updateBorne(borne);
            loadBornes();

            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne enregistré",
                    1500, NPosition.BOTTOM_RIGHT);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * showAndWait blocks until the dialog closes. Any result other than YES, including closing the
     * window, leaves the record in place.
     */
    private void deleteBorne(final Borne borne) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Vous voulez vraiment supprimer cette borne ?", ButtonType.YES, ButtonType.NO);
        alert.showAndWait();

        if (alert.getResult() == ButtonType.YES) {
            try {
                dlSystem.deleteBorne(borne);
                loadBornes();

                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne supprimé",
                        1500, NPosition.BOTTOM_RIGHT);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Spreads the tiles over pages in row-major order and shows page 0. With 6 tiles per page, 7
     * tiles give ceil(7 / 6) = 2 pages: tiles 0 to 5 fill page 0 as two rows of three, and tile 6
     * lands at column 0, row 0 of page 1.
     */
    private void showBornes(List<GridPane> items) {
        // Calcul maximum number of pages
        number_page_borne = (int) Math.ceil((double) items.size() / (number_line * number_column));
        pane_bornes = new GridPane[number_page_borne];
        for (int i = 0; i < number_page_borne; i++) {
            pane_bornes[i] = new GridPane();
            pane_bornes[i].setVgap(5);
            pane_bornes[i].setHgap(5);
            pane_bornes[i].setAlignment(Pos.CENTER);
            pane_bornes[i].getStyleClass().add("bg-white");
        }

        // index_borne moves to the next page only after a page's last cell is filled. With exactly
        // 6 tiles it ends at 1, but the loop stops before indexing that page.
        int index_borne = 0;
        int column_borne = 0;
        int row_borne = 0;

        for (GridPane paneItem : items) {
            pane_bornes[index_borne].add(paneItem, column_borne, row_borne);

            if (column_borne < number_column - 1) {
                column_borne++;
            } else {
                if (row_borne < number_line - 1) {
                    row_borne++;
                    column_borne = 0;
                } else {
                    index_borne++;
                    row_borne = 0;
                    column_borne = 0;
                }
            }
        }

        // Both containers are emptied before reattaching, since list_bornes is added to pane_main
        // again below.
        pane_main.getChildren().clear();
        list_bornes.getChildren().clear();

        if (number_page_borne > 0) {
            page_borne = 0;
            list_bornes.add(pane_bornes[page_borne], 0, 0);    // page home

            // With one page no arrows are needed and list_bornes sits alone in pane_main.
            // Otherwise it goes between the previous and next rows, and only the next arrow is
            // shown because page 0 is first.
            if (number_page_borne <= 1) {
                pane_main.add(list_bornes, 0, 0);
            } else {
                pane_preview_borne.getChildren().clear();
                pane_next_borne.getChildren().clear();

                pane_next_borne.add(btn_borne_next, 0, 0);

                pane_preview_borne.getChildren().clear();

                pane_main.add(pane_preview_borne, 0, 0);
                pane_main.add(list_bornes, 0, 1);
                pane_main.add(pane_next_borne, 0, 2);
            }
        }
    }

    /**
     * Moves one page back and does nothing at page 0. The next arrow is always restored, and the
     * previous arrow is removed once page 0 is reached.
     */
    public void lastPaneBorne() {
        if (page_borne > 0) {
            page_borne--;
            list_bornes.getChildren().clear();
            list_bornes.add(pane_bornes[page_borne], 0, 0);

            pane_next_borne.getChildren().clear();
            pane_next_borne.add(btn_borne_next, 0, 0);

            if (page_borne == 0) {
                pane_preview_borne.getChildren().clear();
            } else {
                pane_preview_borne.getChildren().clear();
                pane_preview_borne.add(btn_borne_previous, 0, 0);
            }
        }
    }

    /**
     * Moves one page forward and stops at the last page. With 3 pages, going from page 1 to page 2
     * shows the previous arrow and removes the next one, since 2 = 3 - 1.
     */
    public void nextPageBorne() {
        if (page_borne < number_page_borne - 1) {
            page_borne++;
            list_bornes.getChildren().clear();
            list_bornes.add(pane_bornes[page_borne], 0, 0);

            pane_preview_borne.getChildren().clear();
            pane_preview_borne.add(btn_borne_previous, 0, 0);

            if (page_borne == number_page_borne - 1) {
                pane_next_borne.getChildren().clear();
            } else {
                pane_next_borne.getChildren().clear();
                pane_next_borne.add(btn_borne_next, 0, 0);
            }
        }
    }
}
