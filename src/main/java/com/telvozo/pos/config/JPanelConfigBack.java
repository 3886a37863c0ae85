package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lingala.zip4j.ZipFile;

/** Backup helpers: the backup settings file, the day name in backup file names and the restore of an archive. */
public class JPanelConfigBack {

	/**
	 * Portable installs keep the file under the working directory, other installs under the user's
	 * home.
	 */
	public static String BACKUP_CONFIG = (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString()
			: System.getProperty("user.home")) + File.separator + "procaisse-properties" + File.separator + "backup.properties";

	/** Today's name ("lundi"...), so that each day of the week keeps its own backup. */
	public static String getDayOfWeek() {
		// The French locale gives French day names whatever the system locale is.
		return new SimpleDateFormat("EEEE", Locale.FRENCH).format(new Date());
	}

	public static void unZipIt(String zipFile, String outputFolder) {
		try {
			new ZipFile(zipFile).extractAll(outputFolder);
		} catch (IOException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}
}
