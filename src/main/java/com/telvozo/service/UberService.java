package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MenuUberBuilder;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.InfoUberEats;
import fr.brivevio.procaisse.dao.impl.InfoUberEatsDao;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uber Eats orders, store status and menu of this restaurant's store, reached through the
 * online-order host (AppLocal.ONLINE_ORDER_HOST_NAME), which relays the platform: new orders arrive
 * over socket.io on the event named after the store id and are announced to listeners as
 * "uber_orders" with {order json, number of active orders}.
 */
public class UberService {

	private static final String ONLINE = "online";
	private static final String OFFLINE = "offline";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static UberService m_instance;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();
	private final InfoUberEatsDao mInfoUberEatsDao = new InfoUberEatsDao();
	private InfoUberEats mInfoUberEats;
	private Socket socket;

	/**
	 * Loads the single settings row and creates and stores an empty one on first use. Any failure
	 * here is only logged, so the instance still exists, perhaps with no settings row or no
	 * socket.
	 */
	private UberService() {
		try {
			mInfoUberEats = mInfoUberEatsDao.firstElement();
			if (mInfoUberEats == null) {
				mInfoUberEats = new InfoUberEats();
				mInfoUberEatsDao.addInfoUberEats(mInfoUberEats);
			}
			connect();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * The first call builds the service, and later calls return that same instance, so the
	 * settings row and the socket are set up once.
	 */
	public static UberService getInstance() {
		if (m_instance == null) {
			m_instance = new UberService();
		}
		return m_instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	/**
	 * The previous socket is dropped first, so a changed store id never leaves the old listener
	 * attached. Without a store id or a host, the service is left with no socket.
	 */
	private void connect() throws URISyntaxException {
		String store_id = getStoreID();
		if (socket != null) {
			socket.disconnect();
			socket = null;
		}
		if (store_id == null || store_id.isEmpty() || !hasHost()) {
			return;
		}
		socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
		// The event name is the store id, so only this store's orders arrive here. args[0] must be
		// a JSONObject. A failure is logged and that event is dropped.
		socket.on(store_id, args -> {
			try {
				// The active count is fetched with a GET on /orders before announcing, so every
				// event also costs one HTTP request inside the socket callback.
				sentInfoOrders(getNumberOrdersActive(), (JSONObject) args[0]);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
		socket.connect();
	}

	public void sentInfoOrders(int number_orders, JSONObject order) {
		// The old value is null, so PropertyChangeSupport fires on every call, even when the
		// payload equals the previous one.
		support.firePropertyChange("uber_orders", null, new Object[] { order, number_orders });
	}

	public String getStoreID() {
		return mInfoUberEats != null ? mInfoUberEats.getStore_id() : null;
	}

	/**
	 * A null store id turns the integration off.
	 */
	public void setStoreID(String store_id) throws IOException {
		mInfoUberEats.setStore_id(store_id);
		// An empty id also disables the integration. The row is saved before reconnecting, so the
		// new id is kept even if the connection fails.
		mInfoUberEats.setPos_integration_enabled(store_id != null && !store_id.isEmpty());
		mInfoUberEatsDao.setStoreId(mInfoUberEats);
		try {
			connect();
		} catch (URISyntaxException ex) {
			// Wrapped so callers deal with IOException only.
			throw new IOException(ex);
		}
	}

	/**
	 * The store's orders waiting for acceptance, by platform order id, oldest first.
	 */
	public LinkedHashMap<String, TicketInfo> getOrdersDetail() {
		LinkedHashMap<String, TicketInfo> orders = new LinkedHashMap<String, TicketInfo>();
		// Any failure (network, bad JSON, builder) returns what was collected so far, possibly
		// nothing. Zero orders can therefore also mean the host was unreachable.
		try {
			String body = call("GET", storeUrl("/orders"), null);
			JSONArray jsonOrders = new JSONArray(body);
			for (int i = 0; i < jsonOrders.length(); i++) {
				JSONObject jsonOrder = jsonOrders.getJSONObject(i);
				TicketInfo ticket = TicketInfoBuilder.create(null).objectOrder(jsonOrder).buildOrder().toTicketInfo();
				// Orders the builder cannot turn into a ticket are left out, and they are also
				// left out of the active count.
				if (ticket != null) {
					orders.put(jsonOrder.getString("id"), ticket);
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return orders;
	}

	/**
	 * Downloads and parses every pending order on each call.
	 */
	public int getNumberOrdersActive() {
		return getOrdersDetail().size();
	}

	public boolean acceptOrder(String id_order, int minutes) throws IOException {
		return answerOrder(id_order, "accept", minutes);
	}

	public boolean denyOrder(String id_order, int minutes) throws IOException {
		return answerOrder(id_order, "deny", minutes);
	}

	private boolean answerOrder(String id_order, String answer, int minutes) throws IOException {
		// Accept and deny send the same body, and the minutes are passed as given.
		JSONObject body = new JSONObject().put("extra_minutes", minutes);
		call("POST", base() + "/uber/orders/" + id_order + "/" + answer, body.toString());
		// Returns true once call() returns. An HTTP error throws IOException instead.
		return true;
	}

	public boolean isOnline() {
		try {
			// A missing "status" counts as offline. The answer is stored so that a later failure
			// can fall back to it.
			String status = new JSONObject(call("GET", storeUrl("/status"), null)).optString("status", OFFLINE);
			mInfoUberEats.setStatus_store(status);
			mInfoUberEatsDao.setStatusStore(mInfoUberEats);
			return ONLINE.equals(status);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			// If the host cannot be reached, the last stored status answers.
			return ONLINE.equals(mInfoUberEats.getStatus_store());
		}
	}

	/**
	 * Opens a closed store and pauses an open one.
	 */
	public void changeStatusStore() throws IOException {
		// Toggles from the live status, or from the stored one when the host is unreachable. The
		// stored status changes only after the POST succeeds.
		String status = isOnline() ? OFFLINE : ONLINE;
		call("POST", storeUrl("/status"), new JSONObject().put("status", status).toString());
		mInfoUberEats.setStatus_store(status);
		mInfoUberEatsDao.setStatusStore(mInfoUberEats);
	}

	public void uploadEmptyMenu() throws IOException {
		// Without a store id nothing is sent and no error is raised.
		if (getStoreID() != null && !getStoreID().isEmpty()) {
			JSONObject menu = new MenuUberBuilder().buildEmptyMenu().getMenuObject();
			call("PUT", storeUrl("/menu"), menu.toString());
		}
	}

	/**
	 * Publishes the Uber Eats categories and options; answers "OK" or the reason it could not.
	 */
	public String uploadMenu() throws IOException {
		if (getStoreID() == null || getStoreID().isEmpty()) {
			return "Merci d'introduire le store id.";
		}
		ItemService mItemService = ItemService.getInstance();
		List<CategoryInfo> categories = mItemService.getCategories();
		List<SupplementInfo> groupsOptions = mItemService.getGroupsOptions();
		// An empty option list is accepted; only null stops the upload.
		if (categories == null || categories.isEmpty() || groupsOptions == null) {
			return "Carte vide.";
		}
		JSONObject menu = new MenuUberBuilder().categories(categories).groupsOptions(groupsOptions).build().getMenuObject();
		Request request = new Request.Builder().url(storeUrl("/menu")).put(RequestBody.create(menu.toString(), JSON)).build();
		// Unlike call(), an error status returns the body text rather than throwing, and 401 and
		// 403 become "unauthorized". Network failures still throw.
		try (Response response = client.newCall(request).execute()) {
			if (response.code() == 401 || response.code() == 403) {
				return "unauthorized";
			}
			return response.isSuccessful() ? "OK" : response.body().string();
		}
	}

	private boolean hasHost() {
		return AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty();
	}

	/**
	 * Every HTTP path goes through here, so a missing host shows up as IOException.
	 */
	private String base() throws IOException {
		if (!hasHost()) {
			throw new IOException("online.order.host.name absent");
		}
		return AppLocal.ONLINE_ORDER_HOST_NAME;
	}

	private String storeUrl(String path) throws IOException {
		return base() + "/uber/stores/" + getStoreID() + path;
	}

	private String call(String method, String url, String json) throws IOException {
		// A null json sends no body, as a GET needs. The body is read before the status check so
		// the error message carries the server's text.
		RequestBody body = json == null ? null : RequestBody.create(json, JSON);
		Request request = new Request.Builder().url(url).method(method, body).build();
		try (Response response = client.newCall(request).execute()) {
			String text = response.body().string();
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " : " + text);
			}
			return text;
		}
	}
}
