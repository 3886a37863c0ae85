/*
 * Reads and updates DeliverooTimeTableInfo entries along two paths. listTimesTable and
 * addTimeTable hand off to the inherited list and save. The other methods begin a transaction on
 * sessionFactory's current session, run HQL and then commit. The two listing queries differ only
 * in sort key, id or day. Both close the session after committing and return null when
 * sessionFactory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class DeliverooTimeTableInfoDao extends DaoConfig<DeliverooTimeTableInfo> {

    @Override
    protected Class<DeliverooTimeTableInfo> classType() {
        return DeliverooTimeTableInfo.class;
    }

    public List<DeliverooTimeTableInfo> listTimesTable(){
        return list();
    }
    /**
     * Returns the very object it was given, not a reloaded copy.
     */
    public DeliverooTimeTableInfo addTimeTable(DeliverooTimeTableInfo mDeliverooTimeTableInfo){
        save(mDeliverooTimeTableInfo);
        return mDeliverooTimeTableInfo;
    }
    /**
     * Changes only the day_off flag of the row with the object's id. Nothing runs when
     * sessionFactory is null.
     */
    public void changeTable(DeliverooTimeTableInfo mDeliverooTimeTableInfo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update DeliverooTimeTableInfo T set T.day_off = :day_off where T.id = :id ";
            Query q = session.createQuery( hqlUpdate )
                    .setBoolean( "day_off", mDeliverooTimeTableInfo.getDay_off() )
                    .setInteger( "id", mDeliverooTimeTableInfo.getId() );
             q.executeUpdate() ;
            tx.commit();

        }

    }
    /**
     * Returns the rows sorted by id and prints the list to standard output on each call.
     */
    public List<DeliverooTimeTableInfo> listTimeTable(){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            org.hibernate.Query q = session.createQuery("from DeliverooTimeTableInfo d order by d.id ");
            List<DeliverooTimeTableInfo> result = q.list();
            System.out.println("result : "+ result);
            tx.commit();
            session.close();
            return result;
        }
        return null ;
    }

    /**
     * Same as listTimeTable, but sorted by the day property so the entries come in day order.
     */
    public List<DeliverooTimeTableInfo> listTimeTableorderByDay(){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            org.hibernate.Query q = session.createQuery("from DeliverooTimeTableInfo d order by d.day ");
            List<DeliverooTimeTableInfo> result = q.list();
            System.out.println("result : "+ result);
            tx.commit();
            session.close();
            return result;
        }
        return null ;
    }
}
