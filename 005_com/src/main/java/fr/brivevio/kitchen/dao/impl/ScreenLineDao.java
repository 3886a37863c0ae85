/*
 * Removes every ScreenLineNew row tied to one line id with a single bulk HQL delete, reopening the
 * inherited session s if it is closed and closing it after commit.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;

import org.hibernate.Transaction;

public class ScreenLineDao extends DaoConfig<ScreenLineNew> {
    @Override
    protected Class<ScreenLineNew> classType() {
        return ScreenLineNew.class;
    }

    public void removeScreensLine(int idLine) {
        String hqlUpdate = "delete from  ScreenLineNew S where S.idLine.id = :idLine";
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("idLine", idLine)
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
