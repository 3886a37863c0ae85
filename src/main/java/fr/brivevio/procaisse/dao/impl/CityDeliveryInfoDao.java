/*
 * Manages CityDeliveryInfo rows keyed to a zone through idZoneDelivery. findByZone, change and
 * setZone work on the shared session s, reopening it when closed. change and setZone close s after
 * committing, so the next s-based call reopens it. findByZipCod instead uses a committed
 * transaction on the current session.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CityDeliveryInfoDao  extends DaoConfig<CityDeliveryInfo> {

    @Override
    protected Class<CityDeliveryInfo> classType() {
        return CityDeliveryInfo.class;
    }


    public List<CityDeliveryInfo> findByZone(int zone_id)
    {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CityDeliveryInfo c WHERE c.idZoneDelivery = :zone_id");
        q.setParameter("zone_id", zone_id);
        // getResultList gives the rows for that zone, an empty list when no city carries the zone
        // id.
        List<CityDeliveryInfo> cities = q.getResultList();
        return cities;
    }

    public void change(CityDeliveryInfo city)
    {
        if (!s.isOpen())
            openSession();

        // Only city and zipCode are written, matched by id; other fields of the passed object are
        // ignored.
        String hqlUpdate = "update CityDeliveryInfo c set c.city = :city, " +
                "c.zipCode = :zipCode where c.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate )
                .setString( "city", city.getCity() )
                .setString( "zipCode", city.getZipCode() )
                .setInteger("id", city.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }

    public void setZone(CityDeliveryInfo city)
    {
        if (!s.isOpen())
            openSession();

        // Moves the city to another zone by rewriting idZoneDelivery alone.
        String hqlUpdate = "update CityDeliveryInfo c set c.idZoneDelivery = :idZoneDelivery where c.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery( hqlUpdate )
                .setInteger( "idZoneDelivery", city.getIdZoneDelivery() )
                .setInteger("id", city.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * Returns the first city with that zip code, or null when none matches or sessionFactory is
     * null.
     */
    public CityDeliveryInfo findByZipCod(String zipCode)
    {
        if (sessionFactory != null) {
        Session session = sessionFactory.getCurrentSession();
        Transaction tx = session.beginTransaction();
        Query q = session.createQuery("from CityDeliveryInfo c WHERE c.zipCode = :zipCode");
        q.setParameter("zipCode", zipCode);
        List<CityDeliveryInfo> cities = q.list();
        tx.commit();
        return (cities != null && !cities.isEmpty()) ? cities.get(0) : null ;
            }
        return null;
    }
}
