/*
 * Looks up settings by name and stores a setting's last_update through the inherited session `s`;
 * both methods reopen it when it is closed and close it before returning, so each call starts with
 * a fresh session.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.SettingInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

/**
 * General settings keyed by setting_name, read without a transaction.
 */
public class SettingInfoDao extends DaoConfig<SettingInfo> {
    @Override
    protected Class<SettingInfo> classType() {
        return SettingInfo.class;
    }

    public SettingInfo findByName(String setting_name) {

        // Needed because each method closes `s` when it is done.
        if(!s.isOpen())
            openSession();
        // Cached entities are cleared so a setting changed elsewhere is re-read from the database.
        s.clear();
        Query q = s.createQuery("from SettingInfo s WHERE  s.setting_name = :setting_name");
        q.setParameter("setting_name", setting_name);
        List<SettingInfo> result = q.list();
        s.close();


            // Only the first match is kept when names repeat; an unknown name gives null.
            return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Only last_update is written.
     */
    public void setLastUpdate (SettingInfo mSettingInfo){

        if(!s.isOpen())
            openSession();
        String hqlUpdate = "update SettingInfo s set " +
                " s.last_update = :last_update " +
                "where s.id = :id ";
        Transaction tx = s.beginTransaction();
        // An id matching no row updates nothing and raises no error.
        s.createQuery(hqlUpdate)
                .setLong("last_update",mSettingInfo.getLast_update())
                .setInteger("id",mSettingInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }
}
