package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

/**
 * An object that writes its own fields into the statement parameters.
 */
public interface SerializableWrite {

	void writeValues(DataWrite dp) throws BasicException;
}
