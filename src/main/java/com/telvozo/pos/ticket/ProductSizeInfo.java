/*
 * Holds one size variant of a product: its name and label, a base price, a set of alternative
 * prices (price_sp, price_emp, price_lv and so on), the product id, an enabled flag and a tariff.
 * Values arrive through the constructors, the setters or getSerializerRead(), which reads a
 * 17-column row. Each route fills a different subset of fields, and fields left unset keep their
 * Java defaults of 0, 0.0, false or null. clone() gives a shallow field copy, and toString()
 * prints every field.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

public class ProductSizeInfo implements Cloneable {

    private int ID ;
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
    private int idProduct;
    private double price_platform;
    private String description;
    private boolean  size_enabled;
    private String ref_synchro;
    private double price_drive;
    private int tariff;

    /**
     * Only this no-argument constructor sets ID to -1; the two other constructors leave it at 0
     * until setID is called.
     */
    public ProductSizeInfo() {
        this.ID = -1;
    }
    /**
     * Fills only the name, label, base price, price_sp, price_emp, product id and description.
     * Every other price stays 0.0, size_enabled is false and tariff is 0.
     */
    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp,
                           int idProduct, String description) {
            this.name = name;
            this.label_size = label_size;
            this.price = price;
            this.price_sp = price_sp;
            this.price_emp = price_emp;
            this.idProduct = idProduct;
            this.description = description;
    }

    /**
     * Sets every price except price_uber and price_delivero, which stay 0.0, and leaves
     * ref_synchro null.
     */
    public ProductSizeInfo(String name, String label_size, double price, double price_sp, double price_emp,
            double price_lv, double price_bar, double price_terasse, double price_happy_hour, double price_platform, int idProduct,
                           String description, double price_drive, boolean size_enabled, int tariff) {
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.price_platform = price_platform;
        this.idProduct = idProduct;
        this.description = description;
        this.price_drive = price_drive;
        this.size_enabled = size_enabled;
        this.tariff = tariff;
    }

    /**
     * Returns -1 for objects built with the no-argument constructor until the serializer or setID
     * replaces the value.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_sp() {
        return price_sp;
    }

    public void setPrice_sp(double price_sp) {
        this.price_sp = price_sp;
    }

    public double getPrice_emp() {
        return price_emp;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public double getPrice_lv() {
        return price_lv;
    }

    public void setPrice_lv(double price_lv) {
        this.price_lv = price_lv;
    }

    public double getPrice_bar() {
        return price_bar;
    }

    public void setPrice_bar(double price_bar) {
        this.price_bar = price_bar;
    }

    public double getPrice_terasse() {
        return price_terasse;
    }

    public void setPrice_terasse(double price_terasse) {
        this.price_terasse = price_terasse;
    }

    public double getPrice_happy_hour() {
        return price_happy_hour;
    }

    public void setPrice_happy_hour(double price_happy_hour) {
        this.price_happy_hour = price_happy_hour;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getLabel_size() {
        return label_size;
    }

    public void setLabel_size(String label_size) {
        this.label_size = label_size;
    }

    /**
     * Stays false unless it is set by the 15-argument constructor, the serializer (column 15) or
     * the setter.
     */
    public boolean isSize_enabled() {
        return size_enabled;
    }

    public void setSize_enabled(boolean size_enabled) {
        this.size_enabled = size_enabled;
    }

    /**
     * The column order differs from the field declaration order: idProduct sits at column 11,
     * between price_happy_hour and price_uber, and the query must select columns in exactly this
     * order. description and ref_synchro are not read, so rows loaded here keep them null.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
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
                productSize.idProduct = dr.getInt(11);
                productSize.price_uber = dr.getDouble(12);
                productSize.price_delivero = dr.getDouble(13);
                productSize.price_platform = dr.getDouble(14);
                productSize.size_enabled = dr.getBoolean(15);
                productSize.price_drive = dr.getDouble(16);
                productSize.tariff = dr.getInt(17);
                return productSize;
            }
        };
    }
    @Override
    public String toString() {
        return "ProductSizeInfo{" +
                "ID=" + ID +
                ", name=" + name +
                ", label_size=" + label_size +
                ", price=" + price +
                ", price_sp=" + price_sp +
                ", price_emp=" + price_emp +
                ", price_lv=" + price_lv +
                ", price_bar=" + price_bar +
                ", price_terasse=" + price_terasse +
                ", price_happy_hour=" + price_happy_hour +
                ", price_uber=" + price_uber +
                ", price_delivero=" + price_delivero +
                ", idProduct=" + idProduct +
                ", price_platform=" + price_platform +
                ", description=" + description +
                ", size_enabled=" + size_enabled +
                ", ref_synchro="+ref_synchro+
                ", price_drive=" + price_drive +
                ", tariff=" + tariff +
                '}';
    }
    /**
     * Makes a shallow copy through Object.clone(), which copies the primitives and the String
     * references. The catch branch would return null only if cloning were refused, which
     * implementing Cloneable prevents.
     */
    @Override
    public Object clone() {
        ProductSizeInfo o = null;
        try {
            o = (ProductSizeInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        return o;

    }


    /**
     * price_uber is filled only by the serializer (column 12) or this setter; neither constructor
     * sets it.
     */
    public double getPrice_uber() {
        return price_uber;
    }

    public void setPrice_uber(double price_uber) {
        this.price_uber = price_uber;
    }

    /**
     * Like price_uber, this is filled only by the serializer (column 13) or its setter.
     */
    public double getPrice_delivero() {
        return price_delivero;
    }

    public void setPrice_delivero(double price_delivero) {
        this.price_delivero = price_delivero;
    }

    /**
     * Set by the 15-argument constructor and by the serializer from column 14.
     */
    public double getPrice_platform() {
        return price_platform;
    }

    public void setPrice_platform(double price_platform) {
        this.price_platform = price_platform;
    }


    /**
     * Set only by the constructors or the setter; the serializer never reads it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only this setter fills ref_synchro, since no constructor or serializer column sets it,
     * although toString() prints it.
     */
    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    /**
     * Set by the 15-argument constructor and by the serializer from column 16.
     */
    public double getPrice_drive() {
        return price_drive;
    }

    public void setPrice_drive(double price_drive) {
        this.price_drive = price_drive;
    }

    /**
     * Set by the 15-argument constructor and by the serializer from column 17; the 7-argument
     * constructor leaves it at 0.
     */
    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }
}
