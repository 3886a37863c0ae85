/*
 * Sends SMS text messages through the Nexmo client, using an API key, secret and sender name
 * copied from AppLocal when the single shared instance is first built. sendMessage rewrites the
 * number with getPhoneWithPrefix, builds a new client for each call, submits the message and
 * prints each response message.
 */
package com.telvozo.service;

import com.nexmo.client.NexmoClient;
import com.nexmo.client.sms.SmsSubmissionResponse;
import com.nexmo.client.sms.SmsSubmissionResponseMessage;
import com.nexmo.client.sms.messages.TextMessage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

public class SmsService {
    private static SmsService m_instance = null;
    private String API_KEY;
    private String API_SECRET;
    private final String PREFIX = "33";
    private final String MESSAGE_FROM;

    private SmsService() {
        API_KEY = AppLocal.SMS_API_KEY;
        API_SECRET = AppLocal.SMS_API_SECRET;
        // The sender name falls back to a fixed name when the restaurant name is null or empty.
        MESSAGE_FROM = AppLocal.RESTAURANT_NAME != null && !AppLocal.RESTAURANT_NAME.isEmpty() ?
                AppLocal.RESTAURANT_NAME : "Procaisse";
    }

    public static SmsService getInstance() {
        if (m_instance == null) {
            m_instance = new SmsService();
        }

        return m_instance;
    }

    /**
     * Drops a leading '+' and, if the number does not already start with PREFIX, prepends it,
     * first removing a leading 0 only from numbers exactly 10 characters long; e.g. "0612345678"
     * gives "33612345678", and "+33612345678" gives "33612345678".
     */
    private String getPhoneWithPrefix(String phone) {

        if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }

        if (!phone.startsWith(PREFIX)) {

            if (phone.length() == 10 && phone.startsWith("0")) {
                phone = phone.substring(1);
            }

            StringBuilder phoneWithPrefix = new StringBuilder();
            phoneWithPrefix.append(PREFIX);
            phoneWithPrefix.append(phone);
            return phoneWithPrefix.toString();
        }

        return phone;
    }


    public void sendMessage(String phoneNumber, String message) {

        // With a missing key or secret nothing is sent and nothing is reported.
        if (API_KEY != null && !API_KEY.isEmpty() &&
                API_SECRET != null && !API_SECRET.isEmpty()) {

            try {
                final NexmoClient client = new NexmoClient.Builder()
                        .apiKey(API_KEY)
                        .apiSecret(API_SECRET)
                        .build();

                String phoneWithPrefix = getPhoneWithPrefix(phoneNumber);

                System.out.println("++++++++++++++ phoneWithPrefix : " + phoneWithPrefix);
                System.out.println("++++++++++++ message : " + message);

                final TextMessage textMessage = new TextMessage(MESSAGE_FROM, phoneWithPrefix, message);

                final SmsSubmissionResponse response = client.getSmsClient().submitMessage(textMessage);

                for (SmsSubmissionResponseMessage responseMessage : response.getMessages()) {
                    System.out.println(responseMessage);
                }

            } catch (Exception ex) {
                // Failures while building the client, normalising the number or submitting are
                // logged here, so sendMessage never throws to its caller.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
