/*
 * Stores and reads Costumer_Fidelite records in Cassandra through the inherited AbstractWriter
 * session. Callers fill the buffered list with setList, and writeList then writes each item with
 * the inherited write and closes the session. migrate can drop the table, findBySiret loads
 * matching rows into objects, and updateMigratedCustomer sets the migrated flag on one row.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.datastax.driver.core.querybuilder.Update;
import com.telvozo.keen.pojo.Costumer_Fidelite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Costumer_FideliteWriter extends AbstractWriter {

    /**
     * Buffer read by writeList; setList replaces it wholesale and may set it to null, which
     * writeList treats like an empty list.
     */
    private List<Costumer_Fidelite> mList;

    public Costumer_FideliteWriter(){
        // The base class is initialised before the buffer is created.
        super.init();

        mList = new ArrayList<Costumer_Fidelite>();
    }

    public List<Costumer_Fidelite> getList() {
        return mList;
    }

    public void setList(List<Costumer_Fidelite> pList) {
        this.mList = pList;
    }

    @Override
    public boolean writeList() {
        // Returns false for a null or empty list and true otherwise. Both branches close the
        // session, and true does not report on the individual writes.
        if (mList != null && mList.size()>0) {
            System.out.println("WriteList " + mList.size());
            Iterator<Costumer_Fidelite> iterator = mList.iterator();

            while (iterator.hasNext()) {
                Costumer_Fidelite m = iterator.next();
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
        // Opens a session only when none exists. With dropIfExist false the method does nothing
        // beyond that, and if the session is still null the drop is skipped.
        if (session == null) {
            openSession();
        }

        if (session != null) {
            if ( dropIfExist ) {
                session.execute(Costumer_Fidelite.dropTable());
            }
        }
    }

    @Override
    protected Class getClassType() {
        return(Costumer_Fidelite.class);
    }

    /**
     * Returns null, not an empty list, when there is no result set or no rows, so callers must
     * check for null. It uses session directly and does not open one.
     */
    public List<Costumer_Fidelite> findBySiret(Long siret){
        List<Costumer_Fidelite> mResult = null;

        // allowFiltering makes Cassandra accept the siret filter even when it cannot be served
        // from the key alone, which may scan the table.
        Select select = QueryBuilder.select().from(Costumer_Fidelite.TABLE_NAME).where(QueryBuilder.eq("siret", siret)).allowFiltering();

        ResultSet rs = session.execute(select);

        if (rs != null) {
            // This local shadows the mList field; rs.all() pulls every matching row into memory at
            // once.
            List<Row> mList = rs.all();

            if (mList != null && mList.size() > 0) {
                mResult = new ArrayList<Costumer_Fidelite>();
                Iterator iterator = mList.iterator();
                while(iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    Costumer_Fidelite mObject = new Costumer_Fidelite();
                    mObject.fromRow(row);
                    mResult.add(mObject);
                }
            }
        }
        return (mResult);
    }
    
    /**
     * The row is identified by franchise_uuid, id and phone together. A Cassandra UPDATE is an
     * upsert, so if no row has that key, one is created with migrated set to true.
     */
    public void updateMigratedCustomer(Long franchise_uuid, UUID id, String phone){
        Update.Where where = QueryBuilder.update(Costumer_Fidelite.TABLE_NAME)
                .with(QueryBuilder.set("migrated", true))
                .where(QueryBuilder.eq("franchise_uuid",franchise_uuid)).and(QueryBuilder.eq("id", id)).and(QueryBuilder.eq("phone", phone));
        session.execute(where);
    }
}
