package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.JustificatifPayment;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {
 

    protected Session               s;

    
    private int idDocument ;
    
    private double totalTVA5;
    
    private double totalTVA10;
    
    private double totalTVA20;
    
    protected String requestTicket;
    protected String requestGTP;
	
    private double totalTVA0;
    
    private String requestGrandToTalTicket;

    private double totalTVA_7_7;

    private double totalTVA_2_5;

    private double totalTVA_2_1;

    private double totalTVA_8_5;

    private String requestDuplicataJustificatifPayment;


    private String requestJustificatifPayment;

    private  String requestCaisseZ;


    /**
     * All totals are reset first so that values from a previously processed ticket never carry
     * over into this one.
     */
    private void calculTotalTva(TicketInfo ticket){
        totalTVA5 = 0.0;
        totalTVA10 = 0.0;
        totalTVA20 = 0.0;
        totalTVA0 = 0.0;
        totalTVA_7_7 = 0.0;
        totalTVA_2_5 = 0.0;
        totalTVA_2_1 = 0.0;
        totalTVA_8_5 = 0.0;
        // A later tax line with the same rate overwrites the earlier one instead of adding to it.
        // Rates other than the eight listed are ignored.
        for( TaxLineInfo taxe: ticket.getTaxes()) {
            // Rates are compared with exact double equality, so a rate only matches if it is
            // stored as exactly this literal.
            if (taxe.getRate() == 0.055) {
                totalTVA5 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.1){
                totalTVA10 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.2){
                totalTVA20 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.0) {
                totalTVA0 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.077) {
                totalTVA_7_7 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.025) {
                totalTVA_2_5 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.021){
                totalTVA_2_1 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.085 ) {
                totalTVA_8_5 = taxe.getSumTTC();
            }
        }
    }
    /**
     * Reads the totalTVA fields, so calculTotalTva must have run for the same ticket first.
     */
    private void addTvaToSignature( StringBuilder ticketEmprinte,TicketInfo ticket ){
        int multiply = multiplyPositif (ticket);
        addTvaToSignature(ticketEmprinte, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,multiply);

    }

    /**
     * Keeps the calculation and the signature step in the required order.
     */
    private void calculAndAddTvaToSignature( StringBuilder ticketEmprinte,TicketInfo ticket ){
        calculTotalTva(ticket);
        addTvaToSignature(ticketEmprinte,ticket);

    }
	/**
	 * Same as the full overload, with a multiplier of 1, so the amounts keep their sign.
	 */
	private void addTvaToSignature( StringBuilder builderEmprinteGrandPeriode, double totalTVA5, double totalTVA10,
            double totalTVA20, double totalTVA0, double totalTVA_7_7,
            double totalTVA_2_5, double totalTVA_2_1,
            double totalTVA_8_5 ){

		addTvaToSignature(builderEmprinteGrandPeriode, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,1);
	}

    /**
     * Builds the VAT part of a signature as "rate:amount" pairs joined by "|", in a fixed key
     * order, and skips any rate whose total is exactly zero. Each amount is rounded, multiplied by
     * multiply and by 100, then cast to long, which truncates toward zero. For example, totalTVA10
     * = 12.5 with multiply 1 gives "1000:1250", and with multiply -1 gives "1000:-1250". Changing
     * the key order or format changes every signature built from it.
     */
    private void addTvaToSignature( StringBuilder builderEmprinteGrandPeriode, double totalTVA5, double totalTVA10,
                                    double totalTVA20, double totalTVA0, double totalTVA_7_7,
                                    double totalTVA_2_5, double totalTVA_2_1,
                                    double totalTVA_8_5 ,int multiply){
    	// The separator stays empty until the first non-zero pair is written, so the result never
    	// starts with "|". If every total is zero, nothing is appended.
    	String spliter = "";
		if(totalTVA5!=0.0) {
			builderEmprinteGrandPeriode.append("0550:")
			.append((long)(multiply*NumericUtils.round(totalTVA5)*100));
			spliter = "|";
		}
		if(totalTVA10!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("1000:")
			.append((long)(multiply* NumericUtils.round(totalTVA10)*100));
			spliter = "|";
		}
		if(totalTVA20!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("2000:")
			.append((long)(multiply*NumericUtils.round(totalTVA20)*100));
			spliter = "|";
		}
		if(totalTVA0!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0000:")
			.append((long)(multiply*NumericUtils.round(totalTVA0)*100));
			spliter = "|";
		}
		if(totalTVA_7_7!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0770:")
			.append((long)(multiply*NumericUtils.round(totalTVA_7_7)*100));
			spliter = "|";
		}
		if(totalTVA_2_5!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0250:")
			.append((long)(multiply*NumericUtils.round(totalTVA_2_5)*100));
			spliter = "|";
		}
		if(totalTVA_2_1!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0210:")
			.append((long)(multiply*NumericUtils.round(totalTVA_2_1)*100));
			spliter = "|";
		}
		if(totalTVA_8_5!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0850:")
			.append((long)(multiply*NumericUtils.round(totalTVA_8_5)*100));
		}
    }
 
    public final ProductInfoExt getProductInfoById(int id) throws BasicException {
    	return getProductInfoById(id, false);
    }

    /**
     * Returns unpaid, non-cancelled tickets for this register's token, opened at or after
     * dateOpen.
     */
    public final List<TicketInfo> getOrdersPending(final Date dateOpen) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s
                , requestTicket + "WHERE C.token = ? AND T.paid = 0 AND STATUS <> 'cancel' AND R.DATENEW >= ? "
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).list(
                        new DataParams(){
                            public void writeValues() throws BasicException {
                                setString(1, AppLocal.token);
                                setTimestamp(2, dateOpen);
                            }
                        }
        );

        return tickets;
    }
    
    public TicketInfo getTicketById(String idSourceSharedOrder, int id_shared_order) throws BasicException {
        TicketInfo ticket = (TicketInfo)new PreparedSentence(s
                , requestTicket + "WHERE T.ID = ? and T.ID_SHARED_ORDER = ?"
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).find(new DataParams() { public void writeValues() throws BasicException {
        	setString(1, idSourceSharedOrder);
        	setInt(2, id_shared_order);
        }});

        // An id of -1 means no table or no customer, so nothing is loaded for it.
        if (ticket != null) {
            int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
        }


        return ticket;
    }
    
    /**
     * Removes every row in PHOTO_HOME_BORNE.
     */
    public void deleteHomeBornePhoto() throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM PHOTO_HOME_BORNE "
                ,null
        ).exec();
    }

    /**
     * Sorted by LAST_UPDATE ascending, then by ID descending among rows with the same LAST_UPDATE.
     */
    public final List<PhotoDispaly> getSortHomeBornePhoto() throws BasicException {
        return new PreparedSentence(s
                , "SELECT ID, path, REF_SYNCH, LAST_UPDATE FROM PHOTO_HOME_BORNE ORDER BY LAST_UPDATE, ID desc"
               , null
                , PhotoDispaly.getSerializerReadHome()).list();
    }


    /**
     * The stored facture is re-read, a copy of it is added as "ANNULATION" that references the
     * original id, and only then is the original flagged as cancelled.
     */
    public void cancelFacture(Facture facture, String idUsert, String raison ) throws BasicException {
        if(raison==null){
            raison = "" ;
        }


        Facture f = getFactureById(facture.getId());
        addFacture(f,idUsert,"ANNULATION",(int)f.getId());
        new PreparedSentence(s
                , "UPDATE FACTURE SET cancel = 1 WHERE id = ? "
                ,SerializerWriteInteger.INSTANCE
        ).exec((int) facture.getId());


        // A failure to write the journal is only logged. The cancellation above stays in place.
        try {
            Journal.writeToJET(new Event( 190,"Annulation comptable de Facture", idUsert,
                    "Id de Facture", new Date().getTime() , "Facture :"+facture.getId()));
        } catch( Exception ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }


    }

    /**
     * Returns the record with the highest ID, or null when the table is empty.
     */
    public JustificatifPayment getLastJustificatifPayment() throws BasicException {
        List<JustificatifPayment> listJustificatifPayment =(new PreparedSentence(s
                , requestJustificatifPayment + " ORDER BY ID desc"
                , null
                , JustificatifPayment.getSerializerRead())).list();

        if( listJustificatifPayment != null  && !listJustificatifPayment.isEmpty() ){
            return listJustificatifPayment.get(0);
        }

        return null;

    }

    public JustificatifPayment getJustificatifPaymentByTicket(String idTicket) throws BasicException {
        JustificatifPayment mJustificatifPayment  = (JustificatifPayment)new PreparedSentence(s
                , requestJustificatifPayment + " where TICKET = ? "
                , SerializerWriteString.INSTANCE
               , JustificatifPayment.getSerializerRead())
                .find(idTicket);
        return mJustificatifPayment;
    }

    /**
     * As a side effect, this stores the ticket's document id in the idDocument field. parseInt
     * throws if the header id is not numeric.
     */
    public JustificatifPayment addJustificatifPayment(final JustificatifPayment mJustificatifPayment) throws BasicException {
        final TicketInfo ticket  = getTicketById( mJustificatifPayment.getTicket());
        idDocument = getDocumentTicket(ticket.getId()).getId();
        final EnteteInfo entete= getEnteteByTicket(ticket.getId(),true  );
        // Read before the insert so that it holds the previous record, which the new signature
        // chains to. Reading it after the insert would return the new row itself.
        final JustificatifPayment lastJustificatifPayment = getLastJustificatifPayment();
        new PreparedSentence(s
                , "INSERT INTO JUSTIFICATIF_PAIEMENT (NUM_DOC, HORODATAGE, TICKET, TIMESTAMPGDH, TOTAL, REF_TICKET) VALUES(?, ?, ?, ?, ?, ?)"
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, idDocument);
                        setString(2, DateUtils.SDF_DATE_SIGNATURE.format(mJustificatifPayment.getTimestampGDH()));
                        setString(3, ticket.getId());
                        setTimestamp(4,mJustificatifPayment.getTimestampGDH());
                        setDouble(5, NumericUtils.round(ticket.getTotalOrder()) );
                        setInt(6, Integer.parseInt(entete.getId()) );
                    }
                });


        // The row is read back as the highest ID, to get its generated ID and stored values before
        // signing. This assumes no other insert happens in between.
        JustificatifPayment thisJustificatifPayment = getLastJustificatifPayment();

        // Signature

        StringBuilder justificatifPaymentEmprinte = new StringBuilder();
        justificatifPaymentEmprinte.append(thisJustificatifPayment.getId());
        // Fields are id, total in cents scaled by multiplyPositif, formatted timestamp and ticket
        // reference. For example, id 42 with a total of 12.50 and a multiplier of 1 gives
        // "42,1250,...".
        justificatifPaymentEmprinte.append(",").append( (long)(multiplyPositif(ticket)*NumericUtils.round(ticket.getTotalOrder())*100));
        justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisJustificatifPayment.getTimestampGDH()));
        justificatifPaymentEmprinte.append(",").append(thisJustificatifPayment.getRef_ticket());

        // The first record in the chain gets ",N," with no previous signature. Every later record
        // gets ",O," followed by the previous record's signature, so altering or removing any
        // stored row breaks the chain that follows it.
        if(lastJustificatifPayment==null){
            justificatifPaymentEmprinte.append(",N,");
        }else{
            justificatifPaymentEmprinte.append(",O,");
            justificatifPaymentEmprinte.append(lastJustificatifPayment.getSignature());
        }

        // The signature can only be computed after the insert, because it includes the new ID.
        // That is why it is written in a second UPDATE.
        final String signature = signer(justificatifPaymentEmprinte.toString());

        new PreparedSentence(s
                , "UPDATE  JUSTIFICATIF_PAIEMENT SET SIGNATURE = ? WHERE ID = ?"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, signature);
                    setInt(2, thisJustificatifPayment.getId());
                }});

        thisJustificatifPayment.setSignature(signature);
        return thisJustificatifPayment;
    }


    /**
     * When several rows match, find returns the newest by ID.
     */
    public DuplicataJustificatifPayment getDuplicataJustificatifPaymentById(final int id_justificatif_payment, final String type_doc ) throws BasicException {
        DuplicataJustificatifPayment mDuplicataJustificatifPayment  = (DuplicataJustificatifPayment)new PreparedSentence(s
                , requestDuplicataJustificatifPayment + " where NUM_JUSTIFICATIF_PAIEMENT = ? and TYPE_DOCUMENT = ? ORDER BY ID desc"
                ,SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead())
                .find(new DataParams() { public void writeValues() throws BasicException {
                    setInt(1, id_justificatif_payment);
                    setString(2, type_doc);
                }});
        return mDuplicataJustificatifPayment;
    }
    public DuplicataJustificatifPayment getLastDuplicataJustificatifPayment() throws BasicException {
        List<DuplicataJustificatifPayment> duplicatas  = (new PreparedSentence(s
                , requestDuplicataJustificatifPayment + " ORDER BY ID desc"
                ,null
                , DuplicataJustificatifPayment.getSerializerRead())).list();

        if(duplicatas.size()>0){
            return  duplicatas.get(0);
        } else {
            return null;
        }
    }

    public DuplicataJustificatifPayment addDuplicataJustificatidPayment(final DuplicataJustificatifPayment duplicatat) throws BasicException {
        final String type_document =  "JUSTIFICATIF_PAIEMENT";
        DuplicataJustificatifPayment previousDuplicata = getDuplicataJustificatifPaymentById(duplicatat.getmJustificatifPayment().getId(), type_document);
        int nbPrint = 1;

        if(previousDuplicata!=null){
            // Print numbers count per justificatif: the first duplicata is 1, and each later one
            // is the newest previous number plus 1.
            nbPrint = previousDuplicata.getImpression_number()+1;
        }

        final int impression_number = nbPrint;

        StringBuilder justificatifPaymentEmprinte = new StringBuilder();

        // This is the newest duplicata of any justificatif, not just this one, so the duplicata
        // signature chain is global. It must be read before the insert below.
        final DuplicataJustificatifPayment lastDuplicata = getLastDuplicataJustificatifPayment();


        final java.util.Date dateDuplication = new java.util.Date();
        new PreparedSentence(s
                , "INSERT INTO DUPLICATA_JUSTIFICATIF_PAIEMENT (TYPE_DOCUMENT, IMPRESSION_NUMBER, CODE_USER, DATE_IMPRESSION, NUM_JUSTIFICATIF_PAIEMENT, MOTIF_IMPRESSION, VERSION_SOFT) VALUES(?, ?, ?, ?, ?, ?, ?)"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, type_document);
                    setInt(2, impression_number);
                    setString(3, duplicatat.getCode_user());
                    setTimestamp(4, dateDuplication);
                    setInt(5, duplicatat.getmJustificatifPayment().getId());
                    setString(6, duplicatat.getMotif_impression());
                    setString(7,"8.0.25");
                }});

        DuplicataJustificatifPayment thisDuplicata = getLastDuplicataJustificatifPayment();
        justificatifPaymentEmprinte.append(thisDuplicata.getId());
        // Commas become '<' and spaces become '_', so free text cannot add fields to the
        // comma-separated signature input. The motif gets the same treatment.
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getType_doc().replace(',', '<').replace(' ','_'));
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getImpression_number());
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getCode_user());
        justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisDuplicata.getDate_impression()));
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getNum_justificatif_payment());
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getMotif_impression().replace(',', '<').replace(' ','_'));

        if(lastDuplicata==null){
            justificatifPaymentEmprinte.append(",N,");
        }else{
            justificatifPaymentEmprinte.append(",O,");
            justificatifPaymentEmprinte.append(lastDuplicata.getSignature());
        }

        final String signature = signer(justificatifPaymentEmprinte.toString());

        new PreparedSentence(s
                , "UPDATE DUPLICATA_JUSTIFICATIF_PAIEMENT SET SIGNATURE = ? WHERE ID = ?"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, signature);
                    setInt(2, thisDuplicata.getId());
                }});

        thisDuplicata.setSignature(signature);

        // Only an IOException from the journal is caught here. Any other exception propagates
        // after the signature has been saved.
        try {
            Journal.writeToJET(new Event( 156, "Duplicatat d'un justificatif de paiement", AppLocal.user.getId(),
                    "Id de duplicatat de justificatif de paiement", new Date().getTime() , String.valueOf(thisDuplicata.getId())));
        } catch( IOException ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return thisDuplicata;

    }


    /**
     * Date's getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900.
     */
    public final List<CaisseZ> getCaisseZ( final String typePeriode, final java.util.Date myDate) throws BasicException {
         int myDay = myDate.getDate();
        int myMonth = myDate.getMonth()+1;
        int myYear = myDate.getYear() + 1900 ;

        Date dateEnd = new Date();
        Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);
        String requetsTime;

        // "j" selects the range [dateStart, dateEnd), "m" a year and month, and any other value a
        // whole year. The parameters written below must follow the same branches.
        if(typePeriode.equals("j")){
            requetsTime = "AND H.dateOpen >= ? AND H.dateOpen  < ?  order by H.ID  ";
        } else if(typePeriode.equals("m")){
            requetsTime = "AND YEAR(H.dateOpen ) = ? AND MONTH(H.dateOpen) = ? order by H.ID " ;
        }else{
            requetsTime = "AND YEAR(H.dateOpen ) = ? order by H.ID ";
        }


       List<CaisseZ>  caissez= new PreparedSentence(s
                , requestCaisseZ
                + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ?  " + requetsTime
                ,  SerializerWriteParams.INSTANCE,  CaisseZ.getSerializerRead() ).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        if(typePeriode.equals("j")){
                            setTimestamp(2, dateStart);
                            setTimestamp(3, dateEnd);
                        } else {
                            setInt(2, myYear);
                            if(typePeriode.equals("m")) {
                                setInt(3, myMonth);
                            }
                        }
                    }
                }
        );


       // Users are resolved through UserInfo.fetchOrStore. A null user id leaves the user null
       // instead of triggering a lookup.
       for(CaisseZ caisse: caissez){
            if(caisse.getUser_open_id()!= null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(),this));
            }else{
                caisse.setUser_open(null);
            }

            if(caisse.getUser_close_id()!= null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(),this));
            }else{
                caisse.setUser_close(null);
            }

        }


        return caissez ;
    }

    /**
     * Clears the NEW_SIRET flag on this row only.
     */
    private void updateInfoSiret( MarqueNFC marqueNFC )  throws BasicException {
        new PreparedSentence(s
                , "UPDATE MARUQENF525 SET NEW_SIRET = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setBoolean(1, false);
                    setInt(2, marqueNFC.getId());
                }});
    }
    /**
     * Records the SIRET change on this row, then flags every existing grand total row, with no
     * filter, as belonging to before the perpetual reset.
     */
    private void setNewSiretAndResetPerpetual( MarqueNFC marqueNFC )  throws BasicException {

        new PreparedSentence(s
                , "UPDATE  MARUQENF525 SET NEW_SIRET = ? , UPDATE_SIRET_AT = ?, OLD_SIRET = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setBoolean(1, marqueNFC.isNew_siret());
                    setTimestamp(2, new java.util.Date());
                    setString(3, marqueNFC.getOld_siret());
                    setInt(4, marqueNFC.getId());
                }});

        new PreparedSentence(s
                , "UPDATE GRAND_TOTAL SET BEFORE_PERPETUAL_RESET = 1"
                ,null).exec();

        new PreparedSentence(s
                , "UPDATE GRAND_TOTAL_PERIODE SET BEFORE_PERPETUAL_RESET = 1"
                ,null).exec();
    }


    /**
     * Casting id to Integer makes the order numeric, so "10" sorts after "9". Returns null when no
     * period of this type was flagged before a reset.
     */
    public GrandTotalPeriode getLastGTlPBeforePerpetualReset( String typePeriode ) throws BasicException {

        List<GrandTotalPeriode> listTotaux= (new PreparedSentence(s
                , requestGTP + " where BEFORE_PERPETUAL_RESET = 1 and type_PERIODE = ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  "
                ,SerializerWriteString.INSTANCE,  GrandTotalPeriode.getSerializerRead() )).list(typePeriode);
        if(listTotaux.size()>0){
            return listTotaux.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the latest flagged grand total by timestampGDH, or null if none. The FROM clause is
     * added here, after the column list in requestGrandToTalTicket.
     */
    public final GrandTotalTicket getLastGTTBeforePerpetualReset( ) throws BasicException {
        List<GrandTotalTicket> listTotaux= (new PreparedSentence(s
                , requestGrandToTalTicket + "FROM GRAND_TOTAL where BEFORE_PERPETUAL_RESET = 1 order by  timestampGDH desc FETCH FIRST 1 rows only  "
                ,null
                , GrandTotalTicket.getSerializerRead())).list();
        if(listTotaux.size()>0){
            return listTotaux.get(0);
        } else {
            return null;
        }
    }
}
