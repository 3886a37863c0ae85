package com.telvozo.data.gui;

import com.telvozo.basic.BasicException;

/**
 * A message for the user: its kind (SGN_*), its text and the error behind it, if any.
 */
public class MessageInf {

	/**
	 * JMessageDialog compares a signal against this constant to choose the warning icon.
	 */
	public static final int SGN_WARNING = 0xFE000000;

	private final int signal;
	private final String message;
	private final Throwable cause;

	public MessageInf(int signal, String message, Throwable cause) {
		this.signal = signal;
		this.message = message;
		this.cause = cause;
	}

	public MessageInf(int signal, String message) {
		this(signal, message, null);
	}

	/**
	 * Built from a BasicException: a warning that carries the exception's message and keeps the
	 * exception as its cause.
	 */
	public MessageInf(BasicException e) {
		this(SGN_WARNING, e.getMessage(), e);
	}

	public int getSignal() {
		return signal;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getCause() {
		return cause;
	}
}
