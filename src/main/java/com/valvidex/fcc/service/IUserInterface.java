/*
 * Declares what a screen must provide to show a cash-handling device's guidance, deposit, status
 * and inventory, and supplies default methods that call the device through
 * FCCClient.getFccInstance() and pass the results back into those abstract setters. getGloryStatus
 * asks for the device status asynchronously; its result handler updates guidance, may reset or
 * retake control and query again, then sets which denominations are accepted and requests a fresh
 * inventory. Inventory arrives either as a JDOM element, converted by setEventInventory, or as a
 * service response in receiveResultinventoryOperation, and both paths end in setInventory.
 * SetVerifyInfo turns verification requirements into error dialogs and into the shared
 * GloryController.compromisedDenomination map.
 */
package com.valvidex.fcc.service;

import com.telvozo.controllers.GloryController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.jdom.Element;

public interface IUserInterface extends FCCConst {

    /**
     * As an interface field this is implicitly public static final, so every implementor shares
     * one instance. The pattern gives at least one integer digit and exactly two decimals, so 0.5
     * becomes "0.50". The decimal separator follows the default locale, which is why each use
     * replaces "," with ".".
     */
    static final DecimalFormat decimalFormat = new DecimalFormat("#####0.00");

    /**
     * getGloryStatus passes the text from getStatusString together with the raw status code, or
     * "Pas de communication" with -1 when the status call fails.
     */
    void setGuidance(String msg, int status);

    String getGuidance();

    void setDeposit(String amount);

    void setStatus(int devid, String msg);

    /**
     * The default does nothing, so a view ignores lock events unless it overrides this.
     */
    default void setLocked(int devid) {
    }

    /**
     * Codes at or past the end of STATUS_STRING give "Unknown". Any smaller code is used directly
     * as an index into the table.
     */
    default String getStatusString(int statusCode) {
        if (STATUS_STRING.length <= statusCode) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[statusCode];
    }

    /**
     * Platform.runLater moves all the UI work onto the JavaFX application thread, so callers on
     * any thread return at once without waiting for the dialog.
     */
    default void showRecoveryScreen(String errCode, String text) {
        Platform.runLater(() -> {
            Alert.AlertType alertType = Alert.AlertType.ERROR;
            String msg = text;
            String bgColor = "red";
            String txtColor = "red";
            // The Alert is never shown itself. Only its DialogPane is reused, as the root of a
            // separate Stage built below.
            Alert alert = new Alert(null, errCode,
                    new ButtonType[]{ButtonType.OK});
            alert.setHeight(500);
            DialogPane root = alert.getDialogPane();
            WebView wb = new WebView();
            wb.setPrefHeight(400);
            wb.setPrefWidth(400);
            WebEngine pp = wb.getEngine();
            // The leading newlines push the error code lower in the StackPane, so it sits below
            // the top of the web content drawn under it.
            Text codeError = new Text("\n\n\n\n\n\n\n\n\n\n\n\nCode d'erreur : " + errCode);
            String styleRetrait = "-fx-text-fill: " + txtColor + "  ; " +
                    "-fx-alignment-adjust: center;" +
                    "-fx-font-size: 20px; " +
                    "-fx-font-family: \"AvenirNext-Bold\"; " +
                    "-fx-font-weight: bold;";

            codeError.setStyle(styleRetrait);
            final StackPane stack = new StackPane(wb, codeError);
            root.setContent(stack);

            // WebEngine.load takes a URL, so text must be a URL or local resource path rather than
            // raw HTML.
            pp.load(msg);
            // A JavaFX Parent can be the root of only one Scene at a time, so the pane is detached
            // from the Alert's scene here before new Scene(root) takes it over.
            root.getScene().setRoot(new Group());
            root.setPadding(new Insets(10, 10, 10, 10));
            root.setStyle("    -fx-background-color: " + bgColor + ";"
                    + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                    + "-fx-background-insets: 5;");
            Stage dialogStage = new Stage(StageStyle.DECORATED);
            // Each button stores its ButtonType in the pane's user data and closes the stage, and
            // that stored value is read back once showAndWait returns.
            root.getButtonTypes().forEach((ButtonType buttonType) -> {
                ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
                button.setOnAction((ActionEvent evt) -> {
                    root.setUserData(buttonType);
                    dialogStage.close();
                });

            });
            final Scene scene = new Scene(root);
            dialogStage.setScene(scene);
            dialogStage.initModality(Modality.APPLICATION_MODAL);
            dialogStage.setAlwaysOnTop(true);
            dialogStage.setResizable(false);
            // This call comes before the stage is shown, so it replaces the DECORATED style given
            // in the constructor and the window has no title bar.
            dialogStage.initStyle(StageStyle.UNDECORATED);
            root.getScene().getRoot()
                    .setEffect(new DropShadow(10, 300, 300, Color.BLACK));
            // showAndWait blocks this runLater task until the stage closes, and the
            // application-modal setting blocks input to other windows meanwhile.
            dialogStage.showAndWait();
            Optional< ButtonType> result =  Optional.ofNullable((ButtonType)root.getUserData());
            if (result.get() == ButtonType.OK) {
            } else {
            }
        });
    }

    /**
     * proc and devid are not read here. The face value fv is read in hundredths, so "500" gives
     * 5.0 and the key "5.00€". An empty fv, or a client without the advanced permission, shows
     * nothing. A non-numeric fv makes Double.valueOf throw NumberFormatException.
     */
    default void setWarningLabel(int proc, String devid, String fv) {
        if (!fv.isEmpty() && FCCClient.isHas_advanced_functions_glory_permission()) {
            double fvDouble = Double.valueOf(fv) / 100;
            String key = decimalFormat.format(fvDouble).replace(",", ".") + "€";

            GloryController.showMessageDialogue(Alert.AlertType.ERROR, "le stacker des " + key + " est en anomalie.\n"
                    + "Une « Collecte de vérification » est nécessaire pour corriger le problème.");
        }
    }

    void startRepFC();

    boolean getRepFCState();

    default String getCurrentViewName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Expects Id, SeqNo and User child elements, then any number of Cash and CashUnits children. A
     * missing child makes getChild return null and the getText call throw. A missing attribute
     * passes null to Long.parseLong, which throws NumberFormatException.
     */
    default void setEventInventory(Element node) {
        BrueBoxServiceStub.InventoryResponseType inv = new BrueBoxServiceStub.InventoryResponseType();
        inv.setId(node.getChild("Id").getText());
        inv.setSeqNo(node.getChild("SeqNo").getText());
        inv.setUser(node.getChild("User").getText());
        List<Element> nodeListCash = node.getChildren("Cash");
        int nodeCashCnt = 0;
        // The array is sized from the child list and filled by the loop counter, so the counter
        // can never run past the end.
        BrueBoxServiceStub.CashType[] cashCashArray = new BrueBoxServiceStub.CashType[nodeListCash.size()];
        for (Element nodeCash : nodeListCash) {
            BrueBoxServiceStub.CashType cash = new BrueBoxServiceStub.CashType();
            cash.setType(BigInteger.valueOf(Long.parseLong(nodeCash.getAttributeValue("type"))));
            List<Element> nodeListDenomi = nodeCash.getChildren("Denomination");
            int nodeDenomiCnt = 0;
            BrueBoxServiceStub.DenominationType[] cashDenomiArray = new BrueBoxServiceStub.DenominationType[nodeListDenomi.size()];
            // The same Denomination parsing appears again for cash units below, so a change to the
            // denomination fields must be made in both places.
            for (Element nodeDenomi : nodeListDenomi) {
                BrueBoxServiceStub.DenominationType cashDenomi = new BrueBoxServiceStub.DenominationType();
                cashDenomi.setCc(nodeDenomi.getAttributeValue("cc"));
                cashDenomi.setFv(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("fv"))));
                cashDenomi.setRev(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("rev"))));
                cashDenomi.setDevid(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("devid"))));
                cashDenomi.setPiece(BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Piece").getText())));
                cashDenomi.setStatus(BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Status").getText())));
                cashDenomiArray[nodeDenomiCnt] = cashDenomi;
                nodeDenomiCnt++;
            }
            cash.setDenomination(cashDenomiArray);
            cashCashArray[nodeCashCnt] = cash;
            nodeCashCnt++;
        }
        inv.setCash(cashCashArray);
        List<Element> nodeListUnits = node.getChildren("CashUnits");
        int nodeUnitsCnt = 0;
        BrueBoxServiceStub.CashUnitsType[] cashUnitsArray = new BrueBoxServiceStub.CashUnitsType[nodeListUnits.size()];
        for (Element nodeUnits : nodeListUnits) {
            BrueBoxServiceStub.CashUnitsType cashUnits = new BrueBoxServiceStub.CashUnitsType();
            cashUnits.setDevid(BigInteger.valueOf(Long.parseLong(nodeUnits.getAttributeValue("devid"))));
            List<Element> nodeListUnit = nodeUnits.getChildren("CashUnit");
            int nodeUnitCnt = 0;
            BrueBoxServiceStub.CashUnitType[] cashUnitArray = new BrueBoxServiceStub.CashUnitType[nodeListUnit.size()];
            for (Element nodeUnit : nodeListUnit) {
                BrueBoxServiceStub.CashUnitType cashUnit = new BrueBoxServiceStub.CashUnitType();
                cashUnit.setUnitno(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("unitno"))));
                cashUnit.setSt(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("st"))));
                cashUnit.setNf(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("nf"))));
                cashUnit.setNe(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("ne"))));
                cashUnit.setMax(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("max"))));
                List<Element> nodeListDenomi = nodeUnit.getChildren("Denomination");
                int nodeDenomiCnt = 0;
                BrueBoxServiceStub.DenominationType[] cashDenomiArray = new BrueBoxServiceStub.DenominationType[nodeListDenomi.size()];
                for (Element nodeDenomi : nodeListDenomi) {
                    BrueBoxServiceStub.DenominationType cashDenomi = new BrueBoxServiceStub.DenominationType();
                    cashDenomi.setCc(nodeDenomi.getAttributeValue("cc"));
                    cashDenomi.setFv(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("fv"))));
                    cashDenomi.setRev(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("rev"))));
                    cashDenomi.setDevid(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("devid"))));
                    cashDenomi.setPiece(BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Piece").getText())));
                    cashDenomi.setStatus(BigInteger.valueOf(Long.parseLong(nodeDenomi.getChild("Status").getText())));
                    cashDenomiArray[nodeDenomiCnt] = cashDenomi;
                    nodeDenomiCnt++;
                }
                cashUnit.setDenomination(cashDenomiArray);
                cashUnitArray[nodeUnitCnt] = cashUnit;
                nodeUnitCnt++;
            }
            cashUnits.setCashUnit(cashUnitArray);
            cashUnitsArray[nodeUnitsCnt] = cashUnits;
            nodeUnitsCnt++;
        }
        inv.setCashUnits(cashUnitsArray);
        // The inventory is handed to the implementor only after every Cash and CashUnits element
        // has been converted, so a parse error in any element means nothing is delivered.
        setInventory(inv);
    }

    void setReplenishCounting(List<Element> elements);

    default void setInventoryCassette(int devId, List<Element> denomination) {
    }

    /**
     * The request is asynchronous, and the overridden methods run later as callbacks. Unqualified
     * calls such as setGuidance and reset inside them resolve to this interface's implementor.
     */
    default void getGloryStatus() {
        System.out.println(" getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler()");
        FCCClient.getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveErrorgetStatus(Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Connexion au Monnayeur a échoué.", 4000, NPosition.BOTTOM_RIGHT);
                // The user is notified before the base handler runs; guidance status -1 marks the
                // lost connection.
                super.receiveErrorgetStatus(ex);
                setGuidance("Pas de communication", -1);
            }

            @Override
            public void receiveResultgetStatus(BrueBoxServiceStub.StatusResponse result) {
                // The first argument is the readable text from getStatusString and the second is
                // the same code as a number.
                setGuidance(getStatusString(result.getStatusResponse().getStatus().getCode().intValue()), result.getStatusResponse().getStatus().getCode().intValue());
                if (result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_IDLE) {
                }
                if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) { // Command succeeded

                    if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE
                            && result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_RESET) {
                        // error FCC Exist 
                        System.out.println("result.getStatusResponse() first :" + result.getStatusResponse().getResult().intValue());
                        // reset() does nothing by default, so this branch has an effect only in
                        // views that override it.
                        if (FCCClient.getFccInstance().isResetRequired() && result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT) {
                            reset();
                        }
                    } else if (result.getStatusResponse().getStatus().getCode().intValue() == FCCConst.FCC_STATUS_CODE_IDLE) {
                    }
                } else if (result.getStatusResponse().getResult().intValue() == FCCConst.INVALID_SESSION || result.getStatusResponse().getResult().intValue() == FCCConst.SESSION_TIMEOUT) { //invalid session id
                    // When the session is invalid or has timed out, control is taken again and, if
                    // that succeeds, the whole status query repeats. The steps after this if-chain
                    // still run for the current response.
                    if (FCCClient.getFccInstance().takeControl()) {
                        getGloryStatus();
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "status response code : " + result.getStatusResponse().getResult().intValue(), 4000, NPosition.BOTTOM_RIGHT);
                    System.out.println("result.getStatusResponse().getResult().intValue()" + result.getStatusResponse().getResult().intValue());
                }
                // With 1500 the last branch of enableAndDisableBigDenomination is taken, so all
                // four values are enabled.
                enableAndDisableBigDenomination(1500);
                FCCClient.getFccInstance().takeControl();
                FCCClient.setGobjVerify(result.getStatusResponse().getRequireVerifyInfos());
                // Inside the anonymous handler, this is the callback handler instance, not the
                // enclosing view.
                FCCClient.getFccInstance().updateInventory(this);
            }
        });
    }

    /**
     * Only a success result reaches setInventory, and only then is device control released. An
     * invalid session is just printed, and every other result is ignored.
     */
    default void receiveResultinventoryOperation(BrueBoxServiceStub.InventoryResponse result) {

        BrueBoxServiceStub.InventoryResponseType response = result.getInventoryResponse();
        switch (response.getResult().intValue()) {
            case FCCConst.FCC_SUCCESS://Success
                setInventory(response);
                FCCClient.getFccInstance().releaseControl();
                break;
            case FCCConst.INVALID_SESSION://invalid session ID
                System.out.println("invalid session id ");
                break;
            default:
                break;
        }
    }

    default void finalizeIncompleteTransaction() {
    }

    /**
     * Receives inventories from both setEventInventory and receiveResultinventoryOperation.
     */
    void setInventory(BrueBoxServiceStub.InventoryResponseType inventory);

    /**
     * The notice stays visible for 10000 ms in the bottom-left corner.
     */
    default void gloryCommunicationErrorBehavior() {
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                "Echec de connexion au Monnayeur !",
                10000, NPosition.BOTTOM_LEFT);

    }

    /**
     * Thresholds compare fond against 100, 200, 400 and 1000, and each step up enables one more of
     * 50, 100, 200 and 500. For example, 250 enables 50 and 100 and disables 200 and 500, while
     * 1000 or more enables all four. Both lists are always sent together in one call.
     */
    default void enableAndDisableBigDenomination(double fond) {
        try {
            List<Integer> denominationsToDisable = new ArrayList<>();
            List<Integer> denominationsToEnable = new ArrayList<>();

            if (fond < 100) {
                denominationsToDisable.add(50);
                denominationsToDisable.add(100);
                denominationsToDisable.add(200);
                denominationsToDisable.add(500);

            } else if (fond < 200) {
                denominationsToEnable.add(50);
                denominationsToDisable.add(100);
                denominationsToDisable.add(200);
                denominationsToDisable.add(500);
            } else if (fond < 400) {
                denominationsToEnable.add(50);
                denominationsToEnable.add(100);
                denominationsToDisable.add(200);
                denominationsToDisable.add(500);
            } else if (fond < 1000) {
                denominationsToEnable.add(50);
                denominationsToEnable.add(100);
                denominationsToEnable.add(200);
                denominationsToDisable.add(500);
            } else {
                denominationsToEnable.add(50);
                denominationsToEnable.add(100);
                denominationsToEnable.add(200);
                denominationsToEnable.add(500);
            }
            FCCClient.getFccInstance().disableEnableDenomination(denominationsToDisable, denominationsToEnable);
        } catch (RemoteException ex) {
            GloryController.showMessageDialogue(Alert.AlertType.ERROR, ex.getMessage());

        }
    }

    default void reset() {
    }

    /**
     * objVerify and its three Infos holders must be non-null. Only the inner arrays are checked
     * for null.
     */
    default void SetVerifyInfo(BrueBoxServiceStub.RequireVerifyInfosType objVerify) {
        String fv, val, devid;
        double fvDouble;
        int j = 0;
        // Each of these calls passes an empty fv, for which the default setWarningLabel shows
        // nothing, so overriding views can use them to clear earlier warnings.
        setWarningLabel(3, String.valueOf(1), "");
        setWarningLabel(3, String.valueOf(2), "");
        setWarningLabel(4, String.valueOf(1), "");
        setWarningLabel(4, String.valueOf(2), "");
        setWarningLabel(6, String.valueOf(2), "");
        BrueBoxServiceStub.RequireVerifyDenominationType[] objVerifyDenomi = objVerify.getRequireVerifyDenominationInfos().getRequireVerifyDenomination();
        if (objVerifyDenomi != null) {
            for (int i = 0; i <= objVerifyDenomi.length - 1; i++) {
                devid = objVerifyDenomi[i].getDevid().toString();
                val = objVerifyDenomi[i].getVal().toString();
                BrueBoxServiceStub.CashType objCash = objVerifyDenomi[i].getCash();
                // Only entries whose val is 1 and that carry cash details are reported.
                if (Integer.parseInt(val) == 1 && objCash != null) {
                    BrueBoxServiceStub.DenominationType[] objDenomi = objCash.getDenomination();
                    // The map is replaced for each qualifying entry, so afterwards it holds only
                    // the denominations of the last qualifying entry. Within that entry a repeated
                    // key overwrites the earlier one.
                    GloryController.compromisedDenomination = new HashMap<>();
                    for (j = 0; j <= objDenomi.length - 1; j++) {
                        fv = objDenomi[j].getFv().toString();
                        fvDouble = Double.valueOf(fv) / 100;
                        // Keys are built the same way as in setWarningLabel, so fv "2000" becomes
                        // "20.00€" in both the map and the dialog.
                        String key = decimalFormat.format(fvDouble).replace(",", ".") + "€";
                        GloryController.compromisedDenomination.put(key, objDenomi[j]);
                        setWarningLabel(1, devid, fv);
                    }
                }
            }
        }
        BrueBoxServiceStub.RequireVerifyCollectionContainerType[] objVerifyContainer = objVerify.getRequireVerifyCollectionContainerInfos().getRequireVerifyCollectionContainer();
        if (objVerifyContainer != null) {
            for (int i = 0; i <= objVerifyContainer.length - 1; i++) {
                devid = objVerifyContainer[i].getDevid().toString();
                val = objVerifyContainer[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    // Code 2 marks a collection container that needs verification. No face value
                    // is passed, so the default setWarningLabel stays silent.
                    setWarningLabel(2, devid, "");
                }
            }
        }
        BrueBoxServiceStub.RequireVerifyMixStackerType[] objVerifyMix = objVerify.getRequireVerifyMixStackerInfos().getRequireVerifyMixStacker();
        if (objVerifyMix != null) {
            for (int i = 0; i <= objVerifyMix.length - 1; i++) {
                devid = objVerifyMix[i].getDevid().toString();
                val = objVerifyMix[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    // Code 5 marks a mix stacker that needs verification, and it also passes an
                    // empty fv.
                    setWarningLabel(5, devid, "");
                }
            }
        }
    }
}
