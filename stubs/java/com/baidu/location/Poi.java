// Stand-in for the Baidu location SDK (not served): positions come from the platform LocationManager; there is no Baidu location service.
package com.baidu.location;

/** A point of interest near a fix (this stand-in finds none). */
public class Poi {
    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }
}
