/*
 * Updates single columns of a BorneInfo row by id, one bulk HQL update per method, and lists
 * bornes whose name has a fixed prefix. Each method calls openSession when s is closed. Each
 * update runs in its own transaction, commits, then closes s, so the next call on the same DAO
 * takes the reopen path. The list method leaves s open.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.BorneInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class BorneInfoDao extends DaoConfig<BorneInfo>{
	
	public BorneInfoDao(){
		super();
	}
	
	@Override
	protected Class<BorneInfo> classType() {
		return BorneInfo.class;
	}

	/**
	 * Writes only address_ip for the row with borne's id; the other fields of borne play no part,
	 * and an id with no row updates nothing.
	 */
	public void setAddress (BorneInfo borne) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update BorneInfo b set b.address_ip = :address where b.id = :id ";

		// Hibernate runs bulk HQL updates only inside an active transaction, and commit makes the
		// change durable before s is closed.
		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setString("address", borne.getAddress_ip())
				.setInteger( "id", borne.getId() )
				.executeUpdate();
		tx.commit();
		s.close();
	}
	
	public void setName (BorneInfo borne) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update BorneInfo b set b.name_borne = :name_borne where b.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setString("name_borne", borne.getName_borne())
				.setInteger( "id", borne.getId() )
				.executeUpdate();
		tx.commit();
		s.close();
	}
	
	/**
	 * setBoolean binds the primitive flag from isPayment_enabled, so the column receives true or
	 * false, never null.
	 */
	public void setPaymentEnabled (BorneInfo borne) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update BorneInfo b set b.payment_enabled = :payment_enabled where b.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setBoolean("payment_enabled", borne.isPayment_enabled())
				.setInteger( "id", borne.getId() )
				.executeUpdate();
		tx.commit();
		s.close();
	}
	
	/**
	 * Uses the same pattern as the other setters, applied to the blocked flag; borne's other
	 * fields are not written.
	 */
	public void changeBorneStatus(BorneInfo borne){

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update BorneInfo b set b.blocked = :blocked where b.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery( hqlUpdate )
				.setBoolean("blocked", borne.isBlocked())
				.setInteger( "id", borne.getId() )
				.executeUpdate();
		tx.commit();
		s.close();		
	}

	public List<BorneInfo> getBornesByName(String name){

		if (!s.isOpen())
			openSession();

		// LIKE with a trailing % matches every name that begins with Equipement, for example
		// Equipement 2.
		Query q = s.createQuery("from BorneInfo b WHERE b.name_borne like 'Equipement%'");	
		List<BorneInfo> bornes = (List<BorneInfo>) q.list();
		return bornes;
	}
}
