package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * Column types: how a value is read from a row and written to a statement.
 */
public enum Datas {
	INT {
		// Reads return boxed values, so SQL NULL comes back as null.
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getInt(i); }
		// setValue casts to the column's class, so a value of another type throws
		// ClassCastException.
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setInt(i, (Integer) v); }
	},
	STRING {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getString(i); }
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setString(i, (String) v); }
	},
	DOUBLE {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getDouble(i); }
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setDouble(i, (Double) v); }
	},
	BOOLEAN {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getBoolean(i); }
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setBoolean(i, (Boolean) v); }
	},
	TIMESTAMP {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getTimestamp(i); }
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setTimestamp(i, (java.util.Date) v); }
	},
	BYTES {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getBytes(i); }
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setBytes(i, (byte[]) v); }
	},
	OBJECT {
		public Object getValue(DataRead dr, int i) throws BasicException { return dr.getObject(i); }
		// OBJECT passes the value through uncast, and the driver chooses the SQL type.
		public void setValue(DataWrite dw, int i, Object v) throws BasicException { dw.setObject(i, v); }
	};

	public abstract Object getValue(DataRead dr, int i) throws BasicException;

	public abstract void setValue(DataWrite dw, int i, Object value) throws BasicException;
}
