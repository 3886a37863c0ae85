/*
 * Handles a till order from validation to every output: storage as paid or pending, kitchen
 * routing, printing and loyalty, through one shared instance from getInstance. Most paths run
 * validOrder, where loadInfoTicket fills taxes, ingredients, payments, user and loyalty customer
 * and persistTicket stores the ticket and links it to the kitchen and shared orders. One
 * sendAndPrintOrder or sendAndPrintOnlineOrder variant then clones the ticket for each consumer:
 * receipt, recap, kitchen ticket, label, credit notes, kitchen screen and stats.
 * AppLocal.KITCHEN_COMPOSITE decides whether orders reach the kitchen through
 * OrderKitchenScreenService and TicketSharedService or through an RMI lookup of each display.
 * Several fields carry state between calls, so order matters: validOrder sets oldLines and
 * linesdeleted for later kitchen printing, prepareTicketCuisineMAJ1 fills the lists
 * printKitchenTicketsMAJ prints, and saveTicketCBBorne stores the ticket that
 * postSaveTicketCBBorne finishes.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PopUpTicketDateError;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.borne.MessageSoldOutcontroller;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.Printer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.qrcode.QrCodeHelper;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderKitchenScreenService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.JustificatifPayment;
import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

    private static Log logger = LogFactory.getFactory().getInstance(TicketService.class);
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private OrderService orderService;
    /**
     * Printer list of the shared-state kitchen flow: prepareTicketCuisine(TicketInfo),
     * prepareTicketCuisineMAJ1 and prepareTicketOptions add to it, and printKitchenTicketsMAJ and
     * printKitchenTicketCanceld print to it. printKitchen builds a local list of the same name
     * instead, so its runs on executor threads do not read or change this one.
     */
    protected List<PrinterInfo> printers;
    private List<PrinterInfo> printers_options;

    /**
     * Kitchen lines of the shared-state flow, cleared together by the two prepare methods.
     * productToSend receives what goes to the kitchen; when sortLines splits an eat-in ticket, it
     * keeps only the eat-in lines served now, while productEMP, productSpLater and productEmpLater
     * take the take-away, eat-in-later and take-away-later lines.
     */
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    /**
     * Supplements with a printer, collected by prepareTicketOptions and each stamped with its
     * line's quantity; cleared at the start of every prepareTicketOptions call.
     */
    private List<OptionItemOrder> optionsToprint;
    /**
     * Clone of the ticket as passed to saveTicketCBBorne, kept only when that save succeeded;
     * postSaveTicketCBBorne reads it for the loyalty step and resets it to null.
     */
    private TicketInfo ticketCBBorne;
    private final DataLogicProduct dlProduct;
    private final AvoirService avoirService;
    /**
     * Statistics manager; stays null unless AppLocal.IS_STATS_ONLINE_ENABLED is set and its
     * getInstance call did not throw. Every use outside the constructor and sendStats is guarded
     * by the flag and a null test, and sendStats is only called after such a test.
     */
    private CassandraManager m_keenProject = null;

    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * Printer for the recap ticket, read once in the constructor; it stays null if that read
     * failed, and printRecap passes it on as it is.
     */
    private PrinterInfo printerSummaryKitchen;
    /**
     * Deleted lines given to the last validOrder call, possibly null;
     * prepareTicketCuisine(TicketInfo) reads them to add their printers.
     */
    private List<TicketLineInfo> linesdeleted;

    private PopUpTicketDateError mPopUpTicketDateError;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TicketService m_instance = null;
    private AppView m_App;
    /**
     * Set only when AppLocal.KITCHEN_COMPOSITE is on; getXGlobal, soldOutExist and
     * cancelSharedOrder return early when it is null.
     */
    private TicketSharedService mTicketSharedService;
    private List<TicketLineInfo> linesUpdated;
    /**
     * Lines of the ticket before editing, replaced on each validOrder call and possibly null;
     * getLineByIdTemp searches them so prepareUpdateLines can tell which sent lines changed.
     * saveOnlineOrder passes the current value back into validOrder.
     */
    private List<TicketLineInfo> oldLines;
    /**
     * Old lines that are missing from the edited ticket, collected by prepareTicketCuisineMAJ1 and
     * printed as deletions by printKitchenTicketsMAJ.
     */
    private List<TicketLineInfo> listDelete;
    /**
     * True when AppLocal.modelCaisse is "Esclave". On such a till, daily-stock checks identify a
     * product by the line's ref_web parsed as an integer rather than by the local product id.
     */
    private boolean slave;
    /**
     * Sold-out modal, built on first use by loadPopUpMessageSoldOut and then reused; the hide
     * handler beside it is replaced on each call and set to null when the modal hides.
     */
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    private NotificationClientService mNotificationClientService;
    private SmsService mSmsService;
    private OrderOnLineService mOrderOnLineService;
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService;
    private LoyaltyCardService mLoyaltyCardService;
    /**
     * Cancel reason (order cashed on another till) written by propertyChange, and by
     * cancelSharedOrder when the shared order turns out to be paid already.
     */
    private String reason_cancel = "commande encaissée sur une autre caisse";
    /**
     * Property name fired to listeners, with null old and new values, after propertyChange cancels
     * a pending order.
     */
    private String RELOAD_ORDERS = "reload_orders";
    /**
     * Built last in the constructor; the add and remove listener methods delegate to it.
     */
    private PropertyChangeSupport support;

    /**
     * Listeners receive RELOAD_ORDERS on the JavaFX application thread, since propertyChange fires
     * it through Platform.runLater.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * The first call runs the constructor, which copies the AppLocal data-logic objects and modes
     * and the APP_ROOT_INSTANCE stored in BasicStorage once. Those must be set up before this
     * call; later changes to them are not seen by the fields.
     */
    public static TicketService getInstance() {
        if (m_instance == null) {
            m_instance = new TicketService();
        }

        return m_instance;
    }

    /**
     * Reads its configuration once: the till model, data-logic objects, kitchen mode and stats
     * flag decide which services are created. A failure to start stats or to read the recap
     * printer is logged and leaves that field null instead of stopping construction.
     */
    private TicketService() {

        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");
        linesdeleted = new ArrayList<>();

        dlSales = AppLocal.dlSales;
        dlProduct = AppLocal.dlProduct;
        dlItems = AppLocal.dlItems;
        dlOrder = AppLocal.dlOrders;
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        listDelete = new ArrayList<>();
        productEmpLater = new ArrayList<>();
        optionsToprint = new ArrayList<>();
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // orderService exists only with KITCHEN_COMPOSITE; getLastNumOrder, disableUpdate,
        // paidOrderByTicket and the setIdTicketCaisse calls in persistTicket are reached only when
        // that flag is set.
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();

        }

        avoirService = new AvoirService(dlOrder);

        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            try {
                m_keenProject = CassandraManager.getInstance();
                m_keenProject.setDlItems(dlItems);

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        try {
            printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();

        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");

        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        oldLines = new ArrayList<>();
        linesUpdated = new ArrayList<>();
        mLoyaltyService = LoyaltyService.getInstance();
        mNotificationClientService = NotificationClientService.getInstance();
        // Registers this instance so propertyChange receives the notification service's
        // shared-order events.
        mNotificationClientService.addPropertyChangeListener(this);
        mLoyaltyCardService = LoyaltyCardService.getInstance();
         support = new PropertyChangeSupport(this);
    }

    /**
     * Readies a ticket before it is stored. For each line that is not a next marker, refreshes the
     * tax for the order type (non-diver lines whose product is found) and recomputes the HT and
     * tax amounts from the TTC price; then prepareLineKitchen numbers the kitchen lines. Next
     * markers are left untouched. BasicException comes from the cache lookups.
     */
    public void prepareLines(TicketInfo ticket, String typeOrder) throws BasicException {

        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                if (!line.isDiver()) {

                    ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                    if (product != null) {
                        // The tax category is chosen by typeOrder, so the same product can get a
                        // different tax depending on the order type passed in.
                        TaxInfo tax = CacheFinder.findTaxInfoById(mSharedMemoryCache, dlSales, product.getTaxCategoryIDByOrderType(typeOrder));
                        line.setTaxInfo(tax);
                    }

                }

                // TTC is price × quantity minus discount, and HT is TTC divided by (1 + rate).
                // Example: price 12, quantity 2, discount 2 and rate 0.10 give TTC 22, HT 20 and
                // tax 2. A diver line keeps whatever tax info it already had.
                Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1 + line.getTaxRate());
                line.setHtAmount(ht);
                line.setTaxAmount((line.getPrice() * line.getMultiply()) - line.getDiscount() - ht);
            }
        }

        // Kitchen numbering runs after the tax pass and visits the same lines.
        prepareLineKitchen(ticket);

    }

    private void prepareLineKitchen(TicketInfo ticket) {
        int index = 1;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                if (line.isLabel()) {
                    line.setNumero_line(index);
                    index++;
                } else {
                    line.setNumero_line(0);
                }
                if (line.getPlace_served() == null) {
                    line.setPlace_served(ticket.getType());
                }

                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
            }
        }
    }

    /**
     * Rebuilds optionsToprint from the supplements of non-diver, non-next lines whose printer is
     * not -1, stamping each with its line's quantity, and adds that printer to the shared printers
     * list when no printer with the same id is there yet. printers is not cleared here, so it
     * keeps what the last prepareTicketCuisine or prepareTicketCuisineMAJ1 collected.
     */
    public void prepareTicketOptions(TicketInfo ticket) {
        optionsToprint.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver() && !line.isNext()) {
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    try {
                        // -1 marks a supplement without a printer; such supplements are neither
                        // listed nor routed.
                        if (supplement.getPrinter() != -1) {
                            supplement.setQuantity_product(line.getMultiply());
                            optionsToprint.add(supplement);
                            PrinterInfo printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                            if (printerTmp != null) {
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
                    } catch (Exception ex) {
                        // Failures are logged per supplement, so one bad printer lookup does not
                        // stop the remaining supplements.
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            }

        }
    }

    /**
     * Opens the drawer from a new single-thread executor, so the caller does not wait on the
     * printer; openCashDrawer receives null.
     */
    public void openDrawer() {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });

    }

    /**
     * Short payment entry: no borne or kitchen ids, old or deleted lines, source or payment type,
     * and caisse_order, online and delivery are all false. After the full overload returns,
     * loyalty is credited on a clone of the ticket, which by then carries the loyalty id and
     * customer that loadInfoTicket set.
     */
    public void encaisserOrder(TicketInfo ticket, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, final boolean printKitchen,
            final boolean openDrawer, HashMap<Integer, TicketResto> ticketsRestau, boolean cb_borne, boolean send_to_kitchen, boolean print_ticket, String holder_ticket) {

        encaisserOrder(ticket, payments, ticketsAvoirs, printKitchen, openDrawer, ticketsRestau, cb_borne, send_to_kitchen, null, null, false, null, holder_ticket, null, null, null, print_ticket, false, false);
        if (AppLocal.CUSTOMER_LOYALTY) {
            TicketInfo ticketLoyalty = ticket.clone();
            setCagnoteCustomer(ticketLoyalty);
        }
    }

    /**
     * Payment flow. An empty ticket only beeps. Otherwise the ticket takes its table when that
     * table is free, is stored as "paid" by validOrder, and when stored a clone goes to the
     * fifteen-argument sendAndPrintOrder. Exceptions are logged and not rethrown, so the caller
     * gets no sign that saving or printing failed.
     */
    public void encaisserOrder(TicketInfo ticket, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, final boolean printKitchen,
            final boolean openDrawer, HashMap<Integer, TicketResto> ticketsRestau,
            boolean cb_borne, boolean send_to_kitchen, List<Integer> ids_tickets_borne, List<TicketLineInfo> oldLines, boolean caisse_order,
            List<TicketLineInfo> linesdeleted, String holder_ticket, String source_order, String type_payment, List<Integer> ids_tickets_kitchen,
            boolean print_ticket, boolean onlineOrder, boolean delivery) {
        if (ticket.getLinesCount() > 0) {
            try {
                // checkAvailability gives the table only when num_table names a known table with
                // no ticket on it; otherwise the ticket keeps the table it already has.
                TableInfo table = checkAvailability(ticket.getNum_table());
                if (table != null) {
                    ticket.setTable(table);
                }
                // The drawer opens inside validOrder before the ticket is stored, so it opens even
                // when the save then fails.
                boolean add_ticket = validOrder(openDrawer, ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs, printKitchen, payments, oldLines, linesdeleted, "paid", onlineOrder, delivery, ids_tickets_kitchen);
                if (add_ticket) {

                    // The clone is taken after validOrder, so it carries the id, payments, user
                    // and kitchen number that loading and persisting set on ticket.
                    TicketInfo ticketToSend = ticket.clone();

                    // Lines to delete are null, first_part_of_order and add_payment are true, and
                    // the last two flags keep this from being printed as a delivery or used to
                    // update an existing kitchen order.
                    sendAndPrintOrder(ticketToSend, openDrawer, caisse_order, send_to_kitchen, printKitchen, cb_borne, null, true, holder_ticket, source_order, true, type_payment, print_ticket, false, false);

                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);

            }

        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Asks orderService for the last kitchen order number. persistTicket calls this only with
     * KITCHEN_COMPOSITE and catches any failure, keeping -1.
     */
    private int getLastNumOrder() {
        int lastNumberOrder = orderService.getLastNumOrderKitchen(2);
        return lastNumberOrder;
    }

    /**
     * Copies the lines whose served time is exactly "later" (lines with no served time are
     * skipped) and, when at least one exists, prints them on an order slip under the given header.
     * The ticket itself is not changed.
     */
    public void printPlusTardTickets(EnteteInfo enteteTicket, TicketInfo tikcetToSendToPrinter) {
        List<TicketLineInfo> products = new ArrayList<>();
        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
            if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                TicketLineInfo newLine = new TicketLineInfo(line);

                products.add(newLine);
            }
        }
        if (products.size() > 0) {

            PrinterHelper printer = new PrinterHelper();

            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Bon de Commande", null, tikcetToSendToPrinter.getNumero_order());
            printer.printPlusTardTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, false, products, AppLocal.PRINT_FOND, decreaser);

        }
    }

    /**
     * Runs saveOrderInMysql on a new single-thread executor so the kitchen database work is done
     * off the caller's thread; exterior_order reaches the shared order created there.
     */
    private void sendOrderToKitchen(final TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean exterior_order, boolean printQr) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                saveOrderInMysql(ticket, source_order, add_payment, type_payment, exterior_order);
            }
        });
    }

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran, TicketInfo tikcetToSendToPrinter) {

        try {

            if (ecran != null && ecran.getIp() != null && !ecran.getIp().isEmpty()) {

                String ip = ecran.getIp();

                Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");

                if (r instanceof AddOrderInterface) {

                    return (AddOrderInterface) r;

                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

            // Failed tickets are kept in AppVarUtils.ERRONEOUS_TICKETS_DK keyed by ticket id, so a
            // later failure for the same ticket replaces the earlier entry; the map is created on
            // the first failure.
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            AppVarUtils.ERRONEOUS_TICKETS_DK.put((tikcetToSendToPrinter.getId()), tikcetToSendToPrinter);
            // The error popup stays 4000 ms in the middle of the screen.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000,
                    NPosition.CENTER);

        }
        return null;

    }

    /**
     * Prints kitchen tickets for one ticket with lists local to this call; only oldLines is read
     * from the shared fields, through prepareUpdateLines. Steps: unsent and deleted lines via
     * prepareTicketCuisine, lines changed since oldLines when updateLine is set, supplement
     * printers, sortLines, then one printKitchenTickets call with everything.
     */
    public void printKitchen(TicketInfo ticket, boolean cb_borne, List<TicketLineInfo> linesdeleted, boolean first_part_of_order, boolean updateLine) {
        List<PrinterInfo> printers = new ArrayList<>();
        List<TicketLineInfo> productToSend = new ArrayList<>();
        List<TicketLineInfo> productEMP = new ArrayList<>();
        List<TicketLineInfo> productSpLater = new ArrayList<>();
        List<TicketLineInfo> productEmpLater = new ArrayList<>();
        List<OptionItemOrder> optionsToprint = new ArrayList<>();
        List<TicketLineInfo> linesUpdated = new ArrayList<>();
        prepareTicketCuisine(ticket, printers, productToSend, productEMP, productSpLater, productEmpLater, linesdeleted);

        // saveOrderInMysql and saveOrderBorne pass false, so no comparison with oldLines is made
        // for their tickets.
        if (updateLine) {

            try {  
                // A failed lookup while comparing is logged and printing goes on with the lines
                // found so far.
                prepareUpdateLines(ticket, linesUpdated, printers);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        //***************** preparer les options ***************//
        for (TicketLineInfo line : ticket.getLines()) {
            // Same rule as prepareTicketOptions, but supplements and printers go into this call's
            // local lists.
            if (!line.isDiver() && !line.isNext()) {
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    try {
                        if (supplement.getPrinter() != -1) {
                            supplement.setQuantity_product(line.getMultiply());
                            optionsToprint.add(supplement);
                            PrinterInfo printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                            if (printerTmp != null) {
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

                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }

            }
        }

        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        // Only productToSend and the three split lists are rearranged; options, deleted and
        // updated lines are passed on as they are.
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);

        printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, null, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, cb_borne);

    }

    /**
     * Splits kitchen lines by where and when they are served, but only for an eat-in ("Sur Place")
     * ticket with at least one take-away ("A Emporter") or "later" line; otherwise the lists are
     * left untouched. Each line is copied with its printer id and update type into one bucket, and
     * productToSend ends holding the eat-in lines served now.
     */
    private void sortLines(TicketInfo ticket, List<TicketLineInfo> productToSend, List<TicketLineInfo> productEMP, List<TicketLineInfo> productEmpLater, List<TicketLineInfo> productSpLater) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        boolean printLater = ticket.getType().equals("Sur Place");

        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))
                        || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
                    found_take_away = 1;
                    break;
                }
            }
            // With no take-away or later line there is nothing to separate, so the whole eat-in
            // order prints as one.
            if (found_take_away == -1) {
                printLater = false;
            }
        }

        if (printLater) {
            for (TicketLineInfo line : productToSend) {
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                // Example: on an eat-in ticket, burger (now), fries (take-away, now) and cake
                // (later) give productToSend [burger], productEMP [fries] and productSpLater
                // [cake]; a take-away line served later goes to productEmpLater. Next markers have
                // no place or time and stay in productToSend.
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);
                    }

                } else if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                    productSpLater.add(newLine);
                } else {
                    linesSP.add(newLine);
                }
            }

            // productToSend is rebuilt from the copies, so its entries afterwards are new
            // TicketLineInfo objects, not the ticket's lines.
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    /**
     * Adds label data to the lines and prints on every label printer returned by getPrintersLabel.
     * A failure on one line is logged and that line is skipped; a failure reading the printers or
     * printing shows a 1500 ms error popup.
     */
    public void printLabel(TicketInfo ticket) {
        try {
            List<PrinterInfo> printersLabel = dlSales.getPrintersLabel();
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    // With PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT set, only lines with
                    // excluded ingredients get label data; otherwise every non-next line does.
                    if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || line.hasExcludedIngredients()) {

                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp != null) {
                                if (productTmp.getPrinterLabel() != -1) {
                                    // The full ingredient list is loaded only when labels are not
                                    // limited to excluded ingredients.
                                    if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                                        line.setListIngredientsIN(ingrediens);
                                    }
                                    line.setPrinterLabel(productTmp.getPrinterLabel());
                                }
                            }
                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                // A supplement whose sub-product has a label printer above 0
                                // becomes its own ProductTicket on the line, marked to print a
                                // separate label, and the supplement is flagged as converted. This
                                // changes the ticket passed in; every caller in this class passes
                                // a clone.
                                if (supplement.getId_sub_product() != 0) {
                                    ProductInfoExt subProduct = dlProduct.getProductInfo(supplement.getId_sub_product(), false);

                                    if (subProduct != null && subProduct.getPrinterLabel() > 0) {
                                        ProductTicket mProductTicket = new ProductTicket(-1, null, subProduct.getID(), subProduct.getName(), 1, 0.0, subProduct.getPrinterID(), 1, subProduct.getRef_web(), null, subProduct.getPrinterLabel(), subProduct.getPath());
                                        if (line.getListProducts() == null) {
                                            line.setListProducts(new ArrayList<>());
                                        }
                                        mProductTicket.setPrintSeparatedLabel(true);
                                        line.getListProducts().add(mProductTicket);
                                        supplement.setConvert_to_product(true);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }

            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());

            // The status word on the label is "PAYEE" for a ticket whose status is "paid" and "EN
            // ATTENTE" for any other or missing status.
            if (ticket.getStatus() != null && ticket.getStatus().equals("paid")) {
                printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);

            } else {
                printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
            }
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500,
                    NPosition.CENTER);
            LogToFile.log("sever", ex.getMessage(), ex);

        }
    }

    /**
     * Pending-order entry point: looks up a free table first (a lookup error is logged and the
     * ticket keeps its table), then forwards with no borne or kitchen ids, old or deleted lines,
     * and caisse_order false.
     */
    public void orderAttente(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, boolean delivery) {
        try {
            TableInfo table = checkAvailability(ticket.getNum_table());
            if (table != null) {
                ticket.setTable(table);
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        orderAttente(printQr, ticket, onlineOrder, send_to_kitchen, print, null, null, false, null, delivery, null);
    }

    /**
     * Stores the ticket as "pending" through validOrder with no drawer, vouchers, ticketsRestau or
     * payments, and when stored sends a clone to the twelve-argument sendAndPrintOrder for the
     * kitchen, kitchen ticket, label and QR. An empty ticket only beeps; exceptions are logged.
     */
    public void orderAttente(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, List<Integer> ids_tickets_borne,
            List<TicketLineInfo> oldLines, boolean caisse_order, List<TicketLineInfo> linesdeleted, boolean delivery, List<Integer> ids_tickets_kitchen) {

        if (ticket.getLinesCount() > 0) {

            try {

                boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null, oldLines, linesdeleted, "pending", onlineOrder, delivery, ids_tickets_kitchen);

                if (add_ticket) {
                    TicketInfo ticketToSend = ticket.clone();
                    // print decides both the kitchen ticket and the label; first_part_of_order is
                    // true and the shared-order, source, exterior and kitchen-update arguments are
                    // off or null.
                    sendAndPrintOrder(ticketToSend, caisse_order, send_to_kitchen, print, linesdeleted, true, printQr, false, null, false, false, false);

                }

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

            }

        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Prints a one-copy order slip carrying a QR image. With a shared order id other than 0 the
     * image encodes that id; otherwise it encodes the ticket itself with source "caisse" and -1.
     * The header is built on the spot from MarqueNFC's company data with status "pending" and the
     * current user's id, not read from the stored headers.
     */
    private void printTicketQr(final TicketInfo ticket, int id_order) {
        try {
            BufferedImage result = null;
            if (id_order != 0) {
                result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
            } else {
                result = QrCodeHelper.orderToImageQrCode(ticket, "caisse", -1);
            }

            MarqueNFC marqueNF = dlSales.getMarqueNF();
            EnteteInfo entetTicket = new EnteteInfo("", "0", "8.0.25", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", getIdUser(), true);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
            printer.printTicketQRBarCode(ticket, entetTicket, 1L, result, decreaser, false, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }
    }

    /**
     * Returns, by index: 0 turnover, 1 order count, 2 eat-in turnover, 3 turnover of every other
     * type, 4 card count (payments named "CB"), 5 total tax, 6 list of TaxeLine grouped by tax id.
     */
    public Object[] getInfoZTickets(List<TicketInfo> tickets) {
        Object[] result = new Object[7];

        double turnover = 0.0;
        // Every ticket in the list counts as an order, whatever its status.
        int number_orders = tickets.size();
        double turnover_order_At_Spot = 0.0;
        double turnover_order_Take_Away = 0.0;
        double total_tax = 0.0;
        int number_cb = 0;

        HashMap<String, TaxeLine> taxeLines = new HashMap<>();

        for (TicketInfo ticket : tickets) {
            turnover += ticket.getTotalOrder();
            for (PaymentInfo payment : ticket.getPayments()) {
                // Counts payment entries, not tickets: a ticket paid with two "CB" payments adds
                // 2.
                if ("CB".equalsIgnoreCase(payment.getName())) {
                    number_cb++;
                }
            }
            // A ticket with no type is in the turnover at [0] but in neither split, so [2] + [3]
            // can be lower than [0]. Any type other than "Sur Place", in any letter case, goes to
            // [3].
            if (ticket.getType() != null) {
                if (ticket.getType().equalsIgnoreCase("Sur Place")) {
                    turnover_order_At_Spot += ticket.getTotalOrder();
                } else {
                    turnover_order_Take_Away += ticket.getTotalOrder();
                }
            }

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.getTaxInfo() != null) {
                    // As in prepareLines, the discount is deducted here. Example: price 11,
                    // quantity 1, no discount, rate 0.10 gives HT 10 and tax 1.
                    double value = line.getValue();
                    Double ht = value / (1 + line.getTaxRate());
                    // These setters overwrite the HT and tax amounts on the caller's lines.
                    line.setHtAmount(ht);
                    line.setTaxAmount(value - ht);
                    total_tax += line.getTaxAmount();

                    // The first line for a tax id creates its group with the line's HT plus tax as
                    // the total. Later lines add their HT, tax and HT plus tax.
                    if (taxeLines.get(line.getTaxInfo().getId()) == null) {
                        taxeLines.put(line.getTaxInfo().getId(), new TaxeLine(line.getTaxInfo().getId(), line.getTaxInfo().getName(), line.getTaxInfo().getRate(), line.getHtAmount() + line.getTaxAmount(), line.getHtAmount(), line.getTaxAmount()));

                    } else {
                        taxeLines.get(line.getTaxInfo().getId()).setHt(taxeLines.get(line.getTaxInfo().getId()).getHt() + line.getHtAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTotal(taxeLines.get(line.getTaxInfo().getId()).getTotal() + line.getHtAmount() + line.getTaxAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTax(taxeLines.get(line.getTaxInfo().getId()).getTax() + line.getTaxAmount());
                    }

                }
            }
        }

        // Group order follows the HashMap, so it is not sorted by tax id.
        List<TaxeLine> taxes = new ArrayList<>();
        taxes.addAll(taxeLines.values());

        result[0] = turnover;
        result[1] = number_orders;
        result[2] = turnover_order_At_Spot;
        result[3] = turnover_order_Take_Away;
        result[4] = number_cb;
        result[5] = total_tax;
        result[6] = taxes;

        return result;
    }

    /**
     * The X report of every till and kiosk sharing the kitchen database, under the keys that
     * PrinterHelper.printCloseCaisseGlobal reads; null without that database.
     */
    public LinkedHashMap<String, Object> getXGlobal(Date dateStart, Date dateEnd) {
        // Returns null when the kitchen database service is absent or getTicketZ throws.
        if (mTicketSharedService == null) {
            return null;
        }
        try {
            Object[] infos = mTicketSharedService.getTicketZ(dateStart, dateEnd);
            // Index 8 of getTicketZ's result maps an equipment name to its turnover; each entry
            // becomes one EquipmentTurnover, in the map's iteration order.
            List<EquipmentTurnover> equipments = new ArrayList<>();
            ((HashMap<String, Double>) infos[8]).forEach((name, turnover) -> equipments.add(new EquipmentTurnover(name, turnover)));
            LinkedHashMap<String, Object> map_infos = new LinkedHashMap<>();
            map_infos.put("turnover", infos[0]);
            map_infos.put("payments", infos[1]);
            map_infos.put("turnover_canceled", infos[2]);
            // The order count may come back as any Number type, so it is read through Number and
            // stored as an int.
            map_infos.put("nbOrders", ((Number) infos[3]).intValue());
            map_infos.put("users", infos[4]);
            map_infos.put("typeOrders", infos[5]);
            map_infos.put("equipments", equipments);
            map_infos.put("totalDiscount", infos[9]);
            map_infos.put("totalDiscountLines", infos[10]);
            return map_infos;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * The popup is created on the first call; later calls, even with another scene, keep the first
     * one.
     */
    public void setMPopUpTicketDateError(final Scene scene) {
        if (mPopUpTicketDateError == null) {
            mPopUpTicketDateError = new PopUpTicketDateError(scene, new Stage());
        }
    }

    /**
     * Shows the date-error popup on the JavaFX thread; setMPopUpTicketDateError must have run
     * before, since the popup field starts as null.
     */
    public void alert() {
        Platform.runLater(() -> {

            mPopUpTicketDateError.show();
        });
    }

    /**
     * Checks the sales period and, when it is not valid, queues the date-error popup before
     * returning false.
     */
    public boolean isValidPeriod() {
        if (!dlSales.isValidPeriod()) {
            alert();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Same check without the popup.
     */
    public boolean isValidPeriodWithoutAlert() {
        return dlSales.isValidPeriod();
    }

    /**
     * Prints the receipt and its extra copies when the till printer is set to at least one copy
     * and print_ticket is true. The first print goes through printCaisseTickets with no image;
     * each further copy is a duplicata recorded by printDuplicata. Example: printerCaisse number 3
     * gives one receipt and two duplicatas. Otherwise a printer-unavailable event is written to
     * the journal.
     */
    private void printTicketCaisse(PrinterHelper printer, TicketInfo tikcetToSendToPrinter, boolean openDrawer, EnteteInfo enteteTicket, String holder_ticket, boolean print_ticket, boolean ticket_delivery) {
        if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket) {
            BufferedImage result = null;
            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "TICKET", null, tikcetToSendToPrinter.getNumero_order());

            printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, openDrawer, result, decreaser, holder_ticket);
            tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());

            // The clone is marked paid before the duplicatas so that each header is fetched for a
            // paid ticket.
            tikcetToSendToPrinter.setPaid(true);

            int number_print = AppLocal.printerCaisse.getNumber();

            // The header and user are read again for every copy; a failed copy is logged and the
            // next one is still tried.
            for (int i = 0; i < number_print - 1; i++) {

                try {
                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                    UserInfo user = getCurrentUser();
                    printDuplicata(tikcetToSendToPrinter, printer, entetTicket, user.getId(), holder_ticket, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
        } else {
            // This branch runs whenever either condition fails, including when print_ticket is
            // false.
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", (new Date().getTime()), AppLocal.printerCaisse.getName() + " - echec d'impression"));
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);

            }

        }
    }

    /**
     * Sends the order to each kitchen display over RMI from a background executor. Lines come from
     * the printer clone: next markers go to every display, product lines only to the display their
     * product names, numbered 1 to n per display and marked paid, with n stored as numberline2. A
     * copy with no line is not sent.
     */
    private void sendOrderToKitchenUsingRMI(TicketInfo ticketToSendToDisplay, TicketInfo tikcetToSendToPrinter) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                    for (PrinterInfo displayKitchen : displayKitchens) {

                        // Each display gets its own copy of ticketToSendToDisplay, whose lines are
                        // cleared first.
                        TicketInfo displayTicket = ticketToSendToDisplay.clone();
                        displayTicket.getLines().clear();
                        int numline = 0;
                        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {

                            if (line.isNext()) {

                                displayTicket.getLines().add(line);
                            } else if (!line.isDiver() && dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {

                                line.getIngredientsInclus();
                                line.setPaid(true);

                                // Numbering counts only this display's product lines. Example:
                                // display lines A, next, B get 1, nothing, 2 and numberline2 is 2.
                                numline++;
                                line.setNumLine(numline);

                                displayTicket.getLines().add(line);
                            }
                        }
                        displayTicket.setNumberline2(numline);

                        if (displayTicket.getLines().size() > 0) {

                            // getRemoteAddOrder already records the ticket and warns when the
                            // lookup fails, and then returns null.
                            AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, displayTicket);
                            if (remotObject != null) {

                                remotObject.addOrderKitchen(displayTicket);
                            }
                        }

                    }
                } catch (RemoteException | BasicException ex) {

                    // A RemoteException or BasicException ends the loop, so displays after the
                    // failing one get nothing for this order, and the display ticket is recorded
                    // as erroneous under its id.
                    if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                        AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
                    }
                    AppVarUtils.ERRONEOUS_TICKETS_DK.put((ticketToSendToDisplay.getId()), ticketToSendToDisplay);

                    LogToFile.log("severe", ex.getMessage(), ex);

                } catch (Exception ex) {

                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * For each line already sent to the kitchen, finds the old line with the same temporary id and
     * compares products by product id, then ingredients and options by carte id, product id and
     * supplement, plus the option count. A changed line gets its product's printer and description
     * and a clone goes into linesUpdated; lines with no old match are skipped. Printers of added
     * or removed products are added as well.
     */
    private void prepareUpdateLines(TicketInfo ticket, List<TicketLineInfo> linesUpdated, List<PrinterInfo> printers) throws BasicException {
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext() && !line.isDiver() && line.isSend_kitchen()) {

                TicketLineInfo oldLine = getLineByIdTemp(line.getId_temp());
                if (oldLine != null) {
                    boolean change_line = false;
                    // A product present now but absent before, or (next loop) present before but
                    // absent now, marks the line changed and routes to that product's printer when
                    // it has one.
                    for (ProductTicket product : line.getListProducts()) {
                        int found = -1;
                        for (ProductTicket productExist : oldLine.getListProducts()) {
                            if (product.getIdProduct() == productExist.getIdProduct()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {

                            change_line = true;
                            if (product.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                addPrinter(printers, printerTmp);
                            }
                        }
                    }

                    for (ProductTicket productExist : oldLine.getListProducts()) {

                        int found = -1;
                        for (ProductTicket product : line.getListProducts()) {
                            if (product.getIdProduct() == productExist.getIdProduct()) {
                                found = 1;
                            }

                        }
                        if (found == -1) {
                            change_line = true;
                            if (productExist.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                                addPrinter(printers, printerTmp);
                            }
                        }
                    }
                    //**************************************************************************************************** INGREDIENTS  *****************************************************************************//

                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        int found = -1;
                        for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {

                            if ((ingredient.getIdCarte() == itemOrder.getIdCarte()) && (ingredient.getIdProduct() == itemOrder.getIdProduct()) && (ingredient.getSupplement() == itemOrder.getSupplement())) {
                                found = 1;
                            }
                        }

                        if (found == -1) {
                            change_line = true;
                        }
                    }

                    for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {
                        int found = -1;
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                found = 1;
                            }
                        }

                        if (found == -1) {
                            change_line = true;
                        }

                    }

                    //**************************************************************************************************** OPTIONS  *****************************************************************************//
                    for (OptionItemOrder supplement : line.getListSupplements()) {
                        // Example: an option matched with count 1 before and 2 now marks the line
                        // changed; the same option with the same count does not.
                        int found = -1;
                        int number = 0;
                        for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {
                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                found = 1;
                                number = itemOrder.getNumberOption();
                            }
                        }

                        if (found == -1) {
                            change_line = true;
                        } else if (number != supplement.getNumberOption()) {
                            change_line = true;
                        }
                    }
                    for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {
                        int found = -1;

                        for (OptionItemOrder supplement : line.getListSupplements()) {
                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {

                            change_line = true;
                        }
                    }

                    if (change_line) {

                        ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                        if (productTmp.getPrinterID() != -1) {
                            line.setPrinterID(productTmp.getPrinterID());
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            addPrinter(printers, printerTmp);
                        }

                        setLineDescription(line);
                        // linesUpdated gets a clone taken after the printer id and description
                        // were set on the line.
                        linesUpdated.add(line.clone());

                    }


                }

            }
        }

    }

    /**
     * Adds to the shared printers field, or to the given list (the one printKitchen builds).
     * Duplicates are skipped by id.
     */
    private void addPrinter(PrinterInfo printerTmp) {
        addPrinter(printers, printerTmp);
    }

    private void addPrinter(List<PrinterInfo> printers, PrinterInfo printerTmp) {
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

    /**
     * Returns the first old line with that temporary id, or null when none matches or oldLines is
     * null, which validOrder may store.
     */
    private TicketLineInfo getLineByIdTemp(int id_tmp) {
        if (oldLines != null) {
            for (TicketLineInfo line : oldLines) {
                if (line.getId_temp() == id_tmp) {
                    return line;
                }

            }
        }
        return null;
    }

    /**
     * Reprints a stored ticket on a new executor: reads its header for its paid state, prints
     * through printRappelTickets with print number 0, then saves the line count the printer
     * reports. With no copies configured or print_ticket false, only a printer-unavailable event
     * is written.
     */
    public void printTicketCaisse(TicketInfo ticketToPrinter, boolean print_ticket, String holder_ticket) {
        ExecutorService exec = Executors.newSingleThreadExecutor();

        exec.execute(() -> {

            try {

                if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket) {

                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null, ticketToPrinter.getNumero_order());

                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                    printer.printRappelTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket, 0, decreaser, false, holder_ticket, null, false);
                    // The count is read from the same PrinterHelper right after it printed, so it
                    // belongs to this ticket.
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);

                } else {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", (new Date().getTime()), AppLocal.printerCaisse.getName() + " - echec d'impression"));
                }

            } catch (BasicException | IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

            }

        });

    }

    /**
     * For each "Avoir" payment with a negative total, stores a credit note and prints it on its
     * own executor. The printed amount has its sign flipped while addTicketAvoir receives the raw
     * total. Example: an Avoir payment of -5.00 prints a note of 5.00 and stores one created with
     * -5.00 and avoirService's expiry date.
     */
    private void printAvoir(TicketInfo tikcetToPrintAvoir, EnteteInfo enteteTicket) {
        for (PaymentInfo paymentInfo : tikcetToPrintAvoir.getPayments()) {
            if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, tikcetToPrintAvoir.getId(), "Ticket Avoir", null, tikcetToPrintAvoir.getNumero_order());

                        printer.printAvoir(-1 * paymentInfo.getTotal(), enteteTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(), paymentInfo.getOrigin(), tikcetToPrintAvoir.getId()), decreaser);
                    }
                });

            }
        }
    }

    /**
     * Tracks the order on a plain new thread; callers test AppLocal.IS_STATS_ONLINE_ENABLED and
     * m_keenProject first, since this method does not.
     */
    private void sendStats(TicketInfo ticketTracked) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                m_keenProject.trackOrder(ticketTracked);
            }
        }).start();

    }

    /**
     * Paid-order fan-out. On one executor, in this order: receipt, order-number slip, saved line
     * count, later-lines slip. Recap, kitchen ticket and label each run on their own executor;
     * kitchen routing depends on KITCHEN_COMPOSITE; credit notes and stats follow. A
     * BasicException from the header read stops the method before any print is started.
     */
    public void sendAndPrintOrder(TicketInfo ticket, boolean openDrawer, boolean caisse_order, boolean send_to_kitchen,
            boolean printKitchen, boolean cb_borne, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, String holder_ticket, String source_order, boolean add_payment, String type_payment, boolean print_ticket, boolean ticket_delivery, boolean updateOrderKitchen) throws BasicException {

        // Separate clones, all taken before any thread starts, because they are read from
        // different threads while the caller goes on using ticket.
        TicketInfo ticketTracked = ticket.clone();

        TicketInfo ticketToSendToDisplay = ticket.clone();
        TicketInfo tikcetToSendToPrinter = ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = ticket.clone();
        TicketInfo tikcetToPrintAvoir = ticket.clone();
        // The header is requested as paid here, whatever the ticket's state.
        final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        final PrinterHelper printer = new PrinterHelper();
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {
            @Override
            public void run() {

                //************************************ imprimer ticket Caisse *************************************************//
                printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket, holder_ticket, print_ticket, ticket_delivery);

                try {
                    // The order-number slip prints only with PRINT_NUM_ORDER and for a till order
                    // (caisse_order).
                    if (AppLocal.PRINT_NUM_ORDER && caisse_order) {
                        Decreaser decreaserNumOrder = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Numero commande", null, tikcetToSendToPrinter.getNumero_order());
                        printer.printNumOrder(tikcetToSendToPrinter, decreaserNumOrder);
                    }
                    // The line count is read from the same PrinterHelper after the receipt, then
                    // saved under the ticket id.
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

                //************************************ imprimer les produits servis plus tard  *************************************************//
                printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);

            }
        });

        // The recap prints when PRINT_RECAP is set, or for an "En Livraison" ticket when
        // PRINT_RECAP_DELIVERY is set.
        if (AppLocal.PRINT_RECAP || (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison"))) {
            Executors.newSingleThreadExecutor().execute(() -> printRecap(ticketToSendToDisplay, cb_borne));
        }

        // A new order goes to the kitchen; without send_to_kitchen the existing kitchen screen
        // order is only updated, and only when updateOrderKitchen and KITCHEN_COMPOSITE are both
        // set.
        if (send_to_kitchen) {

            if (AppLocal.KITCHEN_COMPOSITE) {

                sendOrderToKitchen(ticketToSendToDisplay, source_order, add_payment, type_payment, false, false);

            } else {

                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
            }

        } else if (updateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
            updateKitchenScreenOrder(ticketToSendToDisplay);
        }

        if (printKitchen) {

            // Kitchen tickets are skipped for a kiosk card sale when KITCHEN_COMPOSITE and
            // SAVE_ORDER_SLAVE are both on; saveOrderInMysql prints kitchen tickets itself when
            // SAVE_ORDER_SLAVE is on and the till runs in "Borne" mode.
            if (!cb_borne || (!(AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE))) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes, first_part_of_order, true);

                    }
                });

            }

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // With PRINT_LABEL_TAKE_AWAY labels print only for "A Emporter" tickets; with
                    // PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT only when some product has an
                    // excluded ingredient; with both flags off, always. This runs even when the
                    // kitchen print above was skipped.
                    if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter")) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                        printLabel(tikcetToSendToPrinter);

                    }
                }
            });

        }
        // Credit notes print only when AppLocal.print_avoir is on.
        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }

        if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {

            sendStats(ticketTracked);

        }

    }

    /**
     * Fills a ticket before it is stored: taxes and kitchen numbering, each line's ingredient
     * list, payments for a paid order, the user, cash session and date, and a loyalty customer
     * when one is being served. BasicException comes from the data layer.
     */
    public void loadInfoTicket(TicketInfo ticket, boolean printKitchen, List<PaymentInfo> payments, String status_order) throws BasicException {

        prepareLines(ticket, ticket.getType());

        // A total of 0 or more has resetPayments called; a negative total keeps its payments.
        // Example: a paid ticket of 12.00 is reset here and gets its payments rebuilt below from
        // the list passed in.
        if (ticket.getTotal() >= 0.0) {
            ticket.resetPayments();
        }
        for (TicketLineInfo line : ticket.getLines()) {

            // Ingredients are loaded for every line, next and diver lines included.
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);

            line.setListIngredientsIN(ingrediens);

        }

        // Only a "paid" status, in any letter case, rebuilds payments from the given list through
        // PaymentUtils.getPaymentToSave.
        if (status_order != null && status_order.equalsIgnoreCase("paid")) {
            ticket.setPayments(PaymentUtils.getPaymentToSave(payments, ticket));

        }

        // The user is the one logged in, else AppLocal.user, else the maintenance user.
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            ticket.setUser(m_App.getAppUserView().getUser().getUserInfo()); // El usuario que cobra
        } else {
            UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            ticket.setUser(userInfo);
        }

        ticket.setActiveCash(AppLocal.m_sActiveCashIndex);
        // The date is overwritten with the current time, so any earlier date on the ticket is lost
        // here.
        ticket.setDate(new Date());

        //**********************************************  debut : carte fidelité *******************************************************************************//
        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPhone() != null && !AppLocal.currentCustomerLoyalty.getPhone().isEmpty() && ticket.getCustomer_loyalty_id() == null && ticket.getCustomer() == null) {
            // This block runs only with CUSTOMER_LOYALTY on, a current loyalty customer with a
            // non-empty phone, and a ticket with neither a loyalty id nor a customer. A customer
            // with an empty name and that phone is created when none is found, then its loyalty
            // cards are attached.
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }
            try {
                CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(AppLocal.currentCustomerLoyalty.getPhone());
                if (mCustomerInfo == null) {
                    mCustomerInfo = new CustomerInfo();
                    mCustomerInfo.setName("");
                    mCustomerInfo.setPhone(AppLocal.currentCustomerLoyalty.getPhone());
                    mCustomerService.save(mCustomerInfo);
                }
                if (mCustomerInfo != null) {
                    mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                }

                ticket.setCustomer(mCustomerInfo);

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            // The loyalty id is set even when the customer lookup or save failed, so the ticket
            // can carry a loyalty id without a customer.
            ticket.setCustomer_loyalty_id(AppLocal.CUSTOMER_LOYALTY_ID);

        }
        //**************************************************** fin : carte fidelité***************************************************************************//
    }

    /**
     * Stores the ticket as paid (saveTicket) or pending (saveTicketAttente), and once stored links
     * it to delivery, the kitchen number and the shared order. Returns what the save returned;
     * when false, none of the linking runs. Example: "paid", KITCHEN_COMPOSITE on, send_to_kitchen
     * false: saved paid, shared order validated, kitchen orders pointed at this ticket and marked
     * paid, voucher statuses updated.
     */
    private boolean persistTicket(TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau, boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs, String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {
        boolean serveur = true;
        boolean add_ticket = false;

        if (status_order != null && status_order.equalsIgnoreCase("paid")) {

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                m_keenProject.setSynchronizing();
            }
            // The status is set before the save so the stored row is paid; the paid flag is set
            // after it.
            ticket.setStatus("paid");
            add_ticket = dlSales.saveTicket(ticket, null, 0, serveur, false, ticketsRestau);
            ticket.setPaid(true);

        } else {
            // A pending ticket that is neither online nor a delivery is stored with address -1.
            if (!onlineOrder && !delivery) {
                ticket.setAddress(-1);
            }
            add_ticket = dlSales.saveTicketAttente(ticket, null, serveur);

        }
        if (add_ticket) {

            // An online delivery is marked delivered and disbursed as soon as it is stored.
            if (onlineOrder && delivery) {
                dlSales.deliverTicket(ticket.getId());
                dlSales.disburseTicket(ticket);

            }

            if (AppLocal.KITCHEN_COMPOSITE && send_to_kitchen) {

                // -1 stays when getLastNumOrder throws, and that -1 is still stored on the ticket.
                int num_order_kitchen = -1;
                try {
                    num_order_kitchen = getLastNumOrder();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("+++++++++++++++++++++++ num_order_kitchen ****************************************************: " + num_order_kitchen);

                ticket.setNum_order_kitchen(num_order_kitchen);
                dlSales.setNumOrderKitchen(ticket);

            }

            System.out.println("+++++++++++ ticket getId_shared_order: " + ticket.getId_shared_order());

            // With KITCHEN_COMPOSITE the shared order is validated whatever send_to_kitchen is;
            // validSharedOrder does nothing when the shared id is 0.
            if (AppLocal.KITCHEN_COMPOSITE) {
                validSharedOrder(ticket, ids_tickets_borne);

            }
            // Without send_to_kitchen the ticket joins a kitchen order that already exists: its
            // kitchen info is written onto the order row and the kitchen orders receive this
            // ticket id.
            if (AppLocal.KITCHEN_COMPOSITE && !send_to_kitchen) {
                dlOrder.addInfoKitchenToOrder(ticket.getId(), ticket.getId_order_kitchen());
                
                // When a list of kitchen order ids is given, each is pointed at this ticket;
                // otherwise only the ticket's own kitchen order is.
                if (ids_tickets_kitchen != null) {
                    orderService.setIdTicketCaisse(ids_tickets_kitchen, ticket.getId());
                } else {
                    orderService.setIdTicketCaisse(ticket.getId_order_kitchen(), ticket.getId());

                }
                if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                    paidOrderByTicket(ticket.getId(),ticket.getId_shared_order());
                }

            }
            // Voucher statuses change only for a paid order.
            if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);

            }

        }
        return add_ticket;

    }

    /**
     * Opens the drawer first when asked, stores oldLines and linesdeleted in the shared fields
     * that printKitchen later reads through prepareUpdateLines and
     * prepareTicketCuisine(TicketInfo), then runs loadInfoTicket and persistTicket. Both fields
     * are replaced on every call, null included. Exceptions reach the caller.
     */
    public boolean validOrder(boolean openDrawer, TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau,
            boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs,
            boolean printKitchen, List<PaymentInfo> payments, List<TicketLineInfo> oldLines, List<TicketLineInfo> linesdeleted, String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {

        if (openDrawer) {
            openDrawer();
        }

        this.oldLines = oldLines;
        this.linesdeleted = linesdeleted;

        loadInfoTicket(ticket, printKitchen, payments, status_order);

        boolean add_ticket = persistTicket(ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs, status_order, onlineOrder, delivery, ids_tickets_kitchen);

        return add_ticket;
    }

    /**
     * Returns the table of that number only when dlSales.checktable finds no ticket on it; null
     * when the table is unknown or occupied. Example: a table holding a pending ticket gives null,
     * so callers keep the ticket's current table.
     */
    public TableInfo checkAvailability(int num_table) throws BasicException {
        TableInfo table = dlItems.getTableByName(num_table);
        if (table != null) {
            TicketInfo ticketTmp = dlSales.checktable(table.getId());
            if (ticketTmp == null) {
                return table;
            }
        }
        return null;

    }

    /**
     * Pending-order fan-out: delivery slip, recap, kitchen routing, and kitchen ticket with label
     * each run on a background executor, each on its own clone. Without send_to_kitchen,
     * KITCHEN_COMPOSITE allows updating the existing kitchen screen order and, separately,
     * disabling further updates of that kitchen order.
     */
    public void sendAndPrintOrder(TicketInfo ticket, boolean caisse_order, boolean send_to_kitchen, boolean print, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order, String source_order, boolean exterior_order, boolean update_order_kitchen, boolean disableUpdateOrderKitchen) throws BasicException {
        TicketInfo ticketToSendToDisplay = ticket.clone();
        TicketInfo tikcetToSendToPrinter = ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = ticket.clone();

        PrinterHelper printer = new PrinterHelper();

        // An "En Livraison" ticket gets its delivery slip queued before anything else.
        if (tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equals("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printLivraisonTickets(tikcetToSendToPrinter);

            });

        }

        if (AppLocal.PRINT_RECAP || (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison"))) {
            Executors.newSingleThreadExecutor().execute(() -> printRecap(ticketToSendToDisplay, false));
        }

        if (send_to_kitchen) {

            if (AppLocal.KITCHEN_COMPOSITE) {

                sendOrderToKitchen(ticketToSendToDisplay, source_order, false, null, exterior_order, printQr);

            } else {

                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
                // A QR slip prints here only on the RMI path; with KITCHEN_COMPOSITE printQr is
                // passed to sendOrderToKitchen.
                if (printQr) {
                    Executors.newSingleThreadExecutor().execute(() -> printTicketQr(tikcetToSendToPrinter, 0));
                }
            }

        } else {

            if (update_order_kitchen && AppLocal.KITCHEN_COMPOSITE) {
                updateKitchenScreenOrder(ticketToSendToDisplay);
            }
            if (disableUpdateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
                disableUpdate(ticketToSendToDisplay.getId_order_kitchen());
            }
        }

        if (print) {

            Executors.newSingleThreadExecutor().execute(() -> {
                // The kitchen ticket and then the label print on the same thread, in that order.
                printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);

                if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter")) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                    printLabel(tikcetToSendToPrinter);
                }

            });

        }

    }

    /**
     * Prints a cancellation kitchen ticket from the shared printers and productToSend fields, so
     * it prints whatever the last prepare call left in them.
     */
    public void printKitchenTicketCanceld(TicketInfo tikcetToSend) {

        PrinterHelper printer = new PrinterHelper();

        Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
        printer.printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);

    }

    /**
     * Builds the kitchen update for an edited ticket into the shared fields, after updateOrder
     * loaded each stored line's old products, ingredients and options. New lines with a printer go
     * out as "add"; stored lines that changed go out as "update" with their new, updated and
     * removed products listed; next markers become separators; old lines no longer present go to
     * listDelete. printKitchenTicketsMAJ prints the result.
     */
    public void prepareTicketCuisineMAJ1(TicketInfo ticket) {
        // All shared lists are cleared first, so each call starts from the current ticket only.
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();

        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    // ID -1 with no source id marks a line that was never stored.
                    if (line.getID() == -1 && line.getId_source() == 0) {

                        boolean sendProduct = false;
                        try {
                            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                            // If the product lookup fails or finds nothing, the exception is
                            // logged and the line is left out.
                            if (productTmp.getPrinterID() != -1) {

                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                addPrinter(printerTmp);
                            }

                            for (ProductTicket product : line.getListProducts()) {

                                if (product.getPrinterID() != -1) {

                                    sendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    addPrinter(printerTmp);
                                }
                            }

                            // A new line goes out when its product or at least one of its products
                            // has a printer.
                            if (sendProduct) {
                                line.setTypeUpdate("add");
                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    } else {
                        try {

                            for (ProductTicket product : line.getListProducts()) {
                                int found = -1;
                                // Products are matched with the stored ones by product id; an
                                // unmatched one goes into the line's new list and routes to its
                                // printer.
                                for (ProductTicket productExist : line.getOldProductsTicket()) {

                                    if (product.getIdProduct() == productExist.getIdProduct()) {

                                        found = 1;
                                    }
                                }
                                if (found == -1) {

                                    line.getListNew().add(product);
                                    if (product.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                        addPrinter(printerTmp);
                                    }

                                } else { // p exist
                                    //************************** produit est modifié ************************************//

                                    int changeSupplement = 0;
                                    // A product counts as changed only through ingredients and
                                    // options that belong to it, that is whose product id equals
                                    // its id.
                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {

                                        int foundIngredient = -1;

                                        for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }

                                        // Example: adding an ingredient choice to product 42 in a
                                        // line holding products 42 and 43 marks 42 as updated and
                                        // leaves 43 alone.
                                        if (foundIngredient == -1 && ingredient.getIdProduct() == product.getIdProduct()) {

                                            changeSupplement = 1;

                                        }
                                    }

                                    for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                        int foundIngredient = -1;

                                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }
                                        if (foundIngredient == -1 && itemOrder.getIdProduct() == product.getIdProduct()) {
                                            changeSupplement = 1;

                                        }
                                    }

                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        int foundOption = -1;

                                        int number = 0;
                                        for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {

                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;
                                                number = itemOrder.getNumberOption();
                                            }
                                        }

                                        if (foundOption == -1 && supplement.getIdProduct() == product.getIdProduct()) {
                                            changeSupplement = 1;

                                        } else if (number != supplement.getNumberOption()) {
                                            changeSupplement = 1;

                                        }
                                    }
                                    for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                        int foundOption = -1;

                                        for (OptionItemOrder supplement : line.getListSupplements()) {

                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;

                                            }
                                        }

                                        if (foundOption == -1 && itemOrder.getIdProduct() == product.getIdProduct()) {
                                            changeSupplement = 1;
                                        }
                                    }

                                    // Changed products go to the line's update list and route to
                                    // their printer.
                                    if (changeSupplement != 0) {
                                        line.getListUpdate().add(product);
                                        if (product.getPrinterID() != -1) {
                                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                            addPrinter(printerTmp);
                                        }
                                    }
                                }
                            }

                            // Stored products that are missing now go to the line's delete list
                            // and still route to their printer.
                            for (ProductTicket productExist : line.getOldProductsTicket()) {
                                int found = -1;
                                for (ProductTicket product : line.getListProducts()) {

                                    if (product.getIdProduct() == productExist.getIdProduct()) {
                                        found = 1;

                                    }
                                }
                                if (found == -1) {
                                    line.getListDelete().add(productExist);

                                    if (productExist.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                                        addPrinter(printerTmp);
                                    }
                                }
                            }

                            // Line-level change: any ingredient or option difference, any option
                            // count difference, or a quantity change.
                            int change = 0;
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                int found = -1;
                                for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    change = 1;
                                }
                            }

                            for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                int found = -1;
                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }

                                }
                                if (found == -1) {

                                    change = 1;
                                }
                            }

                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                int found = -1;
                                int number = 0;

                                for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {

                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                        number = itemOrder.getNumberOption();

                                    }
                                }

                                if (found == -1) {
                                    change = 1;

                                } else if (number != supplement.getNumberOption()) {

                                    change = 1;

                                }

                            }
                            for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                int found = -1;
                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;

                                    }
                                }
                                if (found == -1) {

                                    change = 1;
                                }
                            }
                            // Example: old quantity 2 and new 3 set a difference of +1; 3 to 1
                            // sets -2.
                            if (line.getOldMultiply() != line.getMultiply()) {
                                line.setDifference_quantity(line.getMultiply() - line.getOldMultiply());
                                change = 1;
                            }
                            boolean sendProduct = false;
                            if (change != 0) {

                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                                if (productTmp.getPrinterID() != -1) {
                                    sendProduct = true;
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printerTmp);
                                }

                            }

                            // A stored line goes out as "update" when any of its product lists is
                            // non-empty or it changed and its product has a printer; its printer
                            // and description are refreshed first.
                            if (line.getListDelete().size() > 0 || line.getListNew().size() > 0 || line.getListUpdate().size() > 0 || sendProduct) {
                                line.setTypeUpdate("update");
                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                                if (productTmp.getPrinterID() != -1) {
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printerTmp);
                                }
                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }

                } else if (productToSend.size() > 0) {
                    // A separator is added only when the list is empty or ends with a product
                    // line, so consecutive next markers collapse into one.
                    if (!productToSend.get(productToSend.size() - 1).isNext()) {
                        TicketLineInfo linePrevious = new TicketLineInfo();
                        linePrevious.setNext(true);
                        productToSend.add(linePrevious);

                    }

                } else {
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);

                }

            }

        }
        //****************************************************  produit supprimé *************************************************************//
        try {
            // Deleted lines: old lines with a printer that match no current line by stored id
            // (when the current id is not -1) or by source id (when non-zero). Each goes to
            // listDelete with its printer settings and its printer is added.
            for (TicketLineInfo ticketLineInfo : ticket.getOldLines()) {

                if (!ticketLineInfo.isDiver() && !ticketLineInfo.isNext()) {

                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, ticketLineInfo.getProductID());

                    if (productTmp != null) {

                        if (productTmp.getPrinterID() != -1) {
                            int found = -1;
                            for (TicketLineInfo l : ticket.getLines()) {

                                if ((l.getID() != -1 && ticketLineInfo.getID() == l.getID()) || (l.getId_source() != 0 && ticketLineInfo.getId_source() == l.getId_source())) {
                                    found = 1;
                                }

                            }
                            if (found == -1) {

                                ticketLineInfo.setPrinterID(productTmp.getPrinterID());
                                ticketLineInfo.setPrint_ingredients(productTmp.isPrint_ingredients());
                                listDelete.add(ticketLineInfo);
                                if (productTmp.getPrinterID() != -1) {
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printerTmp);
                                }

                            }
                        }

                    }
                }

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Must follow prepareTicketCuisineMAJ1 for the same ticket: it prints the shared lists that
     * call built, after sortLines rearranges them in place.
     */
    public void printKitchenTicketsMAJ(TicketInfo ticket) {

        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);
        printer.printKitchenTicketsMAJ1(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, listDelete, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);

    }

    /**
     * Prepares an edited ticket and updates its stored row. Taxes are recomputed, ingredients
     * reloaded, and for stored non-diver lines (ID not -1 or 0) the old products, ingredients and
     * options are read back so prepareTicketCuisineMAJ1 can compare them. The kitchen update is
     * built but not printed here; printKitchenTicketsMAJ does that.
     */
    public void updateOrder(TicketInfo ticket, boolean only_shared_order) throws BasicException, SQLException {

        prepareLines(ticket, ticket.getType());

        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);

            line.setListIngredientsIN(ingrediens);

            if (!line.isDiver() && !line.isNext()) {
                if (line.getID() != -1 && line.getID() != 0) {
                    line.setOldProductsTicket(dlSales.getProductsTicket(line.getID()));
                    line.setOldIngredientsTicket(dlSales.getIngredientsTicket(line.getID()));
                    line.setOldOptionsTicket(dlSales.getOptionTicket(line.getID()));

                }
            }

        }
        prepareTicketCuisineMAJ1(ticket);

        // The row is updated only for a ticket with a ticket id and when only_shared_order is
        // false.
        if (ticket.getTicketId() != 0) {

            if (!only_shared_order) {
                // A table chosen in AppLocal.table replaces the ticket's table, and the previous
                // table's id is kept as old table.
                if (AppLocal.table != null) {
                    if (ticket.getTable() != null) {
                        ticket.setOldTable(ticket.getTable().getId());
                    }
                    ticket.setTable(AppLocal.table);
                }
                ticket.setLastUpdate(new Date());
                dlSales.updateTicket(ticket, m_App.getInventoryLocation(), ticket.getLivreur() != null ? ticket.getLivreur().getId() : null, m_App.getAppUserView().getUser());
            }
        }
        System.out.println("+++++++++++++= ticket.getId_shared_order() : " + ticket.getId_shared_order());

    }

    /**
     * On a new executor, prints the ticket normally when its header shows no print yet, else
     * prints a duplicata carrying motifif_impression as its reason.
     */
    public void printPaidTicketCaisse(TicketInfo ticket, EnteteInfo entetTicket, String motifif_impression) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            try {

                if (entetTicket.getNbPrint() == 0) {
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "TICKET", null, ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, 0, decreaser);

                } else {
                    //******************************      duplicata *********************************************//
                    UserInfo user = getCurrentUser();

                    printDuplicata(ticket, printer, entetTicket, user.getId(), null, motifif_impression);
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);

            }
        });
    }

    /**
     * Loads a stored ticket with its own lines plus its external lines appended, then each line's
     * ingredient list.
     */
    public TicketInfo getTicketById(String id_ticket) throws BasicException {
        TicketInfo ticket = dlSales.getTicketById(id_ticket);

        List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
        lines.addAll(linesExterne);

        ticket.setLines(lines);

        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);
        }

        return ticket;
    }

    /**
     * Sends {"id_ticket": id} as JSON to the printTicketBorne endpoint at ip_address through
     * UploadCommandService; nothing is sent when the address is null. The reply is parsed as JSON,
     * so a reply that is not JSON throws from here.
     */
    public void printTicketBorne(String id_ticket, String ip_address) throws IOException {
        JSONObject jsonTicket = new JSONObject();
        jsonTicket.put("id_ticket", id_ticket);
        UploadCommandService uploadCommandService = new UploadCommandService();
        if (ip_address != null) {
            String url = "http://" + ip_address + ":9095/items/printTicketBorne";
            String reponse = uploadCommandService.uploadCommand(url, jsonTicket.toString());
            JSONObject jsonOb = new JSONObject(reponse);
        }
    }

    /**
     * The logged-in user's info, else a UserInfo built from AppLocal.user or, when that is null,
     * from the maintenance user.
     */
    private UserInfo getCurrentUser() {
        UserInfo user = null;
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            user = m_App.getAppUserView().getUser().getUserInfo();
        } else {
            user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
        }
        return user;

    }

    /**
     * Kiosk card payment. The loyalty clone is taken before encaisserOrder, so loyalty sees the
     * ticket as it came in, not as loadInfoTicket changed it. The order is paid with kitchen
     * ticket, card-kiosk handling, kitchen sending and receipt on, no drawer, source "borne" and
     * payment type "CB".
     */
    public void encaisserOrderCB(TicketInfo ticket, List<PaymentInfo> payments, String holder_ticket, CustomerLoyalty mCustomerLoyalty) {

        TicketInfo ticketLoyalty = ticket.clone();

        encaisserOrder(ticket, payments, null, true, false, null, true, true,
                null, null, false, null, holder_ticket, "borne", "CB",
                null, true, false, false);

        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }
    }

    /**
     * encaisserOrderCB in two steps, for the borne's card terminal: the ticket is saved as soon as
     * the payment is reserved, and printed and sent once the terminal has closed it.
     */
    public void saveTicketCBBorne(TicketInfo ticket, List<PaymentInfo> payments) {
        // Cleared first so an empty or failed save leaves nothing for postSaveTicketCBBorne.
        ticketCBBorne = null;
        if (ticket.getLinesCount() == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try {
            TableInfo table = checkAvailability(ticket.getNum_table());
            if (table != null) {
                ticket.setTable(table);
            }
            TicketInfo ticketLoyalty = ticket.clone();
            // Stored as paid with kitchen sending and kitchen printing requested, and no drawer,
            // vouchers or old lines.
            if (validOrder(false, ticket, null, true, null, null, true, payments, null, null, "paid", false, false, null)) {
                ticketCBBorne = ticketLoyalty;
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Prints and sends the ticket saved by saveTicketCBBorne; nothing happens if it was not saved. */
    public void postSaveTicketCBBorne(TicketInfo ticket, String holder_ticket, CustomerLoyalty mCustomerLoyalty) {
        TicketInfo ticketLoyalty = ticketCBBorne;
        // Cleared before use, so a second call for the same sale does nothing.
        ticketCBBorne = null;
        if (ticketLoyalty == null) {
            return;
        }
        try {
            // Printing and sending use a clone of the ticket passed here; the stored clone only
            // feeds loyalty. As a kiosk card sale, the kitchen print follows the cb_borne rule of
            // sendAndPrintOrder.
            sendAndPrintOrder(ticket.clone(), false, false, true, true, true, null, true, holder_ticket, "borne", true, "CB", true, false, false);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }
    }

    /** A Deliveroo order received from Dishop: recorded as paid by the platform, then printed and sent. */
    public void saveAndPrintDeliverooDishopTicket(JSONObject order) {
        TicketInfo ticket = TicketInfoBuilder.create(dlSales).objectOrder(order).buildOrderDeliveroo().toTicketInfo();
        List<PaymentInfo> payments = new ArrayList<>();
        // One "Virement" payment covers the whole total, as both amount and paid.
        payments.add(new PaymentInfo("Virement", ticket.getTotal(), ticket.getTotal()));
        // Ten-argument overload: kitchen print on, no drawer, not a card kiosk, kitchen sending
        // and receipt on, no holder ticket; loyalty follows when enabled.
        encaisserOrder(ticket, payments, null, true, false, null, false, true, true, null);
    }

    /**
     * Converts each local payment with OrderSharedBuilder and adds the batch to the shared order;
     * any failure is logged and not rethrown.
     */
    public void addSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        try {
            List<Payments> payments = new ArrayList<Payments>();
            for (PaymentInfo payment : localPayments) {
                payments.add(OrderSharedBuilder.create(payment));
            }
            mTicketSharedService.addPayments(order, payments);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Pays a ticket that is already stored. A ticket not yet paid gets its payments added and
     * turns from pending to paid; an already paid one has its payments replaced. Vouchers,
     * delivery, the shared order, stats, drawer, receipt, credit notes and loyalty follow.
     */
    public void paidOldOrder(TicketInfo ticket, List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer, HashMap<Integer, TicketResto> ticketsRestau, boolean ticket_livraison, boolean print_ticket, boolean online_order, String holder_ticket) throws BasicException {
        if (online_order) {
            // Online orders get their HT and tax amounts computed first, from the prices already
            // on the ticket.
            calculLineTaxes(ticket);
        }
        // The paid state is read before anything changes and chooses the branches below: a first
        // payment versus replacing existing ones.
        boolean paid = ticket.isPaid();
        List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(payments, ticket);
        ticket.setPayments(paymentsTosave);

        // The given lines are marked paid in either case.
        dlSales.paidLines(lines);

        if (!paid) {
            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                m_keenProject.setSynchronizing();
            }
            // A pending ticket gets its payments added and is turned into a paid ticket under the
            // current location and user.
            dlSales.addPaymentTicket(ticket, paymentsTosave, ticketsRestau);

            dlSales.paidTicketAttente(ticket, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());

        } else {

            // An already paid ticket has its stored payments replaced.
            dlSales.updatePayment(ticket, paymentsTosave, null);

        }

        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);

        if (ticket_livraison) {
            dlSales.deliverTicket(ticket.getId());
            dlSales.disburseTicket(ticket);
        }

        if (paid) {
            // Shared ids 0 and -1 both mean no shared order.
            if (AppLocal.KITCHEN_COMPOSITE && (ticket.getId_shared_order() != 0) && (ticket.getId_shared_order() != -1)) {
                mTicketSharedService.encaisserOrder(ticket.getId_shared_order());
                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);

                // For an already paid ticket the shared payments are replaced; for a first
                // payment, further down, they are added.
                updateSharedPayment(paymentsTosave, order);

            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                TicketInfo ticketTracked = ticket.clone();
                new Thread(() -> {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);

                }).start();

            }
        } else {
            // For a first payment the kitchen orders of this ticket are marked paid before the
            // shared order is updated.
            if (AppLocal.KITCHEN_COMPOSITE) {
                paidOrderByTicket(ticket.getId(),ticket.getId_shared_order());

                if (ticket.getId_shared_order() != 0) {
                    Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                    mTicketSharedService.updateOrder(order);

                    mTicketSharedService.encaisserOrder(ticket.getId_shared_order());

                    addSharedPayment(ticket.getPayments(), order);
                }

            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                TicketInfo ticketTracked = ticket.clone();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_keenProject.trackOrder(ticketTracked);

                    }
                }).start();

            }
        }

        if (open_drawer) {
            openDrawer();
        }

        // The receipt prints unless the ticket is a delivery that was already paid. Example: a
        // paid delivery prints nothing; an unpaid delivery or any non-delivery prints.
        if (!ticket_livraison || !paid) {
            final TicketInfo ticketToPrinter = ticket.clone();
            printTicketCaisse(ticketToPrinter, print_ticket, holder_ticket);

            if (AppLocal.print_avoir) {
                for (PaymentInfo paymentInfo : paymentsTosave) {
                    // Same credit-note rule as printAvoir, but the header is read on the executor
                    // thread from the stored ticket.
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
        }

        if (AppLocal.CUSTOMER_LOYALTY) {
            TicketInfo ticketLoyalty = ticket.clone();
            // Online orders use the global AppLocal.CUSTOMER_LOYALTY_ID; others use the loyalty id
            // stored on the ticket.
            if (online_order) {
                setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
            } else {
                setCagnoteCustomer(ticketLoyalty);
            }
        }

    }

    /**
     * Completes payment of a delivered ticket from the payments it already carries: lines marked
     * paid, payments stored, ticket disbursed. An already paid ticket then has its shared payments
     * replaced; a pending one has its kitchen orders marked paid, its shared payments added, and
     * is turned into a paid ticket.
     */
    public void paidDeliveredTicket(TicketInfo ticketInfo) throws BasicException {
        dlSales.paidLines(ticketInfo.getLines());
        dlSales.updatePayment(ticketInfo, ticketInfo.getPayments(), null);
        dlSales.disburseTicket(ticketInfo);
        if (ticketInfo.isPaid()) {

            if (AppLocal.KITCHEN_COMPOSITE && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1) {
                mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());
                Tickets order = new Tickets(ticketInfo.getId_shared_order());
                updateSharedPayment(ticketInfo.getPayments(), order);

            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                TicketInfo ticketTracked = ticketInfo.clone();
                new Thread(() -> {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);

                }).start();

            }

        } else {
            if (AppLocal.KITCHEN_COMPOSITE) {
                paidOrderByTicket(ticketInfo.getId(),ticketInfo.getId_shared_order());

                if (ticketInfo.getId_shared_order() != 0) {
                    mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

                    Tickets order = new Tickets(ticketInfo.getId_shared_order());
                    addSharedPayment(ticketInfo.getPayments(), order);
                }

            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                m_keenProject.setSynchronizing();
            }

            // The pending-to-paid change comes last in this branch, after the shared order was
            // updated.
            dlSales.paidTicketAttente(ticketInfo, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                TicketInfo ticketTracked = ticketInfo.clone();

                new Thread(() -> {
                    m_keenProject.trackOrder(ticketTracked);

                }).start();
            }

        }

    }

    /**
     * Replaces rather than appends: the shared order's payments are deleted first, then the local
     * list is added.
     */
    public void updateSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        mTicketSharedService.deletePayments(order);
        addSharedPayment(localPayments, order);
    }

    /**
     * Changes the payments of an issued ticket: stores them, mirrors the ticket's payments to the
     * shared order when it has one, updates vouchers, prints credit notes, updates stats and
     * writes a journal event with the ticket id and the acting user.
     */
    public void updatePayment(TicketInfo ticketInfo, List<PaymentInfo> paymentsTosave, Map<Integer, TicketAvoir> ticketsAvoirs, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        dlSales.updatePayment(ticketInfo, paymentsTosave, ticketsRestau);

        // Ids 0 and -1 both mean no shared order, so nothing is mirrored.
        if (AppLocal.KITCHEN_COMPOSITE && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1) {
            mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());
            Tickets order = new Tickets(ticketInfo.getId_shared_order());
            updateSharedPayment(ticketInfo.getPayments(), order);
        }

        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);
        //** Impresion 
        final TicketInfo tikcetToSendToPrinter = ticketInfo.clone();
        if (AppLocal.print_avoir) {

            for (final PaymentInfo paymentInfo : paymentsTosave) {
                if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                PrinterHelper printer = new PrinterHelper();
                                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                                EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                                Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket avoir", null, tikcetToSendToPrinter.getNumero_order());
                                printer.printAvoir(-1 * paymentInfo.getTotal(), entetTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(), paymentInfo.getOrigin(), tikcetToSendToPrinter.getId()), decreaser);

                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);

                            }
                        }
                    });
                }
            }
        }

        if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
            TicketInfo ticketTracked = ticketInfo.clone();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);

                }
            }).start();

        }

        try {
            String idUser = "";

            // The acting user is the logged-in one, else AppLocal.user, else the maintenance user.
            if (m_App != null && m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                idUser = m_App.getAppUserView().getUser().getId();
            } else {
                idUser = AppLocal.user != null ? AppLocal.user.getId() : AppLocal.user_maintenance.getId();

            }
            Journal.writeToJET(new Event(420, "Changement du mode de règlement après émission du ticket", idUser, "Id de ticket", (new Date().getTime()), ticketInfo.getId()));
        } catch (IOException ex) {
            Logger.getLogger(DataLogicSales.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Copies the product description into a line only when PRINT_DESCRIPTION is on and the line
     * has none; a lookup failure is logged and the line stays without one.
     */
    private void setLineDescription(TicketLineInfo line) {
        if (AppLocal.PRINT_DESCRIPTION && line.getDescription() == null) {
            try {
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                line.setDescription(product.getDescription());
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Takes product id → daily stock, keeps the products already ordered up to their stock, and
     * marks them sold out. A slave till updates them with updateStatusSoldOutProduct, its ids
     * being web references, and sends the list to the master; a master updates them by id and
     * sends the daily stock status. Both set AppLocal.product_management.
     */
    public void checkStockProduct(HashMap<Integer, Integer> ids_products) throws BasicException, IOException {

        List<Integer> product_sold_out = isProductsSoldOut(ids_products);
        if (!product_sold_out.isEmpty()) {

            if (slave) { // sold out sur caisse esclave  
                for (Integer id_product : product_sold_out) {

                    dlItems.updateStatusSoldOutProduct(id_product, true);

                }
                AppLocal.product_management = true;

                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendSoldOutToMasterCaisse(product_sold_out);

            } else { // sold out sur caisse maitre

                for (Integer id_product : product_sold_out) {
                    dlItems.updateStatusSoldOutProductById(id_product, true);
                }

                AppLocal.product_management = true;
                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendStatuDailyStockProduct(product_sold_out);

            }

        }
    }

    /**
     * For each product, counts the units ordered in the shared database since 06:05:00 today and
     * reports it sold out once that count reaches its daily stock. Example: stock 20 with 20
     * ordered is sold out; 19 is not.
     */
    public List<Integer> isProductsSoldOut(HashMap<Integer, Integer> ids_products) {
        List<Integer> product_sold_out = new ArrayList<>();
        Date date_start = new Date();
        date_start.setHours(6);
        date_start.setMinutes(5);
        date_start.setSeconds(0);
        for (Integer id_product : ids_products.keySet()) {

            double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);

            if (productsOrdered >= ids_products.get(id_product)) {
                product_sold_out.add(id_product);

            }

        }
        return product_sold_out;

    }

    /**
     * Builds product id → daily stock from the lines with a non-zero daily stock (0 means not
     * tracked) and asks isProductsSoldOut. On a slave till the id is the line's ref_web parsed as
     * an integer. Returns an empty list when no line is tracked.
     */
    public List<Integer> getProductsSoldOut(List<TicketLineInfo> lines) {

        HashMap<Integer, Integer> ids_products = new HashMap<>();
        List<Integer> ids_products_sold_out = new ArrayList<>();
        for (TicketLineInfo line : lines) {
            if (line.getDaily_stock() != 0) {
                // Two lines of the same product give one entry, holding the later line's stock.
                int id_product = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();
                ids_products.put(id_product, line.getDaily_stock());

            }

        }

        if (!ids_products.isEmpty()) {
            ids_products_sold_out = isProductsSoldOut(ids_products);

        }

        return ids_products_sold_out;
    }

    /**
     * Fills linesSoldOut with the first tracked line of each sold-out product, marks those
     * products sold out locally and returns whether any is sold out. Without the shared service it
     * returns false and changes nothing.
     */
    public boolean soldOutExist(List<TicketLineInfo> linesSoldOut, TicketInfo ticket) {

        if (mTicketSharedService != null) {
            List<Integer> ids_products_sold_out = getProductsSoldOut(ticket.getLines());

            for (Integer id_product : ids_products_sold_out) {

                for (TicketLineInfo line : ticket.getLines()) {

                    if (line.getDaily_stock() == 0) {
                        continue;
                    }
                    int id_product_local = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();

                    if (id_product_local == id_product) {

                        linesSoldOut.add(line);
                        // Only the first matching line per product is added. Example: two lines of
                        // sold-out product 7 put one line into linesSoldOut, so deleteSoldOut
                        // removes only that one.
                        break;
                    }
                }

            }

            for (Integer id_product : ids_products_sold_out) {
                try {
                    dlItems.updateStatusSoldOutProduct(id_product, true);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

            if (ids_products_sold_out != null && !ids_products_sold_out.isEmpty()) {
                AppLocal.product_management = true;

            }

            return (!ids_products_sold_out.isEmpty());

        }

        return false;
    }

    //*********************************************************** pop up  produit rupture de stock ****************************************************************//
    public void loadPopUpMessageSoldOut(String message, Scene scene) {
        // The hide handler is rebuilt on every call and set to null when the modal hides; the
        // modal, 60% by 40% of the screen, is built once and reused, and load shows the given
        // message.
        try {
            mActionEventMessageSoldOut = new EventHiddenModal() {
                @Override
                public void onHidden() {

                    mLazyModalMessageSoldOut.destroyEvents();

                    mActionEventMessageSoldOut = null;

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller) mBuilder.getController();

                    }
                    onHidden();
                }

            };

            if (mLazyModalMessageSoldOut == null) {

                mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene,
                        "/fx/templates/borne/message_sold_out.fxml",
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)));
            }

            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);

            mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }

    // *********************************************************** FIN pop up  produit rupture de stock ****************************************************************//
    public void deleteSoldOut(TicketInfo ticket, List<TicketLineInfo> linesSoldOut) {
        // Each line is removed from the ticket's own list by equals, one occurrence per entry.
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            ticket.getLines().remove(ticketLineInfo);

        }

    }

    /**
     * Same count and time window as the map version, for one product. A daily stock of 0 reads as
     * sold out, since a count of 0 or more meets it.
     */
    public boolean isProductsSoldOut(ProductInfoExt product) {

        Date date_start = new Date();
        date_start.setHours(6);
        date_start.setMinutes(5);
        date_start.setSeconds(0);
        int id_product = slave ? Integer.parseInt(product.getRef_web()) : product.getID();
        double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
        return productsOrdered >= product.getDaily_stock();
    }

    /**
     * For a ticket taken from a shared order: marks it saved, links the local ticket to it, pushes
     * the ticket's content, deletes the other kiosk orders merged into it and, for a paid ticket,
     * adds the payments and marks it paid with AppLocal.source_order. Errors are logged, so
     * persistTicket still reports the save as done.
     */
    private void validSharedOrder(TicketInfo ticket, List<Integer> ids_tickets_borne) throws BasicException {
        try {

            if (ticket.getId_shared_order() != 0) {
                mTicketSharedService.saveOrder(ticket.getId_shared_order());
                dlOrder.setSharedOrder(ticket.getId(), ticket.getId_shared_order());

                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);

                // Example: kiosk ids [12, 15, 18] for shared order 15 delete 12 and 18; a single
                // id deletes nothing.
                if (ids_tickets_borne != null && ids_tickets_borne.size() > 1) {
                    List<Integer> ids_tickets_to_delete = new ArrayList<>();
                    ids_tickets_borne.stream().filter((id_order) -> !(id_order.equals(ticket.getId_shared_order()))).forEachOrdered((id_order) -> {
                        ids_tickets_to_delete.add(id_order);

                    });

                    mTicketSharedService.deleteOrders(ids_tickets_to_delete);

                }
                if (ticket.isPaid()) {
                    Tickets ticketShared = new Tickets(ticket.getId_shared_order());
                    addSharedPayment(ticket.getPayments(), ticketShared);
                    mTicketSharedService.paidSharedOrder(ticket.getId_shared_order(), AppLocal.source_order);
                }

            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Updates a delivery ticket with its delivery person, whose id is read, so livreur must not be
     * null. Recomputes taxes, reloads ingredients, refills the shared option lists, stores the
     * ticket and sends a clone to updateKitchenOrder.
     */
    public void updateTicketLivraison(TicketInfo ticket, LivreurInfo livreur) throws BasicException, SQLException {
        prepareLines(ticket, ticket.getType());

        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);

            line.setListIngredientsIN(ingrediens);

        }

        // prepareTicketOptions fills the shared optionsToprint and printers fields; nothing is
        // printed from them here.
        prepareTicketOptions(ticket);

        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), livreur.getId(), m_App.getAppUserView().getUser());
        TicketInfo ticketToSend = ticket.clone();
        updateKitchenOrder(ticketToSend);

    }

    /**
     * Creates the shared order for a ticket that has none yet (id 0 or -1), on a background
     * executor and only when a shared database host is set. The local ticket is linked when it has
     * a ticket id, payments are added when add_payment is set, and unless oldOrder the daily stock
     * of its tracked products is checked.
     */
    public void saveSharedOrder(final TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean oldOrder) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppLocal.HOSTNAME_DB != null) {
                    if (ticket.getId_shared_order() == 0 || ticket.getId_shared_order() == -1) {
                        try {
                            String source = source_order != null ? source_order : "caisse";
                            Tickets order = OrderSharedBuilder.create(ticket, source, type_payment, false);
                            mTicketSharedService.sendOrder(order, 2);

                            if (ticket.getTicketId() != 0) {
                                dlOrder.setSharedOrder(ticket.getId(), order.getId());
                            }

                            if (add_payment) {
                                addSharedPayment(ticket.getPayments(), order);
                            }
                            if (!oldOrder) {
                                HashMap<Integer, Integer> ids_products = new HashMap<>();
                                for (TicketLineInfo line : ticket.getLines()) {
                                    if (line.getDaily_stock() != 0) {
                                        // On a slave till a line without ref_web falls back to the
                                        // local product id.
                                        int id_product = slave ? (line.getRef_web() == null ? line.getProductID() : Integer.parseInt(line.getRef_web())) : line.getProductID();
                                        ids_products.put(id_product, line.getDaily_stock());
                                    }

                                }

                                if (!ids_products.isEmpty()) {
                                    checkStockProduct(ids_products);

                                }

                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });

    }

    /**
     * Stamps the update time and stores the ticket with the current location and user; add_log is
     * passed on to the data layer.
     */
    public void updateTicket(TicketInfo ticket, boolean add_log) throws BasicException, SQLException {
        ticket.setLastUpdate(new Date());
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser(), add_log);
    }

    /**
     * Prints a duplicata: its record takes the document number and header id from entetTicket
     * (whose id must hold an integer) and, as print number, the count getNumberPrintDuplicata
     * gives for the ticket. When the till printer is valid the record is stored first, taking back
     * the stored id and signature; otherwise no record is stored.
     */
    public void printDuplicata(TicketInfo ticket, PrinterHelper printer, EnteteInfo entetTicket, String userId, String holder_ticket, String motifif_impression) throws BasicException {

        Duplicata mDuplicata = new Duplicata(ticket.getTicketId(), ticket.getId(), "Ticket", userId, new Integer(entetTicket.getNumDoc()), motifif_impression, 0, Integer.parseInt(entetTicket.getId()));

        long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Ticket");

        mDuplicata.setImpression_Number(impressionNumber);
        mDuplicata.setDate_impression(new Date());

        boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
        System.out.println("+++++++++++ validPrinter : " + validPrinter);
        Duplicata lastDuplicata = null;
        if (validPrinter && mDuplicata != null) {
            System.out.println("++++++++++ add duplicata before print");
            lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicata);
            mDuplicata.setId(lastDuplicata.getId());
            mDuplicata.setSignature(lastDuplicata.getSignature());
        }
        System.out.println("++++++++++ lastDuplicata : " + lastDuplicata);
        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicata, ticket.getNumero_order());

        printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, impressionNumber, decreaser, false, holder_ticket, mDuplicata, false);

    }

    /**
     * Reads the header for the ticket's paid state and hands over to the three-argument version
     * with no reason.
     */
    public void printPaidTicketCaisse(TicketInfo ticket) {

        try {

            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticket.getId(), ticket.isPaid());

            printPaidTicketCaisse(ticket, entetTicket, null);

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);

        }
    }

    /**
     * Applies quantity promotions. Earlier promotion discounts are cleared, then for each
     * promotion the lines whose product carries it (matching size and order type when the
     * promotion sets them) are totalled, and the cheapest units get the discount, one unit per
     * full multiple of the promotion quantity. Lines split off are appended to the ticket at the
     * end.
     */
    public void checkPromotions(TicketInfo ticket, String type_order) throws BasicException {

        List<PromotionInfo> promotions = dlItems.getPromotions(false);

        // Earlier promotion discounts are cleared only when at least one promotion exists; other
        // discounts stay.
        if (promotions != null && !promotions.isEmpty()) {
            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isPromo_product()) {
                    line.setPromo_product(false);
                    line.setDiscount(0.0);
                    line.setLabelDiscount("");
                }
            }
        }

        List<TicketLineInfo> linesToAdd = new ArrayList<>();

        for (PromotionInfo promotion : promotions) {

            double quantity = 0.0;
            List<TicketLineInfo> lines_promotions = new ArrayList<>();
            for (TicketLineInfo line : ticket.getLines()) {

                if ((promotion.getSize_product() == null || (line.getName_sizeProduct() != null && promotion.getSize_product().equals(line.getName_sizeProduct())))
                        && (promotion.getType_order() == null || promotion.getType_order().equals(type_order))) {
                    ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                    // A line is counted once for each of its product's promotions carrying this
                    // id.
                    if (product != null && product.getPromotions() != null) {
                        for (PromotionInfo promotionProduct : product.getPromotions()) {
                            if (promotion.getId() == promotionProduct.getId()) {
                                lines_promotions.add(line);
                                quantity += line.getMultiply();
                            }
                        }

                    }

                }
            }

            // Lines are reset again before applying, so a line keeps only the discount of the last
            // promotion applied to it.
            if (quantity >= promotion.getQuantity()) {

                for (TicketLineInfo line : lines_promotions) {
                    if (line.isPromo_product()) {
                        line.setPromo_product(false);
                        line.setDiscount(0.0);
                        line.setLabelDiscount("");
                    }
                }
                // Example: 5 qualifying units with a promotion quantity of 2 give 2 discounted
                // units; 3 units with a quantity of 4 give none.
                int number_lines_to_add = (int) (quantity / promotion.getQuantity());
                List<TicketLineInfo> newLines = getLessExpensiveLine(lines_promotions, number_lines_to_add, promotion);
                linesToAdd.addAll(newLines);
            }

        }

        ticket.getLines().addAll(linesToAdd);

    }

    /**
     * Sorts the lines cheapest first (equal prices: smaller quantity first), then walks them while
     * units remain. A one-unit line gets the discount on its unit price; a line whose whole
     * quantity fits gets it on price × quantity; otherwise the line is split into a clone holding
     * the remaining units with the discount of one unit price, and the original keeps the rest.
     * Only clones are returned.
     */
    private List<TicketLineInfo> getLessExpensiveLine(List<TicketLineInfo> lines, int number_lines_to_add, PromotionInfo promotion) {
        List<TicketLineInfo> lines_to_add = new ArrayList<>();
        Collections.sort(lines, (TicketLineInfo l1, TicketLineInfo l2) -> {
            int c = Double.compare(l1.getPrice(), l2.getPrice());
            if (c == 0) {
                c = Double.compare(l1.getMultiply(), l2.getMultiply());
            }
            return c;
        });

        for (TicketLineInfo line : lines) {
            System.out.println("line price : " + line.getPrice());
        }
        int index_line = 0;
        // Example at 50%: lines priced 8 (quantity 1) and 10 (quantity 3) with 2 units to give: 8
        // gets 4 off, then the 10 line splits into a clone of quantity 1 with 5 off and the
        // original with quantity 2.
        while (number_lines_to_add > 0) {
            if (lines.get(index_line).getMultiply() == 1.0) {
                // The discount is based on getPriceProduct, not the line price, and is stored as
                // an amount ("somme").
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct(), promotion);

                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);
                number_lines_to_add--;

            } else if (number_lines_to_add >= lines.get(index_line).getMultiply()) {
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct() * lines.get(index_line).getMultiply(), promotion);

                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);

                // The line's quantity is truncated to an int when subtracted.
                number_lines_to_add = (int) (number_lines_to_add - lines.get(index_line).getMultiply());

            } else {
                double quantityLine = lines.get(index_line).getMultiply() - number_lines_to_add;

                TicketLineInfo newLine = lines.get(index_line).clone();

                double priceToRemove = getPriceToBeRemoved(newLine.getPriceProduct(), promotion);

                newLine.setPromo_product(true);
                newLine.setDiscount(priceToRemove);
                newLine.setType_discount("somme");
                newLine.setLabelDiscount(promotion.getName_promotion());
                newLine.setMultiply(number_lines_to_add);

                lines.get(index_line).setMultiply(quantityLine);
                number_lines_to_add = 0;

                lines_to_add.add(newLine);

            }
            index_line++;
        }

        return lines_to_add;
    }

    /**
     * Treats the promotion's discount as a percentage. Example: 12.50 at 20 gives 2.50.
     */
    private double getPriceToBeRemoved(double priceProduct, PromotionInfo promotion) {
        return (priceProduct * promotion.getDiscount()) / 100;

    }

    /**
     * Reprints a stored order on an executor after reloading its payments and header. Never
     * printed before: normal receipt; printed before and paid: duplicata; printed before and
     * unpaid: nothing. With no order or no lines, a 1500 ms notice asks for one to be selected.
     */
    public void printCanceledOrder(final TicketInfo ti) {

        if (ti != null && ti.getLinesCount() > 0) {
            PrinterHelper printer = new PrinterHelper();

            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));
                final EnteteInfo entetTicket = dlSales.getEnteteByTicket(ti.getId(), true);
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0, decreaser);
                        } else if (ti.isPaid()) {

                            try {
                                UserInfo user = getCurrentUser();
                                printDuplicata(ti, printer, entetTicket, user.getId(), null, null);
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION,
                    "Veuillez séléctionner la commande à imprimer .", 1500,
                    NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Lowers every line price and every non-zero supplement price by AppLocal.RATE_UBEREAT
     * percent, in place. Example: rate 30 turns 10.00 into 7.00. Each call applies the rate again
     * to the prices already lowered.
     */
    public void recalculPrices(TicketInfo ticket) {
        double rate_ubeEat = AppLocal.RATE_UBEREAT / 100.0;
        for (TicketLineInfo line : ticket.getLines()) {
            double price_line = line.getPrice() * (1 - rate_ubeEat);
            line.setPrice(price_line);

            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getPrice() != 0.0) {
                    double price_supplement = supplement.getPrice() * (1 - rate_ubeEat);
                    supplement.setPrice(price_supplement);
                }
            }

        }
    }

    /**
     * Prints the given ticket as an order on an executor: sets the current user on it, builds a
     * header from MarqueNFC's company data with status "pending", and prints through
     * printRappelTickets with print number 0.
     */
    public void printTicketUber(TicketInfo ticket_to_print) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    ticket_to_print.setUser(m_App.getAppUserView().getUser().getUserInfo()); // El usuario que cobra
                } else {
                    UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
                    ticket_to_print.setUser(userInfo);
                }

                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                Decreaser decreaser = new Decreaser(dlSales, ticket_to_print.getId(), "Commande Uber", null, ticket_to_print.getNumero_order());
                EnteteInfo enteteTicket = new EnteteInfo("", "0", "8.0.25", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket_to_print.getDate(), "Commande", ticket_to_print.getLinesCount(), ticket_to_print.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", getIdUser(), true);

                new PrinterHelper().printRappelTickets(ticket_to_print.getNumero_order(), ticket_to_print, enteteTicket, 0, decreaser, false, null, null, true);

            } catch (BasicException ex) {

                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });

    }

    /**
     * Debits the card terminal for the rounded amount. Result: [0] whether the terminal is on, [1]
     * whether the debit succeeded, [2] the holder ticket text, or null. A terminal that is off
     * gives [false, false, null]; a null debit result gives [true, false, null]. Otherwise a 4000
     * ms notice shows success or the terminal's error.
     */
    public Object[] paymentTPE(double total_order) {

        Object[] results = new Object[3];

        results[0] = false; // activer tpe
        results[1] = false; // validation
        results[2] = null;  // holder ticket

        double amount = NumericUtils.round(total_order);

        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {
            results[0] = true;
            Object[] resultsDebit = facade.doDebit(amount);

            if (resultsDebit != null) {
                int resultDebit = (int) resultsDebit[0];
                // The holder ticket is read only when the terminal returns more than the result
                // code.
                String holder_ticket = resultsDebit.length > 1 ? (String) resultsDebit[1] : null;
                results[2] = holder_ticket;

                System.out.println("____________________RESULT : " + resultDebit);
                if (!facade.isTransactionSuccessed(resultDebit)) {

                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(resultDebit),
                            4000, NPosition.BOTTOM_RIGHT);
                } else {
                    results[1] = true;
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Transaction a bien passé",
                            4000, NPosition.BOTTOM_RIGHT);
                }
            }
        }

        return results;
    }

    /**
     * Charges the terminal for the paid amount of each "CB" payment (any letter case); when there
     * are several, the last one's results are kept. Validation passes unless there is a CB
     * payment, the terminal is on and the debit failed. Example: cash only is valid; CB with the
     * terminal off is valid; a declined CB is not.
     */
    public Object[] validOrderAfterPayment(List<PaymentInfo> m_aPaymentInfo) {

        Object[] results = new Object[2];
        results[0] = false; // validation
        results[1] = null;  // holder ticket

        boolean payment_tpe_actived = false;
        boolean payment_tpe_valid = false;
        boolean exist_payment_cb = false;

        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getName() != null && paymentInfo.getName().equalsIgnoreCase("CB")) {
                exist_payment_cb = true;

                Object[] resultsDebit = paymentTPE(paymentInfo.getPaid());
                if (resultsDebit != null && resultsDebit.length == 3) {
                    payment_tpe_actived = (boolean) resultsDebit[0];
                    payment_tpe_valid = (boolean) resultsDebit[1];
                    results[1] = (String) resultsDebit[2];
                }

            }
        }

        if (!exist_payment_cb || !payment_tpe_actived || payment_tpe_valid) {
            results[0] = true;
        }

        return results;

    }

    /**
     * Accepts an online order with the online service and, only when accepted and the ticket has
     * lines, stores it as paid, prints and sends it on the caller's thread and credits loyalty
     * with the global loyalty id. Returns the acceptance result, which stays true if storing fails
     * afterwards. mOrderOnLineService must exist, as acceptOnlineOrder sets it up.
     */
    public boolean encaisserOnlineOrder(TicketInfo ticket, List<PaymentInfo> payments, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {

        boolean result = false;

        if (ticket.getLinesCount() > 0) {
            try {

                result = acceptOrder(delay, minutes, ticket, onlinePayment);

                if (result) {

                    TableInfo table = checkAvailability(ticket.getNum_table());
                    if (table != null) {
                        ticket.setTable(table);
                    }

                    // Stored as an online paid order, delivery as given, with kitchen sending and
                    // printing requested and no drawer, vouchers or old lines.
                    boolean add_ticket = validOrder(false, ticket, null, true, null, null, true, payments, null, null, "paid", true, delivery, null);

                    if (add_ticket) {
                        TicketInfo ticketToSend = ticket.clone();
                        TicketInfo ticketLoyalty = ticket.clone();
                        sendAndPrintOnlineOrder(ticketToSend, false, false, true, true, false, null, true, null, null, true, null, true, false);
                        if (AppLocal.CUSTOMER_LOYALTY) {
                            setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
                        }

                    }

                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);

            }

        } else {
            Toolkit.getDefaultToolkit().beep();
        }

        return result;
    }

    /**
     * Writes a basket log entry with the acting user, order number, quantity, price, product name
     * and discount; nothing is written when the product is not found, and data errors are logged.
     */
    public void addLogPanier(TicketLineInfo line, int numero_order) {
        try {
            UserInfo user = null;
            if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                user = m_App.getAppUserView().getUser().getUserInfo();
            } else {
                user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            }
            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
            if (productTmp != null) {

                LogPanier panier = new LogPanier(user.getId(), numero_order, line.getMultiply(), line.getPrice(), productTmp.getName(), line.getValueDiscount(), line.getLabelDiscount());
                dlSales.addLog(panier);
            }
        } catch (BasicException ex) {
            Logger.getLogger(TicketService.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Sends the seconds between creation and delivery, as DateUtils.getDiffTime gives them, or 0
     * when either date is null.
     */
    public void sendNotificationMysql(Date created, Date delivery) throws IOException {
        int seconds = created != null && delivery != null ? DateUtils.getDiffTime(created.getTime(), delivery.getTime()) : 0;
        mNotificationClientService.sendNotification(seconds);
    }

    /**
     * Online pending order: accepted first, then stored as "pending" with the shared oldLines
     * field passed on, then printed and sent on the caller's thread through the ten-argument
     * sendAndPrintOnlineOrder. Returns the acceptance result.
     */
    public boolean saveOnlineOrder(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {

        boolean result = false;

        if (ticket.getLinesCount() > 0) {

            try {
                result = acceptOrder(delay, minutes, ticket, onlinePayment);
                if (result) {

                    boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null, oldLines, null, "pending", onlineOrder, delivery, null);

                    if (add_ticket) {
                        TicketInfo ticketToSend = ticket.clone();

                        sendAndPrintOnlineOrder(ticketToSend, false, send_to_kitchen, print, null, true, printQr, false, null, false);

                    }

                }
            } catch (Exception ex) {

                LogToFile.log("severe", ex.getMessage(), ex);
            }

        } else {
            Toolkit.getDefaultToolkit().beep();
        }

        return result;
    }

    /**
     * With a shared database host set, sends the order to the kitchen screen and notifies, then
     * links it to a shared order. In "Borne" mode with SAVE_ORDER_SLAVE it also prints the kitchen
     * ticket and stamps a kiosk order number and this machine's IP on the ticket. An existing
     * shared order only gets the kitchen id and number; otherwise one is created, linked, given
     * payments when asked, and its tracked products are checked for daily stock.
     */
    public void saveOrderInMysql(final TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean exterior_order) {
        if (AppLocal.HOSTNAME_DB != null) {
            try {
                OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                Orders order_kitchen = mOrderKitchenScreenService.sendOrderToKitchen(ticket, false, true);
                sendNotificationMysql(order_kitchen.getCreated(), order_kitchen.getDelivery_date());

                if (AppLocal.SAVE_ORDER_SLAVE && (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne"))) {

                    try {
                        printKitchen(ticket, true, null, true, false);
                        // The kiosk order number is the current time without separators followed
                        // by AppLocal.name_borne. These stamps come after the kitchen screen order
                        // was sent, so that order does not carry them.
                        String num_order_borne = DateUtils.timeFormatterWithoutSep.format(new Date()) + AppLocal.name_borne;
                        ticket.setNum_order_borne(num_order_borne);

                        InetAddress ip_machine = InetAddress.getLocalHost();
                        if (ip_machine != null) {
                            ticket.setAddress_ip_borne(ip_machine.getHostAddress());
                        }

                    } catch (UnknownHostException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }

                }
                // Shared ids 0 and -1 both mean no shared order yet.
                if (ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                    mTicketSharedService.setInfoKitchenOrder(ticket.getId_shared_order(), ticket.getId_order_kitchen(), ticket.getNum_order_kitchen());
                } else {
                    String source = source_order != null ? source_order : "caisse";
                    Tickets order = OrderSharedBuilder.create(ticket, source, type_payment, false);
                    order.setExterior_order(exterior_order);
                    mTicketSharedService.sendOrder(order, 2);

                    if (ticket.getTicketId() != 0) {
                        dlOrder.setSharedOrder(ticket.getId(), order.getId());
                    }

                    if (add_payment) {
                        addSharedPayment(ticket.getPayments(), order);
                    }

                    HashMap<Integer, Integer> ids_products = new HashMap<>();
                    for (TicketLineInfo line : ticket.getLines()) {
                        if (line.getDaily_stock() != 0) {
                            int id_product = slave ? (line.getRef_web() == null ? line.getProductID() : Integer.parseInt(line.getRef_web())) : line.getProductID();
                            ids_products.put(id_product, line.getDaily_stock());
                        }

                    }

                    if (!ids_products.isEmpty()) {
                        checkStockProduct(ids_products);

                    }

                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Prints the delivery slip; an unpaid ticket first goes through addEnteteNoteAfterPrint before
     * its header is read for the unpaid state. Failures are logged.
     */
    private void printLivraisonTickets(TicketInfo tikcetToSendToPrinter) {
        try {
            PrinterHelper printer = new PrinterHelper();
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Livraison", null, tikcetToSendToPrinter.getNumero_order());
            if (!tikcetToSendToPrinter.isPaid()) {
                dlSales.addEnteteNoteAfterPrint(tikcetToSendToPrinter);
            }
            EnteteInfo enteteTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());

            printer.printLivraisonTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, null, "", enteteTicket, decreaser);

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Prints the recap on printerSummaryKitchen: one copy, or NUMBER_PRINT_DELIVERY copies for an
     * "En Livraison" ticket when PRINT_RECAP_DELIVERY is on and that number is above 0. Example: a
     * delivery with the number set to 3 prints three recaps; set to 0, one. Each copy's failure is
     * logged on its own.
     */
    private void printRecap(TicketInfo tikcetToSendToPrinter, boolean cb_borne) {

        PrinterHelper printer = new PrinterHelper();

        Decreaser decreaserKitchen = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket cuisine", null, tikcetToSendToPrinter.getNumero_order());

        boolean recap_delivery = (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison"));
        int number_print = (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison") && AppLocal.NUMBER_PRINT_DELIVERY > 0) ? AppLocal.NUMBER_PRINT_DELIVERY : 1;

        for (int i = 0; i < number_print; i++) {

            try {

                // Quantities print unless DEACTIVE_QUANTITY is set.
                printer.printKitchenTicketsAllProduct(printerSummaryKitchen, tikcetToSendToPrinter, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, decreaserKitchen, cb_borne, recap_delivery);

            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);

            }
        }

    }

    /**
     * Same steps as the twelve-argument sendAndPrintOrder but on the caller's thread: delivery
     * slip, recap, kitchen (saveOrderInMysql called directly with KITCHEN_COMPOSITE, RMI
     * otherwise), then kitchen ticket and label. There is no QR, kitchen update or disable step.
     */
    public void sendAndPrintOnlineOrder(TicketInfo ticket, boolean caisse_order, boolean send_to_kitchen, boolean print, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order, String source_order, boolean exterior_order) throws BasicException {

        TicketInfo ticketToSendToDisplay = ticket.clone();
        TicketInfo tikcetToSendToPrinter = ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = ticket.clone();

        if (tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equals("En Livraison")) {
            printLivraisonTickets(tikcetToSendToPrinter);

        }

        if (AppLocal.PRINT_RECAP || (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison"))) {
            printRecap(ticketToSendToDisplay, false);
        }

        if (send_to_kitchen) {

            if (AppLocal.KITCHEN_COMPOSITE) {

                saveOrderInMysql(ticketToSendToDisplay, source_order, false, null, exterior_order);

            } else {
                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);

            }

        }

        if (print) {
            printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);
            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter")) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                printLabel(tikcetToSendToPrinter);

            }

        }

    }

    /**
     * Same steps as the fifteen-argument sendAndPrintOrder, run on the caller's thread apart from
     * the RMI send, credit notes and stats, and without the order-number slip or kitchen screen
     * update: receipt, recap and line count, later-lines slip, kitchen routing, kitchen ticket and
     * label, credit notes, stats.
     */
    public void sendAndPrintOnlineOrder(TicketInfo ticket, boolean openDrawer, boolean caisse_order, boolean send_to_kitchen,
            boolean printKitchen, boolean cb_borne, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, String holder_ticket, String source_order, boolean add_payment, String type_payment, boolean print_ticket, boolean ticket_delivery) throws BasicException {

        TicketInfo ticketTracked = ticket.clone();
        TicketInfo ticketToSendToDisplay = ticket.clone();
        TicketInfo tikcetToSendToPrinter = ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = ticket.clone();
        TicketInfo tikcetToPrintAvoir = ticket.clone();
        final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        final PrinterHelper printer = new PrinterHelper();

        //************************************ imprimer ticket Caisse *************************************************//
        printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket, holder_ticket, print_ticket, ticket_delivery);

        try {

            // The recap and the line-count save share one try, so a recap failure also skips the
            // save.
            if (AppLocal.PRINT_RECAP || (AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison"))) {
                printRecap(ticketToSendToDisplay, false);
            }

            int nb_lines = printer.getNombreLignesInCammande();
            dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

        printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);

        if (send_to_kitchen) {

            if (AppLocal.KITCHEN_COMPOSITE) {

                saveOrderInMysql(ticketToSendToDisplay, source_order, add_payment, type_payment, false);

            } else {

                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
            }

        }

        if (printKitchen) {

            if (!cb_borne || (!(AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE))) {

                printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes, first_part_of_order, true);

            }

            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter")) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {

                printLabel(tikcetToSendToPrinter);

            }

        }

        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }

        if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {

            sendStats(ticketTracked);

        }

    }

    /**
     * Accepts an online order. A paid online order becomes a clone paid by one "Virement" payment
     * of the order total and goes to encaisserOnlineOrder, as a delivery when its type is "En
     * Livraison"; any other is saved pending with kitchen sending and printing, as an online order
     * that is not a delivery. The online service is created on first use.
     */
    public boolean acceptOnlineOrder(TicketInfo ticket, boolean delay, boolean onlinePayment, int minutes) {
        if (mOrderOnLineService == null) {

            mOrderOnLineService = OrderOnLineService.getInstance(null);

        }

        System.out.println("++++++++++++ onlinePayment : " + onlinePayment);
        if (onlinePayment) {

            List<PaymentInfo> payments = new ArrayList<>();
            payments.add(new PaymentInfo("Virement", ticket.getTotalOrder(), ticket.getTotalOrder()));

            boolean ticket_livraison = ticket.getType().equals("En Livraison");

            TicketInfo ticketToSave = ticket.clone();
            return encaisserOnlineOrder(ticketToSave, payments, ticket_livraison, delay, minutes, onlinePayment);

        } else {

            return saveOnlineOrder(false, ticket, true, true, true, false, delay, minutes, onlinePayment);

        }

    }

    /**
     * Records the local ticket id against the online order id, then sets the online status to
     * "paid" or "pending" and returns the service's answer.
     */
    private boolean acceptOrder(boolean delay, int minutes, TicketInfo ticket, boolean onlinePayment) {
        mOrderOnLineService.setIdOrderLocal(ticket.getId_online_order(), ticket.getId());
        if (onlinePayment) {
            return mOrderOnLineService.changeStatusOrder(ticket, "paid");
        } else {
            return mOrderOnLineService.changeStatusOrder(ticket, "pending");
        }
    }

    /**
     * Sends a delay SMS with the online order number and the minutes, only when SEND_SMS is on and
     * the ticket has a phone; the SMS service is created on first use.
     */
    private void delayOrder(TicketInfo ticket, int minutes) {
        if (ticket != null && AppLocal.SEND_SMS && ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            String message = "Nous sommes désolés. Votre commande N " + ticket.getNumero_online_order() + " a ete retarde de " + minutes + " minutes.";
            if (mSmsService == null) {
                mSmsService = SmsService.getInstance();
            }
            mSmsService.sendMessage(ticket.getCustomerPhone(), message);
        }
    }

    /**
     * Records a loyalty transaction: used points are the sum of each line's loyalty points ×
     * quantity, and earned points are the ticket total when positive. Example: lines of 50 points
     * × 2 and 0 points give 100 used; a total of 23.50 earns 23.50. Saved only when either is
     * above 0; the current loyalty customer is cleared whenever a customer was given.
     */
    public void setCagnoteCustomer(CustomerLoyalty mCustomerLoyalty, TicketInfo ticket, String customer_loyalty_id) {

        if (mCustomerLoyalty != null) {
            double total_point = 0.0;
            for (TicketLineInfo line : ticket.getLines()) {

                total_point += (line.getPoints_loyalty() * line.getMultiply());
            }

            mCustomerLoyalty.setUsed_points(total_point);
            if (ticket.getTotal() > 0) {
                mCustomerLoyalty.setEarned_points(ticket.getTotal());
            }

            if (mCustomerLoyalty.getUsed_points() > 0 || mCustomerLoyalty.getEarned_points() > 0) {
                mLoyaltyService.saveLoyaltyTransaction(mCustomerLoyalty, customer_loyalty_id, ticket.getTotal());
            }

            AppLocal.currentCustomerLoyalty = null;

        }

    }

    /**
     * Spending points raises the current customer's used points; increaseSoldeCustomer lowers them
     * by the same amount. Nothing happens without a current customer.
     */
    public void decreaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {

            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() + price_point);
        }
    }

    public void increaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {

            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() - price_point);
        }
    }

    /**
     * Uses the loyalty id stored on the ticket.
     */
    public void setCagnoteCustomer(TicketInfo ticket) {
        setCagnoteCustomer(ticket, ticket.getCustomer_loyalty_id());
    }

    /**
     * Kiosk order on a background executor: numbers the kitchen lines, then with KITCHEN_COMPOSITE
     * may send the unpaid order to the kitchen and post a shared order, choosing QR code or
     * barcode for the slip; without it the QR encodes the ticket. Finally prints the customer slip
     * with a header built from MarqueNFC's company data. Errors are logged.
     */
    public void saveOrderBorne(final TicketInfo ticket) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    BufferedImage result = null;
                    String barCode = null;
                    prepareLineKitchen(ticket);

                    if (AppLocal.KITCHEN_COMPOSITE) {
                        int num_order_kitchen = 0;
                        int id_order_kitchen = 0;

                        // With SEND_NOPAID_ORDER_TOKITCHEN the unpaid order prints its kitchen
                        // ticket and label, takes its number from getLastNumOrderKitchen and goes
                        // to the kitchen screen, whose id is kept for the shared order.
                        if (AppLocal.SEND_NOPAID_ORDER_TOKITCHEN) {

                            prepareTicketOptions(ticket);
                            printKitchen(ticket, false, null, true, false);

                            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ticket.getType().equals("A Emporter")) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || ticket.hasProductWithExludedIngredient())) {

                                TicketInfo tikcetToSendToLabelPrinter = ticket.clone();
                                printLabel(tikcetToSendToLabelPrinter);
                            }

                            AppLocal.dlSales.setDlItems(AppLocal.dlItems);
                            OrderService orderService = OrderService.getInstance();
                            num_order_kitchen = orderService.getLastNumOrderKitchen(2);
                            System.out.println("+++++++= num_order_kitchen : " + num_order_kitchen);

                            ticket.setNum_order_kitchen(num_order_kitchen);

                            Orders order_kitchen = null;
                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);

                            id_order_kitchen = mOrderKitchenScreenService.sendOrderToKitchen(order_kitchen, ticket, false, false);
                            sendNotificationMysql(null, null);

                        }

                        if (AppLocal.SAVE_ORDER_SLAVE) {
                            Tickets order = OrderSharedBuilder.create(ticket, "borne", "bar", false);
                            order.setNum_order_kitchen(num_order_kitchen);
                            order.setId_order_kitchen(id_order_kitchen);
                            System.out.println("++++++++++++++ AppLocal.currentCustomerLoyalty : " + AppLocal.currentCustomerLoyalty);
                            // The loyalty customer's phone goes on the shared order and the
                            // current customer is cleared, so the next kiosk order starts without
                            // one.
                            if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null) {
                                order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
                                order.setCustomer_name("");
                                order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
                                AppLocal.currentCustomerLoyalty = null;
                            }
                            TicketSharedService mTicketSharedService = TicketSharedService.getInstance();
                            int id_order = mTicketSharedService.sendOrder(order, 2);

                            System.out.println("++++++++ id_order : " + id_order);
                            // -1 from sendOrder means no shared order was made; the QR then
                            // encodes the ticket itself.
                            if (id_order != -1) {
                                // PRINTED_CODE null or "QRCode" gives a QR of the shared id; any
                                // other value prints the order's barcode and leaves the image
                                // null.
                                if ((AppLocal.PRINTED_CODE == null) || AppLocal.PRINTED_CODE.equals("QRCode")) {
                                    result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
                                } else {

                                    barCode = order.getBarcode();

                                }

                            } else {
                                result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                            }
                        }

                    } else {
                        result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                    }
                    System.out.println("+++++++ result : " + result);
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    EnteteInfo entetTicket = new EnteteInfo("", "0", "8.0.25", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE",
                            getIdUser(), true);
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());

                    printer.printTicketBorneCustomer(ticket, entetTicket, 1, result, decreaser, barCode);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

    }

    /**
     * Uses the loyalty id stored on the ticket.
     */
    public void setCustomerLoyalty(TicketInfo ticket) {
        setCustomerLoyalty(ticket, ticket.getCustomer_loyalty_id());
    }

    /**
     * Updates the kitchen screen order on a background executor when a shared database host is
     * set, then notifies; errors are logged.
     */
    private void updateKitchenScreenOrder(TicketInfo ticket) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppLocal.HOSTNAME_DB != null) {
                    try {

                        OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                        mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                        sendNotificationMysql(null, null);

                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        });

    }

    /**
     * Stops further updates of a kitchen order; errors are logged.
     */
    private void disableUpdate(int id_order_kitchen) {
        try {
            orderService.disableUpdate(id_order_kitchen);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }

    /**
     * Sends an edited order to the kitchen. With KITCHEN_COMPOSITE it updates the kitchen screen,
     * notifies and pushes the shared order when one exists; otherwise each display gets over RMI a
     * copy with the next markers and the lines routed to it, without the renumbering done for new
     * orders.
     */
    public void updateKitchenOrder(final TicketInfo ticket) {
        if (AppLocal.KITCHEN_COMPOSITE) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (AppLocal.HOSTNAME_DB != null) {
                        try {

                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                            mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                            sendNotificationMysql(null, null);

                            if (ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                                mTicketSharedService.updateOrder(order);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
            });

        } else {

            final TicketInfo ticketToPrinter = ticket.clone();

            Executors.newSingleThreadExecutor().execute(() -> {

                try {

                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();

                    for (PrinterInfo displayKitchen : displayKitchens) {

                        TicketInfo ticketToSendToDisplay = ticketToPrinter.clone();
                        ticketToSendToDisplay.getLines().clear();

                        for (TicketLineInfo line : ticketToPrinter.getLines()) {

                            if (line.isNext()) {
                                ticketToSendToDisplay.getLines().add(line);

                            } else if (!line.isDiver() && CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                line.getIngredientsInclus();

                                ticketToSendToDisplay.getLines().add(line);
                            }

                        }

                        if (ticketToSendToDisplay.getLines().size() > 0) {

                            AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);
                            if (remotObject != null) {
                                remotObject.updateOrderKitchen(ticketToSendToDisplay);
                            }
                        }

                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            });
        }
    }

    /**
     * Marks the kitchen orders of this ticket paid, then notifies with the shared order id; an
     * error in either step is logged.
     */
    private void paidOrderByTicket(String id_ticket, int id_shared_order) {
        try {
            orderService.paidOrderByTicket(id_ticket);
            sendPaidOrderNotification(id_shared_order);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /** The id of the stored ticket of a platform order (its number on the platform), or null. */
    public String getTicketByIdPlatform(String num_platform_order) throws BasicException {
        // One string parameter and one string column on dlSales's current session; find gives null
        // when nothing matches.
        return (String) new com.procaisse.db.sql.PreparedSentence(dlSales.getCurrentSession(), "SELECT ID FROM TICKETS WHERE NUM_PLATFORM_ORDER = ?",
                com.telvozo.data.loader.SerializerWriteString.INSTANCE, com.telvozo.data.loader.SerializerReadString.INSTANCE).find(num_platform_order);
    }

    /**
     * Accepts as paid online with no delay, only inside a valid sales period; otherwise it does
     * nothing and shows no popup.
     */
    public void acceptOnLineOrder(TicketInfo ticket) {
        if (dlSales.isValidPeriod()) {
            acceptOnlineOrder(ticket, false, true, 0);

        }
    }

    /**
     * Cancels a card payment of the rounded amount and returns the terminal's code, or 0 when the
     * terminal is off; a 4000 ms notice shows the outcome.
     */
    public int cancelPayment(double total_order) {
        int result = 0;

        double amount = NumericUtils.round(total_order);
        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {

            result = facade.doCancel(amount, "");

            if (!facade.isTransactionSuccessed(result)) {

                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(result),
                        4000, NPosition.BOTTOM_RIGHT);
            } else {

                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Paiement annulé",
                        4000, NPosition.BOTTOM_RIGHT);

            }

        }
        return result;
    }

    /**
     * Finds the stored ticket for the shared order's source id and shared id and gives it the
     * incoming ticket's lines and shared flag; null when none is stored.
     */
    public TicketInfo getTicketByIDandSharedId(TicketInfo ticket) throws BasicException {

        TicketInfo local_ticket = dlSales.getTicketById(ticket.getIdSourceSharedOrder(), ticket.getId_shared_order());

        System.out.println("+++++++++++++++++ ticket : " + ticket);

        if (local_ticket != null) {
            local_ticket.setLines(ticket.getLines());
            local_ticket.setShared_order(ticket.isShared_order());
        }

        return local_ticket;

    }

    /**
     * Stamps the update time and stores the ticket with the current location and user.
     */
    public void updateLocalOrder(TicketInfo ticket) throws BasicException, SQLException {
        ticket.setLastUpdate(new Date());
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser());
    }

    /**
     * Same HT and tax formula as prepareLines, applied to every line, next and diver lines
     * included, with the tax rate already on the line. Example: price 5, quantity 3, rate 0.055:
     * TTC 15, HT about 14.218, tax about 0.782.
     */
    public void calculLineTaxes(TicketInfo ticket) {
        for (TicketLineInfo line : ticket.getLines()) {
            Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht);
            line.setTaxAmount((line.getPrice() * line.getMultiply()) - line.getDiscount() - ht);

        }
    }

    /**
     * Null when none is stored or the read fails.
     */
    public JustificatifPayment getJustificatifPaymentByTicket(final TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());
            return mJustificatifPayment;
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

            return null;

        }
    }

    public boolean isExistJustificatifPayment(final TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());

            return mJustificatifPayment != null;
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

            return false;

        }
    }

    /**
     * Loads header, payments and all lines on the caller's thread, then prints on an executor a
     * ticket without detail. The first print records a payment proof, stored with id and signature
     * only when the printer is valid; later prints are duplicatas numbered one above the previous
     * duplicata, or 1 for the first.
     */
    public void printTicketSansDetail(TicketInfo ticketToPrint, int couvert, String motif_impression) throws BasicException {
        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrint.getId(), ticketToPrint.isPaid());

        ticketToPrint.setPayments(dlSales.findPaymetsByIdTicket(ticketToPrint.getId()));
        List<TicketLineInfo> lines = dlSales.loadLines(ticketToPrint.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketToPrint.getId());
        lines.addAll(linesExterne);

        ticketToPrint.setLines(lines);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = null;

                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());

                    JustificatifPayment mJustificatifPayment = getJustificatifPaymentByTicket(ticketToPrint);

                    if (mJustificatifPayment == null) {
                        mJustificatifPayment = new JustificatifPayment();
                        mJustificatifPayment.setTimestampGDH(new Date());
                        mJustificatifPayment.setTicket(ticketToPrint.getId());

                        System.out.println("+++++++++++ validPrinter : " + validPrinter);
                        JustificatifPayment lastJustificatifPayment = null;
                        if (validPrinter && mJustificatifPayment != null) {
                            System.out.println("++++++++++ add duplicata before print");

                            lastJustificatifPayment = dlSales.addJustificatifPayment(mJustificatifPayment);
                            mJustificatifPayment.setId(lastJustificatifPayment.getId());
                            mJustificatifPayment.setSignature(lastJustificatifPayment.getSignature());

                        }
                        System.out.println("++++++++mJustificatifPayment : " + mJustificatifPayment);
                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "JUSTIFICATIF_PAYMENT", ticketToPrint.getNumero_order(), mJustificatifPayment);
                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, null, mJustificatifPayment);

                    } else {
                        UserInfo user = getCurrentUser();
                        DuplicataJustificatifPayment duplicataJustificatifPayment = new DuplicataJustificatifPayment(mJustificatifPayment, user.getId(), motif_impression);
                        DuplicataJustificatifPayment previousDuplicata = dlSales.getDuplicataJustificatifPaymentById(mJustificatifPayment.getId(), "JUSTIFICATIF_PAIEMENT");
                        // Example: a previous duplicata numbered 2 makes this one 3.
                        int nbPrint = 1;
                        if (previousDuplicata != null) {
                            nbPrint = previousDuplicata.getImpression_number() + 1;
                        }
                        duplicataJustificatifPayment.setImpression_number(nbPrint);

                        System.out.println("+++++++++++ validPrinter : " + validPrinter);
                        DuplicataJustificatifPayment lastDuplicata = null;
                        if (validPrinter && duplicataJustificatifPayment != null) {
                            System.out.println("++++++++++ add duplicata before print");

                            lastDuplicata = dlSales.addDuplicataJustificatidPayment(duplicataJustificatifPayment);
                            duplicataJustificatifPayment.setId(lastDuplicata.getId());
                            duplicataJustificatifPayment.setSignature(lastDuplicata.getSignature());
                            duplicataJustificatifPayment.setNum_justificatif_payment(lastDuplicata.getNum_justificatif_payment());

                        }
                        System.out.println("+++++++++ duplicataJustificatifPayment : " + duplicataJustificatifPayment);

                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "DUPLICATA_JUSTIFICATIF_PAYMENT", duplicataJustificatifPayment);

                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, duplicataJustificatifPayment, null);

                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        });

    }

    /**
     * Prints an invoice: the first time (print count 0) as is; later as a duplicata whose print
     * number is the count stored for type "Facture", recorded before printing only when the
     * printer is valid. Errors are logged.
     */
    public void printFacture(EnteteInfo entetTicket, TicketInfo ticket, Facture currentFacture) {

        try {
            PrinterHelper printer = new PrinterHelper();
            MarqueNFC marqueNF = dlSales.getMarqueNF();
            if (currentFacture.getNb_print() == 0) {

                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "FACTURE", null, ticket.getNumero_order());
                printer.printFacture(currentFacture, ticket, entetTicket, 0, decreaser, null);
            } else {
                try {
                    UserInfo user = getCurrentUser();
                    Duplicata mDuplicataFacture = new Duplicata(ticket.getTicketId(), ticket.getId(), "Facture", user.getId(), new Integer(entetTicket.getNumDoc()), null, (int) currentFacture.getId(), 0);

                    long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Facture");

                    // The invoice object takes the stored count as its print count.
                    currentFacture.setNb_print((int) impressionNumber);
                    mDuplicataFacture.setDate_impression(new Date());
                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    System.out.println("+++++++++++ validPrinter : " + validPrinter);
                    Duplicata lastDuplicata = null;
                    if (validPrinter && mDuplicataFacture != null) {
                        System.out.println("++++++++++ add duplicata before print");
                        lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicataFacture);
                        mDuplicataFacture.setId(lastDuplicata.getId());
                        mDuplicataFacture.setSignature(lastDuplicata.getSignature());

                        System.out.println("+++++++++++++ mDuplicataFacture signature : " + mDuplicataFacture.getSignature());

                    }

                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicataFacture, ticket.getNumero_order());
                    printer.printFacture(currentFacture, ticket, entetTicket, (int) impressionNumber, decreaser, mDuplicataFacture);

                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }

    /**
     * Finds the customer by SIRET when one is given, or creates one from the invoice's contact,
     * company, SIRET, VAT number and address; then fills the operator and the sender details from
     * MarqueNFC and stores the invoice. Returns the stored invoice, or null on a data error.
     */
    public Facture addFacture(final Facture facture, String codeOperator) {
        try {
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }
            CustomerInfo mCustomerInfo = null;
            if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
                mCustomerInfo = mCustomerService.findOneBySiret(facture.getSiret());
            }

            if (mCustomerInfo == null) {
                mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName(facture.getName_contact());
                mCustomerInfo.setCompanyname(facture.getCompany());

                mCustomerInfo.setSiret(facture.getSiret());
                mCustomerInfo.setNum_tva(facture.getNum_tva());
                AddressInfo addressCustomer = new AddressInfo();
                addressCustomer.setAddress(facture.getAddress());
                addressCustomer.setZipcode(facture.getZip_code());
                addressCustomer.setCity(facture.getCity());
                mCustomerService.saveWithAddress(mCustomerInfo, addressCustomer);
            }

            // A customer id of 0 is not copied to the invoice.
            if (mCustomerInfo.getId() != 0) {
                facture.setId_customer(mCustomerInfo.getId());
            }

            UserInfo user = getCurrentUser();
            if (user != null) {
                facture.setCode_operator(user.getId());
                facture.setName_operator(user.getName());
            } else {
                facture.setCode_operator("0");
            }

            MarqueNFC marqueNF = dlSales.getMarqueNF();
            if (marqueNF != null) {
                facture.setCompany_sender(marqueNF.getCompany());
                facture.setAddress_sender(marqueNF.getAdresse1());
                facture.setZip_code_sender(marqueNF.getZipCode());
                facture.setCity_sender(marqueNF.getCity());
                facture.setCountry_sender(marqueNF.getCountry());
                facture.setSiret_sender(marqueNF.getSiret());
                facture.setCode_NAF_sender(marqueNF.getCodeNAF());
                facture.setNum_tva_sender(marqueNF.getIntraTVA());
                facture.setForme_juridique_sender(marqueNF.getForme_juridique());
                facture.setCapital_social_sender(marqueNF.getCapital_social());
                facture.setRCS_sender(marqueNF.getRcs());
                facture.setGreffe_sender(marqueNF.getGreffe());
                facture.setMetier_sender(marqueNF.getMetier());
            }

            return dlSales.addFacture(facture, codeOperator);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * The current user's id, or "0" when getCurrentUser gives null.
     */
    private String getIdUser() {
        UserInfo user = getCurrentUser();
        return user != null ? user.getId() : "0";
    }

    /**
     * Clears the shared lists and fills printers and productToSend from the ticket and from the
     * deleted lines stored by the last validOrder.
     */
    public void prepareTicketCuisine(TicketInfo ticket) {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();
        prepareTicketCuisine(ticket, printers, productToSend, productEMP, productSpLater, productEmpLater, linesdeleted);
    }
    
    /**
     * Lines not yet sent to the kitchen and not diver go out when their product or any of their
     * products has a printer; each printer is added once by id. Next markers are copied as
     * separators. Deleted lines only take their printer settings and add their printers; they are
     * not put into productToSend.
     */
    private void prepareTicketCuisine(TicketInfo ticket, List<PrinterInfo> printers, List<TicketLineInfo> productToSend,
            List<TicketLineInfo> productEMP, List<TicketLineInfo> productSpLater, List<TicketLineInfo> productEmpLater, List<TicketLineInfo> linesdeleted) {
        
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver() && !line.isSend_kitchen()) {
                if (!line.isNext()) {
                    boolean sendProduct = false;
                    try {
                        ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                        // A product not found leaves sendProduct false unless one of the line's
                        // products has a printer.
                        if (productTmp != null && productTmp.getPrinterID() != -1) {

                            sendProduct = true;
                            line.setPrinterID(productTmp.getPrinterID());
                            line.setPrint_ingredients(productTmp.isPrint_ingredients());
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

                        for (ProductTicket product : line.getListProducts()) {

                            if (product.getPrinterID() != -1) {

                                sendProduct = true;
                                PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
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

                        if (sendProduct) {
                            setLineDescription(line);
                            productToSend.add(line);

                        }

                      
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);

                    }
                } else {
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);

                    productToSend.add(linePrevious);

                }

            }

        }
        // linesdeleted may be null, and then no deleted-line printers are added.
        if (linesdeleted != null) {
            for (TicketLineInfo line : linesdeleted) {
                try {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());

                    if (productTmp != null && productTmp.getPrinterID() != -1) {

                        line.setPrinterID(productTmp.getPrinterID());
                        line.setPrint_ingredients(productTmp.isPrint_ingredients());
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

    /**
     * Forwards the shared order id to NotificationClientService.
     */
    public void sendPaidOrderNotification(int id_order) throws IOException {
        mNotificationClientService.sendPaidOrderNotification(id_order);
    }

    /**
     * Handles a notification whose new value is an array starting with a shared order id. When a
     * local ticket carries that id, it is cancelled as a pending order with reason_cancel and the
     * acting user, and listeners get RELOAD_ORDERS on the JavaFX thread. A malformed payload or
     * data error is logged.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        try {
            Object[] result = (Object[]) evt.getNewValue();
            int id_shared_order = (int) result[0];

            System.out.println("+++++++++++ id_shared_order : " + id_shared_order);
            TicketInfo ticket = dlSales.getTicketByIdShared(id_shared_order);
            if (ticket != null) {

                String userID = "";
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    userID = m_App.getAppUserView().getUser().getId();
                } else {
                    UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
                    userID = userInfo.getId();
                }

                dlSales.cancelOrderPending(ticket, reason_cancel, userID, true);
                Platform.runLater(() -> {
                   support.firePropertyChange(RELOAD_ORDERS, null, null);

                });

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * At the till's close: cancels a pending order shared through the kitchen database, there and
     * here (as paid on another till when it was). False when the order is not shared or this fails.
     */
    public boolean cancelSharedOrder(TicketInfo ticket) {
        if (mTicketSharedService == null || ticket.getId_shared_order() == null || ticket.getId_shared_order() == 0) {
            return false;
        }
        try {
            Tickets order = mTicketSharedService.getOrderById(ticket.getId_shared_order());
            // A shared order that cannot be found counts as not paid.
            boolean paid_elsewhere = order != null && order.getPaid();
            if (!paid_elsewhere) {
                // Only an unpaid shared order is cancelled in the shared database; a paid one is
                // left as it is.
                mTicketSharedService.cancelOrder(ticket.getId_shared_order(), "fermeture de la caisse", true);
            }
            // Locally the ticket is cancelled with reason_cancel and the last flag true when the
            // order was paid elsewhere, else with the till-closing reason and false; the user
            // comes straight from AppLocal.user.
            dlSales.cancelOrderPending(ticket, paid_elsewhere ? reason_cancel : "fermeture de la caisse", AppLocal.user.getId(), paid_elsewhere);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Fetches the customer's loyalty balance on a background executor and sets it on the ticket
     * when it arrives, so reading it right after this call still gives the earlier value. Nothing
     * happens without a phone or a loyalty id.
     */
    public void setCustomerLoyalty(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty() && customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
            Executors.newSingleThreadExecutor().execute(() -> {

                CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);

                ticket.setmCustomerLoyalty(mCustomerLoyalty);

            });

        }
    }

    /**
     * Looks up the loyalty account on a background executor and, when one is found, records the
     * transaction through the three-argument version. Nothing happens without a phone or a loyalty
     * id.
     */
    public void setCagnoteCustomer(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty() && customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
            Executors.newSingleThreadExecutor().execute(() -> {

                CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);
                if (mCustomerLoyalty != null) {
                    setCagnoteCustomer(mCustomerLoyalty, ticket, customer_loyalty_id);
                }
            });

        }

    }
}
