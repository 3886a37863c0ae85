package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * Background colours of the notifications, one per kind of message.
 */
public final class NotifyType {

	/**
	 * NotifyWindow uses DEFAULT_NOTIFICATION when it is given a null colour.
	 */
	public static final Color ERROR_NOTIFICATION = new Color(211, 47, 47);
	public static final Color SUCCESS_NOTIFICATION = new Color(56, 142, 60);
	public static final Color WARNING_NOTIFICATION = new Color(245, 124, 0);
	public static final Color DEFAULT_NOTIFICATION = new Color(69, 90, 100);

	private NotifyType() {
	}
}
