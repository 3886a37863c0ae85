package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SignatureGenerator;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DataLogicSales extends BeanFactoryDataSingle {

    
    protected Session s;
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    protected String requestTicket;
    protected String requestFacture;
    protected String requestDuplicata;
    protected String requestGTP;
    private String requestGrandToTalTicket;
    private String requestCaisseZ;
    private String requestTotalEncaissement;
     private String FACTURE = "Facture";

    
    /**
     * rajout des duplicatas
     *
     * @param duplicata
     * @return
     * @throws BasicException
     */
    public Duplicata addDuplicataAndReturnNumberPrint(final Duplicata duplicata) throws BasicException {
        // The print counter is kept per document and type. The first duplicate of a document gets
        // 1, and each later one gets the previous number plus 1.
        Duplicata previousDuplicata = getDuplicataByIdDoc(duplicata.getId_Doc(), duplicata.getType_doc());
        long nbPrint = 1L;
        if (previousDuplicata != null) {
            nbPrint = previousDuplicata.getImpression_Number() + 1L;
        }
        final long impression_number = nbPrint;
        StringBuilder duplicataEmprinte = new StringBuilder();
        // This is read before the insert so that it is the duplicate that came before this one of
        // the same type. The chain field of the fingerprint is built from it.
        final Duplicata lastDuplicata = getLastDuplicata(duplicata.getType_doc());
        // The row is written with a null signature. The fingerprint needs the id that the database
        // generates, so the signature can only be computed and stored after the insert.
        new PreparedSentence(s, "INSERT INTO DUPLICATA ( id_doc, impression_Number, type_doc, user_operator, date_impression, Signature, num_Doc,horodatage, CHECK_TYPE_DOC, VERSION_SOFT, MOTIF_IMPRESSION, REF_FACTURE, REF_TICKET) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, duplicata.getId_Doc());
                        setInt(2, (int) impression_number);
                        setString(3, duplicata.getType_doc());
                        setString(4, duplicata.getUser_operator());
                        setTimestamp(5, duplicata.getDate_impression());
                        setString(6, null);
                        setInt(7, duplicata.getNumDoc());
                        // horodatage holds the print date in the same text format that the
                        // fingerprint uses below.
                        setString(8, DateUtils.SDF_DATE_SIGNATURE.format(duplicata.getDate_impression()));
                        setBoolean(9, true);
                        setString(10, "8.0.25");
                        setString(11, duplicata.getMotif_impression());
                        setInt(12, duplicata.getRef_facture());
                        setInt(13, duplicata.getRef_ticket());
                    }
                });
        // This assumes that the row just inserted has the highest id in DUPLICATA. The id, number,
        // user and date in the fingerprint are read back from that row.
        Duplicata thisDuplicata = getLastDuplicata();
        duplicataEmprinte.append(thisDuplicata.getId());
        // In the type, commas become '<' and spaces become '_'. This keeps the comma-separated
        // fingerprint at a fixed field count.
        duplicataEmprinte.append(",").append(thisDuplicata.getType_doc().replace(',', '<').replace(' ', '_'));
        duplicataEmprinte.append(",").append(thisDuplicata.getImpression_Number());
        duplicataEmprinte.append(",").append(thisDuplicata.getUser_operator());
        duplicataEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisDuplicata.getDate_impression()));
        // Only a type equal to "Facture", in any case, adds ref_facture. Every other type adds
        // ref_ticket.
        if(thisDuplicata.getType_doc()!=null && thisDuplicata.getType_doc().equalsIgnoreCase(FACTURE)){
            duplicataEmprinte.append(",").append(thisDuplicata.getRef_facture());
        }else{
            duplicataEmprinte.append(",").append(thisDuplicata.getRef_ticket());
        }
        // The fingerprint ends with the chain part. It is "N," with nothing after it for the first
        // duplicate of this type. Otherwise it is "O," followed by the previous duplicate's
        // previous_sign. Example: "42,Facture,2,u1,<date>,17,O,<previous_sign>".
        if (lastDuplicata == null) {
            duplicataEmprinte.append(",N,");
        } else {
            duplicataEmprinte.append(",O,");
            duplicataEmprinte.append(lastDuplicata.getPrevious_sign());
        }

        System.out.println("++++++++ duplicataEmprinte : " + duplicataEmprinte);
        /**
         * ce qui suit consiste a mettre à jour la signature
         */
        final String signature = signer(duplicataEmprinte.toString());
        new PreparedSentence(s, "UPDATE  DUPLICATA SET signature = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, signature);
                        setInt(2, (int) thisDuplicata.getId());
                    }
                });
        // The returned object then carries the same signature as the updated row.
        thisDuplicata.setSignature(signature);
        return thisDuplicata;
    }

    /**
     * @return the list of invoices
     * @throws BasicException
     */
    public final List<Facture> allFactures() throws BasicException {
        // requestFacture is followed directly by "JOIN", so it must end in whitespace. The inner
        // join on GRAND_TOTAL leaves out invoices that have no grand-total row. Only this
        // register's token is kept, oldest id first.
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ?  ORDER BY F.id ",
                SerializerWriteString.INSTANCE, Facture.getSerializerReadWtithTvas()).list(AppLocal.token);
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }
    
    /**
     * The bound is inclusive, so an invoice created exactly at dateOpened is included.
     * getTotalAfter uses a strict bound instead.
     */
    public final List<Facture> getFacturesAfter(final Date dateOpened) throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND F.date_created >= ?  ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpened);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    /**
     * currentYear, currentMonth and currentDay are read as they stand when the query runs, so they
     * must be set before this call. The same applies to the month and year variants.
     */
    public final List<Facture> allFacturesDay() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? AND MONTH(F.date_created) = ? AND DAY(F.date_created) = ?  ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                        setInt(4, currentDay);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    public final List<Facture> allFacturesMonth() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? AND MONTH(F.date_created) = ? ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }
    
    public final List<Facture> allFacturesYear() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }
    
    
    
    /**
     * @return
     * @throws BasicException
     */
    public final List<TicketInfo> allTicket() throws BasicException {
        // requestTicket is followed directly by "WHERE", so it must end in whitespace and define
        // the aliases C and R. Newest receipts come first.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ?  ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                // A value of -1 in the table or customer id means none, and gives a null table or
                // customer.
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return tickets;
    }    

    /**
     * This is the only total query with inner joins. It also has no date filter.
     */
    public List<TotaleEncaissement> allTotal() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "JOIN TICKETS as T ON E.ticket = T.ID JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? ",
                SerializerWriteString.INSTANCE, TotaleEncaissement.getSerializerRead()).list(AppLocal.token);
    }

    public List<TotaleEncaissement> allTotalDay() throws BasicException {
        // The WHERE conditions on C and R drop every row whose LEFT JOIN found no ticket, register
        // or receipt. In effect these joins act as inner joins.
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                        setInt(4, currentDay);
                    }
                });
    }
    
    public List<TotaleEncaissement> getTotalAfter(final Date dateOpened) throws BasicException {
        // The bound is strict: receipts dated exactly at dateOpened are left out.
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND R.DATENEW > ?  ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpened);
                    }
                });
    }

    public List<TotaleEncaissement> allTotalMonth() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                    }
                });
    }

    public List<TotaleEncaissement> allTotalYear() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                    }
                });
    }

    
    public final List<CaisseZ> allCaisse() throws BasicException {
        // The leading space here means requestCaisseZ does not need trailing whitespace, unlike
        // the other request strings.
        List<CaisseZ> caissez = new PreparedSentence(s,
                requestCaisseZ + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ? ",
                SerializerWriteString.INSTANCE, CaisseZ.getSerializerRead()).list(AppLocal.token);

        for (CaisseZ caisse : caissez) {
            // A null user id leaves the matching user null, without a lookup.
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

    
    
    public List<GrandTotalTicket> allGrandTotalTicket() throws BasicException {
        return new PreparedSentence(s,
                requestGrandToTalTicket + "FROM GRAND_TOTAL ",
                null, GrandTotalTicket.getSerializerRead()).list();
    }    
    
    /**
     * @return a list of GrandTotalPeriode
     * @throws BasicException
     */
    public List<GrandTotalPeriode> allGrandTotal() throws BasicException {
        return new PreparedSentence(s, requestGTP,
                null, GrandTotalPeriode.getSerializerRead()).list();
    }
    
    /**
     * Spaces become '_' before encryption, so two fingerprints that differ only in space versus
     * '_' give the same signature. A null input, or any IO or crypto failure, returns null; the
     * failure is logged, not thrown.
     */
    public static String signer(String ticketEmprinte) {
        if (ticketEmprinte != null) {
            //Replace space by underline
            String result = ticketEmprinte.replace(' ', '_');
            SignatureGenerator generator;
            try {
                generator = SignatureGenerator.getGenerator();
                String tit = new String(result.getBytes("UTF-8"));
                String signature = generator.encrypt(tit);
                return signature;
            } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return null;
    }
    
    
    
        /**
     * Avoir la dernière duplicata
     *
     * @return
     * @throws BasicException
     */
    public Duplicata getLastDuplicata() throws BasicException {
        // The whole table is read and only the first row is kept. The result is null when
        // DUPLICATA is empty. It is not filtered by document type or register.
        List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata + " ORDER BY id desc", null, Duplicata.getSerializerRead()).list();
        if (duplicatas.size() > 0) {
            return duplicatas.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Pour avoir la donnée de la dernière facture
     *
     * @return
     * @throws BasicException
     */
    public Facture getLastFacture() throws BasicException {
        // There is no token filter here, so this is the latest invoice across all registers. Only
        // the returned invoice goes through setInfoFacture. The result is null when there are no
        // invoices.
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket ORDER BY F.id desc ",
                null, Facture.getSerializerReadWtithTvas()).list();

        if (factures.size() > 0) {
            setInfoFacture(factures.get(0));
            return factures.get(0);
        } else {
            return null;
        }
    }
    /**
     * avoir la somme
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriode(final Date ancienDate, final Date newDate) throws BasicException {

        // Both bounds are strict, so rows stamped exactly at ancienDate or newDate are left out.
        // The same holds for the cumulative and VAT sums below.
        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.grand_total) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        // A null record means no row came back. When no rows match, SUM gives SQL NULL, so the
        // returned Double can also be null.
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getCumulPerpetuelPeriode(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( ABS(t.grand_total)) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * avoir total TVA 5.5
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA5(final Date ancienDate, final Date newDate) throws BasicException {

        // Only the TVA_5_5 column is summed. The TVA_10 and TVA_20 variants repeat this method
        // with their own columns.
        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_5_5) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ?",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * TVA 10
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA10(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_10) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * TVA 20
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA20(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_20) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Pour supprimer un ligne en utilisant seulement l'ID & le nom de table
     *
     * @param tableName
     * @param id
     * @throws BasicException
     */
    public void deleteLigneById(final String tableName, final String id) throws BasicException {
        // tableName goes into the SQL text as given, so it must be an exact table name that has an
        // ID column. The id is bound as a string.
        new PreparedSentence(s, "DELETE FROM " + tableName + " WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, id);
                    }
                });
    }

    public void deleteAllLines(final String tableName) throws BasicException {
        // This removes every row of the table, with no filter.
        new StaticSentence(s, "DELETE FROM " + tableName + " ", null).exec();
    }
    
    /**
     * This overload only passes the builder's text to the static signer.
     */
    private String signer(StringBuilder ticketEmprinte) {
        return signer(ticketEmprinte.toString());
    }
}
