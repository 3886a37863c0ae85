package com.telvozo.pos.printer;

import com.telvozo.AppConstants;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public final SimpleDateFormat timeFormatter  = DateUtils.timeFormatter;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    
 
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    
    PrinterInfo printerCaisse;
    int z = 0;
    
  
    private void appendLog(LogPanier line, Ticket2 ticket) {
        // The name gets half the ticket width. The other half holds the price and the time of
        // deletion.
        int sizeDesignation = (TICKET_WIDTH / 2);
        String unit = line.printMultiply();
        String name_product = line.getNameProduct();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        // This counter is incremented for each printed product row, including every wrapped name
        // line in the other helpers.
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket
                .addNewLine(3, itemName.toUpperCase(),
                        new Object[]{Formats.CURRENCY.formatValue(line.getPrice()) + " " +
                                org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
                        });
        ticket.setBoldText(false);
    }
  
    
    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket
                .addNewLine(3, order.getNumberOrderTorint() + " " + DateUtils.FORMATTER_DATE_HOUR.format(order.getDate()),
                        new Object[]{order.getNameUser()+" "+order.printTotalOrder()});
    }

    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        // The widths are static fields, so they are shared by every instance. They are reset from
        // the cash printer before any line is built, because appendLineOrderOnLine and the other
        // helpers read TICKET_WIDTH.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        //Entete du ticket
        appendHeader(ticket, entete);

        ticket.addLineOfDashes();

        //info commande
        if (order.getId() > 0)
            ticket.addNewLine(0, "N° " + order.getId(), new Object[]{});
        if (order.getType() != null)
            ticket.addNewLine(0, "Type de commande : " + AppConstants.getTypeOrder(order.getType()), new Object[]{});
        if (order.getDateCmd() != null)
            ticket.addNewLine(0, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()), new Object[]{});
        if (order.getDateDelevery() != null)
            ticket.addNewLine(0, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()), new Object[]{});
        if (order.getTypePayment() != null)
            ticket.addNewLine(0, "Payement : " + order.getTypePayment(), new Object[]{});
        
        // Payment-method flags print only when the payment type does not contain "enligne". Each
        // key is checked with isNull first, so a missing or null key is skipped instead of making
        // getBoolean throw.
        if (!order.getTypePayment().contains("enligne")){
            if (!order.getJsonOrder().isNull("payment_cash") && order.getJsonOrder().getBoolean("payment_cash"))
                 ticket.addNewLine(0, "Payement en Espèce", new Object[]{});
            if (!order.getJsonOrder().isNull("payment_cb") && order.getJsonOrder().getBoolean("payment_cb"))
                ticket.addNewLine(0, "Payement en CB", new Object[]{});
            if (!order.getJsonOrder().isNull("payment_ticket") && order.getJsonOrder().getBoolean("payment_ticket"))
                ticket.addNewLine(0, "Payement avec Ticket Resto", new Object[]{});
        }
        
        
        
        ticket.addLineOfDashes();

        //info client 
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Informations client", new Object[]{});
        ticket.setBoldText(false);

        if (!order.getClient().isNull("civility"))
            ticket.addNewLine(0, order.getClient().getString("civility") + " " + order.getClientName(), new Object[]{});
        if (!order.getClient().isNull("company"))
            ticket.addNewLine(0, "Société : " + order.getClient().getString("company"), new Object[]{});
        if (!order.getClient().isNull("phone"))
            ticket.addNewLine(0, "Tél : " + order.getClient().getString("phone"), new Object[]{});

        if (!order.getClient().isNull("email"))
            ticket.addNewLine(0, "Email : " + order.getClient().getString("email"), new Object[]{});

        if (!order.getClient().isNull("city"))
            ticket.addNewLine(0, order.getClient().getString("city"), new Object[]{});

        if (!order.getClient().isNull("address"))
            ticket.addNewLine(0, order.getClient().getString("address"), new Object[]{});

        if (!order.getClient().isNull("street_number"))
            ticket.addNewLine(0, "N° de voie : " + order.getClient().getString("street_number"), new Object[]{});

        // When both values exist they share one line. Otherwise each one that is present gets its
        // own line. The same pattern is used for entry code/stairs and floor/flat below.
        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom"))
            ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"), new Object[]{});
        else {
            if (!order.getClient().isNull("building"))
                ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building"), new Object[]{});
            if (!order.getClient().isNull("intercom"))
                ticket.addNewLine(0, "Interphone : " + order.getClient().getString("intercom"), new Object[]{});
        }

        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs"))
            ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
        else {
            if (!order.getClient().isNull("stairs"))
                ticket.addNewLine(0, "Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
            if (!order.getClient().isNull("entryCode"))
                ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode"), new Object[]{});
        }

        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber"))
            ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        else {
            if (!order.getClient().isNull("floor"))
                ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor"), new Object[]{});
            if (!order.getClient().isNull("flatNumber"))
                ticket.addNewLine(0, "Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        }
        
        //commentaire de la commande
        if (!order.getJsonOrder().isNull("comment")){
            ticket.addNewLine(0,
                    order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString(), new Object[]{});
        }
        //commentaire du client
        if (!order.getClient().isNull("extra"))
            ticket.addNewLine(0, "Autre : " + order.getClient().getString("extra"), new Object[]{});

        // "items" must be present in the order JSON. getJSONArray throws if it is missing, and
        // nothing has been sent to the printer at that point.
        JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();

        //info sur les produits commandes
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            appendLineOrderOnLine(line, ticket);
            // An empty note string is treated the same as a missing note.
            if (!line.isNull("note") && !line.getString("note").isEmpty())
                ticket.addNewLine(0, "NB. : "+line.getString("note"), new Object[]{});
        }
        ticket.addLineOfDashes();
        // The amount due is printed in double size when payment has not been made online.
        // Otherwise it is shown as a two-column TTC total. Both branches restore text size 1x1
        // afterwards.
        if (!order.getTypePayment().contains("enligne")){
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2,
                    "NET A PAYER: " + Formats.CURRENCY.formatValue(order.getTotal()), new Object[]{});
             ticket.setTextSize(1, 1);
        }
      
        else{
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ",
                    new Object[]{Formats.CURRENCY.formatValue(order.getTotal())});
            ticket.setTextSize(1, 1);
            ticket.addLineOfDashes();
        }
            

        ticket.blankLine(1);

        ticket.setBoldText(false);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE", new Object[]{});
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT", new Object[]{});
        ticket.setBoldText(true);
        // An operation of type "Annulation" is shown to the customer as "Avoir". Every other type
        // is printed unchanged.
        ticket.addNewLine(1, "Type d'opération : " + ((entete.getTypeOperation().equals("Annulation")) ? "Avoir" : entete.getTypeOperation()), new Object[]{});
        ticket.setBoldText(false);
        
        // The footer is optional. A null footer prints nothing.
        if (entete.getFootr() != null)
            ticket.addNewLine(1, entete.getFootr(), new Object[]{});
        ticket.blankLine(5);
        ticket.cut();
        
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + order.getId(), "L'impression de la commande en ligne a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    private void appendLineOrderOnLine(JSONObject line, Ticket2 ticket) {
        // Twenty-three columns are kept for the price and total columns on the right. A width of
        // 23 or less leaves no room for the name, and the wrapping arithmetic depends on this
        // value being positive.
        int sizeDesignation = TICKET_WIDTH - 23;
        String unit = !line.isNull("quantity") ? line.getInt("quantity") + "" : "1";
        String itemName = "";

        // Long titles are cut into full chunks of sizeDesignation characters, each printed bold on
        // its own line. The remainder goes on the final line, which carries the price. With
        // TICKET_WIDTH 48, sizeDesignation is 25, so a 60-character title gives two 25-character
        // lines and then a priced line holding the last 10 characters. A title that is an exact
        // multiple of 25 ends with a priced line showing only the four-space indent.
        if (line.getString("title").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("title").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("title").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                // Only the first chunk carries the quantity, padded to 4 columns, and the size
                // suffix. Later chunks are indented 4 spaces so they line up under the name.
                if (i == 0) {
                   if (!line.isNull("size"))
                       itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + ligne + " - " +line.getString("size"));
                   else
                       itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + ligne);
               } else
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName.toUpperCase(), new Object[]{});
                ticket.setBoldText(false);
            }
            // This remainder is printed by the shared priced line below, so the name and the price
            // stay on one row.
            itemName = "    " + line.getString("title").substring(sizeDesignation * nbrLignofProduct);
        } else {
            if (!line.isNull("size"))
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + line.getString("title") + " - "+line.getString("size"));
            else
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4)  + line.getString("title"));
        }

        // quantite absente : 1 par defaut, comme pour l'affichage
        double quantity = line.isNull("quantity") ? 1 : line.getDouble("quantity");
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{Formats.CURRENCY.formatValue(line.getDouble("price"))  + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price") * quantity), 8)});
        ticket.setBoldText(false);

        //ajout des supplements
        if (!line.isNull("supplements")) {
            JSONArray supplements = line.getJSONArray("supplements");
            for (int i = 0; i < supplements.length(); i++) {
                JSONObject supplement = supplements.getJSONObject(i);
                // Supplements with an amount of exactly zero are skipped, so only paid supplements
                // reach appendSupplementOnline.
                if (supplement.getDouble("amount") != 0) {
                    appendSupplementOnline(supplement, ticket, true, line);
                }
            }
        }
        
        //ajout des produits du menu
        if  (!line.isNull("items")) {
                JSONArray products = line.getJSONArray("items");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject  product = products.getJSONObject(i);
                    appendItemOnLine(product, ticket);
                }
            }
    }

    private void appendSupplementOnline(JSONObject line, Ticket2 ticket, boolean isPositive, JSONObject ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String unit =  "1";
        String itemName = "";

        if (line.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                if (i == 0) {
                   itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + "     " + ligne);
                } else
                    itemName = "   " + ligne;

                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName, new Object[]{});
            }
            itemName = "    " + line.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + "      " +line.getString("name"));
        }

        nombreLignesInCammande++;
        
        // The unit price and the line amount are the same value here, because a supplement is
        // always counted as one unit. When isPositive is false, only the first figure gets a minus
        // sign.
        if (line.getDouble("amount") != 0)//supp n'est pas gratuit
                ticket.addNewLine(3, itemName,
                        new Object[]{(isPositive ? Formats.CURRENCY.formatValue(line.getDouble("amount"))  : "-" + Formats.CURRENCY.formatValue(line.getDouble("amount"))) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")), 7)
                        });
            else//supp est offert
                ticket.addNewLine(0, itemName, new Object[]{});
        
       
    }
    
    private void appendItemOnLine(JSONObject productInMenu, Ticket2 ticket) {
        JSONObject item = productInMenu.getJSONObject("item");
        
        int sizeDesignation = (TICKET_WIDTH - 23);
        String numberOptions = String.valueOf(1);
        String itemName = "";

        if (item.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = item.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = item.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" + ligne);
                } else
                    itemName = "    " + ligne;

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName.toUpperCase(), new Object[]{});
                ticket.setBoldText(false);
            }
            itemName = "    " + item.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" +item.getString("name"));
        }

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        // Price and amount are each optional for a menu item. A missing key prints an empty string
        // in its column rather than throwing.
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{(productInMenu.isNull("price") ? "" : Formats.CURRENCY.formatValue(productInMenu.getDouble("price"))) + 
                    (productInMenu.isNull("amount") ? "" : org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")), 7)) });
        ticket.setBoldText(false);
    }
    
    private void appendPlafond(String phrase, Ticket2 ticket) {
        ticket.setBoldText(true);
        ticket.setTextSize(1, 2);
        // The underscore rule is one character longer than the phrase, so it spans the phrase and
        // its side bars at double height.
        ticket.addNewLine(1, org.apache.commons.lang.StringUtils.rightPad("", phrase.length() + 1, "_"), new Object[]{});
        ticket.setTextSize(1, 2);
        ticket.setUnderline(true);
        ticket.addNewLine(1, "|" + phrase + "|", new Object[]{});
        ticket.setUnderline(false);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
    }
    
    
    /**
     * Each Integer is narrowed to its low 8 bits, so values above 255 wrap around.
     */
    public void printConsole(List<Integer> bytes) {
        byte array[] = new byte[bytes.size()];
        int j = 0;
        for (Integer b : bytes) {
            array[j++] = b.byteValue();
        }
    }

    public String getOfficialPayement(String payment) {
        // Matching is done on the upper-cased value. Unknown methods are returned as given, with
        // their original case.
        switch (payment.toUpperCase()) {
            case "CB":
                return AppLocal.getIntString("Text.bluecard").toUpperCase();
           
            case "TICKET RESTO":
                return AppConstants.PAYMENT_MODE.TICKET_RESTO.getName().toUpperCase();
           
            case "ESPECE":
                return AppLocal.getIntString("Button.cash").toUpperCase();
            
            case "AVOIR":
                return AppLocal.getIntString("Label.free").toUpperCase();
             
            case "CHEQUE":
                return AppLocal.getIntString("Label.cheque").toUpperCase();
              
            case "DEBIT":
                return AppLocal.getIntString("Label.debit").toUpperCase();
             
            default:
                return payment;
        }

    }

    public void printLabelKitchen(LineKitchen line, PrinterInfo printer, Decreaser decreaser) throws IOException, FileNotFoundException {
        String status;
        if (line.isPaid()) {
            status = "PAYEE";
        } else {
            status = "EN ATTENTE";
        }
        int numProducts = line.getOrder_size();
        int j = line.getNumero_line();
        GenPDF genPDF = new GenPDF();
        if (printer != null) {

            // The widths are taken from the label printer here, which replaces any value left over
            // from an earlier ticket print.
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;
            // One label is produced per unit. The label number starts at getNumero_line and goes
            // up by one per unit, so with line number 3, 2 units and an order size of 5, the
            // labels read "3/5" and "4/5".
            for (int z = 0; z < line.getUnits(); z++) {
                String numLabel;
               numLabel = j+"/"+numProducts;
                
                String ingredientNames = "";
                String ingredientInclus = "";

                //ajout des ingredients inclus
                if (AppLocal.printIngredientAtLabel) {
                    if (line.getIngredientsInclus() != null && !line.getIngredientsInclus().isEmpty()) {
                        ingredientInclus = line.getIngredientsInclus();

                    }
                }
                
                //ajout des ingredients exclus
                if (AppLocal.printIngredientExclus) {
                    if (line.getListIngredient().size() > 0) {
                        for (String ingredient : line.getListIngredient()) {
                            // Each excluded ingredient is added in upper case with a "_SANS"
                            // prefix. The list is printed only when printIngredientExclus is set.
                            ingredientNames += " _SANS " + ingredient.toUpperCase();
                        }
                    }
                }

                //ajout des supplements achetes
                String supplementNames = "";
                if (line.getListSupplement().size() > 0) {
                    for (String supplement : line.getListSupplement()) {
                        supplementNames += " + " + supplement;
                    }
                }

                String date = dateFormatterFull.format(new Date());
                
                //ajout des produits dans le menu
                String productItems = "";
                for (ItemLine item : line.getItems()) {
                    productItems += " + " + item.getProduct();
                }
                
                //recuperation du commentaire pour le produit
                 String commentaire = "";
                // The note is placed on a new line in brackets. A null or empty note adds nothing.
                if (line.getNote() != null && !line.getNote().isEmpty())
                    commentaire = "\n(NB: " + line.getNote() + ")";
               

                String options = ingredientInclus + ingredientNames + supplementNames + productItems + commentaire;
                
                // Each unit is printed getNumber times, and every copy carries the same label
                // number, because j only moves on after all copies are done.
                for (int i = 0; i < printer.getNumber(); i++) {
                    String bipper = "";
                    if (line.getBipper() != 0)
                        bipper = "BIP " + line.getBipper();

                    try {
                        boolean doCut = false;
                        // The cut is requested only for the last unit. Earlier labels are printed
                        // without a cut flag.
                        if (z == line.getUnits()-1)
                            doCut = true;
                        
                        String dateAndBipperOrPlusTard, orderNum, productSizeAndName; 
                        dateAndBipperOrPlusTard = date;
                        
                        // commande a emporter plus tard : le libelle remplace la date
                        if (line.getAfterSeparator().contains("Emporter plus tard"))
                            dateAndBipperOrPlusTard = "Emporter plus tard";

                        // recuperation du numero de la commande
                        orderNum = (line.getCaisse() != null) ? line.getCaisse()+line.getNum_order() : String.valueOf(line.getNum_order());
                        
                        // Format pour le nom du produit puis le format de la taille
                        productSizeAndName = line.getProduct() + ((line.getSize_product() != null) ? " - " + line.getSize_product() : "");
                        
                        genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                productSizeAndName, numLabel, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                        
                    } catch (Exception ex) {
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", (new Date()).getTime(), ""));
                        } catch (IOException ext) {
                            LogToFile.log("severe", null, ext);
                        }
                        LogToFile.log("severe", null, ex);
                    }
                }
               j++;
            }
           
        }
    }
}
