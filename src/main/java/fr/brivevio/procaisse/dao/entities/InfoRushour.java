package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Rushour account of the restaurant: one row holding its store id.
 */
@Entity
@Table(name = "INFOS_RUSHOUR")
public class InfoRushour implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Kept as text and stored as given; nothing here checks its format.
     */
    @Column(name = "STORE_ID")
    private String store_id;

    public InfoRushour() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * With the id set to the existing row, a merge updates it instead of adding a second one.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
