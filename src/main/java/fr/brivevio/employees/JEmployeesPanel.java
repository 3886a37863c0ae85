/*
 * Embeds a JavaFX employee view, loaded from FXML, inside a Swing panel that the application shell
 * uses as a view. The init method loads the FXML and builds a scene sized to the screen with two
 * stylesheets. It passes the application to the view's controller and wraps the scene in a
 * JFXPanel placed at the panel's centre. Each activation asks that controller to reload employees.
 */
package fr.brivevio.employees;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.EmployeeController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JEmployeesPanel extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    protected DataLogicSales dlSales;
    protected List<CategoryInfo> categories;
    /**
     * Set only in init, from the FXML loader, and used by activate to reload data.
     */
    private EmployeeController controller;

    int sound_index = 1;
    int target = 50;

    /**
     * Creates new form JEmployeesPanel
     */
    public JEmployeesPanel() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            m_App = app;

            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Employee_view.fxml"));
            // load must run before getController, because the controller instance is created while
            // the FXML is loaded.
            Parent rootNode = loader.load();       
            controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            
            // The controller gets the application before the scene is shown in the panel.
            controller.init(m_App);
            
            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            
            
            // The CENTER constraint relies on the BorderLayout set by initComponents in the
            // constructor.
            this.add(fxPanel, BorderLayout.CENTER);
        } catch (IOException ex) {
            // On a load failure the error is only logged and the panel gets no JavaFX content.
            LogToFile.log("sever", null,ex);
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
        // Reloads employees on every activation, so the view reflects current data each time it is
        // shown.
        controller.loadEmployees();
    }

    @Override
    public boolean deactivate() {

        // Always true, so leaving this view is never blocked.
        return true;
    }

    @Override
    public String getTitle() {

        return "Historique";
    }

    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }
}
