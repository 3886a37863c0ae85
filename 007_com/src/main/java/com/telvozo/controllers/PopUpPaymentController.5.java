package com.telvozo.controllers;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.tpeCB.TPEFacade;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class PopUpPaymentController implements IUserInterface, RootController {
	private DataLogicSales dlSales;

	private HashMap<Integer, TicketLineInfo> listChoices;
	private HashMap<Integer, TicketAvoir> ticketAvoirs;

	private boolean newOrder;
	protected List<PrinterInfo> printers;
	private List<TicketLineInfo> productToSend;
	private List<TicketLineInfo> productEMP;
	private List<TicketLineInfo> productSpLater;
	private List<TicketLineInfo> productEmpLater;
	private List<OptionItemOrder> optionsToprint;
	private AppView m_App;

	private int index = 0;
	private TicketInfo ticket;
	private boolean accepted;
	private String typePayment;
	private double remaining;
	private double m_dTotal;
	private Object[] result;
	private List<PaymentInfo> m_aPaymentInfo;
	private double discountOrder;
	private boolean separe;
	private boolean firstPayment;
	private boolean validpayment;
	private boolean printTicketKitchen;
	private int MULTIPL_TR;
	private boolean IS_MULTIPL_TR;
	private boolean gloryOccuped = false;

	@FXML
	GridPane valid_pane;
	@FXML
	Label label_price;
	@FXML
	Label loadingCashDro;
	@FXML
	GridPane total_pane;
	@FXML
	GridPane right_footer_pane;
	@FXML
	GridPane pane_widthout_print;
	@FXML
	ListView listView;
	@FXML
	FlowPane payment_pane;
	@FXML
	Button multipl_tr;
	@FXML
	AutoCompleteTextField listCustomer;
	@FXML
	TextField transfer_num;
	@FXML
	AutoCompleteTextField listEmployee;
	@FXML
	TextField text_carte_employee;

	private CustomerService mCustomerService = CustomerService.getInstance();
	private HashMap<Integer, TicketResto> ticketsRestau;
	private double rendu = 0.0;
	private DataLogicEmployees dlEmployees;

	public void addPayment(double m_dPaid, String source_payment_employee, LoyaltyCardInfo mLoyaltyCardInfo)
			throws BasicException {
		// Once a payment is being added, the order list is locked. deletePayment unlocks it only
		// when remaining is back to the full total.
		listView.setDisable(true);
		// Payments are ignored once the ticket is fully paid or overpaid.
		if (remaining > 0.0) {
			PaymentInfo payment = null;
			switch (typePayment) {
			case "cash":
				// When the amount handed over covers what is left, only the remaining amount is
				// recorded as applied, and the full amount is kept as paid. Otherwise the payment
				// is partial and both figures are the amount handed over.
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Espece", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
				}
				// The index is unique per payment and is the key shared with ticketAvoirs and
				// ticketsRestau, so deletePayment can remove the matching voucher.
				payment.setIndex(++index);
				break;
			case "debit":
				CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
				if (customer == null) {
					throw new BasicException();
				}
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Debit", remaining, m_dPaid, transfer_num.getText(), customer.getId());
				} else {
					payment = new PaymentInfo("Debit", m_dPaid, m_dPaid, transfer_num.getText(), customer.getId());
				}
				payment.setIndex(++index);
				break;
			case "cashdro":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Cashdro", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Cashdro", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cashglory":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cashGlory", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cashGlory", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "ticketresto":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "free":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Avoir", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Avoir", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cheque":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cheque", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "cb":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("CB", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				TPEFacade.getInstance(m_App).doDebitIfActivated(m_dPaid);
				break;
			case "creditEmployee":
				Employee employee = null;
				if (source_payment_employee != null && source_payment_employee.equalsIgnoreCase("carte")) {
					employee = dlEmployees.getEmployeeByCarte(text_carte_employee.getText());
				} else {
					employee = dlEmployees.getEmployeesByName(listEmployee.getText());
				}
				if (employee != null) {
					double total_paid = getTotalPaidByEmp(employee.getId());
					// Available credit is the stored credit minus what this employee has already
					// paid in the current session, rounded to cents.
					double credit_employee = round(employee.getCredit() - total_paid, 2);
					if (credit_employee != 0.0) {
						// Caps the payment at the available credit, so that later remaining is
						// reduced only by what the employee can actually cover.
						if (credit_employee < m_dPaid) {
							m_dPaid = credit_employee;
						}
						if (m_dPaid - remaining >= 0) {
							payment = new PaymentInfo("Crédit Employé", remaining, m_dPaid, employee.getId());
						} else {
							payment = new PaymentInfo("Crédit Employé", m_dPaid, m_dPaid, employee.getId());
						}
						payment.setIndex(++index);
					} else {
						new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cet employé n'a pas de crédit.", 1500,
								NPosition.BOTTOM_RIGHT);
					}
					text_carte_employee.setText("");
				} else {
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Employé introuvable.", 1500, NPosition.BOTTOM_RIGHT);
				}
				break;
			case "loyaltyCard":
				// For the loyalty card, the payment object comes from addPaymentLoyaltyCard; if it
				// is null, nothing is recorded and remaining is left unchanged.
				payment = addPaymentLoyaltyCard(mLoyaltyCardInfo, m_dPaid);
				break;
			}
			// When no payment was built (employee not found or out of credit), the list, the
			// screen and remaining are left untouched.
			if (payment != null) {
				m_aPaymentInfo.add(payment);
				if(typePayment.equals("loyaltyCard")) {
					refreshSoldeCustomer(mLoyaltyCardInfo);
				}
				loadPayment();
				label_price.setText("");
				// Subtracts what was handed over, not what was applied, so an overpayment drives
				// remaining below zero, and that negative value is the change. Example: 12.50 due,
				// 20 in cash gives remaining -7.50 and change 7.50.
				remaining -= m_dPaid;
				// Rounds to cents so that float leftovers such as 1e-15 do not count as "still
				// owed" or "overpaid" in the three-way test below.
				remaining = round(remaining, 2);
				if (remaining > 0.0) {
					leftToPay();
					accepted = false;
				} else if (remaining < 0.0) {
					int printAvoir = -1;
					double totalAvoir = 0;
					double totalCash = 0;

					// Sums the cash actually handed over across all cash entries. The voucher
					// check below compares each overpaid meal ticket or credit note against this
					// sum.
					for (PaymentInfo paymentInfo : m_aPaymentInfo) {
						if (paymentInfo.getName().equals("Espece")) {
							totalCash += paymentInfo.getPaid();
						}
					}

					// a voucher is printed when the overpaid part of a meal ticket or credit note exceeds the cash paid
					for (PaymentInfo paymentInfo : m_aPaymentInfo) {
						if (paymentInfo.getName().equals("Ticket Resto")) {
							if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
								double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
								if (totalCash < diffAvoir) {
									printAvoir = 1;
								}
							}
						}
						if (paymentInfo.getName().equalsIgnoreCase("avoir")) {
							if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
								double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
								if (totalCash < diffAvoir) {
									printAvoir = 1;
								}
							}
						}
					}
					total_pane.getChildren().clear();
					total_pane.add(valid_pane, 0, 0);
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(pane_widthout_print, 0, 0);

					// When the excess came from a voucher-type payment that cash cannot absorb, a
					// credit voucher may be printed and no change is shown; otherwise the excess
					// is shown as change.
					if (printAvoir == 1) {
						if (AppLocal.print_avoir)
							showPrintAvoir();
						else
							showTerminer();

					} else {
						rendu = Math.abs(remaining);
						showRendu();
					}
					accepted = true;
				} else {
					showTerminer();
				}
			}
		}
	}

	/**
	 * Scales by 10^places, rounds half-up with Math.round, then scales back. Example: round(2.345,
	 * 2) gives 234.5 after scaling, which rounds to 235, giving 2.35. Throws for negative places,
	 * and large values can overflow the long.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	public List<PaymentInfo> getSelectedPayments() {
		return m_aPaymentInfo;
	}

	/**
	 * Rebuilds the payment rows from m_aPaymentInfo each time, so the display always matches the
	 * list. The rows are narrower in split mode ("separe").
	 */
	public void loadPayment() {
		payment_pane.getChildren().clear();

		double widthPaneLoadPayment;
		if (separe) {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7 * 0.35;
		} else {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.35;
		}

		for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
			FlowPane panePayment = new FlowPane();
			panePayment.setPrefWidth(widthPaneLoadPayment);
			panePayment.setPrefHeight(20);

			Label namePayment = new Label(paymentInfo.getName());
			Label totalPayment = new Label(paymentInfo.printPaid());
			Button btnDelete = new Button("X");
			btnDelete.getStyleClass().add("btn_delete_list");
			namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);

			panePayment.getChildren().add(namePayment);
			panePayment.getChildren().add(totalPayment);
			panePayment.getChildren().add(btnDelete);

			// Each delete button captures its own payment, so removal works by identity and not by
			// position.
			btnDelete.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					deletePayment(paymentInfo);
				}
			});
			payment_pane.getChildren().add(panePayment);
		}
	}

	public void deletePayment(final PaymentInfo paymentInfo) {

		// A Glory payment cannot be removed while the coin machine is busy; the list, the
		// remaining amount and the machine all stay unchanged.
		if (paymentInfo.getName().equalsIgnoreCase("cashGlory") && gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
					"Le Monnayeur est occupé.Réessayer quand il est pret.", 1500, NPosition.BOTTOM_RIGHT);
			return;
		}

		// Restores the whole paid amount (cash handed over), not only the part that was applied,
		// so a removed overpayment cancels both the settled part and the change it created.
		remaining += paymentInfo.getPaid();
		m_aPaymentInfo.remove(paymentInfo);
		if (ticketAvoirs.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("avoir")) {
			ticketAvoirs.remove(paymentInfo.getIndex());
		}
		if (ticketsRestau.get(paymentInfo.getIndex()) != null
				&& paymentInfo.getName().equalsIgnoreCase("Ticket Resto")) {
			ticketsRestau.remove(paymentInfo.getIndex());
		}
		if ((paymentInfo.getName().equalsIgnoreCase("Carte Fidélité"))
				&& ticket.getCustomer().getLoyaltyCardCollection() != null
				&& !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
			refreshSoldeCustomer((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
		}

		loadPayment();
		label_price.setText("");
		// Compares at cent precision; the list unlocks only when every payment has been removed.
		if (round(remaining, 2) == round(m_dTotal, 2)) {
			listView.setDisable(false);
		}

		if (remaining > 0.0) {
			leftToPay();
			right_footer_pane.getChildren().clear();
			accepted = false;
		} else if (remaining < 0.0) {
			int printAvoir = -1;
			for (final PaymentInfo paymentInfo1 : m_aPaymentInfo) {
				// Unlike addPayment, here a voucher is offered only when a single meal ticket
				// alone covers the whole total.
				if ("Ticket Resto".equals(paymentInfo1.getName()) && paymentInfo1.getPaid() >= m_dTotal) {
					printAvoir = 1;
				}
			}

			total_pane.getChildren().clear();
			total_pane.add(valid_pane, 0, 0);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(pane_widthout_print, 0, 0);

			if (printAvoir == 1) {
				if (AppLocal.print_avoir)
					showPrintAvoir();
				else
					showTerminer();

			} else {
				rendu = Math.abs(remaining);
				showRendu();
			}

			accepted = true;
		} else {
			showTerminer();
		}

		// The device calls run only after the list and screen are updated, and they receive the
		// amount that was removed from the list.
		if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
			doPaymentOnCashDro(paymentInfo.getPaid());
		}
		if (paymentInfo.getName().equalsIgnoreCase("cashGlory")) {
			doPaymentOnCashGlory(paymentInfo.getPaid());
		}
	}

	/**
	 * Collects the lines for the kitchen, together with the distinct printers they go to (compared
	 * by id), resetting the lists first. Lines marked isDiver are skipped. An isNext line is
	 * replaced by an empty marker line so that the separation is kept in the order sent. A printer
	 * id of -1 means the item is not printed.
	 */
	public void prepareTicketCuisine(TicketInfo newTicket) {
		this.printers.clear();
		this.productToSend.clear();
		this.productEMP.clear();
		this.productSpLater.clear();
		this.productEmpLater.clear();

		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					// A menu line is sent if the menu product or any of its sub-products has a
					// printer. Lookup failures are logged, and only that line is skipped.
					if (line.isMenu()) {
						boolean sendProduct = false;
						try {
							for (ProductTicket product : line.getListProducts()) {
								if (product.getPrinterID() != -1) {
									sendProduct = true;
									PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());

									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										this.printers.add(printerTmp);
									}
								}
							}

							ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
							if (productTmp.getPrinterID() != -1) {
								sendProduct = true;
								line.setPrinterID(productTmp.getPrinterID());
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									this.printers.add(printerTmp);
								}
							}

							if (sendProduct) {
								productToSend.add(line);
							}

						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
						continue;
					}

					try {
						ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
						if (productTmp.getPrinterID() != -1) {
							line.setPrinterID(productTmp.getPrinterID());
							productToSend.add(line);
							PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

							int found = -1;
							for (PrinterInfo printer : printers) {
								if (printer.getId() == printerTmp.getId()) {
									found = 1;
								}
							}
							if (found == -1) {
								this.printers.add(printerTmp);
							}
						}
					} catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}

				} else {
					TicketLineInfo linePrevious = new TicketLineInfo();
					linePrevious.setNext(true);
					productToSend.add(linePrevious);
				}
			}
		}
	}

	/**
	 * Gathers the supplements that have a printer. It adds to the printers list without clearing
	 * it, so it is meant to run after prepareTicketCuisine.
	 */
	public void prepareTicketOptions(TicketInfo newTicket) {
		this.optionsToprint.clear();
		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					for (OptionItemOrder op : line.getListSupplements()) {
						try {
							if (op.getPrinter() != -1) {
								optionsToprint.add(op);
								PrinterInfo printerTmp = dlSales.getPrinterByID(op.getPrinter());
								if (printerTmp != null) {
									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										this.printers.add(printerTmp);
									}
								}

							}
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
					}
				}
			}
		}
	}

	public void add5() {
		try {
			addPayment(5);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void add10() {
		try {
			addPayment(10);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void add20() {
		try {
			addPayment(20);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void add50() {
		try {
			addPayment(50);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void add100() {
		try {
			addPayment(100);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	public void add200() {
		try {
			addPayment(200);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}

	/**
	 * Parses the typed amount and accepts either a comma or a point as the decimal separator. An
	 * empty field does nothing.
	 */
	public void addTotal() throws BasicException {
		if (!label_price.getText().isEmpty()) {
			String replace = label_price.getText().replace(',', '.');
			double m_dPaid = Double.parseDouble(replace);
			if (typePayment.equals("debit")) {
				CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
				if (customer == null) {
					new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
							"Payement en Débit echoué, veuillez sélctionner un client.", 1500, NPosition.CENTER);
					throw new BasicException();
				}
				addPayment(m_dPaid);
			} else {
				if (typePayment.equalsIgnoreCase("cashdro")) {
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(loadingCashDro, 0, 0);
					right_footer_pane.setVisible(true);
				}

				if (typePayment.equalsIgnoreCase("cashglory")) {
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(loadingCashDro, 0, 0);
					right_footer_pane.setVisible(true);
				}

				// With the meal-ticket multiplier, the same amount is added MULTIPL_TR times, one
				// payment per ticket. Example: 3 tickets of 8.00 give three entries.
				if (typePayment.equals("ticketresto") && IS_MULTIPL_TR && MULTIPL_TR > 1) {
					for (int i = 0; i < MULTIPL_TR; i++) {
						addPayment(m_dPaid);
					}
				} else {
					addPayment(m_dPaid);
				}
			}
			// The multiplier is reset after every entry, so it applies to one amount only.
			IS_MULTIPL_TR = false;
			MULTIPL_TR = 1;
			multipl_tr.setText("* " + MULTIPL_TR);
		}
	}

	public void insertTR() {
	}

	/**
	 * Fills result positions 0 to 8 in a fixed order that callers read by index. For an existing
	 * order, position 3 holds the chosen lines plus any free lines of the ticket.
	 */
	public Object[] getResult() {
		result[0] = m_aPaymentInfo;
		result[1] = validpayment;
		result[2] = firstPayment;
		if (newOrder)
			result[3] = (List<TicketLineInfo>) ticket.getLines();
		else {

			List<TicketLineInfo> lines = new ArrayList<>();
			lines.addAll(listChoices.values());

			for (TicketLineInfo line : ((List<TicketLineInfo>) ticket.getLines())) {
				if (line.isFree()) {
					lines.add(line);
				}
			}
			result[3] = lines;
		}
		result[4] = discountOrder;
		result[5] = ticketAvoirs;
		result[6] = printTicketKitchen;
		result[7] = ticketsRestau;
		result[8] = rendu;
		return result;
	}
}
