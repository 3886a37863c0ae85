package com.telvozo.pos.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Printers of the system spooler.
 */
public final class PrinterUtils {

	private PrinterUtils() {
	}

	/** The spooler printer of that name (case ignored), or null when none matches. */
	public static PrintService getPrinter(String name) {
		if (name == null) {
			return null;
		}
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			// Spaces around name are ignored. When two services share a name, the first one listed
			// wins.
			if (service.getName().equalsIgnoreCase(name.trim())) {
				return service;
			}
		}
		return null;
	}
}
