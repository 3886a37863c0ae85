package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Kitchen tag (by its number, see TagKitchenInfo) put on an order line, with its status.
 */
@Entity
@Table(name = "tag_line")
public class TagLine implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STATUS")
    private String status;
    /**
     * Plain nullable column, not a join. It holds a tag number as in TagKitchenInfo, and nothing
     * here checks that such a tag exists.
     */
    @Column(name = "NUMBER_TAG")
    private Integer numberTag;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public TagLine() {
    }

    /**
     * Leaves idLine null. Call setIdLine before saving, since the join to the order line is not
     * optional.
     */
    public TagLine(String status, Integer numberTag) {
        this.status = status;
        this.numberTag = numberTag;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }
}
