/*
 * Builds ticket lines and tickets in memory, with no database. It checks line values, discounts,
 * totals, taxes per rate, and the CSV round trip of a category.
 */
package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TicketInfoTest {

    private static final TaxInfo TVA10 = new TaxInfo("002", "10%", 0.1);
    private static final TaxInfo TVA20 = new TaxInfo("003", "20%", 0.2);

    /**
     * Builds one line with empty option lists and a rate equal to the tax's own rate.
     */
    private static TicketLineInfo line(String name, double units, double price, TaxInfo tax) {
        return new TicketLineInfo(name, units, price, tax, tax.getRate(), false, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0);
    }

    private static OptionItemOrder option(double price) {
        OptionItemOrder option = new OptionItemOrder();
        option.setPrice(price);
        return option;
    }

    @Test
    void lineValueIsPriceWithOptionsTimesUnitsLessPercentDiscount() {
        TicketLineInfo burger = line("Burger", 2, 10, TVA10);
        burger.getListSupplements().add(option(1.5));
        burger.setDiscount(10);
        // The asserted numbers work out as follows. 10 less the 1.5 option is 8.5 for the product
        // alone. 10 × 2 units is 20, and 10 % of that is the 2.0 discount, leaving 18.
        assertEquals(8.5, burger.getPriceProduct(), 1e-9);
        assertEquals(2.0, burger.getDiscount(), 1e-9);
        assertEquals(18.0, burger.getValue(), 1e-9);
    }

    @Test
    void amountDiscountIsForTheWholeLine() {
        TicketLineInfo menu = line("Menu", 3, 10, TVA10);
        menu.setDiscount(4);
        menu.setType_discount("somme");
        // 3 × 10 is 30; less the amount 4 for the whole line, that is 26, or 26/3 per unit.
        assertEquals(26.0, menu.getValue(), 1e-9);
        assertEquals(26.0 / 3, menu.getPriceByUnit(), 1e-9);
    }

    @Test
    void ticketTotalIsTheLinesLessAPercentOrAnAmountDiscount() {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(line("Pizza", 2, 10, TVA10));
        ticket.addLine(line("Soda", 1, 5, TVA20));
        ticket.setDiscount(10);
        ticket.setTypeDiscount("pourcentage");
        // 2 × 10 + 5 is 25. Taking 10 % off leaves 22.5, and taking the same 10 as an amount
        // leaves 15.
        assertEquals(25.0, ticket.getSubTotal(), 1e-9);
        assertEquals(22.5, ticket.getTotal(), 1e-9);
        ticket.setTypeDiscount("somme");
        assertEquals(15.0, ticket.getTotal(), 1e-9);
    }

    @Test
    void taxesPerRateTakeTheTicketDiscountOnTheDearestLinesFirst() {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(line("Pizza", 2, 11, TVA10));
        ticket.addLine(line("Soda", 1, 6, TVA20));
        ticket.setDiscount(2);
        ticket.setTypeDiscount("somme");
        List<TaxLineInfo> taxes = ticket.getTaxes();
        assertEquals(2, taxes.size());
        // The order of the taxes is not relied on; each one is found by its rate.
        TaxLineInfo t10 = taxes.get(0).getRate() == 0.1 ? taxes.get(0) : taxes.get(1);
        TaxLineInfo t20 = taxes.get(0).getRate() == 0.2 ? taxes.get(0) : taxes.get(1);
        // The 2 off comes from the pizzas, the dearer line: 22 becomes 20, with 20 − 20/1.1 =
        // 20/11 of 10 % tax. The soda keeps 6, whose 20 % tax is 1. 20 + 6 is the ticket total of
        // 26.
        assertEquals(20.0, t10.getSumTTC(), 1e-9);
        assertEquals(20.0 / 11, t10.getAmount(), 1e-9);
        assertEquals(6.0, t20.getSumTTC(), 1e-9);
        assertEquals(1.0, t20.getAmount(), 1e-9);
        assertEquals(ticket.getTotal(), t10.getSumTTC() + t20.getSumTTC(), 1e-9);
    }

    @Test
    void categoryNameAndTipWithACommaComeBackFromTheCsvLine() {
        CategoryInfo category = new CategoryInfo(5, "Pizzas, pâtes", 3, "#FF0000", false, false, false, null);
        category.setTextTip("Salé, sucré");
        // Rebuilt from the string that getCategorieAsString writes, so the commas in the name and
        // tip must survive the split.
        CategoryInfo read = new CategoryInfo(category.getCategorieAsString());
        assertEquals("Pizzas, pâtes", read.getName());
        assertEquals("Salé, sucré", read.getTextTip());
        assertEquals(3, read.getOrdercategory());
    }
}
