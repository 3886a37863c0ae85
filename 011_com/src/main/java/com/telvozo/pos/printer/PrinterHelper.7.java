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
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    /**
     * SimpleDateFormat is not thread-safe, and this static instance is shared by every helper, so
     * concurrent prints can garble the dates.
     */
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;
    private Ticket2 ticket;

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
                ticket.addNewLine(1, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(1, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.plat"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));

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
                ticket.addNewLine(1, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(1, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.dessert"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));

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
                ticket.addNewLine(1, str);
            }

            if (order.getBipper() != 0) {
                String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
                ticket.addNewLine(1, str);
            }

            ticket.blankLine(2);

            ticket.addNewLine(AppLocal.getIntString("Button.reclam.order"));

            ticket.blankLine(4);

            ticket.setTextSize(1, 2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));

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
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);

        if (impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        }

        // A duplicate reprint shows the date of that reprint, not the original facture date; the
        // ticket date line below always uses the order's payment date.
        Date dateFacture = mDuplicataFacture != null ? mDuplicataFacture.getDate_impression() : facture.getDateFacture();

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture));
        } else {
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }
        ticket.addNewLine(1, "date Ticket " + dateFormatterFullFacture.format(order.getDatePaid()));

        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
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

            ticket.addNewLine(1, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1, line2);
            }
        }

        if (facture.getZip_code() != null && !facture.getZip_code().isEmpty() || facture.getCity() != null && !facture.getCity().isEmpty()) {
            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }

        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(1, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }

        if (facture.getNum_tva() != null && !facture.getNum_tva().isEmpty()) {
            ticket.addNewLine(1, "TVA INTRA : " + facture.getNum_tva());
        }

        boolean canceled = false;
        // Either a cancelled order status or a CANCEL operation on the facture marks it as
        // cancelled, which prefixes every printed amount with a minus sign. getStatus() must not
        // be null.
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(1, "----ANNULÉE----");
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
        ticket.addNewLine(0, "Nb. Article : " + prefix_sign + order.getNbrArticles());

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
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");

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
            ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));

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
            ticket.addNewLine(1, "Signature : B0305"
                    + signature.charAt(2) + signature.charAt(6) +
                    signature.charAt(12) + signature.charAt(18));
        }

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        // entete is checked for null when building the header but used here without a check, so a
        // null entete fails at this point.
        ticket.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());
        if (impressionNumber != 0) {
            // nombreLignesInCammande is never changed in this class, so the line count printed
            // here stays at its initial 0 unless set elsewhere.
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, "Impression N° 1 - " + nombreLignesInCammande + " ligne(s)");
        }
        ticket.addNewLine(1, "(NF525)");
        ticket.addNewLine(1, "F" + facture.getId());

        ticket.setBoldText(false);

        //End facture
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

}
