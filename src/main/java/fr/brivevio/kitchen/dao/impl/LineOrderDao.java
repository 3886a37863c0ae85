/*
 * Deletes one LinesOrder row by its id with a bulk HQL statement in its own transaction on the
 * current-context session; it does nothing when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.LinesOrder;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class LineOrderDao extends DaoConfig<LinesOrder> {
    @Override
    protected Class<LinesOrder> classType() {
        return LinesOrder.class;
    }

    public void removeLine(int idLine) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // An unknown id matches no row and deletes nothing.
            String hqlUpdate = "delete from LinesOrder L WHERE L.id = :idLine";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("idLine", idLine)
                    .executeUpdate();
            tx.commit();

        }
    }
}
