/*
 * Marks rows of the Orders entity as canceled or paid with HQL bulk updates, each run in its own
 * transaction on the inherited session field s. When s is null, both methods first call
 * DBUtils.initDB and take a session from HibernateTools. If that still yields null, they return
 * without changing anything. Each update also stamps updatedAt with the JVM's current time from
 * new Date().
 */
package fr.brivevio.kitchen.dao.impl;

import com.procaisse.db.connection.hibernate.DBUtils;
import com.procaisse.db.connection.hibernate.HibernateTools;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Orders;

import java.util.Date;

import org.hibernate.Transaction;

public class OrderDao extends DaoConfig<Orders> {

    @Override
    protected Class<Orders> classType() {
        return Orders.class;
    }

    /**
     * Annuler une cmd
     * @param idTicket
     */
    public void cancelOrder(String idTicket) {
        if(s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) {
                openSession();
            }
            // Matches on idTicket, so every Orders row with that ticket id is canceled and gets
            // sourceCancel 'caisse'.
            String hqlUpdate = "update Orders O set O.canceled = 1, O.sourceCancel = 'caisse', O.updatedAt = :updatedAt where O.idTicket = :idTicket ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate).setParameter("idTicket", idTicket).setParameter("updatedAt", new Date()).executeUpdate();
            tx.commit();
            s.close();
        }
    }

    /**
     * Payer une commande
     * @param id
     */
    public void paidOrder(int id) {
        if(s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) {
                openSession();
            }
            // Matches on O.id rather than idTicket, and changes only paid and updatedAt.
            String hqlUpdate = "update Orders O set O.paid = 1,  O.updatedAt = :updatedAt where O.id = :id ";
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate).setParameter("id", id).setParameter("updatedAt", new Date()).executeUpdate();
            tx.commit();
            s.close();
        }
    }
}
