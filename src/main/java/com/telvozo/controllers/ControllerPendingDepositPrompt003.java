/*
 * Blocks on a modal, undecorated prompt about a coin-machine deposit that is waiting for money. If
 * YES is pressed, it passes a ControllerPendingDepositPrompt003Callback to the Controller's FCC
 * instance for the asynchronous total update. The borrowed Alert pane is restyled and moved into a
 * new stage. Each button writes its type into the pane's user data before closing the stage, and
 * run() reads that data after showAndWait returns. run() has to be called on the JavaFX
 * application thread because showAndWait blocks there.
 */
package com.telvozo.controllers;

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
 * Asks whether to finish the pending cash deposit and, on YES, starts the asynchronous total
 * update.
 */
class ControllerPendingDepositPrompt003 implements Runnable {

    /**
     * Source of the FCC instance; it is reached only on the YES branch.
     */
    final Controller controller;

    ControllerPendingDepositPrompt003(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        String bgColor = "gray";
        String msg = "Le monnayeur  est en attente de dépot d'argent.\nVoulez vous finaliser l'opération en cours ?";

        // The Alert is never displayed; it only supplies a dialog pane with ready-made YES and NO
        // buttons.
        Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);
        DialogPane root = alert.getDialogPane();
        // Moves the dialog pane out of the Alert's own scene so it can become the root of the
        // custom undecorated stage below.
        root.getScene().setRoot(new Group());

        root.setPadding(new Insets(10, 10, 10, 10));
        root.setStyle(
                "    -fx-background-color: " + bgColor
                + ";"
                + "-fx-effect: dropshadow(gaussian, "
                + bgColor
                + ", 40, 0, 0, 0);"
                + "-fx-background-insets: 5;"
                + "-fx-font-size: 14px;"
                + "-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\";"
                + " -fx-font-weight: bold;");

        Stage dialogStage = new Stage(StageStyle.UNDECORATED);

        // the chosen button type is kept as the pane's user data
        root.getButtonTypes().forEach(buttonType -> {
            // Casting to ButtonBase gives access to setOnAction on the button node that the pane
            // created for this type.
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            button.setOnAction(evt -> {
                root.setUserData(buttonType);
                dialogStage.close();
            });
        });

        Scene scene = new Scene(root);

        dialogStage.setScene(scene);
        // Modality and style must be set before the first show; setting them after showAndWait
        // would throw IllegalStateException.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        dialogStage.initStyle(StageStyle.UNDECORATED);
        // Because the root is the dialog pane, the shadow goes on the pane, with radius 10 and a
        // 300, 300 offset.
        root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));
        dialogStage.showAndWait();
        // If the stage is closed without a button press the user data stays null and result.get()
        // throws.
        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

        // An identity check is enough, since the stored user data is the same ButtonType.YES
        // constant.
        if (result.get() == ButtonType.YES) {
            // Passing this lets the callback hold a reference to the prompt that started the
            // request.
            controller.getFccInstance().updateManualDepositTotalOperationAsync(new ControllerPendingDepositPrompt003Callback(this));
        }

    }
}
