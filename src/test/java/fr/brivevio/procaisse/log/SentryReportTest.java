package fr.brivevio.procaisse.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.util.LogToFile;

import standin.sentry.StandInSentry;

/** A severe error the till logs is reported to the Sentry server that sentry.dsn names (the stand-in). */
class SentryReportTest {

	@Test
	void severeErrorIsReported() throws Exception {
		Path out = new File(System.getProperty("user.home"), "standin-sentry.txt").toPath();
		Files.deleteIfExists(out);
		// With port 0 a free port is taken; port() gives the one in use.
		StandInSentry sentry = new StandInSentry(0, out);
		// Set before the till starts, so that reporting sees this DSN.
		System.setProperty("sentry.dsn", "http://key@127.0.0.1:" + sentry.port() + "/2");
		File db = new File(System.getProperty("user.home"), "SentryReportTest");
		// A fresh Derby database each run; create=true makes it anew.
		FileUtils.deleteDirectory(db);
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + db + ";create=true"));
		LogToFile.log(LogToFile.LEVEL_SEVERE, null, new IllegalStateException("caisse introuvable"));
		ScreensForTest.until(() -> {
			try {
				return Files.exists(out) && Files.readString(out, StandardCharsets.UTF_8).contains("caisse introuvable");
			} catch (Exception ex) {
				return false;
			}
		}, "the error is reported");
		// The report must also carry the release field.
		assertTrue(Files.readString(out, StandardCharsets.UTF_8).contains("\"release\":\"8.0.166\""));
		sentry.stop();
	}
}
