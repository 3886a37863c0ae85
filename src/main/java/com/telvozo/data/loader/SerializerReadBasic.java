package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataRead;
import com.procaisse.db.metadata.Datas;
import com.telvozo.basic.BasicException;

/**
 * Reads the first columns of a row into an Object[], one entry per given type.
 */
public class SerializerReadBasic implements SerializerRead {

	private final Datas[] m_classes;

	/**
	 * The array is kept as given, not copied.
	 */
	public SerializerReadBasic(Datas[] classes) {
		m_classes = classes;
	}

	@Override
	public Object readValues(DataRead dr) throws BasicException {
		Object[] m_values = new Object[m_classes.length];
		for (int i = 0; i < m_classes.length; i++) {
			// Entry i comes from column i + 1, because columns are 1-based and the array is
			// 0-based.
			m_values[i] = m_classes[i].getValue(dr, i + 1);
		}
		return m_values;
	}
}
