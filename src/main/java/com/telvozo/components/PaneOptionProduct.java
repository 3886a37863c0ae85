/*
 * A JavaFX label that shows a product option image with an "X<n>" quantity badge at the
 * bottom-left. The setters store values and `build` stacks the image under a grid holding the
 * badge. `imageOption` must be set before `build`, because `build` adds it to the stack directly.
 */
package com.telvozo.components;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class PaneOptionProduct extends Label {
	private double widthPane;

	private ImageView imageOption;
	private int quantity;

	private double heightPane;

	public PaneOptionProduct quantity(int quantity) {
		this.quantity = quantity;
		return this;
	}

	public PaneOptionProduct widthPane(double widthPane) {
		this.widthPane = widthPane;
		return this;
	}

	public PaneOptionProduct imageOption(ImageView imageOption) {
		this.imageOption = imageOption;
		return this;
	}

	public PaneOptionProduct heightPane(double heightPane) {
		this.heightPane = heightPane;
		return this;
	}

	public PaneOptionProduct build() {
		StackPane stackPane = new StackPane();
		this.setPrefWidth(widthPane);
		this.setPrefHeight(heightPane);
		stackPane.setPrefHeight(heightPane);
		// Inner panes use 90% of `widthPane`.
		stackPane.setPrefWidth(widthPane * 0.9);
		
		GridPane paneQuantity = new GridPane();
		paneQuantity.setPrefWidth(widthPane * 0.9);
		paneQuantity.setPrefHeight(heightPane);
		paneQuantity.setAlignment(Pos.BOTTOM_LEFT);
		// No badge is shown for a quantity of 1 or less, including the default 0.
		if (quantity > 1) {
			Label labelQuantity = new Label();
			labelQuantity.setPrefHeight(heightPane * 0.3);
			labelQuantity.setPrefWidth(widthPane * 0.5);
			labelQuantity.setText("X" + quantity);
			labelQuantity.getStyleClass().add("padding_left_10");
			paneQuantity.add(labelQuantity, 0, 0);
		}
		stackPane.getChildren().add(imageOption);
		stackPane.getChildren().add(paneQuantity);
		stackPane.setStyle("-fx-background-color:  transparent");
		this.setPrefWidth(widthPane);
		this.setGraphic(stackPane);
		// The last width call wins, so the preferred width ends as `heightPane` × 1.05; for
		// example, a height of 100 gives a width of 105.
		this.setPrefWidth(heightPane * 1.05);
		return this;
	}

}
