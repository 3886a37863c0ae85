package com.telvozo.data.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a MessageInf in a dialog, with the error's own message under the text.
 */
public final class JMessageDialog {

	private JMessageDialog() {
	}

	public static void showMessage(Component parent, MessageInf inf) {
		// A null message is shown as empty text.
		StringBuilder text = new StringBuilder(inf.getMessage() == null ? "" : inf.getMessage());
		// The cause's text is added only when it differs from the message.
		// MessageInf(BasicException) copies it, so it would otherwise appear twice.
		if (inf.getCause() != null && inf.getCause().getMessage() != null
				&& !inf.getCause().getMessage().equals(inf.getMessage())) {
			text.append('\n').append(inf.getCause().getMessage());
		}
		// Only SGN_WARNING gets the warning icon. Every other signal is shown as information.
		int type = inf.getSignal() == MessageInf.SGN_WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		JOptionPane.showMessageDialog(parent, text.toString(), "Message", type);
	}
}
