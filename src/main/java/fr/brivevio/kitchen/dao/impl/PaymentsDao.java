/*
 * Deletes, lists and totals Payments rows linked to a ticket through idTicket. loadPayment builds
 * PaymentLine summaries for a period, while the other two methods work on one ticket's payments by
 * its id. Each begins a transaction on the current-context session, runs one query and commits.
 * With no session factory, deletePayments does nothing, loadPayment returns an empty list and
 * getTicketPaymentS returns null.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.pos.ticket.PaymentLine;

import fr.brivevio.kitchen.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Payments;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class PaymentsDao extends DaoConfig<Payments> {
    @Override
    protected Class<Payments> classType() {
        return Payments.class;
    }

    public void deletePayments(int idTicket) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            // Bulk-deletes every payment of the ticket with this id.
            String hqlUpdate = "delete from Payments P where P.idTicket.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setParameter("id", idTicket)
                    .executeUpdate();
            tx.commit();
        }
    }

    public List<PaymentLine> loadPayment(Date date_open, Date date_close) {
        List<PaymentLine> payments = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // One result row per payment value, counting only tickets that are paid, not cancelled
            // and created between the two dates inclusive.
            Query query = session.createQuery("select payment, SUM(P.total), count(P.id) " +
                    " from Payments P " +
                    "where P.idTicket.paid = 1 " +
                    " and P.idTicket.canceled  = 0 " +
                    " and P.idTicket.created >= :date_open " +
                    "and P.idTicket.created <= : date_close " +
                    "GROUP BY P.payment");
            query.setParameter("date_open",date_open);
            query.setParameter("date_close",date_close);
            List<Object[]> payments_result = query.getResultList();
            for (Object[] payment:
                 payments_result) {
                // Builds each PaymentLine from the payment value, the summed total cast to double
                // and the count converted from the Long that HQL count returns; totals 10.0 and
                // 5.5 under one payment give 15.5 and 2.
                payments.add(new PaymentLine((String) payment[0], (double)payment[1], ((Long) payment[2]).intValue()));
            }
            tx.commit();
        }
        return payments;
    }

    public List<Payments> getTicketPaymentS(int idTicket) {
        if(sessionFactory != null){
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query query = session.createQuery("select P from Payments P where P.idTicket.id = :idTicket");
            query.setParameter("idTicket", idTicket);
            List<Payments> payments =   query.list();
            tx.commit();
            return payments;
        }
        // Null here rather than an empty list.
        return null;
    }
}
