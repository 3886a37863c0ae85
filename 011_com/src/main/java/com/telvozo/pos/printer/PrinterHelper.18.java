package com.telvozo.pos.printer;

import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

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
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1 , "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        if (impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 " );
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()));
        } else {
            ticket.addNewLine(1 , dateFormatterFullFacture.format(new Date()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact() );
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany() );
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

            ticket.addNewLine(1 , line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1 , line2);
            }
        }

        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty())
                || ((facture.getCity() != null && !facture.getCity().isEmpty())))
        {
            // Prints when either the zip code or the city is set, so the missing one shows as the
            // text "null".
            ticket.addNewLine(1 , facture.getZip_code() + " " + facture.getCity());
        }

        if ((facture.getCountry() != null && !facture.getCountry().isEmpty())) {
            ticket.addNewLine(1 , facture.getCountry());
        }
        if ((facture.getSiret() != null && !facture.getSiret().isEmpty())) {
            ticket.addNewLine(1 , "Siret : " + facture.getSiret());
        }

        boolean canceled = false;
        // The order status is compared without a null check, so a null status throws before the
        // invoice's own cancel flag is looked at.
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(1, "----ANNULÉE----");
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

        ticket.addNewLine(0, "Nb. Article : " + prefix_sign + order.getNbrArticles());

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
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");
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
            ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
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
            ticket.addNewLine(1, "Signature : B0305" + facture.getSignature().charAt(2) + facture.getSignature().charAt(6) + facture.getSignature().charAt(12) + facture.getSignature().charAt(18));
        }

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {
            // nombreLignesInCammande is instance state that this method only reads. It has to be
            // set elsewhere, before the call, for the count to be right.
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        }

        ticket.addNewLine(1, "F" + facture.getId());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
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

        ticket.addNewLine(0, "Contenu du Recycler");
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
            if (inv.getCash()[i].getType().intValue() == 4) {
                BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();
                if (denominations.length > 1) {
                    for (int j = 0; j < denominations.length; j++) {
                        if (denominations[j].getDevid().intValue() == 1) {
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

                        } else if (denominations[j].getDevid().intValue() == 2) {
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
                ticket.addNewLine(0, "Contenu des cassetes");
                ticket.addLineOfDashes();
                ticket.addNewLine(3, "Devise        Nombre", "Montant");
                ticket.addLineOfDashes();
            }

            for (int i = 0; i < cashUnits.length; i++) {
                BrueBoxServiceStub.CashUnitType cashUnit[] = cashUnits[i].getCashUnit();
                if (cashUnits[i].getDevid().intValue() == 1) {  //billet
                    Map<String, BigInteger> myMap = new HashMap<String, BigInteger>();
                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        // Only these note cassette unit numbers count toward the cassette totals.
                        // Every other unit is ignored.
                        if (!(unitno == 4056 || unitno == 4057 || unitno == 4058 || unitno == 4059 || unitno == 4060)) {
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

                } else if (cashUnits[i].getDevid().intValue() == 2) {  //Pieces
                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        // Only coin unit 4084 is counted as the coin cassette.
                        if (unitno != 4084) {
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

}
