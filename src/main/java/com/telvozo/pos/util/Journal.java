/*
 * Keeps an append-only event journal as CSV lines, each signed over the event's fingerprint
 * chained to the previous line's signature. Between writes the plaintext file lives only inside a
 * password-protected AES zip. writeToJET extracts it, reads the last line, and appends. It records
 * the last written line with DeletionDetecter, then zips the file again and deletes the plaintext.
 * The static id is shared by writeToJET and writeDeletionDetected, whose calls run inside the
 * synchronized writeToJET.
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;

public class Journal {
        /**
         * Plaintext journal path. After each write it normally exists only until protectFile moves
         * it into JET.zip beside it.
         */
        public static File FILE =new File(AppLocal.JOURNAL_FILE);
        /**
         * Holds the last id assigned. It is overwritten from the file or registry on each write,
         * so it is not a persistent counter.
         */
        public static int id=0;
        public static int MEGRATION_JET=4176;
        public static int CURRENT_VERSION=0;
	public static String JET_EDITOR_FUNCTION="Fonction éditeur";
	public static String JET_DESCRIPTION="Description";
	public static String JET_DESC_MODIF_ALL_PARAMS ="Modification des Paramètres";

	public static synchronized void writeToJET(Event evnt) throws IOException {
            List<String> l =new ArrayList<>();
            DeletionDetecter detecter =new DeletionDetecter();
            // An absent or empty plaintext file means the journal is still zipped, so it is
            // restored before the last line is read.
            if (!FILE.exists() || FILE.length()==0)
                extarctProtectedfile();
            if(FILE.exists() && FILE.length()!=0){
                StringBuilder stringBuilder = new StringBuilder();
                
                // read back in the charset the lines are written in, so the last line matches the registry
                ReversedLinesFileReader fileReader = new ReversedLinesFileReader(FILE, java.nio.charset.Charset.forName("ISO-8859-15"));
                // Expected columns, seven in all: ID, event code, description, operator,
                // timestamp, information and signature, as in the header.
                String previousEvent= fileReader.readLine();
                /** détecte la supression ***/
                if (detecter.isDefautDetcted("jet", previousEvent)){
                    writeDeletionDetected(detecter, l, evnt);                   
                }else if(previousEvent.split(",").length==7){
                id=Integer.valueOf(previousEvent.split(",")[0]);
                id++;
                evnt.setId(id);
                String previousSignature = previousEvent.split(",")[6];
                stringBuilder.append(evnt.getEmprinte()).append(",O,").append(previousSignature);
                String eString= evnt.toString()+","+ DataLogicSales.signer(stringBuilder.toString());
                l.add(eString); 
                }
                fileReader.close();
	
            }else {//premiere ecriture
                // This is the first write, so the header is added and the event starts the chain
                // with ",N," and no previous signature.
                l.add("ID,Code evenement,Descriptif,Code Operateur,Horodatage,Informations,Signature");
               // An empty last line is compared here. If the registry already holds a line, the
               // journal was deleted, and the recorded line is used instead.
               if (detecter.isDefautDetcted("jet", "")){
                    writeDeletionDetected(detecter, l, evnt);                   
                } else {
                StringBuilder stringBuilder = new StringBuilder();
                id=1;
                evnt.setId(1);
                stringBuilder.append(evnt.getEmprinte()).append(",N,");
                String eString= evnt.toString()+","+ DataLogicSales.signer(stringBuilder.toString());
                l.add(eString);
               }
                
            }
            
                if (l.size()>0){
                    
                    // Appends in the same charset the reader uses, then records the last appended
                    // line so the next call can detect tampering.
                    FileUtils.writeLines(FILE, "ISO-8859-15", l, true);
                    detecter.pushToRegistre("jet", l.get(l.size()-1));
                }
                // Re-protects on every call, including when nothing was appended, with up to two
                // retries.
                protectFile(2);
	
	}

    /**
     * Rebuilds the chain from the line the registry last recorded. That line is appended, then
     * event 90, then the caller's event. Example: a registry line "20,...,S20" gives event 90 as
     * id 21 signed over its fingerprint + ",O," + S20, and the caller's event as id 22 chained to
     * event 90's signature.
     */
    public static void writeDeletionDetected(DeletionDetecter detecter, List<String> l, Event evnt) throws NumberFormatException {
        //last line in registre
        String lastLineReg = detecter.getLastLine("jet");
        //detecter a partir du log
        String[] lastligne = lastLineReg.split(",");
        // An eight-field registry line is reduced to the seven journal columns by dropping field
        // index 4.
        if (lastligne.length == 8) {
            lastLineReg= lastligne[0] + "," + lastligne[1] + "," + lastligne[2] + "," + lastligne[3] + "," + lastligne[5] + "," + lastligne[6] + "," + lastligne[7];
        }

        l.add(lastLineReg);
        //Evenement de suppression
        Event eSuppression = new Event(90, "Détection d'un défaut d'intégrité", "", JET_DESCRIPTION, new Date().getTime(), "Détection de supression ou modification des lignes du Journal");
        StringBuilder stringBuilder2 = new StringBuilder();
        //recuperer la signature
        if (lastLineReg.split(",").length == 7) {
            id = Integer.valueOf(lastLineReg.split(",")[0]);
            id++;
            eSuppression.setId(id);
            String previousSignature = lastLineReg.split(",")[6];
            
            stringBuilder2.append(eSuppression.getEmprinte()).append(",O,").append(previousSignature);
            String lastSignature = DataLogicSales.signer(stringBuilder2.toString());
            String eString = eSuppression.toString() + "," + lastSignature;
            l.add(eString);
            
            //evenement a ajouter
            id++;
            
            evnt.setId(id);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(evnt.getEmprinte()).append(",O,").append(lastSignature);
            eString = evnt.toString() + "," + DataLogicSales.signer(stringBuilder.toString());
            l.add(eString);
        }
    }
        
         /**
          * Counts '\n' bytes in 1 KiB chunks. An empty file gives 0 and a non-empty file without
          * any newline gives 1. Example: "a\nb" gives 1, because a last line without a trailing
          * newline is not counted.
          */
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
              if (c[i] == '\n') {
                  ++count;
              }
          }
      }
      return (count == 0 && !empty) ? 1 : count;
    } finally {
      is.close();
    } 
  }
       /**
         * Protect a file with password
         * @param file
         * @param NumberCall the number of recall if the first one fail
        */
        public static void  protectFile(int NumberCall, String nameFolder, File file){
          try {
              ZipParameters zipParameters = new ZipParameters();
              zipParameters.setEncryptFiles(true);
              zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
              zipParameters.setEncryptionMethod(EncryptionMethod.AES);
              // The archive is the file's parent directory + nameFolder, AES-encrypted. The
              // plaintext is deleted only after the zip is closed, so a failed zip leaves it in
              // place.
              ZipFile zipFile = new ZipFile(file.getParent()+ File.separator + nameFolder, "protactilepa42".toCharArray());
              zipFile.addFile(file, zipParameters);
              zipFile.close();
              Files.deleteIfExists(file.toPath());
          } catch (Exception ex) {
			  // Each retry first deletes the partial archive. It then calls protectFile(int),
			  // which always targets JET.zip and FILE. Starting from 2, that allows three
			  // attempts, each failure being logged.
			  if(NumberCall>0){
                try {
                    File fileZIP=new File(file.getParent()+File.separator+nameFolder);
                    Files.deleteIfExists(fileZIP.toPath());
                    NumberCall--;
					protectFile(NumberCall);
                 } catch (IOException ex1) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                 }
              }
			  LogToFile.log("severe", ex.getMessage(), ex);
          }
      }
      public static void protectFile(int NumberCall) {
       protectFile(NumberCall, "JET.zip", FILE); 
      }
        

      /**
       * Extracts every entry of JET.zip into FILE's folder. A ZipException is only logged, so
       * writeToJET then sees a missing or empty file and treats the journal as new.
       */
      public static void extarctProtectedfile() {
                try {
                    ZipFile zipFile = new ZipFile(FILE.getParent()+File.separator+ "JET.zip", "protactilepa42".toCharArray());
                    zipFile.extractAll(FILE.getParent());
                } catch (ZipException ex) {
                    Logger.getLogger(Journal.class.getName()).log(Level.SEVERE, null, ex);
                }
      }

}
