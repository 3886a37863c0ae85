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
 * Kitchen screen on which an order line is shown; type tells why ("line", "item", "supplement"). Same table as ScreenLine.
 */
@Entity
@Table(name = "SCREEN_LINE")
public class ScreenLineNew implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STATUS")
    private String status;
    @Column(name = "TYPE")
    private String type;
    /**
     * ScreenNew maps the same screen table as Screen, so ID_SCREEN holds the same ids whichever
     * screen class a row is saved through.
     */
    @JoinColumn(name = "ID_SCREEN", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private ScreenNew idScreen;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public ScreenLineNew() {
    }

    /**
     * Defaults the type to "line". Use the three-argument form for the other kinds.
     */
    public ScreenLineNew(String status, ScreenNew idScreen) {
        this(status, idScreen, "line");
    }

    /**
     * Leaves idLine null. Call setIdLine before saving, since the join to the order line is not
     * optional. The type is stored unchecked.
     */
    public ScreenLineNew(String status, ScreenNew idScreen, String type) {
        this.status = status;
        this.idScreen = idScreen;
        this.type = type;
    }

    /**
     * Shallow copy: the clone shares its screen and owner with the original and keeps its id.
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

    public ScreenNew getIdScreen() {
        return idScreen;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }
}
