package com.pelmevex.app174478.entity.weather;

import java.util.List;

/**
 * Answer of the 15-day forecast of a city: envelope ret/text/data, data being the days.
 */
public class Weather15DayEntity {
    private int ret;
    private String text;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One day of the forecast.
     */
    public static class DataEntity {
    }
}
