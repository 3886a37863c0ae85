package com.telvozo.service;

import com.telvozo.pos.forms.AppConfig;

/**
 * Kiosk side of the master's block/unblock order (ItemsIO /changeStatus): the status sent by the
 * master ("enabled" or "disabled") is kept in the kiosk's settings.
 */
public class BorneService {

	private static final String STATUS_KEY = "borne.status";

	public static void changeStatusBorne(String status) {
		AppConfig config = AppConfig.getInstance();
		// The status is stored as given, without checking that it is "enabled" or "disabled".
		config.setProperty(STATUS_KEY, status);
		config.save();
	}
}
