/*
 * Renames a delivery zone and sets its minimum total through one bulk HQL update keyed by id. It
 * calls openSession when s is closed, then commits and closes s afterwards.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;

import org.hibernate.Transaction;

public class ZoneDeliveryInfoDao extends DaoConfig<ZoneDeliveryInfo> {


	@Override
	protected Class<ZoneDeliveryInfo> classType() {
		return ZoneDeliveryInfo.class;
	}

	public void change(ZoneDeliveryInfo mZoneDeliveryInfo){

		if (!s.isOpen())
			openSession();
		
		// Binds min_total with setDouble; name_zone and min_total always change together, so both
		// must be filled in before the call.
		String hqlUpdate = "update ZoneDeliveryInfo Z set Z.name_zone = :name_zone, Z.min_total = :min_total where Z.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setString("name_zone", mZoneDeliveryInfo.getName_zone())
				.setDouble("min_total", mZoneDeliveryInfo.getMin_total())
				.setInteger( "id", mZoneDeliveryInfo.getId() )
				.executeUpdate();
		
		tx.commit();
		s.close();
	}
}
