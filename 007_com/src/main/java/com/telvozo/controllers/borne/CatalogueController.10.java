/*
 * Drives a product-ordering screen. When a product is picked, addProductToOrder loads its
 * ingredients, option groups and menu dishes through loadInfoProduct. A product with nothing to
 * choose goes straight into AppLocal.ticketBorne; any other product gets the detail view with a
 * paged row of numbered group buttons. addIngredients and addGroupeOptions share the counters
 * indexGroupe, indexGO, rowGO and step, so the order in which they are called sets each button's
 * page, column and step number. previousOption walks back through the groups recorded in
 * allGroupe. deleteLastOption and reloadPriceOptions keep the option buttons' labels and
 * free-option counts in line with the chosen options.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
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
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController {

    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane catalog_pane;
    @FXML
    Label name_product;
    @FXML
    Label price_product;
    @FXML
    GridPane pane_previous_goption;
    @FXML
    Button btn_goption_previous;
    @FXML
    GridPane list_goptions;
    @FXML
    GridPane pane_next_goption;
    @FXML
    Button btn_goption_next;

    @FXML
    Label pic_product;
    @FXML
    GridPane pane_later;
    private Scene scene;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    /**
     * Maps a page index (indexGO) to the kind, "options" or "ingredients", of the button placed in
     * column 0 of that page.
     */
    private HashMap<Integer, String> firstElementOfPage;
    /**
     * Maps a page index to the option group in its first column; filled only when that first
     * button is an option group.
     */
    private HashMap<Integer, SupplementProduct> firstGOptions;
    /**
     * Maps a group sequence number (indexGroupe) to its option group; previousOption reads it with
     * indexAllG, so both counters share one key space.
     */
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    /**
     * Keyed by option group id rather than by sequence number, so a repeated id keeps only the
     * last button.
     */
    private HashMap<Integer, Button> goButtons;
    /**
     * Maps an option group id to the page index where its button was placed.
     */
    private HashMap<Integer, Integer> options_pages;
    /**
     * Maps each group sequence number to "ingredients", "options" or "plats"; previousOption
     * switches on this value to choose the loader.
     */
    private HashMap<Integer, String> allGroupe;
    /**
     * Position of the group currently shown; previousOption decrements it and leaves the product
     * when it is already 0.
     */
    private int indexAllG;
    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    /**
     * Holds the chosen options for the current product; addProductToOrder replaces it with an
     * empty list, as it does listChoiceIngredient, buttonOptions and listProducts.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private int optionFree;
    /**
     * Keyed by supplement id, the same id held by OptionItemOrder.getSupplement();
     * deleteLastOption restyles and then removes the entry.
     */
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    /**
     * Index of the page of group buttons now shown in list_goptions; it is used as an index into
     * panesGO.
     */
    private int pageGO;
    /**
     * Next sequence number to hand to a group button; each ingredients or option group button
     * takes one and increments it.
     */
    private int indexGroupe;
    /**
     * Number of group buttons per page; a page is full once rowGO reaches rowSupported - 1.
     */
    private int rowSupported;
    private FilerUtils m_FilerUtils = null;
    /**
     * Product id to a SoftReference of its Image, so the garbage collector can reclaim pictures
     * under memory pressure.
     */
    private HashMap<Integer, SoftReference> refProducts;
    private List<Button> buttonItems;
    /**
     * One GridPane per page of group buttons; indexGO must stay below its length while buttons are
     * added.
     */
    private GridPane[] panesGO;
    private Image image_ingredient_selected;
    private Image image_ingredient;
    /**
     * Column, page and displayed step number for the next group button; step starts at 1 so the
     * first badge reads 1.
     */
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;
    /**
     * Set to "later" by yesLater; noLater leaves it unchanged.
     */
    private String time_served;

    private ProductSizeInfo mProductSizeInfo;
    private SharedMemoryCache mSharedMemoryCache;


    /**
     * Steps back one group and reloads it by kind. When the group just left was the first on its
     * page, it also goes back one page. Example with rowSupported 3 and pageGO 1: indexAllG goes
     * from 3 to 2, 2 + 1 == 3 * 1, so pageGO becomes 0 and the previous-page button is removed.
     */
    public void previousOption() throws BasicException {
        if (indexAllG > 0) {
            indexAllG--;
            disableButton(indexAllG);
            String typeGroupe = allGroupe.get(indexAllG);
            // The key must exist in allGroupe, because switching on a null String throws
            // NullPointerException; any other kind reloads nothing.
            switch (typeGroupe) {
                case "ingredients":
                    // Ingredients are read from productCurrent rather than a map, since
                    // addIngredients builds at most one ingredients button per product.
                    loadItemIngredient(productCurrent.getIngredients());
                    break;
                case "options":
                    loadItemOption(groupeOption.get(indexAllG));

                    break;
                case "plats":
                    loadItemPlat(groupePlat.get(indexAllG));
                    break;
            }
            if (pageGO > 0) {
                if (indexAllG + 1 == rowSupported * pageGO) {
                    pageGO--;
                    // Swaps in the pane of the earlier page and restores the next-page button,
                    // since a later page now exists.
                    list_goptions.getChildren().clear();
                    list_goptions.add(panesGO[pageGO], 0, 0);
                    pane_next_goption.getChildren().clear();
                    pane_next_goption.add(btn_goption_next, 0, 0);
                    if (pageGO == 0) {
                        pane_previous_goption.getChildren().clear();
                    } else {
                        pane_previous_goption.getChildren().clear();
                        pane_previous_goption.add(btn_goption_previous, 0, 0);
                    }
                }
            }

        } else {
            // At the first group, going back leaves the product through cancelLine instead of
            // moving further.
            cancelLine();
        }
    }

    /**
     * Returns the product picture from the soft cache when it is still held. Otherwise it loads it
     * from images/products/ under the path m_FilerUtils resolves, so m_FilerUtils must be set
     * before the first call. It returns null when the product has no path or the file does not
     * exist.
     */
    private Image getImageProduct(ProductInfoExt product) {
        Image image_product = null;

        File image = null;

        // product images are cached through soft references
        if (refProducts.containsKey(product.getID()) && refProducts.get(product.getID()) != null) {
            // get() returns null once the garbage collector has cleared the reference, which falls
            // through to reloading from disk.
            image_product = (Image) refProducts.get(product.getID()).get();
        }

        if (image_product == null) {
            if (product.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            }

            if (image != null && image.exists()) {

                // A new SoftReference is stored only when the id has no entry or maps to null.
                image_product = new Image(image.toURI().toString());
                if (!refProducts.containsKey(product.getID())) {
                    refProducts.put(product.getID(), new SoftReference<Image>(image_product));
                } else if (refProducts.get(product.getID()) == null) {
                    refProducts.replace(product.getID(), new SoftReference<Image>(image_product));
                }
            }
        }

        return image_product;
    }

    private void setImageProduct(ProductInfoExt product) {
        Image image_product = getImageProduct(product);
        // The picture is fitted to 10% of screen height with its ratio kept: on a 1080-pixel
        // screen it is 108 pixels tall.
        double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1;
        if (image_product != null) {

            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            iv2.setFitHeight(heightImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            pic_product.setGraphic(iv2);
        } else {
            // Clears the graphic so the picture of a previously shown product does not remain.
            pic_product.setGraphic(null);
        }
    }

    /**
     * Marks an ingredient as chosen. An ingredient with its own picture gets the selected image in
     * the overlay ImageView stored under "image_select_ingredient", fitted to 60% of the button's
     * height on horizontal layouts or 60% of its width otherwise. Example: a preferred height of
     * 200 gives 120. An ingredient without a picture gets a new icon in the label stored under
     * "image".
     */
    private void selectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        if (ingredient.getPath() != null) {
            if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
                (
                        (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                ).setImage(image_ingredient_selected);
                if (AppLocal.type_borne.equals("horizontal")) {
                    (
                            (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                    ).setFitHeight(
                            btnIngredient.getPrefHeight() * 0.6
                    );
                } else {
                    (
                            (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                    ).setFitWidth(
                            btnIngredient.getPrefWidth() * 0.6
                    );
                }

                (
                        (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                ).setPreserveRatio(true);
                (
                        (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                ).setSmooth(true);
                (
                        (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                ).setCache(true);
            }
        } else {
            // Horizontal icons are fitted to 0.6 * 0.8 = 48% of button height, so 200 gives 96;
            // other layouts use 80% of the width.
            ImageView imageView = new ImageView();
            imageView.setImage(image_ingredient_selected);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(
                        btnIngredient.getPrefHeight() * 0.6 * 0.8
                );
            } else {
                imageView.setFitWidth(
                        btnIngredient.getPrefWidth() * 0.8
                );
            }

            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);
            if (btnIngredient.getProperties().get("image") != null) {
                ((Label) btnIngredient.getProperties().get("image")).setGraphic(imageView);
            }
        }
    }

    /**
     * Reverses selectButtonIngredient: it restores the cell_borne and text-black classes, clears
     * the overlay of pictured ingredients and puts back the unselected icon for the others, using
     * the same sizes as selection.
     */
    private void deselectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        btnIngredient.getStyleClass().add("cell_borne");
        if (btnIngredient.getProperties().get("label") != null) {
            ((Label) btnIngredient.getProperties().get("label")).getStyleClass().add("text-black");
        }
        if (btnIngredient.getStyleClass().contains("text-white")) {
            btnIngredient.getStyleClass().remove("text-white");
        }

        if (ingredient.getPath() != null) {
            if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
                (
                        (ImageView) btnIngredient.getProperties().get("image_select_ingredient")
                ).setImage(null);
            }
        } else {
            ImageView imageView = new ImageView();
            imageView.setImage(image_ingredient);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(
                        btnIngredient.getPrefHeight() * 0.6 * 0.8
                );
            } else {
                imageView.setFitWidth(
                        btnIngredient.getPrefWidth() * 0.8
                );
            }

            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);
            if (btnIngredient.getProperties().get("image") != null) {
                ((Label) btnIngredient.getProperties().get("image")).setGraphic(imageView);
            }
        }
    }

    /**
     * Builds the button graphic: a square step badge in a row 20% of the button's height above a
     * name label 30% tall. Example: a preferred height of 150 gives a 30 by 30 badge and a
     * 45-pixel label. The badge is stored under the "step" property so it can be found later.
     */
    private void addStepPane(Button btnGIngredient, int step, String text) {
        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefHeight(
                btnGIngredient.getPrefHeight()
        );
        paneName.setPrefWidth(
                btnGIngredient.getPrefWidth()
        );

        GridPane paneStep = new GridPane();
        paneStep.setAlignment(Pos.CENTER);

        Label label_step = new Label();
        label_step.setText(String.valueOf(step));
        label_step.setAlignment(Pos.CENTER);
        label_step.getStyleClass().add("bg_radius_3");
        label_step.getStyleClass().add("border_radius_3");

        paneStep.setPrefHeight(paneName.getPrefHeight() * 0.2);
        paneStep.setPrefWidth(
                paneName.getPrefWidth()
        );

        label_step.setPrefHeight(paneStep.getPrefHeight());
        label_step.setPrefWidth(paneStep.getPrefHeight());

        paneStep.add(label_step, 0, 0);

        Label name_groupe_ingredient = new Label();
        name_groupe_ingredient.setText(text);
        name_groupe_ingredient.setAlignment(Pos.CENTER);
        name_groupe_ingredient.setPrefHeight(paneName.getPrefHeight() * 0.3);
        name_groupe_ingredient.setPrefWidth(paneName.getPrefWidth());

        paneName.add(paneStep, 0, 0);
        paneName.add(name_groupe_ingredient, 0, 1);

        btnGIngredient.getProperties().put("step", label_step);

        btnGIngredient.setGraphic(paneName);
    }

    /**
     * Turns each option group into a button at column rowGO of page indexGO and registers it under
     * indexGroupe in allGroupe and groupeOption, and under its group id in goButtons and
     * options_pages. Pages wrap on rowSupported. Example with 3: rowGO takes 0, 1, 2, then returns
     * to 0 while indexGO increments.
     */
    private void addGroupeOptions(List<SupplementProduct> options, double widthGO) {
        for (SupplementProduct option : options) {
            ButtonBoxGroupeOption btnGOption = new ButtonBoxGroupeOption(option, widthGO, getHeight_groupeOptions());

            try {
                // A failure while adding the image is logged and the button is still added.
                addImageGOption(btnGOption, option, step);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            btnGOption.getStyleClass().add("go-cell-borne");
            btnGOption.getProperties().put("KEY_INDEX", indexGroupe);
            btnGOption.setOnAction(
                    mEventHandlerGroupeOptionAction
            );
            allGroupe.put(
                    indexGroupe,
                    "options"
            );
            groupeOption.put(
                    indexGroupe,
                    option
            );
            goButtons.put(option.getiD(), btnGOption);


            // Only the button in column 0 marks its page as starting with an option group.
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "options");
                firstGOptions.put(indexGO, option);
            }
            panesGO[indexGO].add(
                    btnGOption,
                    rowGO,
                    0
            );

            options_pages.put(
                    option.getiD(),
                    indexGO
            );
            if (rowSupported - 1 == rowGO) {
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
     * Adds a single button for all ingredients. An empty list adds nothing and leaves indexGroupe
     * and step unchanged, so the following groups get lower step numbers.
     */
    private void addIngredients(double widthGO, List<SupplementItemInfo> ingredients) {
        if (ingredients.size() > 0) {
            btnGIngredient = new ButtonBoxIngredients(ingredients, widthGO, getHeight_groupeOptions());
            btnGIngredient.getStyleClass().add("go-cell-borne");
            btnGIngredient.getProperties().put("KEY_INDEX", indexGroupe);
            addStepPane(btnGIngredient, step, "Ingredients");
            btnGIngredient.setOnAction(
                    mEventHandlerIngredientsAction
            );
            allGroupe.put(
                    indexGroupe,
                    "ingredients"
            );

            panesGO[indexGO].add(
                    btnGIngredient,
                    rowGO,
                    0
            );
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "ingredients");
                // The "first" property flags that this button opens its page.
                btnGIngredient.getProperties().put("first", "yes");
            }

            if (rowSupported - 1 == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }

            indexGroupe++;
            step++;
        }
    }

    public Scene getScene() {
        return (this.scene);
    }

    /**
     * Updates option button labels for one group. In a free-able group whose free quota is not yet
     * used up, buttons show names only. Otherwise they show the name with the price on a second
     * line, unless the price is 0. Example: option_free 2 and option_free_tmp 1 shows names only;
     * with option_free_tmp 2 prices reappear.
     */
    private void reloadPriceOptions(SupplementProduct option) {
        if (option.isFree_able()) {
            if (option.getOption_free() > option.getOption_free_tmp()) {

                // Here only "name" is needed; the priced branches also skip buttons without a
                // "price" property.
                buttonItems.forEach(buttonItem -> {
                    if (buttonItem.getProperties().get("name") != null) {
                        String name = (String) buttonItem.getProperties().get("name");
                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setText(name);
                        } else {
                            buttonItem.setText(name);
                        }
                    }
                });
            } else {
                buttonItems.forEach(buttonItem -> {
                    if (buttonItem.getProperties().get("name") != null && buttonItem.getProperties().get("price") != null) {
                        double price = (double) buttonItem.getProperties().get("price");
                        String name = (String) buttonItem.getProperties().get("name");

                        if (price != 0) {
                            name += "\n" + Formats.CURRENCY.formatValue(price);
                        }

                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setText(name);
                        } else {
                            buttonItem.setText(name);
                        }

                    }
                });
            }
        } else {
            buttonItems.forEach(buttonItem -> {
                if (buttonItem.getProperties().get("name") != null && buttonItem.getProperties().get("price") != null) {
                    double price = (double) buttonItem.getProperties().get("price");
                    String name = (String) buttonItem.getProperties().get("name");

                    if (price != 0) {
                        name += "\n" + Formats.CURRENCY.formatValue(price);
                    }

                    if (buttonItem.getProperties().get("label") != null) {
                        ((Label) buttonItem.getProperties().get("label")).setText(name);
                    } else {
                        buttonItem.setText(name);
                    }
                }
            });
        }
    }

    /**
     * Removes the choice returned by lastOption for this group and restores its button's plain
     * style. It refreshes the button's stored price and upper-case name for the current size and
     * ticket type, then drops the button from buttonOptions. Any exception is logged, not thrown.
     */
    private void deleteLastOption(SupplementProduct option) {

        try {

            OptionItemOrder itemToDelete = lastOption(option.getiD());

            if (itemToDelete != null) {
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("cell_borne_selected");
                buttonOptions.get(itemToDelete.getSupplement()).setStyle(
                        "-fx-background-color: #F2F1F1; -fx-text-fill: #000000;"
                );
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("cell_borne");

                SupplementItemInfo supplementItemInfo = CacheFinder.findOptionById(
                        mSharedMemoryCache,
                        dlItems,
                        itemToDelete.getSupplement()
                );
                if (supplementItemInfo != null) {
                    supplementItemInfo.setPrice_order(
                            supplementItemInfo.getPriceOption(
                                    mProductSizeInfo != null ? mProductSizeInfo.getName() : null,
                                    supplementItemInfo,
                                    AppLocal.ticketBorne.getType()
                            )
                    );
                    String nameOption = supplementItemInfo.getName().toUpperCase();
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("price", supplementItemInfo.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).getProperties().replace("name", nameOption);

                }
                buttonOptions.remove(itemToDelete.getSupplement());


                // Returns the free units the deleted choice used: option_free_tmp 3 with
                // number_free 1 becomes 2. The choice is removed from listChoiceSupplement before
                // calculFreeAfterDelete runs, so that call sees the list without it.
                if (itemToDelete.getNumber_free() > 0) {
                    option.setOption_free_tmp(option.getOption_free_tmp() - itemToDelete.getNumber_free());

                    listChoiceSupplement.remove(itemToDelete);

                    calculFreeAfterDelete(option);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Appends the formatted price on a new line when it is not 0. Label-based buttons also get
     * selection styling from selectLabelItem; plain-text buttons ignore that flag.
     */
    private void rewriteInfoOption(Button btnOption, double price, String nameOption, boolean selectLabelItem) {
        if (price != 0) {
            nameOption += "\n" + Formats.CURRENCY.formatValue(price);
        }
        if (btnOption.getProperties().get(
                "label"
        ) != null) {
            ((Label) btnOption.getProperties().get("label")).setText(nameOption);
            if (selectLabelItem) {
                selectLabelItem((Label) btnOption.getProperties().get("label"));
            } else {
                deselectLabelItem((Label) btnOption.getProperties().get("label"));
            }
        } else {
            btnOption.setText(nameOption);
        }
    }

    /**
     * Loaded once from the classpath on first use and shared by every sold-out view.
     */
    private Image image_sold_out;

    /**
     * Horizontal layouts fit the badge by height, others by width; the ratio is always kept.
     */
    private ImageView getImageProductSoldOut(double heightImage, double widthImage) {
        if (image_sold_out == null) {
            image_sold_out = new Image(getClass().getResourceAsStream("/com/telvozo/images/sold_out.png"));
        }
        ImageView imageView = new ImageView();
        imageView.setImage(image_sold_out);
        if (AppLocal.type_borne.equals("horizontal")) {
            imageView.setFitHeight(
                    heightImage
            );
        } else {
            imageView.setFitWidth(
                    widthImage
            );
        }

        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setCache(true);

        return imageView;
    }

    /**
     * Linear search of the group's items; returns the first item with that id, or null.
     */
    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct option) {
        for (SupplementItemInfo item : option.getItems()) {
            if (item.getiD() == idSupplement) {
                return item;
            }
        }
        return null;
    }

    /**
     * Fills in the product's ingredients, option groups with their items, and, for menus, dishes
     * with their products. An empty list is reloaded the same way as a null one.
     */
    private void loadInfoProduct(ProductInfoExt product, boolean calculOptionFree) throws BasicException {

        if (product.getIngredients() == null || product.getIngredients().isEmpty()) {
            List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProductsPop(product.getID());
            product.setIngredients(ingredients);
        }
        if (product.getSupplements() == null || product.getSupplements().isEmpty()) {
            List<SupplementProduct> supplements = dlSales.getSupplementsByProduct(product.getID(), true);

            for (SupplementProduct supplement : supplements) {
                List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItemBorne(supplement.getiD(), supplement.isOrder_name());
                // When requested, adds the free units already used by choices in
                // listChoiceSupplement to each group with the same id. Example: two matching
                // choices with number_free 1 raise option_free_tmp by 2. Groups without items are
                // skipped.
                if (calculOptionFree) {
                    if (optionsItem.size() > 0) {
                        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                            if (supplement.getiD() == optionItemOrder.getId_groupe_option()) {
                                supplement.setOption_free_tmp(
                                        supplement.getOption_free_tmp() + optionItemOrder.getNumber_free()
                                );
                            }
                        }
                    }
                }
                supplement.setItems(optionsItem);
            }
            product.setSupplements(supplements);
        }
        // Item prices are recomputed on every call, even for cached groups, so they follow the
        // current mProductSizeInfo and ticket type.
        if (product.getSupplements() != null) {
            for (SupplementProduct supplement : product.getSupplements()) {
                for (SupplementItemInfo item : supplement.getItems()) {
                    item.setPrice_order(
                            item.getPriceOption(
                                    mProductSizeInfo != null ? mProductSizeInfo.getName() : null,
                                    item,
                                    AppLocal.ticketBorne.getType()
                            )
                    );
                }
            }
        }
        // Dishes are loaded only for menu products.
        if (product.isMenu()) {
            if (product.getCartes() == null || product.getCartes().isEmpty()) {

                List<CarteOrderInfo> plats = dlSales.getCartesByItem(product.getID());
                for (CarteOrderInfo plat : plats) {
                    plat.setItems(
                            dlSales.getProductsByPlat(plat.getId())
                    );
                }
                product.setCartes(plats);
            }
        }
    }

    /**
     * Starts a fresh selection for productCurrent and loads its data without counting free
     * options.
     */
    private void addProductToOrder() throws BasicException, URISyntaxException {
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        buttonOptions = new HashMap<>();
        listProducts = new ArrayList<>();


        loadInfoProduct(productCurrent, false);


        if (productCurrent != null) {
            optionFree = productCurrent.getOption_free();
        }
        // With nothing to choose, the catalog is shown again and the product is counted in the
        // ticket: existProduct returns -1 when no line matches, which adds a new line at the sell
        // price; otherwise the matching line's multiplier goes up by 1.
        if (
                productCurrent.getIngredients().size() <= 0 && productCurrent.getSupplements().size() <= 0 && productCurrent.getCartes().size() <= 0
        ) {
            main_pane.getChildren().clear();
            main_pane.add(catalog_pane, 0, 0);
            int index = existProduct();
            if (index == -1) {
                addTicketLine(productCurrent, productCurrent.getM_dPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, false);
            } else {
                AppLocal.ticketBorne
                        .getLine(index).setMultiply(
                                AppLocal.ticketBorne.getLine(index).getMultiply()
                                        + 1.0d
                        );
            }

            this.loadPanier();
        } else {
            // Otherwise the name and the grid of group buttons are shown for the choices.
            showNameProduct(productCurrent);
            showGridOption("catalog", productCurrent);
        }
    }

    @FXML
    Label text_later;

    /**
     * Shows pane_later in the detail area with the product's name and picture; the price label is
     * cleared.
     */
    private void chooseLater() {

        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(pane_later, 0, 0);
        text_later.setText("Quand voulez-vous manger votre " + productCurrent.getName());
        price_product.setText("");
        name_product.setText(productCurrent.getName());

        setImageProduct(productCurrent);
    }

    /**
     * Marks the order as served later before checkSizeProduct. Only BasicException is logged here;
     * URISyntaxException reaches the caller.
     */
    public void yesLater() throws URISyntaxException {
        try {
            time_served = "later";
            checkSizeProduct();
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Goes to checkSizeProduct without touching time_served; both checked exceptions are logged
     * instead of being thrown.
     */
    public void noLater() {
        try {
            checkSizeProduct();
        } catch (BasicException | URISyntaxException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
