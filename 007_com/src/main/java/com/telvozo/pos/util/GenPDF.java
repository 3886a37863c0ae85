/*
 * Prints order labels either as raw printer-language text sent over TCP to a networked printer or
 * as a PDF form printed on a local print service. generateLabelPdf fills and flattens a PDF
 * template into a fixed temp file only when no IP is given, then hands all label values to print.
 * print takes the network path when an IP exists, choosing EPL text when the printer model
 * mentions EPL and TSC text otherwise. Failures are logged and shown in a notification, and
 * unavailable printers are recorded in the journal. Network failures also hand the bytes to a
 * Decreaser queue when one is supplied.
 */
package com.telvozo.pos.util;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.ticket.PrinterInfo;

import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class GenPDF {
     
  private String labelPdfTemplate = "/pdf/label-template.pdf";
  /**
   * Compared with the target printer name before a cut command is added; it starts empty and
   * nothing in this class changes it.
   */
  private String printerNameCourant = "";
  
  
  public void generateLabelPdf(PrinterInfo printer,String ip,String printername,String type,String numero, String product, String nbrPerTicket,String options,String dateCommande,String etat, boolean doCut,String bipper,Decreaser decreaser) throws FileNotFoundException, IOException, DocumentException {

      // The output stream is opened on both paths, truncating any earlier generated.pdf, but it
      // receives data only when ip is null.
      FileOutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "generated.pdf")); 
     
    if(ip == null){  
      PdfReader pdfReader = new PdfReader(labelPdfTemplate);
      PdfStamper pdfStamper = new PdfStamper(pdfReader, os);
      AcroFields acroFields = pdfStamper.getAcroFields();
      HashMap<String, AcroFields.Item> fields = (HashMap<String, AcroFields.Item>) acroFields.getFields();
      
      acroFields.setField("type", type);
      acroFields.setField("numero", numero);
      acroFields.setField("product", product);
      acroFields.setField("nbrPerTicket", nbrPerTicket);
      acroFields.setField("options", options);
      acroFields.setField("dateCommande", dateCommande);
      acroFields.setField("etat", etat);

      // Flattening turns the filled fields into static page content, so the printed label shows
      // the values rather than editable fields; closing the stamper writes the PDF to os.
      pdfStamper.setFormFlattening(true);
      pdfStamper.close(); 
     }
      // The temp file is resolved inside tmpdir whether or not the property ends with a separator.
      print(printer,new File(System.getProperty("java.io.tmpdir"), "generated.pdf"),printername,bipper,ip,type, numero,  product,  nbrPerTicket, options, dateCommande, etat,doCut,decreaser);
  }
  
  
  private void print(PrinterInfo printer, File file, String printerName, String bip, String ip, String type,String numero, String product, String nbrPerTicket,String options,String dateCommande,String etat, boolean doCut, Decreaser decreaser) {
        
        try {
             // A non-null ip selects raw TCP printing and ignores file; a null ip prints the
             // generated PDF through the printer named printerName.
             if(ip != null){
                StringBuilder sb = new StringBuilder("");
                
                 // A model string containing EPL gets the EPL command set; a null model or any
                 // other model falls through to the TSC command set.
                 if(printer.getModel()!=null && printer.getModel().contains("EPL")){ // ouvrir pour EPL
                       
                           
                           // The leading fixed commands set up the label before the quoted text
                           // commands that carry each value.
                           sb.append("\nN\n");
                           sb.append("X20,0,3,812,312\n");
                           sb.append("X20,0,35,200,63\n");
                           sb.append("X200,0,3,610,63\n");
                           sb.append("X590,0,35,812,63\n");
                           
                            sb.append("X20,250,3,570,312\n");
                            sb.append("X570,250,3,812,312\n");
                           
                           sb.append("A35,10,0,5,1,1,R,\"");
                           sb.append(numero).append("\"\n");
                           
                           
                           sb.append("A220,10,0,4,1,1,N,\"");
                            sb.append(type).append("\"\n");
                            
                            sb.append("A600,10,0,5,1,1,R,\"");
                            sb.append(bip).append("\"\n");
                            
                            sb.append("A40,260,0,4,1,1,N,\"");
                            sb.append(dateCommande).append(", Ticket: ").append(nbrPerTicket).append("\"\n");

                            sb.append("A590,260,0,4,1,1,N,\"");
                            sb.append(etat).append("\"\n");

                            sb.append("A35,70,0,4,1,1,N,\"");
                            // The product name is upper-cased before printing in both command
                            // sets.
                            sb.append(product.toUpperCase()).append("\"\n");
                            
                            // handle options length: wrapped at 56 characters per line
                            int optionsLength = options.length();
                            // Options longer than 56 characters are split into 56-character chunks
                            // printed at a vertical offset j that starts at 125 and grows by 25;
                            // 130 characters give chunks of 56, 56 and 18 at j = 125, 150 and 175.
                            if(optionsLength > 56){
                                
                                int nbrLignofProduct = optionsLength/56;
                                int j = 125;
                                int currentviewed = 0;
                                for(int i = 0; i<=  nbrLignofProduct ; i++){
                                    // Skips the last pass when the length is an exact multiple of
                                    // 56: for 112 characters the two full chunks already bring
                                    // currentviewed to 112, so no empty line is emitted.
                                    if(optionsLength != currentviewed){
                                        String ligne;
                                        if(i != nbrLignofProduct ){
                                            ligne = options.substring(56*i,56*(i+1));
                                        }
                                        else{
                                            ligne = options.substring(56*i);
                                        }    

                                        currentviewed = currentviewed + ligne.length();
                                        sb.append("A25,").append(j).append(",0,3,1,1,N,\"");
                                        sb.append(ligne).append("\"\n");

                                        j = j + 25;
                                        
                                        
                                    }
                                }
                                
                            }else {
                                sb.append("A28,120,0,3,1,1,N,\"");
                                sb.append(options).append("\"\n");
                            }
                            
                  
                   sb.append("P1\n");
                       
           }else{ //for TSC print
                
                sb.append("BD25,15,810,312,B,3\n");
                sb.append("BD25,15,200,63,B,120\n");
                sb.append("BD200,15,610,63,B,3\n");
                sb.append("BD610,15,810,63,B,120\n");

                sb.append("BD25,250,570,312,B,3\n");
                sb.append("BD570,250,810,312,B,3\n");
               
               // Values in the TSC set are wrapped in single quotes, and the options are printed
               // on one line without wrapping.
               sb.append("T35,20,7,1,1,0,0,R,B,'");
               sb.append(numero).append("'\n");

               sb.append("T210,20,3,1,1,0,0,N,N,'");
                sb.append(type).append("'\n");

                sb.append("T620,20,3,1,1,0,0,R,B,'");
                sb.append(bip).append("'\n");

                sb.append("T40,260,2,1,1,0,0,N,B,'");
                sb.append(dateCommande).append(" , Ticket : ").append(nbrPerTicket).append("'\n");

                sb.append("T580,260,3,1,1,0,0,N,B,'");
                sb.append(etat).append("'\n");

                sb.append("T35,80,4,1,1,0,0,N,B,'");
                sb.append(product.toUpperCase()).append("'\n");
                
                
                sb.append("T35,130,2,1,1,0,0,N,B,'");
                sb.append(options).append("'\n");
                
                
                // Because printerNameCourant stays empty, the cut line is added unless printerName
                // is empty; it is CUTy only when both doCut and AppLocal.autoCutter hold, and CUTn
                // otherwise.
                if ((!printerNameCourant.equals(printerName) && !printerNameCourant.equals(printerName))) {
                    if (doCut && AppLocal.autoCutter) {
                        sb.append("CUTy\n");
                    } else {
                        sb.append("CUTn\n");
                    }
                }
                
                sb.append("P1\n");
               
             }
                 
                List<Integer> bytes = new ArrayList();
                // getBytes uses the platform default charset; widening each byte to int
                // sign-extends it, but DataOutputStream.write keeps only the low eight bits, so
                // the same bytes go out.
                byte[] newBytes = sb.toString().getBytes();
              for(int i : newBytes){
                    bytes.add(i);
                }
                try (Socket socket = new Socket()) {
                    // Port 9100 is the common raw printing port; the connect waits at most 5000 ms
                    // before failing into the catch below.
                    socket.connect(new InetSocketAddress(ip, 9100), 5000);
                    DataOutputStream os = new DataOutputStream(socket.getOutputStream());
                    os.flush();
                    for ( Object aByte : bytes) {
                        os.write((int) aByte);
                    }
                    os.close();
                } catch (Exception ex) {
                    // The byte list goes to the Decreaser queue only when one was passed in; the
                    // journal event with code 150 and the notification are produced either way.
                    if(decreaser != null)decreaser.addToQueue(bytes, printer);
                    LogToFile.log("severe", ex.getMessage(), ex);
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printer.getName() + " - Echec d'impression d'étiquette "));
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                }
             }else{
             FileInputStream fin = new FileInputStream(file);
             PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
             aset.add(new Copies(1));
             aset.add(Sides.ONE_SIDED);
             // Requests one copy, one-sided, at 40 dots per centimetre.
             aset.add(new PrinterResolution(40, 40, PrinterResolution.DPCM));
             PrintService service = PrinterUtils.getPrinter(printerName);
             // A null service means no printer matched printerName; the user is told the cable may
             // be unplugged, and a code 150 event is journaled.
             if (service != null) {
                 try {
                     File pdf = file;
                     // PDFBox renders the loaded file through a PrinterJob bound to the service
                     // found above; the PDF is read from file, not from fin.
                     PDDocument document = PDDocument.load(pdf);
                     DocPrintJob job = service.createPrintJob();
                     PrinterJob pjob = PrinterJob.getPrinterJob();
                     pjob.setPrintService(job.getPrintService());
                     pjob.setJobName(pdf.getName());
                     pjob.setPageable(new PDFPageable(document));
                     pjob.print(aset);
                     document.close();
                     fin.close();
                 } catch (Exception ex) {
                     LogToFile.log("severe", ex.getMessage(), ex);
                     new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
             }
             } else {
             new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.\nIl se peut que le cable de l'imprimante est débranché.", 1500, NPosition.CENTER);
             Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printer.getName() + " - Echec d'impression d'étiquette "));
 
             }
            
        } 
        }catch (Exception ex) {
                          LogToFile.log("severe", ex.getMessage(), ex);
                          new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                      }
	}
}
