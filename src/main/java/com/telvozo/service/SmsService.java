/*
 * Sends text messages through the Nexmo client using the API key and secret from AppLocal. The
 * sender name is the restaurant name or "Procaisse", and recipient numbers are normalised to start
 * with the configured country prefix. With missing credentials sendMessage does nothing, and send
 * errors are logged, not thrown.
 */
package com.telvozo.service;

import com.nexmo.client.HttpConfig;
import com.nexmo.client.NexmoClient;
import com.nexmo.client.sms.SmsSubmissionResponse;
import com.nexmo.client.sms.SmsSubmissionResponseMessage;
import com.nexmo.client.sms.messages.TextMessage;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

public class SmsService {
    
    private static SmsService m_instance;
    
    private String API_KEY = AppLocal.SMS_API_KEY;
    private String API_SECRET = AppLocal.SMS_API_SECRET;
    private final String MESSAGE_FROM;
    private final String PREFIX = AppLocal.PREFIX_PHONE;

    private SmsService() {
        // The sender is fixed when the singleton is built, so later changes to RESTAURANT_NAME are
        // not picked up.
        MESSAGE_FROM = (AppLocal.RESTAURANT_NAME != null && !AppLocal.RESTAURANT_NAME.isEmpty()) ? AppLocal.RESTAURANT_NAME : "Procaisse";        
    }

    public static SmsService getInstance() {
        if (m_instance == null) {
            m_instance = new SmsService();
        }
        return m_instance;
    }
    
    /**
     * A leading "+" is dropped first. For example, with a prefix of "33", "0612345678" loses its 0
     * and becomes "33612345678", and "+33612345678" becomes "33612345678" unchanged.
     */
    private String getPhoneWithPrefix(String phone) {
        if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }
        if (!phone.startsWith(PREFIX)) {
            // a 10-digit national number loses its leading 0 before the prefix is added
            if(phone.length() == 10 && phone.startsWith("0")) {
                phone = phone.substring(1);
            }
            StringBuilder phoneWithPrefix = new StringBuilder();
            phoneWithPrefix.append(PREFIX);
            phoneWithPrefix.append(phone);
            return phoneWithPrefix.toString();
        } else {
            return phone;
        }
    }
    
    public void sendMessage(String phoneNumber, String message) {
        
        // Without both credentials no message is sent and no error is reported.
        if ( API_KEY == null || API_KEY.isEmpty() || API_SECRET == null || API_SECRET.isEmpty()) {
            return;
        }
        
        try {
            NexmoClient.Builder builder = new NexmoClient.Builder()
          .apiKey(API_KEY)
          .apiSecret(API_SECRET);
            // sms.api.url (e.g. http://127.0.0.1:8088) replaces the provider's hosts
            String url = AppConfig.getInstance(false, null).getStringProperty("sms.api.url");
            // An empty sms.api.url keeps the client's default hosts.
            NexmoClient client = (url.isEmpty() ? builder : builder.httpConfig(HttpConfig.builder().baseUri(url).build())).build();
            
            String phoneWithPrefix = getPhoneWithPrefix(phoneNumber);
            System.out.println("++++++++++++++ phoneWithPrefix : " + phoneWithPrefix);
            System.out.println("++++++++++++ message : " + message);
            
            TextMessage textMessage = new TextMessage(MESSAGE_FROM, phoneWithPrefix , message);

            SmsSubmissionResponse response = client.getSmsClient().submitMessage(textMessage);

            // Per-message results are only printed; a rejected message does not raise an error.
            for (SmsSubmissionResponseMessage responseMessage : response.getMessages()) {
                System.out.println(responseMessage);
            }
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
       
    }
}
