/*
 * Shows a global X report for the period from the start of the business day to now, and prints it
 * as a closing report. Each init overload stores the stage and runs initializer, which computes
 * dateStart and dateEnd and starts getInfos. getInfos fetches the report map on a background
 * thread into map_infos, which print reads later.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class XGlobalController implements RootController {

	@FXML
	GridPane main_pane;

	@FXML
	Label message;

	@FXML
	GridPane pane_infos;

	@FXML
	GridPane pane_x_global;

	private Stage mStage;

	private TicketService mTicketService;

	private Date dateEnd;

	private Date dateStart;

	private LinkedHashMap<String,Object> map_infos;

	private void initializer(){

		mTicketService = TicketService.getInstance();

		dateEnd = new Date();

		dateStart = new Date();
		
		Calendar calToday = Calendar.getInstance();
		
		// when the day crosses midnight, before the configured end-of-day hour, the period starts on the previous day
		if(AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && (calToday.getTime().getHours() <= AppLocal.dateEnd)){

			// Example with AppLocal.dateStart 6 and AppLocal.dateEnd 4: at 02:00 both checks pass,
			// so the start moves back one day. Only the day changes here; the time of day stays
			// the current one.
			calToday.setTime(dateStart);
			
			calToday.add(Calendar.DAY_OF_YEAR, -1);
			
			dateStart = calToday.getTime();
		}
		
		DateUtils.setDateStart(dateStart);

		getInfos();

	}

	@Override
	public void init(Stage mStage) {

		this.mStage = mStage;

		initializer();

	}

	@Override
	public void init(Stage mStage, Object object) {

		this.mStage = mStage;

		initializer();

	}

	@Override
	public void init(Stage mStage, Object... objects) {

		this.mStage = mStage;

		initializer();

	}
	
	/**
	 * Shows the message label while the report is fetched, then swaps in pane_infos on the JavaFX
	 * thread. map_infos stays null until the fetch returns, so calling print before that prints
	 * nothing.
	 */
	private void getInfos(){

		main_pane.getChildren().clear();

		main_pane.add(message, 0, 0);

		Executors.newSingleThreadExecutor().execute(new Runnable() {

			@Override
			public void run() {

				map_infos = mTicketService.getXGlobal(dateStart, dateEnd);

				System.out.println("++++++++ map_infos : "+map_infos);

				if(map_infos != null){

					loadTurnoverByEquipment();

				}

				Platform.runLater(() -> {

					main_pane.getChildren().clear();

					main_pane.add(pane_infos, 0, 0);

				});

			}
		});

	}

	/**
	 * The Decreaser receives dateEnd formatted with DateUtils.SDF_YYYYMMDD, both as text and
	 * parsed to an Integer. Any exception, including one from that parse or from the printer, is
	 * only logged.
	 */
	public void print(){

		try{

			MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
			
			PrinterHelper printer = new PrinterHelper();
			
			Decreaser decreaser = new Decreaser(AppLocal.dlSales, DateUtils.SDF_YYYYMMDD.format(dateEnd), "Rapport de fermeture", null, new Integer(DateUtils.SDF_YYYYMMDD.format(dateEnd)));

			System.out.println("++++ map_infos : "+map_infos);
			
			if(map_infos != null){
				printer.printCloseCaisseGlobal(map_infos, marqueNF, dateStart, dateEnd, decreaser, AppLocal.NUMBER_PRINT_Z);

			}
			

		}catch(Exception ex){

			LogToFile.log("severe", ex.getMessage(), ex);

		}

	}

	/**
	 * Adds one label per entry of the equipments list to pane_x_global, one per row starting at 0.
	 * Returns without change when the map has no such entry.
	 */
	private void loadTurnoverByEquipment(){

		List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>) map_infos.get("equipments") : null;

		if(equipments == null){
			return;
		}

		int row = 0;

		for(EquipmentTurnover equipment : equipments){

			Label turnoverEuipment = new Label();
			
			turnoverEuipment.setText(equipment.getName()+" : "+Formats.CURRENCY.formatValue(equipment.getTurnover()));

			pane_x_global.add(turnoverEuipment, 0, row++);

		}

	}

	public void closePopUp(){

		mStage.close();

	}

}
