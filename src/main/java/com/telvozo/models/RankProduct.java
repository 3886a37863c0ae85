/*
 * Holds one row of a product ranking: name, category, quantity sold, turnover as text, and a set
 * of per-channel sales percentages kept as doubles. Constructors of growing width fill these
 * fields, and the widest one delegates to the ten-argument form before adding its two extra
 * channels. Each getter with an s_ prefix turns one stored percentage into display text through
 * NumericUtils.formatToStringPercent every time it is called.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

public class RankProduct {

    private String name;
    private String category;
    /**
     * Stays 0 when the one-argument or no-argument constructor is used.
     */
    private int quantity = 0;
    /**
     * Kept as text exactly as passed in; the class never parses it or formats it.
     */
    private String turnover;
    private double percentAtSpot = 0.0;
    private double percentTakeAway = 0.0;
    private double percentDelivery = 0.0;
    /**
     * These string fields have no setters and no constructor sets them. Each is overwritten by its
     * own getter, so it holds whatever that getter last produced, or null if the getter has not
     * been called yet.
     */
    private String s_percentAtSpot;
    private String s_percentTakeAway;
    private String s_percentDelivery;
    private double percentUber = 0.0;
    private double percentDelivero = 0.0;
    private String s_percentUber;
    private String s_percentDelivero;
    private double percentJustEat = 0.0;
    private String s_percentJustEat;
    /**
     * Only the twelve-argument constructor sets these two fields. Otherwise they stay 0. They have
     * no plain getter or setter, only the formatted getters near the end of the class.
     */
    private double percentDrive = 0;
    private double percentSmood = 0;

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

    public RankProduct(String name, String category, int quantity, String turnover,
            double percentAtSpot, double percentTakeAway, double percentDelivery,
            double percentUber, double percentDelivero, double percentJustEat) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.percentUber = percentUber;
        this.percentDelivero = percentDelivero;
        this.percentJustEat = percentJustEat;
    }

    public RankProduct(String name, String category, int quantity, String turnover,
            double percentAtSpot, double percentTakeAway, double percentDelivery,
            double percentUber, double percentDelivero, double percentJustEat, double percentDrive, double percentSmood) {
        // Delegating keeps the ten shared assignments in one place. The two extra fields are
        // assigned afterwards, so a change to the ten-argument constructor carries over here.
        this(name, category, quantity, turnover, percentAtSpot, percentTakeAway, percentDelivery, percentUber, percentDelivero, percentJustEat);
        this.percentDrive = percentDrive;
        this.percentSmood = percentSmood;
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
        // The text is rebuilt on every call, so it always reflects the latest setPercentAtSpot.
        // The cached field and the returned value are the same string.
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

    public String getS_percentUber() {
        s_percentUber = NumericUtils.formatToStringPercent(percentUber);
        return s_percentUber;
    }

    public String getS_percentDelivero() {
        s_percentDelivero = NumericUtils.formatToStringPercent(percentDelivero);
        return s_percentDelivero;
    }

    public double getPercentJustEat() {
        return percentJustEat;
    }

    public void setPercentJustEat(double percentJustEat) {
        this.percentJustEat = percentJustEat;
    }

    public String getS_percentJustEat() {
        s_percentJustEat = NumericUtils.formatToStringPercent(percentJustEat);
        return s_percentJustEat;
    }

    @Override
    public String toString() {
        // The label reads RankCategory, and the output covers only name, quantity, turnover and
        // the first three percentages. Category and the remaining channel percentages do not
        // appear in it.
        return "RankCategory{" + "name=" + name + ", quantity=" + quantity + ", turnover=" + turnover + ", percentAtSpot=" + percentAtSpot + ", percentTakeAway=" + percentTakeAway + ", percentDelivery=" + percentDelivery + '}';
    }

    public String getS_percentDrive() {
        // Unlike the other formatted getters, this one and getS_percentSmood return the text
        // directly and do not store it in a field.
        return NumericUtils.formatToStringPercent(percentDrive);
    }

    public String getS_percentSmood() {
        return NumericUtils.formatToStringPercent(percentSmood);
    }

}
