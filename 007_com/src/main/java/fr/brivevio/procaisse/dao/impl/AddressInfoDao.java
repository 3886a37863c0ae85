/*
 * Reads AddressInfo rows through the Hibernate session s inherited from DaoConfig, with one query
 * returning every address whose linked customer has the given id.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;

import java.util.List;

import org.hibernate.Query;

public class AddressInfoDao extends DaoConfig<AddressInfo> {

	@Override
	protected Class<AddressInfo> classType() {
		return AddressInfo.class;
	}

	@SuppressWarnings("unchecked")
	public List<AddressInfo> findByCustomer(Integer id) {
		Query q = s.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
		q.setParameter("customer_id", id);
		return q.getResultList();
	}
}
