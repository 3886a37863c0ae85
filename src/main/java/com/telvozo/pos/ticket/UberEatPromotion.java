/*
 * Carries one promotion tied to an order item: its type, discount value, number of discounted
 * units and the id of the item it targets, plus an id and a used flag that callers set separately.
 */
package com.telvozo.pos.ticket;

public class UberEatPromotion {
    private int id;
    private String promo_type;
    private double promo_discount_value;
    private int discounted_quantity;
    private String item_id;
    /**
     * Starts false and changes only through setUsed; the constructor does not take it.
     */
    private boolean used;

    /**
     * id and used are not parameters, so a new promotion has id 0 and used false until they are
     * set.
     */
    public UberEatPromotion(String promo_type, double promo_discount_value, int discounted_quantity, String item_id) {
        this.promo_type = promo_type;
        this.promo_discount_value = promo_discount_value;
        this.discounted_quantity = discounted_quantity;
        this.item_id = item_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPromo_type() {
        return promo_type;
    }

    public void setPromo_type(String promo_type) {
        this.promo_type = promo_type;
    }

    public double getPromo_discount_value() {
        return promo_discount_value;
    }

    public void setPromo_discount_value(double promo_discount_value) {
        this.promo_discount_value = promo_discount_value;
    }

    public int getDiscounted_quantity() {
        return discounted_quantity;
    }

    public void setDiscounted_quantity(int discounted_quantity) {
        this.discounted_quantity = discounted_quantity;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // Prints every field, showing null for a missing type or item id.
        return "UberEatPromotion{"+ "id=" + id + ", promo_type=" + promo_type + ", promo_discount_value=" + promo_discount_value + ", discounted_quantity=" + discounted_quantity + ", item_id=" + item_id + ", used=" + used +  '}';
    }
    
}
