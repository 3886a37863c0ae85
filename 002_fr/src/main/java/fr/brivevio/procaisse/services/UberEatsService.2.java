package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.InfoUberEats;
import fr.brivevio.procaisse.dao.impl.InfoUberEatsDao;

public class UberEatsService {

	private static UberEatsService m_instance; 
	private InfoUberEatsDao mInfoUberEatsDao;

	private UberEatsService() {
		super();
		mInfoUberEatsDao = new InfoUberEatsDao(); 
	}

	public static UberEatsService getInstance() {
		if(m_instance == null) {
			m_instance = new UberEatsService();
		}
		
		return m_instance;
	}
	
	/**
	 * The store id comes from the first stored row only. It returns null when no row exists.
	 */
	public String getStoreID() {
		InfoUberEats mInfoUberEats = mInfoUberEatsDao.firstElement();
		if(mInfoUberEats != null) return mInfoUberEats.getStore_id();
		
		return null;
	}

	public void setStoreID(String store_id) { 
	}
}
