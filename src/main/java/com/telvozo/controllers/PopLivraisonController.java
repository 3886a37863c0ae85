/*
 * Drives a delivery popup where the operator picks a delivery person, a payment mode and a
 * delivery time. The six-argument init stores the passed values, then initializer fills the combo,
 * seeds the result array with defaults, sets the button images, lays out the enabled payment panes
 * and preselects a mode. The select methods set typePayment and swap button styles, and the
 * increase and decrease methods move val_hour and val_min. valider copies all of them into result
 * before closing the stage, and callers read the choice through getResult once the window has
 * closed.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.apache.commons.lang.time.DateUtils;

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

    @FXML
    ComboBox livreurCombo;
    @FXML
    ComboBox ftempsCombo;

    @FXML
    GridPane typePayment_pane;

    @FXML
    Label hour;
    @FXML
    Label min;

    @FXML
    Button decrease_hour;
    @FXML
    Button decrease_min;
    @FXML
    Button increase_hour;
    @FXML
    Button increase_min;

    @FXML
    GridPane pane_twint;

    @FXML
    Button btn_twint;

    @FXML
    Label label_cash;

    @FXML
    Label label_cb;

    @FXML
    Label label_free;

    @FXML
    Label label_cheque;

    @FXML
    Label label_delivery_date;

    @FXML
    Label label_delivery;

    @FXML
    Button btn_valid;


    private Stage stage;
    private boolean modeCash;
    private boolean modeTR;
    private boolean modeCB;
    private boolean modeFree;
    private boolean modeCheque;
    private boolean modeCashDro;
    /**
     * Label of the chosen payment mode; it is set only by the select methods and copied to
     * result[1] by valider.
     */
    private String typePayment;
    /**
     * Four slots: delivery person, payment mode, delivery time (the tempsLV string until valider
     * replaces it with a Date) and a flag that valider sets to true.
     */
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;
    private double widthPanePayment;
    private String portTpe = null;
    private LivreurInfo livreur;
    private String tempsLV;
    private String modePayment;
    private boolean update;
    private AppView m_App;
    private Date delivery_date;
    /**
     * Chosen hour (0 to 23) and minute (0 to 59), kept apart from delivery_date until valider
     * writes them in; step_min is the minute increment.
     */
    private int val_hour;
    private int val_min;
    private int step_min;


    /**
     * Pour afficher les boutons des type de paiement (Cash,TR,CB,...)
     */
    private void loadPaneModePayment() {
        // Only modes enabled in AppLocal get a pane, and the ticket pane is also left out when the
        // licence is "venteDetail".
        List<GridPane> listModePayments = new ArrayList<GridPane>();

        if (AppLocal.MODE_CASH)
            listModePayments.add(pane_cash);
        if (AppLocal.MODE_CB)
            listModePayments.add(pane_cb);
        if (AppLocal.MODE_TR)
            if (!"venteDetail".equals(AppLocal.licence)) {
                listModePayments.add(pane_tr);
            }
        if (AppLocal.MODE_FREE)
            listModePayments.add(pane_free);
        if (AppLocal.MODE_CHEQUE) {
            listModePayments.add(pane_cheque);
        }
        if (AppLocal.MODE_TWINT) {
            listModePayments.add(pane_twint);
        }

        int i = 0;
        // Clearing first keeps repeated calls from adding panes twice; the enabled panes then fill
        // row 0 left to right in the order above, so with only cash and cheque enabled, cash sits
        // in column 0 and cheque in column 1.
        typePayment_pane.getChildren().clear();
        for (GridPane modePayment : listModePayments) {
            typePayment_pane.add(modePayment, i, 0);
            i++;
        }
    }

    public void valider() {
        LivreurInfo livreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        result[0] = livreur;
        result[1] = typePayment;
        // The chosen hour and minute overwrite the date taken when the popup opened, which keeps
        // its day, month and year.
        delivery_date.setHours(val_hour);
        delivery_date.setMinutes(val_min);

        Date current_date = new Date();
        // Only hours are compared. At 22:30, picking 01:00 moves the delivery to the next day,
        // while picking 22:00 keeps today because the hours are equal.
        if (delivery_date.getHours() < current_date.getHours()) {
            delivery_date = DateUtils.addDays(delivery_date, 1);
        }
        result[2] = delivery_date;
        // Marks the result as validated; closing through closePopUp leaves result[3] at the update
        // value given to init.
        result[3] = true;
        stage.close();

    }

    public void closePopUp() {
        stage.close();
    }

    public Object[] getResult() {

        return result;

    }

    /**
     * Each select method sets the payment label, gives the selected style to its own button and
     * resets every other payment button to the plain style.
     */
    public void selectCash() {
        typePayment = "Espece";
        selectModePayment(btn_cach);
        deselectModePayment(btn_cb);
        deselectModePayment(btn_tr);
        deselectModePayment(btn_free);
        deselectModePayment(btn_cheque);
        deselectModePayment(btn_twint);
    }

    public void selectCB() {
        typePayment = "CB";
        deselectModePayment(btn_cach);
        selectModePayment(btn_cb);
        deselectModePayment(btn_tr);
        deselectModePayment(btn_free);
        deselectModePayment(btn_cheque);
        deselectModePayment(btn_twint);
    }

    public void selectTR() {
        typePayment = "Ticket Resto";
        deselectModePayment(btn_cach);
        deselectModePayment(btn_cb);
        selectModePayment(btn_tr);
        deselectModePayment(btn_free);
        deselectModePayment(btn_cheque);
        deselectModePayment(btn_twint);
    }

    public void selectFree() {
        typePayment = "Avoir";
        deselectModePayment(btn_cach);
        deselectModePayment(btn_cb);
        deselectModePayment(btn_tr);
        selectModePayment(btn_free);
        deselectModePayment(btn_cheque);
        deselectModePayment(btn_twint);
    }

    public void selectCheque() {
        typePayment = "cheque";
        deselectModePayment(btn_cach);
        deselectModePayment(btn_cb);
        deselectModePayment(btn_tr);
        deselectModePayment(btn_free);
        selectModePayment(btn_cheque);
        deselectModePayment(btn_twint);
    }

    private void initializer() {
        try {
            // The list passed to the six-argument init fills the combo.
            data = FXCollections.observableArrayList(livreurs);
            livreurCombo.setItems(data);


            result = new Object[4];

            // With no time given, the default "60 min" goes into result[2].
            tempsLV = tempsLV == null ? "60 min" : tempsLV;

            // Falls back to the first delivery person when none was passed; with an empty list,
            // livreur stays null.
            if (livreurs.size() > 0 && livreur == null)
                livreur = livreurs.get(0);

            // These defaults are what getResult returns if the popup closes without valider;
            // result[1] takes modePayment before the "Espece" default below is applied.
            result[0] = livreur;
            result[1] = modePayment;
            result[2] = tempsLV;
            result[3] = update;

            widthPanePayment = 500;

            // The time pickers start at the current hour and minute.
            delivery_date = new Date();
            step_min = 10;

            val_hour = delivery_date.getHours();
            val_min = delivery_date.getMinutes();


            hour.setText(String.valueOf(delivery_date.getHours()));
            min.setText(String.valueOf(delivery_date.getMinutes()));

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

            // These images load through a resource URI and are scaled to 30 by 30, which is why
            // the block catches URISyntaxException.
            Image imageTwint = new Image(getClass().getResource("/com/telvozo/images/twint.png").toURI().toString(), 30, 30, false, false);
            btn_twint.setGraphic(new ImageView(imageTwint));

            Image imageIncrease = new Image(getClass().getResource("/com/telvozo/images/1rightarrow.png").toURI().toString(), 30, 30, false, false);
            Image imageDecease = new Image(getClass().getResource("/com/telvozo/images/1leftarrow.png").toURI().toString(), 30, 30, false, false);

            decrease_hour.setGraphic(new ImageView(imageDecease));
            decrease_min.setGraphic(new ImageView(imageDecease));
            increase_hour.setGraphic(new ImageView(imageIncrease));
            increase_min.setGraphic(new ImageView(imageIncrease));


            loadPaneModePayment();

            // A missing mode defaults to cash; a value that matches no case selects no button and
            // leaves typePayment null.
            modePayment = (modePayment == null) ? "Espece" : modePayment;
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
                case "Twint":
                    selectTwint();
                    break;
                default:
                    break;
            }

            setTexts();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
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
        Object[] args = objects;
        // Expects six arguments in this order: the AppView, the delivery person list, the
        // preselected person, the delivery time text, the payment mode and the update flag. The
        // last is unboxed, so it must be a non-null Boolean.
        m_App = (AppView) args[0];
        livreurs = (List<LivreurInfo>) args[1];
        livreur = (args[2] != null) ? (LivreurInfo) args[2] : null;
        tempsLV = (args[3] != null) ? (String) args[3] : null;
        modePayment = (args[4] != null) ? (String) args[4] : null;
        update = (Boolean) args[5];

        initializer();
    }


    public void increaseHour() {

        // Wraps from 23 to 0 without changing the minutes.
        val_hour++;
        if (val_hour == 24)
            val_hour = 0;


        setHour();

    }

    public void increaseMin() {
        // Steps by step_min and wraps past the hour: 55 plus 10 gives 65, which is reduced to 5,
        // and 50 plus 10 gives exactly 60, which becomes 0. The hour does not change.
        val_min += step_min;
        System.out.println("+++++++++++ val_min : " + val_min);


        if (val_min > 60)
            val_min = val_min - 60;
        if (val_min == 60)
            val_min = 0;
        setMin();
    }

    public void decreaseHour() {
        // Going below 0 adds 24, so 0 becomes 23.
        val_hour--;
        if (val_hour < 0) {
            val_hour = 24 + val_hour;
        }
        setHour();

    }

    public void decreaseMin() {
        // Wraps below zero by adding 60: 3 minus 10 gives -7, which is shown as 53. The hour stays
        // the same.
        val_min -= step_min;
        if (val_min < 0) {
            val_min = 60 + val_min;
        }
        System.out.println("+++++++++++ val_min --- : " + val_min);


        setMin();
    }

    private void setHour() {
        // Pads to two digits, so 7 shows as "07"; setMin does the same for minutes.
        String tetx_hour = val_hour >= 10 ? String.valueOf(val_hour) : "0" + val_hour;
        hour.setText(tetx_hour);

    }

    private void setMin() {
        System.out.println("+++++++++++ val_min setMin : " + val_min);

        String tetx_min = val_min >= 10 ? String.valueOf(val_min) : "0" + val_min;
        min.setText(tetx_min);

    }

    private void deselectModePayment(Button button) {
        // Swaps the selected style for the plain one, checking first so that neither class is
        // added twice; selectModePayment does the reverse.
        if (button.getStyleClass().contains("btn_payment_selected"))
            button.getStyleClass().remove("btn_payment_selected");

        if (!button.getStyleClass().contains("btn_payment"))
            button.getStyleClass().add("btn_payment");
    }

    private void selectModePayment(Button button) {
        if (button.getStyleClass().contains("btn_payment"))
            button.getStyleClass().remove("btn_payment");

        if (!button.getStyleClass().contains("btn_payment_selected"))
            button.getStyleClass().add("btn_payment_selected");
    }

    public void selectTwint() {

        typePayment = "Twint";
        deselectModePayment(btn_cach);
        deselectModePayment(btn_cb);
        deselectModePayment(btn_tr);
        deselectModePayment(btn_free);
        deselectModePayment(btn_cheque);
        selectModePayment(btn_twint);
    }

    private void setTexts() {
        // Button and label texts come from AppLocal's localized strings, looked up by key.
        label_cash.setText(AppLocal.getIntString("Button.cash"));
        label_cb.setText(AppLocal.getIntString("Button.cb"));
        label_free.setText(AppLocal.getIntString("Label.free"));
        label_cheque.setText(AppLocal.getIntString("Label.cheque"));
        label_delivery_date.setText(AppLocal.getIntString("Label.delivery.date"));
        label_delivery.setText(AppLocal.getIntString("Label.delivery"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
