package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.Option;

import java.util.List;

/**
 * Writes the Option rows of the statistics.
 */
public class OptionWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public OptionWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every Option row before the table is created again.
            if (dropIfExist) {
                session.execute(Option.dropTable());
            }
            session.execute(Option.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Option.class;
    }

    public List<Option> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(Option.TABLE_NAME, Option::new, userKeenId, idOrder);
    }
}
