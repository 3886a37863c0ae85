package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * The parameters of one statement; indexes start at 1. A null value writes SQL NULL.
 */
public interface DataWrite {

	void setInt(int paramIndex, Integer iValue) throws BasicException;

	void setString(int paramIndex, String sValue) throws BasicException;

	void setDouble(int paramIndex, Double dValue) throws BasicException;

	/**
	 * The JDBC writer stores booleans as SMALLINT 1 or 0, and null as SQL NULL.
	 */
	void setBoolean(int paramIndex, Boolean bValue) throws BasicException;

	void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException;

	void setBytes(int paramIndex, byte[] value) throws BasicException;

	void setObject(int paramIndex, Object value) throws BasicException;
}
