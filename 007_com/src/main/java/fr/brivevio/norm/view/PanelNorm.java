/*
 * Shows a JavaFX checklist screen inside a Swing panel. init loads /fxml/checklist.fxml, keeps its
 * CheckListController and builds a screen-sized scene with two stylesheets. It then hands the app
 * and scene to the controller and embeds the scene in a JFXPanel at the panel's centre. activate
 * later asks that same controller to load its data, so init must have succeeded before activate is
 * called.
 */
package fr.brivevio.norm.view;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.CheckListController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelNorm extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    private CheckListController controller;

    public PanelNorm() {
        initComponents();
    }

    @Override
    public String getTitle() {
        return "CheckList de Control";
    }

    @Override
    public void activate() throws BasicException {
        controller.loadBackupParams();
        controller.loadLicenceInfos();
        controller.loadCordonnes();
        controller.setNumberTicket();
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Any failure while loading or wiring the screen is only logged, which leaves the panel
        // empty and controller null, so a later activate call throws NullPointerException.
        try {

            m_App = app;
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/checklist.fxml"));
            final Parent rootNode = (Parent) loader.load();
            controller = (CheckListController) loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(("/styles/styles.css"));
            scene.getStylesheets().add(("/styles/app.css"));
            controller.init(m_App, scene);
            final JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            // CENTER placement relies on the BorderLayout that initComponents sets in the
            // constructor.
            this.add(fxPanel, BorderLayout.CENTER);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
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

    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }
}
