package com.telvozo.pos.printer;

/** Row of the table of orders the kitchen database did not receive. */
public class TicketKitchenView {

    private final String num;
    private final String hour;
    private final Object type;

    /**
     * A row is fixed once built; num and hour are kept as given and never parsed.
     */
    public TicketKitchenView(String num, String hour, Object type) {
        this.num = num;
        this.hour = hour;
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public String getHour() {
        return hour;
    }

    public Object getType() {
        return type;
    }
}
