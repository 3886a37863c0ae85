package com.telvozo.pos.forms;

import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.net.URL;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Modal Swing dialog showing a JavaFX view; the view's controller closes it with dispose(). */
abstract class JFxDialog extends JDialog {

    JFxDialog(Component parent) {
        // The parent may be the window itself or a component inside one. Application modality
        // blocks every other window of the program until this dialog is disposed.
        super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
        setUndecorated(true);
    }

    abstract void init(Object controller) throws Exception;

    /** Blocks until the dialog is disposed. */
    void open(String fxml, double widthRatio, double heightRatio) {
        Dimension screen = AppVarUtils.getScreenDimension();
        // Size is a share of the screen: 0.7 of a 1920x1080 screen gives 1344x756. The scene below
        // is made the same size.
        Dimension size = new Dimension((int) (screen.getWidth() * widthRatio), (int) (screen.getHeight() * heightRatio));
        setSize(size);
        JFXPanel panel = new JFXPanel();
        getContentPane().add(panel);
        // The FXML is loaded on the JavaFX thread. It is queued before setVisible, which blocks
        // this thread for as long as the dialog is modal.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
                Parent root = loader.load();
                Scene scene = new Scene(root, size.getWidth(), size.getHeight());
                URL css = getClass().getResource("/styles/styles.css");
                if (css != null) {
                    scene.getStylesheets().add(css.toExternalForm());
                }
                init(loader.getController());
                panel.setScene(scene);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // If loading fails, the dialog is disposed on the Swing thread so that setVisible
                // returns instead of leaving an empty modal dialog open.
                SwingUtilities.invokeLater(this::dispose);
            }
        });
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
