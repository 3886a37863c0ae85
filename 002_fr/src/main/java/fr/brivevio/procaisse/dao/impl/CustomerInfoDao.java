/*
 * Reads and updates customer rows through Hibernate, building on the generic DaoConfig base, which
 * supplies the shared session s, openSession, sessionFactory, find and the inherited remove. Two
 * access styles coexist. The list and lookup queries on s first call openSession when s is closed.
 * The counter, date and phone methods instead take sessionFactory.getCurrentSession(), begin a
 * transaction, and commit or roll back themselves. Nearly every read filters on visible = true and
 * removed = false, and remove sets exactly those flags, so a removed customer drops out of those
 * reads without its row being deleted.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CustomerInfoDao extends DaoConfig<CustomerInfo>{

    @Override
    protected Class<CustomerInfo> classType() {
        return CustomerInfo.class;
    }

    /**
     * Same filter as getCustomers but without ORDER BY, so rows come back in whatever order the
     * database chooses.
     */
    public List<CustomerInfo> findAllVisibledAndNotRemoved()
    {
        // s is shared and may have been closed elsewhere, so each s-based method checks isOpen and
        // calls openSession before creating its query.
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved");
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        return q.list();
    }


    /**
     * Lists the active customers (visible and not removed) sorted by name; filterByPhoneOrName
     * narrows this same set.
     */
    public List<CustomerInfo> getCustomers()
    {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved ORDER BY c.name");
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        return q.list();
    }

    public List<CustomerInfo> findByName(String name)
    {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name LIKE :name ORDER BY c.name" );
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        // The name is wrapped in % on both sides, so a search for pont matches Dupont as well as
        // Pontier.
        q.setParameter("name", "%" + name + "%");
        return q.list();
    }

    /**
     * Detaches the given instance from s and then reattaches it with update; no transaction is
     * begun or committed in this method.
     */
    public void onlyUpdate(CustomerInfo customerInfo)
    {
        if (!s.isOpen())
            openSession();
        s.detach(customerInfo);
        s.update(customerInfo);
    }

    /**
     * Exact name match among active customers; with several matches the first row of an unordered
     * result is returned, and null when there is none.
     */
    public CustomerInfo findOneByName(String name) {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name = :name");
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("name",name);
        List<CustomerInfo> result = q.list();
        if (result != null && result.size() > 0)
            return result.get(0);
        return null;
    }

    @Override
    public void remove(Object o)
    {
        // Soft delete: accepts the entity itself or its Integer id; any other argument type, or an
        // id for which find returns null, leaves m null and the method does nothing.
        CustomerInfo m = null;

        if(o instanceof CustomerInfo){
            m = (CustomerInfo) o;
        }else if(o instanceof Integer){
            m = find(o);
        }

        if(m != null){
            try {
                // Setting removed and clearing visible hides the customer from the queries in this
                // class that filter on these flags.
                m.setRemoved(true);
                m.setVisible(false);
                // The flags are written through merge inside a transaction on s, so a detached
                // instance passed in is copied onto the managed one rather than attached.
                s.getTransaction().begin();
                s.merge(m);
                s.getTransaction().commit();
            } catch (Exception e) {
                // Failures are rolled back and logged but not rethrown, so the caller gets no
                // signal that the customer is still active.
                s.getTransaction().rollback();
                LogToFile.log("severe", e.getMessage(), e);
            }
        }
    }

    /**
     * Same argument handling as remove, but a null m raises BasicException instead of silently
     * doing nothing; otherwise the inherited remove is called with the original argument.
     */
    public void forceRemove(Object o) throws BasicException
    {
        CustomerInfo m = null;

        if(o instanceof CustomerInfo){
            m = (CustomerInfo) o;
        }else if(o instanceof Integer){
            m = find(o);
        }

        if(m == null){
            throw new BasicException();
        }
        super.remove(o);
    }

    public List<CustomerInfo> filterByPhoneOrName(String phone, String name)
    {
        if (!s.isOpen())
            openSession();
        // qW collects the optional filters. Each fragment names a parameter that the matching
        // block after createQuery binds, and both sides test the same null-or-empty condition so
        // they stay in step.
        String qW = "";
        if (phone != null && !phone.isEmpty())
            qW += " AND (c.phone LIKE :phone OR c.phone2 LIKE :phone) ";
        if (name != null && !name.isEmpty())
            qW += " AND UPPER(c.name) LIKE :name ";
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved  "+qW+" ORDER BY c.name" );
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        if (phone != null && !phone.isEmpty())
            q.setParameter("phone", "%" + phone + "%");
        if (name != null && !name.isEmpty())
            q.setParameter("name", "%" + name.toUpperCase() + "%");
        return q.list();
    }

    /**
     * Unlike the other list queries this one does not test visible, so a hidden customer that is
     * not removed is still returned for its type.
     */
    public List<CustomerInfo> getCustomersAsType(String type)
    {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.removed = :isRemoved AND c.type = :type ORDER BY c.name");
        q.setParameter("isRemoved", false);
        q.setParameter("type", type);
        return q.list();
    }

    // Augmentation du chiffre d'affaires du client
    public int increaseTurnover (double turnover, int id_customer)
    {
        // Returns the number of rows the update touched: 1 for an existing id and 0 for an unknown
        // one. It also returns 0 when sessionFactory is null, or when the update fails after the
        // transaction is rolled back.
        if (sessionFactory != null) {

            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                 tx = session.beginTransaction();
                // The addition happens inside the database in one statement, so no customer is
                // loaded first: a stored turnover of 120.0 with turnover 15.5 becomes 135.5.
                Query q = session.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover + :turnover WHERE c.id = :id");
                q.setParameter("turnover", turnover);
                q.setParameter("id", id_customer);
                int result = q.executeUpdate();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return 0;
            }

        }
        return 0;
    }

    // Decroissement du chiffre d'affaires du client

    public int decreaseTurnover (double turnover, int id_customer)
    {
        if (sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                // Mirror of increaseTurnover with subtraction, so 135.5 minus 15.5 leaves 120.0,
                // with the same return rules.
                Query q = session.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover - :turnover WHERE c.id = :id");
                q.setParameter("turnover", turnover);
                q.setParameter("id", id_customer);
                int result = q.executeUpdate();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return 0;
            }

        }
        return 0;
    }

    // Augmentation de nombre de commande
    public int increaseNBOrders(int id_customer)
    {
        if (sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                // The step is bound as the constant 1, so each call moves nb_orders by exactly
                // one; return values follow increaseTurnover.
                Query q = session.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders + :nb_order WHERE c.id = :id");
                q.setParameter("nb_order", 1);
                q.setParameter("id", id_customer);
                int result = q.executeUpdate();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return 0;
            }

        }
        return 0;
    }

    // Decroissement de nombre de commande
    public int decreaseNBOrders(int id_customer)
    {
        if (sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                // Subtracts one from nb_orders, the inverse of increaseNBOrders, with the same
                // return rules.
                Query q = session.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders - :nb_order WHERE c.id = :id");
                q.setParameter("nb_order", 1);
                q.setParameter("id", id_customer);
                int result = q.executeUpdate();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return 0;
            }

        }
        return 0;
    }

    // Changement de la date de derniere commande

    public int changeLastOrder(int id_customer, Date date_last_order)
    {
        // Overwrites last_order with the given date whatever the stored value is; returns the
        // updated row count, or 0 when sessionFactory is null or the update fails.
        if (sessionFactory != null)
        {
            Transaction tx = null;

            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                org.hibernate.query.Query q = session.createQuery("UPDATE CustomerInfo c SET c.last_order = :last_order WHERE c.id = :id");
                q.setParameter("last_order", date_last_order);
                q.setParameter("id", id_customer);
                int result = q.executeUpdate();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Find customerInfo by phone
     * @param phone
     * @return
     */
    public CustomerInfo findOneByPhone(String phone)
    {
        // Exact match on the phone column only, not phone2 as in filterByPhoneOrName. The read
        // runs in its own transaction on the current session, and null stands alike for no match,
        // a missing sessionFactory or a failed query.
        if (sessionFactory != null)
        {
            Transaction tx = null;

            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                org.hibernate.query.Query q = session.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone");
                q.setParameter("isVisibled", true);
                q.setParameter("isRemoved", false);
                q.setParameter("phone",phone);
                List<CustomerInfo> result = q.list();
                tx.commit();
                if (result != null && result.size() > 0)
                    return result.get(0);
                return null;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return null;
            }
        }
        return null;
    }

    /*
    *   Find CustomerInfo by phone and name
    *
    *   @param phone,name
     */

    public CustomerInfo findOneByPhoneName(String phone, String name) {
        // Both phone and name must match exactly among active customers; returns the first row
        // found or null.
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone AND c.name = :name" );
                q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("name",name);
        q.setParameter("phone",phone);
        List<CustomerInfo> result = q.list();
        if (result != null && result.size() > 0)
            return result.get(0);
        return null;
    }

    public CustomerInfo findOneByPhoneSiret(String siret) {
        if (!s.isOpen())
            openSession();
        // Only siret is compared, so the lookup ignores phone entirely; the first active match or
        // null is returned.
        Query q = DaoConfig.s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.siret = :siret" );
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("siret",siret);
        List<CustomerInfo> result = q.list();
        if (result != null && result.size() > 0)
            return result.get(0);
        return null;
    }

    /**
     * Returns active customers whose isSynchro flag is false, possibly as an empty list. Null
     * means sessionFactory was missing or the query failed, so callers must tell the two apart.
     */
    public List<CustomerInfo> fetchNotSynchronizedCostumors() {
        if (sessionFactory != null)
        {
            Transaction tx = null;

            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();
                org.hibernate.query.Query q = session.createQuery("from CustomerInfo c WHERE c.isSynchro = :isSynchro and c.visible = :isVisibled AND c.removed = :isRemoved");
                q.setParameter("isSynchro", false);
                q.setParameter("isVisibled", true);
                q.setParameter("isRemoved", false);
                List<CustomerInfo> result = q.list();
                tx.commit();
                return result;
            } catch (Exception exception) {
                if (tx != null)
                    tx.rollback();
                return null;
            }
        }
        return null;
    }
}
