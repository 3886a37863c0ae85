/*
 * Shows, in a Swing table, the logged cart lines (LogPanier) for one calendar day, fetched by
 * DataLogicSales.loadLogPanier(year, month, day). init must run before anything else: it gets the
 * data bean, builds the eight-column model, sets the stored date to today, mounts a date picker
 * whose listener stores a picked date and reloads, then loads once. loadPaniers puts either the
 * scrolled table or the "Aucun Produit" label in the centre of jPanelMain, depending on whether
 * any rows came back. activate reloads for whatever date is stored. Callers here catch load
 * failures and send them to LogToFile instead of rethrowing.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

public class JListLogPaniers extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * The date passed to loadLogPanier, as day of month, 1-based month and full year; init and the
     * picker listener set all three together.
     */
    private int day, year, month;

    protected DefaultTableModel modelLog;

    private final SimpleDateFormat dateFormatter =  DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter =  DateUtils.timeFormatter;

    protected AppView m_App;
    protected DataLogicSales dlSales;
    private List<LogPanier> paniers;
    /**
     * True only while init runs, so the picker listener does not start a reload before the initial
     * load.
     */
    private boolean firstTime;

    /**
     * Creates new form JListLogPaniers
     */
    public JListLogPaniers() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;
        // The bean is looked up by its class name and cast, so init fails if the application
        // registers no DataLogicSales under that key.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");

        modelLog = new ProDefaultTableModel();
        jTableLog.setRowHeight(40);
        // The eight headers line up with the eight slots of rowData in loadPaniers; adding or
        // moving a column means changing both places.
        String[] columnsOrders = new String[]{"Numero commande","Date Suppression", "Heure Suppression", "Nom utilisateur", "Produit", "Quantité", "Prix", "Promotion"};
        modelLog.setColumnIdentifiers(columnsOrders);
        jTableLog.setModel(modelLog);
        paniers = new ArrayList<>();


        // getMonth counts from 0 and getYear from 1900, so both are shifted here, and again in the
        // listener, to the form loadLogPanier is given.
        Date date = new Date();
        day = date.getDate();
        month = date.getMonth() + 1;
        year = date.getYear() + 1900;
        UtilDateModel model = new UtilDateModel();
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        firstTime = true;
        JDatePanelImpl datePanel = new JDatePanelImpl(model, p);
        final JDatePickerImpl datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
        // firstTime is still true at this point, so the listener ignores any change event raised
        // while the picker is set up.
        datePicker.getModel().setSelected(true);

        // Reload the list when a date is picked, except during the initial load
        datePicker.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                if(!firstTime){
                    Date selectedDate = (Date) datePicker.getModel().getValue();
                    // A null picker value leaves the stored date and the table as they were.
                    if(selectedDate != null){
                        day = selectedDate.getDate();
                        month = selectedDate.getMonth() + 1;
                        year = selectedDate.getYear() + 1900;

                        try {
                            loadPaniers();
                        } catch (BasicException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }

                }


            }
        });

        datePicker.setPreferredSize(new Dimension(300,30));
        jPaneldate.add(datePicker);
        try {
            // The first load uses today's date, set above.
            loadPaniers();
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
        // Cleared even when this load throws, so a later date pick loads again.
        firstTime = false;
    }

    public void loadPaniers() throws BasicException {
        // The list is replaced by a fresh query and the model emptied before filling, so rows from
        // a previously chosen date never stay behind.
        paniers = dlSales.loadLogPanier(year, month, day);
        modelLog.setRowCount(0);

        if (paniers.size() > 0) {
            // jPanelMain uses BorderLayout, whose centre holds one component, so the panel is
            // cleared and the wanted view re-added; revalidate and repaint make the swap show at
            // once.
            jPanelMain.removeAll();
            jPanelMain.add(jScrollPane1, BorderLayout.CENTER);
            PanierEmpty.setVisible(false);
            jScrollPane1.setVisible(true);
            jPanelMain.revalidate();
            jPanelMain.repaint();
            // One array serves every row; DefaultTableModel.addRow copies its contents into a new
            // row, so overwriting it on the next pass does not alter rows already added.
            Object[] rowData = new Object[8];

            for (LogPanier panier : paniers) {
                rowData[0] = panier.getNumero_order();
                // Date and time columns both come from the same deletion timestamp, formatted two
                // ways.
                rowData[1] = dateFormatter.format(panier.getDateSuppression());
                rowData[2] = timeFormatter.format(panier.getDateSuppression());
                rowData[3] = panier.getNameUser();
                rowData[4] = panier.getNameProduct();
                rowData[5] = printMultiply(panier.getMultiply());
                rowData[6] = printPrice(panier.getPrice());
                // The promotion column is filled only when the discount is positive, as a minus
                // sign before the formatted discount value; since printPrice gives "" for values
                // of zero or below, such a value would show as a bare "-".
                if(panier.getDiscount() > 0){
                    rowData[7] = "-"+printPrice(panier.getValueDiscount());
                }else{
                    rowData[7] = "";
                }
                modelLog.addRow(rowData);
            }
        } else {
            jPanelMain.removeAll();
            jPanelMain.add(PanierEmpty, BorderLayout.CENTER);
            PanierEmpty.setVisible(true);
            jScrollPane1.setVisible(false);
            jPanelMain.revalidate();
            jPanelMain.repaint();
        }

    }

    /**
     * Whole quantities use the integer format and others the decimal format; for example 2.0
     * equals Math.round(2.0) and goes to Formats.INT, while 1.5 rounds to 2 and goes to
     * Formats.DOUBLE.
     */
    public String printMultiply(double quantity) {
        if (quantity == Math.round(quantity)) {
            return Formats.INT.formatValue(quantity);
        } else {
            return Formats.DOUBLE.formatValue(quantity);
        }
    }

    /**
     * Prices of zero or below become an empty cell rather than a formatted amount.
     */
    public String printPrice(double price) {
        if (price > 0.0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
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

    @Override
    public void activate() throws BasicException {
        try {
            loadPaniers();
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    @Override
    public boolean deactivate() {
        // Always lets the view be left.
        return true;
    }

    @Override
    public String getTitle() {
        return "Commandes en attente";
    }

    /**
     * Holds one key and one value, both fixed at construction.
     */
    public static class ScriptArg {

        private final String key;
        private final Object value;

        public ScriptArg(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel7 = new javax.swing.JPanel();
        jPanelMain = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableLog = new javax.swing.JTable();
        PanierEmpty = new javax.swing.JLabel();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPaneldate = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanelMain.setLayout(new java.awt.BorderLayout());

        // Placeholder model; init replaces it with modelLog.
        jTableLog.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(jTableLog);

        jPanelMain.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        PanierEmpty.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        PanierEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        PanierEmpty.setText("Aucun Produit");
        // The label is added to the centre after the scroll pane, and BorderLayout keeps the last
        // centre component, so the label is what is laid out until loadPaniers picks a view.
        jPanelMain.add(PanierEmpty, java.awt.BorderLayout.CENTER);

        jPanel7.add(jPanelMain, java.awt.BorderLayout.CENTER);

        add(jPanel7, java.awt.BorderLayout.CENTER);

        // Draws a one-pixel black line only along the bottom of the title bar.
        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(974, 50));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Log Panier");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1, java.awt.BorderLayout.LINE_START);

        jPaneldate.setPreferredSize(new java.awt.Dimension(574, 50));
        jPanelTitle.add(jPaneldate, java.awt.BorderLayout.CENTER);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel PanierEmpty;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPaneldate;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableLog;
    // End of variables declaration//GEN-END:variables
}
