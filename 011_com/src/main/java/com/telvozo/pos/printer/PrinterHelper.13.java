package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ticket layout for the cash-register printer (printerCaisse). TICKET_WIDTH and AVAILABLE_WIDTH
 * are static and are overwritten by every print call, so all instances share the width of the most
 * recent print.
 */
public class PrinterHelper {

    /**
     * SimpleDateFormat is not thread-safe, and this shared static instance is used by every print
     * method. Concurrent prints from several threads can corrupt the formatted dates.
     */
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;
    private int nombreLignesInCammande = 0;

    /**
     * Imprime un ticket de produit en command plus tard
     */
    public void printPlusTardTickets2(final int orderId, final TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, final boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if(TicketUtils.getPicTicket()!= null){//Entete spécial commandes
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if(AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        }else {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());
        }

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }

        addBloc(ticket, "Bon de Commande", 0, 0.6);

        ticket.blankLine(1);

        ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = order.getUser().getCounter() > 0 ? "("+ order.getUser().getCounter() +")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(1, "Client : " + order.getCustomer().getName());
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.align(0, str);
            // Pads the line with spaces up to TICKET_WIDTH so the following blankLine starts a
            // clean row. Nothing is padded when the text already fills or exceeds the width.
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }


        for (TicketLineInfo product : products) {
            boolean print_able = true;
            // print_able is always true. Lines flagged isNext are skipped here, so only lines for
            // immediate sending appear on this ticket.
            if (!product.isNext() && print_able) {
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                    ticket.setBoldText(AppLocal.PRODUCT_KITCHEN_BOLD);
                }

                this.addNameProduit(ticket, product, fondNoir);

                PrinterHelper.this.loadIngredient(product, ticket);
                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                    // An id of -1 or 0 marks an ingredient belonging to the product itself rather
                    // than to a menu item. Menu-item ingredients are printed further down, under
                    // their item.
                    if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                        String str = PrinterHelper.formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(1, str);
                    }
                }
                for (final OptionItemOrder supplement : product.getListSupplements()) {
                    if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                        String str;

                        if (supplement.getNumberOption() > 1) {
                            str = PrinterHelper.formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                        } else {
                            str = PrinterHelper.formatMax("  + " + supplement.getNameSupplement());
                        }
                        str += loadWeightOption(supplement);
                        if (supplement.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);
                        } else {
                            ticket.addNewLine(str);
                        }
                    }
                }

                for (final ProductTicket productMenu : product.getListProducts()) {
                    String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                    String str = PrinterHelper.formatMax("  " + full_name_item);

                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }

                    ticket.blankLine(1);

                    ///////////////////////Ajout du detail de l'item
                    for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                        // An ingredient or supplement belongs to a menu item only when product id,
                        // carte id and carte index all match. The index separates two copies of
                        // the same item from the same carte.
                        if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                            // ligne d'un ingredient
                            str = PrinterHelper.formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                            ticket.addNewLine(1, str);
                        }
                    }
                    for (final OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                            if (supplement.getNumberOption() > 1) {
                                str = PrinterHelper.formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = PrinterHelper.formatMax("     +" + supplement.getNameSupplement());
                            }
                            str += loadWeightOption(supplement);
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(str);
                            }
                        }
                    }
                }

                if (product.getNote() != null) {
                    // Greedy word wrap of the note. Words are appended while the running line plus
                    // a space fits in TICKET_WIDTH; otherwise the line is flushed and the word
                    // starts a new one. For example, with width 10 and note "ab cde fghij", the
                    // lines are " ab cde" and then "fghij". The first line keeps a leading space,
                    // and a single word longer than the width is printed on its own line as is.
                    String[] tabNote = product.getNote().split(" ");
                    String stringNote = "";
                    for (int i = 0; i < tabNote.length; i++) {
                        String check = stringNote + " " + tabNote[i];
                        if (check.length() <= TICKET_WIDTH) {
                            stringNote += " " + tabNote[i];
                        } else {
                            String str = PrinterHelper.formatMax(stringNote);
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                            stringNote = tabNote[i];
                        }
                    }
                    // remaining words of the note
                    {
                        String str = PrinterHelper.formatMax(stringNote);
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                    }
                }
            }
        }

        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);

        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            // Only four characters of the signature are printed, at indexes 2, 6, 12 and 18, after
            // a fixed prefix. A non-empty signature shorter than 19 characters throws
            // StringIndexOutOfBoundsException here, and the ticket is never sent.
            ticket.addNewLine(1, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18) );
        }

        ticket.addNewLine(1, "N° de série: " +  StringUtils.formatLicence4jID(AppLocal.getLicenceId()+""));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, "" + entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.blankLine(5);
        ticket.cut();

        // The drawer-open command goes out as a separate one-command ticket, before the order
        // ticket is printed.
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }

        // The same ticket is printed getNumber() times. A value of zero or less prints nothing,
        // although the drawer may still have been opened above.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    /**
     * Imprime un ticket de produit en command plus tard
     */
    public void printPlusTardTickets(final int orderId, final TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, final boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        //Entete spécial commandes
        ticket.blankLine(1);

        ticket.addNewLine(0, "Produit différé", new Object[0]);
        ticket.addNewLine(0, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + AppConstants.getTypeOrder(order.getType()).toUpperCase());

        // When a caisse is set, the order number is its value with the order id appended directly,
        // with no separator. For example, caisse "C2" and id 15 give "C215".
        String orderNum = order.getCaisse() != null ? order.getCaisse() +orderId : String.valueOf(orderId);
        ticket.addNewLine(0, "N° de commande: " + orderNum);
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }


        ticket.addLineOfDashes();

        appendPlafond("  Bon de Commande  ", ticket);

        ticket.blankLine(1);
        String sId = order.getUser().getCounter() > 0 ? "("+ order.getUser().getCounter() +")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(0, "Client : " + order.getCustomer().getName());
        } else if (order.getName_customer() != null && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(1, "Client : " + order.getName_customer());
        }

        // Sorting by place served groups lines so that one underscore-padded header is printed per
        // place. This sorts the caller's list in place. A null place served throws
        // NullPointerException during the sort.
        Collections.sort(products, new Comparator<TicketLineInfo>() {
            public int compare(TicketLineInfo s1, TicketLineInfo s2) {
                return (s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served()));
            }
        });

        // product0 holds the previous line. A header is printed for the first line and whenever
        // the place changes, so the sort above must keep equal places adjacent.
        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);

            if (product0 == null) {
                // The header is padded with underscores up to TICKET_WIDTH. A name already at or
                // over the width is left unchanged.
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"), new Object[0]);

            } else if (!product.getPlace_served().equals(product0.getPlace_served())) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"), new Object[0]);
            }

            ticket.setBoldText(false);

            product0 = product;


            boolean print_able = true;

            if (!product.isNext() && print_able) {
                ticket.setTextSize(1, 1);
                appendProductPlusTard(product, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, "" + entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.blankLine(5);
        ticket.cut();

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"), printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    /**
     * Prints the line only if the line itself, or one of its menu items, targets this printer. On
     * a match through an item, the line's printer id is overwritten with that item's printer id.
     * index is a by-value copy, so the increment at the end has no effect for the caller.
     */
    private void printLineLater(Ticket2 ticket, final TicketLineInfo product, PrinterInfo printer, int index, boolean first_part_of_order) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);

        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            for (final ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;
                }
            }
        }

        if (printProduct) {
            this.addDetailProduct(ticket, product, printer, "("+AppLocal.getIntString("Button.add") + ") ", first_part_of_order);
        }
        index++;
    }


    /**
     * Kitchen print of added or updated lines for one printer. index follows the position in
     * productToprint, including isNext lines, so it can be used to look at the neighbouring
     * entries.
     */
    private void appendLineUpdated(Ticket2 ticket, final TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {

        ticket.blankLine(1);
        int index = 0;

        for (final TicketLineInfo product : productToprint) {
            if (!product.isNext()) {
                // A type of "update" prints the update label and walks the delete, update and new
                // item lists. Any other type is treated as an addition and walks getListProducts.
                String prefix = "update".equals(product.getTypeUpdate()) ? "("+ AppLocal.getIntString("Button.update") +")" : "("+ AppLocal.getIntString("Button.add") + ") ";

                // Counts how many parts of this line, the line itself or its items, target this
                // printer. The line is printed only when at least one does.
                int countProduct = 0;
                if (product.getPrinterID() == printer.getId()) {
                    countProduct++;
                }
                if ("update".equals(product.getTypeUpdate())) {
                    for (final ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (final ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (final ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                } else {
                    for (final ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                }

                if (countProduct > 0) {
                    ticket.setTextSize(1, 2);

                    // When not printing later, a preceding isNext separator aimed at another
                    // printer has its return text printed before this line. The check index > 1
                    // skips the separators at positions 0 and 1.
                    if (!later && index > 1) {
                        if (productToprint.get(index - 1).isNext() && (productToprint.get(index - 1).getPrinterID() != printer.getId())) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                        }
                    }

                    ticket.setTextSize(AppLocal.size_product, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(AppLocal.PRODUCT_KITCHEN_BOLD);
                    }

                    this.addNameProduit(ticket, product, true, prefix, fondNoir);

                    ticket.setTextSize(AppLocal.size_supplement, 2);

                    // The product's own ingredients and options are printed only when the line
                    // itself targets this printer, not when only its menu items do.
                    if (product.getPrinterID() == printer.getId()) {

                        loadIngredient(product, ticket);
                        for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                            if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                                String str = PrinterHelper.formatMax("#### " + AppLocal.getIntString("Label.without") + " " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str);
                            }
                        }
                        int id_groupe_option = 0;
                        for (final OptionItemOrder supplement : product.getListSupplements()) {
                            // Options flagged no_printable or hidden_in_kitchen never reach the
                            // kitchen ticket.
                            if (supplement.isNo_printable() == false && supplement.isHidden_in_kitchen() == false && (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)) {
                                if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                    // The group name is printed once for each run of options
                                    // sharing a group id. Options must arrive grouped; otherwise
                                    // the name repeats. Group id 0 starts as "seen", so a first
                                    // option with group 0 gets no heading.
                                    if (id_groupe_option != supplement.getId_groupe_option()) {
                                        String prefix_space = this.getPrefixSpace(supplement.getShift_option(), true);
                                        ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option());
                                    }
                                    id_groupe_option = supplement.getId_groupe_option();
                                }
                                appendSupplemntKitchen(supplement, ticket);
                            }
                        }
                    }

                    if ("update".equals(product.getTypeUpdate())) {
                        for (final ProductTicket productMenu : product.getListDelete()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = PrinterHelper.formatMax("( "+ AppLocal.getIntString("Button.cancel") +" ) " + full_name_item);
                                ticket.addNewLine(1, str);
                            }
                        }
                        for (final ProductTicket productMenu : product.getListUpdate()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem("  *" + full_name_item + "("+ AppLocal.getIntString("Button.update") +") ", ticket, productMenu, printer, isSeparate, product);
                        }

                        for (final ProductTicket productMenu : product.getListNew()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    } else {
                        for (final ProductTicket productMenu : product.getListProducts()) {
                            String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    }


                    ticket.blankLine(1);

                    ticket.setTextSize(1, 2);
                    if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                        ticket.addNewLine(0, product.getDescription());
                    }

                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }

                    ticket.setTextSize(1, 2);

                    // If the next entry is an isNext separator, its return text is printed, and
                    // its printer id is set to this printer. That mutation is what lets the check
                    // on the previous entry, for the following line, skip repeating the separator
                    // on this printer.
                    if (!later && index < productToprint.size() - 1) {
                        if (productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());
                        }
                    }
                }
            }
            index++;
        }
    }


}
