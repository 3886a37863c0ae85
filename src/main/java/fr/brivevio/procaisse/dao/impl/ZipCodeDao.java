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

	@SuppressWarnings("unchecked")
	public List<ZipCodeInfo> findByName(String zipCode) {
		// The shared session may have been closed by another DAO (the delivery zones close it).
		if (!s.isOpen()) {
			openSession();
		}
		// Clearing the shared session drops cached entities so the query reads current rows; any
		// unflushed changes in that session are discarded.
		s.clear();

		Query q = s.createQuery("from ZipCodeInfo z WHERE  z.name = :name");
		q.setParameter("name", zipCode);
		// Several rows may share one zip code name, hence a list.
		List<ZipCodeInfo> result = q.list();
		return result;

	}
}
