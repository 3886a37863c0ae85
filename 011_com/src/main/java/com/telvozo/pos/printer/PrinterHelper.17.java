package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.JustificatifPayment;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

    public static int TICKET_WIDTH;

    public static int AVAILABLE_WIDTH;

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    PrinterInfo printerCaisse;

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
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        this.appendHeader(ticket, entete);
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.phone") + " : " + AppLocal.phoneRestaurant);
        }
        if (duplicataJustificatifPayment != null) {
            ticket.addNewLine(1, "DUPLICATA JUSTIFICATIF DE PAIEMENT");
        }
        ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        // When no duplicate is given, mJustificatifPayment must be non-null; its timestamp is the
        // date printed, while a duplicate prints its own print date instead.
        Date dateJustificatifPayment = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getDate_impression() : mJustificatifPayment.getTimestampGDH();
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment) + " - "
                    + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }
        if (order.getTable() != null) {
            String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        String sId = order.getUser().getCounter() > 0 ? ("(" + order.getUser().getCounter() + ")") : "";
        ticket.addNewLine(1, AppLocal.getIntString("Text.seller") + " : " + order.getUser().getName() + sId);
        this.appendInfoCustomer(order, ticket, 1);
        // At the top the bipper number is printed only when it is non-zero and bloc_bipper is off.
        // The condition near the end of the ticket is the mirror case, printing it as a text block
        // only when bloc_bipper is on.
        if (!((order.getBipper() == 0 || (AppLocal.bloc_bipper)))) {
            String str = AppLocal.getIntString("Label.bipper") + "° " + order.getBipper();
            ticket.align(0, str);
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
            ticket.addNewLine(1, "----" + AppLocal.getIntString("Text.canceled").toUpperCase() + "----");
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
        ticket.addNewLine(0, AppLocal.getIntString("Text.nb.articles") + " : " + order.getNbrArticles());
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
                ticket.addNewLine(1, "----" + AppLocal.getIntString("Text.refund") + "----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(1, AppLocal.getIntString("Text.mode.payment"));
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
                ticket.addNewLine(1, AppLocal.getIntString("Text.currency.return") + ": " + Formats.CURRENCY.formatValue(renduMonnaie));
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
        ticket.addNewLine(1, "JUSTIFICATIF PAIEMENT");
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT");
        ticket.blankLine(1);
        ticket.setBoldText(true);
        // info NF525
        String signature = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getSignature() : mJustificatifPayment.getSignature();
        // The signature must be at least 19 characters long, because the characters at indexes 2,
        // 6, 12 and 18 are read.
        if (signature != null && !signature.isEmpty()) {
            // short form of the signature: fixed prefix plus four chosen characters
            ticket.addNewLine(1, "Signature : B0305" + signature.charAt(2) + signature.charAt(6)
                    + signature.charAt(12) + signature.charAt(18));
        }
        ticket.addNewLine(1, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        // entete is dereferenced here without a null check, although the header block above
        // tolerates a null entete.
        ticket.addNewLine(1, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft());
        ticket.addNewLine(1, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation().toUpperCase());
        if (duplicataJustificatifPayment != null) {
            ticket.addNewLine(1, "Réimpression N°" + duplicataJustificatifPayment.getImpression_number() + " - "
                    + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        } else {
            ticket.addNewLine(1, "Impression N°1" + "  - "
                    + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)");
        }
        // The receipt number comes from the original proof of payment when one is given. Otherwise
        // it is taken from the duplicate, either from its linked proof or from its stored number.
        if (mJustificatifPayment != null) {
            ticket.addNewLine(1, "J" + mJustificatifPayment.getId());
        } else {
            ticket.addNewLine(1, "J" + (duplicataJustificatifPayment.getmJustificatifPayment() != null ?
                    duplicataJustificatifPayment.getmJustificatifPayment().getId() : duplicataJustificatifPayment.getNum_justificatif_payment()));
        }
        ticket.addNewLine(1, "(NF525)");
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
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
            ticket.addNewLine(0, AppLocal.getIntString("Text.name.delivery") + " : " + order.getLivreur().getName());
        }
        // The free-text customer name is printed only when there is no customer object.
        if (order.getCustomer() == null && order.getName_customer() != null && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.client") + " : " + order.getName_customer());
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
                ticket.addNewLine(0, itemName1);
            }
            itemName = "    " + product.getNameProduct().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + "  --" + product.getNameProduct());
        }
        nombreLignesInCammande++;
        ticket.addNewLine(0, itemName);
        // ligne prix
        if (product.getPriceProduct() != 0.0) {
            nombreLignesInCammande++;
            // Prices are treated as tax-inclusive and converted to HT by dividing by (1 + rate);
            // with a price of 12.00 and rate 0.20 this prints 10.00. The rate is expected as a
            // fraction, not a percentage.
            String price_ht = prefix_sign + Formats.CURRENCY.formatValue(product.getPriceProduct() / (1 + taxe.getRate()));
            String total_ht = prefix_sign + Formats.CURRENCY.formatValue(product.getPriceProduct() / (1 + taxe.getRate()) * ticketline.getMultiply());
            String tva = " TVA(" + taxe.getName() + ")";
            ticket.addNewLine(2,
                    org.apache.commons.lang.StringUtils.center(price_ht, width_price)
                            + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price));
        }
    }

}
