/*
 * Serialises a ticket into compact payloads for QR codes, either as JSON with short keys or as
 * semicolon-separated text. Both walk the ticket lines and, for each line, its options,
 * ingredients and sub-products, writing one entry per item. The text form maps product sizes to
 * numeric codes through a static table filled on first use, and a second text form carries only a
 * ticket id.
 */
package com.telvozo.qrcode;

import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.NumericUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelperOrder {
    
    private final static String KEY_ORDER_NUMBER = "N";
    private final static String KEY_ORDER_TYPE = "TP";
    private final static String KEY_ORDER_TOTAL = "TT";
    private final static String KEY_ORDER_ITEMS = "IS";
    private final static String KEY_LINE_ID = "id";
    private final static String KEY_LINE_QTY = "q";
    private final static String KEY_LINE_PS = "ps";
    private static final String KEY_LINE_INGS = "ings";
    private static final String KEY_LINE_OPTIONS = "opts";
    /**
     * Shared by all calls and filled in orderToText; the null key maps a line with no size to 0.
     */
    private static HashMap<String,Integer> size_product = new HashMap<>();
    
    
    /**
     * Each line becomes an object with id, p and q; the ings, opts and ps arrays are attached only
     * when they are non-empty, which keeps the payload small.
     */
    private static JSONArray sanitizeLines(List<TicketLineInfo> lines) {
        JSONArray array_lines = new JSONArray();
        for (TicketLineInfo next : lines) {
            JSONObject object_line = new JSONObject();
            object_line.put(KEY_LINE_ID, next.getProductID());
            object_line.put("p", next.getPrice());
            object_line.put(KEY_LINE_QTY, next.getMultiply());
            
            // ADD INGREDIENTS
            JSONArray array_ings = new JSONArray();
            JSONArray arrays_options = new JSONArray();
            JSONArray arrays_plats = new JSONArray();
            
            if ( next.getListIngredientsIN() != null) {
                for (SupplementItemInfo ingredient : next.getListIngredientsIN() ) {
                    // Only supplement ids are kept for ingredients, whereas options and
                    // sub-products keep id, price and quantity.
                    array_ings.put(ingredient.getId_supplement());
                }
            }
            if (next.getListSupplements() != null) {
                for (OptionItemOrder option : next.getListSupplements()) {
                    JSONObject object_option = new JSONObject();
                    object_option.put(KEY_LINE_ID, option.getSupplement());
                    object_option.put("p", option.getPrice());
                    object_option.put(KEY_LINE_QTY, option.getNumberOption());
                    arrays_options.put(object_option);
                }
            }
            if (next.getListProducts() != null) {
                for (ProductTicket product : next.getListProducts()) {
                    JSONObject object_product = new JSONObject();
                    object_product.put(KEY_LINE_ID, product.getIdProduct());
                    object_product.put("p", product.getPriceProduct());
                    object_product.put(KEY_LINE_QTY, product.getNumberProduct());
                    arrays_plats.put(object_product);
                }
            }
            
            if (array_ings.length() > 0) {
                object_line.put(KEY_LINE_INGS, array_ings);
            }
            if (arrays_options.length() > 0) {
                object_line.put(KEY_LINE_OPTIONS, arrays_options);
            }
            if (arrays_plats.length() > 0) {
                object_line.put(KEY_LINE_PS, arrays_plats);
            }
            
            array_lines.put(object_line);
        }
        
        return array_lines;
    }

    public static String orderToJson(TicketInfo ticket) {
        JSONObject json_order = new JSONObject();
        json_order.put(KEY_ORDER_NUMBER, ticket.getNumero_order());
        // TP is 2 for "A Emporter", 1 for "Sur Place", and left out for any other type; getType
        // must not return null.
        if(ticket.getType().equals("A Emporter")) {
            json_order.put(KEY_ORDER_TYPE, 2);
        } else if(ticket.getType().equals("Sur Place")) {
            json_order.put(KEY_ORDER_TYPE, 1);
        }
        
        json_order.put(KEY_ORDER_TOTAL, ticket.getTotal());
        json_order.put(KEY_ORDER_ITEMS, sanitizeLines(ticket.getLines()));
        
        return json_order.toString();
    }
    
    public static String orderToText(TicketInfo ticket,String source) {
        // The table is filled only while it is empty, so the first call sets it up for all later
        // calls.
        if(size_product.isEmpty()){
            size_product.put("junior",1);
            size_product.put("senior",2);
            size_product.put("mega",3);
            size_product.put("size1",4);
            size_product.put("size2",5);
            size_product.put("size3",6);
            size_product.put(null,0);
        }
        
        int source_number = source.equals("borne")?1:0;
        String output  = "";
        output += "S " + source_number + ";";
        output += "N "+ ticket.getNumero_order() +" "+ ticket.getNum_order_borne() +";";
        // Unlike orderToJson, any type other than "A Emporter" is written as 1 here.
        output += "T " + (ticket.getType().equals("A Emporter")? "2" : "1" ) + ";";
        // The total is rounded to two decimals, so 12.3456 is written as "Z 12.35;".
        output += "Z " + NumericUtils.round(ticket.getTotal()) + ";";
        for (TicketLineInfo next : ticket.getLines()) {
            // A line counts as timed when it has a served time other than "now"; this flag is
            // written as the last L field, 1 or 0.
            boolean time_served = (next.getTime_served() != null && !next.getTime_served().equals("now"))? true: false;    
            // The quantity is cast to int, which drops any fraction (2.5 becomes 2). A size
            // missing from the table makes get return null, which is written as the text null.
            output += "L " + next.getRef_web() 
                          + " " + (int) next.getMultiply() 
                          + " " + next.getPrice()
                          + " " + size_product.get(next.getSizeProduct())
                          + " " + (time_served? 1 : 0 ) + ";";
            if (next.getListSupplements() != null) {
                for (OptionItemOrder option : next.getListSupplements()) {
                    output += "O " + option.getRef_web()
                                  + " " + option.getNumberOption() 
                                  + " " + option.getNumber_free() + ";";
                }
            }
            if ( next.getListIngredients() != null) {
                for (ItemOrderInfo ingredient : next.getListIngredients() ) {
                    output += "I " + ingredient.getRef_web() + ";";
                }
            }
            if (next.getListProducts() != null) {
                for (ProductTicket product : next.getListProducts()) {
                    output += "P " + product.getRef_web_carte()
                                  + " " + product.getRef_web_item() 
                                  + " " + product.getNumberProduct() + ";";
                }
            }
        }
        
        return output ;
    }
    
    /**
     * Produces only the "O " tag followed by the id, for example "O 42"; the same tag also marks
     * option records in the full text form.
     */
    public static String orderToText(int id_ticket) {
        String output  = "";
        output += "O " + id_ticket ;
        return output;
    }
}
