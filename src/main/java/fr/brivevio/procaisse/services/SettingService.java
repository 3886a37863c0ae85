/*
 * Pulls kiosk configuration from remote web services and stores it both as local database records
 * and as application config properties. The entry points setSettingBorne(boolean) and setSettings
 * assign the shared appConfig, run the download methods, then save the config and call
 * initInfoSettingBorne. Each download method turns a JSON response into SettingBorne or
 * SettingInfo records keyed by setting name. A record is written only when no local record has
 * that name, when the remote timestamp is newer, or when a force flag is set. After the write it
 * is mapped onto a config property key. appConfig is assigned only in setSettings and
 * setSettingBorne(boolean), so the download methods expect one of those to have run first in the
 * process.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;

import fr.brivevio.procaisse.dao.entities.SettingBorne;
import fr.brivevio.procaisse.dao.entities.SettingInfo;
import fr.brivevio.procaisse.dao.impl.SettingBorneDao;
import fr.brivevio.procaisse.dao.impl.SettingInfoDao;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose constructor builds the lookup tables that decide which JSON keys are read from
 * each response and which local names and property keys they end up under.
 */
public class SettingService {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static SettingService m_instance;
    private SettingBorneDao mSettingBorneDao;
    private SettingInfoDao mSettingInfoDao;
    /**
     * Copied once from AppLocal.FRANCHISE_ID at construction, so the kiosk URLs keep that value
     * even if the global changes later.
     */
    private final String franchise_id;
    /**
     * Base endpoints: the franchise id is appended directly with no separator, except
     * URL_SETTINGS, which receives a siret in downloadSettings.
     */
    private final String URL_IMAGES = AppLocal.vendorUrl("https://api-backoffice.kiosk-platform.example/api/franchises/wsdesign/");
    private final String URL_COLOR = AppLocal.vendorUrl("https://api-backoffice.kiosk-platform.example/api/bornecouleur/published/");
    private final String URL_SETTING_BORNE = AppLocal.vendorUrl("https://api-backoffice.kiosk-platform.example/api/franchises/wsparam/");
    private final String URL_MEDIA_HOME_BORNE = AppLocal.vendorUrl("https://api-backoffice.kiosk-platform.example/api/franchises/bornehome/");
    private final String URL_SETTINGS = AppLocal.vendorUrl("https://api-backoffice.kiosk-platform.example/api/restos/findonecaisse/");

    /**
     * Keys of the borneparam JSON object; each one is also the setting_name stored locally and a
     * case label in saveSetting(SettingBorne, boolean).
     */
    private final String HIDE_NAME_CAT_BORNE = "cacher_noms_categories_borne";
    private final String NAME_FRANCHISE = "franchise_name";
    private final String HIDE_NAME_SUB_CAT_BORNE = "cacher_noms_sous_categories_borne";
    private final String HIDE_NAME_PRODUCT_BORNE = "cacher_noms_produits_borne";
    private final String HIDE_TYPE_COMMANDE = "cacher_type_commande";
    private final String HIDE_FOND_BLOC_PRICE = "cacher_fond_bloc_prix";
    private final String ING_BEFOR_OPTION = "mettre_ingredients_avant_options";
    private final String HIDE_BUTTON_PAGE_BORNE = "cacher_bouton_page_de_page_borne";
    private final String BARRE_LITTERAL = "barre_laterale";
    private final String PRICE_POSITION = "position_prix";
    private final String TYPE_BORNE = "type_borne";
    /**
     * Key read from the param_homeborne object rather than borneparam; it is not in
     * settingBorneMap and is saved through its own path.
     */
    private final String TYPE_MEDIA_HOME = "type";
    private final String FRANCHISE_NAME = "franchise_name";
    private final String RESIZE_IMG_WITH_FIXER = "resize_img_par_fixer";
    private final String IMP_COMMANDE_WITH = "imprimer_commande_avec";
    private final String IMP_DESCRIPTION_PRODUCT = "imprimer_description_produits";
    private final String PRINT_DESCRIPTION_PRODUCT_BORNE = "afficher_description_produits_borne";
    private final String HIDE_FOND_PRODUCTS = "cacher_fond_produits";
    private final String HIDE_INGREDIENT = "cacher_ingredients";
    private final String HIDE_INGREDIENT_SUB_PRODUCT = "cacher_ingredients_sous_produits";
    private final String BACKGROUND_SUMMARY_ORDER = "background_summary_order";
    private final String BACKGROUND_CATALOG = "background_catalog";
    private final String VIDEO = "video";
    private final String BACKGROUND_TYPE = "background_type";
    private final String IMAGE_AT_SPOT = "image_at_spot";
    private final String IMAGE_TAKE_AWAY = "image_take_away";
    private final String LOGO_BORNE = "logo_borne";

    /**
     * Keys read from the top level of the colors response; they are stored locally under the same
     * names.
     */
    private final String CATALOG_BACKGOUND_COLOR = "catalog_background_color";
    private final String BASKET_TEXT_COLOR = "basket_text_color";
    private final String PRICE_TEXT_COLOR = "price_text_color";
    private final String BORNE_COLOR2 = "borne_color2";
    private final String CATEGORY_TEXT_COLOR = "category_text_color";
    private final String ORDER_TYPE_TEXT_COLOR = "order_type_text_color";
    private final String CATALOG_TEXT_COLOR = "catalog_text_color";
    private final String BORNE_TEXT_COLOR = "borne_text_color";
    private final String BORNE_COLOR1 = "borne_color1";
    private final String ITEMS_TEXT_COLOR = "items_text_color";
    private final String ITEMS_BACKGOUND_COLOR = "items_background_color";

    private final String BACKGROUND_SUMMARY_ORDER_PROMO = "background_summary_order_promo";
    private final String BACKGROUND_VALID_ORDER = "background_valid_order";

    /**
     * Names used by the media response; mediaMap renames them to the local setting names, and
     * those local names also become the file base names on disk.
     */
    private final String STR_WS_IMAGE_AT_SPOT = "imageAtspot";
    private final String STR_WS_BACKGROUND_CATALOG = "imageCatalog";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER = "imageSumorder";
    private final String STR_WS_BACKGROUND_TYPE = "imageType";
    private final String STR_WS_IMAGE_TAKE_AWAY = "imageTakeaway";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO = "imageSumorderpromo";
    private final String STR_WS_BACKGROUND_VALID_ORDER = "imageValidorder";
    private final String STR_WS_LOGO_BORNE = "Logo";
    private final String STR_WS_VIDEO = "Video";

    /**
     * Field names inside each media or home-media JSON object; updatedAt is also read at the top
     * level of the colors and settings responses.
     */
    private final String IMAGE_URL = "image_url";
    private final String NAME_IMAGE = "name";
    private final String UPDATEDAT = "updatedAt";

    /**
     * Insertion order of this LinkedHashMap fixes the order in which downloadMediaBorne walks and
     * downloads the media.
     */
    private LinkedHashMap<String, String> mediaMap;
    private ArrayList<PhotoDispaly> HomemediaMapImage;
    private final String VIDEO_URL = "video_url";
    private final String VIDEO_NAME = "video_name";

    /**
     * Top-level keys of the kiosk parameter response and the home media response.
     */
    private final String BORNE_PARAM = "borneparam";
    private final String PARAM_HOMEBORNE = "param_homeborne";
    private final String IMAGES_HOMEBORNE = "images_homeborne";
    private final String VIDEO_HOMEBORNE = "video_homeborne";

    /**
     * Allow-lists: a key the server sends that is not in the matching list is never read.
     */
    private List<String> colorMap;
    private List<String> settingBorneMap;
    private List<String> settingMap;

    private AppConfig appConfig;
    /**
     * Translates a price position label into the index written to position.price.
     */
    private LinkedHashMap<String, Integer> mapPositions;

    private final String TYPE_TARIF = "type_tarif";

    /**
     * Fills the lookup tables; nothing here touches the network or the database beyond creating
     * the two DAOs.
     */
    private SettingService() {
        mapPositions = new LinkedHashMap<>();
        this.mSettingBorneDao = new SettingBorneDao();
        this.mSettingInfoDao = new SettingInfoDao();
        HomemediaMapImage = new ArrayList<>();

        mediaMap = new LinkedHashMap<>();
        mediaMap.put(STR_WS_IMAGE_AT_SPOT, IMAGE_AT_SPOT);
        mediaMap.put(STR_WS_BACKGROUND_CATALOG, BACKGROUND_CATALOG);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER, BACKGROUND_SUMMARY_ORDER);
        mediaMap.put(STR_WS_BACKGROUND_TYPE, BACKGROUND_TYPE);
        mediaMap.put(STR_WS_IMAGE_TAKE_AWAY, IMAGE_TAKE_AWAY);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO, BACKGROUND_SUMMARY_ORDER_PROMO);
        mediaMap.put(STR_WS_BACKGROUND_VALID_ORDER, BACKGROUND_VALID_ORDER);
        mediaMap.put(STR_WS_LOGO_BORNE, LOGO_BORNE);

        colorMap = new ArrayList<>();
        colorMap.add(CATALOG_BACKGOUND_COLOR);
        colorMap.add(BASKET_TEXT_COLOR);
        colorMap.add(PRICE_TEXT_COLOR);
        colorMap.add(BORNE_COLOR2);
        colorMap.add(CATEGORY_TEXT_COLOR);
        colorMap.add(ORDER_TYPE_TEXT_COLOR);
        colorMap.add(CATALOG_TEXT_COLOR);
        colorMap.add(BORNE_TEXT_COLOR);
        colorMap.add(BORNE_COLOR1);
        colorMap.add(ITEMS_TEXT_COLOR);
        colorMap.add(ITEMS_BACKGOUND_COLOR);

        settingBorneMap = new ArrayList<>();
        settingBorneMap.add(HIDE_NAME_CAT_BORNE);
        settingBorneMap.add(TYPE_BORNE);
        settingBorneMap.add(HIDE_NAME_SUB_CAT_BORNE);
        settingBorneMap.add(HIDE_NAME_PRODUCT_BORNE);
        settingBorneMap.add(HIDE_TYPE_COMMANDE);
        settingBorneMap.add(HIDE_FOND_BLOC_PRICE);
        settingBorneMap.add(ING_BEFOR_OPTION);
        settingBorneMap.add(HIDE_BUTTON_PAGE_BORNE);
        settingBorneMap.add(BARRE_LITTERAL);
        settingBorneMap.add(PRICE_POSITION);
        settingBorneMap.add(RESIZE_IMG_WITH_FIXER);
        settingBorneMap.add(IMP_COMMANDE_WITH);
        settingBorneMap.add(IMP_DESCRIPTION_PRODUCT);
        settingBorneMap.add(PRINT_DESCRIPTION_PRODUCT_BORNE);
        settingBorneMap.add(HIDE_FOND_PRODUCTS);
        settingBorneMap.add(HIDE_INGREDIENT);
        settingBorneMap.add(HIDE_INGREDIENT_SUB_PRODUCT);

        // Read here so that each URL built later uses this one captured value.
        franchise_id = AppLocal.FRANCHISE_ID;

        // Both spellings of right map to 2; a label missing from this map falls back to "1" in
        // saveSetting.
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
        mapPositions.put("Droite", 2);

        // The general settings path reads only the tariff type.
        settingMap = new ArrayList<>();
        settingMap.add(TYPE_TARIF);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SettingService getInstance() {
        if (m_instance == null) {
            m_instance = new SettingService();
        }
        return m_instance;
    }

    /**
     * Inserts the record inside a transaction on the current session; when the DAO has no session
     * factory nothing is written, but the same object is still returned.
     */
    public SettingBorne save(SettingBorne mSettingBorne) {
        if (mSettingBorneDao.getSessionFactory() != null) {
            Session session = mSettingBorneDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mSettingBorne);
            tx.commit();
        }
        return mSettingBorne;
    }

    public SettingBorne findByName(String media_name) {
        return mSettingBorneDao.findByName(media_name);
    }

    public List<SettingBorne> listMedia() {
        return mSettingBorneDao.list();
    }

    /**
     * Used for records that already exist; callers copy the local id onto the record before
     * calling it.
     */
    public void setLastUpdate(SettingBorne mSettingBorne) {
        mSettingBorneDao.setLastUpdate(mSettingBorne);
    }

    /**
     * Convenience form that downloads without forcing, so only new or newer remote values are
     * applied.
     */
    public void setSettingBorne() {
        setSettingBorne(false);
    }

    /**
     * Runs only the general settings download, with no kiosk media, colors or flags, between
     * loading and saving the config.
     */
    public void setSettings(boolean force_download) {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        // Assigns the shared appConfig that every save path writes properties into; it must happen
        // before downloadSettings.
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());

        downloadSettings(force_download);
        
        // Saving after all downloads persists every property change at once; initInfoSettingBorne
        // then runs on the saved config.
        appConfig.save();
        appConfig.initInfoSettingBorne();
    }

    /**
     * Reads the kiosk flags from borneparam, collects them, and applies them through
     * saveSettingBorne; the home media type is applied separately as it is found.
     */
    public void downloadSettingsBorne(boolean force_download) {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder().url(URL_SETTING_BORNE + franchise_id).method("GET", null).build();
            Response response = client.newCall(request).execute();
            // The body is read before the status check; a non-200 or blank body makes the whole
            // method change nothing.
            String response_items = response.body().string();

            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {

                JSONObject jsonResponse = new JSONObject(response_items);

                List<SettingBorne> settingsBorne = new ArrayList<>();

                if (!jsonResponse.isNull(BORNE_PARAM)) {
                    JSONObject jsonBorneParam = jsonResponse.getJSONObject(BORNE_PARAM);
                    // A missing updatedAt skips every flag in the block, since there would be no
                    // timestamp to compare with the local copies.
                    Date last_update = jsonBorneParam.isNull(UPDATEDAT) ? null
                            : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonBorneParam.getString(UPDATEDAT));

                    if (last_update != null) {
                        for (String setting_name : settingBorneMap) {
                            if (!jsonBorneParam.isNull(setting_name)) {

                                Object object_setting_value = jsonBorneParam.get(setting_name);
                                // A string is kept as is; any other value goes through
                                // getBooleanValue, so a number 1 becomes "yes" and 0 becomes "no".
                                String setting_value = object_setting_value instanceof String ? (String) object_setting_value : getBooleanValue(object_setting_value);
                                if (setting_value != null && !setting_value.isEmpty()) {
                                    SettingBorne msettingBorne = new SettingBorne();
                                    msettingBorne.setSetting_name(setting_name);
                                    msettingBorne.setSetting_value(setting_value);
                                    // Every flag in the block shares the block's timestamp, so
                                    // they are all judged newer or older together.
                                    msettingBorne.setLast_update(last_update.getTime());
                                    settingsBorne.add(msettingBorne);
                                }
                            }
                        }
                    }
                }

                // ++ TYPE MEDIA HOME
                if (!AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE && !jsonResponse.isNull(PARAM_HOMEBORNE)) {
                    // The home media type is taken from param_homeborne, and only when the media
                    // download is not switched off.
                    JSONObject jsonBorneParamHome = jsonResponse.getJSONObject(PARAM_HOMEBORNE);
                    Date last_update = jsonBorneParamHome.isNull(UPDATEDAT) ? null
                            : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonBorneParamHome.getString(UPDATEDAT));

                    if (last_update != null) {
                        if (!jsonBorneParamHome.isNull(TYPE_MEDIA_HOME)) {
                            String setting_value_typeBorne = jsonBorneParamHome.getString(TYPE_MEDIA_HOME);
                            System.out.println("+++++++++++ setting_value_typeBorne : " + setting_value_typeBorne);
                            if (setting_value_typeBorne != null && !setting_value_typeBorne.isEmpty()) {
                                SettingBorne msettingTypeBorne = new SettingBorne();
                                msettingTypeBorne.setSetting_name(TYPE_MEDIA_HOME);
                                msettingTypeBorne.setSetting_value(setting_value_typeBorne);
                                msettingTypeBorne.setLast_update(last_update.getTime());

                                // Saved at once rather than batched, with force_save taken from
                                // FORCE_DOWNLOAD_MEDIA_BORNE and force_download false, so this
                                // method's own force flag does not force it.
                                setSettingBorne(msettingTypeBorne, AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE, false);
                            }
                        }
                    }
                }
                // -- END MEDIA HOME       

                saveSettingBorne(settingsBorne, force_download);

            }
        } catch (Exception ex) {
            // Network, JSON and date parse errors all end here; the method returns normally and
            // any records already written stay written.
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Applies each collected flag with force_save false, so only a missing local record, a newer
     * timestamp or force_download writes it.
     */
    private void saveSettingBorne(List<SettingBorne> settingsBorne, boolean force_download) {
        if (settingsBorne != null && !settingsBorne.isEmpty()) {
            for (SettingBorne settingBorne : settingsBorne) {
                setSettingBorne(settingBorne, false, force_download);
            }
        }
    }

    /**
     * Decides insert or update for one record: no local row with that name inserts it, while an
     * existing row is updated only when forced or when the remote timestamp is strictly later. For
     * example, local 1000 and remote 2000 updates; equal timestamps are skipped.
     */
    private void setSettingBorne(SettingBorne settingBorne, boolean force_save, boolean force_download) {
        SettingBorne localSetting = findByName(settingBorne.getSetting_name());

        if (localSetting == null) {
            saveSetting(settingBorne, false);
        } else if (force_save || force_download || settingBorne.getLast_update() > localSetting.getLast_update()) {
            // Carrying the local id over makes setLastUpdate change the existing row instead of
            // adding a second row with the same name.
            settingBorne.setId(localSetting.getId());
            saveSetting(settingBorne, true);
        }
    }

    /**
     * Persists the record, then copies its value onto the config property that matches its setting
     * name.
     */
    private void saveSetting(SettingBorne settingBorne, boolean exist_setting) {
        if (exist_setting) {
            setLastUpdate(settingBorne);
        } else {
            save(settingBorne);
        }

        String value = settingBorne.getSetting_value();
        System.out.println("+++++++++++ value : " + value);
        if (value != null) {
            switch (settingBorne.getSetting_name()) {

                case HIDE_NAME_CAT_BORNE:

                    System.out.println("++++++++++ value size : " + value.length());
                    appConfig.setProperty("hide.name.categories", value);
                    break;

                case HIDE_NAME_SUB_CAT_BORNE:

                    appConfig.setProperty("hide.name.sub.categories", value);
                    break;

                case HIDE_NAME_PRODUCT_BORNE:

                    appConfig.setProperty("hide.name.products", value);
                    break;

                case HIDE_TYPE_COMMANDE:

                    appConfig.setProperty("hide.message.type.order", value);
                    break;

                case HIDE_FOND_BLOC_PRICE:
                    appConfig.setProperty("hide.bg.price", value);
                    break;

                case ING_BEFOR_OPTION:

                    appConfig.setProperty("first.ingredient", value);
                    break;

                case HIDE_BUTTON_PAGE_BORNE:

                    appConfig.setProperty("hide.footer.home", value);
                    break;

                case BARRE_LITTERAL:

                    appConfig.setProperty("lateral.bar", value);
                    break;

                case PRICE_POSITION:
                    // "Gauche" gives "0", "Centre" gives "1", "Droit" or "Droite" gives "2", and
                    // any other label gives "1".
                    String position_price = mapPositions.get(value) != null ? String.valueOf(mapPositions.get(value)) : "1";
                    appConfig.setProperty("position.price", position_price);
                    break;

                case TYPE_BORNE:
                    // Stored in lower case, so "Tactile" becomes "tactile".
                    appConfig.setProperty("type.borne", value.toLowerCase());
                    break;

                case RESIZE_IMG_WITH_FIXER:
                    appConfig.setProperty("dimension.fixed", value);
                    break;

                case IMP_COMMANDE_WITH:
                    appConfig.setProperty("printed.code", value);
                    break;

                case IMP_DESCRIPTION_PRODUCT:
                    appConfig.setProperty("print.description", value);
                    break;

                case PRINT_DESCRIPTION_PRODUCT_BORNE:
                    appConfig.setProperty("show.description", value);
                    break;

                case HIDE_FOND_PRODUCTS:
                    appConfig.setProperty("hide.background.products", value);
                    break;

                case HIDE_INGREDIENT:
                    appConfig.setProperty("hide.ingredients.borne", value);
                    break;

                case HIDE_INGREDIENT_SUB_PRODUCT:
                    appConfig.setProperty("hide.sub.product.ingredients.borne", value);
                    break;

                case TYPE_MEDIA_HOME:
                    // "photo" in any letter case is stored as "Image"; any other value, such as
                    // "Video", is stored unchanged.
                    value = value.equalsIgnoreCase("photo") ? "Image" : value;
                    appConfig.setProperty("type.media.home", value);
                    break;

            }
        }
    }

    /**
     * Reads the colors response, a flat object with one updatedAt for all colors, and applies new
     * or newer colors through saveColorBorne.
     */
    public void downloadColorsBorne(boolean force_download) {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder().url(URL_COLOR + franchise_id).method("GET", null).build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();
            System.out.println("++++++++++ response_items : " + response_items);
            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_items);

                List<SettingBorne> colorsBorne = new ArrayList<>();
                // Without a top-level updatedAt the list stays empty and saveColorBorne does
                // nothing.
                Date last_update = jsonResponse.isNull(UPDATEDAT) ? null
                        : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(UPDATEDAT));

                if (last_update != null) {
                    for (String color_name : colorMap) {
                        if (!jsonResponse.isNull(color_name)) {

                            String color_value = jsonResponse.getString(color_name);
                            if (color_value != null && !color_value.isEmpty()) {
                                SettingBorne mcolorBorne = new SettingBorne();
                                mcolorBorne.setSetting_name(color_name);
                                mcolorBorne.setSetting_value(color_value);
                                mcolorBorne.setLast_update(last_update.getTime());
                                colorsBorne.add(mcolorBorne);
                            }
                        }
                    }
                }

                saveColorBorne(colorsBorne, force_download);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same insert-or-update rule as setSettingBorne, with force_download as the only force flag.
     */
    private void saveColorBorne(List<SettingBorne> colorsBorne, boolean force_download) {
        if (colorsBorne != null && !colorsBorne.isEmpty()) {
            for (SettingBorne colorBorne : colorsBorne) {
                SettingBorne localSColor = findByName(colorBorne.getSetting_name());

                if (localSColor == null) {
                    saveColor(colorBorne, false);
                } else if (force_download || colorBorne.getLast_update() > localSColor.getLast_update()) {
                    colorBorne.setId(localSColor.getId());
                    saveColor(colorBorne, true);
                }
            }
        }
    }

    /**
     * Persists the color record first, then decodes it and sets the matching property.
     */
    private void saveColor(SettingBorne settingColor, boolean exist_color) {
        System.out.println("+++++++++++ download params *************");
        if (exist_color) {
            setLastUpdate(settingColor);
        } else {
            save(settingColor);
        }

        // Color.decode accepts forms such as "#FF8800" or "0xFF8800"; any other text throws
        // NumberFormatException. That exception stops the remaining colors in downloadColorsBorne,
        // but this record is already saved.
        Color color = Color.decode(settingColor.getSetting_value());

        if (color != null) {
            // Every case below stores this text form produced by ColorUtils, not the raw server
            // string.
            String color_text = ColorUtils.getColorText(color);
            switch (settingColor.getSetting_name()) {

                case BASKET_TEXT_COLOR:
                    appConfig.setProperty("text.color.basket", color_text);
                    break;
                case PRICE_TEXT_COLOR:
                    appConfig.setProperty("text.color.price", color_text);
                    break;
                case BORNE_COLOR2:
                    appConfig.setProperty("color_light.borne", color_text);
                    break;
                case CATEGORY_TEXT_COLOR:
                    appConfig.setProperty("text.color.categories", color_text);
                    break;
                case ORDER_TYPE_TEXT_COLOR:
                    appConfig.setProperty("color.type.order", color_text);
                    break;
                case BORNE_TEXT_COLOR:
                    appConfig.setProperty("fond.color.borne", color_text);
                    break;
                case BORNE_COLOR1:
                    appConfig.setProperty("color.borne", color_text);
                    // falls through: also sets the items text color
                case ITEMS_TEXT_COLOR:
                    appConfig.setProperty("text.color.items", color_text);
                    break;
                case ITEMS_BACKGOUND_COLOR:
                    appConfig.setProperty("bg.color.items", color_text);
                    break;
            }

        }
    }

    /**
     * Reads one JSON object per media key from the response and hands those that have an image_url
     * to the list overload for download.
     */
    public void downloadMediaBorne(boolean force_download) {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder().url(URL_IMAGES + franchise_id).method("GET", null).build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();

            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {

                JSONObject jsonResponse = new JSONObject(response_items);

                List<SettingBorne> mediasBorne = new ArrayList<>();

                for (String name_media : mediaMap.keySet()) {
                    if (!jsonResponse.isNull(name_media)) {

                        SettingBorne mSettingBorne = new SettingBorne();

                        // The key comes from mediaMap's own key set, so the lookup finds the local
                        // name it maps to.
                        if (mediaMap.get(name_media) != null) {
                            mSettingBorne.setSetting_name(mediaMap.get(name_media));
                        }

                        JSONObject jsonMedia = jsonResponse.getJSONObject(name_media);

                        if (!jsonMedia.isNull(IMAGE_URL)) {
                            mSettingBorne.setSetting_value(jsonMedia.getString(IMAGE_URL));
                            Date last_update = jsonMedia.isNull(UPDATEDAT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonMedia.getString(UPDATEDAT));
                            // A missing updatedAt is stored as 0, so such a media item is
                            // downloaded only when it is absent locally or when a download is
                            // forced.
                            mSettingBorne.setLast_update((last_update != null) ? last_update.getTime() : 0);
                            mediasBorne.add(mSettingBorne);
                        }
                    }
                }

                downloadMediaBorne(mediasBorne, force_download);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same insert-or-update rule as for colors, except that the file download comes before the
     * database write.
     */
    private void downloadMediaBorne(List<SettingBorne> mediasBorne, boolean force_download) {
        if (mediasBorne != null && !mediasBorne.isEmpty()) {
            for (SettingBorne mediaBorne : mediasBorne) {
                SettingBorne localMedia = findByName(mediaBorne.getSetting_name());

                if (localMedia == null) {
                    downloadMedia(mediaBorne, false, appConfig);
                } else if (force_download || mediaBorne.getLast_update() > localMedia.getLast_update()) {
                    mediaBorne.setId(localMedia.getId());
                    downloadMedia(mediaBorne, true, appConfig);
                }
            }
        }
    }

    /**
     * Downloads one media file into images/logos under the user home, names it after the setting,
     * and records only the file name in the config. For example, ".../bg.png" for
     * background_catalog becomes background_catalog.png.
     */
    private void downloadMedia(SettingBorne mediaBorne, boolean exist_media, AppConfig appConfig) {
        try {
            String ext = mediaBorne.getSetting_value().substring(mediaBorne.getSetting_value().lastIndexOf(".") + 1);
            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
            // Creates the directory and any missing parents; it throws IOException when it cannot.
            FileUtils.forceMkdir(directory);
            String url = directory.getPath();
            File dest = new File(url + "/" + mediaBorne.getSetting_name() + "." + ext);

            if (!dest.exists()) {
                dest.createNewFile();
            }
            System.out.println("+++++ mediaBorne.getSetting_value() : " + mediaBorne.getSetting_value());
            // Overwrites dest with the remote content; the database write below happens only after
            // this succeeds, so a failed download leaves the local timestamp unchanged and the
            // item is tried again on the next run.
            FileUtils.copyURLToFile(new URL(mediaBorne.getSetting_value()), dest);

            if (exist_media) {
                setLastUpdate(mediaBorne);
            } else {
                save(mediaBorne);
            }

            // Each property holds only the file name, not its directory.
            switch (mediaBorne.getSetting_name()) {
                case BACKGROUND_CATALOG:
                    appConfig.setProperty("catalog.background", dest.getName());
                    break;

                case BACKGROUND_SUMMARY_ORDER:
                    appConfig.setProperty("background.summary.order.borne", dest.getName());
                    break;

                case BACKGROUND_TYPE:
                    appConfig.setProperty("background.type.order.borne", dest.getName());
                    break;

                case IMAGE_AT_SPOT:
                    appConfig.setProperty("background.atspot.order.borne", dest.getName());
                    break;
                case IMAGE_TAKE_AWAY:
                    appConfig.setProperty("background.takeaway.order.borne", dest.getName());
                    break;
                case LOGO_BORNE:
                    appConfig.setProperty("logo.borne", dest.getName());
                    break;

                case BACKGROUND_SUMMARY_ORDER_PROMO:
                    appConfig.setProperty("background.summary.order.borne.promo", dest.getName());
                    break;
                case BACKGROUND_VALID_ORDER:
                    appConfig.setProperty("background.valid.borne.order", dest.getName());
                    break;
            }

        } catch (IOException ex) {
            // Only IOException, which includes a malformed URL, is caught here, so the loop in the
            // caller moves on to the next media item; other exceptions reach downloadMediaBorne's
            // catch and end the loop.
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Refreshes the home screen slideshow images and the home video, using one timestamp taken
     * from the param_homeborne array.
     */
    public void downloadMediaHomeBorne(boolean force_download) {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder().url(URL_MEDIA_HOME_BORNE + franchise_id).method("GET", null).build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();

            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {

                JSONObject jsonResponse = new JSONObject(response_items);
                Date last_update = null;
                if (!jsonResponse.isNull(PARAM_HOMEBORNE)) {
                    JSONArray param_homeborne = jsonResponse.getJSONArray(PARAM_HOMEBORNE);
                    if (param_homeborne != null && param_homeborne.length() > 0) {
                        // The last array entry's updatedAt is the timestamp for every image and
                        // for the video; when it is missing, nothing below runs.
                        JSONObject jsonDateUpdate = param_homeborne.getJSONObject(param_homeborne.length() - 1);
                        last_update = jsonDateUpdate.isNull(UPDATEDAT) ? null
                                : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonDateUpdate.getString(UPDATEDAT));
                        System.out.println("+++++++++++ last_update : " + last_update);
                    }
                }

                if (last_update != null) {
                    if (!jsonResponse.isNull(IMAGES_HOMEBORNE)) {
                        JSONArray images_homeborne = jsonResponse.getJSONArray(IMAGES_HOMEBORNE);
                        List<PhotoDispaly> images_home_borne = AppLocal.dlSales.getSortHomeBornePhoto();
                        // All stored photos share one timestamp (set below), so checking the first
                        // one is enough. The set is rebuilt when forced, when nothing is stored,
                        // when the first has no timestamp, or when it is older than the remote
                        // one.
                        if (AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE || images_home_borne == null || images_home_borne.isEmpty()
                                || images_home_borne.get(0).getLast_update() == null || images_home_borne.get(0).getLast_update().before(last_update) || force_download) {
                            // All existing photo records are removed before any download; an
                            // exception inside the loop ends it, and only the images added before
                            // the failure remain.
                            AppLocal.dlSales.deleteHomeBornePhoto();
                            for (int i = 0; i < images_homeborne.length(); i++) {

                                JSONObject jsonImageHome = images_homeborne.getJSONObject(i);
                                if (!jsonImageHome.isNull(IMAGE_URL)) {

                                    String image_url = jsonImageHome.getString(IMAGE_URL);
                                    System.out.println("this is the vedio now " + image_url);
                                    PhotoDispaly newPhoto = new PhotoDispaly();
                                    String ext = image_url.substring(image_url.lastIndexOf(".") + 1);
                                    File directory = new File(new File(System.getProperty("user.home")), "images/photosBorne");
                                    FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();

                                    // Files are named by array index, so entries 0 and 2 give
                                    // image0 and image2, and an entry with no image_url leaves its
                                    // index unused.
                                    File dest = new File(url + "/image" + i + "." + ext);

                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    }

                                    FileUtils.copyURLToFile(new URL(image_url), dest);
                                    // The stored path is relative to the photosBorne directory.
                                    newPhoto.setPath("image" + i + "." + ext);
                                    newPhoto.setLast_update(last_update);
                                    AppLocal.dlSales.addHomeBornePhoto(newPhoto);
                                }
                            }
                        }

                    }

                    if (!jsonResponse.isNull(VIDEO_HOMEBORNE)) {
                        JSONArray video_homeborne = jsonResponse.getJSONArray(VIDEO_HOMEBORNE);
                        if (video_homeborne != null && video_homeborne.length() > 0) {
                            // Only the last entry of video_homeborne is used.
                            JSONObject jsonVideoHome = video_homeborne.getJSONObject(video_homeborne.length() - 1);
                            if (!jsonVideoHome.isNull(VIDEO_URL)) {

                                SettingBorne mSettingBorne = new SettingBorne();
                                mSettingBorne.setSetting_name(VIDEO);
                                SettingBorne localSettingBorne = findByName(VIDEO);
                                // last_update is already known to be non-null here because of the
                                // outer check.
                                if (AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE || localSettingBorne == null
                                        || localSettingBorne.getLast_update() < last_update.getTime() || force_download) {

                                    String video_url = jsonVideoHome.getString(VIDEO_URL);
                                    String ext = video_url.substring(video_url.lastIndexOf(".") + 1);
                                    File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                                    FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();

                                    // A fixed base name means a new video replaces the previous
                                    // file when the extension is the same.
                                    File dest = new File(url + "/video." + ext);

                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    }
                                    System.out.println("++++++++ video_url : " + video_url);
                                    FileUtils.copyURLToFile(new URL(video_url), dest);

                                    // Set on every download, whether or not a local record
                                    // existed.
                                    appConfig.setProperty("video.borne", dest.getName());

                                    // The video record keeps only a timestamp and no value; it
                                    // exists so that the next run can compare against it.
                                    if (localSettingBorne == null) {
                                        localSettingBorne = new SettingBorne();
                                        localSettingBorne.setSetting_name(VIDEO);
                                        localSettingBorne.setLast_update(last_update.getTime());
                                        save(localSettingBorne);
                                    } else {
                                        localSettingBorne.setLast_update(last_update.getTime());
                                        setLastUpdate(localSettingBorne);
                                    }
                                }

                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only an Integer equal to 1 gives "yes"; every other object, including a Long 1 or a Double
     * 1.0, gives "no".
     */
    private String getBooleanValue(Object object) {
        // attribute value 1 => yes ;other value => no

        if (object.equals(1)) {
            return "yes";
        }

        return "no";
    }

    /**
     * Main sync entry point: the kiosk downloads run only when a franchise id is set, the general
     * settings download always runs, and the config is saved once at the end.
     */
    public void setSettingBorne(boolean force_download) {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());

        if (AppLocal.FRANCHISE_ID != null && !AppLocal.FRANCHISE_ID.isEmpty()) {
            // Order is media, colors, flags, then home media; each step catches its own errors, so
            // a failure in one step does not stop the next.
            downloadMediaBorne(force_download);
            downloadColorsBorne(force_download);
            downloadSettingsBorne(force_download);
            if (!AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE) {
                downloadMediaHomeBorne(force_download);
            }
        }

        downloadSettings(force_download);
        
        appConfig.save();
        appConfig.initInfoSettingBorne();
    }

    /**
     * Fetches general settings keyed by the siret from MarqueNFC.fetchOrStore; no request is sent
     * when that result or its siret is null or empty.
     */
    public void downloadSettings(boolean force_download) {
        try {
        	MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
        	System.out.println("+++++++++ marqueNF : " + marqueNF);
        	if (marqueNF != null) {
	        	System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());
	        	if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
	        		System.out.println("+++++++++++ URL_SETTINGS+marqueNF.getSiret() : " + URL_SETTINGS + marqueNF.getSiret());
		            OkHttpClient client = new OkHttpClient().newBuilder().build();
		            Request request = new Request.Builder().url(URL_SETTINGS + marqueNF.getSiret()).method("GET", null).build();
		            Response response = client.newCall(request).execute();
		            String response_items = response.body().string();            
		
		            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
		
		                JSONObject jsonResponse = new JSONObject(response_items);
		                System.out.println("++++++ jsonResponse : " + jsonResponse);
		                List<SettingInfo> settings = new ArrayList<>();
		                
		                // A missing updatedAt leaves the list empty, so nothing is saved.
		                Date last_update = jsonResponse.isNull(UPDATEDAT) ? null
		                        : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(UPDATEDAT));
		
		                if (last_update != null) {
		                    for (String setting_name : settingMap) {
		                        if (!jsonResponse.isNull(setting_name)) {
		
		                            Object object_setting_value = jsonResponse.get(setting_name);
		                            // Same conversion as the kiosk flags: strings are kept, and
		                            // other values become "yes" or "no".
		                            String setting_value = object_setting_value instanceof String ? (String) object_setting_value : getBooleanValue(object_setting_value);
		                            if (setting_value != null && !setting_value.isEmpty()) {
		                                SettingInfo mSettingInfo = new SettingInfo();
		                                mSettingInfo.setSetting_name(setting_name);
		                                mSettingInfo.setSetting_value(setting_value);
		                                mSettingInfo.setLast_update(last_update.getTime());
		                                settings.add(mSettingInfo);
		                            }
		                        }
		                    }
		                }
		
		                saveSetting(settings, force_download);
		
		            }
	        	}
        	}
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Same insert-or-update rule as the kiosk records, but checked against the SettingInfo table
     * through findSettingByName.
     */
    private void saveSetting(List<SettingInfo> settings, boolean force_download) {
        if (settings != null && !settings.isEmpty()) {
            for (SettingInfo settingInfo : settings) {
                SettingInfo localSetting = findSettingByName(settingInfo.getSetting_name());

                if (localSetting == null) {
                    saveSetting(settingInfo, false);
                } else if (force_download || settingInfo.getLast_update() > localSetting.getLast_update()) {
                    settingInfo.setId(localSetting.getId());
                    saveSetting(settingInfo, true);
                }
            }
        }
    }

    /**
     * Persists the general setting, then maps it onto a property; type_tarif is the only name
     * handled.
     */
    private void saveSetting(SettingInfo mSettingInfo, boolean exist_setting) {
        if (exist_setting) {
            setLastUpdateSetting(mSettingInfo);
        } else {
            saveSetting(mSettingInfo);
        }

        String value = mSettingInfo.getSetting_value();
        System.out.println("+++++++++++ value mSettingInfo : " + value);
        if (value != null) {
            switch (mSettingInfo.getSetting_name()) {

                case TYPE_TARIF:
                    appConfig.setProperty("tariff", value);;
                    break;
            }
        }
    }
    
    /**
     * Counterpart of save for SettingInfo: it inserts in a transaction when a session factory
     * exists and returns the same object either way.
     */
    public SettingInfo saveSetting(SettingInfo mSettingInfo) {
        if (mSettingInfoDao.getSessionFactory() != null) {
            Session session = mSettingInfoDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mSettingInfo);
            tx.commit();
        }
        return mSettingInfo;
    }

    /**
     * Looks up a general setting by name; a null result makes saveSetting insert a new record.
     */
    public SettingInfo findSettingByName(String media_name) {
        return mSettingInfoDao.findByName(media_name);
    }

    /**
     * Used for SettingInfo records that already carry the id of their local row.
     */
    public void setLastUpdateSetting(SettingInfo mSettingInfo) {
        mSettingInfoDao.setLastUpdate(mSettingInfo);
    }
    
}
