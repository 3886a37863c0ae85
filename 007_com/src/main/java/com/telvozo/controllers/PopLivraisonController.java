/*
 * Runs a delivery popup where the user picks a delivery person, a delivery time and a payment
 * mode. The caller passes its inputs through init(Stage, Object...) or the typed init, and either
 * path fills the combo boxes, sets default values in result and builds the row of enabled payment
 * panes. It then highlights the starting payment button. Each select method sets typePayment and
 * restyles all five buttons so that only one shows as selected. valider copies the current choices
 * into result with a true flag and closes the stage, closePopUp closes it with the defaults kept,
 * and the caller reads them through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.LivreurInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopLivraisonController implements RootController {
    @FXML
    Button btn_cach;

    @FXML
    Button btn_cb;

    @FXML
    Button btn_tr;

    @FXML
    Button btn_free;

    @FXML
    Button btn_cheque;

    @FXML
    GridPane  pane_cash;

    @FXML
    GridPane  pane_cb;

    @FXML
    GridPane  pane_tr;

    @FXML
    GridPane  pane_free;

    @FXML
    GridPane  pane_cheque;

    /**
     * Lists the delivery people passed in by the caller; valider reads its current selection.
     */
    @FXML
    ComboBox livreurCombo;

    /**
     * Holds the delivery time strings, and its selection becomes result[2] in valider.
     */
    @FXML
    ComboBox ftempsCombo;

    @FXML
    GridPane typePayment_pane;

    private Stage   stage;

    private boolean modeCash;
    private boolean modeTR;
    private boolean modeCB;
    private boolean modeFree;
    private boolean modeCheque;
    private boolean modeCashDro;
    /**
     * Set only by the select methods, and it is the value valider stores as the payment mode.
     */
    private String typePayment;

    /**
     * Four slots: delivery person, payment mode, time string, and a Boolean flag.
     */
    private  Object[] result;

    private List<LivreurInfo> livreurs;

    private ObservableList<LivreurInfo> data;

    private double widthPanePayment;
    private String portTpe = null;
    private  LivreurInfo livreur;
    private String tempsLV;
    private String modePayment;
    private boolean update;
    private AppView m_App;

    @Override
    public void init(Stage stage) {
        this.stage = stage;
        initializer();
    }

    @Override
    public void init(Stage stage, Object o) {
       this.stage = stage;
       initializer();
    }

    /**
     * objects holds [AppView, delivery list, preselected person or null, time or null, payment
     * mode or null, update flag]. objects[5] is unboxed, so it must be a non-null Boolean.
     */
    @Override
    public void init(Stage stage, Object... objects) {
        this.stage = stage;
        m_App = (AppView) objects[0];
        livreurs = (List<LivreurInfo>) objects[1];
        livreur = objects[2] != null ? (LivreurInfo) objects[2] : null;
        tempsLV = objects[3] != null ? (String) objects[3] : null;
        modePayment = objects[4] != null ? (String) objects[4] : null;
        update = (Boolean) objects[5];
        initializer();
    }


    /**
     * Repeats initializer's steps but works on its parameters, so the defaults for tempsLV,
     * livreur and modePayment change the parameters and not the fields. It does not store the
     * AppView.
     */
    public void init(AppView m_App, Stage stage, List<LivreurInfo> listLivreurs, LivreurInfo livreur, String tempsLV, String modePayment, boolean update) {
        this.stage = stage;
        livreurs = listLivreurs;
        data = FXCollections.observableArrayList(
                this.livreurs
        );
        livreurCombo.setItems(data);
        result = new Object[4];
        // With no time given, "60 min" becomes both the default result and the time to preselect.
        tempsLV = tempsLV == null? "60 min" : tempsLV;
        // With no person given, the first in the list is chosen; an empty list leaves it null.
        if(livreurs.size() > 0 && livreur == null){
            livreur = livreurs.get(0);
        }
       result[0] = livreur;
       result[1] = modePayment;
       result[2] = tempsLV;
       result[3] = update;
        widthPanePayment = 500;
        ftempsCombo.getSelectionModel().select(tempsLV);
        livreurCombo.getSelectionModel().select(livreur);

        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));

        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imagebCb));

        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));

        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));

        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));

        // The payment panes are placed before a button is highlighted.
        loadPaneModePayment();
        // A null mode falls back to cash. A string that matches no case highlights no button and
        // leaves typePayment null.
        modePayment = modePayment == null ? "cash" :modePayment;

        switch (modePayment){
            case "cash" :
                selectCash();
                break;
                case "cb" :
                    selectCB();
                    break;
                    case "ticketresto" :
                        selectTR();
                        break;
                        case "free" :
                            selectFree();
                            break;
                             case "cheque" :
                                selectCheque();
                               break;

        }

    }

    /**
     * Puts the payment panes into typePayment_pane according to the AppLocal flags. Ticket-resto
     * is also left out when the licence is "venteDetail". Panes go into row 0, and each one's
     * column is its position among the enabled modes, so disabled modes leave no gaps. For
     * example, with only cash and cheque enabled, cash lands in column 0 and cheque in column 1.
     */
    private void loadPaneModePayment(){

        List<GridPane> listModePayments = new ArrayList<>();

        if(AppLocal.MODE_CASH){
            listModePayments.add(pane_cash);
        }
        if(AppLocal.MODE_CB){
            listModePayments.add(pane_cb);
        }
        if(AppLocal.MODE_TR && !"venteDetail".equals(AppLocal.licence)){
            listModePayments.add(pane_tr);
        }
        if(AppLocal.MODE_FREE){
            listModePayments.add(pane_free);
        }
        if(AppLocal.MODE_CHEQUE){
            listModePayments.add(pane_cheque);
        }

        int i = 0;
        // Removes the current panes first, because adding a node that is already a child of the
        // grid would fail when the method runs again.
        typePayment_pane.getChildren().clear();
        for (GridPane modePayment : listModePayments) {
            typePayment_pane.add(modePayment, i, 0);
            i++;
        }


    }

    /**
     * Reads both combo boxes when the user confirms, so changes made after init are kept. It sets
     * the flag to true whatever update was.
     */
    public void valider(){
        LivreurInfo livreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        String time = (String) ftempsCombo.getSelectionModel().getSelectedItem();
        result[0] = livreur;
        result[1] = typePayment;
        result[2] = time;
        result[3] = true;
        stage.close();
    }

    /**
     * Closes the popup with result as it was set at init, with the flag equal to the update value
     * passed in.
     */
    public void closePopUp(){
        stage.close();
    }

    /**
     * Returns the live array, so the caller should read it after the stage has closed.
     */
    public Object[] getResult(){

        return result;
    }

    /**
     * Marks cash as the payment mode. For each button, the contains checks swap between
     * "btn_payment" and "btn_payment_selected" and keep each class present at most once, so
     * repeated clicks don't pile up classes. Only the cash button ends up with the selected class.
     */
    public void selectCash(){
    typePayment = "cash";
    if(btn_cach.getStyleClass().contains("btn_payment"))
        btn_cach.getStyleClass().remove("btn_payment");

    if(!btn_cach.getStyleClass().contains("btn_payment_selected"))
        btn_cach.getStyleClass().add("btn_payment_selected");

    if(btn_cb.getStyleClass().contains("btn_payment_selected"))
        btn_cb.getStyleClass().remove("btn_payment_selected");

    if(!btn_cb.getStyleClass().contains("btn_payment"))
        btn_cb.getStyleClass().add("btn_payment");

    if(btn_tr.getStyleClass().contains("btn_payment_selected"))
        btn_tr.getStyleClass().remove("btn_payment_selected");

    if(!btn_tr.getStyleClass().contains("btn_payment"))
        btn_tr.getStyleClass().add("btn_payment");

    if(btn_free.getStyleClass().contains("btn_payment_selected"))
        btn_free.getStyleClass().remove("btn_payment_selected");

    if(!btn_free.getStyleClass().contains("btn_payment"))
        btn_free.getStyleClass().add("btn_payment");

        if(btn_cheque.getStyleClass().contains("btn_payment_selected"))
            btn_cheque.getStyleClass().remove("btn_payment_selected");

        if(!btn_cheque.getStyleClass().contains("btn_payment"))
            btn_cheque.getStyleClass().add("btn_payment");
    }

    /**
     * Same swap as selectCash, but the card button gets the selected class and typePayment becomes
     * "cb".
     */
    public void selectCB(){
    typePayment = "cb";
    if(btn_cach.getStyleClass().contains("btn_payment_selected"))
        btn_cach.getStyleClass().remove("btn_payment_selected");

    if(!btn_cach.getStyleClass().contains("btn_payment"))
            btn_cach.getStyleClass().add("btn_payment");

     if(btn_cb.getStyleClass().contains("btn_payment"))
        btn_cb.getStyleClass().remove("btn_payment");

    if(!btn_cb.getStyleClass().contains("btn_payment_selected"))
        btn_cb.getStyleClass().add("btn_payment_selected");

    if(btn_tr.getStyleClass().contains("btn_payment_selected"))
        btn_tr.getStyleClass().remove("btn_payment_selected");

    if(!btn_tr.getStyleClass().contains("btn_payment"))
        btn_tr.getStyleClass().add("btn_payment");

    if(btn_free.getStyleClass().contains("btn_payment_selected"))
        btn_free.getStyleClass().remove("btn_payment_selected");

    if(!btn_free.getStyleClass().contains("btn_payment"))
        btn_free.getStyleClass().add("btn_payment");


        if(btn_cheque.getStyleClass().contains("btn_payment_selected"))
            btn_cheque.getStyleClass().remove("btn_payment_selected");

    if(!btn_cheque.getStyleClass().contains("btn_payment"))
        btn_cheque.getStyleClass().add("btn_payment");
    }

    /**
     * Same swap, giving the ticket-resto button the selected class and setting "ticketresto".
     */
    public void selectTR(){
    typePayment = "ticketresto";
     if(btn_cach.getStyleClass().contains("btn_payment_selected"))
        btn_cach.getStyleClass().remove("btn_payment_selected");

    if(!btn_cach.getStyleClass().contains("btn_payment"))
        btn_cach.getStyleClass().add("btn_payment");

    if(btn_cb.getStyleClass().contains("btn_payment_selected"))
        btn_cb.getStyleClass().remove("btn_payment_selected");

    if(!btn_cb.getStyleClass().contains("btn_payment"))
        btn_cb.getStyleClass().add("btn_payment");

    if(btn_tr.getStyleClass().contains("btn_payment"))
        btn_tr.getStyleClass().remove("btn_payment");

    if(!btn_tr.getStyleClass().contains("btn_payment_selected"))
        btn_tr.getStyleClass().add("btn_payment_selected");

    if(btn_free.getStyleClass().contains("btn_payment_selected"))
        btn_free.getStyleClass().remove("btn_payment_selected");

    if(!btn_free.getStyleClass().contains("btn_payment"))
        btn_free.getStyleClass().add("btn_payment");


        if(btn_cheque.getStyleClass().contains("btn_payment_selected"))
            btn_cheque.getStyleClass().remove("btn_payment_selected");

        if(!btn_cheque.getStyleClass().contains("btn_payment"))
            btn_cheque.getStyleClass().add("btn_payment");
    }

    /**
     * Same swap, giving the free button the selected class and setting "free".
     */
    public void selectFree(){
    typePayment = "free";
     if(btn_cach.getStyleClass().contains("btn_payment_selected"))
        btn_cach.getStyleClass().remove("btn_payment_selected");

    if(!btn_cach.getStyleClass().contains("btn_payment"))
        btn_cach.getStyleClass().add("btn_payment");

    if(btn_cb.getStyleClass().contains("btn_payment_selected"))
        btn_cb.getStyleClass().remove("btn_payment_selected");

    if(!btn_cb.getStyleClass().contains("btn_payment"))
        btn_cb.getStyleClass().add("btn_payment");

    if(btn_tr.getStyleClass().contains("btn_payment_selected"))
        btn_tr.getStyleClass().remove("btn_payment_selected");

    if(!btn_tr.getStyleClass().contains("btn_payment"))
        btn_tr.getStyleClass().add("btn_payment");

    if(btn_free.getStyleClass().contains("btn_payment"))
        btn_free.getStyleClass().remove("btn_payment");

    if(!btn_free.getStyleClass().contains("btn_payment_selected"))
        btn_free.getStyleClass().add("btn_payment_selected");


        if(btn_cheque.getStyleClass().contains("btn_payment_selected"))
        btn_cheque.getStyleClass().remove("btn_payment_selected");

        if(!btn_cheque.getStyleClass().contains("btn_payment"))
            btn_cheque.getStyleClass().add("btn_payment");
    }

    /**
     * Same swap, giving the cheque button the selected class and setting "cheque".
     */
    public void selectCheque(){
        typePayment = "cheque";
        if(btn_cach.getStyleClass().contains("btn_payment_selected"))
            btn_cach.getStyleClass().remove("btn_payment_selected");

        if(!btn_cach.getStyleClass().contains("btn_payment"))
            btn_cach.getStyleClass().add("btn_payment");

        if(btn_cb.getStyleClass().contains("btn_payment_selected"))
            btn_cb.getStyleClass().remove("btn_payment_selected");

        if(!btn_cb.getStyleClass().contains("btn_payment"))
            btn_cb.getStyleClass().add("btn_payment");

        if(btn_tr.getStyleClass().contains("btn_payment_selected"))
            btn_tr.getStyleClass().remove("btn_payment_selected");

        if(!btn_tr.getStyleClass().contains("btn_payment"))
            btn_tr.getStyleClass().add("btn_payment");

        if(btn_free.getStyleClass().contains("btn_payment_selected"))
            btn_free.getStyleClass().remove("btn_payment_selected");

        if(!btn_free.getStyleClass().contains("btn_payment"))
            btn_free.getStyleClass().add("btn_payment");


        if(btn_cheque.getStyleClass().contains("btn_payment"))
            btn_cheque.getStyleClass().remove("btn_payment");

        if(!btn_cheque.getStyleClass().contains("btn_payment_selected"))
            btn_cheque.getStyleClass().add("btn_payment_selected");

    }

    /**
     * Builds the popup from the fields set by init(Stage, Object...). livreurs must be non-null
     * because its size is read.
     */
    private void initializer() {
        data = FXCollections.observableArrayList(
                this.livreurs
        );
        livreurCombo.setItems(data);
        result = new Object[4];
        // The fallback is written back to the field, so result[2] and the combo preselection
        // agree.
        tempsLV = tempsLV == null? "60 min" : tempsLV;
        if(livreurs.size() > 0 && livreur == null){
            livreur = livreurs.get(0);
        }
        // These defaults are what the caller gets if the popup is closed without valider.
        result[0] = livreur;
        result[1] = modePayment;
        result[2] = tempsLV;
        result[3] = update;
        widthPanePayment = 500;
        ftempsCombo.getSelectionModel().select(tempsLV);
        livreurCombo.getSelectionModel().select(livreur);

        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));

        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imagebCb));

        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));

        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));

        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));

        // Has to run before the switch so that the highlighted button sits in a pane that is
        // already shown.
        loadPaneModePayment();
        modePayment = modePayment == null ? "cash" :modePayment;

        // Matches the same mode strings that the select methods write. Any other value leaves
        // every button unhighlighted and typePayment null.
        switch (modePayment){
            case "cash" :
                selectCash();
                break;
            case "cb" :
                selectCB();
                break;
            case "ticketresto" :
                selectTR();
                break;
            case "free" :
                selectFree();
                break;
            case "cheque" :
                selectCheque();
                break;

        }
    }





}
