/*
 * Asks the user to confirm before deleting every Tabletto order through the shared ticket service.
 * init must be called first, because it supplies the service and the scene that owns the modal.
 * deleteAllOrder builds a fresh close callback on each call and reuses a confirmation modal that
 * is created only once. When the modal is hidden, the callback reads the user's answer from the
 * modal's controller and deletes the orders only if the user confirmed. It then clears the events
 * and the per-call fields.
 */
package com.telvozo.controllers;

import com.telvozo.components.LazyModal;
import com.telvozo.components.ModalConfirmationController;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.TicketSharedService;

import java.awt.Dimension;

import javafx.scene.Scene;
import javafx.stage.StageStyle;

public class TablettoController {
    
    
    private TicketSharedService mTicketSharedService;
    private LazyModal mLazyModalConfirm = null;
    private EventHiddenModal mActionEventConfirm = null;
    private ModalConfirmationController mModalConfirmationController = null;
    private Scene scene;
    
    public void init(Scene scene){
        this.mTicketSharedService = TicketSharedService.getInstance();
        this.scene = scene;
    }
    
    public void deleteAllOrder() {
        try {
            mActionEventConfirm = new EventHiddenModal() {
                // The answer defaults to false, so closing the modal without confirming deletes
                // nothing.
                Boolean result = false;
                
                @Override
                public void onHidden() {
                    if (result) {
                        mTicketSharedService.deleteAllOrderTableltto();
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commandes supprimés.",
                                1500, NPosition.BOTTOM_RIGHT);
                    }
                    // Detaching the modal's events and nulling both fields makes the next
                    // deleteAllOrder start from a new callback and controller.
                    mLazyModalConfirm.destroyEvents();
                    mModalConfirmationController = null;
                    mActionEventConfirm = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    // The controller stored after load is used first. The builder's controller is
                    // the fallback when that field is null.
                    if (mModalConfirmationController != null) {
                        result = mModalConfirmationController.getResult();
                    } else if (mBuilder != null && mBuilder.getController() != null) {
                        mModalConfirmationController = (ModalConfirmationController) mBuilder.getController();
                        result = mModalConfirmationController.getResult();
                    }
                    onHidden();
                    
                }
            };
            if (mLazyModalConfirm == null) {
                mLazyModalConfirm = new LazyModal(StageStyle.UNDECORATED, scene,
                        "/fxml/components/popup_confirmation.fxml", new Dimension(400, 150));
            }
            mLazyModalConfirm.setEventHiddenModal(mActionEventConfirm);
            mLazyModalConfirm.load();
            // The controller is kept straight after load so that its text can be set and the close
            // callback can read its answer.
            mModalConfirmationController = (ModalConfirmationController) mLazyModalConfirm.getLoadder().getController();
            mModalConfirmationController.configureText("Supression des commandes", "Voulez-vous vraiment supprimer les commandes ?", "Confirmer", "Annuler");
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
}
