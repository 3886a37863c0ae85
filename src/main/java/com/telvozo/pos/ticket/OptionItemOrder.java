/*
 * Holds one option (supplement) chosen on an ordered product line: its card, product, price, free
 * count, printing and kitchen display settings. Instances are filled in one of two ways. The three
 * filling constructors copy kitchen-related settings from a SupplementItemInfo. The row reader
 * from getSerializerRead maps 29 result columns by position. Most members are plain accessors,
 * while printPrice, printName and getKeyOption derive display text and a grouping key from stored
 * fields. clone makes a shallow copy, so the copy shares the SupplementItemInfo and the strings
 * with its source.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;

public class OptionItemOrder implements Serializable, Cloneable {

    private int id;
    private int idCarte;
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int numberOption;
    /**
     * A Boolean rather than a boolean, so it can hold null when a caller passes null to a
     * constructor or setter.
     */
    private Boolean isBold;
    /**
     * A Double that printPrice unboxes. A null value therefore raises NullPointerException there.
     */
    private Double price;
    private int index_carte;
    private int number_free;
    private boolean separate;
    private boolean multiple;
    private String ref_web;
    private String weight;
    private boolean display_free;
    private int id_groupe_option;
    private String path;
    private boolean force_free;
    private int order_option;
    private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    private String color;
    private String alias_name_supplement;
    private boolean send_color;
    private int number_flame;
    /**
     * Source catalogue entry for this option. The constructors read kitchen settings from it once;
     * later changes to it, or replacing it, do not update the copied fields.
     */
    private SupplementItemInfo option;
    private boolean no_printable;
    /**
     * Zero means the option has no parent supplement. getKeyOption adds a parent suffix only when
     * this is non-zero.
     */
    private int parent_supplement_id;
    private int groupSubSupplementInfo_ID;
    private String ref_product;
    private String ref_carte;
    private int id_sub_product;
    private String name_groupe_option;
    /**
     * Set only by the row reader (column 26) or its setter; no constructor fills it.
     */
    private int id_supplement_kitchen;
    /**
     * Set only through its setter; no constructor or the row reader fills it.
     */
    private int id_shared_supplement;    
    private boolean convert_to_product;
    private boolean hidden_in_kitchen;
    private boolean print_black_background;
    /**
     * The only field with a non-default initial value. Objects built by any constructor or by the
     * row reader start with quantity 1 until setQuantity_product is called.
     */
    private double quantity_product = 1;

    /**
     * Stores the given values, including weight and force_free, which the other constructors do
     * not take. ref_web, path, the sub-product id and the kitchen flags come only from option.
     * With a null option they keep their defaults (null, false or 0). ref_product, ref_carte and
     * parent_supplement_id are never set here.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte, int numberOption, Boolean isBold, Double price, int index_carte, int number_free, boolean separate, String weight, boolean multiple, boolean display_free, int id_groupe_option, boolean force_free, int printer, int shift_option, boolean display_screen_sorti, String color, SupplementItemInfo option, boolean no_printable, String name_groupe_option) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.isBold = isBold;
        this.price = price;
        this.index_carte = index_carte;
        this.number_free = number_free;
        this.separate = separate;
        this.weight = weight;
        this.multiple = multiple;
        this.display_free = display_free;
        this.id_groupe_option = id_groupe_option;
        this.force_free = force_free;
        this.printer = printer;
        this.shift_option = shift_option;
        this.display_screen_sorti = display_screen_sorti;
        this.color = color;
        this.option = option;
        // The null check lets callers build an option line without a catalogue entry. All
        // option-derived fields are skipped together in that case.
        if (option != null) {
            this.alias_name_supplement = option.getAlias_kitchen();
            this.send_color = option.isSend_color();
            this.number_flame = option.getNumber_flame();
            this.ref_web = option.getRef_web();
            this.path = option.getPath();
            this.id_sub_product = option.getId_product();
            this.hidden_in_kitchen = option.isHidden_in_kitchen();
            this.print_black_background = option.isPrint_black_background();
        }

        this.no_printable = no_printable;
        this.name_groupe_option = name_groupe_option;
    }

    /**
     * Takes ref_web, path, ref_product and ref_carte directly instead of weight and force_free.
     * display_free is not a parameter here, so it can only come from option and stays false when
     * option is null.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte, int numberOption, Boolean isBold, Double price, int index_carte, int number_free, boolean separate, boolean multiple, String ref_web, int id_groupe_option, String path, int printer, int shift_option, boolean display_screen_sorti, String color, SupplementItemInfo option, boolean no_printable, String ref_product, String ref_carte, String name_groupe_option) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.isBold = isBold;
        this.price = price;
        this.index_carte = index_carte;
        this.number_free = number_free;
        this.separate = separate;
        this.multiple = multiple;
        this.ref_web = ref_web;
        this.id_groupe_option = id_groupe_option;
        this.path = path;
        this.printer = printer;
        this.shift_option = shift_option;
        this.display_screen_sorti = display_screen_sorti;
        this.color = color;
        this.option = option;
        this.no_printable = no_printable;
        this.ref_product = ref_product;
        this.ref_carte = ref_carte;
        this.name_groupe_option = name_groupe_option;

        // Runs after the direct assignments and does not touch ref_web or path, so the values
        // passed in for those are kept.
        if (option != null) {
            this.alias_name_supplement = option.getAlias_kitchen();
            this.send_color = option.isSend_color();
            this.number_flame = option.getNumber_flame();
            this.id_sub_product = option.getId_product();
            this.hidden_in_kitchen = option.isHidden_in_kitchen();
            this.print_black_background = option.isPrint_black_background();
            this.display_free = option.isDisplay_free();
        }
    }

    /**
     * Derives almost every field from option, so option must be non-null: the first call,
     * option.getiD(), throws NullPointerException otherwise. separate and multiple are always
     * false. This is the only constructor that sets parent_supplement_id and
     * groupSubSupplementInfo_ID. ref_product, ref_carte, weight and force_free stay at their
     * defaults.
     */
    public OptionItemOrder(int idCarte, int idProduct, String nameProduct, String nameCarte, int numberOption, int index_carte, int number_free, SupplementItemInfo option, int parent_supplement_id, int groupSubSupplementInfo_ID) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = option.getiD();
        this.nameSupplement = option.getName();
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.isBold = option.isBold();
        this.price = option.getPrice_order();
        this.index_carte = index_carte;
        this.number_free = number_free;
        this.separate = false;
        this.multiple = false;
        this.ref_web = option.getRef_web();
        this.id_groupe_option = option.getId_supplement();
        this.path = option.getPath();
        this.printer = option.getPrinter();
        this.shift_option = option.getShift_option();
        this.display_screen_sorti = option.isDisplay_screen_sorti();
        // Unlike the other constructors, which store color exactly as given, this one passes the
        // option's color through ColorUtils.getColor first.
        this.color = ColorUtils.getColor(option.getColor());
        this.option = option;
        this.alias_name_supplement = option.getAlias_kitchen();
        this.send_color = option.isSend_color();
        this.number_flame = option.getNumber_flame();
        this.no_printable = option.isNo_printable();
        this.parent_supplement_id = parent_supplement_id;
        this.groupSubSupplementInfo_ID = groupSubSupplementInfo_ID;
        this.name_groupe_option = option.getName_groupe_option();
        this.id_sub_product = option.getId_product();
        this.hidden_in_kitchen = option.isHidden_in_kitchen();
        this.print_black_background = option.isPrint_black_background();
        this.display_free = option.isDisplay_free();
    }

    public int getNumber_free() {
        return number_free;
    }

    public void setNumber_free(int number_free) {
        this.number_free = number_free;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    /**
     * Creates a new instance of OptionItemOrder
     */
    public OptionItemOrder() {

    }

    public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public void setSupplement(int supplement) {
        this.supplement = supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public void setNameSupplement(String nameSupplement) {
        this.nameSupplement = nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    public int getNumberOption() {
        return numberOption;
    }

    public void setNumberOption(int numberOption) {
        this.numberOption = numberOption;
    }

    /**
     * Zero for objects built by any constructor. Only the row reader (column 1) or setId assigns
     * it.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSeparate() {
        return separate;
    }

    public void setSeparate(boolean separate) {
        this.separate = separate;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /**
     * Filled only by the first constructor, the row reader (column 15) or this class's setter.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Filled only by the first constructor, the row reader (column 18) or the setter.
     */
    public boolean isForce_free() {
        return force_free;
    }

    public void setForce_free(boolean force_free) {
        this.force_free = force_free;
    }

    /**
     * Each call returns a new reader. For every row, readValues creates an empty object and
     * assigns fields from positions 1 to 29 in a fixed order, so the query's column order must
     * match that list exactly. Fields it does not read stay at their defaults. These include
     * ref_web, color, option, ref_product, ref_carte, send_color, number_flame,
     * print_black_background and order_option. quantity_product stays 1.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Uses the no-argument constructor, so nothing is copied from a SupplementItemInfo
                // and option remains null.
                OptionItemOrder orderItem = new OptionItemOrder();
                orderItem.id = dr.getInt(1);
                orderItem.idCarte = dr.getInt(2);
                orderItem.nameCarte = dr.getString(3);
                orderItem.idProduct = dr.getInt(4);
                orderItem.nameProduct = dr.getString(5);
                orderItem.supplement = dr.getInt(6);
                orderItem.nameSupplement = dr.getString(7);
                orderItem.numberOption = dr.getInt(8);
                orderItem.isBold = dr.getBoolean(9);
                orderItem.price = dr.getDouble(10);
                orderItem.index_carte = dr.getInt(11);
                orderItem.number_free = dr.getInt(12);
                orderItem.separate = dr.getBoolean(13);
                orderItem.multiple = dr.getBoolean(14);
                orderItem.weight = dr.getString(15);
                orderItem.display_free = dr.getBoolean(16);
                orderItem.id_groupe_option = dr.getInt(17);
                orderItem.force_free = dr.getBoolean(18);
                orderItem.printer = dr.getInt(19);
                orderItem.shift_option = dr.getInt(20);
                orderItem.no_printable = dr.getBoolean(21);
                orderItem.parent_supplement_id = dr.getInt(22);
                orderItem.path = dr.getString(23);
                orderItem.display_screen_sorti = dr.getBoolean(24);
                orderItem.name_groupe_option = dr.getString(25);
                orderItem.id_supplement_kitchen = dr.getInt(26);
                orderItem.id_sub_product = dr.getInt(27);
                orderItem.alias_name_supplement = dr.getString(28);
                orderItem.hidden_in_kitchen = dr.getBoolean(29);
                return orderItem;
            }


        };
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public void setDisplay_free(boolean display_free) {
        this.display_free = display_free;
    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

    /**
     * Returns an empty string when the price is exactly zero, so zero-price options show no
     * amount. Any other value, including a negative one, is formatted by Formats.CURRENCY. For
     * example, 0.0 gives "", while 1.5 gives the currency text for 1.5.
     */
    public String printPrice() {
        if (this.price != 0.00d) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }

    }

    /**
     * @return the price
     */
    public Double getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(Double price) {
        this.price = price;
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
     * @return the id_groupe_option
     */
    public int getId_groupe_option() {
        return id_groupe_option;
    }

    /**
     * @param id_groupe_option the id_groupe_option to set
     */
    public void setId_groupe_option(int id_groupe_option) {
        this.id_groupe_option = id_groupe_option;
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
     * No constructor or the row reader sets this, so it is 0 until setOrder_option is called.
     */
    public int getOrder_option() {
        return order_option;
    }

    public void setOrder_option(int order_option) {
        this.order_option = order_option;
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

    public int getShift_option() {
        return shift_option;
    }

    public void setShift_option(int shift_option) {
        this.shift_option = shift_option;
    }

    /**
     * super.clone copies every field by reference, so the clone and the original share the same
     * SupplementItemInfo. Because the class implements Cloneable, Object.clone does not throw
     * here. If CloneNotSupportedException did occur, it would be logged and null returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
        return o;
    }

    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }

    public void setDisplay_screen_sorti(boolean display_screen_sorti) {
        this.display_screen_sorti = display_screen_sorti;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAlias_name_supplement() {
        return alias_name_supplement;
    }

    public void setAlias_name_supplement(String alias_name_supplement) {
        this.alias_name_supplement = alias_name_supplement;
    }

    public boolean isSend_color() {
        return send_color;
    }

    public void setSend_color(boolean send_color) {
        this.send_color = send_color;
    }

    public int getNumber_flame() {
        return number_flame;
    }

    public void setNumber_flame(int number_flame) {
        this.number_flame = number_flame;
    }

    public SupplementItemInfo getOption() {
        return option;
    }

    /**
     * Replaces only the reference. alias, send_color, number_flame, the kitchen flags and the
     * other values copied from the earlier option keep their old values.
     */
    public void setOption(SupplementItemInfo option) {
        this.option = option;
    }

    public boolean isNo_printable() {
        return no_printable;
    }

    public void setNo_printable(boolean no_printable) {
        this.no_printable = no_printable;
    }

    public int getParent_supplement_id() {
        return parent_supplement_id;
    }

    public void setParent_supplement_id(int parent_supplement_id) {
        this.parent_supplement_id = parent_supplement_id;
    }

    public int getGroupSubSupplementInfo_ID() {
        return groupSubSupplementInfo_ID;
    }

    public void setGroupSubSupplementInfo_ID(int groupSubSupplementInfo_ID) {
        this.groupSubSupplementInfo_ID = groupSubSupplementInfo_ID;
    }

    public String getRef_product() {
        return ref_product;
    }

    public void setRef_product(String ref_product) {
        this.ref_product = ref_product;
    }

    public String getRef_carte() {
        return ref_carte;
    }

    public void setRef_carte(String ref_carte) {
        this.ref_carte = ref_carte;
    }

    /**
     * Builds a key from the supplement id, adding "P" and the parent id when a parent is set. For
     * example, supplement 12 with parent 0 gives "12", and supplement 12 with parent 5 gives
     * "12P5". The same supplement under different parents therefore yields different keys.
     */
    public String getKeyOption() {
        StringBuilder key = new StringBuilder();
        key.append(this.supplement);

        if (parent_supplement_id != 0) {
            key.append("P");
            key.append(parent_supplement_id);
        }
        return key.toString();
    }

    public int getId_sub_product() {
        return id_sub_product;
    }

    public void setId_sub_product(int id_sub_product) {
        this.id_sub_product = id_sub_product;
    }

    /**
     * @return the name_groupe_option
     */
    public String getName_groupe_option() {
        return name_groupe_option;
    }

    /**
     * @param name_groupe_option the name_groupe_option to set
     */
    public void setName_groupe_option(String name_groupe_option) {
        this.name_groupe_option = name_groupe_option;
    }

    public int getId_supplement_kitchen() {
        return id_supplement_kitchen;
    }

    public void setId_supplement_kitchen(int id_supplement_kitchen) {
        this.id_supplement_kitchen = id_supplement_kitchen;
    }

    public int getId_shared_supplement() {
        return id_shared_supplement;
    }

    public void setId_shared_supplement(int id_shared_supplement) {
        this.id_shared_supplement = id_shared_supplement;
    }
    
    
    
    /**
     * Returns the alias only when show_alias is true and the alias is non-null and not blank after
     * trimming; otherwise it returns nameSupplement. For example, an alias of "  " falls back to
     * nameSupplement. A non-blank alias is returned as stored, without trimming.
     */
    public String printName(boolean show_alias) {
        
           String name_supplement = show_alias && alias_name_supplement != null && !alias_name_supplement.trim().isEmpty() ? alias_name_supplement : nameSupplement;
           return name_supplement;
        
    }

    /**
     * Set only through its setter; no constructor or the row reader fills it, so it starts false.
     */
    public boolean isConvert_to_product() {
        return convert_to_product;
    }

    public void setConvert_to_product(boolean convert_to_product) {
        this.convert_to_product = convert_to_product;
    }

    /**
     * Filled by the constructors from option, by the row reader (column 29) or by the setter.
     */
    public boolean isHidden_in_kitchen() {
        return hidden_in_kitchen;
    }

    public void setHidden_in_kitchen(boolean hidden_in_kitchen) {
        this.hidden_in_kitchen = hidden_in_kitchen;
    }

    /**
     * Has no setter and is not read by the row reader. Only the constructors set it, copying it
     * from option when one is given.
     */
    public boolean isPrint_black_background() {
        return print_black_background;
    }

    /** The quantity of the line the option belongs to, for the kitchen tickets of options. */
    public double getQuantity_product() {
        return quantity_product;
    }

    public void setQuantity_product(double quantity_product) {
        this.quantity_product = quantity_product;
    }

  

}
