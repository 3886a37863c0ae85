/*
 * Holds a carte with its name, size, removal flags, web reference and a list of CarteItemInfo
 * entries. Instances come from a database row through getSerializerRead, which also normalizes the
 * name, or from one CSV line through the String constructor. getCarteAsString and getEntetOfCSV
 * write the matching two-column CSV form. The id is the loader key, while a line-built object
 * carries its first column in importedId instead.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarteInfo implements IKeyed {

    private int id;
    /**
     * Set only by the CSV-line constructor or its setter; the row reader and the other
     * constructors leave it at zero.
     */
    private int importedId;
    private String name;
    private String sizeCarte;
    private boolean removed;
    private List<CarteItemInfo> carteItems;
    private String ref_web;
    private boolean removed_by_admin;

    public CarteInfo() {
        this.carteItems = new ArrayList<>();
    }

    public CarteInfo(int id, String name, String sizeCarte, boolean removed, String ref_web,
            boolean removed_by_admin) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.removed = removed;
        this.ref_web = ref_web;
        this.removed_by_admin = removed_by_admin;
        this.carteItems = new ArrayList<>();
    }

    public CarteInfo(int id, String name) {
        this.id = id;
        this.name = name;
        this.carteItems = new ArrayList<>();
    }

    /**
     * Unlike the other constructors, this one leaves id at zero and carteItems null, so
     * getCarteItems returns null until setCarteItems is called.
     */
    public CarteInfo(String cartLine) {
        // Example: "7,null" becomes "7," and column[1] is the empty string; a name containing a
        // comma is cut at the comma.
        String[] column = cartLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",", -1);
        // A non-numeric first column throws NumberFormatException. A line without any comma has
        // only one column, so reading column[1] throws ArrayIndexOutOfBoundsException.
        this.importedId = Integer.valueOf(column[0]);
        this.name = column[1];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public void setSizeCarte(String sizeCarte) {
        this.sizeCarte = sizeCarte;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public Object getKey() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Writes id and name in the order of getEntetOfCSV; read back by the String constructor,
     * 7,Menu gives importedId 7 and name Menu.
     */
    public String getCarteAsString() {
        return id + "," + name;
    }

    public String getEntetOfCSV() {
        return "id, name";
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CarteInfo carteInfo = new CarteInfo();
                carteInfo.id = dr.getInt(1);
                carteInfo.name = dr.getString(2);
                carteInfo.sizeCarte = dr.getString(3);
                carteInfo.removed = dr.getBoolean(4);
                carteInfo.ref_web = dr.getString(5);
                carteInfo.removed_by_admin = dr.getBoolean(6);
                // Lowercases the name, then uppercases its first character, so MENU ENFANT becomes
                // Menu enfant; null or empty names are kept as read.
                carteInfo.name = (carteInfo.name != null && !carteInfo.name.isEmpty()) ? StringUtils.capitalize(carteInfo.name.toLowerCase()) : carteInfo.name;
                return carteInfo;
            }
        };
    }

    public int getImportedId() {
        return importedId;
    }

    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    public List<CarteItemInfo> getCarteItems() {
        return carteItems;
    }

    public void setCarteItems(List<CarteItemInfo> carteItems) {
        this.carteItems = carteItems;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }
    
}
