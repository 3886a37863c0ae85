package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Local copy of a kitchen screen; a removed screen keeps its row with deleted set.
 */
@Entity
@Table(name = "LOCAL_SCREEN")
public class LocalScreen implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * A primitive, so an unset number reads 0.
     */
    @Column(name = "NUMBER")
    private int number;
    /**
     * Id of the same screen in the global list; it has no getter or setter here.
     */
    @Column(name = "ID_SCREEN_GLOBAL")
    private Integer id_screen_global;
    /**
     * Not null and primitive: a new instance starts with deleted false, and no setter here turns
     * it on.
     */
    @Column(name = "DELETED", nullable = false)
    private boolean deleted;

    public LocalScreen() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
