/*
 * Keeps one lazily created BorneService that passes borne records to a BorneInfoDao for saving,
 * updating, listing and deleting. Turning payment on or off first POSTs the new flag as JSON to
 * the borne's own IP address on port 9095, and stores it in the database only after that.
 * checkNamesBornes renames the bornes returned by the "Equipement" name query, using the second
 * word of each current name.
 */
package fr.brivevio.procaisse.services;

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

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static BorneService m_instance;
    private BorneInfoDao mBorneInfoDao;
    /**
     * Content type of the JSON body that changePaymentBorne sends.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private BorneService() {
        mBorneInfoDao = new BorneInfoDao();
    }

    public static BorneService getInstance() {
        if (m_instance == null) {
            m_instance = new BorneService();
        }
        return m_instance;
    }

    public void addBorne(BorneInfo mBorneInfo) {
        mBorneInfoDao.save(mBorneInfo);
    }

    public void setAddress(BorneInfo mBorneInfo) {
        mBorneInfoDao.setAddress(mBorneInfo);
    }

    public void setName(BorneInfo mBorneInfo) {
        mBorneInfoDao.setName(mBorneInfo);
    }

    /**
     * The HTTP call runs before the DAO write, so an IOException from the borne leaves the stored
     * flag unchanged. A borne with no IP address skips the call and is only written to the
     * database.
     */
    public void setPaymentEnabled(BorneInfo mBorneInfo) throws IOException {
        changePaymentBorne(mBorneInfo);
        mBorneInfoDao.setPaymentEnabled(mBorneInfo);
    }

    public List<BorneInfo> getBornes() {
        return mBorneInfoDao.getAllBorne();
    }

    public void deleteBorne(BorneInfo mBorneInfo) {
        mBorneInfoDao.remove(mBorneInfo);
    }

    public void changeBorneStatus(BorneInfo mBorneInfo) {
        mBorneInfoDao.changeBorneStatus(mBorneInfo);
    }

    public List<BorneInfo> getBornesByName(String name) {
        return mBorneInfoDao.getBornesByName(name);
    }

    /**
     * Example: "Equipement 3" becomes "Borne 3" and is saved through setName. A name with no space
     * splits into one element and is left as it is.
     */
    public void checkNamesBornes() {
        List<BorneInfo> bornes = getBornesByName("Equipement");

        for (BorneInfo borne : bornes) {
            String name = borne.getName_borne();
            String names_array[] = name.split(" ");

            if (names_array != null && names_array.length > 1) {
                // Only the second word is kept, so "Equipement 3 bis" also becomes "Borne 3".
                borne.setName_borne("Borne " + names_array[1]);

                setName(borne);
            }
        }
    }

    /**
     * Sends {"payment_enabled": true} or {"payment_enabled": false} to the borne's
     * changePaymentBorne endpoint. The reply must be a JSON object: it is parsed and printed but
     * not otherwise used.
     */
    private void changePaymentBorne(BorneInfo borne) throws IOException {

        if (borne != null && borne.getAddress_ip() != null) {
            JSONObject jsonPaymentBorne = new JSONObject();
            jsonPaymentBorne.put("payment_enabled", borne.isPayment_enabled());
            
            String url = "http://"+borne.getAddress_ip()+":9095/items/changePaymentBorne";
            OkHttpClient client = new OkHttpClient();
            
            RequestBody body = RequestBody.create(JSON,jsonPaymentBorne.toString());
            Request request = new Request.Builder().url(url).post(body).build();
            // The call is synchronous and blocks the caller until the borne replies or the
            // connection fails.
            Response response = client.newCall(request).execute();
            String reponse = response.body().string();
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }
}
