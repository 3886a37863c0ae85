package com.telvozo.pos.ticket;

/**
 * A row of the kitchen screen orders table.
 */
public class OrderKitchenView {

    private final String num_order;
    /**
     * Finished is a boxed Boolean and may be null; the color is kept as text.
     */
    private final Boolean finished;
    private final String color;

    public OrderKitchenView(String num_order, Boolean finished, String color) {
        this.num_order = num_order;
        this.finished = finished;
        this.color = color;
    }

    public String getNum_order() {
        return num_order;
    }

    public Boolean getFinished() {
        return finished;
    }

    public String getColor() {
        return color;
    }
}
