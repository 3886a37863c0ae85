package fr.brivevio.procaisse.dao.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * One day (1 = monday) of the Deliveroo timetable, with its work shifts.
 */
@Entity
@Table(name = "DELIVEROO_TIMETABLE")
public class DeliverooTimeTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * A plain int, so an instance made with the no-argument constructor reads day 0, not monday.
     */
    @Column(name = "DAY")
    private int day;
    /**
     * Declared not null, yet boxed and without a setter; only the two-argument constructor fills
     * it, so build new days with that one.
     */
    @Column(name = "DAY_OFF", nullable = false)
    private Boolean day_off;
    /**
     * Inverse side: each shift's timetable field holds the foreign key. Cascade ALL saves shifts
     * put in this list, but a shift is linked only if its own timetable is set.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "timetable")
    private List<DeliverooWorkShiftInfo> workShiftCollection;

    public DeliverooTimeTableInfo() {
    }

    public DeliverooTimeTableInfo(int day, boolean day_off) {
        this.day = day;
        this.day_off = day_off;
    }

    public Integer getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public Boolean getDay_off() {
        return day_off;
    }

    public List<DeliverooWorkShiftInfo> getWorkShiftCollection() {
        return workShiftCollection;
    }

    /**
     * Replacing the list does not set each shift's timetable; set it on every shift or the link is
     * not stored.
     */
    public void setWorkShiftCollection(List<DeliverooWorkShiftInfo> workShiftCollection) {
        this.workShiftCollection = workShiftCollection;
    }
}
