/*
 * Shows a yes/no confirmation popup about cancelling an order. An init overload stores the stage
 * and calls initializer, which styles both buttons and the message with the colour from
 * AppLocal.TEXT_COLOR_BORNE and fills in localized, upper-cased labels. agree or disagree records
 * the choice in cancel_order and closes the stage, after which the caller reads isCancel_order.
 */
package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpCancelOrderBornecontroller implements RootController {

    private JRootApp m_App;
    private Scene catalogScene;
    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    ImageView logo;
    @FXML
    GridPane center_pane;
    @FXML
    FlowPane main_pane;
    @FXML
    Button btn_no;
    @FXML
    Button btn_yes;
    @FXML
    Label message;
    private String fond_color_hex;
    /**
     * Starts false, so a caller sees false unless agree ran before the stage closed.
     */
    private boolean cancel_order;
    private Stage stage;

    public void initializer() {
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        btn_no.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        btn_yes.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        message.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        message.setText(AppLocal.getIntString("Label.message.cancel.order"));
        // Labels are upper-cased after lookup, so the bundle entries can be written in any case.
        btn_yes.setText(AppLocal.getIntString("Button.yes").toUpperCase());
        btn_no.setText(AppLocal.getIntString("Button.no").toUpperCase());
    }

    public void agree() {
        this.cancel_order = true;
        stage.close();
    }

    public void disagree() {
        this.cancel_order = false;
        stage.close();
    }

    public PopUpCancelOrderBornecontroller() {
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
        initializer();
    }

    /**
     * Meaningful only once agree or disagree has closed the stage, so read it after the popup
     * returns.
     */
    public boolean isCancel_order() {
        return cancel_order;
    }

}
