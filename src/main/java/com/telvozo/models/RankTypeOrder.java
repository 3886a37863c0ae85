/*
 * Holds one order type's figures for a ranking: its name, an amount in ca, an order count, and the
 * share of each as percentages. The percentages and total are not derived here. A caller sets them
 * through setters, and the string getters format them on every read.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

public class RankTypeOrder {

    private String name;
    private double ca;
    /**
     * ca_percent and count_percent stay 0 until their setters are called, because no constructor
     * computes them from ca or count.
     */
    private double ca_percent;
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

    public RankTypeOrder(String name, double ca) {
        this.name = name;
        this.ca = ca;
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
        // Reads through getCa_percent and reformats on each call, so the cached string always
        // matches the current percentage.
        sca_percent = NumericUtils.formatToStringPercent(getCa_percent());
        return sca_percent;
    }

    public String getScount_percent() {
        scount_percent = NumericUtils.formatToStringPercent(getCount_percent());
        return scount_percent;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getS_total() {
        // Rebuilt from total on every call, so a value stored through setS_total is replaced the
        // next time this getter runs. For example, total 12 gives "12".
        s_total = String.valueOf(total);
        return s_total;
    }

    public void setS_total(String s_total) {
        this.s_total = s_total;
    }

    @Override
    public String toString() {
        // Leaves out total and the formatted strings.
        return "RankTypeOrder{" + "name=" + name + ", ca=" + ca + ", ca_percent=" + ca_percent + ", count=" + count + ", count_percent=" + count_percent + '}';
    }
}
