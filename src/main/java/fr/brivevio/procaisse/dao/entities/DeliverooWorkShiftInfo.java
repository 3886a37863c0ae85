package fr.brivevio.procaisse.dao.entities;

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
 * Opening shift (start and end "HH:mm") of a day of the Deliveroo timetable.
 */
@Entity
@Table(name = "DELIVEROO_WORKSHIFT")
public class DeliverooWorkShiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Times are plain "HH:mm" strings, nothing here parses them. Text order matches time order
     * only with two-digit hours, as "09:30" < "14:00".
     */
    @Column(name = "START_SHIFT")
    private String start_shift;
    @Column(name = "END_SHIFT")
    private String end_shift;
    /**
     * Owning side of the link: this TIMETABLE column is what ties the shift to its day.
     */
    @JoinColumn(name = "TIMETABLE", referencedColumnName = "ID")
    @ManyToOne
    private DeliverooTimeTableInfo timetable;

    public DeliverooWorkShiftInfo() {
    }

    /**
     * Sets the owning side only; the shift is not added to the timetable's list, so add it there
     * too if that list is read before a reload.
     */
    public DeliverooWorkShiftInfo(String start_shift, String end_shift, DeliverooTimeTableInfo timetable) {
        this.start_shift = start_shift;
        this.end_shift = end_shift;
        this.timetable = timetable;
    }

    public Integer getId() {
        return id;
    }

    public String getStart_shift() {
        return start_shift;
    }

    public void setStart_shift(String start_shift) {
        this.start_shift = start_shift;
    }

    public String getEnd_shift() {
        return end_shift;
    }

    public void setEnd_shift(String end_shift) {
        this.end_shift = end_shift;
    }

    public void setTimetable(DeliverooTimeTableInfo timetable) {
        this.timetable = timetable;
    }
}
