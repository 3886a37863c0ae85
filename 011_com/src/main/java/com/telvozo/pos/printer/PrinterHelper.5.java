package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    /**
     * A SimpleDateFormat holds state and is not thread-safe. This instance is shared by all calls
     * on the same helper, so concurrent prints need separate helpers. The pattern "yyy" still
     * prints the full year.
     */
    SimpleDateFormat dateFormatterText = new SimpleDateFormat("EEEEEE dd MMMMMM yyy \u00e0 HH:mm", Locale.FRENCH);

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    public static int KITCHEN_TICKET_WIDTH;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;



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
        t.addNewLine(1, sur + "LIV" + sur, new Object[]{});

        t.setBoldText(true);
        t.setTextSize(1, 2);
        // Client
        t.addNewLine(0,
                " " + AppLocal.getIntString("Label.client") + ": " + ticket.getCustomer().getName().toUpperCase(),
                new Object[]{});
        t.setTextSize(1, 1);
        t.setBoldText(false);
        // Address
        t.addNewLine(0,
                " " + AppLocal.getIntString("Label.address") + ":" + ticket.getAddressInfo().getAddress(),
                new Object[]{});
        //Company
        if(ticket.getAddressInfo().getSociete() != null && !ticket.getAddressInfo().getSociete().isEmpty()) {
            t.addNewLine(0,
                    " " + AppLocal.getIntString("Label.company") + ": " +ticket.getAddressInfo().getSociete(),
                    new Object[]{});
        }


        // Building and intercom go on one line when both are filled in; otherwise each one that is
        // filled in gets its own line, and empty or null values are left out.
        if( (ticket.getAddressInfo().getBatiment() != null && !ticket.getAddressInfo().getBatiment().isEmpty()) && (ticket.getAddressInfo().getInterphone() != null && !ticket.getAddressInfo().getInterphone().isEmpty()) ){
        // Batiment & Interphone
            t.addNewLine(0,
                    " " + AppLocal.getIntString("Text.batiment") + ":" +ticket.getAddressInfo().getBatiment()+", "+AppLocal.getIntString("Text.interphone") + ":" +ticket.getAddressInfo().getInterphone(),
                    new Object[]{});
        } else {
            if ((ticket.getAddressInfo().getBatiment() != null && !ticket.getAddressInfo().getBatiment().isEmpty())) {
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.batiment") + ":" + ticket.getAddressInfo().getBatiment(),
                        new Object[]{});
            }
            if ((ticket.getAddressInfo().getInterphone() != null && !ticket.getAddressInfo().getInterphone().isEmpty())) {
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.interphone") + ":" + ticket.getAddressInfo().getInterphone(),
                        new Object[]{});
            }
        }//end if


        // Entry code and staircase follow the same rule: they share one line only when both are
        // present.
        if((ticket.getAddressInfo().getEntrycode() != null && !ticket.getAddressInfo().getEntrycode().isEmpty()) && (ticket.getAddressInfo().getEscalier() != null && !ticket.getAddressInfo().getEscalier().isEmpty())){
            // Entry EntryCode & escalier
            t.addNewLine(0,
                    " " + AppLocal.getIntString("Text.codeEntree") + ": " +ticket.getAddressInfo().getEntrycode()+", "+AppLocal.getIntString("Text.escalier") + ":" +ticket.getAddressInfo().getEscalier(),
                    new Object[]{});
        } else {
            if((ticket.getAddressInfo().getEscalier() != null && !ticket.getAddressInfo().getEscalier().isEmpty())) {
                // Escalier
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.escalier") + ": " + ticket.getAddressInfo().getEscalier(),
                        new Object[]{});
            }
            if((ticket.getAddressInfo().getEntrycode() != null && !ticket.getAddressInfo().getEntrycode().isEmpty())) {
                // Entry Code
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.codeEntree") + ": " + ticket.getAddressInfo().getEntrycode(),
                        new Object[]{});
            }
        }// end if


        // Floor and apartment are combined on one line only when both are present, and each is
        // printed alone otherwise.
        if((ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo().getEtage().isEmpty()) && (ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo().getAppartement().isEmpty())){
            // Etage & appartement
            t.addNewLine(0,
                    " " + AppLocal.getIntString("Text.etage") + ":" +ticket.getAddressInfo().getEtage()+", "+AppLocal.getIntString("Text.appartement") + ":" +ticket.getAddressInfo().getAppartement(),
                    new Object[]{});
        } else {
            if((ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo().getEtage().isEmpty())) {
                // Etage
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.etage") + ":" + ticket.getAddressInfo().getEtage(),
                        new Object[]{});
            }
            if((ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo().getAppartement().isEmpty())) {
                // Appartement
                t.addNewLine(0,
                        " " + AppLocal.getIntString("Text.appartement") + ":" + ticket.getAddressInfo().getAppartement(),
                        new Object[]{});
            }
        }// end if

        // City
        t.addNewLine(0,
                " " + AppLocal.getIntString("Text.city") + ": " +ticket.getAddressInfo().getCity(),
                new Object[]{});
        //Zipcode
        if((ticket.getAddressInfo().getZipcode() != null && !ticket.getAddressInfo().getZipcode().isEmpty())) {
            t.addNewLine(0,
                    " " + AppLocal.getIntString("Text.zipCode") + ": " + ticket.getAddressInfo().getZipcode(),
                    new Object[]{});
        }

        // Phone
        t.addNewLine(0,
                " " + AppLocal.getIntString("Label.phone") + ": " + ticket.getCustomer().printPhone(),
                new Object[]{});
        t.setBoldText(true);
        t.setTextSize(1, 2);

        // Date of delivery
        Date dateL = ticket.getDelivered();

        t.addNewLine(1, AppLocal.getIntString("Text.planned.delivery"), new Object[]{});
        // The planned delivery date is formatted without a null check, so the ticket needs a
        // delivery date set or formatting fails before anything is printed.
        t.addNewLine(1,  dateFormatterText.format((dateL)) , new Object[]{});


        t.setBoldText(false);
        t.setTextSize(1, 1 );


        t.addNewLine(0,
                " " + AppLocal.getIntString("Text.mode.payment") + ": " + ticket.getModePayment(),
                new Object[]{});


        t.addLineOfDashes();
        t.setBoldText(true);
        t.setTextSize(1, 2);

        String orderNum = ticket.getNumberOrder(true,false);

        // Num of order
        t.addNewLine(1,
                 AppLocal.getIntString("Label.num.order")  + orderNum,
                new Object[]{});

        String creatDateS = dateFormatterText.format(ticket.getDate());

        //date d'ajout de la cammande
        t.addNewLine(1,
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
        t.addNewLine(0,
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

        t.addNewLine(1,
                AppLocal.getIntString("Text.provisional.document"),
                new Object[]{});
        t.addNewLine(1,
                AppLocal.getIntString("Text.no.valid.cashing"),
                new Object[]{});

        if(entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            // Only characters 2, 6, 12 and 18 of the signature are kept after the fixed prefix, so
            // a non-empty signature shorter than 19 characters makes charAt throw and the ticket
            // is never printed.
            String sTicketSignature = "B0305" + entete.getSignature().charAt(2) +
                    entete.getSignature().charAt(6) + entete.getSignature().charAt(12) +
                    entete.getSignature().charAt(18);

            t.addNewLine(1,
                    "Signature : " + sTicketSignature,
                    new Object[]{});

        }
        t.addNewLine(1,
                AppLocal.getIntString("Text.serial.num") + ": " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""),
                new Object[]{});
        t.addNewLine(1,
                AppLocal.getIntString("Text.software.version") + " : " + "8.0.166",
                new Object[]{});
        t.addNewLine(1,
                AppLocal.getIntString("Text.type.operation") + " : COMMANDE",
                new Object[]{});
        // nombreLignesInCammande is only read here and is never changed in this class, so unless
        // something else sets it, this line prints its starting value of 0.
        t.addNewLine(1,
                nombreLignesInCammande + " " + AppLocal.getIntString("Text.line") +"(s)",
                new Object[]{});
        String numDoc = "C" + entete.getNumDoc();
            t.addNewLine(1,
                    numDoc,
                    new Object[]{});
        t.setBoldText(false);

        //Footer entete
        if(entete.getFootr() != null) {
            t.blankLine(1);
            t.setTextSize(1, 1);
            t.align(1, entete.getFootr());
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

            t.align(1, "Rapport du jour");
            t.blankLine(1);

            t.align(1, "Le " + dateFormatter.format(new Date()));
            t.blankLine(1);

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (detail) {

                t.align(1, "Produits");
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

                t.align(1, "Categories des produits");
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

        t.align(1,"TVA");

        t.blankLine(1);

        t.addNewLine(3,"Nom",new Object[]{"TOTAL"});
        t.addLineOfDashes();

        for (TaxLineInfo i : payment.getSaleLines()) {


            t.addNewLine(3,i.getName(), new Object[]{Formats.DOUBLE.formatValue(i.getAmount())});
        }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printTaxTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            t.align(1, "Paiements");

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
                t.align(1, StringUtils.encodeXML("CA par employ\u00e9"));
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

            t.align(1, StringUtils.encodeXML("R\u00e9sum\u00e9"));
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

            t.align(1, "Rapport du MOIS");
            t.blankLine(1);

            t.align(1, "Mois du " + date);
            t.blankLine(1);


        /* ----------------------------------------------- ------------------------------------------------------------------------ */

            if (detail) {

                /* PRODUITS */

                t.align(1, "Produits");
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
                t.align(1, "Categories des produits");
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

            t.align(1,"TVA");

            t.blankLine(1);

            t.addNewLine(3,"Nom", new Object[]{"TOTAL"});
            t.addLineOfDashes();

            for (TaxLineInfo i : payment.getSaleLines()) {

                t.addNewLine(3,i.getName(), new Object[]{Formats.DOUBLE.formatValue(i.getAmount())});
            }
            t.addLineOfDashes();
            t.addNewLine(3,"Total",new Object[]{payment.printTaxTotal()});

        /* ----------------------------------------------- ------------------------------------------------------------------------ */

        t.align(1, "Paiements");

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

                t.align(1, StringUtils.encodeXML("CA par employ\u00e9"));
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

        t.align(1, "R\u00e9sum\u00e9");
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

}
