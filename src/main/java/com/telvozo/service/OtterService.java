package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.OtterInfo;
import fr.brivevio.procaisse.dao.impl.OtterInfoDao;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Orders of the Otter platform, relayed by the online-order host over socket.io on the event named
 * after the store id (OtterInfo). Orders not yet accepted are kept here by online id and announced
 * to listeners as "otter_orders" with {order json, number of pending orders}.
 */
public class OtterService {

	private static OtterService m_instance;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final LinkedHashMap<String, TicketInfo> orders = new LinkedHashMap<String, TicketInfo>();

	private OtterService() {
		try {
			OtterInfo info = new OtterInfoDao().firstElement();
			String store_id = info != null ? info.getStore_id() : null;
			// Without a store id or a host no socket is opened, and no order ever arrives.
			if (store_id != null && !store_id.isEmpty() && AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
				Socket socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
				socket.on(store_id, args -> addOrder((JSONObject) args[0]));
				socket.connect();
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public static OtterService getInstance() {
		if (m_instance == null) {
			m_instance = new OtterService();
		}
		return m_instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	/**
	 * Synchronized: orders come on the socket thread while others read and clear them.
	 */
	private synchronized void addOrder(JSONObject json) {
		TicketInfo ticket = TicketInfoBuilder.create(null).objectOrder(json).buildOtterOrder().toTicketInfo();
		if (ticket != null) {
			// The same online id replaces the earlier order but keeps its place in the map.
			orders.put(ticket.getId_online_order(), ticket);
			sentInfoOrders(orders.size(), json);
		}
	}

	public synchronized LinkedHashMap<String, TicketInfo> getOrdersDetail() {
		// A copy, so callers can iterate without holding the lock.
		return new LinkedHashMap<String, TicketInfo>(orders);
	}

	/**
	 * The order window reports how many orders it still shows; none left means all were handled.
	 */
	public synchronized void sentInfoOrders(int number_orders, JSONObject order) {
		if (number_orders == 0) {
			// Only a count of zero clears; from addOrder the count is at least one.
			orders.clear();
		}
		// Fired while holding the lock, so listeners run inside it.
		support.firePropertyChange("otter_orders", null, new Object[] { order, number_orders });
	}
}
