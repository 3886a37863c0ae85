package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A delivery person (a PEOPLE row of the delivery role).
 */
public class LivreurInfo {

    private final String id;
    private final String name;

    public LivreurInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Columns: id, name. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Both columns are read as strings, so the id stays a String.
                return new LivreurInfo(dr.getString(1), dr.getString(2));
            }
        };
    }

    @Override
    public String toString() {
        // The name is the text shown wherever the object is rendered through toString.
        return name;
    }
}
