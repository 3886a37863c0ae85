/*
 * Logs the seeded users in by their code through JRootApp.login. It also logs the maintenance
 * account in through the login keypad, using the day's generated code.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvozo.controllers.LoginController;
import com.telvozo.pos.util.AppVarUtils;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;

/** The login of the seeded users by their code; a wrong code finds nobody. */
class LoginTest {

	@Test
	void rightCodeLogsInWrongCodeIsRefused() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		AppUser manager = app.login("1111", false);
		assertNotNull(manager, "the manager's code is accepted");
		assertEquals("1", manager.getRole());
		AppUser cashier = app.login("2222", false);
		assertNotNull(cashier, "the cashier's code is accepted");
		assertEquals("2", cashier.getRole());
		assertNull(app.login("9999", false), "a wrong code is refused");
	}

	@Test
	void dailyCodeLogsInTheMaintenanceAccountWhateverItsPassword() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		SalesForTest.app = app;
		// The maintenance account, ID '0', gets an unrelated password, 4242, so only the daily
		// code can log it in. The finally puts back 123666.
		SalesForTest.update("UPDATE PEOPLE SET APPPASSWORD = '4242' WHERE ID = '0'");
		try {
			// Cleared so that the wait below passes only once the keypad has logged someone in.
			AppLocal.user = null;
			DashboardForTest.fx(() -> {
				FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/login/login.fxml"));
				Parent root = loader.load();
				LoginController login = loader.getController();
				login.initComponents(app);
				login.init(1, null);
				// Each digit of the day's code is pressed as a keypad button, then OK.
				for (char digit : AppVarUtils.generatorDailyCode().toCharArray()) {
					press(root, "" + digit);
				}
				press(root, "OK");
			});
			ScreensForTest.until(() -> AppLocal.user != null, "the daily code logs in");
			assertEquals(AppUser.ROLE_MAINTENANCE, AppLocal.user.getId());
		} finally {
			SalesForTest.update("UPDATE PEOPLE SET APPPASSWORD = '123666' WHERE ID = '0'");
		}
	}

	private static void press(Parent keypad, String key) {
		// Takes the first button, at any depth, whose text is the key; get() throws if there is
		// none.
		ScreensForTest.nodes(keypad, Button.class).stream().filter(b -> key.equals(b.getText())).findFirst().get().fire();
	}
}
