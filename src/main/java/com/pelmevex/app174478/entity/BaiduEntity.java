/*
 * Holds one location result: coordinates, nearby points of interest, address, city and the
 * location type code.
 */
package com.pelmevex.app174478.entity;

import com.baidu.location.Poi;

import java.util.List;

/** Result of one Baidu location request; errorCode carries BDLocation.getLocType(). */
public class BaiduEntity {
    /**
     * Boxed Double, so an unset coordinate stays null rather than 0.0, which is a real position;
     * check for null before unboxing.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Poi is the Baidu location SDK's point type; the setter stores the caller's list itself, so
     * later changes to that list show here.
     */
    private List<Poi> poiList;
    private String address;
    private String city;
    private int errorCode;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
