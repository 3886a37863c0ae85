/*
 * Lists, saves and updates UberEatTimeTableInfo rows; the day_off update runs in the session
 * factory's current session, inside a transaction that the method begins and commits itself.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.UberEatTimeTableInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class UberEatTimeTableInfoDao extends DaoConfig<UberEatTimeTableInfo>{

	@Override
	protected Class<UberEatTimeTableInfo> classType() {
		
		return UberEatTimeTableInfo.class;
	}
	
	
		
		public List<UberEatTimeTableInfo> listTimesTable()
		{
			return list();	
		}
		public UberEatTimeTableInfo addTimeTable(UberEatTimeTableInfo mUberEatTimeTableInfo)
		{
			save(mUberEatTimeTableInfo);
			return mUberEatTimeTableInfo;
		}
		public void changeTable(UberEatTimeTableInfo mUberEatTimeTableInfo)
		{
			// When no session factory is set, the call returns silently and nothing is written.
			if (sessionFactory != null) {
				Session session = sessionFactory.getCurrentSession();
				Transaction tx = session.beginTransaction();
				String hqlUpdate = "update UberEatTimeTableInfo T set T.day_off = :day_off where T.id = :id ";
            
		        // Only day_off changes, for the row whose id matches; the other fields of the
		        // argument are not written, and an unknown id affects zero rows.
		        Query q = session.createQuery(hqlUpdate)
   		        .setBoolean( "day_off", mUberEatTimeTableInfo.getDay_off() )
   		        .setInteger( "id", mUberEatTimeTableInfo.getId() );
				q.executeUpdate();				
				tx.commit();
			}
		}
}
