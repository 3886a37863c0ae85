/*
 * Reads tickets and first dates out of the sales and order stores, and writes whatever records of
 * one ticket are still missing (document, TotalTax rows, TotaleEncaissement, lines, payments,
 * grand total) inside one session transaction. The constructor takes the application view from
 * BasicStorage and fetches the three data-logic beans from it, so an instance can only be built
 * once that view has been stored. The read methods log their errors and return null.
 * addTicketMissedData rolls back and logs on failure, and returns normally either way. Each of its
 * inserts is skipped when the matching lookup already returns a record.
 */
package fr.brivevio.procaisse.system;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.procaisse.db.connection.Session;

import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLoaderInfos {

    private DataLogicSales mDataLogicSales;
    private DataLogicItems mDataLogicItems;
    private DataLogicOrder mDataLogicOrder;
    /**
     * Field initializers run before the constructor body, so this lookup is already done when init
     * checks it; null here means nothing was stored under that key.
     */
    private AppView mAppView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");

    // Constructeur Public
    public DataLoaderInfos() throws Exception {
        init();
    }

    /**
     * Throws when there is no application view, so no instance can exist without one; the three
     * beans are looked up by their class names and cast.
     */
    private void init() throws Exception {
        if (mAppView == null) {
            throw new Exception("Erreur lors d'intitalisation de l'application");
        }

        mDataLogicSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");
        mDataLogicItems = (DataLogicItems) mAppView.getBean("com.telvozo.dao.DataLogicItems");
        mDataLogicOrder = (DataLogicOrder) mAppView.getBean("com.telvozo.dao.DataLogicOrder");
    }

    /**
     * Returns the date of the ticket that getFirstTicket gives, or null when there is no such
     * ticket or the lookup throws.
     */
    public Date getDateStartTicket() {
        TicketInfo mTicket = null;
        try {
            mTicket = mDataLogicOrder.getFirstTicket();
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (mTicket != null) {
            return mTicket.getDate();
        } else {
            return null;
        }
    }

    /**
     * On a BasicException this logs and returns null, so callers see the same null as for an empty
     * result.
     */
    public Date getDateStartUsageTablesNorme() {
        try {
            return mDataLogicOrder.getFirstDateLineTotalTax();
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Loads the tickets in the date range, then attaches to each one its stored lines followed by
     * its external lines, and its payments. Any BasicException discards the whole list and returns
     * null rather than the tickets loaded so far.
     */
    public List<TicketInfo> getTicketBetweenTwoDates(Date mDateStart, Date mDateEnd) {
        List<TicketInfo> mList = null;
        try {
            //Get Tickets
            mList = mDataLogicSales.loadAllTicket(mDateStart, mDateEnd);
            Iterator<TicketInfo> iterator = mList.iterator();
            while (iterator.hasNext()) {
                TicketInfo next = iterator.next();
                //Get Ticket Linges
                List<TicketLineInfo> lines = mDataLogicSales.loadLines(next.getId());
                List<TicketLineInfo> linesExterne = mDataLogicSales.getTicketLineExterne(next.getId());
                // External lines are appended after the stored lines, so a ticket's line order is
                // stored lines first.
                lines.addAll(linesExterne);
                next.setLines(lines);

                //get Payments lines
                next.setPayments(mDataLogicSales.findPaymetsByIdTicket(next.getId()));
            }

        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
            mList = null;
        }
        return mList;
    }

    /**
     * Runs every insert and update between begin and commit on the sales session, so a
     * SQLException or BasicException rolls back the whole ticket and leaves no partial set of
     * rows. An existing document id for the ticket is reused, otherwise a new document is added,
     * and that id goes to every insert below.
     */
    public void addTicketMissedData(TicketInfo ticketInfo) {

        //entrer dans la session 
        Session mSession = this.mDataLogicSales.getCurrentSession();

        //Ajouter document 
        try {
            mSession.begin();

            Integer documentId = mDataLogicOrder.getDocumentIdByTicketId(ticketInfo.getId());
            if (documentId == null) {
                documentId = mDataLogicItems.addDocument(ticketInfo);
            }

            //Declarer les Variables des taxes
            double totalTVA5 = 0;
            double totalTVA10 = 0;
            double totalTVA20 = 0;
            //Ajouter les sous total totalTaxe
            int index = 0;
            for (TaxLineInfo taxe : ticketInfo.getTaxes()) {
                //Accumulateur des taxes 
                if (taxe.getRate() == 0.055) {
                    totalTVA5 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.1) {
                    totalTVA10 = taxe.getSumTTC();
                } else if (taxe.getRate() == 0.2) {
                    totalTVA20 = taxe.getSumTTC();
                }

                //Insertion du Total Tax 
                TotalTax mTax = mDataLogicOrder.hasTotalTaxByRateId(ticketInfo, taxe.getRate());

                if (mTax == null) {
                    this.mDataLogicSales.addTotalTax(taxe, ticketInfo, ++index, documentId, ticketInfo.getLastUpdate());
                }
            }

            //Ajout TotalEncaissement
            TotaleEncaissement mEncaissement = mDataLogicOrder.hasTotalEncaissemntById(ticketInfo);
            if (mEncaissement == null) {
                this.mDataLogicSales.addTotalEncaissement(ticketInfo, documentId);
            }

            //Get la reduction 
            Double restReduction = (ticketInfo.getTypeDiscount().equals("pourcentage") ? (ticketInfo.getDiscount() * ticketInfo.getTotal()) : ticketInfo.getDiscount());

            //Ajout ligne ticket
            for (TicketLineInfo line : ticketInfo.getLines()) {
                // Lines flagged isNext are not stored.
                if (line.isNext()) {
                    continue;
                }
                //Ajout TLines 
                Line mLine = mDataLogicItems.getLineByTicketIdAndLineInfo(ticketInfo, line);

                if (mLine == null) {
                    this.mDataLogicSales.addLine(line, ticketInfo, restReduction, documentId);
                }
            }

            //Ajout TICKET_PAYMENT
            for (PaymentInfo p : ticketInfo.getPayments()) {
                // Ajout TicketPaymentNorm 
                TicketPayementNorm mPayment = mDataLogicItems.getPaymentNormByTicket(ticketInfo, p);

                if (mPayment == null) {
                    this.mDataLogicSales.addTICKET_PAYMENT(ticketInfo, p, documentId);
                }
            }

            //Ajout Grand Total conditionnel
            if (!ticketInfo.getStatus().equals("cancel")) {
                // The new id is used only when a grand-total row is inserted.
                String idGtotal = UUID.randomUUID().toString();
                // Ajout Grand Total General
                Date mDateTotal = ticketInfo.getLastUpdate();

                //Ajout le cumul de Grand Perpetual_total
                GrandTotalTicket mGrandTotalTicket = mDataLogicOrder.getGrandTotalTicketById(ticketInfo);
                // The cumulative perpetual grand total before this ticket's last-update date feeds
                // the update branch.
                Double cumulPerpetualTicket = mDataLogicOrder.getCumulPerpetualGrandTotalBefore(mDateTotal);
                //UPDATE / Si n'existe pas ajouter 

                if (mGrandTotalTicket == null) {
                    this.mDataLogicSales.addGrandTotalTicket(ticketInfo, mDateTotal, idGtotal, null, null, documentId, restReduction, totalTVA5, totalTVA10, totalTVA20);

                } else {
                    //UPDATE
                    mGrandTotalTicket.setValueByTicketType(ticketInfo.getTicketType(), cumulPerpetualTicket, ticketInfo.getTotal(), totalTVA5, totalTVA10, totalTVA20);
                    mDataLogicOrder.updateGrandTotal(mGrandTotalTicket);

                }
            }

            //COMMIT
            mSession.commit();

        } catch (SQLException ex) {
            // A failed rollback is logged on its own, and the original exception is then logged as
            // well.
            try {
                //ROLLBACK
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException ex) {
            try {
                //ROLLBACK
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
