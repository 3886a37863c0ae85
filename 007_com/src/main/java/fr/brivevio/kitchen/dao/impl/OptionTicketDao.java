/*
 * Reads and bulk-deletes Optionsticket rows through the inherited session field s, which each
 * method opens when it is closed and closes at the end. The deletes reach options through their
 * Ticketlines row and its ticket with sourceOrder "Tabletto", so they only match while those lines
 * and tickets still exist. Each delete commits its own transaction.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Optionsticket;

import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OptionTicketDao extends DaoConfig<Optionsticket> {

    @Override
    protected Class<Optionsticket> classType() {
        return Optionsticket.class;
    }

    public void deleteOldSupplement(Date date) {

        // When s is null the call does nothing and raises no error.
        if(s!=null) {

            // The date bound is strict, so options of tickets created exactly at date are kept.
            String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder and O.created < :date)";

            if (!s.isOpen()) {
                openSession();
            }
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate).setParameter("sourceOrder", "Tabletto").setParameter("date", date).executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void deleteAllSupplement(){
        String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN (select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";

        if (!s.isOpen()){
            openSession();
        }
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate ).setParameter("sourceOrder", "Tabletto").executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * Returns every option with the given idLine; there is no age condition, and no match gives an
     * empty list.
     */
    public List<Optionsticket> getOldOptionByLine(int idLine){

        //open a session if needed
        if (!s.isOpen()) {
            openSession();
        }

        Query query = s.createQuery("select O from Optionsticket O where O.idLine = :idLine ");
        query.setInteger("idLine", idLine);

        List<Optionsticket> options = query.list();

        s.close();

        return options;

    }
}
