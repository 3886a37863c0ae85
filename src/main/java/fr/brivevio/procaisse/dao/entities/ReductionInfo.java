package fr.brivevio.procaisse.dao.entities;

import com.telvozo.format.Formats;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Named discount offered at the till: a percentage ("pourcentage") or an amount ("somme").
 */
@Entity
@Table(name = "REDUCTIONS")
public class ReductionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    /**
     * Not null and primitive, so an unset reduction is 0, which takes nothing off.
     */
    @Column(name = "REDUCTION", nullable = false)
    private double reduction;
    /**
     * Only "pourcentage" gets the percent format in printName; any other value, null included,
     * prints as currency.
     */
    @Column(name = "TYPE")
    private String type;

    public ReductionInfo() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The label a discount carries on the ticket is the reduction's name.
     */
    public String getLabelDiscount() {
        return name;
    }

    public double getReduction() {
        return reduction;
    }

    public void setReduction(double reduction) {
        this.reduction = reduction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Button text: the name and the value, "10 %" for a percentage, "10,00 €" for an amount.
     */
    public String printName() {
        // The literal comes first so a null type falls to the currency format instead of throwing.
        String value = "pourcentage".equals(type) ? Formats.DOUBLE.formatValue(reduction) + " %" : Formats.CURRENCY.formatValue(reduction);
        // The newline puts name and value on two lines of the button; a null name prints as
        // "null".
        return name + "\n" + value;
    }
}
