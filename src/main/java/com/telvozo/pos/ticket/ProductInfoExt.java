/*
 * Holds one sellable product: its identity, a sell price that callers rewrite per order, price
 * variants by order type and by size, kitchen and display flags, and lists of sizes, supplements,
 * sub-products and tariff price rows. Instances come from six constructors, from one CSV row, or
 * from two database readers (the main product query and the sub-product query), and each source
 * fills a different subset of fields. getProductAsString and getEntetOfCSV write a 62-column row
 * that the String constructor parses back by position. setPriceOrder overwrites m_dPriceSell from
 * a matched size or from getPrice over the prices list at AppLocal.TARIFF. printPriceSell,
 * getPriceSellTax and the export then read whatever that last call left, and setPriceOrder on a
 * clone leaves the source's price unchanged.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringUtils;
import com.procaisse.db.metadata.DataRead;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Product record used across ticket building, CSV import/export and database reads. Which list
 * fields are non-null depends on the constructor or reader that built the instance, so code that
 * iterates a list should know where the product came from.
 */
public class ProductInfoExt implements Cloneable {
	/**
	 * The database id. setID and setM_ID both write it, and getID and getM_ID both read it. The
	 * CSV constructor never assigns it, so an imported product keeps 0 here until a caller sets
	 * one.
	 */
	protected int m_ID;
	/**
	 * Set only by the CSV constructor, from column 0 of the row, and by setImportedId.
	 * getProductAsString writes m_ID into that same column, so after a round trip this holds the
	 * id the product had when it was exported.
	 */
	protected int importedId;
	protected String m_sCode;

	protected String m_sName;
	/**
	 * Purchase price, carried as CSV column 3 and main query column 4. No method in this class
	 * computes anything from it.
	 */
	protected double m_dPriceBuy;
	/**
	 * The working sell price. setPriceOrder overwrites it, and printPriceSell, getPriceSellTax and
	 * the CSV export read its current value. After pricing for an order type it may no longer hold
	 * the value loaded from the database.
	 */
	protected double m_dPriceSell;
	/**
	 * Integer category id: CSV column 5, main query column 6, sub-product query column 3.
	 */
	protected int categoryid;
	protected String taxcategoryid;
	protected java.awt.image.BufferedImage m_Image;

	/**
	 * Integer read from CSV column 7, main query column 9 and sub-product query column 5.
	 */
	protected int order_item;
	protected String price_type;
	/**
	 * Boolean wrappers, so they can be null. The lighter constructor stores whatever the caller
	 * passes, while the CSV constructor always yields true or false because Boolean.valueOf on a
	 * string never returns null.
	 */
	protected Boolean sp;
	protected Boolean emp;
	protected Boolean lv;
	
	/**
	 * Also Boolean wrappers. The older full constructor, the int-id, no-argument and lighter
	 * constructors never assign them, so they stay null there, and a caller that unboxes getBar,
	 * getTerasse or getHappy_hour into a boolean gets a NullPointerException on such instances.
	 */
	protected Boolean bar;
	protected Boolean terasse;
	protected Boolean happy_hour;
	
	/**
	 * Product-level prices per order type. setPriceOrder never reads them: it takes the price from
	 * the matched ProductSizeInfo or from the prices list instead.
	 */
	protected double price_sp;
	protected double price_emp;
	protected double price_lv;
	
	protected double price_bar;
	protected double price_terasse;
	protected double price_happy_hour;
	
	/**
	 * Size prices stored on the product itself, with per order type variants below. They travel
	 * through the CSV row and the main query, but setPriceOrder takes size prices from listSizes,
	 * not from these fields.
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
	protected java.util.Properties attributes;
	protected String path;
	/**
	 * prepared and printerID are also filled by the sub-product reader, from its columns 6 and 7.
	 */
	protected boolean prepared;
	protected int printerID;
	/**
	 * many_size and different_price steer setPriceOrder: many_size enables the size lookup, and
	 * different_price enables per order type pricing both for a matched size and for the prices
	 * list.
	 */
	protected boolean many_size;
	protected boolean different_price;
	/**
	 * Held as read from the database, or, after a CSV import, in the form StringUtils.hex2Rgb
	 * returns. The export writes hex and passes a value that already starts with "#" through
	 * unchanged.
	 */
	private String color;
	/**
	 * Tax category ids returned by getTaxCategoryIDByOrderType for exactly "A Emporter" and "En
	 * Livraison". Every other label gets taxcategoryid.
	 */
	protected String taxemp;
	protected String taxlv;
	/**
	 * hasLabel and printerLabel are CSV columns 51 and 52, main query columns 38 and 39, and
	 * sub-product columns 8 and 9.
	 */
	protected boolean hasLabel;
	protected int printerLabel;
	protected int displayKitchen;
	
	
	
	
	/**
	 * Integer read from CSV column 53 and main query column 55. Nothing in this class interprets
	 * its value.
	 */
	private int option_free;
	
	private boolean special_option;
	
        	/**
        	 * Grid placement fields, filled from both the CSV import and the main database reader.
        	 */
        	private int number_line;
  	private int number_column;
   	private int max_line;
   	private boolean additional_sale;
   	private boolean moment_product;
	/**
	 * A double, exported with a decimal point such as 1.0 and parsed back with Double.valueOf at
	 * CSV column 60.
	 */
	private double quantity;
	private String ref_web;
	/**
	 * Searched by setPriceOrder for the requested size. getListSizes returns this list itself, so
	 * sizes a caller adds are what setPriceOrder sees next.
	 */
	private List<ProductSizeInfo> listSizes;
	private List<String> options;
	private List<MenuCarte> items;
	private List<SupplementItemInfo> ingredients;
	private List<SupplementProduct> supplements;
	private List<CarteOrderInfo> cartes;
	private boolean removed;
	private boolean hidden;
	private String unit;
	private double weight;
	private String extra_unit;
	private boolean apply_discount;
	private String printer_kitchen;
	private boolean hidden_borne;
	private boolean sold_out;
	
	/**
	 * These three rate fields have no reader column and no constructor argument, so they stay 0.0
	 * until their setters are called. They are separate from tax_rate and from the TaxInfo passed
	 * to getPriceSellTax.
	 */
	private double rate_tax;
	private double rate_tax_emp;
	private double rate_tax_lv;
	
	/**
	 * Every constructor creates this list, so it is non-null unless setScreens is given null.
	 */
	private List<ScreenProduct> screens;
	
	private boolean free_price;
        private String alias_kitchen;
        private boolean send_color;
        private boolean has_display_time;
        private int first_period;
        private int end_period;
        private String description;
        private boolean removed_by_admin;
        
        private boolean storable;
        private double min_store;
        
        private boolean additional_sale_at_spot;
        private boolean additional_sale_take_away;
        
        /**
         * Set only through setPrice_order. No reader or constructor fills it, and setPriceOrder
         * writes m_dPriceSell, not this field.
         */
        protected double price_order;
        
        /**
         * Platform prices at product level, main query columns 86 to 93. setPriceOrder does not
         * read them: for platform order types it uses the matched size's getPrice_platform.
         */
        private double price_uber;
        private double price_delivero;
        
        private double price_uber_junior;
        private double price_uber_senior;
        private double price_uber_mega;
        private double price_delivero_junior;
        private double price_delivero_senior;
        private double price_delivero_mega;
        
        private boolean later;
        private boolean print_ingredients;
        
        private boolean options_free_grouped;
        
        /**
         * Shared platform price and its three sizes, main query columns 97 to 100.
         */
        private double price_platform;
        private double price_platform_junior;
        private double price_platform_senior;
        private double price_platform_mega;
        
        
    private boolean available_caisse;
    /**
     * Per size flags, main query columns 102 to 104. setPriceOrder does not consult them when
     * matching a size by name or label.
     */
    private boolean size_junior_enabled;
    private boolean size_senior_enabled;
    private boolean size_mega_enabled;  
    /**
     * Created empty only by the no-argument constructor and the int-id constructor. Other
     * constructors leave it null.
     */
    private List<ProductInfoExt> additional_sales;
        private boolean labeled;
        
        private boolean best_sale;
        
        private boolean promo_basket;
        private boolean display_image_in_kitchen;
        /**
         * Read by both readers, main query column 109 and sub-product column 16.
         */
        private int daily_stock;
        
        private boolean has_bar_code;
        /**
         * Integer, unlike the double rate fields. No reader or constructor fills it, so it stays 0
         * until setTax_rate is called.
         */
        private int tax_rate;
        private boolean hidden_ubereat;
        private String description_uberEat;
        
        /**
         * Created empty only by the no-argument constructor. Every other constructor leaves it
         * null.
         */
        private List<PromotionInfo> promotions;
        
        /**
         * Only the no-argument and int-id constructors create it empty. The others leave it null,
         * and clone keeps that null in the copy.
         */
        private List<ProductInfoExt> sub_products;

        /**
         * Read from column 17 of the sub-product query only. The main reader leaves it 0.
         */
        private int number_exemplary;
        /**
         * Has no reader column and is set only by setIndex_sub_product. getIdSubProduct appends it
         * to m_ID.
         */
        private int index_sub_product;
        
        private boolean top_product;
        
        private boolean hide_name_in_borne;
        
        private boolean hide_price_in_borne;

        private boolean product_ubereat;
        
        private boolean unavailable_online;
        private boolean hidden_online;
        private boolean has_timetable;
        /**
         * Only the no-argument and int-id constructors create this list. clone shares it with the
         * source.
         */
        private List<ProductDayOn> daysOn;
        private boolean mixed_product;
        /**
         * Drive prices, main query columns 121 to 124. For the "Drive" order type setPriceOrder
         * reads the matched size's getPrice_drive, not these fields.
         */
        private double price_drive;
        private double price_drive_junior;
        private double price_drive_senior;
        private double price_drive_mega;
        
        private boolean product_loyalty;
        /**
         * Compared with 1 in printPriceSell to choose the singular or plural suffix, and shown
         * through Formats.INT when use_points is true.
         */
        private double price_point;
        /**
         * No reader column fills it, so a database-loaded product shows money in printPriceSell
         * until setUse_points(true) is called, even when product_loyalty is true.
         */
        private boolean use_points;
        
        /**
         * Like use_points, set only through its setter, so it is false on every loaded product.
         */
        private boolean clickable;
        
        /**
         * Temporary availability flags, main query columns 127 to 130. They are separate from
         * sold_out, hidden_ubereat, hidden_online and hidden_borne, which come from their own
         * columns.
         */
        private boolean sold_out_temporary;
        private boolean hidden_ubereat_temporary;
        private boolean hidden_online_temporary;
        private boolean hidden_borne_temporary;
        
        private boolean enable_in_opening;
        /**
         * Main query column 132, read next to enable_in_opening at 131. No method here applies it
         * to m_dPriceSell.
         */
        private double price_opening;
        private boolean hidden_caisse;
        /**
         * Per order type and tariff price rows read by getPrice. They are created empty by the
         * no-argument and int-id constructors only, so getPrice needs this list to be non-null.
         */
        private List<ProductPriceInfo> prices;
        
	/**
	 * Older full constructor without the bar, terrace and happy-hour fields. Those flags stay null
	 * and their prices stay 0.0. Only screens gets a list here. The uberResizedpath argument is
	 * not stored.
	 */
	public ProductInfoExt(int m_ID, String m_sCode,
			String m_sName, double m_dPriceBuy, double m_dPriceSell,
			int categoryid, String taxcategoryid,
			java.awt.image.BufferedImage m_Image, int order_item,
			String price_type, Boolean sp, Boolean emp, Boolean lv,
			double price_sp, double price_emp, double price_lv,
			double price_junior, double price_senior, double price_mega,
			double price_sp_junior, double price_sp_senior,
			double price_sp_mega, double price_emp_junior,
			double price_emp_senior, double price_emp_mega,
			double price_lv_junior, double price_lv_senior,
			double price_lv_mega, boolean menu,
			java.util.Properties attributes, String path,
			boolean prepared, int printerID, boolean many_size,
			boolean different_price, String color,String taxemp,String taxlv,boolean label,int printerLabel,String path2,String uberResizedpath ) {
		// Fields not among the arguments keep their Java defaults, for example 0 for option_free
		// and the grid fields and false for removed and hidden.
		super();
		this.m_ID = m_ID;
		this.m_sCode = m_sCode;
		this.m_sName = m_sName;
		this.m_dPriceBuy = m_dPriceBuy;
		this.m_dPriceSell = m_dPriceSell;
		this.categoryid = categoryid;
		this.taxcategoryid = taxcategoryid;
		// Only the two full constructors and the image setters assign m_Image. Neither reader sets
		// it, since they read a path instead.
		this.m_Image = m_Image;
		this.order_item = order_item;
		this.price_type = price_type;
		this.sp = sp;
		this.emp = emp;
		this.lv = lv;

		this.price_sp = price_sp;
		this.price_emp = price_emp;
		this.price_lv = price_lv;

		this.price_junior = price_junior;
		this.price_senior = price_senior;
		this.price_mega = price_mega;

		this.price_sp_junior = price_sp_junior;
		this.price_sp_senior = price_sp_senior;
		this.price_sp_mega = price_sp_mega;

		this.price_emp_junior = price_emp_junior;
		this.price_emp_senior = price_emp_senior;
		this.price_emp_mega = price_emp_mega;
		this.price_lv_junior = price_lv_junior;
		this.price_lv_senior = price_lv_senior;
		this.price_lv_mega = price_lv_mega;
		this.menu = menu;
		// Stored by reference, so setProperty on this product writes into the caller's Properties
		// object, and the caller's later changes show up in getProperty.
		this.attributes = attributes;
		this.path = path;
                // path2 is declared further down the class. Field order does not matter for
                // assignment in a constructor.
                this.path2 = path2;
		this.prepared = prepared;
		this.printerID = printerID;
		this.many_size = many_size;
		this.different_price = different_price;
		this.color = color;
		this.taxemp=taxemp;
		this.taxlv=taxlv;
		// The label argument is the one stored in hasLabel.
		this.hasLabel=label;
		this.printerLabel=printerLabel;
                // screens is the only list created here. Supplements, ingredients, sizes and the
                // other lists stay null, and clone() copies those nulls as they are.
                screens = new ArrayList<ScreenProduct>();
		
	}
	
	
	
	
	
	
	/**
	 * Full constructor including the bar, terrace and happy-hour flags and prices. As with the
	 * older one, only screens is initialised among the lists.
	 */
	public ProductInfoExt(int m_ID, String m_sCode,
			String m_sName, double m_dPriceBuy, double m_dPriceSell,
			int categoryid, String taxcategoryid,
			java.awt.image.BufferedImage m_Image, int order_item,
			String price_type, Boolean sp, Boolean emp, Boolean lv,Boolean bar,Boolean terasse,Boolean happy_hour,
			double price_sp, double price_emp, double price_lv,double price_bar, double price_terasse,double price_happy_hour,
			double price_junior, double price_senior, double price_mega,
			double price_sp_junior, double price_sp_senior,
			double price_sp_mega, double price_emp_junior,
			double price_emp_senior, double price_emp_mega,
			double price_lv_junior, double price_lv_senior,
			double price_lv_mega, double price_bar_junior, double price_bar_senior, double price_bar_mega,
			double price_terasse_junior, double price_terasse_senior, double price_terasse_mega,
			double price_happy_junior, double price_happy_senior, double price_happy_mega,boolean menu,
			java.util.Properties attributes, String path,
			boolean prepared, int printerID, boolean many_size,
			boolean different_price, String color,String taxemp,String taxlv,boolean hasLabel,int printerLabel,String path2 ) {
		super();
		this.m_ID = m_ID;
		this.m_sCode = m_sCode;
		this.m_sName = m_sName;
		this.m_dPriceBuy = m_dPriceBuy;
		this.m_dPriceSell = m_dPriceSell;
		this.categoryid = categoryid;
		this.taxcategoryid = taxcategoryid;
		this.m_Image = m_Image;
		this.order_item = order_item;
		this.price_type = price_type;
		this.sp = sp;
		this.emp = emp;
		this.lv = lv;

		// Taken straight from the arguments. Being Boolean wrappers, they stay null if the caller
		// passes null.
		this.bar=bar;
		this.terasse=terasse;
		this.happy_hour=happy_hour;
		
		this.price_sp = price_sp;
		this.price_emp = price_emp;
		this.price_lv = price_lv;
		
		this.price_bar = price_bar;
		this.price_terasse = price_terasse;
		this.price_happy_hour = price_happy_hour;

		this.price_junior = price_junior;
		this.price_senior = price_senior;
		this.price_mega = price_mega;

		this.price_sp_junior = price_sp_junior;
		this.price_sp_senior = price_sp_senior;
		this.price_sp_mega = price_sp_mega;

		this.price_emp_junior = price_emp_junior;
		this.price_emp_senior = price_emp_senior;
		this.price_emp_mega = price_emp_mega;
		this.price_lv_junior = price_lv_junior;
		this.price_lv_senior = price_lv_senior;
		this.price_lv_mega = price_lv_mega;
		
		this.price_bar_junior = price_bar_junior;
		this.price_bar_senior = price_bar_senior;
		this.price_bar_mega = price_bar_mega;
		this.price_terasse_junior = price_terasse_junior;
		this.price_terasse_senior = price_terasse_senior;
		this.price_terasse_mega = price_terasse_mega;
		this.price_happy_junior = price_happy_junior;
		this.price_happy_senior = price_happy_senior;
		this.price_happy_mega = price_happy_mega;
		
		this.menu = menu;
		this.attributes = attributes;
		this.path = path;
                this.path2 = path2;
		this.prepared = prepared;
		this.printerID = printerID;
		this.many_size = many_size;
		this.different_price = different_price;
		this.color = color;
		this.taxemp=taxemp;
		this.taxlv=taxlv;
		this.hasLabel=hasLabel;
		this.printerLabel=printerLabel;
                screens = new ArrayList<ScreenProduct>();
		
	}
	
	// Builds a product from one CSV line in the column order of getEntetOfCSV()
	public ProductInfoExt(String line) {
		
		// The three replacements turn the literal text "null" written by getProductAsString into
		// empty fields. The middle-of-line form runs first so that ",null," becomes ",," with both
		// commas kept. For example "5,null,x" becomes "5,,x".
		line = line.replace(",null,", ",,");
		line = line.replace("null,", ",");
		line = line.replace(",null", ",");
		// A plain comma split with no quoting, so a name or code containing a comma shifts every
		// later column. String.split also drops trailing empty fields, so the last columns must be
		// non-empty for their indices to exist.
		String[] columns = line.split(",");
		// The first column goes to importedId, not m_ID, so the exported id is kept apart from the
		// id the row gets on insert.
		importedId=Integer.valueOf(columns[0]);
		
		// Text columns are taken as they are. A null string exported as the text "null" comes back
		// here as an empty string, not null, so a null taxemp returns as "". Only path and color
		// turn an empty column into null.
		m_sCode=columns[1];
		m_sName=columns[2];
		// Double.valueOf rejects an empty string. Every numeric column therefore needs a value,
		// including those that were "null" before the replacements above.
		m_dPriceBuy=Double.valueOf(columns[3]);
		m_dPriceSell=Double.valueOf(columns[4]);
		categoryid=Integer.valueOf(columns[5]);
		
		taxcategoryid=columns[6];
		// Integer.valueOf needs plain integer text. The export writes int fields without a decimal
		// point, such as 3, so they parse back.
		order_item=Integer.valueOf(columns[7]);
		price_type=columns[8];
		// Boolean.valueOf returns true only for "true", ignoring case. An empty or any other text
		// gives false.
		sp=Boolean.valueOf(columns[9]);
		emp=Boolean.valueOf(columns[10]);
		lv=Boolean.valueOf(columns[11]);
		bar=Boolean.valueOf(columns[12]);
		terasse=Boolean.valueOf(columns[13]);
		happy_hour=Boolean.valueOf(columns[14]);
		
		price_sp=Double.valueOf(columns[15]);
		price_emp=Double.valueOf(columns[16]);
		price_lv=Double.valueOf(columns[17]);
		
		price_bar=Double.valueOf(columns[18]);
		price_terasse=Double.valueOf(columns[19]);
		price_happy_hour=Double.valueOf(columns[20]);
		
		
		price_junior=Double.valueOf(columns[21]);
		price_senior=Double.valueOf(columns[22]);
		price_mega=Double.valueOf(columns[23]);
		
		
		price_sp_junior=Double.valueOf(columns[24]);
		// getProductAsString writes a space after the comma before this column. Double.valueOf
		// ignores surrounding whitespace, so " 12.0" still parses as 12.0.
		price_sp_senior=Double.valueOf(columns[25]);
		price_sp_mega=Double.valueOf(columns[26]);
		
		
		
		
		price_emp_junior=Double.valueOf(columns[27]);
		price_emp_senior=Double.valueOf(columns[28]);
		price_emp_mega=Double.valueOf(columns[29]);
		price_lv_junior=Double.valueOf(columns[30]);
		price_lv_senior=Double.valueOf(columns[31]);
		price_lv_mega=Double.valueOf(columns[32]);
		
		
		price_bar_junior=Double.valueOf(columns[33]);
		price_bar_senior=Double.valueOf(columns[34]);
		price_bar_mega=Double.valueOf(columns[35]);
		price_terasse_junior=Double.valueOf(columns[36]);
		price_terasse_senior=Double.valueOf(columns[37]);
		price_terasse_mega=Double.valueOf(columns[38]);
		price_happy_junior=Double.valueOf(columns[39]);
		price_happy_senior=Double.valueOf(columns[40]);
		price_happy_mega=Double.valueOf(columns[41]);
		menu=Boolean.valueOf(columns[42]);
		// An empty path column is stored as null rather than as an empty string.
		path=columns[43].isEmpty()?null:columns[43];
		 

		prepared=Boolean.valueOf(columns[44]);
		// printerID is written by the export as an int and parsed back the same way at column 45.
		printerID=Integer.valueOf(columns[45]);
		many_size=Boolean.valueOf(columns[46]);
		different_price=Boolean.valueOf(columns[47]);
		// The export writes color as hex. It is converted back here to the RGB text form used in
		// memory, and an empty column gives null.
		color =!columns[48].isEmpty()?StringUtils.hex2Rgb(columns[48]):null;
		
		taxemp=columns[49];
		taxlv=columns[50];
		hasLabel=Boolean.valueOf(columns[51]);
		printerLabel=Integer.valueOf(columns[52]);
		// Indices 53 to 61 hold option_free through removed, the tail of the row. removed at 61 is
		// always "true" or "false", so split never drops it as an empty trailing field, and 62
		// columns always exist for a well-formed export.
		option_free = Integer.valueOf(columns[53]);
		special_option = Boolean.valueOf(columns[54]);
		
		number_line=Integer.valueOf(columns[55]);
   number_column = Integer.valueOf(columns[56]);
   max_line = Integer.valueOf(columns[57]);
   additional_sale = Boolean.valueOf(columns[58]);
   moment_product =Boolean.valueOf(columns[59]);
   quantity =Double.valueOf(columns[60]);
   removed =Boolean.valueOf(columns[61]);
               // Like the field constructors, this one initialises only screens among the lists.
               screens = new ArrayList<ScreenProduct>();
		
	}
	/**
	 * Creates a product with every list empty except promotions, which stays null.
	 */
	public ProductInfoExt(int id) {
		// m_ID is the only scalar set here. Names, prices, flags and attributes keep their Java
		// defaults until a caller fills them.
		super();
		m_ID=id;
		options=new ArrayList<String>();
		items=new ArrayList<MenuCarte>();
		supplements=new ArrayList<SupplementProduct>();
		ingredients=new ArrayList<SupplementItemInfo>();
		cartes=new ArrayList<CarteOrderInfo>();
		listSizes=new ArrayList<ProductSizeInfo>();
                screens = new ArrayList<ScreenProduct>();
                additional_sales=new ArrayList<ProductInfoExt>();
               sub_products=new ArrayList<ProductInfoExt>();
                daysOn=new ArrayList<ProductDayOn>();
                prices=new ArrayList<ProductPriceInfo>();
	}
	
	/**
	 * The only constructor that initialises every list, promotions included. getSerializerRead
	 * builds on it, so database-loaded products have non-null lists.
	 */
	public ProductInfoExt() {
		// Scalars keep their Java defaults here. getSerializerRead and
		// getSerializerReadofSubProduct fill them after construction.
		super();
		options=new ArrayList<String>();
		items=new ArrayList<MenuCarte>();
		supplements=new ArrayList<SupplementProduct>();
		ingredients=new ArrayList<SupplementItemInfo>();
		cartes=new ArrayList<CarteOrderInfo>();
		listSizes=new ArrayList<ProductSizeInfo>();
                screens = new ArrayList<ScreenProduct>();
                additional_sales=new ArrayList<ProductInfoExt>();
                promotions=new ArrayList<>();
                sub_products=new ArrayList<ProductInfoExt>();
                daysOn=new ArrayList<ProductDayOn>();
                prices=new ArrayList<ProductPriceInfo>();
	}
        
        /**
         * Lighter constructor keyed by ref_web. listSizes, prices, additional_sales, sub_products,
         * daysOn and promotions stay null, so setPriceOrder and getPrice must not be called on
         * such an instance before those lists are set.
         */
        public ProductInfoExt(String ref_web,String name, double price_buy,double price_sell,int category, String taxcategory,
             int order_item, Boolean sp, Boolean emp,Boolean lv, boolean menu, boolean prepared ) {
		// m_ID stays 0, and m_sCode, path, attributes and the image stay null. The product is
		// identified only by ref_web until other setters run.
		super();
                this.ref_web=ref_web;
                m_sName=name;
                m_dPriceBuy=price_buy;
                m_dPriceSell=price_sell;
                categoryid=category;
                this.taxcategoryid=taxcategory;
                this.order_item=order_item;
                this.sp=sp;
                this.emp=emp;
                this.lv=lv;
                this.menu=menu;
                this.prepared=prepared;
		options=new ArrayList<String>();
		items=new ArrayList<MenuCarte>();
		supplements=new ArrayList<SupplementProduct>();
		ingredients=new ArrayList<SupplementItemInfo>();
		cartes=new ArrayList<CarteOrderInfo>();
                screens = new ArrayList<ScreenProduct>();
    } 

	/**
	 * getID and getM_ID return the same field. getID is final, so a subclass cannot change what it
	 * returns.
	 */
	public final int getID() {
		return m_ID;
	}

	public final void setID(int id) {
		this.m_ID = id;
	}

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

	public final String getTaxCategoryID() {
		return taxcategoryid;
	}
        
	/**
	 * Maps the order type label to a tax category. Only take-away and delivery have their own
	 * category, and every other label, known or not, falls back to taxcategoryid. A null typeOrder
	 * throws NullPointerException from the string switch.
	 */
	public final String getTaxCategoryIDByOrderType(String typeOrder) {
            // Labels must match exactly, case included, unlike getPrice, which ignores case. "sur
            // place" still returns taxcategoryid through the fallback, but "a emporter" also
            // returns taxcategoryid instead of taxemp.
            switch(typeOrder){
                case "Sur Place":
                    return taxcategoryid; 
	   
                // taxemp is returned as stored, with no fallback to taxcategoryid. It can be null
                // from most constructors or an empty string after a CSV import.
                case "A Emporter": return  taxemp; 
	   
                case "En Livraison": return taxlv;
			
                case "BAR": return  taxcategoryid; 
	   
                case "Terasse": return  taxcategoryid; 
	   
                case "Happy Hour": return taxcategoryid; 
	}return taxcategoryid;
        }

	public final void setTaxCategoryID(final String id) {
		taxcategoryid = id;
	}

	public BufferedImage getImage() {
		return m_Image;
	}

	public void setImage(java.awt.image.BufferedImage img) {
		m_Image = img;
	}

	public int getM_ID() {
		return m_ID;
	}

	public void setM_ID(int m_ID) {
		this.m_ID = m_ID;
	}

	/**
	 * Same field as getCode and setCode, so either pair can be used.
	 */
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
	 * Same field as getTaxCategoryID and setTaxCategoryID.
	 */
	public String getTaxcategoryid() {
		return taxcategoryid;
	}

	public void setTaxcategoryid(String taxcategoryid) {
		this.taxcategoryid = taxcategoryid;
	}

	public java.awt.image.BufferedImage getM_Image() {
		return m_Image;
	}

	public void setM_Image(java.awt.image.BufferedImage m_Image) {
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
	 * Loyalty products show points instead of money. The plural is used only above 1, so 0 and 1
	 * both read " Point", and 2.0 reads "2 Points".
	 */
	public String printPriceSell() {
            String text_points=price_point>1?" Points":" Point";
            
		// use_points alone picks the mode, not product_loyalty. With use_points false and a sell
		// price of 4.5, the currency text of 4.5 is returned. The value is whatever setPriceOrder
		// last wrote into m_dPriceSell.
		return use_points?Formats.INT.formatValue(price_point)+text_points:Formats.CURRENCY.formatValue(new Double(getPriceSell()));
	}

	/**
	 * tax.getRate() is a fraction, so 10.0 at rate 0.2 gives 10.0 * 1.2 = 12.0. The tax argument
	 * must be non-null.
	 */
	public final double getPriceSellTax(final TaxInfo tax) {
            
		return m_dPriceSell * (1.0 + tax.getRate());
	}

	public String printPriceSellTax(final TaxInfo tax) {
		// Formats the taxed price from the current m_dPriceSell, so the text changes after each
		// setPriceOrder call. Like getPriceSellTax, it needs a non-null tax.
		return Formats.CURRENCY.formatValue(new Double(getPriceSellTax(tax)));
	}

	/**
	 * attributes is set only by the full constructors, setAttributes and the database reader. On
	 * other instances it is null and these property methods throw NullPointerException.
	 */
	public String getProperty(String key) {
		return attributes.getProperty(key);
	}

	public String getProperty(String key, String defaultvalue) {
		return attributes.getProperty(key, defaultvalue);
	}

	public void setProperty(String key, String value) {
		attributes.setProperty(key, value);
	}

	/**
	 * getProperties and getAttributes return the same object, which is null on instances built
	 * without attributes.
	 */
	public java.util.Properties getProperties() {
		return attributes;
	}
        /**
         * Second image path, read from the last column of the main query and set by both full
         * constructors.
         */
        protected String path2;
        
       
    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }
	/**
	 * Image path: main query column 8, sub-product column 4 and CSV column 43, where an empty
	 * column gives null.
	 */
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

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public List<ProductSizeInfo> getListSizes() {
		return listSizes;
	}

	public void setListSizes(List<ProductSizeInfo> listSizes) {
		this.listSizes = listSizes;
	}

	/**
	 * Filled by main query column 63, sub-product column 10 or the lighter constructor. The CSV
	 * row has no column for it, so an import leaves it null.
	 */
	public String getRef_web() {
		return ref_web;
	}

	public void setRef_web(String ref_web) {
		this.ref_web = ref_web;
	}

	/**
	 * Exported as the last CSV column, index 61. It is separate from removed_by_admin, which comes
	 * from main query column 81.
	 */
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
	 * Reader for the main product query. The indices are 1-based and must follow the SELECT column
	 * order exactly, from 1 to 134, so adding a column means shifting every later index or
	 * appending at the end.
	 */
	public static SerializerRead getSerializerRead() {
		// Each readValues call builds a new product for the current row, so products read from
		// different rows share no lists.
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// The no-argument constructor leaves every list non-null. supplements, ingredients
				// and cartes are then replaced again below.
				ProductInfoExt product = new ProductInfoExt();
				product.m_ID = dr.getInt(1);
				product.m_sCode = dr.getString(2);
				product.m_sName = dr.getString(3);
				product.m_dPriceBuy = dr.getDouble(4);
				product.m_dPriceSell = dr.getDouble(5);
				product.categoryid = dr.getInt(6);
				product.taxcategoryid = dr.getString(7);
				
				// Only the image path is read. m_Image is never set by this reader and stays null
				// on loaded products.
				product.path =dr.getString(8);
				
				product.order_item = dr.getInt(9);
				product.price_type = dr.getString(10);
				// The three order type flags sit here at 11 to 13, but bar, terrace and happy hour
				// come later at 40 to 42, after printerLabel. In the CSV row all six are together
				// at 9 to 14, so the two layouts cannot be mapped by shifting indices.
				product.sp = dr.getBoolean(11);
				product.emp = dr.getBoolean(12);
				product.lv = dr.getBoolean(13);
				product.price_sp = dr.getDouble(14);
				product.price_emp = dr.getDouble(15);
				product.price_lv = dr.getDouble(16);
				product.price_junior = dr.getDouble(17);
				product.price_senior = dr.getDouble(18);
				product.price_mega = dr.getDouble(19);
				product.price_sp_junior = dr.getDouble(20);
				product.price_sp_senior = dr.getDouble(21);
				product.price_sp_mega = dr.getDouble(22);
				product.price_emp_junior = dr.getDouble(23);
				product.price_emp_senior = dr.getDouble(24);
				product.price_emp_mega = dr.getDouble(25);
				product.price_lv_junior = dr.getDouble(26);
				product.price_lv_senior = dr.getDouble(27);
				product.price_lv_mega = dr.getDouble(28);
				product.menu = dr.getBoolean(29);
				// Properties are stored as bytes and decoded here. The result becomes the backing
				// map for getProperty and setProperty.
				product.attributes = ImageUtils.readProperties(dr.getBytes(30));
				product.prepared = dr.getBoolean(31);
				product.printerID = dr.getInt(32);
				product.many_size = dr.getBoolean(33);
				product.different_price = dr.getBoolean(34);
				// Stored as the database holds it, with no hex or RGB conversion. Only the CSV
				// export and import convert colors.
				product.color = dr.getString(35);
				product.taxemp=dr.getString(36);
				product.taxlv=dr.getString(37);
				product.hasLabel=dr.getBoolean(38);
				product.printerLabel=dr.getInt(39);
				product.bar=dr.getBoolean(40);
				product.terasse=dr.getBoolean(41);
				product.happy_hour=dr.getBoolean(42);
				
				product.price_bar=dr.getDouble(43);
				product.price_terasse=dr.getDouble(44);
				product.price_happy_hour=dr.getDouble(45);
				
				product.price_bar_junior=dr.getDouble(46);
				product.price_bar_senior=dr.getDouble(47);
				product.price_bar_mega=dr.getDouble(48);
				
				product.price_terasse_junior=dr.getDouble(49);
				product.price_terasse_senior=dr.getDouble(50);
				product.price_terasse_mega=dr.getDouble(51);
				product.price_happy_junior=dr.getDouble(52);
				product.price_happy_senior=dr.getDouble(53);
				product.price_happy_mega=dr.getDouble(54);
				// option_free and special_option follow the happy-hour size prices at 55 and 56,
				// and the grid fields follow at 57 to 59.
				product.option_free = dr.getInt(55);
				product.special_option = dr.getBoolean(56);
				product.number_line=dr.getInt(57);
   product.number_column=dr.getInt(58);
   product.max_line=dr.getInt(59);
   product.additional_sale=dr.getBoolean(60);
   product.moment_product=dr.getBoolean(61);
  product.quantity=dr.getDouble(62);
  product.ref_web=dr.getString(63);
  product.removed=dr.getBoolean(64);
  // From hidden at 65 to path2 at 134, none of these fields appear in the CSV row, so a product
  // rebuilt by the String constructor has them at Java defaults.
  product.hidden = dr.getBoolean(65);
				product.unit = dr.getString(66);
				product.weight = dr.getDouble(67);
				product.extra_unit = dr.getString(68);
				// displayKitchen sits at column 69, between extra_unit and apply_discount, unlike
				// its place among the fields.
				product.displayKitchen = dr.getInt(69);
				product.apply_discount = dr.getBoolean(70);
				product.printer_kitchen = dr.getString(71);
				product.hidden_borne = dr.getBoolean(72);
				product.sold_out = dr.getBoolean(73);
				product.free_price = dr.getBoolean(74);
                     product.alias_kitchen = dr.getString(75);         

                     product.send_color = dr.getBoolean(76);       

                     product.has_display_time= dr.getBoolean(77);     
                                            
                     product.first_period = dr.getInt(78);         
                     product.end_period = dr.getInt(79);    
                     product.description = dr.getString(80);   
                   
                     // Read separately from removed at 64. Nothing in this class combines the two
                     // flags.
                     product.removed_by_admin= dr.getBoolean(81);
                     product.storable= dr.getBoolean(82);
                     product.min_store=dr.getDouble(83);
                     product.additional_sale_at_spot=dr.getBoolean(84);
                     product.additional_sale_take_away=dr.getBoolean(85);
                     
                     product.price_uber=dr.getDouble(86);
                     product.price_delivero=dr.getDouble(87);
                     product.price_uber_junior=dr.getDouble(88);
                     product.price_uber_senior=dr.getDouble(89);
                     product.price_uber_mega=dr.getDouble(90);
                     product.price_delivero_junior=dr.getDouble(91);
                     product.price_delivero_senior=dr.getDouble(92);
                     product.price_delivero_mega=dr.getDouble(93);
                     
                     product.later=dr.getBoolean(94);
                     product.print_ingredients=dr.getBoolean(95);
                     
                     product.options_free_grouped=dr.getBoolean(96);
                     
				    product.price_platform=dr.getDouble(97);
                    product.price_platform_junior=dr.getDouble(98);
		            product.price_platform_senior=dr.getDouble(99);
		            product.price_platform_mega=dr.getDouble(100);
		    		product.available_caisse=dr.getBoolean(101);
		    		product.size_junior_enabled=dr.getBoolean(102);
		    		product.size_senior_enabled=dr.getBoolean(103);
		    		product.size_mega_enabled=dr.getBoolean(104);
                    
                                             product.labeled=dr.getBoolean(105);
                                             product.best_sale=dr.getBoolean(106);
                                             product.promo_basket=dr.getBoolean(107);
                                             product.display_image_in_kitchen=dr.getBoolean(108);
                                             product.daily_stock=dr.getInt(109);
                                                    product.has_bar_code=dr.getBoolean(110);
                                                       product.top_product=dr.getBoolean(111);  
                                                         product.hidden_ubereat=dr.getBoolean(112);  
                                                         
                                                       product.description_uberEat=dr.getString(113);      
                                                    product.hide_name_in_borne=dr.getBoolean(114);  
                                                    product.hide_price_in_borne=dr.getBoolean(115);  
                                                    product.has_timetable=dr.getBoolean(116);  
                                                    product.unavailable_online=dr.getBoolean(117);  
                                                    product.hidden_online=dr.getBoolean(118);  
                                                      product.product_ubereat=dr.getBoolean(119);  
                                                      product.mixed_product=dr.getBoolean(120);  
                                                     product.price_drive=dr.getDouble(121);
                                                    product.price_drive_junior=dr.getDouble(122);
		            product.price_drive_senior=dr.getDouble(123);
		             product.price_drive_mega=dr.getDouble(124);  
		             
                                                     product.product_loyalty=dr.getBoolean(125);
                                                    product.price_point=dr.getDouble(126); 
                                                
                                                     // The four temporary flags are read in a different
                                                     // order from their field declarations: online, Uber
                                                     // Eats, kiosk, then sold out.
                                                     product.hidden_online_temporary=dr.getBoolean(127);
                                                    product.hidden_ubereat_temporary=dr.getBoolean(128); 
		    		product.hidden_borne_temporary=dr.getBoolean(129);
                                                     product.sold_out_temporary=dr.getBoolean(130);
                                                      product.enable_in_opening=dr.getBoolean(131);
                                                       product.price_opening=dr.getDouble(132);
                                                       product.hidden_caisse=dr.getBoolean(133);
                                                       product.path2 =dr.getString(134);
		                // Fresh empty lists replace the ones from the constructor, so each loaded
		                // product starts with no supplements, ingredients or cartes.
		                product.supplements = new ArrayList<SupplementProduct>();
                                                product.ingredients = new ArrayList<SupplementItemInfo>();
                                                product.cartes = new ArrayList<CarteOrderInfo>();
				// Fields with no column here keep their defaults on loaded products: m_Image,
				// importedId, the three rate fields, tax_rate, use_points, clickable,
				// number_exemplary, index_sub_product and price_order.
				return product;
			}
		};
	}
        
        
                
                

	@Override
	public final String toString() {
		// Returns the name alone, so any list or combo box that shows products relies on this. It
		// is final and cannot be overridden.
		return m_sName;
	}

	/**
	 * Writes the CSV row read back by the String constructor. Its order must match that
	 * constructor's indices and getEntetOfCSV. Only the first 62 fields are exported; later fields
	 * such as hidden, unit and the platform prices are not part of the row.
	 */
	public String getProductAsString() {

		// Null strings are written as the text "null", which the CSV constructor strips back to
		// empty fields.
		return m_ID + "," + m_sCode + "," + m_sName + "," + m_dPriceBuy
				+ "," + m_dPriceSell + "," + categoryid + "," + taxcategoryid
				+ "," + order_item + "," + price_type + "," + sp + "," + emp + ","+ lv+"," + bar + "," + terasse + ","+ happy_hour
				+ "," + price_sp + ","+ price_emp + ","+ price_lv + "," + price_bar + "," + price_terasse + ","+ price_happy_hour
				+ "," + price_junior + ","
				+ price_senior + ","+ price_mega +","
				+ price_sp_junior + ", " + price_sp_senior + "," + price_sp_mega
				+ "," + price_emp_junior + "," + price_emp_senior + ","
				+ price_emp_mega + "," + price_lv_junior + ","
				+ price_lv_senior + "," + price_lv_mega + "," + price_bar_junior+ "," + price_bar_senior+ "," + price_bar_mega
				+ "," + price_terasse_junior+ "," + price_terasse_senior+ "," + price_terasse_mega+ "," + price_happy_junior+ "," + price_happy_senior+ "," + price_happy_mega+ "," + menu + ","
				+ path + "," + prepared + "," + printerID + ","
				+ many_size + "," + different_price + ","
				+ (color == null ? null : color.startsWith("#")?color:StringUtils.rGB2Hex(color)) + ","+ taxemp+ ","+taxlv+ ","
				+hasLabel+ ","+printerLabel+ ","+option_free+","
						+special_option+","+number_line+","+number_column
						+","+max_line+","+additional_sale+","+moment_product
						+","+quantity+","+removed;
	}
        
        /**
         * Header row for the export. The names follow the column order of getProductAsString, and
         * several carry extra spaces that the importer never reads, because the importer uses
         * positions only.
         */
        public String getEntetOfCSV(){
            // Holds 62 names, one per value in getProductAsString. Parsing this row with the
            // String constructor throws NumberFormatException because "ID" is not an integer, so
            // an importer must skip it before reading data rows.
            return "ID,"
                    + "Code,"
                    + "Name,"
                    + "PriceBuy,"
                    +"PriceSell, "
                    + "categoryid, "
                    + "taxcategoryid , "
                    + "order_item, "
                    + "price_type, "
                    + "sp, "
                    + "emp, "
                    + "lv, "
                    + "bar, "
                    + "terasse, "
                    + "happy_hour, "
                    + "price_sp, "
                    + "price_emp, "
                    + "price_lv, "
                    + "price_bar, "
                    + "price_terasse, "
                    + "price_happy_hour, "
                    +"price_junior, "
                    +"price_senior,"
                    + "price_mega , "
                    + "price_sp_junior, "
                    + "price_sp_senior, "
                    + "price_sp_mega, "
                    +"price_emp_junior, "
                    +"price_emp_senior, "
                    + "price_emp_mega, "
                    + "price_lv_junior, "
                    +"price_lv_senior, "
                    +"price_lv_mega, "
                    + "price_bar_junior, "
                    +"price_bar_senior, "
                    +"price_bar_mega, "
                    +"price_terasse_junior, "
                    +"price_terasse_senior, "
                    +"price_terasse_mega, "
                    + "price_happy_junior, "
                    + "price_happy_senior, "
                    +"price_happy_mega, "
                    +"menu, "
                    +"path, "
                    + "prepared, "
                    + "printerID, "
                    +"many_size, "
                    + "different_price, "
                    + "color, "
                    + "taxemp, "
                    + "taxlv, "
                    + "hasLabel, "
                    + "printerLabel, "
                    + "option_free, "
                    + "special_option, "
                    + "number_line, "
                    + "number_column, "
                    + "max_line, "
                    + "additional_sale, "
                    + "moment_product, "
                    + "quantity, "
                    + "removed";
        }
         
    /**
     * super.clone() copies every field shallowly. The seven lists handled below are rebuilt with
     * cloned elements so that editing a ticket line does not change the catalogue product.
     * options, items, additional_sales, promotions and daysOn stay shared with the source, and so
     * do attributes and the image.
     */
    @Override
    public Object clone() {
        // Stays null if super.clone() fails and the catch below runs.
        ProductInfoExt o = null;
        try {
            // After this line both products point to the same lists. The blocks below replace
            // seven of them in o only, leaving the source's lists untouched.
            o = (ProductInfoExt) super.clone();
            // A null list in the source stays null in the copy. An empty list gives a new empty
            // list.
            if(supplements!=null){
                o.supplements=new ArrayList<SupplementProduct>();
              for (int i = 0; i < supplements.size(); i++) {
            // Each element's own clone decides how deep that element is copied. The cast expects
            // it to return a SupplementProduct.
            o.supplements.add((SupplementProduct) supplements.get(i).clone());
            }
            }else o.supplements=null;
            
            if(ingredients!=null){
                o.ingredients=new ArrayList<SupplementItemInfo>();
             for (int i = 0; i < ingredients.size(); i++) {
            o.ingredients.add((SupplementItemInfo) ingredients.get(i).clone());
            } }
            else o.ingredients=null;
            
            if(cartes!=null){
       o.cartes=new ArrayList<CarteOrderInfo>();
             for (int i = 0; i < cartes.size(); i++) {
            o.cartes.add((CarteOrderInfo) cartes.get(i).clone());
            }
            }else o.cartes=null;
            
            if(listSizes!=null){
                o.listSizes=new ArrayList<ProductSizeInfo>();
             for (int i = 0; i < listSizes.size(); i++) {
            o.listSizes.add((ProductSizeInfo) listSizes.get(i).clone());
            } }
            else o.listSizes=null;
            
            if(screens!=null){
                o.screens=new ArrayList<ScreenProduct>();
             for (int i = 0; i < screens.size(); i++) {
            o.screens.add(screens.get(i).clone());
            } }
            else o.screens=null;
            
            if(sub_products!=null){
                o.sub_products=new ArrayList<ProductInfoExt>();
             for (int i = 0; i < sub_products.size(); i++) {
            // Sub-products are cloned recursively through this same method, so their own lists are
            // deep-copied as well.
            o.sub_products.add((ProductInfoExt) sub_products.get(i).clone());
            } }
            else o.sub_products=null;
            
            // With the price rows copied, getPrice on the copy reads the copied rows, and editing
            // a row in one product does not change the other.
            if(prices!=null){
                o.prices=new ArrayList<ProductPriceInfo>();
             for (int i = 0; i < prices.size(); i++) {
            o.prices.add((ProductPriceInfo) prices.get(i).clone());
            } }
            else o.prices=null;
           
            
        } catch (CloneNotSupportedException cnse) {
            // ProductInfoExt implements Cloneable, so Object.clone does not throw here. If this
            // branch ran, o would still be null and null would be returned.
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);

        }
        return o;
    }   

  

	public int getImportedId() {
		return importedId;
	}

	public void setImportedId(int importedId) {
		this.importedId = importedId;
	}

	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public List<MenuCarte> getItems() {
		return items;
	}

	public void setItems(List<MenuCarte> items) {
		this.items = items;
	}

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

	public double getPrice_order() {
		return price_order;
	}

	public void setPrice_order(double price_order) {
		this.price_order = price_order;
	}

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

	public boolean isLater() {
		return later;
	}

	public void setLater(boolean later) {
		this.later = later;
	}

	public boolean isPrint_ingredients() {
		return print_ingredients;
	}

	public void setPrint_ingredients(boolean print_ingredients) {
		this.print_ingredients = print_ingredients;
	}

	public boolean isOptions_free_grouped() {
		return options_free_grouped;
	}

	public void setOptions_free_grouped(boolean options_free_grouped) {
		this.options_free_grouped = options_free_grouped;
	}

	public double getPrice_platform() {
		return price_platform;
	}

	public void setPrice_platform(double price_platform) {
		this.price_platform = price_platform;
	}

	public double getPrice_platform_junior() {
		return price_platform_junior;
	}

	public void setPrice_platform_junior(double price_platform_junior) {
		this.price_platform_junior = price_platform_junior;
	}

	public double getPrice_platform_senior() {
		return price_platform_senior;
	}

	public void setPrice_platform_senior(double price_platform_senior) {
		this.price_platform_senior = price_platform_senior;
	}

	public double getPrice_platform_mega() {
		return price_platform_mega;
	}

	public void setPrice_platform_mega(double price_platform_mega) {
		this.price_platform_mega = price_platform_mega;
	}

	public boolean isAvailable_caisse() {
		return available_caisse;
	}

	public void setAvailable_caisse(boolean available_caisse) {
		this.available_caisse = available_caisse;
	}

	public boolean isSize_junior_enabled() {
		return size_junior_enabled;
	}

	public void setSize_junior_enabled(boolean size_junior_enabled) {
		this.size_junior_enabled = size_junior_enabled;
	}

	public boolean isSize_senior_enabled() {
		return size_senior_enabled;
	}

	public void setSize_senior_enabled(boolean size_senior_enabled) {
		this.size_senior_enabled = size_senior_enabled;
	}

	public boolean isSize_mega_enabled() {
		return size_mega_enabled;
	}

	public void setSize_mega_enabled(boolean size_mega_enabled) {
		this.size_mega_enabled = size_mega_enabled;
	}

	public List<ProductInfoExt> getAdditional_sales() {
		return additional_sales;
	}

	public void setAdditional_sales(List<ProductInfoExt> additional_sales) {
		this.additional_sales = additional_sales;
	}

	public boolean isLabeled() {
		return labeled;
	}

	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	public boolean isBest_sale() {
		return best_sale;
	}

	public void setBest_sale(boolean best_sale) {
		this.best_sale = best_sale;
	}
        
        /**
         * Sets m_dPriceSell for a given order type and size. With filter_by_label_size the size is
         * matched on label_size, otherwise on name, ignoring case in both cases. The loop does not
         * stop at a match, so if several sizes match, the last one wins.
         */
        public void setPriceOrder(String typeOrder,String sizeProduct,boolean filter_by_label_size){
            // The matched size, if any. It stays null when many_size is false, when sizeProduct is
            // null, or when no size matches. In that case the price is left as it was unless
            // different_price is set, so a call with an unknown size keeps the price an earlier
            // call wrote.
            ProductSizeInfo size=null;
            // Size lookup happens only for multi-size products with a size given. listSizes must
            // be non-null, and each size's label or name must be non-null for the comparison.
            if(this.isMany_size() && sizeProduct!=null){
                // For example, with sizes named "Junior" and "Mega" and sizeProduct "mega" without
                // filter_by_label_size, the second size is chosen. An empty listSizes leaves size
                // null.
                for (ProductSizeInfo productSizeInfo : listSizes) {
                    if(filter_by_label_size){
                        if(productSizeInfo.getLabel_size().equalsIgnoreCase(sizeProduct)){
                            size=productSizeInfo;
                            continue;
                        }
                    }else if(productSizeInfo.getName().equalsIgnoreCase(sizeProduct)){
                            size=productSizeInfo;
                            continue;
                        }
                }  
               
            }
            
            // A matched size always overrides the price, either per order type when
            // different_price is set or with the size's single price otherwise.
            if (size != null ) {
		// When a size matched, the prices list and AppLocal.TARIFF are not used at all, and the
		// product-level price fields are ignored too.
		if (this.isDifferent_price()) {
                    switch(typeOrder){
                        case "Sur Place":
			this.setPriceSell(size.getPrice_sp());
                        break;
                    case "A Emporter":
			this.setPriceSell(size.getPrice_emp());
                        break;
                    case "En Livraison":
			this.setPriceSell(size.getPrice_lv());
                        break;
			
                    case "BAR":
			this.setPriceSell(size.getPrice_bar());
                        break;
                    case "Terasse":
			this.setPriceSell(size.getPrice_terasse());
                        break;
                    case "Happy Hour":
			this.setPriceSell(size.getPrice_happy_hour());
                        break;
                    // Uber Eats, Delivero, Just Eat and Smood all share the size's platform price.
                    // Only Drive has its own price.
                    case "Uber Eats":
                        this.setPriceSell(size.getPrice_platform() );
                        break;  
                    case "Delivero":
                        this.setPriceSell(size.getPrice_platform() );
                        break;  
                    case "Just Eat":
                        this.setPriceSell(size.getPrice_platform() );
                        break;  
                     case "Drive":
                        this.setPriceSell(size.getPrice_drive() );
                        break;  
                    case "Smood":
                        this.setPriceSell(size.getPrice_platform() );
                        break;  

			// An unknown order type, including a label with different case, falls back to the
			// size's base price. A null typeOrder throws NullPointerException in this switch.
			default:
			this.setPriceSell(size.getPrice());
                           }
                
	}else{
		// On this path typeOrder is never read, so a null order type is accepted when
		// different_price is false.
		this.setPriceSell(size.getPrice());
         }
            }
            else {
			// Without a matched size, the price changes only when different_price is set and an
			// order type is given. The new price comes from the prices list at the global tariff
			// AppLocal.TARIFF. If no row matches, getPrice returns 0.0 and the sell price becomes
			// 0.0.
			if (this.isDifferent_price()&& typeOrder!=null) {
				// For example, with prices holding ("A Emporter", tariff 1, 8.0) and
				// AppLocal.TARIFF equal to 1, typeOrder "a emporter" sets the sell price to 8.0.
				// This branch also runs when many_size is true but no size matched.
				this.setPriceSell(this.getPrice(typeOrder,AppLocal.TARIFF));
				
			}
                }
        }
        
        

	public boolean isPromo_basket() {
		return promo_basket;
	}

	public void setPromo_basket(boolean promo_basket) {
		this.promo_basket = promo_basket;
	}

	public boolean isDisplay_image_in_kitchen() {
		return display_image_in_kitchen;
	}

	public void setDisplay_image_in_kitchen(boolean display_image_in_kitchen) {
		this.display_image_in_kitchen = display_image_in_kitchen;
	}

	public int getDaily_stock() {
		return daily_stock;
	}

	public void setDaily_stock(int daily_stock) {
		this.daily_stock = daily_stock;
	}

	public boolean isHas_bar_code() {
		return has_bar_code;
	}

	public void setHas_bar_code(boolean has_bar_code) {
		this.has_bar_code = has_bar_code;
	}

	public List<PromotionInfo> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionInfo> promotions) {
		this.promotions = promotions;
	}

	public List<ProductInfoExt> getSub_products() {
		return sub_products;
	}

	public void setSub_products(List<ProductInfoExt> sub_products) {
		this.sub_products = sub_products;
	}

	public int getNumber_exemplary() {
		return number_exemplary;
	}

	public void setNumber_exemplary(int number_exemplary) {
		this.number_exemplary = number_exemplary;
	}

	public int getIndex_sub_product() {
		return index_sub_product;
	}

	public void setIndex_sub_product(int index_sub_product) {
		this.index_sub_product = index_sub_product;
	}

	public boolean isTop_product() {
		return top_product;
	}

	public void setTop_product(boolean top_product) {
		this.top_product = top_product;
	}
        
        private void setSizes(){
            
        }

	public int getTax_rate() {
		return tax_rate;
	}

	public void setTax_rate(int tax_rate) {
		this.tax_rate = tax_rate;
	}

	public boolean isHidden_ubereat() {
		return hidden_ubereat;
	}

	public void setHidden_ubereat(boolean hidden_ubereat) {
		this.hidden_ubereat = hidden_ubereat;
	}

	public String getDescription_uberEat() {
		return description_uberEat;
	}

	public void setDescription_uberEat(String description_uberEat) {
		this.description_uberEat = description_uberEat;
	}
        
        
         /**
          * Reader for the sub-product query, 17 columns starting at 1. Sub-products always carry a
          * sell price of 0.0, and their price, tax and size fields keep their defaults.
          */
         public static SerializerRead getSerializerReadofSubProduct() {
		// Each call returns a new reader. Its column numbers refer to the sub-product query, not
		// to the main one.
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// Built with the no-argument constructor, so all lists exist. attributes is not
				// read, so getProperty throws on sub-products, and taxcategoryid, taxemp and taxlv
				// stay null, which getTaxCategoryIDByOrderType then returns.
				ProductInfoExt product = new ProductInfoExt();
				product.m_ID = dr.getInt(1);
				
				product.m_sName = dr.getString(2);
				product.m_dPriceSell = 0.0;
				product.categoryid = dr.getInt(3);			
				product.path =dr.getString(4);				
				product.order_item = dr.getInt(5);		
                                    product.prepared = dr.getBoolean(6);
	    		product.printerID = dr.getInt(7);		
                                   product.hasLabel=dr.getBoolean(8);
                                   product.printerLabel=dr.getInt(9);			
		// ref_web and displayKitchen are the same fields the main reader fills, but here at
		// columns 10 and 11 instead of 63 and 69.
		product.ref_web=dr.getString(10);
		product.displayKitchen = dr.getInt(11);
		product.printer_kitchen = dr.getString(12);
                     product.alias_kitchen = dr.getString(13);         
                   product.send_color = dr.getBoolean(14);       
		product.print_ingredients=dr.getBoolean(15);
                                   product.daily_stock=dr.getInt(16);
                                   product.number_exemplary=dr.getInt(17);
                                   product.supplements=new ArrayList<SupplementProduct>();
                                   product.ingredients=new ArrayList<SupplementItemInfo>();
                                   product.cartes=new ArrayList<CarteOrderInfo>();
                                   // The name is lower-cased and then its first letter
                                   // upper-cased: "PIZZA Royale" becomes "Pizza royale". Null and
                                   // empty names are left as they are.
                                   product.m_sName=(product.m_sName != null && !product.m_sName.isEmpty())?org.apache.commons.lang3.StringUtils.capitalize(product.m_sName.toLowerCase()):product.m_sName;
                                  return product;
			}
		};
	}
	
	/**
	 * Joins m_ID and index_sub_product with no separator: id 42 with index 3 gives "423".
	 */
	public String getIdSubProduct(){
            // String.valueOf of an int adds no padding, so id 42 with index 0 gives "420", and id
            // 7 with index 12 gives "712".
            StringBuilder id_sub_product=new StringBuilder();
            id_sub_product.append(String.valueOf(m_ID));
            id_sub_product.append(String.valueOf(index_sub_product));
            return id_sub_product.toString();
    }

	public boolean isHide_name_in_borne() {
		return hide_name_in_borne;
	}

	public void setHide_name_in_borne(boolean hide_name_in_borne) {
		this.hide_name_in_borne = hide_name_in_borne;
	}

	public boolean isHide_price_in_borne() {
		return hide_price_in_borne;
	}

	public void setHide_price_in_borne(boolean hide_price_in_borne) {
		this.hide_price_in_borne = hide_price_in_borne;
	}

	public boolean isProduct_ubereat() {
		return product_ubereat;
	}

	public void setProduct_ubereat(boolean product_ubereat) {
		this.product_ubereat = product_ubereat;
	}

	public boolean isUnavailable_online() {
		return unavailable_online;
	}

	public void setUnavailable_online(boolean unavailable_online) {
		this.unavailable_online = unavailable_online;
	}

	public boolean isHidden_online() {
		return hidden_online;
	}

	public void setHidden_online(boolean hidden_online) {
		this.hidden_online = hidden_online;
	}

	public List<ProductDayOn> getDaysOn() {
		return daysOn;
	}

	public void setDaysOn(List<ProductDayOn> daysOn) {
		this.daysOn = daysOn;
	}

	public boolean isHas_timetable() {
		return has_timetable;
	}

	public void setHas_timetable(boolean has_timetable) {
		this.has_timetable = has_timetable;
	}

	public boolean isMixed_product() {
		return mixed_product;
	}

	public void setMixed_product(boolean mixed_product) {
		this.mixed_product = mixed_product;
	}

	public double getPrice_drive() {
		return price_drive;
	}

	public void setPrice_drive(double price_drive) {
		this.price_drive = price_drive;
	}

	public double getPrice_drive_junior() {
		return price_drive_junior;
	}

	public void setPrice_drive_junior(double price_drive_junior) {
		this.price_drive_junior = price_drive_junior;
	}

	public double getPrice_drive_senior() {
		return price_drive_senior;
	}

	public void setPrice_drive_senior(double price_drive_senior) {
		this.price_drive_senior = price_drive_senior;
	}

	public double getPrice_drive_mega() {
		return price_drive_mega;
	}

	public void setPrice_drive_mega(double price_drive_mega) {
		this.price_drive_mega = price_drive_mega;
	}

	public boolean isProduct_loyalty() {
		return product_loyalty;
	}

	public void setProduct_loyalty(boolean product_loyalty) {
		this.product_loyalty = product_loyalty;
	}

	public double getPrice_point() {
		return price_point;
	}

	public void setPrice_point(double price_point) {
		this.price_point = price_point;
	}

	public boolean isUse_points() {
		return use_points;
	}

	public void setUse_points(boolean use_points) {
		this.use_points = use_points;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * The four temporary flags are set by the main reader and their setters. Nothing in this class
	 * combines them with sold_out, hidden_ubereat, hidden_online or hidden_borne.
	 */
	public boolean isSold_out_temporary() {
		return sold_out_temporary;
	}

	public boolean isHidden_ubereat_temporary() {
		return hidden_ubereat_temporary;
	}

	public boolean isHidden_online_temporary() {
		return hidden_online_temporary;
	}

	public boolean isHidden_borne_temporary() {
		return hidden_borne_temporary;
	}

	public void setSold_out_temporary(boolean sold_out_temporary) {
		this.sold_out_temporary = sold_out_temporary;
	}

	public void setHidden_ubereat_temporary(boolean hidden_ubereat_temporary) {
		this.hidden_ubereat_temporary = hidden_ubereat_temporary;
	}

	public void setHidden_online_temporary(boolean hidden_online_temporary) {
		this.hidden_online_temporary = hidden_online_temporary;
	}

	public void setHidden_borne_temporary(boolean hidden_borne_temporary) {
		this.hidden_borne_temporary = hidden_borne_temporary;
	}
        
        /**
         * Adds a marker to the display name for Uber Eats products only. Other products show
         * m_sName unchanged, which may be null.
         */
        public String printName(){
            // String concatenation turns a null name into the text "null", so a null-named Uber
            // Eats product prints "null ( Ubereats )", while "Burger" prints "Burger ( Ubereats
            // )".
            return product_ubereat?m_sName+" ( Ubereats )":m_sName;
        }

	public boolean isEnable_in_opening() {
		return enable_in_opening;
	}

	public void setEnable_in_opening(boolean enable_in_opening) {
		this.enable_in_opening = enable_in_opening;
	}

	public double getPrice_opening() {
		return price_opening;
	}

	public void setPrice_opening(double price_opening) {
		this.price_opening = price_opening;
	}

	public boolean isHidden_caisse() {
		return hidden_caisse;
	}

	public void setHidden_caisse(boolean hidden_caisse) {
		this.hidden_caisse = hidden_caisse;
	}

	/**
	 * Returns the list itself, so rows a caller adds change what getPrice and setPriceOrder see
	 * next.
	 */
	public List<ProductPriceInfo> getPrices() {
		return prices;
	}

	public void setPrices(List<ProductPriceInfo> prices) {
		this.prices = prices;
	}

	
        /**
         * Returns the price of the first row whose order type matches, ignoring case, with a null
         * type matching only a null row type, and whose tariff is equal. Returns 0.0 when no row
         * matches or the list is empty. prices must be non-null, or this throws
         * NullPointerException.
         */
        public double getPrice(String type_order , int tariff){
            // For example, with rows ("Sur Place", 1, 9.5) then ("sur place", 1, 10.0),
            // getPrice("SUR PLACE", 1) returns 9.5 because the first match wins, and getPrice("Sur
            // Place", 2) returns 0.0.
            for (ProductPriceInfo productPrice : prices) {
                if(((type_order==null && productPrice.getType_order()==null) || (type_order!=null && productPrice.getType_order()!=null && productPrice.getType_order().equalsIgnoreCase(type_order)))
                        && productPrice.getTariff()==tariff  )
                   return productPrice.getPrice();
            }
            // A matching row priced 0.0 and no matching row give the same result, so a caller
            // cannot tell them apart from the return value.
            return 0.0;
        }
}
