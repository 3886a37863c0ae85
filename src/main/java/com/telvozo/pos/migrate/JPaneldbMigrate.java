package com.telvozo.pos.migrate;

import com.procaisse.db.connection.Session;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppViewConnection;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Copies an older database (JDBC URL, user, password) into the till's database (db.* settings):
 * every table found in both is emptied in the till's database and filled with the source rows, for
 * the columns both have, in one transaction.
 */
public class JPaneldbMigrate extends JPanel {

	private final AppProperties props;
	private final JTextField sourceUrl = new JTextField();
	private final JTextField sourceUser = new JTextField();
	private final JPasswordField sourcePassword = new JPasswordField();
	private final JTextArea log = new JTextArea();
	private final JButton migrate = new JButton("Migrer");
	/**
	 * Written by the worker thread and read by deactivate on the Swing thread.
	 */
	private volatile boolean running;

	public JPaneldbMigrate(AppProperties props) {
		this.props = props;
		setLayout(new BorderLayout());
		JPanel form = new JPanel(new GridLayout(4, 2, 5, 5));
		form.add(new JLabel("URL de la base à migrer"));
		form.add(sourceUrl);
		form.add(new JLabel("Utilisateur"));
		form.add(sourceUser);
		form.add(new JLabel("Mot de passe"));
		form.add(sourcePassword);
		form.add(new JLabel());
		form.add(migrate);
		add(form, BorderLayout.NORTH);
		log.setEditable(false);
		add(new JScrollPane(log), BorderLayout.CENTER);
		migrate.addActionListener(e -> startMigration());
	}

	public void activate() {
		log.setText("Base de destination : " + props.getProperty("db.URL") + "\n");
	}

	/**
	 * The window can't be closed while a migration runs.
	 */
	public boolean deactivate() {
		return !running;
	}

	private void startMigration() {
		// Set before the thread starts, so deactivate refuses to close at once.
		running = true;
		migrate.setEnabled(false);
		String url = sourceUrl.getText().trim();
		String user = sourceUser.getText().trim();
		String password = new String(sourcePassword.getPassword());
		new Thread(() -> {
			try (Connection source = DriverManager.getConnection(url, user, password)) {
				Session session = AppViewConnection.createSession(props);
				migrate(source, session.getConnection());
				print("Migration terminée.");
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				print("Erreur : " + ex.getMessage());
			} finally {
				running = false;
				SwingUtilities.invokeLater(() -> migrate.setEnabled(true));
			}
		}).start();
	}

	/**
	 * Table names are matched by their upper-cased form. Source tables missing from the target are
	 * ignored, and target tables missing from the source keep their rows.
	 */
	private void migrate(Connection source, Connection target) throws Exception {
		Map<String, String> sourceTables = tables(source);
		// The earlier auto-commit mode is restored in finally, so the connection goes back as it
		// came.
		boolean autoCommit = target.getAutoCommit();
		target.setAutoCommit(false);
		try {
			for (String table : tables(target).values()) {
				String sourceTable = sourceTables.get(table.toUpperCase());
				if (sourceTable != null) {
					print(table + " : " + copy(source, sourceTable, target, table) + " lignes");
				}
			}
			target.commit();
		} catch (Exception ex) {
			// Any failure undoes every delete and insert done so far in the target. It is rethrown
			// so the panel prints it.
			target.rollback();
			throw ex;
		} finally {
			target.setAutoCommit(autoCommit);
		}
	}

	private int copy(Connection source, String sourceTable, Connection target, String table) throws Exception {
		// Only the columns both tables have are copied, compared by upper-cased name. For example,
		// source A, B, C and target B, C, D copy B and C, and D gets the target's default.
		List<String> columns = columns(target, table);
		try (Statement select = source.createStatement(); ResultSet rs = select.executeQuery("SELECT * FROM " + sourceTable)) {
			ResultSetMetaData meta = rs.getMetaData();
			List<String> common = new ArrayList<String>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				if (columns.contains(meta.getColumnName(i).toUpperCase())) {
					common.add(meta.getColumnName(i).toUpperCase());
				}
			}
			// The target table is emptied even when the source table has no rows, so an empty
			// source leaves it empty.
			try (Statement delete = target.createStatement()) {
				delete.executeUpdate("DELETE FROM " + table);
			}
			String insert = "INSERT INTO " + table + " (" + String.join(", ", common) + ") VALUES ("
					+ String.join(", ", Collections.nCopies(common.size(), "?")) + ")";
			int count = 0;
			try (PreparedStatement ps = target.prepareStatement(insert)) {
				while (rs.next()) {
					for (int i = 0; i < common.size(); i++) {
						// Values are read by column name and handed over as objects; the target
						// driver converts them.
						ps.setObject(i + 1, rs.getObject(common.get(i)));
					}
					// One insert per row; count is the number of rows copied.
					ps.executeUpdate();
					count++;
				}
			}
			return count;
		}
	}

	/**
	 * Table names by upper-case name.
	 */
	private Map<String, String> tables(Connection connection) throws Exception {
		Map<String, String> tables = new LinkedHashMap<String, String>();
		DatabaseMetaData meta = connection.getMetaData();
		try (ResultSet rs = meta.getTables(null, schema(connection), "%", new String[] { "TABLE" })) {
			while (rs.next()) {
				tables.put(rs.getString("TABLE_NAME").toUpperCase(), rs.getString("TABLE_NAME"));
			}
		}
		return tables;
	}

	private List<String> columns(Connection connection, String table) throws Exception {
		List<String> columns = new ArrayList<String>();
		try (ResultSet rs = connection.getMetaData().getColumns(null, schema(connection), table, "%")) {
			while (rs.next()) {
				columns.add(rs.getString("COLUMN_NAME").toUpperCase());
			}
		}
		return columns;
	}

	/**
	 * With Derby, tables sit in a schema named after the upper-cased user. For other databases
	 * null is passed, so the schema does not narrow the lookup.
	 */
	private String schema(Connection connection) throws Exception {
		return connection.getMetaData().getURL().startsWith("jdbc:derby") ? connection.getMetaData().getUserName().toUpperCase() : null;
	}

	private void print(String line) {
		// Called from the worker thread, so the append is posted to the Swing thread.
		SwingUtilities.invokeLater(() -> log.append(line + "\n"));
	}
}
