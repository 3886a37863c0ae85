/*
 * Reads a SettingBorne by name and updates its last_update value. Both methods call openSession
 * when s is closed and close s when done; only the update runs inside a transaction.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.SettingBorne;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class SettingBorneDao extends DaoConfig<SettingBorne>{
	
	public SettingBorneDao(){
		super();
	}
	
	@Override
	protected Class<SettingBorne> classType() {
		return SettingBorne.class;
	}
	
	/**
	 * Returns the first row named setting_name, or null when there is none. s is closed before
	 * returning, so the entity comes back detached.
	 */
	public SettingBorne findByName (String setting_name) {

		if (!s.isOpen())
			openSession();
		
		// Drop cached entities so the value is read fresh from the database
        s.clear();
        
		Query q = s.createQuery("from SettingBorne s WHERE  s.setting_name = :setting_name");
		q.setParameter("setting_name", setting_name);
		List<SettingBorne> result = q.list();
		
		s.close();
		return (result.isEmpty()? null : result.get(0) );
	}
	
	/**
	 * Binds last_update with setLong and writes it only to the row with the setting's id.
	 */
	public void setLastUpdate(SettingBorne mSettingBorne) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update SettingBorne s set s.last_update = :last_update where s.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery(hqlUpdate)
				.setLong( "last_update", mSettingBorne.getLast_update() )
				.setInteger( "id" , mSettingBorne.getId() )
				.executeUpdate();
		
		tx.commit();
		
		s.close();		
	}
	
}
