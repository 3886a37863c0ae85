/*
 * Saves an InfoRushour record, reads the first one back and updates its store_id. Each method
 * begins a transaction on sessionFactory's current session and commits it at the end. When
 * sessionFactory is null, the method does nothing and firstElement returns null. setStoreId
 * matches the row by id, so the object needs both id and store_id set.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoRushour;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoRushourDao extends DaoConfig<InfoRushour> {

    @Override
    protected Class<InfoRushour> classType() {
        return InfoRushour.class;
    }

    public void addInfoRushour(InfoRushour mInfoRushour){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mInfoRushour);
            tx.commit();
        }
    }
    /**
     * Loads all InfoRushour rows and returns the first in query order, or null when there are
     * none.
     */
    public InfoRushour firstElement (){
        InfoRushour mInfoRushour = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from InfoRushour I");
            List results = q.getResultList();
            if (results != null && !results.isEmpty()) {
                mInfoRushour = (InfoRushour) results.get(0);
            }
            tx.commit();
        }
        return mInfoRushour;
    }
    /**
     * Writes store_id alone for the row with the object's id. As a bulk update, it leaves any
     * instance already loaded in the session unchanged.
     */
    public void setStoreId(InfoRushour mInfoRushour){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update InfoRushour I set I.store_id = :store_id  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString( "store_id", mInfoRushour.getStore_id() )
                    .setInteger( "id", mInfoRushour.getId() )
                    .executeUpdate();
            tx.commit();
        }
    }
}
