package com.telvozo.pos.ticket;

/**
 * A row of the order tables of a customer and of the invoice window.
 */
public class TicketInfoView {

    /**
     * Held as an Object rather than a String, so callers get back exactly what was passed in and
     * must convert it themselves.
     */
    private final Object numOrder;
    private final String nameCustomer;
    private final String tableOrder;
    private final String dateOrder;
    private final String hourOrder;
    private final String typeOrder;
    private final String etatOrder;
    private final String totalOrder;
    private final String serveurOrder;
    private final String sourceOrder;

    /**
     * Arguments are stored as given, without checks, so any of them may be null. The row cannot
     * change afterwards because every field is final.
     */
    public TicketInfoView(Object numOrder, String nameCustomer, String tableOrder, String dateOrder, String hourOrder, String typeOrder,
            String etatOrder, String totalOrder, String serveurOrder, String sourceOrder) {
        this.numOrder = numOrder;
        this.nameCustomer = nameCustomer;
        this.tableOrder = tableOrder;
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
        this.typeOrder = typeOrder;
        this.etatOrder = etatOrder;
        this.totalOrder = totalOrder;
        this.serveurOrder = serveurOrder;
        this.sourceOrder = sourceOrder;
    }

    /**
     * Unlike the other getters, this returns an Object, and it may be null.
     */
    public Object getNumOrder() {
        return numOrder;
    }

    public String getNameCustomer() {
        return nameCustomer;
    }

    public String getTableOrder() {
        return tableOrder;
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getEtatOrder() {
        return etatOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getServeurOrder() {
        return serveurOrder;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }
}
