/*
 * Looks up a ZipCodeInfo by exact name on the inherited session s, returning the first matching
 * row or null, so duplicate names raise no error.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;

import java.util.List;

import org.hibernate.Query;

public class ZipCodeDao extends DaoConfig<ZipCodeInfo> {

	@Override
	protected Class<ZipCodeInfo> classType() {
		return ZipCodeInfo.class;
	}
	
	public ZipCodeInfo findByName(String zipCode) {
		Query q = s.createQuery("from ZipCodeInfo z WHERE  z.name = :name");
		q.setParameter("name", zipCode);
		@SuppressWarnings("unchecked")
		List<ZipCodeInfo> result = q.list();
		if(result != null && result.size() > 0) {
			return result.get(0);
		}
		
		return null;
	}
}
