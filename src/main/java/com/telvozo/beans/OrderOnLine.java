package com.telvozo.beans;

import java.util.Date;

import org.json.JSONObject;

import com.telvozo.pos.util.DateUtils;

/**
 * An order of the online ordering site, as its JSON comes from the server.
 */
public class OrderOnLine {

	private final JSONObject jsonOrder;
	private final JSONObject client;

	public OrderOnLine(JSONObject order) {
		this.jsonOrder = order;
		// A missing or non-object client becomes an empty object, so the client getters give empty
		// strings.
		this.client = order.optJSONObject("client") != null ? order.getJSONObject("client") : new JSONObject();
	}

	public JSONObject getJsonOrder() {
		return jsonOrder;
	}

	public JSONObject getClient() {
		return client;
	}

	public int getId() {
		// Falls back to num_order, then to 0, when id is absent or not a number.
		return jsonOrder.optInt("id", jsonOrder.optInt("num_order", 0));
	}

	public String getType() {
		// Gives null for an absent or JSON null type, not the text "null".
		return jsonOrder.isNull("type") ? null : jsonOrder.optString("type");
	}

	public String getTypePayment() {
		return jsonOrder.isNull("payment_type") ? null : jsonOrder.optString("payment_type");
	}

	public double getTotal() {
		return jsonOrder.optDouble("total", 0.0);
	}

	public Date getDateCmd() {
		// Uses created, else date; DateUtils gets null when both are missing.
		return DateUtils.getDateByText(jsonOrder.optString("created", jsonOrder.optString("date", null)));
	}

	/** The delivery date: order_time.dateTime, else delivery_date, else the order date. */
	public Date getDateDelevery() {
		JSONObject time = jsonOrder.optJSONObject("order_time");
		Date date = time != null ? DateUtils.getDateByText(time.optString("dateTime", null))
				: DateUtils.getDateByText(jsonOrder.optString("delivery_date", null));
		return date != null ? date : getDateCmd();
	}

	public String getClientName() {
		String name = (client.optString("firstname", client.optString("first_name", "")) + " "
				+ client.optString("lastname", client.optString("last_name", ""))).trim();
		// A first name alone gives just that name. With no first or last name, the single name
		// field is used.
		return name.isEmpty() ? client.optString("name", "") : name;
	}

	public String getClientTel() {
		return client.optString("phone", "");
	}

	public String getAdresse() {
		// Missing parts leave no double spaces: a street number and city with no address are
		// joined by one space.
		return (client.optString("street_number", "") + " " + client.optString("address", "") + " "
				+ client.optString("city", "")).trim().replaceAll("\\s+", " ");
	}
}
