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
                            ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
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
                            ticket.addNewLine(1, products.get(index + 1).getNextRetourn());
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
                    ticket.addNewLine(1, products.get(index + 1).getNextRetourn());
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

}
