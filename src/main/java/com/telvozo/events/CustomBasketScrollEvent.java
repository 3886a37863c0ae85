package com.telvozo.events;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.input.ScrollEvent;

/**
 * Turns a drag on a list cell into a scroll of its list: the scroll event is fired at the dragged
 * node and bubbles up to the list, which moves by the dragged distance.
 */
public class CustomBasketScrollEvent {

	/**
	 * diff becomes the horizontal delta; nothing is fired for a diff of zero.
	 */
	public void fireHorizentalScroll(int diff, CustomListCategory cell, EventTarget target) {
		fire(target, diff, 0);
	}

	/**
	 * diff becomes the vertical delta; nothing is fired for a diff of zero.
	 */
	public void fireVerticalScroll(int diff, CustomCatalogCategories cell, EventTarget target) {
		fire(target, 0, diff);
	}

	private static void fire(EventTarget target, double deltaX, double deltaY) {
		// No target or no movement means no event.
		if (target == null || (deltaX == 0 && deltaY == 0)) {
			return;
		}
		// Marked as direct, with no inertia. Text units NONE make handlers use the pixel deltas;
		// the position is 0,0 and there is no pick result.
		ScrollEvent scroll = new ScrollEvent(ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false, true, false,
				deltaX, deltaY, deltaX, deltaY, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
				ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null);
		Event.fireEvent(target, scroll);
	}
}
