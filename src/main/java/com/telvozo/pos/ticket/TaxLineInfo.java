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

    void add(double ttc) {
        sumTTC += ttc;
    }

    public double getSumHT() {
        return sumTTC / (1 + tax.getRate());
    }

    public double getAmount() {
        return sumTTC - getSumHT();
    }

    public String printSumTTC() {
        return printThisDoubleAsAmount(sumTTC);
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(getSumHT());
    }

    public String printAmount() {
        return printThisDoubleAsAmount(getAmount());
    }

    public static String printThisDoubleAsAmount(double amount) {
        return Formats.CURRENCY.formatValue(amount);
    }
}
