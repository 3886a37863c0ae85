/*
 * Writes Order records to a Cassandra table through the DataStax query builder and the session
 * inherited from AbstractWriter. writeList pushes the orders held in mList one by one, and migrate
 * creates the table. The two query methods read or patch a single order, scoped to the current
 * licence id from AppLocal.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.datastax.driver.core.querybuilder.Update;
import com.telvozo.keen.pojo.Order;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderWriter extends AbstractWriter {

    /**
     * Orders waiting to be written; the list-taking constructor and setList store the caller's
     * list reference itself.
     */
    private List<Order> mList;

    public OrderWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public OrderWriter(List<Order> aList) {
        super.init();
        mList = aList;
    }

    public List<Order> getList() {
        return mList;
    }

    public void setList(List<Order> aList) {
        mList = aList;
    }

    /**
     * Returns true only when there was at least one order to write. For a null or empty list it
     * writes nothing and returns false. The session is closed on both paths.
     */
    @Override
    public boolean writeList() {

        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList "+mList.size());

            Iterator madIterator = mList.iterator();
            Order m;

            while (madIterator.hasNext()) {
                m = (Order) madIterator.next();
                System.out.println(m);
                write(m);
            }
            closeSession();
            return true;
        } else {
            closeSession();
            return false;
        }
    }

    /**
     * Opens a session only if none exists, and executes nothing if the session is still null
     * afterwards. With dropIfExist the table is dropped before it is created again.
     */
    @Override
    public void migrate(boolean dropIfExist){
        if(session==null) openSession();

        if(session!=null) {
            if(dropIfExist)
                session.execute(Order.dropTable());

            session.execute(Order.createTable());
        }

    }


    @Override
    protected Class getClassType() {
        return Order.class;
    }

    /**
     * Uses the inherited session as it stands and does not open one as migrate does.
     * allowFiltering permits filtering on these three columns, and limit(1) keeps only the first
     * match. Returns null when no row matches.
     */
    public Order findByIdOrderAndUserKeen(String userKeenId, String idOrder){
        Order mOrder = null;
        long licenceId = AppLocal.getLicenceId() ;
        Select select = QueryBuilder.select().from(Order.TABLE_NAME)
                .where(QueryBuilder.eq("procaisse_licence_id", licenceId))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("order_id", idOrder))
                .limit(1).allowFiltering();

        ResultSet rs =session.execute(select);
        Row row =rs.one();
        if(row!=null){
            mOrder = new Order();
            mOrder.fromRow(row);
        }
        return mOrder;
    }

    /**
     * Sets sent_from on the row matched by licence id, the given keen user id and idOrder,
     * together with user_id, user_name and id read from order.
     */
    public void updateSourceOrder(String userKeenId, Order order ,String idOrder, String source){
        long licenceId = AppLocal.getLicenceId() ;

        Update.Where where =  QueryBuilder.update(Order.TABLE_NAME)
                .with(QueryBuilder.set("sent_from",source))
                .where(QueryBuilder.eq("procaisse_licence_id", licenceId))
                .and(QueryBuilder.eq("keenio_user_id", userKeenId))
                .and(QueryBuilder.eq("user_id", order.getUser_id()))
                .and(QueryBuilder.eq("user_name", order.getUser_name()))
                .and(QueryBuilder.eq("order_id", idOrder))
                .and(QueryBuilder.eq("id", order.getId()));

        session.execute(where);
    }
}
