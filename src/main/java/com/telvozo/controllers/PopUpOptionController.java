/*
 * Drives the JavaFX popup in which one ticket line is set up before it is added: quantity or
 * weight, removed ingredients, paid or free option choices with their sub-options, the dishes
 * picked for each menu group with their own options, a discount, a note, a serve-later flag and an
 * eat-in or take-away switch. initializer builds every page once. After that, click handlers edit
 * the caller's lists listChoiceIngredient, listChoiceSupplement and listProducts in place, and
 * keep priceSell, the per-unit line price, in step with each change. printName rewrites the
 * summary label, and displayScreen pushes the edited line to a second display when one is
 * configured. Free-option quotas are tracked either per option group through option_free_tmp or in
 * one shared pool, optionFreeGrouped; init(Stage) must store the stage before Terminer or close
 * run, and getResult returns a twelve-slot array. On a till whose model is "Maitre" the same popup
 * also marks the product sold out or hidden for each sales channel.
 */
package com.telvozo.controllers;
import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.services.ReductionService;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxOption;
import java.io.File;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import javafx.scene.layout.FlowPane;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.TicketInfo;
import java.awt.Color;
import com.telvozo.components.views.ButtonBoxReduction;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.scene.text.TextAlignment;

public class PopUpOptionController implements RootController
{

    @FXML
    GridPane pane_weight;
    @FXML
    GridPane pane_next_prev;
    @FXML
    Label label_Pro;
    @FXML
    Button check_qtt;
    @FXML
    Label label_price;
    /**
     * Holds the quantity as text: printMultiply writes multiply into it and validQtt parses it
     * back, in grams for weight products and in pieces otherwise.
     */
    @FXML
    TextField quantity_label;
    @FXML
    Label text_quantity;
    @FXML
    GridPane pane_option;
    /**
     * Central area of the popup. Every view switch clears it and adds one page, or stacks
     * pane_gestion_stock above the comment or reduction pane on a Maitre till.
     */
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
    /**
     * Disabled in initializer when no product is given, so no discount can be picked for such a
     * line.
     */
    @FXML
    Button btn_discount;
    @FXML
    Button btn_free;
    @FXML
    GridPane pane_name;
    @FXML
    GridPane pane_right;
    @FXML
    Button btn_comment;
    @FXML
    Button close_popUp;
    @FXML
    GridPane pane_qtt;
    @FXML
    GridPane pane_btnQtt;
    @FXML
    GridPane pane_discout_comment;
    @FXML
    Button btn_light;
    @FXML
    Button btn_heavy;
    @FXML
    Button btn_later;
    @FXML
    Button btn_type_line;
    @FXML
    GridPane pane_tard;
    @FXML
    GridPane panel_main;
    @FXML
    Button btn_sub_option;
    /**
     * Holds pane_right in normal use; while sub-supplements are shown, loadSubSupplement puts
     * btn_sub_option there alone, and validSubOption or selectGroupeOption put pane_right back.
     */
    @FXML
    GridPane pane_button_right;
    @FXML
    Button btn_On ;
    @FXML
    Button btn_Off;
    @FXML
    GridPane pane_center_footer;
    @FXML
    GridPane panes_switch_temporary;
    @FXML
    GridPane pane_on_off_product;
    @FXML
    GridPane pane_switch_product;
    @FXML
    GridPane pane_switch_product_borne;
    @FXML
    GridPane pane_switch_product_online;
    @FXML
    GridPane pane_switch_product_ubereat;
    @FXML
    GridPane pane_product;
    @FXML
    GridPane pane_on_off;
    @FXML
    Button button_sold_out_temporary;
    @FXML
    Label label_product_sold_out;
    @FXML
    Label label_on_off_borne;
    @FXML
    Label label_on_off_online;
    @FXML
    Label label_on_off_ubereat;
    @FXML
    GridPane pane_product_back;
    @FXML
    Button button_back;
    @FXML
    Label label_product_deactive;
    @FXML
    GridPane pane_product_deactive;
    @FXML
    GridPane pane_gestion_stock;

    /**
     * True only when the grouped layout was built with at least one entry. When true, a group that
     * reaches its maximum moves on to the next group through nextOption, and loadSubSupplement
     * reuses the existing item area instead of replacing the page.
     */
    private boolean groupe_option;

    /**
     * Set by forceFree and cleared by the next option click that consumes it, so force-free mode
     * lasts for exactly one choice.
     */
    private boolean force_free;

    private ProductInfoExt product;
    /**
     * Either "poids", meaning multiply counts grams, or any other unit, meaning multiply counts
     * pieces; initializer sets "piece" when no product is given.
     */
    private String unit;
    /**
     * Free units left in the shared pool used when options_free_grouped is set; decremented and
     * incremented by the decrementOptionFree and incrementOptionFree overloads that take a
     * SupplementProduct.
     */
    private int optionFreeGrouped;

    /**
     * Discount value, label and note of the line; the reduction handler and Terminer update them,
     * and getResult returns them in slots 5, 8 and 6.
     */
    private double discountValue;
    private String labelDiscount;
    private String noteValue;

    /**
     * Which panel grid_main shows: "options", "comments" or "promo". loadComment and loadPromo
     * compare against it to toggle back to the option page, and showOptions restores it after the
     * stock panels.
     */
    private String lastView;
    /**
     * True when option or dish pages exist; without it the comment and reduction buttons have no
     * option page to return to.
     */
    private boolean callOptions;

    /**
     * Labels of the previous and next buttons for each top-level page, indexed like panes; next
     * and previous read the entry of the page they arrive on.
     */
    private String[] namePrevious;
    private String[] nameNext;

    /**
     * The caller's ticket lines and the line being edited in this popup; prepareLines writes
     * lineTmp into listLinesTmp at indexLine so getTotal covers the whole ticket.
     */
    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    private int indexLine;
    private double discountOrder;
    private String typeDiscountOrder;

    /**
     * File helper used to resolve image paths under images/options and images/products.
     */
    private FilerUtils m_FilerUtils = null;
    private boolean has_discount_permission;
    private List<Node> buttonsRightPane;
    /**
     * Pending light or heavy marker. It is copied into the next option entry created and then
     * reset to null, so it applies to one choice only.
     */
    private String weight;
    /**
     * Service type of this line; equals type_order unless changeType switched it to the opposite
     * of eat-in and take-away. Returned in result[9].
     */
    private String type_line;
    /**
     * "now" or "later", toggled by changeTime and returned in result[10].
     */
    private String time_served;
    /**
     * Order type of the whole ticket; used to price option items and to choose the layout and
     * label of the right pane.
     */
    private String type_order;

    /**
     * Plain colour name written inline to reset group buttons in grouped mode; text_color is not
     * assigned in this class.
     */
    private String bg_color;
    private String text_color;


    // variable bouton grouper
    private boolean options_free_grouped;
    /**
     * Set by simpleClickOption when a new choice fills its group in grouped mode; validSubOption
     * reads it to move on to the next group after the sub-supplement screen.
     */
    private boolean next_option;
    private ImagesUtils mImagesUtils;
    private SwitchButton mSwitchButton;
    private SwitchButton mSwitchButtonOnline; // Online
    private SwitchButton mSwitchButtonBorne; // Borne
    private SwitchButton mSwitchButtonUber; // Ubereat
    private ItemService mItemService;
    /**
     * Nine tenths of the screen width, the base for widthPane_right.
     */
    private double width_options;


    /**
     * Builds the whole popup for one product after FXML injection and before it is shown. quantity
     * arrives in product units and is held in multiply, times 1000 for the "poids" unit, so 0.25
     * becomes 250 grams. The option lists, listItems and lines are kept by reference and edited in
     * place, and lines gains a new entry when indexLine equals its size. Any exception is logged
     * and leaves the popup partly built.
     */
    public void initializer(double quantity, final ProductInfoExt product, double price, AppView m_App, List<OptionItemOrder> listOptions, List<ItemOrderInfo> listIngredients, List<ProductTicket> listItems, double discountVal, String noteVal,String labelDiscount,String sizeProduct, String name_sizeProduct,List<TicketLineInfo> lines, double discountOrder, String typeDiscount,String typeDisplay,int indexLine,boolean has_discount_permission,String typeCommande,String type_line,String time_served,boolean has_add_free_options_permission,String type_discount,HashMap<Integer,SoftReference> refOptions,boolean update_product)
    {
        try
        {

            /** Autorisation d'ajouter des options gratuit **/
            this.btn_free.setVisible(has_add_free_options_permission);
            // Remembered for increaseQuantity, which then checks loyalty points only for the
            // quantity added above old_multiply.
            this.update_product = update_product;
            mItemService = ItemService.getInstance();
            // Picture shown on an ingredient button's ImageView when selectIngredient marks it as
            // removed.
            image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
            // Image references and the ImagesUtils helper exist only when option images are
            // enabled; every later image lookup is guarded by the same flag.
            if(AppLocal.SHOW_IMAGE_OPTIONS)
            {
                this.refOptions = refOptions;
                mImagesUtils = new ImagesUtils();
            }
            /** Les differents types de commande **/
            initTypesOrder();
            // Picks the cell style classes and bg_color from the configured option background:
            // "black" gives dark cells with white text, any other value light cells with dark
            // text.
            if(AppLocal.bg_options !=null)
            {
                if(AppLocal.bg_options.equals("black"))
                {
                    bg_cell = "bg-black";
                    text_cell = "text-white";
                    bg_color="black";
                }
                else
                {
                    bg_cell = "bg-white";
                    text_cell = "text-black";
                    bg_color ="white";
                }
            }
            // The classes chosen above are applied to the popup frame and both title labels.
            panel_main.getStyleClass().add(bg_cell);
            label_Pro.getStyleClass().add(text_cell);
            label_option.getStyleClass().add(text_cell);
            // Starts in flat mode; only the grouped branch further down sets it true.
            this.groupe_option = false;

            // Rebuilt for every product: addButtonTopaneOptions and loadPageOption fill the group
            // maps, and buttonOptions maps a supplement id to its on-screen button so a later
            // removal can restyle it.
            this.listButtonGOptions = new HashMap<>();
            this.listGroupeOptions = new HashMap<>();
            this.listPageByGroupeOption=new HashMap<>();
            this.listGroupeOptionByPage=new HashMap<>();
            this.buttonOptions=new HashMap<>();

            this.type_line =type_line;
            this.time_served = time_served;

            // A line already marked to be served later opens with btn_later highlighted.
            if(time_served!=null && time_served.equals("later"))
            {
                selectBtnTard(btn_later);
            }
            // A line whose own type differs from the ticket's order type opens with btn_type_line
            // highlighted, the same state changeType would produce.
            if(type_line!=null && !type_line.equals(typeCommande))
            {
                selectBtnTard(btn_type_line);
            }
            this.type_order = typeCommande;
            // Layout sizes are fractions of the screen: options use 90 % of its width, the right
            // pane 15 % of that, and the quantity row 15 % of the height less 100 pixels.
            this.width_options = AppVarUtils.getScreenDimension().getWidth() * 0.90;
            // pane right
            this.widthPane_right = this.width_options * 0.15;
            this.heightPane_qtt = (AppVarUtils.getScreenDimension().getHeight()-100) * 0.15;


            m_FilerUtils = FilerUtils.getInstance();
            this.buttonsRightPane = new ArrayList<>();
            // The caller's line list is kept, not copied, so prepareLines can overwrite the entry
            // at indexLine and getTotal sees every line of the ticket.
            this.listLinesTmp = lines;
            this.lineTmp = new TicketLineInfo();
            this.lineTmp.setNameProduct(product.getName());
            this.has_discount_permission  = has_discount_permission;
            // Needs has_discount_permission, type_order and widthPane_right, all set above; it
            // must therefore stay after those assignments.
            this.loadRightPane();
            this.indexLine = indexLine;
            // An index equal to the list size means a new line: the blank lineTmp is appended so
            // that set(indexLine, ...) in prepareLines has a slot. For an existing line the
            // caller's entry is replaced only when prepareLines runs.
            if(this.indexLine == this.listLinesTmp.size())
            {
                this.listLinesTmp.add(this.lineTmp);
            }
            this.discountOrder = discountOrder;
            this.typeDiscountOrder = typeDiscount;

            this.typeDisplay= typeDisplay;

            this.grid_comment.requestFocus();

            this.force_free = false;

            this.firstPart = true;

            // Popup size: 90 % of the screen width and the screen height less 100 pixels.
            this.widthPopUp = AppVarUtils.getScreenDimension().getWidth() * 0.90;
            this.heightPopUp = AppVarUtils.getScreenDimension().getHeight() - 100;


            this.btnsOptions = new ArrayList<>();

            // Arrow and back icons are loaded once here and shared by the strip navigation buttons
            // built later.
            this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            this.imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            this.image_go_back = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));

            // The option area is 85 % of the popup width and 90 % of its height; every page, strip
            // and button size below derives from these two values, so they must be set before any
            // page is built.
            widthOptions = widthPopUp * 0.85;
            heightOption = heightPopUp * 0.90;

            // Twelve slots, matching indices 0 to 11 written by getResult.
            this.result = new Object[12];

            this.discountValue = discountVal;
            this.sizeProduct = sizeProduct;
            this.name_sizeProduct = name_sizeProduct;
            this.labelDiscount = labelDiscount;
            this.typeDiscount = type_discount;
            this.noteValue = noteVal;
            // A stored note is restored into the text area; Terminer reads it back into noteValue.
            if(noteValue != null)
            {
                note.setText(noteValue);
            }
            // Stored by reference: every selection handler adds to or removes from these
            // caller-owned lists, so the caller sees the choices without any copy being returned.
            this.listChoiceSupplement = listOptions;
            this.listChoiceIngredient  = listIngredients;
            this.listProducts = listItems;
            this.m_App = m_App;
            // priceSell starts at the unit price passed in; handlers then add or subtract the
            // price of each option unit or dish they add or remove.
            this.priceSell = price;

            label_Pro.setText(product.getName());

            button_close.setWrapText(true);

            // Both DAOs come from the application's bean registry; DataLogicSales is given the
            // items DAO through setDlItems.
            dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
            dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
            dlSales.setDlItems(dlItems);


            // Ingredients and option groups come from the product object; groups without items are
            // filled from the database in the loop below.
            this.ingredients = product.getIngredients();
            this.optionsDB = product.getSupplements();

            // Expands sub-products from the parameter before product is stored; subProducts stays
            // null when the product has none, which later checks test for.
            if(product.getSub_products()!=null && !product.getSub_products().isEmpty())
            {
                this.loadSubProduct(product);
            }

            this.product = product;
            if(this.product != null)
            {

                // Shared free pool: the product's option_free minus the free units already held by
                // main-product choices (idProduct -1). Example: option_free 3 and two such choices
                // with one free unit each leave 1.
                this.options_free_grouped = product.isOptions_free_grouped();
                this.unit = this.product.getUnit();
                this.optionFreeGrouped = this.product.getOption_free();

                for(OptionItemOrder optionItemOrder : listChoiceSupplement)
                {
                    if(optionItemOrder.getIdProduct()==-1)
                        this.optionFreeGrouped -= optionItemOrder.getNumber_free();
                }
            }
            else
            {
                // Without a product no discount can be chosen and quantities count pieces.
                this.btn_discount.setDisable(true);
                this.unit = "piece";
            }



            // For the "poids" unit quantities are held in grams, so a weight of 0.25 becomes
            // multiply 250; printPriceSell and getResult divide by 1000 again.
            if(unit != null && unit.equals("poids"))
            {
                this.multiply = quantity * 1000;
            }else {
                this.multiply = quantity;
            }

            // Baseline quantity for increaseQuantity's loyalty check when an existing line is
            // updated.
            old_multiply = multiply;

            // Piece products show the plus and minus button pane beside the quantity field in one
            // row.
            if(!"poids".equals(unit))
            {
                pane_qtt.getChildren().clear();

                this.quantity_label.setPrefWidth(widthPane_right * 0.5);
                this.quantity_label.setPrefHeight(this.heightPane_qtt );


                pane_qtt.add(pane_btnQtt , 0, 0);
                pane_qtt.add(this.quantity_label , 1, 0);


                this.quantity_label.getProperties().put("vkType", 4);

            }else{
                // Weight products show the quantity caption across both columns, with the field
                // and a check button beneath it.
                pane_qtt.getChildren().clear();

                this.quantity_label.setPrefWidth(widthPane_right * 0.7);
                this.quantity_label.setPrefHeight(this.heightPane_qtt * 0.5);


                this.check_qtt.setPrefWidth(widthPane_right * 0.3);
                this.check_qtt.setPrefHeight(this.heightPane_qtt * 0.5);

                // The check icon is scaled to the button's preferred size less 5 pixels each way,
                // without keeping its ratio.
                Image imageCheck = new Image(getClass().getResource("/com/telvozo/images/icon_check.png").toURI().toString(), this.check_qtt.getPrefWidth()-5, this.check_qtt.getPrefHeight()-5, false, false);
                this.check_qtt.setGraphic(new ImageView(imageCheck));

                pane_qtt.add(this.text_quantity, 0, 0,2,1);
                pane_qtt.add(this.quantity_label, 0, 1,1,1);
                pane_qtt.add(this.check_qtt, 1, 1,1,1);

            }

            // The add button shows the line total for the current quantity, computed by
            // printPriceSell.
            this.button_close.setText("Ajouter \n   " + printPriceSell());

            printMultiply();

            options = new ArrayList<>();
            // Builds options from the product's groups. A group enters options only when its items
            // were empty on entry and the query returns at least one item; the query sorts items
            // by name when the group asks for it.
            for(SupplementProduct option : optionsDB)
            {


                if(option.getItems().isEmpty())
                {

                    // Refreshes the group's size-dependent settings for the chosen size before its
                    // items are priced.
                    option.reloadInfoSize(name_sizeProduct);

                    List<SupplementItemInfo> optionsItem =  new ArrayList<>();

                    if(option.isOrder_name())
                        optionsItem = dlItems.getSuppelementsItemOrderAlpha(option.getiD());
                    else
                        optionsItem = dlItems.getSuppelementsItem(option.getiD(), true);


                    option.setItems(optionsItem);
                    if(optionsItem.size()>0)
                    {

                        // Nombre d'options gratuite par groupe
                        for(OptionItemOrder optionItemOrder : listChoiceSupplement)
                        {
                            // Each existing choice in this group counts its free units against the
                            // group's quota; two earlier choices with one free unit each raise
                            // option_free_tmp by 2.
                            if (option.getiD() == optionItemOrder.getId_groupe_option())
                            {
                                option.setOption_free_tmp(option.getOption_free_tmp() + optionItemOrder.getNumber_free() );
                            }
                        }



                        // Each item, and each item inside its sub-supplement groups, gets the
                        // price for the chosen size and the ticket's order type; handlers later
                        // read this back through getPrice_order.
                        for(SupplementItemInfo item : option.getItems())
                        {
                            double price_option= item.getPriceOption(name_sizeProduct, type_order);
                            item.setPrice_order(price_option);

                            for(GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement())
                            {
                                for(SupplementItemInfo sub_item:group_sub_item.getSupplements())
                                {
                                    sub_item.setPrice_order(sub_item.getPriceOption(name_sizeProduct,type_order));
                                }
                            }
                        }
                        options.add(option);
                    }

                }



            }

            /** Chargement des plats */
            platsDB = product.getCartes();
            // Each menu group is expanded into number_carte copies so every copy gets its own page
            // and its own dish choices.
            plats = new ArrayList<>();

            for (CarteOrderInfo carteDB : platsDB)
            {
                for(int i = 0; i<carteDB.getNumber_carte(); i++)
                {
                    CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(),carteDB.getName(),carteDB.getSizeCarte(),carteDB.getOrderCarte(),carteDB.getNumber_carte());
                    carte.setIndex_carte(i+1);
                    // Example: a group "Dessert" with number_carte 2 becomes "Dessert 1" and
                    // "Dessert 2" with index_carte 1 and 2; with number_carte 1 the name stays as
                    // it is and index_carte is 1.
                    if(carteDB.getNumber_carte()>1)
                    {
                        carte.setName(carteDB.getName()+" "+(i+1));
                    }

                    // A copy is kept only when its group lists at least one product; loadPlat runs
                    // the same query again to build the page.
                    List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(carteDB.getId(), true);

                    if(itemsPlat.size()>0)
                    {
                        plats.add(carte);
                    }

                }
            }

            // Grid cursor and page index start at zero before any page is filled;
            // loadOptionProduct and loadPlat continue from index.
            column=0;
            row=0;

            this.index = 0;

            // On a Maitre till the stock switches are built, and the reduction and comment panes
            // shrink to 80 % of the popup height to leave room for pane_gestion_stock above them.
            if(AppLocal.MODEL_CAISSE!=null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre") )
            {
                addPanesSwitch();
                this.pane_reductions.setPrefHeight(this.heightPopUp * 0.80);

                this.grid_comment.setPrefHeight(this.heightPopUp * 0.80);

                pane_gestion_stock.add(paneSwitchSoldOut_2, 0, 0);

            }
            else
            {
                this.pane_reductions.setPrefHeight(this.heightPopUp );

                this.grid_comment.setPrefHeight(this.heightPopUp );
            }

            // The retail licence skips option pages entirely and opens on the comment view.
            if(!AppLocal.licence.equals("venteDetail"))
            {

                if(!this.ingredients.isEmpty() || !this.options.isEmpty() || !this.plats.isEmpty() || (subProducts!=null && !subProducts.isEmpty()))
                {

                    // The shared footer pane must exist before any grid is built, because the item
                    // grids add their pagination buttons to it.
                    intPaneFooterOptions();
                    // Flat mode lays every ingredient and option on pages of cells; grouped mode
                    // shows one button per group and the items of the selected group only.
                    if(!AppLocal.GROUPE_OPTION)
                    {
                        initGridOption();

                        // index is moved past the last option page so loadPlat adds its pages
                        // after it.
                        if(this.ingredients.size()>0 || this.options.size()>0)
                        {
                            loadOptionProduct();
                            this.index++;
                        }
                    }

                    /** Afficher les options par groupe **/
                    else
                    {
                        initPageOption();
                        if(!ingredients.isEmpty() || !options.isEmpty()|| (subProducts!=null && !subProducts.isEmpty()))
                        {
                            /** positionner la boolean groupe_option true **/
                            groupe_option= true;

                            // Grouped mode puts everything on one page, so one index step is
                            // enough.
                            loadPageOption();
                            this.index++;
                        }
                    }


                }

                // Load plats
                if(plats.size()>0)
                {
                    // Adds one page per dish copy after the option pages.
                    loadPlat();
                }


                /**
                 * Si le produit n'a pas ingredients/options /plats /sub products
                 * On affiche le commentaire
                 * **/
                if(ingredients.isEmpty() && options.isEmpty() && plats.isEmpty() && (subProducts==null || subProducts.isEmpty()) )
                {

                    // Nothing to choose: the popup opens on the comment view, and the comment and
                    // promo buttons have no option page to return to.
                    this.lastView = "comments";
                    callOptions = false;
                }

                else
                {

                    // Options exist: page 0 opens with previous disabled, and next is disabled too
                    // when it is the only page.
                    this.lastView = "options";
                    callOptions = true;
                    this.btn_previous.setDisable(true);
                    if(this.numberPage ==1)
                        this.next_btn.setDisable(true);

                    // Fills the summary label from choices already on the line.
                    printName();
                }

            }
            else
            {
                lastView = "comments";
                callOptions = false;
            }

            if(lastView != null && lastView.equalsIgnoreCase("options"))
            {
                // Shows page 0 and, on a Maitre till, puts the stock button in
                // paneSwitchSoldOut_1; the other branch puts it in paneSwitchSoldOut_2 inside
                // pane_gestion_stock instead.
                grid_main.getChildren().clear();
                this.page=0;
                grid_main.add(this.panes[this.page], 0, 0);
                if(paneSwitchSoldOut_1!=null) 
                {
                    paneSwitchSoldOut_1.getChildren().clear();
                    paneSwitchSoldOut_2.getChildren().clear();
                    paneSwitchSoldOut_1.add(button_stock_produt,0,0);
                }

            }
            else
            {
                grid_main.getChildren().clear();
                // row_panes stacks pane_gestion_stock above the comment grid when the stock slot
                // exists.
                int row_panes = 0;

                if(paneSwitchSoldOut_1!=null)
                {
                    paneSwitchSoldOut_1.getChildren().clear();
                    paneSwitchSoldOut_2.getChildren().clear();

                    paneSwitchSoldOut_2.add(button_stock_produt,0,0);

                    grid_main.add(pane_gestion_stock,0,row_panes++);

                }
                grid_main.add(grid_comment,0,row_panes);

            }
            // A product already sold out replaces the view with the off panel straight away.
            this.checkSoldOut();
            // Reductions are laid out four by four, sixteen per page; these counts must be set
            // before loadReductions divides by them.
            this.number_line_dicount = 4;
            this.number_column_dicount = 4;
            this.listButtonReductions = new ArrayList<>();
            this.reductions = new ArrayList<>();
            this.mReductionService = ReductionService.getInstance();
            this.loadReductions();
            mTicketService = TicketService.getInstance();

        }
        catch(Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    /**
     * Reads the typed quantity back into multiply. The text is an integer, in grams for weight
     * products, so "1 500" becomes 1500 once spaces are stripped. A parse error is logged and
     * leaves multiply at its previous value.
     */
    public void validQtt()
    {
        try
        {
            String textQtt = this.quantity_label.getText();

            textQtt = textQtt.replaceAll(" ", "");


            multiply = ((Integer) Formats.INT.parseValue(textQtt)).intValue();

            printMultiply();

            this.button_close.setText("Ajouter \n   "+printPriceSell());

            // Pushes the changed quantity to the customer display when one is configured.
            displayScreen();
        }
        catch(Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    /**
     * Set by one of the init overloads; Terminer and close call close() on it, so it must be set
     * before either runs.
     */
    private Stage stage;
    /**
     * Option groups that have items, built in initializer; Terminer checks minimum and maximum
     * choices against these.
     */
    private List<SupplementProduct> options;

    private List<SupplementProduct> optionsDB;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> platsDB;
    /**
     * One entry per copy of each dish group that has products; its size is the number of dish
     * pages after the option pages.
     */
    private List<CarteOrderInfo> plats;
    /**
     * Unit price of the line: base price plus every paid option unit and every dish, without the
     * quantity, which printPriceSell applies.
     */
    private double priceSell;

    /**
     * Outcome of Terminer: valid reaches the caller as result[7], and close sets it false.
     */
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;

    private Date pressedTime;
    private long timeClicked;

    /**
     * Per page, the number of rows in the top part of the special layout; equals the row count in
     * the normal layout.
     */
    private int[] maxLigne;

    /**
     * Quantity of the line, in grams for weight products and in pieces otherwise.
     */
    private double multiply;

    private Object[] result;

    /**
     * Ingredient and option group buttons of grouped mode; their background is reset to bg_color
     * whenever another group is selected.
     */
    private List<Button> btnsOptions;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private AppView m_App;
    private DataLogicSales dlSales;

    private DataLogicItems dlItems;

    private double widthPopUp;
    private double heightPopUp;
    private double widthOptions;
    private double heightOption;

    private double widthPane_right;
    private double heightPane_qtt;

    /**
     * Shared grid cursor used by every layout routine in turn; each starts from 0,0 or resets it
     * first, and grids drawn later by click handlers overwrite it.
     */
    private int column;
    private int row;

    /**
     * Page being filled while pages are built; loadPlat continues from where option filling
     * stopped.
     */
    private int index;
    private int indexFamille;

    private int indexItemOption;

    /**
     * Cells needed by the flat layout: group titles, ingredients plus one title cell, and all
     * items.
     */
    private int NumberTotalOption;

    /**
     * Option pages plus one page per dish copy; sized by initGridOption or initPageOption.
     */
    private int numberPage;
    /**
     * Paging state of the dish option grids built by loadOption: 6 columns by 5 rows, 30 cells a
     * page.
     */
    private int numberPageFamille;
    private double numberColumnFamille;
    private double numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;

    /**
     * Grid size for group items, ingredients and sub-supplements, set by setSizesNode to 6 columns
     * by 5 rows.
     */
    private int numberPageItemOption;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;



    /**
     * Visible top-level page; moved only by next and previous.
     */
    private int page;
    private int pageFamille;

    /**
     * One GridPane per top-level page; option pages come first, dish pages after.
     */
    private GridPane[] panes;


    /**
     * Per-page cell sizes and grid dimensions for the flat layout, filled by initGridOption.
     */
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;



    /**
     * True while the flat-layout cursor is in the top rows of a page, those below maxLigne; only
     * the special layout moves into the lower part.
     */
    private boolean firstPart;



    /**
     * Per dish copy: the strip page shown and the number of strip pages.
     */
    private int[] indexProducts;
    private int[] pagesItems;


    /**
     * pagesGOptions is the number of group-button strip pages and indexG the one shown;
     * pagesOptions is the visible page of an item grid.
     */
    private int pagesGOptions;
    private int pagesOptions;
    /**
     * Dish copy position while loadPlat builds pages.
     */
    private int indexJ;
    private int indexG;

    /**
     * Set from the product's special_option flag: pages then use the product's own line and column
     * counts with a split top and lower part, and unselected option buttons omit prices.
     */
    private boolean popUpSpecial;

    private int testColumn;
    /**
     * Rows and columns per page in the special layout, from the product with defaults 12 and 9 and
     * a floor of 6.
     */
    private int valLine;
    private int valColumn;

    /**
     * Rows of the top part in the special layout, kept at least 5 and below valLine.
     */
    private int maxLigneSprecial;

    private Image imageNext;
    private Image imagebPrevious;

    /**
     * Title over the item grid in grouped mode, showing the selected group's info or
     * "Ingredients".
     */
    private Label titleGridOption;

    /**
     * Grouped-mode containers: paneAllGOption shows one strip page of panesGOptions, and
     * paneParentOption shows the selected group's items.
     */
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private String sizeProduct;
    private String name_sizeProduct;
    private String typeDiscount;
    private String typeDisplay;


    /**
     * Short order-type codes mapped to the labels used as order types; filled by initTypesOrder.
     */
    private HashMap<String,String> types_order = new HashMap<>();
    private List<ReductionInfo> reductions;
    private List<Button> listButtonReductions;
    private ReductionService mReductionService;
    private int page_reduction;
    private GridPane[] list_reductions;
    private int number_page_reduction;
    private int number_line_dicount;
    private int number_column_dicount;

    private Image  image_ingredient_selected;
    private HashMap<Integer,SoftReference> refOptions;

    /**
     * One clone per exemplary of each sub-product, each with its own index so its choices stay
     * separate; null when the product has none.
     */
    private List<ProductInfoExt> subProducts;

    /**
     * Strip page being filled by addButtonTopaneOptions.
     */
    private  int indexGO=0;

    // Group option
    private HashMap<Integer,Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct>listGroupeOptions;
    private int indexGroupeOption;
    /**
     * For each strip page its first group, and for each such group its page; only a button placed
     * at cell 0,0 of a page is recorded.
     */
    private HashMap<Integer,Integer> listPageByGroupeOption;
    private HashMap<Integer,Integer> listGroupeOptionByPage;
    /**
     * Supplement id to the button showing it, used to restyle and relabel a choice removed from
     * elsewhere, as in deleteLastOption.
     */
    private HashMap<Integer, Button> buttonOptions;

    // Next groupe option
    private SupplementProduct currentGrouOption;

    private String bg_cell;
    private String text_cell;

    private String bg_dark_gray = "bg_dark_gray";

    private TicketService mTicketService;

    /**
     * True when an existing line is edited; see increaseQuantity.
     */
    private boolean update_product;

    /**
     * Quantity at opening, in the same unit as multiply.
     */
    private double old_multiply;

    // Gestion stock
    private GridPane pane_switch_options;
    private SwitchButton mSwitchButtonTemporary;
    private SwitchButton mSwitchButtonOnlineTemporary;
    private SwitchButton mSwitchButtonBorneTemporary;
    private SwitchButton mSwitchButtonUberTemporary;
    /**
     * Two slots for the stock button: paneSwitchSoldOut_1 sits in the grouped options' top pane
     * and paneSwitchSoldOut_2 in pane_gestion_stock; each view switch moves button_stock_produt
     * into the slot shown.
     */
    private GridPane paneSwitchSoldOut_1;
    private GridPane paneSwitchButtonTemporary;
    private Image image_go_back;
    private GridPane paneSwitchSoldOut_2;
    private Button button_stock_produt;
    private final String SIZE_IMAGE_64 = "_64px";
    private boolean validMinPlat;


    /**
     * Builds the option grid of one dish or sub-product into paneParent. With a dish group,
     * choices are keyed by its id and index_carte; without one, by id -1 and the sub-product's
     * index, or -1 when that index is 0. Cells fill 30 to a page, 6 columns by 5 rows, going down
     * each column before the next, and more than 30 cells add navigation buttons to
     * pane_switch_options.
     */
    public void loadOption(GridPane paneParent, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {
        // Pagination buttons from a previous grid are removed before a new set may be added.
        pane_switch_options.getChildren().clear();
        final int id_group_products = (group_products != null) ? group_products.getId() : -1;
        final int index_group_products = (group_products != null) ? group_products.getIndex_carte() : (product.getIndex_sub_product() != 0) ? product.getIndex_sub_product() : -1;
        final String name_group_products = (group_products != null) ? group_products.getName() : null;
        // Items are priced with the dish group's own size when it has one, and with the line's
        // size otherwise.
        final String size_group_products = (group_products != null && group_products.getSizeCarte() != null && !group_products.getSizeCarte().isEmpty()) ? group_products.getSizeCarte() : name_sizeProduct;
        final String ref_group_product = (group_products != null) ? group_products.getRef_web() : null;

        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9d);

        // Groups and ingredients are loaded once and cached on the product object, so later visits
        // skip the query.
        if (product.getSupplements().isEmpty()) {
            List<SupplementProduct> optionsProduct = dlItems.getSupplementsByProduct(product.getID(), false, true);
            product.setSupplements(optionsProduct);
        }
        if (product.getIngredients().isEmpty()) {
            List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID(), false);
            product.setIngredients(ingredientsItem);
        }

        // Counts cells: one per group title, one per ingredient, one Ingredients title when there
        // are ingredients, and one per item. Example: 3 ingredients and 2 groups of 4 items need 3
        // + 2 + 1 + 8 = 14 cells, one page.
        int sizeTotal = product.getSupplements().size() + product.getIngredients().size();
        if (product.getIngredients().size() > 0) {
            sizeTotal++;
        }
        for (SupplementProduct supplement : product.getSupplements()) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(supplement.getiD(), true, true);
            if (optionsItem.size() > 0) {
                // Recounts the group's used free units from scratch for this product and dish
                // copy. A forceFree entry carries one free unit that is taken off again, so it
                // does not use the quota.
                supplement.setOption_free_tmp(0);
                //On verifie la presence dans le ticket afin de decrementer les elements gratuit
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    if (supplement.getiD() == optionItemOrder.getId_groupe_option() && optionItemOrder.getIdProduct() == product.getID()
                            && optionItemOrder.getIdCarte() == id_group_products && optionItemOrder.getIndex_carte() == index_group_products) {
                        supplement.setOption_free_tmp(supplement.getOption_free_tmp() + optionItemOrder.getNumber_free() - (optionItemOrder.isForce_free() ? 1 : 0));
                    }
                }
            }
            sizeTotal += optionsItem.size();
        }

        if (sizeTotal > 0) {
            // Example: 31 cells give ceil(31 / 30) = 2 pages.
            numberPageFamille = (int) Math.ceil(sizeTotal / 30.0);
            GridPane paneOptionFamille[] = new GridPane[numberPageFamille];
            numberColumnFamille = 6.0d;
            numberRowFamille = 5.0d;
            widthButtonFamille = widthOptions / numberColumnFamille;
            heightButtonFamille = paneParentOptions.getPrefHeight() / numberRowFamille;
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5);
                paneOptionFamille[i].setVgap(5);
            }

            // The shared cursor is reset because other grids may have left it anywhere.
            column = 0;
            row = 0;
            indexFamille = 0;
            firstPart = true;

            if (product.getIngredients().size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");

                // Same step as every cell below: a cell at the last row and column closes the page
                // and the cursor goes to 0,0 of the next; otherwise it moves down one row, or to
                // the top of the next column after row 4.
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

                // Each ingredient button toggles a "without" choice for this dish copy.
                for (final SupplementItemInfo ingredient : product.getIngredients()) {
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

                    // Shows the ingredient as removed when an entry with the same dish group,
                    // product, ingredient and copy index exists; the last match wins.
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

                    // Looks the entry up again at click time because the list may have changed
                    // since the grid was built.
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == id_group_products && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()
                                        && listChoiceIngredient.get(i).getIndex_carte() == index_group_products) {
                                    found = i;
                                }
                            }
                            // An ingredient is only added for a dish present in listProducts; an
                            // existing entry is always removed.
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                                    foundProduct = i;
                                }
                            }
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
                            // The summary label follows every toggle.
                            printName();
                        }
                    });
                }
            }

            if (product.getSupplements().size() > 0) {
                for (final SupplementProduct option : product.getSupplements()) {
                    // Groups without items are loaded here and priced with the dish group's size
                    // and the ticket's order type.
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
                    // An option image is looked up under images/options and used only when the
                    // file exists.
                    if (option.getPath() != null) {
                        File image = m_FilerUtils.getFileFullPath("images/options/" + (option.getPath()));
                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50d, 50d, false, false);
                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }
                    // A group colour stored as "r,g,b" becomes an inline background; without one
                    // the default title class is used.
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

                        // found keeps the last matching entry and number its unit count, shown as
                        // a prefix above 1.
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
                        // Unselected: the item's colour wins over the group's, and without either
                        // the theme classes apply; the label shows the item's order price.
                        if (found == -1) {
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

                        // In force-free mode, a group that can still grant a free unit goes
                        // through the normal click path and the flag is cleared; otherwise the
                        // item is forced free.
                        btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                try {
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

            // Pads the last page with empty cells from the cursor to the page end; the break stops
            // at the last cell. When the final real cell closed a page, indexFamille equals
            // numberPageFamille and nothing is padded.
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

            // Every grid opens on its first page.
            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);

            // Only grids with more than 30 cells get previous and next buttons; each keeps
            // pageFamille within 0 to numberPageFamille - 1.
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
        // paneParent gets the grid in row 0 and the shared footer in row 1.
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }


    /**
     * Checks the choices and closes the popup when they pass. Option groups with has_options are
     * checked against main-product choices only, and each dish group against the number of
     * products picked in it; missing dishes block closing except from the last page.
     */
    public void Terminer() {
        try {
            // The note is read only here; close leaves noteValue at the value given to
            // initializer.
            noteValue = note.getText();

            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            validMinPlat = true;

            for (SupplementProduct option : options) {
                // Counts units, not entries, of top-level main-product choices in the group.
                if (option.getHas_options() == true) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getParent_supplement_id() == 0 && supplement.getId_groupe_option() == option.getiD()
                                && supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1) {
                            number += supplement.getNumberOption();
                        }
                    }

                    // The minimum only applies while more items exist than were chosen. Example:
                    // minimum 3 in a group of 2 items with both chosen gives number 2, not below
                    // the item count 2, so it passes.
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

            // True on the last page.
            boolean last_page = page >= (numberPage - 1);

            // All copies of a dish group share its id, so products are counted across every copy
            // and compared with number_carte. Example: two copies of a group with number_carte 2
            // and one product picked in each give 2, which passes both checks.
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

                // Too few dishes only block closing when the user is not on the last page; from
                // the last page the popup may close with dishes missing.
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
                // At most one of the three option messages appears, chosen by the minimum and
                // maximum flags; the dish maximum message can appear alongside it.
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
                // With dishes missing, the option pages are shown again and advanced by one page.
                if (!validMinPlat) {
                    if (!"options".equals(lastView)) {
                        loadOptions(page);
                    }
                    next();
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Cancels: valid false reaches the caller through result[7]. The shared lists keep any edits
     * made before the cancel.
     */
    public void close() {
        valid = false;
        stage.close();
    }


    /**
     * Shows the reduction pane. Called without force while it is already shown and option pages
     * exist, it returns to the current option page instead, so the same button toggles.
     */
    public void loadPromo(boolean force_load) {
        if ("promo".equals(lastView) && callOptions && !force_load) {
            loadOptions(page);
        } else {
            int row_panes = 0;

            grid_main.getChildren().clear();

            if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(pane_reductions, 0, row_panes);

            lastView = "promo";

            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }


    /**
     * Shows the comment pane, with the same toggle rule as loadPromo.
     */
    public void loadComment(boolean force_load) {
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


    /**
     * Shows the page at the build cursor index, not the visible page.
     */
    public void loadOptions() {
        loadOptions(index);
    }


    /**
     * Shows one top-level page and marks the options view; on a Maitre till the stock button moves
     * into paneSwitchSoldOut_1.
     */
    public void loadOptions(int index) {
        grid_main.getChildren().clear();
        grid_main.add(panes[index], 0, 0);
        lastView = "options";
        if (paneSwitchSoldOut_1 != null) {
            paneSwitchSoldOut_1.getChildren().clear();
            paneSwitchSoldOut_2.getChildren().clear();
            paneSwitchSoldOut_1.add(button_stock_produt, 0, 0);
        }
    }


    /**
     * Whole values print as integers and others in decimal form: 2.0 shows "2", 250 grams show
     * "250".
     */
    public void printMultiply() {
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }


    /**
     * Adds one unit, one gram for weight products, unless the product is paid in loyalty points
     * that the customer cannot cover.
     */
    public void increaseQuantity() {
        double quantity_tmp = multiply + 1;
        
        // Points to check: for an updated line only the added part, so going from 2 to 3 with
        // old_multiply 2 and price_point 50 checks 50; for a new line the whole quantity, 3 × 50 =
        // 150.
        double compare_price = update_product ? ((quantity_tmp - old_multiply) * product.getPrice_point()) : (quantity_tmp * product.getPrice_point());
        
        // A points product with no loyalty customer set is always refused; products not paid in
        // points always pass.
        boolean higher_price = product.isUse_points() && (AppLocal.currentCustomerLoyalty == null
                || ((AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < compare_price)));
       
        
        if (!higher_price) {
            multiply += 1;
            printMultiply();
            button_close.setText("Ajouter \n   " + printPriceSell());
            displayScreen();
        }

    }


    /**
     * Never goes below 1; a weight product steps down by one gram.
     */
    public void decreaseQuantity() {
        if (multiply > 1) {
            multiply -= 1;
            printMultiply();
            button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }


    /**
     * Line total as text: priceSell times the quantity, with grams turned into kilograms. Example:
     * priceSell 12.00 and multiply 250 for a weight product give 3.00.
     */
    public String printPriceSell() {
        double quantity = unit != null && unit.equals("poids") ? multiply / 1000.0 : multiply;
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }


    /**
     * Packs the outcome: 0 ingredients, 1 options, 2 quantity in product units, 3 unit price, 4
     * dishes, 5 discount, 6 note, 7 valid, 8 discount label, 9 line type, 10 serve time, 11
     * discount type. The lists are the objects passed to initializer.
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


    /**
     * Moves to the next top-level page only in the options view; the button labels then come from
     * the new page's entries, which name the pages on either side.
     */
    public void next() {

        if ("options".equals(lastView)) {
            if (page < numberPage - 1) {
                page++;
                grid_main.getChildren().clear();
                grid_main.add(panes[page], 0, 0);
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                lastView = "options";
                btn_previous.setDisable(false);

                // Reaching the last page disables next.
                if (page == numberPage - 1) {
                    next_btn.setDisable(true);
                }

            }
        }

    }


    /**
     * Mirror of next; reaching page 0 disables previous.
     */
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

                if (page == 0) {
                    btn_previous.setDisable(true);
                }
            }
        }
    }


    /**
     * Rebuilds the summary label in ticket order: the main product's removed ingredients, its
     * options one token per unit, then each selected dish followed by its own removed ingredients
     * and options.
     */
    public void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            // idProduct -1 marks a choice on the main product; dish choices carry the dish id.
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }

        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                // Free units come first and show no price. Example: 3 units with 1 free and a
                // non-zero price give "-Name " once, then twice the name followed by "+" and the
                // printPrice text.
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice().doubleValue() != 0) {
                        if (i < option.getNumber_free()) {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption += "-" + option.getNameSupplement() + " ";
                    }

                    // A light or heavy marker is appended between equals signs, as "=Leger= ".
                    if (option.getWeight() != null) {
                        nameOption += "=" + getWeight(option.getWeight()) + "= ";
                    }

                    infoProduct += nameOption;
                }

            }
        }
        // Dish options show a price on every unit whenever their stored price is positive; free
        // units are not told apart here.
        for (ProductTicket product : listProducts) {
            infoProduct += ("-" + product.getNameProduct() + " ");
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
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
        // Every summary change is also sent to the customer display when enabled.
        displayScreen();
    }


    /**
     * Maps the stored marker to its French label; any other value gives an empty string. Callers
     * check for null first, since a switch on a null String throws.
     */
    private String getWeight(String weight) {
        String result = "";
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


    /**
     * Sizes the flat layout. NumberTotalOption counts group titles, ingredients plus one title
     * cell, and every item, with items queried again here.
     */
    private void initGridOption() throws BasicException {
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

        // Product values of 0 mean unset and take the defaults 12 lines, 9 columns and 7 top rows;
        // lines and columns are then raised to at least 6, the top part to at least 5 and kept
        // below the line count. Example: 6 lines with max_line 7 give a top part of 5 rows.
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

        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }

        // Special pages hold lines × columns cells each and normal pages at most 64. Example: 70
        // cells make ceil(70 / 64) = 2 normal pages.
        if (popUpSpecial) {
            numberPage = (int) Math.ceil((double) NumberTotalOption / (valLine * valColumn));
        } else {
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
        }

        // Dish pages follow the option pages.
        numberPage += plats.size();

        // Option pages use "Suivant" and "Precedent". The last option page's next label names the
        // first dish group; each dish page's next names the following group and its previous the
        // preceding one, the first dish page keeping "Precedent" and the last "Suivant".
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";

            indexNameBtn = i;
        }

        // Example: one option page and dish groups A, B and C give four pages whose next and
        // previous labels are A and Precedent, B and Precedent, C and A, then Suivant and B.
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
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];

        int tmp = NumberTotalOption;
        if (popUpSpecial) {
            // Every special page, dish pages included, gets the same grid size.
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                tmp = tmp - (numberRows[i] * numberColumns[i]);

                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];

            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                // Normal layout: a page with more than 64 cells left is 8 × 8; a last page under
                // 36 cells is 6 × 6, otherwise square. Example: 40 cells give ceil(sqrt 40) = 7, a
                // 7 × 7 page; 70 cells give 8 × 8 then 6 × 6.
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
                // Without a split, the top part spans all rows.
                maxLigne[i] = numberRows[i];
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];
            }
        }

    }


    /**
     * Sizes the grouped layout: every group, sub-product and the ingredient entry share one option
     * page, because their buttons page within it; dish pages follow with the same labels as in
     * initGridOption.
     */
    private void initPageOption() throws BasicException {
        NumberTotalOption = options.size() + (subProducts != null ? subProducts.size() : 0);

        if (ingredients.size() > 0) {
            NumberTotalOption += 1;
        }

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


    /**
     * Builds one page per dish copy at panes[index]: a title in row 0, a strip of product buttons
     * in row 1 laid out 6 columns by 2 rows, and in row 2 the area where the clicked product's
     * options appear.
     */
    private void loadPlat() throws BasicException {
        this.pagesItems = new int[this.plats.size()];
        this.indexProducts = new int[this.plats.size()];
        for (int i = 0; i < this.plats.size(); i++) {
            this.indexProducts[i] = 0;
        }
        this.indexJ = 0;
        for (CarteOrderInfo plat : this.plats) {
            // Copy position captured for the navigation handlers, which need a value that stays
            // fixed while indexJ moves on.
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
                // Strip page count. Example: 20 products reserve ceil(20 / 12) = 2 navigation
                // cells, 22 cells in all, giving ceil(22 / 12) = 2 pages; 5 products give ceil(6 /
                // 11) = 1 page.
                int numberPageTmp = (int) Math.ceil(((double) sizeItem) / ((double) maxItems));
                sizeItem += numberPageTmp;
                this.pagesItems[this.indexJ] = (int) Math.ceil(((double) sizeItem) / ((double) maxItems));
            } else {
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
                // At the last strip cell, row 1 and column 5, a paging strip puts the navigation
                // pair there and the product opens the next page at 0,0; a short strip puts the
                // product in that cell and moves the page index on.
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
                        panesItem[indexItem].add(paneBtn, this.column, this.row);
                        indexItem++;
                        this.column = 0;
                        this.row = 0;
                        btnItem.setPrefHeight((heightItem / 2.0d) - 4.0d);
                        btnItem.setPrefWidth(widthItem / 6.0d);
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
                // Marks products already picked for this copy; the price shown is multiplied by
                // the picked count.
                int number = 0;
                String name = "";
                int foundProduct = -1;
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
                        name = (name + itemPlat.getName()) + "\n" + Formats.CURRENCY.formatValue(Double.valueOf(itemPlat.getPriceSell()));
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                } else {
                    btnItem.getStyleClass().add("option_cell_selectionned");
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
                // A product image under images/products is shown at 30 pixels when the file
                // exists.
                if (itemPlat.getPath() != null) {
                    File image = this.m_FilerUtils.getFileFullPath("images/products/" + itemPlat.getPath());
                    if (image.exists()) {
                        btnItem.setGraphic(new ImageView(new Image(image.toURI().toString(), 30.0d, 30.0d, false, false)));
                    }
                }
                // JavaFX reports a double-click as a click with count 1 followed by one with count
                // 2, so a double-click first selects the product when needed and then removes it.
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (event.getClickCount() == 1) {
                            PopUpOptionController.this.simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                        if (event.getClickCount() == 2) {
                            PopUpOptionController.this.doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                    }
                });
            }
            // Pads the remaining strip cells with empty buttons, two rows of six.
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
                    if (this.row >= 1) {
                        break;
                    }
                    this.row++;
                    this.column = 0;
                }
                // A paging strip also gets a navigation pair at the cursor after padding.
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
            // Each strip opens on its first page.
            paneAllItem.add(panesItem[0], 0, 0);
            this.panes[this.index].add(paneAllItem, 0, 1);
            this.panes[this.index].add(paneParentOption_Product, 0, 2);
            // One page per copy: the page cursor and the copy cursor advance together.
            this.index++;
            this.indexJ++;
        }
    }


    /**
     * Builds the grouped page: a strip of group buttons, 4 columns by 2 rows per strip page, above
     * a title and the item area. A paging strip page keeps one cell for navigation and holds 7
     * buttons, so the page count is ceil(n / 7); 10 entries give 2 pages.
     */
    private void loadPageOption() throws BasicException {
        this.row = 0;
        this.column = 0;
        int columnGOption = 4;
        this.indexGO = 0;
        int maxGOption = columnGOption * 2;
        double widthItem = this.widthOptions;
        double heightItem = this.heightOption * 0.25d;
        int sizeOptions = this.options.size() + (this.subProducts != null ? this.subProducts.size() : 0);
        if (this.ingredients.size() > 0) {
            sizeOptions++;
        }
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
        this.panesGOptions = new GridPane[this.pagesGOptions];
        for (int i = 0; i < this.pagesGOptions; i++) {
            this.panesGOptions[i] = new GridPane();
            this.panesGOptions[i].setPrefHeight(this.heightOption * 0.25d);
            this.panesGOptions[i].setPrefWidth(this.widthOptions * 0.6666666666666666d);
            this.panesGOptions[i].getStyleClass().add("pane_item");
            this.panesGOptions[i].setVgap(2.0d);
            this.panesGOptions[i].setHgap(2.0d);
        }
        // The button lists are rebuilt with the strip.
        this.btnsOptions.clear();
        this.indexGroupeOption = 0;
        // The ingredient entry, when present, takes position 0.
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
        // Sub-product buttons come next. They are not added to btnsOptions, so selecting another
        // group does not reset their colour, and clicking one shows that copy's options through
        // loadOption.
        if (this.subProducts != null) {
            for (ProductInfoExt sub_product : this.subProducts) {
                final Button btnSubProduct = new Button(sub_product.getName());
                btnSubProduct.getProperties().put("indexGroupeOption", this.indexGroupeOption);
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
        // Each option group is registered under its position so loadFirstGroupeOption and
        // nextOption can find the group from the position alone.
        for (final SupplementProduct option : this.options) {
            final Button btnGOptions = new Button(option.getName());
            btnGOptions.getProperties().put("indexGroupeOption", this.indexGroupeOption);
            btnGOptions.getProperties().put("type", "options");
            this.listButtonGOptions.put(this.indexGroupeOption, btnGOptions);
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
                    try {
                        PopUpOptionController.this.selectGroupeOption(option, btnGOptions);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
            this.indexGroupeOption++;
        }
        // Pads the last strip page with empty buttons and, when paging, puts the navigation pair
        // at the cursor.
        if (this.indexGO < this.pagesGOptions) {
            // fill the remaining cells of the last page with empty buttons
            while (2 >= this.row + 1 && columnGOption - 1 >= this.column) {
                Button btn = new Button();
                btn.getStyleClass().add("option_cell");
                btn.getStyleClass().add(this.bg_cell);
                btn.setPrefHeight((heightItem / 2.0d) - 4.0d);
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
        this.indexG = 0;
        this.paneAllGOption.add(this.panesGOptions[0], 0, 0);
        // On a Maitre till the stock slot sits left of the strip.
        GridPane paneTopOptions = new GridPane();
        paneTopOptions.setPrefHeight(this.heightOption * 0.25d);
        paneTopOptions.setPrefWidth(this.widthOptions * 0.82d);
        int column_top_pane = 0;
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
        // Chooses the group shown first. With sub-products: the ingredients when present,
        // otherwise the first option group when the strip fits one page. Without sub-products:
        // position 0 when only ingredients or only options exist, and position 1, the first option
        // group, when both do.
        if (this.ingredients.size() > 0 || this.options.size() > 0) {
            if (this.subProducts != null && !this.subProducts.isEmpty()) {
                if (!this.ingredients.isEmpty()) {
                    loadFirstGroupeOption(0);
                } else if (sizeOptions <= maxGOption) {
                    loadFirstGroupeOption(this.subProducts.size());
                }
            } else if (this.ingredients.size() <= 0 || this.options.size() <= 0) {
                loadFirstGroupeOption(0);
            } else {
                loadFirstGroupeOption(1);
            }
        }
    }


    /**
     * Shows the items of one option group and records its position, so nextOption continues from
     * it. Group buttons are reset to the theme background, the chosen one takes the group colour
     * or the default highlight, and pane_right is restored in case btn_sub_option replaced it.
     */
    private void selectGroupeOption(final SupplementProduct Goption, Button btnGroupeOption) throws BasicException {

        indexGroupeOption = (Integer) btnGroupeOption.getProperties().get("indexGroupeOption");
        titleGridOption.setStyle("-fx-text-fill: white; -fx-font-size: 12pt;");
        titleGridOption.setText(mItemService.getInfoGroupSupplement(Goption));
        for (Button btnsOption : btnsOptions) {
            btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
        }

        if (Goption.getColor() != null) {
            String color_hex = getColor(Goption.getColor());
            btnGroupeOption.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            btnGroupeOption.setStyle("-fx-background-color: #f56123;");
        }
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);
        currentGrouOption = Goption;
        loadGridOption(paneParentOption, Goption);
    }



    // load a list of options
    public void loadGridOption(GridPane paneParent, final SupplementProduct Goption) throws BasicException {
        paneParent.getChildren().clear();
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
                OptionItemOrder optionOrder = existOption(optionItem);
                if (optionOrder == null) {
                    deselectOption(Goption.getColor(), optionItem, btnSupplement);
                } else {
                    selectOption(optionItem, btnSupplement, optionOrder);
                }

                // Every item button shares one handler, which reads the group and the item back
                // from the button.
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

        // Records the ingredient entry's position so nextOption continues after it.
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
        // Lays out the main product's ingredients in the item area, 30 per page in 6 columns by 5
        // rows, filling down each column.
        paneParentOption.getChildren().clear();
        pane_switch_options.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParentOption.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParentOption.getPrefHeight() * 0.9);

        int sizeTotal = ingredients.size();
        if (sizeTotal > 0) {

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
                        // An entry with dish group and product both -1 or 0 belongs to the main
                        // product.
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

            // Pads the last page with empty cells up to its final cell.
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
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            // More than 30 ingredients add previous and next buttons to the shared footer.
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


    /**
     * Fills the flat-layout pages from panes[index] onward: an Ingredients title and the
     * ingredient buttons, then each group's title and items. A cell at the last row and column
     * closes the page; any other cell advances through nextStep_GridOption, and the last page is
     * padded with empty buttons.
     */
    private void loadOptionProduct() throws BasicException {
        if (ingredients.size() > 0) {
            Label labelTitle = new Label("Ingredients");
            labelTitle.setAlignment(Pos.CENTER);
            labelTitle.getStyleClass().add("ingredient_cell");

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
                // Buttons take the size of the page they are created for.
                ButtonBoxOption btnIngredient = new ButtonBoxOption(ingredient, widthBtns[index], heightBtns[index], image);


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
                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                        if (((listChoiceSupplement.get(i).getIdCarte() == -1) || (listChoiceSupplement.get(i).getIdCarte() == 0))
                                && ((listChoiceSupplement.get(i).getIdProduct() == -1) || (listChoiceSupplement.get(i).getIdProduct() == 0))
                                && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {

                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                        }
                    }
                    String name = "";
                    if (found == -1) {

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

                        // The special layout labels unselected items by name only; the normal
                        // layout adds the order price.
                        if (popUpSpecial) {
                            name += optionItem.getName();
                        } else {
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        }

                        btnSupplement.setText(name);

                    } else {


                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        btnSupplement.getStyleClass().add(text_cell);

                        // Selected buttons are registered so a later removal can restyle them.
                        buttonOptions.put(optionItem.getiD(), btnSupplement);
                        if (number > 1) {
                            name += number + " ";

                        }

                        // Selected buttons show the total for their units in the special layout
                        // and the name alone otherwise.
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


                                // Same force-free rule as the dish option grid: a group still able
                                // to grant a free unit takes the normal path, any other forces the
                                // item free.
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

        // Padding applies only while index still points at an option page. When the final cell
        // closed the last option page, index has already moved past it and is stepped back, so the
        // caller's index++ lands on the first dish page.
        if (index < (numberPage - plats.size())) {
            if (firstPart) {

                // First part: fills the rest of the top rows column by column; at the last column
                // the cursor drops to row maxLigne and firstPart ends. In the normal layout
                // maxLigne equals the row count, so this loop fills to the page end and the next
                // loop does not run.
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
                // Lower part of the special layout: fills rows maxLigne to the bottom in the
                // current column, then moves one column left, ending after column 0.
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

                // Cursor already in the lower part: fills downward, then column by column to the
                // right starting each at row maxLigne.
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


    /**
     * Toggles a removed ingredient on the main product; new entries carry -1 for dish group,
     * product and copy index.
     */
    public void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient) {
        int found = -1;

        for (int i = 0; i < listChoiceIngredient.size(); i++) {
            if (((listChoiceIngredient.get(i).getIdCarte() == -1) || (listChoiceIngredient.get(i).getIdCarte() == 0))
                    && ((listChoiceIngredient.get(i).getIdProduct() == -1) || (listChoiceIngredient.get(i).getIdProduct() == 0))
                    && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                found = i;

            }

        }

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


    /**
     * Applies force-free mode to a main-product item. A new item is added with price 0, one unit
     * and one free unit, flagged force_free, without using the quota. An existing item is cut back
     * to one unit at price 0 and its paid units are refunded from priceSell.
     */
    public void chooseFreeOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) throws BasicException {
        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            // Only top-level main-product entries match; sub-option entries carry a parent id.
            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1 || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1 || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            // A group already at its maximum first drops its last choice to make room.
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            listChoiceSupplement.add(new OptionItemOrder(
                    -1, -1,
                    optionItem.getiD(),
                    optionItem.getName(),
                    null,
                    null,
                    1,
                    option.getIsBold(),
                    0d,
                    -1,
                    1,
                    option.isSeparate(),
                    weight,
                    option.isMultiple_category(),
                    option.isDisplay_free(),
                    option.getiD(),
                    true,
                    option.getPrinter(),
                    option.getShift_option(),
                    option.isDisplay_screen_sorti(),
                    getColor(optionItem, option),
                    optionItem,
                    option.isNo_printable(),
                    option.getName()
            ));

            // The weight marker applies to this one choice only.
            weight = null;
            deselectBtnWeight(btn_heavy);
            deselectBtnWeight(btn_light);
            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n  " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if (btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");

            // The grouped layout moves on to the next group once this one is full.
            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                try {
                    nextOption();
                } catch (BasicException e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
            }
        } else {
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)
                    && lastOption(option.getiD()) != listChoiceSupplement.get(found)) {
                deleteLastOption(option);
            }

            // Refund example: 3 units with 1 free at 2.00 take 4.00 off priceSell; a single unit
            // takes its price off only when it was paid.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0)
                    priceSell -= optionItem.getPrice_order();
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }

            listChoiceSupplement.get(found).setPrice(0d);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);

            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                try {
                    nextOption();

                } catch (BasicException e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
            }
        }
        String name = " " + "1" + " " + optionItem.getName() + "\n" + " Offert";
        btnSupplement.setText(name);
        force_free = false;
    }


    /**
     * Normal click on a main-product item. A first click adds one unit, free when the quota allows
     * and the item has a price, paid otherwise. Later clicks add units up to the group's
     * number_click and the click after that removes the choice; an item with sub-supplements is
     * removed on its second click.
     */
    public void simpleClickOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) throws BasicException {
        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1 || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1 || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            boolean free = false;
            // A group at its maximum makes room by dropping its last choice before the new one is
            // added.
            if (listChoiceSupplement.size() > 0 && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            // Free entry: price 0 and one free unit, and the quota shrinks by one.
            if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                listChoiceSupplement.add(new OptionItemOrder(
                        -1, -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        0d,
                        -1,
                        1,
                        option.isSeparate(),
                        weight,
                        option.isMultiple_category(),
                        option.isDisplay_free(),
                        option.getiD(),
                        false,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                decrementOptionFree(option);
                free = true;
            } else {
                // Paid entry: the stored price is the item's order price, with no free units.
                listChoiceSupplement.add(new OptionItemOrder(
                        -1, -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        optionItem.getPrice_order(),
                        -1,
                        0,
                        option.isSeparate(),
                        weight,
                        option.isMultiple_category(),
                        option.isDisplay_free(),
                        option.getiD(),
                        false,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
            }

            String name = " " + "1" + " " + optionItem.getName();

            if (!popUpSpecial) {
                if (free)
                    name += "\n" + " Offert";
                else
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
            }

            btnSupplement.setText(name);

            // Only a paid first unit raises priceSell.
            if (!free)
                priceSell += optionItem.getPrice_order();

            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n   " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if (btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            if (btnSupplement.getStyleClass().contains(bg_cell))
                btnSupplement.getStyleClass().remove(bg_cell);

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");

            // Remembered so validSubOption can move on after the sub-supplement screen.
            if (groupe_option && listChoiceSupplement.size() > 0
                    && option.getHas_options()
                    && option.getMax_options() == sizeOptions(option))
                next_option = true;
            else
                next_option = false;

            // An item with sub-supplements opens their screen first; moving to the next group
            // waits for validSubOption.
            if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty())
                loadSubSupplement(optionItem);
            else {
                if (next_option) {
                    try {
                        nextOption();
                    } catch (BasicException e) {
                        LogToFile.log("severe", e.getMessage(), e);
                    }
                }
            }
        } else {
            if (number < option.getNumber_click()) {
                if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty())
                    deleteOption(btnSupplement, option, optionItem, found);
                else {
                    // A full group makes room by dropping its last choice, unless that last choice
                    // is this very item, in which case the click changes nothing. Example: maximum
                    // 2 with A then B chosen; clicking A removes B and raises A to 2 units, while
                    // clicking B leaves both as they are.
                    OptionItemOrder lastOption = lastOption(option.getiD());
                    boolean same_option = false;
                    boolean delete_last_option = false;
                    if (lastOption != null
                            && lastOption.getSupplement() == listChoiceSupplement.get(found).getSupplement()
                            && lastOption.getIdProduct() == listChoiceSupplement.get(found).getIdProduct()
                            && lastOption.getIdCarte() == listChoiceSupplement.get(found).getIdCarte())
                        same_option = true;

                    if (listChoiceSupplement.size() > 0 && option.getHas_options()
                            && option.getMax_options() == sizeOptions(option))
                        delete_last_option = true;

                    if (!same_option && delete_last_option)
                        deleteLastOption(option);

                    if (!(same_option && delete_last_option)) {
                        boolean free = false;
                        // An extra unit is free while the quota allows and the item has a price;
                        // the entry counts it in number_free.
                        int numberFree = listChoiceSupplement.get(found).getNumber_free();

                        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                            ++numberFree;
                            listChoiceSupplement.get(found).setNumber_free(numberFree);
                            decrementOptionFree(option);
                            free = true;
                        }

                        ++number;
                        listChoiceSupplement.get(found).setNumberOption(number);
                        String name = number + " " + optionItem.getName();
                        if (!popUpSpecial) {
                            if (free)
                                name += "\n" + " Offert";
                            else
                                name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order() * (number - numberFree));
                        }
                        btnSupplement.setText(name);

                        // Example: first unit free, second click paid with numberFree 1 adds (2 -
                        // 1) × price, one unit price, the same as any other paid click.
                        if (!free) {
                            if (number == 2 && listChoiceSupplement.get(found).getPrice() == 0)
                                priceSell += (number - numberFree) * optionItem.getPrice_order();
                            else priceSell += optionItem.getPrice_order();
                            button_close.setText("Ajouter \n   " + printPriceSell());
                        }

                        // The stored price always covers every paid unit: 3 units with 1 free at
                        // 1.50 store 3.00.
                        listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));

                        if (groupe_option && listChoiceSupplement.size() > 0
                                && option.getHas_options()
                                && option.getMax_options() == sizeOptions(option)) {
                            try {
                                nextOption();
                            } catch (BasicException e) {
                                LogToFile.log("severe", e.getMessage(), e);
                            }
                        }
                    }
                }
            } else {
                deleteOption(btnSupplement, option, optionItem, found);
            }
        }
    }


    /**
     * Force-free variant for a dish or sub-product item, keyed by dish group, product and copy
     * index. A new entry is added only when the dish itself is in listProducts; an existing one is
     * cut back to one unit at price 0 with its paid units refunded.
     */
    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, final ProductInfoExt product, final CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID()
                        && listProducts.get(i).getIdCarte() == id_group_products
                        && listProducts.get(i).getIndex_carte() == index_group_products)
                    foundProduct = i;
            }
            if (foundProduct != -1) {
                listChoiceSupplement.add(new OptionItemOrder(
                        id_group_products, product.getID(),
                        optionItem.getiD(),
                        optionItem.getName(),
                        product.getName(),
                        name_group_products,
                        1,
                        option.getIsBold(),
                        0d,
                        index_group_products,
                        1,
                        option.isSeparate(),
                        weight,
                        false,
                        option.isDisplay_free(),
                        option.getiD(),
                        true,
                        option.getPrinter(),
                        option.getShift_option(),
                        option.isDisplay_screen_sorti(),
                        getColor(optionItem, option),
                        optionItem,
                        option.isNo_printable(),
                        option.getName()
                ));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                button_close.setText("Ajouter \n  " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell"))
                    btnSupplement.getStyleClass().remove("option_cell");
                if (btnSupplement.getStyleClass().contains(bg_cell))
                    btnSupplement.getStyleClass().remove(bg_cell);
                if (btnSupplement.getStyleClass().contains("option_cell_base"))
                    btnSupplement.getStyleClass().remove("option_cell_base");

                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            // Same refund rule as chooseFreeOption.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0)
                    priceSell -= optionItem.getPrice_order();
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }

            listChoiceSupplement.get(found).setPrice(0d);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        String name = " " + "1" + " " + optionItem.getName() + "\n" + " Offert";

        btnSupplement.setText(name);
        force_free = false;
    }


    /**
     * Normal click on a dish or sub-product item: the same add, increment and remove cycle as
     * simpleClickOption, keyed by dish group, product and copy index, but without a group maximum
     * and without moving to another group. A dish absent from listProducts receives no options.
     */
    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {

        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        // The dish must be selected for its copy before any of its options can be added or raised.
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products)
                foundProduct = i;
        }

        if (found == -1) {
            if (foundProduct != -1) {
                boolean free = false;

                if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                    listChoiceSupplement.add(new OptionItemOrder(
                            id_group_products, product.getID(),
                            optionItem.getiD(),
                            optionItem.getName(),
                            name_group_products,
                            product.getName(),
                            1,
                            option.getIsBold(),
                            0d,
                            index_group_products,
                            1,
                            option.isSeparate(),
                            weight,
                            false,
                            option.isDisplay_free(),
                            option.getiD(),
                            false,
                            option.getPrinter(),
                            option.getShift_option(),
                            option.isDisplay_screen_sorti(),
                            getColor(optionItem, option),
                            optionItem,
                            option.isNo_printable(),
                            option.getName()
                    ));
                    decrementOptionFree(option);
                    free = true;
                } else {
                    listChoiceSupplement.add(new OptionItemOrder(
                            id_group_products,
                            product.getID(),
                            optionItem.getiD(),
                            optionItem.getName(),
                            name_group_products,
                            product.getName(),
                            1,
                            option.getIsBold(),
                            optionItem.getPrice_order(),
                            index_group_products,
                            0,
                            option.isSeparate(),
                            weight,
                            false,
                            option.isDisplay_free(),
                            option.getiD(),
                            false,
                            option.getPrinter(),
                            option.getShift_option(),
                            option.isDisplay_screen_sorti(),
                            getColor(optionItem, option),
                            optionItem,
                            option.isNo_printable(),
                            option.getName()
                    ));
                }

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                String name = " " + "1" + " " + optionItem.getName();

                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    priceSell += optionItem.getPrice_order();
                } else
                    name += "\n" + " Offert";

                btnSupplement.setText(name);
                button_close.setText("Ajouter \n   " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell"))
                    btnSupplement.getStyleClass().remove("option_cell");
                if (btnSupplement.getStyleClass().contains(bg_cell))
                    btnSupplement.getStyleClass().remove(bg_cell);
                if (btnSupplement.getStyleClass().contains("option_cell_base"))
                    btnSupplement.getStyleClass().remove("option_cell_base");

                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            // Below number_click another unit is added; at the limit the next click removes the
            // choice.
            if (number < option.getNumber_click()) {
                if (foundProduct != -1) {
                    boolean free = false;
                    int numberFree = listChoiceSupplement.get(found).getNumber_free();

                    if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                        ++numberFree;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);
                        decrementOptionFree(option);
                        free = true;
                    }

                    ++number;
                    listChoiceSupplement.get(found).setNumberOption(number);
                    String name = number + " " + optionItem.getName();

                    if (!free)
                        name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    else
                        name += "\n" + " Offert";

                    btnSupplement.setText(name);

                    if (!free) {
                        // When the first unit had a stored price of 0, this adds every paid unit,
                        // leaving out the free ones. In every other case one unit price is added.
                        if (number == 2) {
                            if (listChoiceSupplement.get(found).getPrice() == 0)
                                priceSell += (number - numberFree) * optionItem.getPrice_order();
                            else
                                priceSell += optionItem.getPrice_order();
                        } else priceSell += optionItem.getPrice_order();
                    }

                    button_close.setText("Ajouter \n   " + printPriceSell());
                    listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));
                }
            } else {
                // Removal: restores the unselected look, refunds the stored price, returns the
                // free units to the quota and redistributes them to other paid choices of this
                // dish.
                btnSupplement.getStyleClass().remove("option_cell_selectionned");

                if (optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black"))
                        btnSupplement.setStyle("-fx-background-color: #000000;");
                    else btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    btnSupplement.getStyleClass().add("option_cell");
                }

                priceSell -= listChoiceSupplement.get(found).getPrice();

                if (listChoiceSupplement.get(found).getNumber_free() > 0) {
                    int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
                    incrementOptionFree(option, number_free_to_recuperate);
                    // A forced-free unit never came from the quota, so one unit is taken back
                    // after the return.
                    if (listChoiceSupplement.get(found).isForce_free())
                        decrementOptionFree(option);
                    listChoiceSupplement.remove(found);
                    calculFreeAfterDeleteOptionPlat(product, group_products, option);
                } else
                    listChoiceSupplement.remove(found);

                button_close.setText("Ajouter \n   " + printPriceSell());
                String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                btnSupplement.setText(name);
            }
        }
    }


    /**
     * Redistributes free units among main-product choices, which carry -1 for product, dish group
     * and copy index.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        calculFreeAfterDelete(option, -1, -1, -1, option.isFree_able());
    }


    /**
     * Same for a dish's choices; the copy index comes from the dish group, or -1 without one.
     */
    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo group_products, SupplementProduct option) throws BasicException {
        final int id_group_products = group_products != null ? group_products.getId() : -1;
        final int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        calculFreeAfterDelete(option, item.getID(), id_group_products, index_group_products, option.isFree_able());
    }


    /**
     * Tells whether a choice's group grants free units: read from the database for a dish product
     * and from options for the main product (-1); false when the group is not found.
     */
    private boolean isFree(OptionItemOrder supplement, int id_product) throws BasicException {
        List<SupplementProduct> optionsProduct;
        if (id_product != -1) {
            optionsProduct = dlItems.getSupplementsByProduct(id_product, false, true);
        } else {
            optionsProduct = options;
        }
        for (SupplementProduct option : optionsProduct) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }


    /**
     * Arms force-free mode; the next option click consumes it.
     */
    public void forceFree() {
        this.force_free = true;

    }


    /**
     * Turns "r,g,b" into "#rrggbb". Example: "0,128,255" gives hex "80ff", padded to "0080ff",
     * returned as "#0080ff". Fewer than three parts, non-numbers or values outside 0 to 255 throw.
     */
    public String getColor(String color_option) {
        String[] tabColor = color_option.split(",");
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                Integer.parseInt(tabColor[2]));
        // The mask drops the alpha byte that getRGB places on top.
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;
        return hex;
    }


    /**
     * Moves the flat-layout cursor one cell. In the top part it goes down to row maxLigne - 1,
     * then to the top of the next column. In the special layout the last column leads into the
     * lower part at row maxLigne, column 0. Example: 12 lines, 9 columns and maxLigne 7 give 63
     * top cells and 45 lower ones.
     */
    private void nextStep_GridOption() {
        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else {
                // on change de colonne
                if (column < numberColumns[index] - 1) {
                    row = 0;
                    column++;
                } else if (popUpSpecial) { // on passe a la seconde partie
                    row++;
                    column = 0;
                    firstPart = false;
                }
            }
        } else {
            // The normal layout has no lower part; callers change page before the cursor would
            // move from the last cell.
            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else {
                    if (column < numberColumns[index] - 1) {
                        row = maxLigne[index];
                        column++;
                    }
                }
            }
        }
    }


    /**
     * Writes the current choices into lineTmp and stores it at indexLine of the caller's line
     * list; the lists are shared with the line, not copied.
     */
    public void prepareLines() {
        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        lineTmp.setType_discount(typeDiscount);

        listLinesTmp.set(indexLine, lineTmp);
    }


    /**
     * Ticket total over all lines, the edited one included once prepareLines has run, with the
     * order discount applied.
     */
    public double getTotal() {
        return TicketInfo.computeTotal(listLinesTmp, typeDiscountOrder, discountOrder);
    }


    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }


    /**
     * Only a "window" display gets updates; each one rewrites the line and sends the whole line
     * list with the total.
     */
    private void displayScreen() {
        if (typeDisplay != null && "window".equals(typeDisplay)) {
            prepareLines();
            AppLocal.displayDualScreen.sendOrder(null, listLinesTmp, printTotal(), type_order);

        }
    }


    /**
     * Rebuilds the right column. The retail licence shows close, discount and comment, quantity
     * and add. Otherwise it shows close, next and previous, weight, discount and comment,
     * quantity, the serve-later and line-type row except for "En Livraison" orders, and add.
     */
    private void loadRightPane() {

        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);

        pane_right.getChildren().clear();
        int row = 0;
        if (AppLocal.licence.equals("venteDetail")) {
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            pane_right.add(button_close, 0, row++);
        } else {
            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText(AppLocal.text_later);
            // The line-type button names the other type: "EMPORTER" on an eat-in order, "Sur
            // Place" otherwise.
            if (type_order.equals("Sur Place")) {
                btn_type_line.setText("EMPORTER");
            } else {
                btn_type_line.setText("Sur Place");
            }

            pane_discout_comment.getChildren().clear();

            // Without discount permission the comment button takes the full width.
            if (has_discount_permission) {
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * 0.5);
                pane_discout_comment.add(btn_comment, 1, 0);
            } else {
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }

            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_next_prev, 0, row++);
            pane_right.add(pane_weight, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            if (type_order.equals("En Livraison")) {
                pane_right.add(button_close, 0, row);
            } else {
                pane_right.add(pane_tard, 0, row++);
                pane_right.add(button_close, 0, row++);
            }
        }
    }


    /**
     * Arms the light marker for the next option chosen; the heavy button is cleared since only one
     * marker applies.
     */
    public void makeLightWeight() {
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }


    /**
     * Arms the heavy marker for the next option chosen and clears the light button.
     */
    public void makeHeavyWeight() {
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);

    }


    /**
     * Swaps the idle class for the active one without adding it twice.
     */
    private void selectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().add("bg-f56123");
        }
    }


    /**
     * Swaps the active class back for the idle one.
     */
    private void deselectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().remove("bg-f56123");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }


    /**
     * Free units left for one dish copy: the product's option_free minus free units already held
     * by its choices, a forced-free unit not counting. Example: option_free 2 and one forced-free
     * choice with 1 free unit leave 2.
     */
    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product) {
        int numberOptionFree = product.getOption_free();

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {

            if (optionItemOrder.getIdProduct() == product.getID() && optionItemOrder.getIdCarte() == famille.getId()
                    && optionItemOrder.getIndex_carte() == famille.getIndex_carte()) {
                numberOptionFree -= optionItemOrder.getNumber_free();
                if (optionItemOrder.isForce_free()) {
                    numberOptionFree++;
                }
            }
        }
        return numberOptionFree;
    }


    /**
     * Toggles between "now" and "later"; a null value becomes "later".
     */
    public void changeTime() {
        if (time_served != null && !time_served.equals("now")) {

            time_served = "now";

            deselectBtnTard(btn_later);

        } else {
            time_served = "later";

            selectBtnTard(btn_later);

        }
    }


    /**
     * Toggles the line between the ticket's type and its opposite: "A Emporter" on an eat-in
     * ticket, "Sur Place" otherwise. The base price is then repriced and the add button
     * relabelled.
     */
    public void changeType() {
        if (type_line == null || type_line.equals(type_order)) {

            if (type_order.equals("Sur Place")) {
                type_line = "A Emporter";
            } else {

                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);

        } else {
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());
    }


    private void selectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().add("bg-f5ab35");
        }
    }


    private void deselectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }


    /**
     * Replaces only the base price inside priceSell, keeping option and dish prices. Example:
     * priceSell 14.00 with 2.00 of options has base 12.00; a take-away price of 11.00 gives 13.00.
     * Products with one size and one price are left as they are.
     */
    private void changePrice() {
        if (product.isMany_size() || product.isDifferent_price()) {
            // change price
            priceSell = priceSell - getOldPrice() + getPriceProduct();

        }
    }


    /**
     * Base price for the line's size and type. With sizes, the last size whose name matches is
     * used. Eat-in and take-away prices apply when the product has different prices; any other
     * type_line, or no matching size, gives 0.
     */
    private double getPriceProduct() {
        double priceProduct = 0;
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for (ProductSizeInfo size : listSizes) {
                if (name_sizeProduct.equals(size.getName())) {
                    sizeTmp = size;
                }
            }
            if (product.isDifferent_price()) {

                if (sizeTmp != null) {
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();

                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();

                            break;
                    }
                }

            } else {
                if (sizeTmp != null) {

                    priceProduct = sizeTmp.getPrice();

                }
            }
        } else if (product.isDifferent_price()) {
            switch (type_line) {
                case "Sur Place":
                    priceProduct = product.getPrice_sp();

                    break;
                case "A Emporter":
                    priceProduct = product.getPrice_emp();

                    break;
            }
        }

        return priceProduct;

    }


    /**
     * Base price now inside priceSell: priceSell minus every option's stored price and each dish's
     * count times its price.
     */
    private double getOldPrice() {
        double priceProduct = 0;

        for (OptionItemOrder supplement : listChoiceSupplement) {

            priceProduct += supplement.getPrice();

        }

        for (ProductTicket item : listProducts) {
            priceProduct += item.getNumberProduct() * item.getPriceProduct();

        }

        return priceSell - priceProduct;
    }


    /**
     * Opens the group at a position in grouped mode. Only ingredient and option entries load; a
     * sub-product position, or a position with no button, just clears the area and the title.
     */
    private void loadFirstGroupeOption(int indexGroupeOption) {
        try {
            paneParentOption.getChildren().clear();
            titleGridOption.setText("");

            if (listButtonGOptions.get(indexGroupeOption) != null) {
                Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
                String type = (String) btnGroupeOption.getProperties().get("type");

                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);

                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);

                            break;
                    }

                }

            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Shows the next strip page and opens the first group recorded for it.
     */
    private void nextPageGroupeOption() {
        if (indexG < pagesGOptions - 1) {
            indexG++;

            if (listGroupeOptionByPage.containsKey(indexG)) {
                int indexResult = listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);

            }

            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }


    /**
     * Shows the previous strip page and opens its first group.
     */
    private void previousPageGroupeOption() {

        if (indexG > 0) {
            indexG--;
            int indexResult = listGroupeOptionByPage.get(indexG);

            loadFirstGroupeOption(indexResult);

            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);

        }

    }


    /**
     * Units chosen in a group: sums the unit counts of top-level choices whose supplement is one
     * of the group's items, read from the database. A query error is logged and the count reached
     * so far is returned.
     */
    private int sizeOptions(SupplementProduct Goption) {
        int size = 0;
        try {

            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(Goption.getiD(), true, true);

            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : optionsItem) {
                        if (optionItem.getSupplement() == supplement.getiD()) {
                            size += optionItem.getNumberOption();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return size;
    }


    /**
     * Opens the group at the next position. When that position starts a strip page, the strip
     * switches to that page too; past the last position only the index changes.
     */
    private void nextOption() throws BasicException {
        indexGroupeOption += 1;
        if (listPageByGroupeOption.containsKey(indexGroupeOption)) {
            indexG = listPageByGroupeOption.get(indexGroupeOption);

            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();

            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        } else {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            if (btnGroupeOption != null) {
                String type = (String) btnGroupeOption.getProperties().get("type");

                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);

                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);

                            break;
                    }

                }

            }

        }

    }


    // cette fonction retourne la derniere option selectionnee par
    // l'utilisateur dans le groupe d'options
    private OptionItemOrder lastOption(int group_option) {

        // Walks the list in insertion order, so the latest top-level choice of the group wins;
        // null when the group has none.
        OptionItemOrder mOptionItem = null;

        for (OptionItemOrder optionItem : listChoiceSupplement) {

            if (optionItem.getParent_supplement_id() == 0 && optionItem.getId_groupe_option() == group_option) {
                mOptionItem = optionItem;
            }
        }

        return mOptionItem;
    }


    /**
     * Frees one unit of the group's last choice. With several units, an all-free choice gives one
     * free unit back to the quota and redistributes it, otherwise one paid unit is refunded. A
     * single unit is removed: its button restyled, its price refunded, its free units returned and
     * its sub-options deleted.
     */
    private void deleteLastOption(SupplementProduct Goption) throws BasicException {

        // on recupere la derniere option selectionner
        OptionItemOrder itemToDelete = lastOption(Goption.getiD());
        if (itemToDelete != null) {
            // On recupere l'item

            SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), Goption);

            if (itemToDelete.getNumberOption() > 1) {
                // Example: 2 units both free become 1 unit with 1 free, and the returned quota
                // unit goes to other paid choices, not to this one, which has no paid units.
                if (itemToDelete.getNumber_free() == itemToDelete.getNumberOption()) {
                    // on incremente le nombre d'option gratuite du grupe d'option
                    incrementOptionFree(Goption, 1);
                    // on decremente si options forcer
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(Goption);
                    }

                    calculFreeAfterDelete(Goption);
                    // on remmet à jour l'option selectionné
                    itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                } else {
                    // One paid unit goes: the button shows the plain name and price, and the
                    // stored price covers the paid units left.
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);

                    // on met à jour le bouton option
                    if (optionItem != null) {
                        String name = optionItem.getName();
                        if (!popUpSpecial) {
                            name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        }

                        buttonOptions.get(itemToDelete.getSupplement()).setText(name);

                        // on retire le prix
                        priceSell -= optionItem.getPrice_order();
                        itemToDelete
                                .setPrice(optionItem.getPrice_order() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));

                    }

                }

            } else {

                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");

                if (optionItem != null && optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());

                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else if (Goption.getColor() != null) {

                    String color_hex = getColor(Goption.getColor());

                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");

                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                    } else {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                    }

                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
                }
                if (optionItem != null) {
                    String name = optionItem.getName();
                    if (!popUpSpecial) {
                        name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    }

                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                }

                // on retire le button si j'ai selectionner
                buttonOptions.remove(itemToDelete.getSupplement());
                // Refunds whatever the removed entry had stored, 0 for a free unit.
                priceSell -= itemToDelete.getPrice();
                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(Goption, itemToDelete.getNumber_free());
                    // on decremente si options forcer
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(Goption);
                    }

                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(Goption);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }

                // on supprime les sous options
                if (optionItem != null) {
                    deleteSubOptions(optionItem);
                }

            }

        }

    }


    /**
     * Linear search of the group's loaded items; null when absent.
     */
    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct Goption) {
        for (SupplementItemInfo item : Goption.getItems()) {
            if (item.getiD() == idSupplement) {
                return item;
            }
        }
        return null;
    }


    /**
     * Selects a dish for its copy with one unit at its sell price, then shows its options below
     * the strip, also for a dish already selected.
     */
    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat,
            CarteOrderInfo group_products) {

        int id_group_products = group_products != null ? group_products.getId() : -1;

        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {

            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }

        }
        if (foundProduct == -1) {

            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);

            btnItem.getStyleClass().add("option_cell_selectionned");

            listProducts.add(new ProductTicket(id_group_products, name_group_products, itemPlat.getID(),
                    itemPlat.getName(), 1, itemPlat.getPriceSell(), itemPlat.getPrinterID(), index_group_products, itemPlat.getPrinterLabel()));

            String name = "";

            if (itemPlat.getPriceSell() > 0) {

                name += " 1 " + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += " 1 " + itemPlat.getName();
            }
            btnItem.setText(name);

            // on ajoute le prix
            priceSell += itemPlat.getPriceSell();

            button_close.setText("Ajouter \n   " + printPriceSell());

            printName();
        }

        // on charge les options sub
        try {
            // Always reloads the options of the clicked dish, so the lower area follows the last
            // dish clicked.
            loadOption(paneParentOption_Product, itemPlat, group_products);
        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }


    /** Handler for option buttons; applies either a free or a paid choice. */
    private EventHandler mEventHandlerchooseOption = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {

            // Every item button in grouped mode is a ButtonBoxOption carrying its group and item.
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();

            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null && mButtonSource.getOptionItem() != null) {

                try {
                    // Same force-free rule as the flat grid handlers.
                    if (force_free) {
                        if (mButtonSource.getmSupplementProduct().isFree_able() && mButtonSource.getOptionItem().getPrice_order() > 0 && mButtonSource.getmSupplementProduct().getOption_free() > mButtonSource.getmSupplementProduct().getOption_free_tmp()) {
                            simpleClickOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());

                            force_free = false;
                        } else {
                            chooseFreeOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());
                        }

                    } else {
                        simpleClickOption(mButtonSource, mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct());
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                printName();
            }
        }
    }
;


    /** Alternate handler for options declared inside nested sub supplements. */
    private EventHandler mEventHandlerchooseSubOption = new EventHandler<ActionEvent>() {

        @Override
        public void handle(ActionEvent event) {

            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();

            // Sub-option buttons carry their parent item; without one the click is ignored.
            if (mButtonSource != null && mButtonSource.getParentOption() != null && mButtonSource.getOptionItem() != null) {

                try {
                    chooseSubOption(mButtonSource.getGroupSubSupplementInfo(), mButtonSource, mButtonSource.getParentOption(), mButtonSource.getOptionItem());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                printName();
            }
        }
    }
;


    /**
     * Removes a selected dish with its removed ingredients and options, refunding the dish and
     * each option's stored price, then redraws its now empty option grid.
     */
    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, final CarteOrderInfo group_products) {
        int foundProduct = -1;
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }
        }

        if (foundProduct != -1) {
            listProducts.remove(foundProduct);

            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);

            priceSell -= itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());

            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += itemPlat.getName();
            }
            btnItem.setText(name);

            //Remove options by product (id_carte + id_product + index_carte)
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();

            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;

            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == id_group_products && ingredient.getIdProduct() == itemPlat.getID() && ingredient.getIndex_carte() == index_group_products) {
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }

            for (OptionItemOrder supplement : listChoiceSupplement) {

                if (supplement.getIdCarte() == id_group_products && supplement.getIdProduct() == itemPlat.getID() && supplement.getIndex_carte() == index_group_products) {

                    // The stored price already covers every paid unit, so it is taken off once
                    // before the entry is dropped.
                    priceSell -= supplement.getPrice();
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }

            if (delete) {

                button_close.setText("Ajouter \n   " + printPriceSell());

                // Results are copied back into the same list objects so the caller's references
                // stay valid.
                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);

                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);

                try {
                    loadOption(paneParentOption_Product, itemPlat, group_products);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            printName();
        }
    }


    /**
     * Stores the popup's stage; the other overloads below do the same and ignore their extra
     * arguments.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }


    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }


    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;

    }


    /**
     * Colour for a new choice entry: the item's, else the group's, else null.
     */
    public String getColor(SupplementItemInfo optionItem, SupplementProduct option) {
        String name;
        if (optionItem != null && optionItem.getColor() != null) {
            name = getColor(optionItem.getColor());
        } else {
            if (option.getColor() != null) {
                name = getColor(option.getColor());
            } else {
                name = null;
            }
        }
        return name;
    }


    /**
     * Hands available free units to paid choices after some were returned, walking choices in list
     * order and stopping once the quota is empty. With the shared pool a choice qualifies when its
     * group grants free units, or when it is in this group with matching product, dish group and
     * copy; otherwise only the latter. Each takes the smaller of the units left and its paid
     * units.
     */
    private void calculFreeAfterDelete(SupplementProduct option, final int id_product, final int id_carte, final int index_carte, boolean isFree) throws BasicException {

        // spread the remaining free options over the chosen ones
        if (isOptionFreeable(option)) {

            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (isOptionFreeable(option)) {

                    boolean option_free = false;
                    if (options_free_grouped) {
                        if ((isFree(supplement, id_product) || supplement.getId_groupe_option() == option.getiD() && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product && supplement.getIndex_carte() == index_carte) && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                            option_free = true;
                        }
                    } else {
                        if (supplement.getId_groupe_option() == option.getiD() && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product && supplement.getIndex_carte() == index_carte && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
                            option_free = true;
                        }

                    }

                    if (option_free) {

                        if (supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {

                            // Example: a group quota of 3 with 1 used leaves 2; a choice with 3
                            // paid units takes 2 and keeps 1 paid.
                            int free_possible = options_free_grouped ? optionFreeGrouped : (option.getOption_free() - option.getOption_free_tmp());
                            int free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                            double old_price = supplement.getPrice();
                            // Unit price is taken as the current price divided by the paid units.
                            // Example: price 8.0 for 4 paid units gives price_option 2.0.
                            double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());

                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            // The new price is price_option times the units still paid after this
                            // grant. With the 8.0 / 4 example and 3 more free, 1 unit stays paid
                            // and the price becomes 2.0.
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());

                            supplement.setPrice(price);

                            // The choice's button, when registered, shows the new price or
                            // "Offert".
                            Button btnOption = buttonOptions.get(supplement.getSupplement());
                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " " + supplement.getNameSupplement().toUpperCase();
                                if (!popUpSpecial) {
                                    if (supplement.getPrice() == 0.0) {
                                        name_option += "\n Offert";
                                    } else {
                                        name_option += "\n" + Formats.CURRENCY.formatValue(supplement.getPrice());
                                    }
                                }

                                btnOption.setText(name_option);
                            }
                            // priceSell swaps the old stored price for the new one.
                            priceSell -= old_price;
                            priceSell += price;

                            button_close.setText("Ajouter \n   " + printPriceSell());
                            decrementOptionFree(option, free);

                        }
                    }
                } else {
                    break;
                }
            }
        }
    }


    /**
     * Short codes mapped to the full order-type labels.
     */
    private void initTypesOrder() {
        types_order.put("sp", "Sur Place");
        types_order.put("emp", "A Emporter");
        types_order.put("lv", "En Livraison");
        types_order.put("uber", "Uber Eats");
        types_order.put("delivero", "Delivero");
    }


    /**
     * Per-group mode: free while fewer free units were used than the group grants. Shared mode:
     * the group must grant free units and the pool must be positive.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }


    private void decrementOptionFree(SupplementProduct groupOption) {

        decrementOptionFree(groupOption, 1);

    }


    /**
     * Returns free units: the pool grows, or the group's used count shrinks.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped += number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }


    /**
     * Uses free units: the pool shrinks, or the group's used count grows.
     */
    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped -= number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }

    }


    /**
     * First top-level main-product entry for the item; both -1 and 0 mean no dish group and no
     * product.
     */
    private OptionItemOrder existOption(SupplementItemInfo optionItem) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0) && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0) && optionItemOrder.getSupplement() == optionItem.getiD() && optionItemOrder.getParent_supplement_id() == 0) {
                return optionItemOrder;
            }
        }

        return null;
    }


    /**
     * Same lookup for a sub-option under a given parent item.
     */
    private OptionItemOrder existSubOption(SupplementItemInfo optionItem, int parent_supplement_id) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0) && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0) && optionItemOrder.getSupplement() == optionItem.getiD() && optionItemOrder.getParent_supplement_id() != 0 && optionItemOrder.getParent_supplement_id() == parent_supplement_id) {
                return optionItemOrder;
            }
        }

        return null;
    }


    /**
     * Restores the unselected look: the item's colour, else the given group colour, else black or
     * white by theme; the text shows the name and order price.
     */
    private void deselectOption(String color_option, SupplementItemInfo optionItem, Button btnSupplement) {
        String name = "";
        if (btnSupplement.getStyleClass().contains("option_cell_selectionned")) {
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
        }

        String color_hex = optionItem.getColor() != null ? getColor(optionItem.getColor()) : (color_option != null ? getColor(color_option) : null);
        if (color_hex != null) {
            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
            if (!btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().add("option_cell_base");
            }
        } else {
            if (AppLocal.bg_options.equals("black")) {
                btnSupplement.setStyle("-fx-background-color: #000000;");
            } else {
                btnSupplement.setStyle("-fx-background-color: #ffffff;");
            }
            if (!btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().add("option_cell");
            }
        }
        name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());

        btnSupplement.setText(name);
    }


    /**
     * Shows an entry as selected and registers its button. The text is the unit count above 1,
     * then the name with either the stored price, or "Offert" for a priced item stored at 0.
     */
    private void selectOption(SupplementItemInfo optionItem, Button btnSupplement, OptionItemOrder optionOrder) {
        int number = optionOrder.getNumberOption();
        double price = optionOrder.getPrice();
        String name;
        if (btnSupplement.getStyleClass().contains("option_cell")) {
            btnSupplement.getStyleClass().remove("option_cell");
        }
        if (btnSupplement.getStyleClass().contains("option_cell_base")) {
            btnSupplement.getStyleClass().remove("option_cell_base");
        }
        if (btnSupplement.getStyleClass().contains(bg_cell)) {
            btnSupplement.getStyleClass().remove(bg_cell);
        }
        btnSupplement.setStyle("-fx-background-color: #f56123;");
        btnSupplement.getStyleClass().add("option_cell_selectionned");
        name = "";
        btnSupplement.getStyleClass().add(text_cell);
        buttonOptions.put(optionItem.getiD(), btnSupplement);
        if (number > 1) {
            name += number + " ";
        }
        if (optionItem.getPrice_order() > 0) {
            if (price > 0) {
                name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
            } else {
                name += optionItem.getName() + "\n Offert";
            }
        } else {
            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
        }
        btnSupplement.setText(name);
    }


    /**
     * Pages a list of buttons into 30-cell grids inside paneParent, going down each column of 5
     * rows across 6 columns; setSizesNode must have set the grid size first. More than 30 buttons
     * add previous and next buttons to the footer.
     */
    private void showItems(GridPane paneParent, List<Button> buttonsOptions) {

        pane_switch_options.getChildren().clear();

        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);

        // Example: 31 buttons make ceil(31 / 30) = 2 pages.
        numberPageItemOption = (int) Math.ceil(((double) buttonsOptions.size()) / 30);
        final GridPane paneOptionItems[] = new GridPane[numberPageItemOption];

        for (int i = 0; i < numberPageItemOption; i++) {
            paneOptionItems[i] = new GridPane();
            paneOptionItems[i].setHgap(5);
            paneOptionItems[i].setVgap(5);
        }

        column = 0;
        row = 0;
        indexItemOption = 0;
        firstPart = true;
        for (Button btnSupplement : buttonsOptions) {

            if ((row == (numberRowItemOption - 1)) && (column == (numberColumnItemOption - 1))) {
                btnSupplement.setPrefHeight(heightButtonItemOption);
                btnSupplement.setPrefWidth(widthButtonItemOption);
                paneOptionItems[indexItemOption].add(btnSupplement, column, row);

                indexItemOption++;
                column = 0;
                row = 0;
                firstPart = true;
            } else {

                btnSupplement.setPrefHeight(heightButtonItemOption);
                btnSupplement.setPrefWidth(widthButtonItemOption);
                paneOptionItems[indexItemOption].add(btnSupplement, column, row);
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

        // Pads the last page with empty cells up to its final cell.
        if (indexItemOption < numberPageItemOption) {

            while (numberRowItemOption >= row + 1 && numberColumnItemOption >= column + 1) {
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
                    } else {
                        break;
                    }
                }

            }
        }

        pagesOptions = 0;
        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);

        if (buttonsOptions.size() > 30) {
            final int incrmentCompteur = 1;

            Button nextFamille = new Button();
            Button previuosFamille = new Button();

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
                        pagesOptions += incrmentCompteur;
                        paneParentOptions.getChildren().clear();
                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                    }
                }
            });

            previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (pagesOptions > 0) {
                        pagesOptions -= incrmentCompteur;
                        paneParentOptions.getChildren().clear();
                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                    }
                }
            });

            pane_switch_options.add(previuosFamille, 0, 0);
            pane_switch_options.add(nextFamille, 1, 0);

        }

        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }


    /**
     * Shows the sub-supplements of a chosen item across all its sub-groups and replaces the right
     * column with btn_sub_option. Each sub-group's used free count is reset to 0 when the screen
     * opens.
     */
    private void loadSubSupplement(SupplementItemInfo optionItem) {

        int sizeTotal = 0;
        for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
            sizeTotal += groupSubSupplementInfo.getSupplements().size();
        }
        if (sizeTotal > 0) {
            if (!groupe_option) {
                // The flat grid has no option pane: the sub supplements take the page's place
                // until validSubOption shows the page again.
                paneParentOption = new GridPane();
                paneParentOption.setPrefHeight(heightOption);
                paneParentOption.setPrefWidth(widthOptions);
                grid_main.getChildren().clear();
                grid_main.add(paneParentOption, 0, 0);
            }
            setSizesNode(paneParentOption.getPrefHeight() * 0.9);
            pane_button_right.getChildren().clear();
            pane_button_right.add(btn_sub_option, 0, 0);
            paneParentOption.getChildren().clear();

            List<Button> buttonsOptions = new ArrayList<>();
            for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
                groupSubSupplementInfo.setOption_free_tmp(0);

                for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {
                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                    }

                    ButtonBoxOption btnSupplement = new ButtonBoxOption(groupSubSupplementInfo, optionItem, supplement, widthButtonItemOption, heightButtonItemOption, image);
                    btnSupplement.setWrapText(true);

                    // A button looks selected when a sub-option entry under this parent item
                    // exists.
                    OptionItemOrder optionOrder = existSubOption(supplement, optionItem.getiD());
                    if (optionOrder == null) {
                        deselectOption(null, supplement, btnSupplement);
                    } else {
                        selectOption(supplement, btnSupplement, optionOrder);
                    }

                    btnSupplement.setOnAction(mEventHandlerchooseSubOption);
                    buttonsOptions.add(btnSupplement);
                }
            }
            showItems(paneParentOption, buttonsOptions);
        }
    }


    /**
     * Toggles a sub-option under its parent item. The item is cloned before its price is set to 0
     * for a free unit, so the shared item keeps its own price.
     */
    private void chooseSubOption(GroupSubSupplementInfo groupSubSupplementInfo, Button button_option,
            SupplementItemInfo parentOption, SupplementItemInfo optionItem){
        OptionItemOrder old_option = existSubOption(optionItem, parentOption.getiD());
        int number_free = 0;
        if(old_option == null){
            SupplementItemInfo option = (SupplementItemInfo) optionItem.clone();
            //l'option payante devient gratuite s'il reste des options gratuites dans le groupe
            if(isOptionFreeable(groupSubSupplementInfo) && optionItem.getPrice_order() > 0){
                option.setPrice_order(0);
                decrementOptionFree(groupSubSupplementInfo,1);
                button_option.getProperties().replace("price", 0.0);
                number_free = 1;
            }
            // Entry with one unit and 0 or 1 free units, linked to its parent through the parent
            // item's id.
            OptionItemOrder optionItemOrder = new OptionItemOrder(-1, -1, null, null, 1, -1, number_free, option,
                    parentOption.getiD(), -1);
            listChoiceSupplement.add(optionItemOrder);
            priceSell = priceSell + option.getPrice_order();
            button_close.setText("Ajouter \n   " + printPriceSell());
            selectOption(optionItem, button_option, optionItemOrder);
        }
        else{
            // Removal returns free units to the sub-group and refunds the stored price.
            if(old_option.getNumber_free() > 0){
                int number_free_to_recuperate = old_option.getNumber_free();
                incrementOptionFree(groupSubSupplementInfo,number_free_to_recuperate);
            }
            deselectOption(null, optionItem, button_option);
            priceSell = priceSell - old_option.getPrice();
            listChoiceSupplement.remove(old_option);
            button_close.setText("Ajouter \n   " + printPriceSell());
        }
    }


    /**
     * Removes each listed sub-option from the live list by parent and supplement id and refunds
     * its price; the list holds clones, so the live list can change while it is walked.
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
     * Clones every entry whose parent is the given item.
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
     * First entry with this supplement under this parent, or null.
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
     * Leaves the sub-supplement screen: restores pane_right, then moves to the next group when the
     * last choice filled its group, otherwise reloads the current flat page that loadSubSupplement
     * replaced, or redraws the current group.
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
        else if(!groupe_option){
            loadOptions(page);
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
     * Removes a top-level choice: restores its button, refunds the stored price, returns its free
     * units less a forced one, redistributes them and deletes its sub-options.
     */
    private void deleteOption(Button btnSupplement, SupplementProduct option, SupplementItemInfo optionItem, int found)
            throws BasicException{
        btnSupplement.getStyleClass().remove("option_cell_selectionned");
        deselectOption(option.getColor(), optionItem, btnSupplement);
        priceSell = priceSell - listChoiceSupplement.get(found).getPrice();
        if(listChoiceSupplement.get(found).getNumber_free() > 0){
            int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
            incrementOptionFree(option,number_free_to_recuperate);
            if(listChoiceSupplement.get(found).isForce_free()){
                decrementOptionFree(option);
            }
            listChoiceSupplement.remove(found);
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
        deleteSubOptions(optionItem);
    }


    /**
     * Builds one button per reduction from ReductionService and preselects the one whose value,
     * label and type match the line's discount.
     */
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


    /**
     * Fills pages of number_line_dicount × number_column_dicount buttons row by row and shows the
     * first. Example: 20 reductions on 4 × 4 pages give 2 pages, the second holding 4.
     */
    private void showReductions(List<Button> items) {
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
        if(number_page_reduction>0) {
            page_reduction = 0;
            pane_reductions.add(list_reductions[page_reduction],0,0);
        }
    }


    /**
     * Toggles the line's discount. A reduction whose value equals the current one clears value,
     * label and type; any other value becomes the only one selected.
     */
    private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxReduction mButtonSource = (ButtonBoxReduction) event.getSource();
            if(mButtonSource != null && mButtonSource.getReduction() != null){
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
                    listButtonReductions.forEach(buttonReduction -> {
                        deselectButtonReduction(buttonReduction);
                    });
                    selectButtonReduction(mButtonSource);
                }
            }
        }
    }
;


    /**
     * Swaps the selected class for the idle one without adding it twice.
     */
    private void deselectButtonReduction(Button button) {
        if(button.getStyleClass().contains("bg_green_4ECDC4"))
            button.getStyleClass().remove("bg_green_4ECDC4");
        if(!button.getStyleClass().contains("bg_blue_5abc9"))
            button.getStyleClass().add("bg_blue_5abc9");
    }


    /**
     * Swaps the idle class for the selected one.
     */
    private void selectButtonReduction(Button button) {
        if(button.getStyleClass().contains("bg_blue_5abc9"))
            button.getStyleClass().remove("bg_blue_5abc9");
        if(!button.getStyleClass().contains("bg_green_4ECDC4"))
            button.getStyleClass().add("bg_green_4ECDC4");
    }


    /**
     * Item grids are 6 columns by 5 rows; cell width divides the option area's width and cell
     * height the given height.
     */
    private void setSizesNode(double height){
        numberColumnItemOption = 6;
        numberRowItemOption = 5;

        widthButtonItemOption = widthOptions/numberColumnItemOption;
        heightButtonItemOption = height/numberRowItemOption;
    }


    /**
     * Marks an ingredient as removed; when the button holds an ImageView under
     * "image_select_ingredient", it shows the selected picture at 80 % of the height and half the
     * width.
     */
    private void selectIngredient(Button btnIngredient){

        btnIngredient.getStyleClass().remove("ingredient_cell");
        btnIngredient.getStyleClass().add("option_cell_selectionned");

        if(btnIngredient.getProperties().get("image_select_ingredient")!=null){
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(image_ingredient_selected);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitHeight(btnIngredient.getPrefHeight() * 0.8);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitWidth(btnIngredient.getPrefWidth() * 0.5);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setPreserveRatio(false);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setSmooth(false);
        }
    }

    /**
     * Unmarks an ingredient and clears that picture.
     */
    private void deselectIngredient(Button btnIngredient){
        btnIngredient.getStyleClass().remove("option_cell_selectionned");
        btnIngredient.getStyleClass().add("ingredient_cell");
        if(btnIngredient.getProperties().get("image_select_ingredient")!=null)
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(null);
    }


    /**
     * Ingredient buttons are ButtonBoxOption instances carrying their ingredient as the option
     * item.
     */
    private EventHandler mEventHandlerchooseIngredient=new EventHandler<ActionEvent>(){

        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null) {
                changeIngredient(mButtonSource, mButtonSource.getOptionItem());
            }
        }
    }
;


    /**
     * Places one group button in the strip, row by row over 4 columns and 2 rows. At the last cell
     * of a page with paging needed, the navigation pair takes that cell and the button opens the
     * next page; without paging the button takes it. A button at cell 0,0 is recorded as its
     * page's first group.
     */
    private void addButtonTopaneOptions(int sizeOptions,int columnGOption,int maxGOption,double heightItem,double widthItem,Button mButton){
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
                    // Column and row were just reset, so this button is always recorded as first
                    // on its new page.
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


    /**
     * Opens the ingredient entry of the strip.
     */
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
    }
;


    /**
     * Shows a sub-product copy's options through loadOption with no dish group, so its choices are
     * keyed by its id and copy index.
     */
    private EventHandler mEventHandlershowSubProductIngredients=new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button btnSubProduct = (Button) event.getSource();
            if(btnSubProduct != null && btnSubProduct.getProperties().get("sub_product") != null){
                try {
                    ProductInfoExt sub_product = (ProductInfoExt) btnSubProduct.getProperties().get("sub_product");

                    for(Button btnsOption:btnsOptions){
                        btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
                    }
                    titleGridOption.setText("");

                    loadOption(paneParentOption,sub_product,null);
                } catch (BasicException ex) {
                    Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
;


    /**
     * Clones each sub-product once per exemplary, numbering copies from 1. Example:
     * number_exemplary 2 gives copies 1 and 2, each with its own choices.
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
     * A sub-group can grant a free unit while fewer were used than it allows.
     */
    private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo){
        return (groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp());
    }


    /**
     * Uses free units of a sub-group.
     */
    private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo,int number_free){
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
    }


    /**
     * Returns free units to a sub-group.
     */
    private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo,int number_free){
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
    }


    /**
     * Marks the product sold out and hidden on every channel, or available on all of them, then
     * synchronises it; clearing it goes through the temporary call and also clears the temporary
     * flags.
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


    /**
     * Returns from the off panel to the last view.
     */
    private void setOn(){
        showOptions();
    }


    /**
     * Replaces the popup with the off panel. A Maitre till shows the back and product panes plus
     * the deactivated notice for a temporary sold-out; other tills show that notice alone, or a
     * "Produit désactivé" label. The right column keeps only the close button, relabelled
     * "Fermer".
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



    /**
     * Both the switch and its inner button get the handler, so a click on either toggles it.
     */
    private void initSwitchButton() {
        mSwitchButton.setOnMouseClicked(mEventHandlerClickSwitch);
        mSwitchButton.getButton().setOnMouseClicked(mEventHandlerClickSwitch);
    }


    // Main sold-out switch: toggles every channel switch together with the product
    private EventHandler mEventHandlerClickSwitch = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // The switch's current state decides the direction; every channel switch follows the
            // main one.
            if (mSwitchButton.isState()) {
                mSwitchButton.setOff();
                if (mSwitchButtonBorne != null)
                    mSwitchButtonBorne.setOff();
                if (mSwitchButtonOnline != null)
                    mSwitchButtonOnline.setOff();
                if (mSwitchButtonUber != null)
                    mSwitchButtonUber.setOff();

                // The view changes before the sold-out state is saved.
                setOff();
                setSoldOut(true);
            } else {
                mSwitchButton.setOn();
                if (mSwitchButtonBorne != null)
                    mSwitchButtonBorne.setOn();
                if (mSwitchButtonOnline != null)
                    mSwitchButtonOnline.setOn();
                if (mSwitchButtonUber != null)
                    mSwitchButtonUber.setOn();

                setOn();
                setSoldOut(false);
            }
        }
    }
;


    /**
     * Builds the stock controls for a Maitre till: the main switch, one switch per channel enabled
     * by the application flags, and the two slots for the stock button. Switches are built with
     * sizes 70 and 35 and start from the product's stored state.
     */
    private void addPanesSwitch() {
        double width_switch = 70;

        mSwitchButton = new SwitchButton(width_switch, width_switch * 0.5);
        initSwitchButton();
        pane_switch_product.add(mSwitchButton, 0, 0);


        mSwitchButtonBorne = new SwitchButton(width_switch, width_switch * 0.5);
        mSwitchButtonBorne.setOnMouseClicked(mEventHandlerClickSwitchBorne);
        mSwitchButtonBorne.getButton().setOnMouseClicked(mEventHandlerClickSwitchBorne);
        checkHiddenBorne();
        pane_switch_product_borne.add(mSwitchButtonBorne, 0, 0);

        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER  ) {
            mSwitchButtonOnline = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonOnline.setOnMouseClicked(mEventHandlerClickSwitchOnline);
            mSwitchButtonOnline.getButton().setOnMouseClicked(mEventHandlerClickSwitchOnline);
            checkHiddenOnline();
            pane_switch_product_online.add(mSwitchButtonOnline, 0, 0);
        }
        
        if (AppLocal.MODULE_UBER_EATS) {
            mSwitchButtonUber = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonUber.setOnMouseClicked(mEventHandlerClickSwitchUberEats);
            mSwitchButtonUber.getButton().setOnMouseClicked(mEventHandlerClickSwitchUberEats);
            checkHiddenUberEats();
            pane_switch_product_ubereat.add(mSwitchButtonUber, 0, 0);
        }
        

        // Slots are a quarter of the option area's height and a sixth of its width; initializer
        // computes those sizes before calling this.
        paneSwitchSoldOut_1 = new GridPane();
        paneSwitchSoldOut_1.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_1.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_1.setAlignment(Pos.CENTER);
        
        paneSwitchSoldOut_2 = new GridPane();
        paneSwitchSoldOut_2.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_2.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_2.setAlignment(Pos.CENTER);

        // Opens the stock view; it is moved between the two slots as views change.
        button_stock_produt = new Button("GESTION \n DE STOCK");
        button_stock_produt.setWrapText(true);
        button_stock_produt.setTextAlignment(TextAlignment.CENTER);
        button_stock_produt.setAlignment(Pos.CENTER);
        button_stock_produt.setOnAction(mEventHandlerClickSwitchProduct);
        button_stock_produt.getStyleClass().add(text_cell);
        button_stock_produt.getStyleClass().add("bg-20d84f");
        button_stock_produt.setPrefHeight(paneSwitchSoldOut_1.getPrefHeight() * 0.5);
        button_stock_produt.setPrefWidth(paneSwitchSoldOut_1.getPrefWidth() * 0.8);

        label_product_sold_out.getStyleClass().add(text_cell);
        label_on_off_borne.getStyleClass().add(text_cell);
        label_on_off_online.getStyleClass().add(text_cell);
        label_on_off_ubereat.getStyleClass().add(text_cell);

        label_product_deactive.getStyleClass().add(text_cell);

        label_product_sold_out.setText(product.getName());


        button_back.setGraphic(new ImageView(image_go_back));
        label_product_deactive.setTextAlignment(TextAlignment.CENTER);
    }


    /**
     * Toggles the online channel and saves the new state.
     */
    private EventHandler mEventHandlerClickSwitchOnline = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonOnline.isState()) {
                mSwitchButtonOnline.setOff();
                setHiddenOnline(true);
            } else {
                mSwitchButtonOnline.setOn();
                setHiddenOnline(false);
            }
        }
    }
;


    /**
     * Toggles the kiosk channel and saves the new state.
     */
    private EventHandler mEventHandlerClickSwitchBorne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonBorne.isState()) {
                mSwitchButtonBorne.setOff();
                setHiddenBorne(true);
            } else {
                mSwitchButtonBorne.setOn();
                setHiddenBorne(false);
            }
        }
    }
;


    /**
     * Toggles the third channel and saves the new state.
     */
    private EventHandler mEventHandlerClickSwitchUberEats = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonUber.isState()) {
                mSwitchButtonUber.setOff();
                setHiddenUberEats(true);
            } else {
                mSwitchButtonUber.setOn();
                setHiddenUberEats(false);
            }
        }
    }
;


    /**
     * Hides the product on the online channel, or shows it again and clears its temporary flag,
     * then synchronises.
     */
    public void setHiddenOnline(boolean hidden_online) {
        if (hidden_online)
            mItemService.setHiddenOnline(product.getID(), hidden_online);
        else {
            mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);
            product.setHidden_online_temporary(hidden_online);
        }

        product.setHidden_online(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }


    /**
     * Same for the kiosk channel, synchronised with the other flag pair.
     */
    public void setHiddenBorne(boolean hidden_borne) {
        if (hidden_borne)
            mItemService.setHiddenBorne(product.getID(), hidden_borne);
        else {
            mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);
            product.setHidden_borne_temporary(hidden_borne);
        }

        product.setHidden_borne(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }


    /**
     * Same for the third channel, which re-uploads the items through ItemService instead of
     * synchronising.
     */
    public void setHiddenUberEats(boolean hidden_ubereats) {
        if (hidden_ubereats)
            mItemService.setHiddenUberEats(product.getID(), hidden_ubereats);
        else {
            mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);
            product.setHidden_ubereat_temporary(hidden_ubereats);
        }

        product.setHidden_ubereat(hidden_ubereats);
        AppLocal.product_management = true;
        mItemService.uploadItemsUberEats();
    }


    /**
     * Sets the switch from the stored flag: hidden means off.
     */
    private void checkHiddenOnline() {
        if (product.isHidden_online())
            mSwitchButtonOnline.setOff();
        else
            mSwitchButtonOnline.setOn();
    }


    private void checkHiddenBorne() {
        if (product.isHidden_borne())
            mSwitchButtonBorne.setOff();
        else
            mSwitchButtonBorne.setOn();
    }


    private void checkHiddenUberEats() {
        if (product.isHidden_ubereat())
            mSwitchButtonUber.setOff();
        else
            mSwitchButtonUber.setOn();
    }


    /**
     * Footer height is 6 % of the option area's height, across its full width.
     */
    private void intPaneFooterOptions() {
        pane_switch_options = new GridPane();
        pane_switch_options.setAlignment(Pos.CENTER_RIGHT);
        pane_switch_options.setVgap(2);
        pane_switch_options.setHgap(2);
        pane_switch_options.setPrefHeight(heightOption * 0.6 * 0.1);
        pane_switch_options.setPrefWidth(widthOptions);
    }


    /**
     * Sets the hidden flag and its temporary twin to one value through the temporary service call,
     * then synchronises.
     */
    public void setHiddenOnlineTemporary(boolean hidden_online) {
        mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);

        product.setHidden_online(hidden_online);
        product.setHidden_online_temporary(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }


    public void setHiddenBorneTemporary(boolean hidden_borne) {
        mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);

        product.setHidden_borne(hidden_borne);
        product.setHidden_borne_temporary(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }


    public void setHiddenUberEatsTemporary(boolean hidden_ubereats) {
        mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);

        product.setHidden_ubereat(hidden_ubereats);
        product.setHidden_ubereat_temporary(hidden_ubereats);
        AppLocal.product_management = true;
        mItemService.uploadItemsUberEats();
    }


    /**
     * Temporary sold-out from the button: marks the product, turns every built switch off and
     * shows the off panel.
     */
    public void setSoldOutTemporary() {
        setSoldOutTemporary(true);
        mSwitchButton.setOff();
        if (mSwitchButtonBorne != null)
            mSwitchButtonBorne.setOff();

        if (mSwitchButtonOnline != null)
            mSwitchButtonOnline.setOff();

        if (mSwitchButtonUber != null)
            mSwitchButtonUber.setOff();

        setOff();
    }


    /**
     * Sets sold-out, the per-channel hidden flags and their temporary twins all to one value, then
     * synchronises.
     */
    public void setSoldOutTemporary(boolean sold_out) {
        mItemService.setSoldOutTemporary(product.getID(), sold_out);

        product.setSold_out(sold_out);


        product.setHidden_ubereat(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);


        product.setSold_out_temporary(sold_out);
        product.setHidden_ubereat_temporary(sold_out);
        product.setHidden_online_temporary(sold_out);
        product.setHidden_borne_temporary(sold_out);

        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, true);
    }


    /**
     * Shows the off panel for a sold-out product and sets the main switch, when built, to match.
     */
    private void checkSoldOut() {
        if (product.isSold_out()) {
            setOff();
            if (mSwitchButton != null)
                mSwitchButton.setOff();
        } else {
            if (mSwitchButton != null)
                mSwitchButton.setOn();
        }
    }


    // Switches the popup to the stock-management (on/off product) view
    private EventHandler mEventHandlerClickSwitchProduct = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

            // Replaces the popup with the stock panels; showOptions later restores the last view.
            grid_main.getChildren().clear();
            grid_main.add(pane_on_off_product, 0, 0);

            pane_on_off_product.getChildren().clear();
            pane_on_off_product.add(pane_product_back, 0, 0);
            pane_on_off_product.add(pane_product, 0, 1);
            pane_on_off_product.add(pane_on_off, 0, 2);
            pane_on_off_product.add(button_sold_out_temporary, 0, 3);

            pane_name.getChildren().clear();

            pane_button_right.getChildren().clear();
            pane_button_right.add(pane_right, 0, 0);
            pane_right.getChildren().clear();
            pane_right.add(close_popUp, 0, 0);
            close_popUp.setText("Fermer");

            pane_product_back.getChildren().clear();
            pane_product_back.add(button_back, 0, 0);
        }
    }
;


/**
 * Restores the view open before the stock panels, forced so it does not toggle, then rebuilds the
 * right column and the summary footer.
 */
public void showOptions(){
    switch (lastView){
        case "options":
            loadOptions(page);
            break;

        case "comments":
            loadComment(true);
            break;

        case "promo":
            loadPromo(true);
            break;
    }
    // The right column and its close label are rebuilt because the stock panels reduced them to
    // one button.
    loadRightPane();
    close_popUp.setText("Annuler");

    pane_name.getChildren().clear();
    pane_name.add(pane_center_footer, 0, 0);
    pane_name.add(label_option, 1, 0);
}


    /**
     * Button entry point: toggles between the comment view and the current option page.
     */
    public void loadComment() {
        loadComment(false);
    }


    /**
     * Button entry point: toggles between the reduction view and the current option page.
     */
    public void loadPromo() {
        loadPromo(false);
    }
}
