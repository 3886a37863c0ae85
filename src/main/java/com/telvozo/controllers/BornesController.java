/*
 * Builds and drives a JavaFX screen that manages bornes. It loads them from BorneService, renders
 * one tile per borne plus a final tile for adding a new one, and splits the tiles into pages of
 * number_line rows by number_column columns. init must run first to set up the service and the
 * navigation images. reload then decides whether the current user is a super admin, sizes the
 * tiles and calls loadBornes, which ends in showBornes. Sync and block requests go over HTTP to
 * port 9095 at each borne's address on worker threads, while label resets and grid rebuilds return
 * to the FX thread through Platform.runLater; after a successful change the borne is saved through
 * BorneService and the whole grid is rebuilt.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.BorneInfo;
import fr.brivevio.procaisse.services.BorneService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BornesController {

    /**
     * These nodes are injected from the FXML layout. pane_main holds either list_bornes alone or a
     * previous/list/next trio, depending on the page count. reload re-adds the four global sync
     * buttons to pane_synchro_global each time it runs.
     */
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
    @FXML
    Button button_items;
    @FXML
    Button button_images;
    @FXML
    Button button_global;
    @FXML
    Button button_params;
    @FXML
    GridPane pane_synchro_global;

    /**
     * Paging state shared by showBornes, lastPaneBorne and nextPageBorne. pane_bornes holds one
     * grid per page and number_page_borne is its length. page_borne is the index shown in
     * list_bornes, kept between 0 and number_page_borne - 1 by the navigation guards.
     */
    private int page_borne;
    private GridPane pane_bornes[];
    private int number_page_borne;

    /**
     * Rows and columns per page, set by init to 2 and 3, so each page holds six tiles, the add
     * tile included.
     */
    private int number_line;
    private int number_column;

    private AppView app;

    private DataLogicSystem dlSystem;
    /**
     * Holds the last list returned by BorneService. The add tile derives the next name from its
     * final element and synchronizeGlobal iterates over it, so both work on the state of the most
     * recent loadBornes.
     */
    private List<BorneInfo> bornes;

    private List<GridPane> listPaneBornes;
    int row = -1;
    private static double widthPane = 700;
    private double height_paneBorne;
    private BorneService mBorneService;

    /**
     * Set by reload from the user's role. It decides which controls loadBornes puts in each tile
     * and how wide the tiles are.
     */
    private boolean USER_IS_SUPER_ADMIN;
    /**
     * Preferred width of each borne tile. reload computes it before calling loadBornes; it stays
     * zero until reload has run.
     */
    private double width_pane;
    private boolean changeStatusPayment = false;
    private AppConfig config;
    
    /**
     * Must run before reload or any other method, because it creates the lists and fetches the
     * BorneService instance that loadBornes and the handlers use. getResource returns null for a
     * missing image, which would end in a NullPointerException here. toURI can throw the declared
     * URISyntaxException.
     */
    public void init(AppView app) throws BasicException, URISyntaxException {
        this.app = app;
        dlSystem = (DataLogicSystem) this.app.getBean("com.telvozo.dao.DataLogicSystem");
        mBorneService = BorneService.getInstance();
        bornes = new ArrayList<>();
        listPaneBornes = new ArrayList<>();
        number_line = 2;
        number_column = 3;

        // Example: with a screen height of 1080 pixels this gives (1080 - 100) * 0.72 / 2 = 352.8.
        height_paneBorne = (AppVarUtils.getScreenDimension().getHeight() - 100) * 0.72 / number_line;
         

        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40, 30, false, false);
        btn_borne_previous.setGraphic(new ImageView(imagebPrevious));
        btn_borne_next.setGraphic(new ImageView(imageNext));

        mBorneService.checkNamesBornes();
        config = AppConfig.getInstance(true, app.getProperties().getConfigFile());
    }

    /**
     * Tile height shared by the borne tiles and the add tile. Example: with a screen height of
     * 1080 pixels, (1080 - 55) * 0.8 * 0.9 * 0.5 = 369.
     */
    private double heightPane() {
        return (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8 * 0.9 * 0.5;
    }

    /**
     * Rebuilds every tile from scratch. It clears listPaneBornes, fetches the list again from the
     * service, builds one tile per borne in list order, appends the add tile last and passes
     * everything to showBornes. It touches the scene graph, so it runs on the FX thread; block
     * reaches it through Platform.runLater. A null list from the service yields only the add tile.
     */
    private void loadBornes() {
        listPaneBornes.clear();
        bornes = mBorneService.getBornes();
        if (bornes != null) {
            for (BorneInfo borne : bornes) {
                GridPane paneBorne = new GridPane();
                paneBorne.setAlignment(Pos.CENTER);
                paneBorne.setVgap(5.0);
                paneBorne.setHgap(5.0);
                paneBorne.getStyleClass().add("bg_gray_dfe8e8");
                paneBorne.setPrefWidth(width_pane);
                paneBorne.setPrefHeight(heightPane());

                Label nameBorne = new Label(borne.getName_borne());
                nameBorne.setAlignment(Pos.CENTER);
                TextField textAdress = new TextField();
                textAdress.getProperties().put("vkType", 1);
                textAdress.setAlignment(Pos.CENTER);
                textAdress.setText(borne.getAddress_ip());
                Button btnSynch = new Button("Mettre à jour");
                Button btnSynchImages = new Button("Mettre à jour les images");
                Button btnSynchItems = new Button("Mettre à jour les produits");
                Button btnBloc = new Button();
                // Both labels show the action available from the current flag: a blocked borne
                // offers to activate, an active one to deactivate, and likewise for payment.
                if (borne.isBlocked()) {
                    btnBloc.setText("Activer");
                } else {
                    btnBloc.setText("Désactiver");
                }
                
                Button btnPaymentBorne = new Button();
                if(borne.isPayment_enabled()){
                    btnPaymentBorne.setText("Désactiver paiement");
                }else{
                    btnPaymentBorne.setText("Activer paiement");
                }

                // The shared handlers below receive only the event. So each button carries its
                // BorneInfo under the "borne" key, and the handler reads it back from the event
                // source.
                btnBloc.getProperties().put("borne", borne);
                btnSynch.getProperties().put("borne", borne);
                btnSynchImages.getProperties().put("borne", borne);
                btnSynchItems.getProperties().put("borne", borne);
                btnPaymentBorne.getProperties().put("borne", borne);

                btnSynch.getStyleClass().add("bg-70c0c1");
                btnSynchImages.getStyleClass().add("bg-70c0c1");
                btnSynchItems.getStyleClass().add("bg-70c0c1");
                btnBloc.getStyleClass().add("bg-70c0c1");
                btnPaymentBorne.getStyleClass().add("bg-70c0c1");

                btnPaymentBorne.setOnAction(mEventHandlerChangePaymentStatus);
                // This lambda captures both the borne and this exact button, so block can change
                // this button's label while its request runs.
                btnBloc.setOnAction(event -> block(borne, btnBloc));
                btnSynch.setOnAction(mEventHandlerSynchroGlobal);
                btnSynchImages.setOnAction(mEventHandlerSynchroImages);
                btnSynchItems.setOnAction(mEventHandlerSynchroItems);

                paneBorne.add(nameBorne, 0, 0);
                paneBorne.add(textAdress, 0, 1);
                paneBorne.add(btnSynch, 0, 2);
                paneBorne.add(btnSynchItems, 0, 3);
                paneBorne.add(btnSynchImages, 0, 4);

                // Admin-only controls are the parameter sync, address change, delete and the
                // CB/comptoir switches. In this branch btnBloc and btnPaymentBorne are sized but
                // btnPaymentBorne is never added to a pane; the non-admin branch adds only
                // btnBloc.
                if (USER_IS_SUPER_ADMIN) {
                    Button btnUpdateIP = new Button("Modifier Adresse");
                    Button btnDelete = new Button("Supprimer");                  
                    Button btnSynchParams = new Button("Mettre à jour les paramètres");
                    btnSynchParams.getProperties().put("borne", borne);
                    btnUpdateIP.getProperties().put("borne", borne);
                    btnDelete.getProperties().put("borne", borne);
                    // The address field is stored on the update button so that
                    // mEventHandlerChangeUpdateIP can read what was typed in this particular tile.
                    btnUpdateIP.getProperties().put("address", textAdress);

                    btnSynchParams.getStyleClass().add("bg-70c0c1");
                    btnUpdateIP.getStyleClass().add("bg-70c0c1");
                    btnDelete.getStyleClass().add("bg-70c0c1");
                    System.out.println("++++++++++++++++++++++++++++++++++++ Hola" + (BorneInfo) btnUpdateIP.getProperties().get("borne"));

                    btnSynchParams.setOnAction(mEventHandlerSynchroParams);
                    btnUpdateIP.setOnAction(mEventHandlerChangeUpdateIP);
                    btnDelete.setOnAction(mEventHandlerDeleteBorne);

                    // Admin tiles hold more rows, so the address field and sync buttons get 12% of
                    // the tile height here, against 14% in the non-admin branch.
                    nameBorne.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    nameBorne.setPrefHeight(paneBorne.getPrefHeight() * 0.16);
                    textAdress.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    textAdress.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnSynch.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynch.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnSynchImages.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynchImages.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnSynchItems.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynchItems.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnSynchParams.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynchParams.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnUpdateIP.setPrefWidth(paneBorne.getPrefWidth() * 0.4);
                    btnUpdateIP.setPrefHeight(paneBorne.getPrefHeight() * 0.2);
                    btnPaymentBorne.setPrefWidth(paneBorne.getPrefWidth() * 0.4);
                    btnPaymentBorne.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnDelete.setPrefWidth(paneBorne.getPrefWidth() * 0.4);
                    btnDelete.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    btnBloc.setPrefWidth(paneBorne.getPrefWidth() * 0.4);
                    btnBloc.setPrefHeight(paneBorne.getPrefHeight() * 0.12);

                    // pane1 holds block and delete side by side. pane2 holds the address button
                    // next to pane3, and pane3 stacks the two switches with their labels.
                    GridPane pane1 = new GridPane();
                    GridPane pane2 = new GridPane();
                    GridPane pane3 = new GridPane();
                    SwitchButton checkCbOnly = new SwitchButton(45, 20);
                    SwitchButton checkComptoir = new SwitchButton(45, 20);
                    checkCbOnly.getProperties().put("borne", borne);
                    checkComptoir.getProperties().put("borne", borne);
                    // Only the CB switch gets a click handler. The comptoir switch has none in
                    // this code.
                    checkCbOnly.setOnMouseClicked(OnlyCbAction);
                    
                    // Both switches start from the global AppLocal flags, not from the borne, so
                    // every admin tile shows the same two states.
                    if(AppLocal.PAYMENT_ONLY_BY_CB)
                        checkCbOnly.setOn();
                    else
                        checkCbOnly.setOff();
                    if(AppLocal.PASSAGE_COMPTOIR)
                        checkComptoir.setOn();
                    else
                        checkComptoir.setOff();
                    
                    pane3.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    pane3.setPrefWidth(paneBorne.getPrefWidth() * 0.4);
                    pane3.setPadding(new Insets(2.0, 0.0, 0.0, 2.0));
                    pane3.add(checkCbOnly, 0, 0);
                    pane3.add(new Label("paiement Par CB"), 1, 0);
                    pane3.add(checkComptoir, 0, 1);
                    pane3.add(new Label("Passage au Comptoir"), 1, 1);
                    pane3.setVgap(3.0);
                    pane3.setHgap(4.0);
                    
                    pane1.setVgap(1.0);
                    pane1.setHgap(1.0);
                    pane1.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    pane1.setPrefHeight(paneBorne.getPrefHeight() * 0.12);
                    pane1.add(btnBloc, 0, 0);
                    pane1.add(btnDelete, 1, 0);
                    pane2.setVgap(1.0);
                    pane2.setHgap(1.0);
                    pane2.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    pane2.setPrefHeight(paneBorne.getPrefHeight() * 0.2);
                    pane2.add(btnUpdateIP, 0, 0);
                    pane2.add(pane3, 1, 0);
                    // Rows 5 to 7 of an admin tile: the parameter sync button, then the address
                    // button beside the switch pane, then block and delete.
                    paneBorne.add(btnSynchParams, 0, 5);
                    paneBorne.add(pane2, 0, 6);
                    paneBorne.add(pane1, 0, 7);
                } else {
                    nameBorne.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    nameBorne.setPrefHeight(paneBorne.getPrefHeight() * 0.16);
                    textAdress.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    textAdress.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    btnSynch.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynch.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    btnSynchImages.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynchImages.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    btnSynchItems.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnSynchItems.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    btnPaymentBorne.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnPaymentBorne.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    btnBloc.setPrefWidth(paneBorne.getPrefWidth() * 0.8);
                    btnBloc.setPrefHeight(paneBorne.getPrefHeight() * 0.14);
                    // Non-admin tiles end with the block button in row 5.
                    paneBorne.add(btnBloc, 0, 5);
                }
               
                listPaneBornes.add(paneBorne);
            }
        }

        // The add tile is built even when there are no bornes. showBornes therefore always gets at
        // least one item and builds at least one page.
        GridPane paneBorne = new GridPane();
        paneBorne.setAlignment(Pos.CENTER);
        paneBorne.setVgap(5.0);
        paneBorne.setHgap(5.0);
        paneBorne.getStyleClass().add("bg-e6eded");
        // The add tile is 20% of the screen width, narrower than borne tiles (25% or 30%).
        // Example: 384 pixels on a 1920-pixel screen.
        paneBorne.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.2);
        paneBorne.setPrefHeight(heightPane());

        TextField textAdress = new TextField();
        Button btnAdd = new Button("Ajouter");
        Button btnValid = new Button("Valider");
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

        // Pressing Ajouter puts the address field and Valider into the tile's first two rows. The
        // tile keeps them until Valider leads to a rebuild.
        btnAdd.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                paneBorne.add(textAdress, 0, 0);
                paneBorne.add(btnValid, 0, 1);
            }
        });
        btnValid.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                BorneInfo borne = new BorneInfo();
                // The typed text is stored as the address exactly as entered.
                borne.setAddress_ip(textAdress.getText());
                String nameBorne = "Borne ";
                if (bornes.size() > 0) {
                    // The new name continues the numbering of the last borne in list order. If
                    // that borne is named "Borne 3", the second space-separated word 3 becomes 4
                    // and the name is "Borne 4"; with no bornes it is "Borne 1". If the last
                    // name's second word is not an integer, Integer.parseInt throws
                    // NumberFormatException.
                    String[] name_previous_borne = bornes.get(bornes.size() - 1).getName_borne().split(" ");
                    nameBorne = nameBorne + (Integer.parseInt(name_previous_borne[1]) + 1);
                } else {
                    nameBorne = nameBorne + 1;
                }
                borne.setName_borne(nameBorne);
                addBorne(borne);
            }
        });

        paneBorne.add(btnAdd, 0, 0);
        listPaneBornes.add(paneBorne);
        showBornes(listPaneBornes);
    }

    /**
     * Asks one borne to run a sync of the given type. The label changes to "Synchronisation ..."
     * at once on the calling thread; a worker thread then builds the endpoint URL, opens it with a
     * plain GET and parses the body as JSON. A null borne or a null address does nothing.
     */
    public void synchronize(BorneInfo borne, Button btnSynch, String type_synchro) {
        if (borne != null && borne.getAddress_ip() != null) {
            btnSynch.setText("Synchronisation ...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        System.out.println("+++++++++++++ type_synchro : " + type_synchro);
                        if (type_synchro != null) {

                            String url_base = "";
                            // Each known type maps to its own path under /items on port 9095. Any
                            // other type leaves url_base empty, so no request is made.
                            switch (type_synchro) {
                                case "images":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncImages";
                                    break;
                                case "items":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncItems";
                                    break;
                                case "params":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncParams";
                                    break;
                                case "global":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSync";
                                    break;
                                default:
                                    break;
                            }
                            System.out.println("+++++++++++++ url_base : " + url_base);
                            if (!url_base.isEmpty()) {
                                URL url = new URL(url_base);
                                JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
                                JSONObject data = new JSONObject(tokener);
                                // The reply's "ERROR" value must equal "OK" for success. If the
                                // key is missing, getString throws, and the catch below shows the
                                // same error notice as any other failure.
                                String message = data.getString("ERROR");
                                if (message.equals("OK")) {
                                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Synchronisation faite avec succès.", 1500, NPosition.BOTTOM_RIGHT);
                                } else {
                                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
                                }
                                // The label reset goes through changeTextButton because this code
                                // runs off the FX thread.
                                changeTextButton(type_synchro, btnSynch);
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
                        changeTextButton(type_synchro, btnSynch);
                    }
                }
            }).start();
        }
    }

    /**
     * Switches a borne between enabled and disabled, first on the device and then locally. Only
     * when the reply's "error" value is "OK" is the flag flipped, saved through changeBorneStatus
     * and the grid rebuilt. On an exception the label is set back from the unchanged flag. A null
     * or empty address does nothing.
     */
    public void block(BorneInfo borne, Button btnBlock) {
        if (borne != null && borne.getAddress_ip() != null && !borne.getAddress_ip().isEmpty()) {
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

                        post.setHeader("Content-type", "application/json; charset=utf-8");
                        JSONObject jsonParams = new JSONObject();
                        // The request asks for the opposite of the current state: a blocked borne
                        // gets {"status":"enabled"}, an active one {"status":"disabled"}.
                        String status = borne.isBlocked() ? "enabled" : "disabled";
                        jsonParams.put("status", status);
                        StringEntity params = new StringEntity(jsonParams.toString(), "UTF-8");
                        post.setEntity(params);
                        HttpResponse result = httpClient.execute(post);
                        String json = EntityUtils.toString(result.getEntity(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        // This endpoint's reply is read with the lowercase "error" key, while the
                        // sync endpoints are read with "ERROR".
                        String message = jsonObject.getString("error");
                        if (message.equals("OK")) {
                            boolean blocked = !borne.isBlocked();
                            borne.setBlocked(blocked);
                            mBorneService.changeBorneStatus(borne);
                            // The rebuild replaces this button, so its label is not reset here.
                            // runLater is needed because loadBornes changes the scene graph from a
                            // worker thread.
                            Platform.runLater(() -> loadBornes());
                            // blocked holds the new state, so true means the borne was just
                            // disabled.
                            if (blocked) {
                                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "désactivation faite avec succès.", 1500, NPosition.BOTTOM_RIGHT);
                            } else {
                                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Activation faite avec succès.", 1500, NPosition.BOTTOM_RIGHT);
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
                        // Restores the resting label on the FX thread. The flag was not flipped on
                        // this path, so the label matches the borne's unchanged state.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (borne.isBlocked()) {
                                    btnBlock.setText("Activer");
                                } else {
                                    btnBlock.setText("Désactiver");
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Saves a new borne and rebuilds the grid. A failure is only logged; no notice is shown.
     */
    private void addBorne(BorneInfo borne) {
        try {
            mBorneService.addBorne(borne);
            loadBornes();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne enregistré", 1500, NPosition.BOTTOM_RIGHT);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    /**
     * Saves the address the caller has already set on the borne, then rebuilds. Errors are logged
     * and shown as a notice.
     */
    private void updateBorne(BorneInfo borne) {
        try {
            mBorneService.setAddress(borne);
            loadBornes();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne enregistré", 1500, NPosition.BOTTOM_RIGHT);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * showAndWait blocks until the dialog closes. Only YES deletes; closing the dialog any other
     * way leaves the borne in place.
     */
    private void deleteBorne(BorneInfo borne) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Vous voulez vraiment supprimer cette borne ?", ButtonType.YES, ButtonType.NO);
        alert.showAndWait();

        if (alert.getResult() == ButtonType.YES) {
            try {
                mBorneService.deleteBorne(borne);
                loadBornes();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Borne supprimé", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
            }
        }

    }

    /**
     * Lays the tiles into pages, filling each row left to right, then the next row, then the next
     * page. Example with 7 tiles and a 2-by-3 page: ceil(7 / 6) = 2 pages; tiles 0 to 5 fill page
     * 0, and tile 6 lands at column 0, row 0 of page 1.
     */
    private void showBornes(List<GridPane> items) {
        number_page_borne = (int) Math.ceil((double) items.size() / (number_line * number_column));
        pane_bornes = new GridPane[number_page_borne];
        for (int i = 0; i < number_page_borne; i++) {
            pane_bornes[i] = new GridPane();
            pane_bornes[i].setVgap(5.0);
            pane_bornes[i].setHgap(5.0);
            pane_bornes[i].setAlignment(Pos.CENTER);
            pane_bornes[i].getStyleClass().add("bg-white");
        }
        int index_borne = 0;
        int column_borne = 0;
        int row_borne = 0;
        for (GridPane paneItem : items) {
            pane_bornes[index_borne].add(paneItem, column_borne, row_borne);
            // When a page is full, the cursor moves to the next page. With an exact multiple, such
            // as 6 tiles, index_borne passes the last page after the final tile, but no tile
            // remains to be placed there.
            if (column_borne < number_column - 1) {
                column_borne++;
            } else if (row_borne < number_line - 1) {
                row_borne++;
                column_borne = 0;
            } else {
                index_borne++;
                row_borne = 0;
                column_borne = 0;
            }

        }

        // pane_main is rebuilt from nothing. With one page it holds list_bornes only. With more
        // pages it holds three rows: the previous-button row (empty on page 0), the page itself
        // and the row with the next button.
        pane_main.getChildren().clear();

        list_bornes.getChildren().clear();
        if (number_page_borne > 0) {
            page_borne = 0;
            list_bornes.add(pane_bornes[page_borne], 0, 0);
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
     * Steps back one page and does nothing on page 0. Going back always leaves a later page, so
     * the next button is restored. The previous button is shown unless the new page is the first
     * one.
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
     * Steps forward one page and does nothing on the last page. The previous button always
     * returns, and the next button is removed once the last page is reached. Example: with 3
     * pages, going from page 1 to page 2 clears pane_next_borne.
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

    /**
     * One handler instance serves the items button of every tile. The borne comes from the source
     * button's properties, and a button without one is ignored.
     */
    private EventHandler mEventHandlerSynchroItems = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                synchronize(borne, mButtonSource, "items");
            }
        }
    };

    /**
     * Same lookup as the items handler, for the images sync type.
     */
    private EventHandler mEventHandlerSynchroImages = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                synchronize(borne, mButtonSource, "images");
            }
        }
    };

    /**
     * Same lookup as the items handler, for the global sync type.
     */
    private EventHandler mEventHandlerSynchroGlobal = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                synchronize(borne, mButtonSource, "global");
            }
        }
    };

    /**
     * Puts back the resting label for a sync type on the FX thread, so worker threads can call it.
     * The label is chosen from the type, not read back from the button; an unknown type leaves the
     * text as it is.
     */
    private void changeTextButton(String type_synchro, Button btnSynch) {
        Platform.runLater(() -> {
            switch (type_synchro) {
                case "items":
                    btnSynch.setText("Mettre à jour les items");
                    break;
                case "images":
                    btnSynch.setText("Mettre à jour les images");
                    break;
                case "global":
                    btnSynch.setText("Mettre à jour");
                    break;
                case "params":
                    btnSynch.setText("Mettre à jour les paramètres");
                    break;
                default:
                    break;
            }
        });

    }
    
    /**
     * No-argument entry points that pair each global button in pane_synchro_global with its sync
     * type.
     */
    public void synchroItems(){
        synchronizeGlobal(button_items, "items");
    }
    public void synchroImages(){
        synchronizeGlobal(button_images, "images");
    }
    public void synchroGlobal(){
        synchronizeGlobal(button_global, "global");
    }

    /**
     * Runs the same sync on every borne in the last loaded list, one after another on a single
     * worker thread, so a slow or unreachable borne delays the rest. A failure on one borne shows
     * a notice naming it, and the loop moves on; no success notice is shown. The label is reset
     * once, after the last borne.
     */
    public void synchronizeGlobal(Button btnSynch, String type_synchro) {
        btnSynch.setText("Synchronisation ...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (BorneInfo borne : bornes) {
                    try {
                        if (type_synchro != null) {

                            String url_base = "";
                            switch (type_synchro) {
                                case "images":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncImages";
                                    break;
                                case "items":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncItems";
                                    break;
                                case "global":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSync";
                                    break;
                                case "params":
                                    url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncParams";
                                    break;
                                default:
                                    break;
                            }
                            System.out.println("+++++++++++++ url_base : " + url_base);
                            if (!url_base.isEmpty()) {
                                URL url = new URL(url_base);
                                JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
                                JSONObject data = new JSONObject(tokener);
                                String message = data.getString("ERROR");
                               
                                if (!message.equals("OK")) {
                                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu sur " + borne.getName_borne(), 1500, NPosition.BOTTOM_RIGHT);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu sur " + borne.getName_borne(), 1500, NPosition.BOTTOM_RIGHT);
                    } 
                }
                changeTextButton(type_synchro, btnSynch);
            }
        }).start();

    }

    /**
     * Same lookup as the items handler, for the params sync type; only admin tiles have this
     * button.
     */
    private EventHandler mEventHandlerSynchroParams = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                synchronize(borne, mButtonSource, "params");
            }
        }
    };

    private EventHandler mEventHandlerBlockBorne = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo info = (BorneInfo) mButtonSource.getProperties().get("borne");

            }
        }
    };
    
     /**
      * Flips the borne's payment flag in memory, saves it and rebuilds. If saving throws, the
      * in-memory flag is set back to its previous value and an error notice is shown.
      */
     private EventHandler mEventHandlerChangePaymentStatus = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                boolean paymentEnabled = !borne.isPayment_enabled();
                try {
                    borne.setPayment_enabled(paymentEnabled);
                    mBorneService.setPaymentEnabled(borne);
                    loadBornes();
                } catch (Exception ex) {
                    borne.setPayment_enabled(!paymentEnabled);
                    LogToFile.log("severe", ex.getMessage(), ex);
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
                }               
            }
        }
    };

     /**
      * Passes the tile's borne to deleteBorne, which asks for confirmation before anything is
      * removed.
      */
     private EventHandler mEventHandlerDeleteBorne = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                deleteBorne(borne);
            }
        }
    };
    
    /**
     * Copies the text of the tile's address field, stored under "address" when the tile was built,
     * into the borne, then saves it through updateBorne.
     */
    private EventHandler mEventHandlerChangeUpdateIP = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                System.out.println("mButtonSource+++++++++++++++++++++++++++" + mButtonSource.getProperties().get("borne"));
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                TextField textAddress = (TextField) mButtonSource.getProperties().get("address");
                borne.setAddress_ip(textAddress.getText());
               updateBorne(borne);
            }
        }
    };
    
     public void synchroParams(){
        synchronizeGlobal(button_params, "params");
    }
    
    /**
     * Role "0" marks a super admin, and a null user counts as not admin. The global params button
     * is added only for super admins. Tile width is 30% of the screen width for admins and 25%
     * otherwise, for example 576 or 480 pixels on a 1920-pixel screen. It is set before loadBornes
     * so the new tiles use it.
     */
    public void reload(){
        USER_IS_SUPER_ADMIN = app.getAppUserView().getUser() != null && app.getAppUserView().getUser().getRole().equals("0");
        pane_synchro_global.getChildren().clear();
        pane_synchro_global.add(button_items, 0, 0);
        pane_synchro_global.add(button_images, 1, 0);
        pane_synchro_global.add(button_global, 2, 0);
        if(USER_IS_SUPER_ADMIN){
            pane_synchro_global.add(button_params, 3, 0);
        }
       
        width_pane = USER_IS_SUPER_ADMIN ? AppVarUtils.getScreenDimension().getWidth() * 0.3 : AppVarUtils.getScreenDimension().getWidth() * 0.25 ;
        loadBornes();
    }
    
     /**
      * Toggles the CB-only setting from the switch's current state. An on switch is turned off and
      * the service is told false; an off switch first tells the service true, then turns on. Each
      * branch calls loadBornes, which replaces this switch, and the rebuilt switch takes its state
      * from AppLocal.PAYMENT_ONLY_BY_CB. An IOException is logged and skips the rebuild.
      */
     private EventHandler OnlyCbAction = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            SwitchButton mButtonSource = (SwitchButton) event.getSource();
            if (mButtonSource != null && mButtonSource.getProperties().get("borne") != null) {
                BorneInfo borne = (BorneInfo) mButtonSource.getProperties().get("borne");
                if(mButtonSource.isState()){
                    mButtonSource.setOff();                    
                    try {
                    mBorneService.controleCBOnly(borne, false);
                    loadBornes();
                } catch (IOException ex) {
                    Logger.getLogger(BornesController.class.getName()).log(Level.SEVERE, null, ex);
                }
                    
                }else{
                    try {
                    mBorneService.controleCBOnly(borne, true);
                    loadBornes();
                } catch (IOException ex) {
                    Logger.getLogger(BornesController.class.getName()).log(Level.SEVERE, null, ex);
                }
                    mButtonSource.setOn();
                }                                              
            }
        }
    };

}
