/*
 * Hosts a JavaFX statistics screen inside a Swing panel. init picks an FXML template by licence,
 * loads it and wraps its root in a screen-sized Scene with four stylesheets. It then hands the app
 * and scene to the template's controller and adds a JFXPanel showing that scene. activate relies
 * on the controller set by init, and from the second activation on it also reloads the view on the
 * JavaFX thread.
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

import java.awt.BorderLayout;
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
    /**
     * Counts activate calls over the panel's lifetime and is never reset, so only the first
     * activation skips the reload.
     */
    private int number_call = 0;

    @Override
    public String getTitle() {
        return "Statistiques";
    }


    @Override
    public void activate() throws BasicException {
        number_call ++;
        // Runs on the calling thread, unlike initializer below; if init failed and logged its
        // error, the controller is null and this line throws NullPointerException.
        m_statsController.initalizeAction();
        // The first activation follows init(); later ones reload the view data
        if (number_call >= 2) {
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
        return (true);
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
            // The null check keeps a missing licence on the default template; only the exact value
            // venteDetail selects the retail one.
            if(AppLocal.licence != null && AppLocal.licence.equals("venteDetail")){
                loader = new FXMLLoader(
                getClass().getResource("/fx/templates/stats/retail_sales.fxml"));
            }else {
                loader = new FXMLLoader(
            getClass().getResource("/fx/templates/stats/index.fxml"));
            }
             
        Parent rootNode = (Parent) loader.load();
        m_statsController = (StatsController) loader.getController();
        
        
        Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        
        scene.getStylesheets().add("/styles/bootstrap3.css");
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/helpers.css");
        scene.getStylesheets().add("/styles/app.css");
        
        m_statsController.initialize(m_App, scene);
        
        // Constructing a JFXPanel starts the JavaFX runtime that Platform.runLater below needs,
        // and the scene is attached on the JavaFX thread as JavaFX requires.
        final JFXPanel fxPanel = new JFXPanel();
      
        Platform.runLater(() -> {
            fxPanel.setScene(scene);
        });
        
        add(fxPanel,BorderLayout.CENTER);
        } catch (IOException | BasicException ex) {
            // A load or controller failure is only logged, leaving the panel empty and
            // m_statsController possibly unset.
            LogToFile.log("severe", null, ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

}
