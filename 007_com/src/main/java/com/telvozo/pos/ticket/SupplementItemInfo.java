/*
 * Holds one option of a supplement group: a base price, two alternate prices, six size prices,
 * display and kitchen flags, and an optional list of per-order-type prices. Instances come from a
 * database row through getSerializerRead, from a comma-separated line through the String
 * constructor, or from the plain constructors. getSupplementItemsAsString writes the line format
 * that the String constructor reads back. getPriceOption resolves the price to charge for an
 * option, order type and size, and consults supplementPrices first when many_type is set. clone
 * copies the price list deeply, so a copy can be repriced without touching the original.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SupplementItemInfo implements IKeyed, Serializable, Cloneable {

    /**
     * Fixed stream version for Java serialization; changing it stops previously serialized
     * instances from being read back.
     */
    private static final long serialVersionUID = 8612449444103L;
    /**
     * Database key returned by getKey; the String constructor never sets it and leaves it at 0.
     */
    private int iD;
    /**
     * Id read from column 0 of an imported line; only the String constructor and setImportedID set
     * it, and it is kept apart from iD.
     */
    private int importedID;
    private String name;
    private double price;
    private double price2;
    private double price3;
    private double price_junior;
    private double price_senior;
    private double price_mega;
    private double price_size1;
    private double price_size2;
    private double price_size3;
    private int id_supplement;
    private int orderItem;
    private boolean many_size;
    private String path;
    private String ref_web;
    private boolean removed;
    private boolean hidden_borne;
    /**
     * Every constructor creates it empty so callers can add to it directly; clone leaves the copy
     * sharing this same list.
     */
    private List<ScreenSupplementItem> screen;
    private String color;
    private String alias_kitchen;
    private boolean send_color;
    private boolean flame_enabled;
    private int number_flame;
    private boolean removed_by_admin;
    private boolean many_type;
    /**
     * Set only through setPrice_order; no constructor or reader fills it.
     */
    private double price_order;
    /**
     * Per-order-type prices that getPriceOption consults when many_type is true. The database
     * reader leaves the list empty, so lookups give only the base price until it is filled.
     */
    private List<SupplementPriceInfo> supplementPrices;

    /**
     * Builds an item from explicit values; importedID, alias_kitchen, send_color, flame_enabled,
     * number_flame, removed_by_admin, many_type and price_order keep their defaults of 0, null or
     * false.
     */
    public SupplementItemInfo(int iD, String name, double price, double price2, double price3, double price_junior, double price_senior, double price_mega, int id_supplement, boolean many_size, String path, double price_size1, double price_size2, double price_size3, String ref_web, boolean removed, int orderItem, boolean hidden_borne, String color) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.price2 = price2;
        this.price3 = price3;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.id_supplement = id_supplement;
        this.many_size = many_size;
        this.path = path;
        this.price_size1 = price_size1;
        this.price_size2 = price_size2;
        this.price_size3 = price_size3;
        this.ref_web = ref_web;
        this.removed = removed;
        this.orderItem = orderItem;
        this.hidden_borne = hidden_borne;
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();
        this.color = color;
    }

    public SupplementItemInfo() {
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();
    }

    /**
     * Parses a line in the order of getEntetOfCSV: id, name, price, price2, price3, junior,
     * senior, mega, id_supplement, orderItem, many_size and an optional path. A malformed or empty
     * numeric column makes valueOf throw NumberFormatException, and fewer than eleven columns
     * throws ArrayIndexOutOfBoundsException.
     */
    public SupplementItemInfo(String supplementItemLine) {

        // Turns every literal null field into an empty field before splitting, e.g.
        // "4,Bacon,null,..." becomes "4,Bacon,,...". String.split drops trailing empty fields, so
        // a line ending in an empty path yields 11 columns instead of 12.
        String[] column = supplementItemLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split("[,]");

        // Column 0 goes to importedID, not iD, so a line written by getSupplementItemsAsString
        // comes back with its old id there and with iD left at 0.
        this.importedID = Integer.valueOf(column[0]);
        this.name = column[1];
        // Double.valueOf ignores surrounding spaces, which is why the ", " that
        // getSupplementItemsAsString writes before price2 still parses; Integer.valueOf does not,
        // so integer columns must carry no spaces.
        this.price = Double.valueOf(column[2]);
        this.price2 = Double.valueOf(column[3]);
        this.price3 = Double.valueOf(column[4]);
        this.price_junior = Double.valueOf(column[5]);
        this.price_senior = Double.valueOf(column[6]);
        this.price_mega = Double.valueOf(column[7]);
        this.id_supplement = Integer.valueOf(column[8]);
        this.orderItem = Integer.valueOf(column[9]);
        // Trimmed because the writer puts a space before many_size, and Boolean.valueOf(" true")
        // would give false; any text other than true, in any case, gives false.
        this.many_size = Boolean.valueOf(column[10].trim());
        // Path is kept only when a twelfth column survives the split. For example,
        // "...,true,img.png" gives "img.png", while "...,true,null" becomes "...,true," and gives
        // null.
        this.path = column.length == 12 ? column[11] : null;
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();

    }

    /**
     * Builds an item with only id, name and base price; every other price is 0 and every flag is
     * false.
     */
    public SupplementItemInfo(int iD, String name, double price) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();
    }

    /**
     * Builds an item with base and size prices; price2, price3, id_supplement, path, ref_web,
     * color and the remaining flags keep their defaults.
     */
    public SupplementItemInfo(int iD, String name, double price, double price_junior, double price_senior, double price_mega, double price_size1, double price_size2, double price_size3, int orderItem, boolean many_size, boolean removed) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.price_size1 = price_size1;
        this.price_size2 = price_size2;
        this.price_size3 = price_size3;
        this.orderItem = orderItem;
        this.many_size = many_size;
        this.removed = removed;
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();
    }

    /**
     * Builds an item that holds only its key, with both lists empty and every other field at its
     * default.
     */
    public SupplementItemInfo(int iD) {
        this.iD = iD;
        this.screen = new ArrayList<>();
        this.supplementPrices = new ArrayList<>();
    }

    /**
     * Returns iD boxed as an Integer, so keyed lookups match on the database id and not on
     * importedID.
     */
    @Override
    public Object getKey() {
        return iD;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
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

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    public double getPrice2() {
        return price2;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public double getPrice3() {
        return price3;
    }

    public void setPrice3(double price3) {
        this.price3 = price3;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Returns the name alone, which is how the item shows where it is listed; returns null when no
     * name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns a reader that maps one result row to an item by column positions 1 to 25, so the
     * select list feeding it must keep exactly that order. importedID, price_order, screen and
     * supplementPrices are not read and stay at their defaults.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                SupplementItemInfo supplement = new SupplementItemInfo();
                supplement.iD = dr.getInt(1);
                supplement.name = dr.getString(2);
                supplement.price = dr.getDouble(3);
                supplement.price2 = dr.getDouble(4);
                supplement.price3 = dr.getDouble(5);
                supplement.price_junior = dr.getDouble(6);
                supplement.price_senior = dr.getDouble(7);
                supplement.price_mega = dr.getDouble(8);
                supplement.id_supplement = dr.getInt(9);
                supplement.many_size = dr.getBoolean(10);
                supplement.path = dr.getString(11);
                supplement.price_size1 = dr.getDouble(12);
                supplement.price_size2 = dr.getDouble(13);
                supplement.price_size3 = dr.getDouble(14);
                supplement.ref_web = dr.getString(15);
                supplement.removed = dr.getBoolean(16);
                supplement.orderItem = dr.getInt(17);
                supplement.hidden_borne = dr.getBoolean(18);
                supplement.color = dr.getString(19);
                supplement.alias_kitchen = dr.getString(20);
                supplement.send_color = dr.getBoolean(21);
                supplement.flame_enabled = dr.getBoolean(22);
                supplement.number_flame = dr.getInt(23);
                supplement.removed_by_admin = dr.getBoolean(24);
                supplement.many_type = dr.getBoolean(25);
                String toUpperCaseName = supplement.name;
                // Normalizes the name to lower case with only its first letter capitalized, e.g.
                // "CHEDDAR EXTRA" becomes "Cheddar extra"; null and empty names are kept as they
                // are.
                supplement.name = toUpperCaseName != null && !toUpperCaseName.isEmpty() ? StringUtils.capitalize(toUpperCaseName.toLowerCase()) : supplement.name;
                return supplement;
            }
        };
    }

    /**
     * Header naming the twelve columns in the order that getSupplementItemsAsString writes them
     * and the String constructor reads them.
     */
    public String getEntetOfCSV() {
        return "ID, name, price, price2, price3, price_junior, price_senior, price_mega, id_supplement, orderItem, many_size,path";
    }

    public String getSupplementItemsAsString() {
        // Writes iD first. A null name or path is written as the text null, which the String
        // constructor turns back into an empty field, so a trailing null path reads back as null.
        return iD + "," + name + "," + price + ", " + price2 + "," + price3 + "," + price_junior + "," + price_senior + "," + price_mega + "," + id_supplement + "," + orderItem + ", " + many_size + "," + path;
    }

    public int getImportedID() {
        return importedID;
    }

    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * super.clone copies every field, so both lists would otherwise be shared. supplementPrices is
     * rebuilt from clones of its entries so the copy can change its prices independently, while
     * screen stays shared. Returns null after logging if cloning fails.
     */
    @Override
    public Object clone() {

        try {
            SupplementItemInfo o = null;
            o = (SupplementItemInfo) super.clone();

            // A null price list stays null in the copy rather than becoming empty.
            if (supplementPrices != null) {

                o.supplementPrices = new ArrayList<>();
                for (int i = 0; i < supplementPrices.size(); i++) {
                    o.supplementPrices.add((SupplementPriceInfo) supplementPrices.get(i).clone());
                }

            } else {
                o.supplementPrices = null;
            }

            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public List<ScreenSupplementItem> getScreen() {
        return screen;
    }

    public void setScreen(List<ScreenSupplementItem> screen) {
        this.screen = screen;
    }

    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    public void setAlias_kitchen(String alias_kitchen) {
        this.alias_kitchen = alias_kitchen;
    }

    public boolean isSend_color() {
        return send_color;
    }

    public void setSend_color(boolean send_color) {
        this.send_color = send_color;
    }

    public boolean isFlame_enabled() {
        return flame_enabled;
    }

    public void setFlame_enabled(boolean flame_enabled) {
        this.flame_enabled = flame_enabled;
    }

    public int getNumber_flame() {
        return number_flame;
    }

    public void setNumber_flame(int number_flame) {
        this.number_flame = number_flame;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

    public List<SupplementPriceInfo> getSupplementPrices() {
        return supplementPrices;
    }

    public void setSupplementPrices(List<SupplementPriceInfo> supplementPrices) {
        this.supplementPrices = supplementPrices;
    }

    public boolean isMany_type() {
        return many_type;
    }

    public void setMany_type(boolean many_type) {
        this.many_type = many_type;
    }

    /**
     * Resolves a price from option rather than from this instance, starting from option's base
     * price. With many_type, it uses the entry for type_order: that entry's size price when a size
     * is named and option is many_size, otherwise its base price. With no matching entry, the base
     * price stays. Without many_type, option's own size prices are used the same way. For example,
     * a "delivery" entry with size "senior" and many_size true gives that entry's senior price,
     * and a size name not in the switch keeps the base price.
     */
    public double getPriceOption(String name_sizeProduct, SupplementItemInfo option, String type_order) {

        double price = option.getPrice();

        if (option.isMany_type()) {

            // The lookup ignores case and returns the first match, or null when type_order matches
            // no entry or is null.
            SupplementPriceInfo mSupplementPriceInfo = getSupplementPrice(option, type_order);

            if (mSupplementPriceInfo != null) {

                // Size prices apply only when a size is named and the option has sizes; otherwise
                // the entry's base price is used.
                if (name_sizeProduct != null && option.isMany_size()) {
                    switch (name_sizeProduct) {
                        case "junior":
                            price = mSupplementPriceInfo.getPrice_junior();
                            break;
                        case "senior":
                            price = mSupplementPriceInfo.getPrice_senior();
                            break;
                        case "mega":
                            price = mSupplementPriceInfo.getPrice_mega();
                            break;
                        case "size1":
                            price = mSupplementPriceInfo.getPrice_size1();
                            break;
                        case "size2":
                            price = mSupplementPriceInfo.getPrice_size2();
                            break;
                        case "size3":
                            price = mSupplementPriceInfo.getPrice_size3();
                            break;
                    }
                } else {
                    price = mSupplementPriceInfo.getPrice();
                }
            }
        } else {

            // Without type prices, the option's own size fields are used; with no size, or with
            // many_size false, the base price set above stands.
            if (name_sizeProduct != null && option.isMany_size()) {
                switch (name_sizeProduct) {
                    case "junior":
                        price = option.getPrice_junior();
                        break;
                    case "senior":
                        price = option.getPrice_senior();
                        break;
                    case "mega":
                        price = option.getPrice_mega();
                        break;
                    case "size1":
                        price = option.getPrice_size1();
                        break;
                    case "size2":
                        price = option.getPrice_size2();
                        break;
                    case "size3":
                        price = option.getPrice_size3();
                        break;
                }
            }
        }

        return price;
    }

    /**
     * Scans option's list in order and returns the first entry whose type_order equals the
     * requested one, ignoring case. The list must not be null, and its entries must have a
     * non-null type_order.
     */
    private SupplementPriceInfo getSupplementPrice(SupplementItemInfo option, String type_order) {
        for (SupplementPriceInfo supplementPrice : option.getSupplementPrices()) {
            if (supplementPrice.getType_order().equalsIgnoreCase(type_order)) {
                return supplementPrice;
            }
        }
        return null;
    }

    public double getPrice_order() {
        return price_order;
    }

    public void setPrice_order(double price_order) {
        this.price_order = price_order;
    }
}
