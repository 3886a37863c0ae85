/*
 * Saves HeyPongo records and reads back the last one returned. Each step runs inside a transaction
 * on sessionFactory's current session. With no sessionFactory, nothing is saved and lastElement
 * returns null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.HeyPongo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HeyPongoDao extends DaoConfig<HeyPongo> {

    @Override
    protected Class<HeyPongo> classType() {
        return HeyPongo.class;
    }

    public void addHeyPongo (HeyPongo HeyPongo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(HeyPongo);
            tx.commit();
        }
    }
    /**
     * Loads every row and keeps the element at index size() - 1, so with three rows index 2 is
     * returned. The query has no ORDER BY, so "last" means last in the order the database returns
     * the rows. It returns null for an empty table.
     */
    public HeyPongo lastElement (){
        HeyPongo mHeyPongo = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from HeyPongo I");
            List results = q.getResultList();
            if (results != null && !results.isEmpty()) {
                mHeyPongo = (HeyPongo) results.get(results.size() - 1);
            }
            tx.commit();
        }
        return mHeyPongo;
    }
}
