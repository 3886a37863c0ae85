package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tag known to the kitchen screens (number and name).
 */
@Entity
@Table(name = "tag_kitchen")
public class TagKitchenInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * TagLine stores this number, not the row id, in NUMBER_TAG as a plain column. Renumbering a
     * tag therefore detaches the lines that carry the old number.
     */
    @Column(name = "NUMBER", nullable = false)
    private int number;

    public TagKitchenInfo() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
