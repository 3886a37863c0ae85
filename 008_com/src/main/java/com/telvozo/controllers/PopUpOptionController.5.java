package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    private List<Button> btnsOptions;
    @FXML
    GridPane pane_right;
    @FXML
    GridPane pane_button_right;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<SupplementProduct> options;
    private boolean force_free;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private int[] maxLigne;
    private int column, row, index;
    private int indexItemOption;
    private int numberPage;
    private int numberPageItemOption;
    private double numberColumnItemOption, numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean firstPart;
    private int pagesOptions;
    private boolean popUpSpecial;
    private Image imageNext;
    private Image imagebPrevious;
    private Label titleGridOption;
    private GridPane paneParentOption;
    private FilerUtils m_FilerUtils = null;
    private int indexGroupeOption;
    private HashMap<Integer, Button> buttonOptions;
    private String bg_cell;
    private String text_cell;
    private String bg_color;
    private SupplementProduct currentGrouOption;
    private ImagesUtils mImagesUtils;
    private HashMap<Integer, SoftReference> refOptions;
    private ItemService mItemService;

    private GridPane pane_switch_options;

    private void selectGroupeOption(final SupplementProduct Goption, Button btnGroupeOption) throws BasicException {

        // The group index is taken from the button's properties, so every group button must carry
        // an Integer under "indexGroupeOption". A missing entry would throw here when it is
        // unboxed.
        indexGroupeOption = (Integer) btnGroupeOption.getProperties().get("indexGroupeOption");
        titleGridOption.setStyle("-fx-text-fill: white; -fx-font-size: 12pt;");
        titleGridOption.setText(mItemService.getInfoGroupSupplement(Goption));
        // All group buttons are reset to the base colour first, so only the chosen group ends up
        // highlighted.
        for (Button btnsOption : btnsOptions) {
            btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
        }

        if (Goption.getColor() != null) {
            String color_hex = getColor(Goption.getColor());
            btnGroupeOption.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            btnGroupeOption.setStyle("-fx-background-color: #f56123;");
        }
        // The right pane is rebuilt so that it holds only pane_right before the options of this
        // group are loaded.
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);
        currentGrouOption = Goption;
        loadGridOption(paneParentOption, Goption);
    }


    // load a list of options
    public void loadGridOption(GridPane paneParent, final SupplementProduct Goption) throws BasicException {
        paneParent.getChildren().clear();
        // A group with no items leaves the parent pane empty, because it was cleared above.
        int sizeTotal = Goption.getItems().size();
        if (sizeTotal > 0) {
            setSizesNode(paneParent.getPrefHeight() * 0.9);
            List<Button> buttonsOptions = new ArrayList<>();

            for (SupplementItemInfo optionItem : Goption.getItems()) {
                Image image = null;
                if (AppLocal.SHOW_IMAGE_OPTIONS) {
                    image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                }

                ButtonBoxOption btnSupplement = new ButtonBoxOption(Goption, optionItem, widthButtonItemOption, heightButtonItemOption, image);
                btnSupplement.setWrapText(true);
                // Each button starts out in the selected or deselected state according to whether
                // the item already appears in the chosen supplements.
                OptionItemOrder optionOrder = existOption(optionItem);
                if (optionOrder == null) {
                    deselectOption(Goption.getColor(), optionItem, btnSupplement);
                } else {
                    selectOption(optionItem, btnSupplement, optionOrder);
                }

                btnSupplement.setOnMouseClicked(mEventHandlerchooseOption);
                buttonsOptions.add(btnSupplement);
            }
            showItems(paneParent, buttonsOptions);
        }
    }

    /*
   * Ingredient selection
   * and loading the list
   *
   * */
    private void selectGroupeIngredient(Button btnIngredients) throws BasicException {

        indexGroupeOption = (Integer) btnIngredients.getProperties().get("indexGroupeOption");
        titleGridOption.setStyle("-fx-text-fill: white; -fx-font-size: 14pt;");
        titleGridOption.setText("Ingredients");
        for (Button btnsOption : btnsOptions) {
            btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
        }
        btnIngredients.setStyle("-fx-background-color: #6597d1;");
        loadGridIngredients();

    }

    // load a list of ingredients
    public void loadGridIngredients() throws BasicException {
        // Both the grid and the paging bar are cleared on every load, so reloading never stacks
        // old pages or old arrow buttons.
        paneParentOption.getChildren().clear();
        pane_switch_options.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParentOption.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParentOption.getPrefHeight() * 0.9);

        int sizeTotal = ingredients.size();
        if (sizeTotal > 0) {

            // Each ingredient page holds up to 30 buttons, so 31 ingredients give ceil(31/30) = 2
            // pages and 30 give exactly 1.
            numberPageItemOption =
                    (int) Math.ceil(sizeTotal / 30d);

            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];


            setSizesNode(paneParentOptions.getPrefHeight());

            for (int i = 0; i < numberPageItemOption; i++) {
                paneOptionItems[i] = new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }

            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            if (ingredients.size() > 0) {

                for (SupplementItemInfo ingredient : ingredients) {
                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        image = mImagesUtils.getImageOption(ingredient, AppLocal.refOptions, "_64px");
                    }
                    ButtonBoxOption btnIngredient = new ButtonBoxOption(ingredient, widthButtonItemOption, heightButtonItemOption, image);
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        // An entry counts as a free-standing ingredient only when both carte and
                        // product ids are -1 or 0 and its supplement id matches this ingredient.
                        // Entries tied to a carte or product are ignored here.
                        if (((listChoiceIngredient.get(i).getIdCarte() == -1) || (listChoiceIngredient.get(i).getIdCarte() == 0))
                                && ((listChoiceIngredient.get(i).getIdProduct() == -1) || (listChoiceIngredient.get(i).getIdProduct() == 0))
                                && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                            found = i;
                        }
                    }

                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {

                        btnIngredient.getStyleClass().add("ingredient_cell");


                    }
                    btnIngredient.setOnAction(mEventHandlerchooseIngredient);

                    // When the cell just filled is the bottom-right one of the page, the page is
                    // full, so filling moves to the next page and restarts at the top-left. Cells
                    // are filled column by column: row advances first, then column.
                    if (row == (numberRowItemOption - 1) && column == (numberColumnItemOption - 1)) {
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                        indexItemOption++;
                        column = 0;
                        row = 0;
                        firstPart = true;
                    } else {
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);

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
            }

            // The last page is padded with empty buttons so the grid keeps its size. This is
            // skipped when the final ingredient exactly filled a page, because indexItemOption
            // then equals numberPageItemOption and there is no page left to pad.
            if (indexItemOption < numberPageItemOption) {
                //pad the last page with empty buttons
                while (numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)) {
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

                        } else
                            break;
                    }
                }
            }

            pagesOptions = 0;
            // The first page is always shown first. Because sizeTotal is greater than 0, at least
            // one page exists.
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            // Paging buttons appear only when there is more than one page, that is, more than 30
            // ingredients. Their handlers keep pagesOptions within the range 0 to
            // numberPageItemOption-1.
            if (sizeTotal > 30) {
                final Button nextFamille = new Button();
                final Button previuosFamille = new Button();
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
                        if (pagesOptions < numberPageItemOption - 1) {
                            pagesOptions++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }


                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions > 0) {
                            pagesOptions--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }

                    }
                });

                pane_switch_options.add(previuosFamille, 0, 0);
                pane_switch_options.add(nextFamille, 1, 0);
            }
        }

        paneParentOption.add(paneParentOptions, 0, 0);
        paneParentOption.add(pane_switch_options, 0, 1);
    }

    private void loadOptionProduct() throws BasicException {
        if (ingredients.size() > 0) {
            Label labelTitle = new Label("Ingredients");
            labelTitle.setAlignment(Pos.CENTER);
            labelTitle.getStyleClass().add("ingredient_cell");

            // The "Ingredients" title takes a grid cell like any button. If it lands in the last
            // cell of a page, the following ingredients start on the next pane.
            if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle, column, row);
                index++;
                column = 0;
                row = 0;
                firstPart = true;
            } else {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle, column, row);
                nextStep_GridOption();
            }
            for (SupplementItemInfo ingredient : ingredients) {
                Image image = null;
                if (AppLocal.SHOW_IMAGE_OPTIONS) {
                    image = mImagesUtils.getImageOption(ingredient, AppLocal.refOptions, "_64px");
                }
                ButtonBoxOption btnIngredient = new ButtonBoxOption(ingredient, widthBtns[index], heightBtns[index], image);


                // The same page-overflow rule applies to every button placed in this shared
                // multi-page grid. index, row and column carry over between sections.
                if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {
                    panes[index].add(btnIngredient, column, row);
                    index++;
                    column = 0;
                    row = 0;
                    firstPart = true;
                } else {
                    panes[index].add(btnIngredient, column, row);
                    nextStep_GridOption();
                }

                int found = -1;
                for (int i = 0; i < listChoiceIngredient.size(); i++) {
                    if (((listChoiceIngredient.get(i).getIdCarte() == -1) || (listChoiceIngredient.get(i).getIdCarte() == 0))
                            && ((listChoiceIngredient.get(i).getIdProduct() == -1) || (listChoiceIngredient.get(i).getIdProduct() == 0))
                            && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                        found = i;
                    }
                }

                if (found != -1) {
                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                } else {

                    btnIngredient.getStyleClass().add("ingredient_cell");


                }

                btnIngredient.setOnAction(mEventHandlerchooseIngredient);
            }

        }
        if (options.size() > 0) {


            for (final SupplementProduct option : options) {


                Label labelTitle = new Label(option.getName());
                labelTitle.getStyleClass().add("label_title_option");
                labelTitle.getStyleClass().add("text-size-14");
                if (option.getPath() != null) {
                    File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());

                    if (image.exists()) {
                        Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                        labelTitle.setGraphic(new ImageView(imageFX));
                    }
                }

                if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    labelTitle.setStyle("-fx-background-color: " + color_hex + ";");
                    labelTitle.getStyleClass().add(text_cell);

                } else {
                    labelTitle.getStyleClass().add("title_supplements");
                }
                labelTitle.setAlignment(Pos.CENTER);
                if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {
                    labelTitle.setPrefHeight(heightBtns[index]);
                    labelTitle.setPrefWidth(widthBtns[index]);
                    panes[index].add(labelTitle, column, row);
                    index++;
                    column = 0;
                    row = 0;
                    firstPart = true;
                } else {
                    labelTitle.setPrefHeight(heightBtns[index]);
                    labelTitle.setPrefWidth(widthBtns[index]);
                    panes[index].add(labelTitle, column, row);
                    nextStep_GridOption();
                }
                for (final SupplementItemInfo optionItem : option.getItems()) {
                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                    }
                    final Button btnSupplement = new ButtonBoxOption(option, optionItem, widthBtns[index], heightBtns[index], image);
                    btnSupplement.setWrapText(true);
                    int found = -1;
                    int number = 0;
                    // The last matching entry wins. Its count, given by number, drives the
                    // quantity prefix and the price shown.
                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                        if (((listChoiceSupplement.get(i).getIdCarte() == -1) || (listChoiceSupplement.get(i).getIdCarte() == 0))
                                && ((listChoiceSupplement.get(i).getIdProduct() == -1) || (listChoiceSupplement.get(i).getIdProduct() == 0))
                                && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {

                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                        }
                    }
                    // Unselected items show the unit price unless popUpSpecial is set. Selected
                    // items do the reverse, showing the name alone or the count times the price
                    // when popUpSpecial is set.
                    String name = "";
                    if (found == -1) {

                        // The item's own colour takes precedence over its group's colour, and the
                        // stylesheet classes are the fallback when neither is set.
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

                        if (popUpSpecial) {
                            name += optionItem.getName();
                        } else {
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        }

                        btnSupplement.setText(name);

                    } else {


                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        btnSupplement.getStyleClass().add(text_cell);

                        // Selected buttons are kept by item id, so their labels can be updated
                        // later without searching the grid.
                        buttonOptions.put(optionItem.getiD(), btnSupplement);
                        // The count is shown only above 1. For example, a count of 3 gives "3
                        // Name".
                        if (number > 1) {
                            name += number + " ";

                        }

                        if (popUpSpecial) {
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order() * number);
                        } else {
                            name += optionItem.getName();
                        }
                        btnSupplement.setText(name);
                    }


                    btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            try {


                                // With force_free on, a click is treated as a normal paid choice
                                // only while the group is free-able, the item has a price above 0
                                // and the free quota (getOption_free) exceeds the number used so
                                // far (getOption_free_tmp). Otherwise the click goes to the
                                // free-option path.
                                if (force_free) {

                                    if (option.isFree_able() && optionItem.getPrice_order() > 0 && option.getOption_free() > option.getOption_free_tmp()) {

                                        simpleClickOption(btnSupplement, optionItem, option);

                                    } else {
                                        chooseFreeOption(btnSupplement, optionItem, option);
                                    }

                                } else {
                                    simpleClickOption(btnSupplement, optionItem, option);

                                }
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }

                            printName();
                        }
                    });
                    if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {
                        panes[index].add(btnSupplement, column, row);
                        index++;
                        column = 0;
                        row = 0;
                        firstPart = true;
                    } else {
                        panes[index].add(btnSupplement, column, row);
                        nextStep_GridOption();
                    }
                }


            }
        }

        // Padding only happens while the current page lies before the pages reserved for plats.
        // Otherwise the index is stepped back by one, because a full last page has already
        // advanced the index past the final pane.
        if (index < (numberPage - plats.size())) {
            if (firstPart) {

                // The first padding pass fills the upper band of rows (0 to maxLigne-1) column by
                // column. When it reaches the last column it moves row below that band and sets
                // firstPart to false, so the second loop then fills the lower rows.
                while (row < maxLigne[index] && column < numberColumns[index]) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn, column, row);
                    if (row < maxLigne[index] - 1) {
                        row++;

                    } else {
                        if (column < numberColumns[index] - 1) {
                            row = 0;
                            column++;
                        } else {
                            row++;
                            firstPart = false;
                        }
                    }
                }
                // The second pass fills the lower rows from maxLigne down to the last row while
                // walking the columns right to left. It stops after column 0 is complete.
                while (numberRows[index] >= (row + 1) && column >= 0) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn, column, row);
                    if (row < numberRows[index] - 1) {
                        row++;

                    } else {
                        if (column > 0) {
                            row = maxLigne[index];
                            column--;
                        } else
                            break;
                    }
                }


            } else {

                // If the upper band was already finished, padding continues in the lower rows left
                // to right. Each new column restarts at maxLigne rather than at 0.
                while ((row < numberRows[index]) &&
                        (column < numberColumns[index])) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn, column, row);
                    if (row < numberRows[index] - 1) {
                        row++;

                    } else {
                        if (column < numberColumns[index] - 1) {
                            row = maxLigne[index];
                            column++;
                        } else
                            break;
                    }
                }
            }
        } else {
            index--;
        }

    }

    public void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient) {
        int found = -1;

        // Matching uses the same free-standing rule as when the grid is built. Clicking a button
        // therefore toggles the entry its highlight reflects.
        for (int i = 0; i < listChoiceIngredient.size(); i++) {
            if (((listChoiceIngredient.get(i).getIdCarte() == -1) || (listChoiceIngredient.get(i).getIdCarte() == 0))
                    && ((listChoiceIngredient.get(i).getIdProduct() == -1) || (listChoiceIngredient.get(i).getIdProduct() == 0))
                    && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                found = i;

            }

        }

        // When no entry matches, a new one is added with carte and product set to -1. Otherwise
        // one matching entry is removed and the button is unhighlighted, so repeated clicks
        // alternate.
        if (found == -1) {

            listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(),
                    null, null, -1, ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), null, null));
            selectIngredient(btnIngredient);

        } else {
            deselectIngredient(btnIngredient);
            listChoiceIngredient.remove(found);

        }
        printName();
    }
}
