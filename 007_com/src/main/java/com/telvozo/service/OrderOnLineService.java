/*
 * Polls a backend for one restaurant's online orders on a delivery date, merges them into the
 * shared static queue in AppVarUtils keyed by order id, and shows a JavaFX popup when new orders
 * are pending. Only the three-argument constructor creates the popup, and it does so later on the
 * FX thread through Platform.runLater. The delivery date is static, so every instance shares it,
 * and each constructor, the Date overload and the setter overwrite it. postToServer returns the
 * parsed reply, or null when the call throws IOException.
 */
package com.telvozo.service;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.components.PopUpNotification;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnLineService {


    private String adresseServer = "http://backend.example/api/order-filter";
    private String resourceUrl = "http://backend.example/api/order-filter";
    private String id;
    private AppView app;
    private Scene scene;
    private PopUpNotification m_PopUpNotification;

    /**
     * Static, so the date set by the newest instance applies to all instances.
     */
    private static Date dateLivraison;

    public OrderOnLineService(String id){
        this.id = id;
        this.dateLivraison = new Date();
    }
    public OrderOnLineService(String id, AppView app, Scene scene){
        this.id = id;
        this.app = app;
        this.scene = scene;
        dateLivraison = new Date();

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                m_PopUpNotification = new PopUpNotification(scene, new Stage(),(DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder"));
                m_PopUpNotification.setmAppView(app);
                try {
                    m_PopUpNotification.init();
                } catch (IOException ex) {
                    Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    public void updateUnsynchronizedOrders(Date d) throws JSONException {
        this.dateLivraison = d;
        updateUnsynchronizedOrders();
    }
    public void updateUnsynchronizedOrders() throws JSONException {
        HashMap<String, Object> json = new HashMap<>();
        // Integer.valueOf throws NumberFormatException when id is not numeric. With id "12" the
        // body becomes {"restaurant_id":12,"delivery_date":"<date>"}, where the date is formatted
        // by DateUtils.formatterDayMonthYear.
        String js = "{\"restaurant_id\":"+ Integer.valueOf(this.id) +",\"delivery_date\":\""+ DateUtils.formatterDayMonthYear.format(dateLivraison) +"\"}" ;
        json.put("restaurant_id", Integer.valueOf(this.id));
        json.put("delivery_date", DateUtils.formatterDayMonthYear.format(dateLivraison));
        
        JSONObject jsn = postToServer(js);
        // jsn is null when the request failed
        if(jsn != null && jsn.get("message").toString().equalsIgnoreCase("ok")) {
            if (!jsn.isNull("data")) {
                JSONArray jsonOrders = jsn.getJSONArray("data");
                for (int i = 0; i < jsonOrders.length(); i++) {
                    JSONObject order = jsonOrders.getJSONObject(i);
                    OrderOnLine orderOnLine = new OrderOnLine(order);
                    if(AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                        AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                    }

                    // Only ids not already queued raise the counter, so an order returned by
                    // several polls is counted once. putIfAbsent keeps the first stored object for
                    // each id.
                    if(!AppVarUtils.QUEUED_ONLINE_ORDERS.containsKey(orderOnLine.getId()+"") ){
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT++;
                    }
                    AppVarUtils.QUEUED_ONLINE_ORDERS.putIfAbsent(orderOnLine.getId()+"",orderOnLine );

                }
            }else{
                // A null "data" means nothing is pending, so the queue and its counter are both
                // reset.
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }

        }
        // For example, count 2, queue size 5 and today's size 3 trigger the alert. Equal sizes or
        // a zero count reset the counter instead.
        if(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0 && AppVarUtils.QUEUED_ONLINE_ORDERS.size() != AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY.size() ){
            alert();
        } else{
            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
        }


    }

    public JSONObject postToServer(String json) throws JSONException{
        
        OkHttpClient client = new OkHttpClient();

        
        JSONObject jsn = null;
        MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request
                = new Request.Builder()
                .url(resourceUrl)
                .post(requestBody)
                .build();
        // Try-with-resources closes the response. The body is parsed whatever the status code, and
        // a body that is not JSON throws JSONException to the caller.
        try (Response response = client.newCall(request).execute()) {
            int responseCode = response.code();
            String responseBody = response.body().string();
            jsn = new JSONObject(responseBody);            
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        return jsn;
    }

    public static Date getDateLivraison() {
        return dateLivraison;
    }

    public static void setDateLivraison(Date dateLivraison) {
        OrderOnLineService.dateLivraison = dateLivraison;
    }

    public void alert(){
        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                // The count is checked again on the FX thread because it can be reset between
                // scheduling and running.
                if(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT > 0){
                    m_PopUpNotification.show();
                }
            }
        });

    }


}
