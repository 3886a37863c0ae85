/*
 * Carries one document's identity to the sales data layer after a print attempt: execute bumps
 * that document's print counter in the database, while addToQueue parks its raw bytes in the
 * shared retry queue. The INSTANCE field is a one-shot flag set by the constructor. Whichever
 * method completes its work first clears it (execute only for a recognized type), and later calls
 * on the same object then do nothing.
 */
package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;

import fr.brivevio.norm.beans.Duplicata;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Decreaser {

    private DataLogicSales dlSales;
    private Duplicata duplicata;
    private String idDocument;
    private int numDocument;
    private String typeDocument;
    /**
     * Points at this object and serves only as a consumed flag; null means the document was
     * already counted or queued.
     */
    private Decreaser INSTANCE = null;

    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument,Duplicata dup, int numberPrint) {
        this.dlSales = dlSales;
        this.idDocument = idDocument;
        this.typeDocument = typeDocument;
        this.numDocument=numberPrint;
        this.duplicata=dup;
        this.INSTANCE = this;
    }

    /**
     * The type is upper-cased before matching, so "Facture" selects incrementPrinterFacture.
     * "Ticket cuisine" becomes "TICKET CUISINE", matches no case and leaves the flag set. If a
     * data-layer call throws, the flag is not cleared, so a later addToQueue still queues the
     * document.
     */
    public void execute() throws BasicException {
        if (INSTANCE != null) {
            switch (typeDocument.toUpperCase()) {
                case "TICKET":
                    dlSales.incrementPrinter(idDocument);
                    INSTANCE = null;
                    break;
                case "COMMANDE":
                    dlSales.incrementPrinterNote(idDocument);
                    INSTANCE = null;
                    break;
                case "FACTURE":
                    dlSales.incrementPrinterFacture(idDocument);
                    INSTANCE = null;
                    break;
                case "DUPLICATA":
                    // A DUPLICATA without a Duplicata bean still consumes the flag, though nothing
                    // is written.
                    if (duplicata!=null)
                        dlSales.addDuplicataAndReturnNumberPrint(duplicata.getIdTicket(),duplicata.getId_Doc(),duplicata.getType_doc(),duplicata.getUser_operator(), duplicata.getNumDoc());
                    INSTANCE = null;
                    break;
            }

        }
    }

    /**
     * Keys the static queue by type followed by id, e.g. "Ticket" and "42" give "Ticket42", so
     * queuing the same document again replaces its earlier entry.
     */
    public synchronized void addToQueue(List<Integer> content, PrinterInfo printer) {

        if (INSTANCE != null) {
            if (typeDocument != null && typeDocument.equals("Ticket cuisine")) {
                AppLocal.ERROR_PRINT_KITCHEN = true;
            }

            if (AppVarUtils.QUEUE==null) {
                AppVarUtils.QUEUE= new HashMap<>();
                QueuedDoc queuedDoc = new QueuedDoc(content, printer, typeDocument, false, numDocument, new Date(), idDocument);
                AppVarUtils.QUEUE.put(typeDocument+idDocument, queuedDoc);

            } else {
                QueuedDoc queuedDoc = new QueuedDoc(content, printer, typeDocument, false, numDocument, new Date(), idDocument);
                AppVarUtils.QUEUE.put(typeDocument+idDocument, queuedDoc);
            }

            INSTANCE = null;
        }

    }

    public DataLogicSales getDlSales() {
        return dlSales;
    }

    public void setDlSales(DataLogicSales dlSales) {
        this.dlSales = dlSales;
    }



    public String getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(String idDocument) {
        this.idDocument = idDocument;
    }

    public String getTypeDocument() {
        return typeDocument;
    }

    public void setTypeDocument(String typeDocument) {
        this.typeDocument = typeDocument;
    }
}
