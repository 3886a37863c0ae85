package com.telvozo.models;

/**
 * One point of the sales chart: the turnover and the number of orders of a period.
 */
public class LineChartModel {

    private double turnover;
    private int total;

    public LineChartModel() {
    }

    /**
     * A null turnover, as SQL SUM gives over no rows, is kept as 0.0.
     */
    public LineChartModel(Double turnover, int total) {
        this.turnover = turnover == null ? 0.0 : turnover;
        this.total = total;
    }

    public double getTurnover() {
        return turnover;
    }

    public int getTotal() {
        return total;
    }
}
