/*
 * Shows a modal Swing dialog where the user picks a date before today, then calls
 * DataLogicSales.vidangerCaisse for that date. showMessage finds the owning Frame or Dialog,
 * builds the dialog and calls init. init lays out the components, installs a date picker set to
 * yesterday and blocks in setVisible(true) until the dialog is disposed. The picker's listener
 * keeps selectedDate current, and the OK handler checks it, replaces the picker with a progress
 * message and runs the call on a new thread, which disposes the dialog and shows a success or
 * error notification when it ends.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.sales.DateLabelFormatter;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

public class JDateVidange extends javax.swing.JDialog {

    private double discountReturn;
    /**
     * Returned by init once the modal dialog closes; only the first two slots are set, to null and
     * false, before the dialog is shown.
     */
    private Object[] result;
    private double total;
    private String type;
    private String currency;
    
    /**
     * Written by the picker listener on the Swing event thread, and read by the OK handler and
     * then by the worker thread.
     */
    private Date selectedDate;
    private DataLogicSales dlSales;

    Component parent;
    
    /**
     * Created with the object, so the default date is counted back from the moment the dialog was
     * constructed.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private javax.swing.JLabel firstLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel labelMessage;
    private javax.swing.JButton m_jButtonOK;
    private javax.swing.JPanel panelDate;

    /**
     * Private so that instances come only from showMessage; both constructors record the owner and
     * allocate the result array before init runs.
     */
    private JDateVidange(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }
 
    private JDateVidange(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }

    private Object[] init(final DataLogicSales dlSales) throws BasicException {
        initComponents(); 
        setResizable(false);
        this.dlSales = dlSales;
        // The default date is yesterday, pushed to the end of that day, so the first choice
        // already passes the before-today check in the OK handler.
        mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        selectedDate = mCalendar.getTime();
        DateUtils.setTimeToEndofDay(selectedDate);
        
        setTitle("La purge de la caisse ");
        getRootPane().setDefaultButton(m_jButtonOK);
        
        final UtilDateModel model = new UtilDateModel();
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        JDatePanelImpl datePanel = new JDatePanelImpl(model, p);
        final JDatePickerImpl datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
        datePicker.setTextEditable(false);
        datePicker.getModel().setSelected(true);
        // Date.getYear counts from 1900, hence the +1900, and the month is passed on as Date's
        // zero-based value.
        datePicker.getModel().setDate(selectedDate.getYear()+1900, selectedDate.getMonth(), selectedDate.getDate());
        datePicker.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                // Every change in the picker replaces selectedDate, so the OK handler checks the
                // latest pick.
                selectedDate = (Date)datePicker.getModel().getValue();
            }
        });
        datePicker.setPreferredSize(new Dimension(300,30));
        panelDate.removeAll();
        panelDate.add(datePicker);
        panelDate.revalidate();
        panelDate.repaint();
        
        result[0] = null;
        result[1] = false;
        // The dialog is modal, so this call blocks until the dialog is disposed, either by the
        // close button or by the worker thread once the purge ends.
        setVisible(true);
        return result;
    }

    /**
     * Walks up the parent chain until it meets a Frame or Dialog; for example, a button in a panel
     * in a JFrame returns that JFrame after two steps. A null parent, or a chain with no such
     * window, ends in a new, unshown JFrame.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window)parent;
        } else {
            return getWindow(parent.getParent());
        }
    } 

    public static Object[] showMessage(Component parent, DataLogicSales dlSales) throws BasicException, IOException {
        Window window = getWindow(parent);

        JDateVidange myMsg;
        // The owner must be passed as the matching type, because JDialog has separate constructors
        // for a Frame owner and a Dialog owner.
        if (window instanceof Frame) { 
            myMsg = new JDateVidange((Frame) window, true);            
        } else {
            myMsg = new JDateVidange((Dialog) window, true);
        }
        myMsg.setPreferredSize(new Dimension(1000,500));
        // The icon is read through the parent's class loader; an IOException from ImageIO.read
        // passes out of showMessage.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init(dlSales);
    } 

    private void initComponents() {
        
        jLabel1 = new javax.swing.JLabel();
        firstLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        m_jButtonOK = new javax.swing.JButton();
        panelDate = new javax.swing.JPanel();
        labelMessage = new javax.swing.JLabel();
        
        jLabel1.setText("jLabel1");

        // Closing the window disposes it, which also ends the blocking setVisible call in init.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setType(java.awt.Window.Type.POPUP);

        firstLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        firstLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        firstLabel.setText("Choisir la date ");
        firstLabel.setPreferredSize(new java.awt.Dimension(34, 40));
        getContentPane().add(firstLabel, java.awt.BorderLayout.PAGE_START);

        jPanel1.setPreferredSize(new java.awt.Dimension(156, 60));

        m_jButtonOK.setBackground(new java.awt.Color(3, 201, 169));
        m_jButtonOK.setFont(com.telvozo.pos.forms.AppLocal.FONT_ARIAL_BOLD_14);
        m_jButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        m_jButtonOK.setText("Valider");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_jButtonOK.setPreferredSize(new java.awt.Dimension(300, 44));
        m_jButtonOK.setRequestFocusEnabled(false);
        m_jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel1.add(m_jButtonOK);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        labelMessage.setFont(new java.awt.Font("Tahoma", 0, 12));
        labelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        panelDate.add(labelMessage);

        getContentPane().add(panelDate, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(358, 229));
        setLocationRelativeTo(null);
    }

    private void m_jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The check rejects no date as well as any date from the start of today onwards.
        if(selectedDate == null || !selectedDate.before(DateUtils.getToday())){
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de choisir une date inférieur à aujourd'hui.", 1500,  NPosition.BOTTOM_RIGHT);
            return;
        }
        firstLabel.setText("");
        // Disabling the button stops a second purge from starting while the first one runs.
        m_jButtonOK.setEnabled(false);
        labelMessage.setText("<html>Cet opération peut prendre plusieurs minutes ! <br/>en cours de PURGE ...</html>");
        labelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        panelDate.removeAll();
        panelDate.add(labelMessage);
        panelDate.revalidate();
        panelDate.repaint();
        
        // The purge runs off the event thread so the progress message can be painted, and dispose
        // is called on both paths so the modal wait in init ends whether the purge succeeds or
        // fails.
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    dlSales.vidangerCaisse(selectedDate);
                    dispose();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "la purge de la caisse a été fait avec succès.", 4000,  NPosition.CENTER);
                } catch (Exception ex) {
                   dispose();
                   // The failure is logged at severe level with the exception attached, before the
                   // user sees only a generic error notification.
                   LogToFile.log("severe", ex.getMessage(), ex);
                   new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000,  NPosition.CENTER);
                }
            }
        }).start();
        
    }
               
}
