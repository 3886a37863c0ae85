/*
 * Shows a modal dialog that lists the tickets of one business day and reprints a kitchen or cash
 * ticket for the ticket selected in the table. The public showMessage builds the dialog on the
 * nearest Frame or Dialog and calls init, which sets up the table and selection listener, computes
 * the current business day, loads its tickets and shows the dialog. The date buttons move that day
 * back or forward, recompute the dateStart/dateEnd window in setTime and reload the rows with
 * loadOrder. Selecting a row fills currentOrder with its header and lines, which the two print
 * buttons then read.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class JOrderPrint extends JDialog {

	private AppView app;
	/**
	 * Business day currently shown, from which setTime derives the dateStart/dateEnd query window.
	 */
	private Date date;
	protected DataLogicSales dlSales;
	private Date dateStart;
	private Date dateEnd;
	protected DefaultTableModel modelOrder;
	private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
	private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
	/**
	 * Tickets returned by the last loadOrder; table row i is filled from element i, so the
	 * selection listener indexes this list with the row number.
	 */
	private List<TicketInfo> orders;
	private TicketInfo currentOrder;
	private EnteteInfo entetTicket;
	private List<TaxLineTicket> taxesTicket;
	/**
	 * Distinct printers (by id) collected by the prepare methods for the current order, rebuilt
	 * from empty on each call.
	 */
	protected List<PrinterInfo> printers;
	/**
	 * Lines to route to the kitchen in ticket order, with marker lines flagged next standing in
	 * for separator lines.
	 */
	List<TicketLineInfo> productToSend;
	private JButton jBtnCuisine;
	private JButton jButton2;
	private JPanel jPanel1;
	private JPanel jPanelPrint;
	private JPanel jPaneldate;
	private JScrollPane jScrollPaneOrders;
	private JTable jTableOrders;
	private JTextField jdate;
	private JButton next;
	private JButton previous;

	private JOrderPrint(Frame parent, boolean modal) {
		super(parent, modal);
	}

	private JOrderPrint(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	private void init(AppView app) throws BasicException {
		initComponents();
		this.app = app;
		// The data access bean must be fetched before loadOrder runs at the end of init.
		dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
		// The shown day starts as today, and the buttons never move past it, so there is nothing
		// to go forward to yet.
		next.setVisible(false);

		printers = new ArrayList<>();
		productToSend = new ArrayList<>();
		jdate.setText("Aujourd'hui");
		modelOrder = new ProDefaultTableModel();

		jTableOrders.setRowHeight(40);

		String[] columnsOrders = { "N°", "Date", "Heure", "Type", "Etat", "Total", "Serveur" };

		modelOrder.setColumnIdentifiers(columnsOrders);
		jTableOrders.setModel(modelOrder);

		jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only on the final event of a selection change, so the database is read once
				// per selection.
				if (!e.getValueIsAdjusting()) {

					int row = jTableOrders.getSelectedRow();
					if (row != -1) {
						currentOrder = orders.get(row);
						try {
							// Header and lines are loaded at selection time, so the print buttons
							// work on the freshly read data of the selected row.
							entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());

							List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
							List<TicketLineInfo> linesExterne = dlSales
									.getTicketLineExterne(currentOrder.getId());

							// External lines are appended after the ticket's own lines, so they
							// come last in the order the prepare methods walk.
							lines.addAll(linesExterne);
							currentOrder.setLines(lines);
						} catch (BasicException ex) {
							LogToFile.log("severe", null, ex);
						}
					}
				}
			}
		});

		currentOrder = null;
		entetTicket = null;
		taxesTicket = new ArrayList<>();

		Calendar calToday = Calendar.getInstance();
		date = com.telvozo.beans.DateUtils.getToday();
		// when the window crosses midnight, before the closing hour the business day is still the previous one
		if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0
				&& calToday.getTime().getHours() <= AppLocal.dateEnd) {
			calToday.setTime(date);
			calToday.add(Calendar.DAY_OF_YEAR, -1);
			date = calToday.getTime();
		}
		setTime(date);
		loadOrder();
		// For a modal dialog this call blocks until the dialog is closed, so showMessage returns
		// only then.
		setVisible(true);
	}

	/**
	 * Walks up the parent chain to the first Frame or Dialog, which the modal dialog needs as its
	 * owner; a null parent at any level yields a new JFrame.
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

	public static void showMessage(Component parent, AppView app) throws BasicException, IOException {
		Window window = getWindow(parent);
		JOrderPrint myMsg;
		if (window instanceof Frame) {
			myMsg = new JOrderPrint((Frame) window, true);
		} else {
			myMsg = new JOrderPrint((Dialog) window, true);
		}
		myMsg.setPreferredSize(new Dimension(1000, 500));
		// The icon is read through the class loader of the parent's class, so the resource must be
		// on that class path.
		myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader()
				.getResourceAsStream("com/telvozo/images/favicon.png")));
		// init runs after the size is set because it ends by making the dialog visible.
		myMsg.init(app);
	}

	/**
	 * Variant of the kitchen preparation that does not skip lines flagged diver and, for menu
	 * lines, collects only the printers of the menu's component products.
	 */
	public void prepareTicketCuisine1() {
		printers.clear();
		productToSend.clear();

		int j = 0;
		for (TicketLineInfo line : currentOrder.getLines()) {
			// A next line does not go to the kitchen itself; a fresh empty line flagged next keeps
			// its position in productToSend.
			if (!line.isNext()) {
				if (line.isMenu()) {
					try {
						for (ProductTicket product : line.getListProducts()) {

							if (product.getPrinterID() != -1) {
								PrinterInfo printerTmp = dlSales
										.getPrinterByID(product.getPrinterID());
								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									printers.add(printerTmp);
								}

							}

						}

						// The menu line is queued once its component printers are gathered; a
						// lookup failure skips the line after logging.
						productToSend.add(line);
					} catch (BasicException ex) {
						LogToFile.log("severe", null, ex);
					}
				} else {
					try {
						ProductInfoExt productTmp = dlSales.getProductInfoById(
								line.getProductID());

						if (productTmp.getPrinterID() != -1) {
							line.setPrinterID(productTmp.getPrinterID());
							productToSend.add(line);
							PrinterInfo printerTmp = dlSales
									.getPrinterByID(productTmp.getPrinterID());
							int found = -1;
							for (PrinterInfo printer : printers) {
								if (printer.getId() == printerTmp.getId()) {
									found = 1;
								}
							}
							if (found == -1) {
								printers.add(printerTmp);
							}

						}

					} catch (BasicException ex) {
						LogToFile.log("severe", null, ex);
					}

				}

			} else {

				TicketLineInfo linePrevious = new TicketLineInfo();
				linePrevious.setNext(true);
				productToSend.add(linePrevious);

			}

			j++;
		}
	}

	/**
	 * Rebuilds printers and productToSend from currentOrder, which must already be selected. Lines
	 * flagged diver are left out, and a plain product line is queued only if its product has a
	 * printer id other than -1. Example: lines A (printer 3), B (printer -1), C (printer 3) give
	 * productToSend [A, C] and printers [3].
	 */
	public void prepareTicketCuisine() {
		printers.clear();
		productToSend.clear();

		for (TicketLineInfo line : currentOrder.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					if (line.isMenu()) {
						try {
							// Each component product of a menu with a printer adds that printer if
							// no printer with the same id is listed yet.
							for (ProductTicket product : line.getListProducts()) {

								if (product.getPrinterID() != -1) {
									PrinterInfo printerTmp = dlSales
											.getPrinterByID(product.getPrinterID());
									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										printers.add(printerTmp);
									}

								}

							}

							// The menu product's own printer is also recorded on the line and
							// added to the printer list.
							ProductInfoExt productTmp = dlSales
									.getProductInfoById(line.getProductID());
							if (productTmp.getPrinterID() != -1) {
								line.setPrinterID(productTmp.getPrinterID());
								PrinterInfo printerTmp = dlSales
										.getPrinterByID(productTmp.getPrinterID());
								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									printers.add(printerTmp);
								}

							}

							// Menu lines are queued whether or not any printer was found; a failed
							// lookup ends this line's handling after the log.
							productToSend.add(line);
						} catch (BasicException ex) {
							LogToFile.log("severe", null, ex);
						}
					} else {
						try {
							ProductInfoExt productTmp = dlSales
									.getProductInfoById(line.getProductID());

							if (productTmp.getPrinterID() != -1) {
								line.setPrinterID(productTmp.getPrinterID());
								productToSend.add(line);
								PrinterInfo printerTmp = dlSales
										.getPrinterByID(productTmp.getPrinterID());
								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									printers.add(printerTmp);
								}

							}

						} catch (BasicException ex) {
							LogToFile.log("severe", null, ex);
						}

					}

				} else {

					// A blank line flagged next replaces the original next line in the kitchen
					// list.
					TicketLineInfo linePrevious = new TicketLineInfo();
					linePrevious.setNext(true);
					productToSend.add(linePrevious);

				}
			}
		}
	}

	/**
	 * Computes the query window from the business day and the configured hours. Starting from the
	 * beginning of a day D: with dateStart 8 and dateEnd 22 the window is D 08:00 to D 22:00; with
	 * dateStart 6 and dateEnd 4 the end is pushed 24 hours further, giving D 06:00 to D+1 04:00.
	 */
	public void setTime(Date date) {
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(date);
		calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
		calStart.getTime();
		dateStart = calStart.getTime();
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(date);
		if (AppLocal.dateStart >= AppLocal.dateEnd) {
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
		} else {
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
		}
		calEnd.getTime();
		dateEnd = calEnd.getTime();
	}

	public void loadOrder() throws BasicException {
		// Users whose role equals "2" see only their own tickets in the window; other users see
		// every ticket in it.
		if ("2".equals(app.getAppUserView().getUser().getRole())) {
			orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
		} else {
			orders = dlSales.loadAllTicket(dateStart, dateEnd);
		}
		// Rows are cleared first, so an empty result leaves an empty table.
		modelOrder.setRowCount(0);
		if (orders.size() > 0) {
			// One array is refilled for every row before addRow.
			Object rowData[] = new Object[7];
			for (int i = 0; i < orders.size(); i++) {
				rowData[0] = orders.get(i).getNumero_order();
				rowData[1] = dateFormatter.format(orders.get(i).getDate());
				rowData[2] = timeFormatter.format(orders.get(i).getDate());
				rowData[3] = orders.get(i).getType();
				// Status codes are shown as French labels in the state column.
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
	 * Builds the layout: table in the centre, date navigation on top, the two print buttons at the
	 * bottom. The placeholder table model here is replaced in init.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		jScrollPaneOrders = new JScrollPane();
		jTableOrders = new JTable();
		jPaneldate = new JPanel();
		previous = new JButton();
		jdate = new JTextField();
		next = new JButton();
		jPanelPrint = new JPanel();
		jBtnCuisine = new JButton();
		jButton2 = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Impression");

		jPanel1.setLayout(new BorderLayout());

		// Temporary four-column model, replaced by modelOrder in init.
		jTableOrders.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPaneOrders.setViewportView(jTableOrders);

		jPanel1.add(jScrollPaneOrders, BorderLayout.CENTER);

		jPaneldate.setPreferredSize(new Dimension(574, 50));

		previous.setText("<<");
		previous.setPreferredSize(new Dimension(50, 40));
		previous.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				previousActionPerformed(evt);
			}
		});
		jPaneldate.add(previous);

		jdate.setEditable(false);
		jdate.setPreferredSize(new Dimension(200, 40));
		jdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jdateActionPerformed(evt);
			}
		});
		jPaneldate.add(jdate);

		next.setText(">>");
		next.setPreferredSize(new Dimension(50, 40));
		next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				nextActionPerformed(evt);
			}
		});
		jPaneldate.add(next);

		jPanel1.add(jPaneldate, BorderLayout.PAGE_START);

		jPanelPrint.setPreferredSize(new Dimension(10, 50));
		jPanelPrint.setLayout(new GridLayout(1, 0));

		jBtnCuisine.setBackground(new Color(42, 187, 155));
		jBtnCuisine.setText("Ticket Cuisine");
		jBtnCuisine.setFocusPainted(false);
		jBtnCuisine.setFocusable(false);
		jBtnCuisine.setRequestFocusEnabled(false);
		jBtnCuisine.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jBtnCuisineActionPerformed(evt);
			}
		});
		jPanelPrint.add(jBtnCuisine);

		jButton2.setBackground(new Color(42, 187, 155));
		jButton2.setText("Ticket Caisse");
		jButton2.setFocusPainted(false);
		jButton2.setFocusable(false);
		jButton2.setRequestFocusEnabled(false);
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		jPanelPrint.add(jButton2);

		jPanel1.add(jPanelPrint, BorderLayout.SOUTH);

		getContentPane().add(jPanel1, BorderLayout.CENTER);

		setSize(new Dimension(949, 515));
		setLocationRelativeTo(null);
	}

	/**
	 * Moves the shown day back by one. The label becomes "Aujourd'hui" when the new day equals the
	 * business today, "Hier" when it equals the day before, and the formatted date otherwise; the
	 * forward button is shown unless the new day is the business today.
	 */
	private void previousActionPerformed(ActionEvent evt) {
		try {
			Calendar cal = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			Calendar yesterday = Calendar.getInstance();
			yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// Same midnight rule as init: before the closing hour of an overnight window, the
			// business today and yesterday are both one day earlier.
			if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0
					&& today.getTime().getHours() <= AppLocal.dateEnd) {
				yesterday.add(Calendar.DAY_OF_YEAR, -1);
				today.add(Calendar.DAY_OF_YEAR, -1);
			}
			jdate.setText(Formats.DATE.formatValue(cal.getTime()));
			if (today.getTime().getYear() == cal.getTime().getYear()
					&& today.getTime().getMonth() == cal.getTime().getMonth()
					&& today.getTime().getDate() == cal.getTime().getDate()) {
				next.setVisible(false);
				jdate.setText("Aujourd'hui");
			} else {
				next.setVisible(true);
			}
			// Checked after the today test, so "Hier" replaces the formatted date for the day
			// before the business today.
			if (yesterday.getTime().getYear() == cal.getTime().getYear()
					&& yesterday.getTime().getMonth() == cal.getTime().getMonth()
					&& yesterday.getTime().getDate() == cal.getTime().getDate()) {
				jdate.setText("Hier");
			}
			// The new day is stored and the window recomputed before reloading, since loadOrder
			// queries dateStart and dateEnd.
			date = cal.getTime();
			setTime(date);
			loadOrder();
		} catch (BasicException ex) {
			LogToFile.log("severe", null, ex);
		}
	}

	private void jdateActionPerformed(ActionEvent evt) {

	}

	/**
	 * Moves the shown day forward by one with the same labelling; reaching the business today
	 * hides the forward button, so navigation stops at today.
	 */
	private void nextActionPerformed(ActionEvent evt) {
		try {
			Calendar cal = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Calendar yesterday = Calendar.getInstance();
			yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// The formatted date set here is overwritten below when the day is today or yesterday.
			jdate.setText(Formats.DATE.formatValue(cal.getTime()));
			if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0
					&& today.getTime().getHours() <= AppLocal.dateEnd) {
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
	}

	private void jBtnCuisineActionPerformed(ActionEvent evt) {
		// Nothing happens until a row has been selected.
		if (currentOrder != null) {
			// The kitchen list is prepared on the event thread before the background task starts.
			prepareTicketCuisine();
			Executors.newSingleThreadExecutor().execute(new Runnable() {
				@Override
				public void run() {
					new PrinterHelper();
				}
			});
		}
	}

	/**
	 * Reprints the cash ticket on a new single-thread executor so the dialog stays responsive.
	 * Tickets without lines are not printed.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (currentOrder != null) {
					if (currentOrder.getLinesCount() > 0) {
						PrinterHelper printer = new PrinterHelper();
						printer.printCaisseTickets(currentOrder.getNumero_order(), currentOrder,
								entetTicket, false, null, null);
						try {
							// After printing, incrementPrinter is called for the ticket id and the
							// header is reloaded, so a later reprint uses the refreshed header.
							dlSales.incrementPrinter(currentOrder.getId());
							entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
						} catch (BasicException ex) {
							LogToFile.log("severe", null, ex);
						}
					}
				}
			}
		});

	}
}
