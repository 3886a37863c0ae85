package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.OptionCategory;

import java.util.List;

/**
 * Writes the OptionCategory rows of the statistics.
 */
public class OptionCategoryWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public OptionCategoryWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every OptionCategory row before the table is created again,
            // empty.
            if (dropIfExist) {
                session.execute(OptionCategory.dropTable());
            }
            session.execute(OptionCategory.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return OptionCategory.class;
    }

    public List<OptionCategory> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(OptionCategory.TABLE_NAME, OptionCategory::new, userKeenId, idOrder);
    }
}
