/*
 * Keeps one lazily created AddressService that passes address lookups and writes to an
 * AddressInfoDao. The add and saveAddress methods call onBeforeSave on an address before saving
 * it. After the save, add reads the generated id to decide whether the insert worked.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;

import java.util.List;

public class AddressService {

    private static AddressService m_instance;
    private AddressInfoDao mAddressInfoDao;

    private AddressService() {
        mAddressInfoDao = new AddressInfoDao();
    }

    public static AddressService getInstance() {
        if (m_instance == null) {
            m_instance = new AddressService();
        }
        return m_instance;
    }

    public AddressInfo findOne(Integer id) {
        return mAddressInfoDao.find(id);
    }

    /**
     * A null id after save counts as a failed insert and raises BasicException. On success the
     * same object is returned with its id filled in.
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

    /**
     * Returns the stored match when findAddress finds one. Otherwise it prepares and saves the
     * object the lookup returned. That result is used directly, so the lookup has to return an
     * object, not null.
     */
    public AddressInfo saveAddress(AddressInfo mAddressInfo) {
        mAddressInfo = mAddressInfoDao.findAddress(mAddressInfo);
        if (mAddressInfo.getId() == null) {
            mAddressInfo.onBeforeSave();
            mAddressInfoDao.save(mAddressInfo);
        }
        return mAddressInfo;
    }

    public AddressInfo findAddress(AddressInfo mAddressInfo , Integer idCustomer) {
        return mAddressInfoDao.findAddress(mAddressInfo,idCustomer) ;
    }

}
