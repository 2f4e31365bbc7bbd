/*
 * Wraps Baidu location and map calls for the map page through one lazily created shared instance.
 * startLocation sets a LocationClient up for a single high-accuracy fix and reports success or
 * failure to an OnLocationListener. getLocationBundle turns a fix into a flag saying whether the
 * map should move, and addLocationMarker draws the fix and recenters when that flag is 1. The
 * firstFix field links these calls: reset sets it, and the first non-null fix given to
 * getLocationBundle clears it, so only that fix recenters.
 */
package com.pelmevex.app174478.util;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图页的定位与地图操作：单次定位、当前位置标记、缩放。
 */
public class BaiduMapUtil {

    /**
     * 定位结果回调
     */
    public interface OnLocationListener {
        /**
         * 定位成功（GPS 61、网络 161、离线 66）
         */
        void onReceiveLocation(BDLocation location);

        void onLocationFailed();
    }

    /**
     * Created on the first getInstance call and kept for the process, so firstFix carries over
     * between visits to the map page until reset is called.
     */
    private static BaiduMapUtil instance;

    /**
     * 重置后的第一次定位把地图移到该位置
     */
    private boolean firstFix = true;

    public static synchronized BaiduMapUtil getInstance() {
        if (instance == null) {
            instance = new BaiduMapUtil();
        }
        return instance;
    }

    private BaiduMapUtil() {
    }

    /**
     * 打开地图页时调用：下一次定位重新居中
     */
    public void reset() {
        firstFix = true;
    }

    /**
     * 单次高精度定位（bd09ll 坐标，带地址）
     */
    public void startLocation(LocationClient client, final OnLocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // With no listener the result is dropped without error.
                if (listener == null) {
                    return;
                }
                // A null location maps to type 0, which matches none of the three success types
                // and so reaches onLocationFailed.
                int type = location == null ? 0 : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    listener.onReceiveLocation(location);
                } else {
                    listener.onLocationFailed();
                }
            }
        });
        client.start();
    }

    /**
     * 定位结果交给地图页：iscalculate 为 1 表示需要把地图移到该位置（重置后的第一次定位）
     *
     * @return 位置为空时为 null
     */
    public Bundle getLocationBundle(BDLocation location) {
        if (location == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Reads the flag, then clears it: after reset the first call gives 1 and later calls give
        // 0. A null location returns above and leaves the flag set.
        bundle.putInt("iscalculate", firstFix ? 1 : 0);
        firstFix = false;
        return bundle;
    }

    /**
     * 在地图上标出位置
     *
     * @param isCalculate 为 1 时把地图中心移到该位置
     */
    public Marker addLocationMarker(BDLocation location, BaiduMap map, int isCalculate) {
        // location must be non-null. Each call adds a new overlay, and earlier markers stay on the
        // map unless they are removed through the Marker this method returns.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation));
        // addOverlay returns the general overlay type, and options built from MarkerOptions
        // produce a Marker, hence the cast.
        Marker marker = (Marker) map.addOverlay(options);
        if (isCalculate == 1) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
        return marker;
    }

    /**
     * 地图控件的缩放按钮与比例尺
     */
    public static void configureMapView(MapView mapView, boolean showZoomControls, boolean showScaleControl) {
        mapView.showZoomControls(showZoomControls);
        mapView.showScaleControl(showScaleControl);
    }

    public static void zoomIn(MapView mapView) {
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public static void zoomOut(MapView mapView) {
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
    }
}
