/*
 * Singleton facade over ReductionInfoDao in which each method forwards to one DAO call. save and
 * update return the same object they were given, after the DAO call.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.ReductionInfo;
import fr.brivevio.procaisse.dao.impl.ReductionInfoDao;

import java.util.List;

public class ReductionService {
    private static ReductionService m_instance = null;
    private ReductionInfoDao mReductionInfoDao;
    private ReductionService(){
        mReductionInfoDao = new ReductionInfoDao();
    }

    /**
     * Builds the instance and its DAO on the first call only.
     */
    public static ReductionService getInstance(){
        if (m_instance == null){
            m_instance = new ReductionService();
        }
        return m_instance;
    }

    public ReductionInfo save(ReductionInfo mReductionInfo){
        mReductionInfoDao.save(mReductionInfo);
        return mReductionInfo;
    }

    public List<ReductionInfo> getReductions(){
        return mReductionInfoDao.list();
    }
    public ReductionInfo update (ReductionInfo mReductionInfo){
        mReductionInfoDao.updateReduction(mReductionInfo);
        return mReductionInfo;
    }
    public void delete(ReductionInfo mReductionInfo){
        mReductionInfoDao.remove(mReductionInfo);
    }
}
