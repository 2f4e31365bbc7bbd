/*
 * Holds the weather answer for a city: the ret/text envelope wraps DataEntity, whose single field
 * reuses HomeWeatherEntity, so the server's weather_type and weather arrive already in the type
 * the home page line uses.
 */
package com.pelmevex.app174478.entity.weather;

/**
 * Answer of the weather of a city: envelope ret/text/data.
 */
public class WeatherEntity {
    private int ret;
    private String text;
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Null until setWeather runs, so check it before reading weather_type.
         */
        private HomeWeatherEntity weather;

        public HomeWeatherEntity getWeather() {
            return weather;
        }

        public void setWeather(HomeWeatherEntity weather) {
            this.weather = weather;
        }
    }
}
