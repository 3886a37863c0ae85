package com.telvozo.basic;

/**
 * Error raised by the data layer; the cause is kept (an SQLException most of the time).
 */
public class BasicException extends Exception {

	public BasicException() {
		super();
	}

	public BasicException(String msg) {
		super(msg);
	}

	public BasicException(Throwable cause) {
		// Takes the cause's message as its own; a null cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public BasicException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
