package com.telvozo.components;

import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

/**
 * On/off switch: a rounded track with a round button at its right end when on, left end when off.
 * The caller's click handlers switch it (setOn/setOff); a click on the button stops there, so a
 * handler set on both the switch and its button runs once.
 */
public class SwitchButton extends StackPane {

	private static final String ON_COLOR = "#4caf50";
	private static final String OFF_COLOR = "#9e9e9e";

	private final Rectangle track;
	private final Button button = new Button();
	private boolean state;

	public SwitchButton(double width, double height) {
		track = new Rectangle(width, height);
		// Arcs equal to the height round both ends of the track into half circles.
		track.setArcWidth(height);
		track.setArcHeight(height);
		// The knob is 90% of the track height, so a height of 30 gives a 27-pixel knob. Min, pref
		// and max are all fixed so the StackPane cannot stretch it.
		double knob = height * 0.9;
		button.setMinSize(knob, knob);
		button.setPrefSize(knob, knob);
		button.setMaxSize(knob, knob);
		button.setStyle("-fx-background-radius: " + knob + "; -fx-background-color: white;");
		button.addEventHandler(MouseEvent.MOUSE_CLICKED, Event::consume);
		setPrefSize(width, height);
		setMaxSize(width, height);
		getChildren().addAll(track, button);
		// A new switch starts off: grey, with the knob on the left.
		setOff();
	}

	public void setOn() {
		state = true;
		track.setStyle("-fx-fill: " + ON_COLOR + ";");
		StackPane.setAlignment(button, Pos.CENTER_RIGHT);
	}

	public void setOff() {
		state = false;
		track.setStyle("-fx-fill: " + OFF_COLOR + ";");
		StackPane.setAlignment(button, Pos.CENTER_LEFT);
	}

	public boolean isState() {
		return state;
	}

	public Button getButton() {
		return button;
	}
}
