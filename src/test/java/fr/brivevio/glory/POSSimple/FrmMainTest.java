/*
 * Drives the cashier window of the cash-machine program through Swing, against a simulated machine
 * running in the same process. start shows the program once per process and waits until its
 * deposit button is enabled. The tests then reach the window's private fields by name through
 * field, and set, click and read them on the Swing event thread. type sets a text field and ends
 * it with an Enter key release, and text reads a text component back. waitFor polls a condition
 * until it holds or fails with its message.
 */
package fr.brivevio.glory.POSSimple;

import static com.telvozo.controllers.TillScreen.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.AppConfig;

/** The cash-machine cashier program (FrmMain, its own main) on the stand-in of the machine: a sale paid with change. */
class FrmMainTest {

	@Test
	void saleIsPaidWithChange() throws Exception {
		FrmMain frm = start();
		// the machine's stock: 10 notes of 5.00, 20 coins of 2.00 (the note and coin rows, lowest value first)
		assertEquals("10", text(frm, "txtNoteValue1"));
		assertEquals("20", text(frm, "txtCoinValue8"));

		swing(() -> ((JButton) field(frm, "btnBeginDeposit")).doClick());
		type(frm, "txtNumber", "9"); // an item the list does not have: its price is typed
		swing(() -> ((JTextField) field(frm, "txtAmount")).setText("12.30"));
		type(frm, "txtCount", "1");
		// The total is the typed price times the count of 1.
		assertEquals("12.30", text(frm, "txtTotal"));
		swing(() -> ((JButton) field(frm, "btnFixSales")).doClick());
		waitFor(() -> text(frm, "txtJournal").contains("End Transaction"), "the sale ends");
		String journal = text(frm, "txtJournal");
		// (?s) lets .* run across the journal's line breaks. The simulated customer inserts the
		// smallest single piece at or above the amount due, which is 20.00 for 12.30, so the
		// change is 20.00 - 12.30 = 7.70.
		assertTrue(journal.matches("(?s).*Deposit +20\\.00\n.*Change +7\\.70\n.*"), journal);
		// a 20.00 note in, 5.00 + 2.00 + 0.50 + 0.20 out
		waitFor(() -> text(frm, "txtNoteValue1").equals("9") && text(frm, "txtNoteValue3").equals("11") && text(frm, "txtCoinValue8").equals("19"),
				"the inventory shows the change given");
		// Coin rows run from lowest value up (0.01, 0.02, 0.05, 0.10, 0.20, 0.50, 1.00, 2.00), so
		// row 6 is 0.50 and row 5 is 0.20; each started at 20 and paid out one piece.
		assertEquals("19", text(frm, "txtCoinValue6"));
		assertEquals("19", text(frm, "txtCoinValue5"));
	}

	@Test
	void manualAmountIsSentToTheMachine() throws Exception {
		FrmMain frm = start();
		swing(() -> ((JButton) field(frm, "btnBeginDeposit")).doClick());
		swing(() -> {
			((JTextField) field(frm, "txtMNoteValue4")).setText("1"); // one note of 50.00
			((JTextField) field(frm, "txtMCreditValue")).setText("2.50");
			((JButton) field(frm, "btnManualSet")).doClick();
		});
		// Walks the private fields fcc, fcc and m down to the simulated machine, whose
		// manualDeposit holds the last amount the till sent.
		Object machine = field(field(field(frm, "fcc"), "fcc"), "m");
		// One 50.00 note plus a 2.50 credit is 52.50, which the machine records in hundredths as
		// 5250.
		waitFor(() -> "5250".equals(field(machine, "manualDeposit")), "the machine has the manual amount");
		swing(() -> ((JButton) field(frm, "btnReturnDeposit")).doClick());
		// The deposit button comes back enabled once the cancelled deposit has ended.
		waitFor(() -> ((JButton) field(frm, "btnBeginDeposit")).isEnabled(), "the deposit is cancelled");
	}

	/** Starts the cashier program once (the machine's stand-in lives in this process) and waits until it is ready. */
	static FrmMain start() throws Exception {
		// A showing window means an earlier test already started the program, so it is reused
		// rather than started twice.
		if (frame() == null) {
			AppConfig config = AppConfig.getInstance();
			// The setting is saved before main runs so the program reads the local machine address
			// at start.
			config.setProperty("module.glory.ip", "127.0.0.1");
			config.save();
			FrmMain.main(new String[0]);
		}
		// This also waits on a reused window, which the previous test may have left busy.
		waitFor(() -> frame() != null && ((JButton) field(frame(), "btnBeginDeposit")).isEnabled(), "the cashier is ready");
		return frame();
	}

	static void type(FrmMain frm, String name, String value) throws Exception {
		swing(() -> {
			JTextField f = field(frm, name);
			f.setText(value);
			// The field is sent an Enter key release, as when a user presses Enter after typing.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	static String text(FrmMain frm, String name) {
		try {
			return swing(() -> ((JTextComponent) field(frm, name)).getText());
		} catch (Exception ex) {
			// Checked failures become AssertionError so text can be called inside the
			// BooleanSupplier lambdas given to waitFor.
			throw new AssertionError(ex);
		}
	}

	static FrmMain frame() {
		for (Frame f : Frame.getFrames()) {
			// Frame.getFrames also lists frames that are hidden or disposed, so only a showing
			// FrmMain counts.
			if (f instanceof FrmMain && f.isShowing()) {
				return (FrmMain) f;
			}
		}
		return null;
	}

	static void swing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T swing(Callable<T> c) throws Exception {
		// The one-element array carries the value out of the lambda; invokeAndWait returns only
		// after the lambda has run, so result[0] is already set when it is read.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception ex) {
				// invokeAndWait rethrows this as an InvocationTargetException, so the caller sees
				// the failure.
				throw new IllegalStateException(ex);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void waitFor(java.util.function.BooleanSupplier done, String what) throws Exception {
		// 150 polls at 200 ms each give the condition up to 30 seconds.
		for (int i = 0; i < 150; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError(what);
	}
}
