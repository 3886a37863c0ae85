/*
 * Reads and bulk-deletes Optionsticket rows by line, by ticket, or by all lines of orders with a
 * fixed sourceOrder value, optionally only those created before a date. Each method begins a
 * transaction on the current-context session, runs one HQL statement and commits. When
 * sessionFactory is null the deletes do nothing and getOldOptionByLine returns an empty list.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Optionsticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OptionTicketDao extends DaoConfig<Optionsticket> {
    @Override
    protected Class<Optionsticket> classType() {
        return Optionsticket.class;
    }

    public void deleteOldSupplement(Date date) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // Strict "<" on created: an order created exactly at the given date keeps its options.
            String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder and O.created < :date)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder", "Tabletto")
                    .setParameter("date", date)
                    .executeUpdate();
            tx.commit();
        }
    }

    public void deleteAllSupplement() {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // No date bound here, so every option under that source's orders is deleted.
            String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder", "Tabletto")
                    .executeUpdate();
            tx.commit();
        }
    }

    public List<Optionsticket> getOldOptionByLine(int idLine) {
        // Stays empty when no session factory is set, so this method never returns null.
        List<Optionsticket> options =  new ArrayList<>() ;
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("select O from Optionsticket O where O.idLine = :idLine ");
            query.setInteger("idLine", idLine);
            options =  query.list();
            tx.commit();
        }
        return options;
    }

    public void deleteSupplements(int idTicket) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // Goes through Ticketlines by ticket id, removing every option of that ticket in one
            // statement.
            String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN (select L from Ticketlines L where L.idTicket.id = :idTicket)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)
                    .executeUpdate();
            tx.commit();
        }
    }
}
