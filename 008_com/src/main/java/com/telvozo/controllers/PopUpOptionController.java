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

/**
 * JavaFX controller for the product option pop-up: the FXML fields are injected by the loader, and
 * initializer must run before any other method because it creates the maps, lists and images that
 * the rest of the class reads.
 */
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
    @FXML
    TextField quantity_label;
    @FXML
    Label text_quantity;
    @FXML
    GridPane pane_option;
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

    private boolean groupe_option;

    private boolean force_free;

    private ProductInfoExt product;
    private String unit;
    private int optionFreeGrouped;

    private double discountValue;
    private String labelDiscount;
    private String noteValue;

    private String lastView;
    private boolean callOptions;

    private String[] namePrevious;
    private String[] nameNext;

    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    private int indexLine;
    private double discountOrder;
    private String typeDiscountOrder;

    private FilerUtils m_FilerUtils = null;
    private boolean has_discount_permission;
    private List<Node> buttonsRightPane;
    private String weight;
    private String type_line;
    private String time_served;
    private String type_order;

    private String bg_color;
    private String text_color;


    // variable bouton grouper
    private boolean options_free_grouped;
    private boolean next_option;
    private ImagesUtils mImagesUtils;
    private SwitchButton mSwitchButton;
    private SwitchButton mSwitchButtonOnline; // Online
    private SwitchButton mSwitchButtonBorne; // Borne
    private SwitchButton mSwitchButtonUber; // Ubereat
    private ItemService mItemService;
    private double width_options;


    /**
     * Sets up the pop-up for one ticket line. The quantity is in kilograms for weighed products
     * and becomes grams here. Lines is the caller's list and is changed in place: when indexLine
     * equals its size, a new temporary line is appended. Any exception is only logged, so a
     * failure part-way leaves the controller half set up.
     */
    public void initializer(double quantity, final ProductInfoExt product, double price, AppView m_App, List<OptionItemOrder> listOptions, List<ItemOrderInfo> listIngredients, List<ProductTicket> listItems, double discountVal, String noteVal,String labelDiscount,String sizeProduct, String name_sizeProduct,List<TicketLineInfo> lines, double discountOrder, String typeDiscount,String typeDisplay,int indexLine,boolean has_discount_permission,String typeCommande,String type_line,String time_served,boolean has_add_free_options_permission,String type_discount,HashMap<Integer,SoftReference> refOptions,boolean update_product)
    {
        try
        {

            /** Autorisation d'ajouter des options gratuit **/
            this.btn_free.setVisible(has_add_free_options_permission);
            // This must be set before initTypesOrder and loadRightPane, which come later in this
            // method and may read it.
            this.update_product = update_product;
            mItemService = ItemService.getInstance();
            image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
            // The image cache references and ImagesUtils exist only when option images are shown;
            // otherwise refOptions and mImagesUtils stay null.
            if(AppLocal.SHOW_IMAGE_OPTIONS)
            {
                this.refOptions = refOptions;
                mImagesUtils = new ImagesUtils();
            }
            /** Les differents types de commande **/
            initTypesOrder();
            // When bg_options is null, bg_cell and text_cell stay null, and those nulls are then
            // passed to getStyleClass().add on the next lines.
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
            panel_main.getStyleClass().add(bg_cell);
            label_Pro.getStyleClass().add(text_cell);
            label_option.getStyleClass().add(text_cell);
            this.groupe_option = false;

            this.listButtonGOptions = new HashMap<>();
            this.listGroupeOptions = new HashMap<>();
            this.listPageByGroupeOption=new HashMap<>();
            this.listGroupeOptionByPage=new HashMap<>();
            this.buttonOptions=new HashMap<>();

            this.type_line =type_line;
            this.time_served = time_served;

            // The "later" button is pre-selected only for the exact value "later"; a null
            // time_served leaves it unselected.
            if(time_served!=null && time_served.equals("later"))
            {
                selectBtnTard(btn_later);
            }
            // A line whose type differs from the order type (for example a take-away line in an
            // eat-in order) starts with the type-line button selected.
            if(type_line!=null && !type_line.equals(typeCommande))
            {
                selectBtnTard(btn_type_line);
            }
            this.type_order = typeCommande;
            // Layout sizes derive from the screen. On a 1920x1080 screen, options are 1728 wide,
            // the right pane 259.2, and the quantity row (1080-100)*0.15 = 147.
            this.width_options = AppVarUtils.getScreenDimension().getWidth() * 0.90;
            // pane right
            this.widthPane_right = this.width_options * 0.15;
            this.heightPane_qtt = (AppVarUtils.getScreenDimension().getHeight()-100) * 0.15;


            m_FilerUtils = FilerUtils.getInstance();
            this.buttonsRightPane = new ArrayList<>();
            this.listLinesTmp = lines;
            this.lineTmp = new TicketLineInfo();
            this.lineTmp.setNameProduct(product.getName());
            this.has_discount_permission  = has_discount_permission;
            // loadRightPane runs before indexLine is stored, so it sees the previous indexLine
            // value (0 on first use).
            this.loadRightPane();
            this.indexLine = indexLine;
            // Only an index one past the end creates a new line; any other index edits an existing
            // entry, and nothing is added.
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

            this.widthPopUp = AppVarUtils.getScreenDimension().getWidth() * 0.90;
            this.heightPopUp = AppVarUtils.getScreenDimension().getHeight() - 100;


            this.btnsOptions = new ArrayList<>();

            this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            this.imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            this.image_go_back = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));

            widthOptions = widthPopUp * 0.85;
            heightOption = heightPopUp * 0.90;

            // The result array has 12 slots; callers read it by position, so its size and slot
            // order must stay in step with them.
            this.result = new Object[12];

            this.discountValue = discountVal;
            this.sizeProduct = sizeProduct;
            this.name_sizeProduct = name_sizeProduct;
            this.labelDiscount = labelDiscount;
            this.typeDiscount = type_discount;
            this.noteValue = noteVal;
            if(noteValue != null)
            {
                note.setText(noteValue);
            }
            this.listChoiceSupplement = listOptions;
            this.listChoiceIngredient  = listIngredients;
            this.listProducts = listItems;
            this.m_App = m_App;
            this.priceSell = price;

            // product is dereferenced here and earlier (lineTmp name, ingredients, supplements),
            // so the null branch further down is only reached if product is non-null here.
            label_Pro.setText(product.getName());

            button_close.setWrapText(true);

            dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
            dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
            dlSales.setDlItems(dlItems);


            this.ingredients = product.getIngredients();
            this.optionsDB = product.getSupplements();

            if(product.getSub_products()!=null && !product.getSub_products().isEmpty())
            {
                this.loadSubProduct(product);
            }

            this.product = product;
            if(this.product != null)
            {

                // Free options already used by grouped choices (those with idProduct -1) are
                // subtracted. For example, 3 free with 2 used leaves 1, and the result can go
                // negative.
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
                this.btn_discount.setDisable(true);
                this.unit = "piece";
            }



            // Weighed products ("poids") count in grams: 1.25 kg becomes a multiply of 1250.
            if(unit != null && unit.equals("poids"))
            {
                this.multiply = quantity * 1000;
            }else {
                this.multiply = quantity;
            }

            // The starting quantity is kept so a later change can be compared with it.
            old_multiply = multiply;

            // Unit-counted products get plus/minus buttons beside the field. Weighed products get
            // a label, the field and a confirm check button instead, because a weight is typed in
            // rather than stepped.
            if(!"poids".equals(unit))
            {
                pane_qtt.getChildren().clear();

                this.quantity_label.setPrefWidth(widthPane_right * 0.5);
                this.quantity_label.setPrefHeight(this.heightPane_qtt );


                pane_qtt.add(pane_btnQtt , 0, 0);
                pane_qtt.add(this.quantity_label , 1, 0);


                // vkType 4 is the keyboard type read by the on-screen keyboard for this field.
                this.quantity_label.getProperties().put("vkType", 4);

            }else{
                pane_qtt.getChildren().clear();

                this.quantity_label.setPrefWidth(widthPane_right * 0.7);
                this.quantity_label.setPrefHeight(this.heightPane_qtt * 0.5);


                this.check_qtt.setPrefWidth(widthPane_right * 0.3);
                this.check_qtt.setPrefHeight(this.heightPane_qtt * 0.5);

                // The icon is scaled 5 px smaller than the button in each direction so it fits
                // inside the button's border.
                Image imageCheck = new Image(getClass().getResource("/com/telvozo/images/icon_check.png").toURI().toString(), this.check_qtt.getPrefWidth()-5, this.check_qtt.getPrefHeight()-5, false, false);
                this.check_qtt.setGraphic(new ImageView(imageCheck));

                pane_qtt.add(this.text_quantity, 0, 0,2,1);
                pane_qtt.add(this.quantity_label, 0, 1,1,1);
                pane_qtt.add(this.check_qtt, 1, 1,1,1);

            }

            this.button_close.setText("Ajouter \n   " + printPriceSell());

            printMultiply();

            options = new ArrayList<>();
            for(SupplementProduct option : optionsDB)
            {


                // Only groups whose items are still empty are loaded from the database. Groups
                // that already have items are skipped and are not added to options, so they do not
                // appear in this pop-up.
                if(option.getItems().isEmpty())
                {

                    option.reloadInfoSize(name_sizeProduct);

                    List<SupplementItemInfo> optionsItem =  new ArrayList<>();

                    if(option.isOrder_name())
                        optionsItem = dlItems.getSuppelementsItemOrderAlpha(option.getiD());
                    else
                        optionsItem = dlItems.getSuppelementsItem(option.getiD(), true);


                    option.setItems(optionsItem);
                    // A group with no items is left out of options entirely, so it never gets a
                    // page.
                    if(optionsItem.size()>0)
                    {

                        // Nombre d'options gratuite par groupe
                        for(OptionItemOrder optionItemOrder : listChoiceSupplement)
                        {
                            // Free counts from choices already made are added to the group's
                            // temporary free count, so reopening a line keeps its free options.
                            if (option.getiD() == optionItemOrder.getId_groupe_option())
                            {
                                option.setOption_free_tmp(option.getOption_free_tmp() + optionItemOrder.getNumber_free() );
                            }
                        }



                        for(SupplementItemInfo item : option.getItems())
                        {
                            // Each item's price and each sub-item's price are fixed for the
                            // current size and order type, because the price can change with
                            // either.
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
            plats = new ArrayList<>();

            for (CarteOrderInfo carteDB : platsDB)
            {
                // A menu course offered several times, for example 2 starters, is expanded into
                // separate numbered entries ("Starter 1", "Starter 2"), each with a 1-based index.
                for(int i = 0; i<carteDB.getNumber_carte(); i++)
                {
                    CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(),carteDB.getName(),carteDB.getSizeCarte(),carteDB.getOrderCarte(),carteDB.getNumber_carte());
                    carte.setIndex_carte(i+1);
                    if(carteDB.getNumber_carte()>1)
                    {
                        carte.setName(carteDB.getName()+" "+(i+1));
                    }

                    List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(carteDB.getId(), true);

                    // A course with no products is dropped, so it gets no page.
                    if(itemsPlat.size()>0)
                    {
                        plats.add(carte);
                    }

                }
            }

            column=0;
            row=0;

            this.index = 0;

            // Only the "Maitre" till shows the stock switch panes, so the reductions and comment
            // panes shrink to 80% height to leave room for them.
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

            // The "venteDetail" licence skips options entirely and always opens on the comments
            // view.
            if(!AppLocal.licence.equals("venteDetail"))
            {

                if(!this.ingredients.isEmpty() || !this.options.isEmpty() || !this.plats.isEmpty() || (subProducts!=null && !subProducts.isEmpty()))
                {

                    intPaneFooterOptions();
                    // Two layouts are used: a flat option grid, or one page per option group when
                    // GROUPE_OPTION is set. Sub-products only trigger a page in the grouped
                    // layout.
                    if(!AppLocal.GROUPE_OPTION)
                    {
                        initGridOption();

                        if(this.ingredients.size()>0 || this.options.size()>0)
                        {
                            loadOptionProduct();
                            // index counts the pages built; each loader that adds a page
                            // increments it.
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

                            loadPageOption();
                            this.index++;
                        }
                    }


                }

                // Load plats
                if(plats.size()>0)
                {
                    loadPlat();
                }


                /**
                 * Si le produit n'a pas ingredients/options /plats /sub products
                 * On affiche le commentaire
                 * **/
                if(ingredients.isEmpty() && options.isEmpty() && plats.isEmpty() && (subProducts==null || subProducts.isEmpty()) )
                {

                    this.lastView = "comments";
                    callOptions = false;
                }

                else
                {

                    this.lastView = "options";
                    callOptions = true;
                    this.btn_previous.setDisable(true);
                    // With a single page there is nothing to go forward to, and previous is
                    // already disabled on the first page.
                    if(this.numberPage ==1)
                        this.next_btn.setDisable(true);

                    printName();
                }

            }
            else
            {
                lastView = "comments";
                callOptions = false;
            }

            // The stock button moves to the switch pane of the view being shown: pane 1 for
            // options, pane 2 above the comments.
            if(lastView != null && lastView.equalsIgnoreCase("options"))
            {
                grid_main.getChildren().clear();
                this.page=0;
                grid_main.add(this.panes[this.page], 0, 0);
                // paneSwitchSoldOut_1 is non-null only on the "Maitre" till, where addPanesSwitch
                // ran, and that call also creates paneSwitchSoldOut_2.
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
            // The reduction grid is 4x4, which gives 16 reduction buttons per page.
            this.checkSoldOut();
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
     * Applies the typed quantity. Spaces are stripped, and the text must parse as an integer, so a
     * decimal weight such as "1,5" fails and is only logged, leaving multiply unchanged. For
     * weighed products the number typed is taken as grams.
     */
    public void validQtt()
    {
        try
        {
            String textQtt = this.quantity_label.getText();

            textQtt = textQtt.replaceAll(" ", "");


            // This sets multiply directly with no check for zero or negative values; the price
            // label below is refreshed from it.
            multiply = ((Integer) Formats.INT.parseValue(textQtt)).intValue();

            printMultiply();

            this.button_close.setText("Ajouter \n   "+printPriceSell());

            displayScreen();
        }
        catch(Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    private Stage stage;
    private List<SupplementProduct> options;

    private List<SupplementProduct> optionsDB;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> platsDB;
    private List<CarteOrderInfo> plats;
    private double priceSell;

    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;

    private Date pressedTime;
    private long timeClicked;

    private int[] maxLigne;

    private double multiply;

    private Object[] result;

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

    private int column;
    private int row;

    private int index;
    private int indexFamille;

    private int indexItemOption;

    private int NumberTotalOption;

    private int numberPage;
    private int numberPageFamille;
    private double numberColumnFamille;
    private double numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;

    private int numberPageItemOption;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;



    private int page;
    private int pageFamille;

    private GridPane[] panes;


    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;



    private boolean firstPart;



    private int[] indexProducts;
    private int[] pagesItems;


    private int pagesGOptions;
    private int pagesOptions;
    private int indexJ;
    private int indexG;

    private boolean popUpSpecial;

    private int testColumn;
    private int valLine;
    private int valColumn;

    private int maxLigneSprecial;

    private Image imageNext;
    private Image imagebPrevious;

    private Label titleGridOption;

    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private String sizeProduct;
    private String name_sizeProduct;
    private String typeDiscount;
    private String typeDisplay;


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

    private List<ProductInfoExt> subProducts;

    private  int indexGO=0;

    // Group option
    private HashMap<Integer,Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct>listGroupeOptions;
    private int indexGroupeOption;
    private HashMap<Integer,Integer> listPageByGroupeOption;
    private HashMap<Integer,Integer> listGroupeOptionByPage;
    private HashMap<Integer, Button> buttonOptions;

    // Next groupe option
    private SupplementProduct currentGrouOption;

    private String bg_cell;
    private String text_cell;

    private String bg_dark_gray = "bg_dark_gray";

    private TicketService mTicketService;

    private boolean update_product;

    private double old_multiply;

    // Gestion stock
    private GridPane pane_switch_options;
    private SwitchButton mSwitchButtonTemporary;
    private SwitchButton mSwitchButtonOnlineTemporary;
    private SwitchButton mSwitchButtonBorneTemporary;
    private SwitchButton mSwitchButtonUberTemporary;
    private GridPane paneSwitchSoldOut_1;
    private GridPane paneSwitchButtonTemporary;
    private Image image_go_back;
    private GridPane paneSwitchSoldOut_2;
    private Button button_stock_produt;
    private final String SIZE_IMAGE_64 = "_64px";
    private boolean validMinPlat;

}
