/*
 * Binds DaoConfig to ScreenNew and adds nothing beyond the inherited methods.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenNew;

public class ScreenNewDao extends DaoConfig<ScreenNew> {
    @Override
    protected Class<ScreenNew> classType() {
        return ScreenNew.class;
    }
}
