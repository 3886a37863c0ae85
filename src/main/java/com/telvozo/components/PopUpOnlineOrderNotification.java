package com.telvozo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.telvozo.pos.notify.NotifyType;

/**
 * Swing notice of new online orders, over the window of the given component, until dismissed.
 */
public class PopUpOnlineOrderNotification extends JDialog {

	private static final long serialVersionUID = 1L;

	public PopUpOnlineOrderNotification(Component parent, int numberOrders) {
		// Modeless, so the till stays usable; a null parent gives a dialog with no owner.
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), ModalityType.MODELESS);
		setUndecorated(true);
		setAlwaysOnTop(true);
		// Plural from 2 on. 1, and also 0, give "nouvelle commande".
		JLabel label = new JLabel(numberOrders + (numberOrders > 1 ? " nouvelles commandes" : " nouvelle commande")
				+ " en ligne", SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		label.setForeground(Color.WHITE);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		getContentPane().setBackground(NotifyType.SUCCESS_NOTIFICATION);
		getRootPane().setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(ok, BorderLayout.SOUTH);
		setSize(360, 140);
		Window owner = getOwner();
		// With a null owner, the dialog is centred on the screen.
		setLocationRelativeTo(owner);
		// Shown from the constructor, so each notice needs a new instance.
		setVisible(true);
	}
}
