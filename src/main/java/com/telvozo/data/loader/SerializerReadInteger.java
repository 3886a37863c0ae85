package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

public class SerializerReadInteger implements SerializerRead {

	public static final SerializerRead INSTANCE = new SerializerReadInteger();

	private SerializerReadInteger() {
	}

	@Override
	public Object readValues(DataRead dr) throws BasicException {
		// Only column 1 is read. INSTANCE is shared because the class holds no state.
		return dr.getInt(1);
	}
}
