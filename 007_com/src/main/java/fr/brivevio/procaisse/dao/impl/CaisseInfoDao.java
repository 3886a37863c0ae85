/*
 * Loads a CaisseInfo by its token and opens or closes it with bulk HQL updates on the inherited
 * session s. Opening and closing copy the date, the rounded cash amount and the acting user's id
 * from the passed object onto the row with the same id, set the ouverte flag, and return the
 * number of rows changed.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import org.hibernate.Query;

public class CaisseInfoDao extends DaoConfig<CaisseInfo> {

	@Override
	protected Class<CaisseInfo> classType() {
		return CaisseInfo.class;
	}

	public CaisseInfo findByToken(String token) {
		// Clearing the session first drops cached entities, so the lookup reads the database;
		// getSingleResult throws when no row or more than one row matches the token.
		s.clear();
		Query q = s.createQuery("from CaisseInfo c WHERE c.token = :token");
		q.setParameter("token", token);
		return (CaisseInfo) q.getSingleResult();
	}
	
	/**
	 * A bulk update writes straight to the database, so a CaisseInfo already held in the session
	 * keeps its old values until it is reloaded.
	 */
	public int doOpenCaisse(CaisseInfo mCaisseInfo) {
		Query q = s.createQuery("UPDATE CaisseInfo SET dateOpen = :dateOpen, fondCaisse = :fondCaisse, ouverte = true, userOpen.id = :user_id WHERE id = :id");
		q.setParameter("dateOpen", mCaisseInfo.getDateOpen());
		q.setParameter("fondCaisse", NumericUtils.round(mCaisseInfo.getFondCaisse().doubleValue()));
		q.setParameter("user_id", mCaisseInfo.getUser_open().getId());
		q.setParameter("id", mCaisseInfo.getId());
		return q.executeUpdate();
	}
	
	public int doCloseCaisse(CaisseInfo mCaisseInfo) {
		Query q = s.createQuery("UPDATE CaisseInfo SET dateClose = :dateClose, fondClose = :fondClose, ouverte = false, userClose.id = :user_id WHERE id = :id");
		q.setParameter("dateClose", mCaisseInfo.getDateClose());
		q.setParameter("fondClose", NumericUtils.round(mCaisseInfo.getFondClose().doubleValue()));
		q.setParameter("user_id", mCaisseInfo.getUser_close().getId());
		q.setParameter("id", mCaisseInfo.getId());
		return q.executeUpdate();
	}
}
