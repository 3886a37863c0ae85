package com.telvozo.pos.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The spooler printer a print job goes to.
 */
public final class ReportUtils {

	private ReportUtils() {
	}

	/** The printer of that name; the default printer when the name is empty, "(Default)" or unknown. */
	public static PrintService getPrintService(Object printerName) {
		String name = printerName == null ? "" : printerName.toString().trim();
		PrintService service = name.isEmpty() || "(Default)".equalsIgnoreCase(name) ? null : PrinterUtils.getPrinter(name);
		// The default printer may itself be null when the system has none, so callers can still
		// get null.
		return service != null ? service : PrintServiceLookup.lookupDefaultPrintService();
	}
}
