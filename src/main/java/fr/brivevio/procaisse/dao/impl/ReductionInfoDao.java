/*
 * Updates the name, reduction value and type of one ReductionInfo row, chosen by id, with a single
 * bulk HQL statement in its own transaction. It runs on the inherited session s, calling
 * openSession() first when s is closed and closing s afterwards.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.ReductionInfo;

import org.hibernate.Transaction;

public class ReductionInfoDao extends DaoConfig<ReductionInfo> {
    @Override
    protected Class<ReductionInfo> classType() {
        return ReductionInfo.class;
    }

    public void updateReduction (ReductionInfo mReductionInfo){
        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update ReductionInfo R set " +
                "R.name = :name, " +
                "R.reduction = :reduction, " +
                "R.type = :type " +
                "where R.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("name", mReductionInfo.getName())
                .setDouble("reduction",mReductionInfo.getReduction())
                .setString("type",mReductionInfo.getType())
                .setInteger("id", mReductionInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }
}
