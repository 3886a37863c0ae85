/*
 * Reads and updates customer records. Most list and lookup queries reuse the inherited session s,
 * reopening it if closed, and return only rows that are visible and not removed. The counter,
 * turnover, last-order and phone lookups instead open a transaction on the factory's current
 * session; on any exception they roll back and return 0 or null without rethrowing. remove is a
 * soft delete that flips those same two flags, so removed customers drop out of the filtered
 * queries, while forceRemove hands deletion to the parent class.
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

/**
 * The raw Query.list() results are returned as typed lists, which is what raises the unchecked
 * warnings being silenced.
 */
@SuppressWarnings("unchecked")
public class CustomerInfoDao extends DaoConfig<CustomerInfo> {

    @Override
    protected Class<CustomerInfo> classType() {
        return CustomerInfo.class;
    }

    /**
     * Get customers
     */
    public List<CustomerInfo> findAllVisibledAndNotRemoved() {

        if(!s.isOpen()){
            openSession();
        }
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);

        return q.list();
    }

    /**
     * Get customers
     */
    public List<CustomerInfo> getCustomers() {
        if(!s.isOpen()){
            openSession();
        }
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved ORDER BY c.name");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);

        return q.list();
    }

    /**
     * Find CustomerInfo by name
     */
    public List<CustomerInfo> findByName(String name) {
        if(!s.isOpen()){
            openSession();
        }
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name LIKE :name ORDER BY c.name");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        // The name is wrapped in wildcards for a substring match; a null name becomes the literal
        // pattern "%null%".
        q.setParameter("name", "%" + name + "%");

        return q.list();
    }

    /**
     * Update an entity
     */
    public void onlyUpdate(CustomerInfo customerInfo) {

        if(!s.isOpen()){
            openSession();
        }

        // Detaching first makes update reattach the passed instance. No transaction is begun here,
        // so the write depends on the caller's handling of s.
        s.detach(customerInfo);

        s.update(customerInfo);
    }

    public CustomerInfo findOneByName(String name){
        if(!s.isOpen()){
            openSession();
        }
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name = :name");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("name", name);

        // With several customers of the same name, the first row returned wins; no ordering makes
        // that choice stable.
        List<CustomerInfo> result = q.list();

        if (result != null && result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    @Override
    public void remove(Object o) {

        // Accepts either an entity or an Integer id; any other type, or an id that find does not
        // resolve, leaves m null and nothing happens.
        CustomerInfo m = null;
        if(o instanceof CustomerInfo) {
            m = (CustomerInfo) o;
        }else if (o instanceof Integer) {
            m = find(o);
        }

        if (m != null) {
            try {
                // Soft delete: both flags change together, so every visible-and-not-removed query
                // stops returning the customer while the row stays in the database.
                m.setRemoved(true);
                m.setVisible(false);
                s.getTransaction().begin();
                s.merge(m);
                s.getTransaction().commit();

            } catch (Exception e) {
                // Failures are rolled back and logged but not rethrown, so the caller cannot tell
                // a failed removal from a successful one.
                s.getTransaction().rollback();
                LogToFile.log("severe", e.getMessage(), e);
            }
        }
    }


    /**
     * Unlike remove, a missing customer raises BasicException, and otherwise the original argument
     * goes to the parent's remove instead of the soft delete.
     */
    public void forceRemove(Object o) throws BasicException {

        CustomerInfo m = null;
        if(o instanceof CustomerInfo) {
            m = (CustomerInfo) o;
        }else if (o instanceof Integer) {
            m = find(o);
        }

        if (m == null) {
            throw new BasicException();
        } else {
            super.remove(o);
        }
    }


    public List<CustomerInfo> filterByPhoneOrName(String phone, String name) {

        if(!s.isOpen()){
            openSession();
        }

        // Each clause is added only for a non-empty argument, and the binding tests below must
        // mirror these tests so that no placeholder is left unbound. For example, phone "06" and
        // an empty name add only the phone clause, bound to "%06%".
        String qW = "";
        if(phone != null && !phone.isEmpty()){
            // One placeholder serves both numbers, so a match on either phone column is enough.
            qW+=" AND (c.phone LIKE :phone OR c.phone2 LIKE :phone) ";
        }
        if(name != null && !name.isEmpty()){
            qW+=" AND UPPER(c.name) LIKE :name ";
        }

        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved "+qW+" ORDER BY c.name");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        if(phone != null && !phone.isEmpty()){
            q.setParameter("phone", "%" + phone + "%");
        }
        if(name != null && !name.isEmpty()){
            // Both sides are upper-cased, so "dup" becomes "%DUP%" and matches UPPER("Dupont")
            // regardless of case.
            q.setParameter("name", "%" + name.toUpperCase() + "%");
        }

        return q.list();
    }

    public List<CustomerInfo> getCustomersAsType(String type) {

        if(!s.isOpen()){
            openSession();
        }
        // Filters on removed only, so invisible customers of this type are still returned.
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.removed = :isRemoved AND c.type = :type ORDER BY c.name");

        q.setParameter("isRemoved", false);
        q.setParameter("type", type);

        return q.list();
    }

    public int increaseTurnover(double turnover, int id_customer) {
        if(sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                // Bulk HQL update done in the database, so it adds to the current stored value
                // rather than a loaded entity's copy. For example, 100.0 with turnover 25.5
                // becomes 125.5.
                Query q = session
                        .createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover + :turnover WHERE c.id = :id");

                q.setParameter("turnover", turnover);
                q.setParameter("id", id_customer);

                int result = q.executeUpdate();

                tx.commit();

                // Returns the number of rows changed: 1 for an existing id, 0 for an unknown one.
                // 0 is also returned on failure or when there is no factory.
                return result;

            } catch (Exception exception) {
                if (tx != null) {
                    tx.rollback();
                }
            }
        }
        return 0;
    }

    public int decreaseTurnover(double turnover, int id_customer) {

        if(sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                // Subtracts in the database; nothing here limits how low the stored value can go.
                Query q = session
                        .createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover - :turnover WHERE c.id = :id");

                q.setParameter("turnover", turnover);
                q.setParameter("id", id_customer);

                int result = q.executeUpdate();

                tx.commit();

                return result;

            } catch (Exception exception) {
                if (tx != null) {
                    tx.rollback();
                }
            }
        }
        return 0;
    }

    public int increaseNBOrders(int id_customer) {

        if(sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                Query q = session
                        .createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders + :nb_order WHERE c.id = :id");

                // Binding 1 makes each call add exactly one order; the count comes from
                // executeUpdate as in increaseTurnover.
                q.setParameter("nb_order", 1);
                q.setParameter("id", id_customer);

                int result = q.executeUpdate();

                tx.commit();

                return result;

            } catch (Exception exception) {
                if (tx != null) {
                    tx.rollback();
                }
            }
        }
        return 0;
    }

    public int decreaseNBOrders(int id_customer) {
        if(sessionFactory != null) {
            Transaction tx = null;
            try {
                Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                Query q = session
                        .createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders - :nb_order WHERE c.id = :id");

                // Each call removes exactly one order in a single database update.
                q.setParameter("nb_order", 1);
                q.setParameter("id", id_customer);

                int result = q.executeUpdate();

                tx.commit();

                return result;

            } catch (Exception exception) {
                if (tx != null) {
                    tx.rollback();
                }
            }
        }
        return 0;
    }

    /**
     * Update the last order
     */
    public int changeLastOrder(int id_customer, Date date_last_order) {

        if(sessionFactory != null) {
            org.hibernate.Transaction tx = null;
            try {
                org.hibernate.Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                org.hibernate.query.Query q = session
                        .createQuery("UPDATE CustomerInfo c SET c.last_order = :last_order WHERE c.id = :id");

                q.setParameter("last_order", date_last_order);
                q.setParameter("id", id_customer);

                int result = q.executeUpdate();

                tx.commit();

                return result;

            } catch (Exception exception) {
                if (tx != null) {
                    tx.rollback();
                }
            }
        }
        return 0;
    }

    public CustomerInfo findOneByPhone(String phone) {

        if(sessionFactory != null) {
            org.hibernate.Transaction tx = null;
            try {
                org.hibernate.Session session = sessionFactory.getCurrentSession();
                tx = session.beginTransaction();

                // Matches the phone column exactly, so a number stored only in phone2 is not found
                // here, unlike filterByPhoneOrName.
                org.hibernate.query.Query q = session.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone");

                q.setParameter("isVisibled", true);
                q.setParameter("isRemoved", false);
                q.setParameter("phone", phone);

                List<CustomerInfo> result = q.list();
                tx.commit();

                if (result != null && result.size() > 0) {
                    return result.get(0);
                }

            } catch (Exception exception) {
                // A failed query is rolled back and reported as null, the same result as when no
                // customer matches.
                if (tx != null) {
                    tx.rollback();
                }
            }
        }

        return null;
    }

    public CustomerInfo findOneByPhoneName(String phone, String name) {

        if(!s.isOpen()){
            openSession();
        }
        // Both phone and name must match exactly; the first row wins if several do.
        Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone AND c.name = :name");
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("phone", phone);
        q.setParameter("name", name);

        List<CustomerInfo> result = q.list();

        if (result != null && result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    public CustomerInfo findOneBySiret(String siret) {
        if(!s.isOpen()){
            openSession();
        }
        // Looks up a visible, non-removed customer by exact siret, returning the first row or
        // null.
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.siret = :siret");

        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        q.setParameter("siret", siret);

        List<CustomerInfo> result = q.list();

        if (result != null && result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    public List<CustomerInfo> fetchNotSynchronizedCostumors(){
        if(!s.isOpen()){
            openSession();
        }
        // Returns customers whose synchronisation flag is false, skipping hidden or soft-removed
        // ones.
        Query q = s
                .createQuery("from CustomerInfo c WHERE c.isSynchro = :isSynchro and c.visible = "
                        + ":isVisibled AND c.removed = :isRemoved");
        q.setParameter("isSynchro", false);
        q.setParameter("isVisibled", true);
        q.setParameter("isRemoved", false);
        return q.list();
    }


}
