package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * The tax of one rate on a ticket: the tax-included sum of its lines, with the pre-tax part and
 * the tax worked out from the rate.
 */
public class TaxLineInfo {

    private final TaxInfo tax;
    private double sumTTC;

    public TaxLineInfo(TaxInfo tax, double sumTTC) {
        this.tax = tax;
        this.sumTTC = sumTTC;
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public String getId() {
        return tax.getId();
    }

    public String getName() {
        return tax.getName();
    }

    public double getRate() {
        return tax.getRate();
    }

    public double getSumTTC() {
        return sumTTC;
    }

    /**
     * Package-private. TicketInfo.getTaxes adds each line's value less its share of the ticket
     * discount.
     */
    void add(double ttc) {
        sumTTC += ttc;
    }

    /**
     * Worked from the tax-included sum: 12.00 at rate 0.2 gives 12.00 / 1.2 = 10.00 pre-tax and
     * 2.00 tax.
     */
    public double getSumHT() {
        return sumTTC / (1 + tax.getRate());
    }

    /**
     * Neither value is rounded; only the print methods format them.
     */
    public double getAmount() {
        return sumTTC - getSumHT();
    }

    /* The amounts print unsigned: the receipt puts the minus of a refund before them. */
    public String printSumTTC() {
        return printThisDoubleAsAmount(Math.abs(sumTTC));
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(Math.abs(getSumHT()));
    }

    public String printAmount() {
        return printThisDoubleAsAmount(Math.abs(getAmount()));
    }

    public static String printThisDoubleAsAmount(double amount) {
        return Formats.CURRENCY.formatValue(amount);
    }
}
