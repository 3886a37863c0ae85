/*
 * Appends events to a CSV journal in which every row carries a signature over its fingerprint plus
 * the previous row's signature, forming a chain. writeToJET reads the last row and asks a
 * DeletionDetecter whether the file's tail still matches its registry. If it does, the new event
 * is chained onto that row; on a mismatch, the registered last row, an integrity-defect event and
 * then the new event are written. The static id holds the last number used and is shared by both
 * writing methods, which is why writeToJET is synchronized.
 */
package com.telvozo.pos.util;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.service.DeletionDetecter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;

public class Journal {

    public static File FILE = new File(AppLocal.JOURNAL_FILE);
    public static int id = 0;
    public static int MEGRATION_JET = 4176;
    public static int CURRENT_VERSION = 0;
    public static String JET_EDITOR_FUNCTION = "Fonction éditeur";
    public static String JET_DESCRIPTION = "Description"; 
    public static String JET_DESC_MODIF_ALL_PARAMS = "Modification des Paramètres";


    public synchronized static void writeToJET(Event evnt) throws IOException {

        List<String> l = new ArrayList<String>();
        DeletionDetecter detecter = new DeletionDetecter();
        // An absent or empty file starts a new chain: a header row, then the event with id 1,
        // signed over its fingerprint plus ",N," with no previous signature.
        if (!FILE.exists() || FILE.length() == 0) {
            l.add("ID,Code evenement,Descriptif,Code Operateur,Horodatage,Informations,Signature");
            if(detecter.isDefautDetcted("jet", "")){
                writeDeletionDetected(detecter,l,evnt);    
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                id = 1;
                evnt.setId(1);
                stringBuilder.append(evnt.getEmprinte()).append(",N,");
                String eString = evnt.toString() + "," + DataLogicSales.signer(stringBuilder.toString());
                l.add(eString);
            }
           
        } else {

            StringBuilder stringBuilder = new StringBuilder();
            //get the last evnt and read the last signature
            ReversedLinesFileReader fileReader = new ReversedLinesFileReader(FILE);
            //check the last event is correct
            String previousEvent;
            try {
                previousEvent = fileReader.readLine();
            } finally {
                fileReader.close();
            }
            
            if(detecter.isDefautDetcted("jet",previousEvent)){
                writeDeletionDetected(detecter,l,evnt);
                
            }else{
                // Only a last row with exactly seven comma-separated fields is chained; last id 41
                // gives id 42, signed over the fingerprint plus ",O," plus field 6. Otherwise l
                // stays empty and nothing is written.
                if (previousEvent.split(",").length == 7) {
                    //build signature
                    
                    id = Integer.valueOf(previousEvent.split(",")[0]);
                    id++;
                    evnt.setId(id);
                    String previousSignature = previousEvent.split(",")[6];
                    stringBuilder.append(evnt.getEmprinte()).append(",O,").append(previousSignature);
                    String eString = evnt.toString() + "," + DataLogicSales.signer(stringBuilder.toString());
                    l.add(eString);
                }
            }
            
           
        }
      
        if(l.size() > 0){ 
            // Rows are appended in ISO-8859-15, and the last written row is pushed to the registry
            // so the next call's detection compares against it.
            FileUtils.writeLines(FILE, "ISO-8859-15", l, true);
            detecter.pushToRegistre("jet",l.get(l.size()-1));
        }
        
    }
    
    public static void writeDeletionDetected(DeletionDetecter detecter,List<String> l, Event evnt) throws NumberFormatException {
        String lastLineReg = detecter.getLastLine("jet"); 
        String[] lastligne = lastLineReg.split(",");
        
        
        // An eight-field registry line loses its fifth field (index 4) to fit the seven-field
        // journal layout.
        if(lastligne.length == 8){
            lastLineReg = lastligne[0] + "," + lastligne[1] + "," + lastligne[2] + "," + lastligne[3] + "," 
                    + lastligne[5] + "," + lastligne[6] + "," + lastligne[7];
        }
        l.add(lastLineReg);
        Event eSuppression = new Event(90, "Détection d'un défaut d'intégrité", "", "Description", new Date().getTime(), "Détection de supression ou modification des lignes du Journal");
        
        StringBuilder stringBuilder = new StringBuilder();
        
        // Starting from a restored row with id 41, this writes the defect event as 42, chained on
        // row 41's signature, and then the caller's event as 43, chained on row 42's signature.
        if (lastLineReg.split(",").length == 7) {
            //build signature

            id = Integer.valueOf(lastLineReg.split(",")[0]);
            
            id ++;
            eSuppression.setId(id);
            String previousSignature = lastLineReg.split(",")[6];
            stringBuilder.append(eSuppression.getEmprinte()).append(",O,").append(previousSignature);
            String lastSignature = DataLogicSales.signer(stringBuilder.toString());
            
            String eString = eSuppression.toString() + "," + lastSignature;
            l.add(eString);
            id++;
            evnt.setId(id);
            
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(evnt.getEmprinte()).append(",O,").append(lastSignature);
            eString = evnt.toString() + "," + DataLogicSales.signer(stringBuilder2.toString());
            l.add(eString);
        }
    }

    public static int countLinesInFile(File f) throws FileNotFoundException, IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        try {
            byte[] c = new byte[1024];
            int count = 0;
            int readChars = 0;
            boolean empty = true;
            while ((readChars = is.read(c)) != -1) {
                empty = false;
                for (int i = 0; i < readChars; ++i) {
                    // Counts newline bytes read in 1024-byte blocks; a final line with no trailing
                    // newline is not counted unless it is the only line.
                    if (c[i] == '\n') {
                        ++count;
                    }
                }
            }
            // a non-empty file without any newline counts as one line
            return (count == 0 && !empty) ? 1 : count;
        } finally {
            is.close();
        }
    }
}
