package com.procaisse.db.sql;

import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import java.sql.SQLException;

/**
 * Runs execInTransaction in one transaction: committed when it returns, rolled back when it fails.
 */
public abstract class SentenceExecTransaction implements SentenceExec {

	private final Session m_s;

	public SentenceExecTransaction(Session s) {
		m_s = s;
	}

	@Override
	public final int exec() throws BasicException {
		return exec((Object) null);
	}

	@Override
	public final int exec(Object... params) throws BasicException {
		// The varargs array is passed on as one object, so execInTransaction receives the Object[]
		// itself.
		return exec((Object) params);
	}

	@Override
	public final int exec(Object params) throws BasicException {
		// SQLException is wrapped in BasicException; any other failure is rethrown unchanged. Both
		// roll back first.
		try {
			m_s.begin();
			int result = execInTransaction(params);
			m_s.commit();
			return result;
		} catch (SQLException e) {
			rollback();
			throw new BasicException(e);
		} catch (BasicException | RuntimeException e) {
			rollback();
			throw e;
		}
	}

	private void rollback() {
		try {
			// begin() may itself have failed, so roll back only when a transaction is open.
			if (m_s.isTransaction()) {
				m_s.rollback();
			}
		} catch (SQLException e) {
			// the first error is the one reported
		}
	}

	protected abstract int execInTransaction(Object params) throws BasicException;
}
