/*
 * Runs read-only reporting SELECTs over a point-of-sale database (sales, orders, payments, taxes,
 * discounts, product, category, option and user rankings) for a date range, and returns totals,
 * typed rows or model objects. init stores the Session that every query runs on, so it has to be
 * called before any other method. Each method builds its SQL text, binds the range bounds (plus
 * any filter value) through an anonymous DataParams, and reads one row with find or every row with
 * list. Rows come back as Object[] typed by a Datas array, or as model objects built by the
 * model's own serializer. Most queries keep only tickets with paid = 1 whose STATUS is neither
 * 'cancel' nor 'Refund'. The useTimePaid flag chooses between two time columns: GRAND_TOTAL or
 * LINES TIMESTAMPGDH, or the ticket or receipt creation date.
 */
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
 * Each query method is stateless apart from the shared session field. Every anonymous DataParams
 * binds its values by index, and those indexes must follow the order of the question marks in that
 * method's SQL string. If a placeholder is added or moved in the text, the setTimestamp and
 * setString calls have to be renumbered to match.
 */
public class DataLogicStats extends BeanFactoryDataSingle {

    /**
     * Set by init and passed to every StaticSentence and PreparedSentence below. No method sets it
     * itself.
     */
    protected Session s;
    protected PreparedStatement pstmt;
    /**
     * Taken from the FilerUtils singleton once, when this object is constructed.
     */
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Selects invoice columns plus the total of the ticket that each invoice points to, joined on
     * F.ticket = T.ID. The text ends with a space, so a WHERE or ORDER BY clause can be appended
     * directly.
     */
    String requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

    /**
     * Opens no connection and stores nothing on the instance. The session arrives later through
     * init.
     */
    public DataLogicStats() throws SQLException {
        String db_url = AppLocal.db_url;

    }

    /**
     * Keeps the given session for all later queries. A second call replaces the first session, and
     * every query after that uses the new one.
     */
    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Counts paid tickets that are neither 'cancel' nor 'Refund' and whose receipt DATENEW lies in
     * [dateStart, dateEnd], with both ends included. The WHERE clause tests T columns, so receipts
     * without a matching ticket drop out even though the join is outer.
     */
    public Integer getCountOrderByDate(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(T.ID) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // find gives null only when no row comes back. COUNT returns 0 rather than NULL on an
        // empty match, so a returned row always carries a number to unbox.
        if (recsales != null) {
            return new Integer((Integer) recsales[0]);
        } else {
            return 0;
        }
    }

    /**
     * Sums T.total over the same ticket set as getCountOrderByDate: paid, not 'cancel' or
     * 'Refund', with receipt DATENEW inside the inclusive range.
     */
    public BigDecimal getTurnoverByDate(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // SUM yields NULL when no ticket matches, so a missing row and a NULL sum both become
        // zero. new BigDecimal(double) keeps the exact binary value of the double, so 0.1 becomes
        // 0.1000000000000000055511151231257827… rather than a rounded decimal.
        if (recsales != null && recsales[0] != null) {
            return new BigDecimal((Double) recsales[0]);
        } else {
            return new BigDecimal(0);
        }
    }

    /**
     * Returns three sums over products joined to their ticket lines, tickets and receipts, using
     * the usual paid and status filters and the inclusive DATENEW range. The sums are T.TOTAL,
     * UNITS times the line PRICE, and UNITS times the product PRICEBUY, and they are passed to
     * ProfitMargin in that order.
     */
    public ProfitMargin geProfitMarginByDate(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.TOTAL) AS CA_TOTAL, SUM(TL.UNITS * TL.PRICE) AS CA_ITEM, SUM(TL.UNITS * P.PRICEBUY) as PRICE_BUYED FROM PRODUCTS P LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // A missing row gives the no-argument ProfitMargin. When a row exists, each of the three
        // Doubles may still be null if no line matched, and it is passed on as null.
        if (recsales != null) {
            return new ProfitMargin((Double) recsales[0], (Double) recsales[1], (Double) recsales[2]);
        } else {
            return new ProfitMargin();
        }
    }

    /**
     * Sums PAYMENTS.TOTAL for one payment type, counting only payments whose receipt and ticket
     * pass the paid and status filters and whose DATENEW falls in the inclusive range.
     */
    public BigDecimal getTurnoverByDatePaymentType(final Date dateStart, final Date dateEnd, final String paymentType) throws BasicException {
        String q = "SELECT SUM(P.TOTAL) FROM PAYMENTS P LEFT JOIN RECEIPTS R ON R.ID  = P.RECEIPT LEFT JOIN TICKETS T ON R.ID  = T.ID WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ";
        // The value 'cash' also matches rows stored as 'Espece', so both spellings add up into one
        // total; any other value must equal P.PAYMENT exactly. Each branch appends exactly one
        // placeholder, which writeValues binds as parameter 3. A null paymentType throws
        // NullPointerException on this equals call.
        if (paymentType.equals("cash")) {
            q += " AND (P.PAYMENT = ? OR P.PAYMENT = 'Espece') ";
        }else {
            q += " AND P.PAYMENT = ? ";
        }        
        
        Object[] recsales = (Object[]) new StaticSentence(s,q ,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setString(3, paymentType);
                    }
                });
        // A missing row and a NULL sum (no matching payment) both return zero instead of null.
        if (recsales != null && recsales[0] != null) {
            
            return new BigDecimal((Double) recsales[0]);
        } else {
            return new BigDecimal(0);
        }
    }

    /**
     * Returns the five product names with the largest summed units. The filter is the
     * 'cancel'/'Refund' exclusion plus the inclusive DATENEW range, and paid is not tested here.
     * FETCH FIRST 5 rows only cuts the result after ORDER BY QUANTITY DESC.
     */
    public Map<String, Double> getTopFiveItem(final Date dateStart, final Date dateEnd) throws BasicException {
        String q = "SELECT P.NAME,SUM(TL.UNITS) AS QUANTITY FROM PRODUCTS P LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";        
        List<Object[]> recQuery = new StaticSentence(s,q ,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE})).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        // A HashMap does not keep insertion order, so iterating the result does not follow the
        // quantity ranking from the query. Names are unique keys because the query groups by
        // P.NAME.
        Map<String, Double> m_values = new HashMap<>();
        for (Object[] next : recQuery) {
            m_values.put((String) next[0], (Double) next[1]);
        }
        return m_values;
    }

    /**
     * Ranks products by summed units, optionally limited to categories whose name matches
     * categoryName through LIKE. An empty or null categoryName means every category.
     */
    public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, final String categoryName) throws BasicException {
        String qCondition = "";
        // The same null-or-empty test appears again in writeValues. Both tests must agree, so that
        // parameter 3 is bound exactly when the LIKE placeholder is in the text.
        if (categoryName != null && !categoryName.equals("")) {
            qCondition = " AND CT.NAME LIKE ? ";
        }

        // Column layout: 0 product name, 1 category name, 2 summed units, 3 summed HT plus tax
        // amount, 4–11 per-line counts for eight fixed T.TYPE labels, and 12 the count of lines
        // with a non-null type. The type sums count joined ticket lines, not distinct tickets. The
        // Datas array below has to follow this order and length.
        String q = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(TL.UNITS) AS QUANTITY, SUM (TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT,"
                + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                + " COUNT(T.TYPE) as COUNT_ALL_ORDERS "
                + " FROM PRODUCTS P"
                + " LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT"
                + " LEFT JOIN TICKETS T ON T.ID = TL.TICKET"
                + " LEFT JOIN RECEIPTS R ON R.ID  = T.ID"
                + " LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? " + qCondition + "GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        // categoryName is bound unchanged, so a % or _ inside it acts as a LIKE
                        // wildcard. Without one, LIKE behaves like an exact match.
                        if (categoryName != null && !categoryName.equals("")) {
                            setString(3, categoryName);
                        }
                    }
                });

        List<RankProduct> rows = new ArrayList<>();
        // For each row, column 12 is the denominator and each of columns 4–11 is passed to
        // NumericUtils.getPercent(total, part). For example, a product on 10 typed lines, 4 of
        // them with the first label, yields getPercent(10, 4). intValue on the unit sum truncates,
        // so 2.5 units become 2. The amount becomes a string through Formats.CURRENCY.
        for (Object[] next : recQuery) {
            Integer countOrders = (Integer) next[12];
            rows.add(new RankProduct(
                    (String) next[0],
                    (String) next[1],
                    ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()
            ));
        }
        return rows;
    }

    /**
     * Lists each PRODUCT_DIVERS row of qualifying tickets with its product text, units and PRICE
     * times UNITS. Rows are not grouped, so the same product appears once per ticket line. The
     * mapping to RankProductDiver is done by that class's serializer.
     */
    public final List<RankProductDiver> getRankItemDivers(final Date dateStart, final Date dateEnd) throws BasicException {
        List<RankProductDiver> items = new StaticSentence(s,
                "SELECT P.PRODUCT, P.UNITS, (P.PRICE * P.UNITS) as PRICE FROM PRODUCT_DIVERS P "
                + "LEFT JOIN TICKETS T ON T.ID = P.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, RankProductDiver.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return items;
    }

    /**
     * Same ranking shape as the name-filtered overload, but read from LINES, joined to PRODUCTS by
     * casting CODE_PRODUCT to Integer, and dated by LINES.TIMESTAMPGDH over an inclusive range.
     */
    public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, final int idCategory) throws BasicException {
        String qCondition = "";
        // An idCategory of 0 means every category. Any other value is written straight into the
        // SQL text as an int literal, so it adds no placeholder.
        if (idCategory != 0) {
            qCondition = " AND CT.ID =" + idCategory + " ";
        }
        // Amount here is the sum of L.TOTAL_TTC and quantity is the sum of L.QUANTITE. Columns
        // 4–12 follow the same type-count layout as the other ranking queries, and the mapping
        // loop below depends on that.
        String q2 = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(L.QUANTITE) AS QUANTITY, SUM (L.TOTAL_TTC) AS AMOUNT,"
                + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                + " COUNT(T.TYPE) as COUNT_ALL_ORDERS"
                + " FROM PRODUCTS P LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) LEFT JOIN TICKETS T ON T.ID = L.TICKET LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID"
                + " WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH <= ? " + qCondition + "GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";

        List<Object[]> recQuery = new StaticSentence(s, q2, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT})).list(new DataParams() {
                    // Only two parameters are bound, because the category filter, when present, is
                    // already part of the SQL text.
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<RankProduct> rows = new ArrayList<>();
        for (Object[] next : recQuery) {
            Integer countOrders = (Integer) next[12];
            rows.add(new RankProduct(
                    (String) next[0],
                    (String) next[1],
                    ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()
            ));
        }
        return rows;
    }

    /**
     * Returns at most five categories with the largest summed units, ordered by that sum, each
     * with its summed HT plus tax amount. The list keeps the query order.
     */
    public List<TopCategory> getTopFiveCategorie(final Date dateStart, final Date dateEnd) throws BasicException {
        String q = "SELECT CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT"
                + " FROM CATEGORIES CT LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT "
                + "LEFT JOIN TICKETS T ON T.ID = TL.TICKET LEFT JOIN RECEIPTS R ON R.ID  = T.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + "GROUP BY CT.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";
        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.DOUBLE
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<TopCategory> m_values = new ArrayList<>();
        for (Object[] next : recQuery) {
            // The unit sum arrives as a Double and is truncated to an int for TopCategory. A NULL
            // sum would throw NullPointerException on intValue.
            Double qte = (Double) next[1];
            m_values.add(
                    new TopCategory((String) next[0], qte.intValue(), (Double) next[2])
            );
        }

        return m_values;
    }

    /**
     * Ranks categories by summed quantity, with the same eight type counts and total count as the
     * product rankings. The flag only changes where the lines and their dates come from.
     */
    public List<RankCategory> getRankCategories(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {
        String q = "";
        // When useTimePaid is true, the query reads LINES stamped by TIMESTAMPGDH over a half-open
        // range [dateStart, dateEnd). When it is false, it reads TICKETLINES dated by receipt
        // DATENEW, with both ends included. Both texts keep the same thirteen columns so that one
        // Datas array and one loop serve either branch.
        if (useTimePaid) {
            q = "SELECT CT.ID, CT.NAME, SUM(L.QUANTITE) AS QUANTITY, SUM(L.TOTAL_TTC) AS AMOUNT,"
                    + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                    + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                    + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                    + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                    + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                    + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                    + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                    + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                    + " COUNT(T.TYPE) as COUNT_ALL_ORDERS"
                    + " FROM PRODUCTS P"
                    + " LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID "
                    + " LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer)"
                    + " LEFT JOIN TICKETS T ON   L.TICKET= T.ID "
                    + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH < ? "
                    + " GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
        } else {
            q = "SELECT CT.ID, CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT,"
                    + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                    + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                    + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                    + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                    + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                    + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                    + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                    + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                    + " COUNT(T.TYPE) as COUNT_ALL_ORDERS"
                    + " FROM CATEGORIES CT"
                    + " LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID"
                    + " LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT"
                    + " LEFT JOIN TICKETS T ON T.ID = TL.TICKET"
                    + " LEFT JOIN RECEIPTS R ON R.ID = T.ID"
                    + " WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                    + " GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
        }

        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<RankCategory> m_values = new ArrayList<>();
        // Column 0 is the category id, column 12 the denominator for the eight type shares in
        // columns 4–11, column 2 the quantity truncated to int, and column 3 the amount formatted
        // as currency.
        for (Object[] next : recQuery) {
            Double qte = (Double) next[2];
            Integer countOrders = (Integer) next[12];
            m_values.add(new RankCategory(
                    (Integer) next[0],
                    (String) next[1],
                    qte.intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()
            ));
        }

        return m_values;
    }

    /**
     * Defaults to the LINES/TIMESTAMPGDH branch.
     */
    public List<RankCategory> getRankCategories(final Date dateStart, final Date dateEnd) throws BasicException {
        return getRankCategories(dateStart, dateEnd, true);
    }

    /**
     * Returns one HourInfo per hour of the day, with the non-cancelled count, the summed T.total,
     * the hour, and the earliest timestamp in that hour. The rows are ordered by that earliest
     * time, and the range is half-open.
     */
    public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {

        String query = "";

        // Grouping is by HOUR only, so the same hour on different days shares a bucket. For
        // example, sales at 10:15 on two different days of the range add into one 10h row. The
        // CASE count only sees tickets that the WHERE clause already kept, so it equals the number
        // of joined rows in the hour.
        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, HOUR(G.TIMESTAMPGDH ) , min(G.TIMESTAMPGDH ) as jour "
                    + "FROM TICKETS T "
                    + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                    + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
                    + "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
                    + "GROUP BY HOUR(G.TIMESTAMPGDH ) order by jour ";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, HOUR(T.CREATED) , min(T.CREATED) as jour "
                    + "FROM TICKETS T "
                    + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                    + "WHERE  T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.CREATED >= ? AND T.CREATED < ?  "
                    + "GROUP BY HOUR(T.CREATED) order by jour ";
        }

        // The rows are turned into objects by HourInfo's own serializer, which must expect the
        // four selected columns in this order.
        List<HourInfo> infos = (List<HourInfo>) new PreparedSentence(s, query,
                SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp.
     */
    public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadSatisticByHour(dateStart, dateEnd, true);
    }

    /**
     * Returns one row per calendar date, with the order count, the summed total and the date. No
     * ORDER BY is given, so row order is whatever the database returns. Both ends of the range are
     * included.
     */
    public final List<DayDateInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {

        String query = "";
        // The true branch dates tickets by GRAND_TOTAL.TIMESTAMPGDH and the false branch by
        // T.CREATED. Both still inner-join GRAND_TOTAL, so tickets without a GRAND_TOTAL row never
        // appear.
        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, DATE(G.TIMESTAMPGDH) FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID "
                    + "WHERE T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ?  "
                    + "GROUP BY DATE(G.TIMESTAMPGDH)";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, DATE(T.CREATED) "
                    + "FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID "
                    + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.CREATED >= ? AND T.CREATED <= ?  "
                    + "GROUP BY DATE(T.CREATED)";
        }

        List<DayDateInfo> infos = (List<DayDateInfo>) new PreparedSentence(s, query,
                SerializerWriteParams.INSTANCE, DayDateInfo.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp.
     */
    public final List<DayDateInfo> loadSatisticByWeek(Date dateStart, Date dateEnd) throws BasicException {
        return loadSatisticByWeek(dateStart, dateEnd, true);
    }

    /**
     * Groups by day of month and orders by it, returning up to 31 rows. A range that spans two
     * months merges their equal days: the 5th of March and the 5th of April fall in the same row.
     */
    public final List<IntegerDateInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";

        // The true branch reads GRAND_TOTAL.TIMESTAMPGDH and the false branch reads receipt
        // DATENEW. Either way, IntegerDateInfo's serializer receives the orders, turnover and day
        // columns.
        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, DAY(G.TIMESTAMPGDH) FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID "
                    + "WHERE T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
                    + "GROUP BY DAY(G.TIMESTAMPGDH)  "
                    + "order by DAY(G.TIMESTAMPGDH)";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders,"
                    + " SUM(T.total) as turnover, DAY(R.DATENEW) FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID "
                    + "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                    + "WHERE T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                    + "GROUP BY DAY(R.DATENEW)  "
                    + "order by DAY(R.DATENEW)";
        }

        List<IntegerDateInfo> infos = (List<IntegerDateInfo>) new PreparedSentence(s, query,
                SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp.
     */
    public final List<IntegerDateInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadSatisticByMonth(dateStart, dateEnd, true);
    }

    /**
     * Groups by month number with no ORDER BY. A range longer than a year merges the same month of
     * different years into one row.
     */
    public final List<IntegerDateInfo> loadSatisticByYear(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {
        String query = "";

        if (useTimePaid) {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders, "
                    + "SUM(T.total) as turnover, MONTH(G.TIMESTAMPGDH) FROM GRAND_TOTAL G JOIN TICKETS T ON G.ticket = T.ID "
                    + "WHERE T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
                    + "GROUP BY MONTH(G.TIMESTAMPGDH)";
        } else {
            query = "SELECT SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS orders,"
                    + " SUM(T.total) as turnover, MONTH(R.DATENEW) FROM GRAND_TOTAL G JOIN TICKETS T ON G.ticket = T.ID "
                    + "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                    + "WHERE T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                    + "GROUP BY MONTH(R.DATENEW)";
        }

        List<IntegerDateInfo> infos = (List<IntegerDateInfo>) new PreparedSentence(s, query,
                SerializerWriteParams.INSTANCE, IntegerDateInfo.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return infos;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp.
     */
    public final List<IntegerDateInfo> loadSatisticByYear(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadSatisticByYear(dateStart, dateEnd, true);
    }

    /**
     * Groups qualifying tickets by T.TYPE and returns each type with its revenue, its order count,
     * and both as shares of the totals across all types.
     */
    public final List<RankTypeOrder> loadSatisticOrderByType(final Date dateStart, final Date dateEnd, boolean useTimePaid) throws BasicException {
        String q = "";

        // The true branch filters on GRAND_TOTAL.TIMESTAMPGDH and the false branch on receipt
        // DATENEW, both with inclusive ends. Each text keeps the columns type, count,
        // non-cancelled count and summed total.
        if (useTimePaid) {
            q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS COUNTER_PAID, "
                    + "SUM(t.TOTAL) as CA FROM TICKETS as t LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET "
                    + "WHERE t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? "
                    + "GROUP BY t.type";
        } else {
            q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' THEN 1 ELSE 0 END) AS COUNTER_PAID, "
                    + "SUM(t.TOTAL) as CA FROM TICKETS as t "
                    + "LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET "
                    + "LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                    + "WHERE  t.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                    + "GROUP BY t.type";
        }
        // The COUNT and CASE columns are read as DOUBLE, together with the sum. The loop then
        // casts them to Double, so these types must stay aligned with the Datas array.
        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<RankTypeOrder> types = new ArrayList<>();
        double caTotal = 0;
        double countOrders = 0;
        // First pass: build one RankTypeOrder per type and accumulate the grand totals. The count
        // used is the CASE-based column 2, not the plain COUNT in column 1. ca and count are
        // unboxed while adding, so a NULL sum for a type would throw NullPointerException here.
        for (Object[] next : recQuery) {
            Double count = (Double) next[2];
            Double ca = (Double) next[3];
            caTotal += ca;
            countOrders += count;
            types.add(new RankTypeOrder(
                    (String) next[0],
                    ca,
                    count
            ));
        }

        // Second pass: shares need the totals, so they can only be computed after the first loop
        // finishes. For example, type A with ca 60 and count 3 and type B with ca 40 and count 2
        // give caTotal 100 and countOrders 5. A then receives getPercent(100.0, 60.0),
        // getPercent(5, 3) and total 5. Counts are cast to int before getPercent.
        for (RankTypeOrder next : types) {
            next.setCa_percent(NumericUtils.getPercent(Double.valueOf(caTotal), Double.valueOf(next.getCa())));
            next.setCount_percent(NumericUtils.getPercent(Integer.valueOf((int) countOrders), Integer.valueOf((int) next.getCount())));
            next.setTotal((int)countOrders);
        }

        return types;
    }

    /**
     * Defaults to the GRAND_TOTAL timestamp.
     */
    public final List<RankTypeOrder> loadSatisticOrderByType(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadSatisticOrderByType(dateStart, dateEnd, true);
    }

    /**
     * Ranks supplement groups: each S.NAME gets its summed NUMBEROPTION, its summed NUMBEROPTION
     * times PRICE, and the eight type counts of the ticket lines that carry those options. The
     * path runs SUPPLEMENT → SUPPLEMENT_ITEM → OPTION_TICKET → TICKETLINES → TICKETS → RECEIPTS,
     * with an inclusive DATENEW range.
     */
    public List<RankCategory> getRankCategoriesOption(final Date dateStart, final Date dateEnd) throws BasicException {
        String q = "SELECT S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT,"
                + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                + " COUNT(T.TYPE) as COUNT_ALL_ORDERS"
                + " FROM SUPPLEMENT S"
                + " LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID "
                + " LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID"
                + " LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID"
                + " LEFT JOIN TICKETS T ON T.ID = TL.TICKET"
                + " LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + " GROUP BY S.NAME ORDER BY QUANTITY DESC";

        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<RankCategory> m_values = new ArrayList<>();
        // This query has no id column, so every index is one lower than in getRankCategories. Name
        // is 0, quantity 1, amount 2, type counts 3–10 and the denominator 11. The RankCategory
        // constructor without an id is used here.
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];

            Integer countOrders = (Integer) next[11];
            m_values.add(new RankCategory(
                    (String) next[0],
                    qte.intValue(),
                    Formats.CURRENCY.formatValue((Double) next[2]),
                    NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue()
            ));
        }

        return m_values;
    }

    /**
     * Ranks individual options by NAMEOPTION within their supplement group. A LIKE filter on the
     * supplement name is applied when categoryName is non-null and non-empty.
     */
    public List<RankProduct> getRankOptions(final Date dateStart, final Date dateEnd, String categoryName) throws BasicException {
        String qCondition = "";
        if (categoryName != null && !categoryName.equals("")) {
            qCondition = " AND S.NAME LIKE ? ";
        }

        String q = "SELECT OT.NAMEOPTION, S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT,"
                + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                + " COUNT(T.TYPE) as COUNT_ALL_ORDERS"
                + " FROM SUPPLEMENT S"
                + " LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID "
                + " LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID"
                + " LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID"
                + " LEFT JOIN TICKETS T ON T.ID = TL.TICKET"
                + " LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + qCondition + "GROUP BY OT.NAMEOPTION, S.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        // This check mirrors the one that appended the LIKE clause, so the third
                        // placeholder is bound exactly when it exists. The value is passed
                        // unchanged as a LIKE pattern.
                        if (categoryName != null && !categoryName.equals("")) {
                            setString(3, categoryName);
                        }
                    }
                });

        List<RankProduct> rows = new ArrayList<>();
        // Same thirteen-column layout as getRankItems: option name, supplement name, truncated
        // quantity, currency-formatted amount, then eight shares of column 12.
        for (Object[] next : recQuery) {
            Integer countOrders = (Integer) next[12];
            rows.add(new RankProduct(
                    (String) next[0],
                    (String) next[1],
                    ((Double) next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double) next[3]),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[10]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[11]).doubleValue()
            ));
        }
        return rows;
    }

    /**
     * Ranks users (PEOPLE.NAME) by summed ticket total, in descending order, with the eight type
     * counts over their tickets. Users with equal names fall into one group, because the query
     * groups by P.NAME only.
     */
    public List<RankUser> getRankUsers(final Date dateStart, final Date dateEnd) throws BasicException {
        String q = "SELECT P.NAME, SUM(T.TOTAL) AS AMOUNT,"
                + " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT,"
                + " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY,"
                + " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY,"
                + " SUM (CASE WHEN T.TYPE = 'Uber Eats' THEN 1 ELSE 0 END) AS UBER,"
                + " SUM (CASE WHEN T.TYPE = 'Delivero' THEN 1 ELSE 0 END) AS Delivero,"
                + " SUM (CASE WHEN T.TYPE = 'Just Eat' THEN 1 ELSE 0 END) AS JustEat,"
                + " SUM (CASE WHEN T.TYPE = 'Drive' THEN 1 ELSE 0 END) AS Drive,"
                + " SUM (CASE WHEN T.TYPE = 'Smood' THEN 1 ELSE 0 END) AS Smood,"
                + " COUNT(T.TYPE) as COUNT_ALL_ORDERS "
                + " FROM PEOPLE P"
                + " LEFT JOIN TICKETS T ON T.PERSON = P.ID "
                + " LEFT JOIN RECEIPTS R ON R.ID = T.ID "
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + " GROUP BY P.NAME ORDER BY AMOUNT DESC";
        List<Object[]> recQuery = new StaticSentence(s, q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.INT
                })).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        List<RankUser> m_values = new ArrayList<>();
        // The amount in column 1 is formatted by NumericUtils.formatToString instead of
        // Formats.CURRENCY. Columns 2–9 are the type counts and column 10 is their denominator.
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];
            Integer countOrders = (Integer) next[10];
            m_values.add(new RankUser(
                    (String) next[0],
                    NumericUtils.formatToString((Double) next[1]),
                    NumericUtils.getPercent(countOrders, (Integer) next[2]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[3]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[6]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[7]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[8]).doubleValue(),
                    NumericUtils.getPercent(countOrders, (Integer) next[9]).doubleValue()
            ));
        }

        return m_values;
    }

    /**
     * Sums total_tax, Total_ht and Total_ttc from TOTAL_TAX over an inclusive timestampGDH range,
     * with no ticket status filter, and maps the row through ResumeTotalTax's serializer. The
     * result is whatever find returns, cast without a null check.
     */
    public ResumeTotalTax getResumeBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        return (ResumeTotalTax) new PreparedSentence(s, "SELECT sum(total_tax) , sum (Total_ht) , sum (Total_ttc) from TOTAL_TAX "
                + "where timestampGDH >= ? and timestampGDH <= ? ", SerializerWriteParams.INSTANCE, ResumeTotalTax.getSerializerRead()).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

    }

    /**
     * Counts payments of one exact P.PAYMENT value whose receipt DATENEW is strictly between the
     * two dates, so an instant equal to either bound is left out. No paid or status condition
     * applies here.
     */
    public Integer getCountModePaymentByDate(final Date dateStart, final Date dateEnd, final String mode_payment) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT  COUNT(P.ID) FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  "
                + "WHERE R.DATENEW > ? and R.DATENEW < ? AND P.PAYMENT=?", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setString(3, mode_payment);
                    }
                });
        // Returns 0 when no row comes back. COUNT does not produce NULL, so a present row always
        // holds an Integer.
        if (recsales != null) {
            return (Integer) recsales[0];
        } else {
            return 0;
        }
    }

    /**
     * Sums the money removed by order-level discounts of one TYPEDISCOUNT value. Only paid tickets
     * that are not 'cancel' or 'Refund' count, with CREATED strictly between the bounds.
     */
    public final Double getTotalDiscountOrderOfType(final Date dateStart, final Date dateEnd, final String typeDiscount) throws BasicException {
        String query;
        // For the 'pourcentage' type (case-insensitive), total holds the amount after the
        // discount. discount*total/(100-discount) recovers the part removed: with discount 20 and
        // total 80, the result is 20*80/80 = 20, i.e. 20 off an original 100. A 100% discount
        // would divide by zero, so that case sums the ticket's LINES quantity times price_TTC
        // instead. Any other type sums the discount column as an amount.
        if (typeDiscount.equalsIgnoreCase("pourcentage")) {
            query = "select sum ( CASE WHEN discount=100 THEN (select sum(l.quantite * l.price_TTC) from lines l where l.TICKET = T.id) ELSE discount*total/(100-discount) END) from tickets T where ";
        } else {
            query = "select sum (discount) from tickets T where ";
        }

        // typeDiscount fills both roles: it chooses the formula above and is bound as parameter 3
        // for TYPEDISCOUNT, so the string used must be the one stored in the column.
        Object[] recsales = (Object[]) new StaticSentence(s,
                query
                + "   T.paid = 1   AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.CREATED > ? AND T.CREATED < ? AND TYPEDISCOUNT = ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setString(3, typeDiscount);
                    }
                });
        // Returns null when no row comes back. A present row may still hold a NULL sum, which is
        // returned as null.
        if (recsales == null) {
            return null;
        }
        return (Double) recsales[0];
    }

    /**
     * Sums per-line percentage discounts, units times discount percent of the unit price, for paid
     * tickets that are not 'cancel' or 'Refund' with CREATED strictly inside the range. For
     * example, 2 units at price 5 with discount 10 contribute 2*(10*5/100) = 1.0.
     */
    public final Double getTotalDiscountOnTicketLines(final Date dateStart, final Date dateEnd) throws BasicException {

        String query = "select sum (li.units * (li.discount*li.price/100)) from ticketlines li ,tickets ti where ti.ID=li.TICKET ";
        Object[] recsales = (Object[]) new StaticSentence(s,
                query
                + " AND ti.paid = 1 AND ti.STATUS <> 'cancel' AND ti.STATUS <> 'Refund' AND ti.CREATED > ? AND ti.CREATED < ?   ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        }
        return (Double) recsales[0];
    }

    /**
     * Sums PAYMENTS.TOTAL for qualifying tickets over an inclusive DATENEW range. A missing row or
     * a NULL sum returns zero, converted from double as in getTurnoverByDate.
     */
    public final BigDecimal getTotalPaymentBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.TOTAL) as TOTAL FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1  AND R.DATENEW >= ? AND R.DATENEW<= ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        if (recsales != null && recsales[0] != null) {
            return new BigDecimal((Double) recsales[0]);
        } else {
            return new BigDecimal(0);
        }
    }

    /**
     * Returns one PaymentLine per payment type: the type, its summed total and the number of
     * payments, with the usual filters and an inclusive DATENEW range.
     */
    public final List<PaymentLine> loadPaymentBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + "GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return payments;
    }

    /**
     * Counts distinct receipts of qualifying tickets over an inclusive DATENEW range, and returns
     * null when no row comes back.
     */
    public final Integer getNbOrderBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID)  FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID WHERE T.paid = 1 AND t.STATUS <> 'cancel' AND t.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ?  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }

    }

    /**
     * Sums totals of tickets that are paid, closed and in 'cancel' status, with CREATED BETWEEN
     * the two dates, both ends included. Returns null when no row comes back or when the sum is
     * NULL.
     */
    public final Double getCACanceledByCaisseId(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID WHERE  T.paid = 1 AND T.STATUS = 'cancel' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?   ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Sums TICKETLINES.UNITS of paid, closed tickets that are not 'cancel' or 'Refund', with
     * CREATED in the inclusive range. Only lines whose nextElement equals 0 are added.
     */
    public Double getNbProduitBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
                + " WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Same filter as getNbProduitBetween, applied to PRODUCT_DIVERS units. There is no nextElement
     * condition because that table is joined instead of TICKETLINES.
     */
    public final Double getNbProduitDiversBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Splits LINES.TOTAL_TTC per tax category into net and tax: net = TTC / (1 + RATE_TAX) and tax
     * = TTC − net. With RATE_TAX 0.2 and TTC 120, net is 100 and tax is 20, so RATE_TAX has to be
     * stored as a fraction. Grouping also includes L.RATE_TAX, so one category yields one row per
     * distinct line rate.
     */
    public final List<TaxeLine> getTaxeByDateBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,   SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) "
                + " FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID "
                + " WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Per tax category of PRODUCT_DIVERS: summed PRICE times UNITS, summed htAmount and summed
     * taxAmount, read directly from the stored amounts. The status filter here excludes 'cancel'
     * only, and DATENEW is inclusive at both ends.
     */
    public final List<TaxeLine> getTaxeDiversByDateBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Sums totals of paid tickets in 'cancel' status whose receipt DATENEW falls in the inclusive
     * range. Returns null when no row comes back or the sum is NULL.
     */
    public final Double getCACanceled(final Date dateOpen, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "WHERE  T.paid = 1 AND T.STATUS = 'cancel' AND R.DATENEW >= ? AND R.DATENEW <= ? ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateOpen);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Returns per-type payment totals over a half-open GRAND_TOTAL.TIMESTAMPGDH range, with
     * PAYMENTS.RECEIPT joined directly to TICKETS.ID. The first query takes every type except
     * 'Avoir' rows that are not positive.
     */
    public final List<PaymentLine> loadPaymentXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P \n"
                + " LEFT OUTER JOIN TICKETS T ON P.RECEIPT = T.ID LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

        // The second query takes only negative 'Avoir' payments, which are grouped separately.
        // After the lists are joined, 'Avoir' can therefore appear twice, once with the positive
        // sum and once with the negative sum. 'Avoir' rows whose total is exactly 0 are in neither
        // list.
        List<PaymentLine> paymentsAvoir = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P \n"
                + " LEFT OUTER JOIN TICKETS T ON P.RECEIPT = T.ID LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?    AND  P.PAYMENT='Avoir' AND P.TOTAL<0  GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // The negative 'Avoir' line is added after the other types, so it always comes last in the
        // returned list.
        payments.addAll(paymentsAvoir);
        return payments;
    }

    /**
     * Like the negative 'Avoir' query of loadPaymentXDay, but it goes through RECEIPTS and keeps
     * only rows whose avoir_origin contains a fixed label, using a LIKE pattern with wildcards on
     * both sides.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        return (List<PaymentLine>) new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P \n"
                + " LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID  WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?    AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
    }

    /**
     * Sums totals of paid tickets in 'cancel' status over a half-open GRAND_TOTAL.TIMESTAMPGDH
     * range. Returns null when no row comes back or the sum is NULL.
     */
    public final Double getCACanceledXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM TICKETS T \n"
                + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.paid = 1 AND T.STATUS = 'cancel' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        System.out.println("+++++++++ recsales : " + recsales);
        if (recsales == null) {
            return null;
        } else {

            return (Double) recsales[0];
        }
    }

    /**
     * Sums TICKETLINES.UNITS with nextElement = 0 for qualifying tickets over a half-open
     * GRAND_TOTAL window.
     */
    public final Double getNbProduitXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM TICKETS T LEFT OUTER JOIN "
                + "TICKETLINES L ON T.ID = L.TICKET LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE  T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        }
        return (Double) recsales[0];
    }

    /**
     * Sums PRODUCT_DIVERS units for qualifying tickets over the same half-open GRAND_TOTAL window.
     */
    public final Double getNbProduitDiversXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM  TICKETS T \n"
                + "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Same net and tax split as getTaxeByDateBetween, with net = TTC / (1 + RATE_TAX), but
     * filtered on the half-open GRAND_TOTAL window and without the closed condition.
     */
    public final List<TaxeLine> getTaxeXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) "
                + " FROM TICKETS T  LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID "
                + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Totals TOTAL_TAX rows per RATE_TAX: TTC, tax and HT sums followed by the rate, for
     * qualifying tickets in the half-open GRAND_TOTAL window. The rows are mapped by
     * TaxLineTicket.getSerializerReadTikcet, whose column order must match.
     */
    public final List<TaxLineTicket> getTaxeXDayTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TaxLineTicket> asales = new StaticSentence(s, "SELECT SUM(TT.TOTAL_TTC),  SUM(TT.TOTAL_TAX), SUM(TT.TOTAL_HT), TT.RATE_TAX "
                + " FROM TOTAL_TAX TT  LEFT OUTER JOIN TICKETS T ON TT.TICKET = T.ID "
                + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? GROUP BY TT.RATE_TAX", SerializerWriteParams.INSTANCE,
                TaxLineTicket.getSerializerReadTikcet()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Per tax category of PRODUCT_DIVERS, with stored amounts as in getTaxeDiversByDateBetween,
     * but with the 'Refund' exclusion added and the date taken from the half-open GRAND_TOTAL
     * window.
     */
    public final List<TaxeLine> getTaxeDiversXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
                + "GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return asales;
    }

    /**
     * Sums ticket totals per PEOPLE id and name over the half-open GRAND_TOTAL window. Tickets
     * without a person fall into a group whose id and name are NULL.
     */
    public final List<UserCaisseInfo> getCAbyUserXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, "
                + "P.NAME, SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
                + "GROUP BY P.ID, P.NAME", SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        return users;
    }

    /**
     * Counts distinct qualifying tickets over the half-open GRAND_TOTAL window, and returns null
     * when no row comes back.
     */
    public final Integer getNbOrderXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT T.ID) "
                + "FROM TICKETS T "
                + "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }

    }

    /**
     * Splits one day into four fixed shifts and sums qualifying ticket totals in each, keyed by
     * the shift label in shift order thanks to the LinkedHashMap. Only date_start positions the
     * windows, and it must carry the hour where the first shift begins.
     */
    public Map<String, Double> loadSatisticShiftByDay(Date date_start, Date date_end) throws BasicException {
        Map<String, Double> mValues = new LinkedHashMap<>();
        String query = "SELECT SUM(T.total) as turnover FROM TICKETS T LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT JOIN RECEIPTS R ON R.ID = T.ID"
                + " WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW < ? ";
        // Both bounds are clones, because setHours below changes them in place; without the clones
        // the caller's date_start would move. The end starts from the same instant and is pushed
        // to minute 59, second 59 of its hour.
        Date dateStart = (Date) date_start.clone();
        Date dateEnd = (Date) date_start.clone();
        dateEnd.setMinutes(59);
        dateEnd.setSeconds(59);
        String[] mKeys = {"06h-14h", "14h-19h", "19h-00h", "00h-06h"};
        // hour offsets applied cumulatively to the start and end of each shift window
        Integer[] mStart = {0, 8, 5, 5};
        Integer[] mEnd = {7, 5, 5, 6};
        // Starting from date_start at 06:00:00, the bounds step cumulatively to 06:00–13:59:59,
        // 14:00–18:59:59, 19:00–23:59:59, and 00:00–05:59:59. setHours is lenient, so 19 + 5 = 24
        // rolls over to midnight of the next day. A start time other than 06:00 moves every window
        // by the same offset.
        for (int i = 0; i < 4; i++) {
            dateStart.setHours(dateStart.getHours() + mStart[i]);
            dateEnd.setHours(dateEnd.getHours() + mEnd[i]);

            // The anonymous DataParams reads dateStart and dateEnd when find runs, inside the same
            // iteration, so each shift binds its own shifted bounds. The upper bound is exclusive.
            Object[] recsales = (Object[]) new PreparedSentence(s, query, SerializerWriteParams.INSTANCE,
                    new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                        public void writeValues() throws BasicException {
                            setTimestamp(1, dateStart);
                            setTimestamp(2, dateEnd);
                        }
                    });

            // A missing row stores 0. A row whose SUM is NULL stores null under that shift's key.
            if (recsales == null) {
                mValues.put(mKeys[i], 0d);
            } else {
                mValues.put(mKeys[i], (Double) recsales[0]);
            }

        }

        return mValues;
    }

    /**
     * Sums qualifying ticket totals created in the half-open range whose HOUR(T.CREATED) equals
     * hour, bound as the third parameter. Returns null when no row comes back or the sum is NULL.
     */
    public final Double loadSatisticByHour(final Date dateStart, final Date dateEnd, final int hour) throws BasicException {

        String query = "SELECT SUM(T.total) as turnover FROM TICKETS T "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.CREATED >= ? AND T.CREATED < ? AND HOUR(T.CREATED) = ?  ";

        Object[] infos = (Object[]) new PreparedSentence(s, query,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setInt(3, hour);
                    }
                });
        if (infos == null) {
            return null;
        }
        return (Double) infos[0];
    }

    /**
     * Sums totals of tickets with PLATFORM_ORDER = 1 and paid = 0 that are not in 'cancel' status,
     * with CREATED in the half-open range. This is the only turnover query here that requires paid
     * = 0.
     */
    public final Double getTurnoverPlatformXDay(final Date dateStart, final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) "
                + "FROM TICKETS T WHERE T.paid = 0 AND T.STATUS <> 'cancel' AND T.CREATED >= ? AND T.CREATED < ? and T.PLATFORM_ORDER = 1 ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }

    }

    /**
     * Runs the per-type payment query for one exact P.PAYMENT value over the half-open GRAND_TOTAL
     * window. The value is fixed by the filter and the query groups by it, so at most one row
     * comes back.
     */
    public final PaymentLine loadPaymentXDay(final Date dateStart, final Date dateEnd, final String type) throws BasicException {
        List<PaymentLine> payments = (List<PaymentLine>) new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
                + "FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID "
                + "WHERE T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?   AND P.PAYMENT = ? "
                + "GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                        setString(3, type);
                    }
                });
        // An empty result returns null instead of an empty PaymentLine, so callers must check for
        // null.
        if (payments == null || payments.isEmpty()) {
            return null;
        }
        return ((PaymentLine) payments.get(0));
    }

    /**
     * Same as the two-argument version, restricted to one T.type value.
     */
    public final Double getTurnoverPlatformXDay(final Date dateStart, final Date dateEnd, final String type_order) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) "
                + "FROM TICKETS T WHERE T.paid = 0 AND T.type  = ? AND T.STATUS <> 'cancel' AND T.CREATED >= ? AND T.CREATED < ? and T.PLATFORM_ORDER = 1 ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    // The type placeholder comes first in this SQL text, so it is bound as 1 and
                    // the dates shift to 2 and 3, unlike every other method in the class.
                    public void writeValues() throws BasicException {
                        setString(1, type_order);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }

    }

}
