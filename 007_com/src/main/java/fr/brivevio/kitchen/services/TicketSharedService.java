/*
 * Stores shared tickets with their lines, options and items, reads them back with each line's
 * items loaded, and runs status updates and cleanup on them. sendOrder saves a ticket parent-first
 * in one transaction, gives it a 14-character barcode built from its generated id and the clock,
 * and retries on failure. updateOrder merges an edited ticket unless the stored one is already
 * paid. sendOrder, updateOrder and cancelOrder signal registered listeners with an "orders" change
 * that carries no values, so listeners only learn that something changed. Readers replace each
 * line's items with a fresh query by line id.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Itemsticket;
import fr.brivevio.kitchen.dao.entities.Optionsticket;
import fr.brivevio.kitchen.dao.entities.Ticketlines;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.dao.impl.ItemTicketDao;
import fr.brivevio.kitchen.dao.impl.OptionTicketDao;
import fr.brivevio.kitchen.dao.impl.TicketDao;
import fr.brivevio.kitchen.dao.impl.TicketLinesDao;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;

import org.hibernate.Transaction;

public class TicketSharedService {


	private static TicketSharedService m_instance;
	private TicketDao ticketDao;
	private TicketLinesDao ticketLineDao;
	private OptionTicketDao optionTicketDao;
	private ItemTicketDao itemTicketDao;
	/**
	 * Total barcode length: the id digits plus as many leading clock digits as fit.
	 */
	private int length_barcode = 14;
	/**
	 * Fires "orders" events with null old and new values. PropertyChangeSupport only suppresses an
	 * event when both values are non-null and equal, so these events always reach listeners.
	 */
	private PropertyChangeSupport support;

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}

	private TicketSharedService() {
		ticketDao = new TicketDao();
		ticketLineDao = new TicketLinesDao();
		optionTicketDao = new OptionTicketDao();
		itemTicketDao = new ItemTicketDao();
		support = new PropertyChangeSupport(this);
	}

	public static TicketSharedService getInstance() {
		if (m_instance == null)
			m_instance = new TicketSharedService();

		return m_instance;
	}

	/**
	 * Returns the new ticket id, or -1 when there is no current session or every attempt failed.
	 * NumberCall is the number of retries left. Before saving, the ticket is marked not canceled
	 * and stamped with the current time and the kitchen print error flag.
	 */
	public int sendOrder(Tickets order, int NumberCall) {
		int id_order = -1;
		if (ticketDao.getCurrentSession() != null) {
			ticketDao.openSession();
			Transaction tx = null;
			// Kept so a retry starts from the lines the caller passed in, since each attempt
			// empties the collection.
			List<Ticketlines> originalLines = order.getTicketlinesCollection() != null
					? new ArrayList<>(order.getTicketlinesCollection()) : null;
			try {

				tx = ticketDao.getCurrentSession().beginTransaction();

				// Lines are cloned and cleared before the ticket is saved, so the lines are saved
				// separately once the ticket exists. A failed attempt puts the original lines back
				// before retrying.
				List<Ticketlines> ticketLines = new ArrayList<>();
				if (order.getTicketlinesCollection() != null) {
					for (Ticketlines line : order.getTicketlinesCollection()) {
						ticketLines.add((Ticketlines) line.clone());
					}
					order.getTicketlinesCollection().clear();
				}

				System.out.println("+++++++++++++ AppLocal.ERROR_PRINT_KITCHEN : "+AppLocal.ERROR_PRINT_KITCHEN);

				order.setError_print_kitchen(AppLocal.ERROR_PRINT_KITCHEN);

				order.setUpdatedAt(new Date());
				order.setCanceled(false);

				// The id exists only after this save, so the barcode is built after it and written
				// back by the merge.
				ticketDao.save(order);

				buildBarCode(order);

				ticketDao.merge(order);


				// Uses the same copy, clear, save and relink order as for the ticket, one level
				// down for options and items.
				for (Ticketlines line : ticketLines) {


					List<Optionsticket> options = new ArrayList<>();
					if (line.getOptionsticketCollection() != null) {
						for (Optionsticket option : line.getOptionsticketCollection()) {
							options.add((Optionsticket) option.clone());
						}
						line.getOptionsticketCollection().clear();
					}

					List<Itemsticket> items = new ArrayList<>();
					if (line.getItemsticketCollection() != null) {
						for (Itemsticket item : line.getItemsticketCollection()) {
							items.add((Itemsticket) item.clone());
						}
						line.getItemsticketCollection().clear();
					}

					line.setIdTicket(order);
					ticketLineDao.save(line);


					for (Optionsticket option : options) {
						option.setIdLine(line);
						optionTicketDao.save(option);
					}

					for (Itemsticket item : items) {

						item.setIdLine(line);
						itemTicketDao.save(item);
					}

				}

				// The id is read after the commit, so a failed commit leaves it at -1.
				tx.commit();
				id_order = order.getId();
			} catch (Exception e) {
				if (tx != null)
					tx.rollback();

				// Once retries are used up this returns -1, because the id is only read after a
				// commit.
				if (NumberCall == 0)
					return id_order;
				if (originalLines != null) {
					order.getTicketlinesCollection().clear();
					order.getTicketlinesCollection().addAll(originalLines);
				}
				NumberCall--;
				return sendOrder(order, NumberCall);
			} finally {
				ticketDao.close();

					// Runs after every attempt, failed ones included, and posts the event to the
					// JavaFX thread so listeners that touch the UI run there.
					Platform.runLater(() -> {
					support.firePropertyChange("orders", null, null);
				});

			}
		} 

		return id_order;
	}

	/**
	 * Returns null when no ticket has this barcode.
	 */
	public Tickets getOrderByBarCode(String barCode){

		Tickets ticket = ticketDao.getOrderByBarCode(barCode);
		if(ticket != null){
			for(Ticketlines line : ticket.getTicketlinesCollection()){
				line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
			}
			return ticket;
		}

		return null;
	}


	public Tickets getOrderById(int id){

		Tickets ticket = ticketDao.getOrderById(id);
		if(ticket != null){
			for(Ticketlines line : ticket.getTicketlinesCollection()){
				line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
			}
			return ticket;
		}

		return null;
	}

	/**
	 * Example: id 7 leaves 13 digits to fill, and a 13-digit millisecond clock fits exactly,
	 * giving "7" followed by the full clock value. For id 42 only 12 digits are needed, so the
	 * clock's first 12 digits are used. A clock shorter than the space left is padded with
	 * trailing zeros.
	 */
	private void buildBarCode(Tickets order){

		String text_id_order = String.valueOf(order.getId());

		long currentTimeStamp = System.currentTimeMillis();

		String text_timeStamp = String.valueOf(currentTimeStamp);

		int number_digit = length_barcode - text_id_order.length();
		String second_text = null;

		if(number_digit < text_timeStamp.length()){
			second_text = text_timeStamp.substring(0, number_digit);
		}else{
			int diff = number_digit - text_timeStamp.length();
			second_text = text_timeStamp;
			for(int i=0; i<diff; i++){
				second_text = second_text+"0";
			}
		}

		String barcode = text_id_order+second_text;
		order.setBarcode(barcode);
	}

	public List<Tickets> getOrders(String source_order, String type_payment) {
		return getOrders(source_order, type_payment, null, null);
	}

	/**
	 * The filtered query runs only when the payment type and both dates are given. Otherwise it
	 * filters by source if one is given, or returns every ticket.
	 */
	public List<Tickets> getOrders(String source_order, String type_payment, Date date_start, Date date_end) {
		List<Tickets> orders;
		if(type_payment != null && date_start != null && date_end!= null) {
			orders = ticketDao.getOrders(source_order, type_payment, date_start, date_end);
		}
		else {
			orders = source_order != null ? ticketDao.getOrders(source_order) : ticketDao.getOrders();
		}
		if (orders != null) {
			for (Tickets order : orders) {
				for (Ticketlines line : order.getTicketlinesCollection()) {
					line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
				}
			}
		}
		return orders;
	}

	public void saveOrder(int id_order) {
		ticketDao.saveOrder(id_order);
	}

	/**
	 * The cutoff is three days before now. Options, items and lines are removed before tickets,
	 * children before parents. Nothing runs without a current session.
	 */
	public void deleteOrderTabletto() {
		if (ticketDao.getCurrentSession() != null) {

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -3);
			System.out.println("cal time : "+cal.getTime());
			optionTicketDao.deleteOldSupplement(cal.getTime());
			itemTicketDao.deleteOldItems(cal.getTime());
			ticketLineDao.deleteOldLines(cal.getTime());
			ticketDao.deleteOldOrders(cal.getTime());
		}
	}

	/**
	 * Uses the same child-before-parent order as deleteOrderTabletto, with no date cutoff and no
	 * session check.
	 */
	public void deleteAllOrderTableltto() {
			optionTicketDao.deleteAllSupplement();
			itemTicketDao.deleteAllItems();
			ticketLineDao.deleteOAllLines();
			ticketDao.deleteAllOrders();
	}

	public List<Tickets> getOrdersByDevice(String name_device) {
		List<Tickets> orders = ticketDao.getOrdersByDevice(name_device);
		for (Tickets order : orders) {
			for (Ticketlines line : order.getTicketlinesCollection()) {
				line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
			}
		}
		return orders;
	}

	/**
	 * Relinks every line, option and item to the edited ticket before merging, so the child
	 * records refer to it. A paid ticket is left unchanged, though the transaction still commits.
	 * Errors are logged and rolled back. Listeners are notified directly on the calling thread,
	 * unlike in sendOrder.
	 */
	public void updateOrder(Tickets order) {
		ticketDao.openSession();
		Transaction tx = ticketDao.getCurrentSession().beginTransaction();
		try {

			Tickets old_order = ticketDao.find(order.getId());
			if(!old_order.getPaid()) {
				if (order.getTicketlinesCollection() != null) {
					for (Ticketlines line : order.getTicketlinesCollection()) {
						line.setIdTicket(order);

						for (Optionsticket optionsticket : line.getOptionsticketCollection()) {
							optionsticket.setIdLine(line);
						}
						for (Itemsticket itemsticket : line.getItemsticketCollection()) {
							itemsticket.setIdLine(line);
						}
					}
				}
				order.setUpdatedAt(new Date());
				ticketDao.merge(order);
			}
			tx.commit();
		} catch (Exception e) {
			LogToFile.log("severe", e.getMessage(), e);
			tx.rollback();
		} finally {
			ticketDao.close();

			support.firePropertyChange("orders", null, null);
		}
	}

	public void cancelOrder(int idOrder, String reason_cancel) {

		// Without a reason, the DAO's cancel that takes only the id is used.
		if (reason_cancel != null)
			ticketDao.cancelOrder(idOrder, reason_cancel);
		else
			ticketDao.cancelOrder(idOrder);

		support.firePropertyChange("orders", null, null);


	}

	/**
	 * Updates the ticket and then all its lines by the same id, each through its own DAO call.
	 */
	public void encaisserOrder(int id_order) {
		ticketDao.encaisserOrder(id_order);
		ticketLineDao.paidAllTicketLine(id_order);
	}

	public Date lastUpdateAt() {
		return ticketDao.getLastUpdatedOrderDate();
	}

	public List<Tickets> getOrdersCanceledByDevice(String name_device) {
		List<Tickets> orders = ticketDao.getOrdersCanceledByDevice(name_device);
		for (Tickets order : orders) {
			for (Ticketlines line : order.getTicketlinesCollection()) {
				line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
			}
		}
		return orders;
	}

	public List<Tickets> getOrdersToVerifyByDevice(String name_device) {
		List<Tickets> orders = ticketDao.getOrdersToVerifyByDevice(name_device);
		for (Tickets order : orders) {
			for (Ticketlines line : order.getTicketlinesCollection()) {
				line.setItemsticketCollection(itemTicketDao.getItems(line.getId()));
			}
		}
		return orders;
	}

	/**
	 * Each ticket is verified by its id through a separate DAO call.
	 */
	public void verifyOrder(List<Tickets> tickets) {
		for (Tickets ticket : tickets) {
			ticketDao.verifyOrder(ticket.getId());
		}

	}

	public void paidTicketLine(int id_line, double unit_paid) {
		ticketLineDao.paidTicketLine(id_line, unit_paid);
	}

	public void validPrintOrder(int id_order) {
		ticketDao.validPrintOrder(id_order);
	}

	public List<Tickets> getOrderPrintError() {

		List<Tickets> orders = ticketDao.getOrderPrintError();
		return orders;
	}

}
