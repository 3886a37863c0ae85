package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.JustificatifPayment;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicSales extends BeanFactoryDataSingle {
    protected Session s;
    
    /**
     * Callers append "WHERE …" or "JOIN …" to these base queries with no leading space, so each
     * must end in whitespace. requestArchivPeriode holds only the select part, because callers add
     * " FROM ARCHIV_PERIODE".
     */
    protected String requestTicket;
    protected String requestFacture;
    
    protected String requestDuplicata;  
    protected String requestEnteteNote;    
    protected String requestGTP;
    private String requestArchivPeriode;
       private String requestDuplicataJustificatifPayment;
       
    private String requestJustificatifPayment; 
    /**
     * Sums the absolute grand_total of tickets in the month ("m") or day (any other code) holding
     * myDate. Returns 0.0 for a null or "a" period, or when no rows match.
     */
    public final double getCumulePeriodeABS(final Date myDate, final String typePeriode, boolean after_perpetual_reset) throws BasicException {        
         System.out.println("++++++++++++ getCumulePeriodeABS *************: ");  
            // The fragment starts with AND because it is appended after the last placeholder. When
            // set, rows flagged BEFORE_PERPETUAL_RESET are excluded.
            String request = after_perpetual_reset ? " AND t.BEFORE_PERPETUAL_RESET = 0 " : "";
            Object[] recsales = null;
            int myYear = myDate.getYear()+1900;
            if(typePeriode!= null && !typePeriode.equals("a")){
            int myDate2 = myDate.getDate();
            int myMonth=  myDate.getMonth()+1;
            if(typePeriode.equals("m")) {// comptabiliser l'addition du total du mois  
                final Date dateStartMonth = new Date(myDate.getTime());
                final Date dateEndMonth = new Date( );
                // DateUtils sets both bounds. The query keeps start inclusive and end exclusive,
                // so a row exactly at the end bound falls in the next period.
                DateUtils.setDateMonths(dateStartMonth, dateEndMonth);
                  String query = "SELECT SUM (ABS( t.grand_total)) FROM grand_total t WHERE t.timestampGDH >= ? AND t.timestampGDH < ? "+request;
                  recsales = (Object[]) new StaticSentence(s
                        , query
                        , SerializerWriteParams.INSTANCE
                        ,new SerializerReadBasic(new Datas[] {Datas.DOUBLE})).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {

                        setTimestamp(1, dateStartMonth);
                        setTimestamp(2, dateEndMonth);
                    }});                
                        
              
                
              
            }else {
                final Date dateEnd = new Date( );
                final Date dateStart = new Date(myDate.getTime());DateUtils.setDateHours(dateStart,dateEnd);
                  String query = "SELECT SUM ( ABS(t.grand_total)) FROM grand_total t WHERE t.timestampGDH >= ? AND t.timestampGDH < ? "+request;
                 recsales = (Object[]) new StaticSentence(s
                        , query
                        , SerializerWriteParams.INSTANCE
                        , new SerializerReadBasic(new Datas[] {Datas.DOUBLE})).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});
               
            }}else{
            return 0.0d;
            }
            // SUM returns NULL when the period holds no rows
            if (recsales == null || recsales[0] == null) {
                return 0.0;
            } else {
                 double d = (Double)(Double) recsales[0];
                return (Double) recsales[0];
            }
       
    }

     /**
      * Period ids start with the year, so year Y gives the pattern "Y%". Ids are cast to integers
      * so "10" sorts after "9", and only the highest one is kept. Returns null when the year has
      * no monthly period.
      */
     public GrandTotalPeriode getLastMonthlyGrandTotalPeriode(Date myDate) throws BasicException {     
       
          int myYear = myDate.getYear()+1900;    
          String year_period=  myYear+"%";
          List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, requestGTP+" where type_PERIODE = 'm' and ID like ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  "
                        , SerializerWriteString.INSTANCE
                        , GrandTotalPeriode.getSerializerRead()).list(year_period);
            if(listTotaux.size()>0){return   listTotaux.get(0);}
     
          return null;
    }
    private void writeOldCumulPerpetualInJET(double cumulPerpetual, double cumulPerpetualReel, MarqueNFC marqueNFC, String idUser){
         try{ 
                // The absolute-value total (GTPVA) is journaled first, then the algebraic total
                // (GTPCA), both tagged with the old SIRET.
                Journal.writeToJET(new Event(128, "changement de l'entité assujettie détenant et utilisant le logiciel", idUser
                                        , "l'identification de l'entité /Grand Total Perpétuel en Valeur Absolue (GTPVA) avant le changement", new Date().getTime(), marqueNFC.getOld_siret()+" / "+cumulPerpetual));
                 Journal.writeToJET(new Event(128, "changement de l'entité assujettie détenant et utilisant le logiciel", idUser
                                        , "l'identification de l'entité /Grand Total Perpétuel en Cumul Algébrique (GTPCA)  avant le changement", new Date().getTime(), marqueNFC.getOld_siret()+" / "+cumulPerpetualReel));
             } catch (IOException ex) {                                 
                // A failed journal write is only logged. The caller carries on to updateInfoSiret
                // either way.
                Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
            }    
                   
    }
    /**
     * Runs only when getMarqueNF reports a new SIRET. With using_grand_total_ticket, the totals
     * before the perpetual reset come from the last grand_total ticket, falling back to the last
     * daily period ("j"). Without it, they come from the last daily period directly. If neither
     * exists, nothing is journaled, but updateInfoSiret still runs.
     */
    private void checkCumulPerpetualReset(String idUser, boolean using_grand_total_ticket) throws BasicException{
        MarqueNFC marqueNFC = getMarqueNF();
              if(marqueNFC!= null  && marqueNFC.isNew_siret()){
                     boolean writeToJET= false;
                     double cumulPerpetual= 0;
                     double cumulPerpetualReel= 0;                      
                       if(using_grand_total_ticket){ // on listera depuis grand_total 
                           GrandTotalTicket grandTotalTicket = getLastGTTBeforePerpetualReset();  
                                System.out.println("+++++++++ grandTotalTicket getLastGTTBeforePerpetualReset : "+grandTotalTicket);
                            if(grandTotalTicket != null){ 
                                cumulPerpetual= grandTotalTicket.getCumulPerpetual();
                                 cumulPerpetualReel= grandTotalTicket.getCumulPerpetualReel();
                                 writeToJET=true;
                            }else{
                                // on tente avec la derniere journalière
                                GrandTotalPeriode gtp= getLastGTlPBeforePerpetualReset("j");
                                 if(gtp != null){
                                     cumulPerpetual= gtp.getCumulPerpetual();
                                     cumulPerpetualReel= gtp.getCumulPerpetualReel();
                                     writeToJET=true;
                                 }
                            }
                              
                       }else{
                           GrandTotalPeriode gtp= getLastGTlPBeforePerpetualReset("j");
                           if(gtp != null){
                                 cumulPerpetual= gtp.getCumulPerpetual();
                                 cumulPerpetualReel= gtp.getCumulPerpetualReel();
                                 writeToJET=true;
                           }
                       }
                    // The journal entries are written before updateInfoSiret so they carry the old
                    // SIRET and totals read before that call.
                    if(writeToJET){
                      writeOldCumulPerpetualInJET(cumulPerpetual, cumulPerpetualReel, marqueNFC, idUser);
                    }
                    updateInfoSiret(marqueNFC);                   
              }
    }
    
    /**
     * Latest header for the ticket by id, or null when none exists.
     */
    private EnteteInfo getEnteteNote(String idTicket) throws BasicException {
         List<EnteteInfo> entete = new PreparedSentence(s, requestEnteteNote + "WHERE E.ticket = ? order by E.id desc "
                , SerializerWriteString.INSTANCE
                , EnteteInfo.getSerializerRead()).list(idTicket);
         if(entete.size()>0){return  entete.get(0);}
         return null;    
    }
    
    
     /**
      * "j" lists daily archives for myDate's month, or for its whole year when typePeriodeFilter
      * is "a". "m" lists the year's monthly archives. Any other code returns null, not an empty
      * list. Results are in ascending numeric id order.
      */
     public List<ArchivPeriode> getArchivesByPeriode( final String typePeriode, final Date myDate, final String typePeriodeFilter) throws BasicException {
            int myYear = myDate.getYear() + 1900;
              if(typePeriode.equals("j")) {
                    StringBuilder monthBuilder = new StringBuilder();
                    monthBuilder.append(DateUtils.SDF_ID_MONTH_PERIOD.format(myDate));
                   monthBuilder.append("%");
                  String month_period =   monthBuilder.toString();   
                  String period_cloture = typePeriodeFilter!= null && typePeriodeFilter.equals("a") ? myYear+"%": month_period; // option via periode du contexte
                   System.out.println("+++++++++++++ month_period : "+period_cloture); 
                  return new PreparedSentence(s, requestArchivPeriode +" FROM ARCHIV_PERIODE WHERE  id like ? and type_periode = 'j' order by CAST (id AS INTEGER)  "
                    , SerializerWriteParams.INSTANCE
                    , ArchivPeriode.getSerializerRead()).list(new DataParams() { @Override
                            public void writeValues() throws BasicException {                       
                                setString(1, period_cloture);
                            }});
              }else if(typePeriode.equals("m")){
                    String year_period= myYear+"%";
                  return new PreparedSentence(s, requestArchivPeriode +" FROM ARCHIV_PERIODE WHERE id like ? and type_periode = 'm' order by CAST (id AS INTEGER)   "
                    , SerializerWriteParams.INSTANCE
                    , ArchivPeriode.getSerializerRead()).list(new DataParams() { @Override
                            public void writeValues() throws BasicException {
                                setString(1, year_period);
                            }});
              } return null;
    }
     
     
    
     /**
      * Latest duplicata of the given type by id, or null when none exists.
      */
     public Duplicata getLastDuplicata(String type_doc) throws BasicException {      
          List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE type_doc = ? ORDER BY id desc"
                , SerializerWriteString.INSTANCE
                , Duplicata.getSerializerRead()).list(type_doc);
         if(duplicatas.size()>0){ return duplicatas.get(0);}
        
         return null;
    }
    
    /**
     * "j" covers myDate's day, "m" its calendar month, and any other code, "a" included, its year.
     * Only rows with CHECK_TYPE_DOC = 1 count. A null typePeriode throws NullPointerException.
     */
    public final List<Duplicata> getDuplicataByPeriodeAndTypeDoc(final String typePeriode, final Date myDate,  String type_doc) throws BasicException {      
        
        int myDate2 = myDate.getDate();
        // Date.getMonth is 0-based while SQL MONTH is 1-based, hence the +1. March gives 2 here,
        // then 3.
        int myMonth=  myDate.getMonth()+1;
        // Date.getYear counts from 1900.
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {
            final Date dateEnd = new Date( );
            final Date dateStart = new Date(myDate.getTime());DateUtils.setDateHours(dateStart,dateEnd);
             List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE  CHECK_TYPE_DOC = 1 and type_doc = ? and date_impression >= ?  and date_impression <  ?  ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                         
                      setString(1, type_doc);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }});             
        return duplicatas;            
                } else if(typePeriode.equals("m")){
                    List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE CHECK_TYPE_DOC = 1 and type_doc = ? and YEAR (date_impression) = ? and  MONTH(date_impression)= ?  ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setString(1,type_doc);
                        setInt(2, myYear);
                        setInt(3, myMonth);
                    }});                    
                      return duplicatas; 
                   } 
           List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE CHECK_TYPE_DOC = 1 and type_doc = ? and YEAR (date_impression) = ?   ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setString(1, type_doc);
                        setInt(2, myYear);                      
                    }}); 
        
          return duplicatas;
        
    }
    
    /**
     * Same period rules as getDuplicataByPeriodeAndTypeDoc, on DATE_IMPRESSION, with no
     * document-type filter.
     */
    public final List<DuplicataJustificatifPayment> getDuplicataJustificatifPaymentByPeriode(final String typePeriode, final Date myDate) throws BasicException {   
             
        int myDate2 = myDate.getDate();
        int myMonth=  myDate.getMonth()+1;
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {
            final Date dateEnd = new Date();
            final Date dateStart = new Date(myDate.getTime());
                 DateUtils.setDateHours(dateStart,dateEnd);
                 
             List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE  DATE_IMPRESSION >= ?  and DATE_IMPRESSION <  ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                   
                      
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});             
        return duplicatas;            
                } else if(typePeriode.equals("m")){
                  List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE YEAR (DATE_IMPRESSION) = ? and  MONTH(DATE_IMPRESSION)= ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                      
                        setInt(1, myYear);
                        setInt(2, myMonth);
                    }});                    
                      return duplicatas; 
                   }
       
           List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE YEAR (DATE_IMPRESSION) = ?   ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                     
                        setInt(1, myYear);                      
                    }}); 
        
          return duplicatas;
        
    } 
    
    /**
     * Same period rules, applied to TIMESTAMPGDH.
     */
    public final List<JustificatifPayment> getJustificatifPaymentByPeriode(final String typePeriode, final Date myDate) throws BasicException {   
             
        int myDate2 = myDate.getDate();
        int myMonth=  myDate.getMonth()+1;
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {                
            final Date dateEnd = new Date();
            final Date dateStart = new Date(myDate.getTime());
                 DateUtils.setDateHours(dateStart,dateEnd);                 
             List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE  TIMESTAMPGDH >= ?  and TIMESTAMPGDH < ? ORDER BY ID  "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                   
                      
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});             
        return justificatifPayment;            
                } else if(typePeriode.equals("m")){
                  List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE YEAR (TIMESTAMPGDH) = ? and  MONTH(TIMESTAMPGDH)= ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                      
                        setInt(1, myYear);
                        setInt(2, myMonth);
                    }});                    
                      return justificatifPayment; 
                   }       
           List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE YEAR (TIMESTAMPGDH) = ?   ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                     
                        setInt(1, myYear);                      
                    }}); 
        
          return justificatifPayment;
        
    }
    
    /**
     * Both bounds are inclusive, unlike the half-open period queries. Only invoices from the
     * register matching AppLocal.token that also have a GRAND_TOTAL row are returned.
     */
    public final List<Facture> getFacturesBetween(final Date dateStart, final Date dateEnd) throws BasicException {                      
       
           List<Facture> factures = new PreparedSentence(s, requestFacture+ "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? ORDER BY F.id "
                , SerializerWriteParams.INSTANCE
                , Facture.getSerializerReadWtithTvas()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {              
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }});
    // Each invoice without embedded sender info costs one more header query.
    for(Facture facture: factures){
                setInfoFacture(facture);
    }    
        return factures;
    }
    
    /**
     * An invoice that already includes sender info keeps it. A missing header leaves the invoice
     * unchanged.
     */
    private void setInfoFacture(Facture facture) throws BasicException {
         if(!facture.isInfo_sender_included()){
            EnteteInfo entete= getEnteteByTicket(facture.getTicket(), true);
            if(entete != null){ facture.setInfo(entete); }
         }
    }
    
    public void addLineNote(final TicketLineInfo l, final TicketInfo ticket,final int idEntete) throws BasicException {
      System.out.println("++++++++++++++ l.getNumLine() : "+l.getNumLine());
      // TTC is the rounded sum of the HT and tax amounts.
      final double ttc= NumericUtils.round(l.getHtAmount() + l.getTaxAmount());      
            new PreparedSentence(s
                , "INSERT INTO LINES_NOTE (ref_note, num_line, code_product, origin_data, descriptive_product, price_TTC, total_ttc,code_operator, timestampGDH, quantite ,discount ,taux_discount,horodatage) VALUES(?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE ).exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idEntete);
                        // Stored one above getNumLine, so line 0 is stored as 1.
                        setInt(2, l.getNumLine()+1);
                        setString(3, String.valueOf(l.getProductID()));
                        setString(4, "IN");
                        setString(5, l.getProductName());// descriptive_product
                        setDouble(6, NumericUtils.round(l.getPrice()) );
                        setDouble(7, NumericUtils.round(ttc) );
                        setString(8, ticket.getUser().getId());
                        setTimestamp(9, ticket.getLastUpdate());
                        // Quantity is stored as a magnitude. A returned line with multiply -2 is
                        // stored as 2.
                        setDouble(10, Math.abs(NumericUtils.round(l.getMultiply())));
                        // Column 11 is the discount per unit. Column 12 is the rate against the
                        // gross amount: discount 2 on 2 units at 5 gives 2/2 = 1 per unit and
                        // 100*2/10 = 20 %.
                        setDouble( 11, NumericUtils.round(l.getDiscount()/l.getMultiply()));
                        // taux de remise (%) = 100*(DISCOUNT/PRIX BRUT)
                        setDouble(12, NumericUtils.round(100*NumericUtils.round(l.getDiscount())/ NumericUtils.round(l.getMultiply()*l.getPrice())));
                        // horodatage uses the last update, then the ticket date, then the current
                        // time, so it is never null.
                        if(ticket.getLastUpdate() != null){setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( ticket.getLastUpdate()));}
                        else if(ticket.getDate() != null){setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( ticket.getDate()));}
                        else{ setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( new Date()));}
                                    
                    }});
    }
    
       public TicketInfo getTicketByIdShared(int id_shared_order) throws BasicException {
                // Only unpaid tickets whose status is not 'cancel' match.
                TicketInfo ticket = (TicketInfo) new PreparedSentence(s, requestTicket+"WHERE  T.paid = 0 AND T.STATUS <> 'cancel' AND T.ID_SHARED_ORDER = ?"                
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setInt(1, id_shared_order);
                         
                    }}); 
                if (ticket != null) {
               int idTable = ticket.getIdTable();
               // -1 marks a ticket with no table. The same sentinel applies to the customer below,
               // and both become null.
               ticket.setTable((idTable==-1)? null: loadTable(idTable));   
               int customerid= ticket.getCustomerId();
               ticket.setCustomer((customerid==-1)? null: loadCustomerExt(customerid));
               
        }
         return ticket;
    }
       
    public void cancelOrderPending(final TicketInfo ticket, final String raison, final String idUser) throws BasicException, SQLException {
        cancelOrderPending(ticket, raison, idUser, false);
    }
      
      public void resetClotures() throws BasicException {                   
                // Removes every monthly period row, across all years. Daily and other period types
                // stay. Afterwards getLastMonthlyGrandTotalPeriode returns null for every year.
                new StaticSentence(s, "DELETE FROM GRAND_TOTAL_PERIODE  WHERE type_periode = 'm' ", null).exec();
       }  
    
    }
