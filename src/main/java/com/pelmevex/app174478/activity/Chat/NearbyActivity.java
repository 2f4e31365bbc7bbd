/*
 * Shows a paged list of nearby users to a logged-in user. Each load first gets a Baidu location
 * fix through BaiduLocationHelper, then sends the coordinates, the three filter positions from
 * NearbyDialog and the current page to SocialApi.findNearbyUsers, and handleNearbyResult fills
 * ChatNearbyAdapter. Pull-to-refresh, scrolling to the bottom, a filter choice, retry clicks and a
 * handler message all re-enter through requestLocation. The fields page, firstLoad and
 * isLoadingMore are shared by these paths: page decides whether results replace or extend the
 * list, firstLoad picks the full-screen loading view over the adapter footer, and isLoadingMore
 * stops bottom loads from overlapping.
 */
package com.pelmevex.app174478.activity.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ChatNearbyAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.dialog.NearbyDialog;
import com.baidu.location.LocationClient;
import com.squareup.okhttp.Request;

public class NearbyActivity extends BaseActivity{

    @BindView(R.id.tool_bar)
    Toolbar tool_bar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_select)
    RelativeLayout rl_select;
    @BindView(R.id.nearby_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout_nearby)
    SwipeRefreshLayout swiperefreshlayout;

    private SocialApi<NearbyEntity> socialApi;
    private ChatNearbyAdapter adapter;
    private BaiduLocationHelper locationHelper;

    private LocationClient locationClient;

    private NearbyDialog nearbyDialog;

    /**
     * Class name used both as the log tag and as an argument to findNearbyUsers.
     */
    private String className;

    /**
     * True until the first successful page that has data. While it is true, the loading, failed
     * and empty states use the full-screen loadingView instead of the adapter footer, and an empty
     * first page sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Next page number to request. Refresh and filter changes reset it to 1, and
     * handleNearbyResult advances it.
     */
    private int page = 1;
    private boolean pendingFlag = true;

    private LinearLayoutManager layoutManager;
    /**
     * Filter positions taken from NearbyDialog's onSelect in the order sex, time, age and sent
     * with every request. They stay 0 until the user picks a filter.
     */
    private int filterFirst = 0;
    private int filterSecond = 0;
    private int filterThird = 0;
    /**
     * Starts as true so the bottom-scroll listener cannot start a load before the first response
     * or error clears it. It is set again when a bottom load begins.
     */
    private boolean isLoadingMore = true;

    public static final int FootView_GET_DATA_AGAIN = 1204;
    public static final int RESET_LOACTIONCLIENT =1205;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Requests a new location and sets footer state 5, the same state that refresh and
                // bottom loads set before they request.
                case FootView_GET_DATA_AGAIN:
                    requestLocation();
                    adapter.setFooterState(5);
                    break;
                // Stops the current client and replaces it with a new one, so the next
                // requestLocation starts from a fresh LocationClient. Once onDestroy has nulled
                // the client, this does nothing.
                case RESET_LOACTIONCLIENT:
                    if (locationClient == null)
                        break;
                    locationClient.stop();
                    locationClient = new LocationClient(NearbyActivity.this);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Last coordinates received, kept as strings. Each request is still passed its coordinates
     * directly.
     */
    private String longitude;
    private String latitude;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        ButterKnife.bind(this);

//        初始化slidr滑动返回
        setSlidrCanBack();


        tool_bar.setContentInsetsAbsolute(0,0);
        className = getClass().getName();
        // Without a login the activity closes before creating views, the API or the location
        // client.
        if (MyApplication.getInstance().isLogin()) {
            // setupViews must run before requestLocation because the location and response
            // callbacks use the adapter and the refresh layout.
            setupViews();
            loadingView.showLoading(true);

            socialApi = new SocialApi<>();
            locationHelper = new BaiduLocationHelper();
            //            获取定位
            locationClient = new LocationClient(this);
            requestLocation();
        }else {
            finish();
        }
    }

    private void setupViews() {
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
//        禁用嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatNearbyAdapter(this,handler);

        recyclerView.setAdapter(adapter);

        nearbyDialog = new NearbyDialog(this);

        // Listeners are set last because setupListeners registers on nearbyDialog, which has to
        // exist by then.
        setupListeners();

    }

    private void setupListeners() {
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts from page 1. The list itself is replaced only when a page-1
                // response arrives with data.
                adapter.setFooterState(5);
                page = 1;
                requestLocation();

            }
        });

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

//                当rv 滚动到底部了 重新请求数据
                if ((layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // isLoadingMore blocks a second bottom load while one is in flight. The
                    // response and error handlers clear it.
                    if (!isLoadingMore) {
                        adapter.setFooterState(5);
                        isLoadingMore = true;

                        requestLocation();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

//        筛选弹窗
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter dialog opens only while no refresh spinner is showing.
                if (!swiperefreshlayout.isRefreshing()) {
                    nearbyDialog.show();
                }
            }
        });

        nearbyDialog.setOnSelectListener(new NearbyDialog.OnSelectListener() {
            @Override
            public void onSelect(int sexPosition, int timePosition, int agePosition) {
                // A new filter clears the list and restarts at page 1. The refresh spinner stays
                // on until onAfter hides it.
                filterFirst = sexPosition;
                filterSecond = timePosition;
                filterThird = agePosition;
                page = 1;

                swiperefreshlayout.setRefreshing(true);
                adapter.clear();

                requestLocation();


            }
        });

    }

    @Override
    protected void setupBeforeCreate() {

    }



    /**
     * Opens a dialog whose OK button launches the system app-details settings screen for the
     * package named by R.string.package_name.
     */
    private void showPermissionDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + ResourceUtil.getString(R.string.package_name)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NearbyActivity.this.startActivity(intent);
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.showWithButtons("请检查是否打开定位权限",
                "去设置", "取消");
    }


    /**
     * Starts one location request and, on a valid fix, loads the current page. When
     * PermissionChecker.checkGpsPermission returns false, this method starts no request itself.
     */
    private void requestLocation() {
        if (PermissionChecker.checkGpsPermission(this))
            locationHelper.startLocation(
                    locationClient, new BaiduLocationHelper.LocationCallback() {
                        @Override
                        public void response(BaiduEntity baiduEntity) {
//                定位失败时判断gps是否可用，或者wifi是否连接
                            if (baiduEntity.getLongitude() == null || baiduEntity.getLongitude() == Double.MIN_VALUE) {

                                isLoadingMore = false;
                                if (swiperefreshlayout != null)
                                    swiperefreshlayout.setRefreshing(false);
                                // The GPS/Wi-Fi settings dialog appears only when GPS is off and
                                // Wi-Fi is not the active network. Any other failure is treated as
                                // a permission problem.
                                if (!isGpsEnabled() && !isWifiConnected(NearbyActivity.this)) {
                                    showGpsSettingsDialog();
                                } else {
                                    showPermissionDialog();
                                }
                            } else {
                                longitude = baiduEntity.getLongitude().toString();
                                latitude = baiduEntity.getLatitude().toString();

                                if(StringUtils.isEmpty(longitude))
                                    longitude = "";

                                if(StringUtils.isEmpty(latitude))
                                    latitude = "";

                                loadNearby(longitude, latitude);
                                // Posting this after every fix means each later requestLocation
                                // call uses a newly created LocationClient.
                                handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
                            }
                        }
                    }
            );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 124 is handled. If it is granted, the same location-then-load flow as
        // requestLocation runs; if denied, the activity closes and a toast is shown.
        switch (requestCode) {
            case 124:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationHelper.startLocation(
                            locationClient, new BaiduLocationHelper.LocationCallback() {
                                @Override
                                public void response(BaiduEntity baiduEntity) {
                                    if (baiduEntity.getLongitude() == null || baiduEntity.getLongitude() == Double.MIN_VALUE) {

                                        if (!isGpsEnabled() && !isWifiConnected(NearbyActivity.this)) {
                                            showGpsSettingsDialog();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    } else {
                                        longitude = baiduEntity.getLongitude().toString();
                                        latitude = baiduEntity.getLatitude().toString();

                                        if(StringUtils.isEmpty(longitude))
                                            longitude = "";

                                        if(StringUtils.isEmpty(latitude))
                                            latitude = "";

                                        loadNearby(longitude, latitude);
                                        handler.sendEmptyMessage(RESET_LOACTIONCLIENT);
                                    }
                                }
                            }
                    );

                } else {
                    finish();
                    Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Uses the dialog from buildGpsDialog, whose OK button opens the general settings screen.
     */
    private void showGpsSettingsDialog() {
        //        提示打开gps设置
        buildGpsDialog().showWithButtons("请检查是否开启GPS或Wifi", "去设置", "取消");
    }


    /**
     * Sends one page request. The callback methods drive the loading view, the footer, the refresh
     * spinner and isLoadingMore.
     */
    private void loadNearby(final String longitude, final String latitude) {

        // onDestroy nulls socialApi, so it is recreated here if a location callback still reaches
        // this method.
        if (socialApi == null)
            socialApi = new SocialApi<>();
        socialApi.findNearbyUsers(longitude, latitude, filterFirst, filterSecond, filterThird, page,
                className, new DefaultResultCallback<NearbyEntity>() {
            @Override
            public void onResponse(NearbyEntity response) {
               handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                LogUtil.d(className, longitude + ","+latitude +"," + filterFirst + "," + filterSecond + "," + filterThird + "," + page);

                // Only the first load shows the full-screen loading view; later pages rely on the
                // footer.
                if (firstLoad) {
                    loadingView.showLoading(true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Errors clear isLoadingMore so the next bottom scroll can retry. On the first
                // load, a failed view is shown whose click repeats the whole location-then-load
                // flow; later loads set footer state 8.
                isLoadingMore = false;

                if (firstLoad) {
                    loadingView.showFailed(true);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestLocation();
                        }
                    });
                } else {
                    adapter.setFooterState(8);
                }
            }



            // Not an override. onResponse delegates here, so
            // isLoadingMore is cleared before the result is handled.
            public void handleResponse(NearbyEntity response){
                super.onResponse(response);
                isLoadingMore = false;

                handleNearbyResult(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();

                // Runs after both success and failure to stop the spinner started by
                // pull-to-refresh or a filter change.
                if (swiperefreshlayout != null)
                    if (swiperefreshlayout.isRefreshing())
                        swiperefreshlayout.setRefreshing(false);
            }
        });
    }

    private void handleNearbyResult(final NearbyEntity response) {

        // ret 0 is a normal page. ret 1 is a server message, shown as a toast along with the
        // failed state. Any other value is only logged.
        switch (response.getRet()) {
            case 0:
                if (firstLoad) {
                    loadingView.dismissLoadingView();
                    firstLoad = false;
                }

                // Page 1 replaces the list and later pages append to it. Either way page advances,
                // so after page 2 loads the next request asks for page 3.
                if (response.getData().size() != 0) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.addData(response.getData());
                        page++;
                    } else {
                        adapter.addData(response.getData());
                        page++;
                    }

                    adapter.setFooterState(6);
                } else {
                    // An empty page 1 shows the empty view and keeps firstLoad true; page goes
                    // from 1 to 0 and back to 1 below, so a retry asks for page 1 again. An empty
                    // later page sets footer state 7 and still advances page, for example from 3
                    // to 4.
                    if (page == 1) {
                        firstLoad = true;
                        loadingView.showEmpty(R.mipmap.icon_empty, "附近咋一个人都没有呢");
                        page--;
                        loadingView.setOnEmptyClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingView.showLoading(true);
                                requestLocation();
                            }
                        });
                    } else {
                        adapter.setFooterState(7);
                    }
                    page++;
                }

                break;
            case 1:
                // Adding "" to a null text gives the string "null" instead of throwing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "" + response.getText(), Toast.LENGTH_LONG).show();
                    }
                });
                if (firstLoad) {
                    loadingView.showFailed(true);
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestLocation();
                        }
                    });
                } else {
                    adapter.setFooterState(8);
                }
                break;
            default:
                LogUtil.e(className, "no such ret");
                break;
        }

    }



    /**
     * Builds the GPS/Wi-Fi dialog with DialogTheme. OK dismisses it and opens system settings;
     * Cancel only dismisses it.
     */
    private TwoButtonDialog buildGpsDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.DialogTheme);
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
                startActivity(intent);
            }
        });
        return dialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Queued messages are removed first so handleMessage cannot call requestLocation after
        // locationHelper is nulled below.
        handler.removeMessages(FootView_GET_DATA_AGAIN);
        handler.removeMessages(RESET_LOACTIONCLIENT);
        layoutManager = null;
        socialApi = null;
        // Stopping the client ends location updates before the reference is dropped.
        if (locationClient != null)
            locationClient.stop();
        locationClient = null;
        locationHelper = null;
        nearbyDialog = null;
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the rl_finish button finish the activity directly.
        finish();
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi. With no active
     * network it returns false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Checks only whether the GPS provider is enabled, not whether a fix is available.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
