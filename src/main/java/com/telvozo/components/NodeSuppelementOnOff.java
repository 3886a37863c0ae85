package com.telvozo.components;

import com.telvozo.pos.ticket.SupplementItemInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * An option of the stock screen: its picture, its name and a switch, on while the option is on sale.
 * Built with optionItem(...).image(...).height(...).width(...).build().
 */
public class NodeSuppelementOnOff extends GridPane {

	private SupplementItemInfo optionItem;
	private Image image;
	private double height = 100;
	private double width = 100;
	private SwitchButton mSwitchButton;

	public NodeSuppelementOnOff optionItem(SupplementItemInfo optionItem) {
		this.optionItem = optionItem;
		return this;
	}

	public NodeSuppelementOnOff image(Image image) {
		this.image = image;
		return this;
	}

	public NodeSuppelementOnOff height(double height) {
		this.height = height;
		return this;
	}

	public NodeSuppelementOnOff width(double width) {
		this.width = width;
		return this;
	}

	/**
	 * optionItem must be set before build(). Each call adds another set of nodes.
	 */
	public NodeSuppelementOnOff build() {
		setPrefSize(width, height);
		setAlignment(Pos.CENTER);
		setVgap(4);
		int row = 0;
		// Without an image, the name takes the first row.
		if (image != null) {
			ImageView view = new ImageView(image);
			// The picture fits within 45% of the height and 80% of the width, keeping its ratio.
			view.setFitHeight(height * 0.45);
			view.setFitWidth(width * 0.8);
			view.setPreserveRatio(true);
			add(view, 0, row++);
			GridPane.setHalignment(view, javafx.geometry.HPos.CENTER);
		}
		Label name = new Label(optionItem.getName());
		name.setWrapText(true);
		name.setMaxWidth(width * 0.9);
		add(name, 0, row++);
		GridPane.setHalignment(name, javafx.geometry.HPos.CENTER);
		// Sized from the node width: a width of 100 gives 40 and 20.
		mSwitchButton = new SwitchButton(width * 0.4, width * 0.2);
		// The switch is on while the option is not sold out.
		if (optionItem.isSold_out()) {
			mSwitchButton.setOff();
		} else {
			mSwitchButton.setOn();
		}
		GridPane paneSwitch = new GridPane();
		paneSwitch.setAlignment(Pos.CENTER);
		paneSwitch.add(mSwitchButton, 0, 0);
		add(paneSwitch, 0, row);
		GridPane.setHalignment(paneSwitch, javafx.geometry.HPos.CENTER);
		return this;
	}

	public SupplementItemInfo getOptionItem() {
		return optionItem;
	}

	public SwitchButton getmSwitchButton() {
		return mSwitchButton;
	}
}
