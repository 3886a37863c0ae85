/*
 * Holds one photo's id, file path, display name, sync reference and last update time. Each of the
 * five constructors fills a different subset of these fields. Two static factories turn database
 * rows into instances: getSerializerRead reads id, path and ref_synch from columns 1 to 3, and
 * getSerializerReadHome also reads column 4 into last_update. toString lists all five fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class PhotoDispaly {

    private int id;
    private String path;
    private String name;
    private String ref_synch;
    private Date last_update;

    public PhotoDispaly() {
    }

    public PhotoDispaly(int id, String path, String ref_synch) {
        this.id = id;
        this.path = path;
        this.ref_synch = ref_synch;
    }

    public PhotoDispaly(int id, String path, String ref_synch, Date last_update) {
        this.id = id;
        this.path = path;
        this.ref_synch = ref_synch;
        this.last_update = last_update;
    }

    /**
     * Leaves ref_synch, name and last_update null.
     */
    public PhotoDispaly(int id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * @param name nom de la photo
     * @param path chemin de la photo
     */
    public PhotoDispaly(String name, String path) {

        // id stays 0 and ref_synch null; this constructor and setName are the only places that set
        // name.
        this.path = path;
        this.name = name;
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

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns must be id, path and ref_synch in that order; name and last_update stay
                // null.
                return new PhotoDispaly(dr.getInt(1), dr.getString(2),dr.getString(3));
            }
        };
    }

    public static SerializerRead getSerializerReadHome() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Same first three columns as getSerializerRead, with a timestamp in column 4
                // stored as last_update; name stays null.
                return new PhotoDispaly(dr.getInt(1), dr.getString(2),
                        dr.getString(3), dr.getTimestamp(4));
            }
        };
    }

    public String getRef_synch() {
        return ref_synch;
    }

    public void setRef_synch(String ref_synch) {
        this.ref_synch = ref_synch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLast_update() {
        return last_update;
    }

    public void setLast_update(Date last_update) {
        this.last_update = last_update;
    }

    @Override
    public String toString() {
        return "PhotoDispaly{" + "id=" + id + ", path=" + path + ", name=" + name + ", ref_synch=" + ref_synch + ", last_update=" + last_update + '}';
    }

}
