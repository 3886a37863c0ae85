/*
 * Reads ticket data and back-fills the fiscal norm tables for a ticket, using the sales, items and
 * order DAO beans taken from the application root view. The constructor takes that view from
 * BasicStorage and throws when it is absent, so every method can rely on the three DAOs being set.
 * The read methods log DAO errors and return null instead of throwing. addTicketMissedData writes,
 * inside one session transaction, only the norm rows still missing for a ticket: document,
 * per-rate tax totals, cash totals, lines, payments and grand total.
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
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLoaderInfos {

    private DataLogicSales mDataLogicSales;
    private DataLogicItems mDataLogicItems;
    private DataLogicOrder mDataLogicOrder;
    private AppView mAppView;

    public DataLoaderInfos() throws Exception {
        mAppView = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        init();
    }

    private void init() throws Exception {
        if (mAppView != null) {
            this.mDataLogicSales = (DataLogicSales) mAppView.getBean("com.telvozo.dao.DataLogicSales");
            this.mDataLogicItems = (DataLogicItems) mAppView.getBean("com.telvozo.dao.DataLogicItems");
            this.mDataLogicOrder = (DataLogicOrder) mAppView.getBean("com.telvozo.dao.DataLogicOrder");
        } else {
            throw new Exception("Erreur lors d'intitalisation de l'application");
        }
    }

    /**
     * Returns null both when no first ticket exists and when the query fails.
     */
    public Date getDateStartTicket() {
        TicketInfo mTicket = null;
        try {
            mTicket = mDataLogicOrder.getFirstTicket();
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mTicket != null ? mTicket.getDate() : null;
    }

    /**
     * Returns null after logging when the query fails, so null does not tell failure apart from an
     * empty table.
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
     * Completes each ticket with three more queries: its lines, its external lines appended after
     * them, and its payments. Any DAO error drops the partial result and returns null rather than
     * an empty list, so callers must check for null.
     */
    public List<TicketInfo> getTicketBetweenTwoDates(Date mDateStart, Date mDateEnd) {
        List<TicketInfo> mList = null;
        try {
            mList = this.mDataLogicSales.loadAllTicket(mDateStart, mDateEnd);
            for (TicketInfo next : mList) {
                List<TicketLineInfo> lines = mDataLogicSales.loadLines(next.getId());
                List<TicketLineInfo> linesExterne = mDataLogicSales.getTicketLineExterne(next.getId());
                lines.addAll(linesExterne);
                next.setLines(lines);
                next.setPayments(this.mDataLogicSales.findPaymetsByIdTicket(next.getId()));
            }
        } catch (BasicException ex) {
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
            mList = null;
        }

        return mList;
    }

    /**
     * Every insert is guarded by a lookup, so calling this again for the same ticket only adds
     * what is still missing. The grand total is updated in place when it already exists.
     */
    public void addTicketMissedData(TicketInfo ticketInfo) {
        // The session is committed only after every step succeeds, so an SQL or DAO failure at any
        // step rolls back everything written for this ticket.
        Session mSession = mDataLogicSales.getCurrentSession();
        try {
            mSession.begin();
                // Reuses the ticket's existing document id when there is one, so all norm rows
                // point at the same document.
                Integer documentId = this.mDataLogicOrder.getDocumentIdByTicketId(ticketInfo.getId());
                if (documentId == null) {
                    documentId = this.mDataLogicItems.addDocument(ticketInfo);
                     /*L'ajout de document doit etre ajouter dans les autres table meme si on a déjà un documentID*/
                }
                // Per-rate TTC sums passed to the grand total. A rate not listed below leaves
                // these at 0.0, yet it still gets its own tax row.
                double totalTVA5 = 0.0;
                double totalTVA10 = 0.0;
                double totalTVA20 = 0.0;
                double totalTVA0 = 0.0;
                double totalTVA_7_7 = 0.0;
                double totalTVA_2_5 = 0.0;
                double totalTVA_2_1 = 0.0;
                double totalTVA_8_5 = 0.0;

                // Counts only the tax rows actually inserted: with three taxes whose second
                // already exists, the new rows get 1 and 2.
                int index = 0;
                for (TaxLineInfo taxe : ticketInfo.getTaxes()) {
                    // Each match assigns rather than adds, so when two tax lines share a rate the
                    // last one's sum is kept. Example: rate 0.200 with a TTC sum of 12.0 sets
                    // totalTVA20 to 12.0.
                    if (taxe.getRate() == 0.055) {
                        totalTVA5 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.100) {
                        totalTVA10 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.200) {
                        totalTVA20 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.000) {
                        totalTVA0 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.077) {
                        totalTVA_7_7 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.025) {
                        totalTVA_2_5 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.021) {
                        totalTVA_2_1 = taxe.getSumTTC();
                    } else if (taxe.getRate() == 0.085) {
                        totalTVA_8_5 = taxe.getSumTTC();
                    }
                    TotalTax mTax = this.mDataLogicOrder.hasTotalTaxByRateId(ticketInfo, taxe.getRate());
                    if (mTax == null) {
                        mDataLogicSales.addTotalTax(taxe, ticketInfo, ++index, documentId, ticketInfo.getLastUpdate(),0);
                    }
                }

                // ajout des total encaissement
                TotaleEncaissement mEncaissement = mDataLogicOrder.hasTotalEncaissemntById(ticketInfo);
                if (mEncaissement == null) {
                    mDataLogicSales.addTotalEncaissement(ticketInfo, documentId);

                }

                // ajout des lignes ticket
                Double restReduction = ticketInfo.getTypeDiscount().equals("pourcentage") ? ticketInfo.getDiscount() * ticketInfo.getTotal() : ticketInfo.getDiscount();
                for (TicketLineInfo line : ticketInfo.getLines()) {
                    // Lines flagged by isNext are never written to the norm line table.
                    if (line.isNext()) {
                        continue;
                    }
                    Line mLine = this.mDataLogicItems.getLineByTicketIdAndLineInfo(ticketInfo, line);
                    if (mLine == null) {
                        mDataLogicSales.addLine(line, ticketInfo, restReduction, documentId,0);
                    }
                }

                // ajout des payments

                for (PaymentInfo p : ticketInfo.getPayments()) {
                    TicketPayementNorm mPayment = this.mDataLogicItems.getPaymentNormByTicket(ticketInfo, p);
                    if (mPayment == null) {
                        mDataLogicSales.addTICKET_PAYMENT(ticketInfo, p, documentId,0);
                    }
                }

                // ajout des grand totale ticket
                if (!ticketInfo.getStatus().equals("cancel")) {
                    String idGtotal = UUID.randomUUID().toString();
                    Date mDateTotal = ticketInfo.getLastUpdate();
                    GrandTotalTicket mGrandTotalTicket = this.mDataLogicOrder.getGrandTotalTicketById(ticketInfo);
                    // Both cumulative values are read every time but are only used when updating
                    // an existing grand total, and the new id is only used on insert.
                    Double cumulPerpetualTicket = this.mDataLogicOrder.getCumulPerpetualGrandTotalBefore(mDateTotal);
                    Double cumulPerpetualReelTicket = this.mDataLogicOrder.getCumulPerpetualGrandTotalReelBefore(mDateTotal);
                    if (mGrandTotalTicket == null) {

                        mDataLogicSales.addGrandTotalTicket(ticketInfo, mDateTotal, idGtotal, null, null,
                                documentId, restReduction, restReduction, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,0);

                    } else {
                        mGrandTotalTicket.setValueByTicketType(ticketInfo.getTicketType(), cumulPerpetualTicket, cumulPerpetualReelTicket, ticketInfo.getTotal(), totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5);

                        this.mDataLogicOrder.updateGrandTotal(mGrandTotalTicket);

                    }
                }

            mSession.commit();

        } catch (SQLException ex) {
            // A rollback failure is logged separately, and the original exception is still logged
            // after it.
            try {
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException ex) {
            try {
                mSession.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(DataLoaderInfos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
