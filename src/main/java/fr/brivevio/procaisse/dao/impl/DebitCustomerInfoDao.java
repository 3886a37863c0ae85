/*
 * Reads and changes DebitCustomerInfo rows through HQL on the inherited session s, with no
 * transaction begun here. getByCustomerId builds light DebitCustomerInfo objects, each holding a
 * TicketInfo with only the ticket id and order number, from a projection query. The two write
 * methods run bulk HQL statements and return the number of rows they touched.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DebitCustomerInfo;
import fr.brivevio.procaisse.dao.entities.TicketInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class DebitCustomerInfoDao extends DaoConfig<DebitCustomerInfo> {

    @Override
    protected Class<DebitCustomerInfo> classType() {
        return DebitCustomerInfo.class;
    }

    /**
     * Each result row is an Object[] in SELECT order: 0 id, 1 amount, 2 datePayment, 3 paid, 4
     * transferNumber, 5 ticket id, 6 ticket numeroOrder, and the casts below depend on that order.
     * Rows come sorted by datePayment. Because the ticket is left-joined, a debit without a ticket
     * still yields a row, with nulls at 5 and 6. A customer with no debits gives an empty list.
     */
    public List<DebitCustomerInfo> getByCustomerId(Integer customerId){
        List<DebitCustomerInfo> result = new ArrayList<>();
        DebitCustomerInfo mInfo ;
        TicketInfo mTicketInfo;
        Query  q = s.createQuery("SELECT dc.id, dc.amount, dc.datePayment, dc.paid, dc.transferNumber, t.id, t.numeroOrder FROM DebitCustomerInfo dc LEFT JOIN dc.ticket t LEFT JOIN dc.customer c WHERE c.id = :id_customer ORDER BY dc.datePayment");
        q.setParameter("id_customer", customerId);
        List<Object[]> myList = q.getResultList();
            for (Object[] o : myList){
                   mInfo = new DebitCustomerInfo((Integer) o[0]);
                   mTicketInfo = new TicketInfo((String) o[5]);
                 mTicketInfo.setNumeroOrder((Integer) o[6]);
                   mInfo.setAmount((Double) o[1]);
                   mInfo.setDatePayment((Date) o[2]);
                   mInfo.setPaid((Boolean) o[3]);
                   mInfo.setTransferNumber((String) o[4]);
                   mInfo.setTicket(mTicketInfo);
                   result.add(mInfo);
            }
        return result;
    }

    /**
     * Writes only the paid flag of the row with the object's id, as a bulk update that leaves
     * instances already loaded in the session unchanged. It returns 0 when no row has that id.
     */
    public int updatePaidAttribute(DebitCustomerInfo mDebitCustomerInfo){
        Query q = s.createQuery("UPDATE DebitCustomerInfo dc SET dc.paid = :isPaid WHERE dc.id = :id");
        q.setParameter("isPaid", mDebitCustomerInfo.isPaid());
        q.setParameter("id", mDebitCustomerInfo.getId());
        return q.executeUpdate();
    }

    /**
     * Removes every debit linked to the given payment id and returns how many were removed, which
     * is 0 when none match.
     */
    public int deleteByPaymentId(String paymentId){
        Query q = this.s.createQuery("DELETE FROM DebitCustomerInfo dc WHERE dc.payment.id = :paymentId");
        q.setParameter("paymentId", paymentId);
        return q.executeUpdate();
    }
}
