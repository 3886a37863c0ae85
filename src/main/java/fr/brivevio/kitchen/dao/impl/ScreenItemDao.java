/*
 * Bulk-deletes ScreenItemNew rows, either for all items of a line or for one item, each in its own
 * transaction on the current-context session; nothing happens when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ScreenItemDao extends DaoConfig<ScreenItemNew> {
    @Override
    protected Class<ScreenItemNew> classType() {
        return ScreenItemNew.class;
    }

    public void removeScreensItem(int idLine) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // The subquery picks the Items of the line, so screen rows for every item on it go in
            // one statement; if those Items are deleted first, the subquery finds none and these
            // rows stay.
            String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem IN (select I from Items I where I.idLine.id = :idLine)";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idLine", idLine)
                    .executeUpdate();
            tx.commit();

        }
    }


    public void removeScreensItemByItem(int idItem) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Matches only by the referenced item's id.
            String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem.id = :idItem";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idItem", idItem)
                    .executeUpdate();
            tx.commit();

        }
    }


}
