/*
 * Represents one product line on a ticket: the carte it comes from, the product, a quantity, a
 * price, a printer id and printer label, optional web references and a path, and a reference to a
 * TicketLineInfo. Values arrive through one of three constructors or through getSerializerRead,
 * which fills ten fields from a database row and leaves the web references, path and ticket line
 * null. printPrice turns the price into display text. clone produces a shallow copy that shares
 * the same TicketLineInfo with the original.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;

public class ProductTicket implements Serializable, Cloneable {

    /**
     * Row id. It is set by the first constructor and by the reader, and the other two constructors
     * leave it at 0.
     */
    private int id;
    private int idCarte;
    private String nameCarte;
    private int idProduct;
    private String nameProduct;
    private int numberProduct;
    private double priceProduct;
    private int printerID;
    /**
     * Separate from printerID. Every constructor and the reader set it.
     */
    private int printerLabel;
    /**
     * The reader fills it from column 9. The first constructor does not set it, so it stays 0
     * there.
     */
    private int index_carte;
    private String ref_web_item;
    private String ref_web_carte;
    private String path;
    /**
     * No constructor or reader sets it; only setTicketLineInfo does, so code reading it must allow
     * for null.
     */
    private TicketLineInfo ticketLineInfo;

    public ProductTicket() {
    }

    /**
     * The only constructor that takes id. It leaves printerID and index_carte at 0 and the web
     * references, path and ticket line at null.
     */
    public ProductTicket(int id, int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerLabel) {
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
     * Argument order puts printerID and index_carte before printerLabel, which comes last. id is
     * left at 0.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerID, int index_carte, int printerLabel) {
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
     * Takes the same values as the previous constructor plus ref_web_item, ref_web_carte and path.
     * printerLabel moves to eleventh place, between the web references and the path.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerID, int index_carte, String ref_web_item, String ref_web_carte, int printerLabel, String path) {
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

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the idCarte
     */
    public int getIdCarte() {
        return idCarte;
    }

    /**
     * @param idCarte the idCarte to set
     */
    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    /**
     * @return the nameCarte
     */
    public String getNameCarte() {
        return nameCarte;
    }

    /**
     * @param nameCarte the nameCarte to set
     */
    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    /**
     * @return the idProduct
     */
    public int getIdProduct() {
        return idProduct;
    }

    /**
     * @param idProduct the idProduct to set
     */
    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    /**
     * @return the nameProduct
     */
    public String getNameProduct() {
        return nameProduct;
    }

    /**
     * @param nameProduct the nameProduct to set
     */
    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    /**
     * @return the numberProduct
     */
    public int getNumberProduct() {
        return numberProduct;
    }

    /**
     * @param numberProduct the numberProduct to set
     */
    public void setNumberProduct(int numberProduct) {
        this.numberProduct = numberProduct;
    }

    /**
     * @return the priceProduct
     */
    public double getPriceProduct() {
        return priceProduct;
    }

    /**
     * @param priceProduct the priceProduct to set
     */
    public void setPriceProduct(double priceProduct) {
        this.priceProduct = priceProduct;
    }

    /**
     * @return the printerID
     */
    public int getPrinterID() {
        return printerID;
    }

    /**
     * @param printerID the printerID to set
     */
    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    /**
     * @return the index_carte
     */
    public int getIndex_carte() {
        return index_carte;
    }

    /**
     * @param index_carte the index_carte to set
     */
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

    /**
     * @return the printerLabel
     */
    public int getPrinterLabel() {
        return printerLabel;
    }

    /**
     * @param printerLabel the printerLabel to set
     */
    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Reads columns 1 to 10. Columns 9 and 10 go to index_carte and then printerLabel,
                // the reverse of the order in which those two fields are declared. Columns for the
                // web references and path are not read, so those fields stay null.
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
                return productOrder;
            }
        };
    }

    /**
     * @return the formatted price, or an empty string when the price is not positive
     */
    public String printPrice() {
        // The check is strictly positive. A price of 0.0, or a negative one such as -1.5, gives an
        // empty string, while 2.5 is formatted through Formats.CURRENCY.
        if (priceProduct > 0) {
            return Formats.CURRENCY.formatValue(priceProduct);
        }
        return "";
    }

    /**
     * @return the ticketLineInfo
     */
    public TicketLineInfo getTicketLineInfo() {
        return ticketLineInfo;
    }

    /**
     * @param ticketLineInfo the ticketLineInfo to set
     */
    public void setTicketLineInfo(TicketLineInfo ticketLineInfo) {
        this.ticketLineInfo = ticketLineInfo;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Object clone() {
        try {
            ProductTicket o = null;
            // Object.clone copies each field value. The numbers and Strings can then be changed
            // independently, but ticketLineInfo points to the same TicketLineInfo in both objects,
            // so changes made through one are seen by the other.
            o = (ProductTicket) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            // Reached only if the class stopped implementing Cloneable. The failure is logged with
            // the level text severe, and null is returned instead of an exception being thrown, so
            // callers must check for null.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

}
