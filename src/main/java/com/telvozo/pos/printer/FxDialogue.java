package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Modal full-screen Swing dialog showing a JavaFX view; the view's controller closes it with dispose(). */
abstract class FxDialogue extends JDialog {

    FxDialogue(Component parent) {
        // A Window parent owns the dialog directly. Any other component hands over its enclosing
        // window, which is null when it sits in no window.
        super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
        setUndecorated(true);
    }

    abstract void init(Object controller, Scene scene, AppView app) throws BasicException;

    void open(String fxml, AppView app) {
        Dimension size = AppVarUtils.getScreenDimension();
        setSize(size);
        JFXPanel panel = new JFXPanel();
        getContentPane().add(panel);
        // FXML loading and scene setup run on the JavaFX thread. init runs there too, before the
        // scene is attached to the panel.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
                Parent root = loader.load();
                Scene scene = new Scene(root, size.getWidth(), size.getHeight());
                URL css = getClass().getResource("/styles/styles.css");
                // A missing stylesheet is skipped, and the view still opens.
                if (css != null) {
                    scene.getStylesheets().add(css.toExternalForm());
                }
                init(loader.getController(), scene, app);
                panel.setScene(scene);
            } catch (IOException | BasicException | RuntimeException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                SwingUtilities.invokeLater(this::dispose);
            }
        });
        setLocationRelativeTo(null);
        // Returns only after the controller or the failure path disposes the dialog.
        setVisible(true);
    }
}
