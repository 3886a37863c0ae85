/*
 * Reports this point-of-sale installation's identity and version to remote HTTP endpoints as JSON.
 * synchronizeClientInfos builds a Client from the licence and activation ids and a MarqueNFC's
 * details, and adds further identifiers in a map. It hands the result to postToServer only when a
 * CassandraManager instance is available. updatePOSVersion and sendVersion read the SIRET and user
 * id from shared AppLocal state and post the same four-field body, each to its own endpoint. Each
 * request uses a new OkHttpClient and runs synchronously on the calling thread.
 */
package com.telvozo.service;

import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Client;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientService {

    /**
     * Resolved once, when the class is loaded; URL_CLIENT appends "/clients" to it.
     */
    private static final String API_URL = AppLocal.vendorUrl("http://api-version.vendor.example");
    private  static final String URL_CLIENT = API_URL + "/clients";

    /**
     * Kept as a field, so if getInstance throws, the value from an earlier call stays and
     * synchronization can still go ahead.
     */
    private CassandraManager m_keenProject;

    public void synchronizeClientInfos(MarqueNFC marque) throws JSONException {

        JSONObject json = new JSONObject();

        // The ids become strings by concatenation. The address joins three parts with single
        // spaces, so "1 rue X", "Lyon", "FR" gives "1 rue X Lyon FR", and a null part appears as
        // "null". The date is the current time.
        Client client = new Client(AppLocal.getLicenceId() + "", AppLocal.getActivationId() + "", marque.getCompany(),
                marque.getAdresse1() + " " + marque.getCity() + " " + marque.getCountry(),
                marque.getEmail(), marque.getTel(), marque.getSiret(),
                new Date(), marque.getIntraTVA(), marque.getZipCode());
        try {
            m_keenProject = CassandraManager.getInstance();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // Without a manager instance nothing is built or sent, and the method returns quietly.
        if (m_keenProject != null) {
            String user_keen_id = m_keenProject.readUserInfoInflux();
            Map<String, Object> clientMap = new HashMap<String, Object>();

            clientMap.put("licenceId", client.getLicenceId());
            clientMap.put("activationId", client.getActivationId());
            clientMap.put("company", client.getCompany());
            clientMap.put("adresse", client.getAdresse());
            clientMap.put("email", client.getEmail());
            clientMap.put("tel", client.getTel());
            clientMap.put("siret", client.getSiret());
            clientMap.put("tvaIntra", client.getTvaIntra());
            clientMap.put("zipCode", client.getZipCode());
            clientMap.put("teamviewerId", LogToFile.getTeamViewerId());
            clientMap.put("token", AppLocal.token);
            clientMap.put("userKeenId", user_keen_id);

            // JSONObject turns the map into a nested object under "client", beside the top-level
            // app name, hard-coded version and daily code.
            json.put("client", clientMap);
            json.put("appName", "Procaisse");
            json.put("soft", "8.0.118");
            json.put("code", AppVarUtils.generatorDailyCode());
            
            
            // toString(1) pretty-prints with one-space indentation. The result of postToServer is
            // ignored here.
            postToServer(json.toString(1));
        }

    }

    /**
     * Blocks until the server answers. A JSONException from building the body reaches the caller,
     * but network errors do not.
     */
    private JSONObject postToServer(String json) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsn = null;
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json);

        Request request = new Request.Builder().url(URL_CLIENT).post(requestBody).build();

        // Try-with-resources closes the response after the status is printed and the body is read
        // in full.
        try (Response response = client.newCall(request).execute()) {
            final int httpResponseCode = response.code();
            System.out.println("+++++++++++ httpResponseCode : " + httpResponseCode);
            final String responseBody = response.body().string();

        } catch (IOException ex) {
            // Only I/O failures land here. OkHttp returns an error status such as 500 as a normal
            // response, not as an exception.
            LogToFile.log("severe", null, ex);
        }
        return jsn;
    }
    
    
    public void updatePOSVersion() {
        try {
            
            String keenio = "";
            String siret = "";
            // The SIRET stays an empty string when no MarqueNFC is found or its SIRET is null or
            // empty.
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if (marqueNF != null && (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty())) {
                siret = marqueNF.getSiret();
            }
            
            
            // The user id stays "" when dlItems is null, but becomes "-" when dlItems exists and
            // returns null, so the server can tell the two cases apart.
            if (AppLocal.dlItems != null) {
                keenio = AppLocal.dlItems.getUserKeenIo();
                if (keenio == null) {
                    keenio = "-";
                }
             
            }
            
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("siret", siret);
            jsonBody.put("keenio", keenio);
            jsonBody.put("version", "8.0.118");
            jsonBody.put("name", AppLocal.source_order);
            
            OkHttpClient client = new OkHttpClient();

            String url = AppLocal.vendorUrl("https://json.vendor.example/api/v1/VersionRestaurant/checkAndChangeVersion");
            
         
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString());

            Request request = new Request.Builder().url(url).post(requestBody).build();
            // execute() blocks. The response is only printed. Any failure, including a JSON error
            // or a network error, is caught below and logged.
            Response response = client.newCall(request).execute();

            System.out.println("+++++++++ response : " + response);
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
    
    /**
     * Builds exactly the same body as updatePOSVersion and differs only in the endpoint it posts
     * to.
     */
    public void sendVersion() {
        try {
            
            String keenio = "";
            String siret = "";
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if (marqueNF != null && (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty())) {
                siret = marqueNF.getSiret();
            }
            
            
            if (AppLocal.dlItems != null) {
                keenio = AppLocal.dlItems.getUserKeenIo();
                if (keenio == null) {
                    keenio = "-";
                }
             
            }
            
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("siret", siret);
            jsonBody.put("keenio", keenio);
            jsonBody.put("version", "8.0.118");
            jsonBody.put("name", AppLocal.source_order);
            
            OkHttpClient client = new OkHttpClient();

           String url = AppLocal.vendorUrl("https://json.vendor.example/api/v1/VersionRestaurant/NewItem");
           
         
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString());

            Request request = new Request.Builder().url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();

            System.out.println("+++++++++ response : " + response);
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
}
