/*
 * Service for PertEntity records and the PertInfo lines linked to them, reached through one shared
 * instance. Most methods forward to PertEntityDao. findPertByTimeRange also attaches to each
 * entity the lines that PertInfosDao finds for its id.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.PertEntity;
import fr.brivevio.procaisse.dao.impl.PertEntityDao;
import fr.brivevio.procaisse.dao.impl.PertInfosDao;

import java.util.Date;
import java.util.List;

public class PertEntityServices {

  private static PertEntityServices m_instance;

  private PertEntityDao mPertEntityDao;

  private PertInfosDao mPertInfosDao;

  /**
   * PertEntityDao serves the entity rows; PertInfosDao is used only to fetch the lines attached in
   * findPertByTimeRange.
   */
  private PertEntityServices() {
    mPertEntityDao = new PertEntityDao();
    mPertInfosDao = new PertInfosDao();
  }

  public static PertEntityServices getInstance() {
    if (m_instance == null) {
      m_instance = new PertEntityServices();
    }
    return m_instance;
  }

  /**
   * Retrieve all PertEntitys
   * 
   * @return
   */
  public List<PertEntity> getPertes() {
    return mPertEntityDao.getPertes();
  }

  /**
   * Add a Perte in database
   * 
   * @param mPertEntity
   */
  public void addPerteEntity(PertEntity mPertEntity) {
    mPertEntityDao.addPerteInfo(mPertEntity);
  }

  /**
   * Delete a perte from database
   * 
   * @param mPertEntity
   */
  public void deletePerteEntity(PertEntity mPertEntity) {
    mPertEntityDao.deletePerte(mPertEntity);
  }

  /**
   * Update a perte from database
   * 
   * @param mPertEntity
   */
  public void updatePerteEntity(PertEntity mPertEntity) {
    mPertEntityDao.updatePerte(mPertEntity);
  }

  /**
   * Retrieve all PertEntitys from database
   * 
   * @return
   */
  public List<PertEntity> getAllPertEntitys() {
    return mPertEntityDao.list();
  }

  /**
   * Runs one extra query per entity, so a range holding 3 entities costs 1 + 3 queries. Each
   * entity's line collection is replaced by the lines found for its id.
   */
  public List<PertEntity> findPertByTimeRange(Date dateStart, Date dateEnd) {
    List<PertEntity> pertes = mPertEntityDao.findPertByTimeRange(dateStart, dateEnd);
    for (PertEntity perte : pertes) {
      perte.setPertInfoCollection(mPertInfosDao.findByEntity(perte.getId()));
    }
    return pertes;

  }

}
