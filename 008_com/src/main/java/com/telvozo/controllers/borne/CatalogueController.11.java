package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;
    @FXML
    Label price_product;
    @FXML
    ImageView image_background;
    private Scene scene;
    /* Map of first element each group */
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<String, Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    ProductInfoExt productCurrent;

    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private int indexGroupe;
    private int rowSupported;
    private GridPane[] panesGO;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;

    private boolean options_free_grouped;
    private int optionFreeGrouped;

    private CarteOrderInfo currentCarte;
    private ProductInfoExt currentProductItem;

    private HashMap<String, Integer> plats_pages;
    private LazyModal mLazyModalSubSupplement = null;
    private EventHiddenModal mActionEventSubSupplement = null;
    private String sub_supplement_fxml = "/fx/templates/borne/popUp_subSupplement.fxml";
    private boolean update_option;
    /**
     * 0.90 × 0.75 × 0.9 = 0.6075 of the screen height: 656 pixels on a 1080 screen after the int
     * cast in loadSubSupplement. The width is 90% of the screen, 1728 on 1920.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.90 * 0.75 * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.90;

    private List<Label> options_products;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;

    private HashMap<String, ImageView> imagesViewOptions;

    private double height_item_option;

    /**
     * Two counting modes. When options are not grouped, each group counts its own used free
     * options in option_free_tmp against its option_free allowance: with an allowance of 2, the
     * first two priced picks are free and the third is paid. When grouped, one shared pool,
     * optionFreeGrouped, holds the free options left, and only groups marked free_able draw from
     * it.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }

    /**
     * Gives back free options after a removal. Grouped mode refills the shared pool; otherwise the
     * group's used count goes down. The opposite of decrementOptionFree.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped = optionFreeGrouped + number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }

    /**
     * Takes up free options for a new pick. Grouped mode shrinks the shared pool; otherwise the
     * group's used count goes up, which brings it closer to its option_free allowance.
     */
    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped = optionFreeGrouped - number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }
    }

    /**
     * add product whithout options in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void chooseItem(ProductInfoExt item, CarteOrderInfo plat) {
        // A product already chosen for this plat is not added again and its quantity stays at 1.
        if (existItem(item, plat) == -1) {
            listProducts.add(new
                    ProductTicket(plat.getId(), plat.getName(), item.getID(),
                            item.getName(), 1, item.getPriceSell(), item.getPrinterID(),
                            plat.getIndex_carte(), item.getRef_web(), plat.getRef_web(),
                            item.getPrinterLabel(), item.getPath()));
        }
    }

    /**
     * delete product in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void deleteItemWithDetail(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        // Nothing happens unless the product is in the list, so deleteItem never gets the -1
        // index.
        if (existItem(item, plat) != -1) {

            deleteItem(item, plat, btnItem);
            if (!item.getIngredients().isEmpty() || !item.getSupplements().isEmpty()) {

                // The copies are edited while the original lists are looped over; removing from a
                // list while looping over it would throw ConcurrentModificationException.
                List<OptionItemOrder> listSupplement = new ArrayList<>();
                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);
                boolean delete = false;

                for (ItemOrderInfo ingredient : listChoiceIngredient) {
                    // An ingredient or option belongs to this product only when plat id, product
                    // id and plat index all match. The same product under another plat index is
                    // kept.
                    if (ingredient.getIdCarte() == plat.getId()
                            && ingredient.getIdProduct() == item.getID()
                            && ingredient.getIndex_carte() == plat.getIndex_carte()) {

                        listIngredient.remove(ingredient);
                        delete = true;
                    }
                }

                for (OptionItemOrder supplement : listChoiceSupplement) {

                    if (supplement.getIdCarte() == plat.getId()
                            && supplement.getIdProduct() == item.getID()
                            && supplement.getIndex_carte() == plat.getIndex_carte()) {

                        listSupplement.remove(supplement);
                        delete = true;
                    }
                }
                // The original lists are rebuilt only when at least one entry was removed.
                if (delete) {

                    listChoiceSupplement.clear();
                    listChoiceSupplement.addAll(listSupplement);
                    listChoiceIngredient.clear();
                    listChoiceIngredient.addAll(listIngredient);
                }
            }
            price_product.setText(printPrice());
            printName();

        }
    }

    /**
     * delete product in list choice
     *
     * @param item : contains info of product
     * @param plat : contains info of plat
     */
    private void deleteItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        // Precondition: the product is in listProducts. Otherwise existItem gives -1 and remove
        // throws IndexOutOfBoundsException.
        deselectItem(btnItem);
        int index_product = existItem(item, plat);
        listProducts.remove(index_product);
    }

    /**
     * add product with options in the global list choice
     */
    private void chooseItemWithOptions() throws URISyntaxException, BasicException {
        // The product goes into the list before its option groups are loaded. A product already
        // present is not duplicated.
        chooseItem(currentProductItem, currentCarte);
        printName();
        String id_carte = currentCarte.getKeyComposed();
        vloadAll(productCurrent, null, false);
        selectGroupeOptionPlat(0, id_carte, true);
        nextOption();
    }

    /**
     * Lays the plat buttons out in pages of rowSupported buttons. rowGO is used as the column in
     * the single row of each pane. rowGO and indexGO are fields, so a later call goes on from the
     * last position. Example: with rowSupported = 3, plats 0 to 2 go to page 0 at columns 0 to 2,
     * and plat 3 starts page 1. panesGO needs a pane for every page reached.
     */
    private void addProductPlats(List<CarteOrderInfo> cartes, double widthGO) {
        //for each plat in this family create a button
        for (CarteOrderInfo plat : cartes) {
            ButtonBoxPlatProduct btnPlat = new ButtonBoxPlatProduct(plat, widthGO, getHeight_groupeOptions());
            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnPlat, plat.getName(), step);
            btnPlat.setOnAction(mEventHandlerPlatProductAction);
            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);
            platButtons.put(plat.getKeyComposed(), btnPlat);
            // The first button placed on each page is recorded as that page's first element.
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }
            panesGO[indexGO].add(btnPlat, rowGO, 0);
            /*create map plats and pages for understand what page contains selected product or plat*/
            plats_pages.put(plat.getKeyComposed(), indexGO);
            /*when pane is full, create other pane*/
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;
            step++;
        }
    }

    /**
     * reset selected menu
     */
    private void deselectItem(Button btnItem) {
        // Inline style resets the colours. The delete button is only shown while the item is
        // selected, so its pane is emptied here.
        btnItem.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: #000000;");
        // Guard against adding the same style class twice.
        if (!btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().add("cell_borne");
        }
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            pane_delete_item.getChildren().clear();
        }
    }

    private void selectItem(Button btnItem) {
        if (btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().remove("cell_borne");
        }
        // Uses the configured theme colours. The delete button is put back into its pane and
        // styled to match.
        btnItem.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            Button button_delete_item = (Button) btnItem.getProperties().get("delete_button");
            pane_delete_item.getChildren().clear();
            pane_delete_item.add(button_delete_item, 0, 0);
            button_delete_item.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + "; -fx-font-size: 18pt;");
        }
    }

    /**
     * Opens the sub-option popup for a chosen option. The main pane is blurred until the popup
     * closes.
     */
    public void loadSubSupplement(SupplementItemInfo supplement, boolean next_option) {
        /*get optionItem chosen parent of others suboption*/
        List<OptionItemOrder> listChosenSubSupplement = getChosenSubOptions(supplement.getiD());
        try {
            mActionEventSubSupplement = new EventHiddenModal() {
                @Override
                public void hidden(Object data) {
                    main_pane.setEffect(null);
                    // Closing without data fires the option's button again. With data, the option
                    // stays selected and the prices of its first sub-group are refreshed. That
                    // needs a non-empty sub-group list, which addOption checks before calling
                    // here.
                    if (data == null) {
                        buttonOptions.get(supplement.getiD()).fire();
                    } else {
                        selectOption(buttonOptions.get(supplement.getiD()), true);
                        reloadPriceOptions(supplement.getGroupsSubSupplement().get(0));
                        if (next_option) {
                            try {
                                nextOption();
                            } catch (Exception ex) {
                                Logger.getLogger(CatalogueController.class
                                        .getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                }

            };
            // The modal is built once and reused. The hide handler is replaced on every call so
            // that it acts on the current supplement and next_option.
            if (mLazyModalSubSupplement == null) {
                mLazyModalSubSupplement = new LazyModal(StageStyle.UNDECORATED,
                        scene, sub_supplement_fxml, new Dimension((int) width_popUp, (int) height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalSubSupplement.setEventHiddenModal(mActionEventSubSupplement);
            mLazyModalSubSupplement.load(supplement, refOptions, listChosenSubSupplement);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Adds only the sub-options not already chosen under parent_supplement_id, so choosing the
     * same ones again creates no duplicates.
     */
    private void chooseOptions(List<OptionItemOrder> supplements, int parent_supplement_id) {

        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        String name_carte = currentCarte != null ? currentCarte.getName() : null;
        String name_product_item = currentProductItem != null ? currentProductItem.getName() : null;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        
        for (OptionItemOrder supplement : supplements) {
            OptionItemOrder sub_option = getSubOption(parent_supplement_id, supplement.getSupplement());
            if (sub_option == null) {
                listChoiceSupplement.add(supplement);
            }
        }

        printName();
        price_product.setText(printPrice());

    }

    /**
     * remove option from list choice, give back its free count and deselect its button
     *
     * @param optionItem : option to remove
     * @param option : group of the option
     * @param btnOption : button of the option
     */
    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {
        // Precondition: the option is in listChoiceSupplement. Otherwise existOption's result is
        // not a valid index. The index is looked up again for every access.
        if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            // Free units held by the option are given back before it is removed.
            // calculFreeAfterDelete then recomputes the group's free options.
            incrementOptionFree(option, number_free_to_recuperate);
            listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            listChoiceSupplement.remove(existOption(optionItem));
        }
        buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        // The button goes back to the option's normal price and a name without the free label. Its
        // sub-options are removed with it.
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        deleteSubOptions(optionItem);
    }

    private EventHandler mEventHandlerdeleteOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                // update_option is set before the change in all three button handlers. Each
                // handler does nothing unless the source button and its group, option and option
                // button are all present.
                update_option = true;
                deleteOption(mButtonSource.getOptionItem(),
                        mButtonSource.getmSupplementProduct(), mButtonSource.getButtonOption());
                printName();
                price_product.setText(printPrice());
                reloadPriceOptions(mButtonSource.getmSupplementProduct());
            }
        }
    };

    /**
     * get current options for this option
     *
     * @param parent_supplement_id id of the parent option
     * @return copies of the chosen sub options of the parent
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id) {
        // Returns clones made by clone(), not the entries of listChoiceSupplement.
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
            }
        }
        return listChosenOptionsMultiple;
    }

    /**
     * First entry matching both the sub-option id and its parent, or null if there is none.
     */
    private OptionItemOrder getSubOption(int parent_supplement_id, int sub_supplement_id) {
        OptionItemOrder option = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (sub_supplement_id == optionItemOrder.getSupplement()
                    && parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }

    /**
     * Entries that are not chosen under this parent are skipped.
     */
    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {
        for (OptionItemOrder option : supplements_to_delete) {
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null) {
                listChoiceSupplement.remove(option_to_delete);
            }
        }

    }

    private void deleteSubOptions(SupplementItemInfo supplement) {
        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());
    }

    private void addNameOption(OptionItemOrder option, String prefix) {
        // Only options with an image view get a label. Each label takes a quarter of the options
        // width, so four fit on one row.
        if (imagesViewOptions.get(option.getKeyOption()) != null) {
            ImageView image_option = imagesViewOptions.get(option.getKeyOption());
            Label labelOptionProduct = new PaneOptionProduct()
                    .quantity(option.getNumberOption())
                    .widthPane(getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_option)
                    .heightPane(height_item_option)
                    .build();
            options_products.add(labelOptionProduct);
        }
    }

    private void setImageBackground() {
        String path = AppLocal.CATALOG_BACKGROUND;
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        double heightImage = AppVarUtils.getScreenDimension().getHeight();
        File image = null;
        Image img_logo = null;
        // With no configured path or no file, the background image stays as it is.
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + path);
        }
        if (image != null && image.exists()) {
            img_logo = new Image(image.toURI().toString());
        }
        if (img_logo != null) {
            image_background.setImage(img_logo);
            // Fitted 10 pixels taller than the screen, keeping the ratio.
            image_background.setFitHeight(heightImage + 10);
            image_background.setPreserveRatio(true);
            image_background.setSmooth(true);
            image_background.setCache(true);
        }
    }

    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                increaseNumberOption(mButtonSource.getOptionItem(),
                        mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                decreaseNumberOption(mButtonSource.getOptionItem(),
                        mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    /**
     * add option with price in list choice
     *
     * @param optionItem : contains info of option
     * @param btnOption : button of the option
     * @param option : group of the option
     */
    private void addOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        boolean free = false;
        boolean next_option = false;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        String name_carte = currentCarte != null ? currentCarte.getName() : null;
        String name_product_item = currentProductItem != null ? currentProductItem.getName() : null;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        String ref_product = currentProductItem != null ? currentProductItem.getRef_web() : null;
        String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
        //when the group is already full, drop its last option to make room
        if ((listChoiceSupplement.size() > 0) && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
            deleteLastOption(option);
        }
        buttonOptions.put(optionItem.getiD(), btnOption);
        // Only priced options use up a free allowance. An option that already costs 0.0 leaves the
        // free count unchanged.
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0.0d) {
            // A free entry is stored at price 0.0 and holds one free unit, which deleteOption
            // gives back.
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), 0.0d,
                    index_carte, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(),option.getShift_option(),
                    option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte,option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0d);
            free = true;
        } else {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1, option.getIsBold(), optionItem.getPrice_order(), 
                    index_carte, 0, option.isSeparate(), false, optionItem.getRef_web(), 
                    option.getiD(), optionItem.getPath(), option.getPrinter(),option.getShift_option(),
                    option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte,option.getName()));

        }
        // The second argument is true when the option has sub-groups.
        selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        String name = optionItem.getName().toUpperCase();
        if (free) {
            name = name + "\n Offert";
        }
        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);
        // Reaching max_options moves on to the next group. When there are sub-groups, the move
        // happens only when the popup closes with a choice.
        if ((listChoiceSupplement.size() > 0) && option.getHas_options() && (option.getMax_options() == sizeOptions(option))) {
            next_option = true;
        }
        if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty()) {
            loadSubSupplement(optionItem, next_option);
        } else if (next_option) {
            try {
                nextOption();
            } catch (Exception ex) {
                Logger.getLogger(CatalogueController.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        }
        printName();
        price_product.setText(printPrice());
        // Prices are refreshed only while staying on this group.
        if (!next_option) {
            reloadPriceOptions(option);
        }
    }
}
