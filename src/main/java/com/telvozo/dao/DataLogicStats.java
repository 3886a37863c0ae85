package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.format.Formats;
import com.telvozo.models.ProfitMargin;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.models.TopCategory;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.ResumeTotalTax;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method creates its own sentence objects per call and reads the register token from
 * AppLocal, so the only state the queries share is the session. Where a query left-joins TICKETS
 * or caisse and then tests their columns in WHERE, rows that found no match fail the test and are
 * dropped, so those joins keep only tickets that exist and belong to the register.
 */
public class DataLogicStats extends BeanFactoryDataSingle {

    /**
     * Set only by init; it stays null until init runs, and every sentence built by the query
     * methods uses it.
     */
    protected Session s;
    protected PreparedStatement pstmt;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    String requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, " +
            "F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

    public DataLogicStats() throws SQLException {
        String db_url = AppLocal.db_url;
    }

    /**
     * Called with the database session before the statistics are read; later calls replace the
     * session used by all following queries.
     */
    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Counts paid tickets of this register whose status is neither 'cancel' nor 'Refund' and whose
     * receipt date lies between the two bounds, both inclusive. The single INT column is read as
     * an Integer.
     */
    public Integer getCountOrderByDate(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(T.ID) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T " +
                "ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C " +
                "ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
            // The setters must follow the order of the placeholders in the SQL text: token first,
            // then the start and end timestamps.
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // COUNT returns one row even when nothing matches, so the zero branch is reached only when
        // find yields no row array at all.
        if (recsales != null)
            return new Integer((Integer) recsales[0]);
        else
            return 0;
    }

    /**
     * Sums the totals of the same tickets that getCountOrderByDate counts, over the same inclusive
     * receipt-date range. geProfitMarginByDate calls it to get the real ticket turnover.
     */
    public BigDecimal getTurnoverByDate(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T " +
                "ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C " +
                "ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // A null result array or sum (no row) maps to zero; the value goes through a double, so the BigDecimal
        // carries binary floating-point digits.
        if (recsales != null && recsales[0] != null)
            return new BigDecimal((Double) recsales[0]);
        else
            return new BigDecimal(0);
    }

    /**
     * Returns a ProfitMargin built from three figures: the ticket turnover from getTurnoverByDate,
     * the sales value of ticket lines as units times line price, and their purchase cost as units
     * times the product's buy price. For one line of 3 units sold at 5 with a buy price of 2,
     * CA_ITEM is 15 and PRICE_BUYED is 6.
     */
    public ProfitMargin geProfitMarginByDate(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        // The query starts from PRODUCTS and joins ticket lines, so SUM(T.TOTAL) adds a ticket's
        // total once per matching line. The ticket with total 30 and 3 lines adds 90 to CA_TOTAL,
        // so the ticket total is taken from getTurnoverByDate instead of CA_TOTAL.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.TOTAL) AS CA_TOTAL, SUM(TL.UNITS * TL.PRICE) AS CA_ITEM, SUM(TL.UNITS * P.PRICEBUY) as PRICE_BUYED " +
                "FROM PRODUCTS P " +
                "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // The turnover comes from a second query through getTurnoverByDate and is passed as a
        // double; only columns 1 and 2 of this query reach the ProfitMargin. An empty ProfitMargin
        // is returned when find yields no row array.
        if (recsales != null)
            return new ProfitMargin(getTurnoverByDate(dateStart, dateEnd).doubleValue(), (Double) recsales[1], (Double) recsales[2]);
        else
            return new ProfitMargin();
    }


    /**
     * Sums the PAYMENTS rows of one payment mode for this register's paid tickets that are neither
     * cancelled nor refunded, with receipt dates inside the inclusive range. Because it sums
     * payment rows and not tickets, a ticket paid partly by card and partly in cash adds only its
     * cash share when paymentType is "cash".
     */
    public BigDecimal getTurnoverByDatePaymentType(java.util.Date dateStart, java.util.Date dateEnd, String paymentType) throws BasicException {
        String q = "SELECT SUM(P.TOTAL) " +
                "FROM PAYMENTS P " +
                "LEFT JOIN RECEIPTS R ON R.ID  = P.RECEIPT " +
                "LEFT JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ";
        // "cash" also matches payment rows stored as 'Espece', so both spellings add to the cash
        // total; every other mode must match exactly. Both branches add one placeholder, which
        // writeValues fills as parameter 4.
        if (paymentType.equals("cash")) {
            q = q + " AND (P.PAYMENT = ? OR P.PAYMENT = 'Espece') ";
        } else {
            q = q + " AND P.PAYMENT = ? ";
        }
        // The payment type is bound as parameter 4 in both branches, after the token and the two
        // dates.
        Object[] recsales = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, paymentType);
            }
        });
        // SUM yields null when no payment matches, which gives zero here; the double value is then
        // wrapped in a BigDecimal.
        if (recsales != null && recsales[0] != null)
            return new BigDecimal((Double) recsales[0]);
        else
            return new BigDecimal(0);
    }


    /**
     * Returns at most five product names with their total units sold in the inclusive receipt-date
     * range, picked by descending quantity and cut by FETCH FIRST 5 rows only. Grouping by P.NAME
     * merges products that share a name, so each key appears once.
     */
    public Map<String, Double> getTopFiveItem(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        String q = "SELECT P.NAME,SUM(TL.UNITS) AS QUANTITY " +
                "FROM PRODUCTS P " +
                "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY P.NAME " +
                "ORDER BY QUANTITY DESC " +
                "FETCH FIRST 5 rows only";

        // Each row holds the product name as a STRING and SUM(TL.UNITS) as a DOUBLE, in the order
        // of the SELECT list.
        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // A HashMap does not keep the descending order that the query returned, so iterating it
        // does not give the products ranked by quantity.
        Map<String, Double> m_values = new HashMap<String, Double>();
        for (Object[] next : recQuery) {
            m_values.put((String) next[0], (Double) next[1]);

        }
        return m_values;
    }

    /**
     * Ranks products by units sold for this register in the inclusive receipt-date range, one row
     * per product name and category name, ordered by descending quantity. Each row also gives the
     * amount as HT plus tax and, for each of eight order types, a value from
     * NumericUtils.getPercent built from that type's line count and the count of all lines.
     */
    public List<RankProduct> getRankItems(java.util.Date dateStart, java.util.Date dateEnd, String categoryName) throws BasicException {
        String qCondition = "";
        // A null or empty categoryName adds no filter; otherwise the name is used as a LIKE
        // pattern as given, so a plain name without % or _ matches only that exact category name.
        if (categoryName != null && !categoryName.equals("")) {
            qCondition = " AND CT.NAME LIKE ? ";
        }
        // Each CASE sum counts joined ticket lines of one order type, and COUNT(T.TYPE) counts all
        // of them, so a product sold on 3 'Sur Place' lines and 1 'Drive' line gets AT_SPOT 3,
        // Drive 1 and COUNT_ALL_ORDERS 4. The optional condition sits after the date tests, so its
        // placeholder is the fourth.
        String q = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(TL.UNITS) AS QUANTITY," +
                " SUM (TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT, " +
                "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER," +
                " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero," +
                " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat," +
                " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive," +
                " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                "FROM PRODUCTS P " +
                "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                qCondition +
                "GROUP BY P.NAME, CT.NAME " +
                "ORDER BY QUANTITY DESC";

        // The thirteen types follow the SELECT list: name, category, quantity and amount, then the
        // eight order-type counts and the total count, each as INT.
        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE,
                        Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                // The same test as the one that added the LIKE placeholder, so parameter 4 is
                // bound only when the SQL has a fourth placeholder.
                if (categoryName != null && !categoryName.equals("")) {
                    setString(4, categoryName);
                }
            }
        });

        List<RankProduct> rows = new ArrayList<RankProduct>();
        for (Object[] next : recQuery) {
            // Column 12 is COUNT_ALL_ORDERS, the first argument to each getPercent call; columns 4
            // to 11 are the eight order-type counts in SELECT order.
            Integer countOrders = (Integer) next[12];
            // The quantity is cut to an int, so 2.5 units become 2, and the amount is passed as
            // text formatted by Formats.CURRENCY.
            rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()));
        }
        return rows;
    }

    /**
     * Lists one entry per PRODUCT_DIVERS line of this register's paid tickets that are neither
     * cancelled nor refunded, with the receipt date inside the inclusive range. Nothing is
     * grouped: each line carries its product, its units and its price times units, read through
     * RankProductDiver's serializer.
     */
    public final List<RankProductDiver> getRankItemDivers(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        List<RankProductDiver> items = new StaticSentence(s, "SELECT P.PRODUCT, P.UNITS, (P.PRICE * P.UNITS) as PRICE " +
                "FROM PRODUCT_DIVERS P " +
                "LEFT JOIN TICKETS T " +
                "ON T.ID = P.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, RankProductDiver.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return items;
    }

    /**
     * Works like the category-name overload but reads the LINES table, matches lines by their own
     * TIMESTAMPGDH in an inclusive range, and filters by category id. The amount is the sum of
     * each line's TOTAL_TTC and the quantity the sum of QUANTITE.
     */
    public List<RankProduct> getRankItems(java.util.Date dateStart, java.util.Date dateEnd, int idCategory) throws BasicException {
        String qCondition = "";
        // An id of 0 adds no filter, so all categories are ranked. Any other id is written into
        // the SQL text as a number, which adds no placeholder, and writeValues binds only three
        // parameters.
        if (idCategory != 0) {
            qCondition = " AND CT.ID =" + idCategory + " ";
        }

        // L.CODE_PRODUCT is cast to Integer to match P.ID, so a code that the database cannot cast
        // makes the query fail instead of skipping that line.
        String q2 = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(L.QUANTITE) AS QUANTITY," +
                " SUM (L.TOTAL_TTC) AS AMOUNT, " +
                "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER," +
                " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero," +
                " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat," +
                " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive," +
                " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                "FROM PRODUCTS P " +
                "LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) " +
                "LEFT JOIN TICKETS T ON T.ID = L.TICKET " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH <= ? " +
                qCondition +
                "GROUP BY P.NAME, CT.NAME " +
                "ORDER BY QUANTITY DESC";

        // Same column layout as the name-filtered overload, so the row-to-RankProduct mapping
        // below is the same.
        List<Object[]> recQuery2 = new StaticSentence(
                s,
                q2,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE,
                        Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankProduct> rows = new ArrayList<RankProduct>();
        for (Object[] next : recQuery2) {
            Integer countOrders = (Integer) next[12];
            rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()));
        }

        return rows;
    }

    /**
     * Returns up to five categories with units sold and amount as HT plus tax, ranked by
     * descending units, over this register's paid tickets that are neither cancelled nor refunded,
     * in the inclusive receipt-date range. Starting from CATEGORIES and grouping by name merges
     * categories that share a name.
     */
    public List<TopCategory> getTopFiveCategorie(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {

        String q = "SELECT CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT " +
                "FROM CATEGORIES CT " +
                "LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID " +
                "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY CT.NAME " +
                "ORDER BY QUANTITY DESC " +
                "FETCH FIRST 5 rows only";

        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.DOUBLE})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<TopCategory> m_values = new ArrayList<>();

        for (Object[] next : recQuery) {
            // SUM(TL.UNITS) arrives as a Double and is cut to an int for TopCategory, so 7.5 units
            // become 7; the amount stays a Double.
            Double qte = (Double) next[1];
            m_values.add(new TopCategory((String) next[0], qte.intValue(), (Double) next[2]));
        }

        return m_values;
    }

    /**
     * Ranks categories by quantity, with id, name, amount and eight order-type values from
     * NumericUtils.getPercent. useTimePaid decides both the table and the range: LINES with its
     * TIMESTAMPGDH and an exclusive end when true, TICKETLINES with RECEIPTS.DATENEW and an
     * inclusive end when false.
     */
    public List<RankCategory> getRankCategories(java.util.Date dateStart, java.util.Date dateEnd, boolean useTimePaid) throws BasicException {
        String q = "";
        // Starts from PRODUCTS, so a product without a category yields a group with a null id and
        // name; the loop below drops that group. Quantity is LINES.QUANTITE and amount
        // LINES.TOTAL_TTC.
        if (useTimePaid) { // requete depuis timestamp gh
            q = "SELECT CT.ID, CT.NAME, SUM(L.QUANTITE) AS QUANTITY, " +
                    "SUM(L.TOTAL_TTC) AS AMOUNT, " +
                    "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, " +
                    "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                    "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, " +
                    "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, " +
                    "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, " +
                    "SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat, " +
                    "SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive, " +
                    "SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood, " +
                    "COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                    "FROM PRODUCTS P LEFT JOIN " +
                    "CATEGORIES CT ON P.CATEGORY = CT.ID " +
                    "LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) " +
                    "LEFT JOIN TICKETS T ON   L.TICKET= T.ID " +
                    "LEFT JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH < ? " +
                    "GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
        } else { // requete depuis RECEIPTS.DATENEW
            // Starts from CATEGORIES, so every group has a category id; quantity is
            // TICKETLINES.UNITS and amount HTAMOUNT plus TAXAMOUNT.
            q = "SELECT CT.ID, CT.NAME, SUM(TL.UNITS) AS QUANTITY, " +
                    "SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT, " +
                    "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, " +
                    "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                    "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, " +
                    "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, " +
                    "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, " +
                    "SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat, " +
                    "SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive, " +
                    "SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood," +
                    " COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                    "FROM CATEGORIES CT " +
                    "LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID " +
                    "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
                    "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "LEFT JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                    "GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
        }

        // Both variants return the same thirteen columns in the same order, so one serializer and
        // one mapping serve both; only three parameters are bound.
        List<Object[]> recQuery = new StaticSentence(s, q, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankCategory> m_values = new ArrayList<>();

        for (Object[] next : recQuery) {
            Double qte = (Double) next[2];
            // Column 12 is COUNT_ALL_ORDERS, which each getPercent call takes as its first
            // argument against the order-type counts in columns 4 to 11.
            Integer countOrders = (Integer) next[12];
            // Column 0 is unboxed to int, so rows with a null category id from the PRODUCTS-first
            // variant are skipped, as the CATEGORIES-first variant never yields them.
            if (next[0] == null) continue;
            m_values.add(new RankCategory((int) next[0], (String) next[1], qte.intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()));
        }

        return m_values;
    }

    /**
     * Defaults to the LINES timestamp variant with its exclusive end bound.
     */
    public List<RankCategory> getRankCategories(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        return getRankCategories(dateStart, dateEnd, true);
    }

    /**
     * Groups this register's paid tickets that are neither cancelled nor refunded by the hour of
     * day of their timestamp and returns one HourInfo per hour with the order count, turnover and
     * the earliest timestamp in that hour. Rows come back ordered by that earliest timestamp; the
     * end bound is exclusive in both variants.
     */
    public final List<HourInfo> loadSatisticByHour(Date dateStart, Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";
        if (useTimePaid) { // requete depuis la table gh
            // The WHERE clause already removes 'cancel' and 'Refund' tickets, so the CASE sum
            // counts every joined row. Tickets of different days that share an hour fall in the
            // same group, so a range covering two days gives one row for 10h with both days'
            // sales.
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, " +
                    "SUM(T.total) as turnover, HOUR(G.TIMESTAMPGDH ) , " +
                    "min(G.TIMESTAMPGDH ) as jour " +
                    "FROM TICKETS T " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                    "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                    "WHERE C.token = ? " +
                    "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                    "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  GROUP BY HOUR(G.TIMESTAMPGDH ) " +
                    "order by jour ";
        } else {

            // The RECEIPTS variant groups by the hour of DATENEW instead of the GRAND_TOTAL
            // timestamp, with the same columns and ordering.
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, " +
                    "SUM(T.total) as turnover, HOUR(R.DATENEW) , min(R.DATENEW) as jour " +
                    "FROM TICKETS T " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                    "WHERE C.token = ? " +
                    "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                    "AND R.DATENEW >= ? AND R.DATENEW < ?  GROUP BY HOUR(R.DATENEW) " +
                    "order by jour ";
        }
        // HourInfo's serializer reads the four columns in SELECT order: orders, turnover, hour and
        // earliest timestamp.
        List<HourInfo> infos = new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp variant.
     */
    public final List<HourInfo> loadSatisticByHour(Date dateStart, Date dateEnd) throws BasicException {
        return loadSatisticByHour(dateStart, dateEnd, true);
    }

    /**
     * Returns one DayDateInfo per calendar date with order count and turnover, over an inclusive
     * range. Both variants join TICKETS to GRAND_TOTAL with an inner join, so a ticket without a
     * GRAND_TOTAL row is never counted; a ticket with two GRAND_TOTAL rows counts twice.
     */
    public final List<DayDateInfo> loadSatisticByWeek(Date dateStart, Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";
        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, DATE(G.TIMESTAMPGDH) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? GROUP BY DATE(G.TIMESTAMPGDH)";
        } else {
            // Only the date source changes: DATE(R.DATENEW) groups and bounds the rows, while the
            // inner join to GRAND_TOTAL still applies.
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, DATE(R.DATENEW) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DATE(R.DATENEW)";
        }

        List<DayDateInfo> infos = new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, DayDateInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp variant.
     */
    public final List<DayDateInfo> loadSatisticByWeek(Date dateStart, Date dateEnd) throws BasicException {
        return loadSatisticByWeek(dateStart, dateEnd, true);
    }

    /**
     * Groups by day of month, ordered from 1 upward, so over a range of several months the sales
     * of the 3rd of each month add into a single row keyed 3. Both bounds are inclusive.
     */
    public final List<IntegerDateInfo> loadSatisticByMonth(Date dateStart, Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";
        if (useTimePaid) {

            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, DAY(G.TIMESTAMPGDH) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? " +
                    "GROUP BY DAY(G.TIMESTAMPGDH)  order by DAY(G.TIMESTAMPGDH)";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, DAY(R.DATENEW) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DAY(R.DATENEW)  order by DAY(R.DATENEW)";

        }
        List<IntegerDateInfo> infos = new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp variant.
     */
    public final List<IntegerDateInfo> loadSatisticByMonth(Date dateStart, Date dateEnd) throws BasicException {
        return loadSatisticByMonth(dateStart, dateEnd, true);
    }

    /**
     * Groups by month number, so a range spanning two years merges the same month of both years
     * into one row. The rows carry no ORDER BY, so their order is whatever the database returns.
     */
    public final List<IntegerDateInfo> loadSatisticByYear(Date dateStart, Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";
        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, MONTH(G.TIMESTAMPGDH) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.ticket = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? " +
                    "GROUP BY MONTH(G.TIMESTAMPGDH)";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END)" +
                    " AS orders, SUM(T.total) as turnover, MONTH(R.DATENEW) " +
                    "FROM GRAND_TOTAL G JOIN TICKETS T ON G.ticket = T.ID " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "JOIN caisse C ON T.caisse = C.ID " +
                    "WHERE C.token = ? " +
                    "AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                    "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY MONTH(R.DATENEW)";
        }
        List<IntegerDateInfo> infos = new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp variant.
     */
    public final List<IntegerDateInfo> loadSatisticByYear(Date dateStart, Date dateEnd) throws BasicException {
        return loadSatisticByYear(dateStart, dateEnd, true);
    }

    /**
     * Returns one RankTypeOrder per ticket type with its order count and turnover. Each entry then
     * gets its share of the totals over all types and the overall order count. The GRAND_TOTAL
     * variant bounds by its timestamp and the other by RECEIPTS.DATENEW, both inclusive.
     */
    public final List<RankTypeOrder> loadSatisticOrderByType(java.util.Date dateStart, java.util.Date dateEnd, boolean useTimePaid) throws BasicException {
        String q;
        if (useTimePaid) { // depuis la table gh
            // Testing G.TIMESTAMPGDH in WHERE drops tickets without a GRAND_TOTAL row even though
            // the join is LEFT. COUNTER_PAID is the count stored in each entry.
            q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS <> " +
                    "'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) " +
                    "AS COUNTER_PAID, SUM(t.TOTAL) as CA " +
                    "FROM TICKETS as t " +
                    "LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET " +
                    "LEFT JOIN caisse as f on t.caisse = f.ID " +
                    "WHERE f.token = ? AND t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' " +
                    "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? GROUP BY t.type";
        } else {
            q = "SELECT t.type, COUNT(t.ID) as COUNTER, " +
                    "SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) " +
                    "AS COUNTER_PAID, SUM(t.TOTAL) as CA " +
                    "FROM TICKETS as t " +
                    "LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET " +
                    "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                    "LEFT JOIN caisse as f on t.caisse = f.ID " +
                    "WHERE f.token = ? AND t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' " +
                    "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY t.type";
        }

        // Column 0 is the type, and columns 1 to 3 are read as DOUBLE even though two of them are
        // counts.
        List<Object[]> recQuery = new StaticSentence(s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankTypeOrder> types = new ArrayList<>();
        // Totals over all types, built from the same rows, so they equal the sum of the per-type
        // figures.
        double caTotal = 0;
        double countOrders = 0;
        for (Object[] next : recQuery) {
            Double count = (Double) next[2];
            Double ca = (Double) next[3];
            // Unboxes the turnover and count; adding them here gives the totals the second loop
            // needs.
            caTotal += ca;
            countOrders += count;
            types.add(new RankTypeOrder((String) next[0], ca, count));
        }
        // Runs only after the first loop, because every percent needs the final totals. For types
        // with turnover 60 and 40 and counts 3 and 1, caTotal is 100 and countOrders 4, so the
        // first type gets getPercent(100, 60) and getPercent(4, 3), and both entries get a total
        // of 4.
        for (RankTypeOrder next : types) {
            next.setCa_percent(NumericUtils.getPercent(caTotal, next.getCa()));
            // The counts are cut to ints for the integer overload of getPercent; they come from
            // COUNT-based sums, so they hold whole numbers.
            next.setCount_percent(NumericUtils.getPercent((int) countOrders, (int) next.getCount()));
            next.setTotal((int) countOrders);
        }
        return types;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp variant.
     */
    public final List<RankTypeOrder> loadSatisticOrderByType(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        return loadSatisticOrderByType(dateStart, dateEnd, true);
    }

    /**
     * Ranks supplement groups by the number of options chosen, with amount as options times option
     * price and eight order-type values from NumericUtils.getPercent. Options are linked to
     * tickets through their ticket line, and the range is on RECEIPTS.DATENEW, inclusive.
     */
    public List<RankCategory> getRankCategoriesOption(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        String q = "SELECT S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT, " +
                "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, " +
                "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, " +
                "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, " +
                "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, " +
                "SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat, " +
                "SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive, " +
                "SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood, COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                "FROM SUPPLEMENT S " +
                "LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID " +
                "LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID " +
                "LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY S.NAME ORDER BY QUANTITY DESC";

        // Twelve columns: name, quantity and amount, then eight order-type counts and the total
        // count. That is one column fewer than the product queries, which have no category name
        // here.
        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT,
                        Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankCategory> m_values = new ArrayList<RankCategory>();

        for (Object[] next : recQuery) {
            // Column 1 is the summed option count, cut to an int; column 11 is COUNT_ALL_ORDERS,
            // the first argument to each getPercent call.
            Double qte = (Double) next[1];
            Integer countOrders = (Integer) next[11];
            // Uses the RankCategory constructor without an id, since the query groups only by
            // supplement name.
            m_values.add(new RankCategory((String) next[0], qte.intValue(), Formats.CURRENCY.formatValue((Double) next[2]),
                    NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue()));
        }

        return m_values;
    }

    /**
     * Ranks individual options, one row per option name and supplement name, with the same columns
     * as the product ranking so the rows fit RankProduct. A non-empty categoryName filters
     * supplements by name with LIKE, used as given.
     */
    public List<RankProduct> getRankOptions(java.util.Date dateStart, java.util.Date dateEnd, String categoryName) throws BasicException {

        String qCondition = "";
        if (categoryName != null && !categoryName.equals("")) {
            qCondition = " AND S.NAME LIKE ? ";
        }

        // The optional supplement filter is placed after the date tests, so its placeholder is the
        // fourth, matching setString(4) below.
        String q = "SELECT OT.NAMEOPTION, S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT, " +
                "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, " +
                "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, " +
                "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, " +
                "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, " +
                "SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat, " +
                "SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive, " +
                "SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood, COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                "FROM SUPPLEMENT S " +
                "LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID " +
                "LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID " +
                "LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID " +
                "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
                "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                qCondition +
                "GROUP BY OT.NAMEOPTION, S.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT,
                        Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                // Repeats the test that added the LIKE clause, so the number of bound parameters
                // always matches the number of placeholders.
                if (categoryName != null && !categoryName.equals("")) {
                    setString(4, categoryName);
                }
            }
        });

        List<RankProduct> rows = new ArrayList<RankProduct>();
        for (Object[] next : recQuery) {
            // Same layout as the product ranking: column 12 is the total line count, columns 4 to
            // 11 are the order-type counts, column 2 the quantity cut to an int.
            Integer countOrders = (Integer) next[12];
            rows.add(new RankProduct((String) next[0], (String) next[1], ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()));
        }
        return rows;
    }

    /**
     * Ranks staff by the turnover of their tickets, with eight order-type values from
     * NumericUtils.getPercent per person. Grouping is by P.NAME, so two people with the same name
     * are merged; tickets whose person matches no PEOPLE row are not reached, since the query
     * starts from PEOPLE.
     */
    public List<RankUser> getRankUsers(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        String q = "SELECT P.NAME, SUM(T.TOTAL) AS AMOUNT, " +
                "SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT, " +
                "SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY, " +
                "SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY, " +
                "SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER, " +
                "SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero, " +
                "SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat, " +
                "SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive, " +
                "SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood, COUNT(T.TYPE) as COUNT_ALL_ORDERS " +
                "FROM PEOPLE P " +
                "LEFT JOIN TICKETS T ON T.PERSON = P.ID " +
                "LEFT JOIN RECEIPTS R ON R.ID = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY P.NAME ORDER BY AMOUNT DESC";
        // Eleven columns: name and amount, then the eight order-type counts and the total count,
        // which ends up at index 10.
        List<Object[]> recQuery = new StaticSentence(
                s,
                q,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT,
                        Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankUser> m_values = new ArrayList<RankUser>();
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];
            Integer countOrders = (Integer) next[10];

            // The amount is turned into text by NumericUtils.formatToString, while the eight
            // percentages stay numeric.
            m_values.add(new RankUser((String) next[0], NumericUtils.formatToString((Double) next[1]),
                    NumericUtils.getPercent(countOrders, (Integer) next[2]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue()));
        }
        return m_values;
    }


    /**
     * Sums tax, HT and TTC amounts from TOTAL_TAX rows whose timestamp is inside the inclusive
     * range. Nothing ties these rows to a register or a ticket status. The single row is mapped by
     * ResumeTotalTax's serializer and returned as is.
     */
    public ResumeTotalTax getResumeBetween(java.util.Date dateStart, java.util.Date dateEnd) throws BasicException {
        return (ResumeTotalTax) new PreparedSentence(s, "SELECT sum(total_tax) , sum (Total_ht) ," +
                " sum (Total_ttc) from TOTAL_TAX where timestampGDH >= ? and timestampGDH <= ? ", SerializerWriteParams.INSTANCE, ResumeTotalTax.getSerializerRead()).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
    }


    /**
     * Counts payments of one mode with both bounds exclusive, on this register's tickets that are
     * not cancelled.
     */
    public Integer getCountModePaymentByDate(java.util.Date dateStart, java.util.Date dateEnd, String mode_payment) throws BasicException {
        // The filters test status 'cancel' only, with no paid flag, so refunded and unpaid tickets
        // are counted; the payment mode is bound as parameter 4.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT  COUNT(P.ID) " +
                "FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                " WHERE C.token = ? AND T.STATUS <> 'cancel' AND R.DATENEW > ? and R.DATENEW < ? AND P.PAYMENT=?",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, mode_payment);
            }
        });
        // A COUNT query gives one row, so the zero branch applies only when find returns no row
        // array.
        if (recsales != null) {
            return (Integer) recsales[0];
        } else {
            return 0;
        }
    }

    /**
     * Sums the discounts of paid tickets that are neither cancelled nor refunded, created strictly
     * between the bounds, whose TYPEDISCOUNT equals typeDiscount. It covers every register, since
     * no token is bound. "pourcentage", in any letter case, selects a formula that turns each
     * percentage into an amount; any other type adds the stored discount values.
     */
    public final Double getTotalDiscountOrderOfType(Date dateStart, Date dateEnd, String typeDiscount) throws BasicException {
        String query;
        if (typeDiscount.equalsIgnoreCase("pourcentage")) {
            // With a ticket total of 80 after a 20 percent discount, 20*80/(100-20) gives 20, the
            // amount taken off. At 100 percent that divisor would be zero, so the amount is
            // instead rebuilt from the ticket's LINES as quantity times TTC price.
            query = "select sum ( CASE WHEN discount=100 THEN " +
                    "(select sum(l.quantite * l.price_TTC) from lines l where l.TICKET = T.id)" +
                    " ELSE discount*total/(100-discount) END) from tickets T where ";
        } else {
            query = "select sum (discount) " +
                    "from tickets T where ";
        }

        // The shared filter is appended to either SELECT head, so both variants bind the same
        // three parameters: start, end and the discount type.
        Object[] recsales = (Object[]) new StaticSentence(s, query + "   T.paid = 1  " +
                " AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.CREATED > ? " +
                "AND T.CREATED < ? AND TYPEDISCOUNT = ?  ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setString(3, typeDiscount);
                    }
                });
        // a SUM over no row is null: none is 0
        return recsales == null || recsales[0] == null ? 0.0 : (Double) recsales[0];
    }

    /**
     * Sums line discounts over paid tickets that are neither cancelled nor refunded, created
     * strictly between the bounds, for all registers. For 2 units at price 10 with discount 15,
     * each line adds 2*(15*10/100) = 3.
     */
    public final Double getTotalDiscountOnTicketLines(Date dateStart, Date dateEnd) throws BasicException {
        // The join is written in WHERE (ti.ID=li.TICKET), so the appended filter must begin with
        // AND.
        String query = "select sum (li.units * (li.discount*li.price/100)) from ticketlines li ,tickets ti where ti.ID=li.TICKET ";
        Object[] recsales = (Object[]) new StaticSentence(s, query + " AND ti.paid = 1 AND ti.STATUS <> 'cancel' AND ti.STATUS <> 'Refund' AND ti.CREATED > ? " +
                "AND ti.CREATED < ?   ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // a SUM over no row is null: none is 0
        return recsales == null || recsales[0] == null ? 0.0 : (Double) recsales[0];
    }


    /**
     * Sums every payment row of this register's paid tickets that are neither cancelled nor
     * refunded, over the inclusive receipt-date range, whatever the mode.
     */
    public final BigDecimal getTotalPaymentBetween(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.TOTAL) as TOTAL FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND T.paid = 1  " +
                "AND R.DATENEW >= ? AND R.DATENEW<= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // A null row or sum (no row) gives zero; the value passes through a double.
        if (recsales != null && recsales[0] != null)
            return new BigDecimal((Double) recsales[0]);
        else
            return new BigDecimal(0);
    }

    /**
     * Returns one PaymentLine per payment mode with its summed total and number of payment rows,
     * under the same filters as getTotalPaymentBetween. The totals over all lines therefore add up
     * to that method's result.
     */
    public final List<PaymentLine> loadPaymentBetween(Date dateStart, Date dateEnd) throws BasicException {
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND T.paid = 1 " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return payments;
    }

    /**
     * Counts distinct receipts of this register's paid tickets that are neither cancelled nor
     * refunded, over the inclusive receipt-date range.
     */
    public final Integer getNbOrderBetween(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T " +
                "ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // Null is returned only when find gives no row array; otherwise the COUNT is returned,
        // which is zero when nothing matches.
        if (recsales == null) return null;
        else return (Integer) recsales[0];
    }

    /**
     * Sums totals of paid, closed tickets with status 'cancel' created within the inclusive
     * BETWEEN range. No register filter is applied, so cancelled tickets of every register count.
     */
    public final Double getCACanceledByCaisseId(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T " +
                "ON R.ID  = T.ID " +
                "WHERE  T.paid = 1 " +
                "AND T.STATUS = 'cancel' AND T.closed = 1 " +
                "AND T.CREATED BETWEEN ? AND ?   ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
        // a SUM over no row is null: none is 0
        return recsales == null || recsales[0] == null ? 0.0 : (Double) recsales[0];

    }


    /**
     * Sums units of ticket lines with nextElement equal to 0 on paid, closed tickets that are
     * neither cancelled nor refunded, created within the inclusive range, for all registers.
     */
    public Double getNbProduitBetween(Date dateStart, Date dateEnd) throws BasicException {
        // L.nextElement = 0 is tested in WHERE, so tickets without lines drop out even though the
        // join is LEFT.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET  " +
                "WHERE  T.paid = 1 " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND L.nextElement = 0 AND T.closed = 1 " +
                "AND T.CREATED BETWEEN ? AND ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // A null SUM is returned as null.
        if (recsales == null) return null;
        else return (Double) recsales[0];
    }


    /**
     * Sums units of PRODUCT_DIVERS lines under the same ticket filters as getNbProduitBetween,
     * without the nextElement condition. It returns null when find gives no row array, and also
     * passes on a null sum.
     */
    public final Double getNbProduitDiversBetween(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
                "WHERE  T.paid = 1 " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1 " +
                "AND T.CREATED BETWEEN ? AND ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) return null;
        else return (Double) recsales[0];
    }

    /**
     * Returns one TaxeLine per tax category and line tax rate, from LINES of paid, closed tickets
     * that are neither cancelled nor refunded, created within the inclusive range, for all
     * registers. Grouping also by L.RATE_TAX splits one category into several rows when its lines
     * carry different rates.
     */
    public final List<TaxeLine> getTaxeByDateBetween(Date dateStart, Date dateEnd) throws BasicException {
        // HT is taken back from TTC as TTC/(1+rate), and tax as the difference: for a TTC of 110
        // at a rate of 0.10, HT is 100 and tax 10. The rate is therefore used as a fraction, not a
        // percentage.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, " +
                "  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX))  " +
                "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID  " +
                "WHERE  T.paid = 1 " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                " AND T.closed = 1 " +
                "AND T.CREATED BETWEEN ? AND ?  " +
                "GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
        return asales;
    }

    /**
     * Groups PRODUCT_DIVERS lines of this register by tax category, using their stored htAmount
     * and taxAmount instead of deriving them. Only 'cancel' is excluded here, so refunded tickets
     * count, over the inclusive receipt-date range.
     */
    public final List<TaxeLine> getTaxeDiversByDateBetween(Date dateStart, Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, " +
                "SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) " +
                "FROM RECEIPTS R " +
                "JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Sums totals of this register's paid tickets with status 'cancel' over the inclusive
     * receipt-date range.
     */
    public final Double getCACanceled(Date dateOpen, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) " +
                "FROM RECEIPTS R LEFT OUTER JOIN TICKETS T " +
                "ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS = 'cancel' " +
                "AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                        setTimestamp(3, dateEnd);
                    }
                });
        // Null means find gave no row; a row with a null sum, meaning no cancelled tickets, is
        // passed on as null.
        if (recsales == null) return null;
        else return (Double) recsales[0];
    }


    /**
     * Returns payment modes with totals and counts for this register over a GRAND_TOTAL range that
     * excludes its end. Two queries run: the first keeps every mode except negative 'Avoir' rows,
     * the second gets those negative rows alone. Appending the second list puts 'Avoir' in two
     * entries, e.g. a +20 row and a -5 row yield ('Avoir', 20, 1) and then ('Avoir', -5, 1).
     */
    public final List<PaymentLine> loadPaymentXDay(Date dateStart, Date dateEnd) throws BasicException {
        // Payments are joined straight to TICKETS on P.RECEIPT = T.ID, without going through
        // RECEIPTS.
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " +
                "FROM PAYMENTS P " +
                "LEFT OUTER JOIN TICKETS T ON P.RECEIPT = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   " +
                "AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) " +
                "GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<PaymentLine> paymentsAvoir = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " +
                "FROM PAYMENTS P " +
                "LEFT OUTER JOIN TICKETS T ON P.RECEIPT = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   " +
                " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 " +
                " GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // Appends to the list returned by the first query, which is then returned with the
        // negative 'Avoir' row after all other modes.
        payments.addAll(paymentsAvoir);

        return payments;
    }

    /**
     * Returns the negative 'Avoir' payments of this register whose avoir_origin contains 'Ticket
     * Resto', grouped into at most one row, over a GRAND_TOTAL range that excludes its end.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(Date dateStart, Date dateEnd) throws BasicException {
        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " +
                "FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   " +
                " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%'" +
                " GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
    }


    /**
     * Sums totals of paid tickets with status 'cancel' whose GRAND_TOTAL timestamp is inside a
     * range that excludes its end, for all registers. It returns null when find gives no row and
     * passes on a null sum.
     */
    public final Double getCACanceledXDay(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) " +
                "FROM TICKETS T " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE T.paid = 1 AND T.STATUS = 'cancel' " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " ,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        System.out.println("+++++++++ recsales : "+recsales);
        if (recsales == null) return null;
        else return (Double) recsales[0];
    }


    /**
     * Sums units of ticket lines with nextElement equal to 0 for this register's paid tickets that
     * are neither cancelled nor refunded, by GRAND_TOTAL timestamp with an exclusive end.
     */
    public final Double getNbProduitXDay(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) " +
                "FROM TICKETS T LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND L.nextElement = 0 " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        // Both a missing row and a null sum give null, so callers get null and not zero when no
        // line matches.
        if (recsales == null || recsales[0] == null) return null;
        else return ((Double) recsales[0]).doubleValue();
    }


    /**
     * Sums PRODUCT_DIVERS units for this register with the same ticket filters and exclusive
     * GRAND_TOTAL range as getNbProduitXDay, returning null when the sum is null.
     */
    public final Double getNbProduitDiversXDay(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) " +
                "FROM  TICKETS T LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        if (recsales == null || recsales[0] == null) return null;
        else return ((Double) recsales[0]).doubleValue();
    }

    /**
     * Same tax split as getTaxeByDateBetween, TTC/(1+rate) for HT and the rest as tax. It is
     * bounded by this register's token and a GRAND_TOTAL range that excludes its end, instead of
     * the creation date and the closed flag.
     */
    public final List<TaxeLine> getTaxeXDay(Date dateStart, Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, " +
                " SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) " +
                "FROM TICKETS T LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                " AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? " +
                "GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Sums the TOTAL_TAX rows of paid tickets that are neither cancelled nor refunded, grouped by
     * tax rate, over a GRAND_TOTAL range that excludes its end, for all registers. TaxLineTicket's
     * serializer reads TTC, tax, HT and rate in that order.
     */
    public final List<TaxLineTicket> getTaxeXDayTicket(Date dateStart, Date dateEnd) throws BasicException {
        List<TaxLineTicket> asales = new StaticSentence(s, "SELECT SUM(TT.TOTAL_TTC),  SUM(TT.TOTAL_TAX), SUM(TT.TOTAL_HT), TT.RATE_TAX " +
                "FROM TOTAL_TAX TT LEFT OUTER JOIN TICKETS T ON TT.TICKET = T.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? " +
                "GROUP BY TT.RATE_TAX", SerializerWriteParams.INSTANCE, TaxLineTicket.getSerializerReadTikcet())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Per-tax-category sums of PRODUCT_DIVERS lines for this register, like
     * getTaxeDiversByDateBetween, but bounded by the GRAND_TOTAL timestamp with an exclusive end,
     * and excluding refunded tickets too.
     */
    public final List<TaxeLine> getTaxeDiversXDay(Date dateStart, Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, " +
                "SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) " +
                "FROM RECEIPTS R " +
                "JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
                "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Returns one UserCaisseInfo per person with the summed ticket totals of this register over a
     * GRAND_TOTAL range that excludes its end. Tickets whose person matches no PEOPLE row form one
     * group with a null id and name, since PEOPLE is left-joined.
     */
    public final List<UserCaisseInfo> getCAbyUserXDay(Date dateStart, Date dateEnd) throws BasicException {
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) " +
                "FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? " +
                " GROUP BY P.ID, P.NAME", SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return users;
    }

    /**
     * DISTINCT keeps a ticket counted once even if its join to GRAND_TOTAL yields several rows. It
     * returns null only when find gives no row.
     */
    public final Integer getNbOrderXDay(Date dateStart, Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT T.ID) " +
                "FROM TICKETS T LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? " +
                "AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        if (recsales == null) return null;
        else return (Integer) recsales[0];
    }


    /**
     * Returns the turnover of four consecutive shifts, keyed in order by their labels, found by
     * moving two Date copies forward in steps. The windows come from date_start alone and line up
     * with their labels only when date_start is at 06:00:00. The LinkedHashMap keeps the shifts in
     * the order they are queried.
     */
    public Map<String, Double> loadSatisticShiftByDay(Date date_start, Date date_end) throws BasicException {
        Map<String, Double> mValues = new LinkedHashMap<>();
        String query = "SELECT SUM(T.total) as turnover FROM TICKETS T JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 "
                + "AND R.DATENEW >= ? AND R.DATENEW < ? ";

        // Clones are needed because setHours below changes the objects in place, and changing the
        // caller's Date would alter its value.
        Date dateStart = (Date) date_start.clone();
        Date dateEnd = (Date) date_start.clone();
        // The end starts from the same instant with minutes and seconds at 59, so a start of
        // 06:00:00 gives an end of 06:59:59 before the first shift step.
        dateEnd.setMinutes(59);
        dateEnd.setSeconds(59);
        // each shift moves both bounds forward by the given number of hours
        String[] mKeys = {"06h-14h", "14h-19h", "19h-00h", "00h-06h"};
        // Hour steps per shift. From 06:00:00 and 06:59:59 the windows become 06:00 to 13:59:59,
        // then 14:00 to 18:59:59, then 19:00 to 23:59:59, and last 00:00 to 05:59:59 of the next
        // day. Date.setHours rolls hours past 23 into the next day.
        Integer[] mStart = {0, 8, 5, 5};
        Integer[] mEnd = {7, 5, 5, 6};

        for (int i = 0; i < 4; i++) {
            dateStart.setHours(dateStart.getHours() + mStart[i]);
            dateEnd.setHours(dateEnd.getHours() + mEnd[i]);


            // The anonymous DataParams reads dateStart and dateEnd when find binds the parameters,
            // so each query sees the bounds as moved in the current iteration. The end test is
            // exclusive, so the sale at the exact end second falls outside.
            Object[] recsales = (Object[]) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                    .find(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, AppLocal.token);
                            setTimestamp(2, dateStart);
                            setTimestamp(3, dateEnd);
                        }
                    });

            // A missing row or sum (no sale in the shift) becomes 0.0, so every shift key is always present.
            if (recsales == null || recsales[0] == null) {
                mValues.put(mKeys[i], 0.0);
            } else {
                mValues.put(mKeys[i], (Double) recsales[0]);
            }
        }
        return mValues;
    }

    /**
     * Sums this register's ticket totals within a receipt-date range that excludes its end,
     * keeping only receipts whose hour of day equals hour, passed as parameter 4. Over several
     * days, hour 12 adds the noon sales of every day in the range.
     */
    public final Double loadSatisticByHour(Date dateStart, Date dateEnd, int hour) throws BasicException {

        String query = "SELECT SUM(T.total) as turnover FROM TICKETS T JOIN caisse C ON T.caisse = C.ID "
                + "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 "
                + "AND R.DATENEW >= ? AND R.DATENEW < ? "
                + "AND HOUR(R.DATENEW) = ? ";
        Object[] infos = (Object[]) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                        setInt(4, hour);
                    }
                });

        // Null means find gave no row; a row with a null sum, meaning no sale in that hour, is
        // also returned as null.
        if (infos == null) {
            return null;
        } else {
            return (Double) infos[0];
        }
    }

    /**
     * Returns the totals and count of a single payment mode over a GRAND_TOTAL range that excludes
     * its end, for paid tickets that are neither cancelled nor refunded, with no register filter.
     */
    public final PaymentLine loadPaymentXDay(Date dateStart, Date dateEnd, String type) throws BasicException {

        System.out.println("dateStart : " + dateStart);
        System.out.println("dateEnd : " + dateEnd);

        // Grouping by P.PAYMENT while matching one exact mode yields at most one row.
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) " +
                "FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 " +
                "AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   " +
                "AND P.PAYMENT = ? " +
                "GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
                setString(3, type);
            }
        });

        // An empty result means the mode had no payment in the range, and gives null instead of a
        // zero line.
        if (payments == null || payments.isEmpty()) {
            return null;
        } else {
            return payments.get(0);
        }
    }

}
