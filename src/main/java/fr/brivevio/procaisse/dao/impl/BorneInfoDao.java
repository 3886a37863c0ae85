/*
 * Writes single BorneInfo columns by id and reads BorneInfo lists through the session factory's
 * current session. Each query method begins a transaction, runs one HQL statement and commits it;
 * when no session factory is set, the writers do nothing and the readers return an empty list.
 * Update methods read only the argument's id and the one field they write.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.BorneInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * DAO for BorneInfo; each setter writes one column by id through a bulk HQL update.
 */
public class BorneInfoDao extends DaoConfig<BorneInfo> {

    @Override
    protected Class<BorneInfo> classType() {
        return BorneInfo.class;
    }


    /**
     * A bulk update skips the session cache, so a BorneInfo already loaded in this session keeps
     * its old address until reloaded.
     */
    public void setAddress(BorneInfo borne) {
        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.address_ip = :address where b.id = :id ";
            Transaction tx = session.beginTransaction();
            // executeUpdate returns the number of rows changed, which is ignored here, so an id
            // with no matching row changes nothing and raises no error.
            session.createQuery( hqlUpdate )
                    .setString( "address", borne.getAddress_ip() )
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    /**
     * Writes only name_borne for the row whose id matches the argument's id, with the same
     * session-cache staleness as the address update.
     */
    public void setName(BorneInfo borne) {
    if(sessionFactory != null) {
        Session session = sessionFactory.getCurrentSession();
        String hqlUpdate = "update BorneInfo b set b.name_borne = :name_borne where b.id = :id ";
        Transaction tx = session.beginTransaction();
        session.createQuery( hqlUpdate )
                .setString( "name_borne", borne.getName_borne() )
                .setInteger("id", borne.getId())
                .executeUpdate();
        tx.commit();
    }
   }

   /**
    * Only payment_enabled is written; the other fields of the argument are ignored.
    */
   public void setPaymentEnabled(BorneInfo borne){
       if(sessionFactory != null) {
           Session session = sessionFactory.getCurrentSession();
           String hqlUpdate = "update BorneInfo b set b.payment_enabled = :payment_enabled where b.id = :id ";
           Transaction tx = session.beginTransaction();
           session.createQuery( hqlUpdate )
                   .setBoolean( "payment_enabled", borne.isPayment_enabled() )
                   .setInteger("id", borne.getId())
                   .executeUpdate();
           tx.commit();
       }
   }

    /**
     * Copies the argument's blocked flag into the row rather than toggling it, so the caller must
     * set blocked to the wanted state before calling.
     */
    public void changeBorneStatus(BorneInfo borne){
        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.blocked = :blocked where b.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery( hqlUpdate )
                    .setBoolean( "blocked", borne.isBlocked() )
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }}

   /**
    * Returns the bornes whose name_borne starts with the given name.
    */
   public List<BorneInfo> getBornesByName(String name)
   {
       List<BorneInfo> bornes = new ArrayList<>();
       if (sessionFactory != null) {
           Session session = sessionFactory.getCurrentSession();
           Transaction tx = session.beginTransaction();
           Query q = session.createQuery("from BorneInfo b WHERE b.name_borne like :name")
                   .setString("name", name + "%");
           // The results are fetched before commit, so the list is filled while the transaction is
           // still open.
           bornes = q.list();
           tx.commit();
       }
       return bornes;
   }

   /**
    * Returns an empty list, not null, when no session factory is configured.
    */
   public List<BorneInfo> getAllBorne()
   {
       List<BorneInfo> bornes = new ArrayList<>();
       if (sessionFactory != null) {
           Session session = sessionFactory.getCurrentSession();
           Transaction tx = session.beginTransaction();
           // With no order by clause, the list comes back in whatever order the database returns
           // it.
           Query q = session.createQuery("from BorneInfo b");
           bornes = q.list();
           tx.commit();
       }
       return bornes;
   }
}
