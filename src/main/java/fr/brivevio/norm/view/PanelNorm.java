/*
 * Embeds a JavaFX check-list screen, loaded from an FXML resource, inside a Swing panel so the
 * host application can show it as one of its views. init builds the scene, hands the scene and the
 * application view to the FXML controller, and adds a JFXPanel in the centre. activate then asks
 * that controller to reload its data each time the view is shown, so init must run first because
 * it is the only place that sets the controller.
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

import javafx.application.Platform;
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
        // The four loads run on every activation, so the screen shows current data each time it is
        // opened; a BasicException from any of them skips the remaining loads and propagates to
        // the caller.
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

        try {
            m_App = app;
            // Any exception from here to the add call is caught and only logged, which leaves the
            // panel empty and the controller possibly unset.
            FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/checklist.fxml"));
            Parent rootNode = (Parent) loader.load();
            controller = (CheckListController) loader.getController();
            // The scene takes the full screen width and height, not the size of this panel.
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            controller.init(m_App, scene);

            final JFXPanel fxPanel
                    = new JFXPanel();
            // setScene is posted to the JavaFX application thread, while the JFXPanel is added to
            // Swing at once; its content appears when that task runs.
            Platform.runLater(() -> {
                fxPanel.setScene(scene);
            });

            add(fxPanel, BorderLayout.CENTER);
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
        // BorderLayout is what lets init place the JFXPanel in CENTER so it fills the whole panel.
        setLayout(new BorderLayout());
    }
}
