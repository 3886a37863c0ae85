/*
 * Manages LocalScreen entries, mostly through the inherited session s. Before each such method, s
 * is reopened via openSession if it is closed, and each of these methods closes s after
 * committing. Deletion is logical: a deleted flag is set instead of removing rows, and getScreens
 * lists only screens whose flag is false. findByNumber instead uses sessionFactory's current
 * session, and addLocalScreen hands off to the inherited save.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.LocalScreen;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class LocalScreenDao extends DaoConfig<LocalScreen> {

    @Override
    protected Class<LocalScreen> classType() {
        return LocalScreen.class;
    }

    /**
     * The isOpen check comes first because the other methods here close s after use. Only screens
     * with deleted false are returned.
     */
    public List<LocalScreen> getScreens(){
        if(!s.isOpen()) {
            openSession();
        }
                Transaction tx = s.beginTransaction();
                Query q = s.createQuery("from LocalScreen s WHERE  s.deleted = :deleted");
                q.setParameter("deleted", false);
                List<LocalScreen> screens = q.list();
                tx.commit();
                s.close();
                return screens;
    }

    /**
     * Looks up a screen by id_screen_global and returns null when none matches. The list is
     * checked first because getSingleResult throws when there is no result.
     */
    public LocalScreen getScreenByIdGlocal (int id_global){
        if(!s.isOpen()) {
            openSession();
        }
        Transaction tx = s.beginTransaction();
        Query q= s.createQuery("from LocalScreen s where s.id_screen_global = :id_screen_global");
        q.setParameter("id_screen_global", id_global );
        Object o =(q.list()!= null && !q.list().isEmpty())? q.getSingleResult() : null;
        tx.commit();
        s.close();
        if (o !=null)
            return (LocalScreen) o;
        return null;
                }
    public void addLocalScreen (LocalScreen mLocalScreens){
        save(mLocalScreens);
    }
    /**
     * Writes name and number for the screen with the object's id and leaves the deleted flag as it
     * is.
     */
    public void updateScreen(LocalScreen mScreen) {
                if(!s.isOpen()) {
                    openSession();
                }
                String hqlUpdate = "update LocalScreen s set s.name = :name, s.number = :number where s.id = :id ";
                 Transaction tx = s.beginTransaction();
                s.createQuery(hqlUpdate)
                            .setString("name", mScreen.getName() )
                            .setInteger("number", mScreen.getNumber() )
                            .setInteger("id", mScreen.getId())
                            .executeUpdate();
                tx.commit();
                s.close();
            }
    /**
     * Soft delete by id. The screen is flagged so getScreens hides it, but getScreenByIdGlocal and
     * findByNumber still find it.
     */
    public void deleteScreen(LocalScreen mScreen) {
        if(!s.isOpen()) {
            openSession();
        }
        String hqlUpdate = "update LocalScreen s set s.deleted = :deleted where s.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", mScreen.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }
    /**
     * Returns the first screen with that number, deleted or not. It returns null when none matches
     * or when sessionFactory is null.
     */
    public LocalScreen findByNumber(int  number) {
        LocalScreen mLocalScreen = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from LocalScreen s where s.number = :number");
            q.setParameter("number", number);
            List results = q.getResultList();
            if (results != null && !results.isEmpty()) {
                mLocalScreen = (LocalScreen) results.get(0);
            }
            tx.commit();
        }
        return mLocalScreen;

    }
    /**
     * Sets deleted to the given value for every screen with that number, so passing false brings
     * back screens hidden by a soft delete.
     */
    public void deleteScreen(boolean deleted , int number) {
        if(!s.isOpen()) {
            openSession();
        }
        String hqlUpdate = "update LocalScreen s set s.deleted = :deleted where s.number = :number ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", deleted)
                .setInteger("number", number)
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
