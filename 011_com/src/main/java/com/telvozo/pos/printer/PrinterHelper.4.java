package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int KITCHEN_TICKET_WIDTH;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    /**
     * Print the order's lines on the tracking screen printer
     *
     * @param theTicket     The Order to print
     * @param deviceName    The order type shown on the ticket
     * @param orderLineList The lines to print
     * @param decreaser     Passed on to the printing
     */

    public void printEcranSuiviTickets(TicketInfo theTicket, String deviceName, List<TicketLineInfo> orderLineList,Decreaser decreaser) {
        int currentTicket = 1;
        PrinterInfo printer = AppLocal.printerEcranSuivi;
        TICKET_WIDTH = printer.getWith();
        AVAILABLE_WIDTH = printer.getWith();
        Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

        ticket.setTextSize(1, 2);

        String deliveryType = deviceName;
        ticket.addNewLine(3, String.format("Ticket %d/%d", currentTicket, 1), new Object[]{deliveryType});
        int i;

        ticket.setTextSize(2, 2);
        ticket.addNewLine("Commande " + theTicket.getNumero_order());
        if (theTicket.getTable() != null) {
            String strTable = "Table N° " + theTicket.getTable().getNumber();
            ticket.addNewLine(1, strTable);
        }
        if (theTicket.getBipper() != 0) {
            String strBip = "Bipper N° " + theTicket.getBipper();
            ticket.addNewLine(1, strBip);
        }

        ticket.blankLine(4);

        i = 0;
        for (TicketLineInfo order : orderLineList) {
            if (order.isNext() == false) {
                if (order.isMenu()) {
                    ticket.setTextSize(1, 2);
                    if (i > 1) {
                        // Looks one line back for a divider (isNext) line. Only indexes 2 and up
                        // are checked, so a divider at index 0 never triggers a section header
                        // before the line at index 1.
                        if (orderLineList.get((i - 1)).isNext() == true) {
                            // A divider whose text contains "Emporter" closes the current ticket:
                            // it prints the bipper and order type banner, the order date and a
                            // cut, then opens a new ticket with the order number and the divider
                            // text. Any other divider is printed as a plain heading.
                            if (orderLineList.get((i - 1)).getNextRetourn().contains("Emporter")) {
                                if (theTicket.getBipper() != 0) {
                                    String strBip = " Bipper N° " + theTicket.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);

                                    // This reassigns deliveryType itself, so each "Emporter" split
                                    // adds another pair of spaces around it. After two splits "Sur
                                    // place" becomes "  Sur place  ".
                                    deliveryType = " " + deliveryType + " ";
                                    if (strBip.length() + deliveryType.length() < TICKET_WIDTH) {
                                        // The filler pushes the order type to the right edge, one
                                        // column short of the width. With a width of 42, a
                                        // 14-character bipper tag and an 11-character type, 42 -
                                        // 25 - 1 = 16 spaces are added. If the two parts already
                                        // reach the width, no filler is added.
                                        int numSpace = TICKET_WIDTH - (strBip.length() + deliveryType.length()) - 1;
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.setReversedText(true);
                                    ticket.append(deliveryType);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, dateFormatterFull.format(theTicket.getDate()));
                                ticket.blankLine(5);

                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(1, "Commande " + theTicket.getNumero_order());

                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, orderLineList.get((i - 1)).getNextRetourn());
                                ticket.blankLine(2);
                            } else {
                                String strTaille = orderLineList.get((i - 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }
                        }
                    }

                    ticket.setReversedText(true);
                    //si la quantité du produit = 1
                    String nameItem;
                    // The quantity prefix is left out for a single item. Otherwise it prints as
                    // "2* Name". The size suffix is added only when getSizeProduct is not null.
                    if (order.getMultiply() == 1) {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printName());
                        }
                    } else {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName());
                        }
                    }
                    ticket.align(0, nameItem);
                    // Pads the reversed title line out to TICKET_WIDTH so the reversed background
                    // runs across the full paper width. A name already at the width or longer gets
                    // no padding.
                    if (nameItem.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - (nameItem.length());
                        for (int h = 0; h < numSpace; h++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    // loadIngredient runs before the ingredient and supplement lists are read
                    // below, so the menu line's lists must be filled at this point.
                    loadIngredient(order, ticket);
                    for (ItemOrderInfo supp : order.getListIngredients()) {
                        // Entries with id -1 or 0 belong to the menu itself. Entries whose id
                        // matches a product are printed under that product in the loop below.
                        if (supp.getIdProduct() == -1 || supp.getIdProduct() == 0) {
                            String suppString = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                            ticket.addNewLine(1, suppString);
                        }
                    }
                    for (OptionItemOrder supp : order.getListSupplements()) {
                        if (supp.getIdProduct() == -1 || supp.getIdProduct() == 0) {

                            String suppString;
                            if (supp.getNumberOption() > 1) {
                                suppString = formatMax("  + " + supp.getNumberOption() + " " + supp.getNameSupplement());
                            } else {
                                suppString = formatMax("  + " + supp.getNameSupplement());
                            }
                            // Bold supplements print in upper case and are followed by an extra
                            // blank line. Normal supplements get neither.
                            if (supp.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(suppString.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(suppString);
                            }
                        }
                    }
                    for (ProductTicket productMenu : order.getListProducts()) {
                        String full_name_item = "";
                        if (productMenu.getNumberProduct() > 1) {
                            full_name_item = productMenu.getNumberProduct() + " " + productMenu.getNameProduct();
                        } else {
                            full_name_item = productMenu.getNameProduct();
                        }
                        String nameProduct = formatMax("  " + full_name_item);
                        ticket.align(0, nameProduct);
                        if (nameProduct.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - (nameProduct.length());
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                        for (ItemOrderInfo supp : order.getListIngredients()) {
                            if (supp.getIdProduct() == productMenu.getIdProduct()) {
                                nameProduct = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                                ticket.addNewLine(1, nameProduct);
                            }
                        }

                        for (OptionItemOrder supp : order.getListSupplements()) {
                            if (supp.getIdProduct() == productMenu.getIdProduct()) {
                                if (supp.getNumberOption() > 1) {
                                    nameProduct = formatMax("     +" + supp.getNumberOption() + " " + supp.getNameSupplement());
                                } else {
                                    nameProduct = formatMax("     +" + supp.getNameSupplement());
                                }
                                if (supp.getIsBold()) {
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(nameProduct.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                } else {
                                    ticket.addNewLine(nameProduct);
                                }
                            }
                        }
                    }
                    // Looks one line ahead. When the next line is a divider that does not contain
                    // "Emporter", its text is printed right after this item. A divider that does
                    // contain "Emporter" is left for the next menu or item, which handles it
                    // through the look-back above.
                    if (i < orderLineList.size() - 1) {
                        if (orderLineList.get((i + 1)).isNext() == true) {
                            if (orderLineList.get((i + 1)).getNextRetourn().contains("Emporter") == false) {
                                String strTaille = orderLineList.get((i + 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }

                        }
                    }
                } else {
                    // This repeats the menu branch's look-back and "Emporter" split exactly, so a
                    // change to one branch has to be made in the other as well.
                    if (i > 1) {
                        if (orderLineList.get((i - 1)).isNext() == true) {
                            if (orderLineList.get((i - 1)).getNextRetourn().contains("Emporter")) {
                                if (theTicket.getBipper() != 0) {
                                    String strBip = " Bipper N° " + theTicket.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);

                                    deliveryType = " " + deliveryType + " ";
                                    if (strBip.length() + deliveryType.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - (strBip.length() + deliveryType.length()) - 1;
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.setReversedText(true);
                                    ticket.append(deliveryType);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, dateFormatterFull.format(theTicket.getDate()));
                                ticket.blankLine(5);

                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(1, "Commande " + theTicket.getNumero_order());

                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, orderLineList.get((i - 1)).getNextRetourn());
                                ticket.blankLine(2);
                            } else {
                                String strTaille = orderLineList.get((i - 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }
                        }
                    }
                    ticket.setTextSize(1, 2);
                    ticket.setReversedText(true);
                    //si la quantité du produit = 1
                    String nameItem;
                    if (order.getMultiply() == 1) {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printName());
                        }
                    } else {
                        if (order.getSizeProduct() != null) {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName() + " - " + order.getSizeProduct());
                        } else {
                            nameItem = formatMax(" " + order.printMultiply() + "* " + order.printName());
                        }
                    }
                    ticket.align(0, nameItem);
                    if (nameItem.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - (nameItem.length());
                        for (int h = 0; h < numSpace; h++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    // Unlike the menu branch, these lists are not filtered by product id, so every
                    // ingredient and supplement of a plain item is printed.
                    for (ItemOrderInfo supp : order.getListIngredients()) {
                        String suppString = formatMax("#### SANS " + supp.getNameSupplement() + " ####");
                        ticket.addNewLine(1, suppString);
                    }
                    for (OptionItemOrder supp : order.getListSupplements()) {
                        String suppString;
                        if (supp.getNumberOption() > 1) {
                            suppString = formatMax("  + " + supp.getNumberOption() + " " + supp.getNameSupplement());
                        } else {
                            suppString = formatMax("  + " + supp.getNameSupplement());
                        }
                        if (supp.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(suppString.toUpperCase());
                            ticket.setBoldText(false);
                            ticket.blankLine(1);
                        } else {
                            ticket.addNewLine(suppString);
                        }
                    }
                    if (order.getNote() != null) {
                        String note = order.getNote();
                        // Splits the note on single spaces and packs the words greedily into lines
                        // no longer than TICKET_WIDTH. The first line starts with a leading space.
                        // Lines after a wrap start directly with a word. A single word longer than
                        // the width becomes its own line, which formatMax then shortens.
                        String[] tabNote = note.split(" ");
                        String stringNote = "";
                        for (int j = 0; j < (tabNote.length); j++) {
                            // For example, with a width of 10 and the note "sans sel ni poivre",
                            // the first line is " sans sel" at 9 characters. Adding " ni" would
                            // make 12, so the line is flushed and "ni" starts the next line.
                            if ((stringNote + " " + tabNote[j]).length() <= TICKET_WIDTH) {
                                stringNote += (" " + tabNote[j]);
                            } else {
                                nameItem = formatMax(stringNote);
                                ticket.align(0, nameItem);
                                if (nameItem.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - (nameItem.length());
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                stringNote = tabNote[j];
                            }
                        }
                        // print what remains of the note
                        nameItem = formatMax(stringNote);
                        ticket.align(0, nameItem);
                        if (nameItem.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - (nameItem.length());
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                    }
                    if (i < orderLineList.size() - 1) {
                        if (orderLineList.get((i + 1)).isNext() == true) {
                            if (orderLineList.get((i + 1)).getNextRetourn().contains("Emporter") == false) {
                                String strTaille = orderLineList.get((i + 1)).getNextRetourn();
                                ticket.addNewLine(strTaille);
                                ticket.blankLine(2);
                            }

                        }
                    }
                }
            }
            // i is advanced for every entry, divider lines included, so it stays equal to the list
            // index used by the look-behind and look-ahead.
            i = i + 1;
        }
        ticket.blankLine(2);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));

        ticket.blankLine(2);

        ticket.cut();

        // Sends the same assembled ticket printer.getNumber() times. A number of zero or less
        // prints nothing.
        for (int j = 0; j < printer.getNumber(); j++) {
            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(),
                    ticket, "Commande N°" + String.valueOf(theTicket.getNumero_order()), "L'impression du ticket dans l'Ecran Suivi a échoué.", printer.getPort(),printer.getBand_rate(), printer,decreaser);
        }
        // currentTicket is local, so this increment has no effect after the method returns. The
        // header always shows "Ticket 1/1".
        currentTicket += 1;
    }

    /**
     * Print an order's ticket
     *
     * @param orderId  Order's id
     * @param theOrder The Order to print
     */
    public void printOrderTickets(int orderId, TicketInfo theOrder, String targetPrinter,Decreaser decreaser) {
        // The static widths come from the cashier printer, but the ticket itself is built at
        // KITCHEN_TICKET_WIDTH. formatMax and the padding therefore use one width while the ticket
        // uses the other. printerCaisse has to be set before this method is called.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "COMMANDE " + orderId, new Object[]{dateFormatterFull.format(theOrder.getDate())});
        if (theOrder.getTable() != null) {
            String strTable = "Table N° " + theOrder.getTable().getNumber();
            ticket.addNewLine(1, strTable);
        }
        ticket.addNewLine(AppConstants.getTypeOrder(theOrder.getType()).toUpperCase());
        if (theOrder.getUser() != null) {
            ticket.addNewLine(0, "Serveur : " + theOrder.getUser().getName());
        }
        if (theOrder.getBipper() != 0) {
            String strBip = "Bipper° " + theOrder.getBipper();
            ticket.addNewLine(1, strBip);
        }
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTÉ DÉSIGNATION", new Object[]{" PRIX  TOTAL"});
        for (TicketLineInfo order : theOrder.getLines()) {
            String lineTitle;
            String productTotal;
            String productValue;
            // Adds an extra space after one-digit quantities so that names line up with those
            // after two-digit quantities. This depends on printMultiply returning the quantity as
            // digits.
            lineTitle = order.printMultiply() + (order.getMultiply() < 10 ? " " : "") + " "
                    + order.printName();
            lineTitle = ticket.formatMax(lineTitle);
            productValue = Formats.DOUBLE
                    .formatValue(order.getPrice());
            productTotal = Formats.DOUBLE.formatValue(order
                    .getValue());
            // Right-aligns the total inside the price column. A 4-character total like "3,50" gets
            // two spaces and a 5-character one like "12,00" gets one, so "3,50" joined to "12,00"
            // becomes "3,50 12,00". Totals of 6 characters or more are appended with no gap.
            switch (productTotal.length()) {
                case 4:
                    productValue += "  " + productTotal;
                    break;
                case 5:
                    productValue += " " + productTotal;
                    break;
                default:
                    productValue += productTotal;
            }
            ticket.addNewLine(3, lineTitle, new Object[]{productValue});

            // For menus, the lines come from getSupplementsMenu, grouped by section and then by
            // product. The item's own ingredient and supplement lists are not read in this branch.
            if (order.isMenu() == true) {
                for (CarteOrder cartOrder : order.getSupplementsMenu()) {
                    String name = formatMax("  " + cartOrder.getName());
                    ticket.addNewLine(0, name);
                    for (ProductOrder productOrder : cartOrder.getListProducts()) {
                        name = formatMax("   " + productOrder.getName());
                        ticket.addNewLine(0, name);
                        for (String suppIngredientCarte : productOrder.getListIngredient()) {
                            name = formatMax("   *Sans " + suppIngredientCarte);
                            ticket.addNewLine(0, name);
                        }
                        for (String suppOptionCarte : productOrder.getListOptions()) {
                            name = formatMax("   *Avec " + suppOptionCarte);
                            ticket.addNewLine(0, name);
                        }
                    }
                }
            } else {
                for (ItemOrderInfo suppIngredient : order.getListIngredients()) {
                    String name = formatMax("  *Sans " + suppIngredient.getNameSupplement());
                    ticket.addNewLine(0, name);
                }
                for (OptionItemOrder suppOption : order.getListSupplements()) {
                    String name = formatMax("  *Avec " + suppOption.getNameSupplement());
                    // Only plain-item options can be bold. Menu options always print in normal
                    // weight.
                    if (suppOption.getIsBold()) {
                        ticket.setBoldText(true);
                        ticket.addNewLine(0, name.toUpperCase());
                        ticket.setBoldText(false);
                    } else {
                        ticket.addNewLine(0, name);
                    }
                }
            }
        }

        ticket.addLineOfDashes();
        // The format string ends in a newline, so each total line may add a line feed after the
        // one addNewLine already produces.
        ticket.addNewLine("Total HT: %s\n",
                new Object[]{theOrder.printSubTotal()});
        for (TaxLineInfo taxeInfo : theOrder.getTaxes()) {
            ticket.addNewLine("%s: %s\n", new Object[]{"TVA  "
                + taxeInfo.getName(), taxeInfo.printAmount()});
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2, "NET A PAYER: " + theOrder.printTotal());
        ticket.setTextSize(1, 1);
        // The change line prints only when the change-giving setting is on and there is a positive
        // amount to give back.
        if (AppLocal.ISRENDMONNAIE && theOrder.getRetourMonnaie() > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(2, "Rendu monnaie: " + theOrder.printRetourMonnaie());
        }
        ticket.blankLine(1);
        ticket.align(1, "Merci et à bientôt");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        // cut the paper
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }
}
