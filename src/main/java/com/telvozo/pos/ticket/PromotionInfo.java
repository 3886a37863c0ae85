package com.telvozo.pos.ticket;

/**
 * A promotion of a product: a discount given from a quantity, for a size and an order type.
 */
public class PromotionInfo {

    private int id;
    private String name_promotion;
    /**
     * A double, like units elsewhere, so the threshold quantity may be fractional.
     */
    private double quantity;
    private double discount;
    /**
     * The discount number and its label are set separately; nothing here keeps them consistent.
     */
    private String label_discount;
    private String size_product;
    private String label_size_product;
    private String type_order;
    private String ref_synchro;
    private boolean removed;
    /**
     * Two separate flags, both false until set; clearing one leaves the other.
     */
    private boolean removed_by_admin;

    /**
     * Leaves the quantity and discount 0, the flags false and every text null until the setters
     * fill them.
     */
    public PromotionInfo() {
    }

    public PromotionInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_promotion() {
        return name_promotion;
    }

    public void setName_promotion(String name_promotion) {
        this.name_promotion = name_promotion;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public String getSize_product() {
        return size_product;
    }

    public void setSize_product(String size_product) {
        this.size_product = size_product;
    }

    public String getLabel_size_product() {
        return label_size_product;
    }

    public void setLabel_size_product(String label_size_product) {
        this.label_size_product = label_size_product;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved_by_admin() {
        return removed_by_admin;
    }

    public void setRemoved_by_admin(boolean removed_by_admin) {
        this.removed_by_admin = removed_by_admin;
    }

}
