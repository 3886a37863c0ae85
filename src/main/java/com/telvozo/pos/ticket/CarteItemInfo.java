/*
 * Links a carte to one item, by numeric item id or by item reference, with a price. Database rows
 * and lines in the CSV form of getCartesItemsAsString both fill the id-based form and leave
 * ref_item null. The key is the carte id alone, so every item of one carte shares it.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class CarteItemInfo implements IKeyed {

    private int id_carte;
    private int id_item;
    private String ref_item;
    private double price;

    public CarteItemInfo(int id_carte, int id_item, double price) {
        this.id_carte = id_carte;
        this.id_item = id_item;
        this.price = price;
    }

    public CarteItemInfo(int id_carte, String ref_item, double price) {
        this.id_carte = id_carte;
        this.ref_item = ref_item;
        this.price = price;
    }

    public CarteItemInfo(String carteItemLine) {
        // Unlike CarteInfo, split here drops trailing empty fields. For example, 3,12,null becomes
        // 3,12, and splits into two columns, so reading columns[2] throws
        // ArrayIndexOutOfBoundsException; an empty id column throws NumberFormatException.
        String[] columns = carteItemLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",");
        this.id_carte = Integer.valueOf(columns[0]);
        this.id_item = Integer.valueOf(columns[1]);
        this.price = Double.valueOf(columns[2]);
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getId_item() {
        return id_item;
    }

    public void setId_item(int id_item) {
        this.id_item = id_item;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRef_item() {
        return ref_item;
    }

    public void setRef_item(String ref_item) {
        this.ref_item = ref_item;
    }

    @Override
    public Object getKey() {
        return id_carte;
    }
    
    @Override
    public String toString() {
        return id_carte+" "+id_item;
    }
    
    public String getEntetOfCSV() {
        return "id_carte, id_item, price";
    }
    
    /**
     * Writes the three columns in the order of getEntetOfCSV, which the String constructor reads
     * back; ref_item is not written.
     */
    public String getCartesItemsAsString() {
        return id_carte+","+id_item+","+price;
    }
    
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new CarteItemInfo(dr.getInt(1), dr.getInt(2), dr.getDouble(3));
            }
        };
    }
}
