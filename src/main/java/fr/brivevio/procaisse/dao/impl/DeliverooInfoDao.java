/*
 * Saves a DeliverooInfo record, reads the first one back and updates single columns of it. Each
 * method begins a transaction on sessionFactory's current session and commits it at the end. When
 * sessionFactory is null, each method does nothing and firstElement returns null. The setters
 * match the row by id, so the object passed in needs both its id and the new value set.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DeliverooInfoDao extends DaoConfig<DeliverooInfo> {

    @Override
    protected Class<DeliverooInfo> classType() {
        return DeliverooInfo.class;
    }

    public void addDeliverooInfo(DeliverooInfo mDeliverooInfo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mDeliverooInfo);
            tx.commit();
        }
    }
    /**
     * Loads all DeliverooInfo rows and returns the first in the order the query yields them. It
     * returns null when the table is empty.
     */
    public DeliverooInfo firstElement (){
        DeliverooInfo mDeliverooInfo = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from DeliverooInfo D");
            List results = q.getResultList();
            if (results != null && !results.isEmpty()) {
                 mDeliverooInfo = (DeliverooInfo) results.get(0);
            }
            tx.commit();
        }
        return mDeliverooInfo;
    }
    /**
     * A bulk HQL update writes location_id alone for the row with the object's id. The object's
     * other fields are ignored, and an instance already loaded in the session keeps its old value.
     */
    public void setLocationId(DeliverooInfo mDeliverooInfo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update DeliverooInfo D set D.location_id = :location_id  where D.id = :id ";
             session.createQuery( hqlUpdate )
                    .setString( "location_id", mDeliverooInfo.getLocation_id() )
                    .setInteger( "id", mDeliverooInfo.getId() )
                    .executeUpdate();
            tx.commit();
        }
    }
    /**
     * Same pattern as setLocationId, but only brand_id is written.
     */
    public void setBrandId(DeliverooInfo mDeliverooInfo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update DeliverooInfo D set D.brand_id = :brand_id  where D.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString( "brand_id", mDeliverooInfo.getBrand_id() )
                    .setInteger( "id", mDeliverooInfo.getId() )
                    .executeUpdate();
            tx.commit();
        }
    }
}
