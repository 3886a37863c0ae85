/*
 * Maps one order onto a row of the orders table in the procaisse keyspace through the DataStax
 * object mapper, with QUORUM consistency for both reads and writes. An Order is filled in three
 * ways: fromMapFile parses string values, fromMap casts values that are already typed and then
 * fills key placeholders, and fromRow copies a driver Row into the current object. createTable and
 * dropTable return CQL text for the same columns the fields declare. fillKeysIfNull keeps the
 * primary-key columns non-null, which Cassandra requires before a row can be written.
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

@Table(keyspace = "procaisse", name = "orders",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Order implements MappedModel {
    
    /**
     * Shared by dropTable and createTable. Because it is not final, reassigning it changes the
     * table that both statements target.
     */
    public static String TABLE_NAME = "orders";
    
    /**
     * The PartitionKey indexes run 0 to 5 in the same order as the PRIMARY KEY list in
     * createTable: licence id, keenio user id, user id, user name, order id, id.
     */
    @PartitionKey(5)
    @Column(name = "id")    
    private UUID id;  
    @PartitionKey(3)
    private String user_name;
    @PartitionKey(2)
    private String user_id;
    @PartitionKey(1)
    private String keenio_user_id;
    @PartitionKey(0)
    private Long procaisse_licence_id;        
    /**
     * The fields from here to sent_from are not key columns; createTable creates each of them.
     */
    private Double real_total; 
    private Double total;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    /**
     * A key column (index 4) even though it is declared among the plain value fields, so
     * fillKeysIfNull gives it the "-" placeholder when it is null.
     */
    @PartitionKey(4)
    private String order_id;
    private String type;
    private Long timestamp;
    private Long paid_at; 
    private Integer uber;
    private Integer delivero;
    private Integer just_eat;
    private String source_order;
    private Double discount;
    private String label_discount;
    private String type_discount;
    private String sent_from;

    
    public Order() {
        
    }
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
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

    public Integer getJust_eat() {
        return just_eat;
    }

    public void setJust_eat(Integer just_eat) {
        this.just_eat = just_eat;
    }

    public String getSource_order() {
        return source_order;
    }

    public void setSource_order(String source_order) {
        this.source_order = source_order;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public String getType_discount() {
        return type_discount;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }
    
    /**
     * IF EXISTS makes the statement succeed even when the table was never created.
     */
    public static String dropTable(){
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }
    
    /**
     * IF NOT EXISTS lets this run on every start-up. An existing table keeps its old layout, so a
     * column added to this text does not reach a table that already exists. In CQL the first
     * PRIMARY KEY entry is the partition key and the rest are clustering columns, in the listed
     * order.
     */
    public static String createTable(){
        String mStructure = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (id uuid, "
                + "user_name text, "
                + "user_id text, "
                + "keenio_user_id text, "
                + "procaisse_licence_id bigint, "
                + "real_total double, "
                + "total double, "
                + "at_spot int, "
                + "delivery int, "
                + "take_away int, "
                + "order_id text, "
                + "type text, "
                + "timestamp bigint, "
                + "paid_at bigint, "
                + "uber int, delivero int, just_eat int, source_order text, discount double, "
                + "label_discount text, type_discount text, sent_from text, "
                + "PRIMARY KEY(procaisse_licence_id, keenio_user_id, user_id, user_name, order_id, id))";

        return mStructure;
    }
    
    /**
     * Builds an Order from string values, converting numbers with DataParser. Every call draws a
     * new random UUID for id, so parsing the same map twice yields two distinct rows. Key fields
     * are stored exactly as found, and fillKeysIfNull is not applied here.
     */
    public static Order fromMapFile(Map<String, String> next) throws ParseException {
        Order mObject = new Order();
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
        
        // An absent or empty paid_at reuses the timestamp string. For example, timestamp "1700"
        // with paid_at "" stores paid_at as 1700.
        String paid_at = next.get("paid_at");
        if(paid_at == null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");            
        }        
        mObject.setPaid_at(DataParser.asLong(paid_at));
        mObject.setUber(DataParser.asInteger(next.get("uber")));
        mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
        mObject.setJust_eat(DataParser.asInteger(next.get("just_eat")));     
        mObject.setSource_order(next.get("source_order"));  
        mObject.setDiscount(DataParser.asDouble(next.get("discount"))); 
        mObject.setLabel_discount(next.get("label_discount"));  
        mObject.setType_discount(next.get("type_discount"));  
        mObject.setSent_from(next.get("sent_from")); 
        
        return mObject;
    }
    
    /**
     * Builds an Order from a map whose values already carry the field types. Each value is cast,
     * so a different boxed type under a key, such as an Integer under procaisse_licence_id, throws
     * ClassCastException. A missing key leaves its field null until the key placeholders are
     * filled at the end.
     */
    @Override
    public MappedModel fromMap(Map<String, Object> map) 
        throws ParseException 
    {
        Order mObject = new Order();
        mObject.setId(UUIDs.random());
        mObject.setUser_name((String)map.get("user_name"));
        mObject.setUser_id((String)map.get("user_id"));
        mObject.setKeenio_user_id((String)map.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long)map.get("procaisse_licence_id"));
        mObject.setReal_total((Double)map.get("real_total"));
        mObject.setTotal((Double)map.get("total"));
        mObject.setAt_spot((Integer)map.get("at_spot"));
        mObject.setDelivery((Integer)map.get("delivery"));
        mObject.setTake_away((Integer)map.get("take_away"));
        mObject.setOrder_id((String)map.get("order_id"));
        mObject.setType((String)map.get("type"));
        mObject.setTimestamp((Long)map.get("timestamp"));
        
        // Only null triggers the fallback here, because the values are not strings. A map holding
        // timestamp 1000L and no paid_at yields paid_at 1000L.
        Long paid_at = (Long)map.get("paid_at");
        if(paid_at == null) {
            paid_at = (Long)map.get("timestamp");            
        }        
        mObject.setPaid_at(paid_at);  
        mObject.setUber((Integer)map.get("uber"));
        mObject.setDelivero((Integer)map.get("delivero"));
        mObject.setJust_eat((Integer)map.get("just_eat"));
        mObject.setSource_order((String)map.get("source_order"));
        mObject.setDiscount((Double)map.get("discount"));
        mObject.setLabel_discount((String)map.get("label_discount"));      
        mObject.setType_discount((String)map.get("type_discount"));  
        mObject.setSent_from((String)map.get("sent_from"));  
        
        // Runs last, so the placeholders apply only after every key field has been read from the
        // map.
        mObject.fillKeysIfNull();
        return mObject;
    }
    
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
        setJust_eat(row.getInt("just_eat"));
        setSource_order(row.getString("source_order"));
        setDiscount(row.getDouble("discount"));  
        setLabel_discount(row.getString("label_discount"));    
        setType_discount(row.getString("type_discount"));  
        setSent_from(row.getString("sent_from"));
    }
    
    @Override
    public void fillKeysIfNull() {
        if(this.procaisse_licence_id == null){
            this.procaisse_licence_id = new Long("0");
        }
        if(this.keenio_user_id == null){
            this.keenio_user_id = "-";
        }
        if(this.user_id == null){
            this.user_id = "-";
        }
        if(this.user_name == null){
            this.user_name = "-";
        }
        if(this.order_id == null){
            this.order_id = "-";
        }
        if(this.id == null){
            this.id = UUIDs.random();
        }
    }

    @Override
    public String toString() {
        return "Order{" + "id=" + id + ", user_name=" + user_name + ", user_id=" + user_id + ", keenio_user_id=" + keenio_user_id + ", procaisse_licence_id=" + procaisse_licence_id + ", real_total=" + real_total + ", total=" + total + ", at_spot=" + at_spot + ", delivery=" + delivery + ", take_away=" + take_away + ", order_id=" + order_id + ", type=" + type + ", timestamp=" + timestamp + ", paid_at=" + paid_at + ", uber=" + uber + ", delivero=" + delivero + ", just_eat=" + just_eat + '}';
    }
    
    
}
