package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import java.io.Serializable;

/**
 * A table of a room: number, type (shape), seats, position on the plan and availability.
 */
public class TableInfo implements Serializable {

    /**
     * id, type and room are final; number, seats, position on the plan and availability can change
     * after loading. The class is Serializable because TicketInfo, itself Serializable, holds its
     * table.
     */
    private final int id;
    private int number;
    private final String type;
    private int number_person;
    private int x;
    private int y;
    private boolean available;
    private final int salle;

    public TableInfo(int id, int number, String type, int number_person, int x, int y, boolean available, int salle) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.number_person = number_person;
        this.x = x;
        this.y = y;
        this.available = available;
        this.salle = salle;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public int getNumber_person() {
        return number_person;
    }

    public void setNumber_person(int number_person) {
        this.number_person = number_person;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getSalle() {
        return salle;
    }

    /** Columns: id, number, type, persons, x, y, available, room. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Each number column is read through intValue with 0 passed as the default, and
                // column 7 through bool. x and y are the table's place on the room plan.
                return new TableInfo(TicketLineInfo.intValue(dr.getInt(1), 0), TicketLineInfo.intValue(dr.getInt(2), 0), dr.getString(3),
                        TicketLineInfo.intValue(dr.getInt(4), 0), TicketLineInfo.intValue(dr.getInt(5), 0), TicketLineInfo.intValue(dr.getInt(6), 0),
                        TicketLineInfo.bool(dr.getBoolean(7)), TicketLineInfo.intValue(dr.getInt(8), 0));
            }
        };
    }
}
