/*
 * Keeps kiosk ("borne") records in step with the kiosks themselves: storage goes through one
 * BorneInfoDao, while payment settings are also sent as JSON over HTTP to each kiosk's IP on port
 * 9095. getInstance creates the single service lazily on first call, so every caller shares the
 * same DAO. Most methods only forward to the DAO; checkNamesBornes and setPaymentEnabled chain
 * several steps.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.pos.forms.AppConfig;

import fr.brivevio.procaisse.dao.entities.BorneInfo;
import fr.brivevio.procaisse.dao.impl.BorneInfoDao;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BorneService {
    private static BorneService m_instance = null;
    private BorneInfoDao mBorneInfoDao = new BorneInfoDao();
    private AppConfig config;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private BorneService(){

    }

    /**
     * The first call builds the instance; later calls return that same object.
     */
    public static BorneService getInstance() {
        if (m_instance == null) {
            m_instance = new BorneService();
        }
        return m_instance;
    }

    public void addBorne(BorneInfo mBorneInfo){
        mBorneInfoDao.save(mBorneInfo);
    }
    public void setAddress(BorneInfo mBorneInfo){
        mBorneInfoDao.setAddress(mBorneInfo);
    }
    public void setName(BorneInfo mBorneInfo){
        mBorneInfoDao.setName(mBorneInfo);
    }
    /**
     * The kiosk is told first, so an IOException or a non-JSON reply stops the method before the
     * DAO stores the new flag.
     */
    public void setPaymentEnabled(BorneInfo mBorneInfo) throws IOException {
        changePaymentBorne(mBorneInfo);
        mBorneInfoDao.setPaymentEnabled(mBorneInfo);
    }


    public List<BorneInfo> getBornes(){
        return mBorneInfoDao.list();
    }
    public void deleteBorne(BorneInfo mBorneInfo) {
        mBorneInfoDao.remove(mBorneInfo);
    }
    public void changeBorneStatus(BorneInfo mBorneInfo) {
        mBorneInfoDao.changeBorneStatus(mBorneInfo);
    }
    public List<BorneInfo> getBornesByName(String name){
        return mBorneInfoDao.getBornesByName(name);
    }

    // Renames "Equipement <n>" entries to "Borne <n>"
    public void checkNamesBornes() {
        // Each returned entry is renamed and saved through setName one at a time, so a failure
        // partway leaves earlier entries already renamed.
        List<BorneInfo> bornes = getBornesByName("Equipement");
        for (BorneInfo borne : bornes) {
            String name = borne.getName_borne();
            // Splitting on single spaces keeps only the second token: "Equipement 12" becomes
            // "Borne 12", "Equipement 12 A" also becomes "Borne 12", and a one-word name is left
            // unchanged.
            String[] names_array = name.split(" ");
            if (names_array != null && names_array.length > 1) {
                borne.setName_borne("Borne " + names_array[1]);
                setName(borne);
            }
        }
    }

    private void changePaymentBorne(BorneInfo borne) throws IOException {
        // A null kiosk or a kiosk with no IP sends nothing and returns without error.
        if (borne != null && borne.getAddress_ip() != null) {

            JSONObject jsonPaymentBorne = new JSONObject();
            jsonPaymentBorne.put("payment_enabled",borne.isPayment_enabled());
            String url = "http://" + borne.getAddress_ip() + ":9095/items/changePaymentBorne";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonPaymentBorne.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String reponse = response.body().string();
            // The reply must parse as a JSON object; otherwise the constructor throws an unchecked
            // JSONException to the caller.
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }

    /**
     * Unlike setPaymentEnabled, this sends the card-only flag under the key "payment.only.by.cb"
     * and stores nothing through the DAO.
     */
    public void controleCBOnly(BorneInfo borne,boolean status) throws IOException {
        if (borne != null && borne.getAddress_ip() != null) {

            JSONObject jsonPaymentCbBorne = new JSONObject();
            jsonPaymentCbBorne.put("payment.only.by.cb",status);
            String url = "http://" + borne.getAddress_ip() + ":9095/items/changeStatusCB";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonPaymentCbBorne.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String reponse = response.body().string();
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }
}
