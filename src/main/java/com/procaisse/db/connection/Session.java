package com.procaisse.db.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One JDBC connection to the main database, reopened on demand, with an explicit transaction
 * that begin/commit/rollback drive (auto-commit outside a transaction).
 */
public class Session {

	private final String m_sURL;
	private final String m_sUser;
	private final String m_sPassword;
	private Connection m_c;
	private boolean m_bInTransaction;

	public final SessionDB DB;

	public Session(String url, String user, String password) throws SQLException {
		m_sURL = url;
		m_sUser = user;
		m_sPassword = password;
		m_c = null;
		m_bInTransaction = false;
		// The connection is opened here so that SessionDB can read the database product name.
		connect();
		DB = new SessionDB(m_c.getMetaData().getDatabaseProductName());
	}

	public void connect() throws SQLException {
		// Any current connection is closed first, and an open transaction on it is rolled back.
		close();
		// Only when both user and password are null is the URL-only overload used.
		m_c = (m_sUser == null && m_sPassword == null)
				? DriverManager.getConnection(m_sURL)
				: DriverManager.getConnection(m_sURL, m_sUser, m_sPassword);
		m_c.setAutoCommit(true);
		m_bInTransaction = false;
	}

	public void close() {
		if (m_c != null) {
			try {
				if (m_bInTransaction) {
					// The flag is cleared before the rollback, so a failure still leaves the
					// session out of a transaction.
					m_bInTransaction = false;
					m_c.rollback();
					m_c.setAutoCommit(true);
				}
				m_c.close();
			} catch (SQLException e) {
				// the connection is dropped anyway
			} finally {
				m_c = null;
			}
		}
	}

	public Connection getConnection() throws SQLException {
		// A reconnect here also clears the transaction flag, so work begun on the old connection
		// is lost.
		if (m_c == null || m_c.isClosed()) {
			connect();
		}
		return m_c;
	}

	public void begin() throws SQLException {
		if (m_bInTransaction) {
			throw new SQLException("Transaction already started");
		}
		getConnection().setAutoCommit(false);
		m_bInTransaction = true;
	}

	public void commit() throws SQLException {
		if (!m_bInTransaction) {
			throw new SQLException("Transaction not started");
		}
		// The flag is cleared first, so a failed commit still leaves the session out of a
		// transaction.
		m_bInTransaction = false;
		m_c.commit();
		m_c.setAutoCommit(true);
	}

	public void rollback() throws SQLException {
		if (!m_bInTransaction) {
			throw new SQLException("Transaction not started");
		}
		m_bInTransaction = false;
		m_c.rollback();
		m_c.setAutoCommit(true);
	}

	public boolean isTransaction() {
		return m_bInTransaction;
	}
}
