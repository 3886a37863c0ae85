/*
 * Drives a JavaFX dialog for closing the cash register: it shows each payment method's total and
 * count, lets the cashier type an amount on an on-screen keypad, and returns the outcome through
 * an Object array when the Swing dialog is disposed. init must run first; it builds the payment
 * tiles from AppLocal mode flags, fills them from the PaymentLine list and picks one of two flows
 * from AppLocal.CALCUL_FOND_CAISSE. In the counting flow the cashier taps a note or coin label,
 * and each digit key updates that label's count and rebuilds the running total in val_course_fond;
 * the first valid() stores that total as the float and switches to a second phase. In the direct
 * flow, and in that second phase, digit, point and back keys edit val_course_fond as plain text,
 * and valid() checks it against the cash turnover before closing. The keypad methods, valid and
 * cancel all read and change the shared fields focusedTextField, value, writefond_Afterclose and
 * result.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.NumericUtils;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

import javax.swing.JDialog;

public class CloseCaisseController {

    @FXML
    Label avoirdecaisserlabel;

    @FXML
    Label avoirderpay;

    @FXML
    Label creditemployepay;

    @FXML
    Label creditemploylabel;

    @FXML
    Label labelcash;

    @FXML
    Label btn_cach;

    @FXML
    Label label_cbpayment;

    @FXML
    Label trpayment;

    @FXML
    Label cashdropay;

    @FXML
    Label twintpay;

    @FXML
    Label avoirenpay;


    @FXML
    Label debitpay;

    @FXML
    Label chequepay;

    @FXML
    Label avoirdepay;

    @FXML
    Label chequeVacancesnewlabel;

    @FXML
    Label twintlabel;

    @FXML
    Label label_tr;

    @FXML
    Label label_cb;

    @FXML
    Label cashdrolabel;

    @FXML
    Label avoirencaisserlabel;

    @FXML
    Label debitlabel;

    @FXML
    Label chequepane;

    @FXML
    Label avoirdeccaisserlabel;

    @FXML
    Label chequeVacancePay;
    @FXML
    Label fields500;

    @FXML
    Label fields200;

    @FXML
    Label fields100;

    @FXML
    Label fields50;

    @FXML
    Label fields20;

    @FXML
    Label fields10;

    @FXML
    Label fields5;

    @FXML
    Label fields2;

    @FXML
    Label fields1;

    @FXML
    Label ctsfields50;

    @FXML
    Label ctsfields20;

    @FXML
    Label ctsfields10;

    @FXML
    Label ctsfields5;

    @FXML
    Label ctsfields2;

    @FXML
    Label ctsfields1;

    @FXML
    Label qtt;
    @FXML
    GridPane creditemploye;
    @FXML
    GridPane cheque;
    @FXML
    GridPane avoirPaneenc;
    @FXML
    GridPane avoirdec;
    @FXML
    GridPane chequeVacance;
    @FXML
    FlowPane panePayments;
    @FXML
    Button validbtn;

    @FXML
    Button cancelbtn;
    @FXML
    Label ticket_resto_text;
    @FXML
    Label val_course_fond;

    @FXML
    Label text_course_fond;

    @FXML
    Label nmbrcash;

    @FXML
    Label nmbrCashdero;

    @FXML
    Label nmbrtwint;

    @FXML
    Label nmbrdebit;

    @FXML
    Label nmbrcheque;

    @FXML
    Label nmbrCreditEmployer;

    @FXML
    Label nmbrchequeVacance;
    @FXML
    Label cb_text;

    @FXML
    ImageView imageView500;

    @FXML
    ImageView imageView100;

    @FXML
    ImageView imageView50;

    @FXML
    ImageView imageView10;

    @FXML
    ImageView imageView5;

    @FXML
    ImageView imageView20;

    @FXML
    ImageView imageView2;

    @FXML
    ImageView imageView1;

    @FXML
    ImageView imageViewc;

    @FXML
    ImageView imageView50cts;

    @FXML
    ImageView imageView20cts;

    @FXML
    ImageView imageView10cts;

    @FXML
    ImageView imageView5cts;

    @FXML
    ImageView imageView2cts;

    @FXML
    ImageView imageView1cts;
    @FXML
    ImageView imageView200;
    @FXML
    GridPane parent_pane;
    @FXML
    GridPane paneValid;
    @FXML
    GridPane keybord_fondpane;

    @FXML
    GridPane coins;
    @FXML
    GridPane paneFond;

    @FXML
    GridPane pane_cash, pane_cb, pane_tr,cashdro,twintPane,debitPane;

    @FXML
    Button btnc;

    /**
     * Stays null until a denomination label is pressed in the counting flow; while it is null,
     * writeNumber and selectBack change nothing in that flow.
     */
    private Label focusedTextField; // Pour stocker le champ textuel actuellement sélectionné
    /**
     * Created in init as {amount entered, validated flag, counted float}; valid fills slots 0 and
     * 1, cancel resets slot 1, and getResult copies fondcaisse into slot 2, so calling any of them
     * before init throws a NullPointerException.
     */
    private Object[] result;
    /**
     * Amount shown as a negative Sortie tile when it is nonzero; it must be assigned before
     * loadFondCaisse reads it.
     */
    private double course;
    /**
     * Swing dialog hosting this scene; valid disposes it on an accepted amount and cancel disposes
     * it unconditionally.
     */
    private JDialog dialog;

    /**
     * Face value, in currency units, of the denomination tapped last, for example 0.05 for
     * ctsfields5; a label's count times this value is that label's share of val_course_fond.
     */
    private double value;

    /**
     * Copy of AppLocal.CALCUL_FOND_CAISSE taken in init; true selects the denomination-counting
     * flow, false the direct amount entry.
     */
    private boolean cal_fondcaisse;
    /**
     * False only during the counting phase; init sets it true in the direct flow and
     * loadFondCloture sets it after the first valid, after which keypad input edits
     * val_course_fond as plain text.
     */
    private boolean writefond_Afterclose;
    /**
     * Cash turnover rounded to two decimals in init; in the second phase valid refuses a
     * withdrawal larger than this.
     */
    private double turnover_cash;
    /**
     * Chooses what the second-phase amount means: true means a float left in the register after
     * closing, which is never capped, false means a withdrawal capped by turnover_cash.
     */
    private boolean write_fondCaisse;
    private Scene scene;
    /**
     * Counted total saved by loadFondCloture; valid never calls loadFondCloture in the direct
     * flow, so there it stays 0.0 unless loadFondCloture is called directly.
     */
    private double fondcaisse;
    private double fondCaisseAfterCloture;

    /**
     * Sets up the dialog for one closing and must be called before any keypad, valid or cancel
     * call. The card count on its tile comes from nb_cb as passed, while the other totals and
     * counts are read from payments. If a resource URI is malformed, the exception is logged and
     * every setup step after the failing line is skipped.
     */
    public void init(double turnover_cash,List<PaymentLine> payments, double course, JDialog dialog, boolean write_fondCaisse,int nb_ticket_resto, int nb_cb,Scene scene) {
        try {
            cal_fondcaisse = AppLocal.CALCUL_FOND_CAISSE;

            this.scene = scene;

            this.write_fondCaisse = write_fondCaisse;
            // Rounds to at most two decimals using DecimalFormat's default half-even mode and the
            // default locale's separator; the comma is replaced by a point so Double.valueOf can
            // parse it, e.g. 1234.567 gives "1234,57" under a French locale, then 1234.57.
            DecimalFormat df = new DecimalFormat("#.##");
            String value_turnover = df.format(turnover_cash);
            value_turnover = value_turnover.replaceAll(",", ".");
            turnover_cash = Double.valueOf(value_turnover);
            // Rebuilds the tile list before loadFondCaisse runs because it clears panePayments;
            // the Sortie tile that loadFondCaisse appends would otherwise be wiped.
            LoadPaymentPane();
            this.turnover_cash = turnover_cash;
        // Slot 0 holds the amount, slot 1 the validated flag and slot 2 the float; a cancel or a
        // refused valid leaves slot 1 false.
        result = new Object[3];
        result[0] = 0;
        result[1] = false;
        result[2] = 0;
        // Must be assigned before the loadFondCaisse call below, which reads course to decide
        // whether to add the Sortie tile.
        this.course = course;
        this.dialog = dialog;

                // Stores the same vkType property value on the total label and on most
                // denomination labels; this class never reads the value back.
                val_course_fond.getProperties().put("vkType", 4);
                fields200.getProperties().put("vkType", 4);
                fields100.getProperties().put("vkType", 4);
                fields50.getProperties().put("vkType", 4);
                fields20.getProperties().put("vkType", 4);
                fields10.getProperties().put("vkType", 4);
                fields5.getProperties().put("vkType", 4);
                fields2.getProperties().put("vkType", 4);
                fields1.getProperties().put("vkType", 4);
                ctsfields20.getProperties().put("vkType", 4);
                ctsfields10.getProperties().put("vkType", 4);
                ctsfields5.getProperties().put("vkType", 4);
                ctsfields2.getProperties().put("vkType", 4);
                ctsfields1.getProperties().put("vkType", 4);
             // The icon width is 0.6 × 0.2 × 0.3 = 0.036 of the screen width, and the delete-key
             // icon uses 0.8 of that: on a 1920-pixel screen that is 69.12, then about 55.3
             // pixels, stretched to 32.4 pixels high without keeping the ratio.
             double width = AppVarUtils.getScreenDimension().getWidth() * 0.6;
                width = width * 0.2;
                width = width * 0.3;
                double height = 32.4;
              Image image17 = new Image(getClass().getResource("/com/telvozo/images/deletenumb.PNG").toURI().toString(), width*0.8, height, false, false);
            imageViewc.setImage(image17);
        // Remplir les labels avec les valeurs appropriées en fonction des objets PaymentLine dans la liste
        loadFondCaisse(payments);
        // Remplir les labels avec le nombre de paiements correspondant dans la liste des paiements
        loadNumberPayment(nb_cb, nb_ticket_resto,payments);
        //set calcul de fond de caisse
        double width_fond_caisse = AppVarUtils.getScreenDimension().getWidth() * 0.95;
        // The keypad pane takes half of 95% of the screen width, e.g. 912 pixels on a 1920-pixel
        // screen.
        width_fond_caisse = width_fond_caisse * 0.5;
        keybord_fondpane.setPrefWidth(width_fond_caisse);
        // Counting flow: the denomination labels become selectable, the payment tiles sit above
        // the coins, and the keypad spans both rows on the right.
        if (cal_fondcaisse) {
            text_course_fond.setText("CALCUL FOND DE CAISSE");
            setImages();
            // Holds every denomination label that gets a press handler below; each handler walks
            // this list so that its own label is highlighted and all the others are reset.
            List<Label> listLabelMoney = Arrays.asList(fields200,fields100,fields50,fields20,fields5,fields2,fields10,fields1,ctsfields50,ctsfields20,ctsfields10,ctsfields5,ctsfields2,ctsfields1);
            // Ajouter un gestionnaire d'événements pour la sélection du champ 200 euros
            fields200.setOnMousePressed((MouseEvent event) -> {
                // Every handler follows the same pattern: it remembers the label and its face
                // value so that later digits change that label's count, then restyles all labels
                // in the list so that only this one looks selected.
                focusedTextField = fields200; // Mettre à jour le champ textuel sélectionné
                // The face value multiplies the typed count: a count of 3 on this label adds 600
                // to the total.
                value = 200;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields200){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 100 euros
            fields100.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields100; // Mettre à jour le champ textuel sélectionné
                value = 100;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields100){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 20 euros
            fields20.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields20; // Mettre à jour le champ textuel sélectionné
                value = 20;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields20){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 5 euros
            fields5.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields5; // Mettre à jour le champ textuel sélectionné
                value = 5;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields5){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 2 euros
            fields2.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields2; // Mettre à jour le champ textuel sélectionné
                value = 2;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields2){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }

            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 10 euros
            fields10.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields10; // Mettre à jour le champ textuel sélectionné
                value = 10;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields10){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });

            // Ajouter un gestionnaire d'événements pour la sélection du champ 1 euro
            fields1.setOnMousePressed((MouseEvent event) -> {
                focusedTextField = fields1; // Mettre à jour le champ textuel sélectionné
                value = 1;
                for (int i = 0 ; i < listLabelMoney.size(); i++){
                    if (listLabelMoney.get(i) == fields1){
                        selectMoneyField(listLabelMoney.get(i));
                    }else{
                        deselectMoneyField(listLabelMoney.get(i));
                    }
                }
            });
                // Ajouter un gestionnaire d'événements pour la sélection du champ pour fields50 cts
                ctsfields50.setOnMousePressed((MouseEvent event) -> {

                    focusedTextField = ctsfields50;
                    // Cent values are fractions of a unit, so sums such as 0.1 + 0.2 are inexact
                    // in double arithmetic; for this reason writeNumber and selectBack pass each
                    // total through NumericUtils.round.
                    value = 0.50;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields50) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });


                // Ajouter un gestionnaire d'événements pour la sélection du champ pour fields20 cts
                ctsfields20.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = ctsfields20; // Mettre à jour le champ textuel sélectionné
                    value = 0.20;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields20) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });

                // Ajouter un gestionnaire d'événements pour la sélection du champ pour fields10 cts
                ctsfields10.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = ctsfields10; // Mettre à jour le champ textuel sélectionné
                    value = 0.10;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields10) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });


                // Ajouter un gestionnaire d'événements pour la sélection du champ pour fields5 cts
                ctsfields5.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = ctsfields5; // Mettre à jour le champ textuel sélectionné
                    value = 0.05;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields5) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });

                ctsfields2.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = ctsfields2; // Mettre à jour le champ textuel sélectionné
                    // Two-cent coin; it follows the same select-and-restyle pattern as the other
                    // handlers.
                    value = 0.02;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields2) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });

                // Ajouter un gestionnaire d'événements pour la sélection du champ pour fields1 cts
                ctsfields1.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = ctsfields1; // Mettre à jour le champ textuel sélectionné
                    value = 0.01;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == ctsfields1) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });

                // Ajouter un gestionnaire d'événements pour la sélection du champ 50 euros
                fields50.setOnMousePressed((MouseEvent event) -> {
                    focusedTextField = fields50; // Mettre à jour le champ textuel sélectionné
                    value = 50;
                    for (int i = 0; i < listLabelMoney.size(); i++) {
                        if (listLabelMoney.get(i) == fields50) {
                            selectMoneyField(listLabelMoney.get(i));
                        } else {
                            deselectMoneyField(listLabelMoney.get(i));
                        }
                    }
                });


                // config pane for keyboard and les values
                parent_pane.getChildren().clear();





                // The FXML children were cleared just above, so this grid replaces that layout:
                // payments at column 0 row 0, coins below them in row 1, and the keypad in column
                // 1 spanning both rows.
                parent_pane.add(coins, 0, 1);
                parent_pane.add(panePayments, 0, 0);
                parent_pane.add(keybord_fondpane, 1, 0, 1, 2);
            }else{
                // Direct flow: there is no denomination counting, so the coin grid is left out and
                // the dialog starts directly in the second phase, with the same titles and styling
                // that loadFondCloture applies.
                parent_pane.getChildren().clear();
                int column = 0;
                parent_pane.add(panePayments, column++, 0);
                parent_pane.add(keybord_fondpane, column, 0);
                panePayments.setAlignment(Pos.TOP_CENTER);
                panePayments.setPadding(new Insets(15, 0, 0, 0));
                // Marks the second phase from the start, so the first valid() checks and returns
                // the amount instead of calling loadFondCloture.
                writefond_Afterclose = true;
                GridPane.setColumnSpan(text_course_fond, 2);
                if (write_fondCaisse) {
                    // saisie du fond de caisse après clôture
                    text_course_fond.setText("FOND DE CAISSE APRÉS CLÔTURE");
                } else {
                    // Retirer de la caisse
                    text_course_fond.setText("RETIRER DE LA CAISSE");
                }
                val_course_fond.setStyle("-fx-background-color: #3498db;-fx-text-fill: white;");
                // The button texts change because in this phase valid closes the register and the
                // dialog.
                validbtn.setText("FERMER CAISSE");
                cancelbtn.setText("RETOUR");
            }
        }catch(URISyntaxException ex){
                // A malformed resource URI is only logged; every setup step after the line that
                // threw is skipped, so some labels and handlers can remain unset.
                Logger.getLogger(CloseCaisseController.class.getName()).log(Level.SEVERE,null,ex);
            }
    }


    /**
     * Fills each payment tile with its total formatted by Formats.CURRENCY and attaches its icon.
     * Totals come from the first PaymentLine whose type matches case-insensitively, so "ESPECE"
     * matches "Espece". Icons loaded through getResource(...).toURI() are scaled to 30×30 and are
     * where URISyntaxException can arise; the others load at their natural size.
     */
    private void loadFondCaisse(List<PaymentLine> payments) throws URISyntaxException{
        labelcash.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Espece")));
        // Charger l'image
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));

        label_cbpayment.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"CB")));
        // Charger l'image
        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        label_cb.setGraphic(new ImageView(imagebCb));

        trpayment.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Ticket Resto")));
        // Charger l'image
        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        label_tr.setGraphic(new ImageView(imageTr));

        cashdropay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"cashdro")));
        // Charger l'image
        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
        cashdrolabel.setGraphic(new ImageView(imageCashDro));


        // Avoir lines are split by sign: the first positive Avoir line is shown on the taken-in
        // tile, and the first negative one on the paid-out tile, with its negative sign kept.
        avoirenpay.setText(Formats.CURRENCY.formatValue(getValuePaymentAvoir(payments,"Avoir",true)));
        // Charger l'image
        Image imageFree = new Image(getClass().getResource("/com/telvozo/images/up.png").toURI().toString(),30, 30, false, false);
        avoirencaisserlabel.setGraphic(new ImageView(imageFree));


        avoirderpay.setText(Formats.CURRENCY.formatValue(getValuePaymentAvoir(payments,"Avoir",false)));
        // Charger l'image
        Image imageFree1 = new Image(getClass().getResource("/com/telvozo/images/down.png").toURI().toString(),30, 30, false, false);
        avoirdecaisserlabel.setGraphic(new ImageView(imageFree1));

        debitpay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Debit")));
        // Charger l'image
        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(),30, 30,false, false);
        debitlabel.setGraphic(new ImageView(imageDebit));

        chequepay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"cheque")));
        // Charger l'image
        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        chequepane.setGraphic(new ImageView(imageCheque));

        twintpay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Twint")));
        // Charger l'image
        Image imageTwint = new Image(getClass().getResource("/com/telvozo/images/NoPath1.png").toURI().toString(),30, 30, false, false);
        twintlabel.setGraphic(new ImageView(imageTwint));

        // The Crédit Employé tile reuses the debit-card icon.
        creditemployepay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Crédit Employé")));
        // Charger l'image
        Image imageCredit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(),30, 30, false, false);
        creditemploylabel.setGraphic(new ImageView(imageCredit));

        chequeVacancePay.setText(Formats.CURRENCY.formatValue(getValuePayment(payments,"Chèque vacances")));
        // Charger l'image
        Image imageChequeVacances = new Image(getClass().getResource("/com/telvozo/images/cheque_vacances.png").toURI().toString(),30, 30, false, false);
        ImageView imageViewChequeVacances = new ImageView(imageChequeVacances);
        // Définir l'image dans le composant Labeled
        chequeVacancesnewlabel.setGraphic(imageViewChequeVacances);




            // A nonzero course adds a Sortie tile after all the others; it is built in code rather
            // than FXML, 90×115, with the title using 60% of the height (69) and the amount 40%
            // (46).
            if (course != 0.0) {
                // Create the pane for the "Sortie" label and value
                GridPane paneCourse = new GridPane();
                paneCourse.setPrefWidth(90);
                paneCourse.setPrefHeight(115);
                paneCourse.setHgap(5);
                paneCourse.setVgap(5);

                // Create the "Sortie" label
                Label labelCourse = new Label();
                labelCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.6);
                labelCourse.setPrefWidth(paneCourse.getPrefWidth());
                labelCourse.setAlignment(Pos.CENTER);
                labelCourse.setTextAlignment(TextAlignment.CENTER);
                labelCourse.setText("Sortie");
                labelCourse.getStyleClass().add("bg-c91ead");

                // Create the value label for the course amount
                Label valueCourse = new Label();
                valueCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.4);
                valueCourse.setPrefWidth(paneCourse.getPrefWidth());
                valueCourse.setAlignment(Pos.CENTER);
                valueCourse.setTextAlignment(TextAlignment.CENTER);
                // Prefixes a minus sign so the outflow reads as negative, e.g. a course of 12.5
                // shows "-" followed by the formatted 12.5.
                valueCourse.setText("-"+Formats.CURRENCY.formatValue(course));

                // Add labels to pane
                paneCourse.add(labelCourse, 0, 0);
                paneCourse.add(valueCourse, 0, 1);

                // Add the pane to the panePayment
                panePayments.getChildren().add(paneCourse);
            }




    }

    /**
     * Each digit key forwards one character to writeNumber, so successive presses build the number
     * from left to right in whichever field writeNumber targets.
     */
    public void select7() {
        writeNumber("7");
    }

    public void select8() {
        writeNumber("8");
    }

    public void select9() {
        writeNumber("9");
    }

    public void select6() {
        writeNumber("6");
    }

    public void select5() {
        writeNumber("5");
    }

    public void select4() {
        writeNumber("4");
    }

    public void select3() {
        writeNumber("3");
    }

    public void select2() {
        writeNumber("2");
    }

    public void select1() {
        writeNumber("1");
    }

    public void select0() {
        writeNumber("0");
    }

    /**
     * Backspace. In the counting phase it removes the last digit of the selected denomination
     * count and rebuilds the total by taking out the old count's share and adding the new one:
     * with fields20 at "21" and a total of 420.0, it subtracts 420, leaves "2" and adds 40, giving
     * 40.0. In every other phase it drops the last character of val_course_fond.
     */
    public void selectBack() {

        if (cal_fondcaisse) {
            if (!writefond_Afterclose) {
                if (focusedTextField != null) {
                    // S'il y a un champ textuel sélectionné, effacer un caractère du champ sélectionné

                    if (focusedTextField.getText().length() >= 1) {// Récupérer la valeur actuelle du champ textuel
                        double old_value = (focusedTextField.getText().isEmpty()?0 : Double.parseDouble(focusedTextField.getText()));
                        // Share of the current count, removed before the shortened count's share
                        // is added back.
                        double value_todelete =  old_value * value;
                        double val_course_fond_double = (val_course_fond.getText().isEmpty()?0 : Double.parseDouble(val_course_fond.getText())) - value_todelete;
                        // A lone "0" is cleared outright; otherwise the last digit is cut, so "7"
                        // becomes "", which then counts as zero.
                        String old_valueString = ((!focusedTextField.getText().isEmpty() && focusedTextField.getText().equals("0"))?"" : focusedTextField.getText().substring(0, focusedTextField.getText().length() -1));
                        focusedTextField.setText(old_valueString);
                        double new_value = (focusedTextField.getText().isEmpty()?0 : Double.parseDouble(focusedTextField.getText()));
                     double totale = val_course_fond_double + new_value * value;
                     // Rounded because repeatedly adding and subtracting cent values drifts in
                     // double arithmetic; String.valueOf then writes forms such as "40.0".
                     totale = NumericUtils.round(totale);
                       val_course_fond.setText(String.valueOf(totale));
                    }
                }
            }else{
                // Second phase of the counting flow: plain-text backspace on the amount, and empty
                // text is left unchanged.
                if (val_course_fond.getText().length() >= 1) {
                    val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
                }
            }
        } else {
            if (val_course_fond.getText().length() >= 1) {
                val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
            }
        }
    }
    public void selectPoint() {
        // Only in plain-text entry: a decimal point is added only when the amount already has a
        // digit and no point yet, so ".5" and "1..5" cannot be typed; in the counting phase the
        // point key does nothing.
        if (!cal_fondcaisse || writefond_Afterclose) {
        if (val_course_fond.getText().length() >= 1 && !val_course_fond.getText().contains(".")) {
            val_course_fond.setText(val_course_fond.getText()+".");
        }
        }
    }

    /**
     * In plain-text entry the digit is appended to val_course_fond. In the counting phase the
     * digit extends the selected label's count and the total is rebuilt: with fields20 at "2" and
     * a total of 40.0, pressing 1 subtracts 40, makes "21" and adds 420, giving 420.0. With no
     * label selected, nothing changes.
     */
    public void writeNumber(String number) {
        if (!cal_fondcaisse|| writefond_Afterclose) {
            // Saisie directe du montant
            val_course_fond.setText(val_course_fond.getText() + number);
        } else {
            if (focusedTextField != null) {
                // S'il y a un champ textuel sélectionné, ajouter le chiffre au champ sélectionné

                // Récupérer la valeur actuelle du champ textuel
                double old_value = (focusedTextField.getText().isEmpty()?0 : Double.parseDouble(focusedTextField.getText()));
                // The old count's share is removed before the new count's share is added, so no
                // label is counted twice in the total.
                double value_todelete =  old_value * value;
                double val_course_fond_double = (val_course_fond.getText().isEmpty()?0 : Double.parseDouble(val_course_fond.getText())) - value_todelete;
                // Ajouter la nouvelle valeur saisie
                String old_valueString = ((!focusedTextField.getText().isEmpty() && focusedTextField.getText().equals("0"))?"" : focusedTextField.getText());
                focusedTextField.setText(old_valueString + number);
                double new_value = (focusedTextField.getText().isEmpty()?0 : Double.parseDouble(focusedTextField.getText()));
                double total = val_course_fond_double + new_value * value;
                total = NumericUtils.round(total);
                val_course_fond.setText(String.valueOf(total));
            }
        }
    }

    /**
     * Copies the counted float into slot 2 at the moment of the call and returns the same array
     * object each time, not a copy.
     */
    public Object[] getResult() {
        result[2] = fondcaisse;
        return result;
    }

    /**
     * Moves the counting flow to its second phase: it retitles the dialog according to
     * write_fondCaisse, leaves only the keypad in parent_pane, saves the counted total as
     * fondcaisse and empties val_course_fond for the new amount.
     */
    public void loadFondCloture() {
        writefond_Afterclose = true;
        GridPane.setColumnSpan(text_course_fond, 2);
        if (write_fondCaisse) {
            // saisie du fond de caisse après clôture
            text_course_fond.setText("FOND DE CAISSE APRÉS CLÔTURE");
        } else {
            // Retirer de la caisse
            text_course_fond.setText("RETIRER DE LA CAISSE");
        }
        val_course_fond.setStyle("-fx-background-color: #3498db;-fx-text-fill: white;");
        validbtn.setText("FERMER CAISSE");
        cancelbtn.setText("RETOUR");
        parent_pane.getChildren().clear();
        int column = 0;
        parent_pane.add(keybord_fondpane, column, 0);
        panePayments.setAlignment(Pos.TOP_CENTER);
        panePayments.setPadding(new Insets(15, 0, 0, 0));
        // The total must be saved before the field is cleared on the next line, or the count is
        // lost; an empty total is saved as 0.
        fondcaisse = Double.parseDouble(val_course_fond.getText().isEmpty()?"0":val_course_fond.getText());
        val_course_fond.setText("");
    }

    /**
     * In the counting flow, the first call only advances to the second phase. Otherwise it parses
     * the amount, treating empty text as 0; for a withdrawal, an amount above turnover_cash shows
     * an error notification and keeps the dialog open. Otherwise slot 0 gets the amount, slot 1
     * becomes true and the dialog is disposed.
     */
    public void valid() {
        if (!writefond_Afterclose) {
            loadFondCloture();
        } else {
            double course_result = Double.parseDouble(val_course_fond.getText().isEmpty() ? "0" : val_course_fond.getText());

            // Floats after closing are never capped; a withdrawal is refused only when it is
            // strictly greater, so with a turnover of 300.0, 350 is refused and exactly 300 is
            // accepted.
            if (!write_fondCaisse && !(course_result <= turnover_cash)) {
                if(writefond_Afterclose) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de saisir une somme qui ne dépasse pas Fond de caisse.", 1500, NPosition.BOTTOM_RIGHT);
                }
            } else {
                result[0] = course_result;
                result[1] = true;
                dialog.dispose();
            }
        }

    }

    /**
     * Opens the cash drawer through PrinterHelper on a new single-thread executor so the printer
     * call runs off the calling thread; every call creates its own executor.
     */
    public void openDrawer() {
        // Utilisation d'un exécuteur de tâche dédié pour éviter de bloquer le thread actuel
        Executors.newSingleThreadExecutor().execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            printer.openCashDrawer(null);
        });
    }
    /**
     * Writes a "Nombre:" count under each tile; every count comes from getNbPayment on payments,
     * except the card count, which is nb_cb as passed.
     */
    private void loadNumberPayment(int nb_cb, int nb_ticket_resto, List<PaymentLine> payments){
        cb_text.setText("Nombre: "+nb_cb);
        ticket_resto_text.setText("Nombre: "+getNbPayment(payments,"Ticket Resto"));

        nmbrcash.setText("Nombre: "+getNbPayment(payments,"Espece"));
        nmbrCashdero.setText("Nombre: "+getNbPayment(payments,"cashdro"));

        nmbrtwint.setText("Nombre: "+getNbPayment(payments,"Twint"));
        nmbrdebit.setText("Nombre: "+getNbPayment(payments,"Debit"));
        nmbrcheque.setText("Nombre: "+getNbPayment(payments,"cheque"));
        nmbrCreditEmployer.setText("Nombre: "+getNbPayment(payments,"Crédit Employé"));
        nmbrchequeVacance.setText("Nombre: "+getNbPayment(payments,"Chèque vacances"));


    }
    /**
     * Loads the denomination pictures for the counting flow. Notes are read from streams and
     * scaled to 44.2 pixels high with their ratio kept, so each width follows its picture; coins
     * are decoded at fixed pixel sizes without keeping the ratio. A malformed coin resource URI is
     * logged, and the coin images after it remain empty.
     */
    private void setImages() {
        try {

            // Charger les images et les convertir en ImageView
            double width = AppVarUtils.getScreenDimension().getWidth() * 0.6;
            width = width * 0.2;
            width = width * 0.3;
            double height = 44.2;

            // Charger l'image pour fields200 euros
            Image image200 = new Image(getClass().getResourceAsStream("/com/telvozo/images/200e.png"));
            imageView200.setImage(image200);
            imageView200.setFitHeight(height);
            imageView200.setPreserveRatio(true);
            imageView200.setSmooth(true);
            imageView200.setCache(true);

            // Charger l'image pour 100 euros
            Image image100 = new Image(getClass().getResourceAsStream("/com/telvozo/images/100e.png"));
            imageView100.setImage(image100);
            imageView100.setFitHeight(height);
            imageView100.setPreserveRatio(true);
            imageView100.setSmooth(true);
            imageView100.setCache(true);

            // Charger l'image pour 50 euros
            Image image50 = new Image(getClass().getResourceAsStream("/com/telvozo/images/50.jpg"));
            imageView50.setImage(image50);
            imageView50.setFitHeight(height);
            imageView50.setPreserveRatio(true);
            imageView50.setSmooth(true);
            imageView50.setCache(true);

            // Charger l'image pour 20 euros
            Image image20 = new Image(getClass().getResourceAsStream("/com/telvozo/images/20.jpg"));
            imageView20.setImage(image20);
            imageView20.setFitHeight(height);
            imageView20.setPreserveRatio(true);
            imageView20.setSmooth(true);
            imageView20.setCache(true);

            // Charger l'image pour 10 euros
            Image image10 = new Image(getClass().getResourceAsStream("/com/telvozo/images/10-eurojpg.png"));
            imageView10.setImage(image10);
            imageView10.setFitHeight(height);
            imageView10.setPreserveRatio(true);
            imageView10.setSmooth(true);
            imageView10.setCache(true);

            // Charger l'image pour 5 euros
            Image image5 = new Image(getClass().getResourceAsStream("/com/telvozo/images/5-euro.png"));
            imageView5.setImage(image5);
            imageView5.setFitHeight(height);
            imageView5.setPreserveRatio(true);
            imageView5.setSmooth(true);
            imageView5.setCache(true);

            // Charger l'image pour 2 euros
            Image image2 = new Image(getClass().getResource("/com/telvozo/images/2-euro-coin.png").toURI().toString(), 45, 45, false, false);
            imageView2.setImage(image2);

            // Charger l'image pour 1 euro
            Image image1 = new Image(getClass().getResource("/com/telvozo/images/1-euro-coin.png").toURI().toString(), 52, 45, false, false);
            imageView1.setImage(image1);

            // Charger l'image pour 50 cts
            Image image50cts = new Image(getClass().getResource("/com/telvozo/images/50cent.png").toURI().toString(), 45, 45, false, false);
            imageView50cts.setImage(image50cts);

            // Charger l'image pour 20 cts
            Image image20cts = new Image(getClass().getResource("/com/telvozo/images/20cent.png").toURI().toString(), 44, 45, false, false);
            imageView20cts.setImage(image20cts);

            // Charger l'image pour 10 cts
            Image image10cts = new Image(getClass().getResource("/com/telvozo/images/10cent.png").toURI().toString(), 45, 45, false, false);
            imageView10cts.setImage(image10cts);

            // Charger l'image pour 5 cts
            Image image5cts = new Image(getClass().getResource("/com/telvozo/images/5-cent.png").toURI().toString(), 46, 45, false, false);
            imageView5cts.setImage(image5cts);

            // Charger l'image pour 2 cts
            Image image2cts = new Image(getClass().getResource("/com/telvozo/images/2cent.png").toURI().toString(), 48, 45, false, false);
            imageView2cts.setImage(image2cts);

            // Charger l'image pour 1 cts
            Image image1cts = new Image(getClass().getResource("/com/telvozo/images/1cent.png").toURI().toString(), 43, 45, false, false);
            imageView1cts.setImage(image1cts);

        } catch (URISyntaxException ex) {
            Logger.getLogger(CloseCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Swaps the plain key style for the selected one; the contains checks keep each class in the
     * list at most once, because style class lists accept duplicates.
     */
    private void selectMoneyField(Label label){
        if (label.getStyleClass().contains("btn_closekey")) {
            label.getStyleClass().remove("btn_closekey");
        }
        if (!label.getStyleClass().contains("btn_closekeyselected")) {
            label.getStyleClass().add("btn_closekeyselected");
        }
    }

    /**
     * Inverse of selectMoneyField: it removes the selected style and restores the plain one, again
     * without adding duplicates.
     */
    private void deselectMoneyField(Label label){
        if (label.getStyleClass().contains("btn_closekeyselected")) {
            label.getStyleClass().remove("btn_closekeyselected");
        }
        if (!label.getStyleClass().contains("btn_closekey")) {
            label.getStyleClass().add("btn_closekey");
        }
    }

    public void cancel() {
        // Only the validated flag is reset; slot 0 keeps whatever it held, so callers must check
        // slot 1 before trusting the amount.
        result[1] = false;
        dialog.dispose();
    }

    // Méthode utilitaire pour récupérer la valeur du paiement par type
    public double getValuePayment(List<PaymentLine> payments, String typePayment) {
        // Returns the value of the first line whose type matches ignoring case; later lines of the
        // same type are not added, and a type not in the list gives 0.0.
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                return payment.getM_PaymentValue();
            }
        }
        return 0.0; // Si le type de paiement n'est pas trouvé dans la liste
    }

    // Méthode utilitaire pour récupérer le nombre de paiements par type
    public int getNbPayment(List<PaymentLine> payments, String typePayment) {
        // Same first-match rule as getValuePayment, but returns that line's count, or 0 when the
        // type is not in the list.
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                return payment.getNombre();
            }
        }
        return 0; // Si le type de paiement n'est pas trouvé dans la liste
    }

    /**
     * Returns the value of the first line of the type whose sign matches the request: positive
     * when avoirEncaisser is true, negative when it is false. Zero-valued lines never match, so
     * with Avoir lines of 0, -15 and 20, true gives 20 and false gives -15.
     */
    public double getValuePaymentAvoir(List<PaymentLine> payments, String typePayment, boolean avoirEncaisser) {
        for (PaymentLine payment : payments) {
            // Vérifier si le type de paiement correspond au type recherché
            if (payment.getM_PaymentType().equalsIgnoreCase(typePayment)) {
                // Vérifier la condition de comparaison en fonction de avoirEncaisser
                if (!avoirEncaisser) {
                    if (payment.getM_PaymentValue() < 0) {
                        return payment.getM_PaymentValue();
                    }
                }else{
                    if (payment.getM_PaymentValue() > 0) {
                        return payment.getM_PaymentValue();
                    }
                }
            }
        }
        // Retourner 0 si aucun paiement correspondant n'est trouvé
        return 0.0;
    }

    /**
     * Rebuilds panePayments from scratch, so calling it again does not duplicate tiles. Each
     * method tile is added only when its AppLocal flag is on, while the two Avoir tiles are always
     * added, and the order of the adds here is the order on screen.
     */
    public void LoadPaymentPane(){
        panePayments.getChildren().clear();
        if(AppLocal.MODE_CASH){
            panePayments.getChildren().add(pane_cash);
        }
        if(AppLocal.MODE_CB){
            panePayments.getChildren().add(pane_cb);
        }
        if(AppLocal.MODE_TR){
            panePayments.getChildren().add(pane_tr);
        }
        if(AppLocal.MODE_CHEQUE){
            panePayments.getChildren().add(cheque);
        }
        if(AppLocal.MODE_CASHDRO) {
            panePayments.getChildren().add(cashdro);
        }
        panePayments.getChildren().add(avoirPaneenc);
        if(AppLocal.MODE_DEBIT){
            panePayments.getChildren().add(debitPane);
        }
        if(AppLocal.CREDIT_EMPLOYEE){
            panePayments.getChildren().add(creditemploye);
        }
        if(AppLocal.MODE_TWINT){
            panePayments.getChildren().add(twintPane);
        }
        panePayments.getChildren().add(avoirdec);
        if(AppLocal.MODE_CHEQUE_VACANCES){
            panePayments.getChildren().add(chequeVacance);
        }
    }

}
