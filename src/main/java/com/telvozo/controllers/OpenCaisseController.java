/*
 * Dialog that opens the till at the start of a session. init loads the till record for
 * AppLocal.token and shows its closing fund as the default opening fund. The first keypad press
 * clears that value so the cashier types a new one. valider saves the till as open with the fund,
 * date and opening user, then closes the dialog and opens the main application view for the same
 * user and role. openDrawer opens the cash drawer on a background thread.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class OpenCaisseController {

    @FXML
    Label num_fond;

    @FXML
    Label label_cash_fund;

    @FXML
    Button btn_open_drawer;

    @FXML
    Button btn_valid;

    private JRootApp app;
    private AppUser user;
    private int role;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;
    /**
     * True until the first keypad action; that action clears the prefilled fund, so with "150.00"
     * shown, pressing 2 gives "2" and not "150.002".
     */
    private boolean first_press;

    @FXML
    GridPane keyborad_pane;

    /**
     * Any exception here is logged and swallowed, not rethrown, so the dialog still shows.
     */
    public void init(Stage stage, Scene scene, int role, JRootApp app, AppUser user) throws BasicException {
        try {
            this.app = app;
            this.user = user;
            this.role = role;
            this.dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");


            caisse = this.dlSales.getCaisse(AppLocal.token);
            String value_turnover = Formats.DOUBLE.formatValue(caisse.getFondClose());
            // Commas become points so the value can be read back by Double.parseDouble in valider;
            // "150,00" becomes "150.00".
            value_turnover = value_turnover.replaceAll(",", ".");
            num_fond.setText(value_turnover);

            this.stage = stage;
            first_press = true;
            btn_valid.setText(AppLocal.getIntString("Button.valid"));
            btn_open_drawer.setText(AppLocal.getIntString("Button.open.drawer"));
            label_cash_fund.setText(AppLocal.getIntString("Label.cash.fund.open"));
        } catch (Exception ex) {
            Logger.getLogger(OpenCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void select0() {
        press_number("0");
    }

    public void select1() {
        press_number("1");
    }

    public void select2() {
        press_number("2");
    }

    public void select3() {
        press_number("3");
    }

    public void select4() {
        press_number("4");
    }

    public void select5() {
        press_number("5");
    }

    public void select6() {
        press_number("6");
    }

    public void select7() {
        press_number("7");
    }

    public void select8() {
        press_number("8");
    }

    public void select9() {
        press_number("9");
    }

    /**
     * A first press on back clears the whole prefilled value; later presses delete one character.
     */
    public void selectBack() {
        if (first_press) {
            num_fond.setText("");
            first_press = false;
        }
        if (num_fond.getText().length() >= 1) {
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length() - 1));
        }
    }

    /**
     * Adds a point only after at least one digit and only if none is present, so "12" becomes
     * "12." and a second press does nothing.
     */
    public void selectPoint() {
        if (first_press) {
            num_fond.setText("");
            first_press = false;
        }
        if (num_fond.getText().length() >= 1 && !num_fond.getText().contains(".")) {
            num_fond.setText(num_fond.getText() + ".");
        }
    }

    /**
     * The stage closes only once the till is saved. An empty entry opens with a fund of 0.0.
     */
    public void valider() {
        double fond_caisse = Double.parseDouble(num_fond.getText().isEmpty() ? "0.0" : num_fond.getText());

        caisse.setFondCaisse(fond_caisse);
        caisse.setOuverte(true);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(user.getUserInfo());

        try {
            // A failed save is logged and the dialog stays open; the app view is not opened.
            dlSales.openCaisse(caisse);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return;
        }
        stage.close();
        // Runs only after the dialog closes, handing the same user and role to the main view
        // before AppLocal.changeUser is set and the current scene is shown.
        this.app.openAppView(this.user, this.role, true);
        AppLocal.changeUser = true;
        app.getFxPanel().setScene(app.getCurrentScene());
    }


    /**
     * Shared by the digit buttons: clears the prefilled value on the first press, then appends.
     */
    private void press_number(String number) {
        if (first_press) {
            num_fond.setText("");
            first_press = false;
        }
        num_fond.setText(num_fond.getText() + number);
    }

    /**
     * Each press makes its own single-thread executor, so the UI thread does not wait on the
     * printer.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            printer.openCashDrawer(null);
        });
    }

}
