package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.TicketUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PrinterHelper {
    private int nombreLignesInCammande = 0;    
    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;
    private int shift_option;
    private int shift_after_name_goption;
    /**
     * Builds the global X financial report from map_infos and sends it to the cash printer.
     * Missing numeric keys count as 0. Missing list keys make their sections print only a title or
     * be skipped entirely. The values must have exactly the cast types, Integer for nbOrders and
     * Double for the amounts. Any other boxed type throws ClassCastException.
     */
    public void printCloseCaisseGlobal(LinkedHashMap<String, Object> map_infos, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Decreaser decreaser, int number_impression) {
        int nbOrder = map_infos.get("nbOrders") != null ? (int)map_infos.get("nbOrders") : 0;
       
        double caNet = map_infos.get("turnover") != null ? (double)map_infos.get("turnover") : 0.0;
        double turnoverCanceled = map_infos.get("turnover_canceled") != null ? (double)map_infos.get("turnover_canceled") : 0.0;

        List<PaymentLine> payments = map_infos.get("payments") != null ? (List<PaymentLine>)map_infos.get("payments") : null;
        List<UserCaisseInfo> users = map_infos.get("users") != null ? (List<UserCaisseInfo>)map_infos.get("users") : null;
        List<RankTypeOrder> dataTypeOrders = map_infos.get("typeOrders") != null ? (List<RankTypeOrder>)map_infos.get("typeOrders") : null;
        List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>)map_infos.get("equipments") : null;
        List<TaxeLine> taxes = map_infos.get("taxes") != null ? (List<TaxeLine>)map_infos.get("taxes") : null;
        List<TicketInfo> canceledOrders = map_infos.get("canceled_order") != null ? (List<TicketInfo>)map_infos.get("canceled_order") : null;
        List<TicketInfo> discountOrders = map_infos.get("discount_order") != null ? (List<TicketInfo>)map_infos.get("discount_order") : null;
        int nbCB = 0;
        int nbTResto = 0;
        
        double totalDiscount = map_infos.get("totalDiscount") != null ? (double)map_infos.get("totalDiscount") : 0.0;
        double totalDiscountOnLines = map_infos.get("totalDiscountLines") != null ? (double)map_infos.get("totalDiscountLines") : 0.0;
        List<String> not_available = map_infos.get("not_available") != null ? (List<String>)map_infos.get("not_available") : null;
     
        double total_taxe = 0;
        String title_1 ="Rapport Financier";
        String title_2 =" X Global ";
        // A non-empty not_available list marks the title as incomplete. The same names are listed
        // later under the equipment section.
        if(not_available != null && !not_available.isEmpty()) {
           title_2 = title_2+"(incomplet)";
        }
        // TICKET_WIDTH and AVAILABLE_WIDTH are static, so this sets them for every PrinterHelper
        // instance. They are reset from printerCaisse before each ticket is built. printerCaisse
        // must be set before any print method is called.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1,title_1.toUpperCase());
        ticket.addNewLine(1,title_2.toUpperCase());
        ticket.setTextSize(1, 1);
        // Both branches of the year test format the same way, so the start line is always date,
        // four spaces, then time, for example "05/03/2024    09h30".
        ticket.addNewLine(1,(dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart))+"    "+HorraireFormatter.format(dateStart));
        ticket.addNewLine(1,(dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd))+"    "+HorraireFormatter.format(dateEnd));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffres d'affaires");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet));        
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, nbOrder+" commandes");
        ticket.blankLine(1);
        
        if(taxes != null) {
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "TVA");
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);
            for (TaxeLine taxe : taxes) {
               total_taxe += taxe.getTax();
            }
            ticket.addNewLine(1, "TVA à reverser: "+Formats.CURRENCY.formatValue(total_taxe));
            for (TaxeLine taxe : taxes) {
               String name_taxe = taxe.getName() == null || (taxe.getName() != null && taxe.getName().isEmpty()) ? "" : taxe.getName();
               ticket.addNewLine(1, "TVA "+name_taxe+" : "+Formats.CURRENCY.formatValue(taxe.getTax()));            
            }
           ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition encaissement");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        
        if(payments != null) {
            for (PaymentLine paymentLine : payments) {
               // Credit notes ("Avoir") are split by sign. A positive value is shown as received
               // and any other value as paid out. The type must not be null, since equals is
               // called on it.
               if(!paymentLine.getM_PaymentType().equals("Avoir")) {
                  ticket.addNewLine(1, paymentLine.getM_PaymentType()+ " : " +  Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               } else if(paymentLine.getM_PaymentValue() > 0) {
                  ticket.addNewLine(1, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               } else {
                  ticket.addNewLine(1, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));                  
               }
                
               // Each match overwrites the count, so if several lines share a type, only the last
               // line's count is printed.
               if(paymentLine.getM_PaymentType().equalsIgnoreCase("Ticket Resto")) nbTResto = paymentLine.getNombre();
               if(paymentLine.getM_PaymentType().equalsIgnoreCase("CB")) nbCB = paymentLine.getNombre();
            }
        }
        if(nbTResto > 0)ticket.addNewLine(1, nbTResto+" Tickets Resto");
        if(nbCB > 0)ticket.addNewLine(1, nbCB+" CB");
        
        ticket.blankLine(1);
        ticket.addLineOfDashes();  
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition type");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        if(dataTypeOrders != null) {
           for (RankTypeOrder type : dataTypeOrders) {
              ticket.addNewLine(1, type.getName()+ " : " + Formats.CURRENCY.formatValue(type.getCa())); 
           }
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes(); 
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Réductions sur les commandes: "+Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(1, "Réductions sur les articles: "+Formats.CURRENCY.formatValue(totalDiscountOnLines));
        
        // Discounted and canceled orders share one column header. appendOrder writes one row per
        // order under it.
        if(discountOrders != null && discountOrders.size() > 0){
           ticket.blankLine(2);
           ticket.addNewLine(3, "Num date heure" , "caissier Total");
           
           for (TicketInfo order : discountOrders) {
              appendOrder(order,ticket);
           }
        }
        ticket.blankLine(1);
      if(users != null){
        ticket.addLineOfDashes();  
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true); 
        ticket.addNewLine(1, "CA par Caissier");        
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);        
         for (UserCaisseInfo user : users) {
            ticket.addNewLine(1, user.getName() + " : " + user.printTotal());
         }
         ticket.blankLine(1);
      }
      // The canceled turnover is printed only when at least one canceled order is listed. A
      // non-zero turnover_canceled with an empty list stays hidden.
      if(canceledOrders != null && canceledOrders.size() > 0){    
         ticket.blankLine(1);
         ticket.addLineOfDashes();
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, "Commandes annulées");
         ticket.addNewLine(1, Formats.CURRENCY.formatValue(turnoverCanceled));        
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         ticket.addNewLine(3, "Num date heure" , "caissier Total");
       
         for (TicketInfo order : canceledOrders) {
            appendOrder(order,ticket);
         }
     }
      // This section is shown when equipment data exists or some equipment was unreachable, so
      // unreachable devices are reported even without turnover data.
      if(equipments != null || (not_available != null && !not_available.isEmpty())){
         ticket.blankLine(1);
         ticket.addLineOfDashes();  
         ticket.blankLine(1);
         ticket.setTextSize(1, 2);
         ticket.setBoldText(true);
         ticket.addNewLine(1, "CA par équipement");
         ticket.setTextSize(1, 1);
         ticket.setBoldText(false);
         if(equipments != null){
            for (EquipmentTurnover equipment : equipments) {
               ticket.addNewLine(1, equipment.getName() + " : " + Formats.CURRENCY.formatValue(equipment.getTurnover()));
            }
         }
         if(not_available != null && !not_available.isEmpty()){
            for (String equipmentNoAvailable : not_available) {
               ticket.addNewLine(1, equipmentNoAvailable + " : équipement indisponible");
            }
         }
     }

        
        ticket.blankLine(6);
        ticket.cut();
        
         // The snapshot must be taken before the loop. Adding ticket.bytes to itself inside the
         // loop would double the list on every pass instead of adding one copy.
         List<Integer> mesBytesInteger = new ArrayList<>();
          mesBytesInteger.addAll(ticket.bytes);
	 // Copies of the report are appended after the cut command, so each copy is cut apart. With
	 // number_impression 3 the byte list becomes three identical sections. A value of 0 or 1
	 // leaves a single copy.
	 for (int h = 1; h < number_impression; h++) {
             ticket.bytes.addAll(mesBytesInteger);         
	 }       
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);
        
    }
    /**
     * PRINT Deliveroo TICKET IN COMPTOIRE
     * @param order
     * @param marqueNF
     */

    public void printDeliverooTicket(TicketInfo order, MarqueNFC marqueNF) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Resets the per-order line counter so counts from an earlier ticket do not carry over.
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2( TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        // LOGO
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
      
        // The phone line appears only when the value is non-null and non-empty. The final
        // equals("") check repeats isEmpty.
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) ticket.addNewLine(1, "TEL : "+AppLocal.phoneRestaurant);
        ticket.addNewLine(1, "Commande N°" + order.getNumero_platform_order());
        ticket.setBoldText(true);
        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) +  " - " + order.getType().toUpperCase());
        ticket.setBoldText(false);
        appendInfoCustomer(order, ticket, 1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");
        ticket.addLineOfDashes();
        // The lines are sorted in place before printing, which changes the order of
        // order.getLines() for later callers too. Lines flagged isNext are left out of this
        // ticket.
        sortLinesOrder(order);

        for (TicketLineInfo line : order.getLines()) {
            if(!line.isNext()) appendProduct(line, ticket,order.isPaid());
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Net à payer :",  order.printTotal());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        if(order.getDiscount() > 0.0){
            // A percentage discount is applied to the order total. For example, 10 on a 25.00
            // total prints -2.50. Any other type is treated as a fixed amount. Math.abs forces the
            // sign negative either way.
            if(order.getTypeDiscount().equalsIgnoreCase("pourcentage")){
               ticket.addNewLine(3, "Réduction " ,  Formats.CURRENCY.formatValue(-Math.abs((order.getDiscount()*order.getTotalOrder())/100)));
            }else{
               ticket.addNewLine(3, "Réduction " ,  Formats.CURRENCY.formatValue(-Math.abs((order.getDiscount()))));
            }
           
        }
        //sort payments by name
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return  s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        ticket.blankLine(1);
        
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + order.getNumero_platform_order(), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse, null);
    }
    /**
     * PRINT KITCHEN TICKETS
     * @param order
     * @param type
     * @param printers
     * @param products
     * @param productsSpLater
     * @param productsEmp
     * @param productsEmpLater
     * @param status_borne
     * @param decreaser
     * @param optionsToprint
     * @param linesdeleted
     * @param first_part_of_order
     * @param linesUpdated
     * @param borne
     */
    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products,
            List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater, String status_borne,
            Decreaser decreaser, List<OptionItemOrder> optionsToprint,  List<TicketLineInfo> linesdeleted, boolean first_part_of_order, List<TicketLineInfo> linesUpdated, boolean borne){
        // Delegates with the last flag set to false.
        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater, status_borne, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, borne, false);
    }    
    /**
     * PRINT ALL PRODUCT KITCHEN TICKETS
     * @param printerSummaryKitchen
     * @param order
     * @param displayQuantity
     * @param fondNoir
     * @param isSeparate
     * @param decreaser
     * @param cb_borne
     * @param delivery_order
     */
    public void printKitchenTicketsAllProduct(PrinterInfo printerSummaryKitchen, TicketInfo order, boolean displayQuantity, boolean fondNoir, boolean isSeparate, Decreaser decreaser, boolean cb_borne, boolean delivery_order) {
        // Delegates with false and null for the two trailing parameters.
        printKitchenTicketsAllProduct(printerSummaryKitchen, order, displayQuantity, fondNoir, isSeparate, decreaser, cb_borne, delivery_order, false, null);
    }
     /**
      * GET SPACE TICKET
      * @param number_space
      * @param addChar
      * @return space
      */
    private String getPrefixSpace(int number_space, boolean addChar) {
        StringBuilder space = new StringBuilder();
        int max_space = AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET ? shift_after_name_goption : number_space *shift_option;
        for (int i = 0; i < max_space; i++) {
            space.append(" ");
        }
        if (addChar)
            space.append("|");
        return space.toString();
    }
    /**
     * Get Source Name of Order
     * @param ticket
     * @return 
     */
    private String getSourceOrder(TicketInfo ticket) {

        if ((ticket.getOrdered_from()) != null && (ticket.getOrdered_from().equals("inside"))) {
           // REQUETE VIENT DE CAISSE OU BORNE 
           if(AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")){
               // In cash-register mode, only the type "Drive" gets its own label. Every other
               // in-store type counts as caisse.
               if((ticket.getType()) != null && ticket.getType().equalsIgnoreCase("Drive"))  return "Drive";
               return  "caisse";
            }else{
               // For non-register modes, a paid order is labelled as a card payment at the kiosk.
               return ticket.isPaid() ?  "borne cb" : "borne";
           }
         
        } else if (ticket.getSent_from() != null) {
            switch (ticket.getSent_from()) {
                case "borne":
                    return "borne";
                case "web":
                    return "online";
                case "Uber Eats":
                    return "Uber Eats";
                case "Just Eat":
                    return "Just Eat";
                case "Delivero":
                    return "Delivero";
                default:
                    return ticket.getSent_from();
            }
        }

        return "";
    }

}
