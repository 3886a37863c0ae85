/*
 * Deletes ScreenItemNew rows either for all items of one line or for a single item. Each delete is
 * one bulk HQL statement in its own transaction, and the inherited session s is closed afterwards.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;

import org.hibernate.Transaction;

public class ScreenItemDao extends DaoConfig<ScreenItemNew> {
    @Override
    protected Class<ScreenItemNew> classType() {
        return ScreenItemNew.class;
    }

    public void removeScreensItem(int idLine) {
        // The subquery finds the line's items, so this must run before those Items rows are
        // deleted; otherwise it matches nothing.
        String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem IN (select I from Items I where I.idLine.id = :idLine)";
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction() ;
        s.createQuery(hqlUpdate)
                .setParameter("idLine", idLine)
                .executeUpdate();
        tx.commit();
        s.close();
    }

    public void removeScreensItemByItem(int idItem) {
        String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem.id = :idItem";
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction() ;
        s.createQuery(hqlUpdate)
                .setParameter("idItem", idItem)
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
