/*
 * Shows a paged, pull-to-refresh list of nearby posts. It gets a device location from the Baidu
 * location client and passes the coordinates to the handler, whose BAIDU_LBS branch stores them
 * and calls loadPage to fetch the current page and append it to the adapter. The fields mPage,
 * isFirstPage and noMoreData are shared by refresh, scroll paging and the response callbacks, so a
 * refresh must reset mPage and isFirstPage before it locates again. The publish button opens a
 * dialog that leads either to video recording, behind runtime permissions, or to a text and image
 * post. Bus events update an item's like state or remove an item.
 */
package com.pelmevex.app174478.activity.Pai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.ListStateModel;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.entity.BaiduEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.Pai_NearDynamicEntity;
import com.pelmevex.app174478.util.BaiduLocationHelper;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.baidu.location.LocationClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class Pai_NearDynamicActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.rl_pai)
    RelativeLayout rl_pai;

    private LinearLayoutManager layoutManager;
    private com.pelmevex.app174478.activity.Pai.adapter.PaiRecommendAdapter adapter;

    private ForumApi<Pai_NearDynamicEntity> nearDynamicApi;
    /**
     * Page number sent with each fetch. It starts at 1, goes up by one only after a successful
     * response that has at least one item, and is set back to 1 on refresh or on a new intent.
     */
    public int mPage = 1;

    /**
     * Stays true until a successful response arrives. While it is true, a success clears the
     * adapter first, and a failure shows the full-screen failed view instead of the list footer.
     */
    private boolean isFirstPage = true;
    /**
     * Starts true so the scroll listener cannot page before the first load. It becomes false only
     * when a response returns items, and it is set true again just before each scroll-triggered
     * load, so one bottom scroll cannot start a second request.
     */
    private boolean noMoreData = true;

    /**
     * Backing list given to the adapter when the adapter is built.
     */
    private List<PaiRecommendEntity.DataEntity.ListEntity> dataList = new ArrayList<>();

    public static final String SIDE_ID = "side_id";
    /**
     * Read from the SIDE_ID extra, 0 when absent, and sent with every page request.
     */
    private int sideId;
    public static final String ADDRESS = "address";
    private String address;

    private LocationClient locationClient;
    private BaiduLocationHelper locator;
    public static final int TRYAGAIN = 1;
    /**
     * Coordinates are kept as strings and stay null until the first location result reaches the
     * handler.
     */
    private String latitude;
    private String longitude;
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final int BAIDU_LBS = 2;

    /**
     * Handles messages on the main thread. TRYAGAIN reloads with the stored side id and
     * coordinates; BAIDU_LBS first stores new coordinates, then loads. The same handler is passed
     * to the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadPage(sideId ,latitude ,longitude);
                    break;

                case BAIDU_LBS:
                    Bundle data = msg.getData();

                    // An empty string is the default for a missing key. Both location callbacks
                    // put both keys, built by string concatenation, so a latitude of 31.2 arrives
                    // as "31.2".
                    latitude = data.getString(LATITUDE, "");
                    longitude = data.getString(LONGITUDE, "");
                    LogUtil.debug("baiduHandler", "latitude: " + latitude + ";longitude: " + longitude);

                    // The client is stopped and replaced after each fix. requestLocation
                    // starts it again on refresh.
                    locationClient.stop();
                    locationClient = new LocationClient(context);
                    loadPage(sideId ,latitude , longitude);
                    break;
            }
        }
    };

    /**
     * Permissions needed for video recording. checkPermissionsAndRecord requests only those not
     * yet granted, using request code 0.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permissions still missing from the latest check; the list is cleared at the start of each
     * check.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void setupBeforeCreate() {
    }

    /**
     * Handles a relaunch with a new intent. It resets paging, rereads the side id and address,
     * rebuilds the api object, adapter and listeners, and loads at once with the last stored
     * coordinates instead of locating again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would still return the old intent and the extras below would be
        // stale.
        setIntent(intent);
        loadingView.startLoading(false);
        isFirstPage = true;
        mPage = 1;

        try {
            // getExtras returns null when the intent has no extras; the catch then falls back to
            // 0.
            sideId = getIntent().getExtras().getInt(SIDE_ID, 0);
        } catch (Exception e) {
            sideId = 0;
        }

        try {
            // Falls back to the default title string when the extras are missing.
            address = getIntent().getExtras().getString(ADDRESS, "附近动态");
        } catch (Exception e) {
            address = "附近动态";
        }
        initRecyclerView();
        initClickListeners();
        loadPage(sideId ,latitude ,longitude);
    }

    /**
     * Binds the views, registers for bus events and starts a location lookup. The first page loads
     * only when a location result reaches the handler; if checkGpsPermission returns false,
     * requestLocation starts no lookup and nothing is loaded from here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_neardynamic);
        ButterKnife.bind(this);
        // Registration is what lets the onEventMainThread methods receive events; onDestroy
        // unregisters it.
        MyApplication.getBus().register(this);
        setSlidrCanBack();

        // The client is created before requestLocation uses it. The handler and the error path
        // replace it after each result.
        locationClient = new LocationClient(context);
        locationClient.start();
        locator = new BaiduLocationHelper();

        isFirstPage = true;
        try {
            sideId = getIntent().getExtras().getInt(SIDE_ID, 0);
        } catch (Exception e) {
            sideId = 0;
        }

        try {
            address = getIntent().getExtras().getString(ADDRESS, "附近动态");
        } catch (Exception e) {
            address = "附近动态";
        }
        initRecyclerView();
        initClickListeners();

        loadingView.startLoading(false);
        requestLocation();
    }

    /**
     * Starts the client and, only when checkGpsPermission passes, asks the helper for a location.
     * A result other than error 62 is forwarded as a BAIDU_LBS message, so the handler stores the
     * coordinates and then loads the page.
     */
    private void requestLocation() {
        locationClient.start();
        if (PermissionChecker.checkGpsPermission(this)) {
            locator.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {
                @Override
                public void response(BaiduEntity baiduEntity) {
                    // Error code 62 is the only result treated as a failure here. It opens a
                    // dialog pointing to system settings and shows the failed view instead of
                    // loading; its retry locates again.
                    if (baiduEntity.getErrorCode() == 62) {
                        TwoButtonDialog twoButtonDialog = createSettingsDialog();
                        twoButtonDialog.showWithButtons("请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消");
                        // Stopped and replaced as after a fix, so a retry or refresh locates anew.
                        locationClient.stop();
                        locationClient = new LocationClient(context);
                        if (swiperefreshlayout != null)
                            swiperefreshlayout.setRefreshing(false);
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingView.showLoading();
                                requestLocation();
                            }
                        });
                    } else {
                        // Coordinates go into the message bundle as strings under the same keys
                        // the handler reads.
                        Message message = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString(LATITUDE, "" + baiduEntity.getLatitude());
                        bundle.putString(LONGITUDE, "" + baiduEntity.getLongitude());
                        message.setData(bundle);

                        message.what = BAIDU_LBS;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a granted result this repeats the location request made in requestLocation. On
        // denial the screen closes.
        if (requestCode == 124) {
            // Only the first result is checked. An empty result array counts as denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locator.startLocation(locationClient, new BaiduLocationHelper.LocationCallback() {
                    @Override
                    public void response(BaiduEntity baiduEntity) {
                        // Unlike the same check in requestLocation, this failure branch only shows
                        // the settings dialog and leaves the client, the refresh spinner and the
                        // loading view as they are.
                        if (baiduEntity.getErrorCode() == 62) {
                            TwoButtonDialog twoButtonDialog = createSettingsDialog();
                            twoButtonDialog.showWithButtons("请检查是否开启GPS或Wifi及地理位置权限", "去设置", "取消");
                        } else {
                            Message message = new Message();

                            Bundle bundle = new Bundle();
                            bundle.putString(LATITUDE, "" + baiduEntity.getLatitude());
                            bundle.putString(LONGITUDE, "" + baiduEntity.getLongitude());
                            message.setData(bundle);

                            message.what = BAIDU_LBS;
                            handler.sendMessage(message);
                        }
                    }
                });
            } else {
                finish();
                Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }

        // Code 0 matches the request made in checkPermissionsAndRecord. Recording starts only if
        // every returned result was granted; an empty result array leaves granted false and shows
        // the failure toast.
        if (requestCode == 0) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    granted = true;
                }
            }
            if (granted) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                Toast.makeText(this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets the title, creates the api object, wires pull-to-refresh and the scroll listener, and
     * builds the adapter last. The listener reads the adapter field at scroll time, so the adapter
     * must exist before any scrolling happens.
     */
    private void initRecyclerView() {
        tv_name.setText(address);
        toolbar.setContentInsetsAbsolute(0, 0);

        nearDynamicApi = new ForumApi<>();
        //refresh layout
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,

                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging and locates again, so the reload uses fresh coordinates;
                // the load itself starts from the handler.
                mPage = 1;
                isFirstPage = true;
                requestLocation();
            }
        });

        //recycle view
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event and read when the scroll state changes.
            private int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Triggers only when scrolling stops with lastVisibleItem at the last adapter
                // position and more data is still allowed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && !noMoreData) {
                    noMoreData = true;
                    loadPage(sideId ,latitude , longitude);
                    LogUtil.debug("onScrollStateChanged==》", "到底啦");
                }

                // Restarts the videos the adapter reports when scrolling stops or a drag begins.
                // Views tagged "isLoading" are skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    for (ListTextureVideoView listTextureVideoView : adapter.getPlayingVideos()) {
                        if (!listTextureVideoView.isPlaying()
                                && listTextureVideoView.getTag() != "isLoading") {
                            listTextureVideoView.start();
                            LogUtil.log("scroller start video");
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter gets the backing list, the handler and the fragment manager.
        adapter = new com.pelmevex.app174478.activity.Pai.adapter.PaiRecommendAdapter(Pai_NearDynamicActivity.this, dataList, handler, getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    private void initClickListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Logged-in users get the publish dialog; everyone else goes to the login screen.
        rl_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    final BottomPublishDialog publishDialog = new BottomPublishDialog(Pai_NearDynamicActivity.this);
                    publishDialog.setClickListeners(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) { //录制视频
                                            checkPermissionsAndRecord();
                                            publishDialog.dismiss();
                                        }
                                    },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) { //发布文字 图片
                                    Intent intent = new Intent(Pai_NearDynamicActivity.this, PaiPublishActivity.class);
                                    startActivity(intent);
                                    publishDialog.dismiss();
                                }
                            });
                    publishDialog.show();
                } else {
                    Intent intent = new Intent(Pai_NearDynamicActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // A long press opens the publish screen straight in text mode, with the flag that opens
        // photo selection set to false. Returning true consumes the long press.
        rl_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("long_click_publish_text", true);
                    intent.putExtra("need_start_photo_select_activity", false);
                    LogUtil.debug("onLongClick_Pai", "longClick pai publish text...");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Restarts any video the adapter reports that is not playing. The null check covers a resume
     * before the adapter exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            for (ListTextureVideoView listTextureVideoView : adapter.getPlayingVideos()) {
                if (!listTextureVideoView.isPlaying()) {
                    listTextureVideoView.start();
                    LogUtil.log("onstart start video");
                }
            }
        }
    }

    /**
     * Fetches page mPage for the given side id and coordinates. For example, a first page with 3
     * items clears the adapter, appends the 3 items, sets footer 1 and then 2 because 3 is below
     * 5, moves mPage to 2 and clears isFirstPage. A later page with 0 items sets noMoreData to
     * true and footer 2, and leaves mPage unchanged.
     */
    private void loadPage(int sideId, String latitude, String longitude) {
        nearDynamicApi.fetchNearbyPosts(sideId, mPage, latitude
                , longitude, new DefaultResultCallback<Pai_NearDynamicEntity>() {

            @Override
            public void onResponse(Pai_NearDynamicEntity response) {
                super.onResponse(response);
                try {
                    loadingView.dismissLoadingView();
                    // A ret of 0 is the only success case; any other value shows the response
                    // text.
                    if (response.getRet() == 0) {
                        int totalSize = response.getData().size();
                        if (isFirstPage) {
                            adapter.clear();
                            // An empty first page shows the empty view, but the steps below still
                            // run, so the footer state and isFirstPage are updated as well.
                            if (totalSize == 0) {
                                loadingView.showEmpty();
                            }
                        }
                        if (totalSize > 0) {
                            noMoreData = false;
                            adapter.setFooterState(1);
                        } else {
                            noMoreData = true;
                            adapter.setFooterState(2);
                        }
                        // New items are appended at the current item count, after the existing
                        // ones.
                        adapter.addData(response.getData(), adapter.getItemCount());

                        // Fewer than 5 items sets footer 2, but noMoreData stays false when there
                        // was at least one item, so scrolling to the bottom can still request
                        // another page.
                        if (totalSize < 5) {
                            adapter.setFooterState(2);
                        }
                        if (totalSize > 0) {
                            mPage++;
                        }
                        isFirstPage = false;
                    } else {
                        Toast.makeText(Pai_NearDynamicActivity.this, "" + response.getText(), Toast.LENGTH_LONG).show();
                        // Footer 3 is set on every failed response. On the first page the full
                        // failed view is shown as well.
                        adapter.setFooterState(3);
                        if (isFirstPage) {
                            loadingView.showFailed();
                            // The retry reads the activity's fields, not this call's parameters,
                            // so it uses the latest side id and coordinates.
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadingView.showLoading();
                                    // 重新发起网络请求

                                    loadPage(Pai_NearDynamicActivity.this.sideId, Pai_NearDynamicActivity.this.latitude, Pai_NearDynamicActivity.this.longitude);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            // Runs after the request finishes, whatever the result, to stop the refresh spinner.
            // The view is checked for null first.
            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    if (swiperefreshlayout != null)
                        swiperefreshlayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network error on the first page shows the failed view with a retry; on later pages
            // it sets footer 3. noMoreData stays true after a failed scroll load, so scroll paging
            // stays blocked until a later response returns items.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    if (swiperefreshlayout != null)
                        swiperefreshlayout.setRefreshing(false);
                    if (isFirstPage) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingView.showLoading();
                                // 重新发起网络请求

                                loadPage(Pai_NearDynamicActivity.this.sideId, Pai_NearDynamicActivity.this.latitude, Pai_NearDynamicActivity.this.longitude);
                            }
                        });
                    } else {
                        adapter.setFooterState(3);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the client and drops queued handler messages, so no pending TRYAGAIN or BAIDU_LBS
     * message can start a load after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
        locationClient.stop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the location settings dialog. Cancel dismisses it; OK opens the system settings
     * screen and does not dismiss it.
     */
    private TwoButtonDialog createSettingsDialog() {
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
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        return dialog;
    }

    /**
     * SizeModel is reused as a carrier: width holds the item position and height holds the like
     * state.
     */
    public void onEventMainThread(SizeModel sizeModel) {
        // For example, a width of 4 and a height of 1 update item 4 with like state 1 and redraw
        // only that row.
        int position = sizeModel.getWidth();
        int likeState = sizeModel.getHeight();
        adapter.updateLikeState(position, likeState);
        adapter.notifyItemChanged(position);
    }

    /**
     * Removes the item at the event's index from the adapter.
     */
    public void onEventMainThread(ListStateModel listState) {
        int position = listState.getIndex();
        adapter.removeEntity(position);

    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen through finish.
        finish();
    }

    //check recording permissions
    private void checkPermissionsAndRecord() {
        pendingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
            if (pendingPermissions.size() == 0) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0);
            }
        } else {
            startActivity(new Intent(this, RecordVideoActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }
}
