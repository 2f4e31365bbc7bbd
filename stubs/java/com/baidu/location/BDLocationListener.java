// Stand-in for the Baidu location SDK (not served): positions come from the platform LocationManager; there is no Baidu location service.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
