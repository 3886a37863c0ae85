package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * One row being read; indexes start at 1. SQL NULL comes back as null.
 */
public interface DataRead {

	/**
	 * getInt returns null, not 0, for SQL NULL, so unbox with care.
	 */
	Integer getInt(int columnIndex) throws BasicException;

	String getString(int columnIndex) throws BasicException;

	Double getDouble(int columnIndex) throws BasicException;

	Boolean getBoolean(int columnIndex) throws BasicException;

	java.util.Date getTimestamp(int columnIndex) throws BasicException;

	byte[] getBytes(int columnIndex) throws BasicException;

	Object getObject(int columnIndex) throws BasicException;
}
