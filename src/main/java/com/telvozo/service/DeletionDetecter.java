/*
 * Detects removed or changed journal lines by comparing values kept in the user Preferences node
 * of the StartPOS package with current ones. pushToRegistre stores a value under one of the
 * REG_VAR keys. Later, isDefautDetcted or detectDeletion compare a fresh value against it, while
 * the JET checks compare the journal file's last line. A value therefore has to be pushed after
 * each write for the next comparison to mean anything; for detectDeletion and isDefautDetcted, a
 * key with nothing stored reports no fault.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.StartPOS;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.io.input.ReversedLinesFileReader;

public class DeletionDetecter {
    
    /**
     * Backing store shared by every key below; Preferences values persist across runs.
     */
    private Preferences preferences = Preferences.userNodeForPackage(StartPOS.class);
    
    /**
     * Keys under which the last known value of each tracked record is stored.
     */
    public static final String REG_VAR_JET = "jet";
    public static final String REG_VAR_BACKUP_MANUEL = "back";
    public static final String REG_VAR_GRAND_TOTAL_TICKET = "gttckt";
    public static final String REG_VAR_GRAND_TOTAL_PERIODE_JOUR = "gtpdj";
    public static final String REG_VAR_GRAND_TOTAL_PERIODE_MOIS = "gtpdm";
    public static final String REG_VAR_GRAND_TOTAL_PERIODE_ANNEE = "gtpda";
    public static final String REG_VAR_ARCHIV_JOUR = "archj";
    public static final String REG_VAR_ARCHIV_MOIS = "archm";
    public static final String REG_VAR_ARCHIV_ANNEE = "archa";
    public static final String REG_VAR_ENTETE = "ent";
    
    public boolean isJetDeletionDetected() throws IOException{
        if (Journal.FILE.exists()) {
            // Only the last line is read, from the end, in ISO-8859-15. An empty journal yields
            // null, which never equals the stored string, so it counts as a deletion.
            try (ReversedLinesFileReader fileReader = new ReversedLinesFileReader(Journal.FILE, java.nio.charset.Charset.forName("ISO-8859-15"))) {
                String previousEvent = fileReader.readLine();
                return !preferences.get(REG_VAR_JET, "").equals(previousEvent);
            }
        }else{
            // With no journal file, a deletion is reported only if a last line was stored before.
            return !preferences.get(REG_VAR_JET, "").equals("");
        }
    }
    
    public String getLastLine(String regVar){
        return preferences.get(regVar, ""); 
    }
    
    public void detectDeletion(String regVar, String lastValue){
        // An empty stored value means nothing was pushed yet, so no comparison is made.
        if(!preferences.get(regVar, "").equals("") && !preferences.get(regVar, "").equals(lastValue)){
            try {
                // Only the jet key writes an integrity event to the journal; the other keys match
                // a case that does nothing.
                switch(regVar){
                    case REG_VAR_JET : 
                            Journal.writeToJET(new Event(90,"Détection d'un défaut d'intégrité", "","Description", (new Date()).getTime(),"Détection de supression ou modification  des lignes du Journal"));
                        break; 
                    case REG_VAR_ENTETE : break;
                    case REG_VAR_GRAND_TOTAL_PERIODE_ANNEE : break;
                    case REG_VAR_GRAND_TOTAL_PERIODE_JOUR : break;
                    case REG_VAR_GRAND_TOTAL_PERIODE_MOIS : break;
                    case REG_VAR_GRAND_TOTAL_TICKET : break;
                    case REG_VAR_ARCHIV_JOUR : break;
                    case REG_VAR_ARCHIV_MOIS : break;
                    case REG_VAR_ARCHIV_ANNEE : break;
                }
            } catch (IOException ex) {
                Logger.getLogger(DeletionDetecter.class.getName()).log(Level.SEVERE, null, ex);
            } 
        }
    }
    
    /**
     * verifie la présence d'un defaut dans la table
     * @param regVar
     * @param lastValue
     * @return 
     */
    public boolean isDefautDetcted(String regVar, String lastValue){
        return(!preferences.get(regVar, "").equals("") && !preferences.get(regVar, "").equals(lastValue));
    }
    
    public void pushToRegistre(String regVar, String lastValue){
        try {
            // Values over 8000 characters are cut, so a 9000-character line is stored as its first
            // 8000 plus "...", 8003 in all, which stays under the Preferences value size limit.
            // flush then writes it to the backing store.
            preferences.put(regVar, (lastValue.length() > 8000 ? lastValue.substring(0, 8000) + "..." : lastValue));
            preferences.flush();
        } catch (BackingStoreException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    public void controlJETDeletion(){
        try {
            // Writes the same event as detectDeletion, but triggered by the journal's last line
            // rather than a passed value.
            if(isJetDeletionDetected()){
                Journal.writeToJET(new Event(90,"Détection d'un défaut d'intégrité", "","Description", (new Date()).getTime(),"Détection de supression ou de modification des lignes du Journal"));
            }
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
