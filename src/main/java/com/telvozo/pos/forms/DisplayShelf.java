package com.telvozo.pos.forms;

import javafx.scene.control.ScrollBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

/**
 * A row of images: the selected one is shown large in the centre, the others smaller on each
 * side. The scroll bar below, a click on an image or the arrow keys change the selection.
 */
public class DisplayShelf extends Region {

	private static final double SPACING = 110;
	private static final double SIDE_SCALE = 0.6;

	private final ImageView[] items;
	private final ScrollBar scrollBar = new ScrollBar();
	private int centerIndex;

	public DisplayShelf(Image[] images) {
		getStyleClass().add("display-shelf");
		items = new ImageView[images.length];
		for (int i = 0; i < images.length; i++) {
			final int index = i;
			items[i] = new ImageView(images[i]);
			items[i].setPreserveRatio(true);
			items[i].setOnMouseClicked(e -> scrollBar.setValue(index));
		}
		getChildren().addAll(items);
		// With zero images the maximum is 0, so the value stays 0 and layoutChildren skips
		// toFront.
		scrollBar.setMax(Math.max(0, images.length - 1));
		scrollBar.setVisibleAmount(1);
		scrollBar.setUnitIncrement(1);
		scrollBar.setBlockIncrement(1);
		scrollBar.valueProperty().addListener((o, oldValue, newValue) -> {
			// Rounding snaps a fractional dragged value to the nearest image; layout reruns only
			// when that index changes.
			int index = (int) Math.round(newValue.doubleValue());
			if (index != centerIndex) {
				centerIndex = index;
				requestLayout();
			}
		});
		getChildren().add(scrollBar);
		// Without focus the arrow keys never reach the handler below.
		setFocusTraversable(true);
		setOnKeyPressed(e -> {
			switch (e.getCode()) {
			case LEFT:
				scrollBar.decrement();
				break;
			case RIGHT:
				scrollBar.increment();
				break;
			default:
				break;
			}
		});
	}

	@Override
	protected void layoutChildren() {
		double width = getWidth();
		double height = getHeight();
		double barHeight = scrollBar.prefHeight(-1);
		scrollBar.resizeRelocate(10, height - barHeight - 10, width - 20, barHeight);
		// Example: 800 wide, 500 high, with a bar height of 20, gives size min(400, 440) = 400,
		// and side images 240.
		double size = Math.min(width / 2, height - barHeight - 40);
		for (int i = 0; i < items.length; i++) {
			ImageView item = items[i];
			int offset = i - centerIndex;
			double itemSize = offset == 0 ? size : size * SIDE_SCALE;
			item.setFitWidth(itemSize);
			item.setFitHeight(itemSize);
			// With those numbers the centre image starts at x 200, and its right neighbour at 400
			// − 120 + 110 + 80 = 470, overlapping it.
			double x = width / 2 - itemSize / 2 + offset * SPACING + Math.signum(offset) * size * (1 - SIDE_SCALE) / 2;
			item.relocate(x, (height - barHeight - itemSize) / 2);
			item.setOpacity(offset == 0 ? 1 : 0.6);
			item.setVisible(Math.abs(x - width / 2) < width / 2 + itemSize);
		}
		if (items.length > 0) {
			// Puts the centre image above its overlapping neighbours.
			items[centerIndex].toFront();
		}
	}
}
