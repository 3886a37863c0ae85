package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private boolean force_free;
    private double widthOptions;
    private int column;
    private int row;
    private int indexFamille;
    private int numberPageFamille;
    private double numberColumnFamille;
    private double numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;
    private int pageFamille;
    private boolean firstPart;
    private Image imageNext;
    private Image imagebPrevious;
    private String name_sizeProduct;
    private FilerUtils m_FilerUtils = null;
    private String type_order;
    private String bg_cell;
    private String text_cell;
    private ImagesUtils mImagesUtils;
    private HashMap<Integer, SoftReference> refOptions;

    private GridPane pane_switch_options;

    /**
     * Rebuilds the option picker for one product, either alone or inside a menu (group_products).
     * Options go into pages of 6 columns by 5 rows, so 30 cells per page. Pages fill column by
     * column: down the rows first, then on to the next column. Selections go into
     * listChoiceIngredient and listChoiceSupplement, and entries there are matched on menu id,
     * product id, option id and menu index.
     */
    public void loadOption(GridPane paneParent, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {
        // Cleared first so the page arrows from the previous product are not added a second time.
        pane_switch_options.getChildren().clear();
        // Without a menu the id is -1, so choices for a product sold alone all share the menu id
        // -1.
        final int id_group_products = (group_products != null) ? group_products.getId() : -1;
        // Without a menu the index falls back to the product's own sub-product index, or to -1
        // when that is 0. This keeps choices for separate lines of the same product apart.
        final int index_group_products = (group_products != null) ? group_products.getIndex_carte() : (product.getIndex_sub_product() != 0) ? product.getIndex_sub_product() : -1;
        final String name_group_products = (group_products != null) ? group_products.getName() : null;
        // The menu's size is used only when it is set and non-empty; otherwise the product's own
        // size is used. This size sets the option prices further down.
        final String size_group_products = (group_products != null && group_products.getSizeCarte() != null && !group_products.getSizeCarte().isEmpty()) ? group_products.getSizeCarte() : name_sizeProduct;
        final String ref_group_product = (group_products != null) ? group_products.getRef_web() : null;

        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        // Only 90% of the parent height goes to the option grid, which leaves room for the
        // page-switch row added at the end.
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9d);

        // Supplements and ingredients are loaded from the database only when the product has none
        // cached yet, so reopening the picker reuses them.
        if (product.getSupplements().isEmpty()) {
            List<SupplementProduct> optionsProduct = dlItems.getSupplementsByProduct(product.getID(), false, true);
            product.setSupplements(optionsProduct);
        }
        if (product.getIngredients().isEmpty()) {
            List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID(), false);
            product.setIngredients(ingredientsItem);
        }

        // Counts grid cells, not options. Each supplement group takes one cell for its title, each
        // ingredient one cell, and the ingredient block one extra cell for its "Ingredients"
        // title. For example, 3 ingredients and 2 groups of 12 items give 3 + 1 + 2 + 24 = 30
        // cells, which is one page.
        int sizeTotal = product.getSupplements().size() + product.getIngredients().size();
        if (product.getIngredients().size() > 0) {
            sizeTotal++;
        }
        for (SupplementProduct supplement : product.getSupplements()) {
            // This per-group query is used here only for counting and for the free-option check.
            // The items shown later come from option.getItems().
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(supplement.getiD(), true, true);
            if (optionsItem.size() > 0) {
                //On verifie la presence dans le ticket afin de decrementer les elements gratuit
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    if (supplement.getiD() == optionItemOrder.getId_groupe_option()) {
                        supplement.setOption_free_tmp(supplement.getOption_free_tmp() + optionItemOrder.getNumber_free());
                    }
                }
            }
            sizeTotal += optionsItem.size();
        }

        // When there are no ingredients and no supplements, no page is built and only the switch
        // pane is added.
        if (sizeTotal > 0) {
            // For example, 31 cells give ceil(31 / 30.0) = 2 pages. Dividing by 30.0 rather than
            // 30 keeps the division from truncating.
            numberPageFamille = (int) Math.ceil(sizeTotal / 30.0);
            GridPane paneOptionFamille[] = new GridPane[numberPageFamille];
            numberColumnFamille = 6.0d;
            numberRowFamille = 5.0d;
            // The width comes from widthOptions, not from the parent pane. The height comes from
            // the reduced 90% height.
            widthButtonFamille = widthOptions / numberColumnFamille;
            heightButtonFamille = paneParentOptions.getPrefHeight() / numberRowFamille;
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5);
                paneOptionFamille[i].setVgap(5);
            }

            // The cursor state (column, row, indexFamille) is held in fields and is shared by
            // every placement block below, in this order: the ingredient title, the ingredients,
            // then each group title followed by its items.
            column = 0;
            row = 0;
            indexFamille = 0;
            firstPart = true;

            if (product.getIngredients().size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");

                // The last cell of a page (row 4, column 5) is filled and then the cursor moves to
                // cell 0,0 of the next page. Every other cell only moves the cursor down a row, or
                // to the top of the next column.
                if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    indexFamille++;
                    column = 0;
                    row = 0;
                } else {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    if (row < numberRowFamille - 1) {
                        row++;
                    } else {
                        if (column < numberColumnFamille - 1) {
                            row = 0;
                            column++;
                        }
                    }
                }

                for (final SupplementItemInfo ingredient : product.getIngredients()) {
                    // Each ingredient is shown as a "Sans" (without) button that toggles the
                    // removal of that ingredient.
                    final Button btnIngredient = new Button("Sans " + ingredient.getName());

                    if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else {
                            if (column < numberColumnFamille - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }

                    // When several entries match, the last one is kept. The button starts
                    // highlighted when this ingredient is already chosen for this product and menu
                    // line.
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == id_group_products && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()
                                && listChoiceIngredient.get(i).getIndex_carte() == index_group_products) {
                            found = i;
                        }
                    }
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {
                        btnIngredient.getStyleClass().add("option_cell");
                        btnIngredient.getStyleClass().add(bg_cell);
                        btnIngredient.getStyleClass().add(text_cell);
                    }

                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            // The search is repeated when the button is clicked, because the list
                            // may have changed since the button was drawn.
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == id_group_products && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()
                                        && listChoiceIngredient.get(i).getIndex_carte() == index_group_products) {
                                    found = i;
                                }
                            }
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                                    foundProduct = i;
                                }
                            }
                            // A removal is recorded only when a matching product line exists in
                            // listProducts. If there is none, the click does nothing apart from
                            // printName.
                            if (found == -1) {
                                if (foundProduct != -1) {
                                    listChoiceIngredient.add(new ItemOrderInfo(id_group_products, product.getID(), ingredient.getiD(), ingredient.getName(), product.getName(), name_group_products, index_group_products,
                                            ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), product.getRef_web(), ref_group_product));
                                    btnIngredient.getStyleClass().remove("option_cell");
                                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                                }
                            } else {
                                btnIngredient.getStyleClass().remove("option_cell_selectionned");
                                btnIngredient.getStyleClass().add("option_cell");
                                listChoiceIngredient.remove(found);
                            }
                            // Runs after every click, whether or not anything changed.
                            printName();
                        }
                    });
                }
            }

            if (product.getSupplements().size() > 0) {
                for (final SupplementProduct option : product.getSupplements()) {
                    // Items are loaded only the first time. Their order price is then fixed from
                    // the size and order type worked out above, so a later call with a different
                    // size keeps the prices already stored.
                    if (option.getItems().isEmpty()) {
                        List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItem(option.getiD(), true);
                        option.setItems(optionsItem);

                        for (SupplementItemInfo item : option.getItems()) {
                            double price_option = item.getPriceOption(size_group_products, type_order);
                            item.setPrice_order(price_option);
                        }
                    }

                    Label labelTitleOption = new Label(option.getName());
                    labelTitleOption.getStyleClass().add("label_title_option");
                    labelTitleOption.getStyleClass().add("text-size-14");
                    if (option.getPath() != null) {
                        // The title image is optional and is skipped when the file is missing.
                        File image = m_FilerUtils.getFileFullPath("images/options/" + (option.getPath()));
                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50d, 50d, false, false);
                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }
                    // A group with a color uses that color as an inline background. Otherwise it
                    // takes the title_supplements style.
                    if (option.getColor() != null) {
                        String color_hex = getColor(option.getColor());
                        labelTitleOption.setStyle("-fx-background-color: " + color_hex + ";");
                        labelTitleOption.getStyleClass().add(text_cell);
                    } else {
                        labelTitleOption.getStyleClass().add("title_supplements");
                    }
                    labelTitleOption.setAlignment(Pos.CENTER);

                    if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else {
                            if (column < numberColumnFamille - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                    for (SupplementItemInfo optionItem : option.getItems()) {
                        Image image = null;
                        if (AppLocal.SHOW_IMAGE_OPTIONS) {
                            image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                        }
                        final Button btnSupplement = new ButtonBoxOption(option, optionItem, widthButtonFamille, heightButtonFamille, image);
                        btnSupplement.setWrapText(true);

                        // number is the quantity of this item already chosen. price is the stored
                        // price of that choice, not the current order price.
                        int found = -1;
                        int number = 0;
                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products && listChoiceSupplement.get(i).getIdProduct() == product.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        }
                        String name = "";
                        if (found == -1) {
                            // Color precedence for an item not yet chosen: the item's own color,
                            // then the group's color, then the default cell classes.
                            if (optionItem.getColor() != null) {
                                String color_hex = getColor(optionItem.getColor());
                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else if (option.getColor() != null) {
                                String color_hex = getColor(option.getColor());
                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else {
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                            }
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                            btnSupplement.setText(name);
                        } else {
                            double price = listChoiceSupplement.get(found).getPrice();
                            btnSupplement.getStyleClass().add(text_cell);
                            btnSupplement.getStyleClass().add("option_cell_selectionned");
                            // The quantity is shown in front of the name only when it is above 1.
                            // A chosen item with price 0 is labelled "Offert" instead of showing a
                            // price.
                            if (number > 1) {
                                name += number + " ";
                            }
                            name += optionItem.getName();
                            if (price > 0.0d) {
                                name += "\n" + Formats.CURRENCY.formatValue(price);
                            } else {
                                name += "\n Offert";
                            }
                            btnSupplement.setText(name);
                        }

                        btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                try {
                                    // In free mode, a group that allows free items, has a paid
                                    // item and still has free quota left goes through the normal
                                    // click, and free mode is then turned off. Every other case
                                    // goes through chooseFreeProduct_Option.
                                    if (force_free == true) {
                                        if ((option.isFree_able()) && optionItem.getPrice_order() > 0
                                                && option.getOption_free() > option.getOption_free_tmp()) {
                                            SimpleClickProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                            force_free = false;
                                        } else {
                                            chooseFreeProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                        }
                                    } else {
                                        SimpleClickProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                    }
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                                printName();
                            }
                        });

                        // Same cell advance as above, but with no size set here, because
                        // ButtonBoxOption receives the size in its constructor. firstPart is reset
                        // on each page break.
                        if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            indexFamille++;
                            column = 0;
                            row = 0;
                            firstPart = true;
                        } else {
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            if (row < numberRowFamille - 1) {
                                row++;
                            } else {
                                if (column < numberColumnFamille - 1) {
                                    row = 0;
                                    column++;
                                }
                            }
                        }
                    }
                }
            }

            // Pads the rest of the current page with blank cells so the grid keeps its shape. The
            // check on indexFamille matters because a last page that was filled exactly moves
            // indexFamille one past the last page. The break stops at the last cell, where neither
            // row nor column can advance.
            if (indexFamille < numberPageFamille) {
                //On crée des boutons vide ont remplis les dernière ligne
                while (numberRowFamille >= row + 1 && numberColumnFamille >= column + 1) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonFamille);
                    btn.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(btn, column, row);
                    if (row < numberRowFamille - 1) {
                        row++;
                    } else if (column < numberColumnFamille - 1) {
                        row = 0;
                        column++;
                    } else {
                        break;
                    }
                }
            }

            // The picker always opens on the first page.
            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);

            // The arrows are shown only when the cells do not fit on one page. Each arrow is half
            // a cell wide minus 4 px of spacing.
            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();

                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));

                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));

                previuosFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefWidth(widthButtonFamille / 2d - 4d);
                previuosFamille.setPrefWidth(widthButtonFamille / 2d - 4d);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Both handlers stay within 0 to numberPageFamille - 1, so clicking past
                        // either end does nothing.
                        if (pageFamille < numberPageFamille - 1) {
                            pageFamille++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pageFamille > 0) {
                            pageFamille--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                pane_switch_options.add(previuosFamille, 0, 0);
                pane_switch_options.add(nextFamille, 1, 0);
            }
        }
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }
}
