/*
 * Tests the Nepting path of TPECB with a Java library class named by the nepting.library system
 * property. start points the property at that class, clears the cached instance and gets the TPE
 * from TPECbFactory; stop clears the property and both instance fields. The tests cover an
 * approved and a refused debit, a reservation closed twice, and, with Silent, a terminal that
 * never answers, whose wait has to end after RESPONSE_TIMEOUT.
 */
package fr.brivevio.procaisse.tpeCB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.jna.Pointer;

import standin.tpe.NeptingLibrary;

/**
 * The Nepting path with the Java stand-in of its library (standin.tpe.NeptingLibrary, amounts up to 1000.00
 * approved), the terminal address set as the till's payment.cb.tpe.port setting gives it.
 */
class TPENeptingTest {

	private static TPECB tpe;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("nepting.library", "standin.tpe.NeptingLibrary");
		// The cached instance is cleared so the factory builds a new one with the property just
		// set.
		TPEConcertTest.reset(TPECBNepting.class, "INSTANCETPECBNepting");
		tpe = TPECbFactory.getTPEInstance("Nepting", "127.0.0.1:8888", "10002", "1", "1");
	}

	@AfterAll
	static void stop() throws Exception {
		System.clearProperty("nepting.library");
		TPEConcertTest.reset(TPECBNepting.class, "INSTANCETPECBNepting");
		TPEConcertTest.reset(TPECBNepting.class, "INSTANCE");
	}

	@Test
	void debitApprovedThenRefused() {
		Object[] approved = tpe.doDebit(12.5);
		assertTrue(tpe.isTransactionSuccessed((int) approved[0]));
		assertTrue(((String) approved[1]).contains("12.50 EUR"));
		Object[] refused = tpe.doDebit(1500);
		// 1500.00 is above the limit the library approves.
		assertEquals("Montant trop élevé", tpe.getErrorMassage((int) refused[0]));
	}

	@Test
	void reservationThenClosure() {
		String[] reserved = tpe.debitAutomate_Reservation(20);
		// Element 0 is "1" on success, and element 2 is the reference the closure needs.
		assertEquals("1", reserved[0]);
		assertNotNull(reserved[2]);
		assertEquals("1", tpe.debitAutomate_Cloture(20, reserved[2])[0]);
		// Closing the same reference again gives "0".
		assertEquals("0", tpe.debitAutomate_Cloture(20, reserved[2])[0], "a closed reservation can't be closed twice");
	}

	/** A library whose terminal takes every request and never answers. */
	static class Silent extends NeptingLibrary {
		@Override
		public synchronized int SendNepMessage(Pointer toSend) {
			// Every message counts as sent, but ReceiveNepMessage returns 0 with nothing received,
			// so no answer ever comes back.
			return 1;
		}

		@Override
		public synchronized int ReceiveNepMessage(Pointer receptionMessage, int timeOut) {
			return 0;
		}
	}

	@Test
	void silentTerminalEndsTheWait() throws Exception {
		System.setProperty("nepting.library", Silent.class.getName());
		// Only INSTANCE is cleared, so tpe stays the same object while the property now names
		// Silent.
		TPEConcertTest.reset(TPECBNepting.class, "INSTANCE");
		// A 1000 ms wait ends well inside the 20 s limit; the finally block restores 180000 and
		// the usual library for the other tests.
		TPECBNepting.RESPONSE_TIMEOUT = 1000;
		try {
			// With no answer, the reservation's first element is null.
			assertNull(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> tpe.debitAutomate_Reservation(20))[0]);
			assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> tpe.getReport()));
		} finally {
			TPECBNepting.RESPONSE_TIMEOUT = 180000;
			System.setProperty("nepting.library", "standin.tpe.NeptingLibrary");
			TPEConcertTest.reset(TPECBNepting.class, "INSTANCE");
		}
	}
}
