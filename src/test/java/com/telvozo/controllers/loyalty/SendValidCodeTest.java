package com.telvozo.controllers.loyalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CustomerLoyalty;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import standin.sms.StandInSms;

/**
 * The kiosk's loyalty step sends the customer's code by SMS (to the stand-in provider), the same code at each new send; a
 * new member is registered with the gender touched.
 */
class SendValidCodeTest {

	/**
	 * Every message the SMS server receives becomes one line of this file, and the tests count
	 * those lines.
	 */
	static StandInSms sms;
	static Path out = new File(System.getProperty("user.home"), "standin-sms.txt").toPath();

	@BeforeAll
	static void start() throws Exception {
		// The file is deleted first so the count starts at zero for this run.
		Files.deleteIfExists(out);
		// Port 0 lets the server take a free port, read back with port() for the settings.
		sms = new StandInSms(0, out);
		File db = new File(System.getProperty("user.home"), "SendValidCodeTest");
		FileUtils.deleteDirectory(db);
		TillForTest.start(Map.of("db.URL", "jdbc:derby:" + db + ";create=true", "restaurant.name", "Chez Paul",
				"sms.api.key", "key", "sms.api.secret", "secret", "sms.api.url", "http://127.0.0.1:" + sms.port()));
	}

	/** The popup as the kiosk's order summary opens it (LazyModal: init with the kiosk flag and the customer). */
	static FXMLLoader popUp(CustomerLoyalty customer) throws Exception {
		return ScreensForTest.fx(() -> {
			FXMLLoader loader = new FXMLLoader(SendValidCodeTest.class.getResource("/fx/templates/borne/send_valid_code.fxml"));
			Parent root = loader.load();
			((SendValidCodeController) loader.getController()).init(new Stage(), true, customer);
			new Scene(root).getRoot().applyCss(); // the view's scroll pane shows its content
			return loader;
		});
	}

	@Test
	void codeIsSentBySms() throws Exception {
		Parent root = popUp(new CustomerLoyalty("0612345678", 0, true, false)).getRoot();
		Button send = ScreensForTest.fx(() -> ScreensForTest.nodes(root, Button.class).stream().filter(b -> "Envoyer le code".equals(b.getText())).findFirst().get());
		ScreensForTest.fx(() -> { send.fire(); return null; });
		ScreensForTest.until(() -> lines(out).size() == 1, "the SMS is sent");
		ScreensForTest.fx(() -> { send.fire(); return null; });
		ScreensForTest.until(() -> lines(out).size() == 2, "the SMS is sent again");
		List<String> sent = lines(out);
		// The number goes out with its leading 0 replaced by 33. The line is then the sender name
		// and a five-digit code, separated by tabs.
		assertTrue(sent.get(0).matches("33612345678\tChez Paul\tVotre code est \\d{5}"), sent.get(0));
		// The second send repeats the same code rather than making a new one.
		assertEquals(sent.get(0), sent.get(1));
		sms.stop();
	}

	@Test
	void newMemberIsRegisteredWithTheGenderTouched() throws Exception {
		CustomerLoyalty customer = new CustomerLoyalty("0687654321", 0, false, false);
		FXMLLoader loader = popUp(customer); // the birth date shown is an adult's
		SendValidCodeController popUp = loader.getController();
		// Validating before any gender button is touched must be refused.
		ScreensForTest.fx(() -> { ((Button) loader.getNamespace().get("btn_valid")).fire(); return null; });
		assertFalse(popUp.getResult(), "no gender touched: refused");
		ScreensForTest.fx(() -> { ((Button) loader.getNamespace().get("btn_female")).fire(); ((Button) loader.getNamespace().get("btn_valid")).fire(); return null; });
		assertTrue(popUp.getResult());
		assertEquals("F", customer.getGender());
	}

	private static List<String> lines(Path file) {
		try {
			// A missing or unreadable file counts as no messages, so until() keeps polling instead
			// of failing.
			return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
		} catch (Exception ex) {
			return List.of();
		}
	}
}
