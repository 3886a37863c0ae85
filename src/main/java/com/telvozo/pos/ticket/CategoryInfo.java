/*
 * Holds one product category of the point-of-sale catalogue: its identity, display settings,
 * flags, tax strings, printer ids, several product lists and its place in a category tree.
 * Instances are built by the constructors, from a database row through getSerializerRead, or from
 * a CSV line through the String constructor, which reads the same column order that
 * getCategorieAsString writes. The constructors create the product and sub-category lists empty,
 * and callers then fill them through the live lists the getters return. clone copies the products
 * and the whole sub-category subtree, while the other reference fields, including the remaining
 * product lists, tags and parentCategory, are shared with the copy.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.StringUtils;
import com.procaisse.db.metadata.DataRead;

import org.apache.commons.lang.StringEscapeUtils;

import fr.brivevio.procaisse.dao.entities.TagInfo;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable is what lets super.clone in clone succeed, and IKeyed is met through getKey, which
 * exposes m_sID.
 */
public class CategoryInfo implements IKeyed, Cloneable {
	private static final long serialVersionUID = 8612449444103L;

	/**
	 * Receives the id from the first CSV column; the CSV constructor leaves m_sID at 0 until setID
	 * is called.
	 */
	private int importedID;
	private int m_sID;
	private String m_sName;
	private String m_sTextTip;
	private BufferedImage m_Image;
	private String path;
	/**
	 * A boxed Boolean, so it can be null; getCategorieAsString then writes null, which the CSV
	 * constructor reads back as false.
	 */
	private Boolean m_bCatShowName;
	/**
	 * Holds either a "#"-prefixed value or another form, which getCategorieAsString converts with
	 * rGB2Hex when writing; database rows store whatever string the column holds.
	 */
	private String color;
	private int ordercategory;
	/**
	 * These lists are live: the getters return these very objects and the setters replace them
	 * without copying, so callers share and change them.
	 */
	private List<ProductInfoExt> products;
	private String ref_web;
	private boolean removed;
	private boolean hidden;
	/**
	 * The three tax values are kept as strings, filled from row columns 11 to 13 and never parsed
	 * in this class.
	 */
	private String taxEMP;
	private String taxLV;
	private String taxSP;
	private boolean apply_discount;
	private List<ProductInfoExt> products_sp;
	private List<ProductInfoExt> products_emp;
	private List<ProductInfoExt> products_lv;
	private List<ProductInfoExt> products_bar;
	private List<ProductInfoExt> products_terasse;
	private List<ProductInfoExt> products_happy_hour;
	/**
	 * These flags default to false; the database reader fills most of them, but
	 * synchronized_category, has_produts_with_points and show_ubereat are never read from the row
	 * and change only through their setters.
	 */
	private boolean hidden_borne;
	/**
	 * Holds the child categories of the tree; clone copies them recursively.
	 */
	private List<CategoryInfo> sub_categories;
	/**
	 * The CSV constructor sets -1 when the line has no eighth column, and the database reader
	 * fills it from column 16.
	 */
	private int parent_id;
	private boolean moment_category;
	private boolean removed_by_admin;
	private boolean synchronized_category;
	private boolean raw_material;
	private int printer_id;
	private int printer_label_id;
	/**
	 * Parent as an object reference, set only through setParentCategory and independent of
	 * parent_id; clone shares it rather than copying it.
	 */
	private CategoryInfo parentCategory;
	private boolean products_first;
	private boolean sold_out;
	private boolean next_available;
	private boolean has_display_time;
	private int first_period;
	private int end_period;
	private boolean available_caisse;
	private boolean hidden_ubereat;
	private boolean hide_name_in_borne;
	private boolean category_ubereat;
	private boolean hidden_online;
	private boolean has_produts_with_points;
	private boolean show_ubereat;
	private List<TagInfo> tags;

	/**
	 * The only constructor that sets an image; every list starts empty, so the getters return
	 * empty lists until a setter replaces them.
	 */
	public CategoryInfo(int id, String name, BufferedImage image, String texttip, Boolean catshowname) {
		m_sID = id;
		m_sName = name;
		m_Image = image;
		m_sTextTip = texttip;
		m_bCatShowName = catshowname;
		products = new ArrayList<>();
		products_sp = new ArrayList<>();
		products_emp = new ArrayList<>();
		products_lv = new ArrayList<>();
		products_bar = new ArrayList<>();
		products_terasse = new ArrayList<>();
		products_happy_hour = new ArrayList<>();
		sub_categories = new ArrayList<>();
		synchronized_category = false;
		tags = new ArrayList<>();

	}

	/**
	 * Sets only id, name and display order; color, path and m_bCatShowName stay null and the flags
	 * false.
	 */
	public CategoryInfo(int m_sID, String m_sName, int ordercategory) {
		super();
		this.m_sID = m_sID;
		this.m_sName = m_sName;
		this.ordercategory = ordercategory;
		products = new ArrayList<>();

		products = new ArrayList<>();
		products_sp = new ArrayList<>();
		products_emp = new ArrayList<>();
		products_lv = new ArrayList<>();
		products_bar = new ArrayList<>();
		products_terasse = new ArrayList<>();
		products_happy_hour = new ArrayList<>();
		sub_categories = new ArrayList<>();
		synchronized_category = false;
		tags = new ArrayList<>();

	}

	/**
	 * Adds colour, the removed, hidden and discount flags, and the path; every other field keeps
	 * its Java default.
	 */
	public CategoryInfo(int m_sID, String m_sName, int ordercategory, String color, boolean removed, boolean hidden,
			boolean apply_discount, String path) {
		super();
		this.m_sID = m_sID;
		this.m_sName = m_sName;
		this.ordercategory = ordercategory;
		this.color = color;
		this.removed = removed;
		this.hidden = hidden;
		this.apply_discount = apply_discount;
		this.path = path;
		products = new ArrayList<>();
		products = new ArrayList<>();
		products_sp = new ArrayList<>();
		products_emp = new ArrayList<>();
		products_lv = new ArrayList<>();
		products_bar = new ArrayList<>();
		products_terasse = new ArrayList<>();
		products_happy_hour = new ArrayList<>();
		sub_categories = new ArrayList<>();
		synchronized_category = false;
		tags = new ArrayList<>();

	}

	/**
	 * The database reader calls this and then assigns the fields directly, so the lists created
	 * here are ready before any row data arrives.
	 */
	public CategoryInfo() {
		super();
		products = new ArrayList<>();
		products_sp = new ArrayList<>();
		products_emp = new ArrayList<>();
		products_lv = new ArrayList<>();
		products_bar = new ArrayList<>();
		products_terasse = new ArrayList<>();
		products_happy_hour = new ArrayList<>();
		sub_categories = new ArrayList<>();
		synchronized_category = false;
		has_produts_with_points = false;
		tags = new ArrayList<>();

	}

	/**
	 * Example: id 9, name "Tea, hot", tip "Warm", path "img/tea.png", show-name null, colour null,
	 * order 1 and parent 0 give 9,"Tea, hot",Warm,img/tea.png,null,null,1,0.
	 */
	public String getCategorieAsString() {
		// The field order must stay the same as the CSV constructor reads it: id, name, tip, path,
		// show-name, colour, order, parent. A null field is written as "null", which the
		// constructor turns back into an empty column. A colour already starting with "#" is
		// written as it stands, and any other colour goes through rGB2Hex. A name or tip holding a
		// comma or a quote is written in double quotes, the standard CSV way.
		return m_sID + "," + StringEscapeUtils.escapeCsv(m_sName) + "," + StringEscapeUtils.escapeCsv(m_sTextTip) + "," + path + "," + m_bCatShowName + ","
				+ (color == null ? null : (color.startsWith("#") ? color : StringUtils.rGB2Hex(color))) + ","
				+ ordercategory + "," + parent_id;
	}

	// Builds a category from a CSV line
	public CategoryInfo(String categorieLine) {
		// A field written as "null" becomes empty before splitting. For example,
		// "5,Drinks,null,null,true,#FF0000,3,2" becomes "5,Drinks,,,true,#FF0000,3,2".
		// String.split drops trailing empty strings, so at least seven columns must survive or the
		// index reads below throw ArrayIndexOutOfBoundsException.
		// A comma inside double quotes does not split, so a quoted name or tip stays one column.
		String[] columns = categorieLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		// The id goes to importedID and not to m_sID; a non-numeric first column throws
		// NumberFormatException.
		importedID = Integer.valueOf(columns[0]);
		// unescapeCsv strips the quotes escapeCsv added, so "Tea, hot" in quotes becomes Tea, hot;
		// an empty column stays an empty string here, unlike path and color, which become null.
		m_sName = StringEscapeUtils.unescapeCsv(columns[1]);
		m_sTextTip = StringEscapeUtils.unescapeCsv(columns[2]);
		path = columns[3].isEmpty() ? null : columns[3];
		// Boolean.valueOf gives true only for "true" in any letter case, so an empty column,
		// written earlier as null, gives false.
		m_bCatShowName = Boolean.valueOf(columns[4]);
		// An empty colour column gives null; anything else is passed through StringUtils.hex2Rgb.
		color = !columns[5].isEmpty() ? StringUtils.hex2Rgb(columns[5]) : null;
		// A non-numeric order column throws NumberFormatException.
		ordercategory = Integer.valueOf(columns[6]);
		// Example: "7,Soups,,,false,,1" splits into seven columns, so parent_id becomes -1; with
		// ",4" appended it becomes 4.
		if (columns.length >= 8) {
			parent_id = Integer.valueOf(columns[7]);
		} else {
			parent_id = -1;
		}

		products = new ArrayList<>();
		products_sp = new ArrayList<>();
		products_emp = new ArrayList<>();
		products_lv = new ArrayList<>();
		products_bar = new ArrayList<>();
		products_terasse = new ArrayList<>();
		products_happy_hour = new ArrayList<>();
		sub_categories = new ArrayList<>();
	}

	@Override
	public Object getKey() {
		// Boxes m_sID as an Integer for IKeyed lookups, so it follows any later setID call.
		return m_sID;
	}

	public void setID(int sID) {
		// Changes the value getKey returns from now on.
		m_sID = sID;
	}

	/**
	 * @return ID
	 */
	public int getID() {
		return m_sID;
	}

	public String getName() {
		return m_sName;
	}

	public void setName(String sName) {
		m_sName = sName;
	}

	/**
	 * @return texttip
	 */
	public String getTextTip() {
		return m_sTextTip;
	}

	public void setTextTip(String sName) {
		m_sTextTip = sName;
	}

	/**
	 * @return Captions Name Shown
	 */
	public Boolean getCatShowName() {
		return m_bCatShowName;
	}

	public void setCatShowName(Boolean bcatshowname) {
		m_bCatShowName = bcatshowname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the ordercategory
	 */
	public int getOrdercategory() {
		return ordercategory;
	}

	/**
	 * @param ordercategory
	 *            the ordercategory to set
	 */
	public void setOrdercategory(int ordercategory) {
		this.ordercategory = ordercategory;
	}

	public BufferedImage getImage() {
		return m_Image;

	}

	public void setImage(BufferedImage img) {
		m_Image = img;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public String getTaxEMP() {
		return taxEMP;
	}

	public void setTaxEMP(String taxEMP) {
		this.taxEMP = taxEMP;
	}

	public String getTaxLV() {
		return taxLV;
	}

	public void setTaxLV(String taxLV) {
		this.taxLV = taxLV;
	}

	public String getTaxSP() {
		return taxSP;
	}

	public void setTaxSP(String taxSP) {
		this.taxSP = taxSP;
	}

	public boolean isApply_discount() {
		return apply_discount;
	}

	public void setApply_discount(boolean apply_discount) {
		this.apply_discount = apply_discount;
	}

	@Override
	public String toString() {
		// Each call prints both flags and the resulting name to standard output before returning.
		System.out.println("+++++++++ show_ubereat : " + show_ubereat);
		System.out.println("++++++++++++ category_ubereat : " + category_ubereat);
		// The suffix is added only when both show_ubereat and category_ubereat are true; with a
		// null name and both flags set the text is "null ( Ubereats )", otherwise a null name is
		// returned as null.
		String name = show_ubereat && category_ubereat ? m_sName + " ( Ubereats )" : m_sName;
		System.out.println("+++++++++++ name : " + name);
		return name;
	}

	public String getEntetOfCSV() {
		// A fixed text not built from the fields, so any change to the column order in
		// getCategorieAsString has to be made here by hand as well.
		return "ID,Name,TextTip,  path,CatShowName, color, ordercategory";
	}

	/**
	 * Maps one result row to a category purely by column position, 1 to 32, so the query feeding
	 * it must return its columns in exactly this order or values land in the wrong fields.
	 */
	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
			public Object readValues(DataRead dr) throws BasicException {
				// Starting from the no-arg constructor means sub_categories and tags are already
				// empty lists; the product lists are created again below.
				CategoryInfo category = new CategoryInfo();
				category.m_sID = dr.getInt(1);
				category.m_sName = dr.getString(2);
				category.path = dr.getString(3);
				category.m_sTextTip = dr.getString(4);
				category.m_bCatShowName = dr.getBoolean(5);
				category.color = dr.getString(6);
				category.ordercategory = dr.getInt(7);
				category.ref_web = dr.getString(8);
				category.removed = dr.getBoolean(9);
				category.hidden = dr.getBoolean(10);
				category.taxEMP = dr.getString(11);
				category.taxLV = dr.getString(12);
				category.taxSP = dr.getString(13);
				category.apply_discount = dr.getBoolean(14);
				category.hidden_borne = dr.getBoolean(15);
				category.parent_id = dr.getInt(16);
				category.moment_category = dr.getBoolean(17);
				category.removed_by_admin = dr.getBoolean(18);
				category.raw_material = dr.getBoolean(19);
				category.printer_id = dr.getInt(20);
				category.printer_label_id = dr.getInt(21);
				category.sold_out = dr.getBoolean(22);
				category.products_first = dr.getBoolean(23);
				category.next_available = dr.getBoolean(24);
				category.has_display_time = dr.getBoolean(25);
				category.first_period = dr.getInt(26);
				category.end_period = dr.getInt(27);
				category.available_caisse = dr.getBoolean(28);
				category.hidden_ubereat = dr.getBoolean(29);
				category.hide_name_in_borne = dr.getBoolean(30);
				category.hidden_online = dr.getBoolean(31);
				category.category_ubereat = dr.getBoolean(32);
				category.products = new ArrayList<>();
				category.products_sp = new ArrayList<>();
				category.products_emp = new ArrayList<>();
				category.products_lv = new ArrayList<>();
				category.products_bar = new ArrayList<>();
				category.products_terasse = new ArrayList<>();
				category.products_happy_hour = new ArrayList<>();
				// Normalises the name to lower case with an upper-case first letter, so "COCA
				// COLA" becomes "Coca cola"; null and empty names are left as they are.
				category.m_sName = category.m_sName != null && !category.m_sName.isEmpty()
						? org.apache.commons.lang3.StringUtils.capitalize(category.m_sName.toLowerCase())
						: category.m_sName;
				return category;
			}
		};
	}

	/**
	 * @return the importedID
	 */
	public int getImportedID() {
		return importedID;
	}

	/**
	 * @param importedID
	 *            the importedID to set
	 */
	public void setImportedID(int importedID) {
		this.importedID = importedID;
	}

	/**
	 * @return the products
	 */
	public List<ProductInfoExt> getProducts() {
		// Returns the live list, so adding to it changes this category directly.
		return products;
	}

	/**
	 * @param products
	 *            the products to set
	 */
	public void setProducts(List<ProductInfoExt> products) {
		// Stores the given list itself; later changes the caller makes to it show through
		// getProducts.
		this.products = products;
	}

	public String getRef_web() {
		return ref_web;
	}

	public void setRef_web(String ref_web) {
		this.ref_web = ref_web;
	}

	public List<ProductInfoExt> getProducts_sp() {
		return products_sp;
	}

	public void setProducts_sp(List<ProductInfoExt> products_sp) {
		this.products_sp = products_sp;
	}

	public List<ProductInfoExt> getProducts_emp() {
		return products_emp;
	}

	public void setProducts_emp(List<ProductInfoExt> products_emp) {
		this.products_emp = products_emp;
	}

	public List<ProductInfoExt> getProducts_lv() {
		return products_lv;
	}

	public void setProducts_lv(List<ProductInfoExt> products_lv) {
		this.products_lv = products_lv;
	}

	public List<ProductInfoExt> getProducts_bar() {
		return products_bar;
	}

	public void setProducts_bar(List<ProductInfoExt> products_bar) {
		this.products_bar = products_bar;
	}

	public List<ProductInfoExt> getProducts_terasse() {
		return products_terasse;
	}

	public void setProducts_terasse(List<ProductInfoExt> products_terasse) {
		this.products_terasse = products_terasse;
	}

	public List<ProductInfoExt> getProducts_happy_hour() {
		return products_happy_hour;
	}

	public void setProducts_happy_hour(List<ProductInfoExt> products_happy_hour) {
		this.products_happy_hour = products_happy_hour;
	}

	public boolean isHidden_borne() {
		return hidden_borne;
	}

	public void setHidden_borne(boolean hidden_borne) {
		this.hidden_borne = hidden_borne;
	}

	public List<CategoryInfo> getSub_categories() {
		// Returns the live child list; clone relies on each element being a CategoryInfo it can
		// clone in turn.
		return sub_categories;
	}

	public void setSub_categories(List<CategoryInfo> sub_categories) {
		this.sub_categories = sub_categories;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public boolean isMoment_category() {
		return moment_category;
	}

	public void setMoment_category(boolean moment_category) {
		this.moment_category = moment_category;
	}

	public boolean isRemoved_by_admin() {
		return removed_by_admin;
	}

	public void setRemoved_by_admin(boolean removed_by_admin) {
		this.removed_by_admin = removed_by_admin;
	}

	public boolean isSynchronized_category() {
		return synchronized_category;
	}

	public void setSynchronized_category(boolean synchronized_category) {
		this.synchronized_category = synchronized_category;
	}

	public boolean isRaw_material() {
		return raw_material;
	}

	public void setRaw_material(boolean raw_material) {
		this.raw_material = raw_material;
	}

	public int getPrinter_id() {
		return printer_id;
	}

	public void setPrinter_id(int printer_id) {
		this.printer_id = printer_id;
	}

	public int getPrinter_label_id() {
		return printer_label_id;
	}

	public void setPrinter_label_id(int printer_label_id) {
		this.printer_label_id = printer_label_id;
	}

	/**
	 * @return the parentCategory
	 */
	public CategoryInfo getParentCategory() {
		return parentCategory;
	}

	/**
	 * @param parentCategory
	 *            the parentCategory to set
	 */
	public void setParentCategory(CategoryInfo parentCategory) {
		// Does not touch parent_id, so the two can disagree unless the caller sets both.
		this.parentCategory = parentCategory;
	}

	public boolean isProducts_first() {
		return products_first;
	}

	public void setProducts_first(boolean products_first) {
		this.products_first = products_first;
	}

	/**
	 * Each product is copied through its own clone and each sub-category through this method, so a
	 * nested tree is copied to its full depth; a null list stays null in the copy.
	 */
	public Object clone() {
		CategoryInfo o = null;
		try {

			// super.clone first copies every field shallowly; only products and sub_categories are
			// then replaced, leaving the other product lists, tags and parentCategory shared
			// between original and copy.
			o = (CategoryInfo) super.clone();
			if (products != null) {
				o.products = new ArrayList<ProductInfoExt>();
				for (int i = 0; i < products.size(); i++) {
					o.products.add((ProductInfoExt) (products.get(i)).clone());
				}

			} else {
				o.products = null;
			}
			if (sub_categories != null) {
				o.sub_categories = new ArrayList<CategoryInfo>();
				for (int i = 0; i < sub_categories.size(); i++) {
					o.sub_categories.add((CategoryInfo) (sub_categories.get(i)).clone());
				}

			} else {
				o.sub_categories = null;
			}
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace();
			cnse.printStackTrace(System.err);
		}
		return o;
	}

	/**
	 * @return the sold_out
	 */
	public boolean isSold_out() {
		return sold_out;
	}

	/**
	 * @param sold_out
	 *            the sold_out to set
	 */
	public void setSold_out(boolean sold_out) {
		this.sold_out = sold_out;
	}

	/**
	 * @return the next_available
	 */
	public boolean isNext_available() {
		return next_available;
	}

	/**
	 * @param next_available
	 *            the next_available to set
	 */
	public void setNext_available(boolean next_available) {
		this.next_available = next_available;
	}

	/**
	 * @return the has_display_time
	 */
	public boolean isHas_display_time() {
		return has_display_time;
	}

	/**
	 * @param has_display_time
	 *            the has_display_time to set
	 */
	public void setHas_display_time(boolean has_display_time) {
		this.has_display_time = has_display_time;
	}

	/**
	 * @return the first_period
	 */
	public int getFirst_period() {
		return first_period;
	}

	/**
	 * @param first_period
	 *            the first_period to set
	 */
	public void setFirst_period(int first_period) {
		this.first_period = first_period;
	}

	/**
	 * @return the end_period
	 */
	public int getEnd_period() {
		return end_period;
	}

	/**
	 * @param end_period
	 *            the end_period to set
	 */
	public void setEnd_period(int end_period) {
		this.end_period = end_period;
	}

	/**
	 * @return the available_caisse
	 */
	public boolean isAvailable_caisse() {
		return available_caisse;
	}

	/**
	 * @param available_caisse
	 *            the available_caisse to set
	 */
	public void setAvailable_caisse(boolean available_caisse) {
		this.available_caisse = available_caisse;
	}

	/**
	 * @return the hidden_ubereat
	 */
	public boolean isHidden_ubereat() {
		return hidden_ubereat;
	}

	/**
	 * @param hidden_ubereat
	 *            the hidden_ubereat to set
	 */
	public void setHidden_ubereat(boolean hidden_ubereat) {
		this.hidden_ubereat = hidden_ubereat;
	}

	/**
	 * @return the hide_name_in_borne
	 */
	public boolean isHide_name_in_borne() {
		return hide_name_in_borne;
	}

	/**
	 * @param hide_name_in_borne
	 *            the hide_name_in_borne to set
	 */
	public void setHide_name_in_borne(boolean hide_name_in_borne) {
		this.hide_name_in_borne = hide_name_in_borne;
	}

	/**
	 * @return the category_ubereat
	 */
	public boolean isCategory_ubereat() {
		return category_ubereat;
	}

	/**
	 * @param category_ubereat
	 *            the category_ubereat to set
	 */
	public void setCategory_ubereat(boolean category_ubereat) {
		this.category_ubereat = category_ubereat;
	}

	/**
	 * @return the hidden_online
	 */
	public boolean isHidden_online() {
		return hidden_online;
	}

	/**
	 * @param hidden_online
	 *            the hidden_online to set
	 */
	public void setHidden_online(boolean hidden_online) {
		this.hidden_online = hidden_online;
	}

	/**
	 * @return the has_produts_with_points
	 */
	public boolean isHas_produts_with_points() {
		return has_produts_with_points;
	}

	/**
	 * @param had_produts_with_points
	 *            the has_produts_with_points to set
	 */
	public void setHas_produts_with_points(boolean had_produts_with_points) {
		this.has_produts_with_points = had_produts_with_points;
	}

	public boolean isShow_ubereat() {
		return show_ubereat;
	}

	public void setShow_ubereat(boolean show_ubereat) {
		this.show_ubereat = show_ubereat;
	}

	public List<TagInfo> getTags() {
		// Returns the live list, shared with any clone of this category.
		return tags;
	}

	public void setTags(List<TagInfo> tags) {
		this.tags = tags;
	}

}
