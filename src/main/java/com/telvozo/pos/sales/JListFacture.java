/*
 * Shows the invoices recorded in one business day in a table, and lets the user step between days,
 * cancel an invoice with a reason, or print it. activate and the day buttons pick a day, setTime
 * turns it into a start/end time window, and loadOrder fetches the invoices in that window, fills
 * the table and records which rows are cancelled so the renderer paints them red. The selection
 * listener maps the selected row back to the factures list and loads that invoice's ticket, lines
 * and header into the current* fields, then rebuilds the button panel from the invoice state. The
 * print and cancel handlers act on currentFacture: printing runs on a background thread, while
 * cancelling asks for a reason, stores it and reloads the list. init must run before activate,
 * since it creates the table model, the lists and the data access objects that everything else
 * uses.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;
import com.telvozo.service.TicketService;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.procaisse.services.AddressService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Invoice list panel, created by the application through BeanFactoryApp and shown through
 * JPanelView; the constructor only builds the widgets, and data wiring happens in init.
 */
public class JListFacture extends JPanel implements JPanelView, BeanFactoryApp {

    protected JTicketLines m_ticketlines;
    protected Object m_oTicketExt;
    /**
     * Day currently shown, as returned by DateUtils.getToday or stepped by whole days; dateStart
     * and dateEnd are derived from it by setTime.
     */
    private Date date;
    private Date dateStart;
    private Date dateEnd;
    AddressService mAddressService = AddressService.getInstance();
    protected DefaultTableModel modelFacture;
    protected DefaultTableModel modelDetail;
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    protected DataLogicAdmin dlUsers;
    /**
     * Same order as the table rows, so a selected row index is used directly as an index into this
     * list.
     */
    private List<Facture> factures;
    protected java.util.List<PrinterInfo> printers;
    protected String typeDisplay;
    /**
     * Selection state filled by the row listener and reset to null whenever the list is reloaded.
     */
    private Facture currentFacture;
    private TicketInfo currentTicket;
    /**
     * Model row indices of cancelled invoices; the renderer keeps this same list object, so
     * loadOrder clears and refills it rather than replacing it.
     */
    private List<Integer> listCancel;
    private EnteteInfo entetTicket;
    private TicketService mTicketService;
    /**
     * Formats the invoice date as day/month/year followed by "à" and the time, so 14:07:09 ends as
     * "14h07m09s".
     */
    final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    private JButton jBtnPrint;
    private JButton jBtnPrintCancel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel7;
    private JPanel jPanelBtn;
    private JPanel jPanelTitle;
    private JPanel jPaneldate;
    private JScrollPane jScrollPane1;
    private JTable jTableFacture;
    private JTextField jdate;
    private JButton next;
    private JButton previous;

    /**
     * Creates new form JListFacture
     */
    public JListFacture() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // Store the application view first, because the bean lookups below and later calls to
        // getProperties and getAppUserView go through it.
        m_App = app;
        // Instanciate the data access layer objects
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlUsers = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        printers = new ArrayList<>();
        modelFacture = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();
        jTableFacture.setRowHeight(40);

        // Column order here must match the rowData indices 0 to 7 filled in loadOrder.
        String[] columnsOrders = new String[]{"Physique / Moral", "Adress Complet", "Code postale", "Nom ", "Société ", "Intra TVA", "Date de Facturation", "Montant TTC"};
        listCancel = new ArrayList<>();
        modelFacture.setColumnIdentifiers(columnsOrders);
        jTableFacture.setModel(modelFacture);
        factures = new ArrayList<>();
        mTicketService = TicketService.getInstance();
        // Loads the selected invoice's ticket and decides which action buttons to show;
        // getValueIsAdjusting filters out the intermediate events of a drag, so the database is
        // queried once per final selection.
        jTableFacture.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int row = jTableFacture.getSelectedRow();
                    // Row is -1 when the selection is cleared, for example when loadOrder empties
                    // the model, and the buttons are then left as they are.
                    if (row != -1) {
                        currentFacture = factures.get(row);
                        if (null != currentFacture) {
                            try {
                                currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                                if (currentTicket != null) {
                                    // Regular and external lines are merged into one list so the
                                    // ticket carries every line.
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentTicket.getId());
                                    lines.addAll(linesExterne);
                                    currentTicket.setLines(lines);
                                    // The header lookup depends on whether the ticket is paid, so
                                    // it uses the flag of the ticket just loaded.
                                    entetTicket = dlSales.getEnteteByTicket(currentTicket.getId(), currentTicket.isPaid());
                                }
                            } catch (BasicException ex) {
                                // A load failure is only logged; the button panel below is still
                                // rebuilt from the invoice itself.
                                LogToFile.log("severe", null, ex);
                            }
                            System.out.println("+++++++++++++ currentFacture.getType_operation() : " + currentFacture.getType_operation());
                            // Buttons are removed and added back according to the state, so their
                            // order and presence always reflect the current invoice.
                            jPanelBtn.removeAll();
                            // Cancel is offered only for an invoice that is not cancelled and
                            // whose operation type is not the cancel type; a null type counts as
                            // not cancel.
                            if (!currentFacture.isCancel()
                                    && (currentFacture.getType_operation()==null||!currentFacture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
                                jPanelBtn.add(jBtnPrintCancel);
                                jBtnPrintCancel.setVisible(true);
                            }
                            // Print is offered for an invoice that is not cancelled, or for a
                            // cancel-type record. Traced: not cancelled with a normal type shows
                            // both buttons; not cancelled with the cancel type shows Print only;
                            // cancelled with the cancel type shows Print only; cancelled with
                            // another type shows neither.
                            if (!currentFacture.isCancel() || (currentFacture.getType_operation() != null && currentFacture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
                                jPanelBtn.add(jBtnPrint);
                                jBtnPrint.setVisible(true);
                            }
                            jPanelBtn.revalidate();
                            jPanelBtn.repaint();
                            jPanelBtn.setVisible(true);
                        } else {
                            jPanelBtn.setVisible(false);
                        }
                    }
                }
            }
        });
        // No invoice is selected right after init; the print and cancel handlers rely on the
        // listener filling these fields.
        currentFacture = null;
        currentTicket = null;
        entetTicket = null;
    }

    /**
     * Paints the text of every cell in a cancelled row red and every other cell black; the check
     * uses the row index passed by the table.
     */
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer {

        private final List<Integer> ticketsCancel;

        public colorCancelCellRenderer(List<Integer> ticketsCancel) {
            this.ticketsCancel = ticketsCancel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int found = -1;
            // Scans the whole list; any entry equal to the row marks it, so duplicates do no harm.
            for (Integer ticket : ticketsCancel) {
                if (row == ticket) {
                    found = 1;
                }
            }
            // The renderer component is reused for every cell, so the colour is set on each call;
            // otherwise red would carry over to the rows drawn after it.
            if (found == 1) {
                c.setForeground(Color.red);
            } else {
                c.setForeground(Color.BLACK);
            }
            return c;
        }
    }

    /**
     * Needs dateStart and dateEnd from setTime. It replaces the invoice list and clears the
     * selection state before refilling the table.
     */
    public void loadOrder() throws BasicException {

        // The selection is about to be cleared, so the buttons are hidden until a row is picked
        // again.
        jPanelBtn.setVisible(false);
        factures = dlSales.getFactures(dateStart, dateEnd);
        currentFacture = null;
        currentTicket = null;
        entetTicket = null;

        listCancel.clear();
        // Emptying the model clears the table selection, which reaches the listener as row -1.
        modelFacture.setRowCount(0);
        modelDetail.setRowCount(0);
        // With no invoices the table stays empty and the renderer is not replaced.
        if (factures.size() > 0) {

            Object[] rowData = new Object[8];
            int i = 0;
            for (Facture facture : factures) {
                // Column 0 shows whether the client is a natural or a legal person, from the
                // physical person flag.
                rowData[0] = facture.isPhysical_person() ? "Personne Physique " : "Personne moral";
                rowData[1] = facture.getAddress() + " " + facture.getCity() + " " + facture.getCountry();
                rowData[2] = facture.getZip_code();
                rowData[3] = facture.getName_contact();
                rowData[4] = facture.getCompany();
                rowData[5] = facture.getNum_tva();
                rowData[6] = dateFormatterFullFacture.format(facture.getDateFacture());
                rowData[7] = Formats.CURRENCY.formatValue(facture.getTotal());
                modelFacture.addRow(rowData);
                if (facture.isCancel()) {
                    // i follows the row just added, so the recorded index matches the model row of
                    // this invoice.
                    listCancel.add(i);
                }
                i++;
            }
            // Registered for Object.class, so it applies to columns whose class the model reports
            // as Object.
            jTableFacture.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
            jTableFacture.setModel(modelFacture);
        }
    }

    public Object getBean() {
        return this;
    }

    public JComponent getComponent() {
        return this;
    }

    public void activate() throws BasicException {

        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();
        // When the business window crosses midnight, before its end hour the current business day
        // is still the previous calendar day, so "today" is stepped back one day; with end hour 4,
        // a launch at 02:30 shows the day before.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // The starting day is the current business day, so there is no later day to step to.
        next.setVisible(false);
        jdate.setText("Aujourd'hui");
        setTime(date);
        loadOrder();
    }

    public boolean deactivate() {
        return true;
    }

    /**
     * Left-pads the ticket's pickup id with zeros up to the till.pickupsize property: with size 4,
     * id 37 gives "0037". An id already longer than the size, or a missing property, leaves it
     * unpadded, and a null ticket gives "0".
     */
    public String getPickupString(TicketInfo pTicket) {
        if (pTicket == null) {
            return "0";
        }
        String tmpPickupId = Integer.toString(pTicket.getPickupId());

        String pickupSize = m_App.getProperties().getProperty("till.pickupsize");
        // A property value that is not a number makes parseInt throw NumberFormatException.
        if (pickupSize!= null && (Integer.parseInt(pickupSize) >= tmpPickupId.length())) {
            while (tmpPickupId.length() < (Integer.parseInt(pickupSize))) {
                tmpPickupId = "0" + tmpPickupId;
            }
        }
        return tmpPickupId;
    }

    public String getResourceAsXML(String sresourcename) {
        return dlSystem.getResourceAsXML(sresourcename);
    }

    public BufferedImage getResourceAsImage(String sresourcename) {
        return dlSystem.getResourceAsImage(sresourcename);
    }

    public String getTitle() {
        return "Commandes en attente";
    }

    /**
     * Immutable key and value pair.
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
     * Turns a day into its business window by adding hour offsets: dateStart hours for the start,
     * and dateEnd hours for the end, plus 24 when the window crosses midnight. With start 6 and
     * end 4 the window runs from 06:00 on that day to 04:00 the next day; with 8 and 20 it runs
     * from 08:00 to 20:00 on the same day.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // Equal start and end hours count as crossing midnight, which gives a full 24 hour window.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }

        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

            // Widgets are created first and then placed: table and buttons in the centre, and the
            // title with the day navigation at the top.
            jPanel7 = new JPanel();
    jPanel1 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jTableFacture = new JTable();
    jPanelBtn = new JPanel();
    jBtnPrint = new JButton();
    jBtnPrintCancel = new JButton();
    jPanelTitle = new JPanel();

    jLabel1 = new JLabel();
    jPaneldate = new JPanel();
    previous = new JButton();
    jdate = new JTextField();
    next = new JButton();

    setLayout(new BorderLayout());

    jPanel7.setLayout(new BorderLayout());

    jPanel1.setLayout(new BorderLayout());

    // Placeholder model; init replaces it with the invoice model and its real column names.
    jTableFacture.setModel(new DefaultTableModel(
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
    jScrollPane1.setViewportView(jTableFacture);

    jPanel1.add(jScrollPane1, BorderLayout.CENTER);

    jPanel7.add(jPanel1, BorderLayout.CENTER);

    jPanelBtn.setPreferredSize(new Dimension(974, 50));
    // One row with any number of columns, so the visible buttons share the panel width equally.
    jPanelBtn.setLayout(new GridLayout(1, 0));

    jBtnPrint.setBackground(new Color(3, 201, 169));
    jBtnPrint.setText("Imprimer");
    jBtnPrint.setBorderPainted(false);
    jBtnPrint.setFocusPainted(false);
    jBtnPrint.setRequestFocusEnabled(false);
    jBtnPrint.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jBtnPrintActionPerformed(evt);
        }
    });
    // Both buttons start in the panel; the selection listener later removes them and adds back
    // only those allowed.
    jPanelBtn.add(jBtnPrint);

    jBtnPrintCancel.setBackground(new Color(240, 52, 52));
    jBtnPrintCancel.setText("Annuler");
    jBtnPrintCancel.setBorderPainted(false);
    jBtnPrintCancel.setFocusPainted(false);
    jBtnPrintCancel.setRequestFocusEnabled(false);
    jBtnPrintCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jBtnPrintCancelActionPerformed(evt);
        }
    });
    jPanelBtn.add(jBtnPrintCancel);

    jPanel7.add(jPanelBtn, BorderLayout.PAGE_END);

    add(jPanel7, BorderLayout.CENTER);

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
    jPanelTitle.setPreferredSize(new Dimension(974, 50));
    jPanelTitle.setLayout(new BorderLayout());

    jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    jLabel1.setText("Facture");
    jLabel1.setPreferredSize(new Dimension(200, 30));
    jPanelTitle.add(jLabel1, BorderLayout.LINE_START);

    jPaneldate.setPreferredSize(new Dimension(574, 50));

    previous.setText("<<");
    previous.setPreferredSize(new Dimension(50, 40));
    previous.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            previousActionPerformed(evt);
        }
    });
    jPaneldate.add(previous);

    // Read-only; it only shows the label chosen by the day navigation.
    jdate.setEditable(false);
    jdate.setPreferredSize(new Dimension(200, 40));
    jdate.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jdateActionPerformed(evt);
        }
    });
    jPaneldate.add(jdate);

    next.setText(">>");
    next.setPreferredSize(new Dimension(50, 40));
    next.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            nextActionPerformed(evt);
        }
    });
    jPaneldate.add(next);

    jPanelTitle.add(jPaneldate, BorderLayout.CENTER);

    add(jPanelTitle, BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Steps the shown day back by one and picks its label: "Aujourd'hui" for the current business
     * day, "Hier" for the one before, otherwise the formatted date.
     */
    private void previousActionPerformed(ActionEvent evt) {//GEN-FIRST:event_previousActionPerformed
        try {
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(DateUtils.getToday());
            yesterday.add(Calendar.DATE, -1);
            // Same midnight rule as activate: before the end hour, today and yesterday are both
            // stepped back one day so the labels follow the business day rather than the calendar
            // day.
            if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                today.add(Calendar.DAY_OF_YEAR, -1);
            }
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            // Only year, month and day are compared, so the time of day in either value does not
            // matter.
            if (today.getTime().getYear() == cal.getTime().getYear()
                    && today.getTime().getMonth() == cal.getTime().getMonth()
                    && today.getTime().getDate() == cal.getTime().getDate()) {
                // Back on the current business day, the forward button is hidden so the user
                // cannot step into the future.
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            } else {
                next.setVisible(true);
            }

            // Checked after the today test, so "Hier" replaces the formatted date set earlier.
            if (yesterday.getTime().getYear() == cal.getTime().getYear()
                    && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                    && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                jdate.setText("Hier");
            }
            // The new day is stored only after the labels are set, then its window is computed and
            // the list reloaded.
            date = cal.getTime();
            setTime(date);
            loadOrder();
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
    }//GEN-LAST:event_previousActionPerformed

    private void jdateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jdateActionPerformed
    }//GEN-LAST:event_jdateActionPerformed

    /**
     * Mirror of previousActionPerformed, one day forward; since the forward button is hidden on
     * the current business day, the user cannot step past it.
     */
    private void nextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed
        try {
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(DateUtils.getToday());
            yesterday.add(Calendar.DATE, -1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            // The date label is set before this adjustment, but the today and yesterday tests
            // below overwrite it when they match.
            if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                today.add(Calendar.DAY_OF_YEAR, -1);
            }
            if (today.getTime().getYear() == cal.getTime().getYear()
                    && today.getTime().getMonth() == cal.getTime().getMonth()
                    && today.getTime().getDate() == cal.getTime().getDate()) {
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            } else {
                next.setVisible(true);
            }
            if (yesterday.getTime().getYear() == cal.getTime().getYear()
                    && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                    && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                jdate.setText("Hier");
            }
            date = cal.getTime();
            setTime(date);
            loadOrder();
        } catch (BasicException ex) {

        }
    }//GEN-LAST:event_nextActionPerformed

    /**
     * Asks for a cancellation reason in a dialog; only OK with non-empty text cancels the invoice,
     * while Cancel or an empty text does nothing.
     */
    private void showRaison() {
        JTextArea textArea = new JTextArea(4, 4);
        JPanel pnl = new JPanel(new BorderLayout());

        pnl.add(new JLabel("Merci de saisir la raison d'annulation :"), BorderLayout.NORTH);
        pnl.add(textArea, BorderLayout.CENTER);
        int okCxl = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), pnl, "Confirmer l'annulation", JOptionPane.OK_CANCEL_OPTION);
        if (okCxl == JOptionPane.OK_OPTION) {
            String result = textArea.getText();
            if (result != null && !result.isEmpty()) {
                try {

                    // The reason is stored together with the id of the logged-in user.
                    dlSales.cancelFacture(currentFacture, m_App.getAppUserView().getUser().getId(), result);
                    // Reloading turns the row red through listCancel and clears the selection,
                    // which hides the buttons.
                    loadOrder();
                } catch (BasicException ex) {
                    Logger.getLogger(JListFacture.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }

    }

    /**
     * Prints the selected invoice on a new background thread so the database work and printing do
     * not block the Swing thread. A cancelled invoice prints as a cancelled invoice; any other
     * invoice goes through TicketService.
     */
    private void jBtnPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnPrintActionPerformed
        if (currentFacture.isCancel()) {
            // Captured before the task starts, because the selection can change while the print
            // runs.
            final Facture selectedFacture = currentFacture;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    // Task-local copies so the print never touches the selection state of the UI.
                    Facture currentFacture = selectedFacture;
                    try {
                        TicketInfo currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                        // The ticket that has the invoice's ticket as its origin is printed, with
                        // its own header, address, customer and lines.
                        TicketInfo ti = dlSales.getTicketByOrigin(currentTicket.getId());                        
                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ti.getId(), ti.isPaid());
                        ti.setAddressInfo(mAddressService.findOne(ti.getAddress()));
                        ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
                        
                        List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
                        lines.addAll(linesExterne);
                        ti.setLines(lines);
                        PrinterHelper printer = new PrinterHelper();
                        try {
                            // The first print of a cancelled invoice goes out as an invoice; later
                            // prints are recorded as duplicates.
                            if (currentFacture.getNb_print() == 0) {

                                Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "FACTURE", null, ti.getNumero_order());
                                printer.printFactureCanceled(currentFacture, ti, entetTicket, 0, decreaser);
                            } else {
                                // Duplicate record tying the ticket, the header's document number,
                                // the current user and this invoice's id.
                                Duplicata d = new Duplicata(ti.getTicketId(), ti.getId(), "Facture", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()), null, (int) currentFacture.getId(), 0);

                                // The invoice's print count is replaced by the number of
                                // duplicates already stored for the ticket, and that count is
                                // passed on as the print number.
                                long impressionNumber = dlSales.getNumberPrintDuplicata(ti.getId(), "Facture");
                                currentFacture.setNb_print((int) impressionNumber);
                                Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "DUPLICATA", d, ti.getNumero_order());
                                printer.printFactureCanceled(currentFacture, ti, entetTicket, (int) impressionNumber, decreaser);
                            }
                        } catch (BasicException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        } else {
            final Facture selectedFacture = currentFacture;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    // Task-local copies so the print never touches the selection state of the UI.
                    Facture currentFacture = selectedFacture;
                    TicketInfo currentTicket = null;
                    EnteteInfo entetTicket = null;

                    try {
                        // The header is looked up as paid, and the invoice is read again by id, so
                        // the print uses the stored record rather than the copy loaded with the
                        // list.
                        entetTicket = dlSales.getEnteteByTicket(currentFacture.getTicket(), true);
                        currentFacture = dlSales.getFactureById(currentFacture.getId());
                        currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                        currentTicket.setPayments(dlSales.findPaymetsByIdTicket(currentTicket.getId()));          
                        
                        if (currentTicket != null) {
                            List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentTicket.getId());
                            lines.addAll(linesExterne);
                            currentTicket.setLines(lines);                            
                        }
                    } catch (BasicException ex) {
                        // Load errors are only logged; the print step below still runs with
                        // whatever was loaded.
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                    PrinterHelper printer = new PrinterHelper();
                    try {
                        // An invoice can only be printed after the original ticket has been
                        // printed at least once; otherwise the user gets an error notification.
                        if (entetTicket.getNbPrint() == 0) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .", 1500, NPosition.BOTTOM_RIGHT);
                        } else {
                            mTicketService.printFacture(entetTicket, currentTicket, currentFacture);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        }
    }//GEN-LAST:event_jBtnPrintActionPerformed

    private void jBtnPrintLessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnPrintLessActionPerformed
    }//GEN-LAST:event_jBtnPrintLessActionPerformed

    /**
     * loadOrder hides the button panel, and only the selection listener shows it again with a
     * non-null invoice, so currentFacture is set when this runs.
     */
    private void jBtnPrintCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnPrintCancelActionPerformed
        if (!currentFacture.isCancel()) {
            showRaison();
        } else {
            // An invoice that is already cancelled cannot be cancelled again; the user only gets a
            // notification.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Cette facture a été annulé .", 4000, NPosition.BOTTOM_RIGHT);
        }

    }//GEN-LAST:event_jBtnPrintCancelActionPerformed

}
