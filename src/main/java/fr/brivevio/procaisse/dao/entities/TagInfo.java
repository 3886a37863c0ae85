/*
 * Maps a row of TAGS as a JPA entity with a name, a number, a deleted flag and two strings for a
 * logo and a catalog background. getSerializerRead builds instances from six positional DataRead
 * columns. clone returns a field-by-field copy, so setters on the copy leave the original
 * unchanged.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TAGS")
@XmlRootElement
public class TagInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    /**
     * Primitive int with a database default of 0, so a tag in memory always has a number and never
     * a null.
     */
    @Column(name = "NUMBER", columnDefinition = "int default '0'")
    private int number;

    @Size(max = 255)
    @Column(name = "NAME")
    private String name;

    /**
     * Non-null in the table with a default of false, matching the primitive's initial value on a
     * new instance.
     */
    @Column(name = "DELETED", columnDefinition = "boolean default false", nullable = false)
    private boolean deleted;

    @Size(max = 255)
    @Column(name = "LOGO_TAG")
    private String logo_tag;
    
    @Size(max = 255)
    @Column(name = "BACKGROUND_CATALOG")
    private String background_catalog;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getLogo_tag() {
        return logo_tag;
    }

    public void setLogo_tag(String logo_tag) {
        this.logo_tag = logo_tag;
    }

    public String getBackground_catalog() {
        return background_catalog;
    }

    public void setBackground_catalog(String background_catalog) {
        this.background_catalog = background_catalog;
    }
    
    

    @Override
    public String toString() {
        // Joins name and number with one space; for example, a tag named Drinks with number 3
        // prints as "Drinks 3", and a null name prints as "null 3".
        return name + " " + number;
    }

    /**
     * Expects the query columns in the order id, name, number, deleted flag, logo, background; a
     * different select order puts values into the wrong fields.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TagInfo mTagInfo = new TagInfo();
                mTagInfo.setId(dr.getInt(1));
                mTagInfo.setName(dr.getString(2));
                mTagInfo.setNumber(dr.getInt(3));
                mTagInfo.setDeleted( dr.getBoolean(4));
                mTagInfo.setLogo_tag(dr.getString(5));
                mTagInfo.setBackground_catalog(dr.getString(6));
                return mTagInfo;
            }
        };
    }
        
    /**
     * Object.clone copies each field by reference, which gives an independent copy here because
     * every field is a primitive, a String or an Integer. The class implements Cloneable, so the
     * catch is not reached; if it were, the method would return null.
     */
    @Override
    public Object clone() {
        TagInfo tag=null;
        try {
            tag= (TagInfo) super.clone();
        }catch(CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            cnse.printStackTrace(System.err);
        }
        
        return tag;
    }
}
