/*
 * Writes lists of objects as text lines to CSV files through Commons IO, each element rendered by
 * its toString. The signed variant also walks grand-total rows in order, recomputing each row's
 * chained signature from the row before it. It reports mismatches to the journal and to the
 * caller's error list, and still writes every row.
 */
package com.telvozo.pos.util;

import com.telvozo.dao.DataLogicSales;

import fr.brivevio.norm.beans.GrandTotalTicket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CSVUtil {
    
    /**
     * Converts every element with toString, so a null element throws; the file is written as UTF-8
     * and is either appended to or replaced, depending on the append flag.
     */
    private static void writeLineToCSVFile(File file, List lignes, boolean append) throws IOException {
        List<String> l = new ArrayList<String>();

        for (Object ligne : lignes) {
            l.add(ligne.toString());
        }
        FileUtils.writeLines(file, "UTF-8", l,append);
    }

    public static void writeStringsToCSVFile(File file, List lignes, boolean append) throws IOException {
        writeLineToCSVFile(file, lignes, append);
    }
    public static void writeStringsToCSVFile(File file, List lignes) throws IOException {
        writeLineToCSVFile(file, lignes,true);
    }

    public static void writeStringsToCSVFile(File file, List lignes, String entete) throws IOException {
        List<String> l = new ArrayList<String>();
        l.add(entete);
        for (Object ligne : lignes) {
            l.add(ligne.toString());
        }
        // This overload passes no append flag and no encoding, so the file is replaced and written
        // in the platform default charset.
        FileUtils.writeLines(file, l);
    }
    
    public static void writeSignedStringsToCSVFile(File file, List<GrandTotalTicket> lignes, String entete,String idUser,List<String> errors) throws IOException {
        List<String> l = new ArrayList<String>();
        l.add(entete);
        boolean isFirst = true;
        if (lignes.size() >0) {
            GrandTotalTicket previousSigned = lignes.get(0);
            for (GrandTotalTicket ligne : lignes) {
                l.add(ligne.toString());
                // The first row has no predecessor in this list, so its signature is never
                // checked; for rows A, B, C only B (against A) and C (against B) are verified.
                if (!isFirst) {
                    // chained with the previous line's signature
                    String emprinte = ligne.getEmprinteWithoutPreviousSignature()+",O," + previousSigned.getSignature();
                    if(!DataLogicSales.signer(emprinte).equals(ligne.getSignature())){
                        Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", idUser, "Table contenant le défaut", new Date().getTime(), ligne.getIdAndTable()));
                         errors.add("GRAND_TOTAL_TICKET :{" + ligne.toString() + "}");
                    }
                }
                isFirst = false;
                previousSigned = ligne;
            }
        }
        FileUtils.writeLines(file, l);
    }
}
