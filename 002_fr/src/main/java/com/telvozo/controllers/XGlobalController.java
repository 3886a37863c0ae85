/*
 * Shows and prints a global X report: the turnover of each equipment between a start date and the
 * moment the popup opens. Each init overload stores the stage and runs initializer, which sets the
 * date bounds and calls getInfos. getInfos shows a loading label, fetches the report map on a
 * background thread, fills one label row per equipment, then switches to the report pane on the FX
 * thread. print reads the same cached map, so it prints nothing until that fetch has finished.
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

    @FXML GridPane main_pane;
    @FXML Label message;
    @FXML GridPane pane_infos;
    @FXML GridPane pane_x_global;

    private Stage mStage;
    private TicketService mTicketService;

    /**
     * Report bounds, set once in initializer: dateEnd is the opening time, and dateStart is handed
     * to DateUtils.setDateStart first.
     */
    private Date dateEnd;
    private Date dateStart;
    /**
     * Null until the background fetch in getInfos returns; read by both loadTurnoverByEquipment
     * and print.
     */
    private LinkedHashMap<String, Object> map_infos;

    private void initializer() {
        // The service must be set before getInfos, because the background task calls it right
        // away.
        mTicketService = TicketService.getInstance();
        dateEnd = new Date();
        dateStart = new Date();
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

    private void getInfos() {
        main_pane.getChildren().clear();
        // The message label is a placeholder shown alone while the query runs.
        main_pane.add(message, 0, 0);
        // A new single-thread executor is created on each call, so the query never blocks the FX
        // thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                map_infos = mTicketService.getXGlobal(dateStart, dateEnd);
                System.out.println("++++++++ map_infos : " + map_infos);
                if(map_infos != null) loadTurnoverByEquipment();

                // The switch to pane_infos also happens when map_infos is null, leaving an empty
                // report pane.
                Platform.runLater(() -> {
                    main_pane.getChildren().clear();
                    main_pane.add(pane_infos, 0, 0);
                });
            }
        });
    }

    public void print() {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            PrinterHelper printer = new PrinterHelper();
            // The end date formatted with SDF_YYYYMMDD is passed both as text and as an Integer,
            // so the pattern must give digits only or the constructor throws.
            Decreaser decreaser = new Decreaser(
                    AppLocal.dlSales,
                    DateUtils.SDF_YYYYMMDD.format(dateEnd),
					"Rapport de fermeture",
                    null,
                    new Integer(DateUtils.SDF_YYYYMMDD.format(dateEnd)));

            System.out.println("++++ map_infos : " + map_infos);
            if(map_infos != null) printer.printCloseCaisseGlobal(map_infos, marqueNF, dateStart, dateEnd, decreaser, AppLocal.NUMBER_PRINT_Z);

        }
        catch(Exception ex) {
            // Any failure, including the Integer parse, is only logged, so the user gets no
            // feedback.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void loadTurnoverByEquipment() {
        // The "equipments" entry is cast to List<EquipmentTurnover> without a check; if the entry
        // is absent, no rows are added.
        List<EquipmentTurnover> equipments = (map_infos.get("equipments") != null ? (List<EquipmentTurnover>) map_infos.get("equipments") : null);
        if(equipments == null) return;
        int row = 0;
        for(EquipmentTurnover equipment : equipments) {
            Label turnoverEuipment= new Label();
            turnoverEuipment.setText(equipment.getName() + " : " + Formats.CURRENCY.formatValue(equipment.getTurnover()));
            // Each equipment takes the next row of column 0, in list order.
            pane_x_global.add(turnoverEuipment, 0, row++);
        }
    }

    public void closePopUp() {
        mStage.close();
    }
}
