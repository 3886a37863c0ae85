/*
 * Holds a product's supplement (option group) settings: option count limits, free-option counts,
 * display flags, printer and shift values, and the list of SupplementItemInfo entries offered in
 * it. Objects come from the constructors or from the row reader returned by getSerializerRead,
 * which fills fields from columns 1 to 20 of a DataRead and recases the name. getKey exposes the
 * integer id for keyed lookups. clone copies the object and gives the copy its own list of cloned
 * items.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The key used by IKeyed is the integer id, so two objects with the same id share a key even if
 * every other field differs.
 */
public class SupplementProduct implements IKeyed, Cloneable {

    private static final long serialVersionUID = 8612449444103L;
    private int iD;
    private String name;

    /**
     * Primitive, although the full constructor and setHas_options take a Boolean: passing null
     * there throws NullPointerException on unboxing.
     */
    private boolean has_options;
    private int min_options;
    private int max_options;

    /**
     * Wrapper types, so these can be null; the no-arg and id-based constructors leave them null
     * until a setter or the reader fills them.
     */
    private Boolean is_ingredient;
    private Boolean isBold;
    private int orderSupplement;
    
    private String color;
    private int number_click;
    private String path;

    private boolean order_name;
    private boolean free_able;
    private boolean separate;
    private boolean multiple_category;
    private boolean display_free;
    private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    private int option_free;
    private List<SupplementItemInfo> items;

    /**
     * No constructor or the reader sets this, so it starts at 0 and changes only through its
     * setter; clone copies its current value.
     */
    private int option_free_tmp;

    /**
     * Filled only from column 20 by the reader or by the setter; every constructor leaves it
     * false.
     */
    private boolean no_printable;

    /**
     * Sets every field except option_free, orderSupplement, option_free_tmp and no_printable,
     * which keep their defaults of 0 or false, and starts with an empty item list.
     */
    public SupplementProduct(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient,
        Boolean isBold, String color, int number_click, String path, boolean order_name, boolean free_able, boolean separate,
        boolean multiple_category, boolean display_free, int printer, int shift_option, boolean display_screen_sorti) {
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
        this.free_able = free_able;
        this.separate = separate;
        this.multiple_category = multiple_category;
        this.display_free = display_free;
        this.printer = printer;
        this.shift_option = shift_option;
        this.display_screen_sorti = display_screen_sorti;
        this.items = new ArrayList<>();
    }

    /**
     * Used by the row reader, which then assigns the fields directly; items starts empty rather
     * than null.
     */
    public SupplementProduct() {
        this.items = new ArrayList<>();
    }

    /**
     * Unlike the other two constructors this one creates no item list, so getItems returns null
     * until setItems is called; name is also null, so toString returns null.
     */
    public SupplementProduct(int iD, boolean free_able, boolean separate, int option_free, boolean has_options,
                             int min_options, int max_options) {
        this.iD = iD;
        this.free_able = free_able;
        this.separate = separate;
        this.option_free = option_free;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
    }

    /**
     * Same as the constructor above without separate, which stays false; items is likewise null.
     */
    public SupplementProduct(int iD, boolean free_able, int option_free, boolean has_options,
                             int min_options, int max_options) {
        this.iD = iD;
        this.free_able = free_able;
        this.option_free = option_free;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

    /**
     * Returns iD boxed as an Integer, so an id of 7 yields Integer 7 and keyed lookups compare by
     * Integer equality.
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

    /**
     * Boxes the primitive field, so it never returns null.
     */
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

    public boolean isFree_able() {
        return free_able;
    }

    public void setFree_able(boolean free_able) {
        this.free_able = free_able;
    }

    public boolean isSeparate() {
        return separate;
    }

    public void setSeparate(boolean separate) {
        this.separate = separate;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }

    public void setMultiple_category(boolean multiple_category) {
        this.multiple_category = multiple_category;
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    /**
     * Returns the stored list itself, not a copy: callers that add or remove items change this
     * object, and the result is null for objects built with the id-based constructors.
     */
    public List<SupplementItemInfo> getItems() {
        return items;
    }

    /**
     * Keeps the given reference, so the caller and this object share the list; null is accepted
     * and clone preserves it.
     */
    public void setItems(List<SupplementItemInfo> items) {
        this.items = items;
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

    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }

    public void setDisplay_screen_sorti(boolean display_screen_sorti) {
        this.display_screen_sorti = display_screen_sorti;
    }

    public int getOption_free() {
        return option_free;
    }

    public void setOption_free(int option_free) {
        this.option_free = option_free;
    }

    public int getOption_free_tmp() {
        return option_free_tmp;
    }

    public void setOption_free_tmp(int option_free_tmp) {
        this.option_free_tmp = option_free_tmp;
    }

    public boolean isNo_printable() {
        return no_printable;
    }

    public void setNo_printable(boolean no_printable) {
        this.no_printable = no_printable;
    }

    /**
     * Returns name as stored, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }
    /**
     * Each readValues call builds a new object from one row; the row must supply the columns in
     * the order read below, 1 through 20.
     */
    public static SerializerRead getSerializerRead() {

        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                SupplementProduct supplementProduct = new SupplementProduct();
                // Column 1 is the id, column 2 the name; option_free comes from column 19 and
                // no_printable from column 20.
                supplementProduct.iD = dr.getInt(1);

                supplementProduct.name = dr.getString(2);
                supplementProduct.has_options = dr.getBoolean(3);
                supplementProduct.min_options = dr.getInt(4);
                supplementProduct.max_options = dr.getInt(5);
                supplementProduct.is_ingredient = dr.getBoolean(6);
                supplementProduct.isBold = dr.getBoolean(7);
                supplementProduct.color = dr.getString(8);
                supplementProduct.number_click = dr.getInt(9);
                supplementProduct.path = dr.getString(10);
                supplementProduct.order_name = dr.getBoolean(11);
                supplementProduct.free_able = dr.getBoolean(12);
                supplementProduct.separate = dr.getBoolean(13);
                supplementProduct.multiple_category = dr.getBoolean(14);
                supplementProduct.display_free = dr.getBoolean(15);
                supplementProduct.printer = dr.getInt(16);
                supplementProduct.shift_option = dr.getInt(17);
                supplementProduct.display_screen_sorti = dr.getBoolean(18);
                supplementProduct.option_free = dr.getInt(19);
                supplementProduct.no_printable = dr.getBoolean(20);
                // Lower-cases the whole name and then capitalizes only its first character, so
                // "EXTRA CHEESE" becomes "Extra cheese"; a null or empty name is kept unchanged.
                supplementProduct.name = supplementProduct.name != null && !supplementProduct.name.isEmpty()
                                ? StringUtils.capitalize(supplementProduct.name.toLowerCase())
                                : supplementProduct.name;

                return supplementProduct;
            }
        };
    }

    /**
     * super.clone copies every field, including references to the same name, color and path
     * strings; only the item list is rebuilt, each element through SupplementItemInfo.clone.
     */
    @Override
    public Object clone() {

        SupplementProduct o = null;
        try {
            o = (SupplementProduct) super.clone();

            if (items != null) {
                // Needed because super.clone leaves the copy pointing at the same list; without a
                // new list, adding or removing items on either object would show up in the other.
                o.items = new ArrayList<SupplementItemInfo>();
                for (int i = 0; i < items.size(); i++) {
                    o.items.add((SupplementItemInfo) items.get(i).clone());
                }
            } else {
                // A null list stays null in the copy instead of becoming an empty list.
                o.items = null;
            }

        } catch (CloneNotSupportedException cnse) {
            // The class implements Cloneable, so super.clone is not expected to throw here; if it
            // does, the stack trace is printed and the method returns null.
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }

        return o;
    }

}
