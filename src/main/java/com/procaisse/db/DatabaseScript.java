package com.procaisse.db;

import com.procaisse.db.connection.Session;
import com.procaisse.db.sql.PreparedSentence;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteString;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs the schema script of the main database. A new database gets every table, sequence and
 * the first data, plus the till row of this machine; an older one gets only the tables and
 * sequences it lacks.
 */
public class DatabaseScript {

	public static final String SCRIPT = "/com/telvozo/pos/scripts/Derby-create.sql";

	private DatabaseScript() {
	}

	/**
	 * @param token this till's token (AppLocal.token), written in the till row of a new database
	 * @return true when the database was new and has been created
	 */
	public static boolean createIfMissing(Session s, String token) throws BasicException {
		try {
			Connection c = s.getConnection();
			// A missing PEOPLE table marks the database as new, and then every statement runs.
			boolean created = !tableExists(c, "PEOPLE");
			for (String sql : readScript()) {
				// Upper-casing with Locale.ROOT keeps the case mapping independent of the
				// machine's locale. For example, "create table people (" gives words[2] =
				// "PEOPLE".
				String[] words = sql.toUpperCase(Locale.ROOT).split("\\s+");
				boolean run;
				if (words[0].equals("CREATE") && words[1].equals("TABLE")) {
					run = created || !tableExists(c, words[2]);
				} else if (words[0].equals("CREATE") && words[1].equals("SEQUENCE")) {
					run = created || !sequenceExists(c, words[2]);
				} else {
					// Inserts, indexes and other statements run only on a new database, so
					// existing data is never loaded twice.
					run = created;
				}
				if (run) {
					try (Statement stmt = c.createStatement()) {
						stmt.execute(sql);
					}
				}
			}
			// The till row is written only for a new database and a non-null token.
			if (created && token != null) {
				new PreparedSentence(s, "INSERT INTO CAISSE (OUVERTE, TOKEN, FOND_CAISSE, DATEOPEN, DISABLED) VALUES (0, ?, 0, CURRENT_TIMESTAMP, 0)",
						SerializerWriteString.INSTANCE).exec(token);
			}
			return created;
		} catch (SQLException | IOException e) {
			// Statements that already ran are not undone here.
			throw new BasicException("Création de la base de données impossible", e);
		}
	}

	private static boolean tableExists(Connection c, String table) throws SQLException {
		try (ResultSet rs = c.getMetaData().getTables(null, null, table, new String[] { "TABLE" })) {
			return rs.next();
		}
	}

	private static boolean sequenceExists(Connection c, String sequence) throws SQLException {
		// Sequences are looked up in Derby's SYS.SYSSEQUENCES catalog by exact name.
		try (PreparedStatement stmt = c.prepareStatement("SELECT 1 FROM SYS.SYSSEQUENCES WHERE SEQUENCENAME = ?")) {
			stmt.setString(1, sequence);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next();
			}
		}
	}

	/**
	 * The statements of the script: ';' ends a statement, lines starting with "--" are comments.
	 */
	static List<String> readScript() throws IOException {
		List<String> statements = new ArrayList<>();
		try (InputStream in = DatabaseScript.class.getResourceAsStream(SCRIPT)) {
			if (in == null) {
				throw new IOException(SCRIPT + " introuvable");
			}
			StringBuilder sb = new StringBuilder();
			// The "\r?\n" split accepts both Windows and Unix line endings.
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
				String t = line.trim();
				if (t.isEmpty() || t.startsWith("--")) {
					continue;
				}
				sb.append(line).append('\n');
				if (t.endsWith(";")) {
					// A statement ends only at a line whose trimmed text ends with ';', and that
					// ';' is dropped. "CREATE TABLE A (X INT);" becomes "CREATE TABLE A (X INT)".
					// Trailing text with no ';' is never added.
					statements.add(sb.substring(0, sb.lastIndexOf(";")).trim());
					sb.setLength(0);
				}
			}
		}
		return statements;
	}
}
