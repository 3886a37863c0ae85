package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    private double min_total = 25;
    PrinterInfo printerCaisse;
    private Ticket2 ticket;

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

                t.addNewLine(1, AppLocal.getIntString("Text.update") + " ", new Object[0]);
                t.setTextSize(1, 2);
                t.addNewLine(1, AppLocal.getIntString("Text.orders") + " " + orderNum, new Object[0]);

                if (headServeur && ticket0.getUser() != null) {
                    t.addNewLine(1, AppLocal.getIntString("Label.server") + " " + ticket0.getUser().getName(), new Object[0]);
                }
                if (ticket0.getNumTable() != 0) {
                    t.setTextSize(2, 2);
                    String str3 = AppLocal.getIntString("Label.num.table") + " " + ticket0.getNumTable();
                    t.addNewLine(1, str3, new Object[0]);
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
                            t.addNewLine(1, message, new Object[0]);
                        }
                    }
                }

                if (linesUpdateForPrinter != 0) {
                    // Printing of information on the ordered list of new products
                    appendLineUpdated(t, ticket0, listLines, printer, fondNoir, isSeparate, false);
                    // The "later" banner and its block appear only when the later list holds at
                    // least one line for this printer, so other kitchens get no empty heading.
                    if (listLinesLater != null && listLinesLater.size() > 0 && existLines(printer, listLinesLater)) {
                        t.addNewLine(1, " **** " + AppLocal.text_later + " **** ", new Object[0]);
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
                                t.addNewLine(1, " **** " + AppLocal.text_later + " **** ", new Object[0]);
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
                t.addNewLine(2, dateFormatterFull.format(new Date()), new Object[0]);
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
                t.setAlign(1);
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
                t.addNewLine(1, AppLocal.getIntString("Text.duplicata") + " " + AppLocal.getIntString("Text.num.ticket") + numberDuplicata + str, new Object[0]);
            } else {
                t.addNewLine(1, (AppLocal.getIntString("Text.num.ticket") + numberDuplicata + str), new Object[0]);
            }

            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {

                //numero de caisse afficher en dessous du numero de ticket si pas de numero de commande
                if (ticket0.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    t.setTextSize(1, 1);
                    t.addNewLine(1, AppLocal.getIntString("Label.caisse") + " 1 ", new Object[0]);
                }

                //AVEC NUMERO DE COMMANDE (STORE + HOUR)
                if (ticket0.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    t.setTextSize(2, 2);
                    t.addNewLine(1, (AppLocal.getIntString("Label.num.order") + ticket0.getNumberOrderToPrint()), new Object[0]);
                    t.setTextSize(1, 1);
                }
            }

            if (AppLocal.isVersionRetailSale()) {
                t.addNewLine(1, dateFormatterFull.format(ticket0.getDate()), new Object[0]);
            } else {
                t.setBoldText(true);
                t.addNewLine(1, dateFormatterFull.format(ticket0.getDate()) + (" - " + AppConstants.getTypeOrder(ticket0.getType()).toUpperCase()), new Object[0]);
                t.setBoldText(false);
            }

            if (ticket0.getNumTable() != 0) {
                String str3 = AppLocal.getIntString("Label.num.table") + " " + ticket0.getNumTable();
                t.addNewLine(1, str3, new Object[0]);
            }

            String counterStr = (ticket0.getUser().getCounter() > 0) ? ("(" + ticket0.getUser().getCounter() + ")") : "";
            t.addNewLine(1, AppLocal.getIntString("Text.seller") + " : " + ticket0.getUser().getName() + counterStr, new Object[0]);

            appendInfoCustomer(ticket0, t, 1);

            if (ticket0.getNumero_platform_order() != null && !ticket0.getNumero_platform_order().isEmpty()) {
                t.addNewLine(1, AppLocal.getIntString("Text.order") + " : " + ticket0.getNumero_platform_order(), new Object[0]);
            }
            if (ticket0.getBipper() != 0 && !AppLocal.bloc_bipper) {
                t.setTextSize(2, 2);
                t.addNewLine(1, AppLocal.getIntString("Label.bipper") + "° " + ticket0.getBipper(), new Object[0]);
                t.setTextSize(1, 1);
            }
            if (ticket0.getEasel_number() != 0) {
                t.setTextSize(2, 2);
                t.addNewLine(1, "N° chevalet " + ticket0.getEasel_number(), new Object[0]);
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

            t.addNewLine(0, AppLocal.getIntString("Text.nb.articles") + " : " + ticket0.getNbrArticles(), new Object[0]);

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
                    t.addNewLine(1, AppLocal.getIntString("Text.mode.payment"), new Object[0]);
                    paymentAdded = true;
                }
                t.addNewLine(3, getOfficialPayement(p.getName()), new Object[]{p.printTotal()});
            }
            if (AppLocal.ISRENDMONNAIE) {
                if (ticket0.getRetourMonnaie() > 0) {

                    t.blankLine(1);
                    t.setTextSize(1, 1);
                    t.addNewLine(1, AppLocal.getIntString("Text.currency.return") + ": " + ticket0.printRetourMonnaie(), new Object[0]);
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
            t.addNewLine(1, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18), new Object[0]);

            t.addNewLine(1, AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""), new Object[0]);
            t.addNewLine(1, AppLocal.getIntString("Text.software.version") + " : " + entete.getVersionSoft(), new Object[0]);
            t.addNewLine(1, AppLocal.getIntString("Text.type.operation") + " : " + entete.getTypeOperation(), new Object[0]);

            // A reprint shows its count together with the article count. The first print shows 1
            // with nombreLignesInCammande instead.
            if (entete.getNbPrint() != 0) {
                t.addNewLine(1, AppLocal.getIntString("Text.reprint") + entete.getNbPrint() + " - " + ticket0.getNbrArticles() + " " + AppLocal.getIntString("Text.line") + "(s)", new Object[0]);
            } else {
                t.addNewLine(1, AppLocal.getIntString("Text.reprint") + " 1 - " + nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") + "(s)", new Object[0]);
            }

            // The prefix depends on the type of operation: "C" when it matches the localised order
            // label, "T" in every other case.
            if (entete.getTypeOperation().equalsIgnoreCase(AppLocal.getIntString("Text.order"))) {
                t.addNewLine(1, "C" + entete.getId(), new Object[0]);
            } else {
                t.addNewLine(1, "T" + entete.getId(), new Object[0]);
            }
            t.addNewLine(1, "(NF525)", new Object[0]);
            t.setBoldText(false);

            if (entete.getFootr() != null) {
                t.blankLine(1);
                t.setTextSize(1, 1);
                t.align(1, entete.getFootr());
                t.setTextSize(1, 1);
                t.blankLine(1);
            }

            // When bloc_bipper is set, the bipper is printed as a block near the end of the ticket
            // instead of as a large line in the header.
            if (ticket0.getBipper() != 0 && AppLocal.bloc_bipper) {
                String str1 = (AppLocal.getIntString("Label.bipper") + "° ") + ticket0.getBipper();
                addTextBloc(t, str1);
            }

            t.setAlign(1);
            if (qrCodeImg != null) {
                t.blankLine(1);
                t.addImage(qrCodeImg);
            }

            System.out.println("++++++ holder_ticket test : " + mesNotesEdable);
            if (mesNotesEdable != null && !mesNotesEdable.isEmpty()) {
                t.blankLine(1);
                t.addNewLine(0, mesNotesEdable, new Object[0]);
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

}
