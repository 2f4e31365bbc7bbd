/*
 * Holds the 15-day forecast answer: the ret/text envelope wraps a list of DataEntity, one per day,
 * with its date, weekday, weather text and low and high temperatures.
 */
package com.pelmevex.app174478.entity.weather;

import java.util.List;

/**
 * Answer of the 15-day forecast of a city: envelope ret/text/data, data being the days.
 */
public class Weather15DayEntity {
    private int ret;
    private String text;
    /**
     * Null until setData runs and possibly empty. The days keep the order they were set in.
     */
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
        /**
         * date and week are text and are kept as sent.
         */
        private String date;
        private String week;
        private String weather;
        /**
         * Temperatures are ints, so a day sent without them reads 0, which cannot be told apart
         * from a real 0 degrees.
         */
        private int temp_low;
        private int temp_high;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public int getTemp_low() {
            return temp_low;
        }

        public void setTemp_low(int temp_low) {
            this.temp_low = temp_low;
        }

        public int getTemp_high() {
            return temp_high;
        }

        public void setTemp_high(int temp_high) {
            this.temp_high = temp_high;
        }
    }
}
