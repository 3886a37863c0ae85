package com.telvozo.pos.ticket;

/**
 * A row of the delivery follow-up tables, with its selection box.
 */
public class TicketInfoViewLivre {

    private final TicketInfo order;
    /**
     * Starts as false. Being a Boolean, it can still be set to null through setSelectd.
     */
    private Boolean selectd = false;

    public TicketInfoViewLivre(TicketInfo order) {
        this.order = order;
    }

    public TicketInfo getOrder() {
        return order;
    }

    public Boolean getSelectd() {
        return selectd;
    }

    public void setSelectd(Boolean selectd) {
        this.selectd = selectd;
    }
}
