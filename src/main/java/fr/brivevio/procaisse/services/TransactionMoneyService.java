/*
 * Records money movements of the terminal named "glory" through a DAO and reads them back. Each
 * save method builds a TransactionMoney from the fixed terminal name, a label, the amount, the
 * current time, the description and a PeopleInfo made from the current user's id, then passes it
 * to saveTransaction. getOListTransactionGloryBetween turns the records stored for a date range
 * into JavaFX view rows with formatted date and time columns.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.controlFX.TransactionMoneyView;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;

import fr.brivevio.procaisse.dao.entities.PeopleInfo;
import fr.brivevio.procaisse.dao.entities.TransactionMoney;
import fr.brivevio.procaisse.dao.impl.TransactionMoneyDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TransactionMoneyService {

	private static TransactionMoneyService INSTANCE;
	private TransactionMoneyDao dao;
	/**
	 * Terminal name written into every record built here and used as the filter in
	 * getTransactionGlory and the date-range reads.
	 */
	public final String TERMINAL_GLORY = "glory";

	/**
	 * Label strings that the save methods store as the second argument of the TransactionMoney
	 * they build.
	 */
	public final String TRANSACTION_VENTE = "Vente";
	public final String TRANSACTION_ERROR_100 = "déphasage compteur";

	public final String TRANSACTION_REFUND = "Remboursement";
	public final String TRANSACTION_CANCEL = "Annulation";
	public final String TRANSACTION_RESET = "Réenitialisation";
	public final String TRANSACTION_REBOOT = "Redémarage";
	public final String TRANSACTION_UNLOCK = "déverrouillage";
	public final String TRANSACTION_EXTRACTION = "Sortie argent";
	public final String TRANSACTION_REPLENISH = "Entrée argent";
	public final String TRANSACTION_COLLECT = "Collect vers Cassettes";
	public final String TRANSACTION_TAKING_CST = "prélèvement de Cassette";

	public final String TRANSACTION_COLLECT_SURPLUS = "Collect du surplus";
	public final String TRANSACTION_COLLECT_ALL = "Vidage du Monnayeur";
	public final String TRANSACTION_COLLECT_VERIFICATION = "Collect de vérification";
	public final String TRANSACTION_COLLECT_LOST_MONEY = "Argents perdus";

	/**
	 * Source of the current user: each save follows the user view to the user's id at call time,
	 * so a record is attributed to whichever user the view holds at that moment.
	 */
	private AppView m_App;

	private TransactionMoneyService(AppView app) {
		dao = new TransactionMoneyDao();
		m_App = app;
	}

	/**
	 * The app passed on the first call is the one used for all later records, because later calls
	 * return the existing instance without reading their argument.
	 */
	public static TransactionMoneyService getInstance(AppView app) {
		if (INSTANCE == null) {
			INSTANCE = new TransactionMoneyService(app);
		}
		return INSTANCE;
	}

	public void saveTransaction(TransactionMoney tm) {
		dao.saveTransactionMoney(tm);
	}

	/**
	 * Example: a sale of 12.5 with description "ticket" becomes a record with terminal "glory",
	 * label "Vente", amount 12.5 and the time of this call.
	 */
	public void saveVenteGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_VENTE, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveReplenishGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_REPLENISH, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveExtractGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_EXTRACTION, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveCollectSurPlusGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_COLLECT_SURPLUS, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveCollectAllGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_COLLECT_ALL, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveCollectVerificationGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_COLLECT_VERIFICATION, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveLostAmountGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_COLLECT_LOST_MONEY, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}
	
	public void saveCollectGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_COLLECT, Double.valueOf(amount), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveRefundGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_REFUND, Double.valueOf(amount), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	/**
	 * Reset, reboot and unlock events carry no amount, so they are stored with an amount of 0.
	 */
	public void saveResetGloryTransaction(String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_RESET, Double.valueOf(0), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveRebootGloryTransaction(String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_REBOOT, Double.valueOf(0), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void saveUnlockGloryTransaction(String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_UNLOCK, Double.valueOf(0), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	/**
	 * Unlike the other save methods, the label comes from the caller rather than from a constant,
	 * so whatever string is given in transaction is stored as the type.
	 */
	public void saveTakingCSTGloryTransaction(double amount, String description, String transaction) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, transaction, Double.valueOf(amount), new Date(),
				description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public List<TransactionMoney> getTransactionByTerminal(String terminaName) {
		return dao.findByTerminal(terminaName);
	}

	public List<TransactionMoney> getTransactionGlory() {
		return dao.findByTerminal(TERMINAL_GLORY);
	}

	/**
	 * The range filtering is done by the DAO, which decides how the bounds dd and df are applied.
	 */
	public List<TransactionMoney> getTransactionGloryBetween(Date dd, Date df) {
		return dao.findTransactionByTerminalAndBetween(TERMINAL_GLORY, dd, df);
	}

	public void saveCancelGloryTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_CANCEL, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public void save100ErrorTransaction(double amount, String description) {
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_ERROR_100, Double.valueOf(amount),
				new Date(), description, new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId()));
		saveTransaction(tm);
	}

	public ObservableList<TransactionMoneyView> getOListTransactionGloryBetween(Date dd, Date df) {
		System.out.println("_____dd" + dd);
		System.out.println("_____df" + df);
		List<TransactionMoney> items = getTransactionGloryBetween(dd, df);

		List<TransactionMoneyView> itemsView = new ArrayList<TransactionMoneyView>();

		// Each stored record becomes one view row; the same timestamp is formatted twice, once as
		// a date and once as hours and minutes, and the user's name is read from the record's
		// user.
		for (int i = 0; i < items.size(); i++) {
			TransactionMoney item = items.get(i);

			// The entity itself is passed as the last argument, so the view row keeps a link to
			// the record it was built from.
			TransactionMoneyView view = new TransactionMoneyView(item.getId(), item.getLibelle(), item.getAmount(),
					Formats.DATE.formatValue(item.getTimestampgdh()), Formats.HOURMIN.formatValue(item.getTimestampgdh()),
					item.getDescription(), item.getUser().getName(), item);
			itemsView.add(view);
		}
		// Wrapped in an observable list so the rows can be given directly to JavaFX controls.
		return FXCollections.observableArrayList(itemsView);
	}
}
