/*
 * Updates flags and timestamps on Orders rows with bulk HQL statements, each in its own
 * transaction on the inherited session s, which is closed after each commit. Rows are found either
 * by numeric id or by ticket id, and every statement except disableUpdate also stamps updatedAt
 * with the current time. cancelOrder, paidOrder and paidOrderByTicket first set up the database
 * and take a session when s is null. setIdTicketCaisse and cancelOrderById silently do nothing
 * when s is null, and setOrderUpdateDate and disableUpdate assume s is already set.
 */
package fr.brivevio.kitchen.dao.impl;

import com.procaisse.db.connection.hibernate.DBUtils;
import com.procaisse.db.connection.hibernate.HibernateTools;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Orders;

import java.util.Date;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OrderDao extends DaoConfig<Orders> {
    @Override
    protected Class<Orders> classType() {
        return Orders.class;
    }

    public void cancelOrder(String idTicket) {
        // When no session exists yet, the database setup runs and a session is taken from
        // HibernateTools; if that still yields null, the whole update is skipped.
        if (s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) openSession();
            // Matches on ticket id rather than primary key, so every order carrying that ticket is
            // marked canceled with source 'caisse'.
            String hqlUpdate = "update Orders O set O.canceled = 1, O.sourceCancel = 'caisse', O.updatedAt = :updatedAt where O.idTicket = :idTicket ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)

                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void paidOrder(int id) {
        if (s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) openSession();
            String hqlUpdate = "update Orders O set O.paid = 1,  O.updatedAt = :updatedAt where O.id = :id ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("id", id)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void setIdTicketCaisse(int id, String id_ticket) {
        // Only acts when s already exists; unlike cancelOrder, this method never initialises the
        // database.
        if (s != null) {
            if (!s.isOpen()) openSession();
            // Stores the ticket id that cancelOrder and paidOrderByTicket later match on.
            String hqlUpdate = "update Orders O set O.idTicket = :idTicket,  O.updatedAt = :updatedAt where O.id = :id ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("idTicket", id_ticket)

                    .setParameter("updatedAt", new Date())
                    .setParameter("id", id)
                    .executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void cancelOrderById(int id_order) {
        if (s != null) {
            if (!s.isOpen()) openSession();
            String hqlUpdate = "update Orders O set O.canceled = 1, O.sourceCancel = 'caisse', O.updatedAt = :updatedAt where O.id = :id";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("id", id_order)

                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void paidOrderByTicket(String idTicket) {
        if (s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) openSession();
            // Works like paidOrder but is keyed on ticket id, so several orders may be marked paid
            // at once.
            String hqlUpdate = "update Orders O set O.paid = 1,  O.updatedAt = :updatedAt where O.idTicket = :idTicket ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("idTicket", idTicket)
                    .setParameter("updatedAt", new Date())
                    .executeUpdate();
            tx.commit();
            s.close();
        }
    }

    public void setOrderUpdateDate(Integer idOrder) {

        // Relies on s having been set by an earlier call; only its open state is checked here.
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        Date date_update = new Date();
        Query q = s.createQuery("UPDATE Orders o SET o.updatedAt = :updatedAt WHERE o.id = :id");
        q.setParameter("id", idOrder);
        date_update = new Date();
        System.out.println("++++++++ date update : " + date_update);
        q.setParameter("updatedAt", new Date());
        q.executeUpdate();
        tx.commit();
        s.close();
    }

    public void disableUpdate(Integer idOrder) {

        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        Date date_update = new Date();
        // Clears updatable without touching updatedAt.
        Query q = s.createQuery("UPDATE Orders o SET o.updatable = 0 WHERE o.id = :id");
        q.setParameter("id", idOrder);
        q.executeUpdate();
        tx.commit();
        s.close();
    }
}
