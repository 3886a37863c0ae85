/*
 * Maps one day of a TIMETABLE as a JPA entity: a day number, a day name, a day-off flag and the
 * WorkShiftInfo rows whose timetable field points to it. The three-argument constructor builds a
 * row before it has an id, while the one-argument constructor creates an instance from an id
 * alone.
 */
package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TIMETABLE")
@XmlRootElement
public class TimeTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DAY")
    private Integer day;

    /**
     * Bean Validation requires a non-null string of 1 to 255 characters; the constructors and the
     * setter do not check this.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME_DAY")
    private String name_day;

    /**
     * A boxed Boolean that is declared non-null, so leaving it unset fails validation; the
     * three-argument constructor autoboxes its primitive argument into it.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "DAY_OFF")
    private Boolean day_off;

    /**
     * Owned by WorkShiftInfo.timetable and not initialised here, so it is null on a new instance
     * until it is set or loaded.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "timetable")
    private List<WorkShiftInfo> workShiftCollection;

    public TimeTableInfo() {
    }

    public TimeTableInfo(Integer id) {
        this.id = id;
    }

    public TimeTableInfo( Integer day, String name_day, boolean day_off) {
        this.day=day;
        this.name_day= name_day;
        this.day_off= day_off;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getName_day() {
        return name_day;
    }

    public void setName_day(String name_day) {
        this.name_day = name_day;
    }

    public Boolean getDay_off() {
        return day_off;
    }

    public void setDay_off(Boolean day_off) {
        this.day_off = day_off;
    }

    public List<WorkShiftInfo> getWorkShiftCollection() {
        return workShiftCollection;
    }

    public void setWorkShiftCollection(List<WorkShiftInfo> workShiftCollection) {
        this.workShiftCollection = workShiftCollection;
    }

}
