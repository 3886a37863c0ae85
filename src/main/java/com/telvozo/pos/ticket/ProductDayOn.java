/*
 * Links a product id to one day of the week, either as a row read from the database or built for a
 * given day, and can be copied with clone.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProductDayOn implements Cloneable {

    private int id;
    private int day_of_week;
    private int id_product;

    public ProductDayOn() {

    }

    /**
     * Only the day is set; id and id_product stay 0 until their setters are called.
     */
    public ProductDayOn(int day_of_week) {
        this.day_of_week = day_of_week;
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

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    /**
     * Columns 1 to 3 map to id, day_of_week and id_product, in that order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                ProductDayOn mProductDayOn = new ProductDayOn();
                mProductDayOn.id = dr.getInt(1);
                mProductDayOn.day_of_week = dr.getInt(2);
                mProductDayOn.id_product = dr.getInt(3);
                return mProductDayOn;
            }
        };
    }

    /**
     * All three fields are ints, so the copy made by Object.clone is fully independent of the
     * original. On CloneNotSupportedException the trace is printed and null is returned.
     */
    @Override
    public Object clone() {
        // Clonage de l'objet.
        ProductDayOn o = null;
        try {
            // On récupère l'instance à renvoyer par l'appel de la 
            // méthode super.clone()
            o = (ProductDayOn) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }

        // on renvoie le clone
        return o;
    }

}
