package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds receipt, credit-note and cash-drawer jobs for the cash-register printer and dispatches
 * them by connection type. TICKET_WIDTH and AVAILABLE_WIDTH are static and shared by every
 * instance, so each print method resets them from printerCaisse before any static formatting
 * helper runs.
 */
public class PrinterHelper {
    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    public String barTicketHeader;
    public String avoirTicketFooter;
    public static boolean printLogo;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    public void printNote(int orderId, TicketInfo order, EnteteInfo entete, Decreaser decreaser) {
        // Must run first: formatMax and the align helpers read these static widths, so a job built
        // before this line would use whatever width the previous job left.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        // A 30-day validity period marks a trial licence. In that case only the trial banner is
        // printed and the whole company header is skipped.
        if (AppLocal.licenseText != null && AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, "version d'essai");
            ticket.setTextSize(1, 1);
        } else {
            if (entete != null && entete.getHeader() != null) {
                ticket.setTextSize(1, 1);
                ticket.align(1, entete.getHeader());

                ticket.blankLine(1);
            }
            if (entete != null) {
                if (entete.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, entete.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (entete.getAddress() != null) {
                    // The address is split over two lines, half of its words on each
                    String line1, line2;
                    String[] tabString = entete.getAddress().split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;
                    line1 = "";
                    int i;
                    for (i = 0; i < half; i++) {
                        line1 += tabString[i] + " ";
                    }
                    line2 = "";
                    for (i = half; i < longueur; i++) {
                        line2 += tabString[i] + " ";
                    }
                    ticket.addNewLine(1, line1);
                    if (line2.length() > 0) {
                        ticket.addNewLine(1, line2);
                    }
                }
                if (entete.getZipCode() != null && entete.getCity() != null) {
                    ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                }
                if (entete.getCountry() != null) {
                    ticket.addNewLine(1, entete.getCountry());
                }
                if (entete.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + entete.getSiret());
                }
                if (entete.getTvaIntra() != null) {
                    ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                }
                // Printed whenever entete is present, even when the other header fields are null.
                ticket.addNewLine(1, "Impression N : " + entete.getNbPrint());
                ticket.addNewLine(0, "Opérateur : " + order.getUser().getName());
            }
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "COMMANDE " + orderId, dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", " PRIX  TOTAL");
        String itemName, itemBasePrice;
        String prices;
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                if (line.getSizeProduct() != null) {
                    // Numbers below 10 get an extra space so one- and two-digit quantities keep
                    // the name column aligned. formatMax cuts the result to AVAILABLE_WIDTH.
                    itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
                } else {
                    itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " " + line.printName());
                }
                prices = Formats.DOUBLE.formatValue(line.getPrice());
                itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());
                // Pads the line total so unit price and total form fixed columns. "2,50" (4 chars)
                // gets two spaces and "12,50" (5) gets one. Longer totals are appended with no
                // gap.
                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + ("  ") + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + (" ") + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);
                if (line.isMenu()) {
                    String full_name_item ="";
                    for (ProductTicket item : line.getListProducts()) {
                        full_name_item = (item.getNumberProduct() > 1 ? item.getNumberProduct() + " " + item.getNameProduct() : item.getNameProduct());
                        String str = formatMax("   " + full_name_item);
                        ticket.addNewLine(0, str);
                    }
                }
            }
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2, "NET A PAYER: " + order.printTotal());
        ticket.setTextSize(1, 1);
        if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
        }
        ticket.blankLine(1);
        if (entete != null && entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        } else {
            ticket.align(1, "Merci et à bientôt");
        }
        ticket.blankLine(1);
        ticket.align(1, "B0305XXXX");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        // Prints getNumber() copies of the same job. Zero or less prints nothing.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                    "Commande n°" + String.valueOf(orderId), AppLocal.getIntString("Message.error.print.ticket"),
                    printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    /**
     * Pads the formatted text with spaces up to TICKET_WIDTH and ends it with a newline. Text that
     * is already as wide or wider is neither cut nor padded.
     */
    public static void appendLine(StringBuilder builder, String format, Object... args) {
        String formatted = String.format(format, args);
        builder.append(formatted);
        if (formatted.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - formatted.length();
            for (int i = 0; i < numSpace; ++i) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }

    public static void appendLine2(StringBuilder builder, String format, Object... args) {
        String formatted = String.format(format, args);
        builder.append(formatted);
        if (formatted.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - formatted.length();
            for (int i = 0; i < numSpace; ++i) {
                builder.append(' ');
            }
        }
        builder.append('\n');
    }

    /**
     * Requires the message to be shorter than TICKET_WIDTH. A zero width builds "%0s" and a
     * negative one "%-3s"-style patterns, and neither right-aligns.
     */
    private static String formatAlignRight(String message) {
        int numSpace = TICKET_WIDTH - message.length();
        return String.format("%" + numSpace + "s%s", "", message);
    }

    private static String formatAlignLeftRight(String message1, String message2) {
        int numSpace = TICKET_WIDTH - message1.length() - message2.length();
        // Handled apart because "%0s" is not a valid format width. A negative gap reaches the
        // general pattern below as a left-justify flag.
        if (numSpace == 0) {
            return String.format("%s%s", message1, message2);
        }
        return String.format("%s%" + numSpace + "s%s", message1, "", message2);
    }

    public static String formatMax(String message) {
        return (message.length() > AVAILABLE_WIDTH) ? message.substring(0, AVAILABLE_WIDTH) : message;
    }

    public static String formatMax(String message, int MAX_WIDTH) {
        return (message.length() > MAX_WIDTH) ? message.substring(0, MAX_WIDTH) : message;
    }

    private static String formatCenterWithDashes(String message) {
        // Example: width 32 and a 10-char message give (32 - 10 - 2) / 2 = 9 dashes on each side.
        // The two spaces make the line 30 chars, and odd leftovers are dropped. A message longer
        // than width - 2 makes the array size negative and the call throws.
        int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
        String halfDashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", halfDashes, message, halfDashes);
    }

    private static String formatAlignCenter(String message) {
        // Example: width 32 and an 11-char message give halfSpace = 10, so the line is 31 chars
        // because integer division drops the odd space. Zero is returned unchanged because "%0s"
        // is not a valid width.
        int halfSpace = (TICKET_WIDTH - message.length()) / 2;
        if (halfSpace == 0) {
            return message;
        }
        return String.format("%" + (halfSpace) + "s%s%" + halfSpace + "s", "", message, "");
    }

    public void openCashDrawer(Decreaser decreaser) {
        System.out.println("+++++++++++++ open drawer===========================");
        // The job holds only the drawer-open command, so nothing is printed or cut.
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket ticket = new Ticket.Builder().add(openDrawerCommand).build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printAvoir1(Double avoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();

        StringBuilder builder = new StringBuilder();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        appendLine(builder, "\n%s%s\n", "AVOIR: ", avoirAmount);
        PrinterCommand header = new PrinterCommand.Builder(barTicketHeader + "\n\nLe " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
                .align(1).image(printLogo ? -1 : 0).size(1, 2).build();
        PrinterCommand content = new PrinterCommand.Builder(builder.toString())
                .align(0).size(2, 2).build();
        PrinterCommand extra = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(1).cut().build();

        Ticket ticket = new Ticket.Builder().add(header).add(content).add(extra).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printAvoir(Double avoir, EnteteInfo entete,
                           TicketAvoir ticketAvoir, BufferedImage qrCodeImage, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        // Bold is switched on here and never switched off for this job.
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        ticket.addLineOfDashes();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        ticket.addImage(qrCodeImage);
        ticket.addNewLine(1, ticketAvoir.getBarCode());
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "AVOIR: " + avoirAmount);
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(0, "Utilisation de l'avoir avant le " + dateFormatter.format(ticketAvoir.getExpirationDate()));
        ticket.blankLine(2);
        ticket.blankLine(1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    /**
     * The type string picks the transport by which one of the three booleans is true: "USB",
     * "Réseau" (network) or "Serial". The match is exact and case-sensitive. Any other value does
     * nothing and shows no error. A null type only shows errMsg for 1500 ms.
     */
    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2,
                                   String errTitle, String errMsg, String portName, String brand_rate, PrinterInfo printerData,
                                   Decreaser decreaser) {
        System.out.println("++++++++++++ PrinterType : " + PrinterType);
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle,
                            errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Same dispatch as above, with every connection detail read from printerData.
     */
    public static void printTicket(Ticket2 ticket2,
                                   String errTitle, String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter() ,true, false, false, ticket2, errTitle,
                            errMsg, printerData.getPort(), printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter(), false, false, true, ticket2, errTitle,
                            errMsg, printerData.getPort(), printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(),printerData.getNamePrinter(), false, true, false, ticket2, errTitle,
                            errMsg, printerData.getPort(),printerData.getBand_rate(), printerData,
                            decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Overload for the builder-style Ticket. This is the only synchronized variant, so calls to it
     * are serialized on the class lock, but that does not cover the Ticket2 overloads.
     */
    public synchronized static void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket,
                                                String errTitle, String errMsg, String port, String brand_rate, PrinterInfo printerData,
                                                Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle,
                            errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    errMsg, 1500, NPosition.CENTER);
        }
    }

    public static Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the image bounds into outWidth/outHeight without allocating
        // pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap resized = BitmapFactory.decodeFile(imagePath, bmOptions);
        if (resized != null) {
            // The sampled bitmap is only close to the target, so it is scaled to the exact size
            // here. This may distort the aspect ratio.
            resized = Bitmap.createScaledBitmap(resized, targetW, targetH, true);
            return resized;
        }
        return null;
    }

    private void appendProduct(TicketLineInfo line, Ticket2 ticket, boolean isPaid) {
        String full_name_item;
        // The designation column gets half the ticket width. The other half holds the price
        // columns.
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        StringBuilder name = new StringBuilder();
        // AppLocal.LABEL_SIZE_FIRST decides whether the size goes before or after the product
        // name. Only one of these two branches ever applies.
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }
        full_name_item = getName_product(name.toString(), unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (line.getTaxInfo() != null)
            System.out.println("++++++++ line.getTaxInfo().getId() : " + line.getTaxInfo().getId());
        // Both the tax column text and taxe_id need a non-null tax and a non-null id, and the id
        // must parse as an integer or Integer.valueOf throws. A missing tax gives an empty column
        // and an id of 0.
        String tax_line = line.getTaxInfo() != null ? (line.getTaxInfo().getId() != null ?
                org.apache.commons.lang.StringUtils.leftPad(Integer.valueOf(line.getTaxInfo().getId()) + "", 4) : "") : "";
        int taxe_id = line.getTaxInfo() != null ? (line.getTaxInfo().getId() != null ?
                Integer.valueOf(line.getTaxInfo().getId()) : 0) : 0;
        // Paid layout: unit price, then the line total padded to 7 chars, then the tax id padded
        // to 4.
        String price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                tax_line;
        // Unpaid tickets drop the tax column and pad the total to 10 chars instead, so the total
        // still ends near the right edge.
        if (!isPaid) {
            price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                    org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 10);
        }
        ticket.addNewLine(3, full_name_item.toUpperCase(), price_item);
        ticket.setBoldText(false);
        // Supplements attached to the line itself rather than to one of its menu items
        for (OptionItemOrder sup : line.getListSupplements()) {
            // A product id of -1 or 0 means the supplement belongs to the line itself, not to a
            // menu item. Free supplements are listed only when flagged display_free.
            if ((sup.getIdProduct() == -1 || sup.getIdProduct() == 0) &&
                    (sup.getPrice() != 0.0 || sup.isDisplay_free())) {
                // The flag passed is true when the quantity is zero or positive, and false for
                // negative quantities.
                appendSupplement(sup, ticket, taxe_id, line.getMultiply() >= 0.0d, line, isPaid);
            }
        }
        for (ProductTicket item : line.getListProducts()) {
            appendItem(item, ticket, taxe_id,
                    line.getMultiply() >= 0.0, line,
                    isPaid);
            // A supplement is printed under a menu item only when product id, carte id and carte
            // index all match, so the same product used twice in one menu keeps its own
            // supplements.
            for (OptionItemOrder sup : line.getListSupplements()) {
                if (sup.getIdProduct() == item.getIdProduct() &&
                        sup.getIdCarte() == item.getIdCarte() &&
                        sup.getIndex_carte() == item.getIndex_carte() &&
                        (sup.getPrice() != 0.0 || sup.isDisplay_free())) {
                    appendSupplement(sup, ticket, taxe_id, line.getMultiply() >= 0.0d, line, isPaid);
                }
            }
        }
        // Only a positive discount value prints a discount line. The amount shown is always the
        // absolute discount with a leading minus.
        if (line.getValueDiscount() > 0.00d) {
            String labelDiscount = line.printLabelDiscount();
            ticket.addNewLine(0, " " + labelDiscount + "  -" +
                    Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }
}
