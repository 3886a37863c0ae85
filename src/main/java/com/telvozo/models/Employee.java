package com.telvozo.models;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * Employee (table EMPLOYEES) with the credit he may spend at the till and his card code.
 */
public class Employee {

    private int id;
    private String name;
    private String phone;
    private double credit;
    private String email;
    private String fonction;
    private String code_carte;
    private double fixed_amount;

    public Employee() {
    }

    /**
     * Reads the columns ID, NAME_EMPLOYEE, PHONE, CREDIT, EMAIL, FUNCTION_EMPLOYEE, CODE_CARTE,
     * FIXED_AMOUNT in this order.
     */
    public static SerializerRead getSerializerRead() {
        // Columns are read by position 1 to 8, so the SELECT feeding this must list them in
        // exactly that order.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Employee e = new Employee();
                e.id = dr.getInt(1);
                e.name = dr.getString(2);
                e.phone = dr.getString(3);
                // getDouble gives a Double; a null CREDIT becomes 0.0 so storing it into the
                // double field cannot throw.
                Double credit = dr.getDouble(4);
                e.credit = credit == null ? 0.0 : credit;
                e.email = dr.getString(5);
                e.fonction = dr.getString(6);
                e.code_carte = dr.getString(7);
                // A null FIXED_AMOUNT is likewise read as 0.0.
                Double fixed = dr.getDouble(8);
                e.fixed_amount = fixed == null ? 0.0 : fixed;
                return e;
            }
        };
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getFonction() {
        return fonction;
    }

    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    public String getCode_carte() {
        return code_carte;
    }

    public void setCode_carte(String code_carte) {
        this.code_carte = code_carte;
    }

    public double getFixed_amount() {
        return fixed_amount;
    }

    public void setFixed_amount(double fixed_amount) {
        this.fixed_amount = fixed_amount;
    }
}
