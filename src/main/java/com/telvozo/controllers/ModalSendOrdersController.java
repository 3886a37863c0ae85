/*
 * Shows a modal loading view while order data is pushed to PostgreSQL, then closes its stage. Each
 * init overload stores the stage, may take a String as the displayed message, and calls
 * initializer, which loads the images, sizes the view and starts sendOrderToPostgre. That method
 * runs a background loop that keeps synchronizing while TicketInfoService reports tickets. The
 * shared ignore flag ends the loop when the count reaches zero or when ignore() is called, and the
 * stage is then closed on the JavaFX thread; with online stats disabled it closes at once.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.postgresql.db.PostgreService;

import fr.brivevio.procaisse.services.TicketInfoService;

import java.util.Date;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

/**
 * FXML Controller class
 */
public class ModalSendOrdersController implements RootController {

    private Stage stage;
    @FXML
    Label labelTitle;
    @FXML
    ImageView image_loading;
    private String message = "Migration de vos données merci de patienter";
    private String message_cancel = "Annulation en cours \n le temps estimé est 120 seconds";
    private PostgreService mPostgreService = null;
    /**
     * Shared with the background loop in sendOrderToPostgre: once true, the loop stops after its
     * current iteration and the stage closes.
     */
    private boolean ignore = false;
    private TicketInfoService mTicketInfoService;
    private Image loading_gray;
    private double height;
    private Image cancel_image;

    /**
     * Cancel action: swaps in the cancel image and message, and sets ignore so the sync loop exits
     * once its current doSynchronizeOrderData call returns.
     */
    public void ignore() {
        image_loading.setImage(cancel_image);
        image_loading.setFitHeight(height * 0.32);
        image_loading.setPreserveRatio(true);
        image_loading.setSmooth(true);
        image_loading.setCache(true);
        labelTitle.setText(message_cancel);
        ignore = true;
    }

    private void initializer() {
        labelTitle.setText(message);
        mPostgreService = PostgreService.getInstance();
        mTicketInfoService = TicketInfoService.getInstance();

        loading_gray = new Image(getClass().getResourceAsStream("/com/telvozo/images/loading_gray.gif"));
        cancel_image = new Image(getClass().getResourceAsStream("/com/telvozo/images/cancel_icon_2.png"));

        // Reference size for the image: a 1920-pixel-wide screen gives 1152, so the fit height
        // below is about 369.
        height = AppVarUtils.getScreenDimension().getWidth() * 0.6d;

        image_loading.setImage(loading_gray);
        image_loading.setFitHeight(height * 0.32);
        image_loading.setPreserveRatio(true);
        image_loading.setSmooth(true);
        image_loading.setCache(true);
        sendOrderToPostgre();
    }

    /**
     * Initializes the controller class.
     * @param mStage
     */
    @Override
    public void init(Stage mStage) {
        // The stage must be set before initializer, since sendOrderToPostgre may close it right
        // away.
        this.stage = mStage;
        initializer();
    }

    
    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        if(object instanceof String){
            this.message = (String) object;
        }
        
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        // Each String argument overwrites message, so the last one wins; other argument types are
        // ignored.
        for(Object object : objects)
        {
            if(object instanceof String){
                this.message = (String) object;
            }
        }
        initializer();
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
                            // No tickets left to send, which ends the loop.
                            ignore = true;
                        }

                    }
                } while (!ignore);
                // Closing must run on the JavaFX thread, not on the executor thread.
                Platform.runLater(() -> {
                    stage.close();
                });
            });
        } else {
            stage.close();
        }
    }

}
