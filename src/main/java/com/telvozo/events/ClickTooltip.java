package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

/**
 * Tooltip of a label shown on hover or click (touch screens have no hover) and hidden on exit. The
 * title, when given, heads the text; delay is how long (ms) the tooltip stays, 0 for as long as the
 * pointer is on the label.
 */
public class ClickTooltip implements EventHandler<MouseEvent> {

	private final Label label;
	private final Tooltip tooltip;

	public ClickTooltip(Label label, String title, int delay, String text) {
		this.label = label;
		// A null or empty title gives the text alone; otherwise the title is the first line.
		this.tooltip = new Tooltip(title == null || title.isEmpty() ? text : title + "\n" + text);
		this.tooltip.setWrapText(true);
		// Long text wraps onto lines no wider than 400.
		this.tooltip.setMaxWidth(400);
		// A delay of zero or less leaves the tooltip's default show duration.
		if (delay > 0) {
			this.tooltip.setShowDuration(Duration.millis(delay));
		}
	}

	@Override
	public void handle(MouseEvent event) {
		if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
			tooltip.hide();
		} else if (!tooltip.isShowing() && label.getScene() != null) {
			Bounds b = label.localToScreen(label.getBoundsInLocal());
			// Placed 4 px below the label's bottom-left corner.
			tooltip.show(label, b.getMinX(), b.getMaxY() + 4);
		}
	}
}
