/*
 * Saves an InfoDishop record, reads the first one back and updates its location_id. Each method
 * begins a transaction on sessionFactory's current session and commits it. When sessionFactory is
 * null, the method does nothing and firstElement returns null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoDishop;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoDishopDao extends DaoConfig<InfoDishop> {

    @Override
    protected Class<InfoDishop> classType() {
        return InfoDishop.class;
    }

    public void addDishopInfo(InfoDishop mInfoDishop){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mInfoDishop);
            tx.commit();
        }
    }
    /**
     * Fetches all rows and returns the one at index 0, or null for an empty table.
     */
    public InfoDishop firstElement (){
        InfoDishop mInfoDishop = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from InfoDishop I");
            List results = q.getResultList();
            if (results != null && !results.isEmpty()) {
                mInfoDishop = (InfoDishop) results.get(0);
            }
            tx.commit();
        }
        return mInfoDishop;
    }
    /**
     * Only location_id is written, for the row matched by the object's id. Because this is a bulk
     * update, an instance already loaded in the session keeps its old value.
     */
    public void setLocationId(InfoDishop mInfoDishop){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update InfoDishop I set I.location_id = :location_id  where I.id = :id ";
            session.createQuery(hqlUpdate)
                    .setString("location_id", mInfoDishop.getLocation_id() )
                    .setInteger("id", mInfoDishop.getId())
                    .executeUpdate();
            tx.commit();
        }
    }
}
