/*
 * Holds a supplement group: its option-count limits, its display, printing and channel flags, and
 * the SupplementItemInfo entries it offers. Instances come from a database row through
 * getSerializerRead, from a comma-separated line through the String constructor, or from the plain
 * constructors. getSupplementAsString writes the line format that the String constructor reads
 * back. Colors cross that format as hex text, converted with hex2Rgb on reading and rGB2Hex on
 * writing, and path, color and literal null fields are normalized on the way.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.StringUtils;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

public class SupplementInfo implements IKeyed {

    private static final long serialVersionUID = 8612449444103L;

    /**
     * Id read from column 0 of an imported line; only the String constructor and setImportedID set
     * it, while getKey uses iD.
     */
    private int importedID;
    private int iD;
    private String name;
    /**
     * has_options, is_ingredient and isBold are Boolean objects, so each can be null. The two
     * constructors that take an item list never set isBold, and the no-argument constructor sets
     * none of them.
     */
    private Boolean has_options;
    private int min_options;
    private int max_options;
    private Boolean is_ingredient;
    private Boolean isBold;
    private int orderSupplement;
    private String color;
    private int number_click;
    private String path;
    private boolean order_name;
    private boolean multiple_category;
    /**
     * Created empty by the no-argument, String and first constructors; the two constructors that
     * take a list store the caller's list itself, which may be null.
     */
    private List<SupplementItemInfo> items;
    private boolean removed;
    private boolean display_free;
    private boolean prepared;
    private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    /**
     * Every constructor creates it empty, and the database reader does not fill it.
     */
    private List<ScreenSupplementInfo> screens;
    private boolean hidden_borne;
    private String ref_web;
    private boolean removed_by_admin;
    private boolean no_printable;
    private boolean hidden_ubereat;
    private boolean hidden_online;
    private boolean supplement_ubereat;

    /**
     * Builds a group from explicit values with empty item and screen lists; prepared, printer,
     * shift_option and the channel flags keep their defaults.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, Boolean isBold, String color, int number_click, String path, boolean order_name, boolean multiple_category, boolean removed, int order_supplement, boolean display_free) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.isBold = isBold;
        this.color = color;
        this.number_click = number_click;
        this.path = path;
        this.order_name = order_name;
        this.multiple_category = multiple_category;
        this.removed = removed;
        this.orderSupplement = order_supplement;
        this.display_free = display_free;
        this.items = new ArrayList<>();
        this.screens = new ArrayList<>();
    }

    /**
     * Stores items as given and leaves isBold, color and path null and orderSupplement at 0.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, List<SupplementItemInfo> items) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.items = items;
        this.screens = new ArrayList<>();
    }

    /**
     * Like the shorter list constructor, but also sets ordering, color, click count and removal;
     * isBold and path stay null.
     */
    public SupplementInfo(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, int orderSupplement, String color, int number_click, boolean multiple_category, List<SupplementItemInfo> items, boolean removed) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.orderSupplement = orderSupplement;
        this.color = color;
        this.number_click = number_click;
        this.multiple_category = multiple_category;
        this.items = items;
        this.removed = removed;
        this.screens = new ArrayList<>();
    }

    /**
     * Empty group with both lists created; the database reader starts from it.
     */
    public SupplementInfo() {
        this.items = new ArrayList<>();
        this.screens = new ArrayList<>();
    }

    /**
     * Parses a line in the order of getEntetOfCSV after turning literal null fields into empty
     * ones; column 0 goes to importedID and iD stays 0. A malformed integer column throws
     * NumberFormatException. Fewer than twelve columns after the split, which drops trailing empty
     * fields, throws ArrayIndexOutOfBoundsException.
     */
    public SupplementInfo(String supplementLine) {

        String[] columns = supplementLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split("[,]");
        this.importedID = Integer.valueOf(columns[0]);
        this.name = columns[1];
        // Boolean.valueOf gives true only for the text true in any case; anything else, including
        // an empty field, gives false.
        this.has_options = Boolean.valueOf(columns[2]);
        this.min_options = Integer.valueOf(columns[3]);
        this.max_options = Integer.valueOf(columns[4]);
        this.is_ingredient = Boolean.valueOf(columns[5]);
        // Trimmed because getSupplementAsString writes ", " before isBold, and " true" would
        // otherwise read as false.
        this.isBold = Boolean.valueOf(columns[6].trim());
        this.orderSupplement = Integer.valueOf(columns[7]);
        // An empty color field, which is what a written null becomes after the null cleanup, stays
        // null; otherwise hex2Rgb converts the hex text.
        this.color = (!columns[8].isEmpty()) ? StringUtils.hex2Rgb(columns[8]) : null;
        this.number_click = Integer.valueOf(columns[9]);
        // An empty path becomes null, matching getSupplementAsString writing a null path as an
        // empty field.
        this.path = columns[10].isEmpty() ? null : columns[10];
        this.order_name = Boolean.valueOf(columns[11]);

        this.items = new ArrayList<>();
        this.screens = new ArrayList<>();
    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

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

    public Boolean getHas_options() {
        return has_options;
    }

    public void setHas_options(Boolean has_options) {
        this.has_options = has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public Boolean getIs_ingredient() {
        return is_ingredient;
    }

    public void setIs_ingredient(Boolean is_ingredient) {
        this.is_ingredient = is_ingredient;
    }

    public int getOrderSupplement() {
        return orderSupplement;
    }

    public void setOrderSupplement(int orderSupplement) {
        this.orderSupplement = orderSupplement;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNumber_click() {
        return number_click;
    }

    public void setNumber_click(int number_click) {
        this.number_click = number_click;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOrder_name() {
        return order_name;
    }

    public void setOrder_name(boolean order_name) {
        this.order_name = order_name;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }

    public void setMultiple_category(boolean multiple_category) {
        this.multiple_category = multiple_category;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getPrinter() {
        return printer;
    }

    public void setPrinter(int printer) {
        this.printer = printer;
    }

    public int getShift_option() {
        return shift_option;
    }

    public void setShift_option(int shift_option) {
        this.shift_option = shift_option;
    }

    /**
     * Returns the name alone; returns null if none was set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Twelve column names in the order that getSupplementAsString writes and the String
     * constructor reads.
     */
    public String getEntetOfCSV() {
        return "ID, name, has_options, min_options, max_options, is_ingredient, isBold, orderSupplement, color, number_click, path, order_name";
    }

    public String getSupplementAsString() {
        // Writes iD first, then the fields in header order. A color that already starts with # is
        // written unchanged, and any other color passes through rGB2Hex. A null color is written
        // as the text null and a null path as an empty field, and the String constructor reads
        // both back as null.
        return iD + "," + name + "," + has_options + "," + min_options + "," + max_options + "," + is_ingredient + ", " + isBold + "," + orderSupplement + "," + (color == null ? null : color.startsWith("#") ? color : StringUtils.rGB2Hex(color)) + "," + number_click + "," + ((path == null) ? "" : path) + "," + order_name;
    }

    /**
     * Returns a reader that maps one result row by column positions 1 to 26, so the select list
     * feeding it must keep that order. importedID, items and screens are not read, and both lists
     * stay empty.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {

                SupplementInfo supplementInfo = new SupplementInfo();

                supplementInfo.iD = dr.getInt(1);
                supplementInfo.name = dr.getString(2);
                supplementInfo.has_options = dr.getBoolean(3);
                supplementInfo.min_options = dr.getInt(4);
                supplementInfo.max_options = dr.getInt(5);
                supplementInfo.is_ingredient = dr.getBoolean(6);
                supplementInfo.isBold = dr.getBoolean(7);
                supplementInfo.color = dr.getString(8);
                supplementInfo.number_click = dr.getInt(9);
                supplementInfo.path = dr.getString(10);
                supplementInfo.order_name = dr.getBoolean(11);
                supplementInfo.multiple_category = dr.getBoolean(12);
                supplementInfo.removed = dr.getBoolean(13);
                supplementInfo.orderSupplement = dr.getInt(14);
                supplementInfo.display_free = dr.getBoolean(15);
                supplementInfo.prepared = dr.getBoolean(16);
                supplementInfo.printer = dr.getInt(17);
                supplementInfo.shift_option = dr.getInt(18);
                supplementInfo.display_screen_sorti = dr.getBoolean(19);
                supplementInfo.hidden_borne = dr.getBoolean(20);
                supplementInfo.ref_web = dr.getString(21);
                supplementInfo.removed_by_admin = dr.getBoolean(22);
                supplementInfo.no_printable = dr.getBoolean(23);
                supplementInfo.hidden_ubereat = dr.getBoolean(24);
                supplementInfo.hidden_online = dr.getBoolean(25);
                supplementInfo.supplement_ubereat = dr.getBoolean(26);

                // Fully qualified because StringUtils here names the project class used for
                // colors. Applies the same name normalization as the item reader: lower case with
                // the first letter capitalized, e.g. "SAUCES" becomes "Sauces"; null or empty
                // names are kept.
                supplementInfo.name = supplementInfo.name != null && !supplementInfo.name.isEmpty() ? org.apache.commons.lang3.StringUtils.capitalize(supplementInfo.name.toLowerCase()) : supplementInfo.name;
                return supplementInfo;
            }
        };
    }

    public int getImportedID() {
        return importedID;
    }

    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    public List<SupplementItemInfo> getItems() {
        return items;
    }

    public void setItems(List<SupplementItemInfo> items) {
        this.items = items;
    }

    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }

    public void setDisplay_screen_sorti(boolean display_screen_sorti) {
        this.display_screen_sorti = display_screen_sorti;
    }

    public List<ScreenSupplementInfo> getScreens() {
        return screens;
    }

    public void setScreens(List<ScreenSupplementInfo> screens) {
        this.screens = screens;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

    public boolean isNo_printable() {
        return no_printable;
    }

    public void setNo_printable(boolean no_printable) {
        this.no_printable = no_printable;
    }

    public boolean isHidden_ubereat() {
        return hidden_ubereat;
    }

    public void setHidden_ubereat(boolean hidden_ubereat) {
        this.hidden_ubereat = hidden_ubereat;
    }

    public boolean isHidden_online() {
        return hidden_online;
    }

    public void setHidden_online(boolean hidden_online) {
        this.hidden_online = hidden_online;
    }

    public boolean isSupplement_ubereat() {
        return supplement_ubereat;
    }

    public void setSupplement_ubereat(boolean supplement_ubereat) {
        this.supplement_ubereat = supplement_ubereat;
    }

}
