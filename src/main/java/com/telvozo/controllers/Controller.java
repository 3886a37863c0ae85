/*
 * Runs the till screen. Category buttons fill the product pane, and a product button walks through
 * the size, weight, price and option popups until addLine puts a TicketLineInfo into the current
 * ticket and loadPanier redraws the basket. The ticket field is the one shared basket: newTicket,
 * the load methods and other screens replace or reset it, and hand-off values are read from
 * AppLocal and cleared there. Every popup goes through popUp, whose callback runs when the popup
 * hides and reads the result array by fixed positions. Holding, paying, cancelling and moving
 * orders are passed to TicketService and the DAO beans, and the cash machine client reports back
 * through the IUserInterface methods at the end.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.BalanceListener;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.IUserInterface;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.services.AddressService;

import java.awt.Dimension;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.stage.StageStyle;

import org.jdom.Element;

/**
 * The till: categories and products of the catalogue, the basket of the current ticket and the
 * popups that build, hold, pay or print it.
 */
public class Controller implements IUserInterface {

    /**
     * Application context; initialize sets it, and the DAO beans and the logged-in user are read
     * through it everywhere else.
     */
    protected AppView m_App;
    @FXML
    FlowPane pane_categories, pane_products;
    @FXML
    ListView<HBoxLine> list_panier;
    @FXML
    Label num_order_label, type_order_label, customer_label, total_label, guidance_label;
    @FXML
    Button btn_discount, btn_cancel, btn_transfer, btn_name_customer, btn_platform, btn_courses, btn_fond_caisse;
    // the table plan, when it is active
    @FXML
    Button btn_plan;
    // shows the weight of the serial scale (units.balance)
    @FXML
    Button btn_balance;
    /**
     * Serial scale reader, created only when a scale is connected and its port is set.
     * chooseProduct reads its weight, so while it is null every product sold by weight asks for
     * the weight in a popup.
     */
    private BalanceListener balance;

    /**
     * Owner scene of every popup stage that popUp and divers build.
     */
    private Scene scene;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private DataLogicOrder dlOrders;
    private DataLogicAdmin dlAdmin;
    private TicketService ticketService;
    private ItemService mItemService;
    /**
     * Categories currently shown as buttons. Each reloadCategories replaces the list, and divers
     * passes it to the miscellaneous popup.
     */
    private List<CategoryInfo> categories = new ArrayList<>();
    /**
     * Category whose products fill pane_products. reloadProducts redraws it after a type change or
     * a payment so that button prices follow the ticket type, and newProduct files new products
     * under it.
     */
    private CategoryInfo currentCategory;
    // list_panier row -> index of its ticket line
    private final List<Integer> rowLines = new ArrayList<>();

    /**
     * Permission codes checked against dlAdmin in reloadPermission. The flags below cache the
     * answers, so discount, cancelOrder and transferOrder make no database call and depend on
     * reloadPermission having run for the current user.
     */
    private final String DISCOUNT_PERMISSION = "2";
    private boolean has_discount_permission;
    private final String CANCEL_PERMISSION = "3";
    private boolean has_cancel_permission;
    private final String TRANSFER_PERMISSION = "4";
    private boolean has_transfer_permission;

    /**
     * The basket being built or edited. newTicket, the load methods and loadTicketBorne replace it
     * as a whole, so code that must outlive a replacement, such as a printing thread or the
     * payment callback, keeps its own final reference.
     */
    TicketInfo ticket;
    // lines whose Uber commission is taken off (changeType)
    private final Set<TicketLineInfo> uberCommission = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Temporary number given to each line that addLine builds, replacements included, and then
     * incremented. newTicket resets it to 0, so numbers are unique only within one basket.
     */
    int id_line_temp;
    /**
     * Scratch option lists shared between the option popup and addLine. addProduct empties them,
     * editLine fills them with copies of the edited line's choices, and a validated popup result
     * replaces them. addLine then builds the line from whatever they hold at that moment.
     */
    List<ItemOrderInfo> listChoiceIngredient;
    List<OptionItemOrder> listChoiceSupplement;
    List<ProductTicket> listProducts;
    /**
     * Listener and modal of the miscellaneous-item popup. The modal is built once and kept, while
     * divers creates a new listener on every call.
     */
    EventHiddenModal mActionEventPopUpDivers;
    LazyModal mLazyModalPopUpDivers;
    /**
     * Last guidance text from the cash machine, returned by getGuidance; it starts empty.
     */
    private String gloryGuidance = "";

    /**
     * Must run before any other method. It fetches the DAO beans, wires the items and employees
     * DAOs into the sales DAO, creates the first ticket, and shows or hides the optional buttons
     * from the AppLocal settings.
     */
    public void initialize(AppView app, Scene scene) throws BasicException, URISyntaxException {
        m_App = app;
        this.scene = scene;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlAdmin = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlSales.setDlItems(dlItems);
        dlSales.setDlEmployees((DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees"));
        ticketService = TicketService.getInstance();
        // The till is built on the Swing thread; the popup's stage needs the JavaFX one.
        Platform.runLater(() -> ticketService.setMPopUpTicketDateError(scene));
        mItemService = ItemService.getInstance();
        // A double click on any basket row, option rows included, edits the line that row belongs
        // to, because selectedLine maps rows through rowLines.
        list_panier.setOnMouseClicked(e -> {
            if (e.getClickCount() == 2) {
                editLine();
            }
        });
        // The first ticket gets a user only if someone is already logged in; otherwise load sets
        // the user later.
        newTicket();
        btn_name_customer.setVisible(AppLocal.ADD_CUSTOMER_NAME);
        btn_platform.setVisible(AppLocal.MODULE_PLATFORM);
        btn_courses.setVisible(AppLocal.MODULE_COURSE);
        btn_fond_caisse.setVisible(AppLocal.FOND_CAISSE);
        btn_plan.setVisible(!AppLocal.DEACTIVE_PLAN);
        if (AppLocal.BALANCE_CONNECTED && AppLocal.UNIT_BALANCE_PORT != null) {
            btn_balance.setVisible(true);
            balance = new BalanceListener(AppLocal.UNIT_BALANCE_PORT, btn_balance, null);
            // A daemon thread, so a pending serial read does not keep the application alive when
            // it exits.
            balance.setDaemon(true);
            balance.start();
        }
        if (AppLocal.GLORY_ENABLED) {
            enableGloryListener();
        }
    }

    /**
     * Redraws the basket and the permission buttons for the logged-in user.
     */
    public void load() throws BasicException {
        // Covers a call made while no basket exists yet.
        if (ticket == null) {
            newTicket();
        }
        // A ticket created before anyone logged in, or handed over without a user, takes the
        // current user here.
        if (ticket.getUser() == null) {
            ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        }
        loadPanier();
    }

    /**
     * Reads the current user's three permissions and disables the matching buttons. The cached
     * flags also guard the actions themselves, so this must be called again after a user change or
     * the previous user's rights stay in force.
     */
    public void reloadPermission() throws BasicException {
        String idUser = m_App.getAppUserView().getUser().getId();
        has_discount_permission = dlAdmin.hasPermission(idUser, DISCOUNT_PERMISSION);
        has_cancel_permission = dlAdmin.hasPermission(idUser, CANCEL_PERMISSION);
        has_transfer_permission = dlAdmin.hasPermission(idUser, TRANSFER_PERMISSION);
        btn_discount.setDisable(!has_discount_permission);
        btn_cancel.setDisable(!has_cancel_permission);
        btn_transfer.setDisable(!has_transfer_permission);
    }

    /**
     * Rebuilds the category buttons from the till's category list, then shows the products of one
     * category. It keeps the current category if its ID is still listed, falls back to the first
     * category, and shows an empty pane when there are no categories.
     */
    public void reloadCategories() throws BasicException {
        categories = dlSales.getCategoriesCaisse(true);
        pane_categories.getChildren().clear();
        for (CategoryInfo category : categories) {
            Button btn = new Button(category.getName());
            btn.setPrefSize(140, 60);
            btn.setWrapText(true);
            btn.setOnAction(e -> loadProducts(category));
            pane_categories.getChildren().add(btn);
        }
        // The shown category is kept across reloads when it still exists.
        CategoryInfo shown = null;
        for (CategoryInfo category : categories) {
            if (currentCategory != null && category.getID() == currentCategory.getID()) {
                shown = category;
            }
        }
        if (shown == null && !categories.isEmpty()) {
            shown = categories.get(0);
        }
        if (shown != null) {
            loadProducts(shown);
        } else {
            pane_products.getChildren().clear();
        }
    }

    /**
     * Products are priced for the ticket's current type before their buttons are made, so a type
     * change needs this method to run again. Sold-out products get a disabled button. A lookup
     * failure is logged, and the buttons added so far stay in the pane.
     */
    private void loadProducts(CategoryInfo category) {
        currentCategory = category;
        pane_products.getChildren().clear();
        try {
            for (ProductInfoExt product : mItemService.getProducts(category.getID(), true, false, false, true)) {
                mItemService.setPriceProduct(product, ticket.getType());
                // printPrice returns an empty string for a zero price, so a product at 0 shows
                // only its name.
                Button btn = new Button(product.getName() + "\n" + printPrice(product.getPriceSell()));
                btn.setPrefSize(140, 80);
                btn.setWrapText(true);
                btn.setDisable(product.isSold_out());
                btn.setOnAction(e -> chooseProduct(product));
                pane_products.getChildren().add(btn);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* ---------- ticket ---------- */

    private void newTicket() {
        // The default type is take-away only when take-away is on and on-site is off; every other
        // combination of settings starts on site.
        ticket = new TicketInfo();
        ticket.setType(AppLocal.ORDER_TAKE_AWAY && !AppLocal.ORDER_SP ? "A Emporter" : "Sur Place");
        if (m_App.getAppUserView().getUser() != null) {
            ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        }
        id_line_temp = 0;
    }

    /* Ticket reopened from the table plan or the order list. */
    public void loadTicketMAJ() {
        // While a table waits in AppLocal.table, AppLocal.ticket is left set; loadTableMAJ
        // attaches the table and then clears both.
        ticket = AppLocal.ticket;
        if (AppLocal.table == null) {
            AppLocal.ticket = null;
        }
        loadPanier();
    }

    /* Delivery ticket reopened from the order follow-up. */
    public void loadTicketMAJLV() {
        // The hand-off is consumed at once, so a later screen change does not reload the same
        // delivery.
        ticket = AppLocal.ticketLV;
        AppLocal.ticketLV = null;
        loadPanier();
    }

    /* Reopened ticket with its table. */
    public void loadTableMAJ() {
        // Precondition: AppLocal.table is set, because its number is read without a null check,
        // and ticket already holds the reopened order.
        ticket.setTable(AppLocal.table);
        ticket.setNum_table(AppLocal.table.getNumber());
        AppLocal.table = null;
        AppLocal.ticket = null;
        loadPanier();
    }

    /* New ticket on the table chosen on the plan. */
    public void loadTable() {
        // A table order is always on site, whatever default type newTicket chose.
        newTicket();
        ticket.setType("Sur Place");
        ticket.setTable(AppLocal.table);
        ticket.setNum_table(AppLocal.table.getNumber());
        AppLocal.table = null;
        loadPanier();
    }

    /* Delivery asked from the delivery screen: customer and address of AppLocal. */
    public void loadLV() {
        // changeType reprices the lines for delivery before the customer and address are attached.
        // A null Address_ID leaves the ticket's address as it was.
        changeType("En Livraison");
        setCustomer(AppLocal.Client_ID);
        if (AppLocal.Address_ID != null) {
            ticket.setAddress(AppLocal.Address_ID);
            ticket.setAddressInfo(AddressService.getInstance().findOne(AppLocal.Address_ID));
        }
        // Clearing the request flag stops the same delivery hand-off from being replayed.
        AppLocal.demandeLivraison = false;
        reloadProducts();
        loadPanier();
    }

    /* Customer chosen in the customer search. */
    public void loadCustomer() {
        // A null Client_ID keeps the current customer, and a null CUSTOMER_NAME keeps the current
        // name.
        setCustomer(AppLocal.Client_ID);
        if (AppLocal.CUSTOMER_NAME != null) {
            ticket.setName_customer(AppLocal.CUSTOMER_NAME);
        }
        AppLocal.chooseCustomer = false;
        loadPanier();
    }

    /**
     * A null ID does nothing. A failed load is logged and leaves the ticket's customer unchanged.
     */
    private void setCustomer(Integer id) {
        if (id != null) {
            try {
                ticket.setCustomer(dlSales.loadCustomerExt(id));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /* Kiosk order taken over by the till. */
    public void loadTicketBorne(TicketInfo ticketBorne) {
        // The kiosk ticket becomes the basket as it is, with its own type, user and lines.
        ticket = ticketBorne;
        loadPanier();
    }

    /**
     * Rebuilds the basket view from ticket. Each shown line gives one row, followed by one
     * indented row per menu product, supplement and removed ingredient, and all of them map to the
     * line's index in rowLines. For example, a line at index 2 with one supplement gives two rows,
     * both mapped to 2. Lines flagged next get no rows, but their index still counts, so indexes
     * stay aligned with ticket.getLines().
     */
    public void loadPanier() {
        list_panier.getItems().clear();
        rowLines.clear();
        List<TicketLineInfo> lines = ticket.getLines();
        for (int i = 0; i < lines.size(); i++) {
            TicketLineInfo line = lines.get(i);
            if (line.isNext()) {
                continue;
            }
            addRow(new HBoxLine(line), i);
            for (ProductTicket item : line.getListProducts()) {
                addRow(new HBoxLine("  " + item.getNameProduct()), i);
            }
            for (OptionItemOrder supplement : line.getListSupplements()) {
                // A supplement row shows its unit price times the line quantity: 0.5 on a line of
                // 3 prints 1.5 in the currency format.
                addRow(new HBoxLine("  +" + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply())), i);
            }
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                addRow(new HBoxLine("  sans " + ingredient.getNameSupplement()), i);
            }
        }
        // The order number and table number are left out when null or 0, which is how unsaved
        // orders and orders without a table appear.
        String orderNum = ticket.getNumero_order() != null && ticket.getNumero_order() != 0 ? String.valueOf(ticket.getNumero_order()) : "";
        num_order_label.setText("Commande N°" + orderNum + (ticket.getNum_table() != null && ticket.getNum_table() != 0 ? "  Table " + ticket.getNum_table() : ""));
        type_order_label.setText(ticket.getType());
        // A linked customer's name wins over the typed customer name; with neither, the label is
        // empty.
        customer_label.setText(ticket.getCustomer() != null ? ticket.getCustomer().getName() : ticket.getName_customer() != null ? ticket.getName_customer() : "");
        total_label.setText("Total : " + ticket.printTotal());
    }

    /**
     * The two lists grow together, so row n of list_panier always has its line index at position n
     * of rowLines.
     */
    private void addRow(HBoxLine row, int index) {
        list_panier.getItems().add(row);
        rowLines.add(index);
    }

    /**
     * Returns null when nothing is selected; selecting any sub-row of a line selects that line.
     */
    private TicketLineInfo selectedLine() {
        int row = list_panier.getSelectionModel().getSelectedIndex();
        return row < 0 ? null : ticket.getLine(rowLines.get(row));
    }

    /**
     * A ticket ID of 0 marks a basket that was never stored. Saved orders are updated in place,
     * and several actions behave differently for them.
     */
    private boolean isSaved() {
        return ticket.getTicketId() != 0;
    }

    /**
     * Before the first category is shown there is nothing to redraw.
     */
    private void reloadProducts() {
        if (currentCategory != null) {
            loadProducts(currentCategory);
        }
    }

    private String printPrice(double price) {
        return price != 0.0 ? Formats.CURRENCY.formatValue(price) : "";
    }

    /* ---------- products ---------- */

    /**
     * Asks in turn what the product needs: its size, its weight or its price, then its options.
     */
    private void chooseProduct(ProductInfoExt product) {
        // The button's product is fetched again by ID, so the popups work on current sizes, type
        // prices, options and menu contents. A missing product or a failed lookup ends the sale of
        // that product without a message.
        try {
            product = dlSales.getProductInfoById(product.getID());
            if (product == null) {
                return;
            }
            mItemService.setSizes(product);
            mItemService.setPriceProduct(product, ticket.getType());
            product.setIngredients(dlSales.getIngredientsByProducts(product.getID(), false));
            product.setSupplements(dlItems.getSupplementsByProduct(product.getID(), false, true));
            if (product.isMenu()) {
                product.setCartes(dlSales.getCartesByItem(product.getID()));
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return;
        }
        // The branches are tried in order: sizes, then a positive scale weight, then the weight
        // popup, then a free price, and otherwise the fixed sell price. For example, a product
        // sold by weight while the scale reads 0.0 opens the weight popup.
        final ProductInfoExt p = product;
        if (p.isMany_size() && !p.getListSizes().isEmpty()) {
            // Size popup result: r[0] is the chosen size and r[1] the validation flag. The price
            // comes from that size for the ticket's type.
            popUp("/fxml/popUp_size.fxml", new Dimension(500, 250), c -> ((SizeProductController) c).getResult(), r -> {
                if ((boolean) r[1]) {
                    ProductSizeInfo size = (ProductSizeInfo) r[0];
                    addProduct(p, 1, mItemService.getPriceSize(size, p, ticket.getType()), size);
                }
            }, p.getListSizes());
        } else if ("poids".equals(p.getUnit()) && balance != null && balance.getWeight() != null && balance.getWeight() > 0) {
            // The scale's weight becomes the quantity at the unit sell price, with no popup.
            addProduct(p, balance.getWeight(), p.getPriceSell(), null);
        } else if ("poids".equals(p.getUnit())) {
            popUp("/fxml/popUp_weight.fxml", new Dimension(400, 500), c -> ((WeightController) c).getResult(), r -> {
                if ((boolean) r[1]) {
                    addProduct(p, (double) r[0], p.getPriceSell(), null);
                }
            });
        } else if (p.isFree_price()) {
            popUp("/fxml/popUp_price.fxml", new Dimension(400, 500), c -> ((PriceProductController) c).getResult(), r -> {
                if ((boolean) r[1]) {
                    addProduct(p, 1, (double) r[0], null);
                }
            }, p);
        } else {
            addProduct(p, 1, p.getPriceSell(), null);
        }
    }

    /**
     * The option lists are emptied first, so a product without options never inherits the previous
     * line's choices. Products with ingredients, supplements or a menu go through the option popup
     * instead of straight to addLine.
     */
    private void addProduct(ProductInfoExt product, double quantity, double price, ProductSizeInfo size) {
        listChoiceIngredient = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listProducts = new ArrayList<>();
        if (!product.getIngredients().isEmpty() || !product.getSupplements().isEmpty() || product.isMenu()) {
            loadPopUpOptions(product, quantity, price, size, null, -1);
        } else {
            addLine(product, quantity, price, size, 0.0, null, null, ticket.getType(), null, null, -1);
        }
    }

    /**
     * Builds the line from the option lists held in the fields and from the tax of the product's
     * tax category, using a rate of 0 when that tax is missing. With index -1 the line is
     * appended. With an index it replaces that line in place and takes its ID, so a saved line is
     * changed rather than added. A failed tax lookup is logged and the basket is left unchanged.
     */
    private void addLine(ProductInfoExt product, double quantity, double price, ProductSizeInfo size, double discount, String note,
            String labelDiscount, String place_served, String time_served, String type_discount, int index) {
        try {
            TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
            TicketLineInfo line = new TicketLineInfo(product, quantity, price, tax, listChoiceIngredient, listChoiceSupplement, product.isMenu(),
                    tax != null ? tax.getRate() : 0.0, listProducts, size != null ? size.getLabel_size() : null, size != null ? size.getName() : null,
                    discount, note, false, labelDiscount, place_served, time_served, id_line_temp);
            id_line_temp++;
            // Keeps the catalogue sell price next to the line price, which a size, a free price or
            // an edit can make different.
            line.setPrice_product(product.getPriceSell());
            line.setType_discount(type_discount);
            if (index >= 0) {
                line.setID(ticket.getLine(index).getID());
                ticket.getLines().set(index, line);
            } else {
                ticket.addLine(line);
            }
            loadPanier();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the options of the product for a new line (index -1) or for the line at index.
     */
    private void loadPopUpOptions(ProductInfoExt product, double quantity, double price, ProductSizeInfo size, TicketLineInfo old, int index) {
        // Snapshot of the lines handed to the popup. indexLine is the position the line will take;
        // for a new line it is the end, so with 3 lines it is 3.
        final List<TicketLineInfo> linesTmp = new ArrayList<>(ticket.getLines());
        final int indexLine = index >= 0 ? index : linesTmp.size();
        LazyModal mLazy = popUp("/fxml/popUp_option.fxml", AppVarUtils.getDimensionRatio(0.9, (int) AppVarUtils.getScreenDimension().getHeight() - 100),
                c -> ((PopUpOptionController) c).getResult(), r -> {
                    // Result positions: 7 is the validation flag; 0 and 1 are the ingredient and
                    // supplement choices; 4 is the menu products; 2 and 3 are quantity and price;
                    // 5 is the discount; 6 the note; 8 the discount label; 9 and 10 the place and
                    // time served; 11 the discount type. The lists go into the fields first
                    // because addLine reads them from there.
                    if ((boolean) r[7]) {
                        listChoiceIngredient = (List<ItemOrderInfo>) r[0];
                        listChoiceSupplement = (List<OptionItemOrder>) r[1];
                        listProducts = (List<ProductTicket>) r[4];
                        addLine(product, (double) r[2], (double) r[3], size, (double) r[5], (String) r[6], (String) r[8], (String) r[9], (String) r[10], (String) r[11], index);
                    }
                });
        // Without a loader the popup did not load and has no controller to set up. The controller
        // is set up after popUp returns. For an edit, any value the size does not give falls back
        // to the old line's size, discount, note and service details, and a new line is served as
        // the ticket's type.
        if (mLazy.getLoadder() == null) {
            return;
        }
        ((PopUpOptionController) mLazy.getLoadder().getController()).initializer(quantity, product, price, m_App, listChoiceSupplement, listChoiceIngredient, listProducts,
                old != null ? old.getDiscount() : 0.0, old != null ? old.getNote() : null, old != null ? old.getLabelDiscount() : null,
                size != null ? size.getLabel_size() : old != null ? old.getSizeProduct() : null, size != null ? size.getName() : old != null ? old.getName_sizeProduct() : null,
                linesTmp, ticket.getDiscount(), ticket.getTypeDiscount(), AppLocal.MACHINE_DISPLAY, indexLine, has_discount_permission, ticket.getType(),
                old != null ? old.getPlace_served() : ticket.getType(), old != null ? old.getTime_served() : null, has_discount_permission,
                old != null ? old.getType_discount() : null, AppLocal.refOptions, old != null);
    }

    /* Double click on a line: its options, quantity, discount and note. */
    public void editLine() {
        // Miscellaneous lines and paid lines cannot be edited.
        TicketLineInfo line = selectedLine();
        if (line == null || line.isDiver() || line.isPaid()) {
            return;
        }
        try {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product == null) {
                return;
            }
            product.setIngredients(dlSales.getIngredientsByProducts(product.getID(), false));
            product.setSupplements(dlItems.getSupplementsByProduct(product.getID(), false, true));
            if (product.isMenu()) {
                product.setCartes(dlSales.getCartesByItem(product.getID()));
            }
            // These are copies, so choices changed in the popup reach the line only through a
            // validated result, which rebuilds the line at the same index.
            listChoiceIngredient = new ArrayList<>(line.getListIngredients());
            listChoiceSupplement = new ArrayList<>(line.getListSupplements());
            listProducts = new ArrayList<>(line.getListProducts());
            // No size is passed, so the popup keeps the line's own size label and name. The line's
            // quantity and unit price are the starting values.
            loadPopUpOptions(product, line.getMultiply(), line.getPrice(), null, line, ticket.getLines().indexOf(line));
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void deleteLine() {
        TicketLineInfo line = selectedLine();
        if (line != null) {
            // A line with any unit already paid is refused, not only a fully paid one.
            if (line.isPaid() || line.getUnits_paid() != 0) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Impossible de supprimer une ligne encaissée.", 1500, NPosition.BOTTOM_RIGHT);
            } else {
                // Lines of a saved order are logged when the order is updated without them.
                if (!isSaved()) {
                    ticketService.addLogPanier(line, ticket.getNumero_order());
                }
                ticket.getLines().remove(line);
                loadPanier();
            }
        }
    }

    public void typeSurPlace() {
        changeType("Sur Place");
    }

    public void typeEmporter() {
        changeType("A Emporter");
    }

    /* The lines go from the old type's price of their product (and size) to the new type's, their options kept; Uber takes its commission, given back when a line leaves Uber. */
    private void changeType(String type) {
        String old = ticket.getType();
        ticket.setType(type);
        // kept is the share left after the platform rate. A rate of 30 gives 0.7, so a line
        // brought down to 7 by the commission divides back to 10 when the ticket leaves that type,
        // and its supplements are divided the same way.
        double kept = 1 - AppLocal.RATE_UBEREAT / 100.0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (uberCommission.remove(line)) {
                line.setPrice(line.getPrice() / kept);
                for (OptionItemOrder option : line.getListSupplements()) {
                    option.setPrice(option.getPrice() / kept);
                }
            }
            // Only the difference between the two type prices is added, so options, quantity and
            // any typed price stay. For example, a line at 11 whose product costs 10 on site and
            // 12 to take away becomes 13. Paid, miscellaneous and next lines get 0 for both types
            // and keep their price.
            if (old != null) {
                line.setPrice(line.getPrice() + typePrice(line, type) - typePrice(line, old));
            }
        }
        // On that platform type, TicketService recomputes every price, and the lines are recorded
        // so that a later type change can undo the commission.
        if ("Uber Eats".equals(type)) {
            ticketService.recalculPrices(ticket);
            uberCommission.addAll(ticket.getLines());
        }
        reloadProducts();
        loadPanier();
    }

    /**
     * Price of the line's product for one type, taken from the size whose name matches the line's
     * size name when there is one. Returns 0 for paid, miscellaneous or next lines, for a product
     * that no longer exists and on a failed lookup, which makes their adjustment in changeType
     * zero.
     */
    private double typePrice(TicketLineInfo line, String type) {
        try {
            ProductInfoExt product = line.isPaid() || line.isDiver() || line.isNext() ? null : dlSales.getProductInfoById(line.getProductID());
            if (product == null) {
                return 0.0;
            }
            mItemService.setSizes(product);
            for (ProductSizeInfo size : product.getListSizes()) {
                if (size.getName().equals(line.getName_sizeProduct())) {
                    return mItemService.getPriceSize(size, product, type);
                }
            }
            return mItemService.getPriceByType(product, type);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return 0.0;
        }
    }

    /* Delivery: the delivery screen finds the customer and comes back through loadLV. */
    public void livraison() {
        showView("com.telvozo.pos.sales.JPanelLVClient");
    }

    /* The table plan (shown unless deactive.plan): a table touched there brings its order here. */
    public void planTable() {
        showView("com.telvozo.pos.sales.JPanelPlanTable");
    }

    public void chooseCustomer() {
        showView("com.telvozo.pos.customers.panelSearchCustomer");
    }

    /**
     * Shows the view and records the previous one in view_back, so the other screen can come back
     * here.
     */
    private void showView(String view) {
        m_App.getAppUserView().showTask(view);
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = view;
    }

    /* Back to the screen that sent the ticket here (the table plan). */
    private void backToView() {
        // AppLocal.view is read once and cleared, so only the first finish after a hand-off
        // returns to that screen.
        if (AppLocal.view != null) {
            String view = AppLocal.view;
            AppLocal.view = null;
            showView(view);
        }
    }

    /* ---------- popups ---------- */

    /* What the till does with a popup's result. */
    private interface PopUpResult {
        /**
         * Unlike a standard Consumer it may throw, so callbacks can call DAO methods directly;
         * popUp logs what they throw.
         */
        void accept(Object[] result) throws Exception;
    }

    /**
     * Loads a popup; when it hides, result reads its controller's result and onResult gets it.
     */
    private LazyModal popUp(String fxml, Dimension dimension, Function<RootController, Object[]> result, PopUpResult onResult, Object... args) {
        // Values are stored when the popup hides with a builder and are passed on by the plain
        // onHidden. A popup closed without a controller, or whose reader returns null, leaves
        // values null, and onResult never runs.
        EventHiddenModal mAction = new EventHiddenModal() {
            Object[] values;

            @Override
            public void onHidden() {
                if (values != null) {
                    try {
                        onResult.accept(values);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    values = result.apply(mBuilder.getController());
                }
                onHidden();
            }
        };
        // The stage is owned by the till's scene, and load passes args to the popup. Callers use
        // getLoadder on the returned modal to reach the controller for further setup.
        LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, fxml, dimension, mAction);
        mLazy.load(args);
        return mLazy;
    }

    public void divers() {
        try {
            mActionEventPopUpDivers = new ControllerDiversPopUpHiddenListener(this);
            // The modal is built once and reused; only its hidden listener is replaced. Each load
            // passes the taxes and the currently shown categories.
            if (mLazyModalPopUpDivers == null) {
                mLazyModalPopUpDivers = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_divers.fxml", new Dimension(500, 600));
            }
            mLazyModalPopUpDivers.setEventHiddenModal(mActionEventPopUpDivers);
            mLazyModalPopUpDivers.load(dlSales.getTax(), categories);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void barCode() {
        popUp("/fxml/popUp_barcode.fxml", new Dimension(400, 500), c -> ((BarCodeController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                // A known code sells the product through chooseProduct, just as a button touch
                // would.
                ProductInfoExt product = dlSales.getProductInfoByCode((String) r[0]);
                if (product != null) {
                    chooseProduct(product);
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Produit introuvable.", 1500, NPosition.BOTTOM_RIGHT);
                }
            }
        });
    }

    public void discount() {
        // Needs the discount permission and at least one line. The popup gets the total before
        // discount and the current discount values.
        if (has_discount_permission && ticket.getLinesCount() > 0) {
            popUp("/fxml/popUp_discount.fxml", new Dimension(500, 400), c -> ((DiscountController) c).getResult(), r -> {
                // r[2] validates, r[0] is the amount, r[1] the type and r[3] the label. A saved
                // order stores the new discount at once.
                if ((boolean) r[2]) {
                    ticket.setDiscount((double) r[0]);
                    ticket.setTypeDiscount((String) r[1]);
                    ticket.setLabel_discount((String) r[3]);
                    if (isSaved()) {
                        dlSales.updateDiscountOrder(ticket);
                    }
                    loadPanier();
                }
            }, ticket.getRealTotal(), ticket.getTypeDiscount(), ticket.getDiscount(), ticket.getLabel_discount());
        }
    }

    /* A saved order is cancelled with a reason; an unsaved basket is only emptied. */
    public void cancelOrder() {
        if (!has_cancel_permission) {
            return;
        }
        if (!isSaved()) {
            newTicket();
            loadPanier();
            return;
        }
        popUp("/fxml/popUp_cancel.fxml", new Dimension(400, 200), c -> ((CancelOrderController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                // Kitchen data is prepared before the copy is taken, so the cancellation print
                // carries it. The printing thread prints the copy, because newTicket replaces
                // ticket right after.
                ticketService.prepareTicketCuisine(ticket);
                final TicketInfo ticketToSend = ticket.clone();
                dlSales.cancelOrderPending(ticket, (String) r[0], m_App.getAppUserView().getUser().getId());
                AppLocal.CANCEL_ORDER = true;
                Executors.newSingleThreadExecutor().execute(() -> ticketService.printKitchenTicketCanceld(ticketToSend));
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                newTicket();
                loadPanier();
                backToView();
            }
        }, false);
    }

    public void comment() {
        popUp("/fxml/popUp_comment.fxml", new Dimension(500, 400), c -> ((CommentController) c).getResult(), r -> {
            // Only the ticket field changes; unlike couverts, nothing is written for a saved order
            // here.
            if ((boolean) r[0]) {
                ticket.setComment((String) r[1]);
            }
        }, ticket.getComment());
    }

    public void couverts() {
        popUp("/fxml/popUp_couvert.fxml", new Dimension(400, 400), c -> ((PopUpCouvertController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                // A saved order stores the new cover count at once; an unsaved ticket keeps it in
                // memory.
                ticket.setCouverts((Integer) r[0]);
                if (isSaved()) {
                    dlSales.updateCouvertTicket((Integer) r[0], ticket);
                }
            }
        });
    }

    public void sourceOrder() {
        popUp("/fxml/popUp_sourceOrder.fxml", new Dimension(500, 300), c -> ((SourceOrderController) c).getResult(), r -> {
            // r[2] validates, r[0] is the customer name and r[1] the order source.
            if ((boolean) r[2]) {
                ticket.setName_customer((String) r[0]);
                ticket.setSource_order((String) r[1]);
                loadPanier();
            }
        });
    }

    public void bipper() {
        LazyModal mLazy = popUp("/fxml/popUp_bipper.fxml", new Dimension(500, 400), c -> ((BipperSepareController) c).getResult(), r -> {
            if ((boolean) r[3]) {
                ticket.setBipper((Integer) r[0]);
                // A type chosen with the pager switches the ticket type and reprices the lines;
                // null keeps the current type.
                if (r[1] != null) {
                    changeType((String) r[1]);
                }
            }
        });
        // Once loaded, the popup is redrawn for the ticket's current type.
        if (mLazy.getLoadder() != null) {
            ((BipperSepareController) mLazy.getLoadder().getController()).repaint(true, false, 400, false, ticket.getType());
        }
    }

    /* Kiosk order paid at the counter: the code of its ticket brings the shared order into the basket, then its pager is asked. */
    public void orderBorne() {
        popUp("/fxml/popUp_orderBorne.fxml", new Dimension(400, 500), c -> ((OrderBorneController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                // Orders are looked up in the shared kitchen database only when the composite
                // kitchen is on; otherwise every code ends in the not-found message.
                Tickets order = AppLocal.KITCHEN_COMPOSITE ? TicketSharedService.getInstance().getOrderByBarCode((String) r[0]) : null;
                if (order == null) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Commande introuvable.", 1500, NPosition.BOTTOM_RIGHT);
                    return;
                }
                // The shared order becomes the basket, then a second popup asks for the pager. It
                // shows the kiosk number or, when there is none, the order number.
                loadTicketBorne(TicketInfoBuilder.create(dlSales).order(order).build(true).toTicketInfo());
                popUp("/fxml/popUp_borne.fxml", new Dimension(400, 500), c -> ((BorneController) c).getResult(), b -> {
                    if ((boolean) b[1]) {
                        ticket.setBipper((Integer) b[0]);
                    }
                }, order.getNumOrderBorne() != null ? order.getNumOrderBorne() : String.valueOf(order.getNumero()));
            }
        });
    }

    /* The day's orders, to send one again to the kitchen. */
    public void ordersBorne() {
        // The reader returns null, so no result ever comes back; the popup works alone with m_App.
        popUp("/fxml/popUp_ordersBorne.fxml", AppVarUtils.getDimensionRatio(0.8, 0.8), c -> null, r -> { }, m_App);
    }

    /* Orders of every till in the kitchen database since the till was opened. */
    public void sharedOrders() {
        try {
            // The range runs from the opening of the till found by AppLocal.token up to now. A
            // failed lookup is logged and no popup opens.
            popUp("/fxml/popUp_sharedOrders.fxml", AppVarUtils.getDimensionRatio(0.7, 0.7), c -> null, r -> { }, dlSales.getCaisse(AppLocal.token).getDateOpen(), new Date());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* New category: added to the catalogue, for the new products. */
    public void newCategory() {
        popUp("/fxml/popUp_newCategory.fxml", new Dimension(400, 250), c -> ((NewCategoryController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                CategoryInfo category = new CategoryInfo();
                category.setName((String) r[0]);
                // The till lists the categories that have products: the new one is shown empty for its first product.
                currentCategory = dlItems.addCategory(category, false);
                pane_products.getChildren().clear();
            }
        });
    }

    /* New product: saved in the shown category with its price, tax, stock and barcode, then sold. */
    public void newProduct() {
        try {
            popUp("/fxml/popUp_newProduct.fxml", new Dimension(500, 700), c -> ((NewProductController) c).getResult(), r -> {
                // Nothing is saved without a current category. The product is offered on site,
                // take-away and delivery but not at the bar or on the terrace, and its price is
                // also stored for the till's tariff.
                if ((boolean) r[5] && currentCategory != null) {
                    ProductInfoExt product = new ProductInfoExt();
                    product.setName((String) r[0]);
                    product.setPriceSell((double) r[1]);
                    product.setQuantity((double) r[2]);
                    product.setTaxcategoryid(((TaxInfo) r[3]).getId());
                    product.setCode((String) r[4]);
                    product.setCategoryid(currentCategory.getID());
                    product.setSp(true);
                    product.setEmp(true);
                    product.setLv(true);
                    product.setBar(false);
                    product.setTerasse(false);
                    product = dlSales.addProduct(product);
                    dlItems.addProductPrice(new ProductPriceInfo((double) r[1], null, product.getID(), AppLocal.TARIFF));
                    // Categories are rebuilt first so the product appears on its button. It is
                    // then sold at once through chooseProduct, which reloads it by its new ID.
                    reloadCategories();
                    chooseProduct(product);
                }
            }, dlSales.getTax());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void nameCustomer() {
        popUp("/fxml/popUp_nameCustomer.fxml", new Dimension(400, 250), c -> ((PopUpNameCustomerController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                // This sets only the typed name; a linked customer still shows first in the
                // basket.
                ticket.setName_customer((String) r[0]);
                loadPanier();
            }
        });
    }

    /* Platform order: the platform gives the order type (and its prices), then the customer name and the platform's order number. */
    public void platform() {
        // The type controller returns a single value, wrapped in an array to fit popUp; null means
        // cancelled. The type changes before the second popup opens, so the lines stay repriced
        // even if that popup is cancelled.
        popUp("/fxml/popUp_platFormType.fxml", new Dimension(400, 300), c -> new Object[] { ((PlatFormTypeController) c).getResult() }, r -> {
            if (r[0] != null) {
                changeType((String) r[0]);
                popUp("/fxml/popUp_infoPlatForm.fxml", new Dimension(400, 350), c -> ((InfoPlatFormController) c).getResult(), info -> {
                    if ((boolean) info[2]) {
                        ticket.setName_customer((String) info[0]);
                        ticket.setNumero_platform_order((String) info[1]);
                        loadPanier();
                    }
                });
            }
        });
    }

    /* Expenses paid from the till, by day. */
    public void courses() {
        popUp("/fxml/popUp_courses.fxml", new Dimension(700, 750), c -> null, r -> { }, m_App);
    }

    /* Takings since the till was opened, with its float and less the expenses; permission 13 (Voir le fond caisse). */
    public void fondCaisse() {
        try {
            // This permission is checked on every call instead of being cached like the other
            // three.
            if (!dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), "13")) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("message.notpermissions"), 1500, NPosition.BOTTOM_RIGHT);
                return;
            }
            popUp("/fxml/popUp_fondCaisse.fxml", new Dimension(600, 400), c -> null, r -> { }, m_App);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* Saved order given to another user. */
    public void transferOrder() {
        // Needs the permission, a saved order and its owner; the user list leaves out that owner.
        if (!has_transfer_permission || !isSaved() || ticket.getUser() == null) {
            return;
        }
        try {
            List<User> users = dlAdmin.getUsersExcept(ticket.getUser().getId());
            popUp("/fxml/popUp_transferOrder.fxml", AppVarUtils.getDimensionRatio(0.3, 0.25), c -> ((PopTransferOrder) c).getResult(), r -> {
                if ((boolean) r[1] && r[0] != null) {
                    // Afterwards the basket is emptied, since the order now belongs to the other
                    // user.
                    dlSales.transfertOrder(ticket, ((User) r[0]).getId(), m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande transféré.", 1500, NPosition.BOTTOM_RIGHT);
                    newTicket();
                    loadPanier();
                }
            }, users);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* The selected line of a saved order, or part of it, moved to another pending order. */
    public void moveLine() {
        TicketLineInfo line = selectedLine();
        if (line == null || !isSaved()) {
            return;
        }
        // Result: r[0] is the target order, r[1] the quantity moved and r[2] the validation flag.
        popUp("/fxml/popUp_pendingOrders.fxml", AppVarUtils.getDimensionRatio(0.6, 0.6), c -> ((PendingOrdersController) c).getResult(), r -> {
            if ((boolean) r[2]) {
                TicketInfo target = (TicketInfo) r[0];
                double quantity = (double) r[1];
                // The copy keeps price and options, takes the moved quantity and the target's ID,
                // and gets its amounts for that quantity.
                TicketLineInfo newLine = line.clone();
                newLine.setMultiply(quantity);
                newLine.setTicket(target.getId());
                setAmounts(newLine);
                target.addLine(newLine);
                // Example: a line of 3 with 1 moved keeps 2 and is updated with recomputed
                // amounts. Moving all 3 removes the line from the basket, and changeLine gets
                // false instead of an update.
                boolean update = line.getMultiply() > quantity;
                if (update) {
                    line.setMultiply(line.getMultiply() - quantity);
                    setAmounts(line);
                } else {
                    ticket.getLines().remove(line);
                }
                dlSales.changeLine(ticket, line, update);
                dlSales.addLineToTicket(target, newLine);
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Article transféré.", 1500, NPosition.BOTTOM_RIGHT);
                loadPanier();
            }
        }, m_App, line);
    }

    /* Net and tax amounts of a line for its quantity: price 10, quantity 2, rate 0.1 give 18.18 and 1.82. */
    private void setAmounts(TicketLineInfo line) {
        double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
        line.setHtAmount(ht);
        line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
    }

    /* Reprint, duplicate or refund of earlier tickets; a duplicated order fills the basket. */
    /* Invoices of the day's orders: a new one for a paid order, or a reprint. */
    public void invoice() {
        popUp("/fxml/popUp_invoice.fxml", new Dimension(700, 600), c -> null, r -> { }, m_App);
    }

    public void print() {
        popUp("/fxml/popUp_print.fxml", AppVarUtils.getDimensionRatio(0.8, 0.8), c -> ((PopUpPrint) c).getResult(), r -> {
            if ((boolean) r[1] && r[0] != null) {
                // A duplicated order starts a fresh basket. Its lines are copied and marked
                // unpaid, so they can be sold and edited again.
                newTicket();
                for (TicketLineInfo line : ((TicketInfo) r[0]).getLines()) {
                    TicketLineInfo newLine = new TicketLineInfo(line);
                    newLine.setPaid(false);
                    ticket.addLine(newLine);
                }
                loadPanier();
            }
        }, m_App);
    }

    /* Driver, payment the driver collects and delivery time of a new delivery order; validated, the order is put on hold. */
    private void popUpLivraison() {
        try {
            popUp("/fxml/popUp_livraison.fxml", new Dimension(600, 450), c -> ((PopLivraisonController) c).getResult(), r -> {
                if ((boolean) r[3]) {
                    ticket.setLivreur((LivreurInfo) r[0]);
                    ticket.setModePayment((String) r[1]);
                    ticket.setDelivered((Date) r[2]);
                    // The delivery time is now set, so attente passes its check and holds the
                    // order.
                    attente();
                }
            }, m_App, dlSales.getLivreurs(), ticket.getLivreur(), ticket.getTempsLv(), ticket.getModePayment(), false);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* Driver of a delivery order; a saved order gets it at once. */
    public void livreur() {
        if (!"En Livraison".equals(ticket.getType())) {
            return;
        }
        try {
            popUp("/fxml/popUp_livreur.fxml", new Dimension(400, 250), c -> ((PopLivreurController) c).getResult(), r -> {
                if ((boolean) r[1]) {
                    ticket.setLivreur((LivreurInfo) r[0]);
                    if (isSaved()) {
                        // For a saved order only the driver's ID is written.
                        dlSales.updateLivreurOnTicket(ticket.getId(), ticket.getLivreur().getId());
                    }
                }
            }, dlSales.getLivreurs(), ticket.getLivreur());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* Time the new order is to be handed over (delivered or taken away). */
    public void deliveryDate() {
        // Only the time of an order that was never saved can be set here.
        if (isSaved()) {
            return;
        }
        popUp("/fxml/popUp_deliveryDate.fxml", new Dimension(400, 300), c -> ((PopUpDeliveryDateController) c).getResult(), r -> {
            if ((boolean) r[1]) {
                ticket.setDelivered((Date) r[0]);
            }
        });
    }

    /* The order is saved as pending and sent to the kitchen; a saved order is updated. */
    public void attente() {
        // An empty basket, or a call outside a valid period, does nothing.
        if (ticket.getLinesCount() == 0 || !ticketService.isValidPeriod()) {
            return;
        }
        // A new delivery order needs its delivery time (and driver) before its delivery ticket prints.
        if (!isSaved() && "En Livraison".equals(ticket.getType()) && ticket.getDelivered() == null) {
            popUpLivraison();
            return;
        }
        try {
            if (isSaved()) {
                // A saved order is updated and its kitchen tickets are printed as an update. A new
                // order is stored as pending, and the last flag tells whether it is a delivery.
                ticketService.updateOrder(ticket, false);
                ticketService.printKitchenTicketsMAJ(ticket);
            } else {
                ticketService.orderAttente(false, ticket, false, true, true, "En Livraison".equals(ticket.getType()));
            }
            // On success the basket is emptied and the screen that sent the ticket, if any, is
            // shown again. On failure the error is logged and the basket is kept.
            newTicket();
            loadPanier();
            backToView();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* Payment; the payment popup gives the payments and TicketService stores and prints the sale. */
    public void encaisser() {
        if (ticket.getLinesCount() == 0 || !ticketService.isValidPeriod()) {
            return;
        }
        try {
            // Lines without a unit are sold per piece before the payment popup reads them.
            for (TicketLineInfo line : ticket.getLines()) {
                if (line.getUnitProduct() == null) {
                    line.setUnitProduct("piece");
                }
            }
            // The callback pays this order even if ticket has been replaced by the time the popup
            // closes.
            final TicketInfo order = ticket;
            LazyModal mLazy = popUp("/fxml/popUp_payment.fxml", AppVarUtils.getDimensionRatio(0.6, 500), c -> ((PopUpPaymentController) c).getResult(), r -> {
                if ((boolean) r[1]) {
                    // Result positions: 0 is the payments, 1 the validation flag, 2 the flag
                    // checked below, 3 the lines paid, 5 the TicketAvoir entries, 6 a flag passed
                    // to encaisserOrder, and 7 the TicketResto entries.
                    List<PaymentInfo> payments = (List<PaymentInfo>) r[0];
                    List<TicketLineInfo> lines = (List<TicketLineInfo>) r[3];
                    Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) r[5];
                    HashMap<Integer, TicketResto> ticketsRestau = (HashMap<Integer, TicketResto>) r[7];
                    // A saved order, or one the popup saved on a first part payment, is paid as an old order.
                    if (order.getTicketId() != 0 || !(boolean) r[2]) {
                        ticketService.paidOldOrder(order, lines, payments, ticketsAvoirs, AppLocal.OPEN_DRAWER, ticketsRestau, false, true, false, null);
                    } else {
                        ticketService.encaisserOrder(order, payments, ticketsAvoirs, (boolean) r[6], AppLocal.OPEN_DRAWER, ticketsRestau, false, true, true, null);
                    }
                    newTicket();
                    loadPanier();
                    reloadProducts();
                    backToView();
                }
            });
            // After loading, the popup gets the order, its total, whether it is new, and the DAOs
            // it needs.
            if (mLazy.getLoadder() != null) {
                ((PopUpPaymentController) mLazy.getLoadder().getController()).init(m_App, false, order.getTotal(), null, dlSales, scene, order, !isSaved(), false, dlOrders, true, false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* ---------- cash machine ---------- */

    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }

    /* Makes the till the view that receives the cash machine events. */
    public void enableGloryListener() {
        // Passes this screen to the cash machine client as its IUserInterface.
        getFccInstance().registerAdjustTimeAndGetStatus(this);
    }

    /* Asks the cash machine for its inventory. */
    public void setInventory() {
        getFccInstance().updateInventory(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {
                // The inventory answer is passed to this screen's own
                // receiveResultinventoryOperation.
                Controller.this.receiveResultinventoryOperation(result);
            }
        });
    }

    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inventory) {
        getFccInstance().setInventory(inventory);
    }

    @Override
    public void setGuidance(String msg, int status) {
        // The text is stored and given to the client first. The label is set on the JavaFX thread,
        // since the call can come from another thread.
        gloryGuidance = msg;
        getFccInstance().setLastStatus(msg);
        Platform.runLater(() -> guidance_label.setText(msg));
        // Status 3 while the till is the machine's view: a deposit left unfinished is still waiting for money.
        if (status == 3 && getFccInstance().getCurrentView() == this) {
            Platform.runLater(new ControllerPendingDepositPrompt(this));
        }
    }

    @Override
    public String getGuidance() {
        return gloryGuidance;
    }

    @Override
    public void setDeposit(String amount) {
    }

    @Override
    public void setStatus(int devid, String msg) {
        // Status -1 shows the message without ever opening the pending-deposit prompt.
        setGuidance(msg, -1);
    }

    @Override
    public void startRepFC() {
    }

    @Override
    public boolean getRepFCState() {
        return false;
    }

    @Override
    public void setReplenishCounting(List<Element> elements) {
    }
}
