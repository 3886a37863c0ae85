/*
 * Shows sales statistics for a chosen day, week or month. They appear either as two JavaFX line
 * charts (orders and turnover per bucket) or as a table of products with quantity sold and
 * revenue. A period button or a previous/next arrow first sets tyepDate and the anchor date;
 * setTime then turns that anchor into the dateStart/dateEnd bounds, and load queries
 * DataLogicSales with those bounds and rebuilds both views. The chart builders share
 * defaultOrders, which resetOrders refills with zeroed buckets for the current period type before
 * each chart merges query results into it. A business day whose end hour (AppLocal.dateEnd) is not
 * after its start hour (AppLocal.dateStart) is treated as running past midnight.
 */
package com.telvozo.pos.statistic;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.sales.TicketsEditor;
import com.telvozo.pos.ticket.CategoryStatisticInfo;
import com.telvozo.pos.ticket.DayInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.ticket.ProduitStatistic;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class JPanelStatistic extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    private TicketParser m_TTP;
    /**
     * Backs the Statistic table; init gives it three columns and load refills it with one row per
     * product.
     */
    protected DefaultTableModel modelOrder;
    protected DefaultTableModel modelDetail;
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    private Action logout;
    private InactivityListener listener;
    /**
     * Auto log-off delay in milliseconds; 0 means no inactivity listener is started. It is only
     * reassigned when till.autoLogoff is "true", so otherwise it keeps its last value.
     */
    private Integer delay = 0;
    protected TicketsEditor m_panelticket;
    /**
     * Anchor of the shown period: the business day in day view, the first day of the week in week
     * view, or the first of the month in month view. Navigation moves it and setTime derives the
     * query bounds from it.
     */
    private Date date;
    private PaymentsModel m_PaymentsDay = null;
    private PaymentsModel m_PaymentsMonth = null;
    /**
     * Query bounds written by setTime and read by load; both already include the configured
     * business-day hours.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Per-bucket results for day view (hours) and month view (days of month); week view fills
     * ordersDays instead, so each chart builder must be given the list that matches tyepDate.
     */
    private List<HourInfo> orders;
    private List<DayInfo> ordersDays;
    /**
     * Scratch list of zero-filled buckets, rebuilt by resetOrders at the start of each chart
     * builder and then filled in place; because each builder rebuilds it, no values carry over
     * from one chart to the next.
     */
    private List<HourInfo> defaultOrders;
    private List<CategoryStatisticInfo> categories;
    private List<OrderStatisticInfo> types;
    private JFlowPanel flowpanel;
    private List<ProduitStatistic> products;
    /**
     * True while the charts are shown in jPanel8, false while the product table is; jChoice flips
     * it.
     */
    private Boolean graphs;
    JScrollPane scroll;
    /**
     * Period type, one of "day", "week" or "month". resetOrders, setTime, load and the arrow
     * handlers all switch on it, so it must be set before setTime is called; any other value makes
     * those switches do nothing.
     */
    private String tyepDate;
    /**
     * Formats the month label in French as abbreviated month name and year, for month view and its
     * arrows.
     */
    private final SimpleDateFormat monthFormatter;

    /**
     * Builds the form, then swaps the table panel that initComponents placed in jPanel8 for a
     * scroll pane around flowpanel, so the charts are the first view shown.
     */
    public JPanelStatistic() {

        this.monthFormatter = new SimpleDateFormat("MMM yyyy", Locale.FRENCH);
        initComponents();
        jPanel8.removeAll();
        flowpanel = new JFlowPanel();
        scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Only the vertical bar can appear, widened to 35 pixels; with horizontal scrolling off,
        // the charts have to fit the panel width.
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(0.5F);
        jPanel8.add(scroll, BorderLayout.CENTER);
        jPanel8.validate();
        jPanel8.repaint();

    }

    /**
     * Looks up the data beans by class name and builds the lists and the table model that load and
     * the chart builders use, so init must run before activate or any button. The three-column
     * model set here replaces the four-column placeholder from initComponents.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;

        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);
        // Run by the inactivity listener of activate(): logs the user out, as the exit button does.
        logout = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((JRootApp) m_App).closeAppView();
            }
        };

        // These start empty; load replaces orders, ordersDays, categories and types with query
        // results, while resetOrders refills defaultOrders.
        orders = new ArrayList<>();
        ordersDays = new ArrayList<>();
        defaultOrders = new ArrayList<>();
        categories = new ArrayList<>();
        types = new ArrayList<>();

        modelOrder = new DefaultTableModel();
        Statistic.setRowHeight(40);
        String[] columnsOrders = {"Article", "Quantité Vendue", "Chiffre d'affaire"};

        modelOrder.setColumnIdentifiers(columnsOrders);

        Statistic.setModel(modelOrder);
        graphs = true;
        // Starts in chart view with the day period; activate sets the same state again through
        // loadDay.
        tyepDate = "day";
    }

    /**
     * Refills defaultOrders with one zeroed HourInfo per bucket of the current period type, in the
     * order the charts plot them. Every bucket starts at zero, so a bucket with no matching query
     * result stays at zero in the chart.
     */
    public void resetOrders() {
        defaultOrders.clear();
        switch (tyepDate) {
            case "day":
                // For a business day that crosses midnight, the keys run from the start hour to
                // 23, then from 0 up to but not including the end hour. Example: start 18, end 2
                // gives 18..23, 0, 1, which is eight buckets. Equal hours, such as 6 and 6, give
                // all 24 keys starting at 6.
                if (AppLocal.dateEnd <= AppLocal.dateStart) {
                    //rajoute les heures apres le debut jusqu'a 24h
                    for (int i = AppLocal.dateStart; i <= 23; i++) {
                        defaultOrders.add(new HourInfo(0, 0.0, i));
                    }
                    //rajoute les heures après minuit
                    for (int i = 0; i < AppLocal.dateEnd; i++) {
                        defaultOrders.add(new HourInfo(0, 0.0, i));
                    }
                } else {
                    // Same-day business hours include the end hour: start 8, end 20 gives the 13
                    // keys 8 to 20.
                    for (int i = AppLocal.dateStart; i <= AppLocal.dateEnd; i++) {
                        defaultOrders.add(new HourInfo(0, 0.0, i));
                    }
                }
                break;
            case "week":
                // Seven keys, 0 to 6, which the week builders match against the day value of each
                // DayInfo and relabel as weekday names.
                for (int i = 0; i < 7; i++) {
                    defaultOrders.add(new HourInfo(0, 0.0, i));
                }
                break;
            case "month":
                // Month buckets are fixed at keys 1..31 whatever the month length, so shorter
                // months show empty buckets at the end.
                for (int i = 1; i <= 31; i++) {
                    defaultOrders.add(new HourInfo(0, 0.0, i));
                }
                break;
        }
    }

    /**
     * Selects day view on the current business day. It highlights the day button, hides next
     * because nothing after today can be shown, sets the labels and tyepDate, and then derives the
     * bounds and reloads. Query errors are logged and not rethrown.
     */
    public void loadDay() {
        // The darker blue marks the selected period button; the other two get the lighter blue
        // that initComponents gives all three.
        jBntDay.setBackground(new Color(89, 171, 227));
        jBtnWeek.setBackground(new Color(129, 207, 224));
        jBtnMonth.setBackground(new Color(129, 207, 224));
        Calendar calToday = Calendar.getInstance();

        date = DateUtils.getToday();
        // When the business day crosses midnight, before the configured end hour the business day
        // that started yesterday is still running, so "today" is shifted back one day. Example:
        // end hour 2, current time 01:30 makes the shown day start yesterday. The check is
        // inclusive, so the whole end hour counts as the previous day.
        if (AppLocal.dateEnd <= AppLocal.dateStart && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        next.setVisible(false);
        jdate.setText("Aujourd\'hui");
        // tyepDate is set before setTime, which takes the period length from it.
        tyepDate = "day";
        jLabelTitleDate.setText("Date jour");
        setTime(date);
        try {
            load();
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Starts the optional inactivity log-out, then always returns to today's charts, whatever
     * period or view was showing when the panel was left.
     */
    @Override
    public void activate() throws BasicException {
        String autoLogoff = m_App.getProperties().getProperty("till.autoLogoff");
        // Only the exact string "true" turns auto log-off on. till.autotimer is read in seconds
        // and converted to milliseconds, so 120 becomes 120000. A missing or non-numeric timer
        // makes parseInt throw NumberFormatException, which sets 0 and leaves log-off off.
        if (autoLogoff != null && autoLogoff.equals("true")) {
            try {
                delay = Integer.parseInt(m_App.getProperties().getProperty("till.autotimer"));
            } catch (java.lang.NumberFormatException e) {
                delay = 0;
            }

            delay = delay * 1000;
        }

        // Each activation with a non-zero delay creates and starts a new listener bound to the
        // logout action.
        if (delay != 0) {
            listener = new InactivityListener(logout, delay);
            listener.start();
        }

        loadDay();
        graphs = true;
        // Puts the chart scroll pane back, even if the table view was showing when the panel was
        // last left.
        jPanel8.removeAll();
        jPanel8.add(scroll, java.awt.BorderLayout.CENTER);
        jPanel8.revalidate();
        jPanel8.repaint();
        scroll.setVisible(true);
        jPanel3.setVisible(false);

    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Historique";
    }

    /**
     * Reads dateStart and dateEnd, so setTime must have run for the current tyepDate. It refills
     * the product table, runs the category and order-type queries, loads the per-bucket series for
     * the period, and replaces the charts in flowpanel with a new orders chart and a new turnover
     * chart. A BasicException from any query stops it partway and goes to the caller.
     */
    public void load() throws BasicException {

        products = dlSales.loadSatisticProducts(this.dateStart, this.dateEnd);
        // Clearing first means the table shows only the current period's products; with no
        // products it ends up empty.
        modelOrder.setRowCount(0);
        Object[] rowData = new Object[3];

        for (ProduitStatistic product : products) {
            rowData[0] = product.getName();
            rowData[1] = product.getQtt();
            // Revenue is quantity times unit price: 3 sold at 2.50 shows 7.50 in currency format.
            // addRow copies the array's values into a new row, so refilling rowData for the next
            // product leaves earlier rows unchanged.
            rowData[2] = Formats.CURRENCY.formatValue(product.getQtt() * product.getPrice());

            modelOrder.addRow(rowData);
        }

        categories = dlSales.loadSatisticCategory(this.dateStart, this.dateEnd);
        types = dlSales.loadSatisticOrder(this.dateStart, this.dateEnd);

        //chargement des commandes selon la période choisie
        switch (tyepDate) {
            // Day and month views fill orders, and week view fills ordersDays; the list that is
            // not refilled keeps its earlier content and is not read for this period type.
            case "day":
                orders = dlSales.loadSatisticByHour(this.dateStart, this.dateEnd);
                break;
            case "week":
                ordersDays = dlSales.loadSatisticByWeek(this.dateStart, this.dateEnd);
                break;
            case "month":
                orders = dlSales.loadSatisticByMonth(this.dateStart, this.dateEnd);
                break;
        }

        int foundCategory = -1;
        int foundType = -1;
        // Old charts are dropped before the new JFXPanels are added, so flowpanel holds only the
        // charts built by this call.
        flowpanel.removeAll();
        JFXPanel fxPanelOrder = new JFXPanel();
        fxPanelOrder.setSize(new Dimension(600, 400));
        switch (tyepDate) {
            case "day":
                fxPanelOrder.setScene(loadSerieOrderDay(orders, "Commandes/heures", "les heures"));
                flowpanel.add(fxPanelOrder);
                break;

            case "week":
                fxPanelOrder.setScene(loadSerieOrderWeek(ordersDays, "Commandes/jours", "les jours"));
                flowpanel.add(fxPanelOrder);
                break;

            case "month":
                // Month view reuses the hour builders; their buckets are the day-of-month keys
                // that resetOrders creates for "month".
                fxPanelOrder.setScene(loadSerieOrderDay(orders, "Commandes/jours", "les jours"));
                flowpanel.add(fxPanelOrder);
                break;
        }

        JFXPanel fxPanelCA = new JFXPanel();
        fxPanelCA.setSize(new Dimension(600, 400));

        switch (tyepDate) {
            case "day":
                fxPanelCA.setScene(loadSerieCADay(orders, "CA/heures", "les heures"));
                flowpanel.add(fxPanelCA);
                break;

            case "week":
                fxPanelCA.setScene(loadSerieCAWeek(ordersDays, "CA/jours", "les jours"));
                flowpanel.add(fxPanelCA);
                break;

            case "month":
                fxPanelCA.setScene(loadSerieCADay(orders, "CA/jours", "les jours"));
                flowpanel.add(fxPanelCA);
                break;
        }
        flowpanel.validate();
        flowpanel.repaint();
    }

    /**
     * Builds the orders line chart for day or month view. resetOrders creates the full bucket list
     * for tyepDate, each bucket takes the orders and turnover of the result with the same key, and
     * the series plots the bucket keys as category labels. With an empty result list every point
     * is 0. If two results share a key, the later one wins, because the inner loop keeps
     * overwriting.
     */
    public Scene loadSerieOrderDay(List<HourInfo> listOrders, String title, String label) throws BasicException {
        this.resetOrders();
        //report des valeurs sur la liste complète des heures, les heures sans commande restent à zéro
        for (HourInfo defaultOrder : defaultOrders) {
            int found = -1;
            int Numorder = 0;
            Double turnover = 0.0;
            for (HourInfo order : listOrders) {
                if (order.getHour() == defaultOrder.getHour()) {
                    found = 1;
                    Numorder = order.getOrders();
                    turnover = order.getTurnover();
                }
            }

            if (found != -1) {
                defaultOrder.setOrders(Numorder);
                defaultOrder.setTurnover(turnover);
            }

        }
        CategoryAxis xAxisOrders = new CategoryAxis();
        NumberAxis yAxisOrders = new NumberAxis();
        xAxisOrders.setLabel(label);
        yAxisOrders.setLabel("Commandes");

        LineChart<String, Number> lineChartOrders = new LineChart<>(xAxisOrders, yAxisOrders);
        XYChart.Series seriesOrders = new XYChart.Series();

        seriesOrders.setName(title);

        // Points are added in bucket order and the category axis keeps that order, so a day
        // running from 18 to 2 reads 18, 19 … 23, 0, 1 from left to right.
        for (HourInfo order : defaultOrders) {

            seriesOrders.getData().add(new XYChart.Data(String.valueOf(order.getHour()), order.getOrders()));

        }
        // The 600 by 400 scene matches the size given to the JFXPanel in load.
        Scene sceneOrders = new Scene(lineChartOrders, 600, 400);

        lineChartOrders.getData().add(seriesOrders);

        return sceneOrders;
    }

    /**
     * Uses the same merge as loadSerieOrderDay but plots turnover per bucket against a CA axis. It
     * rebuilds defaultOrders itself, so the turnover chart does not depend on the orders chart
     * having run first.
     */
    public Scene loadSerieCADay(List<HourInfo> listOrders, String title, String label) throws BasicException {
        this.resetOrders();
        //report des valeurs sur la liste complète des heures, les heures sans commande restent à zéro
        for (HourInfo defaultOrder : defaultOrders) {
            int found = -1;
            int Numorder = 0;
            Double turnover = 0.0;
            for (HourInfo order : listOrders) {
                if (order.getHour() == defaultOrder.getHour()) {
                    found = 1;
                    Numorder = order.getOrders();
                    turnover = order.getTurnover();
                }
            }

            if (found != -1) {
                defaultOrder.setOrders(Numorder);
                defaultOrder.setTurnover(turnover);
            }

        }
        CategoryAxis xAxisCA = new CategoryAxis();
        NumberAxis yAxisCA = new NumberAxis();
        yAxisCA.setLabel("CA");
        xAxisCA.setLabel(label);

        LineChart<String, Number> lineChartCA = new LineChart<>(xAxisCA, yAxisCA);
        XYChart.Series seriesCA = new XYChart.Series();

        seriesCA.setName(title);

        for (HourInfo order : defaultOrders) {

            seriesCA.getData().add(new XYChart.Data(String.valueOf(order.getHour()), order.getTurnover()));

        }
        Scene sceneCA = new Scene(lineChartCA, 600, 400);

        lineChartCA.getData().add(seriesCA);

        return sceneCA;
    }

    /**
     * Builds the weekly orders chart. Results are matched to bucket keys 0..6, and the seven
     * points are then added with French weekday names: bucket 1 becomes Lundi, up to bucket 6 as
     * Samedi, and bucket 0 is placed last as Dimanche, so the week reads Monday to Sunday. The
     * fixed get(0) to get(6) calls need tyepDate to be "week" so that resetOrders builds seven
     * buckets.
     */
    public Scene loadSerieOrderWeek(List<DayInfo> listOrders, String title, String label) throws BasicException {
        resetOrders();

        //report des valeurs sur les 7 jours, les jours sans commande restent à zéro
        for (HourInfo defaultOrder : defaultOrders) {
            int found = -1;
            int Numorder = 0;
            Double turnover = 0.0;
            for (DayInfo order : listOrders) {
                // getDay() on the value from getHour() is compared with the bucket keys 0..6; a
                // result whose day matches no key is not plotted.
                if (order.getHour().getDay() == defaultOrder.getHour()) {
                    found = 1;
                    Numorder = order.getOrders();
                    turnover = order.getTurnover();
                }
            }

            if (found != -1) {
                defaultOrder.setOrders(Numorder);
                defaultOrder.setTurnover(turnover);
            }

        }
        CategoryAxis xAxisOrders = new CategoryAxis();
        NumberAxis yAxisOrders = new NumberAxis();
        xAxisOrders.setLabel(label);
        yAxisOrders.setLabel("Commandes");

        LineChart<String, Number> lineChartOrders = new LineChart<>(xAxisOrders, yAxisOrders);
        XYChart.Series seriesOrders = new XYChart.Series();

        seriesOrders.setName(title);
        seriesOrders.getData().add(new XYChart.Data("Lundi", defaultOrders.get(1).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Mardi", defaultOrders.get(2).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Mercredi", defaultOrders.get(3).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Jeudi", defaultOrders.get(4).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Vendredi", defaultOrders.get(5).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Samedi", defaultOrders.get(6).getOrders()));
        seriesOrders.getData().add(new XYChart.Data("Dimanche", defaultOrders.get(0).getOrders()));

        Scene sceneOrders = new Scene(lineChartOrders, 600, 400);

        lineChartOrders.getData().add(seriesOrders);

        return sceneOrders;
    }

    /**
     * Uses the same weekday matching and Monday-first order as loadSerieOrderWeek, but plots
     * turnover instead of order counts.
     */
    public Scene loadSerieCAWeek(List<DayInfo> listOrders, String title, String label) throws BasicException {
        resetOrders();

        //report des valeurs sur les 7 jours, les jours sans commande restent à zéro
        for (HourInfo defaultOrder : defaultOrders) {
            int found = -1;
            int Numorder = 0;
            Double turnover = 0.0;
            for (DayInfo order : listOrders) {
                if (order.getHour().getDay() == defaultOrder.getHour()) {
                    found = 1;
                    Numorder = order.getOrders();
                    turnover = order.getTurnover();
                }
            }

            if (found != -1) {
                defaultOrder.setOrders(Numorder);
                defaultOrder.setTurnover(turnover);
            }

        }
        CategoryAxis xAxisCA = new CategoryAxis();
        NumberAxis yAxisCA = new NumberAxis();
        yAxisCA.setLabel("CA");
        xAxisCA.setLabel(label);

        LineChart<String, Number> lineChartCA = new LineChart<>(xAxisCA, yAxisCA);
        XYChart.Series seriesCA = new XYChart.Series();

        seriesCA.setName(title);

        seriesCA.getData().add(new XYChart.Data("Lundi", defaultOrders.get(1).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Mardi", defaultOrders.get(2).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Mercredi", defaultOrders.get(3).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Jeudi", defaultOrders.get(4).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Vendredi", defaultOrders.get(5).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Samedi", defaultOrders.get(6).getTurnover()));
        seriesCA.getData().add(new XYChart.Data("Dimanche", defaultOrders.get(0).getTurnover()));
        Scene sceneCA = new Scene(lineChartCA, 600, 400);

        lineChartCA.getData().add(seriesCA);

        return sceneCA;
    }

    /**
     * Turns the anchor date into dateStart and dateEnd by adding the configured hours, with
     * tyepDate setting the period length. The start is the anchor plus AppLocal.dateStart hours.
     * The end is the period's last day plus AppLocal.dateEnd hours, pushed into the following day
     * when the business day crosses midnight. Hours are added to the anchor as given, so any time
     * of day already on it shifts both bounds by the same amount.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        Date dateStartTab = calStart.getTime();

        dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        switch (tyepDate) {
            case "day":
                // On a midnight anchor, start 18 and end 2 give 18:00 to 02:00 the next day, while
                // start 8 and end 20 give 08:00 to 20:00 the same day. Equal hours count as
                // crossing midnight, which gives a full 24-hour span.
                if (AppLocal.dateStart >= AppLocal.dateEnd) {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
                } else {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
                }

                break;

            case "week":

                // The last day is six days after the week start; for example, start 8 and end 20
                // on a Monday midnight anchor end on Sunday at 20:00.
                calEnd.add(Calendar.DAY_OF_YEAR, 6);
                if (AppLocal.dateStart >= AppLocal.dateEnd) {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
                } else {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
                }

                break;
            case "month":
                // Adds the anchor month's length minus one to reach its last day: a 30-day month
                // adds 29 days, so the end falls on the 30th plus the end hour. This relies on the
                // anchor being the first of the month, which is how the month button and arrows
                // set it.
                int days = calEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                days--;
                calEnd.add(Calendar.DAY_OF_YEAR, days);
                if (AppLocal.dateStart >= AppLocal.dateEnd) {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
                } else {
                    calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
                }

                break;
        }

        dateEnd = calEnd.getTime();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        Statistic = new javax.swing.JTable();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jLabelTitleDate = new javax.swing.JLabel();
        previous = new javax.swing.JButton();
        jdate = new javax.swing.JTextField();
        next = new javax.swing.JButton();
        jPanel10 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jBntDay = new javax.swing.JButton();
        jBtnWeek = new javax.swing.JButton();
        jBtnMonth = new javax.swing.JButton();
        jChoice = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel8.setLayout(new java.awt.BorderLayout());

        // Placeholder four-column model; init replaces it with modelOrder.
        Statistic.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(Statistic);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(74, 74, 74)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 1002, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(162, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The table panel starts in jPanel8, but the constructor removes it again; jChoice adds it
        // back when the table view is chosen.
        jPanel8.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel8, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanel1, java.awt.BorderLayout.CENTER);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 559, Short.MAX_VALUE)
        );

        // jPanel6 and jPanel7 are empty 10-pixel-wide margins on either side of the content.
        jPanel2.add(jPanel6, java.awt.BorderLayout.LINE_START);

        jPanel7.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 559, Short.MAX_VALUE)
        );

        jPanel2.add(jPanel7, java.awt.BorderLayout.LINE_END);

        add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1197, 50));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Statistiques");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1, java.awt.BorderLayout.LINE_START);

        jPanel11.setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new java.awt.Dimension(574, 50));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jLabelTitleDate.setText("Date jour");
        jLabelTitleDate.setPreferredSize(new java.awt.Dimension(60, 40));
        jPanel5.add(jLabelTitleDate);

        previous.setText("<<");
        previous.setPreferredSize(new java.awt.Dimension(50, 40));
        previous.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });
        jPanel5.add(previous);

        // Read-only label of the shown period, written by loadDay, the period buttons and the
        // arrows.
        jdate.setEditable(false);
        jdate.setPreferredSize(new java.awt.Dimension(200, 40));
        jdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });
        jPanel5.add(jdate);

        next.setText(">>");
        next.setPreferredSize(new java.awt.Dimension(50, 40));
        next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        jPanel5.add(next);

        jPanel4.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel10.setPreferredSize(new java.awt.Dimension(350, 50));

        jPanel9.setPreferredSize(new java.awt.Dimension(350, 40));
        // A single row of equal cells with 3-pixel gaps, holding the three period buttons and the
        // view toggle.
        jPanel9.setLayout(new java.awt.GridLayout(1, 0, 3, 5));

        jBntDay.setBackground(new java.awt.Color(129, 207, 224));
        jBntDay.setText("Jour");
        jBntDay.setFocusPainted(false);
        jBntDay.setRequestFocusEnabled(false);
        jBntDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntDayActionPerformed(evt);
            }
        });
        jPanel9.add(jBntDay);

        jBtnWeek.setBackground(new java.awt.Color(129, 207, 224));
        jBtnWeek.setText("semaine");
        jBtnWeek.setFocusPainted(false);
        jBtnWeek.setRequestFocusEnabled(false);
        jBtnWeek.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnWeekActionPerformed(evt);
            }
        });
        jPanel9.add(jBtnWeek);

        jBtnMonth.setBackground(new java.awt.Color(129, 207, 224));
        jBtnMonth.setText("mois");
        jBtnMonth.setFocusPainted(false);
        jBtnMonth.setRequestFocusEnabled(false);
        jBtnMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnMonthActionPerformed(evt);
            }
        });
        jPanel9.add(jBtnMonth);

        jChoice.setBackground(new java.awt.Color(255, 255, 255));
        jChoice.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/listSta.png"))); // NOI18N
        jChoice.setFocusPainted(false);
        jChoice.setRequestFocusEnabled(false);
        jChoice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jChoiceActionPerformed(evt);
            }
        });
        jPanel9.add(jChoice);

        jPanel10.add(jPanel9);

        jPanel4.add(jPanel10, java.awt.BorderLayout.LINE_END);

        jPanel11.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        jPanelTitle.add(jPanel11, java.awt.BorderLayout.CENTER);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves the anchor back one period, updates the date label and whether next is visible, then
     * recomputes the bounds and reloads. Day view labels the current business day "Aujourd'hui"
     * and the one before it "Hier", and otherwise shows the formatted date. Week view shows the
     * week's start date, and month view shows the French month label.
     */
    private void previousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousActionPerformed

        Calendar cal = Calendar.getInstance();

        Calendar today = Calendar.getInstance();

        cal.setTime(date);
        switch (tyepDate) {
            case "day":
                cal.add(Calendar.DATE, -1);

                // today and yesterday are compared only by year, month and day, so the time of day
                // held in today does not matter.
                Calendar yesterday = Calendar.getInstance();
                yesterday.setTime(DateUtils.getToday());
                yesterday.add(Calendar.DATE, -1);
                
                // Same midnight rule as loadDay: before the end hour of a business day that
                // crosses midnight, both reference days move back one. Example: with end hour 2 at
                // 01:30, loadDay's anchor is yesterday's date, and one step back lands on the
                // shifted yesterday, so the label shows "Hier".
                if (AppLocal.dateEnd <= AppLocal.dateStart && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    today.add(Calendar.DAY_OF_YEAR, -1);
                }

                jdate.setText(Formats.DATE.formatValue(cal.getTime()));

                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                    next.setVisible(false);
                    jdate.setText("Aujourd\'hui");
                } else {
                    next.setVisible(true);
                }

                // Runs after the today test, so it overrides the formatted date; the two tests
                // cannot both match because they compare different days.
                if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                    jdate.setText("Hier");
                }
                break;
            case "week":
                // Week navigation compares against the current week's first day, which depends on
                // the default locale's first day of week; next is hidden only when the anchor
                // lands back on that day.
                cal.add(Calendar.DAY_OF_YEAR, -7);

                today.set(Calendar.HOUR_OF_DAY, 0);
                today.clear(Calendar.MINUTE);
                today.clear(Calendar.SECOND);
                today.clear(Calendar.MILLISECOND);
                today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());

                jdate.setText(Formats.DATE.formatValue(cal.getTime()));
                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                    next.setVisible(false);
                } else {
                    next.setVisible(true);
                }
                break;

            case "month":
                //recuperation du dernier mois
                Calendar calTmp = Calendar.getInstance();
                calTmp.setTime(cal.getTime());
                calTmp.add(Calendar.MONTH, -1);

                // Steps back by the length of the previous month, so an anchor on the first of a
                // month lands on the first of the month before; from the first of the month after
                // February, that is 28 days back (29 in a leap year).
                int days = calTmp.getActualMaximum(Calendar.DAY_OF_MONTH);
                cal.add(Calendar.DAY_OF_YEAR, -days);

                today.set(Calendar.HOUR_OF_DAY, 0);
                today.clear(Calendar.MINUTE);
                today.clear(Calendar.SECOND);
                today.clear(Calendar.MILLISECOND);

                today.set(Calendar.DAY_OF_MONTH, 1);

                jdate.setText(monthFormatter.format(cal.getTime()));

                // Month view compares only year and month, and hides next when the anchor is in
                // the current month.
                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()) {
                    next.setVisible(false);
                } else {
                    next.setVisible(true);
                }

                break;
        }

        // The new anchor is stored before setTime, which reads this date and tyepDate to set the
        // query bounds.
        date = cal.getTime();
        setTime(date);

        try {
            load();

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

    }//GEN-LAST:event_previousActionPerformed

    private void jdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdateActionPerformed
    }//GEN-LAST:event_jdateActionPerformed

    /**
     * Mirror of previousActionPerformed that moves forward one period. next is hidden again once
     * the anchor reaches the current day, week or month, so forward steps stop at the current
     * period.
     */
    private void nextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed

        Calendar cal = Calendar.getInstance();

        Calendar today = Calendar.getInstance();

        cal.setTime(date);
        switch (tyepDate) {
            case "day":
                // The label is first set to the formatted date, then replaced by "Aujourd'hui" or
                // "Hier" when the new anchor matches one of the reference days.
                cal.add(Calendar.DATE, 1);
                jdate.setText(Formats.DATE.formatValue(cal.getTime()));
                Calendar yesterday = Calendar.getInstance();
                yesterday.setTime(DateUtils.getToday());
                yesterday.add(Calendar.DATE, -1);

                
                if (AppLocal.dateEnd <= AppLocal.dateStart && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    today.add(Calendar.DAY_OF_YEAR, -1);
                }
                
                
                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                    next.setVisible(false);
                    jdate.setText("Aujourd\'hui");
                } else {
                    next.setVisible(true);
                }

                if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                    jdate.setText("Hier");
                }

                break;
            case "week":
                cal.add(Calendar.DAY_OF_YEAR, 7);

                today.set(Calendar.HOUR_OF_DAY, 0);
                today.clear(Calendar.MINUTE);
                today.clear(Calendar.SECOND);
                today.clear(Calendar.MILLISECOND);
                today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());

                jdate.setText(Formats.DATE.formatValue(cal.getTime()));
                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                    next.setVisible(false);
                } else {
                    next.setVisible(true);
                }
                break;
            case "month":
                // Adds the current month's length, so an anchor on the first of a 31-day month
                // moves 31 days to the first of the next month.
                int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                cal.add(Calendar.DAY_OF_YEAR, days);

                today.set(Calendar.HOUR_OF_DAY, 0);
                today.clear(Calendar.MINUTE);
                today.clear(Calendar.SECOND);
                today.clear(Calendar.MILLISECOND);
                today.set(Calendar.DAY_OF_MONTH, 1);
                jdate.setText(monthFormatter.format(cal.getTime()));

                if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()) {
                    next.setVisible(false);
                } else {
                    next.setVisible(true);
                }

                break;
        }

        date = cal.getTime();

        setTime(date);

        try {
            load();

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

    }//GEN-LAST:event_nextActionPerformed

    /**
     * Switches jPanel8 between the chart scroll pane and the product table panel, using graphs to
     * tell which one is showing. Both views already hold the data from the last load, so nothing
     * is reloaded here.
     */
    private void jChoiceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jChoiceActionPerformed
        if (graphs) {
            graphs = false; // switch to the table view
            jPanel8.removeAll();
            jPanel8.add(jPanel3, java.awt.BorderLayout.CENTER);
            jPanel8.revalidate();
            jPanel8.repaint();
            scroll.setVisible(false);
            jPanel3.setVisible(true);

        } else {
            graphs = true; // switch back to the charts
            jPanel8.removeAll();
            jPanel8.add(scroll, java.awt.BorderLayout.CENTER);
            jPanel8.revalidate();
            jPanel8.repaint();
            scroll.setVisible(true);
            jPanel3.setVisible(false);
        }

        
    }//GEN-LAST:event_jChoiceActionPerformed

    /**
     * Selects week view anchored at midnight on the first day of the current week, as set by the
     * default locale, then computes the bounds and reloads. Unlike loadDay, it applies no shift
     * for a business day that crosses midnight.
     */
    private void jBtnWeekActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnWeekActionPerformed
        jBntDay.setBackground(new Color(129, 207, 224));
        jBtnWeek.setBackground(new Color(89, 171, 227));
        jBtnMonth.setBackground(new Color(129, 207, 224));

        Calendar calweek = Calendar.getInstance();
        calweek.set(Calendar.HOUR_OF_DAY, 0);
        calweek.clear(Calendar.MINUTE);
        calweek.clear(Calendar.SECOND);
        calweek.clear(Calendar.MILLISECOND);
        // Setting DAY_OF_WEEK to the first day of week moves the date within the current week;
        // with a Monday start, this gives this week's Monday.
        calweek.set(Calendar.DAY_OF_WEEK, calweek.getFirstDayOfWeek());
        date = calweek.getTime();

        // The current week is the latest one, so next stays hidden until previous is used.
        next.setVisible(false);
        jdate.setText(Formats.DATE.formatValue(date));
        jLabelTitleDate.setText("Semaine");
        tyepDate = "week";
        setTime(date);

        try {
            load();
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

    }//GEN-LAST:event_jBtnWeekActionPerformed

    /**
     * Selects month view anchored at midnight on the first of the current month, labels it with
     * the French month name and reloads. next is hidden because the current month is the latest.
     */
    private void jBtnMonthActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnMonthActionPerformed

        jBntDay.setBackground(new Color(129, 207, 224));
        jBtnWeek.setBackground(new Color(129, 207, 224));
        jBtnMonth.setBackground(new Color(89, 171, 227));

        Calendar calMonth = Calendar.getInstance();
        calMonth.set(Calendar.HOUR_OF_DAY, 0);
        calMonth.clear(Calendar.MINUTE);
        calMonth.clear(Calendar.SECOND);
        calMonth.clear(Calendar.MILLISECOND);
        calMonth.set(Calendar.DAY_OF_MONTH, 1);

        date = calMonth.getTime();

        next.setVisible(false);

        jdate.setText(monthFormatter.format(date));
        jLabelTitleDate.setText("Mois");

        tyepDate = "month";

        setTime(date);

        try {
            load();

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }

    }//GEN-LAST:event_jBtnMonthActionPerformed

    /**
     * The day button takes the same path as activate, through loadDay.
     */
    private void jBntDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBntDayActionPerformed
        loadDay();
    }//GEN-LAST:event_jBntDayActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTable Statistic;
    private javax.swing.JButton jBntDay;
    private javax.swing.JButton jBtnMonth;
    private javax.swing.JButton jBtnWeek;
    private javax.swing.JButton jChoice;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelTitleDate;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jdate;
    private javax.swing.JButton next;
    private javax.swing.JButton previous;
    // End of variables declaration//GEN-END:variables
}
