/*
 * Turns a ticket that is being checked out or put on hold into saved sale records and a set of
 * background print and send jobs. encaisserOrder and orderAttente first split each line into
 * tax-free and tax amounts in prepareLines, then save the ticket through the sales DAO. They then
 * hand clones of it to single-thread executors, which print receipts, duplicates, kitchen slips,
 * labels and credit notes, and push lines to kitchen screens over RMI or through the kitchen order
 * service. Kitchen routing lives in shared instance lists: prepareTicketCuisine and
 * prepareTicketOptions fill them and printKitchen reads them, so they must be refilled before each
 * print, and prepareAndPrintKitchen does all three under the service's lock. getInfoZTickets
 * separately totals a list of tickets by turnover, order type, card payments and tax rate.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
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
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderBorneBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.qrcode.QrCodeHelper;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderDetailService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.cache.CacheFinder;
import fr.brivevio.procaisse.cache.SharedMemoryCache;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The flags and DAOs below are read once in the constructor from the application properties and
 * bean registry; in the shown code, none of the configuration flags is assigned anywhere else.
 */
public class TicketService {

    /**
     * Only prepareLines writes to this logger, recording the order type used to pick the tax rate.
     */
    private static Log logger = LogFactory.getFactory().getInstance(TicketService.class);
    private AppView m_App;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder ;
    /**
     * Assigned only in the constructor, when kitchen.composite is yes; getLastNumOrder and the
     * paidOrder call in encaisserOrder dereference it.
     */
    private OrderService orderService ;
    // imprimantes
    protected List<PrinterInfo> printers;
    private List<PrinterInfo> printers_options;
    // imprimantes etiquettes
    protected List<PrinterInfo> printersLabel;
    // produits expédiés vers la/les cuisine(s)
    private List<TicketLineInfo> productToSend;
    /**
     * Filled by sortLines for Sur Place tickets that contain take-away or later lines: take-away
     * lines served now. Cleared by prepareTicketCuisine.
     */
    private List<TicketLineInfo> productEMP;
    /**
     * Filled by sortLines: on-site lines whose time served is later. Cleared by
     * prepareTicketCuisine.
     */
    private List<TicketLineInfo> productSpLater;
    /**
     * Filled by sortLines: take-away lines whose time served is later. Cleared by
     * prepareTicketCuisine.
     */
    private List<TicketLineInfo> productEmpLater;
    /**
     * True only when kitchen.composite is exactly yes; it selects the kitchen order service path
     * for kitchen numbering and sending instead of per-screen RMI calls.
     */
    private boolean kitchen_composite;
    /**
     * Supplements that have a printer, collected by prepareTicketOptions and handed to
     * printKitchenTickets with the kitchen lines.
     */
    private List<OptionItemOrder> optionsToprint;
    //afficher la quantités des produits
    private boolean displayQuantity = false;
    /**
     * True only when separate.option is exactly yes; it is passed through to the printer helper
     * for kitchen tickets.
     */
    private boolean isSeparate = false;
    // hostname of kitchen database
    private final String hostname_db;

    /**
     * Only passed to OrderDetailService when an order goes to the kitchen order service.
     */
    private final DataLogicProduct dlProduct;

    /**
     * Creates the credit-note record that encaisserOrder prints for each Avoir payment with a
     * negative total.
     */
    private final AvoirService avoirService;

    /**
     * Non-null only when online statistics were enabled at construction; encaisserOrder checks
     * both the flag and null before tracking a paid order.
     */
    private CassandraManager m_keenProject = null;

    /**
     * True unless display.numberOrder is exactly no, so a missing property counts as true.
     */
    private final boolean displayNumOrder ;

    /**
     * True only when display.nameServeur is exactly yes, so a missing property counts as false.
     */
    private final boolean displayNameServeur ;

    private DataLogicItems dlItems;

    /**
     * orderAttente looks products up through this cache via CacheFinder, while the checkout path
     * asks dlSales directly.
     */
    private SharedMemoryCache mSharedMemoryCache;

    /**
     * Loaded once in the constructor and left null if that lookup threw; orderAttente passes it to
     * the recap print.
     */
    private PrinterInfo printerSummaryKitchen ;
    
    /**
     * Starts empty; orderAttente clones each entry into a local list before starting its kitchen
     * job.
     */
    private List<TicketLineInfo> linesdeleted;

    /**
     * Constructeur ticket service
     * @param m_App
     */
    public TicketService(AppView m_App) {
        // Every DAO is fetched from the application bean registry by its class name, and the cast
        // must match the bean registered under that name.
        this.m_App = m_App;
        linesdeleted=new ArrayList<TicketLineInfo>();
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlProduct = (DataLogicProduct) m_App.getBean("com.telvozo.dao.DataLogicProduct");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlOrder = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        printers = new ArrayList<PrinterInfo>();
        printersLabel = new ArrayList<PrinterInfo>();
        productToSend = new ArrayList<TicketLineInfo>();
        productEMP = new ArrayList<TicketLineInfo>();
        productSpLater = new ArrayList<TicketLineInfo>();
        productEmpLater = new ArrayList<TicketLineInfo>();
        optionsToprint = new ArrayList<OptionItemOrder>();
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // The null check plus equals means that both a missing property and any value other than
        // exactly yes give false. separate.option and display.nameServeur follow the same rule,
        // while deactive.quantity and display.numberOrder default the other way.
        kitchen_composite = m_App.getProperties().getProperty("kitchen.composite") != null
                && m_App.getProperties().getProperty("kitchen.composite").equals("yes");
        if (kitchen_composite){
            // Only the composite kitchen mode gets an order service instance, so code that uses
            // orderService must run under that mode.
            orderService = OrderService.getInstance();
        }
        // The credit-note service shares the order DAO and the application view with this service.
        avoirService = new AvoirService(dlOrder, m_App);
        // gestion keenproject
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            // The statistics manager is a shared instance and receives this service's item DAO, so
            // the last TicketService built sets the DAO it uses.
            m_keenProject = CassandraManager.getInstance();
            m_keenProject.setDlItems(dlItems);
        }
        // Quantities are shown on kitchen tickets unless deactive.quantity is exactly yes.
        displayQuantity = (m_App.getProperties().getProperty("deactive.quantity") == null || !("yes").equals(m_App.getProperties().getProperty("deactive.quantity")));
        // Stays null when kitchendb.hostname is absent, and sendOrderToKitchen then does nothing.
        hostname_db = m_App.getProperties().getProperty("kitchendb.hostname");
        isSeparate = (m_App.getProperties().getProperty("separate.option") != null && "yes".equals(m_App.getProperties().getProperty("separate.option")));

        displayNumOrder =(m_App.getProperties().getProperty("display.numberOrder")== null || !("no").equals(m_App.getProperties().getProperty("display.numberOrder")));
        displayNameServeur = (m_App.getProperties().getProperty("display.nameServeur") != null && "yes".equals(m_App.getProperties().getProperty("display.nameServeur")));
        // A failure to load the summary printer is only logged, so the service is still built,
        // with printerSummaryKitchen left null.
        try {
            printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
            
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Préparation des produits : ajout du prix HT et TVA unitaire
     * @param ticket
     * @throws com.telvozo.basic.BasicException
     */
    private void prepareLines(TicketInfo ticket) throws BasicException {
        // Each line that is not flagged next gets its tax-free and tax amounts. Lines flagged next
        // are skipped here and in prepareLineKitchen.
        for (TicketLineInfo line : ticket.getLines()) {

            if (!line.isNext()) {
                //prend le taux du taxe selon le type du commande
                if (!line.isDiver()) {
                    ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
                    // If the product is not found, the line keeps its earlier tax info and the
                    // amounts below use that line's current rate.
                    if (product != null) {
                        logger.info("ticket.getType()  :  " + ticket.getType());
                        // The tax category depends on the ticket's order type, so the same product
                        // can take a different rate on-site than to take away.
                        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryIDByOrderType(ticket.getType()));
                        line.setTaxInfo(tax);
                    }
                }
                // Gross = price × multiply − discount, and HT = gross / (1 + rate) with the rate
                // as a fraction. Example: price 12, multiply 2, discount 4, rate 0.10 gives gross
                // 20, HT 18.18 and tax 1.82.
                Double ht = ((line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate()));
                line.setHtAmount(ht);
                line.setTaxAmount((line.getPrice() * line.getMultiply() - line.getDiscount()) - ht);

            }
        }
        // Kitchen numbering and serving defaults run only after every line has been priced.
        prepareLineKitchen(ticket);
    }

    /**
     * Label lines are numbered 1, 2, 3… in ticket order, and all other lines get 0. For example,
     * label, plain, label becomes 1, 0, 2, with next lines neither numbered nor counted.
     */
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
                // Unset serving place defaults to the ticket type; sortLines compares this value
                // against A Emporter.
                if (line.getPlace_served() == null) {
                    line.setPlace_served(ticket.getType());
                }
                if (line.getTime_served() == null) {
                    // Unset time served defaults to now; sortLines and printPlusTardTickets look
                    // only for later.
                    line.setTime_served("now");
                }

            }
        }
    }

    /**
     * Filtrer les produits qui doivent être envoyés aux cuisines
     * @param ticket
     */
    public synchronized void prepareTicketCuisine(TicketInfo ticket) {
        // Every routing list is reset here, and optionsToprint is reset in prepareTicketOptions.
        // The synchronized modifier shares this instance's lock with printKitchen, so one thread
        // cannot clear the lists while another prints them.
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            // Free-entry (diver) lines are never routed to a kitchen printer.
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    // A plain product goes to the kitchen only through its own printer.
                    if (!line.isMenu()) {
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            // A printer id of -1 means the product has no kitchen printer, and the
                            // line is left out.
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());

                                productToSend.add(line);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                // Printers are kept unique by id. If two lines use printer 3, it
                                // is added only once.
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
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    } else {
                        // A menu line is sent once if the menu product itself or any of its
                        // component products has a printer. Every printer involved is registered,
                        // but the line is added only once.
                        boolean sendProduct = false;
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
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

                            // Each component with its own printer registers that printer, so a
                            // menu can appear on several kitchen printers.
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
                                productToSend.add(line);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }

                } else {
                    // A next line is replaced by a fresh empty line with only the next flag set,
                    // which keeps its position among the lines sent to the kitchen.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }

        }

    }


    /**
     * Filter les option à imprimer
     * @param ticket
     */
    public synchronized void prepareTicketOptions(TicketInfo ticket) {
        // Only the option list is reset. Printers are appended to the list that
        // prepareTicketCuisine has just rebuilt, so this call must follow it for the same ticket.
        optionsToprint.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    for (OptionItemOrder supplement : line.getListSupplements()) {
                        try {
                            // A supplement printer of -1 means the option is not printed.
                            if (supplement.getPrinter() != -1) {
                                // The option is queued even if its printer lookup below returns
                                // null; that printer is then simply not registered.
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
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }

                    }
                }
            }
        }

    }

    /**
     * ouvrire le tiroir
     */
    public void openDrawer() {
        // The drawer is opened on its own single-thread executor so that checkout does not wait on
        // the device; openCashDrawer receives null.
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });

    }

    /**
     * Checks out a ticket in this order: price the lines, reset payments, filter kitchen lines,
     * open the drawer, set payments, user, cash fund, date and status paid, take a kitchen number
     * if needed, then save. After saving, clones of the ticket feed background jobs for the
     * receipt, kitchen screens, kitchen slips, labels, credit notes and statistics. An empty
     * ticket only beeps.
     */
    public void encaisserOrder(TicketInfo ticket, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean printKitchen,
                               boolean openDrawer, HashMap<Integer, TicketResto> ticketsRestau,
                               boolean borne, boolean cb_borne, boolean send_to_kitchen) {
        if (ticket.getLinesCount() > 0) {
            try {
                // on prépare les lignes des produit (taxe, ht)
                prepareLines(ticket);
                // on réinitialise les paiements si le total de la commande >= 0
                if (ticket.getTotal() >= 0.0) {
                    ticket.resetPayments();
                }
                // This filling is for the current ticket; the background kitchen job refills the
                // shared lists for its clone through prepareAndPrintKitchen.
                if (printKitchen) {
                    // on filtre les produit à envoyer dans les différents imprimants cuisine
                    prepareTicketCuisine(ticket);
                    // on filtre les option à imprimer
                    prepareTicketOptions(ticket);
                }
                if (openDrawer) {
                    // on ouvre le tiroir si l'utilisateur va ouvrir le tiroir eu l'encaissement
                    openDrawer();
                }
                // on enregistre les methode de payement
                ticket.setPayments(PaymentUtils.getPaymentToSave(payments, ticket));
                //On set l'utilisateur qui a fait la saisi du ticket
                if (ticket.getUser() == null) {
                    // The logged-in user is used only when no user is set yet, unlike
                    // orderAttente, which always overwrites the user.
                    ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
                }
                //  on set l'index du fond actif
                ticket.setActiveCash(m_App.getActiveCashIndex());
                // The ticket date is always reset to the moment of checkout, replacing any date
                // set when the ticket was opened.
                ticket.setDate(new Date());

                // serveur is false only when call.center is yes and type.caisse is client; the
                // value is passed on to saveTicket.
                boolean serveur = false;
                if (m_App.getProperties().getProperty("call.center") != null && "yes".equals(m_App.getProperties().getProperty("call.center"))
                        && "client".equals(m_App.getProperties().getProperty("type.caisse"))) {
                    serveur = false;
                } else {
                    serveur = true;
                }
                // The status is set before saving so that the stored record and every clone carry
                // paid; printLabel reads it to print PAYEE.
                ticket.setStatus("paid");
                //sauvgarder le commande
                if (kitchen_composite && send_to_kitchen) {
                    // calcul du numéro de commande cuisine suivant
                    int num_order_kitchen = getLastNumOrder();
                    ticket.setNum_order_kitchen(num_order_kitchen);
                }
                dlSales.saveTicket(ticket, m_App.getInventoryLocation(), 0, serveur, false, null);
                // In composite mode with no new kitchen send, the ticket is linked to the kitchen
                // order it came from, using the id assigned by the save, and that order is marked
                // paid.
                if (kitchen_composite && !send_to_kitchen) {
                    //save table of corrispondence between num order kitchen and ticket id
                    dlOrder.addInfoKitchenToOrder(ticket.getId(), ticket.getId_order_kitchen());
                    orderService.paidOrder(ticket.getId_order_kitchen());
                }
                ticket.setPaid(true);
                // Separate clones go to the display, printer and credit-note jobs, which keep
                // running after this method returns.
                final TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
                final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
                final TicketInfo tikcetToPrintAvoir = (TicketInfo) ticket.clone();
                // The receipt header is read once, as paid, before the jobs start; the duplicate
                // loop reads its own header for each copy.
                final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
                final PrinterHelper printer = new PrinterHelper();
                ExecutorService exec = Executors.newSingleThreadExecutor();
                exec.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The printer count sets the copies: one receipt plus count − 1
                        // duplicates, so a count of 3 prints a receipt and two duplicates. A count
                        // of zero or less prints nothing and writes an unavailable-printer event
                        // to the journal.
                        if (AppLocal.printerCaisse.getNumber() > 0) {

                            BufferedImage result = null;
                            // Only kiosk (borne) orders get a QR image on the receipt; otherwise
                            // null is passed.
                            if (borne) {
                                result = QrCodeHelper.orderToImageQrCode(tikcetToSendToPrinter, "borne", -1);
                            }
                            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "TICKET", null, tikcetToSendToPrinter.getNumero_order());
                            printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, openDrawer, borne, result, decreaser);
                            tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
                            tikcetToSendToPrinter.setPaid(true);
                            // Each duplicate gets a fresh header and an impression number from the
                            // DAO. If one copy fails, it is logged and the loop continues with the
                            // next.
                            for (int i = 0; i < AppLocal.printerCaisse.getNumber() - 1; i++) {
                                try {

                                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                                    Duplicata d = new Duplicata(tikcetToSendToPrinter.getTicketId(), tikcetToSendToPrinter.getId(), "Ticket", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                    long impressionNumber = dlSales.getNumberPrintDuplicata(tikcetToSendToPrinter.getId(), "Ticket");
                                    d.setImpression_Number(impressionNumber);
                                    Decreaser decreaserDup = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "DUPLICATA", d, tikcetToSendToPrinter.getNumero_order());
                                    printer.printRappelTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, entetTicket, impressionNumber, decreaserDup);
                                } catch (Exception ex) {
                                    LogToFile.log("sever", null, ex);
                                }
                            }
                        } else {

                            try {
                                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new java.util.Date().getTime(), AppLocal.printerCaisse.getName() + " - echec d'impression"));
                            } catch (IOException ex) {
                                LogToFile.log("sever", null, ex);
                            }
                        }
                        //envoyer un ticket separé pour la cuisine
                        try {
                            // The all-products kitchen summary is printed only when
                            // print.ticketCuisine is exactly yes, with the summary printer looked
                            // up again from the DAO.
                            if (m_App.getProperties().getProperty("print.ticketCuisine") != null && "yes".equals(m_App.getProperties().getProperty("print.ticketCuisine"))) {

                                Decreaser decreaserKitchen = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket cuisine", null, tikcetToSendToPrinter.getNumero_order());
                                printer.printKitchenTicketsAllProduct(dlSales.getPrinterSummaryKitchen(), tikcetToSendToPrinter, displayQuantity, AppLocal.PRINT_FOND, isSeparate, decreaserKitchen, cb_borne);
                            }
                            // The line count is read from this job's printer helper after its
                            // print calls, and it is saved even when no kitchen summary was
                            // printed.
                            int nb_lines=printer.getNombreLignesInCammande();
                            dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                        // Lines to be served later are printed last, on this same thread, using
                        // the header read before the job started.
                        printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);
                    }
                });
                //send order to the kitchen display
                if (send_to_kitchen) {
                    // Composite mode hands the whole order to the kitchen order service, while
                    // other modes call each kitchen screen over RMI.
                    if (kitchen_composite) {
                        sendOrderToKitchen(ticketToSendToDisplay);
                    } else {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {

                                AddOrderInterface remotObject;
                                try {
                                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                                    // For each screen, the display clone's lines are rebuilt from
                                    // the printer clone. Next lines are always kept; non-diver
                                    // lines are kept when their product's screen id matches, get
                                    // their ingredients and are marked paid. They are numbered
                                    // from 1 for each screen: A(screen 1), next, B(screen 2),
                                    // C(screen 1) gives screen 1 A#1, next, C#2.
                                    for (PrinterInfo displayKitchen : displayKitchens) {
                                        ticketToSendToDisplay.getLines().clear();
                                        int numline = 0;
                                        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
                                            if (line.isNext()) {
                                                ticketToSendToDisplay.getLines().add(line);
                                                continue;
                                            }
                                            if (!line.isDiver()) {

                                                ProductInfoExt prod = dlSales.getProductInfoById(line.getProductID());
                                                if (prod.getDisplayKitchen() == displayKitchen.getId()) {
                                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                                    line.setListIngredientsIN(ingrediens);

                                                    line.getIngredientsInclus();
                                                    line.setPaid(true);
                                                    numline++;
                                                    line.setNumLine(numline);
                                                    ticketToSendToDisplay.getLines().add(line);
                                                }
                                            }
                                        }//end lines

                                        // numberline2 records how many product lines this screen
                                        // received, with next lines not counted.
                                        ticketToSendToDisplay.setNumberline2(numline);
                                        if (ticketToSendToDisplay.getLines().size() > 0) {
                                            // A null remote object means the screen has no address
                                            // or the lookup failed, and the screen is skipped.
                                            remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);
                                            if (remotObject != null) {
                                                remotObject.addOrderKitchen(ticketToSendToDisplay);
                                            }
                                        }
                                    }
                                } catch (RemoteException | BasicException ex) {
                                    if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                                        AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
                                    }
                                    AppVarUtils.ERRONEOUS_TICKETS_DK.put(ticketToSendToDisplay.getId(), ticketToSendToDisplay);
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }

                            }
                        });
                    }
                }
                //impression de bon de cuisine
                if (printKitchen) {
                    // Kitchen slips are skipped here only when cb_borne, composite mode and
                    // SAVE_ORDER_SLAVE are all true. In that combination sendOrderToKitchen can
                    // print them itself when the till mode is Borne.
                    if (!cb_borne || !kitchen_composite || !AppLocal.SAVE_ORDER_SLAVE) {

                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {

                                // prepareAndPrintKitchen refills the shared lists for the printer
                                // clone and prints under the same lock, so a concurrent checkout
                                // cannot mix its lines in.
                                prepareAndPrintKitchen(tikcetToSendToPrinter, cb_borne);
                            }
                        });
                    }

                    //impression des étiquette
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Labels print for every order type unless PRINT_LABEL_TAKE_AWAY is
                            // set, in which case only A Emporter tickets get them.
                            if (!AppLocal.PRINT_LABEL_TAKE_AWAY || (tikcetToSendToPrinter.getType().equals("A Emporter"))) {
                                if (printKitchen) {
                                    printLabel(tikcetToSendToPrinter);

                                }
                            }
                        }
                    });
                }
                if (AppLocal.print_avoir) {

                    for (PaymentInfo paymentInfo : tikcetToPrintAvoir.getPayments()) {
                        // Each Avoir payment with a negative total gives one credit note for the
                        // positive amount. A payment of −7.50 prints 7.50, while addTicketAvoir
                        // records −7.50 against the ticket id.
                        if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                            Executors.newSingleThreadExecutor().execute(new Runnable() {

                                @Override
                                public void run() {
                                    Decreaser decreaser = new Decreaser(dlSales, tikcetToPrintAvoir.getId(), "Ticket Avoir", null, tikcetToPrintAvoir.getNumero_order());
                                    printer.printAvoir(-1 * paymentInfo.getTotal(),
                                            enteteTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(),
                                                    paymentInfo.getOrigin(), tikcetToPrintAvoir.getId()), decreaser);
                                }
                            });
                        }
                    }

                }

                if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                    if (m_keenProject != null) {
                        // Statistics get their own clone and their own thread so that tracking
                        // never delays checkout.
                        final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
                        // suivi de la commande dans les statistiques en ligne
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                m_keenProject.trackOrder(ticketTracked);
                            }
                        }).start();
                    }
                }
            } catch (Exception ex) {
                // A failure while preparing or saving is logged. Background jobs started before
                // the exception keep running.
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {

            // Sonido
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Asks the kitchen order service for the next kitchen order number; this needs orderService,
     * which the constructor creates only in composite mode.
     */
    private int getLastNumOrder() {
        System.out.println("+++++++++++ getLastNumOrder ");
        int lastNumberOrder = orderService.getLastNumOrderKitchen(2);
        return lastNumberOrder;
    }

    /**
     * Copies each line whose time served is later (prepareLineKitchen defaults it to now) and
     * prints them on one order slip without opening the drawer. Nothing is printed when no line is
     * later.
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
            final PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Bon de Commande", null, tikcetToSendToPrinter.getNumero_order());
            printer.printPlusTardTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, false, products, AppLocal.PRINT_FOND, decreaser);

        }
    }

    /**
     * Runs on a background thread and does nothing when kitchendb.hostname is unset. Otherwise it
     * sends the order through OrderDetailService and, for a kiosk with SAVE_ORDER_SLAVE, also
     * prints the kitchen slips and shares a kiosk order.
     */
    private void sendOrderToKitchen(final TicketInfo ticket) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("+++++++++++++ : " + hostname_db);
                if (hostname_db != null) {

                    OrderDetailService orderDetailService = new OrderDetailService(dlSales, dlProduct, dlOrder);
                    orderDetailService.sendOrderToKitchen(ticket, false);

                    if (AppLocal.SAVE_ORDER_SLAVE && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")) {

                        prepareAndPrintKitchen(ticket, true);

                        // The kiosk order number is the current time, formatted without
                        // separators, followed by this kiosk's name.
                        String num_order_borne = DateUtils.timeFormatterWithoutSep.format(new Date()) + AppLocal.name_borne;
                        ticket.setNum_order_borne(num_order_borne);
                        Tickets order = OrderBorneBuilder.create(ticket, "borne", "CB");
                        TicketSharedService mTicketSharedService = TicketSharedService.getInstance();
                        // The order built for the kiosk is passed to the shared ticket service,
                        // which sends it on.
                        mTicketSharedService.sendOrder(order, 2);

                    }

                }
            }
        });

    }

    /**
     * Obtention de l'objet remote pour le display de la cuisine
     * @return AddOrderInterface
     */
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran, TicketInfo tikcetToSendToPrinter) {
        try {
            if (ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()) {
                return null;
            } else {
                String ip = ecran.getIp();
                Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
                if (r instanceof AddOrderInterface) {
                    return (AddOrderInterface) r;
                } else {
                    return null;
                }
            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            AppVarUtils.ERRONEOUS_TICKETS_DK.put(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);
            return null;
        }

    }

    /**
     * Prints kitchen slips from the shared fields filled by prepareTicketCuisine and
     * prepareTicketOptions. Access to those shared fields is synchronized on this service.
     */
    public synchronized void printKitchen(TicketInfo ticket, boolean cb_borne) {
        final PrinterHelper printer = new PrinterHelper();
        // The Decreaser is built with the type label Ticket cuisine, the same label used for the
        // kitchen summary.
        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        // sortLines must run before printing: for Sur Place tickets with take-away or later lines,
        // it moves those lines out of productToSend into the three split lists.
        sortLines(ticket);
        printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, displayQuantity, AppLocal.PRINT_FOND, isSeparate, displayNumOrder, displayNameServeur,
                null, decreaser, optionsToprint, cb_borne);
    }

    /**
     * Fills the shared kitchen lists for this ticket and prints them under one lock.
     */
    private synchronized void prepareAndPrintKitchen(TicketInfo ticket, boolean cb_borne) {
        prepareTicketCuisine(ticket);
        prepareTicketOptions(ticket);
        printKitchen(ticket, cb_borne);
    }

    /**
     * Splitting applies only to Sur Place tickets that have at least one take-away or later line;
     * otherwise every list is left as prepareTicketCuisine built it.
     */
    private void sortLines(final TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();
        boolean printLater = ticket.getType().equals("Sur Place");
        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                // && binds tighter than ||, so the test reads as (place is A Emporter) or (time
                // served is later).
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter") || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
                    found_take_away = 1;
                    break;

                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
        }

        // Lines are split into on-site now (kept in productToSend), on-site later, take-away later
        // and take-away now. Example: X(Sur Place, now), Y(A Emporter, now), Z(Sur Place, later)
        // gives productToSend [X], productEMP [Y], productSpLater [Z]. Placeholder next lines have
        // no place or time, so they stay in productToSend.
        if (printLater) {
            for (TicketLineInfo line : productToSend) {

                // Printer id and update type are set on the copy explicitly before it is placed in
                // a split list.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (!(line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);
                    } else {
                        linesSP.add(newLine);
                    }
                } else if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                    productEmpLater.add(newLine);
                } else {
                    productEMP.add(newLine);
                }

            }

            // productToSend is emptied and refilled so that it holds only the on-site lines served
            // now.
            productToSend.clear();
            productToSend.addAll(linesSP);

        }
    }

    /**
     * Préparer les produits à imprimer sur les etiquettes
     * @param ticket
     */
    public void prepareLabel(TicketInfo ticket) {
        // The label printer list is reloaded on every call; if the DAO throws, it stays empty.
        printersLabel.clear();
        try {
            printersLabel = dlSales.getPrintersLabel();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        for (TicketLineInfo line : ticket.getLines()) {
            // Lines that are not flagged next and whose product has a label printer (not -1) get
            // their ingredient list and label printer id; all other lines are left unchanged.
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                    }

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Imprimer les etiquettes
     * @param ticket
     */
    public void printLabel(TicketInfo ticket) {
        try {
            prepareLabel(ticket);
            final PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            if (ticket.getStatus().equals("paid")) {
                printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);
            } else {
                printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
            }

        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Returns seven slots: turnover, order count, on-site turnover, take-away turnover, count of
     * CB payments, total tax and a list of TaxeLine buckets.
     */
    public Object[] getInfoZTickets(List<TicketInfo> tickets) {
        Object[] result = new Object[7];
        double turnover = 0.0;
        int number_orders = tickets.size();
        double turnover_order_At_Spot = 0.0;
        double turnover_order_Take_Away = 0.0;
        double total_tax = 0.0;
        // Card payments are those named "CB".
        int number_cb = 0;
        HashMap<String, TaxeLine> taxeLines = new HashMap<>();
        for (TicketInfo ticket : tickets) {
            turnover += ticket.getTotal();
            // Payments are counted, not tickets, so a ticket paid with two CB payments adds 2.
            for (PaymentInfo payment : ticket.getPayments()) {
                if ("CB".equalsIgnoreCase(payment.getName())) {
                    number_cb++;
                }
            }
            // A ticket with a null type counts in neither split, and any type other than Sur Place
            // (ignoring case) counts as take-away.
            if (ticket.getType() != null) {
                if (ticket.getType().equalsIgnoreCase("Sur Place")) {
                    turnover_order_At_Spot += ticket.getTotal();
                } else {
                    turnover_order_Take_Away += ticket.getTotal();
                }
            }
            for (TicketLineInfo line : ticket.getLines()) {
                
                // Lines without tax info add to turnover through their ticket total but to none of
                // the tax totals. The line amounts are recomputed and written back onto each line.
                if (line.getTaxInfo() != null) {
                    // As in prepareLines, the discount is taken out here, so the totals built in
                    // this method are based on the discounted line total.
                    Double ht = ((line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate()));
                    line.setHtAmount(ht);
                    line.setTaxAmount((line.getPrice() * line.getMultiply() - line.getDiscount()) - ht);
                    total_tax += line.getTaxAmount();
                    // Buckets are keyed by tax id. For two lines at rate 0.2 with gross 12 and 6,
                    // one bucket ends with HT 15, tax 3 and total 18.
                    if (taxeLines.get(line.getTaxInfo().getId()) == null) {
                        taxeLines.put(line.getTaxInfo().getId(), new TaxeLine(line.getTaxInfo().getId(),
                                line.getTaxInfo().getName(), line.getTaxInfo().getRate(), line.getHtAmount() + line.getTaxAmount(), line.getHtAmount(), line.getTaxAmount()));
                    } else {
                        // Accumulates into the existing bucket for this tax id. The bucket's total
                        // grows by the line's HT plus tax, like its HT and tax amounts.
                        taxeLines.get(line.getTaxInfo().getId()).setHt(taxeLines.get(line.getTaxInfo().getId()).getHt() + line.getHtAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTotal(taxeLines.get(line.getTaxInfo().getId()).getTotal() + line.getHtAmount() + line.getTaxAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTax(taxeLines.get(line.getTaxInfo().getId()).getTax() + line.getTaxAmount());
                    }
                }
            }
        }
        List<TaxeLine> taxes = new ArrayList<>();
        // The bucket list follows HashMap iteration order, so tax rates come out in no defined
        // order.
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
     * impression des ticket de commande
     * @param printQr
     * @param ticket
     */
    public void orderAttente(boolean printQr, TicketInfo ticket) {
        if (ticket.getLinesCount() > 0) {
            try {
                // on prépare les lignes des produit (taxe, ht)
                prepareLines(ticket);
                // on filtre les produit à envoyer dans les différents imprimants cuisine
                prepareTicketCuisine(ticket);
                // on filtre les option à imprimer
                prepareTicketOptions(ticket);

                //On set l'utilisateur qui a fait la saisi du ticket
                ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
                //  on set l'index du fond actif
                ticket.setActiveCash(m_App.getActiveCashIndex());
                //on set la date actuelle au ticket
                ticket.setDate(new Date());
                // on set adresse
                ticket.setAddress(-1);

                boolean serveur = true;
                for (final TicketLineInfo line : ticket.getLines()) {
                    // Only free lines are marked paid, since the order itself stays pending.
                    if (line.isFree()) {
                        line.setPaid(true);
                    }
                }
                //sauvgarder le commande
                if (AppLocal.KITCHEN_COMPOSITE) {
                    // calcul du numéro de commande cuisine suivant
                    int num_order_kitchen = getLastNumOrder();
                    ticket.setNum_order_kitchen(num_order_kitchen);
                }
                // saveTicketAttente is given serveur true, with no call-center check like the one
                // on the checkout path.
                dlSales.saveTicketAttente(ticket, m_App.getInventoryLocation(), serveur);

                //impression de bon de cuisine
                final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
                if (AppLocal.KITCHEN_COMPOSITE) {
                    TicketInfo ticketToSendToDisplay = (TicketInfo) tikcetToSendToPrinter.clone();
                    sendOrderToKitchen(ticketToSendToDisplay);
                } else {
                    // Unlike checkout, each screen gets its own fresh clone, and no per-screen
                    // line numbers or paid flags are set.
                    Executors.newSingleThreadExecutor().execute(() -> {
                        try {
                            List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                            for (PrinterInfo displayKitchen : displayKitchens) {
                                TicketInfo ticketToSendToDisplay = (TicketInfo) tikcetToSendToPrinter.clone();
                                ticketToSendToDisplay.getLines().clear();
                                for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
                                    if (line.isNext()) {
                                        ticketToSendToDisplay.getLines().add(line);
                                        continue;
                                    }
                                    // As on the checkout path, free-text lines are skipped
                                    // here. prod is not checked for null, so a missing product
                                    // ends the loop for every remaining display.
                                    if (line.isDiver()) {
                                        continue;
                                    }
                                    // The product is looked up through the shared cache, with
                                    // dlSales passed to CacheFinder alongside it.
                                    ProductInfoExt prod = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, Integer.valueOf(line.getProductID()));
                                    if (prod.getDisplayKitchen() == displayKitchen.getId()) {
                                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                        line.setListIngredientsIN(ingrediens);
                                        line.getIngredientsInclus();
                                        ticketToSendToDisplay.getLines().add(line);
                                    }
                                }
                                if (ticketToSendToDisplay.getLines().size() > 0) {
                                    AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);
                                    if (remotObject != null) {
                                        remotObject.addOrderKitchen(ticketToSendToDisplay);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    });
                }

                // The QR order slip is printed on its own background thread.
                if (printQr) {

                    printTicketQr(tikcetToSendToPrinter);

                }

                // The recap uses the summary printer loaded at construction and the global
                // DEACTIVE_QUANTITY and SEPARATE_OPTION flags rather than this instance's flags.
                if (AppLocal.PRINT_RECAP) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaserKitchen = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket cuisine", null, tikcetToSendToPrinter.getNumero_order());
                        printer.printKitchenTicketsAllProduct(printerSummaryKitchen, tikcetToSendToPrinter, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, decreaserKitchen, false);
                    });
                }
                List<TicketLineInfo> lines_to_deletes = new ArrayList<TicketLineInfo>();
                for (TicketLineInfo line : linesdeleted) {
                    lines_to_deletes.add((TicketLineInfo) line.clone());
                }

                // Kitchen slips and labels share one background thread, so labels print only after
                // the kitchen slips. The status is not set here, so the label shows EN ATTENTE
                // unless the ticket's status is already paid.
                Executors.newSingleThreadExecutor().execute(() -> {
                    prepareAndPrintKitchen(tikcetToSendToPrinter, false);
                    //impression des étiquette
                    if (!AppLocal.PRINT_LABEL_TAKE_AWAY || (tikcetToSendToPrinter.getType().equals("A Emporter"))) {
                        printLabel(tikcetToSendToPrinter);
                    }
                });
            } catch (Exception ex) {
                // A failure before or during saving is logged; jobs already started keep running.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Prints, in the background, an order slip with a caisse QR code and a header built from the
     * company details returned by getMarqueNF, with document type Commande and status pending. The
     * print call receives copy number 1.
     */
    private void printTicketQr(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                BufferedImage result = QrCodeHelper.orderToImageQrCode(ticket, "caisse", -1);
                MarqueNFC marqueNF = dlSales.getMarqueNF();
                EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.63", 0, marqueNF.getCompany(), marqueNF.getAdresse1(),
                        marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(),
                        marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande",
                        ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "");
                final PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
                printer.printTicketQRBarCode(ticket, entetTicket, 1L, result, decreaser, false, null);

            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
    }

}
