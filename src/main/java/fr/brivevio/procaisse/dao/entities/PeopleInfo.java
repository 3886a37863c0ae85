package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * User of the till (table PEOPLE, written by the JDBC layer).
 */
@Entity
@Table(name = "PEOPLE")
public class PeopleInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "ID")
    private String id;
    @Column(name = "NAME")
    private String name;

    public PeopleInfo() {
    }

    /**
     * Leaves name null; getName returns null for such an instance.
     */
    public PeopleInfo(String id) {
        this.id = id;
    }

    public PeopleInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
