/*
 * Shows hot posts for either the current week or the current month in a two-column staggered grid,
 * loading them from the server one page at a time. Startup reads the type extra, sets up the views
 * and listeners, then loads page 1. Pull-to-refresh starts again at page 1, and scrolling to the
 * last item while the list is idle loads the next page. Each request's callback clears the list on
 * page 1, appends the results and sets the adapter footer, and its onAfter clears isLoading so
 * another page can load. The publish button leads to login, a publish screen, or video recording
 * after a runtime permission check.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.pelmevex.app174478.activity.Pai.adapter.HotPostAdapter;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.entity.pai.Pai_WeekorMonthHotEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class Pai_WeekorMonthHotActivity extends BaseActivity {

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
    /**
     * Page of the latest request: starts at 1, is set back to 1 by refresh, and goes up by one on
     * each scroll-to-bottom load.
     */
    private int page = 1;
    private HotPostAdapter adapter;
    /**
     * Starts true so the scroll listener cannot ask for page 2 before the first load's onAfter
     * clears it. It is set true again before each scroll-triggered request, so only one next-page
     * load runs at a time.
     */
    private boolean isLoading = true;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Intent extra key: the value 1 picks the weekly list, and any other value picks the monthly
     * one.
     */
    public final static String TYPE = "type";

    private ForumApi<Pai_WeekorMonthHotEntity> loader;
    private List<Pai_WeekorMonthHotEntity.DataEntity> dataList = new ArrayList<>();
    private int hotType;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_weekhot);
        MyApplication.getBus().register(this);
        ButterKnife.bind(this);
        setSlidrCanBack();
        try {
            // If the intent has no extras, getExtras() returns null and the call throws, so the
            // catch falls back to type 1. A missing key also gives 1 through the default.
            hotType = getIntent().getExtras().getInt(TYPE, 1);
        } catch (Exception e) {
            hotType = 1;
        }
        initView();
        /**初始化控件事件**/
        initClickListeners();
        //初始化页面
        loadingView.showLoading(false);
        // The field page is still 1 here, so this is the first-page load, shown behind the
        // full-screen loading view.
        loadData(page, hotType);
    }

    private void initView() {

        // Only the value 1 gets the weekly title; every other value, such as 2, gets the monthly
        // one.
        if (hotType == 1) {
            tv_name.setText("本周热门");
        } else {
            tv_name.setText("本月热门");
        }

        //设置toolbar
        toolbar.setContentInsetsAbsolute(0, 0);

        loader = new ForumApi<>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 1 makes the response handler clear the adapter before adding.
                // isLoading is left as it is here.
                page = 1;
                loadData(page, hotType);
            }
        });

        // Two columns that scroll vertically; the scroll listener below depends on there being
        // exactly two spans.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, updated on every scroll and read when scrolling
            // stops.
            private int lastPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int[] mPositions = layoutManager.findLastVisibleItemPositions(null);
                // The array holds one entry per span, so with two spans the last visible item is
                // the larger of the two entries.
                lastPosition = Math.max(mPositions[0], mPositions[1]);
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only at rest, on the very last item, with no load in flight. For example,
                // with 20 items and spans ending at 18 and 19, 19+1 equals 20 and page 2 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastPosition + 1) == adapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    // The page goes up before the request. A failed later page only changes the
                    // footer and keeps the new page number, so a TRYAGAIN message reloads that
                    // same page.
                    page++;
                    loadData(page, hotType);
                    LogUtil.log("onScrollStateChanged==》", "到底啦");
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter gets the handler below, whose TRYAGAIN message reloads the current page.
        adapter = new HotPostAdapter(this, dataList, handler);
        recyclerView.setAdapter(adapter);
    }

    private void initClickListeners() {

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets a dialog: the first choice checks permissions and records
                // video, the second opens the publish screen. Anyone else is sent to login.
                if (MyApplication.getInstance().isLogin()) {
                    final BottomPublishDialog dialog = new BottomPublishDialog(Pai_WeekorMonthHotActivity.this);
                    dialog.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPermissionsAndRecord();
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Pai_WeekorMonthHotActivity.this, PaiPublishActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(Pai_WeekorMonthHotActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        rl_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent i = new Intent(context, PaiPublishActivity.class);
                    i.putExtra("long_click_publish_text", true);
                    i.putExtra("need_start_photo_select_activity", false);
                    LogUtil.log("onLongClick_Pai", "longClick pai publish text...");
                    startActivity(i);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                // Returning true consumes the long press, so the click listener above does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * The parameters hide the fields, so every callback below sees the page this request asked
     * for, not a later value of the field.
     */
    private void loadData(final int page, final int hotType) {
        loader.fetchHotSides(page, hotType, new DefaultResultCallback<Pai_WeekorMonthHotEntity>() {
            @Override
            public void onResponse(Pai_WeekorMonthHotEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after each request, whether it succeeded or failed. It unblocks scroll
                // loading and stops the refresh spinner.
                try {
                    isLoading = false;
                    swiperefreshlayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failed first page switches to the failed view. Its retry uses the field page,
                // which is the latest page requested. Later pages only change the footer.
                if (page == 1) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            // Qualified with the activity so the retry reads the current field,
                            // not the page this callback captured.
                            loadData(Pai_WeekorMonthHotActivity.this.page, hotType);
                        }
                    });
                } else {
                    adapter.setFooterState(3);
                }
            }

            public void handleResponse(Pai_WeekorMonthHotEntity response) {
                super.onResponse(response);
                try {
                    loadingView.dismissLoadingView();
                    // A ret of 0 means success; any other value shows the server text and the
                    // failure state.
                    if (response.getRet() == 0) {
                        int dataCount = response.getData().size();
                        // Page 1 replaces the list. An empty first page shows the empty view, but
                        // still goes through the footer logic below with a count of 0.
                        if (page == 1) {
                            adapter.clear();
                            if (dataCount == 0) {
                                loadingView.showEmpty();
                            }
                        }
                        // Appends at the current item count, so each page follows the one before
                        // it.
                        adapter.addData(response.getData(), adapter.getItemCount());
                        // 1 to 5 items gives footer state 2. Zero items or more than 5 gives state
                        // 1. For example, 3 gives 2, and both 0 and 12 give 1.
                        if (dataCount > 0 && dataCount <= 5) {
                            adapter.setFooterState(2);
                        } else {
                            adapter.setFooterState(1);
                        }
                    } else {
                        Toast.makeText(Pai_WeekorMonthHotActivity.this, "" + response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        // Checks the requested page rather than the field, so this uses the page
                        // this response belongs to.
                        if (page == 1) {
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                    loadData(Pai_WeekorMonthHotActivity.this.page, hotType);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static final int TRYAGAIN = 1;
    /**
     * Handles messages on the main thread. TRYAGAIN reloads the field page with the current type,
     * and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadData(page, hotType);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the bus stops delivering events to this
        // activity after it is destroyed.
        MyApplication.getBus().unregister(this);
    }

    /**
     * Passes the event's width and height to the adapter as the first and last positions to
     * resize.
     */
    public void onEventMainThread(SizeModel sizeModel) {
        int firstPos = sizeModel.getWidth();
        int lastPos = sizeModel.getHeight();
        adapter.updateItemSize(firstPos, lastPos);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    // video permission check
    private String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private List<String> pendingPermissions = new ArrayList<String>();

    private void checkPermissionsAndRecord() {
        // Cleared on each call so that permissions from an earlier check are not asked for again.
        pendingPermissions.clear();
        // Before API 23 permissions are granted at install, so recording starts right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivity(new Intent(this, RecordVideoActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
            // Recording starts at once only when all three permissions are already granted.
            // Otherwise just the missing ones are requested.
            if (pendingPermissions.size() == 0) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                // Request code 0 is the one onRequestPermissionsResult checks.
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Starts false and becomes true only if every result is granted. An empty result
            // array, as when the request is interrupted, therefore counts as denied and shows the
            // failure toast.
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
                granted = true;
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
}
