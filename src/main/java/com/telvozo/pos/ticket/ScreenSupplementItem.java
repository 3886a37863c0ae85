package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A kitchen screen that shows an option (supplement item).
 */
public class ScreenSupplementItem {

    /**
     * Same shape and column order as ScreenSupplementInfo.
     */
    private int id;
    private int id_supplement;
    private int id_screen;
    private String name_screen;

    public ScreenSupplementItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public int getId_screen() {
        return id_screen;
    }

    public void setId_screen(int id_screen) {
        this.id_screen = id_screen;
    }

    public String getName_screen() {
        return name_screen;
    }

    public void setName_screen(String name_screen) {
        this.name_screen = name_screen;
    }

    /** Columns: id, supplement id, screen id, screen name. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Keeps the four columns as read. No local screen number is looked up, unlike
                // ScreenProduct, and a null screen name stays null.
                ScreenSupplementItem screen = new ScreenSupplementItem();
                screen.setId(dr.getInt(1));
                screen.setId_supplement(dr.getInt(2));
                screen.setId_screen(dr.getInt(3));
                screen.setName_screen(dr.getString(4));
                return screen;
            }
        };
    }
}
