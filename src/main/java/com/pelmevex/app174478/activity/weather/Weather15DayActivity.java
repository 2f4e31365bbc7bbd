/*
 * Shows a 15-day forecast for the city passed in the "city_name" extra, loaded through MiscApi
 * into a Weather15DayView. The loading view appears before the request and is dismissed when a
 * reply arrives. A 0 ret fills the view; a non-zero ret or a network error shows the failure view,
 * whose click runs the same load again.
 */
package com.pelmevex.app174478.activity.weather;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.weather.Weather15DayEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.WeatherView.Weather15DayView;
import com.squareup.okhttp.Request;

public class Weather15DayActivity extends BaseActivity
{
    @BindView(R.id.weather15DayView)
    Weather15DayView weather15DayView;

    /**
     * Never null after initData; a missing or empty extra becomes "".
     */
    private String                      cityName;
    /**
     * Created on the first load and reused by every retry.
     */
    private MiscApi<Weather15DayEntity> weatherRequest;

    @Override
    protected void setupBeforeCreate()
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        setContentView( R.layout.activity_weather15_day );
        ButterKnife.bind( this );
        setSlidrCanBack();
        // The name is read before loadWeather because the request sends it.
        cityName = getIntent().getStringExtra( "city_name" );
        // A null or empty name is replaced with "", and the request is still sent.
        if (StringUtils.isEmpty( cityName ))
        {
            cityName = "";
        }
        loadWeather();
    }

    //初始化界面
    private void loadWeather()
    {
        if (weatherRequest == null)
        {
            weatherRequest = new MiscApi();
        }
        weatherRequest.fetchCityWeather15Days( cityName, new DefaultResultCallback<Weather15DayEntity>()
        {
            @Override
            public void onResponse(Weather15DayEntity response)
            {
                onWeatherResponse( response );
            }

            @Override
            public void onBefore(Request request)
            {
                super.onBefore( request );
                // showLoading runs before the request goes out, so the user sees progress until
                // onWeatherResponse or onError.
                loadingView.showLoading(false);
            }

            public void onWeatherResponse(Weather15DayEntity baseResponse)
            {
                // The base response handling runs before the loading view is dismissed.
                super.onResponse( baseResponse );
                loadingView.dismissLoadingView();
                // Only ret 0 passes the data to the view; any other value leaves the view
                // unchanged and shows the failure view with a retry listener.
                if (baseResponse.getRet() == 0)
                {
                    weather15DayView.setData( baseResponse.getData() );
                }else {
                    loadingView.showFailed(false);
                    loadingView.setOnFailedClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // A retry calls loadWeather again, which reuses the request object and
                            // shows the loading view again.
                            loadWeather();
                        }
                    } );
                }
            }

            @Override
            public void onAfter()
            {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e)
            {
                super.onError( request, e );
                // A network error shows the same failure view and retry as a non-zero ret.
                loadingView.showFailed( false );
                loadingView.setOnFailedClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        loadWeather();
                    }
                } );
            }
        } );
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Takes a View parameter, the signature Android requires for an onClick handler named in a
     * layout.
     */
    public void backClick(View view)
    {
        onBackPressed();
    }

}
