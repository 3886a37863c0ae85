/*
 * Models one option that can be added to a product on a ticket: its name, a base price,
 * size-specific prices, display, kitchen and printing flags, and per-order-type price rows held in
 * supplementPrices. Instances are filled from result rows by the two SerializerRead factories,
 * whose column layouts differ. They can also be built from a comma-separated line in the form
 * getSupplementItemsAsString writes, or through the constructors and setters. getPriceOption
 * resolves the price to charge: when many_type is set it uses getSupplementPrice to find a
 * per-order-type row, otherwise it reads this object's own size fields. clone gives the copy its
 * own cloned price rows but shares the other lists.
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

public class SupplementItemInfo implements IKeyed, Serializable,Cloneable {

    private static final long serialVersionUID = 8612449444103L;
    /**
     * Primary key returned by getKey and written first by getSupplementItemsAsString.
     */
    private int iD;
    /**
     * Written only by the CSV-line constructor and setImportedID; a line written from iD and
     * parsed back lands here instead of in iD.
     */
    private int importedID;
    private String name;
    /**
     * Base price, and the fallback getPriceOption returns whenever no per-size or per-order-type
     * value is selected.
     */
    private double price;
    private double price2;
    private double price3;
    /**
     * Per-size prices that getPriceOption picks for the size names junior, senior, mega and size1
     * to size3 when many_size is set and many_type is not; price_size4 to price_size7 further down
     * complete the set.
     */
    private double price_junior;
    private double price_senior;
    private double price_mega;
    private double price_size1;
    private double price_size2;
    private double price_size3;
    /**
     * Column 9 in both row readers and the ninth field of the CSV line.
     */
    private int id_supplement;
    private int orderItem;
    /**
     * Gates every size-specific lookup in getPriceOption; when false, the size name passed in is
     * ignored.
     */
    private boolean many_size;
    private String path;
    private String ref_web;
    private boolean removed;
    private boolean hidden_borne;
    /**
     * Every constructor starts this as an empty list; clone shares it with the copy rather than
     * duplicating it.
     */
    private List<ScreenSupplementItem> screen;
    private String color;
    private String alias_kitchen;
    private boolean send_color;
    private boolean flame_enabled;
    private int number_flame;
    private boolean removed_by_admin;
    /**
     * When set, getPriceOption takes prices from the matching supplementPrices row instead of this
     * object's price fields.
     */
    private boolean many_type;
    private double price_order;
    /**
     * Per-order-type price rows searched by getSupplementPrice. Every constructor starts it empty,
     * and clone gives the copy its own list of cloned rows.
     */
    private List<SupplementPriceInfo> supplementPrices;
    private boolean hidden;
    private boolean bold;
    private boolean separate;
    private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    private String color_groupe_option;
    private boolean no_printable;
    /**
     * Only the no-argument and twelve-argument constructors create this list; objects built by the
     * others hold null until setGroupsSubSupplement is called. clone shares it with the copy.
     */
    private List<GroupSubSupplementInfo> groupsSubSupplement;
    private boolean hidden_ubereat;
    private boolean supplement_item_ubereat;
    private boolean hidden_online;
    private double price_size4;
    private double price_size5;
    private double price_size6;
    private double price_size7;
    private int id_product;
    private String name_groupe_option;
    private boolean sold_out;
    private boolean hidden_in_kitchen;
    private boolean display_free;
    private boolean print_black_background;
    private boolean hide_name_in_borne;

    /**
     * Sets the core price, size and display fields. Kitchen, flame, visibility and price_size4 to
     * price_size7 fields keep their defaults (false, 0 or null), and groupsSubSupplement stays
     * null.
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
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
        this.color = color;
    }

    /**
     * Used by both row readers, which then assign each field they read directly; all three lists
     * start empty.
     */
    public SupplementItemInfo() {
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
        groupsSubSupplement = new ArrayList<GroupSubSupplementInfo>();
    }

    /**
     * Parses a line in the layout of getSupplementItemsAsString: at least 11 comma-separated
     * fields, with an optional twelfth for path. The name must contain no comma, because the split
     * is plain and every later column would shift. A numeric field that is empty or not a number
     * makes valueOf throw NumberFormatException, and fewer than 11 fields throw
     * ArrayIndexOutOfBoundsException.
     */
    public SupplementItemInfo(String supplementItemLine) {
        // The three replacements turn each literal null field into an empty one. A second pass is
        // needed because one match consumes the comma shared with the next field: "1,null,null,2"
        // becomes "1,,null,2" after the first replace and "1,,,2" after the second. The third
        // catches a null in the last field.
        supplementItemLine = supplementItemLine.replace(",null,", ",,");
        supplementItemLine = supplementItemLine.replace("null,", ",");
        supplementItemLine = supplementItemLine.replace(",null", ",");
        // String.split drops trailing empty strings, so a line that ends in an empty or null path
        // yields 11 columns, and the length check below then leaves path null.
        String column[] = supplementItemLine.split(",");
        // The first column goes to importedID, not iD, so getKey of a parsed item returns 0 until
        // setiD is called.
        importedID = Integer.valueOf(column[0]);
        name = column[1];
        price = Double.valueOf(column[2]);
        // Double.valueOf ignores surrounding whitespace, so the space getSupplementItemsAsString
        // writes before price2 still parses; Integer.valueOf does not, and the integer columns are
        // written without one.
        price2 = Double.valueOf(column[3]);
        price3 = Double.valueOf(column[4]);
        price_junior = Double.valueOf(column[5]);
        price_senior = Double.valueOf(column[6]);
        price_mega = Double.valueOf(column[7]);
        id_supplement = Integer.valueOf(column[8]);
        orderItem = Integer.valueOf(column[9]);
        // Boolean.valueOf yields true only for "true", ignoring case; the field is trimmed first,
        // so the space that getSupplementItemsAsString writes before it does not matter.
        many_size = Boolean.valueOf(column[10].trim());
        // Only a line of exactly 12 columns gives a path; a line with more columns also leaves
        // path null.
        path = column.length == 12 ? column[11] : null;
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
    }

    /**
     * Minimal item with id, name and base price; groupsSubSupplement stays null.
     */
    public SupplementItemInfo(int iD, String name, double price) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
    }


    /**
     * Sets base and size prices but not price2, price3 or price_size4 to price_size7; unlike the
     * other constructors with arguments it also creates groupsSubSupplement.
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
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
        groupsSubSupplement = new ArrayList<GroupSubSupplementInfo>();
    }

    /**
     * Sets only the id; prices stay 0.0, name null and groupsSubSupplement null.
     */
    public SupplementItemInfo(int newID) {
        this.iD = newID;
        screen = new ArrayList<ScreenSupplementItem>();
        supplementPrices = new ArrayList<SupplementPriceInfo>();
    }

    @Override
    public Object getKey() {
        // Returns iD autoboxed to an Integer, so two items with equal iD give equal keys.
        return iD;
    }

    /**
     * @return the iD
     */
    public int getiD() {
        return iD;
    }

    /**
     * @param iD the iD to set
     */
    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String sname) {
        this.name = sname;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double iprice) {
        this.price = iprice;
    }

    /**
     * @return the price_junior
     */
    public double getPrice_junior() {
        return price_junior;
    }

    /**
     * @param price_junior the price_junior to set
     */
    public void setPrice_junior(double price_junior) {
        this.price_junior = price_junior;
    }

    /**
     * @return the price_senior
     */
    public double getPrice_senior() {
        return price_senior;
    }

    /**
     * @param price_senior the price_senior to set
     */
    public void setPrice_senior(double price_senior) {
        this.price_senior = price_senior;
    }

    /**
     * @return the price_mega
     */
    public double getPrice_mega() {
        return price_mega;
    }

    /**
     * @param price_mega the price_mega to set
     */
    public void setPrice_mega(double price_mega) {
        this.price_mega = price_mega;
    }

    /**
     * @return the id_supplement
     */
    public int getId_supplement() {
        return id_supplement;
    }

    /**
     * @param id_supplement the id_supplement to set
     */
    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    /**
     * @return the orderItem
     */
    public int getOrderItem() {
        return orderItem;
    }

    /**
     * @param orderItem the orderItem to set
     */
    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    /**
     * @return the price2
     */
    public double getPrice2() {
        return price2;
    }

    /**
     * @param price2 the price2 to set
     */
    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    /**
     * @return the price3
     */
    public double getPrice3() {
        return price3;
    }

    /**
     * @param price3 the price3 to set
     */
    public void setPrice3(double price3) {
        this.price3 = price3;
    }

    /**
     * @return the many_size
     */
    public boolean isMany_size() {
        return many_size;
    }

    /**
     * @param many_size the many_size to set
     */
    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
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

    /**
     * @return the price_size1
     */
    public double getPrice_size1() {
        return price_size1;
    }

    /**
     * @param price_size1 the price_size1 to set
     */
    public void setPrice_size1(double price_size1) {
        this.price_size1 = price_size1;
    }

    /**
     * @return the price_size2
     */
    public double getPrice_size2() {
        return price_size2;
    }

    /**
     * @param price_size2 the price_size2 to set
     */
    public void setPrice_size2(double price_size2) {
        this.price_size2 = price_size2;
    }

    /**
     * @return the price_size3
     */
    public double getPrice_size3() {
        return price_size3;
    }

    /**
     * @param price_size3 the price_size3 to set
     */
    public void setPrice_size3(double price_size3) {
        this.price_size3 = price_size3;
    }

    /**
     * @return the removed
     */
    public boolean isRemoved() {
        return removed;
    }

    /**
     * @param removed the removed to set
     */
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null for objects built without one; names from the row
        // readers are already capitalized.
        return name;
    }


    /**
     * Reads one row with 36 columns in the exact order below; the column indices must stay in step
     * with the query that feeds it. Columns for bold, printer, shift_option, display_screen_sorti,
     * color_groupe_option, no_printable and name_groupe_option are not read here and keep their
     * defaults.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                SupplementItemInfo supplement = new SupplementItemInfo();
                // Fields are assigned straight on the new object, bypassing the setters; indices
                // start at 1.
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
                supplement.hidden = dr.getBoolean(26);
                // From here the layout differs from getFullOptions: hidden_ubereat is column 27
                // here but 33 there, so one query cannot feed both readers.
                supplement.hidden_ubereat = dr.getBoolean(27);
                supplement.hidden_online = dr.getBoolean(28);
                supplement.price_size4 = dr.getDouble(29);
                supplement.price_size5 = dr.getDouble(30);
                supplement.price_size6 = dr.getDouble(31);
                supplement.price_size7 = dr.getDouble(32);
                supplement.supplement_item_ubereat = dr.getBoolean(33);
                supplement.id_product = dr.getInt(34);
                supplement.sold_out = dr.getBoolean(35);
                // hidden_in_kitchen is read only by this reader; getFullOptions leaves it false.
                supplement.hidden_in_kitchen = dr.getBoolean(36);
                // Lowercases the whole name, then uppercases its first character, so "DOUBLE
                // CHEESE" becomes "Double cheese"; null and empty names pass through unchanged.
                supplement.name = (supplement.name != null && !supplement.name.isEmpty()) ? StringUtils.capitalize(supplement.name.toLowerCase()) : supplement.name;
                return supplement;
            }
        };
    }

    public String getEntetOfCSV() {
        // Header matching, column for column, the twelve fields getSupplementItemsAsString writes;
        // the first one holds the value the CSV-line constructor stores as importedID.
        return "ID, name, price, price2, price3, price_junior, price_senior, price_mega, id_supplement, orderItem, many_size,path";
    }

    public String getSupplementItemsAsString() {
        // Nulls are written as the literal text null, which the CSV-line constructor strips back
        // out, so a null name comes back as an empty string. Example: iD 7, name Bacon, price 1.5,
        // the other five prices 0.0, id_supplement 3, orderItem 2, many_size false and path null
        // give "7,Bacon,1.5, 0.0,0.0,0.0,0.0,0.0,3,2, false,null". Parsing that line back yields
        // importedID 7 and path null.
        return this.iD + "," + this.name + "," + this.price + ", " + this.price2 + "," + this.price3 + "," + this.price_junior + "," + this.price_senior + "," + this.price_mega + "," + this.id_supplement + "," + this.orderItem + ", " + this.many_size + "," + this.path;
    }

    /**
     * @return the importedID
     */
    public int getImportedID() {
        return importedID;
    }

    /**
     * @param importedID the importedID to set
     */
    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    /**
     * @return the ref_web
     */
    public String getRef_web() {
        return ref_web;
    }

    /**
     * @param ref_web the ref_web to set
     */
    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    /**
     * @return the hidden_borne
     */
    public boolean isHidden_borne() {
        return hidden_borne;
    }

    /**
     * @param hidden_borne the hidden_borne to set
     */
    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public Object clone() {

        try {

            SupplementItemInfo o = null;
            
            // Object.clone copies each field shallowly, so lists and strings are shared with the
            // original until replaced below.
            o =  (SupplementItemInfo) super.clone();
            
            // Only supplementPrices gets its own list of cloned rows, so editing a price row on
            // the copy leaves the original's rows alone; screen and groupsSubSupplement stay
            // shared.
            if(supplementPrices != null){
                o.supplementPrices = new ArrayList<SupplementPriceInfo>();
                for(int i=0;i<supplementPrices.size();i++){
                    o.supplementPrices.add((SupplementPriceInfo) supplementPrices.get(i).clone());
                }
            }else{
                o.supplementPrices = null;
            }
            
            return o;
            
        } catch (CloneNotSupportedException ex) {
            // The error is logged and null returned, so callers must be ready for a null copy.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * @return the screen
     */
    public List<ScreenSupplementItem> getScreen() {
        return screen;
    }

    /**
     * @param screen the screen to set
     */
    public void setScreen(List<ScreenSupplementItem> screen) {
        this.screen = screen;
    }

    /**
     * @return the alias_kitchen
     */
    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    /**
     * @param alias_kitchen the alias_kitchen to set
     */
    public void setAlias_kitchen(String alias_kitchen) {
        this.alias_kitchen = alias_kitchen;
    }

    /**
     * @return the send_color
     */
    public boolean isSend_color() {
        return send_color;
    }

    /**
     * @param send_color the send_color to set
     */
    public void setSend_color(boolean send_color) {
        this.send_color = send_color;
    }

    /**
     * @return the flame_enabled
     */
    public boolean isFlame_enabled() {
        return flame_enabled;
    }

    /**
     * @param flame_enabled the flame_enabled to set
     */
    public void setFlame_enabled(boolean flame_enabled) {
        this.flame_enabled = flame_enabled;
    }

    /**
     * @return the number_flame
     */
    public int getNumber_flame() {
        return number_flame;
    }

    /**
     * @param number_flame the number_flame to set
     */
    public void setNumber_flame(int number_flame) {
        this.number_flame = number_flame;
    }

    /**
     * @return the removed_by_admin
     */
    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    /**
     * @param removed_by_admin the removed_by_admin to set
     */
    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

    /**
     * @return the supplementPrices
     */
    public List<SupplementPriceInfo> getSupplementPrices() {
        // Returns the live list, not a copy; changes made through it are seen by getPriceOption.
        return supplementPrices;
    }

    /**
     * @param supplementPrices the supplementPrices to set
     */
    public void setSupplementPrices(List<SupplementPriceInfo> supplementPrices) {
        // Stores the given list itself; with null here, getPriceOption throws NullPointerException
        // once many_type is set, because getSupplementPrice iterates the list.
        this.supplementPrices = supplementPrices;
    }

    /**
     * @return the many_type
     */
    public boolean isMany_type() {
        return many_type;
    }

    /**
     * @param many_type the many_type to set
     */
    public void setMany_type(boolean many_type) {
        this.many_type = many_type;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @param hidden the hidden to set
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public double getPriceOption(String name_sizeProduct, String type_order) {
        // Starts from the base price, which is returned unchanged when no branch below picks a
        // value. That happens when no order-type row matches, when the size name is not
        // recognized, or when neither many_type nor many_size is set.
        double priceOption = this.price;
        // With many_type set, prices come only from the order-type row; this object's own size
        // fields are never used as a fallback when no row matches.
        if (isMany_type()) {
            SupplementPriceInfo mSupplementPriceInfo = getSupplementPrice(type_order);
            if (mSupplementPriceInfo != null) {
                // Sizes are matched after lowercasing, so "Senior" and "SENIOR" both select the
                // row's price_senior, while an unknown size keeps this.price, not the row's base
                // price. Example: base 1.0, row price 1.2, row price_senior 2.5: size "SENIOR"
                // gives 2.5, size "xl" gives 1.0, and a null size gives 1.2.
                if (name_sizeProduct != null && isMany_size()) {
                    switch (name_sizeProduct.toLowerCase()) {
                        case "junior":
                            priceOption = mSupplementPriceInfo.getPrice_junior();
                            break;
                        case "senior":
                            priceOption = mSupplementPriceInfo.getPrice_senior();
                            break;
                        case "mega":
                            priceOption = mSupplementPriceInfo.getPrice_mega();
                            break;
                        case "size1":
                            priceOption = mSupplementPriceInfo.getPrice_size1();
                            break;
                        case "size2":
                            priceOption = mSupplementPriceInfo.getPrice_size2();
                            break;
                        case "size3":
                            priceOption = mSupplementPriceInfo.getPrice_size3();
                            break;
                        case "size4":
                            priceOption = mSupplementPriceInfo.getPrice_size4();
                            break;
                        case "size5":
                            priceOption = mSupplementPriceInfo.getPrice_size5();
                            break;
                        case "size6":
                            priceOption = mSupplementPriceInfo.getPrice_size6();
                            break;
                        case "size7":
                            priceOption = mSupplementPriceInfo.getPrice_size7();
                            break;
                    }
                } else {
                    priceOption = mSupplementPriceInfo.getPrice();
                }
            }
        } else if (name_sizeProduct != null && isMany_size()) {
            // Without many_type the size name is compared case-sensitively, so "Senior" matches no
            // case and returns the base price, while "senior" returns price_senior.
            switch (name_sizeProduct) {
                case "junior":
                    priceOption = getPrice_junior();
                    break;
                case "senior":
                    priceOption = getPrice_senior();
                    break;
                case "mega":
                    priceOption = getPrice_mega();
                    break;
                case "size1":
                    priceOption = getPrice_size1();
                    break;
                case "size2":
                    priceOption = getPrice_size2();
                    break;
                case "size3":
                    priceOption = getPrice_size3();
                    break;
                case "size4":
                    priceOption = getPrice_size4();
                    break;
                case "size5":
                    priceOption = getPrice_size5();
                    break;
                case "size6":
                    priceOption = getPrice_size6();
                    break;
                case "size7":
                    priceOption = getPrice_size7();
                    break;
            }
        }
        return priceOption;
    }

    private SupplementPriceInfo getSupplementPrice(String type_order) {
        // Four specific platform names, matched exactly and with case, are folded into the single
        // order type Platform, so one row serves all of them; any other value, including null, is
        // compared as given.
        type_order = type_order != null && (type_order.equals("Uber Eats") || type_order.equals("Delivero") || type_order.equals("Just Eat") || type_order.equals("Smood")) ? "Platform" : type_order;
        // The first row whose type matches ignoring case is returned, so later duplicates are
        // never reached. The result is null when nothing matches or type_order is null, since
        // equalsIgnoreCase(null) is false. The list itself must not be null.
        for (SupplementPriceInfo supplementPrice : getSupplementPrices()) {
            if (supplementPrice.getType_order().equalsIgnoreCase(type_order)) {
                return supplementPrice;
            }
        }
        return null;
    }

    /**
     * @return the price_order
     */
    public double getPrice_order() {
        return price_order;
    }

    /**
     * @param price_order the price_order to set
     */
    public void setPrice_order(double price_order) {
        this.price_order = price_order;
    }

    /**
     * @return the bold
     */
    public boolean isBold() {
        // bold, printer, shift_option, display_screen_sorti, color_groupe_option and no_printable
        // come from columns 27 to 32 of getFullOptions; items from getSerializerRead keep false, 0
        // or null.
        return bold;
    }

    /**
     * @param bold the bold to set
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * @return the separate
     */
    public boolean isSeparate() {
        return separate;
    }

    /**
     * @param separate the separate to set
     */
    public void setSeparate(boolean separate) {
        this.separate = separate;
    }

    /**
     * @return the printer
     */
    public int getPrinter() {
        return printer;
    }

    /**
     * @param printer the printer to set
     */
    public void setPrinter(int printer) {
        this.printer = printer;
    }

    /**
     * @return the shift_option
     */
    public int getShift_option() {
        return shift_option;
    }

    /**
     * @param shift_option the shift_option to set
     */
    public void setShift_option(int shift_option) {
        this.shift_option = shift_option;
    }

    /**
     * @return the display_screen_sorti
     */
    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }

    /**
     * @param display_screen_sorti the display_screen_sorti to set
     */
    public void setDisplay_screen_sorti(boolean display_screen_sorti) {
        this.display_screen_sorti = display_screen_sorti;
    }

    /**
     * @return the color_groupe_option
     */
    public String getColor_groupe_option() {
        return color_groupe_option;
    }

    /**
     * @param color_groupe_option the color_groupe_option to set
     */
    public void setColor_groupe_option(String color_groupe_option) {
        this.color_groupe_option = color_groupe_option;
    }

    /**
     * @return the no_printable
     */
    public boolean isNo_printable() {
        return no_printable;
    }

    /**
     * @param no_printable the no_printable to set
     */
    public void setNo_printable(boolean no_printable) {
        this.no_printable = no_printable;
    }

    /**
     * Reads a 42-column row. Columns 1 to 26 match getSerializerRead, 27 to 32 hold bold through
     * no_printable, and the remaining fields sit six positions later than there, with
     * name_groupe_option at 41 and sold_out at 42. hidden_in_kitchen is not read and stays false.
     */
    public static SerializerRead getFullOptions() {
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
                supplement.hidden = dr.getBoolean(26);
                supplement.bold = dr.getBoolean(27);
                supplement.printer = dr.getInt(28);
                supplement.shift_option = dr.getInt(29);
                supplement.display_screen_sorti = dr.getBoolean(30);
                supplement.color_groupe_option = dr.getString(31);
                supplement.no_printable = dr.getBoolean(32);
                supplement.hidden_ubereat = dr.getBoolean(33);
                supplement.hidden_online = dr.getBoolean(34);
                supplement.price_size4 = dr.getDouble(35);
                supplement.price_size5 = dr.getDouble(36);
                supplement.price_size6 = dr.getDouble(37);
                supplement.price_size7 = dr.getDouble(38);
                supplement.supplement_item_ubereat = dr.getBoolean(39);
                supplement.id_product = dr.getInt(40);
                supplement.name_groupe_option = dr.getString(41);
                supplement.sold_out = dr.getBoolean(42);
                // Same name normalization as getSerializerRead, applied after every column is
                // read.
                supplement.name = (supplement.name != null && !supplement.name.isEmpty()) ? StringUtils.capitalize(supplement.name.toLowerCase()) : supplement.name;
                return supplement;
            }
        };
    }

    /**
     * @return the groupsSubSupplement
     */
    public List<GroupSubSupplementInfo> getGroupsSubSupplement() {
        return groupsSubSupplement;
    }

    /**
     * @param groupsSubSupplement the groupsSubSupplement to set
     */
    public void setGroupsSubSupplement(List<GroupSubSupplementInfo> groupsSubSupplement) {
        this.groupsSubSupplement = groupsSubSupplement;
    }

    /**
     * @return the hidden_ubereat
     */
    public boolean isHidden_ubereat() {
        return hidden_ubereat;
    }

    /**
     * @param hidden_ubereat the hidden_ubereat to set
     */
    public void setHidden_ubereat(boolean hidden_ubereat) {
        this.hidden_ubereat = hidden_ubereat;
    }

    /**
     * @return the supplement_item_ubereat
     */
    public boolean isSupplement_item_ubereat() {
        return supplement_item_ubereat;
    }

    /**
     * @param supplement_item_ubereat the supplement_item_ubereat to set
     */
    public void setSupplement_item_ubereat(boolean supplement_item_ubereat) {
        this.supplement_item_ubereat = supplement_item_ubereat;
    }

    /**
     * @return the hidden_online
     */
    public boolean isHidden_online() {
        // Column 28 in getSerializerRead and 34 in getFullOptions.
        return hidden_online;
    }

    /**
     * @param hidden_online the hidden_online to set
     */
    public void setHidden_online(boolean hidden_online) {
        this.hidden_online = hidden_online;
    }

    /**
     * @return the price_size4
     */
    public double getPrice_size4() {
        // Selected by getPriceOption for the size name size4, as are price_size5 to price_size7
        // for size5 to size7. No constructor sets these four, so only the row readers or the
        // setters fill them.
        return price_size4;
    }

    /**
     * @param price_size4 the price_size4 to set
     */
    public void setPrice_size4(double price_size4) {
        this.price_size4 = price_size4;
    }

    /**
     * @return the price_size5
     */
    public double getPrice_size5() {
        return price_size5;
    }

    /**
     * @param price_size5 the price_size5 to set
     */
    public void setPrice_size5(double price_size5) {
        this.price_size5 = price_size5;
    }

    /**
     * @return the price_size6
     */
    public double getPrice_size6() {
        return price_size6;
    }

    /**
     * @param price_size6 the price_size6 to set
     */
    public void setPrice_size6(double price_size6) {
        this.price_size6 = price_size6;
    }

    /**
     * @return the price_size7
     */
    public double getPrice_size7() {
        return price_size7;
    }

    /**
     * @param price_size7 the price_size7 to set
     */
    public void setPrice_size7(double price_size7) {
        this.price_size7 = price_size7;
    }

    /**
     * @return the id_product
     */
    public int getId_product() {
        // Column 34 in getSerializerRead and 40 in getFullOptions.
        return id_product;
    }

    /**
     * @param id_product the id_product to set
     */
    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    /**
     * @return the name_groupe_option
     */
    public String getName_groupe_option() {
        // Filled only by getFullOptions, from column 41.
        return name_groupe_option;
    }

    /**
     * @param name_groupe_option the name_groupe_option to set
     */
    public void setName_groupe_option(String name_groupe_option) {
        this.name_groupe_option = name_groupe_option;
    }

    /**
     * @return the sold_out
     */
    public boolean isSold_out() {
        // Column 35 in getSerializerRead and 42 in getFullOptions.
        return sold_out;
    }

    /**
     * @param sold_out the sold_out to set
     */
    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public boolean isHidden_in_kitchen() {
        return hidden_in_kitchen;
    }

    public void setHidden_in_kitchen(boolean hidden_in_kitchen) {
        this.hidden_in_kitchen = hidden_in_kitchen;
    }

    public boolean isDisplay_free() {
        // No constructor or row reader here sets display_free; it changes only through
        // setDisplay_free.
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    public boolean isPrint_black_background() {
        // Likewise, print_black_background changes only through setPrint_black_background.
        return print_black_background;
    }

    public void setPrint_black_background(boolean print_black_background) {
        this.print_black_background = print_black_background;
    }

    public boolean isHide_name_in_borne() {
        return hide_name_in_borne;
    }
}
