/*
 * Data access for InfoUberEats rows. Each method opens a transaction on the session factory's
 * current session, then either saves an entity, reads the first row, or runs an HQL bulk update
 * keyed by row id that writes one or two columns, and commits. When sessionFactory is null, every
 * method skips its work: the setters and the save do nothing, and firstElement returns null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoUberEats;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoUberEatsDao extends DaoConfig<InfoUberEats> {

    @Override
    protected Class<InfoUberEats> classType() {
        return InfoUberEats.class;
    }

    /**
     * Takes the id directly rather than from an entity; an id with no row updates nothing.
     */
    public void setTokenEatsOrder(String token_eats_orders, int id){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // This is a bulk HQL update, so it goes straight to the database. Any InfoUberEats
            // instance already loaded in this session keeps its old token until it is reloaded.
            String hqlUpdate = "update InfoUberEats I set I.token_eats_orders = :token_eats_orders  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString("token_eats_orders", token_eats_orders )
                    .setInteger( "id", id )
                    .executeUpdate();
            tx.commit();
        }

    }
    /**
     * Follows the same path as setTokenEatsOrder but writes token_orders_read. An id that matches
     * no row updates nothing.
     */
    public void setTokenOrdersRead(String token_orders_read, int id){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update InfoUberEats I set I.token_orders_read = :token_orders_read  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString("token_orders_read", token_orders_read )
                    .setInteger( "id", id )
                    .executeUpdate();
            tx.commit();
        }
    }
    /**
     * Saves only when sessionFactory is set.
     */
    public void addInfoUberEats (InfoUberEats mInfoUberEats){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // The entity's id, which the update methods later use, is assigned by this save or by
            // the mapping. The caller's own id value is not used here.
            session.save(mInfoUberEats);
            tx.commit();
        }
    }
    /**
     * First row of an unordered query; null when the table is empty or sessionFactory is null.
     */
    public InfoUberEats firstElement (){
        // Stays null unless the query returns at least one row, so callers must handle a null
        // result.
        InfoUberEats mInfoUberEats = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from InfoUberEats I");
            // Loads every row before the first one is taken, and row order is not specified. With
            // several rows, which one comes back can vary.
            List results = q.getResultList();
            // Guards against both a null list and an empty list, so results.get(0) is only reached
            // when a row exists.
            if (results != null && !results.isEmpty()) {
                mInfoUberEats = (InfoUberEats) results.get(0);
            }
            tx.commit();
        }
        return mInfoUberEats;
    }
    /**
     * Writes store_id and pos_integration_enabled together, so the flag on the entity overwrites
     * the stored one even if only the store id was meant to change.
     */
    public void setStoreId(InfoUberEats mInfoUberEats){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Both values come from the same entity. For example, an entity with store_id "A" and
            // pos_integration_enabled false writes "A" and false to the row with its id.
            String hqlUpdate = "update InfoUberEats I set I.store_id = :store_id, I.pos_integration_enabled = :pos_integration_enabled  where I.id = :id ";
            // Expects a non-null entity, because its getters are called while the transaction is
            // already open.
            session.createQuery( hqlUpdate )
                    .setString( "store_id", mInfoUberEats.getStore_id() )
                    .setBoolean("pos_integration_enabled", mInfoUberEats.isPos_integration_enabled())
                    .setInteger( "id", mInfoUberEats.getId() )
                    .executeUpdate();
            tx.commit();
        }
    }
    /**
     * Updates only the integration flag, leaving store_id as stored.
     */
    public void setPosIntegrationEnabled(InfoUberEats mInfoUberEats){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Unlike setStoreId, this writes only one column, so a stale store_id on the entity
            // does no harm here.
            String hqlUpdate = "update InfoUberEats I set I.pos_integration_enabled = :pos_integration_enabled  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setBoolean("pos_integration_enabled", mInfoUberEats.isPos_integration_enabled())
                    .setInteger( "id", mInfoUberEats.getId() )
                    .executeUpdate();
            tx.commit();
        }
    }
    /**
     * The creation timestamp is set to the current time on every call.
     */
    public void setTokenEatsStore(String token_eats_store, int id){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // The named parameter creatd_at must be spelled exactly as it is bound below, or
            // Hibernate rejects the query.
            String hqlUpdate = "update InfoUberEats I set I.token_eats_store = :token_eats_store, I.token_eats_store_created_at = :creatd_at  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString("token_eats_store", token_eats_store )
                    .setTimestamp("creatd_at", new Date())
                    .setInteger( "id", id )
                    .executeUpdate();
            // Token and timestamp are committed together, so a stored token always carries the
            // time of its latest write.
            tx.commit();
        }
    }
    /**
     * Also stamps the write-status token's creation time with the current time on each call.
     */
    public void setTokenEatsStoreWriteStatus(String token_eats_store_status_write, int id){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // The HQL parameter takes the column's name, token_eats_store_write_status, not the
            // method argument's name, so the binding below must use the column spelling.
            String hqlUpdate = "update InfoUberEats I set I.token_eats_store_write_status = :token_eats_store_write_status, I.token_eats_store_write_status_created_at = :creatd_at  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString("token_eats_store_write_status", token_eats_store_status_write )
                    .setTimestamp("creatd_at", new Date())
                    .setInteger( "id", id )
                    .executeUpdate();
            tx.commit();
        }
    }
    /**
     * Updates only status_store for the entity's id.
     */
    public void setStatusStore(InfoUberEats mInfoUberEats){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Only status_store changes. Other fields on the passed entity are ignored, and only
            // its id selects the row.
            String hqlUpdate = "update InfoUberEats I set I.status_store = :status_store  where I.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString( "status_store", mInfoUberEats.getStatus_store() )
                    .setInteger( "id", mInfoUberEats.getId() )
                    .executeUpdate();
            // Commits the single-column update. No row count is returned, so callers cannot tell
            // whether the id matched a row.
            tx.commit();
        }
    }
}
