/*
 * Stores and reads Transaction_Fidelite records in Cassandra through the AbstractWriter session it
 * inherits. A list given through setList is written one item at a time by writeList, which then
 * closes the session. migrate optionally drops the table, findBySiret maps matching rows into
 * objects, and updateMigratedTransaction sets the migrated flag on one row.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.datastax.driver.core.querybuilder.Update;
import com.telvozo.keen.pojo.Transaction_Fidelite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Transaction_FideliteWriter extends AbstractWriter {

    /**
     * Pending records for writeList; setList swaps in the caller's list, and a null list is
     * handled the same as an empty one.
     */
    private List<Transaction_Fidelite> mList;

    public Transaction_FideliteWriter(){
        // AbstractWriter's init runs before the buffer is allocated.
        super.init();

        mList = new ArrayList<Transaction_Fidelite>();
    }

    public List<Transaction_Fidelite> getList() {
        return mList;
    }

    public void setList(List<Transaction_Fidelite> pList) {
        this.mList = pList;
    }

    @Override
    public boolean writeList() {
        // Returns true whenever the list had items and false for null or empty. The session is
        // closed in both cases, and the result says nothing about whether each write succeeded.
        if (mList != null && mList.size()>0) {
            System.out.println("WriteList " + mList.size());
            Iterator<Transaction_Fidelite> iterator = mList.iterator();

            while (iterator.hasNext()) {
                Transaction_Fidelite m = iterator.next();
                System.out.println(m);
                write(m);
            }

            closeSession();
            return(true);
        } else {
            closeSession();
            return(false);
        }
    }

    @Override
    public void migrate(boolean dropIfExist) {
        // A session is opened only if none is held. The table is dropped only when dropIfExist is
        // true and a session was obtained; otherwise nothing else happens.
        if (session == null) {
            openSession();
        }

        if (session != null) {
            if ( dropIfExist ) {
                session.execute(Transaction_Fidelite.dropTable());
            }
        }
    }

    @Override
    protected Class getClassType() {
        return(Transaction_Fidelite.class);
    }

    /**
     * Returns null, not an empty list, when nothing matches or the result set is null. It relies
     * on a session already being open.
     */
    public List<Transaction_Fidelite> findBySiret(Long siret){
        List<Transaction_Fidelite> mResult = null;

        // allowFiltering lets Cassandra run the siret filter even when it needs a scan rather than
        // a key lookup.
        Select select = QueryBuilder.select().from(Transaction_Fidelite.TABLE_NAME).where(QueryBuilder.eq("siret", siret)).allowFiltering();

        ResultSet rs = session.execute(select);

        if (rs != null) {
            // Shadows the field of the same name; rs.all() reads every row into memory.
            List<Row> mList = rs.all();

            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<Transaction_Fidelite>();
                Iterator iterator = mList.iterator();
                while(iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    Transaction_Fidelite mObject = new Transaction_Fidelite();
                    mObject.fromRow(row);
                    mResult.add(mObject);
                }
            }
        }
        return (mResult);
    }

    /**
     * All three of franchise_uuid, id and phone pick the row. Because a Cassandra UPDATE upserts,
     * a key with no row yet gets a new row with migrated true.
     */
    public void updateMigratedTransaction(Long franchise_uuid, UUID id, String phone){
        Update.Where where = QueryBuilder.update(Transaction_Fidelite.TABLE_NAME)
                .with(QueryBuilder.set("migrated", true))
                .where(QueryBuilder.eq("franchise_uuid",franchise_uuid)).and(QueryBuilder.eq("id", id)).and(QueryBuilder.eq("phone", phone));
        session.execute(where);
    }
}
