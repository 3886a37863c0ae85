/*
 * Shows the print jobs waiting in the shared queue AppVarUtils.QUEUE in a table, and lets the
 * operator drop one or send it to a printer again. init must run first: it gets DataLogicSales
 * from the app, builds the footer and columns, picks the current working day and fills the table.
 * Selecting a row sets document, the entry that cancel, printTicket and printTicketPrincipal act
 * on. Each of those actions removes the entry under the key type plus document id, re-reads the
 * queue and clears document. next and previous move date by one day and recompute the
 * dateStart/dateEnd window, and closePopUp disposes the owning BackupDialogue.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.printer.QueuedDocView;
import com.telvozo.pos.printer.Ticket2;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class BackupController {


	@FXML
	Button btn_next_date;

	@FXML
	Button btn_previous_date;

	@FXML
	Label jdate;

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
	TableColumn printer;
	@FXML
	TableColumn etat_order;

	@FXML
	TableColumn total_order;

	@FXML
	TableColumn serveur_order;


	@FXML
	Button btn_kitchen;

	@FXML
	Button btn_caisse;

	@FXML
	Button btn_caisse_principal;

	@FXML
	Button btn_cancel;

	@FXML
	Button btn_duplicate;

	@FXML
	GridPane footer_print_pane;

	@FXML
	GridPane footer_btns;

	@FXML
	GridPane footer_cancel;
	@FXML
	GridPane pane_main;

	@FXML
	FlowPane pane_raison;

	@FXML
	TextArea raison;

	private static final SimpleDateFormat dateFormatter = DateUtils.formatterYEAR_MONTH_DAY_TIRETS6;
	private static final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

	@FXML
	TableColumn commandNum;



	private Stage stage ;
	/**
	 * Index in docViews of the selected row, or -1 before any selection.
	 */
	int row = -1;
	private AppView app;
	/**
	 * Day currently shown; setTime derives dateStart and dateEnd from it.
	 */
	private Date date;
	protected DataLogicSales dlSales;
	private Date dateStart;
	private Date dateEnd;
	private List<PrinterInfo> printers;
	List<TicketLineInfo> productToSend ;
	/**
	 * Snapshot of the queue values in the order the table rows were built, so index i here matches
	 * index i in docViews.
	 */
	private List<QueuedDoc> documents;
	private List<QueuedDocView> docViews;
	/**
	 * Queue entry picked by the selection listener; while null, cancel and both print actions do
	 * nothing.
	 */
	private QueuedDoc document;
	private EnteteInfo entetTicket;
	protected DataLogicAdmin dlUsers;
	private boolean editRaison;
	private boolean printFond;
	private boolean isSeparate;
	private boolean displayQuantity;
	private BackupDialogue parent;

	private static double widthPane = 700;
	public void init(Scene scene, final AppView app, final BackupDialogue parent) throws BasicException {
		this.parent = parent;
		this.app = app;
		dlSales = ((DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales"));
		printers = new ArrayList<>();
		productToSend = new ArrayList<>();
		loadPaneFooter();
		switchToBtns();
		// pane_main is emptied and only the table is put back at cell 0,0.
		pane_main.getChildren().clear();
		pane_main.add(tableView, 0, 0);
		document = null;
		tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener(){
			@Override
			public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
				// getSelectedIndex is -1 when nothing is selected, as after setItems replaces the
				// rows, so no document is picked in that case.
				if(tableView.getSelectionModel().getSelectedIndex() !=  -1){
					row = docViews.indexOf(newValue);
					if(row != -1) {
						// The rows are built in the same order as documents; a sorted table
						// shows them in another order, so the row is looked up in the unsorted list.
						document = documents.get(row);
						switchToBtns() ;
					}
				}
			}
		});

		Calendar calToday = Calendar.getInstance();

        date = com.telvozo.beans.DateUtils.getToday();

		// Each factory reads the named property from the row objects, which are the QueuedDocView
		// instances built in loadDocuments.
		num_order.setCellValueFactory(new PropertyValueFactory<QueuedDoc, Integer>("numOrder"));
		commandNum.setCellValueFactory(new PropertyValueFactory<QueuedDoc, String>("commandNum"));
		date_order.setCellValueFactory(new PropertyValueFactory<QueuedDoc, String>("dateOrder"));
		hour_order.setCellValueFactory(new PropertyValueFactory<QueuedDoc, String>("hourOrder"));
		type_order.setCellValueFactory(new PropertyValueFactory<QueuedDoc, String>("typeOrder"));
		printer.setCellValueFactory(new PropertyValueFactory<QueuedDoc, String>("printer"));

		// When the working day crosses midnight, before its end the current day is still the previous calendar day
		if(AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours()  >= 00 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
			// Example: with dateStart 6 and dateEnd 2, at 01:30 the shown day becomes the previous
			// calendar day.
			calToday.setTime(date);
			calToday.add(Calendar.DAY_OF_YEAR, -1);
			date = calToday.getTime() ;
		}
		setTime(date);
		loadDocuments();
	}

	/**
	 * Moves date one day forward. The label shows the formatted date, "Aujourd'hui" when the new
	 * day is the current working day (the next button is then hidden so the user cannot go past
	 * today), or "Hier" for the day before it. Then the window is recomputed and the table
	 * reloaded.
	 */
	public void next() {

		Calendar cal = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 1);

		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		jdate.setText(Formats.DATE.formatValue(cal.getTime()));
		// Same midnight rule as in init: before dateEnd on a working day that spans midnight, both
		// reference days move back one day so the labels follow the working day.
		if(AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours()  >= 00 && today.getTime().getHours() <= AppLocal.dateEnd) {
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			today.add(Calendar.DAY_OF_YEAR, -1);
		}
		// Only year, month and day of month are compared, so the time of day plays no part.
		if(today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
				&& today.getTime().getDate()	== cal.getTime().getDate() ) {
			btn_next_date.setVisible(false);
			jdate.setText("" + "Aujourd'hui" + "");
		}else {
			btn_next_date.setVisible(true);
		}
		if(yesterday.getTime().getYear() == cal.getTime().getYear()	&& yesterday.getTime().getMonth() == cal.getTime().getMonth() &&
				yesterday.getTime().getDate() ==  cal.getTime().getDate() ) {
			jdate.setText("" + "Hier" + "");
		}
		date = cal.getTime() ;
		setTime(date);
		loadDocuments();
	}



	/**
	 * Same as next but one day back. The button and label rules are the same, so stepping back
	 * onto the working day also hides the next button.
	 */
	public void previous() {
		Calendar cal = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, -1);


		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		if(AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours()  >= 00 && today.getTime().getHours() <= AppLocal.dateEnd) {
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			today.add(Calendar.DAY_OF_YEAR, -1);
		}

		jdate.setText(Formats.DATE.formatValue(cal.getTime()));
		if(today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
				&& today.getTime().getDate()	== cal.getTime().getDate() ) {
			btn_next_date.setVisible(false);
			jdate.setText("" + "Aujourd'hui" + "");
		}else {
			btn_next_date.setVisible(true);
		}
		if(yesterday.getTime().getYear() == cal.getTime().getYear()	&& yesterday.getTime().getMonth() == cal.getTime().getMonth() &&
				yesterday.getTime().getDate() ==  cal.getTime().getDate() ) {
			jdate.setText("" + "Hier" + "");
		}
		date = cal.getTime() ;
		setTime(date);
		loadDocuments();
		
		
	}
	
	
	/**
	 * dateStart is date plus AppLocal.dateStart hours. dateEnd is date plus AppLocal.dateEnd
	 * hours, plus 24 more when dateStart >= dateEnd. Example: date at 00:00, dateStart 6, dateEnd
	 * 2 gives 06:00 that day to 02:00 the next. Equal values, such as 6 and 6, give a 24-hour
	 * window.
	 */
	public void setTime(Date date) {
		
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(date);
		calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
		calStart.getTime();
		dateStart = calStart.getTime();	
		
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(date);
		if(AppLocal.dateStart >= AppLocal.dateEnd) {
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd+24);
		}else {
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
		}
		calEnd.getTime();
		dateEnd = calEnd.getTime();
	}



	/**
	 * Rebuilds documents and docViews from the queue in one pass, so their indices stay aligned,
	 * and replaces the table items. Every queued entry is listed. If the queue is null, nothing
	 * changes.
	 */
	private void loadDocuments() {

		if (AppVarUtils.QUEUE != null) {

			documents = new ArrayList<>(AppVarUtils.QUEUE.values());
			List<QueuedDocView> items = new ArrayList<>();
			docViews = items;
			for (QueuedDoc doc : documents) {
				
				// Date and time both come from getDateEchec. The printer column uses the printer's
				// name, else getNamePrinter, else its IP.
				items.add(new QueuedDocView(doc.getId(),doc.getNumDoc(), dateFormatter.format(doc.getDateEchec()), timeFormatter.format(doc.getDateEchec()), doc.getTypeDoc(),doc.getPrinter().getName() != null ? doc.getPrinter().getName() : (doc.getPrinter().getNamePrinter() != null ? doc.getPrinter().getNamePrinter():doc.getPrinter().getIp() )));
			}
			ObservableList<QueuedDocView> data = FXCollections.observableArrayList(items);
			tableView.setItems(data);
		}
	}


	/**
	 * Drops the selected entry without printing, under the same key the print actions remove.
	 * Clearing document means a second click does nothing until a row is selected again.
	 */
	public void cancel(){
		if (document != null) {

			AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
			loadDocuments();
			document = null;

		}

	}


	/**
	 * Reprints the selected entry on the printer it was queued for, reloaded by id from
	 * DataLogicSales. Only TICKET, FACTURE and DUPLICATA pass their document id to the Decreaser;
	 * other types pass an empty string. The printer lookup happens before the removal, so if it
	 * throws, the entry stays queued and the error is logged.
	 */
	public void printTicket() {
		if (document != null) {
			try {
				PrinterInfo pri = dlSales.getPrinterByID(document.getPrinter().getId());
				String idDocument;
				if(document.getTypeDoc().toUpperCase().equalsIgnoreCase("TICKET") || document.getTypeDoc().toUpperCase().equalsIgnoreCase("FACTURE") || document.getTypeDoc().toUpperCase().equalsIgnoreCase("DUPLICATA")) {
					idDocument = document.getIdDocument();
				} else {
					idDocument = "";
				}
				AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
				// The print runs on its own thread while the caller waits 3.5 s so the refreshed
				// list can show a document queued again after a new failure. The thread reads the
				// document captured here, as document is cleared after the wait.
				final QueuedDoc queuedDoc = document;
				Executors.newSingleThreadExecutor().execute(new Runnable() {

					@Override
					public void run() {
						new PrinterHelper();
						Decreaser decreaser = new Decreaser(dlSales, idDocument,queuedDoc.getTypeDoc(),null, queuedDoc.getNumDoc());
						PrinterHelper.printTicket( new Ticket2(queuedDoc.getPrinter().getWith(),queuedDoc.getPrinter().getWith(),queuedDoc.getContent()),
								"Echec d'impression ", "Echec  d'impression de " + queuedDoc.getTypeDoc(),
								pri, decreaser);

					}
				});
				// An interrupt here is caught below and logged, and the reload and the clearing of
				// document are then skipped.
				Thread.sleep(3500);
				loadDocuments();
				document = null;
			}catch (Exception ex){
				LogToFile.log("severe", null, ex);
			}
		}
	}

	/**
	 * Same flow as printTicket, but it prints to the printer with id 1, looked up on the worker
	 * thread, and always passes the document id to the Decreaser. A lookup or print failure is
	 * logged on that thread and does not stop the reload after the 3 s wait.
	 */
	public void printTicketPrincipal(){

		if (document != null) {
			AppVarUtils.QUEUE.remove(document.getTypeDoc() + document.getIdDocument());
			final QueuedDoc queuedDoc = document;
			Executors.newSingleThreadExecutor().execute(new Runnable() {

				@Override
				public void run() {
					new PrinterHelper();
					Decreaser	decreaser = new Decreaser(dlSales, queuedDoc.getIdDocument(),queuedDoc.getTypeDoc(),null, queuedDoc.getNumDoc());
					try{
						PrinterInfo pri = dlSales.getPrinterByID(1);
						PrinterHelper.printTicket(new Ticket2(queuedDoc.getPrinter().getWith(),queuedDoc.getPrinter().getWith(),queuedDoc.getContent()	),
								"Echec  d'impression ", "Echec  d'impression de " + queuedDoc.getTypeDoc(),
								pri, decreaser);
					}catch (Exception ex){
						LogToFile.log("severe", null, ex);
					}

				}
			});
			try {
				Thread.sleep(3000);
			} catch (InterruptedException ex) {
				LogToFile.log("severe", null, ex);
			}
			loadDocuments();
			document = null;
		}
	}



	/**
	 * Clearing first keeps footer_btns and footer_cancel from both sitting in the footer cell;
	 * switchToCancel does the same the other way round.
	 */
	public void switchToBtns(){
		footer_print_pane.getChildren().clear();
		footer_print_pane.add(footer_btns, 0, 0);
	}

	public void switchToCancel(){
		footer_print_pane.getChildren().clear();
		footer_print_pane.add(footer_cancel, 0, 0);

	}


	/**
	 * Maps a status code to its French label. The match is case-sensitive, so "Refund" matches but
	 * "refund" gives null, as do null and unknown codes.
	 */
	private String getStatus(String status){
		if(status != null) {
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
					return "Remboursement";
				default:
					break;
			}
		}
		return null;
	}

	/**
	 * Lays out cancel in column 0, caisse in column 1 and caisse principal in column 2;
	 * btn_kitchen and btn_duplicate are not added to footer_btns.
	 */
	private void loadPaneFooter() throws BasicException {
		footer_btns.getChildren().clear();
		footer_btns.add(btn_caisse, 1, 0);
		footer_btns.add(btn_caisse_principal, 2, 0);
		footer_btns.add(btn_cancel, 0, 0);
	}

	public void closePopUp(){
		parent.dispose();
	}




}
