package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

public class SerializerWriteString implements SerializerWrite<String> {

	public static final SerializerWrite INSTANCE = new SerializerWriteString();

	private SerializerWriteString() {
	}

	@Override
	public void writeValues(DataWrite dp, String obj) throws BasicException {
		// Binds the string as parameter 1, so it fits statements with one placeholder.
		dp.setString(1, obj);
	}
}
