package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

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
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
            } else {
                ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse " + "1" + " ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        // The counter is shown in brackets only when positive, so a user with counter 0 prints the
        // bare name.
        String sId = (order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "");
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);
        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.addNewLine(1, str);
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

        ticket.addNewLine(0, "Nb. Article : " + (order.getNbrArticles()));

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
                ticket.addNewLine(1, "----Remboursement----");
                isNegative = true;
            } else {
                ticket.addNewLine(1, "Mode de paiement");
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
                    ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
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
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(1, "Version logiciel : 8.0.166");
        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        // A reprint is detected from the header's print count, while the number printed comes from
        // impressionNumber.
        if (entete.getNbPrint() != 0) {

            // nombreLignesInCammande is an instance field that is only ever increased, so the
            // count keeps growing across tickets printed by the same helper.
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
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
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse " + "1" + " ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse " + "1" + " ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse " + "1" + " ");
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()));
        } else {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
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

            ticket.addNewLine(1, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1, line2);
            }

        }

        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
            // If only one of zip code or city is set, the other prints as the text "null".
            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }
        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(1, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }

        if (order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----ANNULÉE----");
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
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());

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
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");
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
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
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
        ticket.addNewLine(1, "Signature : B0305" + facture.getSignature().charAt(2) + facture.getSignature().charAt(6) + facture.getSignature().charAt(12) + facture.getSignature().charAt(18));


        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {

            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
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
        ticket.addNewLine(0, printName);
        ticket.addNewLine(2, "H.T.   " + Formats.CURRENCY.formatValue(totalHT)+"     TAUX TVA("+taxeName+")");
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

}
