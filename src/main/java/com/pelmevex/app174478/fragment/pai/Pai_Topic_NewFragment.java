/*
 * Shows a tag's newest posts in a single-column list backed by PaiRecommendAdapter, with loading
 * driven by the host PaiTagActivity. onInit builds the list and adapter and caches the activity.
 * Stopping on the last item while no load is pending asks the activity for more, and message 1 on
 * the handler given to the adapter asks it to retry. Large scrolls post a PaiFloatEntity on the
 * event bus and call the optional ScrollListener. onDestroy has the adapter unregister from the
 * bus before the base teardown runs.
 */
package com.pelmevex.app174478.fragment.pai;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.entity.pai.PaiFloatEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.adapter.PaiRecommendAdapter;
import com.pelmevex.app174478.fragment.pai.pager.BasePaiFragment;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Pai_Topic_NewFragment extends BasePaiFragment{
    /**
     * Cast from getActivity in onInit, so the host must be a PaiTagActivity.
     */
    private PaiTagActivity tagActivity;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public PaiRecommendAdapter adapter;
    // RecyclerView滚动距离的阈值，像素
    public int scrollThreshold = 0;
    /**
     * Starts true and is never set false in this class, so load-more waits for outside code to
     * clear it. It is set true before each request.
     */
    public boolean isLoadingMore = true;
    private ScrollListener scrollListener;

    private List<PaiRecommendEntity.DataEntity.ListEntity> dataList = new ArrayList<>();

    public interface ScrollListener {
        void onScrollUp();
        void onScrollDown();
    }

    private boolean needsLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_tag_new;
    }

    @Override
    protected void onInit() {
        needsLoad = AppSettings.getInstance().shouldLoadNew();
        setupRecyclerView();
        bindTagActivity();
    }

    public static Pai_Topic_NewFragment newInstance() {
        return new Pai_Topic_NewFragment();
    }

    private void setupRecyclerView() {
        // context is inherited from BasePaiFragment. The list is vertical and not reversed.
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);

        // scroll threshold in pixels
        scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Updated on every scroll callback so that onScrollStateChanged can compare it
                // with the item count once scrolling stops.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                boolean exceedScrollThreshold = Math.abs(dy) > scrollThreshold;

                if (exceedScrollThreshold) {
                    PaiFloatEntity hideOrShowMainEntry = new PaiFloatEntity();
                    // A positive dy moves toward the end of the list and is posted as isScrollUp
                    // false. A zero or negative dy is posted as true.
                    if (dy > 0) {
                        hideOrShowMainEntry.setIsScrollUp(false);
                    } else {
                        hideOrShowMainEntry.setIsScrollUp(true);
                    }
                    MyApplication.getBus().post(hideOrShowMainEntry);
                    // Nested in the threshold check, so the listener runs only when |dy| exceeds
                    // both scrollThreshold and 5.
                    if(dy > 5){
                        if (null != scrollListener) {
                            scrollListener.onScrollDown();
                        }
                    }else if(dy < -5){
                        if (null != scrollListener) {
                            scrollListener.onScrollUp();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滚动且已到最后一项时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisible + 1 == adapter.getItemCount() &&!isLoadingMore) {
                   isLoadingMore = true;
                    tagActivity.NewListLoadMore();
                    LogUtil.log("onScrollStateChanged==》","到底啦");
                }
            }
        });

        // Also receives the fragment manager and the handler below. The handler already exists
        // because field initializers run before onInit.
        adapter = new PaiRecommendAdapter(getActivity(),dataList,handler,getFragmentManager());
        recyclerView.setAdapter(adapter);
    }

    //=========================view state======================
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != tagActivity) {
                        tagActivity.NewListTryAgain();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    //======================binding================================
    private void bindTagActivity() {
        tagActivity = (PaiTagActivity) getActivity();
    }
    @Override
    public String getTabTitle() {
        return AppConstants.FragmentNames.newTopicFragment;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // False before the view is bound, so an unbound fragment counts as not scrollable.
        return null != recyclerView && recyclerView.canScrollVertically(direction);
    }

    public void scrollToTop() {
        if(recyclerView != null)
        {
            // From beyond position 20 the list first jumps to 20, so the smooth scroll back to 0
            // covers at most 20 rows.
            if(layoutManager.findFirstVisibleItemPosition() > 20)
            {
                recyclerView.scrollToPosition(20);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and needs the adapter that onInit created.
        adapter.unregisterBus();

        super.onDestroy();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
