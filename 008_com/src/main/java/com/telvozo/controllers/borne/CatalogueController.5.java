package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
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
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

/**
 * Drives the ordering kiosk catalogue. It steps through a product's option, dish, ingredient and
 * sub-product groups, writes the result to AppLocal.ticketBorne, offers additional sales and then
 * opens the order summary scene.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane detail_line_pane;

    @FXML
    Button btn_valid_additional, btn_valid_order;

    @FXML
    FlowPane detail_line;

    @FXML
    Label price_product;

    private JRootApp m_App;

    private double heightDetailLineReal;

    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private int pageGO;
    private int rowSupported;
    private String source_product;
    private boolean update;
    private String time_served;
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private List<ProductInfoExt> itemsAdditionnals;
    boolean order_pending;
    private boolean promo_basket;
    private SummaryOrdercontroller mSummaryOrdercontroller;
    private Scene orderScene;
    private ItemService mItemService;

    private TicketService mTicketService;
    private List<TicketLineInfo> linesSoldOut;
    private ClotureService clotureService;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private boolean disableProduct;
    int index_line;

    /**
     * Moves to the next group of the current product. At the last group it checks the option and
     * dish counts, then adds or updates the product. Nothing happens unless isLastOptionValid()
     * passes.
     */
    public void nextOption() throws BasicException, URISyntaxException {
        boolean validG;
        SupplementProduct option_error = null;
        CarteOrderInfo plat_error = null;
        if (isLastOptionValid()){

            // Integer division makes this true when the next group would start a new page of
            // rowSupported groups. For example, with rowSupported 4: pageGO 0 and indexAllG 3 give
            // 4/1 = 4, and pageGO 1 and indexAllG 7 give 8/2 = 4.
            if (indexAllG < allGroupe.size() -1 && (indexAllG + 1) / (pageGO + 1) == rowSupported) {
                nextPageGroupe();
            } else {
                if (indexAllG < allGroupe.size() -1) {
                    indexAllG ++;
                    disableButton(indexAllG);
                    String typeGroupe = allGroupe.get(indexAllG);
                    switch (typeGroupe){
                        case "options":
                            loadItemOption(groupeOption.get(indexAllG));
                            break;
                        case "plats":
                            loadItemPlat(groupePlat.get(indexAllG));
                            break;
                        case "ingredients":
                            loadItemIngredient(productCurrent.getIngredients(),null);
                            break;
                            // A missing sub-product at this index still advances indexAllG but
                            // loads nothing.
                            case "sub_products":
                        ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                        if (subProduct != null) {
                            loadItemIngredient(subProduct.getIngredients(), subProduct);
                        }
                            break;

                    }

                }else{
                    // last group reached: check the option and dish counts before adding the product
                    validG = true;
                    boolean validMinG = true;
                    boolean validMaxG = true;
                    boolean validMaxPlat = true;
                    boolean validMinPlat = true;
                    int max_option = 0;
                    int min_option = 0;
                    int min_products=0;
                    int max_products=0;
                    // -1 is used when there is no current dish or item. A choice is counted only
                    // when its recorded carte, product and index_carte equal these values.
                    final int id_carte = currentCarte != null ? currentCarte.getId() : -1;
                    final int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
                    int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
                    // When an item inside a dish is being configured, its own supplement groups
                    // are checked instead of the main product's.
                    List<SupplementProduct> optionsProduct = currentProductItem!= null ? currentProductItem.getSupplements() : productCurrent.getSupplements();
                    for (SupplementProduct option_product : optionsProduct) {
                        if (option_product.getHas_options()) {
                            int number = 0;
                            for (OptionItemOrder supplement : listChoiceSupplement) {
                                // Only top-level choices count (parent id 0). Nested sub-options
                                // never add to a group's total.
                                if ((supplement.getParent_supplement_id() == 0) && supplement.getIdCarte() == id_carte && supplement.getIdProduct() == id_product_item && supplement.getIndex_carte() == index_carte){
                                    // One database lookup per matching choice, to find which
                                    // supplement group the choice belongs to.
                                    SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                                    if (optionDB.getId_supplement() == option_product.getiD()){
                                        // Counts quantities, not entries. Two choices of 2 each
                                        // make 4.
                                        number += supplement.getNumberOption();
                                    }
                                }
                            }
                            // The minimum is waived once every item of the group is taken. For
                            // example, min 3 with only 2 items passes at 2.
                            if (number < option_product.getMin_options() && number < option_product.getItems().size()) {
                                validG = validMinG = false;
                                min_option = option_product.getMin_options();
                                // option_error is overwritten on each failure, so it ends as the
                                // last failing group.
                                option_error = option_product;
                            }
                            if (number > option_product.getMax_options()) {
                                validG = validMaxG = false;
                                max_option = option_product.getMax_options();
                                option_error = option_product;
                            }
                        }
                    }
                    System.out.println("++++++ listProducts : " + listProducts);
                    System.out.println("++++++++++ isProductItem : " + isProductItem);
                    // Dish groups are only checked for the main product, not while configuring an
                    // item inside a dish.
                    if(!isProductItem) {
                        // Fixed at 1, so a dish group passes only when exactly one product in
                        // listProducts matches its id and index_carte.
                        int number_carte = 1;
                        for (CarteOrderInfo plat : productCurrent.getCartes()) {
                            System.out.println("+++++++++++++++ plat.getNumber_carte() : " + plat.getNumber_carte());
                            int number = 0;
                            for (ProductTicket item : listProducts) {
                                if (item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()) {
                                    number += 1;
                                }
                            }
                            if (number > number_carte) {
                                validG = validMaxPlat = false;
                                max_products = plat.getNumber_carte();
                                plat_error = plat;
                            }
                            if (number < number_carte) {
                                validG = validMinPlat = false;
                                min_products = plat.getNumber_carte();
                                plat_error = plat;
                            }
                        }
                    }

                    if(validG){
                        if(update){
                            validateUpdate();
                        }else{
                            addProduct_Options();
                        }
                    }else{
                        String message = "";
                        // At most one option message is shown, chosen by which of the min and max
                        // checks failed.
                        if(!validMinG && !validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                        if(!validMinG && validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
                        if(validMinG && !validMaxG)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum " + max_option + " des options.", 1500, NPosition.TOP_RIGHT);
                        if(!validMaxPlat)
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum " + max_products + " des produits.", 1500, NPosition.TOP_RIGHT);
                        if(!validMinPlat){
                            message =   "merci de sélectionner le nombre minimum " + min_products + " des produits.";
                            String name_carte = plat_error != null ? plat_error.getName() : "";
                            if(name_carte != null && !name_carte.isEmpty()){
                                message = "merci de sélectionner un produit de " +name_carte+ ".";
                            }
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, message, 1500, NPosition.TOP_RIGHT);
                        }
                        // Option errors take precedence. The screen returns to the failing option
                        // group, or else to the failing dish.
                        if (option_error != null){
                            loadItemOption(option_error);
                            selectGroupeOptionPlat(option_error.getiD(),null, false);
                        }else if (plat_error != null){
                            System.out.println("++++++++++++ plat_error getKeyComposed : " + plat_error.getKeyComposed());
                            loadItemPlat(plat_error);
                            selectGroupeOptionPlat(0,plat_error.getKeyComposed(),true);
                        }
                         
                    }
                }
            }
        }
    }

    public void addProduct_Options() throws BasicException, URISyntaxException {
        // source_product must be non-null here, because equals is called on it.
        if (source_product.equals("catalog") || source_product.equals("additional")) {
            if (isProductItem) {
                chooseItemWithOptions();
            }else {
                // -1 means no identical line exists yet. Otherwise the existing line's quantity is
                // raised by 1 and no new line is made.
                int index = existProduct();
                if (index == -1) {
                    // Line price = base price + every chosen supplement + every chosen dish
                    // product. For example, 8.50 + 1.00 + 2.00 = 11.50.
                    double price = productCurrent.getPriceSell();
                    for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                        price = price + optionItemOrder.getPrice();
                    }
                    for (ProductTicket item : listProducts) {
                        price = price + item.getPriceProduct();
                    }
                    // The line gets its own list objects, so later adds or removes on the working
                    // choice lists do not change it.
                    List<OptionItemOrder> listSupplement = new ArrayList<>();
                    List<ItemOrderInfo> listIngredient = new ArrayList<>();
                    List<ProductTicket> listPlat = new ArrayList<>();
                    listSupplement.addAll(listChoiceSupplement);
                    listIngredient.addAll(listChoiceIngredient);
                    listPlat.addAll(listProducts);
                    boolean additional_sale = source_product.equals("additional");
                    int index_line_parent;
                    // An additional sale hangs under the line stored in index_line. Catalog lines
                    // have parent 0.
                    index_line_parent = (!additional_sale) ? 0 : index_line;
                    addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, false, additional_sale, promo_basket,index_line_parent);
                } else {
                    AppLocal.ticketBorne.getLine(index).setMultiply(+AppLocal.ticketBorne.getLine(index).getMultiply() + 1.0);
                }
                loadPanier();
                if (source_product.equals("catalog")) {
                    // Only a catalog add refreshes itemsAdditionnals. An additional sale keeps the
                    // list of the catalog product it was offered for, and that list must be
                    // non-null at the check below.
                    itemsAdditionnals = productCurrent.getAdditional_sales();
                    int index_last_line = AppLocal.ticketBorne.getLinesCount() > 0 ? AppLocal.ticketBorne.getLinesCount() - 1 : -1;
                    // Remembers the index_line of the last ticket line as the parent for the
                    // additional sales that follow, or 0 when the ticket is empty.
                    index_line = index_last_line >= 0 ? AppLocal.ticketBorne.getLine(index_last_line).getIndex_line() : 0;
                }
                productCurrent = null;
                postAddTicketLine();
                // A promo basket skips the additional-sale offers and goes straight to validation.
                if (promo_basket) {
                    valider();
                } else {

                    if (!itemsAdditionnals.isEmpty()) {
                        System.out.println("++++++++++ step 0");
                        if (source_product.equals("catalog")) {
                            System.out.println("++++++++++ step 1");
                            // The order button stays disabled while the additional-product pop-up
                            // is open.
                            btn_valid_order.setDisable(true);
                            disableProduct = true;
                            loadPopAdditionalProduct();
                        } else {
                            System.out.println("++++++++++ step 2");
                            // With a single additional product there is nothing left to pick, so
                            // no pop-up is reopened and source_product is cleared.
                            if (itemsAdditionnals.size() == 1) {
                                System.out.println("++++++++++ step 3");
                                loadPanier();
                                source_product = null;
                            } else {
                                System.out.println("++++++++++ step 4");
                                loadPopUpAdditional(false, index_line);
                            }

                        }
                    }

                }
            }
        } else {
            // product coming from neither the catalog nor an additional sale: added as its own line
            listChoiceAdditionnals.add(productCurrent);
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price = price + optionItemOrder.getPrice();
            }
            for (ProductTicket item : listProducts) {
                price = price + item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            // Added as a standalone line with no parent line and no promo flag.
            addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, true, false, false, 0);
            loadPanier();
            productCurrent = null;
            postAddTicketLine();
        }
    }

    public void nextStep() {
        // Reset before any check, so it is false even when the method returns early or fails.
        order_pending = false;
        try {
            if (AppLocal.ticketBorne != null) {
                if(AppLocal.ticketBorne.getLines().size() > 0) {
                    // Any type other than "A Emporter", including null, uses the "Sur Place" list.
                    if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                        // The per-type lists are cached after the first load and are reloaded
                        // every time while AppLocal.product_management is set.
                        if(itemsGlobalAdditionnals_TakeAway == null || AppLocal.product_management) {
                            itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter");
                        }
                        itemsGlobalAdditionnals = itemsGlobalAdditionnals_TakeAway;
                    } else {
                        if(itemsGlobalAdditionnals_AtSpot == null || AppLocal.product_management) {
                            itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place");
                        }
                        itemsGlobalAdditionnals = itemsGlobalAdditionnals_AtSpot;
                    }
                    // soldOutExist fills this list, so it is emptied first to drop names from an
                    // earlier check.
                    linesSoldOut.clear();
                    final boolean checkStock = mTicketService.soldOutExist(linesSoldOut, AppLocal.ticketBorne);
                    // When something is sold out, those lines are deleted and the customer stays
                    // on the catalogue. Additional products are not shown.
                    if (checkStock) {
                        String message = "Nous somme désolé, ";
                        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                            message+= ticketLineInfo.getNameProduct() + " ";
                        }
                        message += "en rupture";
                        loadPopUpMessageSoldOut(message);
                        deleteSoldOut();
                    } else {
                        if (itemsGlobalAdditionnals.size() > 0) {
                            showAdditionnals();
                        } else {
                            validOrder();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the screen does not change.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void  validOrder() {
        // Cleared before the summary opens.
        pane_items = null;
        if(AppLocal.ticketBorne.getLines().size() > 0) {

            try {
                showCategories();
                // The summary scene is built once and reused. The listener is therefore registered
                // with clotureService only once.
                if (mSummaryOrdercontroller == null || orderScene == null) {
                    final FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fx/templates/borne/summary_page.fxml"));
                    final Parent rootNode = loader.load();
                    this.mSummaryOrdercontroller = loader.getController();
                    orderScene =  new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    orderScene.getStylesheets().add("/styles/styles.css");
                    orderScene.getStylesheets().add("/styles/app.css");
                    mSummaryOrdercontroller.initialize(m_App, this, orderScene);
                    clotureService.addPropertyChangeListener(mSummaryOrdercontroller);
                }
                // Refreshed on every visit, because the scene itself is cached.
                mSummaryOrdercontroller.loadInfoPromoAndBasket();
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    private void showAdditionnals() throws BasicException {
        loadPopUpAdditional(true, 0);
    }

    private void renameBtnAdditional() {
        // The button reads "NON MERCI" while no additional product is selected.
        if (listChoiceAdditionnals.isEmpty()) {
            btn_valid_additional.setText("NON MERCI");
        } else {
            btn_valid_additional.setText("VALIDER");
        }
    }

    /**
     * Returns the index of the last matching product, or -1 when none matches.
     */
    public int existAdditionnal(int product) {
        int i, found = -1;
        i = 0;
        for (ProductInfoExt item : listChoiceAdditionnals) {
            if( item.getID() == product) {
                found = i;
            }
             i++;
        }
        return found;
    }

    public void valider() {
        if (listChoiceAdditionnals.size() > 0) {
            time_served = null;
            for (ProductInfoExt product : listChoiceAdditionnals) {
                // Only products for which indice_line_dessert returns -1 get a new line.
                if(indice_line_dessert(product.getID())== -1)
                {


                    // Fresh lists for each product, so each line has its own empty lists. Earlier
                    // working choices are discarded.
                    listChoiceSupplement = new ArrayList<OptionItemOrder>();
                    listChoiceIngredient = new ArrayList<ItemOrderInfo>();
                    listProducts = new ArrayList<ProductTicket>();
                    try {
                        int index_line_parent = 0;
                        addTicketLine(product, product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, true, false, false,index_line_parent);
                    }catch (Exception ex){
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            }
            loadPanier();
        }
        // Cleared before the summary opens, so the next product starts without a source.
        source_product = null;
        validOrder();
    }

    public void chooseItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) throws BasicException, URISyntaxException {
        loadInfoProduct(item, false);
        // A product without ingredients or supplements toggles directly in its dish. Other
        // products open their own configuration instead.
        if(item.getIngredients().isEmpty() && item.getSupplements().isEmpty()) {
            if (existItem(item, plat) == -1) {
                // The earlier pick for this dish is removed first, so the dish holds a single
                // product.
                deletePrecedentItemIfExist(plat);
                selectItem(btnItem);
                listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(), item.getPrinterID(), plat.getIndex_carte(), item.getRef_web(), plat.getRef_web(), item.getPrinterLabel(), item.getPath()));
            } else {
                deselectItem(btnItem);
                listProducts.remove(existItem(item, plat));
            }
            price_product.setText(printPrice());
            printName();
        } else if(existItem(item, plat) == -1) {
            deletePrecedentItemIfExist(plat);
            currentCarte = plat;
            currentProductItem = item;
            isProductItem = true;
            loadProduct(item, true);
        }
    }

    /**
     * Matches on product, dish id and index_carte. Returns the last matching index, or -1.
     */
    public int existItem(ProductInfoExt item, CarteOrderInfo plat) {
        int i, found = -1;
        i = 0;
        for (ProductTicket itemPlat : listProducts) {
            if( itemPlat.getIdProduct() == item.getID() && itemPlat.getIdCarte() == plat.getId() && itemPlat.getIndex_carte() == plat.getIndex_carte()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    private void loadIngredientsLine(TicketLineInfo line) throws BasicException {
        // Content width is the pane width minus 90. Each button takes a fifth less 7 px, so five
        // fit per row. For example, 600 gives 113 px each.
        double width = detail_line_pane.getPrefWidth() - 90;
        detail_line.setPrefWidth(width);
        Label nameOption =  new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        // The label adds 40 and each ingredient button adds 50, summed per button.
        heightDetailLineReal+= 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            Button btnOption = new Button("Sans " + ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("text-black");
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal+= 50;
            btnOption.setPrefWidth(width / 5 - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

}
