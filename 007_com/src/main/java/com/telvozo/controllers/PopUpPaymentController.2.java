package com.telvozo.controllers;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

import org.jdom.Element;

public class PopUpPaymentController implements IUserInterface,
		RootController {

	private JDialog	dialog;

	private DataLogicSales dlSales;
	private DataLogicOrder dlOrder;

	private Stage stage;

	
	//Liste des produits choisis par l'utilisateur pour le paiement
	private HashMap<Integer, TicketLineInfo> listChoices;
	//Liste des avoirs choisis par l'utilisateur
	private HashMap<Integer, TicketAvoir> ticketAvoirs;
	
	//Liste des imprimantes
	protected List<PrinterInfo> printers;

	// Liste des produits à imprimer sur le ticket de cuisine
	private List<TicketLineInfo> productToSend;

	// Liste des produits à imprimer EMP sur le ticket de cuisine
	private List<TicketLineInfo> productEMP;

	// Liste des produits à décalé à la prochaine commande
	private List<TicketLineInfo> productSpLater;
	private List<TicketLineInfo> productEmpLater;
	
	//Liste des options à imprimer
	private List<OptionItemOrder> optionsToprint;

	// l'objet principale qui contient le reste des composants ou il possède l'etat 
	// de la vue et l'acces à la base de donnée
	private AppView m_App;

	//Objet principale ticket qui va changer au cours du paiement
	private TicketInfo ticket;

	
	private boolean accepted;

	private double remaining;

	private double m_dTotal;

	// La liste des moyens de paiements en cours choisis par le serveur
	private List<PaymentInfo>	m_aPaymentInfo;

	private boolean saveOrder;

	private double discountOrder;

	private AvoirService avoirService;
	
	//this variable refer to the ticket we send to print caisse and Kitchen
	private TicketInfo tikcetToSendToPrinter;

	@FXML
	Label label_Total;

	@FXML
	GridPane valid_pane;

	@FXML
	GridPane total_pane;
	@FXML
	GridPane right_footer_pane;
	@FXML
	Button btn_Valider;

	private HashMap<Integer, TicketResto> ticketsRestau;

	private TicketSharedService mTicketSharedService;
	
	private void saveOrder(final boolean printKitchen, boolean oldOrder) throws BasicException,
			SQLException {
		TicketInfo newTicket = new TicketInfo();
		newTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
		newTicket.setActiveCash(m_App.getActiveCashIndex());
		newTicket.setDate(new Date());
		newTicket.setType(ticket.getType());
		newTicket.setTable(ticket.getTable());
		newTicket.setBipper(ticket.getBipper());
		newTicket.setDiscount(discountOrder);
		newTicket.setTypeDiscount("pourcentage");
		newTicket.setOrdered_from(ticket.getOrdered_from());
		for (TicketLineInfo line : listChoices.values()) {
			// Unit_help holds how many units of this line are being paid now; the difference is
			// what stays unpaid on the open ticket, e.g. multiply 3, unit_help 1 gives diff 2.
			double diffMultiply = line.getMultiply() - line.getUnit_help();
			//Check unique case when paying one part totally
			if (diffMultiply == 0) {
				line.setPaid(true);
				newTicket.addLine(line);
				ticket.getLines().remove(line);
			}else {
				// Partial payment: a copy carries only the paid units while the original line
				// keeps the rest and its paid-unit counter is reset.
				TicketLineInfo newLine = new TicketLineInfo(line);
				newLine.setMultiply(line.getUnit_help());
				newLine.setPaid(true);
				newTicket.addLine(newLine);
	
				line.setMultiply(diffMultiply);
				line.setUnits_paid(0);
			}
		}

		//Add free lines to paid
		List<TicketLineInfo> freeLines = new ArrayList<TicketLineInfo>();
		for (TicketLineInfo line : ticket.getLines()) {
			if (line.isFree()) {
				freeLines.add(line);
			}
		}
		
		for (TicketLineInfo line : freeLines) {
			if (line.isFree()) {
				line.setPaid(true);
				newTicket.addLine(line);

				ticket.getLines().remove(line);
			}
		}
		
		for(TicketLineInfo line : newTicket.getLines()){
			if(!line.isNext()){
				// Prices include tax, so the net amount is the discounted gross divided by one
				// plus the rate, e.g. price 12, multiply 1, discount 0, rate 0.2 gives ht 10 and
				// tax 2. Lines marked next are skipped and keep their amounts.
				Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1+ line.getTaxRate());
				line.setHtAmount(ht);
				line.setTaxAmount(((line.getPrice() * line.getMultiply()) - line.getDiscount()) - ht);
			}
		}
		System.out.println("+++++++++ ticket.getLines() 0 : " + ticket.getLines().size());
		// Kitchen lists must be built from the paid ticket before it is saved and cloned for
		// printing.
		prepareLineKitchen(newTicket);
		newTicket.setAddress(-1);

		//Lancer la transaction 
		boolean serveur = true;
		
		newTicket.setStatus("paid");
		
		// Payments are attached after all lines are in place since getPaymentToSave receives the
		// finished ticket.
		newTicket.setPayments(PaymentUtils
				.getPaymentToSave(m_aPaymentInfo, newTicket));
		// The ticket must be saved before the entete lookup and the printing below, which use the
		// id it receives here.
		dlSales.saveTicket(newTicket, m_App.getInventoryLocation(), 0,	serveur, oldOrder, ticketsRestau);
		
		//Mise à jour du statut des avoirs
		PaymentUtils.updateStatusAvoir(dlOrder, ticketAvoirs);
		
		/** version remote "pr esclaves" **/
		if ((newTicket.getOrdered_from()!=null)
				&& (newTicket.getOrdered_from().equalsIgnoreCase("outside"))
				&& (AppLocal.SAVE_ORDER_SLAVE)
						&& (AppLocal.KITCHEN_COMPOSITE) ) {
			for (TicketLineInfo l : newTicket.getLines()) {
				/*Mise à jour dans le serveur distant comme etant payer complèt*/
				mTicketSharedService.paidTicketLine(l.getId_source(), l.getMultiply());
			}
		}

		if (newTicket.getType() != null
				&& newTicket.getType().equals("En Livraison")) {
			dlSales.deliverTicket(newTicket.getId());
			dlSales.disburseTicket(newTicket);
		}
			
		EnteteInfo enteteTicket = dlSales.getEnteteByTicket(
				newTicket.getId(), true);
		// Separate clones are used for printing and for the kitchen display so that the later
		// changes to ticket and its lines on this thread do not reach the background tasks through
		// the ticket object.
		tikcetToSendToPrinter = (TicketInfo) newTicket.clone();
		final TicketInfo ticketToSendToDisplay = (TicketInfo) newTicket.clone();
		
		//open the drawer
		if (AppLocal.OPEN_DRAWER) {
			openDrawer();
		}
		
		/**
		 * Envoie impression ticket caisse, avoir et ticket cuisine
		 * 
		 **/

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (AppLocal.printerCaisse.getNumber() > 0) {
					PrinterHelper printer = new PrinterHelper();
					Decreaser decreaser = new Decreaser(dlSales,
							tikcetToSendToPrinter.getId(), "TICKET", null,
							tikcetToSendToPrinter.getNumero_order());
					printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(),
							tikcetToSendToPrinter, enteteTicket,
							true,
							false, decreaser);
					try {
						dlSales.saveNbrLines(tikcetToSendToPrinter.getId(), printer.getNombreLignesInCammande());
					}catch (Exception ex){
						LogToFile.log("severe", ex.getMessage(), ex);
					}

					// The paid flag must be set before the duplicate loop, because the entete for
					// duplicates is read with isPaid().
					tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
					tikcetToSendToPrinter.setPaid(true);
						// printerCaisse.getNumber() is the total copy count: one original above,
						// then number minus one duplicates, each with its own impression number.
						for (int i = 0; i < (AppLocal.printerCaisse.getNumber() - 1); i++) {
							try {
								EnteteInfo entetTicket = dlSales.getEnteteByTicket(
										tikcetToSendToPrinter.getId(),
										tikcetToSendToPrinter.isPaid());
								Duplicata d = new Duplicata(
										tikcetToSendToPrinter.getTicketId(),
										tikcetToSendToPrinter.getId(), "Ticket", m_App
												.getAppUserView().getUser().getId(),
										new Integer(entetTicket.getNumDoc()));
								long impressionNumber = dlSales.getNumberPrintDuplicata(
										tikcetToSendToPrinter.getId(), "Ticket");
								d.setImpression_Number(impressionNumber);
								Decreaser decreaserDup = new Decreaser(dlSales,
										tikcetToSendToPrinter.getId(), "DUPLICATA", d,tikcetToSendToPrinter.getNumero_order());
								printer.printRappelTickets(tikcetToSendToPrinter.getNumero_order(),
										tikcetToSendToPrinter, entetTicket,
										impressionNumber, decreaserDup);
							} catch (Exception ex) {
								LogToFile.log("severe", null, ex);
							}
						}
				} else {
					// Journalisation de l'indisponibilité de l'imprimante

					try {
						Journal.writeToJET(new Event(150,
								"Imprimante indisponible ",
								"",
								"identifiant d'imprimante - message",
								new Date().getTime(),
								AppLocal.printerCaisse.getName()
										+ " - echec d'impression"));
					} catch (IOException ex) {
						LogToFile.log("severe", null, ex);
					}
				}
				/*PRINT_AVOIR*/
				if(AppLocal.print_avoir){
					for(final PaymentInfo paymentInfo : tikcetToSendToPrinter.getPayments()){
						// A negative Avoir payment means change is returned as a credit note,
						// printed with its sign reversed.
						if(paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0){
							ExecutorService executor = Executors.newSingleThreadExecutor();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									PrinterHelper printer = new PrinterHelper();
									Decreaser			decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket avoir", null, tikcetToSendToPrinter.getNumero_order());
									printer.printAvoir(-1*paymentInfo.getTotal(),enteteTicket,avoirService.addTicketAvoir(remaining,avoirService.getDateExpire(),paymentInfo.getName(),
													tikcetToSendToPrinter.getId()),decreaser);
								}
							});
						}
					}
				}
				if(printKitchen) {
					printKitchen(tikcetToSendToPrinter);
				}
			}
		});

		// prepare at last pour print label
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				printLabel(tikcetToSendToPrinter);
			}
		});

		/**
		 * Envoie sur le Display Kitchen
		 **/
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<PrinterInfo> displayKitchens = dlSales
							.getDisplayKitchens();
					for (PrinterInfo displayKitchen : displayKitchens) {
						// The display ticket is reused for each kitchen display, so its lines are
						// cleared first; lines marked next go to every display.
						ticketToSendToDisplay.getLines().clear();
						for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
							if(line.isNext()) {
								ticketToSendToDisplay.getLines().add(line);
								continue;
							}
							if (dlSales.getProductInfoById(line.getProductID())
									.getDisplayKitchen() == displayKitchen
									.getId()) {
								List<SupplementItemInfo> ingrediens = dlSales
										.getIngredientsByProducts(line
												.getProductID());
								line.setListIngredientsIN(ingrediens);
								// Initialiser les ingredients inclus egalement
								line.getIngredientsInclus();
								line.setPaid(true);
								ticketToSendToDisplay.getLines().add(line);
							}
						}
						// A display receives an order only when at least one line belongs to it.
						if(ticketToSendToDisplay.getLines().size() > 0) {
							getRemoteAddOrder(displayKitchen).addOrderKitchen(ticketToSendToDisplay);
						}
					}
					
				} catch (Exception ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}			
			}
		});

		// For a ticket that already existed, the remaining lines get their amounts recomputed, the
		// total is saved, and the lines are reloaded from the database together with the external
		// lines.
		if(oldOrder) {
			for(TicketLineInfo line : ticket.getLines()) {
				if(!line.isNext()){
					Double ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1+ line.getTaxRate());
					line.setHtAmount(ht);
					line.setTaxAmount(((line.getPrice() * line.getMultiply()) - line.getDiscount()) - ht);
				}

			}
			dlSales.changeTotalOrder(ticket);
			List<TicketLineInfo> listLine = dlSales.loadLines(ticket.getId());
			List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
			listLine.addAll(linesExterne);
			ticket.setLines((listLine));
		}
		// Paid-unit counters are reset so the next selection starts at zero for every line.
		for (TicketLineInfo line : ticket.getLines()) {
			line.setUnits_paid(0);
		}
		loadLines(true);
		loadAfterPaidLines();
	}

	/** Fermeture du formulaire de paiement **/
	public void closePopUp() {
		boolean re = closePopupPayements();
		if (re) {
			if (stage != null) {
				stage.close();
			} else {
				dialog.dispose();
			}
		}
	}

	/**
	 * Rebuilds the selection from the lines still unpaid, keyed by their position in the ticket; i
	 * counts every line, so the keys can have gaps.
	 */
	private void loadAfterPaidLines() {
		listChoices.clear();
		int i = 0;
		double total = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isPaid() && !line.isNext()) {
				double diff = (line.getMultiply() - line.getUnits_paid());
				// Order discount is a percentage, e.g. unit price 10, 2 units left, discount 10
				// gives 18.
				total = total + (line.getPriceByUnit() * diff)
						* (1 - discountOrder / 100);
				line.setUnit_help(diff);
				listChoices.put(i, line);
			}
			i++;
		}

		m_dTotal = total;
		remaining = m_dTotal;
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		leftToPay();

		// Annulation totale de tous les payements
		right_footer_pane.getChildren().clear();
		m_aPaymentInfo.clear();
		ticketAvoirs.clear();
		ticketsRestau.clear();
		loadPayment();
	}

	/**
	 * Removes trailing payments while the overpayment is still larger than the last payment's
	 * amount, so the amount left stays covered.
	 */
	private void deleteLastPayment() {
		boolean delete = deletable();
		while (delete) {
			m_aPaymentInfo.remove(m_aPaymentInfo.size() - 1);
			delete = deletable();
		}
		loadPayment();
	}

	private boolean deletable() {
		boolean delete = true;
		double diff = totalPayment() - m_dTotal;
		// Reads the last payment without checking for an empty list; callers need at least one
		// payment.
		if (diff > m_aPaymentInfo.get(m_aPaymentInfo.size() - 1).getPaid()) {
			delete = true;
		} else {
			delete = false;
		}
		return delete;
	}

	private double totalPayment() {
		double totalPayment = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			totalPayment = totalPayment + paymentInfo.getPaid();
		}
		return totalPayment;
	}

	/**
	 * Shows payments of a ticket that is already settled: nothing remains to pay and the button
	 * only closes the screen.
	 */
	private void loadOldPayment() {
		for (PaymentInfo payment : ticket.getPayments()) {
			m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment
					.getName(), payment.getTotal(), payment.getTotal()));
		}

		loadPayment();
		remaining = 0.0;
		total_pane.getChildren().clear();

		total_pane.add(valid_pane, 0, 0);

		// Annulation totale de tous les payements
		right_footer_pane.getChildren().clear();

		// Changement du bouton valider a terminer
		btn_Valider.setText("Terminer");
		accepted = true;
	}

	@Override
	public void init(Stage mStage, Object object) {
		this.stage = mStage;
		
	}

	@Override
	public void init(Stage mStage) {
		this.stage = mStage;
		
	}

	@Override
	public void init(Stage mStage, Object... objects) {
		this.stage = mStage;
		
	}

	@Override
	public void setReplenishCounting(List<Element> denomination) {
		
	}

	private double getTotalPaidByEmp(int id_employee) {
		double total_paid = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getIdEmployee() == id_employee) {
				total_paid += paymentInfo.getPaid();
			}
		}
		return total_paid;
	}
	
	/**
	 * Kitchen lists and options are prepared on the calling thread, and printing runs on a
	 * separate thread.
	 */
	public void printKitchen(final TicketInfo newTicket) {
		prepareTicketCuisine(newTicket);
		prepareTicketOptions(newTicket);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PrinterHelper printer = new PrinterHelper();
				Decreaser decreaser = new Decreaser(dlSales,
						newTicket.getId(), "Ticket cuisine", null, newTicket.getNumero_order());
				sortLines(newTicket);
				printer.printKitchenTickets(newTicket, newTicket.getType(),
						printers, productToSend, productSpLater,productEMP, productEmpLater,
						!AppLocal.DEACTIVE_QUANTITY,
						AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION,
						AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER,
						null, decreaser, optionsToprint, false);
			}
		});
	}

}
