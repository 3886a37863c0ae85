/*
 * Holds one category's figures for a sales ranking: id, name, quantity, turnover string, the share
 * of sales for each order channel, and an optional list of RankProduct entries. The constructors
 * accept no shares, five shares or eight shares, and the longer ones delegate to the shorter. The
 * s_ getters format a share through NumericUtils each time they are called. Callers push all the
 * figures in; nothing here computes shares or totals.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

import java.util.List;

public class RankCategory {

    private int id;
    private String name;
    /**
     * The defaults of 0 and "0" mean a category built with only a name shows zero quantity and
     * turnover.
     */
    private int quantity = 0;
    private String turnover = "0";
    private double percentAtSpot = 0;
    private double percentTakeAway = 0;
    private double percentDelivery = 0;
    private String s_percentAtSpot;
    private String s_percentTakeAway;
    private String s_percentDelivery;

    // uber and delivero
    private String s_percentUber;
    private String s_percentDelivero;

    private double percentUber = 0;
    private double percentDelivero = 0;
    /**
     * These three later shares have no plain getter or setter; they are set only through the two
     * longest constructors and read back only as formatted strings.
     */
    private double percentJustEat = 0;
    private double percentDrive = 0;
    private double percentSmood = 0;
    /**
     * Null until setRankProducts is called; the list reference is kept exactly as passed in.
     */
    private List<RankProduct> rankProducts;

    public RankCategory() {
    }

    public RankCategory(String name) {
        this.name = name;
    }

    public RankCategory(String name, int quantity, String turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    /**
     * Leaves id at 0; use a constructor that takes an id to set it.
     */
    public RankCategory(String name, int quantity, String turnover, double percentAtSpot, double percentTakeAway,
            double percentDelivery, double percentUber, double percentDelivero) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.percentUber = percentUber;
        this.percentDelivero = percentDelivero;
    }

    public RankCategory(int id, String name, int quantity, String turnover, double percentAtSpot, double percentTakeAway,
            double percentDelivery, double percentUber, double percentDelivero) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.percentUber = percentUber;
        this.percentDelivero = percentDelivero;
    }

    /**
     * Reuses the five-share constructor, then adds the three later shares; id stays 0.
     */
    public RankCategory(String name, int quantity, String turnover, double percentAtSpot, double percentTakeAway,
            double percentDelivery, double percentUber, double percentDelivero, double percentJustEat, double percentDrive, double percentSmood) {
        this(name, quantity, turnover, percentAtSpot, percentTakeAway, percentDelivery, percentUber, percentDelivero);
        this.percentJustEat = percentJustEat;
        this.percentDrive = percentDrive;
        this.percentSmood = percentSmood;
    }

    /**
     * Delegates all field setup to the eight-share constructor and sets id last.
     */
    public RankCategory(int id, String name, int quantity, String turnover, double percentAtSpot, double percentTakeAway,
            double percentDelivery, double percentUber, double percentDelivero, double percentJustEat, double percentDrive, double percentSmood) {
        this(name, quantity, turnover, percentAtSpot, percentTakeAway, percentDelivery, percentUber, percentDelivero, percentJustEat, percentDrive, percentSmood);
        this.id = id;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // uber and delivero

    public String getS_percentUber() {
        s_percentUber = NumericUtils.formatToStringPercent(percentUber);
        return s_percentUber;
    }

    public String getS_percentDelivero() {
        s_percentDelivero = NumericUtils.formatToStringPercent(percentDelivero);
        return s_percentDelivero;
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

    public List<RankProduct> getRankProducts() {
        return rankProducts;
    }

    public void setRankProducts(List<RankProduct> rankProducts) {
        this.rankProducts = rankProducts;
    }

    /**
     * Lists the name, quantity, turnover and first three shares only; id, the other shares and the
     * products are not included.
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

    /**
     * Unlike the other s_ getters, these three return the formatted text without storing it in a
     * field.
     */
    public String getS_percentJustEat() {
        return NumericUtils.formatToStringPercent(percentJustEat);
    }

    public String getS_percentDrive() {
        return NumericUtils.formatToStringPercent(percentDrive);
    }

    public String getS_percentSmood() {
        return NumericUtils.formatToStringPercent(percentSmood);
    }

}
