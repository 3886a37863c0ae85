/*
 * Builds the JavaFX content of kiosk ordering buttons: category and product tiles made of
 * GridPanes holding an image, a name, an optional description and a price, plus the grids of
 * option items and dish items shown for a selected group. The pane builders size each part as a
 * fraction of the button's preferred size, so that size must be set before they run, and they
 * append each fitted image size to the shared height and width lists. The two loaders empty their
 * lists, call the deselect and select helpers, build one button per item, then use the recorded
 * image sizes to widen (horizontal kiosk) or heighten (other layouts) every button before passing
 * the list to showItems. The chosen options in listChoiceSupplement decide each option button's
 * label, stored price and highlight style.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

public class CatalogueController {

    /**
     * Resolves image paths relative to the image folder; it must be set before createPaneCategory
     * meets a category with a path.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * Inline style colours: color_hex fills selected buttons and price backgrounds, fond_color_hex
     * is the text colour drawn on them.
     */
    private String color_hex, fond_color_hex;
    /**
     * Fitted image sizes gathered while option, product and dish buttons are built; the loaders
     * read them to resize every button in a grid to one common size.
     */
    private List<Double> image_option_heights;
    private List<Double> image_products_height;
    private List<Double> image_plats_height;
    private List<Double> image_option_width;
    private List<Double> image_products_width;
    private List<Double> image_plats_width;
    /**
     * Fitted sizes of top-level category images, filled by createPaneCategory when sub_category is
     * false.
     */
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;

    /**
     * Buttons of the current option grid and dish grid; each loader clears and refills its own
     * list before calling showItems.
     */
    private List<Button> buttonItems;
    private List<Button> buttonPlats;
    /**
     * Option buttons that match a chosen option, keyed by option item id.
     */
    private HashMap<Integer, Button> buttonOptions;
    /**
     * Group and dish selector buttons keyed by id; the loaders look up the clicked group here to
     * highlight it.
     */
    private HashMap<Integer, Button> goButtons, platButtons;
    private ButtonBoxIngredients btnGIngredient;
    /**
     * Rows and columns of the option grid; loadItemOption divides the item area height and screen
     * width by them, so both must be non-zero.
     */
    private int MAX_LINE_OPTION, MAX_COLUMN_OPTION;
    private int price_position;
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Maps price_position to the alignment used for the price badge over a product image.
     */
    private HashMap<Integer, Pos> price_positions;
    /**
     * dimension_fixed equal to "longueur" makes top-level category images fit by height instead of
     * width.
     */
    private String dimension_fixed, bg_color_items_hex, text_color_items_hex;

    private void createPaneCategory(Button button, CategoryInfo category, boolean sub_category) {
        //On recherche l'image dans le Filer
        File image = null;
        //On cree un GridPane pour la category
        GridPane paneCategory = new GridPane();
        // The tile takes the button's preferred size, so that size must be set before this call;
        // all parts below are fractions of it.
        paneCategory.setPrefHeight(button.getPrefHeight());
        paneCategory.setPrefWidth(button.getPrefWidth());
        paneCategory.setAlignment(Pos.CENTER);
        //On cree un GridPane pour le nom de la category
        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefWidth(button.getPrefWidth());
        Label nameCategory = new Label(category.getName().toUpperCase());
        nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("bg_radius_5");
        nameCategory.setStyle("-fx-text-fill: " + text_color_items_hex + "; -fx-font-size : 16pt; -fx-font-family : Consolas; "
                + "-fx-font-weight: bold; -fx-background-color: " + bg_color_items_hex + ";");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setTextAlignment(TextAlignment.CENTER);
        nameCategory.setWrapText(true);
        // The name label spans 70% of the tile width, e.g. 140 px on a 200 px tile, and wraps
        // longer names.
        nameCategory.setPrefWidth(paneCategory.getPrefWidth() * (double) 0.7);
        // Without a path no file is looked up and the text-only layout below is used.
        if (category.getPath() != null) {
            image = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
        }
        if (image != null && image.exists()) {
            // Image box is 80% of the width and 75% of the height; on a 200x150 tile that is 160
            // px wide or 112.5 px high.
            double widthImage = paneCategory.getPrefWidth() * (double) 0.8;
            double heightImage = paneCategory.getPrefHeight() * (double) 0.75;
            Image image_category = new Image(image.toURI().toString());
            ImageView image_back = new ImageView();
            // Set the Image to ImageView
            image_back.setImage(image_category);
            // Sub-categories fit by height only on a horizontal kiosk; top-level categories also
            // fit by height when dimension_fixed is "longueur", otherwise by width.
            if (sub_category) {
                if (AppLocal.type_borne.equals("horizontal")) {
                    image_back.setFitHeight(heightImage);
                } else {
                    image_back.setFitWidth(widthImage);
                }
            } else {
                if (AppLocal.type_borne.equals("horizontal") || dimension_fixed.equals("longueur")) {
                    image_back.setFitHeight(heightImage);
                } else {
                    image_back.setFitWidth(widthImage);
                }
            }
            // Keeping the ratio means only one fit value is set and the other side follows; a
            // 400x200 image fitted to 160 px wide ends up 160x80.
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(image_back);
            // Image row takes 75% of the height and the name row the remaining 25%, e.g. 112.5 and
            // 37.5 on a 150 px tile.
            nameCategory.setPrefHeight(paneCategory.getPrefHeight() * (double) 0.25);
            paneName.setPrefHeight(paneCategory.getPrefHeight() * (double) 0.25);
            labelImage.setPrefHeight(paneCategory.getPrefHeight() * (double) 0.75);
            labelImage.setPrefWidth(paneCategory.getPrefWidth());
            paneCategory.add(labelImage, 0, 0);
            // The name row is added only when the hide flag for this level (category or
            // sub-category) is off; the image still sits in row 0 either way.
            if ((!sub_category && !AppLocal.HIDE_NAME_CATEGORIES) || (sub_category && !AppLocal.HIDE_NAME_SUB_CATEGORIES)) {
                paneName.add(nameCategory, 0, 0);
                paneCategory.add(paneName, 0, 1);
            }
            // The fitted size read from the local bounds is recorded: sub-categories go into the
            // product lists, top-level categories into the category lists.
            if (sub_category) {
                image_products_height.add(image_back.getBoundsInLocal().getHeight());
                image_products_width.add(image_back.getBoundsInLocal().getWidth());
            } else {
                image_categories_height.add(image_back.getBoundsInLocal().getHeight());
                image_categories_width.add(image_back.getBoundsInLocal().getWidth());
            }
        } else {
            // With no image file the name alone sits in row 0, with 30% of the tile height.
            paneName.setPrefHeight(paneCategory.getPrefHeight() * (double) 0.3);
            nameCategory.setPrefHeight(paneCategory.getPrefHeight() * (double) 0.3);
            paneName.add(nameCategory, 0, 0);
            paneCategory.add(paneName, 0, 0);
        }
        button.setGraphic(paneCategory);
    }

    private void createPaneProduct(Button btnProduct, ProductInfoExt product) {
        boolean existImage = false;
        GridPane paneProduct = new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());
        paneProduct.setAlignment(Pos.CENTER);
        GridPane paneName = new GridPane();
        paneName.setPrefWidth(btnProduct.getPrefWidth());
        paneName.setAlignment(Pos.CENTER);
        // Default name row height is 25% of the button; the branches below reassign image and name
        // heights depending on whether a description exists.
        double heightImage = 0, heightName = btnProduct.getPrefHeight() * (double) 0.25, heightDescription = 0;
        Label label_description = null;
        if (product.getDescription() != null && !product.getDescription().isEmpty()) {
            // With a description the image gets 60% and the description 25% (70% and 30% when
            // product names are hidden), while the name shrinks to 15%; on a 100 px button with
            // names shown that gives 60, 15 and 25.
            heightImage = AppLocal.HIDE_NAME_PRODUCTS ? btnProduct.getPrefHeight() * (double) 0.7 : btnProduct.getPrefHeight() * (double) 0.6;
            heightName = btnProduct.getPrefHeight() * (double) 0.15;
            heightDescription = AppLocal.HIDE_NAME_PRODUCTS ? btnProduct.getPrefHeight() * (double) 0.3 : btnProduct.getPrefHeight() * (double) 0.25;
            label_description = new Label(product.getDescription());
            label_description.setWrapText(true);
            label_description.setAlignment(Pos.CENTER);
        } else {
            // Without a description the image fills the whole button when names are hidden, else
            // 75% of it, leaving 25% for the name.
            heightImage = AppLocal.HIDE_NAME_PRODUCTS ? btnProduct.getPrefHeight() : btnProduct.getPrefHeight() * (double) 0.75;
        }
        double widthImage = btnProduct.getPrefWidth() * 0.8d;
        //On cree un Label pour le prix de vente du bouton
        Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
        // Price text is 12pt on a horizontal kiosk and 16pt otherwise; the badge background is
        // transparent when HIDE_BACKGROUND_PRICE is set.
        String size_price = AppLocal.type_borne.equals("horizontal") ? "12pt" : "16pt";
        if (AppLocal.HIDE_BACKGROUND_PRICE) {
            priceProduct.setStyle("-fx-font-size: " + size_price + "; -fx-text-fill: " + fond_color_hex + "; -fx-border-color: transparent; -fx-background-color: transparent;");
        } else {
            priceProduct.setStyle("-fx-font-size: " + size_price + "; -fx-text-fill: " + fond_color_hex + "; -fx-border-color: " + color_hex + "; -fx-background-color: " + color_hex + ";");
        }
        priceProduct.setAlignment(Pos.CENTER);
        // Badge size follows the image box: 40% of its width and 20% of its height, e.g. 64x12 for
        // a 160 px wide, 60 px high image.
        priceProduct.setPrefWidth(widthImage * (double) 0.4);
        priceProduct.setPrefHeight(heightImage * (double) 0.2);
        //On cree un label pour le nom du produit
        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth() * (double) 0.7);
        nameProduct.setStyle("-fx-text-fill: " + text_color_items_hex + "; -fx-font-size : 14pt; -fx-font-family : Consolas; -fx-font-weight: bold; -fx-background-color: " + bg_color_items_hex + ";");
        nameProduct.setWrapText(true);
        nameProduct.getStyleClass().add("bg_radius_5");
        // A null image sends the product down the text-only layout further down.
        Image image_product = getImageProduct(product);
        if (image_product != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            // Horizontal kiosks fit the image to the computed height, others to 80% of the button
            // width.
            if (AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitHeight(heightImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            labelImage.setPrefHeight(heightImage);
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
            nameProduct.setPrefHeight(heightName);
            paneName.setPrefHeight(heightName);
            // The price pane is stacked over the image label with the same size, so the badge
            // floats on the image at the chosen position.
            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(labelImage.getPrefWidth());
            panePrice.setPrefHeight(labelImage.getPrefHeight());
            panePrice.setAlignment(price_positions.get(price_position));
            GridPane pane_bottom_price = new GridPane();
            // The inner price row takes the fitted image width rather than the button width, so
            // the badge aligns with the picture's own edges.
            pane_bottom_price.setPrefWidth(iv2.getBoundsInLocal().getWidth());
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * (double) 0.2);
            pane_bottom_price.setAlignment(price_positions.get(price_position));
            pane_bottom_price.add(priceProduct, 0, 0);
            panePrice.add(pane_bottom_price, 0, 0);
            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(labelImage.getPrefWidth());
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
            stackPane.getChildren().add(panePrice);

            // j counts the next free row, so the description lands right under the name, or
            // directly under the image when names are hidden.
            int j = 0;
            paneProduct.add(stackPane, 0, j++);
            if (!AppLocal.HIDE_NAME_PRODUCTS) {
                paneName.add(nameProduct, 0, 0);
                paneProduct.add(paneName, 0, j++);
            }
            if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                label_description.setPrefHeight(heightDescription);
                label_description.setPrefWidth(btnProduct.getPrefWidth());
                paneProduct.add(label_description, 0, j);
            }
            // Fitted image size is recorded for the product grid sizing.
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            image_products_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;
        }
        // Text-only layout: the name, then the description if any, then the price in its own row
        // at 10% of the button height.
        if (!existImage) {
            paneName.add(nameProduct, 0, 0);
            GridPane panePrice = new GridPane();
            panePrice.setPrefHeight(btnProduct.getPrefHeight() * (double) 0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0, 0);
            if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                // With a description the name pane gets 40% (the label half of that) and the
                // description 50%; without one the name pane gets 90% and its label 40% of that.
                paneName.setPrefHeight(btnProduct.getPrefHeight() * (double) 0.4);
                nameProduct.setPrefHeight(paneName.getPrefHeight() * 0.5d);
                label_description.setPrefHeight(btnProduct.getPrefHeight() * (double) 0.5);
                label_description.setPrefWidth(btnProduct.getPrefWidth());
                paneProduct.add(paneName, 0, 0);
                paneProduct.add(label_description, 0, 1);
                paneProduct.add(panePrice, 0, 2);
            } else {
                paneName.setPrefHeight(btnProduct.getPrefHeight() * (double) 0.9);
                nameProduct.setPrefHeight(paneName.getPrefHeight() * 0.4d);
                paneProduct.add(paneName, 0, 0);
                paneProduct.add(panePrice, 0, 1);
            }
        }
        // A sold-out product keeps its layout but disabled, with a sold-out image at 80% of the
        // button size stacked on top; only the inner pane is disabled here, not btnProduct.
        if (product.isSold_out()) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(btnProduct.getPrefHeight());
            stack_pane.setPrefWidth(btnProduct.getPrefWidth());
            stack_pane.getChildren().add(paneProduct);
            paneProduct.setDisable(true);
            ImageView imageView = getImageProductSoldOut(btnProduct.getPrefHeight() * 0.8d, btnProduct.getPrefWidth() * 0.8d);
            stack_pane.getChildren().add(imageView);
            btnProduct.setGraphic(stack_pane);
        } else {
            btnProduct.setGraphic(paneProduct);
        }
    }

    /**
     * Totals the quantities of chosen options that belong to this group: each chosen entry whose
     * supplement id matches any item of the group adds its count, e.g. counts 2 and 1 give 3.
     */
    private int sizeOptions(SupplementProduct option) {
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                for (SupplementItemInfo supplement : option.getItems()) {
                    if (optionItem.getSupplement() == supplement.getiD()) {
                        size += optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return size;
    }

    /**
     * Clears prior highlights, highlights this group's button, then rebuilds and lays out one
     * button per option item.
     */
    private void loadItemOption(SupplementProduct option) throws BasicException {
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_option = isFirst_GOptions(option);
        selectButton(goButtons.get(option.getiD()), first_option);
        buttonItems.clear();
        int size = option.getItems().size();
        // The grid rows and columns are chosen from the item count before the cell size is
        // computed from them.
        setNumberLineColumn(size);
        // Cell size splits the item area height by rows and the screen width by columns, e.g. 900
        // / 3 = 300 high and 1080 / 4 = 270 wide.
        double height_option = getHeight_itemsOptions() / MAX_LINE_OPTION;
        double width_option = ((double) AppVarUtils.getScreenDimension().getWidth() / (double) MAX_COLUMN_OPTION);
        // Emptied before the loop; the resize step below runs only when these lists are non-empty
        // afterwards.
        image_option_heights.clear();
        image_option_width.clear();
        for (SupplementItemInfo optionItem : option.getItems()) {
            ButtonBoxOption btnItemOption = new ButtonBoxOption(option, optionItem, width_option, height_option);
            btnItemOption.setWrapText(true);
            // A failing image load is logged and the button is kept without it.
            try {
                addImage(btnItemOption, optionItem, false);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            String name_option = "";
            // A non-negative result is the index of this item in the chosen list, looked up again
            // to read that entry.
            if (existOption(optionItem) != -1) {
                OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                if (item != null) {
                    // Chosen items show their quantity, e.g. "2 X " before the upper-cased name,
                    // and store the price of the chosen entry.
                    name_option += item.getNumberOption() + " X " + optionItem.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", item.getPrice());
                    // "Offert" is added when the item normally costs something but the chosen
                    // entry carries a price of zero or less.
                    if (optionItem.getPrice_order() > 0.0 && item.getPrice() <= 0.0) {
                        name_option += "\n Offert";
                    }
                    if (btnItemOption.getProperties().get("label") != null) {
                        ((Label) btnItemOption.getProperties().get("label")).setStyle("-fx-text-fill: " + fond_color_hex + ";");
                    }
                }
                // Chosen buttons get the highlight colours inline and are kept in buttonOptions
                // under the item id.
                btnItemOption.setStyle("-fx-background-color: " + color_hex + ";  -fx-text-fill: " + fond_color_hex + ";");
                buttonOptions.put(optionItem.getiD(), btnItemOption);
            } else {
                // Items not chosen show the plain name, store the item's order price and use the
                // default cell style with black label text.
                name_option = optionItem.getName().toUpperCase();
                btnItemOption.getProperties().put("price", optionItem.getPrice_order());
                btnItemOption.getStyleClass().add("cell_borne");
                if (btnItemOption.getProperties().get("label") != null) {
                    ((Label) btnItemOption.getProperties().get("label")).setStyle("-fx-text-fill: #000000;");
                }
            }
            // The "name" and "price" properties are what the button carries besides its graphic.
            btnItemOption.getProperties().put("name", name_option);
            btnItemOption.setOnAction(mEventHandlerOptionAction);
            buttonItems.add(btnItemOption);
        }
        // Prices are refreshed only after every button of the group exists.
        reloadPriceOptions(option);
        double height_button = height_option;
        double width_button = width_option;
        // Buttons are resized so the largest recorded image takes 70% of the size, never below the
        // minimum; e.g. 189 / 0.7 = 270.
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_option_width.size() > 0) {
                    // Horizontal: every button and its label and image get the same width, so
                    // columns line up.
                    width_button = grand_height(image_option_width) / 0.7d;
                    width_button = width_button < getMinWidthOption() ? getMinWidthOption() : width_button;
                    for (Button buttonItem : buttonItems) {
                        buttonItem.setPrefWidth(width_button);
                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setPrefWidth(width_button);
                        }
                        if (buttonItem.getProperties().get("image") != null) {
                            ((Label) buttonItem.getProperties().get("image")).setPrefWidth(width_button);
                        }
                    }
                }
            } else {
                if (image_option_heights.size() > 0) {
                    // Other layouts: every button gets the same height, split 30% for the label
                    // and 70% for the image.
                    height_button = grand_height(image_option_heights) / 0.7d;
                    height_button = height_button < getMinHeightOption() ? getMinHeightOption() : height_button;
                    for (Button buttonItem : buttonItems) {
                        buttonItem.setPrefHeight(height_button);
                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3d);
                        }
                        if (buttonItem.getProperties().get("image") != null) {
                            ((Label) buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7d);
                        }
                    }

                }
            }
        }
        // The grid is shown with the possibly adjusted size; if no image sizes were recorded the
        // computed cell size is used unchanged.
        showItems(buttonItems, height_button, width_button);
    }

    /**
     * Same flow as loadItemOption for the items of a dish: highlight its button, build one button
     * per product, resize and show.
     */
    private void loadItemPlat(CarteOrderInfo plat) throws BasicException {
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_plat = isFirst_Plat(plat);
        selectButton(platButtons.get(plat.getId()), first_plat);

        // Item height is 80% of the item area on a horizontal kiosk, half of it otherwise; width
        // is a fifth of the screen, e.g. 216 px on 1080.
        double height_plat = AppLocal.type_borne.equals("horizontal") ? getHeight_itemsOptions() * 0.8d : getHeight_itemsOptions() / 2.0;
        double width_plat = ((double) AppVarUtils.getScreenDimension().getWidth() / (double) 5);
        buttonPlats.clear();
        image_plats_height.clear();
        image_plats_width.clear();
        int size = plat.getItems().size();

        // Outside horizontal mode the grid grows with the item count: up to 6 gives 2x3, up to 9
        // gives 3x3, up to 12 gives 3x4, more gives 4x5; e.g. 7 items give 3x3.
        if (!AppLocal.type_borne.equals("horizontal")) {
            if (size <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else if (size <= 9) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 3;
            } else if (size <= 12) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 4;
            } else {
                MAX_LINE_OPTION = 4;
                MAX_COLUMN_OPTION = 5;
            }
        }
        for (ProductInfoExt item : plat.getItems()) {
            String nameItem = item.getName();
            if (item.getPriceSell() > 0) {
                nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
            }
            ButtonBoxItem btnItem = new ButtonBoxItem(item, plat, width_plat, height_plat);
            try {
                addImagePlat(btnItem, item);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            // Products already chosen for this dish get the selected style and the highlight
            // colour.
            if (existItem(item, plat) != -1) {
                btnItem.getStyleClass().add("cell_borne_selected");
                btnItem.setStyle("-fx-background-color: " + color_hex + ";");
            } else {
                btnItem.getStyleClass().add("cell_borne");
            }
            btnItem.setOnAction(mEventHandlerItemAction);
            buttonPlats.add(btnItem);
        }
        double height_button = height_plat;
        double width_button = width_plat;
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_plats_width.size() > 0) {
                    // Horizontal: widest recorded image over 0.7, floored at the minimum option
                    // width, applied to every dish button.
                    width_button = grand_height(image_plats_width) / 0.7d;
                    width_button = width_button < getMinWidthOption() ? getMinWidthOption() : width_button;
                    for (Button buttonItem : buttonPlats) {
                        buttonItem.setPrefWidth(width_button);
                    }
                }
            } else {
                if (image_plats_height.size() > 0) {
                    // Other layouts divide by 0.6 instead, matching the 60% image and 40% label
                    // split set on each button below.
                    height_button = grand_height(image_plats_height) / 0.6d;
                    height_button = height_button < getMinHeightOption() ? getMinHeightOption() : height_button;
                    for (Button buttonItem : buttonPlats) {
                        buttonItem.setPrefHeight(height_button);
                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.4d);
                        }
                        if (buttonItem.getProperties().get("image") != null) {
                            ((Label) buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.6);
                        }
                    }

                }
            }
        }
        showItems(buttonPlats, height_button, width_button);
    }

}
