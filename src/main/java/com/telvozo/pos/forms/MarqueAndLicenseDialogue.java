package com.telvozo.pos.forms;

import com.license4j.License;
import com.telvozo.pos.config.JPanelConfigLicence;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The licence and brand dialog (JPanelConfigLicence): reads the licence on disk, and lets the user
 * enter and activate a licence key with the company details.
 */
public class MarqueAndLicenseDialogue extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanelConfigLicence licencePanel;

	public MarqueAndLicenseDialogue(Frame parent, boolean modal) {
		super(parent, modal);
		// If creating the panel fails, licencePanel stays null. checkLicense then returns null and
		// the dialog opens empty.
		try {
			// with the database open, the brand is read from and saved to it
			licencePanel = AppLocal.dlSales != null ? new JPanelConfigLicence(AppLocal.dlSales) : new JPanelConfigLicence();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * The licence on disk, validated; null when there is none or it cannot be read.
	 */
	public License checkLicense() {
		return licencePanel == null ? null : licencePanel.checkLicense();
	}

	public void initStartDialogue() {
		setTitle("Licence et marque");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The content is cleared first so repeated calls do not add the panel twice.
		getContentPane().removeAll();
		if (licencePanel != null) {
			getContentPane().add(licencePanel, BorderLayout.CENTER);
		}
		// At most 1000x750, and smaller on a smaller screen: an 800x600 screen gives 800x600.
		setSize((int) Math.min(1000, AppVarUtils.getScreenDimension().getWidth()),
				(int) Math.min(750, AppVarUtils.getScreenDimension().getHeight()));
		setLocationRelativeTo(null);
	}
}
