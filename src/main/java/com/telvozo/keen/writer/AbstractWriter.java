package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.mapping.MappingManager;
import com.telvozo.keen.ClusterFactory;
import com.telvozo.keen.MappedModel;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Base of the Cassandra writers: holds the session of the statistics keyspace (ClusterFactory)
 * and saves or deletes the pojos of getClassType() through the driver's object mapper.
 */
public abstract class AbstractWriter {

    /**
     * Null while no server can be reached; each public method calls openSession first, so a closed
     * session is replaced on next use.
     */
    protected Session session;

    protected abstract Class getClassType();

    public abstract void migrate(boolean dropIfExist);

    /**
     * Writes the pending list of the writer; a writer with no list has nothing to write.
     */
    public boolean writeList() {
        closeSession();
        return false;
    }

    public void init() {
        openSession();
    }

    /**
     * Takes the open session of the cluster; without a reachable server session stays null.
     */
    public void openSession() {
        // A closed session is reopened as well, because closeSession leaves the field set.
        if (session == null || session.isClosed()) {
            try {
                session = ClusterFactory.getInstance().openSession();
            } catch (RuntimeException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                session = null;
            }
        }
    }

    public void closeSession() {
        if (session != null) {
            session.close();
        }
    }

    @SuppressWarnings("unchecked")
    public void write(Object model) {
        openSession();
        // With no session or a null model, nothing is saved and no exception is raised.
        if (session != null && model != null) {
            // Null key columns are filled before saving, since Cassandra refuses a row with a null
            // primary key.
            if (model instanceof MappedModel) {
                ((MappedModel) model).fillKeysIfNull();
            }
            new MappingManager(session).mapper(getClassType()).save(model);
        }
    }

    @SuppressWarnings("unchecked")
    public void delete(Object model) {
        openSession();
        if (session != null && model != null) {
            new MappingManager(session).mapper(getClassType()).delete(model);
        }
    }

    /**
     * Rows of an order of this licence and user (keys procaisse_licence_id, keenio_user_id,
     * order_id), or null when there is none.
     */
    protected <T extends MappedModel> List<T> findByOrder(String table, Supplier<T> factory, String userKeenId, String idOrder) {
        openSession();
        if (session == null) {
            return null;
        }
        // allowFiltering lets Cassandra accept this filter on columns that need not form the key
        // prefix.
        ResultSet rs = session.execute(QueryBuilder.select().from(table)
                .where(QueryBuilder.eq("procaisse_licence_id", AppLocal.getLicenceId()))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder)).allowFiltering());
        List<T> result = new ArrayList<>();
        for (Row row : rs.all()) {
            T model = factory.get();
            model.fromRow(row);
            result.add(model);
        }
        // An empty result gives null, not an empty list, so callers must check for null.
        return result.isEmpty() ? null : result;
    }
}
