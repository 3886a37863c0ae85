/*
 * Changes single fields of Orders rows with bulk HQL updates: the cancel and paid flags, the
 * ticket id string, the updatedAt stamp and the updatable flag. Rows are chosen either by the
 * order's numeric id or by its idTicket string, and an update by idTicket changes every order
 * carrying that string. Each method begins a transaction on the current-context session, executes
 * one update and commits, and does nothing when sessionFactory is null. Each update except
 * disableUpdate also sets updatedAt to the current time.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Orders;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OrderDao extends DaoConfig<Orders> {
    @Override
    protected Class<Orders> classType() {
        return Orders.class;
    }

    public void cancelOrder(String idTicket) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Marks the order cancelled and records a fixed cancel source; matching on idTicket
            // means every order with that ticket string is cancelled.
            String hqlUpdate = "update Orders O set O.canceled = 1," +
                    " O.sourceCancel = 'caisse'," +
                    " O.updatedAt = :updatedAt"+
                    " where O.idTicket = :idTicket " ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();

        }
    }

    public void paidOrder(int id) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Sets the paid flag by primary key, so at most one row changes.
            String hqlUpdate = "update Orders O set O.paid = 1, " +
                    " O.updatedAt = :updatedAt"+
                    " where O.id = :id " ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                   .setParameter("id", id)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();

        }
    }

    public void setIdTicketCaisse(int id, String id_ticket) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Stores the ticket id string on the order; cancelOrder and paidOrderByTicket later
            // find orders through this value.
            String hqlUpdate = "update Orders O set O.idTicket = :idTicket, " +
                    " O.updatedAt = :updatedAt"+
                    " where O.id = :id " ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket", id_ticket)
                    .setParameter("updatedAt", new Date())
                    .setParameter("id", id)
                    .executeUpdate();
            tx.commit();

        }
    }

    public void cancelOrderById(int id_order) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Same update as cancelOrder, but selected by primary key, so at most one row changes.
            String hqlUpdate = "update Orders O set O.canceled = 1," +
                    " O.sourceCancel = 'caisse'," +
                    " O.updatedAt = :updatedAt"+
                    " where O.id = :id" ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("id", id_order)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();

        }
    }

    public void paidOrderByTicket(String idTicket) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Paid counterpart of cancelOrder: matches by idTicket string, so all orders with that
            // ticket id are marked paid.
            String hqlUpdate = "update Orders O set O.paid = 1, " +
                    " O.updatedAt = :updatedAt"+
                    " where O.idTicket = :idTicket " ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();

        }
    }

    public void setOrderUpdateDate(Integer idOrder) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Date date_update = new Date();
            // Only updatedAt changes; the stored value comes from its own new Date() call, taken
            // just after the one printed to standard output.
            Query q = session.createQuery("UPDATE Orders o SET o.updatedAt = :updatedAt WHERE o.id = :id");
            q.setParameter("id", idOrder);
            date_update = new Date();
            System.out.println("++++++++ date update : " + date_update);
            q.setParameter("updatedAt", new Date());
            q.executeUpdate();
            tx.commit();
        }
    }

    public void disableUpdate(Integer idOrder) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Date date_update = new Date();
            // Clears updatable without touching updatedAt, unlike the other updates in this class.
            Query q = session.createQuery("UPDATE Orders o SET o.updatable = 0 WHERE o.id = :id");
            q.setParameter("id", idOrder);
            q.executeUpdate();
            tx.commit();
        }
    }

}
