/*
 * Syncs the single stored publication for the home screen from the backoffice, fetched by the
 * shop's SIRET. When the current time lies within the remote start/end window and the remote
 * updatedAt is newer than the stored one, it downloads the photos or the video into the user's
 * home directory. It then records the media type and video file name in AppConfig and saves or
 * updates the stored PublicationBorne row. Outside the window it marks the stored row expired and
 * raises a force-download flag. setPublicationBorne is the entry point that loads AppConfig, runs
 * the download and saves the configuration. Only the first row of the DAO list is treated as the
 * current publication.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.PublicationBorne;
import fr.brivevio.procaisse.dao.impl.PublicationBorneDao;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationBorneService {
    /**
     * Shared instance from getInstance. The constructor is public, so further instances can also
     * be created directly.
     */
    private static PublicationBorneService m_instance = null;
    private final PublicationBorneDao mPublicationBorneDao;
    /**
     * downloadPublicationBorne appends the SIRET right after the trailing slash.
     */
    private final String URL_PUBLICATION_BORNE = AppLocal.vendorUrl("https://api-backoffice.vendor.example/api/publicationsTab/publicationOne/");
    /**
     * IMAGE_URL is the URL key both for each photo entry and for the video object.
     */
    private final String IMAGE_URL = "image_url";
    private final String START_AT = "datedebut";
    private final String END_AT = "datefin";
    private final String UPDATEDAT = "updatedAt";
    private final String TYPE_MEDIA = "type";
    private final String CREATEDAT = "createdAt";
    private final String PUBLICATION_IMAGES = "bornePublicationImages";
    private final String PUB_BORNEVIDEO = "bornePublicationVideos";
    /**
     * Set only by setPublicationBorne; downloadPublicationBorne writes properties into it.
     */
    private AppConfig appConfig;

    private LinkedHashMap<String, String> pubMap;

    public PublicationBorneService(){
        mPublicationBorneDao = new PublicationBorneDao();
        pubMap =  new LinkedHashMap<>();
    }
    public static PublicationBorneService getInstance(){
        if (m_instance == null){
            m_instance = new PublicationBorneService();
        }
        return m_instance;
    }

    /**
     * Saves in its own transaction on the factory's current session. Without a session factory
     * nothing is written, but the object is still returned unchanged.
     */
    public PublicationBorne save(PublicationBorne iPublicationBorne){
        if (mPublicationBorneDao.getSessionFactory() != null) {
            Session session = mPublicationBorneDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(iPublicationBorne);
            tx.commit();
        }
        return iPublicationBorne;
    }

    public void updateExpired(PublicationBorne mPublicationBorne){
        mPublicationBorneDao.updateExpired(mPublicationBorne);
    }

    public void update(PublicationBorne mPublicationBorne){
        mPublicationBorneDao.update(mPublicationBorne);
    }

    /**
     * downloadPublicationBorne writes video.borne and type.media.home into appConfig, so the
     * configuration is loaded before the download and saved after it.
     */
    public void setPublicationBorne(){
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        downloadPublicationBorne();
        appConfig.save();
    }
    public void downloadPublicationBorne(){
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("+++++++++ marqueNF : "+marqueNF);
            if (marqueNF != null){
                System.out.println("++++++++++++ marqueNF.getSiret() : "+marqueNF.getSiret());
                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()){

                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    Request request = new Request.Builder()
                            .url(URL_PUBLICATION_BORNE+marqueNF.getSiret())
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body is read before the status check, so it is printed whatever the
                    // status.
                    String response_items = response.body().string();
                    System.out.println("++++++++++ response_items downloadPublicationBorne : "+response_items);
                    if(response.code() == 200) {
                        // An empty or blank body ends the sync with nothing changed.
                        if (response_items== null || response_items.trim().isEmpty()) return;
                        JSONObject jsonResponse = new JSONObject(response_items);
                        // Each value is null when its key is null or absent. A badly formatted
                        // date throws, and the exception is logged at the end.
                        Date createdAt = jsonResponse.isNull(CREATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(CREATEDAT));
                        Date start_date = jsonResponse.isNull(START_AT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(START_AT));
                        Date end_date = jsonResponse.isNull(END_AT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(END_AT));
                        Date last_update = jsonResponse.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(UPDATEDAT));
                        String type_media = jsonResponse.isNull(TYPE_MEDIA) ? null : jsonResponse.getString(TYPE_MEDIA);
                        System.out.println("LES DATES : Start : "+start_date+"End :"+end_date+"UPDATEDAT :"+last_update);
                        Date dateNow = new Date();
                        // The stored publication is the first listed row, or null when there are
                        // none.
                        List<PublicationBorne> publicationsBorne = mPublicationBorneDao.list();
                        PublicationBorne publicationBorne = (publicationsBorne != null && !publicationsBorne.isEmpty()) ?
                                publicationsBorne.get(0) : null;
                        // active publication: download its media if newer than the stored one; otherwise mark the stored one expired
                        if (dateNow.after(start_date) && dateNow.before(end_date)) {
                            System.out.println("Etape1");
                            // The stored last_update is epoch millis, compared with the remote
                            // getTime(). For example, stored 1000 and remote 2000 trigger a
                            // refresh, while equal values skip it. A null remote updatedAt skips
                            // the download.
                            if ((last_update != null) && (publicationBorne == null || (publicationBorne != null && publicationBorne.getLast_update() < last_update.getTime()))) {
                                System.out.println("Etape2");
                                    // Only the exact, case-sensitive value "photo" takes the photo
                                    // branch. Any other type, including null, goes to the video
                                    // branch.
                                    if (type_media != null && type_media.equals("photo")) {
                                       System.out.println("Etape3");
                                        if (!jsonResponse.isNull(PUBLICATION_IMAGES)) {
                                            System.out.println("Etape4");
                                            JSONArray images_publication = jsonResponse.getJSONArray(PUBLICATION_IMAGES);
                                            // Existing home photos are removed before the new ones
                                            // are added, but only when the images array is
                                            // present.
                                            AppLocal.dlSales.deleteHomeBornePhoto();
                                            for (int i = 0; i < images_publication.length(); i++) {
                                                JSONObject jsonImagePublication = images_publication.getJSONObject(i);
                                                if (!jsonImagePublication.isNull(IMAGE_URL)) {
                                                    System.out.println("Etape5");
                                                    String image_url = jsonImagePublication.getString(IMAGE_URL);
                                                    PhotoDispaly newPhoto = new PhotoDispaly();
                                                    // The extension is the text after the last dot. For
                                                    // example, ".../b.png" gives "png". With no dot, the
                                                    // whole URL is used.
                                                    String ext = image_url.substring(image_url.lastIndexOf(".") + 1);
                                                    File directory = new File(new File(System.getProperty("user.home")), "images/photosBorne");
                                                    FileUtils.forceMkdir(directory);
                                                    String url = directory.getPath();
                                                    // Names come from the loop index, so the second
                                                    // image, a jpg, becomes image1.jpg. A later download
                                                    // reuses the same names and overwrites those files.
                                                    File dest = new File(url + "/image" + i + "." + ext);
                                                    if (!dest.exists()) {
                                                        dest.createNewFile();
                                                    }
                                                    FileUtils.copyURLToFile(
                                                            new URL(image_url),
                                                            dest);

                                                    // The photo record stores the path relative to
                                                    // images/photosBorne, not the full path.
                                                    newPhoto.setPath("image" + i + "." + ext);
                                                    newPhoto.setLast_update(last_update);
                                                    AppLocal.dlSales.addHomeBornePhoto(newPhoto);
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        if (!jsonResponse.isNull(PUB_BORNEVIDEO)) {
                                            System.out.println("Etape6");
                                            // The videos entry is read as one object, not an
                                            // array.
                                            JSONObject jsonBornePublication = jsonResponse.getJSONObject(PUB_BORNEVIDEO);
                                            System.out.println("Etape7");
                                            String video_url = jsonBornePublication.getString(IMAGE_URL);
                                            String ext = video_url.substring(video_url.lastIndexOf(".") + 1);
                                            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                                            FileUtils.forceMkdir(directory);
                                            String url = directory.getPath();
                                            // The video is always saved as video.<ext> in
                                            // images/logos. Only the file name goes into the
                                            // video.borne property.
                                            File dest = new File(url + "/video" +  "." +ext);
                                            if (!dest.exists()) {
                                                dest.createNewFile();
                                            }
                                            FileUtils.copyURLToFile(
                                                    new URL(video_url),
                                                    dest);
                                            appConfig.setProperty("video.borne", dest.getName());
                                            System.out.println("Etape8");
                                        }
                                    }
                                if (type_media != null && !type_media.isEmpty()) {
                                    // "photo" in any letter case is stored as "Image"; any other
                                    // type is stored as given.
                                    String value = type_media.equalsIgnoreCase("photo") ? "Image" : type_media;
                                    appConfig.setProperty("type.media.home", value);
                                }


                                    // With no stored row, a new one is created and saved;
                                    // otherwise the first row is updated in place. All dates are
                                    // stored as epoch millis.
                                    if(publicationBorne == null){
                                        publicationBorne = new PublicationBorne();
                                        publicationBorne.setPublication_type(type_media);
                                        publicationBorne.setLast_update(last_update.getTime());
                                        publicationBorne.setStart_date(start_date.getTime());
                                        publicationBorne.setEnd_date(end_date.getTime());
                                        publicationBorne.setCreatdAt(createdAt.getTime());
                                        save(publicationBorne);
                                    }else{
                                        publicationBorne.setPublication_type(type_media);
                                        publicationBorne.setLast_update(last_update.getTime());
                                        publicationBorne.setStart_date(start_date.getTime());
                                        publicationBorne.setEnd_date(end_date.getTime());
                                        publicationBorne.setCreatdAt(createdAt.getTime());
                                        update(publicationBorne);
                                    }
                                }
                                // Set whenever the current time is inside the window, even when
                                // nothing newer was downloaded.
                                AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE = true;
                            }
                        else if (publicationBorne != null && !publicationBorne.isExpired()){
                            AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE = true;
                            publicationBorne.setExpired(true);
                            updateExpired(publicationBorne);
                          }
                        }
                    }
            }
            }catch (Exception ex){
                // Any failure (network, JSON, date parsing or file I/O) ends the sync. Files and
                // photo records written before the failure are kept.
                LogToFile.log("severe", null, ex);
        }

    }
}
