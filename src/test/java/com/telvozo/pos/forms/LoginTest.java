package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The login of the seeded users by their code; a wrong code finds nobody. */
class LoginTest {

	@Test
	void rightCodeLogsInWrongCodeIsRefused() throws Exception {
		JRootApp app = TillForTest.start(Map.of());
		AppUser manager = app.login("1111", false);
		assertNotNull(manager, "the manager's code is accepted");
		// Roles are strings: "1" for the manager, "2" for the cashier.
		assertEquals("1", manager.getRole());
		AppUser cashier = app.login("2222", false);
		assertNotNull(cashier, "the cashier's code is accepted");
		assertEquals("2", cashier.getRole());
		// An unknown code gives null, not an exception.
		assertNull(app.login("9999", false), "a wrong code is refused");
	}
}
