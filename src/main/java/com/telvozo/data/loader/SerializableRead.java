package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * An object that fills its own fields from the current row; SerializerReadClass relies on it.
 */
public interface SerializableRead {

	void readValues(DataRead dr) throws BasicException;
}
