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
	 * Returns every address whose customer has this id, or an empty list when none match.
	 */
	public List<AddressInfo> findByCustomer (Integer pId) {
		Query q = s.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
		q.setParameter("customer_id", pId);
		List<AddressInfo> addresses = q.getResultList();
		return addresses;
	}
	
	/**
	 * Looks for an existing row equal to the given address on all eight fields. On a match, the
	 * first row's id is copied into the argument. The same object is returned either way, so
	 * callers check the id to tell a found address from a new one.
	 */
	public AddressInfo findAddress (AddressInfo mAddressInfo){
    	Query q = s.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND a.batiment = :batiment AND a.entrycode = :entrycode AND a.etage = :etage AND a.appartement = :appartement AND a.interphone = :interphone ");
		q.setParameter("address", mAddressInfo.getAddress());
		q.setParameter("city", mAddressInfo.getCity());
		q.setParameter("zipcode",mAddressInfo.getZipcode());
		q.setParameter("batiment", mAddressInfo.getBatiment());
		q.setParameter("entrycode", mAddressInfo.getEntrycode());
		q.setParameter("etage", mAddressInfo.getEtage());
		q.setParameter("appartement", mAddressInfo.getAppartement());
		q.setParameter("interphone", mAddressInfo.getInterphone());
		List<AddressInfo> result = (List<AddressInfo>) q.list();
		
		if (result != null && result.size() > 0) {
			mAddressInfo.setId(result.get(0).getId());
		}
		
    	return mAddressInfo;
	}
	
	
}
