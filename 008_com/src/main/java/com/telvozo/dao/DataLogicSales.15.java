package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.StaticSentence;
import java.util.Date;
import java.util.List;

/**
 * Sales statistics read for the caisse matched by the current AppLocal.token, or for one caisse
 * history entry when given an id. Queries on the current period keep open tickets (closed = 0);
 * history queries keep closed ones. Paid tickets with status 'cancel' or 'Refund' are left out
 * everywhere except getCACanceled.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /**
     * Every query runs on this session, so it must be set before any method here is called.
     */
    protected Session s;

    public final Double getNbProduitXDay(final int year, final int month, final int day) throws BasicException {

        // Only ticket lines with nextElement = 0 are summed. The conditions on C and T in the
        // WHERE clause drop rows the outer joins would leave unmatched, so those joins act as
        // inner joins here.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0"
                + " AND YEAR(R.DATENEW) = ?"
                + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        // SQL SUM over no matching rows yields a row holding NULL, so callers should expect null
        // whether or not a row is returned.
        if (recsales == null) {
            return null;
        } else {
            // The cast relies on the single DOUBLE column declared in the reader above.
            return (Double) recsales[0];
        }
    }

    public final Double getNbProduitByCaisseId(final int idCaisse) throws BasicException {

        // Tickets are picked by the history row H: closed tickets created between its DATEOPEN and
        // DATECLOSE, both ends included. H is joined by a comma and narrowed only through H.ID.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0" + " AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCaisse);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    public final Double getNbProduitDivers() throws BasicException {

        // Tickets with no PRODUCT_DIVERS rows add a NULL that SUM ignores; only open tickets of
        // the current caisse count.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    public final Double getNbProduitDiversByYearAndOrMonth(final int year, final int month) throws BasicException {

        // When month is 0 or less the month clause is left out and the whole year is counted. The
        // clause and the third parameter must be added under the same test, or the placeholder
        // count will not match the values bound.
        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }
        // The month clause comes after the year parameter, matching the third binding below.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ? " + wQ, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        // Bound only when the month clause was appended above; parameter positions
                        // follow the order of the placeholders in the SQL.
                        if (month > 0) {
                            setInt(3, month);
                        }
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Month and day are compared to MONTH() and DAY() as given, with no skip for 0, so a 0 matches
     * nothing.
     */
    public final Double getNbProduitDiversXDay(final int year, final int month, final int day) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ?"
                + " AND MONTH(R.DATENEW) = ?" + " AND DAY(R.DATENEW) = ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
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
            return (Double) recsales[0];
        }
    }

    public final Double getNbProduitDiversByCaisseId(final int idCaisse) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1" + " AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCaisse);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    public final List<TaxeLine> getTaxeByDate() throws BasicException {

        // Cost before tax is derived per group as SUM(TOTAL_TTC) / (1 + RATE_TAX) and the tax as
        // the difference; for example 120 at a rate of 0.20 gives 100 before tax and 20 of tax.
        // Grouping by L.RATE_TAX keeps that divisor single per row, so one tax category can come
        // back as several rows when its lines carry different rates.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,   SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + "  AND T.closed = 0" + " GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteString.INSTANCE, TaxeLine.getSerializerRead()).list(AppLocal.token);
        return asales;
    }

    public final List<TaxeLine> getTaxesByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        // Same derivation and grouping as getTaxeByDate, limited to a year and, when month is
        // above 0, a month.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return asales;
    }

    public final List<TaxeLine> getTaxesBetwen(final Date dateStart, final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return asales;
    }

    public final List<TaxeLine> getTaxeXDay(final int year, final int month, final int day) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND YEAR(R.DATENEW) = ?" + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        return asales;
    }

    public final List<TaxeLine> getTaxeByDateByIdCaisse(int idCaisse) throws BasicException {

        // Closed tickets within the H history window; grouping by L.RATE_TAX can split one
        // category into several rows.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteInteger.INSTANCE, TaxeLine.getSerializerRead()).list(idCaisse);
        return asales;
    }

    public final List<TaxeLine> getTaxeDiversByDate() throws BasicException {

        // Unlike the ticket line queries, amounts before tax and tax are summed from stored
        // columns rather than derived from a rate; the total is PRICE * UNITS, so price 5 with 3
        // units adds 15.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteString.INSTANCE,
                TaxeLine.getSerializerRead()).list(AppLocal.token);
        return asales;
    }

    public final List<TaxeLine> getTaxeDiversByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return asales;
    }

    public final List<TaxeLine> getTaxeDiversXDay(final int year, final int month, final int day) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ?" + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        return asales;
    }

    public final List<TaxeLine> getTaxeDiversByDateByIDCaisse(int idCaisse) throws BasicException {

        // Filters on C.ID, not on a history row, and keeps only open tickets.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteInteger.INSTANCE, TaxeLine.getSerializerRead()).list(idCaisse);
        return asales;
    }

    public final List<UserCaisseInfo> getCAbyUser() throws BasicException {

        // Sums ticket totals per person for open tickets; tickets whose PERSON matches no row are
        // grouped under a null ID and NAME.
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND T.closed = 0 GROUP BY P.ID, P.NAME", SerializerWriteString.INSTANCE,
                UserCaisseInfo.getSerializerRead()).list(AppLocal.token);
        return users;
    }

    public final List<UserCaisseInfo> getCAbyUserByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY P.ID, P.NAME",
                SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return users;
    }

    public final List<UserCaisseInfo> getCAbyUserXDay(final int year, final int month, final int day) throws BasicException {

        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND YEAR(T.LAST_UPDATE) = ?" + " AND MONTH(T.LAST_UPDATE) = ?"
                + " AND DAY(T.LAST_UPDATE) = ? GROUP BY P.ID, P.NAME", SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);

                    }
                });
        return users;
    }

    public final Double getCACanceled() throws BasicException {

        // Only paid tickets with status 'cancel' on open tickets of the current caisse are summed;
        // every other query in this class excludes that status.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel'" + " AND T.closed = 0 ", SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

}
