package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * An event written to the JOURNAL table.
 */
public class journalInfo {

    private final int code;
    private final String descriptif;
    private final Date date_created;

    /**
     * Fields are set once and never change. The Date is kept as given, so a caller who changes it
     * changes this event.
     */
    public journalInfo(int code, String descriptif, Date date_created) {
        this.code = code;
        this.descriptif = descriptif;
        this.date_created = date_created;
    }

    public int getCode() {
        return code;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public Date getDate_created() {
        return date_created;
    }
}
