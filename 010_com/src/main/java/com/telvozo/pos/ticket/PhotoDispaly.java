/*
 * Holds a photo row made of an id, a path and a synchronisation reference, built by hand or read
 * from a three-column query result.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class PhotoDispaly {

    private int id;
    private String path;
    private String ref_synch;

    public PhotoDispaly() {
    }

    public PhotoDispaly(int id, String path, String ref_synch) {
        this.id = id;
        this.path = path;
        this.ref_synch = ref_synch;
    }

    /**
     * This constructor leaves ref_synch null.
     */
    public PhotoDispaly(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Columns must come in the order id, path, ref_synch; the reader always uses the
     * three-argument constructor.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new PhotoDispaly(dr.getInt(1), dr.getString(2), dr.getString(3));
            }
        };
    }

    public String getRef_synch() {
        return ref_synch;
    }

    public void setRef_synch(String ref_synch) {
        this.ref_synch = ref_synch;
    }
}
