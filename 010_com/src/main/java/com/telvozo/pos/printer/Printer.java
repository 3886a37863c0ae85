/*
 * Sends a ticket described by an ActionPrint to a printer over one of three transports: a named
 * javax.print service for USB printers, a jSerialComm serial port, or a raw TCP socket on port
 * 9100. The ticket's Integer list is sent unchanged. Every send path prefers
 * getTicket().forESCPrinter and only reads getTicket2().bytes when getTicket() is null. When a
 * send fails, the paths show an error notification and, if a Decreaser is present, pass
 * getTicket2()'s bytes to its addToQueue. After a send succeeds, the socket and USB-name paths
 * call the Decreaser's execute. The isPrinter*Valid methods probe a PrinterInfo's configured
 * transport without sending ticket data.
 */
package com.telvozo.pos.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.fazecast.jSerialComm.SerialPort;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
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

/**
 * Every shown member is static, so callers use the class directly and never need an instance to
 * print.
 */
public abstract class Printer {
    private static final int VENDOR_ID = 0;
    private static final int PRODUCT_ID = 1;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static Bitmap logoBitmap;

    /**
     * USB actions that carry a getTicket go through printTicketDrawCash, which never touches the
     * Decreaser; USB actions that carry only getTicket2 go through printUsbTicket. A
     * PrintException from either path is written to the journal as event 150 with the printer name
     * and error message, then logged. An IOException is only logged. Serial actions take the
     * jSerialComm path, and every other action, including one that is neither USB nor serial, is
     * sent over the network.
     */
    public static void print(ActionPrint printAction) {
        if (printAction.isUsbPrinter()) {
            try {
                if (printAction.getTicket() != null) {
                    // The return stops printUsbTicket from sending the same ticket a second time.
                    printTicketDrawCash(printAction);
                    return;
                }
                printUsbTicket(printAction);
            } catch (PrintException ex) {
                try {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName() + " - " + printAction.getErrMsg()));
                } catch (IOException ext) {
                    LogToFile.log("severe", null, ext);
                }
                LogToFile.log("severe", null, ex);
                return;
            } catch (IOException ex2) {
                LogToFile.log("severe", null, ex2);
                return;
            }
        } else if (printAction.isSerialPrinter()) {
            printSerialTicketWithoutRxtx(printAction);
        } else {
            printESCTicket(printAction);
        }
    }

    public Printer() {
    }

    /**
     * The method is static synchronized, so it shares the Printer class lock with the two serial
     * methods and only one of them runs at a time. With no IP set, it journals event 150, shows a
     * bottom-left notification that says the address is missing, and queues the ticket2 bytes.
     */
    public synchronized static void printESCTicket(ActionPrint printAction) {
        Decreaser cheacker = printAction.getDecreaser();
        if (printAction.getPrinterIP() != null) {
            Socket socket = null;
            OutputStream os = null;
            try {
                socket = new Socket();
                socket.setKeepAlive(false);
                // The 5000 ms connect timeout makes an unreachable printer fail within five
                // seconds, and that failure surfaces as an IOException in the catch below.
                socket.connect(new InetSocketAddress(printAction.getPrinterIP(), 9100), 5000);
                os = new BufferedOutputStream(socket.getOutputStream());
                os.flush();
                if (printAction.getTicket() != null) {
                    for (Integer byt : printAction.getTicket().forESCPrinter) {
                        // OutputStream.write(int) sends only the low 8 bits of each Integer, so a
                        // stored value of 283 goes out as 27.
                        os.write(byt);
                    }
                } else {
                    for (Integer byt2 : printAction.getTicket2().bytes) {
                        os.write(byt2);
                    }
                }
                System.out.println("+++++++++++ cheacker : " + cheacker);
                os.flush();
                // The Decreaser runs only after the final flush returns without error, so it never
                // runs for a ticket whose bytes could not be handed to the socket.
                if (cheacker != null) {
                    cheacker.execute();
                }
            } catch (IOException e3) {
                // An IOException here covers a refused connection, a connect timeout and a failed
                // write. Only actions that carry getTicket2 are queued; an action with only
                // getTicket is reported and dropped.
                try {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName() + " - " + printAction.getErrMsg()));
                } catch (IOException ex) {
                    LogToFile.log("severe", null, ex);
                }
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (printAction.getTicket2() != null && cheacker != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
            } catch (BasicException ex2) {
                // BasicException can only come from execute, which runs after the bytes were
                // flushed. The ticket2 bytes are still queued.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (printAction.getTicket2() != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
                LogToFile.log("severe", null, ex2);
            } finally {
                // The stream and the socket are closed in separate try blocks, so a failure
                // closing the stream does not skip the socket close.
                if (os != null) {
                    System.out.println("++++++++++++++++ test print 1");
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        // A failure closing the socket is handled like a send failure: it is
                        // journaled, a notification is shown and the ticket2 bytes are queued,
                        // even when every byte had already been flushed.
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName() + " - " + printAction.getErrMsg()));
                        } catch (IOException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                        if (printAction.getTicket2() != null) {
                            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                        }
                    }
                }
            }
        } else {
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName() + " - " + printAction.getErrMsg()));
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }
            System.out.println("++++++++++++++ error 5");
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg() + "\n adresse ip non défini ", 1500, NPosition.BOTTOM_LEFT);
            if (printAction.getTicket2() != null && cheacker != null) {
                cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
            }
        }
    }

    public static void init(Context rootactivity) {
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, then decodes the collected bytes as UTF-8.
     * A read error ends the loop, and the bytes read before it are still decoded. The stream is
     * not closed here, so the caller must close it.
     */
    public static String getStringFromInputStream(InputStream is) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int length;
            // read returns -1 only at end of stream. A 2500-byte stream is therefore copied as
            // chunks of 1024, 1024 and 452 bytes.
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String finalResult = "";
        try {
            finalResult = result.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finalResult;
    }

    /**
     * The printer name is resolved to a PrintService through ReportUtils, and the ticket is
     * printed as a single document. PrintException and IOException from the lookup or the print
     * propagate to print. The method returns false only when no name is set, after it has notified
     * and queued the ticket; print ignores the result.
     */
    private static boolean printUsbTicket(ActionPrint printAction) throws PrintException, IOException {
        Decreaser cheacker = printAction.getDecreaser();
        if (printAction.getPrinterName() != null) {
            PrintService printservice = ReportUtils.getPrintService(printAction.getPrinterName());
            DocPrintJob job = printservice.createPrintJob();
            byte[] bytes;
            if (printAction.getTicket() != null) {
                List<Integer> dataBytes = printAction.getTicket().forESCPrinter;
                bytes = new byte[dataBytes.size()];
                for (int k = 0; k < bytes.length; k++) {
                    // byteValue keeps the low 8 bits, so a stored 200 becomes -56 in the array but
                    // is still the same octet on the wire.
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            } else {
                List<Integer> dataBytes2 = printAction.getTicket2().bytes;
                int size_array = dataBytes2.size();
                byte[] bytes2 = new byte[size_array];
                for (int k2 = 0; k2 < dataBytes2.size(); k2++) {
                    bytes2[k2] = dataBytes2.get(k2).byteValue();
                }
                bytes = bytes2;
            }
            InputStream is = new ByteArrayInputStream(bytes);
            // With AUTOSENSE, the service decides the document format from the data, and the raw
            // bytes are passed through without any conversion here.
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            Doc doc = new SimpleDoc(is, flavor, null);
            // If print throws, is.close and the Decreaser call below are both skipped.
            job.print(doc, null);
            is.close();
            try {
                // A BasicException from execute is only logged, so the method still returns true
                // for a ticket that was sent.
                if (cheacker != null) {
                    cheacker.execute();
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
            return true;
        }
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
        if (printAction.getTicket2() != null && cheacker != null) {
            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
        }
        return false;
    }

    /**
     * Opens the port named by getPortName through jSerialComm with 8 data bits, one stop bit and
     * no parity. The baud rate is the action's value, or 19200 when that value is null or empty. A
     * non-numeric baud string makes parseInt throw NumberFormatException before the port is
     * opened, and nothing here catches it.
     */
    private static synchronized void printSerialTicketWithoutRxtx(ActionPrint printAction) {
        Decreaser cheacker = printAction.getDecreaser();
        OutputStream outputStream = null;
        boolean printed = false;
        SerialPort comPort = SerialPort.getCommPort(printAction.getPortName());
        int baudRate = 19200;
        if (printAction.getBaudRate() != null && !printAction.getBaudRate().isEmpty()) {
            baudRate = Integer.parseInt(printAction.getBaudRate());
        }
        comPort.setComPortParameters(baudRate, 8, 1, 0);
        // openPort's boolean result is not checked. The code takes a null output stream below as
        // the sign that the port could not be used.
        comPort.openPort();
        outputStream = comPort.getOutputStream();
        System.out.println("++++++++++++ outputStream : " + outputStream);
        if (outputStream != null) {
            try {
                if (printAction.getTicket() != null) {
                    for (Integer b : printAction.getTicket().forESCPrinter) {
                        outputStream.write(b);
                    }
                } else {
                    for (Integer b2 : printAction.getTicket2().bytes) {
                        outputStream.write(b2);
                    }
                }
                // printed becomes true only after every byte was written. Any exception from the
                // loop leaves it false and goes to a catch block, which queues the ticket itself.
                printed = true;
            } catch (IOException ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (printAction.getTicket2() != null && cheacker != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
                LogToFile.log("severe", ex.getMessage(), ex);
            } catch (Exception ex2) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (printAction.getTicket2() != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
                LogToFile.log("severe", ex2.getMessage(), ex2);
            } finally {
                // The stream is closed before the port. The port is released after each attempt so
                // that the next call can open it again.
                if (outputStream != null && comPort != null) {
                    try {
                        outputStream.close();
                        comPort.closePort();
                    } catch (IOException e) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                        if (printAction.getTicket2() != null) {
                            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                        }
                    }
                }
            }
        }
        // This fallback is reached only when no output stream was obtained, so the write block
        // never ran. Requiring outputStream == null keeps a ticket that a catch block already
        // queued from being queued a second time.
        if (!printed && outputStream == null && cheacker != null && printAction.getTicket2() != null) {
            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
        }
    }

    /**
     * An RXTX variant of the serial path. It walks every port identifier and writes to each one
     * whose type is 1 (RXTX's serial type) and whose name equals getPortName. The default baud
     * rate is 9600, not 19200, and the port is opened with a 2000 ms wait for ownership.
     */
    private synchronized static void printSerialTicket(ActionPrint printAction) {
        Decreaser cheacker = printAction.getDecreaser();
        gnu.io.SerialPort serialPort = null;
        OutputStream outputStream = null;
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        boolean printed = false;
        while (portList.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
            if (portId.getPortType() == 1 && portId.getName().equals(printAction.getPortName())) {
                try {
                    int baudRate = 9600;
                    if (printAction.getBaudRate() != null && !printAction.getBaudRate().isEmpty()) {
                        baudRate = Integer.parseInt(printAction.getBaudRate());
                    }
                    serialPort = (gnu.io.SerialPort) portId.open("SimpleWriteApp", 2000);
                    serialPort.setSerialPortParams(baudRate, 8, 1, 0);
                    outputStream = serialPort.getOutputStream();
                    if (printAction.getTicket() != null) {
                        for (Integer b : printAction.getTicket().forESCPrinter) {
                            outputStream.write(b);
                        }
                    } else {
                        for (Integer b2 : printAction.getTicket2().bytes) {
                            outputStream.write(b2);
                        }
                    }
                    printed = true;
                } catch (IOException ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                    if (printAction.getTicket2() != null) {
                        cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                    }
                    LogToFile.log("severe", null, ex);
                } catch (Exception ex2) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                    if (printAction.getTicket2() != null) {
                        cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                    }
                    LogToFile.log("severe", null, ex2);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                            if (printAction.getTicket2() != null) {
                                cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                            }
                        }
                    }
                    if (serialPort != null) {
                        serialPort.close();
                    }
                }
            }
        }
        // When no identifier matches the port name, printed stays false and the ticket2 bytes are
        // queued here.
        if (!printed && cheacker != null && printAction.getTicket2() != null) {
            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
        }
    }

    /**
     * Uses the same lookup and AUTOSENSE print as printUsbTicket, but never calls the Decreaser.
     * With no printer name set, it only shows a notification and queues nothing.
     */
    private static void printTicketDrawCash(ActionPrint printAction) throws PrintException, IOException {
        byte[] bytes;
        if (printAction.getPrinterName() != null) {
            PrintService printservice = ReportUtils.getPrintService(printAction.getPrinterName());
            DocPrintJob job = printservice.createPrintJob();
            if (printAction.getTicket() != null) {
                List<Integer> dataBytes = printAction.getTicket().forESCPrinter;
                bytes = new byte[dataBytes.size()];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = dataBytes.get(k).byteValue();
                }
            } else {
                List<Integer> dataBytes2 = printAction.getTicket2().bytes;
                bytes = new byte[dataBytes2.size()];
                for (int k2 = 0; k2 < bytes.length; k2++) {
                    bytes[k2] = dataBytes2.get(k2).byteValue();
                }
            }
            InputStream is = new ByteArrayInputStream(bytes);
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            Doc doc = new SimpleDoc(is, flavor, null);
            job.print(doc, null);
            is.close();
            return;
        }
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
    }

    /**
     * A null printer or null type gives false. Otherwise the type is matched exactly and
     * case-sensitively against "USB", "Réseau" and "Serial", and any other string gives false.
     */
    public static boolean isPrinterValid(PrinterInfo printer) {
        boolean valid = false;
        if (printer == null || printer.getType() == null) {
            return false;
        }
        System.out.println("++++++++++ printer.getType() : " + printer.getType());
        switch (printer.getType()) {
            case "USB":
                valid = isPrinterUsbValid(printer);
                break;
            case "R\u00e9seau":
                valid = isPrinterReseauValid(printer);
                break;
            case "Serial":
                valid = isPrinterSerialValid(printer);
                break;
            default:
                break;
        }
        return valid;
    }

    /**
     * The probe returns true only when a TCP connection to port 9100 completes within 5000 ms. No
     * data is sent. Any exception, including an unresolvable host, gives false, and the socket is
     * closed in both cases.
     */
    public static boolean isPrinterReseauValid(PrinterInfo printer) {
        if (printer.getIp() == null) {
            return false;
        }
        Socket socket = null;
        try {
            socket = new Socket();
            socket.setKeepAlive(false);
            socket.connect(new InetSocketAddress(printer.getIp(), 9100), 5000);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogToFile.log("severe", null, e);
                }
            }
        }
    }

    /**
     * Opens and closes the port with the same settings and the same 19200 default as
     * printSerialTicketWithoutRxtx. The probe succeeds when an output stream is obtained. Any
     * exception, including a non-numeric getBand_rate, gives false instead of propagating.
     */
    public static boolean isPrinterSerialValid(PrinterInfo printer) {
        if (printer.getPort() == null) {
            return false;
        }
        try {
            OutputStream outputStream = null;
            SerialPort comPort = SerialPort.getCommPort(printer.getPort());
            int baudRate = 19200;
            if (!(printer.getBand_rate() == null || printer.getBand_rate().isEmpty())) {
                baudRate = Integer.parseInt(printer.getBand_rate());
            }
            comPort.setComPortParameters(baudRate, 8, 1, 0);
            comPort.openPort();
            outputStream = comPort.getOutputStream();
            if (outputStream == null) {
                comPort.closePort();
                return false;
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                LogToFile.log("severe", null, e);
            }
            comPort.closePort();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only the presence of a name is checked. No print service lookup is made, so a name that
     * matches no installed service still passes.
     */
    public static boolean isPrinterUsbValid(PrinterInfo printer) {
        if (printer.getNamePrinter() == null) {
            return false;
        }
        return true;
    }
}
