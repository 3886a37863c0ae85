/*
 * Popup showing a sold-out message with a single acknowledge button. An init overload stores the
 * stage and takes the message from its single argument, or from the first of several. initializer
 * then styles the yes button and writes the message. agree only closes the stage.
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

public class MessageSoldOutcontroller implements RootController {

    @FXML Button btn_sp;
    @FXML Button btn_emp;
    @FXML ImageView logo;
    @FXML GridPane center_pane;
    @FXML FlowPane main_pane;
    @FXML Button btn_no;
    @FXML Button btn_yes;
    @FXML Label message;

    private JRootApp m_App;
    private Scene catalogScene;

    private String fond_color_hex;
    private boolean cancel_order;

    private Stage stage;
    private String message_text;


    /**
     * Runs from each init after message_text is set; with the stage-only init, message_text stays
     * null.
     */
    public void initializer() {
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        btn_yes.setStyle("-fx-text-fill: " + this.fond_color_hex + ";");
        message.setStyle("-fx-text-fill: black;");

        message.setText(message_text);
    }

    public void agree() {
        stage.close();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        message_text = (String) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        // Null or empty varargs leave message_text unchanged, which is null on a fresh controller.
        if (objects != null && objects.length > 0)
            message_text = (String) objects[0];
        initializer();
    }
}
