package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A product chosen in a menu section, with the names of its removed ingredients and added options.
 */
public class ProductOrder {

    private final String name;
    /**
     * Both lists start empty and are returned live. There are no setters, so callers fill them
     * through the getters.
     */
    private final List<String> listIngredient = new ArrayList<>();
    private final List<String> listOptions = new ArrayList<>();

    public ProductOrder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListOptions() {
        return listOptions;
    }
}
