package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Till setting (name, value) with the time of its last change on the back office.
 */
@Entity
@Table(name = "SETTINGS")
public class SettingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null on a new object; the database's identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "SETTING_NAME")
    private String setting_name;
    /**
     * The length allows values of up to 4000 characters where the schema is built from this
     * mapping.
     */
    @Column(name = "SETTING_VALUE", length = 4000)
    private String setting_value;
    /**
     * Primitive long, so a setting never given a time holds 0 rather than null.
     */
    @Column(name = "LAST_UPDATE")
    private long last_update;

    public SettingInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

    public String getSetting_value() {
        return setting_value;
    }

    public void setSetting_value(String setting_value) {
        this.setting_value = setting_value;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }
}
