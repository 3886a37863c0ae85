package com.telvozo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.jupiter.api.Test;

import com.telvozo.pos.ticket.PrinterInfo;

/** The printer's ticket width field follows what is typed, keeping the last number when a letter slips in. */
class PromptTextTest {

	@Test
	void aLetterInTheWidthKeepsTheLastNumber() {
		PrinterInfo printer = new PrinterInfo(-1, "caisse", "Réseau", "127.0.0.1", 0, 1, "ticket");
		PromptText width = new PromptText("Largeur", "ticket with", printer);
		for (String typed : new String[] { "4", "48", "48a" }) {
			width.setText(typed);
			for (KeyListener l : width.getKeyListeners()) {
				l.keyReleased(new KeyEvent(width, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, typed.charAt(typed.length() - 1)));
			}
		}
		assertEquals(48, printer.getWith());
	}
}
