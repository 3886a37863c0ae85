package com.procaisse.qoodos;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.InfoQoodos;
import com.telvozo.pos.util.LogToFile;

import java.util.concurrent.Executors;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Qoodos display (module.qoodos): the takings of the open period are sent every hour to the till's
 * Qoodos device, through the online-order host, with the account saved in the QOODOS table.
 */
public class Qoodos {

	private static final OkHttpClient client = new OkHttpClient();

	public static void sendAmount(DataLogicSystem dlSystem, DataLogicSales dlSales) {
		// The work runs off the caller's thread, so the caller returns at once. Each call creates
		// a new executor.
		Executors.newSingleThreadExecutor().execute(() -> {
			try {
				InfoQoodos info = dlSystem.getInfoQoodos();
				// Nothing is sent without a device id or a host to send through.
				if (info == null || info.getDevice_id() == null || info.getDevice_id().isEmpty()
						|| AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
					return;
				}
				Double amount = dlSales.getCA();
				// A null takings value is sent as 0.0.
				JSONObject body = new JSONObject().put("amount", amount == null ? 0.0 : amount);
				// A missing username or password is sent as an empty string in the Basic
				// credentials.
				Request request = new Request.Builder()
						.url(AppLocal.ONLINE_ORDER_HOST_NAME + "/qoodos/devices/" + info.getDevice_id() + "/amount")
						.header("Authorization", Credentials.basic(info.getUsername() == null ? "" : info.getUsername(),
								info.getPassword() == null ? "" : info.getPassword()))
						.post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
				// try-with-resources closes the response, which frees the connection. A non-2xx
				// status is only logged.
				try (Response response = client.newCall(request).execute()) {
					if (!response.isSuccessful()) {
						LogToFile.log("warning", "Qoodos : HTTP " + response.code(), null);
					}
				}
			} catch (Exception ex) {
				// Any failure is logged and the task ends without a retry.
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}
}
