/*
 * Reads, deletes and marks as paid the Ticketlines rows through Hibernate: bulk deletes by ticket
 * source or ticket id, a read of one ticket's lines, and two paid-unit updates. Each method does
 * nothing when sessionFactory is null. Otherwise it takes the current session, opens a
 * transaction, runs one HQL statement and commits. Only the two source-based deletes roll back and
 * rethrow on a RuntimeException.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Ticketlines;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class TicketLinesDao extends DaoConfig<Ticketlines> {

    @Override
    protected Class<Ticketlines> classType() {
        return Ticketlines.class;
    }

    /**
     * Deletes the lines of "Tabletto" tickets created before the given date.
     */
    public void deleteOldLines(final Date date) {
        if (sessionFactory != null) {
            final Session session = sessionFactory.getCurrentSession();
            final Transaction tx = session.beginTransaction();
            // The subquery selects whole Tickets entities, so L.idTicket is compared as an
            // association. The strict less-than keeps tickets created exactly at the given date.
            final String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN (select O from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date)";

            try {
                session.createQuery(hqlUpdate)
                        .setParameter("sourceOrder", "Tabletto").setParameter("date", date).executeUpdate();
                tx.commit();
            } catch (RuntimeException e) {
                // The rollback comes before the rethrow so the transaction is closed, and the
                // caller still receives the original exception.
                tx.rollback();
                throw e;
            }
        }
    }

    /**
     * Deletes the lines of all "Tabletto" tickets.
     */
    public void deleteOAllLines() {
        if (sessionFactory != null) {
            final Session session = sessionFactory.getCurrentSession();
            final Transaction tx = session.beginTransaction();
            // The same subquery as deleteOldLines without the date filter, so every "Tabletto"
            // ticket of any age loses its lines.
            final String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN (select O from Tickets O where O.sourceOrder = :sourceOrder)";
            try {
                session.createQuery(hqlUpdate).setParameter("sourceOrder", "Tabletto").executeUpdate();
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                throw e;
            }
        }
    }

    public List<Ticketlines> getLines(int idTicket) {
        // Starts empty so that a null sessionFactory yields an empty list rather than null.
        List<Ticketlines> lines = new ArrayList<>();

        if (sessionFactory != null) {
            final Session session = sessionFactory.getCurrentSession();
            final Transaction tx = session.beginTransaction();
            final Query query = session.createQuery("select L from Ticketlines L where L.idTicket = :idTicket ");
            query.setInteger("idTicket", idTicket);
            lines = query.list();
            tx.commit();
        }
        return lines;
    }

    public void paidTicketLine(int id_line, double unit_paid) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Adds to the stored value instead of replacing it, so two calls with 1.0 raise
            // unit_paid by 2.0 and a negative amount lowers it.
            final String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.unit_paid + :unit_paid where T.id = :id ";

            Transaction tx = session.beginTransaction();
            // As an HQL bulk update it writes straight to the database, so Ticketlines objects
            // already loaded in the session keep their old unit_paid.
            session.createQuery(hqlUpdate).setInteger("id", id_line).setDouble("unit_paid", unit_paid).executeUpdate();
            tx.commit();
        }
    }

    public void paidAllTicketLine(int id_ticket) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Copies quantity into unit_paid for every line of the ticket. A line with quantity 3
            // and unit_paid 1 ends with 3, and repeating the call changes nothing.
            final String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.quantity where T.idTicket = :idTicket ";

            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate).setInteger("idTicket", id_ticket).executeUpdate();
            tx.commit();
        }
    }

    public void deleteLines(int idTicket) {
        if (sessionFactory != null) {
            final Session session = sessionFactory.getCurrentSession();
            // Matches on the ticket's id property, so a plain integer ticket id is bound here.
            final String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket.id = :idTicket";
            final Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate).setParameter("idTicket", idTicket).executeUpdate();
            tx.commit();
        }
    }
}
