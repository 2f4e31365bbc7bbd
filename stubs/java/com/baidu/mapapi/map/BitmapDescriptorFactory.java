// Stand-in for the Baidu map SDK (not served): keeps the map state the code sets; there is no map renderer and no map tiles.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
