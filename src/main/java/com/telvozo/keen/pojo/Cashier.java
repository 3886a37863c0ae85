/*
 * Maps one row of the cashiers table in the procaisse keyspace for the DataStax object mapper, and
 * supplies the CQL that creates or drops that table. A Cashier carries a name, a user_id and a
 * total alongside the order and licence fields, and both name and user_id belong to its six-column
 * primary key. fromMapFile parses string values; fromMap casts typed values and then fills any
 * missing key fields with placeholders; fromRow copies a driver Row into the current object. In
 * both map readers, a missing paid_at takes the timestamp value.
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

@Table(keyspace = "procaisse", name = "cashiers",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Cashier implements MappedModel {


    public static String TABLE_NAME = "cashiers";

    /**
     * By PartitionKey index, the key order is procaisse_licence_id, keenio_user_id, user_id, name,
     * order_id, id, matching the PRIMARY KEY list in createTable; the two must change together.
     */
    @PartitionKey(5)
    @Column(name = "id")
    private UUID id;
    @PartitionKey(3)
    private String name;
    @PartitionKey(1)
    private String keenio_user_id;
    @PartitionKey(0)
    private Long procaisse_licence_id;
    private Double total;
    @PartitionKey(2)
    private String user_id;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    @PartitionKey(4)
    private String order_id;
    private String order_type;
    private Long timestamp;
    private Long paid_at;
    private Integer uber;
    private Integer delivero;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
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

    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;

        return mQuery;
    }

    public static String createTable() {

        // IF NOT EXISTS leaves an existing table untouched, so running this again has no effect
        // and adds no columns to an older table.
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id uuid, name text, keenio_user_id text, procaisse_licence_id bigint,total double,user_id text, at_spot int, delivery int, take_away int, order_id text, order_type text, timestamp bigint, paid_at bigint, uber int, delivero int, PRIMARY KEY(procaisse_licence_id, keenio_user_id, user_id, name, order_id, id))";

        return mStructure;

    }


    /**
     * Each call assigns a new random UUID, so importing the same map twice yields two rows with
     * different ids. Numbers go through DataParser, and string fields are copied as they are. Key
     * fields are not defaulted here, so a map without name or user_id leaves those fields null.
     */
    public static Cashier fromMapFile(Map<String, String> next) throws ParseException {


        Cashier mObject = new Cashier();
        mObject.setId(UUIDs.random());

        mObject.setName(next.get("name"));


        mObject.setKeenio_user_id(next.get("keenio_user_id"));


        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));


        mObject.setTotal(DataParser.asDouble(next.get("total")));


        mObject.setUser_id(next.get("user_id"));


        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));


        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));


        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));


        mObject.setOrder_id(next.get("order_id"));


        mObject.setOrder_type(next.get("order_type"));


        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));

        // An empty or absent paid_at falls back to the timestamp text. With timestamp "42" and no
        // paid_at entry, paid_at becomes 42.
        String paid_at = next.get("paid_at");
        if (paid_at == null || paid_at.isEmpty())
            paid_at = next.get("timestamp");

        mObject.setPaid_at(DataParser.asLong(paid_at));

        mObject.setUber(DataParser.asInteger(next.get("uber")));


        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));


        return mObject;
    }

    /**
     * Returns a new Cashier built from the map; the receiver's own fields play no part. Each value
     * is cast to its field type, so a mismatched type, such as an Integer stored under timestamp,
     * throws ClassCastException. A key absent from the map yields a null field.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {

        Cashier mObject = new Cashier();
        mObject.setId(UUIDs.random());

        mObject.setName((String) map.get("name"));


        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));


        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));


        mObject.setTotal((Double) map.get("total"));


        mObject.setUser_id((String) map.get("user_id"));


        mObject.setAt_spot((Integer) map.get("at_spot"));


        mObject.setDelivery((Integer) map.get("delivery"));


        mObject.setTake_away((Integer) map.get("take_away"));


        mObject.setOrder_id((String) map.get("order_id"));


        mObject.setOrder_type((String) map.get("order_type"));


        mObject.setTimestamp((Long) map.get("timestamp"));

        // The fallback applies only to null, since the map holds typed values. A timestamp of 42
        // with no paid_at entry gives paid_at 42.
        Long paid_at = (Long) map.get("paid_at");
        if (paid_at == null)
            paid_at = (Long) map.get("timestamp");

        mObject.setPaid_at(paid_at);

        mObject.setUber((Integer) map.get("uber"));


        mObject.setDelivero((Integer) map.get("delivero"));

        // Replaces null key fields with placeholders before the object is returned; id already has
        // a value from the start of this method.
        mObject.fillKeysIfNull();

        return mObject;
    }

    /**
     * Copies the row into this object. The driver returns 0 for null numeric columns through
     * getLong, getInt and getDouble, so a stored null total, timestamp or flag reads back as 0.
     */
    @Override
    public void fromRow(Row row) {

        setId(row.getUUID("id"));
        setName(row.getString("name"));
        setKeenio_user_id(row.getString("keenio_user_id"));
        setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        setTotal(row.getDouble("total"));
        setUser_id(row.getString("user_id"));
        setAt_spot(row.getInt("at_spot"));
        setDelivery(row.getInt("delivery"));
        setTake_away(row.getInt("take_away"));
        setOrder_id(row.getString("order_id"));
        setOrder_type(row.getString("order_type"));
        setTimestamp(row.getLong("timestamp"));
        setPaid_at(row.getLong("paid_at"));
        // When the result set has no uber or delivero column, the field is set to null rather than
        // kept, so a reused object carries no earlier value for it.
        setUber(row.getColumnDefinitions().contains("uber") ? row.getInt("uber") : null);
        setDelivero(row.getColumnDefinitions().contains("delivero") ? row.getInt("delivero") : null);
    }

    /**
     * Cassandra rejects null primary-key values, so each of the six key fields gets a placeholder:
     * 0 for the licence, "-" for the two user ids, the name and the order id, and a random UUID
     * for id. Only key fields are changed.
     */
    @Override
    public void fillKeysIfNull() {
        if (procaisse_licence_id == null)
            procaisse_licence_id = new Long("0");
        if (keenio_user_id == null)
            keenio_user_id = "-";
        if (user_id == null)
            user_id = "-";
        if (name == null)
            name = "-";
        if (order_id == null)
            order_id = "-";
        if (id == null)
            id = UUIDs.random();

    }

    @Override
    public String toString() {
        return "Cashier{" +
                "id=" + id +
                ", name=" + name +
                ", keenio_user_id=" + keenio_user_id +
                ", procaisse_licence_id=" + procaisse_licence_id +
                ", total=" + total +
                ", user_id=" + user_id +
                ", at_spot=" + at_spot +
                ", delivery=" + delivery +
                ", take_away=" + take_away +
                ", order_id=" + order_id +
                ", order_type=" + order_type +
                ", timestamp=" + timestamp +
                ", paid_at=" + paid_at +
                ", uber=" + uber +
                ", delivero=" + delivero +
                '}';
    }
}
