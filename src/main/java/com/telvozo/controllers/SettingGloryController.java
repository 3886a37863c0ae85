/*
 * Drives a cash device screen in JavaFX: it polls the device over an FCC client, shows note and
 * coin counts and totals, and sends lock, replenish, collect, reset, stop and reboot requests.
 * init wires the FXML controls into parallel field and label arrays and then schedules initialise,
 * which polls status until the device is idle. At idle it stores the verify info and asks for the
 * inventory, whose handler calls setInventory to fill the fields. Device events reach the same
 * display through the IUserInterface callbacks, which EventHandleClass drives on its own thread
 * after event registration succeeds. State shared across these threads includes the lock flags,
 * repFC_state, gobjVerify, initial_state, inventory and isClosed, and most screen updates are
 * posted with Platform.runLater.
 */
package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.BrueBoxServiceStub.CashType;
import com.valvidex.fcc.service.BrueBoxServiceStub.CashUnitType;
import com.valvidex.fcc.service.BrueBoxServiceStub.CashUnitsType;
import com.valvidex.fcc.service.BrueBoxServiceStub.CollectResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.DenominationType;
import com.valvidex.fcc.service.BrueBoxServiceStub.EndReplenishmentFromCassetteResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.EndReplenishmentFromEntranceResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.InventoryResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.InventoryResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.LockUnitResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.LockUnitResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.PowerControlResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.RegisterEventResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.ResetResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.StartReplenishmentFromCassetteResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.StartReplenishmentFromEntranceResponseType;
import com.valvidex.fcc.service.BrueBoxServiceStub.StatusResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.UnLockUnitResponse;
import com.valvidex.fcc.service.BrueBoxServiceStub.UnLockUnitResponseType;
import com.valvidex.fcc.service.EventHandleClass;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.glory.POSSimple.Collect;
import fr.brivevio.glory.POSSimple.Recovery;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JOptionPane;

import org.jdom.Element;

/**
 * The FCC client and EventHandleClass call back into this controller through IUserInterface, often
 * from non-FX threads. For that reason the display callbacks post their work with
 * Platform.runLater, while device requests and dialogs run on whatever thread calls them.
 */
public class SettingGloryController implements IUserInterface {

    /**
     * Stored by init, which reads the device IP, login and password properties from it.
     */
    private AppView app;

    /**
     * Stored by init. stop and reboot each declare a local Scene of the same name for their
     * dialog, which hides this field inside those methods.
     */
    Scene scene;

    SettingGloryController me;

    /**
     * Static device pictures, filled once by loadImage.
     */
    @FXML
    private ImageView glory_billet;
    @FXML
    private ImageView glory_coin;
    /**
     * Lock icon for the coin unit. It switches between image_lock and image_unlock according to
     * RCWUNLocked, and setStatus resets it when the unit returns to idle.
     */
    @FXML
    private ImageView coin_verro;
    /**
     * Lock icon for the note unit, driven by RBWUNLocked in the same way.
     */
    @FXML
    private ImageView note_verro;
    /**
     * Coin count fields. init lists them in txtCoinValueObjArray in this order, with cofb last.
     * setInventory and setReplenishCounting fill them by position in ascending face-value order,
     * so the value in a field's name is not checked against what it shows.
     */
    @FXML
    private TextField text_0_01;
    @FXML
    private TextField text_0_02;
    @FXML
    private TextField text_0_05;
    @FXML
    private TextField text_0_10;
    @FXML
    private TextField text_0_20;
    @FXML
    private TextField text_0_50;
    @FXML
    private TextField text_1;
    @FXML
    private TextField text_2;
    /**
     * Last coin slot. setInventory overwrites it with the coin cassette amount as currency text,
     * which is why the surplus loop skips it.
     */
    @FXML
    private TextField cofb;
    /**
     * Coin labels, paired with the coin count fields by index. collectSurPlusCoin parses each
     * label's text back into a face value.
     */
    @FXML
    private Label label_0_01;
    @FXML
    private Label label_0_02;
    @FXML
    private Label label_0_05;
    @FXML
    private Label label_0_10;
    @FXML
    private Label label_0_20;
    @FXML
    private Label label_0_50;
    @FXML
    private Label label_1;
    @FXML
    private Label label_2;
    /**
     * Last coin label, which setInventory sets to the fixed cassette caption.
     */
    @FXML
    private Label cofbLabel;
    /**
     * Note labels, paired by index with text_5, text_10, text_20 and cst.
     */
    @FXML
    private Label label_5;
    @FXML
    private Label label_10;
    @FXML
    private Label label_20;
    @FXML
    private Label label_cst;
    /**
     * Note count fields, filled by position from the sorted note denominations, like the coin
     * fields.
     */
    @FXML
    private TextField text_5;
    @FXML
    private TextField text_10;
    @FXML
    private TextField text_20;
    /**
     * Last note slot. It receives the note cassette amount in currency rather than a piece count.
     */
    @FXML
    private TextField cst;
    /**
     * Float total: the value of the dispensable coin and note denominations only.
     */
    @FXML
    private TextField txtfond;
    /**
     * Grand total: the float plus both cassette amounts.
     */
    @FXML
    private TextField texttotal;
    /**
     * One of the seven action buttons that exclusionProcessing enables or disables together.
     */
    @FXML
    private Button resetButton;
    /**
     * Opens the replenish-from-entrance menu. repFromEntrance keeps it usable while it locks the
     * other actions.
     */
    @FXML
    private Button replenishEntranceButton;
    @FXML
    private Button rebootButton;
    @FXML
    private Button stopButton;
    @FXML
    private Button lockRCButton;
    @FXML
    private Button lockRBButton;
    @FXML
    private Button collectExitButton;
    @FXML
    private Button collectCofbButton;
    /**
     * Its printer graphic is set in the runnable that init posts to the FX thread.
     */
    @FXML
    private Button print_btn;

    /**
     * Written only inside setGuidance's runnable, so callers on other threads never touch it
     * directly.
     */
    @FXML
    private Label guidance;
    /**
     * Slot 0 of txtStatus, which setStatus writes when devid is 1.
     */
    @FXML
    private Label statusBillet;
    /**
     * Slot 1 of txtStatus, which setStatus writes when devid is 2.
     */
    @FXML
    private Label statusCoin;

    /**
     * Each context menu is toggled open or closed by its own button handler in init.
     */
    @FXML
    private ContextMenu actionMenuReplenishFromEntrance;
    @FXML
    private ContextMenu actionMenuCollectCofb;
    @FXML
    private ContextMenu actionMenuCollectExit;

    /**
     * togleStartAndEND sets this item together with startRepFromCst and endRepFromCst.
     */
    @FXML
    private MenuItem cancelRepFromCst;

    @FXML
    private MenuItem startRepFromCst;
    @FXML
    private MenuItem endRepFromCst;

    /**
     * Enabled when repFromEntrance starts and disabled again if the start fails.
     */
    @FXML
    private MenuItem cancelRepFromEntrance;
    @FXML
    private MenuItem startRepFromEntrance;
    @FXML
    private MenuItem endRepFromEntrance;

    /**
     * Set false by initialise and true by doEndListeningGlory. The status loops started by
     * initialise check it before each re-poll; the loop in getAsyncStatus does not read it.
     */
    public boolean isClosed = false;

    @FXML
    GridPane historique;

    /**
     * initialise replaces this tab's content with a WebView.
     */
    @FXML
    Tab historyTab;

    /**
     * Created lazily by getFccInstance. Other code reaches the client through that method so it is
     * built with the configured IP.
     */
    FCCClient fcc;
    /**
     * Built in init with this controller. showRecoveryScreen fills and shows it, and the getter
     * and setter below expose it.
     */
    Recovery frmRecovery2;
    /**
     * Indexed by a denomination's status value in setInventory, so only statuses 0 to 4 have a
     * colour.
     */
    private Color bkColors[] = new Color[]{Color.RED, Color.YELLOW, Color.GREEN, Color.AQUA, Color.CORNFLOWERBLUE};
    /**
     * The note fields in display order. Index for index it must stay parallel to
     * txtNoteLabelObjArray, since every loop indexes both arrays with the same counter.
     */
    TextField txtNoteValueObjArray[];
    /**
     * The coin fields, parallel to txtCoinLabelObjArray. Both have nine entries, with the cassette
     * slot last.
     */
    TextField txtCoinValueObjArray[];
    Label txtCoinLabelObjArray[];
    Label txtNoteLabelObjArray[];
    /**
     * Status labels indexed by devid minus one in setStatus.
     */
    Label[] txtStatus;

    /**
     * True while the note unit is unlocked. It flips only on a successful lock or unlock answer,
     * and setStatus clears it when the status text reports idle.
     */
    boolean RBWUNLocked = false;
    /**
     * The coin unit counterpart of RBWUNLocked. lockUnlockRCW flips it and setStatus clears it.
     */
    boolean RCWUNLocked = false;
    /**
     * Both icons are loaded in init before loadImage runs, because loadImage assigns image_unlock
     * to the lock views.
     */
    Image image_lock;
    Image image_unlock;

    /**
     * Read by the event side through getRepFCState. lockUnlockRBW sets it true before the unlock
     * request is sent; clearInput, the unlock failure paths, endRepFromCst, cancelRepFromCst and
     * startRepFC set it false.
     */
    private boolean repFC_state = false;

    /**
     * Runs EventHandleClass. It is started by the registerEvent callback in initialise,
     * interrupted and dropped by doEndListeningGlory.
     */
    Thread eventListener;

    /**
     * Written by a status poll when the device is idle, and consumed and cleared by
     * InventoryUpdatedEvent once an inventory succeeds.
     */
    private BrueBoxServiceStub.RequireVerifyInfosType gobjVerify;
    /**
     * True until the first successful inventory response.
     */
    private boolean initial_state = true;
    private boolean modeCashGlory;
    /**
     * Read from properties in init. It must be set before the first getFccInstance call, because
     * the client captures it at construction.
     */
    private String gloryIp;
    private String gloryLogin;
    /**
     * Last inventory shown, used for printing; null until the first update.
     */
    private InventoryResponseType inventory;

    /**
     * The first call creates the client with the current gloryIp; every later call returns that
     * same client. A change to gloryIp after that has no effect on it.
     */
    public FCCClient getFccInstance() {
        if (fcc == null) {
            fcc = new FCCClient(gloryIp);
        }

        return fcc;
    }

    /**
     * The images must load before loadImage, and the arrays, menus and listener thread must exist
     * before the deferred initialise runs. Any resource that getResource cannot find gives null
     * and a NullPointerException here.
     */
    public void init(AppView app, Scene scene) throws BasicException, URISyntaxException {
        this.app = app;
        this.scene = scene;
        image_lock = new Image(getClass().getResource("/com/telvozo/images/lock.png").toURI().toString());
        image_unlock = new Image(getClass().getResource("/com/telvozo/images/unlock.png").toURI().toString());
        // Needs image_unlock, which the two lines above assign.
        loadImage();
        gloryIp = app.getProperties().getProperty("module.glory.ip");
        gloryLogin = app.getProperties().getProperty("module.glory.login");
        app.getProperties().getProperty("module.glory.password");

        // Recovery keeps a reference to this controller.
        frmRecovery2 = new Recovery(this);
        // Order matters: the last entry of each array is the cassette slot that setInventory
        // rewrites, and the surplus loops stop before it.
        txtNoteValueObjArray = new TextField[]{text_5, text_10, text_20, cst};
        txtCoinValueObjArray = new TextField[]{text_0_01, text_0_02, text_0_05, text_0_10, text_0_20, text_0_50, text_1, text_2, cofb};
        txtCoinLabelObjArray = new Label[]{label_0_01, label_0_02, label_0_05, label_0_10, label_0_20, label_0_50, label_1, label_2, cofbLabel};
        txtNoteLabelObjArray = new Label[]{label_5, label_10, label_20, label_cst};

        // The thread is created here but started only after event registration succeeds. A Thread
        // can be started once, so calling initialise a second time would throw from
        // eventListener.start().
        eventListener = new Thread(new EventHandleClass(this));
        // Index 0 is the note status label and index 1 the coin status label.
        txtStatus = new Label[]{statusBillet, statusCoin};
        // me is used by the inner classes; the menu handlers shadow it with their own local
        // Button.
        me = this;

        // The popup menu takes its minimum width from the button it drops down from.
        actionMenuReplenishFromEntrance.setStyle("-fx-min-width:" + replenishEntranceButton.getMinWidth() + ";");
        // The same handler shape is used for all three menu buttons: the first press shows the
        // menu below the button and a second press hides it.
        replenishEntranceButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();
                if (!actionMenuReplenishFromEntrance.isShowing()) {
                    actionMenuReplenishFromEntrance.show(me, Side.BOTTOM, 0.0, 0.0);
                } else {
                    actionMenuReplenishFromEntrance.hide();
                }
            }
        });

        // Same toggle as the replenish menu, for the exit collection menu.
        actionMenuCollectExit.setStyle("-fx-min-width:" + collectExitButton.getMinWidth() + ";");
        collectExitButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();
                if (!actionMenuCollectExit.isShowing()) {
                    actionMenuCollectExit.show(me, Side.BOTTOM, 0.0, 0.0);
                } else {
                    actionMenuCollectExit.hide();
                }
            }
        });

        // Same toggle again, for the cofb collection menu.
        actionMenuCollectCofb.setStyle("-fx-min-width:" + collectCofbButton.getMinWidth() + ";");
        collectCofbButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();
                if (!actionMenuCollectCofb.isShowing()) {
                    actionMenuCollectCofb.show(me, Side.BOTTOM, 0.0, 0.0);
                } else {
                    actionMenuCollectCofb.hide();
                }
            }
        });

        // The fields are set up on the FX thread after init returns.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Runs on the FX thread after init returns, so the first guidance and button state
                // changes happen there.
                initialise();
                Image imagePrint = new Image(getClass().getResourceAsStream("/com/telvozo/images/printer.png"));
                print_btn.setGraphic(new ImageView(imagePrint));
            }
        });
    }

    /**
     * The status handler re-submits itself until the device reports idle or isClosed is set. At
     * idle it loads the verify info and the inventory, unlocks the screen and fills both status
     * labels. Event registration and the history page are started in parallel with that loop.
     */
    public void initialise() {
        setGuidance("V\u00e9rification du contr\u00f4leur de p\u00e9riph\u00e9rique...", -1);
        isClosed = false;
        // Enables every action button at the start. The status handler does the same once the
        // device is idle.
        exclusionProcessing(false, null);
        getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler() {

            @Override
            public void receiveErrorgetStatus(Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Connexion au Monnayeur a \u00e9chou\u00e9.", 4000, NPosition.BOTTOM_RIGHT);
                // The base handler receives the error as well before the retry is scheduled.
                super.receiveErrorgetStatus(ex);
                setGuidance("Le contr\u00f4leur de p\u00e9riph\u00e9rique ne peut pas \u00eatre atteint. R\u00e9essayer...", -1);
                try {
                    // The sleep runs on the callback thread, spacing retries one second apart
                    // without blocking the FX thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // The retry loop stops only through isClosed, which doEndListeningGlory sets.
                if (!isClosed) {
                    getFccInstance().getStatusAsync(this);
                }
            }

            @Override
            public void receiveResultgetStatus(StatusResponse result) {
                // The guidance text comes from the status code through getStatusString, which is
                // defined outside this class.
                setGuidance(getStatusString(result.getStatusResponse().getStatus().getCode().intValue()), result.getStatusResponse().getStatus().getCode().intValue());

                // Result 0 means the status call succeeded. Any status code above 1 other than 8
                // triggers a reset and an immediate re-poll with no delay.
                if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE) {
                        if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_RESET) {
                            // The reset runs with an empty handler, so its result is ignored, and
                            // the status is asked for again at once with this same handler.
                            getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
                            });
                            getFccInstance().getStatusAsync(this);
                            return;
                        }
                    }

                    // Status code 1 is the only state that loads verify info and the inventory.
                    // Every other state polls again after one second until the screen is closed.
                    if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_IDLE) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!isClosed) {
                            getFccInstance().getStatusAsync(this);
                        }
                    } else {
                        // ----- Check Verify Info
                        gobjVerify = result.getStatusResponse().getRequireVerifyInfos();

                        // ------ Execute inventory update.
                        getFccInstance().updateInventory(new InventoryUpdatedEvent());
                        // ------ Unlock the screen
                        exclusionProcessing(false, null);
                        // ----- Display current device status
                        setStatus(1, getDevicePositionIDString(result.getStatusResponse().getStatus().getDevStatus()[0].getSt() + ""));
                        // Assumes the status reports at least two devices: index 0 is the note
                        // unit and index 1 is the coin unit, matching txtStatus.
                        setStatus(2, getDevicePositionIDString(result.getStatusResponse().getStatus().getDevStatus()[1].getSt() + ""));
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    if (!isClosed) {
                        getFccInstance().getStatusAsync(this);
                    }
                }
            }
        });

        // ------ Register Jikkimode
        int jikkiMode = 1;
        // The event listener thread starts only after the event registration returns result 0.
        // Without that, no device events arrive and nothing else starts the thread.
        getFccInstance().registerEvent(jikkiMode, new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultregisterEventOperation(BrueBoxServiceStub.RegisterEventResponse result) {
                // ------ Registration of the JIKKI Mode specification success/failure
                RegisterEventResponseType response = result.getRegisterEventResponse();
                if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    // ----- Start the processing for event listening thread
                    eventListener.start();
                }
            }
        });

        // Posted separately so that building the WebView happens on the FX thread even when
        // initialise is called from elsewhere.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                WebView wb = new WebView();
                WebEngine pp = wb.getEngine();
                historyTab.setContent(wb);
                // The history tab loads the device's own web tool from the configured IP over
                // plain HTTP.
                pp.load("http://" + gloryIp + "/GlyTool/");
            }
        });
    }

    /**
     * The lock icons must already be loaded, and a URI syntax error is only logged, leaving the
     * views unchanged.
     */
    public void loadImage() {
        try {
            Image image_logo = new Image(getClass().getResource("/com/telvozo/images/glory_billet.png").toURI().toString());
            glory_billet.setImage(image_logo);

            glory_coin.setImage(new Image(getClass().getResource("/com/telvozo/images/glory_coin.png").toURI().toString()));
            coin_verro.setImage(image_unlock);
            note_verro.setImage(image_unlock);
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void setGuidance(String msg, int devStatusInt) {
        Platform.runLater(new Runnable() {
            public void run() {
                guidance.setText(msg);

                // The substring check re-enables all the buttons whenever the guidance text
                // contains "pret".
                if (msg.contains("pret")) {
                    exclusionProcessing(false, null);
                }
            }
        });
    }

    @Override
    public void setDeposit(String amount) {
    }

    @Override
    public void setStatus(int devid, final String msg) {
        Platform.runLater(new Runnable() {
            public void run() {
                // devid is 1-based: 1 is the note status label and 2 is the coin status label. Any
                // other value is out of range for txtStatus.
                txtStatus[devid - 1].setText(msg);
                // When locked unit returns from various error status,
                // State is moved to non - lock state automatically
                if (RBWUNLocked && msg.equalsIgnoreCase("StatusChange STATUS_IDLE")) {
                    note_verro.setImage(image_unlock);
                    RBWUNLocked = false;
                }
                if (RCWUNLocked && msg.equalsIgnoreCase("StatusChange STATUS_IDLE")) {
                    coin_verro.setImage(image_unlock);
                    RCWUNLocked = false;
                }
            }
        });
    }

    @Override
    public void showRecoveryScreen(String errCode, String text) {
        frmRecovery2.getLblErrorCode().setText(errCode);
        System.out.println(text);
        frmRecovery2.getWebBrowser1().setText("<html><image src='" + text + "' /></html>");

        frmRecovery2.setVisible(true);
    }

    @Override
    public void setWarningLabel(int proc, String devid, String fv) {
    }

// <editor-fold defaultstate="collapsed" desc="startRepFC">
    @Override
    public void startRepFC() {
        try {
            int retry = 0;
            // Result 11 is retried up to three more times, one second apart, before the failure is
            // shown; any other non-zero result fails at once.
            while (true) {
                // repFC_state is cleared on every attempt and never set true here.
                repFC_state = false;
                StartReplenishmentFromCassetteResponseType res = getFccInstance().startRepFCOperation();

                if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    setGuidance("IF Processing Replenishment", -1);
                    break;
                } else {
                    if (res.getResult().intValue() == FCCConst.FCC_EXCLUDIVE_ERROR) {
                        if (retry >= 3) {
                            JOptionPane.showMessageDialog(null, "Start Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "Start Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                }
                retry++;
            }
            // Reached after success and after both failure branches, but not when a
            // RemoteException jumps to the catch.
            exclusionProcessing(false, null);
        } catch (RemoteException e1) {
            JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }
    // </editor-fold>

    @Override
    public boolean getRepFCState() {
        return repFC_state;
    }

// <editor-fold defaultstate="collapsed" desc="setEventInventory">
    @Override
    public void setEventInventory(Element node) {
        // ------ Set routine that creates an inventory
        InventoryResponseType inv = new InventoryResponseType();
        inv.setId(node.getChild("Id").getText());
        inv.setSeqNo(node.getChild("SeqNo").getText());
        inv.setUser(node.getChild("User").getText());

        // The arrays are sized from the list sizes, so each loop fills exactly the slots it
        // allocated.
        List<Element> nodeListCash = node.getChildren("Cash");
        int nodeCashCnt = 0;
        CashType[] cashCashArray = new CashType[nodeListCash.size()];

        for (Iterator<Element> it = nodeListCash.iterator(); it.hasNext();) {
            Element nodeCash = it.next();
            CashType cash = new CashType();
            // Each Cash element's type attribute becomes the type that setInventory compares with
            // FCC_RES_DISPENSABLE_INV.
            cash.setType(BigInteger.valueOf(Long.parseLong(nodeCash.getAttributeValue("type"))));

            List<Element> nodeListDenomi = nodeCash.getChildren("Denomination");
            int nodeDenomiCnt = 0;
            DenominationType[] cashDenomiArray = new DenominationType[nodeListDenomi.size()];

            // A raw iterator, so each element is cast to Element by hand.
            for (Iterator it2 = nodeListDenomi.iterator(); it2.hasNext();) {
                Element nodeDenomi = (Element) it2.next();
                DenominationType cashDenomi = new DenominationType();
                cashDenomi.setCc(nodeDenomi.getAttributeValue("cc"));
                cashDenomi.setFv(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("fv"))));
                cashDenomi.setRev(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("rev"))));
                cashDenomi.setDevid(BigInteger.valueOf(Long.parseLong(nodeDenomi.getAttributeValue("devid"))));
                // Piece and Status are child elements whose text is parsed; cc, fv, rev and devid
                // are attributes.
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

        // Each CashUnits entry holds per-unit capacity values (st, nf, ne, max) and the
        // denominations for that unit.
        List<Element> nodeListUnits = node.getChildren("CashUnits");
        int nodeUnitsCnt = 0;
        CashUnitsType[] cashUnitsArray = new CashUnitsType[nodeListUnits.size()];

        for (Iterator<Element> it = nodeListUnits.iterator(); it.hasNext();) {
            Element nodeUnits = it.next();
            CashUnitsType cashUnits = new CashUnitsType();
            // Each CashUnits element is one device, identified by its devid attribute, and holds
            // that device's CashUnit children.
            cashUnits.setDevid(BigInteger.valueOf(Long.parseLong(nodeUnits.getAttributeValue("devid"))));

            List<Element> nodeListUnit = nodeUnits.getChildren("CashUnit");
            int nodeUnitCnt = 0;
            CashUnitType[] cashUnitArray = new CashUnitType[nodeListUnit.size()];

            for (Iterator it2 = nodeListUnit.iterator(); it2.hasNext();) {
                Element nodeUnit = (Element) it2.next();
                CashUnitType cashUnit = new CashUnitType();
                // All four capacity attributes and the unit number must be present and numeric for
                // each CashUnit.
                cashUnit.setUnitno(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("unitno"))));
                cashUnit.setSt(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("st"))));
                cashUnit.setNf(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("nf"))));
                cashUnit.setNe(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("ne"))));
                cashUnit.setMax(BigInteger.valueOf(Long.parseLong(nodeUnit.getAttributeValue("max"))));

                // A unit's denominations are parsed exactly as the Cash denominations above.
                List<Element> nodeListDenomi = nodeUnit.getChildren("Denomination");
                int nodeDenomiCnt = 0;
                DenominationType[] cashDenomiArray = new DenominationType[nodeListDenomi.size()];
                for (Iterator it3 = nodeListDenomi.iterator(); it3.hasNext();) {
                    Element nodeDenomi = (Element) it3.next();
                    DenominationType cashDenomi = new DenominationType();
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

        // ------ Update inventory information display
        setInventory(inv);
    }
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="setInventory">
    @Override
    public void setInventory(final InventoryResponseType inv) {
        // Stored before the FX update so that printCurrentInventory sees the latest inventory even
        // if the display has not refreshed yet.
        inventory = inv;
        Platform.runLater(new Runnable() {
            public void run() {
                // noteId and coinId count filled slots separately, so notes and coins from one
                // denomination list go to their own arrays.
                int k = 0;
                int coinId = 0;
                int noteId = 0;
                int colNoteSum = 0;
                double sommeCst = 0.00;
                double fondCaisseNote = 0.00;
                double fondCaisseCoin = 0.00;
                double sommeCoinCst = 0.00;
                int colCoinSum = 0;
                int i, j;

                // ----- Cash status
                for (i = 0; i < inv.getCash().length; i++) {
                    // Only cash entries of type 4 feed the per-denomination fields and the float
                    // total; other types are ignored here.
                    if (inv.getCash()[i].getType().intValue() == FCCConst.FCC_RES_DISPENSABLE_INV) {
                        DenominationType[] denominations = inv.getCash()[i].getDenomination();
                        // Sorted in place. A later call on the same array sees it already ordered.
                        sortDenomination(denominations);

                        // Cash entries with zero or one denomination are skipped entirely, so a
                        // type 4 entry holding a single denomination never reaches the fields.
                        if (denominations.length <= 1) {
                            continue;
                        }

                        for (j = 0; j < denominations.length; j++) {
                            if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                                // Notes fill the note fields in ascending face-value order, and
                                // any beyond the array length are dropped. The last slot is the
                                // cassette slot, so a fourth note denomination would land there
                                // before being overwritten below.
                                if (noteId >= txtNoteValueObjArray.length) {
                                    break;
                                }

                                double fValue = denominations[j].getFv().doubleValue();
                                // Face values arrive in hundredths of the currency unit, so fv 500
                                // becomes 5.00 for the label and the running total.
                                fValue = fValue / 100.00;

                                txtNoteLabelObjArray[noteId].setText(Formats.CURRENCY.formatValue(fValue));
                                txtNoteLabelObjArray[noteId].setVisible(true);
                                txtNoteValueObjArray[noteId].setText(denominations[j].getPiece().toString());
                                txtNoteValueObjArray[noteId].setVisible(true);
                                // ----- Fill cell color
                                txtNoteValueObjArray[noteId].setBackground(new Background(new BackgroundFill(bkColors[denominations[j].getStatus().intValue()], CornerRadii.EMPTY, Insets.EMPTY)));

                                // Calculates the total of  notes found in the controller
                                fondCaisseNote = fondCaisseNote + Double.valueOf(txtNoteValueObjArray[noteId].getText()) * fValue;
                                noteId++;
                            } else {
                                if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                                    // Coins fill the coin fields in ascending face-value order, up
                                    // to the array length. The last two slots are later rewritten
                                    // as cassette total and MIX count.
                                    if (coinId >= txtCoinValueObjArray.length) {
                                        break;
                                    }

                                    double fValue = denominations[j].getFv().doubleValue();
                                    fValue = fValue / 100.00;

                                    txtCoinLabelObjArray[coinId].setText(Formats.CURRENCY.formatValue(fValue));
                                    txtCoinLabelObjArray[coinId].setVisible(true);
                                    txtCoinValueObjArray[coinId].setText(denominations[j].getPiece().toString());
                                    txtCoinValueObjArray[coinId].setVisible(true);

                                    // ----- Fill cell color
                                    txtCoinValueObjArray[coinId].setBackground(new Background(new BackgroundFill(bkColors[denominations[j].getStatus().intValue()], CornerRadii.EMPTY, Insets.EMPTY)));

                                    // Calculates the total of coins found in the controller
                                    fondCaisseCoin = fondCaisseCoin + Double.valueOf(denominations[j].getPiece().toString()) * fValue;
                                    coinId++;
                                }
                            }
                        }
                    }
                }

                // ----- Cash Unit status
                CashUnitsType[] cashUnits = inv.getCashUnits();
                if (cashUnits != null) {
                    for (i = 0; i < cashUnits.length; i++) {
                        CashUnitType[] cashUnit = cashUnits[i].getCashUnit();
                        if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                            for (j = 0; j < cashUnit.length; j++) {
                                int unitno = (cashUnit[j].getUnitno().intValue());
                                // Note units 4056 to 4060 are the ones summed into the cassette
                                // amount; no other note unit numbers contribute.
                                if (unitno == FCCConst.UNITNO_RBW_CTGY1 || unitno == FCCConst.UNITNO_RBW_CTGY2
                                        || unitno == FCCConst.UNITNO_RBW_CTGY3 || unitno == FCCConst.UNITNO_RBW_CTGY4A
                                        || unitno == FCCConst.UNITNO_RBW_CTGY4B) {
                                    DenominationType[] denominations = cashUnit[j].getDenomination();
                                    for (k = 0; k < denominations.length; k++) {

                                        colNoteSum = colNoteSum + denominations[k].getPiece().intValue();
                                        // For example, a unit holding 4 pieces at fv 2000 adds 4
                                        // to colNoteSum and 80.00 to sommeCst.
                                        sommeCst = sommeCst + denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100.00;
                                    }
                                }
                            }
                            // The last note field shows a currency amount, not a piece count,
                            // unlike the other note fields.
                            txtNoteValueObjArray[txtNoteValueObjArray.length - 1].setText(Formats.CURRENCY.formatValue(sommeCst));
                            txtNoteValueObjArray[txtNoteValueObjArray.length - 1].setVisible(true);
                        } else if (cashUnits[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                            for (j = 0; j < cashUnit.length; j++) {
                                int unitno = (cashUnit[j].getUnitno().intValue());
                                // Only coin unit 4084 feeds the coin cassette amount.
                                if (unitno == FCCConst.UNITNO_RCW_OVF) {
                                    DenominationType[] denominations = cashUnit[j].getDenomination();
                                    if (denominations != null) {
                                        for (k = 0; k < denominations.length; k++) {
                                            colCoinSum = colCoinSum + denominations[k].getPiece().intValue();
                                            sommeCoinCst = sommeCoinCst + denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100.00;
                                        }
                                    }
                                }
                            }
                            // These slot updates run once per coin CashUnits entry and overwrite
                            // the last coin denomination written there by the loop above.
                            txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setText("La cassette pi\u00e8ce");
                            txtCoinLabelObjArray[txtCoinLabelObjArray.length - 1].setVisible(true);
                            txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setText(Formats.CURRENCY.formatValue(sommeCoinCst));
                            txtCoinValueObjArray[txtCoinValueObjArray.length - 1].setVisible(true);

                            // The second test compares references with ==, so it matches only when
                            // getText returns the same String instance as the literal, for example
                            // after the setText("MIX") below. Otherwise only an empty count field
                            // triggers the MIX recount.
                            if (txtCoinValueObjArray[txtCoinLabelObjArray.length - 2].getText().isEmpty() || txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].getText() == "MIX") {
                                // colCoinSum is reset so the MIX slot shows only the pieces in
                                // unit 4165, not those already counted from 4084.
                                colCoinSum = 0;

                                for (j = 0; j < cashUnit.length; j++) {
                                    int unitno = (cashUnit[j].getUnitno().intValue());
                                    // Pieces are counted here but not valued, so the MIX slot
                                    // shows a count and adds nothing to any total.
                                    if (unitno == FCCConst.UNITNO_RCW_MIX) {
                                        DenominationType[] denominations = cashUnit[j].getDenomination();
                                        if (denominations != null) {
                                            for (k = 0; k < denominations.length; k++) {
                                                colCoinSum = colCoinSum + denominations[k].getPiece().intValue();
                                            }
                                        }
                                    }
                                }
                                txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].setText("MIX");
                                txtCoinLabelObjArray[txtCoinLabelObjArray.length - 2].setVisible(true);
                                txtCoinValueObjArray[txtCoinValueObjArray.length - 2].setText(Integer.toString(colCoinSum));
                                txtCoinValueObjArray[txtCoinValueObjArray.length - 2].setVisible(true);
                            }
                        }
                    }
                }
                // The float is the sum of the coin and note denominations; the cassette amounts
                // are added only in the grand total below.
                txtfond.setText(Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote));
                texttotal.setText(Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote + (sommeCoinCst + sommeCst)));
            }
        });
    }
    // </editor-fold>

    public Recovery getFrmRecovery2() {
        return frmRecovery2;
    }

    public void setFrmRecovery2(Recovery frmRecovery2) {
        this.frmRecovery2 = frmRecovery2;
    }

    @Override
    public String getGuidance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //
    // Verify Information Processing
    //
    // <editor-fold defaultstate="collapsed" desc="setVerifyInfo">
    private void setVerifyInfo(BrueBoxServiceStub.RequireVerifyInfosType objVerify) {
        int j = 0;
        // ----- Clear the warning display
        setWarningLabel(3, String.valueOf(1), "");
        setWarningLabel(3, String.valueOf(2), "");
        setWarningLabel(4, String.valueOf(1), "");
        setWarningLabel(4, String.valueOf(2), "");
        setWarningLabel(6, String.valueOf(2), "");

        // ----- Change of or re-assignment of error
        BrueBoxServiceStub.RequireVerifyDenominationType[] objVerifyDenomi = objVerify.getRequireVerifyDenominationInfos().getRequireVerifyDenomination();
        if (objVerifyDenomi != null) {
            for (int i = 0; i <= objVerifyDenomi.length - 1; i++) {
                String devid = objVerifyDenomi[i].getDevid().toString();
                String val = objVerifyDenomi[i].getVal().toString();
                BrueBoxServiceStub.CashType objCash = objVerifyDenomi[i].getCash();
                // val arrives as a number in string form and must parse as an int, or
                // NumberFormatException escapes the method.
                if (Integer.parseInt(val) == 1) {
                    if (objCash != null) {
                        BrueBoxServiceStub.DenominationType[] objDenomi = objCash.getDenomination();
                        for (j = 0; j <= objDenomi.length - 1; j++) {
                            String fv = objDenomi[j].getFv().toString();
                            setWarningLabel(1, devid, fv);
                        }
                    }
                }
            }
        }

        // ------ Checks whether it is necessary to install or reset the collection container
        BrueBoxServiceStub.RequireVerifyCollectionContainerType[] objVerifyContainer = objVerify.getRequireVerifyCollectionContainerInfos().getRequireVerifyCollectionContainer();
        if (objVerifyContainer != null) {
            for (int i = 0; i <= objVerifyContainer.length - 1; i++) {
                String devid = objVerifyContainer[i].getDevid().toString();
                String val = objVerifyContainer[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    setWarningLabel(2, devid, "");
                }
            }
        }

        // ------ Whether it is necessary to reset the stacker mixing
        BrueBoxServiceStub.RequireVerifyMixStackerType[] objVerifyMix = objVerify.getRequireVerifyMixStackerInfos().getRequireVerifyMixStacker();
        if (objVerifyMix != null) {
            for (int i = 0; i <= objVerifyMix.length - 1; i++) {
                String devid = objVerifyMix[i].getDevid().toString();
                String val = objVerifyMix[i].getVal().toString();
                if (Integer.parseInt(val) == 1) {
                    setWarningLabel(5, devid, "");
                }
            }
        }
    }
    // </editor-fold>

    public void sortDenomination(BrueBoxServiceStub.DenominationType[] denominations) {
        Arrays.sort(denominations, (s1, s2) -> s1.getFv().intValue() - s2.getFv().intValue());
    }

    /**
     * Shows a modal OK/Cancel confirmation in its own utility stage. On OK it sends power control
     * 0 synchronously and reports the result in a Swing dialog. showAndWait requires the FX
     * thread.
     */
    public void stop() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Etes vous sur de vouloir Red\u00e9marer le Monnayeur ?!",
                ButtonType.OK,
                ButtonType.CANCEL);
        DialogPane root = alert.getDialogPane();
        Stage dialogStage = new Stage(StageStyle.UTILITY);
        root.getButtonTypes().forEach(buttonType -> {
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            // Each button records which ButtonType was pressed in the pane's user data and closes
            // the stage, which is read after showAndWait returns.
            button.setOnAction(event -> {
                root.setUserData(buttonType);
                dialogStage.close();
            });
        });
        // The DialogPane is root of the alert's own scene. Replacing that root frees it so it can
        // become the root of the new Scene below, because a node can be the root of only one
        // scene.
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 0, 10, 0));
        Scene scene = new Scene(root);
        dialogStage.setScene(scene);

        // Application modal and always on top, so no other window of the application takes input
        // until the dialog closes.
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        dialogStage.showAndWait();

        // Closing the dialog without a button leaves userData null, so the result is empty and
        // nothing is sent.
        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

        if (result.isPresent() && result.get() == ButtonType.OK) {
            try {
                // Power control 0 is sent by stop and 1 by reboot.
                PowerControlResponseType res = getFccInstance().powerControlOperation(0);

                if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    JOptionPane.showMessageDialog(null, "Le Monnayeur va s'arr\u00eater.", "", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Echec de l'arr\u00eat.", "", JOptionPane.ERROR_MESSAGE);
                }

            } catch (RemoteException e1) {
                JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

// <editor-fold defaultstate="collapsed" desc="reboot">
    public void reboot() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Etes vous sur de vouloir Red\u00e9marer le Monnayeur ?!",
                ButtonType.OK,
                ButtonType.CANCEL);
        DialogPane root = alert.getDialogPane();
        Stage dialogStage = new Stage(StageStyle.UTILITY);
        root.getButtonTypes().forEach(buttonType -> {
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            button.setOnAction(event -> {
                root.setUserData(buttonType);
                dialogStage.close();
            });
        });
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 0, 10, 0));
        Scene scene = new Scene(root);
        dialogStage.setScene(scene);

        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        dialogStage.showAndWait();

        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

        if (result.isPresent() && result.get() == ButtonType.OK) {
            try {
                PowerControlResponseType res = getFccInstance().powerControlOperation(1);
                if (res.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    JOptionPane.showMessageDialog(null, "Red\u00e9marage en cours .", "", JOptionPane.INFORMATION_MESSAGE);
                    // This waits 15 seconds on the calling thread before polling status again;
                    // when called from the FX thread, the UI freezes for that time.
                    Thread.sleep(15000);
                    // Starts a polling loop that does not check isClosed and keeps retrying until
                    // the device answers idle.
                    getAsyncStatus();
                } else {
                    JOptionPane.showMessageDialog(null, "Echec de l'op\u00e9ration .", "", JOptionPane.ERROR_MESSAGE);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e2) {
            }
        }
    }
    // </editor-fold>
    //
    //  Shut down the device control
    //
    // <editor-fold defaultstate="collapsed" desc="doEndListeningGlory">
    public void doEndListeningGlory() {
        System.out.println("good bye glory");
        // Stops the status retry loops and interrupts the listener thread; the FCC client is kept.
        isClosed = true;
        if (eventListener != null) {
            // interrupt only signals the thread; the field is then cleared so this method does
            // nothing more on a second call.
            eventListener.interrupt();
            eventListener = null;
        }
    }

    @Override
    public void reset() {
        setGuidance("R\u00e9initialisation en cours ...", -1);
        getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultresetOperation(ResetResponse result) {

                setGuidance(getStatusString(result.getResetResponse().getStatus().getCode().intValue()), result.getResetResponse().getStatus().getCode().intValue());
            }

            @Override
            public void receiveErrorresetOperation(Exception e) {
                // A failed reset falls back to polling status through this same handler object.
                getFccInstance().getStatusAsync(this);
            }
        });
    }

// <editor-fold defaultstate="collapsed" desc="getAsyncStatus">
    public void getAsyncStatus() {
        getFccInstance().getStatusAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveErrorgetStatus(Exception ex) {
                ex.printStackTrace();
                super.receiveErrorgetStatus(ex);
                setGuidance("Device controller cannot be reached. Retrying...", -1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                getFccInstance().getStatusAsync(this);
            }

            @Override
            public void receiveResultgetStatus(StatusResponse result) {
                setGuidance(getStatusString(result.getStatusResponse().getStatus().getCode().intValue()), result.getStatusResponse().getStatus().getCode().intValue());
                System.out.println("Result:" + result.getStatusResponse().getResult().intValue());

                if (result.getStatusResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    if (result.getStatusResponse().getStatus().getCode().intValue() > FCCConst.FCC_STATUS_CODE_IDLE) {
                        if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_RESET) {
                            System.out.println("Try Reset");
                            getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
                            });
                            getFccInstance().getStatusAsync(this);
                            return;
                        }
                    }

                    if (result.getStatusResponse().getStatus().getCode().intValue() != FCCConst.FCC_STATUS_CODE_IDLE) {
                        System.out.println("Get Status again.");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        getFccInstance().getStatusAsync(this);
                    } else {
                        // ------ Reflect in the inventory information immediately
                        gobjVerify = result.getStatusResponse().getRequireVerifyInfos();
                        // InventoryUpdatedEvent will show the inventory and apply gobjVerify once
                        // the inventory succeeds.
                        getFccInstance().updateInventory(new InventoryUpdatedEvent());
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    getFccInstance().getStatusAsync(this);
                }
            }
        });
    }

    /**
     * Toggles the note unit lock asynchronously; the flag flips only after the device answers
     * result 0.
     */
    public void lockUnlockRBW() {
        // ----- Lock
        if (RBWUNLocked) {

            //LockUnit
            getFccInstance().lockUnitOperationAsync(new BrueBoxServiceCallbackHandler() {
                public void receiveErrorlockUnitOperation(Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);

                }

                @Override
                public void receiveResultlockUnitOperation(LockUnitResponse result) {
                    if (result.getLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                        JOptionPane.showMessageDialog(null, "LockUnit failed. " + result.getLockUnitResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // clearInput also advances the sequence number, unlocks the screen and
                        // clears repFC_state.
                        clearInput();
                        RBWUNLocked = !RBWUNLocked;
                        setLockUnlockRbwButtonStyle();
                    }

                }

            });

        } else {
            //UnlockUnit
            repFC_state = true;
            getFccInstance().unlockUnitOperationAsync(new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveErrorunLockUnitOperation(Exception ex) {
                    repFC_state = false;

                    JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                }

                @Override
                public void receiveResultunLockUnitOperation(UnLockUnitResponse result) {
                    if (result.getUnLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                        repFC_state = false;

                        JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + result.getUnLockUnitResponse().getResult());
                    } else {
                        System.out.println("UnlockUnit success");
                        // Only the success path flips the flag and refreshes the icon.
                        RBWUNLocked = !RBWUNLocked;
                        setLockUnlockRbwButtonStyle();
                    }
                }

            });
        }
        // Runs right after the lock request is sent, without waiting for its answer.
        getAsyncStatus();
    }

    /**
     * Toggles the coin unit (device 2) lock synchronously. The icon update runs even when the call
     * fails.
     */
    public void lockUnlockRCW() {
        System.out.println("_________lockUnlockRCW");
        // ----- Lock
        if (RCWUNLocked) {
            try {
                LockUnitResponseType res = getFccInstance().lockUnitOperation(2);
                if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    JOptionPane.showMessageDialog(null, "LockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                    // After a failed lock or unlock the status is polled again so the display
                    // reflects the real device state.
                    getAsyncStatus();
                } else {
                    RCWUNLocked = !RCWUNLocked;
                }
            } catch (RemoteException e1) {
                LogToFile.log("sever", e1.getMessage(), e1);
            }
        } else {
            // ----- Unlock
            try {
                UnLockUnitResponseType res = getFccInstance().unLockUnitOperation(2);
                if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    JOptionPane.showMessageDialog(null, "UnlockUnit failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                    getAsyncStatus();
                } else {
                    RCWUNLocked = !RCWUNLocked;
                }
            } catch (RemoteException e1) {
                LogToFile.log("sever", e1.getMessage(), e1);
            }
        }

        // Posts an icon change that matches the flag, whether or not the call succeeded.
        setLockUnlockRcwButtonStyle();
    }
    // </editor-fold>

    public void setLockUnlockRbwButtonStyle() {
        Platform.runLater(new Runnable() {
            public void run() {
                if (RBWUNLocked) {
                    note_verro.setImage(image_lock);
                } else {
                    note_verro.setImage(image_unlock);
                }
            }
        });
    }

    public void setLockUnlockRcwButtonStyle() {
        Platform.runLater(new Runnable() {
            public void run() {
                if (RCWUNLocked) {
                    coin_verro.setImage(image_lock);

                } else {
                    coin_verro.setImage(image_unlock);
                }
            }
        });
    }

    /**
     * strID must be numeric or Integer.valueOf throws. An unknown ID yields null from the map.
     */
    public String getDevicePositionIDString(String strID) {
        String strRet = "";
        getFccInstance();
        // The call above does not affect the lookup, which reads the static map DEVICES_STATUS.
        strRet = FCCClient.DEVICES_STATUS.get(Integer.valueOf(strID));
        return strRet;
    }

    /**
     * Hides fields and labels without clearing their text, so old values reappear if a slot is
     * made visible without being rewritten. It requires each label array to be as long as its
     * field array.
     */
    public void clearCurrencies() {
        for (int j = 0; j < txtNoteLabelObjArray.length; j++) {
            txtNoteLabelObjArray[j].setVisible(false);
            txtNoteValueObjArray[j].setVisible(false);
        }

        for (int j = 0; j < txtCoinLabelObjArray.length; j++) {
            txtCoinLabelObjArray[j].setVisible(false);
            txtCoinValueObjArray[j].setVisible(false);
        }
    }

    /*     Replanishment Processing     */
    public void repFromEntrance() {
        // Only the replenish button stays enabled while the other actions are locked out.
        exclusionProcessing(true, replenishEntranceButton);
        endRepFromEntrance.setDisable(false);
        cancelRepFromEntrance.setDisable(false);

        clearCurrencies();
        setGuidance("Recharger le monnayeur \u00e0 partir de l'entr\u00e9e... ", -1);

        try {
            StartReplenishmentFromEntranceResponseType res = getFccInstance().startRepFEOperation();

            if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {

                JOptionPane.showMessageDialog(null, "Echec de la r\u00e9approvisionnement \u00e0 partir de l'entr\u00e9e." + res.getResult().intValue());
                exclusionProcessing(false, null);
                endRepFromEntrance.setDisable(true);
                cancelRepFromEntrance.setDisable(true);
                clearInput();
                setGuidance("", -1);
            }
        } catch (RemoteException e1) {
            JOptionPane.showMessageDialog(null, e1.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Synchronous end of a cassette replenishment. It shows a per-denomination summary when
     * counted cash is returned, and it unlocks the screen for every result code but not when an
     * exception escapes.
     */
    public void endRepFromCst() {
        String str = "";
        try {

            EndReplenishmentFromCassetteResponseType res = getFccInstance().endRepFCOperation();

            // Results 32, 33 and 34 count as partial success: the counted cash is still shown, but
            // start is re-enabled as if the operation had failed.
            if ((res.getResult().intValue() == FCCConst.FCC_SUCCESS) || (res.getResult().intValue() == FCCConst.FCC_VERIFICATION_ERROR) || (res.getResult().intValue() == FCCConst.FCC_ILLEGAL_DENOMI_ERROR) || (res.getResult().intValue() == FCCConst.FCC_SHORTAGE_STK_ERROR)) {
                // Start is disabled first. The partial codes below then re-enable it, so the final
                // menu state depends on which branch ran.
                togleStartAndEND(false);
                
                if ((res.getResult().intValue() == FCCConst.FCC_VERIFICATION_ERROR) || (res.getResult().intValue() == FCCConst.FCC_ILLEGAL_DENOMI_ERROR) || (res.getResult().intValue() == FCCConst.FCC_SHORTAGE_STK_ERROR)) {
                    togleStartAndEND(true);
                    JOptionPane.showMessageDialog(null, "End Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                }

                if (res.getCash().getDenomination() != null) {
                    for (int i = 0; i < res.getCash().getDenomination().length; i++) {
                        if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                            str += "RBW ";
                        } else if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                            str += "RCW ";
                        }
                        // Each line shows the face value in currency units followed by its piece
                        // count.
                        str += decimalFormat.format(res.getCash().getDenomination()[i].getFv().doubleValue() / 100.00) + ":" + res.getCash().getDenomination()[i].getPiece().intValue() + "\n";
                    }

                    JOptionPane.showMessageDialog(null, str);
                }

                setGuidance("", -1);
                repFC_state = false;
            } else {
                togleStartAndEND(true);
                JOptionPane.showMessageDialog(null, "End Replenishment From Cassette failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
            }
            exclusionProcessing(false, null);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Synchronous end of an entrance replenishment. On success it lists each denomination with its
     * count and the total, then clearInput unlocks the screen and advances the sequence. On
     * failure only the code is shown.
     */
    public void endRepFromEntrance() {
        String str = "";
        try {
            EndReplenishmentFromEntranceResponseType res = getFccInstance().endRepFEOperation();
            if (res.getResult().intValue() != FCCConst.FCC_SUCCESS) {
                JOptionPane.showMessageDialog(null, "End Replenishment failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
            } else {
                if (res.getCash().getDenomination() != null) {
                    double total = 0.0;
                    for (int i = 0; i < res.getCash().getDenomination().length; i++) {
                        if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                            str += "Nombre de billets de ";
                        } else if (res.getCash().getDenomination()[i].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                            str += "Nombre de pi\u00e8ces de ";
                        }
                        // The total accumulates piece times face value in currency units, for
                        // example 3 pieces at fv 1000 add 30.00.
                        total += (res.getCash().getDenomination()[i].getFv().doubleValue() * res.getCash().getDenomination()[i].getPiece().intValue()) / 100.00;
                        // Each line shows the face value in currency units, a euro sign and the
                        // piece count.
                        str += decimalFormat.format(res.getCash().getDenomination()[i].getFv().doubleValue() / 100.00) + "\u20ac   :  " + res.getCash().getDenomination()[i].getPiece().intValue() + "\n";
                    }
                    str += "Total : " + Formats.CURRENCY.formatValue(total);
                    JOptionPane.showMessageDialog(null, str);
                }
                clearInput();
                setGuidance("", -1);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * enabled=true re-enables Start and disables End and Cancel; false does the reverse.
     */
    private void togleStartAndEND(boolean enabled) {
        startRepFromCst.setDisable(!enabled);
        endRepFromCst.setDisable(enabled);
        cancelRepFromCst.setDisable(enabled);
    }

    /**
     * repFC_state is cleared before the lock request, so it stays false even if the lock fails.
     * Only success runs clearInput.
     */
    public void cancelRepFromCst() {
        repFC_state = false;

        //LockUnit
        getFccInstance().lockUnitOperationAsync(new BrueBoxServiceCallbackHandler() {
            public void receiveErrorlockUnitOperation(Exception ex) {
                JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);

            }

            @Override
            public void receiveResultlockUnitOperation(LockUnitResponse result) {
                if (result.getLockUnitResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) {
                    JOptionPane.showMessageDialog(null, "LockUnit failed. " + result.getLockUnitResponse().getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
                } else {
                    clearInput();
                }

            }

        });
    }

    /**
     * A synchronous cancel. Both accepted results run clearInput and clear the guidance.
     */
    public void cancelRepFromEntrance() {
        try {
            ReplenishmentFromEntranceCancelResponseType res = getFccInstance().cancelRepFEOperation();
            // Result 10 is accepted as a successful cancel alongside 0.
            if ((res.getResult().intValue() != FCCConst.FCC_SUCCESS) && (res.getResult().intValue() != FCCConst.FCC_SHORTAGE)) {
                JOptionPane.showMessageDialog(null, "Cancel Replenishment failed. " + res.getResult().intValue(), "", JOptionPane.ERROR_MESSAGE);
            } else {
                clearInput();
                setGuidance("", -1);
            }
        } catch (RemoteException e1) {
            JOptionPane.showMessageDialog(null, e1.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * enabled=true disables every device action; the given button, if any, gets the opposite state
     * so it stays usable.
     */
    private void exclusionProcessing(boolean enabled, Button b) {
        resetButton.setDisable(enabled);
        rebootButton.setDisable(enabled);
        stopButton.setDisable(enabled);
        lockRCButton.setDisable(enabled);
        lockRBButton.setDisable(enabled);
        collectExitButton.setDisable(enabled);
        collectCofbButton.setDisable(enabled);
        if (b != null) {
            b.setDisable(!enabled);
        }
    }

    /**
     * Advances the device sequence number, unlocks the screen and clears the cassette
     * replenishment flag. Called after each completed operation.
     */
    private void clearInput() {
        // ----- Sequence number
        getFccInstance().addSequenceNumber();
        // ----- Set the screen as unlocked for the next operation
        exclusionProcessing(false, null);
        repFC_state = false;
    }

    /*     Collect Processing     */
    public void collectAllCoin() {
        // ------ Lock the screen during operation processing
        try {
            exclusionProcessing(true, null);

            getFccInstance().collectAll(0, new BrueBoxServiceCallbackHandler() {
                @Override
                public void receiveErrorcollectOperation(Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                }

                @Override
                public void receiveResultcollectOperation(CollectResponse result) {
                    // A result of 12 is accepted as success alongside 0 and still advances the
                    // sequence.
                    if ((result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) && (result.getCollectResponse().getResult().intValue() != 12)) {
                        JOptionPane.showMessageDialog(null, "Collect All failed. " + result.getCollectResponse().getResult().intValue());
                    } else {
                        clearInput();
                    }
                }
            });
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds one Collect per coin denomination whose count is over 60 and sends them in one
     * surplus request. Unlike the collect-all methods, an exception here re-enables the buttons.
     */
    public void collectSurPlusCoin() {
        // ----- Lock the screen during operation processing
        try {
            exclusionProcessing(true, null);
            List<Collect> collectList = new ArrayList<>();

            // The last coin field holds the cassette currency amount, so it is excluded from the
            // count parsing.
            for (int j = 0; j < txtCoinLabelObjArray.length - 1; j++) {
                // Counts above 60 per coin denomination are surplus. The field text must be a
                // plain integer or parseInt throws, and the catch below reports it.
                int nbNotes = Integer.parseInt(txtCoinValueObjArray[j].getText()) - 60;
                System.out.println("_____ nbcoins_" + nbNotes);

                // For example, a field showing 75 gives 15, so that denomination is added; a field
                // showing 60 or less gives zero or below and is skipped.
                if (nbNotes > 0) {
                    Collect collect = new Collect();

                    //get value
                    String fv = (int) (Double.valueOf(
                            txtCoinLabelObjArray[j].getText().replace("\u20ac", "").replace(",", ".")) * 100) + "";
                    System.out.println("______________________txtCoinLabelObjArray : " + txtCoinLabelObjArray[j].getText());
                    System.out.println("_____________________________FV : " + fv);
                    // The face value is the label text with the euro sign removed and a comma
                    // turned into a point, times 100 and truncated by the int cast. For example,
                    // "0,50€" becomes 0.50 and then fv 50.
                    collect.setFv(fv);
                    // The request asks for 60 pieces of each denomination over the threshold, not
                    // for the excess itself.
                    collect.setPiece(60);
                    collectList.add(collect);
                }

            }

            getFccInstance().collectSurplus(collectList, 0, new BrueBoxServiceCallbackHandler() {
                public void receiveErrorcollectOperation(Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                }

                @Override
                public void receiveResultcollectOperation(CollectResponse result) {

                    if ((result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) && (result.getCollectResponse().getResult().intValue() != 12)) {
                        JOptionPane.showMessageDialog(null, "Collect Surplus failed. " + result.getCollectResponse().getResult().intValue());
                    } else {
                        clearInput();
                    }
                }

            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
            exclusionProcessing(false, null);
        }
    }

    /**
     * Sends the same collectAll(0) request as collectAllCoin, with the same success codes and the
     * same lock-until-success behaviour.
     */
    public void collectCofbAll() {
        // ------ Lock the screen during operation processing
        try {
            exclusionProcessing(true, null);

            getFccInstance().collectAll(0, new BrueBoxServiceCallbackHandler() {
                public void receiveErrorcollectOperation(Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                }

                @Override
                public void receiveResultcollectOperation(CollectResponse result) {
                    if ((result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) && (result.getCollectResponse().getResult().intValue() != 12)) {
                        JOptionPane.showMessageDialog(null, "Collect All failed. " + result.getCollectResponse().getResult().intValue());
                    } else {
                        clearInput();
                    }
                }
            });
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The note counterpart of collectSurPlusCoin. For example, a note field showing 26 is 6 over
     * the threshold of 20, so a request for 20 pieces at that face value is added.
     */
    public void collectCofbSurPlus() {

        try {
            exclusionProcessing(true, null);

            List<Collect> collectList = new ArrayList<>();

            // Loops over the three count fields, stopping before cst.
            for (int j = 0; j < txtNoteLabelObjArray.length - 1; j++) {
                // Note counts above 20 per denomination are surplus. The loop stops before the
                // last field because that one holds the cassette amount, which is not a count.
                int nbNotes = Integer.parseInt(txtNoteValueObjArray[j].getText()) - 20;
                if (nbNotes > 0) {
                    Collect collect = new Collect();
                    collect.setFv((int) (Double.valueOf(
                            txtNoteLabelObjArray[j].getText().replace("\u20ac", "").replace(",", ".")) * 100) + "");
                    // The request asks for 20 pieces of each note denomination over the threshold.
                    collect.setPiece(20);
                    collectList.add(collect);
                }
            }

            getFccInstance().collectSurplus(collectList, 0, new BrueBoxServiceCallbackHandler() {
                public void receiveErrorcollectOperation(Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                }

                @Override
                public void receiveResultcollectOperation(CollectResponse result) {
                    if ((result.getCollectResponse().getResult().intValue() != FCCConst.FCC_SUCCESS) && (result.getCollectResponse().getResult().intValue() != 12)) {
                        JOptionPane.showMessageDialog(null, "Collect Surplus failed. " + result.getCollectResponse().getResult().intValue());
                    } else {
                        clearInput();
                    }
                }
            });
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="setReplenishCounting">
    @Override
    public void setReplenishCounting(final List<Element> denomination) {
        Platform.runLater(new Runnable() {
            public void run() {
                DenominationType[] denominations;

                // The device's denomination list is converted, then sorted so the fields fill in
                // ascending face-value order, as setInventory does.
                denominations = getFccInstance().getCashDenomiArrayFromNodeListDenomi(denomination);

                // Each slot array is filled independently; a full array stops the whole loop,
                // which also drops any remaining denominations of the other kind.
                int j, noteId = 0, coinId = 0;
                sortDenomination(denominations);

                for (j = 0; j < denominations.length; j++) {
                    System.out.println("____denominations[j].getFv().doubleValue() " + denominations[j].getFv().doubleValue());
                    if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RBW100) {
                        if (noteId >= txtNoteValueObjArray.length) {
                            break;
                        }

                        double fValue = denominations[j].getFv().doubleValue();
                        fValue = fValue / 100.00;
                        txtNoteLabelObjArray[noteId].setText(Formats.CURRENCY.formatValue(fValue));
                        txtNoteLabelObjArray[noteId].setVisible(true);
                        txtNoteValueObjArray[noteId].setText(denominations[j].getPiece().toString());
                        txtNoteValueObjArray[noteId].setVisible(true);
                        noteId++;
                    } else if (denominations[j].getDevid().intValue() == FCCConst.DEVID_RCW100) {
                        if (coinId >= txtCoinValueObjArray.length) {
                            break;
                        }

                        double fValue = denominations[j].getFv().doubleValue();
                        fValue = fValue / 100.00;
                        txtCoinLabelObjArray[coinId].setText(Formats.CURRENCY.formatValue(fValue));
                        txtCoinLabelObjArray[coinId].setVisible(true);
                        txtCoinValueObjArray[coinId].setText(denominations[j].getPiece().toString());
                        txtCoinValueObjArray[coinId].setVisible(true);
                        coinId++;
                    }
                }
            }
        });
    }
    // </editor-fold>

    public void printCurrentInventory() {
        if (inventory != null) {
            PrinterHelper helper = new PrinterHelper();
            helper.printInventory(inventory, false);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="class InventoryUpdatedEvent">
    class InventoryUpdatedEvent extends BrueBoxServiceCallbackHandler {
        @Override
        public void receiveResultinventoryOperation(InventoryResponse result) {
            InventoryResponseType response = result.getInventoryResponse();
            // Inventory failures are retried only before the first success; later failures are
            // dropped.
            if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                if (initial_state) {
                    initial_state = false;
                    // The first successful inventory also advances the sequence number and unlocks
                    // the screen.
                    clearInput();
                }

                // ------ Display the inventory information
                System.out.println("clsBrueBoxService_InventoryOperationCompleted");
                setInventory(response);

                // ------ Check Verify Info
                if (gobjVerify != null) {
                    setVerifyInfo(gobjVerify);
                    // Verify info is handled once per status poll and then cleared.
                    gobjVerify = null;
                }
            } else {
                if (initial_state) {
                    // The retry is sent at once with this same handler, without a delay, until the
                    // first success.
                    getFccInstance().updateInventory(this);
                }
            }
        }
    }
    // </editor-fold>
}
