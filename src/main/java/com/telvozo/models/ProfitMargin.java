package com.telvozo.models;

/**
 * Sales of a period: the tickets' turnover, the turnover of the product lines and what those
 * products cost to buy; the margin is the line turnover less the purchase cost.
 */
public class ProfitMargin {

    private double turnover;
    private double turnoverItems;
    private double priceBuyed;

    public ProfitMargin() {
    }

    /**
     * Each null amount becomes 0.0, so a period without sales has a margin of 0.
     */
    public ProfitMargin(Double turnover, Double turnoverItems, Double priceBuyed) {
        this.turnover = turnover == null ? 0.0 : turnover;
        this.turnoverItems = turnoverItems == null ? 0.0 : turnoverItems;
        this.priceBuyed = priceBuyed == null ? 0.0 : priceBuyed;
    }

    /**
     * Uses the line turnover, not the ticket turnover: items 150.0 bought for 90.0 give a margin
     * of 60.0.
     */
    public double getValueMargin() {
        return turnoverItems - priceBuyed;
    }
}
