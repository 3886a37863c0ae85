/*
 * One row of a period table: a label key, a total, an amount excluding tax, a tax amount and an
 * order count, all starting at zero. ExportGeneratorHelper.loadData fills one row per time slot.
 */
package fr.brivevio.procaisse.orders.export;

public class CAModelRowItem {
    private String key;
    /**
     * Primitive double, unlike the two boxed amounts below, so total can never be null while those
     * can be set to null.
     */
    private double total = 0.0;
    private Double amount_ht = 0.0;
    private Double amount_taxe = 0.0;
    /**
     * Stays 0 when no orders are reported for the slot.
     */
    private int nb_orders = 0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Double getAmount_ht() {
        return amount_ht;
    }

    public void setAmount_ht(Double amount_ht) {
        this.amount_ht = amount_ht;
    }

    public Double getAmount_taxe() {
        return amount_taxe;
    }

    public void setAmount_taxe(Double amount_tace) {
        this.amount_taxe = amount_tace;
    }

    public int getNb_orders() {
        return nb_orders;
    }

    public void setNb_orders(int nb_orders) {
        this.nb_orders = nb_orders;
    }

    @Override
    public String toString() {
        return "CAModelRowItem{" +
                "key=" + key +
                ", total=" + total +
                ", amount_ht=" + amount_ht +
                ", amount_taxe=" + amount_taxe +
                ", nb_orders=" + nb_orders +
                '}';
    }
}
