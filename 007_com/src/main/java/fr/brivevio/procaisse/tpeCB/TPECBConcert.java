/*
 * Drives a payment terminal over a serial port. doDebit and doRefund call initAndSend, which opens
 * the configured port at 9600 baud, 7 data bits, 1 stop bit and no parity, runs the ENQ/ACK
 * exchange and the amount frame in sendAmount, then closes the port. The port and its streams live
 * in instance fields, so calls on one instance must not overlap. A result of 1 means accepted.
 * sendAmount returns 0 on a refusal, a missing session or no status frame in time, and -1 when the
 * frame isn't acknowledged. initAndSend returns -1 when the port can't be opened. getErrorMassage
 * and isTransactionSuccessed read these codes.
 */
package fr.brivevio.procaisse.tpeCB;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.escpos.ESCPOS;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TPECBConcert implements TPECB{
	
	
	private static Log logger = LogFactory.getFactory().getInstance(TPECBConcert.class);
	/**
	 * ASCII control characters of the link: ENQ opens a session, ACK and NAK answer, STX and ETX
	 * frame a message, EOT ends the exchange.
	 */
	private final Integer ENQ = 0x05;
	private final Integer ACK = 0x06;
	private final Integer NAK = 0x15;
	private final Integer STX = 0x02;
	private final Integer ETX = 0x03;
	private final Integer EOT = 0x04; 
	
	private final Integer SUCCESS_OPERATION = 1;
	/**
	 * Upper bound in milliseconds, three minutes, on waiting for the terminal's status frame.
	 */
	private final long RESPONSE_TIMEOUT = 180000;
	
	private  Enumeration portList;
	private  CommPortIdentifier portId;
	private  SerialPort serialPort;
	private  OutputStream outputStream;
	private  BufferedReader inputStream;
	private  String sDisplayPort;
	private static TPECBConcert INSTANCE=null;
	

    /**
     * The port given on the first call fixes the shared instance; later calls ignore their
     * argument. The public constructor can still build separate instances.
     */
    public static TPECBConcert getInstance(String m_Port){
       
        if (INSTANCE == null) {
            INSTANCE = new TPECBConcert(m_Port);
        }
        return INSTANCE;
    }

	public TPECBConcert(String m_Port) {
		this.sDisplayPort=m_Port;

		
	}

	
	/**
	 * Scans every port identifier and opens the serial port whose name equals the configured one,
	 * waiting up to 2000 ms; a failed open resets portFound and the scan continues. Errors while
	 * getting streams or setting parameters are only logged, so a port that opened still returns
	 * 1. A null or empty name, no match, or a port that can't be opened gives -1.
	 */
	public int init(int baud, int DATABITS, int STOPBITS, int PARITY) {
		int resultOperation=1;
			boolean portFound = false;
		if (sDisplayPort != null && !sDisplayPort.isEmpty() ) {
			
			try {
				
				portList = CommPortIdentifier.getPortIdentifiers();
				
				while (portList.hasMoreElements()) {
					portId = (CommPortIdentifier) portList.nextElement();
					if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					if (portId.getName().equals(sDisplayPort)) {
							portFound = true;
							try {
								serialPort = (SerialPort) portId.open("appelTPE", 2000);
							} catch (Exception e) {
								portFound=false;
								continue;
							}

							try {
								outputStream = serialPort.getOutputStream();
								inputStream = new BufferedReader(new InputStreamReader(serialPort.getInputStream()));
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}

							try {
								serialPort.setSerialPortParams(baud,   // BAUD => 9600
										DATABITS,  // DATABITS => 7
										STOPBITS,  // STOPBITS => 1
										PARITY);   // PARITY => SerialPort.PARITY_NONE
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}

							try {
								serialPort.notifyOnOutputEmpty(true);
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}

							try {
								serialPort.enableReceiveTimeout(2000);
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}
							
						}
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		
		if(!portFound){
			return -1;
		}
		
		return resultOperation;
	}

	/**
	 * Encodes the text as Windows-1252 and returns each byte as an Integer; bytes are signed, so
	 * 0x80 comes back as -128. On an encoding error the list is returned as filled so far.
	 */
	public  List<Integer> append(String str) {
		List<Integer> bytes =new ArrayList<>();
		try {
			byte[] newBytes = str.getBytes("Windows-1252");
				for(int byt :newBytes){
					bytes.add(byt);
				}		
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		
		return bytes;

	}

	/**
	 * Returns 0 when there is no output stream or the ENQ gets no ACK, and -1 when the amount
	 * frame gets no ACK. Otherwise the result is 1 or 0, taken from the status frame.
	 */
	private int sendAmount(double amount) throws InterruptedException {
		int resultOperation=0;

		// clear visor
		clearVisor();

		// ASCII
		String ecr = "02";
		// montant de la commande
		String mnt = String.format("%08d", Math.round(NumericUtils.round(amount) * 100));
		// Code activation TPE
		String IND = "1";
		// Mode régléement
		String mrg = "1";
		// Type transaction
		String typ = "0";
		// Code devise
		String dev = "978";
		// Numéro privatif
		String priv = "0000000000";

		// The message is 2+8+1+1+1+3+10 = 26 characters as long as the amount field stays at
		// eight.
		String msg = ecr + mnt + IND + mrg + typ + dev + priv;

		int	lrc = 0;

		// The check byte is the XOR of every message character, then of ETX; STX is not included.
		for (int i = 0; i < msg.length(); i++) {
			lrc = lrc ^ msg.getBytes()[i];
		}
		// le caratere 03
		lrc = lrc ^ ETX;

		try {

			if (outputStream == null) { 
				return resultOperation;
			}
			// clearVisor has already written display commands on this same stream before this ENQ.
			outputStream.write(ENQ);
			Thread.sleep(500);

			String line = null;

			int response = inputStream.read();

			////////////////////////////////////////////
			if (response == ACK) {
				logger.info("TPE: Ouverture de session acceptée" + response);
			} else {
				logger.info("Réponse TPE=NAK : " + response);
				return 0;
			}

			////////////////////////////////////////////////
			//// EFFECTUER UNE TRANSACTION //////////////////
			////////////////////////////////////////////////

			Thread.sleep(200);
			// effectuer un Transaction : Envoi  de la trame
			outputStream.write(STX);
			outputStream.write(msg.getBytes());
			outputStream.write(ETX);
			outputStream.write(lrc);
			
			// lecture de retourn TPE
			Thread.sleep(500);
			// An ACK after the frame only means the terminal took it; the outcome comes in its
			// status frame, read after EOT below.
			response = inputStream.read();
			
			if (response == ACK ) {
				Thread.sleep(200);
				resultOperation=SUCCESS_OPERATION;
			}
			else {
				// visor : la tansaction est échouée
				return -1;
			}


			// end transmission
			outputStream.write(EOT);
			outputStream.flush();

			// The terminal then opens its own session (ENQ, answered ACK) and sends its status
			// frame: STX, POS number (2), status ('0' accepted, '7' refused) ... ETX, LRC, then
			// EOT. Only an accepted status is a success; no frame within RESPONSE_TIMEOUT is 0.
			resultOperation = 0;
			long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT;
			for (int c = 0; c != EOT && System.currentTimeMillis() < deadline;) {
				// A read finding nothing within the port's receive timeout throws, so the loop
				// waits until a character is there.
				if (!inputStream.ready()) {
					Thread.sleep(200);
					continue;
				}
				c = inputStream.read();
				if (c == ENQ) {
					outputStream.write(ACK);
				} else if (c == STX) {
					// The status character is read right after the two skipped characters; the
					// rest of the frame is passed over by later rounds of the loop until ETX.
					inputStream.skip(2);
					resultOperation = inputStream.read() == '0' ? SUCCESS_OPERATION : 0;
				} else if (c == ETX) {
					// Reads and discards the LRC after ETX, then acknowledges the frame.
					inputStream.read();
					outputStream.write(ACK);
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return resultOperation;
	}


	/**
	 * Writes the display select, clear and home sequences to the terminal port and flushes; does
	 * nothing until init has set the output stream.
	 */
	public  void clearVisor() {
		try {
			if (outputStream != null) {
				outputStream.write(ESCPOS.SELECT_DISPLAY);
				outputStream.write(ESCPOS.VISOR_CLEAR);
				outputStream.write(ESCPOS.VISOR_HOME);
				outputStream.flush();
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Closes only when all three handles are set; if any of them is null, none is closed.
	 */
	public  void close() throws IOException {
		if (serialPort != null && inputStream != null && outputStream != null) {
			inputStream.close();
			outputStream.close();
			serialPort.close();
		}
	}

	/**
	 * When init fails this shows an error notification for 4000 ms and returns -1. Otherwise the
	 * sendAmount result is kept even if close then throws, because it is assigned before close
	 * runs.
	 */
	private   int initAndSend(double amount) {
		int result=0;
		if (init(9600, SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE) > 0) {
				try {
					result=sendAmount(amount);
					close();
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}
			return result;
			} else {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "   Erreur de connexion au TPE .", 4000,
						NPosition.BOTTOM_RIGHT);
			}
	return -1;
	}
	
	/**
	 * Maps the codes that sendAmount and initAndSend return: 0 is a refusal, -1 is a missing
	 * acknowledgement or connection, and any other code gets a generic message.
	 */
	public String getErrorMassage(int errorCode){
		if(errorCode==0){
			return "Le TPE a refusé la transaction";
		}
		else if(errorCode==-1){
			return "Le montant est envoyé ,mais l'operation est impossible";
		}
		
		else {
			return "Un erreur est survenu";
		}
	}

	/**
	 * Unlike clearVisor(), this sends ESCPOS.INIT first and does not flush.
	 */
	public void clearVisor(OutputStream outputStream) {
		try {
			if (outputStream != null) {
				outputStream.write(ESCPOS.INIT);
				outputStream.write(ESCPOS.SELECT_DISPLAY);
				outputStream.write(ESCPOS.VISOR_CLEAR);
				outputStream.write(ESCPOS.VISOR_HOME);
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the port by name through jSerialComm, apart from the gnu.io port that init holds,
	 * clears the display, then writes the text in the platform default charset.
	 */
	public void sendMessageJserialComm(String msg) throws IOException {
		com.fazecast.jSerialComm.SerialPort comPort = com.fazecast.jSerialComm.SerialPort.getCommPort(sDisplayPort);
		comPort.openPort();
		OutputStream out=comPort.getOutputStream(); 
		byte[] msgBytes=msg.getBytes();
		clearVisor(out);
			out.write(msgBytes);
		out.close(); 
	}

	@Override
	public int doDebit(double amount) {
		return initAndSend(amount);
	}

	@Override
	public boolean isTransactionSuccessed(int result) {
				// Only code 1 counts as success; 0 and -1 are both failures.
				if(result==SUCCESS_OPERATION){
					return true;
				}	
		return false;
	}




	@Override
	public int doRefund(double amount) {
		// A refund sends the same debit frame with the amount negated, so only the sign in the
		// amount field differs.
		return initAndSend(- amount);
	}



	
}
