package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

/** A receipt for a printer that is down waits in the print queue; once the printer is back, the queue screen prints it. */
class PrintQueueTest {

	@Test
	void receiptQueuedWhilePrinterIsDownIsPrintedWhenItIsBack() throws Exception {
		PrintForTest till = new PrintForTest();
		// The printer has not been started yet, so this receipt cannot print and goes to the queue
		// under "TICKET" plus the ticket ID.
		TicketInfo ticket = till.sell();
		String key = "TICKET" + ticket.getId();
		// QUEUE may still be null before anything has been queued.
		PrintForTest.waitFor(() -> AppVarUtils.QUEUE != null && AppVarUtils.QUEUE.containsKey(key), "the receipt waits in the queue");
		assertEquals(0, till.dlSales.getEnteteByTicket(ticket.getId(), true).getNbPrint(), "not counted as printed");
		assertEquals("", till.printed());

		till.startPrinter();
		// The dashboard's print errors button opens the queue; the row is chosen and printed on its own printer.
		SwingUtilities.invokeLater(() -> PrinterErrorsDialogue.showMessage(till.app, till.app));
		Scene[] scene = new Scene[1];
		PrintForTest.waitFor(() -> {
			scene[0] = Arrays.stream(Window.getWindows()).filter(w -> w instanceof PrinterErrorsDialogue && w.isShowing())
					.map(w -> ((JFXPanel) ((PrinterErrorsDialogue) w).getContentPane().getComponent(0)).getScene())
					.filter(s -> s != null).findFirst().orElse(null);
			return scene[0] != null;
		}, "the print queue is shown");
		CountDownLatch done = new CountDownLatch(1);
		// The table and buttons are JavaFX nodes and are used on the FX thread; the latch holds
		// the test until that has run.
		Platform.runLater(() -> {
			TableView<?> table = (TableView<?>) scene[0].lookup("#tableView");
			// Row 0 is the only queued receipt, since the database is new.
			table.getSelectionModel().select(0);
			((Button) scene[0].lookup("#btn_caisse")).fire();
			done.countDown();
		});
		done.await();

		PrintForTest.waitFor(() -> {
			try {
				return till.printed().contains("<GS V 66 0>");
			} catch (Exception ex) {
				return false;
			}
		}, "the receipt is printed again");
		assertTrue(till.printed().matches("(?s).*2 +BURGER +8,50 €17,00 €.*"), till.printed());
		assertFalse(AppVarUtils.QUEUE.containsKey(key), "the queue is empty");
		// The print count is updated after printing, so it is polled rather than read once.
		PrintForTest.waitFor(() -> {
			try {
				return till.dlSales.getEnteteByTicket(ticket.getId(), true).getNbPrint() == 1;
			} catch (Exception ex) {
				return false;
			}
		}, "the receipt is counted as printed");
	}
}
