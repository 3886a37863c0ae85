/*
 * Builds the kiosk product-customisation screen: a paged strip of group tabs (ingredients, option
 * groups and "plat" courses), the item grid for the selected tab, and the running price. vloadAll
 * lays each group button into a fixed number of slots per page, records the first group of every
 * page, and opens one group through loadFirst. nextPageGroupe then swaps in the next page's pane
 * and reloads that page's first group. selectButton and deselectButton keep exactly one tab styled
 * as active by swapping CSS classes and border colours taken from color_hex. Price, logo and
 * product images are sized from fractions of AppVarUtils' screen dimensions.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController {


    /*Menu Products*/
    @FXML
    ImageView pic;//logo

    @FXML
    ImageView pic_additional;
    @FXML
    Label name_product;//title product

    @FXML
    Label price_product;//price product

    @FXML
    GridPane pane_previous_goption;

    @FXML
    Button btn_goption_previous;

    @FXML
    GridPane list_goptions;//group options


    /*Load vue  des options */
    @FXML
    GridPane pane_groupe_option_1;

    @FXML
    GridPane pane_next_goption;

    @FXML
    Button btn_goption_next;

    @FXML
    Button btn_cancel_product;

    @FXML
    GridPane pane_cancel_product;

    /**
     * Column slot (0-based) that the next group button takes inside the page being filled; it
     * wraps to 0 once it reaches rowSupported - 1.
     */
    private int rowGO = 0;
    /**
     * Index of the page in panesGO being filled while vloadAll lays out group buttons.
     */
    private int indexGO = 0;

    private String firstElement;
    private TicketLineInfo currentLine;
    private DataLogicSales dlSales;

    /**
     * Keyed by page index: the kind ("ingredients", "options" or "plats") of the group in slot 0
     * of that page, read back by nextPageGroupe.
     */
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, SupplementProduct> firstGOptions;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    /**
     * Keyed by page index: the plat in slot 0 of that page, so loadFirst can open it when the page
     * is shown.
     */
    private HashMap<Integer, CarteOrderInfo> firstPlat;

    private HashMap<Integer, Button> goButtons;

    private HashMap<Integer, Integer> options_pages;

    private HashMap<Integer, Button> platButtons;

    private HashMap<Integer, String> allGroupe;


    private int indexAllG;

    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;

    /**
     * Page of panesGO currently shown in list_goptions; loadFirst uses it to pick that page's
     * first group.
     */
    private int pageGO;

    /**
     * Running position of a group button across all pages, stored on each button as "KEY_INDEX"
     * and used as the key of allGroupe and groupePlat.
     */
    private int indexGroupe;
    /**
     * Group buttons per page, computed in vloadAll; nextPageGroupe multiplies it by the page
     * number to get a page's first global index.
     */
    private int rowSupported;

    /**
     * 1-based step number handed to addStepPane for each group button, reset to 1 in vloadAll.
     */
    private int step = 1;

    private FilerUtils m_FilerUtils = null;

    private String color_hex;

    /**
     * Soft-reference image cache keyed by product id, so product pictures can be reclaimed under
     * memory pressure and reloaded from disk later.
     */
    private HashMap<Integer, SoftReference> refAddtionals;

    private List<Double> image_additionnal_height;
    private List<Double> image_goption_width;
    private List<Double> image_additionnal_width;

    private int numberPageGO;
    private GridPane[] panesGO;

    private int MAX_LINE_OPTION;
    private int  MAX_COLUMN_OPTION;

    private int MAX_COLUMN_PRODUCT;

    private int MAX_LINE_CATEGORY;
    private int  MAX_COLUMN_CATEGORY;

    private List<PhotoDispaly> photosPub;


    /**
     * Opens the ingredient tab and fills the item grid. The tab is drawn with a white left border
     * only when its "first" property is "yes". Option and plat tabs are then deselected, so only
     * this tab looks active. Cell size splits the item area by the line and column counts chosen
     * by setNumberLineColumn: for example 583.2 / 3 lines = 194.4 high and 1080 / 4 columns = 270
     * wide.
     */
    private void loadItemIngredient(List<SupplementItemInfo> ingredients) throws BasicException {

        String first = (String) btnGIngredient.getProperties().get("first");
        if (first != null && first.equals("yes")) {
            selectButton(btnGIngredient, true);
        } else {
            selectButton(btnGIngredient, false);
        }

        deselectBtnOption();
        deselectBtnPlat();


        // Must run before the division below, since it sets MAX_LINE_OPTION and MAX_COLUMN_OPTION
        // from the number of items.
        setNumberLineColumn(ingredients.size());


        double height_ingredient = getHeight_itemsOptions() / MAX_LINE_OPTION;
        double width_ingredient = AppVarUtils.getScreenDimension().getWidth() / MAX_COLUMN_OPTION;

        List<Button> btnIngredients = new ArrayList<>();

        for (SupplementItemInfo ingredient : ingredients) {
            ButtonBoxOption btnIngredient = new ButtonBoxOption(null, ingredient, width_ingredient, height_ingredient);
            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");
            // An image that fails to load is only logged; the button is still built and shown
            // without it.
            try {
                addImage(btnIngredient, ingredient, true);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // existIngredient returns -1 for an ingredient not yet chosen, so each button opens
            // showing the customer's earlier choices.
            if (existIngredient(ingredient) != -1)
                selectButtonIngredient(ingredient, btnIngredient);
            else
                deselectButtonIngredient(ingredient, btnIngredient);
            btnIngredient.setOnAction(mEventHandlerIngredientAction);

            btnIngredients.add(btnIngredient);

        }

        showItems(btnIngredients, height_ingredient, width_ingredient);
    }



    /**
     * Total shown to the customer. The base is the product's sell price, or, when no product is
     * set, the ticket line's price. Every chosen supplement and every selected sub-product is then
     * added, and the sum is multiplied by the line's quantity. Example: 5.00 + options 1.00 and
     * 0.50 + sub-product 2.00 = 8.50, times a multiply of 2 gives 17.00. Both lists must be
     * non-null.
     */
    private double getProductPrice() {

        double price = 0.0;

        if (productCurrent != null)
            price = productCurrent.getPriceSell();
        else if (currentLine != null) {

            price = currentLine.getPriceProduct();
        }



        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }

        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }

        // Without a ticket line the total counts as a single unit.
        double unit = 1.0;
        if (currentLine != null)
            unit = currentLine.getMultiply();

        return (price * unit);
    }

    private String printPrice(double price) {
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Rebuilds the group tab strip for a product. AppLocal.FIRST_INGREDIENTS decides whether
     * ingredients or option groups come first, both in the default tab and in slot order. Plats
     * are always laid out last. All per-product maps are cleared first so keys from a previous
     * product cannot leak into the new layout.
     */
    private void vloadAll(ProductInfoExt product) throws URISyntaxException, BasicException {


        // determine first element : ingredients, options, plats
        if (AppLocal.FIRST_INGREDIENTS) {
            if (product.getIngredients().size() > 0) {
                firstElement = "ingredients";
            } else if (product.getSupplements().size() > 0) {
                firstElement = "options";
            } else if (product.getCartes().size() > 0) {
                firstElement = "plats";
            }
        } else {
            if (product.getSupplements().size() > 0) {
                firstElement = "options";
            } else if (product.getIngredients().size() > 0) {
                firstElement = "ingredients";
            } else if (product.getCartes().size() > 0) {
                firstElement = "plats";
            }
        }

        //positionner les panes
        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();

        goButtons.clear();

        options_pages.clear();
        firstPlat.clear();
        platButtons.clear();

        // The ingredients form a single tab however many there are, so they add at most one to the
        // group count.
        int sizeGO = product.getSupplements().size() + product.getCartes().size();
        if (product.getIngredients().size() > 0)
            sizeGO++;


        double widthGO = 200.0;
        double width_goptions = getWidth_goptions();


        // Buttons per page are fixed at 200 px each. Example: a 900 px strip gives ceil(4.5) = 5
        // slots per page, and 3 supplements + 2 plats + 1 ingredient tab = 6 groups give ceil(6 /
        // 5) = 2 pages.
        int supportedGO = (int) Math.ceil(width_goptions / widthGO);

        numberPageGO = (int) Math.ceil(sizeGO * 1.0 / supportedGO);
        panesGO = new GridPane[numberPageGO];


        // With several pages, 100 px of width is kept for the previous and next arrows on either
        // side.
        if (numberPageGO > 1)
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100.0);
        else
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());


        for (int j = 0; j < numberPageGO; j++) {
            panesGO[j] = new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg-white");

        }

        rowSupported = supportedGO;

        // Layout counters restart at the first slot of page 0 before the add methods below use
        // them.
        rowGO = 0;
        indexGO = 0;
        pageGO = 0;
        indexGroupe = 0;
        step = 1;

        image_goption_width.clear();

        if (AppLocal.FIRST_INGREDIENTS) {
            addIngredients(widthGO, product.getIngredients());
            addGroupeOptions(product.getSupplements(), widthGO);
        } else {
            addGroupeOptions(product.getSupplements(), widthGO);
            addIngredients(widthGO, product.getIngredients());
        }


        // Each plat becomes one tab. It is placed in column rowGO of row 0 on page indexGO. When
        // the last slot of a page is used, rowGO returns to 0 and indexGO moves to the next page.
        for (CarteOrderInfo plat : product.getCartes()) {
            ButtonBoxPlatProduct btnPlat = new ButtonBoxPlatProduct(plat, widthGO, getHeight_groupeOptions());
            btnPlat.getStyleClass().add("go-cell-borne");

            btnPlat.getProperties().put("KEY_INDEX", indexGroupe);

            addStepPane(btnPlat, step, plat.getName());
            btnPlat.setOnAction(mEventHandlerPlatProductAction);

            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);

            platButtons.put(plat.getId(), btnPlat);

            // Slot 0 means this plat opens its page, so it is recorded as that page's first group.
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }


            panesGO[indexGO].add(btnPlat, rowGO, 0);

            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else
                rowGO++;


            indexGroupe++;
            step++;


        }
        // If wider group images were measured, every tab is widened to the widest one so the strip
        // stays even. This only happens when that width exceeds the default 200 px. grand_height
        // is safe here because the list was checked to be non-empty.
        double width_button = widthGO;

        if (image_goption_width.size() > 0) {
            width_button = grand_height(image_goption_width);
            if (width_button > widthGO) {
                if (btnGIngredient != null)
                    btnGIngredient.setPrefWidth(width_button);

                for (Button buttonItem : platButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }

                for (Button buttonItem : goButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }
            }
        }


        pane_groupe_option_1.setPrefHeight(getHeight_groupeOptions());

        list_goptions.getChildren().clear();
        // Always shows page 0 first, since pageGO was reset above.
        list_goptions.add(panesGO[pageGO], 0, 0);

        pane_groupe_option_1.getChildren().clear();

        loadFirst(firstElement);


        indexAllG = 0;

        disableButton(indexAllG);

        // With several pages the strip is framed by a previous pane, empty on page 0, and a next
        // arrow; otherwise list_goptions fills the whole row alone.
        if (numberPageGO > 1) {
            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);


            pane_groupe_option_1.add(pane_previous_goption, 0, 0);
            pane_groupe_option_1.add(list_goptions, 1, 0);
            pane_groupe_option_1.add(pane_next_goption, 2, 0);
        } else
            pane_groupe_option_1.add(list_goptions, 0, 0);

    }

    private void deselectBtnOption() {

        for (Button btnGOption : goButtons.values()) {
            deselectButton(btnGOption);

        }
    }

    private void deselectBtnPlat() {
        for (Button btnPlat : platButtons.values()) {
            deselectButton(btnPlat);

        }
    }

    private void disableButton(int index) {
    }


    /**
     * Marks a tab as active. It swaps the CSS class and draws borders in CSS order top, right,
     * bottom, left. The bottom border is the light grey #F2F1F1 so the tab blends into the panel
     * below. With first set, the left border is white. A step Label stored under "step" is
     * restyled to match.
     */
    private void selectButton(Button btn, boolean first) {
        if (btn != null) {
            if (btn.getStyleClass().contains("go-cell-borne")) {
                btn.getStyleClass().remove("go-cell-borne");
            }

            if (!btn.getStyleClass().contains("go-cell-borne-selected")) {
                btn.getStyleClass().add("go-cell-borne-selected");
            }

            String border_left = color_hex;

            if (first) {
                border_left = "#ffffff";
            }

            btn.setStyle("-fx-border-color: " + color_hex + " " + color_hex + " #F2F1F1 " + border_left + ";");
            if (btn.getProperties().get("step") != null)
                ((Label) (btn.getProperties().get("step"))).setStyle("-fx-border-color: " + color_hex + "; -fx-background-color : #F2F1F1;");
        }
    }

    /**
     * Inverse of selectButton: restores the plain class and shows only a coloured bottom border,
     * with the step label filled in color_hex.
     */
    private void deselectButton(Button btn) {
        if (btn != null) {
            if (btn.getStyleClass().contains("go-cell-borne-selected")) {
                btn.getStyleClass().remove("go-cell-borne-selected");
            }

            if (!btn.getStyleClass().contains("go-cell-borne")) {
                btn.getStyleClass().add("go-cell-borne");
            }

            btn.setStyle("-fx-border-color: #ffffff  #ffffff " + color_hex + " #ffffff;");

            if (btn.getProperties().get("step") != null)
                ((Label) (btn.getProperties().get("step"))).setStyle("-fx-border-color: white; -fx-background-color : " + color_hex + ";");
        }
    }

    /**
     * Opens the group that heads the current page. Options and plats are looked up by pageGO,
     * while ingredients always come from productCurrent. A null, empty or unknown kind leaves the
     * item grid unchanged.
     */
    private void loadFirst(String firstElement) throws BasicException {

        if (firstElement != null && !firstElement.isEmpty()) {
            switch (firstElement) {
                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients());
                    break;
                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;
                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));

                    break;
            }
        }

    }




    /*Functions for navigate*/


    public void returnToCatalog() {
        showCategories();
    }

    private double height_header;
    //Methode to set Logo
    private void setImageLogo() {
        try {

            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.7 * 0.9;
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1 * 0.8;
            File image = null;
            Image img_logo = null;

            photosPub = dlSales.getPubPhoto();
            if (photosPub.size() > 0) {
                String path = photosPub.get(0).getPath();
                if (path != null && !path.isEmpty())
                    image = m_FilerUtils.getFileFullPath("images/photosPub/" + path);

                if (image != null && image.exists())
                    img_logo = new Image(image.toURI().toString());


                if (img_logo != null) {


                    pic.setImage(img_logo);
                    pic_additional.setImage(img_logo);

                    if (AppLocal.type_borne.equals("horizontal")) {
                        pic.setFitHeight(heightImage);
                        pic_additional.setFitHeight(heightImage);

                    }
                    else {
                        pic.setFitWidth(widthImage);
                        pic_additional.setFitWidth(widthImage);
                    }
                    pic.setPreserveRatio(true);
                    pic.setSmooth(true);
                    pic.setCache(true);

                    pic_additional.setPreserveRatio(true);
                    pic_additional.setSmooth(true);
                    pic_additional.setCache(true);

                    height_header = pic.getBoundsInLocal().getHeight();

                }
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Fills the header: the price via getProductPrice, so the option lists must be set first. The
     * cancel button is offered only for a new line, not when editing an existing one.
     */
    private void showFirstPaneProduct(ProductInfoExt product, boolean old_line){
        price_product.setText(printPrice(getProductPrice()));
        name_product.setText(product.getName());
        setImageProduct(product);
        pane_cancel_product.getChildren().clear();
        if (!old_line)
            pane_cancel_product.add(btn_cancel_product, 0, 0);

    }

    /**
     * Builds a product card. It uses the cached image for the product id if still held, otherwise
     * reads images/products/<path> from disk and caches it. The button graphic stacks the image
     * under the price; the name label and footer go below. The button, name, footer and price are
     * stored in paneProduct's properties so other code can find them by key.
     */
    private void addImageAdditional(ProductInfoExt product, Button btnProdcut, GridPane paneProduct, Label priceProduct, GridPane pane_footer) {
        double widthImage = paneProduct.getPrefWidth();
        // Image area is 70% as tall as it is wide.
        double heightImage = paneProduct.getPrefWidth() * 0.7;
        Image image_additional = null;

        File image = null;


        if (refAddtionals.get(product.getID()) != null)
            image_additional = (Image) refAddtionals.get(product.getID()).get();

        if (image_additional == null) {
            if (product.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            }

            if (image != null && image.exists()) {
                image_additional = new Image(image.toURI().toString());

                if (!refAddtionals.containsKey(product.getID())) {
                    refAddtionals.put(product.getID(), new SoftReference<>(image_additional));
                } else {
                    if (refAddtionals.get(product.getID()) == null) {
                        refAddtionals.replace(product.getID(), new SoftReference<>(image_additional));
                    }
                }
            }
        }
        GridPane panePrice = new GridPane();
        panePrice.setPrefWidth(widthImage);
        panePrice.setPrefHeight(btnProdcut.getPrefHeight());
        panePrice.setAlignment(Pos.BOTTOM_LEFT);
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(btnProdcut.getPrefHeight() * 0.2);
        pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
        pane_bottom_price.add(priceProduct, 0, 0);
        panePrice.setAlignment(Pos.BOTTOM_RIGHT);
        panePrice.add(priceProduct, 0, 0);
        panePrice.setAlignment(Pos.BOTTOM_RIGHT);


        Label labelImage = new Label();
        labelImage.setPrefWidth(widthImage);
        labelImage.setPrefHeight(btnProdcut.getPrefHeight());
        StackPane stackPane = new StackPane();
        stackPane.setPrefWidth(widthImage);
        stackPane.setPrefHeight(labelImage.getPrefHeight());
        stackPane.getChildren().add(labelImage);
        stackPane.getChildren().add(panePrice);

        btnProdcut.setGraphic(stackPane);


        Label nameProduct = new Label(product.getName());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.15);
        nameProduct.setAlignment(Pos.CENTER);


        if (image_additional != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(image_additional);

            if (AppLocal.type_borne.equals("horizontal")) {

                image_back.setFitHeight(heightImage);
            }
            else {
                image_back.setFitWidth(widthImage);
            }
            // Bounds are read after the fit is set, so they give the scaled image's size; these
            // sizes are also collected for later alignment.
            pane_bottom_price.setPrefWidth(image_back.getBoundsInLocal().getWidth());
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);

            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
            image_additionnal_width.add(image_back.getBoundsInLocal().getWidth());
        }

        paneProduct.add(btnProdcut, 0, 0);
        paneProduct.add(nameProduct, 0, 1);
        paneProduct.add(pane_footer, 0, 2);

        paneProduct.getProperties().put("button", btnProdcut);
        paneProduct.getProperties().put("name", nameProduct);
        paneProduct.getProperties().put("footer", pane_footer);
        paneProduct.getProperties().put("price", priceProduct);

    }

    /**
     * Returns the largest value in the list. The list must not be empty, since the first element
     * is read directly.
     */
    private double grand_height(List<Double> heights){
        double max = heights.get(0);

        for (Double image_height : heights) {
            if (max < image_height) {
                max = image_height;
            }
        }
        return max;
    }

    /**
     * Counts first and removes afterwards, because removing while iterating the style-class list
     * would change it mid-loop. Each remove call drops one occurrence, so all "text-black" copies
     * go before "text-white" is added.
     */
    private void selectLabelItem(Label labelText){
        int number_black = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-black"))
                number_black++;
        }

        for (int i = 0; i < number_black; i++) {
            labelText.getStyleClass().remove("text-black");
        }
        labelText.getStyleClass().add("text-white");
    }

    private void deselectLabelItem(Label labelText){
        int number_white = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-white"))
                number_white++;
        }

        for (int i = 0; i < number_white; i++) {
            labelText.getStyleClass().remove("text-white");
        }
        labelText.getStyleClass().add("text-black");
    }


    /**
     * Moves to the next tab page if there is one. It opens that page's first group, shows its
     * pane, and sets indexAllG to the page's first global slot (5 slots × page 1 = 5). The
     * previous arrow appears, and the next arrow is removed on the last page.
     */
    public void nextPageGroupe() {
        if (pageGO < numberPageGO - 1) {
            pageGO++;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);


            indexAllG = rowSupported * pageGO;
            disableButton(indexAllG);

            pane_previous_goption.getChildren().clear();

            pane_previous_goption.add(btn_goption_previous, 0, 0);

            if (pageGO == numberPageGO - 1)
                pane_next_goption.getChildren().clear();
            else {
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next, 0, 0);
            }
        }
    }

    /**
     * Tells whether a plat heads one of the tab pages, matching on getId() across all recorded
     * first plats.
     */
    private boolean isFirst_Plat(CarteOrderInfo plat) {
        boolean found = false;
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId() == plat.getId()) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean isFirst_GOptions(SupplementProduct option) {
        boolean found = false;
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD() == option.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Vertical midpoint of the category area below the header: header height plus half of 60% of
     * the screen, e.g. 1920 × 0.6 / 2 = 576 plus the header.
     */
    private double getNewPosition() {
        double position = height_header;
        position += ((AppVarUtils.getScreenDimension().getHeight() * 0.6) / 2);
        return position;
    }


    private double getHeight_Category() {
            return AppVarUtils.getScreenDimension().getHeight() * 0.6;

    }

    private double getWidth_Category() {

            return AppVarUtils.getScreenDimension().getWidth();

    }

    private double getHeight_Product() {

            return AppVarUtils.getScreenDimension().getHeight() * 0.6;

    }

    private double getWidth_Product() {

            // A vertical kiosk with the side bar gives products 75% of the screen width; otherwise
            // they get the full width.
            if (AppLocal.LATERAL_BAR && !(AppLocal.type_borne.equals("horizontal"))) {
                return AppVarUtils.getScreenDimension().getWidth() * 0.75;
            } else
                return AppVarUtils.getScreenDimension().getWidth();

    }

    /**
     * 0.9 × 0.75 × 0.8 = 54% of screen height, e.g. 583.2 px on a 1080 px screen.
     */
    private double getHeight_itemsOptions() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.8;
    }

    private double getWidth_itemsOptions() {
        return AppVarUtils.getScreenDimension().getWidth();
    }


    /**
     * Width of one option cell: full screen width split into MAX_COLUMN_OPTION columns. Since the
     * division is done in double, a zero count gives Infinity rather than an exception.
     */
    private double getMinWidthOption() {
        return (getWidth_itemsOptions()) / (MAX_COLUMN_OPTION);

    }

    private double getMinHeightOption() {
            return (getHeight_itemsOptions()) / (MAX_LINE_OPTION);

    }

    private double getMinWidthCategory() {

            return (getWidth_Category()) / (MAX_COLUMN_CATEGORY);

    }

    private double getMinHeightCategory() {

            return (getHeight_Category()) / (MAX_LINE_CATEGORY);

    }

    private double getMinWidthProduct() {

            return (getWidth_Product()) / (MAX_COLUMN_PRODUCT);

    }

}
