/*
 * Reads and bulk-deletes Itemsticket rows, either by line or, through a subquery on Ticketlines,
 * by the ticket or order that owns each line. Each method begins a transaction on the
 * current-context session, runs one HQL statement and commits. When sessionFactory is null the
 * deletes do nothing and getItems returns null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Itemsticket;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ItemTicketDao extends DaoConfig<Itemsticket> {
    @Override
    protected Class<Itemsticket> classType() {
        return Itemsticket.class;
    }

    public List<Itemsticket> getItems(int idLine) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("select I from Itemsticket I where I.idLine = :idLine ");
            query.setInteger("idLine", idLine);
            List<Itemsticket> items =   query.list();
            tx.commit();
            return items;
        }
        // Null, not an empty list, when no session factory is set, so callers must check for it.
        return null;
    }

    public void deleteOldItems(Date date) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // Removes items whose line belongs to an order with a fixed sourceOrder value created
            // strictly before the given date; items of orders from any other source are kept.
            String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder and O.created < :date)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder", "Tabletto")
                    .setParameter("date", date)
                    .executeUpdate();
            tx.commit();
        }
    }

    public void deleteAllItems() {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // Same filter as deleteOldItems but with no date bound, so every item under that
            // source's orders is deleted.
            String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("sourceOrder", "Tabletto")
                    .executeUpdate();
            tx.commit();
        }
    }

    public void deleteItems(int idTicket) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            // Picks the lines through their ticket's id, so all items of one ticket are deleted in
            // one statement.
            String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN (select L from Ticketlines L where L.idTicket.id = :idTicket)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)
                    .executeUpdate();
            tx.commit();
        }
    }
}
