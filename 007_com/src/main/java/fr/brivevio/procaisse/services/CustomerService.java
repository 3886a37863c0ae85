/*
 * Lazily created singleton that manages customers together with their addresses and loyalty cards,
 * using one DAO for each. Saves and merges first fill defaults through setInfosDefault. Merges,
 * updates and counter changes run in a transaction opened on the customer DAO's current session
 * and then commit or roll back. Reads attach addresses or cards with a separate query for each
 * customer. The counter and last-order methods drop the error after rolling back, whereas merge
 * and updateWithAddress rethrow it as BasicException.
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

public class CustomerService {


    private static CustomerService m_instance;
    private AddressInfoDao mAddressInfoDao = new AddressInfoDao();
    private CustomerInfoDao mCustomerInfoDao = new CustomerInfoDao();
    private LoyaltyCardInfoDao mLoyaltyCardInfoDao = new LoyaltyCardInfoDao();


    private CustomerService() {

    }

    public static CustomerService getInstance() {
        if (m_instance == null) m_instance = new CustomerService();
        return m_instance;
    }

    /**
     * Fills null fields with defaults: empty name, not removed, visible, zero turnover and zero
     * orders. A company equal to -1 becomes 0, and a non-null discount is rounded through
     * NumericUtils.round.
     */
    private void setInfosDefault(CustomerInfo mCustomerInfo) {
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

        if (mCustomerInfo.getDiscount() != null) {
            mCustomerInfo.setDiscount(NumericUtils.round(mCustomerInfo.getDiscount()));
        }
    }

    /**
     * Always replaces the loyalty card list with an empty one, so cards never come back through
     * this method; if find returns null the setter call throws NullPointerException.
     */
    public CustomerInfo findOne(Integer id) {
        CustomerInfo mCustomerInfo = mCustomerInfoDao.find(id);
        mCustomerInfo.setLoyaltyCardCollection(new ArrayList<LoyaltyCardInfo>());
        return mCustomerInfo;
    }

    public CustomerInfo findeOneByName(String name) {
        return mCustomerInfoDao.findOneByName(name);
    }

    /**
     * Takes either a CustomerInfo, whose id is used, or an Integer id; any other argument, null
     * included, returns null because instanceof fails.
     */
    public CustomerInfo findWithAddress(Object object) {
        Integer id = null;
        if (object instanceof CustomerInfo) id = ((CustomerInfo) object).getId();
        else if (object instanceof Integer)
            id = (Integer) object;
        else return null;

        CustomerInfo item = mCustomerInfoDao.find(id);
        if (item != null)
            item.setAdresseInfoCollection(mAddressInfoDao.findByCustomer(item.getId()));
        return item;
    }

    /**
     * Applies the defaults before saving; a null id after the save means none was assigned and
     * raises BasicException.
     */
    public CustomerInfo save(CustomerInfo customerInfo) throws BasicException {
        setInfosDefault(customerInfo);

        mCustomerInfoDao.save(customerInfo);

        if (customerInfo.getId() == null) {
            throw new BasicException();
        }
        return customerInfo;
    }

    /**
     * Saves the customer first so its id exists before the address is linked; if the address gets
     * no id, BasicException is thrown after the customer has already been saved.
     */
    public CustomerInfo saveWithAddress(CustomerInfo customerInfo, AddressInfo mAddressInfo) throws BasicException {
        save(customerInfo);
        mAddressInfo.setIdCustomer(customerInfo.getId());
        mAddressInfo.onBeforeSave();
        mAddressInfoDao.save(mAddressInfo);
        if (mAddressInfo.getId() == null) {
            throw new BasicException();
        }
        return customerInfo;
    }

    public CustomerInfo updateWithAddress(CustomerInfo customerInfo, AddressInfo mAddressInfo) throws BasicException {
        // The address is linked through setIdCustomer below, and its customer object reference is
        // cleared.
        if (mAddressInfo != null) mAddressInfo.setCustomer(null);
        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            // Clears the customer's address collection so the merge carries none; the single
            // address is handled separately below.
            customerInfo.setAdresseInfoCollection(null);
            setInfosDefault(customerInfo);
            mCustomerInfoDao.merge(customerInfo);
            if (mAddressInfo != null) {
                mAddressInfo.setIdCustomer(customerInfo.getId());
                // A null id or -1 marks a new address, which is prepared and saved; any other id
                // is updated in place.
                if (mAddressInfo.getId() == null || (mAddressInfo.getId() != null && mAddressInfo.getId().equals(-1))) {
                    mAddressInfo.onBeforeSave();
                    mAddressInfoDao.save(mAddressInfo);
                } else {
                    mAddressInfoDao.update(mAddressInfo);
                }
            }
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();

        } catch (Exception e) {
            // Any failure rolls back both the customer and address changes and throws a new
            // BasicException, which does not keep the original cause.
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }
        // Returns a fresh read with addresses rather than the object that was passed in.
        return findWithAddress(customerInfo);
    }

    /**
     * Runs two extra queries per customer, so 50 customers cost 100 more lookups.
     */
    public List<CustomerInfo> getAllCustomers() {
        List<CustomerInfo> result = mCustomerInfoDao.findAllVisibledAndNotRemoved();
        for (CustomerInfo customer : result) {
            if (customer != null) {
                customer.setAdresseInfoCollection(mAddressInfoDao.findByCustomer(customer.getId()));
                customer.setLoyaltyCardCollection(mLoyaltyCardInfoDao.findByCustomer(customer.getId()));
            }
        }
        return result;
    }

    public List<CustomerInfo> getCustomersAsCompanies() {
        return mCustomerInfoDao.getCustomersAsType("company");
    }

    public List<CustomerInfo> getCustomers() {
        return mCustomerInfoDao.getCustomers();
    }

    /**
     * Strips one leading "0", so "0612" is searched as "612"; a null or empty phone is passed
     * through unchanged.
     */
    public List<CustomerInfo> filterByPhoneOrName(String phone, String name) {
        if (phone != null && !phone.isEmpty() && phone.startsWith("0")) {
            phone = phone.substring(1);
        }
        List<CustomerInfo> result = mCustomerInfoDao.filterByPhoneOrName(phone, name);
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
            setInfosDefault(customerInfo);
            mCustomerInfoDao.merge(customerInfo);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }
    }

    /**
     * The result is the removed flag on the passed object after the DAO call; a null flag throws
     * NullPointerException on unboxing.
     */
    public boolean remove(CustomerInfo mCustomerInfo) {
        mCustomerInfoDao.remove(mCustomerInfo);
        if (mCustomerInfo.getRemoved()) {
            return true;
        }
        return false;
    }

    public void froceRemove(Object o) throws BasicException {
        mCustomerInfoDao.forceRemove(o);
    }

    /**
     * Prints a trace line to standard output; on failure it rolls back and returns normally, so
     * the caller is not told.
     */
    public void increaseTurnover(double tunover, int id_customer) {
        System.out.println("++++++++ increase tunover");
        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mCustomerInfoDao.increaseTurnover(tunover, id_customer);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
            return;
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
        }
    }

    /**
     * Same pattern as increaseTurnover without the trace line: any failure is rolled back and
     * dropped.
     */
    public void decreaseTurnover(double tunover, int id_customer) {

        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mCustomerInfoDao.decreaseTurnover(tunover, id_customer);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
            return;
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
        }
    }

    /**
     * Counter change in its own transaction; errors are rolled back and not reported.
     */
    public void increaseNBOrders(int id_customer) {
        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mCustomerInfoDao.increaseNBOrders(id_customer);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
            return;
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
        }
    }

    public void decreaseNBOrders(int id_customer) {
        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mCustomerInfoDao.decreaseNBOrders(id_customer);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
            return;
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
        }
    }

    /**
     * Stores the given date as the customer's last order; failures are rolled back silently.
     */
    public void changeLastOrder(int id_customer, Date date_last_order) {
        try {
            mCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mCustomerInfoDao.changeLastOrder(id_customer, date_last_order);
            mCustomerInfoDao.getCurrentSession().getTransaction().commit();
            return;
        } catch (Exception e) {
            mCustomerInfoDao.getCurrentSession().getTransaction().rollback();
        }
    }


    /**
     * Reuses the customer found by phone, or creates and saves one holding only that phone, with
     * the defaults filling the rest. The card is then linked to that customer, given a use count
     * of 0 and the current date, saved, and added to the in-memory card list.
     */
    public CustomerInfo saveWithLoyaltyCard(String phone, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
        CustomerInfo mCustomerInfo = mCustomerInfoDao.findOneByPhone(phone);
        if (mCustomerInfo == null) {
            mCustomerInfo = new CustomerInfo();
            mCustomerInfo.setPhone(phone);
            save(mCustomerInfo);
        }
        mLoyaltyCardInfo.setCustomer(mCustomerInfo);
        mLoyaltyCardInfo.setNumber_use(0);
        mLoyaltyCardInfo.setInitialized_at(new Date());
        mLoyaltyCardInfoDao.save(mLoyaltyCardInfo);
        if (mCustomerInfo.getLoyaltyCardCollection() == null)
            mCustomerInfo.setLoyaltyCardCollection(new ArrayList<LoyaltyCardInfo>());
        mCustomerInfo.getLoyaltyCardCollection().add(mLoyaltyCardInfo);
        return mCustomerInfo;
    }

    /**
     * Returns null when no customer has this phone; otherwise its cards are loaded by a separate
     * query.
     */
    public CustomerInfo getCustomerWithCards(String phone) {
        CustomerInfo customer = mCustomerInfoDao.findOneByPhone(phone);
        if (customer != null) {
            customer.setLoyaltyCardCollection(mLoyaltyCardInfoDao.findByCustomer(customer.getId()));
        }
        return customer;
    }

}
