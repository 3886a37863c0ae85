package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class TicketUtils {

	/** The logo printed at the top of the tickets ("pic.ticket"), copied by the ticket setup under
	 * images/ (TicketSetupController) or images/logos/ (JPanelTicketSetup) in the user home; null if none. */
	public static BufferedImage getPicTicket() {
		if (AppLocal.pic_ticket == null || AppLocal.pic_ticket.isEmpty()) {
			return null;
		}
		// images/ is tried before images/logos/; a read error returns null without trying the next
		// folder.
		for (String dir : new String[]{"images", "images/logos"}) {
			File file = new File(new File(SystemUtils.SYS_USER_HOME, dir), AppLocal.pic_ticket);
			if (file.isFile()) {
				try {
					// ImageIO.read also gives null for a format it can't read.
					return ImageIO.read(file);
				} catch (IOException ex) {
					return null;
				}
			}
		}
		return null;
	}
}
