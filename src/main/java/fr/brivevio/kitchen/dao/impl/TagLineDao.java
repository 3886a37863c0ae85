/*
 * Deletes every TagLine row whose associated line has the given id, using bulk HQL inside a
 * transaction on the factory's current session; nothing happens when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.TagLine;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class TagLineDao extends DaoConfig<TagLine> {

	@Override
	protected Class<TagLine> classType() {
		return TagLine.class;
	}

	public void removeTagLine(int idLine) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			String hqlUpdate = "delete from  TagLine t where t.idLine.id = :idLine";
			Transaction tx = session.beginTransaction();
			// Matches by the id of the associated line, not by the line object.
			session.createQuery(hqlUpdate)
			        .setParameter( "idLine", idLine )
			        .executeUpdate();
			tx.commit();
		}
		
	}

}
