/*
 * Maintains WorkShiftInfo rows: one method rewrites a shift's start and end by id with a bulk HQL
 * update, and the other loads every shift whose timetable has a given id; each method wraps its
 * statement in a transaction that it commits itself.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.WorkShiftInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class WorkShiftInfoDao extends DaoConfig<WorkShiftInfo> {

	@Override
	protected Class<WorkShiftInfo> classType() {
		
		return WorkShiftInfo.class;
	}

	public void updateWorkShift(WorkShiftInfo workShiftInfo) {

		if (!s.isOpen())
			openSession();
		String hqlUpdate = "update WorkShiftInfo W set W.start_shift = :start_shift, W.end_shift = :end_shift where W.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate).setString("start_shift", workShiftInfo.getStart_shift())
				.setString("end_shift", workShiftInfo.getEnd_shift()).setInteger("id", workShiftInfo.getId())
				.executeUpdate();
		tx.commit();
		s.close();
		
	}

	/**
	 * Returns null, not an empty list, when no session factory is set, so callers must check for
	 * both cases.
	 */
	public List<WorkShiftInfo> getWorkShifts(Integer id) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session.createQuery("from WorkShiftInfo w WHERE w.timetable.id = :timetable_id ");
			q.setParameter("timetable_id", id);
			// The results are fetched with list() before the commit ends the transaction.
			List<WorkShiftInfo> result = q.list();
			tx.commit();

			return result;
		}
		return null;

	}

	
}
