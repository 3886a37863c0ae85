/*
 * Base for data-access objects. A subclass names its entity class through classType(), and the
 * inherited methods run Hibernate queries and writes against one session. That session is held in
 * a static field, so every subclass and instance shares it. Most methods reopen it first when it
 * is closed, and list() closes it again after reading.
 */
package fr.brivevio.kitchen.dao.config;

import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.hibernate.DBUtils;
import com.procaisse.db.connection.hibernate.HibernateTools;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class DaoConfig<T> {
    /**
     * Static, so any reassignment here, in openSession, save or setSession changes the session
     * seen by every DAO.
     */
    protected static Session s = HibernateTools.getSession();

    protected abstract Class<T> classType();



    public void openSession(){
       if(s == null || ((s!=null) && !s.isOpen())){
           s = HibernateTools.getSession();
       }
    }

    public Session getCurrentSession(){
        openSession();
        return s;
    }

    public void close(){
        if(s!=null) s.close();
    }

    /**
     * Queries by the entity's fully qualified class name, for example "from
     * fr.brivevio.kitchen.dao.entities.Itemsticket". Returns null when no session could be
     * obtained.
     */
    public List<T> list(){
        openSession();
        if(s!=null){
        Query query = s.createQuery("from " + classType().getName());
        List<T> results=query.list();
        s.close();
        return results;
        }
        return null;
    }


    public T find(Object _id){
        if(!s.isOpen()) openSession();
        T result = s.find(classType(), _id);
        return result;
    }

    /**
     * With no session at all, the database is initialised through DBUtils before a session is
     * taken.
     */
    public void save(Object o){
        if(s == null) {
            DBUtils.initDB();
            s = HibernateTools.getSession();
        }
        if(s!=null){
        if(!s.isOpen()) openSession();
        if(o!=null) s.save(o);
        }
    }

    public void update(Object o){
        if(!s.isOpen()) openSession();
        if(o!=null) s.update(o);
    }

    /**
     * Of the write methods, only this one opens and commits its own transaction.
     */
    public void remove(Object o) {
        if (!s.isOpen()) openSession();
        if (o != null) {
            Transaction tx = null;
        try {
                tx = s.beginTransaction();
                s.remove(o);
                tx.commit();
        } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                // On failure the error is logged, the transaction rolled back and the exception
                // rethrown to the caller.
                if (tx!=null) tx.rollback();
                throw e;
        }
        }
    }

    /**
     * An unknown key finds null and nothing is removed.
     */
    public void removeById(Object _id){
        T o = find(_id);
        if(o != null){
            remove(o);
        }
    }

    public void persist(Object o){
        if(!s.isOpen()) openSession();
        if(o!=null) s.persist(o);
    }


    public T merge(Object o){
        if(!s.isOpen()) openSession();
        if(o!=null) return (T) s.merge(o);
        return null;
    }
    public void flush(){
        if(s!=null)s.flush();
    }

    public void clear(){
        if(s!=null)s.clear();
    }

    public void setSession(){
        s = HibernateTools.getSession();
    }
}
