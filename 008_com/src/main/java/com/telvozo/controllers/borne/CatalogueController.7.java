package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane pane_previous_goption, list_goptions, pane_groupe_option_1, pane_next_goption;
    @FXML
    Button btn_goption_next;
    @FXML
    Label info_group_option;
    @FXML
    StackPane stackPane_list_goptions;

    /**
     * Holds "plats", "sub_products", "ingredients" or "options", as read by loadFirst.
     */
    private String firstElement;

    private TicketLineInfo currentLine;
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, SupplementProduct> firstGOptions;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<Integer, Button> goButtons;
    private HashMap<Integer, Integer> options_pages;

    private HashMap<String, Button> platButtons;

    private HashMap<Integer, String> allGroupe;

    private int indexAllG;
    private ButtonBoxIngredients btnGIngredient;
    ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;

    private List<ProductTicket> listProducts;

    private int pageGO;
    private int indexGroupe;
    private int rowSupported;
    private String source_product;
    private boolean update;

    private List<Double> image_goption_width;
    private List<Button> buttonPlats;

    private int numberPageGO;
    private GridPane[] panesGO;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private HashMap<String, Integer> plats_pages;
    private ItemService mItemService;
    private HashMap<String, Button> subProductButtons;
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer, ImageView> imagesViewProductItems;

    /**
     * A null option changes nothing. Otherwise every group button is deselected before the one for
     * this option is selected.
     */
    private void loadItemOption(final SupplementProduct option) throws BasicException {

        if (option != null) {

            deselectButton(btnGIngredient);
            deselectBtnOption();
            deselectBtnSubProducts();
            deselectBtnPlat();
            info_group_option.setText(mItemService.getInfoGroupSupplement(option));
            boolean first_option = isFirst_GOptions(option);
            selectButton(goButtons.get(option.getiD()), first_option);

            buttonItems.clear();
            int size = option.getItems().size();
            setNumberLineColumn(size);
            height_option = getHeight_itemsOptions() / MAX_LINE_OPTION;
            // 40 px of horizontal margin is removed before splitting into columns. Example: (1080
            // - 40) / 3 = 346.67 px per option.
            width_option = (AppVarUtils.getScreenDimension().getWidth() - 40) / MAX_COLUMN_OPTION;

            loadImagesOptions(option.getItems(), false, true, false, "_256px");

            initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());

            // index_item must start at 0, since the previous and next helpers run around each item
            // and it is incremented only after the next helper.
            index_item = 0;
            int number_items = option.getItems().size();
            // max_items is read after initNumberLinesItems has run for the current layout.
            boolean add_switch_button = number_items > max_items;

            for (SupplementItemInfo optionItem : option.getItems()) {

                addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

                ImageView imageOption = imagesViewCatalogOptions.get(optionItem.getiD()) != null ? imagesViewCatalogOptions.get(optionItem.getiD()) : null;
                Button btnItemOption = null;

                btnItemOption = new PaneOption().groupeOption(option).option(optionItem)
                        .imageOption(imageOption).isIngredient(false)
                        .heightPane(height_option).widthPane(width_option)
                        .image_option_heights(image_option_heights)
                        .image_option_width(image_option_width).buildOption();
                btnItemOption.setWrapText(true);

                if (btnItemOption.getProperties().get("increaseQtt") != null) {
                    Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                    increaseQtt.setOnAction(mEventHandlerIncreaseOption);
                }

                if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                    Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                    decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
                }

                String name_option = "";
                int quantity = 0;

                // existOption returns the index in listChoiceSupplement or -1. A chosen option
                // shows the price stored in the order, an unchosen one shows its price_order.
                if (existOption(optionItem) != -1) {
                    OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                    if (item != null) {
                        quantity = item.getNumberOption();
                        name_option += optionItem.getName().toUpperCase();
                        btnItemOption.getProperties().put("price", item.getPrice());
                        
                        // Marked free when the option normally costs something but the chosen
                        // entry is priced at zero or below.
                        if (optionItem.getPrice_order()>0 && item.getPrice() <= 0 ) {
                        	name_option+="\n Offert";
                        }
                        
                    }

                    // The second argument is true only when the item has sub-supplement groups.
                    selectOption(btnItemOption, !optionItem.getGroupsSubSupplement().isEmpty());

                    // Only chosen options are recorded in buttonOptions.
                    buttonOptions.put(optionItem.getiD(), btnItemOption);
                } else {
                    name_option = optionItem.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", optionItem.getPrice_order());
                    deselectOption(btnItemOption);
                }
                btnItemOption.getProperties().put("name", name_option);
                btnItemOption.getProperties().put("quantity", quantity);

                btnItemOption.setOnAction(mEventHandlerOptionAction);

                buttonItems.add(btnItemOption);
                addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);
                index_item++;

            }
            // Runs after every button exists so prices can be applied to all of them.
            reloadPriceOptions(option);
            showItems(buttonItems, height_option, width_option);
           
        }

    }

    /**
     * plat must not be null, because its composed key is read to find its button.
     */
    private void loadItemPlat(final CarteOrderInfo plat) throws BasicException {
        info_group_option.setText("");
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnSubProducts();
        deselectBtnPlat();

        boolean first_plat = isFirst_Plat(plat);
        selectButton(platButtons.get(plat.getKeyComposed()), first_plat);

        // A horizontal kiosk uses 80% of the item area height per item, otherwise half of it.
        height_product_item = AppLocal.type_borne.equals("horizontal") ? getHeight_itemsOptions() * 0.8 : getHeight_itemsOptions() / 2;
        width_product_item = AppVarUtils.getScreenDimension().getWidth() / 5;

        buttonPlats.clear();

        int number_items = plat.getItems().size();

        // Only the vertical kiosk picks its grid from the item count: up to 6 gives 2x3, up to 9
        // gives 3x3, up to 12 gives 3x4, and more gives 4x5. These fields keep their values for
        // later loads.
        if (!AppLocal.type_borne.equals("horizontal")) {
            if (number_items <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else if (number_items <= 9) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 3;
            } else if (number_items <= 12) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 4;
            } else {
                MAX_LINE_OPTION = 4;
                MAX_COLUMN_OPTION = 5;
            }
        } 
        
        loadImagesProductsItems(plat.getItems());

        double height_items = getHeight_itemsOptions();

        // Example: area width 1000 and item width 216 (1080 / 5) give 4 per line, capped to
        // MAX_COLUMN_OPTION, for instance 3.
        buttons_of_line_options = (int) (getWidth_itemsOptions() / (width_product_item));
        buttons_of_line_options = buttons_of_line_options > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line_options;
        // Example: area height 800 and item height 400 give 2 lines, so max_items is 2 * 3 = 6 and
        // more than 6 items adds switch buttons.
        max_lines_options = (int) Math.round(height_items / height_product_item);
        max_items = (int) max_lines_options * buttons_of_line_options;

        index_item = 0;
        boolean add_switch_button = number_items > max_items;

        for (ProductInfoExt item : plat.getItems()) {

            addPreviousButtonItems(add_switch_button, height_product_item, width_product_item, buttonPlats);
            String nameItem = item.getName();
            if (item.getPriceSell() > 0) {
                nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
            }
            ButtonBoxItem btnItem = new ButtonBoxItem(item, plat, width_product_item, height_product_item);

           // An image failure is only logged, and the button is still added without it.
           try{
            ImageView imageProductItem = imagesViewProductItems.get(item.getID()) != null ? imagesViewProductItems.get(item.getID()) : null;
            addImagePlat(btnItem, item, plat, imageProductItem);
           }
           catch(Exception ex){
               LogToFile.log("severe", ex.getMessage(), ex);
           }

            if (existItem(item, plat) != -1) {
                selectItem(btnItem);
            } else {
                deselectItem(btnItem);
            }

            btnItem.setOnAction(mEventHandlerItemMouse);

            buttonPlats.add(btnItem);
            addNextButtonItems(add_switch_button, height_product_item, width_product_item, number_items, buttonPlats);
            index_item++;

        }

        showItems(buttonPlats, height_product_item, width_product_item);
    }

    /**
     * A null sub_product means the product's own ingredients, whose group button is marked first
     * when its "first" property is "yes".
     */
    private void loadItemIngredient(final List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) throws BasicException {
        info_group_option.setText("");

        deselectBtnSubProducts();
        if (sub_product == null) {

            String first = (String) btnGIngredient.getProperties().get("first");
            if (first != null && first.equals("yes")) {
                selectButton(btnGIngredient, true);
            } else {
                selectButton(btnGIngredient, false);
            }
        } else {
            deselectButton(btnGIngredient);

            boolean first_option = isFirst_SubProduct(sub_product);
            selectButton(subProductButtons.get(sub_product.getIdSubProduct()), first_option);
        }

        deselectBtnOption();
        deselectBtnPlat();
        setNumberLineColumn(ingredients.size());

        height_option = getHeight_itemsOptions() / MAX_LINE_OPTION;
        width_option = (AppVarUtils.getScreenDimension().getWidth() - 40) / MAX_COLUMN_OPTION;

        loadImagesOptions(ingredients, true, true, false, "_256px");

        initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());

        index_item = 0;
        int number_items = ingredients.size();
        boolean add_switch_button = number_items > max_items;

        buttonItems.clear();
        for (SupplementItemInfo ingredient : ingredients) {

            addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

            ImageView imageIngredient = imagesViewCatalogOptions.get(ingredient.getiD()) != null ? imagesViewCatalogOptions.get(ingredient.getiD()) : null;

            Button btnIngredient = new PaneOption().option(ingredient)
                    .imageOption(imageIngredient).isIngredient(true)
                    .heightPane(height_option).widthPane(width_option)
                    .subProduct(sub_product).buildIngredient();

            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");

            if (existIngredient(ingredient, sub_product) != -1) {
                selectButtonIngredient(ingredient, btnIngredient);
            } else {
                deselectButtonIngredient(ingredient, btnIngredient);
            }

            btnIngredient.setOnAction(mEventHandlerIngredientAction);

            buttonItems.add(btnIngredient);
            addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);
            index_item++;

        }

        showItems(buttonItems, height_option, width_option);

    }

    /**
     * Base price comes from productCurrent, or from currentLine when there is no product. Chosen
     * options and products are added, then the sum is multiplied. Example: (8.50 + 1.00 + 2.00) *
     * 2 = 23.00.
     */
    private double getProductPrice() {
        double price = 0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else if (currentLine != null) {
            price = currentLine.getPriceProduct();
        }

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }

        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }

        double unit = 1;

        if (currentLine != null) {
            unit = currentLine.getMultiply();
        }

        return price * unit;
    }

    /**
     * Points from the current line override the product's. Any non-zero points are shown instead
     * of a currency price. Example: 3 points * multiply 2 gives "6 Points", and "Point" is used
     * only at 1 or less.
     */
    private String printPrice() {
        double point_loyalty = 0;
        if (productCurrent != null && productCurrent.isUse_points()) {
            point_loyalty = productCurrent.getPrice_point();
        }

        if (currentLine !=null && currentLine.getPoints_loyalty() > 0) {
            point_loyalty = currentLine.getPoints_loyalty();
        }

        if (point_loyalty == 0) {
            double price = getProductPrice();

            return Formats.CURRENCY.formatValue(price);
        } else {
            double unit = 1;

            if (currentLine != null) {
                unit = currentLine.getMultiply();
            }

            point_loyalty *= unit;

            String text_points = point_loyalty > 1 ? " Points" : " Point";

            return Formats.INT.formatValue(point_loyalty) + text_points;
        }
    }

    /**
     * Rebuilds all group pages for the product and then shows the first group.
     */
    private void vloadAll(final ProductInfoExt product, CarteOrderInfo platItem, boolean isProductItem) throws URISyntaxException, BasicException {
        currentCarte = platItem;
        this.isProductItem = isProductItem;

        int size_sub_product = 0;

        // This condition must match the one guarding the addIngredients loop further down, or
        // sizeGO and the page count will not match the buttons actually added.
        if (update||!AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
            for (ProductInfoExt sub_product : product.getSub_products()) {

                if (!sub_product.getIngredients().isEmpty()) {
                    size_sub_product++;
                }
            }
        }

        if (isProductItem) {
            currentProductItem = product;
            reloadInfoSupplementProductItem(product, platItem);

        } else {
            reloadInfoSupplement(product);
            currentProductItem = null;
        }
 
        // Pick which group of items is shown first
        if (product.getCartes().size() > 0 && source_product != null && source_product.equalsIgnoreCase("catalog")) {
            firstElement = "plats";
        } else if (size_sub_product > 0) {
            firstElement = "sub_products";
        } else if (AppLocal.FIRST_INGREDIENTS) {
            if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional")||update)) {
                firstElement = "ingredients";
            } else if (product.getSupplements().size() > 0) {
                firstElement = "options";
            }
        } else {
            if (product.getSupplements().size() > 0) {
                firstElement = "options";
            } else if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional"))) {
                firstElement = "ingredients";
            }

        }

        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();
        goButtons.clear();
        options_pages.clear();
        plats_pages.clear();
        firstPlat.clear();
        platButtons.clear();

        // Counts the group buttons to place: supplement groups, cartes when the source is
        // "catalog" or "additional", one for the product's own ingredients, and each sub-product
        // with ingredients. It must agree with what the add calls below place. Example: 4
        // supplements + 2 cartes + 1 + 1 = 8, so ceil(8 / 6) = 2 pages.
        int sizeGO = product.getSupplements().size();

        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional"))) {
            sizeGO += product.getCartes().size();
        }
        if (product.getIngredients().size() > 0 && (source_product.equalsIgnoreCase("additional") || source_product.equalsIgnoreCase("global_additional") || update)) {
            sizeGO += 1;
        }

        sizeGO += size_sub_product;
        int supportedGO = 6;

        double width_goptions = getWidth_goptions();

        double widthGO = width_goptions / supportedGO;
        System.out.println("++++++++++ sizeGO *******************: " + sizeGO);
        // Needs at least one group: with sizeGO 0, numberPageGO is 0 and panesGO has no entry for
        // page 0.
        numberPageGO = (int) Math.ceil((double) sizeGO / supportedGO);
        panesGO = new GridPane[numberPageGO];
        if (numberPageGO > 1) {
            // With several pages, 100 px of width is left for the previous and next panes.
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100);
        } else {
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
        }
        System.out.println("+++++++++++++ numberPageGO : " + numberPageGO);
        for (int j = 0; j < numberPageGO; j++) {
            panesGO[j] = new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(stackPane_list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg_transparent");

        }
        // Paging counters are reset before any add call, since those calls fill panesGO page by
        // page from these values.
        rowSupported = supportedGO;
        rowGO = 0;
        indexGO = 0;
        pageGO = 0;
        indexGroupe = 0;
        step = 1;
        image_goption_width.clear();
       
        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional"))) {
            addProductPlats(product.getCartes(), widthGO);
        }
        
        if (update||!AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE) {
            for (ProductInfoExt sub_product : product.getSub_products()) {
                if (sub_product.getIngredients() != null && !sub_product.getIngredients().isEmpty()) {
                    addIngredients(widthGO, sub_product.getIngredients(), sub_product);
                }
            }
        }

        // Ingredients and options are added in the same order used to pick firstElement, so the
        // group shown first is also placed first.
        if (AppLocal.FIRST_INGREDIENTS) {
   
            if (product.getIngredients() != null && !product.getIngredients().isEmpty()) {
                addIngredients(widthGO, product.getIngredients());
            }

            addGroupeOptions(product.getSupplements(), widthGO);
        } else {
    
            addGroupeOptions(product.getSupplements(), widthGO);

            if (product.getIngredients() != null && !product.getIngredients().isEmpty()) {
                addIngredients(widthGO, product.getIngredients());
            }
        }

        // When any group image is wider than the slot, every group button is widened to the widest
        // image so they stay the same size.
        double width_button = widthGO;
        if (image_goption_width.size() > 0) {
            width_button = getMax(image_goption_width);

            if (width_button > widthGO) {

                if (btnGIngredient != null) {
                    btnGIngredient.setPrefWidth(width_button);
                }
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
        list_goptions.add(panesGO[pageGO], 0, 0);
        pane_groupe_option_1.getChildren().clear();

        // Must run after the group buttons are built, because it reads firstGOptions, firstPlat
        // and firstSubProduct keyed by the current page.
        loadFirst(firstElement);

        indexAllG = 0;
        disableButton(indexAllG);

        // The arrows appear only with more than one page. The previous pane starts empty because
        // the first page is shown.
        if (numberPageGO > 1) {

            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
            pane_groupe_option_1.add(pane_previous_goption, 0, 0);
            pane_groupe_option_1.add(stackPane_list_goptions, 1, 0);
            pane_groupe_option_1.add(pane_next_goption, 2, 0);

        } else {
            pane_groupe_option_1.add(stackPane_list_goptions, 0, 0);
        }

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
     * A null button is ignored. Selection shows as a black step label on the theme colour and a
     * black group name.
     */
    private void selectButton(Button btn, boolean first) {
        if (btn != null) {

            String border_left = color_hex;

            if (first) {
                border_left = "#ffffff";
            }
            
            if (btn.getProperties().get("step") != null) {
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: black; -fx-background-color :  " + color_hex + ";");
            }
            if (btn.getProperties().get("name_groupe_option") != null) {
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: black;");
            }
        }
    }

    /**
     * A null button is ignored. The step text turns white and the group name takes the theme
     * colour.
     */
    private void deselectButton(Button btn) {
        if (btn != null) {
            if (btn.getProperties().get("step") != null) {
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: white; -fx-background-color :  " + color_hex + ";");
            }
            if (btn.getProperties().get("name_groupe_option") != null) {
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: " + color_hex + ";");
            }
        }
    }

    /**
     * A null, empty or unknown value loads nothing. The sub_products case needs an entry for the
     * current page.
     */
    private void loadFirst(String firstElement) throws BasicException {
        if (firstElement != null && !firstElement.isEmpty()) {

            switch (firstElement) {
                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients(), null);
                    break;
                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;
                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));
                    break;
                case "sub_products":
                    ProductInfoExt subProduct = firstSubProduct.get(pageGO);
                    loadItemIngredient(subProduct.getIngredients(), subProduct);
                    break;
            }
        }

    }

    public void returnToCatalog() {
        showCategories();

    }

}
