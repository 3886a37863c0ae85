package com.telvozo.pos.ticket;

/**
 * A row of the purchases (courses) table.
 */
public class CourseView {

    /**
     * The fields are final, so a row cannot change once built. Unit and price are boxed and may be
     * null. The hour is kept as text.
     */
    private final String product;
    private final Double unit;
    private final Double price;
    private final String hour;

    public CourseView(String product, Double unit, Double price, String hour) {
        this.product = product;
        this.unit = unit;
        this.price = price;
        this.hour = hour;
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

    public String getHour() {
        return hour;
    }
}
