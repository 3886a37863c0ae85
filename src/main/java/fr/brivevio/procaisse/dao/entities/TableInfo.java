package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Restaurant table (table TABLES, written by the JDBC layer).
 */
@Entity
@Table(name = "TABLES")
public class TableInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not generated: whoever inserts the row supplies the ID.
     */
    @Id
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NUMBER")
    private Integer number;

    public TableInfo() {
    }
}
