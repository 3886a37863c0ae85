/*
 * A modal dialog for choosing a month and year, building an Excel turnover export for that month
 * and emailing it to users who hold permission "5". showMessage finds a parent window, builds the
 * dialog and calls init. init fills the two combo boxes, preselects the current year and month,
 * and then shows the dialog. The combo listeners copy each pick into the month and year fields.
 * The send button reads those fields to get the date range, loads data through
 * ExportGeneratorHelper, writes the file with ExportTurnoverExcel, attaches it to an Email and
 * sends it through Mailer.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.HTMLBuilder;
import com.telvozo.pos.util.LogToFile;
import com.brivevio.mailer.Email;
import com.brivevio.mailer.Mailer;

import fr.brivevio.procaisse.orders.export.ExportGeneratorHelper;
import fr.brivevio.procaisse.orders.export.ExportTurnoverExcel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.imageio.ImageIO;
import javax.mail.Message;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JExportRapport extends JDialog {

	private AppView app;
	protected DataLogicSales dlSales;
	private List<MonthInfo> listMonths;

	private Date dateStart;
	private Date dateEnd;

	/**
	 * Zero means no pick yet; the send handler does nothing while either field is zero. The
	 * selection calls in init and initMonths fire the listeners that fill these fields.
	 */
	private int year = 0; 
	private int month = 0;
	protected DataLogicStats dlStats;
	private DataLogicAdmin dlUser;

	private JPanel jPanelFooter;
	private JPanel jPanelMain;
    private JButton jButton1;
    private JLabel jLabel1;
	private JComboBox<MonthInfo> jListMonths;
	private JComboBox<Integer> jListYears;

	/**
	 * The constructors are private, so instances come only from showMessage, which also runs init.
	 */
	private JExportRapport(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	private JExportRapport(java.awt.Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * initComponents must run first because the combo boxes it creates are filled here.
	 * setVisible(true) on this modal dialog blocks until the dialog is closed or disposed.
	 */
	private void init(AppView app, DataLogicSales dlSales, DataLogicStats dlStats) throws BasicException {	
		initComponents();

    	dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");

		this.app = app;
		this.dlSales = dlSales;
		this.dlStats = dlStats;
		this.setTitle("Export Historique Mois");

		jListYears.removeAllItems();
		int first_year = 2017;
		// Date.getYear counts years from 1900, so adding 1900 gives the calendar year that ends
		// the list.
		Integer last_year = (new Date().getYear() + 1900);
		for (int i = first_year; i <= last_year; i++) {
			jListYears.addItem(i);
		}
		// Boxed Integers are compared with equals, so the matching list entry is selected.
		jListYears.setSelectedItem(last_year);
		this.initMonths();
		setVisible(true);
	}
	
	/**
	 * Climbs the parent chain until it reaches a Frame or Dialog, which a JDialog can use as
	 * owner. If no ancestor qualifies, the walk ends at null and a new hidden JFrame is returned.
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
	 * The blocking happens inside init, so this call returns only after the dialog has been
	 * closed.
	 */
	public static void showMessage(Component parent, AppView app, DataLogicSales dlSales, DataLogicStats dlStats) throws BasicException, IOException {
		Window window = getWindow(parent);
		JExportRapport myMsg;
		if (window instanceof Frame) {
			myMsg = new JExportRapport((Frame) window, true);
		} else {
			myMsg = new JExportRapport((Dialog) window,	true);
		}	

		myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
		myMsg.init(app, dlSales, dlStats);
	}
    
	
    /**
     * The label and both combo boxes sit in the centre panel, and the send button fills the footer
     * at the bottom.
     */
    private void initComponents() {

    	jPanelMain = new JPanel();
    	jLabel1 = new JLabel();
    	jListMonths = new JComboBox<>();
    	jListYears = new JComboBox<>();
    	jPanelFooter = new JPanel();
    	jButton1 = new JButton();

    	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	// init later replaces this title.
    	setTitle("Impression");

    	jLabel1.setFont(new java.awt.Font("Tahoma", 0, 12)); 
    	jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    	jLabel1.setText("Veuillez choisissez le mois et l'année");
    	jLabel1.setPreferredSize(new java.awt.Dimension(400, 30));
    	jPanelMain.add(jLabel1);

    	jListMonths.setPreferredSize(new java.awt.Dimension(100, 30));
    	jListMonths.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			jListMonthsActionPerformed(evt);
    		}
    	});
    	jPanelMain.add(jListMonths);
    	
    	jListYears.setPreferredSize(new java.awt.Dimension(100, 30));
    	jListYears.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			jListYearsActionPerformed(evt);
    		}
    	});
    	
    	jPanelMain.add(jListYears);

    	getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

    	jPanelFooter.setPreferredSize(new java.awt.Dimension(10, 50));
    	jPanelFooter.setLayout(new java.awt.BorderLayout());

    	jButton1.setBackground(new java.awt.Color(42, 187, 155));
       
    	jButton1.setText("Envoyer par Email"); 
    	jButton1.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			jButton1ActionPerformed(evt);
    		}
    	});

    	jPanelFooter.add(jButton1, java.awt.BorderLayout.CENTER);
    	getContentPane().add(jPanelFooter, java.awt.BorderLayout.SOUTH);

    	this.setSize(new java.awt.Dimension(482, 247));
		this.setLocationRelativeTo(null);
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {  
        
        // Without a full month and year pick, the click is ignored with no message.
        if (this.month != 0 && this.year != 0) {
        	try {
				// Date months run from zero, so picking month 3 gives index 2, the first of March.
				this.dateStart = new Date(this.year - 1900, this.month - 1, 1);
				
				// first day of the following month
				this.dateEnd = new Date(this.year - 1900, this.month, 1);
					
				ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
				mEGH.setDlStats(this.dlStats);
				mEGH.setDlSales(this.dlSales);
				
				ExportTurnoverExcel mExportTurnoverExcel = new ExportTurnoverExcel();
				mExportTurnoverExcel.setComponentParent(null);
				mExportTurnoverExcel.setTemporaryDirectoryOutput();				
				String fileName = " (" +  DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart) + ")" + ".xlsx";
				
				mEGH.setIsForClosedCaisse(true);
				
				mEGH.loadData();
				mExportTurnoverExcel.setFileName(fileName);
				String resultExportFile = mExportTurnoverExcel.export(mEGH);
				
				Email email = new Email();
				email.setFromAddress("Caisse Export", "no-reply@caisse.example");
				// Users who are null or have an empty email address are skipped, so the list may
				// end up with no recipients at all.
				List<User> receipts = dlUser.getUsersHavingPermission("5");
				for (User receipt : receipts) {
					if (receipt != null && !receipt.getEmail().isEmpty()) {
						email.addRecipient(receipt.getName(),receipt.getEmail(), Message.RecipientType.TO);
					}
				}
				// With no recipients, nothing is sent and the dialog stays open with an error
				// notice. The exported file has already been written at this point.
				if (email.getRecipients() != null && !email.getRecipients().isEmpty()) {
					HTMLBuilder emailHtml = new HTMLBuilder("Rapport de cloture: ", null, null);
					email.setTextHTML(emailHtml.toString());
					email.setSubject("Rapport de cloture: ");
					
					// The file is attached only when export returned a real file path, not null,
					// not the "canceled" value and not a directory. Otherwise the mail is still
					// sent, but with no attachment.
					if (resultExportFile != null && !resultExportFile.equals("canceled") && new File(resultExportFile).exists() && !new File(resultExportFile).isDirectory()) {
						DataSource sourceFile = new FileDataSource(resultExportFile);
						email.addAttachment(fileName, sourceFile);
					}		
					
					Mailer.sendMailParametred(email);
					// The dialog is disposed only after sendMailParametred returns, and the
					// success notice is shown for 1500 ms.
					this.dispose();
					new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les données on été exporté et envoyé avec succès !", 1500, NPosition.BOTTOM_RIGHT);
				}else{
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci d'introduire les emails des déstinataires avant l'envoi", 1500, NPosition.BOTTOM_RIGHT);
				}
				
			} catch (BasicException ex) {
    			this.dispose();
    			LogToFile.log("severe", ex.getMessage(), ex);
			}
        }
    }

    private void jListMonthsActionPerformed(java.awt.event.ActionEvent evt) {
		MonthInfo current_month = (MonthInfo) this.jListMonths.getSelectedItem();
		// A null selection, such as while removeAllItems clears the list, keeps the previous
		// month.
		if (current_month != null) {
			this.month = current_month.getId();
		}
	}
    
    private void jListYearsActionPerformed(java.awt.event.ActionEvent evt) {
    	Integer current_year = (Integer) this.jListYears.getSelectedItem();
		// As with months, a null selection keeps the previous year.
		if (current_year != null) {
			this.year = current_year;
		}
	}

    /**
     * Builds twelve entries with ids 1 to 12 and preselects the entry that matches today's month.
     */
    private void initMonths(){
    	listMonths = new ArrayList<>();
    	listMonths.add(new MonthInfo(1,"Janvier"));
    	listMonths.add(new MonthInfo(2,"Février"));
    	listMonths.add(new MonthInfo(3,"Mars"));
    	listMonths.add(new MonthInfo(4,"Avril"));
    	listMonths.add(new MonthInfo(5, "Mai"));
    	listMonths.add(new MonthInfo(6, "Juin"));
    	listMonths.add(new MonthInfo(7, "Juillet"));
    	listMonths.add(new MonthInfo(8, "Aout"));
    	listMonths.add(new MonthInfo(9, "Septembre"));
    	listMonths.add(new MonthInfo(10, "Octobre"));
    	listMonths.add(new MonthInfo(11, "Novembre"));
    	listMonths.add(new MonthInfo(12, "Décembre"));
    	
    	Date dateJour = new Date();
    	
    	MonthInfo month = null;
    	for (MonthInfo mois : listMonths) {
    		// Date.getMonth counts from zero, so adding 1 lines it up with the ids. For example,
    		// index 0 matches id 1, "Janvier".
    		if( (dateJour.getMonth() + 1)  == mois.getId()){   	
    			month = mois;
    		}
    	}
    	
    	this.jListMonths.removeAllItems();
    	for (MonthInfo mois : listMonths) {
    		jListMonths.addItem(mois);
    	}
    	
    	// Passes the same object found above, so the selection matches the current month.
    	jListMonths.setSelectedItem(month);
    }
}
