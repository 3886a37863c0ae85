package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.journalInfo;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import java.util.List;

/**
 * Sales queries scoped either by the current register token in AppLocal.token or by a
 * HISTORIQUE_CAISSE row id. Every statement runs on session s.
 */
public class DataLogicSales extends BeanFactoryDataSingle{
    protected Session s;
    
    public List<TaxLineTicket> getTaxByTicket(String ticket) throws BasicException{
        return new PreparedSentence(s, ""
            + "SELECT  T.id, X.NAME, T.total_ht, T.rate_tax, T.total_tax, T.total_ttc "
            + "FROM TOTAL_TAX T "
            + "JOIN TAXCATEGORIES X ON T.code_tax = X.ID "
            + "WHERE ticket = ? ", SerializerWriteString.INSTANCE
                , TaxLineTicket.getSerializerRead()
        ).list(ticket);
    }
    
    public void addEvent(final journalInfo journal) throws BasicException
    {
        // Placeholders 1 to 3 follow the column list order: code, description, creation time.
        new PreparedSentence(s, "INSERT INTO Journal (code_event, descriptif, date_created) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() { public void writeValues() throws BasicException {
            setInt(1, journal.getCode());
            setString(2, journal.getDescriptif());
            setTimestamp(3, journal.getDate_created());
        }});
    }
    
    //****************************** TICKETS INFO ******************************//
    public void incrementPrinter(final String idTicket) throws BasicException
    {
       new PreparedSentence(s, "UPDATE ENTETE SET nb_print = 1 WHERE ticket = ?", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }
    public void decrementPrinter(final String idTicket) throws BasicException
    {
       new PreparedSentence(s, "UPDATE ENTETE SET nb_print = nb_print-1 WHERE ticket = ?", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }
    public void saveNbrLines(final String idTicket, final int nb_lines) throws BasicException{
        // nb_lines is an int, so only its decimal digits are written into the SQL text. The ticket
        // id stays a bound parameter.
        new PreparedSentence(s, "UPDATE ENTETE SET  nb_lines = "+nb_lines+" WHERE ticket = ? ", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }

    public final List<PaymentLine> loadPayment(final java.util.Date dateStart, final java.util.Date dateEnd) throws BasicException {
        // The first query keeps every payment type except negative 'Avoir' rows, and the second
        // takes only those. A negative credit therefore never nets against a positive one inside a
        // single SUM.
        List<PaymentLine> payments=  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.closed = 0 "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) "
            + "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);
                }
            });
        List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.closed = 0 "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 "
            + "  AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()
        ).list(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // Appending leaves two rows whose PAYMENT is 'Avoir' when both positive and negative
        // credits exist, one with the positive sum and one with the negative sum. Callers must not
        // assume one row per payment type. The negative group always comes after the rest.
        payments.addAll(paymentsAvoir);
     return payments;
    }
    /**
     * Only negative 'Avoir' payments whose avoir_origin contains "Ticket Resto" anywhere in the
     * text, for closed paid tickets inside the history window of idCaisse.
     */
    public final List<PaymentLine> loadPaymentAvoirTicketRestoByIDCaisse(int idCaisse) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            + " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
        return payments ;
    }
    /**
     * Ticket Resto negative credits for the current token, limited to tickets not yet closed.
     */
    public final List<PaymentLine> loadPaymentAvoirTicketResto() throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID)" +
            " FROM PAYMENTS P " +
            "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
            "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
            "LEFT OUTER JOIN caisse C ON T.caisse = C.ID" +
            " WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
            "AND T.paid = 1 AND T.closed = 0  " +
            " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT", SerializerWriteString.INSTANCE
            , PaymentLine.getSerializerRead()).list(AppLocal.token);
        return payments ;
    }
    
    /**
     * No closed filter here, so open and closed tickets of the year are both included.
     */
    public final List<PaymentLine> loadPaymentByYearAndOrMonth(final int year,final int month) throws BasicException {
        String wQ = "";
        // A month of 0 or below drops the month filter, so the whole year is read. For example,
        // month 3 adds the clause and binds a third parameter, while month 0 binds only token and
        // year. The clause and the setInt(3, month) branches must stay tied to the same test, or
        // the placeholder count and bound values disagree.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? "+wQ
            + "  AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
       List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? "+wQ
            +"  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 "
            + " GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
      
        payments.addAll(paymentsAvoir);
     return payments;
    }
    
    /**
     * One calendar day, both closed and open tickets, returning only the negative Ticket Resto
     * credit group. The result is empty when none match.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year,final int month,final int day) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
     return payments;
    }
    
    /**
     * One calendar day, split into a non-credit list and a negative-credit list the same way as
     * loadPayment.
     */
    public final List<PaymentLine> loadPaymentXDay(final int year,final int month,final int day) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
     List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0  GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
      
        payments.addAll(paymentsAvoir);
     return payments;
    }
    /**
     * Closed session view: tickets must have closed = 1 and a creation time inside the history
     * row's window. The token-based loaders instead take closed = 0.
     */
    public final List<PaymentLine> loadPaymentByCaisseId(int idCaisse) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
       List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            + " AND  P.PAYMENT='Avoir' AND P.TOTAL<0  GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
      
        payments.addAll(paymentsAvoir);
     return payments;
    }
    
    /**
     * No status, paid or sign filter: every payment of the ticket is returned grouped by type.
     * Positive and negative 'Avoir' amounts of that ticket are summed into one row.
     */
    public final List<PaymentLine> loadPaymentByTicket(final String idTicket) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE T.ID = ? GROUP BY P.PAYMENT"
            , SerializerWriteString.INSTANCE
            , PaymentLine.getSerializerRead()).list(idTicket);
     return payments;
    }
    
    /**
     * Counts distinct receipts, so a receipt joined to several rows is counted once. Only paid,
     * open, non-cancelled, non-refunded tickets of the current token are included.
     */
    public final Integer getNbOrder() throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 0 "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }
    
    public final Integer getNbOrderByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // Same month rule as the payment queries: month 0 or below counts the whole year. The
        // optional third placeholder must match the conditional setInt below.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
          // Unlike getNbOrder, closed tickets are counted too.
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? "+wQ
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }
    
    public final Integer getNbOrderXDay(final int year,final int month,final int day) throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }
    
    /**
     * Counts closed tickets created inside the window of history row idCaisse. Here idCaisse is a
     * history row id, bound as the only parameter.
     */
    public final Integer getNbOrderByIdCaisse(final int idCaisse) throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                ",HISTORIQUE_CAISSE H "
            + "WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1 "
            + "AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setInt(1, idCaisse);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }
    
    /**
     * Sums units over ticket lines with nextElement = 0, for open, paid, non-cancelled,
     * non-refunded tickets of the current token. A ticket with several such lines adds each line's
     * units.
     */
    public final Double getNbProduit() throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT SUM(L.UNITS) FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "+
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 AND T.closed = 0 "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return ((Double) (recsales[0])).doubleValue(); // devuelvo el objeto
        }
    }
    
    public final Double getNbProduitByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // Month 0 or below sums the whole year. The third placeholder exists only when month > 0,
        // matching the conditional bind.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT SUM(L.UNITS) FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "+
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + " AND L.nextElement = 0 AND YEAR(R.DATENEW) = ? "+wQ
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return ((Double) (recsales[0])).doubleValue(); // devuelvo el objeto
        }
    }
}
