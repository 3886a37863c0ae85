/*
 * Keeps one lazily created DebitCustomerService that stores customer debits through a
 * DebitCustomerInfoDao. A debit is built from a point-of-sale payment and ticket and linked to its
 * customer, payment and ticket by id only. Marking a debit paid and deleting debits by payment id
 * each begin, commit or roll back a transaction on the DAO's current session. Insert failures,
 * detected by a missing id, and delete failures are raised as BasicException. A failed paid update
 * is reported as false.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.DebitCustomerInfo;
import fr.brivevio.procaisse.dao.impl.DebitCustomerInfoDao;

import java.util.Date;
import java.util.List;

public class DebitCustomerService {

    private static DebitCustomerService m_instance;
    private DebitCustomerInfoDao mDebitCustomerInfoDao;
    private static final String PAYMENT_TYPE = "Debit";

    private DebitCustomerService() {
        mDebitCustomerInfoDao = new DebitCustomerInfoDao();
    }

    public static DebitCustomerService getInstance() {
        if (m_instance == null) {
            m_instance = new DebitCustomerService();
        }
        return m_instance;
    }

    /**
     * The customer id is read from the payment as a string through Integer.valueOf, so a
     * non-numeric value throws NumberFormatException before anything is saved. The paid amount is
     * rounded with NumericUtils.round and dated now. If the saved debit still has a null id,
     * BasicException is thrown.
     */
    public void addFromTicketAndPayment(PaymentInfo payment, TicketInfo ticket) throws BasicException {
        CustomerInfo mCustomerInfo = new CustomerInfo(Integer.valueOf(payment.getIdCustomer()));
        // Fully qualified names are needed because the imported PaymentInfo and TicketInfo have
        // the same simple names as these entity classes.
        fr.brivevio.procaisse.dao.entities.PaymentInfo mPaymentInfo = new fr.brivevio.procaisse.dao.entities.PaymentInfo(payment.getId());
        fr.brivevio.procaisse.dao.entities.TicketInfo mTicketInfo = new fr.brivevio.procaisse.dao.entities.TicketInfo(ticket.getId());
        DebitCustomerInfo mDebit = new DebitCustomerInfo();
        mDebit.setAmount(NumericUtils.round(payment.getPaid()));
        mDebit.setTransferNumber(payment.getTransfer_num());
        mDebit.setDatePayment(new Date());
        mDebit.setCustomer(mCustomerInfo);
        mDebit.setPayment(mPaymentInfo);
        mDebit.setTicket(mTicketInfo);
        mDebitCustomerInfoDao.save(mDebit);

        if (mDebit.getId() == null) {
            throw new BasicException();
        }
    }

    public List<DebitCustomerInfo> getByCustomerId(Integer customerId) {
        List<DebitCustomerInfo> result = mDebitCustomerInfoDao.getByCustomerId(customerId);
        return result;
    }

    /**
     * The paid flag is set on the passed object before the transaction starts, so it keeps the
     * requested value even when the update fails. The transaction is committed before the row
     * count is checked: zero rows gives false but is still committed. Any exception rolls back and
     * returns false.
     */
    public boolean setDebitAsPaid(DebitCustomerInfo mDebitCustomerInfo, Boolean status) {
        mDebitCustomerInfo.setPaid(status);
        try {
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().begin();
            int result = mDebitCustomerInfoDao.updatePaidAttribute(mDebitCustomerInfo);
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().commit();
            if (result <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            return false;
        }
    }

    /**
     * Any failure in the delete or the commit rolls the transaction back and is rethrown as a new
     * BasicException that does not carry the original exception.
     */
    public void deleteByPaymentId(String paymentId) throws BasicException {
        try {
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().begin();
            mDebitCustomerInfoDao.deleteByPaymentId(paymentId);
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().commit();
        } catch (Exception e) {
            mDebitCustomerInfoDao.getCurrentSession().getTransaction().rollback();
            throw new BasicException();
        }
    }
}
