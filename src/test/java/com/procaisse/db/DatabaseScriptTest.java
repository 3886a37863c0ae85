package com.procaisse.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseScriptTest {

	@TempDir
	File dir;
	Session s;
	String url;

	@BeforeEach
	void open() throws Exception {
		// @TempDir gives each test its own directory, so every test starts on a database that does
		// not exist yet.
		url = "jdbc:derby:" + new File(dir, "procaisse-database").getAbsolutePath();
		// create=true makes Derby build the empty database on the first connection.
		s = new Session(url + ";create=true", "APP", "");
	}

	@AfterEach
	void close() {
		s.close();
		try {
			// This closes the database files before the temporary directory is deleted.
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException e) {
			// 08006: the database is shut down
		}
	}

	@Test
	void firstStartCreatesTheSchema() throws Exception {
		// true when it built the schema, false on a second call that finds it.
		assertTrue(DatabaseScript.createIfMissing(s, "token-1"));
		assertFalse(DatabaseScript.createIfMissing(s, "token-1"));
		// The new schema must already hold the person "Manager", linked to COUNTER_USER id 1.
		Object[] manager = (Object[]) new PreparedSentence(s, "SELECT P.NAME, C.ID FROM PEOPLE P JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.ROLE = '1'",
				null, new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.INT })).find();
		assertEquals("Manager", manager[0]);
		assertEquals(1, manager[1]);
		// The token passed in is stored as a CAISSE row.
		assertNotNull(new PreparedSentence(s, "SELECT ID FROM CAISSE WHERE TOKEN = ?", SerializerWriteString.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.INT })).find("token-1"));
		Integer first = (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM").find();
		// The sequence hands out consecutive values.
		assertEquals(first + 1, s.DB.getSequenceSentence(s, "TICKETSNUM").find());
	}

	@Test
	void writeThenRead() throws Exception {
		DatabaseScript.createIfMissing(s, "token-1");
		Date now = new Date();
		int n = new PreparedSentence(s, "INSERT INTO JOURNAL (CODE_EVENT, DATE_CREATED, DESCRIPTIF) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, 170);
						setTimestamp(2, now);
						setString(3, "fond de caisse");
					}
				});
		assertEquals(1, n);
		List<?> rows = new PreparedSentence(s, "SELECT CODE_EVENT, DATE_CREATED, DESCRIPTIF FROM JOURNAL WHERE DESCRIPTIF = ?",
				SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT, Datas.TIMESTAMP, Datas.STRING })).list("fond de caisse");
		assertEquals(1, rows.size());
		Object[] row = (Object[]) rows.get(0);
		assertEquals(170, row[0]);
		// The timestamp must come back to the millisecond.
		assertEquals(now.getTime(), ((Date) row[1]).getTime());
		// find gives null when no row matches; no event has code -1.
		assertNull(new PreparedSentence(s, "SELECT DESCRIPTIF FROM JOURNAL WHERE CODE_EVENT = ?", SerializerWriteParams.INSTANCE,
				new SerializerReadBasic(new Datas[] { Datas.STRING })).find(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, -1);
					}
				}));
	}

	@Test
	void badSqlRaisesBasicException() {
		BasicException e = assertThrows(BasicException.class,
				() -> new PreparedSentence(s, "SELECT NOPE FROM NO_SUCH_TABLE", null, new SerializerReadBasic(new Datas[] { Datas.STRING })).list());
		// The SQL error stays reachable as the cause.
		assertTrue(e.getCause() instanceof SQLException);
	}
}
