/*
 * Deletes and reads Items rows through the session s inherited from DaoConfig. Each delete reopens
 * s if it is closed, runs one bulk HQL statement in its own transaction, commits and then closes
 * s, so the next call on this DAO must reopen it. getItems reopens s in the same way but leaves it
 * open after reading.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Items;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ItemDao extends DaoConfig<Items> {
    @Override
    protected Class<Items> classType() {
        return Items.class;
    }

    public void removeItemsByLine(int idLine) {
        // The delete is keyed on the id of the referenced line, so one statement removes every
        // item of that line without loading any of them.
        String hqlUpdate = "delete from Items I WHERE I.idLine.id = :idLine";
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("idLine", idLine)
                .executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * Reopens the session first if a previous delete has closed it.
     */
    public List<Items> getItems(int idLine) {
        if (!s.isOpen()) openSession();
        Query query = s.createQuery("select I from Items I where I.idLine = :idLine ");
        query.setInteger("idLine", idLine);
        // Collapses repeated root entities so that each Items row appears only once in the
        // returned list.
        query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        List<Items> list = query.list();
        return list;
    }

    public void removeItem(int idItem) {
        String hqlUpdate = "delete from Items I WHERE I.id = :idItem";
        if (!s.isOpen()) openSession();
            Transaction tx = s.beginTransaction();
            s.createQuery(hqlUpdate)
                    .setParameter("idItem", idItem)
                    .executeUpdate();
            tx.commit();
            s.close();
    }
}
