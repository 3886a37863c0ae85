/*
 * Holds the figures for one order type in a ranking: a ca amount and an order count, each with a
 * share, plus an integer total. The shares are set from outside and not derived here. The s
 * getters turn the numbers into display strings on each call and store them in their fields.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

public class RankTypeOrder {

    private String name;
    private double ca;
    private double ca_percent;
    /**
     * Count is a double even though it is passed in as a count.
     */
    private double count;
    private double count_percent;
    private int total;

    private String sca_percent;
    private String scount_percent;
    private String s_total;

    public RankTypeOrder() {
    }

    public RankTypeOrder(String name, double ca, double count) {
        this.name = name;
        this.ca = ca;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCa() {
        return ca;
    }

    public void setCa(double ca) {
        this.ca = ca;
    }

    public double getCa_percent() {
        return ca_percent;
    }

    public void setCa_percent(double ca_percent) {
        this.ca_percent = ca_percent;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getCount_percent() {
        return count_percent;
    }

    public void setCount_percent(double count_percent) {
        this.count_percent = count_percent;
    }

    public String getSca_percent() {
        // Reads ca_percent through its getter, so an override of getCa_percent would change this
        // text.
        return sca_percent = NumericUtils.formatToStringPercent(Double.valueOf(getCa_percent()));
    }

    public String getScount_percent() {
        return scount_percent = NumericUtils.formatToStringPercent(Double.valueOf(getCount_percent()));
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The text is always rebuilt from total, so total 12 gives "12", and a string passed to
     * setS_total is replaced at the next call.
     */
    public String getS_total() {
        return s_total = String.valueOf(total);
    }

    public void setS_total(String s_total) {
        this.s_total = s_total;
    }

    @Override
    public String toString() {
        return "RankTypeOrder{" +
                "name=" + name +
                ", ca=" + ca +
                ", ca_percent=" + ca_percent +
                ", count=" + count +
                ", count_percent=" + count_percent + '}';
    }

}
