package com.telvozo.service;

import com.telvozo.controllers.loyalty.Loyalty;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The vendor's own loyalty programme, kept by the online-order host (AppLocal.ONLINE_ORDER_HOST_NAME)
 * under the programme id AppLocal.CUSTOMER_LOYALTY_ID: one account per phone number, created
 * inactive on first use and activated once the customer gives gender and birth date.
 */
public class LoyaltyService implements Loyalty {

	private static LoyaltyService m_instance;

	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS).build();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private LoyaltyService() {
	}

	public static LoyaltyService getInstance() {
		if (m_instance == null) {
			m_instance = new LoyaltyService();
		}
		return m_instance;
	}

	@Override
	public CustomerLoyalty getCagnoteByLoyaltyUser(String phone) {
		return getCagnoteByLoyaltyUser(phone, AppLocal.CUSTOMER_LOYALTY_ID);
	}

	/**
	 * The customer's balance; an unknown phone gets a new inactive account with no points. Null
	 * when the host can't be reached.
	 */
	public CustomerLoyalty getCagnoteByLoyaltyUser(String phone, String loyaltyId) {
		try {
			JSONObject customer = getCustomer(phone, loyaltyId);
			// 404 means there is no account for this phone: one is created with the phone only.
			if (customer == null) {
				JSONObject body = new JSONObject().put("phone", phone);
				customer = call("POST", url(loyaltyId, "customers"), body);
			}
			// Null also when the creation itself gives 404.
			if (customer == null) {
				return null;
			}
			// Missing points count as 0, and a missing actif counts as inactive.
			CustomerLoyalty loyalty = new CustomerLoyalty(phone, customer.optDouble("points", 0.0), customer.optBoolean("actif", false), false);
			loyalty.setGender(customer.optString("gender", null));
			loyalty.setBirthdate(customer.optString("birthdate", null));
			return loyalty;
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Gender and birth date of a known customer, or null.
	 */
	public CustomerLoyalty getLoyaltyUserNew(String phone) {
		try {
			JSONObject customer = getCustomer(phone, AppLocal.CUSTOMER_LOYALTY_ID);
			return customer == null ? null : new CustomerLoyalty(phone, customer.optString("gender", null), customer.optString("birthdate", null));
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return null;
		}
	}

	public void activateLoyaltyUser(CustomerLoyalty customer) {
		try {
			JSONObject body = new JSONObject().put("gender", customer.getGender()).put("birthdate", customer.getBirthdate());
			// Only marked active when the host answers with success; any 2xx, even with an empty
			// body, counts.
			if (call("PUT", url(AppLocal.CUSTOMER_LOYALTY_ID, "customers/" + customer.getPhone() + "/activate"), body) != null) {
				customer.setActif(true);
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Records the points the customer used and earned on an order of the given total.
	 */
	public void saveLoyaltyTransaction(CustomerLoyalty customer, String loyaltyId, double total) {
		try {
			JSONObject body = new JSONObject().put("phone", customer.getPhone()).put("used_points", customer.getUsed_points())
					.put("earned_points", customer.getEarned_points()).put("total", total);
			call("POST", url(loyaltyId, "transactions"), body);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	@Override
	public void saveLoyaltyTransaction(CustomerLoyalty customer, String loyaltyId, double total, TicketInfo ticket) {
		double used = 0.0;
		for (TicketLineInfo line : ticket.getLines()) {
			// Points spent per line times its quantity: 50 points x 2 plus 30 x 1 gives 130.
			used += line.getPoints_loyalty() * line.getMultiply();
		}
		customer.setUsed_points(used);
		// Points earned equal the total; a zero or negative total, such as a refund, earns none.
		customer.setEarned_points(total > 0 ? total : 0.0);
		saveLoyaltyTransaction(customer, loyaltyId, total);
	}

	private JSONObject getCustomer(String phone, String loyaltyId) throws IOException {
		// The phone is put into the path as given.
		return call("GET", url(loyaltyId, "customers/" + phone), null);
	}

	private String url(String loyaltyId, String path) {
		return AppLocal.ONLINE_ORDER_HOST_NAME + "/loyalty/" + loyaltyId + "/" + path;
	}

	/**
	 * The answer's JSON object, or null for 404; other failures throw.
	 */
	private JSONObject call(String method, String url, JSONObject body) throws IOException {
		if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
			throw new IOException("online.order.host.name absent");
		}
		Request request = new Request.Builder().url(url)
				.method(method, body == null ? null : RequestBody.create(body.toString(), JSON)).build();
		try (Response response = client.newCall(request).execute()) {
			// 404 is not an error here: callers read it as an unknown customer.
			if (response.code() == 404) {
				return null;
			}
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " : " + url);
			}
			String text = response.body().string();
			// An empty body still gives an object, so callers can tell success from 404.
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		}
	}
}
