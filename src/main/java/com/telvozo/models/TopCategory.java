package com.telvozo.models;

/**
 * Category among the best sellers of a period: name, quantity sold and turnover.
 */
public class TopCategory {

    private String name;
    private int quantity;
    /**
     * Unlike quantity, turnover is a Double and may stay null.
     */
    private Double turnover;

    public TopCategory(String name, int quantity, Double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }
}
