/*
 * Wraps three DAOs (addresses, customers, loyalty cards) behind a lazily created singleton and
 * combines their results. Read methods load customers from the customer DAO, then attach addresses
 * or loyalty cards that the other two DAOs look up by customer id. Every save or merge of a
 * customer first passes through setInfosDefault, so stored customers carry non-null flags and
 * counters. updateWithAddress and merge begin, commit and roll back a transaction on the customer
 * DAO's current session, while save, saveWithAddress and saveWithLoyaltyCard call the DAOs' save
 * without transaction handling in this class.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;
import fr.brivevio.procaisse.dao.impl.CustomerInfoDao;
import fr.brivevio.procaisse.dao.impl.LoyaltyCardInfoDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton service for customers, their addresses and their loyalty cards.
 */
public class CustomerService {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * three DAO objects.
     */
    private static CustomerService m_instance;
    private AddressInfoDao mAddressInfoDao;
    private CustomerInfoDao mCustomerInfoDao;
    private LoyaltyCardInfoDao mLoyaltyCardInfoDao;

    /**
     * Private so that instances come only from getInstance; each DAO is built once here for the
     * service's lifetime.
     */
    private CustomerService() {
        mAddressInfoDao = new AddressInfoDao();
        mCustomerInfoDao = new CustomerInfoDao();
        mLoyaltyCardInfoDao = new LoyaltyCardInfoDao();
    }

    public static CustomerService getInstance() {
        if (m_instance == null) {
            m_instance = new CustomerService();
        }
        return m_instance;
    }

    /**
     * Fills defaults before persisting: company -1 becomes 0, a null name becomes "", removed
     * false, visible true, turnover 0.0, order count 0 and synchro false. The discount is rounded.
     */
    private void setInfosDefault(CustomerInfo mCustomerInfo) {
        // The null check must come first because equals is called on the getter's result; a null
        // company is left null.
        if (mCustomerInfo.getCompany() != null && mCustomerInfo.getCompany().equals(-1)) {
            mCustomerInfo.setCompany(0);
        }
        if (mCustomerInfo.getName() == null) {
            mCustomerInfo.setName("");
        }
        if (mCustomerInfo.getRemoved() == null) {
            mCustomerInfo.setRemoved(false);
        }
        if (mCustomerInfo.getVisible() == null) {
            mCustomerInfo.setVisible(true);
        }
        if (mCustomerInfo.getTurnover() == null) {
            mCustomerInfo.setTurnover(0.0);
        }
        if (mCustomerInfo.getNb_orders() == null) {
            mCustomerInfo.setNb_orders(0);
        }
        // Only a non-null discount is touched, so a null discount stays null while the other
        // fields get defaults.
        if (mCustomerInfo.getDiscount() != null) {
            mCustomerInfo.setDiscount(NumericUtils.round(mCustomerInfo.getDiscount()));
        }
        if (mCustomerInfo.getIsSynchro() == null) {
            mCustomerInfo.setIsSynchro(false);
        }
    }

    /**
     * The loyalty card collection is replaced with an empty list.
     */
    public CustomerInfo findOne(Integer id) {
        // An unknown id gives a null customer, which is returned as is.
        CustomerInfo mCustomerInfo = mCustomerInfoDao.find(id);
        if (mCustomerInfo != null) {
            mCustomerInfo.setLoyaltyCardCollection(new ArrayList<>());
        }
        return mCustomerInfo;
    }

    public CustomerInfo findeOneByName(String name) {
        return mCustomerInfoDao.findOneByName(name);
    }

    /**
     * Accepts either a CustomerInfo or an Integer id; any other type returns null. The addresses
     * are loaded separately and attached to the result.
     */
    public CustomerInfo findWithAddress(Object object) {
        Integer id = null;
        // When a CustomerInfo is passed, only its id is used and the customer is looked up again
        // by that id rather than returned as passed.
        if (object instanceof CustomerInfo) {
            id = ((CustomerInfo) object).getId();
        } else if (object instanceof Integer) {
            id = (Integer) object;
        } else {
            return null;
        }
        CustomerInfo item = mCustomerInfoDao.find(id);
        if (item != null) {
            item.setAdresseInfoCollection(mAddressInfoDao.findByCustomer(item.getId()));
        }
        return item;
    }

    /**
     * A save that leaves the id null is reported as BasicException.
     */
    public CustomerInfo save(CustomerInfo customerInfo) throws BasicException {
        // Defaults are filled before the DAO call, so a customer built with only a phone is stored
        // with name "", visible true, turnover 0.0 and zero orders.
        setInfosDefault(customerInfo);
        mCustomerInfoDao.save(customerInfo);
        // Relies on the DAO save writing the generated id back onto the entity.
        if (customerInfo.getId() == null) {
            throw new BasicException();
        }
        return customerInfo;

    }

    /**
     * The customer must be saved first so its generated id can be set on the address.
     */
    public CustomerInfo saveWithAddress(CustomerInfo customerInfo, AddressInfo mAddressInfo) throws BasicException {
        save(customerInfo);
        // The address gets the id the save above just produced, and onBeforeSave runs only after
        // that id is set.
        mAddressInfo.setIdCustomer(customerInfo.getId());
        mAddressInfo.onBeforeSave();
        mAddressInfoDao.save(mAddressInfo);
        // When this throws, the customer saved at the start of the method is not undone here.
        if (mAddressInfo.getId() == null) {
            throw new BasicException();
        }
        return customerInfo;
    }

    /**
     * Updates the customer and saves or updates the address in one transaction; an address id of
     * null or -1 means a new address. Any failure rolls back and throws BasicException. The result
     * is reloaded with its addresses.
     */
    public CustomerInfo updateWithAddress(CustomerInfo customerInfo, AddressInfo mAddressInfo) throws BasicException {
        if (mAddressInfo != null) {
            mAddressInfo.setCustomer(null);
        }
        try {
            // Nulls the address's customer link and the customer's address collection so that
            // merge does not cascade into addresses.
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            customerInfo.setAdresseInfoCollection(null);
            setInfosDefault(customerInfo);
            mCustomerInfoDao.merge(customerInfo);
            if (mAddressInfo != null) {
                mAddressInfo.setIdCustomer(customerInfo.getId());
                // Example: an address with id -1 goes through onBeforeSave and save as a new row,
                // while an address with id 7 is passed to update.
                if (mAddressInfo.getId() == null || (mAddressInfo.getId() != null && mAddressInfo.getId().equals(-1))) {
                    mAddressInfo.onBeforeSave();
                    mAddressInfoDao.save(mAddressInfo);
                } else {
                    mAddressInfoDao.update(mAddressInfo);
                }
            }
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
        } catch (Exception e) {
            // Any exception, including one from begin, ends in a rollback, and the caller only
            // sees a new BasicException that does not carry the original exception.
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }

        // Reloads by the merged customer's id, so the returned addresses come from the address
        // DAO, not from the address object passed in.
        return findWithAddress(customerInfo);

    }

    public List<CustomerInfo> getAllCustomers() {
        List<CustomerInfo> result = mCustomerInfoDao.findAllVisibledAndNotRemoved();
        // Each non-null customer costs two more DAO lookups, one for its addresses and one for its
        // cards.
        for (CustomerInfo customer : result) {
            if (customer != null) {
                customer.setAdresseInfoCollection(mAddressInfoDao.findByCustomer(customer.getId()));
                customer.setLoyaltyCardCollection(mLoyaltyCardInfoDao.findByCustomer(customer.getId()));
            }
        }
        return result;
    }

    public List<CustomerInfo> getCustomersAsCompanies() {
        // Forwards the literal type "company" to the DAO query.
        List<CustomerInfo> result = mCustomerInfoDao.getCustomersAsType("company");
        return result;
    }

    public List<CustomerInfo> getCustomers() {
        List<CustomerInfo> result = mCustomerInfoDao.getCustomers();
        return result;
    }

    /**
     * One leading "0" is removed from the phone before searching, so "0612" is searched as "612".
     */
    public List<CustomerInfo> filterByPhoneOrName(String phone, String name) {
        // A null or empty phone is passed on unchanged, and only a single zero is stripped, so
        // "0033" is searched as "033".
        if (phone != null && !phone.isEmpty() && phone.startsWith("0")) {
            phone = phone.substring(1);
        }
        List<CustomerInfo> result = mCustomerInfoDao.filterByPhoneOrName(phone, name);
        // A null result from the DAO is returned as null; only non-null customers get their
        // addresses attached.
        if (result != null) {
            for (CustomerInfo customer : result) {
                if (customer != null) {
                    customer.setAdresseInfoCollection(mAddressInfoDao.findByCustomer(customer.getId()));
                }
            }
        }
        return result;
    }

    public void merge(CustomerInfo customerInfo) throws BasicException {

        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            // Applies the same defaults as save, so a merged customer with a null flag or counter
            // is stored with the default value.
            setInfosDefault(customerInfo);
            mCustomerInfoDao.merge(customerInfo);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }

    }

    /**
     * The return value reflects the entity's removed flag after the DAO call, not a separate
     * check.
     */
    public boolean remove(CustomerInfo mCustomerInfo) {
        mCustomerInfoDao.remove(mCustomerInfo);
        if (mCustomerInfo.getRemoved()) {
            return true;
        }
        return false;
    }

    public void froceRemove(Object o) throws BasicException {
        // Passes the object straight to the DAO without any type check.
        mCustomerInfoDao.forceRemove(o);

    }

    public void increaseTurnover(double tunover, int id_customer) {
        // Writes a trace line to standard output before forwarding the amount and customer id to
        // the DAO.
        System.out.println("++++++++ increase tunover");
        mCustomerInfoDao.increaseTurnover(tunover, id_customer);
    }

    public void decreaseTurnover(double tunover, int id_customer) {
        mCustomerInfoDao.decreaseTurnover(tunover, id_customer);
    }

    public void increaseNBOrders(int id_customer) {
        mCustomerInfoDao.increaseNBOrders(id_customer);
    }

    public void decreaseNBOrders(int id_customer) {
        mCustomerInfoDao.decreaseNBOrders(id_customer);
    }

    public void changeLastOrder(int id_customer, Date date_last_order) {
        // Writes a trace line to standard output, then the DAO receives the new last-order date
        // for that customer id.
        System.out.println("++++++++++++ changeLastOrder : ********************************************");
        mCustomerInfoDao.changeLastOrder(id_customer, date_last_order);
    }

    /**
     * Creates a customer with only this phone when none exists. The card starts with zero uses and
     * the current date.
     */
    public CustomerInfo saveWithLoyaltyCard(String phone, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
        // A customer created here goes through save, so it gets the defaults from setInfosDefault
        // and throws BasicException if no id comes back.
        CustomerInfo mCustomerInfo = mCustomerInfoDao.findOneByPhone(phone);
        if (mCustomerInfo == null) {
            mCustomerInfo = new CustomerInfo();
            mCustomerInfo.setPhone(phone);
            save(mCustomerInfo);
        }
        // The card is linked to the found or newly saved customer before its own save.
        mLoyaltyCardInfo.setCustomer(mCustomerInfo);
        mLoyaltyCardInfo.setNumber_use(0);
        mLoyaltyCardInfo.setInitialized_at(new Date());
        mLoyaltyCardInfoDao.save(mLoyaltyCardInfo);

        // The card is added to the in-memory collection only, which is created when the loaded
        // customer has none.
        if (mCustomerInfo.getLoyaltyCardCollection() == null) {
            mCustomerInfo.setLoyaltyCardCollection(new ArrayList<>());
        }
        mCustomerInfo.getLoyaltyCardCollection().add(mLoyaltyCardInfo);
        return mCustomerInfo;
    }

    public CustomerInfo getCustomerWithCards(String phone) {
        CustomerInfo customer = mCustomerInfoDao.findOneByPhone(phone);
        if (customer != null) {
            // Cards are loaded by the found customer's id; an unknown phone returns null without a
            // card lookup.
            customer.setLoyaltyCardCollection(mLoyaltyCardInfoDao.findByCustomer(customer.getId()));
        }
        return customer;
    }

    public CustomerInfo findOneByPhone(String phone) {
        CustomerInfo customer = mCustomerInfoDao.findOneByPhone(phone);
        return customer;
    }

    public CustomerInfo findOneByPhoneName(String phone, String name) {
        CustomerInfo customer = mCustomerInfoDao.findOneByPhoneName(phone, name);
        return customer;
    }

    public CustomerInfo findOneBySiret(String siret) {
        CustomerInfo customer = mCustomerInfoDao.findOneBySiret(siret);
        return customer;
    }

	   public List<CustomerInfo> fetchNotSynchronizedCostumors() {
	        // Customers saved through this service start with isSynchro false, since
	        // setInfosDefault sets it when null; the DAO result is returned unchanged.
	        List<CustomerInfo> result = mCustomerInfoDao.fetchNotSynchronizedCostumors();
	        return result;
	    }
}
