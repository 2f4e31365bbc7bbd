/*
 * Shows a tag's hot posts in a two-column staggered grid and leaves all data loading to the host
 * PaiTagActivity. onInit builds the list and adapter and caches the activity. The first time the
 * fragment becomes visible it asks the activity to load. Stopping at the end of the list asks for
 * more, and message 1 on the handler given to the adapter asks for a retry. Scrolls larger than
 * scrollThreshold post a PaiFloatEntity on the event bus and call the optional ScrollListener.
 */
package com.pelmevex.app174478.fragment.pai;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.entity.pai.PaiFloatEntity;
import com.pelmevex.app174478.entity.pai.Pai_Tag_HotFragmentEntity;
import com.pelmevex.app174478.fragment.pai.adapter.PaiTopicHotAdapter;
import com.pelmevex.app174478.fragment.pai.pager.BasePaiFragment;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Pai_Topic_HotFragment extends BasePaiFragment{
    /**
     * Cast from getActivity in onInit, so this fragment must be hosted by a PaiTagActivity.
     */
    private PaiTagActivity tagActivity;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    public PaiTopicHotAdapter adapter;
    /**
     * Per-callback scroll distance in pixels, read from a dimension in setupRecyclerView. Only
     * scrolls above it are reported.
     */
    public int scrollThreshold = 0;
    /**
     * Starts true, and nothing in this class sets it false, so no load-more happens until outside
     * code does. The scroll listener sets it true again before each request.
     */
    public boolean isLoadingMore = true;
    private ScrollListener scrollListener;

    private List<Pai_Tag_HotFragmentEntity.DataEntity> dataList = new ArrayList<>();

    public interface ScrollListener {
        void onScrollUp();

        void onScrollDown();
    }

    /**
     * Makes the initial load happen once. It is cleared only when tagActivity is known, so a
     * visibility hint that arrives before onInit leaves it set for a later hint.
     */
    private boolean needsLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_tag_hot;
    }

    public static Pai_Topic_HotFragment newInstance() {
        return new Pai_Topic_HotFragment();
    }
    @Override
    protected void onInit() {
        setupRecyclerView();
        bindTagActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            if (needsLoad) {
                if (null != tagActivity) {
                    needsLoad = false;
                    tagActivity.HotListLoadDatas();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setupRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passing null lets the layout manager allocate one entry per span, here two. The
                // larger entry is the furthest item visible in either column.
                int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions((int[]) null);
                lastVisible = Math.max(lastVisiblePositions[0],lastVisiblePositions[1]);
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
                    // This sits inside the threshold check, so the listener fires only when |dy|
                    // exceeds both scrollThreshold and 5.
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
                    tagActivity.HotListLoadMore();
                    LogUtil.log("onScrollStateChanged==》","到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Receives the handler declared below. Field initializers run before onInit, so the
        // handler already exists here.
        adapter = new PaiTopicHotAdapter(getActivity(),dataList,handler);
        recyclerView.setAdapter(adapter);
    }

    //=========================view state======================
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != tagActivity) {
                        tagActivity.HotListTryAgain();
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
    //========================lifecycle==============================
    @Override
    public void onResume() {
        super.onResume();
        // Redraws all cells on each resume once setupRecyclerView has created the adapter.
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(getActivity());
    }

    @Override
    public String getTabTitle() {
        return AppConstants.FragmentNames.hotTopicFragment;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false before the view is bound, so callers see an unbound fragment as not
        // scrollable.
        return null != recyclerView && recyclerView.canScrollVertically(direction);
    }

    public void scrollToTop() {
        if(recyclerView != null)
        {
            // Only the first column's position is checked. From position 50, for example, the list
            // jumps to 10 first, so the smooth scroll to 0 animates over about ten rows.
            int[] firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(new int[2]);
            if(firstVisiblePositions[0] > 10)
            {
                recyclerView.scrollToPosition(10);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }



    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
