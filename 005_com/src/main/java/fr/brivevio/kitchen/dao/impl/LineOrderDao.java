/*
 * Deletes one LinesOrder row by id with a bulk HQL statement in its own transaction, reopening the
 * inherited session s if needed and closing it after commit.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.LinesOrder;

import org.hibernate.Transaction;

public class LineOrderDao extends DaoConfig<LinesOrder>{
    @Override
    protected Class<LinesOrder> classType() {
        return LinesOrder.class;
    }

    public void removeLine(int idLine) {
        String hqlUpdate = "delete from LinesOrder L WHERE L.id = :idLine";
        if(!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction() ;
        s.createQuery(hqlUpdate)
                .setParameter("idLine", idLine)
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
