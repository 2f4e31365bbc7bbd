/*
 * Runs a paged home feed. After lazy loading it sets up the list, pull-to-refresh, a floating
 * publish menu and scroll listeners, then pages data from FeedApi, using pageIndex and
 * lastSortValue as the cursor. A first-page response clears the adapter and caches the data in
 * DataCache. It then either starts device location or requests weather for the stored city, and
 * shows or hides the publish menu; later pages are appended instead. A failed or rejected first
 * page falls back to the cached data. One Handler, also given to the adapter, brings location
 * results, weather fallbacks and banner pager commands onto the main thread, while lifecycle
 * callbacks start and stop the banner's auto-scroll.
 */
package com.pelmevex.app174478.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.LazyDataFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.home.HomeEntity;
import com.pelmevex.app174478.entity.weather.HomeWeatherEntity;
import com.pelmevex.app174478.entity.weather.WeatherEntity;
import com.pelmevex.app174478.event.TokenModel;
import com.pelmevex.app174478.fragment.adapter.HomeAdapter;
import com.pelmevex.app174478.util.AnimationUtils;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.DataCache;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.PublishHelper;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.baidu.location.LocationClient;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeMainFragment extends LazyDataFragment {

    /**
     * Feed list; its adapter and vertical LinearLayoutManager are attached in initComponents, not
     * by the binding.
     */
    @BindView(R.id.fragment_home_main_recyclerview)
    RecyclerView home_recyclerview;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Publish menu; its visibility follows the home_page_publish setting after each first-page
     * load and on scroll.
     */
    @BindView(R.id.fam_home)
    FloatingActionsMenu famHome;

    /**
     * Overlay shown while the menu is expanded; clicking it collapses the menu.
     */
    @BindView(R.id.cover)
    View cover;
    @BindView(R.id.fab_forum)
    FloatingActionButton fabForum;
    @BindView(R.id.fab_pai)
    FloatingActionButton fabPai;
    @BindView(R.id.fab_video)
    FloatingActionButton fabVideo;
    /**
     * Found inside famHome in initComponents rather than bound, so it stays null if famHome is
     * null.
     */
    AddFloatingActionButton expandButton;

    /**
     * Page cursor: 1 means the first page. Every refresh path resets it to 1, and only the
     * scroll-to-bottom trigger increments it.
     */
    private int pageIndex = 1;
    /**
     * Sort value of the last non-ad item in the latest response, sent with the next request; 0
     * when starting from the first page.
     */
    private int lastSortValue = 0;


    private LinearLayoutManager layoutManager;
    private HomeAdapter homeAdapter;

    /**
     * Each request type has its own FeedApi instance, typed by the entity its callback receives.
     */
    private FeedApi<HomeEntity> homeRequest = new FeedApi<>();
    private FeedApi<WeatherEntity> weatherRequest = new FeedApi<>();


    /**
     * Overwritten at the start of each home request and read back when that response arrives. An
     * empty value is what starts device location.
     */
    private String selectedCity;

    /**
     * Blocks a second scroll-triggered page load until onAfter of the current request clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Read only by the 1001 handler case: while true the banner pager advances at once; otherwise
     * the message is re-posted every 500 ms.
     */
    private boolean isFirstLoad = true;

    /**
     * Sent with every home request; both start as empty strings.
     */
    private String latitude = "";
    private String longitude = "";

    // DataCache
    private HomeEntity.HomeDataEntity cachedHomeData;
    /**
     * Persistent cache holding the last successful first page under "home_fragment_cache_key".
     */
    private DataCache dataCache;

    // 公共
    private BaiduLocationHelper locationHelper;
    /**
     * Stopped whenever a location result arrives, replaced by a new instance after a success, and
     * stopped and nulled in onDestroy.
     */
    private LocationClient locationClient;

    // AddFloatingActionButton
    private Animation hideAnimation;
    /**
     * The hide animation also sets the whole menu to GONE when it ends; the show animation has no
     * listener.
     */
    private Animation showAnimation;


    /*===================处理循环轮播========================*/

    private ViewPager cyclePager = null;

    /**
     * 发送消息
     */
    private Handler locationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 定位失败
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                    // Weather type -1 tells the adapter to show this location-failure text in
                    // place of weather.
                    AppSettings.getInstance().setLocationSucceeded(false);
                    HomeWeatherEntity weatherEntity = new HomeWeatherEntity();
                    weatherEntity.setWeather_type(-1);
                    weatherEntity.setWeather("定位失败，请手动设置城市");
                    homeAdapter.setWeatherData(weatherEntity);
                    // 刷新天气数据
                    homeAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // 定位成功
                    AppSettings.getInstance().setLocationSucceeded(true);
                    // The city comes from the bundle built by the location callbacks in
                    // handleHomeResponse and onRequestPermissionsResult.
                    final String city = msg.getData().getString("LOCATION_CITY");
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                    // The stopped client is replaced, so later startLocation calls get a new
                    // instance.
                    locationClient = new LocationClient(mContext);
                    // The located city is also stored app-wide before its weather is requested.
                    MyApplication.getInstance().setCurrentCityName(city);
                    // 根据定位的城市刷新天气数据
                    requestWeather(city);
                    break;
                case 1001: {
                    if (isFirstLoad) {
                        cyclePager = (ViewPager) msg.obj;
                        advanceCyclePager(cyclePager);
                    } else {
                        // A copy is posted because Android recycles the incoming Message after
                        // handleMessage returns, so it cannot be sent again.
                        Message delayMsg = new Message();
                        delayMsg.what = msg.what;
                        delayMsg.obj = msg.obj;
                        locationHandler.sendMessageDelayed(delayMsg, 500);
                    }
                    break;
                }
                case 1002: {
                    // Any failure here, such as a null or non-ViewPager obj, is caught and
                    // ignored.
                    try {
                        cyclePager = (ViewPager) msg.obj;
                        cyclePager.setCurrentItem(1);
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; the base Handler
            // does nothing with it.
            return false;
        }
    });

    /*======================权限管理==========================*/
    private String[] recordPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Record permissions still missing, rebuilt from empty on each startRecordVideo call.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initData() {

    }

    /**
     * The order matters: bindListeners dereferences the adapter, menu and animations that
     * initComponents creates, and the first request runs last.
     */
    @Override
    public void loadData() {
        initComponents();
        setupUnused();
        bindListeners();
        loadHomeData();
    }


    private void setupUnused() {

    }

    /**
     * Everything runs in one try block, so an exception leaves the later fields null and is only
     * printed. Bus registration is what routes TokenModel events to onEvent.
     */
    private void initComponents() {
        try {
            // init baidu objects.
            locationHelper = new BaiduLocationHelper();
            locationClient = new LocationClient(mContext);

            MyApplication.getBus().register(this);
            // init common objects.
            dataCache = DataCache.get(mContext);

            // init recyclerview object.
            homeAdapter = new HomeAdapter(mContext, locationHandler);
            // The adapter receives locationHandler, which lets the list items post messages to it.
            home_recyclerview.setAdapter(homeAdapter);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            layoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
            home_recyclerview.setLayoutManager(layoutManager);
            home_recyclerview.setItemAnimator(new DefaultItemAnimator());
            // floating action button
            if (famHome != null) {
                // The menu's built-in expand button is taken from its child views, so scrolling
                // can hide and show it on its own.
                expandButton = (AddFloatingActionButton) famHome.findViewById(R.id.fab_expand_menu_button);
            }
            // The scale-out hides only the expand button; its end listener then sets the whole
            // menu to GONE.
            hideAnimation = AnimationUtils.scaleOut(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    famHome.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showAnimation = AnimationUtils.scaleIn(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also one try block: if one view is null, every listener after it is left unset.
     */
    private void bindListeners() {

        try {
            // set listeners.
            famHome.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    // 延时0.1秒显示出来
                    famHome.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cover.startAnimation(AnimationUtils.fadeIn(mContext));
                            cover.setVisibility(View.VISIBLE);
                            cover.setClickable(true);
                            cover.setEnabled(true);
                        }
                    }, 100);


                }

                @Override
                public void onMenuCollapsed() {
                    // On collapse the overlay is hidden and made non-clickable at once, before the
                    // fade-out starts.
                    cover.setVisibility(View.GONE);
                    cover.setEnabled(false);
                    cover.setClickable(false);
                    cover.startAnimation(AnimationUtils.fadeOut(mContext));
                }
            });
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    famHome.collapse();
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh restarts from the first page with a zero sort cursor.
                    pageIndex = 1;
                    lastSortValue = 0;
                    loadHomeData();
                }
            });
            // scroller listener.
            home_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Updated in onScrolled and read when scrolling stops.
                private int lastVisiblePosition;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // scroll to bottom state.

                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisiblePosition + 1 == homeAdapter.getItemCount() && !isLoadingMore) {
                        isLoadingMore = true;
                        pageIndex++;
                        loadHomeData();
                    }
                    // Once scrolling stops, the expand button and menu come back if publishing is
                    // enabled (home_page_publish == 1).
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && expandButton.getVisibility() != View.VISIBLE
                            && MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 1
                            && famHome != null) {
                        expandButton.setVisibility(View.VISIBLE);
                        expandButton.startAnimation(showAnimation);
                        famHome.setVisibility(View.VISIBLE);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // get last visible position.
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Any vertical move of more than 10 pixels in either direction hides the
                    // expand button while publishing is enabled.
                    if ((dy > 10 || dy < -10) && famHome != null
                            && expandButton.getVisibility() == View.VISIBLE
                            && MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 1) {
                        expandButton.setVisibility(View.GONE);
                        expandButton.startAnimation(hideAnimation);
                    }

                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // load more item listener.
            homeAdapter.setOnLoadMoreListener(new HomeAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadHomeData();
                }
            });
            fabForum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forum publishing is started without the login check the other two buttons
                    // make.
                    PublishHelper.startForumPublish(mContext);
                    famHome.collapse();
                }
            });
            fabPai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Signed-out users go to login. When canPublish returns false for type 2, the
                    // early return also leaves the menu expanded.
                    if (MyApplication.getInstance().isLogin()) {
                        if (!PublishHelper.canPublish(mContext, 2)) {
                            return;
                        }
                        Intent intent = new Intent(mContext, PaiPublishActivity.class);
                        startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    famHome.collapse();
                }
            });
            fabVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (!PublishHelper.canPublish(mContext, 2)) {
                            return;
                        }

                        // Camera, audio and storage permissions are checked before recording
                        // starts.
                        startRecordVideo();
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }

                    famHome.collapse();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求数据
     */
    private void requestHomeData() {
        // The selected city is read fresh on every request. handleHomeResponse uses this same
        // value to decide whether to start location.
        selectedCity = AppSettings.getInstance().getSelectedCity();
        // The callback below fills or extends the adapter from the response and, on failure, falls
        // back to the cached first page.
        homeRequest.loadHomePage(selectedCity, latitude, longitude, pageIndex, lastSortValue,
                new DefaultResultCallback<HomeEntity>() {
                    @Override
                    public void onResponse(HomeEntity response) {
                        handleHomeResponse(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        // Ends the pull-to-refresh spinner and clears isLoadingMore, which lets
                        // the scroll-to-bottom trigger load again.
                        super.onAfter();

                        try {
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            isLoadingMore = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);

                        try {
                            // Footer state 3 marks the failure; only a first-page failure also
                            // swaps in the cached data.
                            homeAdapter.setFooterState(3);
                            // 首次去缓存里找
                            if (pageIndex == 1) {
                                cachedHomeData = (HomeEntity.HomeDataEntity) dataCache.getAsObject("home_fragment_cache_key");
                                // 如果找到缓存数据则显示
                                if (cachedHomeData != null) {
                                    homeAdapter.setHomeData(cachedHomeData);
                                    LogUtil.logWithTag("HomeFragment", "onError===>ACache get ASObjet");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    private void handleHomeResponse(HomeEntity response) {
                        // The superclass onResponse is called here, since onResponse only
                        // delegates to this method.
                        super.onResponse(response);
                        try {
                            // Ret 0 is treated as success; any other value shows the server text
                            // and falls back like onError.
                            if (response.getRet() == 0) {
                                List<HomeEntity.HomeDataEntity.HomeListEntity> homeList = response.getData().getList();
                                // Page 1 replaces the list and drives location, weather, caching
                                // and the menu's visibility; later pages are only appended.
                                if (pageIndex == 1) {
                                    // 每次刷新前清除数据
                                    homeAdapter.clearData();
                                    // load first page data.
                                    homeAdapter.setHomeData(response.getData());
                                    // 定位
                                    if (response.getData().getWeather_open() == 1 && StringUtils.isEmpty(selectedCity)) {
                                        if (PermissionChecker.checkGpsPermissionOnce(mContext, HomeMainFragment.this)) {
                                            locationHelper.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {
                                                @Override
                                                public void response(BaiduEntity entity) {
                                                    // Error codes 61 and 161 are treated as success and
                                                    // pass the city on as message 2; any other code
                                                    // sends message 1 and offers to open the system
                                                    // settings.
                                                    if (entity.getErrorCode() == 61 || entity.getErrorCode() == 161) {
                                                        LogUtil.log("定位城市：" + entity.getCity());
                                                        Message message = new Message();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("LOCATION_CITY", entity.getCity());
                                                        message.setData(bundle);
                                                        message.what = 2;
                                                        locationHandler.sendMessage(message);
                                                    } else {
                                                        locationHandler.sendEmptyMessage(1);
                                                        createSettingsDialog().showWithButtons("请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消");
                                                    }

                                                }
                                            });
                                        } else {
                                            locationHandler.sendEmptyMessage(1);
                                        }
                                    } else if (response.getData().getWeather_open() == 1) {
                                        // A city chosen on the city screens: its weather, no location.
                                        requestWeather(selectedCity);
                                    }

                                    // The cache is written on every successful first page and read
                                    // back on a failed one.
                                    dataCache.put("home_fragment_cache_key", response.getData());

                                    // 假如无法显示发帖列表就隐藏
                                    if (MyApplication.getInstance().getBaseSettingEntity().getHome_page_publish() == 0) {
                                        famHome.setVisibility(View.GONE);
                                    } else {
                                        famHome.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    homeAdapter.addData(homeList);
                                }
                                // next request sort value.
                                int size = homeList != null ? homeList.size() : 0;
                                if (size != 0) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        HomeEntity.HomeDataEntity.HomeListEntity data = homeList.get(i);
                                        if (data != null) {
                                            if (data.getIs_ad() != 1) {
                                                lastSortValue = data.getSort();
                                                break;
                                            }
                                        }
                                    }
                                }
                                updateFooterState(size);
                            } else {

                                // 告诉情况
                                Toast.makeText(mContext, response.getText() + "", Toast.LENGTH_SHORT).show();
                                homeAdapter.setFooterState(3);
                                // 首次去缓存里找
                                if (pageIndex == 1) {
                                    cachedHomeData = (HomeEntity.HomeDataEntity) dataCache.getAsObject("home_fragment_cache_key");
                                    // 如果找到缓存数据则显示
                                    if (cachedHomeData != null) {
                                        homeAdapter.setHomeData(cachedHomeData);
                                        LogUtil.logWithTag("HomeFragment", "onResponse===>ACache get ASObjet");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载数据区别于initData功能
     */
    private void loadHomeData() {
        requestHomeData();
    }

    /**
     * A full page of 10 or more items gives footer state 1, and fewer gives state 2. Example: 10
     * gives 1, 7 gives 2, 0 gives 2. The size is never negative, since it is a list size or 0.
     */
    private void updateFooterState(int size) {
        if (size >= 10) {
            homeAdapter.setFooterState(1);
        } else if (size >= 0 && size < 10) {
            homeAdapter.setFooterState(2);
        }
    }


    /**
     * Delivered through the bus registration made in initComponents; any TokenModel reloads the
     * feed from the first page.
     */
    public void onEvent(TokenModel tokenModel) {
        pageIndex = 1;
        lastSortValue = 0;
        loadHomeData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWithTag("onResume", "onResume_HomeFragment");
        // The adapter is null until loadData has run, so an early resume skips the rebind.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters from the bus and stops location before the superclass teardown; failures are
     * only printed.
     */
    @Override
    public void onDestroy() {

        try {
            MyApplication.getBus().unregister(this);
            if (locationClient != null) {
                locationClient.stop();
                locationClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * From far down the list it first jumps to position 20, so the smooth scroll to the top stays
     * short. Example: first visible 80 jumps to 20, then animates to 0. The reload starts 1 s
     * later, and only when no refresh is running.
     */
    @Override
    public void loadInitialData() {
        if (home_recyclerview != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                home_recyclerview.scrollToPosition(20);
            }

            home_recyclerview.smoothScrollToPosition(0);
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        lastSortValue = 0;
                        loadHomeData();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void refreshData() {
        if (home_recyclerview != null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                home_recyclerview.scrollToPosition(20);
            }
            home_recyclerview.scrollToPosition(0);
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        lastSortValue = 0;
                        loadHomeData();
                    }
                }, 1000);
            }
        }

    }

    /**
     * 获取天气信息
     *
     * @param city
     */
    private void requestWeather(String city) {
        // Every outcome sets weather data on the adapter and redraws it: type 1 with server data,
        // or type -2 with a retry notice.
        weatherRequest.loadWeather(city, new DefaultResultCallback<WeatherEntity>() {
            @Override
            public void onResponse(WeatherEntity response) {
                handleWeatherResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

                HomeWeatherEntity weatherEntity = new HomeWeatherEntity();
                weatherEntity.setWeather_type(-2);
                weatherEntity.setWeather("获取天气信息失败，稍后会自动重试");
                homeAdapter.setWeatherData(weatherEntity);

                // 刷新天气数据
                homeAdapter.notifyDataSetChanged();
            }

            private void handleWeatherResponse(WeatherEntity response) {
                // The superclass onResponse is called here because onResponse only delegates to
                // this method.
                super.onResponse(response);

                try {
                    if (response != null && response.getRet() == 0) {

                        // The server's weather object is reused and marked type 1 before it is
                        // handed to the adapter.
                        HomeWeatherEntity weatherEntity = response.getData().getWeather();
                        weatherEntity.setWeather_type(1);
                        homeAdapter.setWeatherData(weatherEntity);
                        // 刷新天气数据
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        HomeWeatherEntity weatherEntity = new HomeWeatherEntity();
                        weatherEntity.setWeather_type(-2);
                        weatherEntity.setWeather("获取天气信息失败，稍后会自动重试");
                        homeAdapter.setWeatherData(weatherEntity);
                        // 刷新天气数据
                        homeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception, such as a null data field, gives the same type -2 notice as a
                    // rejected response.
                    HomeWeatherEntity weatherEntity = new HomeWeatherEntity();
                    weatherEntity.setWeather_type(-2);
                    weatherEntity.setWeather("获取天气信息失败，稍后会自动重试");
                    homeAdapter.setWeatherData(weatherEntity);
                    // 刷新天气数据
                    homeAdapter.notifyDataSetChanged();
                }

            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the request made by startRecordVideo; code 124 is handled as the location
        // permission result; other codes go to the superclass.
        if (requestCode == 0) {
            // Starts true only for a non-empty result, so an empty result array counts as denied.
            boolean isAllGranted = grantResults.length > 0;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                startActivity(new Intent(mContext, RecordVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                Toast.makeText(mContext, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted location permission runs the same location flow as handleHomeResponse.
                locationHelper.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {
                    @Override
                    public void response(BaiduEntity entity) {
                        if (entity.getErrorCode() == 61 || entity.getErrorCode() == 161) {
                            LogUtil.log("定位城市：" + entity.getCity());

                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("LOCATION_CITY", entity.getCity());
                            message.setData(bundle);
                            message.what = 2;
                            locationHandler.sendMessage(message);
                        } else {
                            locationHandler.sendEmptyMessage(1);
                            createSettingsDialog().showWithButtons("请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消");
                        }

                    }
                });
            } else {
                // 拒绝了权限
                locationHandler.sendEmptyMessage(1);
                // A denial sends failure message 1 and stores the refusal in AppSettings.
                AppSettings.getInstance().setLocationPermissionGranted(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On Android M and later only the missing permissions are requested, with code 0, and
     * recording opens from onRequestPermissionsResult. Earlier versions open the recorder
     * directly.
     */
    private void startRecordVideo() {
        // 清空没有的权限
        pendingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < recordPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(mContext, recordPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(recordPermissions[i]);
                }
            }
            if (pendingPermissions.size() == 0) {
                startActivity(new Intent(mContext, RecordVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0);
            }
        } else {
            startActivity(new Intent(mContext, RecordVideoActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    /**
     * 强行更新轮播
     *
     * @param cyclePager
     */
    private void advanceCyclePager(ViewPager cyclePager) {
        // 强行更新页面
        int count = cyclePager.getAdapter().getCount();
        int position = cyclePager.getCurrentItem();
        if (position + 1 == count) {
            cyclePager.setCurrentItem(0);
        } else {
            // 循环定位到下一个
            cyclePager.setCurrentItem(position + 1);
        }
    }

    /**
     * Builds a new two-button dialog on each call; OK dismisses it and opens the system settings
     * screen ("android.settings.SETTINGS"), and Cancel only dismisses it.
     */
    private TwoButtonDialog createSettingsDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(mContext, R.style.DialogTheme);
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent mIntent = new Intent("android.settings.SETTINGS");
                startActivity(mIntent);
            }
        });
        return dialog;
    }


    @Override
    public void onStop() {
        // Banner auto-scroll stops while the fragment is not started.
        super.onStop();
        pauseCyclePager();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumeCyclePager();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing the fragment pauses and resumes the banner, in the same way as stop
        // and start.
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseCyclePager();
        } else {
            resumeCyclePager();
        }
    }

    /**
     * Acts only on a banner that exists and is visible.
     */
    private void resumeCyclePager() {
        CyclePaiViewPager cyclePager = findCyclePager();
        if (cyclePager != null && cyclePager.getVisibility() == View.VISIBLE) {
            cyclePager.startAutoScroll();
        }
    }

    /**
     * Acts under the same conditions as resumeCyclePager, so a hidden banner is left alone.
     */
    private void pauseCyclePager() {
        CyclePaiViewPager cyclePager = findCyclePager();
        if (cyclePager != null && cyclePager.getVisibility() == View.VISIBLE) {
            cyclePager.stopAutoScroll();
        }
    }

    /**
     * Returns null before loadData has created the adapter.
     */
    private CyclePaiViewPager findCyclePager() {
        // 增加两次判断是否为其他布局
        if (homeAdapter == null) {
            return null;
        }
        // No pager is returned unless the first adapter position reports TYPE_BANNER and its view is
        // currently laid out.
        if (homeAdapter.getItemViewType(0) != HomeAdapter.TYPE_BANNER) {
            return null;
        }
        // Returns null when row 0 is not laid out, for example when it has been scrolled off
        // screen; pausing and resuming then do nothing.
        View view = layoutManager.findViewByPosition(0);
        if (view != null) {
            return (CyclePaiViewPager) view.findViewById(R.id.viewpager);
        }
        return null;
    }

}
