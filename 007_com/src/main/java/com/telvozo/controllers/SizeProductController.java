/*
 * JavaFX controller for a pop-up that picks one product size from a row of buttons. The
 * RootController init methods store the stage and size list, then create a fresh result array and
 * build the buttons. A click writes the chosen ProductSizeInfo and true into the result and closes
 * the stage, so getResult read afterwards tells whether a size was picked and which one.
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

    /**
     * Holds two slots: [0] is the chosen ProductSizeInfo or null, and [1] is true once a size is
     * clicked or false if the stage closes without a pick.
     */
    private Object[] result;
    private List<ProductSizeInfo> listSize;

    @FXML
    GridPane pane_size;

    /**
     * Stores the stage and list only; it neither creates result nor builds the buttons.
     */
    public void init(Stage stage,List<ProductSizeInfo> listSize) {
        this.stage = stage;
        this.listSize = listSize;
    }

    public Object[] getResult() {
        return (result);
    }

    /**
     * Splits a 500-wide row evenly. For example, 4 sizes give 125-wide buttons, each 120 high (60%
     * of 200), placed in columns 0 to 3 of row 0. An empty list adds no buttons.
     */
    private void loadPaneSize(){
        pane_size.getChildren().clear();
        int index = 0;
        double widthPanel = 500;
        double height = 200;
        for (final ProductSizeInfo productSize : listSize){
            Button btnSize = new Button();
            // The label "junior" is shown as "Junior" and other labels appear as stored; a null
            // label throws here.
            btnSize.setText(productSize.getLabel_size().equals("junior")?"Junior":productSize.getLabel_size());
            btnSize.getStyleClass().add("btn_size");
            btnSize.getStyleClass().add("bg-white");
            btnSize.setPrefHeight(height*0.6);
            btnSize.setPrefWidth(widthPanel/listSize.size());
            btnSize.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    result[0] = productSize;
                    result[1] = true;
                    stage.close();
                }
            });
            pane_size.add(btnSize,index,0);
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
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        this.listSize = (List<ProductSizeInfo>)object;
        initializer();
    }

    /**
     * Each argument is cast to a size list and overwrites listSize in turn, so the last one wins.
     */
    @Override
    public void init(final Stage mStage,Object... objects) {
        this.stage = mStage;
        if (objects != null)
         for (Object object : objects)
             this.listSize = (List<ProductSizeInfo>)object;
      initializer();
    }

}
