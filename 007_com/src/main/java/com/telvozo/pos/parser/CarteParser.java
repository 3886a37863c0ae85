/*
 * Turns one JSON snapshot of a point-of-sale catalogue into domain objects: categories with their
 * products, option groups with their items, cartes with their priced items, and printers. A single
 * static method walks five sub-objects of the input in a fixed order. It builds each record with a
 * constructor plus setters and collects them in local maps and lists. Categories are read before
 * products, because every product is attached to the category whose id it names. At the end the
 * categories are split into two maps by whether any of their products is a menu, and everything is
 * returned in a five-slot Object array that callers must index and cast.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state; each call of its one method builds fresh collections, so calls do not affect
 * each other.
 */
public class CarteParser {

    /**
     * Expects obj to contain the objects "categories", "items", "options", "cartes" and
     * "printers", each holding records keyed by strings. Any required key that is missing or of
     * the wrong type makes org.json throw JSONException, which escapes this method, so a caller
     * gets either the full result or nothing. The returned slots are: 0 a HashMap of non-menu
     * categories, 1 a HashMap of menu categories, 2 the option groups, 3 the cartes, 4 the
     * printers.
     */
    public static Object[] parseCategories(JSONObject obj) {
        // Filled only at the very end, after every section has parsed, so no partly filled array
        // ever reaches a caller.
        Object[] result = new Object[5];
        // All five sections are fetched before any record is parsed, so a missing section fails at
        // once, before any objects are built.
        JSONObject dataCategories = obj.getJSONObject("categories");
        JSONObject dataProducts = obj.getJSONObject("items");
        JSONObject dataOptions = obj.getJSONObject("options");
        JSONObject dataCartes = obj.getJSONObject("cartes");
        JSONObject dataPrinters = obj.getJSONObject("printers");

        List<CarteInfo> cartes = new ArrayList<>();
        List<PrinterInfo> printers = new ArrayList<>();
        // Holds every parsed category by idCat. Products are appended to these same objects, and
        // both split maps below reference them rather than copies; this map itself is not
        // returned.
        HashMap<Integer, CategoryInfo> categories = new HashMap<>();
        HashMap<Integer, CategoryInfo> categoriesNoMenu = new HashMap<>();
        HashMap<Integer, CategoryInfo> categoriesMenu = new HashMap<>();
        List<SupplementInfo> options = new ArrayList<>();
        //Categories
        Iterator iterator = dataCategories.keys();
        // The outer key string is not used as the id; the id comes from the record's "idCat"
        // field. A repeated idCat replaces the earlier category in the map, so only the last one
        // with that id receives products.
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            JSONObject objCategory = dataCategories.getJSONObject(key);
            int idCat = objCategory.getInt("idCat");
            String nameCategory = objCategory.getString("name");
            int positionCategory = objCategory.getInt("position");
            boolean removedCategory = objCategory.getBoolean("removed");
            boolean hiddenCategory = objCategory.getBoolean("hidden");
            boolean apply_discount_category = objCategory.getBoolean("apply_discount");
            // Optional fields are read with get() rather than getString(). A JSON null comes back
            // as JSONObject.NULL, whose toString() is "null", so comparing the text to "null"
            // leaves the Java field null. A string whose content is literally "null" is treated
            // the same way. The key must still exist, since org.json's get throws when it is
            // absent.
            String colorCategory = null;
            String pathCategory = null;
            Object objColorCat = objCategory.get("color");
            if (objColorCat != null && !objColorCat.toString().equals("null")) {
                colorCategory = objColorCat.toString();
            }

            Object objPathCat = objCategory.get("path");
            if (objPathCat != null && !objPathCat.toString().equals("null")) {
                pathCategory = objPathCat.toString();
            }
            // Eight values go through the constructor; hidden_borne, parent_id, moment_category
            // and removed_by_admin are set afterwards and are all required keys.
            CategoryInfo category = new CategoryInfo(idCat, nameCategory, positionCategory, colorCategory, removedCategory, hiddenCategory, apply_discount_category, pathCategory);                    
            category.setHidden_borne(objCategory.getBoolean("hidden_borne"));
            category.setParent_id(objCategory.getInt("parent_id"));
            category.setMoment_category(objCategory.getBoolean("moment_category"));
            category.setRemoved_by_admin(objCategory.getBoolean("removed_by_admin"));
            categories.put(idCat, category);
        }
        //products
        Iterator iterator1 = dataProducts.keys();
        // Must run after the category loop, because each product is appended to an already built
        // category at the end of its iteration.
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            JSONObject objProduct = dataProducts.getJSONObject(key);
            int idCat = objProduct.getInt("idCat");
            // The numeric item id is kept as text for setRef_web below; an idItem of 42 gives
            // "42".
            String idproduct = String.valueOf(objProduct.getInt("idItem"));
            ProductInfoExt product;
            product = new ProductInfoExt();
            // The bar code is optional. When it is absent or null, setCode is never called and the
            // product keeps whatever default ProductInfoExt has.
            Object objBarCode = objProduct.get("bar_code");
            if (objBarCode != null && !objBarCode.toString().equals("null")) {
                product.setCode(objBarCode.toString());
            }
            product.setName(objProduct.getString("name"));
            // getDouble accepts a JSON number or a numeric string and throws for anything else, so
            // one malformed price aborts the whole parse.
            product.setPriceSell(objProduct.getDouble("price"));
            product.setPriceBuy(objProduct.getDouble("purchase_price"));
            product.setCategoryid(objProduct.getInt("idCat"));
            product.setRate_tax(objProduct.getDouble("tax"));
            product.setRate_tax_emp(objProduct.getDouble("tax_emp"));
            product.setRate_tax_lv(objProduct.getDouble("tax_lv"));
            Object objColor = objProduct.get("color");
            if (objColor != null && !objColor.toString().equals("null")) {
                product.setColor(objColor.toString());
            }
            product.setMenu(objProduct.getBoolean("is_menu"));
            product.setPrepared(objProduct.getBoolean("cook"));
            product.setPrinterID(objProduct.getInt("printer"));
            product.setPrinterLabel(objProduct.getInt("printerLabel"));
            product.setHasLabel(objProduct.getBoolean("label"));


            // The availability flags and the per-channel prices below are all required keys. Each
            // is copied straight onto the product, and no check ties a flag to its matching price.
            product.setLv(objProduct.getBoolean("available_delivery"));
            product.setEmp(objProduct.getBoolean("available_takeaway"));
            product.setSp(objProduct.getBoolean("available_on_the_spot"));
            product.setBar(objProduct.getBoolean("available_bar"));
            product.setTerasse(objProduct.getBoolean("available_terasse"));
            product.setHappy_hour(objProduct.getBoolean("available_happy_hour"));
            product.setMany_size(objProduct.getBoolean("many_size"));
            product.setDifferent_price(objProduct.getBoolean("different_price"));

            // An integer count on the product itself; each option link parsed below carries its
            // own separate option_free.
            product.setOption_free(objProduct.getInt("option_free"));

            product.setSpecial_option(objProduct.getBoolean("special_option"));
            product.setAdditional_sale(objProduct.getBoolean("additional_sale"));
            product.setMoment_product(objProduct.getBoolean("moment_product"));
            product.setRemoved(objProduct.getBoolean("removed"));
            product.setHidden(objProduct.getBoolean("hidden"));
            product.setNumber_line(objProduct.getInt("number_line"));
            product.setNumber_column(objProduct.getInt("number_column"));
            product.setMax_line(objProduct.getInt("max_line"));
            product.setQuantity(objProduct.getDouble("quantity"));
            product.setPrice_sp(objProduct.getDouble("price_sp"));
            product.setPrice_emp(objProduct.getDouble("price_emp"));
            product.setPrice_lv(objProduct.getDouble("price_lv"));
            product.setPrice_bar(objProduct.getDouble("price_bar"));
            product.setPrice_terasse(objProduct.getDouble("price_terasse"));
            product.setPrice_happy_hour(objProduct.getDouble("price_happy"));
            product.setPrice_junior(objProduct.getDouble("price_junior"));
            product.setPrice_senior(objProduct.getDouble("price_senior"));
            product.setPrice_mega(objProduct.getDouble("price_mega"));
            product.setPrice_sp_junior(objProduct.getDouble("price_sp_junior"));
            product.setPrice_sp_senior(objProduct.getDouble("price_sp_senior"));
            product.setPrice_sp_mega(objProduct.getDouble("price_sp_mega"));
            product.setPrice_emp_junior(objProduct.getDouble("price_emp_junior"));
            product.setPrice_emp_senior(objProduct.getDouble("price_emp_senior"));
            product.setPrice_emp_mega(objProduct.getDouble("price_emp_mega"));
            product.setPrice_lv_junior(objProduct.getDouble("price_lv_junior"));
            product.setPrice_lv_senior(objProduct.getDouble("price_lv_senior"));
            product.setPrice_lv_mega(objProduct.getDouble("price_lv_mega"));
            product.setPrice_bar_junior(objProduct.getDouble("price_bar_junior"));
            product.setPrice_bar_senior(objProduct.getDouble("price_bar_senior"));
            product.setPrice_bar_mega(objProduct.getDouble("price_bar_mega"));
            product.setPrice_terasse_junior(objProduct.getDouble("price_terasse_junior"));
            product.setPrice_terasse_senior(objProduct.getDouble("price_terasse_senior"));
            product.setPrice_terasse_mega(objProduct.getDouble("price_terasse_mega"));
            product.setPrice_happy_junior(objProduct.getDouble("price_happy_junior"));
            product.setPrice_happy_senior(objProduct.getDouble("price_happy_senior"));
            product.setPrice_happy_mega(objProduct.getDouble("price_happy_mega"));

            product.setDisplayKitchen(objProduct.getInt("display_kitchen"));
            product.setApply_discount(objProduct.getBoolean("apply_discount"));

            // Unlike the other optional text fields, the unit gets a default: an absent or null
            // value stores "piece", so after this step the product's unit is never null.
            Object objUnit = objProduct.get("unit");
            if (objUnit != null && !objUnit.toString().equals("null")) {
                product.setUnit(objUnit.toString());
            } else {
                product.setUnit("piece");
            }

            product.setWeight(objProduct.getDouble("weight"));
            Object objExtra_unit = objProduct.get("extra_unit");
            if (objExtra_unit != null && !objExtra_unit.toString().equals("null")) {
                product.setExtra_unit(objExtra_unit.toString());
            }
            product.setRef_web(idproduct);

            Object objPathProduct = objProduct.get("path");
            if (objPathProduct != null && !objPathProduct.toString().equals("null")) {
                product.setPath(objPathProduct.toString());
            }
            product.setOrder_item(objProduct.getInt("position"));
            product.setHidden_borne(objProduct.getBoolean("hidden_borne"));
            product.setSold_out(objProduct.getBoolean("sold_out"));
            product.setFree_price(objProduct.getBoolean("free_price"));

            Object objAliasProduct = objProduct.get("alias_product");
            if (objAliasProduct != null && !objAliasProduct.toString().equals("null")) {
                product.setAlias_kitchen(objAliasProduct.toString());
            }
            product.setSend_color(objProduct.getBoolean("send_color"));
            product.setHas_display_time(objProduct.getBoolean("display_time"));
            product.setFirst_period(objProduct.getInt("first_period"));
            product.setEnd_period(objProduct.getInt("end_period"));
            Object obDescProduct = objProduct.get("description");
            if (obDescProduct != null && !obDescProduct.toString().equals("null")) {
                product.setDescription(obDescProduct.toString());
            }
            product.setRemoved_by_admin(objProduct.getBoolean("removed_by_admin"));
            product.setAdditional_sale_at_spot(objProduct.getBoolean("additional_sale_atSpot"));
            product.setAdditional_sale_take_away(objProduct.getBoolean("additional_sale_take_away"));
            product.setPrice_uber(objProduct.getDouble("price_uber"));
            product.setPrice_uber_junior(objProduct.getDouble("price_uber_junior"));
            product.setPrice_uber_senior(objProduct.getDouble("price_uber_senior"));
            product.setPrice_uber_mega(objProduct.getDouble("price_uber_mega"));
            product.setPrice_delivero(objProduct.getDouble("price_delivero"));
            product.setPrice_delivero_junior(objProduct.getDouble("price_delivero_junior"));
            product.setPrice_delivero_senior(objProduct.getDouble("price_delivero_senior"));
            product.setPrice_delivero_mega(objProduct.getDouble("price_delivero_mega"));
            product.setLater(objProduct.getBoolean("later"));
            product.setPrint_ingredients(objProduct.getBoolean("print_ingredients"));
            // These five arrays are required even when empty. They are all read before any of them
            // is processed, so a missing one aborts before any list on this product is filled.
            JSONArray productOptions = objProduct.getJSONArray("options");
            JSONArray productIngredients = objProduct.getJSONArray("ingredients");
            JSONArray productCartes = objProduct.getJSONArray("carte");

            JSONArray productSizes = objProduct.getJSONArray("sizes");
            JSONArray productScreens = objProduct.getJSONArray("screens");

            // Ingredients arrive as plain integer ids and are stored as SupplementItemInfo built
            // from the id alone. They are not looked up in the option items parsed later, so here
            // they carry no name or price.
            for (int i = 0; i < productIngredients.length(); i++) {
                int idIngredient = productIngredients.getInt(i);
                product.getIngredients().add(new SupplementItemInfo(idIngredient));
            }

            // Each entry links the product to an option group by idSupplement, with per-product
            // rules: free allowance, separation, and min and max counts. The id is stored as given
            // and is not checked against the "options" section.
            for (int i = 0; i < productOptions.length(); i++) {
                JSONObject objproductOption = productOptions.getJSONObject(i);

                int idSupplement = objproductOption.getInt("idSupplement");
                boolean free_able = objproductOption.getBoolean("free_able");
                boolean separate = objproductOption.getBoolean("separate");
                int option_free = objproductOption.getInt("option_free");
                boolean has_limit_options = objproductOption.getBoolean("has_limit_options");
                int min_option = objproductOption.getInt("min_option");
                int max_option = objproductOption.getInt("max_option");

                product.getSupplements().add(new SupplementProduct(idSupplement, free_able, separate, option_free, has_limit_options, min_option, max_option));
            }
            // Carte memberships are copied in array order. The constructor takes order_carte
            // before number_carte, the reverse of the order in which they are read.
            for (int i = 0; i < productCartes.length(); i++) {

                JSONObject objproductCarte = productCartes.getJSONObject(i);

                int id_carte = objproductCarte.getInt("id_carte");
                String name_carte = objproductCarte.getString("name");
                int number_carte = objproductCarte.getInt("number_carte");
                int order_carte = objproductCarte.getInt("order_carte");

                product.getCartes().add(new CarteOrderInfo(id_carte, name_carte, order_carte, number_carte));
            }

            // One ProductSizeInfo is appended per array entry, in array order. The size's
            // happy-hour price is read from "price_happy_hour", while the product's own was read
            // from "price_happy" above, so the two records use different keys.
            for (int i = 0; i < productSizes.length(); i++) {

                JSONObject objproductSize = productSizes.getJSONObject(i);

                ProductSizeInfo productSize = new ProductSizeInfo();

                productSize.setID(objproductSize.getInt("id_size"));
                productSize.setName(objproductSize.getString("name_size"));
                productSize.setLabel_size(objproductSize.getString("label_size"));
                productSize.setPrice(objproductSize.getDouble("price"));
                productSize.setPrice_sp(objproductSize.getDouble("price_sp"));
                productSize.setPrice_emp(objproductSize.getDouble("price_emp"));
                productSize.setPrice_lv(objproductSize.getDouble("price_lv"));
                productSize.setPrice_bar(objproductSize.getDouble("price_bar"));
                productSize.setPrice_terasse(objproductSize.getDouble("price_terasse"));
                productSize.setPrice_happy_hour(objproductSize.getDouble("price_happy_hour"));
                productSize.setPrice_uber(objproductSize.getDouble("price_uber"));
                productSize.setPrice_delivero(objproductSize.getDouble("price_delivero"));

                product.getListSizes().add(productSize);
            }

            // Screen links are copied as they come; the entry's id_product is not compared with
            // the enclosing product's idItem.
            for (int i = 0; i < productScreens.length(); i++) {

                JSONObject objproductScreen = productScreens.getJSONObject(i);

                ScreenProduct screenProduct = new ScreenProduct();

                screenProduct.setId(objproductScreen.getInt("id"));
                screenProduct.setId_product(objproductScreen.getInt("id_product"));
                screenProduct.setId_screen(objproductScreen.getInt("id_screen"));
                screenProduct.setName_screen(objproductScreen.getString("name_screen"));
                product.getScreens().add(screenProduct);
            }

            // Attaches the product to its category from the first loop. If no category has this
            // idCat, get returns null and the call throws NullPointerException, ending the whole
            // parse, so every product needs a matching entry in "categories".
            categories.get(idCat).getProducts().add(product);

        }
        //Supplements
        Iterator iteratorOptions = dataOptions.keys();
        // Option groups do not read the categories or products built above, so this loop's place
        // in the sequence sets only the order of work, not the result.
        while (iteratorOptions.hasNext()) {
            String keyOptions = (String) iteratorOptions.next();
            JSONObject objGOption = dataOptions.getJSONObject(keyOptions);
            int idGOption = objGOption.getInt("id");
            String nameGOption = objGOption.getString("name");
            boolean is_ingredient = objGOption.getBoolean("is_ingredient");
            boolean has_options = objGOption.getBoolean("has_options");
            int min_items = objGOption.getInt("min_items");
            int max_items = objGOption.getInt("max_items");
            int order_supplement = objGOption.getInt("position");
            boolean removedSupp = objGOption.getBoolean("removed");
            int number_click = objGOption.getInt("number_click");
            boolean multiple_category = objGOption.getBoolean("multiple_category");

            String colorOption = null;
            Object objColorOption = objGOption.get("color");
            if (objColorOption != null && !objColorOption.toString().equals("null")) {
                colorOption = objColorOption.toString();
            }
            // A group's items are nested as an object keyed by item id. They are collected into a
            // fresh list that is handed to the group's constructor once the loop finishes.
            JSONObject dataOptionItems = objGOption.getJSONObject("items");
            List<SupplementItemInfo> optionItems = new ArrayList<>();
            Iterator iteratorOptionItem = dataOptionItems.keys();
            while (iteratorOptionItem.hasNext()) {
                String keyOptionItem = (String) iteratorOptionItem.next();
                JSONObject objOptionItem = dataOptionItems.getJSONObject(keyOptionItem);
                String nameOptionItem = objOptionItem.getString("name");
                double priceOptionItem = objOptionItem.getDouble("price");
                double price_junior = objOptionItem.getDouble("price_junior");
                double price_senior = objOptionItem.getDouble("price_senior");
                double price_mega = objOptionItem.getDouble("price_mega");
                double price_size1 = objOptionItem.getDouble("price_size1");
                double price_size2 = objOptionItem.getDouble("price_size2");
                double price_size3 = objOptionItem.getDouble("price_size3");

                boolean removedSuppItem = objOptionItem.getBoolean("removed");
                int positionItem = objOptionItem.getInt("order_item");
                boolean many_size = objOptionItem.getBoolean("many_size");
                // The item id comes from the key string, not from a field: the key "17" gives id
                // 17. A non-numeric key throws NumberFormatException, which is not a
                // JSONException.
                int idOptionItem = Integer.parseInt(keyOptionItem);
                SupplementItemInfo optionItem = new SupplementItemInfo(idOptionItem, nameOptionItem, priceOptionItem, price_junior, price_senior, price_mega, price_size1, price_size2, price_size3, positionItem, many_size, removedSuppItem);

                Object objPathOption = objOptionItem.get("path");
                if (objPathOption != null && !objPathOption.toString().equals("null")) {
                    optionItem.setPath(objPathOption.toString());
                }

                Object objColorOptionItem = objOptionItem.get("color");
                if (objColorOptionItem != null && !objColorOptionItem.toString().equals("null")) {
                    optionItem.setColor(objColorOptionItem.toString());
                }

                optionItem.setHidden_borne(objOptionItem.getBoolean("hidden_borne"));

                optionItem.setRemoved_by_admin(objOptionItem.getBoolean("removed_by_admin"));
                optionItem.setMany_type(objOptionItem.getBoolean("many_type"));

                // Both arrays are required. Screens go to getScreen() and prices to
                // getSupplementPrices() on this item, each in array order.
                JSONArray supplementScreens = objOptionItem.getJSONArray("screens");
                JSONArray supplementPrices = objOptionItem.getJSONArray("prices");

                for (int i = 0; i < supplementScreens.length(); i++) {

                    JSONObject objoptionScreen = supplementScreens.getJSONObject(i);

                    ScreenSupplementItem screenSuppelent = new ScreenSupplementItem();

                    screenSuppelent.setId(objoptionScreen.getInt("id"));
                    screenSuppelent.setId_supplement(objoptionScreen.getInt("id_supplement"));
                    screenSuppelent.setId_screen(objoptionScreen.getInt("id_screen"));
                    screenSuppelent.setName_screen(objoptionScreen.getString("name_screen"));

                    optionItem.getScreen().add(screenSuppelent);
                }
                // Each price entry is tagged with a type_order string and carries the same price
                // columns as the item itself, from price through price_size3.
                for (int i = 0; i < supplementPrices.length(); i++) {

                    JSONObject objSupplementSize = supplementPrices.getJSONObject(i);

                    SupplementPriceInfo supplementprice = new SupplementPriceInfo();

                    supplementprice.setId(objSupplementSize.getInt("id_price"));
                    supplementprice.setType_order(objSupplementSize.getString("type_order"));
                    supplementprice.setPrice(objSupplementSize.getDouble("price"));
                    supplementprice.setPrice_junior(objSupplementSize.getDouble("price_junior"));
                    supplementprice.setPrice_senior(objSupplementSize.getDouble("price_senior"));
                    supplementprice.setPrice_mega(objSupplementSize.getDouble("price_mega"));
                    supplementprice.setPrice_size1(objSupplementSize.getDouble("price_size1"));
                    supplementprice.setPrice_size2(objSupplementSize.getDouble("price_size2"));
                    supplementprice.setPrice_size3(objSupplementSize.getDouble("price_size3"));

                    optionItem.getSupplementPrices().add(supplementprice);
                }

                // The kitchen alias is optional and, when absent or null, is simply not set.
                Object objAliasOption = objOptionItem.get("alias_supplement");
                if (objAliasOption != null && !objAliasOption.toString().equals("null")) {
                    optionItem.setAlias_kitchen(objAliasOption.toString());
                }

                optionItem.setSend_color(objOptionItem.getBoolean("send_color"));
                optionItem.setFlame_enabled(objOptionItem.getBoolean("flame_enabled"));
                optionItem.setNumber_flame(objOptionItem.getInt("number_flame"));
                optionItems.add(optionItem);
            }

            // Built only after all of the group's items are parsed, so the list passed here is
            // complete.
            SupplementInfo gOption = new SupplementInfo(idGOption, nameGOption, has_options, min_items, max_items, is_ingredient, order_supplement, colorOption, number_click, multiple_category, optionItems, removedSupp);
            gOption.setOrder_name(objGOption.getBoolean("alphabetical_order"));
            gOption.setPrepared(objGOption.getBoolean("prepared"));
            gOption.setPrinter(objGOption.getInt("printer"));
            gOption.setShift_option(objGOption.getInt("shift_option"));

            gOption.setDisplay_screen_sorti(objGOption.getBoolean("display_screen_sorti"));

            gOption.setHidden_borne(objGOption.getBoolean("hidden_borne"));
            Object objPathGOption = objGOption.get("path");

            gOption.setOrder_name(objGOption.getBoolean("order_name"));

            gOption.setRemoved_by_admin(objGOption.getBoolean("removed_by_admin"));
            
            gOption.setNo_printable(objGOption.getBoolean("no_printable"));
             gOption.setIsBold(objGOption.getBoolean("is_bold"));
            
            if (objPathGOption != null && !objPathGOption.toString().equals("null")) {
                gOption.setPath(objPathGOption.toString());
            }
            // Required array; each screen link is appended to the group in array order, with
            // id_supplement taken as given.
            JSONArray optionScreens = objGOption.getJSONArray("screens");

            for (int i = 0; i < optionScreens.length(); i++) {

                JSONObject objoptionScreen = optionScreens.getJSONObject(i);

                ScreenSupplementInfo screenOption = new ScreenSupplementInfo();

                screenOption.setId(objoptionScreen.getInt("id"));
                screenOption.setId_supplement(objoptionScreen.getInt("id_supplement"));
                screenOption.setId_screen(objoptionScreen.getInt("id_screen"));
                screenOption.setName_screen(objoptionScreen.getString("name_screen"));

                gOption.getScreens().add(screenOption);
            }

            // Groups are appended in the key iteration order of "options", which JSON leaves
            // undefined, so any display order has to come from the position value stored on each
            // group.
            options.add(gOption);
        }
        //Cartes
        Iterator iteratorCartes = dataCartes.keys();
        // Each carte lists its items as an object of records, and each CarteItemInfo keeps a carte
        // id, an item id and the price of that item in the carte.
        while (iteratorCartes.hasNext()) {
            String keyCarte = (String) iteratorCartes.next();
            JSONObject objCarte = dataCartes.getJSONObject(keyCarte);
            int idCarte = objCarte.getInt("id");
            String nameCarte = objCarte.getString("name");
            // size_carte is optional and stays null when it is absent or null.
            Object size = objCarte.get("size_carte");
            String sizecarte = null;
            if (size != null && !size.toString().equals("null")) {
                sizecarte = size.toString();
            }
            boolean removedCarte = objCarte.getBoolean("removed");
            boolean removed_by_admin = objCarte.getBoolean("removed_by_admin");
            // The fifth constructor argument is always passed as null here; items are added
            // afterwards through getCarteItems().
            CarteInfo carte = new CarteInfo(idCarte, nameCarte, sizecarte, removedCarte, null, removed_by_admin);
            JSONObject dataCarteItems = objCarte.getJSONObject("items");

            Iterator iteratorCarteItem = dataCarteItems.keys();
            while (iteratorCarteItem.hasNext()) {
                String keyCarteItem = (String) iteratorCarteItem.next();
                JSONObject objCarteItem = dataCarteItems.getJSONObject(keyCarteItem);
                int id_carte = objCarteItem.getInt("id_carte");
                int id_item = objCarteItem.getInt("id_item");
                double price = objCarteItem.getDouble("price");
                // id_carte is taken from each item record, not from the enclosing carte's "id".
                carte.getCarteItems().add(new CarteItemInfo(id_carte, id_item, price));

            }

            cartes.add(carte);
        }
        //Printers
        Iterator iteratorPrinters = dataPrinters.keys();
        // The key string is not used; each printer's id comes from "idPrinter".
        while (iteratorPrinters.hasNext()) {
            String keyCarte = (String) iteratorPrinters.next();
            JSONObject objPrinter = dataPrinters.getJSONObject(keyCarte);
            int idPrinter = objPrinter.getInt("idPrinter");
            String name = objPrinter.getString("name");
            String type = objPrinter.getString("type");
            // ip_address and type_printer are optional and stay null when absent or null; the
            // other five values are required.
            String ip_address = null;
            Object objIp = objPrinter.get("ip_address");
            if (objIp != null && !objIp.toString().equals("null")) {
                ip_address = objIp.toString();
            }
            int width_ticket = objPrinter.getInt("width_ticket");
            int number_ticket = objPrinter.getInt("number_ticket");
            String type_printer = null;
            Object obj_ype_printer = objPrinter.get("type_printer");
            if (obj_ype_printer != null && !obj_ype_printer.toString().equals("null")) {
                type_printer = obj_ype_printer.toString();
            }

            PrinterInfo printer = new PrinterInfo(idPrinter, name, type, ip_address, width_ticket, number_ticket, type_printer);
            printers.add(printer);
        }

        // Splits categories by content. A category goes to the menu map as soon as one of its
        // products has isMenu() true, and the scan stops there. For products [plain, menu, plain]
        // the scan stops at the second and the category goes to the menu map; a category with no
        // products, or only plain ones, goes to the non-menu map. Each category lands in exactly
        // one of the two maps, keyed by getID().
        for (CategoryInfo category : categories.values()) {
            boolean isMenu = false;
            for (ProductInfoExt product : category.getProducts()) {
                if (product.isMenu()) {
                    isMenu = true;
                    break;
                }
            }
            if (isMenu) {
                categoriesMenu.put(category.getID(), category);
            } else {
                categoriesNoMenu.put(category.getID(), category);
            }
        }
        // Callers read these slots by position and must cast each back to its type, so changing a
        // slot's index or type changes what they receive there.
        result[0] = categoriesNoMenu;
        result[1] = categoriesMenu;
        result[2] = options;
        result[3] = cartes;
        result[4] = printers;
        return result;
    }
}
