package fr.brivevio.procaisse.dao.config;

import com.telvozo.pos.util.LogToFile;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * The main dao
 *
 */
public abstract class DaoConfig<T> {

    //session
    protected static Session s = HibernateUtils.getSession();
    /**
     * Static, shared by every DAO; built by the first getSession call.
     */
    protected static SessionFactory sessionFactory = HibernateUtils.sessionFactory;

    protected abstract Class<T> classType();

    /**
     * Open session
     */
    protected void openSession() {
        // Reopens only if a closed session exists; a null session is left as is.
        if (s != null && !s.isOpen()) {
            s = HibernateUtils.getSession();
        }
    }

    public Session getCurrentSession() {
        if (!s.isOpen()) {
            openSession();
        }
        return s;
    }

    /**
     * Close session
     */
    public void close() {
        if (s != null) {
            s.close();
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> list() {
        if (!s.isOpen()) {
            openSession();
        }

        // clear the session first
        s.clear();
        Query query = s.createQuery("from " + classType().getName());

        return query.list();
    }

    @SuppressWarnings("unchecked")
    public T find(Object _id) {
        if (!s.isOpen()) {
            openSession();
        }
        
        // clear the session first
        s.clear();

        // return result
        return  s.find(classType(), _id);
    }

    /**
     * Save an object
     *
     * @param o
     */
    public void save(Object o) {
        if (!s.isOpen()) {
            openSession();
        }

        if (o != null) {
            // save, update and persist open no transaction; the caller must commit or flush.
            s.save(o);
        }
    }

    /**
     *
     * @param o
     */
    public void update(Object o) {
        if (!s.isOpen()) {
            openSession();
        }

        if (o != null) {
            // Clearing first avoids a clash with another instance of the same id already attached.
            s.clear();
            s.update(o);
        }
    }

    /**
     *
     * @param o
     */
    public void remove(Object o) {

        if (!s.isOpen()) {
            openSession();
        }
        
        if (o != null) {
            Transaction tx = null;
            try {
                // Clear the session first
                s.clear();
                
                // Only remove runs in its own transaction; a failure is logged, rolled back and
                // rethrown, so the caller does not take the row for deleted.
                tx = s.beginTransaction();
                s.remove(o);
                tx.commit();
            } catch(Exception e){
                LogToFile.log("severe", e.getMessage(), e);
                if(tx != null){
                    tx.rollback();
                }
                throw e;
            }
        }
    }

    /**
     *
     * @param _id
     */
    public void removeById(Object _id) {
        // select the object to remove
        T o = find(_id);
        if (o != null) {
            remove(o);
        }
    }
    
    /**
     * Persist an object
     * @param o 
     */
    public void persist(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        
        if (o != null) {
            s.persist(o);
        }
    }
    
    @SuppressWarnings("unchecked")
    public T merge(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        
        if (o != null) {
            return (T) s.merge(o);
        }
        
        return null;
    }

    public void flush() {
        if (s != null) {
            s.flush();
        }
    }

    /**
     * Clear the current session
     */
    public void clear() {
        if (s != null) {
            s.clear();
        }
    }

    /**
     * @return the sessionFactory
     */
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }
}
