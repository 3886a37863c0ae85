/*
 * Maps one option-category record to the options_categories Cassandra table and supplies the CQL
 * to create or drop that table. An instance can be filled three ways: fromMapFile parses text
 * values through DataParser, fromMap casts values that are already typed, and fromRow reads a
 * driver Row into this instance. Each key column must be non-null before a write. fromMap handles
 * that by calling fillKeysIfNull itself, but a caller using fromMapFile must call it. createTable
 * and dropTable share TABLE_NAME with the @Table name, so all of them refer to the same table.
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
 * The mapper sends reads and writes through this class at QUORUM, which means a majority of
 * replicas must answer. With replication factor 3 that is floor(3/2)+1 = 2 replicas.
 */
@Table(
        keyspace = "procaisse",
        name = "options_categories",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false
)
public class OptionCategory implements MappedModel {
    public static String TABLE_NAME = "options_categories";
    /**
     * This id is last in the key and random on each import, so the same source record imported
     * twice gives two rows.
     */
    @Column(name = "id")
    @PartitionKey(5)
    private UUID id;
    /**
     * The key indexes on these fields follow the column order of PRIMARY KEY in createTable. Keep
     * the two in step if the key changes.
     */
    @PartitionKey(3)
    private String category_name;
    @PartitionKey(1)
    private String keenio_user_id;;
    /**
     * In the CQL this column alone is the partition key, so every row for one licence sits in a
     * single partition. The rest of the key orders rows inside that partition.
     */
    @PartitionKey(0)
    private Long procaisse_licence_id;
    /**
     * Fields with no annotation map to columns of the same name and are not part of the key, so
     * they may stay null on write.
     */
    private Double amount;
    /**
     * Here quantity is a double, while in Option it is an int. Values copied from one to the other
     * need converting.
     */
    private Double quantity;
    @PartitionKey(2)
    private Integer category_id;
    /**
     * at_spot, delivery and take_away are nullable here, but after fromRow a null cell reads back
     * as 0.
     */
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
    private Integer just_eat;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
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

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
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

    public Integer getJust_eat() {
        return just_eat;
    }

    public void setJust_eat(Integer just_eat) {
        this.just_eat = just_eat;
    }


    /**
     * Returns the statement text only, and the caller must execute it.
     */
    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }

    /**
     * Building this table does not change a table that already exists, because of IF NOT EXISTS.
     * Columns added to this text later do not reach a table created earlier.
     */
    public static String createTable() {
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id uuid, category_name text, keenio_user_id text, " +
                "procaisse_licence_id bigint, " +
                "amount double, " +
                "quantity double, " +
                "category_id int, " +
                "at_spot int, " +
                "delivery int, " +
                "take_away int, " +
                "order_id text, " +
                "order_type text, " +
                "timestamp bigint, " +
                "paid_at bigint, " +
                "uber int, delivero int, just_eat int, " +
                "PRIMARY KEY(procaisse_licence_id, keenio_user_id, category_id, category_name, order_id, id))";

        return mStructure;
    }

    /**
     * Builds an instance from text fields through DataParser, which may throw ParseException. Key
     * fields are left null here, so call fillKeysIfNull before writing.
     */
    public static OptionCategory fromMapFile(Map<String, String> next) throws ParseException {
        OptionCategory mObject = new OptionCategory();

        // The id never comes from the map, even if the map holds an id entry.
        mObject.setId(UUIDs.random());

        mObject.setCategory_name(next.get("category_name"));
        mObject.setKeenio_user_id(next.get("keenio_user_id"));
        // Any ParseException thrown by DataParser ends the build, and no partial object is
        // returned.
        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
        mObject.setAmount(DataParser.asDouble(next.get("amount")));
        mObject.setQuantity(DataParser.asDouble(next.get("quantity")));
        mObject.setCategory_id(DataParser.asInteger(next.get("category_id")));
        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
        mObject.setOrder_id(next.get("order_id"));
        mObject.setOrder_type(next.get("order_type"));

        // When paid_at falls back below, the same timestamp text is parsed a second time, so both
        // fields end up with the same value.
        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
        // A missing or blank paid_at takes the timestamp text. For example, paid_at null with
        // timestamp "1500" gives 1500.
        String paid_at = next.get("paid_at");
        if(paid_at == null || paid_at.isEmpty())
        {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));

        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
        mObject.setJust_eat(DataParser.asInteger(next.get("just_eat")));
        return mObject;
    }

    /**
     * Returns a new instance and does not change this one. Each map value must already be of the
     * exact type cast, or a ClassCastException is thrown.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {
        OptionCategory mObject = new OptionCategory();
        mObject.setId(UUIDs.random());

        mObject.setCategory_name((String) map.get("category_name"));
        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
        // The value must be boxed as Long. For example, an Integer 7 fails this cast, and it must
        // be 7L.
        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        mObject.setAmount((Double) map.get("amount"));
        // Likewise the quantity must be a Double, so an Integer 3 fails here while 3.0 passes.
        mObject.setQuantity((Double) map.get("quantity"));
        mObject.setCategory_id((Integer) map.get("category_id"));
        mObject.setAt_spot((Integer) map.get("at_spot"));
        mObject.setDelivery((Integer) map.get("delivery"));
        mObject.setTake_away((Integer) map.get("take_away"));
        mObject.setOrder_id((String) map.get("order_id"));
        mObject.setOrder_type((String) map.get("order_type"));
        mObject.setTimestamp((Long) map.get("timestamp"));

        Long paid_at =  (Long) map.get("paid_at");
        // If both paid_at and timestamp are null, paid_at stays null. That is allowed because
        // paid_at is not a key column.
        if(paid_at == null)
        {
            paid_at = (Long) map.get("timestamp");
        }
        mObject.setPaid_at(paid_at);
        mObject.setUber((Integer) map.get("uber"));
        mObject.setDelivero((Integer) map.get("delivero"));
        mObject.setJust_eat((Integer) map.get("just_eat"));
        // Placeholders go in only after all map values are set, so that real values are never
        // overwritten.
        mObject.fillKeysIfNull();
        return mObject;
    }

    /**
     * The driver's primitive getters turn null cells into 0, 0.0 or false. Columns missing from
     * the table, such as uber, make these reads throw.
     */
    @Override
    public void fromRow(Row row) {
        // Unlike fromMap, this fills the current instance and does not call fillKeysIfNull. Rows
        // stored with keys cannot have null key cells anyway.
        this.setId(row.getUUID("id"));
        // A "-" read here or in the other text key columns is the placeholder that fillKeysIfNull
        // stored, not real data.
        this.setCategory_name(row.getString("category_name"));
        this.setKeenio_user_id(row.getString("keenio_user_id"));
        // A 0 read here may be a real licence 0 or the placeholder written for a missing licence.
        // The two cannot be told apart.
        this.setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        this.setAmount(row.getDouble("amount"));
        this.setQuantity(row.getDouble("quantity"));
        this.setCategory_id(row.getInt("category_id"));
        this.setAt_spot(row.getInt("at_spot"));
        this.setDelivery(row.getInt("delivery"));
        this.setTake_away(row.getInt("take_away"));
        this.setOrder_id(row.getString("order_id"));
        this.setOrder_type(row.getString("order_type"));
        this.setTimestamp(row.getLong("timestamp"));
        // Any paid_at stored as null comes back as 0, not as the timestamp, because the fallback
        // runs only in the two builders.
        this.setPaid_at(row.getLong("paid_at"));
        this.setUber(row.getInt("uber"));
        this.setDelivero(row.getInt("delivero"));
        this.setJust_eat(row.getInt("just_eat"));
    }

    /**
     * Null key parts get 0, "-" or a random id, because Cassandra refuses null primary key
     * components. Rows missing the same key therefore share one placeholder value.
     */
    @Override
    public void fillKeysIfNull() {
        // Only null fields are replaced, so values the caller already set stay as they are.
        if (procaisse_licence_id == null) {
            procaisse_licence_id = new Long("0");
        }
        if (keenio_user_id == null) {
            keenio_user_id = "-";
        }
        if (category_id == null) {
            category_id = 0;
        }
        if (category_name == null) {
            category_name = "-";
        }
        if (order_id == null) {
            order_id = "-";
        }
        // Both builders already assign a random id. This branch acts only on an instance made with
        // the no-argument constructor or given null through setId.
        if (id == null) {
            id = UUIDs.random();
        }
    }

    @Override
    public String toString()
    {
        // Every field is listed, and null fields print as the text null.
        return "OptionCategory{" +
                "id=" + id +
                ", category_name=" + category_name +
                ", keenio_user_id=" + keenio_user_id +
                ", procaisse_licence_id=" + procaisse_licence_id +
                ", amount=" + amount +
                ", quantity=" + quantity +
                ", category_id=" + category_id +
                ", at_spot=" + at_spot +
                ", delivery=" + delivery +
                ", take_away=" + take_away +
                ", order_id=" + order_id +
                ", order_type=" + order_type +
                ", timestamp=" + timestamp +
                ", paid_at=" + paid_at +
                ", uber=" + uber +
                ", delivero=" + delivero +
                ", just_eat=" + just_eat +
                '}';
    }
}
