/*
 * Holds one ingredient choice on an order line: the carte, product and supplement ids and names,
 * plus a position within the carte, an optional web reference and an alias name. The five columns
 * that writeValues writes are the five that readValues reads back, at the same positions.
 * getSerializerRead builds a new instance from a wider eight-column row laid out in a different
 * order. OrderBorneBuilder turns each instance from a line's ingredient list into an Optionsticket
 * flagged true.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;
import com.procaisse.db.metadata.DataWrite;

import java.io.Serializable;

/**
 * Cloneable lets clone() use Object.clone, and Serializable lets instances travel with the
 * serializable ticket data.
 */
public class ItemOrderInfo implements IKeyed, SerializableWrite, SerializableRead, Serializable, Cloneable {

    /**
     * Only setId and getSerializerRead set this, and writeValues and readValues never touch it.
     */
    private int id;
    private int idCarte;
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    /**
     * Filled by the eight- and nine-argument constructors, the setter or serializer column 8, and
     * otherwise 0.
     */
    private int index_carte;
    /**
     * Only the nine-argument constructor or the setter sets this, and when it stays null
     * OrderBorneBuilder sends the supplement number as text instead.
     */
    private String ref_web;
    private String alias_name_ingredient;

    /**
     * id and index_carte stay 0 here, and ref_web and alias_name_ingredient stay null.
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
    }

    /**
     * ref_web is left null, so anything that falls back on the supplement number will use it for
     * this item.
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int index_carte, String alias_name_ingredient) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
        this.alias_name_ingredient = alias_name_ingredient;
    }

    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int index_carte, String ref_web, String alias_name_ingredient) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
        this.alias_name_ingredient = alias_name_ingredient;
    }

    /**
     * getSerializerRead needs this constructor so that it can fill the fields one by one.
     */
    public ItemOrderInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public void setSupplement(int supplement) {
        this.supplement = supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public void setNameSupplement(String nameSupplement) {
        this.nameSupplement = nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    /**
     * The key is idCarte boxed as an Integer, so every item from the same carte has the same key.
     */
    @Override
    public Object getKey() {
        return this.idCarte;
    }

    /**
     * Only parameters 1 to 5 are bound; id, nameCarte, index_carte, ref_web and the alias are not
     * written.
     */
    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setInt(1, this.idCarte);
        dp.setInt(2, this.idProduct);
        dp.setInt(3, this.supplement);
        dp.setString(4, this.nameSupplement);
        dp.setString(5, this.nameProduct);
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        this.idCarte = dr.getInt(1);
        this.idProduct = dr.getInt(2);
        this.supplement = dr.getInt(3);
        this.nameSupplement = dr.getString(4);
        this.nameProduct = dr.getString(5);

    }

    /**
     * The column order here differs from readValues: id, idCarte, nameCarte, idProduct,
     * nameProduct, supplement, nameSupplement, index_carte; ref_web and the alias remain null.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ItemOrderInfo orderItem = new ItemOrderInfo();
                orderItem.id = dr.getInt(1);
                orderItem.idCarte = dr.getInt(2);
                orderItem.nameCarte = dr.getString(3);
                orderItem.idProduct = dr.getInt(4);
                orderItem.nameProduct = dr.getString(5);
                orderItem.supplement = dr.getInt(6);
                orderItem.nameSupplement = dr.getString(7);
                orderItem.index_carte = dr.getInt(8);

                return orderItem;
            }
        };
    }

    /**
     * Shallow copy from Object.clone, so the copy shares the original's String fields, which are
     * immutable anyway. The class implements Cloneable, so super.clone does not throw here, and
     * the catch only logs and returns null.
     */
    @Override
    public Object clone() {
        try {
            ItemOrderInfo o = null;
            o = (ItemOrderInfo) super.clone();

            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

            return null;
        }
    }

    public String getAlias_name_ingredient() {
        return alias_name_ingredient;
    }

    public void setAlias_name_ingredient(String alias_name_ingredient) {
        this.alias_name_ingredient = alias_name_ingredient;
    }
}
