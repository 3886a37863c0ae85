/*
 * Downloads the promo codes published for this store's SIRET from a remote HTTP endpoint and
 * mirrors them into the local database through PromoCodeDao. Lookups by code then read that local
 * copy. downloadPromoCode reads the SIRET from MarqueNFC and fetches a JSON array. For each entry
 * it either inserts a new PromoCode or refreshes the existing one that matches its remote id.
 * setInfoPromoCode is the single place that maps JSON fields onto the entity, and every caller
 * shares the one instance returned by getInstance.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.PromoCode;
import fr.brivevio.procaisse.dao.impl.PromoCodeDao;

import java.text.ParseException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoCodeService {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same DAO.
     */
    private static PromoCodeService m_instance = null;
    private PromoCodeDao mPromoCodeDao;

    private String URL_PROMO_CODE = "http://203.0.113.10:8080/api/reductions/redfind/";

    /**
     * Keys of each promo code object in the JSON payload; they must match the remote field names
     * exactly.
     */
    private final String ID                  = "id";
    private final String PROMO_CODE          = "code_promo";
    private final String TYPE                = "type";
    private final String AMOUNT              = "montant";
    private final String DATE_START          = "datedebut";
    private final String DATE_END            = "datefin";
    private final String DELIVERY            = "en_livraison";
    private final String TAKE_AWAY           = "a_emporter";
    private final String AT_SPOT             = "sur_place";
    private final String DRIVE               = "drive";
    private final String UPDATEDAT           = "updatedAt";


    private AppConfig appConfig;


    private PromoCodeService() {
        mPromoCodeDao = new PromoCodeDao();
    }

    public static PromoCodeService getInstance() {
        if (m_instance == null) {
            m_instance = new PromoCodeService();
        }
        return m_instance;
    }

    /**
     * Does nothing when no MarqueNFC is found or its SIRET is null or empty, and ignores any HTTP
     * status other than 200. Any exception, such as a bad date or a missing field in one entry,
     * ends the whole loop, so later entries are not stored in this run and the error is only
     * logged.
     */
    public void downloadPromoCode() {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("+++++++++ marqueNF : "+marqueNF);
            if (marqueNF != null) {
                System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());
                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
                    String url = URL_PROMO_CODE + marqueNF.getSiret();
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.code() == 200) {
                        String response_promo_code = response.body().string();
                        JSONArray arrayPromoCode = new JSONArray(response_promo_code);
                        System.out.println("++++++++++++++++ jsonResponse ********************: " + arrayPromoCode);

                        for (int i = 0; i < arrayPromoCode.length(); i++) {
                            JSONObject jsonPromoCode = arrayPromoCode.getJSONObject(i);
                            // A missing or null id is looked up as 0.
                            int id_source = jsonPromoCode.isNull(ID) ? 0 : jsonPromoCode.getInt(ID);

                            PromoCode mPromoCode = mPromoCodeDao.findByIdSource(id_source);
                            System.out.println("++++++++++++ mPromoCode : " + mPromoCode);

                            if (mPromoCode != null) {
                                // An existing row is overwritten only when the payload has an
                                // updatedAt strictly later than the stored one, or the stored one
                                // is null. An entry without updatedAt never changes an existing
                                // row. Example: stored 10:00 and remote 10:05 gives a merge, while
                                // remote 10:00 leaves the row as it is.
                                Date last_update = jsonPromoCode.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(UPDATEDAT));
                                if (last_update != null && (mPromoCode.getLast_update() == null || mPromoCode.getLast_update().before(last_update))) {
                                    setInfoPromoCode(mPromoCode, jsonPromoCode);
                                    mPromoCodeDao.merge(mPromoCode);
                                }
                            } else {
                                // Unknown remote ids are always inserted, with no updatedAt check.
                                mPromoCode = new PromoCode();
                                setInfoPromoCode(mPromoCode, jsonPromoCode);
                                mPromoCodeDao.save(mPromoCode);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogToFile.log("severe", e.getMessage(), e);
        }
    }

    /**
     * Overwrites every field of the entity. The scalar getters throw if a key is missing, while
     * the three dates accept null and are stored as null. All dates must match the single
     * DateUtils pattern, otherwise ParseException reaches the caller.
     */
    private void setInfoPromoCode(PromoCode mPromoCode, JSONObject jsonPromoCode) throws ParseException {
        mPromoCode.setPromo_code(jsonPromoCode.getString(PROMO_CODE));
        mPromoCode.setType(jsonPromoCode.getString(TYPE));
        mPromoCode.setAmount(jsonPromoCode.getDouble(AMOUNT));
        mPromoCode.setDelivery(jsonPromoCode.getBoolean(DELIVERY));
        mPromoCode.setTake_away(jsonPromoCode.getBoolean(TAKE_AWAY));
        mPromoCode.setAt_spot(jsonPromoCode.getBoolean(AT_SPOT));
        mPromoCode.setDrive(jsonPromoCode.getBoolean(DRIVE));

        // Stores the remote id so that later downloads find this row through findByIdSource.
        mPromoCode.setId_source(jsonPromoCode.getInt(ID));

        Date date_start = jsonPromoCode.isNull(DATE_START) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(DATE_START));
        Date date_end = jsonPromoCode.isNull(DATE_END) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(DATE_END));
        Date last_update = jsonPromoCode.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(UPDATEDAT));

        mPromoCode.setDate_start(date_start);
        mPromoCode.setDate_end(date_end);
        mPromoCode.setLast_update(last_update);
    }

    /**
     * Reads only the local table, so it returns nothing newer than the last successful download.
     */
    public PromoCode getPromoCode(String promo_code) {
        return mPromoCodeDao.getPromoCode(promo_code);
    }
}
