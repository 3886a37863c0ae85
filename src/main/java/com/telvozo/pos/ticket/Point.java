package com.telvozo.pos.ticket;

/**
 * A point of a route on the map.
 */
public class Point {

    /**
     * Latitude comes before longitude in the constructor; both are fixed.
     */
    private final double lat;
    private final double lon;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
