package com.procaisse.db.sql;

import com.procaisse.db.connection.Session;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWrite;

/**
 * A statement given once as a whole string; its ? parameters are bound like PreparedSentence's.
 */
public class StaticSentence extends PreparedSentence {

	public StaticSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead serread) {
		super(s, sentence, serwrite, serread);
	}

	/**
	 * Same statement with no row reader: PreparedSentence gets null for it.
	 */
	public StaticSentence(Session s, String sentence, SerializerWrite serwrite) {
		super(s, sentence, serwrite, null);
	}

	/**
	 * Neither a parameter writer nor a row reader is passed.
	 */
	public StaticSentence(Session s, String sentence) {
		super(s, sentence, null, null);
	}
}
