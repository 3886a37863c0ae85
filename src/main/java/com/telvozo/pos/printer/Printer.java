/*
 * Sends a ticket's printer byte stream to one of three kinds of printer: a named print service
 * through javax.print, a serial port, or a raw TCP socket. It also checks whether a configured
 * printer can be reached. print routes on the action's flags. Each send path takes its bytes from
 * getTicket().forESCPrinter when a ticket is set, and from getTicket2().bytes otherwise. On
 * failure, most paths show an error notification, log the error and hand the ticket2 bytes to the
 * action's Decreaser through addToQueue; after a successful socket send, or a USB send without a
 * ticket, they call Decreaser.execute. The socket and serial senders are static synchronized
 * methods, so they share the class lock and never write at the same time.
 */
package com.telvozo.pos.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.fazecast.jSerialComm.SerialPort;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ReportUtils;

import gnu.io.CommPortIdentifier;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;

public abstract class Printer{
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	public static Bitmap logoBitmap;
	private static final int VENDOR_ID = 0;
	private static final int PRODUCT_ID = 1;
	
	/**
	 * The flags are tested in order: USB first, then serial; anything else, including a network
	 * printer, takes the socket path. For USB, a set ticket selects printTicketDrawCash, which
	 * never touches the Decreaser; otherwise printUsbTicket runs. A PrintException is journaled
	 * and logged, an IOException is only logged, and neither reaches the caller.
	 */
	public static void print(ActionPrint printAction) {
		if (printAction.isUsbPrinter()) {
			try {
				if(printAction.getTicket()!=null) {
					printTicketDrawCash(printAction);
				}else {
					printUsbTicket(printAction);
				}  
			} catch (PrintException ex) {
				try {
					// The journal event carries the printer name and error message joined by " -
					// ". A failure to write the journal is logged on its own, and the print
					// exception is still logged after it.
					Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName()+" - "+printAction.getErrMsg()));
				} catch (IOException e) {
					LogToFile.log("severe", null, e);
				}
				LogToFile.log("severe", null, ex);
			} catch (IOException ex) {
				LogToFile.log("severe", null, ex);
			}
		}else if(printAction.isSerialPrinter()) {
			// Serial printers go to the jSerialComm sender; printSerialTicket is not reached from
			// here.
			printSerialTicketWithoutRxtx(printAction);
		}else {
			printESCTicket(printAction);
		}
	}
	/**
	 * Without a printer IP nothing is sent: the failure is journaled, the notification adds a note
	 * about the missing address, and ticket2 bytes are queued when a Decreaser exists.
	 */
	public static synchronized void printESCTicket(ActionPrint printAction) {
			  Decreaser cheacker=printAction.getDecreaser();
			  if(printAction.getPrinterIP() != null){
			        Socket socket = null;
			        OutputStream os = null;
			        try {
			            socket = new Socket();
			            socket.setKeepAlive(false);
			            // The raw-socket printing port (9100 unless the record gives one); the 5000 ms
			            // limit makes connect fail with an IOException instead of blocking the caller
			            // for the operating system default.
			            socket.connect(new InetSocketAddress(printAction.getPrinterIP(), tcpPort(printAction.getPortName())), 5000);
			            // Single-byte writes collect in this buffer and are pushed to the socket
			            // by the later flush. The flush right after creation sends nothing,
			            // because the buffer is still empty.
			            os = new BufferedOutputStream(socket.getOutputStream());
			            os.flush();
			           if(printAction.getTicket()!=null) {
			        	   // write(int) sends only the low eight bits of each value, so 27 goes
			        	   // out as 27 and 256 goes out as 0.
			        	   for (int i : printAction.getTicket().forESCPrinter) { 
				               os.write(i);
				           }
			           }else {
			        	   for (int i : printAction.getTicket2().bytes) { 
				               os.write(i);
				           }
			           }
			           System.out.println("+++++++++++ cheacker : "+cheacker);
			            os.flush();
			            // execute runs only after the final flush returned. If it throws
			            // BasicException, the catch below queues the ticket2 bytes even though
			            // they were already written to the socket.
			            if(cheacker!=null)cheacker.execute();
			        } catch (IOException ex) {
			        	try {
							Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName()+" - "+printAction.getErrMsg()));
						} catch (IOException e) {
							LogToFile.log("severe", null, e);
						}
	            	  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
	            	  if(printAction.getTicket2()!=null && cheacker!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
		           	  LogToFile.log("severe", null, ex);
			        }catch (BasicException ex) {
			            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
			            if(printAction.getTicket2()!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
			            LogToFile.log("severe", null, ex);
					} finally {
						if (os != null){
							System.out.println("++++++++++++++++ test print 1");
					       try {
					       	os.close();
					       } catch (IOException e) {
					       	e.printStackTrace();

					       }
						}

			          if (socket != null)
			              try {
			                  socket.close();
			              } catch (IOException ex) {
								try {
									Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName()+" - "+printAction.getErrMsg()));
								} catch (IOException ex2) {
									LogToFile.log("severe", null, ex2);
								}
			            	  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
			            	  if(printAction.getTicket2()!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
			              	  LogToFile.log("severe", null, ex);
			              }
			        }
			        
			    } else {
			    	try {
						Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "identifiant d'imprimante - message", new Date().getTime(), printAction.getPrinterData().getName()+" - "+printAction.getErrMsg()));
					} catch (IOException e) {
						LogToFile.log("severe", null, e);
					}
		    	System.out.println("++++++++++++++ error 5");
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg()+"\n adresse ip non défini ", 1500, NPosition.BOTTOM_LEFT);
					if(printAction.getTicket2()!=null && cheacker!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
				}
	    }
    /** A network printer's port: the record's PORT when it is a number, else the raw printing port 9100. */
    public static int tcpPort(String port) {
    	return port != null && port.matches("\\d+") ? Integer.parseInt(port) : 9100;
    }
    public static void init(Context context) {
    	
    }
    /**
     * Reads the stream to its end in chunks of up to 1024 bytes and decodes the collected bytes as
     * UTF-8. A read error is printed, and whatever was read before it is still decoded and
     * returned. The stream is left open for the caller to close.
     */
    public static String getStringFromInputStream(InputStream is) {

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = is.read(buffer)) != -1) {
			    result.write(buffer, 0, length);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String finalResult = "";
		try {
			finalResult = result.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return finalResult;
    }
	/**
	 * Looks up a print service by the action's printer name, copies the payload into a byte array
	 * and submits it as one AUTOSENSE document, which leaves the service to detect the data
	 * format. It returns true once the job is submitted and false when no printer name is set.
	 * PrintException and IOException propagate to print, while a BasicException from the Decreaser
	 * is only logged.
	 */
	private static boolean printUsbTicket(ActionPrint printAction) throws PrintException, IOException {
		  Decreaser cheacker=printAction.getDecreaser();
			if(printAction.getPrinterName() !=null) {
				PrintService printservice = ReportUtils.getPrintService(printAction.getPrinterName());
				// Création du job d'impression
		        DocPrintJob job = printservice.createPrintJob();
		        // Conversion du tableau forESCPrinter en tableau d'octets
                        byte[] bytes;
						if (printAction.getTicket() != null) {
							List<Integer> dataBytes = printAction.getTicket().forESCPrinter;
							bytes = new byte[dataBytes.size()];
							for (int k = 0; k < bytes.length; k++) {
								// byteValue keeps the low eight bits, so 200 becomes the Java byte
								// -56, which carries the same bit pattern 0xC8 to the printer.
								bytes[k] = dataBytes.get(k).byteValue();
							}
						} else {
							List<Integer> dataBytes = printAction.getTicket2().bytes;
							int size_array = dataBytes.size();
							bytes = new byte[size_array];
							for (int k = 0; k < dataBytes.size(); k++) {
								bytes[k] = dataBytes.get(k).byteValue();
							}
						}

				        // The whole payload sits in memory; the print job reads the document from
				        // this stream.
				        InputStream is = new ByteArrayInputStream(bytes);

				        // Création du DocFlavor pour les données en tableau d'octets
				        DocFlavor docFlavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

				        // Création du Doc avec les données en tableau d'octets
				        Doc doc = new SimpleDoc(is, docFlavor, null);

				        // Envoi du document à l'imprimante
				        job.print(doc, null);

				       // Fermeture de l'InputStream après l'impression
				        is.close();

	            		// Reached only after job.print returned without throwing, so the Decreaser
	            		// acts on a submitted job.
	            		try {
	            			if(cheacker!=null)
	            			cheacker.execute();
						} catch (BasicException ex) {
							LogToFile.log("severe", null, ex);
						}
				        
		    return true;
			}else {
			  // The caller print ignores the false result; this notification and the queueing are
			  // the only signs of the failure.
			  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
			  if(printAction.getTicket2()!=null && cheacker!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
			  }
			return false;
	 }
	/**
	 * Uses jSerialComm and the action's port name, with a default of 19200 baud unless the action
	 * gives a non-empty rate. The rate is parsed before any try block, so a non-numeric value
	 * throws out of this method before a port is opened.
	 */
	private static synchronized void printSerialTicketWithoutRxtx(ActionPrint printAction){
  	Decreaser cheacker=printAction.getDecreaser();
        OutputStream outputStream=null;
        boolean printed=false;
 // Get a serial port object
        SerialPort comPort = SerialPort.getCommPort(printAction.getPortName());

        int baudRate = 19200;

        if (printAction.getBaudRate()!= null && !printAction.getBaudRate().isEmpty()) {
                baudRate = Integer.parseInt(printAction.getBaudRate());
            }

// Set generic serial port parameters (8N1)
        comPort.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        comPort.openPort();
        // Success is judged by this stream being non-null, not by the value returned from
        // openPort.
        outputStream = comPort.getOutputStream();
        System.out.println("++++++++++++ outputStream : "+outputStream);
        if (outputStream != null) {
            try {
                if (printAction.getTicket() != null) {
                    // Si printAction.getTicket() n'est pas null, utiliser cette commande
                    for (int i : printAction.getTicket().forESCPrinter) {
                        outputStream.write(i);
                    }
                } else {
                    // Sinon, envoyer les octets de getTicket2()
                    for (int i : printAction.getTicket2().bytes) {
                        outputStream.write(i);
                    }
                }
                // Set only after every byte has been written, so a write that fails partway leaves
                // it false.
                printed = true;
            } catch (IOException ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (cheacker != null && printAction.getTicket2() != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
                LogToFile.log("severe", ex.getMessage(), ex);
            } catch (Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                if (printAction.getTicket2() != null) {
                    cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                }
                LogToFile.log("severe", ex.getMessage(), ex);
            } finally {
                if (outputStream != null && comPort != null) {
                    try {
                        outputStream.close();
                        comPort.closePort();
                    } catch (IOException ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
                        if (printAction.getTicket2() != null) {
                            cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
                        }
                    }
                }
            }
        }

        // Catches the case where the stream was null: nothing was written, so a ticket2 payload is
        // queued for retry. A failed write was already queued in its catch block.
        if (!printed && outputStream == null) {
            if (cheacker != null && printAction.getTicket2() != null) {
                cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
            }
        }
    
    }
	/**
	 * Uses the gnu.io API. It walks every port identifier, opens the serial one whose name equals
	 * the action's port name, and writes the payload at 8N1 with a default of 9600 baud. If no
	 * identifier matches, printed stays false and the final check queues the ticket2 bytes.
	 */
	private static synchronized void printSerialTicket(ActionPrint printAction){
		  	Decreaser cheacker=printAction.getDecreaser();
	        gnu.io.SerialPort serialPort = null;
	        OutputStream outputStream=null;
	        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
	        boolean printed=false;
	        while (portList.hasMoreElements()) {
	            CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
	            // Only serial-type identifiers are compared, so a parallel port that has the same
	            // name is skipped.
	            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
	                if (portId.getName().equals(printAction.getPortName())) {
	                    try {
	                    	int baudRate = 9600;
	                    	if(printAction.getBaudRate()!=null && !printAction.getBaudRate().isEmpty()) {
	                    		baudRate = Integer.parseInt(printAction.getBaudRate());
	                    	}
	                        // The 2000 is the number of milliseconds open waits for ownership of a
	                        // port that another application holds.
	                        serialPort = (gnu.io.SerialPort) portId.open("SimpleWriteApp", 2000);
	                        serialPort.setSerialPortParams( baudRate, 
	                                gnu.io.SerialPort.DATABITS_8, 
	                                gnu.io.SerialPort.STOPBITS_1, 
	                                gnu.io.SerialPort.PARITY_NONE);
	                        outputStream = serialPort.getOutputStream();
	                        if(printAction.getTicket()!=null) {
	                        	for (int i : printAction.getTicket().forESCPrinter) { 
	 			               outputStream.write(i);
	 				             }
	                        }else {
	                        	for (int i : printAction.getTicket2().bytes) { 
	   			               outputStream.write(i);
	   				             }
	                        }
	                    	printed=true;
	                    } catch (IOException ex) {
					        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
					        if(printAction.getTicket2()!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
					        LogToFile.log("severe", null, ex);
	                    } catch (Exception ex) {
	                    	new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
	                    	if(printAction.getTicket2()!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
	                    	LogToFile.log("severe", null, ex);
	                    } finally {
	                        if (outputStream != null) {
	                            try {
	                                outputStream.close();
	                            } catch (IOException ex) {
	                            	new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.CENTER);
	                            	if(printAction.getTicket2()!=null)cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
	                            }
	                        }
	                        // Closed in finally so that the port is released after a failed write
	                        // as well.
	                        if (serialPort != null) {
	                            serialPort.close();
	                        }
	                    }
	                }
	            }
	        }
	        // Also covers the case where no port name matched, because then nothing was opened or
	        // written.
	        if(!printed) {
	    		if(cheacker!=null) {
	    			if(printAction.getTicket2()!=null) cheacker.addToQueue(printAction.getTicket2().bytes, printAction.getPrinterData());
	    		}
	        }
	        
	    }
	/**
	 * Sends the same byte payload through the same print-service path as printUsbTicket. It
	 * neither calls the Decreaser nor queues anything, so a missing printer name produces only a
	 * notification.
	 */
	private  static void printTicketDrawCash(ActionPrint printAction) throws PrintException, IOException {
			if(printAction.getPrinterName() !=null) {
				PrintService printservice = ReportUtils.getPrintService(printAction.getPrinterName());
				// Création du job d'impression
		        DocPrintJob job = printservice.createPrintJob();
				byte[] bytes;
							if (printAction.getTicket() != null) {
								List<Integer> dataBytes = printAction.getTicket().forESCPrinter;
								bytes = new byte[dataBytes.size()];
								for (int k = 0; k < bytes.length; k++) {
									bytes[k] = dataBytes.get(k).byteValue();
								}
							} else {

								List<Integer> dataBytes = printAction.getTicket2().bytes;
								bytes = new byte[dataBytes.size()];
								for (int k = 0; k < bytes.length; k++) {
									bytes[k] = dataBytes.get(k).byteValue();
								}
							}
						 InputStream is = new ByteArrayInputStream(bytes);

						// Création du DocFlavor pour les données en tableau d'octets
						DocFlavor docFlavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

						// Création du Doc avec les données en tableau d'octets
						Doc doc = new SimpleDoc(is, docFlavor, null);
			        
				        job.print(doc, null);
						is.close();

			}else {
			  new NotifyWindow(NotifyType.ERROR_NOTIFICATION, printAction.getErrMsg(), 1500, NPosition.BOTTOM_LEFT);
			  }
	 }
	 /**
	  * The type must match "USB", "Réseau" or "Serial" exactly, including case and accent. Any
	  * other type, a null printer or a null type leaves the result false.
	  */
	 public static  boolean isPrinterValid(PrinterInfo printer) {
		boolean  valid=false;
	 	if(printer != null && printer.getType() != null){
			System.out.println("++++++++++ printer.getType() : "+printer.getType());
			 switch (printer.getType()) {
			 		case "USB": 
			 			 valid=isPrinterUsbValid(printer) ;
			 		   break;
			        case "Réseau": 
			        	 valid=isPrinterReseauValid(printer);
			            break;
			        case "Serial": 
			        	 valid=isPrinterSerialValid(printer);
						break;
				}
		}
	 	return valid;
	 }
	/**
	 * Valid means a TCP connection to the printer's port succeeded within 5000 ms. Nothing is sent, and the
	 * socket is always closed.
	 */
	public static boolean isPrinterReseauValid(PrinterInfo printer) {
		    if(printer.getIp() != null){
		        Socket socket = null;
		        try {
		            socket = new Socket();
		            socket.setKeepAlive(false);
		            // The port goes through tcpPort, so a check uses 9100 for a non-numeric port,
		            // just as printing does.
		            socket.connect(new InetSocketAddress(printer.getIp(), tcpPort(printer.getPort())), 5000);
					return true;
		        } catch (Exception ex) {
					return false;
		        } finally {
		            if (socket != null) {
		                try {
		                    socket.close();
		                } catch (IOException ex) {
		                    // the check result is already known
		                }
		            }
		        }
		    } else {
					return false;
			}
	    }
	/**
	 * Validity means the port could be given 8N1 parameters at the configured rate (default 19200,
	 * as when printing) and returned a non-null output stream. The port is closed before the
	 * result is returned.
	 */
	public static boolean  isPrinterSerialValid(PrinterInfo printer) {
		 // The guard checks the port name that comes from getPort; the IP field is not needed
		 // for a serial printer.
		 if(printer.getPort() != null){
			 try {
		            OutputStream outputStream = null;
		            SerialPort comPort = SerialPort.getCommPort(printer.getPort());

		             int baudRate = 19200;

		             if (printer.getBand_rate()!= null && !printer.getBand_rate().isEmpty()) {
		                     baudRate = Integer.parseInt(printer.getBand_rate());
		                 }

		     // Set generic serial port parameters (8N1)
		             comPort.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		             comPort.openPort();
		             outputStream = comPort.getOutputStream();
		             // Release the port so that printing can open it again
		             comPort.closePort();
		             if(outputStream==null){
							return false;
						}
						return true;
		        } catch (Exception ex) {
						return false;
		        }
		    } else {
				return false;
			}
	}
	/**
	 * Only checks that a printer name is set; no print service is looked up, so a name that
	 * matches no installed printer still counts as valid.
	 */
	public static boolean  isPrinterUsbValid(PrinterInfo printer) {
		if(printer.getNamePrinter()!=null) {
			return true;
		}else {
			return false;
		}
	}
	

}
