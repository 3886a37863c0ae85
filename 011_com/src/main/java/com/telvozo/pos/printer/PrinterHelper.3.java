package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Builds and prints customer receipts. TICKET_WIDTH and AVAILABLE_WIDTH are static, so each call
 * to printRappelTickets resets them for every instance from the cash-desk printer's width.
 */
public class PrinterHelper {

    /**
     * Counts order lines for the "line(s)" footer. It is reset at the start of every print so a
     * reprint does not add to the count from the last one.
     */
    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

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
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        // The isEmpty() and equals("") tests check the same thing; the null check must come first
        // so the other two never run on null.
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.phone") + " : " + AppLocal.phoneRestaurant);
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
                ticket.addNewLine(1, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
            } else if (order.isPaid() && order.getTotal() >= 0) {
                ticket.addNewLine(1, AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
            } else if (order.getTotal() > 0) {
                ticket.addNewLine(1, AppLocal.getIntString("Label.num.order") + orderNum + postFix);
            } else if (order.getTotal() < 0) {
                if (impressionNumber > 0) {
                    ticket.addNewLine(1, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
                } else {
                    ticket.addNewLine(1, AppLocal.getIntString("Text.num.ticket") + orderNum + postFix);
                }
                ticket.addNewLine(1, AppLocal.getIntString("Text.cancel.ticket") + order.getOrigineCanceledTicket() + postFix);
            }
            // The kitchen order number is printed here only when addNumOrder was not used above;
            // otherwise it would appear twice.
            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    ticket.setTextSize(1, 1);
                    ticket.addNewLine(1, AppLocal.getIntString("Label.caisse") + " 1 ");
                } else {
                    ticket.setTextSize(2, 2);
                    ticket.addNewLine(1, AppLocal.getIntString("Label.num.order") + order.getNumberOrderToPrint());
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
            ticket.addNewLine(1, dateFormatterFull.format(dateOrder));
        } else {
            ticket.setBoldText(true);
            ticket.addNewLine(1, dateFormatterFull.format(dateOrder) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
            ticket.setBoldText(false);
        }
        if (dateOrigin != null) {
            ticket.addNewLine(1, "Date commande " + dateFormatterFull.format(dateOrigin));
        }
        if (order.getNumTable() != 0) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getNumTable();
            ticket.addNewLine(1, str);
        }
        // A counter of zero or less shows the seller's name with no "(n)" suffix.
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";

        ticket.addNewLine(1, AppLocal.getIntString("Text.seller") + " : " + order.getUser().getName() + sId);
        appendInfoCustomer(order, ticket, 1);
        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
            ticket.addNewLine(1, AppLocal.getIntString("Text.order") + " : " + order.getNumero_platform_order());
        }
        // The bipper number goes here in large text only when block mode is off; in block mode it
        // is printed as a box near the bottom instead.
        if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(1, AppLocal.getIntString("Label.bipper") + "°" + order.getBipper());
            ticket.setTextSize(1, 1);
        }
        if (order.getEasel_number() != 0) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(1, "N° chevalet" + " " + order.getEasel_number());
            ticket.setTextSize(1, 1);
        }
        if (order.getStore_uber_eat() != null && !order.getStore_uber_eat().isEmpty()) {
            ticket.addNewLine(1, AppLocal.getIntString("Text.restaurant") + " : " + order.getStore_uber_eat());
        }
        ticket.setBoldText(false);
        if (order.getStatus() != null && order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----" + (AppLocal.getIntString("Text.canceled")).toUpperCase() + "----");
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
        ticket.addNewLine(0, AppLocal.getIntString("Text.nb.articles") + " : " + order.getNbrArticles());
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
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();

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
                ticket.addNewLine(1, "----" + AppLocal.getIntString("Text.refund") + "----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(1, AppLocal.getIntString("Text.mode.payment"));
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
                ticket.addNewLine(1, AppLocal.getIntString("Text.currency.return") + ": " + Formats.CURRENCY.formatValue(renduMonnaie));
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
            ticket.addNewLine(1, "----" + AppLocal.getIntString("Text.canceled").toUpperCase() + "----");
            ticket.addNewLine(2, order.getReason_cancel());
            ticket.blankLine(1);
        }

        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        if (!order.isPaid()) {
            ticket.addNewLine(1, AppLocal.getIntString("Text.provisional.document"));
            ticket.addNewLine(1, AppLocal.getIntString("Text.no.valid.cashing"));
        }
        // Without a duplicata, entete supplies the signature. entete is also read below without a
        // null check, even though the header code above allows it to be null.
        String signature = duplicata != null ? duplicata.getSignature() : entete.getSignature();
        if (signature != null && !signature.isEmpty()) {
            // Four characters are taken from the signature at positions 2, 6, 12 and 18. A
            // signature shorter than 19 characters throws StringIndexOutOfBoundsException.
            ticket.addNewLine(1,
                    "Signature : B0305" + 
                            signature.charAt(2) +
                            signature.charAt(6) +
                            signature.charAt(12) +
                            signature.charAt(18));
        }

        ticket.addNewLine(1, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(1, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft());
        ticket.addNewLine(1, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation().toUpperCase());
        // A first print of a paid order is labelled as print 1. Unpaid orders show only the line
        // count.
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, AppLocal.getIntString("Text.reprint") + impressionNumber + " - " + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        } else {
            if (order.isPaid()) {
                ticket.addNewLine(1, AppLocal.getIntString("Text.reprint") + "1" + "  - " + nombreLignesInCammande + " "
                        + AppLocal.getIntString("Text.line") + "(s)");
            } else {
                ticket.addNewLine(1, nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
            }
        }
        ticket.addNewLine(1, "(NF525)");
        // Unpaid orders are labelled as a note with the entete id, and paid orders as "T" followed
        // by the id.
        if (!order.isPaid()) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.note") + " N°" + entete.getId());
        } else {
            ticket.addNewLine(1, "T" + entete.getId());
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
            ticket.blankLine(1);
            String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
            addTextBloc(ticket, str);
        }
        if (holder_ticket != null && !holder_ticket.isEmpty()) {
            ticket.blankLine(1);
            ticket.addNewLine(0, holder_ticket);
        }
        // Five blank lines feed the paper past the cutter before the cut.
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderNum, AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

}
