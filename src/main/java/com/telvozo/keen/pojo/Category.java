/*
 * Holds one row of the categories table, with amount, quantity and order fields keyed by licence,
 * user, category and order, and moves it between a map of raw strings from a file, a map of typed
 * values and a Cassandra Row, in the same way as Option. The annotations bind the fields to the
 * table for the DataStax object mapper, and createTable and dropTable return matching CQL. fromMap
 * and fromMapFile each return a new Category with a random id, and fromMap also fills key
 * placeholders through fillKeysIfNull, whereas fromRow overwrites the instance it is called on.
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
 * The mapper uses QUORUM for both reads and writes, so a majority of replicas must answer each
 * request.
 */
@Table(keyspace = "procaisse", name = "categories",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Category implements MappedModel{

    /**
     * Public and not final, so it can be changed at run time; dropTable and createTable read it on
     * each call.
     */
    public static String TABLE_NAME = "categories";

    /**
     * Key positions run from 0 to 5 and follow the PRIMARY KEY order in createTable: licence,
     * user, category_id, category_name, order_id, then id.
     */
    @PartitionKey(value = 5)
    @Column(name = "id")
    private UUID id;

    @PartitionKey(value = 3)
    private String category_name;

    @PartitionKey(value = 1)
    private String keenio_user_id;

    @PartitionKey(value = 0)
    private Long procaisse_licence_id;

    private Double amount;

    /**
     * A Double here and a double column, so it is parsed with asDouble and read with getDouble,
     * unlike the Integer quantity of Option.
     */
    private Double quantity;

    @PartitionKey(value = 2)
    private Integer category_id;

    private Integer at_spot;

    private Integer delivery;

    private Integer take_away;


    @PartitionKey(value = 4)
    private String order_id;

    private String order_type;

    private Long timestamp;

    /**
     * Whenever the map holds a timestamp, the map readers always fill this, copying timestamp when
     * paid_at is missing.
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


    /**
     * Only returns the statement; IF EXISTS makes it a no-op when the table is absent.
     */
    public static String dropTable(){
        String mQuery = "DROP TABLE IF EXISTS "+ TABLE_NAME;
        return mQuery;
    }

    /**
     * Returns CQL only. IF NOT EXISTS leaves an existing table as it is, so columns added to this
     * text never reach it. procaisse_licence_id alone is the partition key and the other five key
     * columns are clustering columns.
     */
    public static String createTable(){
        // The uber and delivero columns are created here because fromRow reads them and the
        // mapper maps them. Key columns cannot hold null, which is why fillKeysIfNull fills them.
        String mStructure = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
                +" (id uuid, " +
                "category_name text, " +
                "keenio_user_id text, " +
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
                "uber int, " +
                "delivero int, " +
                "PRIMARY KEY(procaisse_licence_id, keenio_user_id, category_id, category_name, order_id, id))";
        return mStructure ;
    }


    /**
     * Parses one record of raw strings into a new Category with a fresh random id; numeric fields
     * go through DataParser, whose ParseException reaches the caller. Key fields are not filled
     * here, so a record missing category_name leaves that field null until fillKeysIfNull runs.
     */
    public static Category fromMapFile(Map<String, String> next) throws ParseException {

        Category mObject = new Category();

        // A fresh UUID per call, so parsing the same record twice gives two objects that differ in
        // their last key column.
        mObject.setId(UUIDs.random());
        mObject.setCategory_name( next.get("category_name"));
        mObject.setKeenio_user_id( (next.get("keenio_user_id")) );
        mObject.setProcaisse_licence_id( DataParser.asLong(next.get("procaisse_licence_id")) );
        mObject.setAmount( DataParser.asDouble(next.get("amount")) );
        mObject.setQuantity( DataParser.asDouble(next.get("quantity")) );
        mObject.setCategory_id( DataParser.asInteger(next.get("category_id")) );
        mObject.setAt_spot( DataParser.asInteger(next.get("at_spot")) );
        mObject.setDelivery( DataParser.asInteger(next.get("delivery")) );
        mObject.setTake_away( DataParser.asInteger(next.get("take_away")) );

        mObject.setOrder_id( next.get("order_id") );
        mObject.setOrder_type( next.get("order_type") );
        mObject.setTimestamp( DataParser.asLong(next.get("timestamp")) );

        // A missing or empty paid_at takes the timestamp string instead: with paid_at "" and
        // timestamp "1500", paid_at becomes 1500 after parsing.
        String paid_at = next.get("paid_at");
        if (paid_at == null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at( DataParser.asLong(paid_at) );

        mObject.setUber( DataParser.asInteger( next.get("uber")) );
        mObject.setDelivero( DataParser.asInteger( next.get("delivero")) );

        return mObject;
    }

    /**
     * Returns a new Category and leaves this one unchanged. Values must already be the exact boxed
     * types: a Double under category_id or an Integer under timestamp throws ClassCastException,
     * and a missing key gives null.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> next) throws ParseException {

        Category mObject = new Category();

        mObject.setId(UUIDs.random());
        mObject.setCategory_name( (String) next.get("category_name"));
        mObject.setKeenio_user_id( (String) next.get("keenio_user_id") );
        mObject.setProcaisse_licence_id( (Long) next.get("procaisse_licence_id") );
        mObject.setAmount( (Double) next.get("amount") );
        mObject.setQuantity( (Double) next.get("quantity") );
        mObject.setCategory_id( (Integer) next.get("category_id") );
        mObject.setAt_spot( (Integer) next.get("at_spot") );
        mObject.setDelivery( (Integer) next.get("delivery") );
        mObject.setTake_away( (Integer) next.get("take_away") );


        mObject.setOrder_id( (String) next.get("order_id") );
        mObject.setOrder_type( (String) next.get("order_type") );
        mObject.setTimestamp( (Long) next.get("timestamp") );

        // Only null falls back to timestamp; as a Long the value has no empty case.
        Long paid_at = (Long) next.get("paid_at");
        if (paid_at == null) {
            paid_at = (Long) next.get("timestamp");
        }
        mObject.setPaid_at( paid_at );

        mObject.setUber((Integer) next.get("uber"));
        mObject.setDelivero((Integer) next.get("delivero"));

        // Fills only keys the map left null; id is never null at this point, so that branch does
        // not fire here.
        mObject.fillKeysIfNull();

        return mObject;
    }

    /**
     * Overwrites every field of this instance from the Row. For a null column the driver's getInt,
     * getLong and getDouble return 0, 0L and 0.0, so the boxed numeric fields are never null after
     * this call.
     */
    @Override
    public void fromRow(Row next) {

        setId( next.getUUID("id"));
        setCategory_name( next.getString("category_name"));
        setKeenio_user_id( next.getString("keenio_user_id") );
        setProcaisse_licence_id( next.getLong("procaisse_licence_id") );
        setAmount(next.getDouble("amount") );
        setQuantity( next.getDouble("quantity") );
        setCategory_id( next.getInt("category_id") );
        setAt_spot( next.getInt("at_spot") );
        setDelivery( next.getInt("delivery") );
        setTake_away( next.getInt("take_away") );

        setOrder_id( next.getString("order_id") );
        setOrder_type( next.getString("order_type") );
        setTimestamp( next.getLong("timestamp") );

        setPaid_at( next.getLong("paid_at") );

        setUber(  next.getInt("uber") );
        setDelivero(  next.getInt("delivero"));
    }


    /**
     * Puts "-" into null text keys, 0 into null numeric keys and a random UUID into a null id,
     * covering all six key fields; values that are already set, empty strings included, stay as
     * they are.
     */
    @Override
    public void fillKeysIfNull() {
        if(procaisse_licence_id == null){
            procaisse_licence_id = new Long("0");
        }

        if(keenio_user_id == null){
            keenio_user_id = "-";
        }

        if(category_id == null){
            category_id = 0;
        }

        if(category_name == null){
            category_name = "-";
        }

        if(order_id == null){
            order_id = "-";
        }

        if(id == null){
            this.id = UUIDs.random();
        }
    }

    /**
     * Prints every field with unquoted strings and null as the text null, so a missing order_type
     * shows as "order_type=null".
     */
    @Override
    public String toString() {
        return "Category{" +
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
                '}';
    }
}
