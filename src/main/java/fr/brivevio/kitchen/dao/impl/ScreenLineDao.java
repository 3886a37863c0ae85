/*
 * Bulk-deletes every ScreenLineNew row tied to one line id in a single transaction on the
 * current-context session, doing nothing when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ScreenLineDao extends DaoConfig<ScreenLineNew> {
    @Override
    protected Class<ScreenLineNew> classType() {
        return ScreenLineNew.class;
    }

    public void removeScreensLine(int idLine) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Filters by the referenced line's id, not by the screen line's own id.
            String hqlUpdate = "delete from  ScreenLineNew S where S.idLine.id = :idLine";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idLine", idLine)
                    .executeUpdate();
            tx.commit();

        }
    }
}
