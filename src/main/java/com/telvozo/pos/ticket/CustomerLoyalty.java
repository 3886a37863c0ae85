/*
 * Holds a customer's loyalty account: phone, a stored balance (cagnote), points used and earned,
 * two flags, and profile details. getPoints derives the shown balance from the three amounts, and
 * printPoints turns it into a label. One constructor builds a balance record and the other a
 * profile record with gender and birthdate.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;

public class CustomerLoyalty implements Cloneable {
    
    private String phone;
    private double cagnote;
    private double used_points;
    private boolean actif;
    private String birthdate;
    private String gender;
    private double earned_points;
    private boolean isPongoUser;

    /**
     * Used and earned points start at zero, so getPoints equals the stored balance until the
     * setters change them.
     */
    public CustomerLoyalty(String phone, double cagnote, boolean actif,boolean isPongoUser) {
        this.phone = phone;
        this.cagnote = cagnote;
        this.actif = actif;
        this.used_points = 0.0;
        this.earned_points = 0.0;
        this.isPongoUser=isPongoUser;
    }

    /**
     * Leaves the balance and both point counts at 0.0 and both flags false, as Java defaults, so
     * getPoints returns 0 for such a record.
     */
    public CustomerLoyalty(String phone, String gender, String birthdate) {
        this.phone = phone;
        this.gender = gender;
        this.birthdate = birthdate;
    }   

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getCagnote() {
        return cagnote;
    }

    public void setCagnote(double cagnote) {
        this.cagnote = cagnote;
    }

    public double getUsed_points() {
        return used_points;
    }

    public void setUsed_points(double used_points) {
        this.used_points = used_points;
    }

    public double getEarned_points() {
        return earned_points;
    }

    public void setEarned_points(double earned_points) {
        this.earned_points = earned_points;
    }

    /**
     * Example: a balance of 120, 20 used and 5 earned gives 105. The result goes negative when
     * used points exceed the other two combined.
     */
    public double getPoints() {
        return cagnote - used_points + earned_points;
    }

    public boolean isActif() {
        return actif;
    }

    public void setActif(boolean actif) {
        this.actif = actif;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public String printPoints() {
        double points = getPoints();
        // The plural word applies only above 1, so exactly 1, fractions, 0 and negative totals all
        // take the singular.
        String text_points = points > 1 ? " Points " : " Point ";
        return Formats.INT.formatValue(points)+ text_points;
    }
    
    @Override
    public Object clone() {
        try {
            CustomerLoyalty o = null;
            o = (CustomerLoyalty) super.clone();
            return o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
            return null;
        }
    }

    public boolean isIsPongoUser() {
        return isPongoUser;
    }

    public void setIsPongoUser(boolean isPongoUser) {
        this.isPongoUser = isPongoUser;
    }
    
}
