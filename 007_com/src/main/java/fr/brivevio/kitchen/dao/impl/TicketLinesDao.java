/*
 * Reads, deletes and marks paid Ticketlines rows through the inherited session field s, which each
 * method opens when it is closed and closes at the end. The two deletes remove lines whose ticket
 * has sourceOrder "Tabletto", optionally only tickets created before a date. On a RuntimeException
 * they roll back an active transaction and rethrow, and they close the session in finally either
 * way. Payment is tracked per line in unit_paid, which is either increased by an amount or set
 * equal to quantity for a whole ticket.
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
     * Supprimer les vieux LIGNES
     * @param date
     */
    public void deleteOldLines(Date date) {

       // The subquery selects whole Tickets entities, so lines are matched to tickets by identity;
       // the date bound is strict, as in the other deletes of old data.
       String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN (select O from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date)";

        if (!s.isOpen()) {
            openSession();
        }
                    Transaction tx = s.beginTransaction();
                    try {
                        s.createQuery(hqlUpdate).setParameter("sourceOrder", "Tabletto").setParameter("date", date).executeUpdate();
                        tx.commit();
                    } catch (RuntimeException e) {
                        // Rolling back only while the transaction is active avoids calling
                        // rollback on one that has already ended; the original exception then
                        // reaches the caller.
                        if (tx.isActive()) {
                            tx.rollback();
                        }
                        throw e;
                    } finally {
                        s.close();
                    }
    }

    public void deleteOAllLines(){
        String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN (select O from Tickets O where O.sourceOrder = :sourceOrder)";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        try {
            s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").executeUpdate();
            tx.commit();
        } catch (RuntimeException e) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            s.close();
        }
    }
    /**
     *
     * @param idTicket
     * @return
     */
    public List<Ticketlines> getLines(int idTicket) {

        //open a session if needed
        if (!s.isOpen()) {
            openSession();
        }

        Query query = s.createQuery("select L from Ticketlines L where L.idTicket = :idTicket ");
        query.setInteger("idTicket", idTicket);

        List<Ticketlines> lines = query.list();

        s.close();

        return  lines;
    }

    /**
     *
     * @param id_line
     * @param unit_paid
     */
    public void paidTicketLine(int id_line, double unit_paid) {

        //start a session and start a transaction
        if (!s.isOpen()) {
            openSession();
        }

        // The database adds the amount in place, so nothing is read first. For example, unit_paid
        // 1 plus an argument of 2 leaves 3, and a negative amount lowers the value.
        String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.unit_paid + :unit_paid where T.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("id",id_line).setDouble("unit_paid",unit_paid).executeUpdate();
        tx.commit();
        s.close();
    }

    public void paidAllTicketLine(int id_ticket) {

        //start a session and start a transaction
        if (!s.isOpen()) {
            openSession();
        }

        // Every line of the ticket becomes fully paid by copying quantity into unit_paid; for
        // example, a line with quantity 4 ends with unit_paid 4 whatever it held before.
        String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.quantity where T.idTicket = :idTicket ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setInteger("idTicket",id_ticket).executeUpdate();
        tx.commit();
        s.close();
    }
}
