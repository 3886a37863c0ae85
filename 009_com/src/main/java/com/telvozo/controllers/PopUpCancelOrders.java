/*
 * Lists the pending orders of the open till and cancels all of them at once with a fixed reason.
 * initializer sets up the table columns and fills the shared orders list through loadOrder.
 * cancelOrders later walks that same list on a worker thread, calling cancelOrder for each entry,
 * and sets result only when every one succeeded. The window is either a Swing dialog or a JavaFX
 * stage, chosen by whether initializer gets a dialog, and close disposes whichever is in use.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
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

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class PopUpCancelOrders implements RootController {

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
	@FXML
	GridPane parent_pane;

	@FXML
	GridPane close_pane;
	@FXML
	GridPane footer_pane;
	/**
	 * Parsed from TICKET_CALLBACK_COUNT in initializer; a null or empty setting counts as 0.
	 */
	private int numberHours = 0;
	private boolean isLimitedByHours = false;
	private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
	private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
	/**
	 * Filled by loadOrder and iterated by cancelOrders; null entries are skipped in both places.
	 */
	private List<TicketInfo> orders;

	/**
	 * Reset to false by initializer and set to true only after the whole cancel loop finishes
	 * without an exception.
	 */
	private boolean result;
	/**
	 * Computed once when the class loads, as 70% of screen width; every column width below is a
	 * fraction of it.
	 */
	private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
	private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;
	private OrderService orderService;
	protected DataLogicItems dlItems;
	private TicketService mTicketService;
	private TicketSharedService mTicketSharedService;
	/**
	 * Written onto each order and also passed to cancelOrderPending, so the kitchen and the local
	 * store get the same reason.
	 */
	private String REASON_CANCEL = "fermeture de la caisse";
	private JDialog dialog;
	private Stage mStage;

	/**
	 * Looks up the till for the current token and uses its opening date to fetch the pending
	 * orders, then turns each one into a display row.
	 */
	private void loadOrder() throws BasicException {
		CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);
		orders = AppLocal.dlSales
				.getOrdersPending(mCaisseInfo.getDateOpen());
		String table;
		String status;
		String nameCustomer;
		List<TicketInfoViewRappel> items = new ArrayList<>();
		for (TicketInfo order : orders) {
			if (order != null) {
				table = "";
				// An id of -1 means the order has no table, so the table cell stays empty.
				if (order.getIdTable() != -1) {
					table = String.valueOf(order.getTable().getNumber());
				}
				status = getStatus(order.getStatus());
				// A linked customer's name wins; otherwise the free-text name stored on the order
				// is shown.
				nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
				items.add(new TicketInfoViewRappel(order.getNumberOrder(), nameCustomer, table, order.getBipper(),
						dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(),
						status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));

			}
		}
		ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
		tableView.setItems(data);
	}

	/**
	 * The kitchen copy is cancelled before the local one, so if the kitchen call throws, the local
	 * cancel is not attempted and the exception reaches cancelOrders.
	 */
	public void cancelOrder(TicketInfo order) throws BasicException, SQLException {
		if (order != null) {
			// set the reason in order ( requerd to kitchen)
			order.setReason_cancel(REASON_CANCEL);
			// only in kitchen mode, for orders shared with the kitchen
			if (AppLocal.KITCHEN_COMPOSITE && order.getId_shared_order() != 0) {
				mTicketSharedService.cancelOrder(order.getId_shared_order(), null, true);
			}
			AppLocal.dlSales.cancelOrderPending(order, REASON_CANCEL, AppLocal.user.getId());
		}
	}

	public boolean getResult() {
		System.out.println("************************* getResult ************************ : " + result);
		return result;
	}

	/**
	 * Maps status codes to French labels; the match is case-sensitive, so "Refund" must keep its
	 * capital, and a null or unknown code gives null.
	 */
	private String getStatus(String status) {
		if (status != null)
		{
			switch (status) {
				case "livre":
					return "Livrée";
				case "paid":
					return "Terminée";
				case "cancel":
					return "Annulée";
				case "pending":
					return "En cours";
				case "Refund":
					return "remboursement";
				default:
					break;
			}
		}
		return null;
	}

	/**
	 * A null dialog means JavaFX stage mode, and every init overload passes null; a Swing dialog
	 * changes only the layout and how close works.
	 */
	public void initializer(JDialog dialog) {

		result = false;
		this.dialog = dialog;
		// For example, "3" gives 3, while null or "" falls back to "0" and gives 0; a non-numeric
		// value makes Integer.parseInt throw.
		numberHours = Integer.parseInt(AppLocal.TICKET_CALLBACK_COUNT != null && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty() ? AppLocal.TICKET_CALLBACK_COUNT: "0" );
		Calendar today = Calendar.getInstance();
		num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
		date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
		hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
		type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
		etat_order.setCellValueFactory(new PropertyValueFactory("etatOrder"));
		total_order.setCellValueFactory(new PropertyValueFactory("totalOrder"));
		serveur_order.setCellValueFactory(new PropertyValueFactory("serveurOrder"));
		// The retail licence drops the table, type and bipper columns, and its widths add up to
		// 95% of widthPane. On a 1920-pixel screen widthPane is 1344, so the order number column
		// is about 202 pixels wide.
		if (AppLocal.licence == "venteDetail") {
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
			num_order.setPrefWidth(widthPane * 0.10);
			date_order.setPrefWidth(widthPane * 0.15);
			hour_order.setPrefWidth(widthPane * 0.10);
			type_order.setPrefWidth(widthPane * 0.1);
			etat_order.setPrefWidth(widthPane * 0.1);
			total_order.setPrefWidth(widthPane * 0.1);
			serveur_order.setPrefWidth(widthPane * 0.14);
		}
		// A load failure is only logged, so the window still opens, with an empty table.
		try {
			loadOrder();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		// The kitchen services are fetched under the same condition that cancelOrder checks before
		// it uses mTicketSharedService.
		if (AppLocal.KITCHEN_COMPOSITE) {
			orderService = OrderService.getInstance();
			mTicketSharedService = TicketSharedService.getInstance();
		}
		mTicketService = TicketService.getInstance();
		// The layout is rebuilt from scratch. Dialog mode has no close_pane row and gives the main
		// pane 59.5% of screen height instead of 53.9%.
		parent_pane.getChildren().clear();
		if (dialog != null) {
			pane_main.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.595);
			parent_pane.add(pane_main, 0, 0);
			parent_pane.add(footer_pane, 0, 1);
		} else {
			pane_main.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.539);
			parent_pane.add(close_pane, 0, 0);
			parent_pane.add(pane_main, 0, 1);
			parent_pane.add(footer_pane, 0, 2);
		}
	}

	/**
	 * The button is disabled and relabelled so the loop cannot be started twice. If a cancel
	 * fails, the orders already cancelled stay cancelled, result stays false, the window stays
	 * open and the button stays disabled.
	 */
	public void cancelOrders() {
		btn_cancel.setText("Annulation ...");
		btn_cancel.setDisable(true);
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			try {
				for (TicketInfo order : orders) {
					// cancel each pending order
					this.cancelOrder(order);
				}
				result = true;
				close();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}

	/**
	 * Every init overload ignores its extra arguments and only stores the stage before building
	 * the stage-mode layout.
	 */
	@Override
	public void init(Stage mStage) {
		this.mStage = mStage;
		initializer(null);
	}

	@Override
	public void init(Stage mStage, Object object) {
		this.mStage = mStage;
		initializer(null);
	}

	@Override
	public void init(Stage mStage, Object... objects) {
		this.mStage = mStage;
		initializer(null);
	}

	/**
	 * Runs on the worker thread, so closing the JavaFX stage is handed to Platform.runLater,
	 * because JavaFX windows must be changed on the FX thread.
	 */
	private void close() {
		if (dialog != null) {
			dialog.dispose();
		} else {
			Platform.runLater(new Runnable() {
				public void run() {
					mStage.close();
				}
			});
		}
	}

	public void closePopUp() {
		mStage.close();
	}
}
