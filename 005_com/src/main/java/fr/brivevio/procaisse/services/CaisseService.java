/*
 * Keeps one shared, lazily created instance that wraps a single CaisseInfoDao for looking up
 * cash-register records and for opening or closing them. Opening and closing each run one DAO
 * update inside a transaction on the DAO's current session and commit before checking the
 * affected-row count. Any exception rolls back and is rethrown as a new BasicException without the
 * original cause. A successful open also writes a journal event, and close releases the DAO.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.dao.impl.CaisseInfoDao;

import java.io.IOException;
import java.util.Date;

public class CaisseService {

    private static CaisseService m_instance = null;

    private CaisseInfoDao mCaisseInfoDao = new CaisseInfoDao();

    private CaisseService() {

    }

    public static CaisseService getInstance() {
        if (m_instance == null) {
            m_instance = new CaisseService();
        }
        return m_instance;
    }

    public CaisseInfo findById(Integer id) {
        return mCaisseInfoDao.find(id);
    }

    /**
     * The ticket list is cleared on the returned object, so callers never receive tickets from
     * this lookup; a missing token yields null unchanged.
     */
    public CaisseInfo findByToken(String token) {
        CaisseInfo mCaisseInfo = mCaisseInfoDao.findByToken(token);
        if(mCaisseInfo != null){
            mCaisseInfo.setTicketInfoList(null);
        }
        return mCaisseInfo;
    }

    public boolean openCaisse(CaisseInfo mCaisseInfo) throws BasicException{
        try {
            mCaisseInfoDao.getCurrentSession().getTransaction().begin();
            int result = mCaisseInfoDao.doOpenCaisse(mCaisseInfo);
            mCaisseInfoDao.getCurrentSession().getTransaction().commit();
            // The commit has already happened here, so a zero-row result returns false without a
            // journal entry but is not rolled back.
            if (result > 0) {
                try {
                    // A journal failure is only logged: the open still returns true because the
                    // update is already committed.
                    Journal.writeToJET(new Event(170,
                            "Traitement de fond de caisse ", mCaisseInfo.getUser_open().getId(),
                            " fond de Caisse", new Date().getTime(),
                            "" + mCaisseInfo.getFondCaisse()));
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            // This also catches failures thrown by commit or by doOpenCaisse, so the rollback
            // covers every step above.
            mCaisseInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }
    }

    public boolean closeCaisse(CaisseInfo mCaisseInfo)throws BasicException {
        try {
            mCaisseInfoDao.getCurrentSession().getTransaction().begin();
            int result = mCaisseInfoDao.doCloseCaisse(mCaisseInfo);
            mCaisseInfoDao.getCurrentSession().getTransaction().commit();
            return result > 0;
        } catch (Exception e) {
           mCaisseInfoDao.getCurrentSession().getTransaction().rollback();
           throw new BasicException();
        }
    }

    public void close() {
     mCaisseInfoDao.close();
    }

}
