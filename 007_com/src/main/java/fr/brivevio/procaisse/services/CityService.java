/*
 * Lazily created singleton over a city DAO and a zip code DAO. Saving stores a city first and then
 * each of its zip codes, linked to that city; the other methods list cities or zip codes or find a
 * zip code by its string.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;
import fr.brivevio.procaisse.dao.impl.CityInfoDao;
import fr.brivevio.procaisse.dao.impl.ZipCodeDao;

import java.util.List;

public class CityService {


    private static CityService m_instance;
    private CityInfoDao mCityInfoDao = new CityInfoDao();
    private ZipCodeDao mZipCodeDao = new ZipCodeDao();


    private CityService() {

    }

    public static CityService getInstance() {
        if (m_instance == null) m_instance = new CityService();
        return m_instance;
    }

    /**
     * The city is saved before its zip codes so each one can refer to it; an empty list saves only
     * the city, and a null list throws NullPointerException at the loop.
     */
    public CityInfo save(CityInfo mCityInfo, List<ZipCodeInfo> listZipCode) {
        mCityInfoDao.save(mCityInfo);
        for (ZipCodeInfo zipCodeInfo : listZipCode) {
            zipCodeInfo.setCity(mCityInfo);
            mZipCodeDao.save(zipCodeInfo);
        }
        return mCityInfo;
    }

    public List<ZipCodeInfo> getZipCode() {
        return mZipCodeDao.list();
    }

    public List<CityInfo> getCities() {
        return mCityInfoDao.list();
    }

    /**
     * Looks up a zip code by its string through the zip code DAO's findByName.
     */
    public ZipCodeInfo findByName(String zipCode) {
        return mZipCodeDao.findByName(zipCode);
    }
}
