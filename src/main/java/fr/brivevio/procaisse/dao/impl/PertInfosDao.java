/*
 * Manages PertInfo rows, each tied to a PertEntity through perteEntity: it lists undeleted rows,
 * adds, edits, soft-deletes, and lists the rows of one entity. getPertes and the writers call
 * openSession() when the inherited session s is closed, run one transaction and close s.
 * findByEntity uses the factory's current session instead and returns null when sessionFactory is
 * unset.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.PertInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PertInfosDao extends DaoConfig<PertInfo> {

    @Override
    protected Class<PertInfo> classType() {
        return PertInfo.class;
    }

    /**
     * Returns undeleted rows of every entity together, with no ordering.
     */
    @SuppressWarnings("unchecked")
    public List<PertInfo> getPertes() {
        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();
        Query q = s.createQuery("from PertInfo s WHERE  s.deleted = :deleted");
        q.setParameter("deleted", false);

        List<PertInfo> pertes = q.list();

        tx.commit();
        s.close();
        return pertes;
    }

    public void addPerteInfo(PertInfo mPertInfo) {
        this.save(mPertInfo);
    }

    /**
     * Overwrites name_product, name_category, nb_items and total by id. total is stored as given
     * and is not recomputed from nb_items.
     */
    public void updatePerte(PertInfo mPertInfo) {
        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update PertInfo p set " +
                " p.name_product = :name_product, " +
                "p.name_category = :name_category ," +
                "p.nb_items = :nb_items ," +
                "p.total = :total " +
                "where p.id = :id ";

        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("name_product", mPertInfo.getName_product())
                .setString("name_category", mPertInfo.getName_category())
                .setInteger("nb_items", mPertInfo.getNb_items())
                .setDouble("total", mPertInfo.getTotal())
                .setInteger("id", mPertInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Soft delete: sets deleted to true.
     *
     * @param mPertInfo
     */
    public void deletePerte(PertInfo mPertInfo) {

        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update PertInfo p set " +
                "p.deleted = :deleted " +
                "where p.id = :id ";


        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", mPertInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }
    /**
     * Returns every PertInfo of the entity, soft-deleted ones included, because this query has no
     * deleted filter. The list is empty when the entity has none.
     */
    public List<PertInfo> findByEntity(int idEntity) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("from PertInfo p WHERE p.perteEntity.id = :idEntity");
            query.setParameter("idEntity", idEntity);
            List<PertInfo> result = query.list();
            tx.commit();
            return result;
        }
        return null;
    }
}
