package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * Callers subclass it and set their parameters in writeValues(); SerializerWriteParams hands it
 * the statement to write into.
 */
public abstract class DataParams implements DataWrite {

	/**
	 * This is set by setDataWrite; every set* call forwards to it, so it must be set before
	 * writeValues runs.
	 */
	protected DataWrite dw;

	/**
	 * Implementations call setInt, setString and the rest with 1-based indexes.
	 */
	public abstract void writeValues() throws BasicException;

	public void setDataWrite(DataWrite dw) {
		this.dw = dw;
	}

	@Override
	public void setInt(int paramIndex, Integer iValue) throws BasicException {
		dw.setInt(paramIndex, iValue);
	}

	@Override
	public void setString(int paramIndex, String sValue) throws BasicException {
		dw.setString(paramIndex, sValue);
	}

	@Override
	public void setDouble(int paramIndex, Double dValue) throws BasicException {
		dw.setDouble(paramIndex, dValue);
	}

	@Override
	public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
		dw.setBoolean(paramIndex, bValue);
	}

	@Override
	public void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException {
		dw.setTimestamp(paramIndex, dValue);
	}

	@Override
	public void setBytes(int paramIndex, byte[] value) throws BasicException {
		dw.setBytes(paramIndex, value);
	}

	@Override
	public void setObject(int paramIndex, Object value) throws BasicException {
		dw.setObject(paramIndex, value);
	}
}
