/*
 * Runs card payments end to end over a serial link. socat joins two pseudo-terminals, a simulated
 * Concert terminal answers on one of them in a daemon thread, and TPEFacade is built on the other.
 * Its settings come from proxy AppView and AppProperties objects. start and stop clear the static
 * INSTANCE fields of TPEFacade and TPECBConcert, so the facade is built from these settings and no
 * later test class reuses it. Each test checks the result code, the amount the terminal received
 * and whether it approved.
 */
package fr.brivevio.procaisse.tpeCB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;

import standin.tpe.ConcertTerminal;

/**
 * A card payment through TPEFacade and TPECBConcert, over a pseudo-terminal pair made by socat, answered by the
 * Concert terminal stand-in (amounts up to 1000.00 approved).
 */
class TPEConcertTest {

	private static Process socat;
	private static ConcertTerminal terminal;
	private static TPEFacade facade;

	static AppView appWith(Properties settings) {
		ClassLoader loader = TPEConcertTest.class.getClassLoader();
		// getProperty is answered from the given settings; every other method of either proxy
		// returns null.
		AppProperties props = (AppProperties) Proxy.newProxyInstance(loader, new Class<?>[] { AppProperties.class },
				(o, m, a) -> m.getName().equals("getProperty") ? settings.getProperty((String) a[0]) : null);
		return (AppView) Proxy.newProxyInstance(loader, new Class<?>[] { AppView.class },
				(o, m, a) -> m.getName().equals("getProperties") ? props : null);
	}

	/**
	 * The field must be static, because it is set to null with no object.
	 */
	static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	@BeforeAll
	static void start() throws Exception {
		// Without socat the class is skipped rather than failed.
		assumeTrue(new File("/usr/bin/socat").canExecute(), "socat is needed (apt-get install socat)");
		File dir = Files.createTempDirectory("tpe").toFile();
		File pos = new File(dir, "tpe-pos"), term = new File(dir, "tpe-terminal");
		// raw,echo=0 passes bytes unchanged and echoes nothing back; each link gives its
		// pseudo-terminal a fixed path in the temporary folder.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pos, "pty,raw,echo=0,link=" + term).inheritIO().start();
		// Waits up to 50 x 100 ms = 5 s for both links to appear, then goes on either way.
		for (int i = 0; i < 50 && !(pos.exists() && term.exists()); i++)
			Thread.sleep(100);
		terminal = new ConcertTerminal(term.getPath(), pos.getPath(), 100000);
		Thread t = new Thread(terminal);
		t.setDaemon(true);
		t.start();
		Properties settings = new Properties();
		settings.setProperty("payment.cb.tpe", "yes");
		settings.setProperty("payment.cb.tpe.port", pos.getPath());
		settings.setProperty("payment.cb.tpe.protocol", "Concert");
		// The singletons are cleared first so getInstance builds them from these settings.
		reset(TPEFacade.class, "INSTANCE");
		reset(TPECBConcert.class, "INSTANCE");
		facade = TPEFacade.getInstance(appWith(settings));
	}

	@AfterAll
	static void stop() throws Exception {
		reset(TPEFacade.class, "INSTANCE");
		reset(TPECBConcert.class, "INSTANCE");
		if (socat != null)
			socat.destroy();
	}

	@Test
	void approvedPayment() {
		assertTrue(facade.isActivated());
		// assertTimeoutPreemptively runs the debit on another thread and fails after 20 s, so a
		// hung serial exchange cannot block the run.
		Object[] result = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> facade.doDebit(12.5));
		assertTrue(facade.isTransactionSuccessed((int) result[0]));
		// 12.50 becomes 1250 cents, zero-padded to eight digits.
		assertEquals("00001250", terminal.getLastAmount());
		assertTrue(terminal.isLastApproved());
	}

	@Test
	void paymentEndsWhenEotComesWithTheFrame() {
		// The finally block restores the normal framing, so the other tests are not affected by
		// the order they run in.
		terminal.setEotWithFrame(true);
		try {
			Object[] result = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> facade.doDebit(8.4));
			assertTrue(facade.isTransactionSuccessed((int) result[0]));
			assertEquals("00000840", terminal.getLastAmount());
			assertFalse(facade.isWaitForResponseTPE());
		} finally {
			terminal.setEotWithFrame(false);
		}
	}

	@Test
	void refusedPayment() {
		Object[] result = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> facade.doDebit(1500));
		assertFalse(facade.isTransactionSuccessed((int) result[0]));
		assertEquals("Le TPE a refusé la transaction", facade.getErrorMessage((int) result[0]));
		// 1500.00 is 150000 cents, which the simulated terminal refuses.
		assertEquals("00150000", terminal.getLastAmount());
		assertFalse(terminal.isLastApproved());
	}
}
