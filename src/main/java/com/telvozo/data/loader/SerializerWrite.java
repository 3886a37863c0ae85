package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

/**
 * Writes a params object into the statement parameters.
 */
public interface SerializerWrite<T> {

	/**
	 * Implementations bind parameters by 1-based index.
	 */
	void writeValues(DataWrite dp, T obj) throws BasicException;
}
