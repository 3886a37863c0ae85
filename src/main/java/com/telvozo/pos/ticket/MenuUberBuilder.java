/*
 * Turns the point-of-sale catalogue into one JSON menu document with items, modifier groups,
 * categories and a single all-day menu that carries weekly service hours. The constructor fixes
 * the image base URLs and loads the timetables; the fluent setters supply the category list, the
 * option groups and the rushour flag; build then turns every option group and then every category
 * into JSON, and finally calls buildMenu. All results gather in shared JSONArray fields that
 * getMenuObject wraps into the final object. When rushour is set, item and entity ids come from
 * database ids instead of running counters.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUberBuilder
{
    /**
     * Input set by the fluent setter. build iterates it directly, so it must be set before build
     * is called.
     */
    private List<CategoryInfo> categories;
    private List<SupplementInfo> groupsOptions;
    /**
     * The four output arrays are filled by build and buildMenu and never cleared, so each extra
     * call to build or buildEmptyMenu appends more entries to the same arrays.
     */
    private JSONArray categories_array;
    private JSONArray menu_array;
    private JSONArray modifier_groups_array;
    private JSONArray items_array;

    /**
     * Receives its single key in getMenuObject, just before it is placed in the result.
     */
    private JSONObject displayOptionsOjbect;

    /**
     * Base URLs for product and supplement images, ending with the licence id and a folder; the
     * stored relative image path is appended to them.
     */
    private String URL_IMAGE_PRODUCT;
    private String URL_IMAGE_OPTION;

    private List<String> days_of_week;

    /**
     * Ids of the categories emitted by build, in order. buildMenu copies them into the menu's
     * category_ids, so the menu has no categories when buildEmptyMenu runs before build.
     */
    private List<String> categoriesIds;

    private FilerUtils  m_FilerUtils = null;

    /**
     * Platform key passed to the price lookups so that the platform-specific price is used.
     */
    private final String PLATFORM = "Platform";

    /**
     * Loaded once in the constructor. buildMenu turns these timetables into the menu's
     * service_availability.
     */
    private List<UberEatTimeTableInfo> timestables;
    private UberEatTimeTableService mTimeTableService;

    /**
     * When true, item and entity ids become prefix plus database id (for example product_42)
     * instead of sequential numbers such as product_1.
     */
    private boolean rushour;

    public MenuUberBuilder()
    {
        m_FilerUtils = FilerUtils.getInstance();
        categories_array = new JSONArray();
        menu_array = new JSONArray();
        modifier_groups_array = new JSONArray();
        items_array = new JSONArray();

        displayOptionsOjbect = new JSONObject();

        long licenceId = AppLocal.getLicenceId();
        String POS_ID = String.valueOf(licenceId);
        URL_IMAGE_PRODUCT = AppLocal.vendorUrl("https://api1.pos-vendor.example/resourcesOld/") + POS_ID + "/products/";
        URL_IMAGE_OPTION = AppLocal.vendorUrl("https://api1.pos-vendor.example/resourcesOld/") + POS_ID + "/supplements/";
        days_of_week = new ArrayList<>();
        days_of_week.add("monday");
        days_of_week.add("tuesday");
        days_of_week.add("wednesday");
        days_of_week.add("thursday");
        days_of_week.add("friday");
        days_of_week.add("saturday");
        days_of_week.add("sunday");

        categoriesIds = new ArrayList<>();

        mTimeTableService =  UberEatTimeTableService.getInstance();
        // The timetable is read here, so changes made after construction do not reach this
        // builder.
        timestables = mTimeTableService.getTimesTable();
    }

    public MenuUberBuilder categories( List<CategoryInfo> categories )
    {
        this.categories = categories;
        return this;
    }

    public MenuUberBuilder groupsOptions( List<SupplementInfo> groupsOptions )
    {
        this.groupsOptions = groupsOptions;
        return this;
    }

    public MenuUberBuilder rushour(boolean rushour)
    {
        this.rushour = rushour;
        return this;
    }

    /**
     * Emits the option groups first, then the categories with their products, then the menu. Each
     * step appends to the shared arrays, and the category ids gathered here feed buildMenu.
     */
    public MenuUberBuilder build()
    {

        // Counts across all groups, not per group. If the first group has three named options,
        // they get option_1 to option_3 and the next group starts at option_4.
        int id_option = 1;
        for(SupplementInfo groupOptions : groupsOptions)
        {
            // Group ids always use the database id, in both modes, because products point to their
            // groups with this same goption_ form.
            String text_id_groupOption = "goption_"+groupOptions.getiD();


            JSONObject groupOptionsObject = new JSONObject();


            JSONObject quantityInfoObject = new JSONObject();

            quantityInfoObject.put("overrides", new JSONArray());

            JSONObject quantityObject = new JSONObject();
            // Min and max are sent only when the group is flagged as having options. Otherwise
            // both are JSON null, so no limit is sent.
            quantityObject.put("max_permitted", (groupOptions.getHas_options()) ? groupOptions.getMax_options() : JSONObject.NULL);
            quantityObject.put("min_permitted", (groupOptions.getHas_options()) ? groupOptions.getMin_options() : JSONObject.NULL);
            quantityObject.put("default_quantity", JSONObject.NULL);
            quantityObject.put("charge_above", JSONObject.NULL);
            quantityObject.put("refund_under", JSONObject.NULL);
            quantityInfoObject.put("quantity", quantityObject);

            JSONObject titleObject = new JSONObject();
            JSONObject translationsObject = new JSONObject();
            translationsObject.put("en_us", groupOptions.getName());
            titleObject.put("translations", translationsObject);

            groupOptionsObject.put("quantity_info", quantityInfoObject);
            groupOptionsObject.put("title", titleObject);
            groupOptionsObject.put("external_data", String.valueOf(groupOptions.getiD()));

            JSONArray modifieOptionsArray = new JSONArray();
            for(SupplementItemInfo option : groupOptions.getItems())
            {
                // Options with a null or blank name are left out entirely and use no counter
                // number.
                if(option.getName() != null && !option.getName().isEmpty())
                {
                    String text_id_option = "option_"+(id_option++);

                    String image = (option.getPath() != null) ? URL_IMAGE_OPTION + option.getPath() : null;
                    // An option item has an empty description, a quantity override tied to its
                    // group whose max is the group's click count, no modifier groups of its own, a
                    // fixed tax rate of 10 and no fallback image.
                    JSONObject optionObject = getItemObject("",text_id_option, image, option.getiD(), text_id_groupOption, option.getName().trim(), groupOptions.getNumber_click()
                        , option.getPriceOption(null, PLATFORM), null, 10, null, "option_");
                    
                    items_array.put(optionObject);
                    
                    
                    
                    JSONObject modifierOptionsObject = new JSONObject();
                    modifierOptionsObject.put("type", "ITEM");
                    // The reference here must match the id that getItemObject gives the item. In
                    // rushour mode that is option_ plus the database id, otherwise the counter id.
                    if (rushour) {
                        modifierOptionsObject.put("id", "option_" + option.getiD());
                    } else {
                        modifierOptionsObject.put("id", text_id_option);
                    }
                    modifieOptionsArray.put(modifierOptionsObject);
                }
            }
            groupOptionsObject.put("modifier_options", modifieOptionsArray);
            groupOptionsObject.put("display_type", JSONObject.NULL );
            groupOptionsObject.put("id", text_id_groupOption);

            modifier_groups_array.put(groupOptionsObject);
        }

        int id_category = 1;
        int id_product = 1;
        for(CategoryInfo category : categories)
        {
            // Category ids always come from the counter, even in rushour mode. They are also
            // recorded for buildMenu's category_ids.
            String text_id_category = "category_"+(id_category++);
            categoriesIds.add(text_id_category);

            JSONObject categoryObject = new JSONObject();
            JSONArray entitiesArray = new JSONArray();
            
            for(ProductInfoExt product : category.getProducts())
            {
                // get the price of the product
                double price      = product.getPrice(PLATFORM, AppLocal.TARIFF);
                // get original price if rushhour mode is on and the price of the product is equals to 0
                if(rushour && price == 0.0)
                {
                    // Falls back to the price with no platform key only in rushour mode. A product
                    // still at 0.0 after this is skipped below.
                    price = product.getPrice(null, AppLocal.TARIFF);
                }
                    
                // Multi-size products are left out, whatever their price.
                if (!product.isMany_size() && price != 0.0) {      // push product only if it has no sizes and its price is not zero
                
                    // The product counter advances only for products actually emitted, so skipped
                    // products leave no gaps.
                    String text_id_product = "product_"+(id_product++);
                    List<String> ids_group_option = new ArrayList<>();
                    for(SupplementProduct supplement : product.getSupplements())
                    {
                        // Links the product to its option groups by the same goption_ ids used
                        // when the groups were built above.
                        ids_group_option.add("goption_"+supplement.getiD());
                    }

                    String image = null;
                    String image_uber = null;
                    // path2 feeds the image that is tried first; path is kept as the fallback. An
                    // empty string on either counts as no image.
                    if(product.getPath2() != null && !product.getPath2().isEmpty()) {
                        image_uber = URL_IMAGE_PRODUCT + product.getPath2();
                    }
                    if(product.getPath() != null && !product.getPath().isEmpty())
                    {
                        image = URL_IMAGE_PRODUCT + product.getPath();
                    }
                

                    // Description priority is the Uber-specific text, then the general
                    // description, then an empty string.
                    String description = (product.getDescription_uberEat() != null) ? product.getDescription_uberEat() : (product.getDescription() != null) ? product.getDescription() : "";

                    // A product item has no group id, so its quantity_info is null and its price
                    // has no overrides. Its modifier groups come from the supplements.
                    JSONObject optionObject = getItemObject(description, text_id_product, image_uber, product.getID(), null
                            , product.getName(), 0
                            , price, ids_group_option, product.getTax_rate(),image, "product_");

                    items_array.put(optionObject);



                    JSONObject entityObject = new JSONObject();
                    entityObject.put("type", "ITEM");
                    // Must match the item id chosen in getItemObject, for the same reason as with
                    // options.
                    if (rushour) {
                        entityObject.put("id", "product_" + product.getID());
                    } else {
                        entityObject.put("id", text_id_product);
                    }
                    entitiesArray.put(entityObject);

                }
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

        buildMenu();

        return this;
    }

    /**
     * Builds a new wrapper object on each call but puts the same field arrays into it. Until build
     * or buildEmptyMenu has run, the arrays are empty.
     */
    public JSONObject getMenuObject()
    {
        JSONObject menuObject = new JSONObject();
        displayOptionsOjbect.put("disable_item_instructions", false);

        menuObject.put("items",items_array);
        menuObject.put("display_options", displayOptionsOjbect);
        menuObject.put("menus", menu_array);
        menuObject.put("categories", categories_array);
        menuObject.put("modifier_groups", modifier_groups_array);

        return menuObject;
    }

    /**
     * Builds one item object, used for both options and products. id_group_option decides whether
     * group-specific quantity and price overrides are added, and prefix together with
     * external_data gives the id in rushour mode.
     */
    private JSONObject getItemObject(String description, String text_id, String image_uber, int external_data, String id_group_option, String name, int number_option, double price, List<String> id_groups_options, int tax, String image , String prefix)
    {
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
        itemObject.put("nutritional_info",nutritionalInfoObject);

        JSONObject optionQuantityInfoObject = null;
        // Only options pass a group id. The override limits how many of this option may be picked
        // inside that group, to number_option.
        if(id_group_option != null)
        {
            optionQuantityInfoObject = new JSONObject();
            JSONArray overridesArray = new JSONArray();
            JSONObject overrideObject = new JSONObject();
            overrideObject.put("context_type","MODIFIER_GROUP");
            overrideObject.put("context_value", id_group_option);
            JSONObject quantityOptionObject = new JSONObject();
            quantityOptionObject.put("max_permitted", number_option);
            quantityOptionObject.put("min_permitted", JSONObject.NULL);
            quantityOptionObject.put("default_quantity", JSONObject.NULL);
            quantityOptionObject.put("charge_above", JSONObject.NULL);
            quantityOptionObject.put("refund_under", JSONObject.NULL);
            overrideObject.put("quantity", quantityOptionObject);
            overridesArray.put(overrideObject);
            optionQuantityInfoObject.put("overrides",overridesArray);
            optionQuantityInfoObject.put("quantity", JSONObject.NULL);
        }

        itemObject.put("quantity_info", (optionQuantityInfoObject == null )? JSONObject.NULL : optionQuantityInfoObject);

        itemObject.put("external_data",String.valueOf(external_data));
        itemObject.put("suspension_info",JSONObject.NULL);
        JSONObject modifierGroupIdsObject = new JSONObject();
        modifierGroupIdsObject.put("overrides",new JSONArray());
        // A null or empty list gives ids null instead of an empty array.
        if (id_groups_options != null    &&    !id_groups_options.isEmpty())
        {
            String[] idsArray = new String[id_groups_options.size()];
            int index = 0;
            for(String id_group_options : id_groups_options)
            {
                idsArray[index] = id_group_options;
                index++;
            }
            modifierGroupIdsObject.put("ids",idsArray);
        }
        else
        {
            modifierGroupIdsObject.put("ids",JSONObject.NULL);
        }
        itemObject.put("modifier_group_ids", modifierGroupIdsObject);


        // Each call can make up to two HTTP requests through checkImage, so building a large menu
        // waits on the network once per item.
        String image_to_send = null;

        // fall back to the regular image when the Uber-specific one is not reachable
        boolean send_image = checkImage( image_uber );
        // If the first image fails and a fallback exists, the fallback is checked and chosen. If
        // no fallback exists, the failed first image stays chosen but image_url ends up null
        // because send_image is false.
        if (!send_image && image != null) {
            send_image = checkImage( image );
            image_to_send = image ;
        } else {
            image_to_send = image_uber;
        }

        System.out.println("+++ name : " + name);

        System.out.println("image_to_send : " + image_to_send);

        itemObject.put("image_url", (send_image)? image_to_send : JSONObject.NULL );

        JSONObject optionPriceInfoObject = new JSONObject();
        // Price is sent in minor units, rounded. For example 4.5 gives 450 and 9.99 gives 999.
        int priceinfo = (int)Math.round(price * 100);
        optionPriceInfoObject.put("price", priceinfo );
        JSONArray priceOverridesArray = new JSONArray();
        // Options repeat the same price as an override tied to their group.
        if (id_group_option != null)
        {
            JSONObject priceOverrideObject = new JSONObject();
            priceOverrideObject.put("context_type", "MODIFIER_GROUP");
            priceOverrideObject.put("context_value", id_group_option);
            priceOverrideObject.put("price", (int)Math.round(price * 100));
            priceOverridesArray.put(priceOverrideObject);
        }
        optionPriceInfoObject.put("overrides",priceOverridesArray);


        itemObject.put("price_info", optionPriceInfoObject);

        JSONObject taxInfoObject = new JSONObject();
        taxInfoObject.put("tax_rate",tax);
        taxInfoObject.put("vat_rate_percentage",JSONObject.NULL);
        itemObject.put("tax_info", taxInfoObject);
        // Rushour ids combine the prefix with the database id, e.g. option_ and 7 give option_7;
        // otherwise the counter id passed in is used.
        if (rushour) {
            itemObject.put("id", prefix + external_data);
        } else {
            itemObject.put("id", text_id);
        }

        return itemObject;
    }

    /**
     * Builds the single all-day menu and appends it to menu_array. Each timetable that is not
     * marked as a day off gives one service_availability entry with its time periods, and the
     * category ids come from categoriesIds.
     */
    private void buildMenu()
    {
        JSONObject menuObject = new JSONObject();
        JSONArray serviceAvailabilityArray = new JSONArray();
        
        for(UberEatTimeTableInfo timetable : timestables)
        {
            // Days off produce no entry at all rather than an entry with no periods.
            if(!timetable.getDay_off()){
                JSONObject serviceAvailabilityObject = new JSONObject();

                JSONArray timePeriodesArray = new JSONArray();

                // With a null shift collection the day is still sent, with an empty time_periods
                // array.
                if(timetable.getWorkShiftCollection() != null    )
                {
                    List<UberEatWorkShiftInfo> workShifts = new ArrayList<>();
                    workShifts.addAll(timetable.getWorkShiftCollection());
                    // Shifts are copied into a new list and sorted by ascending id, so the first
                    // shifts by id are the ones kept.
                    Collections.sort(workShifts, new Comparator<UberEatWorkShiftInfo>()
                    {
                        @Override
                        public int compare(UberEatWorkShiftInfo workShift1, UberEatWorkShiftInfo workShift2)
                        {
                            return workShift1.getId().intValue() - workShift2.getId().intValue();
                        }
                    });

                    // Counts every shift looked at, including blank and duplicate ones. It
                    // controls the stop check below.
                    int index_work_shift = 0;
                    for(UberEatWorkShiftInfo workShiftInfo : workShifts)
                    {
                        index_work_shift++;
                        // Shifts with a missing or empty start or end are skipped but still count
                        // toward the stop check.
                        if(workShiftInfo.getStart_shift() != null && !workShiftInfo.getStart_shift().isEmpty() && workShiftInfo.getEnd_shift() != null    &&    !workShiftInfo.getEnd_shift().isEmpty())
                        {
                            // check if workshift dublicated
                            boolean exist = false;
                            // A shift whose start and end both match a period already added is
                            // dropped.
                            for(int i =0 ;i < timePeriodesArray.length(); i++)
                            {
                                JSONObject timePeriodObjectCheck = timePeriodesArray.getJSONObject(i);

                                String startShiftCheck = timePeriodObjectCheck.isNull("start_time") ?  "" : timePeriodObjectCheck.getString("start_time");
                                String endShiftCheck = timePeriodObjectCheck.isNull("end_time") ? "" : timePeriodObjectCheck.getString("end_time");
                                if(workShiftInfo.getStart_shift().equals(startShiftCheck) && workShiftInfo.getEnd_shift().equals(endShiftCheck))
                                {
                                    exist = true;
                                    break;
                                }
                            }
                            if(exist)
                            {
                                // A duplicate skips the stop check. With shifts A, A, B, C: A is
                                // added at count 1, the second A is skipped at count 2, B is added
                                // at count 3 and the loop stops, giving two periods.
                                continue;
                            }


                            JSONObject timePeriodObject = new JSONObject();

                            timePeriodObject.put("start_time", workShiftInfo.getStart_shift());
                            timePeriodObject.put("end_time", workShiftInfo.getEnd_shift());


                            timePeriodesArray.put(timePeriodObject);
                        }

                        // Stops after the first shift at position two or later that is not a
                        // duplicate, so a day never gets more than two periods.
                        if(index_work_shift >= 2)
                        {
                            break;
                        }
                    }
                    System.out.println("timePeriodesArray : " + timePeriodesArray);
                }


                serviceAvailabilityObject.put("time_periods", timePeriodesArray);
                serviceAvailabilityObject.put("day_of_week", timetable.getName_day());
                serviceAvailabilityArray.put(serviceAvailabilityObject);
            }
        }

        menuObject.put("service_availability", serviceAvailabilityArray);
        String[] categoryIdsArray = new String[categoriesIds.size()];
        int index = 0;
        for(String categoryId : categoriesIds)
        {
            categoryIdsArray[index] = categoryId;
            index++;
        }

        menuObject.put("category_ids", categoryIdsArray);
        // There is one menu with a fixed id and title, and it lists every emitted category.
        menuObject.put("id", "All-day");
        JSONObject titleMenuObject = new JSONObject();
        JSONObject translationsTitleObject = new JSONObject();
        translationsTitleObject.put("en_us", "All day");
        titleMenuObject.put("translations", translationsTitleObject);
        menuObject.put("title", titleMenuObject);

        menu_array.put(menuObject);

    }

    /**
     * Builds only the menu entry, with no items, groups or categories. The category_ids array is
     * empty unless build ran earlier on this instance.
     */
    public MenuUberBuilder buildEmptyMenu()
    {
        buildMenu();
        return this;
    }

    /**
     * Makes a real HTTP request and returns true only for status 200. A null URL or any exception,
     * including a malformed URL or an I/O failure, gives false.
     */
    private boolean checkImage(String image)
    {
        if(image != null)
        {
            try
            {
                URL url = new URL(image);
                HttpURLConnection huc = (HttpURLConnection)url.openConnection();
                int responseCode = huc.getResponseCode();
                return (responseCode == HttpURLConnection.HTTP_OK);
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Inserts _Uber before the extension, so photo.jpg becomes photo_Uber.jpg. A path with no dot
     * becomes the whole path plus _Uber. plus the whole path again, since lastIndexOf returns -1.
     * Null gives null.
     */
    private String getNamePathUber(String path)
    {
        String resizedPath = null;

        if (path != null)
        {
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".") + 1);
            resizedPath = name + "_Uber." + ext;
        }

        return resizedPath;
    }

}
