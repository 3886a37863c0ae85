package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    public final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static String LINE_OF_DASHES;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;


    PrinterInfo printerCaisse;

  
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
                .align(1)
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


        ticket2.addNewLine(0, "Fermeture de la caisse", new Object[0]);
        ticket2.addLineOfDashes();
        ticket2.addNewLine(0, "Ouverte par " + caisse_info.getUser_open().getName(), new Object[0]);
        ticket2.addNewLine(1, "le " + dateFormatterFull.format(caisse_info.getDateOpen()), new Object[0]);

        ticket2.addNewLine(0, "Fermée par " + caisse_info.getUser_close().getName(), new Object[0]);
        ticket2.addNewLine(1, "le " + dateFormatterFull.format(caisse_info.getDateClose()), new Object[0]);


        ticket2.addNewLine(1, "CA par mode de paiement", new Object[0]);
        for (PaymentLine line : payments) {
            ticket2.addNewLine(0, line.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(line.getM_PaymentValue()), new Object[0]);

        }

        ticket2.blankLine(1);
        ticket2.addNewLine(1, "CA total: " + Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket2.addNewLine(0, "Fond de caisse à la  fermeture :" + Formats.DOUBLE.formatValue(caisse_info.getFondClose()), new Object[0]);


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
        ticket2.addNewLine(1, AppLocal.getIntString("Text.summary.journal"), new Object[0]);
        ticket2.setTextSize(1,1);
        ticket2.setBoldText(false);
        ticket2.addNewLine(1,AppLocal.getIntString("Text.period")+"  " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(1," à " + dateFormatterFull.format(dateEnd), new Object[0]);


        // payments sales

        ticket2.blankLine(1);
        ticket2.addLineOfDashes();
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.turnover.by.payment"), new Object[0]);
        ticket2.setReversedText(false);

        for (PaymentLine line : lstPayments) {
            // Credit notes ("Avoir") are split by sign: a positive value counts as collected, and
            // zero or a negative value counts as paid out. Other types are renamed through
            // getOfficialPayement. getM_PaymentType() must not be null.
            if(!line.getM_PaymentType().equals("Avoir")) {
                ticket2.addNewLine(0, getOfficialPayement(line.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(line.getM_PaymentValue()), new Object[0]);

            }else{
                if (line.getM_PaymentValue() > 0.0){
                    ticket2.addNewLine(0,"Avoir Encaissé : "+Formats.CURRENCY.formatValue(line.getM_PaymentValue()),new Object[0]);

                }else {

                    ticket2.addNewLine(0,"Avoir Décaissé : "+Formats.CURRENCY.formatValue(line.getM_PaymentValue()),new Object[0]);

                }
            }
        }
        // Sales by category
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.turnover.by.category"), new Object[0]);
        ticket2.setReversedText(false);

        // Each category header is bold, and its products follow in the three-argument form with
        // the turnover passed as the extra argument. Bold is turned off before the products so
        // they print in the normal weight.
        for (RankCategory cat : rankCategories) {
            ticket2.setBoldText(true);
            ticket2.addNewLine(1, cat.getName()+" : "+cat.getTurnover(), new Object[0]);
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
            ticket2.addNewLine(1, AppLocal.getIntString("Text.various.products") +" : "+ printPrice(divers_turnover), new Object[0]);
            ticket2.setBoldText(false);
            for (RankProductDiver product : m_ItemsDivers) {
                ticket2.addNewLine(3, printMultiply(product.getQuantity()) + " * " + product.getName(), new Object[]{printPrice(product.getTurnover())});
            }
        }
        // turnover by employers
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.turnover.by.users"), new Object[0]);
        ticket2.setReversedText(false);
        for (UserCaisseInfo user : users) {
            ticket2.addNewLine(0,user.getName()+" : "+user.printTotal(),new Object[0]);
        }

        // sales by month or day
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        // The heading picks its unit word from chiffePerUnit. "h" selects hours, "j" selects the
        // key shown, and any other value selects months.
        ticket2.addNewLine(1,AppLocal.getIntString("Text.turnover.by")+" "+(chiffePerUnit.equals("h") ? AppLocal.getIntString("Text.hour") : (chiffePerUnit.equals("j")? AppLocal.getIntString("Text.hour"):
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
            ticket2.addNewLine(0,numberUnit+" : "+Formats.CURRENCY.formatValue(sale),new Object[0]);

        }

        // TVA by tax
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.tva"), new Object[0]);
        ticket2.setReversedText(false);

        ticket2.addNewLine(0, AppLocal.getIntString("Text.tva.paid.back") + ": " + Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine taxeLine : taxeLines) {
            String name_tax = "";
            // A null or empty tax name leaves just the label "TVA" followed by the amount, instead
            // of printing "null".
            if (taxeLine.getName() != null && !taxeLine.getName().isEmpty())
                name_tax = taxeLine.getName();
            ticket2.addNewLine(0, AppLocal.getIntString("Text.tva") + " " + name_tax + " : " + Formats.CURRENCY.formatValue(taxeLine.getTax()), new Object[0]);
        }

        // Total discount

        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.promotion"), new Object[0]);
        ticket2.setReversedText(false);
        ticket2.addNewLine(0,AppLocal.getIntString("Text.promotion.orders")+": "+Formats.CURRENCY.formatValue(discountWithOrder),new Object[0]);
        ticket2.addNewLine(0,AppLocal.getIntString("Text.promotion.items")+": "+Formats.CURRENCY.formatValue(discountWithLines),new Object[0]);

        // caisse informations
        ticket2.blankLine(1);
        ticket2.setReversedText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.summary"), new Object[0]);
        ticket2.setReversedText(false);
        ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.total")+" : " + Formats.CURRENCY.formatValue(caNet), new Object[0]);
        ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.canceled") + ": " + Formats.CURRENCY.formatValue(caCanceld), new Object[0]);
        // The opening fund is shown only when it is strictly positive. A zero fund prints no line.
        if(caisse_info!=null && caisse_info.getFondCaisse()>0.0)
            ticket2.addNewLine(0, AppLocal.getIntString("Text.cash.fund.open") + ": " + Formats.CURRENCY.formatValue(caisse_info.getFondCaisse()), new Object[0]);
        // closing cash fund, only when the register was closed after it was opened
        if(caisse_info!=null && caisse_info.getFondClose() > 0.0 && caisse_info.getDateOpen().before(caisse_info.getDateClose())) {
            ticket2.addNewLine(0, AppLocal.getIntString("Label.cash.fund.close") + ": " + Formats.CURRENCY.formatValue(caisse_info.getFondClose()), new Object[0]);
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
        ticket2.addNewLine(1,AppLocal.getIntString("Text.journal.operation"), new Object[0]);
        ticket2.addNewLine(1,AppLocal.getIntString("Text.period")+" " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(1,"à " + dateFormatterFull.format(dateEnd), new Object[0]);

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(1,AppLocal.getIntString("Text.list.operation"),new Object[0]);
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
        ticket2.addNewLine(1, AppLocal.getIntString("Text.turnover"), new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(0,AppLocal.getIntString("Text.turnover.brut")+" : "+Formats.CURRENCY.formatValue(cANet),new Object[0]);
        // These two lines are printed only when there is a cancelled amount. The repaid line shows
        // the same amount with its sign flipped; for example, a cancelled amount of -12.50 prints
        // 12.50 as repaid.
        if(cACanceled!=0.0) {
            ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.canceled")+" : "+Formats.CURRENCY.formatValue(cACanceled), new Object[0]);
            ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.repaid")+" : "+Formats.CURRENCY.formatValue(-cACanceled),new Object[0]);
        }
        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.summary"),new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(0, nbcmd+" "+AppLocal.getIntString("Text.sale.operation"),new Object[0]);
        ticket2.addNewLine(0, nbCancel+" " + AppLocal.getIntString("Text.canceled.operation"),new Object[0]);
        ticket2.addNewLine(0, nbrefund+" "+AppLocal.getIntString("Text.refund.operation"),new Object[0]);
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
        ticket2.addNewLine(1,AppLocal.getIntString("Text.journal.payment"), new Object[0]);
        ticket2.addNewLine(1,AppLocal.getIntString("Text.period")+" " + dateFormatterFull.format(dateStart), new Object[0]);
        ticket2.addNewLine(1,"à " + dateFormatterFull.format(dateEnd), new Object[0]);

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(1,AppLocal.getIntString("Text.list.payment"),new Object[0]);
        ticket2.setBoldText(false);

        ticket2.addNewLine(3,AppLocal.getIntString("Text.horodatage")+"        "+"Total T.T.C.",new Object[]{AppLocal.getIntString("Label.payment")});

        for (TicketInfo ticketInfo : ticketInfos) {
            // A ticket with no payments still gets its date and total line, with an empty payment
            // column. Payment list elements are cast to PaymentInfo, so they must be of that type.
            ticket2.addNewLine(3,dateFormatterFull.format(ticketInfo.getDate())+"  "+ticketInfo.printTotalOrder(),new Object[] {
                    ( ticketInfo.getPayments().size() > 0?(((PaymentInfo) ticketInfo.getPayments().get(0)).getName()+":"+((PaymentInfo) ticketInfo.getPayments().get(0)).printTotal()):"" )
            });

            // The loop starts at 1 because payment 0 is already printed on the ticket's first
            // line.
            for (int i = 1;i<ticketInfo.getPayments().size();i++){
                ticket2.addNewLine(2, getOfficialPayement(((PaymentInfo) ticketInfo.getPayments().get(i)).getName())+":"+((PaymentInfo) ticketInfo.getPayments().get(i)).printTotal(), new Object[0]);

            }
        }

        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.turnover"), new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(0,AppLocal.getIntString("Text.turnover.brut")+" : "+Formats.CURRENCY.formatValue(cANet),new Object[0]);
        if(cACanceled!=0.0) {
            ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.canceled")+" : "+Formats.CURRENCY.formatValue(cACanceled), new Object[0]);
            ticket2.addNewLine(0, AppLocal.getIntString("Text.turnover.repaid")+" : "+Formats.CURRENCY.formatValue(-cACanceled),new Object[0]);
        }
        ticket2.blankLine(1);
        ticket2.setBoldText(true);
        ticket2.addNewLine(1, AppLocal.getIntString("Text.summary"),new Object[0]);
        ticket2.setBoldText(false);
        ticket2.addNewLine(0, nbcmd+" "+AppLocal.getIntString("Text.sale.operation"),new Object[0]);
        ticket2.addNewLine(0, nbCancel+" " + AppLocal.getIntString("Text.canceled.operation"),new Object[0]);
        ticket2.addNewLine(0, nbrefund+" "+AppLocal.getIntString("Text.refund.operation"),new Object[0]);
        ticket2.blankLine(6);
        ticket2.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket2,
                "Fermeture de caisse",
                AppLocal.getIntString("Messeage.error.print.close"),
                printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }



}
