package com.telvozo.pos.util;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks a user for a new access code. The code is stored as it is typed: the login looks the user up
 * with PEOPLE.APPPASSWORD = the typed code, and the back office receives it unchanged.
 */
public final class Hashcypher {

	private Hashcypher() {
	}

	/** New code, or null when cancelled or when the two entries differ. */
	public static String changePassword(Component parent) {
		return changePassword(parent, null);
	}

	/** When the user has a code, it must be given first; null when cancelled or not matching. */
	public static String changePassword(Component parent, String oldPassword) {
		// A null or empty stored code means the user has none, so the old-code field is left out
		// of the dialog.
		boolean askOld = oldPassword != null && !oldPassword.isEmpty();
		JPasswordField old = new JPasswordField();
		JPasswordField pwd = new JPasswordField();
		JPasswordField repeat = new JPasswordField();
		JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
		if (askOld) {
			panel.add(new JLabel("Ancien mot de passe"));
			panel.add(old);
		}
		panel.add(new JLabel("Nouveau mot de passe"));
		panel.add(pwd);
		panel.add(new JLabel("Confirmer le mot de passe"));
		panel.add(repeat);
		// Any answer other than OK cancels, closing the window included.
		if (JOptionPane.showConfirmDialog(parent, panel, "Changer le mot de passe", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		// The old code is checked before the new entries, so a wrong old code shows only its own
		// message.
		if (askOld && !check(new String(old.getPassword()), oldPassword)) {
			JOptionPane.showMessageDialog(parent, "Ancien mot de passe incorrect.", "Mot de passe",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}
		String newPassword = new String(pwd.getPassword());
		// An empty new code is refused with the same message as two entries that differ.
		if (newPassword.isEmpty() || !newPassword.equals(new String(repeat.getPassword()))) {
			JOptionPane.showMessageDialog(parent, "Les mots de passe ne correspondent pas.", "Mot de passe",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return newPassword;
	}

	/** True when the typed code is the stored one. */
	public static boolean check(String typed, String stored) {
		// With no stored code, only an empty or null typed code matches. Otherwise the match is
		// exact and case-sensitive.
		return stored == null || stored.isEmpty() ? typed == null || typed.isEmpty() : stored.equals(typed);
	}
}
