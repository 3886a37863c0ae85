/*
 * Performs the bookkeeping step tied to one printed document. The constructor that is used
 * captures the document id and type, plus a duplicate, a payment proof or a duplicate of a payment
 * proof, depending on the type. execute dispatches on the upper-cased type to a DataLogicSales
 * call. addToQueue instead stores the content and printer in the shared AppVarUtils.QUEUE map. The
 * INSTANCE field works as a one-shot flag, so on a given object only the first call that reaches a
 * branch does anything.
 */
package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Decreaser {

    private DataLogicSales dlSales;
    private String idDocument;
    private String typeDocument;
    private int numDocument;
    private Duplicata duplicata;
    /**
     * Not static: each constructor sets it to this and each matching branch of execute and
     * addToQueue resets it to null, so it only records whether this object's single action is
     * still pending.
     */
    private Decreaser INSTANCE = null;
    private JustificatifPayment justificatifPayment;
    private DuplicataJustificatifPayment duplicataJustificatifPayment;

    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument, Duplicata duplicata, int numDocument) {
        System.out.println("+++++++++++ create decreaser");
        this.dlSales = dlSales;
        this.idDocument = idDocument;
        this.typeDocument = typeDocument;
        this.numDocument = numDocument;
        this.duplicata = duplicata;
        INSTANCE = this;
    }

    /**
     * Leaves numDocument at 0 and duplicata and justificatifPayment null, so in execute the
     * DUPLICATA case does nothing and JUSTIFICATIF_PAYMENT builds a fresh proof from idDocument.
     */
    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument, DuplicataJustificatifPayment duplicataJustificatifPayment) {
        System.out.println("+++++++++++ create decreaser");
        this.dlSales = dlSales;
        this.idDocument = idDocument;
        this.typeDocument = typeDocument;
        this.duplicataJustificatifPayment = duplicataJustificatifPayment;
        INSTANCE = this;
    }

    /**
     * si justificatifPayment.id == 0 => ajout new justif
     * @param dlSales
     * @param idDocument
     * @param typeDocument
     * @param numDocument
     * @param justificatifPayment
     */
    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument, int numDocument, JustificatifPayment justificatifPayment) {
        System.out.println("+++++++++++ create decreaser");
        this.dlSales = dlSales;
        this.idDocument = idDocument;
        this.typeDocument = typeDocument;
        this.numDocument = numDocument;
        this.justificatifPayment = justificatifPayment;
        INSTANCE = this;
    }

    /**
     * A null typeDocument throws NullPointerException at toUpperCase. A type matching no case,
     * such as "Ticket cuisine", leaves INSTANCE set, so addToQueue still works afterwards. If a
     * DataLogicSales call throws, INSTANCE is not cleared and the same object can run execute
     * again.
     */
    public void execute() throws BasicException {

        if (this.INSTANCE != null) {
            switch (typeDocument.toUpperCase()) {
                case "TICKET":
                    System.out.println("+++++++++++++ increment idDocument : " + idDocument);
                    dlSales.incrementPrinter(idDocument);
                    this.INSTANCE = null;
                    break;
                case "COMMANDE":
                    dlSales.incrementPrinterNote(idDocument);
                    this.INSTANCE = null;
                    break;
                case "FACTURE":
                    dlSales.incrementPrinterFacture(idDocument);
                    this.INSTANCE = null;
                    break;
                case "DUPLICATA":
                    System.out.println("++++++++++ duplicata.getId() : " + (this.duplicata != null ? this.duplicata.getId() : null));
                    // Only a duplicate not yet stored (id 0) is inserted; the number returned by
                    // addDuplicataAndReturnNumberPrint is not used here.
                    if (this.duplicata != null && this.duplicata.getId() == 0) {
                        System.out.println("++++++++++++ add duplicata after prinet");
                        dlSales.addDuplicataAndReturnNumberPrint(this.duplicata);
                    }
                    this.INSTANCE = null;
                    break;
                case "JUSTIFICATIF_PAYMENT":

                    // With no proof given, one is built, stamped with the current time and linked
                    // to idDocument as its ticket; it is then inserted only if its id reads 0.
                    if (this.justificatifPayment == null) {
                        JustificatifPayment newJustif = new JustificatifPayment();
                        newJustif.setTimestampGDH(new Date());
                        newJustif.setTicket(this.idDocument);
                        this.justificatifPayment = newJustif;
                    }
                    System.out.println("++++++++++ justificatifPayment : " + this.justificatifPayment);
                    if (this.justificatifPayment != null && this.justificatifPayment.getId() == 0) {
                        dlSales.addJustificatifPayment(this.justificatifPayment);
                    }

                    this.INSTANCE = null;
                    break;
                case "DUPLICATA_JUSTIFICATIF_PAYMENT":
                        System.out.println("++++++++++++ duplicataJustificatifPayment : " + this.duplicataJustificatifPayment);
                        // A null or already stored duplicate (non-zero id) is skipped, but
                        // INSTANCE is still cleared.
                        if(this.duplicataJustificatifPayment != null && this.duplicataJustificatifPayment.getId() == 0){
                            dlSales.addDuplicataJustificatidPayment(this.duplicataJustificatifPayment);
                        }

                    this.INSTANCE = null;
                    break;
            }
        }

    }

    /**
     * The lock is this object only. The map key is typeDocument followed by idDocument: "Ticket
     * cuisine" and "42" give "Ticket cuisine42". A later document with the same type and id
     * therefore replaces the earlier entry.
     */
    public synchronized void addToQueue(List<Integer> content, PrinterInfo printer) {
        if (this.INSTANCE != null) {
            // This comparison is exact and case-sensitive, unlike the upper-cased switch in
            // execute, and it sets the global kitchen print error flag.
            if (typeDocument != null && typeDocument.equals("Ticket cuisine")) {
                AppLocal.ERROR_PRINT_KITCHEN = true;
            }
            // The shared map is created lazily when the first document is queued.
            if (AppVarUtils.QUEUE == null) {
                AppVarUtils.QUEUE = new HashMap<String, QueuedDoc>();
                QueuedDoc queuedDoc = new QueuedDoc(content, printer, typeDocument, false, numDocument, new Date(), this.idDocument);
                AppVarUtils.QUEUE.put(typeDocument + this.idDocument, queuedDoc);
            } else {
                QueuedDoc queuedDoc = new QueuedDoc(content, printer, typeDocument, false, numDocument, new Date(), this.idDocument);
                AppVarUtils.QUEUE.put(typeDocument + this.idDocument, queuedDoc);
            }
            this.INSTANCE = null;

        }

    }

    /**
     * @return the dlSales
     */
    public DataLogicSales getDlSales() {
        return dlSales;
    }

    /**
     * @param dlSales the dlSales to set
     */
    public void setDlSales(DataLogicSales dlSales) {
        this.dlSales = dlSales;
    }

    /**
     * @return the idDocument
     */
    public String getIdDocument() {
        return idDocument;
    }

    /**
     * @param idDocument the idDocument to set
     */
    public void setIdDocument(String idDocument) {
        this.idDocument = idDocument;
    }

    /**
     * @return the typeDocument
     */
    public String getTypeDocument() {
        return typeDocument;
    }

    /**
     * @param typeDocument the typeDocument to set
     */
    public void setTypeDocument(String typeDocument) {
        // Changing the type before execute or addToQueue changes both the branch taken and the
        // queue key.
        this.typeDocument = typeDocument;
    }

}
