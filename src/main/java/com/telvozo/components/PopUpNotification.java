/*
 * Shows a notification popup about queued online orders and lets the user jump to the orders
 * dialog. The constructor stores the main scene, the order data access and the stage. init must
 * run before show, because it loads the FXML popup, configures the stage and creates the
 * controller that show passes the order count to. The stage is static, so every instance shares
 * whichever stage was set most recently.
 */
package com.telvozo.components;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpNotificationController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.notifications.OnLineOrderDialogue;

import java.io.IOException;
import java.util.concurrent.Executors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JFrame;

/**
 * Cette classe, permet de charger les popups comme des modal
 */
public class PopUpNotification {

    private Scene principal_scene;

    /**
     * Shared by all instances. The constructor and setModalStage each overwrite it for every
     * instance at once.
     */
    private static Stage modalStage;

    private PopUpNotificationController controller;

    private DataLogicOrder dlOrders;

    private AppView mAppView;

    public PopUpNotification(Scene scene, Stage modalStage, DataLogicOrder dlOrders) {
        this.principal_scene = scene;

        PopUpNotification.modalStage = modalStage;

        this.dlOrders = dlOrders;
    }

    public void init() throws IOException {

        // Does nothing when either the scene or the stage is null, which leaves controller null.
        if (principal_scene != null && modalStage != null) {

            String fxmlFile = "/fxml/popup_notification_orders.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();

            Scene scenePop = new Scene(rootNode, 400, 400);
            scenePop.getStylesheets().add("/styles/styles.css");

            // The owner, modality and style set below can only be set before the stage is first
            // shown, otherwise JavaFX throws IllegalStateException. For this reason init must run
            // before any show.
            controller = loader.getController();

            /* set scene for modal stage */
            modalStage.setScene(scenePop);
            /* Add parent scene on modal stage */
            modalStage.initOwner(principal_scene.getWindow());
            /* init modalities Stage */
            modalStage.initModality(Modality.APPLICATION_MODAL);
            /* init style Stage */
            modalStage.initStyle(StageStyle.UTILITY);
            /* set always on top */
            modalStage.setAlwaysOnTop(true);

            /* set instance */
            controller.setM_PopUpNotification(this);
            /* init controller */
            controller.init();
        }
    }

    public Stage getModalStage() {
        return modalStage;
    }

    public void setModalStage(Stage modalStage) {
        PopUpNotification.modalStage = modalStage;
    }

    public AppView getmAppView() {
        return mAppView;
    }

    public void setmAppView(AppView mAppView) {
        this.mAppView = mAppView;
    }

    public boolean isShowing() {
        return (modalStage != null && modalStage.isShowing());
    }

    public void show() {
        show(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT);
    }

    public void show(int number_orders) {

        // A count of zero or less neither shows nor hides the popup, and a popup that is already
        // showing only gets its count refreshed. For example, show(3) on a hidden stage shows it
        // and passes 3 to the controller.
        if (isShowing() && number_orders > 0) {
            controller.apply(number_orders);
        } else if (modalStage != null && number_orders > 0) {
            modalStage.show();
            controller.apply(number_orders);
        }
    }

    public void hide() {
        if (modalStage != null && modalStage.isShowing()) {
            modalStage.hide();
        }
    }

    public void goToPanelOrders() {
        if (AppLocal.user != null) {
            // Opens the orders dialog on a new background thread and nothing happens when no user
            // is logged in. It first clears the shared queued-orders count, so a later no-argument
            // show stays hidden. mAppView must be set beforehand.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                        OnLineOrderDialogue.showMessage(new JFrame(), mAppView);
                    } catch (IOException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        }
    }

}
