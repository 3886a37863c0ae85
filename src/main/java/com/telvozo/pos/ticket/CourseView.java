package com.telvozo.pos.ticket;

/**
 * A row of the purchases (courses) table.
 */
public class CourseView {

    private final String product;
    private final Double unit;
    private final Double price;
    private final String time;

    public CourseView(String product, Double unit, Double price, String time) {
        this.product = product;
        this.unit = unit;
        this.price = price;
        this.time = time;
    }

    public String getProduct() {
        return product;
    }

    public Double getUnit() {
        return unit;
    }

    public Double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
