/*
 * Serializes ticket models back to JSON: kitchen tickets with their lines and items, ticket
 * entities with their lines, options and items, and a plain list of table numbers. It builds
 * json-simple JSONObject maps and places them inside org.json JSONArray lists, so the result mixes
 * both libraries. Orders are keyed by their id in one map, so two orders sharing an id keep only
 * the last one written.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.TicketKitchen;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;

public class ResponseOrder {
   
    /**
     * Wraps all kitchen tickets under an "orders" key, writing each field under the same key name
     * that parseOrders reads, with dates written as getTime() milliseconds. An empty list gives an
     * "orders" object with no entries.
     */
    public static JSONObject getRootJson(List<TicketKitchen> orders) {
        
        JSONObject jsonRoot = new JSONObject();
        
        JSONObject jsonAllOrders = new JSONObject();
        
        for(TicketKitchen order : orders){
            JSONObject jsonOrder = new JSONObject();
        
            jsonOrder.put("id", order.getId());
            jsonOrder.put("type_order", order.getType_order());
            jsonOrder.put("caisse", order.getCaisse());
            jsonOrder.put("num_order", order.getNum_order());
            jsonOrder.put("num_table", order.getNum_table());
            jsonOrder.put("bipper", order.getBipper());
            jsonOrder.put("couverts", order.getCouverts());
            jsonOrder.put("finished", order.isFinished());
            jsonOrder.put("status", order.getStatus());
            jsonOrder.put("date", order.getDate_order().getTime());
            jsonOrder.put("date_created", order.getDate_created().getTime());
            
            
            JSONArray jsonAllLines = new JSONArray();
            
            for(LineKitchen line : order.getLines()){
                JSONObject jsonLine = new JSONObject();
                jsonLine.put("id", line.getId());
                jsonLine.put("product", line.getProduct());
                jsonLine.put("unit", line.getUnits());
                // note, size_product and status_line are written as "" when null, whereas
                // supplements, ingredients, ingredientsInclus, place_served, time_served and
                // afterSeparator are put as null values.
                jsonLine.put("note", line.getNote() != null ? line.getNote() : "");
                jsonLine.put("size_product", line.getSize_product() != null ?  line.getSize_product() : "");
                jsonLine.put("finished", line.isFinished());
                jsonLine.put("supplements", line.getSupplements());
                jsonLine.put("ingredients", line.getIngredients());
                jsonLine.put("ingredientsInclus", line.getIngredientsInclus());
                jsonLine.put("numLine", line.getNumero_line());
                jsonLine.put("label", line.isLabel());
                jsonLine.put("place_served", line.getPlace_served());
                jsonLine.put("time_served", line.getTime_served());
                jsonLine.put("afterSeparator", line.getAfterSeparator());
                jsonLine.put("status_line", line.getStatus() !=  null ? line.getStatus() : "");
                jsonLine.put("print_warning", line.isPrint_warning());
                
                JSONArray jsonAllItems = new JSONArray();
                
                for(ItemLine item : line.getItems()){
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("id", item.getId());
                    jsonItem.put("product", item.getProduct());
                    jsonItem.put("unit", item.getUnits());
                    jsonItem.put("size_product", item.getSize_product() != null ?  item.getSize_product() : "");  
                    jsonItem.put("supplements", item.getSupplements());
                    jsonItem.put("ingredients", item.getIngredients());
                    jsonAllItems.put(jsonItem);
                }
                
                jsonLine.put("items", jsonAllItems);
                jsonAllLines.put(jsonLine);
                
            }
            jsonOrder.put("lines", jsonAllLines);
            // Keyed by the order's id object itself rather than a string, so a later order with an
            // equal id replaces an earlier one in this map.
            jsonAllOrders.put(order.getId(), jsonOrder);
        }
        jsonRoot.put("orders", jsonAllOrders);
        return jsonRoot;
    }
    
    /**
     * Builds one entry per Tickets entity, keyed by id, and returns that map directly rather than
     * wrapping it under "orders" as getRootJson does.
     */
    public static JSONObject getRootJsonOrders(List<Tickets> orders) {
        
        JSONObject jsonRoot = new JSONObject();
        
        JSONObject jsonAllOrders = new JSONObject();
        
        for(Tickets order : orders){
            JSONObject jsonOrder = new JSONObject();
        
            jsonOrder.put("id", order.getId());
            jsonOrder.put("type_order", order.getType());
            jsonOrder.put("host_name", order.getHostName());
            jsonOrder.put("num_order", order.getNumero());
            jsonOrder.put("source_order", order.getSourceOrder());
            jsonOrder.put("total", order.getTotal());
            jsonOrder.put("bar_code", order.getBarcode());
            jsonOrder.put("saved", order.getSaved());
            jsonOrder.put("paid", order.getPaid());
            jsonOrder.put("date_created", order.getCreated().getTime());
            jsonOrder.put("numero_local", order.getNumOrderBorne());
            jsonOrder.put("user_id", order.getUser());
            // A null cancel reason is written as the text "null", not as a JSON null value.
            jsonOrder.put("reason_cancel", order.getReasonCancel() == null ? "null" : order.getReasonCancel());
            jsonOrder.put("paid", order.getPaid());
            jsonOrder.put("discount_type", order.getType_discount());
            jsonOrder.put("discount", order.getDiscount());
            jsonOrder.put("num_table", order.getNum_table());
            jsonOrder.put("couvert", order.getCouvert());
            jsonOrder.put("num_order_kitchen", order.getNum_order_kitchen());
            
            JSONArray jsonAllLines = new JSONArray();
            
            for(Ticketlines line : order.getTicketlinesCollection()){
                JSONObject jsonLine = new JSONObject();
                jsonLine.put("id", line.getId());
                
                // Marker lines are written as just id and "next": true, which parseTicket sends
                // back into its marker branch; other lines get ref_product, quantity and their
                // option and item arrays.
                if(line.isNext_line()){
                    jsonLine.put("next", true);
                }else{
                    jsonLine.put("ref_product", line.getRefProduct());
                    jsonLine.put("quantity", line.getQuantity());
                    JSONArray jsonAllOtions = new JSONArray();

                    for(Optionsticket option : line.getOptionsticketCollection()){
                        JSONObject jsonOption = new JSONObject();
                        jsonOption.put("id", option.getId());
                        jsonOption.put("isIngredient", option.getIsIngredient());
                        jsonOption.put("number_option", option.getQuantity());
                        jsonOption.put("number_free", option.getNumberFree());
                        jsonOption.put("ref_option", option.getRefOption());
                        jsonAllOtions.put(jsonOption);
                    }

                    jsonLine.put("options", jsonAllOtions);
                    JSONArray jsonAllItems = new JSONArray();

                    for(Itemsticket item : line.getItemsticketCollection()){
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("id", item.getId());
                        jsonItem.put("quantity", item.getQuantity());
                        jsonItem.put("ref_product", item.getRefProduct());
                        jsonItem.put("ref_carte", item.getRefCarte());
                        jsonAllItems.put(jsonItem);
                    }
                    jsonLine.put("items", jsonAllItems);

                }
                jsonAllLines.put(jsonLine);
            }
            jsonOrder.put("lines", jsonAllLines);
            jsonAllOrders.put(order.getId(), jsonOrder);
        }

        // Each entry already carries its lines, so a list of tickets with no lines still yields
        // one entry per distinct id.
        return jsonAllOrders;
    }
    
    /**
     * Collects one table number per order in list order, keeping duplicates, e.g. three orders on
     * tables 4, 4 and 7 give [4,4,7]; the array is printed before it is returned.
     */
    public static JSONArray getJsonArrayTables(List<Tickets> orders){
        JSONArray jsonAllTables = new JSONArray();
        for(Tickets order : orders){
            jsonAllTables.put(order.getNum_table());
        }
        System.out.println("++++++++++++++++ jsonAllTables : " +  jsonAllTables) ;
        return jsonAllTables;
     }
}
