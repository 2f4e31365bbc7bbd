/*
 * Shows a pull-to-refresh vertical list of discover sections that ActionApi fetches and
 * DiscoverAdapter renders, under a toolbar that holds either an avatar and title or a search bar.
 * init runs once: it registers on the app bus, prepares the loading overlay, wires the views in
 * initViews, sets the avatar and starts the first loadData. Every reload goes through the same
 * callback in loadData, whether it comes from a swipe, a title double-tap, the retry overlay or
 * the two scroll-to-top methods. That callback pads type-0 grids, replaces the adapter contents
 * and stops the spinner. Auto-scroll of a carousel pager inside the list is started on resume or
 * when the fragment is shown, and stopped on pause or when it is hidden.
 */
package com.pelmevex.app174478.fragment.discover;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ActionApi;
import com.pelmevex.app174478.activity.Forum.ForumSearchActivity;
import com.pelmevex.app174478.activity.photo.CaptureActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.entity.discover.DiscoverDetailEntity;
import com.pelmevex.app174478.entity.discover.DiscoverItemEntity;
import com.pelmevex.app174478.entity.discover.DiscoverResponseResultEntity;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.fragment.adapter.DiscoverAdapter;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;
import com.pelmevex.app174478.wedgit.DoubleTapTextView;
import com.pelmevex.app174478.wedgit.LoadingLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sdu.didi.openapi.DIOpenSDK;
import com.squareup.okhttp.Request;

import java.util.List;

public class DiscoveryFragment extends BaseFragment {
    @BindView(value = R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(value = R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(value = R.id.scan_btn)
    SimpleDraweeView btn_scan;
    @BindView(value = R.id.sdv_icon)
    SimpleDraweeView sdv_icon;
    /**
     * Created in initViews; loadData's callback and findCyclePager both read it, so they must not
     * run before initViews.
     */
    DiscoverAdapter adapter;
    @BindView(value = R.id.tv_title)
    DoubleTapTextView tv_title;
    /**
     * findCyclePager uses it to reach row views, and only rows that are currently laid out give a
     * non-null view.
     */
    LinearLayoutManager layoutManager;
    /**
     * Assigned in init before the first loadData; loadData dereferences it without a check.
     */
    ActionApi<DiscoverResponseResultEntity> dataLoader;
    @BindView(value = R.id.tool_bar)
    Toolbar tool_bar;
    @BindView(value = R.id.rl_search)
    RelativeLayout rl_search;

    @Override
    protected void init() {
        ButterKnife.bind(getActivity());
        // Paired with the unregister in onDestroy; NoticeModel events posted on this bus reach
        // onEventMainThread.
        MyApplication.getBus().register(this);
        try {
            // A loading layout is built only when none was supplied already; the try lets init
            // carry on even if this setup throws.
            if (loadingLayout == null) {
                loadingLayout = new LoadingLayout(getActivity());
            }
            loadingLayout.showLoading(false);
            // The 50 dp offset is converted to pixels for the current screen density.
            loadingLayout.setPaddingTop(ResourceUtil.dp2px(context,50.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before loadData below, which calls through this loader.
        dataLoader = new ActionApi<>();
        initViews();
        refreshIcon();
        loadData();
        // The SDK is registered only when the app key resource is non-empty; otherwise a short
        // toast asks for the key to be set in the config.
        if (!ResourceUtil.getString(R.string.didi_app_key).equals("")){
            DIOpenSDK.registerApp(context, ResourceUtil.getString(R.string.didi_app_key), ResourceUtil.getString(R.string.didi_message_secret));
        }else{
            Toast.makeText(context,"请在config文件中填写滴滴打车key", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        // Search mode hides the avatar and title and shows the search bar instead; the other mode
        // does the opposite.
        if (AppSettings.getInstance().isShowSearch()) {
            sdv_icon.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            rl_search.setVisibility(View.VISIBLE);
        } else {
            sdv_icon.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            rl_search.setVisibility(View.GONE);
        }
        tool_bar.setContentInsetsAbsolute(0,0);
        adapter = new DiscoverAdapter(context);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Turning off nested scrolling means the list does not pass its scroll deltas to
        // nested-scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        // A pull reloads through loadData; the spinner is switched off in handleResponse or in
        // onError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        if (swipeRefreshLayout != null && adapter != null)
            adapter.setSwipeRefreshLayout(swipeRefreshLayout);

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check returns false, nothing opens here; the grant branch of
                // onRequestPermissionsResult opens the same screen with type 0.
                if (PermissionChecker.checkCameraPermissionForFragment(getContext(),DiscoveryFragment.this)) {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Returning false leaves the touch unconsumed, so the list still scrolls normally.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                switch (motionEvent.getAction()) {
                    default:
                        return false;
                }
            }
        });
        // The cast assumes the host is MainTabActivity; any other host throws ClassCastException
        // on click.
        sdv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity)getActivity()).openDrawer();
            }
        });
        // A double-tap on the title jumps to the top and triggers a reload.
        tv_title.setOnDoubleTapListener(new DoubleTapTextView.DoubleTapListener() {
            @Override
            public void onDoubleTap() {
                smoothScrollToTop();
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ForumSearchActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 125 is handled; other codes fall through after the super call.
        if (requestCode == 125) {
            //处理权限申请回调
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //允许权限，有调用拍照功能
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else {
                //被禁止授权
                Toast.makeText(getActivity(), "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the user's face image when logged in, with the tint cleared, and otherwise the tinted
     * default logo; it runs from both init and onResume, so a login change shows when the user
     * returns.
     */
    private void refreshIcon() {
        if (MyApplication.getInstance().isLogin()) {
            if (sdv_icon == null)
                LogUtil.log("DiscoverFragment_setIcon", "setIcon is null");
            else {
                LogUtil.log("DiscoverFragment_setIcon", "setIcon not null");
                try {
                    // Concatenating with an empty string turns a null faceurl into the text "null"
                    // instead of throwing; any exception from loading is printed and ignored.
                    sdv_icon.setImageURI(Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl() + ""));
                    sdv_icon.setColorFilter(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sdv_icon != null) {
                String url = "res://" + getActivity().getPackageName() + "/" + R.mipmap.ic_login_custom_logo;
                sdv_icon.setColorFilter(ContextCompat.getColor(context, R.color.color_top_icon_tint));
                sdv_icon.setImageURI(Uri.parse(url));
            }
        }
    }

    /**
     * Each call issues a new request, and a successful result replaces the whole list rather than
     * appending to it.
     */
    private void loadData() {
        dataLoader.loadDiscover(new DefaultResultCallback<DiscoverResponseResultEntity>() {
            @Override

            public void onResponse(DiscoverResponseResultEntity response) {
                handleResponse(response);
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
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                // On failure the overlay shows its failed state, and a click on it retries the
                // same load.
                loadingLayout.showFailed();
                loadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }

            public void handleResponse(DiscoverResponseResultEntity discoverResponseResultEntity) {
                super.onResponse(discoverResponseResultEntity);
                try {
                    // Clearing first means a refresh replaces the rows instead of adding
                    // duplicates.
                    adapter.clear();
                    List<DiscoverItemEntity> data = discoverResponseResultEntity.getData();
                    for (DiscoverItemEntity datum : data) {
                        if (datum.getType() == 0) {
                            // pad the grid with placeholder entries to a multiple of 4
                            int num = datum.getVal().size() % 4;
                            // One placeholder instance is shared by every padding slot added for
                            // this item.
                            DiscoverDetailEntity discoverDetailEntity = new DiscoverDetailEntity();
                            discoverDetailEntity.setBelong_id(-1);
                            discoverDetailEntity.setBelong_type(-1);
                            if (num != 0) {
                                for (int i = 0; i < 4-num ; i++) {
                                    datum.getVal().add(discoverDetailEntity);
                                }
                            }
                        }
                    }
                    adapter.addData(data);
                    // Hides the initial loading overlay once data is in the adapter.
                    loadingLayout.dismissLoadingView();

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the avatar in case the login state changed while the fragment was paused.
        refreshIcon();
        resumePagerScroll();
    }

    /**
     * Each NoticeModel posted on the bus resets the avatar to the default logo without reading the
     * event; unlike refreshIcon, this leaves the tint as it is.
     */
    public void onEventMainThread(NoticeModel model) {
        String url = "res://" + getActivity().getPackageName() + "/" + R.mipmap.ic_login_custom_logo;
        sdv_icon.setImageURI(Uri.parse(url));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Same shape as smoothScrollToTop except for recyclerView.smoothScrollToPosition(0) in place of scrollToPosition(0). The Handler
     * binds to the calling thread's looper, so call this from the main thread.
     */
    public void scrollToTop() {
        // Only recyclerView is null-checked; swipeRefreshLayout is used directly inside the block.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
            // When swipeRefreshLayout.isRefreshing() is false, shows the spinner and reloads after 1000 ms.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Jumps to position 0 without animation, then shows the spinner and reloads after 1000 ms.
     */
    public void smoothScrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // While the spinner is showing, further calls only scroll, so repeated double-taps
            // during the delay do not queue extra loads.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in init.
        MyApplication.getBus().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel so it does not keep cycling while the fragment is paused.
        pausePagerScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pausePagerScroll();
        } else {
            resumePagerScroll();
        }
    }

    /**
     * If the carousel row is scrolled off or hidden, findCyclePager gives null or the visibility
     * check fails, and nothing happens.
     */
    private void resumePagerScroll() {
        CyclePaiViewPager cyclePaiViewPager = findCyclePager();
        if (cyclePaiViewPager != null && cyclePaiViewPager.getVisibility() == View.VISIBLE)
            cyclePaiViewPager.startAutoScroll();
    }

    private void pausePagerScroll() {
        CyclePaiViewPager cyclePaiViewPager = findCyclePager();
        if (cyclePaiViewPager != null && cyclePaiViewPager.getVisibility() == View.VISIBLE)
            cyclePaiViewPager.stopAutoScroll();
    }

    /**
     * Returns the pager inside the first view-type-1 position for which layoutManager.findViewByPosition(position)
     * is non-null, or null when the adapter is unset or no position qualifies.
     */
    private CyclePaiViewPager findCyclePager() {
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                // View type 1 marks the carousel row; the view is looked up twice, first to test
                // that it is attached and then to find the pager inside it.
                if (adapter.getItemViewType(position) == 1 && layoutManager.findViewByPosition(position) != null) {
                    return (CyclePaiViewPager) layoutManager.findViewByPosition(position).findViewById(R.id.viewpager);
                }
            }
        }
        return null;
    }
}
