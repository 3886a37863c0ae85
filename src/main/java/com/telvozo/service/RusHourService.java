/*
 * Listens on a socket for incoming order notifications addressed to the stored store id and either
 * settles each order automatically or hands it to property-change listeners. Automatic settling
 * turns the order JSON into a ticket and pays it in full with one payment. The service can also
 * POST the item catalogue as a menu JSON. The store id is persisted through InfoRushourDao and
 * cached in store_id; it is loaded at construction, and both connect and uploadMenu do nothing
 * without it.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MenuUberBuilder;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.InfoRushour;
import fr.brivevio.procaisse.dao.impl.InfoRushourDao;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RusHourService {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static RusHourService m_instance;
	
	private ItemService mItemService;
	
	private String url_upload = AppLocal.vendorUrl("https://menu-upload.example/rushours");
	
	private InfoRushourDao mInfoRushourDao;
	
	private InfoRushour mInfoRushour;
	/**
	 * Cached copy of the record's store id, set at construction or by setStoreID; a null or empty
	 * value disables connect and uploadMenu.
	 */
	private String store_id;
	
	/**
	 * Carries the "rushour_orders" events fired by sentInfoOrders.
	 */
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Fetched lazily on the first settled order.
	 */
	private TicketService mTicketService;

	/**
	 * Loading the stored record here means store_id is already set when connect is first called.
	 */
	private RusHourService() {
		mItemService = ItemService.getInstance();
		mInfoRushourDao = new InfoRushourDao();
		loadInfoUberEats();
	}
	
	public static RusHourService getInstance() {
		if(m_instance == null) {
			m_instance = new RusHourService();
		}
		return m_instance;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}
	 
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}
	
	/**
	 * With no store id this returns without opening anything; otherwise each call opens a new
	 * socket and registers one listener on it.
	 */
	public void connect() throws URISyntaxException {
		System.out.println("connect rushour");
		if (store_id != null && !store_id.isEmpty()) {
			System.out.println("mUberService.getStoreID() : " + store_id);
			Socket socket = IO.socket(AppLocal.vendorUrl("http://203.0.113.10:6699"));
			socket.connect();
		    // order notifications arrive on the event named after the store id
		    socket.on(store_id, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					// The first event argument is cast to JSONObject, so any other payload type
					// throws here.
					JSONObject json_order_notification = (JSONObject) args[0];
					
					System.out.println("+++++++ json_order_notification : " + json_order_notification);
					
					String platform_source = null;
					
					// The notification's meta.type, if present, is copied into the order as
					// platform_source so later ticket building can tell where the order came from.
					if(json_order_notification != null && json_order_notification.isNull("meta") == false) {
						JSONObject json_meta = json_order_notification.getJSONObject("meta");
						if(json_meta != null && json_meta.isNull("type") == false ) {
							platform_source = json_meta.getString("type");
						}
					}
					
					if(json_order_notification != null && json_order_notification.isNull("order") == false) {
						JSONObject json_order = json_order_notification.getJSONObject("order");
						
						if(platform_source != null && platform_source.isEmpty() == false) {
							json_order.put("platform_source", platform_source);
						}
						
						if(json_order != null) {
							try {
								// The auto-accept flag picks the path; any failure while building
								// or settling is logged instead of escaping the socket callback.
								if(AppLocal.AUTO_ACCEPT_RUSHOUR_ORDER) {
									addOrder(json_order);
								} else {
									// Each notification carries exactly one order.
									int number_orders = 1;
									sentInfoOrders(number_orders,json_order);
								}
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}
						}
					}
				}
		    });
		}
	}
	/**
	 * Listeners receive the array [order, count]; because the old value is null and the new one is
	 * not, every call fires an event.
	 */
	public void sentInfoOrders(int number_orders, JSONObject order) {
		Object[] info_orders = new Object[2];
		info_orders[0] = order;
		info_orders[1] = number_orders;
		support.firePropertyChange("rushour_orders", null, info_orders);
	}
	
	
	
	/**
	 * Returns -1 without a store id, 1 only for an HTTP 200 reply, and 0 otherwise, including when
	 * categories or option groups are null or another success code such as 201 comes back.
	 */
	public int uploadMenu() throws IOException {
		
		if (store_id == null || store_id.isEmpty()) {
			return -1;
		}
		
		int result = 0;
		
		List<CategoryInfo> categories = mItemService.getCategories();
		List<SupplementInfo> groupsOptions = mItemService.getGroupsOptions();
		
		if(categories != null && groupsOptions != null) {
			MenuUberBuilder menu = new MenuUberBuilder()
				.categories(categories)
				.groupsOptions(groupsOptions)
				.rushour(true)
				.build();
			JSONObject jsonMenu = menu.getMenuObject();
			
			JSONObject jsonRoot = new JSONObject();
			long licenceId = AppLocal.getLicenceId();
			System.out.println("+++++++++= licenceId : " + licenceId);
			jsonRoot.put("storeid", store_id);
			jsonRoot.put("json", jsonMenu);
			System.out.println("+++++ jsonRoot : " + jsonRoot);
			
			OkHttpClient client = new OkHttpClient.Builder()
					.writeTimeout(1, TimeUnit.MINUTES)
					.build();
			
			
	        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
	        Request request = new Request.Builder().url(url_upload).post(requestBody).build();

	        // The call blocks, and network failures propagate to the caller as IOException.
	        Response response = client.newCall(request).execute();
	        
	        if(response.code() == 200) {
	        	result =  1;
	        }
	        
	        // The body is read before close, which releases the connection.
	        String response_body = response.body().string();
	        System.out.println("response_body : " + response_body);
	        
	        response.close();
		}
		return result;
	}
	
	/**
	 * If no record exists, an empty one is inserted so that a later setStoreID updates it rather
	 * than adding a second one. Errors are only logged, leaving store_id null.
	 */
	private void loadInfoUberEats() {
		try {
			mInfoRushour = mInfoRushourDao.firstElement();
			System.out.println("++++++++++++ mInfoRushour : " + mInfoRushour);
			if(mInfoRushour != null) {
				System.out.println("++++++++++++++++ mInfoRushour id : " + mInfoRushour.getId());
				store_id = mInfoRushour.getStore_id();
			} else {
				mInfoRushour = new InfoRushour();
				mInfoRushourDao.addInfoRushour(mInfoRushour);
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Reads the value from the record, not from the cached field, and returns null when no record
	 * exists.
	 */
	public String getStoreID() {
		
		if(mInfoRushour == null) {
			mInfoRushour = mInfoRushourDao.firstElement();
		}
		
		if(mInfoRushour != null) {
			System.out.println("+++++++++++++++ mInfoRushour.getStore_id(); : " + mInfoRushour.getStore_id());
			return mInfoRushour.getStore_id();
		}
		return null;
	}
	/**
	 * Updates the existing record or inserts a new one, then refreshes the cache. An open socket
	 * keeps listening on the old id until connect is called again.
	 */
	public void setStoreID(String store_id) throws IOException {
		if(mInfoRushour == null) {
			mInfoRushour = mInfoRushourDao.firstElement();
		}
		
		if(mInfoRushour != null) {
			mInfoRushour.setStore_id(store_id);
			mInfoRushourDao.setStoreId(mInfoRushour);
		} else {
			mInfoRushour = new InfoRushour();
			mInfoRushour.setStore_id(store_id);
			mInfoRushourDao.addInfoRushour(mInfoRushour);
		}
		this.store_id = store_id;
	}
	
	/**
	 * The whole ticket total is paid by one "Virement" entry, e.g. a total of 23.5 gives
	 * PaymentInfo("Virement", 23.5, 23.5).
	 */
	private void encaisserOrder(TicketInfo ticket) {
		if(mTicketService == null) {
			mTicketService = TicketService.getInstance();
		}
		List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
		double total = ticket.getTotal();
		m_aPaymentInfo.add(new PaymentInfo("Virement", total, total));
		mTicketService.encaisserOrder(ticket, m_aPaymentInfo, null, true, false, null, false, true, true, null);
	}
	
	private void addOrder(JSONObject json_order) {
		TicketInfo ticket = TicketInfoBuilder.create(null)
				.objectOrder(json_order)
				.buildOrderRushour()
				.toTicketInfo();

		// A null ticket from the builder means nothing is settled.
		if (ticket != null) {
			encaisserOrder(ticket);
		}
	}
}
