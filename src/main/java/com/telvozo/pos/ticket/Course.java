package com.telvozo.pos.ticket;

import java.util.Date;
import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A purchase (course) of the day: product, units, price, and who validated it when.
 */
public class Course {

    /**
     * Fields keep Java defaults (0, false, null) until set, because the no-argument constructor
     * sets nothing.
     */
    private int id;
    private String product;
    private double unit;
    private double price;
    private boolean valid;
    private Date created;
    private Date date_validation;
    private String id_user;
    /**
     * The serializer never fills this; it stays null until setUser, while id_user carries the
     * column.
     */
    private UserInfo user;

    public Course() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDate_validation() {
        return date_validation;
    }

    public void setDate_validation(Date date_validation) {
        this.date_validation = date_validation;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }


    /** Columns of DataLogicProduct.requestCourse: id, product, units, price, valid, created, date_validation, user. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Course course = new Course();
                // Boxed columns go through the TicketLineInfo and TaxeLine helpers rather than
                // being unboxed here, where a null column would throw.
                course.id = TicketLineInfo.intValue(dr.getInt(1), 0);
                course.product = dr.getString(2);
                course.unit = TaxeLine.value(dr.getDouble(3));
                course.price = TaxeLine.value(dr.getDouble(4));
                course.valid = TicketLineInfo.bool(dr.getBoolean(5));
                // Read as timestamps, so the time of day is kept, not only the date.
                course.created = dr.getTimestamp(6);
                course.date_validation = dr.getTimestamp(7);
                course.id_user = dr.getString(8);
                return course;
            }
        };
    }
}
