package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.procaisse.services.CustomerService;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Sales data access for the register identified by AppLocal.token. Every query runs on the session
 * s.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
    protected String requestTicket, requestEnteteNote;

    private boolean STOCK_ENABLED;
    private CustomerService mCustomerService = CustomerService.getInstance();
    private String requestCaisseZ;
    private String requestEntete;

    public void addPhoto(final PhotoDispaly photo) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PHOTO_DISPLAY(path) VALUES(?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, photo.getPath());
            }
        });
    }

    public void deletePhoto(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PHOTO_DISPLAY WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    public final List<PhotoDispaly> getAllPhoto() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, path, REF_SYNCH FROM PHOTO_DISPLAY ORDER BY ID ",
                null, PhotoDispaly.getSerializerRead()).list();
    }

    /**
     * Removes every photo row, not just one.
     */
    public final void deletePhotos() throws BasicException {
        new StaticSentence(s, "DELETE FROM PHOTO_DISPLAY", null).exec();
    }


    /**
     * The current user's id is read from the ticket and written to olduser in the same statement
     * that sets PERSON to the new user, so the ticket's user must be non-null. The transfer time
     * is the moment of the call.
     */
    public void transfertOrder(final TicketInfo ticket, final String user, final String operationUser) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET PERSON = ?, transferred = ?, transferred_date = ?, olduser = ?, operation_user = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user);
                setBoolean(2, true);
                setTimestamp(3, new Date());
                setString(4, ticket.getUser().getId());
                setString(5, operationUser);
                setString(6, ticket.getId());

            }
        });
    }

    public final List<PaymentLine> loadPayment(final Date dateOpen) throws BasicException {
        // Totals and counts payments per payment type for this register since dateOpen. Only
        // cancelled tickets are left out, so refunds are still counted here, unlike the totals
        // that also exclude 'Refund'.
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
                + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.STATUS <> 'cancel' "
                + "AND R.DATENEW >= ? "
                + "GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateOpen);
            }
        });

        return payments;
    }

    public final Integer getNbOrder(final Date dateOpen) throws BasicException {

        // COUNT(DISTINCT R.ID) counts each receipt once, however many rows the joins produce for
        // it.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        // A null result from find means no row came back. COUNT itself returns 0 rather than NULL
        // when nothing matches.
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }

    public final Integer getNbProduit(final Date dateOpen) throws BasicException {


        // Counts only ticket lines with nextElement = 0 on paid tickets that are neither cancelled
        // nor refunded.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(L.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND L.nextElement = 0 "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }

    public final Integer getNbProduitDivers(final Date dateOpen) throws BasicException {


        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(P.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }

    public final List<TaxeLine> getTaxeByDate(final Date dateOpen) throws BasicException {

        // Groups the line amounts by tax category for this register since dateOpen.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.PRICE), "
                + "SUM(L.htAmount), SUM(L.taxAmount) "
                + "FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON L.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  "
                + "AND L.nextElement = 0 "
                + "AND R.DATENEW >= ? "
                + "GROUP BY X.NAME, X.ID , X.RATE",
                SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        return asales;
    }

    public final List<TaxeLine> getTaxeDiversByDate(final Date dateOpen) throws BasicException {

        // Product divers rows carry a unit price, so the gross amount is price times units, for
        // example 2.50 x 3 = 7.50. Ticket lines are summed on PRICE alone.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), "
                + "SUM(P.htAmount), SUM(P.taxAmount) "
                + "FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  "
                + "AND R.DATENEW >= ? "
                + "GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        return asales;
    }

    public final List<UserCaisseInfo> getCAbyUser(final Date dateOpen, final Date dateClose) throws BasicException {

        // Revenue per person between the two dates. This query has no C.token filter, so it covers
        // tickets from every register.
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + " AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + "GROUP BY P.ID, P.NAME",
                SerializerWriteParams.INSTANCE,
                UserCaisseInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateOpen);
                        setTimestamp(2, dateClose);
                    }
                });

        return users;
    }

    /**
     * Same as the two-date version, with the range ending at the current time.
     */
    public final List<UserCaisseInfo> getCAbyUser(final Date dateOpen) throws BasicException {

        return getCAbyUser(dateOpen, new Date());
    }

    /**
     * Cancels a ticket and then undoes its side effects in turn: frees its table, adjusts stock
     * only when STOCK_ENABLED is set, refreshes the customer's last order date, and writes a
     * journal event only when the ticket has an ENTETE header.
     */
    public void cancelOrderPending(final TicketInfo ticket, final String raison, final String idUser, boolean paid_in_other_caisse) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE  TICKETS SET STATUS = 'cancel',  reason_cancel = ? , PAID_IN_OTHER_CAISSE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, raison);
                setBoolean(2, paid_in_other_caisse);
                setString(3, ticket.getId());
            }
        });

        if (ticket.getTable() != null) {
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setBoolean(1, true);
                    setInt(2, ticket.getTable().getId());
                }
            });
        }

        if (STOCK_ENABLED) {
            changeStock(ticket);
        }

        // A customer id of -1 means no customer is attached, so there is no last order date to
        // refresh.
        if (ticket.getCustomerId() != -1) {
            TicketInfo last_order = loadTicketCustomer(ticket.getCustomerId());
            if (last_order != null) {
                mCustomerService.changeLastOrder(ticket.getCustomerId(), last_order.getDate());
            }

        }
        EnteteInfo enteteNote = getEnteteNote(ticket.getId());
        if (enteteNote != null) {

            // A journal failure, including a null reason reaching the replace calls, is logged and
            // swallowed, so the cancellation already written to the database stays in place.
            try {
                // The reason is flattened before it goes into the event text, for example
                // "late,\ncold" becomes "late< . cold", so it holds no line breaks or commas.
                Journal.writeToJET(
                        new Event(324, "Annulation d'une note", idUser, "Identifiant de note / raison d'annulation", new Date().getTime(),
                                "Annulation de note '" + ticket.getId() + "' / " + raison.replace("\n", " . ").replace(",", "<")));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    public final Double getCACanceled(final Date dateOpen) throws BasicException {


        // SUM over no matching rows yields SQL NULL, so the returned Double can be null even when
        // a row comes back.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    public final List<TicketInfo> loadBydateOpen(final Date dateOpen) throws BasicException {
        // Only paid tickets of this register are returned, newest first. The query text is
        // appended directly after requestTicket.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND C.OUVERTE = 1 AND T.paid = 1 AND R.DATENEW >= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        // A table id of -1 means no table, and the ticket's table is then set to null.
        for (TicketInfo ticket : tickets) {

            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }

    public final List<TicketInfo> getTicketsOpenedAfter(final Date dateOpen) throws BasicException {
        // Unlike loadBydateOpen, this has no paid filter, so unpaid tickets are returned as well.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? "
                + "AND C.OUVERTE = 1 "
                + " AND R.DATENEW >= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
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

    public final Integer getNbOrderPending(final Date dateOpen) throws BasicException {


        // Pending means paid = 0 and not cancelled. STATUS is unqualified here and resolves to
        // whichever joined table has that column.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 0 AND STATUS <> 'cancel' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }

    /**
     * Child rows keyed by ticket are deleted first and the TICKETS row last, one statement at a
     * time.
     */
    public void deleteOrderPending(String id) throws BasicException {
        new StaticSentence(s, "DELETE FROM ENTETE WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM LINES WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TOTAL_TAX WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TOTAL_ENCAISSEMENT WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TICKET_PAYMENT WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TICKETS WHERE ID = ?", SerializerWriteString.INSTANCE).exec(id);

    }

    /**
     * The month is compared with SQL MONTH(), which counts 1 to 12, so a zero-based month from
     * java.util.Calendar must be incremented before it is passed.
     */
    public final List<CaisseZ> getCaisseZ(final int year, final int month) throws BasicException {
        List<CaisseZ> caissez = new PreparedSentence(s, requestCaisseZ + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID "
                + " WHERE C.token = ? "
                + "AND YEAR(H.dateClose) = ? "
                + "AND MONTH(H.dateClose) = ? "
                + " ORDER BY H.ID DESC ",
                SerializerWriteParams.INSTANCE, CaisseZ.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);

                    }
                });

        for (CaisseZ caisse : caissez) {

            // A null user id leaves the opening or closing user null; otherwise the user is
            // resolved through UserInfo.fetchOrStore.
            if (caisse.getUser_open_id() != null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this));
            } else {
                caisse.setUser_open(null);
            }

            if (caisse.getUser_close_id() != null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this));
            } else {
                caisse.setUser_close(null);
            }
        }


        return caissez;
    }

    public final Double getCA(final Date dateOpen) throws BasicException {


        // Same filters as the other revenue totals, plus T.closed = 0.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND  T.closed = 0 "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    public MarqueNFC getMarqueNF() throws BasicException {
        // Returns the MARUQENF525 row with the highest ID, or null when the table is empty.
        List<MarqueNFC> marque = new PreparedSentence(s, "SELECT  ID, SIRET, TVAINTRA, CODENAF, "
                + "COMPANY, ADDRESS1, ADDRESS2, ZIPCODE, CITY, COUNTRY, NEW_SIRET, UPDATE_SIRET_AT, "
                + "OLD_SIRET, FORME_JURIDIQUE, CAPITAL_SOCIAL, RCS, GREFFE, METIER "
                + "FROM MARUQENF525 ORDER BY ID desc",
                null, MarqueNFC.getSerializerRead()).list();
        if (marque.size() > 0) {
            return marque.get(0);
        } else {
            return null;
        }


    }

    public EnteteInfo getLastEntete() throws BasicException {
        // FETCH FIRST 1 ROWS ONLY keeps only the header with the latest timestampGDH, or null when
        // there are none.
        List<EnteteInfo> entete = new PreparedSentence(s, requestEntete + " ORDER BY E.timestampGDH desc FETCH FIRST 1 rows only ",
                null, EnteteInfo.getSerializerRead()).list();
        if (entete.size() > 0) {
            return entete.get(0);
        } else {
            return null;
        }
    }

    /**
     * Reads the header through requestEntete when paid, otherwise through requestEnteteNote, and
     * keeps the row with the highest id. It never returns null: when no row matches, a default
     * header is built from the MarqueNFC data, or from empty strings if there is none.
     */
    public EnteteInfo getEnteteByTicket(String ticket, boolean paid) throws BasicException {
        String request = requestEnteteNote;
        if(paid){
            request = requestEntete;
        }
        List<EnteteInfo> entete = new PreparedSentence(s, request + "WHERE E.ticket = ? order by E.id desc ",
                SerializerWriteString.INSTANCE, EnteteInfo.getSerializerRead()).list(ticket);
        if (entete.size() > 0) {
            return entete.get(0);
        } else {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);
            if (marqueNF == null) {
                marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");
            }
            // othewise we create a default!
            return new EnteteInfo("", "0", "8.0.25", 0, marqueNF.getCompany(), marqueNF.getAdresse1(),
                    marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(),
                    marqueNF.getIntraTVA(), new Date(), "Commande", 0, ticket, AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", AppLocal.user.getId(), true);
        }


    }

    public void deleteMarqueNFC525() throws BasicException {
        new StaticSentence(s, "DELETE FROM MARUQENF525 ", null).exec();
    }

    /**
     * Returns the first row with this number, or null when there is none.
     */
    public TicketResto getTicketResto(String num) throws BasicException {
        List<TicketResto> ticketResto = new PreparedSentence(s, "SELECT  id, num, type, amount, "
                + "validity_year, date_created FROM TicketResto WHERE num = ? ",
                SerializerWriteString.INSTANCE, TicketResto.getSerializerRead()).list(num);
        if (ticketResto.size() > 0) {
            return ticketResto.get(0);
        } else {
            return null;
        }


    }

    /**
     * The amount is stored after NumericUtils.round, and date_created is always the insertion time
     * rather than a value from the bean.
     */
    public void addTicketResto(final TicketResto ticketResto) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TicketResto (num, type, amount, validity_year,date_created) VALUES (?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticketResto.getNum());
                setInt(2, ticketResto.getType());
                setDouble(3, NumericUtils.round(ticketResto.getAmount()));
                setInt(4, ticketResto.getValidityYear());
                setTimestamp(5, new Date());
            }
        });
    }


}
