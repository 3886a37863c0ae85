package com.telvozo.keen.writer;

import com.telvozo.keen.pojo.Category;

import java.util.List;

/**
 * Writes the Category rows of the statistics.
 */
public class CategoryWriter extends AbstractWriter {

    /**
     * Opens the session at once; if the server is unreachable it stays null.
     */
    public CategoryWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        openSession();
        if (session != null) {
            // Dropping first discards every Category row before the table is created again.
            if (dropIfExist) {
                session.execute(Category.dropTable());
            }
            session.execute(Category.createTable());
        }
    }

    @Override
    protected Class getClassType() {
        return Category.class;
    }

    public List<Category> findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        return findByOrder(Category.TABLE_NAME, Category::new, userKeenId, idOrder);
    }
}
