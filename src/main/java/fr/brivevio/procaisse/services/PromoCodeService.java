/*
 * Keeps a local store of promo codes in step with a remote backoffice and reports codes that have
 * been used. downloadPromoCode fetches every code for the shop's SIRET and inserts or merges each
 * one through PromoCodeDao, matched on the remote id. downloadPromoCodeByCode fetches a single
 * code for the franchise and returns it without storing it. sendUsedPromocode posts a usage
 * record. setInfoPromoCode is the one JSON-to-entity mapping shared by both downloads. SIRET and
 * KeenIo values are read once, when the single shared instance is built, and reused by every usage
 * report.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.PromoCode;
import fr.brivevio.procaisse.dao.impl.PromoCodeDao;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoCodeService {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PromoCodeService m_instance = null;

    private  PromoCodeDao mPromoCodeDao;
    /**
     * downloadPromoCode appends the SIRET directly after the trailing slash of this base.
     */
    private String URL_PROMO_CODE = AppLocal.vendorUrl("https://api-backoffice.vendor.example/api/reductions/redfind/");
    /**
     * Keys of the remote promo-code JSON, read by setInfoPromoCode. TYPE is also a key of the
     * usage report.
     */
    private final String ID = "id";
    private final String PROMO_CODE="code_promo";
    private final String TYPE="type";
    private final String AMOUNT="montant";
    private final String DATE_START="datedebut";
    private final String DATE_END="datefin";
    private final String DELIVERY="en_livraison";
    private final String TAKE_AWAY="a_emporter";
    private final String AT_SPOT="sur_place";
    private final String DRIVE="drive";
    private final String UPDATEDAT="updatedAt";
    private AppConfig appConfig;

    /**
     * Franchise id, code and SIRET are appended joined by '&'. For example, franchise 12, code ABC
     * and SIRET 999 give ".../clickandcollect/12&ABC&999".
     */
    private String URL_PROMO_CODE_BY_FRANSHISE_SIRET = AppLocal.vendorUrl("https://api-backoffice.vendor.example/api/reductions/clickandcollect/");

    private String URL_SEND_PROMOCODE_USED = AppLocal.vendorUrl("https://json.vendor.example/api/v1/codepromoitem/NewItemused");

    /**
     * Cached at construction. It stays "" when dlSales was null or the lookup failed, and is sent
     * as is in usage reports.
     */
    private String SIRET_VAL = "";
    /**
     * Keys of the usage-report JSON built by sendUsedPromocode.
     */
    private final String CUSTOMER = "client";
    private final String FRANCHISE_ID = "franchiseId";

    private final String SIRET = "siret";
    private final String KEENIO = "KeenIo";
    private final String CODE_PROMO = "code_promo";

    /**
     * Cached at construction: "-" when the lookup returns null, and "" when dlItems was null or
     * the lookup threw.
     */
    private String KEENIO_VAL = "";

    public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private PromoCodeService(){
        mPromoCodeDao=new PromoCodeDao();
        if (AppLocal.dlSales != null){
            try {
                    // A failure here is only logged, so the service is still built, with SIRET_VAL
                    // left empty.
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
                    if (marqueNF != null){
                        SIRET_VAL = marqueNF.getSiret();
                    }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        if (AppLocal.dlItems != null){
            try {
                KEENIO_VAL = AppLocal.dlItems.getUserKeenIo();
                if (KEENIO_VAL == null){
                    KEENIO_VAL = "-";
                }
            } catch (BasicException e) {
                LogToFile.log("severe", null, e);
            }
        }
    }

    /**
     * Because construction happens here, SIRET and KeenIo are captured at the first call and are
     * not refreshed afterwards.
     */
    public static PromoCodeService getInstance(){
        if(m_instance==null)
         {
             m_instance=new PromoCodeService();
         }
        return m_instance;
    }

    /**
     * Does nothing unless the SIRET is non-empty. Any exception stops the loop and is logged, but
     * codes already saved or merged before it stay stored.
     */
    public void downloadPromoCode(){
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            System.out.println("+++++++++ marqueNF : "+marqueNF);
            if (marqueNF != null){
                System.out.println("++++++++++++ marqueNF.getSiret() : "+marqueNF.getSiret());
                // The SIRET is looked up again on each call rather than taken from SIRET_VAL.
                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()){
                    String url = URL_PROMO_CODE+""+marqueNF.getSiret();
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();
                    // Any status other than 200 leaves the local store unchanged, without logging.
                    if(response.code() == 200) {
                        String response_promo_code = response.body().string();
                        // The body must be a JSON array. An object or an empty body throws here
                        // and is logged below.
                        final JSONArray  arrayPromoCode= new JSONArray (response_promo_code);
                        System.out.println("++++++++++++++++ jsonResponse ********************: "+arrayPromoCode);
                        for (int i = 0; i < arrayPromoCode.length(); i++) {
                            JSONObject jsonPromoCode = arrayPromoCode.getJSONObject(i);

                            // A null or absent id becomes 0 for the lookup.
                            int id_source = jsonPromoCode.isNull(ID) ? 0 : jsonPromoCode.getInt(ID);
                            // The remote id is the key that links a remote code to its local row.
                            PromoCode mPromoCode = mPromoCodeDao.findByIdSource(id_source);
                            System.out.println("++++++++++++ mPromoCode : "+mPromoCode);
                            // existing codes are only refreshed when the remote copy is newer
                            if(mPromoCode!=null){
                                // A null remote updatedAt leaves the stored code as is, and a
                                // null stored last_update is always refreshed.
                                Date last_update = jsonPromoCode.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(UPDATEDAT));
                                if(last_update != null && (mPromoCode.getLast_update() == null || mPromoCode.getLast_update().before(last_update))) {
                                    setInfoPromoCode(mPromoCode, jsonPromoCode);
                                    mPromoCodeDao.merge(mPromoCode);
                                }
                            }
                            else{
                                // An unknown remote id gets a fresh entity, which is filled from
                                // the JSON and saved.
                                mPromoCode=new PromoCode();
                                setInfoPromoCode(mPromoCode, jsonPromoCode);
                                mPromoCodeDao.save(mPromoCode);
                           }

                        }
                    }

            }}

        } catch (Exception e) {
            LogToFile.log("severe",e.getMessage(), e);
        }
    }

    /**
     * Overwrites the entity from the JSON. The code, type, amount, channel flags and id are
     * required: getString, getDouble, getBoolean and getInt throw JSONException when they are
     * missing, which aborts the caller. The three dates may be null. A date in the wrong format
     * throws ParseException.
     */
    private void setInfoPromoCode(PromoCode mPromoCode, JSONObject jsonPromoCode) throws ParseException {
        mPromoCode.setPromo_code(jsonPromoCode.getString(PROMO_CODE));
        mPromoCode.setType(jsonPromoCode.getString(TYPE));
        mPromoCode.setAmount(jsonPromoCode.getDouble(AMOUNT));
        mPromoCode.setDelivery(jsonPromoCode.getBoolean(DELIVERY));
        mPromoCode.setTake_away(jsonPromoCode.getBoolean(TAKE_AWAY));
        mPromoCode.setAt_spot(jsonPromoCode.getBoolean(AT_SPOT));
        mPromoCode.setDrive(jsonPromoCode.getBoolean(DRIVE));
        mPromoCode.setId_source(jsonPromoCode.getInt(ID));
        Date date_start = jsonPromoCode.isNull(DATE_START) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(DATE_START));
        Date date_end = jsonPromoCode.isNull(DATE_END) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(DATE_END));
        Date last_update = jsonPromoCode.isNull(UPDATEDAT) ? null : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonPromoCode.getString(UPDATEDAT));
        mPromoCode.setDate_start(date_start);
        mPromoCode.setDate_end(date_end);
        mPromoCode.setLast_update(last_update);
    }

    /**
     * Purely local lookup; no network call is made.
     */
    public PromoCode getPromoCode(String promo_code){
        return mPromoCodeDao.getPromoCode(promo_code);
    }

    /**
     * Needs a non-empty FRANCHISE_ID and SIRET. The result is built from the response but never
     * persisted. Returns null when a precondition fails, the status is not 200, the body is empty,
     * or any exception is logged.
     */
    public PromoCode downloadPromoCodeByCode(String code){
        if (AppLocal.FRANCHISE_ID != null && !AppLocal.FRANCHISE_ID.isEmpty()){
            try{
                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
                System.out.println("+++++++++ marqueNF : "+marqueNF);
                if (marqueNF != null) {
                    System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());
                    if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {
                        // The code is concatenated into the URL exactly as passed.
                        String url = URL_PROMO_CODE_BY_FRANSHISE_SIRET + "" + AppLocal.FRANCHISE_ID + "&" + code + "&" + marqueNF.getSiret();
                        System.out.println("+++++ url : "+url);


                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .build();
                        Request request = new Request.Builder()
                                .url(url)
                                .method("GET", null)
                                .build();
                        Response response = client.newCall(request).execute();

                        if (response.code() != 200) return null;

                            String response_promo_code = response.body().string();
                         if (response_promo_code == null || response_promo_code.isEmpty()) return null;
                        System.out.println("++ response_promo_code : " + response_promo_code);
                        // Here the body must be a single JSON object, not an array.
                        JSONObject jsonPromoCode = new JSONObject(response_promo_code);

                        PromoCode mPromoCode = new PromoCode();
                        setInfoPromoCode(mPromoCode, jsonPromoCode);
                        System.out.println("+++++ mPromoCode : "+mPromoCode);
                        return mPromoCode;
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return null;
    }

    /**
     * The response is only printed; its status is not checked. Only IOException is caught here, so
     * a JSONException from building the payload reaches the caller.
     */
    public void sendUsedPromocode(String promoCode, String typeCodePromo, String phoneCustomer){
        try{
            JSONObject json = new JSONObject();
            // siret and KeenIo come from the values cached at construction; the franchise id is
            // read live. With org.json, putting a null value removes the key, so a null argument
            // leaves that field out.
            json.put(SIRET, SIRET_VAL);
            json.put(FRANCHISE_ID, AppLocal.FRANCHISE_ID);
            json.put(CODE_PROMO, promoCode);
            json.put(KEENIO, KEENIO_VAL);
            json.put(TYPE, typeCodePromo);
            json.put(CUSTOMER, phoneCustomer);

            System.out.println("+++++++++ json : "+json);

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,
                    json.toString());
            Request request = new Request.Builder()
                    .url(URL_SEND_PROMOCODE_USED)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            System.out.println("+++++++ response : "+response);
        }catch (IOException e){
            LogToFile.log("severe", e.getMessage(), e);
        }

    }

}
