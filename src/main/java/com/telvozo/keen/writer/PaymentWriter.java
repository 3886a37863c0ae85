package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.Payment;

import java.util.List;

/**
 * Writes the Payment rows of the statistics.
 */
public class PaymentWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public PaymentWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every Payment row before the table is created again.
            if (dropIfExist) {
                session.execute(Payment.dropTable());
            }
            session.execute(Payment.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Payment.class;
    }

    public List<Payment> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(Payment.TABLE_NAME, Payment::new, userKeenId, idOrder);
    }
}
