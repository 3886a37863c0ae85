/*
 * Builds an order label and prints it, either by filling a PDF form template or by sending raw
 * printer commands over a socket. generateLabelPdf always opens generated.pdf in the system temp
 * directory. When no IP is given, it fills and flattens the template into that file. It then hands
 * everything to print, which chooses the path by whether ip is null. The network path builds one
 * of two command sets, picked by the printer model, and sends the bytes to the printer's port; on
 * failure it passes the same bytes to the Decreaser. Print failures are logged, journaled or shown
 * in a notification window rather than thrown, while errors from preparing the PDF propagate to
 * the caller.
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
import com.telvozo.pos.printer.Printer;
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

    /**
     * Path handed to PdfReader for the label form template whose fields are filled below.
     */
    private String labelPdfTemplate = "/pdf/label-template.pdf";
    /**
     * Compared with the printer name in print to decide whether a cut command is added; it starts
     * empty.
     */
    private String printerNameCourant = "" ;

    /**
     * With ip null, the template form is filled and printed through a local print service. With ip
     * set, the label is sent as raw commands to the printer's port and the PDF is not filled. All calls share
     * one output path, so overlapping calls overwrite each other's file.
     */
    public void generateLabelPdf(PrinterInfo printer, String ip, String printername, String type, String numero, String product, String nbrPerTicket, String options, String dateCommande, String etat, boolean doCut, String bipper,
                                 Decreaser decreaser) throws FileNotFoundException, IOException, DocumentException {
        // Opening this stream creates or truncates generated.pdf even on the network path, where
        // nothing is written to it; only the template path fills it, through the stamper.
        FileOutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "generated.pdf"));
        System.out.println("+++++++++ System.getProperty(\"java.io.tmpdir\") : " + System.getProperty("java.io.tmpdir"));
        if (ip == null) {
            PdfReader pdfReader = new PdfReader(labelPdfTemplate);
            PdfStamper pdfStamper = new PdfStamper(pdfReader, os);
            AcroFields acroFields = pdfStamper.getAcroFields();
            HashMap<String, AcroFields.Item> fields = (HashMap<String, AcroFields.Item>) acroFields.getFields();

            // Each setField targets a named field of the template; a name the form does not
            // contain leaves nothing filled for that value.
            acroFields.setField("type", type);
            acroFields.setField("numero", numero);
            acroFields.setField("product", product);
            acroFields.setField("nbrPerTicket", nbrPerTicket);
            acroFields.setField("options", options);
            acroFields.setField("dateCommande", dateCommande);
            acroFields.setField("etat", etat);

            // Flattening turns the filled fields into plain page content, so the printout shows
            // fixed text; closing the stamper writes the finished PDF to the stream opened above.
            pdfStamper.setFormFlattening(true);
            pdfStamper.close();
        }
        // The same temp file is passed on both paths, but print reads it only when ip is null.
        print(printer, new File(System.getProperty("java.io.tmpdir"), "generated.pdf"), printername, bipper, ip, type, numero, product, nbrPerTicket, options, dateCommande, etat, doCut, decreaser);
    }

    private void print(PrinterInfo printer, File file, String printerName, String bip, String ip, String type, String numero, String product, String nbrPerTicket, String options, String dateCommande, String etat,
                       boolean doCut, Decreaser decreaser) {
        System.out.println("++++++++++++++ print label");
        try {
            if (ip != null) {
                System.out.println("++++++++++ print here");
                StringBuilder sb = new StringBuilder("");
                // A model name containing EPL selects the first command set; any other model,
                // including a null one, gets the BD/T/CUT command set.
                if (printer.getModel() != null && printer.getModel().contains("EPL")) {
                    // The frame boxes come first, then each text field at a fixed position: order
                    // number, type, bip, date with ticket count, state, the product in upper case,
                    // and finally the options.
                    sb.append("\nN\n"
                            + "X20,0,3,812,312\n"
                            + "X20,0,35,200,63\n"
                            + "X200,0,3,610,63\n"
                            + "X590,0,35,812,63\n"
                            + "X20,250,3,570,312\n"
                            + "X570,250,3,812,312\n"
                    );

                    sb.append("A35,10,0,5,1,1,R,\"");
                    sb.append(numero).append("\"\n");

                    sb.append("A220,10,0,4,1,1,N,\"");
                    sb.append(type).append("\"\n");

                    sb.append("A600,10,0,4,2,2,R,\"");
                    sb.append(bip).append("\"\n");

                    sb.append("A40,260,0,4,1,1,N,\"");
                    sb.append(dateCommande).append(", Ticket: ").append(nbrPerTicket).append("\"\n");
                    sb.append("A590,260,0,4,1,1,N,\"");
                    sb.append(etat).append("\"\n");

                    sb.append("A35,70,0,4,1,1,N,\"");
                    sb.append(product.toUpperCase()).append("\"\n");
                    // Options longer than 56 characters are cut into 56-character lines, each
                    // placed with its second number starting at 125 and growing by 25. For 130
                    // characters, nbrLignofProduct is 2 and the loop emits characters 0–56, 56–112
                    // and the remaining 18, at 125, 150 and 175.
                    int optionsLength = options.length();
                    if (optionsLength > 56) {
                        // découpe le texte en lignes de 56 caractères
                        int nbrLignofProduct = (optionsLength / 56);
                        int j = 125;
                        int currentviewed = 0;
                        for (int i = 0; i <= nbrLignofProduct; i++) {
                            // Skips the last pass when the length is an exact multiple of 56: for
                            // 112 characters the first two lines already cover everything, so
                            // currentviewed equals 112 and no empty line is emitted. Exactly 56
                            // characters takes the single-line branch instead.
                            if (optionsLength != currentviewed) {
                                String ligne = null;
                                if (i != nbrLignofProduct) {
                                    ligne = options.substring((56 * i), (56 * (i + 1)));
                                } else {
                                    ligne = options.substring((56 * i));
                                }
                                currentviewed += ligne.length();
                                sb.append("A25," + j + ",0,3,1,1,N,\"");
                                sb.append(ligne).append("\"\n");
                                j += 25;
                            }
                        }
                    } else {
                        sb.append("A28,120,0,3,1,1,N,\"");
                        sb.append(options).append("\"\n");
                    }
                    sb.append("P1\n");
                } else {
                    sb.append("BD25,15,810,312,B,3\n"
                            + "BD25,15,200,63,B,120\n"
                            + "BD200,15,610,63,B,3\n"
                            + "BD610,15,810,63,B,120\n"
                            + "BD25,250,570,312,B,3\n"
                            + "BD570,250,810,312,B,3\n"
                    );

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

                    // A cut command is added only when printerName differs from
                    // printerNameCourant: CUTy when both doCut and AppLocal.autoCutter are set,
                    // otherwise CUTn.
                    if (!printerNameCourant.equals(printerName) && !printerNameCourant.equals(printerName)) {
                        if (doCut && AppLocal.autoCutter) {
                            sb.append("CUTy\n");
                        } else {
                            sb.append("CUTn\n");
                        }
                    }
                    sb.append("P1\n");
                }

                List<Integer> bytes = new ArrayList<>();
                // getBytes uses the platform default charset, so accented text follows that
                // encoding. Each byte is widened to an int, which makes values above 127 negative;
                // DataOutputStream.write keeps only the low eight bits, so the original bytes go
                // out unchanged.
                byte[] newBytes = sb.toString().getBytes();
                for (int aByte : newBytes) {
                    bytes.add(aByte);
                }

                printConsole(bytes);
                try (Socket s = new Socket()) {
                    // The printer's raw printing port (9100 unless its record gives one). The
                    // connect attempt gives up after 5 seconds.
                    s.connect(new InetSocketAddress(ip, Printer.tcpPort(printer.getPort())), 5 * 1000);
                    DataOutputStream os = new DataOutputStream(s.getOutputStream());
                    os.flush();

                    for (Object aByte : bytes) {
                        os.write((Integer) aByte);
                    }

                    // Closing the data stream closes the socket's output stream; the
                    // try-with-resources then closes the socket itself.
                    os.close();
                } catch (Exception ex) {
                    // Any connect or write failure passes the full command bytes and the printer
                    // record to decreaser.addToQueue when a decreaser was given, then logs,
                    // journals and shows the error.
                    if (decreaser != null) {
                        decreaser.addToQueue(bytes, printer);
                    }
                    LogToFile.log(LogToFile.LEVEL_SEVERE, ex.getMessage(), ex);
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printer.getName() + " - Echec d'impression d'étiquette "));
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                }

            } else {
                System.out.println("+++++++++++ print hare 2");
                FileInputStream fin = new FileInputStream(file);
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                aset.add(new Copies(1));
                aset.add(Sides.ONE_SIDED);
                // 254 is the value of ResolutionSyntax.DPCM, so this requests 40 by 40 dots per
                // centimetre.
                aset.add(new PrinterResolution(40, 40, 254));
                // The print service is looked up by name; when none is found, nothing is printed,
                // the user is told the cable may be unplugged, and the failure is journaled.
                PrintService service = PrinterUtils.getPrinter(printerName);
                if (service != null) {
                    try {
                        // PDFBox loads the flattened file, and PDFPageable lets the Java print job
                        // render its pages on the chosen service with the attributes above.
                        PDDocument document = PDDocument.load(file);
                        DocPrintJob job = service.createPrintJob();
                        PrinterJob pjob = PrinterJob.getPrinterJob();
                        pjob.setPrintService(job.getPrintService());
                        pjob.setJobName(file.getName());
                        pjob.setPageable(new PDFPageable(document));
                        pjob.print(aset);
                        document.close();
                        fin.close();
                    } catch (Exception ex) {
                        LogToFile.log(LogToFile.LEVEL_SEVERE, ex.getMessage(), ex);
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                    }
                } else {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.\nIl se peut que le cable de l'imprimante est débranché.", 1500, NPosition.CENTER);
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printer.getName() + " - Echec d'impression d'étiquette "));
                }
            }
        } catch (Exception ex) {
            LogToFile.log(LogToFile.LEVEL_SEVERE, ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Rebuilds a byte array from the list, narrowing each Integer back to its byte, and echoes the
     * command text to standard output in the default charset.
     */
    public void printConsole(List<Integer> bytes) {
        byte[] mesBytes = new byte[bytes.size()];
        int j = 0;
        for (Integer b : bytes) {
            mesBytes[j++] = b.byteValue();
        }
        System.out.println("+++++++++++ " + new String(mesBytes));
    }

}
