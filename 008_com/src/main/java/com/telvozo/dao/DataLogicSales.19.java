package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.MaintenanceOperation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for sales, invoices, grand totals and fiscal period archives. The "j" period type
 * takes a timestamp range, "m" takes a calendar year and month, and any other value takes the
 * whole year. Every query except the grand-total and archive lookups is limited to the till whose
 * token is AppLocal.token.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    private DeletionDetecter detecter;
    protected Session s;
    protected PreparedStatement pstmt;
    /**
     * The request* strings are SELECT prefixes that each method completes with joins and WHERE
     * clauses. They must keep the aliases the suffixes use (T, R, C for tickets; F, T for
     * invoices; E for takings).
     */
    protected String requestTicket;
    protected String requestFacture;
    protected String requestGTP;
    private String requestGrandToTalTicket;
    /**
     * This prefix is followed directly by "FROM", with no space in between, so it must end in
     * whitespace.
     */
    private String requestArchivPeriode;
    private String requestTotalEncaissement;

    /**
     * Only "j" is computed here. A null or any other type goes to the string-period overload, with
     * date_periode first and the table name "grand_total".
     */
    public final Double getCumulePeriode(final Date myDate, final String typePeriode, boolean after_perpetual_reset, String date_periode) throws BasicException {

        // When after_perpetual_reset is set, rows flagged as before the perpetual reset are left
        // out of the sum.
        String request = after_perpetual_reset ? " AND t.BEFORE_PERPETUAL_RESET = 0 " : "";
        // getYear() counts from 1900 and getMonth() from 0. Both are shifted, so a getMonth() of 0
        // becomes month 1.
        int myYear = myDate.getYear() + 1900;
        if (typePeriode != null && typePeriode.equals("j")) {
            int myDay = myDate.getDate();
            int myMonth = myDate.getMonth() + 1;
            Object[] recsales = null;
            if (typePeriode.equals("j")) {

                final Date dateEnd = new java.util.Date();
                // dateStart is a copy of myDate's time, so myDate itself is never passed to
                // setDateHours.
                final Date dateStart = new java.util.Date(myDate.getTime());
                DateUtils.setDateHours(dateStart, dateEnd);
                String query = "SELECT SUM ( t.grand_total)"
                        + " FROM grand_total t "
                        + "WHERE t.timestampGDH >= ? AND t.timestampGDH < ? " + request;

                recsales = (Object[]) new StaticSentence(s, query, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {

                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
            }


            // SUM over no matching rows gives SQL NULL, so the result can be null even when a row
            // comes back.
            if (recsales == null) {
                return null;
            }
            return (Double) recsales[0];

        } else {
            return getCumulePeriode(date_periode, "grand_total", after_perpetual_reset, typePeriode);
        }

    }

    public ArchivPeriode getLastArchivPeriode(String typePeriode) throws BasicException {
        // The cast orders ids numerically, so "10" sorts above "9". Every id of this type must
        // therefore parse as an integer. Returns null when no archive of this type exists.
        List<ArchivPeriode> listTotaux = new PreparedSentence(s, requestArchivPeriode + "FROM ARCHIV_PERIODE where type_PERIODE = ? order by CAST(id AS INTEGER) desc FETCH FIRST 1 rows only  ", SerializerWriteString.INSTANCE, ArchivPeriode.getSerializerRead()).list(typePeriode);
        if (listTotaux.size() > 0) {

            return listTotaux.get(0);
        } else {
            return null;
        }
    }

    public GrandTotalPeriode getGrandTotalPeriodeById(String id) throws BasicException {
        GrandTotalPeriode listTotaux = (GrandTotalPeriode) new PreparedSentence(s, requestGTP + " where id = ?  ", SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).find(id);
        if (listTotaux != null) {
            return listTotaux;
        } else {
            return null;
        }
    }

    public final List<Facture> getFacturesByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        List<Facture> factures = new ArrayList<>();
        // A null typePeriode throws here, and so do the other list methods.
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // The inner join to GRAND_TOTAL drops invoices that have no grand-total row.
            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  F.date_created>= ?  and F.date_created < ? ORDER BY F.id  ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

            // Only the range branch fills each invoice through setInfoFacture. The month and year
            // lists are returned as read.
            for (Facture facture : factures) {
                setInfoFacture(facture);
            }

   
        } else if (typePeriode.equals("m")) {

            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  YEAR (F.date_created) = ? and  MONTH(F.date_created)= ?  ORDER BY F.id ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);

                }
            });
        } else {
            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  YEAR (F.date_created) = ?   ORDER BY F.id ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                }
            });
        }

        return factures;

    }

    public final List<TicketInfo> getTicketsByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // The range filter is on a GRAND_TOTAL column, so tickets without a grand-total row
            // drop out despite the outer join. The month and year branches filter on the receipt
            // date instead.
            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "LEFT OUTER JOIN GRAND_TOTAL G ON G.ticket = T.ID WHERE C.token = ? AND G.timestampGDH >= ? and  G.timestampGDH < ?   ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

            for (TicketInfo ticket : tickets) {

                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    // A table id of -1 means the ticket has no table, and its table is set to
                    // null.
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                }
            }
            return tickets;

        } else if (typePeriode.equals("m")) {

            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND YEAR(R.DATENEW) = ? and  MONTH(R.DATENEW) = ?   ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);
                }
            });

            for (TicketInfo ticket : tickets) {

                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                }
            }
            return tickets;

        } else {
            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND YEAR(R.DATENEW) = ?  ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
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

    }

    public List<TotaleEncaissement> getTotalEncaissementByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);
            // The WHERE conditions on C and G drop rows where those left joins found nothing.
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND G.timestampGDH >= ? and  G.timestampGDH < ?   ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

        } else if (typePeriode.equals("m")) {
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND YEAR(G.timestampGDH)= ? and MONTH(G.timestampGDH)= ?  ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);
                }
            });

        } else {
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND YEAR(G.timestampGDH)= ? ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);

                }
            });
        }
    }

    public List<GrandTotalTicket> getGrandTotalTicketByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // There is no token filter here, so grand totals from every till are returned, oldest
            // first.
            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  timestampGDH >= ? and timestampGDH < ?  order by timestampGDH ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);

                }
            });

        } else if (typePeriode.equals("m")) {

            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ? order by timestampGDH ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });

        } else {
            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  YEAR(timestampGDH)= ? order by timestampGDH  ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {

                public void writeValues() throws BasicException {
                    setInt(1, myYear);

                }
            });
        }

    }

    /**
     * Synchronized and keyed on the period id. If an archive already exists for this id, the call
     * does nothing, so repeating it is harmless.
     */
    public synchronized void insertArchivagePeriode(final GrandTotalPeriode grandTotalPeriode, final String previousSignature, final String chemin, String  idUser) throws BasicException {

        ArchivPeriode lastArchv = getArchivPeriodeById(grandTotalPeriode.getId());
        if (lastArchv == null) {
            // This one instant is used in the signed text, in timestampGDH, in horodatage and in
            // the journal event, so all of them agree.
            final Date d = new Date();

            StringBuilder builderEmprinteGrandPeriode = new StringBuilder();
            addTvaToSignature(builderEmprinteGrandPeriode, grandTotalPeriode.getTva5(), grandTotalPeriode.getTva10(), grandTotalPeriode.getTva20(), grandTotalPeriode.getTva0(), grandTotalPeriode.getTva_7_7(), grandTotalPeriode.getTva_2_5(), grandTotalPeriode.getTva_2_1(), grandTotalPeriode.getTva_8_5());

            boolean isFirst = false;

            // The field order and separators are part of the signed text, and changing them
            // changes every signature from now on. The cumulative total is signed in hundredths: a
            // rounded 12.5 gives 1250. The long cast truncates rather than rounds.
            builderEmprinteGrandPeriode.append(",")
                    .append((long) (NumericUtils.round(grandTotalPeriode.getCumul()) * 100d))
                    .append(",")
                    .append(DateUtils.SDF_DATE_SIGNATURE.format(d))
                    .append(",")
                    .append("archivage");

            // "N" marks the first archive in the chain, with no previous signature appended. "O"
            // is followed by the previous archive's signature.
            if (previousSignature == null) {
                builderEmprinteGrandPeriode.append(",N,");
                isFirst = true;
            } else {
                builderEmprinteGrandPeriode.append(",O,")
                        .append(previousSignature);
            }

            String regVar = "";
            // Any other period type leaves regVar empty, and that empty name is passed to the
            // detecter.
            switch (grandTotalPeriode.getTypePeriode()) {
                case "j":
                    regVar = "archj";
                    break;
                case "m":
                    regVar = "archm";
                    break;
                case "a":
                    regVar = "archa";
                    break;
            }
            // The first archive passes an empty string rather than null as the previous signature.
            if (isFirst) {
                detecter.detectDeletion(regVar, "");

            } else {
                detecter.detectDeletion(regVar, previousSignature);
            }
    
            // The signature is computed before the insert so it can be stored in the same row.
            final String signature = signer(builderEmprinteGrandPeriode.toString());

            new PreparedSentence(s, "INSERT INTO ARCHIV_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, type_periode , signature,   timestampGDH, chemin, horodatage, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, grandTotalPeriode.getId());
                    setDouble(2, NumericUtils.round(grandTotalPeriode.getCumul()));
                    setDouble(3, NumericUtils.round(grandTotalPeriode.getCumulPerpetual()));
                    setDouble(4, NumericUtils.round(grandTotalPeriode.getTva5()));
                    setDouble(5, NumericUtils.round(grandTotalPeriode.getTva10()));
                    setDouble(6, NumericUtils.round(grandTotalPeriode.getTva20()));
                    setString(7, grandTotalPeriode.getTypePeriode());
                    setString(8, signature);
                    setTimestamp(9, d);
                    setString(10, chemin);
                    setString(11, DateUtils.SDF_DATE_SIGNATURE.format(d));
                    setDouble(12, NumericUtils.round(grandTotalPeriode.getTva0()));
                    setDouble(13, NumericUtils.round(grandTotalPeriode.getTva_7_7()));
                    setDouble(14, NumericUtils.round(grandTotalPeriode.getTva_2_5()));
                    setDouble(15, NumericUtils.round(grandTotalPeriode.getTva_2_1()));
                    setDouble(16, NumericUtils.round(grandTotalPeriode.getTva_8_5()));

                }
            });

            // The registry is updated only after the insert succeeds. A failed insert leaves the
            // last pushed signature unchanged.
            detecter.pushToRegistre(regVar, signature);

            // Journal failures are only logged. The archive row and the registry entry stay in
            // place.
            try {
                switch (grandTotalPeriode.getTypePeriode()) {
                    case "j":
                        final Date dateEnd = new java.util.Date();
                        // Day period ids are parsed as yyyyMMdd.
                        final Date dateStart = DateUtils.SDF_YYYYMMDD.parse(grandTotalPeriode.getId());
                        DateUtils.setDateHours(dateStart, dateEnd);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        
                        Journal.writeToJET(new Event(20, "Archivage fiscal de période", idUser, "Période concernée", d.getTime(), "de " + sdf.format(dateStart) + " à " + sdf.format(dateEnd)));

                        break;
                    case "m":

                        // A month id is four year digits followed by the month number. Month 3 is
                        // passed to getMonthForInt as 2.
                        String annee = grandTotalPeriode.getId().substring(0, 4);
                        String mois = grandTotalPeriode.getId().substring(4, grandTotalPeriode.getId().length());

                        Journal.writeToJET(new Event(20, "Archivage fiscal de période", idUser, "Période concernée", d.getTime(), getMonthForInt(new Integer(mois) - 1) + " " + annee));

                        break;
                    case "a":

                        // A year period id is the year itself.
                        annee = grandTotalPeriode.getId();

                        Journal.writeToJET(new Event(30, "Archivage fiscal d'exercice ", idUser, "Période de l'Archivage", d.getTime(), "" + annee));

                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Stores one option line under the ticket line idLine. The generated key is written back into
     * the supplement.
     */
    private void addOptionLine(final OptionItemOrder supplement, final int idLine) throws SQLException {

        String SQL = "INSERT INTO Option_ticket (idCarte, nameCarte, idProduct, nameProduct, idOption, nameOption, idTicketLine, numberoption, is_bold, price, index_carte, number_free, separate, multiple, weight, display_free, force_free, printer, order_option, shift_option, NO_PRINTABLE, parent_supplement_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // This replaces the shared pstmt field on every call.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setInt(1, supplement.getIdCarte());
        pstmt.setString(2, supplement.getNameCarte());
        pstmt.setInt(3, supplement.getIdProduct());
        pstmt.setString(4, supplement.getNameProduct());
        // The supplement id goes into the idOption column.
        pstmt.setInt(5, supplement.getSupplement());
        pstmt.setString(6, supplement.getNameSupplement());
        pstmt.setInt(7, idLine);
        pstmt.setInt(8, supplement.getNumberOption());
        pstmt.setBoolean(9, supplement.getIsBold());
        pstmt.setDouble(10, supplement.getPrice());
        pstmt.setInt(11, supplement.getIndex_carte());
        pstmt.setInt(12, supplement.getNumber_free());
        pstmt.setBoolean(13, supplement.isSeparate());
        pstmt.setBoolean(14, supplement.isMultiple());
        pstmt.setString(15, supplement.getWeight());
        pstmt.setBoolean(16, supplement.isDisplay_free());
        pstmt.setBoolean(17, supplement.isForce_free());
        pstmt.setInt(18, supplement.getPrinter());
        pstmt.setInt(19, supplement.getOrder_option());
        pstmt.setInt(20, supplement.getShift_option());
        pstmt.setBoolean(21, supplement.isNo_printable());
        pstmt.setInt(22, supplement.getParent_supplement_id());

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();
        // If the driver returns no generated key, the supplement's id is set to 0.
        int id_option = 0;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            id_option = last_inserted_id;

        }

        supplement.setId(id_option);
    }

    public void addMaintenanceOperation(final String operationName, final Date dateStartMaintenance, final Date dateEndMaintenance, final boolean finiched) throws BasicException {

        new PreparedSentence(s, "INSERT INTO Maintenance_Operation (  operation_Name, date_Start, date_end, finiched) VALUES( ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setString(1, operationName);
                setTimestamp(2, dateStartMaintenance);
                setTimestamp(3, dateEndMaintenance);
                setBoolean(4, finiched);

            }
        });

    }

    public MaintenanceOperation getLastMaintenanceOperation() throws BasicException {

        // The highest id is treated as the latest operation. Returns null when the table is empty.
        List<MaintenanceOperation> operations = new PreparedSentence(s, "SELECT  id, operation_Name, date_Start, date_end, finiched FROM Maintenance_Operation ORDER BY id desc  FETCH FIRST 1 rows only", null, MaintenanceOperation.getSerializerRead()).list();
        if (operations.size() > 0) {
            return operations.get(0);
        }

        return null;

    }

}
