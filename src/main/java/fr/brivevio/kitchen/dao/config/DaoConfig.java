/*
 * Gives Hibernate DAOs a shared base, where each subclass supplies its entity class through
 * classType. Every instance of every subclass works on one static Session, taken from
 * HibernateTools and replaced whenever it is null or closed. list closes that session after
 * querying, so the next call on any DAO opens a new one. save, update, persist, merge and
 * saveOrUpdate open no transaction and leave committing to the caller. remove commits or rolls
 * back its own transaction.
 */
package fr.brivevio.kitchen.dao.config;

import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.hibernate.DBUtils;
import com.procaisse.db.connection.hibernate.HibernateTools;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 *
 * @param <T> the DAO entity
 */
public abstract class DaoConfig<T> {

    /**
     * Static, so it is shared by all subclasses; closing it through list or close affects every
     * DAO until openSession replaces it.
     */
    protected static Session s = HibernateTools.getSession();
    /**
     * Returned by getSessionFactory; the methods here obtain their sessions from
     * HibernateTools.getSession instead.
     */
    protected static SessionFactory sessionFactory = HibernateTools.sessionFactory_kitchen;

    /**
     * the entity class type
     * @return 
     */
    protected abstract Class<T> classType();
    
    public void openSession() {
        // Replaces the session only when it is missing or closed; an open session is kept with its
        // cached entities.
        if (s == null || (s != null && !s.isOpen())) {
            s = HibernateTools.getSession();
        }
    }

    /**
     * 
     * @return the current session of the entity
     */
    public Session getCurrentSession() {
        openSession();
        return s;
    }

    /**
     * close the current session
     */
    public void close() {
        if (s != null) {
            s.close();
        }

    }

    /**
     * get the list of objects
     * @return 
     */
    public List<T> list() {
        openSession();
        if (s != null) {
            // HQL built from the entity's fully qualified class name; for an Itemsticket DAO this
            // is "from" followed by that class's package-qualified name.
            Query query = s.createQuery("from " + classType().getName());
            List<T> list = query.list();
            // Entities in the returned list are detached once the session closes.
            s.close();
            return list;
        } else {
            // Reached only when HibernateTools.getSession returned null.
            return null;
        }

    }

    /**
     * Find an object by id
     * @param _id the identifier
     * @return 
     */
    public T find(Object _id) {
        // Requires the shared session to be non-null; only save and saveOrUpdate handle a null
        // session.
        if (!s.isOpen()) {
            openSession();
        }
        return s.find(classType(), _id);
    }

    /**
     * Save an object
     * @param o 
     */
    public void save(Object o) {
        // A missing session triggers database initialisation before a new session is requested; if
        // one is still null, the call does nothing.
        if (s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) {
                openSession();
            }

            if (o != null) {
                s.save(o);
            }
        }
    }

    /**
     * Update the parameter object
     * @param o 
     */
    public void update(Object o) {
        if (!s.isOpen()) {
            openSession();
        }

        if (o != null) {
            s.update(o);
        }
    }

    /**
     * Unlike save, update and persist, this wraps the call in its own transaction and rolls back
     * on failure; errors are logged and rethrown.
     */
    public void remove(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            Transaction tx = null;
            try {
                tx = s.beginTransaction();
                s.remove(o);
                tx.commit();
            } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                if (tx != null) {
                    tx.rollback();
                }
                throw e;
            }

        }
    }

    public void removeById(Object _id) {
        // Looks the entity up through the shared session, so an unknown id makes this a no-op.
        T o = find(_id);
        if (o != null) {
            remove(o);
        }
    }

    public void persist(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            s.persist(o);
        }
    }

    public T merge(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {

            // Unchecked cast; merge returns the managed copy, which is a T only when o is one.
            return (T) s.merge(o);
        }

        return null;
    }

    public void flush() {
        if (s != null) {
            s.flush();
        }
    }

    public void clear() {
        if (s != null) {
            s.clear();
        }
    }

    /**
     * Replaces the shared session unconditionally without closing the previous one.
     */
    public void setSession() {
        s = HibernateTools.getSession();
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Uses the caller's session and leaves the shared one untouched.
     */
    public T find(Object _id, Session session) {
        return session.find(classType(), _id);
    }

    /**
     * Same session handling as save; Hibernate chooses between insert and update from the entity's
     * identifier state.
     */
    public void saveOrUpdate(Object o) {
        if (s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if (s != null) {
            if (!s.isOpen()) {
                openSession();
            }

            if (o != null) {
                s.saveOrUpdate(o);
            }
        }
    }
}
