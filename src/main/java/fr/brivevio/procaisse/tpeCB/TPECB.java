/*
 * Defines what a card-payment terminal driver offers the till; implementations must supply debit,
 * refund, result checking, listener registration, login and the retried closing debit.
 */
package fr.brivevio.procaisse.tpeCB;

import java.beans.PropertyChangeListener;

public interface TPECB {
    Object[] doDebit(double amount) ;
    int doRefund(double amount) ;
    boolean isTransactionSuccessed(int result) ;
    /**
     * Defaults report no support: -1 here and for report and cancel, and null for the automate
     * calls.
     */
    default int doPing() {return -1;}
    default int getReport() {return -1;}
    default int doCancel(double amount, String transactionId) {return -1;}
    default String getErrorMassage(int errorCode) {return "Echec de l'op\u00e9raion";}
    void addPropertyChangeListener(PropertyChangeListener pcl);

    default boolean isWaitForResponseTPE() {return  false;}

    default String[] debitAutomate_Reservation(double amount) {return null;}
    default String[] debitAutomate_Cloture(double amount, String ref_to_Close) {return null;}

    void doLogin();

    void debitAutomate_ClotureNTry(double amount, String ref_to_Close);

    default int logout() {return 1;}
}
