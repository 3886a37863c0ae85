package com.telvozo.pos.util;

/**
 * A record of the signature chain: its fingerprint without the previous signature, its own
 * signature, and its id with its table for the error reports.
 */
public abstract class Signed {

	/**
	 * Abstract so that each signed table supplies its own fingerprint, signature and id.
	 */
	public abstract String getEmprinteWithoutPreviousSignature();

	public abstract String getSignature();

	public abstract String getIdAndTable();
}
