/*
 * Sends already-encoded receipt bytes to a printer over one of three transports chosen by print: a
 * raw TCP socket, a javax.print service for USB printers, or a serial port. The bytes come from
 * getTicket().forESCPrinter when that ticket is present, otherwise from getTicket2().bytes. After
 * a transfer, the action's Decreaser learns the result: execute records a successful print, while
 * addToQueue parks the getTicket2 bytes for a retry. Because the Decreaser clears its flag after
 * acting, the first of these calls to complete decides the outcome. Failures are reported through
 * the journal, the log file or a 1500 ms notification window, depending on the path.
 */
package com.telvozo.pos.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.fazecast.jSerialComm.SerialPort;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ReportUtils;

import gnu.io.CommPortIdentifier;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;

public abstract class Printer {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Bitmap logoBitmap;

    private static final int VENDOR_ID = 0;
    private static final int PRODUCT_ID = 1;

    /**
     * The transport flags are checked in this order: USB, then serial, then the network as
     * fallback. For USB, an action carrying getTicket goes to printTicketDrawCash, which never
     * touches the Decreaser. A PrintException from either USB path is journaled and logged here,
     * but the document is neither counted nor queued.
     */
    public static void print(ActionPrint action){
        if (action.isUsbPrinter()){
            try {
                if (action.getTicket()!=null) {
                    printTicketDrawCash(action);
                }else{
                    printUsbTicket(action);
                }
            } catch (PrintException ex) {
                try {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), action.getPrinterData().getName() + " - " +action.getErrMsg() ));
                } catch (IOException ext) {
                    LogToFile.log("severe", null, ext);
                }
                LogToFile.log("severe", null, ex);
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }

        }else if (action.isSerialPrinter()){
            printSerialTicketWithoutRxtx(action);
        }
        else{
            printESCTicket(action);
        }
    }

    /**
     * Synchronized on the Printer class, the same lock the serial methods use, so two prints never
     * interleave their bytes. Each call opens a fresh socket to port 9100 with a 5000 ms connect
     * timeout. It writes each Integer as one byte, since OutputStream.write keeps only the low 8
     * bits.
     */
    public static synchronized void printESCTicket(ActionPrint action) {

        Decreaser cheacker = action.getDecreaser();

        if (action.getPrinterIP()!= null) {
            OutputStream os = null;
            Socket socket = null;

            try {
                socket = new Socket();
                socket.setKeepAlive(false);
                socket.connect(new InetSocketAddress(action.getPrinterIP(), 9100), 5000);
                os = new BufferedOutputStream(socket.getOutputStream());
                os.flush();
                if (action.getTicket()!=null) {
                    for (int byt : action.getTicket().forESCPrinter) {

                        os.write(byt);
                    }
                }else{
                    for (int byt : action.getTicket2().bytes) {

                        os.write(byt);
                    }
                }
                // Marks the document printed only after every byte was written and flushed
                // out of the BufferedOutputStream.
                os.flush();
                // If the data-layer update throws BasicException, the Decreaser is still
                // unconsumed, so the catch below queues the document even though its bytes reached
                // the printer.
                if (cheacker!=null) cheacker.execute();
            }catch (IOException ex) {

                try {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), action.getPrinterData().getName() + " - " +action.getErrMsg() ));
                } catch (IOException ext) {
                    LogToFile.log("severe", null, ext);
                }
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                // Only getTicket2 content can be queued; a failed getTicket document is reported
                // but not kept for retry.
                if (action.getTicket2()!=null){
                    if (cheacker!=null) {
                        cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                    }
                }

            } catch (BasicException ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                if (action.getTicket2()!=null){
                    cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                }
                LogToFile.log("severe", null, ex);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {

                        // A failing close comes after execute may already have consumed the
                        // Decreaser, in which case the addToQueue below does nothing.
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), action.getPrinterData().getName() + " - " +action.getErrMsg() ));
                        } catch (IOException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);

                        if (action.getTicket2()!=null){
                            cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                        }
                    }
                }
            }
        }else{
            // With no IP address configured, nothing is sent: the failure is journaled and the
            // document goes straight to the retry queue.
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), action.getPrinterData().getName() + " - " +action.getErrMsg() ));
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }

            System.out.println("++++++++++++++ error 5");
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg() + "\n adresse ip non défini ", 1500, NPosition.BOTTOM_LEFT);

            if (action.getTicket2()!=null){
                cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
            }
        }
    }

    /**
     * Takes a Context but does no setup; none of the printing paths here read anything it could
     * set.
     */
    public static void init(Context context){
    }

    // convert InputStream to String
    public static String getStringFromInputStream(InputStream is) {

        // Every chunk is accumulated before decoding, so a multi-byte UTF-8 character split across
        // two 1024-byte reads still decodes correctly. A read error stops the loop and returns
        // what was read so far. An empty stream gives an empty string, and the stream is left
        // open.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String finalResult = "";
        try {
            finalResult=result.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return finalResult;
    }

    /**
     * Looks up the named print service, copies the Integer list into a byte array and submits it
     * with AUTOSENSE, leaving the format to the service. byteValue narrows each value, e.g. 200
     * becomes -56, the same 0xC8 bit pattern. Returns true after submitting and counting. Returns
     * false when no printer name is set, after queuing the getTicket2 bytes. PrintException and
     * IOException propagate to print.
     */
    private static boolean printUsbTicket(ActionPrint action)throws PrintException, IOException  {
        Decreaser cheacker = action.getDecreaser();

        if (action.getPrinterName() != null) {
            PrintService printservice = ReportUtils.getPrintService(action.getPrinterName());
            DocPrintJob job = printservice.createPrintJob();
            byte[] bytes;
            if (action.getTicket()!=null) {
                List<Integer> dataBytes = action.getTicket().forESCPrinter;
                bytes = new byte[dataBytes.size()];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            }else{
                List<Integer> dataBytes = action.getTicket2().bytes;
                int size_array=dataBytes.size();
                bytes = new byte[size_array];
                for (int k = 0; k < dataBytes.size(); k++) {
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            }
            InputStream is = new ByteArrayInputStream(bytes);
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            Doc doc = new SimpleDoc(is, flavor, null);
            job.print(doc, null);
            is.close();
            try {
                // A counting failure is only logged; the job was already submitted, so the method
                // still returns true.
                if (cheacker!=null) cheacker.execute();
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
            return true;
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
            if (action.getTicket2()!=null) {
                cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
            }
            return false;
        }
    }

    /**
     * Uses jSerialComm to open the named port at the configured baud rate (default 19200), with 8
     * data bits, 1 stop bit and no parity (0). It then writes the bytes one at a time.
     */
    private static synchronized void printSerialTicketWithoutRxtx(ActionPrint action) {

        Decreaser cheacker = action.getDecreaser();
        OutputStream outputStream = null;
        boolean printed = false;

        SerialPort comPort = SerialPort.getCommPort(action.getPortName());
        int baudRate=19200;
        if (action.getBaudRate()!=null && !action.getBaudRate().isEmpty()){
            // A non-numeric baud rate throws NumberFormatException here, outside any try block and
            // before the port is opened.
            baudRate=Integer.parseInt(action.getBaudRate());
        }
        comPort.setComPortParameters(baudRate, 8, 1, 0);

        comPort.openPort();
        // Get the output stream
        outputStream = comPort.getOutputStream();
        if (outputStream != null) {
            try {
                // Write/print the ticket
                if (action.getTicket()!=null) {
                    for (int bt : action.getTicket().forESCPrinter) {
                        outputStream.write(bt);
                    }
                }else{
                    for (int bt : action.getTicket2().bytes) {
                        outputStream.write(bt);
                    }
                }
                // Set only after the last byte is written; the check after the finally block
                // relies on it.
                printed = true;
            } catch (IOException ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                if (action.getTicket2()!=null){
                    cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                }
                LogToFile.log("severe", ex.getMessage(), ex);
            } catch (Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                if (action.getTicket2()!=null){
                    cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                }
                LogToFile.log("severe", ex.getMessage(), ex);
            } finally {
                // Close the output stream and port
                if (outputStream!=null && comPort!=null){
                    try {
                        outputStream.close();
                        comPort.closePort();
                    } catch (IOException e) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                        if (action.getTicket2()!=null){
                            cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                        }
                    }
                }
            }
        }

        // This also covers a null output stream, where no write was attempted. If a catch above
        // already queued the document, this second addToQueue does nothing because the Decreaser
        // is one-shot.
        if (!printed && cheacker!=null && action.getTicket2()!=null) {
            cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
        }
    }

    /**
     * Uses the RXTX library to scan every port identifier and write to each serial port whose name
     * equals the action's port name. Each port is opened with the owner name "SimpleWriteApp" and
     * a 2000 ms timeout. Defaults to 9600 baud, unlike the 19200 default of
     * printSerialTicketWithoutRxtx.
     */
    private static synchronized void printSerialTicket(ActionPrint action) {

        Decreaser cheacker = action.getDecreaser();
        gnu.io.SerialPort serialPort = null;
        OutputStream outputStream = null;
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        boolean printed = false;

        while (portList.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();

            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL
                    && portId.getName().equals(action.getPortName())) {
                try {
                    int baudRate=9600;
                    if (action.getBaudRate()!=null && !action.getBaudRate().isEmpty()){
                        baudRate=Integer.parseInt(action.getBaudRate());
                    }

                    serialPort = (gnu.io.SerialPort) portId.open("SimpleWriteApp", 2000);
                    serialPort.setSerialPortParams(baudRate, gnu.io.SerialPort.DATABITS_8, gnu.io.SerialPort.STOPBITS_1,
                            gnu.io.SerialPort.PARITY_NONE);
                    // Get the output stream
                    outputStream = serialPort.getOutputStream();


                    // Write/print the ticket
                    if (action.getTicket()!=null) {
                        for (int bt : action.getTicket().forESCPrinter) {
                            outputStream.write(bt);
                        }
                    }else{
                        for (int bt : action.getTicket2().bytes) {
                            outputStream.write(bt);
                        }
                    }
                    printed = true;
                } catch (IOException ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                    if (action.getTicket2()!=null){
                        cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                    }
                    LogToFile.log("severe", null, ex);
                } catch (Exception ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                    if (action.getTicket2()!=null){
                        cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                    }
                    LogToFile.log("severe", null, ex);
                } finally {
                    // Close the output stream and port
                    if (outputStream!=null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.CENTER);
                            if (action.getTicket2()!=null){
                                cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
                            }
                        }
                    }
                    if (serialPort!=null){
                        // The port is closed whether or not writing succeeded, releasing the
                        // ownership taken by open.
                        serialPort.close();
                    }
                }
            }
        }
        // Also queues when no serial port matched the name, since printed then stays false.
        if (!printed && cheacker!=null && action.getTicket2()!=null) {
            cheacker.addToQueue(action.getTicket2().bytes, action.getPrinterData());
        }
    }

    /**
     * Uses the same byte conversion and javax.print submission as printUsbTicket. It neither
     * counts nor queues through the Decreaser, and with no printer name it only shows a
     * notification.
     */
    private static void printTicketDrawCash(ActionPrint action) throws PrintException, IOException{
        if (action.getPrinterName() != null) {
            PrintService printservice = ReportUtils.getPrintService(action.getPrinterName());
            DocPrintJob job = printservice.createPrintJob();
            byte[] bytes;
            if (action.getTicket()!=null) {
                List<Integer> dataBytes = action.getTicket().forESCPrinter;
                bytes = new byte[dataBytes.size()];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            }else{
                List<Integer> dataBytes = action.getTicket2().bytes;
                bytes = new byte[dataBytes.size()];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            }
            InputStream is = new ByteArrayInputStream(bytes);
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            Doc doc = new SimpleDoc(is, flavor, null);
            job.print(doc, null);
            is.close();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, action.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
        }
    }
}
