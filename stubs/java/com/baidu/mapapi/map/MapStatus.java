// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** What the map shows: its centre (null until one is set) and zoom level. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
