package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

public class SerializerReadString implements SerializerRead {

	public static final SerializerRead INSTANCE = new SerializerReadString();

	private SerializerReadString() {
	}

	@Override
	public Object readValues(DataRead dr) throws BasicException {
		// Only column 1 is read. INSTANCE is shared because the class holds no state.
		return dr.getString(1);
	}
}
