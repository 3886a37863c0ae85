package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.OrderItem;

import java.util.List;

/**
 * Writes the OrderItem rows of the statistics.
 */
public class OrderItemWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public OrderItemWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every OrderItem row before the table is created again.
            if (dropIfExist) {
                session.execute(OrderItem.dropTable());
            }
            session.execute(OrderItem.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return OrderItem.class;
    }

    public List<OrderItem> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(OrderItem.TABLE_NAME, OrderItem::new, userKeenId, idOrder);
    }
}
