/*
 * Popup that asks for a bipper number, the order type ("Sur Place" or "A Emporter") and/or whether
 * to split the order. An init overload must run first to create result. repaint then picks which
 * panes appear and preselects a type. The buttons fill result and close the stage, and the caller
 * reads getResult: index 0 is the bipper number, 1 the type, 2 true for a split, and 3 true only
 * when the dialog was confirmed rather than closed.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class BipperSepareController implements RootController {

    private Stage stage;

    @FXML
    Label num_bipper;

    @FXML
    Button btn_sp;

    @FXML
    Button btn_emp;


    @FXML
    GridPane main_bipper;

    @FXML
    GridPane top_pane;

    @FXML
    GridPane valid_pane;

    @FXML
    GridPane pane_separe;

    @FXML
    Button btn_valid;

    @FXML
	GridPane title_pane;

    @FXML
	GridPane btn_type_pane;

    @FXML
	GridPane num_pane;

    @FXML
	GridPane keyborad_pane;


    /**
     * Set by selectSP or selectEMP, or copied from typeOrder when the type buttons are hidden.
     */
    private String type;
    private Object[] result;
    /**
     * Whether a bipper number is asked for; when false, separe and noSepare close without
     * validating.
     */
    private boolean bipper;
    private boolean hideTypeOrder;
    private String typeOrder;

    private String	ORDER_TYPE_AT_SPOT = "Sur Place";
    private String  ORDER_TYPE_TAKEAWAY = "A Emporter";



    /**
     * Fails with a notification when the type is null, the number is empty, or it is longer than
     * 10 characters (for example an 11-character entry). After repaint the type is set unless
     * hideTypeOrder copied a null typeOrder.
     */
    private boolean isFormValidated() {

        boolean isValide = true;

        if(type != null && !num_bipper.getText().isEmpty()) {
            if(!num_bipper.getText().isEmpty() && num_bipper.getText().length() > 10) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de choisir saisir un numéro inférieur à 10 caractères.", 1500, NPosition.TOP_RIGHT);
                isValide = false;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
            isValide = false;
        }

        return isValide;

    }



    /**
     * Valider le numéro de bipper et le type de commande
     */
    public void Valider() {

        // With the type buttons hidden, the type given to repaint is used.
        if (hideTypeOrder){
            type = typeOrder;
        }

        if(isFormValidated()) {
            result[0]  = Integer.parseInt(num_bipper.getText());
            result[1] = type;
            result[2]  = false;
            result[3] = true;
            stage.close();
        }

    }
    /**
     * close and closePopUp leave result[3] false, so the caller sees the dialog as dismissed.
     */
    public void close() {
        result[2] = false;
        stage.close();
    }

    public void closePopUp() {
        result[2] = false;
        stage.close();
    }



    private void fillTextField(String mData) {

        num_bipper.setText( num_bipper.getText() + mData);

    }

    public void select0() {
        fillTextField("0");
    }

    public void select1() {
        fillTextField("1");
    }

    public void select2() {
        fillTextField("2");
    }

    public void select3() {
        fillTextField("3");
    }

    public void select4() {
        fillTextField("4");
    }

    public void select5() {
        fillTextField("5");
    }

    public void select6() {
        fillTextField("6");
    }

    public void select7() {
        fillTextField("7");

    }

    public void select8() {
        fillTextField("8");

    }

    public void select9() {
        fillTextField("9");

    }

    public void selectBack() {

        if (num_bipper.getText().length() >= 1) {
            num_bipper.setText(num_bipper.getText().substring(0, num_bipper.getText().length() - 1));
        }
    }

    /**
     * Swaps style classes so btn_sp looks selected and btn_emp unselected; the contains checks
     * keep each class listed once. selectEMP mirrors this.
     */
    public void selectSP() {

        type = ORDER_TYPE_AT_SPOT;
        if(btn_sp.getStyleClass().contains("btn_typeOrder")) {
            btn_sp.getStyleClass().remove("btn_typeOrder");
        }
        if(!btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_sp.getStyleClass().add("btn_typeOrder_selected");
        }

        if(btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_emp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if(!btn_emp.getStyleClass().contains("btn_typeOrder")) {
            btn_emp.getStyleClass().add("btn_typeOrder");
        }

    }

    public void selectEMP() {

        type = ORDER_TYPE_TAKEAWAY;

        if(btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_sp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if(!btn_sp.getStyleClass().contains("btn_typeOrder")) {
            btn_sp.getStyleClass().add("btn_typeOrder");
        }

        if(btn_emp.getStyleClass().contains("btn_typeOrder")) {
            btn_emp.getStyleClass().remove("btn_typeOrder");
        }
        if(!btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_emp.getStyleClass().add("btn_typeOrder_selected");
        }


    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Valider avec séparation de la commande, et le bipper s'il est demandé.
     */

    public void separe() {

        // With a bipper, stores the validated number and type and sets the split flag. Without
        // one, only the flags are set, so result[0] stays 0 and result[1] stays null.
        if(bipper) {

            if (hideTypeOrder){
                type = typeOrder;
            }

            if(isFormValidated()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2]=  true ;
                result[3] = true;
                stage.close();
            }
        }else {

            result[2]=  true ;
            result[3] = true;
            stage.close();
        }



    }

    /**
     * Valider sans séparation de la commande, et le bipper s'il est demandé.
     */
    public void noSepare() {
        // Same as separe, but result[2] is false.
        if(bipper) {

            if (hideTypeOrder){
                type = typeOrder;
            }

            if(isFormValidated()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2]=  false ;
                result[3] = true;
                stage.close();
            }
        }else {

            result[2]=  false ;
            result[3] = true;
            stage.close();
        }

    }
    /**
     * Rebuilds the rows of top_pane. With hideTypeOrder, the type button row is left out and the
     * number and keyboard rows move up one.
     */
    private void loadPaneBipper(boolean hideTypeOrder){
    	
    	top_pane.getChildren().clear();
   
    	if (hideTypeOrder) {
    		top_pane.add(title_pane, 0, 0);
    		top_pane.add(num_pane, 0, 1);
    		top_pane.add(keyborad_pane, 0,2);
		}else {
			top_pane.add(title_pane, 0, 0);
			top_pane.add(btn_type_pane, 0, 1);
    		top_pane.add(num_pane, 0, 2);
    		top_pane.add(keyborad_pane, 0,3);
		}


    	
    }


    private void initializer(){

        // Defaults read by the caller after a dismissal: number 0, no type, no split, not
        // confirmed.
        result = new Object[4];
        result[0] = 0;
        result[1] = null;
        result[2] = false;
        result[3] = false;
    }

    /**
     * Three layouts. With bipper and split, top_pane gets 70% and the split buttons 30% (height
     * 400 gives 280 and 120). With bipper only, the split is 85/15 with one validate button.
     * Otherwise main_bipper holds only the split choices at full height. Afterwards "A Emporter"
     * is preselected when typeOrder equals it, and "Sur Place" in every other case, null included.
     */
    public void repaint(boolean bipperPop, boolean separePop, int heightPopUp, boolean hideTypeOrder, String typeOrder) {
        this.bipper = bipperPop;
        this.typeOrder = typeOrder;
        this.hideTypeOrder = hideTypeOrder;
        if(bipperPop && separePop) {
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp*0.7);
            valid_pane.setPrefHeight(heightPopUp*0.3);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);
        }else if(bipperPop){
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp*0.85);
            valid_pane.setPrefHeight(heightPopUp*0.15);
            valid_pane.getChildren().clear();
            valid_pane.add(btn_valid, 0, 0);
        }else {
            main_bipper.getChildren().clear();
            valid_pane.setPrefHeight(heightPopUp);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);
            main_bipper.add(valid_pane,0,0);

        }

        if(this.typeOrder != null  && this.typeOrder.equals(ORDER_TYPE_TAKEAWAY) ){
            selectEMP();
        }else {
        	selectSP();
		}
    }


    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object mData) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... mObjects) {
        this.stage = mStage;
        initializer();
    }
}
