/*
 * Holds one product line of an order ticket: the menu (carte) and product it belongs to, its
 * quantity and price, and the printer and label numbers it is sent to, plus optional web
 * references, a path and kitchen-side identifiers. Lines are built either by one of the
 * constructors or by the reader from getSerializerRead, which fills a fixed set of columns, and
 * are then adjusted through the setters. clone gives a field-by-field copy of a line, while
 * printPrice and getIDItem derive display text and a composite key from the stored fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;

/**
 * Cloneable is what lets clone rely on Object.clone instead of copying each field by hand.
 */
public class ProductTicket implements Serializable, Cloneable {

    /**
     * Row identifier; only the eight-argument constructor and the reader set it, so every other
     * way of building a line leaves it at 0.
     */
    private int id;
    private int idCarte;
    private String nameCarte;
    private int idProduct;
    private String nameProduct;
    private int numberProduct;
    private double priceProduct;
    private int printerID;
    private int printerLabel;

    /**
     * Position on the menu, written after idProduct in the key from getIDItem.
     */
    private int index_carte;
    /**
     * No constructor or the reader fills this, so it stays null until setTicketLineInfo is called,
     * and a clone shares the same object.
     */
    private TicketLineInfo ticketLineInfo;
    private String ref_web_item;
    private String ref_web_carte;
    private String path;
    /**
     * Filled from column 11 by the reader; every constructor leaves it at 0.
     */
    private int id_item_kitchen;
    private int id_shared_item;
    /**
     * Starts false and changes only through its setter.
     */
    private boolean printSeparatedLabel;
    private String comment;

    public ProductTicket() {

    }

    /**
     * printerID and index_carte stay at 0 here, so getIDItem on such a line ends in "0": idProduct
     * 7 gives "70".
     */
    public ProductTicket(int id, int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct,
            double priceProduct, int printerLabel) {
        this.id = id;
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerLabel = printerLabel;

    }

    /**
     * Sets printerID and index_carte but not id, which stays 0.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct,
            double priceProduct, int printerID, int index_carte, int printerLabel) {

        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.index_carte = index_carte;

    }

    /**
     * Also takes the web references and path; id and id_item_kitchen stay 0.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct,
            double priceProduct, int printerID, int index_carte,
            String ref_web_item, String ref_web_carte, int printerLabel, String path) {

        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.index_carte = index_carte;
        this.ref_web_item = ref_web_item;
        this.ref_web_carte = ref_web_carte;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCarte() {
        return this.idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public String getNameCarte() {
        return this.nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    public int getIdProduct() {
        return this.idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getNameProduct() {
        return this.nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public int getNumberProduct() {
        return this.numberProduct;
    }

    public void setNumberProduct(int numberProduct) {
        this.numberProduct = numberProduct;
    }

    public double getPriceProduct() {
        return this.priceProduct;
    }

    public void setPriceProduct(double priceProduct) {
        this.priceProduct = priceProduct;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getRef_web_item() {
        return ref_web_item;
    }

    public void setRef_web_item(String ref_web_item) {
        this.ref_web_item = ref_web_item;
    }

    public String getRef_web_carte() {
        return ref_web_carte;
    }

    public void setRef_web_carte(String ref_web_carte) {
        this.ref_web_carte = ref_web_carte;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    /**
     * Columns are read by position: 1 id, 2 idCarte, 3 nameCarte, 4 idProduct, 5 nameProduct, 6
     * numberProduct, 7 priceProduct, 8 printerID, 9 index_carte, 10 printerLabel, 11
     * id_item_kitchen, so the query feeding it must select them in this order. Web references,
     * path, id_shared_item, printSeparatedLabel, comment and ticketLineInfo keep their defaults.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ProductTicket productOrder = new ProductTicket();
                productOrder.id = dr.getInt(1);
                productOrder.idCarte = dr.getInt(2);
                productOrder.nameCarte = dr.getString(3);
                productOrder.idProduct = dr.getInt(4);
                productOrder.nameProduct = dr.getString(5);
                productOrder.numberProduct = dr.getInt(6);
                productOrder.priceProduct = dr.getDouble(7);
                productOrder.printerID = dr.getInt(8);
                productOrder.index_carte = dr.getInt(9);
                productOrder.printerLabel = dr.getInt(10);
                productOrder.id_item_kitchen = dr.getInt(11);

                return productOrder;

            }
        };

    }

    /**
     * A price of 0 or below yields an empty string, so such a line shows no amount; positive
     * prices go through the shared currency format.
     */
    public String printPrice() {

        if (priceProduct > 0) {
            return Formats.CURRENCY.formatValue(priceProduct);
        } else {
            return "";
        }
    }

    public TicketLineInfo getTicketLineInfo() {
        return ticketLineInfo;
    }

    public void setTicketLineInfo(TicketLineInfo ticketLineInfo) {
        this.ticketLineInfo = ticketLineInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Writes idProduct and then index_carte as decimal text with no separator: idProduct 12 with
     * index_carte 3 gives "123". With nothing between the parts, idProduct 1 with index_carte 23
     * gives the same "123".
     */
    public String getIDItem() {
        StringBuilder id_item = new StringBuilder();
        id_item.append(String.valueOf(this.idProduct));
        id_item.append(String.valueOf(this.index_carte));
        return id_item.toString();
    }

    /**
     * Object.clone copies each field as it stands, so the strings and ticketLineInfo are shared
     * with the original.
     */
    @Override
    public Object clone() {
        try {
            ProductTicket o = null;
            o = (ProductTicket) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }

    public int getId_item_kitchen() {
        return id_item_kitchen;
    }

    public void setId_item_kitchen(int id_item_kitchen) {
        this.id_item_kitchen = id_item_kitchen;
    }

    public int getId_shared_item() {
        return id_shared_item;
    }

    public void setId_shared_item(int id_shared_item) {
        this.id_shared_item = id_shared_item;
    }

    /** A note on this product of the menu, printed under it on the kitchen tickets. */
    public String getComment() {
        return comment;
    }

    public boolean isPrintSeparatedLabel() {
        return printSeparatedLabel;
    }

    public void setPrintSeparatedLabel(boolean printSeparatedLabel) {
        this.printSeparatedLabel = printSeparatedLabel;
    }

    /**
     * Includes every field except comment and ticketLineInfo.
     */
    @Override
    public String toString() {
        return "ProductTicket{" + "id=" + id + ", idCarte=" + idCarte + ", nameCarte=" + nameCarte + ", idProduct=" + idProduct + ", nameProduct=" + nameProduct + ", numberProduct=" + numberProduct + ", priceProduct=" + priceProduct + ", printerID=" + printerID + ", printerLabel=" + printerLabel + ", index_carte=" + index_carte + ", ref_web_item=" + ref_web_item + ", ref_web_carte=" + ref_web_carte + ", path=" + path + ", id_item_kitchen=" + id_item_kitchen + ", id_shared_item=" + id_shared_item + ", printSeparatedLabel=" + printSeparatedLabel + '}';
    }

}
