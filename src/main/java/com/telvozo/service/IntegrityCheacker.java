/*
 * Checks that signed records read through DataLogicOrder for a date range still form an unbroken
 * signature chain. Each cheack method loads one record kind and, for every record after the first,
 * rebuilds a fingerprint from the record's own fingerprint, then ",O,", then the previous record's
 * stored signature. It signs that with DataLogicSales.signer, compares the result with the stored
 * signature and returns mismatching records as strings. cheackDataBeween runs the six checks and
 * concatenates their results, and isDBIntegrityCorrectBetween turns that into yes or no. The chain
 * follows the order in which the lists come back, so a list out of signing order shows up as
 * mismatches.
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
 * Vérifie le chaînage des signatures des données enregistrées sur une période.
 */
public class IntegrityCheacker {

    /**
     * Source of every record checked; set once in the constructor.
     */
    private DataLogicOrder dlOrder;

    public IntegrityCheacker(DataLogicOrder dlOrder) {
        this.dlOrder = dlOrder;
    }

    /*
     * retourne les entêtes dont la signature ne correspond pas à celle recalculée avec la signature précédente.
     */
    public List<String> cheackEnteteBetween(Date dateStart, Date dateEnd) throws SQLException, BasicException, IOException {
        List<EnteteInfo> entetes = dlOrder.getEnteteBetween(dateStart, dateEnd);
        List<String> errors = new ArrayList<>();
        StringBuilder errorsString = new StringBuilder();
        // The first record of the range is never checked, because the record it was chained to
        // lies before dateStart. It only serves as the previous record for the second one.
        boolean isFirst = true;
        if (entetes.size() > 0) {
            EnteteInfo previousSigned = entetes.get(0);
            for (EnteteInfo ligne : entetes) {
                if (!isFirst ) {
                    // Headers without a grand total ticket are not checked, yet they still become
                    // the previous record for the next header, whose check then uses their
                    // signature.
                    if ((ligne.getGrandTotalTicket() != null)) {
                        // Example with records A, B, C: B is checked against A's signature and C
                        // against B's. If B's data changed but not its signature, only B is
                        // reported. If B's stored signature changed, B and C are both reported,
                        // since C is rebuilt from B's stored signature.
                        String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                        String signature = DataLogicSales.signer(emprinte);
                        if (!signature.equals(ligne.getSignature())) {
                            errors.add(ligne.getObjectAsString());
                            errorsString.append(ligne.getId() + " ");
                        }
                    }
                }
                isFirst = false;
                // Advancing after the check, not before, keeps previousSigned one step behind
                // ligne.
                previousSigned = ligne;
            }
        }
        // An empty list means every checked header matched, which is also the result when the
        // range holds one header or none.
        return errors;
    }
    
    /**
     * Same chain check over the Facture records of the range; unlike headers, every record after
     * the first is checked.
     */
    public List<String> cheackFacturesBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<Facture> factures = dlOrder.getFacturesBetween(dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsFactures = new ArrayList<>();
        boolean isFirst = true;
        if (factures.size() > 0) {
            Facture previousSigned = factures.get(0);
            for (Facture ligne : factures) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    // Signatures are compared as exact strings, so any difference at all counts as
                    // a mismatch.
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsFactures.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        return errorsFactures;
    }
    
    /**
     * Duplicata records build their fingerprint through getEmprintWithoutSignature rather than
     * getEmprinteWithoutPreviousSignature, but are chained the same way.
     */
    public List<String> cheackDuplicatasBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<Duplicata> duplicatas = dlOrder.getDuplicataByPeriode(dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsDuplicatas = new ArrayList<>();
        boolean isFirst = true;
        if (duplicatas.size() > 0) {
            Duplicata previousSigned = duplicatas.get(0);
            for (Duplicata ligne : duplicatas) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprintWithoutSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsDuplicatas.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        return errorsDuplicatas;
    }
    
     /**
      * Same chain check over GrandTotalTicket records.
      */
     public List<String> cheackGrandTotalTicketsBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<GrandTotalTicket> gTTickets = dlOrder.getGrandTotalTicketBetween(dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsGrandTotalTickets = new ArrayList<>();
        boolean isFirst = true;
        if (gTTickets.size() > 0) {
            GrandTotalTicket previousSigned = gTTickets.get(0);
            for (GrandTotalTicket ligne : gTTickets) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalTickets.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        return errorsGrandTotalTickets;
    }
     
    /**
     * Checks three separate chains, selected by the codes "j", "m" and "a", and gathers their
     * mismatches in one list.
     */
    public List<String> cheackGrandTotalPeriodeBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<GrandTotalPeriode> gTjours = dlOrder.getGrandTotalPeriodeBetween("j", dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsGrandTotalPeriodes = new ArrayList<>();
        boolean isFirst = true;
        if (gTjours.size() > 0) {
            GrandTotalPeriode previousSigned = gTjours.get(0);
            for (GrandTotalPeriode ligne : gTjours) {
                  if (!isFirst) {
                       String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                       String signature = DataLogicSales.signer(emprinte);
                       if (!signature.equals(ligne.getSignature())) {
                           errors.append(ligne.getId() + " ");
                           errorsGrandTotalPeriodes.add(ligne.toString());
                       }
                   }
                   isFirst = false;
                   previousSigned = ligne;
             }
        }
        List<GrandTotalPeriode> gTMois = dlOrder.getGrandTotalPeriodeBetween("m", dateStart, dateEnd);
         // isFirst is reset so the first record of this chain is not compared with the last record
         // of the previous chain; each chain also gets its own previousSigned.
         isFirst = true;
        if (gTMois.size() > 0) {
            GrandTotalPeriode previousSigned = gTMois.get(0);
            for (GrandTotalPeriode ligne : gTMois) {
                  if (!isFirst) {
                       String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                       String signature = DataLogicSales.signer(emprinte);
                       if (!signature.equals(ligne.getSignature())) {
                           errors.append(ligne.getId() + " ");
                           errorsGrandTotalPeriodes.add(ligne.toString());
                       }
                   }
                   isFirst = false;
                   previousSigned = ligne;
             }
        }
        // The third chain works the same way. A mismatch in any of the three lands in the same
        // returned list, with no mark of which chain it came from.
        List<GrandTotalPeriode> gTAnnees = dlOrder.getGrandTotalPeriodeBetween("a", dateStart, dateEnd);
         isFirst = true;
        if (gTAnnees.size() > 0) {
            GrandTotalPeriode previousSigned = gTAnnees.get(0);
            for (GrandTotalPeriode ligne : gTAnnees) {
                  if (!isFirst) {
                       String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                       String signature = DataLogicSales.signer(emprinte);
                       if (!signature.equals(ligne.getSignature())) {
                           errors.append(ligne.getId() + " ");
                           errorsGrandTotalPeriodes.add(ligne.toString());
                       }
                   }
                   isFirst = false;
                   previousSigned = ligne;
             }
        }
        return errorsGrandTotalPeriodes;
    }

    /**
     * Same three-chain check as cheackGrandTotalPeriodeBetween, applied to ArchivPeriode records.
     */
    public List<String> cheackArchivPeriodeBetween(Date dateStart, Date dateEnd) throws SQLException, IOException, BasicException {
        List<ArchivPeriode> gTjours = dlOrder.getArchivPeriodeBetween("j", dateStart, dateEnd);
        StringBuilder errors = new StringBuilder();
        List<String> errorsGrandTotalPeriodes = new ArrayList<>();
        boolean isFirst = true;
        if (gTjours.size() > 0) {
            ArchivPeriode previousSigned = gTjours.get(0);
            for (ArchivPeriode ligne : gTjours) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        List<ArchivPeriode> gTMois = dlOrder.getArchivPeriodeBetween("m", dateStart, dateEnd);
        // Reset for the same reason as in the grand total periods, so chains are not joined across
        // codes.
        isFirst = true;
        if (gTMois.size() > 0) {
            ArchivPeriode previousSigned = gTMois.get(0);
            for (ArchivPeriode ligne : gTMois) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        List<ArchivPeriode> gTAnnees = dlOrder.getArchivPeriodeBetween("a", dateStart, dateEnd);
        isFirst = true;
        if (gTAnnees.size() > 0) {
            ArchivPeriode previousSigned = gTAnnees.get(0);
            for (ArchivPeriode ligne : gTAnnees) {
                if (!isFirst) {
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                    String signature = DataLogicSales.signer(emprinte);
                    if (!signature.equals(ligne.getSignature())) {
                        errors.append(ligne.getId() + " ");
                        errorsGrandTotalPeriodes.add(ligne.toString());
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        return errorsGrandTotalPeriodes;
    }
     
    /**
     * Runs the six checks in a fixed order and concatenates their findings. The first exception
     * from any check stops the run and reaches the caller.
     */
    public List<String> cheackDataBeween(Date dateStart, Date dateEnd) throws SQLException, BasicException, IOException{
        List<String> errors = new ArrayList<>();
        errors.addAll(cheackEnteteBetween(dateStart, dateEnd));
        errors.addAll(cheackFacturesBetween(dateStart, dateEnd));
        errors.addAll(cheackDuplicatasBetween(dateStart, dateEnd));
        errors.addAll(cheackGrandTotalTicketsBetween(dateStart, dateEnd));
        errors.addAll(cheackGrandTotalPeriodeBetween(dateStart, dateEnd));
        errors.addAll(cheackArchivPeriodeBetween(dateStart, dateEnd));
        return errors;
    }

    /**
     * True only when no record in the range fails its chain check, so an empty range counts as
     * correct.
     */
    public boolean isDBIntegrityCorrectBetween(Date dateStart, Date dateEnd) {
        try {
            return(cheackDataBeween(dateStart, dateEnd).isEmpty());
        } catch (SQLException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Reached only after a logged exception, so a check that could not run reports the data as
        // not correct.
        return false;
    }
}
