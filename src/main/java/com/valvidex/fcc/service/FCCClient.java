/*
 * Wraps the generated web-service stub for a networked cash-handling device. Most request methods
 * fill one request object with a caller id, the current session id and a date-based sequence
 * number. They then send it either synchronously, returning the response or its result code, or
 * asynchronously through a caller-supplied callback handler. takeControl opens a session and
 * occupies the device, and releaseControl ends it; sessionId, set by openRequest and cleared by
 * closeRequest, is the state every request reads. registerAdjustTimeAndGetStatus subscribes to
 * device events and starts a listener thread, and stopLestening undoes it. getFccInstance lazily
 * builds one shared instance from the application settings, local flags track which large notes
 * are disabled, and exclusiveMatrice gates operations on the last stored status code.
 */
package com.valvidex.fcc.service;

import com.valvidex.fcc.service.BrueBoxServiceStub.*;
import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.controllers.Controller;
import com.telvozo.controllers.GloryController;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.glory.POSSimple.Collect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;

import org.jdom.Element;

/**
 * Holds one connection to the device endpoint plus per-connection state. The static fields (view,
 * credentials, permissions, INSTANCE) are shared by every instance, and the no-argument
 * constructor also replaces INSTANCE.
 */
public class FCCClient implements FCCConst {

    /**
     * Prefix of every request id, set by getFccInstance from the host name. If it is still null,
     * ids start with the text null and isMyTransaction throws NullPointerException.
     */
    private static String namePos;
    BrueBoxServiceStub fcc = null;
    /**
     * Counter whose value fills the last four digits of every sequence number. Only
     * addSequenceNumber and setSeqNumber change it, so requests sent between two increments on the
     * same day carry the same sequence number.
     */
    private int seqNumber;
    /**
     * Id of the most recent request, written by getId as a side effect and read back by
     * endDeposit.
     */
    String lastId;
    /**
     * Set when a change cancel succeeds; nothing in this class clears it, so callers reset it with
     * setCancelled(false).
     */
    private boolean cancelled = false;
    /**
     * Local record of which large notes are disabled on the device, starting as all disabled.
     * After a successful enable or disable request these flags are flipped, not assigned, so they
     * stay in step with the device only when every change goes through enableDenomination and
     * disableDenomination.
     */
    private boolean isDisable500 = true;
    private boolean isDisable200 = true;
    private boolean isDisable100 = true;
    private boolean isDisable50 = true;
    /**
     * Kept only for callers through its getter and setter; nothing in this class reads it.
     */
    private boolean resetRequired = false;
    /**
     * True once the event subscription succeeded. It gates registerAdjustTimeAndGetStatus and
     * unRegisterEvent, and powerControlOperation clears it so that the next registration runs
     * again.
     */
    private boolean registred = false;
    public static HashMap<Integer, String> DEVICES_STATUS;

    /**
     * event listener
     */
    Thread eventListenerGlory;
    /**
     * Shared instance returned by getFccInstance; the no-argument constructor also replaces it.
     */
    private static FCCClient INSTANCE;
    /**
     * Gives the six date digits that open each sequence number.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyMMdd");
    /**
     * Gives the time part of each request id. The pattern uses hh, the 12-hour clock, so 01:05:09
     * and 13:05:09 both format as 010509.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("hhmmss");
    /**
     * Set by loadPermissions from permission key 9 or role 0 of the logged-in user; it is public
     * and static, so it is read without an instance.
     */
    public static boolean has_advanced_functions_glory_permission;
    private static boolean has_functions_glory_permission;

    /**
     * Runnable behind eventListenerGlory. It is created when registration succeeds, stopped and
     * dropped by stopLestening, and isListenerRunning reads its state.
     */
    private EventHandleClass eventHandleClass;
    private String lastStatus;
    /**
     * Last status code stored by callers through setLastStatusInt. The value -1 means none has
     * been stored yet, and exclusiveMatrice accepts -1 for every named operation.
     */
    private int lastStatusInt = -1;
    /**
     * Session opened by openRequest and emptied by closeRequest. Each request that carries a
     * session copies this value at the moment the request is built.
     */
    private String sessionId;
    /**
     * Set true only after both open and occupy succeed in takeControl, and set false by any failed
     * attempt or by releaseControl.
     */
    private boolean haveControl = false;
    private String gloryIp;
    private static String login;
    private static String password;
    /**
     * Static, so every instance talks to the same view. takeControl on its error paths and
     * setGobjVerify with a non-null value call it, and they throw NullPointerException if no view
     * has been set.
     */
    private static IUserInterface currentView;
    /**
     * Views recorded when events are set up, keyed by getCurrentViewName; a later view with the
     * same name replaces the earlier one. setAllViewGuidance and basculToPrincipalView look up
     * only the entry named Controller.
     */
    Map<String, IUserInterface> recepientViews = new HashMap<>();
    /**
     * Last inventory stored by callers through setInventory. updateInventory does not fill it; its
     * response goes only to the callback.
     */
    BrueBoxServiceStub.InventoryResponseType inventory;
    /**
     * Amount in euros of a deposit left open; the no-argument
     * updateManualDepositTotalOperationAsync converts it to cents.
     */
    private double amountIncompleteTransaction;
    private int seqNumberIncompleteTransaction;
    private static String userId;
    /**
     * Last verification info passed to setGobjVerify; static, so it is shared by every instance.
     */
    private static BrueBoxServiceStub.RequireVerifyInfosType gobjVerify;

    public static BrueBoxServiceStub.RequireVerifyInfosType getGobjVerify() {
        return gobjVerify;
    }

    /**
     * Stores the info and, when it is not null, forwards it straight to the current view, so a
     * view must already be set. Passing null only clears the field.
     */
    public static void setGobjVerify(BrueBoxServiceStub.RequireVerifyInfosType gob) {
        gobjVerify =gob;
        if (gob != null) {
            currentView.SetVerifyInfo(gobjVerify);
        }
    }

    public double getAmountIncompleteTransaction() {
        return amountIncompleteTransaction;
    }

    /**
     * Stores both values of an open transaction in one call. The amount feeds the manual deposit
     * update, and the sequence number is kept only for callers.
     */
    public void setAmountAndSequeIncompleteTransaction(int sequenceNumber, double amountIncompleteTransaction) {
        this.amountIncompleteTransaction = amountIncompleteTransaction;
        this.seqNumberIncompleteTransaction = sequenceNumber;
    }

    public void setAmountIncompleteTransaction(double amountIncompleteTransaction) {
        this.amountIncompleteTransaction = amountIncompleteTransaction;
    }

    public int getSeqNumberIncompleteTransaction() {
        return seqNumberIncompleteTransaction;
    }

    public void setSeqNumberIncompleteTransaction(int seqNumberIncompleteTransaction) {
        this.seqNumberIncompleteTransaction = seqNumberIncompleteTransaction;
    }

    public BrueBoxServiceStub.InventoryResponseType getInventory() {
        return inventory;
    }

    public void setInventory(BrueBoxServiceStub.InventoryResponseType inventory) {
        this.inventory = inventory;
    }

    /**
     * Client of a program without the till (FrmMain): the machine's address is the setting
     * module.glory.ip, and this client serves as the shared instance.
     */
    public FCCClient() {
        this(AppConfig.getInstance().getProperty("module.glory.ip"));
        // Runs after the delegated constructor, so INSTANCE is replaced even when building the
        // stub failed. This path does not set namePos, login or password.
        INSTANCE = this;
    }

    public FCCClient(String ip) {
        try {
            gloryIp = ip;
            fcc = new BrueBoxServiceStub("http://" + ip + "/axis2/services/BrueBoxService");
        } catch (Exception ex) {
            // On failure the error is logged and a notification shown, but fcc stays null, so
            // every later request on this instance throws NullPointerException.
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Connexion au Monnayeur a échoué.", 4000, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * cancelled requirement
     *
     * @return
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean c) {
        cancelled = c;
    }

    /**
     * identification and sequence number
     */
    private String getId() {
        // Joins namePos and the current hhmmss time and also stores the result in lastId; two
        // requests in the same second therefore share an id. With namePos CAI at 14:07:03 the id
        // is CAI020703.
        Date date1 = new Date();
        return lastId = namePos + sdf2.format(date1);
    }

    /**
     * Moves the counter forward by one; startChangeAsync calls it so that each change request
     * carries a new number.
     */
    public void addSequenceNumber() {
        seqNumber++;
    }

    /**
     * Concatenates today's yyMMdd with the counter padded to four digits, so counter 7 gives the
     * six date digits followed by 0007. From 10000 upward DecimalFormat prints every digit, and
     * the result grows past ten characters.
     */
    private String getSequenceNumber() {
        Date date1 = new Date();
        String seqnum = sdf1.format(date1);
        DecimalFormat dFormat = new DecimalFormat("0000");
        seqnum += dFormat.format(seqNumber);
        return seqnum;
    }

    /**
     * Synchronous status query with option type 0; the response is returned unchanged, and a
     * network failure reaches the caller as RemoteException.
     */
    public BrueBoxServiceStub.StatusResponseType getStatus()
            throws RemoteException {
        StatusRequestType objStatusRequestType = new StatusRequestType();
        objStatusRequestType.setId(getId());
        objStatusRequestType.setSessionID(sessionId);
        objStatusRequestType.setSeqNo(getSequenceNumber());
        objStatusRequestType.setOption(new StatusOptionType());
        objStatusRequestType.getOption().setType(BigInteger.valueOf(0));

        BrueBoxServiceStub.StatusRequest req = new BrueBoxServiceStub.StatusRequest();
        req.setStatusRequest(objStatusRequestType);
        BrueBoxServiceStub.StatusResponse res = fcc.getStatus(req);
        StatusResponseType objStatusResponseType = res.getStatusResponse();

        return objStatusResponseType;
    }

    /**
     * Sends the same status request as getStatus, but with option type 1 and a verification
     * requirement of 1, and delivers the response to callback. A RemoteException while sending is
     * only printed, so callback is then never called.
     */
    public void getStatusAsync(BrueBoxServiceCallbackHandler callback) {
        try {
            StatusRequestType objStatusRequestType = new StatusRequestType();
            objStatusRequestType.setId(getId());
            objStatusRequestType.setSessionID(sessionId);
            objStatusRequestType.setSeqNo(getSequenceNumber());
            objStatusRequestType.setOption(new StatusOptionType());
            objStatusRequestType.getOption().setType(BigInteger.valueOf(1));
            objStatusRequestType.setRequireVerification(new RequireVerificationType());
            objStatusRequestType.getRequireVerification().setType(BigInteger.valueOf(1));
            BrueBoxServiceStub.StatusRequest req = new BrueBoxServiceStub.StatusRequest();
            req.setStatusRequest(objStatusRequestType);

            fcc.startgetStatus(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens and occupies the device first and sends the inventory request only when that succeeds.
     * Control is still held when this method returns. If takeControl fails, nothing is sent and
     * callback is never called.
     */
    public void updateInventory(BrueBoxServiceCallbackHandler callback) {
        if (takeControl()) {
            InventoryRequestType objInventoryRequestType = new InventoryRequestType();
            objInventoryRequestType.setId(getId());
            objInventoryRequestType.setSessionID(sessionId);
            objInventoryRequestType.setSeqNo(getSequenceNumber());
            objInventoryRequestType.setOption(new InventoryOptionType());
            objInventoryRequestType.getOption().setType(BigInteger.valueOf(0));

            BrueBoxServiceStub.InventoryRequest req = new BrueBoxServiceStub.InventoryRequest();
            req.setInventoryRequest(objInventoryRequestType);
            try {
                fcc.startinventoryOperation(req, callback);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Subscribes this computer to device events. A short-lived socket to gloryIp port 80 makes the
     * operating system pick the local interface that routes to the device, and that interface's
     * address is sent as the callback URL with a fixed port. Any failure, including an unreachable
     * device, is printed and callback is never called.
     */
    public void registerEvent(int jikkiMode, BrueBoxServiceCallbackHandler callback) {
        String ipaddr = "192.168.1.1";
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(gloryIp, 80));
            System.out.println(socket.getLocalAddress());
            ipaddr = socket.getLocalAddress().getHostAddress();
            socket.close();
            System.out.println("ipaddr :" + ipaddr);
            RegisterEventRequestType objRegisterRequest = new RegisterEventRequestType();
            objRegisterRequest.setId(getId());
            objRegisterRequest.setSessionID(sessionId);
            objRegisterRequest.setSeqNo(getSequenceNumber());
            objRegisterRequest.setUrl(ipaddr);
            objRegisterRequest.setPort(BigInteger.valueOf(55561));
            BrueBoxServiceStub.RegisterEventRequest req = new BrueBoxServiceStub.RegisterEventRequest();
            req.setRegisterEventRequest(objRegisterRequest);
            // The 40-second timeout is written into the stub's shared options and stays there for
            // later calls that set none.
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(40000);
            fcc.startregisterEventOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronous start of a cash-in; the response type is returned as it is, and RemoteException
     * reaches the caller.
     */
    public BrueBoxServiceStub.StartCashinResponseType beginDeposit() throws RemoteException {
        StartCashinRequestType objDepositRequest = new StartCashinRequestType();
        objDepositRequest.setId(getId());
        objDepositRequest.setSessionID(sessionId);
        objDepositRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.StartCashinRequest req = new BrueBoxServiceStub.StartCashinRequest();
        req.setStartCashinRequest(objDepositRequest);
        BrueBoxServiceStub.StartCashinResponse res = fcc.startCashinOperation(req);
        return res.getStartCashinResponse();
    }

    /**
     * Asynchronous start of a cash-in; a RemoteException while sending is only printed, and
     * callback is then never called.
     */
    public void beginDepositAsync(BrueBoxServiceCallbackHandler callback) {
        StartCashinRequestType objDepositRequest = new StartCashinRequestType();
        objDepositRequest.setId(getId());
        objDepositRequest.setSessionID(sessionId);
        objDepositRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.StartCashinRequest req = new BrueBoxServiceStub.StartCashinRequest();
        req.setStartCashinRequest(objDepositRequest);
        try {
            fcc.startstartCashinOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronous end of a cash-in. getSequenceNumber still gives the current counter, so this
     * request shares the sequence number of the beginDeposit before it unless the counter moved in
     * between.
     */
    public BrueBoxServiceStub.EndCashinResponseType endDeposit() throws RemoteException {
        EndCashinRequestType objEndCashinRequest = new EndCashinRequestType();
        // reuses the id of the last request
        objEndCashinRequest.setId(lastId);
        objEndCashinRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.EndCashinRequest req = new BrueBoxServiceStub.EndCashinRequest();
        req.setEndCashinRequest(objEndCashinRequest);
        BrueBoxServiceStub.EndCashinResponse objEndCashinResponse = fcc.endCashinOperation(req);
        return objEndCashinResponse.getEndCashinResponse();
    }

    /**
     * Asks the device to take payment and give change for amount in euros. The counter is bumped
     * first so this request gets a fresh sequence number; the printed line calls getSequenceNumber
     * without changing the counter.
     */
    public void startChangeAsync(double amount, BrueBoxServiceCallbackHandler callback) {
        addSequenceNumber();
        ChangeRequestType objChangeRequestType = new ChangeRequestType();
        objChangeRequestType.setId(getId());
        objChangeRequestType.setSessionID(sessionId);
        System.out.println("getSequenceNumber " + getSequenceNumber());
        objChangeRequestType.setSeqNo(getSequenceNumber());

        // Converts euros to cents through NumericUtils.round and an int cast, so 12.34 becomes
        // 1234 and is sent as the string 1234.
        int amountLong = (int) NumericUtils.round(amount * 100);
        objChangeRequestType.setAmount(amountLong + "");
        BrueBoxServiceStub.ChangeRequest req = new BrueBoxServiceStub.ChangeRequest();
        req.setChangeRequest(objChangeRequestType);
        try {
            // A timeout of 6,000,000 ms, or 100 minutes, is left on the shared options for later
            // calls that set none.
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(6000000);
            fcc.startchangeOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronous cancel of a running change; the response is returned whatever its result.
     */
    public BrueBoxServiceStub.ChangeCancelResponseType cancelChangeOperation() throws RemoteException {
        ChangeCancelRequestType objChangeCancelRequest = new ChangeCancelRequestType();
        objChangeCancelRequest.setId(getId());
        objChangeCancelRequest.setSessionID(sessionId);
        objChangeCancelRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.ChangeCancelRequest req = new BrueBoxServiceStub.ChangeCancelRequest();
        req.setChangeCancelRequest(objChangeCancelRequest);
        BrueBoxServiceStub.ChangeCancelResponse objChangeCancelResponse = fcc.changeCancelOperation(req);
        // Only a success result marks the client as cancelled; any other result leaves the flag as
        // it was and is returned for the caller to inspect.
        if (objChangeCancelResponse.getChangeCancelResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
            setCancelled(true);
        }
        return objChangeCancelResponse.getChangeCancelResponse();
    }

    /**
     * Asynchronous cash-in cancel; errors while sending are printed only.
     */
    public void cancelCashInAsync(BrueBoxServiceCallbackHandler callback) {
        CashinCancelRequestType objCashinCancelRequest = new CashinCancelRequestType();
        objCashinCancelRequest.setId(getId());
        objCashinCancelRequest.setSessionID(sessionId);
        objCashinCancelRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.CashinCancelRequest req = new BrueBoxServiceStub.CashinCancelRequest();
        req.setCashinCancelRequest(objCashinCancelRequest);
        try {
            fcc.startcashinCancelOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronous cash-in cancel; RemoteException reaches the caller.
     */
    public BrueBoxServiceStub.CashinCancelResponseType cancelCashIn()
            throws RemoteException {
        CashinCancelRequestType objCashinCancelRequest = new CashinCancelRequestType();
        objCashinCancelRequest.setId(getId());
        objCashinCancelRequest.setSessionID(sessionId);
        objCashinCancelRequest.setSeqNo(getSequenceNumber());
        BrueBoxServiceStub.CashinCancelRequest req = new BrueBoxServiceStub.CashinCancelRequest();
        req.setCashinCancelRequest(objCashinCancelRequest);
        BrueBoxServiceStub.CashinCancelResponse res = fcc.cashinCancelOperation(req);
        return res.getCashinCancelResponse();
    }

    /**
     * Collects cash with the given option, mix type 1, cash type 5 and partial type 1, listing all
     * eleven EUR faces with zero pieces. The request goes out asynchronously with a 5-minute
     * timeout, and errors while sending are only printed.
     */
    public void collectAll(int option, BrueBoxServiceCallbackHandler callback) {
        BrueBoxServiceStub.CollectRequestType objCollectRequest = new CollectRequestType();
        objCollectRequest.setId(getId());
        objCollectRequest.setSessionID(sessionId);
        objCollectRequest.setSeqNo(getSequenceNumber());
        objCollectRequest.setOption(new CollectOptionType());
        objCollectRequest.getOption().setType(BigInteger.valueOf(option));

        objCollectRequest.setMix(new CollectOptionType());
        objCollectRequest.getMix().setType(BigInteger.valueOf(1));

        objCollectRequest.setCash(new CashType());
        objCollectRequest.getCash().setType(BigInteger.valueOf(5));

        objCollectRequest.setPartial(new CollectPartialType());
        objCollectRequest.getPartial().setType(BigInteger.valueOf(1));

        BrueBoxServiceStub.DenominationType[] dnm = new DenominationType[11];
        int[] fv = new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000};
        for (int i = 0; i < fv.length; i++) {
            dnm[i] = new DenominationType();
            dnm[i].setCc("EUR");
            dnm[i].setFv(BigInteger.valueOf(fv[i]));
            // Indexes 0 to 7 (faces 1 to 200) go to device id 2, and indexes 8 to 10 (faces 500 to
            // 2000) go to device id 1. This is the same split that collectSurplus gets from its fv
            // < 500 test.
            dnm[i].setDevid(BigInteger.valueOf((i < 8) ? 2 : 1));
            dnm[i].setStatus(BigInteger.valueOf(0));
            dnm[i].setPiece(BigInteger.valueOf(0));
        }
        objCollectRequest.getCash().setDenomination(dnm);
        try {
            BrueBoxServiceStub.CollectRequest req = new BrueBoxServiceStub.CollectRequest();
            req.setCollectRequest(objCollectRequest);
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(300000);
            fcc.startcollectOperation(req, callback);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a partial collect of the chosen denominations with a 6-minute timeout. When the list
     * is null or empty, no denomination array is set and the cash block carries type 5 only.
     */
    public void collectSurplus(List<Collect> collectList, int option, BrueBoxServiceCallbackHandler callback) {
        CollectRequestType objCollectRequest = new CollectRequestType();
        List<DenominationType> denomiList = new ArrayList<>();

        objCollectRequest.setId(getId());
        objCollectRequest.setSessionID(sessionId);
        objCollectRequest.setSeqNo(getSequenceNumber());
        objCollectRequest.setOption(new CollectOptionType());
        objCollectRequest.getOption().setType(BigInteger.valueOf(option));
        objCollectRequest.setPartial(new CollectPartialType());
        objCollectRequest.getPartial().setType(BigInteger.valueOf(1));
        objCollectRequest.setCash(new CashType());
        objCollectRequest.getCash().setType(BigInteger.valueOf(5));

        // Each Collect becomes one denomination entry with the count taken from getPiece(). fv
        // must parse as a long and piece as an integer string, otherwise a NumberFormatException
        // escapes before any request is sent. A null list (FrmMain) asks for the whole surplus.
        (collectList == null ? new ArrayList<Collect>() : collectList).stream().map((col) -> {
            DenominationType objDenomi = new DenominationType();
            objDenomi = new DenominationType();
            objDenomi.setCc("EUR");
            BigInteger fvBI = BigInteger.valueOf(Long.valueOf(col.getFv()));
            objDenomi.setFv(fvBI);
            objDenomi.setDevid(BigInteger.valueOf((fvBI.intValue() < 500) ? 2 : 1));
            objDenomi.setStatus(BigInteger.valueOf(0));
            objDenomi.setPiece(new BigInteger(col.getPiece() + ""));
            return objDenomi;
        }).map((objDenomi) -> {
            System.out.println("___  objDenomi.getDevid" + objDenomi.getDevid() + "_____objDenomi.getPiece() : " + objDenomi.getPiece() + " bjDenomi.getFv()  " + objDenomi.getFv());
            return objDenomi;
        }).forEachOrdered((objDenomi) -> {
            denomiList.add(objDenomi);
        });

        // An empty list leaves the denomination array unset instead of sending a zero-length one.
        if (denomiList != null && !denomiList.isEmpty()) {
            objCollectRequest.getCash().setDenomination(denomiList.toArray(new DenominationType[denomiList.size()]));
        }
        try {
            BrueBoxServiceStub.CollectRequest req = new BrueBoxServiceStub.CollectRequest();
            req.setCollectRequest(objCollectRequest);
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(360000);
            fcc.startcollectOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Collect that sends option type 0, no partial type and a 100-minute timeout. collectList is
     * streamed directly, so it must not be null.
     */
    public void collectToCst(List<Collect> collectList, int option, BrueBoxServiceCallbackHandler callback) {
        CollectRequestType objCollectRequest = new CollectRequestType();
        List<DenominationType> denomiList = new ArrayList<>();

        objCollectRequest.setId(getId());
        objCollectRequest.setSessionID(sessionId);
        objCollectRequest.setSeqNo(getSequenceNumber());
        objCollectRequest.setOption(new CollectOptionType());
        objCollectRequest.getOption().setType(BigInteger.valueOf(0));
        objCollectRequest.setCash(new CashType());
        objCollectRequest.getCash().setType(BigInteger.valueOf(5));

        // Same mapping as collectSurplus: fv, parsed as a long, gives device id 2 below 500 and 1
        // from 500 up, and piece is parsed from its string form. A bad value throws
        // NumberFormatException before anything is sent.
        collectList.stream().map((col) -> {
            DenominationType objDenomi = new DenominationType();
            objDenomi = new DenominationType();
            objDenomi.setCc("EUR");
            BigInteger fvBI = BigInteger.valueOf(Long.valueOf(col.getFv()));;
            objDenomi.setFv(fvBI);
            objDenomi.setDevid(BigInteger.valueOf((fvBI.intValue() < 500) ? 2 : 1));
            objDenomi.setStatus(BigInteger.valueOf(0));
            objDenomi.setPiece(new BigInteger(col.getPiece() + ""));
            return objDenomi;
        }).map((objDenomi) -> {
            System.out.println("___  objDenomi.getDevid" + objDenomi.getDevid() + "_____objDenomi.getPiece() : " + objDenomi.getPiece() + " bjDenomi.getFv()  " + objDenomi.getFv());
            return objDenomi;
        }).forEachOrdered((objDenomi) -> {
            denomiList.add(objDenomi);
        });

        if (denomiList != null && !denomiList.isEmpty()) {
            objCollectRequest.getCash().setDenomination(denomiList.toArray(new DenominationType[denomiList.size()]));
        }
        try {
            BrueBoxServiceStub.CollectRequest req = new BrueBoxServiceStub.CollectRequest();
            req.setCollectRequest(objCollectRequest);
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(6000000);
            fcc.startcollectOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Collect with a verification requirement and no denomination list; its 30-minute timeout
     * stays on the shared options afterwards.
     */
    public void collectVerification(BrueBoxServiceCallbackHandler callback) {
        CollectRequestType objCollectRequest = new CollectRequestType();
        objCollectRequest.setId(getId());
        objCollectRequest.setSessionID(sessionId);
        objCollectRequest.setSeqNo(getSequenceNumber());
        objCollectRequest.setOption(new CollectOptionType());
        objCollectRequest.getOption().setType(BigInteger.valueOf(0));
        objCollectRequest.setRequireVerification(new RequireVerificationType());
        objCollectRequest.getRequireVerification().setType(BigInteger.ONE);
        objCollectRequest.setCash(new CashType());
        objCollectRequest.getCash().setType(BigInteger.valueOf(5));
        try {
            BrueBoxServiceStub.CollectRequest req = new BrueBoxServiceStub.CollectRequest();
            req.setCollectRequest(objCollectRequest);
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(1800000);
            fcc.startcollectOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asynchronous reset with a 30-second timeout; errors while sending are printed only.
     */
    public void resetOperationAsync(BrueBoxServiceCallbackHandler callback) {
        ResetRequestType objResetRequestType = new ResetRequestType();
        objResetRequestType.setId(getId());
        objResetRequestType.setSeqNo(getSequenceNumber());
        objResetRequestType.setSessionID(sessionId);
        BrueBoxServiceStub.ResetRequest req = new BrueBoxServiceStub.ResetRequest();
        req.setResetRequest(objResetRequestType);
        try {
            fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(30000);
            fcc.startresetOperation(req, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Synchronous reset that sets no timeout, so it runs with whatever the previous request left
     * on the shared options, for example 100 minutes after startChangeAsync.
     */
    public BrueBoxServiceStub.ResetResponseType resetOperation() throws RemoteException {
        ResetRequestType objResetRequestType = new ResetRequestType();
        objResetRequestType.setId(getId());
        objResetRequestType.setSessionID(sessionId);
        objResetRequestType.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.ResetRequest req = new BrueBoxServiceStub.ResetRequest();
        req.setResetRequest(objResetRequestType);
        BrueBoxServiceStub.ResetResponse res = fcc.resetOperation(req);

        return res.getResetResponse();
    }

    /**
     * Sends a power control of the given type and returns the response.
     */
    public BrueBoxServiceStub.PowerControlResponseType powerControlOperation(int type) throws RemoteException {
        // Cleared before sending, so the next registerAdjustTimeAndGetStatus subscribes again; it
        // is cleared even if the request then fails.
        registred = false;
        PowerControlRequestType objPowerControlRequestType = new PowerControlRequestType();
        objPowerControlRequestType.setId(getId());
        objPowerControlRequestType.setSessionID(sessionId);
        objPowerControlRequestType.setSeqNo(getSequenceNumber());
        objPowerControlRequestType.setOption(new PowerControlOptionType());
        objPowerControlRequestType.getOption().setType(BigInteger.valueOf(type));

        BrueBoxServiceStub.PowerControlRequest req = new BrueBoxServiceStub.PowerControlRequest();
        req.setPowerControlRequest(objPowerControlRequestType);
        BrueBoxServiceStub.PowerControlResponse res = fcc.powerControlOperation(req);

        return res.getPowerControlResponse();

    }

    /**
     * Synchronously unlocks the unit selected by device, which is sent as the option type.
     */
    public BrueBoxServiceStub.UnLockUnitResponseType unLockUnitOperation(int device)
            throws RemoteException {
        UnLockUnitRequestType objUnLockUnitRequestType = new UnLockUnitRequestType();
        objUnLockUnitRequestType.setId(getId());
        objUnLockUnitRequestType.setSessionID(sessionId);
        objUnLockUnitRequestType.setSeqNo(getSequenceNumber());
        objUnLockUnitRequestType.setOption(new UnLockUnitOptionType());
        objUnLockUnitRequestType.getOption().setType(BigInteger.valueOf(device));

        BrueBoxServiceStub.UnLockUnitRequest req = new BrueBoxServiceStub.UnLockUnitRequest();
        req.setUnLockUnitRequest(objUnLockUnitRequestType);
        BrueBoxServiceStub.UnLockUnitResponse res = fcc.unLockUnitOperation(req);
        return res.getUnLockUnitResponse();
    }

    /**
     * Returns only the numeric result code of the exit cover open request.
     */
    public int openExitCover()
            throws RemoteException {
        OpenExitCoverRequestType objectRequest = new OpenExitCoverRequestType();
        objectRequest.setId(getId());
        objectRequest.setSessionID(sessionId);
        objectRequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.OpenExitCoverRequest req = new BrueBoxServiceStub.OpenExitCoverRequest();
        req.setOpenExitCoverRequest(objectRequest);
        BrueBoxServiceStub.OpenExitCoverResponse res = fcc.openExitCoverOperation(req);
        return res.getOpenExitCoverResponse().getResult().intValue();
    }

    /**
     * Returns only the numeric result code of the exit cover close request.
     */
    public int closeExitCover()
            throws RemoteException {
        CloseExitCoverRequestType objectRequest = new CloseExitCoverRequestType();
        objectRequest.setId(getId());
        objectRequest.setSessionID(sessionId);
        objectRequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.CloseExitCoverRequest req = new BrueBoxServiceStub.CloseExitCoverRequest();
        req.setCloseExitCoverRequest(objectRequest);
        BrueBoxServiceStub.CloseExitCoverResponse res = fcc.closeExitCoverOperation(req);
        return res.getCloseExitCoverResponse().getResult().intValue();
    }

    /**
     * Return-cash request with option type 2 and a 30-second timeout; only the result code is
     * returned.
     */
    public int rejectCoin()
            throws RemoteException {
        ReturnCashRequestType objectRequest = new ReturnCashRequestType();
        objectRequest.setId(getId());
        objectRequest.setSessionID(sessionId);
        objectRequest.setSeqNo(getSequenceNumber());
        objectRequest.setOption(new ReturnCashOptionType());
        objectRequest.getOption().setType(BigInteger.valueOf(2));

        BrueBoxServiceStub.ReturnCashRequest req = new BrueBoxServiceStub.ReturnCashRequest();
        req.setReturnCashRequest(objectRequest);
        fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(30000);
        BrueBoxServiceStub.ReturnCashResponse res = fcc.returnCashOperation(req);
        return res.getReturnCashResponse().getResult().intValue();
    }

    /**
     * Asynchronous unlock fixed to option type 1; the RC variant below differs only by sending 2.
     */
    public void unlockUnitOperationAsync(BrueBoxServiceCallbackHandler callback) {
        UnLockUnitRequestType objUnLockUnitRequestType = new UnLockUnitRequestType();
        objUnLockUnitRequestType.setId(getId());
        objUnLockUnitRequestType.setSessionID(sessionId);
        objUnLockUnitRequestType.setSeqNo(getSequenceNumber());
        objUnLockUnitRequestType.setOption(new UnLockUnitOptionType());
        objUnLockUnitRequestType.getOption().setType(
                BigInteger.valueOf(1L));
        BrueBoxServiceStub.UnLockUnitRequest req = new BrueBoxServiceStub.UnLockUnitRequest();
        req.setUnLockUnitRequest(objUnLockUnitRequestType);

        try {
            fcc.startunLockUnitOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as unlockUnitOperationAsync, but with option type 2.
     */
    public void unlockUnitOperationAsyncRC(BrueBoxServiceCallbackHandler callback) {
        UnLockUnitRequestType objUnLockUnitRequestType = new UnLockUnitRequestType();
        objUnLockUnitRequestType.setId(getId());
        objUnLockUnitRequestType.setSessionID(sessionId);
        objUnLockUnitRequestType.setSeqNo(getSequenceNumber());
        objUnLockUnitRequestType.setOption(new UnLockUnitOptionType());
        objUnLockUnitRequestType.getOption().setType(
                BigInteger.valueOf(2L));
        BrueBoxServiceStub.UnLockUnitRequest req = new BrueBoxServiceStub.UnLockUnitRequest();
        req.setUnLockUnitRequest(objUnLockUnitRequestType);

        try {
            fcc.startunLockUnitOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronously locks the unit given by device. The first line prints the timeout now on the
     * shared options, which is whatever the previous request set.
     */
    public BrueBoxServiceStub.LockUnitResponseType lockUnitOperation(int device)
            throws RemoteException {
        System.out.println("__ time out:"
                + fcc._getServiceClient().getOptions()
                .getTimeOutInMilliSeconds());

        LockUnitRequestType objLockUnitRequestType = new LockUnitRequestType();
        objLockUnitRequestType.setId(getId());
        objLockUnitRequestType.setSessionID(sessionId);
        objLockUnitRequestType.setSeqNo(getSequenceNumber());
        objLockUnitRequestType.setOption(new LockUnitOptionType());
        objLockUnitRequestType.getOption().setType(BigInteger.valueOf(device));

        BrueBoxServiceStub.LockUnitRequest req = new BrueBoxServiceStub.LockUnitRequest();
        req.setLockUnitRequest(objLockUnitRequestType);

        BrueBoxServiceStub.LockUnitResponse res = fcc.lockUnitOperation(req);
        return res.getLockUnitResponse();
    }

    /**
     * Asynchronous lock with option type 1; lockUnitOperationAsyncRC sends 2.
     */
    public void lockUnitOperationAsync(BrueBoxServiceCallbackHandler callback) {
        LockUnitRequestType objLockUnitRequestType = new LockUnitRequestType();
        objLockUnitRequestType.setId(getId());
        objLockUnitRequestType.setSessionID(sessionId);
        objLockUnitRequestType.setSeqNo(getSequenceNumber());
        objLockUnitRequestType.setOption(new LockUnitOptionType());
        objLockUnitRequestType.getOption().setType(
                BigInteger.valueOf(1L));

        BrueBoxServiceStub.LockUnitRequest req = new BrueBoxServiceStub.LockUnitRequest();
        req.setLockUnitRequest(objLockUnitRequestType);
        try {
            fcc.startlockUnitOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as lockUnitOperationAsync, but with option type 2.
     */
    public void lockUnitOperationAsyncRC(BrueBoxServiceCallbackHandler callback) {
        LockUnitRequestType objLockUnitRequestType = new LockUnitRequestType();
        objLockUnitRequestType.setId(getId());
        objLockUnitRequestType.setSessionID(sessionId);
        objLockUnitRequestType.setSeqNo(getSequenceNumber());
        objLockUnitRequestType.setOption(new LockUnitOptionType());
        objLockUnitRequestType.getOption().setType(
                BigInteger.valueOf(2L));

        BrueBoxServiceStub.LockUnitRequest req = new BrueBoxServiceStub.LockUnitRequest();
        req.setLockUnitRequest(objLockUnitRequestType);
        try {
            fcc.startlockUnitOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends amount unchanged as a string, so the caller decides its unit and format.
     */
    public BrueBoxServiceStub.RefreshSalesTotalResponseType refreshSalesTotalOperation(String amount)
            throws RemoteException {
        RefreshSalesTotalRequestType objRefreshSalesTotalRequestType = new RefreshSalesTotalRequestType();
        objRefreshSalesTotalRequestType.setId(getId());
        objRefreshSalesTotalRequestType.setSessionID(sessionId);
        objRefreshSalesTotalRequestType.setSeqNo(getSequenceNumber());

        objRefreshSalesTotalRequestType.setAmount(amount);

        BrueBoxServiceStub.RefreshSalesTotalRequest req = new BrueBoxServiceStub.RefreshSalesTotalRequest();
        req.setRefreshSalesTotalRequest(objRefreshSalesTotalRequestType);

        BrueBoxServiceStub.RefreshSalesTotalResponse res = fcc.refreshSalesTotalOperation(req);
        return res.getRefreshSalesTotalResponse();
    }

    /**
     * Synchronously starts replenishment from the entrance, using whatever timeout is already set.
     */
    public BrueBoxServiceStub.StartReplenishmentFromEntranceResponseType startRepFEOperation()
            throws RemoteException {
        StartReplenishmentFromEntranceRequestType objStartRepFERequest = new StartReplenishmentFromEntranceRequestType();
        objStartRepFERequest.setId(getId());
        objStartRepFERequest.setSessionID(sessionId);
        objStartRepFERequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.StartReplenishmentFromEntranceRequest req = new BrueBoxServiceStub.StartReplenishmentFromEntranceRequest();
        req.setStartReplenishmentFromEntranceRequest(objStartRepFERequest);

        BrueBoxServiceStub.StartReplenishmentFromEntranceResponse res = fcc.startReplenishmentFromEntranceOperation(req);
        return res.getStartReplenishmentFromEntranceResponse();
    }

    /**
     * Ends replenishment from the entrance and waits up to 5 minutes for the response.
     */
    public BrueBoxServiceStub.EndReplenishmentFromEntranceResponseType endRepFEOperation()
            throws RemoteException {
        EndReplenishmentFromEntranceRequestType objEndRepFERequest = new EndReplenishmentFromEntranceRequestType();
        objEndRepFERequest.setId(getId());
        objEndRepFERequest.setSessionID(sessionId);
        objEndRepFERequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.EndReplenishmentFromEntranceRequest req = new BrueBoxServiceStub.EndReplenishmentFromEntranceRequest();
        req.setEndReplenishmentFromEntranceRequest(objEndRepFERequest);
        fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(300000);
        BrueBoxServiceStub.EndReplenishmentFromEntranceResponse res = fcc.endReplenishmentFromEntranceOperation(req);
        return res.getEndReplenishmentFromEntranceResponse();
    }

    /**
     * Synchronous cancel of entrance replenishment with a 30-second timeout, set through
     * setTimeOutInMilliSeconds.
     */
    public BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponseType cancelRepFEOperation()
            throws RemoteException {
        ReplenishmentFromEntranceCancelRequestType objCancelRepFERequest = new ReplenishmentFromEntranceCancelRequestType();
        objCancelRepFERequest.setId(getId());
        objCancelRepFERequest.setSessionID(sessionId);
        objCancelRepFERequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.ReplenishmentFromEntranceCancelRequest req = new BrueBoxServiceStub.ReplenishmentFromEntranceCancelRequest();
        req.setReplenishmentFromEntranceCancelRequest(objCancelRepFERequest);

        setTimeOutInMilliSeconds(30000);

        BrueBoxServiceStub.ReplenishmentFromEntranceCancelResponse res = fcc.replenishmentFromEntranceCancelOperation(req);
        return res.getReplenishmentFromEntranceCancelResponse();
    }

    /**
     * Asynchronous overload of the cancel. It sets a 20-minute timeout and lets a RemoteException
     * while sending reach the caller.
     */
    public void cancelRepFEOperation(BrueBoxServiceCallbackHandler callback) throws RemoteException {
        ReplenishmentFromEntranceCancelRequestType objCancelRepFERequest = new ReplenishmentFromEntranceCancelRequestType();
        objCancelRepFERequest.setId(getId());
        objCancelRepFERequest.setSessionID(sessionId);
        objCancelRepFERequest.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.ReplenishmentFromEntranceCancelRequest req = new BrueBoxServiceStub.ReplenishmentFromEntranceCancelRequest();
        req.setReplenishmentFromEntranceCancelRequest(objCancelRepFERequest);

        fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(1200000);
        fcc.startreplenishmentFromEntranceCancelOperation(req, callback);

    }

    /**
     * Starts replenishment from the cassette with whatever timeout the previous request left.
     */
    public BrueBoxServiceStub.StartReplenishmentFromCassetteResponseType startRepFCOperation()
            throws RemoteException {
        StartReplenishmentFromCassetteRequestType objStartRepFCRequestType = new StartReplenishmentFromCassetteRequestType();
        objStartRepFCRequestType.setId(getId());
        objStartRepFCRequestType.setSessionID(sessionId);
        objStartRepFCRequestType.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.StartReplenishmentFromCassetteRequest req = new BrueBoxServiceStub.StartReplenishmentFromCassetteRequest();
        req.setStartReplenishmentFromCassetteRequest(objStartRepFCRequestType);

        BrueBoxServiceStub.StartReplenishmentFromCassetteResponse res = fcc.startReplenishmentFromCassetteOperation(req);
        return res.getStartReplenishmentFromCassetteResponse();
    }

    /**
     * Ends replenishment from the cassette with whatever timeout the previous request left.
     */
    public BrueBoxServiceStub.EndReplenishmentFromCassetteResponseType endRepFCOperation()
            throws RemoteException {
        EndReplenishmentFromCassetteRequestType objEndRepFCRequestType = new EndReplenishmentFromCassetteRequestType();
        objEndRepFCRequestType.setId(getId());
        objEndRepFCRequestType.setSessionID(sessionId);
        objEndRepFCRequestType.setSeqNo(getSequenceNumber());

        BrueBoxServiceStub.EndReplenishmentFromCassetteRequest req = new BrueBoxServiceStub.EndReplenishmentFromCassetteRequest();
        req.setEndReplenishmentFromCassetteRequest(objEndRepFCRequestType);

        BrueBoxServiceStub.EndReplenishmentFromCassetteResponse res = fcc.endReplenishmentFromCassetteOperation(req);
        return res.getEndReplenishmentFromCassetteResponse();
    }

    public void updateManualDepositTotalOperationAsync(BrueBoxServiceCallbackHandler callback) {
        System.out.println(" amountIncompleteTransaction " + amountIncompleteTransaction);
        // This converts euros to cents with rounding, not truncation: 0.29 * 100 is 28.999…, which
        // becomes 29. The total is sent as one piece whose face value equals the whole amount.
        BigInteger amount = BigInteger.valueOf(Math.round(amountIncompleteTransaction * 100));
        System.out.println(" amount " + amount);
        BrueBoxServiceStub.CurrencyType currency = new BrueBoxServiceStub.CurrencyType();
        currency.setCc("EUR");
        currency.setFv(amount);
        currency.setType(BigInteger.ZERO);
        currency.setPiece(BigInteger.ONE);

        CurrencyType[] currencyArray = new CurrencyType[]{currency};

        // Uses the same cents value as both the total and the face of the single currency entry,
        // so 12.5 euros gives amount 1250 and one piece of face 1250.
        updateManualDepositTotalOperationAsync(amount.longValue(), currencyArray, callback);
    }

    /**
     * Sends an amount in hundredths taken by hand, with its detail by note, coin and other means
     * of payment.
     */
    public void updateManualDepositTotalOperationAsync(long amount, CurrencyType[] currencyArray, BrueBoxServiceCallbackHandler callback) {
        // Writes amount as its decimal string and places currencyArray as given inside a new
        // deposit currency block; errors while sending are printed only.
        UpdateManualDepositTotalRequestType objUpdateManualDepositTotalRequestType = new UpdateManualDepositTotalRequestType();
        objUpdateManualDepositTotalRequestType.setId(getId());
        objUpdateManualDepositTotalRequestType.setSessionID(sessionId);
        objUpdateManualDepositTotalRequestType.setSeqNo(getSequenceNumber());
        objUpdateManualDepositTotalRequestType.setAmount(String.valueOf(amount));
        objUpdateManualDepositTotalRequestType.setDepositCurrency(new DepositCurrencyType());
        objUpdateManualDepositTotalRequestType.getDepositCurrency().setCurrency(currencyArray);

        BrueBoxServiceStub.UpdateManualDepositTotalRequest req = new BrueBoxServiceStub.UpdateManualDepositTotalRequest();
        req.setUpdateManualDepositTotalRequest(objUpdateManualDepositTotalRequestType);

        try {
            fcc.startupdateManualDepositTotalOperation(req, callback);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Changes the timeout on the stub's shared options, and every following request uses it until
     * another call changes it.
     */
    public void setTimeOutInMilliSeconds(int i) {
        fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(i);
    }

    /**
     * Sets iu as the current view and subscribes to events on first use. The subscription is
     * asynchronous: on success the callback starts the listener thread, syncs the device clock,
     * asks the view for status and records the view; on error it releases control. Later calls
     * only hand iu to the running handler and record it.
     */
    public Thread registerAdjustTimeAndGetStatus(IUserInterface iu) {
        currentView = iu;
        if (!registred) {
            if (takeControl()) {
                registerEvent(1, new BrueBoxServiceCallbackHandler() {
                    @Override
                    public void receiveErrorregisterEventOperation(Exception e) {
                        releaseControl();
                    }

                    @Override
                    public void receiveResultregisterEventOperation(BrueBoxServiceStub.RegisterEventResponse result) {
                        RegisterEventResponseType response = result.getRegisterEventResponse();
                        if (response.getResult().intValue() == FCCConst.FCC_SUCCESS) {
                            // After success, control taken before registerEvent is still held when
                            // the callback ends.
                            registred = true;
                            eventHandleClass = new EventHandleClass(iu);
                            eventListenerGlory = new Thread(eventHandleClass);
                            eventListenerGlory.start();
                            adjustTime();
                            iu.getGloryStatus();
                            recepientViews.put(iu.getCurrentViewName(), iu);
                        } else {
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Abonnement aux notifications du Monnayeur a échoué.", 4000, NPosition.BOTTOM_RIGHT);
                        }
                    }
                });
                // The request is only queued at this point, so the thread returned is the one the
                // field held before (null on the first call), unless the callback has already run.
                return eventListenerGlory;
            }else{
                // Open or occupy failed, so registred stays false and a warning is shown; for
                // known codes takeControl has already shown its own message.
                registred = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Abonnement aux notifications du Monnayeur a échoué." , 4000, NPosition.BOTTOM_RIGHT);
            }
        } else {
            // Already subscribed: the running handler is given the new view through its static
            // setter, and the view is added to recepientViews.
            EventHandleClass.setpFrm(iu);
            recepientViews.put(iu.getCurrentViewName(), iu);
        }
        return eventListenerGlory;
    }

    /**
     * Unsubscribes first, then stops and drops the listener. unRegisterEvent catches its own
     * errors, so the listener is stopped even when unsubscribing failed.
     */
    public void stopLestening() {
        unRegisterEvent();
        if (eventHandleClass != null) {
            eventHandleClass.stop();
            eventHandleClass = null;

        }
    }

    /**
     * Builds the shared instance on first call from the application's properties: the device
     * address, the login, the password, and namePos from the host name. namePos takes the first
     * three characters when the name has four or more, so CAISSE01 gives CAI; a name of three or
     * fewer characters, or null, is used whole.
     */
    public static FCCClient getFccInstance() {
        if (INSTANCE == null) {
            AppView m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
            String gloryIp = m_App.getProperties().getProperty("module.glory.ip");
            login = m_App.getProperties().getProperty("module.glory.login");
            password = m_App.getProperties().getProperty("module.glory.password");

            if (AppLocal.host_name != null && AppLocal.host_name.length() >= 4) {
                namePos = AppLocal.host_name.substring(0, 3);
            } else {
                namePos = AppLocal.host_name;
            }
            // An exception from loadPermissions propagates before INSTANCE is assigned, so
            // INSTANCE stays null and the next call tries again.
            loadPermissions();
            INSTANCE = new FCCClient(gloryIp);

        }
        return INSTANCE;
    }

    /**
     * Refreshes both permission flags only when the logged-in user differs from the one last seen;
     * repeated calls for the same user leave the flags untouched.
     */
    public static void loadPermissions() throws BeanFactoryException {
        AppView m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            System.out.println("loadPermissions  user courant" + m_App.getAppUserView().getUser().getId());
        }
        System.out.println("loadPermissions  user ols" + userId);
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null
                && (userId == null || !userId.equals(m_App.getAppUserView().getUser().getId()))) {
            userId = m_App.getAppUserView().getUser().getId();
            System.out.println("loadPermissions  user changed");
            try {
                has_functions_glory_permission = ((DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin")).hasPermission(m_App.getAppUserView().getUser().getId(), "8");
                // Advanced functions are granted by permission key 9 or by the user's role being
                // 0. userId is already updated when a lookup throws, so any flag not yet assigned
                // keeps its old value until the user changes again.
                has_advanced_functions_glory_permission = ((DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin")).hasPermission(m_App.getAppUserView().getUser().getId(), "9") || "0".equals(m_App.getAppUserView().getUser().getRole());

            } catch (BasicException ex) {
                ex.printStackTrace();
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Compares the first namePos.length() characters of id with namePos: with namePos CAI, id
     * CAI020703 matches and CAR020703 does not. An id shorter than namePos throws
     * StringIndexOutOfBoundsException.
     */
    public boolean isMyTransaction(String id) {
        return id.substring(0, namePos.length()).equals(namePos.substring(0, namePos.length()));
    }

    /**
     * Undoes registerEvent synchronously, using the same local-address lookup and port. registred
     * is cleared and control is released only when every step succeeds; otherwise the error is
     * printed and registred stays true.
     */
    public void unRegisterEvent() {
        if (registred) {
            if (takeControl()) {
                try {
                    String ipaddr = "";
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(gloryIp, 80));
                    System.out.println(socket.getLocalAddress());
                    ipaddr = socket.getLocalAddress().getHostAddress();
                    socket.close();
                    UnRegisterEventRequestType objRegisterRequest = new UnRegisterEventRequestType();
                    objRegisterRequest.setId(getId());
                    objRegisterRequest.setSessionID(sessionId);
                    objRegisterRequest.setSeqNo(getSequenceNumber());
                    objRegisterRequest.setUrl(ipaddr);
                    objRegisterRequest.setPort(BigInteger.valueOf(55561));

                    UnRegisterEventRequest req = new UnRegisterEventRequest();
                    req.setUnRegisterEventRequest(objRegisterRequest);
                    fcc.unRegisterEventOperation(req);
                    registred = false;
                    releaseControl();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns XML denomination elements into stub objects in list order, reading the cc, fv, rev and
     * devid attributes and the Piece and Status child texts. A missing or non-numeric number
     * throws NumberFormatException, and a missing Piece or Status child throws
     * NullPointerException.
     */
    public BrueBoxServiceStub.DenominationType[] getCashDenomiArrayFromNodeListDenomi(List<Element> nodeListDenomi) throws NumberFormatException {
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
        return cashDenomiArray;
    }

    /**
     * Requests a change operation that pays money out. The amount is sent negative, and the
     * optional list names the denominations and pieces wanted. Control is taken on the shared
     * instance, and the request is sent only if exclusiveMatrice allows change for the last stored
     * status.
     */
    public void extractMoney(double amount, List<Collect> collectList, BrueBoxServiceCallbackHandler callback) {
        int amountLong = (int) NumericUtils.round(amount * 100);
        if (getFccInstance().takeControl() && exclusiveMatrice("change")) {
            BrueBoxServiceStub.ChangeRequestType objChangeRequestType = new ChangeRequestType();
            objChangeRequestType.setId(getId());
            objChangeRequestType.setSessionID(sessionId);
            objChangeRequestType.setSeqNo(getSequenceNumber());
            objChangeRequestType.setCash(new CashType());
            if (collectList != null) {
                collectList.stream().map((col) -> {
                    DenominationType objDenomi = new DenominationType();
                    objDenomi = new DenominationType();
                    objDenomi.setCc("EUR");
                    BigInteger fvBI = BigInteger.valueOf(Long.valueOf(col.getFv()));
                    objDenomi.setFv(fvBI);
                    objDenomi.setDevid(BigInteger.valueOf((fvBI.intValue() < 500) ? 2 : 1));
                    objDenomi.setStatus(BigInteger.ZERO);
                    objDenomi.setPiece(new BigInteger(col.getPiece() + ""));
                    return objDenomi;
                }).map((objDenomi) -> {
                    return objDenomi;
                }).forEachOrdered((objDenomi) -> {
                    objChangeRequestType.getCash().addDenomination(objDenomi);
                });
            }
            // -Math.abs makes the cents value negative whatever the sign of amount, and
            // Double.toString widens the int, so 12.34 euros gives 1234 and the string -1234.0.
            objChangeRequestType.setAmount(Double.toString(-Math.abs(amountLong)));
            BrueBoxServiceStub.ChangeRequest req = new BrueBoxServiceStub.ChangeRequest();
            req.setChangeRequest(objChangeRequestType);
            try {
                // Only a 10-second timeout here, against the 100 minutes set by startChangeAsync.
                fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(10000);
                fcc.startchangeOperation(req, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a session with the device name from AppLocal.token and the static login and password,
     * using a 5-second timeout. sessionId is overwritten with whatever the response carries,
     * whatever its result code, and the code is returned for takeControl to interpret.
     */
    public int openRequest()
            throws RemoteException {
        OpenRequestType objectRequest = new OpenRequestType();
        objectRequest.setId(getId());
        objectRequest.setDeviceName(AppLocal.token);
        objectRequest.setUser(login);
        objectRequest.setUserPwd(password);
        objectRequest.setSeqNo(getSequenceNumber());


        BrueBoxServiceStub.OpenRequest req = new BrueBoxServiceStub.OpenRequest();
        req.setOpenRequest(objectRequest);
        fcc._getServiceClient().getOptions().setTimeOutInMilliSeconds(5000);
        BrueBoxServiceStub.OpenResponse res = fcc.openOperation(req);
        sessionId = res.getOpenResponse().getSessionID();
        System.out.println("session ID " + sessionId);
        System.out.println("res.getOpenResponse().getResult().intValue() ID " + res.getOpenResponse().getResult().intValue());
        return res.getOpenResponse().getResult().intValue();
    }

    /**
     * Occupies the device within the current session and returns only the result code.
     */
    public int occupyRequest()
            throws RemoteException {
        OccupyRequestType objectRequest = new OccupyRequestType();
        objectRequest.setId(getId());
        objectRequest.setSeqNo(getSequenceNumber());
        objectRequest.setSessionID(sessionId);

        BrueBoxServiceStub.OccupyRequest req = new BrueBoxServiceStub.OccupyRequest();
        req.setOccupyRequest(objectRequest);
        BrueBoxServiceStub.OccupyResponse res = fcc.occupyOperation(req);
        return res.getOccupyResponse().getResult().intValue();
    }

    /**
     * Releases the occupied device within the current session and returns only the result code.
     */
    public int releaseRequest()
            throws RemoteException {
        ReleaseRequestType objectRequest = new ReleaseRequestType();
        objectRequest.setId(getId());
        objectRequest.setSeqNo(getSequenceNumber());
        objectRequest.setSessionID(sessionId);

        BrueBoxServiceStub.ReleaseRequest req = new BrueBoxServiceStub.ReleaseRequest();
        req.setReleaseRequest(objectRequest);
        BrueBoxServiceStub.ReleaseResponse res = fcc.releaseOperation(req);
        return res.getReleaseResponse().getResult().intValue();
    }

    /**
     * Closes the session and empties sessionId even when the result code is not success. The
     * assignment comes after the call, so a RemoteException leaves sessionId unchanged.
     */
    public int closeRequest()
            throws RemoteException {
        CloseRequestType objectRequest = new CloseRequestType();
        objectRequest.setId(getId());
        objectRequest.setSeqNo(getSequenceNumber());
        objectRequest.setSessionID(sessionId);

        BrueBoxServiceStub.CloseRequest req = new BrueBoxServiceStub.CloseRequest();
        req.setCloseRequest(objectRequest);
        BrueBoxServiceStub.CloseResponse res = fcc.closeOperation(req);
        sessionId = "";
        return res.getCloseResponse().getResult().intValue();
    }

    /**
     * Opens a session, then occupies the device, and tries occupy only when open succeeds. Known
     * open failures produce a notification or view guidance. Every path that does not return true
     * ends with haveControl false.
     */
    public boolean takeControl() {
        try {
            int result = openRequest();
            switch (result) {
                case FCCConst.FCC_SUCCESS:
                    int re = occupyRequest();
                    // Code 17 from occupy is accepted along with FCC_SUCCESS; any other occupy
                    // result breaks out and reaches the false return below.
                    if (re == FCCConst.FCC_SUCCESS || re == 17) {
                        haveControl = true;
                        return true;
                    }
                    break;
                case FCCConst.FCC_INTERNAL_ERROR:
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur interne", 4000, NPosition.BOTTOM_LEFT);
                    break;
                // Codes 15, 16 and 20 write guidance to the current view, so a view must have been
                // set; code 20 also shows a notification and then runs on into the empty default.
                case 15:
                    getCurrentView().setGuidance("Authentification de L'utilisateur a échoué.", -1);
                    break;
                case 16:
                    getCurrentView().setGuidance("Session a été expéré.", -1);
                    break;
                case 20:
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Session non valid.", 4000, NPosition.BOTTOM_LEFT);
                    getCurrentView().setGuidance("Session non valid.", -1);

                default:
                    break;
            }
        } catch (RemoteException ex) {
            // A network failure at either step shows a dialog and puts the lost-communication
            // status text on the current view.
            GloryController.showMessageDialogue(Alert.AlertType.ERROR, "La connexion au monnayeur a échoué.\n* Vérifier est ce que le monnayeur est allumé;\n* Vérifier la connectivité du monnayeur ;");
            getCurrentView().setGuidance(getCurrentView().getStatusString(FCCConst.STATUS_LOST_COMMUNICATION), FCCConst.STATUS_LOST_COMMUNICATION);
        }
        haveControl = false;
        return false;
    }

    /**
     * Clears haveControl first, then releases and closes. If release throws, close is skipped, the
     * exception is only logged, and sessionId keeps its value.
     */
    public void releaseControl() {
        try {
            haveControl = false;
            releaseRequest();
            closeRequest();
        } catch (RemoteException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lets callers test for the shared instance without creating it, which getFccInstance would
     * do.
     */
    public static boolean isInstanceNull() {
        return INSTANCE == null;
    }

    /**
     * Sets the device clock to this computer's local date and time, synchronously; a
     * RemoteException is logged and not rethrown.
     */
    public void adjustTime() {
        try {
            Calendar cal = Calendar.getInstance();
            AdjustTimeRequestType objectRequest = new AdjustTimeRequestType();
            objectRequest.setId(getId());
            objectRequest.setSeqNo(getSequenceNumber());
            objectRequest.setSessionID(sessionId);
            AdjustTimeDateType dateType = new AdjustTimeDateType();
            dateType.setDay(BigInteger.valueOf(cal.get(Calendar.DATE)));
            // Calendar months are zero-based
            dateType.setMonth(BigInteger.valueOf(cal.get(Calendar.MONTH) + 1));
            dateType.setYear(BigInteger.valueOf(cal.get(Calendar.YEAR)));
            objectRequest.setDate(dateType);
            AdjustTimeTimeType timetype = new AdjustTimeTimeType();
            // HOUR_OF_DAY gives 0 to 23, unlike the 12-hour hh used in request ids.
            timetype.setHour(BigInteger.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
            timetype.setMinute(BigInteger.valueOf(cal.get(Calendar.MINUTE)));
            timetype.setSecond(BigInteger.valueOf(cal.get(Calendar.SECOND)));
            objectRequest.setTime(timetype);
            AdjustTimeRequest req = new AdjustTimeRequest();
            req.setAdjustTimeRequest(objectRequest);

            fcc.adjustTimeOperation(req);
        } catch (RemoteException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns false when no handler exists, otherwise the handler's own running flag.
     */
    public boolean isListenerRunning() {
        if (eventHandleClass == null) {
            return false;
        } else {
            return eventHandleClass.isRunning();
        }
    }

    /**
     * Only marks the handler as not running; the handler and the thread reference are kept.
     */
    public void setToNotRunning() {
        if (eventHandleClass != null) {
            eventHandleClass.setIsRunning(false);
        }
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public boolean isRegistred() {
        return registred;
    }

    public void setRegistred(boolean registred) {
        this.registred = registred;
    }

    public String getGloryIp() {
        return gloryIp;
    }

    public void setGloryIp(String gloryIp) {
        this.gloryIp = gloryIp;
    }

    public static String getLogin() {
        return login;
    }

    public static void setLogin(String login) {
        FCCClient.login = login;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        FCCClient.password = password;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public IUserInterface getCurrentView() {
        return currentView;
    }

    public void setCurrentView(IUserInterface currentView) {
        FCCClient.currentView = currentView;
    }

    public boolean isResetRequired() {
        return resetRequired;
    }

    public void setResetRequired(boolean resetRequired) {
        this.resetRequired = resetRequired;
    }

    /**
     * Forwards guidance only to the view stored under the name Controller; other recorded views
     * receive nothing.
     */
    public void setAllViewGuidance(String msg, int code) {
        IUserInterface controller = recepientViews.get("Controller");
        if (controller != null) {
            controller.setGuidance(msg, code);
        }
    }

    /**
     * Casts the view stored under Controller, so a view of another type under that name throws
     * ClassCastException.
     */
    public void basculToPrincipalView() {
        Controller controller = (Controller) recepientViews.get("Controller");
        if (controller != null) {
            controller.enableGloryListener();
        }
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public void setSeqNumber(int seqNumber) {
        this.seqNumber = seqNumber;
    }

    /**
     * Enables notes given in euros. The values 50, 100, 200 and 500 are checked against the local
     * flags, and only those marked disabled are sent; any other value counts as enabled and is
     * skipped. The request needs control, which is released right after the response, and the
     * flags flip only on success. If takeControl fails, nothing changes.
     */
    public void enableDenomination(Integer... denominations) throws RemoteException {
        List<BrueBoxServiceStub.DenominationType> denominationsToEnable = new ArrayList<>();

        // prepare the list of enabled denominations
        for (int denomination : denominations) {
            boolean disabled = isDenominationDisabled(denomination);
            if (disabled) {
                BrueBoxServiceStub.DenominationType objDenomi = new BrueBoxServiceStub.DenominationType();
                objDenomi.setCc("EUR");
                // Face value in cents: 50 euros becomes 5000, with device id 1 and zero pieces.
                BigInteger fvBI = BigInteger.valueOf(denomination * 100);
                objDenomi.setFv(fvBI);
                objDenomi.setDevid(BigInteger.valueOf(1));
                objDenomi.setStatus(BigInteger.valueOf(0));
                objDenomi.setPiece(BigInteger.valueOf(0));
                denominationsToEnable.add(objDenomi);
            }
        }
        if (!denominationsToEnable.isEmpty()) {

            // Enable Denomination
            if (takeControl()) {
                BrueBoxServiceStub.EnableDenomRequestType objectRequest = new BrueBoxServiceStub.EnableDenomRequestType();
                objectRequest.setId(getId());
                objectRequest.setSeqNo(getSequenceNumber());
                objectRequest.setSessionID(sessionId);
                BrueBoxServiceStub.CashType cash = new BrueBoxServiceStub.CashType();
                cash.setDenomination(denominationsToEnable.toArray(new BrueBoxServiceStub.DenominationType[denominationsToEnable.size()]));
                objectRequest.setCash(cash);
                EnableDenomRequest req = new BrueBoxServiceStub.EnableDenomRequest();
                req.setEnableDenomRequest(objectRequest);
                BrueBoxServiceStub.EnableDenomResponse res = fcc.enableDenomOperation(req);
                releaseControl();
                // Control is already released at this point; only the stored flags depend on the
                // result.
                if (res.getEnableDenomResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    // enable notes option is updated toggle the boolean to enable it
                    togleDenomination(denominationsToEnable);
                }
            }
        }
    }

    /**
     * Divides each face value by 100 to get the euro amount back and flips the matching flag, so
     * 5000 flips isDisable50. Faces other than the four tracked ones are ignored. Flipping gives
     * the right state only because callers pass only denominations whose flag held the opposite
     * state.
     */
    private void togleDenomination(List<DenominationType> denominationsToEnable) {
        for (DenominationType denomination : denominationsToEnable) {
            switch (denomination.getFv().intValue() / 100) {
                case 50:
                    isDisable50 = !isDisable50;
                    break;
                case 100:
                    isDisable100 = !isDisable100;
                    break;
                case 200:
                    isDisable200 = !isDisable200;
                    break;
                case 500:
                    isDisable500 = !isDisable500;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirror of enableDenomination that sends only denominations whose flag is false. Values other
     * than 50, 100, 200 and 500 always count as enabled, so they are always sent and never
     * recorded as disabled.
     */
    public void disableDenomination(Integer... denominations) throws RemoteException {
        List<BrueBoxServiceStub.DenominationType> denominationsToDisable = new ArrayList<>();

        // prepare the list of disabled denominations
        for (int denomination : denominations) {
            boolean disabled = isDenominationDisabled(denomination);
            if (!disabled) {
                BrueBoxServiceStub.DenominationType objDenomi = new BrueBoxServiceStub.DenominationType();
                objDenomi.setCc("EUR");
                BigInteger fvBI = BigInteger.valueOf(denomination * 100);
                objDenomi.setFv(fvBI);
                objDenomi.setDevid(BigInteger.valueOf(1));
                objDenomi.setStatus(BigInteger.valueOf(0));
                objDenomi.setPiece(BigInteger.valueOf(0));
                denominationsToDisable.add(objDenomi);
            }
        }

        if (!denominationsToDisable.isEmpty()) {
            // disable Denomination
            if (takeControl()) {
                BrueBoxServiceStub.DisableDenomRequestType objectRequest = new BrueBoxServiceStub.DisableDenomRequestType();
                objectRequest.setId(getId());
                objectRequest.setSeqNo(getSequenceNumber());
                objectRequest.setSessionID(sessionId);
                BrueBoxServiceStub.CashType cash = new BrueBoxServiceStub.CashType();
                cash.setDenomination(denominationsToDisable.toArray(new BrueBoxServiceStub.DenominationType[denominationsToDisable.size()]));
                objectRequest.setCash(cash);
                BrueBoxServiceStub.DisableDenomRequest req = new BrueBoxServiceStub.DisableDenomRequest();
                req.setDisableDenomRequest(objectRequest);
                BrueBoxServiceStub.DisableDenomResponse res = fcc.disableDenomOperation(req);
                releaseControl();
                if (res.getDisableDenomResponse().getResult().intValue() == FCCConst.FCC_SUCCESS) {
                    // disable notes option is updated toggle the boolean to disable it
                    togleDenomination(denominationsToDisable);
                }


            }
        }
    }

    /**
     * Reads the flag for 50, 100, 200 or 500 euros; any other value returns false.
     */
    private boolean isDenominationDisabled(int denomination) {
        boolean disabled = false;
        switch (denomination) {
            case 50:
                disabled = isDisable50;
                break;
            case 100:
                disabled = isDisable100;
                break;
            case 200:
                disabled = isDisable200;
                break;
            case 500:
                disabled = isDisable500;
                break;
            default:
                break;
        }
        return disabled;
    }

    /**
     * Enables first, then disables, each in its own take-and-release cycle, so a value in both
     * lists ends disabled when both requests succeed. Both lists must be non-null.
     */
    public void disableEnableDenomination(List<Integer> denominationsToDisable, List<Integer> denominationsToEnable) throws RemoteException {

        enableDenomination(denominationsToEnable.toArray(new Integer[denominationsToEnable.size()]));

        disableDenomination(denominationsToDisable.toArray(new Integer[denominationsToDisable.size()]));

    }

    /**
     * Lists the disabled notes in the order 50, 100, 200, 500, joined by " , " and prefixed with
     * the French label. With 50 and 500 disabled, the result is "Billets désactivés: 50€ , 500€".
     * The separator is still empty only when no flag is set, and then null is returned.
     */
    public String getdisabledBigNotes() {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        if (isDisable50) {
            builder.append(separator).append("50€");
            separator = " , ";
        }
        if (isDisable100) {
            builder.append(separator).append("100€");
            separator = " , ";
        }
        if (isDisable200) {
            builder.append(separator).append("200€");
            separator = " , ";
        }
        if (isDisable500) {
            builder.append(separator).append("500€");
            separator = " , ";
        }
        if (separator.equals("")) {
            return null;
        }
        builder.insert(0, "Billets désactivés: ");
        return builder.toString();
    }

    public static boolean isHas_advanced_functions_glory_permission() {
        return has_advanced_functions_glory_permission;
    }

    public static void setHas_advanced_functions_glory_permission(boolean has_advanced_functions_glory_permission) {
        FCCClient.has_advanced_functions_glory_permission = has_advanced_functions_glory_permission;
    }

    public static boolean isHas_functions_glory_permission() {
        return has_functions_glory_permission;
    }

    public static void setHas_functions_glory_permission(boolean has_functions_glory_permission) {
        FCCClient.has_functions_glory_permission = has_functions_glory_permission;
    }

    /**
     * Loads the file given by getFileFondGloryProperties. A missing file yields an empty
     * Properties, while a read error is logged and the method returns null.
     */
    public Properties getFondGloryProperties() {
        try {
            File clairPropertiesFile = FilerUtils.getInstance().getFileFondGloryProperties();
            Properties prop = new Properties();
            if (clairPropertiesFile.exists()) {
                InputStream input = new FileInputStream(clairPropertiesFile);
                // load a properties file
                prop.load(input);
            }
            return prop;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Writes only the entries of map and replaces the whole file, so keys absent from map are
     * dropped. A null key or value throws NullPointerException from Properties. Write errors are
     * logged, and the success notice appears only after store completes.
     */
    public void saveFondGloryProperties(Map<String, String> map) {
        try {
            File clairPropertiesFile = FilerUtils.getInstance().getFileFondGloryProperties();
            Properties prop = new Properties();
            map.entrySet().forEach((entry) -> {
                String key = entry.getKey();
                String value = entry.getValue();
                prop.setProperty(key, value);
            });

            prop.store(new FileOutputStream(clairPropertiesFile), " ");
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Fond de caisse est appliqué avec succès.", 4000, NPosition.CENTER);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FCCClient.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Tells whether an operation is allowed for lastStatusInt. Each named operation has its own
     * list of accepted codes, -1 (no status stored yet) is accepted by all of them, and an unknown
     * operation name returns true. For example, status 6 allows cancelChange and endReplenish but
     * not change or collect.
     */
    public boolean exclusiveMatrice(String operation) {
        switch (operation) {
            case "change":
                return lastStatusInt == 1 || lastStatusInt == 3 || lastStatusInt == 4 || lastStatusInt == -1 || lastStatusInt == 18;
            case "cancelChange":
                return lastStatusInt == 3 || lastStatusInt == 4 || lastStatusInt == 6 || lastStatusInt == -1 || lastStatusInt == 23;
            case "collect":
                return lastStatusInt == 1 || lastStatusInt == -1 || lastStatusInt == 18;
            case "reset":
                return lastStatusInt == 1 || lastStatusInt == 3 || lastStatusInt == 13 || lastStatusInt == 16 || lastStatusInt == 30 || lastStatusInt == -1 || lastStatusInt == 18;
            case "reboot":
                return lastStatusInt == 1 || lastStatusInt == 0 || lastStatusInt == 8 || lastStatusInt == 13 || lastStatusInt == 19 || lastStatusInt == 30 || lastStatusInt == -1 || lastStatusInt == 18;
            case "unlock":
                return lastStatusInt == 1 || lastStatusInt == 0 || lastStatusInt == 13 || lastStatusInt == 19 || lastStatusInt == 30 || lastStatusInt == -1 || lastStatusInt == 18;
            case "lock":
                return lastStatusInt == 1 || lastStatusInt == 0 || lastStatusInt == 13 || lastStatusInt == 30 || lastStatusInt == -1 || lastStatusInt == 18;
            case "cover":
                return lastStatusInt == 1 || lastStatusInt == 13 || lastStatusInt == 30 || lastStatusInt == -1 || lastStatusInt == 18;
            case "startReplenish":
                return lastStatusInt == 1 || lastStatusInt == -1 || lastStatusInt == 18;
            case "endReplenish":
                return lastStatusInt == 3 || lastStatusInt == 4 || lastStatusInt == 6 || lastStatusInt == -1;
            default:
                return true;
        }
    }

    public int getLastStatusInt() {
        return lastStatusInt;
    }

    /**
     * Callers must store the latest status here for exclusiveMatrice to reflect it; no other code
     * in this class assigns it.
     */
    public void setLastStatusInt(int lastStatusInt) {
        this.lastStatusInt = lastStatusInt;
    }

}
