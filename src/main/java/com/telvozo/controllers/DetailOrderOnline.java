/*
 * Fills a read-only order detail pop-up from an OrderOnLine whose order and client data are JSON
 * objects. init creates the ListView and its cell factory, then loadOrder writes order facts,
 * payment flags and client address fields as labels into infos_pane. It then puts a column header,
 * one list entry per JSON item and a total line into detail_pane. Label, row and list widths all
 * derive from half of seventy percent of the screen width reported by AppVarUtils.
 */
package com.telvozo.controllers;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.components.OnLineCell;
import com.telvozo.events.CustomBasketListdetailOrder;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.AppVarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailOrderOnline {
	private Stage stage;
	private ListView listLines;
	private ObservableList observableList;
	private List<OnLineCell> m_listItems;
	@FXML
	FlowPane infos_pane;
	@FXML
	FlowPane detail_pane;
	/**
	 * Prints a date as day/month/year, a dash, then 24-hour hours and minutes.
	 */
	public final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

	/**
	 * The FXML panes must already be injected, since loadOrder adds to them; the cell factory is
	 * set before any items, so each OnLineCell is drawn by CustomBasketListdetailOrder.
	 */
	public void init(Stage stage, OrderOnLine order) {
		this.stage = stage;
		this.listLines = new ListView();
		this.observableList = FXCollections.observableArrayList();
		this.m_listItems = new ArrayList<>();
		listLines.getStyleClass().add("list-no-scrollbar");
		listLines.setCellFactory(new Callback<ListView<OnLineCell>, ListCell<OnLineCell>>() {
			@Override
			public CustomBasketListdetailOrder call(ListView<OnLineCell> listView) {
				return new CustomBasketListdetailOrder();
			}
		});
		loadOrder(order);
	}

	/**
	 * Defaults to infos_pane.
	 */
	private void addNewLine(String line) {
		addNewLine(line, 1);
	}

	/**
	 * Any pane value other than 1 goes to detail_pane; on a 1920-pixel-wide screen each label is
	 * 1920 × 0.7 × 0.5 = 672 wide.
	 */
	private void addNewLine(String line, int pane) {
		Label label = new Label();
		label.setText(line);
		label.setPrefWidth((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5);
		label.setAlignment(Pos.CENTER_LEFT);
		label.setPrefHeight(20d);
		if (pane == 1)
			infos_pane.getChildren().add(label);
		else
			detail_pane.getChildren().add(label);
	}

	/**
	 * Labels appear in call order, so moving a block here moves it on screen; optional fields are
	 * skipped when absent.
	 */
	private void loadOrder(OrderOnLine order) {
		//order info block
		if (order.getId() > 0) {
			addNewLine("N° " + order.getId());
		}
		if (order.getType() != null) {
			addNewLine("Type de commande : " + order.getType());
		}
		if (order.getDateCmd() != null) {
			addNewLine("Commandé le : " + dateFormatterFull.format(order.getDateCmd()));
		}
		if (order.getDateDelevery() != null) {
			addNewLine("Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()));
		}
		if (order.getTypePayment() != null) {
			addNewLine("Payement : " + order.getTypePayment());
		}
		// A null payment type is treated as one that does not contain "enligne".
		if(!StringUtils.contains(order.getTypePayment(), "enligne")){
			// isNull is checked first because org.json reports true for a missing key as well as
			// JSON null, which skips absent flags instead of letting getBoolean throw. Each true
			// flag adds its own line, so several can appear.
			if(!order.getJsonOrder().isNull("payment_cash") && order.getJsonOrder().getBoolean("payment_cash")){
				addNewLine("Payement en Espèce");
			}
			if(!order.getJsonOrder().isNull("payment_cb") && order.getJsonOrder().getBoolean("payment_cb")){
				addNewLine("Payement en CB");
			}
			if(!order.getJsonOrder().isNull("payment_ticket") && order.getJsonOrder().getBoolean("payment_ticket")){
				addNewLine("Payement avec Ticket Resto");
			}
		}
		// A single space makes an empty spacer row between the order and client blocks.
		addNewLine(" ");
		addNewLine("Informations client");
		if (!order.getClient().isNull("civility")) {
			addNewLine(order.getClient().getString("civility") + " " + order.getClientName());
		}
		if (!order.getClient().isNull("company")) {
			addNewLine("Société : " + order.getClient().getString("company"));
		}
		if (!order.getClient().isNull("phone")) {
			addNewLine("Tél : " + order.getClient().getString("phone"));
		}
		if (!order.getClient().isNull("email")) {
			addNewLine("Email : " + order.getClient().getString("email"));
		}
		if (!order.getClient().isNull("city")) {
			addNewLine(order.getClient().getString("city"));
		}
		if (!order.getClient().isNull("address")) {
			addNewLine(order.getClient().getString("address"));
		}
		if (!order.getClient().isNull("street_number")) {
			addNewLine("N° de voie : " + order.getClient().getString("street_number"));
		}
		// When both values exist they share one line; otherwise whichever one exists gets its own
		// line.
		if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom")) {
			addNewLine("Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"));
		}else{
			if (!order.getClient().isNull("building")) {
				addNewLine("Batiment : " + order.getClient().getString("building"));
			}
			if (!order.getClient().isNull("intercom")) {
				addNewLine("Interphone : " + order.getClient().getString("intercom"));
			}
		}
		// Same pairing rule as building and intercom: one shared line when both exist, separate
		// lines otherwise.
		if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs")) {
			addNewLine("Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"));
		}else{
			if (!order.getClient().isNull("stairs")) {
				addNewLine("Escaliers : " + order.getClient().getString("stairs"));
			}
			if (!order.getClient().isNull("entryCode")) {
				addNewLine("Code d'entrée : " + order.getClient().getString("entryCode"));
			}

		}
		if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber")) {
			addNewLine("Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"));
		}else{
			if (!order.getClient().isNull("floor")) {
				addNewLine("Etage : " + order.getClient().getString("floor"));
			}
			if (!order.getClient().isNull("flatNumber")) {
				addNewLine("Appartement : " + order.getClient().getString("flatNumber"));
			}
		}
		if (!order.getJsonOrder().isNull("comment")){
			addNewLine(order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString());
		}
		if (!order.getClient().isNull("extra")) {
			addNewLine("Autre : " + order.getClient().getString("extra"));
		}
		//lines block
		JSONArray lines = order.getJsonOrder().getJSONArray("items");
		addLineDetail("QTE", "DESIGNATION", "PRIX", "TOTAL");
		addNewLine(" ", 2);
		if(listLines.getItems().isEmpty())
			listLines.getItems().clear();
		if(!m_listItems.isEmpty())
			m_listItems.clear();
		if(!observableList.isEmpty())
			observableList.clear();
		// On a 1920 by 1080 screen the list is 667 wide and 583.2 − 100 = 483.2 high.
		listLines.setPrefWidth(getWidthRightPane());
		listLines.setPrefHeight(getHeightRightPane()-100);
		// Each JSON item is wrapped in an OnLineCell, collected in m_listItems, then set on the
		// list in one step.
		for(int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			OnLineCell cellLine = new OnLineCell(line);
			m_listItems.add(cellLine);

		}
		observableList.setAll(m_listItems);
		listLines.setItems(observableList);
		detail_pane.getChildren().add(listLines);
		addNewLine(" ", 2);

		//line total block
		if(!StringUtils.contains(order.getTypePayment(), "enligne")) {
			addLineTotal("NET A PAYER ", Formats.CURRENCY.formatValue(order.getTotal()));
		}else{
			addLineTotal("TOTAL TTC ", Formats.CURRENCY.formatValue(order.getTotal()));
		}
	}

	private void addLineTotal(String text, String total){
		// The total row splits this width 85/15, e.g. 571.2 and 100.8 on a 1920-pixel-wide screen.
		double width = ((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5);
		// label designation
		Label label1 = new Label();
		label1.setPrefWidth(width*0.85);
		label1.setPrefHeight(20d);
		label1.setAlignment(Pos.CENTER_LEFT);
		label1.setText(text);
		//label total
		Label label2 = new Label();
		label2.setPrefWidth(width*.15);
		label2.setPrefHeight(20d);
		label2.setAlignment(Pos.CENTER_LEFT);
		label2.setText(total);
		GridPane pane = new GridPane();
		pane.setPrefWidth((((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5)-5));
		pane.setPrefHeight(20d);
		pane.add(label1, 0,0);
		pane.add(label2, 1,0);
		detail_pane.getChildren().add(pane);
	}

	private void addLineDetail(String qte, String designation, String prix, String total){
		// Takes 65 off the half-pane width before splitting 10/60/15/15; on a 1920-pixel-wide
		// screen that gives 607, then 60.7, 364.2, 91.05 and 91.05.
		double width = (((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5)-65);
		// label qte
		Label label1 = new Label();
		label1.setPrefWidth(width*.1);
		label1.setPrefHeight(20d);
		label1.setAlignment(Pos.CENTER_LEFT);
		label1.setText(qte);
		//label designation
		Label label2 = new Label();
		label2.setPrefWidth(width*0.6);
		label2.setPrefHeight(20d);
		label2.setAlignment(Pos.CENTER_LEFT);
		label2.setText(designation);
		//label prix
		Label label3 = new Label();
		label3.setPrefWidth(width*.15);
		label3.setPrefHeight(20d);
		label3.setAlignment(Pos.CENTER_LEFT);
		label3.setText(prix);
		//label total
		Label label4 = new Label();
		label4.setPrefWidth(width*.15);
		label4.setPrefHeight(20d);
		label4.setAlignment(Pos.CENTER_LEFT);
		label4.setText(total);

		GridPane pane = new GridPane();
		pane.setPrefWidth((((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5)-5));
		pane.setPrefHeight(20d);
		pane.add(label1, 0,0);
		pane.add(label2, 1,0);
		pane.add(label3, 2,0);
		pane.add(label4, 3,0);
		detail_pane.getChildren().add(pane);
	}
	private void appendLineOrderOnLine(JSONObject line) {
		// Quantity defaults to "1" when absent; the line total is price times quantity,
		// left-padded to 8 characters. Supplements with a zero amount are skipped, and menu items
		// follow the supplements.
		String qte = !line.isNull("quantity")?line.getInt("quantity")+"" :"1";
		String name_product = !line.isNull("size")? line.getString("title")+ " - "+line.getString("size") : line.getString("title");
		addLineDetail(qte, name_product.toUpperCase(), Formats.CURRENCY.formatValue(line.getDouble("price")), StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price") * line.getDouble("quantity")), 8));
		if (!line.isNull("supplements")) {
			JSONArray supplements = line.getJSONArray("supplements");
			for (int i = 0; i < supplements.length(); ++i) {
				JSONObject supplement = supplements.getJSONObject(i);
				if (supplement.getDouble("amount") != 0.0) {
					appendSupplementOnline(supplement, true, line);
				}
			}
		}
		if (!line.isNull("items")) {
			JSONArray products = line.getJSONArray("items");
			for (int i = 0; i < products.length(); ++i) {
				JSONObject product = products.getJSONObject(i);
				appendItemOnLine(product);
			}
		}
	}

	/**
	 * A non-zero amount shows in both the price and total columns, the total left-padded to 7; a
	 * zero amount leaves both empty. The name is indented by two spaces.
	 */
	private void appendSupplementOnline(JSONObject line, boolean isPositive, JSONObject ticketLine) {
		String numberOptions = "1";
		String itemName = "  " + line.getString("name");
		if (line.getDouble("amount") != 0.0) {
			addLineDetail(numberOptions, itemName, Formats.CURRENCY.formatValue(line.getDouble("amount")), StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")), 7));
		} else {
			addLineDetail(numberOptions, itemName, "", "");
		}
	}

	/**
	 * Each menu item shows quantity 1 and an upper-cased name prefixed with "--"; the price and
	 * total cells stay empty when those keys are absent or null.
	 */
	private void appendItemOnLine(JSONObject productInMenu) {
		JSONObject item = productInMenu.getJSONObject("item");
		String numberOptions = String.valueOf(1);
		String itemName = "--" + item.getString("name");
		addLineDetail(numberOptions, itemName.toUpperCase(), !productInMenu.isNull("price") ? Formats.CURRENCY.formatValue(productInMenu.getDouble("price")) : "", !productInMenu.isNull("amount") ? StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")), 7) : "");
	}

	public void closePopUp() {
		stage.close();
	}

	private double getHeightRightPane() {
		// Ninety percent of sixty percent of the screen height, e.g. 583.2 on a 1080-pixel-high
		// screen.
		return (AppVarUtils.getScreenDimension().getHeight()*0.6) * 0.90;
	}

	private double getWidthRightPane() {
		return (((AppVarUtils.getScreenDimension().getWidth()*0.7)*0.5)-5);
	}
}
