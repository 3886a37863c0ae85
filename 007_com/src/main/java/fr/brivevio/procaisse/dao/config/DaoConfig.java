package fr.brivevio.procaisse.dao.config;

import com.telvozo.pos.util.LogToFile;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class DaoConfig<T> {
	/**
	 * One Hibernate session is shared by every DAO subclass, because the field is static. Closing
	 * it through one DAO closes it for all.
	 */
	protected static Session s = HibernateUtils.getSession();
	
	/**
	 * La classe de l'entité utilisée
	 * @return la classe de l'entité
	 */
	protected abstract Class<T> classType();
	
	/**
	 * Réouverture de la session Hibernate si elle est fermée
	 */
	protected void openSession() {
		// Reopens only a session that exists but has been closed. A null session is left as is.
		if(s != null && !s.isOpen()) {
			s = HibernateUtils.getSession();
		}
	}
	
	/**
	 * Obtenir la session courante
	 * @return la session courante
	 */
	public Session getCurrentSession() {
		if (!s.isOpen()) {
			openSession();
		}
		return s;
	}
	
	/**
	 * Fermer la session courante
	 */
	public void close() {
		if(s!=null) {
			s.close();
		}
	}
	
	/**
	 * Obtenir la liste de l'enity en cours
	 * @return la liste de l'entity courant
	 */
	public List<T> list() {
		if(!s.isOpen()) {
			openSession();
		}
		
		Query query = s.createQuery("from " + classType().getName());
		return query.list();
	}

	/**
	 * Obtenir la valeur de l'entity en cours
	 * @param _id l'id
	 */
	public T find(Object _id) {
		if(!s.isOpen()) {
			openSession();
		}
		
		// Clearing first detaches all entities, so find reloads from the database instead of
		// returning a stale instance from the session.
		s.clear();
		return s.find(classType(), _id);
	}
	
	public void save(Object o) {
		if(!s.isOpen()) {
			openSession();
		}
		
		if(o!=null) {
			s.save(o);
		}
	}
	
	public void update(Object o) {
		if(!s.isOpen()) {
			openSession();
		}
		
		if(o!=null) {
			// Clearing before update prevents Hibernate from rejecting an object whose id is
			// already attached to the session as another instance.
			s.clear();
			s.update(o);
		}
	}
	
	public void remove(Object o) {
		if (!s.isOpen()) {
			openSession();
		}
		
		if(o!=null) {
			// Only remove runs in its own transaction. On failure the error is logged, rolled
			// back and rethrown to the caller.
			Transaction tx = null;
			try {
				tx = s.beginTransaction();
				s.remove(o);
				tx.commit();
			} catch (Exception e) {
				LogToFile.log("severe", e.getMessage(),e);
				if(tx!=null) {
					tx.rollback();
				}
				throw e;
			}
		}
	}
	
	public void removeById(Object _id) {
		T o = find(_id);
		if(o != null) {
			remove(o);
		}
	}
	
	public void persist(Object o) {
		if(!s.isOpen()) {
			openSession();
		}
		if(o!=null) {
			s.persist(o);
		}
	}
	
	public T merge(Object o) {
		if(!s.isOpen()) {
			openSession();
		}
		if(o!=null) {
			// Returns the managed copy. The argument itself stays detached.
			return (T) s.merge(o);
		}
		return null;
	}
	
	public void flush() {
		if(s!=null) {
			s.flush();
		}
	}
	
	public void clear() {
		if(s!=null) {
			s.clear();
		}
	}

}
