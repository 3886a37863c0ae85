/*
 * Shows the cash machine control screen as a full-screen modal Swing dialog whose content is a
 * JavaFX scene loaded from an FXML file. showMessage first shows a small centered loading dialog
 * with an animated image, finds the owner window, creates the modal dialog and calls init, which
 * sizes it to the screen and queues the FX build before making it visible. The queued task runs on
 * the JavaFX thread, loads the FXML, hands the controller the FCCClient instance, its permissions,
 * the AppView and this dialog, and then hides the loading dialog. The loading dialog and the
 * latest dialog live in static fields shared by all calls.
 */
package com.valvidex.fcc.service;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.GloryController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class GloryDialogue extends javax.swing.JDialog {

    Component parent;
    private final String gloryFxml = "/fxml/PopUp_glory.fxml";
    private final String stylesCss = "/styles/styles.css";
    private final boolean isFirst = true;

    private GloryDialogue(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    private GloryDialogue(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    /**
     * Creating the JFXPanel starts the JavaFX runtime that Platform.runLater needs; the scene is
     * built later on the JavaFX thread, and the loading dialog is hidden after initFX returns,
     * whether it built the scene or caught an error.
     */
    private void initAndShowGUI(AppView app) {

        final JFXPanel fxPanel = new JFXPanel();
        fxPanel.setSize(new java.awt.Dimension((int) AppVarUtils.getScreenDimension().getWidth(), (int) AppVarUtils.getScreenDimension().getHeight()));

        this.getContentPane().add(fxPanel, BorderLayout.CENTER);
        // Build the FX scene, then hide the loading dialog
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                initFX(fxPanel, app);
                disposeDialogue();
            }
        });
    }

    /**
     * Relies on createDialog having run first, since dialog is null until then.
     */
    public static void disposeDialogue() {
        dialog.dispose();
    }

    /**
     * Runs on the JavaFX thread; the scene takes the dialog's size, which init set to the screen
     * size, and FCCClient.loadPermissions is called before the permission getters are read and
     * passed to controller.init.
     */
    private void initFX(JFXPanel fxPanel, AppView app) {

        Scene currentScene = null;
        FXMLLoader loader;
        try {
            loader = new FXMLLoader(getClass().getResource(gloryFxml));

            Parent rootNode = (Parent) loader.load();
            currentScene = new Scene(rootNode, getWidth(), getHeight());
            currentScene.getStylesheets().add(stylesCss);
            GloryController controller = loader.getController();
            FCCClient.loadPermissions();
            System.out.println("caaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaall");
            controller.init(new Stage(), FCCClient.getFccInstance(), FCCClient.isHas_functions_glory_permission(), FCCClient.isHas_advanced_functions_glory_permission(),app,isFirst,this);
            this.getRootPane().setOpaque(false);
            fxPanel.setScene(currentScene);

        } catch (IOException | IllegalStateException ex) {
            // The failure is logged and the dialog is closed, since it has no scene to show.
            LogToFile.log("severe", ex.getMessage(), ex);
            // Dispose goes through invokeLater because this code runs on the JavaFX thread while
            // Swing windows belong to the event dispatch thread.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    GloryDialogue.this.dispose();
                }
            });
        }
    }

    /**
     * setUndecorated has to come before the dialog is first shown, as Swing refuses it on a
     * displayable window; setVisible comes last because, for this modal dialog, it blocks until
     * the dialog is disposed, so the FX task must be queued before it.
     */
    private void init(AppView app) throws BasicException {
        setSize((int) AppVarUtils.getScreenDimension().getWidth(), (int) AppVarUtils.getScreenDimension().getHeight());
        setUndecorated(true);
        initAndShowGUI(app);
        this.setVisible(true);
    }

    /**
     * Walks up the parent chain, so the result is always a Frame or a Dialog: one given directly
     * is returned as is, any other component is replaced by its parent, and reaching null yields a
     * new, unshown JFrame.
     */
    private static java.awt.Window getWindow(java.awt.Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof java.awt.Frame || parent instanceof java.awt.Dialog) {
            return (java.awt.Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }
    /**
     * Created once by createDialog and kept after dispose, so later calls show the same loading
     * dialog again.
     */
    static JDialog dialog;

    /**
     * The loading dialog goes up before the owner lookup and construction so it is on screen while
     * the scene loads; this call returns only after the modal dialog is closed.
     */
    public static void showMessage(java.awt.Component parent, AppView app) throws BasicException, IOException {

        createDialog();
        java.awt.Window window = getWindow(parent);

        // The else branch casts to Dialog, which holds because getWindow returns only a Frame or a
        // Dialog.
        if (window instanceof java.awt.Frame) {
            INSTANCE = new GloryDialogue((java.awt.Frame) window, true);
        } else {
            INSTANCE = new GloryDialogue((java.awt.Dialog) window, true);
        }

        INSTANCE.init(app);
    }
    private void initComponents() {
    }
    /**
     * Replaced on every showMessage call, so only the latest dialog is reachable here.
     */
    private static GloryDialogue INSTANCE;

    /**
     * Builds the 300 by 300 loading dialog only on the first call and centers it: on a 1920 by
     * 1080 screen it goes to x = (1920 - 300) / 2 = 810, y = (1080 - 300) / 2 = 390. Every call
     * then makes it visible.
     */
    public static void createDialog() {

        if (dialog == null) {
            System.out.println("---------------------------------createDialog");

            dialog = new JDialog();
            dialog.setLocationRelativeTo(null);
            dialog.setUndecorated(true);
            JLabel label = new JLabel(new ImageIcon(GloryDialogue.class.getResource("/com/telvozo/images/argent-gifs-animes.gif")));
            label.setBackground(java.awt.Color.white);
            dialog.setBackground(java.awt.Color.white);
            dialog.setSize(300, 300);
            java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
            java.awt.Dimension screenSize = toolkit.getScreenSize();
            final int x = (screenSize.width - dialog.getWidth()) / 2;
            final int y = (screenSize.height - dialog.getHeight()) / 2;
            dialog.setLocation(x, y);
            dialog.add(label);
            // Kept above other windows, including the full-screen dialog shown after it.
            dialog.setAlwaysOnTop(true);

        }

        dialog.setVisible(true);

    }

}
