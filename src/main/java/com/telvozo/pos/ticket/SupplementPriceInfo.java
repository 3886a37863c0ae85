/*
 * Holds the prices of one supplement for one order type: a base price, junior, senior and mega
 * prices, and seven size prices, plus an id, a link id and a sync reference. Objects come from
 * three routes. The empty constructor is filled in by the row reader that getSerializerRead
 * returns. The one-argument constructor builds an unsaved entry, and the full constructor takes
 * every stored value. Callers can copy an entry with clone and then change the copy through the
 * setters without touching the original.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * Implementing Cloneable is what lets Object.clone inside clone() copy the fields instead of
 * throwing.
 */
public class SupplementPriceInfo implements Cloneable {

    private int id;
    private String type_order;
    private double price;
    private double price_junior;
    private double price_senior;
    private double price_mega;
    private double price_size1;
    private double price_size2;
    private double price_size3;
    /**
     * Sizes 4 to 7 are set by neither the full constructor nor the row reader, so they hold 0.0
     * unless a setter fills them.
     */
    private double price_size4;
    private double price_size5;
    private double price_size6;
    private double price_size7;
    private int id_supplement;
    private String ref_synchro;

    /**
     * Used by the row reader, which then assigns each field it reads; fields left alone keep Java
     * defaults, so id is 0 here rather than the -1 of the one-argument constructor.
     */
    public SupplementPriceInfo() {
    }

    /**
     * Builds an entry for a single order type that has no stored row yet; id -1 marks it as not
     * persisted, and all prices stay 0.0 until set.
     */
    public SupplementPriceInfo(String type_order) {
        this.type_order = type_order;
        this.id = -1;
    }

    /**
     * Takes the same eleven values, in the same order, that the row reader reads from columns 1 to
     * 11.
     */
    public SupplementPriceInfo(int id, String type_order, double price, double price_junior, double price_senior, double price_mega,
                               double price_size1, double price_size2, double price_size3, int id_supplement, String ref_synchro) {
        this.id = id;
        this.type_order = type_order;
        this.price = price;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.price_size1 = price_size1;
        this.price_size2 = price_size2;
        this.price_size3 = price_size3;
        this.id_supplement = id_supplement;
        this.ref_synchro = ref_synchro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_junior() {
        return price_junior;
    }

    public void setPrice_junior(double price_junior) {
        this.price_junior = price_junior;
    }

    public double getPrice_senior() {
        return price_senior;
    }

    public void setPrice_senior(double price_senior) {
        this.price_senior = price_senior;
    }

    public double getPrice_mega() {
        return price_mega;
    }

    public void setPrice_mega(double price_mega) {
        this.price_mega = price_mega;
    }

    public double getPrice_size1() {
        return price_size1;
    }

    public void setPrice_size1(double price_size1) {
        this.price_size1 = price_size1;
    }

    public double getPrice_size2() {
        return price_size2;
    }

    public void setPrice_size2(double price_size2) {
        this.price_size2 = price_size2;
    }

    public double getPrice_size3() {
        return price_size3;
    }

    public void setPrice_size3(double price_size3) {
        this.price_size3 = price_size3;
    }

    public double getPrice_size4() {
        return price_size4;
    }

    public void setPrice_size4(double price_size4) {
        this.price_size4 = price_size4;
    }

    public double getPrice_size5() {
        return price_size5;
    }

    public void setPrice_size5(double price_size5) {
        this.price_size5 = price_size5;
    }

    public double getPrice_size6() {
        return price_size6;
    }

    public void setPrice_size6(double price_size6) {
        this.price_size6 = price_size6;
    }

    public double getPrice_size7() {
        return price_size7;
    }

    public void setPrice_size7(double price_size7) {
        this.price_size7 = price_size7;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    public static SerializerRead getSerializerRead() {
        // Columns are read by position, 1 to 11, so the query feeding this reader must select them
        // in exactly this order; inserting or reordering a column shifts every later field.
        return dr -> {
            // Each row gets a fresh object, and its fields are set directly rather than through
            // the setters.
            SupplementPriceInfo mSupplementPriceInfo = new SupplementPriceInfo();
            mSupplementPriceInfo.id = dr.getInt(1);
            mSupplementPriceInfo.type_order = dr.getString(2);
            mSupplementPriceInfo.price = dr.getDouble(3);
            mSupplementPriceInfo.price_junior = dr.getDouble(4);
            mSupplementPriceInfo.price_senior = dr.getDouble(5);
            mSupplementPriceInfo.price_mega = dr.getDouble(6);
            mSupplementPriceInfo.price_size1 = dr.getDouble(7);
            mSupplementPriceInfo.price_size2 = dr.getDouble(8);
            mSupplementPriceInfo.price_size3 = dr.getDouble(9);
            mSupplementPriceInfo.id_supplement = dr.getInt(10);
            mSupplementPriceInfo.ref_synchro = dr.getString(11);
            return mSupplementPriceInfo;
        };
    }

    @Override
    public Object clone() {
        SupplementPriceInfo o = null;
        try {
            o = (SupplementPriceInfo) super.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        // Because the class implements Cloneable, super.clone does not throw here; o would stay
        // null and be returned as null only if it did.
        return o;

    }

}
