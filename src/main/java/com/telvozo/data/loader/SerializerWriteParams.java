package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

public class SerializerWriteParams implements SerializerWrite<DataParams> {

	public static final SerializerWrite INSTANCE = new SerializerWriteParams();

	private SerializerWriteParams() {
	}

	@Override
	public void writeValues(DataWrite dp, DataParams obj) throws BasicException {
		// The writer is attached only while writeValues runs. The finally block detaches it even
		// on failure, so the params can be reused for another statement.
		obj.setDataWrite(dp);
		try {
			obj.writeValues();
		} finally {
			obj.setDataWrite(null);
		}
	}
}
