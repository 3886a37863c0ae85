package com.telvozo.pos.forms;

/**
 * A bean could not be created or initialised.
 */
public class BeanFactoryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not catch it; the cause is kept.
	 */
	public BeanFactoryException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
