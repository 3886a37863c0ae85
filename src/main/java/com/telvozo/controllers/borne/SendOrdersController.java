/*
 * Shows a loading screen on the kiosk while order data is pushed to PostgreSQL, then switches to
 * the kiosk home screen. init stores the app, loads the images, sizes the view and starts
 * sendOrderToPostgre. That method keeps calling the synchronization on a single background thread
 * while TicketInfoService reports tickets. The shared ignore flag ends that loop when the count
 * reaches zero or when the user calls ignore(), and showBorne then runs on the JavaFX thread. With
 * online stats disabled, showBorne is called directly.
 */
package com.telvozo.controllers.borne;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;

import fr.brivevio.procaisse.services.TicketInfoService;

import java.util.Date;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * FXML Controller class
 */
public class SendOrdersController {
    @FXML
    Label labelTitle;
    @FXML
    ImageView image_loading;
    private String message = "Migration de vos données merci de patienter";
    private String message_cancel = "Annulation en cours \n le temps estimé est 120 seconds";
    private PostgreService mPostgreService = null;
    /**
     * Read by the background loop and written by both ignore() and the loop; true means no further
     * synchronization round starts.
     */
    private boolean ignore = false;
    private TicketInfoService mTicketInfoService;
    private Image loading_gray;
    private double height;
    private JRootApp m_App;
    private Image cancel_image;
    
    /**
     * Cancel action: shows the cancel image and message, and the loop stops once its current
     * doSynchronizeOrderData call returns.
     */
    public void ignore()
    {
        image_loading.setImage(cancel_image);
        image_loading.setFitHeight(height * 0.32);
        image_loading.setPreserveRatio(true);
        image_loading.setSmooth(true);
        image_loading.setCache(true);
        labelTitle.setText(message_cancel);
        ignore = true;
    }
    
    public void init(JRootApp app){
        m_App = app;
        labelTitle.setText(message);
        mPostgreService = PostgreService.getInstance();
        mTicketInfoService = TicketInfoService.getInstance();
        
        loading_gray = new Image(getClass().getResourceAsStream("/com/telvozo/images/loading_gray.gif"));
        cancel_image = new Image(getClass().getResourceAsStream("/com/telvozo/images/cancel_icon_2.png"));

        // A 1080-pixel-high screen gives 864, so the image fit height is about 276.
        height = AppVarUtils.getScreenDimension().getHeight() * 0.8d;

        image_loading.setImage(loading_gray);
        image_loading.setFitHeight(height * 0.32);
        image_loading.setPreserveRatio(true);
        image_loading.setSmooth(true);
        image_loading.setCache(true);
        
        sendOrderToPostgre();    
    }
    
    
    /**
     * Builds the home scene from first_page.fxml only on the first call and caches it in m_App,
     * together with its MainController, so later calls reuse it.
     */
    private void showBorne() {
        try {

            if (this.m_App.scene_home_borne == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/first_page.fxml"));
                Parent rootNode = (Parent) loader.load();
                m_App.mMainController = (MainController) loader.getController();
                m_App.scene_home_borne = new Scene(rootNode,
                        AppVarUtils.getScreenDimension().getWidth(),
                        AppVarUtils.getScreenDimension().getHeight());
                m_App.scene_home_borne.getStylesheets().add("/styles/styles.css");
                m_App.scene_home_borne.getStylesheets().add("/styles/app.css");
                m_App.mMainController.initialize(m_App, m_App.scene_home_borne);
            }
            // These flags are set on every call, even when the scene already existed.
            m_App.SHOW_FIRST_VIEW_BORNE = true;
            AppLocal.LOAD_ESPACE_MANAGER = false;
            m_App.getFxPanel().setScene(m_App.scene_home_borne);

        } catch (Exception ex) {
            // On a load failure the error is logged and the scene is not switched, so the loading
            // view stays shown.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    } 
    
    public void sendOrderToPostgre() {
        System.out.println("++++++++ start method sendOrderToPostgre : " + new Date());
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            System.out.println("++++++++ start sendOrderToPostgre : " + new Date());
            Executors.newSingleThreadExecutor().execute(() -> {
                do {
                    if (!ignore) {
                        final long numberTicket = mTicketInfoService.getNumberTickets();
                        System.out.println("++++++++ numberTicket : " + numberTicket);
                       
                        if (numberTicket > 0) {
                            mPostgreService.doSynchronizeOrderData();
                        } else {
                            // No tickets left, which ends the loop.
                            ignore = true;
                           
                        }

                    }
                } while (!ignore);
                // Scene changes must happen on the JavaFX thread, not on the executor thread.
                Platform.runLater(() -> {
                    showBorne();
                });
            });
        } else {
            showBorne();
        }
    }  
}
