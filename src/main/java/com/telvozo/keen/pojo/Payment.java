/*
 * Holds one payment record for a Cassandra table mapped by the DataStax object mapper, with quorum
 * reads and writes. A record is built in one of three ways: fromMapFile turns a map of strings
 * into typed values through DataParser, fromMap casts the values of a map of objects, and fromRow
 * copies the columns of a driver Row into the current instance. Only fromMap ends with
 * fillKeysIfNull, so only its result is sure to have no null key field. dropTable and createTable
 * return CQL text for the table, and the key order in createTable follows the index order of the
 * PartitionKey annotations.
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
 * The mapper reads and writes this class against the payments table at QUORUM, and because neither
 * name is case-sensitive, the lower-case identifiers in the DDL match.
 */
@Table(keyspace = "procaisse",
        name = "payments",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)

public class Payment implements MappedModel{
         
    public static String TABLE_NAME ="payments";
    
    /**
     * Last key component, index 4; both map parsers fill it with a fresh random UUID, so parsing
     * identical input twice gives two rows with different keys.
     */
    @PartitionKey(value = 4)
    @Column(name = "id")
    private UUID id;
    
    @PartitionKey(value = 2)
    private String name;
    
    @PartitionKey(value = 1)
    private String keenio_user_id;
    
    /**
     * Index 0 and first in the PRIMARY KEY of createTable, so in a table built by that DDL this is
     * the CQL partition key and the four later key fields are clustering columns.
     */
    @PartitionKey(value = 0)
    private Long procaisse_licence_id;
    
    private Double amount;
    
    private Integer at_spot;
    
    private Integer delivery;
    
    private Integer take_away;
    
    @PartitionKey(value = 3)
    private String order_id;
    
    private String order_type;
    
    /**
     * Besides its own column, both map parsers copy this into paid_at when no payment time is
     * given.
     */
    private Long timestamp;
    
    private Long paid_at;

    /**
     * The DDL in createTable has columns for source_order, uber, delivero and just_eat, so a
     * table it creates can hold these four fields.
     */
    private String source_order;

    private Integer uber;

    private Integer delivero;

    private Integer just_eat;
   
    
    /********************************** Getters and Setters **********************************/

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

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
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

    public String getSource_order() {
        return source_order;
    }

    public void setSource_order(String source_order) {
        this.source_order = source_order;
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
    
    /********************************** Table structure **********************************/

    public static String dropTable(){
        // IF EXISTS keeps the statement from failing when the table is already gone.
        String mQuery = "DROP TABLE IF EXISTS "+TABLE_NAME;
        return mQuery;
    }
    
    public static String createTable(){
        // IF NOT EXISTS leaves an existing table as it is, so a column added here does not reach a
        // table that was created earlier.
        String mStructure = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (id uuid, name text, keenio_user_id text, procaisse_licence_id bigint,"
                + "amount double,at_spot int, delivery int, take_away int, order_id text, order_type text, timestamp bigint, paid_at bigint, "
                + "source_order text, uber int, delivero int, just_eat int, "
                
                +"PRIMARY KEY(procaisse_licence_id, keenio_user_id,name, order_id, id))";
        return mStructure;
    }

    /********************************** Parser **********************************/
    public static Payment fromMapFile(final Map<String, String> next) throws ParseException{
       // All values arrive as strings and the numeric ones go through DataParser; fillKeysIfNull
       // is not called, so a key absent from the map stays null in the result.
       final Payment mObject = new Payment();
       mObject.setId(UUIDs.random());
       mObject.setName(next.get("name"));
       mObject.setKeenio_user_id(next.get("keenio_user_id"));
       mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
       mObject.setAmount(DataParser.asDouble(next.get("amount")));
       mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
       mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
       mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
       mObject.setOrder_id(next.get("order_id"));
       mObject.setOrder_type(next.get("order_type"));
       mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
       // without a payment time, the record's timestamp is used
       String paid_at = next.get("paid_at");
       // Both null and the empty string trigger the fallback, e.g.
       // {"timestamp":"1500","paid_at":""} parses "1500" into paid_at.
       if(paid_at == null || paid_at.isEmpty()) {
           paid_at = next.get("timestamp");
       }
       mObject.setPaid_at(DataParser.asLong(paid_at));
       mObject.setSource_order(next.get("source_order"));
       mObject.setUber(DataParser.asInteger(next.get("uber")));
       mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
       mObject.setJust_eat(DataParser.asInteger(next.get("just_eat")));
       
       return mObject;
}

    /**
     * Returns a new Payment and leaves this one untouched; each cast needs the exact boxed type,
     * so an Integer 5 under "amount" throws ClassCastException instead of becoming 5.0.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> next) throws ParseException{
        final Payment mObject = new Payment();
        mObject.setId(UUIDs.random());
        mObject.setName((String) next.get("name"));
        mObject.setKeenio_user_id((String) next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) next.get("procaisse_licence_id"));
        mObject.setAmount((Double) next.get("amount"));
        mObject.setAt_spot((Integer) next.get("at_spot"));
        mObject.setDelivery((Integer) next.get("delivery"));
        mObject.setTake_away((Integer) next.get("take_away"));
        mObject.setOrder_id((String) next.get("order_id"));
        mObject.setOrder_type((String) next.get("order_type"));
        mObject.setTimestamp((Long) next.get("timestamp"));
        Long paid_at = (Long) next.get("paid_at");
        // Only null falls back here, since the value is already a Long; {"timestamp":1500L} with
        // no paid_at yields paid_at 1500.
        if(paid_at == null) {
            paid_at = (Long) next.get("timestamp");
        }
        mObject.setPaid_at(paid_at);
        mObject.setSource_order((String) next.get("source_order"));
        mObject.setUber((Integer) next.get("uber"));
        mObject.setDelivero((Integer) next.get("delivero"));
        mObject.setJust_eat((Integer) next.get("just_eat"));
        // Runs on the new object so its five key fields are non-null before it is returned.
        mObject.fillKeysIfNull();
        return mObject;
    }

    /**
     * Fills this instance rather than a new one; the driver's getLong, getInt and getDouble return
     * 0 for a null column, so a null amount reads back as 0.0, not null.
     */
    @Override
    public void fromRow(Row next) {
        setId(next.getUUID("id"));
        setName(next.getString("name"));
        setKeenio_user_id(next.getString("keenio_user_id"));
        setProcaisse_licence_id(next.getLong("procaisse_licence_id"));
        setAmount(next.getDouble("amount"));
        setAt_spot(next.getInt("at_spot"));
        setDelivery(next.getInt("delivery"));
        setTake_away(next.getInt("take_away"));
        setOrder_id(next.getString("order_id"));
        setOrder_type(next.getString("order_type"));
        setTimestamp(next.getLong("timestamp"));
        // A null paid_at column becomes 0 here; no fallback to timestamp happens on this path.
        setPaid_at(next.getLong("paid_at"));
        setSource_order(next.getString("source_order"));
        setUber(next.getInt("uber"));
        setDelivero(next.getInt("delivero"));
        setJust_eat(next.getInt("just_eat"));
    }

    /**
     * Cassandra refuses a null primary key component, so each null key field gets a placeholder: 0
     * for the licence, "-" for the strings, a random UUID for id; non-key fields stay as they are.
     */
    @Override
    public void fillKeysIfNull() {
        if(procaisse_licence_id == null ){
            procaisse_licence_id = new Long("0");
        }
        if(keenio_user_id == null ){
            keenio_user_id = "-";
        }
        if(name == null ){
            name = "-";
        }
        if(order_id == null ){
            order_id = "-";
        }
        if(id == null ){
            id = UUIDs.random();
        }
    }

    /**
     * Lists every field except source_order.
     */
    @Override
    public String toString() {
        return "Payment{" + "id=" + id + ", name=" + name + ", keenio_user_id=" + keenio_user_id + ", procaisse_licence_id=" + procaisse_licence_id + ", amount=" + amount + ", at_spot=" + at_spot + ", delivery=" + delivery + ", take_away=" + take_away + ", order_id=" + order_id + ", order_type=" + order_type + ", timestamp=" + timestamp + ", paid_at=" + paid_at + 
                ", uber=" + uber + ", delivero=" + delivero + ", just_eat=" + just_eat + '}';
    }
    
    
    
    
}
