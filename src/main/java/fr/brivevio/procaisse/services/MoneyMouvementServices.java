/*
 * Pass-through service for money movement records over MoneyMouvementDao, reached through one
 * lazily created instance. Each method forwards to a single DAO call and returns its result
 * unchanged. The time-range query hands both dates to the DAO exactly as given.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.MoneyMouvement;
import fr.brivevio.procaisse.dao.impl.MoneyMouvementDao;

import java.util.Date;
import java.util.List;

public class MoneyMouvementServices {

  private static MoneyMouvementServices m_instance;

  private MoneyMouvementDao mMoneyMouvementsDao;

  private MoneyMouvementServices() {
    mMoneyMouvementsDao = new MoneyMouvementDao();
  }

  /**
   * The first call creates the instance and its DAO; later calls share them.
   */
  public static MoneyMouvementServices getInstance() {
    if (m_instance == null) {
      m_instance = new MoneyMouvementServices();
    }
    return m_instance;
  }

  /**
   * Retrieve all MoneyMouvements
   * 
   * @return
   */
  public List<MoneyMouvement> getMoneyMouvement() {
    return mMoneyMouvementsDao.getMoneyMouvements();
  }

  /**
   * Add a MoneyMouvement in database
   * 
   * @param mMoneyMouvement
   */
  public void addMoneyMouvement(MoneyMouvement mMoneyMouvement) {
    mMoneyMouvementsDao.addMoneyMouvementInfo(mMoneyMouvement);
  }

  /**
   * Delete a MoneyMouvement from database
   * 
   * @param mMoneyMouvement
   */
  public void deleteMoneyMouvement(MoneyMouvement mMoneyMouvement) {
    mMoneyMouvementsDao.deleteMoneyMouvement(mMoneyMouvement);
  }

  /**
   * Update a MoneyMouvement from database
   * 
   * @param mMoneyMouvement
   */
  public void updateMoneyMouvement(MoneyMouvement mMoneyMouvement) {
    mMoneyMouvementsDao.updateMoneyMouvement(mMoneyMouvement);
  }

  /**
   * Retrieve all MoneyMouvements from database
   * 
   * @return
   */
  public List<MoneyMouvement> getAllMoneyMouvements() {
    return mMoneyMouvementsDao.list();
  }

  /**
   * No null check or ordering check is made on the dates here; the DAO query decides how the
   * bounds apply.
   */
  public List<MoneyMouvement> findMouvementByTimeRange(Date dateStart, Date dateEnd) {
    return mMoneyMouvementsDao.findMouvementByTimeRange(dateStart, dateEnd);
  }

}
