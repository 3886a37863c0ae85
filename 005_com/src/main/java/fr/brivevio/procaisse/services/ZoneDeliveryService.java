/*
 * Manages delivery zones and the cities assigned to them through two DAOs behind a shared, lazily
 * created instance. save updates or inserts the zone depending on whether it already has an id,
 * then links each given city to that id. getZones loads every zone and fills in its cities. delete
 * unlinks a zone's cities before removing the zone, and this class opens no transactions.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;
import fr.brivevio.procaisse.dao.impl.CityDeliveryInfoDao;
import fr.brivevio.procaisse.dao.impl.ZoneDeliveryInfoDao;

import java.util.List;

public class ZoneDeliveryService {

    private static ZoneDeliveryService m_instance = null;

    private ZoneDeliveryInfoDao mZoneDeliveryInfoDao = new ZoneDeliveryInfoDao();
    private CityDeliveryInfoDao mCityDeliveryInfoDao = new CityDeliveryInfoDao();

    private ZoneDeliveryService(){

    }

    public static ZoneDeliveryService getInstance() {
        if (m_instance == null) {
            m_instance = new ZoneDeliveryService();
        }
        return m_instance;
    }

    /**
     * cities must not be null. In the insert branch the id is read after save, so cities receive
     * whatever id the entity holds once saved.
     */
    public void save(ZoneDeliveryInfo mZoneDeliveryInfo, List<CityDeliveryInfo> cities){
        if(mZoneDeliveryInfo.getId() != null){
            mZoneDeliveryInfoDao.change(mZoneDeliveryInfo);
            for (CityDeliveryInfo city : cities) {
                city.setIdZoneDelivery(mZoneDeliveryInfo.getId());
                mCityDeliveryInfoDao.setZone(city);
            }
        }else{
            mZoneDeliveryInfoDao.save(mZoneDeliveryInfo);
            for (CityDeliveryInfo city : cities) {
                city.setIdZoneDelivery(mZoneDeliveryInfo.getId());
                mCityDeliveryInfoDao.setZone(city);
            }
        }
    }

    /**
     * Runs one findByZone query per zone, so three zones cost one list call plus three city
     * lookups.
     */
    public List<ZoneDeliveryInfo> getZones(){
        List<ZoneDeliveryInfo> zones = mZoneDeliveryInfoDao.list();
        for (ZoneDeliveryInfo zone : zones){
            zone.setCityCollection(mCityDeliveryInfoDao.findByZone(zone.getId()));
        }
        return  zones;
    }

    /**
     * Cities get zone id 0 before the zone is removed; a null city collection skips straight to
     * removal.
     */
    public void delete(ZoneDeliveryInfo mZoneDeliveryInfo){
        if(mZoneDeliveryInfo.getCityCollection() != null){
            for(CityDeliveryInfo cityDeliveryInfo : mZoneDeliveryInfo.getCityCollection()){
                cityDeliveryInfo.setIdZoneDelivery(0);
                mCityDeliveryInfoDao.setZone(cityDeliveryInfo);
            }
        }
        mZoneDeliveryInfoDao.remove(mZoneDeliveryInfo);

    }

}
