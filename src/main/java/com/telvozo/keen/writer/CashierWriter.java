package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.Cashier;

import java.util.List;

/**
 * Writes the Cashier rows of the statistics.
 */
public class CashierWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public CashierWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every Cashier row before the table is created again.
            if (dropIfExist) {
                session.execute(Cashier.dropTable());
            }
            session.execute(Cashier.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Cashier.class;
    }

    public List<Cashier> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(Cashier.TABLE_NAME, Cashier::new, userKeenId, idOrder);
    }
}
