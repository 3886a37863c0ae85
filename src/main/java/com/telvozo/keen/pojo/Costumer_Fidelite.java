package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;

import java.util.UUID;

/**
 * Loyalty customer of a franchise, kept in Cassandra until it is migrated to the back office.
 */
@Table(keyspace = "procaisse", name = "costumer_fidelite",
        readConsistency = "QUORUM",
        writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false,
        caseSensitiveTable = false)
public class Costumer_Fidelite {

    /**
     * Not final: dropTable reads the name at call time.
     */
    public static String TABLE_NAME = "costumer_fidelite";

    /**
     * Composite partition key in the order franchise_uuid, phone, id. All three are needed to
     * address a row.
     */
    @PartitionKey(2)
    @Column(name = "id")
    private UUID id;
    @PartitionKey(1)
    private String phone;
    @PartitionKey(0)
    private Long franchise_uuid;
    private Long siret;
    private String email;
    private String first_name;
    private String last_name;
    private String gender;
    private String birthdate;
    private Long created;
    private Long activated;
    private Boolean active;
    private Double cagnote;
    private Boolean migrated;

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public void fromRow(Row row) {
        id = row.getUUID("id");
        phone = row.getString("phone");
        // getLong, getBool and getDouble return primitives, so a null column arrives as 0, false
        // or 0.0, never as null.
        franchise_uuid = row.getLong("franchise_uuid");
        siret = row.getLong("siret");
        email = row.getString("email");
        first_name = row.getString("first_name");
        last_name = row.getString("last_name");
        gender = row.getString("gender");
        birthdate = row.getString("birthdate");
        created = row.getLong("created");
        activated = row.getLong("activated");
        active = row.getBool("active");
        cagnote = row.getDouble("cagnote");
        migrated = row.getBool("migrated");
    }

    public UUID getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public Long getFranchise_uuid() {
        return franchise_uuid;
    }

    public Long getSiret() {
        return siret;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public Long getCreated() {
        return created;
    }

    public Long getActivated() {
        return activated;
    }

    /**
     * A null flag counts as inactive.
     */
    public boolean isActive() {
        return active != null && active;
    }

    public Double getCagnote() {
        return cagnote;
    }

    public Boolean getMigrated() {
        return migrated;
    }
}
