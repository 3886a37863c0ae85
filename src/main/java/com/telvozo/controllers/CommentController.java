/*
 * Shows a popup for entering a free-text comment, optionally prefilled, and reports it in a
 * two-slot array: slot 0 says whether the user validated, and slot 1 holds the text. An init
 * overload must run first to store the stage and create the array. Closing with closePopUp keeps
 * the initial false and null.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class CommentController implements RootController {

    private Stage stage;
    private Object[] result;

    @FXML
    TextArea comment;

    @FXML
    Label label_title;

    @FXML
    Button btn_valid;

    public void closePopUp() {
        stage.close();
    }
     
    /**
     * Stores the text even when it is empty, so a caller can get true together with an empty
     * string.
     */
    public void Valider() {
        result[0] = true;
        result[1] = comment.getText();
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    private void initializer() {
        result = new Object[2];
        result[0] = false;
        result[1] = null;
        setTexts();
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;

        // Only a non-empty String is copied into the text area; a null or empty value keeps the
        // area's current content.
        if (object != null) {
            String textComment = (String) object;

            if (textComment != null && !textComment.isEmpty()) {
                comment.setText(textComment);
            }
        }

        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;

        if (objects != null) {
            String textComment = (String) objects[0];

            if (textComment != null && !textComment.isEmpty()) {
                comment.setText(textComment);
            }
        }

        initializer();
    }
    
    private void setTexts(){
       label_title.setText(AppLocal.getIntString("Button.add.comment"));
       btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
