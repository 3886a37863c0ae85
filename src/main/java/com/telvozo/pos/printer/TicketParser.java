package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSystem;

/** Ticket output of the till: the ticket device and the system data its templates come from. */
public class TicketParser {

    private final Object deviceTicket;
    private final DataLogicSystem system;

    /**
     * Both references are kept as passed, and deviceTicket stays untyped.
     */
    public TicketParser(Object deviceTicket, DataLogicSystem system) {
        this.deviceTicket = deviceTicket;
        this.system = system;
    }
}
