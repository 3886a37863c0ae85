/*
 * Writes a list of Annulation records into a Cassandra table through the session inherited from
 * AbstractWriter, and reads one record back by order. migrate creates the table, dropping it first
 * when asked. writeList writes each item and then closes the session, so a later lookup has to
 * reopen it; findByIdOrderAndUserKeen does that itself when the session is null.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.Annulation;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class AnnulationWriter extends AbstractWriter {

    private List<Annulation> mList;

    public AnnulationWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public AnnulationWriter(List<Annulation> list) {
        super.init();
        mList = list;
    }

    public List<Annulation> getList() {
        return mList;
    }

    public void setList(List<Annulation> list) {
        mList = list;
    }

    @Override
    public boolean writeList() {

        // A null or empty list writes nothing and returns false, but the session is still closed.
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (Annulation m : mList) {
                write(m);
                System.out.println(m);
            }
            closeSession();

            return true;
        } else {
            closeSession();
        }
        return false;
    }

    @Override
    public void migrate(boolean restart) {
        // If openSession still leaves session null, no statement runs.
        if (session == null) {
            openSession();
        }
        if (session != null) {
            if (restart) {
                session.execute(Annulation.dropTable());
            }
            session.execute(Annulation.createTable());
        }
    }

    /**
     * Returns null when no session can be opened or no row matches. The query filters on licence
     * id, user id and order id, allowFiltering lets Cassandra run it on columns outside the key,
     * and limit(1) keeps only the first match.
     */
    public Annulation findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        if (session == null) {
            openSession();
        }
        if (session == null) {
            return null;
        }
        Row row = session.execute(QueryBuilder.select().from(Annulation.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", AppLocal.getLicenceId()))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder))
                .limit(1).allowFiltering()).one();
        if (row == null) {
            return null;
        }
        Annulation mAnnulation = new Annulation();
        mAnnulation.fromRow(row);
        return mAnnulation;
    }

    @Override
    protected Class getClassType() {
        return Annulation.class;
    }

}
