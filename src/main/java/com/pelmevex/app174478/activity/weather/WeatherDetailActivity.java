package com.pelmevex.app174478.activity.weather;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Weather of one city; the city name comes in "city_name" and is the page title.
 */
public class WeatherDetailActivity extends PlainPageActivity {

    private String cityName;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cityName = getIntent().getStringExtra("city_name");
        setContentView(buildPage(TextUtils.isEmpty(cityName) ? "天气" : cityName, new LinearLayout(this)));
        setSlidrCanBack();
    }
}
