package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.json.JSONObject;

/**
 * Notifications between the tills that share their orders (kitchen.composite), relayed by the
 * online-order host over socket.io in a room per licence: a shared order paid on one till is
 * announced to the others, which get it as a property change whose value is {id_shared_order}.
 */
public class NotificationClientService {

	private static final String PAID_ORDER = "paid_order";
	private static final String PREPARATION_TIME = "preparation_time";

	private static NotificationClientService m_instance;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private Socket socket;

	private NotificationClientService() {
		connect();
	}

	public static NotificationClientService getInstance() {
		if (m_instance == null) {
			m_instance = new NotificationClientService();
		}
		return m_instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	private void connect() {
		if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
			// Without a host the socket stays null, and every emit below is skipped silently.
			return;
		}
		try {
			socket = IO.socket(AppLocal.ONLINE_ORDER_HOST_NAME);
			// Joining on every connect puts the till back in its room after a reconnect.
			socket.on(Socket.EVENT_CONNECT, args -> socket.emit("join", room()));
			socket.on(PAID_ORDER, args -> {
				JSONObject json = (JSONObject) args[0];
				// The old value is null, so every message fires; listeners run on the socket.io
				// thread.
				support.firePropertyChange(PAID_ORDER, null, new Object[] { json.getInt("id_order") });
			});
			socket.connect();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Time in seconds an order took from its creation to its delivery.
	 */
	public void sendNotification(int seconds) {
		emit(PREPARATION_TIME, new JSONObject().put("seconds", seconds));
	}

	public void sendPaidOrderNotification(int id_order) {
		emit(PAID_ORDER, new JSONObject().put("id_order", id_order));
	}

	private void emit(String event, JSONObject json) {
		if (socket != null) {
			// The room is added to the given object itself, read at each send from the licence id.
			socket.emit(event, json.put("room", room()));
		}
	}

	private String room() {
		return String.valueOf(AppLocal.getLicenceId());
	}
}
