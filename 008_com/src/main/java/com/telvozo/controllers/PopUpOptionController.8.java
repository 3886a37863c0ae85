package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpOptionController implements RootController {

    /** Stage hosting the popup. */
    private Stage stage;

    /** Styling classes used to colour option cells. */
    private String bg_cell;
    private String text_cell;

    @FXML
    GridPane pane_button_right;
    @FXML
    Button button_close;

    /** Button shown on the right while sub options are displayed. */
    @FXML
    Button btn_sub_option;

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    /** Flags and counters tracking the free option availability. */
    private boolean force_free;
    private int optionFreeGrouped;
    private double priceSell;

    /** Cursors used when populating the option grid layout. */
    private int column;
    private int row;

    /** Pagination helpers for option listings. */
    private int indexItemOption;
    private int numberPageItemOption;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private boolean firstPart;

    private int pagesOptions;
    /** When set, option prices are not shown on the option buttons. */
    private boolean popUpSpecial;

    /** Navigation button images for paging through option lists. */
    private Image imageNext;
    private Image imagebPrevious;

    /** Parent container for rendering option children nodes. */
    private GridPane paneParentOption;

    /** Cache of option buttons keyed by supplement id. */
    private HashMap<Integer, Button> buttonOptions;
    private HashMap<String, String> types_order = new HashMap<String, String>();
    private boolean options_free_grouped;

    private GridPane pane_switch_options;

    /** Handler for option buttons; applies either a free or a paid choice. */
    private EventHandler mEventHandlerchooseOption = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {

            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();

            // Clicks from buttons without both a supplement group and an option item are ignored.
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null) {

                try {
                    if (force_free) {
                        // With force_free set, a freeable, priced option whose group still has
                        // free units left is handled as a normal click and the flag is cleared, so
                        // only that one click is forced.
                        if (mButtonSource.getmSupplementProduct().isFree_able() && mButtonSource.getOptionItem().getPrice_order() > 0 && mButtonSource.getmSupplementProduct().getOption_free() > mButtonSource.getmSupplementProduct().getOrderSupplement()) {
                            simpleClickOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());

                            force_free = false;
                        } else {
                            // Any other option clicked while force_free is set goes through the
                            // free-option path.
                            chooseFreeOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());
                        }

                    } else {
                        simpleClickOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                printName();
            }
        }
    };
    private ImagesUtils mImagesUtils;

    /** Alternate handler for options declared inside nested sub supplements. */
    private EventHandler mEventHandlerchooseSubOption = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {

            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();

            if (mButtonSource != null && mButtonSource.getParentOption() != null && mButtonSource.getOptionItem() != null) {

                try {
                    // Sub options are applied against their parent option and their own
                    // sub-supplement group.
                    chooseSubOption(mButtonSource.getGroupSubSupplementInfo(), mButtonSource, mButtonSource.getParentOption(), mButtonSource.getOptionItem());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                printName();
            }
        }
    };

    /**
     * Toggles a menu product off: removes it from the chosen products, restores its button and
     * takes its price off the total. Products match on product id, menu id and menu index, so the
     * same dish in two menu slots is kept apart.
     */
    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, final CarteOrderInfo group_products) {
        int foundProduct = -1;
        // Without a menu, -1 is used as id and index so products outside any menu still match each
        // other.
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                // No break here, so if several entries match, the last one is removed.
                foundProduct = i;
            }
        }

        if (foundProduct != -1) {
            listProducts.remove(foundProduct);

            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);

            priceSell -= itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());

            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += itemPlat.getName();
            }
            btnItem.setText(name);

            //Remove options by product (id_carte + id_product + index_carte)
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();

            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;

            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == id_group_products && ingredient.getIdProduct() == itemPlat.getID() && ingredient.getIndex_carte() == index_group_products) {
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }

            for (OptionItemOrder supplement : listChoiceSupplement) {

                if (supplement.getIdCarte() == id_group_products && supplement.getIdProduct() == itemPlat.getID() && supplement.getIndex_carte() == index_group_products) {

                    // The price of the supplement is counted once per unit chosen before the entry
                    // is dropped.
                    priceSell -= supplement.getPrice() * supplement.getNumberOption();
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }

            if (delete) {

                button_close.setText("Ajouter \n   " + printPriceSell());

                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);

                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);

                try {
                    // The option grid is rebuilt so it no longer shows the removed choices.
                    loadOption(paneParentOption_Product, itemPlat, group_products);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            printName();
        }
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;

    }

    /**
     * The item's own colour is used first, then the group colour; null when neither has one.
     */
    public String getColor(SupplementItemInfo optionItem, SupplementProduct option) {
        String name;
        if (optionItem != null && optionItem.getColor() != null) {
            name = getColor(optionItem.getColor());
        } else {
            if (option.getColor() != null) {
                name = getColor(option.getColor());
            } else {
                name = null;
            }
        }
        return name;
    }

    /**
     * Hands the remaining free units of the group, or of the shared grouped pool, to already
     * chosen paid supplements of the same product and menu slot, and updates prices, button labels
     * and the total.
     */
    private void calculFreeAfterDelete(SupplementProduct option, final int id_product, final int id_carte, final int index_carte, boolean isFree) throws BasicException {

        // spread the remaining free options over the chosen ones
        if (isOptionFreeable(option)) {

            for (OptionItemOrder supplement : listChoiceSupplement) {
                // Re-checked on every pass because each grant lowers the remaining free count; the
                // break ends the loop as soon as none remains.
                if (isOptionFreeable(option)) {

                    boolean option_free = false;
                    if (options_free_grouped) {
                        // In grouped mode a choice qualifies either through isFree or by belonging
                        // to this option group and product; in both modes it must still have paid
                        // units and a price above zero.
                        if ((isFree(supplement, id_product) || supplement.getId_groupe_option() == option.getiD() && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product && supplement.getIndex_carte() == index_carte) && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                            option_free = true;
                        }
                    } else {
                        if (supplement.getId_groupe_option() == option.getiD() && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product && supplement.getIndex_carte() == index_carte && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                            option_free = true;
                        }

                    }

                    if (option_free) {

                        if (supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {

                            int free_possible = options_free_grouped ? optionFreeGrouped : (option.getOption_free() - option.getOption_free_tmp());
                            // Free units granted are capped by what is still unpaid on this
                            // choice. Example: free_possible 3 with 5 ordered and 1 already free
                            // gives min(3, 4) = 3 more free units.
                            int free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? ((int) supplement.getNumberOption()) - supplement.getNumber_free() : ((int) free_possible);
                            double old_price = supplement.getPrice();
                            // Unit price is taken as the current price divided by the paid units;
                            // price_option is the current total less one unit. Example: price 8.0
                            // for 4 paid units gives price_option 6.0.
                            double price_option = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free()));

                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            // The new price is price_option times the units still paid after this
                            // grant. With the 8.0 / 4 example and 3 more free, 1 unit stays paid
                            // and the price becomes 6.0.
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());

                            supplement.setPrice(price);

                            Button btnOption = buttonOptions.get(supplement.getSupplement());
                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " " + supplement.getNameSupplement().toUpperCase();
                                if (!popUpSpecial) {
                                    if (supplement.getPrice() == 0.0) {
                                        name_option += "\n Offert";
                                    } else {
                                        name_option += "\n" + Formats.CURRENCY.formatValue(supplement.getPrice());
                                    }
                                }

                                btnOption.setText(name_option);
                            }
                            // The ticket total is corrected by the difference between the old and
                            // new price of this choice, so it follows every re-pricing.
                            priceSell -= old_price;
                            priceSell += price;

                            button_close.setText("Ajouter \n   " + printPriceSell());
                            // The counter is only consumed after the price is applied;
                            // isOptionFreeable is then checked again on the next supplement, so
                            // the loop stops once nothing free is left.
                            decrementOptionFree(option, free);

                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    private void initTypesOrder() {
        types_order.put("sp", "Sur Place");
        types_order.put("emp", "A Emporter");
        types_order.put("lv", "En Livraison");
        types_order.put("uber", "Uber Eats");
        types_order.put("delivero", "Delivero");
    }

    /**
     * In separate mode a group is freeable while its used count option_free_tmp is below
     * option_free; in grouped mode the group must allow free options and the shared pool must be
     * above zero.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }

    private void decrementOptionFree(SupplementProduct groupOption) {

        decrementOptionFree(groupOption, 1);

    }

    /**
     * Gives free units back. In separate mode option_free_tmp counts used free units, so giving
     * back lowers it, while in grouped mode the shared pool grows.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped += number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }

    /**
     * Consumes free units; the mirror of incrementOptionFree. Neither method checks for going
     * below zero or above the limit.
     */
    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped -= number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }

    }

    /**
     * Finds a top-level choice of this option that is bound to no product or menu, where an id of
     * 0 or -1 both mean none. Returns null when none matches.
     */
    private OptionItemOrder existOption(SupplementItemInfo optionItem) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0) && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0) && optionItemOrder.getSupplement() == optionItem.getiD() && optionItemOrder.getParent_supplement_id() == 0) {
                return optionItemOrder;
            }
        }

        return null;
    }

    /**
     * Like existOption, but only matches sub options whose parent supplement id is non-zero and
     * equals parent_supplement_id.
     */
    private OptionItemOrder existSubOption(SupplementItemInfo optionItem, int parent_supplement_id) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0) && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0) && optionItemOrder.getSupplement() == optionItem.getiD() && optionItemOrder.getParent_supplement_id() != 0 && optionItemOrder.getParent_supplement_id() == parent_supplement_id) {
                return optionItemOrder;
            }
        }

        return null;
    }

    /**
     * Resets a button to its unselected look. The option item's own colour wins over the group
     * colour; with neither, the background follows AppLocal.bg_options.
     */
    private void deselectOption(String color_option, SupplementItemInfo optionItem, Button btnSupplement) {
        String name = "";
        if (btnSupplement.getStyleClass().contains("option_cell_selectionned")) {
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
        }

        String color_hex = optionItem.getColor() != null ? getColor(optionItem.getColor()) : (color_option != null ? getColor(color_option) : null);
        if (color_hex != null) {
            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
            if (!btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().add("option_cell_base");
            }
        } else {
            if (AppLocal.bg_options.equals("black")) {
                btnSupplement.setStyle("-fx-background-color: #000000;");
            } else {
                btnSupplement.setStyle("-fx-background-color: #ffffff;");
            }
            if (!btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().add("option_cell");
            }
        }
        name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());

        btnSupplement.setText(name);
    }

    /**
     * Marks a button as chosen and records it in buttonOptions so later price changes can relabel
     * it. A priced option whose current price is 0 is shown as "Offert".
     */
    private void selectOption(SupplementItemInfo optionItem, Button btnSupplement, OptionItemOrder optionOrder) {
        int number = optionOrder.getNumberOption();
        double price = optionOrder.getPrice();
        String name;
        if (btnSupplement.getStyleClass().contains("option_cell")) {
            btnSupplement.getStyleClass().remove("option_cell");
        }
        if (btnSupplement.getStyleClass().contains("option_cell_base")) {
            btnSupplement.getStyleClass().remove("option_cell_base");
        }
        if (btnSupplement.getStyleClass().contains(bg_cell)) {
            btnSupplement.getStyleClass().remove(bg_cell);
        }
        btnSupplement.setStyle("-fx-background-color: #f56123;");
        btnSupplement.getStyleClass().add("option_cell_selectionned");
        name = "";
        btnSupplement.getStyleClass().add(text_cell);
        buttonOptions.put(optionItem.getiD(), btnSupplement);
        // The count is only shown from two units up.
        if (number > 1) {
            name += number + " ";
        }
        if (optionItem.getPrice_order() > 0) {
            if (price > 0) {
                name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
            } else {
                name += optionItem.getName() + "\n Offert";
            }
        } else {
            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
        }
        btnSupplement.setText(name);
    }

    private void showItems(GridPane paneParent, List<Button> buttonsOptions) {

        pane_switch_options.getChildren().clear();

        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);

        // 30 buttons fit on one page, so 31 buttons give two pages. The grid size is assumed to
        // give numberRowItemOption × numberColumnItemOption = 30.
        numberPageItemOption = (int) Math.ceil(((double) buttonsOptions.size()) / 30);
        final GridPane paneOptionItems[] = new GridPane[numberPageItemOption];

        for (int i = 0; i < numberPageItemOption; i++) {
            paneOptionItems[i] = new GridPane();
            paneOptionItems[i].setHgap(5);
            paneOptionItems[i].setVgap(5);
        }

        column = 0;
        row = 0;
        indexItemOption = 0;
        firstPart = true;
        for (Button btnSupplement : buttonsOptions) {

            // The last cell of a page has been filled, so the next button starts a new page at the
            // top left cell.
            if ((row == (numberRowItemOption - 1)) && (column == (numberColumnItemOption - 1))) {
                btnSupplement.setPrefHeight(heightButtonItemOption);
                btnSupplement.setPrefWidth(widthButtonItemOption);
                paneOptionItems[indexItemOption].add(btnSupplement, column, row);

                indexItemOption++;
                column = 0;
                row = 0;
                firstPart = true;
            } else {

                btnSupplement.setPrefHeight(heightButtonItemOption);
                btnSupplement.setPrefWidth(widthButtonItemOption);
                paneOptionItems[indexItemOption].add(btnSupplement, column, row);
                // Cells are filled column by column, top to bottom and then left to right.
                if (row < (numberRowItemOption - 1)) {
                    row++;
                } else {
                    if (column < (numberColumnItemOption - 1)) {
                        row = 0;
                        column++;
                    }
                }
            }
        }

        // The last page, if not full, is padded with empty cells so all pages keep the same
        // layout.
        if (indexItemOption < numberPageItemOption) {

            while (numberRowItemOption >= row + 1 && numberColumnItemOption >= column + 1) {
                Button btn = new Button();
                btn.getStyleClass().add("option_cell");
                btn.getStyleClass().add(bg_cell);
                btn.setPrefHeight(heightButtonItemOption);
                btn.setPrefWidth(widthButtonItemOption);
                paneOptionItems[indexItemOption].add(btn, column, row);
                if (row < (numberRowItemOption - 1)) {
                    row++;
                } else {
                    if (column < (numberColumnItemOption - 1)) {
                        row = 0;
                        column++;
                    } else {
                        break;
                    }
                }

            }
        }

        pagesOptions = 0;
        // Only the first page is shown; paging swaps the shown page inside paneParentOptions.
        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);

        // Paging buttons only appear when there is more than one page.
        if (buttonsOptions.size() > 30) {
            final int incrmentCompteur = 1;

            Button nextFamille = new Button();
            Button previuosFamille = new Button();

            Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            nextFamille.setGraphic(new ImageView(imageNext));
            Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            previuosFamille.setGraphic(new ImageView(imagebPrevious));

            previuosFamille.setPrefHeight(pane_switch_options.getPrefHeight());
            nextFamille.setPrefHeight(pane_switch_options.getPrefHeight());
            nextFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
            previuosFamille.setPrefWidth((widthButtonItemOption / 2) - 4);

            nextFamille.getStyleClass().add("option_cell");
            previuosFamille.getStyleClass().add("option_cell");

            nextFamille.getStyleClass().add(bg_cell);
            previuosFamille.getStyleClass().add(bg_cell);

            nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Paging stops at the first and last page rather than wrapping around.
                    if (pagesOptions < numberPageItemOption - 1) {
                        pagesOptions += incrmentCompteur;
                        paneParentOptions.getChildren().clear();
                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                    }
                }
            });

            previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (pagesOptions > 0) {
                        pagesOptions -= incrmentCompteur;
                        paneParentOptions.getChildren().clear();
                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                    }
                }
            });

            pane_switch_options.add(previuosFamille, 0, 0);
            pane_switch_options.add(nextFamille, 1, 0);

        }

        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }

    /**
     * Shows the sub supplements of an option in place of the option grid, with btn_sub_option on
     * the right. Nothing changes when the option has no sub supplements.
     */
    private void loadSubSupplement(SupplementItemInfo optionItem) {

        int sizeTotal = 0;
        for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
            sizeTotal += groupSubSupplementInfo.getSupplements().size();
        }
        if (sizeTotal > 0) {
            setSizesNode(paneParentOption.getPrefHeight() * 0.9);
            pane_button_right.getChildren().clear();
            pane_button_right.add(btn_sub_option, 0, 0);
            paneParentOption.getChildren().clear();

            List<Button> buttonsOptions = new ArrayList<>();
            for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
                // The used free counts of each sub group are reset every time the sub options are
                // shown.
                groupSubSupplementInfo.setOption_free_tmp(0);

                for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {
                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                    }

                    ButtonBoxOption btnSupplement = new ButtonBoxOption(groupSubSupplementInfo, optionItem, supplement, widthButtonItemOption, heightButtonItemOption, image);
                    btnSupplement.setWrapText(true);

                    // Sub options are looked up under this option's id, so each parent keeps its
                    // own choices.
                    OptionItemOrder optionOrder = existSubOption(supplement, optionItem.getiD());
                    if (optionOrder == null) {
                        deselectOption(null, supplement, btnSupplement);
                    } else {
                        selectOption(supplement, btnSupplement, optionOrder);
                    }

                    btnSupplement.setOnAction(mEventHandlerchooseSubOption);
                    buttonsOptions.add(btnSupplement);
                }
            }
            showItems(paneParentOption, buttonsOptions);
        }
    }

}
