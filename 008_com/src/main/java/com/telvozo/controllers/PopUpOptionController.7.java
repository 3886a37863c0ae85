package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    // Scenes
    @FXML
    GridPane pane_weight;
    @FXML
    GridPane pane_next_prev;
    @FXML
    Button button_close;
    @FXML
    Button btn_discount;
    @FXML
    GridPane pane_right;
    @FXML
    Button btn_comment;
    @FXML
    Button close_popUp;
    @FXML
    GridPane pane_qtt;
    @FXML
    GridPane pane_discout_comment;
    @FXML
    Button btn_light;
    @FXML
    Button btn_heavy;
    @FXML
    Button btn_later;
    @FXML
    Button btn_type_line;
    @FXML
    GridPane pane_tard;
    @FXML
    GridPane pane_button_right;

    private double widthPane_right;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private double multiply;
    private List<SupplementProduct> options;

    private boolean force_free;
    private ProductInfoExt product;
    private double priceSell;
    private double discountValue;
    private String labelDiscount;
    private String noteValue;

    // Gestion affichage
    private int[] maxLigne;
    private int column;
    private int row;
    private int index;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean firstPart;
    private int pagesGOptions;
    private int indexG;
    private boolean popUpSpecial;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;

    private String name_sizeProduct;
    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    private int indexLine;
    private double discountOrder;
    private String typeDiscountOrder;
    private String typeDisplay;

    private boolean has_discount_permission;
    private String weight;
    private String type_line;
    private String time_served;
    private String type_order;

    // gestion option

    private HashMap<Integer, Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    private HashMap<Integer, Integer> listPageByGroupeOption;
    private HashMap<Integer, Integer> listGroupeOptionByPage;
    private HashMap<Integer, Button> buttonOptions;
    private String bg_cell;
    private String typeDiscount;

    /**
     * With id_product -1 the popup's own options list is used; otherwise the product's groups are
     * loaded. An unknown group is never free.
     */
    private boolean isFree(OptionItemOrder supplement, int id_product) throws BasicException {
        List<SupplementProduct> optionsProduct;
        if (id_product != -1) {
            optionsProduct = dlItems.getSupplementsByProduct(id_product, false, true);
        } else {
            optionsProduct = options;
        }
        for (SupplementProduct option : optionsProduct) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }

    public void forceFree() {
        this.force_free = true;

    }

    /**
     * Expects "r,g,b" with each part from 0 to 255; anything else throws when parsing or when
     * building the Color. Masking drops alpha, and left padding keeps six digits, for example
     * "0,0,255" gives "#0000ff".
     */
    public String getColor(String color_option) {
        String[] tabColor = color_option.split(",");
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                Integer.parseInt(tabColor[2]));
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;
        return hex;
    }

    /**
     * Moves the grid cursor one cell: down the rows up to maxLigne, then on to the next column. In
     * a special popup, once all columns are full it continues in the second part from row maxLigne
     * down to numberRows. When no cell is left the cursor does not move.
     */
    private void nextStep_GridOption() {
        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else {
                // on change de colonne
                if (column < numberColumns[index] - 1) {
                    row = 0;
                    column++;
                } else if (popUpSpecial) { // on passe a la seconde partie
                    row++;
                    column = 0;
                    firstPart = false;
                }
            }
        } else {
            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else {
                    if (column < numberColumns[index] - 1) {
                        // Second-part columns start again at maxLigne so they do not overlap the
                        // first part.
                        row = maxLigne[index];
                        column++;
                    }
                }
            }
        }
    }

    /**
     * Writes the working state into lineTmp and puts it at indexLine, so totals and the dual
     * screen show the current choices. indexLine must already exist in listLinesTmp.
     */
    public void prepareLines() {
        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        lineTmp.setType_discount(typeDiscount);

        listLinesTmp.set(indexLine, lineTmp);
    }

    public double getTotal() {
        return TicketInfo.computeTotal(listLinesTmp, typeDiscountOrder, discountOrder);
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    /**
     * Only the "window" display mode gets the order mirrored to the second screen.
     */
    private void displayScreen() {
        if (typeDisplay != null && "window".equals(typeDisplay)) {
            prepareLines();
            AppLocal.displayDualScreen.sendOrder(null, listLinesTmp, printTotal(), type_order);

        }
    }

    /**
     * Rebuilds the right pane from scratch each time. "venteDetail" licences get a short layout;
     * others add weight, next/prev and a "later" row, except for delivery orders.
     */
    private void loadRightPane() {

        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);

        pane_right.getChildren().clear();
        int row = 0;
        if (AppLocal.licence.equals("venteDetail")) {
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            pane_right.add(button_close, 0, row++);
        } else {
            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText(AppLocal.text_later);
            if (type_order.equals("Sur Place")) {
                btn_type_line.setText("EMPORTER");
            } else {
                btn_type_line.setText("Sur Place");
            }

            pane_discout_comment.getChildren().clear();

            // When discount is allowed, comment shares the width with the discount button;
            // otherwise it takes the full width.
            if (has_discount_permission) {
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * 0.5);
                pane_discout_comment.add(btn_comment, 1, 0);
            } else {
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }

            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_next_prev, 0, row++);
            pane_right.add(pane_weight, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            if (type_order.equals("En Livraison")) {
                pane_right.add(button_close, 0, row);
            } else {
                pane_right.add(pane_tard, 0, row++);
                pane_right.add(button_close, 0, row++);
            }
        }
    }

    public void makeLightWeight() {
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }

    public void makeHeavyWeight() {
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);

    }

    /**
     * The two weight styles must not be set together, so one is always removed before the other is
     * added.
     */
    private void selectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().add("bg-f56123");
        }
    }

    private void deselectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().remove("bg-f56123");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Starts from the product's free allowance and subtracts the free units already used by this
     * product in this carte entry (id and index_carte both match). A force-free entry gives one
     * unit back. Example: allowance 3, entries with 2 and 1 free, one forced, gives 1.
     */
    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product) {
        int numberOptionFree = product.getOption_free();

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {

            if (optionItemOrder.getIdProduct() == product.getID() && optionItemOrder.getIdCarte() == famille.getId()
                    && optionItemOrder.getIndex_carte() == famille.getIndex_carte()) {
                numberOptionFree -= optionItemOrder.getNumber_free();
                if (optionItemOrder.isForce_free()) {
                    numberOptionFree++;
                }
            }
        }
        return numberOptionFree;
    }

    /**
     * Toggles between "now" and "later"; a null state counts as "now", so the first press selects
     * "later".
     */
    public void changeTime() {
        if (time_served != null && !time_served.equals("now")) {

            time_served = "now";

            deselectBtnTard(btn_later);

        } else {
            time_served = "later";

            selectBtnTard(btn_later);

        }
    }

    /**
     * Toggles the line type between the order type and the opposite one, then reprices because
     * some products price differently on site and for takeaway.
     */
    public void changeType() {
        if (type_line == null || type_line.equals(type_order)) {

            if (type_order.equals("Sur Place")) {
                type_line = "A Emporter";
            } else {

                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);

        } else {
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());
    }

    private void selectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().add("bg-f5ab35");
        }
    }

    private void deselectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Swaps only the base price part of priceSell for the price of the current size and line type,
     * and leaves supplements and products as they are. Example: 12.00 with base 8.00 and new base
     * 9.00 gives 13.00.
     */
    private void changePrice() {
        if (product.isMany_size() || product.isDifferent_price()) {
            // change price
            priceSell = priceSell - getOldPrice() + getPriceProduct();

        }
    }

    /**
     * Returns 0 when no size matches name_sizeProduct or type_line is neither "Sur Place" nor "A
     * Emporter". With several sizes of the same name, the last one wins.
     */
    private double getPriceProduct() {
        double priceProduct = 0;
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for (ProductSizeInfo size : listSizes) {
                if (name_sizeProduct.equals(size.getName())) {
                    sizeTmp = size;
                }
            }
            if (product.isDifferent_price()) {

                if (sizeTmp != null) {
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();

                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();

                            break;
                    }
                }

            } else {
                if (sizeTmp != null) {

                    priceProduct = sizeTmp.getPrice();

                }
            }
        } else if (product.isDifferent_price()) {
            switch (type_line) {
                case "Sur Place":
                    priceProduct = product.getPrice_sp();

                    break;
                case "A Emporter":
                    priceProduct = product.getPrice_emp();

                    break;
            }
        }

        return priceProduct;

    }

    /**
     * Derives the base product price by subtracting every supplement price and every added product
     * (count times unit price) from priceSell. Example: priceSell 12.00, supplements 1.50 + 0.50,
     * one product at 2.00 gives 8.00.
     */
    private double getOldPrice() {
        double priceProduct = 0;

        for (OptionItemOrder supplement : listChoiceSupplement) {

            priceProduct += supplement.getPrice();

        }

        for (ProductTicket item : listProducts) {
            priceProduct += item.getNumberProduct() * item.getPriceProduct();

        }

        return priceSell - priceProduct;
    }

    /**
     * Clears the option area and opens the group at this index according to the button's "type"
     * property; an index with no button just leaves the area empty.
     */
    private void loadFirstGroupeOption(int indexGroupeOption) {
        try {
            paneParentOption.getChildren().clear();
            titleGridOption.setText("");

            if (listButtonGOptions.get(indexGroupeOption) != null) {
                Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
                String type = (String) btnGroupeOption.getProperties().get("type");

                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);

                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);

                            break;
                    }

                }

            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Moves to the next page and opens the first group of that page if it has one, then shows that
     * page's grid.
     */
    private void nextPageGroupeOption() {
        if (indexG < pagesGOptions - 1) {
            indexG++;

            if (listGroupeOptionByPage.containsKey(indexG)) {
                int indexResult = listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);

            }

            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    private void previousPageGroupeOption() {

        if (indexG > 0) {
            indexG--;
            // Assumes every earlier page has a first group; a missing entry throws when the
            // Integer is unboxed.
            int indexResult = listGroupeOptionByPage.get(indexG);

            loadFirstGroupeOption(indexResult);

            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);

        }

    }

    /**
     * Counts chosen units of top-level options that belong to this group. On a load error it logs
     * and returns what was counted so far.
     */
    private int sizeOptions(SupplementProduct Goption) {
        int size = 0;
        try {

            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(Goption.getiD(), true, true);

            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : optionsItem) {
                        if (optionItem.getSupplement() == supplement.getiD()) {
                            size += optionItem.getNumberOption();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return size;
    }

    /**
     * If the next group starts a page, that page is shown too; otherwise only the group is opened
     * on the current page.
     */
    private void nextOption() throws BasicException {
        indexGroupeOption += 1;
        if (listPageByGroupeOption.containsKey(indexGroupeOption)) {
            indexG = listPageByGroupeOption.get(indexGroupeOption);

            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        } else {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            if (btnGroupeOption != null) {
                String type = (String) btnGroupeOption.getProperties().get("type");

                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);

                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);

                            break;
                    }

                }

            }

        }

    }

    // cette fonction retourne la derniere option selectionnee par
    // l'utilisateur dans le groupe d'options
    private OptionItemOrder lastOption(int group_option) {

        OptionItemOrder mOptionItem = null;

        for (OptionItemOrder optionItem : listChoiceSupplement) {

            if (optionItem.getParent_supplement_id() == 0 && optionItem.getId_groupe_option() == group_option) {
                mOptionItem = optionItem;
            }
        }

        return mOptionItem;
    }

    private void deleteLastOption(SupplementProduct Goption) throws BasicException {

        // on recupere la derniere option selectionner
        OptionItemOrder itemToDelete = lastOption(Goption.getiD());
        if (itemToDelete != null) {
            // On recupere l'item

            SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), Goption);

            if (itemToDelete.getNumberOption() > 1) {
                // When every unit of this option is free, removing one gives a free slot back to
                // the group and then redistributes free slots, so the price is not touched in this
                // branch.
                if (itemToDelete.getNumber_free() == itemToDelete.getNumberOption()) {
                    // on incremente le nombre d'option gratuite du grupe d'option
                    incrementOptionFree(Goption, 1);
                    // on decremente si options forcer
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(Goption);
                    }

                    calculFreeAfterDelete(Goption);
                    // on remmet à jour l'option selectionné
                    itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                } else {
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);

                    // on met à jour le bouton option
                    if (optionItem != null) {
                        String name = optionItem.getName();
                        if (!popUpSpecial) {
                            name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        }

                        buttonOptions.get(itemToDelete.getSupplement()).setText(name);

                        // on retire le prix
                        priceSell -= optionItem.getPrice_order();
                        itemToDelete
                                .setPrice(optionItem.getPrice_order() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));

                    }

                }

            } else {

                // Removing the last unit resets the button: the option's own colour first, then
                // the group colour, otherwise black or white from AppLocal.bg_options.
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");

                if (optionItem != null && optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());

                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else if (Goption.getColor() != null) {

                    String color_hex = getColor(Goption.getColor());

                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");

                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                    } else {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                    }

                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
                }
                if (optionItem != null) {
                    String name = optionItem.getName();
                    if (!popUpSpecial) {
                        name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    }

                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                }

                // on retire le button si j'ai selectionner
                buttonOptions.remove(itemToDelete.getSupplement());
                // The stored price already excludes free units, so subtracting it removes exactly
                // what was added for this option.
                priceSell -= itemToDelete.getPrice();
                // Free units are returned to the group before the item is removed, and free slots
                // are recomputed only after the removal, so the removed item is not counted again.
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(Goption, itemToDelete.getNumber_free());
                    // on decremente si options forcer
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(Goption);
                    }

                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(Goption);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }

                // on supprime les sous options
                if (optionItem != null) {
                    // Sub-options depend on their parent option and are removed with it.
                    deleteSubOptions(optionItem);
                }

            }

        }

    }

    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct Goption) {
        for (SupplementItemInfo item : Goption.getItems()) {
            if (item.getiD() == idSupplement) {
                return item;
            }
        }
        return null;
    }

    /**
     * The same product in the same carte entry is added only once; a click that finds it again
     * only reloads its sub-options. Without a carte, id and index are -1.
     */
    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat,
            CarteOrderInfo group_products) {

        int id_group_products = group_products != null ? group_products.getId() : -1;

        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {

            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }

        }
        if (foundProduct == -1) {

            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);

            btnItem.getStyleClass().add("option_cell_selectionned");

            listProducts.add(new ProductTicket(id_group_products, name_group_products, itemPlat.getID(),
                    itemPlat.getName(), 1, itemPlat.getPriceSell(), itemPlat.getPrinterID(), index_group_products, itemPlat.getPrinterLabel()));

            String name = "";

            if (itemPlat.getPriceSell() > 0) {

                name += " 1 " + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += " 1 " + itemPlat.getName();
            }
            btnItem.setText(name);

            // on ajoute le prix
            priceSell += itemPlat.getPriceSell();

            button_close.setText("Ajouter \n   " + printPriceSell());

            printName();
        }

        // on charge les options sub
        try {
            loadOption(paneParentOption_Product, itemPlat, group_products);
        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

}
