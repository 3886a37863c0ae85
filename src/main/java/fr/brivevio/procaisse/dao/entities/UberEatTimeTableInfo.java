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
 * One day ("monday"...) of the Uber Eats timetable: its opening hours and its work shifts.
 */
@Entity
@Table(name = "UBEREAT_TIMETABLE")
public class UberEatTimeTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME_DAY")
    private String name_day;
    /**
     * The column rejects null, so an object built with the empty constructor needs setDay_off
     * before it is saved.
     */
    @Column(name = "DAY_OFF", nullable = false)
    private Boolean day_off;
    @Column(name = "START_TIME")
    private String start_time;
    @Column(name = "END_TIME")
    private String end_time;
    /**
     * The shift side owns the link: only each shift's timetable writes TIMETABLE, so adding a
     * shift to this list alone does not attach it. Saving or removing a day does the same to its
     * shifts.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "timetable")
    private List<UberEatWorkShiftInfo> workShiftCollection;

    public UberEatTimeTableInfo() {
    }

    /**
     * Primitive boolean, so a day built here never has a null day_off.
     */
    public UberEatTimeTableInfo(String name_day, boolean day_off, String start_time, String end_time) {
        this.name_day = name_day;
        this.day_off = day_off;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public Integer getId() {
        return id;
    }

    public String getName_day() {
        return name_day;
    }

    public Boolean getDay_off() {
        return day_off;
    }

    public void setDay_off(Boolean day_off) {
        this.day_off = day_off;
    }

    /**
     * Null on a new object until a list is set or the day is loaded.
     */
    public List<UberEatWorkShiftInfo> getWorkShiftCollection() {
        return workShiftCollection;
    }

    public void setWorkShiftCollection(List<UberEatWorkShiftInfo> workShiftCollection) {
        this.workShiftCollection = workShiftCollection;
    }
}
