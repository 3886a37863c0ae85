/*
 * Finds a SettingBorne by setting_name and stamps its last_update. findByName uses the factory's
 * current session and returns null when sessionFactory is unset or no row matches. setLastUpdate
 * uses the inherited session s, calling openSession() when needed and closing s afterwards.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.SettingBorne;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SettingBorneDao extends DaoConfig<SettingBorne> {
    @Override
    protected Class<SettingBorne> classType() {
        return SettingBorne.class;
    }


    /**
     * When several rows share the name, the first one in database order is returned.
     */
    public SettingBorne findByName(String setting_name) {

        List<SettingBorne> result;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            Query q = session.createQuery("from SettingBorne s WHERE  s.setting_name = :setting_name");
            q.setParameter("setting_name", setting_name);
            result = q.list();
            tx.commit();
            session.close();

            return result.isEmpty() ? null : result.get(0);
        }
        return null;
    }

    /**
     * Only last_update is written, taken from the object's getter; the row is chosen by the
     * object's id.
     */
    public void setLastUpdate (SettingBorne mSettingBorne){

        if(!s.isOpen())
            openSession();
        String hqlUpdate = "update SettingBorne s set " +
                " s.last_update = :last_update " +
                "where s.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setLong("last_update",mSettingBorne.getLast_update())
                .setInteger("id",mSettingBorne.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }
}
