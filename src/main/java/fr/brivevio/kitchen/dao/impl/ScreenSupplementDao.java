/*
 * Bulk-deletes ScreenSupplement rows by line, by supplement or by item, using the inherited
 * session field s. Each method opens s if it is closed, runs one HQL delete in a transaction,
 * commits and closes s again. No sessionFactory check is made.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

import org.hibernate.Transaction;

public class ScreenSupplementDao extends DaoConfig<ScreenSupplement> {
    @Override
    protected Class<ScreenSupplement> classType() {
        return ScreenSupplement.class;
    }


    public void removeScreensSupplement(int idLine) {
            // The subquery selects the line's Supplements, so screen rows for all of them go at
            // once while the Supplements themselves stay.
            String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement IN (select S from Supplements S where S.idLine.id = :idLine)";
            if(!s.isOpen())openSession();
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("idLine", idLine)
                    .executeUpdate();
            tx.commit();
            s.close();
    }

    public void removeScreensSupplementBySupp(int idSupplement) {
        // Matches only by the referenced supplement's id.
        String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement.id = :idSupplement ";
        if(!s.isOpen())openSession();        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("idSupplement", idSupplement)
                .executeUpdate();
        tx.commit();
        s.close();
    }

    public void removeScreensSupplementByItem(int idItem) {
        // Same as the by-line delete, but the Supplements are picked by their item.
        String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement IN (select S from Supplements S where S.idItem.id = :idItem)";
        if(!s.isOpen())openSession();        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("idItem", idItem)
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
