package com.procaisse.notifications;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpOnLineOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Modal full-screen window listing the online orders received (PopUpOnLineOrder); the view closes
 * it with dispose().
 */
public class OnLineOrderDialogue extends JDialog {

	private static final String FXML = "/fxml/popUp_onLineOrder.fxml";

	private OnLineOrderDialogue(Component parent) {
		// The owner is the parent itself when it is a window, else the window containing it.
		super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
		setUndecorated(true);
	}

	public static void showMessage(Component parent, AppView app) throws BasicException, IOException {
		OnLineOrderDialogue dialogue = new OnLineOrderDialogue(parent);
		Dimension size = AppVarUtils.getScreenDimension();
		dialogue.setSize(size);
		JFXPanel panel = new JFXPanel();
		dialogue.getContentPane().add(panel);
		// The FXML is loaded on the JavaFX thread; the Swing side only adds the empty JFXPanel.
		Platform.runLater(() -> {
			try {
				FXMLLoader loader = new FXMLLoader(OnLineOrderDialogue.class.getResource(FXML));
				Parent root = loader.load();
				Scene scene = new Scene(root, size.getWidth(), size.getHeight());
				scene.getStylesheets().add("/styles/styles.css");
				((PopUpOnLineOrder) loader.getController()).init(scene, app, dialogue);
				panel.setScene(scene);
			} catch (IOException | BasicException | RuntimeException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				// Dispose goes back to the Swing thread, and it also ends the modal setVisible
				// call below.
				SwingUtilities.invokeLater(dialogue::dispose);
			}
		});
		dialogue.setLocationRelativeTo(null);
		// Modal: blocks the caller until the view, or a load failure, disposes the dialog.
		dialogue.setVisible(true);
	}
}
