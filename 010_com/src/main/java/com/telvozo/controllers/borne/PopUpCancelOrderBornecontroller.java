/*
 * Yes/no confirmation popup for cancelling a kiosk order. One of the init overloads must run first
 * to store the stage and apply the text colour. agree or disagree then records the answer and
 * closes the stage, and the caller reads isCancel_order afterwards.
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
     * False until agree() is called; closing the stage any other way leaves the earlier value.
     */
    private boolean cancel_order;
    private Stage stage;

    public void initializer() {
        ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        btn_no.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        btn_yes.setStyle("-fx-text-fill: " + fond_color_hex + ";");
        message.setStyle("-fx-text-fill: " + fond_color_hex + ";");
    }

    /**
     * Requires init to have stored the stage, since it closes it directly.
     */
    public void agree() {
        cancel_order = true;
        stage.close();
    }

    public void disagree() {
        cancel_order = false;
        stage.close();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    /**
     * The extra arguments of this overload and the varargs one are ignored; all three init methods
     * behave the same.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        initializer();
    }

    public boolean isCancel_order() {
        return cancel_order;
    }

}
