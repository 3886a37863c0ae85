package com.procaisse.db.connection;

import com.procaisse.db.sql.SentenceFind;
import com.procaisse.db.sql.StaticSentence;
import com.telvozo.data.loader.SerializerReadInteger;

/**
 * What differs between database engines: boolean literals and sequences.
 */
public class SessionDB {

	private final String m_sName;

	public SessionDB(String name) {
		m_sName = name;
	}

	/**
	 * Booleans are written as 1 and 0 to match SMALLINT flag columns.
	 */
	public String TRUE() {
		return "1";
	}

	public String FALSE() {
		return "0";
	}

	/**
	 * The next value of the named sequence, read with find().
	 */
	public SentenceFind getSequenceSentence(Session s, String sequence) {
		// The sequence name is concatenated into the SQL, so it must be a plain identifier. This
		// is Derby's NEXT VALUE syntax.
		return new StaticSentence(s, "VALUES NEXT VALUE FOR " + sequence, null, SerializerReadInteger.INSTANCE);
	}
}
