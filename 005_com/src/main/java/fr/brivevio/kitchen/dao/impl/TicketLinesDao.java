/*
 * Deletes, lists and marks as paid the Ticketlines rows through HQL. Each method reopens the
 * inherited s when it is not open and closes it at the end. unit_paid records how many units of a
 * line are paid: paidTicketLine raises it step by step and paidAllTicketLine sets it to the full
 * quantity.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Ticketlines;

import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TicketLinesDao extends DaoConfig<Ticketlines> {


	@Override
	protected Class<Ticketlines> classType() {
		return Ticketlines.class;
	}

	/**
	 * Removes lines whose ticket has the fixed source value and was created strictly before date,
	 * mirroring TicketDao.deleteOldOrders.
	 */
	public void deleteOldLines(Date date){

		String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN " +
				"(select O from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date)";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "sourceOrder", "Tabletto" )
						.setParameter( "date", date)
						.executeUpdate();
		tx.commit();
		s.close();
	}

	/**
	 * Same as deleteOldLines without the date bound: the lines of every ticket from that source
	 * are removed.
	 */
	public void deleteOAllLines(){

		String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN " +
				"(select O from Tickets O where O.sourceOrder = :sourceOrder)";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "sourceOrder", "Tabletto" )
						.executeUpdate();
		tx.commit();
		s.close();
	}

	public List<Ticketlines> getLines(int idTicket){

		if(!s.isOpen())
			openSession();

		Query query = s.createQuery("select L from Ticketlines L where L.idTicket = :idTicket ");
		query.setInteger("idTicket", idTicket);
		List<Ticketlines> lines  = query.list();
		s.close();

		return lines;

	}

	/**
	 * Adds unit_paid to the amount already recorded, so partial payments accumulate: a line with 1
	 * unit paid that gets 2 more ends at 3.
	 */
	public void paidTicketLine(int id_line, double unit_paid){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.unit_paid + :unit_paid where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("id", id_line)
						.setDouble("unit_paid", unit_paid)
						.executeUpdate();
		tx.commit();
		s.close();

	}

	/**
	 * Marks every line of the ticket fully paid by copying quantity into unit_paid.
	 */
	public void paidAllTicketLine(int id_ticket){

		if(!s.isOpen())
			openSession();

		String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.quantity where T.idTicket = :idTicket ";
		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate ).setInteger("idTicket", id_ticket)
						.executeUpdate();
		tx.commit();
		s.close();

	}

	/**
	 * Removes all lines of one ticket, matched through the ticket's id.
	 */
	public void deleteLines(int idTicket){

		String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket.id = :idTicket";
		if(!s.isOpen())
			openSession();


		Transaction tx = s.beginTransaction();
		s.createQuery( hqlUpdate )
						.setParameter( "idTicket", idTicket)
						.executeUpdate();
		tx.commit();
		s.close();
	}
}
