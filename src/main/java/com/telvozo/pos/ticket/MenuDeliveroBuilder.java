/*
 * Builds the JSON menu document for a delivery platform from the POS categories, option groups and
 * a timetable. The caller sets categories, groupsOptions and location_id through the fluent
 * setters, then calls build. build turns option groups into modifiers and their options into
 * items, then products into items grouped by category, and finishes with buildMenu, which wraps
 * everything in one all-day mealtime with a weekly schedule. getMenuObject then adds the site id.
 * Items, modifiers and categories collect in instance arrays, so a second build on the same
 * builder appends everything again. Image URLs are checked over HTTP while items are built, so
 * build waits on the network.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.FilerUtils;

import fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo;
import fr.brivevio.procaisse.services.DeliverooTimeTableService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuDeliveroBuilder {

    private List<CategoryInfo> categories;
    private List<SupplementInfo> groupsOptions;
    private JSONArray categories_array;
    private JSONObject menuObject;
    private JSONArray modifier_groups_array;
    private JSONArray items_array;
    private String URL_IMAGE_PRODUCT;
    private String URL_IMAGE_OPTION;
    private String URL_LOGO;
    private List<Integer> days_of_week;
    private List<String> categoriesIds;
    private FilerUtils m_FilerUtils = null;
    private final String PLATFORM = "Platform";
    private List<DeliverooTimeTableInfo> timestables;
    private DeliverooTimeTableService mTimeTableService;
    private String location_id;
    private JSONObject menuDeliveroObject;
    
    public MenuDeliveroBuilder() {
        m_FilerUtils = FilerUtils.getInstance();
        categories_array = new JSONArray();
        menuObject = new JSONObject();
        modifier_groups_array = new JSONArray();
        items_array = new JSONArray();
        menuDeliveroObject = new JSONObject();
        // The three image base URLs combine the vendor URL with the licence id, so products,
        // options and the logo each resolve under this POS's own folders.
        long licenceId = AppLocal.getLicenceId();
        String POS_ID = String.valueOf(licenceId);
        URL_IMAGE_PRODUCT = AppLocal.vendorUrl("https://api1.media-host.example/resourcesOld/") + POS_ID + "/products/";
        URL_IMAGE_OPTION = AppLocal.vendorUrl("https://api1.media-host.example/resourcesOld/") + POS_ID + "/supplements/";
        URL_LOGO = AppLocal.vendorUrl("https://api1.media-host.example/resourcesOld/") + POS_ID + "/logos/" + AppLocal.logo_main;

        days_of_week = new ArrayList<>();
        days_of_week.add(0);
        days_of_week.add(1);
        days_of_week.add(2);
        days_of_week.add(3);
        days_of_week.add(4);
        days_of_week.add(5);
        days_of_week.add(6);

        categoriesIds = new ArrayList<>();
        mTimeTableService = DeliverooTimeTableService.getInstance();
        // The timetable is read once here, so schedule changes made after construction do not
        // reach buildMenu.
        timestables = mTimeTableService.getTimesTable(true);
    }

    /**
     * categories and groupsOptions must both be set before build. build iterates them directly, so
     * a null list throws NullPointerException.
     */
    public MenuDeliveroBuilder categories(List<CategoryInfo> categories) {
        this.categories = categories;
        return this;
    }

    public MenuDeliveroBuilder groupsOptions(List<SupplementInfo> groupsOptions) {
        this.groupsOptions = groupsOptions;
        return this;
    }
    
    /**
     * Read only by getMenuObject, where it becomes the single entry of site_ids.
     */
    public MenuDeliveroBuilder location_id(String location_id){
        this.location_id = location_id;
        return this;
    }

    public MenuDeliveroBuilder build() {
        //Groupe option
        for (SupplementInfo groupOptions : groupsOptions) {
            // The goption_ prefix links groups to products: products list their supplements under
            // the same goption_ id, so both places must keep the same prefix and id.
            String text_id_groupOption = "goption_" + groupOptions.getiD();

            JSONObject groupOptionsObject = new JSONObject();
            JSONObject nameGroupOptionsObject = new JSONObject();

            nameGroupOptionsObject.put("en", groupOptions.getName());
            groupOptionsObject.put("id", text_id_groupOption);
            groupOptionsObject.put("name", nameGroupOptionsObject);
            // Without options, the selection bounds go out as JSON null instead of numbers. For
            // example, a group with has_options false gets a null min_selection and a null
            // max_selection.
            groupOptionsObject.put("min_selection", groupOptions.getHas_options() ? groupOptions.getMin_options() : JSONObject.NULL);
            groupOptionsObject.put("max_selection", groupOptions.getHas_options() ? groupOptions.getMax_options() : JSONObject.NULL);
            // A group counts as repeatable whenever number_click is above 0.
            groupOptionsObject.put("repeatable", groupOptions.getNumber_click() > 0);

            List<String> ids_option = new ArrayList<>();

            for (SupplementItemInfo option : groupOptions.getItems()) {
                // Options with a null or empty name are left out of both the items and the group's
                // item_ids.
                if (option.getName() != null && !option.getName().isEmpty()) {
                    String text_id_option = "option_" + option.getiD();
                    String image = null;

                    if (option.getPath() != null) {
                        image = URL_IMAGE_OPTION + option.getPath();
                    }

                    // Each option becomes a full item priced for the Platform channel, with no
                    // modifiers, a fixed tax rate of 10.0 and no fallback image.
                    JSONObject optionObject = getItemObject("", text_id_option, image, option.getName().trim(), option.getPriceOption(null, PLATFORM), null, 10.0, null);
                    items_array.put(optionObject);
                    ids_option.add(text_id_option);
                }
            }

            // A group whose options were all skipped is still sent, with an empty item_ids array.
            if (ids_option != null && !ids_option.isEmpty()) {
                String[] idsArray = new String[ids_option.size()];
                int index = 0;

                for (String id_option : ids_option) {
                    idsArray[index] = id_option;
                    index++;
                }

                groupOptionsObject.put("item_ids", idsArray);
            } else {
                groupOptionsObject.put("item_ids", new String[0]);
            }

            modifier_groups_array.put(groupOptionsObject);
        }

        for (CategoryInfo category : categories) {
            if (category.getProducts() != null && !category.getProducts().isEmpty()) {
                JSONObject categoryObject = new JSONObject();
                List<String> ids_items = new ArrayList<>();

                for (ProductInfoExt product : category.getProducts()) {
                    // Multi-size products and products priced at 0 for the Platform channel are
                    // left out. For example, a product at 0.0 under the current tariff produces no
                    // item and does not count toward its category.
                    double price = product.getPrice(PLATFORM, AppLocal.TARIFF);
                    if (!product.isMany_size() && price != 0) {
                        String text_id_product = "product_" + product.getID();
                        List<String> ids_group_option = new ArrayList<>();

                        // Every supplement id becomes a modifier reference, with no check that a
                        // matching group was built above.
                        for (SupplementProduct supplement : product.getSupplements()) {
                            ids_group_option.add("goption_" + supplement.getiD());
                        }

                        // Chemin supplementaire
                        String image = null;
                        String image_uber = null;

                        // Both product images are optional: path2 gives the preferred image and
                        // path the fallback. Each stays null when its path is null or empty.
                        if (product.getPath2() != null && !product.getPath2().isEmpty()) {
                            image_uber = URL_IMAGE_PRODUCT + product.getPath2();
                        }
                        if (product.getPath() != null && !product.getPath().isEmpty()) {
                            image = URL_IMAGE_PRODUCT + product.getPath();
                        }

                        // The platform-specific description wins whenever it is non-null, even if
                        // empty. Otherwise the general description is used, and failing that an
                        // empty string.
                        String description = product.getDescription_uberEat() != null ? product.getDescription_uberEat() : (product.getDescription() != null ? product.getDescription() : "");

                        JSONObject optionObject = getItemObject(description, text_id_product, image_uber, product.getName(), price, ids_group_option, product.getTax_rate(), image);

                        items_array.put(optionObject);

                        ids_items.add(text_id_product);
                    }
                }

                // A category enters the menu and the mealtime's category ids only when at least
                // one of its products became an item.
                if (!ids_items.isEmpty()) {
                    String text_id_category = "category_" + category.getID();
                    categoriesIds.add(text_id_category);

                    JSONObject nameObject = new JSONObject();
                    nameObject.put("en", category.getName());

                    categoryObject.put("id", text_id_category);
                    categoryObject.put("name", nameObject);

                    if (ids_items != null && !ids_items.isEmpty()) {
                        String[] idsArray = new String[ids_items.size()];
                        int index = 0;

                        for (String id_item : ids_items) {
                            idsArray[index] = id_item;
                            index++;
                        }

                        categoryObject.put("item_ids", idsArray);
                    } else {
                        categoryObject.put("item_ids", new String[0]);
                    }

                    categories_array.put(categoryObject);
                }
            }
        }
        // buildMenu reads categoriesIds, so it must run after the category loop.
        buildMenu();
        return this;
    }

    public JSONObject getMenuObject() {
        // Each call writes the same two keys on the same object, so repeated calls return one
        // shared object holding the latest location_id and menu.
        menuDeliveroObject.put("site_ids", new String[]{location_id});
        menuDeliveroObject.put("menu", menuObject);
        return menuDeliveroObject;
    }

    /**
     * The preferred image is sent when its URL answers HTTP 200. Otherwise a non-null fallback is
     * checked and sent if it passes, and if neither passes the image stays an empty object.
     * Example: a null preferred URL and a fallback answering 200 sends the fallback.
     */
    private JSONObject getItemObject(String description, String text_id, String image_uber, String name, double price, List<String> id_groups_options, double tax, String image) {
        System.out.println("+++++++ tax : " + tax);
        JSONObject itemObject = new JSONObject();
        JSONObject descriptionObject = new JSONObject();
        JSONObject nameObject = new JSONObject();
        JSONObject imageObject = new JSONObject();

        descriptionObject.put("en", description);
        nameObject.put("en", name);
        String image_to_send = null;
        boolean send_image = checkImage(image_uber);
        if (!send_image && image != null) {
            send_image = checkImage(image);
            image_to_send = image;
        } else {
            image_to_send = image_uber;
        }

        if (send_image) {
            imageObject.put("url", image_to_send);
        }

        JSONObject priceInfoObject = new JSONObject();
        // Example: 12.5 becomes 1250. Rounding before the int cast stops 12.99, whose product is
        // just under 1299 in floating point, from being cut down to 1298.
        int priceinfo = (int) Math.round(price * 100);//Le prix doit fonctionner en cents : un produit a 5 EUR doit afficher 500
        priceInfoObject.put("price", priceinfo);

        JSONArray priceOverridesArray = new JSONArray();
        // overrides is always sent as an empty array.
        priceInfoObject.put("overrides", priceOverridesArray);

        if (id_groups_options != null && !id_groups_options.isEmpty()) {
            String[] idsArray = new String[id_groups_options.size()];
            int index = 0;

            for (String id_group_options : id_groups_options) {
                idsArray[index] = id_group_options;
                index++;
            }

            itemObject.put("modifier_ids", idsArray);
        } else {
            itemObject.put("modifier_ids", new String[0]);
        }

        itemObject.put("name", nameObject);
        itemObject.put("description", descriptionObject);
        // The same text_id serves as plu and as id. The option_ and product_ prefixes keep option
        // and product ids from colliding.
        itemObject.put("operational_name", name);
        itemObject.put("image", imageObject);
        itemObject.put("price_info", priceInfoObject);
        itemObject.put("plu", text_id);
        itemObject.put("ian", "");
        itemObject.put("tax_rate", tax);
        itemObject.put("id", text_id);
        return itemObject;
    }

    /**
     * Builds one mealtime that lists every collected category, with a schedule of at most two time
     * periods per open day, then fills the menu keys. On a fresh builder, through buildEmptyMenu,
     * this gives empty items, categories and modifiers.
     */
    private void buildMenu() {
        //Tous les identifiants des categories
        String[] categoryIdsArray = new String[categoriesIds.size()];
        int index = 0;
        for (String categoryId : categoriesIds) {
            categoryIdsArray[index] = categoryId;
            index++;
        }

        JSONArray mealtimesArray = new JSONArray();

        JSONObject mealtimeObject = new JSONObject();

        JSONObject mealtimeNameObject = new JSONObject();
        JSONObject mealtimeImageObject = new JSONObject();
        JSONObject mealtimeDescriptionObject = new JSONObject();

        JSONArray scheduleArray = new JSONArray();
        for (DeliverooTimeTableInfo timetable : timestables) {
            // Days marked off are left out of the schedule entirely. A working day with no shift
            // collection still gets an entry, with an empty time_periods array.
            if(!timetable.getDay_off()){
                JSONObject scheduleObject = new JSONObject();
                JSONArray timePeriodesArray = new JSONArray();
                if (timetable.getWorkShiftCollection() != null) {
                    List<DeliverooWorkShiftInfo> workShifts = new ArrayList<>();
                    workShifts.addAll(timetable.getWorkShiftCollection());

                    // Ordering shifts by id ascending makes the same shifts count as first and
                    // second on every run.
                    Collections.sort(workShifts, new Comparator<DeliverooWorkShiftInfo>() {
                        @Override
                        public int compare(DeliverooWorkShiftInfo workShift1, DeliverooWorkShiftInfo workShift2) {
                            return (workShift1.getId() - workShift2.getId());
                        }
                    });

                    // The counter rises for every shift examined, blank ones included. A blank or
                    // newly added shift at position 2 or later ends the scan, while a duplicate
                    // skips the break check through continue. Example: for shifts 1, 2 and 3 where
                    // 2 repeats 1, the periods come from 1 and 3; if 2 is blank instead, only 1 is
                    // kept.
                    int index_work_shift = 0;
                    for (DeliverooWorkShiftInfo workShiftInfo : workShifts) {
                        ++index_work_shift;
                        //Start and end of work shift 
                        if ((workShiftInfo.getStart_shift() != null && !workShiftInfo.getStart_shift().isEmpty())
                                && (workShiftInfo.getEnd_shift() != null && !workShiftInfo.getEnd_shift().isEmpty())) {

                            //Check work shift exist in time periodes array ?
                            boolean exist = false;
                            // A shift is a duplicate when both its start and end text equal those
                            // of an existing period; a missing key compares as an empty string.
                            for(int i = 0; i < timePeriodesArray.length(); i++){
                                JSONObject timePeriodObjectCheck = timePeriodesArray.getJSONObject(i);
                                String startShiftCheck = timePeriodObjectCheck.isNull("start") ? "" : timePeriodObjectCheck.getString("start");
                                String endShiftCheck = timePeriodObjectCheck.isNull("end_time") ? "" : timePeriodObjectCheck.getString("end_time");
                                if(workShiftInfo.getStart_shift().equals(startShiftCheck) && workShiftInfo.getEnd_shift().equals(endShiftCheck)){
                                    exist = true;
                                    break;
                                }
                            }
                            if(exist) continue;
                            JSONObject timePeriodObject = new JSONObject();
                            timePeriodObject.put("start", workShiftInfo.getStart_shift());
                            timePeriodObject.put("end_time", workShiftInfo.getEnd_shift());

                            timePeriodesArray.put(timePeriodObject);
                        }
                        if (index_work_shift >= 2) {
                            break;
                        }
                    }
                    System.out.println("timePeriodesArray : " + timePeriodesArray);
                }
                scheduleObject.put("day_of_week", timetable.getDay());
                scheduleObject.put("time_periods", timePeriodesArray);

                scheduleArray.put(scheduleObject);
            }
        }

        mealtimeNameObject.put("en", "mealtime 1");
        mealtimeDescriptionObject.put("en", "");
        // The logo URL is sent without the HTTP check applied to item images.
        mealtimeImageObject.put("url", URL_LOGO);
        System.out.println("++++++++ URL_LOGO : " + URL_LOGO);

        mealtimeObject.put("id", "mealtime_1");
        mealtimeObject.put("name", mealtimeNameObject);
        mealtimeObject.put("description", mealtimeDescriptionObject);
        mealtimeObject.put("image", mealtimeImageObject);
        mealtimeObject.put("schedule", scheduleArray);
        // Lists only categories that produced items, in the order build added them.
        mealtimeObject.put("category_ids", categoryIdsArray);
        mealtimesArray.put(mealtimeObject);

        JSONObject nameMenuObject = new JSONObject();
        nameMenuObject.put("en", "All day");

        menuObject.put("name", nameMenuObject);
        menuObject.put("mealtimes", mealtimesArray);
        menuObject.put("items", items_array);
        menuObject.put("categories", categories_array);
        menuObject.put("modifiers", modifier_groups_array);
    }

    public MenuDeliveroBuilder buildEmptyMenu(){
        buildMenu();
        return this;
    }
    
    /**
     * Returns true only when the URL answers status 200. A null URL, a malformed URL, a network
     * error or any other status gives false. Each call is a blocking request.
     */
    private boolean checkImage(String image) {
        if (image != null) {
            try {
                System.out.println("++++++++++++ image : " + image);
                URL url = new URL(image);
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                int responseCode = huc.getResponseCode();
                return responseCode == 200;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private String getNamePathUber(String path) {
        String resizedPath = null;
        if (path != null) {
            // Inserts the fixed suffix before the extension, so photo.png becomes photo plus the
            // suffix, then .png. A null path returns null.
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".") + 1);
            resizedPath = name + "_Uber." + ext;
        }
        return resizedPath;
    }
}
