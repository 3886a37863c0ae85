package com.telvozo.pos.ticket;

/**
 * A row of the online orders table.
 */
public class OrderOnLineView {

    private final TicketInfo order;

    public OrderOnLineView(TicketInfo order) {
        this.order = order;
    }

    public TicketInfo getOrder() {
        return order;
    }

    /**
     * Read from the wrapped order on each call, so a status change shows at the next read.
     */
    public String getStatus() {
        return order.getStatus();
    }
}
