/*
 * Holds one price of a product for a given order type and tariff, together with its own id and the
 * product id. Instances come either from the constructors or from getSerializerRead(), which fills
 * all five fields from a row. The constructors leave any field they do not take at 0, 0.0 or null.
 * clone() gives a field-by-field copy.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

public class ProductPriceInfo implements Cloneable {
    private int id;
    private double price;
    private String type_order;
    private int tariff;
    private int idProduct;

    public ProductPriceInfo() {
    }
    public ProductPriceInfo( String type_order) {
        this.type_order = type_order;
    }

    public ProductPriceInfo( String type_order, int tariff) {
        this.type_order = type_order;
        this.tariff = tariff;
    }

    public ProductPriceInfo(double price, String type_order, int idProduct, int tariff) {
        this.price = price;
        this.type_order = type_order;
        this.idProduct = idProduct;
        this.tariff = tariff;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }


    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    /**
     * Maps row columns 1 to 5 to id, price, type_order, tariff and idProduct, so the query must
     * select them in exactly this order.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            ProductPriceInfo mProductPriceInfo = new ProductPriceInfo();
            mProductPriceInfo.id = dr.getInt(1);
            mProductPriceInfo.price = dr.getDouble(2);
            mProductPriceInfo.type_order = dr.getString(3);
            mProductPriceInfo.tariff = dr.getInt(4);
            mProductPriceInfo.idProduct = dr.getInt(5);
            return mProductPriceInfo;
            };
    }
    /**
     * super.clone() copies the primitives and the String reference. Because the class implements
     * Cloneable the catch branch is not expected to run; if it did, the method would return null.
     */
    @Override
    public Object clone() {
        ProductPriceInfo o = null;
        try {
            o = (ProductPriceInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        return o;

    }

    @Override
    public String toString() {
        return "ProductPriceInfo{" +
                "id=" + id +
                ", price=" + price +
                ", type_order=" + type_order +
                ", tariff=" + tariff +
                ", idProduct=" + idProduct +
                '}';
    }
}
