// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** The map of a {@link MapView}: map type, status (centre, zoom level 3 to 21) and overlays, without drawing. */
public final class BaiduMap {
    private int mapType = 1;
    private boolean myLocationEnabled;
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    BaiduMap() {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * Applies the update. When the map has a centre, the status-change listener hears the move
     * (start, change, finish) as it would after an on-screen move.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        OnMapStatusChangeListener listener = onMapStatusChangeListener;
        if (listener != null && mapStatus.target != null) {
            listener.onMapStatusChangeStart(mapStatus);
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    /** Adds the overlay the options describe and returns it (a {@link Marker} for MarkerOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }
}
