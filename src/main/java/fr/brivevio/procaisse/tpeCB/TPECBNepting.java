/*
 * Drives a card payment terminal through a native message library bound with JNA, behind one
 * lazily created TPECB instance. Debit, refund, cancel and ping each make a single doTransaction
 * or doPing call. Login, logout, reservation, closure and report instead build field-keyed request
 * messages, send them, and wait for a PosResponse, answering PosDisplay requests in between.
 * Login, logout, reservation and closure each increment the static messageId and stamp it on their
 * request. A successful login stores the session TOKEN in AppLocal.TOKEN_TPE, which reservation
 * and closure attach, and a reservation yields the TRS_ADVICE_IDENTIFIER that a closure sends
 * back.
 */
package fr.brivevio.procaisse.tpeCB;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All public operations go through the single instance handed out by getInstance, since both
 * constructors are private.
 */
public class TPECBNepting implements TPECB {

    private String eftAdress = "192.168.0.220:8888";// adresse ip:port du terminal
    private String currencyCode = "978";// code ISO de la devise (978 = EUR)
    private String posNumber = "1";// numero de caisse dans le point de vente (point_of_sale_number)
    private String eftNumber = "1";// numero du terminal de paiement (eft_number)
    private String user = null;
    private String password = null;
    private String url = null;
    private String merchantCode = "10002"; // code commerçant
    private final String currencyFraction = "2";// euros par defaut
    private final String currencyAlpha = "EUR";// euros par defaut
    /**
     * Sent as POS_CAPABILITIES, and only in the one-time reservation request.
     */
    private String pos_capabilities = "2000000";

    /**
     * This shared message counter is incremented before each login, logout, reservation or
     * closure. Those methods are synchronized on the instance, so concurrent callers, such as the
     * background closure retry, take turns.
     */
    static int messageId = 0;
    /** How long, in ms, a request waits for the terminal's answer (as TPECBConcert waits for its status frame). */
    static long RESPONSE_TIMEOUT = 180000;
    /**
     * Transaction type strings passed as the second doTransaction argument by doDebit, doRefund
     * and doCancel.
     */
    public static final String TRANSACTION_DEBIT = "Debit";
    public static final String TRANSACTION_REFUND = "Refund";
    public static final String TRANSACTION_REVERSAL = "Reversal";
    /**
     * Library binding shared across the JVM; it stays null until getNeptingTPELibraryInstance
     * loads it successfully.
     */
    private static NeptingTPEInterface INSTANCE = null;
    /**
     * Error texts keyed by code. It stays null until getNeptingTPELibraryInstance first runs its
     * load branch, so getErrorMassage returns its fallback text for any code asked before the
     * first library call.
     */
    private static HashMap<Integer, String> ERRORS_MSG = null;

    /**
     * Paths handed to JNA; Platform.is64Bit picks between them, so the JVM's bitness decides which
     * build is loaded.
     */
    private final String NepPosDLL64 = "/dll/NepPosDLL64.dll";
    private final String NepPosDLL32 = "/dll/NepPosDLL32.dll";
    private static TPECBNepting INSTANCETPECBNepting;

    /**
     * Codes returned by getTransactionType for each MESSAGE_TYPE it recognises; UNKNOW covers a
     * null message and any unlisted type.
     */
    final int LOGIN = 1;
    final int TRANSACTION = 2;
    final int ABANDON = 3;
    final int INTERACTION_POSDISPLAY = 4;
    final int INTERACTION_POSQUESTION = 5;
    final int INTERACTION_POSENTRY = 6;
    final int INTERACTION_POSMENU = 7;
    final int INTERACTION_POSPRINT = 8;
    final int UNKNOW = 9;

    /**
     * Set to the current time in milliseconds by each reservation and closure and sent as
     * MERCHANT_TRS_ID; it is written only inside synchronized methods.
     */
    private String merchantTrsId;
    private String ref_to_Close;

    /**
     * Creates the instance with these settings on the first call only. Once an instance exists,
     * from either overload, the arguments are ignored and the existing one is returned, so the
     * settings take effect only if this overload is called first.
     */
    public static TPECBNepting getInstance(String eftAdress, String posNumber, String eftNumber, String merchantCode) {
        if (INSTANCETPECBNepting == null) {
            INSTANCETPECBNepting = new TPECBNepting(eftAdress, posNumber, eftNumber, merchantCode);
        }
        return INSTANCETPECBNepting;
    }

    /**
     * Creates the instance with the field defaults if none exists yet; after that it returns
     * whichever instance was created first.
     */
    public static TPECBNepting getInstance() {
        if (INSTANCETPECBNepting == null) {
            INSTANCETPECBNepting = new TPECBNepting();
        }
        return INSTANCETPECBNepting;
    }

    private TPECBNepting() {
    }
    
    /*
     @param eftAdress : IP Address of the local network
     @param posNumber : serial number of the POS
     @param eftNumber : serial number of the payment Terminal (CB inteface).
     @param merchantCode : merchant code
     */
    private TPECBNepting(String eftAdress, String posNumber, String eftNumber, String merchantCode) {
        this.eftAdress = eftAdress;
        this.posNumber = posNumber;
        this.eftNumber = eftNumber;
        this.merchantCode = merchantCode;
    }

    // démarre une transaction d'un débit
    @Override
    public Object[] doDebit(double amount) {
        Object[] results = new Object[2];//results[0] == status of the request; results[1] == the ticket of the sales of the credit car
        // -1 stays as the status if an exception is thrown before doTransaction returns, for
        // example when the library binding is null.
        results[0] = -1;
        results[1] = null;
        try {
            // In double arithmetic 12.34 * 100 is 1233.9999999999998, so a bare int cast would
            // give 1233. The value passes through NumericUtils.round before the cast and is sent
            // as a decimal string of hundredths.
            String amountCentieme = (int) NumericUtils.round(amount * 100) + "";// en centimes euros
            // Milliseconds since the epoch as text, passed as the transaction's unique number.
            String transactionId = new Date().getTime() + "";
            System.out.println("Amount : " + amountCentieme);
            // The returned code is kept as the status unless the GLOBAL_STATUS check below
            // replaces it.
            int result = getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress),
                    getPointerFromString(TRANSACTION_DEBIT),
                    getPointerFromString(amountCentieme),
                    getPointerFromString(currencyCode),
                    getPointerFromString(posNumber),
                    getPointerFromString(transactionId),// un numero unique pour la transaction
                    getPointerFromString(eftNumber));
            results[0] = result;
            // The ticket and the global status are read with a null message handle, not a message
            // created here. The ticket text is copied into a Java string before its native memory
            // is freed.
            Pointer ticket = getNeptingTPELibraryInstance().GetNepField(null, getPointerFromString("HOLDER_TICKET"));
            if (ticket != null) {
                results[1] = ticket.getString(0);// le ticket client a imprimer
                getNeptingTPELibraryInstance().FreeNepMessage(ticket);
            }
            Pointer transaction_result = getNeptingTPELibraryInstance().GetNepField(null, getPointerFromString("GLOBAL_STATUS"));
            if (transaction_result != null) {
                String global_status = transaction_result.getString(0);
                System.out.println("++++++ global_status : " + global_status);
                if (global_status != null && !global_status.isEmpty()) {
                    // Only a one-character status is parsed. "1" sets results[0] to 0, the success
                    // value isTransactionSuccessed checks. "2" leaves the doTransaction code in
                    // place, "10" is skipped by the length test, and a non-digit throws
                    // NumberFormatException, which is caught below.
                    if (global_status.length() == 1) {
                        int global_status_value = Integer.parseInt(global_status);
                        if (global_status_value == 1) {
                            results[0] = 0;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure, native or parsing, is logged, and the partly filled results are still
            // returned instead of rethrown.
            LogToFile.log("severe", null, ex);
        }

        return results;
    }// end doDebit

    // démarre une transaction de remboursement
    @Override
    public int doRefund(double amount) {
        // Uses the same hundredths conversion and timestamp ID as doDebit but the Refund type. No
        // ticket or GLOBAL_STATUS is read and exceptions reach the caller, so the result is the
        // raw doTransaction code.
        String amountCentieme = (int) NumericUtils.round(amount * 100) + "";
        String transactionId = new Date().getTime() + "";
        int result = getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress),
                getPointerFromString(TRANSACTION_REFUND),
                getPointerFromString(amountCentieme),
                getPointerFromString(currencyCode),
                getPointerFromString(posNumber),
                getPointerFromString(transactionId),
                getPointerFromString(eftNumber));
        return result;
    }// end doRefund

    /**
     * Returns the raw doTransaction code, which isTransactionSuccessed reads as success only when
     * it is 0. The amount is converted to hundredths exactly as in doDebit.
     */
    @Override
    public int doCancel(double amount, String transactionId) {
        String amountCentieme = (int) NumericUtils.round(amount * 100) + "";
        // The cancel sends a TRANSACTION_REVERSAL transaction type, using the
        // caller's transactionId rather than a new timestamp.
        int result = getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress),
                getPointerFromString(TRANSACTION_REVERSAL),
                getPointerFromString(amountCentieme),
                getPointerFromString(currencyCode),
                getPointerFromString(posNumber),
                getPointerFromString(transactionId),//so le mem que precedemment
                getPointerFromString(eftNumber));
        return result;
    }//end doCancel

    @Override
    public int doPing() {
        System.out.println("eftAdress " + eftAdress);
        // Builds the same WCHAR_SIZE-per-character buffer as getPointerFromString, and the
        // library's ping code is returned unchanged.
        Pointer p = new Memory(Native.WCHAR_SIZE * (eftAdress.length() + 1));
        p.setString(0, eftAdress);
        System.out.println("eftAdress " + eftAdress);
        return getNeptingTPELibraryInstance().doPing(p);
    }// end doPing

    /*
    Si GLOBAL_STATUS = 2 et EXTENDED_RESULT = 9 (un nouveau login est nécessaire),
    le login est relancé 60 secondes plus tard.
     */
    // permet d'ouvrir la session avec le server Nepting
    @Override
    public void doLogin() {
        // login returns GLOBAL_STATUS and EXTENDED_RESULT as text. A failed InitNepLib or no reply
        // leaves slot 0 null, so this method ends without scheduling a retry.
        String results[] = login();
        System.out.println("+++++ results : " + results);
        if (results != null && results[0] != null && results[0].equals("2") && results[1] != null && results[1].equals("9")) {
            System.out.println("+++++++++++++ doLogin 2********");
            // Each retry gets its own single-thread scheduler, shut down after the retried doLogin
            // returns. That doLogin may schedule a further retry on a new scheduler, so retries
            // continue while the server keeps answering 2 and 9.
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                    scheduler.shutdown();
                }
            }, 60, TimeUnit.SECONDS); // dans 60 seconde on relance le doLogin
        }
    }

    @Override
    public String getErrorMassage(int errorCode) {
        // Looks the code up in the map built when the library was first requested. Codes not in
        // the map, such as 2, 10 or 11, and any call made before the map exists get the generic
        // text.
        String retour = ERRORS_MSG != null ? ERRORS_MSG.get(errorCode) : null;
        if (retour == null) {
            retour = "Erreur non définit";
        }
        return retour;
    }// end getErrorMassage

    // charge la librairie Nepting (dll 32 ou 64 bits) sous Windows et initialise les messages d'erreur
    private NeptingTPEInterface getNeptingTPELibraryInstance() {
        // The library is loaded once per JVM, since INSTANCE is static. The system property
        // nepting.library may name a Java class implementing the interface, taken instead of the
        // DLL. Otherwise, on a platform other than Windows, or when loading fails, INSTANCE stays
        // null: every caller then hits a NullPointerException, and loading is attempted again on
        // the next call.
        if (INSTANCE == null) {//Chargement des librairies pour Windows
            String library = System.getProperty("nepting.library");
            if (library != null || Platform.isWindows()) {
                try {
                    INSTANCE = library != null ? (NeptingTPEInterface) Class.forName(library).getDeclaredConstructor().newInstance()
                            : Native.loadLibrary((Platform.is64Bit() ? NepPosDLL64 : NepPosDLL32), NeptingTPEInterface.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // description of the errors value
                ERRORS_MSG = new HashMap<>();
                ERRORS_MSG.put(1, "Pas de résultat");
                ERRORS_MSG.put(3, "L'opération a été refusée par le serveur");
                ERRORS_MSG.put(4, "Erreur technique");
                ERRORS_MSG.put(5, "Erreur grave");
                ERRORS_MSG.put(6, "Un paramètre non optionnel est manquant");
                ERRORS_MSG.put(7, "Le format de la requête est incorrect");
                ERRORS_MSG.put(8, "L'opération n'a pas aboutie mais des informations ont été modifiées en base");
                ERRORS_MSG.put(9, "Un nouveau login est nécessaire avant de répéter l'opération");
                ERRORS_MSG.put(12, "La devise n'est pas supportée par le contrat");
                ERRORS_MSG.put(13, "Information contextuelle incorrecte");
                ERRORS_MSG.put(14, "Transaction non permise");
                ERRORS_MSG.put(15, "Longueur du PAN incorrecte");
                ERRORS_MSG.put(16, "Longueur de la clé de Luhn incorrecte");
                ERRORS_MSG.put(17, "Date de fin de validité expirée");
                ERRORS_MSG.put(18, "BIN interdit");
                ERRORS_MSG.put(19, "BIN refusé");
                ERRORS_MSG.put(20, "Carte interdite");
                ERRORS_MSG.put(21, "Carte refusé");
                ERRORS_MSG.put(22, "Incident d'autorisation");
                ERRORS_MSG.put(23, "Refus d'autorisation");
                ERRORS_MSG.put(24, "Carte interdite suite à autorisation");
                ERRORS_MSG.put(25, "Montant trop élevé");
                ERRORS_MSG.put(26, "Montant trop faible");
                ERRORS_MSG.put(27, "Transaction à annuler non trouvée");
                ERRORS_MSG.put(28, "Transaction à annuler déjà annulée");
                ERRORS_MSG.put(29, "Date de validité non atteinte");
                ERRORS_MSG.put(30, "Abandon");
                ERRORS_MSG.put(31, "Abandon caisse");
                ERRORS_MSG.put(32, "Cryptogramme invalide");
                ERRORS_MSG.put(33, "Carte arrachée");
                ERRORS_MSG.put(34, "Transaction dégradée");
                ERRORS_MSG.put(35, "Carte étrangère");
                ERRORS_MSG.put(36, "AID inconnu");
                ERRORS_MSG.put(37, "Date requise après la date de fin validité");
                ERRORS_MSG.put(38, "BIN inconnu");

                ERRORS_MSG.put(60, "Mot de passe ou nom d'utilisateur incorrect");
                ERRORS_MSG.put(61, "Compte bloqué");
                ERRORS_MSG.put(62, "Jeton temporaire expiré");
                ERRORS_MSG.put(63, "Erreur technique d'authentification");
                ERRORS_MSG.put(64, "Compte commerçant inconnu");
                ERRORS_MSG.put(65, "Niveau de privilège requis insuffisant");
                ERRORS_MSG.put(66, "La date de validité du mot de passe a expiré");

                ERRORS_MSG.put(70, "Terminal inconnu");
                ERRORS_MSG.put(71, "Modèle de terminal inconnu");
                ERRORS_MSG.put(72, "Terminal inactif");

                ERRORS_MSG.put(80, "Ilot inconnu");
                ERRORS_MSG.put(81, "Ilot non renseigné");
                ERRORS_MSG.put(90, "Clé cryptographique inconnue");
                ERRORS_MSG.put(91, "Problème d'intégrité de message entre le terminal et le serveur");

                ERRORS_MSG.put(101, "Objet existant déjà dans le système");
                ERRORS_MSG.put(102, "Opération demandée interdite");
                ERRORS_MSG.put(103, "Activation de contrat en échec");
                ERRORS_MSG.put(104, "Pas de réponse dans le délai impartis");
                ERRORS_MSG.put(105, "Echec de connexion au terminal");
                ERRORS_MSG.put(106, "Echec de dialogue avec le terminal");
                ERRORS_MSG.put(107, "Transaction déjà en cours");
                ERRORS_MSG.put(108, "Echec de connexion au serveur Nepting");
                ERRORS_MSG.put(109, "Dossier non trouvé");
                ERRORS_MSG.put(110, "Dossier non clôturé");
                ERRORS_MSG.put(111, "Pas de réponse dans le délai impartis lors de l’enregistrement de la transaction");
                ERRORS_MSG.put(112, "Prérequis mode dégradé non atteint");
                ERRORS_MSG.put(113, "Identifiant de transaction invalide");
            }

        }
        return INSTANCE;
    }//end

    @Override
    public boolean isTransactionSuccessed(int result) {
        // Only 0 counts as success. doDebit stores 0 when GLOBAL_STATUS is "1", while doRefund and
        // doCancel return the raw library code, which is judged the same way.
        return (result == 0);
    }

    // convert string in pointer
    private Pointer getPointerFromString(String s) {
        // Allocates WCHAR_SIZE bytes per character plus one slot for the terminator, then writes s
        // at offset 0. A null s throws NullPointerException from s.length(). JNA releases a Memory
        // block once it is garbage-collected.
        Pointer p = new Memory(Native.WCHAR_SIZE * (s.length() + 1));
        p.setString(0, s);
        return p;
    }

    @Override
    public int getReport() {
        System.out.println("[ INFO ]  :: Report() start \n");
        // Builds a Report/SummaryReport request and runs it through mainLoop, not
        // sendRequestAndWaitForResponse, passing the current messageId without incrementing it.
        Pointer reportRequest = getNeptingTPELibraryInstance().CreateNepMessage();
        Pointer reportResponse = getNeptingTPELibraryInstance().CreateNepMessage();
        getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
        getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("Report"));
        getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("SUB_MESSAGE_TYPE"), getPointerFromString("SummaryReport"));
        getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_ID"), getPointerFromString("1234"));
        // mainLoop's result is discarded. Both messages are freed afterwards, and the method
        // returns 1 whenever it reaches the end.
        mainLoop(reportRequest, reportResponse, messageId);
        getNeptingTPELibraryInstance().FreeNepMessage(reportRequest);
        getNeptingTPELibraryInstance().FreeNepMessage(reportResponse);
        System.out.print("[ INFO ]  :: Report() end \n");
        return 1;
    }

    /**
     * State machine over step: 0 sends, 1 receives, 2 analyses the reply, 3 answers an EftRequest,
     * 4 returns 1 and 999 returns -1. Example: a successful send gives 1 and an empty receive
     * stays at 1. A received PosResponse then goes 2 to 4, while an EftRequest PosDisplay goes 2,
     * 3 and back to 1 to wait for the final answer.
     */
    int mainLoop(Pointer messageToSend, Pointer messageToReceive, int message_id_value) {
        int step = 0;
        // The deadline is fixed once at loop start, so it covers the send and every interaction
        // round together, not each receive separately.
        long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT;
        System.out.println("start loop");
        while (true) {
            System.out.println("info :  mainloop step : " + step);
            switch (step) {
                case 0:
                    step = send(messageToSend);
                    break;
                case 1:
                    // Past RESPONSE_TIMEOUT with no answer, the loop ends as an error.
                    step = System.currentTimeMillis() < deadline ? receive(messageToReceive) : 999;
                    break;
                case 2:
                    step = analyse(messageToReceive);
                    break;
                case 3:
                    // dealInteractions returns send's step (1 or 999) for a PosDisplay and -1 for
                    // any other type, which the default case turns into 999.
                    step = dealInteractions(messageToReceive, message_id_value);
                    break;
                case 4:
                    System.out.println("main loop end OK");
                    return 1;
                case 999:
                    System.out.println("error main loop end");
                    return -1;
                // Unknown step values, such as -1 from an unanswered interaction, are treated as
                // an error. Only 4 and 999 return.
                default:
                    step = 999;
                    break;
            }//switch
        }//while

    }//mainLoop

    /**
     * Maps SendNepMessage's status to the next mainLoop step: negative or zero gives 999, positive
     * gives 1. No other value comes back, so callers only ever see 1 or 999.
     */
    int send(Pointer messageToSend) {
        System.out.println("send start");
        int status = getNeptingTPELibraryInstance().SendNepMessage(messageToSend);
        System.out.println("status : " + status);
        int step;
        if (status < 0) {
            System.out.print("error SendNepMessage response");
            step = 999;
        } else if (status == 0) {
            System.out.print("error SendNepMessage problem Ack");
            step = 999;
        } else {
            System.out.print("SendNepMessage OK");
            step = 1;
        }
        System.out.println("send end");
        // This returns the computed step: 1 moves mainLoop to the receive step, 999 ends it with
        // an error.
        return step;
    }// end send

    int receive(Pointer messageToReceive) {
        System.out.println("send receive");
        int step;
        // A status of 0 means nothing was received and keeps mainLoop at step 1 until its
        // deadline; a negative status ends the loop with an error.
        int status = getNeptingTPELibraryInstance().ReceiveNepMessage(messageToReceive, 1000);
        System.out.println("status : " + status);
        if (status < 0) {
            System.out.print("error ReceiveNepMessage");
            step = 999;
        } else if (status == 0) {
            System.out.print("ReceiveNepMessage nothing received");
            step = 1;
        } else {
            System.out.print("ReceiveNepMessage OK");
            // Logs every field of the received message by walking GetNepFieldNameAt from index 0
            // until it returns null. A message with no fields ends the walk on the first call.
            int index = 0;
            Pointer fieldName;
            do {
                fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(messageToReceive, index++);
                if (fieldName != null) {
                    Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(messageToReceive, fieldName);
                    if (fieldValue != null) {
                        System.out.println(fieldName.getString(0) + "=" + fieldValue.getString(0));
                    }
                }
            } while (fieldName != null);
            step = 2;
        }
        System.out.println("receive end");
        return step;
    }

    /**
     * step starts at 0. A reply with a matching MESSAGE_ID but a name other than PosResponse or
     * EftRequest therefore returns 0, and mainLoop sends the request again.
     */
    int analyse(Pointer messageReceive) {
        System.out.print("analyse start");
        int step = 0;
        Pointer value = getNeptingTPELibraryInstance().GetNepField(messageReceive, getPointerFromString("MESSAGE_ID"));
        System.out.println("++++ value message : " + value);
        if (value != null) {
            System.out.println("value.getString(0) : " + value.getString(0));
            System.out.println("messageId : " + messageId);
        }
        // The ID is compared with the static messageId as decimal text, e.g. "5" for messageId 5.
        // A missing or different ID sets step 1, which reads again.
        if (value == null) {
            System.out.print("error analyse : MESSAGE_ID value is NULL");
            step = 1;
        } else if (!value.getString(0).equals(String.valueOf(messageId))) {
            System.out.print("error analyse : message ID incorrect  actuel = " + value.getString(0) + ",  exepted = " + messageId);
            // message incorrect, on retourne a l'etape de lecture
            step = 1;
        } else {
            System.out.print("analyse MESSAGE_ID OK ");
        }
        // identifier the MESSAGE_NAME
        Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(messageReceive, getPointerFromString("MESSAGE_NAME"));
        if (fieldValue != null) {
            System.out.println("+++++ fieldValue.getString(0) MESSAGE_NAME: " + fieldValue.getString(0));
        }
        if (fieldValue != null && fieldValue.getString(0).equals("PosResponse")) {
            step = 4;//fin
        } else if (fieldValue != null && fieldValue.getString(0).equals("EftRequest")) {
            step = 3;
        }
        System.out.print("analyse end");
        return step;
    }// end analyse

    /**
     * Classifies a received message by its MESSAGE_TYPE text. Login, Abort and each Pos*
     * interaction type get their own code, the six listed transaction and maintenance types share
     * TRANSACTION, and a null message or any other type gives UNKNOW.
     */
    int getTransactionType(Pointer nepMessageReception) {
        System.out.println("getTransactionType start");
        int type;
        if (nepMessageReception == null) {
            System.out.println("error getTransactionType :  nepMessageReception = NULL");
            type = UNKNOW;
            return type;
        }
        Pointer messageTypeP = getNeptingTPELibraryInstance().GetNepField(nepMessageReception, getPointerFromString("MESSAGE_TYPE"));
        String messageType = messageTypeP.getString(0);
        System.out.println("++++++ messageType : " + messageType);
        if (messageType.equals("Login")) {
            type = LOGIN;
        } else if (messageType.equals("ReprintLastTrs") || messageType.equals("Reconciliation") || messageType.equals("RemoteParameterization") || messageType.equals("Debit") || messageType.equals("Refund") || messageType.equals("Reversal")) {
            type = TRANSACTION;
        } else if (messageType.equals("Abort")) {
            type = ABANDON;
        } else if (messageType.equals("PosDisplay")) {
            type = INTERACTION_POSDISPLAY;
        } else if (messageType.equals("PosQuestion")) {
            type = INTERACTION_POSQUESTION;
        } else if (messageType.equals("PosEntry")) {
            type = INTERACTION_POSENTRY;
        } else if (messageType.equals("PosMenu")) {
            type = INTERACTION_POSMENU;
        } else if (messageType.equals("PosPrint")) {
            type = INTERACTION_POSPRINT;
        } else {
            System.out.println("getTransactionType UNKNOW");
            type = UNKNOW;
        }
        System.out.println("type : " + type);
        System.out.println("getTransactionType end");
        return type;
    }

    // Deal with PosDisplay to send ACK to the server
    int dealPosDisplay(Pointer displayRequest, int message_id_value) {
        // Answers a display request: a present TEXT makes the reply status "1" and a missing TEXT
        // makes it "GS_Error". The reply is sent only when NO_ACK is absent or "1". Otherwise
        // nothing is sent and 1 is returned, so mainLoop goes back to receiving.
        System.out.println("dealPosDisplay start");
        int status = 1;
       
        boolean displayOK = false;
        // retrieve TEXT field
        Pointer text = getNeptingTPELibraryInstance().GetNepField(displayRequest, getPointerFromString("TEXT"));
        if (text == null) {
            System.out.println("error dealPosDisplay TEXT is NULL");
        } else {
            System.out.println("++++++ text : " + text.getString(0));
            displayOK = true;
        }

        System.out.println("+++++ displayOK : " + displayOK);
        //        NO_ACK  get status
        Pointer sendDisplayStatus = getNeptingTPELibraryInstance().GetNepField(displayRequest, getPointerFromString("NO_ACK"));
        //        NO_ACK == 1 or NO_ACK is NULL : on envoie la reponse
        if (sendDisplayStatus == null || sendDisplayStatus.getString(0).equals("1")) {
            Pointer displayResponse = getNeptingTPELibraryInstance().CreateNepMessage();
            getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("MESSAGE_NAME"), getPointerFromString("EftResponse"));
            getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("PosDisplay"));
            // The reply carries the caller's message ID, the one stamped on the request still in
            // progress.
            setMessageID(displayResponse, message_id_value);
            // GLOBAL_STATUS : "1" = OK Sinon GS_Error
            getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("GLOBAL_STATUS"),
                    (displayOK ? getPointerFromString("1") : getPointerFromString("GS_Error")));
            // send  displayResponse
            status = send(displayResponse);
            // The reply is freed right after sending; status now holds send's 1 or 999.
            getNeptingTPELibraryInstance().FreeNepMessage(displayResponse);
        }

        System.out.println("dealPosDisplay end");
        return status;
    }//end dealPosDisplay

    /**
     * Writes the ID as a decimal string, e.g. 7 becomes "7", the form analyse compares against.
     */
    void setMessageID(Pointer nepMessageEmission, int message_id_value) {
        System.out.println("++++++ send message : " + message_id_value);
        getNeptingTPELibraryInstance().SetNepField(nepMessageEmission, getPointerFromString("MESSAGE_ID"), getPointerFromString(message_id_value + ""));
    }

    /**
     * The listener is ignored; nothing is stored or notified.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
    }

    /**
     * Runs the reservation, then closes it at once with amount 0 when it succeeded but
     * POS_FINAL_AMOUNT differed from the request; status is then lowered from "1" to "0". Example:
     * 20.00 is sent as "2000", and a final "1500" sets slot 3 to "1", which triggers the closure.
     * The two calls each take the instance lock separately.
     */
    @Override
    public String[] debitAutomate_Reservation(final double amount) {
        String[] results = debitAutomate_Reservation_check_final_amount(amount);
        if (results != null && results.length > 0 && results[0] != null && results[0].equals("1") && results.length > 3 && results[3] != null && results[3].equals("1")) {
            // check_final_amount always returns four slots, so this passes slot 2, the reference
            // it copied from TRS_ADVICE_IDENTIFIER on success, which is null if the reply had
            // none.
            String ref_to_close = (results.length > 2) ? results[2] : null;
            debitAutomate_Cloture(0.0, ref_to_close);// only if Paiement OK and the final amount differs from the requested amount
            results[0] = "0";
        }

        return results;
    }//end debitAutomate_Reservation

    /**
     * Sends an Advice_Debit that completes the reservation named by ref_to_Close, between
     * InitNepLib and CloseNepLib. The status slot is null only when init or the exchange failed.
     * EXTENDED_RESULT is filled even when the status is not "1".
     */
    @Override
    public synchronized String[] debitAutomate_Cloture(double amount, String ref_to_Close) {
        System.out.println("debitAutomate_Cloture");
        String amountCentieme = (int) NumericUtils.round(amount * 100) + "";
        String[] trsStatus = new String[3];
        trsStatus[0] = null;// status of the paiment : null => error, "0" => response received, "1" => OK
        trsStatus[1] = null;// Send the ticket "ready to print"
        trsStatus[2] = null;//to send extendedResult

        getNeptingTPELibraryInstance().setLogLevel(5);//5 pour logs DEBUG, 4 pour logs INFO, 3 pour logs WARNING
        //Initialize the library, should be actived.
        if (getNeptingTPELibraryInstance().InitNepLib(getPointerFromString(eftAdress)) <= 0) {
            System.out.println("error debitAutomate_Cloture");
            return trsStatus;
        }
        merchantTrsId = new Date().getTime() + "";

        Pointer request = getNeptingTPELibraryInstance().CreateNepMessage();
        Pointer response = getNeptingTPELibraryInstance().CreateNepMessage();

        //Create message type PosRequest
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("Advice_Debit"));
        // Incremented before stamping, so each request gets a fresh ID, which is also reused on
        // any PosDisplay replies sent while waiting.
        messageId++;

        setMessageID(request, messageId);
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("AMOUNT"), getPointerFromString(amountCentieme));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_CODE"), getPointerFromString(currencyCode));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_FRACTION"), getPointerFromString(currencyFraction));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_ALPHA"), getPointerFromString(currencyAlpha));
        //TOKEN SEND FOR THE OPEN SESSION
        System.out.println("++++ AppLocal.TOKEN_TPE present : " + (AppLocal.TOKEN_TPE != null));
        // The token comes from the last successful login; without one the request goes out with no
        // TOKEN field.
        if (AppLocal.TOKEN_TPE != null) {
            getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("TOKEN"), getPointerFromString(AppLocal.TOKEN_TPE));
        }
        if (merchantTrsId != null) {
            getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MERCHANT_TRS_ID"), getPointerFromString(merchantTrsId));
        }

        System.out.println("+++++++++++ Ref_to_Close onetimeReservation : " + ref_to_Close);
        if (ref_to_Close != null) {
            getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("TRS_ADVICE_IDENTIFIER"), getPointerFromString(ref_to_Close));
            System.out.println("sending TRS_ADVICE_IDENTIFIER =   " + ref_to_Close);
        }

        // Returns 1 only once a PosResponse arrives. -1 covers a send failure, a receive error and
        // the expiry of RESPONSE_TIMEOUT.
        int status = sendRequestAndWaitForResponse(request, response, messageId);

        if (status <= 0) {
            System.out.println("[ ERROR ] :: debitAutomate_Cloture() sendRequestAndWaitForResponse KO");
        } else {
            trsStatus[0] = "0";
            int index = 0;
            Pointer fieldName;
            do {
                fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(response, index++);
                // EXTENDED_RESULT is skipped only in this log dump; it is still read below.
                if (fieldName != null && !fieldName.getString(0).contentEquals("EXTENDED_RESULT")) {
                    Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(response, fieldName);
                    if (fieldValue != null) {
                        System.out.println(fieldName.getString(0) + "=" + fieldValue.getString(0));
                    }
                }
            } while (fieldName != null);
            Pointer globalStatus = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("GLOBAL_STATUS"));
            // Success is exactly "1": contentEquals compares whole strings, so "10" or " 1" do not
            // count.
            if (globalStatus != null && "1".contentEquals(globalStatus.getString(0))) {
                trsStatus[0] = "1";
                Pointer ticket = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("HOLDER_TICKET"));
                if (ticket != null) {
                    trsStatus[1] = ticket.getString(0);// le ticket client a imprimer
                    getNeptingTPELibraryInstance().FreeNepMessage(ticket);
                    System.out.println("trsStatus[1] debitAutomate_Cloture : " + trsStatus[1]);
                }

                // A different POS_FINAL_AMOUNT is only logged here; unlike the reservation, this
                // result array has no slot for it.
                Pointer finalAmount = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("POS_FINAL_AMOUNT"));
                if (finalAmount != null && !finalAmount.getString(0).contentEquals(amountCentieme)) {
                    System.out.println("[ WARN ] :: debitAutomate_Cloture() partial amount processed");
                }
            }
            Pointer extendedResult = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("EXTENDED_RESULT"));
            if (extendedResult != null) {
                trsStatus[2] = extendedResult.getString(0);// code du resultat detaille
                System.out.println("++++++++++++ trsStatus[2] : " + trsStatus[2]);
            }
        }

        // Both messages are freed and the library is closed on every path past a successful
        // InitNepLib; a close failure is only logged.
        getNeptingTPELibraryInstance().FreeNepMessage(request);
        getNeptingTPELibraryInstance().FreeNepMessage(response);

        if (getNeptingTPELibraryInstance().CloseNepLib() <= 0) {
            System.out.println("error debitAutomate_Cloture CloseNepLib");
        }
        System.out.println("debitAutomate_Cloture end");

        return trsStatus;
    }//end debitAutomate_Cloture

    /**
     * Sends a Login request with merchant code, terminal type and service URL. On GLOBAL_STATUS
     * "1" it stores the returned TOKEN in AppLocal.TOKEN_TPE for later reservation and closure
     * requests. Slot 0 is null when init or the exchange failed, and "0" when the reply carried no
     * GLOBAL_STATUS.
     */
    public synchronized String[] login() {
        System.out.println("+++++++++++ AppLocal.MODE_DEV_NEPTING : " + AppLocal.MODE_DEV_NEPTING);
        // The development flag picks which of the two service addresses is sent as
        // WEB_SERVICE_URL.
        String web_service_url = AppLocal.MODE_DEV_NEPTING ? "https://qualif.nepting.com/nepweb/ws?wsdl" : "https://nepsa1.nepting.com/nepweb/trx?wsdl";
        // Only an "attended" setting, in any letter case, gives "22"; null or any other value
        // gives "25".
        String terminal_type = (AppLocal.TERMINAL_TYPE_NEPTING != null && AppLocal.TERMINAL_TYPE_NEPTING.equalsIgnoreCase("attended"))
                ? "22" : "25";
        String[] results = new String[2];
        results[0] = null;// Code du resultat
        results[1] = null;// Resultat detaille (EXTENDED_RESULT)

        getNeptingTPELibraryInstance().setLogLevel(5);//5 pour logs DEBUG, 4 pour logs INFO, 3 pour logs WARNING
        //Initialize the library, should be actived.
        if (getNeptingTPELibraryInstance().InitNepLib(getPointerFromString(eftAdress)) <= 0) {
            System.out.println("error login");
            return results;
        }
        Pointer request = getNeptingTPELibraryInstance().CreateNepMessage();
        Pointer response = getNeptingTPELibraryInstance().CreateNepMessage();

        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("Login"));
        //Mandatory arguments
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MERCHANT_CODE"), getPointerFromString(merchantCode));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("TERMINAL_TYPE"), getPointerFromString(terminal_type));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("WEB_SERVICE_URL"), getPointerFromString(web_service_url));
        System.out.println("+++++++++++ web_service_url : " + web_service_url);
        System.out.println("+++++++++++ terminal_type : " + terminal_type);
        messageId++;
        setMessageID(request, messageId);

        int status = sendRequestAndWaitForResponse(request, response, messageId);

        if (status <= 0) {
            System.out.println("error request response login");
        } else {
            results[0] = "0";
            int index = 0;
            Pointer fieldName;
            do {
                fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(response, index++);
                if (fieldName != null) {
                    Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(response, fieldName);
                    if (fieldValue != null) {
                        System.out.println(fieldName.getString(0) + "=" + fieldValue.getString(0));
                    }
                }
            } while (fieldName != null);
            Pointer globalStatus = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("GLOBAL_STATUS"));
            if (globalStatus != null) {
                // Slot 0 becomes the raw status text. "2" together with EXTENDED_RESULT "9" is
                // what makes doLogin schedule a retry.
                results[0] = globalStatus.getString(0);
                if ("1".contentEquals(results[0])) {
                    Pointer token = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("TOKEN"));
                    System.out.println("++++++++ token received");
                    // This replaces any earlier token; a login that does not answer "1" leaves the
                    // previous token in place.
                    AppLocal.TOKEN_TPE = token.getString(0);

                }
            }
            Pointer extendedResult = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("EXTENDED_RESULT"));
            if (extendedResult != null) {
                results[1] = extendedResult.getString(0);
                System.out.println("++++++++++++ results[1] : " + results[1]);
            }
        }

        getNeptingTPELibraryInstance().FreeNepMessage(request);
        getNeptingTPELibraryInstance().FreeNepMessage(response);

        if (getNeptingTPELibraryInstance().CloseNepLib() <= 0) {
            System.out.println(" error login CloseNepLib ");
        }

        System.out.println("end login");
        return results;
    }// end login

    private int sendRequestAndWaitForResponse(Pointer messageToSend, Pointer receptionMessage, int message_id_value) {
        System.out.println("[ INFO ] :: sendRequestAndWaitForResponse() start");

        // On success this returns 1 as soon as a PosResponse arrives. A receive status of 0 (a
        // timeout of 1000 ms per call) is retried until RESPONSE_TIMEOUT ms have passed since the
        // send; a terminal still silent by then gives -1.
        int sendStatus = send(messageToSend);
        // send yields only 1 or 999, so a failed send falls through to the last branch.
        if (sendStatus == 1) {
            long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT;
            do {
                int receiveStatus = getNeptingTPELibraryInstance().ReceiveNepMessage(receptionMessage, 1000);
                if (receiveStatus > 0) {
                    Pointer messageName = getNeptingTPELibraryInstance().GetNepField(receptionMessage, getPointerFromString("MESSAGE_NAME"));
                    if (messageName != null && messageName.getString(0).contentEquals("PosResponse")) {
                        System.out.println("[ INFO ] :: sendRequestAndWaitForResponse() Message received");
                        return 1;
                    } else if (messageName != null && messageName.getString(0).contentEquals("EftRequest")) {
                        // The interaction's return value is not checked here, unlike in mainLoop:
                        // an unanswered type such as PosEntry is passed over and the wait goes on.
                        dealInteractions(receptionMessage, message_id_value);
                    } else {
                        System.out.println("[ ERROR ] :: sendRequestAndWaitForResponse() unknown message ignored");
                    }
                } else if (receiveStatus != 0) {
                    System.out.println("[ ERROR ] :: sendRequestAndWaitForResponse() received returned " + receiveStatus);
                    return -1;
                }
                //pas de test d'error si receiveStatus == 0 on retest
            } while (System.currentTimeMillis() < deadline);
            return -1;
        } else if (sendStatus == 0) {
            System.out.println("[ ERROR ] :: sendRequestAndWaitForResponse() send returned " + sendStatus);
            return -1;
        } else {
            System.out.println("[ ERROR ] :: sendRequestAndWaitForResponse() send returned " + sendStatus);
            return -1;
        }
    }//sendRequestAndWaitForResponse

    /**
     * Dispatches an EftRequest on its MESSAGE_TYPE. Only PosDisplay is answered, returning send's
     * step or 1 when no reply is due. PosEntry, PosMenu, PosQuestion and unknown types send
     * nothing and return -1.
     */
    private int dealInteractions(Pointer messageReceived, int message_id_value) {
        System.out.println("[ INFO ]  ::dealInteractions() start");
        int status = -1;
        Pointer messageTypePointer = getNeptingTPELibraryInstance().GetNepField(messageReceived, getPointerFromString("MESSAGE_TYPE"));
        String messageType = messageTypePointer.getString(0);
        if (messageType == null) {
            System.out.println("[ ERROR ]  ::dealInteractions() no MESSAGE_TYPE received");
        } else {
            switch (messageType) {
                case "PosDisplay":
                    System.out.println("[ INFO ]  ::dealInteractions() PosDisplay received");
                    status = dealPosDisplay(messageReceived, message_id_value);
                    break;
                case "PosEntry":
                    System.out.println("[ INFO ]  ::dealInteractions() PosEntry received");
                    break;
                case "PosMenu":
                    System.out.println("[ INFO ]  ::dealInteractions() PosMenu received");
                    break;
                case "PosQuestion":
                    System.out.println("[ INFO ]  ::dealInteractions() PosQuestion receivde");
                    break;
                default:
                    System.out.println("[ ERROR ]  ::dealInteractions() Message type unknow");
                    status = -1;
                    break;
            }
        }
        System.out.println("[ INFO ]  ::dealInteractions() end");
        return status;
    }
   
    // relance la cloture en tache de fond jusqu'a obtenir un statut OK
    @Override
    public void  debitAutomate_ClotureNTry(final double amount, final String ref_to_Close){
        // Each call starts a new single-thread executor that repeats debitAutomate_Cloture with
        // the same arguments until slot 0 is "1". There is no pause between attempts. Each attempt
        // opens and closes the library and takes the instance lock, so other synchronized calls
        // can run between attempts.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String[] results_cloture;
                do {
                    results_cloture = debitAutomate_Cloture(amount, ref_to_Close);
                } while (results_cloture == null || results_cloture.length <= 0 || results_cloture[0] == null || !results_cloture[0].equals("1"));            
            }
        });
    }//debitAutomate_ClotureNTry
    
    /**
     * Sends a Logout request with the same init, send and close sequence as login. It returns 1
     * only for GLOBAL_STATUS "1", and -1 for init failure, no reply or any other status.
     * AppLocal.TOKEN_TPE is left unchanged.
     */
    @Override
    public synchronized int logout(){
        int result = -1;
        getNeptingTPELibraryInstance().setLogLevel(5);//5 pour logs DEBUG, 4 pour logs INFO, 3 pour logs WARNING
        //Initialize the library, should be actived.
        if (getNeptingTPELibraryInstance().InitNepLib(getPointerFromString(eftAdress)) <= 0) {
            System.out.println("error logout");
            return result;
        }
        Pointer request = getNeptingTPELibraryInstance().CreateNepMessage();
        Pointer response = getNeptingTPELibraryInstance().CreateNepMessage();

        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("Logout"));
        messageId++;
        setMessageID(request, messageId);

        int status = sendRequestAndWaitForResponse(request, response, messageId);

        if (status <= 0) {
            System.out.println("error request response logout");
        } else {
            status = 0;
            int index = 0;
            Pointer fieldName;
            do {
                fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(response, index++);
                if (fieldName != null) {
                    Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(response, fieldName);
                    if (fieldValue != null) {
                        System.out.println(fieldName.getString(0) + "=" + fieldValue.getString(0));
                    }
                }
            } while (fieldName != null);
            Pointer globalStatus = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("GLOBAL_STATUS"));
            if (globalStatus != null && "1".contentEquals(globalStatus.getString(0))) {
                result = 1;
            }
        }

        getNeptingTPELibraryInstance().FreeNepMessage(request);
        getNeptingTPELibraryInstance().FreeNepMessage(response);

        if (getNeptingTPELibraryInstance().CloseNepLib() <= 0) {
            System.out.println(" error logout CloseNepLib ");
        }

        System.out.println("end logout");
        return result;
    }// logout
    
    /**
     * Sends a OneTimeReservation for the amount, between InitNepLib and CloseNepLib. Slots 1 to 3
     * are filled only when GLOBAL_STATUS is "1", so after any other reply the reference and
     * final-amount flag stay null. Slot 2 is what debitAutomate_Cloture expects as ref_to_Close.
     */
    public synchronized String[] debitAutomate_Reservation_check_final_amount(final double amount){
        System.out.println("+++++++ debitAutomate_Reservation : ");
        String amountCentieme = (int) NumericUtils.round(amount * 100) + "";
        String[] trsStatus = new String[4];
        trsStatus[0] = null;// status of the paiment : null => error, "0" => response received, "1" => OK
        trsStatus[1] = null;// Send the ticket "ready to print"
        trsStatus[2] = null;// Reference o close the trs
        trsStatus[3] = null;// 1 - Final amount differs from the requested amount, 0 - Final amount unchanged

        getNeptingTPELibraryInstance().setLogLevel(5);//5 pour logs DEBUG, 4 pour logs INFO, 3 pour logs WARNING
        //Initialize the library, should be actived.
        if (getNeptingTPELibraryInstance().InitNepLib(getPointerFromString(eftAdress)) <= 0) {
            System.out.println("error debitAutomate_Reservation");
            return trsStatus;
        }

        // A fresh millisecond timestamp on each call, sent as MERCHANT_TRS_ID; it overwrites the
        // value left by any earlier closure.
        merchantTrsId = new Date().getTime() + "";

        Pointer request = getNeptingTPELibraryInstance().CreateNepMessage();
        Pointer response = getNeptingTPELibraryInstance().CreateNepMessage();

        //Create message type PosRequest
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("OneTimeReservation"));
        messageId++;

        setMessageID(request, messageId);
        //CAPACITY
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("POS_CAPABILITIES"), getPointerFromString(pos_capabilities));

        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("AMOUNT"), getPointerFromString(amountCentieme));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_CODE"), getPointerFromString(currencyCode));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_FRACTION"), getPointerFromString(currencyFraction));
        getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("CURRENCY_ALPHA"), getPointerFromString(currencyAlpha));
        //TOKEN SEND FOR THE OPEN SESSION
        System.out.println("+++++++ AppLocal.TOKEN_TPE present : " + (AppLocal.TOKEN_TPE != null));
        if (AppLocal.TOKEN_TPE != null) {
            getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("TOKEN"), getPointerFromString(AppLocal.TOKEN_TPE));
        }
        if (merchantTrsId != null) {
            getNeptingTPELibraryInstance().SetNepField(request, getPointerFromString("MERCHANT_TRS_ID"), getPointerFromString(merchantTrsId));
        }

        int status = sendRequestAndWaitForResponse(request, response, messageId);

        if (status <= 0) {
            System.out.println("[ ERROR ] :: debitAutomate_Reservation() sendRequestAndWaitForResponse KO");
        } else {
            trsStatus[0] = "0";
            int index = 0;
            Pointer fieldName;
            do {
                fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(response, index++);
                if (fieldName != null) {
                    Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(response, fieldName);
                    if (fieldValue != null) {
                        System.out.println(fieldName.getString(0) + "=" + fieldValue.getString(0));
                    }
                }
            } while (fieldName != null);

            //get the ref_to_Close if it exist
            Pointer pointer_Ref_to_Close = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("TRS_ADVICE_IDENTIFIER"));
            // Read before the status check but copied into slot 2 only on success; a missing field
            // gives null.
            String ref_to_Close = (pointer_Ref_to_Close != null) ? pointer_Ref_to_Close.getString(0) : null;
            System.out.println("+++++++++++ Ref_to_Close onetimeReservation : " + ref_to_Close);

            Pointer globalStatus = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("GLOBAL_STATUS"));
            if (globalStatus != null && "1".contentEquals(globalStatus.getString(0))) {
                System.out.println("++++++ globalStatus.getString(0) : " + globalStatus.getString(0));
                trsStatus[0] = "1";
                Pointer ticket = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("HOLDER_TICKET"));
                if (ticket != null) {
                    trsStatus[1] = ticket.getString(0);// le ticket client a imprimer
                    System.out.println("+++++++++++ trsStatus[1] debitAutomate_Reservation: " + trsStatus[1]);
                    getNeptingTPELibraryInstance().FreeNepMessage(ticket);
                }
                // Starts as "0" and becomes "1" only if POS_FINAL_AMOUNT is present and its text
                // differs from the sent hundredths. The match is on exact text, so "02000" against
                // "2000" also counts as different.
                trsStatus[3] = "0";
                Pointer finalAmount = getNeptingTPELibraryInstance().GetNepField(response, getPointerFromString("POS_FINAL_AMOUNT"));
                if (finalAmount != null && !finalAmount.getString(0).contentEquals(amountCentieme)) {
                    trsStatus[3] = "1";
                    System.out.println("[ WARN ] :: debitAutomate_Reservation() partial amount processed");
                }
                trsStatus[2] = ref_to_Close;
            }
        }

        getNeptingTPELibraryInstance().FreeNepMessage(request);
        getNeptingTPELibraryInstance().FreeNepMessage(response);

        if (getNeptingTPELibraryInstance().CloseNepLib() <= 0) {
            System.out.println("error debitAutomate_Reservation");
        }
        System.out.println("debitAutomate_Reservation end");

        return trsStatus;
    }//end debitAutomate_Reservation

}//end TPECBNepting
