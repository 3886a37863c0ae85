/*
 * Gives DaoConfig the CityInfo entity class and adds no queries of its own; everything else is
 * inherited.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CityInfo;

public class CityInfoDao  extends DaoConfig<CityInfo> {

    @Override
    protected Class<CityInfo> classType() {
        return CityInfo.class;
    }
}
