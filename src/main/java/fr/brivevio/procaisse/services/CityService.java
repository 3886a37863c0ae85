/*
 * Keeps one lazily created CityService over a CityInfoDao and a ZipCodeDao. The save method stores
 * a city and its zip codes together in one Hibernate transaction on the current session.
 * findByName goes the other way, from matching zip codes to the cities they belong to.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CityInfo;
import fr.brivevio.procaisse.dao.entities.ZipCodeInfo;
import fr.brivevio.procaisse.dao.impl.CityInfoDao;
import fr.brivevio.procaisse.dao.impl.ZipCodeDao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CityService {

    private static CityService m_instance;
    private CityInfoDao mCityInfoDao;
    private ZipCodeDao mZipCodeDao;

    private CityService() {
        mCityInfoDao = new CityInfoDao();
        mZipCodeDao = new ZipCodeDao();
    }

    public static CityService getInstance() {
        if (m_instance == null) {
            m_instance = new CityService();
        }
        return m_instance;
    }

    /**
     * When there is no session factory nothing is saved and the city comes back unchanged. A
     * RuntimeException, including one from a null zip code list, rolls back the whole transaction
     * and is rethrown, so neither the city nor any zip code is kept.
     */
    public CityInfo save(CityInfo mCityInfo, List<ZipCodeInfo> listZipCode) {
        if (mCityInfoDao.getSessionFactory() != null) {
            Session session = mCityInfoDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            try {
                // The city is saved first so that each zip code linked to it below refers to a
                // saved city.
                session.save(mCityInfo);
                for (ZipCodeInfo zipCodeInfo : listZipCode) {
                    zipCodeInfo.setCity(mCityInfo);
                    session.save(zipCodeInfo);
                }
                tx.commit();
            } catch (RuntimeException e) {
                tx.rollback();
                throw e;
            }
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
     * The parameter is matched against zip codes, not city names. Null zip codes and zip codes
     * without a city are skipped. Duplicates stay: two matching zip codes of the same city add it
     * twice. A null DAO result gives an empty list.
     */
    public List<CityInfo> findByName(String zipCode) {
        List<ZipCodeInfo> zipCodes = mZipCodeDao.findByName(zipCode);
        List<CityInfo> cities = new ArrayList<>();

        if (zipCodes != null) {
            for (ZipCodeInfo zipCodeInfo : zipCodes) {
                if (zipCodeInfo != null && zipCodeInfo.getCity() != null) {
                    cities.add(zipCodeInfo.getCity());
                }
            }
        }
        return cities;
    }

}
