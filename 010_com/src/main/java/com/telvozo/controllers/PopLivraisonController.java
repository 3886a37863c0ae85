/*
 * Runs a delivery pop-up where the user picks a deliverer, a delivery time and a payment mode, and
 * returns the choice in a four-slot result array. Setup comes either from the argument-taking
 * init, or from init(Stage, Object...) followed by initializer. Setup fills the deliverer combo,
 * puts icons on the payment buttons, lays out the enabled payment panes with loadPaneModePayment
 * and highlights the starting mode through one of the select methods. The select methods store the
 * chosen mode in typePayment and restyle the five buttons. valider copies the current choices into
 * the result and closes the stage; closePopUp closes it and keeps the setup values, which the
 * caller reads with getResult.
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
    GridPane pane_cash;
    @FXML
    GridPane pane_cb;
    @FXML
    GridPane pane_tr;
    @FXML
    GridPane pane_free;
    @FXML
    GridPane pane_cheque;
    /**
     * Raw ComboBox whose items are the LivreurInfo list set during setup, so reads cast the
     * selection back to LivreurInfo.
     */
    @FXML
    ComboBox livreurCombo;
    /**
     * Holds delivery-time strings such as the "60 min" default; this class only sets and reads its
     * selection, never its items.
     */
    @FXML
    ComboBox ftempsCombo;
    @FXML
    GridPane typePayment_pane;
    private Stage stage;
    private boolean modeCash;
    private boolean modeTR;
    private boolean modeCB;
    private boolean modeFree;
    private boolean modeCheque;
    private boolean modeCashDro;
    /**
     * Mode label written by the last select method and copied to result[1] by valider; null on a
     * fresh controller until a select method runs.
     */
    private String typePayment;
    /**
     * Slots: [0] deliverer, [1] payment mode, [2] time string, [3] Boolean flag. getResult returns
     * this same array.
     */
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;
    private double widthPanePayment;
    private String portTpe = null;
    /**
     * livreur, tempsLV, modePayment and update are only filled by init(Stage, Object...) for
     * initializer; the argument-taking init works from its parameters and leaves these fields
     * unset.
     */
    private LivreurInfo livreur;
    private String tempsLV;
    private String modePayment;
    private boolean update;
    private AppView m_App;

    /**
     * Repeats initializer's steps from its parameters rather than fields; only stage and livreurs
     * are stored, and the other arguments only seed the result and the starting selections.
     */
    public void init(AppView m_App, Stage stage, List<LivreurInfo> listLivreurs, LivreurInfo livreur,
                     String tempsLV, String modePayment, boolean update) {
        this.stage = stage;
        this.livreurs = listLivreurs;

        data = FXCollections.observableArrayList(livreurs);
        livreurCombo.setItems(data);
        // Seeding means a cancel returns the incoming values, e.g. a null deliverer with a
        // non-empty list gives result[0] = first deliverer, a null time gives "60 min", and
        // result[3] keeps the update flag as passed.
        result = new Object[4];
        tempsLV = tempsLV == null ? "60 min" : tempsLV;
        // The first deliverer is used only when the list is non-empty; with an empty list
        // result[0] stays null and nothing is preselected.
        if (livreurs.size() > 0 && livreur == null) {
            livreur = livreurs.get(0);
        }
        result[0] = livreur;
        // The mode is stored before it is defaulted to "Espece" below, so a null mode stays null
        // in result[1] until valider overwrites it.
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
        // Panes are laid out before a mode is highlighted; the highlight styles the button whether
        // or not its pane was placed.
        loadPaneModePayment();
        // The null check is needed because a switch on a null String throws NullPointerException.
        modePayment = modePayment == null ? "Espece" : modePayment;

        // Cases are exact, case-sensitive labels matching those the select methods store; any
        // other value hits default, leaving typePayment unchanged and no button highlighted.
        switch (modePayment) {

            case "Espece":
                selectCash();
                break;

            case "CB":
                selectCB();
                break;

            case "Ticket Resto":
                selectTR();
                break;

            case "Avoir":
                selectFree();
                break;

            case "cheque":
                selectCheque();
                break;

            default:
                break;
        }
    }

    /**
     * Collects the enabled panes in fixed order (cash, CB, TR, free, cheque) and puts each in the
     * next column of row 0, so disabled modes leave no gap. Example: only cash and cheque enabled
     * gives cash in column 0 and cheque in column 1.
     */
    private void loadPaneModePayment() {
        int i;

        List<GridPane> listModePayments = new ArrayList<GridPane>();

        if (AppLocal.MODE_CASH) {
            listModePayments.add(pane_cash);
        }

        if (AppLocal.MODE_CB) {

            listModePayments.add(pane_cb);
        }

        // Calling equals on the literal also handles a null licence, which leaves TR governed by
        // MODE_TR alone.
        if (AppLocal.MODE_TR && !"venteDetail".equals(AppLocal.licence)) {

            listModePayments.add(pane_tr);
        }

        if (AppLocal.MODE_FREE) {
            listModePayments.add(pane_free);
        }

        if (AppLocal.MODE_CHEQUE) {
            listModePayments.add(pane_cheque);
        }

        i = 0;
        // Clearing first drops every pane the layout already held, so only enabled panes remain
        // and a second call does not add duplicates.
        typePayment_pane.getChildren().clear();
        for (GridPane modePayment : listModePayments) {
            typePayment_pane.add(modePayment, i, 0);
            i++;
        }
    }

    /**
     * Overwrites all four slots from the current combo selections and typePayment. A missing
     * selection is passed on as null, and [3] becomes true whatever flag came in.
     */
    public void valider() {
        LivreurInfo livreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        String time = (String) ftempsCombo.getSelectionModel().getSelectedItem();
        result[0] = livreur;
        result[1] = typePayment;
        result[2] = time;
        result[3] = true;
        this.stage.close();
    }


    /**
     * Leaves result exactly as setup seeded it.
     */
    public void closePopUp() {
        this.stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Every select method follows the same pattern: it sets typePayment, gives its own button
     * "btn_payment_selected" and gives the other four "btn_payment". The contains checks stop a
     * class being added twice to the style list, so repeated clicks leave it unchanged.
     */
    public void selectCash() {
        typePayment = "Espece";

        if (btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().remove("btn_payment");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().add("btn_payment_selected");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }

    }

    /**
     * Stores "CB", the label the setup switch maps back to this method; the CB button becomes the
     * selected one.
     */
    public void selectCB() {
        typePayment = "CB";

        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }


        if (btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().remove("btn_payment");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().add("btn_payment_selected");
        }


        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }

    }

    /**
     * Stores "Ticket Resto"; the TR button becomes the selected one.
     */
    public void selectTR() {
        typePayment = "Ticket Resto";

        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().remove("btn_payment");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().add("btn_payment_selected");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }

    }

    /**
     * Stores "Avoir"; the free button becomes the selected one.
     */
    public void selectFree() {
        typePayment = "Avoir";

        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().remove("btn_payment");
        }
        if (!btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().add("btn_payment_selected");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }

    }

    /**
     * Stores lowercase "cheque", which must stay identical to the setup switch case.
     */
    public void selectCheque() {
        typePayment = "cheque";

        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().remove("btn_payment");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().add("btn_payment_selected");
        }

    }

    /**
     * Same steps as the argument-taking init, but livreurs, livreur, tempsLV, modePayment and
     * update are read from fields. Only init(Stage, Object...) sets those fields before calling
     * this.
     */
    private void initializer() {

        data = FXCollections.observableArrayList(livreurs);
        livreurCombo.setItems(data);
        result = new Object[4];
        tempsLV = tempsLV == null ? "60 min" : tempsLV;
        // Unlike the argument-taking init, the default deliverer is written to the field itself.
        if (livreurs.size() > 0 && livreur == null) {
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
        loadPaneModePayment();
        modePayment = modePayment == null ? "Espece" : modePayment;

        switch (modePayment) {

            case "Espece":
                selectCash();
                break;

            case "CB":
                selectCB();
                break;

            case "Ticket Resto":
                selectTR();
                break;

            case "Avoir":
                selectFree();
                break;

            case "cheque":
                selectCheque();
                break;

            default:
                break;
        }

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
     * Expects at least six arguments: [0] AppView, [1] deliverer list (unchecked cast), [2]
     * current deliverer or null, [3] time or null, [4] mode or null, [5] update flag.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        m_App = (AppView) objects[0];
        livreurs = (List<LivreurInfo>) objects[1];
        livreur = objects[2] != null ? (LivreurInfo) objects[2] : null;
        tempsLV = objects[3] != null ? (String) objects[3] : null;
        modePayment = objects[4] != null ? (String) objects[4] : null;
        // Unboxing the Boolean throws NullPointerException if objects[5] is null.
        update = (boolean) objects[5];
        initializer();
    }
}
