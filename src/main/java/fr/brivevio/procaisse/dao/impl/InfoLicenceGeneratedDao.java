/*
 * Updates the activation and licence identifiers of a stored InfoLicenceGenerated row inside a
 * transaction on sessionFactory's current session.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoLicenceGenerated;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoLicenceGeneratedDao extends DaoConfig<InfoLicenceGenerated> {

    @Override
    protected Class<InfoLicenceGenerated> classType() {
        return InfoLicenceGenerated.class;
    }

    /**
     * Overwrites activation_id and licence_id together in one statement for the row with the given
     * id. If no row has that id nothing changes, and if sessionFactory is null no query runs.
     */
    public void updateLicence(InfoLicenceGenerated mInfoLicenceGenerated){

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
             Query q = session.createQuery("UPDATE InfoLicenceGenerated I SET I.activation_id = :activation_id, I.licence_id = :licence_id WHERE I.id = :id");
            q.setParameter("activation_id", mInfoLicenceGenerated.getActivation_id());
            q.setParameter("licence_id" ,mInfoLicenceGenerated.getLicence_id());
            q.setParameter("id", mInfoLicenceGenerated.getId());
            q.executeUpdate();
            tx.commit();
        }
    }

}
