/*
 * Holds one record of the orders table and builds it from a map of strings (fromMapFile), a map of
 * typed objects (fromMap) or a driver Row (fromRow). The static dropTable and createTable return
 * CQL text, and the @Table and @PartitionKey annotations let the DataStax object mapper read and
 * write instances. Both map factories give each record a fresh random id, and paid_at falls back
 * to timestamp when missing. fromMap then calls fillKeysIfNull so that the six primary key fields
 * hold placeholders instead of null before a write.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.utils.UUIDs;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;
import com.telvozo.pos.util.DataParser;

import java.text.ParseException;
import java.util.Map;
import java.util.UUID;

/**
 * Binds the class to procaisse.orders. QUORUM on reads and writes means a read sees any write that
 * a majority of replicas acknowledged.
 */
@Table(keyspace = "procaisse", name = "orders",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false
)
public class Order implements MappedModel {

    /**
     * Both DDL builders read this name. It is a mutable static, so reassigning it redirects them.
     */
    public static String TABLE_NAME = "orders";

    /**
     * Cassandra rejects a write whose primary key column is null, so each null key field gets a
     * placeholder: 0 for the licence id, "-" for the four text keys and a random UUID for id. For
     * example, an order with no user_name is stored under user_name "-". Totals, flags and times
     * are not touched.
     */
    @Override
    public void fillKeysIfNull() {
        if(procaisse_licence_id==null) {
            procaisse_licence_id = new Long("0");
        }
        if(keenio_user_id==null) {
            keenio_user_id = "-";
        }
        if(user_id==null) {
            user_id = "-";
        }
        if(user_name==null) {
            user_name = "-";
        }
        if(order_id==null) {
            order_id = "-";
        }
        if(id==null) {
            id = UUIDs.random();
        }
    }

    /**
     * Fills this instance in place. getLong, getDouble and getInt return 0 when the column is
     * NULL, so a missing total or paid_at comes back as 0 rather than null. Text and UUID columns
     * stay null.
     */
    @Override
    public void fromRow(Row row) {
        setId(row.getUUID("id"));
        setUser_name(row.getString("user_name"));
        setUser_id(row.getString("user_id"));
        setKeenio_user_id(row.getString("keenio_user_id"));
        setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        setReal_total(row.getDouble("real_total"));
        setTotal(row.getDouble("total"));
        setAt_spot(row.getInt("at_spot"));
        setDelivery(row.getInt("delivery"));
        setTake_away(row.getInt("take_away"));
        setOrder_id(row.getString("order_id"));
        setType(row.getString("type"));
        setTimestamp(row.getLong("timestamp"));
        setPaid_at(row.getLong("paid_at"));
        setUber(row.getInt("uber"));
        setDelivero(row.getInt("delivero"));
    }

    /**
     * Returns the statement without running it. IF EXISTS makes it harmless when the table is
     * absent.
     */
    static public String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS "+TABLE_NAME;
        return mQuery;
    }

    static public String createTable() {
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " (id uuid, user_name text, " +
                "user_id text, keenio_user_id text," +
                " procaisse_licence_id bigint, real_total double, total double," +
                " at_spot int, delivery int, take_away int, order_id text," +
                " type text, timestamp bigint, paid_at bigint, PRIMARY KEY(procaisse_licence_id, keenio_user_id, user_id, user_name, order_id, id))";
        return mStructure;
    }
    /**
     * Builds an order from text values and parses numbers through DataParser. A key missing from
     * the map passes null on. fillKeysIfNull is not called here, so null keys stay null.
     */
    static public Order fromMapFile(Map<String,String> next) throws ParseException {
        Order mObject = new Order();
        // Because id belongs to the primary key and is random, the same input loaded twice creates
        // two rows.
        mObject.setId(UUIDs.random());
        mObject.setUser_name(next.get("user_name"));
        mObject.setUser_id(next.get("user_id"));
        mObject.setKeenio_user_id(next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
        mObject.setReal_total(DataParser.asDouble(next.get("real_total")));
        mObject.setTotal(DataParser.asDouble(next.get("total")));
        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
        mObject.setOrder_id(next.get("order_id"));
        mObject.setType(next.get("type"));
        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
        // An absent or empty paid_at takes the timestamp text instead. For example,
        // {timestamp="1700"} with no paid_at yields paid_at parsed from "1700".
        String paid_at = next.get("paid_at");
        if(paid_at==null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));
        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));

        return mObject;
    }
    /**
     * This instance method ignores this and returns a new Order. Values are cast rather than
     * converted, so a map holding an Integer for procaisse_licence_id or a Float for total throws
     * ClassCastException. Absent keys give null.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {
        Order mObject = new Order();
        mObject.setId(UUIDs.random());
        mObject.setUser_name((String) map.get("user_name"));
        mObject.setUser_id((String) map.get("user_id"));
        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        mObject.setReal_total((Double)map.get("real_total"));
        mObject.setTotal((Double)map.get("total"));
        mObject.setAt_spot((Integer) map.get("at_spot"));
        mObject.setDelivery((Integer) map.get("delivery"));
        mObject.setTake_away((Integer)map.get("take_away"));
        mObject.setOrder_id((String) map.get("order_id"));
        mObject.setType((String) map.get("type"));
        mObject.setTimestamp((Long) map.get("timestamp"));
        // Only null triggers the fallback to timestamp. If neither key is present, paid_at stays
        // null.
        Long paid_at = (Long) map.get("paid_at");
        if(paid_at==null) {
            paid_at = (Long)map.get("timestamp");
        }
        mObject.setPaid_at(paid_at);
        mObject.setUber((Integer)map.get("uber"));
        mObject.setDelivero((Integer)map.get("delivero"));
        // This runs after every setter so that only keys still null receive placeholders. The id
        // branch cannot fire here because id was set first.
        mObject.fillKeysIfNull();

        return mObject;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Prints every field, and a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", user_name=" + user_name +
                ", user_id=" + user_id +
                ", keenio_user_id=" + keenio_user_id +
                ", procaisse_licence_id=" + procaisse_licence_id +
                ", real_total=" + real_total +
                ", total=" + total +
                ", at_spot=" + at_spot +
                ", delivery=" + delivery +
                ", take_away=" + take_away +
                ", order_id=" + order_id +
                ", type=" + type +
                ", timestamp=" + timestamp +
                ", paid_at=" + paid_at +
                ", uber=" + uber +
                ", delivero=" + delivero +
                '}';
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getKeenio_user_id() {
        return keenio_user_id;
    }

    public void setKeenio_user_id(String keenio_user_id) {
        this.keenio_user_id = keenio_user_id;
    }

    public Long getProcaisse_licence_id() {
        return procaisse_licence_id;
    }

    public void setProcaisse_licence_id(Long procaisse_licence_id) {
        this.procaisse_licence_id = procaisse_licence_id;
    }

    public Double getReal_total() {
        return real_total;
    }

    public void setReal_total(Double real_total) {
        this.real_total = real_total;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getAt_spot() {
        return at_spot;
    }

    public void setAt_spot(Integer at_spot) {
        this.at_spot = at_spot;
    }

    public Integer getDelivery() {
        return delivery;
    }

    public void setDelivery(Integer delivery) {
        this.delivery = delivery;
    }

    public Integer getTake_away() {
        return take_away;
    }

    public void setTake_away(Integer take_away) {
        this.take_away = take_away;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getPaid_at() {
        return paid_at;
    }

    public void setPaid_at(Long paid_at) {
        this.paid_at = paid_at;
    }

    public Integer getUber() {
        return uber;
    }

    public void setUber(Integer uber) {
        this.uber = uber;
    }

    public Integer getDelivero() {
        return delivero;
    }

    public void setDelivero(Integer delivero) {
        this.delivero = delivero;
    }

    /**
     * The values 0 to 5 give each key column's position: licence id, keenio user id, user id, user
     * name, order id, then id. This matches the PRIMARY KEY order in createTable.
     */
    @PartitionKey(value=5)
    @Column(name = "id")
    private UUID id;
    @PartitionKey(value=3)
    private String user_name;
    @PartitionKey(value=2)
    private String user_id;
    @PartitionKey(value=1)
    private String keenio_user_id;
    @PartitionKey(value=0)
    private Long procaisse_licence_id;
    /**
     * The mapper treats fields without annotations as plain columns of the same name.
     */
    private Double real_total;
    private Double total;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    @PartitionKey(value=4)
    private String order_id;
    private String type;
    private Long timestamp;
    private Long paid_at;
    private Integer uber;
    private Integer delivero;
}
