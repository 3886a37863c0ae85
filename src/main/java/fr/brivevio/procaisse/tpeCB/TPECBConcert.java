/*
 * Drives a card terminal over a serial port with a byte-framed exchange. A debit goes through
 * initAndSend, which opens the port via init and calls sendAmount: it sends ENQ, waits for a lone
 * ACK, then sends STX, the message, ETX and an XOR check byte, and sends EOT once the terminal
 * ACKs. getMessageTPE then polls the port, answering each ENQ and each status frame with ACK,
 * until a read ends in EOT or three minutes pass, after which the port is closed. The
 * wait_for_response_tpe flag stays set during that polling, so a second debit meanwhile returns 3
 * at once.
 */
package fr.brivevio.procaisse.tpeCB;

import com.fazecast.jSerialComm.SerialPort;
import com.telvozo.pos.printer.escpos.ESCPOS;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import gnu.io.CommPortIdentifier;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TPECBConcert implements TPECB{


    private static Log logger = LogFactory.getFactory().getInstance(TPECBConcert.class);
    private final Integer ENQ = 0x05;
    private final Integer ACK = 0x06;
    private final Integer NAK = 0x15;
    private final Integer STX = 0x02;
    private final Integer ETX = 0x03;
    private final Integer EOT = 0x04;
    private final Integer SUCCESS_OPERATION = 1;



    private Enumeration portList;
    private CommPortIdentifier portId;


    private SerialPort serialPort ;
    private OutputStream outputStream;
    private BufferedReader inputStream;
    private String sDisplayPort;

    private static TPECBConcert INSTANCE=null;

    private boolean send_amount = true;
    /**
     * Codes of the characters '7' and '0' as they appear in a status frame.
     */
    private final int ASCII_7 = 0x37;
    private final int ASCII_0 = 0x30;

    private PropertyChangeSupport support;

    public static String ADD_INFO_PAYMENT = "add_info_payment";
    public static String DELETE_INFO_PAYMENT = "delete_info_payment";
    public static String TPE_CONCERT = "tpe_concert";

    private final int ASCII_STX = 0x02;
    /**
     * True only while getMessageTPE polls for the terminal's reply; while it is set, initAndSend
     * refuses a new debit with ERROR_TRANSACTION_EN_COURS.
     */
    private boolean wait_for_response_tpe;
    private final int ERROR_TRANSACTION_EN_COURS = 3;
    /**
     * Reply wait in milliseconds: 180000 ms is three minutes.
     */
    private final long RESPONSE_TIMEOUT = 180000;


    /**
     * Only the first call builds the instance; the port passed on later calls is ignored.
     */
    public static  TPECBConcert getInstance(String m_Port){
        if (INSTANCE == null)
            INSTANCE = new TPECBConcert(m_Port);
        return INSTANCE;
    }
    /**
     * Only stores the port name; nothing is opened until init.
     */
    public TPECBConcert(String m_Port) {

        sDisplayPort = m_Port;
        support = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        System.out.println("++++++++++++++ pcl tpe concert : "+pcl);
        support.addPropertyChangeListener(pcl);
    }
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * Opens the stored port at the given baud with 7 data bits, one stop bit and no parity, and
     * wraps its input in a reader whose reads do not throw on timeout. resultOperation is never
     * changed, so the method returns 1 in every path; a null or empty port name opens nothing and
     * a thrown exception is only logged.
     */
    public  int init( int baud) {

        int resultOperation = SUCCESS_OPERATION;
        if(sDisplayPort!= null && !sDisplayPort.isEmpty()) {
            try {
                serialPort = SerialPort.getCommPort(sDisplayPort);
                serialPort.setComPortParameters(baud,  7, 1, 0);
                serialPort.openPort();
                outputStream = serialPort.getOutputStream();
                inputStream = new BufferedReader(new InputStreamReader(serialPort.getInputStreamWithSuppressedTimeoutExceptions()));
            } catch (Exception ex) {
                LogToFile.log ("severe", ex.getMessage(), ex);

            }


        }
        return resultOperation;

    }

    /**
     * Encodes str in Windows-1252 and returns each byte as an Integer; bytes are signed, so a byte
     * 0xE9 becomes -23. If encoding throws, the error is logged and whatever was gathered, usually
     * nothing, is returned.
     */
    public List<Integer> append(String str){
        List<Integer> bytes = new ArrayList<Integer>();
        try {
            byte[] newBytes = (str).getBytes("Windows-1252");
            for (int byt : newBytes) {bytes.add(byt);}
        }catch (Exception ex) {
            LogToFile.log ("severe", ex.getMessage(), ex);
        }
        return bytes;
    }


    /**
     * Returns 1 when the terminal ACKs the message, 0 when the opening ENQ gets no lone ACK or no
     * output stream is open, 2 when the message is not ACKed, and -1 on an exception.
     */
    private int sendAmount(double amount, String type) throws InterruptedException {
        int resultOperation = 0;
        String ecr="02";
        // Amount in hundredths, zero-padded to eight characters: 12.5 becomes 1250 and "00001250";
        // a refund's -12.5 becomes "-0001250", the sign taking one of the eight places.
        String mnt= String.format("%08d", (int) (NumericUtils.round(NumericUtils.round(amount) * 100)));
        String IND="1";
        String mrg="1";
        String typ = type;
        String dev="978";

        String priv="0000000000";
        // Fields in order: ecr, amount, IND, mrg, typ, currency, private data; with an
        // eight-character amount and a one-character typ this is 2+8+1+1+1+3+10 = 26 characters.
        String msg = ecr + mnt + IND + mrg + typ + dev + priv;

        // The check byte is the XOR of every message byte and of ETX, with STX left out; for a
        // message "12" it would be 0x31 ^ 0x32 ^ 0x03 = 0x00.
        int lrc=0;
        for (int i=0; i<msg.length(); i++) {
            lrc = lrc ^ msg.getBytes()[i];
        }
        lrc = lrc ^ ETX;

        try
        {
            if(outputStream!= null) {
                outputStream.write(ENQ);
                // The six polls below run back to back with no pause, so the ACK must already be
                // waiting after this 500 ms sleep.
                Thread.sleep(500);

                int response = 0 ;
                String line = null ;
                for (int i = 0; i < 6; i++) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = serialPort.readBytes(buffer, Math.min(buffer.length, serialPort.bytesAvailable()));
                    if (bytesRead > 0)
                        System.out.println("bytesRead : "+bytesRead+ " buffer[0] : "+buffer[0]);

                    // Only a read of exactly one byte equal to ACK opens the session; an ACK
                    // arriving with other bytes is ignored.
                    if (bytesRead == 1 && buffer[0] == ACK) {
                        response = buffer[0];
                        System.out.println("TPE: Ouverture de session acceptée" + response);
                        break;
                    }
                }
                if (response != ACK) {
                    System.out.println("Réponse TPE=NAK : " + response);
                    return 0;
                }
                Thread.sleep(200);
                System.out.println("+++++++++++++ outputStream");
                outputStream.write(STX);
                outputStream.write(msg.getBytes());
                outputStream.write(ETX);
                outputStream.write(lrc);
                Thread.sleep(500);
                // The reply is read as one character through the BufferedReader, so the ACK test
                // compares its char code.
                response = inputStream.read();
                System.out.println("+++++++++++++++ inputStream 2 : "+response );

                if(response == ACK){
                    Thread.sleep(200);
                    resultOperation = SUCCESS_OPERATION;
                    // EOT ends this sending phase; the terminal's result frames are then read by
                    // getMessageTPE.
                    outputStream.write(EOT);
                }
                else resultOperation =2;

            }

        }
        catch (Exception ex)
        {
            resultOperation =-1;
            LogToFile.log ("severe", ex.getMessage(), ex);
        }
        return resultOperation;

    }


    public  void clearVisor() {
        try {
            if( outputStream!= null) {
                outputStream.write(ESCPOS.SELECT_DISPLAY);
                outputStream.write(ESCPOS.VISOR_CLEAR);
                outputStream.write(ESCPOS.VISOR_HOME);
                outputStream.flush();
            }
        } catch (Exception ex) {

            LogToFile.log ("severe", ex.getMessage(), ex);
        }

    }


    /**
     * Closes only when the port and both streams exist, so calling it before init does nothing.
     */
    public void close() throws IOException {
        if( serialPort != null && inputStream!= null && outputStream!= null) {
            inputStream.close();
            outputStream.close();
            serialPort.closePort();
        }
    }


    /**
     * Slot 0 holds the code: 0, 2 or -1 from sendAmount, 0 or 1 from getMessageTPE, or 3 while a
     * reply is still awaited; slot 1 is never filled. An exception from close is logged and the
     * code already set is kept.
     */
    private Object[] initAndSend( double amount) {
        Object[] results = new Object[2];
        int result= 0;
        if(!wait_for_response_tpe) {
            if (init(9600) > 0) {

                System.out.println("");
                // send amount
                try {
                    int send_result = sendAmount(amount);
                    if (send_result == SUCCESS_OPERATION) {
                        //get_amount response
                        result = getMessageTPE("achat");
                    }
                    else {
                        result = send_result;
                    }
                    // The port is closed after the exchange, whether the amount was accepted or not.
                    close();
                } catch (Exception ex) {
                    LogToFile.log ("severe", ex.getMessage(), ex);
                }

            }
            else
                result=-1;
        }
        else
            result = ERROR_TRANSACTION_EN_COURS;
        results[0] = result;
        return results;
    }

    /**
     * Maps the codes produced by initAndSend to French messages; any other code, 1 included, gets
     * the generic text.
     */
    @Override
    public String getErrorMassage(int errorCode) {
        String codeError;
        switch (errorCode) {
            case -1:
                codeError = "Erreur de connexion au TPE";
                break;
            case 0:
                codeError = "Le TPE a refusé la transaction";
                break;
            case 2:
                codeError = "Le montant est envoyé ,mais l'operation est impossible";
                break;
            case ERROR_TRANSACTION_EN_COURS:
                codeError = "Une autre transaction est en cours";
                break;
            default:
                codeError = "Un erreur est survenu";
        }
        return codeError;
    }

    /**
     * Unlike the no-argument clearVisor, this one sends ESCPOS.INIT first and does not flush.
     */
    public void clearVisor(OutputStream outputStream) {
        try {
            if( outputStream!= null) {
                outputStream.write(ESCPOS.INIT);
                outputStream.write(ESCPOS.SELECT_DISPLAY);
                outputStream.write(ESCPOS.VISOR_CLEAR);
                outputStream.write(ESCPOS.VISOR_HOME);
            }
        } catch (Exception ex) {
            LogToFile.log ("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens a second SerialPort on the same port name, separate from serialPort, clears it and
     * writes msg in the platform default charset.
     */
    public void sendMessageJserialComm(String msg) throws IOException {

        SerialPort comPort = SerialPort.getCommPort(sDisplayPort);
        comPort.openPort();
        OutputStream out = comPort.getOutputStream();
        byte[] msgBytes = msg.getBytes();
        clearVisor(out);
        out.write(msgBytes);
        out.close();

    }

    @Override
    public Object[] doDebit(double amount) {
        return initAndSend(amount);
    }

    /**
     * A refund is sent as a negative debit of type "0", so the amount field carries a minus sign;
     * the result is slot 0 of initAndSend.
     */
    @Override
    public int doRefund(double amount) {
        Object[] results = initAndSend( -amount) ;
        return (int)results[0];
    }

    /**
     * Only 1 counts as success; 0, 2, 3 and -1 are failures.
     */
    @Override
    public boolean isTransactionSuccessed(int result) {
        return result == SUCCESS_OPERATION;
    }

    /**
     * Loops until a read ends with the terminal's EOT, or until RESPONSE_TIMEOUT ms have passed;
     * with no status frame by then the transaction counts as refused.
     */
    private int getMessageTPE(String type_transaction) throws InterruptedException {
        int resultOperation = 0;

        try {
            if (outputStream != null) {
                this.wait_for_response_tpe = true;
                long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT;
                // Polls without sleeping, reading whatever bytes are available on each pass.
                while (System.currentTimeMillis() < deadline) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = serialPort.readBytes(buffer, Math.min(buffer.length, serialPort.bytesAvailable()));
                    if (bytesRead > 0) {
                        System.out.println("+++++++++++++ bytesRead : "+type_transaction+"  " + bytesRead);
                        System.out.println("+++++++++++++ bytesRead[0] : " + buffer[0]);

                        // A lone ENQ asks to send and the ACK lets the terminal send its frame;
                        // reads of two or three bytes get no status check, since the else branch
                        // needs more than three.
                        if (bytesRead == 1 && buffer[0] == ENQ) {
                            System.out.println("++++++++++  reponse tpe " );
                            outputStream.write(ACK);

                        } else if (bytesRead > 1 && bytesRead > 3) {

                            // The status character sits at index 3 when the frame starts with
                            // STX, otherwise at index 2. '0' means accepted and '7' means
                            // refused.
                            int stat_champ = buffer[0] == ASCII_STX?buffer[3]:buffer[2];
                            String s = new String(buffer, StandardCharsets.UTF_8);
                            System.out.println("+++++++++++++++ s : " + s);
                            System.out.println("++++++++++++stat_champ : " + stat_champ);
                            // For any other status character neither branch runs, so no ACK is
                            // sent and the previous result stands.
                            if (stat_champ == ASCII_7) {
                                outputStream.write(ACK);
                                resultOperation = 0;
                            }
                            if (stat_champ == ASCII_0) {
                                outputStream.write(ACK);
                                resultOperation = SUCCESS_OPERATION;
                            }

                        }

                        // Checked on every non-empty read, so a status frame and its EOT arriving
                        // together end the loop in one pass.
                        if (buffer[bytesRead - 1] == EOT) {
                            outputStream.flush();
                            break;
                        }
                    }

                }
                // Reset on both exit paths, here and in the catch below, so a failed read does not
                // leave new debits refused.
                this.wait_for_response_tpe = false;
            }

        } catch (Exception ex) {
            this.wait_for_response_tpe = false;
            LogToFile.log ("severe", ex.getMessage(), ex);
        }
        return resultOperation;
    }
    /**
     * Returns -1, the same as the interface default.
     */
    @Override
    public int doCancel(double amount, String transactionId){return -1;}


    /**
     * The single-argument form always sends transaction type "0".
     */
    private int sendAmount(double amount)throws InterruptedException{return sendAmount(amount,"0");}

    @Override
    public boolean isWaitForResponseTPE() {
        return this.wait_for_response_tpe;
    }

    /**
     * Both this and doLogin return without doing anything for this terminal.
     */
    @Override
    public void debitAutomate_ClotureNTry(double amount, String ref_to_Close) {

    }

    @Override
    public void doLogin() {

    }
}
