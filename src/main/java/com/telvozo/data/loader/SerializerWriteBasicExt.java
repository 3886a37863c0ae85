package com.telvozo.data.loader;

import com.procaisse.db.metadata.DataWrite;
import com.procaisse.db.metadata.Datas;
import com.telvozo.basic.BasicException;

/**
 * Writes the chosen entries of an Object[] row: parameter i+1 takes row[index[i]], typed by
 * datas[index[i]].
 */
public class SerializerWriteBasicExt implements SerializerWrite<Object[]> {

	private final Datas[] m_classes;
	private final int[] m_index;

	public SerializerWriteBasicExt(Datas[] classes, int[] index) {
		m_classes = classes;
		m_index = index;
	}

	@Override
	public void writeValues(DataWrite dp, Object[] obj) throws BasicException {
		for (int i = 0; i < m_index.length; i++) {
			// The index picks both the entry and its type. With index {2, 0}, parameter 1 takes
			// row[2] and parameter 2 takes row[0]; entries missing from index are not written.
			m_classes[m_index[i]].setValue(dp, i + 1, obj[m_index[i]]);
		}
	}
}
