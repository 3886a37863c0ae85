package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpOptionController implements RootController {

    @FXML
    TextField quantity_label;
    @FXML
    GridPane grid_main;
    @FXML
    GridPane pane_reductions;
    @FXML
    GridPane grid_comment;
    @FXML
    TextArea note;
    @FXML
    Button button_close;
    @FXML
    Button btn_previous;
    @FXML
    Button next_btn;
    @FXML
    Label label_option;
    @FXML
    GridPane pane_gestion_stock;

    private Object[] result;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private double multiply;
    private Stage stage;
    private List<SupplementProduct> options;
    private ProductInfoExt product;
    private String unit;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private double priceSell;
    private double discountValue;
    private String labelDiscount;
    private String noteValue;
    private boolean valid;
    private boolean validMax, validMin, validMaxPlat;
    private String lastView;
    private boolean callOptions;
    private int[] maxLigne;
    private double widthOptions;
    private double heightOption;
    private int index;
    private int NumberTotalOption;
    private int numberPage;
    private String[] namePrevious;
    private String[] nameNext;
    private int page;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean popUpSpecial;
    private int valLine;
    private int valColumn;
    private int maxLigneSprecial;
    private String type_line;
    private String time_served;
    private String typeDiscount;
    private List<ProductInfoExt> subProducts;
    private boolean update_product;
    private double old_multiply;
    private GridPane paneSwitchSoldOut_1, paneSwitchSoldOut_2;
    private Button button_stock_produt;
    private boolean validMinPlat;

    public void Terminer() {
        try {
            noteValue = note.getText();

            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            validMinPlat = true;

            for (SupplementProduct option : options) {
                if (option.getHas_options() == true) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        // Only top-level choices for this group count: no parent supplement, and
                        // not attached to a menu dish (carte and product both -1).
                        if (supplement.getParent_supplement_id() == 0 && supplement.getId_groupe_option() == option.getiD()
                                && supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1) {
                            number += supplement.getNumberOption();
                        }
                    }

                    // The minimum is waived when the group offers fewer items than its minimum.
                    // For example, with a minimum of 3 and only 2 items, picking both passes.
                    if (number < option.getMin_options() && (number < option.getItems().size())) {
                        valid = false;
                        validMin = false;
                    }

                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }

            }

            // On the last page a shortfall of dishes does not block closing; on any earlier page
            // it keeps the popup open and moves forward instead.
            boolean last_page = page >= (numberPage - 1);

            // Each menu zone must hold exactly getNumber_carte() products. Counting is by the
            // product's carte id.
            for (CarteOrderInfo plat : plats) {
                int number = 0;
                for (ProductTicket item : listProducts) {
                    if (item.getIdCarte() == plat.getId()) {
                        number++;
                    }
                }

                if (number > plat.getNumber_carte()) {
                    validMaxPlat = false;
                    valid = false;
                }

                if (number < plat.getNumber_carte()) {
                    validMinPlat = false;
                    if (!last_page) {
                        valid = false;
                    }
                }
            }

            if (valid) {
                stage.close();
            } else {
                // The three option messages are exclusive, so only one option message shows, while
                // the dish-maximum message can appear alongside it.
                if (!validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);

                }
                if (!validMin && validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);

                }
                if (validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMaxPlat) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des produits.", 1500, NPosition.TOP_RIGHT);
                }
                // A missing dish shows no message. The options view is restored first because
                // next() only moves while lastView is "options".
                if (!validMinPlat) {
                    if (!"options".equals(lastView)) {
                        loadOptions(page);
                    }
                    next();
                }
            }

        } catch (Exception ex) {
            // Failures are only logged. The stage stays open and valid keeps whatever value was
            // reached.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void close() {
        // Cleared so that getResult reports a cancelled popup.
        valid = false;
        stage.close();
    }

    public void loadPromo(boolean force_load) {
        // Pressing the promo view again while it is already shown toggles back to the current
        // options page, unless force_load is set.
        if ("promo".equals(lastView) && callOptions && !force_load) {
            loadOptions(page);
        } else {
            int row_panes = 0;

            grid_main.getChildren().clear();

            // The stock management pane is shown only on a "Maitre" register and then takes row 0,
            // which pushes the view down one row.
            if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(pane_reductions, 0, row_panes);

            lastView = "promo";

            // Both sold-out panes are created together, so checking the first one covers the
            // second. The stock button moves to the second pane outside the options view.
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    public void loadComment(boolean force_load) {
        // Same toggle as loadPromo: a second press on comments returns to the current options
        // page.
        if ("comments".equals(lastView) && callOptions && !force_load) {
            loadOptions(page);
        } else {

            grid_main.getChildren().clear();

            int row_panes = 0;
            if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(grid_comment, 0, row_panes);

            lastView = "comments";
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    public void loadOptions() {
        loadOptions(index);
    }

    public void loadOptions(int index) {
        // The index must be within panes, which initGridOption or initPageOption sizes to
        // numberPage.
        grid_main.getChildren().clear();
        grid_main.add(panes[index], 0, 0);
        lastView = "options";
        if (paneSwitchSoldOut_1 != null) {
            paneSwitchSoldOut_1.getChildren().clear();
            paneSwitchSoldOut_2.getChildren().clear();
            paneSwitchSoldOut_1.add(button_stock_produt, 0, 0);
        }
    }

    public void printMultiply() {
        // Whole quantities print without decimals. For example, 3.0 prints as "3" and 2.5 keeps
        // its decimals.
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }

    public void increaseQuantity() {
        double quantity_tmp = multiply + 1;
        
        // When editing an existing line, only the added quantity is charged in points. For
        // example, with old 2, new 3 and 10 points each, the cost is 10 instead of 30.
        double compare_price = update_product ? ((quantity_tmp - old_multiply) * product.getPrice_point()) : (quantity_tmp * product.getPrice_point());
        
        // A points product with no loyalty customer selected can never be increased.
        boolean higher_price = product.isUse_points() && (AppLocal.currentCustomerLoyalty == null
                || ((AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < compare_price)));
       
        
        if (!higher_price) {
            multiply += 1;
            printMultiply();
            button_close.setText("Ajouter \n   " + printPriceSell());
            displayScreen();
        }

    }

    public void decreaseQuantity() {
        // The quantity never drops below 1 through this button.
        if (multiply > 1) {
            multiply -= 1;
            printMultiply();
            button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }

    public String printPriceSell() {
        // A "poids" unit holds grams in multiply, so the price is per kilogram. For example, 250
        // at 12.00 gives 3.00.
        double quantity = unit != null && unit.equals("poids") ? multiply / 1000.0 : multiply;
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    /**
     * The caller reads the results by position: 0 ingredients, 1 supplements, 2 quantity
     * (kilograms for "poids"), 3 unit price, 4 products, 5 discount, 6 note, 7 valid, 8 discount
     * label, 9 line type, 10 time served, 11 discount type. result must already hold at least 12
     * slots.
     */
    public Object[] getResult() {
        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = unit != null && unit.equals("poids") ? multiply / 1000.0 : multiply;
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = type_line;
        result[10] = time_served;
        result[11] = typeDiscount;

        return result;
    }

    public void next() {

        // Paging applies only in the options view. The promo and comment views ignore next and
        // previous.
        if ("options".equals(lastView)) {
            if (page < numberPage - 1) {
                page++;
                grid_main.getChildren().clear();
                grid_main.add(panes[page], 0, 0);
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                lastView = "options";
                btn_previous.setDisable(false);

                // Disabled on the last page so that page never passes numberPage - 1.
                if (page == numberPage - 1) {
                    next_btn.setDisable(true);
                }

            }
        }

    }

    public void previous() {
        if ("options".equals(lastView)) {
            if (page > 0) {
                page--;
                grid_main.getChildren().clear();
                grid_main.add(panes[page], 0, 0);
                lastView = "options";
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                next_btn.setDisable(false);

                // Disabled on the first page so that page never goes below 0.
                if (page == 0) {
                    btn_previous.setDisable(true);
                }
            }
        }
    }

    public void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            // Ingredients with product -1 belong to the main product and are listed as removed
            // with "Sans".
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }

        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice().doubleValue() != 0) {
                        // The first getNumber_free() units of a paid option print without a price.
                        // Later units show the surcharge. For example, 3 units with 1 free print
                        // one plain and two priced.
                        if (i < option.getNumber_free()) {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption += "-" + option.getNameSupplement() + " ";
                    }

                    if (option.getWeight() != null) {
                        nameOption += "=" + getWeight(option.getWeight()) + "= ";
                    }

                    infoProduct += nameOption;
                }

            }
        }
        for (ProductTicket product : listProducts) {
            infoProduct += ("-" + product.getNameProduct() + " ");
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                // Choices belong to a dish only when carte id, product id and index in the carte
                // all match. This separates two copies of the same dish.
                if (ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }

            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() == product.getIdCarte() && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        String nameOption = "";
                        // Options on menu dishes show a price only when it is positive. No free
                        // quota applies to them.
                        if (option.getPrice() > 0) {
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        }
                        if (option.getWeight() != null) {
                            nameOption += "=" + getWeight(option.getWeight()) + "= ";
                        }
                        infoProduct += nameOption;
                    }

                }
            }
        }

        label_option.setText(infoProduct);
        displayScreen();
    }

    private String getWeight(String weight) {
        String result = "";
        // Any weight other than "light" or "heavy" adds an empty label between the "=" marks.
        switch (weight) {
            case "light":
                result = "Leger";
                break;
            case "heavy":
                result = "Beaucoup";
                break;
            default:
                break;
        }
        return result;
    }

    private void initGridOption() throws BasicException {
        // Cells count every ingredient, every option group and every item of each group, plus one
        // cell when any ingredients exist.
        NumberTotalOption = ingredients.size() + options.size();

        if (ingredients.size() > 0) {
            NumberTotalOption += 1;
        }
        for (SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD(), true, true);
            NumberTotalOption += optionsItem.size();
        }

        if (product.isSpecial_option()) {
            popUpSpecial = true;
        } else {
            popUpSpecial = false;
        }

        // A zero setting from the product falls back to 12 rows, 9 columns and a maximum line of
        // 7. Values are then raised to at least 6, 6 and 5.
        valLine = product.getNumber_line() == 0 ? 12 : product.getNumber_line();
        valColumn = product.getNumber_column() == 0 ? 9 : product.getNumber_column();
        maxLigneSprecial = product.getMax_line() == 0 ? 7 : product.getMax_line();

        if (valLine < 6) {
            valLine = 6;
        }

        if (valColumn < 6) {
            valColumn = 6;
        }

        if (maxLigneSprecial < 5) {
            maxLigneSprecial = 5;
        }

        // The maximum line stays below the row count. For example, 6 rows with a maximum line of 7
        // becomes 5.
        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }

        if (popUpSpecial) {
            numberPage = (int) Math.ceil((double) NumberTotalOption / (valLine * valColumn));
        } else {
            // Standard pages hold 8x8 = 64 cells. For example, 70 cells make 2 pages.
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
        }

        // Each menu zone gets one page of its own after the option pages.
        numberPage += plats.size();

        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        // Option pages use the generic button labels. The loop leaves indexNameBtn on the last
        // option page.
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";

            indexNameBtn = i;
        }

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            //set the next button name zone plate
            if (indexNameBtn > 0) {
                // The last option page's next button is labelled with the first dish zone.
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }

            //set the previous button name last zone produit
            namePrevious[indexNameBtn] = "Precedent";

            //set the next button 
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();

            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            // Middle dish pages name the neighbouring zones on both buttons. The first dish page's
            // previous button stays "Precedent".
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();

            }
        }

        panes = new GridPane[numberPage];
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];

        int tmp = NumberTotalOption;
        if (popUpSpecial) {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                // In special mode every page uses the full row and column layout. tmp is reduced
                // but not read afterwards.
                tmp = tmp - (numberRows[i] * numberColumns[i]);

                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];

            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                // For example, 20 remaining cells give a 6x6 grid, and 50 give ceil(sqrt 50) = 8,
                // which makes 8x8. Over 64 cells take a full 8x8 page and carry the rest forward.
                if (tmp <= 64) {
                    if (tmp < 36) {
                        numberColumns[i] = 6;
                        numberRows[i] = 6;

                    } else {
                        numberColumns[i] = (int) Math.ceil(Math.sqrt(tmp));
                        numberRows[i] = (int) Math.ceil(Math.sqrt(tmp));
                    }

                } else {

                    numberColumns[i] = 8;
                    numberRows[i] = 8;
                    tmp = tmp - 64;
                }
                // Standard pages let every row be used, unlike the capped special layout.
                maxLigne[i] = numberRows[i];
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];
            }
        }

    }

    private void initPageOption() throws BasicException {
        // Here options and sub-products are counted, not their items. Everything fits on a single
        // page when at least one exists.
        NumberTotalOption = options.size() + (subProducts != null ? subProducts.size() : 0);

        if (ingredients.size() > 0) {
            NumberTotalOption += 1;
        }

        // With nothing to choose, only the dish zone pages remain, and numberPage can be 0.
        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }

        numberPage += plats.size();

        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";

            indexNameBtn = i;
        }

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {

            //set the next button name zone plate
            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();

            }
            //set the previous button name last zone produit
            namePrevious[indexNameBtn] = "Precedent";

            //set the next button 
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();

            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();

            }

        }

        panes = new GridPane[numberPage];

        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5);
            panes[i].setVgap(5);
        }

    }
}
