// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

/** An image for a map overlay (a drawable resource). */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
