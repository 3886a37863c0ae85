/*
 * Checks the signature chains of stored fiscal records (ticket headers, invoices, duplicates,
 * per-ticket grand totals, and daily, monthly and yearly grand totals and archives) over a date
 * range. Each check loads one list through DataLogicOrder or DataLogicSales. For every record
 * after the first, it rebuilds the fingerprint from the record's own data, ",O," and the previous
 * record's stored signature, re-signs it with DataLogicSales.signer and compares the result with
 * the record's stored signature. Mismatching records are returned as strings. cheackDataBeween
 * runs all six checks in turn, and isDBIntegrityCorrectBetween reduces them to a boolean.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class for checking data integrity
 *
 */
public class IntegrityCheacker {
    /**
     * Source of headers, duplicates, ticket grand totals, period grand totals and archives;
     * dlSales supplies only the invoices.
     */
    private DataLogicOrder dlOrder;
    private DataLogicSales dlSales;

    public IntegrityCheacker(DataLogicOrder dlOrder, DataLogicSales dlSales) {
        this.dlOrder = dlOrder;
        this.dlSales = dlSales;
    }
    
    /**
     * Returns the string form of each header whose stored signature does not match its recomputed
     * one; an empty list means every checked header matched.
     */
    public List<String> cheackEnteteBetween(Date dateStart, Date dateEnd)  throws SQLException, BasicException,IOException{
        List<EnteteInfo> entetes = dlOrder.getEnteteBetween(dateStart, dateEnd);
        List<String> errors = new ArrayList<>();
        StringBuilder errorsString = new StringBuilder();
        String signature;
        String emprinte;
        boolean isFirst = true;
        // An empty range skips the loop and returns an empty list, so the check counts as passed.
        if(entetes.size() > 0){
            // The first record is only a seed: its own predecessor is outside the list, so its
            // signature is never checked, only used to check the second record.
            EnteteInfo previousSigned = entetes.get(0);
            for(EnteteInfo ligne : entetes){
                // each line's signature chains over its own data and the previous line's signature
                if((!isFirst)&&(ligne.getGrandTotalTicket()!=null)){
                    // For records A, B, C the signed string for B is B's fingerprint, then ",O,",
                    // then A's stored signature. The records are taken in the order the DAO query
                    // returns them.
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        // Changing B's data flags only B, because C is checked against B's stored
                        // signature, which still matches. Replacing B's stored signature as well
                        // flags both B and C.
                        errors.add(ligne.getObjectAsString());
                        errorsString.append(ligne.getId()).append(" ");
                    }
                }
                isFirst = false;                
                // The stored signature is carried forward even after a mismatch, so one bad record
                // does not cascade unless its signature itself was changed.
                previousSigned = ligne;
            }
        }
        System.out.println("+++++++ errors entete : " + errors);
        return errors;
    }

    /**
     * Same chain check as for headers, applied to every invoice in the range with no filtering.
     */
    public List<String> cheackFacturesBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<Facture> factures=dlSales.getFacturesBetween(dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsFactures = new ArrayList<>();
        String signature;
        String emprinte;
        boolean isFirst = true;
        if(factures.size() > 0){
            Facture previousSigned = factures.get(0);
            for(Facture ligne : factures){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsFactures.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }     
        System.out.println("+++++++ errors facture : " + errorsFactures);
        return errorsFactures;         
    }
    
    /**
     * Checks three separate chains: all duplicates, ticket duplicates and invoice duplicates. A
     * duplicate can therefore be reported more than once, once per chain it belongs to.
     */
    public List<String> cheackDuplicatasBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<String> errors = new ArrayList<>();
        List<Duplicata> duplicatas = dlOrder.getDuplicataByPeriode(dateStart, dateEnd);        
        List<String> errorsDuplicatat = cheackDuplicatas(duplicatas);
        errors.addAll(errorsDuplicatat); 
        List<Duplicata> duplicatasTicket = dlOrder.getDuplicataByPeriodeAndTypeDoc(dateStart, dateEnd, "Ticket");
        List<String> errorsDuplicatatTicket = cheackDuplicatas(duplicatasTicket);
        errors.addAll(errorsDuplicatatTicket); 
        List<Duplicata> duplicatasFacture = dlOrder.getDuplicataByPeriodeAndTypeDoc(dateStart, dateEnd, "Facture");
        List<String> errorsDuplicatatFacture = cheackDuplicatas(duplicatasFacture);
        errors.addAll(errorsDuplicatatFacture);         
        return errors;
    }
    
    /**
     * Each list passed in is treated as its own chain starting at its first element. Duplicates
     * use getEmprintWithoutSignature for their own part of the signed string.
     */
    public List<String> cheackDuplicatas(List<Duplicata> duplicatas) throws SQLException, IOException, BasicException {
        List<String> errorsDuplicatas = new ArrayList<>();
        String signature;
        String emprinte;        
        boolean isFirst = true;
        if(duplicatas.size() > 0){
            Duplicata previousSigned = duplicatas.get(0);
            for(Duplicata ligne : duplicatas){
                if(!isFirst){
                    emprinte = ligne.getEmprintWithoutSignature()  + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);
                    if(!signature.equals(ligne.getSignature())){
                        errorsDuplicatas.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }    
        System.out.println("+++++++ errors duplicatat : " + errorsDuplicatas);        
        return errorsDuplicatas;                
    }
    
    /**
     * Same chain check for the per-ticket grand-total records.
     */
    public List<String> cheackGrandTotalTicketsBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException{
            List<GrandTotalTicket> gTTickets = dlOrder.getGrandTotalTicketBetween(dateStart, dateEnd);
            StringBuilder errors = new StringBuilder();
            List<String> errorsGrandTotalTickets = new ArrayList<>();
            String signature;
            String emprinte;           
            boolean isFirst = true;
            if(gTTickets.size() > 0 ){
                GrandTotalTicket previousSigned = gTTickets.get(0);
                for(GrandTotalTicket ligne : gTTickets){
                    if(!isFirst){
                        emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                        signature = DataLogicSales.signer(emprinte);
                        if(!signature.equals(ligne.getSignature())){
                            errors.append(ligne.getId() + " ");
                            errorsGrandTotalTickets.add(ligne.toString());
                        }
                    }
                    isFirst = false;                
                    previousSigned = ligne;
                }
            }       
        System.out.println("+++++++ errors GT : " + errorsGrandTotalTickets);
        return errorsGrandTotalTickets; 
        
    }   
  
    /**
     * Checks the daily ("j"), monthly ("m") and yearly ("a") grand totals as three separate chains
     * and merges their mismatches into one list.
     */
    public List<String> cheackGrandTotalPeriodeBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<GrandTotalPeriode> gTjours = dlOrder.getGrandTotalPeriodeBetween("j",dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsGrandTotalPeriodes = new ArrayList<>();
        String signature;
        String emprinte;       
        boolean isFirst = true;
        if(gTjours.size() > 0 ){
            GrandTotalPeriode previousSigned = gTjours.get(0);
            for(GrandTotalPeriode ligne : gTjours){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    // Prints each rebuilt daily fingerprint to standard output; the monthly and
                    // yearly loops do not.
                    System.out.println("+++++++ emprinte : " + emprinte);
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }
        List<GrandTotalPeriode> gTMois = dlOrder.getGrandTotalPeriodeBetween("m",dateStart, dateEnd);
        // Resetting the flag starts a new chain, so the first monthly record is not checked
        // against the last daily one.
        isFirst = true;
        if(gTMois.size() > 0 ){
            GrandTotalPeriode previousSigned = gTMois.get(0);
            for(GrandTotalPeriode ligne : gTMois){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }  
        List<GrandTotalPeriode> gTAnnees = dlOrder.getGrandTotalPeriodeBetween("a",dateStart, dateEnd);
        // Same reset for the yearly chain.
        isFirst = true;
        if(gTAnnees.size() > 0 ){
            GrandTotalPeriode previousSigned = gTAnnees.get(0);
            for(GrandTotalPeriode ligne : gTAnnees){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }          
        System.out.println("+++++++ errors GTP : " + errorsGrandTotalPeriodes);
        return errorsGrandTotalPeriodes; 
    }  


    /**
     * Same three-chain check as for grand totals, applied to the period archive records.
     */
    public List<String> cheackArchivPeriodeBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<ArchivPeriode> gTjours = dlOrder.getArchivPeriodeBetween("j",dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsGrandTotalPeriodes = new ArrayList<>();
        String signature;
        String emprinte;       
        boolean isFirst = true;
        if(gTjours.size() > 0 ){
            ArchivPeriode previousSigned = gTjours.get(0);
            for(ArchivPeriode ligne : gTjours){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }
        List<ArchivPeriode> gTMois = dlOrder.getArchivPeriodeBetween("m",dateStart, dateEnd);
        // Starts a new chain for the monthly archives.
        isFirst = true;
        if(gTMois.size() > 0 ){
            ArchivPeriode previousSigned = gTMois.get(0);
            for(ArchivPeriode ligne : gTMois){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }  
        List<ArchivPeriode> gTAnnees = dlOrder.getArchivPeriodeBetween("a",dateStart, dateEnd);
        isFirst = true;
        if(gTAnnees.size() > 0 ){
            ArchivPeriode previousSigned = gTAnnees.get(0);
            for(ArchivPeriode ligne : gTAnnees){
                if(!isFirst){
                    emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O,"+previousSigned.getSignature() ;
                    signature = DataLogicSales.signer(emprinte);                
                    if(!signature.equals(ligne.getSignature())){
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;                
                previousSigned = ligne;
            }
        }          
        System.out.println("+++++++ errors archive : " + errorsGrandTotalPeriodes);
        return errorsGrandTotalPeriodes; 
    }     
   
    /**
     * Results are concatenated in a fixed order: headers, invoices, duplicates, ticket grand
     * totals, period grand totals, archives. An exception from any check stops the rest and
     * propagates with no partial list.
     */
    public List<String> cheackDataBeween(Date dateStart, Date dateEnd) throws SQLException, BasicException,IOException {
        List<String> errors = new ArrayList<>();
        errors.addAll(cheackEnteteBetween(dateStart, dateEnd)); 
        errors.addAll(cheackFacturesBetween(dateStart, dateEnd)); 
        errors.addAll(cheackDuplicatasBetween(dateStart, dateEnd)); 
        errors.addAll(cheackGrandTotalTicketsBetween(dateStart, dateEnd));  
        errors.addAll(cheackGrandTotalPeriodeBetween(dateStart, dateEnd));  
        errors.addAll(cheackArchivPeriodeBetween(dateStart, dateEnd)); 
        System.out.println("+++++++++++++ errors : " + errors);
        return errors;
    }   
    
    /**
     * Returns true only when every check ran and found no mismatch. Any SQL, data-layer or I/O
     * exception is logged and gives false, so a failed read cannot be told apart from broken data
     * here.
     */
    public boolean isDBIntegrityCorrectBetween(Date dateStart, Date dateEnd){
        boolean isIntegrityCorrect = false;
        try {            
            List<String> errors = cheackDataBeween(dateStart, dateEnd);
            isIntegrityCorrect = errors.isEmpty();
        } catch (SQLException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return isIntegrityCorrect;
    }  
}
