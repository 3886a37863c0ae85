package com.telvozo.dao;

import com.procaisse.db.connection.hibernate.HibernateTools;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.TicketKitchen;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The orders of the kitchen display (served to the kitchen screens by ItemsIO), read from and
 * updated in the kitchen database: ORDERS and LINES_ORDER with their SUPPLEMENTS and ITEMS. A line
 * is "pending" until the kitchen finishes or cancels it; an order is finished with its last line.
 * With no kitchen database (kitchen.composite off) there are no orders.
 */
public class DataLogicDisplayKitchen extends BeanFactoryDataSingle {

	/**
	 * Status values written to LINES_ORDER and ORDERS and compared by the queries below.
	 */
	private static final String FINISHED = "finished";
	private static final String CANCELED = "cancel";

	/**
	 * Nothing is kept here: every call opens and closes its own Hibernate session.
	 */
	@Override
	public void init(com.procaisse.db.connection.Session s) {
	}

	/** Today's orders still in progress. */
	public List<TicketKitchen> loadTicketsKitchen() throws BasicException {
		return loadTickets(false);
	}

	/** Today's finished orders. */
	public List<TicketKitchen> loadTicketsKitchenHistorik() throws BasicException {
		return loadTickets(true);
	}

	/** Cancels the line, and finishes its order when no line is left to prepare. */
	public void cancelOrder(int idLine) throws BasicException {
		updateLine("update LinesOrder l set l.status = :value, l.updatedAt = :now where l.id = :id", CANCELED, idLine);
		// The cancel is committed first, so the pending count already leaves this line out.
		preparefinishOrder(idLine);
	}

	public void setPrintWarning(int idLine) throws BasicException {
		updateLine("update LinesOrder l set l.printWarning = :value, l.updatedAt = :now where l.id = :id", true, idLine);
	}

	public void finishLine(int idLine) throws BasicException {
		updateLine("update LinesOrder l set l.status = :value, l.updatedAt = :now where l.id = :id", FINISHED, idLine);
	}

	/** Finishes the order of the line once all its lines are finished or cancelled. */
	public void preparefinishOrder(int idLine) throws BasicException {
		Session session = open();
		// No session means no kitchen database; the call does nothing.
		if (session == null) {
			return;
		}
		try {
			LinesOrder line = session.get(LinesOrder.class, idLine);
			if (line == null || line.getIdOrder() == null) {
				return;
			}
			Orders order = line.getIdOrder();
			Long pending = (Long) session.createQuery("select count(l) from LinesOrder l where l.idOrder.id = :order and l.status <> :finished and l.status <> :canceled")
					.setParameter("order", order.getId()).setParameter("finished", FINISHED).setParameter("canceled", CANCELED).uniqueResult();
			// Finished and cancelled lines no longer count; the order is finished only when no
			// other line remains.
			if (pending == 0) {
				Transaction tx = session.beginTransaction();
				session.createQuery("update Orders o set o.status = :finished, o.updatedAt = :now where o.id = :id")
						.setParameter("finished", FINISHED).setParameter("now", new Date()).setParameter("id", order.getId()).executeUpdate();
				tx.commit();
			}
		} catch (HibernateException ex) {
			throw new BasicException(ex);
		} finally {
			session.close();
		}
	}

	private List<TicketKitchen> loadTickets(boolean finished) throws BasicException {
		List<TicketKitchen> tickets = new ArrayList<>();
		Session session = open();
		if (session == null) {
			return tickets;
		}
		try {
			// Midnight today, local time: just after midnight only the orders since 00:00 show.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			// Cancelled orders never show; an order without status counts as in progress. Oldest
			// first.
			List<Orders> orders = session.createQuery("from Orders o where o.canceled = false and o.created >= :day and "
					+ (finished ? "o.status = :finished" : "(o.status is null or o.status <> :finished)") + " order by o.created")
					.setParameter("day", today.getTime()).setParameter("finished", FINISHED).list();
			for (Orders order : orders) {
				// Only the first ticket of the order gives the host, table and covers; with none,
				// sent_from and zeros are used.
				List<Tickets> sources = session.createQuery("from Tickets t where t.id_order_kitchen = :id").setParameter("id", order.getId()).setMaxResults(1).list();
				Tickets source = sources.isEmpty() ? null : sources.get(0);
				Date created = order.getCreated() != null ? order.getCreated() : new Date();
				TicketKitchen ticket = new TicketKitchen(order.getId(), 0, order.getType(), created,
						source != null ? source.getHostName() : order.getSent_from(),
						order.getNumOrderKitchen() > 0 ? order.getNumOrderKitchen() : order.getNumberOrder(),
						source != null ? source.getNum_table() : 0, order.getBipper() != null ? order.getBipper() : 0,
						source != null ? source.getCouvert() : 0, FINISHED.equals(order.getStatus()));
				ticket.setStatus(order.getStatus());
				ticket.setTime_order(created.getTime());
				ticket.setDate_created(created);
				for (LinesOrder l : order.getLinesOrderCollection()) {
					// Cancelled lines are dropped; finished lines stay, flagged finished.
					if (CANCELED.equals(l.getStatus())) {
						continue;
					}
					String[] options = options(l.getSupplementsCollection());
					LineKitchen line = new LineKitchen(l.getId(), ticket, l.getName(), l.getQuantity(), l.getComment(), l.getSizeProduct(),
							FINISHED.equals(l.getStatus()), options[0], options[1], options[2]);
					line.setStatus(l.getStatus());
					line.setNumero_line(l.getNumLine());
					line.setPlace_served(l.getTypeOrder());
					line.setTime_served(l.getTimeServed());
					line.setPrint_warning(l.getPrintWarning());
					if (l.getItemsCollection() != null) {
						for (Items item : l.getItemsCollection()) {
							String[] itemOptions = options(item.getSupplementsCollection());
							// Items carry options and removed ingredients only; kept ingredients
							// are not passed.
							line.getItems().add(new ItemLine(item.getId(), line, item.getName(), item.getQuantity(), null, itemOptions[0], itemOptions[1]));
						}
					}
					ticket.getLines().add(line);
				}
				tickets.add(ticket);
			}
		} catch (HibernateException ex) {
			throw new BasicException(ex);
		} finally {
			session.close();
		}
		return tickets;
	}

	/** The names of the options, of the ingredients taken out and of the ingredients kept, comma separated. */
	private static String[] options(Collection<Supplements> supplements) {
		List<String> options = new ArrayList<>(), ingredients = new ArrayList<>(), included = new ArrayList<>();
		if (supplements != null) {
			for (Supplements s : supplements) {
				(!s.getIsIngredient() ? options : s.getIngredientIncluded() ? included : ingredients).add(s.getName());
			}
		}
		// A null or empty collection gives three empty strings.
		return new String[]{String.join(",", options), String.join(",", ingredients), String.join(",", included)};
	}

	private void updateLine(String hql, Object value, int idLine) throws BasicException {
		Session session = open();
		if (session == null) {
			return;
		}
		try {
			Transaction tx = session.beginTransaction();
			// Every query passed in must declare :value, :now and :id.
			session.createQuery(hql).setParameter("value", value).setParameter("now", new Date()).setParameter("id", idLine).executeUpdate();
			tx.commit();
		} catch (HibernateException ex) {
			throw new BasicException(ex);
		} finally {
			session.close();
		}
	}

	private static Session open() {
		return HibernateTools.getSession();
	}
}
