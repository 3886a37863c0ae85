/*
 * Builds one kiosk tile as a JavaFX button, for either a selectable option or an ingredient. The
 * builder-style setters record the data, sizes and images. `build` then reads them once and nests
 * `GridPane`, `FlowPane` and `StackPane` nodes into the button graphic. `buildOption` adds a
 * quantity footer and `buildIngredient` leaves it out. Nodes that callers update later, such as
 * the name label, quantity buttons, price pane and selection overlays, go into the node's
 * properties map under string keys. Every setter must run before `build`, and `option` must be set
 * because `build` dereferences it on every path.
 */
package com.telvozo.components;

import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.IngredientItem;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.ColorUtils;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class PaneOption extends Button {
	/**
	 * Both colors are resolved from `AppLocal` settings once per instance, when the object is
	 * created, and are used only to style the footer controls.
	 */
	private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
	private SupplementItemInfo option;
	private SupplementProduct groupeOption;
	private double heightPane;
	private double widthPane;
	private List<Double> image_option_heights;
	private List<Double> image_option_width;
	private IOptionItem optionItem;
	private static Image image_delete_item;
	private boolean sub_supplement;
	/**
	 * Share of `widthPane` given to the image width when the option has a non-empty path; the
	 * fallback share is 0.57.
	 */
	private double perecent_width_image = 0.7;
	private ProductInfoExt subProduct;
	private ImageView imageOption;
	private boolean isIngredient;
	/**
	 * Default overlay color; `build` replaces it when `colorProduct` is non-empty, then stores it
	 * under "colorProduct" for square non-ingredient images.
	 */
	private String colorProductHex = "#EF8678";
	private String colorProduct;

	public PaneOption groupeOption(SupplementProduct groupeOption) {
		this.groupeOption = groupeOption;
		return this;
	}

	public PaneOption optionItem(IOptionItem optionItem) {
		this.optionItem = optionItem;
		return this;
	}

	public PaneOption option(SupplementItemInfo option) {
		this.option = option;
		return this;
	}

	public PaneOption widthPane(double widthPane) {
		this.widthPane = widthPane;
		return this;
	}

	public PaneOption heightPane(double heightPane) {
		this.heightPane = heightPane;
		return this;
	}

	public PaneOption image_option_heights(List<Double> image_option_heights) {
		this.image_option_heights = image_option_heights;
		return this;
	}

	public PaneOption image_option_width(List<Double> image_option_width) {
		this.image_option_width = image_option_width;
		return this;
	}

	/**
	 * Adds the +/- quantity footer below the main content.
	 */
	public PaneOption buildOption() {
		build(true);
		return this;
	}

	public PaneOption sub_supplement(boolean sub_supplement) {
		this.sub_supplement = sub_supplement;
		return this;
	}

	/**
	 * Same layout as `buildOption` but without the footer, so the main pane keeps the full height.
	 */
	public PaneOption buildIngredient() {
		build(false);
		return this;
	}

	public PaneOption perecent_width_image(double perecent_width_image) {
		this.perecent_width_image = perecent_width_image;
		return this;
	}

	public PaneOption subProduct(ProductInfoExt subProduct) {
		this.subProduct = subProduct;
		return this;
	}

	public PaneOption imageOption(ImageView imageOption) {
		this.imageOption = imageOption;
		return this;
	}

	public PaneOption isIngredient(boolean isIngredient) {
		this.isIngredient = isIngredient;
		return this;
	}

	public PaneOption colorProduct(String colorProduct) {
		this.colorProduct = colorProduct;
		return this;
	}

	/**
	 * Lays out the tile from the current field values and replaces the button graphic; calling it
	 * again overwrites the same property keys.
	 */
	public void build(boolean add_footer_pane) {
		setPrefHeight(heightPane);
		setPrefWidth(widthPane);
		// The display name comes from `optionItem` when one is set, otherwise from `option`, with
		// "Sans " prefixed for ingredients; it is always uppercased.
		String nameOption = optionItem != null ? optionItem.getName().toUpperCase()
				: isIngredient ? "Sans " + option.getName().toUpperCase() : option.getName().toUpperCase();
		// A price line is appended only for non-ingredients whose order price is non-zero, so the
		// name label may hold two lines.
		if (nameOption != null && !isIngredient && option.getPrice_order() != 0) {
			nameOption = nameOption + "\n" + Formats.CURRENCY.formatValue(option.getPrice_order());
		}
		boolean existImage = false;
		// `heightImage` is used only in horizontal mode and `widthImage` otherwise. For example,
		// with `widthPane` 200 and a path set, the width is 200 × 0.7 = 140; without a path it is
		// 114.
		double heightImage = heightPane * 0.7;
		double widthImage = option.getPath() != null && !option.getPath().isEmpty() ? widthPane * perecent_width_image
				: widthPane * 0.57;
		GridPane paneName = new GridPane();
		paneName.setHgap(5);
		paneName.setVgap(5);
		paneName.setPrefHeight(heightPane);
		paneName.setPrefWidth(widthPane);
		Image image_option = optionItem != null ? optionItem.getImage() : null;
		Label labelImage = null;
		int index_row = 0;
		// Shares of `paneName` height: the footer takes 0.08 from both, and an image takes another
		// 0.6 from the name. With both, the name gets 0.32 and the main pane 0.92.
		double prencent_height_name = 1;
		double prencent_pane_main = 1;
		GridPane pane_footer = null;
		if (add_footer_pane) {
			// ajouter le bouton plus et moins
			Label labelQtt = new Label();
			pane_footer = new GridPane();
			pane_footer.setHgap(5);
			pane_footer.setVgap(5);
			// The footer is 8% of the tile height and is split 30/40/30 across the -, quantity
			// label and + controls.
			pane_footer.setPrefHeight(paneName.getPrefHeight() * 0.08);
			pane_footer.setPrefWidth(paneName.getPrefWidth());
			labelQtt.setPrefHeight(pane_footer.getPrefHeight());
			ButtonBoxOption increaseQtt = new ButtonBoxOption(groupeOption, option, pane_footer.getPrefWidth() * 0.30,
					pane_footer.getPrefHeight(), "+", this);
			ButtonBoxOption decreaseQtt = new ButtonBoxOption(groupeOption, option, pane_footer.getPrefWidth() * 0.30,
					pane_footer.getPrefHeight(), "-", this);
			labelQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.4);
			labelQtt.setAlignment(Pos.CENTER);
			pane_footer.add(decreaseQtt, 0, 0);
			pane_footer.add(labelQtt, 1, 0);
			pane_footer.add(increaseQtt, 2, 0);
			pane_footer.setAlignment(Pos.CENTER);
			increaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: " + text_color_borne_hex
					+ "; -fx-background-color: #ffffff;" + "-fx-border-color: " + color_hex + "; -fx-font-size: 18px;");
			decreaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: " + text_color_borne_hex
					+ "; -fx-background-color: #ffffff;" + "-fx-border-color: " + color_hex + "; -fx-font-size: 18px;");
			labelQtt.setStyle("-fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
					+ "-fx-border-color: " + color_hex + "; -fx-font-size: 14px;");
			// Callers fetch these by key to update the quantity text and handle the buttons; only
			// the footer path puts them.
			getProperties().put("footer_pane", pane_footer);
			getProperties().put("increaseQtt", increaseQtt);
			getProperties().put("decreaseQtt", decreaseQtt);
			getProperties().put("labelQtt", labelQtt);
			prencent_height_name -= 0.08;
			prencent_pane_main -= 0.08;
		}
		// A supplied `ImageView` takes precedence over the `optionItem` image, and its current
		// local bounds fix the label size, so its fit size must already be applied.
		if (imageOption != null) {
			labelImage = new Label();
			labelImage.setAlignment(Pos.CENTER);
			labelImage.setGraphic(imageOption);
			labelImage.setPrefHeight(imageOption.getBoundsInLocal().getHeight());
			labelImage.setPrefWidth(imageOption.getBoundsInLocal().getWidth());
			getProperties().put("image", labelImage);
			existImage = true;
			prencent_height_name -= 0.6;

		} else if (image_option != null) {
			ImageView iv2 = new ImageView();
			iv2.setImage(image_option);
			// Horizontal kiosks fit by height, others by width; preserving the ratio scales the
			// other side to match.
			if (AppLocal.type_borne.equals("horizontal")) {
				iv2.setFitHeight(heightImage);
			} else {
				iv2.setFitWidth(widthImage);
			}
			iv2.setPreserveRatio(true);
			iv2.setSmooth(true);
			iv2.setCache(true);
			labelImage = new Label();
			labelImage.setAlignment(Pos.CENTER);
			labelImage.setGraphic(iv2);
			// Read after fitting, so the bounds give the scaled image size.
			labelImage.setPrefHeight(iv2.getBoundsInLocal().getHeight());
			labelImage.setPrefWidth(iv2.getBoundsInLocal().getWidth());
			getProperties().put("image", labelImage);
			// The measured size is appended to caller-owned lists, so several tiles can share them
			// to compare sizes.
			if (image_option_heights != null) {
				image_option_heights.add(iv2.getBoundsInLocal().getHeight());
			}
			if (image_option_width != null) {
				image_option_width.add(iv2.getBoundsInLocal().getWidth());
			}
			existImage = true;
			prencent_height_name -= 0.6;

		}
		FlowPane paneMain = new FlowPane();
		paneMain.setAlignment(Pos.CENTER);
		paneMain.setPrefHeight(paneName.getPrefHeight() * prencent_pane_main);
		paneMain.setPrefWidth(paneName.getPrefWidth());
		if (labelImage != null) {
			// A square image label, equal preferred width and height, gets a grey circular
			// background.
			if (labelImage.getPrefHeight() == labelImage.getPrefWidth()) {
				labelImage.setStyle("-fx-background-color: #e6e6e6;  -fx-background-radius: 50%;");
			}
			double height_pane_image = labelImage != null ? labelImage.getPrefHeight() : getPrefHeight() * 0.6;
			// Ingredient tiles stack an empty `ImageView` over the image, exposed as
			// "image_select_ingredient" for a selection mark.
			if ((optionItem == null && isIngredient) || (optionItem != null && optionItem instanceof IngredientItem)) {

				StackPane stack_pane = new StackPane();
				stack_pane.setPrefHeight(height_pane_image);
				stack_pane.setPrefWidth(getPrefWidth());
				GridPane paneImage = new GridPane();
				paneImage.setPrefHeight(height_pane_image);
				paneImage.setPrefWidth(getPrefWidth());
				ImageView image_select_ingredient = new ImageView();
				paneImage.setAlignment(Pos.CENTER);
				paneImage.add(image_select_ingredient, 0, 0);
				stack_pane.getChildren().add(labelImage);
				stack_pane.getChildren().add(paneImage);
				getProperties().put("image_select_ingredient", image_select_ingredient);
				paneMain.getChildren().add(stack_pane);
			} else {
				if (colorProduct != null && !colorProduct.isEmpty()) {
					colorProductHex = ColorUtils.getColor(colorProduct);
				}
				// Square non-ingredient images get an empty overlay label, "imageSelected";
				// non-square images are added without an overlay.
				if (labelImage.getPrefHeight() == labelImage.getPrefWidth()) {
					StackPane stackPane = new StackPane();
					Label imageSelected = new Label();
					stackPane.setPrefHeight(labelImage.getPrefHeight());
					stackPane.setPrefWidth(labelImage.getPrefWidth());
					imageSelected.setPrefHeight(labelImage.getPrefHeight());
					imageSelected.setPrefWidth(labelImage.getPrefWidth());
					stackPane.getChildren().add(labelImage);
					stackPane.getChildren().add(imageSelected);
					getProperties().put("imageSelected", imageSelected);
					getProperties().put("colorProduct", colorProductHex);
					paneMain.getChildren().add(stackPane);
				} else {
					paneMain.getChildren().add(labelImage);
				}
			}

		}
		// The font is 9pt when the name text, including any appended price line, exceeds 16
		// characters, and 11pt otherwise.
		if (!option.isHide_name_in_borne()) {
			Label nameCategory = new Label(nameOption);
			int size_option = nameOption != null && nameOption.length() > 16 ? 9 : 11;
			nameCategory
					.setStyle("-fx-font-size: " + size_option + "pt; -fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS
							+ ";");
			nameCategory.setAlignment(Pos.CENTER);
			nameCategory.setWrapText(true);
			nameCategory.setPrefHeight(paneName.getPrefHeight() * prencent_height_name);
			nameCategory.setPrefWidth(paneName.getPrefWidth());
			paneMain.getChildren().add(nameCategory);
			getProperties().put("label", nameCategory);
		}
		// Option tiles, as opposed to ingredients, wrap the main pane in a stack with a
		// top-centered price pane layered over it.
		if ((optionItem == null && !isIngredient)
				|| (optionItem != null && (optionItem instanceof OptionItem))) {
			StackPane stack_pane = new StackPane();
			stack_pane.setPrefHeight(getPrefHeight());
			stack_pane.setPrefWidth(getPrefWidth());
			GridPane panePrice = new GridPane();
			panePrice.setPrefHeight(paneMain.getPrefHeight());
			panePrice.setPrefWidth(paneMain.getPrefWidth());
			panePrice.setAlignment(Pos.TOP_CENTER);
			Label labelPrice = new Label();
			// Sized at 20% of the price pane height and 30% of its width; it is stored under
			// "labelPrice" but not added to `panePrice` here.
			labelPrice.setPrefHeight(panePrice.getPrefHeight() * 0.2);
			labelPrice.setPrefWidth(panePrice.getPrefWidth() * 0.3);
			labelPrice.setStyle("-fx-font-size: 11pt; -fx-font-weight: bold;");
			stack_pane.getChildren().add(paneMain);
			stack_pane.getChildren().add(panePrice);
			getProperties().put("panePrice", panePrice);
			getProperties().put("labelPrice", labelPrice);
			paneName.add(stack_pane, 0, 0);
		} else
			paneName.add(paneMain, 0, 0);
		// The footer occupies row 1 beneath the main content in row 0.
		if (add_footer_pane) {
			paneName.add(pane_footer, 0, 1);
		}
		getProperties().put("paneMain", paneMain);
		// The main pane is made transparent except for ingredient tiles and sub-supplements, which
		// keep their default background.
		if (!((optionItem == null && isIngredient) || (optionItem != null && optionItem instanceof IngredientItem) || sub_supplement))
			paneMain.setStyle("-fx-background-color:  transparent; ");
		setGraphic(paneName);
		// A transparent button background leaves only the built graphic visible.
		setStyle("-fx-background-color:  transparent;");
	}

	/**
	 * Returns the group set through `groupeOption`.
	 */
	public SupplementProduct getmSupplementProduct() {
		return groupeOption;
	}

	/**
	 * Returns the `option` data, not the `optionItem` field.
	 */
	public SupplementItemInfo getOptionItem() {
		return option;
	}

	public ProductInfoExt getSubProduct() {
		return subProduct;
	}

	public void setSubProduct(ProductInfoExt subProduct) {
		this.subProduct = subProduct;
	}

}
