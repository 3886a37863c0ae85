/*
 * Reads loyalty cards and changes their credit through LoyaltyCardInfoDao. Each change runs in a
 * transaction on the DAO's current session, committed on success and rolled back on any exception.
 * decreaseCredit also reinitializes a card whose initialization date is not today before counting
 * the use.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.dao.impl.LoyaltyCardInfoDao;

import com.telvozo.pos.util.LogToFile;

import java.util.Date;
import java.util.List;

public class LoyaltyCardService {

  private static LoyaltyCardService m_instance;

  private LoyaltyCardInfoDao mLoyaltyCardInfoDao;

  private LoyaltyCardService() {
    mLoyaltyCardInfoDao = new LoyaltyCardInfoDao();
  }

  public static LoyaltyCardService getInstance() {
    if (m_instance == null) {
      m_instance = new LoyaltyCardService();
    }
    return m_instance;
  }

  public LoyaltyCardInfo getLoyaltyCardByBarCode(String code_carte) {
    return mLoyaltyCardInfoDao.getLoyaltyCardByBarCode(code_carte);
  }

  /**
   * On any exception the transaction is rolled back without logging or rethrowing, so the caller
   * cannot tell that the credit stayed unchanged.
   */
  public void increaseCredit(double tunover, int id_customer) {
    try {
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().begin();
      mLoyaltyCardInfoDao.increaseCredit(tunover, id_customer);
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().commit();
    } catch (Exception e) {
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().rollback();
    }
  }

  /**
   * Steps inside one transaction: subtract the credit, reload the card, reinitialize it if needed,
   * then increase its use count.
   */
  public void decreaseCredit(double credit, int idLoyaltyCard) {
    try {
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().begin();
      mLoyaltyCardInfoDao.decreaseCredit(credit, idLoyaltyCard);
      LoyaltyCardInfo mLoyaltyCardInfo = mLoyaltyCardInfoDao.find(idLoyaltyCard);
      Date date_now = new Date();
      // Reset the card when it was last initialized on another day
      if (!(date_now.getDate() == mLoyaltyCardInfo.getInitialized_at().getDate() && date_now.getYear() == mLoyaltyCardInfo.getInitialized_at()
          .getYear() && date_now.getMonth() == mLoyaltyCardInfo.getInitialized_at().getMonth())) {
        mLoyaltyCardInfoDao.initializeCard(mLoyaltyCardInfo.getId());
      }
      mLoyaltyCardInfoDao.increaseNumberUser(mLoyaltyCardInfo.getId());
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().commit();
    } catch (Exception e) {
      // The error is logged and the transaction rolled back; nothing is rethrown to the caller.
      LogToFile.log("severe", e.getMessage(), e);
      mLoyaltyCardInfoDao.getCurrentSession().getTransaction().rollback();
    }
  }

  public List<LoyaltyCardInfo> findByCustomer(int customer_id) {
    return mLoyaltyCardInfoDao.findByCustomer(customer_id);
  }
}
