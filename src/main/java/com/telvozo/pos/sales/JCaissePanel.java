/*
 * Embeds a JavaFX cash-register view, loaded from FXML, inside a Swing panel and hands the
 * application view and scene to the view's controller. init builds the scene and controller and
 * embeds them. activate runs on the JavaFX thread, finishes embedding if init did not mark the
 * view loaded, then passes the ticket, delivery, table and customer state held in static AppLocal
 * fields to the controller. It then reloads permissions, data and categories. The shared
 * view_loaded flag stops the JFXPanel from being added a second time.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.PopupLoading;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JCaissePanel extends JPanel implements
        JPanelView, BeanFactoryApp {


    protected AppView m_App;
    private Controller controller;
    /**
     * Set to true only after the JFXPanel has been added. activate skips controller initialization
     * and embedding once this is true.
     */
    private boolean view_loaded;
    /**
     * Kept from init so that activate can reuse the same scene, with its stylesheets, when init
     * stopped before embedding it.
     */
    private Scene scene;

    /**
     * Creates new form JCaissePanel
     */
    public JCaissePanel() {
        initComponents();
    }

    @Override
    public void init(AppView app)
            throws BeanFactoryException {

        try {
            m_App = app;
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/caisse_view.fxml"));
            Parent rootNode = loader.load();
            controller = loader.getController();

            // The scene is sized to the full screen dimension reported by AppVarUtils, not to the
            // panel's current size.
            scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");

            // The controller receives the app view and scene before the scene is shown in the
            // JFXPanel.
            controller.initialize(m_App, scene);
            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);

            // CENTER fills the panel because initComponents, called from the constructor, sets a
            // BorderLayout.
            add(fxPanel, BorderLayout.CENTER);

            view_loaded = true;

        } catch (IOException | BasicException | URISyntaxException ex) {
            // On any of these exceptions view_loaded stays false, so the next activate call
            // retries initialize and embedding.
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Shows a loading popup over the given scene in a new Stage. The work is scheduled with
     * runLater because JavaFX stages must be created on the FX thread. The parameter hides the
     * scene field.
     */
    public void beforeLoad(Scene scene) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                PopupLoading m_PopUpNotification = new PopupLoading(scene, new Stage());
                m_PopUpNotification.setmAppView(m_App);
                try {
                    m_PopUpNotification.init();
                } catch (IOException ex) {
                    Logger.getLogger(OrderOnLineService.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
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
        // The controller updates JavaFX nodes, so everything runs later on the FX thread and
        // activate returns before that work finishes.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (!view_loaded) {
                    try {

                        controller.initialize(m_App, scene);

                        JFXPanel fxPanel = new JFXPanel();
                        fxPanel.setScene(scene);

                        add(fxPanel, BorderLayout.CENTER);

                        view_loaded = true;

                    } catch (BasicException | URISyntaxException ex) {
                        Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                // we set ticket here
                if (AppLocal.ticket != null) {
                    controller.loadTicketMAJ();
                }
                //commande LV
                if (AppLocal.ticketLV != null) {
                    controller.loadTicketMAJLV();
                }
                //we set table here
                if (AppLocal.table != null && AppLocal.ticket != null) {
                    controller.loadTableMAJ();;
                }
                if (AppLocal.table != null && AppLocal.ticket == null) {
                    controller.loadTable();
                }

                if (AppLocal.demandeLivraison) {
                    controller.loadLV();
                }

                if (AppLocal.chooseCustomer) {
                    controller.loadCustomer();
                }
                
                try {
                    // Permissions are reloaded before load, and inventory is set only when
                    // GLORY_ENABLED. A BasicException from any of these steps skips the steps
                    // after it.
                    controller.reloadPermission();
                    if(AppLocal.GLORY_ENABLED)
                    {
                      controller.setInventory();
                    }
                    controller.load();
                   
                    controller.reloadCategories();
                } catch (BasicException ex) {
                    LogToFile.log("severe", null, ex);
                }

            }
        });
    }

    @Override
    public boolean deactivate() {
        // Always allows leaving the panel, with no checks.
        return true;
    }

    @Override
    public String getTitle() {
        return "Historique";
    }

    /**
     * Delegates straight to the controller, so it works only after init has loaded the FXML
     * controller.
     */
    public void loadTicketBorne(TicketInfo ticket) {
        controller.loadTicketBorne(ticket);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Needed so that the JFXPanel added with BorderLayout.CENTER fills the panel.
        setLayout(new BorderLayout());
    }


}
