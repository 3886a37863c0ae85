package com.telvozo.pos.ticket;

/**
 * A month number (1 to 12) with its name, as shown in month lists.
 */
public class MonthInfo {

    private final int id;
    private final String name;

    public MonthInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // toString is the month name, so the object shows by name; the id keeps the number 1 to
        // 12.
        return name;
    }
}
