package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.procaisse.dao.entities.ZHostNameDTO;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PrinterHelper {

    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    /**
     * Prints one menu component only on the printer it is routed to. The ingredients and
     * supplements that follow are matched to it by product id, carte id and carte index.
     */
    private void addDetailItem(String name_product,Ticket2 ticket,ProductTicket productMenu, PrinterInfo printer, boolean isSeparate, TicketLineInfo product) {

                        if(productMenu.getPrinterID()==printer.getId() ) {

                                // This size is overwritten at once by the following call. Only
                                // AppLocal.size_supplement takes effect.
                                ticket.setTextSize(1, 2);
                            ticket.setTextSize(AppLocal.size_supplement, 2);
                                String str = formatMax(name_product);
                                ticket.addNewLine(0, str);


                            for (ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct()==productMenu.getIdProduct() && ingredient.getIdCarte()==productMenu.getIdCarte() && ingredient.getIndex_carte()==productMenu.getIndex_carte()) {
                                    // Removed ingredients print centred with a "SANS" banner.
                                    str = formatMax("#### SANS "+ingredient.getNameSupplement()+" ####");
                                    ticket.addNewLine(1, str);
                                }
                            }

                            // Tracks the last printed option group so its name prints once per
                            // consecutive run of supplements. Starting at 0 means a group whose id
                            // is 0 never gets a heading.
                            int id_groupe_option=0;
                            for (OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct()==productMenu.getIdProduct() && supplement.getIdCarte()==productMenu.getIdCarte() && supplement.getIndex_carte()==productMenu.getIndex_carte()) {

                                    if(AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET){
                                        // The heading is indented with getPrefixSpace using the
                                        // supplement's shift value.
                                        if(id_groupe_option!=supplement.getId_groupe_option()){
                                            String prefix_space=getPrefixSpace(supplement.getShift_option(),true);
                                            ticket.addNewLine(0, prefix_space+supplement.getName_groupe_option());
                                        }
                                        id_groupe_option=supplement.getId_groupe_option();

                                    }

                                    appendSupplemntKitchen(supplement,ticket);
                                }
                            }

                        }

    }

    public void printCloseBorne(LinkedHashMap<String, Object> map_infos,Date date,  String title, MarqueNFC marqueNF, Decreaser decreaser) {

        // data caiss

        int nbOrder =  map_infos.get("nbOrders")!=null?((int) map_infos.get("nbOrders")):0;
        double turnover =  map_infos.get("turnover")!=null?((double) map_infos.get("turnover")):0;
        double totalDiscount =  map_infos.get("totalDiscount")!=null?((double) map_infos.get("totalDiscount")):0;
        double totalDiscountLines =  map_infos.get("totalDiscountLines")!=null?((double) map_infos.get("totalDiscountLines")):0;
        List<PaymentLine> payments = map_infos.get("payments")!=null?((List<PaymentLine>) map_infos.get("payments")) : null ;
        List<RankTypeOrder> dataTypeOrders =  map_infos.get("typeOrders")!=null?((List<RankTypeOrder>)map_infos.get("typeOrders")):null  ;
        List<TaxeLine> taxes =  map_infos.get("taxes")!=null?((List<TaxeLine>)map_infos.get("taxes")):null;
        List<EquipmentTurnover> equipments =   map_infos.get("equipments")!=null?((List<EquipmentTurnover>)map_infos.get("equipments")):null;
        List<String> not_available = map_infos.get("not_available")!=null?((List<String>)map_infos.get("not_available")):null;
        int nbCB=0;
        if(payments!=null){
            for (PaymentLine paymentLine:payments){
                // Only the last "CB" payment line counts, and the count is overwritten, not
                // summed. A payment line with a null type throws here.
                if(paymentLine.getM_PaymentType().equalsIgnoreCase("CB")){
                    nbCB=paymentLine.getNombre();
                }
            }
        }

        double total_taxe=0;
        // Both widths are static, so each report overwrites them for every PrinterHelper instance.
        // They must be set before the Ticket2 is built. printerCaisse has to be set already, or
        // this throws.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket,marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "Rapport Financier".toUpperCase());
        ticket.addNewLine(1, title.toUpperCase());
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, dateFormatter.format(date));
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffres d'affaires");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(turnover));
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1,  nbOrder + " commandes");
        ticket.blankLine(1);

        // The total is summed in a first pass because it is printed above the per-rate lines.
        if(taxes!=null){
            for (TaxeLine taxe :taxes){
                total_taxe=total_taxe + taxe.getTax();
            }
            ticket.addNewLine(1,  "TVA à reverser: " + Formats.CURRENCY.formatValue(total_taxe));
            for (TaxeLine taxe : taxes){
                String name_taxe = "";
                if(taxe.getName() != null && !taxe.getName().isEmpty()){
                    name_taxe= taxe.getName();
                }
                ticket.addNewLine(1,  "TVA " + name_taxe + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
            }
            ticket.blankLine(2);
        }


        ticket.setTextSize(1, 1);
        // The CB line shows the whole turnover, not a CB payment total.
        ticket.addNewLine(1,  "CB : " + Formats.CURRENCY.formatValue(turnover));
        if(nbCB>0){
            ticket.addNewLine(1,  nbCB + " CB" );
        }
        ticket.blankLine(2);
        if(dataTypeOrders!=null){
            for (RankTypeOrder type:dataTypeOrders){
                ticket.addNewLine(1,  type.getName() + " : " +Formats.CURRENCY.formatValue(type.getCa()));
            }
            ticket.blankLine(1);
        }

        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(1,  "Réductions sur les articles: " + Formats.CURRENCY.formatValue(totalDiscountLines));

        // The equipment section appears when the list is non-null (even if empty) or when there is
        // at least one unavailable device.
        if(equipments!=null ||  (not_available!=null && !not_available.isEmpty())){
            ticket.blankLine(1);
            ticket.addLineOfDashes();

            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "CA par équipement");
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);


            if(equipments!=null){
                for (EquipmentTurnover equipment:equipments){
                    ticket.addNewLine(1,  equipment.getName() + " : " +Formats.CURRENCY.formatValue(equipment.getTurnover()));
                }
            }

            if(not_available!=null && !not_available.isEmpty()){

                for (String equipmentNoAvailable:not_available){
                    ticket.addNewLine(1,  equipmentNoAvailable + " : équipement indisponible");
                }
            }
        }


        ticket.blankLine(6);

        // The cut follows six blank lines so the last text clears the cutter before the paper is
        // cut.
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printCloseCaisseCenter(int nbOrder,  double caNet,List<Course> courses, double caCanceld,double tvas,List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse,MarqueNFC marqueNF, Date dateStart, Date dateEnd,  String title, int nbTResto, double discountOrders, double discountLines, CaisseZ zcaisse, List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders, int nbCB, Decreaser decreaser,String type_rapport) {
        // Convenience overload that passes the defaults 1, 0.0, 0.0 and null for the trailing
        // parameters of the full overload.
        printCloseCaisseCenter(nbOrder,  caNet, courses,  caCanceld, tvas, payments,  taxes, users,  caisse, marqueNF,  dateStart,  dateEnd,   title,  nbTResto,  discountOrders,  discountLines,  zcaisse,  orders,  logs,  dataTypeOrders,  nbCB,  decreaser, type_rapport,1, 0.0,0.0,null );
    }

    private String getNumOrder(TicketInfo order) {
        return order.getNumberOrder(true, true);
    }


    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser, String holder_ticket) {

        // Convenience overload that fills the remaining options of the full overload with false,
        // null and false.
        printRappelTickets( orderId,  order,entete,  impressionNumber,  decreaser, false,holder_ticket,null,false);

    }


    public void printCloseCaisseGlobal(ZGlobalInfoDTO periodeGlobal, MarqueNFC marqueNF, Date dateStart, Date dateEnd,  String title,Decreaser decreaser,String type_rapport, int number_impression) {

        // data caiss

        int nbOrder = periodeGlobal.getNumber_orders();
        double caNet = periodeGlobal.getTotal();
        double caCanceld = periodeGlobal.getTurnover_canceled();

        List<PaymentLine> payments =periodeGlobal.getPayments();


        int nbTResto = periodeGlobal.getNumber_tr() ;

        List<RankTypeOrder> dataTypeOrders = periodeGlobal.getTypeOrders();

        int nbCB = periodeGlobal.getNumber_cb();


        double totalDiscount = periodeGlobal.getTotal_discount();

        double totalDiscountOnLines = periodeGlobal.getTotal_discount_lines();

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket,marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, AppLocal.getIntString("Text.financial.report").toUpperCase());
        ticket.addNewLine(1,title.toUpperCase());
        ticket.setTextSize(1, 1);
        // "m" selects a monthly report and prints the month name and year. Date.getMonth is
        // 0-based and getYear counts from 1900, hence the +1 and +1900. Any other type prints the
        // start and end date and time.
        if(type_rapport!=null && type_rapport.equals("m")){

            ticket.addNewLine(1, DateUtils.getNameOfMonth(dateStart.getMonth() + 1) + " " + (dateStart.getYear() + 1900));
        }else{
            // Both branches of the ternary format the same value, so the year check has no effect
            // on the output.
            ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart));
            ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd));
        }

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, AppLocal.getIntString("Text.turnover"));
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet));
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1,  nbOrder + " " + AppLocal.getIntString("Text.orders"));
        ticket.blankLine(1);

        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "TVA");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");
        double total_Tva=0;
        double total_HT=0;
        double total_TTC=0;


        // Unlike printCloseBorne, the taxes, payments, type-order and host-name lists are iterated
        // with no null check, so periodeGlobal must supply non-null lists.
        for (TaxeLine taxe :periodeGlobal.getTaxes()){
            // Pads the tax name to an 11-character column so the amounts line up under the "TVA
            // Total TVA" header. A name of 11 characters or more gets no padding, and the loop
            // below simply does not run.
            int nmbSpce_name = 11 - taxe.getName().length();
            StringBuilder stringBuilderName = new StringBuilder("");
            stringBuilderName.append(taxe.getName());
            for (int i = 0; i < nmbSpce_name; i++) {
                stringBuilderName.append(" ");
            }
            // The padding follows the TTC width, not the HT text that comes before it, so the TTC
            // amount always ends at a fixed spot. For example, a TTC of "12,50" (5 chars) adds 6
            // spaces after the HT value.
            int nmbSpce = 11 - taxe.printTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, stringBuilderName.toString()+taxe.printTaxe(), stringBuilder.toString()+taxe.printTTC());

            total_Tva=total_Tva+taxe.getTax();
            total_HT=total_HT+taxe.getHt();
            total_TTC=total_TTC+taxe.getTotal();
        }

        // The totals row uses the same 11-column rule as the per-tax rows, so the totals sit under
        // their columns.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total      "+TaxLineInfo.printThisDoubleAsAmount(total_Tva), stringTotal+TaxLineInfo.printThisDoubleAsAmount(total_TTC));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        // FIN TVA


        ticket.blankLine(2);
        for (PaymentLine paymentLine:payments){
            // "Avoir" is matched case-sensitively. A positive credit note value prints as cashed
            // in, and zero or negative prints as paid out.
            if(!paymentLine.getM_PaymentType().equals("Avoir"))
                ticket.addNewLine(1,  getOfficialPayement(paymentLine.getM_PaymentType()) + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            else{
                if(paymentLine.getM_PaymentValue() >0)
                    ticket.addNewLine(1,  "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                else{
                    ticket.addNewLine(1,  "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }

            }

        }
        if(nbTResto>0){
            ticket.addNewLine(1,   nbTResto + " Tickets Resto");
        }
        // The label comes from the "Button.trajet" resource key.
        if(nbCB>0){
            ticket.addNewLine(1,  nbCB + " " + AppLocal.getIntString("Button.trajet"));
        }

        ticket.blankLine(2);

        for (RankTypeOrder type:dataTypeOrders){
            ticket.addNewLine(1,   AppConstants.getTypeOrder(type.getName()) + " : " + Formats.CURRENCY.formatValue(type.getCa()));
        }

        ticket.addNewLine(1, AppLocal.getIntString("Text.turnover.canceled") + ": " + Formats.CURRENCY.formatValue(caCanceld));


        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1,AppLocal.getIntString("Text.promotion") );
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, AppLocal.getIntString("Text.promotion.orders")+ ": " + Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(1, AppLocal.getIntString("Text.promotion.items")+ ": " + Formats.CURRENCY.formatValue(totalDiscountOnLines));

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Equipements");
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        for (ZHostNameDTO mZHostNameDTO :periodeGlobal.getZ_host_name() ){
            ticket.addNewLine(1, mZHostNameDTO.getHost_name() + " : " + Formats.CURRENCY.formatValue(mZHostNameDTO.getTotal()));
        }

        ticket.blankLine(1);


        ticket.blankLine(6);

        ticket.cut();

        // repeat the ticket content once per extra copy requested
        List<Integer> mesBytesInteger= new ArrayList<>();

        // Snapshot the single-copy bytes before appending, so each extra copy adds exactly one
        // ticket. Appending ticket.bytes to itself would double the content on every pass instead.
        mesBytesInteger.addAll(ticket.bytes);
        // Starts at 1 because the ticket already holds one copy: number_impression of 3 appends
        // twice, giving 3 copies. Zero or a negative value still prints one copy.
        for (int h=1; h<number_impression; h++){
            ticket.bytes.addAll(mesBytesInteger);

        }
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", AppLocal.getIntString("Messeage.error.print.close"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }



    public PrinterInfo getPrinterCaisse() {
        return printerCaisse;
    }


    /**
     * Prints up to three site QR codes in a fixed order. A site left null or empty is skipped.
     */
    private void printQrSites(Ticket2 ticket) {

        printQrCodeSite(ticket, AppLocal.TICKET_SITE1, AppLocal.DESCRIPTION_TICKET_SITE1);
        printQrCodeSite(ticket, AppLocal.TICKET_SITE2, AppLocal.DESCRIPTION_TICKET_SITE2);
        printQrCodeSite(ticket, AppLocal.TICKET_SITE3, AppLocal.DESCRIPTION_TICKET_SITE3);
    }

    private void printQrCodeSite(Ticket2 ticket, String site, String description) {
        if (site != null && !site.isEmpty()) {
            if (description != null && !description.isEmpty()) {
                ticket.addNewLine(1, description);
            }
            // Alignment is set to 1 just before the image and is not restored afterwards, so later
            // lines keep that alignment.
            BufferedImage site1QrCodeImage = QrCodeHelper.siteTicketToImageQrCode(site);
            ticket.setAlign(1);
            ticket.addImage(site1QrCodeImage);
        }
    }
}
