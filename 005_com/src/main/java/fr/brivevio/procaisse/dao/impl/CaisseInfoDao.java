/*
 * Reads a CaisseInfo by token and records the opening and closing of a caisse with bulk HQL
 * updates. findByToken works through sessionFactory.getCurrentSession() in its own transaction.
 * The open and close methods use the inherited s field, calling openSession when it is closed, and
 * return the count of updated rows without beginning or committing a transaction themselves.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class CaisseInfoDao extends DaoConfig<CaisseInfo> {

	
	@Override
	protected Class<CaisseInfo> classType() {
		return CaisseInfo.class;
	}
	
	/**
	 * Returns null both when sessionFactory is null and when no row has the token; when several
	 * rows match, only the first listed is returned.
	 */
	public CaisseInfo findByToken(String token){

		if (sessionFactory != null){
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = null;
			tx = session.beginTransaction();
			Query q = session.createQuery("from CaisseInfo c WHERE c.token = :token");
			q.setParameter("token", token);
			List<CaisseInfo> caisses = q.list();
			// Commit the transaction
	        tx.commit();
			return (caisses != null && !caisses.isEmpty())? caisses.get(0) : null;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Marks the row open and stores the opening date, the float rounded by NumericUtils.round and
	 * the opening user's id. getFondCaisse and getUser_open must be non-null, because doubleValue
	 * and getId are called on them. The result is the number of rows updated for that id.
	 */
	public int doOpenCaisse(CaisseInfo mCaisseInfo){
		if (!s.isOpen())
			openSession();

		// userOpen.id is set directly, so the update writes the user reference by id without
		// loading a user entity.
		org.hibernate.Query q = s.createQuery("UPDATE CaisseInfo SET dateOpen = :dateOpen, fondCaisse = :fondCaisse, ouverte = true, userOpen.id = :user_id WHERE id = :id");
		q.setParameter("dateOpen", mCaisseInfo.getDateOpen());
		q.setParameter("fondCaisse", NumericUtils.round(mCaisseInfo.getFondCaisse().doubleValue()));
		q.setParameter("user_id", mCaisseInfo.getUser_open().getId());
		q.setParameter("id",mCaisseInfo.getId());
		
		return q.executeUpdate();
	}
	
	/**
	 * Mirrors doOpenCaisse: sets ouverte to false and stores the closing date, the rounded closing
	 * amount and the closing user's id. getFondClose and getUser_close must be non-null.
	 */
	public int doCloseCaisse(CaisseInfo mCaisseInfo){
		if (!s.isOpen())
			openSession();

		org.hibernate.Query q = s.createQuery("UPDATE CaisseInfo SET dateClose = :dateClose, fondClose = :fondClose, ouverte = false, userClose.id = :user_id WHERE id = :id");
		q.setParameter("dateClose", mCaisseInfo.getDateClose());
		q.setParameter("fondClose", NumericUtils.round(mCaisseInfo.getFondClose().doubleValue()));
		q.setParameter("user_id", mCaisseInfo.getUser_close().getId());
		q.setParameter("id",mCaisseInfo.getId());
		
		return q.executeUpdate();
	}
}
