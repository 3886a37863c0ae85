/*
 * Holds one user's figures for a sales ranking: name, turnover as a string, and the share of sales
 * for each order channel. The s_ getters format a number on each call and store the result in the
 * matching field, so the text always tracks the last setter value.
 */
package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.NumericUtils;

public class RankUser {

    private String name;
    /**
     * Turnover defaults to "0", so getS_turnover can parse it on a user built with only a name.
     */
    private String turnover = "0";
    /**
     * Overwritten by every getS_turnover call; it has no setter.
     */
    private String s_turnover = "0";
    private double percentAtSpot = 0;
    private double percentTakeAway = 0;
    private double percentDelivery = 0;
    private String s_percentAtSpot;
    private String s_percentTakeAway;
    private String s_percentDelivery;

    // uber and delivero
    private double percentUber = 0;
    private double percentDelivero = 0;
    private String s_percentUber;
    private String s_percentDelivero;

    public RankUser() {
    }

    public RankUser(String name) {
        this.name = name;
    }

    public RankUser(String name, String turnover) {
        this.name = name;
        this.turnover = turnover;
    }

    /**
     * Shares are stored as given; nothing checks that they add up to a whole.
     */
    public RankUser(String name, String turnover, double percentAtSpot, double percentTakeAway, double percentDelivery,
            double percentUber, double percentDelivero) {
        this.name = name;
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

    public String getS_percentAtSpot() {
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

    // uber and delivero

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

    public String getS_percentUber() {
        s_percentUber = NumericUtils.formatToStringPercent(percentUber);
        return s_percentUber;
    }

    public String getS_percentDelivero() {
        s_percentDelivero = NumericUtils.formatToStringPercent(percentDelivero);
        return s_percentDelivero;
    }

    public String getS_turnover() {
        // Turnover may use a comma as the decimal mark, so "12,50" becomes 12.50 before currency
        // formatting. A non-numeric string throws NumberFormatException, and a null turnover
        // throws NullPointerException at replace.
        Double value = new Double(getTurnover().replace(",", "."));
        return s_turnover = Formats.CURRENCY.formatValue(value);
    }

    /**
     * Leaves out the formatted strings and the last two shares.
     */
    @Override
    public String toString() {
        return "RankUser{" +
                "name=" + name +
                ", turnover=" + turnover +
                ", percentAtSpot=" + percentAtSpot +
                ", percentTakeAway=" + percentTakeAway +
                ", percentDelivery=" + percentDelivery + '}';
    }

}
