package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.PrinterInfo;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A document whose printing failed, kept with its bytes to be printed again. */
public class QueuedDoc {

    /**
     * Shared by all instances and restarted with the application, so ids are unique only within
     * one run.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * The first document gets 1, and each new one gets the next number, even across threads.
     */
    private final int id = SEQUENCE.incrementAndGet();
    /**
     * Byte values 0 to 255 as built by Ticket or Ticket2. The list is kept as given, not copied.
     */
    private final List<Integer> content;
    private final PrinterInfo printer;
    private final String typeDoc;
    private final boolean printed;
    private final int numDoc;
    private final Date dateEchec;
    private final String idDocument;

    public QueuedDoc(List<Integer> content, PrinterInfo printer, String typeDoc, boolean printed, int numDoc, Date dateEchec, String idDocument) {
        this.content = content;
        this.printer = printer;
        this.typeDoc = typeDoc;
        this.printed = printed;
        this.numDoc = numDoc;
        this.dateEchec = dateEchec;
        this.idDocument = idDocument;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getContent() {
        return content;
    }

    public PrinterInfo getPrinter() {
        return printer;
    }

    public String getTypeDoc() {
        return typeDoc;
    }

    public boolean isPrinted() {
        return printed;
    }

    public int getNumDoc() {
        return numDoc;
    }

    public Date getDateEchec() {
        return dateEchec;
    }

    public String getIdDocument() {
        return idDocument;
    }
}
