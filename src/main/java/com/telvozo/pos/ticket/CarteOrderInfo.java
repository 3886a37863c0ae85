/*
 * Holds one carte as placed in an order: its id, name, size, web reference, order value, number, a
 * position index and a list of ProductInfoExt items. Each constructor sets only some of these, so
 * unset numbers stay zero and unset strings and items stay null. getSerializerRead fills six
 * columns and normalizes the name. clone gives a copy with its own product list, and
 * getKeyComposed combines id and index_carte where getKey uses the id alone.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarteOrderInfo implements IKeyed, Cloneable {

    private int id;
    private String name;
    private int orderCarte;
    private int number_carte;
    /**
     * Set only through its setter; no constructor or row reader fills it, so it is zero until a
     * caller assigns it.
     */
    private int index_carte;
    private String sizeCarte;
    private String ref_web;
    private List<ProductInfoExt> items;

    public CarteOrderInfo() {
    }

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte, String ref_web) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
        this.ref_web = ref_web;
    }
    
    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, int number_carte) {
        this.id = id;
        this.name = name;
        this.number_carte = number_carte;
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

    public int getOrderCarte() {
        return orderCarte;
    }

    public void setOrderCarte(int orderCarte) {
        this.orderCarte = orderCarte;
    }

    @Override
    public Object getKey() {
        return id;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public void setNumber_carte(int number_carte) {
        this.number_carte = number_carte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public void setSizeCarte(String sizeCarte) {
        this.sizeCarte = sizeCarte;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public List<ProductInfoExt> getItems() {
        return items;
    }

    public void setItems(List<ProductInfoExt> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return name;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns map by position: 1 id, 2 name, 3 size, 4 orderCarte, 5 number_carte, 6
                // ref_web; index_carte and items are left unset. The name is then lowercased with
                // its first letter uppercased, as in CarteInfo.
                CarteOrderInfo carteOrderInfo = new CarteOrderInfo();
                carteOrderInfo.id = dr.getInt(1);
                carteOrderInfo.name = dr.getString(2);
                carteOrderInfo.sizeCarte = dr.getString(3);
                carteOrderInfo.orderCarte = dr.getInt(4);
                carteOrderInfo.number_carte = dr.getInt(5);
                carteOrderInfo.ref_web = dr.getString(6);
                carteOrderInfo.name = (carteOrderInfo.name != null && !carteOrderInfo.name.isEmpty())
                        ? StringUtils.capitalize(carteOrderInfo.name.toLowerCase()) : carteOrderInfo.name;
                return carteOrderInfo;
            }
        };
    }
    
    @Override
    public Object clone() {
        CarteOrderInfo o = null;
        try {
            // super.clone copies every field, including the items reference, so the list is
            // replaced below to keep the copy's list apart from this object's.
            o = (CarteOrderInfo) super.clone();
            
             if (this.items != null) {
                o.items = new ArrayList<>();
                for (int i = 0; i < this.items.size(); i++) {
                    // Each element is replaced by what its own clone returns, so the copy holds
                    // new list entries in the same order.
                    o.items.add((ProductInfoExt) this.items.get(i).clone());
                }
            } else {
                o.items = null;
            }
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        // Returns null when super.clone is what threw.
        return o;
    }
    
    /**
     * Appends index_carte straight after id with no separator. For example, id 12 with index 0
     * gives 120 and with index 1 gives 121, so repeats of one carte get different keys.
     */
    public String getKeyComposed() {
        StringBuilder key_plat = new StringBuilder();
        key_plat.append(String.valueOf(this.id)).append(String.valueOf(this.index_carte));
        return key_plat.toString();
    }
}
