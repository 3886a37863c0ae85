/*
 * Lists delivery cities by zone and rewrites a city's name, zip code or zone with bulk HQL updates
 * keyed by id. Every method calls openSession when s is closed. The two update methods commit
 * their own transaction and close s, while findByZone leaves it open.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class CityDeliveryInfoDao extends DaoConfig<CityDeliveryInfo>{
	
	public CityDeliveryInfoDao() {
		super();
	}

	@Override
	protected Class<CityDeliveryInfo> classType() {
		return CityDeliveryInfo.class;
	}
		
	/**
	 * Compares the idZoneDelivery column directly with the given zone id, so a zone with no cities
	 * yields an empty list.
	 */
	public List<CityDeliveryInfo> findByZone (int p_zone_id) {
				
		if (!s.isOpen())
			openSession();
		
		Query q = s.createQuery("from CityDeliveryInfo c WHERE c.idZoneDelivery = :zone_id");
		q.setParameter("zone_id", p_zone_id);
		List<CityDeliveryInfo> cities = q.getResultList();	
		
		return cities;
	}
	
	/**
	 * Writes city and zipCode together; a null in either is bound as null and overwrites the
	 * stored value.
	 */
	public void change(CityDeliveryInfo city){

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update CityDeliveryInfo c set c.city = :city, c.zipCode = :zipCode where c.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setString("city", city.getCity())
				.setString("zipCode", city.getZipCode())				
				.setInteger( "id", city.getId() )
				.executeUpdate();
		tx.commit();
		s.close();
	}
	
	/**
	 * Moves the city to another zone by rewriting only idZoneDelivery; findByZone then lists the
	 * city under the new zone.
	 */
	public void setZone(CityDeliveryInfo city){

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update CityDeliveryInfo c set c.idZoneDelivery = :idZoneDelivery where c.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setInteger("idZoneDelivery", city.getIdZoneDelivery())
				.setInteger( "id", city.getId() )
				.executeUpdate();
		tx.commit();
		s.close();		
	}
}
