/*
 * Builds the content of a JavaFX button that shows one option, ingredient or supplement choice,
 * with its name and, when there is one, its image. The fluent setters only store values, and build
 * lays everything out from those fields in one pass, so every setter must be called before
 * buildOption or buildIngredient. The layout nests a grid: an optional image row, the name row, an
 * optional price overlay, an optional minus/quantity/plus footer, and for ingredients an overlay
 * image on top. The key child nodes are stored in the button's properties map under string keys so
 * other code can reach them after build.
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
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class PaneOption extends Button {

    /**
     * Both colours are resolved once, when the object is created, from the kiosk settings in
     * AppLocal, and are reused for the footer borders and text.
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
     * Share of widthPane given to the image width when the option has an image path; build falls
     * back to 0.57 otherwise.
     */
    private double perecent_width_image = 0.7;
    private ProductInfoExt subProduct;
    private ImageView imageOption;
    private boolean isIngredient;

    /**
     * Suffixes for image size variants; build only ever requests the 256px variant from the
     * IOptionItem.
     */
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";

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

    public PaneOption image_option_heights(List<Double> pImage_option_heights) {
        this.image_option_heights = pImage_option_heights;
        return this;
    }

    public PaneOption image_option_width(List<Double> pImage_option_width) {
        this.image_option_width = pImage_option_width;
        return this;
    }

    /**
     * Builds with the quantity footer; buildIngredient below builds the same content without it.
     */
    public PaneOption buildOption() {
        this.build(true);
        return this;
    }

    public PaneOption sub_supplement(boolean pSub_supplement) {
        this.sub_supplement = pSub_supplement;
        return this;
    }

    public PaneOption buildIngredient() {
        this.build(false);
        return this;
    }

    public PaneOption perecent_width_image(double percent_width_image) {
        this.perecent_width_image = percent_width_image;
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

    public PaneOption isIngredient(boolean pIsIngredient) {
        this.isIngredient = pIsIngredient;
        return this;
    }

    /**
     * Builds the option button content.
     *
     * @param add_footer_pane whether to add the quantity footer (+ / -)
     */
    public void build(boolean add_footer_pane) {

        this.setPrefHeight(heightPane);
        this.setPrefWidth(widthPane);

        // The name comes from optionItem when one is set, otherwise from option, and ingredients
        // get the "Sans " prefix. Because option.getName() and option.getPath() are dereferenced
        // here and below, option must be set whenever optionItem is null, and option is always
        // needed for the width calculation.
        String nameOption = optionItem != null ? optionItem.getName().toUpperCase() : (isIngredient ? "Sans " + option.getName().toUpperCase() : option.getName().toUpperCase());
        if (nameOption == null && isIngredient == false && option.getPrice_order() != 0) {
            nameOption = nameOption + "\n" + Formats.CURRENCY.formatValue(option.getPrice_order());
        }

        boolean existImage = false;
        // Example with a 200 x 250 pane: heightImage is 175, and widthImage is 140 with the
        // default 0.7 if the option has a path, or 114 without one.
        double heightImage = heightPane * 0.7;
        double widthImage = option.getPath() != null && !option.getPath().isEmpty() ? widthPane * perecent_width_image : widthPane * 0.57;

        GridPane paneName = new GridPane();
        paneName.setHgap(5.0);
        paneName.setVgap(5.0);
        paneName.setPrefHeight(heightPane);
        paneName.setPrefWidth(widthPane);

        Label nameCategory = new Label(nameOption);

        // Longer names get a smaller font so they fit when wrapped. For example, "SANS OIGNONS
        // ROUGES" has 19 characters, which gives 9pt, while "SANS SEL" gives 11pt.
        int size_option = nameOption.length() > 16 ? 9 : 11;
        nameCategory.setStyle("-fx-font-size: " + size_option + "pt; -fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        // An image is looked up only through optionItem; with no optionItem, only an ImageView
        // passed through imageOption() can supply a picture.
        Image image_option = optionItem != null ? optionItem.getImage(SIZE_IMAGE_256) : null;

        Label labelImage = null;
        int index_row = 0;
        // These fractions track how much of the pane height is left for the name label and for the
        // main grid. The footer takes 0.08 from both, and an image takes 0.6 from the label's
        // share.
        double prencent_height_label = 1.0;
        double prencent_pane_main = 1.0;

        GridPane pane_footer = null;
        if (add_footer_pane) {
            Label labelQtt = new Label();
            pane_footer = new GridPane();
            pane_footer.setHgap(5.0);
            pane_footer.setVgap(5.0);

            // The footer is 8% of the pane height. Its two buttons take 30% of the width each and
            // the quantity label takes the remaining 40%, placed as minus, label, plus in columns
            // 0 to 2.
            pane_footer.setPrefHeight(paneName.getPrefHeight() * 0.08);
            pane_footer.setPrefWidth(paneName.getPrefWidth());
            labelQtt.setPrefHeight(pane_footer.getPrefHeight());

            // Both footer buttons receive the group, the option and this button. They differ only
            // by their "+" or "-" text.
            ButtonBoxOption increaseQtt = new ButtonBoxOption(groupeOption, option, pane_footer.getPrefWidth() * 0.3, pane_footer.getPrefHeight(), "+", this);
            ButtonBoxOption decreaseQtt = new ButtonBoxOption(groupeOption, option, pane_footer.getPrefWidth() * 0.3, pane_footer.getPrefHeight(), "-", this);

            labelQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.4);
            labelQtt.setAlignment(Pos.CENTER);

            pane_footer.add(decreaseQtt, 0, 0);
            pane_footer.add(labelQtt, 1, 0);
            pane_footer.add(increaseQtt, 2, 0);
            pane_footer.setAlignment(Pos.CENTER);

            increaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 18px;");

            decreaseQtt.setStyle("-fx-font-weight: bold; -fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 18px;");

            labelQtt.setStyle("-fx-text-fill: " + text_color_borne_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 14px;");

            // These four nodes are exposed through the properties map because they are locals here
            // and have no fields.
            this.getProperties().put("footer_pane", pane_footer);
            this.getProperties().put("increaseQtt", increaseQtt);
            this.getProperties().put("decreaseQtt", decreaseQtt);
            this.getProperties().put("labelQtt", labelQtt);

            prencent_height_label = prencent_height_label - 0.08;
            prencent_pane_main = prencent_pane_main - 0.08;
        }

        // A caller-supplied ImageView takes precedence over the optionItem image. It is placed
        // as-is, with no fit size applied, unlike the branch below.
        if (imageOption != null) {

            labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(imageOption);
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            this.getProperties().put("image", labelImage);
            existImage = true;
            prencent_height_label = prencent_height_label - 0.6;

        } else if (image_option != null) {

            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);

            // On a horizontal kiosk the image is fitted by height, otherwise by width. With the
            // ratio preserved, the other side follows from the picture's proportions.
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
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            this.getProperties().put("image", labelImage);

            // The scaled bounds of this image are appended to the caller's lists. This lets the
            // caller collect sizes across many buttons; each build adds one entry when an image is
            // shown here.
            if (image_option_heights != null) {
                image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            }

            if (image_option_width != null) {
                image_option_width.add(iv2.getBoundsInLocal().getWidth());
            }

            existImage = true;
            prencent_height_label = prencent_height_label - 0.6;

        }

        // Example with a footer and an image: the label gets 1 - 0.08 - 0.6 = 0.32 of the height
        // and paneMain gets 0.92.
        nameCategory.setPrefHeight(paneName.getPrefHeight() * prencent_height_label);
        nameCategory.setPrefWidth(paneName.getPrefWidth());

        GridPane paneMain = new GridPane();
        paneMain.setPrefHeight(paneName.getPrefHeight() * prencent_pane_main);
        paneMain.setPrefWidth(paneName.getPrefWidth());

        // index_row keeps the name directly under the image, or in row 0 when there is no image.
        if (labelImage != null) {
            paneMain.add(labelImage, 0, index_row++);
        }

        paneMain.add(nameCategory, 0, index_row++);

        // Because && binds tighter than ||, this is true for a plain option (no optionItem and not
        // an ingredient) or for any OptionItem. In that case a price grid is stacked over
        // paneMain, and labelPrice is registered under "labelPrice".
        if (optionItem == null && isIngredient == false || (optionItem != null && optionItem instanceof OptionItem)) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(this.getPrefHeight());
            stack_pane.setPrefWidth(this.getPrefWidth());

            GridPane panePrice = new GridPane();
            panePrice.setPrefHeight(paneMain.getPrefHeight());
            panePrice.setPrefWidth(paneMain.getPrefWidth());
            panePrice.setAlignment(Pos.TOP_CENTER);

            Label labelPrice = new Label();
            labelPrice.setPrefHeight(panePrice.getPrefHeight() * 0.2);
            labelPrice.setPrefWidth(panePrice.getPrefWidth() * 0.3);
            labelPrice.setStyle("-fx-font-size: 11pt; -fx-font-weight: bold;");

            stack_pane.getChildren().add(paneMain);
            stack_pane.getChildren().add(panePrice);

            this.getProperties().put("panePrice", panePrice);
            this.getProperties().put("labelPrice", labelPrice);

            paneName.add(stack_pane, 0, 0);
        } else {

            paneName.add(paneMain, 0, 0);
        }

        // The footer goes in row 1 of paneName, below the main content in row 0.
        if (add_footer_pane) {
            paneName.add(pane_footer, 0, 1);
        }

        this.getProperties().put("label", nameCategory);
        this.getProperties().put("paneMain", paneMain);

        // This condition mirrors the one above for ingredients: no optionItem with isIngredient
        // set, or an IngredientItem. An empty ImageView is laid over the whole content at top
        // centre and exposed as "image_select_ingredient". The button's own background style is
        // left unchanged in this branch.
        if (optionItem == null && isIngredient || optionItem != null && optionItem instanceof IngredientItem) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(this.getPrefHeight());
            stack_pane.setPrefWidth(this.getPrefWidth());

            GridPane paneImage = new GridPane();
            paneImage.setPrefHeight(this.getPrefHeight());
            paneImage.setPrefWidth(this.getPrefWidth());

            ImageView image_select_ingredient = new ImageView();
            paneImage.setAlignment(Pos.TOP_CENTER);

            paneImage.add(image_select_ingredient, 0, 0);
            stack_pane.getChildren().add(paneName);
            stack_pane.getChildren().add(paneImage);

            this.getProperties().put("image_select_ingredient", image_select_ingredient);
            this.setGraphic(stack_pane);
        } else {
            // Sub-supplements skip the shadow and the white rounded card, so they render flat on
            // the transparent button.
            if (!this.sub_supplement) {
                DropShadow dropShadow = new DropShadow();
                paneMain.setEffect(dropShadow);
                paneMain.setStyle("-fx-background-color:  white; -fx-background-radius: 1em");
            }
            this.setGraphic(paneName);
            this.setStyle("-fx-background-color:  transparent;");

        }

    }

    /**
     * @return the supplement group
     */
    public SupplementProduct getmSupplementProduct() {
        return groupeOption;
    }

    /**
     * @return the option
     */
    public SupplementItemInfo getOptionItem() {
        // Returns the SupplementItemInfo set through option(), not the IOptionItem set through
        // optionItem().
        return option;
    }

    public ProductInfoExt getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(ProductInfoExt pSubProduct) {
        this.subProduct = pSubProduct;
    }

}
