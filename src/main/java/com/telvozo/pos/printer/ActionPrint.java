package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.PrinterInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One print job: the ticket, the printer it goes to (USB, serial or network) and what to do after. */
public class ActionPrint {

    /**
     * One daemon thread is shared by all jobs, so they print one at a time in submission order.
     * The thread does not keep the JVM alive, so jobs still queued at exit never run.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "impression");
        t.setDaemon(true);
        return t;
    });

    private final String printerIP;
    private final String printerName;
    private final boolean usbPrinter;
    private final boolean serialPrinter;
    private final Ticket2 ticket2;
    private final Ticket ticket;
    private final String errMsg;
    private final String portName;
    private final String baudRate;
    private final PrinterInfo printerData;
    private final Decreaser decreaser;

    /**
     * Ticket2 form: ticket stays null, so exactly one of the two tickets is set on a job.
     */
    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network, Ticket2 ticket2,
            String errTitle, String errMsg, String portName, String baudRate, PrinterInfo printerData, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, ticket2, null, errMsg, portName, baudRate, printerData, decreaser);
    }

    /**
     * Ticket form: ticket2 stays null.
     */
    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network, Ticket ticket,
            String errTitle, String errMsg, String portName, String baudRate, PrinterInfo printerData, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, null, ticket, errMsg, portName, baudRate, printerData, decreaser);
    }

    private ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, Ticket2 ticket2, Ticket ticket,
            String errMsg, String portName, String baudRate, PrinterInfo printerData, Decreaser decreaser) {
        this.printerIP = printerIP;
        this.printerName = printerName;
        this.usbPrinter = usb;
        this.serialPrinter = serial;
        this.ticket2 = ticket2;
        this.ticket = ticket;
        this.errMsg = errMsg;
        this.portName = portName;
        this.baudRate = baudRate;
        this.printerData = printerData;
        this.decreaser = decreaser;
    }

    /** Prints in the background, one job after the other in the order given. */
    public void execute() {
        // Returns at once. The Future is dropped, so an exception from Printer.print stays inside
        // it and is never thrown to the caller.
        QUEUE.submit(() -> Printer.print(this));
    }

    public String getPrinterIP() {
        return printerIP;
    }

    public String getPrinterName() {
        return printerName;
    }

    public boolean isUsbPrinter() {
        return usbPrinter;
    }

    public boolean isSerialPrinter() {
        return serialPrinter;
    }

    public Ticket2 getTicket2() {
        return ticket2;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getPortName() {
        return portName;
    }

    public String getBaudRate() {
        return baudRate;
    }

    public PrinterInfo getPrinterData() {
        return printerData;
    }

    public Decreaser getDecreaser() {
        return decreaser;
    }
}
