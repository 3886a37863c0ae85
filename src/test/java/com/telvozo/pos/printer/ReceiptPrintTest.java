package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A sale paid at the till prints its receipt on the stand-in printer: lines, taxes, total and payment. */
class ReceiptPrintTest {

	@Test
	void receiptHoldsTheLinesAndTotals() throws Exception {
		PrintForTest till = new PrintForTest();
		till.startPrinter();
		till.sell();
		PrintForTest.waitFor(() -> {
			try {
				// Waits for the closing marker rather than any output, so the checks below read
				// the whole receipt.
				return till.printed().contains("<GS V 66 0>");
			} catch (Exception ex) {
				return false;
			}
		}, "the receipt is printed");
		String receipt = till.printed();
		assertTrue(receipt.matches("(?s).*2 +BURGER +8,50 €17,00 €.*"), "2 burgers " + receipt);
		assertTrue(receipt.matches("(?s).*1 +SODA +3,00 € 3,00 €.*"), "1 soda " + receipt);
		// 20.00 with all taxes included at 10 %: 20 / 1.1 = 18.18 net and 1.82 tax.
		assertTrue(receipt.matches("(?s).*TVA 10% +1,82 € +18,18 € +20,00 €.*"), "the 10 % tax " + receipt);
		assertTrue(receipt.matches("(?s).*Total T\\.T\\.C\\. +20,00 €.*"), "the total " + receipt);
		assertTrue(receipt.matches("(?s).*ESPÈCES +20,00 €.*"), "the cash payment " + receipt);
	}
}
