/*
 * Rewrites a work shift's start and end values for one id in a single bulk HQL update. It calls
 * openSession when s is closed, then commits and closes s afterwards.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.WorkShiftInfo;

import org.hibernate.Transaction;

public class WorkShiftInfoDao extends DaoConfig<WorkShiftInfo>{

	
	@Override
	protected Class<WorkShiftInfo> classType() {
		return WorkShiftInfo.class;
	}
	
	public void updateWorkShift(WorkShiftInfo workShiftInfo){
		
		if (!s.isOpen())
			openSession();
		
		// start_shift and end_shift are bound as strings and replaced together, so a null end
		// value overwrites the stored one.
		String hqlUpdate = "update WorkShiftInfo W set W.start_shift = :start_shift, W.end_shift = :end_shift where W.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setString("start_shift", workShiftInfo.getStart_shift())
				.setString("end_shift",  workShiftInfo.getEnd_shift())
				.setInteger( "id", workShiftInfo.getId() )
				.executeUpdate();
		tx.commit();
		s.close();
	}
}
