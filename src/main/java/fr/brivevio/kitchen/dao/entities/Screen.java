package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Kitchen screen (number and name); a removed screen keeps its row with deleted set.
 */
@Entity
@Table(name = "screen")
public class Screen implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * Primitive on a not-null column, so a screen never given a number is stored as 0.
     */
    @Column(name = "NUMBER", nullable = false)
    private int number;
    @Column(name = "DELETED", nullable = false)
    private boolean deleted;

    public Screen() {
    }

    /**
     * Shallow field copy that keeps the id, so the copy maps to the same row. The class is
     * Cloneable, so Object.clone does not throw here and the logged null return is not reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public Integer getId() {
        return id;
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
}
