/*
 * Reads, adds, edits and soft-deletes PertEntity rows. getPertes and the writers use the inherited
 * session s: each calls openSession() when s is closed, runs one transaction and closes s.
 * findPertByTimeRange instead uses the factory's current session and returns null when the static
 * sessionFactory is unset. Deletion only sets the deleted flag, and both readers skip such rows.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.PertEntity;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PertEntityDao extends DaoConfig<PertEntity> {

    @Override
    protected Class<PertEntity> classType() {
        return PertEntity.class;
    }

    /**
     * Returns all rows with deleted = false, detached because s is closed before the list is
     * handed back.
     */
    @SuppressWarnings("unchecked")
    public List<PertEntity> getPertes() {
        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();
        Query q = s.createQuery("from PertEntity s WHERE  s.deleted = :deleted");
        q.setParameter("deleted", false);

        List<PertEntity> pertes = q.list();

        tx.commit();
        s.close();
        return pertes;
    }

    public void addPerteInfo(PertEntity mPertEntity) {
        this.save(mPertEntity);
    }

    /**
     * Writes caissier, raison and total on the row with the object's id. deleted is not part of
     * this statement, so an update cannot undo deletePerte.
     */
    public void updatePerte(PertEntity mPertEntity) {
        if (!s.isOpen())
            openSession();
        String hqlUpdate = "update PertEntity p set " +
                " p.caissier = :caissier " +
                " ,p.raison = :raison , " +
                "p.total = :total " +
                "where p.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("caissier", mPertEntity.getCaissier())
                .setString("raison", mPertEntity.getRaison())
                .setDouble("total", mPertEntity.getTotal())
                .setInteger("id", mPertEntity.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Soft delete: sets deleted to true.
     *
     * @param mPertEntity
     */
    public void deletePerte(PertEntity mPertEntity) {

        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update PertEntity p set " +
                "p.deleted = :deleted " +
                "where p.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", mPertEntity.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Both bounds are inclusive and the newest id comes first. For example, with dateStart at
     * midnight and dateEnd at 23:59:59 of the same day, a row created at 23:59:59 is kept and one
     * created at the next midnight is not.
     */
    public List<PertEntity> findPertByTimeRange(Date dateStart, Date dateEnd) {

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("from PertEntity p WHERE p.deleted <> 1 " +
                    " and p.created_at <= :dateEnd AND p.created_at >= :dateStart  order by id desc");
            query.setParameter("dateStart", dateStart);
            query.setParameter("dateEnd", dateEnd);

            List<PertEntity> result = query.list();
            tx.commit();
            return result;
        }
        return null;
    }
}
