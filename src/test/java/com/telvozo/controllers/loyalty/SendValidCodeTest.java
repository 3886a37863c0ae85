package com.telvozo.controllers.loyalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CustomerLoyalty;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import standin.sms.StandInSms;

/** The kiosk's loyalty step sends the customer's code by SMS (to the stand-in provider), the same code at each new send. */
class SendValidCodeTest {

	@Test
	void codeIsSentBySms() throws Exception {
		Path out = new File(System.getProperty("user.home"), "standin-sms.txt").toPath();
		Files.deleteIfExists(out);
		StandInSms sms = new StandInSms(0, out);
		File db = new File(System.getProperty("user.home"), "SendValidCodeTest");
		FileUtils.deleteDirectory(db);
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "restaurant.name", "Chez Paul",
				"sms.api.key", "key", "sms.api.secret", "secret", "sms.api.url", "http://127.0.0.1:" + sms.port()));
		// the popup as the kiosk's order summary opens it (LazyModal: init with the kiosk flag and the customer)
		Button send = ScreensForTest.fx(() -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/send_valid_code.fxml"));
			Parent root = loader.load();
			((SendValidCodeController) loader.getController()).init(new Stage(), true, new CustomerLoyalty("0612345678", 0, true, false));
			return ScreensForTest.nodes(root, Button.class).stream().filter(b -> "send Valid Code".equals(b.getText())).findFirst().get();
		});
		ScreensForTest.fx(() -> { send.fire(); return null; });
		ScreensForTest.until(() -> lines(out).size() == 1, "the SMS is sent");
		ScreensForTest.fx(() -> { send.fire(); return null; });
		ScreensForTest.until(() -> lines(out).size() == 2, "the SMS is sent again");
		List<String> sent = lines(out);
		assertTrue(sent.get(0).matches("33612345678\tChez Paul\tVotre code est \\d{5}"), sent.get(0));
		assertEquals(sent.get(0), sent.get(1));
		sms.stop();
	}

	private static List<String> lines(Path file) {
		try {
			return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
		} catch (Exception ex) {
			return List.of();
		}
	}
}
