/*
 * Keeps one lazily created CaisseService that opens and closes cash registers through a
 * CaisseInfoDao. Open and close failures are logged and returned as false instead of being thrown.
 * A successful open also writes a journal event with the opening float.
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

    private static CaisseService m_instance;
    private CaisseInfoDao mCaisseInfoDao;

    private CaisseService() {
        mCaisseInfoDao = new CaisseInfoDao();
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
     * Callers get the register with its ticket list set to null. A token with no match returns
     * null.
     */
    public CaisseInfo findByToken(String token) {
        CaisseInfo mCaisseInfo = mCaisseInfoDao.findByToken(token);
        if (mCaisseInfo != null) {
            mCaisseInfo.setTicketInfoList(null);
        }
        return mCaisseInfo;
    }

    /**
     * The DAO result is a count: zero or less means nothing was opened and gives false. Journal
     * event 170 records the opening user's id, the current time and the float amount. A failure to
     * write the journal is logged but still returns true.
     */
    public boolean openCaisse(CaisseInfo mCaisseInfo) throws BasicException {
        try {
            int result = mCaisseInfoDao.doOpenCaisse(mCaisseInfo);
            if (result <= 0) {
                return false;
            }
            try {
                Journal.writeToJET(new Event(170, "Traitement de fond de caisse ",
                        mCaisseInfo.getUser_open().getId(), ( " fond de Caisse"),
                        ( new Date()).getTime(), (""+ mCaisseInfo.getFondCaisse())));
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Returns true whenever doCloseCaisse finishes without throwing. Any exception is logged and
     * gives false.
     */
    public boolean closeCaisse(CaisseInfo mCaisseInfo) throws BasicException {
        try {
            mCaisseInfoDao.doCloseCaisse(mCaisseInfo);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }
    public void close() {
        mCaisseInfoDao.close();
    }

}
