/*
 * Lists, renames and soft-deletes Screen rows, and empties the screen item, supplement and line
 * tables. getScreens and updateScreen use the current-context session from sessionFactory and skip
 * all work when it is null. The delete methods use the inherited session field s instead: they
 * open it with openSession if needed and close it after committing, so the next call reopens it.
 * deleteScreen never removes a row; it only sets the deleted flag that getScreens filters on.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenItem;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ScreenDao extends DaoConfig<Screen> {
    @Override
    protected Class<Screen> classType() {
        return Screen.class;
    }

    public List<Screen> getScreens() {
        List<Screen> screens = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Returns only screens whose deleted flag is false.
            Query q = session.createQuery("from Screen s WHERE  s.deleted = :deleted");
            q.setParameter("deleted", false);
            screens = q.list();
            tx.commit();
        }
        return screens;
    }

    public void updateScreen(Screen mScreen) {
        if(sessionFactory!=null) {
            Session session = sessionFactory.getCurrentSession();
            // Overwrites name and number by id from the given object; no other field of mScreen is
            // written.
            String hqlUpdate = "update Screen s set s.name = :name, s.number = :number where s.id = :id " ;
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setString("name", mScreen.getName())
                    .setInteger("number", mScreen.getNumber())
                    .setInteger("id", mScreen.getId())
                    .executeUpdate();
            tx.commit();

        }
    }

    public void deleteScreen(int id_screen) {
        if(!s.isOpen())openSession();
        // Soft delete: the row stays in the table but getScreens stops returning it.
        String hqlUpdate = "update Screen s set s.deleted = :deleted where s.id = :id " ;
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", id_screen)
                .executeUpdate();
        tx.commit();
        // Closing here makes the next method on s see !isOpen() and call openSession again.
        s.close();
    }

    public void deleteOldScreenItem() {
        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();
        // Native SQL on the table name with no WHERE clause, so every row is deleted, not only old
        // ones.
        Query query = s.createSQLQuery("delete  from screen_item").addEntity(ScreenItem.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteOldScreenSupplement() {
        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();
        // Same full-table delete, on the supplement table.
        Query query = s.createSQLQuery("delete  from SCREEN_SUPPLEMENT").addEntity(ScreenSupplement.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteOldScreenLine() {
        if (!s.isOpen())
            openSession();
        Transaction tx = s.beginTransaction();
        // Same full-table delete, on the line table.
        Query query = s.createSQLQuery("delete  from SCREEN_LINE").addEntity(ScreenLine.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }
}
