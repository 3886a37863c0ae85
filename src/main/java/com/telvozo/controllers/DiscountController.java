/*
 * Runs a discount pop-up where the user either types a value on an on-screen keypad, as a
 * percentage or as an amount, or picks one of the saved reductions fetched from ReductionService.
 * An init method stores the stage and, in the varargs form, the order total, current type,
 * discount and label. initializer then builds the result array, the keypad view and the paged grid
 * of reduction buttons. Keypad methods append to the discount label, and Valider checks the value
 * against 100 or the total, fills the result array and closes the stage, which the caller reads
 * back through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxReduction;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.services.ReductionService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class DiscountController implements RootController {
    private Stage stage;
    private double discountReturn;
    /**
     * Handed back by getResult: [0] discount value, [1] type string, [2] whether Valider accepted
     * it, [3] reduction label. [2] starts false, so a caller can tell a pop-up closed without
     * validating from a validated one.
     */
    private Object[] result;
    /**
     * Order total, rounded by NumericUtils in the varargs init; discountSomme rejects amounts
     * above it. It stays 0.0 with the other init forms, so any non-zero amount is then rejected.
     */
    private double total;
    private String type;
    private String currency;
    private List<ReductionInfo> reductions;
    private List<Button> listButtonReductions;
    private ReductionService mReductionService;
    /**
     * Index of the page currently shown in pane_reductions, kept between 0 and
     * number_page_reduction - 1 by the paging methods.
     */
    private int page_reduction;
    private GridPane list_reductions[];
    private int number_page_reduction;
    /**
     * Grid size per page, set to 4 by 4 in initializer, giving 16 reduction buttons per page.
     */
    private int number_line;
    private int number_column;
    /**
     * Used only to size reduction buttons: each is 500*0.25 = 125 wide and 400*0.6*0.25 = 60 high.
     */
    private double with_pane = 500;
    private double height_pane = 400;

    private String label_discount;
    private String reduction_type;
    /**
     * True while the saved-reductions view is active; Valider then checks the picked reduction
     * instead of parsing the keypad text.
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
    GridPane main_pane_reductions;

    @FXML
    Button btn_reductions;

    @FXML
    GridPane btns_reduction;

    @FXML
    Button btn_reduction_previous;

    @FXML
    Button btn_reduction_next;

    @FXML
    GridPane pane_reductions;

    @FXML
    Button btn_valid;

    @FXML Label title_discount;

    public void closePopUp() {
        stage.close();
    }

    /**
     * Styles the buttons and unit label for an incoming type without changing the visible pane.
     * Any value other than "pourcentage", null included, shows the currency symbol, so currency
     * must already be loaded.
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

    /**
     * Switches to keypad entry as a percentage. createReduction swaps the keypad back into the
     * shared pane, and select_my_reductions is cleared so Valider parses the typed text.
     */
    public void selectPrercent() {
        type = "pourcentage";
        currencyText.setText("%");
        deselectButton(btn_somme);
        selectButton(btn_percent);
        deselectButton(btn_reductions);
        createReduction();
        select_my_reductions = false;
    }

    /**
     * Same as selectPrercent but for an amount shown with the currency symbol. The typed text is
     * kept, so a value entered as a percentage is reused as an amount.
     */
    public void selectSomme() {
        type = "somme";
        currencyText.setText(currency);
        selectButton(btn_somme);
        deselectButton(btn_percent);
        deselectButton(btn_reductions);
        createReduction();
        select_my_reductions = false;
    }

    /**
     * Appends one character to the displayed text; the label itself holds the number being typed,
     * with no separate buffer.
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

    /**
     * Removes the last character and does nothing on empty text.
     */
    public void selectBack() {
        if (discount.getText().length() >= 1) {
            discount.setText(discount.getText().substring(0, discount.getText().length() - 1));
        }
    }

    /**
     * Adds a decimal point only once and never as the first character, so text like ".5" cannot be
     * built, while "12." still parses as 12.0.
     */
    public void selectPoint() {
        if (discount.getText().length() >= 1 && !discount.getText().contains(".")) {
            discount.setText(discount.getText() + ".");
        }
    }

    /**
     * An empty keypad field is accepted as a zero percentage, clearing any discount. Otherwise a
     * percentage must be at most 100 and an amount at most total. On success all four result slots
     * are overwritten and [2] becomes true before the stage closes; on failure an error
     * notification shows and the pop-up stays open.
     */
    public void Valider() {
        boolean valide = false;
        if (select_my_reductions) {
            valide = valideReductions();
        } else {
            if (discount.getText().isEmpty()) {
                valide = true;
                discountReturn = 0.0;
                type = "pourcentage";
            } else if ("pourcentage".equals(type)) {
                valide = discountPercent();
            } else {
                valide = discountSomme();
            }
        }
        if (valide) {
            result[0] = discountReturn;
            result[1] = type;
            result[2] = true;
            result[3] = label_discount;
            stage.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.discount"), 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Must run after the init method has stored stage, type, discount and label, since it copies
     * them into result and the view. Order matters: currency is read before setType needs it, and
     * the button list and service exist before loadReductions uses them. If building an image URI
     * fails, the exception is logged and the rest of the setup, loading reductions and texts
     * included, is skipped.
     */
    private void initializer() {
        try {

            result = new Object[4];
            currency = Formats.getCurrency();

            result[0] = discountReturn;
            result[1] = type;
            result[2] = false;
            result[3] = label_discount;

            setType(type);
            // A prior discount is shown for editing; zero leaves the field as it was.
            if (discountReturn > 0.0) {
                discount.setText(String.valueOf(discountReturn));
            }
            number_line = 4;
            number_column = 4;
            // Starts on the keypad view; the reductions grid is only shown by selectReductions.
            createReduction();
            listButtonReductions = new ArrayList<>();
            reductions = new ArrayList<>();
            mReductionService = ReductionService.getInstance();
            Image imageNext = new Image(getClass().getResource("/com/telvozo/images/1rightarrow.png").toURI().toString());
            Image imagePrevious = new Image(getClass().getResource("/com/telvozo/images/1leftarrow.png").toURI().toString());
            ImageView imageViewNext = new ImageView(imageNext);
            imageViewNext.setFitHeight(30.0);
            imageViewNext.setPreserveRatio(true);
            imageViewNext.setSmooth(true);
            imageViewNext.setCache(true);

            ImageView imageViewPrevious = new ImageView(imagePrevious);
            imageViewPrevious.setFitHeight(30.0);
            imageViewPrevious.setPreserveRatio(true);
            imageViewPrevious.setSmooth(true);
            imageViewPrevious.setCache(true);


            btn_reduction_previous.setGraphic(imageViewPrevious);
            btn_reduction_next.setGraphic(imageViewNext);

            loadReductions();
            setTexts();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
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
     * Expects at least four elements in this order: total as Double, type as String, current
     * discount as Double and label as String. A shorter array or other element types fail on the
     * casts, while a null array leaves the defaults.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            int i = 0;
            total = NumericUtils.round((Double) objects[0]);
            type = (String) objects[1];
            discountReturn = (Double) objects[2];
            label_discount = (String) objects[3];
        }
        initializer();
    }

    /**
     * Accepts up to 100 and leaves discountReturn equal to the typed percentage; for example, "15"
     * yields 15.0 and returns true, while "120" returns false.
     */
    private boolean discountPercent() {
        if (Double.parseDouble(discount.getText()) <= 100.0) {
            discountReturn = (Double.parseDouble(discount.getText()) * total) / 100.0;
            discountReturn = Double.parseDouble(discount.getText());
            return true;
        }
        return false;
    }

    /**
     * Accepts an amount up to the order total; for example, with a total of 42.5, "42.5" passes
     * and "43" is rejected.
     */
    private boolean discountSomme() {
        if (Double.parseDouble(discount.getText()) <= total) {
            discountReturn = Double.parseDouble(discount.getText());
            return true;
        }
        return false;
    }

    /**
     * Shows the saved-reductions grid in place of the keypad. type is restored from the last
     * clicked reduction, so coming back to this view after using the keypad keeps the earlier
     * pick's type.
     */
    public void selectReductions() {
        deselectButton(btn_somme);
        deselectButton(btn_percent);
        selectButton(btn_reductions);
        pane_choose_reductions.getChildren().clear();
        pane_choose_reductions.add(main_pane_reductions, 0, 0);
        if (reduction_type != null) {
            type = reduction_type;
        }
        select_my_reductions = true;

    }

    /**
     * Puts the keypad back into the shared pane, replacing the reductions grid.
     */
    private void createReduction() {
        pane_choose_reductions.getChildren().clear();
        pane_choose_reductions.add(keyborad_pane, 0, 0);
    }
      /**
       * Builds one styled button per reduction, all sharing the same click handler, then lays them
       * out in pages.
       */
      private void loadReductions() {
        reductions = mReductionService.getReductions();
        reductions.forEach(reduction -> {
            final ButtonBoxReduction button_reduction = new ButtonBoxReduction(reduction,with_pane*0.25, (height_pane*0.6)*0.25);
            button_reduction.getStyleClass().add("bg-81cfe0");
            button_reduction.setOnAction(mEventHandlerReductionAction);



            listButtonReductions.add(button_reduction);
        });


        showReductions(listButtonReductions);
    }
      /**
       * Splits the buttons into pages of number_line*number_column cells, filling columns left to
       * right, then rows. For example, 20 buttons on a 4x4 grid give ceil(20/16) = 2 pages, 16 on
       * the first and 4 on the second. With no buttons no page is shown, and the previous/next bar
       * is added only when there is more than one page.
       */
      private void showReductions(List<Button> items) {

        number_page_reduction = (int) Math.ceil((double) items.size() / (number_line * number_column));

        list_reductions = new GridPane[number_page_reduction];

        for (int i = 0; i < number_page_reduction; i++) {
            list_reductions[i] = new GridPane();
            list_reductions[i].setVgap (5); 
            list_reductions[i].setHgap(5);
            list_reductions[i].setAlignment(Pos.CENTER);

        }
        int index_reduction = 0;
        int column_reduction = 0;
        int row_reduction = 0;

        for (Button paneItem : items) {

            // index_reduction only advances after a page is full, and the page count was rounded
            // up, so it stays inside the array while buttons remain.
            list_reductions[index_reduction].add(paneItem, column_reduction, row_reduction);

            if (column_reduction < number_column-1) {
                column_reduction++;
            } else if (row_reduction < number_line-1) {
                row_reduction++;
                column_reduction = 0;
            } else {
                index_reduction++;
                row_reduction = 0;
                column_reduction = 0;
            }

        }
           main_pane_reductions.getChildren().clear();
        if (number_page_reduction > 0) {

            // The view restarts at the first page whenever the grid is rebuilt.
            page_reduction = 0;
            pane_reductions.add(list_reductions[page_reduction], 0, 0);

           main_pane_reductions.add(pane_reductions, 0, 0);
            if (number_page_reduction > 1) {
                main_pane_reductions.add(btns_reduction, 0, 1);
            }
        }

    }
     /**
      * Swaps the plain style class for the selected one; the contains checks keep each class from
      * being added twice.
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
      * This background class pair marks which saved reduction is currently picked.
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
       * A click copies the reduction's type, name and value into the fields Valider reads. It then
       * repaints all buttons so only the clicked one shows the selected background.
       */
      private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

            ButtonBoxReduction mButtonSource = (ButtonBoxReduction) event.getSource();
            if (mButtonSource != null) {
                if (mButtonSource.getReduction() != null) {
                    reduction_type = mButtonSource.getReduction().getType();
                    type = reduction_type;
                    label_discount = mButtonSource.getReduction().getName();
                    discountReturn = mButtonSource.getReduction().getReduction();
                    listButtonReductions.forEach(buttonReduction -> {
                        deselectButtonReduction(buttonReduction);
                    });
                    selectButtonReduction(mButtonSource);
                }
            }
        }

    };

    /**
     * A reduction counts as chosen when a label is set and its value is non-zero. Since init can
     * preset both, a pre-existing reduction passes without a new click.
     */
    private boolean valideReductions() {
        return label_discount != null && discountReturn != 0.0;

    }

    /**
     * Moves one page back and disables the previous button on the first page; does nothing when
     * already there.
     */
    public void lastPageReduction() {
        if (page_reduction > 0) {
            page_reduction--;
            pane_reductions.getChildren().clear();
            pane_reductions.add(list_reductions[page_reduction], 0, 0);
            btn_reduction_next.setDisable(false);
            if (page_reduction == 0) {
                btn_reduction_previous.setDisable(true);
            } else {
                btn_reduction_previous.setDisable(false);
            }
        }
    }

    /**
     * Mirror of lastPageReduction, disabling the next button on the last page.
     */
    public void nextPageReduction() {
        if (page_reduction < number_page_reduction - 1) {
            page_reduction++;
            pane_reductions.getChildren().clear();
            pane_reductions.add(list_reductions[page_reduction], 0, 0);
            btn_reduction_previous.setDisable(false);

            if (page_reduction == number_page_reduction - 1) {
                btn_reduction_next.setDisable(true);

            } else {
                btn_reduction_next.setDisable(false);
            }
        }
    }

    /**
     * Button and title captions come from AppLocal's localized strings.
     */
    private void setTexts() {
        btn_percent.setText(AppLocal.getIntString("Button.pourcentage"));
        btn_somme.setText(AppLocal.getIntString("Button.sum"));
        btn_reductions.setText(AppLocal.getIntString("Button.my.discounts"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        title_discount.setText(AppLocal.getIntString("Button.type.promotion"));
    }
}
