/*
 * Holds one user record for the users table, keyed by keen_id, with DDL strings to drop and create
 * that table. The static fromMap turns a map of strings into a User, reading the id and timestamp
 * under the dotted keys "keen.id" and "keen.timestamp" and turning the numbers into typed values.
 * With no MappedModel, fromRow or fillKeysIfNull here, keen_id stays null when the map lacks
 * "keen.id".
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.pos.util.DataParser;
import com.telvozo.pos.util.DateUtils;

import java.text.ParseException;
import java.util.Map;

@Table(keyspace = "procaisse",
        name = "users",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class User {
         
    public static String TABLE_NAME ="users";
    
    /**
     * The only key, both for the mapper and in the PRIMARY KEY of createTable.
     */
    @PartitionKey
    private String keen_id;
    
    private String full_name;
    private String company;
    private String email;
    /**
     * fromMap never sets this, so a parsed User has a null pos_token.
     */
    private String pos_token;
    private Long licence_id;
    private Long activation_id;
    private Long timestamp;
    
   
    
    /********************************** Getters and Setters **********************************/

    public String getKeen_id() {
        return keen_id;
    }

    public void setKeen_id(String keen_id) {
        this.keen_id = keen_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(Long licence_id) {
        this.licence_id = licence_id;
    }

    public Long getActivation_id() {
        return activation_id;
    }

    public void setActivation_id(Long activation_id) {
        this.activation_id = activation_id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPos_token() {
        return pos_token;
    }

    public void setPos_token(String pos_token) {
        this.pos_token = pos_token;
    }
    
    
    
    /********************************** Table structure **********************************/

    public static String dropTable(){
        String mQuery = "DROP TABLE IF EXISTS "+TABLE_NAME;
        return mQuery;
    }
    
    public static String createTable(){
        // IF NOT EXISTS makes the statement repeatable, but an existing table keeps its old
        // columns.
        String mStructure = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (keen_id text, full_name text, company text, email text,"
                + " pos_token text, licence_id bigint,activation_id bigint,timestamp bigint,"
                +    "PRIMARY KEY(keen_id))";
        return mStructure;
    }

    /**
     * Takes the id from "keen.id", not "keen_id", and passes licence_id and activation_id through
     * DataParser, so a parse failure there surfaces as the declared ParseException.
     */
    public static User fromMap(final Map<String, String> next) throws ParseException{
        final User mObject = new User();
        mObject.setKeen_id(next.get("keen.id"));
        mObject.setFull_name(next.get("full_name"));
        mObject.setCompany(next.get("company"));
        mObject.setEmail(next.get("email"));
        mObject.setLicence_id(DataParser.asLong(next.get("licence_id")));
        mObject.setActivation_id(DataParser.asLong(next.get("activation_id")));
        // The timestamp string becomes a Calendar; getTime gives a Date, and its getTime gives
        // epoch milliseconds, which are stored.
        mObject.setTimestamp(DateUtils.toCalendar(next.get("keen.timestamp")).getTime().getTime());
        return mObject;
    }

    @Override
    public String toString() {
        // Prints every field except pos_token.
        return "User{" + "keen_id=" + keen_id + ", full_name=" + full_name + ", company=" + company + ", email=" + email + ", licence_id=" + licence_id + ", activation_id=" + activation_id + ", timestamp=" + timestamp + '}';
    }
    
    
    
}
