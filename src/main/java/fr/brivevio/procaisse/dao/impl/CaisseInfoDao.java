/*
 * Reads and updates CaisseInfo rows: findByToken looks one up by token, and doOpenCaisse and
 * doCloseCaisse write the opening or closing state with bulk HQL updates. Each method takes
 * sessionFactory.getCurrentSession(), begins a transaction and commits it. When sessionFactory is
 * null, findByToken returns null and the two updates return 0.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class CaisseInfoDao extends DaoConfig<CaisseInfo> {

    @Override
    protected Class<CaisseInfo> classType() {
        return CaisseInfo.class;
    }

    public CaisseInfo findByToken(String token)
    {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from CaisseInfo c WHERE c.token = :token");
            q.setParameter("token", token);
            List<CaisseInfo> caisses = q.list();
            tx.commit();
            // First row for the token, or null when none matches; with duplicate tokens the query
            // has no ordering to decide among them.
            return (caisses != null && !caisses.isEmpty()) ? caisses.get(0) : null;
        }
        return null;
    }

    /**
     * Open caisse
     * @param mCaisseInfo
     */
    public int doOpenCaisse(CaisseInfo mCaisseInfo)
    {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Sets the open date, the rounded opening amount, ouverte = true and the opening user
            // in one statement, returning the rows updated. getFondCaisse and getUser_open must be
            // non-null, or the parameter lines throw NullPointerException before the update runs.
            org.hibernate.Query q = session.createQuery("UPDATE CaisseInfo SET dateOpen = :dateOpen, fondCaisse = :fondCaisse, ouverte = true, userOpen.id = :user_id WHERE id = :id");
            q.setParameter("dateOpen", mCaisseInfo.getDateOpen());
            q.setParameter("fondCaisse", NumericUtils.round(mCaisseInfo.getFondCaisse().doubleValue()));
            q.setParameter("user_id", mCaisseInfo.getUser_open().getId());
            q.setParameter("id", mCaisseInfo.getId());
            int  result = q.executeUpdate();
            tx.commit();
            return result;
        }
        return 0;
    }

    /**
     * Close caisse
     */
    public int doCloseCaisse(CaisseInfo mCaisseInfo)
    {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Closing counterpart: writes dateClose, the rounded fondClose, ouverte = false and
            // the closing user. getFondClose and getUser_close must likewise be non-null.
            org.hibernate.Query q = session.createQuery("UPDATE CaisseInfo SET dateClose = :dateClose, fondClose = :fondClose, ouverte = false, userClose.id = :user_id WHERE id = :id");
            q.setParameter("dateClose", mCaisseInfo.getDateClose());
            q.setParameter("fondClose", NumericUtils.round(mCaisseInfo.getFondClose().doubleValue()));
            q.setParameter("user_id", mCaisseInfo.getUser_close().getId());
            q.setParameter("id", mCaisseInfo.getId());
            int result = q.executeUpdate();
            tx.commit();
            return result;
        }
        return 0;
    }
}
