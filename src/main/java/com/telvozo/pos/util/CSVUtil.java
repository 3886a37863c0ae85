/*
 * Writes lists of objects to text files through commons-io, one line per element from its
 * toString, with an optional header as the first line. The signed variant also checks each
 * GrandTotalTicket row against the row before it by re-signing its fingerprint chained to the
 * previous signature. A mismatch adds an integrity event to the journal and an entry to the
 * caller's error list. The file is written in full either way.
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
	 * Each element's toString becomes one line, so a null element throws NullPointerException.
	 * Lines are written as UTF-8, after any existing content when append is true and replacing the
	 * file otherwise.
	 */
	private static void writeLineToCSVFile(File file, List lignes, boolean append) throws IOException {
		List<String> l = new ArrayList<>();
		for (Object ligne : lignes) {
			l.add(ligne.toString());
		}
		FileUtils.writeLines(file, "UTF-8", l, append);

	}
        
	public static void writeStringsToCSVFile(File file, List lignes, boolean append) throws IOException {
		writeLineToCSVFile(file, lignes, append);
	}

	/**
	 * Without an append flag this overload adds to the end of the file.
	 */
	public static void writeStringsToCSVFile(File file, List lignes) throws IOException {
		writeLineToCSVFile(file, lignes, true);
	}

	/**
	 * The header always goes first, followed by one line per element. Any write failure is
	 * reported to the caller as an IOException.
	 */
	public static void writeStringsToCSVFile(File file, List lignes, String entete) throws IOException {
		List<String> l = new ArrayList<>();
		l.add(entete);
		for (Object ligne : lignes) {
			l.add(ligne.toString());
		}
                try {
                    if (file!=null && file.exists())
                        FileUtils.writeLines(file, l);
                    
                FileUtils.writeLines(file, l);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
	}

	/**
	 * The caller supplies errors, and it must be non-null once a mismatch occurs.
	 */
	public static void writeSignedStringsToCSVFile(File file, List<GrandTotalTicket> lignes, String entete, String idUser, List<String> errors)
			throws IOException {
		List<String> l = new ArrayList<>();
		l.add(entete);
                boolean isFirst =true;
                if (lignes.size() > 0) {
                    // The first row has no predecessor in the list, so isFirst makes the loop skip
                    // its check.
                    GrandTotalTicket previousSigned = lignes.get(0);
		for (GrandTotalTicket ligne : lignes) {
			l.add(ligne.toString());
                        if (!isFirst) {
                         // Example: for row 2, the string is row 2's fingerprint + ",O," + row 1's
                         // signature. Signing it must reproduce row 2's stored signature, or the
                         // row is reported as a defect with code 90 in the journal.
                         String emprinte = ligne.getEmprinteWithoutPreviousSignature() + ",O," + previousSigned.getSignature();
                         if (!DataLogicSales.signer(emprinte).equals(ligne.getSignature())) {
                             /*Ajout dans le JET d'un défaut détecté sur une table*/ 
                            Journal.writeToJET(new Event(90, "Détection d'un défaut d'intégrité", idUser, "Table contenant le défaut", new Date().getTime(), ligne.getIdAndTable()));//table contenant le défaut
                            errors.add("GRAND_TOTAL_TICKET :{"+ ligne.toString()+"}");
                         }
                        }
                        
                        isFirst=false;
                        // The chain moves on even after a mismatch, so each row is checked only
                        // against its immediate predecessor.
                        previousSigned = ligne;
		}
                }
                // There is no encoding argument here, so the file is overwritten in the platform
                // default charset. An empty list yields a file holding only the header.
                FileUtils.writeLines(file, l);
	}

}
