package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a menu on a ticket line, with the products chosen in it.
 */
public class CarteOrder {

    private final String name;
    private final List<ProductOrder> listProducts = new ArrayList<>();

    public CarteOrder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers show in this section.
     */
    public List<ProductOrder> getListProducts() {
        return listProducts;
    }
}
