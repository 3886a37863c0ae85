/*
 * Reads and changes Screen rows and empties the screen item, supplement and line tables, using the
 * inherited session s. Screens are soft-deleted by setting a flag, and getScreens filters on that
 * flag. Each write runs in its own transaction and closes s after commit, so later calls reopen it
 * through openSession.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenItem;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

import java.util.List;

import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ScreenDao extends DaoConfig<Screen> {
    @Override
    protected Class<Screen> classType() {
        return Screen.class;
    }

    /**
     * Returns only screens not flagged deleted. It reopens the session first if it was closed.
     */
    public List<Screen> getScreens() {
        if (!s.isOpen()) openSession();
        Query q = s.createQuery("from Screen s WHERE  s.deleted = :deleted");
        q.setParameter("deleted", false);
        return q.list();
    }

    public void updateScreen(Screen mScreen) {
        if (!s.isOpen()) openSession();
        // Overwrites only the name and number of the screen with the same id; other fields of
        // mScreen are ignored.
        String hqlUpdate = "update Screen s set s.name = :name, s.number = :number where s.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("name", mScreen.getName())
                .setInteger("number", mScreen.getNumber())
                .setInteger("id", mScreen.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteScreen(int id_screen) {
        if (!s.isOpen()) openSession();
        // This is a soft delete: the row stays, and getScreens stops returning it because that
        // query matches only deleted = false.
        String hqlUpdate = "update Screen s set s.deleted = :deleted where s.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", id_screen)
                .executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteOldScreenItem() {
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        // Native SQL with no WHERE clause, so every row of screen_item is removed, not only old
        // ones.
        Query query = s.createSQLQuery("delete  from screen_item").addEntity(ScreenItem.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteOldScreenSupplement() {
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        // Uses the same full-table native delete as deleteOldScreenItem, applied to the supplement
        // table.
        Query query = s.createSQLQuery("delete  from SCREEN_SUPPLEMENT").addEntity(ScreenSupplement.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }

    public void deleteOldScreenLine() {
        if (!s.isOpen()) openSession();
        Transaction tx = s.beginTransaction();
        // Uses the same full-table native delete as deleteOldScreenItem, applied to the screen
        // line table.
        Query query = s.createSQLQuery("delete  from SCREEN_LINE").addEntity(ScreenLine.class);
        query.executeUpdate();
        tx.commit();
        s.close();
    }
}
