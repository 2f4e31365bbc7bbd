// Stand-in for the Baidu location SDK (not served): positions come from the platform LocationManager; there is no Baidu location service.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A location fix; {@link #getLocType()} tells success (61, 66, 161, 65) from failure (62, 63, 167). */
public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private float radius;
    private float speed;
    private float direction = -1f;
    private int satelliteNumber = -1;
    private int operators;
    private String time;
    private String city;
    private String addrStr;
    private String locationDescribe;
    private List<Poi> poiList;

    public BDLocation() {
    }

    protected BDLocation(Parcel in) {
        locType = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        radius = in.readFloat();
        speed = in.readFloat();
        direction = in.readFloat();
        satelliteNumber = in.readInt();
        operators = in.readInt();
        time = in.readString();
        city = in.readString();
        addrStr = in.readString();
        locationDescribe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(radius);
        dest.writeFloat(speed);
        dest.writeFloat(direction);
        dest.writeInt(satelliteNumber);
        dest.writeInt(operators);
        dest.writeString(time);
        dest.writeString(city);
        dest.writeString(addrStr);
        dest.writeString(locationDescribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public float getSpeed() {
        return speed;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    void setDirection(float direction) {
        this.direction = direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public int getOperators() {
        return operators;
    }

    public String getTime() {
        return time;
    }

    void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /** Points of interest near the fix, or null when there are none. */
    public List<Poi> getPoiList() {
        // Nothing in this stub sets poiList, so this always returns null, unlike the Baidu SDK,
        // which fills it with nearby points when the location option asks for them.
        return poiList;
    }
}
