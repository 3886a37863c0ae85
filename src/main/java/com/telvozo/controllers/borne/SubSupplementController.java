/*
 * Drives a pop-up that takes a parent supplement through its groups of sub-supplements one group
 * at a time, letting the user pick options and quantities on paged grids of buttons. init stores
 * the parent, a soft-reference map and the caller's choice list, then initializer sizes the view
 * and loads group 0. Each option press goes through chooseOption, which adds or grows an
 * OptionItemOrder in the shared list, spends the group's free allowance on priced options first,
 * and calls valider once a limited group reaches its maximum. A decrease press removes a whole
 * line through deleteOption and passes its free units to other paid lines. valider and cancel both
 * advance the group index and, after the last group, fill result and close the stage.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SubSupplementController extends AbstractController implements RootController {

    private Stage stage;
    /**
     * Three slots read by the caller after the stage closes: [0] the choice list (null until
     * finished), [1] false until valider or cancel reaches the end and sets it true, [2] the lines
     * removed during this session.
     */
    private Object[] result;
    private List<SupplementItemInfo> supplements;
    /**
     * The caller's own list from init; every add and remove here changes that same list, and it
     * holds the choices of all groups, told apart by group id.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
    private String color_hex = ColorUtils.getColor(AppLocal.color_borne);
    /**
     * Handed unchanged to every OptionItem built for a button.
     */
    private HashMap<Integer, SoftReference> refOptions;
    /**
     * Pop-up height is 0.9 * 0.75 * 0.9 = 0.6075 of the screen height, so a 1080 px screen gives
     * about 656 px; the width below is 0.9 of the screen width.
     */
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9; 
    /**
     * Set in initializer to 70% of the pop-up height and 90% of its width; grid cells divide these
     * sizes.
     */
    private double HEIGHT_VIEW;
    private double WIDTH_VIEW;
    /**
     * Copied from the parent in initializer and stamped into every new OptionItemOrder.
     */
    private int parent_supplement_id;
    /**
     * Clones of lines removed by deleteOption; the same list object sits in result[2].
     */
    private List<OptionItemOrder> supplements_to_delete;

    /**
     * Index into pane_items of the page on screen.
     */
    private int page_option;
    private SupplementItemInfo parentSupplement;
    /**
     * Position of the current group in the parent's group list; only valider and cancel move it
     * forward.
     */
    private int index_group_sub_supplement;
    private Image imageNext;
    private Image imagebPrevious;
    /**
     * Buttons per page, set to 15 in initializer; the previous and next arrows take slots out of
     * this count.
     */
    private int max_items;
    /**
     * Set by the decrease handler and reset by the next option action, which then chooses nothing.
     */
    private boolean update_option;
    /**
     * The group on screen; chooseOption, deleteOption and the free-unit helpers all act on it.
     */
    private GroupSubSupplementInfo groupSubSupplementInfo;
    private ItemService mItemService;
    private double priceSell;
    @FXML
    GridPane pane_multiple_supplement;
    
    @FXML
    Label title_group;
    
    @FXML
    Label info_groupe;

    public Object[] getResult() {
        return result;
    }

    /**
     * Rebuilds the grid for one group from scratch, so the pane and buttonItems are cleared before
     * new buttons are made.
     */
    private void loadPaneSubSupplement(GroupSubSupplementInfo groupSubSupplementInfo) {
        // Free slots used are counted from the choices already made in this group, so slots used
        // in another group are not carried over.
        groupSubSupplementInfo.setOption_free_tmp(countFreeUsed(groupSubSupplementInfo));
        this.groupSubSupplementInfo = groupSubSupplementInfo;
        info_groupe.setText(mItemService.getInfoGroupSupplement( groupSubSupplementInfo));
        title_group.setText(groupSubSupplementInfo.getTitle_group().toUpperCase());
        pane_multiple_supplement.getChildren().clear();
        buttonItems.clear();
        final int size = groupSubSupplementInfo.getSupplements().size();
        // Share of each cell given to the option image; groups of four or fewer use 0.6.
        double perecent_width_image = 0.7;
        // Grid shape follows the supplement count, e.g. 5 supplements give 2 rows by 3 columns, 10
        // give 3 by 4, and more than 12 give 3 by 5.
        if(size <= 4){
            perecent_width_image = 0.6;
            MAX_LINE_OPTION=2;
            MAX_COLUMN_OPTION=2;
        }else if(size <= 6){
            MAX_LINE_OPTION=2;
            MAX_COLUMN_OPTION=3;
        }else if(size <= 9){
            MAX_LINE_OPTION=3;
            MAX_COLUMN_OPTION=3;
        }else if(size <= 12){
            MAX_LINE_OPTION=3;
            MAX_COLUMN_OPTION=4;
        }else {
            MAX_LINE_OPTION=3;
            MAX_COLUMN_OPTION=5;
        }
        int index = 0;        
        // Every button, arrows included, gets one cell: the view size divided by the column and
        // row counts.
        double width_option = WIDTH_VIEW / MAX_COLUMN_OPTION;
        double height_option = HEIGHT_VIEW / MAX_LINE_OPTION;
        
        // Arrows are only added when there are more than max_items supplements; with 15 or fewer
        // everything fits on one page.
        boolean add_switch_button = groupSubSupplementInfo.getSupplements().size() > max_items;
        boolean add_previous_button = false;
        boolean add_next_button = false;
        
         for(SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()){
            // A previous arrow opens every page after the first: with 15 per page, page 1 holds 14
            // options plus a next arrow, so when the 15th option comes buttonItems.size() is 15
            // and the arrow goes into slot 16.
            add_previous_button = (index != 0 && (buttonItems.size() % max_items == 0));
            if (add_switch_button && add_previous_button) {
                if (imagebPrevious == null) {
                    imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/arrowLeft.png"));
                }
                Button button_previous = new Button();
                button_previous.setPrefHeight(height_option);
                button_previous.setPrefWidth(width_option);
                button_previous.getStyleClass().add("bg_transparent");
                button_previous.setOnAction(mEventHandlerPrevious);
                setImage(button_previous, imagebPrevious, height_option, width_option);
                buttonItems.add(button_previous);
            }
            // Each supplement is wrapped with the shared refOptions map before the PaneOption
            // button is built.
            IOptionItem mOptionItem = new OptionItem(supplement, refOptions);
            Button btnItemOption = new PaneOption().option(supplement)
                    .optionItem(mOptionItem)
                    .heightPane(height_option)
                    .widthPane(width_option)
                    .sub_supplement(true)
                    .perecent_width_image(perecent_width_image)
                    .buildOption();   
            
            //----------------------------- ADD ACTION ON BOUTTON INCREASE and DECREASE -------------------------------------------
                if (btnItemOption.getProperties().get("increaseQtt") != null) {
                    // When the built PaneOption exposes an increaseQtt button in its properties it
                    // gets the increase handler; a decreaseQtt button gets the handler that
                    // removes the line.
                    Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                    increaseQtt.setOnAction(mEventHandlerIncreaseOption);
                }
                if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                    Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                    decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
                }
             // Base label; chooseOption later replaces it with the quantity and the "Offert" mark.
             btnItemOption.getProperties().put("name", supplement.getName().toUpperCase());
             
             // A supplement already in the shared list keeps its line price and is shown selected,
             // so reopening a group restores earlier picks; otherwise the order price is shown and
             // the button is deselected.
             OptionItemOrder item = existOption(supplement);
             int quantity = 0;
             if(item == null){
                deselectOption(btnItemOption);
                btnItemOption.getProperties().put("price", supplement.getPrice_order());
             }else{
               quantity = item.getNumberOption();
                btnItemOption.getProperties().put("price", item.getPrice());
                selectOption(btnItemOption, false);
             }
             // Quantity property is 0 for an unchosen supplement and the line count otherwise.
             btnItemOption.getProperties().put("quantity", quantity);  
             btnItemOption.setOnAction(mEventHandlerOptionAction);
            buttonItems.add(btnItemOption);
             
             
             
             // A next arrow fills the last slot of a page, except after the last supplement: after
             // the 14th option buttonItems.size() is 14, and 14 + 1 = 15 is a multiple of
             // max_items.
             add_next_button = (index != groupSubSupplementInfo.getSupplements().size() - 1) && ((buttonItems.size() + 1) % max_items == 0);
            if (add_switch_button && add_next_button) {
                if(imageNext == null){
                   imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/arrowRight.png")); 
                }
                Button button_next = new Button();
                button_next.setPrefHeight(height_option); 
                button_next.setPrefWidth(width_option);
                button_next.getStyleClass().add("bg_transparent");
                button_next.setOnAction(mEventHandlerNext);
               setImage(button_next, imageNext, height_option, width_option);
                buttonItems.add(button_next);

            }
             index++;
        }
        
        // Price labels are refreshed with whether the group still has free units left.
        reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
        showItems(buttonItems, height_option, width_option);
    }

    private void initializer() {
        // Pop-up is placed at 19% of the screen height from the top and 5% of the width from the
        // left.
        stage.setY(AppVarUtils.getScreenDimension().getHeight() * 0.19);
        stage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);
        HEIGHT_VIEW = height_popUp * 0.7;
        WIDTH_VIEW = width_popUp * 0.9;
        index_group_sub_supplement = 0;
        parent_supplement_id = parentSupplement.getiD();
        supplements_to_delete = new ArrayList<>();
        // Defaults until the pop-up ends: no choice list, flag false, and the empty delete list.
        result = new Object[3];
        result[0] = null;
        result[1] = false;
        result[2] = supplements_to_delete;
        color_backgound = "#FFFFFF";
        max_items = 15;
        buttonItems = new ArrayList<>();
        mItemService = ItemService.getInstance();
        // Always starts at group 0, so the parent needs at least one group.
        loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        // The single object is taken as a list of supplements before initializer runs.
        this.supplements = (List<SupplementItemInfo>) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null) {
            // Expected order: [0] the parent supplement, [1] the soft-reference map for
            // OptionItem, [2] the caller's choice list, changed in place.
            this.parentSupplement = (SupplementItemInfo) objects[0];
            this.refOptions = (HashMap<Integer, SoftReference>) objects[1];
            this.listChoiceSupplement = (List<OptionItemOrder>) objects[2];
        }
        initializer();
    }
       
    /**
     * Confirms the current group: loads the next one, or after the last group returns the choices
     * and closes.
     */
    public void valider() {
        index_group_sub_supplement++;
        if (index_group_sub_supplement < parentSupplement.getGroupsSubSupplement().size()) {
            loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
        } else {
            this.result[0] = listChoiceSupplement;
            this.result[1] = true;
            this.result[2] = supplements_to_delete;
            this.stage.close();
        }
    }
    
    /**
     * A press on an option button clones its supplement and passes it to chooseOption, unless a
     * decrease press just set update_option.
     */
    private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem()!= null) {
                if(!update_option){
                    // The clone takes the price changes chooseOption makes, so the supplement held
                    // by the button keeps its order price.
                    SupplementItemInfo option = (SupplementItemInfo)mButtonSource.getOptionItem().clone();
                    chooseOption(option, mButtonSource);
                }
               update_option = false;
            }
        }
    };

    /**
     * A first press adds a line of quantity 1; later presses add units up to the group's
     * numberClick; each unit is free while the group has free units left and the option has a
     * price.
     */
    private void chooseOption(SupplementItemInfo option, Button button_option) {
        double price = option.getPrice_order();
        OptionItemOrder old_option = existOption(option);
        int number_free = 0;
        boolean free = false;
        if (old_option == null) {
            // A free unit sets the clone's price to 0, raises the group's used-free count and
            // shows 0.0 on the button.
            if (isOptionFreeable(groupSubSupplementInfo) && option.getPrice_order() > 0) {
                option.setPrice_order(0.0);
                decrementOptionFree(groupSubSupplementInfo,1);
                button_option.getProperties().replace("price", 0.0);
                number_free = 1;
                free = true;
            }
            // Appends a new line built from the count 1, number_free, the cloned option and the
            // parent and group ids, which countFreeUsed and sizeOptions later match.
            listChoiceSupplement.add(new OptionItemOrder(-1, -1, null, null, 1, -1, number_free,
                    option, parent_supplement_id, groupSubSupplementInfo.getId()));
            String name = option.getName().toUpperCase();
            if (free) {
                name = name + "\n Offert";
            } 
            button_option.getProperties().replace("name", name);
            button_option.getProperties().replace("quantity", 1);
            if (option.getPrice_order() != 0.0) {
                name = name + "\n" + Formats.CURRENCY.formatValue(option.getPrice_order());
            }
            selectOption(button_option, false);
            // With a limit of 3 and two units already chosen in this group, this unit makes
            // sizeOptions 3, so the group is confirmed at once through valider.
            if(listChoiceSupplement.size() > 0 && groupSubSupplementInfo.isHas_limit_options() 
                    && groupSubSupplementInfo.getMax_options() == sizeOptions(groupSubSupplementInfo) )
            {
                valider();
            }else{
                reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
            }
        }else{
            int number = old_option.getNumberOption();
            number_free = old_option.getNumber_free();
            // numberClick caps the units per option; at the cap a press changes nothing.
            if(number < groupSubSupplementInfo.getNumberClick()){
                if (isOptionFreeable(groupSubSupplementInfo) && option.getPrice_order() > 0) {
                    number_free++;
                    old_option.setNumber_free(number_free);
                    decrementOptionFree(groupSubSupplementInfo,1);
                    free = true;
                }
                number++;
                old_option.setNumberOption(number);
                String name = number + " " + option.getName().toUpperCase();
                if (free) {
                    name = name + "\n Offert";
                }
                button_option.getProperties().replace("name", name);
                button_option.getProperties().replace("quantity",number);
                    // The unit is added to the existing line; a paid unit adds its price to the line.
                    if (!free) {
                        old_option.setPrice(old_option.getPrice() + option.getPrice_order());
                    }
                if (option.getPrice_order() != 0.0) {
                      price += option.getPrice_order();
                      name = name+"\n" + Formats.CURRENCY.formatValue(price);
                      System.out.println("not free");
                    }
                    // Same limit check as a first pick, so reaching the maximum through repeated
                    // presses also moves to the next group.
                    if(listChoiceSupplement.size() > 0 && groupSubSupplementInfo.isHas_limit_options()
                            && groupSubSupplementInfo.getMax_options() == sizeOptions(groupSubSupplementInfo) )
                    {
                        valider();
                    }else{
                        reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
                    }
                System.out.println("++++++++++++++++++++*******************Done");
            }
        }
        
    }

    /**
     * Finds the line for a supplement by matching its id against each line's supplement id; the
     * first match wins, null if none.
     */
    private OptionItemOrder existOption(SupplementItemInfo option) {
        OptionItemOrder option_order = null;
        for (OptionItemOrder chosen_option : listChoiceSupplement) {
            if (option.getiD() == chosen_option.getSupplement()) {
                option_order = chosen_option;
                break;
            }
        }
        return option_order;
    }

    /**
     * Sums number_free over the lines of this group only, used as the group's used-free count when
     * the group is loaded.
     */
    private int countFreeUsed(GroupSubSupplementInfo mGroupSubSupplementInfo) {
        int used = 0;
        for (OptionItemOrder chosen_option : listChoiceSupplement) {
            if (chosen_option.getGroupSubSupplementInfo_ID() == mGroupSubSupplementInfo.getId()) {
                used += chosen_option.getNumber_free();
            }
        }
        return used;
    }

    /**
     * Hands all buttons and the view size to rangeSubOption, then shows page 0.
     */
    private void showItems(List<Button> items, double height_button, double width_button) {
        rangeSubOption(items, height_button, width_button, HEIGHT_VIEW, WIDTH_VIEW);

        pane_multiple_supplement.getChildren().clear();
        // With no pages the grid stays empty.
        if (number_page_item > 0) {
            page_option = 0;
            pane_multiple_supplement.add(pane_items[page_option], 0, 0);
        }
    }

    /**
     * Stays on page 0 when already there.
     */
    public void previousPageOption() {
        if (page_option > 0) {
            page_option--;
            pane_multiple_supplement.getChildren().clear();
            pane_multiple_supplement.add(pane_items[page_option], 0, 0);
        }
    }

    public void nextPageOption() {
        // Stops at the last page, number_page_item - 1.
        if (page_option < number_page_item - 1) {
            page_option++;
            pane_multiple_supplement.getChildren().clear();
            pane_multiple_supplement.add(pane_items[page_option], 0, 0);
        }
    }

    /**
     * Skips the current group the same way valider does; after the last group both the shared
     * choice list and the delete list are emptied, so the caller receives empty lists with the
     * flag true.
     */
    public void cancel() {
         index_group_sub_supplement++;
        if (index_group_sub_supplement  < parentSupplement.getGroupsSubSupplement().size()) {
            loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
        } else {
            listChoiceSupplement.clear();
            supplements_to_delete.clear();
            this.result[0] = listChoiceSupplement;
            this.result[1] = true;
            this.result[2] = supplements_to_delete;
            this.stage.close();
        }
        
    }
    
    //------------------------ ACTION FOR NEXT, PREVIOUS, INCREASE AND DECREASE ----------------------------------------------
     private EventHandler mEventHandlerNext = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // Arrow buttons only change the page; choices are untouched.
            Button mButtonSource = (Button) event.getSource();
            if(mButtonSource != null){
                nextPageOption();
            }
        }
    };
    
    
    private EventHandler mEventHandlerPrevious = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button mButtonSource = (Button) event.getSource();
            if(mButtonSource != null){
                previousPageOption();
            }
        }
    };
    
    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption)event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem()!= null && mButtonSource.getButtonOption() != null) {
            }
        }
    };
    
    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption)event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                // Marks the next option action to be skipped before the line is removed.
                update_option = true;
                deleteOption(mButtonSource.getOptionItem(),mButtonSource.getButtonOption());
            }
        }
    };
    
    /**
     * Removes the whole line for an option whatever its quantity, keeping a clone in
     * supplements_to_delete first.
     */
    private void deleteOption(SupplementItemInfo option, Button button_option){
       OptionItemOrder old_option = existOption(option);
       supplements_to_delete.add((OptionItemOrder)old_option.clone());
       // Free units held by the line go back to the group before the line is removed.
       if (old_option.getNumber_free() > 0){
           int number_free_to_recuperate = old_option.getNumber_free();
           incrementOptionFree(groupSubSupplementInfo,number_free_to_recuperate);
           // The line is removed before calculFreeAfterDelete runs, so the returned free units can
           // only go to other lines.
           listChoiceSupplement.remove(old_option);
           try {
                calculFreeAfterDelete(groupSubSupplementInfo);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
       }else{
            listChoiceSupplement.remove(old_option);
       }
       // Button goes back to the supplement's order price and plain name.
       button_option.getProperties().replace("price", option.getPrice_order());
       String name = option.getName().toUpperCase();
       button_option.getProperties().replace("name", name);
       deselectOption( button_option);
       reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
    }
    
    /**
     * Counts units, not lines: a line with quantity 2 adds 2, for each line whose supplement is in
     * this group.
     */
    private int sizeOptions(GroupSubSupplementInfo mGroupSubSupplementInfo){
        int size = 0;
        try {
            System.out.println("++++++++ listChoiceSupplement size : "+listChoiceSupplement.size());
            for(OptionItemOrder optionItem : listChoiceSupplement){
                for(SupplementItemInfo supplement : mGroupSubSupplementInfo.getSupplements()){
                    if(optionItem.getSupplement() == supplement.getiD()){
                        size += optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return size;
    }
    

    /**
     * True while the group's used-free count is below its free allowance, e.g. allowance 2 and 1
     * used.
     */
    private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo) {
        return groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp();
    }

    /**
     * Lowers the remaining free units by raising option_free_tmp, the used count.
     */
    private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
    }
    
    /**
     * Gives free units back by lowering option_free_tmp.
     */
    private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
    }

    
    /**
     * Spreads free units freed by a removal over the remaining paid lines of the group, in list
     * order.
     */
    private void calculFreeAfterDelete(GroupSubSupplementInfo groupSubSupplementInfo) throws BasicException {
        if (isOptionFreeable(groupSubSupplementInfo)) {//  find optionItem to turn to supplement offert
            for (OptionItemOrder supplement : listChoiceSupplement) {
                // Checked again for each line, since earlier lines may use up the freed units.
                if (isOptionFreeable(groupSubSupplementInfo) && supplement.getGroupSubSupplementInfo_ID() == groupSubSupplementInfo.getId()
                        && (supplement.getNumber_free() < supplement.getNumberOption())
                        && supplement.getPrice() >0) {
                    int free_possible = groupSubSupplementInfo.getOption_free() - (groupSubSupplementInfo.getOption_free_tmp());
                    // free is the smaller of the free units left and the line's unpaid units: 2
                    // left and 3 unpaid gives 2, while 2 left and 1 unpaid gives 1.
                    int free = (free_possible > (supplement.getNumberOption() - supplement.getNumber_free())) ? (supplement.getNumberOption() - supplement.getNumber_free()) : free_possible;
                    // price_option is the unit price of an unpaid unit: the line price divided by
                    // the unpaid count. Example: price 9.0
                    // over 3 unpaid units gives 3.0.
                    double price_option = supplement.getPrice() /(supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setNumber_free(supplement.getNumber_free() + free);
                    // The line price is price_option times the unpaid units left after the free
                    // count was raised. Example: price_option 3.0 with 2 unpaid left gives 6.0.
                    double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                    supplement.setPrice(price);
                    decrementOptionFree(groupSubSupplementInfo, free);
                }
            }
        }
    }
    
}
