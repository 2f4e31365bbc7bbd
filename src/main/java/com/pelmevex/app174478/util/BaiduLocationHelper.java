/*
 * Requests a single location fix from the Baidu location SDK and turns it into a BaiduEntity for
 * the caller. startLocation sets the client options, starts the client and registers a listener.
 * On each result, the listener builds a text log from the location's fields, fills the entity and
 * hands it to the callback, then logs the text. The location type only changes what goes into the
 * log; the entity is filled the same way whatever the type.
 */
package com.pelmevex.app174478.util;

import com.pelmevex.app174478.entity.BaiduEntity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

public class BaiduLocationHelper {
    /**
     * Public and replaced on each startLocation call; it holds whichever client was passed last.
     */
    public LocationClient locationClient = null;
    /**
     * Scratch buffer for the debug text. It is replaced at the start of each result and reset to
     * empty after logging, so no text carries over between results.
     */
    private StringBuffer locationLog = new StringBuffer();

    /**
     * Receives one BaiduEntity per location result, including failed ones. The caller must check
     * the error code in the entity to tell a fix from a failure.
     */
    public interface LocationCallback {
        public void response(BaiduEntity baiduEntity);
    }

    /**
     * The client must be created by the caller; this method only sets its options, starts it and
     * attaches a listener. Calling it again registers another listener on the client passed in.
     */
    public void startLocation(LocationClient client, LocationCallback locationCallback) {
        this.locationClient = client;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔，0即仅定位一次
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的service进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);

        locationClient.start();

        locationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                // Created with room for 256 characters because the full log for a GPS fix with
                // several POIs easily passes the default size.
                locationLog = new StringBuffer(256);
                locationLog.append("time : ");
                locationLog.append(location.getTime());
                locationLog.append("\nerror code : ");
                locationLog.append(location.getLocType());
                locationLog.append("\nlatitude : ");
                locationLog.append(location.getLatitude());
                locationLog.append("\nlontitude : ");
                locationLog.append(location.getLongitude());
                locationLog.append("\nradius : ");
                locationLog.append(location.getRadius());
                // Only GPS fixes report speed, satellites, altitude and direction, and network
                // fixes add the operator. The remaining types only add a describe line, and any
                // other type adds nothing here.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    locationLog.append("\nspeed : ");
                    locationLog.append(location.getSpeed());
                    locationLog.append("\nsatellite : ");
                    locationLog.append(location.getSatelliteNumber());
                    locationLog.append("\nheight : ");
                    locationLog.append(location.getAltitude());
                    locationLog.append("\ndirection : ");
                    locationLog.append(location.getDirection());
                    locationLog.append("\naddr : ");
                    locationLog.append(location.getAddrStr());
                    locationLog.append("\ndescribe : ");
                    locationLog.append("gps定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    locationLog.append("\naddr : ");
                    locationLog.append(location.getAddrStr());
                    locationLog.append("\noperationers : ");
                    locationLog.append(location.getOperators());
                    locationLog.append("\ndescribe : ");
                    locationLog.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    locationLog.append("\ndescribe : ");
                    locationLog.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    locationLog.append("\ndescribe : ");
                    locationLog.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    locationLog.append("\ndescribe : ");
                    locationLog.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    locationLog.append("\ndescribe : ");
                    locationLog.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                locationLog.append("\nlocationdescribe : ");
                locationLog.append(location.getLocationDescribe());
                List<Poi> poiList = location.getPoiList();
                // The POI list can be null, so it is only walked when present. The entity still
                // gets the raw value, which may be null.
                if (poiList != null) {
                    locationLog.append("\npoilist size = : ");
                    locationLog.append(poiList.size());
                    for (Poi p : poiList) {
                        locationLog.append("\npoi= : ");
                        locationLog.append(p.getId() + " " + p.getName() + " " + p.getRank());
                    }
                }
                // Copies the coordinates, POIs, address, city and raw location type into a plain
                // entity; the location type is stored as the error code.
                BaiduEntity baiduEntity = new BaiduEntity();
                baiduEntity.setLatitude(location.getLatitude());
                baiduEntity.setLongitude(location.getLongitude());
                baiduEntity.setPoiList(location.getPoiList());
                baiduEntity.setAddress(location.getAddrStr());
                baiduEntity.setCity(location.getCity());
                baiduEntity.setErrorCode(location.getLocType());
                // The callback runs before the log line is written, so an exception thrown by the
                // callback would skip the logging.
                locationCallback.response(baiduEntity);
                LogUtil.logWithTag("BaiduLocationApiDem", locationLog.toString());
                locationLog = new StringBuffer("");
            }
        });
    }
}
