/*
 * Models a product category read from the database, and converts it to and from a CSV line for
 * export and import. getSerializerRead builds an instance from 21 query columns and normalizes the
 * name. getCategorieAsString writes eight fields, and the String constructor parses such a line
 * back, storing the written id in importedID instead of the category id. Every constructor starts
 * the product lists and the sub-category list empty. clone deep-copies products and sub-categories
 * and shares every other field with the original.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.StringUtils;
import com.procaisse.db.metadata.DataRead;

import org.apache.commons.lang.StringEscapeUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class CategoryInfo implements IKeyed, Cloneable{
    
    private static final long serialVersionUID = 8612449444103L;
    
    /**
     * Filled only by the String constructor from the first CSV column; m_sID stays 0 there, so the
     * id the line was written with survives only in this field.
     */
    private int importedID;
    private int m_sID;
    private String m_sName;
    private String m_sTextTip;
    private BufferedImage m_Image;
    private String path;
    /**
     * A Boolean object, so it can be null; getCategorieAsString then writes "null", and reading
     * that line back gives false because Boolean.valueOf of an empty string is false.
     */
    private Boolean m_bCatShowName;
    
    /**
     * Color in its stored form; the CSV form writes it as hex and turns it back through hex2Rgb
     * when read.
     */
    private String color;
    private int ordercategory;
    
    // Liste des produits associer à la categorie
    private List<ProductInfoExt> products;
    
    private String ref_web;
    private boolean removed;
    private boolean hidden;
    
    /**
     * Tax values read as strings from query columns 11 to 13; nothing in this class parses them.
     */
    private String taxEMP;
    private String taxLV;
    private String taxSP;
    
    private boolean apply_discount;
    
    /**
     * Extra product lists kept beside products; every constructor starts them empty, and clone
     * shares them with the original instead of copying them.
     */
    private List<ProductInfoExt> products_sp;
    private List<ProductInfoExt> products_emp;
    private List<ProductInfoExt> products_lv;
    private List<ProductInfoExt> products_bar;
    
    private List<ProductInfoExt> products_terasse;
    private List<ProductInfoExt> products_happy_hour;
    private boolean hidden_borne;
    
    /**
     * Child categories; clone copies them recursively, so each sub-category gets its own cloned
     * products.
     */
    private List<CategoryInfo> sub_categories;
    
    /**
     * Id of the parent category; the String constructor sets -1 when the line has no eighth
     * column.
     */
    private int parent_id;

    private boolean moment_category;
    
    private boolean removed_by_admin;
    
    /**
     * Not filled by the serializer or the CSV form; the constructors set it to false, and only its
     * setter changes it.
     */
    private boolean synchronized_category;
    
    private boolean raw_material;
    
    private int printer_id;
    private int printer_label_id;
    /**
     * Direct link to the parent object, set only through setParentCategory; the serializer and the
     * CSV form never fill it, and clone keeps the same reference.
     */
    private CategoryInfo parentCategory;

    /** Creates a new instance of CategoryInfo */
    public CategoryInfo(int id, String name, BufferedImage image, String texttip, Boolean catshowname) {
        m_sID = id;
        m_sName = name; 
        m_Image = image;
        m_sTextTip = texttip;
        m_bCatShowName = catshowname;
        
        // Lists start empty so products and sub-categories can be added right after construction;
        // a getter returns null only after a setter has stored null.
        products = new ArrayList<>();
        products_sp = new ArrayList<>();
        products_emp = new ArrayList<>();
        products_lv = new ArrayList<>();
        products_bar = new ArrayList<>();
        
        products_terasse = new ArrayList<>();
        products_happy_hour = new ArrayList<>();
        sub_categories = new ArrayList<>();
        
        synchronized_category = false;
    }
    
    public CategoryInfo(int m_sID, String m_sName, int ordercategory) {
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
    }
    
    /**
     * Used when the color, the flags and the image path are already known; the image, tip,
     * show-name flag and parent id keep their defaults, so the show-name flag is null.
     */
    public CategoryInfo(int m_sID, String m_sName, int ordercategory, String color, boolean removed, boolean hidden, boolean apply_discount, String path) {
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
    }
    
    public CategoryInfo() {
        products = new ArrayList<>();
        
        products_sp = new ArrayList<>();
        products_emp = new ArrayList<>();
        products_lv = new ArrayList<>();
        products_bar = new ArrayList<>();
        
        products_terasse = new ArrayList<>();
        products_happy_hour = new ArrayList<>();
        sub_categories = new ArrayList<>();
        
        synchronized_category = false;
    }
    
    /**
     * Example: id 5, name "Soft, cold", no tip or path, show-name true, color "#FF0000", order 2
     * and parent 0 give 5,"Soft, cold",null,null,true,#FF0000,2,0. The field order must match what
     * the String constructor reads.
     */
    public String getCategorieAsString() {
        // Colors already starting with "#" are kept; any other non-null color is converted with
        // rGB2Hex, so the written color is always hex or null.
        // A name or tip holding a comma or a quote is written in double quotes, the standard CSV way.
        return m_sID + "," + StringEscapeUtils.escapeCsv(m_sName) + "," + StringEscapeUtils.escapeCsv(m_sTextTip) + "," + path + "," + m_bCatShowName + "," + (color == null? null : (color.startsWith("#") ? color : StringUtils.rGB2Hex(color))) + "," + ordercategory + "," + parent_id;
    }
    
    /**
     * Reads a line in the getCategorieAsString layout back into a category; a line with fewer than
     * seven columns, or a non-numeric id, order or parent, throws during parsing.
     */
    public CategoryInfo(String categorieLine) {
        // Written "null" values become empty fields, e.g. "5,Drinks,null,null,true" gives
        // ["5","Drinks","","","true"]. A name containing "null," is altered by these replacements
        // too. A comma inside double quotes does not split, so a quoted name or tip stays one column.
        String[] columns = categorieLine.replace(",null,", ",,").replace("null,", ",").replace(",null", ",").split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        
        importedID = Integer.valueOf(columns[0]);
        // unescapeCsv removes the surrounding quotes, so the quoted column "Soft, cold" becomes
        // Soft, cold again; an empty name or tip column gives an empty string, not null.
        m_sName = StringEscapeUtils.unescapeCsv(columns[1]);
        m_sTextTip = StringEscapeUtils.unescapeCsv(columns[2]);
        // Unlike the name and tip, an empty path column is turned back into null.
        path = columns[3].isEmpty()? null : columns[3];
        m_bCatShowName = Boolean.valueOf(columns[4]);
        // An empty column means the category had no color, so the field stays null instead of
        // going through hex2Rgb.
        color = (!columns[5].isEmpty()) ? StringUtils.hex2Rgb(columns[5]) : null;
        ordercategory = Integer.valueOf(columns[6]);
        // A seven-field line, written without the parent column, gets parent_id -1.
        if(columns.length >= 8) {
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

    /**
     * The int id is autoboxed to an Integer, so categories with equal ids give equal keys.
     */
    @Override
    public Object getKey() {
        return m_sID;
    }

    /**
     * @param sID the ID to set
     */
    public void setID(int sID) {
        m_sID = sID;
    }
    
    public int getID() {
        return m_sID;
    }

    /**
     * @return the Name
     */
    public String getName() {
        return m_sName;
    }

    /**
     * @param sName the new name
     */
    public void setName(String sName) {
        m_sName = sName;
    }

    /**
     * @return the TextTip
     */
    public String getTextTip() {
        return m_sTextTip;
    }

    /**
     * @param sName the new texttip
     */
    public void setTextTip(String sName) {
        m_sTextTip = sName;
    }

    /**
     * @return the CatShowName
     */
    public Boolean getCatShowName() {
        return m_bCatShowName;
    }

    /**
     * @param bcatshowname the new catshowname
     */
    public void setCatShowName(Boolean bcatshowname) {
        m_bCatShowName = bcatshowname;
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
     * @return the ordercategory
     */
    public int getOrdercategory() {
        return ordercategory;
    }

    /**
     * @param ordercategory the ordercategory to set
     */
    public void setOrdercategory(int ordercategory) {
        this.ordercategory = ordercategory;
    }

    /**
     * @return the image
     */
    public BufferedImage getImage() {
        return m_Image;
    }

    /**
     * @param img the new image
     */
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
        return m_sName;
    }
    
    public String getEntetOfCSV(){
        return "ID,Name,TextTip,  path,CatShowName, color, ordercategory";
    }
    
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Starts from the no-arg constructor and then reads columns by 1-based position,
                // so the query must select all 21 columns in exactly this order.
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
                
                // The product lists are replaced with new empty ones; sub_categories keeps the
                // empty list from the no-arg constructor, and parentCategory stays null.
                category.products = new ArrayList<>();
                
                category.products_sp = new ArrayList<>();
                category.products_emp = new ArrayList<>();
                category.products_lv = new ArrayList<>();
                category.products_bar = new ArrayList<>();
                
                category.products_terasse = new ArrayList<>();
                category.products_happy_hour = new ArrayList<>();
                
                // The name is lowercased and its first letter capitalized, e.g. "BOISSONS CHAUDES"
                // becomes "Boissons chaudes"; a null or empty name passes through unchanged.
                category.m_sName = (category.m_sName != null && !category.m_sName.isEmpty())? org.apache.commons.lang3.StringUtils.capitalize(category.m_sName.toLowerCase()) : category.m_sName;
                
                return category;
            }
        };
    }

    public int getImportedID() {
        return importedID;
    }

    public void setImportedID(int importedID) {
        this.importedID = importedID;
    }

    public List<ProductInfoExt> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfoExt> products) {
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

    public CategoryInfo getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(CategoryInfo parentCategory) {
        this.parentCategory = parentCategory;
    }
    
    
    @Override
    public Object  clone()
    {
        CategoryInfo o = null;
        try
        {
            // super.clone copies every field shallowly, so the image, the other product lists and
            // parentCategory stay shared with the original; only the two lists below are rebuilt.
            o = (CategoryInfo) super.clone();
            
            if(products != null) {
                o.products = new ArrayList<>();
                for(int i=0; i < products.size(); i++){
                    o.products.add((ProductInfoExt) products.get(i).clone());
                }
            } else {
                o.products = null;
            }
            
            if(sub_categories != null) {
                o.sub_categories = new ArrayList<>();
                for(int i=0; i < sub_categories.size(); i++){
                    // Each sub-category is cloned through this same method, so the whole tree
                    // below is copied level by level, with each level's products cloned as well.
                    o.sub_categories.add((CategoryInfo) sub_categories.get(i).clone());
                }
            } else {
                o.sub_categories = null;
            }
        }catch(CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        
        return o;
    }
}
