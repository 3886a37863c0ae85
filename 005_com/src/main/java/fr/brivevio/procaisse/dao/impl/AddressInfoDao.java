/*
 * Looks up AddressInfo rows with HQL on the inherited s field. One query lists the addresses tied
 * to a customer id. Another matches a full address and copies the id of a matching row onto the
 * object it was given. Two static helpers keep the clauses for optional fields and their parameter
 * binding in step.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;

import java.util.List;

import org.hibernate.Query;

public class AddressInfoDao extends DaoConfig<AddressInfo>{
	
	public AddressInfoDao() {
		super();
	}

	@Override
	protected Class<AddressInfo> classType() {
		return AddressInfo.class;
	}
	
	/**
	 * Filters on the id of the customer association, so pId is compared with the customer's id,
	 * not with the address's id.
	 */
	public List<AddressInfo> findByCustomer (Integer pId) {
		Query q = s.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
		q.setParameter("customer_id", pId);
		List<AddressInfo> addresses = q.getResultList();
		return addresses;
	}
	
	/**
	 * The given object is always returned, and only its id can change. The id is taken from the
	 * first matching row, so with no match the object keeps whatever id it came with. Address,
	 * city and zipcode are always bound with =, even when null.
	 */
	public AddressInfo findAddress (AddressInfo mAddressInfo){
		// A null optional field matches a row where that field is null too.
    	Query q = s.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND " + eq("batiment", mAddressInfo.getBatiment()) + " AND " + eq("entrycode", mAddressInfo.getEntrycode()) + " AND " + eq("etage", mAddressInfo.getEtage()) + " AND " + eq("appartement", mAddressInfo.getAppartement()) + " AND " + eq("interphone", mAddressInfo.getInterphone()) + " ");
		q.setParameter("address", mAddressInfo.getAddress());
		q.setParameter("city", mAddressInfo.getCity());
		q.setParameter("zipcode",mAddressInfo.getZipcode());
		// Each bind call follows the same null test as the eq call for that field. eq writes a
		// named parameter only for a non-null value, and Hibernate rejects setting a parameter
		// that the query lacks or leaving one unset.
		bind(q, "batiment", mAddressInfo.getBatiment());
		bind(q, "entrycode", mAddressInfo.getEntrycode());
		bind(q, "etage", mAddressInfo.getEtage());
		bind(q, "appartement", mAddressInfo.getAppartement());
		bind(q, "interphone", mAddressInfo.getInterphone());
		List<AddressInfo> result = (List<AddressInfo>) q.list();
		
		if (result != null && result.size() > 0) {
			mAddressInfo.setId(result.get(0).getId());
		}
		
    	return mAddressInfo;
	}
	
	/**
	 * Builds one clause. batiment "B" gives a.batiment = :batiment, while a null batiment gives
	 * a.batiment IS NULL with no parameter, since = against a null matches no row in SQL.
	 */
	private static String eq(String field, Object value) {
		return value == null ? "a." + field + " IS NULL" : "a." + field + " = :" + field;
	}

	private static void bind(Query q, String name, Object value) {
		if (value != null) {
			q.setParameter(name, value);
		}
	}
	
}
