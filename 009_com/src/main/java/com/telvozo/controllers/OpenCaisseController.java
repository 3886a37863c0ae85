/*
 * Drives a numeric keypad dialog for entering the opening cash float of the register. init fetches
 * the register record through DataLogicSales using AppLocal.token and prefills the label with its
 * closing float. The digit, point and back handlers edit that label's text. valider parses the
 * text, marks the register open with the current date and user, saves it through openCaisse, and
 * only then closes the dialog and opens the application view.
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
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class OpenCaisseController{
    
    @FXML
    Label num_fond;
    
    private JRootApp app;
    private AppUser user;
    private int role;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;
    /**
     * Set to true by init so that the first key of any kind wipes the prefilled closing float; for
     * example, pressing 5 over "120.50" gives "5", not "120.505".
     */
    private boolean first_press;
    
    @FXML
    GridPane keyborad_pane;
       
    public void init(Stage stage, Scene scene, int role, JRootApp app, AppUser user) throws BasicException{
        try {
            this.app = app;
            this.user = user;
            this.role = role;
            
            dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            caisse = dlSales.getCaisse(AppLocal.token);
            String value_turnover = Formats.DOUBLE.formatValue(caisse.getFondClose());
            // The prefilled text must parse with Double.parseDouble in valider if the user
            // confirms without typing, so a comma decimal separator from the formatter becomes a
            // point: "120,50" becomes "120.50".
            value_turnover = value_turnover.replaceAll(",", ".");
            num_fond.setText(value_turnover);
            
            this.stage = stage;
            first_press = true;
        } catch (Exception ex) {
            Logger.getLogger(OpenCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void select0(){
        press_number("0");
    }
    
    public void select1(){
        press_number("1");
    }
    
    public void select2(){
        press_number("2");
    }
    
    public void select3(){
        press_number("3");
    }
    
    public void select4(){
        press_number("4");
    }
    
    public void select5(){
        press_number("5");
    }
    
    public void select6(){
        press_number("6");
    }
    
    public void select7(){
        press_number("7");
    }
    
    public void select8(){
        press_number("8");
    }
    
    public void select9(){
        press_number("9");
    }
    
    public void selectBack(){
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        
        // The length check keeps substring from running on an empty label, which happens right
        // after the first press has cleared it.
        if(num_fond.getText().length() >= 1){
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length() - 1));
        }
    }
    
    public void selectPoint(){
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        
        // A point is only added after at least one digit, and only once.
        if(num_fond.getText().length() >= 1 && !num_fond.getText().contains(".")){
            num_fond.setText(num_fond.getText() + ".");
        }
    }
    
    public void valider(){
        // An empty label counts as 0.0. The keypad only produces digits and at most one point, so
        // a value such as "12." still parses, here as 12.0.
        double fond_caisse = Double.parseDouble(num_fond.getText().isEmpty() ? "0.0" : num_fond.getText());
        caisse.setFondCaisse(fond_caisse);
        caisse.setOuverte(true);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(user.getUserInfo());
        
        // A failed save is logged and the dialog stays open; the app view is not opened.
        try {
            dlSales.openCaisse(caisse);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return;
        }
        // The dialog closes first, then the main view is built for this user and role, and only
        // afterwards is the panel's scene switched to the app's current scene.
        stage.close();
        app.openAppView(user, role, true);
        AppLocal.changeUser = true;
        app.getFxPanel().setScene(app.getCurrentScene());
    }
    
    private void press_number(String number){
        if(first_press){
            num_fond.setText("");
            first_press = false;
        }
        num_fond.setText(num_fond.getText() + number);
    }
    
    public void openDrawer(){
        // The drawer is opened on a separate thread so that printer I/O does not block the JavaFX
        // thread while the dialog is in use.
        Executors.newSingleThreadExecutor().execute(() -> {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
        });
    }
}
