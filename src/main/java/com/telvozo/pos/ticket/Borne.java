/*
 * Holds one row describing a named device with a blocked flag and an IP address string. It is
 * filled either through the four-argument constructor or by the reader from getSerializerRead.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class Borne {

    private int id;
    private String name_borne;
    private boolean blocked;
    private String address_ip;

    public Borne() {
    }

    public Borne(int id, String name_borne, boolean blocked, String address_ip) {
        this.id = id;
        this.name_borne = name_borne;
        this.blocked = blocked;
        this.address_ip = address_ip;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_borne() {
        return name_borne;
    }

    public void setName_borne(String name_borne) {
        this.name_borne = name_borne;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Fields are assigned by position from columns 1 to 4: id, name, blocked flag and
                // address. The query must return them in that order.
                Borne borne = new Borne();
                borne.id = dr.getInt(1);
                borne.name_borne = dr.getString(2);
                borne.blocked = dr.getBoolean(3);
                borne.address_ip = dr.getString(4);
                return borne;
            }
        };
    }
}
