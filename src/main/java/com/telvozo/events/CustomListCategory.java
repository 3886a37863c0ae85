/*
 * List cell that turns horizontal mouse drags into horizontal scroll events: a press records the
 * pointer's scene X, and each drag step fires the movement since the previous event.
 */
package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class CustomListCategory extends ListCell<GridPane> {

    private double lastXposition = 0;

    public CustomListCategory() {

        setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {

                lastXposition = event.getSceneX();
                if (CustomListCategory.this.isEmpty()) {

                    // Presses on empty cells are consumed so they go no further.
                    event.consume();
                }
            }

        });

        setOnMouseDragged(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                double newXposition = event.getSceneX();
                double diff = newXposition - lastXposition;
                lastXposition = newXposition;
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                // The delta is truncated to int, so a drag from 100 to 112.7 scrolls by 12 and the
                // fraction is dropped.
                cse.fireHorizentalScroll((int) diff, CustomListCategory.this, (EventTarget) event.getSource());
            }

        });

    }

}
