package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    private boolean isBlocPrinted;
    private Ticket2 ticket;

    private List<String> alphaOrder;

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
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);

        if ((text_commande != null) && (!text_commande.isEmpty())) {
            ticket.addNewLine(1, text_commande);

        }
        // A kitchen number of -1 hides the order number unless DISPLAY_NUM_ORDER forces it to
        // show.
        if ((order.getNum_order_kitchen() != -1) || (AppLocal.DISPLAY_NUM_ORDER)) {
            ticket.setTextSize(5, 5);
            ticket.setBoldText(true);
            ticket.addNewLine(1, ("#" + orderNum));
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
        }

        ticket.setTextSize(2, 2);
        if (AppLocal.DISPLAY_NAME_SERVER && (order.getUser() != null)) {
            ticket.addNewLine(1, (AppLocal.getIntString("Label.server") + " " + order.getUser().getName()));

        }
        if (order.getTable() != null) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);

        }

        // Add name customer
        if ((order.getName_customer() != null) && (!order.getName_customer().isEmpty()))
            ticket.addNewLine(1, AppLocal.getIntString("Label.client") + " : " + order.getName_customer());

        if (dishop_ticket) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        }

        // The planned time is printed only when it is strictly later than the order date.
        if ((order.getDelivered() != null) && (order.getDelivered().after(order.getDate()))) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.prevue") + " : " + timeFormatter.format(order.getDelivered()));

        }
        // Add status paid of order
        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            // Platform orders are labelled "Payée" even when unpaid, but they are still printed in
            // reverse video whenever isPaid() is false.
            String status_order = (!order.isPaid() && !order.isPlatform_order()) ? "Impayée" : "Payée";
            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(1, status_order);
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
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            String status_order = (!order.isPaid() && !order.isPlatform_order()) ? "Impayée" : "Payée";
            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(1, status_order);
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        String source_order = getSourceOrder(order);
        if ((source_order != null) && (!source_order.isEmpty())) {
            ticket.addNewLine(1, "Source : " + source_order);
        }
        // numPrinters comes from the caller. In addDetailProductAndSubProduct it is the size of
        // the whole sub-product list, not only the items sent to this printer, so the total can
        // exceed the number of tickets this printer actually prints.
        ticket.addNewLine(1, String.format("Ticket %d/%d", ticketIndex, numPrinters));
        // A dishop ticket already shows the order date in its header, so the print time is added
        // only for other tickets.
        if (!dishop_ticket) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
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
        ticket.addNewLine(1, orderNum);

        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
            ticket.setReversedText(false);

        }
        ticket.blankLine(1);
        // The size is reset here because the reverse-off branch above leaves it at 4.
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, timeFormatter.format(order.getDate()));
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

                ticket.align(0, str);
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
                        ticket.addNewLine(1, str);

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
                                    ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option());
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
            ticket.addNewLine(1, "  " + num_to_print + "  ");

            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
    }

    private void appendHeaderFacture(Ticket2 ticket, Facture facture) {
        // A 30-day license validity prints the trial notice in place of the whole sender block.
        // The phone and header below are added in either case.
        if ((AppLocal.licenseText != null) && (AppLocal.licenseText.getLicenseValidityPeriod() == 30)) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, "version d'essai");
            // Set text to default value
            ticket.setTextSize(1, 1);

        } else if (facture != null) {

            if ((facture.getCompany_sender() != null) && (!facture.getCompany_sender().isEmpty())) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, facture.getCompany_sender());
                // Set text to default value
                ticket.setTextSize(1, 1);
            }

            if ((facture.getAddress_sender() != null) && (!facture.getAddress_sender().isEmpty())) {
                ticket.addNewLine(1, facture.getAddress_sender());
            }

            // The zip code and city print only when both are present. If either is missing, the
            // line is dropped entirely.
            if (((facture.getZip_code_sender() != null) && (!facture.getZip_code_sender().isEmpty()))
                    && ((facture.getCity_sender() != null) && (!facture.getCity_sender().isEmpty()))) {
                ticket.addNewLine(1, facture.getZip_code_sender() + " " + facture.getCity_sender());

            }

            if ((facture.getCountry_sender() != null) && (!facture.getCountry_sender().isEmpty()))
                ticket.addNewLine(1, "Pays : " + facture.getCountry_sender());

            if ((facture.getCode_NAF_sender() != null) && (!facture.getCode_NAF_sender().isEmpty()))
                ticket.addNewLine(1, "Code NAF : " + facture.getCode_NAF_sender());

            if ((facture.getSiret_sender() != null) && (!facture.getSiret_sender().isEmpty()))
                ticket.addNewLine(1, "Siret : " + facture.getSiret_sender());

            if ((facture.getNum_tva() != null) && (!facture.getNum_tva().isEmpty()))
                ticket.addNewLine(1, "TVA intra : " + facture.getNum_tva());

            if ((facture.getForme_juridique_sender() != null) && (!facture.getForme_juridique_sender().isEmpty()))
                ticket.addNewLine(1, "Forme juridique : " + facture.getForme_juridique_sender());

            if ((facture.getCapital_social_sender() != null) && (!facture.getCapital_social_sender().isEmpty()))
                ticket.addNewLine(1, "Capital social : " + facture.getCapital_social_sender());

            if ((facture.getRCS_sender() != null) && (!facture.getRCS_sender().isEmpty()))
                ticket.addNewLine(1, "RCS : " + facture.getRCS_sender());

            if ((facture.getGreffe_sender() != null) && (!facture.getGreffe_sender().isEmpty()))
                ticket.addNewLine(1, "Ville de greffe : " + facture.getGreffe_sender());

            if ((facture.getMetier_sender() != null) && (!facture.getMetier_sender().isEmpty()))
                ticket.addNewLine(1, "Metier : " + facture.getMetier_sender());

        }
        // Add TEL of restaurant
        if (((AppLocal.phoneRestaurant != null) && (!AppLocal.phoneRestaurant.isEmpty())) && (!AppLocal.phoneRestaurant.equals("")))
            ticket.addNewLine(1, "TEL: " + AppLocal.phoneRestaurant);

        if (AppLocal.header != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, AppLocal.header);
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

}
