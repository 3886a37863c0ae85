/*
 * Turns in-memory point-of-sale data into JSON trees: users with their permissions, display
 * photos, the product catalogue (categories, items, options, cartes, printers, screens,
 * promotions) and site delivery settings. Every method is static and keeps no state; each walks
 * the lists it is given, builds one json-simple JSONObject per entity, gathers them in org.json
 * JSONArrays or in id-keyed JSONObjects, and attaches them under fixed root keys. getJsonCarte
 * builds the shared catalogue body, which getJsonCarteANDParams and getJsonCarteAndParamsBorne
 * create first and then extend with global settings read from AppLocal. Prices and sizes are
 * resolved against the current AppLocal.TARIFF, and getProductSize supplies a default size object
 * when a product has none that matches.
 */
package com.telvozo.pos.parser;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.config.SiteConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductDayOn;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementPriceInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.dao.entities.TimeTableInfo;
import fr.brivevio.procaisse.dao.entities.WorkShiftInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds only static methods and no instance state, so a result depends only on the arguments and
 * on the AppLocal or SiteConfig values read during the call. Objects are json-simple JSONObject,
 * which is a HashMap: key order is not kept in the output, and a repeated key replaces the earlier
 * value. Arrays are org.json JSONArray, which appends on put and keeps insertion order.
 */
public class ResponseObject {

    /**
     * Builds {"users": {...}}, where the inner object maps each user's id to that user's fields
     * and permission list. Because the inner object is keyed by getId(), two users with the same
     * id collapse into one entry, and the later user in the list wins. An empty list yields
     * "users" as an empty object. The user list and each user's permission list are iterated
     * directly, so neither may be null.
     */
    public static JSONObject getRootUserJson(List<User> users) {
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonAllUsers = new JSONObject();
        for (User user : users) {
            JSONObject jsonUser = new JSONObject();

            jsonUser.put("id_user", user.getId());
            jsonUser.put("name", user.getName());
            jsonUser.put("password", user.getPassword());
            jsonUser.put("role", user.getRole());
            jsonUser.put("disabled", user.isDisabled());
            jsonUser.put("fingerprint", user.getFingerprint());
            jsonUser.put("email", user.getEmail());
            jsonUser.put("removed", user.isRemoved());
            // removedAt holds the getTime() value of getRemovedAt(), or an explicit null when that
            // is unset, so every user object has the key either way.
            jsonUser.put("removedAt", user.getRemovedAt() != null ? user.getRemovedAt().getTime() : null);

            // Permissions keep the order of getPermissions() because the org.json array appends;
            // each entry carries only the permission's id and name.
            JSONArray jsonPermissions = new JSONArray();
            for (Permission permission : user.getPermissions()) {
                JSONObject jsonPermission = new JSONObject();
                jsonPermission.put("id_permission", permission.getId());
                jsonPermission.put("name", permission.getName());

                jsonPermissions.put(jsonPermission);
            }
            jsonUser.put("permissions", jsonPermissions);

            // The id object itself is the map key; json-simple turns keys into strings when
            // serializing, so an id of 7 is written as "7".
            jsonAllUsers.put(user.getId(), jsonUser);
        }

        jsonRoot.put("users", jsonAllUsers);

        return jsonRoot;
    }

    /**
     * Produces three independent id-keyed maps, one per list, stored under photosPub, photosHome
     * and photosDualScreen. Each photo contributes only its id and path. Within one list a
     * repeated id keeps the last photo. The same id may appear in more than one map, since each
     * list is handled on its own. All three lists must be non-null; an empty list gives an empty
     * object, not a missing key.
     */
    public static JSONObject getRootPhotoJson(List<PhotoDispaly> photosPub, List<PhotoDispaly> photosHome,
            List<PhotoDispaly> photosDualScreen) {
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonAllPhotosPub = new JSONObject();
        for (PhotoDispaly photoPub : photosPub) {
            JSONObject jsonUser = new JSONObject();

            jsonUser.put("id_photo", photoPub.getId());
            jsonUser.put("path", photoPub.getPath());

            // Keying by getId() lets a consumer look a photo up by id, but it drops the list
            // order, because the map does not preserve it.
            jsonAllPhotosPub.put(photoPub.getId(), jsonUser);
        }

        JSONObject jsonAllPhotosHome = new JSONObject();
        for (PhotoDispaly photoHome : photosHome) {
            JSONObject jsonUser = new JSONObject();

            jsonUser.put("id_photo", photoHome.getId());
            jsonUser.put("path", photoHome.getPath());

            jsonAllPhotosHome.put(photoHome.getId(), jsonUser);
        }

        JSONObject jsonAllPhotosDualScreen = new JSONObject();
        for (PhotoDispaly photoDualScreen : photosDualScreen) {
            JSONObject jsonUser = new JSONObject();

            jsonUser.put("id_photo", photoDualScreen.getId());
            jsonUser.put("path", photoDualScreen.getPath());

            jsonAllPhotosDualScreen.put(photoDualScreen.getId(), jsonUser);
        }
        jsonRoot.put("photosPub", jsonAllPhotosPub);
        jsonRoot.put("photosHome", jsonAllPhotosHome);
        jsonRoot.put("photosDualScreen", jsonAllPhotosDualScreen);

        return jsonRoot;
    }

    /**
     * Full catalogue for this caller variant: it builds the body through getJsonCarte first, then
     * adds display flags and size labels from AppLocal. Because the root is a HashMap, a key added
     * here that getJsonCarte had also written would overwrite it; none of the names written here
     * are among the body's keys.
     */
    public static JSONObject getJsonCarteANDParams(List<PrinterInfo> printers, List<CategoryInfo> categories,
            List<ProductInfoExt> items, List<SupplementInfo> options, List<CarteInfo> cartes, List<CarteMenu> cartesMenu,
            List<GroupSubSupplementInfo> groupsSubSupplements, List<PromotionInfo> promotions, List<LocalScreen> screens) {

        // getJsonCarte returns a fresh root on every call, so the keys added below change only
        // this result.
        JSONObject jsonRoot = getJsonCarte(printers, categories, items, options, cartes, cartesMenu, groupsSubSupplements, promotions, screens);

        jsonRoot.put("hide_name_categories", AppLocal.HIDE_NAME_CATEGORIES_WEB);
        jsonRoot.put("hide_name_sub_categories", AppLocal.HIDE_NAME_SUB_CATEGORIES_WEB);
        jsonRoot.put("hide_name_products", AppLocal.HIDE_NAME_PRODUCTS_WEB);
        jsonRoot.put("hide_name_options", AppLocal.HIDE_NAME_OPTIONS_WEB);
        // has_delivery is true only when AppLocal.licence is set and equals "livraison" ignoring
        // case. So "LIVRAISON" gives true, and a null licence gives false without throwing,
        // because the null check runs first.
        jsonRoot.put("has_delivery", AppLocal.licence != null && AppLocal.licence.equalsIgnoreCase("livraison"));

        // The ten size labels follow a fixed numbering. Labels 1 to 3 carry the junior, senior and
        // mega labels, and labels 4 to 10 carry PRODUCT_SIZE1 to PRODUCT_SIZE7. So for n from 4
        // up, product_size_n holds PRODUCT_SIZE(n-3); for example, product_size_6 is
        // PRODUCT_SIZE3. getJsonCarteAndParamsBorne repeats the same mapping.
        jsonRoot.put("product_size_1", AppLocal.PRODUCT_SIZE_JUNIOR);
        jsonRoot.put("product_size_2", AppLocal.PRODUCT_SIZE_SENIOR);
        jsonRoot.put("product_size_3", AppLocal.PRODUCT_SIZE_MEGA);
        jsonRoot.put("product_size_4", AppLocal.PRODUCT_SIZE1);
        jsonRoot.put("product_size_5", AppLocal.PRODUCT_SIZE2);
        jsonRoot.put("product_size_6", AppLocal.PRODUCT_SIZE3);
        jsonRoot.put("product_size_7", AppLocal.PRODUCT_SIZE4);
        jsonRoot.put("product_size_8", AppLocal.PRODUCT_SIZE5);
        jsonRoot.put("product_size_9", AppLocal.PRODUCT_SIZE6);
        jsonRoot.put("product_size_10", AppLocal.PRODUCT_SIZE7);

        return jsonRoot;
    }

    /**
     * Builds the catalogue body: screens, printers, categories, items, options, cartes, sub-option
     * groups and promotions, each as an org.json array in input order, attached under fixed root
     * keys at the end. Items are the largest part: each carries flat price fields per order type
     * and size, plus nested arrays for ingredients, options, sizes, screens, promotions, days and
     * price rows. References such as an item's idCat, its additionals or an option item's
     * groups_sub_supplement are written as bare ids. Every list and nested collection iterated
     * here must be non-null.
     */
    public static JSONObject getJsonCarte(List<PrinterInfo> printers, List<CategoryInfo> categories,
            List<ProductInfoExt> items, List<SupplementInfo> options, List<CarteInfo> cartes, List<CarteMenu> cartesMenu,
            List<GroupSubSupplementInfo> groupsSubSupplements, List<PromotionInfo> promotions, List<LocalScreen> screens) {
        JSONObject jsonRoot = new JSONObject();
        // Screens are listed once with id, name and number; an empty screens list still produces
        // an empty array under the root key screens.
        JSONArray jsonAllScreens = new JSONArray();
        for (LocalScreen screen : screens) {
            JSONObject jsonScreen = new JSONObject();
            jsonScreen.put("idScreen", screen.getId());
            jsonScreen.put("name_screen", screen.getName());
            jsonScreen.put("number_screen", screen.getNumber());
            jsonAllScreens.put(jsonScreen);
        }

        // Printers are collected here but attached to the root only at the end, under the key
        // printers, together with the other arrays.
        JSONArray jsonAllPrinter = new JSONArray();
        for (PrinterInfo printer : printers) {
            JSONObject jsonPrinter = new JSONObject();
            jsonPrinter.put("idPrinter", printer.getId());
            jsonPrinter.put("name", printer.getName());
            jsonPrinter.put("type", printer.getType());
            jsonPrinter.put("ip_address", printer.getIp());
            jsonPrinter.put("width_ticket", printer.getWith());
            jsonPrinter.put("number_ticket", printer.getNumber());
            jsonPrinter.put("type_printer", printer.getTypePrinter());
            jsonAllPrinter.put(jsonPrinter);
        }
        // Each category becomes a flat object, and parent_id is copied as given. The category tree
        // is therefore expressed through parent ids within one flat array, not through nesting.
        JSONArray jsonAllCategories = new JSONArray();
        for (CategoryInfo categoryInfo : categories) {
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
            jsonCategory.put("sold_out", categoryInfo.isSold_out());
            jsonCategory.put("products_first", categoryInfo.isProducts_first());
            jsonCategory.put("next_available", categoryInfo.isNext_available());
            jsonCategory.put("display_time", categoryInfo.isHas_display_time());
            jsonCategory.put("first_period", categoryInfo.getFirst_period());
            jsonCategory.put("end_period", categoryInfo.getEnd_period());
            jsonCategory.put("available_caisse", categoryInfo.isAvailable_caisse());
            // has_sub_categories is derived, not copied: it is true when getSub_categories() has
            // at least one element. The sub-categories themselves are not written, and the list
            // must be non-null or isEmpty() throws.
            jsonCategory.put("has_sub_categories", !categoryInfo.getSub_categories().isEmpty());
            jsonCategory.put("hide_name_in_borne", categoryInfo.isHide_name_in_borne());
            jsonCategory.put("hidden_online", categoryInfo.isHidden_online());
            jsonCategory.put("hidden_ubereat", categoryInfo.isHidden_ubereat());
            jsonCategory.put("category_ubereat", categoryInfo.isCategory_ubereat());

            jsonAllCategories.put(jsonCategory);
        }

        JSONArray jsonAllItems = new JSONArray();
        // The three named sizes are looked up once per item and reused for every per-size price
        // field below. getProductSize never returns null, so a product that lacks, say, a mega
        // size under the current tariff gets values from a default size object instead of failing.
        for (ProductInfoExt item : items) {
            ProductSizeInfo sizeJunior = getProductSize(item.getListSizes(), "junior");
            ProductSizeInfo sizeSenior = getProductSize(item.getListSizes(), "senior");
            ProductSizeInfo sizeMega = getProductSize(item.getListSizes(), "mega");
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("idItem", item.getID());
            jsonItem.put("bar_code", item.getCode());
            jsonItem.put("idCat", item.getCategoryid());
            jsonItem.put("position", item.getOrder_item());
            jsonItem.put("name", item.getName());
            // The general price passes null as the order type, while the price_* fields below pass
            // fixed labels such as "Sur Place" or "A Emporter". All of them use the current
            // AppLocal.TARIFF, so a different tariff changes every price written for the item.
            jsonItem.put("price", item.getPrice(null, AppLocal.TARIFF));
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
            jsonItem.put("price_sp", item.getPrice("Sur Place", AppLocal.TARIFF));
            jsonItem.put("price_emp", item.getPrice("A Emporter", AppLocal.TARIFF));
            jsonItem.put("price_lv", item.getPrice("En Livraison", AppLocal.TARIFF));
            jsonItem.put("price_bar", item.getPrice("BAR", AppLocal.TARIFF));
            jsonItem.put("price_terasse", item.getPrice("Terasse", AppLocal.TARIFF));
            jsonItem.put("price_happy", item.getPrice("Happy Hour", AppLocal.TARIFF));
            // Junior, senior and mega prices come from the matched size objects; when no size
            // matches for the current tariff, these read the values of the default object built in
            // getProductSize.
            jsonItem.put("price_junior", sizeJunior.getPrice());
            jsonItem.put("price_senior", sizeSenior.getPrice());
            jsonItem.put("price_mega", sizeMega.getPrice());
            jsonItem.put("price_sp_junior", sizeJunior.getPrice_sp());
            jsonItem.put("price_sp_senior", sizeSenior.getPrice_sp());
            jsonItem.put("price_sp_mega", sizeMega.getPrice_sp());
            jsonItem.put("price_emp_junior", sizeJunior.getPrice_emp());
            jsonItem.put("price_emp_senior", sizeSenior.getPrice_emp());
            jsonItem.put("price_emp_mega", sizeMega.getPrice_emp());
            jsonItem.put("price_lv_junior", sizeJunior.getPrice_lv());
            jsonItem.put("price_lv_senior", sizeSenior.getPrice_lv());
            jsonItem.put("price_lv_mega", sizeMega.getPrice_lv());
            jsonItem.put("price_bar_junior", sizeJunior.getPrice_bar());
            jsonItem.put("price_bar_senior", sizeSenior.getPrice_bar());
            jsonItem.put("price_bar_mega", sizeMega.getPrice_bar());
            jsonItem.put("price_terasse_junior", sizeJunior.getPrice_terasse());
            jsonItem.put("price_terasse_senior", sizeSenior.getPrice_terasse());
            jsonItem.put("price_terasse_mega", sizeMega.getPrice_terasse());
            jsonItem.put("price_happy_junior", sizeJunior.getPrice_happy_hour());
            jsonItem.put("price_happy_senior", sizeSenior.getPrice_happy_hour());
            jsonItem.put("price_happy_mega", sizeMega.getPrice_happy_hour());
            // Removal, visibility and availability flags are copied as they are; no item is
            // skipped for being removed or hidden, so filtering is left to whoever reads the
            // output.
            jsonItem.put("removed", item.isRemoved());
            jsonItem.put("hidden", item.isHidden());
            jsonItem.put("printer", item.getPrinterID());
            jsonItem.put("many_size", item.isMany_size());
            jsonItem.put("different_price", item.isDifferent_price());
            jsonItem.put("color", item.getColor());
            jsonItem.put("tax_emp", item.getRate_tax_emp());
            jsonItem.put("tax_lv", item.getRate_tax_lv());
            jsonItem.put("label", item.isHasLabel());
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
            jsonItem.put("alias_product", item.getAlias_kitchen());
            jsonItem.put("send_color", item.isSend_color());
            jsonItem.put("display_time", item.isHas_display_time());
            jsonItem.put("first_period", item.getFirst_period());
            jsonItem.put("end_period", item.getEnd_period());
            jsonItem.put("description", item.getDescription());
            jsonItem.put("removed_by_admin", item.isRemoved_by_admin());
            jsonItem.put("additional_sale_atSpot", item.isAdditional_sale_at_spot());
            jsonItem.put("additional_sale_take_away", item.isAdditional_sale_take_away());
            jsonItem.put("later", item.isLater());
            jsonItem.put("print_ingredients", item.isPrint_ingredients());
            jsonItem.put("price_platform", item.getPrice("Platform", AppLocal.TARIFF));
            jsonItem.put("price_platform_junior", sizeJunior.getPrice_platform());
            jsonItem.put("price_platform_senior", sizeSenior.getPrice_platform());
            jsonItem.put("price_platform_mega", sizeMega.getPrice_platform());
            jsonItem.put("available_caisse", item.isAvailable_caisse());
            jsonItem.put("labeled", item.isLabeled());
            // A named size is marked enabled only when both the product's own size and the
            // matching global switch are on. For example, isSize_enabled() true with
            // PRODUCT_SIZE_SENIOR_ENABLED false gives size_senior_enabled false. For a default
            // size object, the result is whatever its constructor set, combined with the switch.
            jsonItem.put("size_junior_enabled", sizeJunior.isSize_enabled() && AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED);
            jsonItem.put("size_senior_enabled", sizeSenior.isSize_enabled() && AppLocal.PRODUCT_SIZE_SENIOR_ENABLED);
            jsonItem.put("size_mega_enabled", sizeMega.isSize_enabled() && AppLocal.PRODUCT_SIZE_MEGA_ENABLED);
            jsonItem.put("best_sale", item.isBest_sale());
            jsonItem.put("promo_basket", item.isPromo_basket());
            jsonItem.put("display_image_in_kitchen", item.isDisplay_image_in_kitchen());
            jsonItem.put("daily_stock", item.getDaily_stock());
            jsonItem.put("has_bar_code", item.isHas_bar_code());
            jsonItem.put("top_product", item.isTop_product());
            jsonItem.put("hide_name_in_borne", item.isHide_name_in_borne());
            jsonItem.put("hide_price_in_borne", item.isHide_price_in_borne());
            jsonItem.put("unavailable_online", item.isUnavailable_online());
            jsonItem.put("hidden_online", item.isHidden_online());
            jsonItem.put("has_timetable", item.isHas_timetable());
            //Uber eat
            jsonItem.put("hidden_ubereat", item.isHidden_ubereat());
            jsonItem.put("description_ubereat", item.getDescription_uberEat());
            jsonItem.put("product_ubereat", item.isProduct_ubereat());
            jsonItem.put("mixed_product", item.isMixed_product());
            //drive
            jsonItem.put("price_drive", item.getPrice("Drive", AppLocal.TARIFF));
            jsonItem.put("price_drive_junior", sizeJunior.getPrice_drive());
            jsonItem.put("price_drive_senior", sizeSenior.getPrice_drive());
            jsonItem.put("price_drive_mega", sizeMega.getPrice_drive());
            //loyalty
            jsonItem.put("product_loyalty", item.isProduct_loyalty());
            jsonItem.put("price_point", item.getPrice_point());
            jsonItem.put("sold_out_temporary", item.isSold_out_temporary());
            //opening mode
            jsonItem.put("enable_in_opening_mode", item.isEnable_in_opening());
            jsonItem.put("price_opening", item.getPrice_opening());
            jsonItem.put("hidden_caisse", item.isHidden_caisse());

            // Ingredients carry display data only (id, name, image path and visibility flags);
            // their prices are not written here.
            JSONArray jsonAllIngredientsProduct = new JSONArray();
            for (SupplementItemInfo ingredient : item.getIngredients()) {
                JSONObject jsonIngredientProduct = new JSONObject();
                jsonIngredientProduct.put("id_ingredient", ingredient.getiD());
                jsonIngredientProduct.put("name", ingredient.getName());

                jsonIngredientProduct.put("path", ingredient.getPath());
                jsonIngredientProduct.put("hidden_borne", ingredient.isHidden_borne());
                jsonIngredientProduct.put("hidden_online", ingredient.isHidden_online());
                jsonAllIngredientsProduct.put(jsonIngredientProduct);
            }

            // sizes holds only the extra sizes for the current tariff. A size is kept when its
            // name is non-null, is not junior, senior or mega in any letter case, and its tariff
            // equals AppLocal.TARIFF. The three named sizes are already flattened into the price_*
            // fields above, so this filter keeps them out of this array.
            JSONArray jsonSizesProduct = new JSONArray();
            for (ProductSizeInfo sizeProduct : item.getListSizes()) {
                if (sizeProduct.getName() != null
                        && !(sizeProduct.getName().equalsIgnoreCase("junior") || sizeProduct.getName().equalsIgnoreCase("senior") || sizeProduct.getName().equalsIgnoreCase("mega"))
                        && sizeProduct.getTariff() == AppLocal.TARIFF) {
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
                    jsonSizeProduct.put("price_platform", sizeProduct.getPrice_platform());
                    jsonSizeProduct.put("price_drive", sizeProduct.getPrice_drive());
                    // The switch compares names exactly, unlike the case-insensitive filter above.
                    // So only "size1" through "size7" get a size_enabled key, each combined with
                    // its global PRODUCT_SIZEn_ENABLED switch. A kept size named "Size2" or
                    // "size8" is written without size_enabled.
                    switch (sizeProduct.getName()) {
                        case "size1":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE1_ENABLED);
                            break;
                        case "size2":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE2_ENABLED);
                            break;
                        case "size3":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE3_ENABLED);
                            break;
                        case "size4":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE4_ENABLED);
                            break;
                        case "size5":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE5_ENABLED);
                            break;
                        case "size6":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE6_ENABLED);
                            break;
                        case "size7":
                            jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled() && AppLocal.PRODUCT_SIZE7_ENABLED);
                            break;
                    }
                    jsonSizesProduct.put(jsonSizeProduct);
                }
            }

            // Options attached to the product carry per-product limits: option_free, min and max
            // for the base size, then again for size2 through size10. The option's own items are
            // not repeated here. idSupplement matches the id of an entry in the root options array
            // when that option is among the options passed in.
            JSONArray jsonAllSupplementsProduct = new JSONArray();
            for (SupplementProduct supplement : item.getSupplements()) {
                JSONObject jsonSupplementItem = new JSONObject();
                jsonSupplementItem.put("idSupplement", supplement.getiD());
                jsonSupplementItem.put("free_able", supplement.isFree_able());
                jsonSupplementItem.put("separate", supplement.isSeparate());
                jsonSupplementItem.put("option_free", supplement.getOption_free());
                jsonSupplementItem.put("has_limit_options", supplement.getHas_options());
                jsonSupplementItem.put("min_option", supplement.getMin_options());
                jsonSupplementItem.put("max_option", supplement.getMax_options());
                jsonSupplementItem.put("option_free_size2", supplement.getOption_free_size2());
                jsonSupplementItem.put("min_option_size2", supplement.getMin_options_size2());
                jsonSupplementItem.put("max_option_size2", supplement.getMax_options_size2());
                jsonSupplementItem.put("option_free_size3", supplement.getOption_free_size3());
                jsonSupplementItem.put("min_option_size3", supplement.getMin_options_size3());
                jsonSupplementItem.put("max_option_size3", supplement.getMax_options_size3());
                jsonSupplementItem.put("option_free_size4", supplement.getOption_free_size4());
                jsonSupplementItem.put("min_option_size4", supplement.getMin_options_size4());
                jsonSupplementItem.put("max_option_size4", supplement.getMax_options_size4());
                jsonSupplementItem.put("option_free_size5", supplement.getOption_free_size5());
                jsonSupplementItem.put("min_option_size5", supplement.getMin_options_size5());
                jsonSupplementItem.put("max_option_size5", supplement.getMax_options_size5());
                jsonSupplementItem.put("option_free_size6", supplement.getOption_free_size6());
                jsonSupplementItem.put("min_option_size6", supplement.getMin_options_size6());
                jsonSupplementItem.put("max_option_size6", supplement.getMax_options_size6());
                jsonSupplementItem.put("many_size", supplement.isMany_size());

                jsonSupplementItem.put("option_free_size7", supplement.getOption_free_size7());
                jsonSupplementItem.put("min_option_size7", supplement.getMin_options_size7());
                jsonSupplementItem.put("max_option_size7", supplement.getMax_options_size7());

                jsonSupplementItem.put("option_free_size8", supplement.getOption_free_size8());
                jsonSupplementItem.put("min_option_size8", supplement.getMin_options_size8());
                jsonSupplementItem.put("max_option_size8", supplement.getMax_options_size8());

                jsonSupplementItem.put("option_free_size9", supplement.getOption_free_size9());
                jsonSupplementItem.put("min_option_size9", supplement.getMin_options_size9());
                jsonSupplementItem.put("max_option_size9", supplement.getMax_options_size9());

                jsonSupplementItem.put("option_free_size10", supplement.getOption_free_size10());
                jsonSupplementItem.put("min_option_size10", supplement.getMin_options_size10());
                jsonSupplementItem.put("max_option_size10", supplement.getMax_options_size10());

                jsonAllSupplementsProduct.put(jsonSupplementItem);
            }
            // Cartes listed for the product keep only id, name, number and order; the price an
            // item has within a carte is written in the root cartes array instead.
            JSONArray jsonAllCarteProduct = new JSONArray();
            for (CarteOrderInfo carteProduct : item.getCartes()) {
                JSONObject jsonCarteProduct = new JSONObject();
                jsonCarteProduct.put("id_carte", carteProduct.getId());
                jsonCarteProduct.put("name", carteProduct.getName());
                jsonCarteProduct.put("number_carte", carteProduct.getNumber_carte());
                jsonCarteProduct.put("order_carte", carteProduct.getOrderCarte());
                jsonAllCarteProduct.put(jsonCarteProduct);
            }

            // Each screen link carries its own link id as well as the product id and the screen's
            // id, name and number.
            JSONArray jsonScreensProduct = new JSONArray();
            for (ScreenProduct screenProduct : item.getScreens()) {
                JSONObject jsonScreenProduct = new JSONObject();
                jsonScreenProduct.put("id", screenProduct.getId());
                jsonScreenProduct.put("id_product", screenProduct.getId_product());
                jsonScreenProduct.put("id_screen", screenProduct.getId_screen());
                jsonScreenProduct.put("name_screen", screenProduct.getName_screen());
                jsonScreenProduct.put("number_screen", screenProduct.getNumber_screen());
                jsonScreensProduct.put(jsonScreenProduct);
            }

            // Additional-sale products are written as bare ids, not as nested objects; their
            // details are found among the items entries with the same idItem when those products
            // are part of the items list.
            JSONArray jsonAllAdditional = new JSONArray();
            for (ProductInfoExt additional_sale : item.getAdditional_sales()) {
                jsonAllAdditional.put(additional_sale.getID());
            }

            // Per-product promotions carry only the discount data; the removed flags and labels
            // appear only on the root promotions entries built further down.
            JSONArray jsonPromotions = new JSONArray();
            for (PromotionInfo promotion : item.getPromotions()) {
                JSONObject jsonPromotion = new JSONObject();
                jsonPromotion.put("id", promotion.getId());
                jsonPromotion.put("name_promotion", promotion.getName_promotion());
                jsonPromotion.put("type_order", promotion.getType_order());
                jsonPromotion.put("size_product", promotion.getSize_product());
                jsonPromotion.put("quantity", promotion.getQuantity());
                jsonPromotion.put("discount", promotion.getDiscount());
                jsonPromotions.put(jsonPromotion);
            }

            // Sub-products are reduced to their id and the getNumber_exemplary() value; their
            // other fields come from their own entry in items when present.
            JSONArray jsonSubProducts = new JSONArray();
            for (ProductInfoExt sub_product : item.getSub_products()) {
                JSONObject jsonSubProduct = new JSONObject();
                jsonSubProduct.put("id_sub_product", sub_product.getID());
                jsonSubProduct.put("number_exemplary", sub_product.getNumber_exemplary());
                jsonSubProducts.put(jsonSubProduct);
            }

            // Each day entry repeats id_product. An empty getDaysOn() still writes daysOn as an
            // empty array, never a missing key.
            JSONArray jsonDaysOn = new JSONArray();
            for (ProductDayOn mProductDayOn : item.getDaysOn()) {
                JSONObject jsonProductDayOn = new JSONObject();
                jsonProductDayOn.put("id", mProductDayOn.getId());
                jsonProductDayOn.put("day_of_week", mProductDayOn.getDay_of_week());
                jsonProductDayOn.put("id_product", mProductDayOn.getId_product());
                jsonDaysOn.put(jsonProductDayOn);
            }

            // allSizes, unlike sizes, lists every size of the product: junior, senior and mega
            // included, and those of other tariffs too. Each entry has its tariff value and the
            // raw isSize_enabled() flag, not combined with any global switch. The list is iterated
            // directly here, so it must be non-null, as at the sizes loop.
            JSONArray jsonAllSizeProduct = new JSONArray();
            for (ProductSizeInfo sizeProduct : item.getListSizes()) {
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
                jsonSizeProduct.put("price_platform", sizeProduct.getPrice_platform());
                jsonSizeProduct.put("price_drive", sizeProduct.getPrice_drive());
                jsonSizeProduct.put("size_enabled", sizeProduct.isSize_enabled());
                jsonSizeProduct.put("tariff", sizeProduct.getTariff());
                jsonAllSizeProduct.put(jsonSizeProduct);
            }

            // prices lists every stored price row of the product across order types and tariffs,
            // in addition to the tariff-resolved price_* fields above.
            JSONArray jsonPricesProduct = new JSONArray();
            for (ProductPriceInfo productPrice : item.getPrices()) {
                JSONObject jsonProductPrice = new JSONObject();
                jsonProductPrice.put("id", productPrice.getId());
                jsonProductPrice.put("price", productPrice.getPrice());
                jsonProductPrice.put("type_order", productPrice.getType_order());
                jsonProductPrice.put("tariff", productPrice.getTariff());
                jsonProductPrice.put("id_product", productPrice.getIdProduct());
                jsonPricesProduct.put(jsonProductPrice);
            }

            // The nested arrays are attached only after all of them are built; sizes holds the
            // filtered size list and allSizes the unfiltered one.
            jsonItem.put("ingredients", jsonAllIngredientsProduct);
            jsonItem.put("options", jsonAllSupplementsProduct);
            jsonItem.put("carte", jsonAllCarteProduct);
            jsonItem.put("sizes", jsonSizesProduct);
            jsonItem.put("screens", jsonScreensProduct);
            jsonItem.put("additionals", jsonAllAdditional);
            jsonItem.put("promotions", jsonPromotions);
            jsonItem.put("sub_products", jsonSubProducts);
            jsonItem.put("daysOn", jsonDaysOn);
            jsonItem.put("allSizes", jsonAllSizeProduct);
            jsonItem.put("prices", jsonPricesProduct);

            jsonAllItems.put(jsonItem);
        }

        // Each SupplementInfo is written with its own settings, its items nested in full, and its
        // screen links; the per-product options above refer to it only by id.
        JSONArray jsonAllSupplements = new JSONArray();
        for (SupplementInfo option : options) {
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
            jsonOption.put("alphabetical_order", option.isOrder_name());
            jsonOption.put("hidden_borne", option.isHidden_borne());
            jsonOption.put("order_name", option.isOrder_name());
            jsonOption.put("removed_by_admin", option.isRemoved_by_admin());
            jsonOption.put("no_printable", option.isNo_printable());
            jsonOption.put("is_bold", option.getIsBold());
            jsonOption.put("hidden_online", option.isHidden_online());
            jsonOption.put("hidden_ubereat", option.isHidden_ubereat());
            jsonOption.put("supplement_ubereat", option.isSupplement_ubereat());
            jsonOption.put("display_free", option.isDisplay_free());

            JSONArray jsonOptionItems = new JSONArray();
            // Option items carry every size price as flat fields: junior, senior, mega and size1
            // to size7. Each item object is filled in two stages; screens, prices, colour, flame
            // data and group ids are added after their arrays are built.
            for (SupplementItemInfo item : option.getItems()) {
                JSONObject jsonOptionItem = new JSONObject();

                jsonOptionItem.put("id", item.getiD());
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
                jsonOptionItem.put("hidden", item.isHidden());
                jsonOptionItem.put("hidden_online", item.isHidden_online());
                jsonOptionItem.put("price_size4", item.getPrice_size4());
                jsonOptionItem.put("price_size5", item.getPrice_size5());
                jsonOptionItem.put("price_size6", item.getPrice_size6());
                jsonOptionItem.put("price_size7", item.getPrice_size7());
                jsonOptionItem.put("hidden_ubereat", item.isHidden_ubereat());
                jsonOptionItem.put("supplement_item_ubereat", item.isSupplement_item_ubereat());
                jsonOptionItem.put("id_product", item.getId_product());
                jsonOptionItem.put("sold_out", item.isSold_out());
                jsonOptionItem.put("hidden_in_kitchen", item.isHidden_in_kitchen());

                // Screen links of an option item keep the supplement id, the screen id and the
                // screen name, but no screen number, unlike the product screen links.
                JSONArray jsonScreensSupplement = new JSONArray();
                for (ScreenSupplementItem screenOption : item.getScreen()) {
                    JSONObject jsonScreenSupplement = new JSONObject();
                    jsonScreenSupplement.put("id", screenOption.getId());
                    jsonScreenSupplement.put("id_supplement", screenOption.getId_supplement());
                    jsonScreenSupplement.put("id_screen", screenOption.getId_screen());
                    jsonScreenSupplement.put("name_screen", screenOption.getName_screen());
                    jsonScreensSupplement.put(jsonScreenSupplement);
                }

                // Each price row is tied to one type_order and repeats the full set of size prices
                // for that order type.
                JSONArray jsonAllPricesOption = new JSONArray();
                for (SupplementPriceInfo priceOption : item.getSupplementPrices()) {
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
                    jsonSupplementPrice.put("price_size4", priceOption.getPrice_size4());
                    jsonSupplementPrice.put("price_size5", priceOption.getPrice_size5());
                    jsonSupplementPrice.put("price_size6", priceOption.getPrice_size6());
                    jsonSupplementPrice.put("price_size7", priceOption.getPrice_size7());
                    jsonAllPricesOption.put(jsonSupplementPrice);
                }

                // Sub-option groups appear here as ids only; their names, limits and members are
                // written in the root groups_sub_options array built from groupsSubSupplements.
                JSONArray jsonAllGrouSubOption = new JSONArray();
                for (GroupSubSupplementInfo groupSubSupplementInfo : item.getGroupsSubSupplement()) {
                    jsonAllGrouSubOption.put(groupSubSupplementInfo.getId());
                }

                jsonOptionItem.put("screens", jsonScreensSupplement);
                jsonOptionItem.put("prices", jsonAllPricesOption);
                jsonOptionItem.put("color", item.getColor());
                jsonOptionItem.put("alias_supplement", item.getAlias_kitchen());
                jsonOptionItem.put("send_color", item.isSend_color());
                jsonOptionItem.put("flame_enabled", item.isFlame_enabled());
                jsonOptionItem.put("number_flame", item.getNumber_flame());
                jsonOptionItem.put("groups_sub_supplement", jsonAllGrouSubOption);

                jsonOptionItems.put(jsonOptionItem);
            }
            JSONArray jsonScreensOption = new JSONArray();
            for (ScreenSupplementInfo screenOption : option.getScreens()) {
                JSONObject jsonScreenOption = new JSONObject();
                jsonScreenOption.put("id", screenOption.getId());
                jsonScreenOption.put("id_supplement", screenOption.getId_supplement());
                jsonScreenOption.put("id_screen", screenOption.getId_screen());
                jsonScreenOption.put("name_screen", screenOption.getName_screen());
                jsonScreensOption.put(jsonScreenOption);
            }

            jsonOption.put("items", jsonOptionItems);
            jsonOption.put("screens", jsonScreensOption);
            jsonAllSupplements.put(jsonOption);
        }

        // Cartes are written with their item rows; each row ties an id_item to its price within
        // the carte given by id_carte.
        JSONArray jsonAllCartes = new JSONArray();
        for (CarteInfo carte : cartes) {
            JSONObject jsonCarte = new JSONObject();
            jsonCarte.put("id", carte.getId());
            jsonCarte.put("name", carte.getName());
            jsonCarte.put("size_carte", carte.getSizeCarte());
            jsonCarte.put("removed", carte.isRemoved());
            jsonCarte.put("removed_by_admin", carte.isRemoved_by_admin());

            JSONArray jsonCarteItems = new JSONArray();
            for (CarteItemInfo item : carte.getCarteItems()) {
                JSONObject jsonCarteItem = new JSONObject();

                jsonCarteItem.put("id_carte", item.getId_carte());
                jsonCarteItem.put("id_item", item.getId_item());
                jsonCarteItem.put("price", item.getPrice());
                jsonCarteItems.put(jsonCarteItem);
            }

            jsonCarte.put("items", jsonCarteItems);
            jsonAllCartes.put(jsonCarte);
        }
        System.out.println("++++++ jsonAllPrinter : " + jsonAllPrinter);

        // The per-item variable with this name belonged to the option loop and is out of scope
        // here; this array holds the root group list. Each group is flattened to its settings plus
        // the ids of its member supplement items in sub_supplements.
        JSONArray jsonAllGrouSubOption = new JSONArray();
        for (GroupSubSupplementInfo groupSubSupplementInfo : groupsSubSupplements) {
            JSONObject jsonGroupSubOption = new JSONObject();
            jsonGroupSubOption.put("id", groupSubSupplementInfo.getId());
            jsonGroupSubOption.put("name_group", groupSubSupplementInfo.getName_group());
            jsonGroupSubOption.put("title_group", groupSubSupplementInfo.getTitle_group());
            jsonGroupSubOption.put("removed", groupSubSupplementInfo.isRemoved());
            jsonGroupSubOption.put("option_free", groupSubSupplementInfo.getOption_free());
            jsonGroupSubOption.put("has_limit_options", groupSubSupplementInfo.isHas_limit_options());
            jsonGroupSubOption.put("min_option", groupSubSupplementInfo.getMin_options());
            jsonGroupSubOption.put("max_option", groupSubSupplementInfo.getMax_options());
            JSONArray jsonAllSubSupplement = new JSONArray();
            for (SupplementItemInfo subSupplement : groupSubSupplementInfo.getSupplements()) {
                jsonAllSubSupplement.put(subSupplement.getiD());
            }
            jsonGroupSubOption.put("sub_supplements", jsonAllSubSupplement);
            jsonAllGrouSubOption.put(jsonGroupSubOption);
        }

        // Root promotions add the removed flags and both labels on top of the fields that the
        // per-product promotions carry.
        JSONArray jsonAllPromotions = new JSONArray();
        for (PromotionInfo promotion : promotions) {
            JSONObject jsonPromotion = new JSONObject();
            jsonPromotion.put("id", promotion.getId());
            jsonPromotion.put("name_promotion", promotion.getName_promotion());
            jsonPromotion.put("type_order", promotion.getType_order());
            jsonPromotion.put("size_product", promotion.getSize_product());
            jsonPromotion.put("quantity", promotion.getQuantity());
            jsonPromotion.put("discount", promotion.getDiscount());
            jsonPromotion.put("removed", promotion.isRemoved());
            jsonPromotion.put("removed_by_admin", promotion.isRemoved_by_admin());
            jsonPromotion.put("label_size_product", promotion.getLabel_size_product());
            jsonPromotion.put("label_discount", promotion.getLabel_discount());
            jsonAllPromotions.put(jsonPromotion);
        }

        // Every array is attached to the root only at this point, so if any earlier loop throws,
        // no partly filled root is returned.
        jsonRoot.put("categories", jsonAllCategories);
        jsonRoot.put("items", jsonAllItems);
        jsonRoot.put("options", jsonAllSupplements);
        jsonRoot.put("cartes", jsonAllCartes);
        jsonRoot.put("printers", jsonAllPrinter);
        jsonRoot.put("groups_sub_options", jsonAllGrouSubOption);
        jsonRoot.put("promotions", jsonAllPromotions);

        System.out.println("+++++++++++ jsonAllScreens : " + jsonAllScreens);
        jsonRoot.put("screens", jsonAllScreens);

        return jsonRoot;
    }

    /**
     * Builds the site settings: delivery zones with their cities, the weekly timetable with work
     * shifts, and order-mode and display flags from SiteConfig and AppLocal. mSiteConfig and both
     * lists must be non-null. Zones are stored under "zones" and days under "days", each in input
     * order; empty lists give empty arrays.
     */
    public static JSONObject getRootJsonParamsSite(List<ZoneDeliveryInfo> zones, List<TimeTableInfo> timestable, SiteConfig mSiteConfig) {
        JSONObject jsonRoot = new JSONObject();

        // This array collects one object per zone, each with its cities nested, and is stored
        // under the root key zones.
        JSONArray jsonAllCities = new JSONArray();

        for (ZoneDeliveryInfo zone : zones) {
            JSONObject jsonZone = new JSONObject();
            jsonZone.put("zone", zone.getName_zone());
            jsonZone.put("amount", zone.getMin_total());
            jsonZone.put("delivery_costs", zone.getDelivery_costs());

            JSONArray jsonArrayCities = new JSONArray();
            for (CityDeliveryInfo city : zone.getCityCollection()) {
                JSONObject jsonCity = new JSONObject();
                jsonCity.put("city", city.getCity());
                jsonCity.put("zip_code", city.getZipCode());

                jsonArrayCities.put(jsonCity);
            }

            jsonZone.put("cities", jsonArrayCities);

            jsonAllCities.put(jsonZone);
        }
        JSONArray jsonAllTimesTable = new JSONArray();
        for (TimeTableInfo timeTable : timestable) {
            JSONObject jsonTimeTable = new JSONObject();
            jsonTimeTable.put("day", timeTable.getDay());
            jsonTimeTable.put("name_day", timeTable.getName_day());
            jsonTimeTable.put("dayOff", timeTable.getDay_off());

            JSONArray jsonArrayWorkShifts = new JSONArray();

            // Shifts are read only for a working day that has a non-null shift collection. A day
            // off, or a missing collection, still writes workShifts as an empty array, so the key
            // is always present.
            if (!timeTable.getDay_off() && timeTable.getWorkShiftCollection() != null) {
                for (WorkShiftInfo workShiftInfo : timeTable.getWorkShiftCollection()) {
                    // A shift is kept when at least one end is a non-empty string. For example,
                    // start "11:00" with end "" is kept and written with the empty end, while
                    // start null with end "" is dropped.
                    if ((workShiftInfo.getStart_shift() != null && !workShiftInfo.getStart_shift().isEmpty())
                            || (workShiftInfo.getEnd_shift() != null && !workShiftInfo.getEnd_shift().isEmpty())) {
                        JSONObject jsonWorkShift = new JSONObject();
                        jsonWorkShift.put("start_shift", workShiftInfo.getStart_shift());
                        jsonWorkShift.put("end_shift", workShiftInfo.getEnd_shift());
                        jsonArrayWorkShifts.put(jsonWorkShift);
                    }
                }
            }
            jsonTimeTable.put("workShifts", jsonArrayWorkShifts);

            jsonAllTimesTable.put(jsonTimeTable);
        }

        jsonRoot.put("days", jsonAllTimesTable);
        jsonRoot.put("zones", jsonAllCities);
        // These four flags and has_delivery are computed exactly as in getJsonCarteANDParams, from
        // the same AppLocal values.
        jsonRoot.put("hide_name_categories", AppLocal.HIDE_NAME_CATEGORIES_WEB);
        jsonRoot.put("hide_name_sub_categories", AppLocal.HIDE_NAME_SUB_CATEGORIES_WEB);
        jsonRoot.put("hide_name_products", AppLocal.HIDE_NAME_PRODUCTS_WEB);
        jsonRoot.put("hide_name_options", AppLocal.HIDE_NAME_OPTIONS_WEB);
        jsonRoot.put("at_spot", mSiteConfig.isAt_spot());
        jsonRoot.put("take_away", mSiteConfig.isTake_away());
        jsonRoot.put("delivery", mSiteConfig.isDelivery());
        jsonRoot.put("platform", mSiteConfig.isPlatform());
        // platform_url comes from getPlatfom_url() and is written whatever the platform flag
        // holds.
        jsonRoot.put("platform_url", mSiteConfig.getPlatfom_url());
        jsonRoot.put("stripe", mSiteConfig.isStripe());
        jsonRoot.put("has_delivery", AppLocal.licence != null && AppLocal.licence.equalsIgnoreCase("livraison"));
        jsonRoot.put("hide_image_options", mSiteConfig.isHide_image_option());

        return jsonRoot;
    }

    /**
     * Catalogue variant that adds promo-basket settings instead of the hide-name flags and
     * has_delivery. Like getJsonCarteANDParams, it builds the body with getJsonCarte first and
     * then adds keys, none of which match the body's own keys.
     */
    public static JSONObject getJsonCarteAndParamsBorne(List<PrinterInfo> printers, List<CategoryInfo> categories, List<ProductInfoExt> items, List<SupplementInfo> options, List<CarteInfo> cartes, List<CarteMenu> cartesMenu, List<GroupSubSupplementInfo> groupsSubSupplements, List<PromotionInfo> promotions, List<LocalScreen> screens) {
        JSONObject jsonRoot = getJsonCarte(printers, categories, items, options, cartes, cartesMenu, groupsSubSupplements, promotions, screens);
        jsonRoot.put("promo_basket", AppLocal.PROMO_BASKET);
        jsonRoot.put("min_price_order_promo_basket", AppLocal.MIN_PRICE_ORDER_PROMO_BASKET);
        jsonRoot.put("price_promo_basket", AppLocal.PRICE_PROMO_BASKET);

        // Same label numbering as in getJsonCarteANDParams: product_size_1 to 3 hold the junior,
        // senior and mega labels, and product_size_4 to 10 hold PRODUCT_SIZE1 to PRODUCT_SIZE7.
        jsonRoot.put("product_size_1", AppLocal.PRODUCT_SIZE_JUNIOR);
        jsonRoot.put("product_size_2", AppLocal.PRODUCT_SIZE_SENIOR);
        jsonRoot.put("product_size_3", AppLocal.PRODUCT_SIZE_MEGA);
        jsonRoot.put("product_size_4", AppLocal.PRODUCT_SIZE1);
        jsonRoot.put("product_size_5", AppLocal.PRODUCT_SIZE2);
        jsonRoot.put("product_size_6", AppLocal.PRODUCT_SIZE3);
        jsonRoot.put("product_size_7", AppLocal.PRODUCT_SIZE4);
        jsonRoot.put("product_size_8", AppLocal.PRODUCT_SIZE5);
        jsonRoot.put("product_size_9", AppLocal.PRODUCT_SIZE6);
        jsonRoot.put("product_size_10", AppLocal.PRODUCT_SIZE7);

        return jsonRoot;
    }

    /**
     * Returns the first element whose name equals size_name ignoring case and whose tariff equals
     * AppLocal.TARIFF. A null list, elements with null names (equalsIgnoreCase is false for null)
     * and no match all lead to a newly built ProductSizeInfo, so callers never get null. Example:
     * with sizes ("Junior", tariff 1) and ("junior", tariff 2) and TARIFF 2, the second is
     * returned; with TARIFF 3, a new object is returned.
     */
    private static ProductSizeInfo getProductSize(List<ProductSizeInfo> listSizes, String size_name) {
        if (listSizes != null) {
            for (ProductSizeInfo size : listSizes) {
                if (size_name.equalsIgnoreCase(size.getName()) && size.getTariff() == AppLocal.TARIFF) {
                    return size;
                }
            }
        }
        // The default carries the requested name and fixed constructor values. It is built afresh
        // on each miss and is not added to listSizes, so the product's own size list stays
        // unchanged.
        return new ProductSizeInfo(size_name, null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0, null, 0.0, false, 1);
    }

}
