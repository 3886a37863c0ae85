/*
 * Gives the point-of-sale screens a single entry point to the card terminal. The constructor reads
 * the activation flag, port, protocol and merchant id from the application properties. Only when
 * the flag is "yes" and port and protocol are set does it ask TPECbFactory for a terminal, and the
 * other methods forward to that terminal. doDebitIfActivated runs a debit and shows a four-second
 * success or error notification.
 */
package fr.brivevio.procaisse.tpeCB;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

public class TPEFacade {

	private AppView m_App;
	private TPECB tpe;

	private static TPEFacade INSTANCE;

	boolean activated;
	String portTpe;
	String protocol;

	/**
	 * The AppView of the first call builds the object; later arguments are ignored.
	 */
	public static TPEFacade getInstance(AppView m_App) {
		if (INSTANCE == null) {
			INSTANCE = new TPEFacade(m_App);
		}
		return INSTANCE;
	}

	private TPEFacade(AppView m_App) {
		this.m_App = m_App;

		// Active only when payment.cb.tpe is exactly "yes" and both the port and protocol
		// properties are present.
		this.activated = "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))
				&& m_App.getProperties().getProperty("payment.cb.tpe.port") != null;
		this.portTpe = m_App.getProperties().getProperty(
				"payment.cb.tpe.port");
		this.protocol = m_App.getProperties().getProperty(
				"payment.cb.tpe.protocol");

		this.activated = activated && protocol != null && portTpe != null;

		if (activated) {
			System.out.println("protocol " + protocol);
			System.out.println("activated " + activated);

			String codeMerchant = m_App.getProperties().getProperty("payment.cb.tpe.idMerchant");
			tpe = TPECbFactory.getTPEInstance(protocol, portTpe,codeMerchant, "1", "1");
		}
	}

	public String getPortTpe() {
		return portTpe;
	}

	public String getProtocol() {
		return protocol;
	}

	public boolean isActivated() {
		return activated;
	}

	/**
	 * tpe is set only when active, so these forwarding methods need isActivated() to be true;
	 * doDebitIfActivated and getReport check it before calling.
	 */
	public int doDebit(final double amount) {
		int result = tpe.doDebit(amount);
		return result;
	}

	public int doCancel(final double amount, final String transactionId) {
		return tpe.doCancel(amount, transactionId);
	}

	int doRefund(final double amount) {
		return tpe.doRefund(amount);
	}

	/**
	 * Returns 0 without contacting the terminal.
	 */
	public int doPing() {
		return 0;
	}

	public boolean isTransactionSuccessed(int result) {
		return tpe.isTransactionSuccessed(result);
	}

	public String getErrorMessage(int codeError) {
		return tpe.getErrorMassage(codeError);
	}

	public void doDebitIfActivated(final double amount) {

		System.out.println("____________________TPE : ");

		if (isActivated()) {
			System.out.println("____________________TPE :begin ");
			final int result = doDebit(amount);

			System.out.println("____________________RESULT : " + result);

			if (!isTransactionSuccessed(result)) {
				// The error text comes from the terminal's code table; 4 * 1000 ms keeps each
				// notice up for four seconds.
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						getErrorMessage(result), 4 * 1000, NPosition.BOTTOM_RIGHT);
			}else
			{
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
						"Transaction a bien passé", 4 * 1000, NPosition.BOTTOM_RIGHT);
			}
		}
	}
	
	public void getReport() {
		if (isActivated()) {
			 tpe.getReport();
		}
	}
}
