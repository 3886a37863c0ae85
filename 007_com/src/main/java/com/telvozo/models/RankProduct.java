/*
 * Holds one product's figures for a sales ranking: name, category, quantity sold, turnover kept as
 * a ready-made string, and the share of sales for each order channel. Each share is stored as a
 * double. Its s_ getter formats it through NumericUtils on every call and stores the result in the
 * matching s_ field before returning it, so the text always follows the latest setter value.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

public class RankProduct {

    private String name;
    private String category;
    /**
     * Quantity and every share start at 0, so a product built with a shorter constructor reports
     * zero for anything not passed in.
     */
    private int quantity = 0;
    /**
     * Turnover is kept exactly as given and is never parsed or checked here.
     */
    private String turnover;
    private double percentAtSpot = 0;
    private double percentTakeAway = 0;
    private double percentDelivery = 0;
    /**
     * These s_ fields have no setters; only their getters write them.
     */
    private String s_percentAtSpot;
    private String s_percentTakeAway;
    private String s_percentDelivery;

    // uber and delivero
    private double percentUber = 0;
    private double percentDelivero = 0;
    private String s_percentUber;
    private String s_percentDelivero;

    public RankProduct() {
    }

    public RankProduct(String name) {
        this.name = name;
    }

    public RankProduct(String name, int quantity, String turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public RankProduct(String name, String category, int quantity, String turnover) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    /**
     * Sets every field except the s_ strings, which their getters build on demand.
     */
    public RankProduct(String name, String category, int quantity, String turnover, double percentAtSpot,
            double percentTakeAway, double percentDelivery, double percentUber, double percentDelivero) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;

        this.percentUber = percentUber;
        this.percentDelivero = percentDelivero;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public double getPercentAtSpot() {
        return percentAtSpot;
    }

    public void setPercentAtSpot(double percentAtSpot) {
        this.percentAtSpot = percentAtSpot;
    }

    public double getPercentTakeAway() {
        return percentTakeAway;
    }

    public void setPercentTakeAway(double percentTakeAway) {
        this.percentTakeAway = percentTakeAway;
    }

    public double getPercentDelivery() {
        return percentDelivery;
    }

    public void setPercentDelivery(double percentDelivery) {
        this.percentDelivery = percentDelivery;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getS_percentAtSpot() {
        // The value is recomputed on each call rather than kept, so a call made after
        // setPercentAtSpot returns the new value.
        s_percentAtSpot = NumericUtils.formatToStringPercent(percentAtSpot);
        return s_percentAtSpot;
    }

    public String getS_percentTakeAway() {
        s_percentTakeAway = NumericUtils.formatToStringPercent(percentTakeAway);
        return s_percentTakeAway;
    }

    public String getS_percentDelivery() {
        s_percentDelivery = NumericUtils.formatToStringPercent(percentDelivery);
        return s_percentDelivery;
    }

    public double getPercentUber() {
        return percentUber;
    }

    public void setPercentUber(double percentUber) {
        this.percentUber = percentUber;
    }

    public double getPercentDelivero() {
        return percentDelivero;
    }

    public void setPercentDelivero(double percentDelivero) {
        this.percentDelivero = percentDelivero;
    }

    /**
     * The same format-on-read rule applies to the last two channel shares.
     */
    public String getS_percentUber() {
        s_percentUber = NumericUtils.formatToStringPercent(percentUber);
        return s_percentUber;
    }

    public String getS_percentDelivero() {
        s_percentDelivero = NumericUtils.formatToStringPercent(percentDelivero);
        return s_percentDelivero;
    }

    /**
     * Reports the name, quantity, turnover and the first three shares only; category and the last
     * two shares are left out.
     */
    @Override
    public String toString() {
        return "RankCategory{" +
                "name=" + name +
                ", quantity=" + quantity +
                ", turnover=" + turnover +
                ", percentAtSpot=" + percentAtSpot +
                ", percentTakeAway=" + percentTakeAway +
                ", percentDelivery=" + percentDelivery + '}';
    }

}
