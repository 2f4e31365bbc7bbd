// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

/** Describes an overlay to add with {@link BaiduMap#addOverlay(OverlayOptions)}. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
