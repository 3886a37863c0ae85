/*
 * Embeds a JavaFX stock screen, loaded from /fxml/stock.fxml, inside a Swing panel that serves as
 * an application view. init loads the FXML, takes its StockController, builds a scene sized to the
 * screen with two stylesheets, hands the app and scene to the controller and places the scene in a
 * JFXPanel at the panel's centre. activate later calls the controller's initializer on the JavaFX
 * thread, so it relies on init having set the controller.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.StockController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URISyntaxException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;

public class panelStock extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    /**
     * Set by init from the FXMLLoader; stays null if loading fails before that point.
     */
    private StockController controller;

    /**
     * Creates new form panelStock
     */
    public panelStock() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        try {
            m_App = app;
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/stock.fxml"));
            Parent rootNode = (Parent) loader.load();
            controller = (StockController) loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App, scene);
            final JFXPanel fxPanel = new JFXPanel();
            // The scene must be attached on the JavaFX application thread
            javafx.application.Platform.runLater(() -> fxPanel.setScene(scene));
            add(fxPanel, BorderLayout.CENTER);
        } catch (IOException | BasicException ex) {
            // A failure is only logged: the panel keeps no JFXPanel, and controller may remain
            // null for activate.
            LogToFile.log("severe", null, ex);
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate() throws BasicException {

        // Queued for the JavaFX thread on each activation, so it runs after this Swing call
        // returns; it needs the controller that a successful init stored.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.initializer();
            }
        });

    }

    @Override
    public boolean deactivate() {
        // Always allows the view to be left.
        return true;
    }

    @Override
    public String getTitle() {
        return "Stock";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // init adds the JFXPanel at CENTER, which relies on this BorderLayout to make it fill the
        // panel.
        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

}
