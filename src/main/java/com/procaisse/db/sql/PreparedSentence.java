package com.procaisse.db.sql;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataRead;
import com.procaisse.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWrite;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement with ? parameters: the write serializer fills them from the params object,
 * the read serializer turns each row into an object.
 */
public class PreparedSentence implements SentenceExec, SentenceList, SentenceFind {

	protected final Session m_s;
	protected final String m_sentence;
	protected final SerializerWrite m_SerWrite;
	protected final SerializerRead m_SerRead;

	public PreparedSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead serread) {
		m_s = s;
		m_sentence = sentence;
		m_SerWrite = serwrite;
		m_SerRead = serread;
	}

	public PreparedSentence(Session s, String sentence, SerializerWrite serwrite) {
		this(s, sentence, serwrite, null);
	}

	public PreparedSentence(Session s, String sentence) {
		this(s, sentence, null, null);
	}

	private PreparedStatement prepare(Object params) throws SQLException, BasicException {
		// A new statement is prepared on every call, on the session's connection, which is
		// reopened if it is closed.
		PreparedStatement stmt = m_s.getConnection().prepareStatement(m_sentence);
		if (m_SerWrite != null) {
			// Parameters are bound only when a write serializer is given.
			m_SerWrite.writeValues(new JDBCWrite(stmt), params);
		}
		return stmt;
	}

	@Override
	public int exec() throws BasicException {
		return exec((Object) null);
	}

	@Override
	public int exec(Object params) throws BasicException {
		try (PreparedStatement stmt = prepare(params)) {
			// true means a result set was returned, which has no update count, so 0 is returned.
			if (stmt.execute()) {
				return 0;
			}
			return stmt.getUpdateCount();
		} catch (SQLException e) {
			throw new BasicException(e);
		}
	}

	@Override
	public int exec(Object... params) throws BasicException {
		// The varargs reach the write serializer as a single Object[].
		return exec((Object) params);
	}

	@Override
	public List list() throws BasicException {
		return list((Object) null);
	}

	@Override
	public List list(Object params) throws BasicException {
		List<Object> result = new ArrayList<>();
		// The statement and the result set are closed even when reading fails.
		try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
			DataRead dr = new JDBCRead(rs);
			while (rs.next()) {
				// list and find need a read serializer; it is called once per row.
				result.add(m_SerRead.readValues(dr));
			}
		} catch (SQLException e) {
			throw new BasicException(e);
		}
		return result;
	}

	@Override
	public List list(Object... params) throws BasicException {
		return list((Object) params);
	}

	@Override
	public Object find() throws BasicException {
		return find((Object) null);
	}

	@Override
	public Object find(Object params) throws BasicException {
		try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
			// Only the first row is read, and no row gives null.
			return rs.next() ? m_SerRead.readValues(new JDBCRead(rs)) : null;
		} catch (SQLException e) {
			throw new BasicException(e);
		}
	}

	@Override
	public Object find(Object... params) throws BasicException {
		return find((Object) params);
	}

	private static final class JDBCRead implements DataRead {
		private final ResultSet rs;

		JDBCRead(ResultSet rs) {
			this.rs = rs;
		}

		@Override
		public Integer getInt(int i) throws BasicException {
			try {
				int v = rs.getInt(i);
				// wasNull tells SQL NULL apart from a real 0.
				return rs.wasNull() ? null : v;
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public String getString(int i) throws BasicException {
			try {
				return rs.getString(i);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public Double getDouble(int i) throws BasicException {
			try {
				double v = rs.getDouble(i);
				return rs.wasNull() ? null : v;
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public Boolean getBoolean(int i) throws BasicException {
			try {
				boolean v = rs.getBoolean(i);
				return rs.wasNull() ? null : v;
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public java.util.Date getTimestamp(int i) throws BasicException {
			try {
				java.sql.Timestamp ts = rs.getTimestamp(i);
				// Only milliseconds survive the conversion; 12:00:00.123456789 becomes
				// 12:00:00.123.
				return ts == null ? null : new java.util.Date(ts.getTime());
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public byte[] getBytes(int i) throws BasicException {
			try {
				return rs.getBytes(i);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public Object getObject(int i) throws BasicException {
			try {
				return rs.getObject(i);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}
	}

	private static final class JDBCWrite implements DataWrite {
		private final PreparedStatement stmt;

		JDBCWrite(PreparedStatement stmt) {
			this.stmt = stmt;
		}

		@Override
		public void setInt(int i, Integer v) throws BasicException {
			try {
				// Null goes through setNull with a matching SQL type.
				if (v == null) stmt.setNull(i, Types.INTEGER); else stmt.setInt(i, v);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setString(int i, String v) throws BasicException {
			try {
				if (v == null) stmt.setNull(i, Types.VARCHAR); else stmt.setString(i, v);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setDouble(int i, Double v) throws BasicException {
			try {
				if (v == null) stmt.setNull(i, Types.DOUBLE); else stmt.setDouble(i, v);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setBoolean(int i, Boolean v) throws BasicException {
			try {
				// flags are SMALLINT 0/1 columns
				if (v == null) stmt.setNull(i, Types.SMALLINT); else stmt.setShort(i, (short) (v ? 1 : 0));
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setTimestamp(int i, java.util.Date v) throws BasicException {
			try {
				if (v == null) stmt.setNull(i, Types.TIMESTAMP); else stmt.setTimestamp(i, new java.sql.Timestamp(v.getTime()));
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setBytes(int i, byte[] v) throws BasicException {
			try {
				// Null bytes are bound as a BLOB-typed NULL.
				if (v == null) stmt.setNull(i, Types.BLOB); else stmt.setBytes(i, v);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}

		@Override
		public void setObject(int i, Object v) throws BasicException {
			try {
				// A null object is bound as a VARCHAR-typed NULL.
				if (v == null) stmt.setNull(i, Types.VARCHAR); else stmt.setObject(i, v);
			} catch (SQLException e) {
				throw new BasicException(e);
			}
		}
	}
}
