// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

/** Something drawn on a {@link BaiduMap} (e.g. a {@link Marker}). */
public abstract class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
