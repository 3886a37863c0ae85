package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds kitchen and cash-register tickets as Ticket2 layouts sized from the static TICKET_WIDTH,
 * which printCommande sets from printerCaisse before any layout is built; the block helpers read
 * that static, so they depend on it being set first.
 */
public class PrinterHelper {
    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

    private  void addTextBloc(Ticket2 ticket, String text)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        // Margins take 20% of the width on each side, so the box spans the middle 60%; with
        // TICKET_WIDTH 48 this gives sizeMargin 9 and sizeBloc 30.
        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = TICKET_WIDTH-(sizeMargin*2);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        // The line above ends with one right margin, and this left margin starts the next row, so
        // the two margin loops sit back to back on purpose.
        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        // The bars are printed three rows tall while the label is double height, so the text size
        // has to be switched back around each bar.
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        String type = " "+text+" ";

        // The two subtracted columns stand for the vertical bars; with sizeBloc 30 and " SUR PLACE
        // " (11 chars) space is 17, halfSpace 8, and the check below raises the right side to 9 so
        // the row fills 8+11+9+2 = 30.
        int space = sizeBloc-type.length()-2;
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.append(type.toUpperCase());

        // Gives the odd leftover column to the right padding when space is odd; when space is even
        // the row already fills sizeBloc and nothing is added.
        if((( 2*halfSpace)+type.length())+2 < sizeBloc ){halfSpace++;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

    }

    /**
     * Same layout as addTextBloc with the label fixed to " Emporter "; it is printed in upper
     * case.
     */
    private  void addBlocLater(Ticket2 ticket)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = TICKET_WIDTH-(sizeMargin*2);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        String type = " Emporter ";

        int space = sizeBloc-type.length()-2;
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.append(type.toUpperCase());

        if((( 2*halfSpace)+type.length())+2 < sizeBloc ){halfSpace++;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

    }


    /**
     * Box width comes from widthBlock as a fraction of TICKET_WIDTH, not from the margins, and the
     * outer padding is one column wider than sizeMargin; a bipper of 0 skips the bipper row.
     */
    private  void addBloc(Ticket2 ticket, String type,int bipper,double widthBlock)
    {
        ticket.blankLine(1);

        ticket.setTextSize(1,1);

        int sizeMargin = (int)(TICKET_WIDTH*0.2);
        int sizeBloc = (int)(TICKET_WIDTH*widthBlock);

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }


        //Partie supérieur bipper
        if(bipper != 0)
        {
            for(int h=0;h<sizeMargin+1;h++)
            {
                ticket.append(" ");
            }

            ticket.setTextSize(1,3);
            ticket.append("|");
            ticket.setTextSize(1,2);

            String str = " Bipper N° "+bipper+" ";

            // Both sides get space/2, so with an odd space the row is one column short of
            // sizeBloc.
            int space = sizeBloc-str.length();
            for(int h=0;h<space/2;h++)
            {
                ticket.append(" ");
            }

            ticket.append(str);

            for(int h=0;h<space/2;h++)
            {
                ticket.append(" ");
            }
            ticket.setTextSize(1,3);
            ticket.append("|");
            ticket.setTextSize(1,2);

            for(int h=0;h<sizeMargin+1;h++)
            {
                ticket.append(" ");
            }

        }

        //Partie centrale bloc
        for(int h=0;h<sizeMargin;h++)
        {
            ticket.append(" ");
        }

        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,2);

        type = " "+type+" ";

        // Here the bars are not taken out of space, unlike addTextBloc; when the padding fills
        // sizeBloc exactly, the right side drops one column to leave room for a bar.
        int space = sizeBloc-type.length();
        int halfSpace = space/2;

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }

        ticket.append(type);

        if(((2*halfSpace)+type.length())==sizeBloc){halfSpace--;}

        for(int h=0;h<halfSpace;h++)
        {
            ticket.append(" ");
        }
        ticket.setTextSize(1,3);
        ticket.append("|");
        ticket.setTextSize(1,1);

        //Partie inférieur

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }

        for(int h=0;h<sizeBloc;h++)
        {
            ticket.append("-");
        }

        for(int h=0;h<sizeMargin+1;h++)
        {
            ticket.append(" ");
        }


    }


    private void addNameProduit(Ticket2 ticket, TicketLineInfo product,boolean update,String text_add,boolean background_black){

        System.out.println("++++++++++++ product.printName() detail : "+product.printName());

        String str = "";
        String multiplicity = "";
        String add = text_add;

        str = str +formatMax(product.printName(true));

        // A non-zero difference quantity takes priority over the multiplier, so re-sent kitchen
        // lines show only the changed amount.
        if(product.getDifference_quantity() != 0) {
            multiplicity = product.printDifference_quantity() + " X ";
        }else{
            if(product.getMultiply()==1) {
                multiplicity = "1 X ";
            }else{
                multiplicity = product.printMultiply() + " X ";
            }
        }

        StringBuilder prefix = new StringBuilder();
        for (int i =0;i<product.getOffset_print_kitchen();i++){
            prefix.append(" ");
        }

        if(update){
            str = add + multiplicity + str ;
        }else{
            str = multiplicity + str;
        }

        if(AppLocal.UPPERCASE_KITCHEN_TICKET){ str = str.toUpperCase(); }

        String tab_chaines[] = str.split(" ");
        List<String> chaines = new ArrayList<String>();
        String chaine_tmp="";

        // Product text is printed at size 2x2, so each character takes two columns of
        // TICKET_WIDTH; wrapping and padding both multiply by this factor.
        int width_chaine = 2;

        for (String chaine : tab_chaines){

            // Words are packed greedily onto lines, counting the trailing space and the indent
            // prefix; one word wider than a line is still placed alone on its own line.
            if(((chaine_tmp.length() + chaine.length()+1)*width_chaine) + prefix.toString().length() <= TICKET_WIDTH){
                chaine_tmp = chaine_tmp + chaine + " ";
            }else{

                // chaine_tmp always ends with a space, and this drops it. If the very first word
                // is already too wide, chaine_tmp is empty here and substring(0, -1) throws.
                String string_to_add = chaine_tmp;
                string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
                chaines.add(string_to_add);

                chaine_tmp = chaine + " ";
            }
        }

        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0,string_to_add.length()-1);
        chaines.add(string_to_add);

        for (String chaine : chaines){
            ticket.setTextSize(1,1);

            // Reverse video is turned off before the indent, so the indent stays white even when
            // background_black is set.
            ticket.setReversedText(false);

            ticket.append(prefix.toString());

            ticket.setTextSize(2,2);
            if(background_black) {
                ticket.setReversedText(true);
            }

            int size_chaine = chaine.length()*width_chaine;
            // Pads with spaces to the ticket width in double-width columns, so the reversed
            // (black) background reaches the right edge; with width 48, prefix 2 and a 10-char
            // line this gives (48-20-2)/2 = 13 spaces.
            int numSpace = (TICKET_WIDTH-size_chaine-prefix.toString().length())/width_chaine;

            ticket.append(chaine);

            for(int i =0;i<numSpace;i++){
                ticket.append(" ");
            }

        }

        ticket.setTextSize(1,2);

        ticket.setReversedText(false);

        if(product.getSizeProduct() != null && !product.getSizeProduct().isEmpty()){
            ticket.blankLine(2);
            ticket.addNewLine(1,"TAILLE : "+product.getSizeProduct());
            ticket.blankLine(1);
        }else{
            ticket.blankLine(2);
        }

        ticket.setBoldText(false);
        ticket.setTextSize(1,2);
    }

    private void addNameProduit(Ticket2 ticket, TicketLineInfo product,boolean backgound_black){
        addNameProduit(ticket,product,false,null,backgound_black);
    }


    public void printCommande(int orderId, TicketInfo order, EnteteInfo entete, long nombreImpression,Decreaser decreaser) {

        // These statics are shared by every PrinterHelper, so each print overwrites the width used
        // by all helpers.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        ticket.setBoldText(true);

        appendHeader(ticket,entete);

        ticket.blankLine(1);

        // Checks run in order: a reprint of a paid positive ticket is a duplicate, then a paid
        // ticket, then an unpaid order, then a credit note for a negative total; a total of
        // exactly 0 prints no title line.
        if (nombreImpression > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1,"DUPLICATA Ticket N°"+orderId+" Caisse 1 ");
        }
        else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1,"Ticket N°"+String.valueOf(order.getNumero_order())+" Caisse 1 ");
        }

        else if (order.getTotal() > 0){
            ticket.addNewLine(1,"Commande N°"+String.valueOf(order.getNumero_order())+" Caisse 1 ");
        }
        else if (order.getTotal() < 0){
            if(nombreImpression > 0){
                ticket.addNewLine(1,"DUPLICATA ");
            }
            ticket.addNewLine(1,"Avoir du Ticket N°"+String.valueOf(order.getOrigineCanceledTicket())+" Caisse 1 ");
        }

        ticket.addNewLine(1,dateFormatterFull.format(order.getDate())+" - "+order.getType().toUpperCase());


        if(order.getTable() != null){
            String str = "Table N° "+order.getTable().getNumber();
            ticket.addNewLine(1,str);
        }

        String sId = order.getUser().getCounter() > 0 ? "("+order.getUser().getCounter()+")" : "";
        ticket.addNewLine(1,"Vendeur : " + order.getUser().getName()+sId);

        if(order.getBipper() != 0){
            String str = "Bipper° "+order.getBipper();

            ticket.align(0,str);

            if(str.length()<TICKET_WIDTH){
                int numSpace = (TICKET_WIDTH)-str.length();
                for (int i=0;i<numSpace;i++){
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }

        ticket.setBoldText(false);

        //# HEADER
        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX  TOTAL");
        }
        ticket.addLineOfDashes();

        //# LINE
        for (TicketLineInfo l : order.getLines()) {
            if(!l.isNext())
            {
                appendProduct(l,ticket, order.isPaid());
            }
        }
        //# FOOTER
        ticket.blankLine(1);
        ticket.addNewLine(0,"Nb. Article : " + order.getNbrArticles());

        if (order.isPaid()) {
            ticket.addNewLine(3,"TVA        Mt.TVA","Base HT   Base TTC");

            double mtTva = 0.0, baseHT = 0.0, baseTTC = 0.0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                // Three-character tax names get one trailing space so the amount columns below
                // line up with four-character names.
                if (name.length() == 3) {
                    name = name + " ";
                }
                // Pads the HT base so the TTC base ends in a fixed 11-column field.
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                // Tax amounts are printed as positive values, so for a negative order total a
                // minus sign is added as text in front.
                stringBuilder.append(order.getTotal()>0?taxe.printSumHT() : "-"+taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3,Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal()>0?taxe.printAmount() : "-"+taxe.printAmount()),stringBuilder.toString() + (order.getTotal()>0?taxe.printSumTTC() : "-"+taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(order.getTotal()>0?TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-"+TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            ticket.addNewLine(3,"Total"+(order.getTotal()>0?"      ":"     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva),stringTotal+(order.getTotal()>0?TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-"+TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
            ticket.addLineOfDashes();
        }


        ticket.setBoldText(true);
        ticket.setTextSize(2,2);
        ticket.addNewLine(3,"Net à payer : ",order.printTotalOrder());

        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if(order.getDiscount()>0) {
            if(order.getTypeDiscount().contains("ourcen")){
                // Percentage discounts are turned back into an amount from the discounted total:
                // with 10% off and a total of 90, 10*90/(100-10) = 10 gives a reduction of -10.
                ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount( - Math.abs(order.getDiscount() * order.getTotal() / (100 - order.getDiscount()))));
            }else {
                ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount( - Math.abs(order.getDiscount() )));
            }
        }


        // Sorting changes the order's own payment list in place, by name and ignoring case, so the
        // payment lines print in a fixed order.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie =0.0;

        if(order.isPaid()) {

            boolean isFirst=true;

            boolean isNegative = false;

            for (PaymentInfo rp : order.getPayments()) {
                if (isFirst) {
                    // Only the first payment decides the mode: a non-positive tendered amount or
                    // total switches the whole ticket to refund output, and after that the
                    // individual payment lines are not printed.
                    if(rp.getTendered() > 0 && order.getTotalOrder() > 0){
                        ticket.addNewLine(1,"Mode de paiement");
                    }else{
                        ticket.addNewLine(1,"----Remboursement----");
                        isNegative = true;
                    }
                    isFirst = false;
                }

                if(!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(rp.getName()), rp.printTendered());
                }
                // Change is totalled over all payments, tendered minus paid; then the change for
                // each method is listed separately.
                renduMonnaie += rp.getTendered() - rp.getPaid();
            }
            if(isNegative){
                ticket.addNewLine(3, "Espece", order.printTotalOrder());
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie>0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1,1);
                ticket.addNewLine(1,"Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            }
            for (PaymentInfo rp : order.getPayments()) {

                if(renduMonnaie>0 && (rp.getTendered() - rp.getPaid())>0){
                    ticket.addNewLine(3,"Rendu " + getOfficialPayement(rp.getName()), Formats.CURRENCY.formatValue(rp.getTendered() - rp.getPaid()));
                }
            }

        }


        ticket.blankLine(1);
        ticket.setBoldText(true);



        if(entete.getSignature()!=null&&!entete.getSignature().isEmpty()){
            // Reads characters 2, 6, 12 and 18 of the signature, so the signature must be at least
            // 19 characters long or charAt throws.
            ticket.addNewLine(1,"Signature : B0305"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18));
        }


        ticket.blankLine(1);
        ticket.addNewLine(1,"N° de série: "+ StringUtils.formatLicence4jID(AppLocal.getLicenceId()+""));
        ticket.addNewLine(1,"Version logiciel : "+ entete.getVersionSoft());
        ticket.addNewLine(1,"Type d'opération : "+ entete.getTypeOperation().toUpperCase());
        if(entete.getNbPrint()!=0){
            // nombreLignesInCammande is never changed in this class, so it prints as 0 unless it
            // is set somewhere else.
            ticket.addNewLine(1,"Réimpression N°"+nombreImpression +" - "+ nombreLignesInCammande + " ligne(s)");
        }else {
            ticket.addNewLine(1," - "+ nombreLignesInCammande + " ligne(s)");
        }

        // The reference gets a C prefix for orders and a T prefix for every other operation type.
        if(entete.getTypeOperation().equalsIgnoreCase("Commande")){
            ticket.addNewLine(1,"C"+entete.getId());
        }else {
            ticket.addNewLine(1,"T"+entete.getId());
        }

        ticket.setBoldText(false);

        if(entete.getFootr() != null){
            ticket.align(1,entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket, "Ticket n°"+String.valueOf(orderId),AppLocal.getIntString("Message.error.print.ticket"),printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);

    }

}
