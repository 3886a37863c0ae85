package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

/**
 * Controller for the option pop-up: keeps the chosen options in listChoiceSupplement and the
 * running total in priceSell, which is shown on button_close after every change.
 */
public class PopUpOptionController implements RootController {
    @FXML Button button_close;
    @FXML Button btn_light;
    @FXML Button btn_heavy;

    private boolean groupe_option;
    private boolean popUpSpecial;
    private boolean next_option;
    private boolean force_free;

    private String bg_cell;
    private String weight;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ProductTicket> listProducts;
    private double priceSell;

    /**
     * Marks an option as offered. A new choice is added at price 0 with one free unit. An existing
     * choice is reset to one free unit, and whatever it had added to priceSell is taken back out.
     */
    public void chooseFreeOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) throws BasicException {
        int found = -1;
        int number = 0;

        // The loop does not break, so if several entries match, the last one wins. Only top-level
        // options (parent 0, no carte, no product) are matched here.
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1 || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1 || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        // If the group is already at max_options, the last option is dropped first so the new one
        // fits.
        if (found == -1) {
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            listChoiceSupplement.add(new OptionItemOrder(
                    -1, -1,
                    optionItem.getiD(),
                    optionItem.getName(),
                    null,
                    null,
                    1,
                    option.getIsBold(),
                    0d,
                    -1,
                    1,
                    option.isSeparate(),
                    weight,
                    option.isMultiple_category(),
                    option.isDisplay_free(),
                    option.getiD(),
                    true,
                    option.getPrinter(),
                    option.getShift_option(),
                    option.isDisplay_screen_sorti(),
                    getColor(optionItem, option),
                    optionItem,
                    option.isNo_printable(),
                    option.getName()
            ));

            // The weight applies to one option only. It is cleared after use, and both weight
            // buttons are reset.
            weight = null;
            deselectBtnWeight(btn_heavy);
            deselectBtnWeight(btn_light);
            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n  " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if (btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");

            // When grouped options fill the group exactly, the pop-up moves on to the next option
            // group. A failure there is logged and the selection is kept.
            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                try {
                    nextOption();
                } catch (BasicException e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
            }
        } else {
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            // A single unit adds to the total only if its stored price is not 0, so only a paid
            // unit is subtracted. For example, with price 2.00, number 1 and price 2.00, priceSell
            // drops by 2.00.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0)
                    priceSell -= optionItem.getPrice_order();
            } else {
                // Only paid units are refunded. For example, number 3 with 1 free at price 2.00
                // takes 4.00 off priceSell.
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }

            // Now worth nothing and counted as a single unit. The free-unit counter is not changed
            // here.
            listChoiceSupplement.get(found).setPrice(0d);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);

            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                try {
                    nextOption();

                } catch (BasicException e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
            }
        }
        String name = " " + "1" + " " + optionItem.getName() + "\n" + " Offert";
        btnSupplement.setText(name);
        // The force-free mode lasts for one click only.
        force_free = false;
    }

    /**
     * Handles a normal click on a top-level option. The first click adds it, either free or at the
     * item price. Later clicks raise its count up to number_click. Once the count reaches
     * number_click, the next click removes it.
     */
    public void simpleClickOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) throws BasicException {
        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1 || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1 || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            boolean free = false;
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            // The unit is free only while the group still allows free choices and the item has a
            // positive price. A 0-priced item never uses up a free slot.
            if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                listChoiceSupplement.add(new OptionItemOrder(
                        -1, -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        0d,
                        -1,
                        1,
                        option.isSeparate(),
                        weight,
                        option.isMultiple_category(),
                        option.isDisplay_free(),
                        option.getiD(),
                        false,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                decrementOptionFree(option);
                free = true;
            } else {
                listChoiceSupplement.add(new OptionItemOrder(
                        -1, -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        optionItem.getPrice_order(),
                        -1,
                        0,
                        option.isSeparate(),
                        weight,
                        option.isMultiple_category(),
                        option.isDisplay_free(),
                        option.getiD(),
                        false,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
            }

            String name = " " + "1" + " " + optionItem.getName();

            // In the special pop-up the button shows only the count and the name, without the
            // price or "Offert".
            if (!popUpSpecial) {
                if (free)
                    name += "\n" + " Offert";
                else
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
            }

            btnSupplement.setText(name);

            // Free units are never added to priceSell.
            if (!free)
                priceSell += optionItem.getPrice_order();

            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n   " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if (btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            if (btnSupplement.getStyleClass().contains(bg_cell))
                btnSupplement.getStyleClass().remove(bg_cell);

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");

            // next_option is stored rather than acted on now. If the item has sub-supplements,
            // those are loaded first, and the move to the next group is left for later.
            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option))
                next_option = true;
            else
                next_option = false;

            if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty())
                loadSubSupplement(optionItem);
            else {
                if (next_option) {
                    try {
                        nextOption();
                    } catch (BasicException e) {
                        LogToFile.log("severe", e.getMessage(), e);
                    }
                }
            }
        } else {
            // Below the click limit, the click adds a unit. At the limit, the click removes the
            // option.
            if (number < option.getNumber_click()) {
                // An item with sub-supplements is never stacked. A repeat click removes it
                // instead.
                if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty())
                    deleteOption(btnSupplement, option, optionItem, found);
                else {
                    OptionItemOrder lastOption = lastOption(option.getiD());
                    boolean same_option = false;
                    boolean delete_last_option = false;
                    // same_option means the clicked choice is the group's last one. When the group
                    // is full, dropping the last option would then remove this very entry, so
                    // nothing is done.
                    if (lastOption != null
                            && lastOption.getSupplement() == listChoiceSupplement.get(found).getSupplement()
                            && lastOption.getIdProduct() == listChoiceSupplement.get(found).getIdProduct()
                            && lastOption.getIdCarte() == listChoiceSupplement.get(found).getIdCarte())
                        same_option = true;

                    if (listChoiceSupplement.size() > 0 && option.getHas_options()
                            && option.getMax_options() == sizeOptions(option))
                        delete_last_option = true;

                    if (!same_option && delete_last_option)
                        deleteLastOption(option);

                    // Skipped only when the group is full and this is its last option. A repeat
                    // click on the last option of a full group has no effect.
                    if (!(same_option && delete_last_option)) {
                        boolean free = false;
                        int numberFree = listChoiceSupplement.get(found).getNumber_free();

                        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                            ++numberFree;
                            listChoiceSupplement.get(found).setNumber_free(numberFree);
                            decrementOptionFree(option);
                            free = true;
                        }

                        ++number;
                        listChoiceSupplement.get(found).setNumberOption(number);
                        String name = number + " " + optionItem.getName();
                        if (!popUpSpecial) {
                            if (free)
                                name += "\n" + " Offert";
                            else
                                name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order() * (number - numberFree));
                        }
                        btnSupplement.setText(name);

                        if (!free) {
                            // When the first unit was free (stored price 0), the second click adds
                            // all paid units at once. For example, number 2 with 0 free at price
                            // 1.50 adds 3.00. Otherwise exactly one unit price is added.
                            if (number == 2 && listChoiceSupplement.get(found).getPrice() == 0)
                                priceSell += (number - numberFree) * optionItem.getPrice_order();
                            else priceSell += optionItem.getPrice_order();
                            button_close.setText("Ajouter \n   " + printPriceSell());
                        }

                        // The stored price always covers the paid units only. For example, 3 units
                        // with 1 free at 2.00 stores 4.00.
                        listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));

                        if (groupe_option && listChoiceSupplement.size() > 0
                                && option.getHas_options()
                                && option.getMax_options() == sizeOptions(option)) {
                            try {
                                nextOption();
                            } catch (BasicException e) {
                                LogToFile.log("severe", e.getMessage(), e);
                            }
                        }
                    }
                }
            } else {
                deleteOption(btnSupplement, option, optionItem, found);
            }
        }
    }

    /**
     * Offers an option attached to one product, which can sit inside a carte. The key is carte id,
     * product id, supplement id and index. With no carte, the index is the product's sub-product
     * index, or -1 when that index is 0.
     */
    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, final ProductInfoExt product, final CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;

        // As above, the last matching entry wins.
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID()
                        && listProducts.get(i).getIdCarte() == id_group_products
                        && listProducts.get(i).getIndex_carte() == index_group_products)
                    foundProduct = i;
            }
            // An option is added only if its product is already in listProducts with the same
            // carte and index. Otherwise nothing is recorded, but the button text below is still
            // set to "Offert".
            if (foundProduct != -1) {
                listChoiceSupplement.add(new OptionItemOrder(
                        id_group_products, product.getID(),
                        optionItem.getiD(),
                        optionItem.getName(),
                        product.getName(),
                        name_group_products,
                        1,
                        option.getIsBold(),
                        0d,
                        index_group_products,
                        1,
                        option.isSeparate(),
                        weight,
                        false,
                        option.isDisplay_free(),
                        option.getiD(),
                        true,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                button_close.setText("Ajouter \n  " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell"))
                    btnSupplement.getStyleClass().remove("option_cell");
                if (btnSupplement.getStyleClass().contains(bg_cell))
                    btnSupplement.getStyleClass().remove(bg_cell);
                if (btnSupplement.getStyleClass().contains("option_cell_base"))
                    btnSupplement.getStyleClass().remove("option_cell_base");

                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            // The same refund rule as for top-level options: only paid units are removed from
            // priceSell.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0)
                    priceSell -= optionItem.getPrice_order();
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }

            listChoiceSupplement.get(found).setPrice(0d);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        String name = " " + "1" + " " + optionItem.getName() + "\n" + " Offert";

        btnSupplement.setText(name);
        force_free = false;
    }

    /**
     * A normal click on a product option. It adds the option, raises its count below number_click,
     * or removes it once the limit is reached. Every change needs the product to be present in
     * listProducts, except removal.
     */
    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {

        int id_group_products = group_products != null ? group_products.getId() : -1;
        // With no carte, an index of 0 is mapped to -1 so it matches entries stored with -1.
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        // The product is looked up before branching, because both the add and the increment paths
        // require it.
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products)
                foundProduct = i;
        }

        if (found == -1) {
            if (foundProduct != -1) {
                boolean free = false;

                if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                    // The carte and product names here are passed in the reverse order from
                    // chooseFreeProduct_Option.
                    listChoiceSupplement.add(new OptionItemOrder(
                            id_group_products, product.getID(),
                            optionItem.getiD(),
                            optionItem.getName(),
                            name_group_products,
                            product.getName(),
                            1,
                            option.getIsBold(),
                            0d,
                            index_group_products,
                            1,
                            option.isSeparate(),
                            weight,
                            false,
                            option.isDisplay_free(),
                            option.getiD(),
                            false,
                            option.getPrinter(),
                            option.getShift_option(),
                            option.isDisplay_screen_sorti(),
                            getColor(optionItem, option),
                            optionItem,
                            option.isNo_printable(),
                            option.getName()
                    ));
                    decrementOptionFree(option);
                    free = true;
                } else {
                    listChoiceSupplement.add(new OptionItemOrder(
                            id_group_products,
                            product.getID(),
                            optionItem.getiD(),
                            optionItem.getName(),
                            name_group_products,
                            product.getName(),
                            1,
                            option.getIsBold(),
                            optionItem.getPrice_order(),
                            index_group_products,
                            0,
                            option.isSeparate(),
                            weight,
                            false,
                            option.isDisplay_free(),
                            option.getiD(),
                            false,
                            option.getPrinter(),
                            option.getShift_option(),
                            option.isDisplay_screen_sorti(),
                            getColor(optionItem, option),
                            optionItem,
                            option.isNo_printable(),
                            option.getName()
                    ));
                }

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                String name = " " + "1" + " " + optionItem.getName();

                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    priceSell += optionItem.getPrice_order();
                } else
                    name += "\n" + " Offert";

                btnSupplement.setText(name);
                button_close.setText("Ajouter \n   " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell"))
                    btnSupplement.getStyleClass().remove("option_cell");
                if (btnSupplement.getStyleClass().contains(bg_cell))
                    btnSupplement.getStyleClass().remove(bg_cell);
                if (btnSupplement.getStyleClass().contains("option_cell_base"))
                    btnSupplement.getStyleClass().remove("option_cell_base");

                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            if (number < option.getNumber_click()) {
                if (foundProduct != -1) {
                    boolean free = false;
                    int numberFree = listChoiceSupplement.get(found).getNumber_free();

                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        ++numberFree;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);
                        decrementOptionFree(option);
                        free = true;
                    }

                    ++number;
                    listChoiceSupplement.get(found).setNumberOption(number);
                    String name = number + " " + optionItem.getName();

                    if (!free)
                        name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    else
                        name += "\n" + " Offert";

                    btnSupplement.setText(name);

                    if (!free) {
                        // When the first unit had a stored price of 0, this adds two unit prices,
                        // whatever number_free is. In every other case one unit price is added.
                        if (number == 2) {
                            if (listChoiceSupplement.get(found).getPrice() == 0)
                                priceSell += 2 * optionItem.getPrice_order();
                            else
                                priceSell += optionItem.getPrice_order();
                        } else priceSell += optionItem.getPrice_order();
                    }

                    button_close.setText("Ajouter \n   " + printPriceSell());
                    listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));
                }
            } else {
                // Removal: the button's base look is restored, using the item color first, then
                // the group color, then the global background setting.
                btnSupplement.getStyleClass().remove("option_cell_selectionned");

                if (optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black"))
                        btnSupplement.setStyle("-fx-background-color: #000000;");
                    else btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    btnSupplement.getStyleClass().add("option_cell");
                }

                // The stored price holds exactly the paid units, so subtracting it undoes
                // everything this option added.
                priceSell -= listChoiceSupplement.get(found).getPrice();

                // Free slots used by this option are given back to the group. A force-free unit is
                // taken back out, since it never used a regular slot. The free allocation of the
                // remaining options of this product is then recalculated.
                if (listChoiceSupplement.get(found).getNumber_free() > 0) {
                    int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
                    incrementOptionFree(option, number_free_to_recuperate);
                    if (listChoiceSupplement.get(found).isForce_free())
                        decrementOptionFree(option);
                    // The entry must be removed before the recalculation, so that it is not
                    // counted again.
                    listChoiceSupplement.remove(found);
                    calculFreeAfterDeleteOptionPlat(product, group_products, option);
                } else
                    listChoiceSupplement.remove(found);

                button_close.setText("Ajouter \n   " + printPriceSell());
                String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                btnSupplement.setText(name);
            }
        }
    }

    /**
     * Recalculates free allocation for top-level options, where -1 stands for no product, no carte
     * and no index.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        calculFreeAfterDelete(option, -1, -1, -1, option.isFree_able());
    }

    /**
     * Recalculates free allocation for one product's options. Unlike the click handlers, a missing
     * carte here always uses index -1, not the product's sub-product index.
     */
    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo group_products, SupplementProduct option) throws BasicException {
        final int id_group_products = group_products != null ? group_products.getId() : -1;
        final int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        calculFreeAfterDelete(option, item.getID(), id_group_products, index_group_products, option.isFree_able());
    }
}
