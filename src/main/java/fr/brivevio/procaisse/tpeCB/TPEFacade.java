/*
 * Gives the till one entry point to the configured card terminal. The singleton reads the
 * application properties once, when first built: the terminal is active only if payment.cb.tpe is
 * "yes" and both a port and a protocol are set, and only then is a driver obtained from
 * TPECbFactory, with POS and EFT numbers fixed at "1". Most calls just delegate to that driver;
 * doDebit and isTransactionSuccessed cope with its absence, while the other delegates need an
 * active facade because tpe stays null otherwise.
 */
package fr.brivevio.procaisse.tpeCB;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.beans.PropertyChangeListener;

public class TPEFacade {

    private AppView m_App;
    private TPECB tpe;
    private static TPEFacade INSTANCE;
    boolean  activated ;
    String portTpe;
    String protocol;

    /**
     * The AppView of the first call is kept; later arguments are ignored.
     */
    public static TPEFacade getInstance(AppView m_App) {
        if (INSTANCE == null)
            INSTANCE = new TPEFacade(m_App);
        return INSTANCE;
    }

    private TPEFacade(AppView m_App) {
        this.m_App = m_App;
        activated = "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe")) && m_App.getProperties().getProperty("payment.cb.tpe.port")!=null;
        portTpe = m_App.getProperties().getProperty("payment.cb.tpe.port");
        protocol = m_App.getProperties().getProperty("payment.cb.tpe.protocol");
        activated = activated && protocol!=null && portTpe!=null;
        if(activated) {
            String codeMerchant = m_App.getProperties().getProperty("payment.cb.tpe.idMerchant");
            tpe = TPECbFactory.getTPEInstance(protocol,portTpe,codeMerchant,"1","1");
        }
    }

    public String getPortTpe() {
        return portTpe;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isActivated() {
        return this.activated;
    }

    public Object[] doDebit(double amount) {
        return tpe == null ? null : tpe.doDebit(amount);
    }

    public int doCancel(double amount, String transactionId){
        return  tpe.doCancel(amount, transactionId );
    }

    int doRefund(double amount) {
        return  tpe.doRefund(amount);
    }

    /**
     * Returns 0 without contacting the terminal.
     */
    public int doPing() {
        return 0 ;
    }

    /**
     * False when no driver exists; otherwise the driver decides, which for the Concert driver
     * means only code 1.
     */
    public boolean isTransactionSuccessed(int result) {
            return   tpe!=null &&  tpe.isTransactionSuccessed(result);
    }

    public String getErrorMessage(int codeError) {
        return tpe.getErrorMassage(codeError);
    }

    /**
     * True when the terminal approves the debit, or when no terminal is set up.
     */
    public boolean doDebitIfActivated(double amount) {
        System.out.println("____________________TPE : ");
        if(this.isActivated()) {
            System.out.println("____________________TPE :begin ");
           // The code in slot 0 decides: on failure the driver's message for that code shows for
           // 4000 ms at bottom right and false is returned; with the Concert driver, code 3
           // reports that another transaction is in progress.
           Object[] results = this.doDebit(amount);
           int result = (int)results[0];
            System.out.println("____________________RESULT : "+result);
           if(!this.isTransactionSuccessed(result)) {
               new NotifyWindow(NotifyType.ERROR_NOTIFICATION, getErrorMessage(result), 4000, NPosition.BOTTOM_RIGHT);
               return false;
           }
           else {
               new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Transaction a bien passé", 4000, NPosition.BOTTOM_RIGHT);
           }
        }
        return true;
    }

    /**
     * The driver's return value is dropped, and nothing happens when the terminal is not active.
     */
    public void getReport() {
        if(this.isActivated()) {
            this.tpe.getReport();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        System.out.println("++++++++++++++ addPropertyChangeListener facade : "+pcl);
        this.tpe.addPropertyChangeListener(pcl);

    }

    public  boolean isWaitForResponseTPE() {
        return this.tpe.isWaitForResponseTPE();
    }

    public String[] debitAutomate_Reservation(double amount){
        return tpe.debitAutomate_Reservation(amount);
    }

    public String[] debitAutomate_Cloture(double amount, String ref_to_Close){
        return tpe.debitAutomate_Cloture(amount,ref_to_Close);
    }

    public void doLogin() {
        tpe.doLogin();
    }

    public void debitAutomate_ClotureNTry(double amount, String ref_to_Close){ tpe.debitAutomate_ClotureNTry(amount,ref_to_Close);}

    public int logout() {
        return tpe.logout();
    }
}
