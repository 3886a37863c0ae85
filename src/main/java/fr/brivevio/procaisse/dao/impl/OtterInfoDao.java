/*
 * Keeps OtterInfo rows: saves one, reads the first, overwrites token or store_id by id, and
 * deletes them all. Each method takes the factory's current session and runs its work in a
 * transaction of its own. When the static sessionFactory is unset, every method does nothing, and
 * firstElement returns null. The token and store id changes are bulk HQL statements, so an
 * OtterInfo instance already held keeps its old fields.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.OtterInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class OtterInfoDao extends DaoConfig<OtterInfo> {
    @Override
    protected Class<OtterInfo> classType() {
        return OtterInfo.class;
    }


    /**
     * Sets token on the row with the given id; an unknown id updates nothing and raises no error.
     */
    public void setToken(String token , int id){


        System.out.println("token dao");

        if (sessionFactory != null) {
            System.out.println("token session");

            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update OtterInfo O set O.token = :token  where O.id = :id ";

            session.createQuery(hqlUpdate)
                    .setString("token", token)
                    .setInteger("id", id)
                    .executeUpdate();

            tx.commit();
        }

    }
    public void addOtterInfo(OtterInfo mOtterInfo) {
        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mOtterInfo);
            tx.commit();
        }
    }
    /**
     * Loads every OtterInfo row and keeps the first in whatever order the database returns them,
     * since the query has no order by. Returns null when the table is empty.
     */
    public OtterInfo firstElement(){
        OtterInfo mOtterInfo = null;
        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            Query q = session.createQuery("from OtterInfo O");
            List results = q.getResultList();
            if(!(results == null || results.isEmpty())){
                mOtterInfo = (OtterInfo)results.get(0);
            }
            tx.commit();

        }
        return mOtterInfo;
    }
    /**
     * update store_id column
     *
     * @param mOtterInfo
     */
    public void setStoreId(OtterInfo mOtterInfo) {

        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            // Only store_id is written; the object's id picks the row, and its other fields are
            // ignored.
            String hqlUpdate = "update OtterInfo O set O.store_id = :store_id where O.id = :id ";
            session.createQuery(hqlUpdate)
                    .setString("store_id",mOtterInfo.getStore_id())
                    .setInteger("id", mOtterInfo.getId())
                    .executeUpdate();

            tx.commit();
        }

    }

    /**
     * Removes every OtterInfo row in a single bulk delete, not only one.
     */
    public void delete() {

        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            String hqlUpdate = "delete from OtterInfo ";
            session.createQuery(hqlUpdate).executeUpdate();

            tx.commit();
        }

    }

}
