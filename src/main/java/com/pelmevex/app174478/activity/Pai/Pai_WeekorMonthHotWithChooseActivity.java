/*
 * Shows hot posts for one of three periods in a two-column staggered grid and loads them page by
 * page through ForumApi.fetchHotSides. The fields page and type describe the list on screen:
 * pull-to-refresh resets page to 1, the scroll listener increments it, and the title popup
 * switches type and reloads page 1. The loading flag stops extra load-more requests until a
 * response brings data. A response is dropped if the period has changed since its request was
 * made. The publish button leads to login, to a publish dialog, or to a permission check before
 * video recording. SizeModel events from the application bus pass image sizes to the adapter.
 */
package com.pelmevex.app174478.activity.Pai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.adapter.HotPostAdapter;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.Pai_WeekorMonthHotEntity;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class Pai_WeekorMonthHotWithChooseActivity extends BaseActivity {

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
     * Created in initViews, so loadPage must not run before initViews; initData keeps that order.
     */
    private ForumApi<Pai_WeekorMonthHotEntity> hotLoader;
    private HotPostAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * 1-based page number for the next request. A failed request does not change it, so a retry
     * reuses the same value.
     */
    private int page = 1;
    /**
     * Holds 0, 1 or 2, indexes hotTitles, and is sent with each request. loadPage's callback
     * compares against it to discard stale responses.
     */
    private int type;
    /**
     * Starts true so the scroll listener cannot request more before the first response arrives.
     * Only a response that carries data sets it back to false.
     */
    private boolean loading = true;

    private static final String[] hotTitles = {"今日热门", "本周热门", "本月热门"};
    private List<Pai_WeekorMonthHotEntity.DataEntity> dataList = new ArrayList<>();

    public static final int TRYAGAIN = 1;
    public static final String TYPE = "type";
    /**
     * Given to the adapter. A TRYAGAIN message reloads the current page and period with the
     * current field values.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TRYAGAIN:
                    loadPage(page, type);
                    break;
            }
        }
    };

    /**
     * Needed before the video recorder opens. The list of missing ones is rebuilt on each check.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> missingPermissions = new ArrayList<>();

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind can find the views. Bus registration here
        // is paired with the unregister in onDestroy.
        setContentView(R.layout.activity_pai__weekor_month_hot_with_choose);
        MyApplication.getBus().register(this);
        ButterKnife.bind(this);
        setSlidrCanBack();

        // getExtras() returns null when the intent has no extras, so the exception falls back to
        // period 0. A value outside 0–2 leaves the title empty and makes the title click do
        // nothing.
        try {
            type = getIntent().getExtras().getInt(TYPE, 0);// 0今日 1 本周 2本月
        } catch (Exception e) {
            type = 0;
        }
        initViews();
        initListeners();
        loadingView.showLoading(false);
        loadPage(page, type);
    }

    /**
     * Builds the adapter and hotLoader, both of which loadPage uses, so this must run before the
     * first load.
     */
    private void initViews() {
        switch (type) {
            case 0:
                tv_name.setText(hotTitles[0]);
                break;
            case 1:
                tv_name.setText(hotTitles[1]);
                break;
            case 2:
                tv_name.setText(hotTitles[2]);
                break;
        }

        // The popup offers the two periods that are not current. For example, with type 1 it
        // offers 0 and 2.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        showSwitchPopup(tv_name, 1, 2);
                        break;
                    case 1:
                        showSwitchPopup(tv_name, 0, 2);
                        break;
                    case 2:
                        showSwitchPopup(tv_name, 0, 1);
                        break;
                }
            }
        });

        toolbar.setContentInsetsAbsolute(0, 0);

        hotLoader = new ForumApi<>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only resets page; the page-1 response is what clears the old items from
                // the adapter.
                page = 1;
                loadPage(page, type);
            }
        });
        // Two vertical columns. This is why findLastVisibleItemPositions returns two entries
        // below.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置item动画
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//滑动时记录最后可见位置
                // Passing null makes the layout manager allocate an array sized to the span count,
                // so indices 0 and 1 exist. Taking the larger gives the last visible position
                // across both columns.
                int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(null);
                lastVisible = Math.max(lastVisiblePositions[0], lastVisiblePositions[1]);
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {//滑动开始或停止的状态改变
                // Loads more only when scrolling has stopped, the last adapter position is
                // visible, and no request is pending. For example, with 20 items and lastVisible
                // 19, 19 + 1 == 20 triggers page++.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisible + 1 == adapter.getItemCount() && !loading) {
                    loading = true;
                    page++;
                    loadPage(page, type);
                    LogUtil.log("onScrollStateChanged==》", "到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        // The handler lets the adapter ask for a reload through TRYAGAIN.
        adapter = new HotPostAdapter(this, dataList, handler);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user goes to login. A logged-in user sees the dialog only if
                // ResourceUtil.canPublish allows it.
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.canPublish(context, 2)) {
                        final BottomPublishDialog dialog = new BottomPublishDialog(Pai_WeekorMonthHotWithChooseActivity.this);
                        dialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //录小视频
                                checkPermissionsAndRecord();
                                // The dialog closes whether recording starts now or waits for the
                                // permission result.
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //发文章
                                Intent publish = new Intent(Pai_WeekorMonthHotWithChooseActivity.this, PaiPublishActivity.class);
                                startActivity(publish);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    Intent intent = new Intent(Pai_WeekorMonthHotWithChooseActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        rl_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press skips the dialog and opens the publish page directly, with the two
                // extras set as shown.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("long_click_publish_text", true);
                    intent.putExtra("need_start_photo_select_activity", false);
                    LogUtil.log("onLongClick_Pai", "longClick pai publish text...");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }

                // Returning true consumes the long press, so the normal click handler does not
                // also run when the finger lifts.
                return true;
            }
        });
    }

    /**
     * The parameters shadow the fields on purpose. The callback keeps the page and type this
     * request was made for, while the fields may change before it returns.
     */
    private void loadPage(final int page, final int type) {

        hotLoader.fetchHotSides(page, type, new DefaultResultCallback<Pai_WeekorMonthHotEntity>() {
            @Override
            public void onResponse(Pai_WeekorMonthHotEntity response) {
                super.onResponse(response);
                // If the user switches from period 0 to 1 before the period-0 response arrives,
                // that response carries type 0 while the field holds 1, so it is ignored and the
                // new list is not polluted.
                if (type != Pai_WeekorMonthHotWithChooseActivity.this.type) {
                    return;
                }
                // Any exception while applying the response is printed and swallowed, leaving the
                // list as it was.
                try {

                    loadingView.dismissLoadingView();
                    // A ret of 0 is treated as success; any other value shows the server's text in
                    // a toast.
                    if (response.getRet() == 0) {
                        int size = response.getData().size();
                        // The first page replaces the list, so old items are cleared before
                        // adding. An empty first page shows the empty view instead.
                        if (page == 1) {
                            adapter.clear();
                            if (size == 0) {
                                loadingView.showEmpty();
                            }

                        }
                        // An empty page sets loading to true, so the scroll listener stops asking
                        // for more pages.
                        if (size > 0) {
                            loading = false;
                            adapter.setFooterState(1);//正在加载更多...

                        } else {
                            loading = true;
                            adapter.setFooterState(2);//没有更多数据了

                        }
                        // Appends at the current item count, that is, at the end of the list.
                        adapter.addData(response.getData(), adapter.getItemCount());
                        // A short page also shows the end footer, but loading stays false. For
                        // example, with size 3 the footer reads no more data, yet a later scroll
                        // can still request the next page.
                        if (size < 5) {
                            adapter.setFooterState(2);//没有更多数据了
                        }
                    } else {
                        //请求后台出错
                        Toast.makeText(Pai_WeekorMonthHotWithChooseActivity.this, response.getText() + "", Toast.LENGTH_LONG).show();
                        // Server-side failures switch the footer to its tap-to-load state.
                        adapter.setFooterState(3);//点击加载更多
                        // Checks the page this request was made for, not the activity's page
                        // field.
                        if (page == 1) {
                            loadingView.showFailed();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                    // The retry uses the activity's current page field but this
                                    // request's period.
                                    loadPage(Pai_WeekorMonthHotWithChooseActivity.this.page, type);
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

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Stops the pull-to-refresh spinner; any exception is printed and ignored.
                    swiperefreshlayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                //开启网络失败
                if (page == 1) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            loadPage(Pai_WeekorMonthHotWithChooseActivity.this.page, type);
                        }
                    });
                } else {
                    adapter.setFooterState(3);//点击加载更多
                }

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData so the bus no longer delivers events to this activity.
        MyApplication.getBus().unregister(this);
    }

    /**
     * The adapter exists only after initViews. Each event overwrites the image size the adapter
     * uses.
     */
    public void onEventMainThread(SizeModel event) {
        int imageLayoutWidth = event.getWidth();
        int imageLayoutHeight = event.getHeight();

        adapter.setImageSize(imageLayoutWidth, imageLayoutHeight);
    }

    /**
     * Here f and s index hotTitles. In the PopupWindow constructor, -1 and -2 are MATCH_PARENT
     * width and WRAP_CONTENT height, and true makes it focusable. The transparent background
     * drawable lets outside touches dismiss it.
     */
    private void showSwitchPopup(TextView v, final int f, final int s) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_hot_with_choose, null);
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_first.setText(hotTitles[f]);
        tv_second.setText(hotTitles[s]);
        final PopupWindow popWindow = new PopupWindow(view, -1, -2, true);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        popWindow.showAsDropDown(v);

        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type field is set before loadPage so the response passes the stale-type
                // check. The title is then read from the new type.
                adapter.clear();
                page = 1;
                type = f;
                loadPage(page, f);
                tv_name.setText(hotTitles[type]);
                popWindow.dismiss();
            }
        });

        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clear();
                page = 1;
                type = s;
                loadPage(page, s);
                tv_name.setText(hotTitles[type]);
                popWindow.dismiss();
            }
        });
    }

    /**
     * On API 23 and above, it collects the permissions not yet granted. If none are missing it
     * opens the recorder; otherwise it requests them with code 0. Below API 23 permissions are
     * granted at install, so it opens the recorder directly.
     */
    private void checkPermissionsAndRecord() {
        missingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
            if (missingPermissions.size() == 0) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 0);
            }
        } else {
            startActivity(new Intent(this, RecordVideoActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // init ends true only if every result is granted. For [granted, denied] it becomes true,
        // then false, and the loop breaks. An empty result array, as on a cancelled request,
        // leaves it false and shows the failure toast.
        if (requestCode == 0) {
            boolean init = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    init = false;
                    break;
                } else {
                    init = true;
                }
            }
            if (init) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                Toast.makeText(this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Results for other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until initViews runs, so the check guards a resume that comes before
        // setup. Each resume asks the adapter to refresh its items.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of using the default back handling.
        finish();
    }

}
