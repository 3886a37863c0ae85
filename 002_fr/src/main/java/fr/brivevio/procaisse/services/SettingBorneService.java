/*
 * Pulls kiosk colour settings and media files for the current franchise from two HTTP endpoints,
 * stores them as SettingBorne records through SettingBorneDao, and writes matching entries into
 * AppConfig. setSettingBorne drives the whole sync: it loads AppConfig, runs the media download
 * and then the colour download, and finally saves and reloads the configuration. Each download
 * posts the franchise id as plain text, reads a JSON object, and keeps only the names listed in
 * mediaMap or settingMap. A server entry is applied when no local record of that name exists, or
 * when its timestamp is strictly newer than the stored one. AppConfig is held in a field that is
 * shared by every step.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;

import fr.brivevio.procaisse.dao.entities.SettingBorne;
import fr.brivevio.procaisse.dao.impl.SettingBorneDao;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

public class SettingBorneService {

    /**
     * Created lazily by getInstance on its first call and reused after that.
     */
    private static SettingBorneService m_instance;
    private SettingBorneDao mSettingBorneDao;
    /**
     * Read from AppLocal once, in the constructor, and sent unchanged as the POST body of both
     * requests.
     */
    private String franchise_id;
    /**
     * Endpoint that downloadMediaBorne posts to; its JSON reply maps each media name to a file
     * URL.
     */
    private String URL_IMAGES = "http://203.0.113.10/franchisesByUUID";
    
    private final String BACKGROUND_SUMMARY_ORDER = "background_summary_order";
    private final String BACKGROUND_SUMMARY_ORDER_LAST_UPDATE = "background_summary_order_last_update";
    
    private final String BACKGROUND_CATALOG = "background_catalog";
    private final String BACKGROUND_CATALOG_LAST_UPDATE = "background_catalog_last_update";
    
    private final String VIDEO = "video";
    private final String VIDEO_LAST_UPDATE = "video_last_update";
    
    private final String BACKGROUND_TYPE = "background_type";
    private final String BACKGROUND_TYPE_LAST_UPDATE = "background_type_last_update";
    
    private final String IMAGE_AT_SPOT = "image_at_spot";
    private final String IMAGE_AT_SPOT_LAST_UPDATE = "image_at_spot_last_update";
    
    private final String IMAGE_TAKE_AWAY = "image_take_away";
    private final String IMAGE_TAKE_AWAY_LAST_UPDATE = "image_take_away_last_update";
    
    private final String  LOGO_BORNE= "logo_borne"; 
    private final String LOGO_BORNE_LAST_UPDATE = "logo_borne_last_update";
    
    /**
     * Endpoint that downloadSettingBorne posts to; its JSON reply maps each colour name to a
     * colour string.
     */
    private String URL_SETTING = "http://203.0.113.10/franchisesColors";
    
    private final String CATALOG_BACKGOUND_COLOR = "catalog_background_color";
    private final String CATALOG_BACKGOUND_COLOR_LAST_UPDATE = "catalog_background_color_last_update";
    
    private final String BASKET_TEXT_COLOR = "basket_text_color";
    private final String BASKET_TEXT_COLOR_LAST_UPDATE = "basket_text_color_last_update";
    
    private final String PRICE_TEXT_COLOR = "price_text_color";
    private final String PRICE_TEXT_COLOR_LAST_UPDATE = "price_text_color_last_update";
    
    private final String BORNE_COLOR2 = "borne_color2";
    private final String BORNE_COLOR2_LAST_UPDATE = "borne_color2_last_update";
   
    private final String CATEGORY_TEXT_COLOR = "category_text_color";
    private final String CATEGORY_TEXT_COLOR_LAST_UPDATE = "category_text_color_last_update";
    
    private final String ORDER_TYPE_TEXT_COLOR = "order_type_text_color";
    private final String ORDER_TYPE_TEXT_COLOR_LAST_UPDATE = "order_type_text_color_last_update";
    
    private final String CATALOG_TEXT_COLOR = "catalog_text_color";
    private final String CATALOG_TEXT_COLOR_LAST_UPDATE = "catalog_text_color_last_update";
    
    private final String  BORNE_TEXT_COLOR= "borne_text_color"; 
    private final String BORNE_TEXT_COLOR_LAST_UPDATE = "borne_text_color_last_update";
    
    private final String  BORNE_COLOR1= "borne_color1"; 
    private final String BORNE_COLOR1_LAST_UPDATE ="borne_color1_last_update";
    
    private final String ITEMS_TEXT_COLOR = "items_text_color"; 
    private final String ITEMS_TEXT_COLOR_LAST_UPDATE ="items_text_color_last_update";
    
    private final String ITEMS_BACKGOUND_COLOR = "items_background_color"; 
    private final String ITEMS_BACKGOUND_COLOR_LAST_UPDATE ="items_background_color_last_update";
    
    
    // setting name -> key holding its last update timestamp in the server response
    private LinkedHashMap<String, String> mediaMap;
    /**
     * Same shape as mediaMap, for colour settings; as a LinkedHashMap it keeps insertion order, so
     * settings are read and saved in the order they are put in the constructor.
     */
    private LinkedHashMap<String, String> settingMap;
    /**
     * Assigned only in setSettingBorne, so the download methods and saveSetting expect that method
     * to have run before them in this instance.
     */
    private AppConfig appConfig;

    /**
     * Fills both name-to-timestamp-key maps; a name left out of these maps is never read from a
     * server response.
     */
    private SettingBorneService() {
        mSettingBorneDao = new SettingBorneDao();
        mediaMap = new LinkedHashMap<>();
        
        mediaMap.put(BACKGROUND_SUMMARY_ORDER, BACKGROUND_SUMMARY_ORDER_LAST_UPDATE);
        mediaMap.put(BACKGROUND_CATALOG, BACKGROUND_CATALOG_LAST_UPDATE);
        mediaMap.put(BACKGROUND_TYPE, BACKGROUND_TYPE_LAST_UPDATE);
        mediaMap.put(IMAGE_AT_SPOT, IMAGE_AT_SPOT_LAST_UPDATE);
        mediaMap.put(IMAGE_TAKE_AWAY, IMAGE_TAKE_AWAY_LAST_UPDATE);
        mediaMap.put(LOGO_BORNE, LOGO_BORNE_LAST_UPDATE);
        mediaMap.put(VIDEO, VIDEO_LAST_UPDATE);
        
        settingMap= new LinkedHashMap<>();
        settingMap.put(CATALOG_BACKGOUND_COLOR, CATALOG_BACKGOUND_COLOR_LAST_UPDATE);
        settingMap.put(BASKET_TEXT_COLOR, BASKET_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(PRICE_TEXT_COLOR, PRICE_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(BORNE_COLOR2, BORNE_COLOR2_LAST_UPDATE);
        settingMap.put(CATEGORY_TEXT_COLOR, CATEGORY_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(ORDER_TYPE_TEXT_COLOR, ORDER_TYPE_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(CATALOG_TEXT_COLOR, CATALOG_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(BORNE_TEXT_COLOR, BORNE_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(BORNE_COLOR1, BORNE_COLOR1_LAST_UPDATE);
        settingMap.put(ITEMS_TEXT_COLOR, ITEMS_TEXT_COLOR_LAST_UPDATE);
        settingMap.put(ITEMS_BACKGOUND_COLOR, ITEMS_BACKGOUND_COLOR_LAST_UPDATE);
        
        franchise_id = AppLocal.FRANCHISE_ID;
    }

    public static SettingBorneService getInstance() {
        if (m_instance == null) {
            m_instance = new SettingBorneService();

        }
        return m_instance;

    }

    /**
     * Inserts a new row in its own transaction; when the DAO has no session factory, nothing is
     * persisted and the argument is still returned as it was passed in.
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
     * Delegates to the DAO; the caller sets the id of the existing row on the entity first, so the
     * DAO can tell which row to update.
     */
    public void setLastUpdate(SettingBorne mSettingBorne) {
        mSettingBorneDao.setLastUpdate(mSettingBorne);
    }
    
    /**
     * Order matters: appConfig must exist before both downloads because they write properties into
     * it, and save and initInfoSettingBorne run only after both downloads have finished.
     */
    public void setSettingBorne(){
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        downloadMediaBorne();
        downloadSettingBorne();
        appConfig.save();
        appConfig.initInfoSettingBorne();
    }
    
    /**
     * An IOException from the call is logged and nothing is stored; a JSONException from a
     * malformed body is not caught here and reaches the caller.
     */
    public void downloadSettingBorne() {
        try {

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            RequestBody body = RequestBody.create(mediaType, franchise_id);
            Request request = new Request.Builder()
                    .url(URL_SETTING)
                    .method("POST", body)
                    .addHeader("Content-Type", "text/plain")
                    .build();
            Response response = client.newCall(request).execute();
            // Any status other than 200 is skipped without logging, so local settings stay as they
            // are.
            if (response.code() == 200) {
                String response_items = response.body().string();
                JSONObject jsonResponse = new JSONObject(response_items);
                System.out.println("++++++++++++++++ jsonResponse ********************: " + jsonResponse);
                ArrayList<SettingBorne> settingsBorne = new ArrayList<SettingBorne>();
               
                for (String setting_name : settingMap.keySet()) {
                    // isNull is true both for a missing key and for an explicit JSON null, so such
                    // settings are not sent on to saveSettingBorne.
                    if (!jsonResponse.isNull(setting_name)) {
                        SettingBorne mSettingBorne = new SettingBorne();
                        mSettingBorne.setSetting_name(setting_name);
                        mSettingBorne.setSetting_value(jsonResponse.getString(setting_name));
                        // When the timestamp key is absent, last_update is left at whatever
                        // default SettingBorne gives it, and that value then takes part in the
                        // newer-than comparison.
                        if ((settingMap.get(setting_name) != null) && !jsonResponse.isNull(settingMap.get(setting_name))) {
                            long lastUpdate = jsonResponse.getLong(settingMap.get(setting_name));
                            mSettingBorne.setLast_update(lastUpdate);
                        }
                        settingsBorne.add(mSettingBorne);
                    }
                }
                saveSettingBorne(settingsBorne);
            }
        } catch (IOException ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Applies each downloaded setting: an unknown name is inserted; a known one is updated only
     * when the server timestamp is greater.
     */
    private void saveSettingBorne(List<SettingBorne> settingsBorne) {
        if (settingsBorne != null && !settingsBorne.isEmpty()) {
            for (SettingBorne settingBorne : settingsBorne) {
                SettingBorne localSetting = findByName(settingBorne.getSetting_name());
                if (localSetting == null) {
                    saveSetting(settingBorne, false);
                } else {
                    // Strictly greater: with a stored 1000, a server 1200 updates the row, while a
                    // server 1000 or 900 leaves it and its config property unchanged.
                    if (settingBorne.getLast_update() > localSetting.getLast_update()) {
                        // Copying the local id makes setLastUpdate act on the existing row instead
                        // of adding a duplicate name.
                        settingBorne.setId(localSetting.getId());
                        saveSetting(settingBorne, true);
                    }
                }
            }
        }
    }
    
    /**
     * Persists first and derives the config value afterwards, so a value that Color.decode rejects
     * is already stored when its NumberFormatException is thrown, and the exception leaves this
     * method.
     */
    private void saveSetting(SettingBorne settingBorne, boolean exist_setting){
        if(exist_setting){
            setLastUpdate(settingBorne);
        }else{
            save(settingBorne);
        }
        // Color.decode takes a string such as "#FF8800" or "0xFF8800"; ColorUtils then turns the
        // Color into the text form that the config properties hold.
        Color color = Color.decode(settingBorne.getSetting_value());
        if(color!= null){
        String color_text = ColorUtils.getColorText(color);
            // catalog_background_color is downloaded and stored but has no case here, so it falls
            // to default and sets no property.
            switch (settingBorne.getSetting_name()) {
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
     * Same request and parsing flow as downloadSettingBorne, with mediaMap and URL_IMAGES; here
     * each value is a file URL, not a colour.
     */
    public void downloadMediaBorne() {
        try {

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            RequestBody body = RequestBody.create(mediaType, franchise_id);
            Request request = new Request.Builder()
                    .url(URL_IMAGES)
                    .method("POST", body)
                    .addHeader("Content-Type", "text/plain")
                    .build();
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                String response_items = response.body().string();
                JSONObject jsonResponse = new JSONObject(response_items);
                 System.out.println("++++++++++++++++ jsonResponse ********************: " + jsonResponse);
                ArrayList<SettingBorne> mediasBorne = new ArrayList<SettingBorne>();
               
                for (String name_media : mediaMap.keySet()) {
                    if (!jsonResponse.isNull(name_media)) {
                        SettingBorne mSettingBorne = new SettingBorne();
                        mSettingBorne.setSetting_name(name_media);
                        mSettingBorne.setSetting_value(jsonResponse.getString(name_media));
                        if ((mediaMap.get(name_media) != null) && !jsonResponse.isNull(mediaMap.get(name_media))) {
                            long lastUpdate = jsonResponse.getLong(mediaMap.get(name_media));
                            mSettingBorne.setLast_update(lastUpdate);
                        }
                        mediasBorne.add(mSettingBorne);
                    }
                }
                // Calls the private overload that takes a list; this is not a recursive call to
                // the method itself.
                downloadMediaBorne(mediasBorne);
            }
        } catch (IOException ex) {
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Uses the same insert-or-newer rule as saveSettingBorne, but a media record is persisted only
     * after its file has been downloaded.
     */
    private void downloadMediaBorne(List<SettingBorne> mediasBorne) {
        if (mediasBorne != null && !mediasBorne.isEmpty()) {
            for (SettingBorne mediaBorne : mediasBorne) {
                SettingBorne localMedia = findByName(mediaBorne.getSetting_name());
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
     * Downloads the file into ~/images/logos, then persists the record, then writes only the bare
     * file name into the matching config property.
     */
    private void downloadMedia(SettingBorne mediaBorne, boolean exist_media, AppConfig appConfig) {
        try {
            System.out.println("+++++++++ mediaBorne.getMedia_url() : "+mediaBorne.getSetting_value());
            File   file_downloaded = new File(mediaBorne.getSetting_value());
            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
            FileUtils.forceMkdir(directory);
            String url = directory.getPath();
            File dest = new File(url + "/" + file_downloaded.getName());
            if (!dest.exists()) {
                dest.createNewFile();
            }
            System.out.println("++++++++++ dest : "+dest);
            // Writes the URL content over dest; an IOException here skips both the database write
            // and the config update, so that media is tried again on the next sync.
            FileUtils.copyURLToFile(new URL(mediaBorne.getSetting_value()), dest);
            if (exist_media) {
                setLastUpdate(mediaBorne);
            } else {
                save(mediaBorne);
            }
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
                // Besides the file name, a video also sets type.media.home to "Video", which the
                // other media types leave untouched.
                case VIDEO:
                    appConfig.setProperty("video.borne", dest.getName());
                    appConfig.setProperty("type.media.home", "Video");
                    break; 
                default:
                    break;
            }
           


        } catch (IOException ex) {
            // Covers failures from creating the directory, creating the file and downloading; the
            // error is logged and the loop in the caller goes on to the next media.
            Logger.getLogger(SettingBorneService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
