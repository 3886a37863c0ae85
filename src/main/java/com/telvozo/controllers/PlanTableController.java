/*
 * Runs a JavaFX table-plan screen for the till. It shows the rooms (salles) as buttons, places
 * each room's tables at their stored coordinates, colours each table by whether an open ticket
 * occupies it, and lists the lines of the selected table's ticket beside the plan. init must run
 * before load: init fetches the DAOs and creates the collections, and load applies the user's
 * permissions and then builds the rooms and tables on the FX thread. currentOrder is set by
 * loadDetailTable and cleared by every loadTable, and every action button (discount, cancel,
 * reprint, complaint prints, table change, transfer, payments) works on it. In kitchen composite
 * mode, orders from the shared ticket service are merged in by table number through
 * mapsharedOrders and reloaded on each property-change event from that service.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.loyalty.SendValidCodeController;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.StageStyle;

/**
 * Registered in init as a listener on the shared ticket service, so every change reported there
 * rebuilds the shared-order map and the current room's plan.
 */
public class PlanTableController implements PropertyChangeListener {

    /**
     * Used to look up DAO beans by class name, to read the logged-in user for permissions and
     * ownership checks, and to switch to the till task.
     */
    protected AppView m_App;
    @FXML
    FlowPane button_salles;
    @FXML
    Pane pane_table;
    @FXML
    ListView list_detail;
    @FXML
    Label num_order_label, total_order_label;
    @FXML
    GridPane pane_btn_orderEMP;
    @FXML
    Button btn_change_table;
    @FXML
    GridPane right_pane_first;
    @FXML
    Button btn_transfer_order;
    @FXML
    GridPane right_pane_last;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_cancel;
    @FXML
    GridPane right_pane_center;
    @FXML
    Button btn_reclame_plat;
    @FXML
    Button btn_reclame_dessert;

    private double btn_pane_height;
    /**
     * Width budget for each right-side button row: a main button takes all of it alone, or half
     * when a permitted partner button shares the row.
     */
    private double btn_pane_width;

    AvoirService avoirService;
    private Scene scene;
    /**
     * Tables of the room last passed to loadTable; replaced on every rebuild.
     */
    private List<TableInfo> tables;
    /**
     * Selected room id. -1 means none yet: loadSalles then picks the first room, and every refresh
     * path skips loadTable while it is still -1.
     */
    private int salleID;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private DataLogicItems dlItems;
    private List<SALLEINFO> salles;
    private List<Button> btnSalles;
    /**
     * Buttons of occupied tables, keyed by table id, so the red highlight can be moved onto the
     * table whose ticket is displayed.
     */
    private HashMap<Integer, Button> btnTables;
    /**
     * Buttons of free tables, keyed by table id; only these can be marked as the destination
     * during a table change.
     */
    private HashMap<Integer, Button> btnTablesAvailables;
    /**
     * Ticket shown in the detail list and target of every action. loadTable nulls it, so actions
     * do nothing until a table is opened again.
     */
    private TicketInfo currentOrder;
    /**
     * Header fetched for the current local ticket and handed to the reprint.
     */
    private EnteteInfo enteteTicket;
    /**
     * Distinct printers for the current complaint print, refilled by prepareReclame each time.
     */
    private List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    /**
     * Stays null unless online stats are enabled and the manager instance is obtained in init.
     */
    private CassandraManager m_keenProject = null;

    private DataLogicAdmin dlAdmin;
    /**
     * Each permission id is checked for the current user in load, and the result decides whether
     * the matching button (discount, cancel, transfer) is placed next to its row partner.
     */
    private final String DISCOUNT_PERMISSION = "2";
    private boolean has_discount_permission;
    private final String CANCEL_PERMISSION = "3";
    private boolean has_cancel_permission;
    private final String TRANSFER_PERMISSION = "4";
    private boolean has_transfer_permission;

    /**
     * True between the first press of the change-table button and its validation; while set, a
     * click on a free table picks it as destination instead of opening the till.
     */
    private boolean changeTable;
    /**
     * Destination picked during a table change; cleared by afterChangeTable.
     */
    private TableInfo newTable;

    private OrderService orderService;
    private DataLogicEmployees dlEmployees;

    //loyalty card module
    private EventHiddenModal mActionEventLoyaltyCard = null;
    /**
     * Created once on first use and reused; each call to addLoyaltyCard installs a fresh hidden
     * handler on it.
     */
    private LazyModal mLazyModalLoyaltyCard = null;
    private final String loyaltyCardFxml = "/fxml/loyaltyCard_view.fxml";

    private TicketService ticketService;
    private List<TicketInfo> sharedOrders;
    private TicketSharedService mTicketSharedService;
    /**
     * Shared orders keyed by table number (not table id), built only in kitchen composite mode. An
     * order with table number 0 is not stored here.
     */
    private HashMap<Integer, TicketInfo> mapsharedOrders;

    //customer loyalty module
    private LazyModal mLazyModalValidCode = null;
    /**
     * Handler for the verification popup; rebuilt on each call so it captures the requested
     * follow-up action, and nulled once the popup closes.
     */
    private EventHiddenModal mActionEventValidCode = null;
    private String valid_code_fxml = "/fx/templates/borne/send_valid_code.fxml";

    //action post verification code
    private final String CASH_IN = "cash_in";
    /**
     * Together with CASH_IN, these keys tell loadPopUpValidCode which payment path to resume after
     * verification; they serve as switch case labels there, which is allowed because they are
     * final fields initialised with literals.
     */
    private final String PAYMENT_CB = "payment_cb";
    private final String PAYMENT_CASH = "payment_cash";

    /**
     * Must be called before load. It stores the scene used as owner of every popup, fetches the
     * DAOs, and in kitchen composite mode fills the shared-order map so that checkAvailability can
     * consult it on the first loadTable.
     */
    public void init(AppView app, final Scene scene) throws BasicException {
        m_App = app;
        // init ticket service
        ticketService = TicketService.getInstance();
        ticketService.setMPopUpTicketDateError(scene);

        // get size of right side buttons
        btn_pane_height = (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8 * 0.35;
        btn_pane_width = AppVarUtils.getScreenDimension().getWidth() * 0.3;

        this.scene = scene;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlAdmin = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // The items DAO and stats manager are only wired when online stats are on. If getInstance
        // throws, the error is logged, m_keenProject stays null and init carries on.
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");

            try {
                m_keenProject = CassandraManager.getInstance();
                m_keenProject.setDlItems(dlItems);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        dlEmployees = (DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees");
        // The sales DAO receives the employees DAO here, so this call must stay after the
        // employees bean lookup.
        dlSales.setDlEmployees(dlEmployees);
        avoirService = new AvoirService(dlOrders);
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        btnSalles = new ArrayList<>();
        btnTables = new HashMap<>();
        btnTablesAvailables = new HashMap<>();
        // Starting at -1 makes the first loadSalles select the first room.
        salleID = -1;
        if(AppLocal.KITCHEN_COMPOSITE){
            mapsharedOrders = new HashMap<>();
            orderService = OrderService.getInstance();
            mTicketSharedService = TicketSharedService.getInstance();
            // From here on, every property change from the shared service triggers
            // loadOrdersWIthTable.
            mTicketSharedService.addPropertyChangeListener(this);
            loadOrderTabletto();
        }
    }

    /**
     * Called each time the screen is shown. It drops any half-finished table change, re-reads the
     * three permissions for whoever is logged in now, and lays out the buttons to match. The room
     * and table build is queued to the FX thread, so it runs after load returns.
     */
    public void load() throws BasicException {
        afterChangeTable();
        has_discount_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), DISCOUNT_PERMISSION);
        has_cancel_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), CANCEL_PERMISSION);
        has_transfer_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), TRANSFER_PERMISSION);
        loadPermissionComptoir();
        if (AppLocal.KITCHEN_COMPOSITE) {
            loadOrderTabletto();
        }
        // The one-off worker thread does nothing but post to the FX thread, so loadSalles and
        // loadTable run there.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadSalles();
                            // With no room (for example an empty room list), the table plan is not
                            // built.
                            if (salleID != -1) {
                                loadTable(salleID);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each row always gets its main button in column 0; the partner button goes in column 1 only
     * with the permission, and the main button then takes half the width. Rows are cleared first
     * because load can run many times, and JavaFX rejects adding a node that is already a child.
     */
    private void loadPermissionComptoir() {
        right_pane_last.getChildren().clear();
        right_pane_center.getChildren().clear();
        right_pane_first.getChildren().clear();

        if (has_cancel_permission) {
            btn_reclame_dessert.setPrefWidth(btn_pane_width * 0.5);
            right_pane_last.add(btn_reclame_dessert, 0, 0);
            right_pane_last.add(btn_cancel, 1, 0);
        } else {
            btn_reclame_dessert.setPrefWidth(btn_pane_width);
            right_pane_last.add(btn_reclame_dessert, 0, 0);
        }
        if (has_discount_permission) {
            btn_reclame_plat.setPrefWidth(btn_pane_width * 0.5);
            right_pane_center.add(btn_reclame_plat, 0, 0);
            right_pane_center.add(btn_discount, 1, 0);
        } else {
            btn_reclame_plat.setPrefWidth(btn_pane_width);
            right_pane_center.add(btn_reclame_plat, 0, 0);
        }
        if (has_transfer_permission) {
            btn_change_table.setPrefWidth(btn_pane_width * 0.5);
            right_pane_first.add(btn_change_table, 0, 0);
            right_pane_first.add(btn_transfer_order, 1, 0);
        } else {
            btn_change_table.setPrefWidth(btn_pane_width);
            right_pane_first.add(btn_change_table, 0, 0);
        }
    }

    /*load Salles methode*/
    public void loadSalles() throws BasicException {
        // Rebuilds the room buttons from the database each time; the selected room survives the
        // rebuild because salleID is kept.
        salles = dlSales.getSalles();
        if (btnSalles.size() > 0) {
            changeColorSalles();
        }

        button_salles.getChildren().clear();
        btnSalles.clear();
        // The first room becomes the default only when nothing is selected yet, so a reload stays
        // on the room in use.
        if (salles.size() > 0) {
            if (salleID == -1) {
                salleID = salles.get(0).getId();
            }
        }
        for (SALLEINFO salle : salles) {
            Button btnSalle = new Button(salle.getName());
            btnSalle.setPrefWidth(140);
            btnSalle.setPrefHeight(40);
            button_salles.getChildren().add(btnSalle);
            btnSalles.add(btnSalle);
            // Only the button whose room matches salleID gets the selected style; all others get
            // the plain room style.
            if (salleID == salle.getId()) {
                btnSalle.getStyleClass().add("btn-salle-selected");
            } else {
                btnSalle.getStyleClass().add("btn-salle");
            }
            // On click, salleID is updated before loadTable so later refreshes rebuild this room.
            // Every room button is then reset to the plain style and this one marked selected; a
            // failing loadTable is logged and the restyling still happens.
            btnSalle.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    salleID = salle.getId();
                    try {
                        loadTable(salle.getId());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnSalle.getStyleClass().contains("btn-salle")) {
                        btnSalle.getStyleClass().remove("btn-salle");
                    }
                    if (!btnSalle.getStyleClass().contains("btn-salle-selected")) {
                        btnSalle.getStyleClass().add("btn-salle-selected");
                    }
                }
            });
        }
    }

    /*load tables methode*/
    public void loadTable(int idSalle) throws BasicException {
        // Remembers which ticket was displayed. If that ticket still occupies a table after the
        // rebuild, its detail is reopened; otherwise clean_panier stays true and the list is
        // emptied. For example, after a full payment the table turns free, no ticket matches, and
        // the detail list is cleared.
        String id_old_order = currentOrder != null ? currentOrder.getId() : "";
        System.out.println("++++++++++++++ id_old_order : "+id_old_order);
        boolean clean_panier = true;
        // Cleared before the rebuild so no action runs on a ticket whose table may have changed;
        // loadDetailTable sets it again when the old ticket is found.
        currentOrder = null;
        tables = dlSales.getTablesBySalle(idSalle);
        pane_table.getChildren().clear();
        btnTables.clear();
        btnTablesAvailables.clear();
        for (TableInfo table : tables) {
            // Only "rectangle" and "cercle" entries become clickable table buttons; "comptoir"
            // entries get a plain styled button with no handler, and other types are not drawn.
            if ("rectangle".equals(table.getType()) || "cercle".equals(table.getType())) {
                Button btnTable = new Button(String.valueOf(table.getNumber()));
                btnTable.setWrapText(true);
                // Besides returning the occupying ticket, this sets table.isAvailable, which the
                // click handler below reads.
                TicketInfo ticket = checkAvailability(table);
                if (ticket == null) {
                    btnTable.getStyleClass().add("bg_table");
                    btnTablesAvailables.put(table.getId(), btnTable);
                } else {
                    // Ticket ids are compared as strings; an empty old id matches no ticket.
                    if (ticket.getId().equals(id_old_order)) {
                        clean_panier = false;
                        try {
                            loadDetailTable(table);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                    // The waiter's name is added under the table number on a second line of the
                    // button text.
                    if (ticket.getUser() != null) {
                        btnTable.setText(btnTable.getText() + "\n" + ticket.getUser().getName());
                    }
                    
                    btnTable.getStyleClass().add("bg_reserved");
                    btnTables.put(table.getId(), btnTable);
                }
                
                // A rectangle gets the table style and a cercle the bar style.
                if ("rectangle".equals(table.getType())) {
                    btnTable.getStyleClass().add("btn_table");
                } else {
                    btnTable.getStyleClass().add("btn_bar");
                }
                pane_table.getChildren().add(btnTable);
                // Positions are absolute inside pane_table, taken from the stored x and y of the
                // table.
                btnTable.setLayoutX(table.getX());
                btnTable.setLayoutY(table.getY());

                // The handler reads the table's availability at click time. A free table either
                // becomes the change destination (change mode) or opens the till for a new order;
                // an occupied table shows its ticket.
                btnTable.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (table.isAvailable()) {
                            if (changeTable) {
                                choosenewTable(table);
                            } else {
                                chooseTable(table);
                            }
                        } else {
                            try {
                                loadDetailTable(table);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                });
            }

            // Counter entries are drawn as decoration only.
            if ("comptoir".equals(table.getType())) {
                Button btnComptoir = new Button();
                btnComptoir.getStyleClass().add("btn_comptoir");
                pane_table.getChildren().add(btnComptoir);
                btnComptoir.setLayoutX(table.getX());
                btnComptoir.setLayoutY(table.getY());
            }

        }
        // Runs only when the previously shown ticket was not found again in this room.
        if(clean_panier)
        {
            clearPanier();
        }
    }

    /**
     * Marks the picked free table with the mustard class and restores the free style on every
     * other free table, so picking again moves the mark. Occupied tables are not in this map and
     * cannot be picked.
     */
    public void choosenewTable(TableInfo table) {
        newTable = table;
        for (Integer key : btnTablesAvailables.keySet()) {
            if (key != table.getId()) {
                if (btnTablesAvailables.get(key).getStyleClass().contains("bg-yellow-moutarde")) {
                    btnTablesAvailables.get(key).getStyleClass().remove("bg-yellow-moutarde");
                }
                if (!btnTablesAvailables.get(key).getStyleClass().contains("bg_table")) {
                    btnTablesAvailables.get(key).getStyleClass().add("bg_table");
                }
            } else {
                if (btnTablesAvailables.get(key).getStyleClass().contains("bg_table")) {
                    btnTablesAvailables.get(key).getStyleClass().remove("bg_table");
                }
                if (!btnTablesAvailables.get(key).getStyleClass().contains("bg-yellow-moutarde")) {
                    btnTablesAvailables.get(key).getStyleClass().add("bg-yellow-moutarde");
                }
            }
        }
    }

    /* clear list order*/
    public void clearPanier() {
        // Empties the detail list and both labels; currentOrder is not touched here.
        list_detail.getItems().clear();
        num_order_label.setText("");
        total_order_label.setText("");
    }

    /*load detail order methode*/
    public void loadDetailTable(TableInfo table) throws BasicException {
        // Stays true for a ticket read from the database; it becomes false when the ticket comes
        // from the shared-order map.
        boolean local_order = true;
        // A user whose role is "2" only gets a ticket on this table that belongs to them; any
        // other role gets the table's ticket whoever owns it.
        if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
            currentOrder = dlSales.loadTicketByTableUser(table.getId(), m_App.getAppUserView().getUser().getId());
        } else {
            currentOrder = dlSales.loadTicketByTable(table.getId());
        }
        // Falls back to the shared order for this table number when no local ticket was found and
        // kitchen composite is on. A role "2" user only gets it if the shared order's user has
        // their id.
        if (currentOrder == null && AppLocal.KITCHEN_COMPOSITE && mapsharedOrders.get(table.getNumber()) != null && (!"2".equals(m_App.getAppUserView().getUser().getRole()) || ( mapsharedOrders.get(table.getNumber()).getUser() != null && mapsharedOrders.get(table.getNumber()).getUser().getId().equals(m_App.getAppUserView().getUser().getId())))) {
            local_order = false;
            currentOrder = mapsharedOrders.get(table.getNumber());
        }
        if (currentOrder != null) {
            // Moves the red highlight onto this table's button and puts the reserved style back on
            // every other occupied table.
            for (Integer key : btnTables.keySet()) {
                if (key != table.getId()) {
                    if (btnTables.get(key).getStyleClass().contains("bg-red")) {
                        btnTables.get(key).getStyleClass().remove("bg-red");
                    }
                    if (!btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                        btnTables.get(key).getStyleClass().add("bg_reserved");
                    }
                } else {
                    if (btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                        btnTables.get(key).getStyleClass().remove("bg_reserved");
                    }
                    if (!btnTables.get(key).getStyleClass().contains("bg-red")) {
                        btnTables.get(key).getStyleClass().add("bg-red");
                    }
                }
            }
            // Shared orders are shown as they sit in the map; the header, customer and lines are
            // only loaded from the database for local tickets.
            if(local_order)
            {
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(),currentOrder.isPaid());
                currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                // External lines are appended after the ticket's own lines, so both appear in the
                // list and in totals taken from getLines.
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                lines.addAll(linesExterne);
                currentOrder.setLines(lines);
                if(AppLocal.CUSTOMER_LOYALTY) {
                    ticketService.setCustomerLoyalty(currentOrder);
                }
            }
            // If neither source gave a ticket, currentOrder ends null and the detail list keeps
            // what it showed before.
            loadPanier();
        }
    }

    /**
     * Opens the till for a new order on a free table: the highlight is removed from every occupied
     * table, and the table is handed over through AppLocal.table. Before the switch to the till,
     * the current view is saved as the back view.
     */
    public void chooseTable(TableInfo table) {
        for (Integer key : btnTables.keySet()) {
            if (btnTables.get(key).getStyleClass().contains("bg-red")) {
                btnTables.get(key).getStyleClass().remove("bg-red");
            }
            if (!btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                btnTables.get(key).getStyleClass().add("bg_reserved");
            }
        }
        AppLocal.table = table;
        this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
    }

    /**
     * Puts every room button back to the unselected style.
     */
    private void changeColorSalles() {
        for (Button btn : btnSalles) {
            if (btn.getStyleClass().contains("btn-salle-selected")) {
                btn.getStyleClass().remove("btn-salle-selected");
            }
            if (!btn.getStyleClass().contains("btn-salle")) {
                btn.getStyleClass().add("btn-salle");
            }
        }
    }

    /**
     * Collects the distinct printers for the lines not flagged isNext, to route a complaint print.
     * For a menu line, each component's printer is taken, then the menu product's own printer,
     * which is also written onto the line; other lines use only their product's printer. A printer
     * id of -1 means none. Duplicates are filtered by id: for example, two lines on printer 3 and
     * a menu with components on printers 3 and 5 give [3, 5]. A failure on one line is logged and
     * the other lines are still processed. Callers must make sure currentOrder is not null.
     */
    public void prepareReclame() {
        printers.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isNext()) {
                if (line.isMenu()) {
                    try {
                        for (ProductTicket product : line.getListProducts()) {
                            ProductInfoExt pro = dlSales.getProductInfoById(product.getId());
                            if (pro.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(pro.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }

                        }
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
                            line.setPrinterID(productTmp.getPrinterID());
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1;
                            for (PrinterInfo printer : printers) {
                                if (printer.getId() == printerTmp.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printerTmp);
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                } else {
                    try {
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1;
                            for (PrinterInfo printer : printers) {
                                if (printer.getId() == printerTmp.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printerTmp);
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }

    }

    /**
     * Opens the discount popup only when no line has any paid units, and does nothing silently
     * otherwise. The popup gets the real total, discount type, value and label. When result[2] is
     * true, result[0] (amount) and result[1] (type) are applied, saved with updateDiscountOrder,
     * and the list is redrawn.
     */
    public void discount() {
        if (currentOrder != null) {
            boolean paid = false;
            // The labelled break leaves the scan at the first line with paid units.
            out:
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break out;
                }
            }
            if (!paid) {

                try {
                    EventHiddenModal mAction = new EventHiddenModal() {
                        Object[] result;

                        @Override
                        public void onHidden() {
                            if ((boolean) result[2]) {//apply remise
                                currentOrder.setDiscount((double) result[0]);
                                currentOrder.setTypeDiscount((String) result[1]);
                                currentOrder.setTotal(currentOrder.getTotal());
                                try {
                                    dlSales.updateDiscountOrder(currentOrder);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                                loadPanier();
                            }
                        }

                        @Override
                        public void onHidden(AppLoaderBuilder mBuilder) {
                            // This is the handler pattern used by every popup in this class: the
                            // builder overload copies the popup controller's result array, then
                            // the no-argument overload acts on it.
                            if (mBuilder != null && mBuilder.getController() != null) {
                                DiscountController mController = (DiscountController) mBuilder.getController();
                                result = mController.getResult();
                            }
                            onHidden();
                        }
                    };
                    LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_discount.fxml", new Dimension(500, 400), mAction);
                    mLazy.load(currentOrder.getRealTotal(), currentOrder.getTypeDiscount(), currentOrder.getDiscount(), currentOrder.getLabel_discount());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }

    }

    /* load liste ttickeLineinfo*/
    public void loadPanier() {
        // Redraws the number label, the total and the detail rows for currentOrder; it does
        // nothing when currentOrder is null.
        if (currentOrder != null) {
            // The number shown follows this order: the kitchen number when it is neither -1 nor 0;
            // otherwise "C-" plus the borne number when sent_from is set; otherwise the caisse
            // prefix joined to the order number. Example: kitchen 0, sent_from null, caisse "A",
            // number 12 gives "Commande N°A12".
            String orderNum = "";
            if (currentOrder.getNum_order_kitchen() != -1 && currentOrder.getNum_order_kitchen() != 0) {
                orderNum = String.valueOf(currentOrder.getNum_order_kitchen());
            } else if (currentOrder.getSent_from() != null) {
                orderNum = "C-" + currentOrder.getNum_order_borne();
            } else {
                orderNum = currentOrder.getCaisse() != null ? currentOrder.getCaisse() + currentOrder.getNumero_order() : String.valueOf(currentOrder.getNumero_order());
            }
            num_order_label.setText("Commande N°" + orderNum);
            total_order_label.setText(currentOrder.printTotal());

            list_detail.getItems().clear();
            List<HBoxLine> list = new ArrayList<>();
            for (final TicketLineInfo line : currentOrder.getLines()) {
                // Lines flagged isNext are neither shown here nor used by prepareReclame.
                if (!line.isNext()) {
                    HBoxLine componentLine = new HBoxLine(line);
                    // A double click on a line row opens the popup that moves units of that line
                    // to another pending order.
                    componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            if (event.getClickCount() == 2) {
                                loadPopUpPendingOrders(line);
                            }
                        }
                    });
                    list.add(componentLine);
                    for (OptionItemOrder supplement : line.getListSupplements()) {
                        // A supplement whose product id is -1 or 0 belongs to the line itself
                        // rather than to a menu component.
                        if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                            // With DEACTIVE_QUANTITY, one row is written per option unit, each at
                            // price divided by count: for example, price 3.00 and count 3 gives
                            // three "+name" rows at 1.00. Otherwise a single row is written with a
                            // quantity prefix when needed: for example, multiply 2 and count 3
                            // gives "+6 name" priced at price * 2.
                            if (AppLocal.DEACTIVE_QUANTITY) {
                                for (int i = 0; i < supplement.getNumberOption(); i++) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice() / supplement.getNumberOption()));
                                    list.add(componentLineOption);

                                }
                            } else {
                                if (supplement.getNumberOption() > 1) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                    list.add(componentLineOption);
                                } else if (line.getMultiply() > 1) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                    list.add(componentLineOption);
                                } else {
                                    HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                                    list.add(componentLineOption);
                                }
                            }

                        }

                    }
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        // Ingredients with product id -1 or 0 are removals on the line itself,
                        // shown as " sans " rows.
                        if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                            HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                            list.add(componentLineIngredient);
                        }

                    }
                    // Menu components are listed under the line, with the line's quantity prefixed
                    // when it is above 1.
                    for (ProductTicket item : line.getListProducts()) {
                        if (line.getMultiply() > 1) {
                            HBoxLine componentLineItem = new HBoxLine(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        } else {
                            HBoxLine componentLineItem = new HBoxLine(" " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        }
                        for (OptionItemOrder supplement : line.getListSupplements()) {
                            // A supplement belongs to this component only when product id, carte
                            // id and index in the carte all match, so the same product appearing
                            // twice in a menu keeps its own options.
                            if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                                if (AppLocal.DEACTIVE_QUANTITY) {
                                    for (int i = 0; i < supplement.getNumberOption(); i++) {
                                        HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), supplement.printPrice());
                                        list.add(componentLineOption);

                                    }
                                } else {
                                    if (supplement.getNumberOption() > 1) {
                                        // Unlike the line-level case above, the price here is
                                        // multiplied by the option count as well as the line
                                        // quantity: for example, price 0.50, multiply 2 and count
                                        // 3 gives "+6 name" at 3.00.
                                        HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                                        list.add(componentLineOption);
                                    } else if (line.getMultiply() > 1) {
                                        HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                        list.add(componentLineOption);
                                    } else {
                                        HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                                        list.add(componentLineOption);
                                    }
                                }

                            }

                        }
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                                HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                                list.add(componentLineIngredient);
                            }

                        }
                    }

                    // A line discount adds a row with the line's label and the amount as a
                    // negative currency value.
                    if (line.getValueDiscount() > 0) {
                        String name = line.printLabelDiscount();
                        HBoxLine componentLineDiscount = new HBoxLine(" " + name, "-" + Formats.CURRENCY.formatValue(line.getDiscount()));
                        list.add(componentLineDiscount);
                    }
                }
            }
            if (currentOrder.getDiscount() > 0) {
                // For a percentage discount, the cast truncates the value: 12.5 is shown as "12%".
                String text = "pourcentage".equals(currentOrder.getTypeDiscount()) ? "Promotion globale " + (int) currentOrder.getDiscount() + "%" : "Promotion globale";
                HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());
                list.add(componentLineDiscount);
            }
            // All rows are collected first and installed in one setItems call, instead of being
            // added to the live list one by one.
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * Sends the complaint print for the main dishes (plat). The printer list is built on the FX
     * thread, and the print itself runs on a single-use background thread so the screen does not
     * wait on the printers.
     */
    public void reclamePlat() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    PrinterHelper printer = new PrinterHelper();
                    // The Decreaser is given the ticket id, a fixed label naming this complaint,
                    // and the order number.
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de plat", null, currentOrder.getNumero_order());
                    printer.printPlat(currentOrder, printers, decreaser);
                }
            });
        }

    }

    /**
     * Same flow as reclamePlat, but with the dessert label and the dessert print.
     */
    public void reclameDessert() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de dessert", null, currentOrder.getNumero_order());
                    printer.printDessert(currentOrder, printers, decreaser);
                }
            });

        }

    }

    /**
     * Refused when any line has paid units, and in that case an error notification is shown.
     * Otherwise the cancel popup opens, giving the reason in result[0] and the confirmation in
     * result[1].
     */
    public void cancelOrder() {
        if (currentOrder != null) {
            boolean paid = false;
            out:
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break out;
                }
            }

            if (!paid) {

                try {
                    EventHiddenModal mAction = new EventHiddenModal() {
                        Object[] result;

                        @Override
                        public void onHidden() {
                            if ((boolean) result[1]) {//confirm
                                confirmCancel((String) result[0]);
                            }
                        }

                        @Override
                        public void onHidden(AppLoaderBuilder mBuilder) {
                            if (mBuilder != null && mBuilder.getController() != null) {
                                CancelOrderController mController = (CancelOrderController) mBuilder.getController();
                                result = mController.getResult();
                            }
                            onHidden();
                        }
                    };
                    LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_cancel.fxml", new Dimension(400, 200), mAction);
                    mLazy.load();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas annuler une commande partiellement encaissé.", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /*preparing order for update*/
    public void updateOrder() {
        // Ticket id 0 is how this class marks an order not saved as a local ticket (a shared
        // order). Its table is then looked up by table number through the ticket service; a local
        // ticket carries its own table.
        if (currentOrder != null) {
            if (currentOrder.getTicketId() == 0) {
                try {
                    AppLocal.table = ticketService.checkAvailability(currentOrder.getNum_table());
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                AppLocal.table = currentOrder.getTable();
            }

            // The till picks up the order through AppLocal.ticket, and AppLocal.view records this
            // plan as the screen to return to.
            AppLocal.ticket = currentOrder;
            this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
            AppLocal.view = "com.telvozo.pos.sales.JPanelPlanTable";
        }

    }

    /**
     * Whole quantities use the integer format, others the decimal format: for example, 2.0 becomes
     * "2" and 1.5 stays a decimal.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * A zero price gives an empty string, so free options show no amount.
     */
    public String printPrice(double price) {
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    public void encaisser() {
        // Needs a valid period and an order with at least one line. The verification code popup
        // comes first when loyalty and SMS are on, the order is not yet verified, and its loyalty
        // customer has more than 0 points.
        if (ticketService.isValidPeriod() && (currentOrder != null && currentOrder.getLinesCount() > 0)) {
            try {
                if(AppLocal.CUSTOMER_LOYALTY && !currentOrder.isCustomer_loyalty_verified() && AppLocal.SEND_SMS && ( currentOrder.getmCustomerLoyalty() != null && currentOrder.getTotalPoint() > 0) ) {
                    loadPopUpValidCode(CASH_IN);
                } else {
                    payWithoutCustomerLoyalty();
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    public void reloadTicket() throws BasicException {
        // Lines are re-read only for a local ticket; a shared order keeps the lines it already
        // has. In kitchen composite mode, the updated order is then pushed back to the shared
        // service before the redraw.
        if (currentOrder.getTicketId() != 0) {
            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
            lines.addAll(linesExterne);
            currentOrder.setLines(lines);
        }
        if (currentOrder != null && AppLocal.KITCHEN_COMPOSITE) {
            if (mTicketSharedService != null) {
                Tickets order = OrderSharedBuilder.create(currentOrder, "caisse", null, true);
                mTicketSharedService.updateOrder(order);
            }
        }
        loadPanier();
    }

    /**
     * Pays the local ticket through paidOldOrder, then rebuilds the room. That rebuild reopens the
     * detail only if the ticket still occupies a table; otherwise the list is cleared.
     */
    public void encaisserOrder(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer, HashMap<Integer, TicketResto> ticketsRestau, boolean print_ticket, String holder_ticket) {
        if (dlSales.isValidPeriod()) {
            try {
                ticketService.paidOldOrder(currentOrder, lines, payments, ticketsAvoirs, open_drawer, ticketsRestau, false, print_ticket, false, holder_ticket);
                System.out.println("++++++++++++++++ salleID : "+salleID);
                if (salleID != -1) {
                    loadTable(salleID);

                }
            }
            catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    public void print() {
        try {
            if (currentOrder != null) {
                // Nothing happens unless the caisse printer has a number above 0.
                if (AppLocal.printerCaisse.getNumber() > 0) {
                    // A shared order is first saved as a waiting local order and removed from the
                    // map, so it is no longer looked up as a shared order.
                    if (currentOrder.getTicketId() == 0) {
                        mapsharedOrders.remove(currentOrder.getNum_table());
                        System.out.println("++++++++++++++ save order");
                        ticketService.orderAttente(false, currentOrder, false, false, false, false);
                    }
                    // A header note is added for this print, and the header is then re-read so the
                    // print includes it.
                    dlSales.addEnteteNoteAfterPrint(currentOrder);
                    enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                    // A clone is printed on the background thread, so changes to currentOrder made
                    // after this point do not reach the printout.
                    final TicketInfo ticketToPrint = currentOrder.clone();
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {

                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "TICKET", null, ticketToPrint.getNumero_order());
                            printer.printRappelTickets(ticketToPrint.getNumero_order(), ticketToPrint, enteteTicket, 0, decreaser);
                        }
                    });
                    if (salleID != -1) {
                        loadTable(salleID);

                    }

                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /* open page payment*/
    public void encaissement(boolean separe) throws IOException, BasicException, URISyntaxException {
        // A split payment gets a popup 0.9 of the screen wide, a single payment 0.6.
        double widthPayment = separe ? 0.9 : 0.6;
        // Each line gets its product's unit, or "piece" when the product is not found.
        for (TicketLineInfo line : currentOrder.getLines()) {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product != null) {
                line.setUnitProduct(product.getUnit());
            } else {
                line.setUnitProduct("piece");
            }
        }

        EventHiddenModal mAction = new EventHiddenModal() {
            Object[] result;

            @Override
            public void onHidden() {
                // result[1] false means the popup was closed without paying, so the lines are
                // reloaded to drop any edits made in it. Indexes 0, 3, 5, 7 follow the layout of
                // PopUpPaymentController's result; without 9 and 10 the ticket is printed, no holder.
                if ((boolean) result[1]) {
                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                    List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                    Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                    HashMap<Integer, TicketResto> ticketsRestau = (HashMap<Integer, TicketResto>) result[7];
                    boolean validOrder = true;

                    boolean printTicket = result.length > 9 ? (boolean) result[9] : true;
                    if (validOrder) {
                        String holder_ticket = result.length > 10 ? (String) result[10] : null;
                        validPayment(lines, m_aPaymentInfo, ticketsAvoirs, ticketsRestau, AppLocal.OPEN_DRAWER, printTicket, holder_ticket);
                    }
                } else {
                    try {
                        reloadTicket();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    PopUpPaymentController mController = (PopUpPaymentController) mBuilder.getController();
                    result = mController.getResult();
                }
                onHidden();
            }
        };
        // The popup is loaded first, then its controller is taken from the loader and given the
        // order, its total, the DAOs, and whether the ticket id is 0.
        LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_payment.fxml", AppVarUtils.getDimensionRatio(widthPayment, 500), mAction);
        mLazy.load();
        PopUpPaymentController mController = (PopUpPaymentController) mLazy.getLoadder().getController();
        mController.init(m_App, separe, currentOrder.getTotal(), null, dlSales, scene, currentOrder, (currentOrder.getTicketId() == 0), false, dlOrders, true, false);
    }

    /**
     * A local ticket on the table takes precedence; only when none exists is the shared map
     * checked by table number. The table's available flag is set in every path to match the
     * returned ticket.
     */
    private TicketInfo checkAvailability(TableInfo table) throws BasicException {
        TicketInfo ticketTmp = dlSales.checktable(table.getId());
        if (ticketTmp != null) {
            table.setAvailable(false);
            return ticketTmp;
        } else {
            if (AppLocal.KITCHEN_COMPOSITE && mapsharedOrders.get(table.getNumber()) != null) {
                table.setAvailable(false);
                return mapsharedOrders.get(table.getNumber());
            }
        }
        table.setAvailable(true);
        return null;
    }

    /**
     * Works as a two-press toggle. The first press enters change mode (the button reads
     * "Valider"), and the second validates with the picked destination.
     */
    public void changeTable() {
        if (currentOrder != null) {
            if (changeTable) {
                validChange();
            } else {
                prepareChange();
            }
        }

    }

    private void prepareChange() {
        if (currentOrder != null) {
            beforeChangeTable();
        }
    }

    private void validChange() {
        // With no destination picked yet, nothing happens and change mode stays on.
        if (currentOrder != null && newTable != null) {
            try {
                // A shared id of 0 or -1 means there is no shared order. Otherwise the shared
                // service is told the new table number, and a shared-only order is re-keyed in the
                // map from its old number to the new one.
                if (currentOrder.getId_shared_order() != 0&& currentOrder.getId_shared_order() != -1) {
                    if (mTicketSharedService != null) {
                        mTicketSharedService.changeTable(currentOrder.getId_shared_order(), newTable.getNumber());
                    }
                    if(currentOrder.getTicketId() == 0){
                        mapsharedOrders.remove(currentOrder.getNum_table());
                        currentOrder.setNum_table(newTable.getNumber());
                        mapsharedOrders.put(currentOrder.getNum_table(), currentOrder);
                    }
                }
                // A local ticket frees its old table in the database and is then attached to the
                // new one.
                if (currentOrder.getTicketId() != 0) {
                    dlSales.setAvailableTable(currentOrder.getTable().getId());
                    dlSales.addTableToTicket(currentOrder, newTable);
                }
                if (salleID != -1) {
                    // loadTable must run before loadDetailTable, because it rebuilds the button
                    // maps that the highlight in loadDetailTable walks.
                    loadTable(salleID);
                    loadDetailTable(newTable);
                }
                // Leaves change mode even when no room is selected, but not when an exception was
                // logged above.
                afterChangeTable();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Table changé.", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    private void afterChangeTable() {
        newTable = null;
        changeTable = false;
        btn_change_table.setText("Changer table");
    }

    private void beforeChangeTable() {
        changeTable = true;
        btn_change_table.setText("Valider");
    }

    /**
     * Same verification gate as encaisser, then a one-step card payment of the full total; unlike
     * encaisser, there is no line-count check here.
     */
    public void paymentCB() {
        if (ticketService.isValidPeriod()) {
            if (AppLocal.CUSTOMER_LOYALTY && !currentOrder.isCustomer_loyalty_verified() && AppLocal.SEND_SMS
                    && (currentOrder.getmCustomerLoyalty() != null && currentOrder.getTotalPoint() > 0)) {
                loadPopUpValidCode(PAYMENT_CB);
            } else {
                fastPaymentCB();
            }
        }
    }

    /**
     * Same gate as paymentCB, then a one-step cash payment of the full total.
     */
    public void paymentCach() {
        if (ticketService.isValidPeriod()) {
            if (AppLocal.CUSTOMER_LOYALTY && !currentOrder.isCustomer_loyalty_verified() && AppLocal.SEND_SMS
                    && (currentOrder.getmCustomerLoyalty() != null && currentOrder.getTotalPoint() > 0)) {
                loadPopUpValidCode(PAYMENT_CASH);
            } else {
                fastPaymentCash();
            }
        }
    }

    /**
     * Opens the pending-orders popup for one line. On close, result[0] is the target ticket,
     * result[1] the quantity and result[2] the confirmation; a confirmed move goes through
     * changeLine.
     */
    private void loadPopUpPendingOrders(final TicketLineInfo line) {
        try {

            EventHiddenModal mAction = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {
                    double quantity = (double) result[1];
                    TicketInfo ticket = (TicketInfo) result[0];
                    if ((boolean) result[2]) {//confirm
                        try {
                            changeLine(ticket, quantity, line);
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Article transféré.", 1500, NPosition.BOTTOM_RIGHT);
                        } catch (BasicException | SQLException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PendingOrdersController mController = (PendingOrdersController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_pendingOrders.fxml", AppVarUtils.getDimensionRatio(0.6, 0.6), mAction);
            mLazy.load(m_App, line);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Moves part or all of a line to another ticket. Net amounts are recomputed on both sides as
     * HT = (price * quantity - discount) / (1 + taxRate), with tax = gross - HT. Example: price
     * 10, quantity 2, no discount, rate 0.1 gives HT 18.18 and tax 1.82.
     */
    private void changeLine(TicketInfo ticket, double quantity, TicketLineInfo line) throws BasicException, SQLException {
        TicketLineInfo newLine = line.clone();
        newLine.setMultiply(quantity);
        newLine.setTicket(ticket.getId());
        Double ht = (newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount()) / (1 + newLine.getTaxRate());
        newLine.setHtAmount(ht);
        newLine.setTaxAmount(newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount() - ht);
        ticket.addLine(newLine);
        //RECALCULER LA LIGNE
        boolean update = true;
        // Moving 1 unit of a 3-unit line leaves 2 units here, and the line is saved as an update.
        // Moving all 3 removes the line from currentOrder, found by id, and it is saved with
        // update false.
        if (line.getMultiply() > quantity) {
            line.setMultiply(line.getMultiply() - quantity);
            Double ht_line = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht_line);
            line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht_line);

        } else {
            int index = -1;
            for (int i = 0; i < currentOrder.getLines().size(); i++) {
                if (line.getID() == currentOrder.getLines().get(i).getID()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                currentOrder.removeLine(index);
            }
            update = false;
        }

        dlSales.changeLine(currentOrder, line, update);
        dlSales.addLineToTicket(ticket, newLine);
        // The source ticket is re-read and redrawn after both sides are saved.
        reloadTicket();
    }

    public void transferOrder() {
        // Orders with sent_from set cannot be transferred. The popup lists every user except the
        // order's current owner.
        if (currentOrder != null && currentOrder.getSent_from() == null) {
            try {
                List<User> users = dlAdmin.getUsersExcept(currentOrder.getUser().getId());

                EventHiddenModal mAction = new EventHiddenModal() {
                    Object[] result;

                    @Override
                    public void onHidden() {
                        User user = (User) result[0];
                        if ((boolean) result[1]) {//confirm
                            try {
                                if (user != null) {
                                    // The order moves to the chosen user, and the logged-in user's
                                    // id is recorded alongside.
                                    dlSales.transfertOrder(currentOrder, user.getId(), m_App.getAppUserView().getUser().getId());
                                    reloadTicket();
                                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande transféré.", 1500, NPosition.BOTTOM_RIGHT);
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }

                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {
                        if (mBuilder != null && mBuilder.getController() != null) {
                            PopTransferOrder mController = (PopTransferOrder) mBuilder.getController();
                            result = mController.getResult();
                        }
                        onHidden();
                    }
                };
                LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_transferOrder.fxml", AppVarUtils.getDimensionRatio(0.3, 0.25), mAction);
                mLazy.load(users);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    private void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });
    }

    /**
     * Asks for a loyalty card before payment. Whatever customer the popup returns is set on the
     * order, and the flow then goes on to the split-payment check. The modal's events are
     * destroyed and the handler dropped once it has run.
     */
    private void addLoyaltyCard() {
        mActionEventLoyaltyCard = new EventHiddenModal() {
            CustomerInfo cutomerResult;

            @Override
            public void onHidden() {
                try {
                    currentOrder.setCustomer(cutomerResult);
                    checkPaymentSepare();
                    mLazyModalLoyaltyCard.destroyEvents();
                    mActionEventLoyaltyCard = null;

                } catch (IOException | BasicException | URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    LoyaltyCardController mController = (LoyaltyCardController) mBuilder.getController();
                    this.cutomerResult = mController.getCustomer();
                }
                onHidden();
            }
        };
        if (mLazyModalLoyaltyCard == null) {
            mLazyModalLoyaltyCard = new LazyModal(StageStyle.UNDECORATED, scene, loyaltyCardFxml, new Dimension(400, 300));
        }
        mLazyModalLoyaltyCard.setEventHiddenModal(mActionEventLoyaltyCard);
        mLazyModalLoyaltyCard.load();
    }

    private void checkPaymentSepare() throws IOException, BasicException, URISyntaxException {
        // The split-or-not question is asked only when split payment is enabled and the order has
        // more than one line. result[1] allows going on, and result[0] chooses split.
        if (AppLocal.PAYMENT_SEPARE && currentOrder.getLineSize() > 1) {
            EventHiddenModal mAction = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {
                    if ((boolean) result[1]) {
                        try {
                            boolean shouldSeparePayment = (boolean) result[0];
                            encaissement(shouldSeparePayment);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SeparatePaymentController mController = (SeparatePaymentController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_paymentSepare.fxml", new Dimension(400, 200), mAction);
            mLazy.load();

        } else {
            encaissement(false);
        }
    }

    private void loadOrderTabletto() {
        // The map is rebuilt from scratch on each call. When two shared orders carry the same
        // table number, the one later in the list replaces the earlier one.
        mapsharedOrders.clear();
        List<Tickets> orders_borne_tmp = mTicketSharedService.getOrders("tabletto");
        sharedOrders = TicketInfoBuilder.create(dlSales).toTickets(orders_borne_tmp);
        sharedOrders.forEach((order) -> {
            if(order.getNum_table() != 0){
                mapsharedOrders.put(order.getNum_table(), order);
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (AppLocal.KITCHEN_COMPOSITE) {
            loadOrdersWIthTable();
        }
    }

    /**
     * Pays a shared-only order by handing a clone of it to the ticket service, then reloads the
     * shared orders and the plan so the paid order disappears from its table.
     */
    private void saveExteriorOrder(List<PaymentInfo> paymentsInfo, Map<Integer, TicketAvoir> ticketsAvoirs, HashMap<Integer, TicketResto> ticketsRestau, boolean print_ticket, String holder_ticket) {
        if (dlSales.isValidPeriod()) {
            TicketInfo ticketToSave = currentOrder.clone();
            ticketService.encaisserOrder(ticketToSave, paymentsInfo, ticketsAvoirs, false, true, ticketsRestau, false, false, print_ticket, holder_ticket);
            loadOrdersWIthTable();
        }
    }

    private void validPayment(List<TicketLineInfo> lines, List<PaymentInfo> paymentsInfo, Map<Integer, TicketAvoir> ticketsAvoirs, HashMap<Integer, TicketResto> ticketsRestau, boolean open_drawer, boolean print_ticket, String holder_ticket) {
        // Ticket id 0 goes to the shared-order path; any other id is paid as a local ticket.
        if (currentOrder.getTicketId() == 0) {
            saveExteriorOrder(paymentsInfo, ticketsAvoirs, ticketsRestau, print_ticket, holder_ticket);
        } else {
            encaisserOrder(lines, paymentsInfo, ticketsAvoirs, open_drawer, ticketsRestau, print_ticket, holder_ticket);
        }
    }

    /**
     * Reloads the shared orders first, so the table rebuild sees the current map.
     */
    private void loadOrdersWIthTable() {
        loadOrderTabletto();
        if (salleID != -1) {
            try {
                loadTable(salleID);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Cancels the current order on every side that holds it, then prints a kitchen cancel slip
     * from a clone taken before any changes.
     */
    private void confirmCancel(String reason_cancel) {
        ticketService.prepareTicketCuisine(currentOrder);
        final TicketInfo tikcetToSend = currentOrder.clone();
        // An order with a shared id is cancelled in the shared service first.
        if (AppLocal.KITCHEN_COMPOSITE && currentOrder.getId_shared_order() != 0) {
            mTicketSharedService.cancelOrder(currentOrder.getId_shared_order(), null);
        }
        if (currentOrder.getTicketId() == 0) {
            // A shared-only order also cancels its kitchen order when the kitchen id is neither 0
            // nor -1.
            if (currentOrder.getId_order_kitchen() != 0 && currentOrder.getId_order_kitchen() != -1) {
                orderService.cancelOrderById(currentOrder.getId_order_kitchen());
            }
            loadOrdersWIthTable();

        } else {
            try {
                if (AppLocal.KITCHEN_COMPOSITE) {
                    orderService.cancelOrder(currentOrder.getId());
                }
                // A local ticket is marked cancelled with the reason and the logged-in user, the
                // plan is rebuilt, and the global cancel flag is raised.
                dlSales.cancelOrderPending(currentOrder, reason_cancel, m_App.getAppUserView().getUser().getId());
                if (salleID != -1) {
                    loadTable(salleID);

                }
                AppLocal.CANCEL_ORDER = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ticketService.printKitchenTicketCanceld(tikcetToSend);
            }
        });
    }

    private void loadPopUpValidCode(final String post_action) {
        try {
            // The popup is half the screen height when the loyalty customer is active and 0.7
            // otherwise: 540 or 756 on a 1080-pixel screen. Its width is half the screen.
            int height_popUp = currentOrder.getmCustomerLoyalty().isActif() ? ((int) (AppVarUtils.getScreenDimension().getHeight()  * 0.5)) : (int) (AppVarUtils.getScreenDimension().getHeight() * 0.7);
            mActionEventValidCode = new EventHiddenModal() {
                boolean result;

                @Override
                public void onHidden() {
                    if (result) {
                        // Marking the order verified means the verification gate in encaisser,
                        // paymentCB and paymentCach lets it through next time.
                        currentOrder.setCustomer_loyalty_verified(true);
                        if(post_action != null){
                            switch(post_action){
                                case CASH_IN:
                                    payWithoutCustomerLoyalty();
                                    break;
                                case PAYMENT_CB:
                                    fastPaymentCB();
                                    break;
                                case PAYMENT_CASH:
                                    fastPaymentCash();
                                    break;
                            }
                        }
                    }
                    // Runs whether or not verification succeeded, so the reused modal carries no
                    // stale handler.
                    mLazyModalValidCode.destroyEvents();
                    mActionEventValidCode = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SendValidCodeController mController = (SendValidCodeController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };
            // The modal is created once and resized on later calls, because the height depends on
            // the customer.
            if (mLazyModalValidCode == null) {
                mLazyModalValidCode = new LazyModal(StageStyle.UNDECORATED, scene, valid_code_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() *0.5), height_popUp));
            } else {
                mLazyModalValidCode.setmDimension(new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.5), height_popUp));
            }
            mLazyModalValidCode.setEventHiddenModal(mActionEventValidCode);
            mLazyModalValidCode.load(false, currentOrder.getmCustomerLoyalty());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void payWithoutCustomerLoyalty() {
        // With a total above 0, the flow goes to the loyalty card popup (if enabled) or to the
        // split check. A total of 0 or less is paid directly with an empty payment list, a printed
        // ticket and no drawer.
        if(currentOrder.getTotal() > 0){
            if (AppLocal.LOYALTY_CARD) {
                addLoyaltyCard();
            } else {
                try {
                    checkPaymentSepare();
                } catch (BasicException | IOException | URISyntaxException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } else {
            List<PaymentInfo> paymentsInfo = new ArrayList<>();
            validPayment(currentOrder.getLines(), paymentsInfo,  null, null, false, true, null);
        }
        
    }

    private void fastPaymentCB() {
        List<PaymentInfo> payments = new ArrayList<>();
        // A single card payment covering the full total. The ticket service then decides whether
        // the order is valid and may return a holder name in results[1].
        payments.add(new PaymentInfo("CB",currentOrder.getTotal(), currentOrder.getTotal()));
        Object[] results = ticketService.validOrderAfterPayment(payments);
        boolean validOrder = results != null && results.length > 0  ? (boolean) results[0] : false;
        if(validOrder){
            String holder_ticket = results.length > 1 ? (String) results[1] : null;
            // The drawer opens only when both the card-drawer and open-drawer settings are on.
            validPayment(currentOrder.getLines(),payments,null, null, AppLocal.CB_DRAWER && AppLocal.OPEN_DRAWER, true, holder_ticket);
        }
    }

    /**
     * Cash is recorded at the full total with no confirmation step; the drawer follows the
     * open-drawer setting.
     */
    private void fastPaymentCash() {
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece",currentOrder.getTotal(), currentOrder.getTotal()));
        validPayment(currentOrder.getLines(),payments,null, null, AppLocal.OPEN_DRAWER, true, null);
    }
}
