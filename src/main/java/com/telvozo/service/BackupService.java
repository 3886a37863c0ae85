package com.telvozo.service;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * External backup (USB disk) proposed after a monthly closing: an online copy of the open Derby
 * database, zipped with the signed event journal into the chosen folder.
 */
public class BackupService {

	public void doBackup(File directory) throws IOException {
		// Derby writes its copy here; the folder is deleted in finally, whether or not the backup
		// succeeds.
		File work = Files.createTempDirectory("procaisse-backup").toFile();
		try {
			// Needs the root app stored under "APP_ROOT_INSTANCE"; a failed lookup or cast ends up
			// wrapped in an IOException.
			JRootApp app = (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE");
			Connection connection = app.getSession().getConnection();
			try (CallableStatement cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
				cs.setString(1, work.getAbsolutePath());
				cs.execute();
			}
			// Timestamp to the second, so backups made in the same folder don't overwrite each
			// other.
			String name = "procaisse-db-usb-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".zip";
			File zip = new File(directory, name);
			// Derby writes the copy in a folder named after the database: the zip holds it at its root, as a restore expects
			ZipUtils.zipFolder(work.listFiles()[0].getAbsolutePath(), zip.getAbsolutePath());
			// the journal is kept in its protected zip between writes
			ZipUtils.addFilesToExistingZip(zip, new File[] { Journal.FILE, new File(Journal.FILE.getParent(), "JET.zip") });
		} catch (IOException ex) {
			// Passed on as is so it isn't wrapped twice.
			throw ex;
		} catch (Exception ex) {
			throw new IOException("Sauvegarde externe impossible : " + ex.getMessage(), ex);
		} finally {
			FileUtils.deleteQuietly(work);
		}
	}
}
