/*
 * Holds one user's report figures: a name, a turnover kept as text, and one double per order
 * channel, all defaulting to zero. The s_ getters turn each double into percent text through
 * NumericUtils.formatToStringPercent, and getS_turnover parses the turnover text and formats it
 * through Formats.CURRENCY. The ten-argument constructor delegates to the eight-argument one and
 * then sets the two extra channels, so both constructors fill the shared fields the same way.
 */
package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.NumericUtils;

/**
 * Report row for one user: turnover kept as text plus the share taken by each order channel.
 */
public class RankUser {

    private String name;
    /**
     * Defaults to "0" so getS_turnover can parse it even when only a name was given.
     */
    private String turnover = "0";
    /**
     * getS_turnover overwrites this on every call with the formatted currency text; the initial
     * "0" is only returned if something reads the field before that getter runs.
     */
    private String s_turnover = "0";
    private double percentAtSpot = 0.0;
    private double percentTakeAway = 0.0;
    private double percentDelivery = 0.0;
    private String s_percentAtSpot;
    private String s_percentTakeAway;
    private String s_percentDelivery;
    private double percentUber = 0.0;
    private double percentDelivero = 0.0;
    private double percentJustEat = 0.0;
    private String s_percentUber;
    private String s_percentDelivero;
    private String s_percentJustEat;
    /**
     * percentDrive and percentSmood can only be set through the ten-argument constructor; they
     * have no setter or plain getter, so any other construction leaves them at 0.
     */
    private double percentDrive = 0;
    private double percentSmood = 0;

    public RankUser() {
    }

    public RankUser(String name) {
        this.name = name;
    }

    /**
     * A null turnover here makes getS_turnover throw NullPointerException.
     */
    public RankUser(String name, String turnover) {
        this.name = name;
        this.turnover = turnover;
    }

    /**
     * Percent arguments are stored as given, with no check that they stay in any range or add up
     * to a total; percentDrive and percentSmood keep their 0 default here.
     */
    public RankUser(String name, String turnover, double percentAtSpot,
            double percentTakeAway, double percentDelivery, double percentUber,
            double percentDelivero, double percentJustEat) {
        this.name = name;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway = percentTakeAway;
        this.percentDelivery = percentDelivery;
        this.percentUber = percentUber;
        this.percentDelivero = percentDelivero;
        this.percentJustEat = percentJustEat;
    }

    public RankUser(String name, String turnover, double percentAtSpot,
            double percentTakeAway, double percentDelivery, double percentUber,
            double percentDelivero, double percentJustEat, double percentDrive, double percentSmood) {
        // The delegated call assigns name, turnover and the six shared channels first, so the only
        // extra work here is the two channels the shorter constructor lacks.
        this(name, turnover, percentAtSpot, percentTakeAway, percentDelivery, percentUber, percentDelivero, percentJustEat);
        this.percentDrive = percentDrive;
        this.percentSmood = percentSmood;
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

    /**
     * Any text is accepted here, null included; a value that does not parse fails only later, when
     * getS_turnover runs.
     */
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

    /**
     * Each s_ getter formats the current double on every call; the stored field only keeps the
     * last result.
     */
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

    /**
     * Accepts a comma or a dot as decimal separator: "12,50" becomes 12.50 before currency
     * formatting. Text that is still not a number throws NumberFormatException.
     */
    public String getS_turnover() {
        // Commas become dots before parsing, so "1234,5" gives 1234.5. A comma used as a thousands
        // separator, as in "1,234.50", becomes "1.234.50" and throws NumberFormatException.
        Double value = new Double(getTurnover().replace(",", "."));
        // The currency symbol, grouping and decimal places all come from Formats.CURRENCY; this
        // class adds nothing to its output.
        s_turnover = Formats.CURRENCY.formatValue(value);
        return s_turnover;
    }

    /**
     * Output leaves out the Uber, Delivero and JustEat percentages.
     */
    @Override
    public String toString() {
        return "RankUser{" + "name=" + name + ", turnover=" + turnover + ", percentAtSpot=" + percentAtSpot + ", percentTakeAway=" + percentTakeAway + ", percentDelivery=" + percentDelivery + '}';
    }

    /**
     * Unlike the earlier s_ getters, this one and getS_percentSmood return the formatted text
     * directly without storing it in a field.
     */
    public String getS_percentDrive() {
        return NumericUtils.formatToStringPercent(percentDrive);
    }

    public String getS_percentSmood() {
        return NumericUtils.formatToStringPercent(percentSmood);
    }

}
