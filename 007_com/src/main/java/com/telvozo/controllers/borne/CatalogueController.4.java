/*
 * Runs a JavaFX kiosk ordering screen. It swaps what main_pane shows between the category
 * catalogue and an order pane, where one product's removed ingredients, option groups and dishes
 * are picked and then written as a ticket line. Picks build up in three shared lists
 * (listChoiceIngredient, listChoiceSupplement, listProducts). printName turns these lists into a
 * summary, and the pricing code adds their prices to the product's sell price. nextOption moves
 * through the groups in allGroupe using indexAllG. After the last group it checks every option
 * group's minimum and maximum, then either updates the current line or adds a new one through
 * addProduct_Options. nextStep then sends a non-empty ticket either to the additional products for
 * its order type or to validation.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class CatalogueController {

    /**
     * FXMLLoader injects these nodes. The show methods clear main_pane and refill it with either
     * catalog_pane or pane_order, so only one of those two is on screen at a time.
     */
    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane options_pane;
    @FXML
    GridPane catalog_pane;
    @FXML
    Label qtt;
    @FXML
    Label price_product;
    @FXML
    Label options_product;
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    Button btn_previous_pane;
    @FXML
    Label name_category;

    /**
     * The ticket line being edited. Terminer reprices it, and increaseQtt and decreaseQtt change
     * its multiplier.
     */
    private TicketLineInfo currentLine;
    private DataLogicSales dlSales;
    /**
     * groupeOption and groupePlat use the same integer keys as allGroupe, so nextOption can fetch
     * the group stored at indexAllG.
     */
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    /**
     * Maps each position to the group type "ingredients", "options" or "plats". indexAllG is the
     * position currently shown.
     */
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    private ProductInfoExt productCurrent;
    /**
     * The two per-type lists are loaded at most once, in nextStep. itemsAdditionnals then points
     * at whichever list matches the ticket's order type.
     */
    private List<ProductInfoExt> itemsAdditionnals;
    private List<ProductInfoExt> itemsAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsAdditionnals_TakeAway;
    /**
     * Holds one entry per chosen option item, with its unit count (numberOption) and how many of
     * those units are free (number_free). An idProduct of -1 ties the entry to the main product
     * rather than to a dish.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Maps option item id to its button, so calculFreeAfterDelete can relabel buttons whose free
     * count changed.
     */
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory;
    /**
     * nextOption uses pageGO and rowSupported to decide when the next group falls on a new page.
     */
    private int pageGO;
    private int rowSupported;
    private int indexPane;
    /**
     * If this is "catalog", addProduct_Options may merge into an existing line and returns to the
     * products. Any other value always adds a line and moves on to the additional products.
     */
    private String source_product;
    /**
     * When true, nextOption finishes by calling validateUpdate instead of adding a line. Terminer
     * resets it to false.
     */
    private boolean update;
    /**
     * color_hex is the background of a selected option button and fond_color_hex is its text
     * colour.
     */
    private String color_hex;
    private String fond_color_hex;


    /**
     * Reprices currentLine as base price plus every chosen option plus every dish price, then
     * refreshes the cart and returns to the product view. The base comes from productCurrent when
     * it is set, otherwise from the line's own product price. For example, base 8.0 with a 1.5
     * option and a 2.0 dish gives 11.5.
     */
    public void Terminer() {
        update = false;

        double price = 0;
        if (productCurrent != null)
            price += productCurrent.getPriceSell();
        else
            price += currentLine.getPriceProduct();

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }

        // The stored price is per unit, because the quantity is kept separately in the line's
        // multiplier.
        currentLine.setPrice(price);

        loadPanier();
        showProducts();
    }

    /**
     * Has no upper bound. Both labels are refreshed after the change, so the displayed price
     * reflects the new multiplier.
     */
    public void increaseQtt() {
        this.currentLine.setMultiply(this.currentLine.getMultiply() + 1);
        price_product.setText(printPrice(getProductPrice()));
        this.qtt.setText(this.currentLine.printMultiply());
    }

    /**
     * The quantity never drops below 1. At 1 nothing happens, and the labels are not redrawn.
     */
    public void decreaseQtt() {
        if (currentLine.getMultiply() > 1) {
            this.currentLine.setMultiply(this.currentLine.getMultiply() - 1);
            price_product.setText(printPrice(getProductPrice()));
            this.qtt.setText(this.currentLine.printMultiply());
        }
    }


    /**
     * Goes up one level: if the current category has a parent with sub-categories, the parent's
     * products are shown. Otherwise the root category grid is restored, the title is cleared and
     * the back button is hidden. A BasicException is only logged.
     */
    public void loadPaneCategories() {
        System.out.println("currentCategory : " + currentCategory);
        if (currentCategory != null && currentCategory.getParentCategory() != null && currentCategory.getParentCategory().getSub_categories() != null && !currentCategory.getParentCategory().getSub_categories().isEmpty()) {
            try {
                showProducts();
                loadProductOfCategory(currentCategory.getParentCategory());
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);

            }

        } else {
            name_category.setText("");
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add(pane_scroll_categories, 0, 0);
            btn_previous_pane.setVisible(false);
        }
    }

    /**
     * Puts the catalogue back into main_pane before deciding what it shows.
     */
    public void showCategories() {
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        // The inner if-else has no braces. Its else belongs to the inner test, so
        // loadPaneCategories runs only when there is no lateral bar or the kiosk type is
        // "horizontal".
        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal"))
            if (currentCategory != null)
                name_category.setText(currentCategory.getName());
            else
                name_category.setText("");
        else
            loadPaneCategories();
    }

    /**
     * Refreshes the summary before opening the product's first pane.
     */
    public void showNameProduct(ProductInfoExt product) {
        printName();
        showFirstPaneProduct(product, false);

    }


    /**
     * Opens the product's first pane, then overwrites the price label with the product's plain
     * sell price.
     */
    public void showNameLine(ProductInfoExt produitLine) throws BasicException {
        showFirstPaneProduct(produitLine, false);
        price_product.setText(produitLine.printPriceSell());
        printName();

    }


    /**
     * Records where the product came from, for addProduct_Options. It then loads the product's
     * groups through vloadAll, resets indexPane to 0 and shows options_pane inside pane_order.
     */
    private void showGridOption(String source, ProductInfoExt product) throws BasicException, URISyntaxException {
        this.source_product = source;
        vloadAll(product);
        indexPane = 0;
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);
    }


    /**
     * Toggles the removal of an ingredient from the main product. The first tap stores an entry
     * with -1 ids, which printName shows as "Sans NAME". The second tap removes it at the index
     * found by existIngredient.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        if (existIngredient(ingredient) == -1) {
            listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null, -1, ingredient.getRef_web(), ingredient.getAlias_kitchen()));
            selectButtonIngredient(ingredient, btnIngredient);

        } else {
            deselectButtonIngredient(ingredient, btnIngredient);
            listChoiceIngredient.remove(existIngredient(ingredient));
        }

        printName();
    }


    /**
     * Handles a tap on an option button, with three outcomes. If the item is not yet chosen, it is
     * added. If it is chosen and its count is below number_click, the count goes up by one. If its
     * count has reached number_click, the item is removed.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        boolean free = false;
        if (existOption(optionItem) == -1) {
            // If the group has a limit and is already at its maximum, the group's last choice is
            // dropped so the new item takes its place.
            if (listChoiceSupplement.size() > 0 && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
                deleteLastOption(option);
            }
            buttonOptions.put(optionItem.getiD(), btnOption);
            // A unit is free when the group allows free items, the item has a price, and fewer
            // free units have been given (option_free_tmp) than the group allows (option_free).
            // For example, with option_free 2 and option_free_tmp 1, this unit is free and the
            // counter becomes 2, so the next unit is paid.
            if (option.isFree_able() && optionItem.getPrice_order() > 0 && option.getOption_free() > option.getOption_free_tmp()) {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1, option.getIsBold(), Double.valueOf(0), -1, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()), optionItem, option.isNo_printable()));
                option.setOption_free_tmp(option.getOption_free_tmp() + 1);
                btnOption.getProperties().replace("price", 0.0);
                free = true;
            } else {
                // A paid entry starts at one unit, priced at price_order, with no free units.
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1, option.getIsBold(), Double.valueOf(optionItem.getPrice_order()), -1, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()), optionItem, option.isNo_printable()));
            }

            ((Label) btnOption.getProperties().get("label")).setText("text");
            // Marks the button as selected by dropping its base style class and applying the
            // selection colours.
            btnOption.getStyleClass().remove("cell_borne");
            ((Label) btnOption.getProperties().get("label")).setStyle(" -fx-text-fill: " + fond_color_hex + ";");
            btnOption.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + fond_color_hex + ";");
            // The button name becomes "1 X NAME", with "\n Offert" appended when the unit is free.
            String name = 1 + " X " + (optionItem.getName().toUpperCase());
            if (free) {
                name += "\n Offert";
            }

            btnOption.getProperties().replace("name", name);


            // If this choice fills the group to its maximum, the screen moves on to the next group
            // automatically.
            if (listChoiceSupplement.size() > 0 && option.getHas_options() && (option.getMax_options() == sizeOptions(option)))
                try {
                    nextOption();
                } catch (BasicException ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }


        } else {
            int index = existOption(optionItem);
            int number_option = listChoiceSupplement.get(index).getNumberOption();
            // Another unit may be added only while the count is below the group's number_click. At
            // that limit, the tap removes the item instead.
            if (number_option < option.getNumber_click()) {
                OptionItemOrder lastOption = lastOption(option.getiD());

                boolean same_option = false;
                boolean delete_last_option = false;


                // same_option is true when the group's most recent choice is this very item.
                if (lastOption.getSupplement() == listChoiceSupplement.get(index).getSupplement()) {
                    same_option = true;
                }
                if (listChoiceSupplement.size() > 0 && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
                    delete_last_option = true;
                }

                // If the group is full and the tapped item is not the latest choice, the latest
                // choice is dropped to make room for one more unit.
                if (!same_option && delete_last_option) {
                    deleteLastOption(option);
                }

                // If the group is full and the tapped item is already the latest choice, neither
                // branch runs and nothing changes.
                if (!same_option || !delete_last_option) {
                    int numberFree = listChoiceSupplement.get(index).getNumber_free();

                    // The extra unit goes through the same free-allowance test as a first unit.
                    if (option.isFree_able() && optionItem.getPrice_order() > 0 && option.getOption_free() > option.getOption_free_tmp()) {
                        numberFree++;
                        listChoiceSupplement.get(index).setNumber_free(numberFree);
                        option.setOption_free_tmp(option.getOption_free_tmp() + 1);
                    }
                    number_option++;
                    listChoiceSupplement.get(index).setNumberOption(number_option);
                    // The price counts only paid units. For example, a unit price of 1.5 with 3
                    // units, 1 of them free, gives 3.0.
                    double price = (optionItem.getPrice_order()) * (number_option - numberFree);
                    listChoiceSupplement.get(index).setPrice(price);
                    btnOption.getProperties().replace("price", price);
                    String name = number_option + " X " + (optionItem.getName().toUpperCase());
                    if (free) {
                        name += "\n Offert";
                    }
                    btnOption.getProperties().replace("name", name);


                    if (listChoiceSupplement.size() > 0 && option.getHas_options() && (option.getMax_options() == sizeOptions(option)))
                        try {
                            nextOption();
                        } catch (BasicException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                }
            } else {
                // When removing an item that had free units, those units go back into the group's
                // counter first. calculFreeAfterDelete then hands them to the group's remaining
                // paid entries.
                if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
                    option.setOption_free_tmp(option.getOption_free_tmp() - listChoiceSupplement.get(existOption(optionItem)).getNumber_free());
                    listChoiceSupplement.remove(existOption(optionItem));

                    try {
                        calculFreeAfterDelete(option);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                } else {
                    listChoiceSupplement.remove(existOption(optionItem));
                }
                // Forgets the button, then restores its plain style, unit price and plain name.
                buttonOptions.remove(optionItem.getiD());

                String nameOption = optionItem.getName().toUpperCase();
                deselectLabelItem((Label) btnOption.getProperties().get("label"));
                btnOption.getProperties().replace("price", optionItem.getPrice_order());
                btnOption.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: " + ("#000000") + ";");
                btnOption.getStyleClass().add("cell_borne");
                btnOption.getProperties().replace("name", nameOption);

            }
        }
        // Every path ends by refreshing the summary, the price label and the group's price
        // display.
        printName();
        price_product.setText(printPrice(getProductPrice()));

        reloadPriceOptions(option);
    }


    /**
     * Builds the summary text in this order: removed main-product ingredients ("Sans NAME"), then
     * main-product options, then each dish with its price, its removed ingredients and its
     * options. Ingredients and options are matched to a dish by idCarte, idProduct and index_carte
     * together.
     */
    private void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1)
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
        }
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                // The count is written only when it is not 1, so 2 units of Cheese start as
                // "-2Cheese" and 1 unit as "-Cheese".
                String nameOption = "-" + (option.getNumberOption() != 1 ? option.getNumberOption() : "");
                if (option.getPrice() == 0)
                    nameOption += option.getNameSupplement() + " ";
                else
                    nameOption += option.getNameSupplement() + "+" + option.printPrice() + " ";
                infoProduct += nameOption;
            }
        }

        for (ProductTicket product : listProducts) {
            String name_item = "-" + product.getNameProduct() + " ";
            if (product.getPriceProduct() != 0)
                name_item += "+" + product.getPriceProduct() + " ";
            infoProduct += name_item;
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() ==  product.getIdCarte() && ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIndex_carte() == product.getIndex_carte())
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }

            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() ==  product.getIdCarte() && option.getIdProduct() == product.getIdProduct() && option.getIndex_carte() == product.getIndex_carte()) {
                    // Dish options are repeated once per unit instead of being shown with a count.
                    for(int i = 0; i < option.getNumberOption(); i++) {
                        String nameOption = "";
                        if (option.getPrice() > 0)
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        else
                            nameOption += "-" + option.getNameSupplement() + " ";

                        infoProduct += nameOption;
                    }
                }
            }
        }
        options_product.setText(infoProduct);
    }


    /**
     * Hands any free allowance still left in the group to the entries that have paid units. Each
     * entry gets the smaller of the remaining allowance and its own paid units. For example, with
     * allowance 2, nothing used, and an entry of 3 paid units priced 6.0: the entry gets 2 free
     * units, number_free becomes 2, its price becomes 2.0 and the counter reaches 2.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        if (option.getOption_free() > option.getOption_free_tmp()) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // The allowance test is repeated for each entry, so entries later in the list get
                // nothing once the allowance is used up.
                if (supplement.getId_groupe_option() == option.getiD() && option.getOption_free() > option.getOption_free_tmp()) {
                    if (isFree(supplement) && (supplement.getNumber_free() < supplement.getNumberOption()) && supplement.getPrice() > 0) {
                        int free = 0;
                        int free_possible = option.getOption_free() - option.getOption_free_tmp();
                        free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? (supplement.getNumberOption() - supplement.getNumber_free()) : free_possible;

                        // Price per paid unit is the total over the paid units;
                        // e.g. 6.0 for 3 paid units gives 2.0 each.
                        double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());
                        supplement.setNumber_free(supplement.getNumber_free() + free);
                        double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());

                        supplement.setPrice(price);

                        // Only items whose button is still tracked are relabelled. "Offert" is
                        // added only if the whole entry became free.
                        Button btnOption = buttonOptions.get(supplement.getSupplement());
                        if (btnOption != null) {
                            String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();
                            if (supplement.getPrice() == 0) {
                                name_option += "\n Offert";
                            }

                            btnOption.getProperties().replace("price", price);
                            btnOption.getProperties().put("name", name_option);
                        }
                        option.setOption_free_tmp(option.getOption_free_tmp() + free);
                    }
                }
            }
        }
    }


    /**
     * Finds which of productCurrent's groups contains this item by querying the group items from
     * dlSales group by group, and returns that group's free flag. Returns false if no group
     * contains the item.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : productCurrent.getSupplements()) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (SupplementItemInfo supplementTmp : optionsItem) {
                if (supplement.getSupplement() == supplementTmp.getiD()) {
                    return option.isFree_able();
                }
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the index of the last matching entry, or -1 when there is none.
     */
    public int existIngredient(SupplementItemInfo ingredient) {
        int found = -1;
        int i = 0;
        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (ingredient.getiD() == itemOrderInfo.getSupplement())
                found = i;
            i++;
        }
        return found;
    }

    /**
     * Same scan as existIngredient, but over the chosen options, matching on the option item id.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItem.getiD() == optionItemOrder.getSupplement())
                found = i;
            i++;
        }
        return found;
    }


    /**
     * Does nothing unless isLastOptionValid accepts the current group.
     */
    public void nextOption() throws BasicException {
        if (isLastOptionValid()) {
            // Uses integer division to detect the end of a page. For example, with pageGO 0,
            // rowSupported 4 and indexAllG 3, 4/1 equals 4, so the next page is shown instead of
            // the next group.
            if (indexAllG < allGroupe.size() - 1 && ((indexAllG + 1) / (pageGO + 1) == rowSupported)) {
                nextPageGroupe();
            } else {
                // Moves to the next group, passes its index to disableButton, and loads that
                // group's content by its type string. A type not in the switch only moves the
                // index.
                if (indexAllG < allGroupe.size() - 1) {
                    indexAllG++;
                    disableButton(indexAllG);
                    String typeGroupe = allGroupe.get(indexAllG);
                    switch (typeGroupe) {
                        case "ingredients":
                            loadItemIngredient(productCurrent.getIngredients());
                            break;
                        case "options":
                            loadItemOption(groupeOption.get(indexAllG));
                            break;
                        case "plats":
                            loadItemPlat(groupePlat.get(indexAllG));
                            break;
                    }
                } else {
                    // After the last group, the chosen units of every limited group are counted.
                    // Each chosen entry is resolved through dlSales to find which group it belongs
                    // to.
                    boolean validG = true;
                    boolean validMinG = true;
                    boolean validMaxG = true;
                    SupplementProduct option_error = null;
                    for (SupplementProduct option_product : productCurrent.getSupplements()) {
                        if (option_product.getHas_options()) {
                            int number = 0;
                            for (OptionItemOrder supplement : listChoiceSupplement) {
                                SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                                if (optionDB.getId_supplement() == option_product.getiD()) {
                                    number += supplement.getNumberOption();
                                }
                            }
                            // option_error keeps the last group that failed a bound. That group is
                            // reopened below.
                            if (number < option_product.getMin_options()) {
                                validG = false;
                                validMinG = false;
                                option_error = option_product;
                            }
                            if (number > option_product.getMax_options()) {
                                validG = false;
                                validMaxG = false;
                                option_error = option_product;
                            }
                        }
                    }

                    // Valid choices either update the edited line or add a new one, depending on
                    // the update flag.
                    if (validG) {
                        if (update)
                            validateUpdate();
                        else
                            addProduct_Options();
                    } else {
                        // The message depends on which bounds failed across all groups: minimum,
                        // maximum or both. It shows for 1500 at the top right.
                        if (!validMinG && !validMaxG) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                        }
                        if (!validMinG && validMaxG) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                        }
                        if (validMinG && !validMaxG) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                        }
                        if (option_error != null) {
                            loadItemOption(option_error);
                            selectGroupeOption(option_error.getiD());
                        }
                    }
                }
            }
        }


    }


    /**
     * Both paths price the line the same way Terminer does. The three choice lists are copied into
     * new lists, so the ticket line does not hold the controller's own list objects.
     */
    public void addProduct_Options() throws BasicException {
        if (source_product.equals("catalog")) {
            // From the catalogue, an existing identical line (index other than -1) has its
            // multiplier raised by 1.0 instead of a second line being added.
            int index = existProduct();
            if (index == -1) {
                double price = productCurrent.getPriceSell();
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    price += optionItemOrder.getPrice();
                }
                for (ProductTicket item : listProducts) {
                    price += item.getPriceProduct();
                }
                List<OptionItemOrder> listSupplement = new ArrayList<>();
                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                List<ProductTicket> listPlat = new ArrayList<>();

                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);
                listPlat.addAll(listProducts);

                addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, false);

            } else {
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply() + 1.0);
            }

            loadPanier();

            // Clearing productCurrent makes Terminer fall back to currentLine's own product price.
            productCurrent = null;
            showProducts();
        } else {
            // From any other source, a new line is always added, with the flag set to true, and
            // the flow continues to the additional products.
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price += optionItemOrder.getPrice();
            }
            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();

            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);

            addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, true);
            loadPanier();

            productCurrent = null;
            showAdditionnals();
        }
    }

    /**
     * Acts only on a ticket that has at least one line. The "A Emporter" type uses the take-away
     * list. Any other type, including none, uses the "Sur Place" list. An empty list goes straight
     * to validOrder. Any exception is only logged.
     */
    public void nextStep() {
        try {
            if (AppLocal.ticketBorne!=null && AppLocal.ticketBorne.getLines().size() > 0) {
                if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                    if (itemsAdditionnals_TakeAway == null)
                        itemsAdditionnals_TakeAway = dlSales.getAdditionnalProductsByType("A Emporter");
                    itemsAdditionnals = itemsAdditionnals_TakeAway;
                } else {
                    if (itemsAdditionnals_AtSpot == null)
                        itemsAdditionnals_AtSpot = dlSales.getAdditionnalProductsByType("Sur Place");
                    itemsAdditionnals = itemsAdditionnals_AtSpot;
                }
                if (itemsAdditionnals.size() > 0)
                    showAdditionnals();
                else
                    validOrder();

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
