/*
 * Turns JSON order payloads into two kinds of object: kitchen display tickets (TicketKitchen with
 * LineKitchen and ItemLine children) and ticket entities (Tickets with Ticketlines, Optionsticket
 * and Itemsticket children). Both list methods expect a top-level object whose "orders" member
 * maps arbitrary keys to order objects. The keys themselves are ignored, and each order carries
 * its own "id". parseOrders lets any JSONException escape, so one bad order loses the whole batch.
 * parseTickets sends each order through parseTicket(JSONObject), which returns null on failure, so
 * that order is skipped and the rest are kept.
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
   * Each order must have id, type_order, num_order, num_table, date, date_created, bipper,
   * couverts, finished, status, caisse and lines, because get, getInt, getLong and the like throw
   * JSONException on a missing key. Nothing here catches that exception, so a single malformed
   * order aborts the call and no list is returned.
   */
  public static List<TicketKitchen> parseOrders(JSONObject obj){
     
        
         
        JSONObject dataOrders = obj.getJSONObject("orders");
        
        List<TicketKitchen> orders = new ArrayList<TicketKitchen>();
        
        for (Iterator iterator = dataOrders.keys(); iterator .hasNext(); ) { 
         
             String key = (String) iterator.next();
             
            JSONObject objOrder = dataOrders.getJSONObject(key);
                  
            int idTicket = objOrder.getInt("id");
            
            String typeOrder=null;
            
            Object objType=objOrder.get("type_order");
            
            // org.json stores a JSON null as JSONObject.NULL, whose toString is "null", so this
            // test turns it into a Java null. A string value "null" is mapped to null the same
            // way, and a number keeps its text form, e.g. 3 becomes "3". The same pattern recurs
            // for every optional text field below.
            if(objType!=null && !objType.toString().equals("null"))
            {
                typeOrder = objType.toString();
            }
            int num_order = objOrder.getInt("num_order");  
            int num_table = objOrder.getInt("num_table");  
            long time_order = objOrder.getLong("date");
            long date_order = objOrder.getLong("date_created");
            int bipper=objOrder.getInt("bipper");
            int couverts=objOrder.getInt("couverts");
            boolean finished_order=objOrder.getBoolean("finished");
            String status_order=null;
             Object objStatus=objOrder.get("status");
            if(objStatus!=null && !objStatus.toString().equals("null"))
                status_order=objStatus.toString();
            String caisse=null;
            Object objCaisse = objOrder.get("caisse");
            if(objCaisse!=null && !objCaisse.toString().equals("null"))
                caisse=objCaisse.toString();

                     
                         
               // The constructor receives a literal 0.0 and the parse-time new Date() rather than
               // values from the JSON. The order's own timestamps are applied by the setters that
               // follow.
               TicketKitchen ticket = new TicketKitchen(idTicket,0.0,typeOrder,new Date(),caisse,num_order,num_table,bipper,couverts,finished_order);
               ticket.setStatus(status_order);
               // "date" is kept as a raw long, while "date_created" is wrapped in java.util.Date
               // and so is read as milliseconds since the epoch.
               ticket.setTime_order(time_order);
               ticket.setDate_created(new Date(date_order));
               JSONArray arrayLines = objOrder.getJSONArray("lines");
               
               
               /**** Lignes ****/
               for (int i = 0; i < arrayLines.length(); i++) {
                    JSONObject objLine = arrayLines.getJSONObject(i); 
                     
                   int idLine = objLine.getInt("id");
                   int numLine = objLine.getInt("numLine");
                   String lineProduct = objLine.getString("product");
                   double unit = objLine.getDouble("unit");
                   String note = null;
                   String size_product = null;
                   boolean finished_line=objLine.getBoolean("finished");
                   boolean label=objLine.getBoolean("label");
                   String supplements = null;
                   String ingredients = null;
                   String status_line=null;
                   String place_served=null;
                   String time_served=null;
                   String ingredientsInclus=null;
                   String afterSeparator=null;
                
                
                // place_served, afterSeparator, time_served and ingredientsInclus are optional:
                // has() guards them, so a missing key leaves the field null. status_line, note,
                // size_product, supplements and ingredients are read without that guard and must
                // be present, even if only as JSON null.
                if(objLine.has("place_served"))
                {
                      Object objPlace_served = objLine.get("place_served");

                       if(objPlace_served!=null && !objPlace_served.toString().equals("null"))
                            place_served=objPlace_served.toString();
                }
                if(objLine.has("afterSeparator"))
                {
                      Object objAfterSeparator = objLine.get("afterSeparator");

                       if(objAfterSeparator!=null && !objAfterSeparator.toString().equals("null"))
                           afterSeparator=objAfterSeparator.toString();
                    }
                      if(objLine.has("time_served"))
                      {
                        Object objTime_served = objLine.get("time_served");

                         if(objTime_served!=null && !objTime_served.toString().equals("null"))
                             time_served=objTime_served.toString();
                      }
                 
                   Object objStatusLine=objLine.get("status_line");
                    if(objStatusLine!=null && !objStatusLine.toString().equals("null"))
                        status_line=objStatusLine.toString();

                    Object objNote = objLine.get("note");
                      if(objNote!=null && !objNote.toString().equals("null"))
                          note=objNote.toString();
                      Object objSize = objLine.get("size_product");
                      if(objSize!=null && !objSize.toString().equals("null"))
                          size_product=objSize.toString();
                      Object objSupplement = objLine.get("supplements");
                      if(objSupplement!=null && !objSupplement.toString().equals("null"))
                          supplements=objSupplement.toString();
                      Object objIngredient = objLine.get("ingredients");
                      if(objIngredient!=null && !objIngredient.toString().equals("null"))
                          ingredients=objIngredient.toString();
                      if(objLine.has("ingredientsInclus"))
                      {
                            Object objIngredientInclus = objLine.get("ingredientsInclus");
                            if(objIngredientInclus != null && !objIngredientInclus.toString().equals("null"))
                            {
                                ingredientsInclus = objIngredientInclus.toString();
                         
                            }
                         }
                     // Lines are appended in array order; numLine is stored through setNumero_line
                     // and plays no part in that order.
                     LineKitchen line = new LineKitchen(idLine, ticket.getId(), 
                                                      lineProduct, 
                                                      unit, 
                                                      note, size_product, finished_line, supplements, ingredients,ingredientsInclus);
                     line.setStatus(status_line);
                     line.setPlace_served(place_served);
                     line.setTime_served(time_served);
                     line.setNumero_line(numLine);
                     line.setLabel(label);
                     line.setAfterSeparator(afterSeparator);
                     // print_warning is mandatory, and getBoolean throws when it is absent or not
                     // a boolean value.
                     line.setPrint_warning(objLine.getBoolean("print_warning"));
                   JSONArray arrayItems = objLine.getJSONArray("items");
                   for (int j = 0; j < arrayItems.length(); j++) {
                       
                         // JSON null entries in items are skipped, so a line can end up with fewer
                         // items than the array length; e.g. [{...}, null, {...}] yields two
                         // ItemLine objects.
                         if (!arrayItems.isNull(j)) {
                         
                             JSONObject objItem = arrayItems.getJSONObject(j); 

                             int idItem = objItem.getInt("id");
                             String itemProduct = objItem.getString("product");
                             double unit_item = objItem.getDouble("unit");

                             String size_product_item=null;
                             String supplements_item=null;
                             String ingredients_item=null;

                             Object objSizeItem = objItem.get("size_product");
                             if(objSizeItem!=null && !objSizeItem.toString().equals("null"))
                                 size_product_item=objSizeItem.toString();
                             Object objSupplementItem = objItem.get("supplements");
                             if(objSupplementItem!=null && !objSupplementItem.toString().equals("null"))
                                 supplements_item=objSupplementItem.toString();
                             Object objIngredientItem = objItem.get("ingredients");
                             if(objIngredientItem!=null && !objIngredientItem.toString().equals("null"))
                                 ingredients_item=objIngredientItem.toString();
                             // Each item is linked to its line through line.getId() and appended
                             // to the list returned by getItems, so this relies on that call
                             // returning a list.
                             ItemLine item = new ItemLine(idItem, line.getId(), 
                                                              itemProduct, 
                                                              unit_item, 
                                                              size_product_item, supplements_item, ingredients_item);

                             line.getItems().add(item);
                         }
                   }
                   ticket.getLines().add(line);
               }
        // Tickets are collected in the order the key iterator of the orders object yields them.
        orders.add(ticket);
        }
      return orders;
  }
  /**
   * Builds a ticket entity with its lines, options and items. On any exception the stack trace is
   * printed and the result is null, whether the failure came before or after construction.
   */
  public static Tickets parseTicket(JSONObject objOrder){
      Tickets order = null;
         System.out.println("objOrder :" + objOrder);
       
       try {
            
            System.out.println("obj : "+objOrder);
            
            
            // Besides date_created, this method requires type_order, source_order, numero_local,
            // host_name, bar_code, user_id, total, id, discount_type, discount, num_order and
            // lines. A missing key throws inside the try and produces a null result.
            long date_order = objOrder.getLong("date_created");
            System.out.println("date_order : "+date_order); 
            String typeOrder=null;
            Object objType=objOrder.get("type_order");
          
            if(objType!=null && !objType.toString().equals("null"))
            {
                typeOrder = objType.toString();
            }
            String source_order=null;
            Object objSource=objOrder.get("source_order");
          
            if(objSource!=null && !objSource.toString().equals("null"))
            {
                source_order = objSource.toString();
            }
            String num_local=null;
            
            Object objNumLocal=objOrder.get("numero_local");
          
            if(objNumLocal!=null && !objNumLocal.toString().equals("null"))
            {
                num_local= objNumLocal.toString();
            }
            
            String host_name=null;
            Object objHostName=objOrder.get("host_name");
          
            if(objHostName!=null && !objHostName.toString().equals("null"))
            {
                host_name = objHostName.toString();
            }
            
            String bar_code=null;
            Object objBarCode=objOrder.get("bar_code");
          
            if(objBarCode!=null && !objBarCode.toString().equals("null"))
            {
                bar_code = objBarCode.toString();
            }
            
            
            String user_id=null;
            Object objUserId=objOrder.get("user_id");
          
            if(objUserId!=null && !objUserId.toString().equals("null"))
            {
                user_id = objUserId.toString();
            }
            double total = objOrder.getDouble("total");
            int id_order = objOrder.getInt("id");
            String type_discount=null;
            Object objTypeDiscount=objOrder.get("discount_type");
          
            if(objTypeDiscount!=null && !objTypeDiscount.toString().equals("null"))
            {
                type_discount = objTypeDiscount.toString();
            }
            double discount = objOrder.getDouble("discount");
            
                // Only the fields read above feed the entity; the other constructor arguments are
                // literal zeros and nulls.
                order = new Tickets(id_order,
                              objOrder.getInt("num_order"),
                              total,
                              typeOrder,
                              host_name,
                              source_order,
                              num_local,
                              new Date(date_order),
                              bar_code,
                              user_id,
                              0,
                              discount, type_discount, 0,0,null,null);
               List<Ticketlines> lines = new ArrayList<Ticketlines>();
               JSONArray arrayLines = objOrder.getJSONArray("lines");
               /**** Lignes ****/
               for (int i = 0; i < arrayLines.length(); i++) {
                    JSONObject objLine = arrayLines.getJSONObject(i); 
                    // quantity is read with getInt, so a JSON 2.5 becomes 2 before it is widened
                    // to double.
                    double quantity = objLine.getInt("quantity");
                    String ref_product=null;
                    Object ojbrefPorduct=objLine.get("ref_product");
                    if(ojbrefPorduct!=null && !ojbrefPorduct.toString().equals("null"))
                        ref_product=ojbrefPorduct.toString();
                    int id_line=objLine.getInt("id");
                    
                    Ticketlines ticketLine = new Ticketlines(id_line,ref_product,quantity);
                   
                    
                    // Each line must have both an options array and an items array. An empty array
                    // gives an empty collection rather than none.
                    JSONArray arrayOptions = objLine.getJSONArray("options");

                      List<Optionsticket> options = new ArrayList<Optionsticket>();
                      
                      for (int j = 0; j < arrayOptions.length(); j++) {
                              JSONObject objOption = arrayOptions.getJSONObject(j);
                              int number_option = objOption.getInt("number_option");
                              int number_free = objOption.getInt("number_free");
                              boolean isIngredient = objOption.getBoolean("isIngredient");
                              int id_option=objOption.getInt("id");
                              String ref_option = null;
                              Object ojbRefOption=objOption.get("ref_option");
                              if(ojbRefOption!=null && !ojbRefOption.toString().equals("null"))
                                  ref_option=ojbRefOption.toString();

                              // Options keep their array order. A JSON null ref_option becomes a
                              // Java null while the numeric fields stay required.
                              options.add(new Optionsticket(id_option,isIngredient, ref_option, number_option, number_free));
                      }
                      ticketLine.setOptionsticketCollection(options);

                      JSONArray arrayItems = objLine.getJSONArray("items");

                       List<Itemsticket> items = new ArrayList<Itemsticket>();

                      // Unlike parseOrders, null entries are not skipped here: getJSONObject
                      // throws on them, and the catch below then makes the whole ticket null.
                      for (int j = 0; j < arrayItems.length(); j++) {
                              JSONObject objItem = arrayItems.getJSONObject(j);
                              // The value of number_product is what the Itemsticket constructor
                              // receives as its fourth argument.
                              int number_option = objItem.getInt("number_product");
                              int id_item = objItem.getInt("id");
                              String ref_item = null;
                              Object ojbRefItem=objItem.get("ref_item");
                              if(ojbRefItem!=null && !ojbRefItem.toString().equals("null"))
                                  ref_item=ojbRefItem.toString();
                              String ref_carte = null;
                              Object ojbRefCarte=objItem.get("ref_carte");
                              if(ojbRefCarte!=null && !ojbRefCarte.toString().equals("null"))
                                  ref_carte=ojbRefCarte.toString();

                              items.add(new Itemsticket(id_item, ref_carte, ref_item,number_option));
                      }
                      ticketLine.setItemsticketCollection(items);
                      lines.add(ticketLine);
                   }

                   order.setTicketlinesCollection(lines);
        

        } catch (Exception jSONException) {
             jSONException.printStackTrace();
             order = null;
        }   
         
         
         return order;
  }
  /**
   * Tokenising and parsing happen before parseTicket(JSONObject) is entered and outside its try,
   * so malformed text throws JSONException instead of returning null.
   */
  public static Tickets parseTicket(String request){
     
        JSONTokener tokener = new JSONTokener(request); 
        
        JSONObject objOrder = new JSONObject(tokener); 
        
        return parseTicket(objOrder);
  }
  /**
   * Expects the same {"orders": {key: order, ...}} shape as parseOrders but builds Tickets
   * entities. Malformed text or a missing "orders" member throws before any order is read.
   */
  public static List<Tickets> parseTickets(String request){
     
        List<Tickets> tickets = new ArrayList<Tickets>();
        
        JSONTokener tokener = new JSONTokener(request); 
        
        JSONObject objOrders = new JSONObject(tokener); 
         
        JSONObject dataOrders = objOrders.getJSONObject("orders");
        
        for (Iterator iterator = dataOrders.keys(); iterator .hasNext(); ) { 
         
            String key = (String) iterator.next();
            
            JSONObject objOrder = dataOrders.getJSONObject(key);
            
            Tickets ticket = parseTicket(objOrder);

            // A null means that order's parse failed and its stack trace was already printed. It
            // is dropped so the remaining orders still load; e.g. three orders with one bad one
            // give a list of two.
            if(ticket!=null)
                    tickets.add(ticket);
        }
        
        return tickets;
  }
}
