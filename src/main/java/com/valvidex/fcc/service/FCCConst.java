/*
 * Collects the codes used to talk about the cash machine: unit status codes, operation result
 * codes, cash unit numbers, device ids, request and response parameter values, currency types,
 * collect names, operation names and the display texts for statuses. Because this is an interface,
 * every field is implicitly public, static and final, so a class can implement it to use the names
 * unqualified or refer to them as FCCConst.NAME. Several groups reuse the same numbers, so a value
 * only has meaning together with the field or message it came from. STATUS_STRING is indexed by
 * the status codes declared first.
 */
package com.valvidex.fcc.service;

/**
 *
 * 	This class is dedicated to define FCC related constants.
 *
 */
public interface  FCCConst {

	/******		Status code of CashUnit		********/
	public static final int FCC_STATUS_CODE_INIT						= 0;
	public static final int FCC_STATUS_CODE_IDLE						= 1;
	public static final int FCC_STATUS_CODE_CHANGE						= 2;
	public static final int FCC_STATUS_CODE_DEPOSIT_WAIT				= 3;
	public static final int FCC_STATUS_CODE_DEPOSIT_COUNTING			= 4;
	public static final int FCC_STATUS_CODE_DISPENSE					= 5;
	public static final int FCC_STATUS_CODE_DEPOSITREMOVWAIT			= 6;
	public static final int FCC_STATUS_CODE_DISPENSEREMOVWAIT			= 7;
	public static final int FCC_STATUS_CODE_RESET						= 8;
	public static final int FCC_STATUS_CODE_DEPOSITCANCEL				= 9;
	public static final int FCC_STATUS_CODE_CALCAMOUNT					= 10;
	public static final int FCC_STATUS_CODE_CASHINCANCEL				= 11;
	public static final int FCC_STATUS_CODE_COLLECT						= 12;
	public static final int FCC_STATUS_CODE_ERROR						= 13;
	public static final int FCC_STATUS_CODE_UPFARMA						= 14;
	public static final int FCC_STATUS_CODE_READLOG						= 15;
	public static final int FCC_STATUS_CODE_WAITREPLENISH				= 16;
	public static final int FCC_STATUS_CODE_CALCREPLENISH				= 17;
	public static final int FCC_STATUS_CODE_UNLOCKING					= 18;
	public static final int FCC_STATUS_CODE_WAITING_INVENTORY			= 19;
	public static final int FCC_STATUS_CODE_FIXED_DEPOSIT_AMOUNT		= 20;
	public static final int FCC_STATUS_CODE_FIXED_DISPENSE_AMOUNT		= 21;
	/**
	 * Codes 0 to 21 run without gaps and match STATUS_STRING indexes 0 to 21; value 22 is taken by
	 * STATUS_LOST_COMMUNICATION further down, and 23, 30 and 40 lie past the end of STATUS_STRING,
	 * so they have no text there.
	 */
	public static final int FCC_STATUS_CODE_WAIT_CANCELATION			= 23;
	public static final int FCC_STATUS_CODE_AUTORECOVERY				= 30;
	public static final int FCC_STATUS_CODE_PROGRAM_BUSY				= 40;

	/******		Operation Result Code		********/
	/**	Normal Response					**/
	public static final int FCC_SUCCESS									= 0;
	/**
	 * Result codes form one number space: 0 and 1 are normal replies, 10 is out of stock, 11, 12
	 * and 32 to 34 are operation errors, 21 and 22 concern the session, 99 is internal and 100 is
	 * fatal.
	 */
	public static final int FCC_CANCEL									= 1;

	/**
	 * SESSION_TIMEOUT has the same value, 22, as STATUS_LOST_COMMUNICATION, which belongs to the
	 * status codes, so a 22 has to be read against the group it came from.
	 */
	public static final int INVALID_SESSION								= 21;
        public static final int SESSION_TIMEOUT								= 22;

	/**	Out of Stock Response			**/
	public static final int FCC_SHORTAGE								= 10;

	/**	Operation Error Response		**/
	public static final int FCC_EXCLUDIVE_ERROR							= 11;
	public static final int FCC_INVENTORY_ERROR							= 12;

	/**
	 * These follow a gap after 12, so the operation error codes are 11, 12, 32, 33 and 34 rather
	 * than one range.
	 */
	public static final int FCC_VERIFICATION_ERROR 						= 32;
        public static final int FCC_ILLEGAL_DENOMI_ERROR 					= 33;
        public static final int FCC_SHORTAGE_STK_ERROR 						= 34;

	/** 	Internal Error 					**/
	public static final int FCC_INTERNAL_ERROR							= 99;

	/** 	Fatal Error	 					**/
	public static final int FCC_MACHINE_ERROR							= 100;

	/******		RBW-UnitNo		********/
	public final static int UNITNO_RBW_STK1			= 4043;
	public final static int UNITNO_RBW_STK2			= 4044;
	public final static int UNITNO_RBW_STK3			= 4045;
	public final static int UNITNO_RBW_CTGY1		= 4056;
	public final static int UNITNO_RBW_CTGY2		= 4057;
	public final static int UNITNO_RBW_CTGY3		= 4058;
	public final static int UNITNO_RBW_CTGY4A		= 4059;
	public final static int UNITNO_RBW_CTGY4B		= 4060;
	public final static int UNITNO_RBW_CAPBIN		= 4069;

	/******		RCW-UnitNo		********/
	public final static int UNITNO_RCW_STK1			= 4043;
	/**
	 * RCW_STK1 to STK3 reuse 4043 to 4045 from the RBW group, so a unit number alone does not tell
	 * which of the two groups it belongs to.
	 */
	public final static int UNITNO_RCW_STK2			= 4044;
	public final static int UNITNO_RCW_STK3			= 4045;
	public final static int UNITNO_RCW_STK4			= 4046;
	public final static int UNITNO_RCW_STK5			= 4047;
	public final static int UNITNO_RCW_STK6			= 4048;
	/**
	 * STK7 and STK8 jump to 4054 and 4055 instead of continuing at 4049, so a stacker number
	 * cannot be computed as STK1 plus an offset past STK6: 4043 + 6 gives 4049, not 4054.
	 */
	public final static int UNITNO_RCW_STK7			= 4054;
	public final static int UNITNO_RCW_STK8			= 4055;
	public final static int UNITNO_RCW_OVF			= 4084;
	public final static int UNITNO_RCW_MIX			= 4165;

	/******		DevNo		********/
	public final static int DEVID_RBW100			= 1;
	public final static int DEVID_RCW100			= 2;

	/**
	 * Unit Type for "inventory" command
	 */

	public static final int FCC_REQ_All_INV					= 0; /** Machine Inventory and Dispensable Inventory **/
	public static final int FCC_REQ_MACHINE_INV				= 1; /** Machine Inventory **/
	public static final int FCC_REQ_DISPENSABLE_INV				= 2; /** Dispensable Inventory **/

	/**
	 * Request and response codes differ: machine inventory is requested with 1 but reported as 3,
	 * dispensable inventory requested with 2 and reported as 4, and only the combined value 0 is
	 * the same on both sides. FCC_RES_CASSETTE_INV and FCC_RES_MACHINE_INV both hold 3, so a reply
	 * of 3 maps to neither alone and a switch cannot list both as case labels.
	 */
	public static final int FCC_RES_CASSETTE_INV				= 3; /** Cassette Inventory **/
	public static final int FCC_RES_BOTH_INV				= 0; /** Machine Inventory and Dispensable Inventory **/
	public static final int FCC_RES_MACHINE_INV				= 3; /** Machine Inventory ***/
	public static final int FCC_RES_DISPENSABLE_INV				= 4; /** Dispensable Inventory ***/

	/**
	 * Machine Type for "getStatus" command
	 */
	public static final int FCC_REQ_GETST_WITHOUT_CASH			= 0; /** Without Cash Unit Informatio **/
	public static final int FCC_REQ_GETST_WITH_CASH				= 1; /** With Cash Unit Information **/

	/**
	 * Verification type for getStatus
	 **/
	public static final int FCC_REQ_GETST_VERIFY_OFF			= 0; /** Verification is disabled **/
	public static final int FCC_REQ_GETST_VERIFY_ON				= 1; /** Verification is enabled for the RBW **/
	
	/**
	 * Request and response verification flags use the same values, 0 for off and 1 for on.
	 */
	public static final int FCC_RES_GETST_VERIFY_OFF			= 0; /** Verification is disabled **/
	public static final int FCC_RES_GETST_VERIFY_ON				= 1; /** Verification is enabled for the RBW **/


	/**
	 * Hooper Type on "collect" command
	 */
	public static final int FCC_REQ_COLLECTION_TO_CST			= 0; /** COLLECT Cash To Box SIDE CST GUI**/
	public static final int FCC_REQ_COLLECTION_TO_EXIT			= 1; /** COLLECT Cash To MIDDLE CASSETTE GUI**/
	/**
	 * The mix flag is a separate parameter from the destination, and both start at 0, so
	 * FCC_REQ_COLLECTION_TO_CST and FCC_REQ_COLLECTION_MIX_OFF are equal by value.
	 */
	public static final int FCC_REQ_COLLECTION_MIX_OFF			= 0; /** this Parameter set to past collect Id is disabled **/
	public static final int FCC_REQ_COLLECTION_MIX_ON			= 1; /** this Parameter set to past collect by Collect Id **/
	public static final int FCC_REQ_COLLECTION_CASH_INFO		= 5; /** COLLECT RECYCLED COIN          CBC**/		


	public static final int CURRENCY_TYPE_OTHER					= 0;
	public static final int CURRENCY_TYPE_NOTE					= 1;
	public static final int CURRENCY_TYPE_COIN					= 2;
	public static final int CURRENCY_TYPE_CREDIT				= 3;
	public static final int CURRENCY_TYPE_CHECK					= 4;
	public static final int CURRENCY_TYPE_COUPON				= 5;

	/**
	 * COLLECT Data List Type
	 */
	public static final int COLLECT_PRTL_TYPE_CASH				= 1; 
	public static final int COLLECT_PRTL_TYPE_FILE				= 2; 


	public final static String COLLECT_CAS_NAME_NOTE			= "CST";
    public final static String COLLECT_CAS_NAME_COIN			= "COFB";
        public final static String COLLECT_CAS_NAME_MIX				= "MIX";

	public final static String OPERATION_CHANGE					= "change";
	public final static String OPERATION_CANCEL_CHANGE			= "cancelChange";
	public final static String OPERATION_COLLECT				= "collect";
	public final static String OPERATION_REPLENISH_START		= "startReplenish";
	/**
	 * Holds "endReplenish", so ending and cancelling a replenishment share one operation name.
	 */
	public final static String OPERATION_REPLENISH_END_CANCEL	= "endReplenish";
	public final static String OPERATION_RESET					= "reset";
    public final static String OPERATION_REBOOT					= "reboot";
    public final static String OPERATION_UNLOCK					= "unlock";
    public final static String OPERATION_LOCK					= "lock";
    public final static String OPERATION_OPEN_CLOSE_COVER					= "cover";
        public final static int STATUS_LOST_COMMUNICATION					= 22;
	/**
	 * Each index is a status code: entry 1 is the idle text, entry 13 the error text and entry 22,
	 * the last of the 23 entries, the lost-communication text; the texts mix French and English.
	 * Indexing with a code above 22, such as 30 or 40, throws ArrayIndexOutOfBoundsException.
	 */
	public final static String[] STATUS_STRING 					= {"INIT", "Monnayeur pret", "CHANGE", "En attente de dépôt",
																	"Comptage de dépôt", "Rendre la monnaie", "WAIT REMOVING REJECTS",
																	"En attente de retrait de monnaie", "Réinitialisation en cours ...", "DEPOSIT CANCEL",
																	"CALCULATING AMOUNT", "CASH IN CANCEL", "Collection en cours ...", "Erreur", "DOWNLOADING FARMWARE",
																	"READING LOGS", "WAIT REPLENISH", "CALCULATING REPLENISH AMOUNT", "UNLOCKING",
																	"Attente d'inventaire en cours ...", "Montant du dépôt est fixé", "FIXED DISPENSE AMOUNT",
                                                                                                        "Perte de communication avec le monnayeur"};
}
