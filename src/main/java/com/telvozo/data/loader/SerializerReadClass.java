package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * Builds a new instance of the class (public no-argument constructor) and lets it read the row.
 */
public class SerializerReadClass implements SerializerRead {

	private final Class<?> m_clazz;

	public SerializerReadClass(Class<?> clazz) {
		m_clazz = clazz;
	}

	@Override
	public Object readValues(DataRead dr) throws BasicException {
		try {
			// A new instance per row. The class needs a no-argument constructor and must implement
			// SerializableRead.
			SerializableRead sr = (SerializableRead) m_clazz.getDeclaredConstructor().newInstance();
			sr.readValues(dr);
			return sr;
		} catch (ReflectiveOperationException | ClassCastException e) {
			// Reflection failures and a wrong class type both surface as BasicException.
			throw new BasicException(e);
		}
	}
}
