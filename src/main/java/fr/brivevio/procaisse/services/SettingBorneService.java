/*
 * Pulls borne configuration for one franchise from four remote JSON endpoints and turns it into
 * local SettingBorne rows, AppConfig properties and media files. setSettingBorne is the entry
 * point. It loads AppConfig, runs the media, color, settings and home-media downloads in that
 * order, then saves and reinitializes the config. Each download stamps its entries with the
 * server's updatedAt, and each entry is then matched by name against the stored row: a missing row
 * is inserted, a row with an older timestamp is updated under its existing id, and any other row
 * is left alone. The download helpers write into the appConfig field that setSettingBorne assigns,
 * so that method must have run before any download method is called on its own.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.procaisse.db.connection.Session;

import fr.brivevio.procaisse.dao.entities.SettingBorne;
import fr.brivevio.procaisse.dao.impl.SettingBorneDao;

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
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared instance that holds the lookup tables built in the constructor and the AppConfig
 * taken by the most recent setSettingBorne call.
 */
public class SettingBorneService {

    private static SettingBorneService m_instance;
    private final SettingBorneDao mSettingBorneDao;
    /**
     * Read once from AppLocal.FRANCHISE_ID when the instance is built, and appended to every
     * endpoint URL at request time.
     */
    private final String franchise_id;
    /**
     * Each base URL goes through AppLocal.vendorUrl once, when the field is initialized, and ends
     * with a slash so the franchise id can be concatenated directly.
     */
    private final String URL_IMAGES = AppLocal.vendorUrl("http://203.0.113.10:8080/api/franchises/wsdesign/");
    private final String URL_COLOR = AppLocal.vendorUrl("http://203.0.113.10:8080/api/bornecouleur/published/");
    private final String URL_SETTING = AppLocal.vendorUrl("http://203.0.113.10:8080/api/franchises/wsparam/");
    private final String URL_MEDIA_HOME_BORNE = AppLocal.vendorUrl("http://203.0.113.10:8080/api/franchises/bornehome/");
    /**
     * Keys of the borneparam object in the settings response; they also become the stored setting
     * names, and saveSetting maps each one to its own AppConfig key.
     */
    private final String HIDE_NAME_CAT_BORNE = "cacher_noms_categories_borne";// categories
    private final String NAME_FRANCHISE = "franchise_name";// name_franchise
    private final String HIDE_NAME_SUB_CAT_BORNE = "cacher_noms_sous_categories_borne";//Sous categories
    private final String HIDE_NAME_PRODUCT_BORNE = "cacher_noms_produits_borne";//Produits
    private final String HIDE_TYPE_COMMANDE = "cacher_type_commande";//message type commande
    private final String HIDE_FOND_BLOC_PRICE = "cacher_fond_bloc_prix";//position.price
    private final String ING_BEFOR_OPTION = "mettre_ingredients_avant_options";// first.ingredient
    private final String HIDE_BUTTON_PAGE_BORNE = "cacher_bouton_page_de_page_borne";//Boutton Page de page
    private final String BARRE_LITTERAL = "barre_laterale";// Barre laterale
    private final String PRICE_POSITION = "position_prix";// position
    private final String TYPE_BORNE = "type_borne";// type
    /**
     * Read from the param_homeborne object rather than from borneparam, and stored under this same
     * name; saveSetting maps it to type.media.home.
     */
    private final String TYPE_MEDIA_HOME = "type";// type de media home borne
    private final String FRANCHISE_NAME = "franchise_name";// franchise name
    private final String RESIZE_IMG_WITH_FIXER = "resize_img_par_fixer";// resize image : dimension.fixed
    private final String IMP_COMMANDE_WITH = "imprimer_commande_avec";// Impression de la commande : printed.code
    private final String IMP_DESCRIPTION_PRODUCT = "imprimer_description_produits";// Impression description produit borne:print.description
    private final String PRINT_DESCRIPTION_PRODUCT_BORNE = "afficher_description_produits_borne";//afficher decsription produits borne = show.description
    private final String HIDE_FOND_PRODUCTS = "cacher_fond_produits";//Fond Produits borne: hide.background.products

    private final String HIDE_INGREDIENT = "cacher_ingredients";//ingrédient (option) = hide.ingredients.borne
    private final String HIDE_INGREDIENT_SUB_PRODUCT = "cacher_ingredients_sous_produits";//Ingrédients  sous-produit=hide.sub.product.ingredients.borne

    /**
     * These names serve both as SettingBorne setting names and as switch labels in saveColor and
     * downloadMedia, so renaming one changes which stored row is matched.
     */
    private final String BACKGROUND_SUMMARY_ORDER = "background_summary_order";
    private final String BACKGROUND_CATALOG = "background_catalog";
    private final String VIDEO = "video";
    private final String BACKGROUND_TYPE = "background_type";
    private final String IMAGE_AT_SPOT = "image_at_spot";
    private final String IMAGE_TAKE_AWAY = "image_take_away";
    private final String LOGO_BORNE = "logo_borne";
    /**
     * Color keys sit at the top level of the color response, next to its single updatedAt field.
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

    /*
     images and video
     */
    private final String STR_WS_IMAGE_AT_SPOT = "imageAtspot";
    /**
     * Keys of the media response; mediaMap translates each one into the local setting name used
     * for the stored row and for the downloaded file name.
     */
    private final String STR_WS_BACKGROUND_CATALOG = "imageCatalog";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER = "imageSumorder";
    private final String STR_WS_BACKGROUND_TYPE = "imageType";
    private final String STR_WS_IMAGE_TAKE_AWAY = "imageTakeaway";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO = "imageSumorderpromo";
    private final String STR_WS_BACKGROUND_VALID_ORDER = "imageValidorder";
    private final String STR_WS_LOGO_BORNE = "Logo";
    private final String STR_WS_VIDEO = "Video";
    /**
     * Field names inside each media object, and in the elements of the home-borne arrays.
     */
    private final String IMAGE_URL = "image_url";
    private final String NAME_IMAGE = "name";
    private final String UPDATEDAT = "updatedAt";
    /**
     * Server media key to local setting name; as a LinkedHashMap it keeps insertion order, so
     * media are fetched in the order the constructor adds them.
     */
    private LinkedHashMap<String, String> mediaMap;
    private ArrayList<PhotoDispaly> HomemediaMapImage;
    /**
     * Field read from the last element of the video_homeborne array.
     */
    private final String VIDEO_URL = "video_url";
    private final String VIDEO_NAME = "video_name";
    /**
     * Top-level keys: borneparam and param_homeborne in the settings response, and
     * param_homeborne, images_homeborne and video_homeborne in the home-media response.
     */
    private final String BORNE_PARAM = "borneparam";
    private final String PARAM_HOMEBORNE = "param_homeborne";
    private final String IMAGES_HOMEBORNE = "images_homeborne";
    private final String VIDEO_HOMEBORNE = "video_homeborne";
    
    /**
     * Ordered lists of JSON keys; the download methods iterate them, so a key that is missing here
     * is never read from the response.
     */
    private List<String> colorMap;
    private List<String> settingMap;
    /**
     * Assigned only in setSettingBorne; every save helper writes properties into it, and those
     * writes become persistent only when setSettingBorne calls save at the end.
     */
    private AppConfig appConfig;
    
    /**
     * Turns the price-position label from the server into the index stored under position.price;
     * for example "Centre" becomes 1.
     */
    private LinkedHashMap<String, Integer> mapPositions = new LinkedHashMap();
    
    protected Session s;

    /**
     * Private so that instances come only from getInstance; fills the media, color and setting
     * lookup tables and the position labels.
     */
    private SettingBorneService() {
        mSettingBorneDao = new SettingBorneDao();
        this.HomemediaMapImage = new ArrayList<>();
        /*
         images & video
         */
        this.mediaMap = new LinkedHashMap<>();
        mediaMap.put(STR_WS_IMAGE_AT_SPOT, IMAGE_AT_SPOT);
        mediaMap.put(STR_WS_BACKGROUND_CATALOG, BACKGROUND_CATALOG);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER, BACKGROUND_SUMMARY_ORDER);
        mediaMap.put(STR_WS_BACKGROUND_TYPE, BACKGROUND_TYPE);
        mediaMap.put(STR_WS_IMAGE_TAKE_AWAY, IMAGE_TAKE_AWAY);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO, BACKGROUND_SUMMARY_ORDER_PROMO);
        mediaMap.put(STR_WS_BACKGROUND_VALID_ORDER, BACKGROUND_VALID_ORDER);
        mediaMap.put(STR_WS_LOGO_BORNE, LOGO_BORNE);
        /*
         color map
         */
        colorMap = new ArrayList();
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
        /**
         * setting borne
         */
        settingMap = new ArrayList();
        settingMap.add(HIDE_NAME_CAT_BORNE);
        settingMap.add(TYPE_BORNE);
        settingMap.add(HIDE_NAME_SUB_CAT_BORNE);
        settingMap.add(HIDE_NAME_PRODUCT_BORNE);
        settingMap.add(HIDE_TYPE_COMMANDE);
        settingMap.add(HIDE_FOND_BLOC_PRICE);
        settingMap.add(ING_BEFOR_OPTION);
        settingMap.add(HIDE_BUTTON_PAGE_BORNE);
        settingMap.add(BARRE_LITTERAL);
        settingMap.add(PRICE_POSITION);
        settingMap.add(RESIZE_IMG_WITH_FIXER);
        settingMap.add(IMP_COMMANDE_WITH);
        settingMap.add(IMP_DESCRIPTION_PRODUCT);
        settingMap.add(PRINT_DESCRIPTION_PRODUCT_BORNE);
        settingMap.add(HIDE_FOND_PRODUCTS);
        settingMap.add(HIDE_INGREDIENT);
        settingMap.add(HIDE_INGREDIENT_SUB_PRODUCT);

        // Captured once, so a franchise id that changes after the instance is built is never seen
        // by later downloads.
        this.franchise_id = AppLocal.FRANCHISE_ID;
        
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
    }
    
    /**
     * Creates the instance lazily on the first call; every later call returns the same object and
     * therefore the same appConfig field.
     */
    public static SettingBorneService getInstance() { // SINGLETON PATTERN
        if (m_instance == null) {
            m_instance = new SettingBorneService();
        }
        return m_instance;
    }

    /**
     * Persists only when the DAO has a session factory, in its own transaction on the current
     * session; otherwise nothing is written. In both cases the argument itself is returned.
     */
    public SettingBorne save(SettingBorne mSettingBorne) {
        if (mSettingBorneDao.getSessionFactory() != null) {
            org.hibernate.Session session = mSettingBorneDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mSettingBorne);
            tx.commit();
        }
        return mSettingBorne;
    }

    /**
     * Callers treat a null result as "no local row yet" and insert instead of update.
     */
    public SettingBorne findByName(String media_name) {
        return mSettingBorneDao.findByName(media_name);
    }

    public List<SettingBorne> listMedia() {
        return mSettingBorneDao.list();
    }

    /**
     * Used for rows that already exist; callers copy the stored id onto the entity before calling
     * it, so the DAO updates that row.
     */
    public void setLastUpdate(SettingBorne mSettingBorne) {
        this.mSettingBorneDao.setLastUpdate(mSettingBorne);
    }
    
    /**
     * Order matters: appConfig must be loaded before the downloads because they write properties
     * into it, save runs once after all four so their writes persist together, and
     * initInfoSettingBorne runs last so it reads the updated values.
     */
    public void setSettingBorne() {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        
        downloadMediaBorne();

        downloadColorsBorne();
        
        downloadSettingsBorne();
        
        downloadMediaHomeBorne();
        
        appConfig.save();
        appConfig.initInfoSettingBorne();
    }
    
    /**
     * Fetches the setting flags and the home media type, collects one SettingBorne per non-empty
     * value, and hands the list to saveSettingBorne.
     */
    public void downloadSettingsBorne() {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder()
                    .url(URL_SETTING + franchise_id)
                    .method("GET", null)
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read before the status is checked; a non-200 status or a blank body
            // means nothing is parsed or saved.
            String response_items = response.body().string();
            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_items);
                List<SettingBorne> settingsBorne = new ArrayList<>();
                if(!jsonResponse.isNull(BORNE_PARAM)) {
                    JSONObject jsonBorneParam = jsonResponse.getJSONObject(BORNE_PARAM);
                    // A missing updatedAt skips every borneparam entry. A date that cannot be
                    // parsed throws into the catch below, which abandons the whole method, so the
                    // home-media type is not saved either.
                    Date last_update = jsonBorneParam.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonBorneParam.getString(UPDATEDAT));
                    if(last_update != null) {
                        // All entries from borneparam share the object's single timestamp, so they
                        // are refreshed together or not at all.
                        for (String setting_name : settingMap) {
                            if (!jsonBorneParam.isNull(setting_name)) {
                                Object object_setting_value = jsonBorneParam.get(setting_name);
                                // Strings are kept as given. Any other value goes through
                                // getBooleanValue: the number 1 becomes "yes" and 0 becomes "no".
                                String setting_value = object_setting_value instanceof String ? (String)object_setting_value : getBooleanValue(object_setting_value);
                                // Empty values are dropped, so an empty string from the server
                                // never overwrites a stored setting.
                                if (setting_value == null || setting_value.isEmpty()) {
                                    continue;
                                }
                                SettingBorne msettingBorne = new SettingBorne();
                                msettingBorne.setSetting_name(setting_name);
                                msettingBorne.setSetting_value(setting_value);
                                msettingBorne.setLast_update(last_update.getTime());
                                settingsBorne.add(msettingBorne);

                            }
                        }
                    }
                }
                // setting Type media home borne
                if (!jsonResponse.isNull(PARAM_HOMEBORNE)) {
                    // In this response param_homeborne is an object with its own updatedAt,
                    // separate from the borneparam timestamp.
                    JSONObject jsonBorneParamHome = jsonResponse.getJSONObject(PARAM_HOMEBORNE);
                    Date last_update = jsonBorneParamHome.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonBorneParamHome.getString(UPDATEDAT));
                    if(last_update != null) {
                        if (!jsonBorneParamHome.isNull(TYPE_MEDIA_HOME) ) {
                            String setting_value_typeBorne = jsonBorneParamHome.getString(TYPE_MEDIA_HOME);
                            System.out.println("+++++++++++ setting_value_typeBorne : "+setting_value_typeBorne);
                            if (setting_value_typeBorne != null && !setting_value_typeBorne.isEmpty()) {
                                SettingBorne msettingTypeBorne = new SettingBorne();
                                msettingTypeBorne.setSetting_name(TYPE_MEDIA_HOME);
                                msettingTypeBorne.setSetting_value(setting_value_typeBorne);
                                msettingTypeBorne.setLast_update(last_update.getTime());
                                settingsBorne.add(msettingTypeBorne);
                            }
                        }
                    }
                }
                // An empty list is passed on too; saveSettingBorne then returns without doing
                // anything.
                saveSettingBorne(settingsBorne);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * For each entry, inserts it when no row with that name exists, or updates the row only when
     * the remote timestamp is strictly newer. For example, remote 1000 against stored 900 updates,
     * while 1000 against 1000 leaves both the row and the config property untouched.
     */
    private void saveSettingBorne(List<SettingBorne> settingsBorne) {
        if (settingsBorne != null && !settingsBorne.isEmpty()) {
            // bd related operation
            SettingBorne localSetting;
            for (SettingBorne settingBorne : settingsBorne) {
                localSetting = findByName(settingBorne.getSetting_name());
                if (localSetting == null) {
                    saveSetting(settingBorne, false);
                } else {
                    if (settingBorne.getLast_update() > localSetting.getLast_update()) {
                        // Copying the stored id makes setLastUpdate act on the existing row
                        // instead of creating a second row with the same name.
                        settingBorne.setId(localSetting.getId());
                        saveSetting(settingBorne, true);
                    }
                }
            }
        }
    }
    
    /**
     * Persists the row first, then mirrors its value into AppConfig under a config key that
     * differs from the setting name.
     */
    private void saveSetting(SettingBorne settingBorne, boolean exist_setting) {
        if (exist_setting) {
            setLastUpdate(settingBorne);
        } else {
            save(settingBorne);
        }
        String value = settingBorne.getSetting_value();
        // A null value is still persisted, but no config property is written for it.
        if (value != null) {
            switch (settingBorne.getSetting_name()) {
                case HIDE_NAME_CAT_BORNE:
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
                    // The label is looked up in mapPositions: "Gauche" gives "0" and "Droit" gives
                    // "2", while a label not in the map yields the text "null".
                    appConfig.setProperty("position.price", String.valueOf(mapPositions.get(value)));
                    break;
                case TYPE_BORNE:
                    // Lowercased before storing; for example "Caisse" becomes "caisse".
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
                    // "photo" in any letter case is stored as "Image"; for example "PHOTO" gives
                    // "Image", and any other value is stored unchanged.
                    value = (value.equalsIgnoreCase("photo")) ? "Image" : value;
                    appConfig.setProperty("type.media.home", value);
                    break;               
                default:
                    break;
            }
        }
    }
    
    /**
     * Fetches the color set, in which all colors share the response's single updatedAt, and passes
     * non-empty entries to saveColorBorne; a missing timestamp means no color is saved.
     */
    public void downloadColorsBorne() {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder()
                    .url(URL_COLOR+ franchise_id)
                    .method("GET", null)
                    .build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();
            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_items);
                List<SettingBorne> colorsBorne = new ArrayList<>();
                Date last_update = jsonResponse.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(UPDATEDAT));
                if(last_update != null) {
                    for (String color_name : colorMap) {
                        if (!jsonResponse.isNull(color_name)) {
                            String color_value = jsonResponse.getString(color_name);
                            if (color_value == null || color_value.isEmpty())
                                continue;
                            
                            SettingBorne mcolorBorne = new SettingBorne();
                            mcolorBorne.setSetting_name(color_name);
                            mcolorBorne.setSetting_value(color_value);
                            mcolorBorne.setLast_update(last_update.getTime());
                            colorsBorne.add(mcolorBorne);
                        }
                    }
                }
                // Called even when nothing was collected; saveColorBorne ignores an empty list.
                saveColorBorne(colorsBorne);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Same freshness rule as saveSettingBorne: insert when absent, update only when the remote
     * timestamp is strictly newer, otherwise skip.
     */
    private void saveColorBorne(List<SettingBorne> colorsBorne) {
        if (colorsBorne != null && !colorsBorne.isEmpty()) {
            // bd related operation
            SettingBorne localSColor;
            for (SettingBorne colorBorne : colorsBorne) {
                localSColor = findByName(colorBorne.getSetting_name());
                if (localSColor == null) {
                    saveColor(colorBorne, false);
                } else {
                    if (colorBorne.getLast_update() > localSColor.getLast_update()) {
                        colorBorne.setId(localSColor.getId());
                        saveColor(colorBorne, true);
                    }
                }
            }
        }
    }
    
    /**
     * The row is persisted before the value is decoded. Color.decode takes hex forms such as
     * "#FF8800" or decimal numbers, and a value it rejects throws a NumberFormatException. That
     * exception is not caught here, so it ends downloadColorsBorne through its catch, and the
     * colors after it in colorMap are not processed.
     */
    private void saveColor(SettingBorne settingColor, boolean exist_color) {
        if (exist_color) {
            setLastUpdate(settingColor);
        } else {
            save(settingColor);
        }
        Color color = Color.decode(settingColor.getSetting_value());
        if (color != null) {
            // ColorUtils.getColorText produces the text form stored in the config; each switch
            // case below writes that same text under its own key.
            final String color_text = ColorUtils.getColorText(color);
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
                    appConfig.setProperty("text.color.name.category", color_text);
                    break;
                case ORDER_TYPE_TEXT_COLOR:
                    appConfig.setProperty("color.type.order", color_text);
                    break;
                case BORNE_TEXT_COLOR:
                    appConfig.setProperty("fond.color.borne", color_text);
                    break;
                case BORNE_COLOR1:
                    appConfig.setProperty("color.borne", color_text);
                    break;
                case ITEMS_TEXT_COLOR:
                    appConfig.setProperty("text.color.items", color_text);
                    break;
                case ITEMS_BACKGOUND_COLOR:
                    appConfig.setProperty("bg.color.items", color_text);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Fetches the branding images; each media key maps to an object carrying image_url and
     * updatedAt, and only entries that have an image_url are collected.
     */
    public void downloadMediaBorne() {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder()
                    .url(URL_IMAGES+ franchise_id)
                    .method("GET", null)
                    .build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();
            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_items);
                List<SettingBorne> mediasBorne = new ArrayList<>();
                for (String name_media : mediaMap.keySet()) {
                    if (!jsonResponse.isNull(name_media)) {
                        SettingBorne mSettingBorne = new SettingBorne();
                        if (mediaMap.get(name_media) != null)
                            mSettingBorne.setSetting_name(mediaMap.get(name_media));
                        JSONObject jsonMedia = jsonResponse.getJSONObject(name_media);
                        if (!jsonMedia.isNull(IMAGE_URL)) {
                            mSettingBorne.setSetting_value(jsonMedia.getString(IMAGE_URL));
                            // A missing updatedAt is stored as 0. Such an entry is downloaded when
                            // no row exists, but it can never be newer than a stored row, so it is
                            // not fetched again later.
                            Date last_update = jsonMedia.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonMedia.getString(UPDATEDAT));
                            mSettingBorne.setLast_update(last_update != null ? last_update.getTime() : 0L);

                            mediasBorne.add(mSettingBorne);
                        }
                    }
                }
                // Calls the private overload, which decides per entry whether the file must be
                // fetched.
                downloadMediaBorne(mediasBorne);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Same freshness rule as for settings; only new or strictly newer media cause a download and a
     * database write.
     */
    private void downloadMediaBorne(List<SettingBorne> mediasBorne) {
        if (mediasBorne != null && !mediasBorne.isEmpty()) {
            // bd related operation
            SettingBorne localMedia;
            for (SettingBorne mediaBorne : mediasBorne) {
                localMedia = findByName(mediaBorne.getSetting_name());
                if (localMedia == null) {
                    downloadMedia(mediaBorne, false, appConfig);
                } else {
                    if (mediaBorne.getLast_update() > localMedia.getLast_update()) {
                        mediaBorne.setId(localMedia.getId());
                        downloadMedia(mediaBorne, true, appConfig);
                    }
                }
            }
        }
    }
    
    /**
     * Downloads one media file into images/logos under the user home, named after the setting, and
     * records the file name in AppConfig. For example, a URL ending in "bg.jpg" for
     * background_catalog gives background_catalog.jpg.
     */
    private void downloadMedia(SettingBorne mediaBorne, boolean exist_media, AppConfig appConfig) {
        try {
            // The extension is the text after the last dot of the URL; a URL with no dot makes
            // lastIndexOf return -1, so the whole URL is used as the extension.
            String ext = mediaBorne.getSetting_value().substring(mediaBorne.getSetting_value().lastIndexOf(".") + 1);
            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
            // Creates the directory and any missing parents; it throws an IOException if that
            // fails.
            FileUtils.forceMkdir(directory);
            String url = directory.getPath();
            File dest = new File(url + "/" + mediaBorne.getSetting_name() + "." + ext);
            if (!dest.exists()) {
                dest.createNewFile();
            }
            // Overwrites the destination file, so a newer image replaces the earlier file under
            // the same name.
            FileUtils.copyURLToFile(new URL(mediaBorne.getSetting_value()), dest);
            // The row is written only after the copy succeeds, so a failed download records no
            // timestamp and the file is fetched again on the next run.
            if (exist_media) {
                setLastUpdate(mediaBorne);
            } else {
                save(mediaBorne);
            }
            // Only the file name, not the full path, goes into the config, so whatever reads these
            // keys must resolve it against the images/logos directory.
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
                default:
                    break;
            }
        } catch (IOException ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Refreshes the home-screen images and video. A single reference timestamp, taken from the
     * last element of param_homeborne, decides whether either of them is replaced, and no
     * timestamp means nothing is done.
     */
    public void downloadMediaHomeBorne() {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            Request request = new Request.Builder()
                    .url(URL_MEDIA_HOME_BORNE + franchise_id)
                    .method("GET", null)
                    .build();
            Response response = client.newCall(request).execute();
            String response_items = response.body().string();
            if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response_items);
                
                Date last_update = null;
                if (!jsonResponse.isNull(PARAM_HOMEBORNE)) {
                    JSONArray param_homeborne = jsonResponse.getJSONArray(PARAM_HOMEBORNE);
                    if(param_homeborne != null && param_homeborne.length() > 0) {
                        // Only the last array element is read; its updatedAt becomes the timestamp
                        // for every photo and for the video row.
                        JSONObject jsonDateUpdate = param_homeborne.getJSONObject(param_homeborne.length() - 1);
                        last_update = jsonDateUpdate.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonDateUpdate.getString(UPDATEDAT));
                        System.out.println("+++++++++++ last_update : "+last_update);
                    }
                }
                if(last_update != null) {
                    if (!jsonResponse.isNull(IMAGES_HOMEBORNE)) {
                        JSONArray images_homeborne = jsonResponse.getJSONArray(IMAGES_HOMEBORNE);
                        // Every stored photo carries the same timestamp, so checking the first one
                        // is enough. An empty list, a null timestamp or an earlier timestamp
                        // triggers a full replacement.
                        List<PhotoDispaly> images_home_borne = AppLocal.dlSales.getSortHomeBornePhoto();
                        if (images_home_borne == null || images_home_borne.isEmpty() || 
                                images_home_borne.get(0).getLast_update() == null || images_home_borne.get(0).getLast_update().before(last_update)) {
                            // All stored photos are deleted before any new file is fetched, so the
                            // photo set is rebuilt from the response rather than merged.
                            AppLocal.dlSales.deleteHomeBornePhoto();
                            JSONObject jsonImageHome;
                            for (int i = 0,len = images_homeborne.length(); i < len; i++) {
                                jsonImageHome = images_homeborne.getJSONObject(i);
                                if (!jsonImageHome.isNull(IMAGE_URL)) {
                                    final String image_url = jsonImageHome.getString(IMAGE_URL);
                                    final PhotoDispaly newPhoto = new PhotoDispaly();
                                    final String ext = image_url.substring(image_url.lastIndexOf(".") + 1);
                                    File directory = new File(new File(System.getProperty("user.home")), "images/photosBorne");
                                    FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();
                                    // Files are named after the array index, so an entry without
                                    // an image_url leaves a gap; for example, if entry 1 lacks a
                                    // URL, the files are image0 and image2.
                                    File dest = new File(url + "/image" + i + "." + ext);
                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    }
                                    FileUtils.copyURLToFile(new URL(image_url), dest);
                                    // Only the file name is stored, relative to
                                    // images/photosBorne.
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
                            // Only the last element of the video array is used; earlier entries
                            // are ignored.
                            JSONObject jsonVideoHome = video_homeborne.getJSONObject(video_homeborne.length() - 1);
                            if (!jsonVideoHome.isNull(VIDEO_URL)) {
                                SettingBorne mSettingBorne = new SettingBorne();
                                mSettingBorne.setSetting_name(VIDEO);
                                SettingBorne localSettingBorne = findByName(VIDEO);
                                // The video is fetched when no VIDEO row exists or its stored
                                // timestamp is older than the home timestamp; an equal timestamp
                                // skips the download.
                                if(localSettingBorne == null || localSettingBorne.getLast_update() < last_update.getTime()) {
                                    final String video_url = jsonVideoHome.getString(VIDEO_URL);
                                    final String ext = video_url.substring(video_url.lastIndexOf(".") + 1);
                                    File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                                    FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();
                                    // Always written as video.<ext> in the same folder as the
                                    // branding media, replacing any earlier file with the same
                                    // extension.
                                    File dest = new File(url + "/video." + ext);
                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    }
                                    FileUtils.copyURLToFile(new URL(video_url), dest);
                                    appConfig.setProperty("video.borne", dest.getName());
                                    // The VIDEO row stores only the name and the timestamp, not
                                    // the URL; the config key video.borne holds the file name.
                                    if(localSettingBorne == null) {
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
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns "yes" only when the value equals the integer 1; every other value, including 0,
     * gives "no".
     */
    private String getBooleanValue(Object object) {
        if(object.equals(1))
            return "yes";
        
        return "no";
    }
}
