/*
 * Looks up customer addresses through Hibernate on top of DaoConfig. findByCustomer and both
 * findAddress overloads open a transaction on sessionFactory.getCurrentSession() and commit it,
 * while fetchNotSynchronizedAdress uses the shared session s. The findAddress overloads match
 * every address field and, instead of returning a row, copy the matching row's id onto the address
 * passed in. The private eq and bind helpers build and fill the optional-field conditions so that
 * a null field compares as IS NULL.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;

import java.util.ArrayList;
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
     * Returns every address whose customer has the given id; with no sessionFactory, the empty
     * list created here is returned rather than null.
     */
    public List<AddressInfo> findByCustomer(Integer id) {
        List<AddressInfo> result = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
            q.setParameter("customer_id", id);
            result = q.getResultList();
            tx.commit();
        }
        return result;
    }


    /**
     * Returns the same object it was given: its id is set from the first matching row, or left as
     * it was when nothing matches or sessionFactory is null.
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // A null optional field matches a row where that field is null too.
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city " +
                    "AND a.zipcode = :zipcode AND " + eq("batiment", mAddressInfo.getBatiment()) + " AND " + eq("entrycode", mAddressInfo.getEntrycode()) +
                    " AND " + eq("etage", mAddressInfo.getEtage()) + " AND " + eq("appartement", mAddressInfo.getAppartement()) +
                    " AND " + eq("interphone", mAddressInfo.getInterphone()) + " ");
            // address, city and zipcode are always compared with = and bound directly; only the
            // five optional fields go through eq and bind.
            q.setParameter("address",mAddressInfo.getAddress());
            q.setParameter("city",mAddressInfo.getCity());
            q.setParameter("zipcode",mAddressInfo.getZipcode());
            bind(q,"batiment",mAddressInfo.getBatiment());
            bind(q,"entrycode",mAddressInfo.getEntrycode());
            bind(q,"etage",mAddressInfo.getEtage());
            bind(q,"appartement",mAddressInfo.getAppartement());
            bind(q,"interphone",mAddressInfo.getInterphone());
            List<AddressInfo> result = q.list();
            tx.commit();
            if (result != null && result.size() > 0)
                mAddressInfo.setId(result.get(0).getId());
            }
            return mAddressInfo;

    }

    /**
     * Lists addresses whose isSynchro flag is false, read on the shared session s after reopening
     * it if closed, with no customer or visibility filter.
     */
    public List<AddressInfo> fetchNotSynchronizedAdress() {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from AddressInfo a WHERE a.isSynchro = :isSynchro");
        q.setParameter("isSynchro", false);
        return q.list();
    }

    /**
     * Same matching as the single-argument findAddress, narrowed to addresses owned by the
     * customer with the given id.
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo,Integer id) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city " +
                    "AND a.zipcode = :zipcode AND " + eq("batiment", mAddressInfo.getBatiment()) + " AND " + eq("entrycode", mAddressInfo.getEntrycode()) +
                    " AND " + eq("etage", mAddressInfo.getEtage()) + " AND " + eq("appartement", mAddressInfo.getAppartement()) +
                    " AND " + eq("interphone", mAddressInfo.getInterphone()) + " AND a.customer.id = :customer_id ");
            q.setParameter("address",mAddressInfo.getAddress());
            q.setParameter("city",mAddressInfo.getCity());
            q.setParameter("zipcode",mAddressInfo.getZipcode());
            bind(q,"batiment",mAddressInfo.getBatiment());
            bind(q,"entrycode",mAddressInfo.getEntrycode());
            bind(q,"etage",mAddressInfo.getEtage());
            bind(q,"appartement",mAddressInfo.getAppartement());
            bind(q,"interphone",mAddressInfo.getInterphone());
            q.setParameter("customer_id",id);
            List<AddressInfo> result = q.list();
            tx.commit();
            if (result != null && result.size() > 0)
                mAddressInfo.setId(result.get(0).getId());
        }
        return mAddressInfo;
    }

    /**
     * A null batiment yields a.batiment IS NULL with no parameter, while B yields a.batiment =
     * :batiment. bind must receive the same value so that a parameter is set exactly when eq
     * emitted one.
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
