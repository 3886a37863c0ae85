/*
 * Keeps one lazily created CityDeliveryService that saves, lists and removes delivery cities
 * through a CityDeliveryInfoDao. The save method chooses between update and insert by whether the
 * city already has an id.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.impl.CityDeliveryInfoDao;

import java.util.List;

public class CityDeliveryService {

    private static CityDeliveryService m_instance;
    private CityDeliveryInfoDao mCityDeliveryInfoDao;

    private CityDeliveryService() {
        mCityDeliveryInfoDao = new CityDeliveryInfoDao();
    }

    public static CityDeliveryService getInstance() {
        if (m_instance == null) {
            m_instance = new CityDeliveryService();
        }
        return m_instance;
    }

    /**
     * A non-null id means the city is already stored and is updated through change. A null id
     * inserts a new row.
     */
    public void save(CityDeliveryInfo city) {
        if (city.getId() != null) {
            mCityDeliveryInfoDao.change(city);
        } else {
            mCityDeliveryInfoDao.save(city);
        }
    }

    /**
     * The cities stored with zone 0 are the ones returned as new.
     */
    public List<CityDeliveryInfo> getNewCities() {
        List<CityDeliveryInfo> cities = mCityDeliveryInfoDao.findByZone(0);
        return cities;
    }

    public List<CityDeliveryInfo> getCities() {
        List<CityDeliveryInfo> cities = mCityDeliveryInfoDao.list();
        return cities;
    }

    public void remove(CityDeliveryInfo city) {
        // Clearing the Hibernate session first detaches every entity it holds and drops any
        // changes not yet flushed, and only then is the city removed.
        mCityDeliveryInfoDao.getCurrentSession().clear();
        mCityDeliveryInfoDao.remove(city);
    }

}
