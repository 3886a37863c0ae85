/*
 * String constants for one terminal message protocol: message names such as PosRequest and Login,
 * upper-case field keys such as AMOUNT and GLOBAL_STATUS, and fixed values such as GS_Success and
 * the attended modes. The class has no state or methods, and every member is a compile-time
 * constant except TIMEOUT_EXTENDEDRESULTS, which is built once when the class loads.
 */
package fr.brivevio.procaisse.tpeCB;

import java.util.Arrays;
import java.util.List;

public class NepTag {

    public static final String PosRequest = "PosRequest";
    public static final String OneTimeReservation = "OneTimeReservation";
    public static final String GS_Success = "1";
    public static final String AdviceDebit = "Advice_Debit";
    public static final String TRS_ADVICE_IDENTIFIER = "TRS_ADVICE_IDENTIFIER";
    public static final String GLOBAL_STATUS = "GLOBAL_STATUS";
    public static final String POS_FINAL_AMOUNT = "POS_FINAL_AMOUNT";
    public static final String MESSAGE_NAME = "MESSAGE_NAME";
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String AMOUNT = "AMOUNT";
    public static final String CURRENCY_CODE = "CURRENCY_CODE";
    public static final String CURRENCY_FRACTION = "CURRENCY_FRACTION";
    public static final String CURRENCY_ALPHA = "CURRENCY_ALPHA";
    public static final String HOLDER_TICKET = "HOLDER_TICKET";
    public static final String LOGIN = "Login";
    public static final String TOKEN = "TOKEN";
    public static final String EXTENDED_RESULT = "EXTENDED_RESULT";
    public static final String MERCHANT_CODE = "MERCHANT_CODE";
    /**
     * POSRESPONSE and PosResponse hold the same text, so code using either name matches the same
     * message.
     */
    public static final String POSRESPONSE = "PosResponse";
    public static final String TERMINAL_TYPE = "TERMINAL_TYPE";
    public static final String EftRequest = "EftRequest";
    public static final String PosResponse = "PosResponse";
    public static final String PosDisplay = "PosDisplay";
    public static final String PosQuestion = "PosQuestion";
    public static final String PosEntry = "PosEntry";
    public static final String PosMenu = "PosMenu";
    public static final String ATTENDED = "attended";
    public static final String UNATTENDED = "unattented";
    public static final String WEB_SERVICE_URL = "WEB_SERVICE_URL";
    public static final String MERCHANT_TRS_ID = "MERCHANT_TRS_ID";
    public static final String MERCHANT_PRIVATE_DATA = "MERCHANT_PRIVATE_DATA";
    public static final String LOGOUT ="Logout";
    public static final String POS_CAPABILITIES="POS_CAPABILITIES";
    /**
     * Arrays.asList gives a fixed-size list backed by an array: contains works, add or remove
     * throws UnsupportedOperationException, and because the field is public, set would change it
     * for every caller.
     */
    public final static List<String> TIMEOUT_EXTENDEDRESULTS = Arrays.asList("104", "105", "106", "107", "108");

}
