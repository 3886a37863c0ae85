/*
 * Manages LocalScreen rows. It lists screens not flagged deleted, finds one screen by global id or
 * by number, adds one through the inherited save, renames or renumbers one, and flags screens
 * deleted by id or by number. Apart from the add, each method calls openSession when s is closed,
 * runs its query in a transaction, commits and closes s. Entities are therefore returned detached.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.LocalScreen;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class LocalScreenDao extends DaoConfig<LocalScreen>{
	
	public LocalScreenDao(){
		super();
	}
	
	@Override
	protected Class<LocalScreen> classType() {
		return LocalScreen.class;
	}
	
	/**
	 * Deleted rows stay in the table, so this filter on deleted = false is what hides them; the
	 * list is read before commit and close.
	 */
	public List<LocalScreen> getScreens(){
		
		if (!s.isOpen())
			openSession();
		
		Transaction tx = s.beginTransaction();
		Query q = s.createQuery("from LocalScreen s WHERE  s.deleted = :deleted");
		q.setParameter("deleted", false);
		List<LocalScreen> screens = (List<LocalScreen>) q.list();
		
		tx.commit();
		
		s.close();		
		
		return screens;
	}
	
	public LocalScreen getScreenByIdGlocal (int id_global){
		
		if (!s.isOpen())
			openSession();
		
		Transaction tx = s.beginTransaction();
		Query q = s.createQuery("from LocalScreen s where s.id_screen_global = :id_screen_global");
		q.setParameter("id_screen_global", id_global);
		// list() runs the query to test for emptiness, and getSingleResult runs it again to get
		// the value. getSingleResult throws when more than one row matches, so this relies on at
		// most one row per id_screen_global.
		Object o = (q.list()!= null && !q.list().isEmpty())? q.getSingleResult() : null ;

		tx.commit();
		s.close();
		
		if (o != null) {
			return (LocalScreen)o;
		} else {
			return null;
		}		
	}
	
	public void addLocalScreen(LocalScreen mLocalScreens){		
		save(mLocalScreens);
	}
	
	/**
	 * Rewrites name and number for the row with mScreen's id. The deleted flag is left untouched,
	 * so updating a soft-deleted screen keeps it hidden from getScreens.
	 */
	public void updateScreen(LocalScreen mScreen) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update LocalScreen s set s.name = :name, s.number = :number where s.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery(hqlUpdate)
				.setString("name", mScreen.getName())
				.setInteger( "number", mScreen.getNumber() )
				.setInteger( "id", mScreen.getId() )
				.executeUpdate();
		
		tx.commit();
		
		s.close();		
		
	}
	
	/**
	 * Flags only the row with mScreen's id. The row remains, and findByNumber and
	 * getScreenByIdGlocal still return it, since they do not filter on deleted.
	 */
	public void deleteScreen(LocalScreen mScreen) {

		if (!s.isOpen())
			openSession();
		
		// Soft delete: the row is only flagged as deleted
		String hqlUpdate = "update LocalScreen s set s.deleted = :deleted where s.id = :id ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery(hqlUpdate)
				.setParameter( "deleted", true )
				.setInteger( "id" , mScreen.getId() )
				.executeUpdate();
		
		tx.commit();
		
		s.close();		
		
	}
	
	/**
	 * Uses the same single-result lookup as getScreenByIdGlocal, keyed on number, and returns null
	 * when no row has that number.
	 */
	public LocalScreen findByNumber(int number) {

		if (!s.isOpen())
			openSession();
		
		Transaction tx = s.beginTransaction();
		Query q = s.createQuery("from LocalScreen s where s.number = :number");
		q.setParameter("number", number);
		Object o = (q.list()!= null && !q.list().isEmpty())? q.getSingleResult() : null ;

		tx.commit();
		s.close();
		
		if (o != null) {
			return (LocalScreen)o;
		} else {
			return null;
		}		
		
	}
	
	/**
	 * Overload keyed on number instead of id: it sets deleted to the given value on every row with
	 * that number. Passing false restores flagged screens, so deleteScreen(false, 3) unflags all
	 * rows numbered 3.
	 */
	public void deleteScreen(boolean deleted, int number) {

		if (!s.isOpen())
			openSession();
		
		String hqlUpdate = "update LocalScreen s set s.deleted = :deleted where s.number = :number ";

		Transaction tx = s.beginTransaction();
		int updatedEntities = s
				.createQuery(hqlUpdate)
				.setParameter( "deleted", deleted )
				.setInteger( "number" , number )
				.executeUpdate();
		
		tx.commit();
		
		s.close();		
		
	}
	
	
}
