package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Otter account of the restaurant: its store id and the last access token.
 */
@Entity
@Table(name = "INFOS_OTTER")
public class OtterInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STORE_ID")
    private String store_id;
    /**
     * No accessor for the token here; it is only kept in the row, up to 4000 characters.
     */
    @Column(name = "TOKEN", length = 4000)
    private String token;

    public OtterInfo() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * The store id can be read but not set through this class.
     */
    public String getStore_id() {
        return store_id;
    }
}
