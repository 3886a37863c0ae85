package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxReduction;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.services.ReductionService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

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

/**
 * Manages interactions in choice options product.
 */
public class PopUpOptionController implements RootController {
    @FXML GridPane grid_main,pane_reductions,pane_name,pane_right,pane_button_right,pane_on_off_product,pane_product,pane_product_back,pane_product_deactive;
    @FXML Button button_close,close_popUp;
    @FXML Label label_product_sold_out;
    private List<Button> btnsOptions;//list button
    private List<OptionItemOrder> listChoiceSupplement;//choices of option
    private ProductInfoExt product;
    private double priceSell,discountValue;
    private String labelDiscount;
    private double widthOptions;
    private int column,row;
    private double numberColumnItemOption,numberRowItemOption;
    private double widthButtonItemOption,heightButtonItemOption;
    private boolean popUpSpecial;

    private Image imageNext,imagebPrevious;
    private Label titleGridOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private int indexGroupeOption;

    private HashMap<Integer,Integer> listPageByGroupeOption;
    private HashMap<Integer,Integer> listGroupeOptionByPage;
    private String bg_cell,text_cell,bg_color;
    private boolean next_option;
    private SupplementProduct currentGrouOption;
    private List<ReductionInfo> reductions;
    private List<Button> listButtonReductions;
    private ReductionService mReductionService;
    private int page_reduction;
    private GridPane[] list_reductions;
    private int number_page_reduction;
    private int number_line_dicount,number_column_dicount;
    private String typeDiscount;
    private Image image_ingredient_selected;
    private List<ProductInfoExt> subProducts;
    private int indexGO = 0;
    private ItemService mItemService;

    private void chooseSubOption(GroupSubSupplementInfo groupSubSupplementInfo, Button button_option,
            SupplementItemInfo parentOption, SupplementItemInfo optionItem){
        OptionItemOrder old_option = existSubOption(optionItem, parentOption.getiD());
        int number_free = 0;
        if(old_option == null){
            // The clone is made so that zeroing the price for a free slot does not change the
            // shared catalogue item, whose price the button text still shows.
            SupplementItemInfo option = (SupplementItemInfo) optionItem.clone();
            //l'option payante devient gratuite s'il reste des options gratuites dans le groupe
            if(isOptionFreeable(groupSubSupplementInfo) && optionItem.getPrice_order() > 0){
                option.setPrice_order(0);
                decrementOptionFree(groupSubSupplementInfo,1);
                // The button keeps the price it charged, so later logic sees 0 for an option that
                // took a free slot.
                button_option.getProperties().replace("price", 0.0);
                number_free = 1;
            }
            OptionItemOrder optionItemOrder = new OptionItemOrder(-1, -1, null, null, 1, -1, number_free, option,
                    parentOption.getiD(), -1);
            listChoiceSupplement.add(optionItemOrder);
            priceSell = priceSell + option.getPrice_order();
            button_close.setText("Ajouter \n   " + printPriceSell());
            selectOption(optionItem, button_option, optionItemOrder);
        }
        else{
            if(old_option.getNumber_free() > 0){
                int number_free_to_recuperate = old_option.getNumber_free();
                incrementOptionFree(groupSubSupplementInfo,number_free_to_recuperate);
            }
            deselectOption(null, optionItem, button_option);
            // Subtract the price stored on the order line, not the catalogue price, so a free
            // choice takes nothing off the total.
            priceSell = priceSell - old_option.getPrice();
            listChoiceSupplement.remove(old_option);
            button_close.setText("Ajouter \n   " + printPriceSell());
        }
    }

    /**
     * Each entry is matched again against the live list by parent id and supplement id, because
     * the entries passed in are clones and remove() on a clone would not find the original.
     */
    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id){
        for(OptionItemOrder option:supplements_to_delete){
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if(option_to_delete != null){
                priceSell = priceSell - option_to_delete.getPrice();
                listChoiceSupplement.remove(option_to_delete);
            }
        }
        button_close.setText("Ajouter \n   " + printPriceSell());
    }

    private void deleteSubOptions(SupplementItemInfo supplement){
        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());
    }

    /**
     * Returns clones, so the caller can walk this result while deleteOption removes the originals
     * from listChoiceSupplement with no concurrent modification.
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id){
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for(OptionItemOrder optionItemOrder:listChoiceSupplement){
            if(parent_supplement_id == optionItemOrder.getParent_supplement_id()){
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
            }
        }
        return listChosenOptionsMultiple;
    }

    /**
     * A sub-option is identified by the pair (parent id, supplement id); the same supplement under
     * two parents is two separate lines. Returns null when there is no match.
     */
    private OptionItemOrder getSubOption(int parent_supplement_id, int sub_supplement_id){
        OptionItemOrder option = null;
        for(OptionItemOrder optionItemOrder:listChoiceSupplement){
            if(sub_supplement_id == optionItemOrder.getSupplement()
                    && parent_supplement_id == optionItemOrder.getParent_supplement_id()){
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }

    /**
     * Puts the right-hand buttons back, then either moves on to the next option group or redraws
     * the current group, so that sub-option choices show on it.
     */
    public void validSubOption(){
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right,0,0);
        if(next_option) {
            try {
                nextOption();
            } catch (BasicException ex) {
                Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else if(currentGrouOption != null){
            try {
                loadGridOption(paneParentOption,currentGrouOption);
            } catch (BasicException ex) {
                Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * found must be a valid index into listChoiceSupplement; every read of it comes before the
     * remove, because the index is stale after that.
     */
    private void deleteOption(Button btnSupplement, SupplementProduct option, SupplementItemInfo optionItem, int found)
            throws BasicException{
        btnSupplement.getStyleClass().remove("option_cell_selectionned");
        deselectOption(option.getColor(), optionItem, btnSupplement);
        priceSell = priceSell - listChoiceSupplement.get(found).getPrice();
        if(listChoiceSupplement.get(found).getNumber_free() > 0){
            int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
            incrementOptionFree(option,number_free_to_recuperate);
            // A line that was forced free seems to hold one extra slot, so after giving its slots
            // back one is taken again for the group.
            if(listChoiceSupplement.get(found).isForce_free()){
                decrementOptionFree(option);
            }
            listChoiceSupplement.remove(found);
            // The recalculation runs after the remove so that the deleted line no longer counts
            // when free slots are handed out again.
            calculFreeAfterDelete(option);
        }
        else{
            listChoiceSupplement.remove(found);
        }
        button_close.setText("Ajouter \n   " + printPriceSell());
        String name = optionItem.getName();
        if(!popUpSpecial)
            name = name + "\n" + Formats.CURRENCY.formatValue(Double.valueOf(optionItem.getPrice_order()));
        btnSupplement.setText(name);
        // Deleting a parent option also drops every sub-option chosen under it, along with their
        // prices.
        deleteSubOptions(optionItem);
    }

    private void loadReductions() {
        double width_pane = (AppVarUtils.getScreenDimension().getWidth()*0.9)*0.85;//0,85 correspond à la proportion de la largeur de pane_reduction
        double height_pane = (AppVarUtils.getScreenDimension().getHeight()-100)*0.9;//0,9 correspond à la proportion de la hauteur de pane_reduction

        //initialisation de la taille des réductions
        double width_discount = width_pane / number_column_dicount;
        double height_discount = height_pane/ number_line_dicount;

        /*
          Création des boutons des réductions
         */
        reductions = mReductionService.getReductions();
        reductions.forEach(reduction -> {
            ButtonBoxReduction button_reduction = new ButtonBoxReduction(reduction, width_discount, height_discount);
            // A reduction shows as selected only when value, label and type all match the current
            // discount, because two reductions can share the same value.
            if (discountValue == reduction.getReduction() && typeDiscount != null && labelDiscount != null
                    && reduction.getLabelDiscount().equals(labelDiscount) && reduction.getType().equals(typeDiscount)) {
                selectButtonReduction(button_reduction);
            } else {
                deselectButtonReduction(button_reduction);
            }
            button_reduction.getStyleClass().add("text-size-16");
            button_reduction.setOnAction(mEventHandlerReductionAction);
            listButtonReductions.add(button_reduction);
        });

        /*
            Afffichage des réductions.
            Les réductions sont paginées
         */

        showReductions(listButtonReductions);

    }

    private void showReductions(List<Button> items) {
        // Pages are rounded up: 13 buttons on a 3 x 4 grid gives ceil(13/12) = 2 pages.
        number_page_reduction = (int) Math.ceil((double) items.size()/(number_line_dicount* number_column_dicount));
        list_reductions = new GridPane[number_page_reduction];
        for(int i=0;i<number_page_reduction;i++){
            list_reductions[i] = new GridPane();
            list_reductions[i].setVgap(5);
            list_reductions[i].setHgap(5);
            list_reductions[i].setAlignment(Pos.CENTER);
        }
        int index_reduction = 0;
        int column_reduction = 0;
        int row_reduction = 0;

        // Buttons fill a page left to right, then top to bottom, then the next page starts at
        // (0,0).
        for (Button paneItem : items) {
            list_reductions[index_reduction].add(paneItem,column_reduction,row_reduction);
            if(column_reduction < number_column_dicount-1) {
                column_reduction++;
            }
            else if(row_reduction < number_line_dicount-1){
                row_reduction++;
                column_reduction = 0;
            }
            else{
                index_reduction++;
                column_reduction = 0;
                row_reduction = 0;
            }
        }

        pane_reductions.getChildren().clear();
        // With no reductions there are no pages, so nothing is added and page_reduction is left as
        // it was.
        if(number_page_reduction>0) {
            page_reduction = 0;
            pane_reductions.add(list_reductions[page_reduction],0,0);
        }
    }

    private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxReduction mButtonSource = (ButtonBoxReduction) event.getSource();
            if(mButtonSource != null && mButtonSource.getReduction() != null){
                // Tapping the selected reduction again clears the discount. The check compares
                // values only, so another reduction with the same value also clears it instead of
                // switching to it.
                if(discountValue == mButtonSource.getReduction().getReduction()){
                    discountValue = 0;
                    labelDiscount = null;
                    typeDiscount = null;
                    deselectButtonReduction(mButtonSource);
                }
                else {
                    typeDiscount = mButtonSource.getReduction().getType();
                    labelDiscount = mButtonSource.getReduction().getName();
                    discountValue = mButtonSource.getReduction().getReduction();
                    // Only one reduction can be active: every button is reset before the tapped
                    // one is marked.
                    listButtonReductions.forEach(buttonReduction -> {
                        deselectButtonReduction(buttonReduction);
                    });
                    selectButtonReduction(mButtonSource);
                }
            }
        }
    };

    /**
     * The two style classes swap, and the contains() checks stop either class being added twice.
     */
    private void deselectButtonReduction(Button button) {
        if(button.getStyleClass().contains("bg_green_4ECDC4"))
            button.getStyleClass().remove("bg_green_4ECDC4");
        if(!button.getStyleClass().contains("bg_blue_5abc9"))
            button.getStyleClass().add("bg_blue_5abc9");
    }

    private void selectButtonReduction(Button button) {
        if(button.getStyleClass().contains("bg_blue_5abc9"))
            button.getStyleClass().remove("bg_blue_5abc9");
        if(!button.getStyleClass().contains("bg_green_4ECDC4"))
            button.getStyleClass().add("bg_green_4ECDC4");
    }

    private void setSizesNode(double height){
        numberColumnItemOption = 6;
        numberRowItemOption = 5;

        // Option cells sit on a fixed 6 x 5 grid; a width of 600 gives buttons 100 px wide.
        widthButtonItemOption = widthOptions/numberColumnItemOption;
        heightButtonItemOption = height/numberRowItemOption;
    }

    private void selectIngredient(Button btnIngredient){

        btnIngredient.getStyleClass().remove("ingredient_cell");
        btnIngredient.getStyleClass().add("option_cell_selectionned");

        // The check-mark image is sized to the button (80% of its height, 50% of its width) each
        // time the button is selected.
        if(btnIngredient.getProperties().get("image_select_ingredient")!=null){
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(image_ingredient_selected);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitHeight(btnIngredient.getPrefHeight() * 0.8);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitWidth(btnIngredient.getPrefWidth() * 0.5);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setPreserveRatio(false);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setSmooth(false);
        }
    }
    private void deselectIngredient(Button btnIngredient){
        btnIngredient.getStyleClass().remove("option_cell_selectionned");
        btnIngredient.getStyleClass().add("ingredient_cell");
        if(btnIngredient.getProperties().get("image_select_ingredient")!=null)
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(null);
    }

    private EventHandler mEventHandlerchooseIngredient=new EventHandler<ActionEvent>(){

        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null) {
                changeIngredient(mButtonSource, mButtonSource.getOptionItem());
            }
        }
    };

    /**
     * Lays option group buttons out two rows per page, with columnGOption columns. column, row and
     * indexGO carry over between calls, and panesGOptions must hold enough pages for the indexGO
     * it reaches.
     */
    private void addButtonTopaneOptions(int sizeOptions,int columnGOption,int maxGOption,double heightItem,double widthItem,Button mButton){
        // The last cell of the second row is the page's final slot. When more groups remain than
        // fit, this slot holds the previous and next buttons, and the current button moves to the
        // top of the next page.
        if(row == 1 && column == columnGOption-1){
            if(sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight(heightItem / 2 - 4);
                paneBtn.setPrefWidth(widthItem / 6);

                Button btnNext = new Button();
                Button btnPrevious = new Button();
                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.getStyleClass().add(bg_cell);
                btnPrevious.getStyleClass().add(bg_cell);
                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        nextPageGroupeOption();

                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        previousPageGroupeOption();
                    }
                });
                btnPrevious.setGraphic(new ImageView(imagebPrevious));
                btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnNext.setPrefHeight(paneBtn.getPrefHeight());
                btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);

                panesGOptions[indexGO].add(paneBtn, column, row);
                indexGO++;
                column = 0;
                row = 0;

                mButton.setPrefHeight(heightItem / 2 - 4);
                mButton.setPrefWidth(widthItem / 6);
                
                //liste des groupe d options par page
                if (column == 0 && row == 0) {
                    // The two maps link a page to the first group on it and a group to its page,
                    // so paging and group selection can each find the other.
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }
                
                panesGOptions[indexGO].add(mButton, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else if (row < 1) {
                    //pour chaque groupe les options s'affichent dans deux lignes
                    row++;
                    column = 0;
                }
            }
            else{

                mButton.setPrefHeight(heightItem/2-4);
                mButton.setPrefWidth(widthItem/6);

                //liste des groupe d options par page
                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }

                panesGOptions[indexGO].add(mButton, column, row);
                // The final slot was filled with no need for paging buttons; the counters move to
                // a fresh page.
                indexGO++;
                column = 0;
                row = 0;
            }
        }
        else {

            mButton.setPrefHeight(heightItem/2-4);
            mButton.setPrefWidth(widthItem/6);

            //liste des groupe d options par page
            if (column == 0 && row == 0) {
                listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                listPageByGroupeOption.put(indexGroupeOption, indexGO);
            }

            panesGOptions[indexGO].add(mButton, column, row);
            if (column < columnGOption - 1) {
                column++;
            } else if (row < 1) {
                //pour chaque groupe les options s'affichent dans deux lignes
                row++;
                column = 0;
            }
        }
    }

    private EventHandler mEventHandlershowIngredients=new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Button btnGIngredient = (Button) event.getSource();
            if(btnGIngredient != null){
                try {
                    selectGroupeIngredient(btnGIngredient);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(),ex);
                }
            }
        }
    };

    private EventHandler mEventHandlershowSubProductIngredients=new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button btnSubProduct = (Button) event.getSource();
            if(btnSubProduct != null && btnSubProduct.getProperties().get("sub_product") != null){
                try {
                    ProductInfoExt sub_product = (ProductInfoExt) btnSubProduct.getProperties().get("sub_product");

                    for(Button btnsOption:btnsOptions){
                        // Every group button goes back to the background colour before the
                        // sub-product's options load, so no group looks active.
                        btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
                    }
                    titleGridOption.setText("");

                    loadOption(paneParentOption,sub_product,null);
                } catch (BasicException ex) {
                    Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    };

    /**
     * Each sub-product is repeated Number_exemplary times, with indices starting at 1, so that
     * every copy gets its own options; a count of 0 leaves it out.
     */
    private void loadSubProduct(ProductInfoExt product) {
        subProducts = new ArrayList<>();
        for (ProductInfoExt sub_product : product.getSub_products()) {
            for (int i = 1; i <= sub_product.getNumber_exemplary(); i++) {
                ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
                new_sub_product.setIndex_sub_product(i);
               subProducts.add(new_sub_product);
            }
        }
    }

    /**
     * A group can still give a free option while its used count (option_free_tmp) is below its
     * allowance (option_free); with an allowance of 2 and 2 used, this returns false.
     */
    private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo){
        return (groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp());
    }

    /**
     * The name reads backwards: this raises option_free_tmp, the count of free options already
     * used, so fewer free slots remain for the group.
     */
    private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo,int number_free){
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
    }

    /**
     * The name reads backwards: this lowers option_free_tmp, giving back free slots that a
     * deselected option had used.
     */
    private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo,int number_free){
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
    }

    /**
     * Marking the product sold out writes the permanent flag only. Reactivating also clears the
     * temporary flags. In both cases the permanent flag and the hidden flags for every channel
     * follow sold_out.
     */
    public void setSoldOut(boolean sold_out){
        //si on desactive le produit on le
        // desactive définitivement
        // sinon on le reactive, y compris temporairement
        if(sold_out){
            mItemService.setSoldOut(product.getID(), sold_out);
        }
        else{
            mItemService.setSoldOutTemporary(product.getID(), sold_out);
            product.setSold_out_temporary(sold_out);
            product.setHidden_ubereat_temporary(sold_out);
            product.setHidden_online_temporary(sold_out);
            product.setHidden_borne_temporary(sold_out);
        }
        product.setSold_out(sold_out);
        product.setHidden_ubereat(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);

        //on passe cette variable(product_management) à true avant de synchroniser le produit
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product,true,true);
    }

    private void setOn(){
        showOptions();
    }

    /**
     * Replaces the option view with the on/off panels. A "Maitre" till gets the back control and
     * product panel, plus the deactivated panel when the product is only temporarily sold out.
     */
    private void setOff(){
        grid_main.getChildren().clear();
        grid_main.add(pane_on_off_product, 0, 0);

        pane_on_off_product.getChildren().clear();
        if(AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")){
            pane_product_back.getChildren().clear();
            pane_on_off_product.add(pane_product_back,0,0);
            pane_on_off_product.add(pane_product,0,1);
            if(product.isSold_out_temporary())
                pane_on_off_product.add(pane_product_deactive,0,2);
        }
        else{
            if(product.isSold_out_temporary())
                pane_on_off_product.add(pane_product_deactive,0,0);
            else{
                // The style class is added each time this runs, so the label can collect duplicate
                // entries of text_cell.
                label_product_sold_out.getStyleClass().add(text_cell);
                label_product_sold_out.setText("Produit d\u00e9sactiv\u00e9");
                pane_on_off_product.add(pane_product,0,0);
            }

        }

        pane_name.getChildren().clear();
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right,0,0);
        pane_right.getChildren().clear();
        pane_right.add(close_popUp,0,0);
        close_popUp.setText("Fermer");
    }
}
