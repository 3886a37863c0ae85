/*
 * Holds one supplement group offered with a ticket product: its name, display and print flags, its
 * option rules (whether options apply, the minimum and maximum picks, how many are free) and its
 * list of SupplementItemInfo entries. Instances come either from the constructors or from the
 * reader returned by getSerializerRead, which fills every stored column from a DataRead row and
 * normalizes the name's case. Nine extra free/min/max sets sit beside the base set. When the
 * product comes in several sizes, reloadInfoSize copies one of them over the base set. clone gives
 * each copy its own items list of cloned entries.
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
 * IKeyed exposes iD through getKey, and Cloneable lets the inherited Object.clone used in clone
 * copy the fields.
 */
public class SupplementProduct implements IKeyed , Cloneable {
    private static final long serialVersionUID = 8612449444103L;
    /**
     * Identifier returned by getKey and read from the first column of a row.
     */
    private int iD;
    private String name;
    /**
     * This field is a primitive, so the Boolean argument of the full constructor and of
     * setHas_options is unboxed; passing null there throws NullPointerException.
     */
    private boolean has_options;
    private int min_options;
    private int max_options;
    /**
     * is_ingredient and isBold are Boolean objects and stay null after the no-arg constructor
     * until assigned, so callers that unbox them must expect null.
     */
    private Boolean is_ingredient;
    private Boolean isBold;
    /**
     * Set by no constructor and not read from a row; only setOrderSupplement changes it from 0.
     */
    private int orderSupplement;
    private String color;
    private int number_click;
    private String path;
    private boolean order_name;
    
    private boolean free_able;private boolean separate;
    private boolean multiple_category;
    
    /**
     * printer and shift_option come from columns 16 and 17. This class only stores them.
     */
    private boolean display_free;private int printer;
    private int shift_option;
    private boolean display_screen_sorti;
    
    //Attribut dynamique
    private int option_free;
    
    /**
     * Supplement entries of this group. The first two constructors start it as an empty ArrayList,
     * the two rule-only constructors leave it null, and the row reader leaves it empty.
     */
    private List<SupplementItemInfo> items;
    
    //Attribut dynamique
    private int option_free_tmp;
    
   
    
    /**
     * Read from column 20; nothing in this class consults it.
     */
    private boolean no_printable;
    
    /**
     * First of nine free/min/max triples (size2 to size10) that reloadInfoSize can copy over
     * option_free, min_options and max_options. All stay 0 unless read from a row or set.
     */
    private int option_free_size2;
    
    private int min_options_size2;
    
    private int max_options_size2; 
    
    private int option_free_size3;
    
    private int min_options_size3;
    
    private int max_options_size3; 
    
    private int option_free_size4;
    
    private int min_options_size4;
    
    private int max_options_size4;
    
    
    private int option_free_size5;
    
    private int min_options_size5;
    
    private int max_options_size5; 
    
    private int option_free_size6;
    
    private int min_options_size6;
    
    private int max_options_size6;
    
   /**
    * Gate for reloadInfoSize: while it is false, the size triples are ignored and the base values
    * stay in force.
    */
   private boolean many_size;
   
private int option_free_size7;
    
    private int min_options_size7;
    
    private int max_options_size7; 
    private int option_free_size8;
    
    private int min_options_size8;
    
    private int max_options_size8; private int option_free_size9;
    
    private int min_options_size9;
    
    private int max_options_size9;private int option_free_size10;
    
    private int min_options_size10;
    
    private int max_options_size10;
    
    /**
     * Read from column 49, the last column the row reader consumes.
     */
    private boolean print_black_background;
    
    
    

    /**
     * Full constructor for the display and rule fields. The size triples, no_printable, many_size,
     * print_black_background, orderSupplement and option_free_tmp keep their defaults of 0 or
     * false.
     */
    public SupplementProduct(
            int iD, 
            String name, 
            Boolean has_options, 
            int min_options, 
            int max_options, 
            Boolean is_ingredient,
            Boolean isBold,
            String color, 
            int number_click, 
            String path, 
            boolean order_name, boolean free_able, boolean separate, boolean multiple_category,
            boolean display_free,int printer,int shift_option,boolean display_screen_sorti, int option_free) {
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
        this.display_free=display_free;
            this.printer = printer;
            this.shift_option = shift_option;
            this.display_screen_sorti=display_screen_sorti;
            this.option_free=option_free;
            
        // Starts with an empty list, so getItems returns an empty list rather than null until
        // setItems replaces it.
        items= new ArrayList<SupplementItemInfo>();
    }

    /**
     * Used by the row reader, which then assigns each column straight to the fields.
     */
    public SupplementProduct(){
        items= new ArrayList<SupplementItemInfo>();
    }
    
    /**
     * Rule-only constructor: name, color and path stay null and items is not created, so getItems
     * returns null until setItems is called.
     */
    public SupplementProduct(int iD,boolean free_able,boolean separate,int option_free,boolean has_options,
    int min_options,
    int max_options)
    {
        
        this.iD = iD;        this.free_able = free_able;
        this.separate = separate;
        this.option_free = option_free;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
    }
    /**
     * Same as the previous constructor but without the separate flag, which stays false; items is
     * likewise left null.
     */
    public SupplementProduct(int iD,boolean free_able,int option_free,boolean has_options,
    int min_options,
    int max_options)
    {
        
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
     * Returns iD boxed as an Integer, so key comparisons use Integer equality.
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

    public Boolean getHas_options() {
        return has_options;
    }

    /**
     * A null argument fails here on unboxing before anything is stored.
     */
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
     * Returns the list held by this object, not a copy. Changes made through it affect this
     * product but not any clone made earlier.
     */
    public List<SupplementItemInfo> getItems() {
        return items;
    }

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

    /**
     * option_free_tmp is never read from a row or set by a constructor; only this setter changes
     * it.
     */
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

    public int getOption_free_size2() {
        return option_free_size2;
    }

    public void setOption_free_size2(int option_free_size2) {
        this.option_free_size2 = option_free_size2;
    }

    public int getMin_options_size2() {
        return min_options_size2;
    }

    public void setMin_options_size2(int min_options_size2) {
        this.min_options_size2 = min_options_size2;
    }

    public int getMax_options_size2() {
        return max_options_size2;
    }

    public void setMax_options_size2(int max_options_size2) {
        this.max_options_size2 = max_options_size2;
    }

    public int getOption_free_size3() {
        return option_free_size3;
    }

    public void setOption_free_size3(int option_free_size3) {
        this.option_free_size3 = option_free_size3;
    }

    public int getMin_options_size3() {
        return min_options_size3;
    }

    public void setMin_options_size3(int min_options_size3) {
        this.min_options_size3 = min_options_size3;
    }

    public int getMax_options_size3() {
        return max_options_size3;
    }

    public void setMax_options_size3(int max_options_size3) {
        this.max_options_size3 = max_options_size3;
    }

    public int getOption_free_size4() {
        return option_free_size4;
    }

    public void setOption_free_size4(int option_free_size4) {
        this.option_free_size4 = option_free_size4;
    }

    public int getMin_options_size4() {
        return min_options_size4;
    }

    public void setMin_options_size4(int min_options_size4) {
        this.min_options_size4 = min_options_size4;
    }

    public int getMax_options_size4() {
        return max_options_size4;
    }

    public void setMax_options_size4(int max_options_size4) {
        this.max_options_size4 = max_options_size4;
    }

    public int getOption_free_size5() {
        return option_free_size5;
    }

    public void setOption_free_size5(int option_free_size5) {
        this.option_free_size5 = option_free_size5;
    }

    public int getMin_options_size5() {
        return min_options_size5;
    }

    public void setMin_options_size5(int min_options_size5) {
        this.min_options_size5 = min_options_size5;
    }

    public int getMax_options_size5() {
        return max_options_size5;
    }

    public void setMax_options_size5(int max_options_size5) {
        this.max_options_size5 = max_options_size5;
    }

    public int getOption_free_size6() {
        return option_free_size6;
    }

    public void setOption_free_size6(int option_free_size6) {
        this.option_free_size6 = option_free_size6;
    }

    public int getMin_options_size6() {
        return min_options_size6;
    }

    public void setMin_options_size6(int min_options_size6) {
        this.min_options_size6 = min_options_size6;
    }

    public int getMax_options_size6() {
        return max_options_size6;
    }

    public void setMax_options_size6(int max_options_size6) {
        this.max_options_size6 = max_options_size6;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

   
    
    
    
    
    
    

    /**
     * Returns only the name, which is null for objects built by the rule-only constructors.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Each call returns a new anonymous reader. It maps one DataRead row of 49 columns, in the
     * fixed order below, onto a fresh SupplementProduct, so the query feeding it must list its
     * columns in exactly this order.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
              // The no-arg constructor supplies the empty items list. items, orderSupplement and
              // option_free_tmp are not filled from the row.
              SupplementProduct supplementProduct = new  SupplementProduct();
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
              
              supplementProduct.free_able =dr.getBoolean(12);
              supplementProduct.separate =dr.getBoolean(13);
              supplementProduct.multiple_category =dr.getBoolean(14);
              
              supplementProduct.display_free =dr.getBoolean(15);
              supplementProduct.printer =dr.getInt(16);
              supplementProduct.shift_option =dr.getInt(17);
              supplementProduct.display_screen_sorti =dr.getBoolean(18);
              // Columns 19 and 20 complete the base set. From column 21 on, values come as free,
              // min, max triples per size, except column 36, which holds many_size between the
              // size6 and size7 triples.
              supplementProduct.option_free =dr.getInt(19);
              supplementProduct.no_printable=dr.getBoolean(20);
              
              
              supplementProduct.option_free_size2 =dr.getInt(21);
              supplementProduct.min_options_size2 =dr.getInt(22);
              supplementProduct.max_options_size2 =dr.getInt(23);
              
              
              supplementProduct.option_free_size3 =dr.getInt(24);
              supplementProduct.min_options_size3 =dr.getInt(25);
              supplementProduct.max_options_size3 =dr.getInt(26);
              
              
              supplementProduct.option_free_size4 =dr.getInt(27);
              supplementProduct.min_options_size4 =dr.getInt(28);
              supplementProduct.max_options_size4 =dr.getInt(29);
              
              
              supplementProduct.option_free_size5 =dr.getInt(30);
              supplementProduct.min_options_size5 =dr.getInt(31);
              supplementProduct.max_options_size5 =dr.getInt(32);
              
              
              supplementProduct.option_free_size6 =dr.getInt(33);
              supplementProduct.min_options_size6 =dr.getInt(34);
              supplementProduct.max_options_size6 =dr.getInt(35);
              
             supplementProduct.many_size=dr.getBoolean(36);
               
              supplementProduct.option_free_size7 =dr.getInt(37);
              supplementProduct.min_options_size7 =dr.getInt(38);
              supplementProduct.max_options_size7 =dr.getInt(39);  
              
              
              
              supplementProduct.option_free_size8 =dr.getInt(40);
              supplementProduct.min_options_size8 =dr.getInt(41);
              supplementProduct.max_options_size8 =dr.getInt(42);  
              
              
               supplementProduct.option_free_size9 =dr.getInt(43);
              supplementProduct.min_options_size9 =dr.getInt(44);
              supplementProduct.max_options_size9 =dr.getInt(45);  
              supplementProduct.option_free_size10 =dr.getInt(46);
              supplementProduct.min_options_size10 =dr.getInt(47);
              supplementProduct.max_options_size10 =dr.getInt(48);  
              
              //print_black_background
            supplementProduct.print_black_background=dr.getBoolean(49);
              
              
              // Lowercases the whole name and then upper-cases its first character, so "EXTRA
              // Cheese" becomes "Extra cheese". Null or empty names are kept as they are.
              supplementProduct.name =   supplementProduct.name!=null && !supplementProduct.name.isEmpty() ?StringUtils.capitalize( supplementProduct.name.toLowerCase()):  supplementProduct.name;
             return supplementProduct;
            }
        };
    }

    /**
     * Replaces option_free, min_options and max_options with the triple that matches the given
     * size name. The previous base values are overwritten and no case restores them. A later call
     * with another size still reads from the stored triples, but the original base set is gone.
     */
    public void reloadInfoSize(String name_sizeProduct) {
        // Does nothing when the name is null or the product is not flagged many_size.
        if(name_sizeProduct!=null && many_size!=false){ 
        
            // Lowercasing makes the match case-insensitive, so "Mega" and "MEGA" both select the
            // size3 triple.
            name_sizeProduct=name_sizeProduct.toLowerCase();
              switch (name_sizeProduct) {

                // Case names and field suffixes are offset. "senior" uses size2 and "mega" uses
                // size3, while "size1" through "size7" use size4 through size10. For example,
                // "size2" reads option_free_size5, min_options_size5 and max_options_size5.
                case "senior" ://-> 2
                    this.option_free=this. option_free_size2;
                    this.min_options=this.min_options_size2;
                    this.max_options=this.max_options_size2;

                    break;
                    
                case "mega" ://-> 3
                    this.option_free=this. option_free_size3;
                    this.min_options=this.min_options_size3;
                    this.max_options=this.max_options_size3;

                    break;
                    case "size1" ://-> 4
                                        this.option_free=this. option_free_size4;
                    this.min_options=this.min_options_size4;
                    this.max_options=this.max_options_size4;

                    break;
                case "size2" ://-> 5 
                    
                    this.option_free=this. option_free_size5;
                    this.min_options=this.min_options_size5;
                    this.max_options=this.max_options_size5;

                    break;
                    case "size3" ://-> 6 
                    
                    this.option_free=this. option_free_size6;
                    this.min_options=this.min_options_size6;
                    this.max_options=this.max_options_size6;

                    break;
                case "size4" :
                    this.option_free=this. option_free_size7;
                    this.min_options=this.min_options_size7;
                    this.max_options=this.max_options_size7;

                    break;
                    case "size5" :
                    this.option_free=this. option_free_size8;
                    this.min_options=this.min_options_size8;
                    this.max_options=this.max_options_size8;

                    break;
                    case "size6" :
                    this.option_free=this. option_free_size9;
                    this.min_options=this.min_options_size9;
                    this.max_options=this.max_options_size9;

                    break;
                    case "size7" :
                    this.option_free=this. option_free_size10;
                    this.min_options=this.min_options_size10;
                    this.max_options=this.max_options_size10;

                    break;
                // Any other name, including an empty one, leaves the current values untouched.
                default:
                    break;
            }
        }
    }
    
    
    /**
     * Copies all fields with Object.clone, then builds a new items list filled with each entry's
     * own clone. Adding or removing entries on the copy therefore leaves the original's list as it
     * was. String fields are shared, which is harmless because strings are immutable, and a null
     * items list stays null on the copy.
     */
    @Override
public Object clone(){
    
    SupplementProduct o = null;
    try{
      //On récupère l'instance à renvoyer par l'appel de la 
      //méthode super.clone()
      o = (SupplementProduct)super.clone();
	 if(items != null){
				o.items = new ArrayList<>();
				for(int i=0;i<items.size();i++){
					o.items.add((SupplementItemInfo)items.get(i).clone());
				}
			}else{
				o.items = null ;
			}
    }catch(CloneNotSupportedException cnse){
      //Ne devrait jamais arriver car nous implémentons 
      //l'interface Cloneable
      cnse.printStackTrace();
      // If CloneNotSupportedException were thrown, o would still be null, so null is returned
      // after the stack trace is printed.
      cnse.printStackTrace(System.err);
    }
    
    //on renvoie le clone
    return o; 
}

    public int getOption_free_size7() {
        return option_free_size7;
    }

    public void setOption_free_size7(int option_free_size7) {
        this.option_free_size7 = option_free_size7;
    }

    public int getMin_options_size7() {
        return min_options_size7;
    }

    public void setMin_options_size7(int min_options_size7) {
        this.min_options_size7 = min_options_size7;
    }

    public int getMax_options_size7() {
        return max_options_size7;
    }

    public void setMax_options_size7(int max_options_size7) {
        this.max_options_size7 = max_options_size7;
    }
    
    

    public int getOption_free_size8() {
        return option_free_size8;
    }

    public void setOption_free_size8(int option_free_size8) {
        this.option_free_size8 = option_free_size8;
    }

    public int getMin_options_size8() {
        return min_options_size8;
    }

    public void setMin_options_size8(int min_options_size8) {
        this.min_options_size8 = min_options_size8;
    }

    public int getMax_options_size8() {
        return max_options_size8;
    }

    public void setMax_options_size8(int max_options_size8) {
        this.max_options_size8 = max_options_size8;
    }

    public int getOption_free_size9() {
        return option_free_size9;
    }

    public void setOption_free_size9(int option_free_size9) {
        this.option_free_size9 = option_free_size9;
    }

    public int getMin_options_size9() {
        return min_options_size9;
    }

    public void setMin_options_size9(int min_options_size9) {
        this.min_options_size9 = min_options_size9;
    }

    public int getMax_options_size9() {
        return max_options_size9;
    }

    public void setMax_options_size9(int max_options_size9) {
        this.max_options_size9 = max_options_size9;
    }

    public int getOption_free_size10() {
        return option_free_size10;
    }

    public void setOption_free_size10(int option_free_size10) {
        this.option_free_size10 = option_free_size10;
    }

    public int getMin_options_size10() {
        return min_options_size10;
    }

    public void setMin_options_size10(int min_options_size10) {
        this.min_options_size10 = min_options_size10;
    }

    public int getMax_options_size10() {
        return max_options_size10;
    }

    public void setMax_options_size10(int max_options_size10) {
        this.max_options_size10 = max_options_size10;
    }

    public boolean isPrint_black_background() {
        return print_black_background;
    }

    public void setPrint_black_background(boolean print_black_background) {
        this.print_black_background = print_black_background;
    }
   
    
    
    
    
}
