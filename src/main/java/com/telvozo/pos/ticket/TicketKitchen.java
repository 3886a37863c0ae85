package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order as the kitchen screen holds it, with its lines.
 */
public class TicketKitchen {

    private final int id;
    private final int status_code;
    private final String type_order;
    private final Date date_order;
    private final String caisse;
    private final int num_order;
    private final int num_table;
    private final int bipper;
    private final int couverts;
    private final boolean finished;
    /**
     * Only status, time_order and date_created can be set after construction. Until then they stay
     * null, 0 and null.
     */
    private String status;
    private long time_order;
    private Date date_created;
    /**
     * Created empty with the ticket and never replaced. Callers fill it through the list that
     * getLines returns.
     */
    private final List<LineKitchen> lines = new ArrayList<>();

    /**
     * status_code is fixed here and kept apart from status, so setting status never changes
     * status_code.
     */
    public TicketKitchen(int id, int status_code, String type_order, Date date_order, String caisse, int num_order, int num_table, int bipper, int couverts, boolean finished) {
        this.id = id;
        this.status_code = status_code;
        this.type_order = type_order;
        this.date_order = date_order;
        this.caisse = caisse;
        this.num_order = num_order;
        this.num_table = num_table;
        this.bipper = bipper;
        this.couverts = couverts;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getType_order() {
        return type_order;
    }

    /**
     * Returns the Date itself, so a caller that changes it changes this ticket's order date.
     */
    public Date getDate_order() {
        return date_order;
    }

    public String getCaisse() {
        return caisse;
    }

    public int getNum_order() {
        return num_order;
    }

    public int getNum_table() {
        return num_table;
    }

    public int getBipper() {
        return bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime_order() {
        return time_order;
    }

    public void setTime_order(long time_order) {
        this.time_order = time_order;
    }

    public Date getDate_created() {
        return date_created;
    }

    public void setDate_created(Date date_created) {
        this.date_created = date_created;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this ticket.
     */
    public List<LineKitchen> getLines() {
        return lines;
    }
}
