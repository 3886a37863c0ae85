/*
 * Builds a menu payload as nested JSON maps keyed by generated string ids: categories, modifier
 * groups, items, one all-day menu and, when sentEvent is set, photos. Callers set categories,
 * groupsOptions and sentEvent through the chained setters, call build (or buildEmptyMenu), then
 * read the result with getMenuObject. When sentEvent is on, build fills the photo maps first,
 * because getItemObject reads them to attach photo ids; otherwise getItemObject checks image URLs
 * over HTTP and embeds them directly. The category ids that build collects feed buildMenu, so the
 * menu's categoryIds follow the order of the categories list.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.FilerUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuOtterBuilder {

    /**
     * Inputs set through the setters; they must be set before build, which iterates both lists
     * without a null check.
     */
    private List<CategoryInfo> categories;
    private List<SupplementInfo> groupsOptions;
    /**
     * Output maps keyed by the generated ids (category_, goption_, option_ or product_, menu_1);
     * getMenuObject gathers them into one object.
     */
    private JSONObject categories_array;
    private JSONObject menu_array;
    private JSONObject modifier_groups_array;
    private JSONObject items_array;
    private JSONObject displayOptionsOjbect;
    /**
     * Base URLs built from the licence id in the constructor; a product or option path is appended
     * to one of them to form a full image URL.
     */
    private String URL_IMAGE_PRODUCT;
    private String URL_IMAGE_OPTION;
    /**
     * Day names for the opening-hours intervals in buildMenu, one interval per entry, in this
     * order.
     */
    private List<String> days_of_week;
    /**
     * Category ids in the order build visits them; buildMenu copies them into the menu. Entries
     * accumulate across calls to build.
     */
    private List<String> categoriesIds;

    private FilerUtils m_FilerUtils = null;
    /**
     * Platform key passed to the product and option price lookups.
     */
    private final String PLATFORM = "Platform";
    /**
     * Selects the photo mode: when true, photos are separate objects that items reference by id;
     * when false, items carry direct photo URLs that passed an HTTP check.
     */
    private boolean sentEvent;


    /**
     * Photo objects keyed by photo id; they reach the output only when sentEvent is true.
     */
    private JSONObject photo_array;

    private final String URL = "url";
    private final String ID = "id";
    private final String FILE_NAME = "fileName";
    private final String CONTENT_TYPE = "contentType";

    /**
     * Map an option or product numeric id to its photo id; build fills them and getItemObject
     * reads them. Kept separate, so an option and a product with equal numeric ids each keep their
     * own photo id.
     */
    private HashMap<Integer, String> map_photo_products;
    private HashMap<Integer, String> map_photo_options;

    /**
     * Item kinds passed to getItemObject to choose which photo map to read; as final string
     * constants they can serve as case labels in its switch.
     */
    private final String item_option = "option";
    private final String item_product = "product";

    /**
     * Sets up empty output maps and the image base URLs; the licence id is read once here, so the
     * URLs reflect the licence current at construction.
     */
    public MenuOtterBuilder()
    {

        m_FilerUtils = FilerUtils.getInstance();

        categories_array = new JSONObject();
        menu_array = new JSONObject();
        modifier_groups_array = new JSONObject();
        items_array = new JSONObject();
        displayOptionsOjbect = new JSONObject();

        photo_array = new JSONObject();

        long licenceId = AppLocal.getLicenceId();
        String POS_ID = String.valueOf(licenceId);


        URL_IMAGE_PRODUCT = "https://api1.pos-vendor.example/resourcesOld/"+POS_ID+"/products/";
        URL_IMAGE_OPTION = "https://api1.pos-vendor.example/resourcesOld/"+POS_ID+"/supplements/";

        days_of_week = new ArrayList<>();
        days_of_week.add("MONDAY");
        days_of_week.add("TUESDAY");
        days_of_week.add("WEDNESDAY");
        days_of_week.add("THURSDAY");
        days_of_week.add("FRIDAY");
        days_of_week.add("SATURDAY");
        days_of_week.add("SUNDAY");
        categoriesIds = new ArrayList<>();

        map_photo_products = new HashMap<>();
        map_photo_options = new HashMap<>();
    }

    /**
     * Each setter returns this so the calls can be chained before build.
     */
    public MenuOtterBuilder categories(List<CategoryInfo> categories)
    {
        this.categories = categories;
        return this;
    }

    public MenuOtterBuilder groupsOptions(List<SupplementInfo> groupsOptions)
    {
        this.groupsOptions = groupsOptions;
        return this;
    }

    public MenuOtterBuilder sentEvent(boolean sentEvent)
    {
        this.sentEvent = sentEvent;
        return this;
    }


    /**
     * Fills the outputs in a fixed order: photos (sentEvent only), then modifier groups with their
     * option items, then categories with their product items, then the menu. Photos must come
     * first because getItemObject looks up photo ids in map_photo_options and map_photo_products.
     */
    public MenuOtterBuilder build()
    {
        if(sentEvent)
        {

            // One counter shared by options and products keeps photo ids unique, e.g. two options
            // with paths followed by one product give option_photo_1, option_photo_2,
            // product_photo_3.
            int id_photo_index = 1;
            for(SupplementInfo groupOptions : groupsOptions)
            {
                for(SupplementItemInfo option : groupOptions.getItems())
                {
                    if(option == null)
                        continue;

                    // An option without a path gets no photo id, so getItemObject leaves its
                    // single photoIds slot null.
                    if(option.getPath() == null)
                    {
                        continue;
                    }
                    String id_photo = "option_photo_"+id_photo_index++;
                    String url_photo = URL_IMAGE_OPTION+option.getPath();

                    JSONObject photoObject = getPhotoObject(id_photo, option.getPath(), url_photo);
                    photo_array.put(id_photo,photoObject);
                    // Keyed by the option's numeric id, which is the id getItemObject later
                    // receives for the same option.
                    map_photo_options.put(option.getiD(),id_photo);

                }
            }

            for(CategoryInfo category : categories)
            {
                for(ProductInfoExt product : category.getProducts())
                {
                    if(product == null)
                        continue;

                    // A product without a path gets no photo id and ends up with a null photoIds
                    // slot.
                    if(product.getPath() == null)
                    {
                        continue;
                    }
                    String id_photo = "product_photo_"+id_photo_index++;
                    String image = null;
                    String image_uber = null;
                    // A URL is formed only from a non-empty path; path2 is tried first as the
                    // preferred image.
                    if(product.getPath2() != null && !product.getPath2().isEmpty())
                    {
                        image_uber = URL_IMAGE_PRODUCT + product.getPath2();
                    }

                    if(product.getPath() != null && !product.getPath().isEmpty())
                    {
                        image = URL_IMAGE_PRODUCT + product.getPath();
                    }

                    // Prefer the Uber image when it is reachable, otherwise fall back to the regular one
                    String image_to_send = null;
                    String fileName = "";
                    // When image_uber answers 200, or image is null, the image_uber URL and
                    // getPath2 (or getPath when getPath2 is null) are used. Only otherwise is the
                    // regular image checked and used.
                    boolean send_image = checkImage(image_uber);
                    if (!send_image && image != null) {
                        send_image = checkImage(image);
                        image_to_send = image;
                        fileName = product.getPath();
                    } else {
                        image_to_send = image_uber;
                        fileName = product.getPath2() != null ? product.getPath2() : product.getPath();
                    }

                    // A photo object is added for every product with a non-null path, whatever the
                    // HTTP checks returned; the checks only choose the URL and fileName.
                    JSONObject photoObject = getPhotoObject(id_photo, fileName, image_to_send);
                    photo_array.put(id_photo,photoObject);
                    map_photo_products.put(product.getID(),id_photo);

                }
            }

        }

        // Each group becomes a modifier group with id goption_ plus the group id; products
        // reference these ids through their supplements, so both places must use the same prefix.
        for(SupplementInfo groupOptions : groupsOptions)
        {
            String text_id_groupOption = "goption_"+groupOptions.getiD();
            JSONObject groupOptionsObject = new JSONObject();
            List<String> optionIdsList = new ArrayList<>();

            for(SupplementItemInfo option : groupOptions.getItems())
            {
                // Options with a null or empty name are skipped and left out of the group's
                // itemIds.
                if (option.getName() != null && !option.getName().isEmpty()) {

                    String text_id_option = "option_" + option.getiD();
                    String image = null;

                    if (option.getPath() != null) {
                        image = URL_IMAGE_OPTION + option.getPath();
                    }
                    // Options pass their URL in the image_uber slot and null as image, so without
                    // sentEvent only that one URL is checked; they carry no modifier groups, and
                    // their price comes from getPriceOption with a null first argument and the
                    // platform key.
                    JSONObject optionObject = getItemObject("", text_id_option, image, option.getName().trim(), option.getPriceOption(null, PLATFORM), null, null, item_option, option.getiD());

                    items_array.put(text_id_option, optionObject);

                    optionIdsList.add(text_id_option);
                }
            }

            // Copies the list into an array for the JSON itemIds field, keeping option order.
            String[] optionIdsArray = new String[optionIdsList.size()];
            int indexOptionsId = 0;
            for(String optionId : optionIdsList)
            {
                optionIdsArray[indexOptionsId] = optionId;
                indexOptionsId++;
            }

            groupOptionsObject.put("id",text_id_groupOption);
            groupOptionsObject.put("name",groupOptions.getName());
            // Selection limits apply only when the group has options; otherwise both are 0, e.g.
            // has_options false with min 1 and max 3 still gives 0 and 0.
            groupOptionsObject.put("minimumSelections",groupOptions.getHas_options()?groupOptions.getMin_options():0);
            groupOptionsObject.put("maximumSelections",groupOptions.getHas_options()?groupOptions.getMax_options():0);
            groupOptionsObject.put("maxPerModifierSelectionQuantity",0);
            groupOptionsObject.put("itemIds",optionIdsArray);
            groupOptionsObject.put("description","");
            modifier_groups_array.put(text_id_groupOption,groupOptionsObject);
        }

        for(CategoryInfo category : categories)
        {
            String text_id_category = "category_"+category.getID();
            // Recorded even when no product of the category qualifies, so the menu can list a
            // category whose itemIds is empty.
            categoriesIds.add(text_id_category);

            JSONObject categoryObject = new JSONObject();
            List<String> itemIdsList = new ArrayList<>();
            for(ProductInfoExt product : category.getProducts())
            {
                // Price is read for the platform at AppLocal.TARIFF; products with several sizes
                // or a price of exactly 0 are left out, e.g. a product priced 0.0 never becomes an
                // item.
                double price = product.getPrice(PLATFORM, AppLocal.TARIFF);
                if(!product.isMany_size() && price != 0)
                {
                    String text_id_product = "product_"+product.getID();

                    List<String> ids_group_option = new ArrayList<>();
                    for(SupplementProduct supplement : product.getSupplements())
                    {
                        // Uses the same goption_ prefix as the modifier groups above, so each
                        // product points to the group built from the supplement with that id.
                        ids_group_option.add("goption_"+supplement.getiD());
                    }

                    String image = null;
                    String image_uber = null;
                    if(product.getPath2() != null && !product.getPath2().isEmpty())
                    {
                        image_uber = URL_IMAGE_PRODUCT + product.getPath2();
                    }

                    if(product.getPath() != null && !product.getPath().isEmpty())
                    {
                        image = URL_IMAGE_PRODUCT + product.getPath();
                    }

                    // Description falls back from getDescription_uberEat to getDescription to an
                    // empty string.
                    String description = product.getDescription_uberEat() != null?product.getDescription_uberEat():(product.getDescription() != null?product.getDescription():"");

                    // Products pass the path2 URL as the preferred image and the path URL as the
                    // fallback.
                    JSONObject optionObject = getItemObject(description, text_id_product, image_uber, product.getName(), price, ids_group_option, image,item_product, product.getID());
                    items_array.put(text_id_product,optionObject);
                    itemIdsList.add(text_id_product);
                    System.out.println("text_id_product : "+text_id_product+" product.getName() : "+product.getName());
                }
            }

            String[] itemIdsArray = new String[itemIdsList.size()];
            int indexItemsId = 0;
            for(String optionId : itemIdsList)
            {
                itemIdsArray[indexItemsId] = optionId;
                indexItemsId++;
            }

            categoryObject.put("id",text_id_category);
            categoryObject.put("name",category.getName());
            categoryObject.put("description","");
            categoryObject.put("itemIds",itemIdsArray);
            categories_array.put(text_id_category,categoryObject);
        }

        buildMenu();

        return this;
    }

    /**
     * Can be called before build, which gives empty maps; photos are included only when sentEvent
     * is true, matching the photoIds items carry in that mode.
     */
    public JSONObject getMenuObject()
    {
        JSONObject menuObject = new JSONObject();
        menuObject.put("categories", categories_array);
        menuObject.put("modifierGroups", modifier_groups_array);
        menuObject.put("menus", menu_array);
        menuObject.put("items", items_array);
        if(sentEvent)
        {
            menuObject.put("photos", photo_array);
        }

        return menuObject;
    }

    /**
     * Builds one item entry: copies the modifier group ids into an array (empty when the list is
     * null or empty), sets an EUR price and FOR_SALE status, then attaches photos either by id
     * when sentEvent is set or by checked URL otherwise.
     */
    private JSONObject getItemObject(String description, String text_id, String image_uber, String name, double price, List<String> id_groups_options, String image, String type_item, int id_item)
    {
        JSONObject itemObject = new JSONObject();

        int size_array = id_groups_options != null && !id_groups_options.isEmpty()?id_groups_options.size():0;
        String[] modifierGroupIdsArray = new String[size_array];
        int index = 0;
        if(id_groups_options != null && !id_groups_options.isEmpty())
        {
            for (String id_groups_option : id_groups_options)
            {
                modifierGroupIdsArray[index] = id_groups_option;
                index++;
            }
        }


        JSONObject priceObject = new JSONObject();
        priceObject.put("currencyCode","EUR");
        priceObject.put("amount",price);

        JSONObject statusObject = new JSONObject();
        statusObject.put("saleStatus","FOR_SALE");

        itemObject.put("id",text_id);
        itemObject.put("name",name);
        itemObject.put("price",priceObject);
        itemObject.put("status",statusObject);
        itemObject.put("description",description);
        itemObject.put("modifierGroupIds",modifierGroupIdsArray);
        itemObject.put("priceOverrides",JSONObject.NULL);

        if(sentEvent)
        {
            // Always exactly one slot; it stays null when the item has no photo id, e.g. an option
            // whose path was null.
            String[] photoIdsArray = new String[1];
            // type_item chooses the map; any other value leaves the slot null.
            switch (type_item)
            {
                case item_option :
                    if(map_photo_options.get(id_item)!= null)
                    {
                        photoIdsArray[0] = map_photo_options.get(id_item);
                    }
                    break;

                case item_product :
                    if(map_photo_products.get(id_item) != null)
                    {
                        photoIdsArray[0] = map_photo_products.get(id_item);
                    }
                    break;
            }

            itemObject.put("photoIds",photoIdsArray);

        }else{

            String image_to_send = null;
            // Same preference as in build: the image_uber URL when it answers 200, else the image
            // URL, which is sent only if it also answers 200. Each call here can make up to two
            // blocking HTTP requests.
            boolean send_image = checkImage(image_uber);
            if (!send_image && image != null) {
                send_image = checkImage(image);
                image_to_send = image;
            } else {
                image_to_send = image_uber;
            }

            String[] photoUrlsArray = null;

            if(send_image)
            {
                photoUrlsArray = new String[1];
                photoUrlsArray[0] = image_to_send;

            }

            // photoUrls is JSON null when neither URL answered 200.
            itemObject.put("photoUrls", send_image?photoUrlsArray:JSONObject.NULL);
            itemObject.put("priceOverrides",JSONObject.NULL);
        }

        return itemObject;
    }

    /**
     * Writes one all-day menu under key menu_1, open from 00:00 to 23:59 on each day in
     * days_of_week, listing categoriesIds in order with an empty fulfillmentModes array; calling
     * it again replaces the same key.
     */
    private  void buildMenu() {

        JSONObject menuObject = new JSONObject();

        JSONObject hoursObject = new JSONObject();
        JSONArray intervalsArray = new JSONArray();
        for(String day : days_of_week)
        {
            JSONObject intervalObject = new JSONObject();
            intervalObject.put("day",day);
            intervalObject.put("fromHour",0);
            intervalObject.put("fromMinute",0);
            intervalObject.put("toHour",23);
            intervalObject.put("toMinute",59);
            intervalsArray.put(intervalObject);
        }

        hoursObject.put("intervals",intervalsArray);

        String[] categoryIdsArray = new String[categoriesIds.size()];

        int index = 0;
        for(String categoryId : categoriesIds)
        {
            categoryIdsArray[index] = categoryId;
            index++;
        }

        String[] fulfillmentModesArray = new String[0];

        menuObject.put("id","menu_1");
        menuObject.put("name","All day");
        menuObject.put("categoryIds",categoryIdsArray);
        menuObject.put("fulfillmentModes",fulfillmentModesArray);
        menuObject.put("description","");
        menuObject.put("hours",hoursObject);

        menu_array.put("menu_1",menuObject);
    }

    /**
     * Builds only the menu; without a prior build, categoriesIds is empty, so the menu has no
     * categoryIds and the other maps stay empty.
     */
    public MenuOtterBuilder buildEmptyMenu()
    {
        buildMenu();
        return this;
    }

    // True when the image URL answers with HTTP 200
    private boolean checkImage(String image)
    {
        // A null URL, a malformed URL or any exception during the request gives false; the
        // exception is swallowed, so callers cannot tell a failed request from a non-200 answer.
        boolean send_image = false;
        if(image != null)
        {
            try {
                System.out.println("++++++++++++ image : "+image);
                URL url = new URL(image);
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                int responseCode = huc.getResponseCode();
                if (responseCode == 200) {

                    send_image = true;
                }

            } catch (Exception e) {

            }
        }

        return send_image;
    }

    private String getNamePathUber(String path)
    {
        String resizedPath = null;
        if(path != null) {
            String name = path.replaceFirst("[.][^.]+$", "");
            String ext = path.substring(path.lastIndexOf(".")+1);
            resizedPath = name + "_Uber."+ext;
        }

        return resizedPath;
    }

    private JSONObject getPhotoObject(String id_photo, String fileName, String url_photo)
    {
        // The content type comes from the text after the last dot, e.g. burger.png gives
        // image/png; a name with no dot is used whole, so burger gives image/burger.
        String ext = fileName.substring(fileName.lastIndexOf(".")+1);
        String contentType = "image/"+ext;
        JSONObject photoObject = new JSONObject();
        photoObject.put(URL,url_photo);
        photoObject.put(FILE_NAME,fileName);
        photoObject.put(ID,id_photo);
        photoObject.put(CONTENT_TYPE,contentType);

        return photoObject;
    }
}
