/*
 * Writes User records to a Cassandra table through the session inherited from AbstractWriter, and
 * reads back the user tied to the current POS. migrate prepares the table, dropping it first when
 * restart is true. writeList writes each item and then closes the session.
 */
package com.telvozo.keen.writer;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.telvozo.keen.pojo.User;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

public class UserWriter extends AbstractWriter {

    private List<User> mList;

    public UserWriter() {
        super.init();
        mList = new ArrayList<>();
    }

    public UserWriter(List<User> list) {
        super.init();
        mList = list;
    }

    public List<User> getList() {
        return mList;
    }

    public void setList(List<User> list) {
        mList = list;
    }

    @Override
    public boolean writeList() {

        // Returns true only when at least one user was written; a null or empty list just closes
        // the session.
        if (mList != null && mList.size() > 0) {
            System.out.println("WriteList " + mList.size());
            for (User m : mList) {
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
        if (session == null) {
            openSession();
        }
        if (session != null) {
            if (restart) {
                session.execute(User.dropTable());
            }
            session.execute(User.createTable());
        }
    }

    /**
     * Unlike migrate, this method never opens a session, so one must already be open, for example
     * after migrate and before writeList closes it.
     */
    public User find() {
        User mUser = null;

        // Matches on the activation id, licence id and token from AppLocal; allowFiltering lets
        // Cassandra filter on non-key columns, and limit(1) keeps the first match.
        Select select = QueryBuilder.select()
                .from(User.TABLE_NAME)
                .where(QueryBuilder.eq("activation_id", AppLocal.getActivationId()))
                .and(QueryBuilder.eq("licence_id", AppLocal.getLicenceId()))
                .and(QueryBuilder.eq("pos_token", AppLocal.token))
                .limit(1)
                .allowFiltering();

        ResultSet rs = session.execute(select);
        final Row row = rs.one();

        // one() gives null when nothing matched, and the method then returns null; otherwise eight
        // columns are copied by name into a new User.
        if (row != null) {
            mUser = new User();
            mUser.setKeen_id(row.getString("keen_id"));
            mUser.setPos_token(row.getString("pos_token"));
            mUser.setFull_name(row.getString("full_name"));
            mUser.setCompany(row.getString("company"));
            mUser.setEmail(row.getString("email"));
            mUser.setLicence_id(row.getLong("licence_id"));
            mUser.setActivation_id(row.getLong("activation_id"));
            mUser.setTimestamp(row.getLong("timestamp"));
        }

        return mUser;
    }

    @Override
    protected Class getClassType() {
        return User.class;
    }

}
