/*
 * Reads the Uber Eats store id from the first InfoUberEats row, through a single shared instance
 * created on first use.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.InfoUberEats;
import fr.brivevio.procaisse.dao.impl.InfoUberEatsDao;

public class UberEatsService {

    private static UberEatsService m_instance;

    private InfoUberEatsDao mInfoUberEatsDao;

    private UberEatsService() {
        mInfoUberEatsDao = new InfoUberEatsDao();
    }

    public static UberEatsService getInstance() {
        if (m_instance == null) {
            m_instance = new UberEatsService();
        }
        return m_instance;
    }

    /**
     * Returns null when the DAO has no first row.
     */
    public String getStoreID() {
        InfoUberEats mInfoUberEats = mInfoUberEatsDao.firstElement();
        if (mInfoUberEats != null) {
            return mInfoUberEats.getStore_id();
        }
        return null;
    }
    
    public void setStoreID(String store_id){
        
    }
}
