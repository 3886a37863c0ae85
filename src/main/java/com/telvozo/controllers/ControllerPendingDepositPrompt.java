/*
 * Shows a yes/no question about a pending coin-machine deposit in its own modal window. run()
 * creates an Alert only to borrow its DialogPane and restyles that pane. It then places the pane
 * in a new undecorated, application-modal stage and blocks in showAndWait. Each button handler
 * stores the pressed ButtonType as the pane's user data, and that value is read after the stage
 * closes. Since showAndWait blocks, run must execute on the JavaFX application thread.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Asks whether to finish the current coin-machine deposit while it waits for money. Only on YES
 * does it tell the FCC service to total the manual deposit.
 */
class ControllerPendingDepositPrompt implements Runnable {
    
    /**
     * Supplies the deposit service through getFccInstance(); it is used only after YES is pressed.
     */
    final Controller controller;
    ControllerPendingDepositPrompt(Controller controller) {
       this.controller = controller;
    }
    
    @Override public void run() {
        String bgColor = "gray";
        String msg = "Le monnayeur "+" est en attente de dépot d'argent.\nVoulez vous finaliser l'opération en cours ?";
        // The Alert itself is never shown; it only provides a DialogPane that already has YES and
        // NO buttons.
        Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
        DialogPane root = alert.getDialogPane();
        // Replacing the scene root detaches the dialog pane from the Alert's own scene, so it can
        // be used as the root of a new undecorated stage.
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 10, 10, 10));
        root.setStyle("    -fx-background-color: " + bgColor + ";"
                + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                + "-fx-background-insets: 5;"
                + "-fx-font-size: 14px;"
                + "-fx-text-fill: white !important; "
                + " -fx-font-family: \"AvenirNext-Bold\";"
                + " -fx-font-weight: bold;"
        );
        
        StageStyle style = StageStyle.UNDECORATED;
        Stage dialogStage = new Stage(style);
        // the pressed button type is stored as user data of the dialog pane
        root.getButtonTypes().forEach((ButtonType buttonType) -> {
            // lookupButton returns the node the pane created for this button type, and the cast to
            // ButtonBase lets an action handler be attached.
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            button.setOnAction(evt -> {
            root.setUserData(buttonType);
            dialogStage.close();
            });
        });

        Scene scene = new Scene(root);
        dialogStage.setScene (scene);
        Modality modality = Modality.APPLICATION_MODAL;
        // initModality and initStyle must be called before the stage is first shown, and here both
        // come before showAndWait.
        dialogStage.initModality (modality);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        // The Stage constructor already set UNDECORATED, so this call leaves the style as it was.
        dialogStage.initStyle(StageStyle.UNDECORATED);
        // The scene root is the dialog pane itself, so the pane gets a black shadow with radius 10
        // and offsets of 300 on both axes.
        root.getScene().getRoot().setEffect (new DropShadow(10, 300, 300, Color.BLACK));
          dialogStage.showAndWait ();
          // If the stage closes without a button press, the user data is null and result.get()
          // throws NoSuchElementException.
          Optional<ButtonType> result = Optional.ofNullable ((ButtonType) root.getUserData ());

        // An identity comparison works here because the handler stores the same ButtonType
        // constant that the pane was built with.
        if (result.get() == ButtonType.YES){  
            // The call is asynchronous and the callback ignores the response, so the dialog does
            // not wait for or react to the outcome.
            controller.getFccInstance().updateManualDepositTotalOperationAsync(new BrueBoxServiceCallbackHandler() {
                        @Override
                        public void receiveResultupdateManualDepositTotalOperation(BrueBoxServiceStub.UpdateManualDepositTotalResponse result) {
                        }
            });      
    }
    }
}
