/*
 * Turns POS categories, products and supplement groups into one delivery-platform menu JSON
 * document. build() first emits each supplement group as a modifier group and each of its named
 * options as an item, then each category and its products as items while collecting category ids.
 * Last it calls buildMenu(), which adds a single all-day menu whose availability comes from the
 * timetable loaded in the constructor. getMenuObject() then wraps the accumulated arrays. Entries
 * refer to each other only by the generated string ids, and creating an item can make HTTP
 * requests to check its image.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.FilerUtils;

import fr.brivevio.procaisse.dao.entities.UberEatTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.UberEatWorkShiftInfo;
import fr.brivevio.procaisse.services.UberEatTimeTableService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUberBuilder {

    /**
     * Inputs set by the fluent setters; build() iterates over both, so both must be set first or
     * the loop throws NullPointerException.
     */
    private List<CategoryInfo> categories;
    private List<SupplementInfo> groupsOptions;

    /**
     * Accumulators that build() and buildMenu() fill and getMenuObject() reads. They are never
     * cleared, so each call to build appends more entries and restarts the id counters.
     */
    private JSONArray categories_array;
    private JSONArray menu_array;
    private JSONArray modifier_groups_array;
    private JSONArray items_array;
    private JSONObject displayOptionsOjbect;

    /**
     * Base media URLs ending in the licence id and a products or supplements folder; an item's
     * stored file path is appended to them.
     */
    private String URL_IMAGE_PRODUCT;
    private String URL_IMAGE_OPTION;
    private List <String> days_of_week;
    /**
     * Category ids in the order they were emitted. buildMenu() copies them into category_ids, so
     * the list is empty unless build() ran.
     */
    private List <String> categoriesIds;

    private FilerUtils m_FilerUtils = null;
    
    /**
     * Platform key passed to the price lookups for options and products.
     */
    private final String PLATFORM = "Platform";
    
    /**
     * Loaded once in the constructor from the timetable service, so this instance keeps the
     * timetable it had at construction.
     */
    private List<UberEatTimeTableInfo> timestables;
    private UberEatTimeTableService mTimeTableService;

    public MenuUberBuilder() {
        m_FilerUtils = FilerUtils.getInstance();

        categories_array = new JSONArray();
        menu_array = new JSONArray();
        modifier_groups_array = new JSONArray();
        items_array = new JSONArray();
        displayOptionsOjbect = new JSONObject();
        long licenceId = AppLocal.getLicenceId();
        String POS_ID = String.valueOf(licenceId);
        URL_IMAGE_PRODUCT = "https://media.menu-service.example/resourcesOld/" + POS_ID + "/products/";
        URL_IMAGE_OPTION = "https://media.menu-service.example/resourcesOld/" + POS_ID + "/supplements/";
        days_of_week = new ArrayList<String>();
        days_of_week.add("monday");
        days_of_week.add("tuesday");
        days_of_week.add("wednesday");
        days_of_week.add("thursday");
        days_of_week.add("friday");
        days_of_week.add("saturday");
        days_of_week.add("sunday");
        categoriesIds=new ArrayList<>();
        
        mTimeTableService = UberEatTimeTableService.getInstance();

        timestables = mTimeTableService.getTimesTable();
    }

    public MenuUberBuilder categories(List<CategoryInfo> categories) {
        this.categories = categories;
        return this;
    }

    public MenuUberBuilder groupsOptions(List<SupplementInfo> groupsOptions) {
        this.groupsOptions = groupsOptions;
        return this;
    }

    public MenuUberBuilder build() {
        //options
        int id_option = 1;
        JSONObject groupOptionsObject;
        for (SupplementInfo groupOptions : groupsOptions) {
            // Group ids come from the supplement id, not a counter, so product links built later
            // from the same ids point to these groups.
            String text_id_groupOption = "goption_" + groupOptions.getiD();
            groupOptionsObject = new JSONObject();

            JSONObject quantityInfoObject = new JSONObject();
            quantityInfoObject.put("overrides", new JSONArray());

            JSONObject quantityObject = new JSONObject();
            // Both limits are sent only when the group has options enabled; otherwise they are
            // JSON null.
            quantityObject.put("max_permitted", groupOptions.getHas_options() ? groupOptions.getMax_options() : JSONObject.NULL);
            quantityObject.put("min_permitted", groupOptions.getHas_options() ? groupOptions.getMin_options() : JSONObject.NULL);
            quantityObject.put("default_quantity", JSONObject.NULL);
            quantityObject.put("charge_above", JSONObject.NULL);
            quantityObject.put("refund_under", JSONObject.NULL);
            quantityInfoObject.put("quantity", quantityObject);

            //titles
            JSONObject titleObject = new JSONObject();
            JSONObject translationsObject = new JSONObject();
            translationsObject.put("en_us", groupOptions.getName());
            titleObject.put("translations", translationsObject);

            groupOptionsObject.put("quantity_info", quantityInfoObject);

            groupOptionsObject.put("title", titleObject);
            groupOptionsObject.put("external_data", String.valueOf(groupOptions.getiD()));

            JSONArray modifieOptionsArray = new JSONArray();
            JSONObject modifierOptionsObject;
            for (SupplementItemInfo option : groupOptions.getItems()) {
                // An option with a null or empty name is skipped and uses no id, so the ids stay
                // consecutive.
                if (option.getName() != null && !option.getName().isEmpty()) {
                    String text_id_option = "option_" + id_option;
                    id_option++;
                    
                    String image=null;
                    if(option.getPath()!=null)
                        image=URL_IMAGE_OPTION+option.getPath();
                    
                    // An option becomes an ordinary item with no description, its group as
                    // override context, the group's click count as its maximum within that group,
                    // the platform option price and a fixed tax value of 10.
                    JSONObject optionObject = getItemObject("", text_id_option, image, option.getiD(), text_id_groupOption, option.getName().trim(), groupOptions.getNumber_click(), option.getPriceOption(null,PLATFORM), null, 10      ,null      );
                    items_array.put(optionObject);
                    modifierOptionsObject = new JSONObject();
                    modifierOptionsObject.put("type", "ITEM");
                    modifierOptionsObject.put("id", text_id_option);
                    modifieOptionsArray.put(modifierOptionsObject);
                }
            }
            // Only named options are listed; a group whose options were all skipped is still
            // emitted, with an empty modifier_options array.
            groupOptionsObject.put("modifier_options", modifieOptionsArray);
            groupOptionsObject.put("display_type", JSONObject.NULL);
            groupOptionsObject.put("id", text_id_groupOption);

            modifier_groups_array.put(groupOptionsObject);
        }

        int id_category = 1;
        int id_product = 1;

        JSONObject categoryObject;
        // Category and product ids are counters, and product ids continue across categories, e.g.
        // two products in category_1 take product_1 and product_2, and the next category starts at
        // product_3.
        for (CategoryInfo category : categories) {
            String text_id_category = "category_" + id_category;
            id_category++;
            categoriesIds.add(text_id_category);
            
            categoryObject = new JSONObject();

            // entities
            JSONArray entitiesArray = new JSONArray();
            JSONObject entityObject;
            for (ProductInfoExt product : category.getProducts()) {
                String text_id_product = "product_" + id_product;
                id_product++;

                List<String> ids_group_option = new ArrayList<String>();
                // Each supplement on a product becomes a link to the modifier group that has the
                // same supplement id.
                for (SupplementProduct supplement : product.getSupplements()) {
                    ids_group_option.add("goption_" + supplement.getiD());
                }

                String image=null;
                String image_uber=null;
                // path2 holds the platform-specific image and path the regular one; each is used
                // only when it is non-empty.
                if(product.getPath2()!=null  && !product.getPath2().isEmpty()){
                    image_uber=URL_IMAGE_PRODUCT + product.getPath2();
                } 
                if(product.getPath()!=null && !product.getPath().isEmpty()){
                    image=URL_IMAGE_PRODUCT + product.getPath();
                }
                    
                // The description falls back from the platform-specific text to the general one,
                // then to an empty string.
                String description="";
                if (product.getDescription_uberEat()!=null){
                    description=product.getDescription_uberEat();
                }
                else if (product.getDescription()!=null){
                   description=product.getDescription();
                }
                
                // Products pass no group context, so their quantity_info is null and their price
                // has no overrides.
                JSONObject optionObject = getItemObject(description, text_id_product, image_uber, product.getID(), null, product.getName(), 0, product.getPrice(PLATFORM,AppLocal.TARIFF), ids_group_option, product.getTax_rate(),image);
                items_array.put(optionObject);

                entityObject = new JSONObject();
                entityObject.put("type", "ITEM");
                entityObject.put("id", text_id_product);
                entitiesArray.put(entityObject);
            }

            categoryObject.put("entities", entitiesArray);

            categoryObject.put("id", text_id_category);

            JSONObject titleCategoryObject = new JSONObject();
            JSONObject translationsTitleObject = new JSONObject();
            translationsTitleObject.put("en_us", category.getName());
            titleCategoryObject.put("translations", translationsTitleObject);

            categoryObject.put("title", titleCategoryObject);

            categories_array.put(categoryObject);
        }
        // The menu is built last so that it includes every category id collected above.
        buildMenu();
        return this;
    }

    /**
     * Can be called at any time and returns empty arrays before build(). Each call makes a new
     * wrapper around the same shared arrays.
     */
    public JSONObject getMenuObject() {
        JSONObject menuObject = new JSONObject();

        displayOptionsOjbect.put("disable_item_instructions", false);

        menuObject.put("items", items_array);
        menuObject.put("display_options", displayOptionsOjbect);
        menuObject.put("menus", menu_array);
        menuObject.put("categories", categories_array);
        menuObject.put("modifier_groups", modifier_groups_array);

        return menuObject;
    }

    /**
     * Creates one item. id_group_option is non-null only for options and turns on the per-group
     * quantity and price overrides; id_groups_options lists the groups a product links to.
     */
    private JSONObject getItemObject(String description, String text_id, String image_uber, int external_data, String id_group_option, String name, int number_option, double price, List<String> id_groups_options, int tax,String image) {

        // items
        JSONObject itemObject = new JSONObject();

        JSONObject descriptionOptionObject = new JSONObject();
        JSONObject translationsDescriotionObject = new JSONObject();
        translationsDescriotionObject.put("en_us", description);
        descriptionOptionObject.put("translations", translationsDescriotionObject);

        itemObject.put("description", descriptionOptionObject);

        JSONObject titleOptionObject = new JSONObject();
        JSONObject translationsTitleObject = new JSONObject();
        translationsTitleObject.put("en_us", name);
        titleOptionObject.put("translations", translationsTitleObject);

        itemObject.put("title", titleOptionObject);

        JSONObject nutritionalInfoObject = new JSONObject();

        nutritionalInfoObject.put("allergens", JSONObject.NULL);
        nutritionalInfoObject.put("kilojoules", JSONObject.NULL);
        nutritionalInfoObject.put("calories", JSONObject.NULL);

        itemObject.put("nutritional_info", nutritionalInfoObject);

        JSONObject optionQuantityInfoObject = null;
        // For an option, max_permitted within its group comes from number_option, and the item's
        // own quantity is null.
        if (id_group_option != null) {
            optionQuantityInfoObject = new JSONObject();

            JSONArray overridesArray = new JSONArray();

            JSONObject overrideObject = new JSONObject();

            overrideObject.put("context_type", "MODIFIER_GROUP");
            overrideObject.put("context_value", id_group_option);

            JSONObject quantityOptionObject = new JSONObject();
            quantityOptionObject.put("max_permitted", number_option);
            quantityOptionObject.put("min_permitted", JSONObject.NULL);
            quantityOptionObject.put("default_quantity", JSONObject.NULL);
            quantityOptionObject.put("charge_above", JSONObject.NULL);
            quantityOptionObject.put("refund_under", JSONObject.NULL);

            overrideObject.put("quantity", quantityOptionObject);

            overridesArray.put(overrideObject);

            optionQuantityInfoObject.put("overrides", overridesArray);
            optionQuantityInfoObject.put("quantity", JSONObject.NULL);
        }
        itemObject.put("quantity_info", (optionQuantityInfoObject == null ? JSONObject.NULL : optionQuantityInfoObject));
        // external_data holds the POS id as text for groups, options and products alike.
        itemObject.put("external_data", String.valueOf(external_data));
        itemObject.put("suspension_info", JSONObject.NULL);

        JSONObject modifierGroupIdsObject = new JSONObject();

        modifierGroupIdsObject.put("overrides", new JSONArray());
        // A null or empty list gives JSON null ids rather than an empty array.
        if (id_groups_options != null && !id_groups_options.isEmpty()) {
            String idsArray[] = new String[id_groups_options.size()];
            int index = 0;
            for (String id_group_options : id_groups_options) {
                idsArray[index] = id_group_options;
                index++;
            }
            modifierGroupIdsObject.put("ids", idsArray);
        } else {
            modifierGroupIdsObject.put("ids", JSONObject.NULL);
        }
        itemObject.put("modifier_group_ids", modifierGroupIdsObject);
        // Prefer the Uber image; fall back to the regular one when the Uber image is not reachable
        String image_to_send=null;
        // Up to two HTTP requests per item: the regular image is checked only when the platform
        // image fails and a regular path exists. If neither returns 200, or the platform check
        // fails with no regular path, image_url is null.
        boolean send_image=checkImage(image_uber);
        if(!send_image && image!=null){
            send_image=checkImage(image);
            image_to_send=image;
        }
        else{
            image_to_send=image_uber;
        }
        itemObject.put("image_url",send_image ? image_to_send : JSONObject.NULL);

        JSONObject optionPriceInfoObject = new JSONObject();
        // Prices are sent as whole cents with Math.round, e.g. 12.5 gives 1250 and 3.999 gives
        // 400.
        int priceinfo = (int) Math.round(price * 100);
        optionPriceInfoObject.put("price", priceinfo);

        JSONArray priceOverridesArray = new JSONArray();
        // An option repeats the same cent price as an override for its group.
        if (id_group_option != null) {
            JSONObject priceOverrideObject = new JSONObject();
            priceOverrideObject.put("context_type", "MODIFIER_GROUP");
            priceOverrideObject.put("context_value", id_group_option);
            priceOverrideObject.put("price", (int) Math.round(price * 100));
            priceOverridesArray.put(priceOverrideObject);
        }
        optionPriceInfoObject.put("overrides", priceOverridesArray);

        itemObject.put("price_info", optionPriceInfoObject);

        JSONObject taxInfoObject = new JSONObject();
        taxInfoObject.put("tax_rate", tax);
        taxInfoObject.put("vat_rate_percentage", JSONObject.NULL);
        itemObject.put("tax_info", taxInfoObject);

        itemObject.put("id", text_id);

        return itemObject;
    }

    /**
     * Adds one all-day menu. Days marked as off are left out, shifts missing a start or end are
     * skipped, and a day whose shifts were all skipped still appears with an empty time_periods
     * array.
     */
    private void buildMenu() {

        JSONObject menuObject = new JSONObject();

        JSONArray serviceAvailabilityArray = new JSONArray();
        JSONObject serviceAvailabilityObject;
        for (UberEatTimeTableInfo timetable : timestables) {
            
            if(timetable.getDay_off())
                continue;
            serviceAvailabilityObject = new JSONObject();

            JSONArray timePeriodesArray = new JSONArray();
            JSONObject timePeriodObject;
            if(timetable.getWorkShiftCollection()!=null){
                for (UberEatWorkShiftInfo workShiftInfo : timetable.getWorkShiftCollection()) {
                    if(workShiftInfo.getStart_shift()==null || workShiftInfo.getStart_shift().isEmpty() || workShiftInfo.getEnd_shift()==null || workShiftInfo.getEnd_shift().isEmpty())
                        continue;
                    timePeriodObject = new JSONObject();
                    timePeriodObject.put("start_time", workShiftInfo.getStart_shift());
                    timePeriodObject.put("end_time", workShiftInfo.getEnd_shift());
                    timePeriodesArray.put(timePeriodObject);
                }
            }
            serviceAvailabilityObject.put("time_periods", timePeriodesArray);
            serviceAvailabilityObject.put("day_of_week", timetable.getName_day());

            serviceAvailabilityArray.put(serviceAvailabilityObject);
        }
        menuObject.put("service_availability", serviceAvailabilityArray);

        // The category ids are copied into an array in the order they were emitted, for
        // category_ids.
        String categoryIdsArray[] = new String[categoriesIds.size()];
        int index=0;
        for (String categoryId : categoriesIds) {
            categoryIdsArray[index]=categoryId;
            index++;
        }
        
        menuObject.put("category_ids", categoryIdsArray);
        menuObject.put("id", "All-day");

        JSONObject titleMenuObject = new JSONObject();

        JSONObject translationsTitleObject = new JSONObject();
        translationsTitleObject.put("en_us", "All day");
        titleMenuObject.put("translations", translationsTitleObject);

        menuObject.put("title", titleMenuObject);

        menu_array.put(menuObject);
    }

    /**
     * Builds only the menu entry; without a prior build() there are no items or categories and
     * category_ids is empty.
     */
    public MenuUberBuilder buildEmptyMenu() {
        buildMenu();
        return this;
    }
    
    // Returns true when the image URL answers with HTTP 200
    private boolean checkImage (String image){
        // A null URL returns false without a request, and a malformed URL or a connection error
        // also counts as unreachable.
        if(image!=null){
            try{
                System.out.println("++++++++++++ image : "+image);
                URL url = new URL(image);
                HttpURLConnection huc = (HttpURLConnection) url.openConnection(); 
                int responseCode = huc.getResponseCode();
                return (responseCode == 200);
            }
            catch (Exception e){
                return false;
            }
        }
        return false;
    }
    
    private String getNamePathUber(String path){
        String resizedPath=null;
        if(path!=null){
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext=path.substring(path.lastIndexOf(".")+1);
            resizedPath=name+"_Uber."+ext;
        }
        return resizedPath;
    }
}
