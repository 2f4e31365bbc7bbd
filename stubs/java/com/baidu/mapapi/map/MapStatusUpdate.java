// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map status (new centre, zoom level or zoom step), made by {@link MapStatusUpdateFactory}. */
public final class MapStatusUpdate {
    /** Zoom levels of the Baidu map. */
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        float newZoom = (zoom != null ? zoom : status.zoom) + zoomBy;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new MapStatus(target != null ? target : status.target, newZoom);
    }
}
