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
 * Kitchen screen on which a menu item is shown, with its status there.
 */
@Entity
@Table(name = "screen_item")
public class ScreenItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "STATUS")
    private String status;
    /**
     * ScreenItemNew maps this same screen_item table, with its screen side pointing at ScreenNew
     * over the same screen table, so a row saved through either class reads back through the
     * other.
     */
    @JoinColumn(name = "ID_SCREEN", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private Screen idScreen;
    /**
     * Set this with setIdItem before saving. The constructor leaves it null and the join is not
     * optional.
     */
    @JoinColumn(name = "ID_ITEM", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private Items idItem;

    public ScreenItem() {
    }

    public ScreenItem(Screen idScreen, String status) {
        this.idScreen = idScreen;
        this.status = status;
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

    public Screen getIdScreen() {
        return idScreen;
    }

    public void setIdItem(Items idItem) {
        this.idItem = idItem;
    }
}
