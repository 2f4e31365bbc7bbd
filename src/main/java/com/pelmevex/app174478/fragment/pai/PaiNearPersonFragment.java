/*
 * Shows a paged list of nearby users, filtered by sex, time and age targets, with pull-to-refresh
 * and load-more on scroll. loadData sets up the list and registers a location listener.
 * reloadNearby then either sends the last known coordinates to requestNearbyPage or starts the
 * location service, whose callback makes the request once a fix arrives. Responses go through
 * handleNearbyResult, which switches between content, empty and failed views and advances page
 * after each successful load. Filter events from the application bus reset the list to page 1, and
 * onStop and onDestroy undo the listener, pending messages, adapter and bus registration.
 */
package com.pelmevex.app174478.fragment.pai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ChatNearbyAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.pelmevex.app174478.entity.pai.PaiNearbyDiaogEntity;
import com.pelmevex.app174478.service.LocationService;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

public class PaiNearPersonFragment  extends LazyFragment{
    private static final String tag= PaiNearPersonFragment.class.getSimpleName();
    @BindView(R.id.nearby_recyclerView)RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout_nearby)SwipeRefreshLayout swiperefreshlayout;

    private WrapContentLinearLayoutManager layoutManager;
    private ChatNearbyAdapter adapter;
    /**
     * True until a first page shows content, and set back to true when page 1 comes back empty, so
     * later failures use the full-screen failed view instead of the footer.
     */
    private boolean firstLoad = true;
    /**
     * Page number sent with the next request; handleNearbyResult increments it after each ret 0
     * result, and refresh or a filter event resets it to 1.
     */
    private int page=1;
    private boolean hasLoaded=true;
    private SocialApi<NearbyEntity> loader;
    /**
     * Filter values sent with every request; only onEvent replaces them.
     */
    private int sexTarget = 0;
    private int timeTarget = 0;
    private int ageTarget = 0;
    /**
     * Starts true so scrolling cannot request more before the first response; each response or
     * error sets it false, and a load-more sets it true again.
     */
    private boolean loadingMore = true;
    /**
     * Replaced in initRecyclerView by a handler built with the attached activity, and that one is
     * what the adapter receives.
     */
    private NearbyHandler handler = new NearbyHandler(this.getActivity());
    private LocationService locationService;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_near_person;
    }

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    @Override
    public void onStop() {
        // Detaches the listener and stops the location updates that loadData or reloadNearby
        // started.
        if (locationService!=null){
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
        super.onStop();
    }

    /**
     * 定位监听
     */
    private BDLocationListener locationListener=new BDLocationListener() {
        /*
            接收位置的回调函数
         */
        @Override
        public void onReceiveLocation(final BDLocation locBaidu) {
            // With no fix or a server-side error, the permission dialog is shown and the service
            // is not stopped, since stop is only reached below.
            if (locBaidu == null || locBaidu.getLocType() == BDLocation.TypeServerError) {
                showLocationPermissionDialog();
                return;
            }
            LogUtil.log("定位城市===>"+locBaidu.getCity());
            // 结束定位
            if(locationService !=null){locationService.stop();}
            // A criteria error or a longitude equal to Double.MIN_VALUE means there are no usable
            // coordinates.
            if (locBaidu.getLocType() == BDLocation.TypeCriteriaException
                    || locBaidu.getLongitude()==Double.MIN_VALUE
                    || locBaidu.getLongitude()==Double.MIN_VALUE) {
                if (!isGpsEnabled()&&!isWifiConnected(context)){//gps,wifi都没打开
                    showGpsDialog();
                }else{//gps,wifi有一个打开了,但是定位不到数据
                    showLocationPermissionDialog();
                }
            }else{
                // Coordinates go out as strings, longitude first, which is the parameter order of
                // requestNearbyPage.
                String mylatitude = String.valueOf(locBaidu.getLatitude());
                String mylngitude = String.valueOf(locBaidu.getLongitude());
                requestNearbyPage(mylngitude,mylatitude);
                //保存用户当前的经纬度
                locationService.saveLocation(locBaidu);
            }
        }
    };
    @Override
    public void loadData() {
        // The list must exist before reloadNearby, since responses write into adapter.
        initRecyclerView();
        stateView.showLoading(false);//显示load-ing状态
        loader = new SocialApi<>();
        //获取定位服务
        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        //注册监听
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationOption());
        // Requests at once with a cached location, or starts the service so locationListener makes
        // the request.
        reloadNearby();
    }

    private void initRecyclerView(){
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);//不随着数据内容变化而变化
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives this handler; a message with what 1204 on it triggers a reload.
        handler = new NearbyHandler(getActivity());
        adapter = new ChatNearbyAdapter(context,handler);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners(){
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Footer state 5 is set before the reload, and page goes back to 1 so a non-empty
                // first page replaces the old rows in handleNearbyResult.
                adapter.setFooterState(5);
                page=1;
                reloadNearby();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped and the last adapter position is visible;
                // for example, with 21 items, last visible position 20 plus 1 equals 21.
                if (layoutManager.findLastVisibleItemPosition()+1 == adapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {//在最后一次且是停止状态
                    // loadingMore blocks repeat requests while one is in flight; reloadNearby asks
                    // for the current page, which the last success already advanced.
                    if (!loadingMore) {
                        //需要在最后一条显示正在加载或者没有更多数据了
                        adapter.setFooterState(5);
                        loadingMore=true;
                        reloadNearby();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Receives filter events from the application bus joined in registerBus. The new targets apply
     * to every later request, and clearing the adapter with page reset to 1 makes the next result
     * replace the list.
     */
    public void onEvent(PaiNearbyDiaogEntity entity){
        sexTarget = entity.getSex_target();
        timeTarget = entity.getTime_target();
        ageTarget = entity.getAge_target();
        page = 1;//查新的内容
        if (!swiperefreshlayout.isRefreshing()){
            swiperefreshlayout.setRefreshing(true);
        }
        adapter.clear();//清空友友数据
        reloadNearby();
    }


    /**
     * Linear layout manager whose onLayoutChildren catches IndexOutOfBoundsException and prints it
     * instead of letting it propagate out of the layout pass.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores messages once its activity reference is cleared; message 1204 reloads nearby users
     * and sets footer state 5.
     */
    class NearbyHandler extends Handler {
        private WeakReference<Activity> activityRef;
        public NearbyHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 1204:
                        reloadNearby();
                        adapter.setFooterState(5);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Dialog for missing location access: OK opens this app's details screen in system settings,
     * using the package name from resources, and cancel finishes the hosting activity.
     */
    private void showLocationPermissionDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + ResourceUtil.getString(R.string.package_name)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PaiNearPersonFragment.this.startActivity(intent);
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PaiNearPersonFragment.this.getActivity().finish();
            }
        });
        dialog.showWithButtons("请检查是否打开定位权限", "去设置", "取消");

    }
    /**
     * Returns without requesting when PermissionChecker reports no GPS permission. With a usable
     * cached location it requests at once; otherwise it starts the service and locationListener
     * makes the request. Nothing happens before loadData sets locationService.
     */
    private void reloadNearby(){
        if (!PermissionChecker.checkGpsPermissionForFragment(context, this)) {
            return;
        }
        if (locationService != null) {
            if (locationService.isLocationAvailable() && locationService.getLastLocation()!=null) {
                String mylatitude = String.valueOf(locationService.getLastLocation().getLatitude());
                String mylngitude = String.valueOf(locationService.getLastLocation().getLongitude());
                requestNearbyPage(mylngitude, mylatitude);
            } else {
                locationService.start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 124, a grant at index 0 starts the location service, whose listener
        // then loads the list; an empty or denied result shows the failed view and the settings
        // dialog.
        if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (locationService != null) {
                    locationService.start();
                }
            } else {
                stateView.showFailed(false);//显示failed-view
                showLocationPermissionDialog();
            }
        }
    }

    /**
     * Shown when neither GPS nor Wi-Fi is on; OK opens the system settings screen.
     */
    private void showGpsDialog() {
        TwoButtonDialog dialog = createSettingsDialog();
        dialog.showWithButtons("请检查是否开启GPS或Wifi", "去设置", "取消");
    }

    /**
     * Sends one page request with the current filters and page. The callbacks clear loadingMore,
     * pass results to handleNearbyResult, and stop the refresh spinner in onAfter.
     */
    private void requestNearbyPage(final String mylngitude,final String mylatitude) {
        if (loader==null){
            loader = new SocialApi<>();
        }
        loader.findNearbyUsers(mylngitude,mylatitude,sexTarget,timeTarget,
                ageTarget,page,tag, new DefaultResultCallback<NearbyEntity>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtil.debug(tag,mylngitude+","+mylatitude+","+sexTarget+","+timeTarget+","+ageTarget+","+page);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // Cleared on failure too, so scrolling to the end can try again.
                        loadingMore = false;
                        if (firstLoad){//整个界面显示failed-view
                            stateView.showFailed(false);//显示failed-view
                            stateView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reloadNearby();//获取坐标点一级数据
                                }
                            });
                        }else {//显示底部failed-footer
                            adapter.setFooterState(8);
                        }
                    }

                    @Override
                    public void onResponse(NearbyEntity response) {
                        super.onResponse(response);
                        loadingMore = false;
                        handleNearbyResult(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (swiperefreshlayout.isRefreshing()) {
                            swiperefreshlayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Chooses the view by ret: 0 shows data or the empty view, 1 shows the server text and a
     * failed state, and any other value is only logged. Example: page 1 with no rows shows the
     * empty view, then page-- gives 0 and page++ restores 1, so the next try asks for page 1
     * again; page 3 with no rows sets footer state 7 and page becomes 4.
     */
    private void handleNearbyResult(final NearbyEntity entity){
        switch (entity.getRet()) {//根据状态码展示view
            case 0:
                if (firstLoad) {
                    stateView.showContent();//显示content-view
                    firstLoad = false;
                }
                if (entity.getData().size() == 0) {
                    if (page==1){
                        // Reset so the next successful load switches from the empty view back to
                        // content.
                        firstLoad=true;
                        stateView.showEmptyWithMessage(R.mipmap.icon_empty,"附近咋一个人都没有呢");
                        page--;
                        stateView.setOnEmptyClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stateView.showLoading(true);//显示loading-view
                                reloadNearby();
                            }
                        });
                    }else {
                        adapter.setFooterState(7);
                    }
                    page++;
                } else {
                    if (page == 1) {//刷新的页面
                        adapter.clear();//删除原来的所有数据
                        adapter.addData(entity.getData());
                        page++;
                    } else {//加载的页面
                        adapter.addData(entity.getData());
                        page++;
                    }
                    // Footer state 6 follows every non-empty page.
                    adapter.setFooterState(6);
                }
                break;
            case 1:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "" + entity.getText(), Toast.LENGTH_LONG).show();
                    }
                });
                // Before any content this shows a failed view with retry; after content it shows
                // footer state 8.
                if (firstLoad) {
                    stateView.showFailed(true);//显示failed-view
                    stateView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadNearby();//获取坐标点一级数据
                        }
                    });
                }else {
                    adapter.setFooterState(8);
                }
                break;
            default:
                LogUtil.info(tag,"no such ret");
                break;
        }
    }

    /**
     * Dialog used by showGpsDialog: cancel only dismisses, and OK opens the general system
     * settings.
     */
    private TwoButtonDialog createSettingsDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.DialogTheme);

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
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                PaiNearPersonFragment.this.startActivity(intent);
            }
        });

        return dialog;
    }

    /**
     * Removes pending 1204 messages so the handler cannot reload after destruction, then detaches
     * the adapter and leaves the bus; any exception during cleanup is printed rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            handler.removeMessages(1204);
            layoutManager =null;
            loader = null;
            recyclerView.setAdapter(null);
            MyApplication.getBus().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and it is Wi-Fi; no active network gives false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the GPS provider; network-based location is not considered.
     */
    private boolean isGpsEnabled() {
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
