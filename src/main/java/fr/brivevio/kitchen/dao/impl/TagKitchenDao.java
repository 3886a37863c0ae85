/*
 * Updates and looks up TagKitchenInfo rows by HQL, each inside its own transaction on the
 * factory's current session, which is closed after commit. When sessionFactory is null, both
 * methods do nothing and the lookup returns null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.TagKitchenInfo;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TagKitchenDao extends DaoConfig<TagKitchenInfo>{

	@Override
	protected Class<TagKitchenInfo> classType() {
		return TagKitchenInfo.class;
	}

	public void updateTag(TagKitchenInfo mTagKitchenInfo) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();

			// Bulk update of name and number matched by id; other fields stay untouched, and an id
			// with no row changes nothing.
			String hqlUpdate = "update TagKitchenInfo t set t.name = :name, t.number = :number where t.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString( "name", mTagKitchenInfo.getName() )
                    .setInteger("number", mTagKitchenInfo.getNumber())
                    .setInteger("id", mTagKitchenInfo.getId())
                    .executeUpdate();
            tx.commit();
			session.close();
		}
		
	}
	
	public TagKitchenInfo findByNumber(int number) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();

			Query q = session.createQuery("from TagKitchenInfo t where t.number = :number");
            q.setParameter("number", number);
            // Each list() call runs the query again, up to three times here; only the first match
            // is kept, so with duplicate numbers the row returned depends on query order.
            Object o = q.list() != null && !q.list().isEmpty() ? q.list().get(0)
                    : null;
            tx.commit();
			session.close();
			if (o != null) {
				return (TagKitchenInfo) o;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
