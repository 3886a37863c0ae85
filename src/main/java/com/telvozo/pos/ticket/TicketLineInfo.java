/*
 * Holds one ticket line and derives its money amounts from three stored numbers: price, multiply
 * and discount give the value, and the pre-tax and tax parts come either from amounts stored with
 * the line or from that value and the tax rate. A line is built from a catalogue product, typed by
 * hand, copied, or read from a database row through readValues or the narrower reader of
 * getSerializerRead. Both readers end with keepOldValues, so the old fields keep the quantity,
 * price and discount as loaded while the live fields change. The setters of price, multiply and
 * discount drop the stored amounts so that they are worked out again.
 */
package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.scene.image.Image;

/**
 * A line of a ticket. The price is the tax-included unit price of the product with its options
 * (supplements); the line value is price x multiply less the line discount. The discount is a
 * percentage of the price unless the line is a basket promotion or its type is "somme", where it
 * is an amount for the whole line. A "next" line is a separator with no product; a "diver" line
 * is a product typed by hand (PRODUCT_DIVERS).
 */
public class TicketLineInfo implements SerializableRead, Serializable, Cloneable {

    /**
     * Stays -1 until set or read; readValues also gives -1 when the column is null.
     */
    private int id = -1;
    private String ticket;
    /**
     * Stays -1 for lines not built from a catalogue product, such as hand-typed lines and those
     * read by getSerializerRead.
     */
    private int productID = -1;
    private String nameProduct;
    private String alias_name_product;
    private String description;
    /**
     * Count of units; it may be a fraction or zero, and getPriceByUnit handles zero on its own.
     */
    private double multiply;
    private double price;
    /**
     * Optional override returned by getPrice_product; null means the price less its options is
     * used instead.
     */
    private Double price_product;
    private TaxInfo tax;
    private boolean menu;
    /**
     * Stored pre-tax amount, with taxAmount below. When null, getHtAmount and getTaxAmount work
     * the amounts out. setPrice, setMultiply and setDiscount set both to null so an amount stored
     * for the old figures is not returned.
     */
    private Double htAmount;
    private Double taxAmount;
    /**
     * Marks a separator line; readValues gives such a line its nextRetourn text.
     */
    private boolean next;
    private String nextRetourn;
    private String note;
    /**
     * Read as a percentage or as a whole-line amount depending on promo_basket and type_discount;
     * getDiscount chooses.
     */
    private double discount;
    private String type_discount;
    private String labelDiscount;
    private String sizeProduct;
    private String name_sizeProduct;
    private boolean paid;
    private double units_paid;
    private String place_served;
    private String time_served;
    private int numero_line;
    private boolean label;
    private boolean available_caisse;
    private String printer_kitchen;
    private boolean promo_basket;
    private boolean promo_product;
    private String image_path;
    /**
     * Transient, so it is not written when the line is serialized and is null after reading it
     * back; image_path is kept.
     */
    private transient Image image_product;
    /**
     * An Integer so that a null column can be held; getId_line_kitchen reads null as 0.
     */
    private Integer id_line_kitchen;
    private double points_loyalty;
    private boolean diver;
    private int id_temp;
    private int id_source;
    private int id_dessert;
    private int id_additional_sale;
    private int index_line_parent;
    /**
     * Both printer fields stay -1 unless the product constructor or a setter gives a value.
     */
    private int printerID = -1;
    private int printerLabel = -1;
    private boolean print_ingredients;
    private boolean send_kitchen;
    private boolean display_image_in_kitchen;
    private int daily_stock;
    private String ref_web;
    private String color_product;
    private String unitProduct;
    private double unit_help;
    private boolean product_platform;
    private String typeUpdate;
    /**
     * The ticket object given to setTicket; getM_sTicket prefers its text over the ticket string.
     */
    private Object m_sTicket;
    /**
     * The old fields are filled only by keepOldValues, that is, when a line is read from the
     * database.
     */
    private double oldMultiply;
    private double oldPrice;
    private double oldDiscount;
    private String oldLabelDiscount;
    private double difference_quantity;
    private int offset_print_kitchen;

    /**
     * Ingredients taken out of the product, which getIngredientsInclus leaves out. For a menu,
     * each entry names the menu product it belongs to through its product id, carte id and index.
     */
    private List<ItemOrderInfo> listIngredients = new ArrayList<>();
    /**
     * Chosen options; their prices are already part of price and getSupplementsPrice sums them.
     */
    private List<OptionItemOrder> listSupplements = new ArrayList<>();
    private List<ProductTicket> listProducts = new ArrayList<>();
    /**
     * Unlike the other lists, this one starts null and stays null until set; getIngredientsInclus
     * and copyFrom allow for that.
     */
    private List<SupplementItemInfo> listIngredientsIN;
    /**
     * listNew, listUpdate and listDelete have no setters; callers fill them through their getters,
     * and copyFrom copies them.
     */
    private List<ProductTicket> listNew = new ArrayList<>();
    private List<ProductTicket> listUpdate = new ArrayList<>();
    private List<ProductTicket> listDelete = new ArrayList<>();
    private List<ProductTicket> oldProductsTicket = new ArrayList<>();
    private List<ItemOrderInfo> oldIngredientsTicket = new ArrayList<>();
    private List<OptionItemOrder> oldOptionsTicket = new ArrayList<>();

    /**
     * Used by the database readers, which then set the fields one by one; the lists start empty.
     */
    public TicketLineInfo() {
    }

    /** A line of a product of the catalogue. */
    public TicketLineInfo(ProductInfoExt product, double multiply, double price, TaxInfo tax, List<ItemOrderInfo> ingredients, List<OptionItemOrder> supplements,
            boolean menu, double taxRate, List<ProductTicket> products, String sizeProduct, String name_sizeProduct, double discount, String note, boolean paid,
            String labelDiscount, String place_served, String time_served, int id_temp) {
        // The product's fields are copied once here, so later changes to the product do not reach
        // the line. The product must not be null, since its getters are called at once.
        this.productID = product.getID();
        this.nameProduct = product.getName();
        this.alias_name_product = product.getAlias_kitchen();
        this.description = product.getDescription();
        this.printerID = product.getPrinterID();
        this.printerLabel = product.getPrinterLabel();
        this.printer_kitchen = product.getPrinter_kitchen();
        this.print_ingredients = product.isPrint_ingredients();
        this.display_image_in_kitchen = product.isDisplay_image_in_kitchen();
        this.daily_stock = product.getDaily_stock();
        this.ref_web = product.getRef_web();
        this.color_product = product.getColor();
        this.image_path = product.getPath();
        this.unitProduct = product.getUnit();
        this.label = product.isLabeled();
        this.available_caisse = product.isAvailable_caisse();
        this.multiply = multiply;
        this.price = price;
        // When no TaxInfo is given, one is built with a null id and name and the given rate, so
        // getTaxRate still has a rate.
        this.tax = tax != null ? tax : new TaxInfo(null, null, taxRate);
        this.menu = menu;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.discount = discount;
        this.note = note;
        this.paid = paid;
        this.labelDiscount = labelDiscount;
        this.place_served = place_served;
        this.time_served = time_served;
        this.id_temp = id_temp;
        // The id stays -1 and the discount type stays null, so the discount is read as a
        // percentage unless set otherwise.
        setLists(ingredients, supplements, products);
    }

    /** A line typed by hand (divers, delivery or service fees). */
    public TicketLineInfo(String nameProduct, double multiply, double price, TaxInfo tax, double taxRate, boolean diver,
            List<ItemOrderInfo> ingredients, List<OptionItemOrder> supplements, List<ProductTicket> products, int id_temp) {
        // A hand-typed line keeps productID and the printers at -1, and its discount starts at 0.
        this.nameProduct = nameProduct;
        this.multiply = multiply;
        this.price = price;
        this.tax = tax != null ? tax : new TaxInfo(null, null, taxRate);
        this.diver = diver;
        this.id_temp = id_temp;
        setLists(ingredients, supplements, products);
    }

    /** A copy of the line, with copies of its lists. */
    public TicketLineInfo(TicketLineInfo line) {
        copyFrom(line);
    }

    /**
     * Null lists are replaced by empty ones so that the loops in this class need no null checks. A
     * non-null list is kept as given, not copied, so the caller and the line share it.
     */
    private void setLists(List<ItemOrderInfo> ingredients, List<OptionItemOrder> supplements, List<ProductTicket> products) {
        this.listIngredients = ingredients != null ? ingredients : new ArrayList<>();
        this.listSupplements = supplements != null ? supplements : new ArrayList<>();
        this.listProducts = products != null ? products : new ArrayList<>();
    }

    /**
     * Fields are assigned directly, so tax, image_product, m_sTicket and the list elements are the
     * same objects in both lines. Only the list containers are new: adding to or removing from a
     * list of the copy leaves the original alone, but changing an element shows in both.
     */
    private void copyFrom(TicketLineInfo l) {
        id = l.id; ticket = l.ticket; productID = l.productID; nameProduct = l.nameProduct; alias_name_product = l.alias_name_product;
        description = l.description; multiply = l.multiply; price = l.price; price_product = l.price_product; tax = l.tax; menu = l.menu;
        htAmount = l.htAmount; taxAmount = l.taxAmount; next = l.next; nextRetourn = l.nextRetourn; note = l.note; discount = l.discount;
        type_discount = l.type_discount; labelDiscount = l.labelDiscount; sizeProduct = l.sizeProduct; name_sizeProduct = l.name_sizeProduct;
        paid = l.paid; units_paid = l.units_paid; place_served = l.place_served; time_served = l.time_served; numero_line = l.numero_line;
        label = l.label; available_caisse = l.available_caisse; printer_kitchen = l.printer_kitchen; promo_basket = l.promo_basket; promo_product = l.promo_product;
        image_path = l.image_path; image_product = l.image_product; id_line_kitchen = l.id_line_kitchen; points_loyalty = l.points_loyalty;
        diver = l.diver; id_temp = l.id_temp; id_source = l.id_source; id_dessert = l.id_dessert; id_additional_sale = l.id_additional_sale; index_line_parent = l.index_line_parent;
        printerID = l.printerID; printerLabel = l.printerLabel; print_ingredients = l.print_ingredients; send_kitchen = l.send_kitchen;
        display_image_in_kitchen = l.display_image_in_kitchen; daily_stock = l.daily_stock; ref_web = l.ref_web; color_product = l.color_product;
        unitProduct = l.unitProduct; unit_help = l.unit_help; product_platform = l.product_platform; typeUpdate = l.typeUpdate;
        m_sTicket = l.m_sTicket; oldMultiply = l.oldMultiply; oldPrice = l.oldPrice; oldDiscount = l.oldDiscount; oldLabelDiscount = l.oldLabelDiscount;
        difference_quantity = l.difference_quantity; offset_print_kitchen = l.offset_print_kitchen;
        listIngredients = new ArrayList<>(l.listIngredients);
        listSupplements = new ArrayList<>(l.listSupplements);
        listProducts = new ArrayList<>(l.listProducts);
        // A null listIngredientsIN stays null in the copy, as in the original.
        listIngredientsIN = l.listIngredientsIN == null ? null : new ArrayList<>(l.listIngredientsIN);
        listNew = new ArrayList<>(l.listNew);
        listUpdate = new ArrayList<>(l.listUpdate);
        listDelete = new ArrayList<>(l.listDelete);
        oldProductsTicket = new ArrayList<>(l.oldProductsTicket);
        oldIngredientsTicket = new ArrayList<>(l.oldIngredientsTicket);
        oldOptionsTicket = new ArrayList<>(l.oldOptionsTicket);
    }

    /**
     * Goes through the copy constructor rather than Object.clone, so no CloneNotSupportedException
     * can arise and the lists get new containers.
     */
    @Override
    public TicketLineInfo clone() {
        return new TicketLineInfo(this);
    }

    /** Columns of DataLogicSales.requestLine (TICKETLINES with its tax category and product). */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Columns are read by position, so their order must match the query that feeds this
        // method.
        id = intValue(dr.getInt(1), -1);
        ticket = dr.getString(2);
        productID = intValue(dr.getInt(3), -1);
        multiply = TaxeLine.value(dr.getDouble(4));
        price = TaxeLine.value(dr.getDouble(5));
        menu = bool(dr.getBoolean(6));
        // A null column leaves htAmount or taxAmount null, and the amount is then worked out from
        // the value and the rate.
        htAmount = dr.getDouble(7);
        taxAmount = dr.getDouble(8);
        next = bool(dr.getBoolean(9));
        note = dr.getString(10);
        discount = TaxeLine.value(dr.getDouble(11));
        sizeProduct = dr.getString(12);
        name_sizeProduct = dr.getString(13);
        labelDiscount = dr.getString(14);
        // The tax is built from columns 15 to 17: id, name and rate.
        tax = new TaxInfo(dr.getString(15), dr.getString(16), TaxeLine.value(dr.getDouble(17)));
        nameProduct = dr.getString(18);
        paid = bool(dr.getBoolean(19));
        units_paid = TaxeLine.value(dr.getDouble(20));
        place_served = dr.getString(21);
        time_served = dr.getString(22);
        numero_line = intValue(dr.getInt(23), 0);
        label = bool(dr.getBoolean(24));
        printer_kitchen = dr.getString(25);
        promo_basket = bool(dr.getBoolean(26));
        type_discount = dr.getString(27);
        promo_product = bool(dr.getBoolean(28));
        image_path = dr.getString(29);
        // May be null; the field is an Integer for that reason.
        id_line_kitchen = dr.getInt(30);
        points_loyalty = TaxeLine.value(dr.getDouble(31));
        alias_name_product = dr.getString(32);
        // Only separator lines get the text; other lines keep nextRetourn null.
        if (next) {
            nextRetourn = "---------Faire Suivre-------------";
        }
        // Runs last, after every field is read, so the snapshot matches the stored row.
        keepOldValues();
    }

    /** Columns: id, ticket, price, htAmount, taxAmount, units, tax id, name, rate, product name, paid, units_paid, place_served, time_served. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TicketLineInfo line = new TicketLineInfo();
                // This reader marks every line as hand-typed. Discount, productID and menu are not
                // read, so they keep 0, -1 and false, and getValue is then just price times
                // multiply.
                line.diver = true;
                line.id = intValue(dr.getInt(1), -1);
                line.ticket = dr.getString(2);
                line.price = TaxeLine.value(dr.getDouble(3));
                line.htAmount = dr.getDouble(4);
                line.taxAmount = dr.getDouble(5);
                line.multiply = TaxeLine.value(dr.getDouble(6));
                line.tax = new TaxInfo(dr.getString(7), dr.getString(8), TaxeLine.value(dr.getDouble(9)));
                line.nameProduct = dr.getString(10);
                line.paid = bool(dr.getBoolean(11));
                line.units_paid = TaxeLine.value(dr.getDouble(12));
                line.place_served = dr.getString(13);
                line.time_served = dr.getString(14);
                // Takes the snapshot as readValues does, so old values are set for these lines
                // too.
                line.keepOldValues();
                return line;
            }
        };
    }

    /**
     * Only the quantity, price and discount with its label are kept; nothing else has an old copy.
     */
    private void keepOldValues() {
        oldMultiply = multiply;
        oldPrice = price;
        oldDiscount = discount;
        oldLabelDiscount = labelDiscount;
    }

    /**
     * Maps a null column to the given default instead of failing on unboxing.
     */
    static int intValue(Integer i, int def) {
        return i == null ? def : i;
    }

    /**
     * A null column counts as false.
     */
    static boolean bool(Boolean b) {
        return b != null && b;
    }

    // ----- amounts

    /** Sum of the prices of the options chosen on one unit. */
    public double getSupplementsPrice() {
        // Options with a null price add nothing; with no options the sum is 0.
        double sum = 0;
        for (OptionItemOrder option : listSupplements) {
            if (option.getPrice() != null) {
                sum += option.getPrice();
            }
        }
        return sum;
    }

    /** Unit price of the product alone (the price less its options). */
    public double getPriceProduct() {
        // With a price of 12 and options at 1.5 and 0.5, the product alone costs 12 - 2 = 10.
        return price - getSupplementsPrice();
    }

    public double getValueProduct() {
        return getPriceProduct() * multiply;
    }

    public String printValueProduct() {
        return Formats.CURRENCY.formatValue(getValueProduct());
    }

    /** The discount of the whole line, as an amount. */
    public double getDiscount() {
        if (!promo_basket && !"somme".equals(type_discount)) {
            // A percentage applies to the tax-included price for all units: a discount of 10 on a
            // price of 12 with multiply 2 gives 10 * 12 / 100 * 2 = 2.4.
            return discount * price / 100.0 * multiply;
        }
        // For a basket promotion or a "somme" type, the stored number is already the amount for
        // the whole line, whatever the multiply.
        return discount;
    }

    /** The discount as entered: a percentage or an amount, see getDiscount. */
    public double getValueDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
        // The stored amounts were worked out for the old discount, so they are dropped and
        // computed again on the next call.
        this.htAmount = null;
        this.taxAmount = null;
    }

    /** Tax-included value of the line, after its discount. */
    public double getValue() {
        // With price 12, multiply 2 and a 10 percent discount, the value is 24 - 2.4 = 21.6; with
        // a "somme" discount of 3 it is 24 - 3 = 21.
        return price * multiply - getDiscount();
    }

    public double getPriceAfterDiscount() {
        return getValue();
    }

    /** Tax-included unit price after the line discount. */
    public double getPriceByUnit() {
        // A zero multiply would divide by zero, so the raw price is returned instead.
        return multiply == 0 ? price : getValue() / multiply;
    }

    public double getTaxRate() {
        return tax == null ? 0.0 : tax.getRate();
    }

    /** Pre-tax amount of the line: the stored one, else worked out from the value and the rate. */
    public double getHtAmount() {
        // The rate is a fraction, so a value of 21.6 at a rate of 0.1 gives 21.6 / 1.1, about
        // 19.64 before tax.
        return htAmount != null ? htAmount : getValue() / (1 + getTaxRate());
    }

    public void setHtAmount(Double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        // Without a stored amount, the tax is the value less the pre-tax part, about 21.6 - 19.64
        // = 1.96 in the example above.
        return taxAmount != null ? taxAmount : getValue() - getHtAmount();
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getTax() {
        return getTaxAmount();
    }

    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }

    public boolean isFree() {
        // Separator lines are never free, even though their value is 0.
        return !next && getValue() == 0;
    }

    public String printMultiply() {
        return Formats.DOUBLE.formatValue(multiply);
    }

    public String printName() {
        return nameProduct == null ? "" : nameProduct;
    }

    /** The kitchen name (alias) when asked and set, else the product name. */
    public String printName(boolean show_alias) {
        // An empty alias counts as none and falls back to the product name, which is itself ""
        // when null.
        return show_alias && alias_name_product != null && !alias_name_product.isEmpty() ? alias_name_product : printName();
    }

    /** Name shown in the basket: the product name, with its count of units when more than one. */
    public String printPanier() {
        // A count of 1 or less, including a fraction such as 0.5, shows the name alone.
        return multiply > 1 ? printMultiply() + " x " + printName() : printName();
    }

    /** "Remise" with its label, and the percentage when the discount is one. */
    public String printLabelDiscount() {
        // An empty or null label falls back to "Remise"; for a percentage discount of 10 the text
        // becomes the label, a space, the formatted 10 and "%".
        String text = labelDiscount != null && !labelDiscount.isEmpty() ? labelDiscount : "Remise";
        if (!promo_basket && !"somme".equals(type_discount)) {
            text += " " + Formats.DOUBLE.formatValue(discount) + "%";
        }
        return text;
    }

    /** Ingredients of the product that stay in the line: those of listIngredientsIN not excluded (listIngredients). */
    public List<SupplementItemInfo> getIngredientsInclus() {
        // Returns a new list each call, empty when listIngredientsIN is null; the order of
        // listIngredientsIN is kept.
        List<SupplementItemInfo> inclus = new ArrayList<>();
        if (listIngredientsIN != null) {
            for (SupplementItemInfo ingredient : listIngredientsIN) {
                boolean excluded = false;
                for (ItemOrderInfo item : listIngredients) {
                    // An ingredient is excluded when an entry of listIngredients has its id as the
                    // supplement.
                    if (item.getSupplement() == ingredient.getiD()) {
                        excluded = true;
                    }
                }
                if (!excluded) {
                    inclus.add(ingredient);
                }
            }
        }
        return inclus;
    }

    public boolean hasExcludedIngredients() {
        // True as soon as any excluded entry exists, for a menu too, whichever menu product it
        // belongs to.
        return !listIngredients.isEmpty();
    }

    // ----- accessors

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getM_sTicket() {
        // Falls back to the ticket string, which is the one readValues fills.
        return m_sTicket != null ? m_sTicket.toString() : ticket;
    }

    public void setTicket(Object ticket) {
        this.m_sTicket = ticket;
        // Keeps the object and its text in step, so getM_sTicket gives the same answer either way.
        this.ticket = ticket == null ? null : ticket.toString();
    }

    public int getProductID() {
        return productID;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getProductName() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String getAlias_name_product() {
        return alias_name_product;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double multiply) {
        this.multiply = multiply;
        // Clears the stored amounts for the same reason as setDiscount.
        this.htAmount = null;
        this.taxAmount = null;
    }

    public double getOldMultiply() {
        return oldMultiply;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public double getOldDiscount() {
        return oldDiscount;
    }

    public String getOldLabelDiscount() {
        return oldLabelDiscount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
        this.htAmount = null;
        this.taxAmount = null;
    }

    public double getPrice_product() {
        // The stored override wins; otherwise the price less its options is returned, computed on
        // each call.
        return price_product != null ? price_product : getPriceProduct();
    }

    public void setPrice_product(double price_product) {
        this.price_product = price_product;
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public void setTaxInfo(TaxInfo tax) {
        this.tax = tax;
    }

    public boolean isMenu() {
        return menu;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNextRetourn() {
        return nextRetourn;
    }

    public void setNextRetourn(String nextRetourn) {
        this.nextRetourn = nextRetourn;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType_discount() {
        return type_discount;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public void setLabelDiscount(String labelDiscount) {
        this.labelDiscount = labelDiscount;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getName_sizeProduct() {
        return name_sizeProduct;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public double getUnits_paid() {
        return units_paid;
    }

    public void setUnits_paid(double units_paid) {
        this.units_paid = units_paid;
    }

    /** Units added (positive) or taken off (negative) since the line was last sent to the kitchen. */
    public double getDifference_quantity() {
        return difference_quantity;
    }

    public void setDifference_quantity(double difference_quantity) {
        this.difference_quantity = difference_quantity;
    }

    public String printDifference_quantity() {
        // Only a positive difference gets a "+" added; zero and negative values are shown as
        // formatted.
        return (difference_quantity > 0 ? "+" : "") + Formats.DOUBLE.formatValue(difference_quantity);
    }

    public int getOffset_print_kitchen() {
        return offset_print_kitchen;
    }

    public void setOffset_print_kitchen(int offset_print_kitchen) {
        this.offset_print_kitchen = offset_print_kitchen;
    }

    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public void setTime_served(String time_served) {
        this.time_served = time_served;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public void setNumero_line(int numero_line) {
        this.numero_line = numero_line;
    }

    public int getNumLine() {
        return numero_line;
    }

    /** The place of the line in the ticket, which additional sales refer to as their parent. */
    public int getIndex_line() {
        // Same value as getNumero_line and getNumLine, all three reading numero_line.
        return numero_line;
    }

    public void setNumLine(int numLine) {
        this.numero_line = numLine;
    }

    public boolean isLabel() {
        return label;
    }

    /** The product is to be paid at the counter (AVAILABLE_CAISSE). */
    public boolean isAvailable_caisse() {
        return available_caisse;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public boolean isPromo_basket() {
        return promo_basket;
    }

    public void setPromo_basket(boolean promo_basket) {
        this.promo_basket = promo_basket;
    }

    public boolean isPromo_product() {
        return promo_product;
    }

    public void setPromo_product(boolean promo_product) {
        this.promo_product = promo_product;
    }

    public String getImage_path() {
        return image_path;
    }

    public Image getImage_product() {
        return image_product;
    }

    public void setImage_product(Image image_product) {
        this.image_product = image_product;
    }

    public int getId_line_kitchen() {
        // A null kitchen line id is returned as 0.
        return id_line_kitchen == null ? 0 : id_line_kitchen;
    }

    public void setId_line_kitchen(Integer id_line_kitchen) {
        this.id_line_kitchen = id_line_kitchen;
    }

    public double getPoints_loyalty() {
        return points_loyalty;
    }

    public void setPoints_loyalty(double points_loyalty) {
        this.points_loyalty = points_loyalty;
    }

    public boolean isDiver() {
        return diver;
    }

    public int getId_temp() {
        return id_temp;
    }

    public int getId_source() {
        return id_source;
    }

    public void setId_source(int id_source) {
        this.id_source = id_source;
    }

    public int getId_dessert() {
        return id_dessert;
    }

    public void setId_dessert(int id_dessert) {
        this.id_dessert = id_dessert;
    }

    public int getId_additional_sale() {
        return id_additional_sale;
    }

    public void setId_additional_sale(int id_additional_sale) {
        this.id_additional_sale = id_additional_sale;
    }

    /** For an additional sale, the place of the line it was proposed with. */
    public int getIndex_line_parent() {
        return index_line_parent;
    }

    public void setIndex_line_parent(int index_line_parent) {
        this.index_line_parent = index_line_parent;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrint_ingredients(boolean print_ingredients) {
        this.print_ingredients = print_ingredients;
    }

    public boolean isPrint_ingredients() {
        return print_ingredients;
    }

    public boolean isSend_kitchen() {
        return send_kitchen;
    }

    public boolean isDisplay_image_in_kitchen() {
        return display_image_in_kitchen;
    }

    public int getDaily_stock() {
        return daily_stock;
    }

    public String getRef_web() {
        return ref_web;
    }

    public String getColor_product() {
        return color_product;
    }

    public String getUnitProduct() {
        return unitProduct;
    }

    public void setUnitProduct(String unitProduct) {
        this.unitProduct = unitProduct;
    }

    public double getUnit_help() {
        return unit_help;
    }

    public void setUnit_help(double unit_help) {
        this.unit_help = unit_help;
    }

    public void setProduct_platform(boolean product_platform) {
        this.product_platform = product_platform;
    }

    public boolean isProduct_platform() {
        return product_platform;
    }

    public String getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(String typeUpdate) {
        this.typeUpdate = typeUpdate;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ProductTicket> getListProducts() {
        return listProducts;
    }

    /** The products of a menu grouped by section, each with its removed ingredients and added options. */
    public List<CarteOrder> getSupplementsMenu() {
        // A LinkedHashMap keeps the sections in the order their first product appears in
        // listProducts.
        Map<Integer, CarteOrder> cartes = new LinkedHashMap<>();
        for (ProductTicket p : listProducts) {
            // When a product is taken more than once, its count is put before its name, as in "2 "
            // followed by the name.
            ProductOrder product = new ProductOrder(p.getNumberProduct() > 1 ? p.getNumberProduct() + " " + p.getNameProduct() : p.getNameProduct());
            for (ItemOrderInfo i : listIngredients) {
                // Matching on product id, carte id and index keeps apart the same product chosen
                // twice in one menu.
                if (i.getIdProduct() == p.getIdProduct() && i.getIdCarte() == p.getIdCarte() && i.getIndex_carte() == p.getIndex_carte()) {
                    product.getListIngredient().add(i.getNameSupplement());
                }
            }
            for (OptionItemOrder o : listSupplements) {
                if (o.getIdProduct() == p.getIdProduct() && o.getIdCarte() == p.getIdCarte() && o.getIndex_carte() == p.getIndex_carte()) {
                    product.getListOptions().add(o.getNameSupplement());
                }
            }
            // Sections are keyed by carte id, so each section takes its name from its first
            // product, with "" for a null name.
            cartes.computeIfAbsent(p.getIdCarte(), k -> new CarteOrder(p.getNameCarte() == null ? "" : p.getNameCarte())).getListProducts().add(product);
        }
        // Returns a new list, so changing it leaves the line's lists alone.
        return new ArrayList<>(cartes.values());
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }

    public List<SupplementItemInfo> getListIngredientsIN() {
        return listIngredientsIN;
    }

    public void setListIngredientsIN(List<SupplementItemInfo> listIngredientsIN) {
        this.listIngredientsIN = listIngredientsIN;
    }

    public List<ProductTicket> getListNew() {
        return listNew;
    }

    public List<ProductTicket> getListUpdate() {
        return listUpdate;
    }

    public List<ProductTicket> getListDelete() {
        return listDelete;
    }

    public List<ProductTicket> getOldProductsTicket() {
        return oldProductsTicket;
    }

    public void setOldProductsTicket(List<ProductTicket> oldProductsTicket) {
        this.oldProductsTicket = oldProductsTicket;
    }

    public List<ItemOrderInfo> getOldIngredientsTicket() {
        return oldIngredientsTicket;
    }

    public void setOldIngredientsTicket(List<ItemOrderInfo> oldIngredientsTicket) {
        this.oldIngredientsTicket = oldIngredientsTicket;
    }

    public List<OptionItemOrder> getOldOptionsTicket() {
        return oldOptionsTicket;
    }

    public void setOldOptionsTicket(List<OptionItemOrder> oldOptionsTicket) {
        this.oldOptionsTicket = oldOptionsTicket;
    }
}
