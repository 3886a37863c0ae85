/*
 * Describes one option chosen for an order line: ids and names of carte, product and supplement, a
 * quantity, a price and flags for display, printing and grouping. It also keeps the
 * SupplementItemInfo it was built from. Two of the wide constructors copy the kitchen alias,
 * send_color and number_flame from that SupplementItemInfo, and one of them also copies ref_web.
 * getSerializerRead instead builds an instance from a 21-column row. OrderBorneBuilder reads
 * ref_web, supplement, numberOption, number_free, idCarte, idProduct, the names and index_carte to
 * build an Optionsticket.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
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
     * A boxed Boolean, so it stays null after the eight-argument and no-argument constructors, and
     * getIsBold can return null.
     */
    private Boolean isBold;
    /**
     * A boxed Double that is null after the no-argument constructor until the serializer or
     * setPrice fills it, and printPrice unboxes it.
     */
    private Double price;
    private int index_carte;
    /**
     * Passed through as the free count when OrderBorneBuilder builds the Optionsticket.
     */
    private int number_free;
    private boolean separate;
    private boolean multiple;
    /**
     * Comes from a constructor argument, from the option in the 23-argument constructor, or from
     * the setter; when null, OrderBorneBuilder falls back to the supplement number as text.
     */
    private String ref_web;
    private String weight;
    private boolean display_free;
    private int id_groupe_option;
    private String path;
    private boolean force_free;
    /**
     * No constructor or serializer sets this; only setOrder_option does.
     */
    private int order_option;
    private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    private String color;
    /**
     * Together with send_color and number_flame, this is copied from the SupplementItemInfo in the
     * two widest constructors and otherwise left at its default.
     */
    private String alias_name_supplement;
    private boolean send_color;
    private int number_flame;
    /**
     * The copy made by clone() keeps a reference to this same SupplementItemInfo.
     */
    private SupplementItemInfo option;
    private boolean no_printable;

    /**
     * price is autoboxed and isBold stays null, while index_carte, number_free and all flags keep
     * their defaults.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, double price) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.price = price;
    }

    /**
     * Same as the eight-argument constructor but boxes an explicit bold flag, so getIsBold is
     * non-null.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, boolean isBold, double price) {
        super();
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.isBold = Boolean.valueOf(isBold);
        this.price = Double.valueOf(price);
    }

    /**
     * option may be null: then the alias, send_color, number_flame and ref_web keep null, false or
     * 0. path is never set by this constructor.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, Boolean isBold, Double price, int index_carte, int number_free,
            boolean separate, String weight, boolean multiple, boolean display_free, int id_groupe_option,
            boolean force_free, int printer, int shift_option, boolean display_screen_sorti, String color,
            SupplementItemInfo option, boolean no_printable) {
        super();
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
        // Guarding on null here is what lets callers pass no SupplementItemInfo to this
        // constructor.
        if (option != null) {
            this.alias_name_supplement = option.getAlias_kitchen();
            this.send_color = option.isSend_color();
            this.number_flame = option.getNumber_flame();
            this.ref_web = option.getRef_web();
        }
        this.no_printable = no_printable;
    }

    /**
     * option is dereferenced without a null check, so this constructor needs a non-null option and
     * throws NullPointerException otherwise. Unlike the 23-argument constructor, ref_web comes
     * from its own argument, and weight, display_free and force_free keep their defaults.
     */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, Boolean isBold, Double price, int index_carte, int number_free,
            boolean separate, boolean multiple, String ref_web, int id_groupe_option, String path, int printer,
            int shift_option, boolean display_screen_sorti, String color, SupplementItemInfo option,
            boolean no_printable) {
        super();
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
        this.alias_name_supplement = option.getAlias_kitchen();
        this.send_color = option.isSend_color();
        this.number_flame = option.getNumber_flame();
        this.no_printable = no_printable;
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
     * getSerializerRead uses this constructor, and the options it leaves unset stay at their Java
     * defaults.
     */
    public OptionItemOrder() {
        super();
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isForce_free() {
        return force_free;
    }

    public void setForce_free(boolean force_free) {
        this.force_free = force_free;
    }

    /**
     * Builds an instance from a 21-column row in this order: id, idCarte, nameCarte, idProduct,
     * nameProduct, supplement, nameSupplement, numberOption, bold flag, price, index_carte,
     * number_free, separate, multiple, weight, display_free, id_groupe_option, force_free,
     * printer, shift_option, no_printable. ref_web, path, color, option, the alias, send_color,
     * number_flame, order_option and display_screen_sorti are not read.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                OptionItemOrder orderItem = new OptionItemOrder();
                orderItem.id = dr.getInt(1);
                orderItem.idCarte = dr.getInt(2);
                orderItem.nameCarte = dr.getString(3);
                orderItem.idProduct = dr.getInt(4);
                orderItem.nameProduct = dr.getString(5);
                orderItem.supplement = dr.getInt(6);
                orderItem.nameSupplement = dr.getString(7);
                orderItem.numberOption = dr.getInt(8);
                // Column 9 stays a boxed Boolean, while columns 13, 14, 16, 18 and 21 are unboxed
                // into primitive fields.
                orderItem.isBold = dr.getBoolean(9);
                orderItem.price = dr.getDouble(10);
                orderItem.index_carte = dr.getInt(11);
                orderItem.number_free = dr.getInt(12);
                orderItem.separate = dr.getBoolean(13).booleanValue();
                orderItem.multiple = dr.getBoolean(14).booleanValue();
                orderItem.weight = dr.getString(15);
                orderItem.display_free = dr.getBoolean(16).booleanValue();
                orderItem.id_groupe_option = dr.getInt(17);
                orderItem.force_free = dr.getBoolean(18).booleanValue();
                orderItem.printer = dr.getInt(19);
                orderItem.shift_option = dr.getInt(20);
                orderItem.no_printable = dr.getBoolean(21);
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
     * Returns text only for a non-zero price: 0.0 gives an empty string, while 2.5 or -1.0 go
     * through Formats.CURRENCY. A null price fails on unboxing, so price must be set before this
     * is called.
     */
    public String printPrice() {
        if (price.doubleValue() != 0.0D) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public int getId_groupe_option() {
        return id_groupe_option;
    }

    public void setId_groupe_option(int id_groupe_option) {
        this.id_groupe_option = id_groupe_option;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrder_option() {
        return order_option;
    }

    public void setOrder_option(int order_option) {
        this.order_option = order_option;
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
     * A shallow copy: both copies share the option reference and its SupplementItemInfo, so a
     * change made through getOption() on one shows on the other. The class implements Cloneable,
     * so the catch branch only logs and returns null.
     */
    @Override
    public Object clone() {
        try {
            OptionItemOrder o = null;
            o = (OptionItemOrder) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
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

    public void setOption(SupplementItemInfo option) {
        this.option = option;
    }

    public boolean isNo_printable() {
        return no_printable;
    }

    public void setNo_printable(boolean no_printable) {
        this.no_printable = no_printable;
    }
}
