/*
 * Shows a modal Swing dialog that lists the orders of the current working day and turns a selected
 * order into a customer invoice, which it saves and then prints in the background. showMessage
 * finds an owning window and builds the dialog. init lays out the components, works out the
 * working day, calls setTime to turn it into a start and end instant, and calls loadOrder to fill
 * the table. Selecting a row loads that order's lines and header into currentOrder and
 * entetTicket, which the edit and print handlers read. Edit swaps the table for the invoice form,
 * and print checks the form, stores a Facture, hands printing to a worker thread and closes the
 * dialog.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class JFacture extends javax.swing.JDialog {

    /**
     * Set by init; used to look up the sales DAO and to read the logged-in user's role and id.
     */
    private AppView app;
    /**
     * Working day handed to setTime; init moves it back one day when the service crosses midnight.
     */
    private Date date;

    protected DataLogicSales dlSales;

    /**
     * Query bounds computed by setTime and passed to the ticket loaders in loadOrder.
     */
    private Date dateStart, dateEnd;
    /**
     * Table model whose row i is built from orders.get(i); it replaces the placeholder model that
     * initComponents installs.
     */
    protected DefaultTableModel modelOrder;

    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    /**
     * The selection listener maps a selected table row straight to an order through
     * orders.get(row), so this list and the table rows must stay in the same order.
     */
    private List<TicketInfo> orders;

    /**
     * Null until a row is selected; read by jBtnEditActionPerformed, jBntPrintActionPerformed and
     * the print worker thread.
     */
    private TicketInfo currentOrder;

    /**
     * Header loaded together with the selected order's lines and passed to printFacture.
     */
    private EnteteInfo entetTicket;

    private List<TaxLineTicket> taxesTicket;

    protected List<PrinterInfo> printers;

    List<TicketLineInfo> productToSend;

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JTextField jAddress;
    private javax.swing.JButton jBntPrint;
    private javax.swing.JButton jBtnEdit;
    private javax.swing.JTextField jCity;
    private javax.swing.JTextField jCodeNAF;
    private javax.swing.JTextField jCompany;
    private javax.swing.JTextField jCountry;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JTextField jName;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelBtn;
    private javax.swing.JPanel jPanelFacture;
    private javax.swing.JPanel jPanelPrincipal;
    private javax.swing.JScrollPane jScrollPaneOrders;
    private javax.swing.JTextField jSiret;
    private javax.swing.JTextField jTVA;
    private javax.swing.JTable jTableOrders;
    private javax.swing.JTextField jZipCode;
    private javax.swing.JRadioButton moral;
    private javax.swing.JRadioButton physical;

    /**
     * Constructors are private, so instances come only from showMessage, which picks the Frame or
     * Dialog owner.
     */
    private JFacture(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JFacture(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: components must exist before they are rearranged, setTime must run before
     * loadOrder, and setVisible comes last because showing a modal dialog blocks until it closes.
     */
    private void init(AppView app) throws BasicException {
       
        initComponents();
        // initComponents puts both the table scroll pane and the invoice form in the BorderLayout
        // centre, and only one component can occupy that slot, so the panel is cleared and the
        // table is put back.
        jPanelPrincipal.removeAll();
        jPanelPrincipal.add(jScrollPaneOrders, BorderLayout.CENTER);
        jScrollPaneOrders.setVisible(true);
        jPanelFacture.setVisible(false);
        jPanelPrincipal.revalidate();
        jPanelPrincipal.repaint();
        
        
        // Both buttons were also added to the same centre slot, so only the edit button is
        // re-added for the list view.
        jPanelBtn.removeAll();
        jPanelBtn.add(jBtnEdit, BorderLayout.CENTER);
        jBtnEdit.setVisible(true);
        jBntPrint.setVisible(false);
        jPanelBtn.revalidate();
        jPanelBtn.repaint();
        
        this.app = app;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");

        modelOrder = new ProDefaultTableModel();
        jTableOrders.setRowHeight(40);

        String[] columnsOrders = {"N°", "Date", "Heure", "Type", "Etat", "Total", "Serveur"};

        modelOrder.setColumnIdentifiers(columnsOrders);
        jTableOrders.setModel(modelOrder);
        // Each settled selection reloads the lines and header of that order from the database and
        // overwrites currentOrder.
        jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still changing, so the
                // database is queried once per selection.
                if(!e.getValueIsAdjusting()){
                    int row = jTableOrders.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, for example after loadOrder
                // clears the model.
                if (row != -1) {
                    currentOrder = orders.get(row);
                    try {
                        List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                        // External lines are appended after the regular ones, and the combined
                        // list replaces the order's lines.
                        lines.addAll(linesExterne);
                        currentOrder.setLines(lines);
                        entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
                }
            }
        });

        // Nothing counts as selected until the user picks a row.
        currentOrder = null;
        entetTicket = null;

        java.util.Calendar calToday = java.util.Calendar.getInstance();

        date = com.telvozo.beans.DateUtils.getToday();
        // When the service crosses midnight, before its end hour the working day is still the previous one
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            // Example: with dateStart 10 and dateEnd 2, at 01:30 the hour 1 is at most 2, so the
            // date moves back one day. At 02:45 the hour 2 still qualifies, but at 03:00 it does
            // not.
            calToday.setTime(date);
            calToday.add(java.util.Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
       

        setTime(date);
        loadOrder();
        setVisible(true);
    }

    /**
     * Walks up the component tree to the first Frame or Dialog, which includes JFrame and JDialog.
     * If it reaches a null parent it returns a new JFrame, so the dialog always has an owner.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Builds the dialog with a Frame or Dialog owner, as the JDialog constructors require, then
     * sets its icon and calls init. parent must be non-null even though getWindow accepts null,
     * because its class loader is used to read the icon.
     */
    public static void showMessage(Component parent, AppView app) throws BasicException, IOException {
        Window window = getWindow(parent);

        JFacture myMsg;
        if (window instanceof Frame) {
            myMsg = new JFacture((Frame) window, true);
        } else {
            myMsg = new JFacture((Dialog) window, true);
        }
        myMsg.setPreferredSize(new Dimension(1000, 500));
        // ImageIO.read throws IOException, which is why this method declares it.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(app);
    }

    /**
     * Adds the configured hours to whatever time date carries. Example for a date at 00:00: with
     * dateStart 8 and dateEnd 20 the window is 08:00 to 20:00 on the same day. With dateStart 10
     * and dateEnd 2, the end gets 2 + 24 = 26 hours, so the window runs from 10:00 to 02:00 the
     * next day.
     */
    public void setTime(Date date) {

        java.util.Calendar calStart = java.util.Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(java.util.Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();

        this.dateStart = calStart.getTime();

        java.util.Calendar calEnd = java.util.Calendar.getInstance();
        calEnd.setTime(date);
        // When start and end are equal, this branch yields a full 24-hour window.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(java.util.Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(java.util.Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        this.dateEnd = calEnd.getTime();

    }

    /**
     * Users whose role string is "2" see only their own tickets in the window; every other role
     * sees all tickets. The model is then cleared and rebuilt with one row per order.
     */
    public void loadOrder() throws BasicException {

        if ("2".equals(app.getAppUserView().getUser().getRole())) {

            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadAllTicket(dateStart, dateEnd);

        }

        modelOrder.setRowCount(0);

        if (orders.size() > 0) {
            // The same array is reused for every row; DefaultTableModel.addRow copies its values
            // into a new row vector, so later iterations do not overwrite earlier rows.
            Object[] rowData = new Object[7];
            for (int i = 0; i < orders.size(); i++) {
                rowData[0] = orders.get(i).getNumero_order();
                rowData[1] = dateFormatter.format(orders.get(i).getDate());
                rowData[2] = timeFormatter.format(orders.get(i).getDate());
                rowData[3] = orders.get(i).getType();

                // Maps the three known statuses to French labels for the "Etat" column.
                switch (orders.get(i).getStatus()) {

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

                rowData[5] = orders.get(i).printTotalOrder();
                rowData[6] = orders.get(i).getUser().getName();

                modelOrder.addRow(rowData);
            }

            jTableOrders.setModel(modelOrder);

        }

    }

    /**
     * Builds both views at once: the order table and the invoice form. The form panel keeps
     * JPanel's default FlowLayout, so the fixed-size 200-pixel labels and 500-pixel fields wrap to
     * about one label/field pair per row at this dialog's width.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanelBtn = new javax.swing.JPanel();
        jBtnEdit = new javax.swing.JButton();
        jBntPrint = new javax.swing.JButton();
        jPanelPrincipal = new javax.swing.JPanel();
        jScrollPaneOrders = new javax.swing.JScrollPane();
        jTableOrders = new javax.swing.JTable();
        jPanelFacture = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCompany = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jName = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        physical = new javax.swing.JRadioButton();
        moral = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        jAddress = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jZipCode = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jCity = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jCountry = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jSiret = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jCodeNAF = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jTVA = new javax.swing.JTextField();

        // Closing the dialog disposes it, so a new one is built on every showMessage call.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Facture");

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanelBtn.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelBtn.setLayout(new java.awt.BorderLayout());

        jBtnEdit.setBackground(new java.awt.Color(42, 187, 155));
        jBtnEdit.setText("Editer Facture");
        jBtnEdit.setFocusPainted(false);
        jBtnEdit.setFocusable(false);
        jBtnEdit.setRequestFocusEnabled(false);
        jBtnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnEditActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnEdit, java.awt.BorderLayout.CENTER);

        jBntPrint.setBackground(new java.awt.Color(42, 187, 155));
        jBntPrint.setText("Imprimer Facture");
        jBntPrint.setFocusPainted(false);
        jBntPrint.setFocusable(false);
        jBntPrint.setRequestFocusEnabled(false);
        jBntPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntPrintActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntPrint, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelBtn, java.awt.BorderLayout.SOUTH);

        jPanelPrincipal.setLayout(new java.awt.BorderLayout());

        // Placeholder model; init replaces it with modelOrder before any orders are shown.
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
        jScrollPaneOrders.setViewportView(jTableOrders);

        jPanelPrincipal.add(jScrollPaneOrders, java.awt.BorderLayout.CENTER);

        jLabel1.setText("Société");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel1);

        jCompany.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCompany);

        jLabel2.setText("Nom contact");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel2);

        jName.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jName);

        jPanel2.setPreferredSize(new java.awt.Dimension(720, 30));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The button group makes the two person-type options exclusive. Neither starts selected,
        // and the print handler treats no selection as not physical.
        buttonGroup1.add(physical);
        physical.setText("Personne physique");
        physical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                physicalActionPerformed(evt);
            }
        });
        jPanel2.add(physical);

        buttonGroup1.add(moral);
        moral.setText("Personne moral");
        jPanel2.add(moral);

        jPanelFacture.add(jPanel2);

        jLabel3.setText("Adresse");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel3);

        jAddress.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jAddress);

        jLabel4.setText("Code postal");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel4);

        jZipCode.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jZipCode);

        jLabel5.setText("Ville");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel5);

        jCity.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCity);

        jLabel6.setText("Pays");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel6);

        jCountry.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCountry);

        jLabel7.setText("Siret");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel7);

        jSiret.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jSiret);

        jLabel8.setText("Code NAF");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel8);

        jCodeNAF.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCodeNAF);

        jLabel9.setText("TVA intra");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel9);

        jTVA.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jTVA);

        jPanelPrincipal.add(jPanelFacture, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelPrincipal, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Size the dialog opens at; setLocationRelativeTo(null) then centres it on the screen.
        setSize(new java.awt.Dimension(916, 515));
        setLocationRelativeTo(null);
    }

    /**
     * Switches to the invoice form only when an order is selected, has at least one line and its
     * getInvoice value is 0. In any other case the click does nothing and shows no message.
     */
    private void jBtnEditActionPerformed(java.awt.event.ActionEvent evt) {
        if(currentOrder != null && currentOrder.getLinesCount() > 0 && currentOrder.getInvoice() == 0){
            jPanelPrincipal.removeAll();
            jPanelPrincipal.add(jPanelFacture, BorderLayout.CENTER);
            jScrollPaneOrders.setVisible(false);
            jPanelFacture.setVisible(true);
            jPanelPrincipal.revalidate();
            jPanelPrincipal.repaint();
            
            
            // Replaces the edit button with the print button, mirroring the panel swap above.
            jPanelBtn.removeAll();
            jPanelBtn.add(jBntPrint, BorderLayout.CENTER);
            jBtnEdit.setVisible(false);
            jBntPrint.setVisible(true);
            jPanelBtn.revalidate();
            jPanelBtn.repaint();
        }
    }

    private void physicalActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Every one of the nine text fields must be non-empty. The text is not trimmed, so a field
     * holding only spaces passes, and the radio buttons are not checked.
     */
    private void jBntPrintActionPerformed(ActionEvent evt) {
         if(!jCompany.getText().isEmpty() &&
            !jName.getText().isEmpty() && !jAddress.getText().isEmpty()
            && !jZipCode.getText().isEmpty() && !jCity.getText().isEmpty()
            && 
            !jCountry.getText().isEmpty()
            &&
            !jSiret.getText().isEmpty()
            &&
            !jCodeNAF.getText().isEmpty()
            && 
            !jTVA.getText().isEmpty()
    ){
            
            Facture facture = new Facture();
            
            if(physical.isSelected()){
                facture.setPhysical_person(true);
            }
            else{
                facture.setPhysical_person(false);
            }
            facture.setCompany(jCompany.getText());
            facture.setName_contact(jName.getText());
            facture.setAddress(jAddress.getText());
            facture.setZip_code(jZipCode.getText());
            facture.setCity(jCity.getText());
            facture.setCountry(jCountry.getText());
            facture.setSiret(jSiret.getText());
            facture.setCode_NAF(jCodeNAF.getText());
            facture.setNum_tva(jTVA.getText());
            // The invoice is linked to the selected order by its id; the edit handler only shows
            // this form once currentOrder is set.
            facture.setTicket(currentOrder.getId());
            facture.setDateFacture(new Date());
            
            try {
                
                // The invoice is stored under the current user's id before printing. If this
                // throws, nothing is printed and the dialog stays open with an error notice.
                dlSales.addFacture(facture, app.getAppUserView().getUser().getId());

                
                // Printing runs on a separate thread, so the dialog can close at once while the
                // worker still reads currentOrder and entetTicket from this instance.
                java.util.concurrent.Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        // The decreaser is built with the order id, the "FACTURE" label and the
                        // order number, and is passed to printFacture.
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",
                                null, currentOrder.getNumero_order());
                        printer.printFacture(facture, currentOrder, entetTicket, 0, decreaser, null);

                    }
                });
                
                // Closes the dialog right after queueing the print job, without waiting for it to
                // finish.
                this.dispose();
                
            }
            catch (Exception ex){
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
            }
           
            
            
        }else{
            // A form with any empty field is neither saved nor printed; the user gets this notice
            // and the form stays open.
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
        
    }
}
