/*
 * Converts order data from JSON into the point-of-sale ticket model, in two forms: kitchen tickets
 * (TicketKitchen with LineKitchen lines and ItemLine items) and ticket entities (Tickets with
 * Ticketlines, Optionsticket and Itemsticket). Input with several orders holds them as the values
 * of an "orders" object, one order per key; each order is decoded field by field, then its lines,
 * then each line's items (and, for entities, options). Many text fields share one rule: a present
 * value is kept as its string form and JSON null becomes Java null. parseOrders lets any JSON
 * error escape, whereas the entity path turns a bad order into a skipped null.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.TicketKitchen;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrdersParser {

    /**
     * Builds one TicketKitchen per value of the "orders" object, filling each with its lines and
     * their items. There is no try block, so a missing required key or a wrongly typed value in
     * any order throws JSONException and no list is returned at all.
     */
    public static List<TicketKitchen> parseOrders(JSONObject obj){
           JSONObject dataOrders = obj.getJSONObject("orders");
           List<TicketKitchen> orders = new ArrayList<>();
           // Orders are appended in whatever order keys() yields; the key strings are used only
           // for lookup, and each ticket's id comes from the "id" field instead.
           Iterator iterator = dataOrders.keys();
           while (iterator.hasNext()) {
                String key = (String)iterator.next();
                JSONObject objOrder = dataOrders.getJSONObject(key);
                int idTicket = objOrder.getInt("id");
                String typeOrder = null;
                Object objType = objOrder.get("type_order");
                // The pattern keeps the value's string form and maps JSON null to Java null. For
                // example, "type_order": null gives JSONObject.NULL, whose toString is "null", so
                // typeOrder stays null; "type_order": 2 gives "2". A text value "null" is also
                // turned into null. get() itself throws when the key is absent, so the key must
                // exist even when its value is null.
                if(objType != null && !objType.toString().equals("null")) typeOrder = objType.toString();
                int num_order = objOrder.getInt("num_order");
                int num_table = objOrder.getInt("num_table");
                // "date" is kept as a raw long in time_order, while "date_created" is wrapped in a
                // Date, which reads it as milliseconds since the epoch.
                long time_order = objOrder.getLong("date");
                long date_order = objOrder.getLong("date_created");
                int bipper = objOrder.getInt("bipper");
                int couverts = objOrder.getInt("couverts");
                boolean finished_order = objOrder.getBoolean("finished");
              
                String status_order = null;
                Object objStatus = objOrder.get("status");
                if(objStatus != null && !objStatus.toString().equals("null")) status_order = objStatus.toString();
                
                String caisse = null;
                Object objCaisse = objOrder.get("caisse");
                if(objCaisse != null && !objCaisse.toString().equals("null")) caisse = objCaisse.toString();    
                
                // The constructor receives the parse time from new Date() and 0 in its second
                // argument; status, time_order and date_created are set afterwards from the JSON.
                TicketKitchen ticket = new TicketKitchen(idTicket, 0, typeOrder, new Date(), caisse, num_order, num_table, bipper, couverts, finished_order);
                ticket.setStatus(status_order);
                ticket.setTime_order(time_order);
                ticket.setDate_created(new Date(date_order));
               
                 
                
                
                // reading lines !
                JSONArray arrayLines = objOrder.getJSONArray("lines");
                // Lines keep the array order, and an empty "lines" array gives a ticket with no
                // lines; a null entry in this array throws, unlike the item loop below.
                for (int i = 0; i < arrayLines.length(); i++) {
                     JSONObject objLine = arrayLines.getJSONObject(i);
                     int idLine = objLine.getInt("id");
                     int numLine = objLine.getInt("numLine");
                     String lineProduct = objLine.getString("product");
                     double unit = objLine.getDouble("unit");
                     String note = null,  size_product = null;
                     boolean finished_line = objLine.getBoolean("finished");
                     boolean label = objLine.getBoolean("label");
                     
                     String supplements = null ;
                     String ingredients = null;
                     String status_line = null;
                     String place_served = null;
                     String time_served = null;
                     String ingredientsInclus = null;
                     String afterSeparator = null;
                     
                     
                    // place_served, afterSeparator, time_served and ingredientsInclus are
                    // optional: checking has() first means an absent key leaves the field null
                    // rather than throwing.
                    if (objLine.has("place_served")) {
                        Object objPlace_served = objLine.get("place_served");
                        if(objPlace_served != null && !objPlace_served.toString().equals("null")) place_served = objPlace_served.toString();
                    }
                    
                    if (objLine.has("afterSeparator")) {
                        Object objAfterSeparator = objLine.get("afterSeparator");
                        if(objAfterSeparator != null && !objAfterSeparator.toString().equals("null")) afterSeparator = objAfterSeparator.toString();
                    }
                   
                   if (objLine.has("time_served")) {
                        Object objTime_served = objLine.get("time_served");
                        if(objTime_served != null && !objTime_served.toString().equals("null")) time_served = objTime_served.toString();
                    }
                   
                    // status_line, note, size_product, supplements and ingredients are read
                    // without has(), so each key must be present, though its value may be JSON
                    // null.
                    Object objStatusLine = objLine.get("status_line");
                    if(objStatusLine != null && !objStatusLine.toString().equals("null")) status_line = objStatusLine.toString();
                     
                    
                    Object objNote = objLine.get("note");
                    if(objNote != null && !objNote.toString().equals("null")) note = objNote.toString();
                    
                    Object objSize = objLine.get("size_product");
                    if(objSize != null && !objSize.toString().equals("null")) size_product = objSize.toString();                   
                  
                    Object objSupplement = objLine.get("supplements");
                    if(objSupplement != null && !objSupplement.toString().equals("null")) supplements = objSupplement.toString();                                 
                   
                    Object objIngredient = objLine.get("ingredients");
                    if(objIngredient != null && !objIngredient.toString().equals("null")) ingredients = objIngredient.toString();  
                    
                    if (objLine.has("ingredientsInclus")) {
                        Object objIngredientInclus = objLine.get("ingredientsInclus");
                        if(objIngredientInclus != null && !objIngredientInclus.toString().equals("null")) ingredientsInclus = objIngredientInclus.toString();  
                    }
                    // The line is linked to its ticket through ticket.getId(), which is the "id"
                    // value read above, and the remaining JSON fields are applied through setters
                    // after construction.
                    LineKitchen line = new LineKitchen(idLine, ticket.getId(), lineProduct, unit, note, size_product, finished_line, supplements , ingredients ,  ingredientsInclus);
                    line.setStatus(status_line);
                    line.setPlace_served(place_served);
                    line.setTime_served(time_served);
                    line.setNumero_line(numLine);
                    line.setLabel(label);
                    line.setAfterSeparator(afterSeparator);
                    // print_warning is required and must be a boolean, so a line without it aborts
                    // the whole parse.
                    line.setPrint_warning(objLine.getBoolean("print_warning"));
                    
                    // reading items !
                    JSONArray arrayItems = objLine.getJSONArray("items");
                    for (int j = 0; j < arrayItems.length(); j++) {
                        // Null entries in "items" are skipped, so the item count can be smaller
                        // than the array length, e.g. [item, null, item] yields two ItemLine
                        // objects.
                        if(arrayItems.isNull(j)) continue;
                        JSONObject objItem = arrayItems.getJSONObject(j);
                        int idItem = objItem.getInt("id");
                        String itemProduct = objItem.getString("product");
                        double unit_item = objItem.getDouble("unit"); 
                        String  size_product_item = null;
                        String  supplements_item =  null;
                        String  ingredients_item =  null;
                        
                        Object objSizeItem = objItem.get("size_product");
                        if(objSizeItem != null && !objSizeItem.toString().equals("null")) size_product_item = objSizeItem.toString();  
                        
                        Object objSupplementItem = objItem.get("supplements");
                        if(objSupplementItem != null && !objSupplementItem.toString().equals("null")) supplements_item = objSupplementItem.toString();
                        
                        Object objIngredientItem = objItem.get("ingredients");
                        if(objIngredientItem != null && !objIngredientItem.toString().equals("null")) ingredients_item = objIngredientItem.toString();  
                        
                        ItemLine item = new ItemLine(idItem, line.getId(), itemProduct, unit_item, size_product_item, supplements_item, ingredients_item);
                        // Items are added straight into the list returned by getItems(), so that
                        // list must exist and accept additions when the LineKitchen is built.
                        line.getItems().add(item);
                    }
                    ticket.getLines().add(line);
                }
                 
                orders.add(ticket);
                 
           }
           return orders;
    }
    
    
    /**
     * Builds one Tickets entity from a single order object. Any exception is printed and
     * swallowed, and the result is then null, whether it happens before or after the constructor
     * call.
     */
    public static Tickets parseTicket(JSONObject objOrder) {
        
        // Stays null until the constructor succeeds; the catch below resets it to null, so a
        // partly built order is never returned.
        Tickets order = null;
        try {
            
            // fails early when the creation date is missing
            objOrder.getLong("date_created");
            
            // type_order, source_order, numero_local, host_name, bar_code, user_id and
            // discount_type must all be present; JSON null gives a null field, any other value its
            // string form.
            String typeOrder = null;
            Object objType = objOrder.get("type_order");
            if(objType != null && !objType.toString().equals("null")) typeOrder = objType.toString();
            
            String source_order = null;
            Object objSource = objOrder.get("source_order");
            if(objSource != null && !objSource.toString().equals("null")) source_order = objSource.toString();
            
            String num_local = null;
            Object objNumLocal = objOrder.get("numero_local");
            if(objNumLocal != null && !objNumLocal.toString().equals("null")) num_local = objNumLocal.toString();
            
            String host_name = null;
            Object objHostName = objOrder.get("host_name");
            if(objHostName != null && !objHostName.toString().equals("null")) host_name = objHostName.toString();
            
            String bar_code = null;
            Object objBarCode = objOrder.get("bar_code");
            if(objBarCode != null && !objBarCode.toString().equals("null")) bar_code = objBarCode.toString();
            
            String user_id = null;
            Object objUserId = objOrder.get("user_id");
            if(objUserId != null && !objUserId.toString().equals("null")) user_id = objUserId.toString();
            
            // total, id, num_table, couvert and discount are required numbers; a missing or
            // non-numeric one throws and, through the catch, makes the whole ticket null.
            double total = objOrder.getDouble("total");
            
            int id_order = objOrder.getInt("id");
            
            String type_discount = null;
            Object objTypeDiscount = objOrder.get("discount_type");
            if(objTypeDiscount != null && !objTypeDiscount.toString().equals("null")) type_discount = objTypeDiscount.toString();
            
            int num_table = objOrder.getInt("num_table");
            int couvert = objOrder.getInt("couvert");
            double discount = objOrder.getDouble("discount");
            // isNull() is true both when user_name is absent and when it is JSON null, so this
            // key, unlike the others, may be left out.
            String name_user = objOrder.isNull("user_name") ? null : objOrder.getString("user_name");
            
            // The constructor receives the current time from new Date(), not the "date_created"
            // value, which is only checked for presence; num_order is read inline and the
            // remaining numeric arguments are fixed at 0 or null.
            order = new Tickets(id_order, objOrder.getInt("num_order"), total, typeOrder, host_name, source_order, num_local, new Date(), bar_code, user_id, 0, discount, type_discount, 0, 0, null, name_user, num_table, couvert);
            
            List<Ticketlines> lines = new ArrayList<>();
            
            JSONArray arrayLines = objOrder.getJSONArray("lines");
            
            for (int i = 0; i < arrayLines.length(); i++) {
                    
                    JSONObject objLine = arrayLines.getJSONObject(i);
                    
                    int id_line = objLine.getInt("id");
                   
                    Ticketlines ticketLine;
                    
                    // A line whose "next" is present and not JSON null becomes a marker line: it
                    // carries only its id, default info and empty option and item lists, so later
                    // code can walk both collections without null checks.
                    if(!objLine.isNull("next")){
                        ticketLine = new Ticketlines(id_line);
                        ticketLine.setNext_line(true);
                        ticketLine.setDefaultInfo();
                        List<Optionsticket> options = new ArrayList<>();
                        ticketLine.setOptionsticketCollection(options);
                        List<Itemsticket> items = new ArrayList<>();
                        ticketLine.setItemsticketCollection(items);
                        lines.add(ticketLine);
                    } else if(!objLine.isNull("ref_product")){
                        // quantity is read with getInt and then widened to double for the
                        // Ticketlines constructor.
                        double quantity= objLine.getInt("quantity");
                        
                        String ref_product = null;
                        Object ojbrefPorduct = objLine.get("ref_product");
                        if(ojbrefPorduct != null && !ojbrefPorduct.toString().equals("null")) ref_product = ojbrefPorduct.toString();
                        
                        ticketLine = new Ticketlines(id_line, ref_product, quantity);
                        // options 
                        JSONArray arrayOptions = objLine.getJSONArray("options");
                        List<Optionsticket> options = new ArrayList<>();
                        for (int j = 0; j < arrayOptions.length(); j++) {
                            JSONObject objOption = arrayOptions.getJSONObject(j);
                            int number_option = objOption.getInt("number_option");
                            int number_free = objOption.getInt("number_free");
                            boolean isIngredient = objOption.getBoolean("isIngredient");
                            int id_option = objOption.getInt("id");
                            
                            String ref_option = null;
                            Object ojbRefOption = objOption.get("ref_option");
                            if(ojbRefOption != null && !ojbRefOption.toString().equals("null")) ref_option = ojbRefOption.toString();
                    
                            // Each option keeps its id, ingredient flag, reference and the counts
                            // number_option and number_free; all five keys are required, and a
                            // null entry in "options" throws.
                            options.add(new Optionsticket(id_option , isIngredient, ref_option,  number_option, number_free));
                        }
                        ticketLine.setOptionsticketCollection(options);

                        // items
                        JSONArray arrayItems = objLine.getJSONArray("items");
                        List<Itemsticket> items = new ArrayList<>();
                        for (int j = 0; j < arrayItems.length(); j++) {
                            JSONObject objItem = arrayItems.getJSONObject(j);
                            // The item's count is read from "number_product" and passed as the
                            // last constructor argument; ref_item and ref_carte must be present
                            // but may be null.
                            int number_option = objItem.getInt("number_product");
                            int id_item = objItem.getInt("id");
                            
                            String ref_item = null;
                            Object ojbRefItem = objItem.get("ref_item");
                            if(ojbRefItem != null && !ojbRefItem.toString().equals("null")) ref_item = ojbRefItem.toString();
                            
                            String ref_carte = null;
                            Object ojbRefCarte = objItem.get("ref_carte");
                            if(ojbRefCarte != null && !ojbRefCarte.toString().equals("null")) ref_carte = ojbRefCarte.toString();
                           
                            items.add(new Itemsticket(id_item, ref_carte, ref_item, number_option));
                        }
                        ticketLine.setItemsticketCollection(items);
                        
                        lines.add(ticketLine);
                    }
                    
            }
            // The lines are attached only after every line parsed; an exception in any line jumps
            // to the catch, so the whole ticket is discarded rather than returned with some lines.
            order.setTicketlinesCollection(lines);
        } catch (Exception ex) {
            ex.printStackTrace();
            order = null;
        }               
            
        return order;
        
    }

    
    /**
     * Parsing the text happens outside parseTicket's try block, so malformed JSON throws
     * JSONException to the caller instead of yielding null.
     */
    public static Tickets parseTicket(String request){
         JSONTokener tokener = new JSONTokener(request);
         JSONObject objOrder = new JSONObject(tokener);
         return parseTicket(objOrder);
    }
    
    /**
     * Parses a text holding an "orders" object and decodes each of its values with parseTicket.
     * Malformed text or a missing "orders" key throws, while a single bad order is only skipped.
     */
    public static List<Tickets> parseTickets(String request) { 
        
        List<Tickets> tickets = new ArrayList<>();
        
        JSONTokener tokener = new JSONTokener(request);
        JSONObject objOrders = new JSONObject(tokener);
        JSONObject dataOrders = objOrders.getJSONObject("orders");
         
         
        Iterator iterator = dataOrders.keys();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            JSONObject objOrder = dataOrders.getJSONObject(key);
            
            Tickets ticket = parseTicket(objOrder);
            // A null result means that order failed to parse (its stack trace was already
            // printed), so the returned list can hold fewer tickets than there are keys.
            if(ticket != null) tickets.add(ticket);
        }
        
        return tickets;
    }
}
