package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A dining room (SALLES row).
 */
public class SALLEINFO {

    private int id;
    private String name;

    /**
     * Leaves id at 0 and name null. id has no setter, so only the other constructor, which the
     * reader uses, sets it.
     */
    public SALLEINFO() {
    }

    public SALLEINFO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Columns: id, name. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new SALLEINFO(dr.getInt(1), dr.getString(2));
            }
        };
    }

    @Override
    public String toString() {
        // The name alone, so the room shows by its name wherever it is turned into text.
        return name;
    }
}
