package com.telvozo.pos.ticket;

/**
 * A choice (carte) of a menu product.
 */
public class MenuCarte {

    /**
     * Both the id and the name are fixed at construction.
     */
    private final int id;
    private final String name;

    public MenuCarte(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
