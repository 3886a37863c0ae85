/*
 * Reads, adds, edits and soft-deletes MoneyMouvement rows through the inherited session s.
 * getMoneyMouvements and the update and delete methods call openSession() when s is closed, run
 * one transaction and close s before returning. findMouvementByTimeRange calls openSession() when
 * needed and clears s, but leaves it open. Deletion only sets the deleted flag, and both readers
 * leave flagged rows out.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.MoneyMouvement;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class MoneyMouvementDao extends DaoConfig<MoneyMouvement>{


    @Override
    protected Class<MoneyMouvement> classType() {
        return MoneyMouvement.class;
    }


    /**
     * Returns every row with deleted = false in no set order. s is closed before returning, so the
     * entities come back detached.
     */
    @SuppressWarnings("unchecked")
    public List<MoneyMouvement> getMoneyMouvements() {

        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();

        Query q = s.createQuery("from MoneyMouvement s WHERE  s.deleted = :deleted");
        q.setParameter("deleted", false);

        List<MoneyMouvement> moneyMouvements = q.list();

        tx.commit();
        s.close();
        return moneyMouvements;
    }

    public void addMoneyMouvementInfo(MoneyMouvement mMoneyMouvement) {
        this.save(mMoneyMouvement);
    }

    /**
     * Overwrites caissier, raison, type, total and deleted on the row with the object's id in one
     * bulk statement; created_at is left as it was. Because deleted comes from isDeleted(),
     * passing false restores a soft-deleted movement. An id with no row changes nothing.
     */
    public void updateMoneyMouvement(MoneyMouvement mMoneyMouvement) {
        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update MoneyMouvement p set " +
                " p.caissier = :caissier " +
                " ,p.raison = :raison" +
                ",p.total = :total " +
                ",p.type = :type" +
                ",p.deleted = :deleted " +
                "where p.id = :id ";

        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("caissier", mMoneyMouvement.getCaissier())
                .setString("raison", mMoneyMouvement.getRaison())
                .setString("type", mMoneyMouvement.getType())
                .setDouble("total", mMoneyMouvement.getTotal())
                .setInteger("id", mMoneyMouvement.getId())
                .setBoolean("deleted",mMoneyMouvement.isDeleted())
                .executeUpdate();
        tx.commit();
        s.close();

    }
    /**
     * Soft delete: sets deleted to true.
     * @param mMoneyMouvement
     */
    public void deleteMoneyMouvement(MoneyMouvement mMoneyMouvement) {

        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update MoneyMouvement p set " +
                "p.deleted = :deleted " +
                "where p.id = :id ";

        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted",true)
                .setInteger("id", mMoneyMouvement.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Keeps undeleted movements whose created_at lies between the bounds, both included, newest id
     * first. For example, with dateStart 08:00 and dateEnd 18:00, a movement stamped exactly 18:00
     * is returned.
     */
    @SuppressWarnings("unchecked")
    public List<MoneyMouvement> findMouvementByTimeRange(Date dateStart, Date dateEnd) {

        if (!s.isOpen())
            openSession();

        // Clearing drops entities already cached in s, so the returned objects carry the
        // database's current values instead of copies loaded earlier.
        s.clear();
        Query q = s.createQuery("from MoneyMouvement m WHERE m.deleted <> 1 " +
                " and m.created_at <= :dateEnd AND m.created_at >= :dateStart  order by id desc");
        q.setParameter("dateStart", dateStart);
        q.setParameter("dateEnd", dateEnd );

        return q.list();

    }

}
