/*
 * Manages delivery zones and the cities attached to them. Each city stores its zone's id, so
 * saving, listing, deleting and zip code lookup all go through that link, and one shared instance
 * holds both DAOs.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;
import fr.brivevio.procaisse.dao.impl.CityDeliveryInfoDao;
import fr.brivevio.procaisse.dao.impl.ZoneDeliveryInfoDao;

import java.util.List;

public class ZoneDeliveryService {

    private static ZoneDeliveryService m_instance;

    private ZoneDeliveryInfoDao mZoneDeliveryInfoDao;
    private CityDeliveryInfoDao mCityDeliveryInfoDao;

    private ZoneDeliveryService() {
        mZoneDeliveryInfoDao = new ZoneDeliveryInfoDao();
        mCityDeliveryInfoDao = new CityDeliveryInfoDao();
    }

    public static ZoneDeliveryService getInstance() {
        if (m_instance == null) {
            m_instance = new ZoneDeliveryService();
        }
        return m_instance;
    }

    /**
     * A zone with an id is changed and one without is saved; either way, each city then takes the
     * zone's id as read after that call and is written through setZone.
     */
    public void save(ZoneDeliveryInfo mZoneDeliveryInfo, List<CityDeliveryInfo> cities) {
        if (mZoneDeliveryInfo.getId() != null) {
            mZoneDeliveryInfoDao.change(mZoneDeliveryInfo);
            for (CityDeliveryInfo city : cities) {
                city.setIdZoneDelivery(mZoneDeliveryInfo.getId());
                mCityDeliveryInfoDao.setZone(city);
            }
        } else {
            mZoneDeliveryInfoDao.save(mZoneDeliveryInfo);
            for (CityDeliveryInfo city : cities) {
                city.setIdZoneDelivery(mZoneDeliveryInfo.getId());
                mCityDeliveryInfoDao.setZone(city);
            }
        }
    }

    /**
     * Each zone's city list is loaded with its own findByZone query, one query per zone.
     */
    public List<ZoneDeliveryInfo> getZones() {
        List<ZoneDeliveryInfo> zones = mZoneDeliveryInfoDao.list();
        for (ZoneDeliveryInfo zone : zones) {
            zone.setCityCollection(mCityDeliveryInfoDao.findByZone(zone.getId()));
        }
        return zones;
    }

    /**
     * Cities are unlinked by setting their zone id to 0 before the zone row is removed; a null
     * city collection skips that step.
     */
    public void delete(ZoneDeliveryInfo mZoneDeliveryInfo) {
        if (mZoneDeliveryInfo.getCityCollection() != null) {
            for (CityDeliveryInfo cityDeliveryInfo : mZoneDeliveryInfo.getCityCollection()) {
                cityDeliveryInfo.setIdZoneDelivery(0);
                mCityDeliveryInfoDao.setZone(cityDeliveryInfo);
            }
        }
        mZoneDeliveryInfoDao.remove(mZoneDeliveryInfo);
    }

    /**
     * Returns null when no city matches the zip code; otherwise the zone is found by the city's
     * stored zone id.
     */
    public ZoneDeliveryInfo getZoneByZipCode(String zipCode) {
        CityDeliveryInfo city = mCityDeliveryInfoDao.findByZipCod(zipCode);
        if (city != null) {
            return mZoneDeliveryInfoDao.findZoneDelivery(city.getIdZoneDelivery());
        }
        return null;
    }
}
