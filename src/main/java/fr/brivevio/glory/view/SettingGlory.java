/*
 * Embeds a JavaFX screen, loaded from an FXML resource, inside a Swing panel so that the Swing
 * host can show it as one of its views. init loads the FXML, keeps the loader's controller, builds
 * a screen-sized scene with two stylesheets and places it in a JFXPanel. It then initialises the
 * controller on the FX thread and hides its close button. activate initialises the same controller
 * again with a new Stage, so init must have run and succeeded first.
 */
package fr.brivevio.glory.view;

import com.valvidex.fcc.service.FCCClient;
import com.telvozo.basic.BasicException;
import com.telvozo.controllers.GloryController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SettingGlory extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;

    /**
     * Set only by init from the FXML loader; activate dereferences it, so it stays null if loading
     * failed.
     */
    private GloryController controller;

    public SettingGlory() {

    }

    @Override
    public String getTitle() {
        return "Glory";
    }

    @Override
    public void activate() throws BasicException {
        // Controller calls are queued with Platform.runLater because JavaFX objects must be used
        // on the FX application thread; each activation passes a fresh Stage, whereas init passes
        // null.
        Platform.runLater(() -> {
                controller.init(new Stage(), FCCClient.getFccInstance(), true, true, m_App);
        });
    }

    @Override
    public boolean deactivate() {
        System.out.println("_______deactivate");
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Absolute classpath path, resolved through getClass().getResource.
     */
    private final String gloryFxml = "/fxml/PopUp_glory.fxml";

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;

        try {
            m_App = app;
            FXMLLoader loader = new FXMLLoader(getClass().getResource(gloryFxml));
            Parent rootNode = (Parent) loader.load();
            controller = (GloryController) loader.getController();
            // The scene takes the full screen width and the screen height less 90, e.g. a
            // 1920x1080 screen gives a 1920x990 scene.
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight() - 90);
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            JFXPanel fxPanel = new JFXPanel();
            // Queued on the FX thread; the stage is null because the scene is displayed through
            // the JFXPanel rather than a Stage.
            Platform.runLater(() -> {
                    controller.init(null, FCCClient.getFccInstance(), true, true, m_App);
                    controller.hideBtnClose();
            });
            fxPanel.setScene(scene);
            add(fxPanel, BorderLayout.CENTER);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }
}
