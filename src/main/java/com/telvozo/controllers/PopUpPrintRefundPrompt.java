/*
 * Asks how a refund is paid out and then acts on the answer. run borrows the DialogPane and
 * buttons of an Alert that is never shown itself, moves that pane into a new undecorated modal
 * stage, and makes each button store its ButtonType as the pane's user data before closing the
 * stage. Once showAndWait returns, that stored type picks the action: the machine choice pays
 * total out through popUpPrint, and the other two cancel ticketTracked with a payment label.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Runnable that asks how a refund of total for ticketTracked is paid out. It then either pays it
 * through the cash machine or cancels the ticket as a credit note or as cash.
 */
class PopUpPrintRefundPrompt implements Runnable {

    final TicketInfo ticketTracked;
    final Double total;
    final PopUpPrint popUpPrint;

    /**
     * Only stores the references; nothing is built or shown until run.
     */
    PopUpPrintRefundPrompt(PopUpPrint popUpPrint, TicketInfo ticketTracked, Double total) {
        this.popUpPrint = popUpPrint;
        this.ticketTracked = ticketTracked;
        this.total = total;
    }

    @Override
    public void run() {

        String bgColor = "cyan";
        String msg = "Voulez vous rembourser le client via \nle monnayeur ?";
        // These exact instances are compared with == against the pane's user data later, so the
        // pane must be given these very objects.
        ButtonType bGlory = new ButtonType("Monnayeur");
        ButtonType bAvoir = new ButtonType("Avoir");
        ButtonType bEspece = new ButtonType("Espèce");

        // Cash is always offered. The machine and credit-note choices appear only when
        // AppLocal.GLORY_ENABLED or AppLocal.print_avoir is set.
        Alert alert = new Alert(null,
                msg, new ButtonType[0]);
        alert.getButtonTypes().add(bEspece);
        if (AppLocal.GLORY_ENABLED) {
            alert.getButtonTypes().add(bGlory);
        }

        if (AppLocal.print_avoir) {
            alert.getButtonTypes().add(bAvoir);
        }
        // The alert only supplies this pane and its buttons; the alert itself is never shown.
        final DialogPane root = alert.getDialogPane();
        // The alert's own scene gets a placeholder root, which frees the DialogPane so it can
        // become the root of the custom undecorated stage below.
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 10, 10, 10));
        root.setStyle("    -fx-background-color: " + bgColor + ";"
                + "-fx-effect: dropshadow(gaussian, "
                + bgColor + ", 40, 0, 0, 0);"
                + "-fx-background-insets: 5;"
                + "-fx-font-size: 14px;"
                + "-fx-text-fill: white !important; "
                + " -fx-font-family: \"AvenirNext-Bold\"; "
                + "-fx-font-weight: bold;");
        StageStyle style = StageStyle.UNDECORATED;
        Stage dialogStage = new Stage(StageStyle.UNDECORATED);

        // each button stores its type as the pane's user data and closes the dialog
        root.getButtonTypes().forEach(buttonType -> {
            // lookupButton returns the node the pane created for this type, typed as Node, so it
            // is cast to reach setOnAction.
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            // Setting onAction replaces the pane's own button handling, so the Alert never gets a
            // result and the choice reaches the code below only through the user data.
            button.setOnAction(event -> {
                root.setUserData(buttonType);
                dialogStage.close();
            });
        });

        final Scene scene = new Scene(root);
        dialogStage.setScene(scene);

        Modality modality = Modality.APPLICATION_MODAL;
        // initModality and initStyle must be called before the stage is first shown. Here they run
        // before showAndWait.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        dialogStage.initStyle(StageStyle.UNDECORATED);
        // After new Scene(root), root.getScene() is the new scene and its root is the DialogPane
        // itself, so this shadow is set on the pane.
        root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));

        // Blocks until a button closes the stage, so this must run on the FX thread.
        dialogStage.showAndWait();

        // If the stage closes without a button, the user data is null and result.get() throws
        // NoSuchElementException.
        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

        // The identity check works because the pane's buttons were built from these same
        // instances.
        if (result.get() == bGlory) {
            // The machine path stores the ticket on popUpPrint before paying. Any choice other
            // than the machine or credit note is cancelled as cash.
            popUpPrint.ticketTrackedTempo = this.ticketTracked;
            popUpPrint.doPaymentOnCashGlory(total);
        } else if (result.get() == bAvoir) {
            try {
                popUpPrint.cancelTicket(this.ticketTracked, "Avoir");
            } catch (BasicException ex) {
                // The failure is only logged, under PopUpPrint's logger with no message, and run
                // returns normally.
                Logger.getLogger(PopUpPrint.class
                        .getName()).log(Level.SEVERE, null, ex);

            }
        } else {
            try {
                // Reached by the cash button, the only type left once the machine and credit note
                // are ruled out.
                popUpPrint.cancelTicket(this.ticketTracked, "Espece");
            } catch (BasicException ex) {
                Logger.getLogger(PopUpPrint.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
