package com.pelmevex.app174478.entity.weather;

/**
 * Weather line of the home page. weather_type 1 = from the server, -1 = location failed,
 * -2 = weather request failed (weather then holds the message).
 */
public class HomeWeatherEntity {
    private int weather_type;
    private String weather;

    public int getWeather_type() {
        return weather_type;
    }

    public void setWeather_type(int weather_type) {
        this.weather_type = weather_type;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
