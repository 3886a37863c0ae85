package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * Turns the current row into an object.
 */
public interface SerializerRead {

	/**
	 * Implementations read the row's columns by 1-based index.
	 */
	Object readValues(DataRead dr) throws BasicException;
}
