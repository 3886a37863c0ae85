/*
 * Converts the point-of-sale catalogue, the user list and the display photo lists into nested JSON
 * objects. Each static builder walks its input lists in turn. For each record it copies getter
 * values into a new json-simple JSONObject and files that object under the record's id in a
 * per-collection JSONObject, so lookups are by id and a repeated id keeps only the last record.
 * Child lists of a record, such as sizes, supplements, screens, prices and permissions, go into
 * org.json JSONArrays, which keep input order; the id-keyed maps follow HashMap order instead. The
 * builders share no state, can be called in any order, and each returns a new root map.
 */
package com.telvozo.pos.parser;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementPriceInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds only static builders and no fields, so nothing carries over between calls or threads.
 */
public class ResponseObject {

    /**
     * Builds one root map with the keys categories, items, options, cartes and printers, plus
     * marque when a marque is given. The unchecked suppression is there because json-simple's
     * JSONObject is a raw HashMap, so every put is an unchecked call. A null list argument, or a
     * null child list returned by a getter, stops the for-each with a NullPointerException. Empty
     * lists give empty objects or arrays instead.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject getRootJson(List<PrinterInfo> printers, List<CategoryInfo> categories,
            List<ProductInfoExt> items, List<SupplementInfo> options,
            List<CarteInfo> cartes, List<CarteMenu> cartesMenu, MarqueNFC marque, List<User> users ) {
        //create json object
        JSONObject jsonRoot = new JSONObject();
        //create all printers json object
        JSONObject jsonAllPrinter = new JSONObject();
        //create all categories json object
        JSONObject jsonAllCategories = new JSONObject();
        //create all items json object
        JSONObject jsonAllItems = new JSONObject();
        //create all options json object
        JSONObject jsonAllSupplements = new JSONObject();
        //create all cartes json object
        JSONObject jsonAllCartes = new JSONObject();
        ///////// Printers ///////////
        //get all printers
        for (PrinterInfo printer : printers) {
            // One map per printer, holding connection and ticket settings exactly as the getters
            // return them, with no conversion or defaulting.
            JSONObject jsonPrinter = new JSONObject();
            jsonPrinter.put("idPrinter", printer.getId());
            jsonPrinter.put("name", printer.getName());
            jsonPrinter.put("type", printer.getType());
            jsonPrinter.put("ip_address", printer.getIp());
            jsonPrinter.put("width_ticket", printer.getWith());
            jsonPrinter.put("number_ticket", printer.getNumber());
            jsonPrinter.put("type_printer", printer.getTypePrinter());
            
            // The printer map is keyed by getId(); two printers with the same id leave only the
            // later one, e.g. ids 3, 5, 3 give two entries, and id 3 holds the third printer.
            jsonAllPrinter.put(printer.getId(), jsonPrinter);
        }
        
         ///////// Categories ///////////
        //get all categories
        for (CategoryInfo categoryInfo:categories){
            // Categories stay a flat map and are not nested; a child category points to its parent
            // only through parent_id, so consumers must rebuild any tree themselves.
            JSONObject jsonCategory = new JSONObject();
            jsonCategory.put("idCat", categoryInfo.getID());
            jsonCategory.put("name", categoryInfo.getName());
            jsonCategory.put("position", categoryInfo.getOrdercategory());
            jsonCategory.put("removed", categoryInfo.isRemoved());
            jsonCategory.put("hidden", categoryInfo.isHidden());
            jsonCategory.put("color", categoryInfo.getColor());
            jsonCategory.put("apply_discount", categoryInfo.isApply_discount());
            jsonCategory.put("path", categoryInfo.getPath());
            jsonCategory.put("hidden_borne", categoryInfo.isHidden_borne());
            jsonCategory.put("parent_id", categoryInfo.getParent_id());
            jsonCategory.put("moment_category", categoryInfo.isMoment_category());   
            jsonCategory.put("removed_by_admin", categoryInfo.isRemoved_by_admin());   
            // Keyed by getID(), so the category sharing an id with an earlier one replaces it.
            jsonAllCategories.put(categoryInfo.getID(), jsonCategory);
            
        }
        
        
        ///////// Items ///////////
        //get all items
        for (ProductInfoExt item:items){
            // One map per product: scalar fields first, then five child collections built below
            // and attached at the end.
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("idItem", item.getID());
            jsonItem.put("bar_code", item.getCode());
            jsonItem.put("idCat", item.getCategoryid());
            jsonItem.put("position", item.getOrder_item());
            jsonItem.put("name", item.getName());
            // price and purchase_price come from getPriceSell and getPriceBuy; the per-channel
            // prices that follow are read separately and are not derived from these.
            jsonItem.put("price", item.getPriceSell());
            jsonItem.put("purchase_price", item.getPriceBuy());
            jsonItem.put("tax", item.getRate_tax());
            jsonItem.put("cook", item.isPrepared());
            jsonItem.put("available_takeaway", item.getEmp());
            jsonItem.put("available_on_the_spot", item.getSp());
            jsonItem.put("available_delivery", item.getLv());
            jsonItem.put("available_bar", item.getBar());
            jsonItem.put("available_terasse", item.getTerasse());
            jsonItem.put("available_happy_hour", item.getHappy_hour());
            jsonItem.put("is_menu", item.isMenu());
            jsonItem.put("price_type", item.getPrice_type());
            jsonItem.put("price_sp", item.getPrice_sp());
            jsonItem.put("price_emp", item.getPrice_emp());
            jsonItem.put("price_lv", item.getPrice_lv());
            jsonItem.put("price_bar", item.getPrice_bar());
            jsonItem.put("price_terasse", item.getPrice_terasse());
            // The happy-hour base price goes out under price_happy here, while size entries
            // further down use the key price_happy_hour for the same kind of getter.
            jsonItem.put("price_happy", item.getPrice_happy_hour());
            // Base junior, senior and mega prices come before the per-channel tier prices.
            jsonItem.put("price_junior", item.getPrice_junior());
            jsonItem.put("price_senior", item.getPrice_senior());
            jsonItem.put("price_mega", item.getPrice_mega());
            
            // Six channel prefixes (sp, emp, lv, bar, terasse, happy) each get a junior, senior
            // and mega variant, which makes 18 keys. Together with the nine base channel and tier
            // keys above, that is 27 price keys per item before the uber and delivero ones.
            jsonItem.put("price_sp_junior", item.getPrice_sp_junior());
            jsonItem.put("price_sp_senior", item.getPrice_sp_senior());
            jsonItem.put("price_sp_mega", item.getPrice_sp_mega());

            jsonItem.put("price_emp_junior", item.getPrice_emp_junior());
            jsonItem.put("price_emp_senior", item.getPrice_emp_senior());
            jsonItem.put("price_emp_mega", item.getPrice_emp_mega());

            jsonItem.put("price_lv_junior", item.getPrice_lv_junior());
            jsonItem.put("price_lv_senior", item.getPrice_lv_senior());
            jsonItem.put("price_lv_mega", item.getPrice_lv_mega());

            jsonItem.put("price_bar_junior", item.getPrice_bar_junior());
            jsonItem.put("price_bar_senior", item.getPrice_bar_senior());
            jsonItem.put("price_bar_mega", item.getPrice_bar_mega());
            
            jsonItem.put("price_terasse_junior", item.getPrice_terasse_junior());
            jsonItem.put("price_terasse_senior", item.getPrice_terasse_senior());
            jsonItem.put("price_terasse_mega", item.getPrice_terasse_mega());

            jsonItem.put("price_happy_junior", item.getPrice_happy_junior());
            jsonItem.put("price_happy_senior", item.getPrice_happy_senior());
            jsonItem.put("price_happy_mega", item.getPrice_happy_mega());
            
            jsonItem.put("removed", item.isRemoved());
            jsonItem.put("hidden", item.isHidden());
            // Only the printer id goes out; the full printer record lives in the root printers map
            // under that id.
            jsonItem.put("printer", item.getPrinterID());            
            jsonItem.put("many_size", item.isMany_size());
            jsonItem.put("different_price", item.isDifferent_price());
            jsonItem.put("color", item.getColor());
            jsonItem.put("tax_emp", item.getRate_tax_emp());
            jsonItem.put("tax_lv", item.getRate_tax_lv());
            jsonItem.put("label", item.isHasLabel());
            // Label printing uses its own printer field, separate from the printer key above.
            jsonItem.put("printerLabel", item.getPrinterLabel());           
            jsonItem.put("option_free", item.getOption_free());
            jsonItem.put("special_option", item.isSpecial_option());
            jsonItem.put("number_line", item.getNumber_line()); 
            jsonItem.put("number_column", item.getNumber_column()); 
            jsonItem.put("max_line", item.getMax_line());
            jsonItem.put("additional_sale", item.isAdditional_sale()); 
            jsonItem.put("moment_product", item.isMoment_product()); 
            jsonItem.put("quantity", item.getQuantity()); 
            jsonItem.put("unit", item.getUnit()); 
            jsonItem.put("weight", item.getWeight());
            jsonItem.put("extra_unit", item.getExtra_unit()); 
            jsonItem.put("apply_discount", item.isApply_discount()); 
            jsonItem.put("display_kitchen", item.getDisplayKitchen());  
            jsonItem.put("path", item.getPath()); 
            jsonItem.put("hidden_borne", item.isHidden_borne()); 
            jsonItem.put("sold_out", item.isSold_out()); 
            jsonItem.put("free_price", item.isFree_price()); 
            
            // The key alias_product holds getAlias_kitchen(), so the JSON key name differs from
            // the getter name.
            jsonItem.put("alias_product", item.getAlias_kitchen()); 
            jsonItem.put("send_color", item.isSend_color());             
            jsonItem.put("display_time", item.isHas_display_time()); 
            jsonItem.put("first_period", item.getFirst_period()); 
            jsonItem.put("end_period", item.getEnd_period()); 
            jsonItem.put("description", item.getDescription()); 
            jsonItem.put("removed_by_admin", item.isRemoved_by_admin()); 
            //additional_sale
            jsonItem.put("additional_sale_atSpot", item.isAdditional_sale_at_spot()); 
            // Written as additional_sale_take_away, while the on-the-spot flag above uses the
            // camel-case key additional_sale_atSpot.
            jsonItem.put("additional_sale_take_away", item.isAdditional_sale_take_away()); 
            
            
            // Uber and delivero each get a base price plus junior, senior and mega variants, which
            // makes eight keys; size entries below carry only the base uber and delivero prices.
            jsonItem.put("price_uber", item.getPrice_uber()); 
            jsonItem.put("price_uber_junior", item.getPrice_uber_junior());
            jsonItem.put("price_uber_senior", item.getPrice_uber_senior());
            jsonItem.put("price_uber_mega", item.getPrice_uber_mega());

            jsonItem.put("price_delivero", item.getPrice_delivero());
            jsonItem.put("price_delivero_junior", item.getPrice_delivero_junior());
            jsonItem.put("price_delivero_senior", item.getPrice_delivero_senior());
            jsonItem.put("price_delivero_mega", item.getPrice_delivero_mega());  
            
            jsonItem.put("later", item.isLater());
            jsonItem.put("print_ingredients", item.isPrint_ingredients());
           
            //get items product ingredients
            //create all ingredients of product json object
            JSONArray jsonAllIngredientsProduct = new JSONArray();
            // Ingredients go out as a bare array of ids in input order, with no name or price,
            // unlike the sizes and supplements that follow, which are copied as objects.
            for (SupplementItemInfo ingredient:item.getIngredients()){
                
                //put id ingredient supplement
                jsonAllIngredientsProduct.put(ingredient.getiD());
            }
            //get items size product
            //create all size of product json object
            JSONArray jsonAllSizeProduct = new JSONArray();
            // Each size carries its own price for every channel but no junior, senior or mega
            // tiers; input order is kept because the sizes go into an array.
            for (ProductSizeInfo sizeProduct:item.getListSizes()){
                JSONObject jsonSizeProduct = new JSONObject();
                jsonSizeProduct.put("id_size", sizeProduct.getID());
                jsonSizeProduct.put("name_size", sizeProduct.getName());
                jsonSizeProduct.put("label_size", sizeProduct.getLabel_size());
                jsonSizeProduct.put("price", sizeProduct.getPrice());
                jsonSizeProduct.put("price_sp", sizeProduct.getPrice_sp());
                jsonSizeProduct.put("price_emp", sizeProduct.getPrice_emp());
                jsonSizeProduct.put("price_lv", sizeProduct.getPrice_lv());
                jsonSizeProduct.put("price_bar", sizeProduct.getPrice_bar());
                jsonSizeProduct.put("price_terasse", sizeProduct.getPrice_terasse());
                jsonSizeProduct.put("price_happy_hour", sizeProduct.getPrice_happy_hour());
                
                jsonSizeProduct.put("price_uber", sizeProduct.getPrice_uber());
                jsonSizeProduct.put("price_delivero", sizeProduct.getPrice_delivero());
                
                jsonAllSizeProduct.put(jsonSizeProduct);        
            }
            //get items supplement
            //create all supplements of product json object
            JSONArray jsonAllSupplementsProduct = new JSONArray();
            // Per-product supplement links with their own free and limit settings: option_free,
            // has_limit_options, min_option and max_option.
            for (SupplementProduct supplement:item.getSupplements()){
                JSONObject jsonSupplementItem = new JSONObject();
                jsonSupplementItem.put("idSupplement", supplement.getiD());
                jsonSupplementItem.put("free_able", supplement.isFree_able());
                jsonSupplementItem.put("separate", supplement.isSeparate());
                jsonSupplementItem.put("option_free", supplement.getOption_free());
                jsonSupplementItem.put("has_limit_options", supplement.getHas_options());
                jsonSupplementItem.put("min_option", supplement.getMin_options());
                jsonSupplementItem.put("max_option", supplement.getMax_options());
                jsonAllSupplementsProduct.put(jsonSupplementItem);        
            }
 
            //get items carte
            //create all carte of product json object
            JSONArray jsonAllCarteProduct = new JSONArray();
            // Cartes that list this product, with number and order, kept in input order.
            for (CarteOrderInfo carteProduct:item.getCartes()){
                JSONObject jsonCarteProduct = new JSONObject();
                jsonCarteProduct.put("id_carte", carteProduct.getId());
                jsonCarteProduct.put("name", carteProduct.getName());
                jsonCarteProduct.put("number_carte", carteProduct.getNumber_carte());
                jsonCarteProduct.put("order_carte", carteProduct.getOrderCarte());
                jsonAllCarteProduct.put(jsonCarteProduct);        
            }
            //ajouter screen to item
            JSONArray jsonScreensProduct = new JSONArray();
            // Screens the product is routed to; each entry repeats id_product alongside the screen
            // id and name.
            for (ScreenProduct screenProduct : item.getScreens()) {
                
                JSONObject jsonScreenProduct = new JSONObject();
                jsonScreenProduct.put("id", screenProduct.getId());
                jsonScreenProduct.put("id_product", screenProduct.getId_product());
                jsonScreenProduct.put("id_screen", screenProduct.getId_screen());
                jsonScreenProduct.put("name_screen", screenProduct.getName_screen());
                jsonScreensProduct.put(jsonScreenProduct);
                
            }
            // The five child arrays are attached only after all of them are built; a product with
            // no children still gets empty arrays under these keys.
            jsonItem.put("ingredients", jsonAllIngredientsProduct);
            jsonItem.put("options", jsonAllSupplementsProduct);
            jsonItem.put("carte", jsonAllCarteProduct);
            jsonItem.put("sizes", jsonAllSizeProduct);
            jsonItem.put("screens", jsonScreensProduct);
            
            // Items are keyed by getID(), so a later product with the same id replaces the earlier
            // one, children included.
            jsonAllItems.put(item.getID(), jsonItem);
        }
        
        
        ///////// Options ///////////
        //get all options
        for (SupplementInfo option:options){
            // One map per option group, such as a supplement or ingredient set, with selection
            // limits has_options, min_items and max_items.
            JSONObject jsonOption = new JSONObject();
            jsonOption.put("id", option.getiD());
            jsonOption.put("name", option.getName());
            jsonOption.put("has_options", option.getHas_options());
            jsonOption.put("min_items", option.getMin_options());
            jsonOption.put("max_items", option.getMax_options());
            jsonOption.put("is_ingredient", option.getIs_ingredient());
            jsonOption.put("position", option.getOrderSupplement());
            jsonOption.put("removed", option.isRemoved());
            jsonOption.put("color", option.getColor());
            jsonOption.put("number_click", option.getNumber_click());
            jsonOption.put("multiple_category", option.isMultiple_category());
            jsonOption.put("path", option.getPath());
            jsonOption.put("prepared", option.isPrepared());
            jsonOption.put("printer", option.getPrinter());
            jsonOption.put("shift_option", option.getShift_option());
            jsonOption.put("display_screen_sorti", option.isDisplay_screen_sorti());
            // alphabetical_order and order_name below both take isOrder_name(), so the two keys
            // always carry the same value.
            jsonOption.put("alphabetical_order", option.isOrder_name());
            jsonOption.put("hidden_borne", option.isHidden_borne());
            jsonOption.put("order_name", option.isOrder_name());   
            jsonOption.put("removed_by_admin", option.isRemoved_by_admin());   
            jsonOption.put("no_printable", option.isNo_printable());   
            jsonOption.put("is_bold", option.getIsBold());   
             //create all items of option json object
            JSONObject jsonOptionItems = new JSONObject();
            // Option items go into a map keyed by item id, not an array, so their order in JSON
            // follows the map; order_item is the value a consumer can sort by.
            for (SupplementItemInfo item : option.getItems()){
                JSONObject jsonOptionItem = new JSONObject();
                jsonOptionItem.put("name", item.getName());
                jsonOptionItem.put("price", item.getPrice());
                jsonOptionItem.put("price_junior", item.getPrice_junior());
                jsonOptionItem.put("price_senior", item.getPrice_senior());
                jsonOptionItem.put("price_mega", item.getPrice_mega());
                jsonOptionItem.put("price_size1", item.getPrice_size1());
                jsonOptionItem.put("price_size2", item.getPrice_size2());
                jsonOptionItem.put("price_size3", item.getPrice_size3());
                jsonOptionItem.put("removed", item.isRemoved());
                jsonOptionItem.put("order_item", item.getOrderItem());
                jsonOptionItem.put("many_size", item.isMany_size());
                jsonOptionItem.put("path", item.getPath()); 
                jsonOptionItem.put("hidden_borne", item.isHidden_borne());
                jsonOptionItem.put("removed_by_admin", item.isRemoved_by_admin());
                jsonOptionItem.put("many_type", item.isMany_type());
                //create all screens by item of option json object
                JSONArray jsonScreensSupplement = new JSONArray();
                // Item-level screens, built the same way as the option-level screens further down
                // but read from the item's getScreen().
                for (ScreenSupplementItem screenOption:item.getScreen()){
                    JSONObject jsonScreenSupplement = new JSONObject();
                    jsonScreenSupplement.put("id", screenOption.getId());
                    jsonScreenSupplement.put("id_supplement", screenOption.getId_supplement());
                    jsonScreenSupplement.put("id_screen", screenOption.getId_screen());
                    jsonScreenSupplement.put("name_screen", screenOption.getName_screen());
                    jsonScreensSupplement.put(jsonScreenSupplement);       
                }
                
                //create all prices by item of option json object
                 JSONArray jsonAllPricesOption = new JSONArray();
                 // One price entry per type_order, each with base, junior, senior, mega and three
                 // size prices, kept in input order.
                 for (SupplementPriceInfo priceOption:item.getSupplementPrices()){
                    JSONObject jsonSupplementPrice = new JSONObject();
                    jsonSupplementPrice.put("id_price", priceOption.getId());
                    jsonSupplementPrice.put("type_order", priceOption.getType_order());
                    jsonSupplementPrice.put("price", priceOption.getPrice());
                    jsonSupplementPrice.put("price_junior", priceOption.getPrice_junior());
                    jsonSupplementPrice.put("price_senior", priceOption.getPrice_senior());
                    jsonSupplementPrice.put("price_mega", priceOption.getPrice_mega());
                    jsonSupplementPrice.put("price_size1", priceOption.getPrice_size1());
                    jsonSupplementPrice.put("price_size2", priceOption.getPrice_size2());
                    jsonSupplementPrice.put("price_size3", priceOption.getPrice_size3());
                    jsonAllPricesOption.put(jsonSupplementPrice);       
                }               
                
                // The screens and prices arrays, plus colour, kitchen alias and flame settings,
                // are added after the loops; the kitchen alias goes out under alias_supplement.
                jsonOptionItem.put("screens", jsonScreensSupplement);  
                jsonOptionItem.put("prices", jsonAllPricesOption);  
                jsonOptionItem.put("color", item.getColor());  
                jsonOptionItem.put("alias_supplement", item.getAlias_kitchen()); 
                jsonOptionItem.put("send_color", item.isSend_color());  
                jsonOptionItem.put("flame_enabled", item.isFlame_enabled());
                jsonOptionItem.put("number_flame", item.getNumber_flame());
                
                // Keyed by the option item's id within this option only; the same item id under
                // two different options stays separate.
                jsonOptionItems.put(item.getiD(), jsonOptionItem);
            }
            //create all items to screens of option json object
            JSONArray jsonScreensOption = new JSONArray();
            // Screens attached to the option group as a whole, separate from the per-item screens
            // above.
            for (ScreenSupplementInfo screenOption:option.getScreens()){
                JSONObject jsonScreenOption = new JSONObject();
                jsonScreenOption.put("id", screenOption.getId());
                jsonScreenOption.put("id_supplement", screenOption.getId_supplement());
                jsonScreenOption.put("id_screen", screenOption.getId_screen());
                jsonScreenOption.put("name_screen", screenOption.getName_screen());
                jsonScreensOption.put(jsonScreenOption);
            }
            //get items option supplement
            jsonOption.put("items", jsonOptionItems);

            //get all screens by option
            jsonOption.put("screens", jsonScreensOption);

            // Option groups are keyed by getiD(); a duplicate id replaces the earlier group with
            // all its items.
            jsonAllSupplements.put(option.getiD(), jsonOption);
        }
        
         ///////// Cartes ///////////
        //get all cartes
        for (CarteInfo carte:cartes){
            // One map per carte with its size and removal flags; its items are priced per carte.
            JSONObject jsonCarte = new JSONObject();
            jsonCarte.put("id", carte.getId());
            jsonCarte.put("name", carte.getName());
            jsonCarte.put("size_carte", carte.getSizeCarte());
            jsonCarte.put("removed", carte.isRemoved());  
            jsonCarte.put("removed_by_admin", carte.isRemoved_by_admin());  
          //create all items of carte json object
            JSONObject jsonCarteItems = new JSONObject();
            // Carte items are keyed by id_item, so if one carte lists the same product twice, only
            // the last price survives, e.g. item 12 at 4.50 then at 5.00 keeps 5.00.
            for (CarteItemInfo item : carte.getCarteItems()){
                JSONObject jsonCarteItem = new JSONObject();
                jsonCarteItem.put("id_carte", item.getId_carte());
                jsonCarteItem.put("id_item", item.getId_item());
                jsonCarteItem.put("price", item.getPrice());
                
                jsonCarteItems.put(item.getId_item(), jsonCarteItem);
            }
            //put carte items
            jsonCarte.put("items", jsonCarteItems);
   
            // Cartes are keyed by getId(); a repeated carte id overwrites the earlier carte.
            jsonAllCartes.put(carte.getId(), jsonCarte);
        }
        
         ///////// MARQUE NFC ///////////
        
        JSONObject jsonMarque = new JSONObject();
        
        // A null marque skips the whole block, so the root has no marque key at all rather than an
        // empty object.
        if (marque != null) {
            // Company identity fields are copied as given; only the first address line is sent,
            // under the key address.
            jsonMarque.put("siret", marque.getSiret());
            jsonMarque.put("tva_intra", marque.getIntraTVA());
            jsonMarque.put("code_naf", marque.getCodeNAF());
            jsonMarque.put("company", marque.getCompany());
            jsonMarque.put("address", marque.getAdresse1());
            jsonMarque.put("zip_code", marque.getZipCode());
            jsonMarque.put("city", marque.getCity());
            jsonMarque.put("country", marque.getCountry());
            // The root put sits inside the null check; moving it out would publish an empty marque
            // object.
            jsonRoot.put("marque", jsonMarque);

        }
        //add all json objects to root json
        jsonRoot.put("categories", jsonAllCategories);
        
        jsonRoot.put("items", jsonAllItems);
        
        jsonRoot.put("options", jsonAllSupplements);
        
        jsonRoot.put("cartes", jsonAllCartes);
        
        jsonRoot.put("printers", jsonAllPrinter);
        
        // Returns the map itself, not JSON text; turning it into a string is left to the caller.
        return jsonRoot;
    }
    
    /**
     * Builds a root map with a single users key, holding one entry per user keyed by getId(); a
     * repeated id keeps the last user. This method has no unchecked suppression, unlike the other
     * two builders.
     */
    public static JSONObject getRootUserJson(List<User> users) {
        JSONObject jsonRoot = new JSONObject();

        // Create all users JSON object
        JSONObject jsonAllUsers = new JSONObject();

        // Get all users
        for (User user : users) {
            JSONObject jsonUser = new JSONObject();

            // Add user attributes to JSON object
            jsonUser.put("id_user", user.getId());
            jsonUser.put("name", user.getName());
            // The password field is copied exactly as getPassword() returns it.
            jsonUser.put("password", user.getPassword());
            jsonUser.put("role", user.getRole());
            jsonUser.put("disabled", user.isDisabled());
            jsonUser.put("fingerprint", user.getFingerprint());
            jsonUser.put("email", user.getEmail());
            jsonUser.put("removed", user.isRemoved()); // Boolean value
            // removedAt holds the getTime() value of the removal timestamp, or null when the user
            // has none, so the key is always present.
            jsonUser.put("removedAt", user.getRemovedAt() != null ? user.getRemovedAt().getTime() : null); // Timestamp if not null

            // Create permissions as an array of permission JSON objects
            JSONArray jsonPermissions = new JSONArray();
            // Permissions become an array of id and name pairs in input order; a user with no
            // permissions gets an empty array, and a null list throws a NullPointerException.
            for (Permission permission : user.getPermissions()) {
                JSONObject jsonPermission = new JSONObject();
                jsonPermission.put("id_permission", permission.getId());
                jsonPermission.put("name", permission.getName());
                jsonPermissions.put(jsonPermission);
            }
            // Attached after the permission loop, so the array is complete when the user map is
            // stored.
            jsonUser.put("permissions", jsonPermissions);

            // Add user JSON object to the all users JSON object
            jsonAllUsers.put(user.getId(), jsonUser);
        }

        // Add the all users JSON object to the root JSON object
        jsonRoot.put("users", jsonAllUsers);

        // An empty user list still gives a root with an empty users map.
        return jsonRoot;
    }
    /**
     * Builds three id-keyed photo maps, photosPub, photosHome and photosDualScreen, from three
     * separate lists. Every entry holds only id_photo and path, so a photo id repeated within one
     * list keeps its last path. The same id in two different lists stays separate because each
     * list has its own map.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject getRootPhotoJson(List<PhotoDispaly> photosPub, 
            List<PhotoDispaly> photosHome,List<PhotoDispaly> photosDualScreen ) {
        JSONObject jsonRoot = new JSONObject();
        
        //create all photosPub json object
        JSONObject jsonAllPhotosPub = new JSONObject();                
        //get all photosPub
        for (PhotoDispaly photoPub:photosPub){
            // The variable jsonUser here holds a photo entry: its id and image path.
            JSONObject jsonUser = new JSONObject();
            jsonUser.put("id_photo", photoPub.getId());
            jsonUser.put("path", photoPub.getPath());                
            //add phtosPub json to photosPub json object
            jsonAllPhotosPub.put(photoPub.getId(), jsonUser);
        }
         //create all photosHome json object
        JSONObject jsonAllPhotosHome = new JSONObject();                
        //get all photosHome
        for (PhotoDispaly photoHome:photosHome){
            // Same two-field entry as for the pub photos, filed into the home map.
            JSONObject jsonUser = new JSONObject();
            jsonUser.put("id_photo", photoHome.getId());
            jsonUser.put("path", photoHome.getPath());                
            //add phtosHome json to photosHome json object
            jsonAllPhotosHome.put(photoHome.getId(), jsonUser);
        }
        
            //create all photosDualScreen json object
        JSONObject jsonAllPhotosDualScreen = new JSONObject();                
        //get all photosDualScreen
        for (PhotoDispaly photoDualScreen:photosDualScreen){
            // Same two-field entry, filed into the dual-screen map.
            JSONObject jsonUser = new JSONObject();
            jsonUser.put("id_photo", photoDualScreen.getId());
            jsonUser.put("path", photoDualScreen.getPath());                
            //add photosDualScreen json to photosDualScreen json object
            jsonAllPhotosDualScreen.put(photoDualScreen.getId(), jsonUser);
        }
        
        //add photosPub json object to root json
        jsonRoot.put("photosPub", jsonAllPhotosPub);
        
        //add photosHome json object to root json
        jsonRoot.put("photosHome", jsonAllPhotosHome);
        //add photosDualScreen json object to root json
        jsonRoot.put("photosDualScreen", jsonAllPhotosDualScreen);
        // All three keys are always present; an empty input list yields an empty map under its
        // key.
        return jsonRoot;
    }
   
}
