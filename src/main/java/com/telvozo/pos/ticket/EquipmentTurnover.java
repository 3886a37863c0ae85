package com.telvozo.pos.ticket;

/**
 * The turnover of one till or kiosk.
 */
public class EquipmentTurnover {

    private final String name;
    /**
     * A primitive double, unlike the Double turnovers of the period rows, so it is never null.
     */
    private final double turnover;

    public EquipmentTurnover(String name, double turnover) {
        this.name = name;
        this.turnover = turnover;
    }

    public String getName() {
        return name;
    }

    public double getTurnover() {
        return turnover;
    }
}
