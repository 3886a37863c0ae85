/*
 * Embeds a JavaFX tags screen, loaded from FXML, inside a Swing panel so it can act as an
 * application view. init loads the FXML, sizes the scene to the screen dimension from AppVarUtils,
 * initialises the controller and attaches a JFXPanel. activate then asks the controller to reload
 * on the FX thread each time the view is shown. deactivate always returns true, so leaving the
 * view is never refused.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.TagsController;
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
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JTagsPanel extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    private TagsController controller;
    int sound_index = 1;
    int target = 50;

    public JTagsPanel() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {

            m_App = app;

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/tags.fxml"));
            Parent rootNode = loader.load();
            controller = loader.getController();

            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            // controller.init runs on the calling thread, before the scene is handed to the panel.
            controller.init();

            JFXPanel fxPanel = new JFXPanel();
            //Everything FX needs to run on the FX Application thread
            Platform.runLater(() -> {
                fxPanel.setScene(scene);
            });
            add(fxPanel, BorderLayout.CENTER);
        } catch (IOException | BasicException | URISyntaxException ex) {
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
        // The reload is queued on the FX Application thread because the controller's nodes belong
        // to the JavaFX scene.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.reload();

            }
        });
    }

    @Override
    public boolean deactivate() {

        return true;
    }

    @Override
    public String getTitle() {
        return "Tags";
    }

    private void initComponents() {

        // BorderLayout lets the JFXPanel that init adds at CENTER fill the whole panel.
        setLayout(new BorderLayout());

    }
}
