/*
 * Edits and lists DeliverooWorkShiftInfo shifts through HQL, inside transactions on
 * sessionFactory's current session. Shifts are grouped by a timetable reference. updateWorkShift
 * rewrites the start and end of one shift by id, and listWorkSHift returns the shifts of one
 * timetable.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DeliverooWorkShiftInfoDao extends DaoConfig<DeliverooWorkShiftInfo>{

    @Override
    protected Class<DeliverooWorkShiftInfo> classType() {
        return DeliverooWorkShiftInfo.class;
    }

    /**
     * start_shift and end_shift are written together, as strings, in one statement, so the object
     * must carry both values.
     */
    public void updateWorkShift(DeliverooWorkShiftInfo workShiftInfo){
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            String hqlUpdate = "update DeliverooWorkShiftInfo W set W.start_shift = :start_shift, W.end_shift = :end_shift where W.id = :id ";
            session.createQuery( hqlUpdate )
                    .setString( "start_shift", workShiftInfo.getStart_shift() )
                    .setString( "end_shift", workShiftInfo.getEnd_shift() )
                    .setInteger("id", workShiftInfo.getId() )
                    .executeUpdate() ;
            tx.commit();

        }
    }
    /**
     * Compares d.timetable directly with the given int. It returns null without querying when
     * sessionFactory is null, and an empty list when nothing matches. The session is closed after
     * the commit.
     */
    public List<DeliverooWorkShiftInfo> listWorkSHift(int id ){

        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from DeliverooWorkShiftInfo d where d.timetable = :id ");
            q.setInteger("id", id );
            List<DeliverooWorkShiftInfo> result = q.list();
            System.out.println("result : "+ result);
            tx.commit();
            session.close();
            return result;
        }
        return null ;
    }


}
