package com.procaisse.db.sql;

import com.telvozo.basic.BasicException;
import java.util.List;

/**
 * A query giving a list of results, with no, one or several parameter values.
 */
public interface SentenceList {

	List list() throws BasicException;

	List list(Object params) throws BasicException;

	List list(Object... params) throws BasicException;
}
