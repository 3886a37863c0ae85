/*
 * Opens the closing-float keypad dialog on another thread and clicks 1, 2, ., 5 and Valider on the
 * Swing thread. It then checks that the number returned is 12.5.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.ScreensForTest;

/** The closing float's keypad gives back the amount typed, cents and all. */
class CloseCaisseAmountTest {

	@Test
	void anAmountTypedWithThePointIsGivenBack() throws Exception {
		// Runs off the test thread, because showMessage returns only with the amount, once Valider
		// is clicked.
		CompletableFuture<Number> amount = CompletableFuture.supplyAsync(() -> {
			try {
				return jPopupCloseCaisse.showMessage(new JPanel() {}); // a panel of the program: its icon is read through its class loader
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		Window[] dialog = new Window[1];
		// A one-cell array, because the lambda can assign to an element but not to a local
		// variable.
		ScreensForTest.until(() -> (dialog[0] = Arrays.stream(Window.getWindows()).filter(w -> w instanceof jPopupCloseCaisse && w.isShowing()).findFirst().orElse(null)) != null, "the keypad shows");
		for (String key : new String[] { "1", "2", ".", "5", "Valider" }) {
			Container keypad = dialog[0];
			SwingUtilities.invokeAndWait(() -> press(keypad, key));
		}
		// Waits at most 10 seconds for the dialog's result.
		assertEquals(12.5, amount.get(10, TimeUnit.SECONDS).doubleValue(), 0.001);
	}

	private static void press(Container c, String text) {
		// Walks the component tree depth first and clicks every button, at any depth, whose text
		// matches. Other containers, including non-matching buttons, are searched in turn.
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton b && text.equals(b.getText())) {
				b.doClick();
			} else if (child instanceof Container inner) {
				press(inner, text);
			}
		}
	}
}
