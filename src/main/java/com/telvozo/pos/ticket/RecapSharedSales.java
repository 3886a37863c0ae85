package com.telvozo.pos.ticket;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.telvozo.models.RankTypeOrder;

/**
 * The sales of all tills of a shared (kitchen) database over a period.
 */
public class RecapSharedSales {

    /**
     * Bounds of the period as set by the caller; nothing here checks that the start comes before
     * the end.
     */
    private Date dateStart;
    private Date dateEnd;
    private long m_iSales;
    private double caCanceled;
    private double turnover;
    private double totalDiscountAmount;
    private double totalDiscountPercentage;
    private double totalDiscountOnLines;
    /**
     * The lists and the map stay null until their setters run, so a recap built with the empty
     * constructor must be filled before it is read.
     */
    private List<PaymentLine> payments;
    private List<UserCaisseInfo> users;
    private List<RankTypeOrder> typeOrders;
    /**
     * Turnover per till host name. This is a HashMap, so iterating it does not give the tills in
     * the order they were put in.
     */
    private HashMap<String, Double> turnoverByHostName;

    public RecapSharedSales() {
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public long getM_iSales() {
        return m_iSales;
    }

    public void setM_iSales(long m_iSales) {
        this.m_iSales = m_iSales;
    }

    public double getCaCanceled() {
        return caCanceled;
    }

    public void setCaCanceled(double caCanceled) {
        this.caCanceled = caCanceled;
    }

    public double getTurnover() {
        return turnover;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(double totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public double getTotalDiscountPercentage() {
        return totalDiscountPercentage;
    }

    public void setTotalDiscountPercentage(double totalDiscountPercentage) {
        this.totalDiscountPercentage = totalDiscountPercentage;
    }

    public double getTotalDiscountOnLines() {
        return totalDiscountOnLines;
    }

    public void setTotalDiscountOnLines(double totalDiscountOnLines) {
        this.totalDiscountOnLines = totalDiscountOnLines;
    }

    public List<PaymentLine> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentLine> payments) {
        this.payments = payments;
    }

    public List<UserCaisseInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserCaisseInfo> users) {
        this.users = users;
    }

    public List<RankTypeOrder> getTypeOrders() {
        return typeOrders;
    }

    public void setTypeOrders(List<RankTypeOrder> typeOrders) {
        this.typeOrders = typeOrders;
    }

    /**
     * Returns the map itself, not a copy, so a change made through it shows in this recap.
     */
    public HashMap<String, Double> getTurnoverByHostName() {
        return turnoverByHostName;
    }

    public void setTurnoverByHostName(HashMap<String, Double> turnoverByHostName) {
        this.turnoverByHostName = turnoverByHostName;
    }

}
