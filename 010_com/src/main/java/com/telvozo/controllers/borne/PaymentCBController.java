/*
 * Takes the kiosk card payment through the payment terminal and shows the result. initialize
 * stores the app and sets the colours and the terminal picture. doPayementEndShowMessage debits
 * the rounded ticket total, records a successful payment through TicketService and switches to the
 * card message screen. That screen's FXML, controller and scene are built on first use and reused
 * after. Any other outcome shows an error notice and calls the catalogue controller's validOrder.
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
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class PaymentCBController {

    @FXML GridPane main_pane;
    @FXML ImageView pic_cb;
    @FXML Label text_message;

    private JRootApp m_App;
    private String color_hex;
    private String fond_color_hex;
    private Timer m_timer;
    private MessageCBController mMessageCBController;

    private Scene paymentScene;

    public void initialize(final JRootApp m_App) throws BasicException {
        this.m_App = m_App;
        this.fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);

        main_pane.setStyle("-fx-background-color: " + this.color_hex + ";");

        setImage();

    }

    /**
     * payment_valid becomes true only when doDebit returns a non-null array whose first element
     * the facade accepts as a success. A null array or a refused code both lead to the error path.
     */
    public void doPayementEndShowMessage(final CatalogueController catalogueController) {

        // The rounded total is the amount debited, and it is also recorded as both amounts of the
        // single "CB" payment.
        double total = NumericUtils.round(AppLocal.ticketBorne.getTotal());

        TPEFacade facade = TPEFacade.getInstance(m_App);

        boolean payment_valid = false;

        Object[] resultsDebit = facade.doDebit(total);

        if (resultsDebit != null) {

            // Element 0 is read as an int result code. Element 1, when present, is the holder
            // ticket text passed to encaisserOrderCB; a one-element array gives null.
            int resultDebit = (int) resultsDebit[0];
            String holder_ticket = resultsDebit.length > 1 ? (String) resultsDebit[1] : null;

            System.out.println("+++++++ holder_ticket 1 " + holder_ticket);

            if (facade.isTransactionSuccessed(resultDebit)) {

                payment_valid = true;

                TicketService ticketService = TicketService.getInstance();
                List<PaymentInfo> m_aPaymentInfo  = new ArrayList<PaymentInfo>();
                m_aPaymentInfo.add(new PaymentInfo("CB", total, total) );
                // The payment is recorded before the message screen is shown, so a failure to show
                // the screen does not undo it.
                ticketService.encaisserOrderCB(AppLocal.ticketBorne, m_aPaymentInfo, holder_ticket);

                showMessage();
            }

        }

        // The error notice stays 4000 ms in the centre of the screen; validOrder is then called on
        // the catalogue controller passed in.
        if (!payment_valid) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Erreur de paiement, merci de réessayer.", 4000, NPosition.CENTER);
            catalogueController.validOrder();
        }


    }

    /**
     * The picture is fitted to 70% of screen height with its ratio kept, e.g. 756 pixels on a
     * 1080-pixel-high screen.
     */
    private void setImage() {
        try {

            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.70;

            Image img_logo = new Image(getClass().getResource("/com/telvozo/images/paiement_tpe.png").toURI().toString());

            if (img_logo != null) {
                pic_cb.setImage(img_logo);

                pic_cb.setFitHeight(heightImage);

                pic_cb.setPreserveRatio(true);
                pic_cb.setSmooth(true);
                pic_cb.setCache(true);

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }

    private void showMessage() {
        try {

            // If either the controller or the scene is missing, both are built again.
            // MessageCBController.initialize runs only here, so its colours and picture are set
            // once per build.
            if (mMessageCBController == null || paymentScene == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_cb.fxml"));
                Parent rootNode = (Parent) loader.load();

                mMessageCBController = (MessageCBController) loader.getController();

                paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
                        AppVarUtils.getScreenDimension().getHeight());
                paymentScene.getStylesheets().add("/styles/styles.css");
                paymentScene.getStylesheets().add("/styles/app.css");

                mMessageCBController.initialize(m_App);
            }
            // loadInfoOrder runs before the scene switch, so the number is already filled when the
            // screen appears; it also starts that screen's ten-second return timer.
            mMessageCBController.loadInfoOrder();
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }


}
