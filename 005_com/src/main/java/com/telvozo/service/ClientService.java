/*
 * Builds a client-registration JSON payload from a MarqueNFC's company details plus licence,
 * activation, token and daily-code values, and posts it to the clients endpoint over HTTP.
 * synchronizeClientInfos gathers the data and hands the serialized JSON to postToServer, but only
 * when CassandraManager.getInstance() has produced an instance; otherwise nothing is sent.
 * postToServer prints the HTTP status and logs I/O failures instead of throwing them.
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
    
    private static final String API_URL = "https://api-version.vendor.example";
    private static final String URL_CLIENT = API_URL + "/clients";
    /**
     * Assigned on every synchronizeClientInfos call; if a later getInstance() throws, the instance
     * from an earlier call stays here and is still used.
     */
    private CassandraManager m_keenProject;
    
    public void synchronizeClientInfos(MarqueNFC marque) throws JSONException{
       JSONObject json =new JSONObject();
       // Licence and activation ids become strings by concatenation with "", and the first address
       // line, city and country are joined with single spaces into one address field.
       Client client = new Client(AppLocal.getLicenceId() + "", AppLocal.getActivationId() + "", marque.getCompany(), marque.getAdresse1() 
            + " " + marque.getCity() + " " +marque.getCountry(), marque.getEmail(), marque.getTel(), marque.getSiret(), new Date(), marque.getIntraTVA(), marque.getZipCode());
        try {
            m_keenProject = CassandraManager.getInstance();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // The post happens only inside this branch, so a first call whose getInstance() failed
        // sends nothing and returns without error.
        if(m_keenProject != null){
            String user_keen_id = m_keenProject.readUserInfoInflux();
            Map<String, Object> clientMap = new HashMap<>();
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
            // The map is stored under "client", so the server receives a nested object next to the
            // top-level "appName", "soft" and "code" keys.
            json.put("client", clientMap);
            json.put("appName", "Procaisse");
            json.put("soft", "7.0.38");
            json.put("code", AppVarUtils.generatorDailyCode());
            // toString(1) pretty-prints with a one-space indent, which only changes the
            // whitespace, and so the length printed in postToServer.
            postToServer(json.toString(1));
        
        }
    }
    
    private JSONObject postToServer(String json) throws JSONException{
        OkHttpClient client = new OkHttpClient();
        int httpResponseCode;
        JSONObject jsn = null;
        System.out.println("++ json length : " + json.length());              
        RequestBody requestBody = RequestBody.create(
                                        MediaType.parse("application/json; charset=utf-8"),
                                        json
                                    );
        Request request = new Request.Builder()
        .url(URL_CLIENT)
        .post(requestBody)
        .build();
        // Try-with-resources closes the response after the body has been read in full.
        try (Response response = client.newCall(request).execute()) {
            httpResponseCode = response.code();
            System.out.println("+++++++++++ httpResponseCode : " + httpResponseCode);
            response.body().string();            
        } catch (IOException ex) {
                // A network failure is only logged, so synchronizeClientInfos returns normally and
                // its caller cannot tell the data was not sent.
                LogToFile.log("severe", null, ex);
        }
        return jsn;            
    }    
}
