/*
 * Lazily created singleton that looks up, adds, updates and lists addresses through one address
 * DAO. Adding prepares the entity with onBeforeSave before saving it and treats an id that is
 * still null after the save as a failure.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;

import java.util.List;

public class AddressService {

    private static AddressService m_instance;
    private AddressInfoDao mAddressInfoDao = new AddressInfoDao();

    private AddressService() {

    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static AddressService getInstance() {
        if (m_instance == null) m_instance = new AddressService();
        return m_instance;
    }

    public AddressInfo findOne(Integer id) {
        return mAddressInfoDao.find(id);
    }

    /**
     * onBeforeSave runs before save so its changes are stored; a null id after saving means none
     * was assigned and raises BasicException, otherwise the same object comes back carrying its
     * new id.
     */
    public AddressInfo add(AddressInfo mAddressInfo) throws BasicException {
        mAddressInfo.onBeforeSave();
        mAddressInfoDao.save(mAddressInfo);
        if (mAddressInfo.getId() == null) {
            throw new BasicException();
        }
        return mAddressInfo;
    }

    public void update(AddressInfo mAddressInfo) {
        mAddressInfoDao.update(mAddressInfo);
    }

    public List<AddressInfo> getAddressesByCustomerId(Integer id) {
        List<AddressInfo> result = mAddressInfoDao.findByCustomer(id);
        return result;
    }
}
