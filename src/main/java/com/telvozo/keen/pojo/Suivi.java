/*
 * Holds one tracking record for the suivis table, keyed by licence, user and a random id, mapped
 * by the DataStax object mapper at quorum. fromMap builds a new instance by casting the values of
 * an object map and then calls fillKeysIfNull so no key is null. fromRow instead fills the current
 * instance from a driver Row. number_products is a primitive int, so it is 0 whenever no value was
 * set.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.utils.UUIDs;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;

import java.text.ParseException;
import java.util.Map;
import java.util.UUID;

/**
 * Both reads and writes through the mapper use QUORUM, and the table and keyspace names are
 * matched case-insensitively.
 */
@Table(keyspace = "procaisse",
        name = "suivis",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Suivi implements MappedModel{
         
    public static String TABLE_NAME ="suivis";
    
    /**
     * Last of the three key components, index 2; fromMap always assigns a new random UUID, so each
     * call yields a different key.
     */
    @PartitionKey(value = 2)
    @Column(name = "id")
    private UUID id;
    
    @PartitionKey(value = 1)
    private String keenio_user_id;
    
    @PartitionKey(value = 0)
    private Long procaisse_licence_id;
    
    private String numero_commande;
    
    private Long date_debut;
    
    private Long date_fin;
    
    private Long duree_ready;
    
    private Long duree_close;
    
    /**
     * A primitive, so it can never be null and starts at 0, unlike the Long fields.
     */
    private int number_products;
    
    
    /********************************** Getters and Setters **********************************/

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
    
    public String getNumero_commande() {
        return numero_commande;
    }

    public void setNumero_commande(String numero_commande) {
        this.numero_commande = numero_commande;
    }

    public Long getDate_debut() {
        return date_debut;
    }

    public void setDate_debut(Long date_debut) {
        this.date_debut = date_debut;
    }

    public Long getDate_fin() {
        return date_fin;
    }

    public void setDate_fin(Long date_fin) {
        this.date_fin = date_fin;
    }

    public Long getDuree_ready() {
        return duree_ready;
    }

    public void setDuree_ready(Long duree_ready) {
        this.duree_ready = duree_ready;
    }

    public Long getDuree_close() {
        return duree_close;
    }

    public void setDuree_close(Long duree_close) {
        this.duree_close = duree_close;
    }

    public int getNumber_products() {
        return number_products;
    }

    public void setNumber_products(int number_products) {
        this.number_products = number_products;
    }

    
    /********************************** Parser **********************************/

    
    @Override
    public MappedModel fromMap(Map<String, Object> next) throws ParseException{
        // Returns a new Suivi and leaves this one as it is; every cast needs the exact boxed type,
        // so an Integer under "date_debut" throws ClassCastException.
        final Suivi mObject = new Suivi();
        mObject.setId(UUIDs.random());
        mObject.setKeenio_user_id((String) next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) next.get("procaisse_licence_id"));
        mObject.setNumero_commande((String) next.get("numero_commande"));
        mObject.setDate_debut((Long) next.get("date_debut"));
        mObject.setDate_fin((Long) next.get("date_fin"));
        mObject.setDuree_close((Long) next.get("duree_close"));
        mObject.setDuree_ready((Long) next.get("duree_ready"));
        // A null number_products leaves the default 0, and a Long value throws
        // ClassCastException.
        final Object numberProducts = next.get("number_products");
        if (numberProducts != null) {
            mObject.setNumber_products((Integer) numberProducts);
        }
        // Fills the licence, user and id keys of the new object before it is returned.
        mObject.fillKeysIfNull();
        return mObject;
    }

    @Override
    public void fromRow(Row next) {
       // The driver's getLong and getInt return 0 for a null column, so a missing date_fin becomes
       // 0 here, while fromMap leaves the same value null.
       setId(next.getUUID("id"));
       setKeenio_user_id(next.getString("keenio_user_id"));
       setProcaisse_licence_id(next.getLong("procaisse_licence_id"));
       setNumero_commande(next.getString("numero_commande"));
       setDate_debut(next.getLong("date_debut"));
       setDate_fin(next.getLong("date_fin"));
       setDuree_close(next.getLong("duree_close"));
       setDuree_ready(next.getLong("duree_ready"));
       setNumber_products(next.getInt("number_products"));
    }

    @Override
    public void fillKeysIfNull() {
        // Only the three key fields get placeholders (0, "-" and a random UUID); numero_commande
        // and the dates keep whatever they hold.
        if(procaisse_licence_id == null ){
            procaisse_licence_id = new Long("0");
        }
        if(keenio_user_id == null ){
            keenio_user_id = "-";
        }
        if(id == null ){
            id = UUIDs.random();
        }
    }
}
