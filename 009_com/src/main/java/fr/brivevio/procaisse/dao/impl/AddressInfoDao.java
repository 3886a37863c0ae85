/*
 * Finds stored addresses either by customer, by an exact match on every address field, or by a
 * false synchronisation flag. The two findAddress overloads build their HQL text with eq and bind
 * the values with bind; both helpers test the same fields for null, so each named parameter in the
 * query is bound exactly when it appears. Those overloads run in the factory's current session
 * inside their own transaction, while the other queries use the inherited session s. findAddress
 * reports a match by copying the found id into the object it was given.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AddressInfoDao extends DaoConfig<AddressInfo> {

    @Override
    protected Class<AddressInfo> classType() {
        return AddressInfo.class;
    }

    /**
     * Find address by customer
     */
    public List<AddressInfo> findByCustomer(Integer id) {

        // Uses the inherited session s as it is, without the open check that
        // fetchNotSynchronizedAdress makes first.
        Query q = s.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
        q.setParameter("customer_id", id);

        return q.getResultList();
    }

    /**
     * Get if the current AddressInfo exist or not
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo) {

        // Without a session factory no query runs and the argument comes back unchanged, so its id
        // stays as the caller set it.
        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Each optional field adds either an IS NULL test or a placeholder, because "= null"
            // never matches in SQL. For example, a null batiment and an etage of "2" give
            // "a.batiment IS NULL AND ... a.etage = :etage".
            Query q = session
                    .createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND "
                            + eq("batiment", mAddressInfo.getBatiment()) + " AND " + eq("entrycode", mAddressInfo.getEntrycode())
                            + " AND " + eq("etage", mAddressInfo.getEtage()) + " AND " + eq("appartement", mAddressInfo.getAppartement())
                            + " AND " + eq("interphone", mAddressInfo.getInterphone()) + " ");

            q.setParameter("address", mAddressInfo.getAddress());
            q.setParameter("city", mAddressInfo.getCity());
            q.setParameter("zipcode", mAddressInfo.getZipcode());
            // A null field produced an IS NULL clause with no placeholder, so bind skips setting a
            // value for it.
            bind(q, "batiment", mAddressInfo.getBatiment());
            bind(q, "entrycode", mAddressInfo.getEntrycode());
            bind(q, "etage", mAddressInfo.getEtage());
            bind(q, "appartement", mAddressInfo.getAppartement());
            bind(q, "interphone", mAddressInfo.getInterphone());

            List<AddressInfo> result = q.list();

            tx.commit();

            // Only the first match's id is copied, so with duplicate rows the choice is not fixed
            // by any ORDER BY; with no match the id is left untouched.
            if (result != null && result.size() > 0) {
                mAddressInfo.setId(result.get(0).getId());
            }
        }

        return mAddressInfo;
    }

    public List<AddressInfo> fetchNotSynchronizedAdress(){
        if(!s.isOpen()){
            openSession();
        }
        Query q = s
                .createQuery("from AddressInfo a WHERE a.isSynchro = :isSynchro");

        q.setParameter("isSynchro", false);
        return q.list();
    }

    /**
     * Same match as findAddress(AddressInfo), also restricted to the given customer id, so an
     * identical address belonging to another customer is not reported.
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo, Integer id) {

        if(sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session
                    .createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND "
                            + eq("batiment", mAddressInfo.getBatiment()) + " AND " + eq("entrycode", mAddressInfo.getEntrycode())
                            + " AND " + eq("etage", mAddressInfo.getEtage()) + " AND " + eq("appartement", mAddressInfo.getAppartement())
                            + " AND " + eq("interphone", mAddressInfo.getInterphone()) + " AND a.customer.id = :customer_id ");

            q.setParameter("address", mAddressInfo.getAddress());
            q.setParameter("city", mAddressInfo.getCity());
            q.setParameter("zipcode", mAddressInfo.getZipcode());
            bind(q, "batiment", mAddressInfo.getBatiment());
            bind(q, "entrycode", mAddressInfo.getEntrycode());
            bind(q, "etage", mAddressInfo.getEtage());
            bind(q, "appartement", mAddressInfo.getAppartement());
            bind(q, "interphone", mAddressInfo.getInterphone());
            q.setParameter("customer_id", id);

            List<AddressInfo> result = q.list();

            tx.commit();

            if (result != null && result.size() > 0) {
                mAddressInfo.setId(result.get(0).getId());
            }
        }

        return mAddressInfo;
    }

    /**
     * Builds the condition for one optional column on alias a, naming the placeholder after the
     * field so bind can set it under the same name.
     */
    private static String eq(String field, Object value) {
        return value == null ? "a." + field + " IS NULL" : "a." + field + " = :" + field;
    }

    private static void bind(Query q, String name, Object value) {
        if (value != null) {
            q.setParameter(name, value);
        }
    }
}
