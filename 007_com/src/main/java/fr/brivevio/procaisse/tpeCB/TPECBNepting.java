/*
 * Drives a card payment terminal through a native payment library bound with JNA. Debit, refund
 * and cancel each turn the euro amount into a cents string. Each passes it to one doTransaction
 * call, along with the terminal address, currency code, POS and terminal numbers and a transaction
 * id. The int that call returns is the status: 0 counts as success and other codes map to French
 * messages. getReport instead builds a request message field by field and runs it through
 * mainLoop, a step machine of send (0), receive (1), analyse (2) and interaction handling (3) that
 * ends at 4 or 999. The library binding and the error table are loaded together on first use and
 * held in static fields, and getInstance keeps one shared object.
 */
package fr.brivevio.procaisse.tpeCB;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

import java.util.Date;
import java.util.HashMap;

public class TPECBNepting implements TPECB {

    /**
     * Terminal address as host:port, sent with every transaction, ping and login; this default
     * survives only when the no-argument getInstance creates the object.
     */
    private String eftAdress = "192.168.0.220:8888";
    /**
     * ISO 4217 numeric code for the euro, sent as the currency of every transaction.
     */
    private String euroCode = "978";
    private String posNumber = "1";
    private String eftNumber = "1";
    private String user = null;
    private String password = null;
    private String url = null;
    private String merchantCode = "10002";

    /**
     * Shared by all instances: setMessageID writes it into outgoing display replies and analyse
     * compares each received MESSAGE_ID against it.
     */
    static int messageId = 0;
    /**
     * In milliseconds, 180000 is three minutes; mainLoop measures it once from the start of an
     * exchange, so interactions count against the same deadline.
     */
    private final long RESPONSE_TIMEOUT = 180000;
    /**
     * Transaction type names passed as the second doTransaction argument; getTransactionType also
     * classes these three names as TRANSACTION.
     */
    public  static final String TRANSACTION_DEBIT = "Debit";
    public  static final String TRANSACTION_REFUND = "Refund";
    public  static final String TRANSACTION_REVERSAL = "Reversal";

    /**
     * Native binding, loaded once by getNeptingTPELibraryInstance and shared by every call in the
     * class.
     */
    private static NeptingTPEInterface INSTANCE = null;
    /**
     * Maps status codes to messages; it is filled in the same step that loads the binding, and
     * getErrorMassage reads it.
     */
    private static HashMap<Integer, String> ERRORS_MSG = null;

    /**
     * Library paths passed to Native.loadLibrary; the 64-bit one is chosen when the JVM is 64-bit.
     */
    private final String NepPosDLL64 = "/dll/NepPosDLL64.dll";
    private final String NepPosDLL32 = "/dll/NepPosDLL32.dll";

    private static TPECBNepting INSTANCETPECBNepting;

    /**
     * Message kinds returned by getTransactionType; dealInteractions acts only on the interaction
     * kinds 4 to 7, and 9 is the value for a null message or an unlisted type.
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
     * Creates the object on the first call only; later calls ignore their arguments and return the
     * existing object with whatever settings it was built with.
     */
    public static TPECBNepting getInstance(final String eftAdress, final String posNumber, final String eftNumber, final String merchantCode) {

        if (INSTANCETPECBNepting == null) {
            INSTANCETPECBNepting = new TPECBNepting(eftAdress, posNumber, eftNumber, merchantCode);
        }

        return INSTANCETPECBNepting;
    }

    /**
     * When no object exists yet it is built with the field defaults; an object created earlier by
     * the four-argument form is returned unchanged.
     */
    public static TPECBNepting getInstance() {

        if (INSTANCETPECBNepting == null) {
            INSTANCETPECBNepting = new TPECBNepting();
        }

        return INSTANCETPECBNepting;
    }

    private TPECBNepting() {

    }

    /**
     * Replaces four of the defaults; euroCode keeps its default.
     */
    private TPECBNepting(final String eftAdress, final String posNumber, final String eftNumber, final String merchantCode) {
        super();
        this.eftAdress = eftAdress;
        this.posNumber = posNumber;
        this.eftNumber = eftNumber;
        this.merchantCode = merchantCode;
    }

    /**
     * Runs a debit and returns the library's status unchanged. Afterwards it writes the
     * HOLDER_TICKET field, then every field the library lists, to standard output, and that output
     * does not affect the result.
     */
    @Override
    public int doDebit(final double amount) {
        int result = 0;
        // Converts euros to cents by rounding to the nearest cent, since 12.34 * 100 is slightly
        // under 1234 in binary floating point. Amounts above
        // Integer.MAX_VALUE / 100 overflow the int.
        String amountCentieme = (int) Math.round(amount * 100) + "";
        // Current time in milliseconds as a decimal string, so two debits started in the same
        // millisecond share an id.
        final String transactionId = new Date().getTime() + "";
        System.out.println("Amount : " + amountCentieme);
        result = getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress), getPointerFromString(TPECBNepting.TRANSACTION_DEBIT), getPointerFromString(amountCentieme), getPointerFromString(euroCode), getPointerFromString(posNumber), getPointerFromString(transactionId), getPointerFromString(eftNumber));

        // Both here and in the loop below, fields are read with a null message handle rather than
        // with a message made by CreateNepMessage.
        final Pointer ticket = getNeptingTPELibraryInstance().GetNepField(null, getPointerFromString("HOLDER_TICKET"));
        if (ticket != null) {
            System.out.println("HOLDER_TICKET : 0" + ticket.getString(0));
        }

        // Field names are fetched by index from 0 upward, and the walk stops at the first index
        // for which the library returns no name.
        int index = 0;
        Pointer fieldName;
        do {
            fieldName = getNeptingTPELibraryInstance().GetNepFieldNameAt(null, index++);
            if (fieldName != null) {
                final Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(null, fieldName);
                if (fieldValue != null) {
                    System.out.println(fieldName.getString(0) + " : " + fieldValue);
                }
            }
        } while (fieldName != null);

        return result;
    }

    @Override
    public int doRefund(final double amount) {
        // Same rounding as doDebit, so 12.34 becomes "1234"; the id is a fresh millisecond
        // timestamp.
        final String amountCentieme = (int) Math.round(amount * 100) + "";
        final String transactionId = new Date().getTime() + "";
        return getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress), getPointerFromString(TPECBNepting.TRANSACTION_REFUND), getPointerFromString(amountCentieme), getPointerFromString(euroCode), getPointerFromString(posNumber), getPointerFromString(transactionId), getPointerFromString(eftNumber));
    }

    @Override
    public int doCancel(final double amount, final String transactionId) {
        // Same cents rounding as doDebit, e.g. 5.5 becomes "550".
        final String amountCentieme = (int) Math.round(amount * 100) + "";

        // Uses the Reversal transaction type with the caller's transaction id.
        return getNeptingTPELibraryInstance().doTransaction(getPointerFromString(eftAdress), getPointerFromString(TPECBNepting.TRANSACTION_REVERSAL), getPointerFromString(amountCentieme), getPointerFromString(euroCode), getPointerFromString(posNumber), getPointerFromString(transactionId), getPointerFromString(eftNumber));
    }

    @Override
    public int doPing() {
        System.out.println("eftAdress " + eftAdress);
        // Builds the same buffer getPointerFromString would: WCHAR_SIZE bytes per character plus
        // one terminator slot, e.g. a 10-character address gets room for 11.
        final Pointer p = new Memory(Native.WCHAR_SIZE * (eftAdress.length() + 1));
        p.setString(0, eftAdress);
        System.out.println("eftAdress " + eftAdress);
        return getNeptingTPELibraryInstance().doPing(p);
    }

    /**
     * Unlike the transaction calls, passes Java strings directly: the three middle arguments are
     * null, followed by merchantCode and a fixed "1".
     */
    public int doLogin() {
        return getNeptingTPELibraryInstance().doLogin(eftAdress, null, null, null, merchantCode, "1");
    }

    /**
     * Any code missing from the table, including 0, yields the generic "Erreur non définit". The
     * table exists only after getNeptingTPELibraryInstance has run on Windows, so a terminal call
     * must come first.
     */
    @Override
    public String getErrorMassage(final int errorCode) {
        String retour = ERRORS_MSG.get(errorCode);
        if (retour == null) {
            retour = "Erreur non définit";
        }
        return retour;
    }

    /**
     * On the first call made on Windows, loads the binding and fills the error table together; on
     * other platforms nothing is loaded and the method returns null.
     */
    private NeptingTPEInterface getNeptingTPELibraryInstance() {

        if (INSTANCE == null && Platform.isWindows()) {
            // Platform.is64Bit reports the JVM's width, so a 32-bit JVM on a 64-bit system loads
            // the 32-bit library.
            INSTANCE = (NeptingTPEInterface) Native.loadLibrary(Platform.is64Bit() ? NepPosDLL64 : NepPosDLL32, NeptingTPEInterface.class);

            ERRORS_MSG = new HashMap<Integer, String>();

            // Codes are not contiguous: 2, 10, 11, 39 to 59 and others have no entry and fall back
            // to the generic text.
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

        return INSTANCE;
    }

    /**
     * Only 0 counts as success; every other value is a failure, including 1 ("Pas de résultat").
     */
    @Override
    public boolean isTransactionSuccessed(int result) {
        return result == 0;
    }

    /**
     * Allocates native memory of WCHAR_SIZE per character plus one terminator slot and copies s
     * into it; a null s throws at s.length(). Every message field and argument in this class goes
     * through here, so each use allocates a new buffer.
     */
    private Pointer getPointerFromString(final String s) {

        Pointer p;

        p = new Memory(Native.WCHAR_SIZE * (s.length() + 1));
        p.setString(0, s);

        return p;
    }


    /**
     * Sends a summary report request and returns 1 whatever mainLoop returns; both messages are
     * created here and freed after the loop ends.
     */
    @Override
	public int getReport() {

		System.out.println("[ INFO ]  :: Report() start \n");
		Pointer reportRequest = getNeptingTPELibraryInstance().CreateNepMessage();
		Pointer reportResponse = getNeptingTPELibraryInstance().CreateNepMessage();

		getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_NAME"), getPointerFromString("PosRequest"));
		getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("Report"));
		getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("SUB_MESSAGE_TYPE"), getPointerFromString("SummaryReport"));
		getNeptingTPELibraryInstance().SetNepField(reportRequest, getPointerFromString("MESSAGE_ID"), getPointerFromString("1234"));

		mainLoop(reportRequest, reportResponse);

		// Freed only after mainLoop returns, because analyse and the interaction steps read
		// reportResponse throughout the loop.
		getNeptingTPELibraryInstance().FreeNepMessage(reportRequest);
		getNeptingTPELibraryInstance().FreeNepMessage(reportResponse);

		System.out.print("[ INFO ]  :: Report() end \n");

		return 1;
	}

	/**
	 * Main loop of the POS, executes the steps in order
	 * 
	 * @param messageToSend
	 * @param messageToReceive
	 * @return 1 when a response was received, -1 on error
	 */
	int mainLoop(Pointer messageToSend, Pointer messageToReceive) {
		// Send moves 0 to 1 or 999, and receive moves 1 to 1, 2 or 999. Analyse moves 2 to 4
		// (PosResponse), 3 (EftRequest), 1 (bad or missing id) or 0, which sends the request
		// again. Interactions move 3 to 1 or 999. Every value the helpers return has a case, so a
		// new step value needs a new case or the loop never ends.
		int step = 0;
		// Fixed once, so the three minutes cover the whole exchange; a receive started just before
		// the deadline can still wait its full second.
		long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT;

		while (true) {

			switch (step) {

			case 0:
				step = send(messageToSend); // Send the nep request
				break;

			case 1:
				// Past RESPONSE_TIMEOUT with no answer, the loop ends as a failure.
				step = System.currentTimeMillis() < deadline ? receive(messageToReceive) : 999; // Wait for the nep response
				break;

			case 2:
				step = analyse(messageToReceive);
				break;

			case 3:
				step = dealInteractions(messageToReceive);
				break;

			case 4:
				return 1;

			case 999:
				return -1;
			}
		}

	}

	/**
	 * Integrate the Nep string message into a Nep object and send it
	 * 
	 * @param messageToSend
	 *            the message object to send
	 * 
	 * @return the next position of the mainLoop
	 */
	int send(Pointer messageToSend) {

		// Returns the next mainLoop step: only a positive status leads to receiving (1), while
		// zero (no acknowledgement) and negative both end the exchange with 999. dealPosDisplay
		// reuses this to send its reply.
		int status;
		int step;

		status = getNeptingTPELibraryInstance().SendNepMessage(messageToSend);
		System.out.println("status : " + status);
		if (status < 0) // sending response with error
		{
			System.out.print("[ ERROR ] :: send() SendNepMessage() response ko : %d \n" + status);
			step = 999;
		} else if (status == 0) // no acknowledgement
		{
			System.out.print("[ DEBUG ] :: send() SendNepMessage() problem Ack : %d \n" + status);
			step = 999;
		} else {

			System.out.print("[ INFO ]  :: send() SendNepMessage() response ok : %d \n" + status);
			step = 1;
		}

		return step;
	}

	/**
	 * This method prepares the receive of Nep messages.
	 * 
	 * @param messageToReceive
	 *            a pointer on the object which contains the NepMessage received
	 * 
	 * @return the next position of the mainLoop
	 */
	int receive(Pointer messageToReceive) {

		int step;
		int status;

		// Waits up to 1000 for a message; when nothing arrives the step stays 1, so receiving
		// repeats until mainLoop's RESPONSE_TIMEOUT has passed.
		status = getNeptingTPELibraryInstance().ReceiveNepMessage(messageToReceive, 1000);

		// A negative status ends the exchange; a positive one passes the received message to
		// analyse.
		if (status < 0) {
			System.out.print("[ ERROR ] :: receive() ReceiveNepMessage error, status = %d \n" + status);
			step = 999;
		} else if (status == 0) {
			System.out.print("[ WARN ] :: receiveMessage() ReceiveNepMessage nothing received \n");
			step = 1;
		} else {
			System.out.print("[ INFO ]  :: receiveMessage() ReceiveNepMessage Message received, status = %d \n" + status);
			step = 2;
		}

		System.out.print("[ INFO ]  :: receive() end \n");

		return step;
	}

	/**
	 * This method is used to check if the ID of the message is a correct one Then it can go to a validation or an interaction
	 * 
	 * @param messageReceive
	 *            object which contain the NepMessage
	 * 
	 * @return the result of the method
	 */
	int analyse(Pointer messageReceive) {
		System.out.print("[ INFO ]  :: analyse() start \n");

		// Starts at 0, so a message whose id matches but whose MESSAGE_NAME is neither PosResponse
		// nor EftRequest makes mainLoop send the original request again.
		int step = 0;

		Pointer value = getNeptingTPELibraryInstance().GetNepField(messageReceive, getPointerFromString("MESSAGE_ID"));
		if (value == null) {
			System.out.print("[ ERROR ] :: analyse() MESSAGE_ID value is NULL \n");
			step = 1;
		} else if (value.getInt(0) != messageId) {
			System.out.print("[ ERROR ] :: message ID incorrect =>  actuel = %d , exepted  = %d" + value + " msg " + messageId);
			step = 1;
		} else {
			System.out.print("[ INFO ]  :: analyse() field MESSAGE_ID = %s \n" + value);
		}

		// The name check runs after the id check and overrides it, e.g. a PosResponse with a
		// missing or wrong id still gives 4 and ends the loop with 1.
		Pointer fieldValue = getNeptingTPELibraryInstance().GetNepField(messageReceive, getPointerFromString("MESSAGE_NAME"));
		if (fieldValue != null && fieldValue.getString(0).equals("PosResponse")) {
			step = 4;
		} else if (fieldValue != null && fieldValue.getString(0).equals("EftRequest")) {
			step = 3;
		}

		System.out.print("[ INFO ]  :: analyse() end \n");

		return step;
	}

	/**
	 * This method is used to add the Nep message to the transaction and wait for another message.
	 * 
	 * @param messageReceived
	 *            received object which contain the NepMessage
	 * 
	 * @return the result of the method
	 */
	int dealInteractions(Pointer messageReceived) {

		System.out.print("[ INFO ]  :: dealInteractions() start \n");

		// Question, entry and menu requests are not answered: step stays 999 and the loop ends as
		// a failure rather than sending the original request again.
		int step = 999;

		// getTransactionType returns 9 for a null message, which lands in the default branch.
		int messageType = getTransactionType(messageReceived);

		switch (messageType) {
		// A display request is answered by dealPosDisplay, whose result (1 or 999) becomes the
		// next step, so a sent reply goes back to waiting for the next message.
		case INTERACTION_POSDISPLAY:
			System.out.print("[ INFO ]  :: dealInteractions() Pos Display receive \n");
			step = dealPosDisplay(messageReceived);
			break;

		case INTERACTION_POSQUESTION:
			System.out.print("[ INFO ]  :: dealInteractions() Pos question receive \n");
			break;

		case INTERACTION_POSENTRY:
			System.out.print("[ INFO ]  :: dealInteractions() Pos entry receive \n");
			break;

		case INTERACTION_POSMENU:
			System.out.print("[ INFO ]  :: dealInteractions() Pos menu receive \n");
			break;

		// PosPrint, Login, Abort, the transaction types and unknown kinds all end the exchange
		// here.
		default:
			System.out.print("[ ERROR ] :: dealInteractions() Message type unknown ");
			step = 999;
		}

		System.out.print("[ INFO ]  :: dealInteractions() end \n");

		return step;
	}

	/**
	 * Allow to know the type of the transaction
	 * 
	 * @param nepMessageReception
	 *            object which contains the NepMessage
	 * 
	 * @return an int that corresponds to the type of the transaction
	 */
	int getTransactionType(Pointer nepMessageReception) {

		// Starts as UNKNOW (9), which is returned for a null message or for a MESSAGE_TYPE not
		// listed below.
		int type = 9;

		if (nepMessageReception == null) {
			return type;
		}

		// The field pointer is read without a null check, so a received message must carry a
		// MESSAGE_TYPE field.
		Pointer messageTypeP = getNeptingTPELibraryInstance().GetNepField(nepMessageReception, getPointerFromString("MESSAGE_TYPE"));
		String messageType = messageTypeP.getString(0L);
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
		}

		return type;
	}

	/**
	 * Allow to manage an interaction Display of the Nepting card terminal ITPE.
	 * 
	 * @param displayRequest
	 *            object which contains the NepMessage
	 * 
	 * @return the result of the function
	 */
	int dealPosDisplay(Pointer displayRequest) {
		// Stays 1 when no reply is sent, which sends mainLoop back to receiving.
		int status = 1;
		Pointer text;
		Pointer sendDisplayStatus;
		boolean displayOK = false;

		// Only the presence of TEXT is checked; its content is neither read nor shown.
		if ((text = getNeptingTPELibraryInstance().GetNepField(displayRequest, getPointerFromString("TEXT"))) != null) {
			displayOK = true;
		}

		// A reply is built when NO_ACK is absent or equals "1"; any other value skips the reply.
		if ((sendDisplayStatus = getNeptingTPELibraryInstance().GetNepField(displayRequest, getPointerFromString("NO_ACK"))) == null || sendDisplayStatus.getString(0L).equals("1")) 
		{
			Pointer displayResponse = getNeptingTPELibraryInstance().CreateNepMessage();
			getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("MESSAGE_NAME"), getPointerFromString("EftResponse"));
			getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("MESSAGE_TYPE"), getPointerFromString("PosDisplay"));
			setMessageID(displayResponse);

			// GS_Success when TEXT was found, otherwise GS_Error, so a display request without
			// TEXT is still answered, with GS_Error.
			getNeptingTPELibraryInstance().SetNepField(displayResponse, getPointerFromString("GLOBAL_STATUS"), displayOK ? getPointerFromString("GS_Success") : getPointerFromString("GS_Error"));

			// send yields 1 on a positive status and 999 otherwise, and dealInteractions hands
			// that value back to mainLoop.
			status = send(displayResponse);

			// The reply is created here and freed right after sending.
			getNeptingTPELibraryInstance().FreeNepMessage(displayResponse);
		}

		return status;
	}

	/**
	 * Allow to set the message ID of the transaction
	 * 
	 * @param nepMessageEmission
	 *            object which contains the NepMessage
	 */
	void setMessageID(Pointer nepMessageEmission) {
		// Writes messageId as decimal text, e.g. 0 becomes "0".
		getNeptingTPELibraryInstance().SetNepField(nepMessageEmission, getPointerFromString("MESSAGE_ID"), getPointerFromString(messageId + ""));
	}
}
