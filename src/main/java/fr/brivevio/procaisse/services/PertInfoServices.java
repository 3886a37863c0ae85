package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.PertInfo;
import fr.brivevio.procaisse.dao.impl.PertInfosDao;

import java.util.List;

/**
 * Direct access to individual loss lines, PertInfo, via PertInfosDao.
 */
public class PertInfoServices {

  private static PertInfoServices m_instance;

  private PertInfosDao mPertInfosDao;

  private PertInfoServices() {
    mPertInfosDao = new PertInfosDao();
  }

  public static PertInfoServices getInstance() {
    if (m_instance == null) {
      m_instance = new PertInfoServices();
    }
    return m_instance;
  }

  /**
   * Retrieve all PertInfos
   * 
   * @return
   */
  public List<PertInfo> getPertes() {
    return mPertInfosDao.getPertes();
  }

  /**
   * Add a Perte in database
   * 
   * @param mPertInfo
   */
  public void addPerte(PertInfo mPertInfo) {
    mPertInfosDao.addPerteInfo(mPertInfo);
  }

  /**
   * Delete a perte from database
   * 
   * @param mPertInfo
   */
  public void deletePerte(PertInfo mPertInfo) {
    mPertInfosDao.deletePerte(mPertInfo);
  }

  /**
   * Update a perte from database
   * 
   * @param mPertInfo
   */
  public void updatePerte(PertInfo mPertInfo) {
    mPertInfosDao.updatePerte(mPertInfo);
  }

  /**
   * Retrieve all PertInfos from database
   * 
   * @return
   */
  public List<PertInfo> getAllPertInfos() {
    return mPertInfosDao.list();
  }

  /**
   * The id is the owning PertEntity id, not a PertInfo id.
   */
  public List<PertInfo> getPerteInfosByEntity(int id) {
    return mPertInfosDao.findByEntity(id);
  }

}
