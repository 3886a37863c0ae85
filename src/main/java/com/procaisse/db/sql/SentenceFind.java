package com.procaisse.db.sql;

import com.telvozo.basic.BasicException;

/**
 * A query giving one result object, with no, one or several parameter values.
 */
public interface SentenceFind {

	Object find() throws BasicException;

	Object find(Object params) throws BasicException;

	Object find(Object... params) throws BasicException;
}
