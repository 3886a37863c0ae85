/*
 * Payment terminal contract: debit and refund return integer codes judged by
 * isTransactionSuccessed; optional operations default to -1.
 */
package fr.brivevio.procaisse.tpeCB;

public interface TPECB {

	int doDebit(double amount);
	
	int doRefund(double amount);

	boolean isTransactionSuccessed(int result);
	
	default int doPing() {return -1;};

	default int getReport() {return -1;};

	default int doCancel(double amount, String transactionId) {return -1;};

	default String getErrorMassage(int errorCode) {return "Echec de l'opéraion";};

}
