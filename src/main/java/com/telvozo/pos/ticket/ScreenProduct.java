package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

/**
 * A kitchen screen that shows a product; number_screen is the screen's number on the kitchen side.
 */
public class ScreenProduct implements Cloneable {

    private int id;
    private int id_product;
    private int id_screen;
    private String name_screen;
    private int number_screen;

    public ScreenProduct() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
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

    public int getNumber_screen() {
        return number_screen;
    }

    public void setNumber_screen(int number_screen) {
        this.number_screen = number_screen;
    }

    /**
     * A shallow copy is enough: the fields are ints and a String, so the copy shares nothing that
     * can change.
     */
    @Override
    public ScreenProduct clone() {
        try {
            return (ScreenProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class is Cloneable; it is rethrown unchecked so callers
            // need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** Columns: id, product id, screen id (LOCAL_SCREEN.ID), screen name; the number is that local screen's. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ScreenProduct screen = new ScreenProduct();
                screen.setId(dr.getInt(1));
                screen.setId_product(dr.getInt(2));
                screen.setId_screen(dr.getInt(3));
                screen.setName_screen(dr.getString(4));
                // The number is not in the row. It is taken from the local screen with the same
                // id, and stays 0 when none matches. The whole list is walked for every row, and
                // if two screens share an id the last one wins.
                for (LocalScreen local : LocalScreenService.getInstance().getAllScreens()) {
                    if (local.getId() == screen.getId_screen()) {
                        screen.setNumber_screen(local.getNumber());
                    }
                }
                return screen;
            }
        };
    }
}
