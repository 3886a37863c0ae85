package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;

/**
 * Lays out order lines, kitchen "plus tard" lines and invoice lines on a Ticket2, counting printed
 * rows in nombreLignesInCammande as it goes.
 */
public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    /**
     * Shared by every instance and must be set before any append method runs, since all column
     * widths are derived from it.
     */
    public static int TICKET_WIDTH;


    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 8;
        // Names longer than the designation column are split over several lines
        if (line.printName().length() > sizeDesignation) {
            // Integer division gives the number of full-width chunks; the remainder goes on the
            // last line. With 30 characters and a width of 12, lines 0 and 1 take 24 characters
            // and the last line takes the other 6.
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    if (line.getSizeProduct() != null) {
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne + " - " + line.getSizeProduct());
                    } else {
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne);
                    }
                } else {
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName.toUpperCase());
                ticket.setBoldText(false);
            }
            // When the length is an exact multiple of the width this remainder is empty, so one
            // more line with only the price is still printed.
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);
        } else {
            if (line.getSizeProduct() != null) {
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName() + " - " + line.getSizeProduct());
            } else {
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName());
            }
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        // The price shown is the unit price times the quantity, left-padded to 7 characters so the
        // amounts line up in one column.
        ticket.addNewLine(3, itemName.toUpperCase(), org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7));
        ticket.setBoldText(false);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            // An id of -1 or 0 marks an ingredient that belongs to the line itself rather than to
            // one of its sub-products.
            if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                ticket.addNewLine(1, "SANS " + ingredient.getNameSupplement());
            }
        }
        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                // The tax id and sign are taken from the parent line, so supplements follow the
                // parent's tax and direction.
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }
        // Each sub-product is printed first, then only the ingredients and supplements whose
        // product id, carte id and carte index all match it.
        for (ProductTicket product : line.getListProducts()) {
            appendItemPlusTard(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0);
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                if (ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    ticket.addNewLine(1, "SANS " + ingredient.getNameSupplement());
                }
            }
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                    appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
                }
            }
        }
        // The discount line is printed only for a positive discount value, and the amount is shown
        // as an absolute value after a minus sign.
        if (line.getValueDiscount() > 0) {
            String labelDiscount = line.getLabelDiscount();
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }

    /**
     * When canceled is true, every excluding-tax amount on this line and its supplements gets a
     * leading minus.
     */
    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket, boolean canceled) {
        String prefix_sign;
        String itemName;
        if (canceled) {
            prefix_sign = "-";
        } else {
            prefix_sign = "";
        }
        // 17 columns are kept for the quantity prefix and margins. The price row splits the
        // remaining width into three equal columns, and any remainder of the division is dropped.
        int sizeDesignation = TICKET_WIDTH - 17;
        int number_col = 3;
        int width_price = (TICKET_WIDTH - 17) / number_col;
        StringBuilder name = new StringBuilder();
        // AppLocal.LABEL_SIZE_FIRST decides whether the size is printed before or after the name.
        // The size is counted in the wrapped width either way.
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }
        String nameProduct = name.toString();
        if (nameProduct.length() > sizeDesignation) {
            int nbrLignofProduct = nameProduct.length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = nameProduct.substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    // A quantity shorter than two characters gets an extra space so that names
                    // stay aligned with two-digit quantities.
                    itemName = ticket.formatMax(line.printMultiply() + (((line.getMultiply() + "").length() < 2) ? " " : "") + "  " + ligne);
                } else {
                    itemName = "    " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);
            }
            itemName = "    " + nameProduct.substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(line.printMultiply() + (((line.getMultiply() + "").length() < 2) ? " " : "") + "  " + nameProduct);
        }
        // Counts both the name row and the price row printed just after it.
        nombreLignesInCammande +=2;
        ticket.addNewLine(0, itemName);
        // Converts the tax-inclusive price to excluding tax. With a price of 12.00 and a rate of
        // 0.20, this gives 12.00 / 1.20 = 10.00.
        String price_ht = prefix_sign + Formats.CURRENCY.formatValue(line.getPriceProduct() / (1 + line.getTaxInfo().getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPriceProduct() / (1 + line.getTaxInfo().getRate())) * line.getMultiply());
        String tva = " TVA(" + line.getTaxInfo().getName() + ")";
        ticket.addNewLine(2, (org.apache.commons.lang.StringUtils.center(price_ht, width_price) + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price)));


        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                // Supplements with no price are left off the invoice, unlike on the kitchen
                // ticket.
                if (supplement.getPrice() != 0.0) {
                    appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line, canceled);
                }
            }
        }
        for (ProductTicket product : line.getListProducts()) {
            appendItemTofacture(product, ticket, line.getTaxInfo(), line, canceled);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                    if (supplement.getPrice() != 0.0){
                     appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line, canceled);
                    }
                }
            }
        }
        if (line.getValueDiscount() > 0) {
            String labelDiscount = line.printLabelDiscount();
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }

    private void appendSupplement(OptionItemOrder line, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid) {
        String numberOptions;
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 23;
        // Only paid options are counted. When all of them are free, the full count is shown
        // instead so the quantity is never 0.
        int numberOption = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free()) {
            numberOption = line.getNumberOption();
        }
        // Free options flagged for display are printed with no quantity at all.
        if (line.isDisplay_free() && line.getPrice() == 0.0) {
            numberOptions = "";
        } else {
            // The cast truncates, so a fractional line multiplier rounds the printed quantity
            // toward zero.
            numberOptions = ((int) (numberOption * ticketLine.getMultiply())) + "";
        }
        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "   " + ligne);
                } else {
                    itemName = " " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);
            }
            itemName = "  " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "   " + line.getNameSupplement());
        }
        nombreLignesInCammande++;
        if (line.getPrice() != 0.0) {
            String price_supplement;
            // The unit price is the total divided by the paid count, for example 3.00 / 2 = 1.50.
            // Both branches of the conditional give the same text, so isPositive does not change
            // the output.
            price_supplement = ((isPositive) ? Formats.CURRENCY.formatValue(line.getPrice() / numberOption) : Formats.CURRENCY.formatValue(line.getPrice() / numberOption)) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId + "", 4);
            // Unpaid tickets drop the tax-id column and widen the total to 10 characters, so the
            // total ends in the same column.
            if (!isPaid) {

                price_supplement = ((isPositive) ? Formats.CURRENCY.formatValue(line.getPrice() / numberOption) : Formats.CURRENCY.formatValue(line.getPrice() / numberOption)) + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 10);
            }

            ticket.addNewLine(3, itemName, price_supplement);
        } else {
            ticket.addNewLine(0, itemName);
        }
    }
    private void appendSupplementPlusTard(OptionItemOrder line, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        // Unlike appendSupplement, there is no fallback when every option is free, so the count
        // here can be 0.
        int numberOption = line.getNumberOption() - line.getNumber_free();
        String numberOptions = ((int) (numberOption * ticketLine.getMultiply())) + "";
        String itemName;
        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "     " + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);
            }
            itemName = "    " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "      " + line.getNameSupplement());
        }
        nombreLignesInCammande++;

        // The price column is always printed here, even when the price is zero.
        String price_supplement = ( org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7));
        ticket.addNewLine(3, itemName, price_supplement);

    }
    /**
     * Does not update nombreLignesInCammande, so lines printed by this method are not counted.
     */
    private void appendSupplementLivraison(OptionItemOrder option, Ticket2 ticket, boolean isPositive, TicketLineInfo line) {
        int sizeDesignation = TICKET_WIDTH - 17;
        int numberOption = option.getNumberOption() - option.getNumber_free();
        if (option.getNumberOption() == option.getNumber_free()) {
            numberOption = option.getNumberOption();
        }
        String numberOptions = (int) (numberOption * line.getMultiply()) + "";
        String itemName;
        if (option.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = option.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = option.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(numberOptions + ((numberOptions.length() < 2) ? " " : "") + " ---" + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                ticket.addNewLine(0, itemName);
            }
            itemName = "    " + option.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(numberOptions + (((numberOptions + "").length() < 2) ? " " : "") + "  ---" + option.getNameSupplement());
        }
        if (option.getPrice() != 0.0) {
            // A negative line gets a minus added before the formatted amount, not a negated value.
            ticket.addNewLine(3, itemName, ((isPositive) ? Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply()) : "-" + Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply())));
        } else {
            ticket.addNewLine(0, itemName);
        }
    }
    private void appendItem(ProductTicket item, Ticket2 ticket, int taxeId, boolean isPositive, TicketLineInfo line, boolean isPaid) {
        String itemName;
        // The name column takes half the ticket width minus 2, leaving the other half for the
        // price, total and tax columns.
        int sizeDesignation = TICKET_WIDTH / 2 - 2;
        // The item quantity is scaled by the parent line's multiplier and truncated to an int.
        String numberItems = String.valueOf((int) (item.getNumberProduct() * line.getMultiply()));
        itemName = getName_Item(item.getNameProduct(), ticket, numberItems, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (item.getPriceProduct() != 0.0) {
            String price_item;
            price_item = item.printPrice() + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * line.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId + "", 4);
            if (!isPaid) {
                price_item = item.printPrice() + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * line.getMultiply()), 10);
            }
            ticket.addNewLine(3, itemName.toUpperCase(), price_item);
        } else {
            ticket.addNewLine(0, itemName.toUpperCase());
        }

        ticket.setBoldText(false);
    }

    /**
     * Unlike appendItem, the quantity is printed unscaled, but the price is not multiplied by the
     * parent line's multiplier either.
     */
    private void appendItemPlusTard(ProductTicket item, Ticket2 ticket, int taxeId, boolean isPositive) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 8 - 2;
        String numberOptions = String.valueOf(item.getNumberProduct());
        itemName = getName_Item(item.getNameProduct(), ticket, numberOptions, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (item.getPriceProduct() != 0.0) {
            ticket.addNewLine(3, itemName.toUpperCase(), org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct()), 7));
        } else {
            ticket.addNewLine(0, itemName.toUpperCase());
        }


        ticket.setBoldText(false);
    }


    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }

    /**
     * Allows the row counter to be reset or preset between tickets, since this object keeps
     * counting across calls.
     */
    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }



    private void appendSupplementToFacture(OptionItemOrder line, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled) {
        String itemName;
        String prefix_sign;
        if (canceled) {
            prefix_sign = "-";
        } else {
            prefix_sign = "";
        }
        int number_col = 3;
        int width_price = (TICKET_WIDTH - 17) / number_col;
        int sizeDesignation = TICKET_WIDTH - 17;
        int numberOption = line.getNumberOption() - line.getNumber_free();
        // Free options are taken off before scaling by the line multiplier, then the result is
        // truncated to an int.
        int quantity = (int) (numberOption * ticketline.getMultiply());

        if (line.getNameSupplement().length() > sizeDesignation) {
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getNameSupplement().substring(i * sizeDesignation, (i + 1) * sizeDesignation);
                if (i == 0) {
                    itemName = ticket.formatMax(quantity + (((quantity + "").length() < 2) ? " " : "") + " ---" + ligne);
                } else {
                    itemName = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);
            }
            itemName = "    " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(quantity + (((quantity + "").length() < 2) ? " " : "") + "  ---" + line.getNameSupplement());
        }

        nombreLignesInCammande +=2;
        ticket.addNewLine(0, itemName);
        // The unit price divides by the paid count before removing tax. It is not guarded, so when
        // every option is free numberOption is 0 and the amount is a floating-point division by
        // zero.
        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / numberOption) / (1 + taxe.getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (1 + taxe.getRate())) * ticketline.getMultiply());
        String tva = " TVA(" + taxe.getName() + ")";
        ticket.addNewLine(2, (org.apache.commons.lang.StringUtils.center(price_ht, width_price) + org.apache.commons.lang.StringUtils.center(total_ht, width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price)));

    }


    /**
     * Shortcut that always prints the covers count and never uses a black background.
     */
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean borne) {
        addBloc(ticket, order, true, false, borne);
    }


    /**
     * The bg_black parameter is not read in this method.
     */
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean couverts, boolean bg_black, boolean borne) {

        String str;
        // The bipper takes priority, so the easel number ("Chevalet") is printed only when there
        // is no bipper.
        if (order.getBipper() != 0 || order.getEasel_number() != 0) {
            if (order.getBipper() != 0) {
                str = " " + AppLocal.getIntString("Label.bipper") + " " + order.getBipper() + " ";
            } else {
                str = "Chevalet " + order.getEasel_number();
            }
            ticket.addNewLine(1, str);
            // Resets the text size to 1x1 after each header line, followed by one blank line.
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);

        }
        if (couverts) {
            if (order.getCouverts() != 0) {
                ticket.addNewLine(1, " " + AppLocal.getIntString("Label.covered") + " " + order.getCouverts() + " ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }

        }
        if (borne) {
            ticket.addNewLine(1, " " + AppLocal.getIntString("Text.paid.at.terminal") + " ");
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
    }
}
