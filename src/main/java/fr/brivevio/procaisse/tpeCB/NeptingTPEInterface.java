package fr.brivevio.procaisse.tpeCB;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * JNA binding to the native library; method names and parameter order must match the exported
 * symbols, or loading or calling will fail.
 */
public interface NeptingTPEInterface extends Library {

    /**
     * Initialize Nepting library
     *
     * @param config : Configuration message containing logging configuration
     * @return <br/>0 if can not initialize log<br/>1 if can not get logging file name path from message<br/>2 if logging file can't be created<br/>
     */
    int InitNepLib(Pointer config);

    /**
     * Create a Nepting message object
     *
     * @return Nepting message object
     */
    Pointer CreateNepMessage();

    /**
     * Receive a Nepting message
     *
     * @param receptionMessage : Nepting message to get result into
     * @param timeOut          : Time out in seconds
     * @return <br/>0 if failed to receive message<br/>1 if the message is fully received<br/>2 if the message is partially received<br/>4 if timeout<br/>5 if an xml error occurred<br/>
     */
    int ReceiveNepMessage(Pointer receptionMessage, int timeOut);

    /**
     * Free memory allocated for a Nepting message
     *
     * @param toDelete : Message for which memory will be freed
     * @return <br/>0 if the message is null<br/>1 if memory was freed
     */
    int FreeNepMessage(Pointer toDelete);

    /**
     * Send an xml filled Nepting message
     *
     * @param toSend : An xml filled Nepting message
     * @return -2 if toSend is null<br/>-3 if no connection is available<br/>-4 if xml is empty<br/>-5 if an error occurred during "sending" portion of the code<br/>
     */
    int SendNepMessage(Pointer toSend);

    /**
     * Retrieve a Nepting message value
     *
     * @param inNepMessage Nepting message containing fields
     * @param inFieldname  Name of the field to retrieve value from
     * @return The value of the field or null if an error occurred
     */
    Pointer GetNepField(Pointer inNepMessage, Pointer inFieldname);

    /**
     * Retrieve the name of Nepting message field at ieme index Used in conjunction with GetNepField to retrieve the whole message
     *
     * @param inNepMessage Nepting message containing fields
     * @param inIfield     Index of the field to retrieve
     * @return Name of the field or null if an error occurred
     */
    Pointer GetNepFieldNameAt(Pointer inNepMessage, int inIfield);

    /**
     * Put value of a field into a Nepting message
     *
     * @param inNepMessage Nepting message containing fields
     * @param inFieldname  Name of the field to set value to
     * @param inFieldValue Value of the field to set to
     * @return An updated Nepting message
     */
    Pointer SetNepField(Pointer inNepMessage, Pointer inFieldname, Pointer inFieldValue);

    /**
     * Test if the POS is connected
     *
     * @param inAddr : Server address
     * @param inPort : Server port
     * @param inPosNumber : POS number
     * @param inMerchantNumber : Merchant number
     * @param inTerminalNumber : Terminal number
     * @param inPrivData : Private data
     * @return 0 if can not ping POS 1 if POS is connected
     */
    int doLogin(String inAddr, String inPort, String inPosNumber, String inMerchantNumber, String inTerminalNumber,
                String inPrivData);

    /**
     * Test if a POS is already connected
     *
     * @param inNewTPEMsg Set this parameter to null if you already used Login to test the POS
     * @return 1 if a POS is connected, if inNewTPEMsg is not null get TPE info in inNewTPEMsg else 0
     */
    int doPing(Pointer inNewTPEMsg);

    /**
     * Pointer arguments carry native strings or message objects; the int result is the only status
     * returned to Java.
     */
    int doTransaction(Pointer ot_currTrsInfo, Pointer inNewTPEMsg, Pointer inAmmount, Pointer inTrsType,
                      Pointer inMerClientId, Pointer inMerPrivData, Pointer inAdditionalInfo);

    /**
     * Set the level of message you want to log into Nepting log file
     *
     * @param inLevel : 1 : Fatal messages only 2 : Fatal + Error messages only 3 : Fatal + Error + Warning messages only 4 : Fatal + Error + Warning + Information messages only 5 : Fatal + Error + Warning +
     *                Information + Debug messages only
     */
    int setLogLevel(int inLevel);

    /**
     * Counterpart to InitNepLib; messages created with CreateNepMessage are released separately
     * through FreeNepMessage.
     */
    int CloseNepLib();
}
