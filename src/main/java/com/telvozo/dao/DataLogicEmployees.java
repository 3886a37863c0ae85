/*
 * Reads and writes employees and their credit balances in the point-of-sale database, using
 * parameterized sentences on the session passed to init; init must run before any other method,
 * because every query uses that session. Recording a payment inserts a CREDIT_EMPLOYEE ledger row
 * and then lowers the employee's CREDIT. Deleting a payment reads that row back, restores the
 * amount to CREDIT, and then removes the row. A recharge adds each employee's FIXED_AMOUNT to
 * CREDIT and stamps RECHARGE_CREDIT_EMPLOYEE with the current time, and getMonthUpdated reads the
 * month of that stamp.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DataLogicEmployees extends BeanFactoryDataSingle {

    /**
     * Session stored by init and used by every query below; it is null until init is called.
     */
    protected Session s;
    protected PreparedStatement pstmt;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Shared SELECT prefix that every employee lookup reuses. It ends in a space so that callers
     * can append a WHERE clause directly, and a change to its column list affects all readers.
     */
    private String requestEmployee = "SELECT E.ID, E.NAME_EMPLOYEE, E.PHONE, E.CREDIT, E.EMAIL, E.FUNCTION_EMPLOYEE, E.CODE_CARTE, E.FIXED_AMOUNT " +
            "FROM EMPLOYEES E ";

    public DataLogicEmployees() throws SQLException {
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Binds six values in the order of the column list. ID, EMAIL and REMOVED are not part of the
     * insert.
     */
    public void addEmployee(Employee employee) throws BasicException {

        new PreparedSentence(s, "INSERT INTO EMPLOYEES (NAME_EMPLOYEE, PHONE, CREDIT, FUNCTION_EMPLOYEE, CODE_CARTE, FIXED_AMOUNT) " +
                "VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, employee.getName());
                setString(2, employee.getPhone());
                setDouble(3, employee.getCredit());
                setString(4, employee.getFonction());
                setString(5, employee.getCode_carte());
                setDouble(6, employee.getFixed_amount());
            }
        });

    }

    /**
     * Matches the row by ID alone, so removed employees can be updated too. EMAIL is not changed.
     */
    public void updateEmployee(Employee employee) throws BasicException {

        new PreparedSentence(s, "UPDATE EMPLOYEES SET NAME_EMPLOYEE = ?, PHONE = ?, CREDIT = ?, FUNCTION_EMPLOYEE = ?, CODE_CARTE = ?, FIXED_AMOUNT = ? " +
                "WHERE ID = ?", SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, employee.getName());
                setString(2, employee.getPhone());
                setDouble(3, employee.getCredit());
                setString(4, employee.getFonction());
                setString(5, employee.getCode_carte());
                setDouble(6, employee.getFixed_amount());
                setInt(7, employee.getId());
            }
        });

    }

    /**
     * Lists only rows with REMOVED = 0. No write serializer is passed because the query has no
     * parameters.
     */
    public List<Employee> getEmployees() throws BasicException {

        return new PreparedSentence(
                s,
                (requestEmployee + "WHERE E.REMOVED = 0 "),
                null,
                Employee.getSerializerRead()
        ).list();
    }

    /**
     * Exact match on NAME_EMPLOYEE among employees that are not removed.
     */
    public Employee getEmployeesByName(String name) throws BasicException {
        return (Employee) new PreparedSentence(
                s,
                (requestEmployee + "WHERE E.REMOVED = 0 AND E.NAME_EMPLOYEE = ? "),
                SerializerWriteString.INSTANCE,
                Employee.getSerializerRead()
        ).find(name);
    }

    /**
     * Exact match on CODE_CARTE among employees that are not removed.
     */
    public Employee getEmployeeByCarte(String code_carte) throws BasicException {
        return (Employee) new PreparedSentence(
                s,
                (requestEmployee + "WHERE E.REMOVED = 0 AND E.CODE_CARTE = ? "),
                SerializerWriteString.INSTANCE,
                Employee.getSerializerRead()
        ).find(code_carte);
    }

    /**
     * Unlike the credit update, this lookup skips removed employees.
     */
    public Employee getEmployeesById(int id) throws BasicException {
        return (Employee) new PreparedSentence(
                s,
                (requestEmployee + "WHERE E.REMOVED = 0 AND E.ID = ? "),
                SerializerWriteInteger.INSTANCE,
                Employee.getSerializerRead()
        ).find(id);
    }

    /**
     * Reads the stored credit first, then writes back old credit plus or minus the amount, so two
     * concurrent changes on the same employee can overwrite each other. Removed employees are
     * included; if no employee has this id, the lookup yields no employee to read a credit from.
     */
    private void changeValCredit(int id_employee, double amount, boolean increase) throws BasicException {

        Employee employee = (Employee) new PreparedSentence(
                s,
                (requestEmployee + "WHERE E.ID = ? "),
                SerializerWriteInteger.INSTANCE,
                Employee.getSerializerRead()
        ).find(id_employee);
        new PreparedSentence(s, "UPDATE EMPLOYEES SET CREDIT = ? " +
                "WHERE ID = ? ", SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                if (increase) {
                    setDouble(1, NumericUtils.round(employee.getCredit() + amount));
                } else {
                    setDouble(1, NumericUtils.round(employee.getCredit() - amount));
                }
                setInt(2, id_employee);
            }
        });
    }
    /**
     * The ledger row stores the rounded paid amount, the current time, and the ticket and payment
     * ids. The payment id is the key that deleteTransactionEmployee later uses to find the row
     * again.
     */
    public void addTransactionEmployee(PaymentInfo payment, TicketInfo order) throws BasicException {

        new PreparedSentence(
                s,
                "INSERT INTO CREDIT_EMPLOYEE (AMOUNT, DATE_PAYMENT, EMPLOYEE, TICKET, PAYMENT) VALUES (?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, NumericUtils.round(payment.getPaid()));
                setTimestamp(2, new Date());
                setInt(3, payment.getIdEmployee());
                setString(4, order.getId());
                setString(5, payment.getId());
            }
        });

        // Runs after the ledger row is inserted; the paid amount, rounded as in the ledger, is taken
        // off the employee credit, e.g. credit 30.00 and paid 10.455 (10.46) leave 19.54.
        changeValCredit(payment.getIdEmployee(), NumericUtils.round(payment.getPaid()), false);
    }

    /**
     * Undoes addTransactionEmployee for one payment id. If no ledger row has that payment, nothing
     * is changed.
     */
    public void deleteTransactionEmployee(String id_payment) throws BasicException {
        Object[] infos_emplpoyee = (Object[])new StaticSentence(
                s,
                "SELECT AMOUNT, EMPLOYEE FROM CREDIT_EMPLOYEE WHERE PAYMENT = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE, Datas.INT})
        ).find(id_payment);

        // The credit is restored before the row is deleted, so the amount is still readable. For
        // example, credit 19.54 plus the stored 10.46 gives back 30.00.
        if (infos_emplpoyee != null) {
            // Index 1 is EMPLOYEE and index 0 is AMOUNT, following the column order of the SELECT
            // and of the Datas array.
            changeValCredit((Integer) infos_emplpoyee[1], (Double) infos_emplpoyee[0], true);
            new PreparedSentence(
                    s,
                    "DELETE FROM CREDIT_EMPLOYEE WHERE PAYMENT = ? " ,
                    SerializerWriteString.INSTANCE )
                    .exec(id_payment);
        }
    }

    /**
     * Adds FIXED_AMOUNT to the credit of every row, removed employees included, because the update
     * has no WHERE clause. For example, credit 5.00 with a fixed amount of 20.00 becomes 25.00.
     * Each call adds again, so two calls add 40.00.
     */
    public void incrementeCredit() throws BasicException {

        new PreparedSentence(s, "UPDATE EMPLOYEES SET CREDIT = CREDIT + FIXED_AMOUNT", null
        ).exec();

        // mettre à jour la date de mis à jour du crédit
        updateDateMAJ();

    }

    /**
     * Without a WHERE clause, every row of RECHARGE_CREDIT_EMPLOYEE gets the same timestamp.
     */
    private void updateDateMAJ() throws BasicException {

        new PreparedSentence(s, "UPDATE RECHARGE_CREDIT_EMPLOYEE SET DATE_MAJ = ?", SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, new Date());
            }
        });

    }

    /**
     * Returns the SQL MONTH of DATE_MAJ, in the range 1 to 12, or -1 when the table yields no row.
     */
    public int getMonthUpdated() throws BasicException {

        Object[] month_saved = (Object[])new StaticSentence(s, "SELECT MONTH(DATE_MAJ)  FROM RECHARGE_CREDIT_EMPLOYEE ", SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find();
        if (month_saved != null) return (Integer)month_saved[0];
        return -1;
    }

}
