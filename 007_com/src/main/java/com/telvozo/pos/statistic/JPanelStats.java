/*
 * Shows the JavaFX statistics screen inside a Swing panel, so it can be used as one of the
 * application's views. init must run first. It loads one of two FXML layouts, keeps its controller
 * and builds a screen-sized scene with four stylesheets. It then passes the app and the scene to
 * the controller and embeds the scene through a JFXPanel. Each activate calls the controller's
 * initalizeAction, and from the second activation on it also queues initializer.
 */
package com.telvozo.pos.statistic;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.StatsController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JPanelStats extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    
    protected StatsController m_statsController;
    
    // Counts activations; the statistics are reloaded from the second one on
    private int number_call = 0;
    
    @Override
    public String getTitle() {
        return "Statistiques";
    }

    @Override
    public void activate() throws BasicException {
        number_call++;
        m_statsController.initalizeAction();
        if (number_call >= 2) {
            // JavaFX nodes may only be changed on the JavaFX application thread, so the reload is
            // queued there instead of running on the calling thread; it completes after activate
            // has returned.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    m_statsController.initializer();
                }
            });
        }
    }

    @Override
    public boolean deactivate() {
        // Returns true every time, so leaving this view is never refused.
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        try {
            FXMLLoader loader = null;
            // The retail layout is used only when the licence is exactly "venteDetail"; a null
            // licence or any other value loads the general index layout.
            if (AppLocal.licence != null && AppLocal.licence.equals("venteDetail")) {
                 loader = new FXMLLoader(getClass().getResource("/fx/templates/stats/retail_sales.fxml"));
            } else {
                 loader = new FXMLLoader(getClass().getResource("/fx/templates/stats/index.fxml"));
            }
            Parent rootNode = (Parent) loader.load();
            // The controller exists only after load has run, so it must be read after that call.
            m_statsController = loader.getController();
            
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/bootstrap3.css");
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/helpers.css");
            scene.getStylesheets().add("/styles/app.css");
            
            m_statsController.initialize(m_App, scene);
            
            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            
            add(fxPanel, "Center");

        } catch (IOException | BasicException ex) {
            // If loading or initialization fails, the error is only logged: the panel keeps no
            // content and m_statsController can remain null.
            LogToFile.log("severe", null, ex);
        }
        
    }

    @Override
    public Object getBean() {
        return this;
    }

}
