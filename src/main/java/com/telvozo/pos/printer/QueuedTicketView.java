package com.telvozo.pos.printer;

/** Row of the table of orders the kitchen display did not receive. */
public class QueuedTicketView {

    private final Object numOrder;
    private final Object commandNum;
    private final String dateOrder;
    private final String hourOrder;

    /**
     * Date and hour arrive as separate ready-made strings; this class neither formats nor parses
     * them, and no field changes after construction.
     */
    public QueuedTicketView(Object numOrder, Object commandNum, String dateOrder, String hourOrder) {
        this.numOrder = numOrder;
        this.commandNum = commandNum;
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
    }

    public Object getNumOrder() {
        return numOrder;
    }

    public Object getCommandNum() {
        return commandNum;
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }
}
