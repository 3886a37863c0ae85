package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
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
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {
    private List<Button> btnsOptions;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private List<SupplementProduct> options;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private double widthOptions;
    private double heightOption;
    private int column;
    private int row;
    private int index;
    private GridPane[] panes;
    private int[] indexProducts;
    private int[] pagesItems;
    private int pagesGOptions;
    private int indexJ;
    private int indexG;
    private Image imageNext;
    private Image imagebPrevious;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private FilerUtils m_FilerUtils = null;
    private HashMap<Integer, Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    private String bg_cell;
    private String text_cell;
    private List<ProductInfoExt> subProducts;
    private int indexGO = 0;
    private GridPane paneSwitchSoldOut_1;

    /**
     * Builds one pane per carte plat. Each holds a title, a paged 6 x 2 grid of product buttons
     * and an area that the click handlers fill. Expects panes to have a slot at index for every
     * plat and leaves index advanced past them.
     */
    private void loadPlat() throws BasicException {
        this.pagesItems = new int[this.plats.size()];
        this.indexProducts = new int[this.plats.size()];
        for (int i = 0; i < this.plats.size(); i++) {
            this.indexProducts[i] = 0;
        }
        this.indexJ = 0;
        for (CarteOrderInfo plat : this.plats) {
            // Captured per plat so the paging handlers index indexProducts and pagesItems for this
            // plat, not for the last one built.
            int indexC = this.indexJ;
            FlowPane paneTile = new FlowPane();
            Label titlePlat = new Label(plat.getName());
            this.panes[this.index].setPrefWidth(this.widthOptions);
            this.panes[this.index].setPrefHeight(this.heightOption);
            paneTile.setPrefHeight(this.heightOption * 0.15d);
            paneTile.setPrefWidth(this.widthOptions);
            titlePlat.setPrefWidth(this.widthOptions);
            titlePlat.setPrefHeight(this.heightOption * 0.1d);
            titlePlat.getStyleClass().add("info_Payment");
            titlePlat.getStyleClass().add("text-size-20");
            titlePlat.setAlignment(Pos.CENTER);
            this.panes[this.index].add(titlePlat, 0, 0);
            this.row = 0;
            this.column = 0;
            int columnItem = 6;
            int indexItem = 0;
            int maxItems = columnItem * 2;
            double widthItem = this.widthOptions;
            double heightItem = this.heightOption * 0.25d;
            List<ProductInfoExt> itemsPlat = this.dlSales.getProductsByPlat(plat.getId(), true);
            int sizeItem = itemsPlat.size();
            // each page reserves one cell for the previous/next buttons
            if (sizeItem > 12) {
                int numberPageTmp = (int) Math.ceil(((double) sizeItem) / ((double) maxItems));
                sizeItem += numberPageTmp;
                this.pagesItems[this.indexJ] = (int) Math.ceil(((double) sizeItem) / ((double) maxItems));
            } else {
                // Up to 12 items: the added cell and a divisor of 11 keep a full set of 12 items
                // at two pages. Example: 12 items become 13 cells, and ceil(13/11)=2.
                int numberPageTmp = (int) Math.ceil(((double) sizeItem) / ((double) maxItems));
                sizeItem += numberPageTmp;
                this.pagesItems[this.indexJ] = (int) Math.ceil(((double) sizeItem) / ((double) (maxItems - 1)));
            }
            GridPane paneAllItem = new GridPane();
            paneAllItem.setPrefHeight(this.heightOption * 0.25d);
            paneAllItem.setPrefWidth(this.widthOptions);
            GridPane paneParentOption_Product = new GridPane();
            paneParentOption_Product.setPrefHeight(this.heightOption * 0.6d);
            paneParentOption_Product.setPrefWidth(this.widthOptions);
            // One grid per page. indexItem below indexes this array, so it must never pass
            // pagesItems - 1 while items are placed.
            GridPane[] panesItem = new GridPane[this.pagesItems[this.indexJ]];
            for (int i = 0; i < this.pagesItems[this.indexJ]; i++) {
                panesItem[i] = new GridPane();
                panesItem[i].setPrefHeight(this.heightOption * 0.25d);
                panesItem[i].setPrefWidth(this.widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                panesItem[i].setVgap(2.0d);
                panesItem[i].setHgap(2.0d);
            }
            for (final ProductInfoExt itemPlat : itemsPlat) {
                final Button btnItem = new Button();
                btnItem.setWrapText(true);
                // Reaching the last cell of the second row closes the current page. With
                // navigation, that cell holds the previous/next pair and the item starts the next
                // page at (0,0). Without navigation, the item fills the last cell itself.
                if (this.row == 1 && this.column == columnItem - 1) {
                    if (sizeItem > 12) {
                        GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight((heightItem / 2.0d) - 4.0d);
                        paneBtn.setPrefWidth(widthItem / 6.0d);
                        Button btnNext = new Button();
                        Button btnPrevious = new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");
                        btnNext.getStyleClass().add(this.bg_cell);
                        btnPrevious.getStyleClass().add(this.bg_cell);
                        btnNext.setGraphic(new ImageView(this.imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                // Unlike the handler on the last page, this check is against
                                // pagesItems rather than pagesItems - 1.
                                if (PopUpOptionController.this.indexProducts[indexC] < PopUpOptionController.this.pagesItems[indexC]) {
                                    PopUpOptionController.this.indexProducts[indexC] = PopUpOptionController.this.indexProducts[indexC] + 1;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[PopUpOptionController.this.indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (PopUpOptionController.this.indexProducts[indexC] > 0) {
                                    PopUpOptionController.this.indexProducts[indexC] = PopUpOptionController.this.indexProducts[indexC] - 1;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[PopUpOptionController.this.indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setGraphic(new ImageView(this.imagebPrevious));
                        btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0d);
                        btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2.0d);
                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        // The navigation pair takes the last cell of the page being closed.
                        // indexItem is advanced only after this add, so the pair stays on the old
                        // page.
                        panesItem[indexItem].add(paneBtn, this.column, this.row);
                        indexItem++;
                        this.column = 0;
                        this.row = 0;
                        btnItem.setPrefHeight((heightItem / 2.0d) - 4.0d);
                        btnItem.setPrefWidth(widthItem / 6.0d);
                        // The current item becomes the first cell of the new page, and the cursor
                        // then moves on from (0,0).
                        panesItem[indexItem].add(btnItem, this.column, this.row);
                        if (this.column < columnItem - 1) {
                            this.column++;
                        } else if (this.row < 1) {
                            this.row++;
                            this.column = 0;
                        }
                    } else {
                        btnItem.setPrefHeight((heightItem / 2.0d) - 4.0d);
                        btnItem.setPrefWidth(widthItem / 6.0d);
                        panesItem[indexItem].add(btnItem, this.column, this.row);
                        indexItem++;
                        this.column = 0;
                        this.row = 0;
                    }
                } else {
                    btnItem.setPrefHeight((heightItem / 2.0d) - 4.0d);
                    btnItem.setPrefWidth(widthItem / 6.0d);
                    panesItem[indexItem].add(btnItem, this.column, this.row);
                    if (this.column < columnItem - 1) {
                        this.column++;
                    } else if (this.row < 1) {
                        this.row++;
                        this.column = 0;
                    }
                }
                int number = 0;
                String name = "";
                int foundProduct = -1;
                // Matches an existing ticket line by product, carte id and carte index. If more
                // than one line matches, the last match wins for both the index and the quantity.
                for (int i = 0; i < this.listProducts.size(); i++) {
                    if (this.listProducts.get(i).getIdProduct() == itemPlat.getID()
                            && this.listProducts.get(i).getIdCarte() == plat.getId()
                            && this.listProducts.get(i).getIndex_carte() == plat.getIndex_carte()) {
                        foundProduct = i;
                        number = this.listProducts.get(i).getNumberProduct();
                    }
                }
                btnItem.getStyleClass().add(this.text_cell);
                if (foundProduct == -1) {
                    btnItem.getStyleClass().add("item_cell");
                    btnItem.getStyleClass().add(this.bg_cell);
                    if (itemPlat.getPriceSell() > 0.0d) {
                        // Unselected items show the unit price. Items that are selected show the
                        // price multiplied by the selected count. Free items show only the name.
                        name = (name + itemPlat.getName()) + "\n" + Formats.CURRENCY.formatValue(Double.valueOf(itemPlat.getPriceSell()));
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                } else {
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    // Quantity prefix only when more than one unit is selected. Example: count 3
                    // at 2.50 shows "3 Name" over the currency form of 7.50.
                    if (number > 1) {
                        name = name + number + " ";
                    }
                    if (itemPlat.getPriceSell() > 0.0d) {
                        name = (name + itemPlat.getName()) + "\n" + Formats.CURRENCY.formatValue(Double.valueOf(itemPlat.getPriceSell() * number));
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                }
                if (itemPlat.getPath() != null) {
                    // Image paths are resolved under images/products. A missing file simply leaves
                    // the button without a graphic.
                    File image = this.m_FilerUtils.getFileFullPath("images/products/" + itemPlat.getPath());
                    if (image.exists()) {
                        btnItem.setGraphic(new ImageView(new Image(image.toURI().toString(), 30.0d, 30.0d, false, false)));
                    }
                }
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        // A single click and a double click are both dispatched by click count. A
                        // double click first delivers a count-1 event, so simpleClickProduct runs
                        // before doubleClickProduct.
                        if (event.getClickCount() == 1) {
                            PopUpOptionController.this.simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                        if (event.getClickCount() == 2) {
                            PopUpOptionController.this.doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                    }
                });
            }
            // Padding and the closing navigation pair are added only while indexItem is still a
            // valid page index.
            if (indexItem < this.pagesItems[this.indexJ]) {
                // fill the remaining cells of the last page with empty buttons
                while (2 >= this.row + 1 && columnItem - 1 >= this.column) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(this.bg_cell);
                    btn.setPrefHeight((heightItem / 2.0d) - 4.0d);
                    btn.setPrefWidth(widthItem / 6.0d);
                    panesItem[indexItem].add(btn, this.column, this.row);
                    if (this.column < columnItem - 1) {
                        this.column++;
                        continue;
                    }
                    // After the last cell of row 1 the loop stops. Column and row then still point
                    // at that final cell, so the navigation pair below is added over the last
                    // padding button.
                    if (this.row >= 1) {
                        break;
                    }
                    this.row++;
                    this.column = 0;
                }
                if (sizeItem > 12) {
                    GridPane paneBtn2 = new GridPane();
                    paneBtn2.setPrefHeight((heightItem / 2.0d) - 4.0d);
                    paneBtn2.setPrefWidth(widthItem / 6.0d);
                    Button btnNext2 = new Button();
                    Button btnPrevious2 = new Button();
                    btnNext2.getStyleClass().add("option_cell");
                    btnPrevious2.getStyleClass().add("option_cell");
                    btnNext2.getStyleClass().add(this.bg_cell);
                    btnPrevious2.getStyleClass().add(this.bg_cell);
                    btnNext2.setGraphic(new ImageView(this.imageNext));
                    btnNext2.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            // On the last page the forward bound is pagesItems - 1, so this button
                            // cannot move past the final grid.
                            if (PopUpOptionController.this.indexProducts[indexC] < PopUpOptionController.this.pagesItems[indexC] - 1) {
                                PopUpOptionController.this.indexProducts[indexC] = PopUpOptionController.this.indexProducts[indexC] + 1;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[PopUpOptionController.this.indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious2.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (PopUpOptionController.this.indexProducts[indexC] > 0) {
                                PopUpOptionController.this.indexProducts[indexC] = PopUpOptionController.this.indexProducts[indexC] - 1;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[PopUpOptionController.this.indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious2.setGraphic(new ImageView(this.imagebPrevious));
                    btnNext2.setPrefWidth(paneBtn2.getPrefWidth() / 2.0d);
                    btnPrevious2.setPrefWidth(paneBtn2.getPrefWidth() / 2.0d);
                    btnNext2.setPrefHeight(paneBtn2.getPrefHeight());
                    btnPrevious2.setPrefHeight(paneBtn2.getPrefHeight());
                    paneBtn2.add(btnPrevious2, 0, 0);
                    paneBtn2.add(btnNext2, 1, 0);
                    panesItem[indexItem].add(paneBtn2, this.column, this.row);
                }
            }
            // The first page is always shown first. indexProducts for this plat starts at 0 to
            // match.
            paneAllItem.add(panesItem[0], 0, 0);
            this.panes[this.index].add(paneAllItem, 0, 1);
            this.panes[this.index].add(paneParentOption_Product, 0, 2);
            // index and indexJ advance together, one content pane and one paging slot per plat.
            this.index++;
            this.indexJ++;
        }
    }

    /**
     * Builds the group selector pane at panes[index]: paged 4 x 2 buttons for Ingredients,
     * sub-products and option groups, a title label and the detail area. It then opens the first
     * group when one applies.
     */
    private void loadPageOption() throws BasicException {
        this.row = 0;
        this.column = 0;
        int columnGOption = 4;
        this.indexGO = 0;
        int maxGOption = columnGOption * 2;
        double widthItem = this.widthOptions;
        double heightItem = this.heightOption * 0.25d;
        // Group buttons count one per option and one per sub-product, plus one shared Ingredients
        // button when there are ingredients.
        int sizeOptions = this.options.size() + (this.subProducts != null ? this.subProducts.size() : 0);
        if (this.ingredients.size() > 0) {
            sizeOptions++;
        }
        // Both branches compute the same value: 7 usable cells per 8-cell page (4 columns x 2
        // rows). Example: 10 groups gives ceil(10/7)=2 pages.
        if (sizeOptions > maxGOption) {
            this.pagesGOptions = (int) Math.ceil(((double) sizeOptions) / ((double) (maxGOption - 1)));
        } else {
            this.pagesGOptions = (int) Math.ceil(((double) sizeOptions) / ((double) (maxGOption - 1)));
        }
        this.paneAllGOption = new GridPane();
        this.paneAllGOption.setPrefHeight(this.heightOption * 0.25d);
        this.paneAllGOption.setPrefWidth(this.widthOptions * 0.6666666666666666d);
        this.paneAllGOption.setAlignment(Pos.CENTER_LEFT);
        this.titleGridOption = new Label();
        this.titleGridOption.setPrefHeight(this.heightOption * 0.1d);
        this.titleGridOption.setPrefWidth(this.widthOptions);
        this.titleGridOption.setAlignment(Pos.CENTER);
        this.paneParentOption = new GridPane();
        this.paneParentOption.setPrefHeight(this.heightOption * 0.65d);
        this.paneParentOption.setPrefWidth(this.widthOptions);
        // Page grids are recreated on every call. The previous panesGOptions and paneAllGOption
        // are replaced rather than reused.
        this.panesGOptions = new GridPane[this.pagesGOptions];
        for (int i = 0; i < this.pagesGOptions; i++) {
            this.panesGOptions[i] = new GridPane();
            this.panesGOptions[i].setPrefHeight(this.heightOption * 0.25d);
            this.panesGOptions[i].setPrefWidth(this.widthOptions * 0.6666666666666666d);
            this.panesGOptions[i].getStyleClass().add("pane_item");
            this.panesGOptions[i].setVgap(2.0d);
            this.panesGOptions[i].setHgap(2.0d);
        }
        // btnsOptions is cleared for each rebuild, but listButtonGOptions and listGroupeOptions
        // are only overwritten by key. Keys from a larger earlier build can remain.
        this.btnsOptions.clear();
        // Group indices run in display order: Ingredients first when present, then sub-products,
        // then options. loadFirstGroupeOption below relies on this order.
        this.indexGroupeOption = 0;
        if (this.ingredients.size() > 0) {
            final Button btnGIngredient = new Button("Ingredients");
            btnGIngredient.getProperties().put("indexGroupeOption", this.indexGroupeOption);
            btnGIngredient.getProperties().put("type", "ingredients");
            this.btnsOptions.add(btnGIngredient);
            btnGIngredient.setWrapText(true);
            btnGIngredient.getStyleClass().add("label_title_option");
            btnGIngredient.getStyleClass().add(this.text_cell);
            btnGIngredient.getStyleClass().add(this.bg_cell);
            this.listButtonGOptions.put(this.indexGroupeOption, btnGIngredient);
            addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnGIngredient);
            btnGIngredient.setOnMouseClicked(this.mEventHandlershowIngredients);
            this.indexGroupeOption++;
        }
        if (this.subProducts != null) {
            for (ProductInfoExt sub_product : this.subProducts) {
                final Button btnSubProduct = new Button(sub_product.getName());
                btnSubProduct.getProperties().put("indexGroupeOption", this.indexGroupeOption);
                // Sub-product buttons are kept in listButtonGOptions but not added to btnsOptions.
                // Only ingredients and options buttons end up in btnsOptions.
                btnSubProduct.getProperties().put("type", "subPproducts");
                this.listButtonGOptions.put(this.indexGroupeOption, btnSubProduct);
                btnSubProduct.setWrapText(true);
                btnSubProduct.getStyleClass().add("label_title_option");
                btnSubProduct.getStyleClass().add(this.bg_cell);
                btnSubProduct.getStyleClass().add(this.text_cell);
                btnSubProduct.setAlignment(Pos.CENTER);
                addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnSubProduct);
                btnSubProduct.getProperties().put("sub_product", sub_product);
                btnSubProduct.setOnAction(this.mEventHandlershowSubProductIngredients);
                this.indexGroupeOption++;
            }
        }
        for (final SupplementProduct option : this.options) {
            final Button btnGOptions = new Button(option.getName());
            btnGOptions.getProperties().put("indexGroupeOption", this.indexGroupeOption);
            btnGOptions.getProperties().put("type", "options");
            this.listButtonGOptions.put(this.indexGroupeOption, btnGOptions);
            // Only option groups have an entry in listGroupeOptions. Indices for ingredients and
            // sub-products have no SupplementProduct.
            this.listGroupeOptions.put(this.indexGroupeOption, option);
            this.btnsOptions.add(btnGOptions);
            btnGOptions.setWrapText(true);
            btnGOptions.getStyleClass().add("label_title_option");
            btnGOptions.getStyleClass().add(this.bg_cell);
            btnGOptions.getStyleClass().add(this.text_cell);
            if (option.getPath() != null) {
                File image = this.m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                if (image.exists()) {
                    btnGOptions.setGraphic(new ImageView(new Image(image.toURI().toString(), 50.0d, 50.0d, false, false)));
                }
            }
            btnGOptions.setAlignment(Pos.CENTER);
            addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnGOptions);
            btnGOptions.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // Failures while opening a group are logged and do not propagate out of the
                    // mouse handler.
                    try {
                        PopUpOptionController.this.selectGroupeOption(option, btnGOptions);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
            this.indexGroupeOption++;
        }
        // indexGO is advanced by addButtonTopaneOptions as pages fill. The same padding rule as
        // the product pages applies here on a 4 x 2 grid.
        if (this.indexGO < this.pagesGOptions) {
            // fill the remaining cells of the last page with empty buttons
            while (2 >= this.row + 1 && columnGOption - 1 >= this.column) {
                Button btn = new Button();
                btn.getStyleClass().add("option_cell");
                btn.getStyleClass().add(this.bg_cell);
                btn.setPrefHeight((heightItem / 2.0d) - 4.0d);
                // Padding width uses the one-sixth cell width of the product grid, although this
                // grid has four columns.
                btn.setPrefWidth(widthItem / 6.0d);
                this.panesGOptions[this.indexGO].add(btn, this.column, this.row);
                if (this.column < columnGOption - 1) {
                    this.column++;
                    continue;
                }
                if (this.row >= 1) {
                    break;
                }
                this.row++;
                this.column = 0;
            }
            // The navigation pair is added only when there is more than one page's worth of
            // groups. Paging itself goes through nextPageGroupeOption and
            // previousPageGroupeOption.
            if (sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight((heightItem / 2.0d) - 4.0d);
                paneBtn.setPrefWidth(widthItem / 6.0d);
                Button btnNext = new Button();
                Button btnPrevious = new Button();
                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.getStyleClass().add(this.bg_cell);
                btnPrevious.getStyleClass().add(this.bg_cell);
                btnNext.setGraphic(new ImageView(this.imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        PopUpOptionController.this.nextPageGroupeOption();
                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        PopUpOptionController.this.previousPageGroupeOption();
                    }
                });
                btnPrevious.setGraphic(new ImageView(this.imagebPrevious));
                btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0d);
                btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2.0d);
                btnNext.setPrefHeight(paneBtn.getPrefHeight());
                btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);
                this.panesGOptions[this.indexGO].add(paneBtn, this.column, this.row);
            }
        }
        // The page cursor restarts at the first page, which is the grid shown next.
        this.indexG = 0;
        this.paneAllGOption.add(this.panesGOptions[0], 0, 0);
        GridPane paneTopOptions = new GridPane();
        paneTopOptions.setPrefHeight(this.heightOption * 0.25d);
        paneTopOptions.setPrefWidth(this.widthOptions * 0.82d);
        int column_top_pane = 0;
        // When the sold-out switch is present it takes column 0 and the group pages move to column
        // 1. The alignment changes to match.
        if (this.paneSwitchSoldOut_1 != null) {
            paneTopOptions.add(this.paneSwitchSoldOut_1, column_top_pane++, 0);
            paneTopOptions.setAlignment(Pos.CENTER_LEFT);
        } else {
            paneTopOptions.setAlignment(Pos.CENTER);
        }
        paneTopOptions.add(this.paneAllGOption, column_top_pane, 0);
        this.panes[this.index].add(paneTopOptions, 0, 0);
        this.panes[this.index].add(this.titleGridOption, 0, 1);
        this.panes[this.index].add(this.paneParentOption, 0, 2);
        // Picks which group opens first. Nothing opens when there are only sub-products.
        if (this.ingredients.size() > 0 || this.options.size() > 0) {
            if (this.subProducts != null && !this.subProducts.isEmpty()) {
                if (!this.ingredients.isEmpty()) {
                    // With sub-products present, Ingredients sits at index 0 when it exists.
                    // Otherwise the first option follows the sub-products at index
                    // subProducts.size(). It is opened only when every group fits on one page.
                    loadFirstGroupeOption(0);
                } else if (sizeOptions <= maxGOption) {
                    loadFirstGroupeOption(this.subProducts.size());
                }
            } else if (this.ingredients.size() <= 0 || this.options.size() <= 0) {
                // With no sub-products, index 0 is whichever of Ingredients or the first option
                // exists.
                loadFirstGroupeOption(0);
            } else {
                // Both exist: Ingredients is index 0 and the first option is index 1, so the first
                // option group is opened.
                loadFirstGroupeOption(1);
            }
        }
    }
}
