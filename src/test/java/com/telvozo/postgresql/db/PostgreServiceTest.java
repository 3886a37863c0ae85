package com.telvozo.postgresql.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.TillForTest;

import standin.backoffice.StandInBackOffice;

/** A daily closing goes to the statistics sync (the stand-in) and is marked synchronised only once it is accepted. */
class PostgreServiceTest {

	@Test
	void closingIsMarkedSynchronisedOnlyWhenAccepted() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		File dir = new File(System.getProperty("user.home"), "PostgreServiceTest");
		FileUtils.deleteDirectory(dir);
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + dir + ";create=true", "backoffice.url", office.url()));
		Connection db = AppLocal.dlSales.getCurrentSession().getConnection();
		try (PreparedStatement st = db.prepareStatement("INSERT INTO GRAND_TOTAL_PERIODE (ID, TYPE_PERIODE, GRAND_TOTAL, GRAND_TOTAL_PERPETUAL, TIMESTAMPGDH, ISSYNCHRONIZED) VALUES (?, ?, ?, ?, ?, 0)")) {
			st.setString(1, "20261214");
			st.setString(2, "j");
			st.setDouble(3, 152.5);
			st.setDouble(4, 152.5);
			st.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			st.executeUpdate();
		}
		// the close of the day writes every total of the row: the ones this test does not set are 0
		try (ResultSet cols = db.getMetaData().getColumns(null, null, "GRAND_TOTAL_PERIODE", null)) {
			while (cols.next()) {
				if (cols.getInt("DATA_TYPE") == Types.DOUBLE || cols.getInt("DATA_TYPE") == Types.INTEGER) {
					db.createStatement().executeUpdate("UPDATE GRAND_TOTAL_PERIODE SET " + cols.getString("COLUMN_NAME") + " = 0 WHERE " + cols.getString("COLUMN_NAME") + " IS NULL");
				}
			}
		}
		if (!db.getAutoCommit()) {
			db.commit();
		}

		office.refuse = true;
		PostgreService.getInstance().SendDataToPostgree();
		assertEquals(0, synchronised(db), "refusée, la clôture reste à envoyer");

		office.refuse = false;
		PostgreService.getInstance().SendDataToPostgree();
		assertEquals(1, synchronised(db), "acceptée, la clôture est marquée envoyée");
		assertTrue(office.send("GET", "/api/v1/zjour", "").contains("20261214"));
	}

	private static int synchronised(Connection db) throws Exception {
		try (PreparedStatement st = db.prepareStatement("SELECT ISSYNCHRONIZED FROM GRAND_TOTAL_PERIODE WHERE ID = ?")) {
			st.setString(1, "20261214");
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}
}
