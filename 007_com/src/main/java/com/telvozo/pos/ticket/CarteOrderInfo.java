/*
 * Holds one "carte" entry: its key, name, size, order and number, a web reference, an index and an
 * optional list of products. Rows come from a query through getSerializerRead, which fills the
 * first six fields and normalizes the name. index_carte and items are set only through their
 * setters. clone rebuilds the product list from a clone of each product, so changing the copy's
 * items leaves the original untouched.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarteOrderInfo implements IKeyed, Cloneable{
    private int id;
    private String name;
    private int orderCarte;
    private int number_carte;
    private int index_carte; 
    private String sizeCarte;
    private String ref_web;
    
    /**
     * Null until setItems is called, because neither the constructors nor the serializer fill it;
     * clone keeps a null list null.
     */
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

    /**
     * Any field a constructor leaves out keeps its Java default: 0 for the ints and null for the
     * strings and the list.
     */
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
    
    /**
     * The int id is autoboxed to an Integer, so two entries with the same id give equal keys.
     */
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
                // Columns are read by 1-based position in the order id, name, size, order, number,
                // web reference, so the query must select them in exactly that order.
                CarteOrderInfo carteOrderInfo = new CarteOrderInfo();
                carteOrderInfo.id = dr.getInt(1);
                carteOrderInfo.name = dr.getString(2);
                carteOrderInfo.sizeCarte = dr.getString(3);
                carteOrderInfo.orderCarte = dr.getInt(4);
                carteOrderInfo.number_carte = dr.getInt(5);
                carteOrderInfo.ref_web = dr.getString(6);
                
                // The name is lowercased and its first letter capitalized, e.g. "SALADES DU JOUR"
                // becomes "Salades du jour"; a null or empty name is kept unchanged.
                carteOrderInfo.name = (carteOrderInfo.name != null && !carteOrderInfo.name.isEmpty())? StringUtils.capitalize(carteOrderInfo.name.toLowerCase()) : carteOrderInfo.name;
                
                return carteOrderInfo;
            }
        };
    }
    
    @Override
    public Object  clone()
    {
        CarteOrderInfo o = null;
        try
        {
             // super.clone copies every field shallowly, including the items reference, which the
             // lines below then replace.
             o = (CarteOrderInfo) super.clone();
            
            if(items != null) {
                o.items = new ArrayList<>();
                for(int i=0; i < items.size(); i++){
                    o.items.add((ProductInfoExt) items.get(i).clone());
                }
            } else {
                o.items = null;
            }
        }catch(CloneNotSupportedException cnse) {
             cnse.printStackTrace();
             cnse.printStackTrace(System.err);
        }
        
        return o;
    }
}
