package com.telvozo.pos.ticket;

/**
 * A row of a customer's debits table.
 */
public class DebitCustomerView {

    /**
     * The order number is boxed and may be null. Date, hour and paid are kept as separate Strings,
     * so cells show them exactly as given.
     */
    private final Integer numOrder;
    private final Double amount;
    private final String datePayment;
    private final String hourPayment;
    private final String paid;
    private final String transferNumber;

    public DebitCustomerView(Integer numOrder, Double amount, String datePayment, String hourPayment, String paid, String transferNumber) {
        this.numOrder = numOrder;
        this.amount = amount;
        this.datePayment = datePayment;
        this.hourPayment = hourPayment;
        this.paid = paid;
        this.transferNumber = transferNumber;
    }

    public Integer getNumOrder() {
        return numOrder;
    }

    public Double getAmount() {
        return amount;
    }

    public String getDatePayment() {
        return datePayment;
    }

    public String getHourPayment() {
        return hourPayment;
    }

    public String getPaid() {
        return paid;
    }

    public String getTransferNumber() {
        return transferNumber;
    }
}
