package com.telvozo.pos.sales;

import com.telvozo.controllers.PopUpCancelOrders;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Before the till is closed: the orders still pending are listed (PopUpCancelOrders) and must be
 * cancelled; true once they are.
 */
public class JCancelOrders {

	private static final String FXML = "/fxml/popUp_cancelOrders.fxml";

	public static boolean showOrders(Component parent) {
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, JDialog.ModalityType.APPLICATION_MODAL);
		dialog.setUndecorated(true);
		Dimension size = AppVarUtils.getScreenDimension();
		dialog.setSize(size);
		JFXPanel panel = new JFXPanel();
		dialog.getContentPane().add(panel);
		// Set on the JavaFX thread and read here after the dialog closes. It stays null when
		// loading fails.
		AtomicReference<PopUpCancelOrders> controller = new AtomicReference<PopUpCancelOrders>();
		Platform.runLater(() -> {
			try {
				FXMLLoader loader = new FXMLLoader(JCancelOrders.class.getResource(FXML));
				Parent root = loader.load();
				Scene scene = new Scene(root, size.getWidth(), size.getHeight());
				scene.getStylesheets().add("/styles/styles.css");
				controller.set(loader.getController());
				// The controller receives the dialog; showOrders does not return until that dialog
				// is disposed.
				controller.get().initializer(dialog);
				panel.setScene(scene);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				SwingUtilities.invokeLater(dialog::dispose);
			}
		});
		dialog.setLocationRelativeTo(null);
		// Blocks while the application-modal dialog is open.
		dialog.setVisible(true);
		// False when the view failed to load; otherwise the controller's result.
		return controller.get() != null && controller.get().getResult();
	}
}
