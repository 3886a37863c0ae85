package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    private int nombreLignesInCammande = 0;

    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    public static  int AVAILABLE_WIDTH ;
    PrinterInfo printerCaisse;
    private Ticket2 ticket;


    /**
     * Names longer than sizeDesignation are wrapped: every wrapped line except the last is written
     * to the ticket at once and counted in nombreLignesInCammande, and the last one is returned
     * for the caller to print. Only the first line carries the quantity, padded to 4 characters
     * plus "--"; the lines after it are indented 6 spaces so they line up beneath the name.
     */
    private String getName_Item(String name_item, Ticket2 ticket, String numberItems, int sizeDesignation) {
        String item = "";
        if(name_item.length() > sizeDesignation ) {
            List<String> lignes = getLines_separate(name_item,sizeDesignation,2);
            for (int h = 0; h < lignes.size() - 1; h++) {
                String str = lignes.get(h);
                String itemName;
                if (h == 0)
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + str);
                else
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad("", 6) + str);
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);
            }
            String str = lignes.get(lignes.size() - 1);
            // Unlike the short-name branch, this remaining line is not passed through formatMax.
            item = org.apache.commons.lang.StringUtils.rightPad("", 6) + str;
        }
        else{
            item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + name_item);
        }
        return item;
    }

    public void printTBPayed(String num_order) {
        Ticket2 ticket = new Ticket2(printerCaisse.getWith(), printerCaisse.getWith());
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, "Commande N° " + num_order);
        ticket.blankLine(2);

        ticket.addNewLine(1, "Commande payée");
        ticket.blankLine(4);

        ticket.setTextSize(1, 2);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();

        printTicket(ticket, "Commande n°" + num_order, "L'impression du ticket cuisine a échoué.", printerCaisse,null);

    }


    /**
     * A zero price gives an empty cell, not a formatted zero.
     */
    public String printPrice(double price) {
        if (price != 0)
            return Formats.CURRENCY.formatValue(price);
        else return "";
    }

    /**
     * Whole quantities print without decimals, for example 2.0 prints as "2", while 1.5 goes
     * through the decimal format.
     */
    public String printMultiply(double multiply) {
        if (multiply == Math.round(multiply))
            return Formats.INT.formatValue(multiply);
        else return Formats.DOUBLE.formatValue(multiply);
    }

    /**
     * Pads the text to the given fraction of the ticket width; for example with width 48 and
     * fraction 0.3, "Pizza" is followed by 9 spaces. Text already longer than its column is left
     * as it is and pushes the later columns to the right.
     */
    private void addColumnCourse(String str, double width, Ticket2 ticket) {

        ticket.align(0, str);

        if (str.length() < TICKET_WIDTH * width) {
            int sum = (int) (TICKET_WIDTH * width) - str.length();

            for (int h = 0; h < sum; h++)
                ticket.append(" ");
        }
    }

    private void appendCourse(Course course, Ticket2 ticket) {
        // The product column takes 30% of the width; price and time take 20% each and the user
        // 30%, so a full row adds up to 100%.
        int sizeDesignation = (int) (TICKET_WIDTH * 0.3);

        String itemName;
        if (course.getProduct().length() > sizeDesignation) {

            List<String> lignes = getLines_separate(course.getProduct(), sizeDesignation, 0);
            for (int j = 0; j < lignes.size() - 1; j++) {
                String str = lignes.get(j);
                // Continuation lines of a long product name fill the product column and the 0.7
                // remainder, so that the next row starts on a new line.
                addColumnCourse(str, 0.3, ticket);
                addColumnCourse(str, 0.7, ticket);
                ticket.blankLine(1);
            }
            String str = lignes.get(lignes.size() - 1);
            itemName = str;
        } else {
            itemName = course.getProduct();
        }
        addColumnCourse(itemName, 0.3, ticket);


        addColumnCourse(printPrice(course.getPrice()), 0.2, ticket);
        addColumnCourse(timeFormatter.format(course.getCreated()), 0.2, ticket);
        if (course.getUser() != null)
            addColumnCourse(course.getUser().getName(), 0.3, ticket);
        else
            addColumnCourse("", 0.2, ticket);
        ticket.blankLine(1);
    }


    // A line not assigned to this printer is reassigned to it when one of its sub-items targets it.
    private boolean existLines(PrinterInfo printer, List<TicketLineInfo> products) {
        // Returns true as soon as any line qualifies, but the loop keeps going so that every
        // matching line gets its printer ID reassigned.
        boolean printProduct = false;
        for (TicketLineInfo product : products) {
            // A line is printed on this printer if it is assigned here or any of its sub-items is;
            // the match overwrites the line's printer ID, so later checks against this printer see
            // it as assigned, and the change persists on the caller's list.
            if (product.getPrinterID() != printer.getId()) {
                if (product.getListProducts() != null)
                    for (ProductTicket item : product.getListProducts()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }

                if (product.getListNew() != null)
                    for (ProductTicket item : product.getListNew()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                if (product.getListUpdate() != null)
                    for (ProductTicket item : product.getListUpdate()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }

                if (product.getListDelete() != null)
                    for (ProductTicket item : product.getListDelete()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
            } else
                printProduct = true;
        }
        return printProduct;
    }


    public void printKitchenTicketCanceld(TicketInfo order, List<PrinterInfo> printers, List<TicketLineInfo> products,
                                          boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        String orderNum = getNumOrder(order);

        for (PrinterInfo printer : printers) {

            // These widths are static and are reset for each printer before its ticket is built;
            // every column and padding helper reads TICKET_WIDTH, so a ticket must be finished
            // before the next printer changes it.
            TICKET_WIDTH  = printer.getWith();
            AVAILABLE_WIDTH  = printer.getWith();
            // Ticket container
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));
            ticket.addNewLine(1, AppLocal.getIntString("Text.cancel.order") + " " + orderNum);

            if (displayServeur && order.getUser() != null)
                ticket.addNewLine(1, AppLocal.getIntString("Label.server") + " " + order.getUser().getName()  );
            if (order.getTable() != null) {
                String str = AppLocal.getIntString("Label.num.table") + " " + order.getTable().getNumber();
                ticket.addNewLine(1,  str  );

            }

            if (order.getSource_order() != null)
                ticket.addNewLine(1, AppLocal.getIntString("Label.source") + " " + order.getSource_order());

            ticket.blankLine(1);

            addBloc(ticket, order, false);

            for (TicketLineInfo product : products) {

                // Lines flagged as "next" are left off the cancellation ticket.
                if (!product.isNext()) {
                    if (product.isMenu()) {
                        // A menu is printed here if either the menu itself or at least one of its
                        // components is routed to this printer.
                        int countDeleteMenu = 0;
                        for (ProductTicket productMenu : product.getListProducts()) {
                            if (productMenu.getPrinterID() == printer.getId())
                                countDeleteMenu++;
                        }

                        if (countDeleteMenu > 0 || product.getPrinterID() == printer.getId()) {

                            String str = formatMax("( " + AppLocal.getIntString("Button.cancel") + " ) " + product.printName());
                            ticket.align(1, str);

                            // Pads with spaces to the full ticket width so the next item starts on
                            // a fresh line; a string already at or beyond the width gets no
                            // padding.
                            if (str.length() < TICKET_WIDTH) {
                                int sum = TICKET_WIDTH - str.length();
                                for (int i = 0; i < sum; i++)
                                    ticket.append(" ");
                            }
                            ticket.blankLine(1);
                        }
                    } else {
                        if (product.getPrinterID() == printer.getId()) {
                            ticket.setTextSize(1, 2);
                            if (!product.isNext()) {
                                String str = formatMax("( " + AppLocal.getIntString("Button.cancel") + " ) " + product.printName());
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int sum = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < sum; i++)
                                        ticket.append(" ");
                                }
                                ticket.blankLine(1);
                            }
                        }
                    }

                }
            }


            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));

            ticket.blankLine(5);

            ticket.cut();
            // Snapshot of the single-copy bytes: appending ticket.bytes to itself inside the loop
            // would double the output each pass instead of adding one copy.
            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            // MARK: - Dupliquer le ticket
            for (int h = 1; h < printer.getNumber(); h++)
                ticket.bytes.addAll(mesBytesInteger);

            printConsole(ticket.bytes);

            // The order number in the job title comes from getNumero_order, while the header uses
            // getNumOrder(order).
            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), AppLocal.getIntString("Message.error.print.ticket.kitchen"), printer.getPort(), printer.getBand_rate(), printer, decreaser);
            j++;
        }

    }

    public void printOptions(TicketInfo order, List<PrinterInfo> printers, List<OptionItemOrder> options, boolean fondNoir, Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {

            TICKET_WIDTH  = printer.getWith();
            AVAILABLE_WIDTH  = printer.getWith();
            // Ticket container
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));
            if (order.getNum_order_borne() != null)
                ticket.addNewLine(1, "Commande " + order.getNum_order_borne());
            else
                ticket.addNewLine(1, "Commande " + order.getNumero_order());
            ticket.blankLine(1);

            for (OptionItemOrder option : options) {
                if (option.getPrinter() == printer.getId()) {

                    addNameOption(ticket, option);

                    ticket.setReversedText(false);
                    ticket.blankLine(2);
                }
            }

            ticket.blankLine(2);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

            ticket.blankLine(5);
            ticket.cut();


            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            // MARK: - Dupliquer le ticket

            for (int h = 1; h < printer.getNumber(); h++)
                ticket.bytes.addAll(mesBytesInteger);

            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            j++;
        }
    }

    private void addNameOption(Ticket2 ticket, OptionItemOrder supplement) {
        String prefix = " ";
        String space = getPrefixSpace(supplement.getShift_option(), false);
        prefix = space + prefix;
        int width_by_char = 1;
        // The printed count is the product quantity times the option count, cast to int, so any
        // fraction is dropped.
        String  name_option = (int)  (supplement.getQuantity_product() * supplement.getNumberOption())+" X "+supplement.printName(true);

        String str = formatMax( name_option);
        str = str + loadWeightOption(supplement);

        ticket.align(0, prefix);
        if (supplement.getIsBold()) {
            ticket.setBoldText(true);
            width_by_char = 2;
            ticket.setTextSize(2, 2);
        }
        else{
            ticket.setTextSize(1, 2);
        }


        str = AppLocal.UPPERCASE_KITCHEN_TICKET ? str.toUpperCase() : str;
        if (supplement.isPrint_black_background()) {
            ticket.setReversedText(true);
            str = AppLocal.UPPERCASE_KITCHEN_TICKET ? " "+str.toUpperCase()+" " : " "+str+" ";
        }
        ticket.align(0, str);

        ticket.setReversedText(false);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        // Bold text is printed at double width, so each character takes two columns when the
        // padding is worked out. The guard, however, compares the unscaled length, so sum can come
        // out negative, and then no padding is added.
        if (str.length() + prefix.length() < TICKET_WIDTH) {
            int sum = TICKET_WIDTH - (str.length() * width_by_char) - prefix.length();

            for (int h = 0; h < sum; h++)
                ticket.append(" ");

        }
        ticket.setReversedText(false);

    }
    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket) {
        appendSupplemntKitchen(supplement,ticket, false) ;
    }

    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket, boolean recap) {
        String prefix = " ";
        String space = getPrefixSpace(supplement.getShift_option(), true);
        prefix = space + prefix;
        int width_by_char = 1;
        String  name_option = "";
        int number_iteration = 1;

        // With quantity display turned off and options not separated, one line with the count as a
        // prefix replaces the repeated lines. Otherwise the option is printed once for each unit
        // of getNumberOption(), and a count of 0 prints nothing.
        if( AppLocal.DEACTIVE_QUANTITY && !AppLocal.SEPARATE_OPTION && supplement.getNumberOption() > 1){
            name_option = supplement.getNumberOption()+" "+supplement.printName(true);
        }else {
            number_iteration = supplement.getNumberOption() ;
            name_option =  supplement.printName(true);
        }
        for(int i = 0; i < number_iteration; i++) {
            String str = formatMax(name_option);
            str = str + loadWeightOption(supplement);

            ticket.align(0, prefix);
            if (supplement.getIsBold()) {
                ticket.setBoldText(true);
                width_by_char = 2;
                ticket.setTextSize(2, 2);
            } else {
                ticket.setTextSize(1, 2);
            }
            str = AppLocal.UPPERCASE_KITCHEN_TICKET ? str.toUpperCase() : str;
            // In a recap, bold options are also printed on a black background; the added spaces
            // keep the reversed band from touching the letters.
            if ((supplement.getIsBold() && recap) || supplement.isPrint_black_background()) {
                ticket.setReversedText(true);
                str = AppLocal.UPPERCASE_KITCHEN_TICKET ? " " + str.toUpperCase() + " " : " " + str + " ";
            }
            ticket.align(0, str);
            // Formatting is reset after every option so that bold, reversed or large text does not
            // carry over into the padding or the next item.
            ticket.setReversedText(false);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);

            if (str.length() + prefix.length() < TICKET_WIDTH) {
                int sum = TICKET_WIDTH - (str.length() * width_by_char) - prefix.length();

                for (int h = 0; h < sum; h++)
                    ticket.append(" ");

            }
            ticket.setReversedText(false);
        }
    }

}
