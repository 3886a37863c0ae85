package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

/**
 * Point of a statistics line chart: on hover or click it grows and shows its slot and value; on exit
 * it goes back to its size.
 */
public class EventMouseChartLine implements EventHandler<MouseEvent> {

	private final Node node;
	private final Tooltip tooltip;

	public EventMouseChartLine(Node node, String xValue, Number yValue, String title) {
		this.node = node;
		// A given title replaces the value: x "12h" with title "Lunch" shows "12h : Lunch", and
		// without a title it shows "12h : 42".
		this.tooltip = new Tooltip(xValue + " : " + (title != null ? title : String.valueOf(yValue)));
	}

	@Override
	public void handle(MouseEvent event) {
		// Exit restores the normal size and hides the tooltip.
		if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
			node.setScaleX(1);
			node.setScaleY(1);
			tooltip.hide();
		} else {
			// Any other event, hover or click, enlarges the point by half.
			node.setScaleX(1.5);
			node.setScaleY(1.5);
			// Shown only once, and only when the point is in a scene, since screen coordinates
			// need one.
			if (!tooltip.isShowing() && node.getScene() != null) {
				Bounds b = node.localToScreen(node.getBoundsInLocal());
				// 4 px right of the point and 24 px above its top.
				tooltip.show(node, b.getMaxX() + 4, b.getMinY() - 24);
			}
		}
	}
}
