/*
 * Updates PublicationBorne rows by id with bulk HQL statements. One method marks a publication
 * expired; the other rewrites its type and timestamps and clears expired. Both call openSession()
 * when the inherited session s is closed, run one transaction and close s.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.PublicationBorne;

import org.hibernate.Transaction;

public class PublicationBorneDao extends DaoConfig<PublicationBorne> {
    @Override
    protected Class<PublicationBorne> classType() {
        return PublicationBorne.class;
    }

    /**
     * Only the argument's id is read. expired is set to true whatever the object holds.
     */
    public void updateExpired(PublicationBorne mPublicationBorne){
        if (!s.isOpen())
            openSession();
        String hqlUpdate = "update PublicationBorne p set p.expired = :expired  WHERE p.id = :id";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setBoolean("expired", true)
                .setInteger("id",mPublicationBorne.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * The dates are written as long values from the getters, and expired is forced to false.
     * Rewriting a publication therefore revives one that updateExpired had marked.
     */
    public void update(PublicationBorne mPublicationBorne){
        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update PublicationBorne p set " +
                "p.publication_type = :publication_type, " +
                "p.last_update = :last_update, " +
                "p.start_date = :start_date," +
                " p.end_date = :end_date," +
                " p.creatdAt = :creatdAt," +
                " p.expired = :expired " +
                "WHERE p.id = :id";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("publication_type", mPublicationBorne.getPublication_type())
                .setLong("last_update",mPublicationBorne.getLast_update())
                .setLong("start_date", mPublicationBorne.getStart_date())
                .setLong("end_date",mPublicationBorne.getEnd_date())
                .setLong("creatdAt",mPublicationBorne.getCreatdAt())
                .setBoolean("expired", false)
                .setInteger("id",mPublicationBorne.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }
}
