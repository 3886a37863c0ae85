package com.procaisse.db.metadata;

import com.procaisse.db.connection.Session;
import com.telvozo.format.Formats;

/**
 * Describes a table: column names, their labels, types and formats, and the key columns.
 */
public class TableDefinition {

	private final Session m_s;
	private final String tablename;
	private final String[] fieldname;
	private final String[] fieldtran;
	private final Datas[] fielddata;
	private final Formats[] fieldformat;
	private final int[] idinx;

	public TableDefinition(Session s, String tablename, String[] fieldname, String[] fieldtran,
			Datas[] fielddata, Formats[] fieldformat, int[] idinx) {
		// The arrays are kept, not copied. fieldname, fieldtran, fielddata and fieldformat are
		// parallel per column, and idinx indexes into them.
		this.m_s = s;
		this.tablename = tablename;
		this.fieldname = fieldname;
		this.fieldtran = fieldtran;
		this.fielddata = fielddata;
		this.fieldformat = fieldformat;
		this.idinx = idinx;
	}
}
