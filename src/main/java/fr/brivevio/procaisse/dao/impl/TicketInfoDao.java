/*
 * Reads paid, non-refunded tickets with is_sync_postgre = 0 and a send state other than 'Pending',
 * fills in their lines, payments, taxes and extra product rows, and can then change their send
 * state. getTickets loads up to 500 of the newest such tickets in one transaction. It builds a
 * single quoted id list with getRequestIds and reuses it for three bulk child queries, whose rows
 * are split per ticket in memory by getLines, getPayments and getTaxes. Product rows are then
 * loaded in a separate session by setProductDiver and appended as extra lines. updateOrderProgress
 * and setFinishSendingOrder use the same id list to update state columns, and each public method
 * returns null or does nothing when sessionFactory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.PaymentInfo;
import fr.brivevio.procaisse.dao.entities.ProductDiverInfo;
import fr.brivevio.procaisse.dao.entities.TicketInfo;
import fr.brivevio.procaisse.dao.entities.TicketlinesInfo;
import fr.brivevio.procaisse.dao.entities.TotalTaxInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TicketInfoDao extends DaoConfig<TicketInfo> {
	/**
	 * Tells DaoConfig which entity type this DAO handles.
	 */
	@Override
	protected Class<TicketInfo> classType() {
		return TicketInfo.class;
	}

	/**
	 * Keeps, in their original order, the already loaded taxes whose owning ticket id equals
	 * idTicket. It scans the whole list on each call, so filling N tickets takes N full passes.
	 */
	private List<TotalTaxInfo> getTaxes(List<TotalTaxInfo> allTaxes, final String idTicket) {

		List<TotalTaxInfo> taxes = new ArrayList<TotalTaxInfo>();
		for (TotalTaxInfo taxe : allTaxes) {
			if (taxe.getIdTicket().getId().equals(idTicket)) {
				taxes.add(taxe);
			}
		}
		return taxes;
	}

	/**
	 * Same filtering as getTaxes, but matches on the id of the payment's receipt.
	 */
	private List<PaymentInfo> getPayments(List<PaymentInfo> allPayments, final String idTicket) {
		List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
		for (PaymentInfo payment : allPayments) {
			if (payment.getReceipt().getId().equals(idTicket)) {
				payments.add(payment);
			}
		}
		return payments;
	}

	/**
	 * Counts the tickets matching the same filter as getTickets but without the 500-row cap, so
	 * the count can be larger than the batch getTickets returns. Returns null when there is no
	 * session factory or no result.
	 */
	public Long getNumberTickets() {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query query = session
					.createQuery("select count(T.id) from TicketInfo T WHERE T.paid = 1 AND T.status <> 'Refund' AND  "
							+ "T.is_sync_postgre = 0 and T.sendorder_progress <> 'Pending'");
			Object o = query.getSingleResult();
			tx.commit();
			session.close();
			if (o != null) {
				return (Long) o;
			}

		}
		return null;

	}

	public List<TicketInfo> getTickets() {
		if (sessionFactory != null) {
			List<TicketInfo> tickets = null;
			Session session = null;
			Transaction tx = null;
			try {
				System.out.println("+++++ start ticket " + new Date());
				session = sessionFactory.getCurrentSession();
				tx = session.beginTransaction();
				Query q = session.createQuery(
						"from TicketInfo T WHERE T.paid = 1 AND T.status <> 'Refund' AND  T.is_sync_postgre = 0 AND "
								+ "T.sendorder_progress <> 'Pending' ORDER BY T.created desc");
				// With ORDER BY created desc this keeps the 500 most recent matching tickets;
				// older ones stay unsynced and match again on a later call.
				q.setMaxResults(500);
				tickets = q.list();

				System.out.println("+++++ end ticket " + new Date());

				// One id list feeds all three child queries, so each child table is read once
				// rather than once per ticket; tickets a and b give ('a','b').
				String request = getRequestIds(tickets);

				String hqlLines = "from TicketlinesInfo T where T.idTicket in " + request;
				Query queryLines = session.createQuery(hqlLines);
				List<TicketlinesInfo> allLines = queryLines.list();
				System.out.println("+++++ end allLines " + new Date());
				// Lines are matched to tickets by id in memory; a ticket with no lines gets an
				// empty list rather than null.
				for (TicketInfo ticket : tickets) {
					List<TicketlinesInfo> lines = getLines(allLines, ticket.getId());
					ticket.setLines(lines);
				}

				String hqlPayments = "from PaymentInfo P where P.receipt in " + request;
				Query queryPayments = session.createQuery(hqlPayments);
				List<PaymentInfo> allPayments = queryPayments.list();
				System.out.println("+++++ end allPayments " + new Date());
				for (TicketInfo ticket : tickets) {
					List<PaymentInfo> payments = getPayments(allPayments, ticket.getId());
					ticket.setPayments(payments);
				}
				System.out.println("+++++ end payments " + new Date());

				System.out.println("+++++ start taxes " + new Date());
				// les taxes

				String hqlTaxes = "from TotalTaxInfo T where T.idTicket in " + request;
				Query queryTaxes = session.createQuery(hqlTaxes);
				List<TotalTaxInfo> allTaxes = queryTaxes.list();
				System.out.println("+++++ get taxes " + new Date());

				// The ticket's current tax collection is emptied before the filtered list for this
				// ticket is assigned in its place.
				for (TicketInfo ticket : tickets) {
					ticket.getTaxes().clear();
					List<TotalTaxInfo> taxes = getTaxes(allTaxes, ticket.getId());
					ticket.setTaxes(taxes);

				}

				System.out.println("+++++ set taxes " + new Date());

				// Commit and close come before setProductDiver because that method opens its own
				// session and transaction.
				tx.commit();
				session.close();
				// Failures inside setProductDiver are logged there and not rethrown, so the
				// tickets are still returned, just without the product lines.
				setProductDiver(tickets, request);
			} catch (Exception ex) {
				// Any failure while loading rolls back the transaction if it is still active,
				// closes the session and returns null instead of a partly filled list.
				LogToFile.log("severe", ex.getMessage(), ex);
				try {
					if (tx != null && tx.isActive()) {
						tx.rollback();
					}
				} catch (RuntimeException rbEx) {
					LogToFile.log("severe", rbEx.getMessage(), rbEx);
				}
				if (session != null && session.isOpen()) {
					session.close();
				}
				return null;
			}

			return tickets;
		}
		return null;
	}

	/**
	 * Loads the product rows for every ticket id in request and turns each row into a new
	 * TicketlinesInfo carrying name, quantity, price, net amount, tax amount and tax info. Each
	 * new line is appended to the matching ticket's existing lines. The nested loop compares every
	 * row with every ticket.
	 */
	private void setProductDiver(List<TicketInfo> tickets, String request) {
		if (sessionFactory != null) {

			try {
				Session session = sessionFactory.getCurrentSession();
				Transaction tx = session.beginTransaction();

				String hqlProductDiver = "from ProductDiverInfo P where P.idTicket in " + request;
				Query queryProductDiver = session.createQuery(hqlProductDiver);
				List<ProductDiverInfo> allProductsDivers = queryProductDiver.list();
				tx.commit();
				session.close();
				System.out.println("+++++ get allProductsDivers " + new Date());

				if (allProductsDivers != null && !allProductsDivers.isEmpty()) {

					for (TicketInfo ticket : tickets) {
						for (ProductDiverInfo productDiver : allProductsDivers) {
							if (productDiver.getIdTicket().getId().equals(ticket.getId())) {
								TicketlinesInfo line = new TicketlinesInfo();
								line.setNameProduct(productDiver.getProduct());
								line.setMultiply(productDiver.getQuantity());
								line.setPrice(productDiver.getPrice());
								line.setHtAmount(productDiver.getHtAmount());
								line.setTaxAmount(productDiver.getTaxAmount());
								line.setTaxInfo(productDiver.getTaxInfo());
								ticket.getLines().add(line);
							}
						}
					}

				}

			}

			catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Builds an HQL IN list by quoting each id and joining them with commas: ids 12 and 15 give
	 * ('12','15'), and an empty list gives ().
	 */
	private String getRequestIds(List<TicketInfo> tickets) {
		String request = "(";
		boolean first = true;
		for (TicketInfo ticket : tickets) {
			if (!first) {
				request += ",";
			}
			request += "'" + ticket.getId() + "'";
			first = false;
		}
		request += ")";
		return request;
	}

	/**
	 * Sets sendorder_progress for all the given tickets in one bulk update. The new value is bound
	 * as a parameter, while the ids are inlined through getRequestIds. Errors are logged and not
	 * thrown, so the caller gets no signal of failure.
	 */
	public void updateOrderProgress(List<TicketInfo> tickets, String orderProgress) {
		if (sessionFactory != null) {
			try {
				String request = getRequestIds(tickets);

				Session session = sessionFactory.getCurrentSession();
				Transaction tx = session.beginTransaction();
				Query queryUpdate = session
						.createQuery("UPDATE TicketInfo T SET T.sendorder_progress = :sendorder_progress WHERE T.id in "
								+ request);
				queryUpdate.setParameter("sendorder_progress", orderProgress);
				queryUpdate.executeUpdate();
				tx.commit();
				session.close();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Sets the given tickets to 'Finished' with is_sync_postgre = 1 in one update, which takes
	 * them out of the filter used by getTickets, getNumberTickets and getTicket.
	 */
	public void setFinishSendingOrder(List<TicketInfo> tickets) {
		if (sessionFactory != null) {
			try {
				String request = getRequestIds(tickets);
				Session session = sessionFactory.getCurrentSession();
				Transaction tx = session.beginTransaction();
				Query queryUpdate = session.createQuery(
						"UPDATE TicketInfo T SET T.sendorder_progress = 'Finished', T.is_sync_postgre = 1 WHERE T.id in "
								+ request);
				queryUpdate.executeUpdate();
				tx.commit();
				session.close();
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Loads one ticket by id, using the filter from getTickets plus the condition that its created
	 * date is the current date. Returns null when no ticket matches or when any step fails.
	 */
	public TicketInfo getTicket(final String idTicket) {
		if (sessionFactory != null) {
			Session session = null;
			Transaction tx = null;
			try {
				System.out.println("+++++ start ticket " + new Date());
				session = sessionFactory.getCurrentSession();
				tx = session.beginTransaction();
				Query q = session.createQuery(
						"from TicketInfo T WHERE T.id = :idTicket AND T.paid = 1 AND T.status <> 'Refund' AND  T.is_sync_postgre = 0 AND "
								+ "T.sendorder_progress <> 'Pending' and cast(T.created as date ) = cast(CURRENT_TIMESTAMP as date)");

				q.setParameter("idTicket", idTicket);
				List<TicketInfo> tickets = q.list();
				TicketInfo ticket = ((tickets != null) && (!tickets.isEmpty())) ? tickets.get(0) : null;
				if (ticket == null) {
					// The transaction is ended and the session closed before returning.
					tx.commit();
					session.close();
					return null;
				}
				System.out.println("+++++ end ticket " + new Date());

				// Payments and taxes are queried by this ticket's id directly; getPayments and
				// getTaxes then keep only the rows whose owner id equals it.
				String hqlPayments = "from PaymentInfo P where P.receipt.id = :idTicket ";
				Query queryPayments = session.createQuery(hqlPayments);
				queryPayments.setParameter("idTicket", ticket.getId());
				List<PaymentInfo> allPayments = queryPayments.list();
				System.out.println("+++++ end allPayments " + new Date());

				List<PaymentInfo> payments = getPayments(allPayments, ticket.getId());
				ticket.setPayments(payments);
				System.out.println("+++++ end payments " + new Date());

				System.out.println("+++++ start taxes " + new Date());
				// les taxes

				String hqlTaxes = "from TotalTaxInfo T where T.idTicket.id = :idTicket ";
				Query queryTaxes = session.createQuery(hqlTaxes);
				queryTaxes.setParameter("idTicket", ticket.getId());
				List<TotalTaxInfo> allTaxes = queryTaxes.list();
				System.out.println("+++++ get taxes " + new Date());

				ticket.getTaxes().clear();
				List<TotalTaxInfo> taxes = getTaxes(allTaxes, ticket.getId());
				ticket.setTaxes(taxes);

				System.out.println("+++++ set taxes " + new Date());

				tx.commit();
				session.close();
				// This method never queries TicketlinesInfo; setProductDiver only appends product
				// rows to the list returned by ticket.getLines().
				setProductDiver(ticket);
				return ticket;
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
				if (tx != null && tx.isActive()) {
					tx.rollback();
				}
				if (session != null && session.isOpen()) {
					session.close();
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Single-ticket form of the list version: it binds the id as a parameter and appends one
	 * converted line per product row. The id check in the loop repeats the query's own filter, and
	 * errors are logged rather than thrown.
	 */
	private void setProductDiver(final TicketInfo ticket) {
		if (sessionFactory != null) {

			try {
				Session session = sessionFactory.getCurrentSession();
				Transaction tx = session.beginTransaction();

				String hqlProductDiver = "from ProductDiverInfo P where P.idTicket.id = :idTicket ";
				Query queryProductDiver = session.createQuery(hqlProductDiver);
				queryProductDiver.setParameter("idTicket", ticket.getId());
				List<ProductDiverInfo> allProductsDivers = queryProductDiver.list();
				tx.commit();
				session.close();
				System.out.println("+++++ get allProductsDivers " + new Date());

				if (allProductsDivers != null && !allProductsDivers.isEmpty()) {
					for (ProductDiverInfo productDiver : allProductsDivers) {
						if (productDiver.getIdTicket().getId().equals(ticket.getId())) {
							TicketlinesInfo line = new TicketlinesInfo();
							line.setNameProduct(productDiver.getProduct());
							line.setMultiply(productDiver.getQuantity());
							line.setPrice(productDiver.getPrice());
							line.setHtAmount(productDiver.getHtAmount());
							line.setTaxAmount(productDiver.getTaxAmount());
							line.setTaxInfo(productDiver.getTaxInfo());
							ticket.getLines().add(line);
						}
					}
				}

			}

			catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Keeps, in their original order, the loaded lines whose owning ticket id equals idTicket; the
	 * result is a new list, so adding to it later does not change allLines.
	 */
	private List<TicketlinesInfo> getLines(List<TicketlinesInfo> allLines, final String idTicket) {

		List<TicketlinesInfo> lines = new ArrayList<TicketlinesInfo>();
		for (TicketlinesInfo line : allLines) {
			if (line.getIdTicket().getId().equals(idTicket)) {
				lines.add(line);
			}
		}
		return lines;
	}

}
