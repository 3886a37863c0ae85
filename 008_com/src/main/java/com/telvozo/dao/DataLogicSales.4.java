package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.TicketInfo;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import java.util.Date;
import java.util.List;

/**
 * Queries that load ticket lists and single tickets, filtered by user,
 * delivery driver, table and date.
 */
public class DataLogicSales extends BeanFactoryDataSingle
{

    /**
     * Session shared by every query in this class.
     */
    protected Session s;
    /**
     * SELECT prefix that every query extends by appending a WHERE clause directly. It must not
     * contain its own WHERE and must end where a WHERE can follow. It must define the aliases C,
     * P, PL, R and T that the appended clauses use.
     */
    protected String requestTicket;




    /**
     * Unpaid, non-cancelled tickets of one user, excluding 'En Livraison' orders, newest first.
     * Only the table is resolved here, not the customer.
     */
    public final List<TicketInfo> loadTicketAttenteUser(final String user) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Index 1 is always the token matched against C.token, so results stay
                        // limited to the current token's rows.
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);

                    }
                });

        for (TicketInfo ticket : list) {

            // Null entries in the result list are skipped, not resolved.
            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                // -1 stands for "no table": loadTable is skipped and the table stays null.
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return list;
    }


    /**
     * Unpaid counter orders of one user within a date range. Tickets with a table are dropped by
     * T.idTable is NULL, as are 'Drive', 'En Livraison', 'livre', cancelled and web tickets. The
     * explicit SENT_FROM is null branch keeps rows with no source, because SENT_FROM <> 'web' on
     * NULL is unknown in SQL and would filter them out.
     */
    public final List<TicketInfo> loadTicketAttenteUserEMP(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND T.idTable is NULL  AND STATUS <> 'cancel'"
                + " AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                // Resolves both table and customer for each ticket.
                loadOrderInfo(ticket);
            }
        }
        return list;
    }



    /**
     * Same filters as the counter variant, except that 'Sur Place' is excluded by type instead of
     * requiring T.idTable to be NULL.
     */
    public final List<TicketInfo> loadTicketAttenteUserTable(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND type <> 'Sur Place' AND STATUS <> 'cancel'"
                + " AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }
        return list;
    }


    /**
     * Unpaid tickets of one user and one order type within a date range, with the same status and
     * SENT_FROM rules as above.
     */
    public final List<TicketInfo> loadTicketByTypeAndUser(final String user, String type_order, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type = ? AND STATUS <> 'cancel' AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        // type_order is compared for exact equality with the type column, so it
                        // must match the stored value exactly.
                        this.setString(3, type_order);
                        this.setTimestamp(4, dateStart);
                        this.setTimestamp(5, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }
        return list;
    }

    /**
     * Attaches table and customer to a ticket. Either id equal to -1 leaves that field null
     * instead of querying.
     */
    private void loadOrderInfo(TicketInfo ticket) throws BasicException {
        final int idTable = ticket.getIdTable();
        ticket.setTable(idTable == -1 ? null : loadTable(idTable));

        final int idCustomer = ticket.getCustomerId();
        ticket.setCustomer(idCustomer == -1 ? null : loadCustomerExt(idCustomer));
    }

    /**
     * Open delivery tickets of all users within a date range: not delivered, not 'livre', not
     * refunded or cancelled, and not from the web.
     */
    public final List<TicketInfo> loadTicketLvAttente(Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND type ='En Livraison' AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND STATUS <> 'livre' AND DELIVERED = 0 AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * Delivery tickets waiting to be settled. They are either marked 'livre' but unpaid, or
     * delivered but not yet disbursed. The type test wraps both branches. Only the token is bound,
     * through SerializerWriteString, so adding another placeholder means switching to
     * SerializerWriteParams.
     */
    public final List<TicketInfo> loadTicketLivreAttente() throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND type ='En Livraison' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 ))  ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(AppLocal.token);

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }
    
    /**
     * Same settlement rule restricted to one driver (PL.ID). Here the type test sits only inside
     * the DELIVERED branch, so an unpaid 'livre' ticket of any type matches.
     */
    public final List<TicketInfo> loadTicketLivreAttenteLivreur(final String livreur) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket 
                        + "WHERE C.token = ? AND PL.ID = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 AND type ='En Livraison')) ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, livreur);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }

    /**
     * Overload by driver id: unpaid, non-cancelled delivery tickets with no date range and no
     * 'livre', refund or web filter. This differs from the date-range overload above.
     */
    public final List<TicketInfo> loadTicketLvAttente(final String livreurId) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND PL.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, livreurId);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * Open delivery tickets of one user within a date range. This is the user-filtered form of the
     * date-range loadTicketLvAttente.
     */
    public final List<TicketInfo> loadTicketLvAttenteUser(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND type ='En Livraison' AND STATUS <> 'cancel' "
                        + "AND STATUS <> 'Refund' AND STATUS <> 'livre' AND "
                        + " DELIVERED = 0  AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW "
                        + "BETWEEN ? AND ?  ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }
    
    /**
     * Settlement list within a date range, optionally narrowed by driver and by user. A null
     * argument drops that filter entirely.
     */
    public final List<TicketInfo> loadTicketLivre(Date dateStart, Date dateEnd,String user,String delivery_user) throws BasicException {

        String request = this.requestTicket + "WHERE C.token = ? AND STATUS <> 'cancel' AND STATUS "
                + "<> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED "
                + "= 0 AND type ='En Livraison')) AND R.DATENEW BETWEEN ? AND ? ";
        
        // The driver clause is appended before the user clause. The binding code below relies on
        // this order to number the placeholders.
        if(delivery_user != null)
            request += " AND PL.ID = ? ";
        if(user != null)
            request += " AND P.ID = ? ";
        
        // ORDER BY must come last, after any optional filter has been appended.
        request += "ORDER BY R.DATENEW desc ";
        
        final List<TicketInfo> list = new PreparedSentence(s,
                request,
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);
                        // Placeholders 1 to 3 are fixed. The optional ones follow in append order:
                        // with both filters the driver is 4 and the user is 5. With only a user,
                        // the user is 4. With neither, only three values are bound.
                        if(delivery_user != null)
                            this.setString(4, delivery_user);
                        // Without braces, the else belongs to the inner if, which is what binds
                        // the user at 4 when no driver is given.
                        if(user != null)
                            if(delivery_user != null)
                                this.setString(5, user);
                            else
                                this.setString(4, user);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * Settlement list for one user and one driver together, with no date range.
     */
    public final List<TicketInfo> loadTicketLivreUserLivreur(final String user,final String livreur) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND PL.ID = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 AND type ='En Livraison'))  ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2 ,user);
                        this.setString(3 ,livreur);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * Unpaid, non-cancelled delivery tickets for one user and one driver, with no date range.
     */
    public final List<TicketInfo> loadTicketLvAttenteUser(final String user, final String livreurId) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND PL.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2 ,user);
                        this.setString(3, livreurId);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }

    /**
     * All tickets of the token in an inclusive date range, whatever their status. Only the table
     * is resolved.
     */
    public final List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }

    /**
     * Tickets for printing, ordered by TICKETID descending rather than by date. Payments are
     * attached to each ticket.
     */
    public final List<TicketInfo> loadTicketToPrint(final Date dateStart, final Date dateEnd) throws BasicException {
                
        // This clause adds no placeholder, so the three bindings below stay valid whether
        // HIDE_ORDERS is on or off.
        String request_hidden_orders = (AppLocal.HIDE_ORDERS?" AND T.PAID_IN_OTHER_CAISSE = 0 ":"");
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ?   AND R.DATENEW >= ? AND R.DATENEW <= ? "
                        + request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                
                // One extra payment query runs per ticket, so cost grows with the number of
                // tickets in the range.
                ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
                
            }
        }
        return list;
    }
    
        /**
         * Invoiceable tickets: status 'paid' or 'livre' with a strictly positive total, so zero
         * and negative totals never appear.
         */
        public final List<TicketInfo> loadTicketInvoice(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ?  AND ( T.STATUS = 'paid' or T.STATUS = 'livre')  AND T.total > 0  AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }
    
      /**
       * Per-user form of loadTicketToPrint without payments. It applies the same HIDE_ORDERS
       * clause and ordering.
       */
      public final List<TicketInfo> loadAllTicketByuser(final Date dateStart, final Date dateEnd , final String user) throws BasicException {
                  
        String request_hidden_orders = (AppLocal.HIDE_ORDERS?" AND T.PAID_IN_OTHER_CAISSE = 0 ":"");
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ?   AND R.DATENEW >= ? AND R.DATENEW <= ? "
                        + request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }
      
          /**
           * Per-user form of loadTicketInvoice with the same status and total rules.
           */
          public final List<TicketInfo> loadTicketInvoiceByuser(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND ( T.STATUS = 'paid' or T.STATUS = 'livre') AND T.total > 0  AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }
      
      
      
    /**
     * Non-cancelled tickets in the range, in ascending TICKETID order.
     */
    public final List<TicketInfo> loadPrintTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.STATUS <> 'cancel' ORDER BY TICKETID ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return list;
    }
    
    
    /**
     * Open ticket of one user at a table, or null when there is none. The descending date order
     * puts the newest one first when several match.
     */
    public final TicketInfo loadTicketByTableUser(final int id, final String user) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ? AND P.ID = ? AND T.paid = 0 AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);
                        this.setString(3, user);
                    }
                });

        if (ticket != null) {
            loadOrderInfo(ticket);
        }
        return ticket;
    }

    /**
     * Any unpaid, non-cancelled ticket at the table, or null. Table and customer are not resolved
     * here.
     */
    public final TicketInfo checktable(final int id) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ?  AND T.paid = 0 AND T.STATUS <> 'cancel' ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);

                    }
                });
        return ticket;
    }

    /**
     * Open ticket at a table for any user, newest first. Table and customer are resolved only when
     * a ticket is found.
     */
    public final TicketInfo loadTicketByTable(final int id) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ? AND T.paid = 0 AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);

                    }
                });

        if (ticket != null) {
            loadOrderInfo(ticket);
        }
        return ticket;
    }

}
