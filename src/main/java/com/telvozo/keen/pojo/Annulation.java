/*
 * Holds one order cancellation record for the annulations table and converts it from string maps,
 * typed maps and driver rows. The mapper annotations and createTable describe the same columns,
 * with the four key fields ordered as in the PRIMARY KEY clause. fromMapFile and fromMap both give
 * each record a fresh random id and fall back to the timestamp when paid_at is missing. Only
 * fromMap then fills null key fields through fillKeysIfNull.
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

@Table(keyspace = "procaisse", name = "annulations",
readConsistency = "QUORUM",
writeConsistency = "QUORUM",
caseSensitiveKeyspace = false,
caseSensitiveTable = false)
public class Annulation implements MappedModel {
	
	/**
	 * Used by dropTable and createTable, which leave out the keyspace, so the statements run
	 * against the keyspace of whichever session executes them.
	 */
	public static String TABLE_NAME = "annulations";
	
	/**
	 * Key indices 0 to 3 follow the PRIMARY KEY order in createTable: licence id, user id, order
	 * id, then id.
	 */
	@PartitionKey(3)
	@Column(name = "id")
	private UUID id;
	
	@PartitionKey(1)
	private String keenio_user_id;
	
	@PartitionKey(0)
	private Long procaisse_licence_id;
	
	private  Double  amount;	  
	private  Integer at_spot;
	private  Integer delivery;
	private  Integer take_away;
	@PartitionKey(2)
	private  String  order_id;
	private  String  order_type;
	private  Long    timestamp;
	private  Long    paid_at;
	/**
	 * uber, delivero and just_eat are mapped here and have int columns in createTable.
	 */
	private  Integer uber;
	private  Integer delivero;
	private  Integer just_eat;
	

	public Annulation() {
		
	}
	
	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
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
	 * Dropping the table removes every stored cancellation. IF EXISTS makes the statement do
	 * nothing when the table is absent.
	 */
	public static String dropTable(){
		
		String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		return mQuery;
	}

	/**
	 * In CQL the first PRIMARY KEY column, procaisse_licence_id, is the partition key and the
	 * other three are clustering columns. All cancellations of one licence therefore share a
	 * partition, ordered by user, order and id.
	 */
	public static String createTable(){
		
		String mStructure =
	            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
	                  
	                    "id uuid, " +
	                    "keenio_user_id text, " +
	                    "procaisse_licence_id bigint," +  
	                    "amount double," + 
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
	                    
	                    "PRIMARY KEY(procaisse_licence_id, keenio_user_id, order_id, id))";
		
		return mStructure;
	}
	
	/**
	 * Values arrive as strings, and numeric columns go through DataParser. paid_at falls back to
	 * the timestamp string when it is null or empty: with timestamp "1500" and paid_at "", paid_at
	 * is parsed from "1500". Unlike fromMap, this method does not fill key fields that are left
	 * null.
	 */
	public static Annulation fromMapFile(Map<String, String> next) throws ParseException{
		
		Annulation mObject = new Annulation();
		
		// A new random id is drawn on each call, so parsing the same entry twice gives two
		// distinct rows.
		mObject.setId(UUIDs.random());
		mObject.setKeenio_user_id(next.get("keenio_user_id"));
		mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
		mObject.setAmount(DataParser.asDouble(next.get("amount")));
		mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
		mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
		mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
		mObject.setOrder_id(next.get("order_id"));
		mObject.setOrder_type(next.get("order_type"));
		mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
		
		String paid_at = next.get("paid_at");
		
		if(paid_at == null || paid_at.isEmpty()){
			paid_at = next.get("timestamp");
		}
		
		mObject.setPaid_at(DataParser.asLong(paid_at));
		mObject.setUber(DataParser.asInteger(next.get("uber")));
		mObject.setDelivero(DataParser.asInteger(next.get("delivero")));
		mObject.setJust_eat(DataParser.asInteger(next.get("just_eat")));
		
		return mObject;
	}

	@Override
	public MappedModel fromMap(Map<String, Object> map) throws ParseException {
		
		Annulation mObject = new Annulation();
		
		mObject.setId(UUIDs.random());
		mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
		mObject.setProcaisse_licence_id( (Long) map.get("procaisse_licence_id"));
		mObject.setAmount((Double) map.get("amount"));
		mObject.setAt_spot( (Integer) map.get("at_spot"));
		mObject.setDelivery( (Integer) map.get("delivery"));
		mObject.setTake_away( (Integer) map.get("take_away"));
		mObject.setOrder_id((String) map.get("order_id"));
		mObject.setOrder_type((String) map.get("order_type"));
		mObject.setTimestamp((Long) map.get("timestamp"));
		
		// Only a null paid_at falls back to the timestamp. Because the value is a Long, there is
		// no empty-string case as there is in fromMapFile.
		Long paid_at = (Long) map.get("paid_at");
		
		if(paid_at == null){
			paid_at = (Long) map.get("timestamp");
		}
		
		mObject.setPaid_at(paid_at);
		mObject.setUber((Integer) map.get("uber"));
		mObject.setDelivero((Integer) map.get("delivero"));
		mObject.setJust_eat((Integer) map.get("just_eat"));
		
		// Primary key columns cannot be null in Cassandra, so missing keys get placeholders before
		// the object is returned.
		mObject.fillKeysIfNull();
		
		return mObject;
	}
	
	@Override
	public void fromRow(Row row){
		
		setId(row.getUUID("id"));
		setKeenio_user_id(row.getString("keenio_user_id"));
		setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
		setAmount(row.getDouble("amount"));
		setAt_spot(row.getInt("at_spot"));
		setDelivery(row.getInt("delivery"));
		setTake_away(row.getInt("take_away"));
		setOrder_id(row.getString("order_id"));
		setOrder_type(row.getString("order_type"));
		setTimestamp(row.getLong("timestamp"));
		setPaid_at(row.getLong("paid_at"));
		if (row.getColumnDefinitions().contains("uber"))
			setUber(row.getInt("uber"));
		if (row.getColumnDefinitions().contains("delivero"))
			setDelivero(row.getInt("delivero"));
		if (row.getColumnDefinitions().contains("just_eat"))
			setJust_eat(row.getInt("just_eat"));
		
	}
	
	@Override
	public void fillKeysIfNull(){

		if(this.procaisse_licence_id == null){
			this.procaisse_licence_id = new Long("0");
		}
		
		if(this.keenio_user_id == null){
			this.keenio_user_id = "-";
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
		return "Annulation{" + "id=" + id + ", keenio_user_id=" + keenio_user_id + ", procaisse_licence_id=" + procaisse_licence_id + ", amount=" + amount + ", at_spot=" + at_spot + ", delivery=" + delivery + ", take_away=" + take_away + ", order_id=" + order_id + ", order_type=" + order_type + ", timestamp=" + timestamp + ", paid_at=" + paid_at + ", uber=" + uber + ", delivero=" + delivero + ", just_eat=" + just_eat + '}';
	}

}
