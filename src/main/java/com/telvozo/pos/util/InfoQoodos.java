package com.telvozo.pos.util;

/**
 * The Qoodos account of the till (table QOODOS).
 */
public class InfoQoodos {

	/**
	 * Filled field by field, so each value stays null until its setter is called.
	 */
	private String username;
	private String password;
	private String device_id;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
