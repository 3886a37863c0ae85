/*
 * Persists and reads TimeTableInfo rows through the inherited DaoConfig helpers, and flips one
 * row's day_off flag with a bulk HQL update run in a transaction that is committed before closing.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.TimeTableInfo;

import java.util.List;

import org.hibernate.Transaction;

public class TimeTableInfoDao extends DaoConfig<TimeTableInfo> {

	@Override
	protected Class<TimeTableInfo> classType() {
		return TimeTableInfo.class;
	}

	public List<TimeTableInfo> listTimesTable()
	{
		return list();	
	}
	public TimeTableInfo addTimeTable(TimeTableInfo mTimeTableInfo)
	{
		save(mTimeTableInfo);
		return mTimeTableInfo;
	}
	/**
	 * Only day_off is written, matched by id; other fields of the argument are ignored, and an id
	 * with no matching row updates nothing without raising an error.
	 */
	public void changeTable(TimeTableInfo mTimeTableInfo)
	{
		if (!s.isOpen())
			openSession();
		String hqlUpdate = "update TimeTableInfo T set T.day_off = :day_off where T.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
		        .setBoolean( "day_off", mTimeTableInfo.getDay_off() )
		        .setInteger( "id", mTimeTableInfo.getId() )
		        .executeUpdate();
		tx.commit();
		s.close();
		
	}
	

}
