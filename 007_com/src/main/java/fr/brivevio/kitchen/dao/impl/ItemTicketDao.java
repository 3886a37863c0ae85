/*
 * Reads and bulk-deletes Itemsticket rows through the inherited session field s, which each method
 * opens when it is closed and closes before returning. The deletes reach items through their
 * Ticketlines row and that line's ticket, and keep only tickets whose sourceOrder is "Tabletto".
 * They therefore match nothing once those lines or tickets are gone, so they must run before those
 * deletes. Each delete commits its own transaction.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Itemsticket;

import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ItemTicketDao extends DaoConfig<Itemsticket> {

    @Override
    protected Class<Itemsticket> classType() {
        return Itemsticket.class;
    }

    /**
     * Returns all items with the given idLine, or an empty list when none match.
     */
    public List<Itemsticket> getItems(int idLine) {

        //open a session if needed
        if (!s.isOpen()) {
            openSession();
        }

        Query query = s.createQuery("select I from Itemsticket I where I.idLine = :idLine ");
        query.setInteger("idLine", idLine);

        List<Itemsticket> items = query.list();

        s.close();

        return  items;
    }


    /**
     * La methode permet de supprimer les vieux item
     *
     */
    public void deleteOldItems(Date date) {
        // Only items of "Tabletto" tickets created strictly before date are removed;
        // deleteAllItems runs the same query without the date condition.
        String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder and O.created < :date)";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").setParameter("date", date).executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteAllItems(){
        String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").executeUpdate();
        tx.commit();
        s.close();
    }
}
