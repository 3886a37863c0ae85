package com.telvozo.pos.ticket;

/**
 * A row of the order recall tables.
 */
public class TicketInfoViewRappel {

    private final String numOrder;
    private final String nameCustomer;
    private final String tableOrder;
    /**
     * Only the bipper is held as an Object here. getBipperOrder turns it into text.
     */
    private final Object bipperOrder;
    private final String dateOrder;
    private final String hourOrder;
    private final String typeOrder;
    private final String etatOrder;
    private final String totalOrder;
    private final String serveurOrder;
    private final String sourceOrder;

    /**
     * The bipper is the fourth argument, between table and date. Values are stored unchecked and
     * never change afterwards.
     */
    public TicketInfoViewRappel(String numOrder, String nameCustomer, String tableOrder, Object bipperOrder, String dateOrder, String hourOrder,
            String typeOrder, String etatOrder, String totalOrder, String serveurOrder, String sourceOrder) {
        this.numOrder = numOrder;
        this.nameCustomer = nameCustomer;
        this.tableOrder = tableOrder;
        this.bipperOrder = bipperOrder;
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
        this.typeOrder = typeOrder;
        this.etatOrder = etatOrder;
        this.totalOrder = totalOrder;
        this.serveurOrder = serveurOrder;
        this.sourceOrder = sourceOrder;
    }

    /**
     * Here the order number is a String, unlike TicketInfoView, where it is an Object.
     */
    public String getNumOrder() {
        return numOrder;
    }

    public String getNameCustomer() {
        return nameCustomer;
    }

    public String getTableOrder() {
        return tableOrder;
    }

    /**
     * A missing bipper shows as an empty string rather than null. Any other value is shown through
     * its toString().
     */
    public String getBipperOrder() {
        return bipperOrder == null ? "" : bipperOrder.toString();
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
