/*
 * Drives the sales statistics screen: the user picks a period type (day, week, month or year) and
 * a date, and the screen fills charts and ranking tables for that period. defineDates turns the
 * date picker value and default_view into date_start, date_end and the ordered x-axis keys, and
 * clears the per-tab loaded flags. initializeData then runs the loader for the selected tab on the
 * JavaFX application thread. Each tab loader queries DataLogicStats once per period and sets its
 * flag, so switching back to a tab skips the queries. date_start, date_end, default_view,
 * calendar_helper and the items list used by export are shared by all these steps. A filter change
 * runs updateFilterView, then defineDates, then initializeData, in that order.
 */
package com.telvozo.controllers;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.components.DoughnutChart;
import com.telvozo.dao.DataLogicSales;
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
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.items.export.ExportItemsExcel;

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
     * Calendar field that initTabCA steps back by incrementPeriode to find the previous period;
     * updateFilterView keeps the two fields in step with default_view.
     */
    private int periode = Calendar.DAY_OF_MONTH;
    /**
     * Number of periode units between the current period and the one it is compared with. For
     * example, the week view uses 7 DAY_OF_MONTH units.
     */
    private int incrementPeriode = 1;
    /**
     * Set from AppLocal.licence in initialize; when true, the percentage columns, the option
     * tables, the type-order table and the option combo box are never bound or used.
     */
    private boolean isVersion_RetailSale = false;
    private AppView m_App;
    private Scene m_scene;
    /**
     * Data access beans fetched by class name from AppView in initialize; every query on this
     * screen goes through dlStats except the export lookup, which uses dlSales.
     */
    protected DataLogicStats dlStats;
    protected DataLogicSales dlSales;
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
    /**
     * Per-platform percentage columns, bound only when the build is not retail and
     * AppLocal.MODULE_PLATFORM is set; otherwise they keep no cell value factory.
     */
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
    @FXML
    private TableColumn us_tvPercentJustEat;
    @FXML
    private TableColumn opt_ctvPercentJustEat;
    @FXML
    private TableColumn ctgOpt_ctvPercentJustEat;
    @FXML
    private TableColumn pdt_ctvPercentJustEat;
    @FXML
    private TableColumn ctg_ctvPercentJustEat;
    /**
     * Drive percentage columns, bound only outside retail and when AppLocal.MODULE_DRIVE is set.
     */
    @FXML
    private TableColumn us_tvPercentDrive;
    @FXML
    private TableColumn opt_ctvPercentDrive;
    @FXML
    private TableColumn ctgOpt_ctvPercentDrive;
    @FXML
    private TableColumn pdt_ctvPercentDrive;
    @FXML
    private TableColumn ctg_ctvPercentDrive;
    @FXML
    private TableColumn us_tvPercentSmood;
    @FXML
    private TableColumn opt_ctvPercentSmood;
    @FXML
    private TableColumn ctgOpt_ctvPercentSmood;
    @FXML
    private TableColumn pdt_ctvPercentSmood;
    @FXML
    private TableColumn ctg_ctvPercentSmood;
    private final String COMBOBOX_PLACEHOLDER = "Filtrer par catégorie";
    /**
     * Bound to the root scroll pane's vertical position in initialize, so that position follows
     * this property, which starts at 0 (top).
     */
    final IntegerProperty vValueProperty = new SimpleIntegerProperty(0);
    final int steps = 5;
    /**
     * Current period type; the switches recognise "day", "week", "month" and "year", and any other
     * value is handled as "day".
     */
    private String default_view = "day";
    /**
     * Inclusive bounds of the selected period. defineDates recomputes them, and every query, label
     * and export file name reads them.
     */
    private Date date_start = Calendar.getInstance().getTime();
    private Date date_end = Calendar.getInstance().getTime();
    /**
     * Shared scratch calendar: defineDates and initTabCA both reset its time before use, so
     * neither relies on the value the other left.
     */
    private Calendar calendar_helper = Calendar.getInstance();
    /**
     * Maps the label shown in the doughnut legend to the code passed to
     * getTurnoverByDatePaymentType; LinkedHashMap keeps the insertion order set up in initialize.
     */
    private Map<String, String> paymentTypes = new LinkedHashMap<>();
    /**
     * Ordered x-axis keys for the line chart, mapping each label to its time in milliseconds. The
     * DateUtils fill methods produce it, and sanitizeDataLineChart uses it as the full set of
     * chart points.
     */
    private Map<String, Long> m_keysLineChart = new LinkedHashMap<>();
    /**
     * Lazily built modal loading window, created once by openLoader and reused on later calls.
     */
    private Stage m_loader;
    /**
     * Set to true by defineDates; each tab loader also requires it before querying.
     */
    private boolean is_needToUpdateView = true;
    /**
     * Per-tab loaded flags: defineDates clears them, and a tab loader sets its own flag only after
     * all of its queries and UI updates succeed, so a failed load is retried on the next visit.
     */
    private boolean is_tabCA_loaded = false;
    private boolean is_tabProducts_loaded = false;
    private boolean is_tabOptions_loaded = false;
    private boolean is_tabCaissier_loaded = false;
    /**
     * Tab titles compared with the selected tab's text in loadTabActive; a tab whose text matches
     * none of them loads nothing.
     */
    private String TEXT_TAB_CA = "CA";
    private String TEXT_TAB_PRODUCT = "Produit";
    private String TEXT_TAB_OPTION = "Option";
    private String TEXT_TAB_CAISSIER = "Caissier";
    private String SHIFT_1 = "00h-06h";
    private String SHIFT_2 = "06h-14h";
    private String SHIFT_3 = "14h-19h";
    private String SHIFT_4 = "19h-00h";
    /**
     * Ranking list last loaded by a tab, a combo-box filter or an export method, whichever ran
     * last; exportItems writes out exactly this list.
     */
    private List<RankProduct> items;

    /**
     * Wires the data beans, table columns, combo-box filters and tab listener, then computes the
     * first period and loads the selected tab. The date picker value is set before defineDates
     * runs because defineDates reads it.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        this.m_App = app;
        this.m_scene = scene;
        this.dlSystem = (DataLogicSystem)this.m_App.getBean("com.telvozo.dao.DataLogicSystem");
        this.dlStats = (DataLogicStats)this.m_App.getBean("com.telvozo.dao.DataLogicStats");
        this.dlSales = (DataLogicSales)this.m_App.getBean("com.telvozo.dao.DataLogicSales");
        // Only the exact licence value shown switches the screen to the retail layout; a null
        // licence keeps the full layout.
        if (AppLocal.licence != null && AppLocal.licence.equals("venteDetail")) {
            this.isVersion_RetailSale = true;
        }

        // With autoHide off, clicking elsewhere does not close the period menu; the button handler
        // in initalizeAction shows and hides it.
        this.actionMenuFilterDate.setAutoHide(false);
        this.datePickerFilter.setShowWeekNumbers(false);
        // Starts on today's date with the day view; setButtonFilterText only changes the caption,
        // and default_view already holds "day".
        this.datePickerFilter.setValue(LocalDate.now());
        this.setButtonFilterText("Jour");
        this.paneRoot.vvalueProperty().bind(this.vValueProperty);
        // Insertion order here is the order of the queries in initTabCA, but the doughnut chart
        // receives a HashMap, so its slice order is not guaranteed to follow it.
        this.paymentTypes.put(AppConstants.PAYMENT_MODE.CASH.getName(), "cash");
        this.paymentTypes.put("CB", "CB");
        this.paymentTypes.put("Chèque", "cheque");
        // The restaurant-ticket payment type is queried only outside the retail layout.
        if (!this.isVersion_RetailSale) {
            this.paymentTypes.put("TR", AppConstants.PAYMENT_MODE.TICKET_RESTO.getName());
        }

        this.paymentTypes.put("Avoir", "Avoir");
        this.paymentTypes.put("Cashdro", "Cashdro");
        this.paymentTypes.put("Debit", "Debit");
        this.paymentTypes.put("Crédit Employé", "Crédit Employé");
        this.paymentTypes.put("Carte Fidélité", "Carte Fidélité");
        this.paymentTypes.put("Cash Glory", "cashGlory");
        this.paymentTypes.put("Virement", "Virement");
        this.paymentTypes.put("Twint", "Twint");
        this.paymentTypes.put("Cheque vacances", "Chèque vacances");
        this.paneRoot.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        this.turnoverLabel.setMaxWidth(Double.MAX_VALUE);
        this.turnoverLabel.setTextAlignment(TextAlignment.CENTER);
        this.pmValueLabel.setMaxWidth(Double.MAX_VALUE);
        this.pmValueLabel.setTextAlignment(TextAlignment.CENTER);
        this.pmPercentLabel.setMaxWidth(Double.MAX_VALUE);
        this.pmPercentLabel.setTextAlignment(TextAlignment.CENTER);
        // Each PropertyValueFactory reads the named property from the row objects (RankCategory
        // here), so renaming a model getter breaks the column silently rather than at compile
        // time.
        this.ctg_ctvCategoryName.setCellValueFactory(new PropertyValueFactory("name"));
        this.ctg_ctvQuantity.setCellValueFactory(new PropertyValueFactory("quantity"));
        this.ctg_ctvTurnover.setCellValueFactory(new PropertyValueFactory("turnover"));
        // Order-channel percentage columns are bound only outside retail; platform and drive
        // columns are nested under their own module flags.
        if (!this.isVersion_RetailSale) {
            this.ctg_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory("s_percentAtSpot"));
            this.ctg_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory("s_percentTakeAway"));
            this.ctg_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory("s_percentDelivery"));
            if (AppLocal.MODULE_PLATFORM) {
                this.ctg_ctvPercentUber.setCellValueFactory(new PropertyValueFactory("s_percentUber"));
                this.ctg_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory("s_percentDelivero"));
                this.ctg_ctvPercentJustEat.setCellValueFactory(new PropertyValueFactory("s_percentJustEat"));
                this.ctg_ctvPercentSmood.setCellValueFactory(new PropertyValueFactory("s_percentSmood"));
            }

            if (AppLocal.MODULE_DRIVE) {
                this.ctg_ctvPercentDrive.setCellValueFactory(new PropertyValueFactory("s_percentDrive"));
            }
        }

        // Constrained resizing divides the table width among visible columns instead of adding a
        // horizontal scroll bar.
        this.tableViewCategories.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        this.pdt_ctvProduitName.setCellValueFactory(new PropertyValueFactory("name"));
        this.pdt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory("category"));
        this.pdt_ctvQuantity.setCellValueFactory(new PropertyValueFactory("quantity"));
        this.pdt_ctvTurnover.setCellValueFactory(new PropertyValueFactory("turnover"));
        if (!this.isVersion_RetailSale) {
            this.pdt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory("s_percentAtSpot"));
            this.pdt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory("s_percentTakeAway"));
            this.pdt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory("s_percentDelivery"));
            if (AppLocal.MODULE_PLATFORM) {
                this.pdt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory("s_percentUber"));
                this.pdt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory("s_percentDelivero"));
                this.pdt_ctvPercentJustEat.setCellValueFactory(new PropertyValueFactory("s_percentJustEat"));
                this.pdt_ctvPercentSmood.setCellValueFactory(new PropertyValueFactory("s_percentSmood"));
            }

            if (AppLocal.MODULE_DRIVE) {
                this.pdt_ctvPercentDrive.setCellValueFactory(new PropertyValueFactory("s_percentDrive"));
            }
        }

        this.tableViewProduits.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // Option categories and item options exist only outside retail, so their columns and
        // resize policy are skipped there.
        if (!this.isVersion_RetailSale) {
            this.ctgOpt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory("name"));
            this.ctgOpt_ctvQuantity.setCellValueFactory(new PropertyValueFactory("quantity"));
            this.ctgOpt_ctvTurnover.setCellValueFactory(new PropertyValueFactory("turnover"));
            this.ctgOpt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory("s_percentAtSpot"));
            this.ctgOpt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory("s_percentTakeAway"));
            this.ctgOpt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory("s_percentDelivery"));
            if (AppLocal.MODULE_PLATFORM) {
                this.ctgOpt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory("s_percentUber"));
                this.ctgOpt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory("s_percentDelivero"));
                this.ctgOpt_ctvPercentJustEat.setCellValueFactory(new PropertyValueFactory("s_percentJustEat"));
                this.ctgOpt_ctvPercentSmood.setCellValueFactory(new PropertyValueFactory("s_percentSmood"));
            }

            if (AppLocal.MODULE_DRIVE) {
                this.ctgOpt_ctvPercentDrive.setCellValueFactory(new PropertyValueFactory("s_percentDrive"));
            }

            this.tableViewCategoriesOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        if (!this.isVersion_RetailSale) {
            this.opt_ctvOptionName.setCellValueFactory(new PropertyValueFactory("name"));
            this.opt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory("category"));
            this.opt_ctvQuantity.setCellValueFactory(new PropertyValueFactory("quantity"));
            this.opt_ctvTurnover.setCellValueFactory(new PropertyValueFactory("turnover"));
            this.opt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory("s_percentAtSpot"));
            this.opt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory("s_percentTakeAway"));
            this.opt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory("s_percentDelivery"));
            if (AppLocal.MODULE_PLATFORM) {
                this.opt_ctvPercentUber.setCellValueFactory(new PropertyValueFactory("s_percentUber"));
                this.opt_ctvPercentDelivero.setCellValueFactory(new PropertyValueFactory("s_percentDelivero"));
                this.opt_ctvPercentJustEat.setCellValueFactory(new PropertyValueFactory("s_percentJustEat"));
                this.opt_ctvPercentSmood.setCellValueFactory(new PropertyValueFactory("s_percentSmood"));
            }

            if (AppLocal.MODULE_DRIVE) {
                this.opt_ctvPercentDrive.setCellValueFactory(new PropertyValueFactory("s_percentDrive"));
            }

            this.tableViewItemOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        this.us_tvName.setCellValueFactory(new PropertyValueFactory("name"));
        // The user table shows s_turnover, a string property; initPieChartUsers parses the
        // separate getTurnover text for its chart.
        this.us_tvTurnover.setCellValueFactory(new PropertyValueFactory("s_turnover"));
        if (!this.isVersion_RetailSale) {
            this.us_tvPercentAtSpot.setCellValueFactory(new PropertyValueFactory("s_percentAtSpot"));
            this.us_tvPercentTakeAway.setCellValueFactory(new PropertyValueFactory("s_percentTakeAway"));
            this.us_tvPercentDelivery.setCellValueFactory(new PropertyValueFactory("s_percentDelivery"));
            if (AppLocal.MODULE_PLATFORM) {
                this.us_tvPercentUber.setCellValueFactory(new PropertyValueFactory("s_percentUber"));
                this.us_tvPercentDelivero.setCellValueFactory(new PropertyValueFactory("s_percentDelivero"));
                this.us_tvPercentJustEat.setCellValueFactory(new PropertyValueFactory("s_percentJustEat"));
                this.us_tvPercentSmood.setCellValueFactory(new PropertyValueFactory("s_percentSmood"));
            }

            if (AppLocal.MODULE_DRIVE) {
                this.us_tvPercentDrive.setCellValueFactory(new PropertyValueFactory("s_percentDrive"));
            }
        }

        this.tableViewUsers.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // The type-order table shows the count and turnover shares as preformatted strings, and
        // the raw count in its last column.
        if (!this.isVersion_RetailSale) {
            this.to_ctvTypeOrderName.setCellValueFactory(new PropertyValueFactory("name"));
            // scount_percent and sca_percent are string properties on RankTypeOrder, so the table
            // displays them as supplied without further formatting.
            this.to_ctvTypeOrderCount.setCellValueFactory(new PropertyValueFactory("scount_percent"));
            this.to_ctvTypeOrderCa.setCellValueFactory(new PropertyValueFactory("sca_percent"));
            this.to_ctvTypeOrderTotal.setCellValueFactory(new PropertyValueFactory("count"));
            this.tableViewTypeOrder.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        // Selecting an option category re-queries option rankings for the current period and
        // replaces both the option table and items.
        if (!this.isVersion_RetailSale) {
            this.comboBoxOptions.setPromptText("Filtrer par catégorie");
            // The listener fires for every value change, including programmatic ones, so refilling
            // the combo box in initRankCategoriesOption can also trigger it.
            this.comboBoxOptions.valueProperty().addListener(new ChangeListener() {
                public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                    try {
                        String cName = null;
                        if (newValue != null) {
                            cName = (String)newValue;
                        }

                        // The placeholder entry, added first by initRankCategoriesOption, stands
                        // for "no filter" and becomes a null category name; a null combo value is
                        // treated the same way.
                        if (cName != null && cName.equals("Filtrer par catégorie")) {
                            cName = null;
                        }

                        // Queries with the current date_start and date_end, so a filter applied
                        // after a period change uses the new period.
                        List<RankProduct> m_resultOptions = StatsController.this.dlStats.getRankOptions(StatsController.this.date_start, StatsController.this.date_end, cName);
                        StatsController.this.items = m_resultOptions;
                        StatsController.this.initRankOptions(m_resultOptions);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            });
        }

        this.comboBoxItems.setPromptText("Filtrer par catégorie");
        // Product category filter, present in both layouts; a selection re-queries item rankings
        // and refreshes the product table.
        this.comboBoxItems.valueProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                try {
                    String cName = null;
                    if (newValue != null) {
                        cName = (String)newValue;
                    }

                    if (cName != null && cName.equals("Filtrer par catégorie")) {
                        cName = null;
                    }

                    // A null cName asks getRankItems for all categories, the same call
                    // initTabProduct makes.
                    List<RankProduct> m_resultProducts = StatsController.this.dlStats.getRankItems(StatsController.this.date_start, StatsController.this.date_end, cName);
                    StatsController.this.initRankProducts(m_resultProducts);
                    StatsController.this.items = m_resultProducts;
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        });
        // Switching tabs loads the new tab only if its loaded flag is clear; otherwise the
        // previous results stay on screen.
        this.tabber.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
            public void changed(ObservableValue<? extends Tab> ov, Tab oldTab, Tab newTab) {
                StatsController.this.loadTabActive(newTab.getText());
            }
        });
        // Computes the first period and keys before loading, since the tab loaders read
        // date_start, date_end and m_keysLineChart.
        this.defineDates();
        this.initializeData();
    }

    /**
     * Attaches the filter button and date picker handlers; it is separate from initialize and must
     * be called for either control to react.
     */
    public void initalizeAction() {
        // Toggles the period menu under the button, offset 50 pixels left and 5 pixels down.
        this.btnFilterDate.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                Button me = (Button)event.getSource();
                Bounds boundsInScene = StatsController.this.btnFilterDate.localToScene(StatsController.this.btnFilterDate.getBoundsInLocal());
                boundsInScene.getMaxX();
                boundsInScene.getMinY();
                if (!StatsController.this.actionMenuFilterDate.isShowing()) {
                    StatsController.this.actionMenuFilterDate.show(me, Side.BOTTOM, -50.0, 5.0);
                } else {
                    StatsController.this.actionMenuFilterDate.hide();
                }

            }
        });
        // Choosing a date recomputes the period around it and reloads the selected tab.
        this.datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                StatsController.this.defineDates();
                StatsController.this.initializeData();
                // After the reload the picker popup is toggled, so a closed picker reopens and an
                // open one closes.
                if (!StatsController.this.datePickerFilter.isShowing()) {
                    StatsController.this.datePickerFilter.show();
                } else {
                    StatsController.this.datePickerFilter.hide();
                }

            }
        });
    }

    /**
     * Recomputes date_start, date_end and the line chart keys for default_view around the picked
     * date. It also marks every tab as not loaded, so each tab re-queries on its next load.
     */
    private void defineDates() {
        LocalDate datePickerValue = this.datePickerFilter.getValue();
        Date dateCurrent = DateUtils.asDate(datePickerValue);
        // Clearing first keeps labels from an earlier view or period out of the new x-axis.
        this.m_keysLineChart.clear();
        this.is_needToUpdateView = true;
        // All four tab flags are cleared together because every tab depends on the same date
        // range.
        this.is_tabCA_loaded = false;
        this.is_tabProducts_loaded = false;
        this.is_tabOptions_loaded = false;
        this.is_tabCaissier_loaded = false;
        // Any default_view other than week, month or year falls into the day branch.
        switch(this.default_view) {
            case "day":
            default:
                // Both bounds start as separate copies of the picked date, so
                // DateUtils.setDateHours can adjust each one without touching the other or
                // dateCurrent.
                this.date_start = (Date)dateCurrent.clone();
                this.date_end = (Date)dateCurrent.clone();
                DateUtils.setDateHours(this.date_start, this.date_end);
                DateUtils.fillHours(this.m_keysLineChart, this.date_start);
                break;
            case "week":
                this.calendar_helper.setTime(dateCurrent);
                // Days since the locale's first day of the week; adding 7 keeps the result
                // non-negative before the modulo. With Monday first, Wednesday gives (4-2+7)%7 =
                // 2, and Sunday gives (1-2+7)%7 = 6.
                int dayOfWeek = (this.calendar_helper.get(Calendar.DAY_OF_WEEK) - this.calendar_helper.getFirstDayOfWeek() + 7) % 7;
                this.calendar_helper.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
                this.date_start = this.calendar_helper.getTime();
                // date_end enters this call still holding the previous period's end;
                // DateUtils.setDateWeek receives it together with the new week start.
                DateUtils.setDateWeek(this.date_start, this.date_end);
                DateUtils.fillDaysOfWeek(this.m_keysLineChart, this.date_start, this.date_end);
                break;
            case "month":
                this.calendar_helper.setTime(dateCurrent);
                // getActualMinimum of DAY_OF_MONTH moves the calendar to the first day of the
                // picked month.
                this.calendar_helper.set(Calendar.DAY_OF_MONTH, this.calendar_helper.getActualMinimum(Calendar.DAY_OF_MONTH));
                this.date_start = this.calendar_helper.getTime();
                this.date_end = new Date();
                DateUtils.setDateMonths(this.date_start, this.date_end);
                DateUtils.fillDaysOfMonth(this.m_keysLineChart, this.date_start, this.date_end);
                break;
            case "year":
                this.calendar_helper.setTime(dateCurrent);
                // Day 1 of the year gives the year's first day; date_end is reset to now before
                // DateUtils adjusts both bounds.
                this.calendar_helper.set(Calendar.DAY_OF_YEAR, 1);
                this.date_start = this.calendar_helper.getTime();
                this.date_end = new Date();
                DateUtils.setDateYears(this.date_start, this.date_end);
                DateUtils.fillMonthsOfYear(this.m_keysLineChart, this.date_start, this.date_end);
        }

    }

    /**
     * Shows a modal loading window sized to the main scene. The window is built on the first call,
     * and later calls only show it again.
     */
    private void openLoader() {
        // Owner and modality can be set only before a stage is first shown, which is why they are
        // configured only when the stage is created.
        if (this.m_loader == null) {
            this.m_loader = new Stage();
            this.m_loader.initModality(Modality.APPLICATION_MODAL);
            this.m_loader.setWidth(this.m_scene.getWidth());
            this.m_loader.setHeight(this.m_scene.getHeight());
            this.m_loader.initOwner(this.m_scene.getWindow());

            try {
                // If the FXML fails to load, the stage has no scene; the check below then skips
                // show, so the call only logs.
                Parent root_loader = (Parent)FXMLLoader.load(this.getClass().getResource("/fx/templates/loader/popup_loader.fxml"));
                Scene scene_loader = new Scene(root_loader);
                scene_loader.getStylesheets().add("/styles/styles.css");
                scene_loader.getStylesheets().add("/styles/helpers.css");
                scene_loader.getStylesheets().add("/styles/app.css");
                scene_loader.setFill(Color.TRANSPARENT);
                this.m_loader.setScene(scene_loader);
                this.m_loader.setTitle("Chargement ...");
                this.m_loader.setAlwaysOnTop(true);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        // The loader is shown only when a scene was actually attached.
        if (this.m_loader != null && this.m_loader.getScene() != null) {
            this.m_loader.show();
        }

    }

    /**
     * Hides the loading window but keeps it for reuse; calling it before openLoader does nothing.
     */
    private void closeLoader() {
        if (this.m_loader != null) {
            this.m_loader.hide();
        }

    }

    /**
     * Dispatches on the tab's visible text, so changing a tab title in the FXML requires changing
     * the matching TEXT_TAB field.
     */
    private void loadTabActive(String tab_name) {
        if (tab_name.equals(this.TEXT_TAB_CA)) {
            this.initTabCA();
        } else if (tab_name.equals(this.TEXT_TAB_PRODUCT)) {
            this.initTabProduct();
        } else if (tab_name.equals(this.TEXT_TAB_OPTION)) {
            this.initTabOption();
        } else if (tab_name.equals(this.TEXT_TAB_CAISSIER)) {
            this.initTabCaissier();
        }

    }

    /**
     * Fills the turnover tab: totals, change against the previous period, profit margin,
     * payment-type doughnut, sales line chart, order counts and shift bar chart. Any exception
     * stops the sequence, leaving the flag clear.
     */
    private void initTabCA() {
        if (this.is_needToUpdateView && !this.is_tabCA_loaded) {
            try {
                // Both totals come from getTotalPaymentBetween; the previous period runs from
                // date_start minus incrementPeriode periode units up to date_start.
                BigDecimal turnover = this.dlStats.getTotalPaymentBetween(this.date_start, this.date_end);
                // For the week view, date_start minus 7 days is the previous week's start; for the
                // month view, one month back.
                this.calendar_helper.setTime(this.date_start);
                this.calendar_helper.add(this.periode, -this.incrementPeriode);
                BigDecimal oldTurnover = this.dlStats.getTotalPaymentBetween(this.calendar_helper.getTime(), this.date_start);
                this.turnoverLabel.setText(Formats.CURRENCY.formatValue(turnover));
                if (!AppLocal.isVersionRetailSale()) {
                    // The change is (current - previous) / previous times 100. For example,
                    // current 120.00 and previous 100.00 give 0.20, shown as 20%. When the
                    // previous total is not positive, the label shows the current turnover
                    // rounded, followed by a percent sign.
                    this.oldTurnoverLabel.setText(oldTurnover.compareTo(BigDecimal.ZERO) > 0 ? NumericUtils.round(turnover.subtract(oldTurnover).divide(oldTurnover, 3).doubleValue() * 100.0) + "%" : NumericUtils.round(turnover.doubleValue()) + "%");
                    // A plus sign and green are added only when the current total is strictly
                    // higher; an equal or lower total is shown in red without a sign.
                    if (oldTurnover.compareTo(turnover) < 0) {
                        this.oldTurnoverLabel.setText("+" + this.oldTurnoverLabel.getText());
                        this.oldTurnoverLabel.setStyle("-fx-text-fill: green;");
                    } else {
                        this.oldTurnoverLabel.setStyle("-fx-text-fill: red;");
                    }

                    // Tooltip wording follows default_view; an unrecognised view uses the generic
                    // "previous period" phrase.
                    ClickTooltip ev = new ClickTooltip(this.oldTurnoverLabel, "", 0, "Taux de variation par rapport " + (this.default_view.equals("day") ? "à hier" : (this.default_view.equals("week") ? "à la semaine précidente" : (this.default_view.equals("month") ? "au mois précident" : (this.default_view.equals("year") ? "à l'année précidente" : "à la période précidente")))));
                    this.oldTurnoverLabel.setOnMouseEntered(ev);
                    this.oldTurnoverLabel.setOnMouseClicked(ev);
                    this.oldTurnoverLabel.setOnMouseExited(ev);
                }

                // Profit margin for the same date range. Its value is shown as currency, and its
                // ratio to turnover as a percentage.
                ProfitMargin m_pm = this.dlStats.geProfitMarginByDate(this.date_start, this.date_end);
                this.pmValueLabel.setText(Formats.CURRENCY.formatValue(m_pm.getValueMargin()));
                // NumericUtils.getPercent receives the turnover and the margin value; intValue
                // then truncates, so 37.8 is shown as 37.
                Double m_percent = NumericUtils.getPercent(turnover.doubleValue(), m_pm.getValueMargin());
                Integer v_percent = m_percent.intValue();
                this.pmPercentLabel.setText(NumericUtils.formatToStringPercent(v_percent));
                // One query per payment type, keyed by the display label, so every entry of
                // paymentTypes gets a slice even when its total is zero.
                Map<String, BigDecimal> m_valuesPaymentType = new HashMap<>();
                Iterator iterator = this.paymentTypes.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> pType = (Map.Entry)iterator.next();
                    String key = pType.getKey();
                    String value = pType.getValue();
                    BigDecimal turnoverTypePayment = this.dlStats.getTurnoverByDatePaymentType(this.date_start, this.date_end, value);
                    m_valuesPaymentType.put(key, turnoverTypePayment);
                }

                this.initDonuChart(m_valuesPaymentType);
                List salesByView = new ArrayList<>();
                // The statistic query and its row type depend on the view: HourInfo for day,
                // DayDateInfo for week, IntegerDateInfo for month and year, matching the casts in
                // sanitizeDataLineChart.
                switch(this.default_view) {
                    case "day":
                    default:
                        salesByView = this.dlStats.loadSatisticByHour(this.date_start, this.date_end, false);
                        break;
                    case "week":
                        salesByView = this.dlStats.loadSatisticByWeek(this.date_start, this.date_end, false);
                        break;
                    case "month":
                        salesByView = this.dlStats.loadSatisticByMonth(this.date_start, this.date_end, false);
                        break;
                    case "year":
                        salesByView = this.dlStats.loadSatisticByYear(this.date_start, this.date_end, false);
                }

                // Raw rows are mapped onto the keys from defineDates before charting, so periods
                // with no sales still appear as points.
                this.initLineChart(this.sanitizeDataLineChart(salesByView));
                // Reset first, so the label reads 0 when the query returns no rows or a zero
                // count.
                this.totalOrdersLabel.setText("0 Commandes");
                if (!this.isVersion_RetailSale) {
                    List<RankTypeOrder> dataTypeOrders = this.dlStats.loadSatisticOrderByType(this.date_start, this.date_end, false);
                    // The overall order total is read from the first type-order row; every row is
                    // assumed to carry the same total.
                    if (dataTypeOrders.size() > 0) {
                        this.totalOrdersLabel.setText(dataTypeOrders.get(0).getTotal() + " Commandes");
                    }

                    this.initRankTypeOrder(dataTypeOrders);
                } else {
                    // The retail layout has no type-order table and uses a plain order count
                    // instead.
                    Integer r = this.dlStats.getCountOrderByDate(this.date_start, this.date_end);
                    if (r > 0) {
                        this.totalOrdersLabel.setText(String.valueOf(r) + " Commandes");
                    }
                }

                // Shift figures are requested while default_view holds "day"; other views pass an
                // empty map, and initBarChartShift shows a text message instead.
                if (!AppLocal.isVersionRetailSale()) {
                    Map<String, Double> mValues = new HashMap<>();
                    if (this.default_view == "day") {
                        mValues = this.dlStats.loadSatisticShiftByDay(this.date_start, this.date_end);
                    }

                    this.initBarChartShift(mValues);
                }

                // Set only after every step above succeeded.
                this.is_tabCA_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Loads category and product rankings for the period. The category list fills both the table
     * and the doughnut and refills the product filter combo box.
     */
    private void initTabProduct() {
        if (this.is_needToUpdateView && !this.is_tabProducts_loaded) {
            try {
                List<RankCategory> m_resultCategories = this.dlStats.getRankCategories(this.date_start, this.date_end, false);
                this.initRankCategories(m_resultCategories);
                this.initPieChartCategories(m_resultCategories);
                // The unfiltered product list becomes items, so an export straight after loading
                // covers all products.
                List<RankProduct> m_resultProducts = this.dlStats.getRankItems(this.date_start, this.date_end, (String)null);
                this.items = m_resultProducts;
                this.initRankProducts(m_resultProducts);
                this.is_tabProducts_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * In retail the queries are skipped but the flag is still set, so the empty option tab is not
     * revisited.
     */
    private void initTabOption() {
        if (this.is_needToUpdateView && !this.is_tabOptions_loaded) {
            try {
                if (!this.isVersion_RetailSale) {
                    List<RankCategory> m_resultCategoriesOption = this.dlStats.getRankCategoriesOption(this.date_start, this.date_end);
                    this.initRankCategoriesOption(m_resultCategoriesOption);
                    this.initPieChartCategoriesOption(m_resultCategoriesOption);
                    List<RankProduct> m_resultOptions = this.dlStats.getRankOptions(this.date_start, this.date_end, (String)null);
                    this.items = m_resultOptions;
                    this.initRankOptions(m_resultOptions);
                }

                this.is_tabOptions_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Loads per-user rankings into the table and the user doughnut chart.
     */
    private void initTabCaissier() {
        if (this.is_needToUpdateView && !this.is_tabCaissier_loaded) {
            try {
                List<RankUser> m_resultUsers = this.dlStats.getRankUsers(this.date_start, this.date_end);
                this.initRankUsers(m_resultUsers);
                this.initPieChartUsers(m_resultUsers);
                this.is_tabCaissier_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Assumes a tab is selected; getSelectedItem returning null would fail on getText.
     */
    private void doSetDateOnView() {
        this.loadTabActive(this.tabber.getSelectionModel().getSelectedItem().getText());
    }

    /**
     * Starts a thread whose only work is to post doSetDateOnView back to the JavaFX thread, so the
     * queries and UI updates all run on the application thread, after events already queued.
     */
    private void initializeData() {
        Task<Void> task = new Task<Void>() {
            public Void call() throws Exception {
                Platform.runLater(new Runnable() {
                    public void run() {
                        StatsController.this.doSetDateOnView();
                    }
                });
                return null;
            }
        };
        // The thread itself is also started from a runLater call, so loading begins after the
        // current event handler returns.
        Platform.runLater(new Runnable() {
            public void run() {
                (new Thread(task)).start();
            }
        });
    }

    /**
     * Builds one LineChartModel per x-axis key in m_keysLineChart order, filling in the keys that
     * match a query row. For example, with keys A, B, C and a row for B only, A and C keep empty
     * models. Rows whose formatted label matches no key are dropped.
     */
    private Map<String, LineChartModel> sanitizeDataLineChart(List m_data) {
        Map<String, LineChartModel> m_series_sales = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        Calendar m_calendar = Calendar.getInstance();
        // Each pass adds its key with an empty model and then re-applies every row through
        // replace. replace only touches keys already present, so a row is stored once its key has
        // been added, and later passes store the same value again.
        Iterator entryIterator = this.m_keysLineChart.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<String, Long> entry = (Map.Entry)entryIterator.next();
            String key = entry.getKey();
            Long time = entry.getValue();
            calendar.setTimeInMillis(time);
            // A placeholder model, overwritten only if a row's label matches this key exactly.
            m_series_sales.put(key, new LineChartModel());
            Iterator iterator;
            // The labels built below must use the same DateUtils formatting as the fill methods in
            // defineDates; a mismatch leaves that point empty.
            switch(this.default_view) {
                case "day":
                default:
                    iterator = m_data.iterator();

                    while(iterator.hasNext()) {
                        HourInfo next = (HourInfo)iterator.next();
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // The hour from the row is applied to the key's date, and formatHour must
                        // then produce the same label fillHours made.
                        m_calendar.set(Calendar.HOUR_OF_DAY, next.getHour());
                        m_series_sales.replace(DateUtils.formatHour(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                    break;
                case "week":
                    iterator = m_data.iterator();

                    while(iterator.hasNext()) {
                        DayDateInfo next = (DayDateInfo)iterator.next();
                        m_calendar.clear();
                        // Week rows carry a full Date; its weekday name ("EEEE") is the key, so
                        // fillDaysOfWeek must have produced weekday names in the same locale.
                        m_calendar.setTime(next.getHour());
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "EEEE"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                    break;
                case "month":
                    iterator = m_data.iterator();

                    while(iterator.hasNext()) {
                        IntegerDateInfo next = (IntegerDateInfo)iterator.next();
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // The row value is a day of the month, set on the key's month and
                        // formatted as two digits, matching fillDaysOfMonth.
                        m_calendar.set(Calendar.DAY_OF_MONTH, next.getValue());
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "dd"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                    break;
                case "year":
                    iterator = m_data.iterator();

                    while(iterator.hasNext()) {
                        IntegerDateInfo next = (IntegerDateInfo)iterator.next();
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // Row values count months from 1 while Calendar.MONTH counts from 0, so a
                        // row value of 3 sets Calendar.MARCH.
                        m_calendar.set(Calendar.MONTH, next.getValue() - 1);
                        m_series_sales.replace(DateUtils.formatMonth(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
            }
        }

        return m_series_sales;
    }

    /**
     * Draws turnover and order count as two series on one category axis, styles the turnover line,
     * and attaches a hover and click handler to every point.
     */
    private void initLineChart(Map<String, LineChartModel> m_series_sales) {
        // The pane is emptied first so each reload replaces the previous chart rather than
        // stacking another one.
        this.paneLineChart.getChildren().clear();
        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();
        xAxis.setLabel(this.getLabelByView());
        LineChart<String, Number> lineChart = new LineChart(xAxis, yAxis);
        XYChart.Series<String, Number> series_turnover = new XYChart.Series<>();
        XYChart.Series<String, Number> series_orders = new XYChart.Series<>();
        // Both series take their points in the map's key order, which is the x-axis order from
        // defineDates.
        Iterator entryIterator = m_series_sales.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<String, LineChartModel> entry = (Map.Entry)entryIterator.next();
            String key = entry.getKey();
            LineChartModel m = entry.getValue();
            series_turnover.getData().add(new XYChart.Data(key, m.getTurnover()));
            series_orders.getData().add(new XYChart.Data(key, m.getTotal()));
        }

        lineChart.setLegendVisible(false);
        lineChart.setPrefWidth(this.paneLineChart.getPrefWidth());
        // The series must be added to the chart before the lookups below, because their line and
        // symbol nodes exist only once the series belong to a chart.
        lineChart.getData().add(series_turnover);
        lineChart.getData().add(series_orders);
        // Styling runs after the chart is placed in the pane, so the CSS lookups find the created
        // nodes.
        this.paneLineChart.getChildren().setAll(new Node[]{lineChart});
        String rgbColor = String.format("%d, %d, %d", 118, 221, 251);
        String styleLine = "-fx-stroke: rgba(" + rgbColor + ", 1.0);";
        String symbolStyle = "-fx-background-color: rgba(" + rgbColor + ", 1.0), whitesmoke;";
        // Only the turnover series gets the custom colour; the orders series keeps the default
        // chart styling.
        series_turnover.getNode().lookup(".chart-series-line").setStyle(styleLine);
        Iterator<XYChart.Data<String, Number>> dataIterator = series_turnover.getData().iterator();

        EventMouseChartLine m_event;
        XYChart.Data<String, Number> data;
        Node node;
        while(dataIterator.hasNext()) {
            data = dataIterator.next();
            node = data.getNode().lookup(".chart-line-symbol");
            node.setStyle(symbolStyle);
            // Turnover points show their value formatted as currency in the handler's label.
            m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), Formats.CURRENCY.formatValue(data.getYValue()));
            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }

        dataIterator = series_orders.getData().iterator();

        while(dataIterator.hasNext()) {
            data = dataIterator.next();
            node = data.getNode().lookup(".chart-line-symbol");
            // Order points cast their Y value to Integer, which holds while
            // LineChartModel.getTotal supplies Integer values.
            String m_title = String.valueOf((Integer)data.getYValue());
            m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), m_title);
            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }

    }

    /**
     * In the day view, draws one bar per shift with its turnover printed above it; other views
     * show a text message instead. Does nothing when the pane was not injected.
     */
    private void initBarChartShift(Map<String, Double> m_series_shift) {
        if (this.paneBarChartShift != null) {
            this.paneBarChartShift.getChildren().clear();
            // Only the day view builds a chart; any other view shows the message, even when values
            // were supplied.
            if (this.default_view == "day") {
                CategoryAxis xAxis = new CategoryAxis();
                NumberAxis yAxis = new NumberAxis();
                BarChart<String, Number> bc = new BarChart(xAxis, yAxis);
                bc.setTitle("Chiffre d'affaire par shift");
                xAxis.setLabel("Shift");
                yAxis.setLabel("CA");
                XYChart.Series<String, Number> series = new XYChart.Series<>();
                series.setName("CA");
                Iterator iterator = m_series_shift.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, Double> entry = (Map.Entry)iterator.next();
                    String key = entry.getKey();
                    Double value = entry.getValue();
                    XYChart.Data<String, Number> mData = new XYChart.Data(key, value);
                    // Bar nodes are created lazily by the chart, so the value label is attached
                    // once the node property becomes non-null.
                    mData.nodeProperty().addListener(new ChangeListener<Node>() {
                        public void changed(ObservableValue<? extends Node> ov, Node oldNode, Node node) {
                            if (node != null) {
                                StatsController.this.displayLabelForBarLineData(mData);
                            }

                        }
                    });
                    series.getData().add(mData);
                }

                bc.getData().addAll(new XYChart.Series[]{series});
                this.paneBarChartShift.getChildren().setAll(new Node[]{bc});
            } else {
                // The message is added after clearing, so repeated loads do not stack labels.
                Label mLabel = new Label("Les statistique par shift sont disponible que par jour :(");
                this.paneBarChartShift.getChildren().add(mLabel);
            }
        }

    }

    /**
     * Converts each map entry into a slice named by its key and sized by its double value; slice
     * order follows the map's iteration order.
     */
    private ObservableList<PieChart.Data> createDataDonuChart(Map<String, BigDecimal> data) {
        List<PieChart.Data> arrays = new ArrayList<>();
        Iterator iterator = data.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, BigDecimal> entry = (Map.Entry)iterator.next();
            String key = entry.getKey();
            BigDecimal value = entry.getValue();
            arrays.add(new PieChart.Data(key, value.doubleValue()));
        }

        return FXCollections.observableArrayList(arrays);
    }

    /**
     * Replaces the payment-type doughnut with a new chart; the second constructor argument
     * distinguishes it from the other doughnut charts, which use the one-argument form.
     */
    private void initDonuChart(Map<String, BigDecimal> data) {
        ObservableList<PieChart.Data> pieChartData = this.createDataDonuChart(data);
        DoughnutChart chart = new DoughnutChart(pieChartData, true);
        this.paneDonuChart.getChildren().clear();
        this.paneDonuChart.getChildren().add(chart);
        StackPane.setAlignment(chart, Pos.CENTER);
    }

    /**
     * Shows the category ranking and rebuilds the product category filter from it: the placeholder
     * first, then each category name in ranking order.
     */
    private void initRankCategories(List<RankCategory> rows) {
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);
        this.tableViewCategories.getItems().clear();
        this.tableViewCategories.setItems(data);
        List<String> categories_names = new ArrayList<>();
        // With no rows the combo box ends up empty, without even the placeholder.
        if (rows.size() > 0) {
            categories_names.add("Filtrer par catégorie");
        }

        Iterator iterator = rows.iterator();

        while(iterator.hasNext()) {
            RankCategory next = (RankCategory)iterator.next();
            categories_names.add(next.getName());
        }

        // Replacing the items does not clear the current value by itself, so the product listener
        // only fires if the value changes.
        this.comboBoxItems.getItems().clear();
        this.comboBoxItems.getItems().addAll(categories_names);
    }

    /**
     * Replaces the product table's contents with a new observable copy of the rows.
     */
    private void initRankProducts(List<RankProduct> rows) {
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);
        this.tableViewProduits.getItems().clear();
        this.tableViewProduits.setItems(data);
    }

    /**
     * Same as initRankCategories, but for option categories and the option filter combo box.
     */
    private void initRankCategoriesOption(List<RankCategory> rows) {
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);
        this.tableViewCategoriesOption.getItems().clear();
        this.tableViewCategoriesOption.setItems(data);
        List<String> categories_names = new ArrayList<>();
        if (rows.size() > 0) {
            categories_names.add("Filtrer par catégorie");
        }

        Iterator iterator = rows.iterator();

        while(iterator.hasNext()) {
            RankCategory next = (RankCategory)iterator.next();
            categories_names.add(next.getName());
        }

        this.comboBoxOptions.getItems().clear();
        this.comboBoxOptions.getItems().addAll(categories_names);
    }

    /**
     * Replaces the option table's contents with a new observable copy of the rows.
     */
    private void initRankOptions(List<RankProduct> rows) {
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);
        this.tableViewItemOption.getItems().clear();
        this.tableViewItemOption.setItems(data);
    }

    /**
     * Replaces the user table's contents with a new observable copy of the rows.
     */
    private void initRankUsers(List<RankUser> rows) {
        ObservableList<RankUser> data = FXCollections.observableArrayList(rows);
        this.tableViewUsers.getItems().clear();
        this.tableViewUsers.setItems(data);
    }

    /**
     * Shows the type-order rows and hides both of the table's scroll bars.
     */
    private void initRankTypeOrder(List<RankTypeOrder> rows) {
        ObservableList<RankTypeOrder> data = FXCollections.observableArrayList(rows);
        this.tableViewTypeOrder.getItems().clear();
        this.tableViewTypeOrder.setItems(data);
        // The scroll bars are looked up in the table's skin; if it has not been built yet, the
        // lookups find nothing and the bars stay visible.
        this.hideHbarTableView(this.tableViewTypeOrder);
        this.hideVbarTableView(this.tableViewTypeOrder);
    }

    /**
     * Builds the user doughnut from each user's turnover text; when there are no rows the pane is
     * left empty.
     */
    private void initPieChartUsers(List<RankUser> rows) {
        this.apPartsUsers.getChildren().clear();
        // Runs a CSS and layout pass on the emptied pane before the new chart is sized from the
        // pane's preferred width and height.
        this.apPartsUsers.applyCss();
        this.apPartsUsers.layout();
        Map<String, BigDecimal> data = new LinkedHashMap<>();
        Iterator iterator = rows.iterator();

        while(iterator.hasNext()) {
            RankUser next = (RankUser)iterator.next();
            // BigDecimal(String) accepts only a dot as decimal separator, so "12,50" becomes
            // "12.50"; any other non-numeric text makes the constructor throw, which aborts the
            // tab load.
            String turnover = next.getTurnover().replace(",", ".");
            // Keyed by name: two users with the same name share one slice holding the later
            // turnover.
            data.put(next.getName(), new BigDecimal(turnover));
        }

        // No chart is added for an empty ranking, leaving the pane blank.
        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = this.createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setPrefSize(this.apPartsUsers.getPrefWidth(), this.apPartsUsers.getPrefHeight());
            this.apPartsUsers.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }

    }

    /**
     * Option-category doughnut sized by quantity, with a legend; a duplicate category name keeps
     * the later quantity.
     */
    private void initPieChartCategoriesOption(List<RankCategory> rows) {
        this.apTopCategorieOptions.getChildren().clear();
        Map<String, BigDecimal> data = new LinkedHashMap<>();
        Iterator iterator = rows.iterator();

        while(iterator.hasNext()) {
            RankCategory next = (RankCategory)iterator.next();
            // Slices use quantity, not turnover, so the chart shows sales volume.
            data.put(next.getName(), new BigDecimal(next.getQuantity()));
        }

        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = this.createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);
            chart.setPrefSize(this.apTopCategorieOptions.getPrefWidth(), this.apTopCategorieOptions.getPrefHeight());
            this.apTopCategorieOptions.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }

    }

    /**
     * Product-category doughnut sized by quantity, with its legend visible; unlike the option
     * chart, it keeps the chart's own preferred size.
     */
    private void initPieChartCategories(List<RankCategory> rows) {
        this.apTopCategoriesContent.getChildren().clear();
        Map<String, BigDecimal> data = new LinkedHashMap<>();
        Iterator iterator = rows.iterator();

        while(iterator.hasNext()) {
            RankCategory next = (RankCategory)iterator.next();
            data.put(next.getName(), new BigDecimal(next.getQuantity()));
        }

        if (data.size() > 0) {
            ObservableList<PieChart.Data> pieChartData = this.createDataDonuChart(data);
            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);
            this.apTopCategoriesContent.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }

    }

    private void setButtonFilterText(String text) {
        this.btnFilterDate.setText(text);
    }

    /**
     * Maps the French menu label to default_view and to the step initTabCA uses to reach the
     * previous period. "Semaine" steps back 7 days, "Mois" one month and "Année" one year.
     */
    private void updateFilterView(String newValue) {
        switch(newValue) {
            case "Semaine":
                this.default_view = "week";
                this.periode = Calendar.DAY_OF_MONTH;
                this.incrementPeriode = 7;
                break;
            case "Mois":
                this.default_view = "month";
                this.periode = Calendar.MONTH;
                this.incrementPeriode = 1;
                break;
            case "Année":
                this.default_view = "year";
                this.periode = Calendar.YEAR;
                this.incrementPeriode = 1;
                break;
            // "Jour" and any unrecognised label select the day view with a one-day step.
            default:
                this.default_view = "day";
                this.periode = Calendar.DAY_OF_MONTH;
                this.incrementPeriode = 1;
        }

    }

    /**
     * Builds the x-axis caption: the day view shows date_end as day, month and year, the week view
     * shows both bounds, and the month and year views show date_start.
     */
    private String getLabelByView() {
        String label;
        switch(this.default_view) {
            case "day":
            default:
                label = DateUtils.formatDay(this.date_end, "dd") + " " + DateUtils.formatMonth(this.date_end) + " " + DateUtils.formatYear(this.date_end);
                break;
            case "week":
                label = "Période : " + DateUtils.formatDay(this.date_start, "dd") + " " + DateUtils.formatMonth(this.date_start) + " " + DateUtils.formatYear(this.date_start) + " - " + DateUtils.formatDay(this.date_end, "dd") + " " + DateUtils.formatMonth(this.date_end) + " " + DateUtils.formatYear(this.date_end);
                break;
            case "month":
                label = "Mois : " + DateUtils.formatMonth(this.date_start) + " " + DateUtils.formatYear(this.date_start);
                break;
            case "year":
                label = "Année : " + DateUtils.formatYear(this.date_start);
        }

        return label;
    }

    /**
     * Handler for the period radio items: it must run updateFilterView before defineDates, because
     * defineDates branches on default_view.
     */
    public void handleFilterType(ActionEvent event) {
        RadioMenuItem m_radio = (RadioMenuItem)event.getSource();
        if (m_radio != null) {
            this.setButtonFilterText(m_radio.getText());
            this.updateFilterView(m_radio.getText());
            // Recomputing the dates clears every tab's flag, so the new period reloads even on the
            // tab already showing.
            this.defineDates();
            this.initializeData();
        }

    }

    /**
     * Hides the table's horizontal scroll bar if the skin has created one; lookup returns null
     * otherwise, and any error is only logged.
     */
    private void hideHbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarH = (ScrollBar)tableView.lookup(".scroll-bar:horizontal");
            if (scrollBarH != null) {
                scrollBarH.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Vertical counterpart of hideHbarTableView, with the same null handling.
     */
    private void hideVbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarV = (ScrollBar)tableView.lookup(".scroll-bar:vertical");
            if (scrollBarV != null) {
                scrollBarV.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Public entry point that reruns the period computation and the load of the selected tab using
     * the current picker value and view.
     */
    public void initializer() {
        this.defineDates();
        this.initializeData();
    }

    /**
     * Shows a tooltip at the control's top-left corner on screen. The screen point adds the scene
     * position within the window and the window position: scene point (50,20), scene offset (0,30)
     * and window at (200,100) give (250,150).
     */
    public static void showTooltip(Stage owner, Control control, String tooltipText, ImageView tooltipGraphic) {
        Point2D p = control.localToScene(0.0, 0.0);
        Tooltip customTooltip = new Tooltip();
        customTooltip.setText(tooltipText);
        control.setTooltip(customTooltip);
        customTooltip.setAutoHide(true);
        // The tooltip is also installed on the control with autoHide on, so it closes when focus
        // leaves it.
        customTooltip.show(owner, p.getX() + control.getScene().getX() + control.getScene().getWindow().getX(), p.getY() + control.getScene().getY() + control.getScene().getWindow().getY());
    }

    /**
     * Puts the bar's value, formatted as currency, in a Text centred just above the bar, and keeps
     * it there when the bar moves.
     */
    private void displayLabelForBarLineData(XYChart.Data<String, Number> data) {
        Node node = data.getNode();
        Text dataText = new Text(Formats.CURRENCY.formatValue(data.getYValue()));
        // The text is added to the bar's new parent once the bar is placed in the chart.
        node.parentProperty().addListener(new ChangeListener<Parent>() {
            public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                // This cast requires the chart's plot content to be a Group.
                Group parentGroup = (Group)parent;
                parentGroup.getChildren().add(dataText);
            }
        });
        // Repositions the text whenever the bar's bounds change, for example after resizing or
        // animation.
        node.boundsInParentProperty().addListener(new ChangeListener<Bounds>() {
            public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
                // Centre and lift: for a bar with minX 100, width 40 and minY 200, and text 30
                // wide and 16 high, layoutX is round(100+20-15) = 105 and layoutY is round(200-8)
                // = 192.
                dataText.setLayoutX((double)Math.round(bounds.getMinX() + bounds.getWidth() / 2.0 - dataText.prefWidth(-1.0) / 2.0));
                dataText.setLayoutY((double)Math.round(bounds.getMinY() - dataText.prefHeight(-1.0) * 0.5));
            }
        });
    }

    /**
     * Copies the rows currently shown in the option table into items, so the export matches the
     * table, including any category filter.
     */
    public void exportOptions() {
        this.items = new ArrayList<>(this.tableViewItemOption.getItems());
        this.exportItems("options");
    }

    /**
     * Same as exportOptions for the product table; the copy also replaces whatever list the last
     * tab load stored.
     */
    public void exportProducts() {
        this.items = new ArrayList<>(this.tableViewProduits.getItems());
        System.out.println("+++++++ items : " + this.items);
        this.exportItems("produits");
    }

    /**
     * Writes items to a spreadsheet named after type_items and the period, then shows a success
     * notification unless the exporter returned null or "canceled".
     */
    public void exportItems(String type_items) {
        System.out.println("++++++++ type_items : " + type_items);
        // With items null nothing happens and no message is shown.
        if (this.items != null) {
            try {
                String fileName = type_items;
                // Day and week views label the file with date_start, the month view with month and
                // year, and the year view with the year only; for example, a month export is named
                // like "produits (<month> <year>).xlsx".
                if (this.default_view != null) {
                    switch(this.default_view) {
                        case "day":
                        default:
                            fileName = fileName + " (" + DateUtils.formatDate(this.date_start) + ")";
                            break;
                        case "week":
                            fileName = fileName + " (" + DateUtils.formatDate(this.date_start) + ")";
                            break;
                        case "month":
                            fileName = fileName + " (" + DateUtils.formatMonth(this.date_start) + " " + DateUtils.formatYear(this.date_start) + ")";
                            break;
                        case "year":
                            fileName = fileName + " (" + DateUtils.formatYear(this.date_start) + ")";
                    }
                } else {
                    fileName = fileName + " (" + DateUtils.formatDate(this.date_start) + ")";
                }

                // MarqueNFC.fetchOrStore is given the sales bean, and the exporter receives its
                // result together with the rows and dates.
                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this.dlSales);
                ExportItemsExcel mExportItemsExcel = new ExportItemsExcel();
                mExportItemsExcel.setComponentParent(null);
                fileName = fileName + ".xlsx";
                mExportItemsExcel.setFileName(fileName);
                // Only a BasicException is caught here; other exceptions from the export propagate
                // to the caller.
                String result = mExportItemsExcel.export(this.items, type_items, this.date_start, this.date_end, marqueNF);
                // The notification appears for 1500 ms at the bottom right; a failure to open it
                // is logged without affecting the export.
                if (result != null && !result.equals("canceled")) {
                    try {
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les données on été exporté avec succès !", 1500, NPosition.BOTTOM_RIGHT);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }
}
