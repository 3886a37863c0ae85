/*
 * Deletes and reads Items rows through the session factory inherited from DaoConfig, working on
 * either all items of one line or a single item. Each method takes the session bound to the
 * current context, begins a transaction on it, runs one HQL statement and commits. On a
 * RuntimeException it rolls back and rethrows, so nothing partial is committed and the caller
 * still sees the error. When sessionFactory is null every method does nothing, and getItems
 * returns an empty list.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Items;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ItemDao extends DaoConfig<Items>{
    @Override
    protected Class<Items> classType() {
        return Items.class;
    }

    public void removeItemsByLine(int idLine) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Matches on the id of the line each item references, so all items of that line go in
            // one bulk delete; entities already loaded in the session are not changed by it.
            String hqlUpdate = "delete from Items I WHERE I.idLine.id = :idLine";
            Transaction tx = session.beginTransaction();
            try {
                session.createQuery(hqlUpdate)
                        .setParameter("idLine", idLine)
                        .executeUpdate();
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                throw e;
            }

        }
    }

    public List<Items> getItems(int idLine) {
        List<Items> list = new ArrayList<>();
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            try {
                Query query = session.createQuery("select I from Items I where I.idLine = :idLine ");
                query.setInteger("idLine", idLine);
                // Collapses repeated rows for the same Items entity into one, so each item appears
                // once in the returned list.
                query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                list =   query.list();
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                throw e;
            }
        }
        // Empty rather than null when no session factory is set.
        return list;
    }

    public void removeItem(int idItem) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Deletes a single item by its own id; an unknown id matches zero rows and is not an
            // error.
            String hqlUpdate = "delete from Items I WHERE I.id = :idItem";
            Transaction tx = session.beginTransaction();
            try {
                session.createQuery(hqlUpdate)
                        .setParameter("idItem", idItem)
                        .executeUpdate();
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                throw e;
            }

        }
    }
}
