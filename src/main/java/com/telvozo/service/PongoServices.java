/*
 * Connects the point-of-sale ticket flow to a remote loyalty REST API over OkHttp.
 * getCagnoteByLoyaltyUser checks by phone whether a customer exists, then either reads that
 * customer's points or registers a new customer, and saveLoyaltyTransaction adds up the ticket's
 * loyalty points and posts the ticket as an order. The customer, store and order calls read their
 * bearer token from the last row returned by HeyPongoDao, so a token row must exist before they
 * can succeed. getAccessToken fetches an authorization code through getPongoCode, exchanges it for
 * a token and stores a new row. One shared instance comes from getInstance, and createOrder and
 * getCostumerInfo share the hashInfoCustomer map.
 */
package com.telvozo.service;

import com.telvozo.controllers.loyalty.Loyalty;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.HeyPongo;
import fr.brivevio.procaisse.dao.impl.HeyPongoDao;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Loyalty on a single shared instance whose fields token, Message, mhDao and
 * hashInfoCustomer are overwritten by each call that uses them.
 */
public class PongoServices implements Loyalty {

	/**
	 * Set by the first getInstance call and returned unchanged after that.
	 */
	private static PongoServices m_instance;
	private ItemService mItemService;
	private PropertyChangeSupport support;
	/**
	 * Compared with result_message in customerfound to decide whether the token must be refreshed.
	 */
	private final String MESSAGE_ERROR_TOKEN = "Invalid client credentials";
	/**
	 * Sent as the redirect_uri form field in getPongoCode.
	 */
	private final String PONGO_CODE_URL = "https://loyalty-redirect.example/";
	private final String MESSAGE_CUSTOMER_FOUND = "Customer found";
	private final String MESSAGE_CUSTOMER_NOT_FOUND = "Customer not found";
	private final String MESSAGE_PHONE_NOT_MOBILE = "international_phone_number must be a mobile phone number";
	private final String phone_number = "international_phone_number";
	private final String MESSAGE = "message";
	private final String URL_AUTH_PONGO = "https://sandbox-api.heypongo.com/v1/oauth/authorize";
	/**
	 * Sent as the grant_type form field when getAccessToken exchanges the code for a token.
	 */
	private String grant_type = "client_credentials";
	private String token_type = "Bearer";
	private String code_pongo = "code_pongo";
	private int expires_in = 30;
	String code;
	/**
	 * Reloaded from the last stored row at the start of each customer, store or order call, and
	 * then sent as the Bearer header.
	 */
	private String token;
	/**
	 * Reset to an empty string at the start of createOrder and filled only after a 201 response,
	 * with the points message shown to the user.
	 */
	String Message;
	/**
	 * Replaced with a new DAO on each call that reads the token.
	 */
	private HeyPongoDao mhDao;

	/**
	 * Filled by getCostumerInfo and read back by createOrder for the customer id, email and
	 * points.
	 */
	HashMap<String, Object> hashInfoCustomer = new HashMap<String, Object>();

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static PongoServices getInstance() {
		if (m_instance == null) {
			m_instance = new PongoServices();
		}
		return m_instance;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private PongoServices() {
		support = new PropertyChangeSupport(this);
		mItemService = ItemService.getInstance();
		System.out.println("+++++++++++ start");
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}

	/**
	 * Posts a multipart form with the account credentials from AppLocal and the requested scopes
	 * to the authorize endpoint, then reads the code out of the returned redirect_uri. It returns
	 * null on a non-200 status, on a null redirect_uri, or when any exception is logged.
	 */
	public String getPongoCode() {
		System.out.println("++++++++++++++++++++++++++getPongoCode()");
		String redirect_uri = null;
		String code_pongo = null;

		try {

			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("text/plain");
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("redirect_uri", PONGO_CODE_URL).addFormDataPart("client_id", "YOUR_CLIENT_ID")
					.addFormDataPart("state", "123").addFormDataPart("email", AppLocal.EMAIL_HEYPONGO).addFormDataPart("password", AppLocal.PASSWORD_HEYPONGO).addFormDataPart("scope",
							"order.create,order.update,customer.update,customer.create,reward.read,reward.update,reward.create,customer.read")
					.build();
			Request request = new Request.Builder().url(URL_AUTH_PONGO).method("POST", body).build();
			Response response = client.newCall(request).execute();
			if (response.code() == 200) {
				String response_body = response.body().string();
				System.out.println("+++++++++++++++++++response_body" + response_body);
				JSONObject jsonResponse = new JSONObject(response_body);

				if (!jsonResponse.isNull("redirect_uri")) {
					redirect_uri = jsonResponse.getString("redirect_uri");
					if (redirect_uri != null) {
						// the authorization code is the value of the first query parameter
						URI uri = new URI(redirect_uri);
						code_pongo = uri.getQuery().split("&")[0].split("=")[1];
						System.out.println("+++++++++++redirect_uri : " + redirect_uri);
						System.out.println("++++++++++++code : " + code_pongo);
					}
				}
			}
		} catch (Exception ex) {
			// Every failure, network or parsing, ends here, and the method still returns null.
			Logger.getLogger(PongoServices.class.getName()).log(Level.SEVERE, null, ex);
		}
		return code_pongo;
	}

	/**
	 * Needs a fresh code from getPongoCode, so each call makes two HTTP requests. The result is
	 * always written as a new stored row, which later calls pick up through lastElement.
	 * IOException from the token request propagates to the caller.
	 */
	public void getAccessToken() throws IOException {
		String token = null;
		String token_type = null;
		String scope = null;

		OkHttpClient client = new OkHttpClient().newBuilder().build();
		MediaType mediaType = MediaType.parse("application/json");
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("code", this.getPongoCode()).addFormDataPart("grant_type", this.grant_type)
				.addFormDataPart("client_id", "YOUR_CLIENT_ID")
				.addFormDataPart("client_secret", "YOUR_CLIENT_SECRET").build();
		Request request = new Request.Builder().url("https://sandbox-api.heypongo.com/v1/oauth/token").method("POST", body)
				.addHeader("Content-Type", "application/json").build();
		Response response = client.newCall(request).execute();
		// On any other status the token, type and scope locals stay null, and a row with null
		// fields is still stored.
		if (response.code() == 200) {

			String response_body = response.body().string();
			JSONObject jsonResponse = new JSONObject(response_body);
			if (!jsonResponse.isNull("access_token")) {
				String access_token = jsonResponse.getString("access_token");
				System.out.println("++++++++++ access_token : ***");
				token = access_token;
			}
			if (!jsonResponse.isNull("scope")) {
				JSONArray scopeArray = jsonResponse.getJSONArray("scope");
				System.out.println("++++++++++ scope : " + scopeArray.toString());
				// Removes only the outer brackets of the array text, so ["a","b"] is stored as
				// "a","b" with the quotes kept.
				scope = scopeArray.toString().substring(1, scopeArray.toString().length() - 1);
			}
			if (!jsonResponse.isNull("token_type")) {
				String token_typejson = jsonResponse.getString("token_type");
				System.out.println("++++++++++ token_type : " + token_typejson);
				token_type = token_typejson;
			}
		}
		// Storing the row is what makes the new token active, because every API method reads the
		// last row.
		HeyPongoDao mHeyPongoDao = new HeyPongoDao();
		HeyPongo heypongo = new HeyPongo();
		heypongo.setToken(token);
		heypongo.setType_token(token_type);
		heypongo.setScope(scope);
		mHeyPongoDao.addHeyPongo(heypongo);

	}

	/**
	 * Calls the hello endpoint with the given token and returns true only on a 200 status. A 200
	 * body that is not a JSON object makes the JSONObject constructor throw before true is
	 * returned.
	 */
	public boolean isValidTocken(String token) throws IOException {
		boolean isValidTocken = false;
		OkHttpClient client = new OkHttpClient();
		String resourceUrl = "https://sandbox-api.heypongo.com/v1/oauth/hello";
		Request request = new Request.Builder().url(resourceUrl).get()
				.addHeader("Authorization", "Bearer " + token).build();
		Response response = client.newCall(request).execute();
		System.out.println("+++++++++++++ response.code() isValidTocken : " + response.code());
		if (response.code() == 200) {
			String response_items = response.body().string();
			System.out.println("++++++++++++ response_items : " + response_items);
			JSONObject jsonResponse = new JSONObject(response_items);
			isValidTocken = true;
		} else {
			isValidTocken = false;
		}
		response.close();
		return isValidTocken;
	}

	/**
	 * Sends a HEAD request to the customer resource named by the phone, so only the status code is
	 * used. Example: with prefix P and phone 0612345678, the path ends in P612345678.
	 */
	public boolean customerfound(int number_try, String phone) throws IOException {
		boolean customerfound = false;
		mhDao = new HeyPongoDao();
		this.token = mhDao.lastElement().getToken();
		System.out.println("+++++++++++++token" + (token != null ? "***" : "null"));
		// Only the write timeout is set, to one minute; the other timeouts keep the OkHttp
		// defaults.
		OkHttpClient client = new OkHttpClient.Builder().writeTimeout(1, TimeUnit.MINUTES).build();
		// substring(1) drops the phone's first character, and an empty phone throws
		// StringIndexOutOfBoundsException, which reaches the caller.
		String resourceUrl = "https://sandbox-api.heypongo.com/v1/customers/" + AppLocal.PREFIX_PHONE + phone.substring(1);
		System.out.println("+++++++++ resourceUrl : " + resourceUrl);
		Request request = new Request.Builder().url(resourceUrl).method("HEAD", null).addHeader("Authorization",
				"Bearer " + token).build();
		Response response = client.newCall(request).execute();
		System.out.println("+++++++++++++ response.code() isValidTocken : " + response.code());
		String result_message = "";

		if (response.code() == 200) {

			customerfound = true;
		} else {
			// result_message is never filled from the response, so this branch depends on
			// number_try alone: a first call with number_try 0 fetches a new token and retries
			// once with 1. A call with 2 never refreshes the token
			// and treats any non-200 status as "not found".
			if (result_message.equalsIgnoreCase(MESSAGE_ERROR_TOKEN) || number_try < 1) {
				// getAccessToken stores a new row, and the recursive call rereads it through
				// lastElement before repeating the HEAD request.
				getAccessToken();
				return customerfound(1, phone);
			} else {
				customerfound = false;

			}
		}
		response.close();
		return customerfound;
	}

	/**
	 * Reads the points of the first customer in the data array returned for the phone. It returns
	 * null on a non-200 status, and also when the array is empty or points is missing, because
	 * those throw and the exception is logged.
	 */
	public CustomerLoyalty getCustomerPongo(String phone) {
		System.out.println("+++++++++++++++++getCustomerPongo()");
		mhDao = new HeyPongoDao();

		this.token = mhDao.lastElement().getToken();
		System.out.println("+++++++++token" + (token != null ? "***" : "null"));
		CustomerLoyalty customer = null;

		try {

			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("text/plain");
			Request request = new Request.Builder()
					.url("https://sandbox-api.heypongo.com/v1/customers?international_phone_number="
							+ AppLocal.PREFIX_PHONE + phone.substring(1))
					.method("GET", null).addHeader("Authorization", "Bearer " + token).build();
			Response response = client.newCall(request).execute();
			System.out.println("+++++++++++++++ response.code()" + response.code());

			if (response.code() == 200) {
				String response_items = response.body().string();

				JSONObject jsonObject = new JSONObject(response_items);
				JSONArray dataArray = jsonObject.getJSONArray("data");
				JSONObject firstObject = dataArray.getJSONObject(0);
				int points_customer = firstObject.getInt("points");
				// The two true flags mark a customer found on the server. saveNewCostumer uses
				// false for the first flag.
				customer = new CustomerLoyalty(phone,points_customer,true,true);
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);

		}
		return customer;
	}

	/**
	 * Registers the phone as a new customer with zero points and the clickncollect tag. Unlike the
	 * lookup URLs, the number here is sent with a leading plus. It returns a customer only on a
	 * 201 status.
	 */
	public CustomerLoyalty saveNewCostumer(String phone) {
		System.out.println("+++++++++++++++saveNewCostumer()");
		mhDao = new HeyPongoDao();
		this.token = mhDao.lastElement().getToken();
		CustomerLoyalty customer = null;
		Request request = null;
		try {

			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("application/json");
			JSONObject jsonRoot = new JSONObject();

			// Ajout des éléments JSON au JSONObject racine
			jsonRoot.put("international_phone_number", "+" + AppLocal.PREFIX_PHONE + phone.substring(1));
			// Makes a separate GET to the stores endpoint. If that returns null, org.json's put
			// drops the reference_store_slug key instead of sending a null.
			jsonRoot.put("reference_store_slug", getStoreInfos());
			jsonRoot.put("email", "");
			JSONArray tagsArray = new JSONArray();
			tagsArray.put("clickncollect");
			jsonRoot.put("tags", tagsArray);
			jsonRoot.put("has_optin", true);
			jsonRoot.put("points", 0);
			jsonRoot.put("first_name", "");
			jsonRoot.put("last_name", "");
			jsonRoot.put("gender", "");
			jsonRoot.put("birthday", "");
			jsonRoot.put("payment_method_hash", "");

			// Conversion du JSONObject en chaîne JSON
			System.out.println("+++++++++++++jsonRoot.toString()" + jsonRoot.toString());
			RequestBody body = RequestBody.create(mediaType, jsonRoot.toString());
			request = new Request.Builder().url("https://sandbox-api.heypongo.com/v1/customers")
					.method("POST", body).addHeader("Content-Type", "application/json")
					.addHeader("Authorization", "Bearer " + token).build();
			Response response = client.newCall(request).execute();
			System.out.println("+++++++++ response : " + response.code());
			if (response.code() == 201) {
				customer = new CustomerLoyalty(phone, 0.0, false, true);
			}
			// A 422 status shows a warning asking for a valid phone number and returns null. Other
			// non-201 statuses return null with no message.
			if (response.code() == 422) {
				new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "VEUILLEZ SAISIR UN NUMÉRO DE TÉLÉPHONE VALIDE", 2500,
						NPosition.TOP_CENTER_FULL, (int) AppVarUtils.getScreenDimension().getWidth(), 70);
			}

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return customer;
	}

	/**
	 * Returns the slug of the first store listed for the account. An empty list, a non-200 status
	 * or any exception gives null.
	 */
	public String getStoreInfos() {
		String slug = null;

		mhDao = new HeyPongoDao();
		this.token = mhDao.lastElement().getToken();

		try {
			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("text/plain");
			RequestBody body = RequestBody.create(mediaType, "");
			Request request = new Request.Builder().url("https://sandbox-api.heypongo.com/v1/stores")
					.method("GET", null).addHeader("Authorization", "Bearer " + token).build();
			Response response = client.newCall(request).execute();
			if (response.code() == 200) {
				String response_items = response.body().string();

				JSONObject jsonObject = new JSONObject(response_items);
				JSONArray dataArray = jsonObject.getJSONArray("data");
				JSONObject firstObject = dataArray.getJSONObject(0);
				slug = firstObject.getString("slug");
				System.out.println("+++++++++++++slug" + slug);
			}

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);

		}

		return slug;
	}

	public void updateCustomerPongo() {
	}


	/**
	 * Makes three HTTP calls in turn: a customer lookup through getCostumerInfo, a store lookup
	 * through getStoreInfos, and the POST of the order. points_number is the value redeemed on
	 * this ticket and is taken off the ticket total. Failures are only logged, so a caller can
	 * tell success only from Message being non-empty.
	 */
	public void createOrder(String phone, TicketInfo ticket, int points_number,String type) {
		System.out.println("+++++++++++++++createOrder()");
		System.out.println("+++++++++++++++++phone" + phone);
		this.Message="";
		mhDao = new HeyPongoDao();
		this.token = mhDao.lastElement().getToken();

		JSONObject jsonRootOrder = new JSONObject();
		JSONObject jsonCostumer = new JSONObject();
		JSONArray jsonPayments = new JSONArray();
		JSONArray lines = new JSONArray();
		Request request = null;
		// getCostumerInfo clears and refills the same shared map, so it holds only the keys
		// stored by this lookup.
		hashInfoCustomer = getCostumerInfo(phone);
		// 0 is used when the lookup did not store "points", for example on a non-200 response or
		// an empty customer list.
		int points=hashInfoCustomer.get("points") != null ? (Integer) hashInfoCustomer.get("points") : 0;
		try {
			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("application/json");
			jsonRootOrder.put("order_id", ticket.getId());
			String channel= AppLocal.modelCaisse.equals("Caisse")?"pos":"borne";
			jsonRootOrder.put("channel", "pos");
			jsonRootOrder.put("delivery", "onsite");
			jsonRootOrder.put("loyalty_store_slug", getStoreInfos());
			// Sends 0 when the ticket has no table.
			jsonRootOrder.put("loyalty_tablet_id", ticket.getTable()!=null?ticket.getTable().getId():0);
			// amounts are sent in cents
			jsonRootOrder.put("amount_with_taxes", (int) Math.round((ticket.getTotal() - points_number)*100));
			jsonRootOrder.put("amount_taxes", (int) Math.round(ticket.getTax()*100));
			jsonRootOrder.put("order_status", "closed");
			jsonRootOrder.put("created_at", ticket.getDate());
			jsonRootOrder.put("delivery_status", "waiting-for-delivery");
			jsonRootOrder.put("withdrawal_date", ticket.getDate());
			jsonRootOrder.put("comment", ticket.getComment());
			// Example: a line priced 2.5 with multiply 3 sends price_with_taxes 250 and
			// amount_with_taxes 750. A tax rate of 0.2 is sent as 20.
			for (TicketLineInfo line : ticket.getLines()) {
				JSONObject lineObject = new JSONObject();
				lineObject.put("id", line.getID());
				lineObject.put("type", "product");
				lineObject.put("name", line.getNameProduct());
				lineObject.put("quantity", line.getMultiply());

				lineObject.put("price_with_taxes", (int) Math.round(line.getPrice()*100));
				lineObject.put("amount_with_taxes", (int) Math.round(line.getPrice()*line.getMultiply()*100));
				lineObject.put("amount_discounted_with_taxes", 0);
				lineObject.put("amount_taxes", (int) Math.round(line.getTax()*100));
				lineObject.put("tax_rate", (int) Math.round(line.getTaxRate()*100));
				lines.put(lineObject);
				}

			System.out.println("++++++++++++infos.getid" + hashInfoCustomer.get("id"));
			// When the lookup stored no id, put receives null and org.json leaves the id key out
			// of the customer object.
			jsonCostumer.put("id", hashInfoCustomer.get("id"));
			jsonCostumer.put("country_code", "FR");
			System.out.println("+++++++++++++phone");
			jsonCostumer.put("phone",AppLocal.PREFIX_PHONE + phone.substring(1));
			jsonCostumer.put("mail", hashInfoCustomer.get("email"));
			// The name, company and birthday below are fixed values sent with every order,
			// whatever customer is found.
			jsonCostumer.put("last_name", "demo");
			jsonCostumer.put("first_name", "demo");
			jsonCostumer.put("company", "Example Company");
			jsonCostumer.put("birthday", "1990-10-10");
			jsonCostumer.put("has_sms_optin", false);
			jsonCostumer.put("has_mail_optin", false);
			
			// Adds one entry per ticket payment. amount is p.getTotal()*100 without rounding, so a
			// 9.5 payment is sent as 950.0.
			Iterator iterator = ticket.getPayments().iterator();
			while (iterator.hasNext()) {
				PaymentInfo p = (PaymentInfo) iterator.next();
				JSONObject jsonPayment = new JSONObject();
				System.out.println("++++++++PaymentInfo"+p.getName());
				jsonPayment.put("created_at", ticket.getDatePaid());
				jsonPayment.put("method", p.getName());
				jsonPayment.put("amount", p.getTotal()*100);
				jsonPayments.put(jsonPayment);

			}

			
			jsonRootOrder.put("lines", lines);
			jsonRootOrder.put("customer", jsonCostumer);
			jsonRootOrder.put("payments", jsonPayments);

			System.out.println("++++++++++++++++++++++++++++++jsonRootOrder.toString()" + jsonRootOrder.toString());
			RequestBody body = RequestBody.create(mediaType, jsonRootOrder.toString());
			request = new Request.Builder().url("https://sandbox-api.heypongo.com/v1/orders")
					.method("POST", body).addHeader("Content-Type", "application/json")
					.addHeader("Authorization", "Bearer " + token).build();
			Response response = client.newCall(request).execute();
			System.out.println("+++++++++ response : " + response.code());

			if (response.code() == 201) {

				System.out.println("++++++++++++++++++++++++ Order Uploaded ");
				
				// The cast covers the whole sum: with 40 earlier points, a total of 12.5 and 3
				// redeemed, (int)(40 + 12.5 - 3) = 49.
				this.Message="VOUS AVIEZ "+points +" POINTS MAINTENANT VOUS AVEZ "+(int) (points + ticket.getTotal()-points_number)+" POINTS";
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,this.Message,2500, NPosition.TOP_CENTER_FULL,
						(int) AppVarUtils.getScreenDimension().getWidth(), 70);
				
				// The message goes to the second display only when TYPE_DISPLAY is set and starts
				// with window.
				if(AppLocal.TYPE_DISPLAY!=null && AppLocal.TYPE_DISPLAY.startsWith("window")){
					AppLocal.displayDualScreen.loadPongoRendu(this.Message,type);
				}
			}

		} catch (Exception ex) {
			// No status or exception reaches the caller; the exception is logged and Message stays
			// empty.
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}

	/**
	 * Get info of costumer
	 */
	public HashMap<String, Object> getCostumerInfo(String phone) {
		// The returned map is the hashInfoCustomer field itself, not a copy.
		System.out.println("+++++++++++phone" + phone);
		// Clearing first means a non-200 status or an early exception returns an empty map, so
		// callers must handle missing keys.
		hashInfoCustomer.clear();
		mhDao = new HeyPongoDao();
		this.token = mhDao.lastElement().getToken();
		System.out.println("+++++++++token" + (token != null ? "***" : "null"));

		try {
			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse("text/plain");
			Request request = new Request.Builder()
					.url("https://sandbox-api.heypongo.com/v1/customers?international_phone_number="
							+ AppLocal.PREFIX_PHONE + phone.substring(1))
					.method("GET", null).addHeader("Authorization", "Bearer " + token).build();
			Response response = client.newCall(request).execute();
			System.out.println("+++++++++++++++ response.code()" + response.code());

			if (response.code() == 200) {
				String response_items = response.body().string();

				JSONObject jsonObject = new JSONObject(response_items);
				JSONArray dataArray = jsonObject.getJSONArray("data");
				JSONObject firstObject = dataArray.getJSONObject(0);

				// The String casts throw ClassCastException if the server sends a non-string id;
				// the exception is logged, and the map keeps only the keys already put.
				hashInfoCustomer.put("id", (String) firstObject.get("id"));
				hashInfoCustomer.put("international_phone_number", (String) firstObject.get("international_phone_number"));
				hashInfoCustomer.put("reference_store_slug", (String) firstObject.get("reference_store_slug"));
				// org.json get throws on a missing key and returns JSONObject.NULL for a JSON
				// null. So the != null checks store the text null in that case instead of an empty
				// string.
				hashInfoCustomer.put("first_name",
						firstObject.get("first_name") != null ? firstObject.get("first_name").toString() : "");
				hashInfoCustomer.put("last_name",
						firstObject.get("last_name") != null ? firstObject.get("last_name").toString() : "");
				hashInfoCustomer.put("gender", firstObject.get("gender") != null ? firstObject.get("gender").toString() : "");
				hashInfoCustomer.put("birthday",firstObject.get("birthday") != null ? firstObject.get("birthday").toString() : "");
				hashInfoCustomer.put("email", firstObject.get("email") != null ? firstObject.get("email").toString() : "");
						
				hashInfoCustomer.put("email_canonical",firstObject.get("email_canonical") != null ? firstObject.get("email_canonical").toString() : "");
				// The Integer cast accepts only whole numbers as parsed by org.json; a fractional
				// value throws, and the remaining keys are left out.
				hashInfoCustomer.put("points", firstObject.get("points") != null ? ((Integer) firstObject.get("points")).intValue() : 0);
				hashInfoCustomer.put("registered_at", firstObject.get("registered_at") != null ? firstObject.get("registered_at").toString() : "");						
				hashInfoCustomer.put("created_at", firstObject.get("created_at") != null ? firstObject.get("created_at").toString() : "");

			}

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);

		}
		return hashInfoCustomer;
	}

	@Override
	public CustomerLoyalty getCagnoteByLoyaltyUser(String phone) {
		CustomerLoyalty customer = null;
		try {
			// 0 is passed as the try count, so a failed lookup refreshes the token and retries once;
			// an exception from the lookup is logged and null is returned.
			if (customerfound(0, phone)) {
				customer = getCustomerPongo(phone);
			} else {
				customer = saveNewCostumer(phone);
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return customer;

	}

	
	@Override
	public void saveLoyaltyTransaction(CustomerLoyalty mCustomerLoyalty, String customerLoylatyId, double total,TicketInfo ticketLoyalty) {
		int points_number=0;
		for (TicketLineInfo line : ticketLoyalty.getLines()) {
			 // The running sum is truncated to int after each line, so per-line products of 3.0
			 // and 0.7 give 3, not 3.7.
			 points_number = (int) (points_number + (line.getPoints_loyalty()*line.getMultiply()));
		}
		createOrder(mCustomerLoyalty.getPhone(),ticketLoyalty,points_number,ticketLoyalty.getType());
	}

}
