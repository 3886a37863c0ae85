/*
 * Backs the dialog that opens the till: it shows the till's closing cash float as the proposed
 * opening amount and lets the user change it on a keypad. init must run first, since it loads the
 * till record by AppLocal.token and sets the stage, user and role that valider uses. valider saves
 * the float, marks the till open and then switches the application to its main view for the user.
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

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class OpenCaisseController  {

    @FXML
    Label num_fond;

    private JRootApp app;
    private AppUser user;
    private int role;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;
    /**
     * True until the first keypad press; that press clears the prefilled amount so typing replaces
     * it rather than appending to it.
     */
    private boolean first_press;

    public void init(Stage stage, Scene scene, int role,
            JRootApp app, AppUser user) throws BasicException {
        this.app = app;
        this.user = user;
        this.role = role;
        dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        caisse = dlSales.getCaisse(AppLocal.token);
        String value_turnover = Formats.DOUBLE.formatValue(caisse.getFondClose());
        // Commas become dots so Double.parseDouble can read the label later; a value shown as
        // 150,50 becomes 150.50.
        value_turnover = value_turnover.replaceAll(",", ".");
        num_fond.setText(value_turnover);
        this.stage = stage;
        first_press = true;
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

    public void selectBack() {
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        if(num_fond.getText().length()>=1)
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length()-1));
    }

    public void selectPoint() {
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        // Allows a single decimal point and only after at least one digit.
        if(num_fond.getText().length()>=1 && !num_fond.getText().contains("."))
        num_fond.setText(num_fond.getText() + ".");
    }

    /**
     * The stage closes once the value is parsed, so an entry that does not parse leaves the dialog
     * open. An empty entry opens the till with 0.0.
     */
    public void valider() {
        double fond_caisse = Double.parseDouble(num_fond.getText().isEmpty() ? "0.0" : num_fond.getText());
        stage.close();
        caisse.setFondCaisse(fond_caisse);
        caisse.setOuverte(true);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(user.getUserInfo());
        try {
            // A failure to save is only logged; the application view below still opens.
            dlSales.openCaisse(caisse);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        app.openAppView(user, role, true);
        AppLocal.changeUser = true;
        app.getFxPanel().setScene(app.getCurrentScene());
    }

    private void press_number(String number) {
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        num_fond.setText(num_fond.getText() + number);
    }

    public void openDrawer () {
        // The printer call runs on a separate thread so the cash drawer command does not hold up
        // the UI thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            printer.openCashDrawer(null);
        });
    }
}
