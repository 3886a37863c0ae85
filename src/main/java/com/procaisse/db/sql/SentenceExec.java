package com.procaisse.db.sql;

import com.telvozo.basic.BasicException;

/**
 * A statement run for its effect, with no, one or several parameter values.
 */
public interface SentenceExec {

	int exec() throws BasicException;

	int exec(Object params) throws BasicException;

	int exec(Object... params) throws BasicException;
}
