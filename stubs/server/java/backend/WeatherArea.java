// Stand-in for the app's backend (not available here): the weather of the cities of its data file weather.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * tool/weather (the home page's weather line), tool/city-more (cities whose name or province holds the
 * keyword), tool/city-weather-detail (today's weather) and tool/city-weather-more (15 days from today).
 * A city is named as the location reports it, with or without the trailing 市; one that the data file
 * does not hold is refused.
 */
final class WeatherArea implements Area {
    static final String DATA_RESOURCE = "weather.json";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public void install(Backend backend) {
        final JSONArray cities = load().getJSONArray("cities");
        backend.api("tool/weather", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject city = city(cities, call);
                JSONArray today = city.getJSONArray("days").getJSONArray(0);
                JSONObject weather = new JSONObject(true);
                weather.put("weather", city.getString("city_name") + " " + today.getString(0) + " "
                        + today.getIntValue(1) + "~" + today.getIntValue(2) + "℃");
                JSONObject data = new JSONObject();
                data.put("weather", weather);
                return data;
            }
        });
        backend.api("tool/city-more", new Handler() {
            @Override
            public Object handle(Call call) {
                String keyword = call.params().getString("name") == null ? "" : call.params().getString("name").trim();
                JSONArray data = new JSONArray();
                for (int i = 0; !keyword.isEmpty() && i < cities.size(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    if (city.getString("city_name").contains(keyword) || city.getString("province").contains(keyword)) {
                        JSONObject found = new JSONObject(true);
                        found.put("city_id", city.getString("city_id"));
                        found.put("city_name", city.getString("city_name"));
                        found.put("province", city.getString("province"));
                        data.add(found);
                    }
                }
                return data;
            }
        });
        backend.api("tool/city-weather-detail", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject city = city(cities, call);
                JSONArray today = city.getJSONArray("days").getJSONArray(0);
                LocalDate date = LocalDate.now();
                JSONObject data = new JSONObject(true);
                data.put("city_name", city.getString("city_name"));
                data.put("date", date.format(DateTimeFormatter.ISO_LOCAL_DATE));
                data.put("week", WEEK[date.getDayOfWeek().getValue() - 1]);
                data.put("weather", today.getString(0));
                data.put("temp_low", today.getIntValue(1));
                data.put("temp_high", today.getIntValue(2));
                data.putAll(city.getJSONObject("now"));
                return data;
            }
        });
        backend.api("tool/city-weather-more", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONArray days = city(cities, call).getJSONArray("days");
                LocalDate date = LocalDate.now();
                JSONArray data = new JSONArray();
                for (int i = 0; i < days.size(); i++, date = date.plusDays(1)) {
                    JSONObject day = new JSONObject(true);
                    day.put("date", date.format(DateTimeFormatter.ofPattern("MM/dd")));
                    day.put("week", i == 0 ? "今天" : WEEK[date.getDayOfWeek().getValue() - 1]);
                    day.put("weather", days.getJSONArray(i).getString(0));
                    day.put("temp_low", days.getJSONArray(i).getIntValue(1));
                    day.put("temp_high", days.getJSONArray(i).getIntValue(2));
                    data.add(day);
                }
                return data;
            }
        });
    }

    /** The city the request names (params.name), or a refusal. */
    private static JSONObject city(JSONArray cities, Call call) throws ApiError {
        String name = call.params().getString("name") == null ? "" : call.params().getString("name").trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        for (int i = 0; !name.isEmpty() && i < cities.size(); i++) {
            if (cities.getJSONObject(i).getString("city_name").equals(name)) {
                return cities.getJSONObject(i);
            }
        }
        throw new ApiError(UploadArea.REFUSED, "暂无该城市的天气信息");
    }

    private static JSONObject load() {
        try (InputStream in = WeatherArea.class.getClassLoader().getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_RESOURCE + " is not on the class path");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
