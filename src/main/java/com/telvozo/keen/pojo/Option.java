/*
 * Represents one option line of an order as a row of the Cassandra "options" table, using the
 * DataStax driver's object mapper annotations for mapped reads and writes. dropTable and
 * createTable return plain CQL strings for managing that table. Instances come from three sources:
 * fromMapFile parses a map of strings, fromMap casts a map of already typed values, and fromRow
 * copies a driver Row into the receiver. fillKeysIfNull gives the eight key fields placeholder
 * values, so a record missing key data can still be written. The key columns and their order are
 * the same in the annotations and in createTable's PRIMARY KEY.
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
 * Only the mapper uses these settings, so QUORUM applies only to mapped reads and writes; the CQL
 * strings built below name no keyspace and run in whatever keyspace the session is using.
 */
@Table(
        keyspace = "procaisse",
        name = "options",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false
)
public class Option implements MappedModel {
    /**
     * Not final: dropTable and createTable read it on each call, so assigning another value sends
     * both statements to that table.
     */
    public static String TABLE_NAME = "options";
    @Column(name = "id")
    @PartitionKey(7)
    private UUID id;
    @PartitionKey(5)
    private String name;
    @PartitionKey(4)
    private String option_category_name;
    @PartitionKey(1)
    private String keenio_user_id;
    @PartitionKey(value = 0)
    private Long procaisse_licence_id;
    private Double price;
    private Double amount;
    private Double amount_total;

    private Integer quantity;
    private Integer item_id;
    @PartitionKey(3)
    private Integer option_id;
    @PartitionKey(2)
    private Integer option_category_id;
    private Boolean is_ingredient;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    @PartitionKey(6)
    private String order_id;
    private String order_type;
    private Long timestamp;
    /**
     * When the input has no paid_at, both map factories copy timestamp into it. A row read back
     * through fromRow keeps whatever was stored.
     */
    private Long paid_at;
    /**
     * The uber, delivero, just_eat and quantity_total columns are included in createTable. A table
     * created before they were added has no such columns, and reads or writes that name them fail
     * until they are added.
     */
    private Integer uber;
    private Integer delivero;
    private Integer just_eat;
    private Double quantity_total;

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

    public String getOption_category_name() {
        return option_category_name;
    }

    public void setOption_category_name(String option_category_name) {
        this.option_category_name = option_category_name;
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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getAmount_total() {
        return amount_total;
    }

    public void setAmount_total(Double amount_total) {
        this.amount_total = amount_total;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getItem_id() {
        return item_id;
    }

    public void setItem_id(Integer item_id) {
        this.item_id = item_id;
    }

    public Integer getOption_id() {
        return option_id;
    }

    public void setOption_id(Integer option_id) {
        this.option_id = option_id;
    }

    public Integer getOption_category_id() {
        return option_category_id;
    }

    public void setOption_category_id(Integer option_category_id) {
        this.option_category_id = option_category_id;
    }

    public Boolean getIs_ingredient() {
        return is_ingredient;
    }

    public void setIs_ingredient(Boolean is_ingredient) {
        this.is_ingredient = is_ingredient;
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

    public Double getQuantity_total() {
        return quantity_total;
    }

    public void setQuantity_total(Double quantity_total) {
        this.quantity_total = quantity_total;
    }


    /**
     * Because of IF EXISTS, running this when the table is already gone succeeds and does nothing.
     */
    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }

    /**
     * In CQL the first PRIMARY KEY column, procaisse_licence_id, is the partition key. The other
     * seven are clustering columns, so rows for one licence are stored together and ordered by
     * keenio_user_id, then option_category_id, and so on down to id. With IF NOT EXISTS, an
     * existing table keeps its old columns.
     */
    public static String createTable() {
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id uuid, name text, option_category_name text, keenio_user_id text, " +
                "procaisse_licence_id bigint," +
                "price double," +
                "amount double," +
                "amount_total double," +
                "quantity int," +
                "item_id int, " +
                "option_id int, " +
                "option_category_id int, " +
                "is_ingredient boolean, " +
                "at_spot int, " +
                "delivery int, " +
                "take_away int, " +
                "order_id text, " +
                "order_type text, " +
                "timestamp bigint, " +
                "paid_at bigint, " +
                "uber int, " +
                "delivero int, " +
                "just_eat int, " +
                "quantity_total double, " +
                "PRIMARY KEY(procaisse_licence_id, keenio_user_id, option_category_id,option_id,option_category_name, name, order_id, id))";

        return mStructure;
    }

    /**
     * Builds a new Option from a map whose values are all strings, as read from a file. Numeric
     * and boolean fields go through DataParser, while text fields are copied unchanged. Unlike
     * fromMap, this does not call fillKeysIfNull, so key fields missing from the map are left
     * null.
     */
    public static Option fromMapFile(Map<String, String> next) throws ParseException {
        Option mObject = new Option();

        // Always a new random id, never read from the map, so the file has no way to set or reuse
        // an id.
        mObject.setId(UUIDs.random());

        mObject.setName(next.get("name"));
        mObject.setOption_category_name(next.get("option_category_name"));
        mObject.setKeenio_user_id(next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
        mObject.setPrice(DataParser.asDouble(next.get("price")));
        mObject.setAmount(DataParser.asDouble(next.get("amount")));
        mObject.setAmount_total(DataParser.asDouble(next.get("amount_total")));
        mObject.setQuantity(DataParser.asInteger(next.get("quantity")));
        mObject.setItem_id(DataParser.asInteger(next.get("item_id")));
        mObject.setOption_id(DataParser.asInteger(next.get("option_id")));
        mObject.setOption_category_id(DataParser.asInteger(next.get("option_category_id")));
        mObject.setIs_ingredient(DataParser.asBoolean(next.get("is_ingredient")));
        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
        mObject.setOrder_id(next.get("order_id"));
        mObject.setOrder_type(next.get("order_type"));

        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));

        // Both a missing key and an empty string count as absent. For example, {"timestamp":
        // "1700"} with no paid_at sets paid_at to 1700, parsed from the same text as timestamp.
        String paid_at = next.get("paid_at");
        if(paid_at == null || paid_at.isEmpty())
        {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));

        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
        mObject.setJust_eat(DataParser.asInteger(next.get("just_eat")));

        mObject.setQuantity_total(DataParser.asDouble(next.get("quantity_total")));
        return mObject;
    }


    /**
     * Returns a new Option and leaves the receiver unchanged. Each value is cast straight to the
     * field's type, so the map must already hold exact boxed types. For example,
     * procaisse_licence_id stored as Integer 5 instead of Long 5 throws ClassCastException. A
     * missing entry casts to null without error.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {
        Option mObject = new Option();
        mObject.setId(UUIDs.random());

        mObject.setName((String) map.get("name"));
        mObject.setOption_category_name((String)map.get("option_category_name"));
        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        mObject.setPrice((Double) map.get("price"));
        mObject.setAmount((Double) map.get("amount"));
        mObject.setAmount_total((Double) map.get("amount_total"));
        mObject.setQuantity((Integer) map.get("quantity"));
        mObject.setItem_id((Integer) map.get("item_id"));
        mObject.setOption_id((Integer) map.get("option_id"));
        mObject.setOption_category_id((Integer) map.get("option_category_id"));
        mObject.setIs_ingredient((Boolean) map.get("is_ingredient"));
        mObject.setAt_spot((Integer) map.get("at_spot"));
        mObject.setDelivery((Integer) map.get("delivery"));
        mObject.setTake_away((Integer) map.get("take_away"));
        mObject.setOrder_id((String) map.get("order_id"));
        mObject.setOrder_type((String) map.get("order_type"));
        mObject.setTimestamp((Long) map.get("timestamp"));

        // Only null triggers the fallback, because a Long has no empty form. If both entries are
        // missing, paid_at stays null.
        Long paid_at =  (Long) map.get("paid_at");
        if(paid_at == null)
        {
            paid_at = (Long) map.get("timestamp");
        }
        mObject.setPaid_at(paid_at);

        mObject.setUber((Integer) map.get("uber"));
        mObject.setDelivero((Integer) map.get("delivero"));
        mObject.setJust_eat((Integer) map.get("just_eat"));
        mObject.setQuantity_total((Double) map.get("quantity_total"));
        // Runs last, after every field is set, so only key fields the map left null get
        // placeholders; non-key fields stay null.
        mObject.fillKeysIfNull();
        return mObject;
    }

    /**
     * Fills this instance in place. The driver's primitive getters return 0, 0.0 or false for null
     * cells, so a stored null comes back as zero rather than null. Reading a column the table
     * lacks, such as uber on a table created before that column was added, throws.
     */
    @Override
    public void fromRow(Row row) {
        // Each column is read by name, so the order of these calls does not matter. The stored id
        // is kept here, whereas the map factories always generate a new one.
        this.setId(row.getUUID("id"));
        this.setName(row.getString("name"));
        this.setOption_category_name(row.getString("option_category_name"));
        this.setKeenio_user_id(row.getString("keenio_user_id"));
        this.setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        this.setPrice(row.getDouble("price"));
        this.setAmount(row.getDouble("amount"));
        this.setAmount_total(row.getDouble("amount_total"));
        this.setQuantity(row.getInt("quantity"));
        this.setItem_id(row.getInt("item_id"));
        this.setOption_id(row.getInt("option_id"));
        this.setOption_category_id(row.getInt("option_category_id"));
        this.setIs_ingredient(row.getBool("is_ingredient"));
        this.setAt_spot(row.getInt("at_spot"));
        this.setDelivery(row.getInt("delivery"));
        this.setTake_away(row.getInt("take_away"));
        this.setOrder_id(row.getString("order_id"));
        this.setOrder_type(row.getString("order_type"));
        this.setTimestamp(row.getLong("timestamp"));
        this.setPaid_at(row.getLong("paid_at"));
        this.setUber(row.getInt("uber"));
        this.setDelivero(row.getInt("delivero"));
        this.setJust_eat(row.getInt("just_eat"));
        this.setQuantity_total(row.getDouble("quantity_total"));
    }

    /**
     * Cassandra rejects null in any primary key column, so each of the eight key fields gets a
     * placeholder: 0 for numeric ids, "-" for text, and a new random UUID for id. Fields that
     * already have a value are left as they are, including the empty string and 0. As a result,
     * all options with no order_id share the key part "-" and differ only by the later key
     * columns.
     */
    @Override
    public void fillKeysIfNull() {
        if (procaisse_licence_id == null) {
            procaisse_licence_id = new Long("0");
        }
        if (keenio_user_id == null) {
            keenio_user_id = "-";
        }
        if (option_category_id == null) {
            option_category_id = 0;
        }
        if (option_id == null) {
            option_id = 0;
        }
        if (option_category_name == null) {
            option_category_name = "-";
        }

        if (name == null) {
            name = "-";
        }
        if (order_id == null) {
            order_id = "-";
        }
        // Only fires when the instance was not built by a map factory, since both of those set id
        // before this is called.
        if (id == null) {
            id = UUIDs.random();
        }
    }

    @Override
    public String toString()
    {
        // Built by string concatenation, so null fields print as the word null and text values
        // appear without quotes.
        return "Option{" +
                "id=" + id +
                ", name=" + name +
                ", option_category_name=" + option_category_name +
                ", keenio_user_id=" + keenio_user_id +
                ", procaisse_licence_id=" + procaisse_licence_id +
                ", price=" + price +
                ", amount=" + amount +
                ", amount_total=" + amount_total +
                ", quantity=" + quantity +
                ", item_id=" + item_id +
                ", option_id=" + option_id +
                ", option_category_id=" + option_category_id +
                ", is_ingredient=" + is_ingredient +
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
