/*
 * Exercises FCCClient against a cash machine at a local address, with one client shared by all
 * tests. The @BeforeAll step fakes the application root with dynamic proxies, so getFccInstance
 * sees only the three module.glory settings. Inventory and change calls are asynchronous. Each
 * result is bridged through a CompletableFuture, which a BrueBoxServiceCallbackHandler completes
 * and the test awaits with a timeout. Control of the machine is released after each operation.
 * Cash is handled as maps from face value to pieces, so amounts are compared as whole cents, never
 * as doubles.
 */
package com.valvidex.fcc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;

/**
 * Cash jobs through the till's own client (FCCClient.getFccInstance, address from module.glory.ip) against the
 * cash machine stand-in. The stand-in listens on port 80 of 127.0.0.1 (root, as in CI).
 */
class FCCClientGloryTest {

	static FCCClient fcc;

	@BeforeAll
	static void connect() {
		Properties settings = new Properties();
		settings.setProperty("module.glory", "yes");
		settings.setProperty("module.glory.ip", "127.0.0.1");
		settings.setProperty("module.glory.login", "glory");
		ClassLoader loader = FCCClientGloryTest.class.getClassLoader();
		// getProperty is answered from settings, and every other method returns null.
		AppProperties props = (AppProperties) Proxy.newProxyInstance(loader, new Class<?>[] { AppProperties.class },
				(o, m, a) -> m.getName().equals("getProperty") ? settings.getProperty((String) a[0]) : null);
		// Pushed before getFccInstance runs; this AppView proxy answers getProperties with props
		// and every other method with null.
		BasicStorage.pushObject("APP_ROOT_INSTANCE", Proxy.newProxyInstance(loader, new Class<?>[] { AppView.class },
				(o, m, a) -> m.getName().equals("getProperties") ? props : null));
		fcc = FCCClient.getFccInstance();
	}

	/**
	 * Adds up pieces per face value, so repeated entries merge: two entries for 100 with 3 and 2
	 * pieces give {100=5}. A null denomination array gives an empty map, and the TreeMap keeps
	 * face values sorted.
	 */
	static Map<Integer, Integer> pieces(BrueBoxServiceStub.CashType cash) {
		Map<Integer, Integer> map = new TreeMap<>();
		if (cash.getDenomination() != null) {
			for (BrueBoxServiceStub.DenominationType d : cash.getDenomination()) {
				map.merge(d.getFv().intValue(), d.getPiece().intValue(), Integer::sum);
			}
		}
		return map;
	}

	static int sum(Map<Integer, Integer> pieces) {
		// Value in cents: {500=1, 200=1, 50=1, 20=1} gives 770.
		return pieces.entrySet().stream().mapToInt(e -> e.getKey() * e.getValue()).sum();
	}

	static Map<Integer, Integer> inventory() throws Exception {
		CompletableFuture<BrueBoxServiceStub.InventoryResponseType> f = new CompletableFuture<>();
		fcc.updateInventory(new BrueBoxServiceCallbackHandler() {
			@Override
			public void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {
				f.complete(result.getInventoryResponse());
			}

			@Override
			public void receiveErrorinventoryOperation(Exception e) {
				f.completeExceptionally(e);
			}
		});
		// Waits up to 10 seconds for the callback, then releases control before reading the
		// result.
		BrueBoxServiceStub.InventoryResponseType inv = f.get(10, TimeUnit.SECONDS);
		fcc.releaseControl();
		assertEquals(0, inv.getResult().intValue());
		// Only the first cash entry of the response is counted.
		return pieces(inv.getCash()[0]);
	}

	static CompletableFuture<BrueBoxServiceStub.ChangeResponseType> changeResult() {
		return new CompletableFuture<>();
	}

	static BrueBoxServiceCallbackHandler handler(CompletableFuture<BrueBoxServiceStub.ChangeResponseType> f) {
		return new BrueBoxServiceCallbackHandler() {
			@Override
			public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
				f.complete(result.getChangeResponse());
			}

			@Override
			public void receiveErrorchangeOperation(Exception e) {
				f.completeExceptionally(e);
			}
		};
	}

	@Test
	void cashPaymentGivesChangeAndMovesInventory() throws Exception {
		Map<Integer, Integer> before = inventory();
		assertTrue(fcc.takeControl());
		CompletableFuture<BrueBoxServiceStub.ChangeResponseType> f = changeResult();
		// r.getCash()[0] holds what was paid in and [1] what was given back: for 12.30 paid with
		// one 2000 note, 2000 - 1230 = 770 comes back as 500 + 200 + 50 + 20.
		fcc.startChangeAsync(12.30, handler(f));
		BrueBoxServiceStub.ChangeResponseType r = f.get(30, TimeUnit.SECONDS);
		fcc.releaseControl();

		assertEquals(0, r.getResult().intValue());
		Map<Integer, Integer> in = pieces(r.getCash()[0]), out = pieces(r.getCash()[1]);
		assertEquals(Map.of(2000, 1), in);
		assertEquals(Map.of(500, 1, 200, 1, 50, 1, 20, 1), out);
		assertEquals(770, sum(out));
		Map<Integer, Integer> after = inventory();
		// Every face value present before must end at before + in - out, so the 2000 count rises
		// by one and each coin given back falls by one.
		for (int fv : before.keySet()) {
			assertEquals(before.get(fv) + in.getOrDefault(fv, 0) - out.getOrDefault(fv, 0), after.get(fv), "pieces of " + fv);
		}
	}

	@Test
	void dispenseBeyondInventoryIsRefused() throws Exception {
		Map<Integer, Integer> before = inventory();
		CompletableFuture<BrueBoxServiceStub.ChangeResponseType> f = changeResult();
		// Asks for 100 cents more than everything held, converted to a decimal amount: an
		// inventory of 5000 asks 51.00. The answer must be FCC_SHORTAGE, with nothing dispensed
		// and the inventory unchanged.
		fcc.extractMoney((sum(before) + 100) / 100.0, null, handler(f));
		BrueBoxServiceStub.ChangeResponseType r = f.get(30, TimeUnit.SECONDS);
		fcc.releaseControl();

		assertEquals(FCCConst.FCC_SHORTAGE, r.getResult().intValue());
		assertEquals(Map.of(), pieces(r.getCash()[1]));
		assertEquals(before, inventory());
	}

	@Test
	void manualDepositTotalKeepsEveryCent() throws Exception {
		// The client's private fcc stub is swapped for a subclass that only records the amount
		// field of the manual deposit request, so nothing reaches the machine.
		Field stub = FCCClient.class.getDeclaredField("fcc"), amount = BrueBoxServiceStub.RefreshSalesTotalRequestType.class.getDeclaredField("amount");
		stub.setAccessible(true);
		amount.setAccessible(true);
		Object machine = stub.get(fcc);
		String[] sent = new String[1];
		stub.set(fcc, new BrueBoxServiceStub("http://127.0.0.1/axis2/services/BrueBoxService") {
			@Override
			public void startupdateManualDepositTotalOperation(UpdateManualDepositTotalRequest req, BrueBoxServiceCallbackHandler h) {
				try {
					sent[0] = (String) amount.get(req.v);
				} catch (IllegalAccessException ex) {
					throw new AssertionError(ex);
				}
			}
		});
		// The finally restores the real stub, so later tests talk to the machine again.
		try {
			fcc.setAmountIncompleteTransaction(0.29);
			fcc.updateManualDepositTotalOperationAsync(null);
		} finally {
			stub.set(fcc, machine);
		}
		// 0.29 * 100 in double is 28.999999999999996, so a truncating conversion would send 28;
		// the amount must arrive as "29".
		assertEquals("29", sent[0]);
	}

	@Test
	void eventListenerGoesOnAfterAnEventItCannotRead() throws Exception {
		BlockingQueue<Object> statuses = new LinkedBlockingQueue<>();
		// Records the second argument of every setStatus call and answers false or null to
		// everything else, so the listener runs without a real screen.
		IUserInterface screen = (IUserInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IUserInterface.class },
				(o, m, a) -> {
					if (m.getName().equals("setStatus")) {
						statuses.add(a[1]);
					}
					return m.getReturnType() == boolean.class ? false : null;
				});
		EventHandleClass listener = new EventHandleClass(screen);
		Thread thread = new Thread(listener);
		// A daemon thread cannot keep the JVM alive if the listener stays blocked.
		thread.setDaemon(true);
		thread.start();
		try (Socket machine = new Socket("127.0.0.1", 55561)) {
			OutputStream out = machine.getOutputStream();
			// a status change without its amount, then a device status
			out.write("<Event><StatusChangeEvent><Status>3</Status></StatusChangeEvent></Event>\0".getBytes(StandardCharsets.US_ASCII));
			out.write("<Event><GlyCashierEvent devid=\"1\"><eventStatusChange><DeviceStatusID>1</DeviceStatusID></eventStatusChange></GlyCashierEvent></Event>\0"
					.getBytes(StandardCharsets.US_ASCII));
			out.flush();
			// A status must arrive within 10 seconds after the unreadable event; poll returns null
			// on timeout, which fails the assertion.
			assertNotNull(statuses.poll(10, TimeUnit.SECONDS), "the event after it is still read");
		} finally {
			// stop runs in finally, so the listener ends even when the assertion fails.
			listener.stop();
		}
	}
}
