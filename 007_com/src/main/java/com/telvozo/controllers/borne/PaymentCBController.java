/*
 * Runs the card payment at the kiosk. initialize styles the screen and shows the card logo, then
 * schedules a one-second task. On the JavaFX thread, that task asks TPEFacade to debit the ticket
 * total. A successful debit is recorded through TicketService and followed by the card
 * confirmation screen (MessageCBController). A failed debit shows an error notification and goes
 * back either through the catalogue controller's validOrder or to the home screen. The catalogue
 * controller is held only when the two-argument initialize is used.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import org.apache.commons.io.FileUtils;

    public class PaymentCBController {

    @FXML
    GridPane main_pane;
    @FXML
    ImageView pic_cb;
    @FXML
    Label text_message;
    /**
     * Kept so the delayed payment task and showMessage can reach the app after initialize returns.
     */
    private JRootApp m_App;

    
    private String color_hex;

    private String fond_color_hex;
    
    private Timer m_timer;

    /**
     * Stays null when the one-argument initialize is used. doPayementEndShowMessage then falls
     * back to showing the home screen.
     */
    private CatalogueController catalogueController;

    /**
     * Stores the catalogue controller before delegating, so the scheduled payment task sees it.
     */
    public void initialize(JRootApp m_App, CatalogueController catalogueController) throws BasicException {
        this.catalogueController = catalogueController;
        initialize(m_App);
    }

    public void initialize(JRootApp m_App) throws BasicException {
        this.m_App = m_App;
        
        fond_color_hex=ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        text_message.setStyle("-fx-text-fill: " +fond_color_hex+";");
        if (AppLocal.type_borne.equals("horizontal")) {
            text_message.getStyleClass().add("text-size-20");
        } else {
            text_message.getStyleClass().add("text-size-30");
        }
      
        
       setImage();
        
        // One-shot task that starts the debit one second after the screen is set up. The debit and
        // what follows it then run on the JavaFX application thread through Platform.runLater.
        m_timer = new Timer("Message Comptoir Timer (MessageComptoirController)- " + System.currentTimeMillis());
        m_timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        
                        doPayementEndShowMessage(catalogueController);

                    }
                });
            }
        }, 1000);
        
    }

    /*
     Cette methode permettent d'envoyer la commande au platfirm CB 
     dans le cas succés , on envoi vers TicketService d'encaisser l'order + showMessage()
     sinon on revenir a catolgue controller 
     On utilise TPEFacade
    */
    public void doPayementEndShowMessage(CatalogueController catalogueController) {
        // The amount is read from the shared ticket at the moment the task runs, and the same
        // value is recorded as paid. For example, a total of 12.5 gives PaymentInfo("CB", 12.5,
        // 12.5).
        double total = AppLocal.ticketBorne.getTotal();
        TPEFacade facade = TPEFacade.getInstance(m_App);

        int resultDebit = facade.doDebit(total);
        // test succes debit
        if (facade.isTransactionSuccessed(resultDebit)) {
            
            TicketService ticketService = new TicketService(m_App);
            List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
            m_aPaymentInfo.add(new PaymentInfo("CB", total, total));
            // The payment is recorded before showMessage runs, so the confirmation screen reads
            // AppLocal.ticketBorne after the order has been cashed.
            ticketService.encaisserOrder(AppLocal.ticketBorne, m_aPaymentInfo, null, true, false,null, false, true, true);
            showMessage();
        } else {
            // Shown for 4000 ms in the centre of the screen. Any result that
            // isTransactionSuccessed rejects ends up here.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de paiement, merci de réessayer.", 4000, NPosition.CENTER);
            if (catalogueController != null) {
                catalogueController.validOrder();
            } else {
                m_App.showBorne();
            }
        }
    }
     /**
      * Copies the card logo out of the classpath into the file src/main/resources/targetFile.tmp,
      * resolved against the working directory, then loads the image from that file's URI. The
      * width is half the screen width times 0.8, so a 1920-pixel screen gives 768. On IOException
      * the error is logged and pic_cb is left without an image.
      */
     private void setImage() {

        try {
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.8;
            File image = null;
            Image img_logo = null;
            InputStream inputStream = getClass().getResourceAsStream("/com/telvozo/images/Cartebancaire.png");
            image = new File("src/main/resources/targetFile.tmp");
            FileUtils.copyInputStreamToFile(inputStream, image);

            if (image.exists()) {
                img_logo = new Image(image.toURI().toString());
            }

            if (img_logo != null) {
                pic_cb.setImage(img_logo);
                pic_cb.setFitWidth(widthImage);
                pic_cb.setPreserveRatio(true);
                pic_cb.setSmooth(true);
                pic_cb.setCache(true);

            }

        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(PaymentCBController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Loads the confirmation FXML, sizes the scene to the full screen and adds both stylesheets.
     * It calls the controller's initialize after load(), because the labels are injected during
     * loading. Load or initialize errors are logged and the current scene stays.
     */
    private void showMessage() {
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fx/templates/borne/payment_message_cb.fxml"));

            Parent rootNode = (Parent) loader.load();
            MessageCBController controller = loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App);

            m_App.getFxPanel().setScene(paymentScene);

        } catch (IOException | BasicException ex) {
              LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    

}
