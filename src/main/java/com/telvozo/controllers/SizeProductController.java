/*
 * Popup showing one button per product size; a click puts that ProductSizeInfo in result[0] and
 * true in result[1], then closes the stage. The size list comes from init(Stage, List) or from the
 * Object-taking init overloads. initializer creates the result array and the buttons together, so
 * it must run after the list is set. closePopUp closes without touching result, so result[1] stays
 * false.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.ticket.ProductSizeInfo;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SizeProductController implements RootController {

    private Stage stage;
    private Object[] result;
    private List<ProductSizeInfo> listSize;
    @FXML
    GridPane pane_size;

    /**
     * Keeps the stage and list only; no buttons or result array are made, because this overload
     * does not call initializer.
     */
    public void init(final Stage stage, List<ProductSizeInfo> listSize) {
        this.stage = stage;
        this.listSize = listSize;
    }

    public Object[] getResult() {
        return result;
    }

    private void loadPaneSize() {
        pane_size.getChildren().clear();
        int index = 0;
        double widthPanel = 500;

        double height = 200;
        for (final ProductSizeInfo productSize : listSize) {
            Button btnSize = new Button();
            // The stored label "junior" is shown as "Junior", other labels as stored, with a
            // non-empty description added on a second line.
            String text_name = productSize.getLabel_size().equals("junior") ? "Junior" : productSize.getLabel_size();
            if (productSize.getDescription() != null && !productSize.getDescription().isEmpty()) {
                text_name = text_name + "\n" + productSize.getDescription();
            }
            btnSize.setText(text_name);
            btnSize.getStyleClass().add("btn_size");
            btnSize.getStyleClass().add("bg-white");
            // Each button is 120 high (0.6 of 200) and shares a width of 500 evenly, so 4 sizes
            // give 125 each.
            btnSize.setPrefHeight(height * 0.6);
            btnSize.setPrefWidth(widthPanel / listSize.size());
            btnSize.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    result[0] = productSize;
                    result[1] = true;
                    stage.close();
                }
            });
            // Buttons fill row 0 left to right in list order.
            pane_size.add(btnSize, index, 0);

            index++;

        }
    }

    private void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        loadPaneSize();
    }

    @Override
    public void init(final Stage mStage) {

        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(final Stage mStage, Object object) {
        this.stage = mStage;
        this.listSize = (List<ProductSizeInfo>) object;
        initializer();
    }

    @Override
    public void init(final Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null) {
            // Every argument is cast in turn, so when several are given the last one becomes the
            // size list.
            for (Object object : objects) {
                this.listSize = (List<ProductSizeInfo>) object;
            }

        }
        initializer();

    }

    public void closePopUp() {
        stage.close();
    }

}
