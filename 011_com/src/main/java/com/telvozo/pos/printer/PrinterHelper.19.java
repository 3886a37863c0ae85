package com.telvozo.pos.printer;

import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.controllers.GloryController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.glory.POSSimple.Collect;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;
    
    private Ticket2 ticket;

    public void printGloryReport(String titre, List<Collect> denomination, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});
        appendDenomination(ticket, denomination, titelTotal);
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }

    public void printGloryReport(String titre, List<Collect> denominationSortie, BrueBoxServiceStub.DenominationType[] denomination) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en entrée", new Object[]{});
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});
        appendDenomination(ticket, denomination, "Total en entrée");
        ticket.blankLine(1);

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en sortie", new Object[]{});

        ticket.addLineOfDashes();

        ticket.addNewLine(3, "Devise        Nombre",
                new Object[]{"Montant"});

        appendDenomination(ticket, denominationSortie, "Total en sortie");
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }

    private Ticket2 appendGloryEntete(String titre) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH );
        
        ticket.blankLine(1);
        ticket.addNewLine(1, titre, new Object[]{});
        ticket.addNewLine(1, dateFormatterFull.format(new Date()), new Object[]{});
        ticket.addNewLine(1, "Opérateur : " + AppLocal.user.getName(), new Object[]{});
        return ticket;
    }

    /**
     * Writes one line per note (device 1) and coin (device 2) entry and returns their combined
     * value; null or empty input prints only a dashed line and returns 0. Face values arrive in
     * cents, so an entry with fv 500 and 3 pieces prints 5.00 with an amount of 15.00.
     */
    private double appendDenomination(Ticket2 ticket, BrueBoxServiceStub.DenominationType[] denomination, String titleTotal) {

        ticket.addLineOfDashes();
        double fondCaisse = 0;
        int coin = 0;
        int note = 0;
        if ( denomination != null && denomination.length > 0) {
            double fondCaisseNote = 0.00;
            double fondCaisseCoin = 0.00;
            // device 1 holds notes, device 2 holds coins
            for (int j = 0; j < denomination.length; j++) {
                if (denomination[j].getDevid().intValue() == 1) {
                    // Stops the whole loop, not just the notes, once four note lines are printed,
                    // so any coin entries later in the array are neither printed nor added to the
                    // total.
                    if(note >= 4)
                        break;
                    
                    double fValue = denomination[j].getFv().doubleValue();
                    fValue /= 100.00;
                    int nbPieces = denomination[j].getPiece().intValue();
                    // The piece count is padded to 14 characters so that the count column lines up
                    // under the "Nombre" header.
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += nbPieces * fValue;
                    note++;
                } else if (denomination[j].getDevid().intValue() == 2) {
                    // Likewise ends the whole loop after eight coin lines, which also drops any
                    // notes that come after them.
                    if(coin >= 8)
                        break;
                    double fValue = denomination[j].getFv().doubleValue();
                    fValue /= 100.00;
                    int nbPieces = denomination[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                    coin++;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            fondCaisse = fondCaisseCoin + fondCaisseNote;
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisse)});
            ticket.setBoldText(false);
            return fondCaisse;
        }
        return 0.00;
    }

    /**
     * List form of the denomination block, with the same cent-to-unit division and the same
     * four-note and eight-coin limits that end the loop early. Unlike the array form it also
     * prints entries from other devices, adds them to the coin subtotal and does not count them
     * toward either limit.
     */
    private void appendDenomination(Ticket2 ticket, List<Collect> denomination, String titleTotal) {

        ticket.addLineOfDashes();
        if (denomination != null && denomination.size() > 0) {
            double fondCaisseNote = 0.00;
            double fondCaisseCoin = 0.00;
            int coin = 0;
            int note = 0;
            for (int j = 0; j < denomination.size(); j++) {
                if (denomination.get(j).getDevice() == 1) {
                    if(note >= 4)
                        break;
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += nbPieces * fValue;
                    note++;
                } else if (denomination.get(j).getDevice() == 2) {
                    if(coin >= 8)
                        break;
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                    coin++;
                } else {
                    double fValue = denomination.get(j).getFvDouble();
                    fValue /= 100.00;
                    int nbPieces = denomination.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(nbPieces + "", 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += nbPieces * fValue;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote)});
            ticket.setBoldText(false);
            return;
        }
    }

    /**
     * Prints one order line for the kitchen. The removed ingredients, options, description and
     * note of the product itself are printed only when its printer id matches this printer. Menu
     * sub-items are printed separately, each one only when its own printer id matches, so one
     * order line can be split across several kitchen printers.
     */
    private void addDetailProduct(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, String prefix_add, boolean first_part_of_order) {
        
        ticket.setTextSize(1, 2);
        
        if(AppLocal.PRODUCT_KITCHEN_BOLD){
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
        }
        if(first_part_of_order){
            addNameProduit(ticket, product,AppLocal.PRINT_FOND);
        }else{
            addNameProduit(ticket, product, true, prefix_add,AppLocal.PRINT_FOND);
        }

// ingredient sans
        if (product.getPrinterID() == printer.getId()) {
            
            loadIngredient(product, ticket);
            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                // An id of -1 or 0 marks an entry that belongs to the main product, while any
                // other id ties it to a menu sub-item, which is printed in the loop further down.
                if (ingredient.getIdProduct() != -1 && ingredient.getIdProduct() != 0) {
                    continue;
                }

                String str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                ticket.addNewLine(1, str, new Object[]{});
            }

            int id_groupe_option = 0;
         
            for (OptionItemOrder supplement : product.getListSupplements()) {
                if (supplement.getIdProduct() != -1 && supplement.getIdProduct() != 0) {
                    continue;
                }

               if(supplement.isNo_printable() || supplement.isHidden_in_kitchen())
                continue;
               
                if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                    // The group name is printed only when the group id changes, so options of the
                    // same group that follow each other share a single heading. Options of a group
                    // that comes back later get the heading again.
                    if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(),true);
                        ticket.addNewLine(0, prefix_space +supplement.getName_groupe_option(), new Object[]{});
                    }
                    id_groupe_option = supplement.getId_groupe_option();
                }
                appendSupplemntKitchen(supplement, ticket);
            }

            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        // The text size is set again here because the block above may have left it at 1x1, or at
        // 2x2 when bold kitchen names are on.
        ticket.setTextSize(1, 2);
        for (ProductTicket productMenu : product.getListProducts()) {

            if (productMenu.getPrinterID() == printer.getId()) {
                String prefix_item = "  ";
                String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                String name_item = full_name_item;
                ticket.align(0, prefix_item);
                ticket.setTextSize(2, 2);
                if(AppLocal.PRINT_FOND){
                    ticket.setReversedText(true);
                    name_item = " " + full_name_item +" ";
                }
                ticket.align(0, name_item);
                ticket.setReversedText(false);
                ticket.setTextSize(1, 2);
                String str_item = prefix_item + name_item;
                // the item name is printed in double width, so each character takes two columns
                if (str_item.length() < TICKET_WIDTH) {
                    // Example: with TICKET_WIDTH 48 and a 10-character str_item, 48 - 20 = 28
                    // spaces fill the rest of the line. When the string is longer than half the
                    // width this comes out negative and no padding is added.
                    int numSpace = TICKET_WIDTH - (str_item.length() * 2);
                    for (int i = 0; i < numSpace; i++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    // A removed ingredient belongs to this sub-item only when the product id, the
                    // card id and the index within the card all match. The index is what keeps two
                    // copies of the same item in one menu apart.
                    if (ingredient.getIdProduct() != productMenu.getIdProduct()
                            || ingredient.getIdCarte() != productMenu.getIdCarte()
                            || ingredient.getIndex_carte() != productMenu.getIndex_carte()) {
                        continue;
                    }
                    String str = formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.printName(true) + " ####");
                    ticket.addNewLine(1, str, new Object[]{});
                }

                int id_groupe_option = 0;
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    
                    if(supplement.isNo_printable() || supplement.isHidden_in_kitchen())
                    continue;
                    
                    if (supplement.getIdProduct() != productMenu.getIdProduct()
                            || supplement.getIdCarte() != productMenu.getIdCarte()
                            || supplement.getIndex_carte() != productMenu.getIndex_carte()) {
                        continue;
                    }
                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                        if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(),true);
                            ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option(), new Object[]{});
                        }
                        id_groupe_option = supplement.getId_groupe_option();
                    }
                    appendSupplemntKitchen(supplement, ticket);
                }

                if (productMenu.getComment() != null && !productMenu.getComment().isEmpty()) {
                    addNote(ticket,  productMenu.getComment());
                }
            }
        }

        if (product.getPrinterID() == printer.getId()) {
            if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                ticket.addNewLine(0, product.getDescription(), new Object[]{});
            }

            if (product.getNote() != null) {
               addNote(ticket,  product.getNote());
            }
        }
    }

    /**
     * Prints what was collected for every cash entry of type 2. When hashTotalStolen is positive
     * it also prints, per denomination, the old logical piece count minus the collected count. The
     * piece values on the passed denominations, or on the shared
     * GloryController.compromisedDenomination entries, are overwritten with these differences, so
     * callers see the changed counts.
     */
    public void printCollectVerificationReport(BrueBoxServiceStub.CollectResponse result, Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMapOld, double hashTotalStolen) {

        String titre = "Collect de vérification";
        double totalStolen = hashTotalStolen;
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
            if (cash.getType().intValue() != 2) {
                continue;
            }

            {
                double total = 0;
                ticket.addNewLine(1, "*Détail de collection", new Object[]{});
                BrueBoxServiceStub.DenominationType[] denominations = cash.getDenomination();
                if (denominations != null) {
                    ticket.addNewLine(3, "Devise        Nombre",
                            new Object[]{"Montant"});
                    for (int j = 0; j < denominations.length; j++) {
                        BrueBoxServiceStub.DenominationType dnm = denominations[j];
                        double fValue = dnm.getFv().doubleValue();
                        fValue /= 100.00;
                        total += dnm.getPiece().intValue() * fValue;
                        ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad(dnm.getPiece() + "", 14), new Object[]{Formats.CURRENCY.formatValue(dnm.getPiece().intValue() * fValue)});
                    }
                } else {
                    ticket.addNewLine(1, "0.00€", new Object[]{});
                }
                ticket.addNewLine(3, "Total collecté :", new Object[]{Formats.CURRENCY.formatValue(total)});
                ticket.blankLine(1);
                
                if (totalStolen > 0) {
                    ticket.addNewLine(1, "*Détail du montant perdu", new Object[]{});
                    ticket.addNewLine(3, "Devise        Nombre",
                            new Object[]{"Montant"});
                    // The incoming total only decides whether the lost section is printed. The
                    // total shown underneath is computed again from the per-denomination
                    // differences.
                    totalStolen = 0.00;
                    if (cash.getDenomination() != null) {
                        
                        for (BrueBoxServiceStub.DenominationType denomination : cash.getDenomination()) {
                            double fValue = denomination.getFv().doubleValue();
                            fValue /= 100.00;
                            // The lookup key is built as the face value in decimal format, with a
                            // dot in place of a comma, followed by "€". The keys of
                            // cashUnitsMapOld have to follow this same format, or the entry is
                            // skipped.
                            String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                // Only the first denomination of the old cash unit is compared
                                // with the collected count.
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue();
                                // Stores old minus new, so a positive number means pieces that are
                                // in the logical count but were not collected.
                                denomination.setPiece(new BigInteger(picesStolen * -1 + ""));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().doubleValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += denomination.getPiece().intValue() * fValue;
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad(denomination.getPiece() + "", 14), new Object[]{amtStr});
                            }
                        }
                    } else {
                        for (Map.Entry<String, BrueBoxServiceStub.DenominationType> entry : GloryController.compromisedDenomination.entrySet()) {
                            String key = entry.getKey();
                            BrueBoxServiceStub.DenominationType denomination = entry.getValue();
                            double fValue = denomination.getFv().doubleValue();
                            fValue /= 100.00;
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if (cashOld != null && cashOld.getDenomination() != null && cashOld.getDenomination().length > 0) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue() - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger(picesStolen * -1 + ""));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().intValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += denomination.getPiece().doubleValue() * fValue;
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad(denomination.getPiece() + "", 14), new Object[]{amtStr});
                            }
                        }

                    }
                    ticket.addNewLine(3, "Total perdu :", new Object[]{Formats.CURRENCY.formatValue(totalStolen)});
                }
            }
        }
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + titre + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }

    // prints the product's ingredients, except those the customer removed
    private void loadIngredient(TicketLineInfo product, Ticket2 ticket) {
        if (product.isPrint_ingredients() && product.getListIngredientsIN() != null && product.getListIngredientsIN().size() > 0) {
            boolean exist = false;
            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    ticket.addNewLine(1, ingredient.getName(), new Object[]{});
                }
                exist = false;
            }
        }
    }

    public void printNumOrder(TicketInfo order,Decreaser decreaser) {
        // Nothing is printed when the till printer's number is zero or less.
        if(printerCaisse.getNumber() > 0){
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,  TICKET_WIDTH);
        
        ticket.blankLine(1);
        // The till prefix is put directly in front of the order number with no separator.
        String orderNum =  order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "Commande N°", new Object[]{});

        ticket.setTextSize(4, 5);
        ticket.addNewLine(1, orderNum, new Object[]{});

        ticket.blankLine(5);
        ticket.cut();
        List<Integer> mesBytesInteger = new ArrayList<>();
        mesBytesInteger.addAll(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Commande n°" + orderNum, AppLocal.getIntString("Message.error.print.ticket"),
                printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);
        }

    }

    /**
     * Wraps the note word by word to TICKET_WIDTH and pads every line with spaces to the full
     * width. A single word longer than the width still goes on a line of its own. The first line
     * starts with a space, because stringNote begins empty and every appended word is joined with
     * a leading space. Splitting on single spaces means repeated spaces give empty words.
     */
    private void addNote(Ticket2 ticket,  String note) {
        System.out.println("++++++++++ note : "+ note);
        // notes
        ticket.setTextSize(1, 2);
        String[] tabNote = note.split(" ");
        String stringNote = "";
        String str = "";
        for (int i = 0; i < tabNote.length; i++) {

            String check = stringNote + " " + tabNote[i];
            // The length check counts characters at single width, even though the text size is
            // 1x2, which doubles the height but not the width.
            if (check.length() <= TICKET_WIDTH) {
                stringNote = stringNote + " " + tabNote[i];
            } else {
                str = formatMax(stringNote);
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int h = 0; h < numSpace; h++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                stringNote =  tabNote[i];
            }
        }
        // print the remaining words
        str = formatMax(stringNote);
        ticket.align(0, str);
        if (str.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - (str.length());
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }
        ticket.blankLine(1);
            // Resets the text to normal size so the lines that follow are not printed at double
            // height.
            ticket.setTextSize(1, 1);
    }

}
