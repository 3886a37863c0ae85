package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

public class SerializerWriteInteger implements SerializerWrite<Integer> {

	public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

	private SerializerWriteInteger() {
	}

	@Override
	public void writeValues(DataWrite dp, Integer obj) throws BasicException {
		// Binds the value as parameter 1, so it fits statements with one placeholder.
		dp.setInt(1, obj);
	}
}
