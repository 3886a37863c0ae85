/*
 * Shows the orders of one business day in a table and prints Z reports for a day or for a chosen
 * month. init wires the data access objects and fixes the table columns. activate resets the user
 * filter and moves to the current business day, and previous and next step the day. Each of these
 * ends in loadOrder, which reloads tickets between dateStart and dateEnd for the user chosen in
 * jlistUser. setTime turns the selected date into that window from the opening and closing hours
 * in AppLocal, so it must run whenever date changes and before loadOrder. The load flag keeps
 * loadOrder idle while activate refills the user combo, and cancelled rows are painted red by a
 * renderer that reads the shared listCancel indices.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is both the view returned by getComponent and the bean returned by getBean, so callers
 * of either get this same instance.
 */
public class JPanelHistorique extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {
    
    private TicketParser m_TTP;
    
    protected DefaultTableModel modelOrder;
    protected DefaultTableModel modelDetail;
    
    protected AppView m_App;
    
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    
    private Action logout;
    private InactivityListener listener;
    private Integer delay = 0;
    
    protected TicketsEditor m_panelticket;
    
    /**
     * Tickets of the current window in table order; position i in this list is row i of
     * modelOrder, and listCancel relies on that.
     */
    private List<TicketInfo> tickts;
    
    private List<orderPaymentInfo> payments;
    private List<orderPaymentInfo> paymentsMonth;

    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    /**
     * Per-method day payment totals; init sets them to zero and the print getters format them.
     */
    private Double cash;
    private Double card;
    private Double cheque;
    private Double free;
    private Double debt;
    
    /**
     * Per-method month payment totals, zeroed in init and formatted by the month print getters.
     */
    private Double cashMonth;
    private Double cardMonth;
    private Double chequeMonth;
    private Double freeMonth;
    private Double debtMonth;
    
    /**
     * Count of orders with status paid in the current table, recomputed from zero on each
     * loadOrder.
     */
    private int countOrder;
    /**
     * Sum of paid orders in the current table, reset to zero and rebuilt on each loadOrder.
     */
    private Double totalOrder;
    /**
     * Row indices of cancelled tickets. The same list object is handed to the cell renderer, so
     * clearing and refilling it in loadOrder changes what the renderer paints on the next repaint.
     */
    private List<Integer> listCancel; 
    
    /**
     * Calendar date of the business day shown. previous and next move it by one day, and setTime
     * derives the query window from it.
     */
    private Date date; 
    
    private int numberOrderMonth;
    private Double totalOrderMonth;
    
    /**
     * Twelve entries with ids 1 to 12, filled in init and offered in the month dialog; the id is
     * passed to the month queries.
     */
    private List<MonthInfo> listMonths;
    /**
     * month and year are set by the month dialog's OK button and read by printDateMonth, so both
     * must be set before that method runs.
     */
    private MonthInfo month;
    private int year;
    
    /**
     * Last loaded payment summaries, replaced on each Z print.
     */
    private PaymentsModel m_PaymentsDay = null;
    private PaymentsModel m_PaymentsMonth = null;
    
    /**
     * Start and end of the business-day window computed by setTime and passed to every ticket and
     * payment query for the day.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * While false, loadOrder does nothing; activate clears it while it refills jlistUser and sets
     * it again once the window is ready.
     */
    private boolean load;
    
    /**
     * Creates new form JPanelHistorique
     */
    public JPanelHistorique() {
        
        // Must run first, because the styling below works on the components it creates.
        initComponents();
        
        jPrintMonth.setForeground(Color.BLACK);
        jPrintMonth.setBackground(Color.WHITE);
        Border line = new LineBorder(Color.BLACK);
       Border margin = new EmptyBorder(5, 15, 5, 15);
       // One compound border, a one-pixel black line outside 5 px top and bottom and 15 px left
       // and right padding, is shared by both print buttons.
       Border compound = new CompoundBorder(line, margin);
       jPrintMonth.setBorder(compound);
       
       jPrintDay.setForeground(Color.BLACK);
        jPrintDay.setBackground(Color.WHITE);
        jPrintDay.setBorder(compound);
       
       // Replaces the title panel layout so the title label sits at the left edge.
       jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    
    /**
     * Must run before activate. It creates the models, lists and zero totals that loadOrder and
     * the print getters use.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        
        m_App = app;
        // Beans are looked up by class name; the casts throw ClassCastException if the registry
        // returns another type.
        dlSystem = (DataLogicSystem)m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);
        
        modelOrder = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();
        
        // Tall rows fit a touch screen; the value is in pixels.
        jTableOrders.setRowHeight(40);
        
        // Any non-null value other than "yes" drops the table-number column and gives seven
        // columns, while null or "yes" keeps eight. loadOrder repeats this same test so that its
        // rows match the header width.
        if(AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)){
            String columnsOrders[] = new String[]{"N°","Date", "Heure", "Type", "Etat", "Total", "Serveur"};
            modelOrder.setColumnIdentifiers(columnsOrders);
        }else{
            String columnsOrders[] = new String[]{"N°", "Numero table", "Date", "Heure", "Type", "Etat", "Total", "Serveur"};
            modelOrder.setColumnIdentifiers(columnsOrders);
        }
        // Replaces the generated placeholder model with the real headers before any data is
        // loaded.
        jTableOrders.setModel(modelOrder);
        
        
        // Lists and totals start empty or at zero, so print getters and loadOrder work before any
        // data arrives.
        tickts = new ArrayList<>();
        payments = new ArrayList<>();
        paymentsMonth = new ArrayList<>();
       
        cash = 0.0;
        card  = 0.0;
        cheque = 0.0;
        free = 0.0;
        debt = 0.0;
        
        cashMonth = 0.0;
        cardMonth  = 0.0;
        chequeMonth = 0.0;
        freeMonth = 0.0;
        debtMonth = 0.0;
        
        countOrder = 0;
        totalOrder = 0.0;
        totalOrderMonth = 0.0;
        listCancel = new ArrayList<>();
        
        numberOrderMonth = 0;
        
        // The ids run from 1 to 12 in calendar order and go straight to loadByMonth and
        // loadByMonthUser, so the order of these adds matters.
        listMonths = new ArrayList<>();
        listMonths.add(new MonthInfo(1,"Janvier"));
        listMonths.add(new MonthInfo(2,"Février"));
        listMonths.add(new MonthInfo(3,"Mars"));
        listMonths.add(new MonthInfo(4,"Avril"));
        listMonths.add(new MonthInfo(5,"Mai"));
        listMonths.add(new MonthInfo(6,"Juin"));
        listMonths.add(new MonthInfo(7,"Juillet"));
        listMonths.add(new MonthInfo(8,"Aôut"));
        listMonths.add(new MonthInfo(9,"Septembre"));
        listMonths.add(new MonthInfo(10,"Octobre"));
        listMonths.add(new MonthInfo(11,"Novembre"));
        listMonths.add(new MonthInfo(12,"Décembre"));
        
        // No month or year is selected until the month dialog's OK sets them.
        month = null;
        year = 0;
        load = false;
       
        
    }  
    
    /**
     * Paints the text of every cell in a row red when the row index is in the given list, and
     * black otherwise.
     */
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer{
        
       /**
        * Kept by reference, not copied, so it reflects the later changes made by loadOrder.
        */
       private final List<Integer> ticketsCancel;
       
       public colorCancelCellRenderer(List<Integer> ticketsCancel){
           this.ticketsCancel = ticketsCancel;
       }
       
   @Override
   public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

      Component c = super.getTableCellRendererComponent(
         table, value, isSelected, hasFocus, row, column);

      // Linear scan per cell: a row is cancelled if any entry equals it. Example: with the list
      // [1, 4], rows 1 and 4 are painted red and the others black.
      int found = -1;
      for (Integer ticket : ticketsCancel) {
            if(row == (int)ticket){
                found = 1;
            }
      }

      if (found==1) {
         c.setForeground(Color.red);
      } else {
         // On this renderer setForeground also becomes the stored unselected colour, so without
         // resetting to black, one red row would colour every later row.
         c.setForeground(Color.BLACK);
      }
      return c;
    }
  }
    
    /**
     * Reloads tickets for dateStart to dateEnd and rebuilds the orders table, the counters and
     * both labels; init and setTime must have run. Example: tickets paid 10.00, cancel 5.00 and
     * paid 7.50 give countOrder 2, totalOrder 17.50 and listCancel [1].
     */
    public void loadOrder()throws BasicException{
        if(load){
              // Cleared before the reload so indices from the previous window do not colour the
              // new rows.
              listCancel.clear();
            // The reference comparison matches because activate adds this same string literal, and
            // identical literals are one interned object.
            if(jlistUser.getSelectedItem() == "Tout"){
               tickts = dlSales.loadAllTicket(dateStart, dateEnd);
            }else{
                AppUser user = (AppUser) jlistUser.getSelectedItem();
                // Same window, limited to tickets of the chosen user's id.
                tickts = dlSales.loadAllTicketByuser(dateStart, dateEnd, user.getId());
            }

            // Both models are emptied even when no tickets come back, so an empty window shows an
            // empty table.
            modelOrder.setRowCount(0);
            modelDetail.setRowCount(0);

            // Counters restart at zero so a new window never adds to the old totals.
            countOrder = 0;
            totalOrder = 0.0;

            // With no tickets the renderer is left as it was; listCancel is already empty and the
            // labels below show zero.
            if(tickts.size() > 0){                    
                // Seven-column layout without the table number, matching the headers set in init.
                if(AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)){
                    Object rowData[] = new Object[7];
                    for(int i=0; i<tickts.size(); i++){
                        rowData[0] = tickts.get(i).getNumero_order();
                        // Date and time of the same ticket go into separate columns through the
                        // two formatters.
                        rowData[1] = dateFormatter.format(tickts.get(i).getDate());
                        rowData[2] = timeFormatter.format(tickts.get(i).getDate());
                        rowData[3] = tickts.get(i).getType();
                        // Status codes map to French labels; livre is shown as delivered but is
                        // not counted as finished below.
                        switch (tickts.get(i).getStatus()) {
                            case "livre":
                                rowData[4] = "Livrée";
                                break;
                            case "paid":
                                rowData[4] = "Terminée";
                                break;
                            case "cancel":
                                rowData[4] = "Annulée";
                                break;
                            case "pending":
                                rowData[4] = "En cours";
                                break;
                            default:
                                break;
                        }
                        rowData[5] = tickts.get(i).printTotalOrder();
                        rowData[6] = tickts.get(i).getUser().getName();
                        modelOrder.addRow(rowData);

                        // Only paid tickets count toward the finished total; livre, pending and
                        // cancel rows are listed but not summed.
                        if("paid".equals(tickts.get(i).getStatus())){
                            countOrder += 1;
                            totalOrder += tickts.get(i).getTotalOrder();
                        }
                        
                        if("cancel".equals(tickts.get(i).getStatus())){
                            // i is both the list position and the table row, since rows are added
                            // in list order.
                            listCancel.add(i);
                        }
                    }
                }else{
                    // Eight-column layout with the table number in second place.
                    Object rowData[] = new Object[8];
                    for(int i=0; i<tickts.size(); i++){
                        rowData[0] = tickts.get(i).getNumero_order();
                        // Tickets without a table show an empty cell instead of failing.
                        rowData[1] = (tickts.get(i).getTable() != null ? tickts.get(i).getTable().getNumber() : "");
                        rowData[2] = dateFormatter.format(tickts.get(i).getDate());
                        rowData[3] = timeFormatter.format(tickts.get(i).getDate());
                        rowData[4] = tickts.get(i).getType();
                        switch (tickts.get(i).getStatus()) {
                            case "livre":
                                rowData[5] = "Livrée";
                                break;
                            case "paid":
                                rowData[5] = "Terminée";
                                break;
                            case "cancel":
                                rowData[5] = "Annulée";
                                break;
                            case "pending":
                                rowData[5] = "En cours";
                                break;
                            default:
                                break;
                        }
                        rowData[6] = tickts.get(i).printTotalOrder();
                        rowData[7] = tickts.get(i).getUser().getName();
                        modelOrder.addRow(rowData);

                        // Same rule as the seven-column branch: only paid tickets are counted and
                        // summed.
                        if("paid".equals(tickts.get(i).getStatus())){
                            countOrder += 1;
                            totalOrder += tickts.get(i).getTotalOrder();
                        }
                        
                        if("cancel".equals(tickts.get(i).getStatus())){
                            listCancel.add(i);
                        }
                    }
                }
            // A new renderer is installed each time, but it wraps the same listCancel object.
            jTableOrders.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
            jTableOrders.setModel(modelOrder);
            }
            // Both labels are updated on every reload, so an empty window shows zero orders and a
            // zero total.
            numberOrder.setText("Nombre de commandes terminées: "+countOrder);
            jLabeltotalOrder.setText("Total: "+printTotalOrder());
        }
    }
    
    /**
     * Each print getter formats one stored total with the shared currency format; init starts them
     * all at zero.
     */
    public String printCash(){
        return Formats.CURRENCY.formatValue(cash); 
    }
    
    public String printCheque(){
        return Formats.CURRENCY.formatValue(cheque); 
    }
    
    public String printCard(){
        return Formats.CURRENCY.formatValue(card); 
    }
    
    public String printFree(){
        return Formats.CURRENCY.formatValue(free); 
    }
    
    public String printDebit(){
        return Formats.CURRENCY.formatValue(debt); 
    }
    
    public String printCashMonth(){
        return Formats.CURRENCY.formatValue(cashMonth); 
    }
    
    public String printChequeMonth(){
        return Formats.CURRENCY.formatValue(chequeMonth); 
    }
    
    public String printCardMonth(){
        return Formats.CURRENCY.formatValue(cardMonth); 
    }
    
    public String printFreeMonth(){
        return Formats.CURRENCY.formatValue(freeMonth); 
    }
    
    public String printDebitMonth(){
        return Formats.CURRENCY.formatValue(debtMonth);
    }
    
    /**
     * Reflects the paid-order total from the last loadOrder.
     */
    public String printTotalOrder(){
        return Formats.CURRENCY.formatValue(totalOrder);
    }
    
    public String printTotalOrderMonth(){
        return Formats.CURRENCY.formatValue(totalOrderMonth);
    }
    
    /**
     * Formats the real current date with slashes, independent of the day the panel is showing.
     */
    public String printDate(){

        SimpleDateFormat sdf = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
        return sdf.format(com.telvozo.beans.DateUtils.getToday());
    }
    
    /**
     * Reads the month and year stored by the dialog's OK handler; calling it before that
     * dereferences a null month.
     */
    public String printDateMonth(){

        return month.getName()+" "+year;
    }
      

    /**
     * getBean and getComponent both return this panel.
     */
    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Resets the view to the current business day and to all users each time the panel is shown.
     */
    @Override
    public void activate() throws BasicException {
        
        // calToday keeps the current clock time and is used only for the hour test; date starts as
        // the value from getToday.
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();
        
        // When the business day wraps past midnight, before the closing hour (AppLocal.dateEnd)
        // the business day opened on the previous calendar date. So the panel starts on
        // yesterday's date, and setTime then adds the hours.
        // Example: dateEnd 3 at 01:30 shows the day that began yesterday.
        if(AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours()>=0 && calToday.getTime().getHours()<= AppLocal.dateEnd){
            // calToday is reused: its time is replaced by date, so the subtraction moves one
            // calendar day back from today's date, not from the clock time.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }   
        
        // Raw list; each element is cast to AppUser when added, so a different element type throws
        // ClassCastException.
        List people = dlSystem.listPeopleVisible();
        
        // Filling the combo fires its action listener, which calls loadOrder. With load false
        // those calls return at once, before dateStart and dateEnd match the new date.
        load = false;
        
        jlistUser.removeAllItems();
        
        // Tout as the first entry stands for all users; loadOrder and both print handlers test for
        // it.
        jlistUser.addItem("Tout");
        
        for(Object object : people){
            jlistUser.addItem((AppUser)object);
        }
        
        jlistUser.setSelectedIndex(0);
        
        // Hidden because the shown day is already the current business day, so there is no later
        // day to step to.
        next.setVisible(false);
        
        // The field shows a label rather than the formatted date for the current day.
        jdate.setText("Aujourd'hui");
        setTime(date);

        // One explicit load after the window is set replaces the listener calls that were skipped.
        load = true;
        loadOrder();        

    }

    /**
     * Always lets the panel close; no state needs saving.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * Passes the lookup through to the system data logic.
     */
    public String getResourceAsXML(String sresourcename) {
        return dlSystem.getResourceAsXML(sresourcename);
    }

    @Override
    public String getTitle() {
        return "Historique";
    }

    /**
     * Turns a date into the query window. dateStart is the date plus AppLocal.dateStart hours, and
     * dateEnd is the date plus AppLocal.dateEnd hours, plus 24 when the start hour is not before
     * the end hour. Example: with hours 10 and 3 and a date at midnight, the window runs from
     * 10:00 that day to 03:00 the next day; with 8 and 22 it stays within one day.
     */
    public void setTime(Date date){
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);

        calStart.getTime();
        dateStart = calStart.getTime();
        // Equal hours also take the +24 branch, which gives a full 24-hour window.
        if(AppLocal.dateStart >= AppLocal.dateEnd){
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd+24);
        }else{
            calEnd .add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelPrincipal = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableOrders = new javax.swing.JTable();
        jPanel4 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        previous = new javax.swing.JButton();
        jdate = new javax.swing.JTextField();
        next = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jlistUser = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        numberOrder = new javax.swing.JLabel();
        jLabeltotalOrder = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jprintDetail = new javax.swing.JCheckBox();
        jPrintDay = new javax.swing.JButton();
        jPrintMonth = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanelPrincipal.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Placeholder model; init replaces it with modelOrder and its real headers.
        jTableOrders.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(jTableOrders);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel4.setPreferredSize(new java.awt.Dimension(574, 50));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jLabel6.setText("Date jour");
        jLabel6.setPreferredSize(new java.awt.Dimension(60, 40));
        jPanel8.add(jLabel6);

        previous.setText("<<");
        previous.setPreferredSize(new java.awt.Dimension(50, 40));
        previous.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });
        jPanel8.add(previous);

        // Read-only; the date changes only through the arrow buttons.
        jdate.setEditable(false);
        jdate.setPreferredSize(new java.awt.Dimension(200, 40));
        jdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });
        jPanel8.add(jdate);

        next.setText(">>");
        next.setPreferredSize(new java.awt.Dimension(50, 40));
        next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        jPanel8.add(next);

        jPanel4.add(jPanel8, java.awt.BorderLayout.CENTER);

        jPanel9.setPreferredSize(new java.awt.Dimension(200, 50));
        jPanel9.setLayout(new java.awt.BorderLayout());

        // This listener also fires on programmatic changes such as addItem and setSelectedIndex in
        // activate, which is why loadOrder checks the load flag.
        jlistUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistUserActionPerformed(evt);
            }
        });
        jPanel9.add(jlistUser, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel9, java.awt.BorderLayout.LINE_END);

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // Placeholder text; loadOrder writes the real count and total.
        numberOrder.setText("jLabel1");
        numberOrder.setPreferredSize(new java.awt.Dimension(300, 14));
        jPanel3.add(numberOrder, java.awt.BorderLayout.LINE_START);

        jLabeltotalOrder.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabeltotalOrder.setText("jLabel2");
        jLabeltotalOrder.setPreferredSize(new java.awt.Dimension(150, 14));
        jPanel3.add(jLabeltotalOrder, java.awt.BorderLayout.LINE_END);

        jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        // Its state is read by both print handlers to choose a detailed or a short report.
        jprintDetail.setText("Impression avec details");
        jprintDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jprintDetailActionPerformed(evt);
            }
        });
        jPanel5.add(jprintDetail);

        jPrintDay.setText("Z jour");
        jPrintDay.setPreferredSize(new java.awt.Dimension(400, 40));
        jPrintDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintDayActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintDay);

        jPrintMonth.setText("Z mois");
        jPrintMonth.setPreferredSize(new java.awt.Dimension(400, 40));
        jPrintMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintMonthActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintMonth);

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.PAGE_END);

        jPanelPrincipal.add(jPanel1, java.awt.BorderLayout.CENTER);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 444, Short.MAX_VALUE)
        );

        jPanelPrincipal.add(jPanel6, java.awt.BorderLayout.LINE_START);

        jPanel7.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 444, Short.MAX_VALUE)
        );

        jPanelPrincipal.add(jPanel7, java.awt.BorderLayout.LINE_END);

        add(jPanelPrincipal, java.awt.BorderLayout.CENTER);

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, javax.swing.UIManager.getDefaults().getColor("Button.darkShadow")));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1197, 50));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Historique");
        jLabel1.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Steps the shown day back by one, relabels the date field, shows next unless the new day is
     * the current business day, and reloads. Errors are only logged.
     */
    private void previousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousActionPerformed
        try {
            
            // cal is the new day. today and yesterday use the real clock and are shifted back
            // below during the wrap hours, so they name business days.
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            // Built from getToday minus one day, so it names the calendar day before today.
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
            yesterday.add(Calendar.DATE, -1);
            
            // Applies the same closing-hour rule as activate. When the day wraps past midnight,
            // hours from 0 up to and including AppLocal.dateEnd still belong to the previous day.
            if(AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours()>=0 && today.getTime().getHours()<= AppLocal.dateEnd){
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                today.add(Calendar.DAY_OF_YEAR, -1);
            }   
            
            // Default label is the formatted date; the two checks below may replace it with
            // Aujourd'hui or Hier.
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            
            // getDate() is the day of the month. Together with year and month it matches only
            // today's date.
            if(today.getTime().getYear() == cal.getTime().getYear()&&today.getTime().getMonth() == cal.getTime().getMonth()&&today.getTime().getDate() == cal.getTime().getDate()){
                // next hides only when the day reached is the current business day.
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            }else{
                next.setVisible(true);
            }
            
            // Checked after the today test, and the two dates differ by a day, so at most one of
            // the labels applies.
            if(yesterday.getTime().getYear() == cal.getTime().getYear()&&yesterday.getTime().getMonth() == cal.getTime().getMonth()&&yesterday.getTime().getDate() == cal.getTime().getDate()){
                jdate.setText("Hier");
            }
            
            // The new date is stored before setTime and loadOrder, so both use it.
            date = cal.getTime();
            setTime(date);
            
            loadOrder();
        } catch (Exception ex) {
            
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }//GEN-LAST:event_previousActionPerformed

    private void jdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdateActionPerformed
        
    }//GEN-LAST:event_jdateActionPerformed

    /**
     * Moves one day forward in the same way as previous; hiding next on reaching today stops
     * navigation past the current business day.
     */
    private void nextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed
        try {
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
            yesterday.add(Calendar.DATE, -1);
            // The label is set before the wrap-hour shift here, but that shift only moves today
            // and yesterday, not cal, so the result matches previous.
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            
            if(AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours()>=0 && today.getTime().getHours()<= AppLocal.dateEnd){
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                today.add(Calendar.DAY_OF_YEAR, -1);
            }   
            
            if(today.getTime().getYear() == cal.getTime().getYear()&&today.getTime().getMonth() == cal.getTime().getMonth()&&today.getTime().getDate() == cal.getTime().getDate()){
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            }else{
                next.setVisible(true);
            }
            
            if(yesterday.getTime().getYear() == cal.getTime().getYear()&&yesterday.getTime().getMonth() == cal.getTime().getMonth()&&yesterday.getTime().getDate() == cal.getTime().getDate()){
                jdate.setText("Hier");
            }
            
            date = cal.getTime();
            setTime(date);
            loadOrder();
        } catch (Exception ex) {
            
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }//GEN-LAST:event_nextActionPerformed

    /**
     * Prints the day Z report for the same window and user filter as the table, or shows a short
     * notice when the summary has no sales.
     */
    private void jPrintDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrintDayActionPerformed
        PrinterHelper printer = new PrinterHelper();
        try {
            if(jlistUser.getSelectedItem() == "Tout"){
                // Loaded fresh on each press, so the report reflects the data at print time, not
                // the table as last loaded.
                m_PaymentsDay = PaymentsModel.loadBydate(m_App,dateStart, dateEnd);
                if(m_PaymentsDay.getSales() > 0){
                    // true marks an all-users report, and no user info is passed.
                    printer.printZDay(m_PaymentsDay,"", jprintDetail.isSelected(),true, null, null);
                }else{
                    // The notice stays up for 1500 ms in the centre of the screen.
                    new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION,"vous avez aucune commande à imprimer.", 1500, NPosition.CENTER);
                }
            }else{
                AppUser user = (AppUser) jlistUser.getSelectedItem();
                // Same window as the table, limited to the selected user's id.
                m_PaymentsDay = PaymentsModel.loadBydateUser(m_App, dateStart, dateEnd, user.getId());
                if(m_PaymentsDay.getSales() > 0){
                    // false together with the user's info makes it a per-user report.
                    printer.printZDay(m_PaymentsDay,"", jprintDetail.isSelected(), false, user.getUserInfo(), null);
                }else{
                    new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION,"vous avez aucune commande à imprimer.", 1500, NPosition.CENTER);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }//GEN-LAST:event_jPrintDayActionPerformed

    /**
     * Opens a modal dialog to pick a month and year. The report is printed from its OK handler,
     * which uses the user filter and detail checkbox as they stand when OK is pressed.
     */
    private void jPrintMonthActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrintMonthActionPerformed
        // Modal, so setVisible at the end blocks until OK disposes the dialog or it is closed;
        // closing without OK prints nothing.
        JDialog dialog = new JDialog(new JFrame(), true);
        
        dialog.setTitle("Choisissez le mois et l'année");
        
        try {
            // A missing icon is only logged; the dialog still opens.
            dialog.setIconImage(ImageIO.read(getClass().getClassLoader()
                       .getResourceAsStream("com/telvozo/images/favicon.png")));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
        JButton valider = new JButton("OK");
        JPanel panelBody = new JPanel();
        panelBody.setLayout(new FlowLayout());
        JPanel panelFooter = new JPanel();
        panelFooter.setLayout(new BorderLayout());
        JLabel LabelYear = new JLabel("l'année");
        JLabel LabelMonth  = new JLabel("le mois");
        JComboBox<Integer> jListYears = new JComboBox<>();
        JComboBox<MonthInfo> jListMonth = new JComboBox<>();
        
        LabelYear.setPreferredSize(new Dimension(200,50));
        LabelMonth .setPreferredSize(new Dimension(200,50));
        jListYears.setPreferredSize(new Dimension(200,50));
        jListMonth .setPreferredSize(new Dimension(200,50));

        // Years from 2015 to the later of 2026 and the current year can be chosen.
        for(int i=2015; i<=Math.max(2026, Calendar.getInstance().get(Calendar.YEAR)); i++){
            jListYears.addItem(i);
        }
        // Copies all twelve months in order; the combo starts on its first entry, Janvier, since
        // no selection is set.
        for(int i=0; i<12; i++){
            jListMonth.addItem(listMonths.get(i));
        }
        
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year, which then equals
        // an Integer item in the list.
        jListYears.setSelectedItem(com.telvozo.beans.DateUtils.getToday().getYear()+1900);
        
        panelBody.add(LabelMonth);
        panelBody.add(jListMonth);
        panelBody.add(LabelYear);
        panelBody.add(jListYears);
        

        valider.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The fields are set first because printDateMonth reads them for the report
                // heading.
                month = (MonthInfo)jListMonth.getSelectedItem();
                year = (Integer) jListYears.getSelectedItem();
                PrinterHelper printer = new PrinterHelper();
                try { 
                    if(jlistUser.getSelectedItem() == "Tout"){
                        // month.getId() is between 1 and 12, taken from listMonths.
                        m_PaymentsMonth = PaymentsModel.loadByMonth(m_App, year, month.getId());
                        printer.printZMonth(m_PaymentsMonth,printDateMonth(),"", jprintDetail.isSelected(),true,null);
                    }else{
                        AppUser user = (AppUser) jlistUser.getSelectedItem();
                        m_PaymentsMonth = PaymentsModel.loadByMonthUser(m_App, year, month.getId(),user.getId());
                        printer.printZMonth(m_PaymentsMonth,printDateMonth(),"", jprintDetail.isSelected(), false,null);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                // Disposed even when loading or printing failed, since the exception is caught
                // above.
                dialog.dispose();
            }
        });
        dialog.setPreferredSize(new Dimension(600,200));
        panelFooter.setPreferredSize(new Dimension(600,40));
        panelFooter.add(valider, BorderLayout.CENTER);
        dialog.add(panelBody, BorderLayout.CENTER);
        dialog.add(panelFooter, BorderLayout.SOUTH);
        // pack sizes the dialog from the preferred sizes before it is centred on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

    }//GEN-LAST:event_jPrintMonthActionPerformed

    private void jprintDetailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jprintDetailActionPerformed
        
    }//GEN-LAST:event_jprintDetailActionPerformed

    /**
     * Any change of user, including those made by activate, reloads the table through the load
     * check in loadOrder.
     */
    private void jlistUserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jlistUserActionPerformed
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }//GEN-LAST:event_jlistUserActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabeltotalOrder;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelPrincipal;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JButton jPrintDay;
    private javax.swing.JButton jPrintMonth;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableOrders;
    private javax.swing.JTextField jdate;
    /**
     * Typed Object because it holds the Tout string and AppUser entries together.
     */
    private javax.swing.JComboBox<Object> jlistUser;
    private javax.swing.JCheckBox jprintDetail;
    private javax.swing.JButton next;
    private javax.swing.JLabel numberOrder;
    private javax.swing.JButton previous;
    // End of variables declaration//GEN-END:variables
}
