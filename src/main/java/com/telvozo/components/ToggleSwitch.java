/*
 * A JavaFX on/off switch: a 100x50 rectangle with a 45x45 label laid over it in a GridPane. The
 * switchedOn property holds the state, and any change to it calls changeView, which slides the
 * label and fades the rectangle's color together over 0.25 s. Nothing here flips the state on a
 * click; callers do that through switchedOnProperty, or by handling events on getTrigger. Setting
 * the property to the value it already holds fires no change and no animation.
 */
package com.telvozo.components;

import javafx.animation.FillTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class ToggleSwitch extends GridPane {
    /**
     * Starts false, matching the gray fill and the trigger at x 0.
     */
    private BooleanProperty switchedOn = new SimpleBooleanProperty(false);
    private TranslateTransition translateAnimation = new TranslateTransition(Duration.seconds(0.25));
    private FillTransition fillAnimation = new FillTransition(Duration.seconds(0.25));
    /**
     * Runs slide and fade together, so both end at the same moment.
     */
    private ParallelTransition animation = new ParallelTransition(translateAnimation, fillAnimation);
    private Rectangle background ;
    private Label trigger ;

    public BooleanProperty switchedOnProperty() {
        return switchedOn;
    }

    public ToggleSwitch() {

        background = new Rectangle(100, 50);
        background.setFill(Color.GRAY);

        trigger = new Label();
        trigger.setPrefHeight(45);
        trigger.setPrefWidth(45);
        trigger.setAlignment(Pos.CENTER);
        trigger.getStyleClass().add("bg-white");

        translateAnimation.setNode(trigger);
        fillAnimation.setShape(background);

        // Background is added first so the trigger paints on top of it in the same cell.
        getChildren().addAll(background, trigger);

        switchedOn.addListener((obs, oldState, newState) -> {
            changeView();
        });

    }
    
    /**
     * Reads the property itself rather than the listener's values, so a direct call replays the
     * animation for the current state.
     */
    public void changeView(){
        
        System.out.println("++++++++++ default");
        boolean isOn = switchedOn.get();
        System.out.println("++++++++++ isOn : "+isOn);
        
        // On rests the trigger at x 50, half of the 100 wide background, and off at x 0.
        translateAnimation.setToX(isOn ?  50 : 0);
        // Fill starts from the opposite color, e.g. switching on fades gray to green.
        fillAnimation.setFromValue(isOn ? Color.GRAY : Color.GREEN);
        fillAnimation.setToValue(isOn ? Color.GREEN : Color.GRAY);
        animation.play();
    }

    public Label getTrigger() {
        return trigger;
    }
}
