/*
 * Holds one sellable product for the ticket layer: cost and sale price, a base price and three
 * size prices for each order channel, per-channel tax category ids, printing and display settings,
 * and lists of sizes, options, menu items, ingredients, supplements, cartes and screens. Instances
 * are built in four ways: by the two positional constructors, by parsing one comma-separated line,
 * or by the reader from getSerializerRead, which maps 95 result columns onto the fields.
 * getProductAsString writes the same 62-column layout that the line constructor parses, and
 * getEntetOfCSV gives the matching header. clone deep-copies five of the lists and shares
 * everything else with the source.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.StringUtils;
import com.procaisse.db.metadata.DataRead;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A plain data holder: almost every field has a getter and setter, and the only logic is in the
 * tax-by-order-type lookup, the tax price, the CSV read/write pair, the database reader and clone.
 * Which fields are filled, and which lists exist, depends on how the instance was created, so
 * callers should not assume a list is non-null.
 */
public class ProductInfoExt implements Cloneable{

    /**
     * Database identifier; the CSV line constructor never sets it (it stays 0) and writes column 0
     * into importedId instead.
     */
    protected int m_ID;
    /**
     * Identifier taken from column 0 of an imported CSV line; only the line constructor and
     * setImportedId assign it.
     */
    protected int importedId;
    protected String m_sCode;
    protected String m_sName;
    /**
     * Purchase (cost) price, column 3 of the CSV layout and column 4 of the database reader.
     */
    protected double m_dPriceBuy;
    /**
     * Sale price before tax; getPriceSellTax multiplies this by one plus the tax rate.
     */
    protected double m_dPriceSell;
    protected int categoryid;
    /**
     * Default tax category id; getTaxCategoryIDByOrderType returns it for every order type except
     * the two that map to taxemp and taxlv.
     */
    protected String taxcategoryid;
    /**
     * Only the positional constructors and the image setters assign it; the database reader and
     * the CSV constructor leave it null.
     */
    protected BufferedImage m_Image;
    protected int order_item ;
    /**
     * Stored, read and exported as text; no method here branches on its value.
     */
    protected String price_type ;
    /**
     * Channel flags are Boolean wrappers, so they can be null when the positional constructors
     * receive null, and a caller unboxing them to boolean would then throw NullPointerException.
     */
    protected Boolean sp;
    protected Boolean emp;
    protected Boolean lv;
    protected Boolean bar;
    /**
     * The 40-argument constructor does not take bar, terasse or happy_hour, so after it these
     * three stay null and their prices stay 0.0.
     */
    protected Boolean terasse;
    protected Boolean happy_hour;
    /**
     * One base price per channel (sp, emp, lv, bar, terasse, happy_hour), separate from
     * m_dPriceSell, which keeps its own value.
     */
    protected double price_sp ;
    protected double price_emp;
    protected double price_lv;
    protected double price_bar;
    protected double price_terasse;
    protected double price_happy_hour;
    /**
     * Size prices: the unprefixed junior/senior/mega trio and one trio per channel; nothing here
     * picks between them, the caller chooses which getter to use.
     */
    protected double price_junior;
    protected double price_senior;
    protected double price_mega;
    protected double price_sp_junior;
    protected double price_sp_senior;
    protected double price_sp_mega;
    protected double price_emp_junior;
    protected double price_emp_senior;
    protected double price_emp_mega;
    protected double price_lv_junior;
    protected double price_lv_senior;
    protected double price_lv_mega;
    protected double price_bar_junior;
    protected double price_bar_senior;
    protected double price_bar_mega;
    protected double price_terasse_junior;
    protected double price_terasse_senior;
    protected double price_terasse_mega;
    protected double price_happy_junior;
    protected double price_happy_senior;
    protected double price_happy_mega;
    protected boolean menu;
    /**
     * Free-form key/value settings behind getProperty and setProperty; set only by the positional
     * constructors, setAttributes and the database reader, so after the no-arg, line or reduced
     * constructors it is null.
     */
    protected Properties attributes;
    /**
     * The CSV constructor turns an empty column into null here, and getProductAsString writes null
     * back as the text "null".
     */
    protected String  path;
    protected boolean prepared;
    protected int printerID;
    protected boolean many_size;
    protected boolean different_price;
    /**
     * The CSV constructor converts an imported hex value with hex2Rgb, and getProductAsString
     * converts back with rGB2Hex unless the value already starts with "#", so the in-memory form
     * can be either.
     */
    private String color;
    /**
     * Tax category id returned for the "A Emporter" order type; taxlv plays the same part for "En
     * Livraison".
     */
    protected String taxemp ;
    protected String taxlv;
    protected boolean hasLabel;
    protected int printerLabel;
    protected int displayKitchen;
    private int option_free;
    private boolean special_option;
    private int number_line;
    private int number_column;
    private int max_line;
    private boolean additional_sale;
    private boolean moment_product;
    /**
     * Parsed from CSV column 60 and database column 62; exported as Java's default double text.
     */
    private double quantity;
    private String ref_web;
    /**
     * Size entries; created empty only by the no-arg constructor (and therefore by the database
     * reader), and deep-copied by clone.
     */
    private List<ProductSizeInfo> listSizes;
    /**
     * options and items are created by the no-arg and reduced constructors but are not copied by
     * clone, so a clone shares these two lists with its source.
     */
    private List<String> options ;
    private List<MenuCarte> items;
    /**
     * ingredients, supplements and cartes are deep-copied by clone element by element; they stay
     * null after the positional and CSV constructors.
     */
    private List<SupplementItemInfo> ingredients;
    private List<SupplementProduct> supplements;
    private List<CarteOrderInfo> cartes;
    private boolean removed;
    private boolean hidden;
    private String unit;
    private double weight;
    private String extra_unit;
    private boolean apply_discount ;
    private String printer_kitchen ;
    private boolean hidden_borne  ;
    private boolean sold_out;
    /**
     * The three rate fields are filled by no constructor or the database reader; they only change
     * through their setters.
     */
    private double rate_tax;
    private double rate_tax_emp;
    private double rate_tax_lv;
    /**
     * Every constructor creates this list, so it is the only list that is never null unless
     * setScreens stores null.
     */
    private List<ScreenProduct> screens ;
    private boolean free_price ;
    private String alias_kitchen ;
    private boolean send_color ;
    private boolean has_display_time ;
    private int first_period ;
    private int end_period ;
    private String description ;
    private boolean removed_by_admin;
    private boolean storable;
    private double min_store;
    private boolean additional_sale_at_spot;
    private boolean additional_sale_take_away;
    /**
     * Not assigned by any constructor or by the database reader; only setPrice_order or a subclass
     * sets it.
     */
    protected double price_order ;
    /**
     * Two further channel prices with their size trios, read from database columns 86 to 93 and
     * absent from the CSV layout, so a CSV round trip leaves them 0.0.
     */
    private double price_uber ;
    private double price_delivero ;
    // Prices by Size
    private double price_uber_junior ;
    private double price_uber_senior ;
    private double price_uber_mega ;
    private double price_delivero_junior ;
    private double price_delivero_senior ;
    private double price_delivero_mega ;

    /**
     * later and print_ingredients come from database columns 94 and 95 and are not exported to
     * CSV.
     */
    private boolean later ;
    private boolean print_ingredients ;
    /**
     * Creates a new instance of ProductInfoExt
     */
    public ProductInfoExt(int m_ID, String m_sCode, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid, BufferedImage m_Image, int order_item, String price_type, Boolean sp, Boolean emp, Boolean lv, double price_sp, double price_emp, double price_lv, double price_junior, double price_senior, double price_mega, double price_sp_junior, double price_sp_senior, double price_sp_mega, double price_emp_junior, double price_emp_senior, double price_emp_mega, double price_lv_junior, double price_lv_senior, double price_lv_mega, boolean menu, Properties props, String path, boolean prepared, int printID, boolean many_size, boolean different_price, String color, String taxemp, String taxlv, boolean label , int printerLabel) {
        this.m_ID = m_ID;
        this.m_sCode = m_sCode;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.m_Image = m_Image;
        this.order_item= order_item ;
        this.price_type= price_type;
        this.sp = sp ;
        this.emp= emp;
        this.lv= lv;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_junior= price_junior ;
        this.price_senior= price_senior ;
        this.price_mega= price_mega ;
        this.price_sp_junior= price_sp_junior;
        this.price_sp_senior= price_sp_senior;
        this.price_sp_mega= price_sp_mega ;
        this.price_emp_junior= price_emp_junior;
        this.price_emp_senior= price_emp_senior;
        this.price_emp_mega= price_emp_mega;
        this.price_lv_junior= price_lv_junior;
        this.price_lv_senior= price_lv_senior ;
        this.price_lv_mega= price_lv_mega ;
        this.menu = menu ;
        this.attributes = props;
        this.path = path ;
        this.prepared = prepared ;
        this.printerID= printID ;
        this.many_size = many_size;
        this.different_price = different_price;
        this.color = color ;
        this.taxemp= taxemp ;
        this.taxlv= taxlv ;
        this.hasLabel = label ;
        this.printerLabel = printerLabel ;
        // screens is the only list this constructor creates; getSupplements, getIngredients,
        // getCartes, getOptions, getItems and getListSizes return null afterwards.
        this.screens = new ArrayList<>();
    }

    /**
     * Same as the shorter positional constructor, but also takes the bar, terasse and happy-hour
     * flags, base prices and size prices; the lists other than screens are still left null.
     */
    public ProductInfoExt(int m_ID, String m_sCode, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid, BufferedImage m_Image, int order_item, String price_type, Boolean sp, Boolean emp, Boolean lv,Boolean bar,Boolean terasse,Boolean happy_hour, double price_sp, double price_emp, double price_lv,double price_bar, double price_terasse,double price_happy_hour, double price_junior, double price_senior, double price_mega, double price_sp_junior, double price_sp_senior, double price_sp_mega, double price_emp_junior, double price_emp_senior, double price_emp_mega, double price_lv_junior, double price_lv_senior, double price_lv_mega, double price_bar_junior, double price_bar_senior, double price_bar_mega, double price_terasse_junior, double price_terasse_senior, double price_terasse_mega, double price_happy_junior, double price_happy_senior, double price_happy_mega, boolean menu, Properties props, String path, boolean prepared, int printID, boolean many_size, boolean different_price, String color, String taxemp, String taxlv, boolean label , int printerLabel) {
        this.m_ID = m_ID;
        this.m_sCode = m_sCode;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.m_Image = m_Image;
        this.order_item= order_item ;
        this.price_type= price_type;
        this.sp = sp ;
        this.emp= emp;
        this.lv= lv;
        this.bar = bar;
        this.terasse= terasse;
        this.happy_hour= happy_hour;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
        this.price_junior= price_junior ;
        this.price_senior= price_senior ;
        this.price_mega= price_mega ;
        this.price_sp_junior= price_sp_junior;
        this.price_sp_senior= price_sp_senior;
        this.price_sp_mega= price_sp_mega ;
        this.price_emp_junior= price_emp_junior;
        this.price_emp_senior= price_emp_senior;
        this.price_emp_mega= price_emp_mega;
        this.price_lv_junior= price_lv_junior;
        this.price_lv_senior= price_lv_senior ;
        this.price_lv_mega= price_lv_mega ;
        this.price_bar_junior = price_bar_junior;
        this.price_bar_senior= price_bar_senior ;
        this.price_bar_mega = price_bar_mega;
        this.price_terasse_junior= price_terasse_junior ;
        this.price_terasse_senior= price_terasse_senior ;
        this.price_terasse_mega= price_terasse_mega ;
        this.price_happy_junior= price_happy_junior ;
        this.price_happy_senior= price_happy_senior ;
        this.price_happy_mega= price_happy_mega ;
        this.menu = menu ;
        this.attributes = props;
        this.path = path ;
        this.prepared = prepared ;
        this.printerID= printID ;
        this.many_size = many_size;
        this.different_price = different_price;
        this.color = color ;
        this.taxemp= taxemp ;
        this.taxlv= taxlv ;
        this.hasLabel = label ;
        this.printerLabel = printerLabel ;
        this.screens = new ArrayList<>();


    }

    /**
     * Parses one line in the getProductAsString layout: 62 comma-separated fields, column 0 into
     * importedId. Numeric columns must be non-empty, since Integer.valueOf and Double.valueOf
     * throw NumberFormatException on "", and fields cannot contain commas. Because split drops
     * trailing empty strings, the last column (removed) must be present or the array will be too
     * short.
     */
    public ProductInfoExt(String line){

        // Turns exported "null" tokens into empty fields. The three passes together cover runs and
        // both ends: ",null,null," becomes ",,null," after the first replace (matches do not
        // overlap), then ",,," after the second; a line starting with "null," or ending with
        // ",null" is handled by the second and third passes.
        String[] columns = line.replace(",null,",",,").replace("null,",",").replace(",null",",").split(",");
        // The id goes into importedId, not m_ID, so the imported product keeps m_ID = 0 until
        // setID is called.
        importedId = Integer.valueOf(columns[0]);
        m_sCode = columns[1];
        m_sName = columns[2];
        // Double.valueOf trims surrounding spaces, so fields written after ", " in
        // getProductAsString, such as the senior size price of the sp channel, still parse.
        m_dPriceBuy = Double.valueOf(columns[3]);
        m_dPriceSell = Double.valueOf(columns[4]);
        categoryid = Integer.valueOf(columns[5]);
        taxcategoryid = columns[6];
        order_item= Integer.valueOf(columns[7]);
        price_type= columns[8];
        // Boolean.valueOf yields true only for "true" in any letter case; an empty field (an
        // exported null) or any other text yields false, so these wrappers are never null after
        // this constructor.
        sp = Boolean.valueOf(columns[9]);
        emp= Boolean.valueOf(columns[10]);
        lv= Boolean.valueOf(columns[11]);
        bar= Boolean.valueOf(columns[12]);
        terasse= Boolean.valueOf(columns[13]);
        happy_hour= Boolean.valueOf(columns[14]);
        price_sp = Double.valueOf(columns[15]);
        price_emp = Double.valueOf(columns[16]);
        price_lv = Double.valueOf(columns[17]);
        price_bar = Double.valueOf(columns[18]);
        price_terasse = Double.valueOf(columns[19]);
        price_happy_hour = Double.valueOf(columns[20]);
        price_junior= Double.valueOf(columns[21]) ;
        price_senior= Double.valueOf(columns[22]) ;
        price_mega= Double.valueOf(columns[23]) ;
        price_sp_junior= Double.valueOf(columns[24]);
        price_sp_senior= Double.valueOf(columns[25]);
        price_sp_mega= Double.valueOf(columns[26]) ;
        price_emp_junior= Double.valueOf(columns[27]);
        price_emp_senior= Double.valueOf(columns[28]) ;
        price_emp_mega= Double.valueOf(columns[29]);
        price_lv_junior= Double.valueOf(columns[30]);
        price_lv_senior= Double.valueOf(columns[31]) ;
        price_lv_mega= Double.valueOf(columns[32]) ;
        price_bar_junior = Double.valueOf(columns[33]) ;
        price_bar_senior= Double.valueOf(columns[34]) ;
        price_bar_mega = Double.valueOf(columns[35]) ;
        price_terasse_junior= Double.valueOf(columns[36]) ;
        price_terasse_senior= Double.valueOf(columns[37]) ;
        price_terasse_mega= Double.valueOf(columns[38]) ;
        price_happy_junior= Double.valueOf(columns[39]) ;
        price_happy_senior= Double.valueOf(columns[40]) ;
        price_happy_mega= Double.valueOf(columns[41]) ;
        menu = Boolean.valueOf(columns[42]) ;
        // An empty path column is kept as null rather than "", matching a null path on export.
        path = (columns[43].isEmpty() ? null : columns[43]) ;
        prepared = Boolean.valueOf(columns[44]) ;
        printerID= Integer.valueOf(columns[45]) ;
        many_size = Boolean.valueOf(columns[46]);
        different_price = Boolean.valueOf(columns[47]);
        // Non-empty colours are converted from hex with hex2Rgb; an empty field (an exported
        // "null") stays null.
        color = (!columns[48].isEmpty() ? StringUtils.hex2Rgb(columns[48]) : null) ;
        taxemp= columns[49] ;
        taxlv= columns[50] ;
        hasLabel = Boolean.valueOf(columns[51]) ;
        printerLabel = Integer.valueOf(columns[52]) ;
        this.option_free = Integer.valueOf(columns[53]) ;
        this.special_option = Boolean.valueOf(columns[54]);
        this.number_line = Integer.valueOf(columns[55]) ;
        this.number_column = Integer.valueOf(columns[56]) ;
        this.max_line = Integer.valueOf(columns[57]) ;
        this.additional_sale =  Boolean.valueOf(columns[58]) ;
        this.moment_product =  Boolean.valueOf(columns[59]) ;
        this.quantity = Double.valueOf(columns[60]) ;
        this.removed =  Boolean.valueOf(columns[61]) ;
        // Only screens is created; attributes, the image and the other lists stay null, so
        // getProperty on a product built here throws NullPointerException until setAttributes is
        // called.
        this.screens = new ArrayList<>();
    }

    /**
     * Creates all seven lists empty and leaves every other field at its default (0, false, null);
     * the database reader starts from this constructor.
     */
    public ProductInfoExt() {

        this.options= new ArrayList<>();
        this.items = new ArrayList<>() ;
        this.supplements = new ArrayList<>();
        this.ingredients = new ArrayList<>();
        this.cartes = new ArrayList<>() ;
        this.listSizes = new ArrayList<>();
        this.screens = new ArrayList<>();

    }

    /**
     * Keyed by ref_web rather than m_ID or code; it creates every list except listSizes, which
     * stays null, and leaves attributes null.
     */
    public ProductInfoExt(String ref_web, String m_sName, double m_dPriceBuy, double m_dPriceSell, int categoryid, String taxcategoryid, int order_item, Boolean sp, Boolean emp, Boolean lv, boolean menu, boolean prepared) {

        this.ref_web = ref_web;
        this.m_sName = m_sName;
        this.m_dPriceBuy = m_dPriceBuy;
        this.m_dPriceSell = m_dPriceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.order_item= order_item ;
        this.sp = sp ;
        this.emp= emp;
        this.lv= lv;
        this.menu = menu ;
        this.prepared = prepared ;
        this.options= new ArrayList<>();
        this.items = new ArrayList<>() ;
        this.supplements = new ArrayList<>();
        this.ingredients = new ArrayList<>();
        this.cartes = new ArrayList<>() ;
        this.screens = new ArrayList<>();

    }
    /**
     * getID and getM_ID return the same field; the final getter and setter pair cannot be
     * overridden by subclasses.
     */
    public final int getID() {
        return m_ID;
    }

    public final void setID(int id) {
        m_ID = id;
    }

    /**
     * May return either the hex form or the hex2Rgb form, depending on how the product was loaded.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public final String getCode() {
        return m_sCode;
    }

    public final void setCode(String sCode) {
        m_sCode = sCode;
    }

    public final String getName() {
        return m_sName;
    }

    public final void setName(String sName) {
        m_sName = sName;
    }

    public final double getPriceBuy() {
        return m_dPriceBuy;
    }

    public final void setPriceBuy(double dPrice) {
        m_dPriceBuy = dPrice;
    }

    public final double getPriceSell() {
        return m_dPriceSell;
    }

    public final void setPriceSell(double dPrice) {
        m_dPriceSell = dPrice;
    }

    /**
     * Returns the same field as getTaxcategoryid; both setters write it too.
     */
    public final String getTaxCategoryID() {
        return taxcategoryid;
    }

    /**
     * Maps an order type to the tax category id to apply. Only exact, case-sensitive matches
     * count: "A Emporter" gives taxemp, "En Livraison" gives taxlv, and every other text, listed
     * or not, gives taxcategoryid. For example, "a emporter" falls through to the default and
     * returns taxcategoryid.
     */
    public final String getTaxCategoryIDByOrderType(String typeOrder) {

        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // order type.
        switch (typeOrder){
            case "Sur Place":
                return taxcategoryid ;
            // Can return null if taxemp was never set, for example after the reduced constructor;
            // in that case no fallback to taxcategoryid happens.
            case "A Emporter":
                return taxemp ;
            case "En Livraison":
                return taxlv ;
            case "BAR":
                return taxcategoryid ;
            case "Terasse" :
                return taxcategoryid ;
            case "Happy Hour" :
                return taxcategoryid ;
            // Unknown order types are treated like the on-site case rather than raising an error.
            default:
                return taxcategoryid ;

        }
    }

    public final void setTaxCategoryID(String value) {
        taxcategoryid = value;
    }

    /**
     * getImage and getM_Image read and write the same field.
     */
    public BufferedImage getImage() {
        return m_Image;
    }

    public void setImage(BufferedImage img) {
        this.m_Image = img;
    }

    /**
     * Alias of getID and setID over the same m_ID field; getM_sCode, getM_sName, getM_dPriceBuy
     * and getM_dPriceSell are likewise aliases of the plain getters below them.
     */
    public int getM_ID() {
        return m_ID;
    }

    public void setM_ID(int m_ID) {
        this.m_ID = m_ID;
    }

    public String getM_sCode() {
        return m_sCode;
    }

    public void setM_sCode(String m_sCode) {
        this.m_sCode = m_sCode;
    }

    public String getM_sName() {
        return m_sName;
    }

    public void setM_sName(String m_sName) {
        this.m_sName = m_sName;
    }

    public double getM_dPriceBuy() {
        return m_dPriceBuy;
    }

    public void setM_dPriceBuy(double m_dPriceBuy) {
        this.m_dPriceBuy = m_dPriceBuy;
    }

    public double getM_dPriceSell() {
        return m_dPriceSell;
    }

    public void setM_dPriceSell(double m_dPriceSell) {
        this.m_dPriceSell = m_dPriceSell;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    /**
     * Same field as getTaxCategoryID, so either setter changes what getTaxCategoryIDByOrderType
     * returns by default.
     */
    public String getTaxcategoryid() {
        return taxcategoryid;
    }

    public void setTaxcategoryid(String taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    public BufferedImage getM_Image() {
        return m_Image;
    }

    public void setM_Image(BufferedImage m_Image) {
        this.m_Image = m_Image;
    }

    public int getOrder_item() {
        return order_item;
    }

    public void setOrder_item(int order_item) {
        this.order_item = order_item;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * Returns the wrapper, which may be null after the positional constructors; unboxing it in an
     * if statement would throw NullPointerException.
     */
    public Boolean getSp() {
        return sp;
    }

    public void setSp(Boolean sp) {
        this.sp = sp;
    }

    public Boolean getEmp() {
        return emp;
    }

    public void setEmp(Boolean emp) {
        this.emp = emp;
    }

    public Boolean getLv() {
        return lv;
    }

    public void setLv(Boolean lv) {
        this.lv = lv;
    }

    /**
     * Channel base prices are independent of m_dPriceSell; getPriceSellTax ignores them.
     */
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

    /**
     * The unprefixed size prices sit beside the per-channel trios; nothing in this class derives
     * one from another.
     */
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

    public double getPrice_sp_junior() {
        return price_sp_junior;
    }

    public void setPrice_sp_junior(double price_sp_junior) {
        this.price_sp_junior = price_sp_junior;
    }

    public double getPrice_sp_senior() {
        return price_sp_senior;
    }

    public void setPrice_sp_senior(double price_sp_senior) {
        this.price_sp_senior = price_sp_senior;
    }

    public double getPrice_sp_mega() {
        return price_sp_mega;
    }

    public void setPrice_sp_mega(double price_sp_mega) {
        this.price_sp_mega = price_sp_mega;
    }

    public double getPrice_emp_junior() {
        return price_emp_junior;
    }

    public void setPrice_emp_junior(double price_emp_junior) {
        this.price_emp_junior = price_emp_junior;
    }

    public double getPrice_emp_senior() {
        return price_emp_senior;
    }

    public void setPrice_emp_senior(double price_emp_senior) {
        this.price_emp_senior = price_emp_senior;
    }

    public double getPrice_emp_mega() {
        return price_emp_mega;
    }

    public void setPrice_emp_mega(double price_emp_mega) {
        this.price_emp_mega = price_emp_mega;
    }

    public double getPrice_lv_junior() {
        return price_lv_junior;
    }

    public void setPrice_lv_junior(double price_lv_junior) {
        this.price_lv_junior = price_lv_junior;
    }

    public double getPrice_lv_senior() {
        return price_lv_senior;
    }

    public void setPrice_lv_senior(double price_lv_senior) {
        this.price_lv_senior = price_lv_senior;
    }

    public double getPrice_lv_mega() {
        return price_lv_mega;
    }

    public void setPrice_lv_mega(double price_lv_mega) {
        this.price_lv_mega = price_lv_mega;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    /**
     * many_size and different_price are stored flags only; no method here consults them when
     * returning a price.
     */
    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public boolean isDifferent_price() {
        return different_price;
    }

    public void setDifferent_price(boolean different_price) {
        this.different_price = different_price;
    }

    /**
     * Formats m_dPriceSell without tax through Formats.CURRENCY.
     */
    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(new Double(getPriceSell()));
    }

    /**
     * Multiplies the pre-tax sale price by one plus the rate, so the rate is a fraction: a sale
     * price of 10.0 with a rate of 0.2 gives 12.0. A null tax throws NullPointerException.
     */
    public final double getPriceSellTax(TaxInfo tax) {
        return m_dPriceSell * (1.0 + tax.getRate());
    }

    /**
     * Same computation as getPriceSellTax, then formatted through Formats.CURRENCY.
     */
    public String printPriceSellTax(TaxInfo tax) {
        return Formats.CURRENCY.formatValue(new Double(getPriceSellTax(tax)));
    }

    /**
     * Delegates to attributes, so it throws NullPointerException whenever attributes was never set
     * (no-arg, line and reduced constructors).
     */
    public String getProperty(String key){
        return attributes.getProperty(key);
    }
    public String getProperty(String key, String defaultvalue){
        return attributes.getProperty(key, defaultvalue);
    }
    /**
     * Writes into the shared Properties object, so the change is also seen through getProperties,
     * getAttributes and any clone, because clone does not copy attributes.
     */
    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    /**
     * getProperties and getAttributes return the same object, not a copy.
     */
    public Properties getProperties(){
        return attributes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaxemp() {
        return taxemp;
    }

    public void setTaxemp(String taxemp) {
        this.taxemp = taxemp;
    }

    public String getTaxlv() {
        return taxlv;
    }

    public void setTaxlv(String taxlv) {
        this.taxlv = taxlv;
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public Properties getAttributes() {
        return attributes;
    }

    /**
     * Replaces the whole property set; the previous Properties object is no longer referenced by
     * this product.
     */
    public void setAttributes(Properties attributes) {
        this.attributes = attributes;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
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

    public double getPrice_bar_junior() {
        return price_bar_junior;
    }

    public void setPrice_bar_junior(double price_bar_junior) {
        this.price_bar_junior = price_bar_junior;
    }

    public double getPrice_bar_senior() {
        return price_bar_senior;
    }

    public void setPrice_bar_senior(double price_bar_senior) {
        this.price_bar_senior = price_bar_senior;
    }

    public double getPrice_bar_mega() {
        return price_bar_mega;
    }

    public void setPrice_bar_mega(double price_bar_mega) {
        this.price_bar_mega = price_bar_mega;
    }

    public double getPrice_terasse_junior() {
        return price_terasse_junior;
    }

    public void setPrice_terasse_junior(double price_terasse_junior) {
        this.price_terasse_junior = price_terasse_junior;
    }

    public double getPrice_terasse_senior() {
        return price_terasse_senior;
    }

    public void setPrice_terasse_senior(double price_terasse_senior) {
        this.price_terasse_senior = price_terasse_senior;
    }

    public double getPrice_terasse_mega() {
        return price_terasse_mega;
    }

    public void setPrice_terasse_mega(double price_terasse_mega) {
        this.price_terasse_mega = price_terasse_mega;
    }

    public double getPrice_happy_junior() {
        return price_happy_junior;
    }

    public void setPrice_happy_junior(double price_happy_junior) {
        this.price_happy_junior = price_happy_junior;
    }

    public double getPrice_happy_senior() {
        return price_happy_senior;
    }

    public void setPrice_happy_senior(double price_happy_senior) {
        this.price_happy_senior = price_happy_senior;
    }

    public double getPrice_happy_mega() {
        return price_happy_mega;
    }

    public void setPrice_happy_mega(double price_happy_mega) {
        this.price_happy_mega = price_happy_mega;
    }

    /**
     * Null after the 40-argument constructor and the reduced constructor, which do not set it.
     */
    public Boolean getBar() {
        return bar;
    }

    public void setBar(Boolean bar) {
        this.bar = bar;
    }

    public Boolean getTerasse() {
        return terasse;
    }

    public void setTerasse(Boolean terasse) {
        this.terasse = terasse;
    }

    public Boolean getHappy_hour() {
        return happy_hour;
    }

    public void setHappy_hour(Boolean happy_hour) {
        this.happy_hour = happy_hour;
    }

    public int getOption_free() {
        return option_free;
    }

    public void setOption_free(int option_free) {
        this.option_free = option_free;
    }

    public boolean isSpecial_option() {
        return special_option;
    }

    public void setSpecial_option(boolean special_option) {
        this.special_option = special_option;
    }

    public int getNumber_line() {
        return number_line;
    }

    public void setNumber_line(int number_line) {
        this.number_line = number_line;
    }

    public int getNumber_column() {
        return number_column;
    }

    public void setNumber_column(int number_column) {
        this.number_column = number_column;
    }

    public int getMax_line() {
        return max_line;
    }

    public void setMax_line(int max_line) {
        this.max_line = max_line;
    }

    public boolean isAdditional_sale() {
        return additional_sale;
    }

    public void setAdditional_sale(boolean additional_sale) {
        this.additional_sale = additional_sale;
    }

    public boolean isMoment_product() {
        return moment_product;
    }

    public void setMoment_product(boolean moment_product) {
        this.moment_product = moment_product;
    }

    /**
     * Stored value only; no pricing method here multiplies by it.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Null after the positional, CSV and reduced constructors; only the no-arg constructor (and
     * thus the database reader) creates it.
     */
    public List<ProductSizeInfo> getListSizes() {
        return listSizes;
    }

    public void setListSizes(List<ProductSizeInfo> listSizes) {
        this.listSizes = listSizes;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getExtra_unit() {
        return extra_unit;
    }

    public void setExtra_unit(String extra_unit) {
        this.extra_unit = extra_unit;
    }

    public boolean isApply_discount() {
        return apply_discount;
    }

    public void setApply_discount(boolean apply_discount) {
        this.apply_discount = apply_discount;
    }

    /**
     * Returns a new reader on each call that builds one product per row. It reads columns 1 to 95
     * by fixed position, which follows the query's column order rather than the field declaration
     * order, so changing the query's columns requires changing the indices here. The image,
     * importedId, price_order and the three tax rates are not read.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException{
                // Starting from the no-arg constructor ensures every list, including options,
                // items and listSizes, exists and is empty.
                ProductInfoExt product = new ProductInfoExt();
                // m_ID is taken from the first column, unlike the CSV constructor, which fills
                // importedId.
                product.m_ID= dr.getInt(1);
                product.m_sCode= dr.getString(2);
                product.m_sName= dr.getString(3) ;
                product.m_dPriceBuy= dr.getDouble(4) ;
                product.m_dPriceSell = dr.getDouble(5) ;
                product.categoryid = dr.getInt(6) ;
                product.taxcategoryid= dr.getString(7);
                // path comes from column 8, ahead of the price columns, unlike its place in the
                // CSV layout.
                product.path= dr.getString(8) ;
                product.order_item= dr.getInt(9);
                product.price_type= dr.getString(10) ;
                product.sp= dr.getBoolean(11) ;
                product.emp= dr.getBoolean(12);
                product.lv= dr.getBoolean(13);
                product.price_sp = dr.getDouble(14);
                product.price_emp = dr.getDouble(15);
                product.price_lv= dr.getDouble(16);
                product.price_junior= dr.getDouble(17) ;
                product.price_senior= dr.getDouble(18) ;
                product.price_mega= dr.getDouble(19) ;
                product.price_sp_junior= dr.getDouble(20);
                product.price_sp_senior= dr.getDouble(21);
                product.price_sp_mega= dr.getDouble(22) ;
                product.price_emp_junior= dr.getDouble(23);
                product.price_emp_senior= dr.getDouble(24) ;
                product.price_emp_mega= dr.getDouble(25);
                product.price_lv_junior= dr.getDouble(26);
                product.price_lv_senior= dr.getDouble(27) ;
                product.price_lv_mega= dr.getDouble(28) ;
                product.menu = dr.getBoolean(29) ;
                // The properties are rebuilt from the raw bytes in column 30 through
                // ImageUtils.readProperties.
                product.attributes = ImageUtils.readProperties(dr.getBytes(30)) ;
                product.prepared = dr.getBoolean(31) ;
                product.printerID= dr.getInt(32) ;
                product.many_size = dr.getBoolean(33) ;
                product.different_price = dr.getBoolean(34);
                product.color = dr.getString(35);
                product.taxemp= dr.getString(36);
                product.taxlv = dr.getString(37) ;
                product.hasLabel = dr.getBoolean(38) ;
                product.printerLabel = dr.getInt(39) ;
                // The bar, terasse and happy-hour flags and prices come after printerLabel in the
                // query, at columns 40 to 54.
                product.bar = dr.getBoolean(40);
                product.terasse= dr.getBoolean(41) ;
                product.happy_hour= dr.getBoolean(42) ;
                product.price_bar= dr.getDouble(43) ;
                product.price_terasse= dr.getDouble(44) ;
                product.price_happy_hour= dr.getDouble(45) ;
                product.price_bar_junior = dr.getDouble(46) ;
                product.price_bar_senior= dr.getDouble(47) ;
                product.price_bar_mega = dr.getDouble(48) ;
                product.price_terasse_junior= dr.getDouble(49) ;
                product.price_terasse_senior= dr.getDouble(50) ;
                product.price_terasse_mega= dr.getDouble(51) ;
                product.price_happy_junior= dr.getDouble(52) ;
                product.price_happy_senior= dr.getDouble(53) ;
                product.price_happy_mega= dr.getDouble(54) ;
                product.option_free= dr.getInt(55) ;
                product.special_option = dr.getBoolean(56) ;
                product.number_line= dr.getInt(57) ;
                product.number_column= dr.getInt(58) ;
                product.max_line= dr.getInt(59) ;
                product.additional_sale = dr.getBoolean(60);
                product.moment_product =  dr.getBoolean(61);
                product.quantity= dr.getDouble(62);
                product.ref_web = dr.getString(63) ;
                product.removed = dr.getBoolean(64);
                product.hidden = dr.getBoolean(65);
                product.unit = dr.getString(66);
                product.weight = dr.getDouble(67);
                product.extra_unit = dr.getString(68);
                // Columns 69 to 85 fill kitchen, display, period, description and stock fields
                // that the CSV layout does not carry.
                product.displayKitchen = dr.getInt(69);
                product.apply_discount = dr.getBoolean(70);
                product.printer_kitchen = dr.getString(71);
                product.hidden_borne = dr.getBoolean(72);
                product.sold_out = dr.getBoolean(73);
                product.free_price = dr.getBoolean(74);
                product.alias_kitchen = dr.getString(75);
                product.send_color = dr.getBoolean(76);
                product.has_display_time = dr.getBoolean(77);
                product.first_period = dr.getInt(78);
                product.end_period = dr.getInt(79);
                product.description = dr.getString(80);
                product.removed_by_admin = dr.getBoolean(81);
                product.storable = dr.getBoolean(82);
                product.min_store = dr.getDouble(83);
                product.additional_sale_at_spot = dr.getBoolean(84) ;
                product.additional_sale_take_away =dr.getBoolean(85) ;
                // Columns 86 to 93 fill the two extra channel prices and their size trios.
                product.price_uber = dr.getDouble(86);
                product.price_delivero =dr.getDouble(87);
                product.price_uber_junior = dr.getDouble(88) ;
                product.price_uber_senior = dr.getDouble(89) ;
                product.price_uber_mega = dr.getDouble(90) ;
                product.price_delivero_junior =dr.getDouble(91) ;
                product.price_delivero_senior= dr.getDouble(92) ;
                product.price_delivero_mega = dr.getDouble(93) ;
                product.later = dr.getBoolean(94);
                product.print_ingredients = dr.getBoolean(95);
                // These three lists were already created empty by the no-arg constructor, so these
                // assignments only swap in new empty lists.
                product.supplements = new ArrayList<>();
                product.ingredients = new ArrayList<>();
                product.cartes= new ArrayList<>();
                // Normalises the name to lower case with only the first character upper-cased,
                // using Apache Commons Lang capitalize: "PIZZA MARGHERITA" becomes "Pizza
                // margherita". A null or empty name is kept unchanged. toLowerCase uses the
                // default locale.
                product.m_sName = product.m_sName!=null && !product.m_sName.isEmpty() ? org.apache.commons.lang3.StringUtils.capitalize(product.m_sName.toLowerCase()) :product.m_sName ;
                return product ;
            }
        };

    }
    /**
     * Returns only the name, which can be null when no name was set.
     */
    @Override
    public final String toString(){
        return m_sName;
    }

    /**
     * Writes the product in the 62-column order the line constructor reads and getEntetOfCSV
     * names. Null Strings and Booleans appear as the text "null", which the line constructor turns
     * back into empty fields. Two separators are ", " (after the code and after the sp senior
     * price), so the name field gains a leading space when read back. m_ID is written in column 0
     * and is read back into importedId.
     */
    public String getProductAsString() {

        // A null colour is written as "null"; a colour already starting with "#" is written
        // unchanged, and any other is converted with rGB2Hex, so the column is hex for the line
        // constructor's hex2Rgb.
        return m_ID +","+ m_sCode +", "+ m_sName + "," + m_dPriceBuy + "," + m_dPriceSell + ","
                + categoryid + "," + taxcategoryid + "," + order_item+ ","+
                price_type+","+sp+","+emp+","+lv+","+bar+","+ terasse+","+happy_hour+","+price_sp +","+ price_emp+","
                +price_lv+","+ price_bar+","+price_terasse+","+price_happy_hour+","+ price_junior+","+ price_senior+ ","
                +price_mega+","+ price_sp_junior+", "+  price_sp_senior+","+ price_sp_mega+","+ price_emp_junior+","+
                price_emp_senior+","+ price_emp_mega+","+ price_lv_junior+","+ price_lv_senior+","+ price_lv_mega
                +","+ price_bar_junior+","+ price_bar_senior+","+ price_bar_mega+","+ price_terasse_junior+","+ price_terasse_senior
                +","+ price_terasse_mega+","+ price_happy_junior+","+ price_happy_senior+","+ price_happy_mega+","+  menu +","+ path+","+
                prepared+","+ printerID+","+  many_size+","+  different_price+","+ (color == null ? color : (color.startsWith("#") ? color : StringUtils.rGB2Hex(color)))+","+taxemp+","+taxlv+","+hasLabel+","+printerLabel + "," + option_free + "," + special_option + "," +
                number_line + "," + number_column + "," + max_line + "," + additional_sale + "," + moment_product + "," + quantity + "," + removed ;
    }


    /**
     * Header for the export: the same 62 names in the same order as getProductAsString. Several
     * names carry a leading space, so a reader matching headers by exact text has to trim them.
     */
    public String getEntetOfCSV() {

        return    "ID,Code,Name,PriceBuy,PriceSell, categoryid, taxcategoryid , order_item, price_type, sp, emp," +
                " lv, bar, terasse, happy_hour, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour,"
                +" price_junior, price_senior,price_mega , price_sp_junior, price_sp_senior, " +
                "price_sp_mega, price_emp_junior, price_emp_senior, price_emp_mega, price_lv_junior, price_lv_senior, price_lv_mega, "+
                "price_bar_junior, price_bar_senior, price_bar_mega, price_terasse_junior, price_terasse_senior, "+
                "price_terasse_mega, price_happy_junior, price_happy_senior, price_happy_mega, menu, path," +
                " prepared, printerID, many_size, different_price, color, taxemp, taxlv, hasLabel," +
                " printerLabel, option_free, special_option, number_line, number_column, max_line, additional_sale, moment_product, quantity, removed" ;

    }




    /**
     * Copies the product with super.clone, which copies every field reference, then replaces
     * supplements, ingredients, cartes, listSizes and screens with new lists of element clones.
     * options, items, attributes and the image stay shared with the source, so changes to them
     * through either object are visible in both.
     */
    @Override
    public Object clone() {

        // Starts as null and stays null only if super.clone throws; since this class implements
        // Cloneable, that exception is only caught, printed and answered with null.
        ProductInfoExt o = null;
        try {
            // On récupère l'instance à renvoyer par l'appel de la
            // méthode super.clone()
            o = (ProductInfoExt) super.clone();
            // on clone les attributs referencé par les classe pour leur réservé un espace memoire
            if(this.supplements !=null){
                // Each element is cloned and cast back; a null list stays null rather than
                // becoming empty, so the clone keeps the same null or non-null state as the
                // source.
                o.supplements = new ArrayList<>();
                for(int i=0; i<supplements.size ();i++) o.supplements.add((SupplementProduct) supplements.get(i).clone());
            }else o.supplements = null ;
            if(this.ingredients !=null){
                o.ingredients = new ArrayList<>();
                for(int i=0; i<ingredients.size ();i++) o.ingredients.add((SupplementItemInfo) ingredients.get(i).clone());
            }else o.ingredients = null ;
            if(this.cartes !=null){
                o.cartes = new ArrayList<>();
                for(int i=0; i<cartes.size ();i++) o.cartes.add((CarteOrderInfo) cartes.get(i).clone());
            }else o.cartes = null ;
            // Sizes are deep-copied too, so editing a size on the clone does not change the source
            // product's size list.
            if(this.listSizes !=null){
                o.listSizes = new ArrayList<>();
                for(int i=0; i<listSizes.size ();i++) o.listSizes.add((ProductSizeInfo) listSizes.get(i).clone());
            }else o.listSizes = null ;
            // screens is copied the same way; after any constructor it is non-null, so the clone
            // normally gets its own list.
            if(this.screens !=null){
                o.screens = new ArrayList<>();
                for(int i=0; i<screens.size ();i++) o.screens.add((ScreenProduct) screens.get(i).clone());
            }else o.screens = null ;

        } catch(CloneNotSupportedException cnse) {
            // Ne devrait jamais arriver car nous implémentons
            // l'interface Cloneable
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }

        // on renvoie le clone
        return o;
    }
    /**
     * Non-zero only for products built from a CSV line or given an id through setImportedId.
     */
    public int getImportedId() {
        return importedId;
    }

    public void setImportedId(int importedId) {
        this.importedId = importedId;
    }

    /**
     * Null after the positional and CSV constructors; a clone shares this list with its source.
     */
    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Shared between a product and its clone, like options, because clone does not copy it.
     */
    public List<MenuCarte> getItems() {
        return items;
    }

    public void setItems(List<MenuCarte> items) {
        this.items = items;
    }

    /**
     * The setters store the caller's list as is, so later changes the caller makes to that list
     * show up here.
     */
    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<SupplementItemInfo> ingredients) {
        this.ingredients = ingredients;
    }

    public List<SupplementProduct> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<SupplementProduct> supplements) {
        this.supplements = supplements;
    }

    public List<CarteOrderInfo> getCartes() {
        return cartes;
    }

    public void setCartes(List<CarteOrderInfo> cartes) {
        this.cartes = cartes;
    }

    /**
     * Filled from database column 69; no constructor sets it.
     */
    public int getDisplayKitchen() {
        return displayKitchen;
    }

    public void setDisplayKitchen(int displayKitchen) {
        this.displayKitchen = displayKitchen;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public void setPrinter_kitchen(String printer_kitchen) {
        this.printer_kitchen = printer_kitchen;
    }

    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    /**
     * Stays 0.0 unless set through the setter; getPriceSellTax takes its rate from the TaxInfo
     * argument, not from this field.
     */
    public double getRate_tax() {
        return rate_tax;
    }

    public void setRate_tax(double rate_tax) {
        this.rate_tax = rate_tax;
    }

    public double getRate_tax_emp() {
        return rate_tax_emp;
    }

    public void setRate_tax_emp(double rate_tax_emp) {
        this.rate_tax_emp = rate_tax_emp;
    }

    public double getRate_tax_lv() {
        return rate_tax_lv;
    }

    public void setRate_tax_lv(double rate_tax_lv) {
        this.rate_tax_lv = rate_tax_lv;
    }

    /**
     * Returns the live list, so adding to it changes this product directly.
     */
    public List<ScreenProduct> getScreens() {
        return screens;
    }

    public void setScreens(List<ScreenProduct> screens) {
        this.screens = screens;
    }

    public boolean isFree_price() {
        return free_price;
    }

    public void setFree_price(boolean free_price) {
        this.free_price = free_price;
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

    public boolean isHas_display_time() {
        return has_display_time;
    }

    public void setHas_display_time(boolean has_display_time) {
        this.has_display_time = has_display_time;
    }

    /**
     * first_period and end_period come from database columns 78 and 79 next to has_display_time;
     * nothing in this class compares them.
     */
    public int getFirst_period() {
        return first_period;
    }

    public void setFirst_period(int first_period) {
        this.first_period = first_period;
    }

    public int getEnd_period() {
        return end_period;
    }

    public void setEnd_period(int end_period) {
        this.end_period = end_period;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

    public boolean isStorable() {
        return storable;
    }

    public void setStorable(boolean storable) {
        this.storable = storable;
    }

    public double getMin_store() {
        return min_store;
    }

    public void setMin_store(double min_store) {
        this.min_store = min_store;
    }

    public boolean isAdditional_sale_at_spot() {
        return additional_sale_at_spot;
    }

    public void setAdditional_sale_at_spot(boolean additional_sale_at_spot) {
        this.additional_sale_at_spot = additional_sale_at_spot;
    }

    public boolean isAdditional_sale_take_away() {
        return additional_sale_take_away;
    }

    public void setAdditional_sale_take_away(boolean additional_sale_take_away) {
        this.additional_sale_take_away = additional_sale_take_away;
    }

    /**
     * Returns 0.0 unless setPrice_order or a subclass has assigned it.
     */
    public double getPrice_order() {
        return price_order;
    }

    public void setPrice_order(double price_order) {
        this.price_order = price_order;
    }

    /**
     * Values for these two extra channels come only from the database reader or their setters;
     * they are not part of the CSV export.
     */
    public double getPrice_uber() {
        return price_uber;
    }

    public void setPrice_uber(double price_uber) {
        this.price_uber = price_uber;
    }

    public double getPrice_delivero() {
        return price_delivero;
    }

    public void setPrice_delivero(double price_delivero) {
        this.price_delivero = price_delivero;
    }

    public double getPrice_uber_junior() {
        return price_uber_junior;
    }

    public void setPrice_uber_junior(double price_uber_junior) {
        this.price_uber_junior = price_uber_junior;
    }

    public double getPrice_uber_senior() {
        return price_uber_senior;
    }

    public void setPrice_uber_senior(double price_uber_senior) {
        this.price_uber_senior = price_uber_senior;
    }

    public double getPrice_uber_mega() {
        return price_uber_mega;
    }

    public void setPrice_uber_mega(double price_uber_mega) {
        this.price_uber_mega = price_uber_mega;
    }

    public double getPrice_delivero_junior() {
        return price_delivero_junior;
    }

    public void setPrice_delivero_junior(double price_delivero_junior) {
        this.price_delivero_junior = price_delivero_junior;
    }

    public double getPrice_delivero_senior() {
        return price_delivero_senior;
    }

    public void setPrice_delivero_senior(double price_delivero_senior) {
        this.price_delivero_senior = price_delivero_senior;
    }

    public double getPrice_delivero_mega() {
        return price_delivero_mega;
    }

    public void setPrice_delivero_mega(double price_delivero_mega) {
        this.price_delivero_mega = price_delivero_mega;
    }

    /**
     * Read from database column 94; not written by getProductAsString.
     */
    public boolean isLater() {
        return later;
    }

    public void setLater(boolean later) {
        this.later = later;
    }

    /**
     * Read from database column 95, the last column the reader uses, and not part of the CSV
     * layout.
     */
    public boolean isPrint_ingredients() {
        return print_ingredients;
    }

    public void setPrint_ingredients(boolean print_ingredients) {
        this.print_ingredients = print_ingredients;
    }
}
