/*
 * Lets the user pick a city for weather display: saved cities from DraftService fill rv_content,
 * and a network search fills the rv_city suggestion list as the user types. A Baidu location
 * lookup runs when the GPS permission check passes, or later when permission request 124 is
 * granted, and reports to locationHandler. On success the handler records locatedCity and puts
 * that city in the list header; on failure it sets the header to state -1. Picking a saved city
 * opens WeatherDetailActivity, may save the city as the default and posts a TokenModel on the app
 * bus. initView must run before loading and listener setup because both use the adapters and
 * clients it creates.
 */
package com.pelmevex.app174478.activity.weather;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.activity.adapter.CityListAdapter;
import com.pelmevex.app174478.activity.adapter.CitySearchAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.TokenModel;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;
import com.pelmevex.app174478.entity.weather.WeatherCityEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.service.DraftService;
import com.baidu.location.LocationClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapter callbacks treat the position they receive as an index into savedCities.
 */
public class SearchCityActivity extends BaseActivity implements
        CityListAdapter.OnCityActionListener
{

    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.et_input_city)
    EditText     et_input_city;
    @BindView(R.id.rv_city)
    RecyclerView rv_city;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    private CityListAdapter        contentAdapter;
    private CitySearchAdapter      suggestAdapter;
    private MiscApi<WeatherCityEntity> cityRequest;
    /**
     * Positions from the content adapter's click and delete callbacks are looked up in this list,
     * so it has to match the rows the adapter shows.
     */
    private List<CityInfoEntity>             savedCities;

    private BaiduLocationHelper locationHelper;
    private LocationClient      locationClient;
    /**
     * Set only when the handler gets a success message; while it is null, onItemClick treats every
     * pick as a non-located city.
     */
    private String              locatedCity;
    private int                 finishAfterPick;
    /**
     * These two values are used only as Message.what codes for locationHandler.
     */
    public static final int BAIDU_LBS_FAIL    = 0x0001;
    public static final int BAIDU_LBS_SUCCESS = 0x0002;


    @Override
    protected void setupBeforeCreate()
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // setContentView must come before ButterKnife.bind, which looks the bound views up in the
        // inflated layout.
        setContentView(R.layout.activity_search_city);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initView();
        loadCachedCitiesAndLocate();
        bindListeners();
    }

    //界面初始化
    private void initView()
    {
        locationHelper = new BaiduLocationHelper();
        locationClient = new LocationClient( this );
        savedCities = new ArrayList();
        // The request object is created once and reused for every keystroke search.
        if (cityRequest == null)
        {
            cityRequest = new MiscApi();
        }
        contentAdapter = new CityListAdapter( this );
        // The header starts in state -1, the same state a location failure sets, until a location
        // result arrives.
        contentAdapter.setHeaderState( -1 );
        rv_content.setLayoutManager( new LinearLayoutManager( this ) );
        rv_content.setAdapter( contentAdapter );
        suggestAdapter = new CitySearchAdapter( this );
        rv_city.setLayoutManager( new LinearLayoutManager( this ) );
        rv_city.setAdapter( suggestAdapter);
        // The suggestion footer starts in state 0, the state that is also set after a search
        // returns cities.
        suggestAdapter.setFooterState( 0 );
    }

    private void loadCachedCitiesAndLocate()
    {
        // The saved list replaces the empty one from initView and may come back null
        // or empty; the adapter is then given nothing.
        savedCities = DraftService.loadSavedCities();
        if (savedCities != null && savedCities.size() > 0)
        {
            contentAdapter.setCities( savedCities );
        }
        //百度定位 定位城市加载
        if (PermissionChecker.checkGpsPermission( this ))
        {
            // When the permission check fails, nothing starts here; onRequestPermissionsResult
            // starts the lookup if request 124 is granted.
            locationHelper.startLocation( locationClient, new BaiduLocationHelper.LocationCallback()
            {
                @Override
                public void response(BaiduEntity baiduEntity)
                {
                    // Only error codes 61 and 161 count as success; any other code sends the
                    // failure message and offers the settings dialog.
                    if (baiduEntity.getErrorCode() == 61 || baiduEntity.getErrorCode() == 161)
                    {
                        //定位成功
                        LogUtil.log( "定位城市：" + baiduEntity.getCity() );
                        // The city goes to the handler in the message bundle under LOCATION_CITY,
                        // so the handler, not this callback, changes the adapter.
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putString( "LOCATION_CITY", baiduEntity.getCity() );
                        message.setData( b );
                        message.what = BAIDU_LBS_SUCCESS;
                        locationHandler.sendMessage( message );
                    } else
                    {
                        //定位失败
                        locationHandler.sendEmptyMessage( BAIDU_LBS_FAIL );
                        //提示是否开启GPS定位？
                        createLocationDialog().showWithButtons( "请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消" );
                    }
                }
            } );
        }
    }

    private void bindListeners()
    {

        InputFilter inputFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend)
            {
                // When the inserted text is exactly one space or one newline, returning "" drops
                // it; pasted text such as "a b" is not equal to either and is kept whole.
                if (source.equals( " " ) || source.toString().contentEquals( "\n" ))
                {
                    return "";
                }
                // Returning null accepts the insertion unchanged.
                return null;
            }
        };
        et_input_city.setFilters( new InputFilter[]{inputFilter} );
        et_input_city.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i,
                                          int i1,
                                          int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i,
                                      int i1,
                                      int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

                // Trimming means input that is only spaces counts as empty and clears the
                // suggestions instead of searching.
                String keyword = editable.toString().trim();
                if (!StringUtils.isEmpty( keyword ))
                {
                    // A request goes out on every text change, with no delay between them; late
                    // replies are filtered by the keyword check in onCityResponse.
                    suggestAdapter.resetWithFooterState( 1 );
                    searchCity( keyword );
                } else
                {
                    //没有输入内容
                    suggestAdapter.clearCities();
                }
            }
        } );
        et_input_city.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // The list is shown only when focus is gained; losing focus leaves it visible, and
                // only cancel or back hides it.
                if (b)
                {
                    rv_city.setVisibility( View.VISIBLE );
                }
            }
        } );
        tv_cancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel acts in two steps: first it closes the open suggestion list, and only
                // when that list is hidden does it close the screen.
                if (rv_city.getVisibility() == View.VISIBLE)
                {
                    rv_city.setVisibility( View.GONE );
                    hideKeyboard();
                    // Setting the text to "" fires afterTextChanged with an empty keyword, which
                    // clears the suggestions again.
                    et_input_city.clearFocus();
                    et_input_city.setText("");
                    suggestAdapter.clearCities();
                } else
                {
                    SearchCityActivity.this.finish();
                }
            }
        } );


    }



    /**
     * Sends the keyword to MiscApi.searchCities and routes the reply through onCityResponse, which
     * updates the suggestion adapter and its footer.
     */
    private void searchCity(String keyword)
    {

        cityRequest.searchCities( keyword, new DefaultResultCallback<WeatherCityEntity>()
        {
            @Override
            public void onResponse(WeatherCityEntity response)
            {
                onCityResponse( response );
            }

            @Override
            public void onBefore(Request request)
            {
                super.onBefore( request );
            }

            public void onCityResponse(WeatherCityEntity baseResponse)
            {
                // The base class response handling runs first, even for replies that are then
                // discarded as stale.
                super.onResponse( baseResponse );
                // Replies for an older keyword are dropped: if "Be" and then "Ber" are typed and
                // the "Be" reply arrives last, the text no longer matches "Be" and the list keeps
                // the "Ber" result.
                if (!keyword.trim().equals( et_input_city.getText().toString().trim() ))
                {
                    return;
                }
                // A non-zero ret is shown like an empty result.
                if (baseResponse.getRet() == 0)
                {
                    // Cities with a 0 ret fill the list and set footer state 0; an empty or null
                    // list, or a non-zero ret, sets state 2.
                    if (baseResponse.getData() != null && baseResponse.getData().size() > 0)
                    {
                        suggestAdapter.setCities( baseResponse.getData() );
                        suggestAdapter.setFooterState( 0 );
                    } else
                    {
                        suggestAdapter.setFooterState( 2 );
                    }
                } else
                {
                    suggestAdapter.setFooterState( 2 );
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
                // loadingView and context come from BaseActivity; the failure view gets a click
                // listener that retries the search.
                Toast.makeText( context, "网络请求失败", Toast.LENGTH_SHORT ).show();
                loadingView.showFailed( true );
                loadingView.setOnFailedClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The retry reads the current field text untrimmed, not the keyword that
                        // failed.
                        String city = "" + et_input_city.getText().toString();
                        searchCity(city);
                    }
                } );
            }
        } );
    }

    @Override
    public void onBackPressed()
    {
        // Back follows the same two steps as cancel: close the open suggestion list first, finish
        // only when it is already hidden.
        if (rv_city.getVisibility() == View.VISIBLE)
        {
            rv_city.setVisibility( View.GONE );
            hideKeyboard();
            suggestAdapter.clearCities();
            et_input_city.clearFocus();
            et_input_city.setText("");
            return;
        }
        finish();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard()
    {
        // Uses the input field's window token, so the keyboard is hidden for that window.
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow(et_input_city.getWindowToken(), 0 );
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Position -1 is ignored; any other position indexes savedCities.
        if (position != -1)
        {
            try
            {
                Intent intent = new Intent( this, WeatherDetailActivity.class );
                // The detail screen receives the city under the "city_name" extra.
                intent.putExtra( "city_name", savedCities.get( position ).getCity_name() );
                startActivity( intent );
                // The pick is saved as the default city unless it equals the located city: with
                // locatedCity "X", picking "X" saves nothing, while picking "Y" or picking
                // anything before a location arrives saves it.
                if (locatedCity == null || !locatedCity.equals( savedCities.get( position ).getCity_name() ))
                {
                    //非定位城市，保存默认城市
                    AppSettings.getInstance().saveCityName( savedCities.get( position ).getCity_name() );
                }
                if (finishAfterPick == -1)
                {
                    finish();
                }
                // finish only schedules closing, so this bus event is still posted after finish
                // has been called.
                MyApplication.getBus().post( new TokenModel( savedCities.get( position ).getCity_name() ) );

            } catch (Exception e)
            {
                // Any exception, including one from indexing savedCities, is caught and printed;
                // steps that already ran, such as starting the detail screen, are not undone.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int position)
    {
        try
        {
            //删除数据库中这条数据
            new com.activeandroid.query.Delete()
                    .from( CityInfoEntity.class )
                    .where( "city_id=?", savedCities.get( position ).getCity_id() )
                    .execute();
            contentAdapter.removeCity( position );
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    @Override
    protected void onDestroy()
    {
        // The location client is stopped before the base teardown; after a successful location
        // this is the replacement client created by the handler.
        locationClient.stop();
        super.onDestroy();
    }

    //定位权限没开启，设置
    private TwoButtonDialog createLocationDialog()
    {
        // A new dialog is built on every call, each with its own button listeners.
        TwoButtonDialog dialog = new TwoButtonDialog( this, R.style.DialogTheme );
        dialog.getCancelButton().setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        } );
        dialog.getOkButton().setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // The OK button opens the general system settings screen, not a location-specific
                // page.
                Intent intent = new Intent( Settings.ACTION_SETTINGS );
                startActivity( intent );
            }
        } );
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // Only request code 124 is handled here; all other codes go to the base implementation.
        switch (requestCode)
        {
            case 124:
                // An empty result array, as when the request is cancelled, is treated like a
                // denial and sends the failure message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //用户同意使用GPS
                    locationHelper.startLocation( locationClient, new BaiduLocationHelper.LocationCallback()
                    {
                        @Override
                        public void response(BaiduEntity baiduEntity)
                        {
                            if (baiduEntity.getErrorCode() == 61 || baiduEntity.getErrorCode() == 161)
                            {
                                //定位成功
                                LogUtil.log( "定位城市：" + baiduEntity.getCity() );
                                Message message = new Message();
                                Bundle b = new Bundle();
                                b.putString( "LOCATION_CITY", baiduEntity.getCity() );
                                message.setData( b );
                                message.what = BAIDU_LBS_SUCCESS;
                                locationHandler.sendMessage( message );
                            } else
                            {
                                //定位失败
                                locationHandler.sendEmptyMessage( BAIDU_LBS_FAIL );
                                //提示是否开启GPS定位？
                                createLocationDialog().showWithButtons( "请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消" );
                            }
                        }
                    } );
                } else
                {
                    //用户拒绝请求定位请求
                    locationHandler.sendEmptyMessage( BAIDU_LBS_FAIL );
                }
                break;
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
        }
    }

    //handler 切换定位城市和最近浏览城市显示(定位成功显示)
    //         handler 切换定位城市和最近浏览城市显示(定位失败显示)
    private Handler locationHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            // The base dispatch runs first; the switch below then acts on the message code.
            super.dispatchMessage( msg );
            switch (msg.what)
            {
                case BAIDU_LBS_FAIL:
                    contentAdapter.setHeaderState( -1 );
                    contentAdapter.notifyDataSetChanged();
                    break;
                case BAIDU_LBS_SUCCESS:
                    //定位成功显示
                    String city = msg.getData().getString( "LOCATION_CITY" );
                    // Recording the city here lets onItemClick skip saving the located city as the
                    // default.
                    locatedCity = city;
                    //关闭当前定位客户端
                    locationClient.stop();
                    //创建一个新的定位客户端
                    locationClient = new LocationClient( SearchCityActivity.this );
                    // Header state 1 shows the located city name set just before it.
                    contentAdapter.setCityName( city );
                    contentAdapter.setHeaderState( 1 );
                    contentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

}
