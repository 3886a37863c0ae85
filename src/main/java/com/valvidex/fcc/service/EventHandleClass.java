/*
 * Listens on TCP port 55561 for XML event messages from the cash machine whose address is
 * configured as module.glory.ip, and turns them into calls on a shared IUserInterface. run accepts
 * one connection at a time, splits its byte stream at NUL bytes and hands each complete message to
 * CheckRecvComand. CheckRecvComand parses the message with JDOM and dispatches on element names to
 * deposit, status, inventory, warning-label and pop-up notification updates. The server socket and
 * the interface are static, so every instance shares them: the constructor opens the socket only
 * when none exists, and stop closes it and clears it. The three mapping methods turn numeric
 * status, position and door IDs from the messages into display text.
 */
package com.valvidex.fcc.service;

import com.telvozo.controllers.GloryController;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;

import javax.xml.stream.XMLStreamException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Implements Runnable so the accept loop can run on its own thread; callRun runs the same loop on
 * the caller's thread instead.
 */
public class EventHandleClass implements Runnable {

    /**
     * Static, so the interface passed to the most recent constructor call or setpFrm receives the
     * events handled by every instance.
     */
    private static IUserInterface pFrm;

    /**
     * Keeps the accept loop going; stop clears it, and the loop then ends at its next check.
     */
    private boolean doRun = true;

    /**
     * Set to false when run returns, and set back to true by each HeartBeatEvent; read through
     * isRunning.
     */
    private boolean isRunning = true;
    /**
     * Shared by all instances. The constructor creates it only when it is null; stop closes it and
     * sets it to null, which also makes a blocked accept in run throw and ends the loop.
     */
    private static ServerSocket serverSocket;

    /**
     * run sets closeSock to true at start and at end of stream, and only stop sets it to false;
     * only in that state does run close the connection and the server socket after a read loop
     * ends. killSocket ends the read loop of the current connection.
     */
    boolean closeSock = false;
    boolean killSocket = false;
    private boolean isFirst = true;
    /**
     * Connection currently being read; replaced at each accept.
     */
    Socket socket;

    /**
     * Element and attribute names looked up in the incoming XML.
     */
    private static final String DENOMINATION = "Denomination";
    private static final String CASH = "Cash";
    private static final String DEVID = "devid";
    private static final String AMOUNT = "Amount";
    private static final String STATUS = "Status";

    /**
     * Stores frm in the static field and binds the listening socket on first construction only. If
     * binding fails the error is logged, serverSocket stays null, and run then returns at once
     * without accepting anything.
     */
    public EventHandleClass(IUserInterface frm) {
        pFrm = frm;
        try {
            if (serverSocket == null) {
                serverSocket = new ServerSocket(55561);
            }
        } catch (IOException ex) {
            Logger.getLogger(EventHandleClass.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void run() {
        // Flags are reset on every start. After stop, serverSocket is null, so run exits at once
        // until a new constructor call has opened a socket again.
        doRun = true;
        killSocket = false;
        closeSock = true;
        long nEventRecvCount = 0;
        try {
            while (doRun && serverSocket != null) {
                // Blocks until a peer connects. Each connection is read until it ends before the
                // next accept, so only one sender is served at a time.
                socket = serverSocket.accept();
                // only the cash machine at module.glory.ip sends events: another host is closed unread
                if (!socket.getInetAddress().equals(InetAddress.getByName(AppConfig.getInstance().getProperty("module.glory.ip")))) {
                    socket.close();
                    continue;
                }
                // The counter is reset for each accepted connection.
                nEventRecvCount = 0;
                InputStream in = socket.getInputStream();
                int resSize = 0;

                // Holds the unterminated tail of a message between reads. It is declared per
                // connection, so a partial message never carries over to the next connection.
                String cmd = "";
                do {
                    // A fresh buffer the size of the socket's current receive buffer is used for
                    // each read.
                    byte[] bytes = new byte[socket.getReceiveBufferSize()];
                    try {
                        // A read failure ends this connection's loop; closeSock keeps its value,
                        // so the connection is only closed here if stop ran.
                        resSize = in.read(bytes, 0, socket.getReceiveBufferSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // A result of -1 means the peer closed the stream. The loop is left and, while
                    // doRun holds, the outer loop goes back to accept.
                    if (resSize <= 0) {
                        closeSock = true;

                        break;
                    }
                    // messages are NUL-terminated and may span several reads
                    int s = 0;
                    int e = 0;
                    // s marks where the current message starts in this buffer. Example: a read of
                    // bytes A B 0 C D appends "AB" and dispatches it, then at the last byte
                    // appends "CD" to cmd; a next read of E 0 appends "E" and dispatches "CDE".
                    // When the buffer ends with a NUL, nothing is carried over.
                    for (e = 0; e < resSize; e++) {
                        if (bytes[e] == 0) {

                            // Bytes are decoded as US-ASCII, so any byte above 127 becomes a
                            // replacement character in the message text.
                            cmd += new String(bytes, s, e - s, Charset.forName("US-ASCII"));
                            try {
                                // Any exception from one message is logged here, including runtime
                                // ones such as a missing child element, so the following messages
                                // in the stream are still handled.
                                CheckRecvComand(cmd, nEventRecvCount);
                            } catch (Exception ex) {
                                Logger.getLogger(EventHandleClass.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // The next message starts just after the NUL, and the accumulated text
                            // is cleared for it.
                            s = e + 1;
                            cmd = "";

                        } else if (e == resSize - 1) {
                            // The last byte is not a terminator, so the tail from s through e is
                            // kept in cmd for the next read.
                            cmd += new String(bytes, s, e - s + 1, Charset.forName("US-ASCII"));
                        }

                    }
                } while (!killSocket);
                // Reached with closeSock false only after stop has run. doRun is then false as
                // well, so the outer loop ends after this.
                if (!closeSock && socket != null && serverSocket != null) {
                    socket.close();
                    serverSocket.close();
                    
                }
            }
        } catch (IOException e1) {
            // Also reached when stop closes the server socket while accept is blocked, because
            // accept then throws a SocketException.
            e1.printStackTrace();
        } catch (Exception ex) {
            Logger.getLogger(EventHandleClass.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Runs however the loop ends, so isRunning reports false after any exit.
        isRunning = false;
    }

    /**
     * Blocks the calling thread until the accept loop ends.
     */
    public void callRun() {
        doRun = true;
        killSocket = false;
        run();
    }

    /**
     * killSocket ends the read loop after its current read returns, doRun ends the accept loop,
     * and closing the server socket wakes a blocked accept. closeSock false lets run close the
     * connection it was reading.
     */
    public void stop() {
        closeSock = false;
        killSocket = true;
        doRun = false;

        if (serverSocket != null) {
            try {
                serverSocket.close();
                // Set to null so the next constructor call opens a new listening socket.
                serverSocket = null;
            } catch (IOException ex) {
                Logger.getLogger(EventHandleClass.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Parses one message and acts on each direct child of its root element by name.
     * NumberFormatException, JDOMException and IOException are printed here, and the children
     * after the failing one are dropped. Other runtime failures, such as a NullPointerException
     * from a missing element or a NoSuchElementException from an empty event, propagate to the
     * logger in run.
     */
    @SuppressWarnings("unchecked")
    private void CheckRecvComand(String returndata, long nEventRecvCount) throws XMLStreamException, Exception {

        try {
            Document doc = null;

            SAXBuilder adapter = new SAXBuilder();
            // External general and parameter entities are turned off, so the parser does not fetch
            // outside resources named in a message.
            adapter.setFeature("http://xml.org/sax/features/external-general-entities", false);
            adapter.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            StringReader sr = new StringReader(returndata);
            sr.reset();
            doc = adapter.build(sr);
            // Only direct children of the root are dispatched; the root's own name is not checked.
            List list = doc.getRootElement().getChildren();

            Iterator ite = list.iterator();
            while (ite.hasNext()) {
                Element node = (Element) ite.next();

                String strName = node.getName();
                // Status must be present and numeric in every StatusChangeEvent, because it is
                // parsed below whatever its value.
                if (strName.equals("StatusChangeEvent")) {
                    Element nodeStatus = node.getChild("Status");
                    Element nodeAmount = node.getChild("Amount");
                    // For status 3, 4 or 17 the Amount text is divided by 100 and shown as the
                    // deposit. For example, Amount 1250 gives 12.5 before formatting. Amount must
                    // then be present and numeric.
                    if (Integer.parseInt(nodeStatus.getText()) == 3 || Integer.parseInt(nodeStatus.getText()) == 4
                            || Integer.parseInt(nodeStatus.getText()) == 17) {
                        double dblCashin = Double.parseDouble(nodeAmount.getText()) / 100;
                        // setDeposit receives the text produced by decimalFormat, not the number
                        // itself.
                        pFrm.setDeposit(IUserInterface.decimalFormat.format(dblCashin));

                    } else if (Integer.parseInt(nodeStatus.getText()) == 5) {

                    }
                    // Status 1 calls startRepFC only while getRepFCState returns true.
                    if (pFrm.getRepFCState() && Integer.parseInt(nodeStatus.getText()) == 1) {
                        pFrm.startRepFC();
                    }
                    int statut = Integer.parseInt(nodeStatus.getText());           
                    // Every status, including ones not matched above, is stored on the FCCClient
                    // instance.
                    FCCClient.getFccInstance().setLastStatusInt(statut);

                    // The guidance gets the text from getStatusString together with the numeric
                    // code.
                    pFrm.setGuidance(pFrm.getStatusString(Integer.parseInt(nodeStatus.getText())), statut);

                } else if (strName.equals("GlyCashierEvent")) {
                    // The devid attribute must be present and numeric; otherwise parseInt throws
                    // NumberFormatException and the rest of the message is skipped.
                    String sDevID = node.getAttributeValue(DEVID);
                    int devId = Integer.parseInt(sDevID);
                    List nEventTypeNodes = node.getChildren();

                    Iterator i_ev = nEventTypeNodes.iterator();
                    // Only the first child names the event; further children are ignored.
                    Element nEventTypeNode = (Element) i_ev.next();

                    String strEventName = nEventTypeNode.getName();

                    if (strEventName.equals("eventCassetteInventoryOnInsertion")) {

                        // Every Cash child may hold Denomination elements; all of them are
                        // gathered into one list.
                        List<Element> cash = nEventTypeNode.getChildren(CASH);
                        List<Element> nodeListDenomi = new ArrayList<>();
                        cash.forEach(element -> nodeListDenomi.addAll(element.getChildren(DENOMINATION)));

                        // Any Denomination at insertion raises a warning dialog. It names the note
                        // cassette for devid 1 and the coin cassette for any other devid.
                        if (nodeListDenomi.size() > 0) {
                            String device = (Integer.parseInt(sDevID) == 1 ? "billets" : "pièces");
                            GloryController.showMessageDialogue(Alert.AlertType.WARNING, "la cassette " + device + " n'as pas été vidé correctement.");
                        }
                    } else if (strEventName.equals("eventCassetteInventoryOnRemoval")) {
                        // On removal, the Denomination elements from every Cash child are handed
                        // to setInventoryCassette, even when the list is empty.
                        List<Element> cash = nEventTypeNode.getChildren(CASH);
                        List<Element> nodeListDenomi = new ArrayList<>();
                        cash.forEach(element -> nodeListDenomi.addAll(element.getChildren(DENOMINATION)));
                        pFrm.setInventoryCassette(devId, nodeListDenomi);
                    } else if (strEventName.equals("eventWaitForRemoving")) {
                        // Position events carry the position ID as their first child. It is mapped
                        // together with devId, because positions 3 to 5 name different boxes on
                        // different devices.
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, "en attent de l'ouverture de " + strIDName);
                    } else if (strEventName.equals("eventRemoved")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, (strIDName + " enlevée"));
                    } else if (strEventName.equals("eventStatusChange")) {
                        // The first child holds a device status code, mapped by
                        // GetDeviceStatusIDString.
                        Element nDeviceStatusID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDeviceStatusIDString(nDeviceStatusID.getText());

                        pFrm.setStatus(devId, (strIDName));
                    } else if (strEventName.equals("eventEmpty")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // Compares names rather than IDs. Position 1 maps to the same text on
                        // every device, so an empty position 1 raises no notification. This event
                        // never changes the status line.
                        if (!GetDevicePositionIDString("1", devId).equals(strIDName)) {
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, strIDName + " vide ", 4000, NPosition.TOP_LEFT);

                        }

                    } else if (strEventName.equals("eventLow")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // A low level only updates the status line, without a notification.
                        pFrm.setStatus(devId, (strIDName + " presque vide "));
                    } else if (strEventName.equals("eventExist")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // Shows a success notification and also updates the device status line.
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, strIDName + " exist ", 4000, NPosition.TOP_LEFT);
                        pFrm.setStatus(devId, (strIDName + " exist ")   );
                    } else if (strEventName.equals("eventHigh")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, strIDName + " plein ", 4000, NPosition.TOP_LEFT);
                        // Shows a warning notification and updates the status line with a
                        // different wording.
                        pFrm.setStatus(devId, (strIDName + " trop plein ")   );
                    } else if (strEventName.equals("eventFull")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // Sets the status line first, then shows the warning notification.
                        pFrm.setStatus(devId, (strIDName + " plein")   );
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, strIDName + " presque plein ", 4000, NPosition.TOP_LEFT);
                    } else if (strEventName.equals("eventMissing")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // A missing position gives both a warning notification and a status
                        // update.
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, strIDName + " manquant ", 4000, NPosition.TOP_LEFT);
                        pFrm.setStatus(devId, (strIDName + " Manquant")   );
                    } else if (strEventName.equals("eventDepositCountChange")) {

                    } else if (strEventName.equals("eventReplenishCountChange")) {
                        // These Denomination elements sit directly under the event, not under
                        // Cash. eventDepositCountMonitor below passes its list to the same
                        // setReplenishCounting.
                        List<Element> nodeListDenomi = nEventTypeNode.getChildren(DENOMINATION);
                         
                        pFrm.setReplenishCounting(nodeListDenomi);

                    } else if (strEventName.equals("eventDepositCountMonitor")) {
                        List<Element> nodeListDenomi = nEventTypeNode.getChildren(DENOMINATION);
                        pFrm.setReplenishCounting(nodeListDenomi);
                    } else if (strEventName.equals("eventError")) {
                        // Error events carry the error code first and a URL second; fewer than two
                        // children throws NoSuchElementException.
                        Iterator ite2 = nEventTypeNode.getChildren().iterator();
                        Element nErrorCode = (Element) ite2.next();
                        Element nURL = (Element) ite2.next();
                        // The status line shows the code in decimal, as received.
                        pFrm.setStatus(devId ,("Error " + nErrorCode.getText())    );
                        // The decimal code is turned into hex and padded to four digits; for
                        // example, 26 becomes 1a and then 001a. A code that already has four or
                        // more hex digits is kept as it is.
                        String errCode = Integer.toHexString(Integer.parseInt(nErrorCode.getText()));
                        // left-pad the hex code to four digits
                        while (errCode.length() < 4) {
                            errCode = "0" + errCode;
                        }

                        // The recovery screen opens only when the URL text is non-empty.
                        if ((nURL.getText() != null) && (nURL.getText().length() > 0)) {
                            pFrm.showRecoveryScreen(errCode, nURL.getText());
                        }
                    } else if (strEventName.equals("eventCassetteInserted")) {

                    } else if (strEventName.equals("eventPowerOffOnRequest")) {
                        Element nCassetteID = (Element) nEventTypeNode.getChildren().iterator().next();
                        // The status line shows the event name with the raw text of the first
                        // child.
                        pFrm.setStatus(devId, ("eventPowerOffOnRequest: " + nCassetteID.getText()) );

                    } else if (strEventName.equals("eventDownloadProgress")) {

                    } else if (strEventName.equals("eventLogreadProgress")) {

                    } else if (strEventName.equals("eventRequireVerifyDenomination")) {
                        // The first child holds the denominations. Label 3 is set with empty text,
                        // then label 1 is set once for each child with its fv attribute, so the
                        // last child's fv is the value left.
                        Element nCash = (Element) nEventTypeNode.getChildren().iterator().next();
                        pFrm.setWarningLabel(3, sDevID, "");
                        Iterator ite2 = nCash.getChildren().iterator();
                        while (ite2.hasNext()) {
                            Element denomi = (Element) ite2.next();
                            String fv = denomi.getAttributeValue("fv");
                            pFrm.setWarningLabel(1, sDevID, fv);
                        }
                    } else if (strEventName.equals("eventRequireVerifyCollectionContainer")) {
                        // The remaining verify and exact events only set a numbered warning label
                        // for this device, with empty text.
                        pFrm.setWarningLabel(2, sDevID, "");
                    } else if (strEventName.equals("eventRequireVerifyMixStacker")) {
                        pFrm.setWarningLabel(5, sDevID, "");
                    } else if (strEventName.equals("eventExactDenomination")) {
                        pFrm.setWarningLabel(3, sDevID, "");
                    } else if (strEventName.equals("eventExactCollectionContainer")) {
                        pFrm.setWarningLabel(4, sDevID, "");
                    } else if (strEventName.equals("eventExactMixStacker")) {
                        pFrm.setWarningLabel(6, sDevID, "");
                    } else if (strEventName.equals("eventWaitForOpening")) {
                        // Door events map the first child's text with GetDoorIDString, which does
                        // not depend on the device.
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId,( "en attent de l'ouverture " + strIDName)    );
                    } else if (strEventName.equals("eventOpened")) {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId, (strIDName + ( " ouvert"))    );
                    } else if (strEventName.equals("eventClosed")) {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId, (strIDName+ ( " fermé") )  );
                        // A closed door also marks the device locked through setLocked.
                        pFrm.setLocked(devId);
                    } else if (strEventName.equals("eventLocked")) {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId, (strIDName +  ( " vérouillé")) );
                    } else if (strEventName.equals("eventWaitForInsertion")) {
                         Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                         String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        // Insertion waits use the position mapping together with devId, like the
                        // other position events.
                        pFrm.setStatus(devId, (  "Attendre l'insertion : " + strIDName ));

                    }
                } else if (strName.equals("InventoryResponse")) {
                    // The whole element is handed over; its contents are read by
                    // setEventInventory.
                    pFrm.setEventInventory(node);

                }else if (strName.equals("HeartBeatEvent")) {
                    // A heartbeat that arrives while the guidance shows the lost-communication
                    // text restores the connected message with code -1 and asks for a fresh status
                    // through getGloryStatus.
                    if (pFrm.getGuidance().equals(pFrm.getStatusString(FCCConst.STATUS_LOST_COMMUNICATION))) {
                        pFrm.setGuidance("Le monnayeur est connecté", -1);
                        pFrm.getGloryStatus();
                    }
                    // Every heartbeat marks the listener as running again.
                    isRunning = true;
                } else if (strName.equals("StatusResponse")) {
                }
                
            }
        } catch (IOException | NumberFormatException | JDOMException e1) {
            e1.printStackTrace();
        }
        
    }

    /**
     * Not used.
     */
    private void CheckRecvComand2(String returndata, long nEventRecvCount) {
        // Follows the same dispatch as CheckRecvComand but with English status texts and a
        // different set of cases. It sets no parser features and catches every exception itself,
        // so nothing from it reaches the logger in run.
        try {
            Document doc = null;

            SAXBuilder adapter = new SAXBuilder();
            doc = adapter.build(new StringReader(returndata));

            List list = doc.getRootElement().getChildren();

            Iterator ite = list.iterator();
            while (ite.hasNext()) {
                Element node = (Element) ite.next();

                String strName = node.getName();
                if (strName.equals("StatusChangeEvent")) {
                    Element nodeStatus = node.getChild(STATUS);
                    Element nodeAmount = node.getChild(AMOUNT);
                    // For status 3, 4 or 17 the Amount is divided by 100 and shown as the deposit,
                    // as in CheckRecvComand.
                    if (Integer.parseInt(nodeStatus.getText()) == 3 || 
                            Integer.parseInt(nodeStatus.getText()) == 4 || 
                            Integer.parseInt(nodeStatus.getText()) == 17) {
                        double dblCashin = Double.parseDouble(nodeAmount.getText()) / 100;
                        pFrm.setDeposit(IUserInterface.decimalFormat.format(dblCashin));
                    } else if (Integer.parseInt(nodeStatus.getText()) == 5) {

                    }
                    if (pFrm.getRepFCState() && Integer.parseInt(nodeStatus.getText()) == 1) {
                        pFrm.startRepFC();
                    }
                    int statut = Integer.parseInt(nodeStatus.getText());       
                    FCCClient.getFccInstance().setLastStatusInt(statut);
                    // The status code is parsed once more for each use and passed with its text.
                    pFrm.setGuidance(pFrm.getStatusString(Integer.parseInt(nodeStatus.getText())), Integer.parseInt(nodeStatus.getText()));

                } else if (strName.equals("GlyCashierEvent")) {
                    String sDevID = node.getAttributeValue(DEVID);
                    int devId = Integer.parseInt(sDevID);

                    List nEventTypeNodes = node.getChildren();

                    Iterator i_ev = nEventTypeNodes.iterator();
                    // Only the first child of the cashier event is looked at.
                    Element nEventTypeNode = (Element) i_ev.next();
                    String strEventName = nEventTypeNode.getName();

                    if (strEventName.equals("eventWaitForRemoving")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, ("WaitForRemoving " + strIDName ));
                    } else if (strEventName.equals("eventRemoved")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, ("Removed " + strIDName)   );
                    } else if (strEventName.equals("eventStatusChange")) {
                        Element nDeviceStatusID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDeviceStatusIDString(nDeviceStatusID.getText());

                        // Device status 1 is not written to the status line here; every other code
                        // is.
                        if (!nDeviceStatusID.getText().trim().equals("1")) {
                            pFrm.setStatus(devId,strIDName)    ;
                        }

                    } else if (strEventName.equals("eventEmpty")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, ("Empty " + strIDName)    );
                    } else if (strEventName.equals("eventLow")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId, ("Near Empty " + strIDName)    );
                    } else if (strEventName.equals("eventExist")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId,( "Exist " + strIDName)    );

                    } else if (strEventName.equals("eventHigh")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId,  ("High " + strIDName)   );
                    } else if (strEventName.equals("eventFull")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId,  ("Full " + strIDName) );
                    } else if (strEventName.equals("eventMissing")) {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId,  ("Missing " + strIDName)    );
                    } else if (strEventName.equals("eventDepositCountChange")) {

                    } else if (strEventName.equals("eventReplenishCountChange")) {

                    } else if (strEventName.equals("eventError")) {
                        // The error code comes first and the URL second, with the same hex padding
                        // and recovery-screen rule as above.
                        Iterator ite2 = nEventTypeNode.getChildren().iterator();
                        Element nErrorCode = (Element) ite2.next();
                        Element nURL = (Element) ite2.next();
                        pFrm.setStatus(devId,  "Error " + nErrorCode.getText() );
                        String errCode = Integer.toHexString(Integer.parseInt(nErrorCode.getText()));
                        // left-pad the hex code to four digits
                        while (errCode.length() < 4) {
                            errCode = "0" + errCode;
                        }
                        if ((nURL.getText() != null) && (nURL.getText().length() > 0)) {
                            pFrm.showRecoveryScreen(errCode, nURL.getText());
                        }
                    } else if (strEventName.equals("eventCassetteInserted")) {
                        // Cassette insertion reports the raw cassette ID on the status line.
                        Element nCassetteID = (Element) nEventTypeNode.getChildren().iterator().next();
                        pFrm.setStatus(devId, ("CassetteInserted " + nCassetteID.getText()));
                    } else if (strEventName.equals("eventPowerOffOnRequest")) {

                    } else if (strEventName.equals("eventDownloadProgress")) {

                    } else if (strEventName.equals("eventLogreadProgress")) {

                    } else if (strEventName == "eventRequireVerifyDenomination") {
                        // Label 3 is cleared first, then label 1 is set once for each
                        // denomination's fv.
                        Element nCash = (Element) nEventTypeNode.getChildren().iterator().next();
                        pFrm.setWarningLabel(3, sDevID, "");
                        Iterator ite2 = nCash.getChildren().iterator();
                        while (ite2.hasNext()) {
                            Element denomi = (Element) ite2.next();
                            String fv = denomi.getAttributeValue("fv");
                            pFrm.setWarningLabel(1, sDevID, fv);
                        }
                    } else if (strEventName == "eventRequireVerifyCollectionContainer") {
                        pFrm.setWarningLabel(2, sDevID, "");
                    } else if (strEventName == "eventRequireVerifyMixStacker") {
                        pFrm.setWarningLabel(5, sDevID, "");
                    } else if (strEventName == "eventExactDenomination") {
                        pFrm.setWarningLabel(3, sDevID, "");
                    } else if (strEventName == "eventExactCollectionContainer") {
                        pFrm.setWarningLabel(4, sDevID, "");
                    } else if (strEventName == "eventExactMixStacker") {
                        pFrm.setWarningLabel(6, sDevID, "");
                    } else if (strEventName == "eventWaitForOpening") {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId, ("WaitForOpening " + strIDName)   );
                    } else if (strEventName == "eventOpened") {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId,"Opened " + strIDName)   ;
                    } else if (strEventName == "eventClosed") {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId, strIDName + " fermé" );
                    } else if (strEventName == "eventLocked") {
                        Element nDoorID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDoorIDString(nDoorID.getText());
                        pFrm.setStatus(devId,strIDName + " verrouillé" );
                    } else if (strEventName == "eventWaitForInsertion") {
                        Element nDevicePositionID = (Element) nEventTypeNode.getChildren().iterator().next();
                        String strIDName = GetDevicePositionIDString(nDevicePositionID.getText(), devId);
                        pFrm.setStatus(devId,
                        "en attente d'insertion: " + strIDName);
                    }
                } else if (strName.equals("InventoryResponse")) {

                    // The inventory element is passed on whole.
                    pFrm.setEventInventory(node);
                }
            }
        } catch (JDOMException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Device status
     *
     * @param strID
     * @return
     */
    public String GetDeviceStatusIDString(String strID) {
        // Maps device status codes 0 to 7 to display text; any other number gives "Unknown:" plus
        // the raw text, so "9" gives "Unknown:9". Text that is not a plain integer, including text
        // with surrounding spaces, throws NumberFormatException.
        String strRet;

        switch (Integer.parseInt(strID)) {
            case 0:
                strRet = "Erreur interne";
                break;
            case 1:
                strRet = "Monnayeur pret";
                break;
            case 2:
                strRet = "Comptage en cours";
                break;
            case 3:
                strRet = "Opération en cours";
                break;
            case 4:
                strRet = "Demande d\'intervention";
                break;
            case 5:
                strRet = "Erreur";
                break;
            case 6:
                strRet = "Erreur de communication";
                break;
            case 7:
                strRet = "STATUS_DLL_INITIALIZE_BUSY";
                break;

            default:
                strRet = "Unknown:" + strID;
                break;
        }

        return strRet;
    }

    /**
     * Device position
     *
     * @param strID
     * @param devid
     * @return
     */
    public String GetDevicePositionIDString(String strID, int devid) {
        // Maps a position ID to a name. Only IDs 3, 4 and 5 depend on devid: for example, "4"
        // gives the 10.00€ box when devid equals FCCConst.DEVID_RBW100 and the 0.02€ box for any
        // other device. IDs 0, 59 to 63, 66 to 72 and anything above 74 fall to the Unknown text.
        String strRet;

        switch (Integer.parseInt(strID)) {
            case 1:
                strRet = "Entrée d\'argent";
                break;
            case 2:
                strRet = "Sortie d\'argent";
                break;
            case 3:
                strRet = devid == FCCConst.DEVID_RBW100 ? "Boite de 5.00€" : "Boite de 1.00€";
                break;
            case 4:
                strRet = devid == FCCConst.DEVID_RBW100 ? "Boite de 10.00€" : "Boite de 0.02€";
                break;
            case 5:
                strRet = devid == FCCConst.DEVID_RBW100 ? "Boite de 20.00€" : "Boite de 2.00€";
                break;
            case 6:
                strRet = "Boite de 0.20€";
                break;
            case 7:
                strRet = "Boite de 0.05€";
                break;
            case 8:
                strRet = "Boite de 0.50€";
                break;
            case 9:
                strRet = "Boite de 0.01€";
                break;
            case 10:
                strRet = "Boite de 0.10€";
                break;
            case 11:
                strRet = "CONTAINER_C1_COUNTER";
                break;
            case 12:
                strRet = "CONTAINER_C2_COUNTER";
                break;
            case 13:
                strRet = "CONTAINER_C3_COUNTER";
                break;
            case 14:
                strRet = "CONTAINER_C4A_COUNTER";
                break;
            case 15:
                strRet = "CONTAINER_C4B_COUNTER";
                break;
            case 16:
                strRet = "CPS1_C3_COUNTER";
                break;
            case 17:
                strRet = "CPS2_C3_COUNTER";
                break;
            case 18:
                strRet = "CPS3_C3_COUNTER";
                break;
            case 19:
                strRet = "CAPTUREBIN_COUNTER";
                break;
            case 20:
                strRet = "CONTAINER_FIT_COUNTER";
                break;
            case 21:
                strRet = "Boîte de collection";
                break;
            case 22:
                strRet = "CPS4_C3_COUNTER";
                break;
            case 23:
                strRet = "CPS5_C3_COUNTER";
                break;
            case 24:
                strRet = "CPS6_C3_COUNTER";
                break;
            case 25:
                strRet = "CPS7_C3_COUNTER";
                break;
            case 26:
                strRet = "CPS8_C3_COUNTER";
                break;
            case 27:
                strRet = "ESCROW";
                break;
            case 28:
                strRet = "CPS9_COUNTER";
                break;
            case 29:
                strRet = "CPS10_COUNTER";
                break;
            case 30:
                strRet = "CPS9_C3_COUNTER";
                break;
            case 31:
                strRet = "CPS10_C3_COUNTER";
                break;
            case 32:
                strRet = "CPS1_C4B_COUNTER";
                break;
            case 33:
                strRet = "CPS2_C4B_COUNTER";
                break;
            case 34:
                strRet = "CPS3_C4B_COUNTER";
                break;
            case 35:
                strRet = "CPS4_C4B_COUNTER";
                break;
            case 36:
                strRet = "CPS5_C4B_COUNTER";
                break;
            case 37:
                strRet = "CPS6_C4B_COUNTER";
                break;
            case 38:
                strRet = "CPS7_C4B_COUNTER";
                break;
            case 39:
                strRet = "CPS8_C4B_COUNTER";
                break;
            case 40:
                strRet = "CPS9_C4B_COUNTER";
                break;
            case 41:
                strRet = "CPS10_C4B_COUNTER";
                break;
            case 42:
                strRet = "RCW100_JAM_DOOR";
                break;
            case 43:
                strRet = "RCW100_TRANSPORT_UNIT";
                break;
            case 44:
                strRet = "ENTREE UNITE DES PIECES";
                break;
            case 45:
                strRet = "PORTE DE MAINTENANCE DE L\'UNITE DES BILLETS";
                break;
            case 46:
                strRet = "Porte haute du RB";
                break;
            case 47:
                strRet = "RBW100_IF_CASETTE";
                break;
            case 48:
                strRet = "RBW100_STACK_CASETTE";
                break;
            case 49:
                strRet = "CPS1_C2_COUNTER";
                break;
            case 50:
                strRet = "CPS2_C2_COUNTER";
                break;
            case 51:
                strRet = "CPS3_C2_COUNTER";
                break;
            case 52:
                strRet = "CPS4_C2_COUNTER";
                break;
            case 53:
                strRet = "CPS5_C2_COUNTER";
                break;
            case 54:
                strRet = "CPS6_C2_COUNTER";
                break;
            case 55:
                strRet = "CPS7_C2_COUNTER";
                break;
            case 56:
                strRet = "CPS8_C2_COUNTER";
                break;
            case 57:
                strRet = "CPS9_C2_COUNTER";
                break;
            case 58:
                strRet = "CPS10_C2_COUNTER";
                break;
            case 64:
                strRet = "UPPER_UNIT";
                break;
            case 65:
                strRet = "LOWER_UNIT";
                break;

            case 73:
                strRet = "COFB";
                break;
            case 74:
                strRet = "MIXED STACKER";
                break;
            default:
                strRet = "Unknown:" + strID;
                break;
        }

        return strRet;
    }

    public String GetDoorIDString(String strID) {
        // Door IDs 1, 2 and 73 have names. Any other number gives "Unknown:" with the raw text,
        // and non-numeric text throws NumberFormatException.
        String strRet;

        switch (Integer.parseInt(strID)) {
            case 1:
                strRet = "Porte de collection";
                break;
            case 2:
                strRet = "Porte de maintenance";
                break;
            case 73:
                strRet = "COFB";
                break;
            default:
                strRet = "Unknown:" + strID;
                break;
        }

        return strRet;
    }

    /**
     * Static accessors. The value is shared by all instances and read by every message handler, so
     * a change here redirects events handled by any running listener.
     */
    public static IUserInterface getpFrm() {
        return pFrm;
    }

    public static void setpFrm(IUserInterface pFrm) {
        EventHandleClass.pFrm = pFrm;
    }

    /**
     * False after run has returned, and true again once a heartbeat has arrived.
     */
    public boolean isRunning() {
        return isRunning;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

}
