/*
 * Builds the statistics screen for one chosen date and one granularity (day, week, month or year)
 * by querying DataLogicStats and filling labels, tables, a line chart, a shift bar chart and
 * doughnut charts. The filter menu and the date picker feed updateFilterView and defineDates,
 * which set the view, the comparison period, the date_start/date_end range and the ordered
 * line-chart slots, and clear the per-tab loaded flags. initializeData then posts loadTabActive
 * for the selected tab to the FX thread. A tab's initializer queries at most once per range, and
 * other tabs load when first selected. initialize must run first, because it fetches the DAO beans
 * and wires every listener.
 */
package com.telvozo.controllers;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.components.DoughnutChart;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.events.ClickTooltip;
import com.telvozo.events.EventMouseChartLine;
import com.telvozo.format.Formats;
import com.telvozo.models.LineChartModel;
import com.telvozo.models.ProfitMargin;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class StatsController implements IAppController {
    final String WORK_DONE_LABEL_FORMAT = "%.0f";

    /**
     * The default 5 is Calendar.DATE, so the default steps back one day. updateFilterView sets 7
     * days for a week, 2 (Calendar.MONTH) for a month and 1 (Calendar.YEAR) for a year.
     */
    private int periode = 5; // Calendar field used to step back to the previous period
    private int incrementPeriode = 1; // amount of that field to step back
    /**
     * Set once in initialize from the licence string. When it is true, the channel-percentage
     * columns, the option and order-type tables and the TR payment type are left unconfigured.
     */
    private boolean isVersion_RetailSale = false;
    private AppView m_App;
    private Scene m_scene;
    /**
     * Fetched from the application in initialize; every loader below calls it, so no loader may
     * run before initialize.
     */
    protected DataLogicStats dlStats;
    protected DataLogicSystem dlSystem;
    @FXML
    private ContextMenu actionMenuFilterDate;
    @FXML
    private Button btnFilterDate;
    @FXML
    private DatePicker datePickerFilter;
    @FXML
    private TabPane tabber;
    @FXML
    private StackPane paneDonuChart;
    @FXML
    private StackPane paneLineChart;
    @FXML
    private StackPane paneBarChartShift;
    @FXML
    private ScrollPane paneRoot;
    @FXML
    private Label turnoverLabel;
    @FXML
    private Label oldTurnoverLabel;
    @FXML
    private Label totalOrdersLabel;
    @FXML
    private Label pmValueLabel;
    @FXML
    private Label pmPercentLabel;

    @FXML
    private TableView tableViewCategories;
    @FXML
    private TableColumn ctg_ctvCategoryName;
    @FXML
    private TableColumn ctg_ctvQuantity;
    @FXML
    private TableColumn ctg_ctvTurnover;
    @FXML
    private TableColumn ctg_ctvPercentAtSpot;
    @FXML
    private TableColumn ctg_ctvPercentTakeAway;
    @FXML
    private TableColumn ctg_ctvPercentDelivery;

    @FXML
    private TableView tableViewProduits;
    @FXML
    private TableColumn pdt_ctvProduitName;
    @FXML
    private TableColumn pdt_ctvCategoryName;
    @FXML
    private TableColumn pdt_ctvQuantity;
    @FXML
    private TableColumn pdt_ctvTurnover;
    @FXML
    private TableColumn pdt_ctvPercentAtSpot;
    @FXML
    private TableColumn pdt_ctvPercentTakeAway;
    @FXML
    private TableColumn pdt_ctvPercentDelivery;

    @FXML
    private TableView tableViewCategoriesOption;
    @FXML
    private TableColumn ctgOpt_ctvCategoryName;
    @FXML
    private TableColumn ctgOpt_ctvQuantity;
    @FXML
    private TableColumn ctgOpt_ctvTurnover;
    @FXML
    private TableColumn ctgOpt_ctvPercentAtSpot;
    @FXML
    private TableColumn ctgOpt_ctvPercentTakeAway;
    @FXML
    private TableColumn ctgOpt_ctvPercentDelivery;

    @FXML
    private TableView tableViewItemOption;
    @FXML
    private TableColumn opt_ctvOptionName;
    @FXML
    private TableColumn opt_ctvCategoryName;
    @FXML
    private TableColumn opt_ctvQuantity;
    @FXML
    private TableColumn opt_ctvTurnover;
    @FXML
    private TableColumn opt_ctvPercentAtSpot;
    @FXML
    private TableColumn opt_ctvPercentTakeAway;
    @FXML
    private TableColumn opt_ctvPercentDelivery;

    @FXML
    private TableView tableViewUsers;
    @FXML
    private TableColumn us_tvName;
    @FXML
    private TableColumn us_tvTurnover;
    @FXML
    private TableColumn us_tvPercentAtSpot;
    @FXML
    private TableColumn us_tvPercentTakeAway;
    @FXML
    private TableColumn us_tvPercentDelivery;

    @FXML
    private TableView tableViewTypeOrder;
    @FXML
    private TableColumn to_ctvTypeOrderName;
    @FXML
    private TableColumn to_ctvTypeOrderCount;
    @FXML
    private TableColumn to_ctvTypeOrderCa;
    @FXML
    private TableColumn to_ctvTypeOrderTotal;

    @FXML
    private StackPane apPartsUsers;

    @FXML
    private StackPane apTopCategorieOptions;

    @FXML
    private StackPane apTopCategoriesContent;

    @FXML
    private ComboBox comboBoxOptions;

    @FXML
    private ComboBox comboBoxItems;

    @FXML
    private TableColumn ctg_ctvPercentUber;

    @FXML
    private TableColumn ctg_ctvPercentDelivero;

    @FXML
    private TableColumn pdt_ctvPercentUber;

    @FXML
    private TableColumn pdt_ctvPercentDelivero;

    @FXML
    private TableColumn ctgOpt_ctvPercentUber;

    @FXML
    private TableColumn ctgOpt_ctvPercentDelivero;

    @FXML
    private TableColumn opt_ctvPercentUber;

    @FXML
    private TableColumn opt_ctvPercentDelivero;

    @FXML
    private TableColumn us_tvPercentUber;

    @FXML
    private TableColumn us_tvPercentDelivero;

    /**
     * Placed first in both category combo boxes when they have entries; the combo listeners turn
     * it back into a null category, which the rank queries receive as "no filter".
     */
    private final String COMBOBOX_PLACEHOLDER = "Filtrer par catégorie";

    /**
     * Bound in initialize to the scroll pane's vertical value, so the pane's scroll position
     * follows this property rather than being set directly.
     */
    final IntegerProperty vValueProperty = new SimpleIntegerProperty(0);
    final int steps = 5;

    /**
     * Holds "day", "week", "month" or "year", and only updateFilterView changes it. It selects the
     * range in defineDates, the statistics query and label format in initTabCA and
     * sanitizeDataLineChart, and the axis label in getLabelByView.
     */
    private String default_view = "day";
    /**
     * Bounds of the current range, recomputed by defineDates. The combo-box listeners reuse them,
     * so re-filtering a table stays inside the range already on screen.
     */
    private Date date_start = Calendar.getInstance().getTime();
    private Date date_end = Calendar.getInstance().getTime();
    /**
     * Shared scratch calendar: defineDates and initTabCA each call setTime on it before use, so no
     * value carries over from one call to the next.
     */
    private Calendar calendar_helper = Calendar.getInstance();

    /**
     * Maps the label shown in the payment doughnut to the payment code passed to
     * getTurnoverByDatePaymentType; initTabCA runs one query per entry.
     */
    private Map<String, String> paymentTypes = new LinkedHashMap();
    /**
     * Ordered map from x-axis label to the epoch milliseconds of that slot, filled by defineDates.
     * sanitizeDataLineChart walks it so that slots with no sales still appear on the chart.
     */
    private Map<String, Long> m_keysLineChart = new LinkedHashMap();

    /**
     * Created on the first openLoader call and reused afterwards, so its FXML scene is loaded at
     * most once.
     */
    private Stage m_loader;

    /**
     * A tab initializer queries only while is_needToUpdateView is true and its own flag is false.
     * defineDates sets all four flags back to false, so a new range reloads each tab once, the
     * first time it is shown.
     */
    private boolean is_needToUpdateView = true;
    private boolean is_tabCA_loaded = false;
    private boolean is_tabProducts_loaded = false;
    private boolean is_tabOptions_loaded = false;
    private boolean is_tabCaissier_loaded = false;

    /**
     * These must equal the Tab titles, because loadTabActive dispatches on Tab.getText(); a title
     * that matches none of them loads nothing.
     */
    private String TEXT_TAB_CA = "CA";
    private String TEXT_TAB_PRODUCT = "Produit";
    private String TEXT_TAB_OPTION = "Option";
    private String TEXT_TAB_CAISSIER = "Caissier";
    private String SHIFT_1 = "00h-06h";
    private String SHIFT_2 = "06h-14h";
    private String SHIFT_3 = "14h-19h";
    private String SHIFT_4 = "19h-00h";

    @Override
    public void initialize(AppView app, Scene scene) throws BasicException {
        m_App = app;
        m_scene = scene;

        // Beans are looked up by class name and cast, so a bean registered under that name with
        // another type fails here with a ClassCastException.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlStats = (DataLogicStats) m_App.getBean("com.telvozo.dao.DataLogicStats");

        // The null check comes first so that a missing licence leaves the full, non-retail screen
        // in place.
        if (AppLocal.licence != null && AppLocal.licence.equals("venteDetail")) {
            isVersion_RetailSale = true;
        }

        // With auto-hide off, a click elsewhere does not close the filter menu; only the filter
        // button's toggle in initalizeAction hides it.
        actionMenuFilterDate.setAutoHide(false);

        datePickerFilter.setShowWeekNumbers(false);
        // Starting the picker on today gives the first defineDates call at the end of initialize
        // today's range.
        datePickerFilter.setValue(LocalDate.now());

        // The button label starts as "Jour" to match the default "day" view and the default
        // periode of one day.
        setButtonFilterText("Jour");
        paneRoot.vvalueProperty().bind(vValueProperty);

        // Labels on the left become doughnut slice names, and codes on the right go to the payment
        // query. The TR entry is added only outside the retail licence, which removes that slice
        // for retail.
        paymentTypes.put(AppConstants.PAYMENT_MODE.CASH.getName(), "cash");
        paymentTypes.put("CB", "CB");
        paymentTypes.put("Chèque", "cheque");
        if (!isVersion_RetailSale) {
            paymentTypes.put("TR", AppConstants.PAYMENT_MODE.TICKET_RESTO.getName());
        }
        paymentTypes.put("Avoir", "Avoir");
        paymentTypes.put("Cashdro", "Cashdro");
        paymentTypes.put("Debit", "Debit");
        paymentTypes.put("Crédit Employé", "Crédit Employé");
        paymentTypes.put("Carte Fidélité", "Carte Fidélité");

        paymentTypes.put("Cash Glory", "cashGlory");
        paymentTypes.put("Virement", "Virement");

        paneRoot.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

        turnoverLabel.setMaxWidth(Double.MAX_VALUE);
        turnoverLabel.setTextAlignment(TextAlignment.CENTER);

        pmValueLabel.setMaxWidth(Double.MAX_VALUE);
        pmValueLabel.setTextAlignment(TextAlignment.CENTER);

        pmPercentLabel.setMaxWidth(Double.MAX_VALUE);
        pmPercentLabel.setTextAlignment(TextAlignment.CENTER);

        /// <editor-fold defaultstate="collapsed" desc="Setup Categories Table">
        ctg_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("name"));
        ctg_ctvQuantity.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("quantity"));
        ctg_ctvTurnover.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("turnover"));
        // The channel-percentage columns only get cell factories outside retail; in retail they
        // are left without values.
        if (!isVersion_RetailSale) {
            ctg_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentAtSpot"));
            ctg_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentTakeAway"));
            ctg_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentDelivery"));

            // The Uber and Delivero columns are filled only when their module flag is on, so with
            // a module off those columns stay blank.
            if (AppLocal.MODULE_UBER){
                ctg_ctvPercentUber.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentUber"));
            }

            if (AppLocal.MODULE_DELIVERO){
                ctg_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentDelivero"));
            }
        }
        // Constrained resizing shares the table width among the columns, so no horizontal
        // scrolling is needed.
        tableViewCategories.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        /// </editor-fold>

        /// <editor-fold defaultstate="collapsed" desc="Setup Products Table">
        pdt_ctvProduitName.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("name"));
        pdt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("category"));
        pdt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("quantity"));
        pdt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("turnover"));
        if (!isVersion_RetailSale) {
            pdt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentAtSpot"));
            pdt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentTakeAway"));
            pdt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentDelivery"));

            if (AppLocal.MODULE_UBER) {
                pdt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentUber"));
            }
            if (AppLocal.MODULE_DELIVERO) {
                pdt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentDelivero"));
            }
        }
        tableViewProduits.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        /// </editor-fold>

        /// <editor-fold defaultstate="collapsed" desc="Setup Categories option Table">
        if (!isVersion_RetailSale) {
            ctgOpt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("name"));
            ctgOpt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("quantity"));
            ctgOpt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("turnover"));
            ctgOpt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentAtSpot"));
            ctgOpt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentTakeAway"));
            ctgOpt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentDelivery"));

            if (AppLocal.MODULE_UBER) {
                ctgOpt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentUber"));
            }

            if (AppLocal.MODULE_DELIVERO) {
                ctgOpt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory<RankCategory, String>("s_percentDelivero"));
            }

            tableViewCategoriesOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }
        /// </editor-fold>

        /// <editor-fold defaultstate="collapsed" desc="Setup Option Table">
        if (!isVersion_RetailSale) {
            opt_ctvOptionName.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("name"));
            opt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("category"));
            opt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("quantity"));
            opt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("turnover"));
            opt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentAtSpot"));
            opt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentTakeAway"));
            opt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentDelivery"));

            if (AppLocal.MODULE_UBER) {
                opt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentUber"));
            }

            if (AppLocal.MODULE_DELIVERO) {
                opt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory<RankProduct, String>("s_percentDelivero"));
            }
            tableViewItemOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }
        /// </editor-fold>

        /// <editor-fold defaultstate="collapsed" desc="Setup Users Table">
        us_tvName.setCellValueFactory(new PropertyValueFactory<RankUser, String>("name"));
        us_tvTurnover.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_turnover"));
        if (!isVersion_RetailSale) {
            us_tvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_percentAtSpot"));
            us_tvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_percentTakeAway"));
            us_tvPercentDelivery.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_percentDelivery"));

            if (AppLocal.MODULE_UBER) {
                us_tvPercentUber.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_percentUber"));
            }

            if (AppLocal.MODULE_DELIVERO) {
                us_tvPercentDelivero.setCellValueFactory(new PropertyValueFactory<RankUser, String>("s_percentDelivero"));
            }
        }
        tableViewUsers.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        /// </editor-fold>

        /// <editor-fold defaultstate="collapsed" desc="Setup Type Order Table">
        if (!isVersion_RetailSale) {
            // The type-order table shows per-type count and turnover shares plus the count column,
            // fed later by initRankTypeOrder.
            to_ctvTypeOrderName.setCellValueFactory(new PropertyValueFactory<RankUser, String>("name"));
            to_ctvTypeOrderCount.setCellValueFactory(new PropertyValueFactory<RankUser, String>("scount_percent"));
            to_ctvTypeOrderCa.setCellValueFactory(new PropertyValueFactory<RankUser, String>("sca_percent"));
            to_ctvTypeOrderTotal.setCellValueFactory(new PropertyValueFactory<RankUser, String>("count"));
            tableViewTypeOrder.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }
        /// </editor-fold>

        if (!isVersion_RetailSale) {
            comboBoxOptions.setPromptText(COMBOBOX_PLACEHOLDER);
            comboBoxOptions.valueProperty().addListener(new ChangeListener() {
                @Override
                public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                    try {
                        // A cleared selection (null) and the placeholder entry both become a null
                        // category, which means ranking across all categories.
                        String cName = null;
                        if (newValue != null) {
                            cName = (String) newValue;
                        }
                        if (cName != null && cName.equals(COMBOBOX_PLACEHOLDER)) {
                            cName = null;
                        }
                        // A failed query is logged and the table keeps its previous rows.
                        List<RankProduct> m_resultOptions = dlStats.getRankOptions(date_start, date_end, cName);
                        initRankOptions(m_resultOptions);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            });
        }

        // Registered whatever the licence, because the product tab exists in both versions; it
        // re-queries the product ranking for the chosen category.
        comboBoxItems.setPromptText(COMBOBOX_PLACEHOLDER);
        comboBoxItems.valueProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                try {
                    String cName = null;
                    if (newValue != null) {
                        cName = (String) newValue;
                    }
                    if (cName != null && cName.equals(COMBOBOX_PLACEHOLDER)) {
                        cName = null;
                    }
                    List<RankProduct> m_resultProducts = dlStats.getRankItems(date_start, date_end, cName);
                    initRankProducts(m_resultProducts);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        });

        // Selecting a tab loads it. The per-tab loaded flags make returning to an already loaded
        // tab free until the dates change.
        tabber.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {  
            @Override  
            public void changed(ObservableValue<? extends Tab> ov, Tab oldTab, Tab newTab){  
                loadTabActive(newTab.getText());
            }  
        }); 
                        
        // defineDates must run before initializeData, because the tab loaders read date_start,
        // date_end and m_keysLineChart, which it sets.
        defineDates();
        initializeData();
    }

    @Override
    public void initalizeAction() {
        // Wires the filter button and date picker; the radio items in the menu reach
        // handleFilterType instead.
        btnFilterDate.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();

                Bounds boundsInScene = btnFilterDate.localToScene(btnFilterDate.getBoundsInLocal());
                double x = boundsInScene.getMaxX();
                double y = boundsInScene.getMinY();

                if (!actionMenuFilterDate.isShowing()) {
                    // A click opens the menu under the button, shifted 50 px left and 5 px down; a
                    // second click hides it, since auto-hide is off.
                    actionMenuFilterDate.show(me, Side.BOTTOM, -50, 5);
                } else {
                    actionMenuFilterDate.hide();
                }
            }
        });

        // Picking a date recomputes the range for the current view and reloads the selected tab
        // before the popup is toggled.
        datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                defineDates();
                initializeData();
                // After the reload the picker popup is toggled: if it closed on selection it is
                // opened again, otherwise it is hidden.
                if (!datePickerFilter.isShowing()) {
                    datePickerFilter.show();
                } else {
                    datePickerFilter.hide();
                }
            }
        });

    }

    /**
     * Derives date_start, date_end and the ordered line-chart slots from the picker's date and
     * default_view. It also marks every tab as not loaded, so the next loadTabActive queries the
     * new range.
     */
    private void defineDates() {
        LocalDate datePickerValue = datePickerFilter.getValue();
        Date dateCurrent = DateUtils.asDate(datePickerValue);

        // Cleared first so that slots from a previous view, such as 24 hours when switching to
        // month, do not stay on the chart.
        m_keysLineChart.clear();

        is_needToUpdateView = true;
        is_tabCA_loaded = false;
        is_tabProducts_loaded = false;
        is_tabOptions_loaded = false;
        is_tabCaissier_loaded = false;

        switch (default_view) {
            case "week":
                calendar_helper.setTime(dateCurrent);

                // Days since the locale's first day of the week. The +7 and %7 wrap negative
                // results: with a Monday start, a Wednesday gives 4-2=2, so it steps back two
                // days; a Sunday gives 1-2=-1, which becomes 6.
                int dayOfWeek = calendar_helper.get(Calendar.DAY_OF_WEEK) - calendar_helper.getFirstDayOfWeek();
                calendar_helper.add(Calendar.DATE, -((dayOfWeek + 7) % 7));

                date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(date_start);

                // The week runs from its first day at the start of day to six days later at the
                // end of day, which gives seven chart slots.
                calendar_helper.add(Calendar.DATE, 6);
                DateUtils.setTimeToEndofDay(calendar_helper);
                date_end = calendar_helper.getTime();

                DateUtils.fillDaysOfWeek(m_keysLineChart, date_start, date_end);
                break;

            case "month":
                calendar_helper.setTime(dateCurrent);

                // Day 1 to the month's actual last day, so February in a leap year ends on the
                // 29th.
                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMinimum(Calendar.DAY_OF_MONTH));
                date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(date_start);

                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_MONTH));
                DateUtils.setTimeToEndofDay(calendar_helper);
                date_end = calendar_helper.getTime();

                DateUtils.fillDaysOfMonth(m_keysLineChart, date_start, date_end);
                break;

            case "year":
                calendar_helper.setTime(dateCurrent);

                // The year range begins on day 1 of the year, at the start of that day, and
                // fillMonthsOfYear supplies one slot per month.
                calendar_helper.set(Calendar.DAY_OF_YEAR, 1);
                date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(date_start);

                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_YEAR));
                DateUtils.setTimeToEndofDay(calendar_helper);
                date_end = calendar_helper.getTime();

                DateUtils.fillMonthsOfYear(m_keysLineChart, date_start, date_end);
                break;

            default:
                // Each bound is cloned separately, so start and end never share one Date instance
                // with each other or with the picker's value.
                date_start = (Date) dateCurrent.clone();
                DateUtils.setTimeToBeginningOfDay(date_start);

                date_end = (Date) dateCurrent.clone();
                DateUtils.setTimeToEndofDay(date_end);

                // The day view gets one chart slot per hour of the chosen date.
                DateUtils.fillHours(m_keysLineChart, date_start);
                break;
        }

    }

    /**
     * Shows an application-modal overlay the size of the main scene. The stage is built once, with
     * transparent fill and the app stylesheets, and is shown again on later calls.
     */
    private void openLoader() {
        if (m_loader == null) {
            m_loader = new Stage();
            m_loader.initModality(Modality.APPLICATION_MODAL);

            m_loader.setWidth(m_scene.getWidth());
            m_loader.setHeight(m_scene.getHeight());

            m_loader.initOwner(m_scene.getWindow());
            try {
                Parent root_loader = FXMLLoader.load(getClass().getResource("/fx/templates/loader/popup_loader.fxml"));
                Scene scene_loader = new Scene(root_loader);
                scene_loader.getStylesheets().add("/styles/styles.css");
                scene_loader.getStylesheets().add("/styles/helpers.css");
                scene_loader.getStylesheets().add("/styles/app.css");
                scene_loader.setFill(Color.TRANSPARENT);

                m_loader.setScene(scene_loader);
                m_loader.setTitle("Chargement ...");

                m_loader.setAlwaysOnTop(true);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        // If loading the FXML failed, the stage has no scene and is not shown; m_loader stays
        // non-null, so later calls do not retry the load.
        if (m_loader != null && m_loader.getScene() != null) {
            m_loader.show();
        }
    }

    private void closeLoader() {
        if (m_loader != null) {
            m_loader.hide();
        }
    }

    /**
     * Dispatches on the tab title. Each initializer checks its own loaded flag, so repeated calls
     * for the same range do nothing.
     */
    private void loadTabActive(String tab_name){
        if (tab_name.equals(TEXT_TAB_CA)) {
            initTabCA();
        } else if (tab_name.equals(TEXT_TAB_PRODUCT)) {
            initTabProduct();
        } else if (tab_name.equals(TEXT_TAB_OPTION)) {
            initTabOption();
        } else if (tab_name.equals(TEXT_TAB_CAISSIER)) {
            initTabCaissier();
        }
    }

    /**
     * Fills the turnover tab: turnover with change against the previous period, profit margin,
     * payment-type doughnut, sales line chart, order count, order-type table and, in day view,
     * shift bar chart. The loaded flag is set only after every step succeeds, so a failure leaves
     * it false and the next selection retries.
     */
    private void initTabCA() {
        if (is_needToUpdateView && !is_tabCA_loaded) {
            try {
                BigDecimal turnover = dlStats.getTotalPaymentBetween(date_start, date_end);

                // The previous period ends where the current one starts. In the week view, periode
                // is Calendar.DATE with 7, so the comparison covers the seven days before
                // date_start; in the month view it is the preceding month up to the first of this
                // month.
                calendar_helper.setTime(date_start);
                calendar_helper.add(periode, -(incrementPeriode));

                BigDecimal oldTurnover = dlStats.getTotalPaymentBetween(calendar_helper.getTime(), date_start);

                turnoverLabel.setText(Formats.CURRENCY.formatValue(turnover));

                if (!AppLocal.isVersionRetailSale()) {
                    // With a positive previous turnover, the change is (current - previous) /
                    // previous × 100; a turnover of 120 against 100 gives 0.2 × 100 = 20, shown as
                    // "20%" before the sign is added.
                    if (oldTurnover.compareTo(BigDecimal.ZERO) > 0) {
                        double d = ((turnover.subtract(oldTurnover)).divide(oldTurnover, 3)).doubleValue() * 100;
                        oldTurnoverLabel.setText(NumericUtils.round(d) + "%");
                    } else {
                        double d = turnover.doubleValue();
                        oldTurnoverLabel.setText(NumericUtils.round(d) + "%");
                    }

                    // "+" and green only when the current turnover is strictly higher. Equal or
                    // lower turnover is shown in red and has no "+" added.
                    if (oldTurnover.compareTo(turnover) < 0) {
                        oldTurnoverLabel.setText("+" + oldTurnoverLabel.getText());
                        oldTurnoverLabel.setStyle("-fx-text-fill: green;");
                    } else {
                        oldTurnoverLabel.setStyle("-fx-text-fill: red;");
                    }

                    // The tooltip wording names the comparison period of the current view, falling
                    // back to a generic phrase for an unknown view.
                    String TEXTE_P = (default_view.equals("day") ? "à hier" :  
                                                default_view.equals("week") ? "à la semaine précidente" :  
                                                    default_view.equals("month") ? "au mois précident" :  
                                                        default_view.equals("year") ? "à l'année précidente" : "à la période précidente");

                    // One ClickTooltip handles hover, click and exit, so the explanation appears
                    // on mouse-over and on touch-style clicks.
                    ClickTooltip ev = new ClickTooltip(oldTurnoverLabel, "", 0, 
                                                            "Taux de variation par rapport " + TEXTE_P);

                    oldTurnoverLabel.setOnMouseEntered(ev);
                    oldTurnoverLabel.setOnMouseClicked(ev);
                    oldTurnoverLabel.setOnMouseExited(ev);  
                }

                // The margin label shows the margin's value, and the percent label shows that
                // margin as a share of turnover.
                ProfitMargin m_pm = dlStats.geProfitMarginByDate(date_start, date_end);
                pmValueLabel.setText(Formats.CURRENCY.formatValue(m_pm.getValueMargin()));
                Double m_percent = NumericUtils.getPercent(turnover.doubleValue(), Double.valueOf(m_pm.getValueMargin()));
                // intValue truncates the percentage toward zero, so 37.9 is shown as 37.
                Integer v_percent = m_percent.intValue();
                pmPercentLabel.setText(NumericUtils.formatToStringPercent(v_percent));

                // One turnover query per payment type. This map is a HashMap, so slices follow
                // hash iteration order rather than the order of paymentTypes.
                Map<String, BigDecimal> m_valuesPaymentType = new HashMap();
                for (Map.Entry<String, String> pType : paymentTypes.entrySet()) {
                    String key = pType.getKey();
                    String value = pType.getValue();
                    BigDecimal turnoverTypePayment = dlStats.getTurnoverByDatePaymentType(date_start, date_end, value);
                    m_valuesPaymentType.put(key, turnoverTypePayment);
                }
                initDonuChart(m_valuesPaymentType);

                // Each view uses its own grouping query, whose row type must match the branch in
                // sanitizeDataLineChart: DayDateInfo for week, IntegerDateInfo for month and year,
                // HourInfo for day.
                List salesByView = new ArrayList();
                switch (default_view) {
                    case "week":
                        salesByView = dlStats.loadSatisticByWeek(date_start, date_end, false);
                        break;
                    case "month":
                        salesByView = dlStats.loadSatisticByMonth(date_start, date_end, false);
                        break;
                    case "year":
                        salesByView = dlStats.loadSatisticByYear(date_start, date_end, false);
                        break;
                    default:
                        salesByView = dlStats.loadSatisticByHour(date_start, date_end, false);
                        break;
                }
                initLineChart(sanitizeDataLineChart(salesByView));

                // Reset before querying, so a range with no orders shows "0 Commandes" instead of
                // the previous range's count.
                totalOrdersLabel.setText("0 Commandes");

                if (!isVersion_RetailSale) {
                    // Outside retail, the order total is read from the first order-type row; an
                    // empty list keeps the zero text.
                    List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(date_start, date_end, false);
                    if (dataTypeOrders.size() > 0) {
                        totalOrdersLabel.setText(dataTypeOrders.get(0).getTotal() + " Commandes");
                    }
                    initRankTypeOrder(dataTypeOrders);
                } else {
                    // Retail has no order types, so a plain order count is used, and only a
                    // positive count replaces the zero text.
                    Integer r = dlStats.getCountOrderByDate(date_start, date_end);
                    if (r > 0) {
                        totalOrdersLabel.setText(String.valueOf(r) + " Commandes");
                    }
                }

                if (!AppLocal.isVersionRetailSale()) {

                    Map<String,Double> mValues  = new HashMap();
                    // Shift data is queried only for the day view; other views pass an empty map,
                    // and initBarChartShift then shows its notice instead of a chart.
                    if(default_view == "day"){
                        mValues = dlStats.loadSatisticShiftByDay(date_start, date_end);
                    }
                    initBarChartShift(mValues);
                }

                is_tabCA_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    private void initTabProduct() {
        if (is_needToUpdateView && !is_tabProducts_loaded) {
            try {
                /*******************Chart Donu Categories************************ */
                List<RankCategory> m_resultCategories = dlStats.getRankCategories(date_start, date_end, false);
                // The same category rows feed both the ranking table, which also refills the
                // product combo box, and the category doughnut.
                initRankCategories(m_resultCategories);
                initPieChartCategories(m_resultCategories);

                /*******************Rank Top Products************************ */
                List<RankProduct> m_resultProducts = dlStats.getRankItems(date_start, date_end, null);
                // A null category ranks products across all categories, matching the placeholder
                // choice in comboBoxItems.
                initRankProducts(m_resultProducts);

                is_tabProducts_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads the option-category table, its doughnut and the option ranking for the range, but only
     * outside retail.
     */
    private void initTabOption() {
        if (is_needToUpdateView && !is_tabOptions_loaded) {
            try {
                if (!isVersion_RetailSale) {
                    /*******************Chart Donu Top Categorie des options************************ */
                    List<RankCategory> m_resultCategoriesOption = dlStats.getRankCategoriesOption(date_start, date_end);
                    initRankCategoriesOption(m_resultCategoriesOption);
                    initPieChartCategoriesOption(m_resultCategoriesOption);

                    /*******************Rank Option************************ */

                    List<RankProduct> m_resultOptions = dlStats.getRankOptions(date_start, date_end, null);
                    initRankOptions(m_resultOptions);
                }
                // Set even in retail, where nothing was queried, so the tab is not revisited until
                // the dates change.
                is_tabOptions_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads the cashier ranking and a doughnut of each cashier's turnover. A turnover string that
     * does not parse throws from initPieChartUsers and is caught here, leaving the tab unloaded.
     */
    private void initTabCaissier() {
        if (is_needToUpdateView && !is_tabCaissier_loaded) {
            try {
                /******************* Rank Users************************ */
                List<RankUser> m_resultUsers = dlStats.getRankUsers(date_start, date_end);
                initRankUsers(m_resultUsers);

                /*******************Part Pie Chart Users************************ */
                initPieChartUsers(m_resultUsers);

                // The flag is set only once both the table and the doughnut have been built.
                is_tabCaissier_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads only the currently selected tab; a tab must be selected, or getText is called on null.
     */
    private void doSetDateOnView() {
        loadTabActive(tabber.getSelectionModel().getSelectedItem().getText());
    }

    /**
     * Starts a background thread whose task only posts doSetDateOnView back to the FX application
     * thread. The tab queries and UI updates therefore run on the FX thread, after the events
     * already queued there.
     */
    private void initializeData() {
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        doSetDateOnView();
                    }
                });
                return null;
            }
        };

        // The thread is started from a runLater callback, so it starts only after the current
        // event handling has finished.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                new Thread(task).start();
            }
        });
    }

    /**
     * Turns the view's statistic rows into one LineChartModel per slot of m_keysLineChart, in slot
     * order. Slots with no matching row keep an empty LineChartModel, so gaps show on the chart
     * instead of being skipped.
     */
    private Map<String, LineChartModel> sanitizeDataLineChart(List m_data) {
        Map<String, LineChartModel> m_series_sales = new LinkedHashMap();
        Calendar calendar = Calendar.getInstance();
        Calendar m_calendar = Calendar.getInstance();

        // For each slot, the slot is inserted with an empty model, then every row is re-applied
        // with replace. replace only updates keys already present, so a row lands once its slot
        // exists; this costs slots × rows iterations.
        for (Map.Entry<String, Long> entry : m_keysLineChart.entrySet()) {
            String key = entry.getKey();
            Long time = entry.getValue();

            calendar.setTimeInMillis(time);
            // put happens before the replaces, so a row matching this slot overwrites the empty
            // model in the same pass.
            m_series_sales.put(key, new LineChartModel());

            switch (default_view) {
                case "week": {
                    // Week rows carry a Date; its weekday name (pattern "EEEE") must equal a key
                    // made by fillDaysOfWeek, or the row is dropped.
                    Iterator<DayDateInfo> iterator = m_data.iterator();
                    while (iterator.hasNext()) {
                        DayDateInfo next = iterator.next();

                        m_calendar.clear();
                        m_calendar.setTime(next.getHour());

                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "EEEE"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                }
                break;

                case "month": {
                    // The row's day number is set on the slot's month; for example, 7 is formatted
                    // as "07" and must match a fillDaysOfMonth key.
                    Iterator<IntegerDateInfo> iterator = m_data.iterator();
                    while (iterator.hasNext()) {
                        IntegerDateInfo next = iterator.next();

                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        m_calendar.set(Calendar.DAY_OF_MONTH, next.getValue());
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "dd"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                }
                break;

                case "year": {
                    Iterator<IntegerDateInfo> iterator = m_data.iterator();
                    while (iterator.hasNext()) {
                        IntegerDateInfo next = iterator.next();

                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // Row months are 1-based while Calendar.MONTH is 0-based, so 3 becomes 2,
                        // which is March.
                        m_calendar.set(Calendar.MONTH, (next.getValue() - 1));

                        m_series_sales.replace(DateUtils.formatMonth(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                }
                break;

                default: {
                    // The row's hour is set on the slot's date and formatted with formatHour; for
                    // example, hour 14 must format to the same label fillHours produced.
                    Iterator<HourInfo> iterator = m_data.iterator();
                    while (iterator.hasNext()) {
                        HourInfo next = iterator.next();

                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        m_calendar.set(Calendar.HOUR_OF_DAY, next.getHour());
                        m_series_sales.replace(DateUtils.formatHour(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                }
            }
        }

        return m_series_sales;
    }

    /**
     * Rebuilds the line chart from scratch with two series on one shared y axis: turnover and
     * order count. Each point gets a hover/click tooltip, and only the turnover series is
     * recoloured.
     */
    private void initLineChart(Map<String, LineChartModel> m_series_sales) {
        paneLineChart.getChildren().clear();

        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();
        // The x-axis label gives the period, from getLabelByView.
        xAxis.setLabel(getLabelByView());

        LineChart<String, Number> lineChart = new LineChart<String, Number>(xAxis, yAxis);
        XYChart.Series<String, Number> series_turnover = new XYChart.Series();
        XYChart.Series<String, Number> series_orders = new XYChart.Series();

        // Both series get one point per slot, in slot order, so the x categories follow the order
        // of m_keysLineChart.
        for (Map.Entry<String, LineChartModel> entry : m_series_sales.entrySet()) {
            String key = entry.getKey();
            LineChartModel m = entry.getValue();

            series_turnover.getData().add(new XYChart.Data(key, m.getTurnover()));
            series_orders.getData().add(new XYChart.Data(key, m.getTotal()));
        }

        lineChart.setLegendVisible(false);
        lineChart.setPrefWidth(paneLineChart.getPrefWidth());
        // Series and point nodes exist only after the series are added to a chart, so the styling
        // and handlers below must come after these adds or getNode returns null.
        lineChart.getData().add(series_turnover);
        lineChart.getData().add(series_orders);
        paneLineChart.getChildren().setAll(lineChart);

        // Turnover line and symbols use the colour rgb(118, 221, 251); the orders series keeps the
        // default chart style.
        String rgbColor = String.format("%d, %d, %d", 118, 221, 251);
        String styleLine = "-fx-stroke: rgba(" + rgbColor + ", 1.0);";

        String symbolStyle = "-fx-background-color: rgba(" + rgbColor + ", 1.0), whitesmoke;";

        series_turnover.getNode().lookup(".chart-series-line").setStyle(styleLine);
        for (XYChart.Data<String, Number> data : series_turnover.getData()) {
            Node node = data.getNode().lookup(".chart-line-symbol");
            node.setStyle(symbolStyle);

            // The turnover tooltip shows the y value formatted as currency.
            EventMouseChartLine m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), Formats.CURRENCY.formatValue(data.getYValue()));
            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }

        for (XYChart.Data<String, Number> data : series_orders.getData()) {
            Node node = data.getNode().lookup(".chart-line-symbol");

            // The order value is cast to Integer, so LineChartModel.getTotal must supply Integer
            // values or this cast throws.
            String m_title = String.valueOf((Integer) data.getYValue());

            EventMouseChartLine m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), m_title);
            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }
    }

    /**
     * Replaces the shift chart. In day view it shows one bar per map entry, labelled with its
     * value; other views show a text notice instead. A missing pane skips everything.
     */
    private void initBarChartShift(Map<String,Double> m_series_shift){
        if(paneBarChartShift != null){
            paneBarChartShift.getChildren().clear();

            if(default_view == "day"){
                CategoryAxis xAxis = new CategoryAxis();
                NumberAxis yAxis = new NumberAxis();
                BarChart<String, Number> bc = new BarChart<String, Number>(xAxis, yAxis);
                bc.setTitle("Chiffre d'affaire par shift");
                xAxis.setLabel("Shift");
                yAxis.setLabel("CA");

                XYChart.Series<String, Number> series = new XYChart.Series();
                series.setName("CA");

                for(Map.Entry<String,Double> entry : m_series_shift.entrySet()){
                    String key = entry.getKey();
                    Double value = entry.getValue();
                    final XYChart.Data<String, Number> mData = new XYChart.Data(key, value);
                    // A bar's node is created only when the chart lays out the series, so the
                    // value label is attached when the node first appears.
                    mData.nodeProperty().addListener(new ChangeListener<Node>() {
                        @Override
                        public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                            if (node != null) {
                                displayLabelForBarLineData(mData);
                            }
                        }
                    });
                    series.getData().add(mData);
                }

                bc.getData().addAll(series);
                paneBarChartShift.getChildren().setAll(bc);
            }else{
              // The pane was cleared above, so repeated non-day loads show the notice once.
              Label mLabel = new Label("Les statistique par shift sont disponible que par jour :(");
              paneBarChartShift.getChildren().add(mLabel);
            } 
        }
    }

    /**
     * Converts each amount to a double slice value in the map's iteration order; a null amount in
     * the map would throw here.
     */
    private ObservableList<PieChart.Data> createDataDonuChart(Map<String, BigDecimal> data) {
        List<PieChart.Data> arrays = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : data.entrySet()) {
            String key = entry.getKey();
            BigDecimal value = entry.getValue();
            arrays.add(new PieChart.Data(key, value.doubleValue()));
        }
        ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList(arrays);

        return pieChartData;
    }

    /**
     * The doughnut is rebuilt on every load and replaces whatever the pane held before.
     */
    private void initDonuChart(Map<String, BigDecimal> data) {
        ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
        DoughnutChart chart = new DoughnutChart(pieChartData, true);

        paneDonuChart.getChildren().clear();
        paneDonuChart.getChildren().add(chart);
        StackPane.setAlignment(chart, Pos.CENTER);
    }

    /**
     * Shows the category ranking and refills comboBoxItems with the placeholder followed by the
     * category names; an empty ranking leaves the combo box with no entries at all.
     */
    private void initRankCategories(List<RankCategory> rows) {
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);
        tableViewCategories.getItems().clear();
        tableViewCategories.setItems(data);

        // Set comboBoxItems content
        List<String> categories_names = new ArrayList<String>();
        if (rows.size() > 0) {
            categories_names.add(COMBOBOX_PLACEHOLDER);
        }

        for (RankCategory next : rows) {
            categories_names.add(next.getName());
        }

        comboBoxItems.getItems().clear();
        comboBoxItems.getItems().addAll(categories_names);
    }

    /**
     * Replaces the product table rows with a new observable list on every call from the tab loader
     * or the combo listener.
     */
    private void initRankProducts(List<RankProduct> rows) {
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);
        tableViewProduits.getItems().clear();
        tableViewProduits.setItems(data);
    }

    /**
     * Same pattern as initRankCategories, applied to the option categories and comboBoxOptions.
     */
    private void initRankCategoriesOption(List<RankCategory> rows) {
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);
        tableViewCategoriesOption.getItems().clear();
        tableViewCategoriesOption.setItems(data);

        // Set comboBoxOptions content
        List<String> categories_names = new ArrayList<String>();

        if (rows.size() > 0) {
            categories_names.add(COMBOBOX_PLACEHOLDER);
        }

        for (RankCategory next : rows) {
            categories_names.add(next.getName());
        }

        comboBoxOptions.getItems().clear();
        comboBoxOptions.getItems().addAll(categories_names);
    }

    /**
     * Replaces the option table rows, both on the first tab load and on each category change in
     * comboBoxOptions.
     */
    private void initRankOptions(List<RankProduct> rows) {
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);
        tableViewItemOption.getItems().clear();
        tableViewItemOption.setItems(data);
    }

    /**
     * Replaces the cashier table rows; initPieChartUsers draws its doughnut from the same list.
     */
    private void initRankUsers(List<RankUser> rows) {
        ObservableList<RankUser> data = FXCollections.observableArrayList(rows);
        tableViewUsers.getItems().clear();
        tableViewUsers.setItems(data);
    }

    /**
     * Shows the order-type rows and hides both scroll bars, so the small table appears without
     * scroll bars.
     */
    private void initRankTypeOrder(List<RankTypeOrder> rows) {
        ObservableList<RankTypeOrder> data = FXCollections.observableArrayList(rows);
        tableViewTypeOrder.getItems().clear();
        tableViewTypeOrder.setItems(data);

        hideHbarTableView(tableViewTypeOrder);
        hideVbarTableView(tableViewTypeOrder);
    }

    /**
     * Builds the cashier doughnut from each RankUser's turnover string. Names are map keys, so
     * duplicate names keep the last turnover; with no rows the pane is left empty.
     */
    private void initPieChartUsers(List<RankUser> rows) {
        apPartsUsers.getChildren().clear();
        // CSS and layout are applied right after clearing, so the pane's preferred size is settled
        // before the new chart is sized from it.
        apPartsUsers.applyCss();
        apPartsUsers.layout();

        Map<String, BigDecimal> data = new LinkedHashMap();
        for (RankUser next : rows) {
            // A comma decimal separator becomes a dot so BigDecimal can parse it, for example
            // "12,50" to 12.50; any other non-numeric text throws NumberFormatException.
            String turnover = next.getTurnover().replace(",", ".");
            data.put(next.getName(), new BigDecimal(turnover));
        }

        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setPrefSize(apPartsUsers.getPrefWidth(), apPartsUsers.getPrefHeight());

            apPartsUsers.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    /**
     * Option-category doughnut sized by quantity, with a legend, sized to the pane's preferred
     * size; an empty ranking leaves the pane empty.
     */
    private void initPieChartCategoriesOption(List<RankCategory> rows) {
        apTopCategorieOptions.getChildren().clear();

        Map<String, BigDecimal> data = new LinkedHashMap();
        for (RankCategory next : rows) {
            data.put(next.getName(), new BigDecimal(next.getQuantity()));
        }

        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);
            chart.setPrefSize(apTopCategorieOptions.getPrefWidth(), apTopCategorieOptions.getPrefHeight());

            apTopCategorieOptions.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    /**
     * Category doughnut of the product tab, sized by quantity and with a legend; unlike the option
     * version, no preferred size is set.
     */
    private void initPieChartCategories(List<RankCategory> rows) {
        apTopCategoriesContent.getChildren().clear();

        Map<String, BigDecimal> data = new LinkedHashMap();
        for (RankCategory next : rows) {
            data.put(next.getName(), new BigDecimal(next.getQuantity()));
        }

        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);

            apTopCategoriesContent.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    private void setButtonFilterText(String text) {
        btnFilterDate.setText(text);
    }

    /**
     * Maps a filter menu label to the view key and the comparison step; "Semaine", for example,
     * sets "week" with 7 days back. An unknown label falls back to the day view.
     */
    private void updateFilterView(String newValue) {
        switch (newValue) {
            case "Jour":
                default_view = "day";
                periode = 5;
                incrementPeriode = 1;
                break;

            case "Semaine":
                default_view = "week";
                periode = 5;
                incrementPeriode = 7;
                break;

            case "Mois":
                default_view = "month";
                periode = 2;
                incrementPeriode = 1;
                break;

            case "Année":
                default_view = "year";
                periode = 1;
                incrementPeriode = 1;
                break;

            default:
                default_view = "day";
                periode = 5;
                incrementPeriode = 1;
                break;
        }
    }

    /**
     * Axis caption for the line chart. A week shows both ends of the range, month and year show
     * only the period, and a day shows the date from date_end.
     */
    private String getLabelByView() {
        String label;
        switch (default_view) {
            case "week":
                label = "Période : " + DateUtils.formatDay(date_start, "dd")
                + " " + DateUtils.formatMonth(date_start)
                + " " + DateUtils.formatYear(date_start)
                + " - " + DateUtils.formatDay(date_end, "dd")
                + " " + DateUtils.formatMonth(date_end)
                + " " + DateUtils.formatYear(date_end);
                break;

            case "month":
                label = "Mois : " + DateUtils.formatMonth(date_start)
                + " " + DateUtils.formatYear(date_start);
                break;

            case "year":
                label = "Année : " + DateUtils.formatYear(date_start);
                break;

            default:
                label = DateUtils.formatDay(date_end, "dd")
                + " " + DateUtils.formatMonth(date_end)
                + " " + DateUtils.formatYear(date_end);
                break;
        }
        return label;
    }

    /**
     * Handler for the filter radio items. The event source must be a RadioMenuItem, because its
     * text selects the view, the button label, the new range and the reload, in that order.
     */
    public void handleFilterType(ActionEvent event) {
        RadioMenuItem m_radio = (RadioMenuItem) event.getSource();

        if (m_radio != null) {
            setButtonFilterText(m_radio.getText());

            updateFilterView(m_radio.getText());
            defineDates();
            initializeData();
        }
    }

    /**
     * Looks up the table's horizontal scroll bar by CSS pseudo-class. The lookup returns null
     * before the table skin exists, and then nothing is hidden.
     */
    private void hideHbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarH = (ScrollBar) tableView.lookup(".scroll-bar:horizontal");
            if (scrollBarH != null) {
                scrollBarH.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Vertical counterpart of hideHbarTableView, with the same null case before the skin exists.
     */
    private void hideVbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarV = (ScrollBar) tableView.lookup(".scroll-bar:vertical");
            if (scrollBarV != null) {
                scrollBarV.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Recomputes the range for the current view and picker date and reloads the selected tab, as
     * the end of initialize does.
     */
    @Override
    public void initializer() {
        defineDates();
        initializeData();
    }

    /**
     * Attaches a tooltip to the control and shows it at the control's top-left corner; the image
     * argument is not used by this code.
     */
    public static void showTooltip(Stage owner, Control control, String tooltipText, ImageView tooltipGraphic) {
        Point2D p = control.localToScene(0.0, 0.0);

        final Tooltip customTooltip = new Tooltip();
        customTooltip.setText(tooltipText);
        control.setTooltip(customTooltip);
        customTooltip.setAutoHide(true);

        // Screen position is the control's scene coordinates plus the scene's offset in its window
        // plus the window's screen position.
        customTooltip.show(owner,
                p.getX() + control.getScene().getX() + control.getScene().getWindow().getX(),
                p.getY() + control.getScene().getY() + control.getScene().getWindow().getY());
    }

    /**
     * Puts a currency-formatted Text above a bar. The text is added to the bar's parent once the
     * bar has one, and is recentred whenever the bar's bounds change.
     */
    private void displayLabelForBarLineData(XYChart.Data<String, Number> data) {
        final Node node = data.getNode();
        final Text dataText = new Text(Formats.CURRENCY.formatValue(data.getYValue()));

        node.parentProperty().addListener(new ChangeListener<Parent>() {
            @Override
            public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                // The bar's parent is assumed to be a Group, the chart's plot content; the cast
                // fails for any other parent type.
                Group parentGroup = (Group) parent;
                parentGroup.getChildren().add(dataText);
            }
        });

        // For a bar at minX 100 and 40 wide with text 30 wide, x is 100 + 20 - 15 = 105. y sits
        // half a text height above the bar's top, so the label stays over the bar as it resizes.
        node.boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
                // center the label horizontally above the bar
                dataText.setLayoutX(
                        Math.round(
                                bounds.getMinX()
                                + bounds.getWidth() / 2
                                - dataText.prefWidth(-1) / 2
                        )
                );
                dataText.setLayoutY(Math.round(
                                        bounds.getMinY() 
                                        - dataText.prefHeight(-1) * 0.5
                            )
                );

            }
        });
    }
}
