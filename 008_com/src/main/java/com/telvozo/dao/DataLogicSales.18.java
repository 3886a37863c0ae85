package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DataLogicSales extends BeanFactoryDataSingle {


    private DeletionDetecter detecter;
    protected Session s;
    SimpleDateFormat dateFormatterId; //ce qui défini aussi le type de période
    /**
     * Shared by both methods. Its position drives the catch-up loops, so it is reset before every
     * walk.
     */
    private Calendar calendar=Calendar.getInstance();
    private int lastCloturedday;
    private ClotureService mClotureService;
    

     /**
      * Writes every missing closure of the given type up to dateFinPeriode: j, m or a, with
      * anything else treated as j. Each new row chains its cumuls and signature from the latest
      * stored row, and a perpetual-reset check follows.
      */
     private void insertGrandTotalPeriode(final String typePeriode, final Date dateFinPeriode, String idUser) throws BasicException,BasicException{
       
       GrandTotalPeriode lastPeriode;
       GrandTotalPeriode grandTotalPeriode =  getLastGrandTotalPeriode(typePeriode);
       final String idGRAND;
       int PERIODE_INCREMENT;
       switch (typePeriode) {
             
               case "a" :
                   idGRAND=DateUtils.SDF_ID_YEAR_PERIOD.format(dateFinPeriode);//id année
                   // Writes the shared formatter field. insertCloturePeriode reads it to build
                   // ids, so it must be set here before any insert call.
                   dateFormatterId = DateUtils.SDF_ID_YEAR_PERIOD;
                   PERIODE_INCREMENT= Calendar.YEAR;
                   break;
              case "j" : 
                   idGRAND=DateUtils.SDF_ID_DAY_PERIOD.format(dateFinPeriode);// id Jour
                   dateFormatterId = DateUtils.SDF_ID_DAY_PERIOD;
                   PERIODE_INCREMENT= Calendar.DATE;
                   break;
             case "m" : 
                   idGRAND=DateUtils.SDF_ID_MONTH_PERIOD.format(dateFinPeriode); //id mois
                   dateFormatterId = DateUtils.SDF_ID_MONTH_PERIOD;
                   PERIODE_INCREMENT= Calendar.MONTH;
                   break;
               default : 
                   idGRAND=DateUtils.SDF_ID_DAY_PERIOD.format(dateFinPeriode);// id Jour
                   dateFormatterId = DateUtils.SDF_ID_DAY_PERIOD;
                   PERIODE_INCREMENT= Calendar.DATE;
        }

       // Without any ticket or earlier period there is nothing to close, and the method does
       // nothing.
       final GrandTotalTicket firstGrandTotalTicket= getFirstTotalTicket();
       if(firstGrandTotalTicket != null || grandTotalPeriode != null){ 
       
       Date today =new Date();
       Date datestartPeriode=null ;
       
       if(firstGrandTotalTicket != null)  {
            
            // Starts one millisecond before the first ticket's timestamp.
            datestartPeriode = new Date (firstGrandTotalTicket.getTimestampGDH().getTime() -1);
            
       }
       
       if(grandTotalPeriode != null) {
       
            if(grandTotalPeriode.getTimestampGDH()!=null) {
                 // An existing period restarts the walk from its own id rather than from the first
                 // ticket.
                 datestartPeriode =  DateUtils.getDateFromString(grandTotalPeriode.getId());
                 
            } 
            calendar.setTime(datestartPeriode);
       
            GrandTotalPeriode lastOne=  grandTotalPeriode;
            long diff = today.getTime() - datestartPeriode.getTime();
            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            boolean isNotoday=true;
            // Day periods wait until their start lies at least 30 hours in the past; from a start
            // at 00:00 that is 06:00 the next day. Other period types have no such delay.
            if(!typePeriode.equals("j")) {isNotoday= true;} else {isNotoday = HoursDiff >= 30;}
            
            while(datestartPeriode.before(dateFinPeriode) && !DateUtils.isToday(datestartPeriode) && isNotoday)  {      

                                 // Skips a period whose id is already the latest row, so rerunning
                                 // over the same range writes nothing twice.
                                 if(!lastOne.getId().equals(dateFormatterId.format(datestartPeriode)) && !DateUtils.isToday(datestartPeriode)) {
                                    
                                    insertCloturePeriode(typePeriode,datestartPeriode, lastOne.getCumulPerpetual(), lastOne.getCumulPerpetualReel(),lastOne.getSignature(), idUser,lastOne.isBefore_perpetual_reset());
                                    
                                }
                    
                                 calendar.add(PERIODE_INCREMENT, 1);
                                  datestartPeriode = calendar.getTime();
                                  // Re-read after each step so the next period chains from the
                                  // cumuls and signature just written.
                                  lastOne =  getLastGrandTotalPeriode(typePeriode);
                                  diff = today.getTime() - datestartPeriode.getTime();
                                  HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                                  
                                  if(!typePeriode.equals("j")) {isNotoday= true;} else {isNotoday = HoursDiff >= 30;}
                            } //end while
       
                            /*
                             * On vérifie si la période s'est bien insérée dans la table
                             */
                            if(lastOne!= null && new Integer(lastOne.getId()) < new Integer(idGRAND)  && !DateUtils.isToday(datestartPeriode) && isNotoday) {

                                // Catch-up for the end period when the loop stopped before
                                // reaching it. Ids are compared as integers, which orders them by
                                // date because they are year-first digit strings.
                                insertCloturePeriode(typePeriode, datestartPeriode,lastOne.getCumulPerpetual(), lastOne.getCumulPerpetualReel(),lastOne.getSignature(),idUser,lastOne.isBefore_perpetual_reset());

                            }
            
       }  else { //grandTotalPeriode est nul (Date premiere)  
       
           // With no earlier period, a first ticket before 06:00 belongs to the previous day, so
           // the first daily closure steps back one day.
           if(datestartPeriode != null && datestartPeriode.getHours()<6 && typePeriode !=null && typePeriode.equals("j")){
               calendar.setTime(datestartPeriode);
               calendar.add(PERIODE_INCREMENT, -1);
               datestartPeriode = calendar.getTime();
           }
           
           
           if (new Integer( dateFormatterId.format(datestartPeriode))<=new Integer( dateFormatterId.format(dateFinPeriode)) && !DateUtils.isToday(datestartPeriode)) {// si la date du jour <= à datefin (non clôturé)
                    calendar.setTime(datestartPeriode);
                    // First row of a chain: zero cumuls and no previous signature.
                    insertCloturePeriode(typePeriode,datestartPeriode,0,0,null, idUser,false);
                    calendar.add(PERIODE_INCREMENT, 1);
                    datestartPeriode =  calendar.getTime();
        
                 
           }
           
            while(datestartPeriode.before(dateFinPeriode))  {      

                                lastPeriode =  getLastGrandTotalPeriode(typePeriode);
                                 if(!lastPeriode.getId().equals(dateFormatterId.format(datestartPeriode)) && !DateUtils.isToday(datestartPeriode)) {
                                    
                                    insertCloturePeriode(typePeriode,datestartPeriode,lastPeriode.getCumulPerpetual(),lastPeriode.getCumulPerpetualReel(),lastPeriode.getSignature(), idUser,lastPeriode.isBefore_perpetual_reset());
                                    
                                }
                    
                                 calendar.add(PERIODE_INCREMENT, 1);
                                  datestartPeriode = calendar.getTime();
                            } //end while
            
            lastPeriode =  getLastGrandTotalPeriode(typePeriode);
            /*
             * On vérifie si la période s'est bien insérée dans la table
             */
            if(lastPeriode!= null && new Integer(lastPeriode.getId()) < new Integer(idGRAND)  && !DateUtils.isToday(datestartPeriode)) {

                insertCloturePeriode(typePeriode, datestartPeriode,lastPeriode.getCumulPerpetual(), lastPeriode.getCumulPerpetualReel(),lastPeriode.getSignature(),idUser,lastPeriode.isBefore_perpetual_reset());

            }
       }//end else if
       
       
       
       
       
       // Runs whenever a ticket or period exists, even if no row was inserted.
       checkCumulPerpetualReset(idUser,false); 
       }
      }


    /**
     * Writes one closure row for the period containing todayDate, with its totals, perpetual
     * cumuls and a signature linked to previousSignature. It then records the signature in the
     * registry and logs the closure in the journal.
     */
    private void insertCloturePeriode(final String typePeriode, final Date todayDate, final double cumulPerpetualPrevious, final double cumulPerpetualReelPrevious,String previousSignature, String idUser, boolean lastGTP_before_perpetual_reset) throws BasicException {
        // Relies on dateFormatterId having been set by the caller for the same period type.
        String idGRAND = dateFormatterId.format(todayDate);

        GrandTotalPeriode gtp =  getGrandTotalPeriodeById(idGRAND); // si l'objet n'est pas encore enregistré ALORS
        // Inserts only when no row has this id, so a second call for the same period writes
        // nothing.
        if (gtp==null){

            Date dateEnd=new Date();
            switch (typePeriode) {
                case "a":
                    // Date years count from 1900 and months from 0, so this is 1 January of the
                    // following year.
                    dateEnd = new Date(todayDate.getYear()+1, 0 ,1);
                    break;
                case "j" :
                    DateUtils.setDateHours(todayDate, dateEnd);
                    break;
                case "m" : 
                    DateUtils.setDateMonths(todayDate, dateEnd);
                    break;
            }
        
            // The cloture service is only needed for daily figures.
            if (!typePeriode.equals("a"))
                    mClotureService = ClotureService.getInstance(this, (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE"));

            
            // Yearly figures roll up from monthly rows, monthly from daily rows, and daily come
            // from the cloture service over the period.
            HashMap<String,Object> map_infos =  typePeriode.equals("a") ? getFinancialInfoPeriode(idGRAND,"m") :
                                                typePeriode.equals("m") ?  getFinancialInfoPeriode(idGRAND,"j") :
                                                mClotureService.getFinancialReportInfo(todayDate,dateEnd);
          
            // Taken once so the signature, timestampGDH and horodatage all carry the same instant.
            Date thisTimeStampe = new Date();
            final double cumul;
            double cumul_after_perpatual_reset;
            final double cumulPerpetual, cumulPerpetualReel;
            double cumulPerpetualReelAnnual,cumulPerpetualAnnual;
            double totalTVAPeriode5, totalTVAPeriode10, totalTVAPeriode20,totalTVAPeriode0, totalTVAPeriode_7_7, totalTVAPeriode_2_5, totalTVAPeriode_2_1, totalTVAPeriode_8_5;  
            final double cumuleABS;
            double cumulABS_after_perpatual_reset;
            final StringBuilder builderEmprinteGrandPeriode = new StringBuilder() ;
            final String signature;//Signature de la période
            final boolean before_perpetual_reset;

            cumulPerpetualAnnual=0;
            cumulPerpetualReelAnnual=0;
 
                   /*
                   * Appel aux méthodes qui calculent les sinon totaux
                   */
                    cumul =  getCumulePeriode(todayDate, typePeriode, false,idGRAND); 
                    totalTVAPeriode5 = getTVAPeriode(todayDate,typePeriode,"TVA_5_5",idGRAND);
                    totalTVAPeriode10 = getTVAPeriode(todayDate,typePeriode,"TVA_10",idGRAND);
                    totalTVAPeriode20 = getTVAPeriode(todayDate,typePeriode,"TVA_20",idGRAND);
                    totalTVAPeriode0 = getTVAPeriode(todayDate,typePeriode,"TVA_0",idGRAND);
                    totalTVAPeriode_7_7 = getTVAPeriode(todayDate,typePeriode,"TVA_7_7",idGRAND);
                    totalTVAPeriode_2_5 = getTVAPeriode(todayDate,typePeriode,"TVA_2_5",idGRAND);
                    totalTVAPeriode_2_1 = getTVAPeriode(todayDate,typePeriode,"TVA_2_1",idGRAND);
                    totalTVAPeriode_8_5 = getTVAPeriode(todayDate,typePeriode,"TVA_8_5",idGRAND);
                    cumuleABS= getCumulePeriodeABS(todayDate, typePeriode,false);
                    
                    cumul_after_perpatual_reset=cumul;
                    cumulABS_after_perpatual_reset=cumuleABS;
                    
                    /*
                     * Si la date de mise à jour du SIRET est postérieure à la date de fin de période on est dans : before_perpetual_reset
                     * Sinon :  after_perpetual_reset
                     */
                    MarqueNFC marqueNFC = getMarqueNF();
                    
                    // A period counts as before the reset only when the SIRET update falls after
                    // its end date. With no marque or no update date, every period is treated as
                    // after the reset.
                    before_perpetual_reset = marqueNFC != null && marqueNFC.getUpdate_siret_at() != null && marqueNFC.getUpdate_siret_at().after(dateEnd);
                    
                    // Once the reset date is at or before the period end, both period amounts are
                    // recomputed with the reset flag set.
                    if(!before_perpetual_reset && marqueNFC != null && marqueNFC.getUpdate_siret_at() != null) {
                         cumul_after_perpatual_reset =  getCumulePeriode(todayDate, typePeriode, true,idGRAND) ;
                         cumulABS_after_perpatual_reset= getCumulePeriodeABS(todayDate, typePeriode,true);
                    }
                   
                   
                    /*
                     * On ajoute le total perpétuel correspondant à la clôture annuelle
                     */
                    if(typePeriode.equals("a")){
                        GrandTotalPeriode lastMonthlygtp =  getLastMonthlyGrandTotalPeriode(todayDate);
                        System.out.println("++++++++++ lastMonthlygtp : " +lastMonthlygtp);
                        if ( lastMonthlygtp != null ) {
                            cumulPerpetualAnnual=  lastMonthlygtp.getCumulPerpetual();
                            cumulPerpetualReelAnnual = lastMonthlygtp.getCumulPerpetualReel();
                        }
                        
                    }  

                    // Annual rows copy the perpetual total of the last monthly row, or 0 if there
                    // is none. Other periods add the absolute period amount to the previous total.
                    // The exception is the first period after a SIRET reset, which restarts from
                    // this period alone. For example, a previous total of 1000 and a period of 250
                    // give 1250, but only 250 when the previous row was before the reset.
                    cumulPerpetual = typePeriode.equals("a") ? cumulPerpetualAnnual : before_perpetual_reset ? cumulPerpetualPrevious + Math.abs(cumuleABS) :
                                    lastGTP_before_perpetual_reset ? Math.abs(cumulABS_after_perpatual_reset) : cumulPerpetualPrevious + Math.abs(cumulABS_after_perpatual_reset);
                    
                    // Chains like the absolute total above, but with signed period amounts instead
                    // of absolute ones.
                    cumulPerpetualReel = typePeriode.equals("a") ? cumulPerpetualReelAnnual : before_perpetual_reset ? NumericUtils.round(cumulPerpetualReelPrevious + cumul) : 
                                         lastGTP_before_perpetual_reset ? cumul_after_perpatual_reset : cumulPerpetualReelPrevious + cumul_after_perpatual_reset;

                   /*
                   * On ajoute la totalTVAPeriode à l'emprinte grand total
                   */
                    addTvaToSignature(builderEmprinteGrandPeriode, totalTVAPeriode5, totalTVAPeriode10, totalTVAPeriode20,totalTVAPeriode0,totalTVAPeriode_7_7,totalTVAPeriode_2_5,totalTVAPeriode_2_1,totalTVAPeriode_8_5);

                   /*
                   * On ajoute le grand total perpétuel à l'emprinte grand total
                   */
                    builderEmprinteGrandPeriode.append(",")
                                    .append((long)(NumericUtils.round(cumul)*100)).append(",")
                                    .append((long)NumericUtils.round(cumulPerpetualReel*100)).append(",")
                                    .append(DateUtils.SDF_DATE_SIGNATURE.format(thisTimeStampe)).append(",")
                                    .append(idGRAND);
                                                      
                   boolean boolPreviousSig=false;
                   /*
                   * On ajoute la signature de la période précédente à l'emprinte grand total perpétuel
                   */
                   if (previousSignature == null){ 
                      // The previous signature links each row to the one before. ",N," marks the
                      // first row of a chain, and ",O," followed by the previous signature marks
                      // every later row.
                      builderEmprinteGrandPeriode.append(",N,");
                     } else {
                       boolPreviousSig=true;
                       builderEmprinteGrandPeriode.append(",O,").append(previousSignature);
                   }
                   
                   String regVar="";
                   switch (typePeriode) {

                            case "j":
                                regVar="gtpdj";
                                break;
                            case "m":
                                regVar="gtpdm";
                                break;
                             case "a":
                                regVar="gtpda";
                                break;   
                        }

                  
                  // The registry for this period type is checked against the previous signature,
                  // or an empty one for a first row, before the new row is signed.
                  if (!boolPreviousSig)
                        {
                            detecter.detectDeletion(regVar,"");

                        }else
                        {
                            detecter.detectDeletion(regVar, previousSignature);

                        }
                  
                  // Signs the string built above. Its field order, the hundredths amounts, the
                  // timestamp format and the separators all decide the result, so any change there
                  // gives a different signature for the same data.
                  signature = signer(builderEmprinteGrandPeriode.toString());//On récupère la signature de la période

                   // Values are bound by position to this 55-column list, so a new column needs
                   // its setter at the matching index.
                   new PreparedSentence(s, "INSERT INTO GRAND_TOTAL_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, type_periode , signature,   timestampGDH ,horodatage, grand_total_Perpetual_reel,  CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL,  TVA_5_5_HT, TVA_10_HT, TVA_20_HT, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD,  TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, INSERT_FINANCIAL_INFOS, TOTAL_ORDERS_JUST_EAT, TVA_0, TVA_0_HT, TOTAL_ORDERS_DRIVE, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, TVA_7_7_HT, TVA_2_5_HT, TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, TOTAL_ORDERS_SMOOD, CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, idGRAND);
                            setDouble(2, NumericUtils.round(cumul));
                            setDouble(3, NumericUtils.round(cumulPerpetual));
                            setDouble(4, NumericUtils.round(totalTVAPeriode5));
                            setDouble(5, NumericUtils.round(totalTVAPeriode10));
                            setDouble(6, NumericUtils.round(totalTVAPeriode20));
                            setString(7,typePeriode);
                            setString(8, signature);
                            setTimestamp(9, thisTimeStampe);
                            setString(10, DateUtils.SDF_DATE_SIGNATURE.format(thisTimeStampe));
                            setDouble(11, NumericUtils.round(cumulPerpetualReel));
                            // Every map entry read below must be present. NUMBER_ORDERS, NUMBER_CB
                            // and NUMBER_TR are unboxed to int and fail when absent.
                            setDouble(12,NumericUtils.round((Double)map_infos.get("CASH_TOTAL")) );                        
                            setDouble(13,NumericUtils.round((Double)map_infos.get("CB_TOTAL")) );
                            setDouble(14,NumericUtils.round((Double)map_infos.get("TR_TOTAL")) );
                            setDouble(15,NumericUtils.round((Double)map_infos.get("DEBIT_TOTAL")) );
                            setDouble(16,NumericUtils.round((Double)map_infos.get("CREDIT_EMPLOYEE_TOTAL")) );                        
                            setDouble(17,NumericUtils.round((Double)map_infos.get("LOYALTY_CARD")) );
                            setDouble(18,NumericUtils.round((Double)map_infos.get("CASHDRO_TOTAL")) );
                            setDouble(19,NumericUtils.round((Double)map_infos.get("CACH_GLORY_TOTAL")) );
                            setDouble(20,NumericUtils.round((Double)map_infos.get("VIRMENT_TOTAL")) );                        
                            setDouble(21,NumericUtils.round((Double)map_infos.get("CHEQUE_TOTAL")) );
                            // The map keys AVOIR_TOTAL_DECAISSE and AVOIR_TOTAL_ENCAISSE differ
                            // from their column names.
                            setDouble(22,NumericUtils.round((Double)map_infos.get("AVOIR_TOTAL_DECAISSE")) );
                            setDouble(23,NumericUtils.round((Double)map_infos.get("AVOIR_TOTAL_ENCAISSE")) );  
                            setDouble(24,NumericUtils.round((Double)map_infos.get("TVA_5_5_HT")) );                        
                            setDouble(25,NumericUtils.round((Double)map_infos.get("TVA_10_HT")) );
                            setDouble(26,NumericUtils.round((Double)map_infos.get("TVA_20_HT")) );
                            
                            setInt(27,(Integer)map_infos.get("NUMBER_ORDERS"));
                            setDouble(28,NumericUtils.round((Double)map_infos.get("NUMBER_PRODUCTS_SOLD")) );
                            setDouble(29,NumericUtils.round((Double)map_infos.get("TURNOVER_CANCELED")) );
                            setDouble(30,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_AT_SPOT")) );                        
                            setDouble(31,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_TAKE_AWAY")) );
                            setDouble(32,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DELIVERY")) );
                            setDouble(33,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_UBER")) );                        
                            setDouble(34,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DELIVERO")) );
                            setInt(35,(Integer)map_infos.get("NUMBER_CB"));
                            setInt(36,(Integer)map_infos.get("NUMBER_TR"));
                            setDouble(37,NumericUtils.round((Double)map_infos.get("TOTAL_DISCOUNT")) );
                            setDouble(38,NumericUtils.round((Double)map_infos.get("TOTAL_DISCOUNT_LINES")) );
                            // INSERT_FINANCIAL_INFOS is always true for rows written here.
                            setBoolean(39, true);
                            setDouble(40,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_JUST_EAT")) );                        
                            setDouble(41,NumericUtils.round(totalTVAPeriode0));
                            setDouble(42,NumericUtils.round((Double)map_infos.get("TVA_0_HT")) );                        
                            setDouble(43,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DRIVE")) );
                            setDouble(44,NumericUtils.round(totalTVAPeriode_7_7));
                            setDouble(45,NumericUtils.round(totalTVAPeriode_2_5));
                            setDouble(46,NumericUtils.round(totalTVAPeriode_2_1));
                            setDouble(47,NumericUtils.round(totalTVAPeriode_8_5));
                            setDouble(48,NumericUtils.round((Double)map_infos.get("TVA_7_7_HT")) );                        
                            setDouble(49,NumericUtils.round((Double)map_infos.get("TVA_2_5_HT")) );
                            setDouble(50,NumericUtils.round((Double)map_infos.get("TVA_2_1_HT")) );
                            setDouble(51,NumericUtils.round((Double)map_infos.get("TVA_8_5_HT")) );
                            setDouble(52,NumericUtils.round((Double)map_infos.get("TWINT_TOTAL")) );
                            setDouble(53,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_SMOOD")) );
                            setDouble(54,NumericUtils.round((Double)map_infos.get("CHEQUE_VACANCES_TOTAL")) );
                            setBoolean(55, before_perpetual_reset);

                        }
                    }); 

                      // Registered only after the insert returns, so a failed insert never leaves
                      // its signature in the registry.
                      detecter.pushToRegistre(regVar, signature);   

                      //loggue un évènement dans le journal valable ici pour toutes les clotûres
                      try {
                            // Journal failures are logged and swallowed, because the row and the
                            // registry entry are already written.
                            switch (typePeriode) {
                                case "j":
                                    String annee = idGRAND.substring(0, 4);
                                    String mois = idGRAND.substring(4, 6);
                                    String jour = idGRAND.substring(6, idGRAND.length());
                                    // Only daily closures update lastCloturedday.
                                    lastCloturedday = Integer.valueOf(idGRAND);
                                    Journal.writeToJET(new Event(50, "Cloture journalière", idUser, "Jour cloturé", thisTimeStampe.getTime(), annee+"-"+mois+"-"+jour));
                                    break;
                                case "m":
                                    annee = idGRAND.substring(0, 4);
                                    mois = idGRAND.substring(4, idGRAND.length());
                                    // getMonthForInt takes a zero-based month, hence the minus
                                    // one.
                                    Journal.writeToJET(new Event(50, "Cloture de préiode", idUser, "Mois cloturé", thisTimeStampe.getTime(), getMonthForInt(new Integer(mois) - 1) + " " + annee));
                                    break;
                                case "a":
                                    annee = idGRAND;
                                    Journal.writeToJET(new Event(60, "Cloture d'exercice", idUser, "Année cloturée", thisTimeStampe.getTime(), annee + ""));
                                    break;
                            }
                            
                      } catch (Exception ex) {
                          LogToFile.log("severe", ex.getMessage() , ex);
                      }

                   

       }
  }
}
