/*
 * Holds one row of the options table and moves it between three shapes: a map of raw strings read
 * from a file (fromMapFile), a map of already typed values (fromMap) and a Cassandra Row
 * (fromRow). The @Table and @PartitionKey annotations bind the fields to the table for the
 * DataStax object mapper, and createTable and dropTable return matching CQL as strings.
 * fillKeysIfNull puts placeholders into the primary-key fields so a row can be written; fromMap
 * calls it before returning, fromMapFile does not. fromMap and fromMapFile each build a new
 * Option, whereas fromRow overwrites the instance it is called on.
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
 * The mapper reads and writes this table at QUORUM consistency, so a majority of replicas must
 * answer each request; keyspace and table names are matched without regard to case.
 */
@Table(keyspace = "procaisse", name = "options",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Option implements MappedModel {

    /**
     * Public and not final, so any code can change it; dropTable and createTable read it at each
     * call, not once when the class loads.
     */
    public static String TABLE_NAME = "options";

    /**
     * The PartitionKey value is the field's position in the key. Positions 0 to 7 across the
     * fields follow the same order as the PRIMARY KEY clause in createTable, with id last.
     */
    @PartitionKey(value = 7)
    @Column(name = "id")
    private UUID id;

    @PartitionKey(value = 5)
    private String name;

    @PartitionKey(value = 4)
    private String option_category_name;

    /**
     * Key position 1. fillKeysIfNull sets it to "-" when null, so a missing user still gives a
     * writable key.
     */
    @PartitionKey(value = 1)
    private String keenio_user_id;

    @PartitionKey(value = 0)
    private Long procaisse_licence_id;

    private Double price;

    private Double amount;

    private Double amount_total;

    private Integer quantity;

    private Integer item_id;

    @PartitionKey(value = 3)
    private Integer option_id;

    @PartitionKey(value = 2)
    private Integer option_category_id;

    private Boolean is_ingredient;

    private Integer at_spot;

    private Integer delivery;

    private Integer take_away;


    @PartitionKey(value = 6)
    private String order_id;

    private String order_type;

    /**
     * Also the source for paid_at in both map readers when paid_at itself is absent.
     */
    private Long timestamp;

    /**
     * Whenever the map holds a timestamp, the map readers always give this field a value, copying
     * timestamp when paid_at is missing.
     */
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

    /**
     * Only builds the statement; nothing is executed here. IF EXISTS makes it a no-op when the
     * table is absent.
     */
    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }

    /**
     * IF NOT EXISTS leaves a table that already exists untouched, so a column added to this text
     * never reaches it. In the PRIMARY KEY clause the first column, procaisse_licence_id, is the
     * partition key and the other seven are clustering columns, so the rows of one licence share a
     * partition and are ordered by those columns.
     */
    public static String createTable() {
        String mStructure = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id uuid, " +
                "name text, " +
                "option_category_name text, " +
                "keenio_user_id text, " +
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
                "PRIMARY KEY(procaisse_licence_id, keenio_user_id, option_category_id,option_id,option_category_name, name, order_id, id))";
        return mStructure;
    }

    /**
     * Parses one record of raw strings into a new Option with a fresh random id. Text fields are
     * copied as given, and numeric and boolean fields go through DataParser, whose ParseException
     * reaches the caller. fillKeysIfNull is not called here, so key fields absent from the map are
     * not replaced by placeholders; the caller must fill them before writing if they may be
     * missing.
     */
    public static Option fromMapFile(Map<String, String> next) throws ParseException {

        Option mObject = new Option();

        // Each call makes a new random UUID, so reading the same record twice yields two objects
        // that differ in id, the last key column.
        mObject.setId(UUIDs.random());
        mObject.setName(next.get("name"));
        mObject.setOption_category_name(next.get("option_category_name"));
        mObject.setKeenio_user_id((next.get("keenio_user_id")));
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

        // A missing or empty paid_at falls back to the timestamp string. With paid_at "" and
        // timestamp "1500", paid_at is parsed from "1500"; if both are missing, the parser
        // receives null.
        String paid_at = next.get("paid_at");
        if (paid_at == null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));

        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));

        return mObject;
    }

    /**
     * Builds a new Option from a map whose values already have the fields' Java types; this
     * instance is neither read nor changed. Each cast needs the exact boxed type, so an Integer
     * stored under procaisse_licence_id or timestamp throws ClassCastException, and a missing key
     * gives null.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> next) throws ParseException {

        Option mObject = new Option();

        mObject.setId(UUIDs.random());
        mObject.setName((String) next.get("name"));
        mObject.setOption_category_name((String) next.get("option_category_name"));
        mObject.setKeenio_user_id((String) next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) next.get("procaisse_licence_id"));
        mObject.setPrice((Double) next.get("price"));
        mObject.setAmount((Double) next.get("amount"));
        mObject.setAmount_total((Double) next.get("amount_total"));
        mObject.setQuantity((Integer) next.get("quantity"));
        mObject.setItem_id((Integer) next.get("item_id"));
        mObject.setOption_id((Integer) next.get("option_id"));
        mObject.setOption_category_id((Integer) next.get("option_category_id"));
        mObject.setIs_ingredient((Boolean) next.get("is_ingredient"));
        mObject.setAt_spot((Integer) next.get("at_spot"));
        mObject.setDelivery((Integer) next.get("delivery"));
        mObject.setTake_away((Integer) next.get("take_away"));

        mObject.setOrder_id((String) next.get("order_id"));
        mObject.setOrder_type((String) next.get("order_type"));
        mObject.setTimestamp((Long) next.get("timestamp"));

        // Only null triggers the fallback here. There is no empty-string case as in fromMapFile,
        // because the value is already a Long.
        Long paid_at = (Long) next.get("paid_at");
        if (paid_at == null) {
            paid_at = (Long) next.get("timestamp");
        }
        mObject.setPaid_at((Long) paid_at);

        mObject.setUber((Integer) next.get("uber"));
        mObject.setDelivero((Integer) next.get("delivero"));

        // Runs after every field is set, so placeholders go only into keys the map left null. id
        // was already given a random UUID above, so on this path its branch never fires.
        mObject.fillKeysIfNull();

        return mObject;
    }

    /**
     * Fills this instance from a Row, overwriting every field. The driver's getInt, getLong,
     * getDouble and getBool return 0, 0L, 0.0 and false for a null column, so only the text and
     * UUID fields can come back null from here.
     */
    @Override
    public void fromRow(Row next) {

        setId(next.getUUID("id"));
        setName(next.getString("name"));
        setOption_category_name(next.getString("option_category_name"));
        setKeenio_user_id(next.getString("keenio_user_id"));
        setProcaisse_licence_id(next.getLong("procaisse_licence_id"));
        setPrice(next.getDouble("price"));
        setAmount(next.getDouble("amount"));
        setAmount_total(next.getDouble("amount_total"));
        setQuantity(next.getInt("quantity"));
        setItem_id(next.getInt("item_id"));
        setOption_id(next.getInt("option_id"));
        setOption_category_id(next.getInt("option_category_id"));
        setIs_ingredient(next.getBool("is_ingredient"));
        setAt_spot(next.getInt("at_spot"));
        setDelivery(next.getInt("delivery"));
        setTake_away(next.getInt("take_away"));

        setOrder_id(next.getString("order_id"));
        setOrder_type(next.getString("order_type"));
        setTimestamp(next.getLong("timestamp"));

        setPaid_at(next.getLong("paid_at"));

        setUber(next.getInt("uber"));
        setDelivero(next.getInt("delivero"));
    }

    /**
     * Replaces null in any of the eight primary-key fields with a placeholder, since Cassandra
     * rejects a write whose key column is null: "-" for text, 0 for numbers and a random UUID for
     * id. Non-null values, empty strings included, are kept. Two records that both lack option_id
     * and name get 0 and "-" for both, and then differ only through their other key columns such
     * as id.
     */
    @Override
    public void fillKeysIfNull() {

        if(procaisse_licence_id == null){
            // Boxed zero of type Long, matching the bigint column and the field's type.
            procaisse_licence_id = new Long("0");
        }

        if(keenio_user_id == null){
            keenio_user_id = "-";
        }

        if(option_category_id == null){
            option_category_id = 0;
        }

        if(option_id == null){
            option_id = 0;
        }

        if(option_category_name == null){
            option_category_name = "-";
        }

        if(name == null){
            name = "-";
        }

        if(order_id == null){
            order_id = "-";
        }

        if(id == null){
            this.id = UUIDs.random();
        }
    }

    /**
     * Lists every field, uber and delivero included; null prints as the text null and strings are
     * unquoted, so an empty name appears as "name=,".
     */
    @Override
    public String toString() {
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
                '}';
    }
}
