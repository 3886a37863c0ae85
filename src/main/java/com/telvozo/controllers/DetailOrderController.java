package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.text.SimpleDateFormat;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/**
 * "Rappel ticket" window of the customer screen (/fxml/detail_order.fxml): number, date, lines and
 * total of one of the customer's orders.
 */
public class DetailOrderController {

	@FXML
	Label num_order;
	@FXML
	Label date_order;
	@FXML
	Label total_order;
	@FXML
	ListView<String> list_lines;

	/**
	 * One formatter per window; SimpleDateFormat holds state, so it is not shared across threads.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	public void initialize(AppView app, TicketInfo order) {
		num_order.setText("N° " + order.getNumero_order());
		// An order without a date shows an empty label.
		date_order.setText(order.getDate() != null ? dateFormatter.format(order.getDate()) : "");
		total_order.setText(Formats.CURRENCY.formatValue(order.getTotal()));
		// Cleared first so that calling initialize again does not repeat lines.
		list_lines.getItems().clear();
		for (TicketLineInfo line : order.getLines()) {
			// Line amount is unit price times quantity, e.g. 2 x 3.50 gives 7.00.
			list_lines.getItems().add(Formats.DOUBLE.formatValue(line.getMultiply()) + " x " + line.getNameProduct() + "   "
					+ Formats.CURRENCY.formatValue(line.getPrice() * line.getMultiply()));
		}
	}

	@FXML
	public void closePopUp() {
		((Stage) num_order.getScene().getWindow()).close();
	}
}
