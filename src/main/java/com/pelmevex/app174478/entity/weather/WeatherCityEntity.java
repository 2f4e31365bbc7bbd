/*
 * Holds the city search answer: the ret/text envelope wraps a list of CityInfoEntity, the same
 * type that is stored as a table row, so a result can be saved without conversion.
 */
package com.pelmevex.app174478.entity.weather;

import java.util.List;

/**
 * Answer of the city search: envelope ret/text/data, data being the matching cities.
 */
public class WeatherCityEntity {
    private int ret;
    private String text;
    private List<CityInfoEntity> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<CityInfoEntity> getData() {
        return data;
    }

    public void setData(List<CityInfoEntity> data) {
        this.data = data;
    }
}
