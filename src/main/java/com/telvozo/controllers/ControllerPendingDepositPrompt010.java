/*
 * run() builds a yes/no prompt from an Alert's dialog pane and places it in a new undecorated,
 * application-modal, always-on-top stage. It waits in showAndWait until a button stores its
 * ButtonType on the pane and closes the stage. On YES it asks the Controller's FCC instance for
 * the manual deposit total, without waiting, through an anonymous callback. Nothing else in the
 * class keeps state: each run creates a new Alert, pane, stage and scene.
 */
package com.telvozo.controllers;

import java.util.Optional;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;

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
 * Run on the FX thread: asks whether to finish a pending coin-machine deposit and, on yes,
 * requests the manual deposit total asynchronously.
 */
class ControllerPendingDepositPrompt010 implements Runnable {
    /**
     * Used only to reach getFccInstance() once YES is chosen.
     */
    final Controller controller;
    
    ControllerPendingDepositPrompt010(final Controller controller) {
        this.controller = controller;
    }
    
    @Override
    public void run() {
        final String bgColor = "gray";
        final String msg = "Le monnayeur  est en attente de dépot d'argent.\nVoulez vous finaliser l'opération en cours ?";
        // The Alert type is passed as null and the Alert is never shown; it only serves to build a
        // pane with YES and NO buttons.
        final Alert alert = new Alert(null, msg, new ButtonType[] { ButtonType.YES, ButtonType.NO });
        final DialogPane root = alert.getDialogPane();
        // The dialog pane is detached from the Alert's own scene by giving that scene a new root,
        // so it can be placed in a custom undecorated stage.
        root.getScene().setRoot(new Group());
        // The padding gives 10 pixels on every side.
        root.setPadding(new Insets(10.0, 10.0, 10.0, 10.0));
        // The CSS uses bgColor for both the background and the shadow color, so changing that one
        // local recolors both.
        root.setStyle("    -fx-background-color: " + bgColor + ";-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);" + "-fx-background-insets: 5;" + "-fx-font-size: 14px;" + "-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
        final StageStyle style = StageStyle.UNDECORATED;
        final Stage dialogStage = new Stage(StageStyle.UNDECORATED);
        root.getButtonTypes().forEach(buttonType -> {
            // lookupButton gives the node that the pane created for this ButtonType, and the cast
            // is what allows setOnAction.
            final ButtonBase button = (ButtonBase)root.lookupButton(buttonType);
            // Each button stores its type as user data and closes the stage; that user data is the
            // only way the choice is read back.
            button.setOnAction(evt -> {
                root.setUserData(buttonType);
                dialogStage.close();
            });
        });
        final Scene scene = new Scene(root);
        dialogStage.setScene(scene);
        final Modality modality = Modality.APPLICATION_MODAL;
        // Modality and style can only be set before the stage is first shown, so these calls must
        // stay ahead of showAndWait.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        // The constructor has already made the stage UNDECORATED, so this call does not change it.
        dialogStage.initStyle(StageStyle.UNDECORATED);
        // The scene root is the dialog pane, so this places a black shadow with radius 10 and a
        // 300, 300 offset on the pane.
        root.getScene().getRoot().setEffect(new DropShadow(10.0, 300.0, 300.0, Color.BLACK));
        // Blocks until a button closes the stage.
        dialogStage.showAndWait();
        // The user data is read only after showAndWait returns, which is the point when a button
        // handler has had the chance to set it.
        final Optional<ButtonType> result = Optional.ofNullable((ButtonType)root.getUserData());
        // If the stage is closed without a button, user data is null and get() throws.
        if (result.get() == ButtonType.YES) {
            // The callback ignores the response, so the outcome of the deposit update is not
            // checked here.
            this.controller.getFccInstance().updateManualDepositTotalOperationAsync(new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveResultupdateManualDepositTotalOperation(final BrueBoxServiceStub.UpdateManualDepositTotalResponse result) {
                }
            });
        }
    }
}
