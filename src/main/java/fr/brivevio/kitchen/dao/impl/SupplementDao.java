/*
 * Reads and deletes Supplements rows with HQL, for a line, an item or a single id, through state
 * inherited from DaoConfig. Each method first calls openSession when isOpen reports false. The
 * three delete methods each run inside a transaction that is committed and then closed, so the
 * next call has to reopen.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Supplements;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class SupplementDao extends DaoConfig<Supplements> {

	@Override
	protected Class<Supplements> classType() {
		return Supplements.class;
	}

	public List<Supplements> getSupplements(int idLine) {
		if(!s.isOpen()){
			openSession();
		}
		Query query = s.createQuery("select S from Supplements S where S.idLine = :idLine");
		query.setInteger("idLine", idLine);
		// DISTINCT_ROOT_ENTITY removes duplicate Supplements instances from the returned list.
		query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		List<Supplements> list = query.list();
		return list;
		
	}

	public void removeSupplementsByLine(int idLine) {
		
			// Bulk HQL delete that matches on the id of the associated line; it runs as one
			// statement without loading entities, and the row count it returns is discarded.
			String hqlUpdate = "delete from  Supplements S where S.idLine.id = :idLine";
			
			if(!s.isOpen()){
				openSession();
			}
			
			Transaction tx = s.beginTransaction();
			s.createQuery(hqlUpdate)
			        .setParameter( "idLine", idLine )
			        .executeUpdate();
			tx.commit();
			// Closing here is why every method in this class starts with the isOpen check.
			s.close();
		

		
	}
	
	public void removeSupplement(int idSupplement) {
		
			// Deletes at most the rows whose id matches; an unknown id deletes nothing and raises
			// no error.
			String hqlUpdate = "delete from  Supplements S where S.id = :idSupplement";
			
			if(!s.isOpen()){
				openSession();
			}
			
			Transaction tx = s.beginTransaction();
			s.createQuery(hqlUpdate)
			        .setParameter( "idSupplement", idSupplement )
			        .executeUpdate();
			tx.commit();
			s.close();
		

		
	}

	public void removeSupplementsByItem(int idItem) {
		
		
			String hqlUpdate = "delete from  Supplements S where S.idItem.id = :idItem";
			
			if(!s.isOpen()){
				openSession();
			}
			
			Transaction tx = s.beginTransaction();
			s.createQuery(hqlUpdate)
			        .setParameter( "idItem", idItem )
			        .executeUpdate();
			tx.commit();
			s.close();
		
	}

	public List<Supplements> getSupplementsByItem(int idItem) {
		if(!s.isOpen()){
			openSession();
		}
		Query query = s
				.createQuery("select S from Supplements S where S.idItem = :idItem");
		query.setInteger("idItem", idItem);

		query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

		List<Supplements> list = query.list();

		return list;
	}

}
