/*
 * Loads today's weather for the city it was given and fills the date, temperature, range, wind and
 * humidity views from the server's answer, with the shared loading layer shown while the request
 * runs. A ret of 0 means success. Any other ret shows the empty state with the server's text. A
 * network failure shows a failed state, and tapping it sends the same request again. The forecast
 * and change-city links only start other activities.
 */
package com.pelmevex.app174478.activity.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.weather.WeatherDetailEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

/**
 * Weather of one city today; the city name comes in "city_name" and is the page title. Leads on to
 * the city's 15-day forecast and to the city search (which opens the picked city here again).
 */
public class WeatherDetailActivity extends BaseActivity {

    private String cityName;
    private MiscApi<WeatherDetailEntity> weatherRequest;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weather_detail);
        setSlidrCanBack();
        // A missing name becomes empty, and the title then shows the generic weather label. The
        // request is still sent with the empty name, so the server's reply decides what the page
        // shows.
        cityName = getIntent().getStringExtra("city_name");
        if (StringUtils.isEmpty(cityName)) {
            cityName = "";
        }
        setupToolbar((Toolbar) findViewById(R.id.toolbar), StringUtils.isEmpty(cityName) ? "天气" : cityName);
        findViewById(R.id.tv_15day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeatherDetailActivity.this, Weather15DayActivity.class);
                intent.putExtra("city_name", cityName);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_change_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WeatherDetailActivity.this, SearchCityActivity.class));
                // Finishing here keeps this page off the back stack behind the city search, which
                // opens a new detail page for the picked city.
                finish();
            }
        });
        // Created once per page and reused by every retry that goes through loadWeather.
        weatherRequest = new MiscApi<>();
        loadWeather();
    }

    private void loadWeather() {
        weatherRequest.fetchCityWeatherDetail(cityName, new DefaultResultCallback<WeatherDetailEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Runs before each attempt, retries included, so every retry shows the loading
                // state again.
                loadingView.showLoading(true);
            }

            @Override
            public void onResponse(WeatherDetailEntity response) {
                super.onResponse(response);
                // Only ret 0 carries data. The loading layer is dismissed, and the views are
                // written straight from the entity's fields; for example, a low of 3 and a high of
                // 9 show as 3~9℃ after the weather text.
                if (response.getRet() == 0) {
                    loadingView.dismissLoadingView();
                    WeatherDetailEntity.DataEntity weather = response.getData();
                    ((TextView) findViewById(R.id.tv_date)).setText(weather.getDate() + " " + weather.getWeek());
                    ((TextView) findViewById(R.id.tv_temperature)).setText(weather.getTemperature() + "℃");
                    ((TextView) findViewById(R.id.tv_weather)).setText(weather.getWeather() + " "
                            + weather.getTemp_low() + "~" + weather.getTemp_high() + "℃");
                    ((TextView) findViewById(R.id.tv_wind)).setText(weather.getWind() + "  湿度" + weather.getHumidity());
                } else {
                    // A city the server has no weather for: its reason.
                    loadingView.showEmpty(response.getText(), true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loadingView.showFailed(true);
                // The retry listener is set again on each failure. It calls loadWeather, which
                // goes back through onBefore with the same city name.
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWeather();
                    }
                });
            }
        });
    }
}
