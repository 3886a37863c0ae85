/*
 * Lists the till's pending orders in a table and cancels all of them with a fixed closing reason.
 * After FXML injection the owner calls initializer with the dialog. It sets the column bindings
 * and widths, loads the orders into the table, then fetches the services that cancelOrder needs.
 * cancelOrders then works on a background thread. It goes through the same list that loadOrder
 * filled, marks result true and disposes the dialog, and the owner reads the outcome through
 * getResult.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;

public class PopUpCancelOrders {

	@FXML
	TableView tableView;
	
	@FXML
	TableColumn num_order;
	
	@FXML
	TableColumn date_order;
    
	@FXML
    TableColumn hour_order;

	@FXML
    TableColumn type_order;
    
	@FXML
	TableColumn etat_order;
	
	@FXML
	TableColumn total_order;
	
	@FXML
	TableColumn serveur_order;
	
	@FXML
    Button btn_validate_cancel;
	
	@FXML
    GridPane footer_print_pane;
	
	@FXML
	GridPane footer_cancel;
	
	@FXML
	GridPane pane_main;
	
	@FXML
	TableColumn table_order;
	
	@FXML
	TableColumn bipper_order;
	
	@FXML
    Button btn_cancel;
	
	private int numberHours = 0;
	
	private boolean isLimitedByHours = false;
	
	private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
	
	private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
	
	/**
	 * cancelOrders walks this same list, so it cancels what loadOrder read; it stays null if
	 * loading failed.
	 */
	private List<TicketInfo> orders;
	
	/**
	 * Set to true only after every order in the list was cancelled without an exception.
	 */
	private boolean result;
	
	/**
	 * Computed once when the class loads, as 70% of the screen width; for a 1920-pixel screen it
	 * is 1344, and the column widths below are fractions of it.
	 */
	private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.70;
	
	private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.70;
	
	private OrderService orderService;
	
	protected DataLogicItems dlItems;
	
	private TicketService mTicketService;
	
	private TicketSharedService mTicketSharedService;
	
	/**
	 * Fixed reason that is stored on each order and passed to the sales layer; it reads as the
	 * till being closed.
	 */
	private String REASON_CANCEL = "fermeture de la caisse";
	
	private JDialog dialog;
	
	private void loadOrder() throws BasicException {
		// Pending orders are fetched from the opening date of the till tied to the current token,
		// so only orders from this till session are listed.
		CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
		orders = AppLocal.dlSales.getOrdersPending(mCaisseInfo.getDateOpen());
		List<TicketInfoViewRappel> items = new ArrayList<>();
		for (TicketInfo order : orders) {
			if (order != null) {
				String table = "";
				// -1 marks an order with no table, and such rows show an empty table cell.
				if (order.getIdTable() != -1) {
					table = String.valueOf(order.getTable().getNumber());
				}
				String status = getStatus(order.getStatus());
				// The name from a linked customer record comes first; otherwise the free-text name
				// stored on the order is shown.
				String nameCustomer = (order.getCustomer() != null) ? order.getCustomer().getName() : order.getName_customer();
				items.add(new TicketInfoViewRappel(order.getNumberOrder(), nameCustomer, table, order.getBipper(),
						dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()),
						order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
			}
		}
		ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
		tableView.setItems(data);
	}
	
	public void cancelOrder(TicketInfo order) throws BasicException, SQLException {
		if (order != null) {
			order.setReason_cancel(REASON_CANCEL);
			// With the shared kitchen enabled, an order linked to a shared order (non-zero id) is
			// cancelled there first; mTicketSharedService is only assigned in initializer under
			// the same flag.
			if (AppLocal.KITCHEN_COMPOSITE && order.getId_shared_order() != 0) {
				mTicketSharedService.cancelOrder(order.getId_shared_order(), null, true);
			}
			// The local record is cancelled after the shared one, so an exception from the shared
			// service leaves this order, and every later one, uncancelled.
			AppLocal.dlSales.cancelOrderPending(order, REASON_CANCEL, AppLocal.user.getId());
		}
	}
	
	public boolean getResult() {
		return result;
	}
	
	/**
	 * Turns the stored status code into the French label for the state column; matching is
	 * case-sensitive ("Refund" is capitalized), and null or any other code gives null.
	 */
	private String getStatus(String status) {
		if (status != null) {
			switch (status) {
			case "paid":
				return "Terminée";
			case "pending":
				return "En cours";
			case "cancel":
				return "Annulée";
			case "Refund":
				return "remboursement";
			case "livre":
				return "Livrée";
			default:
				break;
			}
		}
		return null;
	}
	
	public void initializer(JDialog dialog) {
		result = false;
		this.dialog = dialog;
		// A null or empty setting becomes 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of initializer.
		this.numberHours = Integer.parseInt((AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty()) ? AppLocal.TICKET_CALLBACK_COUNT : "0");
		Calendar.getInstance();
		num_order.setCellValueFactory( new PropertyValueFactory<>("numOrder"));
		date_order.setCellValueFactory( new PropertyValueFactory<>("dateOrder"));
		hour_order.setCellValueFactory( new PropertyValueFactory<>("hourOrder"));
		type_order.setCellValueFactory( new PropertyValueFactory<>("typeOrder"));
		etat_order.setCellValueFactory( new PropertyValueFactory<>("etatOrder"));
		total_order.setCellValueFactory( new PropertyValueFactory<>("totalOrder"));
		serveur_order.setCellValueFactory( new PropertyValueFactory<>("serveurOrder"));
		// The venteDetail licence drops the table, type and bipper columns and spreads six columns
		// over 95% of the pane (5 × 0.15 + 0.2); otherwise the seven sized columns take 79%, and
		// table and bipper keep widths not set here.
		if ("venteDetail".equals(AppLocal.licence)) {
			tableView.getColumns().remove(table_order);
			tableView.getColumns().remove(type_order);
			tableView.getColumns().remove(bipper_order);
			num_order.setPrefWidth(widthPane * 0.15);
			date_order.setPrefWidth(widthPane * 0.15);
			hour_order.setPrefWidth(widthPane * 0.15);
			etat_order.setPrefWidth(widthPane * 0.15);
			total_order.setPrefWidth(widthPane * 0.2);
			serveur_order.setPrefWidth(widthPane * 0.15);

		} else {
			num_order.setPrefWidth(widthPane * 0.1);
			date_order.setPrefWidth(widthPane * 0.15);
			hour_order.setPrefWidth(widthPane * 0.1);
			type_order.setPrefWidth(widthPane * 0.1);
			etat_order.setPrefWidth(widthPane * 0.1);
			total_order.setPrefWidth(widthPane * 0.1);
			serveur_order.setPrefWidth(widthPane * 0.14);
		}
		// A load failure is only logged, so the dialog still opens without rows and with orders
		// left null.
		try {
			loadOrder();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		// The services are fetched after loading, which reads only through AppLocal.dlSales;
		// cancelOrder needs them later.
		if (AppLocal.KITCHEN_COMPOSITE) {
			orderService = OrderService.getInstance();
			mTicketSharedService = TicketSharedService.getInstance();
		}
		mTicketService = TicketService.getInstance();
	}
	
	public void cancelOrders() {
		// The button is disabled before the work starts, so a second click cannot start a second
		// cancellation pass.
		btn_cancel.setText("Annulation ...");
		btn_cancel.setDisable(true);
		// Cancellation runs on a new single-thread executor; the first exception stops the loop
		// and is logged, which leaves result false and the dialog open.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			try {
				for (TicketInfo order : orders) {
					cancelOrder(order);
				}
				// result is set before dispose, so a caller that resumes when the dialog closes
				// reads true.
				result = true;
				dialog.dispose();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}
}
