/*
 * Holds today's weather for one city: the ret/text envelope wraps DataEntity with the city name,
 * date, weekday, weather text, the current temperature, the day's low and high, wind and humidity,
 * each behind a plain getter and setter.
 */
package com.pelmevex.app174478.entity.weather;

/**
 * Answer of a city's weather today (tool/city-weather-detail): envelope ret/text/data.
 */
public class WeatherDetailEntity {
    private int ret;
    private String text;
    /**
     * Null until setData runs, so check it before showing any value.
     */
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

    /**
     * Today's weather; temperatures in degrees Celsius.
     */
    public static class DataEntity {
        private String city_name;
        /**
         * date and week are text and are not parsed here.
         */
        private String date;
        private String week;
        private String weather;
        /**
         * temperature is the current reading, while temp_low and temp_high bound the day. All
         * three are ints that read 0 when never set, so a missing value looks like 0 degrees.
         */
        private int temperature;
        private int temp_low;
        private int temp_high;
        /**
         * Wind and humidity are text kept as sent, and no unit or number is split out of them.
         */
        private String wind;
        private String humidity;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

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

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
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

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }
    }
}
