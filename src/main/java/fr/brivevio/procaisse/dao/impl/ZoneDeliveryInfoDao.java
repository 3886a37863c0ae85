/*
 * Reads and updates ZoneDeliveryInfo records through Hibernate, using the session `s` and
 * `sessionFactory` that this class inherits from DaoConfig. change runs an HQL bulk update in its
 * own transaction and closes `s` afterwards. findZoneDelivery queries through the factory's
 * current session and returns the first match, or null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ZoneDeliveryInfoDao extends DaoConfig<ZoneDeliveryInfo> {
	@Override
	protected Class<ZoneDeliveryInfo> classType() {
		return ZoneDeliveryInfo.class;
	}
	
	public void change(ZoneDeliveryInfo mZoneDeliveryInfo) {
		// change closes `s` at its end, so every call after the first relies on this reopen to get
		// a usable session.
		if (!s.isOpen()) {
			this.openSession();
		}
		String hqlUpdate =
				"update ZoneDeliveryInfo Z set Z.name_zone = :name_zone, " +
				"Z.min_total = :min_total " +
				"where Z.id = :id ";
		Transaction tx = this.s.beginTransaction();
		this.s.createQuery(hqlUpdate)
		    .setString("name_zone", mZoneDeliveryInfo.getName_zone())
		    .setDouble("min_total", mZoneDeliveryInfo.getMin_total())
		    .setInteger("id", mZoneDeliveryInfo.getId())
		    .executeUpdate();
		// Commit comes before close so the update is persisted; the session is then closed until
		// the next call reopens it.
		tx.commit();
		this.s.close();
	}

	public ZoneDeliveryInfo findZoneDelivery(int id) {
		if(sessionFactory != null) {
			Session session = this.sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session.createQuery("from ZoneDeliveryInfo z WHERE z.id = :id");
			q.setParameter("id", id);
			List<ZoneDeliveryInfo> zones = q.list();
			tx.commit();
			// No matching row, or a null list, gives null rather than an exception.
			return zones != null && !zones.isEmpty() ? zones.get(0) : null;
		}
		// Without a session factory no query is run and the lookup yields null.
		return  null;
	}
}
