/*
 * Holds one size variant of a product: a display name, a size label, a base price, eight other
 * prices and the id of the product it belongs to. Instances come either from the full constructor
 * or from a database row through getSerializerRead, whose reader writes the fields directly by
 * column position. clone returns a copy whose fields can be changed without touching the original,
 * since every field is a primitive or a String.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProductSizeInfo implements Cloneable {

    /**
     * Row identifier. The no-argument constructor sets it to -1, the full constructor leaves it at
     * the int default of 0, and the reader sets it from column 1.
     */
    private int ID;
    private String name;
    private String label_size;
    private double price;
    private double price_sp;
    private double price_emp;
    private double price_lv;
    private double price_bar;
    private double price_terasse;
    private double price_happy_hour;
     private double price_uber;
    private double price_delivero;
    /**
     * Id of the owning product. The reader takes it from column 11, which sits between the
     * happy-hour price and the last two prices.
     */
    private int idProduct;

    /**
     * Starts ID at -1 rather than 0. The reader builds every instance through this constructor and
     * then overwrites each field, ID included.
     */
    public ProductSizeInfo() {
        ID = -1;
    }

    /**
     * Parameter order differs from the reader's column order. Here idProduct comes last, while the
     * reader takes it from column 11, ahead of the two remaining prices, so a change to either
     * must be checked against the other.
     */
    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp, double price_lv, double price_bar, double price_terasse, double price_happy_hour, double price_uber, double price_delivero,int idProduct) {
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.price_uber = price_uber;
        this.price_delivero = price_delivero;
        this.idProduct = idProduct;
    }

    /**
     * @return the ID
     */
    public int getID() {
        return ID;
    }

    /**
     * @param ID the ID to set
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * @return the price_sp
     */
    public double getPrice_sp() {
        return price_sp;
    }

    /**
     * @param price_sp the price_sp to set
     */
    public void setPrice_sp(double price_sp) {
        this.price_sp = price_sp;
    }

    /**
     * @return the price_emp
     */
    public double getPrice_emp() {
        return price_emp;
    }

    /**
     * @param price_emp the price_emp to set
     */
    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    /**
     * @return the price_lv
     */
    public double getPrice_lv() {
        return price_lv;
    }

    /**
     * @param price_lv the price_lv to set
     */
    public void setPrice_lv(double price_lv) {
        this.price_lv = price_lv;
    }

    /**
     * @return the price_bar
     */
    public double getPrice_bar() {
        return price_bar;
    }

    /**
     * @param price_bar the price_bar to set
     */
    public void setPrice_bar(double price_bar) {
        this.price_bar = price_bar;
    }

    /**
     * @return the price_terasse
     */
    public double getPrice_terasse() {
        return price_terasse;
    }

    /**
     * @param price_terasse the price_terasse to set
     */
    public void setPrice_terasse(double price_terasse) {
        this.price_terasse = price_terasse;
    }

    /**
     * @return the price_happy_hour
     */
    public double getPrice_happy_hour() {
        return price_happy_hour;
    }

    /**
     * @param price_happy_hour the price_happy_hour to set
     */
    public void setPrice_happy_hour(double price_happy_hour) {
        this.price_happy_hour = price_happy_hour;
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
     * @return the label_size
     */
    public String getLabel_size() {
        return label_size;
    }

    /**
     * @param label_size the label_size to set
     */
    public void setLabel_size(String label_size) {
        this.label_size = label_size;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Maps one result row to an instance using 1-based column indexes. The anonymous
                // reader is nested in this class, so it can assign the private fields directly
                // without going through the setters.
                ProductSizeInfo productSize = new ProductSizeInfo();
                productSize.ID = dr.getInt(1);
                productSize.name = dr.getString(2);
                productSize.label_size = dr.getString(3);
                productSize.price = dr.getDouble(4);
                productSize.price_sp = dr.getDouble(5);
                productSize.price_emp = dr.getDouble(6);
                productSize.price_lv = dr.getDouble(7);
                productSize.price_bar = dr.getDouble(8);
                productSize.price_terasse = dr.getDouble(9);
                productSize.price_happy_hour = dr.getDouble(10);
                // Column 11 holds the product id, which pushes the last two prices to columns 12
                // and 13. Any query feeding this reader must select its columns in this order.
                productSize.idProduct = dr.getInt(11);
                productSize.price_uber = dr.getDouble(12);
                productSize.price_delivero = dr.getDouble(13);
                return productSize;
            }
        };
    }

    @Override
    public String toString() {
        return "ProductSizeInfo{" + "ID=" + ID + ", name=" + name + ", label_size=" + label_size + ", price=" + price + ", price_sp=" + price_sp + ", price_emp=" + price_emp + ", price_lv=" + price_lv + ", price_bar=" + price_bar + ", price_terasse=" + price_terasse + ", price_happy_hour=" + price_happy_hour + ", idProduct=" + idProduct + '}';
    }

    @Override
    public Object clone() {
        ProductSizeInfo o = null;
        try {
            // Object.clone copies each field value. Because all fields are primitives or Strings,
            // changing a price on the copy leaves the original unchanged. The catch cannot be
            // reached while the class implements Cloneable, and o would stay null if it were.
            o = (ProductSizeInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        return o;
    }


    /**
     * Filled from column 12 by the reader. The full constructor takes it as its tenth argument.
     */
    public double getPrice_uber() {
        return price_uber;
    }

    public void setPrice_uber(double price_uber) {
        this.price_uber = price_uber;
    }

    /**
     * Filled from column 13, the last column the reader consumes.
     */
    public double getPrice_delivero() {
        return price_delivero;
    }

    public void setPrice_delivero(double price_delivero) {
        this.price_delivero = price_delivero;
    }

    
}
