/*
 * Updates the start and end of an UberEatWorkShiftInfo row with a bulk HQL statement, run in the
 * session factory's current session inside a transaction it commits.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.UberEatWorkShiftInfo;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class UberEatWorkShiftInfoDao extends DaoConfig<UberEatWorkShiftInfo> {

	@Override
	protected Class<UberEatWorkShiftInfo> classType() {
		
		return UberEatWorkShiftInfo.class;
	}

	public void updateWorkShift(UberEatWorkShiftInfo workShiftInfo) {

		// Without a session factory the method does nothing.
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Both shift bounds are replaced together with the given values, so a caller changing
			// one must still pass the other; the row is chosen by id.
			String hqlUpdate = "update UberEatWorkShiftInfo W set W.start_shift = :start_shift, W.end_shift = :end_shift where W.id = :id ";
			session.createQuery(hqlUpdate).setString("start_shift", workShiftInfo.getStart_shift())
					.setString("end_shift", workShiftInfo.getEnd_shift()).setInteger("id", workShiftInfo.getId())
					.executeUpdate();
			tx.commit();

		}
		
	}

	
}
