/*
 * Accumulates one keyed row of sums: an exact BigDecimal total plus Double sums for payment fields
 * and tax fields, all starting at zero. Callers either set values directly or add to them through
 * the addTo methods, then read them back through the getters. The Double sums carry floating-point
 * rounding as they grow (0.1 + 0.2 gives 0.30000000000000004), while the total stays exact.
 */
package fr.brivevio.procaisse.orders.export;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ModelRowItem {
    /**
     * Stays null until setKey is called; toString then prints "key=null".
     */
    private String key;
    /**
     * Starts at zero with scale 0; adding 12.50 gives 12.50, because BigDecimal addition keeps the
     * larger scale of its two operands.
     */
    private BigDecimal total = new BigDecimal(BigInteger.ZERO);
    /**
     * Each Double sum starts at 0.0 rather than null so the += in the adders can unbox it; setting
     * one of them to null makes its adder throw NullPointerException.
     */
    private Double amount_espece = 0.0;
    private Double amount_cheque = 0.0;
    private Double amount_cb = 0.0;
    private Double amount_ticket_resto = 0.0;
    private Double amount_avoir = 0.0;
    private Double debit = 0.0;
    private Double amount_tax20 = 0.0;
    private Double amount_tax10 = 0.0;
    private Double amount_tax5_5 = 0.0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Passing null here makes the next addToTotal throw NullPointerException.
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Double getAmount_espece() {
        return amount_espece;
    }

    public void setAmount_espece(Double amount_espece) {
        this.amount_espece = amount_espece;
    }

    public Double getAmount_cheque() {
        return amount_cheque;
    }

    public void setAmount_cheque(Double amount_cheque) {
        this.amount_cheque = amount_cheque;
    }

    public Double getAmount_cb() {
        return amount_cb;
    }

    public void setAmount_cb(Double amount_cb) {
        this.amount_cb = amount_cb;
    }

    public Double getAmount_ticket_resto() {
        return amount_ticket_resto;
    }

    public void setAmount_ticket_resto(Double amount_ticket_resto) {
        this.amount_ticket_resto = amount_ticket_resto;
    }

    public Double getAmount_avoir() {
        return amount_avoir;
    }

    public void setAmount_avoir(Double amount_avoir) {
        this.amount_avoir = amount_avoir;
    }

    /**
     * Reads the field named debit, which toString also labels "debit".
     */
    public Double getAmountDebit() {
        return debit;
    }

    public void setAmountDebit(Double debit) {
        this.debit = debit;
    }

    public Double getAmount_tax20() {
        return amount_tax20;
    }

    public void setAmount_tax20(Double amount_tax20) {
        this.amount_tax20 = amount_tax20;
    }

    public Double getAmount_tax10() {
        return amount_tax10;
    }

    public void setAmount_tax10(Double amount_tax10) {
        this.amount_tax10 = amount_tax10;
    }

    public Double getAmount_tax5_5() {
        return amount_tax5_5;
    }

    public void setAmount_tax5_5(Double amount_tax5_5) {
        this.amount_tax5_5 = amount_tax5_5;
    }

    /**
     * BigDecimal is immutable, so the sum must be assigned back; add returns a new object and a
     * null value throws NullPointerException.
     */
    public void addToTotal(BigDecimal value) {
        total = total.add(value);
    }

    /**
     * Unboxes both the field and the argument and boxes the result; a null argument throws
     * NullPointerException, as it does in every adder except addToCb.
     */
    public void addToCheque(Double value) {
        amount_cheque += value;
    }

    public void addToEspece(Double value) {
        amount_espece += value;
    }

    /**
     * The only adder that ignores a null value and leaves the sum unchanged.
     */
    public void addToCb(Double value) {
        if (value != null) amount_cb += value;
    }

    public void addToTicketResto(Double value) {
        amount_ticket_resto += value;
    }

    public void addToAvoir(Double value) {
        amount_avoir += value;
    }

    public void addToDebit(Double value) {
        debit += value;
    }

    public void addToTax20(Double value) {
        amount_tax20 += value;
    }

    public void addToTax10(Double value) {
        amount_tax10 += value;
    }

    public void addToTax5_5(Double value) {
        amount_tax5_5 += value;
    }

    /**
     * Lists every field in declaration order, using the Double and BigDecimal string forms, for
     * example "total=12.50".
     */
    @Override
    public String toString() {
        return "ModelRowItem{" +
                "key=" + key +
                ", total=" + total +
                ", amount_espece=" + amount_espece +
                ", amount_cheque=" + amount_cheque +
                ", amount_cb=" + amount_cb +
                ", amount_ticket_resto=" + amount_ticket_resto +
                ", amount_avoir=" + amount_avoir +
                ", debit=" + debit +
                ", amount_tax20=" + amount_tax20 +
                ", amount_tax10=" + amount_tax10 +
                ", amount_tax5_5=" + amount_tax5_5 +
                '}';
    }
}
