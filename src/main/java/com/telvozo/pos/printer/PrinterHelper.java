package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import fr.brivevio.norm.beans.Duplicata;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TurnoverInfo;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.norm.beans.Facture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONObject;
import com.telvozo.pos.ticket.SupplementItemInfo;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import com.telvozo.controllers.GloryController;
import fr.brivevio.glory.POSSimple.Collect;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.procaisse.dao.entities.ZHostNameDTO;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;

    //Simple formatters
    public final SimpleDateFormat dateFormatterYearLess = new SimpleDateFormat("dd/MM");
    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    SimpleDateFormat dateFormatterText = new SimpleDateFormat("EEEEEE dd MMMMMM yyy à HH:mm", Locale.FRENCH);
    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public final SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    public static Map ticketStatus = new HashMap();

    public String barIP;//Custumer ticket Ip
    public int numKitchenTickets;
    public int numBarTickets;
    public String barTicketHeader;
    public String barTicketFooter;
    public String avoirTicketFooter;
    public static boolean printLogo;
    public static String barConnexion; //IP / USB
    public static String defaultKitchenConnexion; //IP / USB
    public static String barUsbDevice;
    public static String defaultKitchenUsbDevice;
    public static int CUSTOMER_TICKET_WIDTH;
    public static int KITCHEN_TICKET_WIDTH;
    public static int AVAILABLE_CUSTOMER_WIDTH;
    public static int MIN_TICKET_LINES;
    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;
    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;
    public static boolean BOLDER_KITCHEN_TICKET;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;
    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;
    private double min_total = 25.00;

    public static boolean DELIVERY_SERVICES;

    PrinterInfo printerCaisse;
    PrinterInfo ecranSuivi;
    int z = 0;
    private String prefix_option;
    private int shift_option;
    private int shift_after_name_goption;
    private boolean isBlocPrinted;
    private Ticket2 ticket;
    private List<String> alphaOrder;
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online";
    private final String SOURCE_WEB = "web";
    private final String MODE_CAISSE = "Caisse";
    private final String INSIDE = "inside";

    public PrinterHelper() {
        init();
    }

    public void init() {

        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi = AppLocal.printerEcranSuivi;

        // kitchen and bar tickets
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;

        //Printer config
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        // With a 48 character printer this leaves 31 columns; the other 17 are kept for the
        // right-hand part of customer lines.
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;
        // A new char array is filled with '\0', so replacing that character gives exactly
        // CUSTOMER_TICKET_WIDTH copies of the mark; for example, a width of 42 gives 42 dashes.
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");
        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";
        printLogo = false;
        Ticket2.init(barTicketHeader, barTicketFooter);
        BOLDER_KITCHEN_TICKET = false;
        //Ini the cash drawer
        HAS_CASH_DRAWER = true;
        //Ini printing a give back
        PRINT_GIVE_BACK = false;
        //Host configuration
        barConnexion = "reseau"; //IP / USB
        defaultKitchenConnexion = "reseau"; //IP / USB
        barUsbDevice = "";
        defaultKitchenUsbDevice = "";

        // With barConnexion set to "reseau" just above, this branch never runs as long as those
        // values stay the same.
        if (barConnexion.equals("USB")) {
            barIP = barUsbDevice;
        }
        CASH_DRAWER_ON_OXHOO = true;

        //Ticket
        ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;

        DELIVERY_SERVICES = false;
        // With disting_option on, every option line is indented by four spaces.
        if (AppLocal.disting_option) {
            prefix_option = "    ";
        } else {
            prefix_option = "";
        }

        shift_option = 7;
        shift_after_name_goption = 4;

        initAlphaOrder();
    }

    /** The display flags are read from AppLocal when the tickets are built. */
    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products,
                                    List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater,
                                    boolean displayQuantity, boolean fondNoir, boolean isSeparate, boolean displayNumOrder, boolean displayNameServeur,
                                    String status_borne, Decreaser decreaser, List<OptionItemOrder> optionsToprint, boolean cb_borne) {
        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater, status_borne, decreaser, optionsToprint, cb_borne);
    }

    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products,
                                    List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater,
                                    String status_borne, Decreaser decreaser,
                                    List<OptionItemOrder> optionsToprint, boolean cb_borne) {
        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater,
                status_borne, decreaser, optionsToprint, null, true, null, cb_borne, false);
    }

    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products,
                                    List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater,
                                    String status_borne, Decreaser decreaser,
                                    List<OptionItemOrder> optionsToprint, List<TicketLineInfo> linesdeleted,
                                    boolean first_part_of_order, List<TicketLineInfo> linesUpdated, boolean borne, boolean dishop_ticket) {
        int numPrinters = printers.size();
        // A blank text marks the first send of an order; later sends carry the update label in
        // their header.
        String text_commande = first_part_of_order ? " " : AppLocal.getIntString("Text.update.order") + " ";
        int j = 1;
        isBlocPrinted = false;
        String orderNum = getNumOrder(order);
        int index_product = 0;
        for (PrinterInfo printer : printers) {
            // Reset for each printer, so every kitchen ticket can get its own bloc before the
            // first non "Faire" separator.
            isBlocPrinted = false;
            // TICKET_WIDTH and AVAILABLE_WIDTH are static, so the width of the printer in progress
            // is shared with every other PrinterHelper until the next assignment.
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            // The ticket is cleared here and built by the header call; when
            // KITCHEN_TICKET_BY_PRODUCT is on, each product must create its own header before
            // anything is written to it.
            ticket = null;
            if (!AppLocal.KITCHEN_TICKET_BY_PRODUCT) {
                headerKitchenTicket(order, text_commande, orderNum, borne, dishop_ticket);
            }

            int index = 0;
            for (TicketLineInfo product : products) {
                if (!product.isNext()) {
                    boolean printProduct = false;
                    // Printer ids are compared with ==, so a product goes only to the printer
                    // whose id equals its own.
                    if (product.getPrinterID() == printer.getId()) {
                        printProduct = true;
                    } else if (!(product.getListProducts() == null || product.getListProducts().isEmpty())) {
                        // a menu is printed here if one of its items belongs to this printer
                        for (ProductTicket item : product.getListProducts()) {
                            if (item.getPrinterID() == printer.getId()) {
                                printProduct = true;
                                break;
                            }
                        }
                    }
                    if (printProduct) {
                        // Runs only when at least two earlier lines exist; a "Faire" separator
                        // just before this product that is routed to another printer is repeated
                        // here, so this printer's ticket still shows where the next course starts.
                        if (index > 1 && !AppLocal.KITCHEN_TICKET_BY_PRODUCT && products.get(index - 1).isNext() && products.get(index - 1).getNextRetourn().contains("Faire") && products.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.blankLine(1);
                            ticket.addNewLine(ALIGN_CENTER, products.get(index - 1).getNextRetourn());
                            ticket.blankLine(1);
                        }
                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT && (product.getListProducts() == null || product.getListProducts().isEmpty())) {
                            headerKitchenTicket(order, orderNum, index_product);
                        }
                        // In per-product mode a menu is split into several blocs, one for each
                        // item, and that path writes its own header and footer; plain products get
                        // their header and footer around this call.
                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT && (product.getListProducts() != null && !product.getListProducts().isEmpty())) {
                            //quand c est menu décomposer plusieur boc
                            addDetailProductAndSubProduct(product, printer, "(" + AppLocal.getIntString("Button.add") + ") ", first_part_of_order, order, orderNum, decreaser, index_product, dishop_ticket);
                        } else {
                            addDetailProduct(ticket, product, printer, "(" + AppLocal.getIntString("Button.add") + ") ", first_part_of_order);
                        }

                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT && (product.getListProducts() == null || product.getListProducts().isEmpty())) {
                            footerKitchenTicket(ticket, printer, orderNum, decreaser, dishop_ticket, 0, 0, order);
                        }
                        // Counts only printed products, and keeps counting across printers, so
                        // per-product headers are numbered over the whole send.
                        index_product++;
                        // When the next line is a "Faire" separator, it is printed right after
                        // this product and then tagged with this printer's id, so the check above
                        // does not print the same separator a second time on this ticket.
                        if (index < products.size() - 1 && !AppLocal.KITCHEN_TICKET_BY_PRODUCT && products.get(index + 1).isNext() && products.get(index + 1).getNextRetourn().contains("Faire")) {
                            ticket.blankLine(1);
                            ticket.addNewLine(ALIGN_CENTER, products.get(index + 1).getNextRetourn());
                            ticket.blankLine(1);
                            // This changes the caller's list: the separator line keeps the id of
                            // the last printer that printed it before it, and later printers in
                            // the loop will see that id.
                            products.get(index + 1).setPrinterID(printer.getId());
                        }
                    }

                } else if (!(products.get(index).getNextRetourn().contains("Faire")) && !isBlocPrinted) {
                    isBlocPrinted = true;
                    addBloc(ticket, order, borne);
                    ticket.blankLine(1);
                    ticket.addNewLine(ALIGN_CENTER, products.get(index + 1).getNextRetourn());
                    ticket.blankLine(1);
                }
                index++;
            }
            // In per-product mode each product was already printed and closed above, so options,
            // later lines, takeaway, deletions, updates and the footer are added only to one
            // shared ticket per printer.
            if (!AppLocal.KITCHEN_TICKET_BY_PRODUCT) {
                // impression des opions du catégorie en cour
                if (optionsToprint != null) {
                    ticket.blankLine(1);
                    ticket.setTextSize(AppLocal.size_supplement, 2);
                    for (OptionItemOrder option : optionsToprint) {
                        if (option.getPrinter() == printer.getId()) {
                            addNameOption(ticket, option);
                            ticket.setReversedText(false);
                            ticket.blankLine(2);
                        }
                    }
                    ticket.setTextSize(1, 2);
                }
                // Produit plus tard
                if (productsSpLater != null && productsSpLater.size() > 0 && existLines(printer, productsSpLater)) {
                    ticket.addNewLine(ALIGN_CENTER, " **** " + AppLocal.text_later + " **** ");
                    for (TicketLineInfo ticketLineInfo : productsSpLater) {
                        // index is already the size of products at this point, so every later line
                        // gets the same index.
                        printLineLater(ticket, ticketLineInfo, printer, index, first_part_of_order);
                    }
                }
                // Emporter
                if ((productsEmp != null && productsEmp.size() > 0) || (productsEmpLater != null && productsEmpLater.size() > 0)) {
                    // The takeaway bloc is added only when one of these lists has a line for this
                    // printer; productsEmp is iterated without a null check, so it must not be
                    // null here.
                    if (existLines(printer, productsEmp) || existLines(printer, productsEmpLater)) {
                        addBlocLater(ticket);
                        for (TicketLineInfo ticketLineInfo : productsEmp) {
                            printLineLater(ticket, ticketLineInfo, printer, index, first_part_of_order);
                        }
                        if (productsEmpLater != null && productsEmpLater.size() > 0 && existLines(printer, productsEmpLater)) {
                            ticket.addNewLine(ALIGN_CENTER, " **** " + AppLocal.text_later + " **** ");
                            for (TicketLineInfo ticketLineInfo : productsEmpLater) {
                                printLineLater(ticket, ticketLineInfo, printer, index, first_part_of_order);
                            }
                        }
                    }
                }
                // Supprimmer
                if (linesdeleted != null) {
                    for (TicketLineInfo line : linesdeleted) {
                        if (line.getPrinterID() == printer.getId()) {
                            // Cancelled lines are printed in double height, and size 1x1 is
                            // restored once all of them are done.
                            ticket.setTextSize(1, 2);
                            if (!(line.isNext())) {
                                String str = formatMax("( " + AppLocal.getIntString("Button.cancel") + " ) " + line.printName());
                                ticket.addNewLine(ALIGN_CENTER, str);
                                ticket.blankLine(1);
                            }
                        }
                    }
                    ticket.setTextSize(1, 1);
                }
                //Update
                if (linesUpdated != null) {
                    for (TicketLineInfo line : linesUpdated) {
                        if (line.getPrinterID() == printer.getId()) {
                            ticket.setTextSize(1, 2);
                            addDetailProduct(ticket, line, printer, "(" + AppLocal.getIntString("Button.update") + ") ", first_part_of_order);
                        }
                    }
                    ticket.setTextSize(1, 1);
                }

                //Finalize order
                if (status_borne != null) {
                    addTextBloc(ticket, status_borne.toUpperCase());
                }
                System.out.println("+++++++++++ order.getComment() : " + order.getComment());
                if (order.getComment() != null && !order.getComment().isEmpty()) {
                    addNote(ticket, "Commentaire : " + order.getComment());
                }
                // numPrinters and j let the footer number this ticket within the whole batch, for
                // example 2 of 3.
                footerKitchenTicket(ticket, printer, orderNum, decreaser, dishop_ticket, numPrinters, j, order);

                j++;
            }
        }
    }

    /**
     * Builds one recap ticket that lists every line of the order, whatever printer each line
     * belongs to, and sends it to the summary printer.
     */
    public void printKitchenTicketsAllProduct(PrinterInfo printerSummaryKitchen, TicketInfo order, boolean displayQuantity, boolean fondNoir, boolean isSeparate, Decreaser decreaser, boolean cb_borne, boolean delivery_order, boolean error_send_to_caisse, String num_order_borne) {

        TICKET_WIDTH = printerSummaryKitchen.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // The order type and the paid status go either in this header or in the footer below,
        // never in both, depending on ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER.
        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER == false) {
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, " " + AppConstants.getTypeOrder(order.getType()) + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
        ticket.blankLine(1);
        //order number
        ticket.setTextSize(4, 5);
        String orderNum = "";
        // A number given by the kiosk takes priority over the number stored on the order.
        if (num_order_borne != null && !num_order_borne.isEmpty()) {
            orderNum = num_order_borne;
        } else {
            orderNum = order.getNumberOrder(true, false);
        }

        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.recap.order") + " " + orderNum);
        ticket.setTextSize(2, 2);
        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER == false) {

            // Platform orders show as paid, but they are printed in reverse only when isPaid() is
            // false, so an unpaid platform order shows "Payée" in reverse.
            String status_order = (order.isPaid() || order.isPlatform_order()) ? "Payée" : "Impayée";
            if (!order.isPaid()) {
                ticket.setReversedText(true);
            }
            ticket.addNewLine(ALIGN_CENTER, status_order);
            ticket.setReversedText(false);
        }
        ticket.blankLine(1);
        if (order.getTable() != null) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        if (order.getCouverts() != 0) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.covered") + " " + order.getCouverts());
        }

        ticket.setTextSize(1, 1);
        ticket.blankLine(2);

        // il faut appeler cette fonction pour afficher l'adress de la commande
        appendInfoCustomer(order, ticket, ALIGN_CENTER);
        ticket.blankLine(2);

        // Sorting comes before the loop, because the neighbour checks below use indexes in the
        // sorted line list.
        sortLinesOrder(order);

        int index = 0;
        for (TicketLineInfo product : order.getLines()) {

            //Ignore the delivery fee product
            if (product.getProductName() != null && product.getProductName().equalsIgnoreCase("Frais de livraison")) {
                continue;
            }
            boolean print_able = true;

            if (!product.isNext()) {

                if (print_able) {
                    ticket.setTextSize(1, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(true);
                    }
                    addNameProduit(ticket, product, fondNoir);

                    //Ingredients
                    loadIngredient(product, ticket);

                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        // Only ingredients attached to id -1 or 0 belong to the main product; the
                        // others belong to menu items and are printed under them below.
                        if (ingredient.getIdProduct() != -1 && ingredient.getIdProduct() != 0) {
                            continue;
                        }
                        String str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                        ticket.addNewLine(ALIGN_CENTER, str);
                    }
                    //supplements
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() != -1 && supplement.getIdProduct() != 0) {
                            continue;
                        }
                        appendSupplemntKitchen(supplement, ticket, true);
                    }

                    //Decomposition du menu
                    for (ProductTicket productMenu : product.getListProducts()) {

                        String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                        String str = formatMax("  " + full_name_item);
                        ticket.setTextSize(2, 2);
                        ticket.addNewLine(ALIGN_LEFT, str);
                        ticket.setTextSize(1, 2);
                        for (ItemOrderInfo ingredient : product.getListIngredients()) {
                            // A menu item is matched on product id, menu id and position in the
                            // menu together, so two copies of the same item in one menu keep
                            // separate ingredients and supplements.
                            if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                                ticket.addNewLine(ALIGN_CENTER, str);
                            }
                        }
                        for (OptionItemOrder supplement : product.getListSupplements()) {
                            if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                appendSupplemntKitchen(supplement, ticket, true);
                            }
                        }
                        if (productMenu.getComment() != null && !productMenu.getComment().isEmpty()) {
                            addNote(ticket, productMenu.getComment());
                        }
                    }
                    //Notes & coment
                    if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                        ticket.addNewLine(ALIGN_LEFT, product.getDescription());
                    }
                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }
                }
            } else {
                // A separator is printed only when a line before or after it has a printer id
                // other than 1.
                if ((index > 0 && order.getLine(index - 1).getPrinterID() != 1) || (index < order.getLinesCount() - 1 && order.getLine(index + 1).getPrinterID() != 1)) {
                    ticket.blankLine(2);
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(ALIGN_CENTER, product.getNextRetourn());
                    ticket.blankLine(2);
                }
            }
            index++;
        }

        // The total is added when the recap setting is on, for delivery orders, or for "En
        // Livraison" orders when PRINT_RECAP_DELIVERY is set.
        if (AppLocal.TOTAL_RECAP || delivery_order || (AppLocal.PRINT_RECAP_DELIVERY && order.getType() != null && order.getType().equalsIgnoreCase("En Livraison"))) {
            ticket.setBoldText(false);
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            //Total
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "Total :", order.printTotal());
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            ticket.addLineOfDashes();
        }
        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }

        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            String status_order = (order.isPaid() || order.isPlatform_order()) ? "Payée" : "Impayée";
            if (!order.isPaid()) {
                ticket.setReversedText(true);
            }
            ticket.addNewLine(ALIGN_CENTER, status_order);
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        addBloc(ticket, order, false, true, cb_borne);
        ticket.blankLine(1);
        if (error_send_to_caisse) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(ALIGN_CENTER, "MERCI DE DE PASSER À LA CAISSE");
        }
        if (order.getSource_order() != null) {
            ticket.addNewLine(ALIGN_CENTER, "Source " + order.getSource_order());
        }
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));

        // Five blank lines are fed before the cut so the last printed line clears the cutter.
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerSummaryKitchen.getIp(), printerSummaryKitchen.getNamePrinter(), printerSummaryKitchen.getType(),
                ticket, "Commande n°" + order.getNumero_order(), AppLocal.getIntString("Message.error.print.ticket"),
                printerSummaryKitchen.getPort(), printerSummaryKitchen.getBand_rate(), printerSummaryKitchen, decreaser);
    }


    public void printKitchenTicketsMAJ1(final TicketInfo ticket0, String type, List<PrinterInfo> printerKitchens, List<TicketLineInfo> listLines, List<TicketLineInfo> listLinesLater, List<TicketLineInfo> listLinesToKeep, List<TicketLineInfo> listLinesToKeepLater, List<TicketLineInfo>LineTodelete, boolean fondNoir, boolean isSeparate, boolean bloc_num_order, boolean headServeur, Decreaser decreaser) {

        System.out.println("++++++++++ productToprint : " + listLines);

        printerKitchens.size();

        int numPrinter = 1;
        Ticket2 t = null;
        final String orderNum = getNumOrder(ticket0);
        for (PrinterInfo printer : printerKitchens) {
            boolean printed = false;

            // Deleted menu lines are counted once for the line itself and once for every
            // sub-product routed to this printer, so a menu whose components go to another kitchen
            // still makes this printer's count non-zero.
            int linesDeleteForPrinter = 0; //obligation de compter sinon 0 même si un produit menu à supprimer
            for (TicketLineInfo l : LineTodelete) {
                if (l.getPrinterID() == printer.getId()) {
                    linesDeleteForPrinter++;
                }
                for (ProductTicket pm : l.getListProducts()) {
                    if (pm.getPrinterID() == printer.getId()) {
                        linesDeleteForPrinter++;
                    }
                }
            }

            // A line counts once when it is routed to this printer, otherwise once per sub-product
            // routed here. Menu lines that are not plain additions add further counts for their
            // deleted, new and updated sub-products, so any change in a menu reaches the printers
            // of its components.
            int linesUpdateForPrinter = 0;//obligation de compter sinon 0 même si un produit menu à MAJ
            List<TicketLineInfo> linesTotal = new ArrayList<>();
            linesTotal.addAll(listLines);
            if (listLinesLater != null) {
                linesTotal.addAll(listLinesLater);
            }

            if (listLinesToKeep != null) {
                linesTotal.addAll(listLinesToKeep);
            }
            if (listLinesToKeepLater != null) {
                linesTotal.addAll(listLinesToKeepLater);
            }
            for (TicketLineInfo l : linesTotal) {
                if (l.getPrinterID() == printer.getId()) {
                    linesUpdateForPrinter++;
                } else {
                    for (ProductTicket pm : l.getListProducts()) {
                        if (pm.getPrinterID() == printer.getId()) {
                            linesUpdateForPrinter++;
                        }
                    }
                }

                if (!"add".equals(l.getTypeUpdate()) && l.isMenu()) {
                    for (ProductTicket pm : l.getListDelete()) {
                        if (pm.getPrinterID() == printer.getId()) {
                            linesUpdateForPrinter++;
                        }
                    }
                    for (ProductTicket pm : l.getListNew()) {
                        if (pm.getPrinterID() == printer.getId()) {
                            linesUpdateForPrinter++;
                        }
                    }
                    for (ProductTicket pm : l.getListUpdate()) {
                        if (pm.getPrinterID() == printer.getId()) {
                            linesUpdateForPrinter++;
                        }
                    }
                }
            }
            System.out.println("++++++++ countUpdate : " + linesUpdateForPrinter);
            // A printer receives a ticket only when something deleted or updated concerns it, and
            // a printer with nothing to do prints nothing.
            if (linesDeleteForPrinter != 0 || linesUpdateForPrinter != 0) {
                // Both widths are static and are overwritten on every printed ticket, so any code
                // reading them afterwards sees the width of the last printer that was used.
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();

                t = new Ticket2(printer.getWith(), printer.getWith());
                t.blankLine(1);
                t.setTextSize(2, 2);
                t.setBoldText(true);

                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.update") + " ", new Object[0]);
                t.setTextSize(1, 2);
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.orders") + " " + orderNum, new Object[0]);

                if (headServeur && ticket0.getUser() != null) {
                    t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.server") + " " + ticket0.getUser().getName(), new Object[0]);
                }
                if (ticket0.getNumTable() != 0) {
                    t.setTextSize(2, 2);
                    String str3 = AppLocal.getIntString("Label.num.table") + " " + ticket0.getNumTable();
                    t.addNewLine(ALIGN_CENTER, str3, new Object[0]);
                }

                t.setBoldText(false);

                if (linesDeleteForPrinter != 0) {
                    // Printing information about the products deleted
                    t.setTextSize(1, 2);
                    int cpt = 0;
                    String message = null;

                    for (TicketLineInfo l : LineTodelete) {
                        // The counter is reset for each deleted line, so a line is printed as
                        // cancelled only when it or one of its menu components belongs to this
                        // printer. Its sub-products are checked only when the line itself is
                        // routed elsewhere.
                        cpt = 0;
                        if (l.getPrinterID() == printer.getId()) {
                            cpt++;
                        }

                        if (cpt == 0 && l.isMenu()) {
                            for (ProductTicket pm : l.getListProducts()) {
                                if (pm.getPrinterID() == printer.getId()) {
                                    cpt++;
                                }
                            }
                        }

                        if (cpt > 0) {
                            message = formatMax(("( " + AppLocal.getIntString("Button.cancel") + " ) ") + l.printName());
                            t.addNewLine(ALIGN_CENTER, message, new Object[0]);
                        }
                    }
                }

                if (linesUpdateForPrinter != 0) {
                    // Printing of information on the ordered list of new products
                    appendLineUpdated(t, ticket0, listLines, printer, fondNoir, isSeparate, false);
                    // The "later" banner and its block appear only when the later list holds at
                    // least one line for this printer, so other kitchens get no empty heading.
                    if (listLinesLater != null && listLinesLater.size() > 0 && existLines(printer, listLinesLater)) {
                        t.addNewLine(ALIGN_CENTER, " **** " + AppLocal.text_later + " **** ", new Object[0]);
                        appendLineUpdated(t, ticket0, listLinesLater, printer, fondNoir, isSeparate, true);
                    }

                    // The kept lines are printed under a separate block, and only when either kept
                    // list has a line for this printer. Kept-later lines then get their own
                    // "later" banner inside that block.
                    if ((listLinesToKeep != null && listLinesToKeep.size() > 0) || (listLinesToKeepLater != null && listLinesToKeepLater.size() > 0)) {
                        if (existLines(printer, listLinesToKeep) || existLines(printer, listLinesToKeepLater)) {
                            addBlocLater(t);
                            appendLineUpdated(t, ticket0, listLinesToKeep, printer, fondNoir, isSeparate, true);
                            if (listLinesToKeepLater != null && listLinesToKeepLater.size() > 0 && existLines(printer, listLinesToKeepLater)) {
                                t.addNewLine(ALIGN_CENTER, " **** " + AppLocal.text_later + " **** ", new Object[0]);
                                appendLineUpdated(t, ticket0, listLinesToKeepLater, printer, fondNoir, isSeparate, true);
                            }
                        }
                    }
                }
                t.blankLine(1);
                final String mesNote = ticket0.getComment();
                if (mesNote != null && !mesNote.isEmpty()) {
                    addNote(t, "Commentaire : " + ticket0.getComment());
                }
                t.blankLine(3);
                t.setTextSize(1, 2);
                t.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()), new Object[0]);
                t.blankLine(4);
                t.cut();

                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(t.bytes);
                // Duplicates the finished ticket for each extra copy, so a printer with number 3
                // receives the byte stream three times. The snapshot in mesBytesInteger is taken
                // before the loop, so copies are appended from the single original rather than
                // doubling on each pass.
                for (int u = 1; u < printer.getNumber(); u++) {
                    t.bytes.addAll(mesBytesInteger);
                }

                PrinterHelper.printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), t, "Commande n°" + orderNum, AppLocal.getIntString("Message.error.print.ticket.kitchen"), printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }

            numPrinter++;
        }
    }


    public void printCaisseTickets(int numOrder, TicketInfo ticket0, EnteteInfo entete, boolean isAdmin, Decreaser decreaser, String mesNoteAsap) {
        printCaisseTickets(numOrder, ticket0, entete, isAdmin, null, decreaser, mesNoteAsap);
    }


    public void printCaisseTickets(int numOrder, TicketInfo ticket0, EnteteInfo entete, boolean isAdmin, BufferedImage qrCodeImg, Decreaser decreaser, String mesNotesEdable) {
        System.out.println("++++++++++ holder_ticket printCaisseTickets : " + mesNotesEdable);
        // A customer ticket is printed only when the total reaches min_total, which is 25, or when
        // the cash printer is set to at least one copy. Below both, the whole method prints
        // nothing.
        if (ticket0.getTotal() >= min_total || printerCaisse.getNumber() > 0) {
            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

            // This is reset before the lines are added and is read later in the reprint footer
            // when no earlier print exists.
            nombreLignesInCammande = 0;

            Ticket2 t = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
            t.blankLine(1);

            if (TicketUtils.getPicTicket() != null) {
                t.blankLine(1);
                t.setAlign(ALIGN_CENTER);
                t.addImageTicket(TicketUtils.getPicTicket());
                t.blankLine(1);
            }

            t.setBoldText(true);
            appendHeader(t, entete);

            if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                addNumOrder(t, ticket0);
            }

            // A ticket that has a register and no sending source is numbered with the register
            // prefix, so register "A" and order 12 give "A12". Otherwise only the order number is
            // used.
            String numberDuplicata = ticket0.getCaisse() != null && ticket0.getSent_from() == null ? ticket0.getCaisse() + numOrder : String.valueOf(numOrder);

            String str = "";

            // When there is no kitchen order number and the hour is not added, the ticket number
            // itself is the large heading. Otherwise a register label is appended to the number,
            // and the kitchen order number is printed large below it.
            if (ticket0.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                t.setTextSize(2, 2);
            } else {
                str = " " + AppLocal.getIntString("Label.caisse") + " 1 ";
            }

            if (entete.getNbPrint() > 0) {
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + numberDuplicata + str, new Object[0]);
            } else {
                t.addNewLine(ALIGN_CENTER, (AppLocal.getIntString("Text.num.ticket") + numberDuplicata + str), new Object[0]);
            }

            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {

                //numero de caisse afficher en dessous du numero de ticket si pas de numero de commande
                if (ticket0.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    t.setTextSize(1, 1);
                    t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.caisse") + " 1 ", new Object[0]);
                }

                //AVEC NUMERO DE COMMANDE (STORE + HOUR)
                if (ticket0.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    t.setTextSize(2, 2);
                    t.addNewLine(ALIGN_CENTER, (AppLocal.getIntString("Label.num.order") + ticket0.getNumberOrderToPrint()), new Object[0]);
                    t.setTextSize(1, 1);
                }
            }

            if (AppLocal.isVersionRetailSale()) {
                t.addNewLine(ALIGN_CENTER, dateFormatterFull.format(ticket0.getDate()), new Object[0]);
            } else {
                t.setBoldText(true);
                t.addNewLine(ALIGN_CENTER, dateFormatterFull.format(ticket0.getDate()) + (" - " + AppConstants.getTypeOrder(ticket0.getType()).toUpperCase()), new Object[0]);
                t.setBoldText(false);
            }

            if (ticket0.getNumTable() != 0) {
                String str3 = AppLocal.getIntString("Label.num.table") + " " + ticket0.getNumTable();
                t.addNewLine(ALIGN_CENTER, str3, new Object[0]);
            }

            String counterStr = (ticket0.getUser().getCounter() > 0) ? ("(" + ticket0.getUser().getCounter() + ")") : "";
            t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.seller") + " : " + ticket0.getUser().getName() + counterStr, new Object[0]);

            appendInfoCustomer(ticket0, t, ALIGN_CENTER);

            if (ticket0.getNumero_platform_order() != null && !ticket0.getNumero_platform_order().isEmpty()) {
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.order") + " : " + ticket0.getNumero_platform_order(), new Object[0]);
            }
            if (ticket0.getBipper() != 0 && !AppLocal.bloc_bipper) {
                t.setTextSize(2, 2);
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.bipper") + "° " + ticket0.getBipper(), new Object[0]);
                t.setTextSize(1, 1);
            }
            if (ticket0.getEasel_number() != 0) {
                t.setTextSize(2, 2);
                t.addNewLine(ALIGN_CENTER, "N° chevalet " + ticket0.getEasel_number(), new Object[0]);
                t.setTextSize(1, 1);
            }
            t.setBoldText(false);

            t.addLineOfDashes();
            t.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"), new Object[]{AppLocal.getIntString("Text.price") + "  TOTAL " + AppLocal.getIntString("Text.tva")});
            t.addLineOfDashes();
            // The lines are sorted before printing. Lines flagged as next are left out of this
            // receipt.
            sortLinesOrder(ticket0);
            for (TicketLineInfo l : ticket0.getLines()) {
                if (!l.isNext()) {
                    appendProduct(l, t, true);
                }
            }
            t.blankLine(1);

            t.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.nb.articles") + " : " + ticket0.getNbrArticles(), new Object[0]);

            t.addNewLine(3, AppLocal.getIntString("Text.tva") + "        Mt.TVA", new Object[]{"Base HT   Base TTC"});
            double totGlobalTva = 0.0;
            double totGlobalHT = 0.0;
            double totGlobalTTC = 0.0;

            for (TaxLineInfo taxe : ticket0.getTaxes()) {
                String mesTax = taxe.getName();
                // A three-character tax name is padded to four so the amount column lines up with
                // longer names.
                if (mesTax.length() == 3) {
                    mesTax += " ";
                }

                // This pads the HT amount so the TTC amount ends on the same column as the header.
                // For example, TTC "12,50" has a length of 5, which gives 6 spaces. If the TTC
                // text is 11 characters or longer, no padding is added.
                final int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder spc = new StringBuilder("");
                spc.append(taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    spc.append(" ");
                }
                t.addNewLine(3, Integer.valueOf(taxe.getId()) + " à " + mesTax + "   " + taxe.printAmount(), new Object[]{spc.toString() + taxe.printSumTTC()});
                totGlobalTva += taxe.getAmount();
                totGlobalHT += taxe.getSumHT();
                totGlobalTTC += taxe.getSumTTC();
            }
            final int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(totGlobalTTC).length();
            StringBuilder spc = new StringBuilder("");
            spc.append(TaxLineInfo.printThisDoubleAsAmount(totGlobalHT));
            for (int i = 0; i < nmbSpce; i++) {
                spc.append(" ");
            }

            t.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(totGlobalTva), new Object[]{spc + TaxLineInfo.printThisDoubleAsAmount(totGlobalTTC)});
            t.addLineOfDashes();
            t.setBoldText(true);
            t.setTextSize(2, 2);
            t.addNewLine(3, "Total T.T.C. ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(totGlobalTTC)});
            t.setTextSize(1, 1);
            t.setBoldText(false);
            t.addLineOfDashes();
            if (ticket0.getDiscount() > 0.0) {
                // A name containing "ourcen" is treated as a percentage, so 10 on a real total of
                // 50 prints -5,00. Any other type prints the discount as a fixed amount. Either
                // way it is shown as negative.
                if (ticket0.getTypeDiscount().contains("ourcen")) {
                    t.addNewLine(3, AppLocal.getIntString("Button.discount") + " ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket0.getDiscount() * ticket0.getRealTotal() / 100))});
                } else {
                    t.addNewLine(3, AppLocal.getIntString("Button.discount") + " ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket0.getDiscount()))});
                }
            }
            // This sorts the ticket's own payment list in place by name, ignoring case, so the
            // order of payments on the ticket changes.
            Collections.sort(ticket0.getPayments(), new Comparator<PaymentInfo>() {
                @Override
                public int compare(PaymentInfo s1, PaymentInfo s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
            boolean paymentAdded = false;
            for (PaymentInfo p : ticket0.getPayments()) {
                // The payment-mode heading is printed once, before the first payment, and is left
                // out entirely when there are no payments.
                if (!paymentAdded) {
                    t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.mode.payment"), new Object[0]);
                    paymentAdded = true;
                }
                t.addNewLine(3, getOfficialPayement(p.getName()), new Object[]{p.printTotal()});
            }
            if (AppLocal.ISRENDMONNAIE) {
                if (ticket0.getRetourMonnaie() > 0) {

                    t.blankLine(1);
                    t.setTextSize(1, 1);
                    t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.currency.return") + ": " + ticket0.printRetourMonnaie(), new Object[0]);
                    for (PaymentInfo p : ticket0.getPayments()) {
                        // Change is listed only for payments where the amount paid is more than
                        // the amount due, with the difference shown.
                        if ((ticket0.getRetourMonnaie() > 0) && ((p.getPaid() - p.getTotal()) > 0)) {
                            t.addNewLine(3, "Rendu " + getOfficialPayement(p.getName()), new Object[]{Formats.CURRENCY.formatValue(p.getPaid() - p.getTotal())});
                        }
                    }

                }
            }

            t.blankLine(1);

            final String mesNote = ticket0.getComment();
            if (mesNote != null && !mesNote.isEmpty()) {
                addNote(t, "Commentaire : " + ticket0.getComment());
                t.blankLine(1);
            }

            t.setBoldText(true);
            // This reads characters 2, 6, 12 and 18 of the signature, so it needs a signature at
            // least 19 characters long or charAt throws.
            t.addNewLine(ALIGN_CENTER, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18), new Object[0]);

            t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""), new Object[0]);
            t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft(), new Object[0]);
            t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation(), new Object[0]);

            // A reprint shows its count together with the article count. The first print shows 1
            // with nombreLignesInCammande instead.
            if (entete.getNbPrint() != 0) {
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.reprint") + entete.getNbPrint() + " - " + ticket0.getNbrArticles() + " " + AppLocal.getIntString("Text.line") + "(s)", new Object[0]);
            } else {
                t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.print") + " 1 - " + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)", new Object[0]);
            }

            // The prefix depends on the type of operation: "C" when it matches the localised order
            // label, "T" in every other case.
            if (entete.getTypeOperation().equalsIgnoreCase(AppLocal.getIntString("Text.order"))) {
                t.addNewLine(ALIGN_CENTER, "C" + entete.getId(), new Object[0]);
            } else {
                t.addNewLine(ALIGN_CENTER, "T" + entete.getId(), new Object[0]);
            }
            t.addNewLine(ALIGN_CENTER, "(NF525)", new Object[0]);
            t.setBoldText(false);

            if (entete.getFootr() != null) {
                t.blankLine(1);
                t.setTextSize(1, 1);
                t.align(ALIGN_CENTER, entete.getFootr());
                t.setTextSize(1, 1);
                t.blankLine(1);
            }

            // When bloc_bipper is set, the bipper is printed as a block near the end of the ticket
            // instead of as a large line in the header.
            if (ticket0.getBipper() != 0 && AppLocal.bloc_bipper) {
                String str1 = (AppLocal.getIntString("Label.bipper") + "° ") + ticket0.getBipper();
                addTextBloc(t, str1);
            }

            t.setAlign(ALIGN_CENTER);
            if (qrCodeImg != null) {
                t.blankLine(1);
                t.addImage(qrCodeImg);
            }

            System.out.println("++++++ holder_ticket test : " + mesNotesEdable);
            if (mesNotesEdable != null && !mesNotesEdable.isEmpty()) {
                t.blankLine(1);
                t.addNewLine(ALIGN_LEFT, mesNotesEdable, new Object[0]);
            }
            printQrSites(t);
            t.blankLine(5);
            t.cut();

            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(t.bytes);
            // The snapshot taken in mesBytesInteger is not used afterwards, so the cash ticket is
            // always sent as a single copy.
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), t, "Commande n°" + numberDuplicata, AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }
    }


    public void printRappelTickets(int numOrder, TicketInfo order, EnteteInfo entete, long nbProduct, Decreaser caisse) {
        printRappelTickets(numOrder, order, entete, nbProduct, caisse, false, null, null, false);
    }


    // Builds the receipt for an order, or a reprint of it, and sends it to the cash-desk printer.
    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser, boolean pendingOrder, String holder_ticket, Duplicata duplicata, boolean order_uber) {

        System.out.println("++++++++++++ printerCaisse : " + printerCaisse);
        // printerCaisse must be set before this call; the method reads its width, address and port
        // and checks none of them for null.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        // Both widths come from the printer setting, so the text area is the full ticket width.
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        // The isEmpty() and equals("") tests check the same thing; the null check must come first
        // so the other two never run on null.
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.phone") + " : " + AppLocal.phoneRestaurant);
        }
        String orderNum = "";
        // Delivery-platform orders get no ticket number or order number header, so orderNum stays
        // empty and the final print label is just "Ticket n°".
        if (!order_uber) {
            if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                addNumOrder(ticket, order);
            }

            orderNum = String.valueOf(orderId);
            System.out.println("++++++++++++ order.getCaisse() : " + order.getCaisse());
            String postFix = "";
            // When there is no kitchen number and no hour suffix, the ticket number is printed
            // double size and carries no cash-desk suffix. Otherwise the number stays normal size
            // and " Caisse 1 " is added after it.
            if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                ticket.setTextSize(2, 2);
            } else {
                postFix = " " + AppLocal.getIntString("Label.caisse") + " 1 ";
            }
            // Branch order matters. A paid order with a total of zero or more prints as a ticket,
            // marked duplicata if it was printed before. An unpaid positive total prints as an
            // order number. A negative total prints as a ticket followed by the cancelled
            // original. An unpaid order with a total of exactly zero prints no number line.
            if (impressionNumber > 0 && order.isPaid() && order.getTotal() >= 0) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
            } else if (order.isPaid() && order.getTotal() >= 0) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
            } else if (order.getTotal() > 0) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.num.order") + orderNum + postFix);
            } else if (order.getTotal() < 0) {
                if (impressionNumber > 0) {
                    ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
                } else {
                    ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
                }
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.cancel.ticket") + order.getOrigineCanceledTicket() + postFix);
            }
            // The kitchen order number is printed here only when addNumOrder was not used above;
            // otherwise it would appear twice.
            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    ticket.setTextSize(1, 1);
                    ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.caisse") + " 1 ");
                } else {
                    ticket.setTextSize(2, 2);
                    ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.num.order") + order.getNumberOrderToPrint());
                    ticket.setTextSize(1, 1);
                }
            }
        }

        // A duplicata shows its own print date as the main date and the original order date on a
        // second line. A first print shows the payment date if the order is paid, or else the
        // order date.
        Date dateOrder = duplicata != null ? duplicata.getDate_impression() : (order.isPaid() ? order.getDatePaid() : order.getDate());
        Date dateOrigin = duplicata != null
                ? (order.isPaid() ? order.getDatePaid() : order.getDate()) : null;
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(dateOrder));
        } else {
            ticket.setBoldText(true);
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(dateOrder) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
            ticket.setBoldText(false);
        }
        if (dateOrigin != null) {
            ticket.addNewLine(ALIGN_CENTER, "Date commande " + dateFormatterFull.format(dateOrigin));
        }
        if (order.getNumTable() != 0) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getNumTable();
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        // A counter of zero or less shows the seller's name with no "(n)" suffix.
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";

        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.seller") + " : " + order.getUser().getName() + sId);
        appendInfoCustomer(order, ticket, ALIGN_CENTER);
        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.order") + " : " + order.getNumero_platform_order());
        }
        // The bipper number goes here in large text only when block mode is off; in block mode it
        // is printed as a box near the bottom instead.
        if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.bipper") + "°" + order.getBipper());
            ticket.setTextSize(1, 1);
        }
        if (order.getEasel_number() != 0) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(ALIGN_CENTER, "N° chevalet" + " " + order.getEasel_number());
            ticket.setTextSize(1, 1);
        }
        if (order.getStore_uber_eat() != null && !order.getStore_uber_eat().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.restaurant") + " : " + order.getStore_uber_eat());
        }
        ticket.setBoldText(false);
        if (order.getStatus() != null && order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(ALIGN_CENTER, "----" + (AppLocal.getIntString("Text.canceled")).toUpperCase() + "----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();

        // --------------- line of order
        if (order.isPaid()) {
            // The TVA column heading is shown only on paid tickets, because only paid tickets
            // print the tax breakdown below.
            System.out.println("++++ AppLocal.getIntString(AppConstants.TEXT_DESIGNATION) : " + AppLocal.getIntString("Text.designation"));
            ticket.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"),
                    AppLocal.getIntString("Text.price") + "  TOTAL " + AppLocal.getIntString("Text.tva"));
        } else {
            ticket.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"),
                    AppLocal.getIntString("Text.price") + "  TOTAL ");
        }
        ticket.addLineOfDashes();
        // The lines are sorted before printing. Lines flagged isNext are left out, since they are
        // presumably printed inside their parent product.
        sortLinesOrder(order);
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.nb.articles") + " : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, AppLocal.getIntString("Text.tva") + "        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                // A three-character tax name is padded to four so the amount columns line up.
                if (name.length() == 3) {
                    name = name + " ";
                }
                // Pads the HT amount so the TTC amount ends at a fixed 11-character column. For
                // example, if TTC is "12,50" (five characters), six spaces are added. If TTC is
                // longer than 11 characters, the loop adds nothing.
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                // Amounts are stored unsigned, so a "-" is added when the order total is not
                // positive. A zero total also gets the sign.
                stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += Math.abs(taxe.getAmount());
                baseHT += Math.abs(taxe.getSumHT());
                baseTTC += Math.abs(taxe.getSumTTC());

            }
            // Same padding rule for the total row, using the summed bases.
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            // The two prefixes keep the same width: six spaces, or five spaces plus "-".
            ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));

        }

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        // Regular orders show one total. Delivery-platform orders show the order total, the
        // platform tax and the platform fee, then the net amount due as the sum of all three. For
        // example, 20.00 + 1.10 + 2.00 gives 23.10.
        if (!order_uber) {
            if (!order.isPaid()) {
                ticket.addNewLine(3, AppLocal.getIntString("Text.net.to.pay") + " :", order.printTotalOrder());
            } else if (order.getTotal() >= 0) {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            } else {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            }
        } else {
            double total = order.getTotal();
            ticket.addNewLine(3, AppLocal.getIntString("Text.total.order") + " :", Formats.CURRENCY.formatValue(total));
            ticket.addNewLine(3, AppLocal.getIntString("Text.tva.ubereat") + " :", Formats.CURRENCY.formatValue(order.getTax_ubereat()));
            ticket.addNewLine(3, AppLocal.getIntString("Text.service.ubereat") + " :", Formats.CURRENCY.formatValue(order.getTotal_fee_ubereat()));
            ticket.addNewLine(3, AppLocal.getIntString("Text.net.to.pay") + " :", Formats.CURRENCY.formatValue(total + order.getTax_ubereat() + order.getTotal_fee_ubereat()));
        }
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        if (order.getDiscount() > 0) {
            // A percentage discount is shown as an amount taken from the real total. For example,
            // 10 % of 50.00 gives -5,00. Either way the printed discount is always negative.
            if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket.addNewLine(3, AppLocal.getIntString("Button.discount") + " ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal()) / 100)));
            } else {
                ticket.addNewLine(3, AppLocal.getIntString("Button.discount") + " ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }

        // Sorts the order's own payment list in place by name, ignoring case, so the order is
        // changed for any later use too. A payment with a null name would throw here.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (order.getTotalOrder() < 0) {
                ticket.addNewLine(ALIGN_CENTER, "----" + AppLocal.getIntString("Text.refund") + "----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.mode.payment"));
            }
            // Change due is summed over all payments, whatever their sign. On refunds the payment
            // lines are printed after this loop instead of inside it, but the output is the same.
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();
            }
            if (isNegative) {
                for (PaymentInfo payment : order.getPayments()) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
            }
            // Change is shown only when it is enabled, positive and the order total is positive.
            // Then one line is printed for each payment that was overpaid.
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.currency.return") + ": " + Formats.CURRENCY.formatValue(renduMonnaie));
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                        ticket.addNewLine(3, AppLocal.getIntString("Text.rendering") + " " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                    }
                }
            }
        }
        ticket.blankLine(1);
        // getStatus() is not null-checked here. It is reached only when a cancel reason exists.
        if (order.getReason_cancel() != null && !order.getReason_cancel().isEmpty() && (order.getStatus().equalsIgnoreCase("cancel") || order.getStatus().equalsIgnoreCase("Refund"))) {
            ticket.addNewLine(ALIGN_CENTER, "----" + AppLocal.getIntString("Text.canceled").toUpperCase() + "----");
            ticket.addNewLine(ALIGN_RIGHT, order.getReason_cancel());
            ticket.blankLine(1);
        }

        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        if (!order.isPaid()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.provisional.document"));
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.no.valid.cashing"));
        }
        // Without a duplicata, entete supplies the signature. entete is also read below without a
        // null check, even though the header code above allows it to be null.
        String signature = duplicata != null ? duplicata.getSignature() : entete.getSignature();
        if (signature != null && !signature.isEmpty()) {
            // Four characters are taken from the signature at positions 2, 6, 12 and 18. A
            // signature shorter than 19 characters throws StringIndexOutOfBoundsException.
            ticket.addNewLine(ALIGN_CENTER,
                    "Signature : B0305" + 
                            signature.charAt(2) +
                            signature.charAt(6) +
                            signature.charAt(12) +
                            signature.charAt(18));
        }

        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation().toUpperCase());
        // A first print of a paid order is labelled as print 1. Unpaid orders show only the line
        // count.
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.reprint") + impressionNumber + " - " + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        } else {
            if (order.isPaid()) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.print") + "1" + "  - " + nombreLignesInCammande + " "
                        + AppLocal.getIntString("Text.line") + "(s)");
            } else {
                ticket.addNewLine(ALIGN_CENTER, nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
            }
        }
        ticket.addNewLine(ALIGN_CENTER, "(NF525)");
        // Unpaid orders are labelled as a note with the entete id, and paid orders as "T" followed
        // by the id.
        if (!order.isPaid()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.note") + " N°" + entete.getId());
        } else {
            ticket.addNewLine(ALIGN_CENTER, "T" + entete.getId());
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }
        if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
            ticket.blankLine(1);
            String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
            addTextBloc(ticket, str);
        }
        if (holder_ticket != null && !holder_ticket.isEmpty()) {
            ticket.blankLine(1);
            ticket.addNewLine(ALIGN_LEFT, holder_ticket);
        }
        // Five blank lines feed the paper past the cutter before the cut.
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderNum, AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    /**
     * Print the order's lines on the tracking screen printer
     *
     * @param theTicket     The Order to print
     * @param deviceName    The order type shown on the ticket
     * @param orderLineList The lines to print
     * @param decreaser     Passed on to the printing
     */

    public void printEcranSuiviTickets(TicketInfo theTicket, String deviceName, List<TicketLineInfo> orderLineList,Decreaser decreaser) {
        int currentTicket = 1;
        PrinterInfo printer = AppLocal.printerEcranSuivi;
        TICKET_WIDTH = printer.getWith();
        AVAILABLE_WIDTH = printer.getWith();
        Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

        ticket.setTextSize(1, 2);

        String deliveryType = deviceName;
        ticket.addNewLine(3, String.format("Ticket %d/%d", currentTicket, 1), new Object[]{deliveryType});
        int i;

        ticket.setTextSize(2, 2);
        ticket.addNewLine("Commande " + theTicket.getNumero_order());
        if (theTicket.getTable() != null) {
            String strTable = "Table N° " + theTicket.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, strTable);
        }
        if (theTicket.getBipper() != 0) {
            String strBip = "Bipper N° " + theTicket.getBipper();
            ticket.addNewLine(ALIGN_CENTER, strBip);
        }

        ticket.blankLine(4);

        i = 0;
        for (TicketLineInfo order : orderLineList) {
            if (order.isNext() == false) {
                if (order.isMenu()) {
                    ticket.setTextSize(1, 2);
                    if (i > 1) {
                        // Looks one line back for a divider (isNext) line. Only indexes 2 and up
                        // are checked, so a divider at index 0 never triggers a section header
                        // before the line at index 1.
                        if (orderLineList.get((i - 1)).isNext() == true) {
                            // A divider whose text contains "Emporter" closes the current ticket:
                            // it prints the bipper and order type banner, the order date and a
                            // cut, then opens a new ticket with the order number and the divider
                            // text. Any other divider is printed as a plain heading.
                            if (orderLineList.get((i - 1)).getNextRetourn().contains("Emporter")) {
                                if (theTicket.getBipper() != 0) {
                                    String strBip = " Bipper N° " + theTicket.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);

                                    // This reassigns deliveryType itself, so each "Emporter" split
                                    // adds another pair of spaces around it. After two splits "Sur
                                    // place" becomes "  Sur place  ".
                                    deliveryType = " " + deliveryType + " ";
                                    if (strBip.length() + deliveryType.length() < TICKET_WIDTH) {
                                        // The filler pushes the order type to the right edge, one
                                        // column short of the width. With a width of 42, a
                                        // 14-character bipper tag and an 11-character type, 42 -
                                        // 25 - 1 = 16 spaces are added. If the two parts already
                                        // reach the width, no filler is added.
                                        int numSpace = TICKET_WIDTH - (strBip.length() + deliveryType.length()) - 1;
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.setReversedText(true);
                                    ticket.append(deliveryType);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(theTicket.getDate()));
                                ticket.blankLine(5);

                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(ALIGN_CENTER, "Commande " + theTicket.getNumero_order());

                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER, orderLineList.get((i - 1)).getNextRetourn());
                                ticket.blankLine(2);
                            } else {
                                String strTaille = orderLineList.get((i - 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }
                        }
                    }

                    ticket.setReversedText(true);
                    //si la quantité du produit = 1
                    String nameItem;
                    // The quantity prefix is left out for a single item. Otherwise it prints as
                    // "2* Name". The size suffix is added only when getSizeProduct is not null.
                    if (order.getMultiply() == 1) {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printName());
                        }
                    } else {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName());
                        }
                    }
                    ticket.align(ALIGN_LEFT, nameItem);
                    // Pads the reversed title line out to TICKET_WIDTH so the reversed background
                    // runs across the full paper width. A name already at the width or longer gets
                    // no padding.
                    if (nameItem.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - (nameItem.length());
                        for (int h = 0; h < numSpace; h++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    // loadIngredient runs before the ingredient and supplement lists are read
                    // below, so the menu line's lists must be filled at this point.
                    loadIngredient(order, ticket);
                    for (ItemOrderInfo supp : order.getListIngredients()) {
                        // Entries with id -1 or 0 belong to the menu itself. Entries whose id
                        // matches a product are printed under that product in the loop below.
                        if (supp.getIdProduct() == -1 || supp.getIdProduct() == 0) {
                            String suppString = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                            ticket.addNewLine(ALIGN_CENTER, suppString);
                        }
                    }
                    for (OptionItemOrder supp : order.getListSupplements()) {
                        if (supp.getIdProduct() == -1 || supp.getIdProduct() == 0) {

                            String suppString;
                            if (supp.getNumberOption() > 1) {
                                suppString = formatMax("  + " + supp.getNumberOption() + " " + supp.getNameSupplement());
                            } else {
                                suppString = formatMax("  + " + supp.getNameSupplement());
                            }
                            // Bold supplements print in upper case and are followed by an extra
                            // blank line. Normal supplements get neither.
                            if (supp.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(suppString.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(suppString);
                            }
                        }
                    }
                    for (ProductTicket productMenu : order.getListProducts()) {
                        String full_name_item = "";
                        if (productMenu.getNumberProduct() > 1) {
                            full_name_item = productMenu.getNumberProduct() + " " + productMenu.getNameProduct();
                        } else {
                            full_name_item = productMenu.getNameProduct();
                        }
                        String nameProduct = formatMax("  " + full_name_item);
                        ticket.align(ALIGN_LEFT, nameProduct);
                        if (nameProduct.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - (nameProduct.length());
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                        for (ItemOrderInfo supp : order.getListIngredients()) {
                            if (supp.getIdProduct() == productMenu.getIdProduct()) {
                                nameProduct = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                                ticket.addNewLine(ALIGN_CENTER, nameProduct);
                            }
                        }

                        for (OptionItemOrder supp : order.getListSupplements()) {
                            if (supp.getIdProduct() == productMenu.getIdProduct()) {
                                if (supp.getNumberOption() > 1) {
                                    nameProduct = formatMax("     +" + supp.getNumberOption() + " " + supp.getNameSupplement());
                                } else {
                                    nameProduct = formatMax("     +" + supp.getNameSupplement());
                                }
                                if (supp.getIsBold()) {
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(nameProduct.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                } else {
                                    ticket.addNewLine(nameProduct);
                                }
                            }
                        }
                    }
                    // Looks one line ahead. When the next line is a divider that does not contain
                    // "Emporter", its text is printed right after this item. A divider that does
                    // contain "Emporter" is left for the next menu or item, which handles it
                    // through the look-back above.
                    if (i < orderLineList.size() - 1) {
                        if (orderLineList.get((i + 1)).isNext() == true) {
                            if (orderLineList.get((i + 1)).getNextRetourn().contains("Emporter") == false) {
                                String strTaille = orderLineList.get((i + 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }

                        }
                    }
                } else {
                    // This repeats the menu branch's look-back and "Emporter" split exactly, so a
                    // change to one branch has to be made in the other as well.
                    if (i > 1) {
                        if (orderLineList.get((i - 1)).isNext() == true) {
                            if (orderLineList.get((i - 1)).getNextRetourn().contains("Emporter")) {
                                if (theTicket.getBipper() != 0) {
                                    String strBip = " Bipper N° " + theTicket.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);

                                    deliveryType = " " + deliveryType + " ";
                                    if (strBip.length() + deliveryType.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - (strBip.length() + deliveryType.length()) - 1;
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.setReversedText(true);
                                    ticket.append(deliveryType);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(theTicket.getDate()));
                                ticket.blankLine(5);

                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(ALIGN_CENTER, "Commande " + theTicket.getNumero_order());

                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER, orderLineList.get((i - 1)).getNextRetourn());
                                ticket.blankLine(2);
                            } else {
                                String strTaille = orderLineList.get((i - 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }
                        }
                    }
                    ticket.setTextSize(1, 2);
                    ticket.setReversedText(true);
                    //si la quantité du produit = 1
                    String nameItem;
                    if (order.getMultiply() == 1) {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printName());
                        }
                    } else {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName());
                        }
                    }
                    ticket.align(ALIGN_LEFT, nameItem);
                    if (nameItem.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - (nameItem.length());
                        for (int h = 0; h < numSpace; h++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    // Unlike the menu branch, these lists are not filtered by product id, so every
                    // ingredient and supplement of a plain item is printed.
                    for (ItemOrderInfo supp : order.getListIngredients()) {
                        String suppString = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                        ticket.addNewLine(ALIGN_CENTER, suppString);
                    }
                    for (OptionItemOrder supp : order.getListSupplements()) {
                        String suppString;
                        if (supp.getNumberOption() > 1) {
                            suppString = formatMax("  + " + supp.getNumberOption() + " " + supp.getNameSupplement());
                        } else {
                            suppString = formatMax("  + " + supp.getNameSupplement());
                        }
                        if (supp.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(suppString.toUpperCase());
                            ticket.setBoldText(false);
                            ticket.blankLine(1);
                        } else {
                            ticket.addNewLine(suppString);
                        }
                    }
                    if (order.getNote() != null) {
                        String note = order.getNote();
                        // Splits the note on single spaces and packs the words greedily into lines
                        // no longer than TICKET_WIDTH. The first line starts with a leading space.
                        // Lines after a wrap start directly with a word. A single word longer than
                        // the width becomes its own line, which formatMax then shortens.
                        String[] tabNote = note.split(" ");
                        String stringNote = "";
                        for (int j = 0; j < (tabNote.length); j++) {
                            // For example, with a width of 10 and the note "sans sel ni poivre",
                            // the first line is " sans sel" at 9 characters. Adding " ni" would
                            // make 12, so the line is flushed and "ni" starts the next line.
                            if ((stringNote + " " + tabNote[j]).length() <= TICKET_WIDTH) {
                                stringNote += (" " + tabNote[j]);
                            } else {
                                nameItem = formatMax(stringNote);
                                ticket.align(ALIGN_LEFT, nameItem);
                                if (nameItem.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - (nameItem.length());
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                stringNote = tabNote[j];
                            }
                        }
                        // print what remains of the note
                        nameItem = formatMax(stringNote);
                        ticket.align(ALIGN_LEFT, nameItem);
                        if (nameItem.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - (nameItem.length());
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                    }
                    if (i < orderLineList.size() - 1) {
                        if (orderLineList.get((i + 1)).isNext() == true) {
                            if (orderLineList.get((i + 1)).getNextRetourn().contains("Emporter") == false) {
                                String strTaille = orderLineList.get((i + 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }

                        }
                    }
                }
            }
            // i is advanced for every entry, divider lines included, so it stays equal to the list
            // index used by the look-behind and look-ahead.
            i = i + 1;
        }
        ticket.blankLine(2);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));

        ticket.blankLine(2);

        ticket.cut();

        // Sends the same assembled ticket printer.getNumber() times. A number of zero or less
        // prints nothing.
        for (int j = 0; j < printer.getNumber(); j++) {
            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(),
                    ticket, "Commande N°" + String.valueOf(theTicket.getNumero_order()), "L'impression du ticket dans l'Ecran Suivi a échoué.", printer.getPort(),printer.getBand_rate(), printer,decreaser);
        }
        // currentTicket is local, so this increment has no effect after the method returns. The
        // header always shows "Ticket 1/1".
        currentTicket += 1;
    }


    /**
     * Print an order's ticket
     *
     * @param orderId  Order's id
     * @param theOrder The Order to print
     */
    public void printOrderTickets(int orderId, TicketInfo theOrder, String targetPrinter,Decreaser decreaser) {
        // The static widths come from the cashier printer, but the ticket itself is built at
        // KITCHEN_TICKET_WIDTH. formatMax and the padding therefore use one width while the ticket
        // uses the other. printerCaisse has to be set before this method is called.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "COMMANDE " + orderId, new Object[]{dateFormatterFull.format(theOrder.getDate())});
        if (theOrder.getTable() != null) {
            String strTable = "Table N° " + theOrder.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, strTable);
        }
        ticket.addNewLine(AppConstants.getTypeOrder(theOrder.getType()).toUpperCase());
        if (theOrder.getUser() != null) {
            ticket.addNewLine(ALIGN_LEFT, "Serveur : " + theOrder.getUser().getName());
        }
        if (theOrder.getBipper() != 0) {
            String strBip = "Bipper° " + theOrder.getBipper();
            ticket.addNewLine(ALIGN_CENTER, strBip);
        }
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTÉ DÉSIGNATION", new Object[]{" PRIX  TOTAL"});
        for (TicketLineInfo order : theOrder.getLines()) {
            String lineTitle;
            String productTotal;
            String productValue;
            // Adds an extra space after one-digit quantities so that names line up with those
            // after two-digit quantities. This depends on printMultiply returning the quantity as
            // digits.
            lineTitle = order.printMultiply() + (order.getMultiply() < 10 ? " " : "") + " "
                    + order.printName();
            lineTitle = ticket.formatMax(lineTitle);
            productValue = Formats.DOUBLE
                    .formatValue(order.getPrice());
            productTotal = Formats.DOUBLE.formatValue(order
                    .getValue());
            // Right-aligns the total inside the price column. A 4-character total like "3,50" gets
            // two spaces and a 5-character one like "12,00" gets one, so "3,50" joined to "12,00"
            // becomes "3,50 12,00". Totals of 6 characters or more are appended with no gap.
            switch (productTotal.length()) {
                case 4:
                    productValue += "  " + productTotal;
                    break;
                case 5:
                    productValue += " " + productTotal;
                    break;
                default:
                    productValue += productTotal;
            }
            ticket.addNewLine(3, lineTitle, new Object[]{productValue});

            // For menus, the lines come from getSupplementsMenu, grouped by section and then by
            // product. The item's own ingredient and supplement lists are not read in this branch.
            if (order.isMenu() == true) {
                for (CarteOrder cartOrder : order.getSupplementsMenu()) {
                    String name = formatMax("  " + cartOrder.getName());
                    ticket.addNewLine(ALIGN_LEFT, name);
                    for (ProductOrder productOrder : cartOrder.getListProducts()) {
                        name = formatMax("   " + productOrder.getName());
                        ticket.addNewLine(ALIGN_LEFT, name);
                        for (String suppIngredientCarte : productOrder.getListIngredient()) {
                            name = formatMax("   *Sans " + suppIngredientCarte);
                            ticket.addNewLine(ALIGN_LEFT, name);
                        }
                        for (String suppOptionCarte : productOrder.getListOptions()) {
                            name = formatMax("   *Avec " + suppOptionCarte);
                            ticket.addNewLine(ALIGN_LEFT, name);
                        }
                    }
                }
            } else {
                for (ItemOrderInfo suppIngredient : order.getListIngredients()) {
                    String name = formatMax("  *Sans " + suppIngredient.getNameSupplement());
                    ticket.addNewLine(ALIGN_LEFT, name);
                }
                for (OptionItemOrder suppOption : order.getListSupplements()) {
                    String name = formatMax("  *Avec " + suppOption.getNameSupplement());
                    // Only plain-item options can be bold. Menu options always print in normal
                    // weight.
                    if (suppOption.getIsBold()) {
                        ticket.setBoldText(true);
                        ticket.addNewLine(ALIGN_LEFT, name.toUpperCase());
                        ticket.setBoldText(false);
                    } else {
                        ticket.addNewLine(ALIGN_LEFT, name);
                    }
                }
            }
        }

        ticket.addLineOfDashes();
        // The format string ends in a newline, so each total line may add a line feed after the
        // one addNewLine already produces.
        ticket.addNewLine("Total HT: %s\n",
                new Object[]{theOrder.printSubTotal()});
        for (TaxLineInfo taxeInfo : theOrder.getTaxes()) {
            ticket.addNewLine("%s: %s\n", new Object[]{"TVA  "
                + taxeInfo.getName(), taxeInfo.printAmount()});
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + theOrder.printTotal());
        ticket.setTextSize(1, 1);
        // The change line prints only when the change-giving setting is on and there is a positive
        // amount to give back.
        if (AppLocal.ISRENDMONNAIE && theOrder.getRetourMonnaie() > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + theOrder.printRetourMonnaie());
        }
        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        // cut the paper
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }




    /**
     * Print delivery ticket
     *
     * @param orderId id of the order
     * @param ticket order to print
     * @param deviceName name of the device
     */
    public void printLivraisonTickets(int orderId, TicketInfo ticket, LivreurInfo livreur, String deviceName, EnteteInfo entete, Decreaser decreaser) {
        // These are static fields, so every instance shares them. Each print method resets them to
        // its own printer width before laying out the ticket, and printerCaisse must be set
        // beforehand or this line throws.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 t = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        t.setBoldText(true);
        appendHeader(t, entete);


        // The dashes on each side take up half of what is left after the three-character title.
        // With a width of 48 that is (48 - 3) / 2 = 22 dashes per side, giving 47 characters. An
        // even width always leaves the line one character short.
        int longeurSur2 = (TICKET_WIDTH - 3) / 2;

        String sur = "";
        for (int i = 0; i < longeurSur2; i++) {
            sur += "-";
        }

        //title
        t.addNewLine(ALIGN_CENTER, sur + "LIV" + sur, new Object[]{});

        t.setBoldText(true);
        t.setTextSize(1, 2);
        // Client
        t.addNewLine(ALIGN_LEFT,
                " " + AppLocal.getIntString("Label.client") + ": " + ticket.getCustomer().getName().toUpperCase(),
                new Object[]{});
        t.setTextSize(1, 1);
        t.setBoldText(false);
        // Address
        t.addNewLine(ALIGN_LEFT,
                " " + AppLocal.getIntString("Label.address") + ":" + ticket.getAddressInfo().getAddress(),
                new Object[]{});
        //Company
        if(ticket.getAddressInfo().getSociete() != null && !ticket.getAddressInfo().getSociete().isEmpty()) {
            t.addNewLine(ALIGN_LEFT,
                    " " + AppLocal.getIntString("Label.company") + ": " +ticket.getAddressInfo().getSociete(),
                    new Object[]{});
        }


        // Building and intercom go on one line when both are filled in; otherwise each one that is
        // filled in gets its own line, and empty or null values are left out.
        if( (ticket.getAddressInfo().getBatiment() != null && !ticket.getAddressInfo().getBatiment().isEmpty()) && (ticket.getAddressInfo().getInterphone() != null && !ticket.getAddressInfo().getInterphone().isEmpty()) ){
        // Batiment & Interphone
            t.addNewLine(ALIGN_LEFT,
                    " " + AppLocal.getIntString("Text.batiment") + ":" +ticket.getAddressInfo().getBatiment()+", "+AppLocal.getIntString("Text.interphone") + ":" +ticket.getAddressInfo().getInterphone(),
                    new Object[]{});
        } else {
            if ((ticket.getAddressInfo().getBatiment() != null && !ticket.getAddressInfo().getBatiment().isEmpty())) {
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.batiment") + ":" + ticket.getAddressInfo().getBatiment(),
                        new Object[]{});
            }
            if ((ticket.getAddressInfo().getInterphone() != null && !ticket.getAddressInfo().getInterphone().isEmpty())) {
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.interphone") + ":" + ticket.getAddressInfo().getInterphone(),
                        new Object[]{});
            }
        }//end if


        // Entry code and staircase follow the same rule: they share one line only when both are
        // present.
        if((ticket.getAddressInfo().getEntrycode() != null && !ticket.getAddressInfo().getEntrycode().isEmpty()) && (ticket.getAddressInfo().getEscalier() != null && !ticket.getAddressInfo().getEscalier().isEmpty())){
            // Entry EntryCode & escalier
            t.addNewLine(ALIGN_LEFT,
                    " " + AppLocal.getIntString("Text.codeEntree") + ": " +ticket.getAddressInfo().getEntrycode()+", "+AppLocal.getIntString("Text.escalier") + ":" +ticket.getAddressInfo().getEscalier(),
                    new Object[]{});
        } else {
            if((ticket.getAddressInfo().getEscalier() != null && !ticket.getAddressInfo().getEscalier().isEmpty())) {
                // Escalier
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.escalier") + ": " + ticket.getAddressInfo().getEscalier(),
                        new Object[]{});
            }
            if((ticket.getAddressInfo().getEntrycode() != null && !ticket.getAddressInfo().getEntrycode().isEmpty())) {
                // Entry Code
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.codeEntree") + ": " + ticket.getAddressInfo().getEntrycode(),
                        new Object[]{});
            }
        }// end if


        // Floor and apartment are combined on one line only when both are present, and each is
        // printed alone otherwise.
        if((ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo().getEtage().isEmpty()) && (ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo().getAppartement().isEmpty())){
            // Etage & appartement
            t.addNewLine(ALIGN_LEFT,
                    " " + AppLocal.getIntString("Text.etage") + ":" +ticket.getAddressInfo().getEtage()+", "+AppLocal.getIntString("Text.appartement") + ":" +ticket.getAddressInfo().getAppartement(),
                    new Object[]{});
        } else {
            if((ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo().getEtage().isEmpty())) {
                // Etage
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.etage") + ":" + ticket.getAddressInfo().getEtage(),
                        new Object[]{});
            }
            if((ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo().getAppartement().isEmpty())) {
                // Appartement
                t.addNewLine(ALIGN_LEFT,
                        " " + AppLocal.getIntString("Text.appartement") + ":" + ticket.getAddressInfo().getAppartement(),
                        new Object[]{});
            }
        }// end if

        // City
        t.addNewLine(ALIGN_LEFT,
                " " + AppLocal.getIntString("Text.city") + ": " +ticket.getAddressInfo().getCity(),
                new Object[]{});
        //Zipcode
        if((ticket.getAddressInfo().getZipcode() != null && !ticket.getAddressInfo().getZipcode().isEmpty())) {
            t.addNewLine(ALIGN_LEFT,
                    " " + AppLocal.getIntString("Text.zipCode") + ": " + ticket.getAddressInfo().getZipcode(),
                    new Object[]{});
        }

        // Phone
        t.addNewLine(ALIGN_LEFT,
                " " + AppLocal.getIntString("Label.phone") + ": " + ticket.getCustomer().printPhone(),
                new Object[]{});
        t.setBoldText(true);
        t.setTextSize(1, 2);

        // Date of delivery
        Date dateL = ticket.getDelivered();

        t.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.planned.delivery"), new Object[]{});
        // The planned delivery date is formatted without a null check, so the ticket needs a
        // delivery date set or formatting fails before anything is printed.
        t.addNewLine(ALIGN_CENTER,  dateFormatterText.format((dateL)) , new Object[]{});


        t.setBoldText(false);
        t.setTextSize(1, 1 );


        t.addNewLine(ALIGN_LEFT,
                " " + AppLocal.getIntString("Text.mode.payment") + ": " + ticket.getModePayment(),
                new Object[]{});


        t.addLineOfDashes();
        t.setBoldText(true);
        t.setTextSize(1, 2);

        String orderNum = ticket.getNumberOrder(true,false);

        // Num of order
        t.addNewLine(ALIGN_CENTER,
                 AppLocal.getIntString("Label.num.order")  + orderNum,
                new Object[]{});

        String creatDateS = dateFormatterText.format(ticket.getDate());

        //date d'ajout de la cammande
        t.addNewLine(ALIGN_CENTER,
                "Le " +creatDateS, new Object[]{});

        t.setTextSize(1, 1 );
        t.setBoldText(false);
        t.addLineOfDashes();


        t.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"),
                new Object[]{AppLocal.getIntString("Text.price") + "  TOTAL"});
        t.addLineOfDashes();


        for (TicketLineInfo line : ticket.getLines()) {
            // Lines flagged isNext are skipped, so they do not get a product line of their own on
            // the delivery ticket.
            if(!line.isNext()) {
                // Product name

                appendProduct(line, t, false);

            }
        }// end for

        t.blankLine(1);

        // Number items
        t.addNewLine(ALIGN_LEFT,
                AppLocal.getIntString("Text.nb.articles") + " : " + ticket.getNbrArticles(),
                new Object[]{});

        t.addLineOfDashes();

        t.setBoldText(true);
        // Total
        t.setTextSize(2, 2);
        // The net amount is printed at double width and height so it stands out, and the size is
        // restored right after the blank line.
        t.addNewLine(3, AppLocal.getIntString("Text.net.to.pay") + ": ", new Object[]{ticket.printTotal()});
        t.blankLine(1);
        t.setTextSize(1, 1);
        t.addLineOfDashes();

        t.addNewLine(ALIGN_CENTER,
                AppLocal.getIntString("Text.provisional.document"),
                new Object[]{});
        t.addNewLine(ALIGN_CENTER,
                AppLocal.getIntString("Text.no.valid.cashing"),
                new Object[]{});

        if(entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            // Only characters 2, 6, 12 and 18 of the signature are kept after the fixed prefix, so
            // a non-empty signature shorter than 19 characters makes charAt throw and the ticket
            // is never printed.
            String sTicketSignature = "B0305" + entete.getSignature().charAt(2) +
                    entete.getSignature().charAt(6) + entete.getSignature().charAt(12) +
                    entete.getSignature().charAt(18);

            t.addNewLine(ALIGN_CENTER,
                    "Signature : " + sTicketSignature,
                    new Object[]{});

        }
        t.addNewLine(ALIGN_CENTER,
                AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""),
                new Object[]{});
        t.addNewLine(ALIGN_CENTER,
                AppLocal.getIntString("Text.software.version") + " : " + "8.0.166",
                new Object[]{});
        t.addNewLine(ALIGN_CENTER,
                AppLocal.getIntString("Text.type.operation") + " : COMMANDE",
                new Object[]{});
        // nombreLignesInCammande is only read here and is never changed in this class, so unless
        // something else sets it, this line prints its starting value of 0.
        t.addNewLine(ALIGN_CENTER,
                nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") +"(s)",
                new Object[]{});
        String numDoc = "C" + entete.getNumDoc();
            t.addNewLine(ALIGN_CENTER,
                    numDoc,
                    new Object[]{});
        t.setBoldText(false);

        //Footer entete
        if(entete.getFootr() != null) {
            t.blankLine(1);
            t.setTextSize(1, 1);
            t.align(ALIGN_CENTER, entete.getFootr());
            t.setTextSize(1, 1);
            t.blankLine(1);
        }

        // The blank lines feed the last printed text past the cutter before the paper is cut.
        t.blankLine(6);
        t.cut();

        printTicket(
                printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                t,
                "Commande n\u00b0" + orderNum,
                AppLocal.getIntString("Message.error.print.ticket.delivery"),
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(),
                printerCaisse,
                decreaser
        );
    }


    /**
     * Print Z jour
     */
    public void printZDay(PaymentsModel payment, String deviceName, Boolean detail, Boolean all, UserInfo user, Decreaser decreaser) {

        //Print the daily Z report
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;

            // This overrides the value set just above, so the daily report always uses 100 as the
            // available width, whatever the printer width is.
            AVAILABLE_WIDTH = 100;

            int printer = 1;
            // Ticket 2 pour le rapport


            StringBuilder text = new StringBuilder(4096);
            Ticket2 t = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(ALIGN_CENTER, "Rapport du jour");
            t.blankLine(1);

            t.align(ALIGN_CENTER, "Le " + dateFormatter.format(new Date()));
            t.blankLine(1);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (detail) {

                t.align(ALIGN_CENTER, "Produits");
                t.blankLine(1);

                t.addNewLine(3,"QT\u00c9 D\u00c9SIGNATION", new Object[]{"PRIX   TOTAL"});
                t.blankLine(1);
                t.addLineOfDashes();

                for (PaymentsModel.ProductSalesLine i : payment.getProductSalesLines()) {
                    // Adds an extra space when the unit count is below 10, so single-digit counts
                    // take the same width as two-digit ones and names start in the same column.
                    // Counts of 100 or more push the name one column to the right.
                    String name = t.formatMax(i.printProductUnits() + (i.getProductUnits() < 10 ? " " : "") + " " + i.printProductName()) ;


                    String s = Formats.DOUBLE.formatValue(i.getProductPriceTotal());

                    String fopSett = Formats.DOUBLE.formatValue(i.getProductPrice());
                    // Pads the line total by its string length so totals of four and five
                    // characters end in the same column: with a price of "3.50", a total of "7.00"
                    // gets two spaces and "17.50" gets one. Totals of any other length are
                    // appended with no space.
                    switch (s.length()) {
                        case 4:
                            fopSett += "  " + s;
                            break;
                        case 5:
                            fopSett += " " + s;
                            break;
                        default:
                            fopSett += s;
                    }


                    t.addNewLine(3, name, new Object[]{fopSett});

                }

                t.addLineOfDashes();
                t.addNewLine(3,"Total ", new Object[]{payment.printProductTotalPrice()});

                t.addLineOfDashes();

            /* ----------------------------------------------- ------------------------------------------------------------------------ */

                t.align(ALIGN_CENTER, "Categories des produits");
                t.blankLine(1);

                t.addNewLine(3,"QT\u00c9 D\u00c9SIGNATION",new Object[]{"TOTAL"});
                t.addLineOfDashes();

                for (PaymentsModel.CategorySalesLine i : payment.getCategorySalesLines()) {


                    // Same single-digit padding as for product lines, so category names line up
                    // under the header.
                    String java = t.formatMax(i.printCategoryUnits() + (i.getCategoryUnits() < 10 ? " " : "") + " " + i.printCategoryName() );


                    String pythton = Formats.DOUBLE.formatValue(i.getCategorySum());


                    t.addNewLine(3,java,new Object[]{pythton});
                }

                t.addLineOfDashes();
                t.addNewLine(3,"Total ",new Object[]{payment.printCategorySalesTotal()});
                t.addLineOfDashes();
                t.blankLine(1);

            }

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

        t.align(ALIGN_CENTER,"TVA");

        t.blankLine(1);

        t.addNewLine(3,"Nom",new Object[]{"TOTAL"});
        t.addLineOfDashes();

        for (TaxLineInfo i : payment.getSaleLines()) {


            t.addNewLine(3,i.getName(), new Object[]{Formats.DOUBLE.formatValue(i.getAmount())});
        }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printTaxTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(ALIGN_CENTER, "Paiements");

            t.blankLine(1);

            t.addNewLine(3,"Type", new Object[]{"TOTAL"});
            t.addLineOfDashes();

            for (PaymentsModel.PaymentsLine i : payment.getPaymentLines()) {


                // Payment type names are XML-encoded here but not in the monthly report. Keep both
                // consistent if the printer path interprets markup.
                t.addNewLine(3,StringUtils.encodeXML(i.printType()), new Object[]{i.printValue()});
            }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printPaymentsTotal()});

            t.addLineOfDashes();
            t.blankLine(2);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (all) {
                t.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employ\u00e9"));
                t.blankLine(1);

                t.addNewLine(3, "Utilisateur", new Object[]{"TOTAL"});
                t.addLineOfDashes();

                for (UserCaisseInfo i : payment.getM_users()) {

                    t.addNewLine(3, i.getName(), new Object[]{i.printTotal()});
                }

                t.addLineOfDashes();
                t.blankLine(2);
            }
            // The payments total appears again here even when the per-employee section is left
            // out.
            t.addNewLine(3,"Total",new Object[]{payment.printPaymentsTotal()});

            t.addLineOfDashes();
            t.blankLine(2);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(ALIGN_CENTER, StringUtils.encodeXML("R\u00e9sum\u00e9"));
            t.blankLine(1);
            t.addLineOfDashes();

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (!all){
                t.addNewLine(3,"Employ\u00e9", new Object[]{user.getName()});
            }
            t.addNewLine(3,"Commandes", new Object[]{payment.printSales()});
            t.addNewLine(3,"Payments", new Object[]{payment.printPayments()});
            t.addNewLine(3,"Total HT", new Object[]{payment.printSalesBase()});
            t.addNewLine(3,"TVA", new Object[]{payment.printTaxTotal()});
            t.addNewLine(3,"Total NET", new Object[]{payment.printSalesTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.blankLine(4);
            t.cut();
            // The daily report goes to the cash-register printer, and the failure message passed
            // here is shown when printing fails.
            printTicket(
                    printerCaisse.getIp(),
                    printerCaisse.getNamePrinter(),
                    printerCaisse.getType(),
                    t,
                    "Commande n\u00b0",
                    "L'impression du ticket Z Jours a \u00e9chou\u00e9.",
                    printerCaisse.getPort(),
                    printerCaisse.getBand_rate(),
                    printerCaisse,
                    decreaser
            );

    }


    /**
     * Print Z Mois
     */
    public void printZMonth(PaymentsModel payment, String date, String deviceName, Boolean detail, Boolean all, Decreaser decreaser) {

        //Print the monthly Z report
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // As in the daily report, the available width ends up fixed at 100 and the preceding
        // assignment has no lasting effect.
        AVAILABLE_WIDTH = 100;

        int printer = 1;
            // Ticket 2 pour le rapport

            StringBuilder text = new StringBuilder(4096);
            Ticket2 t = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        // This address is never used; the report is sent to printerCaisse like the other tickets.
        String xprinter_ip = "192.168.1.120";
        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(ALIGN_CENTER, "Rapport du MOIS");
            t.blankLine(1);

            t.align(ALIGN_CENTER, "Mois du " + date);
            t.blankLine(1);


        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (detail) {

                /* PRODUITS */

                t.align(ALIGN_CENTER, "Produits");
                t.blankLine(1);

                t.addNewLine(3,"QT\u00c9 D\u00c9SIGNATION",new Object[]{"PRIX   TOTAL"});

                t.blankLine(1);
                t.addLineOfDashes();

                for (PaymentsModel.ProductSalesLine i : payment.getProductSalesLines()) {
                    // Same alignment as the daily report: counts below 10 get an extra space so
                    // the name column stays fixed for counts up to 99.
                    String name = t.formatMax(i.printProductUnits() + (i.getProductUnits() < 10 ? " " : "") + " " + i.printProductName()) ;

                    String s = Formats.DOUBLE.formatValue(i.getProductPriceTotal());
                    String fopSett = Formats.DOUBLE.formatValue(i.getProductPrice());

                    // Same padding as the daily report: four-character totals get two spaces and
                    // five-character totals get one, so the columns line up. Change both reports
                    // together.
                    switch (s.length()) {
                        case 4:
                            fopSett += "  " + s;
                            break;
                        case 5:
                            fopSett += " " + s;
                            break;
                        default:
                            fopSett += s;
                    }

                    t.addNewLine(3, name, new Object[]{fopSett});

                }

                t.addLineOfDashes();
                t.addNewLine(3,"Total ", new Object[]{payment.printProductTotalPrice()});
                t.addLineOfDashes();

                /* ----------------------------------------------- ------------------------------------------------------------------------ */

                /* Categories des produits */
                t.align(ALIGN_CENTER, "Categories des produits");
                t.blankLine(1);

                t.addNewLine(3,"QT\u00c9 D\u00c9SIGNATION", new Object[]{"TOTAL"});
                t.addLineOfDashes();

                for (PaymentsModel.CategorySalesLine i : payment.getCategorySalesLines()) {


                    // Category units get the same single-digit padding as product units.
                    String java = t.formatMax(i.printCategoryUnits() + (i.getCategoryUnits() < 10 ? " " : "") + " " + i.printCategoryName() );
                    String pythton = Formats.DOUBLE.formatValue(i.getCategorySum());

                    t.addNewLine(3,java,new Object[]{pythton});

                }
                t.addLineOfDashes();
                t.addNewLine(3,"Total ",new Object[]{payment.printCategorySalesTotal()});
                t.addLineOfDashes();
                t.blankLine(1);
            }

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(ALIGN_CENTER,"TVA");

            t.blankLine(1);

            t.addNewLine(3,"Nom", new Object[]{"TOTAL"});
            t.addLineOfDashes();

            for (TaxLineInfo i : payment.getSaleLines()) {

                t.addNewLine(3,i.getName(), new Object[]{Formats.DOUBLE.formatValue(i.getAmount())});
            }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printTaxTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

        t.align(ALIGN_CENTER, "Paiements");

            t.blankLine(1);
            t.addNewLine(3,"Type", new Object[]{"TOTAL"});
            t.addLineOfDashes();

            for (PaymentsModel.PaymentsLine i : payment.getPaymentLines()) {

                t.addNewLine(3,i.printType(), new Object[]{i.printValue()});
            }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printPaymentsTotal()});

            t.addLineOfDashes();
            t.blankLine(2);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */



            if (all) {


                /* CA par employé */

                t.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employ\u00e9"));
                t.blankLine(1);

                t.addNewLine(3,"Utilisateur", new Object[]{"TOTAL"});
                t.addLineOfDashes();

                for (UserCaisseInfo i : payment.getM_users()) {

                    t.addNewLine(3, i.getName(), new Object[]{i.printTotal()});
                }

                t.addLineOfDashes();
                t.blankLine(2);


            }
        /* ----------------------------------------------- ------------------------------------------------------------------------ */

        t.align(ALIGN_CENTER, "R\u00e9sum\u00e9");
            t.blankLine(1);
            t.addLineOfDashes();


            t.addNewLine(3,"Commandes", new Object[]{payment.printSales()});
            t.addNewLine(3,"Payments", new Object[]{payment.printPayments()});
            t.addNewLine(3,"Total HT", new Object[]{payment.printSalesBase()});
            t.addNewLine(3,"TVA", new Object[]{payment.printTaxTotal()});
            t.addNewLine(3,"Total NET", new Object[]{payment.printSalesTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.blankLine(4);
            t.cut();

            // The monthly report goes to the same cash-register printer as the daily report, each
            // with its own failure message.
            printTicket(
                    printerCaisse.getIp(),
                    printerCaisse.getNamePrinter(),
                    printerCaisse.getType(),
                    t,
                    "Commande n\u00b0",
                    "L'impression du ticket Z mois a \u00e9chou\u00e9.",
                    printerCaisse.getPort(),
                    printerCaisse.getBand_rate(),
                    printerCaisse,
                    decreaser
            );

    }


  
    /**
     * Prints the register-closing summary as one preformatted text block instead of a Ticket2
     * layout. printerCaisse must already be set and caisse_info must hold both opening and closing
     * users and dates; none of these are null-checked here.
     */
    public void printSummary(PaymentsModel payment, CaisseInfo caisse_info, Decreaser decreaser) {
        // TICKET_WIDTH and AVAILABLE_WIDTH are static, so every instance shares them. Each print
        // method resets them from its own printer before building, so a width left by a previous
        // print never carries over.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder builder = new StringBuilder(4096);
        appendLine(builder, "%s", "Fermeture de la caisse");
        appendLine(builder, "%s", "Numéro de ticket: " + payment.printSales());
        appendLine(builder, "\n%s\n", LINE_OF_DASHES);

        appendLine(builder, "%s", "Ouverte par " + caisse_info.getUser_open().getName());
        appendLine(builder, "%s\n", "le " + dateFormatterFull.format(caisse_info.getDateOpen()));

        appendLine(builder, "%s", "Fermée par " + caisse_info.getUser_close().getName());
        appendLine(builder, "%s\n", "le " + dateFormatterFull.format(caisse_info.getDateClose()));

        appendLine(builder, "%s\n", "CA total: " + payment.printPaymentsTotal());

        appendLine(builder, "%s", "TVA à reverser: " + payment.printTaxTotal());
        for (TaxLineInfo tax : payment.getSaleLines()) {
            appendLine(builder, "TVA %s", tax.getName() + " : " + tax.printAmount());
        }

        appendLine(builder, "\n%s\n", "CA par mode de paiement");
        for (PaymentsModel.PaymentsLine line : payment.getPaymentLines()) {
            appendLine(builder, "%s", line.printType() + " : " + line.printValue());

        }
        appendLine(builder, "\n%s\n", "CA par emoloyé");
        for (UserCaisseInfo user : payment.getM_users()) {
            appendLine(builder, "%s", user.getName() + " : " + user.printTotal());

        }

        builder.append('\n');
        // The cash fund uses the plain DOUBLE format rather than CURRENCY, so no currency sign is
        // printed.
        appendLine(builder, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse_info.getFondCaisse()));
        PrinterCommand command = new PrinterCommand.Builder(builder.toString())
                .align(ALIGN_CENTER)
                .cut()
                .build();

        Ticket thermalTicket = new Ticket.Builder()
                .add(command)
                .build();
        // All reports reuse the closing-register title and error message key, so a print failure
        // reads the same whichever report was printed.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(),thermalTicket,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse,decreaser );

    }


    /**
     * Prints the short closing ticket. caisse_info is dereferenced without a null check, so
     * callers must pass a register that has both opened and closed users and dates. nbOrders,
     * caCanceld, tvas, taxeLines and users are accepted but not printed.
     */
    public void printCloseCaisse(int nbOrders, double caNet, double caCanceld, double tvas,
                                 List<PaymentLine> payments, List<TaxeLine> taxeLines,
                                 List<UserCaisseInfo> users, CaisseInfo caisse_info,MarqueNFC marqueNF,Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Both width arguments take the printer width, so the layout uses the full ticket width.
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // Only the brand header is printed in bold. Bold is switched off again before the dashes.
        ticket2.setBoldText(true);
        appendHeader_Marque(ticket2,marqueNF);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();


        ticket2.addNewLine(ALIGN_LEFT, "Fermeture de la caisse", new Object[0]);
        ticket2.addLineOfDashes();
        ticket2.addNewLine(ALIGN_LEFT, "Ouverte par " + caisse_info.getUser_open().getName(), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisse_info.getDateOpen()), new Object[0]);

        ticket2.addNewLine(ALIGN_LEFT, "Fermée par " + caisse_info.getUser_close().getName(), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisse_info.getDateClose()), new Object[0]);


        ticket2.addNewLine(ALIGN_CENTER, "CA par mode de paiement", new Object[0]);
        for (PaymentLine line : payments) {
            ticket2.addNewLine(ALIGN_LEFT, line.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(line.getM_PaymentValue()), new Object[0]);

        }

        ticket2.blankLine(1);
        ticket2.addNewLine(ALIGN_CENTER, "CA total: " + Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket2.addNewLine(ALIGN_LEFT, "Fond de caisse à la  fermeture :" + Formats.DOUBLE.formatValue(caisse_info.getFondClose()), new Object[0]);


        ticket2.blankLine(6);

        ticket2.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket2,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse, decreaser);

    }


    /**
     * Prints the synthesis journal for the period dateStart to dateEnd. Unlike the closing ticket,
     * caisse_info may be null here, and the cash-fund lines are then omitted. discountWithOrder
     * and discountWithLines are unboxed by formatValue's caller only as objects, so they are
     * passed through as given.
     */
    public void printSynthesCaisse(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> rankCategories,
                                   List<RankProductDiver> m_ItemsDivers, double caNet, double caCanceld, double tvas,
                                   List<PaymentLine> lstPayments, List<TaxeLine> taxeLines,
                                   List<UserCaisseInfo> users, CaisseInfo caisse_info,MarqueNFC marqueNF, Date dateStart,Date dateEnd,Double discountWithOrder,Double discountWithLines,Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        appendHeader_Marque(ticket2,marqueNF);
        ticket2.blankLine(1);
        ticket2.setBoldText(false);
        // header of ticket
        ticket2.addLineOfDashes();
        // Only the title is printed at double height and in bold. Size and bold are restored right
        // after it, so the period lines stay normal.
        ticket2.setTextSize(1,2);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.summary.journal"), new Object[0]);
        ticket2.setTextSize(1,1);
        ticket2.setBoldText(false);
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.period")+"  " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER," à " + dateFormatterFull.format(dateEnd), new Object[0]);


        // payments sales

        ticket2.blankLine(1);
        ticket2.addLineOfDashes();
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover.by.payment"), new Object[0]);
        ticket2.setReversedText(false);

        for (PaymentLine line : lstPayments) {
            // Credit notes ("Avoir") are split by sign: a positive value counts as collected, and
            // zero or a negative value counts as paid out. Other types are renamed through
            // getOfficialPayement. getM_PaymentType() must not be null.
            if(!line.getM_PaymentType().equals("Avoir")) {
                ticket2.addNewLine(ALIGN_LEFT, getOfficialPayement(line.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(line.getM_PaymentValue()), new Object[0]);

            }else{
                if (line.getM_PaymentValue() > 0.0){
                    ticket2.addNewLine(ALIGN_LEFT,"Avoir Encaissé : "+Formats.CURRENCY.formatValue(line.getM_PaymentValue()),new Object[0]);

                }else {

                    ticket2.addNewLine(ALIGN_LEFT,"Avoir Décaissé : "+Formats.CURRENCY.formatValue(line.getM_PaymentValue()),new Object[0]);

                }
            }
        }
        // Sales by category
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover.by.category"), new Object[0]);
        ticket2.setReversedText(false);

        // Each category header is bold, and its products follow in the three-argument form with
        // the turnover passed as the extra argument. Bold is turned off before the products so
        // they print in the normal weight.
        for (RankCategory cat : rankCategories) {
            ticket2.setBoldText(true);
            ticket2.addNewLine(ALIGN_CENTER, cat.getName()+" : "+cat.getTurnover(), new Object[0]);
            ticket2.setBoldText(false);
            for (RankProduct product : cat.getRankProducts()) {
                ticket2.addNewLine(3,product.getQuantity()+" * "+product.getName(),new Object[]{product.getTurnover()});
            }
        }

        // Sundry items are only printed when the list is non-empty. Their total is summed first
        // because the header line shows it before the item lines.
        if (m_ItemsDivers.size() != 0){
            double divers_turnover = 0.0;
            for(RankProductDiver product : m_ItemsDivers){
                divers_turnover += product.getTurnover();
            }
            ticket2.setBoldText(true);
            ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.various.products") +" : "+ printPrice(divers_turnover), new Object[0]);
            ticket2.setBoldText(false);
            for (RankProductDiver product : m_ItemsDivers) {
                ticket2.addNewLine(3, printMultiply(product.getQuantity()) + " * " + product.getName(), new Object[]{printPrice(product.getTurnover())});
            }
        }
        // turnover by employers
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover.by.users"), new Object[0]);
        ticket2.setReversedText(false);
        for (UserCaisseInfo user : users) {
            ticket2.addNewLine(ALIGN_LEFT,user.getName()+" : "+user.printTotal(),new Object[0]);
        }

        // sales by month or day
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        // The heading picks its unit word from chiffePerUnit. "h" selects hours, "j" selects the
        // key shown, and any other value selects months.
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.turnover.by")+" "+(chiffePerUnit.equals("h") ? AppLocal.getIntString("Text.hour") : (chiffePerUnit.equals("j")? AppLocal.getIntString("Text.hour"):
                AppLocal.getIntString("Text.month")))+"  ",new Object[0]);
        ticket2.setReversedText(false);

        for (TurnoverInfo saleObject : salesByUnit) {
            Integer unity = saleObject.getIndex();
            Double sale = saleObject.getturnover();
            // With "h", index 14 becomes "14h". With "j", index 5 becomes "Le 5 " followed by the
            // month name of dateStart; getMonth() is zero-based, hence the +1. Otherwise the index
            // itself is passed to getNameOfMonth as the month number. chiffePerUnit must not be
            // null.
            String numberUnit = chiffePerUnit.equals("h") ? unity+"h": (chiffePerUnit.equals("j") ?
                    "Le "+unity+ " " +DateUtils.getNameOfMonth(dateStart.getMonth()+1) :
                    DateUtils.getNameOfMonth(unity));
            ticket2.addNewLine(ALIGN_LEFT,numberUnit+" : "+Formats.CURRENCY.formatValue(sale),new Object[0]);

        }

        // TVA by tax
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.tva"), new Object[0]);
        ticket2.setReversedText(false);

        ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.tva.paid.back") + ": " + Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine taxeLine : taxeLines) {
            String name_tax = "";
            // A null or empty tax name leaves just the label "TVA" followed by the amount, instead
            // of printing "null".
            if (taxeLine.getName() != null && !taxeLine.getName().isEmpty())
                name_tax = taxeLine.getName();
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.tva") + " " + name_tax + " : " + Formats.CURRENCY.formatValue(taxeLine.getTax()), new Object[0]);
        }

        // Total discount

        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion"), new Object[0]);
        ticket2.setReversedText(false);
        ticket2.addNewLine(ALIGN_LEFT,AppLocal.getIntString("Text.promotion.orders")+": "+Formats.CURRENCY.formatValue(discountWithOrder),new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT,AppLocal.getIntString("Text.promotion.items")+": "+Formats.CURRENCY.formatValue(discountWithLines),new Object[0]);

        // caisse informations
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.summary"), new Object[0]);
        ticket2.setReversedText(false);
        ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.total")+" : " + Formats.CURRENCY.formatValue(caNet), new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.canceled") + ": " + Formats.CURRENCY.formatValue(caCanceld), new Object[0]);
        // The opening fund is shown only when it is strictly positive. A zero fund prints no line.
        if(caisse_info!=null && caisse_info.getFondCaisse()>0.0)
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.cash.fund.open") + ": " + Formats.CURRENCY.formatValue(caisse_info.getFondCaisse()), new Object[0]);
        // closing cash fund, only when the register was closed after it was opened
        if(caisse_info!=null && caisse_info.getFondClose() > 0.0 && caisse_info.getDateOpen().before(caisse_info.getDateClose())) {
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Label.cash.fund.close") + ": " + Formats.CURRENCY.formatValue(caisse_info.getFondClose()), new Object[0]);
            ticket2.blankLine(1);
        }

        ticket2.blankLine(6);
        ticket2.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket2,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse,decreaser);

    }



    /**
     * Prints the operations journal, with one line per ticket and then counters. The counts are
     * printed exactly as passed and are not recomputed from ticketInfos. cACanceled is unboxed in
     * the comparison, so it must not be null.
     */
    public void printOperationsCaisse(List<TicketInfo> ticketInfos, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund, Decreaser decreaser){
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        //header of ticket
        ticket2.setBoldText(true);
        appendHeader_Marque(ticket2,marqueNF);
        ticket2.blankLine(1);
        ticket2.setBoldText(false);
        // header of ticket

        ticket2.addLineOfDashes();
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.journal.operation"), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.period")+" " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER,"à " + dateFormatterFull.format(dateEnd), new Object[0]);

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.list.operation"),new Object[0]);
        ticket2.setBoldText(false);

        // The header uses the same three-argument form as the rows, so its second column lines up
        // with the total and type column below it.
        ticket2.addNewLine(3,AppLocal.getIntString("Text.horodatage") +" ",new Object[]{"Total T.T.C.      "+AppLocal.getIntString("Text.operation")});


        for (TicketInfo ticketInfo : ticketInfos) {
            // A negative total is always labelled as a refund, whatever its status. Otherwise the
            // label is a sale for exactly "paid" (case-sensitive), a cancel for "cancel" in any
            // case, or else the raw status text. The leading spaces pad the shorter labels. A
            // ticket with a non-negative total must have a non-null status.
            ticket2.addNewLine(3, dateFormatterFull.format(ticketInfo.getDate()), new Object[]{ticketInfo.printTotalOrder() + "  "
                    + (ticketInfo.getTotalOrder()<0.0 ? AppLocal.getIntString("Text.refund"): ticketInfo.getStatus().equals("paid")? "        "+AppLocal.getIntString("Text.sale"):
                    (ticketInfo.getStatus().equalsIgnoreCase("cancel") ? "   "+ AppLocal.getIntString("Text.cancel"):ticketInfo.getStatus()))
            });
        }

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover"), new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(ALIGN_LEFT,AppLocal.getIntString("Text.turnover.brut")+" : "+Formats.CURRENCY.formatValue(cANet),new Object[0]);
        // These two lines are printed only when there is a cancelled amount. The repaid line shows
        // the same amount with its sign flipped; for example, a cancelled amount of -12.50 prints
        // 12.50 as repaid.
        if(cACanceled!=0.0) {
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.canceled")+" : "+Formats.CURRENCY.formatValue(cACanceled), new Object[0]);
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.repaid")+" : "+Formats.CURRENCY.formatValue(-cACanceled),new Object[0]);
        }
        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.summary"),new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(ALIGN_LEFT, nbcmd+" "+AppLocal.getIntString("Text.sale.operation"),new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT, nbCancel+" " + AppLocal.getIntString("Text.canceled.operation"),new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT, nbrefund+" "+AppLocal.getIntString("Text.refund.operation"),new Object[0]);
        ticket2.blankLine(6);
        ticket2.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket2,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }


    /**
     * Prints the payments journal. Each ticket's first payment shares the line with its date and
     * total, and any further payments follow on their own lines. The summary counts are printed
     * exactly as passed. cACanceled must not be null.
     */
    public void printPayments(List<TicketInfo> ticketInfos, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund, Decreaser decreaser){
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        //header of ticket
        ticket2.setBoldText(true);
        appendHeader_Marque(ticket2,marqueNF);
        ticket2.blankLine(1);
        ticket2.setBoldText(false);
        // header of ticket

        ticket2.addLineOfDashes();
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.journal.payment"), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.period")+" " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(ALIGN_CENTER,"à " + dateFormatterFull.format(dateEnd), new Object[0]);

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.list.payment"),new Object[0]);
        ticket2.setBoldText(false);

        ticket2.addNewLine(3,AppLocal.getIntString("Text.horodatage")+"        "+"Total T.T.C.",new Object[]{AppLocal.getIntString("Label.payment")});

        for (TicketInfo ticketInfo : ticketInfos) {
            // A ticket with no payments still gets its date and total line, with an empty payment
            // column. Payment list elements are cast to PaymentInfo, so they must be of that type.
            ticket2.addNewLine(3,dateFormatterFull.format(ticketInfo.getDate())+"  "+ticketInfo.printTotalOrder(),new Object[] {
                    ( ticketInfo.getPayments().size() > 0?(ticketInfo.getPayments().get(0).getName()+":"+ticketInfo.getPayments().get(0).printTotal()):"" )
            });

            // The loop starts at 1 because payment 0 is already printed on the ticket's first
            // line.
            for (int i = 1;i<ticketInfo.getPayments().size();i++){
                ticket2.addNewLine(ALIGN_RIGHT, getOfficialPayement(ticketInfo.getPayments().get(i).getName())+":"+ticketInfo.getPayments().get(i).printTotal(), new Object[0]);

            }
        }

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover"), new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(ALIGN_LEFT,AppLocal.getIntString("Text.turnover.brut")+" : "+Formats.CURRENCY.formatValue(cANet),new Object[0]);
        if(cACanceled!=0.0) {
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.canceled")+" : "+Formats.CURRENCY.formatValue(cACanceled), new Object[0]);
            ticket2.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.turnover.repaid")+" : "+Formats.CURRENCY.formatValue(-cACanceled),new Object[0]);
        }
        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.summary"),new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(ALIGN_LEFT, nbcmd+" "+AppLocal.getIntString("Text.sale.operation"),new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT, nbCancel+" " + AppLocal.getIntString("Text.canceled.operation"),new Object[0]);
        ticket2.addNewLine(ALIGN_LEFT, nbrefund+" "+AppLocal.getIntString("Text.refund.operation"),new Object[0]);
        ticket2.blankLine(6);
        ticket2.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket2,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }


    /**
     * Imprime les tickets cuisines.
     */
    public void printPlat(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;

        for (PrinterInfo printer : printers) {
            // TICKET_WIDTH and AVAILABLE_WIDTH are static, so each printer in the loop overwrites
            // them for every PrinterHelper instance until the next print.
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();

            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);

            // The "j/n" counter numbers the copies across printers, not across the repeated copies
            // sent to the same printer.
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), AppConstants.getTypeOrder(order.getType()));

            ticket.setTextSize(2, 2);

            //Affichage numero de commande + caisse
            String orderNum = getNumOrder(order);
            ticket.addNewLine(AppLocal.getIntString("Text.order") + " " + orderNum);

            if (order.getNumTable() != 0) {
                String str = AppLocal.getIntString("Label.num.table") + " " + order.getNumTable();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.plat"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));

            ticket.blankLine(4);
            ticket.cut();

            // The same built ticket is sent getNumber() times; zero or a negative count prints
            // nothing to that printer.
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), AppLocal.getIntString("Message.error.print.ticket.kitchen"), printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
        }
    }


    /**
     * Imprime les tickets dessert.
     */
    public void printDessert(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;

        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();

            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);

            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), AppConstants.getTypeOrder(order.getType()));

            ticket.setTextSize(2, 2);

            //Affichage numero de commande + caisse
            String orderNum = getNumOrder(order);
            ticket.addNewLine(AppLocal.getIntString("Text.order") + " " + orderNum);

            if (order.getNumTable() != 0) {
                String str = AppLocal.getIntString("Label.num.table") + " " + order.getNumTable();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.dessert"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));

            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                // Unlike the other kitchen loops, the port, baud rate and printer info come from
                // printerCaisse, so printerCaisse must be set even when printing desserts.
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), AppLocal.getIntString("Message.error.print.ticket.kitchen"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }


    /**
     * Imprime les tickets de commande.
     */
    public void printOrder(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;

        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();

            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);

            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), AppConstants.getTypeOrder(order.getType()));

            ticket.setTextSize(2, 2);

            //Affichage numero de commande + caisse
            String orderNum;
            // The register prefix is joined directly to the order number with no separator.
            if (order.getCaisse() != null) {
                orderNum = order.getCaisse() + order.getNumero_order();
            } else {
                orderNum = String.valueOf(order.getNumero_order());
            }
            ticket.addNewLine(AppLocal.getIntString("Text.order") + " " + orderNum);

            // The table line here depends on the table object rather than getNumTable(), so an
            // order with a table number but no table object prints no table line.
            if (order.getTable() != null) {
                String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(ALIGN_CENTER, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.order"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));

            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), AppLocal.getIntString("Message.error.print.ticket.kitchen"), printer.getPort(), printer.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }


    /**
     * Imprime la facture.
     */
    public void printFacture(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser, Duplicata mDuplicataFacture) {
        // The facture always goes to printerCaisse, which must be set before this call; the shared
        // static widths are overwritten with its width.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        //Gestion de l'entete

        appendHeaderFacture(ticket, facture);

        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);

        if (impressionNumber != 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        }

        // A duplicate reprint shows the date of that reprint, not the original facture date; the
        // ticket date line below always uses the order's payment date.
        Date dateFacture = mDuplicataFacture != null ? mDuplicataFacture.getDate_impression() : facture.getDateFacture();

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFullFacture.format(dateFacture));
        } else {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFullFacture.format(dateFacture) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }
        ticket.addNewLine(ALIGN_CENTER, "date Ticket " + dateFormatterFullFacture.format(order.getDatePaid()));

        if (facture.isPhysical_person()) {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getCompany());
        }

        ticket.setTextSize(1, 1);

        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            // Splits the address on single spaces and puts the first half of the words on one line
            // and the rest on the next; with five words, half = 2, so line 1 has two words and
            // line 2 has three. A one-word address leaves line 1 empty and puts the word on line
            // 2.
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;

            String line1 = "";

            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }

            String line2 = "";

            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }

            ticket.addNewLine(ALIGN_CENTER, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER, line2);
            }
        }

        if (facture.getZip_code() != null && !facture.getZip_code().isEmpty() || facture.getCity() != null && !facture.getCity().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, facture.getZip_code() + " " + facture.getCity());
        }

        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "Siret : " + facture.getSiret());
        }

        if (facture.getNum_tva() != null && !facture.getNum_tva().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + facture.getNum_tva());
        }

        boolean canceled = false;
        // Either a cancelled order status or a CANCEL operation on the facture marks it as
        // cancelled, which prefixes every printed amount with a minus sign. getStatus() must not
        // be null.
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(ALIGN_CENTER, "----ANNULÉE----");
            ticket.blankLine(1);
            canceled = true;
        }

        String prefix_sign = (canceled) ? "-" : "";
        //-- boucle de lignes
        ticket.addLineOfDashes();

        // Three equal price columns share whatever is left after a 17-character reserve; with a
        // width of 48 each gets (48 - 17) / 3 = 10 and the designation keeps 48 - 30 = 18, so the
        // header row always sums to exactly TICKET_WIDTH.
        int width_price = (TICKET_WIDTH - 17) / 3;
        int width_designation = TICKET_WIDTH - (3 * width_price);

        ticket.addNewLine(3, org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), org.apache.commons.lang.StringUtils.center("HT", width_price) + org.apache.commons.lang.StringUtils.center("Total", width_price) + org.apache.commons.lang.StringUtils.center("TVA", width_price));
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            // Lines flagged as next are left off the facture.
            if (!line.isNext()) {
                appendProductToFacture(line, ticket, canceled);
            }
        }

        ticket.blankLine(1);

        //-- les taxes
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + prefix_sign + order.getNbrArticles());

        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");

        double mtTva = 0.0, baseHT = 0.0, baseTTC = 0.0;

        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            // Three-character rate names get one trailing space so that the amounts after them
            // line up with those of four-character names.
            if (name.length() == 3) {
                name += " ";
            }

            // Pads the HT amount so that the TTC amount ends at a fixed column: HT plus spaces
            // totals 11 characters minus the TTC length, e.g. a 5-character TTC gets 6 spaces. A
            // TTC string of 11 or more characters gets no padding at all.
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " " + prefix_sign + taxe.printAmount(), prefix_sign + stringBuilder.toString() + " " + prefix_sign + taxe.printSumTTC());

            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        // Same 11-column alignment as the per-rate lines above, applied to the summed totals so
        // the totals row lines up with them.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total taxes " + prefix_sign + TaxLineInfo.printThisDoubleAsAmount(mtTva), prefix_sign + stringTotal + " " + prefix_sign + TaxLineInfo.printThisDoubleAsAmount(baseTTC));
        ticket.addLineOfDashes();

        //-- Affichage du total
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", prefix_sign + order.printTotalOrder());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {
            if (order.getTypeDiscount().contains("pourcentage")) {
                // A percentage discount is rebuilt from the discounted total: total is taken as
                // the price after the cut, so original = total * 100 / (100 - d) and the cut is d
                // * total / (100 - d); for d = 20 and total 80 this prints -20.00. A discount of
                // exactly 100 divides by zero and yields an infinite amount.
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getTotal()) / (100 - order.getDiscount()))));
            } else {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }

        // Sorts the order's own payment list in place, case-insensitively by name, so the printed
        // order is stable; the caller's list is changed too. A payment with a null name throws
        // here.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }

        });

        double renduMonnaie = 0;

        //Impression Mode de paiement
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder() < 0) {
            ticket.addNewLine(ALIGN_CENTER, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");

        }
        // This overrides the refund test just above, so a negative total without a cancel still
        // lists payments normally; only a cancelled facture hides the payment lines and prints a
        // single cash line instead.
        isNegative = canceled;

        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }

            // Change is summed over all payments, cancelled or not, so the change block below can
            // still appear on a cancelled facture when change is enabled.
            renduMonnaie += payment.getTendered() - payment.getTotal();

        }

        if (isNegative) {
            ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), prefix_sign + order.printTotalOrder());
        }
        if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));

            for (PaymentInfo payment : order.getPayments()) {
                if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                }
            }
        }

        ticket.setBoldText(true);
        ticket.blankLine(1);
        // signature
        String signature = mDuplicataFacture != null ? mDuplicataFacture.getSignature() : facture.getSignature();
        if (signature != null && !signature.isEmpty()) {
            // Only characters 2, 6, 12 and 18 of the stored signature are printed after the fixed
            // prefix, so the signature must be at least 19 characters long or this throws
            // StringIndexOutOfBoundsException.
            ticket.addNewLine(ALIGN_CENTER, "Signature : B0305"
                    + signature.charAt(2) + signature.charAt(6) +
                    signature.charAt(12) + signature.charAt(18));
        }

        ticket.addNewLine(ALIGN_CENTER, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        // entete is checked for null when building the header but used here without a check, so a
        // null entete fails at this point.
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération: " + entete.getTypeOperation().toUpperCase());
        if (impressionNumber != 0) {
            // nombreLignesInCammande is never changed in this class, so the line count printed
            // here stays at its initial 0 unless set elsewhere.
            ticket.addNewLine(ALIGN_CENTER, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Impression N° 1 - " + nombreLignesInCammande + " ligne(s)");
        }
        ticket.addNewLine(ALIGN_CENTER, "(NF525)");
        ticket.addNewLine(ALIGN_CENTER, "F" + facture.getId());

        ticket.setBoldText(false);

        //End facture
        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }


    public void printNote(int orderId, TicketInfo order, EnteteInfo entete, Decreaser decreaser) {
        // Must run first: formatMax and the align helpers read these static widths, so a job built
        // before this line would use whatever width the previous job left.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.addNewLine(ALIGN_CENTER, "DOCUMENT PROVISOIRE");
        // A 30-day validity period marks a trial licence. In that case only the trial banner is
        // printed and the whole company header is skipped.
        if (AppLocal.licenseText != null && AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, "version d'essai");
            ticket.setTextSize(1, 1);
        } else {
            if (entete != null && entete.getHeader() != null) {
                ticket.setTextSize(1, 1);
                ticket.align(ALIGN_CENTER, entete.getHeader());

                ticket.blankLine(1);
            }
            if (entete != null) {
                if (entete.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(ALIGN_CENTER, entete.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (entete.getAddress() != null) {
                    // The address is split over two lines, half of its words on each
                    String line1, line2;
                    String[] tabString = entete.getAddress().split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;
                    line1 = "";
                    int i;
                    for (i = 0; i < half; i++) {
                        line1 += tabString[i] + " ";
                    }
                    line2 = "";
                    for (i = half; i < longueur; i++) {
                        line2 += tabString[i] + " ";
                    }
                    ticket.addNewLine(ALIGN_CENTER, line1);
                    if (line2.length() > 0) {
                        ticket.addNewLine(ALIGN_CENTER, line2);
                    }
                }
                if (entete.getZipCode() != null && entete.getCity() != null) {
                    ticket.addNewLine(ALIGN_CENTER, entete.getZipCode() + " " + entete.getCity());
                }
                if (entete.getCountry() != null) {
                    ticket.addNewLine(ALIGN_CENTER, entete.getCountry());
                }
                if (entete.getSiret() != null) {
                    ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete.getSiret());
                }
                if (entete.getTvaIntra() != null) {
                    ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete.getTvaIntra());
                }
                // Printed whenever entete is present, even when the other header fields are null.
                ticket.addNewLine(ALIGN_CENTER, "Impression N : " + entete.getNbPrint());
                ticket.addNewLine(ALIGN_LEFT, "Opérateur : " + order.getUser().getName());
            }
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "COMMANDE " + orderId, dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", " PRIX  TOTAL");
        String itemName, itemBasePrice;
        String prices;
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                if (line.getSizeProduct() != null) {
                    // Numbers below 10 get an extra space so one- and two-digit quantities keep
                    // the name column aligned. formatMax cuts the result to AVAILABLE_WIDTH.
                    itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
                } else {
                    itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " " + line.printName());
                }
                prices = Formats.DOUBLE.formatValue(line.getPrice());
                itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());
                // Pads the line total so unit price and total form fixed columns. "2,50" (4 chars)
                // gets two spaces and "12,50" (5) gets one. Longer totals are appended with no
                // gap.
                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + ("  ") + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + (" ") + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);
                if (line.isMenu()) {
                    String full_name_item ="";
                    for (ProductTicket item : line.getListProducts()) {
                        full_name_item = (item.getNumberProduct() > 1 ? item.getNumberProduct() + " " + item.getNameProduct() : item.getNameProduct());
                        String str = formatMax("   " + full_name_item);
                        ticket.addNewLine(ALIGN_LEFT, str);
                    }
                }
            }
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());
        ticket.setTextSize(1, 1);
        if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
        }
        ticket.blankLine(1);
        if (entete != null && entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        } else {
            ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        }
        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "B0305XXXX");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        // Prints getNumber() copies of the same job. Zero or less prints nothing.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                    "Commande n°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"),
                    printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }


    /**
     * Pads the formatted text with spaces up to TICKET_WIDTH and ends it with a newline. Text that
     * is already as wide or wider is neither cut nor padded.
     */
    public static void appendLine(StringBuilder builder, String format, Object... args) {
        String formatted = String.format(format, args);
        builder.append(formatted);
        if (formatted.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - formatted.length();
            for (int i = 0; i < numSpace; ++i) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }


    public static void appendLine2(StringBuilder builder, String format, Object... args) {
        String formatted = String.format(format, args);
        builder.append(formatted);
        if (formatted.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - formatted.length();
            for (int i = 0; i < numSpace; ++i) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }


    /**
     * Requires the message to be shorter than TICKET_WIDTH. A zero width builds "%0s" and a
     * negative one "%-3s"-style patterns, and neither right-aligns.
     */
    private static String formatAlignRight(String message) {
        int numSpace = TICKET_WIDTH - message.length();
        return String.format("%" + numSpace + "s%s", "", message);
    }


    private static String formatAlignLeftRight(String message1, String message2) {
        int numSpace = TICKET_WIDTH - message1.length() - message2.length();
        // Handled apart because "%0s" is not a valid format width. A negative gap reaches the
        // general pattern below as a left-justify flag.
        if (numSpace == 0) {
            return String.format("%s%s", message1, message2);
        }
        return String.format("%s%" + numSpace + "s%s", message1, "", message2);
    }


    public static String formatMax(String message) {
        return (message.length() > AVAILABLE_WIDTH) ? message.substring(0, AVAILABLE_WIDTH) : message;
    }


    public static String formatMax(String message, int MAX_WIDTH) {
        return (message.length() > MAX_WIDTH) ? message.substring(0, MAX_WIDTH) : message;
    }


    private static String formatCenterWithDashes(String message) {
        // Example: width 32 and a 10-char message give (32 - 10 - 2) / 2 = 9 dashes on each side.
        // The two spaces make the line 30 chars, and odd leftovers are dropped. A message longer
        // than width - 2 makes the array size negative and the call throws.
        int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
        String halfDashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", halfDashes, message, halfDashes);
    }


    private static String formatAlignCenter(String message) {
        // Example: width 32 and an 11-char message give halfSpace = 10, so the line is 31 chars
        // because integer division drops the odd space. Zero is returned unchanged because "%0s"
        // is not a valid width.
        int halfSpace = (TICKET_WIDTH - message.length()) / 2;
        if (halfSpace == 0) {
            return message;
        }
        return String.format("%" + (halfSpace) + "s%s%" + halfSpace + "s", "", message, "");
    }


    public void openCashDrawer(Decreaser decreaser) {
        System.out.println("+++++++++++++ open drawer===========================");
        // The job holds only the drawer-open command, so nothing is printed or cut.
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket ticket = new Ticket.Builder().add(openDrawerCommand).build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public void printAvoir1(Double avoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();

        StringBuilder builder = new StringBuilder();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        appendLine(builder, "\n%s%s\n", "AVOIR: ", avoirAmount);
        PrinterCommand header = new PrinterCommand.Builder(barTicketHeader + "\n\nLe " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
                .align(ALIGN_CENTER).image(printLogo ? -1 : 0).size(1, 2).build();
        PrinterCommand content = new PrinterCommand.Builder(builder.toString())
                .align(ALIGN_LEFT).size(2, 2).build();
        PrinterCommand extra = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(ALIGN_CENTER).cut().build();

        Ticket ticket = new Ticket.Builder().add(header).add(content).add(extra).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public void printAvoir(Double avoir, EnteteInfo entete,
                           TicketAvoir ticketAvoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        // Bold is switched on here and never switched off for this job.
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        ticket.addLineOfDashes();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        ticket.addImage(QrCodeHelper.stringToImageQrCode(ticketAvoir.getBarCode()));
        ticket.addNewLine(ALIGN_CENTER, ticketAvoir.getBarCode());
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_CENTER, "AVOIR: " + avoirAmount);
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_LEFT, "Utilisation de l'avoir avant le " + dateFormatter.format(ticketAvoir.getExpirationDate()));
        ticket.blankLine(2);
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    /**
     * The type string picks the transport by which one of the three booleans is true: "USB",
     * "Réseau" (network) or "Serial". The match is exact and case-sensitive. Any other value does
     * nothing and shows no error. A null type only shows errMsg for 1500 ms.
     */
    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2,
                                   String errTitle, String errMsg, String portName, String brand_rate, PrinterInfo printerData,
                                   Decreaser decreaser) {
        System.out.println("++++++++++++ PrinterType : " + PrinterType);
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }


    /**
     * Same dispatch as above, with every connection detail read from printerData.
     */
    public static void printTicket(Ticket2 ticket2,
                                   String errTitle, String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter() ,true, false, false, ticket2, errTitle,
                            errMsg, printerData.getPort(), printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter(), false, false, true, ticket2, errTitle,
                            errMsg, printerData.getPort(), printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter(), false, true, false, ticket2, errTitle,
                            errMsg, printerData.getPort(),printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }


    /**
     * Overload for the builder-style Ticket. This is the only synchronized variant, so calls to it
     * are serialized on the class lock, but that does not cover the Ticket2 overloads.
     */
    public synchronized static void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket,
                                                String errTitle, String errMsg, String port, String brand_rate, PrinterInfo printerData,
                                                Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }


    public static Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the image bounds into outWidth/outHeight without allocating
        // pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap resized = BitmapFactory.decodeFile(imagePath, bmOptions);
        if (resized != null) {
            // The sampled bitmap is only close to the target, so it is scaled to the exact size
            // here. This may distort the aspect ratio.
            resized = Bitmap.createScaledBitmap(resized, targetW, targetH, true);
            return resized;
        }
        return null;
    }


    private void appendProduct(TicketLineInfo line, Ticket2 ticket, boolean isPaid) {
        String full_name_item;
        // The designation column gets half the ticket width. The other half holds the price
        // columns.
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        StringBuilder name = new StringBuilder();
        // AppLocal.LABEL_SIZE_FIRST decides whether the size goes before or after the product
        // name. Only one of these two branches ever applies.
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }
        full_name_item = getName_product(name.toString(), unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (line.getTaxInfo() != null)
            System.out.println("++++++++ line.getTaxInfo().getId() : " + line.getTaxInfo().getId());
        // Both the tax column text and taxe_id need a non-null tax and a non-null id, and the id
        // must parse as an integer or Integer.valueOf throws. A missing tax gives an empty column
        // and an id of 0.
        String tax_line = line.getTaxInfo() != null ? (line.getTaxInfo().getId() != null ?
                org.apache.commons.lang.StringUtils.leftPad(Integer.valueOf(line.getTaxInfo().getId()) + "", 4) : "") : "";
        int taxe_id = line.getTaxInfo() != null ? (line.getTaxInfo().getId() != null ?
                Integer.valueOf(line.getTaxInfo().getId()) : 0) : 0;
        // Paid layout: unit price, then the line total padded to 7 chars, then the tax id padded
        // to 4.
        String price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                tax_line;
        // Unpaid tickets drop the tax column and pad the total to 10 chars instead, so the total
        // still ends near the right edge.
        if (!isPaid) {
            price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                    org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 10);
        }
        ticket.addNewLine(3, full_name_item.toUpperCase(), price_item);
        ticket.setBoldText(false);
        // Supplements attached to the line itself rather than to one of its menu items
        for (OptionItemOrder sup : line.getListSupplements()) {
            // A product id of -1 or 0 means the supplement belongs to the line itself, not to a
            // menu item. Free supplements are listed only when flagged display_free.
            if ((sup.getIdProduct() == -1 || sup.getIdProduct() == 0) &&
                    (sup.getPrice() != 0.0 || sup.isDisplay_free())) {
                // The flag passed is true when the quantity is zero or positive, and false for
                // negative quantities.
                appendSupplement(sup, ticket, taxe_id, line.getMultiply() >= 0.0d, line, isPaid);
            }
        }
        for (ProductTicket item : line.getListProducts()) {
            appendItem(item, ticket, taxe_id,
                    line.getMultiply() >= 0.0, line,
                    isPaid);
            // A supplement is printed under a menu item only when product id, carte id and carte
            // index all match, so the same product used twice in one menu keeps its own
            // supplements.
            for (OptionItemOrder sup : line.getListSupplements()) {
                if (sup.getIdProduct() == item.getIdProduct() &&
                        sup.getIdCarte() == item.getIdCarte() &&
                        sup.getIndex_carte() == item.getIndex_carte() &&
                        (sup.getPrice() != 0.0 || sup.isDisplay_free())) {
                    appendSupplement(sup, ticket, taxe_id, line.getMultiply() >= 0.0d, line, isPaid);
                }
            }
        }
        // Only a positive discount value prints a discount line. The amount shown is always the
        // absolute discount with a leading minus.
        if (line.getValueDiscount() > 0.00d) {
            String labelDiscount = line.printLabelDiscount();
            ticket.addNewLine(ALIGN_LEFT, " " + labelDiscount + "  -" +
                    Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }



    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 8;
        // Names longer than the designation column are split over several lines
        if (line.printName().length() > sizeDesignation) {
            // Integer division gives the number of full-width chunks; the remainder goes on the
            // last line. With 30 characters and a width of 12, lines 0 and 1 take 24 characters
            // and the last line takes the other 6.
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    if (line.getSizeProduct() != null) {
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne + " - " + line.getSizeProduct());
                    } else {
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne);
                    }
                } else {
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase());
                ticket.setBoldText(false);
            }
            // When the length is an exact multiple of the width this remainder is empty, so one
            // more line with only the price is still printed.
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);
        } else {
            if (line.getSizeProduct() != null) {
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName() + " - " + line.getSizeProduct());
            } else {
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName());
            }
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        // The price shown is the unit price times the quantity, left-padded to 7 characters so the
        // amounts line up in one column.
        ticket.addNewLine(3, itemName.toUpperCase(), org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7));
        ticket.setBoldText(false);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            // An id of -1 or 0 marks an ingredient that belongs to the line itself rather than to
            // one of its sub-products.
            if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                ticket.addNewLine(ALIGN_CENTER, "SANS " + ingredient.getNameSupplement());
            }
        }
        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                // The tax id and sign are taken from the parent line, so supplements follow the
                // parent's tax and direction.
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }
        // Each sub-product is printed first, then only the ingredients and supplements whose
        // product id, carte id and carte index all match it.
        for (ProductTicket product : line.getListProducts()) {
            appendItemPlusTard(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0);
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                if (ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    ticket.addNewLine(ALIGN_CENTER, "SANS " + ingredient.getNameSupplement());
                }
            }
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                    appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
                }
            }
        }
        // The discount line is printed only for a positive discount value, and the amount is shown
        // as an absolute value after a minus sign.
        if (line.getValueDiscount() > 0) {
            String labelDiscount = line.getLabelDiscount();
            ticket.addNewLine(ALIGN_LEFT, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }


    /**
     * When canceled is true, every excluding-tax amount on this line and its supplements gets a
     * leading minus.
     */
    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket, boolean canceled) {
        String prefix_sign;
        String itemName;
        if (canceled) {
            prefix_sign = "-";
        } else {
            prefix_sign = "";
        }
        // 17 columns are kept for the quantity prefix and margins. The price row splits the
        // remaining width into three equal columns, and any remainder of the division is dropped.
        int sizeDesignation = TICKET_WIDTH - 17;
        int number_col = 3;
        int width_price = (TICKET_WIDTH - 17) / number_col;
        StringBuilder name = new StringBuilder();
        // AppLocal.LABEL_SIZE_FIRST decides whether the size is printed before or after the name.
        // The size is counted in the wrapped width either way.
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }
        String nameProduct = name.toString();
        if (nameProduct.length() > sizeDesignation) {
            int nbrLignofProduct = nameProduct.length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = nameProduct.substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    // A quantity shorter than two characters gets an extra space so that names
                    // stay aligned with two-digit quantities.
                    itemName = ticket.formatMax(line.printMultiply() + (((line.getMultiply() + "").length() < 2) ? " " : "") + "  " + ligne);
                } else {
                    itemName = "    " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            itemName = "    " + nameProduct.substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(line.printMultiply() + (((line.getMultiply() + "").length() < 2) ? " " : "") + "  " + nameProduct);
        }
        // Counts both the name row and the price row printed just after it.
        nombreLignesInCammande +=2;
        ticket.addNewLine(ALIGN_LEFT, itemName);
        // Converts the tax-inclusive price to excluding tax. With a price of 12.00 and a rate of
        // 0.20, this gives 12.00 / 1.20 = 10.00.
        String price_ht = prefix_sign + Formats.CURRENCY.formatValue(line.getPriceProduct() / (1 + line.getTaxInfo().getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPriceProduct() / (1 + line.getTaxInfo().getRate())) * line.getMultiply());
        String tva = " TVA(" + line.getTaxInfo().getName() + ")";
        ticket.addNewLine(ALIGN_RIGHT, (org.apache.commons.lang.StringUtils.center(price_ht, width_price) + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price)));


        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                // Supplements with no price are left off the invoice, unlike on the kitchen
                // ticket.
                if (supplement.getPrice() != 0.0) {
                    appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line, canceled);
                }
            }
        }
        for (ProductTicket product : line.getListProducts()) {
            appendItemTofacture(product, ticket, line.getTaxInfo(), line, canceled);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                    if (supplement.getPrice() != 0.0){
                     appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line, canceled);
                    }
                }
            }
        }
        if (line.getValueDiscount() > 0) {
            String labelDiscount = line.printLabelDiscount();
            ticket.addNewLine(ALIGN_LEFT, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }


    private void appendSupplement(OptionItemOrder line, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid) {
        String numberOptions;
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 23;
        // Only paid options are counted. When all of them are free, the full count is shown
        // instead so the quantity is never 0.
        int numberOption = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free()) {
            numberOption = line.getNumberOption();
        }
        // Free options flagged for display are printed with no quantity at all.
        if (line.isDisplay_free() && line.getPrice() == 0.0) {
            numberOptions = "";
        } else {
            // The cast truncates, so a fractional line multiplier rounds the printed quantity
            // toward zero.
            numberOptions = ((int) (numberOption * ticketLine.getMultiply())) + "";
        }
        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "   " + ligne);
                } else {
                    itemName = " " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            itemName = "  " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "   " + line.getNameSupplement());
        }
        nombreLignesInCammande++;
        if (line.getPrice() != 0.0) {
            String price_supplement;
            // The unit price is the total divided by the paid count, for example 3.00 / 2 = 1.50.
            // Both branches of the conditional give the same text, so isPositive does not change
            // the output.
            price_supplement = ((isPositive) ? Formats.CURRENCY.formatValue(line.getPrice() / numberOption) : Formats.CURRENCY.formatValue(line.getPrice() / numberOption)) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId + "", 4);
            // Unpaid tickets drop the tax-id column and widen the total to 10 characters, so the
            // total ends in the same column.
            if (!isPaid) {

                price_supplement = ((isPositive) ? Formats.CURRENCY.formatValue(line.getPrice() / numberOption) : Formats.CURRENCY.formatValue(line.getPrice() / numberOption)) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 10);
            }

            ticket.addNewLine(3, itemName, price_supplement);
        } else {
            ticket.addNewLine(ALIGN_LEFT, itemName);
        }
    }

    private void appendSupplementPlusTard(OptionItemOrder line, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        // Unlike appendSupplement, there is no fallback when every option is free, so the count
        // here can be 0.
        int numberOption = line.getNumberOption() - line.getNumber_free();
        String numberOptions = ((int) (numberOption * ticketLine.getMultiply())) + "";
        String itemName;
        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "     " + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            itemName = "    " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "      " + line.getNameSupplement());
        }
        nombreLignesInCammande++;

        // The price column is always printed here, even when the price is zero.
        String price_supplement = ( org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7));
        ticket.addNewLine(3, itemName, price_supplement);

    }

    /**
     * Does not update nombreLignesInCammande, so lines printed by this method are not counted.
     */
    private void appendSupplementLivraison(OptionItemOrder option, Ticket2 ticket, boolean isPositive, TicketLineInfo line) {
        int sizeDesignation = TICKET_WIDTH - 17;
        int numberOption = option.getNumberOption() - option.getNumber_free();
        if (option.getNumberOption() == option.getNumber_free()) {
            numberOption = option.getNumberOption();
        }
        String numberOptions = (int) (numberOption * line.getMultiply()) + "";
        String itemName;
        if (option.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = option.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = option.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(numberOptions + ((numberOptions.length() < 2) ? " " : "") + " ---" + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            itemName = "    " + option.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(numberOptions + (((numberOptions + "").length() < 2) ? " " : "") + "  ---" + option.getNameSupplement());
        }
        if (option.getPrice() != 0.0) {
            // A negative line gets a minus added before the formatted amount, not a negated value.
            ticket.addNewLine(3, itemName, ((isPositive) ? Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply()) : "-" + Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply())));
        } else {
            ticket.addNewLine(ALIGN_LEFT, itemName);
        }
    }

    private void appendItem(ProductTicket item, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo line, boolean isPaid) {
        String itemName;
        // The name column takes half the ticket width minus 2, leaving the other half for the
        // price, total and tax columns.
        int sizeDesignation = TICKET_WIDTH / 2 - 2;
        // The item quantity is scaled by the parent line's multiplier and truncated to an int.
        String numberItems = String.valueOf((int) (item.getNumberProduct() * line.getMultiply()));
        itemName = getName_Item(item.getNameProduct(), ticket, numberItems, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (item.getPriceProduct() != 0.0) {
            String price_item;
            price_item = item.printPrice() + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * line.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId + "", 4);
            if (!isPaid) {
                price_item = item.printPrice() + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * line.getMultiply()), 10);
            }
            ticket.addNewLine(3, itemName.toUpperCase(), price_item);
        } else {
            ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase());
        }

        ticket.setBoldText(false);
    }


    /**
     * Unlike appendItem, the quantity is printed unscaled, but the price is not multiplied by the
     * parent line's multiplier either.
     */
    private void appendItemPlusTard(ProductTicket item, Ticket2 ticket, int taxeId, boolean isPositive) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 8 - 2;
        String numberOptions = String.valueOf(item.getNumberProduct());
        itemName = getName_Item(item.getNameProduct(), ticket, numberOptions, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (item.getPriceProduct() != 0.0) {
            ticket.addNewLine(3, itemName.toUpperCase(), org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct()), 7));
        } else {
            ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase());
        }


        ticket.setBoldText(false);
    }



    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }


    /**
     * Allows the row counter to be reset or preset between tickets, since this object keeps
     * counting across calls.
     */
    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }




    private void appendSupplementToFacture(OptionItemOrder line, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled) {
        String itemName;
        String prefix_sign;
        if (canceled) {
            prefix_sign = "-";
        } else {
            prefix_sign = "";
        }
        int number_col = 3;
        int width_price = (TICKET_WIDTH - 17) / number_col;
        int sizeDesignation = TICKET_WIDTH - 17;
        int numberOption = line.getNumberOption() - line.getNumber_free();
        // Free options are taken off before scaling by the line multiplier, then the result is
        // truncated to an int.
        int quantity = (int) (numberOption * ticketline.getMultiply());

        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(quantity + (((quantity + "").length() < 2) ? " " : "") + " ---" + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            itemName = "    " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(quantity + (((quantity + "").length() < 2) ? " " : "") + "  ---" + line.getNameSupplement());
        }

        nombreLignesInCammande +=2;
        ticket.addNewLine(ALIGN_LEFT, itemName);
        // The unit price divides by the paid count before removing tax. It is not guarded, so when
        // every option is free numberOption is 0 and the amount is a floating-point division by
        // zero.
        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / numberOption) / (1 + taxe.getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (1 + taxe.getRate())) * ticketline.getMultiply());
        String tva = " TVA(" + taxe.getName() + ")";
        ticket.addNewLine(ALIGN_RIGHT, (org.apache.commons.lang.StringUtils.center(price_ht, width_price) + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price)));

    }



    /**
     * Shortcut that always prints the covers count and never uses a black background.
     */
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean borne) {
        addBloc(ticket, order, true, false, borne);
    }



    /**
     * The bg_black parameter is not read in this method.
     */
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean couverts, boolean bg_black, boolean borne) {

        String str;
        // The bipper takes priority, so the easel number ("Chevalet") is printed only when there
        // is no bipper.
        if (order.getBipper() != 0 || order.getEasel_number() != 0) {
            if (order.getBipper() != 0) {
                str = " " + AppLocal.getIntString("Label.bipper") + " " + order.getBipper() + " ";
            } else {
                str = "Chevalet " + order.getEasel_number();
            }
            ticket.addNewLine(ALIGN_CENTER, str);
            // Resets the text size to 1x1 after each header line, followed by one blank line.
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);

        }
        if (couverts) {
            if (order.getCouverts() != 0) {
                ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Label.covered") + " " + order.getCouverts() + " ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }

        }
        if (borne) {
            ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.paid.at.terminal") + " ");
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
    }


    private  void addTextBloc(Ticket2 ticket, String text)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        // Margins take 20% of the width on each side, so the box spans the middle 60%; with
        // TICKET_WIDTH 48 this gives sizeMargin 9 and sizeBloc 30.
        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = TICKET_WIDTH-(sizeMargin*2);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        // The line above ends with one right margin, and this left margin starts the next row, so
        // the two margin loops sit back to back on purpose.
        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        // The bars are printed three rows tall while the label is double height, so the text size
        // has to be switched back around each bar.
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        String type = " "+text+" ";

        // The two subtracted columns stand for the vertical bars; with sizeBloc 30 and " SUR PLACE
        // " (11 chars) space is 17, halfSpace 8, and the check below raises the right side to 9 so
        // the row fills 8+11+9+2 = 30.
        int space = sizeBloc-type.length()-2;
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.append(type.toUpperCase());

        // Gives the odd leftover column to the right padding when space is odd; when space is even
        // the row already fills sizeBloc and nothing is added.
        if((( 2*halfSpace)+type.length())+2 < sizeBloc ){halfSpace++;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

    }


    /**
     * Same layout as addTextBloc with the label fixed to " Emporter "; it is printed in upper
     * case.
     */
    private  void addBlocLater(Ticket2 ticket)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = TICKET_WIDTH-(sizeMargin*2);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        String type = " Emporter ";

        int space = sizeBloc-type.length()-2;
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.append(type.toUpperCase());

        if((( 2*halfSpace)+type.length())+2 < sizeBloc ){halfSpace++;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

    }



    /**
     * Box width comes from widthBlock as a fraction of TICKET_WIDTH, not from the margins, and the
     * outer padding is one column wider than sizeMargin; a bipper of 0 skips the bipper row.
     */
    private  void addBloc(Ticket2 ticket, String type,int bipper,double widthBlock)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = (int)(TICKET_WIDTH*widthBlock);

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }


        //Partie supérieur bipper
        if(bipper != 0)
        {
            for(int h=0;h<sizeMargin+1;h++)
            {
                ticket.append(" ");
            }

            ticket.setTextSize(1,3);
            ticket.append("|");
            ticket.setTextSize(1,2);

            String str = " Bipper N° "+bipper+" ";

            // Both sides get space/2, so with an odd space the row is one column short of
            // sizeBloc.
            int space = sizeBloc-str.length();
            for(int h=0;h<space/2;h++)
            {
                ticket.append(" ");
            }

            ticket.append(str);

            for(int h=0;h<space/2;h++)
            {
                ticket.append(" ");
            }
            ticket.setTextSize(1,3);
            ticket.append("|");
            ticket.setTextSize(1,2);

            for(int h=0;h<sizeMargin+1;h++)
            {
                ticket.append(" ");
            }

        }

        //Partie centrale bloc
        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        type = " "+type+" ";

        // Here the bars are not taken out of space, unlike addTextBloc; when the padding fills
        // sizeBloc exactly, the right side drops one column to leave room for a bar.
        int space = sizeBloc-type.length();
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }

        ticket.append(type);

        if(((2*halfSpace)+type.length())==sizeBloc){halfSpace--;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        //Partie inférieur

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }


    }



    private void addNameProduit(Ticket2 ticket, TicketLineInfo product,boolean update,String text_add,boolean background_black){

        System.out.println("++++++++++++ product.printName() detail : "+product.printName());

        String str = "";
        String multiplicity = "";
        String add = text_add;

        str = str +formatMax(product.printName(true));

        // A non-zero difference quantity takes priority over the multiplier, so re-sent kitchen
        // lines show only the changed amount.
        if(product.getDifference_quantity() != 0) {
            multiplicity = product.printDifference_quantity() + " X ";
        }else{
            if(product.getMultiply()==1) {
                multiplicity = "1 X ";
            }else{
                multiplicity = product.printMultiply() + " X ";
            }
        }

        StringBuilder prefix = new StringBuilder();
        for (int i =0;i<product.getOffset_print_kitchen();i++){
            prefix.append(" ");
        }

        if(update){
            str = add + multiplicity + str ;
        }else{
            str = multiplicity + str;
        }

        if(AppLocal.UPPERCASE_KITCHEN_TICKET){ str = str.toUpperCase(); }

        String tab_chaines[] = str.split(" ");
        List<String> chaines = new ArrayList<String>();
        String chaine_tmp="";

        // Product text is printed at size 2x2, so each character takes two columns of
        // TICKET_WIDTH; wrapping and padding both multiply by this factor.
        int width_chaine = 2;

        for (String chaine : tab_chaines){

            // Words are packed greedily onto lines, counting the trailing space and the indent
            // prefix; one word wider than a line is still placed alone on its own line.
            if(((chaine_tmp.length() + chaine.length()+1)*width_chaine) + prefix.toString().length() <= TICKET_WIDTH){
                chaine_tmp = chaine_tmp + chaine + " ";
            }else{

                // chaine_tmp always ends with a space, and this drops it. If the very first word
                // is already too wide, chaine_tmp is empty here and substring(0, -1) throws.
                String string_to_add = chaine_tmp;
                string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
                chaines.add(string_to_add);

                chaine_tmp = chaine + " ";
            }
        }

        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0,string_to_add.length()-1);
        chaines.add(string_to_add);

        for (String chaine : chaines){
            ticket.setTextSize(1,1);

            // Reverse video is turned off before the indent, so the indent stays white even when
            // background_black is set.
            ticket.setReversedText(false);

            ticket.append(prefix.toString());

            ticket.setTextSize(2,2);
            if(background_black) {
                ticket.setReversedText(true);
            }

            int size_chaine = chaine.length()*width_chaine;
            // Pads with spaces to the ticket width in double-width columns, so the reversed
            // (black) background reaches the right edge; with width 48, prefix 2 and a 10-char
            // line this gives (48-20-2)/2 = 13 spaces.
            int numSpace = (TICKET_WIDTH-size_chaine-prefix.toString().length())/width_chaine;

            ticket.append(chaine);

            for(int i =0;i<numSpace;i++){
                ticket.append(" ");
            }

        }

        ticket.setTextSize(1,2);

        ticket.setReversedText(false);

        if(product.getSizeProduct() != null && !product.getSizeProduct().isEmpty()){
            ticket.blankLine(2);
            ticket.addNewLine(ALIGN_CENTER,"TAILLE : "+product.getSizeProduct());
            ticket.blankLine(1);
        }else{
            ticket.blankLine(2);
        }

        ticket.setBoldText(false);
        ticket.setTextSize(1,2);
    }


    private void addNameProduit(Ticket2 ticket, TicketLineInfo product,boolean backgound_black){
        addNameProduit(ticket,product,false,null,backgound_black);
    }



    public void printCommande(int orderId, TicketInfo order, EnteteInfo entete, long nombreImpression,Decreaser decreaser) {

        // These statics are shared by every PrinterHelper, so each print overwrites the width used
        // by all helpers.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        ticket.setBoldText(true);

        appendHeader(ticket,entete);

        ticket.blankLine(1);

        // Checks run in order: a reprint of a paid positive ticket is a duplicate, then a paid
        // ticket, then an unpaid order, then a credit note for a negative total; a total of
        // exactly 0 prints no title line.
        if (nombreImpression > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(ALIGN_CENTER,"DUPLICATA Ticket N°"+orderId+" Caisse 1 ");
        }
        else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(ALIGN_CENTER,"Ticket N°"+String.valueOf(order.getNumero_order())+" Caisse 1 ");
        }

        else if (order.getTotal() > 0){
            ticket.addNewLine(ALIGN_CENTER,"Commande N°"+String.valueOf(order.getNumero_order())+" Caisse 1 ");
        }
        else if (order.getTotal() < 0){
            if(nombreImpression > 0){
                ticket.addNewLine(ALIGN_CENTER,"DUPLICATA ");
            }
            ticket.addNewLine(ALIGN_CENTER,"Avoir du Ticket N°"+String.valueOf(order.getOrigineCanceledTicket())+" Caisse 1 ");
        }

        ticket.addNewLine(ALIGN_CENTER,dateFormatterFull.format(order.getDate())+" - "+order.getType().toUpperCase());


        if(order.getTable() != null){
            String str = "Table N° "+order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER,str);
        }

        String sId = order.getUser().getCounter() > 0 ? "("+order.getUser().getCounter()+")" : "";
        ticket.addNewLine(ALIGN_CENTER,"Vendeur : " + order.getUser().getName()+sId);

        if(order.getBipper() != 0){
            String str = "Bipper° "+order.getBipper();

            ticket.align(ALIGN_LEFT,str);

            if(str.length()<TICKET_WIDTH){
                int numSpace = (TICKET_WIDTH)-str.length();
                for (int i=0;i<numSpace;i++){
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }

        ticket.setBoldText(false);

        //# HEADER
        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX  TOTAL");
        }
        ticket.addLineOfDashes();

        //# LINE
        for (TicketLineInfo l : order.getLines()) {
            if(!l.isNext())
            {
                appendProduct(l,ticket, order.isPaid());
            }
        }
        //# FOOTER
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT,"Nb. Article : " + order.getNbrArticles());

        if (order.isPaid()) {
            ticket.addNewLine(3,"TVA        Mt.TVA","Base HT   Base TTC");

            double mtTva = 0.0, baseHT = 0.0, baseTTC = 0.0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                // Three-character tax names get one trailing space so the amount columns below
                // line up with four-character names.
                if (name.length() == 3) {
                    name = name + " ";
                }
                // Pads the HT base so the TTC base ends in a fixed 11-column field.
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                // Tax amounts are printed as positive values, so for a negative order total a
                // minus sign is added as text in front.
                stringBuilder.append(order.getTotal()>0?taxe.printSumHT() : "-"+taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3,Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal()>0?taxe.printAmount() : "-"+taxe.printAmount()),stringBuilder.toString() + (order.getTotal()>0?taxe.printSumTTC() : "-"+taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(order.getTotal()>0?TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-"+TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            ticket.addNewLine(3,"Total"+(order.getTotal()>0?"      ":"     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva),stringTotal+(order.getTotal()>0?TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-"+TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
            ticket.addLineOfDashes();
        }


        ticket.setBoldText(true);
        ticket.setTextSize(2,2);
        ticket.addNewLine(3,"Net à payer : ",order.printTotalOrder());

        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if(order.getDiscount()>0) {
            if(order.getTypeDiscount().contains("ourcen")){
                // Percentage discounts are turned back into an amount from the discounted total:
                // with 10% off and a total of 90, 10*90/(100-10) = 10 gives a reduction of -10.
                ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount( - Math.abs(order.getDiscount() * order.getTotal() / (100 - order.getDiscount()))));
            }else {
                ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount( - Math.abs(order.getDiscount() )));
            }
        }


        // Sorting changes the order's own payment list in place, by name and ignoring case, so the
        // payment lines print in a fixed order.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie =0.0;

        if(order.isPaid()) {

            boolean isFirst=true;

            boolean isNegative = false;

            for (PaymentInfo rp : order.getPayments()) {
                if (isFirst) {
                    // Only the first payment decides the mode: a non-positive tendered amount or
                    // total switches the whole ticket to refund output, and after that the
                    // individual payment lines are not printed.
                    if(rp.getTendered() > 0 && order.getTotalOrder() > 0){
                        ticket.addNewLine(ALIGN_CENTER,"Mode de paiement");
                    }else{
                        ticket.addNewLine(ALIGN_CENTER,"----Remboursement----");
                        isNegative = true;
                    }
                    isFirst = false;
                }

                if(!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(rp.getName()), rp.printTendered());
                }
                // Change is totalled over all payments, tendered minus paid; then the change for
                // each method is listed separately.
                renduMonnaie += rp.getTendered() - rp.getPaid();
            }
            if(isNegative){
                ticket.addNewLine(3, "Espece", order.printTotalOrder());
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie>0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1,1);
                ticket.addNewLine(ALIGN_CENTER,"Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            }
            for (PaymentInfo rp : order.getPayments()) {

                if(renduMonnaie>0 && (rp.getTendered() - rp.getPaid())>0){
                    ticket.addNewLine(3,"Rendu " + getOfficialPayement(rp.getName()), Formats.CURRENCY.formatValue(rp.getTendered() - rp.getPaid()));
                }
            }

        }


        ticket.blankLine(1);
        ticket.setBoldText(true);



        if(entete.getSignature()!=null&&!entete.getSignature().isEmpty()){
            // Reads characters 2, 6, 12 and 18 of the signature, so the signature must be at least
            // 19 characters long or charAt throws.
            ticket.addNewLine(ALIGN_CENTER,"Signature : B0305"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18));
        }


        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER,"N° de série: "+ StringUtils.formatLicence4jID(AppLocal.getLicenceId()+""));
        ticket.addNewLine(ALIGN_CENTER,"Version logiciel : "+ entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER,"Type d'opération : "+ entete.getTypeOperation().toUpperCase());
        if(entete.getNbPrint()!=0){
            // nombreLignesInCammande is never changed in this class, so it prints as 0 unless it
            // is set somewhere else.
            ticket.addNewLine(ALIGN_CENTER,"Réimpression N°"+nombreImpression +" - "+ nombreLignesInCammande + " ligne(s)");
        }else {
            ticket.addNewLine(ALIGN_CENTER," - "+ nombreLignesInCammande + " ligne(s)");
        }

        // The reference gets a C prefix for orders and a T prefix for every other operation type.
        if(entete.getTypeOperation().equalsIgnoreCase("Commande")){
            ticket.addNewLine(ALIGN_CENTER,"C"+entete.getId());
        }else {
            ticket.addNewLine(ALIGN_CENTER,"T"+entete.getId());
        }

        ticket.setBoldText(false);

        if(entete.getFootr() != null){
            ticket.align(ALIGN_CENTER,entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket, "Ticket n°"+String.valueOf(orderId),AppLocal.getIntString("Message.error.print.ticket"),printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);

    }



   /**
    * Builds and prints the financial report for a period. Optional sections such as expenses,
    * cancelled products, cancelled orders and discount detail are skipped when their list is null
    * or empty. taxes, payments, dataTypeOrders, users and title must be non-null.
    */
   public void printCloseCaisseCenter(int nbOrder, double caNet, List<Course> courses, double caCanceld, double tvas,
                                      List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users,
                                      CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, String title,
                                      int nbTResto, double discountOrders, double discountLines, CaisseZ zcaisse,
                                      List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders, int nbCB,
                                      Decreaser decreaser, String type_rapport, int number_impression,
                                      double fondcaisseReel, double fondcaissecalcule, List<TicketInfo> detailDiscountOrders) {

      // TICKET_WIDTH and AVAILABLE_WIDTH are static, so each print sets them from the current
      // printer. This shared state is seen by every instance, and printerCaisse must be set before
      // this method is called.
      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.setBoldText(true);
      appendHeader_Marque(ticket, marqueNF);
      ticket.setBoldText(false);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(2, 2);
      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.financial.report").toUpperCase());
      ticket.addNewLine(ALIGN_CENTER, title.toUpperCase());
      ticket.setTextSize(1, 1);

      // For a monthly report only the start date is used. getMonth() is zero-based and getYear()
      // counts from 1900, so March 2024 gives month 3 and year 2024.
      if (type_rapport != null && type_rapport.equals("month")) {
         ticket.addNewLine(ALIGN_CENTER, DateUtils.getNameOfMonth((dateStart.getMonth() + 1)) + " " + (dateStart.getYear() + 1900));
      } else {
         // Both branches of the ternary format the same value, so the day is always printed
         // whatever the years of the two dates.
         ticket.addNewLine(ALIGN_CENTER, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateStart)) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart));
         ticket.addNewLine(ALIGN_CENTER, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateEnd)) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd));
      }
      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover"));
      ticket.setBoldText(false);
      ticket.setTextSize(1, 2);
      ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(caNet));
      ticket.setTextSize(1, 1);

      ticket.addNewLine(ALIGN_CENTER, nbOrder + " " + AppLocal.getIntString("Text.orders"));

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, "TVA");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.blankLine(1);

      ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");

      double total_Tva = 0;
      double total_HT = 0;
      double total_TTC = 0;
      for (TaxeLine taxe : taxes) {
         // Tax lines with a zero TTC total are left off the ticket and out of the three running
         // totals.
         if (taxe.getTotal() == 0) {
            continue;
         }
         String name_taxe = "";
         if (taxe.getName() != null && !taxe.getName().isEmpty()) {
            name_taxe = taxe.getName();
         }
         // Pads the tax name to 11 characters so the tax amount starts in a fixed column under the
         // "TVA        Total TVA" header. A name of 11 or more characters gets no padding and
         // pushes the amount right.
         int nmbSpce_name = 11 - name_taxe.length();
         StringBuilder stringBuilderName = new StringBuilder("");
         stringBuilderName.append(name_taxe);

         for (int i = 0; i < nmbSpce_name; i++) {
            stringBuilderName.append(" ");
         }

         // The padding is sized from the TTC string but appended after the HT string, so HT and
         // TTC together fill 11 characters plus the TTC width. The column lines up only when HT
         // and TTC print at the same length.
         int nmbSpce = 11 - taxe.printTTC().length();
         StringBuilder stringBuilder = new StringBuilder("");
         stringBuilder.append(taxe.printHT());

         for (int i = 0; i < nmbSpce; i++) {
            stringBuilder.append(" ");
         }

         ticket.addNewLine(3, stringBuilderName.toString() + taxe.printTaxe(), stringBuilder.toString() + taxe.printTTC());

         total_Tva += taxe.getTax();
         total_HT += taxe.getHt();
         total_TTC += taxe.getTotal();
      }
      // The totals row uses the same 11-column layout as the tax rows, with the label "Total"
      // padded to 11 characters by hand.
      int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
      StringBuilder stringTotal = new StringBuilder("");
      stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));

      for (int i = 0; i < nmbSpce; i++) {
         stringTotal.append(" ");
      }

      ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(total_Tva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(total_TTC));

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, "Répartition encaissement");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);
      ticket.blankLine(1);
      for (PaymentLine paymentLine : payments) {
         // Every non-"Avoir" payment goes through getOfficialPayement. Credit notes are split by
         // sign: a positive value is collected and zero or negative is paid out, and the sign
         // itself is printed as is. getM_PaymentType() must not be null.
         if (!paymentLine.getM_PaymentType().equals("Avoir")) {
            ticket.addNewLine(ALIGN_CENTER, getOfficialPayement(paymentLine.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         } else if (paymentLine.getM_PaymentValue() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         } else {
            ticket.addNewLine(ALIGN_CENTER, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
         }
      }

      if (nbTResto > 0) {
         ticket.addNewLine(ALIGN_CENTER, nbTResto + " Tickets Resto");
      }

      if (nbCB > 0) {
         ticket.addNewLine(ALIGN_CENTER, nbCB + " " + AppLocal.getIntString("Button.cb"));
      }

      ticket.blankLine(1);

      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, "Répartition type");
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.blankLine(1);
      for (RankTypeOrder type : dataTypeOrders) {
         ticket.addNewLine(ALIGN_CENTER, AppConstants.getTypeOrder(type.getName()) + " : " + Formats.CURRENCY.formatValue(type.getCa()));
      }

      ticket.blankLine(1);
      ticket.addLineOfDashes();

      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion"));
      ticket.setBoldText(false);
      ticket.setTextSize(1, 1);

      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion.orders")
              + ": " + Formats.CURRENCY.formatValue(discountOrders));
      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion.items")
              + ": " + Formats.CURRENCY.formatValue(discountLines));

      ticket.blankLine(1);

      // The per-order discount detail is printed only when the list is non-null and non-empty,
      // under its own column header.
      if (detailDiscountOrders != null && detailDiscountOrders.size() > 0) {
         ticket.blankLine(2);
         ticket.addNewLine(3, "Num date heure", "caissier Total");

         for (TicketInfo order : detailDiscountOrders) {
            appendOrder(order, ticket);
         }
         ticket.blankLine(1);
      }


      ticket.addLineOfDashes();
      ticket.blankLine(1);

      ticket.setTextSize(1, 2);
      ticket.setBoldText(true);
      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.cashier"));
      ticket.setTextSize(1, 1);
      ticket.setBoldText(false);
      for (UserCaisseInfo user : users) {
         ticket.addNewLine(ALIGN_CENTER, user.getName() + " : " + user.printTotal());
      }

      ticket.blankLine(1);

      // val_course is summed here but never printed in this method.
      double val_course = 0;
      if (courses != null && courses.size() > 0) {
         ticket.addLineOfDashes();

         ticket.blankLine(1);

         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Button.courses"));
         ticket.setBoldText(false);
         ticket.setTextSize(1, 1);

         // The four column fractions add up to 1.0 of the ticket width.
         addColumnCourse(AppLocal.getIntString("Text.article"), 0.30, ticket);
         addColumnCourse(AppLocal.getIntString("Text.price"), 0.20, ticket);
         addColumnCourse(AppLocal.getIntString("Label.heure"), 0.20, ticket);
         addColumnCourse(AppLocal.getIntString("Label.cashier"), 0.30, ticket);
         ticket.blankLine(1);
         for (Course course : courses) {
            val_course += course.getPrice();
            appendCourse(course, ticket);
         }
      }

      if (logs != null && logs.size() > 0) {
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.canceled.products"));
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);

         ticket.addNewLine(3, "QTE " + AppLocal.getIntString("Text.designation"), AppLocal.getIntString("Text.price") + "  H.Supp");
         for (LogPanier log : logs) {
            appendLog(log, ticket);
         }
      }

      if (orders != null && orders.size() > 0) {
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.canceled.orders"));
         ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(caCanceld));
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         ticket.addNewLine(3, AppLocal.getIntString("Text.num") + " " + AppLocal.getIntString("Label.date").toLowerCase(), "Total");
         for (TicketInfo order : orders) {
            appendOrder(order, ticket);
         }
      }

      // The title is compared with its surrounding spaces, so only the exact strings " Z caisse "
      // and " X caisse " (case ignored) print the cash fund section.
      if (title.equalsIgnoreCase(" Z caisse ") || title.equalsIgnoreCase(" X caisse ")) {

         ticket.blankLine(1);

         ticket.addLineOfDashes();
         ticket.blankLine(1);
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.cash.fund"));
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);

         if (title.equalsIgnoreCase(" Z caisse ")) {
            // A Z report prefers the stored zcaisse figures and falls back to caisse only when
            // zcaisse is null. If both are null, no opening or closing line is printed.
            if (zcaisse != null) {
               ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(zcaisse.getFund_open()));
               // The closing fund is shown only when it is strictly positive, so a zero closing
               // amount is omitted.
               if (zcaisse.getFund_close() > 0) {
                  ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.closing") + " :" + Formats.CURRENCY.formatValue(zcaisse.getFund_close()));
               }
            } else if (caisse != null) {
               ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
               ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.closing") + " :" + Formats.CURRENCY.formatValue(caisse.getFondClose()));
            }
         }

         if (title.equalsIgnoreCase(" X caisse ")) {
            // caisse is dereferenced here with no null check, so an X report needs a non-null
            // caisse.
            ticket.addNewLine(ALIGN_CENTER, " " + AppLocal.getIntString("Text.opening") + " : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
         }

         if (fondcaisseReel > 0) {
            ticket.addNewLine(ALIGN_CENTER, " Fond de caisse réel avant fermeture :" + Formats.CURRENCY.formatValue(fondcaisseReel));
         }
         if (fondcaissecalcule > 0) {
            ticket.addNewLine(ALIGN_CENTER, " Fond de caisse calculé aprés fermeture:" + Formats.CURRENCY.formatValue(fondcaissecalcule));
         }
         // The gap is expected fund minus actual fund and is printed only when positive. For
         // example, calculated 150.00 and real 140.00 prints an écart of 10.00, while a shortfall
         // the other way is not shown.
         double ecart = fondcaissecalcule - fondcaisseReel;
         if (ecart > 0) {
            ticket.addNewLine(ALIGN_CENTER,"écart :" + Formats.CURRENCY.formatValue(ecart));
         }
      }


      ticket.blankLine(6);
      ticket.cut();

      // repeat the whole ticket once per extra copy requested
      List<Integer> mesBytesInteger = new ArrayList<>();
      // The snapshot is taken after cut() so that every repeated copy ends with its own cut. It
      // must be a separate list, because appending ticket.bytes to itself while iterating it would
      // not give a clean repeat.
      mesBytesInteger.addAll(ticket.bytes);
      // Loop starts at 1 because the first copy is already in the buffer: number_impression of 3
      // appends the snapshot twice, giving three copies in total. Zero or a negative number still
      // prints one copy.
      for (int h = 1; h < number_impression; h++) {
         ticket.bytes.addAll(mesBytesInteger);
      }


      printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
   }


   /**
    * Prints a short test ticket on the given printer. It updates the static TICKET_WIDTH but not
    * AVAILABLE_WIDTH.
    */
   public void testPrinter(PrinterInfo printer, Decreaser decreaser) {
      TICKET_WIDTH = printer.getWith();
      Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
      ticket2.addLineOfEquals();
      ticket2.addNewLine(ALIGN_CENTER, "Test d'impression : " + printer.getName());
      ticket2.append(" ");
      ticket2.addLineOfEquals();
      ticket2.blankLine(6);
      ticket2.cut();
      printTicket(ticket2, "Erreur d'impression", "erreur d'impression sur cette imprimante", printer, decreaser);
   }


   /**
    * Builds a customer ticket and returns it without printing. A QR image takes priority over the
    * barcode, and when both are null neither is printed.
    */
   private Ticket2 generatorTicketBorneCustomerQrBarCode(TicketInfo order, EnteteInfo entete, BufferedImage qrCodeImage, boolean borne, String barCode) {

      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.setAlign(ALIGN_CENTER);

      if (qrCodeImage != null) {
         ticket.addImage(qrCodeImage);
      } else if (barCode != null) {
         ticket.appendCodeBar(barCode);
         ticket.addNewLine(ALIGN_CENTER, barCode);
      }

      ticket.blankLine(1);

      ticket.setBoldText(true);
      appendHeader(ticket, entete);
      ticket.setTextSize(2, 4);
      ticket.addNewLine(ALIGN_CENTER, AppConstants.getTypeOrder(order.getType()).toUpperCase());
      ticket.setBoldText(false);
      ticket.setTextSize(1, 2);
      // When caisse is set, it is joined to the order number with no separator.
      String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

      // For kiosk orders the kiosk number replaces orderNum. The prefix is the caisse code plus
      // "-" only when that code is 1 or 2 characters long, and "C-" otherwise.
      if (borne) {
         orderNum = order.getNum_order_borne();
         String prefix = order.getCaisse() != null && !order.getCaisse().isEmpty() && order.getCaisse().length() <= 2 ? order.getCaisse() + "-" : "C-";
         ticket.addNewLine(ALIGN_CENTER, prefix + orderNum);
      } else {
         ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.order") + "  " + orderNum);
      }

      ticket.setTextSize(1, 1);

      ticket.blankLine(1);

      ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.message.atcounter"));
      ticket.setBoldText(true);
      ticket.setTextSize(1, 1);
      ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()));

      ticket.blankLine(5);
      ticket.cut();
      return ticket;
   }


    private Ticket2 generatorTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber) {
        // TICKET_WIDTH and AVAILABLE_WIDTH are static, so every instance sees the width of the
        // printer used last.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        // The header depends on state: a reprint (impressionNumber above zero) of a paid positive
        // order is a duplicate, a paid order is a ticket, an unpaid positive order is a plain
        // order, and a negative total is a credit note that also cites the cancelled ticket. A
        // total of exactly zero prints no number line.
        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "Commande N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
            } else {
                ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
            }
            ticket.addNewLine(ALIGN_CENTER, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse " + "1" + " ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
        } else {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        // The counter is shown in brackets only when positive, so a user with counter 0 prints the
        // bare name.
        String sId = (order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "");
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + order.getUser().getName() + sId);
        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.isPaid()) {
            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX  TOTAL");
        }
        ticket.addLineOfDashes();
//        Add product Lines
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }
        ticket.blankLine(1);

        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + (order.getNbrArticles()));

        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name=taxe.getName();
                // Three-character rate names get a trailing space so that each tax row lines up
                // with four-character names.
                if(name.length()==3)
                    name=name +" ";
                // Pads the HT column so the TTC figure ends at a fixed position: an 8-character
                // TTC such as "1 234,56" gets 3 spaces, making HT padding plus TTC a constant 11
                // characters after the HT text.
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                // On a refund ticket (total below zero) each tax figure is printed with a leading
                // minus, because the tax line amounts are shown as positive values here.
                stringBuilder.append((order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT()));
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3, taxe.getId() + " a " + name + "   "
                        + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()),
                        stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }

            // Same 11-character alignment rule as the per-rate rows, applied to the summed totals.
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();

            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append((order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT)));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }

            // The prefix keeps the Mt.TVA column aligned: six spaces for a positive total, five
            // spaces plus a minus sign for a refund, both seven characters wide.
            ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + "" + TaxLineInfo.printThisDoubleAsAmount(mtTva),
                    stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
            ticket.addLineOfDashes();
        }
        ticket.setBoldText(true);
//        Total TTC
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. " , order.printTotal());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
//        Sort payments
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

//        payement all
        double renduMonnaie = 0;

        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            // A single negative payment marks a refund: individual payment rows are skipped and
            // one cash line with the order total is printed instead.
            if (order.getPayments() != null && order.getPayments().size() == 1 && order.getPayments().get(0).getTendered() < 0) {
                ticket.addNewLine(ALIGN_CENTER, "----Remboursement----");
                isNegative = true;
            } else {
                ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");
            }

            for (PaymentInfo payment : order.getPayments()) {

                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTendered());

                }
                // Change is summed over all payments as tendered minus amount due; for example
                // tendered 20.00 against 12.50 adds 7.50.
                renduMonnaie += payment.getTendered() - payment.getTotal();

            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", order.printTotal());
            }
            if (AppLocal.ISRENDMONNAIE) {

                // Change is printed only for a positive order, so a refund never shows a change
                // line even when amounts differ.
                if (renduMonnaie > 0 && order.getTotal()>0) {
                    ticket.blankLine(1);
                    ticket.setTextSize(1, 1);
                    ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
                    for (PaymentInfo payment : order.getPayments()) {
                        if (renduMonnaie > 0) {
                            if (payment.getTendered() - payment.getTotal() > 0) {
                                ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                            }
                        }
                    }
                }
            }

        }

        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 8.0.166");
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        // A reprint is detected from the header's print count, while the number printed comes from
        // impressionNumber.
        if (entete.getNbPrint() != 0) {

            // nombreLignesInCammande is an instance field that is only ever increased, so the
            // count keeps growing across tickets printed by the same helper.
            ticket.addNewLine(ALIGN_CENTER, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }
        ticket.cut();

        return ticket;
    }


    public void printTicketQRBarCode(TicketInfo order, EnteteInfo entete, long impressionNumber, BufferedImage qrCodeImage, Decreaser decreaser, boolean borne, String barCode) {
        Ticket2 ticket = null;
        // With neither a QR image nor a barcode the plain ticket layout is used; if either one is
        // present the QR/barcode layout handles both.
        if (qrCodeImage == null && barCode == null) {
            ticket = generatorTicketBorneCustomer(order, entete, impressionNumber);
        } else {
            ticket = generatorTicketBorneCustomerQrBarCode(order, entete, qrCodeImage, borne, barCode);
        }
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(order.getNumero_order()), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public void printTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber, BufferedImage qrCodeImage, Decreaser decreaser, String barCode) { 
      
        printTicketQRBarCode(order, entete, impressionNumber, qrCodeImage, decreaser, true, barCode);
    }


    /**
     * Builds and prints an invoice that lists one summary line per tax rate instead of the
     * individual products.
     */
    public void printFactureSansDetails(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeaderFacture(ticket, facture);
        ticket.blankLine(1);
        if (impressionNumber > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Facture N°" + facture.getId() + " Caisse " + "1" + " ");
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Facture N°" + facture.getId() + " Caisse " + "1" + " ");
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFullFacture.format(new Date()));
        } else {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFullFacture.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (facture.isPhysical_person()) {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getCompany());
        }

        ticket.setTextSize(1, 1);

        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            // Splits the address on spaces into two roughly equal halves by word count; with 5
            // words the first line gets 2 and the second gets 3. A one-word address leaves the
            // first line empty and puts the word on the second.
            String tabString[] = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = (longueur / 2);
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }

            ticket.addNewLine(ALIGN_CENTER, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER, line2);
            }

        }

        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
            // If only one of zip code or city is set, the other prints as the text "null".
            ticket.addNewLine(ALIGN_CENTER, facture.getZip_code() + " " + facture.getCity());
        }
        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "Siret : " + facture.getSiret());
        }

        if (order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(ALIGN_CENTER, "----ANNULÉE----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "DÉSIGNATION  HT", "TVA");
        ticket.addLineOfDashes();
        for (TaxLineInfo taxe : order.getTaxes()) {
            // One "Offre Formule" line is printed per tax rate, showing that rate's HT base and
            // suffixed with the cover count when it is non-zero.
            appendProductToFactureSensDetails("Offre Formule" + (order.getCouverts() != 0 ? " x " + order.getCouverts() : ""), taxe.getSumHT(),taxe.getName(), ticket);
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + order.getNbrArticles());

        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name = name + " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, taxe.getId() + " a " + name + " "
                    + taxe.printAmount(),
                    stringBuilder.toString() + taxe.printSumTTC());
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();

        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total TVA " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
//        Total TTC
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. " , order.printTotalOrder());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        //               Discount
        if (order.getDiscount() > 0) {
            if(order.getTypeDiscount().contains("pourcentage")){
               // For a percentage discount the total is taken as net of the discount, so the
               // discount amount is total times d over (100 minus d); for example a 90.00 total
               // with 10% gives 10.00. A discount of 100 divides by zero.
               ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getTotal())/(100 - order.getDiscount())))); 
            }else{
                  ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }
        
        
//        Sort payments
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

//        payement all
        double renduMonnaie = 0;
        boolean isFirst = true;
        boolean isNegative = false;
        // Unlike the ticket, the invoice decides on a refund from the sign of the order total, not
        // from the payments.
        if (order.getTotalOrder() < 0) {
            ticket.addNewLine(ALIGN_CENTER, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");
        }
        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                // The invoice lists each payment's amount due, while the ticket lists the amount
                // tendered.
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }
            renduMonnaie += payment.getTendered() - payment.getTotal();
        }
        if (isNegative) {
            ticket.addNewLine(3, "Espece", order.printTotalOrder());
        }

        if (AppLocal.ISRENDMONNAIE) {
            if (renduMonnaie > 0) {
                ticket.blankLine(1);
                ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0) {
                        if (payment.getTendered() - payment.getTotal() > 0) {
                            ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                        }
                    }
                }
            }
        }
        ticket.blankLine(1);
        // Takes the characters at indices 2, 6, 12 and 18 of the signature, so the signature must
        // be at least 19 characters long, or charAt throws.
        ticket.addNewLine(ALIGN_CENTER, "Signature : B0305" + facture.getSignature().charAt(2) + facture.getSignature().charAt(6) + facture.getSignature().charAt(12) + facture.getSignature().charAt(18));


        ticket.addNewLine(ALIGN_CENTER, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {

            ticket.addNewLine(ALIGN_CENTER, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }
        // Extra blank lines feed paper before the cut.
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    private void appendProductToFactureSensDetails(String printName, Double totalHT,String taxeName, Ticket2 ticket) {
        // Each summary entry prints two lines, the name and the HT/rate line, so the counter
        // increases by 2.
        nombreLignesInCammande += 2;
        ticket.addNewLine(ALIGN_LEFT, printName);
        ticket.addNewLine(ALIGN_RIGHT, "H.T.   " + Formats.CURRENCY.formatValue(totalHT)+"     TAUX TVA("+taxeName+")");
    }


    private String loadWeightOption(OptionItemOrder supplement) {
        String textWeight = "";
        if (supplement.getWeight() != null) {
            // Only "light" and "heavy" produce text; any other value or null gives an empty
            // string.
            switch (supplement.getWeight()) {
                case "light":
                    textWeight += " == Leger ==";
                    break;
                case "heavy":
                    textWeight += " == Beaucoup  ==";
                    break;

            }
        }
        return textWeight;

    }


    /**
     * Imprime un ticket de produit en command plus tard
     */
    public void printPlusTardTickets2(final int orderId, final TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, final boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if(TicketUtils.getPicTicket()!= null){//Entete spécial commandes
            ticket.blankLine(1);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if(AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()));
        }else {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }

        addBloc(ticket, "Bon de Commande", 0, 0.6);

        ticket.blankLine(1);

        ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = order.getUser().getCounter() > 0 ? "("+ order.getUser().getCounter() +")" : "";
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + order.getCustomer().getName());
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.align(ALIGN_LEFT, str);
            // Pads the line with spaces up to TICKET_WIDTH so the following blankLine starts a
            // clean row. Nothing is padded when the text already fills or exceeds the width.
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }


        for (TicketLineInfo product : products) {
            boolean print_able = true;
            // print_able is always true. Lines flagged isNext are skipped here, so only lines for
            // immediate sending appear on this ticket.
            if (!product.isNext() && print_able) {
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                    ticket.setBoldText(AppLocal.PRODUCT_KITCHEN_BOLD);
                }

                this.addNameProduit(ticket, product, fondNoir);

                PrinterHelper.this.loadIngredient(product, ticket);
                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                    // An id of -1 or 0 marks an ingredient belonging to the product itself rather
                    // than to a menu item. Menu-item ingredients are printed further down, under
                    // their item.
                    if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                        String str = PrinterHelper.formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(ALIGN_CENTER, str);
                    }
                }
                for (final OptionItemOrder supplement : product.getListSupplements()) {
                    if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                        String str;

                        if (supplement.getNumberOption() > 1) {
                            str = PrinterHelper.formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                        } else {
                            str = PrinterHelper.formatMax("  + " + supplement.getNameSupplement());
                        }
                        str += loadWeightOption(supplement);
                        if (supplement.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);
                        } else {
                            ticket.addNewLine(str);
                        }
                    }
                }

                for (final ProductTicket productMenu : product.getListProducts()) {
                    String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                    String str = PrinterHelper.formatMax("  " + full_name_item);

                    ticket.align(ALIGN_LEFT, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }

                    ticket.blankLine(1);

                    ///////////////////////Ajout du detail de l'item
                    for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                        // An ingredient or supplement belongs to a menu item only when product id,
                        // carte id and carte index all match. The index separates two copies of
                        // the same item from the same carte.
                        if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                            // ligne d'un ingredient
                            str = PrinterHelper.formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                            ticket.addNewLine(ALIGN_CENTER, str);
                        }
                    }
                    for (final OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                            if (supplement.getNumberOption() > 1) {
                                str = PrinterHelper.formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = PrinterHelper.formatMax("     +" + supplement.getNameSupplement());
                            }
                            str += loadWeightOption(supplement);
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(str);
                            }
                        }
                    }
                }

                if (product.getNote() != null) {
                    // Greedy word wrap of the note. Words are appended while the running line plus
                    // a space fits in TICKET_WIDTH; otherwise the line is flushed and the word
                    // starts a new one. For example, with width 10 and note "ab cde fghij", the
                    // lines are " ab cde" and then "fghij". The first line keeps a leading space,
                    // and a single word longer than the width is printed on its own line as is.
                    String[] tabNote = product.getNote().split(" ");
                    String stringNote = "";
                    for (int i = 0; i < tabNote.length; i++) {
                        String check = stringNote + " " + tabNote[i];
                        if (check.length() <= TICKET_WIDTH) {
                            stringNote += " " + tabNote[i];
                        } else {
                            String str = PrinterHelper.formatMax(stringNote);
                            ticket.align(ALIGN_LEFT, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                            stringNote = tabNote[i];
                        }
                    }
                    // remaining words of the note
                    {
                        String str = PrinterHelper.formatMax(stringNote);
                        ticket.align(ALIGN_LEFT, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                    }
                }
            }
        }

        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);

        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            // Only four characters of the signature are printed, at indexes 2, 6, 12 and 18, after
            // a fixed prefix. A non-empty signature shorter than 19 characters throws
            // StringIndexOutOfBoundsException here, and the ticket is never sent.
            ticket.addNewLine(ALIGN_CENTER, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18) );
        }

        ticket.addNewLine(ALIGN_CENTER, "N° de série: " +  StringUtils.formatLicence4jID(AppLocal.getLicenceId()+""));
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, "" + entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.blankLine(5);
        ticket.cut();

        // The drawer-open command goes out as a separate one-command ticket, before the order
        // ticket is printed.
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }

        // The same ticket is printed getNumber() times. A value of zero or less prints nothing,
        // although the drawer may still have been opened above.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }


    /**
     * Imprime un ticket de produit en command plus tard
     */
    public void printPlusTardTickets(final int orderId, final TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, final boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        //Entete spécial commandes
        ticket.blankLine(1);

        ticket.addNewLine(ALIGN_LEFT, "Produit différé", new Object[0]);
        ticket.addNewLine(ALIGN_LEFT, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());

        // When a caisse is set, the order number is its value with the order id appended directly,
        // with no separator. For example, caisse "C2" and id 15 give "C215".
        String orderNum = order.getCaisse() != null ? order.getCaisse() +orderId : String.valueOf(orderId);
        ticket.addNewLine(ALIGN_LEFT, "N° de commande: " + orderNum);
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.align(ALIGN_LEFT, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }


        ticket.addLineOfDashes();

        appendPlafond("  Bon de Commande  ", ticket);

        ticket.blankLine(1);
        String sId = order.getUser().getCounter() > 0 ? "("+ order.getUser().getCounter() +")" : "";
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(ALIGN_LEFT, "Client : " + order.getCustomer().getName());
        } else if (order.getName_customer() != null && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + order.getName_customer());
        }

        // Sorting by place served groups lines so that one underscore-padded header is printed per
        // place. This sorts the caller's list in place. A null place served throws
        // NullPointerException during the sort.
        Collections.sort(products, new Comparator<TicketLineInfo>() {
            public int compare(TicketLineInfo s1, TicketLineInfo s2) {
                return (s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served()));
            }
        });

        // product0 holds the previous line. A header is printed for the first line and whenever
        // the place changes, so the sort above must keep equal places adjacent.
        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);

            if (product0 == null) {
                // The header is padded with underscores up to TICKET_WIDTH. A name already at or
                // over the width is left unchanged.
                ticket.addNewLine(ALIGN_LEFT, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"), new Object[0]);

            } else if (!product.getPlace_served().equals(product0.getPlace_served())) {
                ticket.addNewLine(ALIGN_LEFT, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"), new Object[0]);
            }

            ticket.setBoldText(false);

            product0 = product;


            boolean print_able = true;

            if (!product.isNext() && print_able) {
                ticket.setTextSize(1, 1);
                appendProductPlusTard(product, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, "" + entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.blankLine(5);
        ticket.cut();

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }


    /**
     * Prints the line only if the line itself, or one of its menu items, targets this printer. On
     * a match through an item, the line's printer id is overwritten with that item's printer id.
     * index is a by-value copy, so the increment at the end has no effect for the caller.
     */
    private void printLineLater(Ticket2 ticket, final TicketLineInfo product, PrinterInfo printer, int index, boolean first_part_of_order) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);

        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            for (final ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;
                }
            }
        }

        if (printProduct) {
            this.addDetailProduct(ticket, product, printer, "("+AppLocal.getIntString("Button.add") + ") ", first_part_of_order);
        }
        index++;
    }



    /**
     * Kitchen print of added or updated lines for one printer. index follows the position in
     * productToprint, including isNext lines, so it can be used to look at the neighbouring
     * entries.
     */
    private void appendLineUpdated(Ticket2 ticket, final TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {

        ticket.blankLine(1);
        int index = 0;

        for (final TicketLineInfo product : productToprint) {
            if (!product.isNext()) {
                // A type of "update" prints the update label and walks the delete, update and new
                // item lists. Any other type is treated as an addition and walks getListProducts.
                String prefix = "update".equals(product.getTypeUpdate()) ? "("+ AppLocal.getIntString("Button.update") +")" : "("+ AppLocal.getIntString("Button.add") + ") ";

                // Counts how many parts of this line, the line itself or its items, target this
                // printer. The line is printed only when at least one does.
                int countProduct = 0;
                if (product.getPrinterID() == printer.getId()) {
                    countProduct++;
                }
                if ("update".equals(product.getTypeUpdate())) {
                    for (final ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (final ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (final ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                } else {
                    for (final ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                }

                if (countProduct > 0) {
                    ticket.setTextSize(1, 2);

                    // When not printing later, a preceding isNext separator aimed at another
                    // printer has its return text printed before this line. The check index > 1
                    // skips the separators at positions 0 and 1.
                    if (!later && index > 1) {
                        if (productToprint.get(index - 1).isNext() && (productToprint.get(index - 1).getPrinterID() != printer.getId())) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                        }
                    }

                    ticket.setTextSize(AppLocal.size_product, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(AppLocal.PRODUCT_KITCHEN_BOLD);
                    }

                    this.addNameProduit(ticket, product, true, prefix, fondNoir);

                    ticket.setTextSize(AppLocal.size_supplement, 2);

                    // The product's own ingredients and options are printed only when the line
                    // itself targets this printer, not when only its menu items do.
                    if (product.getPrinterID() == printer.getId()) {

                        loadIngredient(product, ticket);
                        for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                            if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                                String str = PrinterHelper.formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(ALIGN_CENTER, str);
                            }
                        }
                        int id_groupe_option = 0;
                        for (final OptionItemOrder supplement : product.getListSupplements()) {
                            // Options flagged no_printable or hidden_in_kitchen never reach the
                            // kitchen ticket.
                            if (supplement.isNo_printable() == false && supplement.isHidden_in_kitchen() == false && (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)) {
                                if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                    // The group name is printed once for each run of options
                                    // sharing a group id. Options must arrive grouped; otherwise
                                    // the name repeats. Group id 0 starts as "seen", so a first
                                    // option with group 0 gets no heading.
                                    if (id_groupe_option != supplement.getId_groupe_option()) {
                                        String prefix_space = this.getPrefixSpace(supplement.getShift_option(), true);
                                        ticket.addNewLine(ALIGN_LEFT, prefix_space + supplement.getName_groupe_option());
                                    }
                                    id_groupe_option = supplement.getId_groupe_option();
                                }
                                appendSupplemntKitchen(supplement, ticket);
                            }
                        }
                    }

                    if ("update".equals(product.getTypeUpdate())) {
                        for (final ProductTicket productMenu : product.getListDelete()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = PrinterHelper.formatMax("( "+ AppLocal.getIntString("Button.cancel") +" ) " + full_name_item);
                                ticket.addNewLine(ALIGN_CENTER, str);
                            }
                        }
                        for (final ProductTicket productMenu : product.getListUpdate()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem("  *" + full_name_item + "("+ AppLocal.getIntString("Button.update") +") ", ticket, productMenu, printer, isSeparate, product);
                        }

                        for (final ProductTicket productMenu : product.getListNew()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    } else {
                        for (final ProductTicket productMenu : product.getListProducts()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    }


                    ticket.blankLine(1);

                    ticket.setTextSize(1, 2);
                    if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                        ticket.addNewLine(ALIGN_LEFT, product.getDescription());
                    }

                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }

                    ticket.setTextSize(1, 2);

                    // If the next entry is an isNext separator, its return text is printed, and
                    // its printer id is set to this printer. That mutation is what lets the check
                    // on the previous entry, for the following line, skip repeating the separator
                    // on this printer.
                    if (!later && index < productToprint.size() - 1) {
                        if (productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());
                        }
                    }
                }
            }
            index++;
        }
    }

    
  
    private void appendLog(LogPanier line, Ticket2 ticket) {
        // The name gets half the ticket width. The other half holds the price and the time of
        // deletion.
        int sizeDesignation = (TICKET_WIDTH / 2);
        String unit = line.printMultiply();
        String name_product = line.getNameProduct();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        // This counter is incremented for each printed product row, including every wrapped name
        // line in the other helpers.
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket
                .addNewLine(3, itemName.toUpperCase(),
                        new Object[]{Formats.CURRENCY.formatValue(line.getPrice()) + " " +
                                org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
                        });
        ticket.setBoldText(false);
    }

  
    
    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket
                .addNewLine(3, order.getNumberOrderTorint() + " " + DateUtils.FORMATTER_DATE_HOUR.format(order.getDate()),
                        new Object[]{order.getNameUser()+" "+order.printTotalOrder()});
    }


    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        // The widths are static fields, so they are shared by every instance. They are reset from
        // the cash printer before any line is built, because appendLineOrderOnLine and the other
        // helpers read TICKET_WIDTH.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        //Entete du ticket
        appendHeader(ticket, entete);

        ticket.addLineOfDashes();

        //info commande
        if (order.getId() > 0)
            ticket.addNewLine(ALIGN_LEFT, "N° " + order.getId(), new Object[]{});
        if (order.getType() != null)
            ticket.addNewLine(ALIGN_LEFT, "Type de commande : " + AppConstants.getTypeOrder(order.getType()), new Object[]{});
        if (order.getDateCmd() != null)
            ticket.addNewLine(ALIGN_LEFT, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()), new Object[]{});
        if (order.getDateDelevery() != null)
            ticket.addNewLine(ALIGN_LEFT, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()), new Object[]{});
        if (order.getTypePayment() != null)
            ticket.addNewLine(ALIGN_LEFT, "Payement : " + order.getTypePayment(), new Object[]{});
        
        // Payment-method flags print only when the payment type does not contain "enligne". Each
        // key is checked with isNull first, so a missing or null key is skipped instead of making
        // getBoolean throw.
        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")){
            if (!order.getJsonOrder().isNull("payment_cash") && order.getJsonOrder().getBoolean("payment_cash"))
                 ticket.addNewLine(ALIGN_LEFT, "Payement en Espèce", new Object[]{});
            if (!order.getJsonOrder().isNull("payment_cb") && order.getJsonOrder().getBoolean("payment_cb"))
                ticket.addNewLine(ALIGN_LEFT, "Payement en CB", new Object[]{});
            if (!order.getJsonOrder().isNull("payment_ticket") && order.getJsonOrder().getBoolean("payment_ticket"))
                ticket.addNewLine(ALIGN_LEFT, "Payement avec Ticket Resto", new Object[]{});
        }
        
        
        
        ticket.addLineOfDashes();

        //info client 
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Informations client", new Object[]{});
        ticket.setBoldText(false);

        if (!order.getClient().isNull("civility"))
            ticket.addNewLine(ALIGN_LEFT, order.getClient().getString("civility") + " " + order.getClientName(), new Object[]{});
        if (!order.getClient().isNull("company"))
            ticket.addNewLine(ALIGN_LEFT, "Société : " + order.getClient().getString("company"), new Object[]{});
        if (!order.getClient().isNull("phone"))
            ticket.addNewLine(ALIGN_LEFT, "Tél : " + order.getClient().getString("phone"), new Object[]{});

        if (!order.getClient().isNull("email"))
            ticket.addNewLine(ALIGN_LEFT, "Email : " + order.getClient().getString("email"), new Object[]{});

        if (!order.getClient().isNull("city"))
            ticket.addNewLine(ALIGN_LEFT, order.getClient().getString("city"), new Object[]{});

        if (!order.getClient().isNull("address"))
            ticket.addNewLine(ALIGN_LEFT, order.getClient().getString("address"), new Object[]{});

        if (!order.getClient().isNull("street_number"))
            ticket.addNewLine(ALIGN_LEFT, "N° de voie : " + order.getClient().getString("street_number"), new Object[]{});

        // When both values exist they share one line. Otherwise each one that is present gets its
        // own line. The same pattern is used for entry code/stairs and floor/flat below.
        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom"))
            ticket.addNewLine(ALIGN_LEFT, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"), new Object[]{});
        else {
            if (!order.getClient().isNull("building"))
                ticket.addNewLine(ALIGN_LEFT, "Batiment : " + order.getClient().getString("building"), new Object[]{});
            if (!order.getClient().isNull("intercom"))
                ticket.addNewLine(ALIGN_LEFT, "Interphone : " + order.getClient().getString("intercom"), new Object[]{});
        }

        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs"))
            ticket.addNewLine(ALIGN_LEFT, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
        else {
            if (!order.getClient().isNull("stairs"))
                ticket.addNewLine(ALIGN_LEFT, "Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
            if (!order.getClient().isNull("entryCode"))
                ticket.addNewLine(ALIGN_LEFT, "Code d'entrée : " + order.getClient().getString("entryCode"), new Object[]{});
        }

        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber"))
            ticket.addNewLine(ALIGN_LEFT, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        else {
            if (!order.getClient().isNull("floor"))
                ticket.addNewLine(ALIGN_LEFT, "Etage : " + order.getClient().getString("floor"), new Object[]{});
            if (!order.getClient().isNull("flatNumber"))
                ticket.addNewLine(ALIGN_LEFT, "Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        }
        
        //commentaire de la commande
        if (!order.getJsonOrder().isNull("comment")){
            ticket.addNewLine(ALIGN_LEFT,
                    order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString(), new Object[]{});
        }
        //commentaire du client
        if (!order.getClient().isNull("extra"))
            ticket.addNewLine(ALIGN_LEFT, "Autre : " + order.getClient().getString("extra"), new Object[]{});

        // "items" must be present in the order JSON. getJSONArray throws if it is missing, and
        // nothing has been sent to the printer at that point.
        JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();

        //info sur les produits commandes
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            appendLineOrderOnLine(line, ticket);
            // An empty note string is treated the same as a missing note.
            if (!line.isNull("note") && !line.getString("note").isEmpty())
                ticket.addNewLine(ALIGN_LEFT, "NB. : "+line.getString("note"), new Object[]{});
        }
        ticket.addLineOfDashes();
        // The amount due is printed in double size when payment has not been made online.
        // Otherwise it is shown as a two-column TTC total. Both branches restore text size 1x1
        // afterwards.
        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")){
            ticket.setTextSize(2, 2);
            ticket.addNewLine(ALIGN_RIGHT,
                    "NET A PAYER: " + Formats.CURRENCY.formatValue(order.getTotal()), new Object[]{});
             ticket.setTextSize(1, 1);
        }
      
        else{
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ",
                    new Object[]{Formats.CURRENCY.formatValue(order.getTotal())});
            ticket.setTextSize(1, 1);
            ticket.addLineOfDashes();
        }
            

        ticket.blankLine(1);

        ticket.setBoldText(false);
        ticket.addNewLine(ALIGN_CENTER, "DOCUMENT PROVISOIRE", new Object[]{});
        ticket.addNewLine(ALIGN_CENTER, "NON VALABLE POUR ENCAISSEMENT", new Object[]{});
        ticket.setBoldText(true);
        // An operation of type "Annulation" is shown to the customer as "Avoir". Every other type
        // is printed unchanged.
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + ((entete.getTypeOperation().equals("Annulation")) ? "Avoir" : entete.getTypeOperation()), new Object[]{});
        ticket.setBoldText(false);
        
        // The footer is optional. A null footer prints nothing.
        if (entete.getFootr() != null)
            ticket.addNewLine(ALIGN_CENTER, entete.getFootr(), new Object[]{});
        ticket.blankLine(5);
        ticket.cut();
        
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + order.getId(), "L'impression de la commande en ligne a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    private void appendLineOrderOnLine(JSONObject line, Ticket2 ticket) {
        // Twenty-three columns are kept for the price and total columns on the right. A width of
        // 23 or less leaves no room for the name, and the wrapping arithmetic depends on this
        // value being positive.
        int sizeDesignation = TICKET_WIDTH - 23;
        String unit = !line.isNull("quantity") ? line.getInt("quantity") + "" : "1";
        String itemName = "";

        // Long titles are cut into full chunks of sizeDesignation characters, each printed bold on
        // its own line. The remainder goes on the final line, which carries the price. With
        // TICKET_WIDTH 48, sizeDesignation is 25, so a 60-character title gives two 25-character
        // lines and then a priced line holding the last 10 characters. A title that is an exact
        // multiple of 25 ends with a priced line showing only the four-space indent.
        if (line.getString("title").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("title").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("title").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                // Only the first chunk carries the quantity, padded to 4 columns, and the size
                // suffix. Later chunks are indented 4 spaces so they line up under the name.
                if (i == 0) {
                   if (!line.isNull("size"))
                       itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + ligne + " - " +line.getString("size"));
                   else
                       itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + ligne);
               } else
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase(), new Object[]{});
                ticket.setBoldText(false);
            }
            // This remainder is printed by the shared priced line below, so the name and the price
            // stay on one row.
            itemName = "    " + line.getString("title").substring(sizeDesignation * nbrLignofProduct);
        } else {
            if (!line.isNull("size"))
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + line.getString("title") + " - "+line.getString("size"));
            else
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + line.getString("title"));
        }

        // quantite absente : 1 par defaut, comme pour l'affichage
        double quantity = line.isNull("quantity") ? 1 : line.getDouble("quantity");
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{Formats.CURRENCY.formatValue(line.getDouble("price"))  + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price") * quantity), 8)});
        ticket.setBoldText(false);

        //ajout des supplements
        if (!line.isNull("supplements")) {
            JSONArray supplements = line.getJSONArray("supplements");
            for (int i = 0; i < supplements.length(); i++) {
                JSONObject supplement = supplements.getJSONObject(i);
                // Supplements with an amount of exactly zero are skipped, so only paid supplements
                // reach appendSupplementOnline.
                if (supplement.getDouble("amount") != 0) {
                    appendSupplementOnline(supplement, ticket, true, line);
                }
            }
        }
        
        //ajout des produits du menu
        if  (!line.isNull("items")) {
                JSONArray products = line.getJSONArray("items");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject  product = products.getJSONObject(i);
                    appendItemOnLine(product, ticket);
                }
            }
    }


    private void appendSupplementOnline(JSONObject line, Ticket2 ticket, boolean isPositive, JSONObject ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String unit =  "1";
        String itemName = "";

        if (line.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                if (i == 0) {
                   itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + "     " + ligne);
                } else
                    itemName = "   " + ligne;

                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName, new Object[]{});
            }
            itemName = "    " + line.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + "      " +line.getString("name"));
        }

        nombreLignesInCammande++;
        
        // The unit price and the line amount are the same value here, because a supplement is
        // always counted as one unit. When isPositive is false, only the first figure gets a minus
        // sign.
        if (line.getDouble("amount") != 0)//supp n'est pas gratuit
                ticket.addNewLine(3, itemName,
                        new Object[]{(isPositive ? Formats.CURRENCY.formatValue(line.getDouble("amount"))  : "-" + Formats.CURRENCY.formatValue(line.getDouble("amount"))) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")), 7)
                        });
            else//supp est offert
                ticket.addNewLine(ALIGN_LEFT, itemName, new Object[]{});
        
       
    }

    
    private void appendItemOnLine(JSONObject productInMenu, Ticket2 ticket) {
        JSONObject item = productInMenu.getJSONObject("item");
        
        int sizeDesignation = (TICKET_WIDTH - 23);
        String numberOptions = String.valueOf(1);
        String itemName = "";

        if (item.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = item.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = item.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" + ligne);
                } else
                    itemName = "    " + ligne;

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase(), new Object[]{});
                ticket.setBoldText(false);
            }
            itemName = "    " + item.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" +item.getString("name"));
        }

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        // Price and amount are each optional for a menu item. A missing key prints an empty string
        // in its column rather than throwing.
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{(productInMenu.isNull("price") ? "" : Formats.CURRENCY.formatValue(productInMenu.getDouble("price"))) + 
                    (productInMenu.isNull("amount") ? "" : org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")), 7)) });
        ticket.setBoldText(false);
    }

    
    private void appendPlafond(String phrase, Ticket2 ticket) {
        ticket.setBoldText(true);
        ticket.setTextSize(1, 2);
        // The underscore rule is one character longer than the phrase, so it spans the phrase and
        // its side bars at double height.
        ticket.addNewLine(ALIGN_CENTER, org.apache.commons.lang.StringUtils.rightPad("", phrase.length() + 1, "_"), new Object[]{});
        ticket.setTextSize(1, 2);
        ticket.setUnderline(true);
        ticket.addNewLine(ALIGN_CENTER, "|" + phrase + "|", new Object[]{});
        ticket.setUnderline(false);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
    }

    
    
    /**
     * Each Integer is narrowed to its low 8 bits, so values above 255 wrap around.
     */
    public void printConsole(List<Integer> bytes) {
        byte array[] = new byte[bytes.size()];
        int j = 0;
        for (Integer b : bytes) {
            array[j++] = b.byteValue();
        }
    }


    public String getOfficialPayement(String payment) {
        // Matching is done on the upper-cased value. Unknown methods are returned as given, with
        // their original case.
        switch (payment.toUpperCase()) {
            case "CB":
                return AppLocal.getIntString("Text.bluecard").toUpperCase();
           
            case "TICKET RESTO":
                return AppConstants.PAYMENT_MODE.TICKET_RESTO.getName().toUpperCase();
           
            case "ESPECE":
                return AppLocal.getIntString("Button.cash").toUpperCase();
            
            case "AVOIR":
                return AppLocal.getIntString("Label.free").toUpperCase();
             
            case "CHEQUE":
                return AppLocal.getIntString("Label.cheque").toUpperCase();
              
            case "DEBIT":
                return AppLocal.getIntString("Label.debit").toUpperCase();
             
            default:
                return payment;
        }

    }


    public void printLabelKitchen(LineKitchen line, PrinterInfo printer, Decreaser decreaser) throws IOException, FileNotFoundException {
        String status;
        if (line.isPaid()) {
            status = "PAYEE";
        } else {
            status = "EN ATTENTE";
        }
        int numProducts = line.getOrder_size();
        int j = line.getNumero_line();
        GenPDF genPDF = new GenPDF();
        if (printer != null) {

            // The widths are taken from the label printer here, which replaces any value left over
            // from an earlier ticket print.
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;
            // One label is produced per unit. The label number starts at getNumero_line and goes
            // up by one per unit, so with line number 3, 2 units and an order size of 5, the
            // labels read "3/5" and "4/5".
            for (int z = 0; z < line.getUnits(); z++) {
                String numLabel;
               numLabel = j+"/"+numProducts;
                
                String ingredientNames = "";
                String ingredientInclus = "";

                //ajout des ingredients inclus
                if (AppLocal.printIngredientAtLabel) {
                    if (line.getIngredientsInclus() != null && !line.getIngredientsInclus().isEmpty()) {
                        ingredientInclus = line.getIngredientsInclus();

                    }
                }
                
                //ajout des ingredients exclus
                if (AppLocal.printIngredientExclus) {
                    if (line.getListIngredient().size() > 0) {
                        for (String ingredient : line.getListIngredient()) {
                            // Each excluded ingredient is added in upper case with a "_SANS"
                            // prefix. The list is printed only when printIngredientExclus is set.
                            ingredientNames += " _SANS " + ingredient.toUpperCase();
                        }
                    }
                }

                //ajout des supplements achetes
                String supplementNames = "";
                if (line.getListSupplement().size() > 0) {
                    for (String supplement : line.getListSupplement()) {
                        supplementNames += " + " + supplement;
                    }
                }

                String date = dateFormatterFull.format(new Date());
                
                //ajout des produits dans le menu
                String productItems = "";
                for (ItemLine item : line.getItems()) {
                    productItems += " + " + item.getProduct();
                }
                
                //recuperation du commentaire pour le produit
                 String commentaire = "";
                // The note is placed on a new line in brackets. A null or empty note adds nothing.
                if (line.getNote() != null && !line.getNote().isEmpty())
                    commentaire = "\n(NB: " + line.getNote() + ")";
               

                String options = ingredientInclus + ingredientNames + supplementNames + productItems + commentaire;
                
                // Each unit is printed getNumber times, and every copy carries the same label
                // number, because j only moves on after all copies are done.
                for (int i = 0; i < printer.getNumber(); i++) {
                    String bipper = "";
                    if (line.getBipper() != 0)
                        bipper = "BIP " + line.getBipper();

                    try {
                        boolean doCut = false;
                        // The cut is requested only for the last unit. Earlier labels are printed
                        // without a cut flag.
                        if (z == line.getUnits()-1)
                            doCut = true;
                        
                        String dateAndBipperOrPlusTard, orderNum, productSizeAndName; 
                        dateAndBipperOrPlusTard = date;
                        
                        // commande a emporter plus tard : le libelle remplace la date
                        if (line.getAfterSeparator().contains("Emporter plus tard"))
                            dateAndBipperOrPlusTard = "Emporter plus tard";

                        // recuperation du numero de la commande
                        orderNum = (line.getCaisse() != null) ? line.getCaisse()+line.getNum_order() : String.valueOf(line.getNum_order());
                        
                        // Format pour le nom du produit puis le format de la taille
                        productSizeAndName = line.getProduct() + ((line.getSize_product() != null) ? " - " + line.getSize_product() : "");
                        
                        genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                productSizeAndName, numLabel, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                        
                    } catch (Exception ex) {
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", (new Date()).getTime(), ""));
                        } catch (IOException ext) {
                            LogToFile.log("severe", null, ext);
                        }
                        LogToFile.log("severe", null, ex);
                    }
                }
               j++;
            }
           
        }
    }


    public synchronized void printLabel(TicketInfo order, String status, List<PrinterInfo> printers, Decreaser decreaser)
            throws IOException, FileNotFoundException {
        int numProducts = 0;
        int plusTardIndex = 0;
        List<TicketLineInfo> linesHasLabel = new ArrayList<>();
        List<ProductTicket> productItemsHasLabel = new ArrayList<>();
        List<ProductTicket> subProducts = new ArrayList<>();

        String orderNum = order.getNumberOrder(true, false);
        String numLabel = "";

        /*
         * Pour recuperer les produit dont le champs printer_section est superier à 0
         * et tous les sous produit dont le champs print_separated_label
         */
        for (TicketLineInfo line : order.getLines()) {
            // A line marked as next is never labelled. It only records a position in plusTardIndex
            // and is left out of every label list and of the total.
            if (line.isNext()) {
                plusTardIndex = numProducts + 1;
                continue;
            }
            // Decides which of three lists a label goes into: whole lines, menu items or separated
            // sub-products. Every label added here also adds the line's multiply to numProducts,
            // the denominator of "n/total". For example, a line with multiply 2 and one separated
            // sub-product counts 4.
            if (line.getPrinterLabel() > 0) {
                linesHasLabel.add(line);
                // pour afficher num etiquette ème etiquette / totale etiquettes
                numProducts += (int) line.getMultiply();
                // With this flag set, sub-products never get their own label. They are neither
                // counted nor collected.
                if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                    for (ProductTicket subProduct : line.getListProducts()) {
                        if (subProduct.isPrintSeparatedLabel()) {
                            numProducts += (int) line.getMultiply();
                            // The sub-product keeps a link to its line, so it can later read the
                            // multiply, time served and place served of that line.
                            subProduct.setTicketLineInfo(line);
                            subProducts.add(subProduct);
                        }
                    }
                }
                System.out.println("++++++++++++ subProducts 1 : " + subProducts);
            } else {
                // if order is menu need to check if he have item to print on label
                if (line.isMenu() || (line.getListProducts() != null && !line.getListProducts().isEmpty())) {
                    for (ProductTicket product : line.getListProducts()) {
                        List<ItemOrderInfo> ingredients = new ArrayList<>();
                        if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                // An excluded ingredient belongs to an item only when the product
                                // id, the card id and the card index all match.
                                if (ingredient.getIdProduct() == product.getIdProduct()
                                        && ingredient.getIdCarte() == product.getIdCarte()
                                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                                    ingredients.add(ingredient);
                                }
                            }
                        }
                        // With the flag set, an item is labelled only if at least one excluded
                        // ingredient matched it.
                        if (product.getPrinterLabel() > 0 && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                || !ingredients.isEmpty())) {
                            product.setTicketLineInfo(line);
                            // pour afficher num etiquette ème etiquette / totale etiquettes
                            numProducts += (int) line.getMultiply();
                            productItemsHasLabel.add(product);
                        }
                    }
                }
            }
        }

        // Labels of the same printer end up next to each other, highest printer label id first.
        // The cut decision further down depends on this grouping.
        Collections.sort(linesHasLabel, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(TicketLineInfo l1, TicketLineInfo l2) {
                if (l1.isNext() || l2.isNext()) {
                    return -1;
                }
                return l2.getPrinterLabel() - l1.getPrinterLabel();
            }
        });
        // Sorts the caller's list in place, highest id first, so the caller sees the new order
        // afterwards.
        Collections.sort(printers, new Comparator<PrinterInfo>() {
            @Override
            public int compare(PrinterInfo l1, PrinterInfo l2) {
                return l2.getId() - l1.getId();
            }
        });
        GenPDF genPDF = new GenPDF();
        // The label counter runs across all printers and all three lists, so numbering continues
        // from one printer to the next instead of restarting.
        int indexLabel = 1;
        // The timestamp is taken once, so every label of this call shows the same time.
        String date = dateFormatterFull.format(new java.util.Date());

        for (PrinterInfo printer : printers) {
            System.out.println("++++++ linesHasLabel : " + linesHasLabel);
            // product
            for (int k = 0; k < linesHasLabel.size(); k++) {
                TicketLineInfo product = linesHasLabel.get(k);
                if (printer != null && product.getPrinterLabel() == printer.getId()) {
                    // One label for each unit of the line's multiply. A multiply of 0 gives no
                    // label.
                    for (int z = 1; z <= (int) product.getMultiply(); z++) {
                        // Copies printed for the same label, through printer.getNumber(), share
                        // this number.
                        numLabel = indexLabel++ + "/" + numProducts;
                        StringBuilder ingredientNames = new StringBuilder("");
                        if (AppLocal.printIngredientAtLabel
                                && !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListIngredientsIN().size() > 0) {
                            int exist = 0;
                            // Lists the included ingredients that are not on the line's removed
                            // list. The match is by name against getNameSupplement.
                            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                                        exist = 1;
                                        break;
                                    }
                                }
                                if (exist == 0) {
                                    ingredientNames.append(" + ").append(ingredient.getName());
                                }
                                exist = 0;
                            }
                        }
                        if (AppLocal.printIngredientExclus
                                && product.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                                // An id of -1 or 0 marks an entry that belongs to the line itself
                                // and not to one of its sub-products.
                                if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                                    ingredientNames.append(" ").append(AppLocal.getIntString("Label.without"))
                                            .append(" ").append(ingredient.getNameSupplement());
                                }
                            }
                        }

                        StringBuilder supplementNames = new StringBuilder("");
                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListSupplements().size() > 0) {
                            for (OptionItemOrder
                                    supplement : product.getListSupplements()) {
                                // Supplements hidden in the kitchen or converted to a product are
                                // left off the label.
                                if ((supplement.getIdProduct() == -1
                                        || supplement.getIdProduct() == 0)
                                        && !(supplement.isHidden_in_kitchen()
                                                || supplement.isConvert_to_product())) {
                                    // A quantity above 1 is printed as a prefix, for example " +
                                    // 2xCheese".
                                    if (supplement.getNumberOption() > 1) {
                                        supplementNames.append(" + ").append(supplement.getNumberOption())
                                                .append("x").append(supplement.getNameSupplement())
                                                .append(loadWeightOption(supplement));
                                    } else {
                                        supplementNames.append(" + ")
                                                .append(supplement.getNameSupplement())
                                                .append(loadWeightOption(supplement));
                                    }
                                }
                            }
                        }

                        StringBuilder productItems = new StringBuilder("");

                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListProducts() != null && !product.getListProducts().isEmpty()) {
                            for (ProductTicket item : product.getListProducts()) {
                                // Sub-products printed on a separate label are left out here, so
                                // they do not appear twice.
                                if (!item.isPrintSeparatedLabel()) {
                                    String full_name_item = item.getNumberProduct() > 1
                                            ? item.getNumberProduct() + " " + item.getNameProduct()
                                            : item.getNameProduct();
                                    productItems.append(" + ").append(full_name_item);
                                    String itemInfos = getTextItem(item, product);
                                    if (itemInfos != null) {
                                        productItems.append(itemInfos);
                                    }
                                }
                            }
                        }

                        String commentaire = "";
                        if (AppLocal.printNote && product.getNote() != null && !product.getNote().isEmpty()) {
                            commentaire = "\n" + "(NB: " + product.getNote() + ")";
                        }
                        String options = ingredientNames.toString() + supplementNames.toString()
                                + productItems.toString() + commentaire;

                        // printer.getNumber() copies of each label. With 0, nothing is printed,
                        // but the label number has already been used.
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = false;
                                // Cut after the very last label of the list, or when the next line
                                // goes to another printer. Otherwise consecutive labels stay
                                // joined.
                                boolean lastElement = (k == linesHasLabel.size() - 1 && z == (int) product.getMultiply());
                                if (lastElement) {
                                    doCut = true;
                                } else if (linesHasLabel.size() > k + 1
                                        && linesHasLabel.get(k + 1).getPrinterLabel() != printer.getId()) {
                                    doCut = true;
                                }
                                String dateAndBipperOrPlusTard = date;
                                // A "later" order shows this text in place of the date.
                                if (product.getTime_served() != null && product.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                StringBuilder name = new StringBuilder();
                                // LABEL_SIZE_FIRST decides whether the size comes before or after
                                // the name.
                                if (product.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
                                    name.append(product.getSizeProduct()).append(" - ");
                                }
                                name.append(product.printName());
                                if (product.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
                                    name.append(" - ").append(product.getSizeProduct());
                                }
                                String productSizeAndName = name.toString();
                                genPDF.generateLabelPdf(printer,
                                        printer.getIp(),
                                        printer.getNamePrinter(), product.getPlace_served(), "N°" + orderNum,
                                        productSizeAndName, numLabel, options, dateAndBipperOrPlusTard,
                                        status, doCut, bipper, decreaser);
                            } catch (IOException ex) {
                                // A print failure is written to the journal as event 150 and then
                                // logged. The loop goes on with the next copy, so one failed label
                                // does not stop the rest.
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
            // product items
            System.out.println("+++++++++++++++ productItemsHasLabel : " + productItemsHasLabel);

            // Menu item labels use the line's multiply, note and served fields. Only the name
            // comes from the item.
            for (int k = 0; k < productItemsHasLabel.size(); k++) {
                ProductTicket product = productItemsHasLabel.get(k);
                TicketLineInfo line = product.getTicketLineInfo();
                if (printer != null && product.getPrinterLabel() == printer.getId()) {
                    for (int z = 1; z <= (int) line.getMultiply(); z++) {
                        numLabel = indexLabel++ + "/" + numProducts;
                        StringBuilder ingredientNames = new StringBuilder("");
                        // Excluded ingredients are matched to this item with the same three ids
                        // used while collecting.
                        if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                if (ingredient.getIdProduct() == product.getIdProduct()
                                        && ingredient.getIdCarte() == product.getIdCarte()
                                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                                    ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
                                }
                            }
                        }

                        StringBuilder supplementNames = new StringBuilder("");
                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                if (!supplement.isHidden_in_kitchen()
                                        && supplement.getIdProduct() == product.getIdProduct()
                                        && supplement.getIdCarte() == product.getIdCarte()
                                        && supplement.getIndex_carte() == product.getIndex_carte()) {
                                    supplementNames.append(" + ").append(supplement.getNameSupplement());
                                }
                            }
                        }

                        String commentaire = "";
                        if (AppLocal.printNote && line.getNote() != null && !line.getNote().isEmpty()) {
                            commentaire = "\n" + "(NB: " + line.getNote() + ")";
                        }
                        String options = ingredientNames.toString() + supplementNames.toString() + commentaire;

                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                // Each item label is cut on its own.
                                boolean doCut = true;
                                String dateAndBipperOrPlusTard = date;
                                if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                String full_name_item = product.getNumberProduct() > 1
                                        ? product.getNumberProduct() + " " + product.getNameProduct() : product.getNameProduct();
                                genPDF.generateLabelPdf(printer, printer.getIp(),
                                        printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                        full_name_item, numLabel, options,
                                        dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                            } catch (Exception ex) {
                                // Here any exception, not only an IOException, is written to the
                                // journal.
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                }
            }
            // print separated product
            System.out.println("+++++++++++++++++ subProducts : " + subProducts);
            // A separated sub-product label carries only its name and quantity, with no options.
            for (int k = 0; k < subProducts.size(); k++) {
                ProductTicket subProduct = subProducts.get(k);
                if (printer != null && subProduct.getPrinterLabel() == printer.getId()) {
                    TicketLineInfo line = subProduct.getTicketLineInfo();
                    for (int z = 1; z <= (int) line.getMultiply(); z++) {
                        numLabel = indexLabel++ + "/" + numProducts;
                        String options = "";
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = true;
                                String dateAndBipperOrPlusTard = date;
                                if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                String full_name_item = subProduct.getNumberProduct() > 1
                                        ? subProduct.getNumberProduct() + " " + subProduct.getNameProduct() : subProduct.getNameProduct();
                                genPDF.generateLabelPdf(printer, printer.getIp(),
                                        printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                        full_name_item, numLabel, options, dateAndBipperOrPlusTard, status,
                                        doCut, bipper, decreaser);
                            } catch (IOException ex) {
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps a name longer than sizeDesignation. Every line except the last is printed at once, in
     * bold and upper case, and the last line is returned for the caller to print. Unit sits in a
     * 4-column field, and follow-on lines are indented by 4 spaces.
     */
    private String getName_product(String name_product, String unit, Ticket2 ticket, int sizeDesignation) {
        String itemName;

        if (name_product.length() > sizeDesignation) {
            List<String> chaines = getLines_separate(name_product, sizeDesignation, 0);
            for (int j = 0; j < chaines.size() - 1; j++) {
                String ligne = chaines.get(j);

                String itemName1;
                if (j == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + ligne);
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }
                // Counts each printed line in the instance field, so the count adds up across
                // calls.
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(ALIGN_LEFT, itemName1.toUpperCase());

                ticket.setBoldText(false);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
        } else {
            // A name that fits: unit padded to 4 columns, then the name, passed through formatMax.
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + name_product);

        }
        return itemName;
    }


    /**
     * Brand header: the company in double height, then the address, zip code and city. Siret and
     * intra TVA only when the customer is not Moroccan. After that come the restaurant phone and
     * the global header.
     */
    private void appendHeader_Marque(Ticket2 ticket, MarqueNFC marqueNF) {
        if (marqueNF != null) {
            if (marqueNF.getCompany() != null) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(ALIGN_CENTER, marqueNF.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (marqueNF.getAdresse1() != null) {
                ticket.addNewLine(ALIGN_CENTER, marqueNF.getAdresse1());

            }
            // Printed only when both the zip code and the city are present.
            if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                ticket.addNewLine(ALIGN_CENTER, marqueNF.getZipCode() + " " + marqueNF.getCity());
            }
            if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(ALIGN_CENTER, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {

                    ticket.addNewLine(ALIGN_CENTER, "TVA intra : " + marqueNF.getIntraTVA());
                }
            }
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.phone") + " : "
                    + AppLocal.phoneRestaurant);
        }

        if (AppLocal.header != null) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.header);
        }
    }


    /**
     * While the licence validity period is 30, "version d'essai" replaces the whole company block.
     * The phone and the header still follow.
     */
    private void appendHeader(Ticket2 ticket, EnteteInfo entete) {
        if (AppLocal.licenseText != null && AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, "version d'essai");
            ticket.setTextSize(1, 1);
        } else if (entete != null) {
            if (entete.getCompany() != null && !entete.getCompany().isEmpty()) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(ALIGN_CENTER, entete.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (entete.getAddress() != null && !entete.getAddress().isEmpty()) {
                ticket.addNewLine(ALIGN_CENTER, entete.getAddress());

            }
            // Zip code and city share one line and need both to be non-empty.
            if (entete.getZipCode() != null && !entete.getZipCode().isEmpty()
                    && entete.getCity() != null && !entete.getCity().isEmpty()) {
                ticket.addNewLine(ALIGN_CENTER, entete.getZipCode() + " " + entete.getCity());
            }
            if (entete.getCountry() != null && !entete.getCountry().isEmpty()) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.country") + " : " + entete.getCountry());
            }
            if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
                if (entete.getCodeNAF() != null && !entete.getCodeNAF().isEmpty()) {
                    ticket.addNewLine(ALIGN_CENTER, "Code NAF : " + entete.getCodeNAF());
                }
                if (entete.getSiret() != null && !entete.getSiret().isEmpty()) {
                    ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete.getSiret());
                }
                if (entete.getTvaIntra() != null && !entete.getTvaIntra().isEmpty()) {

                    ticket.addNewLine(ALIGN_CENTER, "TVA intra : " + entete.getTvaIntra());
                }
            }
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() &&
                !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(ALIGN_CENTER,
                    AppLocal.getIntString("Label.phone") + ": " + AppLocal.phoneRestaurant);
        }

        // The custom header sits between two blank lines.
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
    }


    /**
     * Greedy word wrap on single spaces. A word joins the current line while its length, plus the
     * line, plus one space, plus prefix fits in sizeDesignation. Example with size 12 and prefix
     * 0: "PIZZA QUATRE FROMAGES" gives "PIZZA", "QUATRE", "FROMAGES".
     */
    private List<String> getLines_separate(String name_product, int sizeDesignation, int prefix) {
        String[] tab_chaines = name_product.split(" ");
        List<String> chaines = new ArrayList<>();
        String chaine_tmp = "";
        for (String chaine : tab_chaines) {
            if ((chaine.length() + chaine_tmp.length() + 1 + prefix) <= sizeDesignation) {
                chaine_tmp = chaine_tmp + chaine + " ";
            } else {
                String string_to_add = chaine_tmp;
                // Removes the trailing space added after each word.
                string_to_add = string_to_add.substring(0, string_to_add.length() - 1);/*
                                                                                        * Supprimer le dernier
                                                                                        * espace
                                                                                        */
                chaines.add(string_to_add);
                chaine_tmp = chaine + " ";
            }
        }
        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);/*
                                                                                * Supprimer le dernier
                                                                                * espace
                                                                                */
        chaines.add(string_to_add);
        return chaines;
    }


    /**
     * Same wrapping as getName_product, with the indent widened by prefix. numberOptions fills the
     * first 4 + prefix columns of the first line. Lines are not set in bold or upper case here.
     */
    private String getName_Supplement(String name_option, Ticket2 ticket, int sizeDesignation, int prefix,
            String numberOptions) {

        String itemName;
        if (name_option.length() > sizeDesignation) {
            // prefix also reduces the room left for words on each line.
            List<String> chaines = getLines_separate(name_option, sizeDesignation, prefix);
            for (int i = 0; i < chaines.size() - 1; i++) {
                String ligne = chaines.get(i);
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket
                            .formatMax(
                                    org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + ligne);
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName1);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
        } else {
            itemName = ticket
                    .formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + name_option);
        }

        return itemName;
    }



    /**
     * Names longer than sizeDesignation are wrapped: every wrapped line except the last is written
     * to the ticket at once and counted in nombreLignesInCammande, and the last one is returned
     * for the caller to print. Only the first line carries the quantity, padded to 4 characters
     * plus "--"; the lines after it are indented 6 spaces so they line up beneath the name.
     */
    private String getName_Item(String name_item, Ticket2 ticket, String numberItems, int sizeDesignation) {
        String item = "";
        if(name_item.length() > sizeDesignation ) {
            List<String> lignes = getLines_separate(name_item,sizeDesignation,2);
            for (int h = 0; h < lignes.size() - 1; h++) {
                String str = lignes.get(h);
                String itemName;
                if (h == 0)
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + str);
                else
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad("", 6) + str);
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }
            String str = lignes.get(lignes.size() - 1);
            // Unlike the short-name branch, this remaining line is not passed through formatMax.
            item = org.apache.commons.lang.StringUtils.rightPad("", 6) + str;
        }
        else{
            item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + name_item);
        }
        return item;
    }


    public void printTBPayed(String num_order) {
        Ticket2 ticket = new Ticket2(printerCaisse.getWith(), printerCaisse.getWith());
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, "Commande N° " + num_order);
        ticket.blankLine(2);

        ticket.addNewLine(ALIGN_CENTER, "Commande payée");
        ticket.blankLine(4);

        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();

        printTicket(ticket, "Commande n°" + num_order, "L'impression du ticket cuisine a échoué.", printerCaisse,null);

    }



    /**
     * A zero price gives an empty cell, not a formatted zero.
     */
    public String printPrice(double price) {
        if (price != 0)
            return Formats.CURRENCY.formatValue(price);
        else return "";
    }


    /**
     * Whole quantities print without decimals, for example 2.0 prints as "2", while 1.5 goes
     * through the decimal format.
     */
    public String printMultiply(double multiply) {
        if (multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else return Formats.DOUBLE.formatValue(multiply);
    }


    /**
     * Pads the text to the given fraction of the ticket width; for example with width 48 and
     * fraction 0.3, "Pizza" is followed by 9 spaces. Text already longer than its column is left
     * as it is and pushes the later columns to the right.
     */
    private void addColumnCourse(String str, double width, Ticket2 ticket) {

        ticket.align(ALIGN_LEFT, str);

        if (str.length() < TICKET_WIDTH * width) {
            int sum = (int) (TICKET_WIDTH * width) - str.length();

            for (int h = 0; h < sum; h++)
                ticket.append(" ");
        }
    }


    private void appendCourse(Course course, Ticket2 ticket) {
        // The product column takes 30% of the width; price and time take 20% each and the user
        // 30%, so a full row adds up to 100%.
        int sizeDesignation = (int) (TICKET_WIDTH * 0.3);

        String itemName;
        if (course.getProduct().length() > sizeDesignation) {

            List<String> lignes = getLines_separate(course.getProduct(), sizeDesignation, 0);
            for (int j = 0; j < lignes.size() - 1; j++) {
                String str = lignes.get(j);
                // Continuation lines of a long product name fill the product column and the 0.7
                // remainder, so that the next row starts on a new line.
                addColumnCourse(str, 0.3, ticket);
                addColumnCourse(str, 0.7, ticket);
                ticket.blankLine(1);
            }
            String str = lignes.get(lignes.size() - 1);
            itemName = str;
        } else {
            itemName = course.getProduct();
        }
        addColumnCourse(itemName, 0.3, ticket);


        addColumnCourse(printPrice(course.getPrice()), 0.2, ticket);
        addColumnCourse(timeFormatter.format(course.getCreated()), 0.2, ticket);
        if (course.getUser() != null)
            addColumnCourse(course.getUser().getName(), 0.3, ticket);
        else
            addColumnCourse("", 0.2, ticket);
        ticket.blankLine(1);
    }



    // A line not assigned to this printer is reassigned to it when one of its sub-items targets it.
    private boolean existLines(PrinterInfo printer, List<TicketLineInfo> products) {
        // Returns true as soon as any line qualifies, but the loop keeps going so that every
        // matching line gets its printer ID reassigned.
        boolean printProduct = false;
        for (TicketLineInfo product : products) {
            // A line is printed on this printer if it is assigned here or any of its sub-items is;
            // the match overwrites the line's printer ID, so later checks against this printer see
            // it as assigned, and the change persists on the caller's list.
            if (product.getPrinterID() != printer.getId()) {
                if (product.getListProducts() != null)
                    for (ProductTicket item : product.getListProducts()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }

                if (product.getListNew() != null)
                    for (ProductTicket item : product.getListNew()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                if (product.getListUpdate() != null)
                    for (ProductTicket item : product.getListUpdate()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }

                if (product.getListDelete() != null)
                    for (ProductTicket item : product.getListDelete()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
            } else
                printProduct = true;
        }
        return printProduct;
    }



    public void printKitchenTicketCanceld(TicketInfo order, List<PrinterInfo> printers, List<TicketLineInfo> products,
                                          boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        String orderNum = getNumOrder(order);

        for (PrinterInfo printer : printers) {

            // These widths are static and are reset for each printer before its ticket is built;
            // every column and padding helper reads TICKET_WIDTH, so a ticket must be finished
            // before the next printer changes it.
            TICKET_WIDTH  = printer.getWith();
            AVAILABLE_WIDTH  = printer.getWith();
            // Ticket container
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, String.format("Ticket %d/%d", j, numPrinters));
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.cancel.order") + " " + orderNum);

            if (displayServeur && order.getUser() != null)
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.server") + " " + order.getUser().getName()  );
            if (order.getTable() != null) {
                String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
                ticket.addNewLine(ALIGN_CENTER,  str  );

            }

            if (order.getSource_order() != null)
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.source") + " " + order.getSource_order());

            ticket.blankLine(1);

            addBloc(ticket, order, false);

            for (TicketLineInfo product : products) {

                // Lines flagged as "next" are left off the cancellation ticket.
                if (!product.isNext()) {
                    if (product.isMenu()) {
                        // A menu is printed here if either the menu itself or at least one of its
                        // components is routed to this printer.
                        int countDeleteMenu = 0;
                        for (ProductTicket productMenu : product.getListProducts()) {
                            if (productMenu.getPrinterID() == printer.getId())
                                countDeleteMenu++;
                        }

                        if (countDeleteMenu > 0 || product.getPrinterID() == printer.getId()) {

                            String str = formatMax("( " + AppLocal.getIntString("Button.cancel") + " ) " + product.printName());
                            ticket.align(ALIGN_CENTER, str);

                            // Pads with spaces to the full ticket width so the next item starts on
                            // a fresh line; a string already at or beyond the width gets no
                            // padding.
                            if (str.length() < TICKET_WIDTH) {
                                int sum = TICKET_WIDTH - str.length();
                                for (int i = 0; i < sum; i++)
                                    ticket.append(" ");
                            }
                            ticket.blankLine(1);
                        }
                    } else {
                        if (product.getPrinterID() == printer.getId()) {
                            ticket.setTextSize(1, 2);
                            if (!product.isNext()) {
                                String str = formatMax("( " + AppLocal.getIntString("Button.cancel") + " ) " + product.printName());
                                ticket.align(ALIGN_CENTER, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int sum = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < sum; i++)
                                        ticket.append(" ");
                                }
                                ticket.blankLine(1);
                            }
                        }
                    }

                }
            }


            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));

            ticket.blankLine(5);

            ticket.cut();
            // Snapshot of the single-copy bytes: appending ticket.bytes to itself inside the loop
            // would double the output each pass instead of adding one copy.
            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            // MARK: - Dupliquer le ticket
            for (int h = 1; h < printer.getNumber(); h++)
                ticket.bytes.addAll(mesBytesInteger);

            printConsole(ticket.bytes);

            // The order number in the job title comes from getNumero_order, while the header uses
            // getNumOrder(order).
            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), AppLocal.getIntString("Message.error.print.ticket.kitchen"), printer.getPort(), printer.getBand_rate(), printer, decreaser);
            j++;
        }

    }


    public void printOptions(TicketInfo order, List<PrinterInfo> printers, List<OptionItemOrder> options, boolean fondNoir, Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {

            TICKET_WIDTH  = printer.getWith();
            AVAILABLE_WIDTH  = printer.getWith();
            // Ticket container
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, String.format("Ticket %d/%d", j, numPrinters));
            if (order.getNum_order_borne() != null)
                ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNum_order_borne());
            else
                ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNumero_order());
            ticket.blankLine(1);

            for (OptionItemOrder option : options) {
                if (option.getPrinter() == printer.getId()) {

                    addNameOption(ticket, option);

                    ticket.setReversedText(false);
                    ticket.blankLine(2);
                }
            }

            ticket.blankLine(2);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()));

            ticket.blankLine(5);
            ticket.cut();


            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            // MARK: - Dupliquer le ticket

            for (int h = 1; h < printer.getNumber(); h++)
                ticket.bytes.addAll(mesBytesInteger);

            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            j++;
        }
    }


    private void addNameOption(Ticket2 ticket, OptionItemOrder supplement) {
        String prefix = " ";
        String space = getPrefixSpace(supplement.getShift_option(), false);
        prefix = space + prefix;
        int width_by_char = 1;
        // The printed count is the product quantity times the option count, cast to int, so any
        // fraction is dropped.
        String  name_option = (int)  (supplement.getQuantity_product() * supplement.getNumberOption())+" X "+supplement.printName(true);

        String str = formatMax( name_option);
        str = str + loadWeightOption(supplement);

        ticket.align(ALIGN_LEFT, prefix);
        if (supplement.getIsBold()) {
            ticket.setBoldText(true);
            width_by_char = 2;
            ticket.setTextSize(2, 2);
        }
        else{
            ticket.setTextSize(1, 2);
        }


        str = AppLocal.UPPERCASE_KITCHEN_TICKET ? str.toUpperCase() : str;
        if (supplement.isPrint_black_background()) {
            ticket.setReversedText(true);
            str = AppLocal.UPPERCASE_KITCHEN_TICKET ? " "+str.toUpperCase()+" " : " "+str+" ";
        }
        ticket.align(ALIGN_LEFT, str);

        ticket.setReversedText(false);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        // Bold text is printed at double width, so each character takes two columns when the
        // padding is worked out. The guard, however, compares the unscaled length, so sum can come
        // out negative, and then no padding is added.
        if (str.length() + prefix.length() < TICKET_WIDTH) {
            int sum = TICKET_WIDTH - (str.length() * width_by_char) - prefix.length();

            for (int h = 0; h < sum; h++)
                ticket.append(" ");

        }
        ticket.setReversedText(false);

    }

    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket) {
        appendSupplemntKitchen(supplement,ticket, false) ;
    }


    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket, boolean recap) {
        String prefix = " ";
        String space = getPrefixSpace(supplement.getShift_option(), true);
        prefix = space + prefix;
        int width_by_char = 1;
        String  name_option = "";
        int number_iteration = 1;

        // With quantity display turned off and options not separated, one line with the count as a
        // prefix replaces the repeated lines. Otherwise the option is printed once for each unit
        // of getNumberOption(), and a count of 0 prints nothing.
        if( AppLocal.DEACTIVE_QUANTITY && !AppLocal.SEPARATE_OPTION && supplement.getNumberOption() > 1){
            name_option = supplement.getNumberOption()+" "+supplement.printName(true);
        }else {
            number_iteration = supplement.getNumberOption() ;
            name_option =  supplement.printName(true);
        }
        for(int i = 0; i < number_iteration; i++) {
            String str = formatMax(name_option);
            str = str + loadWeightOption(supplement);

            ticket.align(ALIGN_LEFT, prefix);
            if (supplement.getIsBold()) {
                ticket.setBoldText(true);
                width_by_char = 2;
                ticket.setTextSize(2, 2);
            } else {
                ticket.setTextSize(1, 2);
            }
            str = AppLocal.UPPERCASE_KITCHEN_TICKET ? str.toUpperCase() : str;
            // In a recap, bold options are also printed on a black background; the added spaces
            // keep the reversed band from touching the letters.
            if ((supplement.getIsBold() && recap) || supplement.isPrint_black_background()) {
                ticket.setReversedText(true);
                str = AppLocal.UPPERCASE_KITCHEN_TICKET ? " " + str.toUpperCase() + " " : " " + str + " ";
            }
            ticket.align(ALIGN_LEFT, str);
            // Formatting is reset after every option so that bold, reversed or large text does not
            // carry over into the padding or the next item.
            ticket.setReversedText(false);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);

            if (str.length() + prefix.length() < TICKET_WIDTH) {
                int sum = TICKET_WIDTH - (str.length() * width_by_char) - prefix.length();

                for (int h = 0; h < sum; h++)
                    ticket.append(" ");

            }
            ticket.setReversedText(false);
        }
    }


    public void printTikcetSansDetail(TicketInfo order, EnteteInfo entete, Decreaser decreaser, int couverts,
                                      DuplicataJustificatifPayment duplicataJustificatifPayment, JustificatifPayment mJustificatifPayment) {
        System.out.println("++++++++ printerCaisse : " + printerCaisse);
        if (printerCaisse != null) {
            System.out.println("++++++++ printerCaisse getPrinterAsString : " + printerCaisse.getPrinterAsString());
        }
        // The width is stored in static fields, so a print with another printer on the same helper
        // changes the layout used by every later call. printerCaisse must be set before this
        // method is called.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Reset per ticket because the counter is an instance field reused across prints and feeds
        // the line count printed near the NF525 block.
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        this.appendHeader(ticket, entete);
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.phone") + " : " + AppLocal.phoneRestaurant);
        }
        if (duplicataJustificatifPayment != null) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA JUSTIFICATIF DE PAIEMENT");
        }
        ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        // When no duplicate is given, mJustificatifPayment must be non-null; its timestamp is the
        // date printed, while a duplicate prints its own print date instead.
        Date dateJustificatifPayment = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getDate_impression() : mJustificatifPayment.getTimestampGDH();
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(dateJustificatifPayment));
        } else {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(dateJustificatifPayment) + " - "
                    + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }
        if (order.getTable() != null) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        String sId = order.getUser().getCounter() > 0 ? ("(" + order.getUser().getCounter() + ")") : "";
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.seller") + " : " + order.getUser().getName() + sId);
        this.appendInfoCustomer(order, ticket, ALIGN_CENTER);
        // At the top the bipper number is printed only when it is non-zero and bloc_bipper is off.
        // The condition near the end of the ticket is the mirror case, printing it as a text block
        // only when bloc_bipper is on.
        if (!((order.getBipper() == 0 || (AppLocal.bloc_bipper)))) {
            String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
            ticket.align(ALIGN_LEFT, str);
            // The line is padded with spaces up to the ticket width so the next output starts on a
            // fresh line.
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.setBoldText(false);
        if (order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(ALIGN_CENTER, "----" + AppLocal.getIntString("Text.canceled").toUpperCase() + "----");
            ticket.blankLine(1);
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, AppLocal.getIntString("Text.designation"), org.apache.commons.lang.StringUtils.center("TOTAL", 8) + org.apache.commons.lang.StringUtils.center(AppLocal.getIntString("Text.tva"), 4));
        ticket.addLineOfDashes();
        // Each tax line is printed as one formula row with its TTC total, rather than one row per
        // product. The couverts count is appended only when it is non-zero.
        for (TaxLineInfo taxe : order.getTaxes()) {
            this.appendProductToTicketSensDetails(AppLocal.getIntString("Text.offre.formule") + (couverts != 0 ? (" x " + couverts) : ""), taxe.getSumTTC(),
                    Integer.valueOf(taxe.getId()) + "", ticket);
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.nb.articles") + " : " + order.getNbrArticles());
        ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            // Three-character tax names are padded to four characters so the amount column stays
            // aligned.
            if (name.length() == 3) {
                name = name + " ";
            }
            // The HT column is padded so the TTC value ends in an 11-character field; values
            // longer than 11 characters get no padding.
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            // Amounts are stored unsigned and a minus sign is prepended whenever the order total
            // is not positive. A zero total therefore also prints with minus signs.
            stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()),
                    stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        // The extra space in the positive case keeps the total VAT aligned with the minus sign
        // used for negative totals.
        ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva),
                stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        if (order.getDiscount() > 0) {
            if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket.addNewLine(3, AppLocal.getIntString("Text.discount"),
                        TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal() / 100))));
            } else {
                ticket.addNewLine(3, AppLocal.getIntString("Text.discount"),
                        TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }
        // Payment names are compared ignoring case; a null name would fail during the sort.
        Comparator<PaymentInfo> comparator = new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        };
        // Payments are sorted in place by name, ignoring case, which also reorders the order's own
        // list.
        Collections.sort(order.getPayments(), comparator);
        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            // For refunds the individual payments are not listed; the whole negative total is
            // printed as a single cash line.
            if (order.getTotalOrder() < 0) {
                ticket.addNewLine(ALIGN_CENTER, "----" + AppLocal.getIntString("Text.refund") + "----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.mode.payment"));
            }
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
                // Change is summed over all payments as tendered minus total, so an overpaid
                // payment can be offset by an underpaid one.
                renduMonnaie += (payment.getTendered() - payment.getTotal());
            }
            if (isNegative) {
                ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), order.printTotalOrder());
            }
            // Change is shown only when the feature flag is on, the net change is positive and the
            // order total is positive.
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.currency.return") + ": " + Formats.CURRENCY.formatValue(renduMonnaie));
                for (PaymentInfo payment : order.getPayments()) {
                    // Each payment with positive change gets its own line after the summed total.
                    if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                        ticket.addNewLine(3, AppLocal.getIntString("Text.rendering") + " " + getOfficialPayement(payment.getName()),
                                Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                    }
                }
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, "JUSTIFICATIF PAIEMENT");
        ticket.addNewLine(ALIGN_CENTER, "NON VALABLE POUR ENCAISSEMENT");
        ticket.blankLine(1);
        ticket.setBoldText(true);
        // info NF525
        String signature = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getSignature() : mJustificatifPayment.getSignature();
        // The signature must be at least 19 characters long, because the characters at indexes 2,
        // 6, 12 and 18 are read.
        if (signature != null && !signature.isEmpty()) {
            // short form of the signature: fixed prefix plus four chosen characters
            ticket.addNewLine(ALIGN_CENTER, "Signature : B0305" + signature.charAt(2) + signature.charAt(6)
                    + signature.charAt(12) + signature.charAt(18));
        }
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        // entete is dereferenced here without a null check, although the header block above
        // tolerates a null entete.
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation().toUpperCase());
        if (duplicataJustificatifPayment != null) {
            ticket.addNewLine(ALIGN_CENTER, "Réimpression N°" + duplicataJustificatifPayment.getImpression_number() + " - "
                    + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Impression N°1" + "  - "
                    + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        }
        // The receipt number comes from the original proof of payment when one is given. Otherwise
        // it is taken from the duplicate, either from its linked proof or from its stored number.
        if (mJustificatifPayment != null) {
            ticket.addNewLine(ALIGN_CENTER, "J" + mJustificatifPayment.getId());
        } else {
            ticket.addNewLine(ALIGN_CENTER, "J" + (duplicataJustificatifPayment.getmJustificatifPayment() != null ?
                    duplicataJustificatifPayment.getmJustificatifPayment().getId() : duplicataJustificatifPayment.getNum_justificatif_payment()));
        }
        ticket.addNewLine(ALIGN_CENTER, "(NF525)");
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }
        ticket.blankLine(1);
        if (!(order.getBipper() == 0 || (!AppLocal.bloc_bipper))) {
            String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
            this.addTextBloc(ticket, str);
        }

        // Blank lines before the cut feed the printed content past the cutter.
        ticket.blankLine(6);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Ticket n°" + String.valueOf(order.getNumero_order()),
                AppLocal.getIntString("Message.error.print.payment.receipt"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    private void appendProductToTicketSensDetails(String name, double totalTTC,
                                                  String taxeName, Ticket2 ticket) {
        // Every printed product or formula row increments the counter shown later as the number of
        // lines on the receipt, so it must be reset before each ticket.
        nombreLignesInCammande++;
        ticket.addNewLine(3, name,
                org.apache.commons.lang.StringUtils.center(Formats.CURRENCY.formatValue(totalTTC), 8) + org.apache.commons.lang.StringUtils.center(taxeName, 4));
    }


    private void appendInfoCustomer(TicketInfo order, Ticket2 ticket, int align) {
        // Customer and delivery details are printed reversed and at double size. The method always
        // restores normal size and non-reversed text at the end.
        ticket.setReversedText(true);
        ticket.setTextSize(2, 2);
        if (order.getCustomer() != null && order.getCustomer().getName() != null && !order.getCustomer().getName().isEmpty()) {
            ticket.addNewLine(align, AppLocal.getIntString("Label.client") + " : " + order.getCustomer().getName());
        }
        if (order.getCustomer() != null && order.getCustomer().getPhone() != null && !order.getCustomer().getPhone().isEmpty()) {
            ticket.addNewLine(align, AppLocal.getIntString("Label.phone") + " : " + order.getCustomer().printPhone());
        }
        // When both values are present they are printed on one line; otherwise each present value
        // gets its own line. The same pattern is used for the entry code and staircase, and for
        // the floor and apartment.
        if (order.getAddressInfo() != null && order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty()
                && order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
            ticket.addNewLine(align, AppLocal.getIntString("Text.batiment") + " :" + order.getAddressInfo().getBatiment()
                    + ", " + AppLocal.getIntString("Text.interphone") + " : " + order.getAddressInfo().getInterphone());
        } else {
            if (order.getAddressInfo() != null && order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.batiment") + " :" + order.getAddressInfo().getBatiment());
            }
            if (order.getAddressInfo() != null && order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.interphone") + " : " + order.getAddressInfo().getInterphone());
            }
        }
        if (order.getAddressInfo() != null && order.getAddressInfo().getEntrycode() != null && !order.getAddressInfo().getEntrycode().isEmpty()
                && order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
            ticket.addNewLine(align, AppLocal.getIntString("Text.codeEntree") + " : " + order.getAddressInfo().getEntrycode() + ", " + AppLocal.getIntString("Text.escalier") + " :" + order.getAddressInfo().getEscalier());
        } else {
            if (order.getAddressInfo() != null && order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.escalier") + " : " + order.getAddressInfo().getEscalier());
            }
            if (order.getAddressInfo() != null && order.getAddressInfo().getEntrycode() != null && !order.getAddressInfo().getEntrycode().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.codeEntree") + " : " + order.getAddressInfo().getEntrycode());
            }
        }
        if (order.getAddressInfo() != null && order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty()
                && order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
            ticket.addNewLine(align, AppLocal.getIntString("Text.etage") + " :" + order.getAddressInfo().getEtage()
                    + ", " + AppLocal.getIntString("Text.appartement") + " :" + order.getAddressInfo().getAppartement());
        } else {
            if (order.getAddressInfo() != null && order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.etage") + " :" + order.getAddressInfo().getEtage());
            }
            if (order.getAddressInfo() != null && order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
                ticket.addNewLine(align, AppLocal.getIntString("Text.appartement") + " :" + order.getAddressInfo().getAppartement());
            }
        }
        if (order.getAddressInfo() != null && order.getAddressInfo().getAddress() != null && !order.getAddressInfo().getAddress().isEmpty()) {
            ticket.addNewLine(align, order.getAddressInfo().getAddress());
        }
        if (order.getAddressInfo() != null && order.getAddressInfo().getCity() != null && !order.getAddressInfo().getCity().isEmpty()
                && order.getAddressInfo().getZipcode() != null && !order.getAddressInfo().getZipcode().isEmpty()) {
            ticket.addNewLine(align, order.getAddressInfo().getZipcode() + " " + order.getAddressInfo().getCity());
        }
        if (order.getLivreur() != null && order.getLivreur().getName() != null && !order.getLivreur().getName().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, AppLocal.getIntString("Text.name.delivery") + " : " + order.getLivreur().getName());
        }
        // The free-text customer name is printed only when there is no customer object.
        if (order.getCustomer() == null && order.getName_customer() != null && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.client") + " : " + order.getName_customer());
        }
        ticket.setTextSize(1, 1);
        ticket.setReversedText(false);
    }


    private void appendItemTofacture(ProductTicket product, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled) {
        String prefix_sign = canceled ? "-" : "";
        // Columns assume a ticket wider than 17 characters; for a width of 48, each of the three
        // price columns is (48 - 17) / 3 = 10 characters and the designation gets 31.
        int width_price = (TICKET_WIDTH - 17) / 3;
        int sizeDesignation = TICKET_WIDTH - 17;
        int numberItem = product.getNumberProduct();
        // The multiplier is truncated to an int, so a fractional multiply such as 0.5 on one item
        // prints as 0.
        int quantity = (int) (numberItem * ticketline.getMultiply());
        String itemName;
        if (product.getNameProduct().length() > sizeDesignation) {
            // Integer division gives the number of full-width slices; a 70-character name at width
            // 31 gives two slices of 31, and the remaining 8 characters go on the trailing line
            // below. A name exactly twice the width leaves an empty trailing line.
            int nbrLignofProduct = product.getNameProduct().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = product.getNameProduct().substring(sizeDesignation * i, sizeDesignation * (i + 1));
                String itemName1;
                if (i == 0) {
                    // Only the first slice carries the quantity; a one-digit quantity gets an
                    // extra space so names line up with two-digit quantities.
                    itemName1 = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + " --" + ligne);
                } else {
                    itemName1 = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(ALIGN_LEFT, itemName1);
            }
            itemName = "    " + product.getNameProduct().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + "  --" + product.getNameProduct());
        }
        nombreLignesInCammande++;
        ticket.addNewLine(ALIGN_LEFT, itemName);
        // ligne prix
        if (product.getPriceProduct() != 0.0) {
            nombreLignesInCammande++;
            // Prices are treated as tax-inclusive and converted to HT by dividing by (1 + rate);
            // with a price of 12.00 and rate 0.20 this prints 10.00. The rate is expected as a
            // fraction, not a percentage.
            String price_ht = prefix_sign + Formats.CURRENCY.formatValue(product.getPriceProduct() / (1 + taxe.getRate()));
            String total_ht = prefix_sign + Formats.CURRENCY.formatValue(product.getPriceProduct() / (1 + taxe.getRate()) * ticketline.getMultiply());
            String tva = " TVA(" + taxe.getName() + ")";
            ticket.addNewLine(ALIGN_RIGHT,
                    org.apache.commons.lang.StringUtils.center(price_ht, width_price)
                            + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price));
        }
    }


    public void printFactureCanceled(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
        // Sets the static widths shared by every PrinterHelper from this printer. A concurrent
        // print on another printer would see the widths change.
        TICKET_WIDTH=printerCaisse.getWith();
        AVAILABLE_WIDTH=TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        appendHeader(ticket, entete);

        // appendHeader has already run with entete, but here it may be null. Later lines (version,
        // operation type, footer) dereference entete without a check.
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(ALIGN_CENTER , "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        if (impressionNumber != 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 " );
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Facture N°" + facture.getId() + " Caisse 1 " );
            ticket.addNewLine(ALIGN_CENTER, "du Ticket N°" + order.getNumero_order() + " Caisse 1 " );
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFullFacture.format(new Date()));
        } else {
            ticket.addNewLine(ALIGN_CENTER , dateFormatterFullFacture.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (facture.isPhysical_person()) {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getName_contact() );
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Client : " + facture.getCompany() );
        }

        ticket.setTextSize(1, 1);
        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            // Splits the address on single spaces into two lines of roughly equal word count. Line
            // 1 gets the smaller half, so a single-word address goes entirely on line 2.
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }

            ticket.addNewLine(ALIGN_CENTER , line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER , line2);
            }
        }

        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty())
                || ((facture.getCity() != null && !facture.getCity().isEmpty())))
        {
            // Prints when either the zip code or the city is set, so the missing one shows as the
            // text "null".
            ticket.addNewLine(ALIGN_CENTER , facture.getZip_code() + " " + facture.getCity());
        }

        if ((facture.getCountry() != null && !facture.getCountry().isEmpty())) {
            ticket.addNewLine(ALIGN_CENTER , facture.getCountry());
        }
        if ((facture.getSiret() != null && !facture.getSiret().isEmpty())) {
            ticket.addNewLine(ALIGN_CENTER , "Siret : " + facture.getSiret());
        }

        boolean canceled = false;
        // The order status is compared without a null check, so a null status throws before the
        // invoice's own cancel flag is looked at.
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(ALIGN_CENTER, "----ANNULÉE----");
            ticket.blankLine(1);
            canceled = true;
        }
        String prefix_sign = canceled ? "-" : "";
        ticket.addLineOfDashes();
        // Column widths for the item table: 17 characters are held back and the rest is split into
        // three equal price columns. With a 48-character ticket, each price column is (48-17)/3 =
        // 10 and the designation takes 48-30 = 18, so the designation always gets at least 17.
        int width_price = (TICKET_WIDTH - 17) / 3;
        int width_designation = TICKET_WIDTH - (width_price * 3);
        ticket.addNewLine(3, org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), org.apache.commons.lang.StringUtils.center("HT", width_price)
                + org.apache.commons.lang.StringUtils.center("Total", width_price) + org.apache.commons.lang.StringUtils.center("TVA", width_price));
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines() ) {
            // Lines flagged as next are left off the invoice.
            if ( ! line.isNext())
            {
                appendProductToFacture(line, ticket, canceled);
            }

        }

        ticket.blankLine(1);

        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + prefix_sign + order.getNbrArticles());

        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");

        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;

        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            // Pads the gap so the TTC amount lands in a fixed 11-character slot after the HT
            // amount. The "-" is counted because it is printed in front of the TTC value. With
            // "-12,50", 11-6 = 5 spaces are added.
            int nmbSpce = 11 - ("-" + taxe.printSumTTC()).length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append("-" + taxe.printSumHT());

            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " -" + taxe.printAmount(), stringBuilder.toString() + "-" + taxe.printSumTTC());

            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();

        }

        // Each tax line above is printed with a leading "-". The running sums come from the raw
        // positive amounts and are negated here so the totals row matches those signed lines.
        mtTva = -mtTva;
        baseHT = -baseHT;
        baseTTC = -baseTTC;

        // Same padding rule as for each tax line, but baseTTC is already negative, so its own sign
        // is part of the measured length.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));

        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total taxes " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());

        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        if (order.getDiscount() > 0) {
            if (order.getTypeDiscount().contains("pourcentage")) {
                // For a percentage discount, the order total is treated as the amount after
                // reduction, so the discount is rebuilt as d*T/(100-d). With d=10 and T=90, this
                // gives 10*90/90 = 10. A discount of exactly 100 divides by zero.
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getTotal() / (100 - order.getDiscount()))));
            } else {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }

        // Sorts the order's own payment list in place by name, ignoring case. This changes the
        // order for anyone else holding the list. A payment with a null name throws here.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder() < 0) {
            ticket.addNewLine(ALIGN_CENTER, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");
        }
        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }
            // Change is added over every payment, including on refunds where the payment lines
            // themselves are not printed.
            renduMonnaie += payment.getTendered() - payment.getTotal();
        }
        if (isNegative) {
            // A negative total is always shown as a single cash refund line, whatever payment
            // modes were recorded.
            ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), order.printTotalOrder());
        }

        if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            for (PaymentInfo payment : order.getPayments()) {
                if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                }
            }
        }
        ticket.setBoldText(true);
        ticket.blankLine(1);
        if (facture.getSignature() != null && !facture.getSignature().isEmpty()) {
            // Reads fixed positions 2, 6, 12 and 18 of the signature. Any non-empty signature
            // shorter than 19 characters throws StringIndexOutOfBoundsException.
            ticket.addNewLine(ALIGN_CENTER, "Signature : B0305" + facture.getSignature().charAt(2) + facture.getSignature().charAt(6) + facture.getSignature().charAt(12) + facture.getSignature().charAt(18));
        }

        ticket.addNewLine(ALIGN_CENTER, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération: " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {
            // nombreLignesInCammande is instance state that this method only reads. It has to be
            // set elsewhere, before the call, for the count to be right.
            ticket.addNewLine(ALIGN_CENTER, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, nombreLignesInCammande + " ligne(s)");
        }

        ticket.addNewLine(ALIGN_CENTER, "F" + facture.getId());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();

        printTicket(
                printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "Facture n°" + String.valueOf(facture.getId()),
                "L'impression de la facture a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(),
                printerCaisse,
                decreaser);

    }

    public void printInventory(BrueBoxServiceStub.InventoryResponseType inv, boolean isPrintCassette) {
        String titre = "Rapport d'état du Monnayeur";
        printInventory(inv, titre, isPrintCassette);
    }


    public void printInventory(BrueBoxServiceStub.InventoryResponseType inv, String titre, boolean isPrintCassette) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);

        ticket.addNewLine(ALIGN_LEFT, "Contenu du Recycler");
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "Devise        Nombre", "Montant");
        ticket.addLineOfDashes();

        //Denomination Devise monnaie
        int k = 0;
        int coinId = 0;
        int noteId = 0;
        int colNoteSum = 0;
        double sommeCst = 0;
        double fondCaisseNote = 0;
        double fondCaisseCoin = 0;
        double sommeCoinCst = 0;
        int colCoinSum = 0;

        for (int i = 0; i < inv.getCash().length; i++) {
            // Only cash entries of type 4 are listed as recycler content. Entries with a single
            // denomination are skipped entirely.
            if (inv.getCash()[i].getType().intValue() == FCCConst.FCC_RES_DISPENSABLE_INV) {
                BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();
                if (denominations.length > 1) {
                    for (int j = 0; j < denominations.length; j++) {
                        if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                            // Prints at most 4 note denominations, counted across all type-4
                            // entries. After that, break also drops any coins still left in the
                            // same entry.
                            if (noteId >= 4) {
                                break;
                            }
                            double fValue = denominations[j].getFv().doubleValue();
                            // Face values arrive in cents and are divided by 100 to get currency
                            // units, so 500 becomes 5.00.
                            fValue = fValue / 100;
                            int nbPieces = denominations[j].getPiece().intValue();
                            ticket.addNewLine(3, (Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14)), Formats.CURRENCY.formatValue(fValue * nbPieces));
                            fondCaisseNote += nbPieces * fValue;
                            noteId++;

                        } else if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                            // Caps coin denominations at 8. As with notes, break ends the loop for
                            // this entry, including any notes after it.
                            if (coinId >= 8) {
                                break;
                            }
                            double fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / 100;

                            int nbPieces = denominations[j].getPiece().intValue();
                            ticket.addNewLine(3, (Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14)), Formats.CURRENCY.formatValue(fValue * nbPieces));
                            fondCaisseCoin += nbPieces * fValue;
                            coinId++;

                        }
                    }
                }
            }
        }
        ticket.blankLine(1);

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total dans le Recycler", Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote));
        ticket.setBoldText(false);

        BrueBoxServiceStub.CashUnitsType cashUnits[] = inv.getCashUnits();
        if (cashUnits != null) {

            if (isPrintCassette) {
                ticket.blankLine(1);
                ticket.addNewLine(ALIGN_LEFT, "Contenu des cassetes");
                ticket.addLineOfDashes();
                ticket.addNewLine(3, "Devise        Nombre", "Montant");
                ticket.addLineOfDashes();
            }

            for (int i = 0; i < cashUnits.length; i++) {
                BrueBoxServiceStub.CashUnitType cashUnit[] = cashUnits[i].getCashUnit();
                if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {  //billet
                    Map<String, BigInteger> myMap = new HashMap<String, BigInteger>();
                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        // Only these note cassette unit numbers count toward the cassette totals.
                        // Every other unit is ignored.
                        if (!(unitno == FCCConst.UNITNO_RBW_CTGY1 || unitno == FCCConst.UNITNO_RBW_CTGY2 || unitno == FCCConst.UNITNO_RBW_CTGY3 || unitno == FCCConst.UNITNO_RBW_CTGY4A || unitno == FCCConst.UNITNO_RBW_CTGY4B)) {
                            continue;
                        }

                        BrueBoxServiceStub.DenominationType denominations[] = cashUnit[j].getDenomination();

                        for (k = 0; k < denominations.length; k++) {
                            BigInteger nbPieces = denominations[k].getPiece();
                            double fValue = denominations[k].getFv().doubleValue();
                            fValue = fValue / 100;

                            // Key for merging the same denomination across cassettes. Commas are
                            // replaced by dots and a "€" is appended, so equal face values from
                            // different units add up.
                            String key = (IUserInterface.decimalFormat.format(fValue)).replace(",", ".") + "€";

                            // Adds this unit's count to the one already stored, so a denomination
                            // found in several cassettes is shown once with the combined count.
                            if (myMap.get(key) != null) {
                                nbPieces = nbPieces.add(myMap.get(key));
                            }
                            myMap.put(key, nbPieces);
                            colNoteSum += denominations[k].getPiece().intValue();
                            sommeCst += (denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue()) / 100;
                        }
                    }

                    if (isPrintCassette) {
                        // Rebuilds the map sorted by face value into a LinkedHashMap so it
                        // iterates in ascending order. The comparator uses intValue, so values
                        // under 1 compare as equal, and a parse failure returns -1.
                        myMap = myMap.entrySet()
                                .stream()
                                .sorted(Map.Entry.comparingByKey((String key1, String key2) -> {
                                    try {
                                        // The keys were built with "," turned into ".", but are
                                        // parsed back with the same decimalFormat. Whether a
                                        // fraction survives depends on that format's decimal
                                        // separator.
                                        return IUserInterface.decimalFormat.parse(key1.replace("€", "")).intValue() - IUserInterface.decimalFormat.parse(key2.replace("€", "")).intValue();
                                    } catch (ParseException ex1) {
                                        Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex1);
                                        return -1;
                                    }
                                })).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                                        (oldValue, newValue) -> oldValue, LinkedHashMap::new));

                        for (Map.Entry<String, BigInteger> entry : myMap.entrySet()) {
                            try {
                                String key = entry.getKey();
                                int nbPieces = entry.getValue().intValue();
                                // Values that fail to parse are logged and left off the ticket,
                                // but they were already counted in sommeCst.
                                double fValue = IUserInterface.decimalFormat.parse(key.replace("€", "")).doubleValue();
                                ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), Formats.CURRENCY.formatValue(fValue * nbPieces));
                            } catch (ParseException ex) {
                                Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }

                } else if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {  //Pieces
                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        // Only coin unit 4084 is counted as the coin cassette.
                        if (unitno != FCCConst.UNITNO_RCW_OVF) {
                            continue;
                        }
                        BrueBoxServiceStub.DenominationType denominations[] = cashUnit[j].getDenomination();
                        if (denominations != null) {
                            for (k = 0; k < denominations.length; k++) {
                                double fValue = denominations[k].getFv().doubleValue();
                                fValue = fValue / 100;

                                if (isPrintCassette) {
                                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(denominations[k].getPiece().intValue() + "", 14), Formats.CURRENCY.formatValue(fValue * denominations[k].getPiece().intValue()));
                                }
                                colCoinSum += denominations[k].getPiece().intValue();
                                sommeCoinCst += (denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue()) / 100;
                            }
                        }
                    }
                }
            }

            // Printed even when isPrintCassette is false. Only the per-denomination lines depend
            // on that flag.
            ticket.addNewLine(3, "Fond Cassette pièces", Formats.CURRENCY.formatValue(sommeCoinCst));
            ticket.addNewLine(3, "Fond Cassette billets", Formats.CURRENCY.formatValue(sommeCst));

            ticket.setBoldText(true);
            ticket.addNewLine(3, "Total dans les Cassettes", Formats.CURRENCY.formatValue(sommeCoinCst + sommeCst));
            ticket.setBoldText(false);
            ticket.addLineOfDashes();

        }

        ticket.setBoldText(true);
        // The overall total adds the recycler and cassette sums. Without cash units, the cassette
        // sums stay 0.
        ticket.addNewLine(3, "Total dans le Monnayeur", Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote+(sommeCst+sommeCoinCst)));
        ticket.setBoldText(false);

        ticket.blankLine(5);
        ticket.cut();

        printTicket(
                printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "Rapport Glory",
                "L'impression du rapport d'etat du Monnayeur a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(),
                printerCaisse,
                null);
    }


    /**
     * Prints the given denominations under a header and returns the total computed by
     * appendDenomination, so the caller can reuse the amount printed.
     */
    public double printGloryReport(String title, BrueBoxServiceStub.DenominationType[] denominations, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", "Montant");
        double total = appendDenomination(ticket, denominations, titelTotal);
        ticket.blankLine(5);
        ticket.cut();

        printTicket(
                printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "Rapport Glory",
                "L'impression du " + title + " a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(),
                printerCaisse,
                null);
        return total;
    }


    public void printGloryReport(String titre, List<Collect> denomination, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});
        appendDenomination(ticket, denomination, titelTotal);
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }


    public void printGloryReport(String titre, List<Collect> denominationSortie, BrueBoxServiceStub.DenominationType[] denomination) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en entrée", new Object[]{});
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});
        appendDenomination(ticket, denomination, "Total en entrée");
        ticket.blankLine(1);

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en sortie", new Object[]{});

        ticket.addLineOfDashes();

        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});

        appendDenomination(ticket, denominationSortie, "Total en sortie");
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }


    private Ticket2 appendGloryEntete(String titre) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH );
        
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, titre, new Object[]{});
        ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()), new Object[]{});
        ticket.addNewLine(ALIGN_CENTER, "Opérateur : " + AppLocal.user.getName(), new Object[]{});
        return ticket;
    }


    /**
     * Writes one line per note (device 1) and coin (device 2) entry and returns their combined
     * value; null or empty input prints only a dashed line and returns 0. Face values arrive in
     * cents, so an entry with fv 500 and 3 pieces prints 5.00 with an amount of 15.00.
     */
    private double appendDenomination(Ticket2 ticket, BrueBoxServiceStub.DenominationType[] denomination, String titleTotal) {

        ticket.addLineOfDashes();
        double fondCaisse = 0;
        int coin = 0;
        int note = 0;
        if ( denomination != null && denomination.length > 0) {
            double fondCaisseNote = 0.00;
            double fondCaisseCoin = 0.00;
            // device 1 holds notes, device 2 holds coins
            for (int j = 0; j < denomination.length; j++) {
                if (denomination[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                    // Stops the whole loop, not just the notes, once four note lines are printed,
                    // so any coin entries later in the array are neither printed nor added to the
                    // total.
                    if(note >= 4)
                        break;
                    
                    double fValue = denomination[j].getFv().doubleValue();
                    fValue /= 100.00;
                    int nbPieces = denomination[j].getPiece().intValue();
                    // The piece count is padded to 14 characters so that the count column lines up
                    // under the "Nombre" header.
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += nbPieces * fValue;
                    note++;
                } else if (denomination[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                    // Likewise ends the whole loop after eight coin lines, which also drops any
                    // notes that come after them.
                    if(coin >= 8)
                        break;
                    double fValue = denomination[j].getFv().doubleValue();
                    fValue /= 100.00;
                    int nbPieces = denomination[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                    coin++;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            fondCaisse = fondCaisseCoin + fondCaisseNote;
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisse)});
            ticket.setBoldText(false);
            return fondCaisse;
        }
        return 0.00;
    }


    /**
     * List form of the denomination block, with the same cent-to-unit division and the same
     * four-note and eight-coin limits that end the loop early. Unlike the array form it also
     * prints entries from other devices, adds them to the coin subtotal and does not count them
     * toward either limit.
     */
    private void appendDenomination(Ticket2 ticket, List<Collect> denomination, String titleTotal) {

        ticket.addLineOfDashes();
        if (denomination != null && denomination.size() > 0) {
            double fondCaisseNote = 0.00;
            double fondCaisseCoin = 0.00;
            int coin = 0;
            int note = 0;
            for (int j = 0; j < denomination.size(); j++) {
                if (denomination.get(j).getDevice() == 1) {
                    if(note >= 4)
                        break;
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += nbPieces * fValue;
                    note++;
                } else if (denomination.get(j).getDevice() == 2) {
                    if(coin >= 8)
                        break;
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                    coin++;
                } else {
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote)});
            ticket.setBoldText(false);
            return;
        }
    }


    /**
     * Prints one order line for the kitchen. The removed ingredients, options, description and
     * note of the product itself are printed only when its printer id matches this printer. Menu
     * sub-items are printed separately, each one only when its own printer id matches, so one
     * order line can be split across several kitchen printers.
     */
    private void addDetailProduct(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, String prefix_add, boolean first_part_of_order) {
        
        ticket.setTextSize(1, 2);
        
        if(AppLocal.PRODUCT_KITCHEN_BOLD){
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
        }
        if(first_part_of_order){
            addNameProduit(ticket, product,AppLocal.PRINT_FOND);
        }else{
            addNameProduit(ticket, product, true, prefix_add,AppLocal.PRINT_FOND);
        }

// ingredient sans
        if (product.getPrinterID() == printer.getId()) {
            
            loadIngredient(product, ticket);
            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                // An id of -1 or 0 marks an entry that belongs to the main product, while any
                // other id ties it to a menu sub-item, which is printed in the loop further down.
                if (ingredient.getIdProduct() != -1 && ingredient.getIdProduct() != 0) {
                    continue;
                }

                String str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                ticket.addNewLine(ALIGN_CENTER, str, new Object[]{});
            }

            int id_groupe_option = 0;
         
            for (OptionItemOrder supplement : product.getListSupplements()) {
                if (supplement.getIdProduct() != -1 && supplement.getIdProduct() != 0) {
                    continue;
                }

               if(supplement.isNo_printable() || supplement.isHidden_in_kitchen())
                continue;
               
                if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                    // The group name is printed only when the group id changes, so options of the
                    // same group that follow each other share a single heading. Options of a group
                    // that comes back later get the heading again.
                    if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(),true);
                        ticket.addNewLine(ALIGN_LEFT, prefix_space +supplement.getName_groupe_option(), new Object[]{});
                    }
                    id_groupe_option = supplement.getId_groupe_option();
                }
                appendSupplemntKitchen(supplement, ticket);
            }

            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        // The text size is set again here because the block above may have left it at 1x1, or at
        // 2x2 when bold kitchen names are on.
        ticket.setTextSize(1, 2);
        for (ProductTicket productMenu : product.getListProducts()) {

            if (productMenu.getPrinterID() == printer.getId()) {
                String prefix_item = "  ";
                String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                String name_item = full_name_item;
                ticket.align(ALIGN_LEFT, prefix_item);
                ticket.setTextSize(2, 2);
                if(AppLocal.PRINT_FOND){
                    ticket.setReversedText(true);
                    name_item = " " + full_name_item +" ";
                }
                ticket.align(ALIGN_LEFT, name_item);
                ticket.setReversedText(false);
                ticket.setTextSize(1, 2);
                String str_item = prefix_item + name_item;
                // the item name is printed in double width, so each character takes two columns
                if (str_item.length() < TICKET_WIDTH) {
                    // Example: with TICKET_WIDTH 48 and a 10-character str_item, 48 - 20 = 28
                    // spaces fill the rest of the line. When the string is longer than half the
                    // width this comes out negative and no padding is added.
                    int numSpace = TICKET_WIDTH - (str_item.length() * 2);
                    for (int i = 0; i < numSpace; i++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    // A removed ingredient belongs to this sub-item only when the product id, the
                    // card id and the index within the card all match. The index is what keeps two
                    // copies of the same item in one menu apart.
                    if (ingredient.getIdProduct() != productMenu.getIdProduct()
                            || ingredient.getIdCarte() != productMenu.getIdCarte()
                            || ingredient.getIndex_carte() != productMenu.getIndex_carte()) {
                        continue;
                    }
                    String str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                    ticket.addNewLine(ALIGN_CENTER, str, new Object[]{});
                }

                int id_groupe_option = 0;
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    
                    if(supplement.isNo_printable() || supplement.isHidden_in_kitchen())
                    continue;
                    
                    if (supplement.getIdProduct() != productMenu.getIdProduct()
                            || supplement.getIdCarte() != productMenu.getIdCarte()
                            || supplement.getIndex_carte() != productMenu.getIndex_carte()) {
                        continue;
                    }
                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                        if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(),true);
                            ticket.addNewLine(ALIGN_LEFT, prefix_space + supplement.getName_groupe_option(), new Object[]{});
                        }
                        id_groupe_option = supplement.getId_groupe_option();
                    }
                    appendSupplemntKitchen(supplement, ticket);
                }

                if (productMenu.getComment() != null && !productMenu.getComment().isEmpty()) {
                    addNote(ticket,  productMenu.getComment());
                }
            }
        }

        if (product.getPrinterID() == printer.getId()) {
            if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                ticket.addNewLine(ALIGN_LEFT, product.getDescription(), new Object[]{});
            }

            if (product.getNote() != null) {
               addNote(ticket,  product.getNote());
            }
        }
    }


    /**
     * Prints what was collected for every cash entry of type 2. When hashTotalStolen is positive
     * it also prints, per denomination, the old logical piece count minus the collected count. The
     * piece values on the passed denominations, or on the shared
     * GloryController.compromisedDenomination entries, are overwritten with these differences, so
     * callers see the changed counts.
     */
    public void printCollectVerificationReport(BrueBoxServiceStub.CollectResponse result, Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMapOld, double hashTotalStolen) {

        String titre = "Collect de vérification";
        double totalStolen = hashTotalStolen;
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
            if (cash.getType().intValue() != 2) {
                continue;
            }

            {
                double total = 0;
                ticket.addNewLine(ALIGN_CENTER, "*Détail de collection", new Object[]{});
                BrueBoxServiceStub.DenominationType[] denominations = cash.getDenomination();
                if (denominations != null) {
                    ticket.addNewLine(3, "Devise        Nombre",
                            new Object[]{"Montant"});
                    for (int j = 0; j < denominations.length; j++) {
                        BrueBoxServiceStub.DenominationType dnm = denominations[j];
                        double fValue = dnm.getFv().doubleValue();
                        fValue /= 100.00;
                        total += dnm.getPiece().intValue() * fValue;
                        ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(dnm.getPiece() + "", 14), new Object[]{Formats.CURRENCY.formatValue(dnm.getPiece().intValue() * fValue)});
                    }
                } else {
                    ticket.addNewLine(ALIGN_CENTER, "0.00€", new Object[]{});
                }
                ticket.addNewLine(3, "Total collecté :", new Object[]{Formats.CURRENCY.formatValue(total)});
                ticket.blankLine(1);
                
                if (totalStolen > 0) {
                    ticket.addNewLine(ALIGN_CENTER, "*Détail du montant perdu", new Object[]{});
                    ticket.addNewLine(3, "Devise        Nombre",
                            new Object[]{"Montant"});
                    // The incoming total only decides whether the lost section is printed. The
                    // total shown underneath is computed again from the per-denomination
                    // differences.
                    totalStolen = 0.00;
                    if (cash.getDenomination() != null) {
                        
                        for (BrueBoxServiceStub.DenominationType denomination : cash.getDenomination()) {
                            double fValue = denomination.getFv().doubleValue();
                            fValue /= 100.00;
                            // The lookup key is built as the face value in decimal format, with a
                            // dot in place of a comma, followed by "€". The keys of
                            // cashUnitsMapOld have to follow this same format, or the entry is
                            // skipped.
                            String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                // Only the first denomination of the old cash unit is compared
                                // with the collected count.
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue();
                                // Stores old minus new, so a positive number means pieces that are
                                // in the logical count but were not collected.
                                denomination.setPiece(new BigInteger(picesStolen * -1 + ""));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().doubleValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += denomination.getPiece().intValue() * fValue;
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad(denomination.getPiece() + "", 14), new Object[]{amtStr});
                            }
                        }
                    } else {
                        for (Map.Entry<String, BrueBoxServiceStub.DenominationType> entry : GloryController.compromisedDenomination.entrySet()) {
                            String key = entry.getKey();
                            BrueBoxServiceStub.DenominationType denomination = entry.getValue();
                            double fValue = denomination.getFv().doubleValue();
                            fValue /= 100.00;
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger(picesStolen * -1 + ""));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().intValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += denomination.getPiece().doubleValue() * fValue;
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad(denomination.getPiece() + "", 14), new Object[]{amtStr});
                            }
                        }

                    }
                    ticket.addNewLine(3, "Total perdu :", new Object[]{Formats.CURRENCY.formatValue(totalStolen)});
                }
            }
        }
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }


    // prints the product's ingredients, except those the customer removed
    private void loadIngredient(TicketLineInfo product, Ticket2 ticket) {
        if (product.isPrint_ingredients() && product.getListIngredientsIN() != null && product.getListIngredientsIN().size() > 0) {
            boolean exist = false;
            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    ticket.addNewLine(ALIGN_CENTER, ingredient.getName(), new Object[]{});
                }
                exist = false;
            }
        }
    }


    public void printNumOrder(TicketInfo order,Decreaser decreaser) {
        // Nothing is printed when the till printer's number is zero or less.
        if(printerCaisse.getNumber() > 0){
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,  TICKET_WIDTH);
        
        ticket.blankLine(1);
        // The till prefix is put directly in front of the order number with no separator.
        String orderNum =  order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_CENTER, "Commande N°", new Object[]{});

        ticket.setTextSize(4, 5);
        ticket.addNewLine(ALIGN_CENTER, orderNum, new Object[]{});

        ticket.blankLine(5);
        ticket.cut();
        List<Integer> mesBytesInteger = new ArrayList<>();
        mesBytesInteger.addAll(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Commande n°" + orderNum, AppLocal.getIntString("Message.error.print.ticket"),
                printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);
        }

    }


    /**
     * Wraps the note word by word to TICKET_WIDTH and pads every line with spaces to the full
     * width. A single word longer than the width still goes on a line of its own. The first line
     * starts with a space, because stringNote begins empty and every appended word is joined with
     * a leading space. Splitting on single spaces means repeated spaces give empty words.
     */
    private void addNote(Ticket2 ticket,  String note) {
        System.out.println("++++++++++ note : "+ note);
        // notes
        ticket.setTextSize(1, 2);
        String[] tabNote = note.split(" ");
        String stringNote = "";
        String str = "";
        for (int i = 0; i < tabNote.length; i++) {

            String check = stringNote + " " + tabNote[i];
            // The length check counts characters at single width, even though the text size is
            // 1x2, which doubles the height but not the width.
            if (check.length() <= TICKET_WIDTH) {
                stringNote = stringNote + " " + tabNote[i];
            } else {
                str = formatMax(stringNote);
                ticket.align(ALIGN_LEFT, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int h = 0; h < numSpace; h++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                stringNote =  tabNote[i];
            }
        }
        // print the remaining words
        str = formatMax(stringNote);
        ticket.align(ALIGN_LEFT, str);
        if (str.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - (str.length());
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }
        ticket.blankLine(1);
            // Resets the text to normal size so the lines that follow are not printed at double
            // height.
            ticket.setTextSize(1, 1);
    }


    /**
     * Prints one menu component only on the printer it is routed to. The ingredients and
     * supplements that follow are matched to it by product id, carte id and carte index.
     */
    private void addDetailItem(String name_product,Ticket2 ticket,ProductTicket productMenu, PrinterInfo printer, boolean isSeparate, TicketLineInfo product) {

                        if(productMenu.getPrinterID()==printer.getId() ) {

                                // This size is overwritten at once by the following call. Only
                                // AppLocal.size_supplement takes effect.
                                ticket.setTextSize(1, 2);
                            ticket.setTextSize(AppLocal.size_supplement, 2);
                                String str = formatMax(name_product);
                                ticket.addNewLine(ALIGN_LEFT, str);


                            for (ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct()==productMenu.getIdProduct() && ingredient.getIdCarte()==productMenu.getIdCarte() && ingredient.getIndex_carte()==productMenu.getIndex_carte()) {
                                    // Removed ingredients print centred with a "SANS" banner.
                                    str = formatMax("#### SANS "+ingredient.getNameSupplement()+" ####");
                                    ticket.addNewLine(ALIGN_CENTER, str);
                                }
                            }

                            // Tracks the last printed option group so its name prints once per
                            // consecutive run of supplements. Starting at 0 means a group whose id
                            // is 0 never gets a heading.
                            int id_groupe_option=0;
                            for (OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct()==productMenu.getIdProduct() && supplement.getIdCarte()==productMenu.getIdCarte() && supplement.getIndex_carte()==productMenu.getIndex_carte()) {

                                    if(AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET){
                                        // The heading is indented with getPrefixSpace using the
                                        // supplement's shift value.
                                        if(id_groupe_option!=supplement.getId_groupe_option()){
                                            String prefix_space=getPrefixSpace(supplement.getShift_option(),true);
                                            ticket.addNewLine(ALIGN_LEFT, prefix_space+supplement.getName_groupe_option());
                                        }
                                        id_groupe_option=supplement.getId_groupe_option();

                                    }

                                    appendSupplemntKitchen(supplement,ticket);
                                }
                            }

                        }

    }


    public void printCloseBorne(LinkedHashMap<String, Object> map_infos,Date date,  String title, MarqueNFC marqueNF, Decreaser decreaser) {

        // data caiss

        int nbOrder =  map_infos.get("nbOrders")!=null?((int) map_infos.get("nbOrders")):0;
        double turnover =  map_infos.get("turnover")!=null?((double) map_infos.get("turnover")):0;
        double totalDiscount =  map_infos.get("totalDiscount")!=null?((double) map_infos.get("totalDiscount")):0;
        double totalDiscountLines =  map_infos.get("totalDiscountLines")!=null?((double) map_infos.get("totalDiscountLines")):0;
        List<PaymentLine> payments = map_infos.get("payments")!=null?((List<PaymentLine>) map_infos.get("payments")) : null ;
        List<RankTypeOrder> dataTypeOrders =  map_infos.get("typeOrders")!=null?((List<RankTypeOrder>)map_infos.get("typeOrders")):null  ;
        List<TaxeLine> taxes =  map_infos.get("taxes")!=null?((List<TaxeLine>)map_infos.get("taxes")):null;
        List<EquipmentTurnover> equipments =   map_infos.get("equipments")!=null?((List<EquipmentTurnover>)map_infos.get("equipments")):null;
        List<String> not_available = map_infos.get("not_available")!=null?((List<String>)map_infos.get("not_available")):null;
        int nbCB=0;
        if(payments!=null){
            for (PaymentLine paymentLine:payments){
                // Only the last "CB" payment line counts, and the count is overwritten, not
                // summed. A payment line with a null type throws here.
                if(paymentLine.getM_PaymentType().equalsIgnoreCase("CB")){
                    nbCB=paymentLine.getNombre();
                }
            }
        }

        double total_taxe=0;
        // Both widths are static, so each report overwrites them for every PrinterHelper instance.
        // They must be set before the Ticket2 is built. printerCaisse has to be set already, or
        // this throws.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket,marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_CENTER, "Rapport Financier".toUpperCase());
        ticket.addNewLine(ALIGN_CENTER, title.toUpperCase());
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, dateFormatter.format(date));
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Chiffres d'affaires");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(turnover));
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER,  nbOrder + " commandes");
        ticket.blankLine(1);

        // The total is summed in a first pass because it is printed above the per-rate lines.
        if(taxes!=null){
            for (TaxeLine taxe :taxes){
                total_taxe=total_taxe + taxe.getTax();
            }
            ticket.addNewLine(ALIGN_CENTER,  "TVA à reverser: " + Formats.CURRENCY.formatValue(total_taxe));
            for (TaxeLine taxe : taxes){
                String name_taxe = "";
                if(taxe.getName() != null && !taxe.getName().isEmpty()){
                    name_taxe= taxe.getName();
                }
                ticket.addNewLine(ALIGN_CENTER,  "TVA " + name_taxe + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
            }
            ticket.blankLine(2);
        }


        ticket.setTextSize(1, 1);
        // The CB line shows the whole turnover, not a CB payment total.
        ticket.addNewLine(ALIGN_CENTER,  "CB : " + Formats.CURRENCY.formatValue(turnover));
        if(nbCB>0){
            ticket.addNewLine(ALIGN_CENTER,  nbCB + " CB" );
        }
        ticket.blankLine(2);
        if(dataTypeOrders!=null){
            for (RankTypeOrder type:dataTypeOrders){
                ticket.addNewLine(ALIGN_CENTER,  type.getName() + " : " +Formats.CURRENCY.formatValue(type.getCa()));
            }
            ticket.blankLine(1);
        }

        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(ALIGN_CENTER,  "Réductions sur les articles: " + Formats.CURRENCY.formatValue(totalDiscountLines));

        // The equipment section appears when the list is non-null (even if empty) or when there is
        // at least one unavailable device.
        if(equipments!=null ||  (not_available!=null && !not_available.isEmpty())){
            ticket.blankLine(1);
            ticket.addLineOfDashes();

            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(ALIGN_CENTER, "CA par équipement");
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);


            if(equipments!=null){
                for (EquipmentTurnover equipment:equipments){
                    ticket.addNewLine(ALIGN_CENTER,  equipment.getName() + " : " +Formats.CURRENCY.formatValue(equipment.getTurnover()));
                }
            }

            if(not_available!=null && !not_available.isEmpty()){

                for (String equipmentNoAvailable:not_available){
                    ticket.addNewLine(ALIGN_CENTER,  equipmentNoAvailable + " : équipement indisponible");
                }
            }
        }


        ticket.blankLine(6);

        // The cut follows six blank lines so the last text clears the cutter before the paper is
        // cut.
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }


    public void printCloseCaisseCenter(int nbOrder,  double caNet,List<Course> courses, double caCanceld,double tvas,List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse,MarqueNFC marqueNF, Date dateStart, Date dateEnd,  String title, int nbTResto, double discountOrders, double discountLines, CaisseZ zcaisse, List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders, int nbCB, Decreaser decreaser,String type_rapport) {
        // Convenience overload that passes the defaults 1, 0.0, 0.0 and null for the trailing
        // parameters of the full overload.
        printCloseCaisseCenter(nbOrder,  caNet, courses,  caCanceld, tvas, payments,  taxes, users,  caisse, marqueNF,  dateStart,  dateEnd,   title,  nbTResto,  discountOrders,  discountLines,  zcaisse,  orders,  logs,  dataTypeOrders,  nbCB,  decreaser, type_rapport,1, 0.0,0.0,null );
    }

    public void printCloseCaisseCenter(int nbOrder,  double caNet,List<Course> courses, double caCanceld,double tvas,List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse,MarqueNFC marqueNF, Date dateStart, Date dateEnd,  String title, int nbTResto, double discountOrders, double discountLines, CaisseZ zcaisse, List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders, int nbCB, Decreaser decreaser,String type_rapport, int number_impression, double fondcaisseReel, double fondcaissecalcule) {
        printCloseCaisseCenter(nbOrder,  caNet, courses,  caCanceld, tvas, payments,  taxes, users,  caisse, marqueNF,  dateStart,  dateEnd,   title,  nbTResto,  discountOrders,  discountLines,  zcaisse,  orders,  logs,  dataTypeOrders,  nbCB,  decreaser, type_rapport, number_impression, fondcaisseReel, fondcaissecalcule, null);
    }


    private String getNumOrder(TicketInfo order) {
        return order.getNumberOrder(true, true);
    }



    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser, String holder_ticket) {

        // Convenience overload that fills the remaining options of the full overload with false,
        // null and false.
        printRappelTickets( orderId,  order,entete,  impressionNumber,  decreaser, false,holder_ticket,null,false);

    }



    public void printCloseCaisseGlobal(ZGlobalInfoDTO periodeGlobal, MarqueNFC marqueNF, Date dateStart, Date dateEnd,  String title,Decreaser decreaser,String type_rapport, int number_impression) {

        // data caiss

        int nbOrder = periodeGlobal.getNumber_orders();
        double caNet = periodeGlobal.getTotal();
        double caCanceld = periodeGlobal.getTurnover_canceled();

        List<PaymentLine> payments =periodeGlobal.getPayments();


        int nbTResto = periodeGlobal.getNumber_tr() ;

        List<RankTypeOrder> dataTypeOrders = periodeGlobal.getTypeOrders();

        int nbCB = periodeGlobal.getNumber_cb();


        double totalDiscount = periodeGlobal.getTotal_discount();

        double totalDiscountOnLines = periodeGlobal.getTotal_discount_lines();

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket,marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.financial.report").toUpperCase());
        ticket.addNewLine(ALIGN_CENTER,title.toUpperCase());
        ticket.setTextSize(1, 1);
        // "m" selects a monthly report and prints the month name and year. Date.getMonth is
        // 0-based and getYear counts from 1900, hence the +1 and +1900. Any other type prints the
        // start and end date and time.
        if(type_rapport!=null && type_rapport.equals("m")){

            ticket.addNewLine(ALIGN_CENTER, DateUtils.getNameOfMonth(dateStart.getMonth() + 1) + " " + (dateStart.getYear() + 1900));
        }else{
            // Both branches of the ternary format the same value, so the year check has no effect
            // on the output.
            ticket.addNewLine(ALIGN_CENTER, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart));
            ticket.addNewLine(ALIGN_CENTER, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd));
        }

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover"));
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(caNet));
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER,  nbOrder + " " + AppLocal.getIntString("Text.orders"));
        ticket.blankLine(1);

        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "TVA");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");
        double total_Tva=0;
        double total_HT=0;
        double total_TTC=0;


        // Unlike printCloseBorne, the taxes, payments, type-order and host-name lists are iterated
        // with no null check, so periodeGlobal must supply non-null lists.
        for (TaxeLine taxe :periodeGlobal.getTaxes()){
            // Pads the tax name to an 11-character column so the amounts line up under the "TVA
            // Total TVA" header. A name of 11 characters or more gets no padding, and the loop
            // below simply does not run.
            int nmbSpce_name = 11 - taxe.getName().length();
            StringBuilder stringBuilderName = new StringBuilder("");
            stringBuilderName.append(taxe.getName());
            for (int i = 0; i < nmbSpce_name; i++) {
                stringBuilderName.append(" ");
            }
            // The padding follows the TTC width, not the HT text that comes before it, so the TTC
            // amount always ends at a fixed spot. For example, a TTC of "12,50" (5 chars) adds 6
            // spaces after the HT value.
            int nmbSpce = 11 - taxe.printTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, stringBuilderName.toString()+taxe.printTaxe(), stringBuilder.toString()+taxe.printTTC());

            total_Tva=total_Tva+taxe.getTax();
            total_HT=total_HT+taxe.getHt();
            total_TTC=total_TTC+taxe.getTotal();
        }

        // The totals row uses the same 11-column rule as the per-tax rows, so the totals sit under
        // their columns.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total      "+TaxLineInfo.printThisDoubleAsAmount(total_Tva), stringTotal+TaxLineInfo.printThisDoubleAsAmount(total_TTC));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        // FIN TVA


        ticket.blankLine(2);
        for (PaymentLine paymentLine:payments){
            // "Avoir" is matched case-sensitively. A positive credit note value prints as cashed
            // in, and zero or negative prints as paid out.
            if(!paymentLine.getM_PaymentType().equals("Avoir"))
                ticket.addNewLine(ALIGN_CENTER,  getOfficialPayement(paymentLine.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            else{
                if(paymentLine.getM_PaymentValue() >0)
                    ticket.addNewLine(ALIGN_CENTER,  "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                else{
                    ticket.addNewLine(ALIGN_CENTER,  "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }

            }

        }
        if(nbTResto>0){
            ticket.addNewLine(ALIGN_CENTER,   nbTResto + " Tickets Resto");
        }
        // The label comes from the "Button.trajet" resource key.
        if(nbCB>0){
            ticket.addNewLine(ALIGN_CENTER,  nbCB + " " + AppLocal.getIntString("Button.trajet"));
        }

        ticket.blankLine(2);

        for (RankTypeOrder type:dataTypeOrders){
            ticket.addNewLine(ALIGN_CENTER,   AppConstants.getTypeOrder(type.getName()) + " : " + Formats.CURRENCY.formatValue(type.getCa()));
        }

        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.turnover.canceled") + ": " + Formats.CURRENCY.formatValue(caCanceld));


        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER,AppLocal.getIntString("Text.promotion") );
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion.orders")+ ": " + Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Text.promotion.items")+ ": " + Formats.CURRENCY.formatValue(totalDiscountOnLines));

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Equipements");
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        for (ZHostNameDTO mZHostNameDTO :periodeGlobal.getZ_host_name() ){
            ticket.addNewLine(ALIGN_CENTER, mZHostNameDTO.getHost_name() + " : " + Formats.CURRENCY.formatValue(mZHostNameDTO.getTotal()));
        }

        ticket.blankLine(1);


        ticket.blankLine(6);

        ticket.cut();

        // repeat the ticket content once per extra copy requested
        List<Integer> mesBytesInteger= new ArrayList<>();

        // Snapshot the single-copy bytes before appending, so each extra copy adds exactly one
        // ticket. Appending ticket.bytes to itself would double the content on every pass instead.
        mesBytesInteger.addAll(ticket.bytes);
        // Starts at 1 because the ticket already holds one copy: number_impression of 3 appends
        // twice, giving 3 copies. Zero or a negative value still prints one copy.
        for (int h=1; h<number_impression; h++){
            ticket.bytes.addAll(mesBytesInteger);

        }
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }




    public PrinterInfo getPrinterCaisse() {
        return printerCaisse;
    }



    /**
     * Prints up to three site QR codes in a fixed order. A site left null or empty is skipped.
     */
    private void printQrSites(Ticket2 ticket) {

        printQrCodeSite(ticket, AppLocal.TICKET_SITE1, AppLocal.DESCRIPTION_TICKET_SITE1);
        printQrCodeSite(ticket, AppLocal.TICKET_SITE2, AppLocal.DESCRIPTION_TICKET_SITE2);
        printQrCodeSite(ticket, AppLocal.TICKET_SITE3, AppLocal.DESCRIPTION_TICKET_SITE3);
    }


    private void printQrCodeSite(Ticket2 ticket, String site, String description) {
        if (site != null && !site.isEmpty()) {
            if (description != null && !description.isEmpty()) {
                ticket.addNewLine(ALIGN_CENTER, description);
            }
            // Alignment is set to 1 just before the image and is not restored afterwards, so later
            // lines keep that alignment.
            BufferedImage site1QrCodeImage = QrCodeHelper.siteTicketToImageQrCode(site);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImage(site1QrCodeImage);
        }
    }


    /**
     * Builds the bracketed note for one menu item from the removed ingredients and the supplements
     * that match its product id, carte id and carte index. Example: one removed ingredient and a
     * supplement with two options give "( _SANS X + 2xY)". Returns null when nothing matches, so
     * callers must handle null rather than an empty string.
     */
    private String getTextItem(ProductTicket item, TicketLineInfo product) {
        StringBuilder itemInfos = new StringBuilder("");
        if (AppLocal.printIngredientExclus && product.getListIngredients().size() > 0) {
            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                if ((ingredient.getIdProduct() == item.getIdProduct()) && (ingredient.getIdCarte() == item.getIdCarte())
                        && (ingredient.getIndex_carte() == item.getIndex_carte())) {
                    // The first entry opens the bracket. Ingredient entries bring their own
                    // leading " _SANS " and are not separated by " + ".
                    if (itemInfos.length() == 0) {

                        itemInfos.append("(");
                    }
                    itemInfos.append(" _SANS " + ingredient.getNameSupplement());
                }
            }
        }
        if (product.getListSupplements().size() > 0) {
            for (OptionItemOrder supplement : product.getListSupplements()) {
                // Supplements hidden in the kitchen are skipped before the match test, so they
                // never add text.
                if (!supplement.isHidden_in_kitchen())

                    if ((supplement.getIdProduct() == item.getIdProduct()) && (supplement.getIdCarte() == item.getIdCarte())
                            && (supplement.getIndex_carte() == item.getIndex_carte())) {
                        if (itemInfos.length() == 0) {

                            itemInfos.append("(");
                        } else {
                            itemInfos.append(" + ");
                        }
                        // The count prefix appears only for more than one option, so a single
                        // option prints its bare name.
                        if (supplement.getNumberOption() > 1) {
                            itemInfos.append(supplement.getNumberOption() + "x" + supplement.getNameSupplement()
                                    + loadWeightOption(supplement));
                        } else {
                            itemInfos.append(supplement.getNameSupplement() + loadWeightOption(supplement));
                        }
                    }
            }

        }
        if (itemInfos.length() > 0) {
            itemInfos.append(")");
            return itemInfos.toString();
        }
        return null;
    }


    /**
     * Resets the shared ticket field, so any ticket under construction is replaced. The order type
     * is placed here only when the configuration does not move it to the footer, and
     * footerKitchenTicket checks the same flag, so the type prints exactly once.
     */
    private void headerKitchenTicket(TicketInfo order, String text_commande, String orderNum, boolean borne,
            boolean dishop_ticket) {
        ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);

        if ((text_commande != null) && (!text_commande.isEmpty())) {
            ticket.addNewLine(ALIGN_CENTER, text_commande);

        }
        // A kitchen number of -1 hides the order number unless DISPLAY_NUM_ORDER forces it to
        // show.
        if ((order.getNum_order_kitchen() != -1) || (AppLocal.DISPLAY_NUM_ORDER)) {
            ticket.setTextSize(5, 5);
            ticket.setBoldText(true);
            ticket.addNewLine(ALIGN_CENTER, ("#" + orderNum));
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
        }

        ticket.setTextSize(2, 2);
        if (AppLocal.DISPLAY_NAME_SERVER && (order.getUser() != null)) {
            ticket.addNewLine(ALIGN_CENTER, (AppLocal.getIntString("Label.server") + " " + order.getUser().getName()));

        }
        if (order.getTable() != null) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);

        }

        // Add name customer
        if ((order.getName_customer() != null) && (!order.getName_customer().isEmpty()))
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.client") + " : " + order.getName_customer());

        if (dishop_ticket) {
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()));
        }

        // The planned time is printed only when it is strictly later than the order date.
        if ((order.getDelivered() != null) && (order.getDelivered().after(order.getDate()))) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.getIntString("Label.prevue") + " : " + timeFormatter.format(order.getDelivered()));

        }
        // Add status paid of order
        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            // Platform orders are labelled "Payée" even when unpaid, but they are still printed in
            // reverse video whenever isPaid() is false.
            String status_order = (!order.isPaid() && !order.isPlatform_order()) ? "Impayée" : "Payée";
            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, status_order);
            ticket.setReversedText(false);
        }
        ticket.blankLine(1);
        // The bloc is added once per helper instance. After the flag is set, later headers built
        // by the same instance skip it.
        if (!isBlocPrinted) {
            isBlocPrinted = true;
            // Append bloc tickets
            addBloc(ticket, order, borne);
        }
    }


    /**
     * Finishes a kitchen ticket, duplicates its bytes for the printer's copy count, and sends it.
     * The ticketIndex/numPrinters line shows the position among the tickets of one product.
     */
    private void footerKitchenTicket(Ticket2 ticket, PrinterInfo printer, String orderNum, Decreaser decreaser,
            boolean dishop_ticket, int numPrinters, int ticketIndex, TicketInfo order) {
        ticket.blankLine(1);
        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            String status_order = (!order.isPaid() && !order.isPlatform_order()) ? "Impayée" : "Payée";
            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(ALIGN_CENTER, status_order);
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        String source_order = getSourceOrder(order);
        if ((source_order != null) && (!source_order.isEmpty())) {
            ticket.addNewLine(ALIGN_CENTER, "Source : " + source_order);
        }
        // numPrinters comes from the caller. In addDetailProductAndSubProduct it is the size of
        // the whole sub-product list, not only the items sent to this printer, so the total can
        // exceed the number of tickets this printer actually prints.
        ticket.addNewLine(ALIGN_CENTER, String.format("Ticket %d/%d", ticketIndex, numPrinters));
        // A dishop ticket already shows the order date in its header, so the print time is added
        // only for other tickets.
        if (!dishop_ticket) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
        }

        // The blank lines feed the paper past the cutter so the last printed line is not cut off.
        ticket.blankLine(5);
        ticket.cut();
        // The copy must be taken before the loop, because the loop appends to ticket.bytes itself.
        // Example: with getNumber() == 3 the bytes are added twice more, giving three identical
        // tickets, each ending in its own cut. A value of 0 or 1 prints a single ticket.
        List<Integer> mesBytesInteger = new ArrayList<Integer>();
        mesBytesInteger.addAll(ticket.bytes);
        // Add copies to byte array
        for (int h = 1; h < printer.getNumber(); h++) {
            ticket.bytes.addAll(mesBytesInteger);
        }
        printConsole(ticket.bytes);
        printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket,
                "Commande n°" + orderNum, "L'impression du ticket cuisine a échoué.", printer.getPort(),
                printer.getBand_rate(), printer, decreaser);

    }


    /**
     * Builds a fresh header for a per-item ticket. The "B" and "C" prefixes are not exclusive:
     * with mode "Caisse" and a "borne" sender, only "C" applies. A mode of "Borne" never also
     * takes "C".
     */
    private void headerKitchenTicket(TicketInfo order, String orderNum, int index_product) {

        ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if (((AppLocal.modeCaisse != null && (AppLocal.modeCaisse.equals("Borne")))
                || ((order.getSent_from() != null) && (order.getSent_from().equalsIgnoreCase("borne"))))) {
            orderNum = "B" + orderNum;
        }
        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")
                && ((order.getOrdered_from() != null && order.getOrdered_from().equalsIgnoreCase("inside"))
                || ((order.getSent_from() != null) && (order.getSent_from().equalsIgnoreCase("caisse"))))) {
            orderNum = "C" + orderNum;
        }

        // The letter suffix exists only for the first 26 products (A–Z). Later products keep the
        // bare number, and a negative index would throw. alphaOrder must be filled by
        // initAlphaOrder before this runs.
        if (index_product < alphaOrder.size()) {
            orderNum += "-" + alphaOrder.get(index_product);
        }
        ticket.blankLine(1);
        // Add order number and black background
        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
            ticket.setReversedText(true);
            ticket.setTextSize(4, 4);
        }

        // Add order number and black background
        ticket.addNewLine(ALIGN_CENTER, orderNum);

        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
            ticket.setReversedText(false);

        }
        ticket.blankLine(1);
        // The size is reset here because the reverse-off branch above leaves it at 4.
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, timeFormatter.format(order.getDate()));
        ticket.blankLine(1);
        System.out.println("++++++++++ ticket 2 : " + ticket);

    }


    /**
     * Prints one separate kitchen ticket per sub-product routed to this printer. Each ticket gets
     * a new header, the parent product name, the item, its removed ingredients and its printable
     * supplements.
     */
    private void addDetailProductAndSubProduct(TicketLineInfo product, PrinterInfo printer, String prefix,
            boolean first_part_of_order, TicketInfo order, String orderNum, Decreaser decreaser, int index_product,
            boolean dishop_ticket) {
        int ticketNumber = 1;
        for (ProductTicket productMenu : product.getListProducts()) {

            if (productMenu.getPrinterID() == printer.getId()) {
                headerKitchenTicket(order, orderNum, index_product);
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                    ticket.setBoldText(true);
                }

                if (first_part_of_order) {
                    addNameProduit(ticket, product, AppLocal.PRINT_FOND);
                } else {
                    addNameProduit(ticket, product, true, prefix, AppLocal.PRINT_FOND);
                }
                String full_name_item = (productMenu.getNumberProduct() > 1)
                        ? ((productMenu.getNumberProduct() + " ") + productMenu.getNameProduct())
                        : productMenu.getNameProduct();
                String str = formatMax("  " + full_name_item);

                ticket.align(ALIGN_LEFT, str);
                // Pads the line out to the full width with spaces. A line already at full width or
                // longer is left unpadded.
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int i = 0; i < numSpace; i++)
                        ticket.append(" ");
                }
                ticket.blankLine(1);

                for (ItemOrderInfo ingredient : product.getListIngredients()) {

                    if ((ingredient.getIdProduct() == productMenu.getIdProduct()) && (ingredient.getIdCarte() == productMenu.getIdCarte())
                            && (ingredient.getIndex_carte() == productMenu.getIndex_carte())) {
                        str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(ALIGN_CENTER, str);

                    }
                }

                int id_groupe_option = 0;
                String prefix_space;

                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen())
                        if ((supplement.getIdProduct() == productMenu.getIdProduct()) && (supplement.getIdCarte() == productMenu.getIdCarte())
                                && (supplement.getIndex_carte() == productMenu.getIndex_carte())) {

                            if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                // A group name is printed only when the group id changes from the
                                // previous matching supplement. Supplements of one group therefore
                                // need to be adjacent to share a single heading. Starting at 0
                                // means a group id of 0 never gets a heading on its first
                                // appearance.
                                if (id_groupe_option != supplement.getId_groupe_option()) {
                                    prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                    ticket.addNewLine(ALIGN_LEFT, prefix_space + supplement.getName_groupe_option());
                                }
                                id_groupe_option = supplement.getId_groupe_option();
                            }
                            appendSupplemntKitchen(supplement, ticket);

                        }
                }

                footerKitchenTicket(ticket, printer, orderNum, decreaser, dishop_ticket, product.getListProducts().size(),
                        ticketNumber, order);
                ticketNumber++;
            }

        }

    }


    private void initAlphaOrder() {
        alphaOrder = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            alphaOrder.add(String.valueOf(c));
        }
    }


    private void addNumOrder(Ticket2 ticket, TicketInfo order) {
        // Precedence makes ADD_HOUR_TO_NUMBER_ORDER print the number even when the kitchen number
        // is 0 or -1.
        if ((order.getNum_order_kitchen() != 0) && (order.getNum_order_kitchen() != -1) || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
            String num_to_print = order.getNumberOrderToPrint();
            if (((AppLocal.modeCaisse != null && (AppLocal.modeCaisse.equals("Borne")))
                    || ((order.getSent_from() != null) && (order.getSent_from().equalsIgnoreCase("borne"))))) {
                num_to_print = "B " + num_to_print;
            }
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")
                    && ((order.getOrdered_from() != null && order.getOrdered_from().equalsIgnoreCase("inside"))
                    || ((order.getSent_from() != null) && (order.getSent_from().equalsIgnoreCase("caisse"))))) {

                num_to_print = "C " + num_to_print;
            }

            ticket.setReversedText(true);
            ticket.setTextSize(4, 4);
            ticket.addNewLine(ALIGN_CENTER, "  " + num_to_print + "  ");

            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
    }


    private void appendHeaderFacture(Ticket2 ticket, Facture facture) {
        // A 30-day license validity prints the trial notice in place of the whole sender block.
        // The phone and header below are added in either case.
        if ((AppLocal.licenseText != null) && (AppLocal.licenseText.getLicenseValidityPeriod() == 30)) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, "version d'essai");
            // Set text to default value
            ticket.setTextSize(1, 1);

        } else if (facture != null) {

            if ((facture.getCompany_sender() != null) && (!facture.getCompany_sender().isEmpty())) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(ALIGN_CENTER, facture.getCompany_sender());
                // Set text to default value
                ticket.setTextSize(1, 1);
            }

            if ((facture.getAddress_sender() != null) && (!facture.getAddress_sender().isEmpty())) {
                ticket.addNewLine(ALIGN_CENTER, facture.getAddress_sender());
            }

            // The zip code and city print only when both are present. If either is missing, the
            // line is dropped entirely.
            if (((facture.getZip_code_sender() != null) && (!facture.getZip_code_sender().isEmpty()))
                    && ((facture.getCity_sender() != null) && (!facture.getCity_sender().isEmpty()))) {
                ticket.addNewLine(ALIGN_CENTER, facture.getZip_code_sender() + " " + facture.getCity_sender());

            }

            if ((facture.getCountry_sender() != null) && (!facture.getCountry_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Pays : " + facture.getCountry_sender());

            if ((facture.getCode_NAF_sender() != null) && (!facture.getCode_NAF_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Code NAF : " + facture.getCode_NAF_sender());

            if ((facture.getSiret_sender() != null) && (!facture.getSiret_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Siret : " + facture.getSiret_sender());

            if ((facture.getNum_tva() != null) && (!facture.getNum_tva().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "TVA intra : " + facture.getNum_tva());

            if ((facture.getForme_juridique_sender() != null) && (!facture.getForme_juridique_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Forme juridique : " + facture.getForme_juridique_sender());

            if ((facture.getCapital_social_sender() != null) && (!facture.getCapital_social_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Capital social : " + facture.getCapital_social_sender());

            if ((facture.getRCS_sender() != null) && (!facture.getRCS_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "RCS : " + facture.getRCS_sender());

            if ((facture.getGreffe_sender() != null) && (!facture.getGreffe_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Ville de greffe : " + facture.getGreffe_sender());

            if ((facture.getMetier_sender() != null) && (!facture.getMetier_sender().isEmpty()))
                ticket.addNewLine(ALIGN_CENTER, "Metier : " + facture.getMetier_sender());

        }
        // Add TEL of restaurant
        if (((AppLocal.phoneRestaurant != null) && (!AppLocal.phoneRestaurant.isEmpty())) && (!AppLocal.phoneRestaurant.equals("")))
            ticket.addNewLine(ALIGN_CENTER, "TEL: " + AppLocal.phoneRestaurant);

        if (AppLocal.header != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(ALIGN_CENTER, AppLocal.header);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
    }


    /**
     * Moves the lines named "Frais de livraison" or "Frais de gestion" (case-insensitive) after
     * all other lines, keeping the relative order within each group. With zero or one line nothing
     * changes, and a line with a null name counts as an ordinary line.
     */
    private void sortLinesOrder(TicketInfo order) {

        if (order.getLinesCount() > 1) {

            List<TicketLineInfo> lines = new ArrayList<>();
            List<TicketLineInfo> lines_fees = new ArrayList<>();

            for (TicketLineInfo line : order.getLines()) {
                if (line.getProductName() != null &&
                        (line.getProductName().equalsIgnoreCase("Frais de livraison")
                                || line.getProductName().equalsIgnoreCase("Frais de gestion"))) {
                    lines_fees.add(line);

                } else {
                    lines.add(line);

                }

            }

            // The order receives a new list, and the fee lines are appended to it next. Swapping
            // these two steps would add the fees to the old list, which is then replaced.
            order.setLines(lines);

            order.getLines().addAll(lines_fees);

        }
    }

    /**
     * Builds the global X financial report from map_infos and sends it to the cash printer.
     * Missing numeric keys count as 0. Missing list keys make their sections print only a title or
     * be skipped entirely. The values must have exactly the cast types, Integer for nbOrders and
     * Double for the amounts. Any other boxed type throws ClassCastException.
     */
    public void printCloseCaisseGlobal(LinkedHashMap<String, Object> map_infos, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Decreaser decreaser, int number_impression) {
        int nbOrder = map_infos.get("nbOrders") != null ? (int)map_infos.get("nbOrders") : 0;
       
        double caNet = map_infos.get("turnover") != null ? (double)map_infos.get("turnover") : 0.0;
        double turnoverCanceled = map_infos.get("turnover_canceled") != null ? (double)map_infos.get("turnover_canceled") : 0.0;

        List<PaymentLine> payments = map_infos.get("payments") != null ? (List<PaymentLine>)map_infos.get("payments") : null;
        List<UserCaisseInfo> users = map_infos.get("users") != null ? (List<UserCaisseInfo>)map_infos.get("users") : null;
        List<RankTypeOrder> dataTypeOrders = map_infos.get("typeOrders") != null ? (List<RankTypeOrder>)map_infos.get("typeOrders") : null;
        List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>)map_infos.get("equipments") : null;
        List<TaxeLine> taxes = map_infos.get("taxes") != null ? (List<TaxeLine>)map_infos.get("taxes") : null;
        List<TicketInfo> canceledOrders = map_infos.get("canceled_order") != null ? (List<TicketInfo>)map_infos.get("canceled_order") : null;
        List<TicketInfo> discountOrders = map_infos.get("discount_order") != null ? (List<TicketInfo>)map_infos.get("discount_order") : null;
        int nbCB = 0;
        int nbTResto = 0;
        
        double totalDiscount = map_infos.get("totalDiscount") != null ? (double)map_infos.get("totalDiscount") : 0.0;
        double totalDiscountOnLines = map_infos.get("totalDiscountLines") != null ? (double)map_infos.get("totalDiscountLines") : 0.0;
        List<String> not_available = map_infos.get("not_available") != null ? (List<String>)map_infos.get("not_available") : null;
     
        double total_taxe = 0;
        String title_1 ="Rapport Financier";
        String title_2 =" X Global ";
        // A non-empty not_available list marks the title as incomplete. The same names are listed
        // later under the equipment section.
        if(not_available != null && !not_available.isEmpty()) {
           title_2 = title_2+"(incomplet)";
        }
        // TICKET_WIDTH and AVAILABLE_WIDTH are static, so this sets them for every PrinterHelper
        // instance. They are reset from printerCaisse before each ticket is built. printerCaisse
        // must be set before any print method is called.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_CENTER,title_1.toUpperCase());
        ticket.addNewLine(ALIGN_CENTER,title_2.toUpperCase());
        ticket.setTextSize(1, 1);
        // Both branches of the year test format the same way, so the start line is always date,
        // four spaces, then time, for example "05/03/2024    09h30".
        ticket.addNewLine(ALIGN_CENTER,(dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart))+"    "+HorraireFormatter.format(dateStart));
        ticket.addNewLine(ALIGN_CENTER,(dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd))+"    "+HorraireFormatter.format(dateEnd));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Chiffres d'affaires");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(caNet));        
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, nbOrder+" commandes");
        ticket.blankLine(1);
        
        if(taxes != null) {
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(ALIGN_CENTER, "TVA");
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);
            for (TaxeLine taxe : taxes) {
               total_taxe += taxe.getTax();
            }
            ticket.addNewLine(ALIGN_CENTER, "TVA à reverser: "+Formats.CURRENCY.formatValue(total_taxe));
            for (TaxeLine taxe : taxes) {
               String name_taxe = taxe.getName() == null || (taxe.getName() != null && taxe.getName().isEmpty()) ? "" : taxe.getName();
               ticket.addNewLine(ALIGN_CENTER, "TVA "+name_taxe+" : "+Formats.CURRENCY.formatValue(taxe.getTax()));            
            }
           ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Répartition encaissement");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        
        if(payments != null) {
            for (PaymentLine paymentLine : payments) {
               // Credit notes ("Avoir") are split by sign. A positive value is shown as received
               // and any other value as paid out. The type must not be null, since equals is
               // called on it.
               if(!paymentLine.getM_PaymentType().equals("Avoir")) {
                  ticket.addNewLine(ALIGN_CENTER, paymentLine.getM_PaymentType()+ " : " +  Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               } else if(paymentLine.getM_PaymentValue() > 0) {
                  ticket.addNewLine(ALIGN_CENTER, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               } else {
                  ticket.addNewLine(ALIGN_CENTER, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               }
                
               // Each match overwrites the count, so if several lines share a type, only the last
               // line's count is printed.
               if(paymentLine.getM_PaymentType().equalsIgnoreCase("Ticket Resto")) nbTResto = paymentLine.getNombre();
               if(paymentLine.getM_PaymentType().equalsIgnoreCase("CB")) nbCB = paymentLine.getNombre();
            }
        }
        if(nbTResto > 0)ticket.addNewLine(ALIGN_CENTER, nbTResto+" Tickets Resto");
        if(nbCB > 0)ticket.addNewLine(ALIGN_CENTER, nbCB+" CB");
        
        ticket.blankLine(1);
        ticket.addLineOfDashes();  
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Répartition type");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        if(dataTypeOrders != null) {
           for (RankTypeOrder type : dataTypeOrders) {
              ticket.addNewLine(ALIGN_CENTER, type.getName()+ " : " + Formats.CURRENCY.formatValue(type.getCa())); 
           }
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes(); 
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_CENTER, "Réductions sur les commandes: "+Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(ALIGN_CENTER, "Réductions sur les articles: "+Formats.CURRENCY.formatValue(totalDiscountOnLines));
        
        // Discounted and canceled orders share one column header. appendOrder writes one row per
        // order under it.
        if(discountOrders != null && discountOrders.size() > 0){
           ticket.blankLine(2);
           ticket.addNewLine(3, "Num date heure" , "caissier Total");
           
           for (TicketInfo order : discountOrders) {
              appendOrder(order,ticket);
           }
        }
        ticket.blankLine(1);
      if(users != null){
        ticket.addLineOfDashes();  
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true); 
        ticket.addNewLine(ALIGN_CENTER, "CA par Caissier");        
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);        
         for (UserCaisseInfo user : users) {
            ticket.addNewLine(ALIGN_CENTER, user.getName() + " : " + user.printTotal());
         }
         ticket.blankLine(1);
      }
      // The canceled turnover is printed only when at least one canceled order is listed. A
      // non-zero turnover_canceled with an empty list stays hidden.
      if(canceledOrders != null && canceledOrders.size() > 0){    
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, "Commandes annulées");
         ticket.addNewLine(ALIGN_CENTER, Formats.CURRENCY.formatValue(turnoverCanceled));        
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         ticket.addNewLine(3, "Num date heure" , "caissier Total");
       
         for (TicketInfo order : canceledOrders) {
            appendOrder(order,ticket);
         }
     }
      // This section is shown when equipment data exists or some equipment was unreachable, so
      // unreachable devices are reported even without turnover data.
      if(equipments != null || (not_available != null && !not_available.isEmpty())){
         ticket.blankLine(1);
         ticket.addLineOfDashes();  
         ticket.blankLine(1);
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(ALIGN_CENTER, "CA par équipement");
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         if(equipments != null){
            for (EquipmentTurnover equipment : equipments) {
               ticket.addNewLine(ALIGN_CENTER, equipment.getName() + " : " + Formats.CURRENCY.formatValue(equipment.getTurnover()));
            }
         }
         if(not_available != null && !not_available.isEmpty()){
            for (String equipmentNoAvailable : not_available) {
               ticket.addNewLine(ALIGN_CENTER, equipmentNoAvailable + " : équipement indisponible");
            }
         }
     }

        
        ticket.blankLine(6);
        ticket.cut();
        
         // The snapshot must be taken before the loop. Adding ticket.bytes to itself inside the
         // loop would double the list on every pass instead of adding one copy.
         List<Integer> mesBytesInteger = new ArrayList<>();
          mesBytesInteger.addAll(ticket.bytes);
	 // Copies of the report are appended after the cut command, so each copy is cut apart. With
	 // number_impression 3 the byte list becomes three identical sections. A value of 0 or 1
	 // leaves a single copy.
	 for (int h = 1; h < number_impression; h++) {
             ticket.bytes.addAll(mesBytesInteger);         
	 }       
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);
        
    }

    /**
     * PRINT Deliveroo TICKET IN COMPTOIRE
     * @param order
     * @param marqueNF
     */

    public void printDeliverooTicket(TicketInfo order, MarqueNFC marqueNF) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Resets the per-order line counter so counts from an earlier ticket do not carry over.
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2( TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        // LOGO
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(ALIGN_CENTER);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
      
        // The phone line appears only when the value is non-null and non-empty. The final
        // equals("") check repeats isEmpty.
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) ticket.addNewLine(ALIGN_CENTER, "TEL : "+AppLocal.phoneRestaurant);
        ticket.addNewLine(ALIGN_CENTER, "Commande N°" + order.getNumero_platform_order());
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(order.getDate()) +  " - " + order.getType().toUpperCase());
        ticket.setBoldText(false);
        appendInfoCustomer(order, ticket, ALIGN_CENTER);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");
        ticket.addLineOfDashes();
        // The lines are sorted in place before printing, which changes the order of
        // order.getLines() for later callers too. Lines flagged isNext are left out of this
        // ticket.
        sortLinesOrder(order);

        for (TicketLineInfo line : order.getLines()) {
            if(!line.isNext()) appendProduct(line, ticket,order.isPaid());
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Net à payer :",  order.printTotal());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        if(order.getDiscount() > 0.0){
            // A percentage discount is applied to the order total. For example, 10 on a 25.00
            // total prints -2.50. Any other type is treated as a fixed amount. Math.abs forces the
            // sign negative either way.
            if(order.getTypeDiscount().equalsIgnoreCase("pourcentage")){
               ticket.addNewLine(3, "Réduction " ,  Formats.CURRENCY.formatValue(-Math.abs((order.getDiscount()*order.getTotalOrder())/100)));
            }else{
               ticket.addNewLine(3, "Réduction " ,  Formats.CURRENCY.formatValue(-Math.abs((order.getDiscount()))));
            }
           
        }
        //sort payments by name
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return  s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        ticket.blankLine(1);
        
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + order.getNumero_platform_order(), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse, null);
    }

    /**
     * PRINT KITCHEN TICKETS
     * @param order
     * @param type
     * @param printers
     * @param products
     * @param productsSpLater
     * @param productsEmp
     * @param productsEmpLater
     * @param status_borne
     * @param decreaser
     * @param optionsToprint
     * @param linesdeleted
     * @param first_part_of_order
     * @param linesUpdated
     * @param borne
     */
    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products,
            List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater, String status_borne,
            Decreaser decreaser, List<OptionItemOrder> optionsToprint,  List<TicketLineInfo> linesdeleted, boolean first_part_of_order, List<TicketLineInfo> linesUpdated, boolean borne){
        // Delegates with the last flag set to false.
        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater, status_borne, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, borne, false);
    }
    
    /**
     * PRINT ALL PRODUCT KITCHEN TICKETS
     * @param printerSummaryKitchen
     * @param order
     * @param displayQuantity
     * @param fondNoir
     * @param isSeparate
     * @param decreaser
     * @param cb_borne
     * @param delivery_order
     */
    public void printKitchenTicketsAllProduct(PrinterInfo printerSummaryKitchen, TicketInfo order, boolean displayQuantity, boolean fondNoir, boolean isSeparate, Decreaser decreaser, boolean cb_borne, boolean delivery_order) {
        // Delegates with false and null for the two trailing parameters.
        printKitchenTicketsAllProduct(printerSummaryKitchen, order, displayQuantity, fondNoir, isSeparate, decreaser, cb_borne, delivery_order, false, null);
    }

     /**
      * GET SPACE TICKET
      * @param number_space
      * @param addChar
      * @return space
      */
    private String getPrefixSpace(int number_space, boolean addChar) {
        StringBuilder space = new StringBuilder();
        int max_space = AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET ? shift_after_name_goption : number_space *shift_option;
        for (int i = 0; i < max_space; i++) {
            space.append(" ");
        }
        if (addChar)
            space.append("|");
        return space.toString();
    }

    /**
     * Get Source Name of Order
     * @param ticket
     * @return 
     */
    private String getSourceOrder(TicketInfo ticket) {

        if ((ticket.getOrdered_from()) != null && (ticket.getOrdered_from().equals("inside"))) {
           // REQUETE VIENT DE CAISSE OU BORNE 
           if(AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")){
               // In cash-register mode, only the type "Drive" gets its own label. Every other
               // in-store type counts as caisse.
               if((ticket.getType()) != null && ticket.getType().equalsIgnoreCase("Drive"))  return "Drive";
               return  "caisse";
            }else{
               // For non-register modes, a paid order is labelled as a card payment at the kiosk.
               return ticket.isPaid() ?  "borne cb" : "borne";
           }
         
        } else if (ticket.getSent_from() != null) {
            switch (ticket.getSent_from()) {
                case "borne":
                    return "borne";
                case "web":
                    return "online";
                case "Uber Eats":
                    return "Uber Eats";
                case "Just Eat":
                    return "Just Eat";
                case "Delivero":
                    return "Delivero";
                default:
                    return ticket.getSent_from();
            }
        }

        return "";
    }
}
