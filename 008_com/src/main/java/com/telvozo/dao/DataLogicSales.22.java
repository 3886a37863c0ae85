package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Sales data access for the current register. Most queries are scoped by AppLocal.token through
 * the caisse table.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    protected String requestTicket;

    protected String requestDuplicata;

    private String requestEntete;

    /**
     * Counts paid receipts of this register (AppLocal.token) with the given status. Both date
     * bounds are exclusive. Returns null when the query yields no row.
     */
    public final Integer getNbOrderByStatus(final Date dateStart, final Date dateEnd, final String status) throws BasicException {

        // The WHERE conditions on C.token and T.paid drop rows the outer joins leave unmatched, so
        // only receipts with a ticket and register are counted.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) "
                + "FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? "
                + "AND T.paid = 1 AND R.DATENEW > ? AND R.DATENEW < ?  AND T.STATUS = ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, status);
            }

        });

        if (recsales == null) {
            return null;

        } else {
            return (Integer) recsales[0];
        }

    }

    /**
     * A table ID of -1 means no table, so the ticket keeps a null table. loadTable runs once per
     * ticket.
     */
    public final List<TicketInfo> loadTicketByCustomer(final int idCustomer) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE CUSTOMER = ?  ORDER BY R.DATENEW desc ",
                SerializerWriteInteger.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(Integer.valueOf(idCustomer));

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }

    /**
     * Marks the table unavailable, then links it to the ticket, as two separate statements.
     */
    public void addTableToTicket(final TicketInfo ticket, final TableInfo table) throws BasicException {

        new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setBoolean(1, false);
                setInt(2, table.getId());

            }

        });

        new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, table.getId());

                setString(2, ticket.getId());
            }

        });

    }

    /**
     * An ID of -1 means the address or customer is not set, and that column is left unchanged.
     */
    public void changeInfoOrder(final TicketInfo ticket) throws BasicException {
        if (ticket.getAddressInfo().getId() != -1) {

            new PreparedSentence(s, "UPDATE  TICKETS SET address = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ticket.getAddressInfo().getId());

                    setString(2, ticket.getId());

                }

            });

        }
        if (ticket.getCustomerId() != -1) {

            new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ticket.getCustomerId());

                    setString(2, ticket.getId());

                }

            });

        }

    }

    private void changeTicketLine(final TicketLineInfo l, final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETLINES SET TICKET = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());

                setInt(2, l.getID());

            }

        });

    }

    private void changeTicketDivers(final TicketLineInfo l, final TicketInfo ticket) throws BasicException {

        new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  TICKET = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());

                setInt(2, l.getProductID());

            }

        });

    }

    public void changeTotalOrder(final TicketInfo ticket) throws BasicException {

        new PreparedSentence(s, "UPDATE  TICKETS SET total = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // The ticket total is written before the lines. Each statement runs on its own, so
                // a failure partway leaves the earlier updates applied.
                setDouble(1, NumericUtils.round(ticket.getTotal()));

                setString(2, ticket.getId());

            }

        });

        // Lines flagged isNext are not written. Divers lines live in PRODUCT_DIVERS keyed by
        // product ID, and other lines in TICKETLINES keyed by line ID.
        for (TicketLineInfo l : ticket.getLines()) {
            if (!l.isNext()) {
                if (!l.isDiver()) {

                    new PreparedSentence(s,
                            "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                                @Override
                                public void writeValues() throws BasicException {
                                    setDouble(1, NumericUtils.round(l.getMultiply()));

                                    setDouble(2, NumericUtils.round(l.getPrice()));
                                    setDouble(3, NumericUtils.round(l.getHtAmount()));
                                    setDouble(4, NumericUtils.round(l.getTaxAmount()));
                                    setInt(5, l.getID());

                                }

                            });

                } else {

                    new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  PRICE = ?,  htAmount = ?, taxAmount = ?, UNITS = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            // Price and HT amount are rounded to two decimals here. Tax and units
                            // use the default rounding of NumericUtils.round.
                            setDouble(1, NumericUtils.round(l.getPrice(), 2));
                            setDouble(2, NumericUtils.round(l.getHtAmount(), 2));
                            setDouble(3, NumericUtils.round(l.getTaxAmount()));
                            setDouble(4, NumericUtils.round(l.getMultiply()));
                            setInt(5, l.getProductID());

                        }

                    });

                }

            }

        }

    }

    /**
     * Sums, per month, negative 'Avoir' payments whose avoir_origin contains "Ticket Resto", for
     * this register's paid tickets, excluding 'cancel' and 'Refund'. GROUP BY on the single
     * payment type yields at most one row.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year, final int month) throws BasicException {

        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
                + "FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? "
                + "AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND T.paid = 1 "
                + "AND YEAR(R.DATENEW) = ? "
                + "AND MONTH(R.DATENEW) = ? "
                + "   AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE,
                PaymentLine.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);

                    }

                });
    }

    /**
     * Same totals as the monthly overload, taken over the whole year.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year) throws BasicException {

        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
                + "FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? "
                + "AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND T.paid = 1 "
                + "AND YEAR(R.DATENEW) = ? "
                + "    AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE,
                PaymentLine.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                    }

                });
    }

    /**
     * Copies the category flag onto every product of that category, overwriting any per-product
     * value.
     */
    public void ApplyDiscount(final CategoryInfo category) throws BasicException {

        new PreparedSentence(s, "UPDATE  CATEGORIES SET APPLY_DISCOUNT = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, category.isApply_discount());
                setInt(2, category.getID());

            }

        });

        new PreparedSentence(s, "UPDATE PRODUCTS SET APPLY_DISCOUNT = ? WHERE CATEGORY = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, category.isApply_discount());
                setInt(2, category.getID());

            }

        });

    }

    /**
     * Lists open (closed = 0) cancelled tickets. With AppLocal.HIDE_ORDERS set, tickets paid at
     * another register are left out.
     */
    public final List<TicketInfo> loadTicketCanceled() throws BasicException {
        String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 " : "";

        String sQuery = requestTicket + "WHERE T.closed = 0 AND T.STATUS = 'cancel' " + request_hidden_orders + "ORDER BY R.DATENEW desc ";

        List<TicketInfo> tickets = new PreparedSentence(s, sQuery, null,
                new SerializerReadClass(TicketInfo.class)).list();

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }

        return tickets;

    }

    /**
     * Both date bounds are inclusive here, unlike getNbOrderByStatus. user is matched against
     * P.ID.
     */
    public final List<TicketInfo> loadAllTicketByuserNotRefund(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? "
                + "AND P.ID = ? "
                + "  "
                + "AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.status<>'Refund' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setString(2, user);

                        setTimestamp(3, dateStart);
                        setTimestamp(4, dateEnd);

                    }

                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;

    }

    /**
     * Both date bounds are inclusive. Refund tickets are left out.
     */
    public final List<TicketInfo> loadTicketToPrintNotRefund(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ?   "
                + "AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.status <> 'Refund' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);

                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);

                    }

                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;

    }

    /**
     * Returns the ticket whose CANCELED_TICKET_ID equals idCanceled, or null. Its table and
     * customer are also loaded unless their ID is -1.
     */
    public TicketInfo getTicketByOrigin(final String idCanceled) throws BasicException {

        TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                requestTicket + "WHERE T.CANCELED_TICKET_ID = ? ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).find(idCanceled);

        if (ticket != null) {

            int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));

        }

        return ticket;

    }

    /**
     * Period "j" selects from myDate up to now (after DateUtils.setDateHours), "m" selects a
     * calendar month, and any other value selects the whole year. A null typePeriode throws.
     */
    public final List<Duplicata> getDuplicataByPeriode(final String typePeriode, final Date myDate, boolean check) throws BasicException {
        // The filter ends in "and " so it can sit directly before the date condition.
        String request = check ? "CHECK_TYPE_DOC = 0 and " : "";

        myDate.getDate();
        // Date.getMonth is zero-based and getYear counts from 1900. For March 2024: getMonth 2
        // gives 3, and getYear 124 gives 2024.
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;

        if (typePeriode.equals("j")) {

            Date dateEnd = new Date();
            // Copied so that setDateHours cannot change the caller's Date.
            Date dateStart = new Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE  " + request + " date_impression >= ? and date_impression <  ? ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setTimestamp(1, dateStart);//date_impression
                            setTimestamp(2, dateEnd);//date_impression

                        }

                    });
            return duplicatas;
        } else if (typePeriode.equals("m")) {
            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE " + request + " YEAR (date_impression) = ? and  MONTH(date_impression)= ?  ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setInt(1, myYear);//date_impression
                            setInt(2, myMonth);//date_impression
                        }

                    });

            return duplicatas;

        } else {
            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE " + request + " YEAR (date_impression) = ?   ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setInt(1, myYear);//date_impression

                        }

                    });

            return duplicatas;

        }

    }

    public void updateCouvertTicket(final int couvert, final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET couverts = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, couvert);

                        setString(2, ticket.getId());
                    }
                });
    }

    /**
     * Sign multiplier: ticket type 1 gives -1, and every other type gives 1.
     */
    public int multiplyPositif(TicketInfo ticket) {
        if (ticket.getTicketType() == 1) {
            return -1;
        }
        return 1;

    }

    public List<EnteteInfo> getTicketToClear(final Date dateVidange) throws BasicException {

        // Selects by E.timestampGDH, while the purge methods select by TICKETS.created. Both keep
        // only closed tickets.
        List<EnteteInfo> entetes = new PreparedSentence(s, requestEntete + " JOIN TICKETS T ON E.ticket = T.ID WHERE T.CLOSED = 1 AND E.timestampGDH <= ? ",
                SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

        return entetes;

    }

    // Purges the data of closed tickets created up to the given date, then records the purge in the journal.
    public void vidangerCaisse(Date dateVidange) throws BasicException {
        System.out.println("++++++++++ vidange");
        deleteByTicket("GRAND_TOTAL", dateVidange);

        deleteByTicket("ENTETE", dateVidange);

        deleteByTicket("FACTURE", dateVidange);
        deleteByTicket("LINES", dateVidange);
        deleteByTicket("TOTAL_TAX", dateVidange);
        deleteByTicket("TOTAL_ENCAISSEMENT", dateVidange);
        deleteByTicket("TICKET_PAYMENT", dateVidange);
        deleteByTicket("DOCUMENT", dateVidange);
        deleteByTicket("ENTETE_NOTE", dateVidange);

        deleteDiversByTicket(dateVidange);
        deleteDuplicataByTicket(dateVidange);
        deleteAVOIRByTicket(dateVidange);
        deleteInfoLineByTicket("Option_ticket", dateVidange);
        deleteInfoLineByTicket("ingredient_ticket", dateVidange);
        deleteInfoLineByTicket("Product_ticket", dateVidange);
        deleteInfoLineByTicket("PRODUCT_ORDER", dateVidange);
        deleteByTicket("DEBIT_CUSTOMER", dateVidange);
        deleteByTicket("CREDIT_EMPLOYEE", dateVidange);

        deleteLineByTicket(dateVidange);
        // TICKETS is deleted only after every table that selects through it. Moving this earlier
        // would leave those child rows unmatched and never purged.
        deleteTicket(dateVidange);

        // PAYMENTS and RECEIPTS are not filtered by date. Any payment or receipt with no matching
        // ticket is removed, including orphans older than this purge. Payments go first because
        // they point at receipts through RECEIPT.
        deletePaymentByTicket();
        deleteRECEIPTByTicket();

        // A failure to write the journal event is only logged. The deletes above have already run
        // and stay in place.
        try {
            // Falls back to the maintenance user, then to an empty string when neither user is
            // set.
            String user_id = AppLocal.user != null ? AppLocal.user.getId() : (AppLocal.user_maintenance != null) ? AppLocal.user_maintenance.getId() : "";

            System.out.println("+++++++++++= user_id : " + user_id);
            Journal.writeToJET(new Event(200, "Purge", user_id, "Purge des données jusqu'à la date",
                    new Date().getTime(), new SimpleDateFormat("yyyy:MM:dd HH:mm").format(dateVidange)));

        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }

    /**
     * tableName is concatenated into the SQL, so callers pass only fixed table names. The table
     * must have a ticket column holding TICKETS.ID.
     */
    public void deleteByTicket(final String tableName, final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM " + tableName
                + " WHERE ticket in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    public void deleteDiversByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    public void deleteDuplicataByTicket(final Date dateVidange) throws BasicException {

        // Duplicata rows are tied to tickets through id_Doc, not a ticket column.
        new StaticSentence(s, "DELETE FROM Duplicata WHERE id_Doc in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    public void deleteAVOIRByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKET_AVOIR WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    public void deleteLineByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKETLINES WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    public void deleteTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKETS WHERE CLOSED = 1 AND created <= ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateVidange);

            }

        });

    }

    /**
     * tableName is concatenated into the SQL. The table must have an idTicketLine column. This
     * must run before deleteLineByTicket, or the join finds no lines.
     */
    public void deleteInfoLineByTicket(final String tableName, final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM " + tableName + " WHERE idTicketLine in(select L.ID FROM TICKETLINES L"
                + " JOIN TICKETS T ON L.TICKET = T.ID WHERE T.CLOSED = 1 AND T.created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }

    /**
     * Runs after deleteTicket, so it removes payments whose RECEIPT is no longer a ticket ID.
     */
    public void deletePaymentByTicket() throws BasicException {

        new StaticSentence(s, "delete from PAYMENTS WHERE RECEIPT NOT IN (SELECT ID FROM TICKETS)", null).exec();

    }

    public void deleteRECEIPTByTicket() throws BasicException {

        new StaticSentence(s, "delete from RECEIPTS WHERE ID NOT IN (SELECT ID FROM TICKETS)", null).exec();

    }

}
