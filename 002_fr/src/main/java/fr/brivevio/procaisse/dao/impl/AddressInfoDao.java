package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * DAO for AddressInfo rows; most methods run each query in its own transaction on the factory's
 * current session.
 */
public class AddressInfoDao extends DaoConfig<AddressInfo> {

    @Override
    protected Class<AddressInfo> classType() {
        return AddressInfo.class;
    }

    /**
     * Returns every address linked to the given customer id; an empty list when no session factory
     * is configured.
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
     * Looks up an address with exactly the same eight fields and copies the first match's id onto
     * the argument. The argument is always returned, unchanged when nothing matches or no factory
     * exists.
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Plain equality is used, so a null field in the argument matches no row under SQL
            // null semantics.
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city " +
                    "AND a.zipcode = :zipcode AND a.batiment = :batiment AND a.entrycode = :entrycode AND a.etage = :etage " +
                    "AND a.appartement = :appartement AND a.interphone = :interphone ");
            q.setParameter("address",mAddressInfo.getAddress());
            q.setParameter("city",mAddressInfo.getCity());
            q.setParameter("zipcode",mAddressInfo.getZipcode());
            q.setParameter("batiment",mAddressInfo.getBatiment());
            q.setParameter("entrycode",mAddressInfo.getEntrycode());
            q.setParameter("etage",mAddressInfo.getEtage());
            q.setParameter("appartement",mAddressInfo.getAppartement());
            q.setParameter("interphone",mAddressInfo.getInterphone());
            List<AddressInfo> result = q.list();
            tx.commit();
            if (result != null && result.size() > 0)
                mAddressInfo.setId(result.get(0).getId());
            }
            return mAddressInfo;

    }

    /**
     * Uses the shared static session rather than the current session, outside any transaction;
     * reopens it if a previous call closed it.
     */
    public List<AddressInfo> fetchNotSynchronizedAdress() {
        if (!s.isOpen())
            openSession();
        Query q = DaoConfig.s.createQuery("from AddressInfo a WHERE a.isSynchro = :isSynchro");
        q.setParameter("isSynchro", false);
        return q.list();
    }

    /**
     * Same match as the eight-field lookup, also restricted to the given customer id, so an
     * identical address held by another customer is not reused.
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo,Integer id) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city " +
                    "AND a.zipcode = :zipcode AND a.batiment = :batiment AND a.entrycode = :entrycode AND a.etage = :etage " +
                    "AND a.appartement = :appartement AND a.interphone = :interphone AND a.customer.id = :customer_id ");
            q.setParameter("address",mAddressInfo.getAddress());
            q.setParameter("city",mAddressInfo.getCity());
            q.setParameter("zipcode",mAddressInfo.getZipcode());
            q.setParameter("batiment",mAddressInfo.getBatiment());
            q.setParameter("entrycode",mAddressInfo.getEntrycode());
            q.setParameter("etage",mAddressInfo.getEtage());
            q.setParameter("appartement",mAddressInfo.getAppartement());
            q.setParameter("interphone",mAddressInfo.getInterphone());
            q.setParameter("customer_id",id);
            List<AddressInfo> result = q.list();
            tx.commit();
            if (result != null && result.size() > 0)
                mAddressInfo.setId(result.get(0).getId());
        }
        return mAddressInfo;
    }
}
