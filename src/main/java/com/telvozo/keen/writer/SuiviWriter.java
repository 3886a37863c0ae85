package com.telvozo.keen.writer;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.telvozo.keen.pojo.Suivi;
import com.telvozo.pos.forms.AppLocal;

/**
 * Writes the kitchen follow-up (Suivi) of the orders: when an order started, was ready, was
 * closed.
 */
public class SuiviWriter extends AbstractWriter {

    public SuiviWriter() {
        super.init();
    }

    @Override
    public void migrate(boolean dropIfExist) {
        // Only opens the session: no Suivi table is dropped or created here, whatever dropIfExist
        // says.
        openSession();
    }

    @Override
    protected Class getClassType() {
        return Suivi.class;
    }

    /**
     * Follow-up of the order numero_commande = idOrder for this licence and user, or null.
     */
    public Suivi findByIdOrderAndUserKeen(String userKeenId, String idOrder) {
        openSession();
        if (session == null) {
            return null;
        }
        // limit(1) reads a single row even when several share this numero_commande.
        Row row = session.execute(QueryBuilder.select().from(Suivi.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", AppLocal.getLicenceId()))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("numero_commande", idOrder))
                .limit(1).allowFiltering()).one();
        if (row == null) {
            return null;
        }
        Suivi suivi = new Suivi();
        suivi.fromRow(row);
        return suivi;
    }

    /**
     * Sets the end date and the closing time of the order's follow-up, found by its full key.
     */
    public void updateSuiviOrder(Suivi suivi, String userKeenId, String idOrder, Long date_close, Long closing_time) {
        // Does nothing when there is no session or no suivi.
        openSession();
        if (session != null && suivi != null) {
            // The licence comes from the suivi itself rather than from AppLocal; the row is
            // addressed by that licence, userKeenId and the suivi's id.
            session.execute(QueryBuilder.update(Suivi.TABLE_NAME)
                    .with(QueryBuilder.set("date_fin", date_close))
                    .and(QueryBuilder.set("duree_close", closing_time))
                    .where(QueryBuilder.eq("procaisse_licence_id", suivi.getProcaisse_licence_id()))
                    .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                    .and(QueryBuilder.eq("id", suivi.getId())));
        }
    }
}
