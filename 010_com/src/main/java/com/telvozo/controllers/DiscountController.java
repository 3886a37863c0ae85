/*
 * Runs a discount pop-up: the caller passes the order total, current type, amount and label
 * through init, then reads getResult after the stage closes. The user either types a value on a
 * digit keypad, as a percentage or a fixed sum, or switches to a paged grid of predefined
 * reductions loaded from ReductionService. The keypad text, the type string and
 * select_my_reductions together decide how Valider builds the result. On success Valider fills the
 * four-slot result array and closes the stage; otherwise it shows an error notification and leaves
 * the pop-up open.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxReduction;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.services.ReductionService;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class DiscountController implements RootController {

    private Stage stage;
    /**
     * Amount or percentage handed back; seeded by init, then replaced by a reduction click or by
     * Valider.
     */
    private double discountReturn;
    /**
     * Four slots: value, type, a confirmed flag that stays false unless Valider succeeds, and the
     * reduction label.
     */
    private Object[] result;
    /**
     * Rounded order total from init; it is the upper bound for a fixed-sum discount in
     * discountSomme.
     */
    private double total;
    /**
     * Only "pourcentage" means percent mode; setType and Valider treat null or any other string as
     * a fixed sum.
     */
    private String type;
    private String currency;
    private List<ReductionInfo> reductions;
    private List<Button> listButtonReductions;
    private ReductionService mReductionService;
    private int page_reduction;
    /**
     * One GridPane per page of reduction buttons, rebuilt by showReductions.
     */
    private GridPane list_reductions[];
    private int number_page_reduction;
    private int number_line;
    private int number_column;
    private double with_pane = 500d;
    private double height_pane = 400d;
    private String label_discount;
    /**
     * True while the reduction grid is shown; it makes Valider check the clicked reduction instead
     * of parsing the keypad text.
     */
    private boolean select_my_reductions;
    @FXML
    Button btn_percent;
    @FXML
    Button btn_somme;
    @FXML
    Label discount;
    @FXML
    Label currencyText;
    @FXML
    GridPane pane_choose_reductions;
    @FXML
    GridPane keyborad_pane;
    @FXML
    GridPane pane_reductions;
    @FXML
    Button btn_reductions;

    public void closePopUp() {
        stage.close();
    }

    /**
     * currency must already be loaded, because every type other than "pourcentage" shows it as the
     * unit.
     */
    public void setType(String type) {
       if ("pourcentage".equals(type)) {
            currencyText.setText("%");
            deselectButton(btn_somme);
            selectButton(btn_percent);
            deselectButton(btn_reductions);
        } else {
            currencyText.setText(currency);
            selectButton(btn_somme);
            deselectButton(btn_percent);
            deselectButton(btn_reductions);
        }
    }

    public void selectPrercent() {
        // Leaving reduction mode drops the chosen label and un-highlights every reduction button;
        // the keypad text then decides the value at Valider.
        if (select_my_reductions) {
            label_discount = null;
            listButtonReductions.forEach(buttonReduction -> deselectButtonReduction(buttonReduction));
        }
        type = "pourcentage";
        currencyText.setText("%");
        deselectButton(btn_somme);
        selectButton(btn_percent);
        deselectButton(btn_reductions);
        createReduction();
        select_my_reductions = false;
    }

    public void selectSomme() {
        if (select_my_reductions) {
            label_discount = null;
            listButtonReductions.forEach(buttonReduction -> deselectButtonReduction(buttonReduction));
        }
        type = "somme";
        currencyText.setText(currency);
        selectButton(btn_somme);
        deselectButton(btn_percent);
        deselectButton(btn_reductions);
        createReduction();
        select_my_reductions = false;
    }

    /**
     * Appends with no length limit, e.g. "12" followed by select5 gives "125".
     */
    private void fillTextDiscount(String value) {
        StringBuilder mBuilder = new StringBuilder(discount.getText());
        discount.setText(mBuilder.append(value).toString());
    }

    public void select0() {
        fillTextDiscount("0");
    }

    public void select1() {
        fillTextDiscount("1");
    }

    public void select2() {
        fillTextDiscount("2");
    }

    public void select3() {
        fillTextDiscount("3");
    }

    public void select4() {
        fillTextDiscount("4");
    }

    public void select5() {
        fillTextDiscount("5");
    }

    public void select6() {
        fillTextDiscount("6");
    }

    public void select7() {
        fillTextDiscount("7");
    }

    public void select8() {
        fillTextDiscount("8");
    }

    public void select9() {
        fillTextDiscount("9");
    }

    public void selectBack() {
        // Empty text is left as is, so repeated presses are harmless.
        if (discount.getText().length() >= 1) {
            discount.setText(discount.getText().substring(0, discount.getText().length() - 1));
        }
    }

    public void selectPoint() {
        // The point is added only after at least one digit and only once, so "12." can be formed
        // but ".5" cannot; Double.parseDouble reads "12." as 12.0.
        if ((discount.getText().length() >= 1) && (!discount.getText().contains("."))) {
            discount.setText(discount.getText() + ".");
        }
    }

    /**
     * Reduction mode needs a clicked reduction; otherwise an empty keypad counts as a valid zero
     * percent discount, and any typed text is checked against the current type. Every failure
     * shows the same notification.
     */
    public void Valider() {
        boolean valide = false;
        if (select_my_reductions) {
            valide = valideReductions();
        } else {
            if (discount.getText().isEmpty()) {
                valide = true;
                discountReturn = 0;
                type = "pourcentage";
            } else {
                if ("pourcentage".equals(type)) {
                    valide = discountPercent();
                } else {
                    valide = discountSomme();
                }
            }
        }
        if (valide) {
            // Slot 2 becomes true only here, which tells the caller the pop-up was confirmed
            // rather than just closed.
            result[0] = discountReturn;
            result[1] = type;
            result[2] = true;
            result[3] = label_discount;
            stage.close();
         } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La promotion est supérieure au prix.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * The order matters: currency is read before setType uses it, result is seeded so closing
     * without Valider returns the incoming values with the flag false, and the list and service
     * exist before loadReductions adds buttons.
     */
    private void initializer() {
        result = new Object[4];
        currency = Formats.getCurrency();
        result[0] = discountReturn;
        result[1] = type;
        result[2] = false;
        result[3] = label_discount;
        setType(type);
        // Prefills the keypad only for a positive amount, e.g. 15.0 shows "15.0"; zero leaves it
        // empty.
        if (discountReturn > 0) {
            discount.setText(String.valueOf(discountReturn));
        }
        number_line = 4;
        number_column = 4;
        createReduction();
        listButtonReductions = new ArrayList<>();
        reductions = new ArrayList<>();
        mReductionService = ReductionService.getInstance();
        loadReductions();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    /**
     * The arguments are read by position: total as a Double, type, amount as a Double, then label.
     * The other init overloads leave total at 0 and type null, which setType shows as a fixed sum.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            int i = 0;
            total = NumericUtils.round((double) objects[i++]);
            type = (String) objects[i++];
            discountReturn = (double) objects[i++];
            label_discount = (String) objects[i++];
           
        }
        initializer();
    }

    /**
     * Accepts up to 100 inclusive and leaves the typed percentage itself in discountReturn, e.g.
     * "15" gives 15.0 whatever the total.
     */
    private boolean discountPercent() {
        if (Double.parseDouble(discount.getText()) <= 100) {
            discountReturn = Double.parseDouble(discount.getText()) * total / 100;
            discountReturn = Double.parseDouble(discount.getText());
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a total of 20, "20" is accepted and returns 20.0, while "25" is rejected.
     */
    private boolean discountSomme() {
        if (Double.parseDouble(discount.getText()) <= total) {
            discountReturn = Double.parseDouble(discount.getText());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps the keypad for the reduction grid; no value is chosen until a reduction button is
     * clicked.
     */
    public void selectReductions() {
        deselectButton(btn_somme);
        deselectButton(btn_percent);
        selectButton(btn_reductions);
        pane_choose_reductions.getChildren().clear();
        pane_choose_reductions.add(pane_reductions, 0, 0);
        select_my_reductions = true;
    }

    private void createReduction() {
        pane_choose_reductions.getChildren().clear();
        // The container holds one view at a time, so it is cleared before the keypad is put back.
        pane_choose_reductions.add(keyborad_pane, 0, 0);
    }

    private void loadReductions() {
        reductions = mReductionService.getReductions();
        reductions.forEach(reduction -> {
            // Each button gets a quarter of the 500 by 400 reference pane: 125 wide and 0.25 of 60
            // percent of the height, i.e. 60 high, fitting a 4 by 4 page.
            ButtonBoxReduction button_reduction = new ButtonBoxReduction(reduction, with_pane * 0.25, (height_pane * 0.60) * 0.25);
            button_reduction.getStyleClass().add("bg-81cfe0");
            button_reduction.setOnAction(mEventHandlerReductionAction);
            listButtonReductions.add(button_reduction);
        });
        showReductions(listButtonReductions);
    }

    private void showReductions(List<Button> items) {
        // Pages hold number_line times number_column, i.e. 16 buttons; 20 buttons give ceil(20/16)
        // = 2 pages, and the 17th lands on page 1, row 0, column 0.
        number_page_reduction = (int) Math.ceil((double) items.size() / (double) (number_line * number_column));
        list_reductions = new GridPane[number_page_reduction];
        for (int i = 0; i < number_page_reduction; i++) {
            list_reductions[i] = new GridPane();
            list_reductions[i].setVgap(5);
            list_reductions[i].setHgap(5);
            list_reductions[i].setAlignment(Pos.CENTER);
        }
        int index_reduction = 0;
        int column_reduction = 0;
        int row_reduction = 0;
        // Fills row by row; the page index moves on only after a page is full, so exactly 16
        // buttons end the loop without reading past the array.
        for (Button paneItem : items) {
            list_reductions[index_reduction].add(paneItem, column_reduction, row_reduction);
            if (column_reduction < number_column - 1) {
                ++column_reduction;
            } else {
                if (row_reduction < number_line - 1) {
                    ++row_reduction;
                    column_reduction = 0;
                } else {
                    ++index_reduction;
                    row_reduction = 0;
                    column_reduction = 0;
                }
            }
        }
        pane_reductions.getChildren().clear();
        // Only the first page is attached; with no reductions the pane stays empty.
        if (number_page_reduction > 0) {
            page_reduction = 0;
            pane_reductions.add(list_reductions[page_reduction], 0, 0);
        }
    }

    /**
     * Swaps the normal style class for the selected one; calling it twice changes nothing.
     */
    private void selectButton(Button button) {
        if (button.getStyleClass().contains("btn_typeOrder")) {
            button.getStyleClass().remove("btn_typeOrder");
        }
        if (!button.getStyleClass().contains("btn_typeOrder_selected")) {
            button.getStyleClass().add("btn_typeOrder_selected");
        }
    }

    private void deselectButton(Button button) {
        if (button.getStyleClass().contains("btn_typeOrder_selected")) {
            button.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!button.getStyleClass().contains("btn_typeOrder")) {
            button.getStyleClass().add("btn_typeOrder");
        }

    }

    /**
     * Reduction buttons use bg-81cfe0 when idle and bg-70c0c1 when chosen.
     */
    private void deselectButtonReduction(Button button) {
        if (button.getStyleClass().contains("bg-70c0c1")) {
            button.getStyleClass().remove("bg-70c0c1");
        }
        if (!button.getStyleClass().contains("bg-81cfe0")) {
            button.getStyleClass().add("bg-81cfe0");
        }

    }

    private void selectButtonReduction(Button button) {
        if (button.getStyleClass().contains("bg-81cfe0")) {
            button.getStyleClass().remove("bg-81cfe0");
        }
        if (!button.getStyleClass().contains("bg-70c0c1")) {
            button.getStyleClass().add("bg-70c0c1");
        }

    }

    /**
     * Copies the type, name and value from the clicked button's ReductionInfo, then clears every
     * highlight before highlighting that button, so at most one reduction appears chosen.
     */
    private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {
            ButtonBoxReduction mButtonSource = (ButtonBoxReduction) event.getSource();
            if ((mButtonSource != null) && (mButtonSource.getReduction() != null)) {
                type = mButtonSource.getReduction().getType();
                label_discount = mButtonSource.getReduction().getName();
                discountReturn = mButtonSource.getReduction().getReduction();
                listButtonReductions.forEach(buttonReduction -> {
                    deselectButtonReduction(buttonReduction);
                });
                selectButtonReduction(mButtonSource);
            }
        }
    };

    private boolean valideReductions() {
        // A reduction is usable only with a label and a non-zero value.
        if (label_discount == null || discountReturn == 0) {
            return false;
        } else {
            return true;
        }
    }

}
