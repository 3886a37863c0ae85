package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.Facture;
import java.util.Date;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    protected String requestTicket ;
    protected String requestProducts ;
    protected String requestFacture ;
    protected String requestSuppItem ;
    protected String requestSupplement;
    private String requestCaisseZ ;

    /**
     * Sums the totals of paid, cancelled tickets for this register's token in the given year. A
     * month above 0 narrows the sum to that month, and 0 or less covers the whole year. SUM over
     * no matching rows still gives one row holding NULL, so the result can be null even when a row
     * comes back.
     */
    public final Double getCACanceledByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // The month clause and its third parameter must be added together. The number of
        // placeholders has to match the values bound in writeValues.
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND YEAR(R.DATENEW) = ? " + wQ, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Bound only when the month clause was appended, so parameter 3 exists exactly
                // when month > 0.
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
     * Same sum as getCACanceledByYearAndOrMonth, limited to one calendar day. All three date parts
     * are always bound.
     */
    public final Double getCACanceledXDay(final int year, final int month, final int day) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
                , SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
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

    /**
     * Cancelled, paid and closed tickets created between the opening and closing of the
     * HISTORIQUE_CAISSE row with this ID. There is no token filter here. When DATECLOSE is NULL,
     * BETWEEN matches nothing and the sum is null.
     */
    public final Double getCACanceledByCaisseId(int idCaisse) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + ", HISTORIQUE_CAISSE H WHERE H.ID = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "

                , SerializerWriteInteger.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(idCaisse);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Open tickets (closed = 0) for this register, highest TICKETID first. With HIDE_ORDERS set,
     * tickets paid at another register are left out. Each ticket costs two more queries, one for
     * its table and one for its payments.
     */
    public final List<TicketInfo> loadBydateOpen() throws BasicException {
        String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 ": "";
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? AND T.closed = 0  " +  request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                // A table id of -1 means the ticket has no table, so no lookup is made and the
                // table stays null.
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
            }
        }
        return tickets;
    }

    /**
     * DISTINCT counts each receipt once, even if the joins repeat it. Cancelled tickets are
     * excluded, but refunded ones are not.
     */
    public final Integer getNbOrderPending() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 0 AND T.closed = 0 AND STATUS <> 'cancel' "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }

    /**
     * Weighs each course by its units. For example, courses at 5 × 3 units and 2 × 1 unit give 17,
     * where getTotalCourses would give 7. No register filter applies.
     */
    public final Double getSumCourses() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(C.PRICE * C.UNITS) FROM COURSES C WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0 "
                , null,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find();
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Paid takings for this register over both open and closed tickets. Only getCA restricts the
     * sum to tickets still open.
     */
    public final Double getCACaisse() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Same as getCACaisse, but only tickets with closed = 0 count. Both exclude the 'cancel' and
     * 'Refund' statuses.
     */
    public final Double getCA() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND  T.closed = 0 "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Sums PRICE alone, ignoring UNITS. See getSumCourses for the weighted total.
     */
    public final Double getTotalCourses() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(C.PRICE) FROM COURSES C WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0  "
                , null,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find();
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * A regular invoice is typed FACTURE and refers to no other invoice, hence the 0.
     */
    public Facture addFacture(final Facture facture, String codeOperator) throws BasicException {
        return addFacture(facture, codeOperator, "FACTURE", 0);
    }

    /**
     * A null reason is stored as an empty string. The invoice must exist and point to an existing
     * ticket, because both are dereferenced.
     */
    public TicketInfo cancelFacture(long idFacture, String idUsert, String raison) throws BasicException {
        if (raison == null) {
            raison = "";
        }
        Facture f = getFactureById(idFacture);
        TicketInfo ticket = getTicketById(f.getTicket());
        // The ANNULATION invoice is written first and refers back to the original invoice through
        // its id. The cast keeps only the low 32 bits, so invoice ids must stay within int range.
        addFacture(f,idUsert,"ANNULATION", (int) f.getId());
        List<TicketLineInfo> lines = loadLines(ticket.getId());
        List<TicketLineInfo> linesExterne = getTicketLineExterne(ticket.getId());
        // External lines are merged in so that the cancelled order carries every line of the
        // ticket.
        lines.addAll(linesExterne);
        ticket.setLines(lines);
        ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
        TicketInfo ticketCanceled = cancelOrder(ticket, raison, idUsert);
        // The original invoice is flagged as cancelled only after the ANNULATION invoice and the
        // order cancellation are both written.
        new PreparedSentence(s, "UPDATE FACTURE SET cancel = 1 WHERE id = ? ", SerializerWriteInteger.INSTANCE)
                .exec(Integer.valueOf((int) idFacture));
        // A failure to write the journal event is only logged. The cancellation already written is
        // kept, and the cancelled ticket is still returned.
        try {
            Journal.writeToJET(new Event(190, "Annulation comptable de Facture", idUsert, "Id de Facture",
                    new Date().getTime(), "Facture :" + idFacture));
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }
        return ticketCanceled;
    }

    /**
     * Both date bounds are inclusive. The inner join with GRAND_TOTAL leaves out any invoice that
     * has no grand-total row for its ticket.
     */
    public final List<Facture> getFactures(final Date dateStart, final Date dateEnd) throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket " +
                        "WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? ORDER BY F.id "

                , SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    /**
     * The last row returned is taken as the latest Z. Which row comes last depends on the row
     * order that requestCaisseZ produces, because no ORDER BY is added here. The result is null
     * when the register has no rows.
     */
    public final CaisseZ getLastCaisseZ() throws BasicException {
        List<CaisseZ> caissez = new PreparedSentence(s,
                requestCaisseZ +" LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ? "
            , SerializerWriteString.INSTANCE, CaisseZ.getSerializerRead()).list(AppLocal.token);
        for (CaisseZ caisse : caissez) {
            // A user id that is missing leaves that user null instead of looking it up.
            if (caisse.getUser_open_id() != null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this));
            } else { caisse.setUser_open(null);}

            if (caisse.getUser_close_id() != null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this));
            } else { caisse.setUser_close(null); }
        }
        if (caissez.size() > 0) {
            return caissez.get(caissez.size()-1);
        }
        return null;
    }

    /**
     * An id of 0 means the record has not been stored yet, so it is inserted. Any other id updates
     * that row.
     */
    public final void addMarqueNF(final MarqueNFC marqueNFC) throws BasicException {
        if (marqueNFC.getId() != 0) {
            new PreparedSentence(s, "UPDATE  MARUQENF525 SET " +
                    " SIRET = ? , TVAINTRA = ? , CODENAF = ? ,COMPANY =? , ADDRESS1 = ? , ADDRESS2 = ? , ZIPCODE = ? , CITY =? , COUNTRY = ?, FORME_JURIDIQUE = ?, CAPITAL_SOCIAL = ?, RCS = ?, GREFFE = ?, METIER = ? " +
                    "WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // Values are bound by position and must follow the column order in the
                            // SQL text.
                            setString(1, marqueNFC.getSiret());
                            setString(2, marqueNFC.getIntraTVA());
                            setString(3, marqueNFC.getCodeNAF());
                            setString(4, marqueNFC.getCompany());
                            setString(5, marqueNFC.getAdresse1());
                            setString(6, marqueNFC.getEmail());
                            setString(7, marqueNFC.getZipCode());
                            setString(8, marqueNFC.getCity());
                            setString(9, marqueNFC.getCountry());
                            setString(10, marqueNFC.getForme_juridique());
                            setString(11, marqueNFC.getCapital_social());
                            setString(12, marqueNFC.getRcs());
                            setString(13, marqueNFC.getGreffe());
                            setString(14, marqueNFC.getMetier());

                            setInt(15, marqueNFC.getId());
                        }
                    });
            // The SIRET reset runs only on the update path, and only when the record is flagged as
            // having a new SIRET. Inserting never triggers it.
            if (marqueNFC.isNew_siret()) setNewSiretAndResetPerpetual(marqueNFC);
        } else {
            new PreparedSentence(s, "INSERT INTO MARUQENF525 ( SIRET , TVAINTRA , CODENAF ,COMPANY ,ADDRESS1 ,ADDRESS2 ,ZIPCODE , CITY ,COUNTRY , FORME_JURIDIQUE, CAPITAL_SOCIAL, RCS, GREFFE, METIER)" +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, marqueNFC.getSiret());
                            setString(2, marqueNFC.getIntraTVA());
                            setString(3, marqueNFC.getCodeNAF());
                            setString(4, marqueNFC.getCompany());
                            setString(5, marqueNFC.getAdresse1());
                            setString(6, marqueNFC.getEmail());
                            setString(7, marqueNFC.getZipCode());
                            setString(8, marqueNFC.getCity());
                            setString(9, marqueNFC.getCountry());
                            setString(10, marqueNFC.getForme_juridique());
                            setString(11, marqueNFC.getCapital_social());
                            setString(12, marqueNFC.getRcs());
                            setString(13, marqueNFC.getGreffe());
                            setString(14, marqueNFC.getMetier());
                        }
                    });
        }
    }

    public void updateLivreurOnTicket(final String ticketId, final String livreurId) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET livreur = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, livreurId);
                        setString(2, ticketId);
                    }
                });
    }

    public void cancelDisbursement(final String ticketId) throws BasicException {
        // Returns the ticket to 'pending' and clears its delivered flag. The assigned livreur is
        // left unchanged.
        new PreparedSentence(s, "UPDATE  TICKETS SET DELIVERED = 0, STATUS = 'pending' WHERE ID = ?", SerializerWriteString.INSTANCE)
                .exec(ticketId);
    }


    public List<ProductInfoExt> getAllProducts() throws BasicException {
        // Only products that are not removed, not hidden and not removed by admin are listed, in
        // their display order.
        return new PreparedSentence(s,
                requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 and REMOVED_BY_ADMIN = 0 ORDER BY  P.order_item "
            , null,
                ProductInfoExt.getSerializerRead()).list();
    }

    public final List<ProductSupplementsRelation> getProductsSupplementRelations() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_item, id_supplement, free_able , separate FROM item_supplements "
            , null, ProductSupplementsRelation.getSerializerRead()).list();
    }

    public final List<ProdustIngredientRelation> getProductsIngredientRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT id_item, ID_SUPPLEMENT_ITEM FROM ITEM_INGREDIENTS "
                , null, ProdustIngredientRelation.getSerializerRead()).list();
    }

    public final List<SupplementInfo> getIngredientsAndSupplements() throws BasicException {
        return new PreparedSentence(s,
                 requestSupplement + "WHERE S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ", null, SupplementInfo.getSerializerRead()).list();
    }

    public List<SupplementItemInfo> getSupplementItems() throws BasicException{
        return new PreparedSentence(s,
                requestSuppItem  +
                        "WHERE S.removed =0 AND S.REMOVED_BY_ADMIN = 0 "
                , null, SupplementItemInfo.getSerializerRead()).list();
    }

    public final List<CarteItemInfo> getCarteItems() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_carte, id_item, price FROM CARTE_ITEM ", null,
                CarteItemInfo.getSerializerRead()).list();
    }

    public final List<CarteMenu> getCarteMenus() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_carte , id_item , carteorder,number_carte FROM CARTE_MENU ", null,
                CarteMenu.getSerializerRead()).list();
    }

    public final AppUser getUserByPassword(String password) throws BasicException {
        // The LEFT JOIN keeps users who have no COUNTER_USER row; their code comes back null.
        // Removed users never match.
        return (AppUser) new PreparedSentence(s,
                "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P " +
                        " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.APPPASSWORD = ? AND P.removed = 0 ",
                SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(password);
    }

    public final AppUser getUserByFingerPrint(String fingerPrint) throws BasicException {
        // Same lookup as getUserByPassword, matched on the fingerprint column instead.
        return (AppUser) new PreparedSentence(s,
                "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P " +
                        " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.fingerprint = ? AND P.removed = 0 ",
                SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(fingerPrint);
    }

    public void setAvailableTable(final int id) throws BasicException {
        // Always marks the table as available. There is no path here that sets it back to false.
        new PreparedSentence(s,
                "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, true);
                        setInt(2, id);
                    }
                });
    }

    /**
     * The newest ticket for this customer on this register, by receipt date, excluding cancelled
     * and refunded ones.
     */
    public final TicketInfo loadTicketCustomer(final int customerID) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? AND T.CUSTOMER = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' ORDER BY R.DATENEW desc "
                , SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, customerID);
            }
        });
        // All matching tickets are loaded, but only the first, which is the most recent, is
        // returned. The result is null when there are none.
        if (tickets.size() > 0) return tickets.get(0);
        return null;
    }
}
