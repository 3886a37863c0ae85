/*
 * Drives a dining-room floor plan: room (salle) buttons on top, the chosen room's tables drawn at
 * stored coordinates and coloured by whether a ticket is attached, and the selected table's order
 * lines in a side list. From the selected order the screen opens modal popups for discount,
 * cancellation, line transfer, order transfer and payment. Each popup reports back through an
 * EventHiddenModal callback that reads the popup controller's result array and then writes through
 * DataLogicSales. Shared state is currentOrder (set by loadDetailTable, cleared by loadTable),
 * salleID, the changeTable/newTable pair, and the printers/productToSend lists filled just before
 * printing. init must run before load, and printing, drawer opening and statistics tracking are
 * handed to separate threads.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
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
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class PlanTableController {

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
    GridPane pane_btn_orderEMP, grid_order_right, pane_transfer, grid_reclame;
    @FXML
    Button btn_change_table, btn_transfer_order;
    @FXML
    Button btn_discount, btn_cancel;
    @FXML
    Button btn_reclame_plat, btn_reclame_dessert;
    /**
     * Height budget for the discount/cancel column, set in init: (screen height - 55) * 0.8 *
     * 0.35, so a 1080-pixel screen gives 1025 * 0.28 = 287 pixels.
     */
    private double btn_pane_height;
    /**
     * Width budget for the action buttons, 30% of the screen width, e.g. 576 pixels on a
     * 1920-pixel screen; loadPermissionComptoir hands out all of it or half of it.
     */
    private double btn_pane_width;
    AvoirService avoirService;
    private Scene scene;
    private List<TableInfo> tables;
    /**
     * Id of the room whose tables are shown; -1 means no room is known yet, and each reload step
     * checks for -1 before calling loadTable.
     */
    private int salleID;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private DataLogicItems dlItems;
    private List<SALLEINFO> salles;
    // boutons des salles et des tables
    private List<Button> btnSalles;
    /**
     * Buttons of occupied tables keyed by table id, rebuilt on each loadTable; loadDetailTable and
     * chooseTable walk it to move the red highlight.
     */
    private HashMap<Integer, Button> btnTables;
    /**
     * Buttons of free tables keyed by table id, rebuilt on each loadTable; choosenewTable walks it
     * to move the mustard highlight while a table change is pending.
     */
    private HashMap<Integer, Button> btnTablesAvailables;
    /**
     * Order of the table last opened through loadDetailTable; null after loadTable or when the
     * table has no ticket visible to this user, and every order action returns early on null.
     */
    private TicketInfo currentOrder;
    private EnteteInfo enteteTicket;
    /**
     * Printers chosen for the current order, with no id repeated; cleared and refilled by
     * prepareReclame or prepareTicketCuisine right before a print job reads it.
     */
    private List<PrinterInfo> printers;
    /**
     * Lines that go on the kitchen cancellation ticket, built by prepareTicketCuisine in order
     * line order, with placeholder lines standing for separators.
     */
    private List<TicketLineInfo> productToSend;
    /**
     * Stays null unless online statistics are enabled at init, and encaisserOrder checks both the
     * flag and null before tracking.
     */
    private CassandraManager m_keenProject = null;
    private DataLogicAdmin dlAdmin;
    /**
     * Permission ids passed to dlAdmin.hasPermission for the logged-in user; the three boolean
     * results decide which action buttons loadPermissionComptoir lays out.
     */
    private final String DISCOUNT_PERMISSION = "2";
    private boolean has_discount_permission;
    private final String CANCEL_PERMISSION = "3";
    private boolean has_cancel_permission;
    private final String TRANSFER_PERMISSION = "4";
    private boolean has_transfer_permission;
    /**
     * True between the first and second press of the change-table button; while true, clicking a
     * free table picks it as newTable instead of opening the register on it.
     */
    private boolean changeTable;
    private TableInfo newTable;
    private OrderService orderService;
    private DataLogicEmployees dlEmployees;
    /**
     * Callback and modal for the loyalty-card step of payment; the modal is created once and
     * reused, while a new callback is attached for each payment.
     */
    private EventHiddenModal mActionEventLoyaltyCard = null;
    private LazyModal mLazyModalLoyaltyCard = null;
    private final String loyaltyCardFxml = "/fxml/loyaltyCard_view.fxml";

    /**
     * Fetches the data-access beans from the app, creates the working lists and maps, and builds
     * the room buttons; the button sizes are computed from the screen size once here.
     */
    public void init(AppView app, Scene scene) throws BasicException {

        m_App = app;
        btn_pane_height = (AppVarUtils.getScreenDimension().getHeight() - 55) * .8 * .35;
        btn_pane_width = AppVarUtils.getScreenDimension().getWidth() * .30;
        this.scene = scene;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlAdmin = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // DataLogicItems and the statistics manager are only fetched when online statistics are
        // on, so dlItems and m_keenProject stay null otherwise.
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
            m_keenProject = CassandraManager.getInstance();
            m_keenProject.setDlItems(dlItems);
        }
        dlEmployees = (DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees");
        dlSales.setDlEmployees(dlEmployees);
        avoirService = new AvoirService(dlOrders, m_App);
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        btnSalles = new ArrayList<>();
        btnTables = new HashMap<>();
        btnTablesAvailables = new HashMap<>();
        // Reset before loadSalles so that it selects the first room returned by the database.
        this.salleID = -1;
        loadSalles();
        // orderService exists only with this flag, and each use of it below is guarded by the same
        // flag.
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();
        }
    }

    /**
     * Refreshes the screen for whoever is logged in now: discards a pending table change, rebuilds
     * the room buttons, re-reads the three permissions, lays out the action buttons and redraws
     * the selected room.
     */
    public void load() throws BasicException {
        //init change table
        afterChangeTable();
        loadSalles();
        // Permissions are read from the current user on every load rather than once in init, so
        // the button layout follows a change of user.
        has_discount_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), DISCOUNT_PERMISSION);
        has_cancel_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), CANCEL_PERMISSION);
        has_transfer_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), TRANSFER_PERMISSION);
        loadPermissionComptoir();
        try {
            // salleID is still -1 only when the database returned no rooms, so nothing is drawn
            // then; a failure while drawing is logged, not thrown.
            if (this.salleID != -1) {
                loadTable(this.salleID);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Places the transfer row, the reclaim buttons and the discount/cancel column in
     * pane_btn_orderEMP according to the three permissions, and sizes each from the screen-based
     * budgets.
     */
    private void loadPermissionComptoir() {
        // Both grids are emptied first because the same button nodes are re-added on every load,
        // and JavaFX rejects a node added twice to one parent.
        pane_btn_orderEMP.getChildren().clear();
        grid_order_right.getChildren().clear();
        // With both permissions, discount and cancel are stacked at half height each on the right,
        // and the reclaim column takes half the width.
        if (has_discount_permission && has_cancel_permission) {
            btn_discount.setPrefHeight(btn_pane_height * .5);
            btn_cancel.setPrefHeight(btn_pane_height * .5);
            grid_reclame.setPrefWidth(btn_pane_width * .5);
            btn_reclame_plat.setPrefWidth(btn_pane_width * .5);
            btn_reclame_dessert.setPrefWidth(btn_pane_width * .5);
            grid_order_right.add(btn_discount, 0, 0);
            grid_order_right.add(btn_cancel, 0, 1);
            pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
            pane_btn_orderEMP.add(grid_reclame, 0, 1);
            pane_btn_orderEMP.add(grid_order_right, 1, 1);
        } else if (!has_discount_permission && !has_cancel_permission) {
            grid_reclame.setPrefWidth(btn_pane_width);
            btn_reclame_plat.setPrefWidth(btn_pane_width);
            btn_reclame_dessert.setPrefWidth(btn_pane_width);
            pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
            pane_btn_orderEMP.add(grid_reclame, 0, 1);
        } else {
            grid_reclame.setPrefWidth(btn_pane_width * .5);
            btn_reclame_plat.setPrefWidth(btn_pane_width * .5);
            btn_reclame_dessert.setPrefWidth(btn_pane_width * .5);
            if (has_cancel_permission) {
                btn_cancel.setPrefHeight(btn_pane_height);
                grid_order_right.add(btn_cancel, 0, 0);
                pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                pane_btn_orderEMP.add(grid_reclame, 0, 1);
                pane_btn_orderEMP.add(grid_order_right, 1, 1);
            }
            if (has_discount_permission) {
                btn_discount.setPrefHeight(btn_pane_height);
                grid_order_right.add(btn_discount, 0, 0);
                pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                pane_btn_orderEMP.add(grid_reclame, 0, 1);
                pane_btn_orderEMP.add(grid_order_right, 1, 1);
            }
        }
        // Order transfer needs its own permission; without it the change-table button fills the
        // whole transfer row.
        if (has_transfer_permission) {
            btn_change_table.setPrefWidth(btn_pane_width * .5);
            btn_transfer_order.setPrefWidth(btn_pane_width * .5);
            pane_transfer.getChildren().clear();
            pane_transfer.add(btn_change_table, 0, 0);
            pane_transfer.add(btn_transfer_order, 1, 0);
        } else {
            btn_change_table.setPrefWidth(btn_pane_width);
            pane_transfer.getChildren().clear();
            pane_transfer.add(btn_change_table, 0, 0);
        }

    }

    /**
     * Reloads the room list and rebuilds one button per room in button_salles, keeping the current
     * selection; each button's handler switches salleID and redraws the tables.
     */
    public void loadSalles() throws BasicException {
        salles = dlSales.getSalles();
        // Old buttons have their selected style cleared before they are removed and replaced
        // below.
        if (btnSalles.size() > 0) {
            changeColorSalles();
        }
        button_salles.getChildren().clear();
        btnSalles.clear();
        // Only the first load picks a room, the first one returned; later reloads keep the room
        // the user chose.
        if (salles.size() > 0 && this.salleID == -1) {
            this.salleID = salles.get(0).getId();
        }
        for (final SALLEINFO salle : salles) {
            final Button btnSalle = new Button(salle.getName());
            btnSalle.setPrefWidth(140);
            btnSalle.setPrefHeight(40);
            button_salles.getChildren().add(btnSalle);
            btnSalles.add(btnSalle);
            // Each room button carries exactly one of the two style classes, btn-salle-selected
            // for the current room and btn-salle for the others.
            if ((this.salleID) == salle.getId()) {
                btnSalle.getStyleClass().add("btn-salle-selected");
            } else {
                btnSalle.getStyleClass().add("btn-salle");
            }
            // On click the room becomes current and its tables are loaded first; then every button
            // is reset to btn-salle and the clicked one alone is switched to btn-salle-selected.
            btnSalle.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    PlanTableController.this.salleID = salle.getId();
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

    /**
     * Redraws the tables of one room: clears the pane and both button maps, queries occupancy per
     * table, places a button at each table's stored coordinates, and empties the order list.
     */
    public void loadTable(int idSalle) throws BasicException {
        // No order stays selected after a redraw, so discount, cancel, print and payment do
        // nothing until a table is clicked again.
        currentOrder = null;
        tables = dlSales.getTablesBySalle(idSalle);
        pane_table.getChildren().clear();
        btnTables.clear();
        btnTablesAvailables.clear();
        for (final TableInfo table : tables) {
            // Only rectangle and circle tables get a clickable button; comptoir entries are drawn
            // without a handler, and other types are not drawn.
            if ("rectangle".equals(table.getType()) || "cercle".equals(table.getType())) {
                final Button btnTable = new Button(String.valueOf(table.getNumber()));
                // One database query per table through checkAvailability; its result is cached on
                // the TableInfo and used both for colouring and in the click handler.
                checkAvailability(table);
                // A table appears in exactly one of the two maps, chosen by the availability found
                // at redraw time.
                if (table.isAvailable()) {
                    btnTable.getStyleClass().add("bg_table");
                    btnTablesAvailables.put(table.getId(), btnTable);
                } else {
                    btnTable.getStyleClass().add("bg_reserved");
                    btnTables.put(table.getId(), btnTable);
                }
                if ("rectangle".equals(table.getType())) {
                    btnTable.getStyleClass().add("btn_table");
                } else {
                    btnTable.getStyleClass().add("btn_bar");
                }
                pane_table.getChildren().add(btnTable);

                btnTable.setLayoutX(table.getX());
                btnTable.setLayoutY(table.getY());

                btnTable.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        // Availability is the value stored at redraw time, not re-queried on
                        // click; a free table becomes the new target during a table change,
                        // otherwise it opens the register, and an occupied one shows its order.
                        if (table.isAvailable()) {
                            // table libre : nouvelle table si changement en cours, sinon ouverture en caisse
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
            if ("comptoir".equals(table.getType())) {
                Button btnComptoir = new Button();
                btnComptoir.getStyleClass().add("btn_comptoir");
                pane_table.getChildren().add(btnComptoir);
                btnComptoir.setLayoutX(table.getX());
                btnComptoir.setLayoutY(table.getY());
            }
        }
        // The order list and labels are cleared, since the previous order belongs to a table that
        // may no longer be on screen.
        clearPanier();
    }

    /**
     * Records the free table chosen as the target of a pending table change and moves the mustard
     * highlight to it, putting every other free table back to bg_table.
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

    /**
     * Empties the order list and both labels; currentOrder itself is left as it is.
     */
    public void clearPanier() {
        list_detail.getItems().clear();
        num_order_label.setText("");
        total_order_label.setText("");
    }

    /**
     * Loads the order attached to a table, highlights that table red, then fills in header,
     * customer and lines and shows them through loadPanier.
     */
    public void loadDetailTable(TableInfo table) throws BasicException {
        // Users with role "2" only get a ticket on the table that belongs to them; other roles get
        // whatever ticket is on the table.
        if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
            currentOrder = dlSales.loadTicketByTableUser(table.getId(), m_App.getAppUserView().getUser().getId());
        } else {
            currentOrder = dlSales.loadTicketByTable(table.getId());
        }
        // When no ticket is found, currentOrder is now null, and the highlight and the list are
        // not touched.
        if (currentOrder != null) {
            // Only the clicked table turns bg-red; every other occupied table goes back to
            // bg_reserved.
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
            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
            currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
            // ajout ligne de commandes paye en externe
            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
            lines.addAll(linesExterne);
            currentOrder.setLines(lines);
            loadPanier();
        }
    }

    /**
     * Opens the register on a free table: clears any red highlight, stores the table in AppLocal
     * and switches to the register panel.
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
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        // view_back must be saved before view_current is overwritten, or the previous view would
        // be lost.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
    }

    /**
     * Resets every room button to btn-salle and removes the selected style, leaving no room
     * marked.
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
     * Fills printers with each distinct printer needed for the current order's lines, for the
     * reclaim tickets; lines flagged next are skipped.
     */
    public void prepareReclame() {
        printers.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            // found is -1 until a printer with the same id is already in the list, so each printer
            // id is added only once.
            int found = -1;
            // list articles et supplements
            if (!line.isNext()) {
                // For a menu, each component's printer is looked up from its stored product, then
                // the menu product's own printer, which is also written onto the line.
                if (line.isMenu()) {
                    try {
                        for (ProductTicket product : line.getListProducts()) {
                            ProductInfoExt pro = dlSales.getProductInfoById(product.getId());

                            // A printer id of -1 means the product has no printer, so no lookup is
                            // made.
                            if (pro.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(pro.getPrinterID());
                                found = -1;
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
                        // get printer
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
                            line.setPrinterID(productTmp.getPrinterID());
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            found = -1;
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
                            // get printer
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            found = -1;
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
     * Opens the discount popup for the current order, but only when no line has units already
     * paid; otherwise nothing happens and no message is shown.
     */
    public void discount() {
        if (currentOrder != null) {
            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (!paid) {
                try {
                    EventHiddenModal mAction = new EventHiddenModal() {
                        // Filled from the discount popup: index 0 is the discount value, index 1
                        // its type, and index 2 tells whether the user confirmed.
                        Object[] result;

                        @Override
                        public void onHidden() {
                            if ((Boolean) result[2]) {
                                currentOrder.setDiscount((double) result[0]);
                                currentOrder.setTypeDiscount((String) result[1]);
                                currentOrder.setTotal(currentOrder.getTotal());
                                try {
                                    // The new discount is saved before the list is redrawn; a
                                    // failed save is logged, and the order still shows the new
                                    // discount in memory.
                                    dlSales.updateDiscountOrder(currentOrder);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                                loadPanier();
                            }
                        }

                        @Override
                        public void onHidden(AppLoaderBuilder mBuilder) {
                            // result is only set when the popup controller exists, and onHidden is
                            // called in both cases.
                            if (mBuilder != null && mBuilder.getController() != null) {
                                DiscountController mController = (DiscountController) mBuilder.getController();
                                result = mController.getResult();
                            }
                            onHidden();
                        }
                    };
                    // 500 x 400 popup, given the total before discount and the current discount
                    // type and value so it can open on them.
                    LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_discount.fxml", new Dimension(500, 400), mAction);
                    mLazy.load(currentOrder.getRealTotal(), currentOrder.getTypeDiscount(), currentOrder.getDiscount());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Rebuilds the order list for currentOrder: one row per line, indented rows for its
     * supplements, removed ingredients and menu components, then line discounts and a global
     * discount row.
     */
    public void loadPanier() {
        String orderNum;
        if (currentOrder != null) {
            // When getCaisse() is non-null it is combined with the order number; otherwise the
            // number alone is shown.
            orderNum = (currentOrder.getCaisse() != null) ? (currentOrder.getCaisse() + currentOrder.getNumero_order()) : String.valueOf(currentOrder.getNumero_order());
            num_order_label.setText("Commande N°" + orderNum);
            total_order_label.setText(currentOrder.printTotal());
            list_detail.getItems().clear();
            List<HBoxLine> list = new ArrayList<>();
            for (TicketLineInfo line : currentOrder.getLines()) {
                // Lines flagged next get no row of their own here.
                if (!line.isNext()) {
                    final HBoxLine componentLine = new HBoxLine(line);
                    // Double-clicking a line opens the popup that moves that line, or part of it,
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
                        // Supplements with product id -1 belong to the line itself; those tied to
                        // a menu component are shown under that component further down.
                        if (supplement.getIdProduct() == -1) {
                            // With quantities turned off, each option unit gets its own row
                            // carrying its share of the price, e.g. price 3.00 over 3 options
                            // gives three rows of 1.00.
                            if (AppLocal.DEACTIVE_QUANTITY) {
                                for (int i = 0; i < supplement.getNumberOption(); i++) {
                                    final HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice() / supplement.getNumberOption()));
                                    list.add(componentLineOption);
                                }
                            } else if (supplement.getNumberOption() > 1) {
                                final HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                list.add(componentLineOption);
                            } else if (line.getMultiply() > 1) {
                                final HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                list.add(componentLineOption);
                            } else {
                                final HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                                list.add(componentLineOption);

                            }
                        }
                    }

                    // Removed ingredients with product id -1 belong to the line itself and are
                    // shown as "sans" rows without a price.
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        if (ingredient.getIdProduct() == -1) {
                            final HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                            list.add(componentLineIngredient);
                        }
                    }
                    // Menu components come next, each with the line quantity in front when it is
                    // above 1.
                    for (ProductTicket item : line.getListProducts()) {
                        if (line.getMultiply() > 1) {
                            final HBoxLine componentLineItem = new HBoxLine(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        } else {
                            final HBoxLine componentLineItem = new HBoxLine(" " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        }
                        for (OptionItemOrder supplement : line.getListSupplements()) {
                            // A supplement belongs to a component only when product id, carte id
                            // and carte index all match, so two copies of one product in a menu
                            // keep separate options.
                            if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                                if (AppLocal.DEACTIVE_QUANTITY) {
                                    for (int i = 0; i < supplement.getNumberOption(); i++) {
                                        final HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), supplement.printPrice());
                                        list.add(componentLineOption);
                                    }
                                } else if (supplement.getNumberOption() > 1) {
                                    // Here the price also scales by the option count, e.g. price
                                    // 1.50, quantity 2, 2 options gives "+4" and 6.00.
                                    final HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(),
                                            printPrice(supplement.getPrice() * line.getMultiply() * supplement.getNumberOption()));
                                    list.add(componentLineOption);
                                } else if (line.getMultiply() > 1) {
                                    final HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                                    list.add(componentLineOption);
                                } else {
                                    final HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                                    list.add(componentLineOption);
                                }
                            }
                        }
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                                final HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                                list.add(componentLineIngredient);
                            }
                        }
                    }
                    //discount
                    if (line.getValueDiscount() > 0) {
                        String name = "";
                        if (line.getLabelDiscount() != null) {
                            name = line.getLabelDiscount();
                        } else if (line.getValueDiscount() == 100) {
                            name = "Offert";
                        } else {
                            name = "promotion " + (int) line.getValueDiscount() + "%";
                        }
                        final HBoxLine componentLineDiscount = new HBoxLine(" " + name, "-" + Formats.CURRENCY.formatValue(line.getDiscount()));
                        list.add(componentLineDiscount);
                    }
                }
            }

            //discount global 
            if (currentOrder.getDiscount() > 0) {
                // The percentage appears in the text only for the "pourcentage" type; any other
                // type shows just "Promotion globale".
                String text = "pourcentage".equals(currentOrder.getTypeDiscount()) ? "Promotion globale " + (int) currentOrder.getDiscount() + "%" : "Promotion globale";
                final HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());
                list.add(componentLineDiscount);
            }

            final ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * Reprints the current order's main dishes as a reclaim: printers are gathered on the calling
     * thread first, and printing then runs on a new single-thread executor.
     */
    public void reclamePlat() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de plat", null, currentOrder.getNumero_order());
                    printer.printPlat(currentOrder, printers, decreaser);
                }
            });
        }
    }

    /**
     * Same as reclamePlat, but for desserts, under its own label.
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
     * Cancels the current order after a reason popup, but only when no line has units paid;
     * otherwise an error notification is shown.
     */
    public void cancelOrder() {
        if (currentOrder != null) {

            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (!paid) {
                try {
                    EventHiddenModal mAction = new EventHiddenModal() {
                        // Filled from the cancel popup: index 0 is the reason text and index 1
                        // tells whether the user confirmed.
                        Object[] result;

                        @Override
                        public void onHidden() {
                            if ((Boolean) result[1]) {
                                try {
                                    // The kitchen order is cancelled first when the kitchen module
                                    // is on, then the order is cancelled in the database with the
                                    // reason and the acting user's id.
                                    if (AppLocal.KITCHEN_COMPOSITE) {
                                        orderService.cancelOrder(currentOrder.getId());
                                    }
                                    dlSales.cancelOrderPending(currentOrder, (String) result[0], m_App.getAppUserView().getUser().getId());
                                    // Kitchen lines and printers are gathered before loadTable
                                    // runs below, because loadTable sets currentOrder to null.
                                    prepareTicketCuisine();
                                    // The background print job gets a clone, so it does not depend
                                    // on currentOrder, which the redraw below replaces.
                                    final TicketInfo tikcetToSend = (TicketInfo) currentOrder.clone();
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                                            new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);
                                        }
                                    });
                                    // The redraw shows the table as free again and empties the
                                    // order list.
                                    if (salleID != -1) {
                                        loadTable(salleID);
                                    }
                                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                                    AppLocal.CANCEL_ORDER = true;
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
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

    /**
     * Hands the current order and its table to AppLocal and opens the register panel on them,
     * recording this plan view as the one to come back to.
     */
    public void updateOrder() {
        if (currentOrder != null) {
            AppLocal.ticket = currentOrder;
            AppLocal.table = currentOrder.getTable();
            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view = "com.telvozo.pos.sales.JPanelPlanTable";
        }
    }

    /**
     * Whole quantities use the integer format and others the decimal format, e.g. 2.0 shows as an
     * integer and 1.5 as a decimal.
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
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Starts payment of the current order. An order with no lines is ignored, and a positive total
     * goes through the loyalty card step (when on), then the split choice, then the payment popup.
     */
    public void encaisser() {
        if (currentOrder != null) {
            if (currentOrder.getLinesCount() > 0) {
                try {
                    if (currentOrder.getTotal() > 0) {
                        if (AppLocal.LOYALTY_CARD) {
                            addLoyaltyCard();
                        } else {
                            checkPaymentSepare();
                        }
                    } else {
                        // A total of zero or less is settled at once with no payment entries and
                        // no drawer opening.
                        List<PaymentInfo> paymentsInfo = new ArrayList<>();
                        encaisserOrder(currentOrder.getLines(), paymentsInfo, null, false, null);
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }
    }

    /**
     * Re-reads the current order's lines, stored and externally paid, and redraws the list; header
     * and customer are not reloaded, and currentOrder must not be null.
     */
    public void reloadTicket() throws BasicException {
        List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
        // ajout ligne de commandes paye en externe
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
        lines.addAll(linesExterne);
        currentOrder.setLines(lines);
        loadPanier();
    }

    /**
     * Settles an order. It tells the kitchen, marks the given lines paid, saves payments and the
     * paid ticket, and updates credit-note statuses. Then it prints the receipt and any
     * credit-note vouchers in the background, tracks statistics, and redraws the room.
     */
    public void encaisserOrder(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer, HashMap<Integer, TicketResto> ticketsRestau) {
        try {
            if (AppLocal.KITCHEN_COMPOSITE) {
                // The kitchen is told first; any exception from here on is logged and the
                // remaining steps, including the redraw, are skipped.
                orderService.paidOrder(currentOrder.getId_order_kitchen());
            }
            dlSales.paidLines(lines);
            // Payments are turned into the entries actually saved by PaymentUtils, and those
            // entries, not the raw ones, are stored on the order and used below.
            List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(payments, currentOrder);
            currentOrder.setPayments(paymentsTosave);
            dlSales.addPaymentTicket(currentOrder, paymentsTosave, ticketsRestau);
            dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            PaymentUtils.updateStatusAvoir(dlOrders, ticketsAvoirs);
            // Cloned after all database writes, so the printed copy carries the saved payments,
            // while the redraw at the end replaces currentOrder.
            final TicketInfo ticketToPrinter = (TicketInfo) currentOrder.clone();
            if (open_drawer) {
                openDrawer();
            }
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A printer number of 0 or less means no receipt printer, so a journal
                        // event with code 150 is written instead of printing.
                        if (AppLocal.printerCaisse.getNumber() > 0) {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null, ticketToPrinter.getNumero_order());
                            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                            printer.printCaisseTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket, AppLocal.OPEN_DRAWER, false, decreaser);
                            // The number of printed lines reported by the printer helper is saved
                            // for the ticket after printing.
                            int nb_lines = printer.getNombreLignesInCammande();
                            dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);
                        } else {
                            try {
                                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), AppLocal.printerCaisse.getName() + " - echec d'impression"));
                            } catch (IOException ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });

            if (AppLocal.print_avoir) {
                for (PaymentInfo paymentInfo : paymentsTosave) {
                    // Each "Avoir" entry with a negative total gets a voucher printed for the
                    // positive amount, e.g. -5.00 prints 5.00, after avoirService records it with
                    // its expiry date.
                    if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PrinterHelper printer = new PrinterHelper();
                                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "Ticket avoir", null, ticketToPrinter.getNumero_order());
                                    printer.printAvoir(-1 * paymentInfo.getTotal(), entetTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(), paymentInfo.getOrigin(), ticketToPrinter.getId()), decreaser);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                            }
                        });
                    }
                }
            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                // Statistics get their own clone and thread, so tracking cannot delay the redraw
                // below.
                final TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_keenProject.trackOrder(ticketTracked);
                    }
                }).start();
            }

            if (salleID != -1) {
                loadTable(salleID);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Prints a reminder ticket for the current order when a receipt printer is set: a header note
     * is added first, then the header is re-read for printing.
     */
    public void print() {
        try {
            if (currentOrder != null && AppLocal.printerCaisse.getNumber() > 0) {
                dlSales.addEnteteNoteAfterPrint(currentOrder);
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                        printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, enteteTicket, 0L, decreaser);
                    }
                });
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the payment popup for the current order, 90% of the screen wide for split payment and
     * 60% otherwise, after giving each line the unit of its product.
     */
    public void encaissement(boolean separe) throws IOException, BasicException, URISyntaxException {
        double widthPayment = (separe) ? 0.90 : 0.60;
        for (TicketLineInfo line : currentOrder.getLines()) {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product != null) {
                line.setUnitProduct(product.getUnit());
            } else {
                // Lines whose product can no longer be found are given the "piece" unit.
                line.setUnitProduct("piece");
            }
        }
        EventHiddenModal mAction = new EventHiddenModal() {
            Object[] result;

            @Override
            public void onHidden() {
                // Result indexes used: 0 payments, 1 confirmed, 3 lines to settle, 5 credit notes,
                // 7 restaurant vouchers; a split payment settles only the lines returned at index
                // 3.
                if ((Boolean) result[1]) {
                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                    List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                    Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                    HashMap<Integer, TicketResto> ticketsRestau = (HashMap<Integer, TicketResto>) result[7];
                    encaisserOrder(lines, m_aPaymentInfo, ticketsAvoirs, AppLocal.OPEN_DRAWER, ticketsRestau);
                } else {
                    try {
                        // If the popup is closed without confirming, the lines are read again from
                        // the database and redrawn.
                        reloadTicket();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder
            ) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    PopUpPaymentController mController = (PopUpPaymentController) mBuilder.getController();
                    result = mController.getResult();

                }
                onHidden();
            }
        };

        LazyModal mLazy = new LazyModal(StageStyle.DECORATED, scene, "/fxml/popUp_payment.fxml", AppVarUtils.getDimensionRatio(widthPayment, 500), mAction);
        // The popup controller is only available from the loader after load, so init must follow
        // load.
        mLazy.load();
        PopUpPaymentController mController = (PopUpPaymentController) mLazy.getLoadder().getController();
        mController.init(m_App, separe, this.currentOrder.getTotal(), null, dlSales, scene, this.currentOrder, false, false, dlOrders, true, false);
    }

    /**
     * Marks a table occupied when any ticket is attached to it and free otherwise.
     */
    private void checkAvailability(TableInfo table) throws BasicException {
        // table occupee si un ticket y est rattache
        TicketInfo ticketTmp = dlSales.checktable(table.getId());
        if (ticketTmp != null) {
            table.setAvailable(false);
        } else {
            table.setAvailable(true);
        }
    }

    /**
     * The change-table button works in two presses: the first enters selection mode, the second
     * validates the table picked meanwhile.
     */
    public void changeTable() {
        if (changeTable) {
            validChange();
        } else {
            prepareChange();
        }
    }

    /**
     * Selection mode starts only when an order is open.
     */
    private void prepareChange() {
        if (currentOrder != null) {
            beforeChangeTable();
        }
    }

    /**
     * Moves the current order to the picked table; without a picked table the press does nothing
     * and the mode stays on.
     */
    private void validChange() {
        if (newTable != null && currentOrder != null) {
            try {
                // The old table is freed and the ticket moved before loadTable runs, because
                // loadTable sets currentOrder to null; loadDetailTable then reloads the order from
                // its new table.
                dlSales.setAvailableTable(currentOrder.getTable().getId());
                dlSales.addTableToTicket(currentOrder, newTable);
                if (this.salleID != -1) {
                    loadTable(this.salleID);
                    loadDetailTable(newTable);
                }
                afterChangeTable();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Table changé.", 1500, NPosition.BOTTOM_RIGHT);

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Leaves table-change mode and forgets the picked table.
     */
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
     * Pays the whole total as one card payment, asking the card terminal to debit first; the
     * drawer opens only if both the card-drawer and drawer options are on.
     */
    public void paymentCB() {
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("CB", this.currentOrder.getTotal(), this.currentOrder.getTotal()));
        TPEFacade.getInstance(m_App).doDebitIfActivated(this.currentOrder.getTotal());
        encaisserOrder(currentOrder.getLines(), payments, null, AppLocal.CB_DRAWER && AppLocal.OPEN_DRAWER, null);
    }

    /**
     * Pays the whole total as one cash payment, opening the drawer when that option is on.
     */
    public void paymentCach() {
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", this.currentOrder.getTotal(), this.currentOrder.getTotal()));
        encaisserOrder(currentOrder.getLines(), payments, null, AppLocal.OPEN_DRAWER, null);
    }

    /**
     * Opens the popup that moves a line to another pending order; on confirm, changeLine moves the
     * chosen quantity.
     */
    private void loadPopUpPendingOrders(TicketLineInfo line) {
        try {
            EventHiddenModal mAction = new EventHiddenModal() {
                // Filled from the popup: index 0 is the target ticket, index 1 the quantity to
                // move, index 2 whether the user confirmed.
                Object[] result;

                @Override
                public void onHidden() {
                    double quantity = (double) result[1];
                    TicketInfo ticket = (TicketInfo) result[0];
                    if ((Boolean) result[2]) {
                        try {
                            changeLine(ticket, quantity, line);
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Article transféré.", 1500, NPosition.BOTTOM_RIGHT);
                        } catch (BasicException ex) {
                            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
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

            // Popup sized at 60% of the screen in both directions and given the line to move.
            LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_pendingOrders.fxml", AppVarUtils.getDimensionRatio(0.60, 0.60), mAction);
            mLazy.load(m_App, line);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Moves a quantity of a line to another ticket: a clone with that quantity joins the target,
     * and the source line is reduced, or removed when the whole quantity moves.
     */
    private void changeLine(TicketInfo ticket, double quantity, TicketLineInfo line) throws BasicException {
        TicketLineInfo newLine = (TicketLineInfo) line.clone();
        newLine.setMultiply(quantity);
        newLine.setTicket(ticket.getId());
        // Net amount = (price * quantity - discount) / (1 + tax rate), with tax as the remainder,
        // e.g. 12 * 2 at 0.10 gives 21.82 net and 2.18 tax.
        Double ht = (newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount()) / (1 + newLine.getTaxRate());
        newLine.setHtAmount(ht);
        newLine.setTaxAmount(newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount() - ht);

        ticket.addLine(newLine);
        boolean update = true;
        // Partial move: e.g. 3 units with 1 moved leaves 2 and its amounts are recomputed;
        // update=true tells changeLine to keep the line.
        if (line.getMultiply() > quantity) {
            line.setMultiply(line.getMultiply() - quantity);
            Double ht_line = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht_line);
            line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht_line);

        } else {
            // Full move: the line is found by ID in the current order and removed, and
            // update=false is passed on.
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
        // Both tickets are saved before the list is rebuilt from the database.
        reloadTicket();
    }

    /**
     * Hands the current order to another user picked in a popup, listing every user except the one
     * who holds the order.
     */
    public void transferOrder() {
        if (currentOrder != null) {
            try {
                List<User> users = dlAdmin.getUsersExcept(currentOrder.getUser().getId());

                EventHiddenModal mAction = new EventHiddenModal() {
                    // Filled from the popup: index 0 is the chosen user, possibly null, and index
                    // 1 whether the user confirmed.
                    Object[] result;

                    @Override
                    public void onHidden() {
                        User user = (User) result[0];
                        if ((Boolean) result[1]) {
                            try {
                                if (user != null) {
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

                // Popup sized at 30% by 25% of the screen and given the list of users.
                LazyModal mLazy = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popUp_transferOrder.fxml", AppVarUtils.getDimensionRatio(0.30, 0.25), mAction);
                mLazy.load(users);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Gathers the kitchen lines and their printers for the current order, skipping lines flagged
     * as diver; used before printing a cancellation ticket.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isDiver()) {
                int found = -1;
                // list articles et supplements
                if (!line.isNext()) {
                    boolean sendProduct;
                    // A menu line is sent once if any component or the menu product itself has a
                    // printer; component printers come from the ticket's product data, with no
                    // product lookup.
                    if (line.isMenu()) {
                        sendProduct = false;
                        try {
                            for (ProductTicket product : line.getListProducts()) {
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    // get printer
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    found = -1;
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
                            // get printer
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                // get printer
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                            if (sendProduct) {
                                productToSend.add(line);
                            }
                        } catch (BasicException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    } else {
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                productToSend.add(line);
                                // get printer
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                found = -1;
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
                } else {
                    // A next line becomes an empty placeholder flagged next, so the separator
                    // keeps its place among the lines sent.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
    }

    /**
     * Opens the cash drawer on a new single-thread executor.
     */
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
     * Asks for a loyalty card before payment. The chosen customer, or null when the popup gave
     * none, is set on the order, then payment continues with the split choice. The modal's
     * callbacks are dropped afterwards.
     */
    private void addLoyaltyCard() {
        mActionEventLoyaltyCard = new EventHiddenModal() {
            CustomerInfo cutomerResult;

            @Override
            public void onHidden() {

                try {
                    currentOrder.setCustomer(cutomerResult);
                    //close modal and destroy events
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
                    cutomerResult = mController.getCustomer();
                }
                onHidden();

            }
        };
        // The loyalty modal is built on the first payment and then reused, with a fresh callback
        // attached each time.
        if (mLazyModalLoyaltyCard == null) {
            mLazyModalLoyaltyCard = new LazyModal(StageStyle.UNDECORATED, scene, loyaltyCardFxml, new Dimension(400, 300));
        }
        mLazyModalLoyaltyCard.setEventHiddenModal(mActionEventLoyaltyCard);
        mLazyModalLoyaltyCard.load();
    }

    /**
     * Offers a split payment only when that option is on and the order has more than one line;
     * otherwise the payment popup opens directly, unsplit.
     */
    private void checkPaymentSepare() throws IOException, BasicException, URISyntaxException {
        if (AppLocal.PAYMENT_SEPARE && currentOrder.getLineSize() > 1) {
            EventHiddenModal mAction = new EventHiddenModal() {
                // Filled from the popup: index 0 tells whether to split and index 1 whether the
                // user confirmed; without confirmation payment stops.
                Object[] result;

                @Override
                public void onHidden() {

                    if ((Boolean) result[1]) {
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
}
