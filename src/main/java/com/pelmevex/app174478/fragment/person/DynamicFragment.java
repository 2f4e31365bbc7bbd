/*
 * Shows a user's activity feed in a list under a header placeholder, loading it page by page. The
 * scroll listener increments page and calls loadDynamics, which derives paging cursors from the
 * items already shown. The response handler blanks a repeated date on the first new item and
 * remembers the last dated item for the next page. It then appends the items and sets the footer
 * state from the page size. A shared loading flag stops the scroll listener from starting another
 * load while one is pending.
 */
package com.pelmevex.app174478.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.ResultUserDynamicEntity;
import com.pelmevex.app174478.entity.my.ResultUserDynamicEntity.UserDynamicEntity;
import com.pelmevex.app174478.fragment.adapter.ForumDynamicAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class DynamicFragment extends BaseFragment implements CanScrollVerticallyDelegate {

    @BindView(R.id.lv_dynamics)
    ListView lv_dynamics;
    @BindView(R.id.ll_dynamics)
    LinearLayout ll_dynamics;
    private ForumDynamicAdapter adapter;
    private List<UserDynamicEntity> dynamics;
    private String uid;
    private ProfileApi<ResultUserDynamicEntity> dynamicApi;
    /**
     * Page number, sent as a string; page 1 resets the cursors.
     */
    private int page = 1;
    /**
     * Tid of the last listed item with source 1; it keeps its earlier value when a scan finds no
     * such item.
     */
    private long lastSource1Tid = 0;
    private long lastSource0Tid = 0;
    private boolean loading = false;
    /**
     * Date year sent with the request; it is empty on page 1.
     */
    private String dateYear;
    /**
     * Date of the last dated item from the previous response, used to blank a repeated date in the
     * next one; null until the first response.
     */
    private String lastDay;
    private String lastMonth;
    private String lastYear;
    private int position;

    public DynamicFragment() {
        dynamicApi = new ProfileApi<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initFragment();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamics;
    }

    @Override
    protected void initView() {
        ll_dynamics.setBackgroundColor(getResources().getColor(R.color.color_bg_dynamic));
        if (getArguments() != null) {
            // Both arguments are optional; without a bundle, uid stays null and position stays 0.
            position = getArguments().getInt("position");
            uid = getArguments().getString("uid");
        }
        //添加头部占位
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_placeholder, lv_dynamics, false);
        lv_dynamics.addHeaderView(mHeaderView);
        lv_dynamics.setOnScrollListener(new DynamicScrollListener());
        dynamics = new ArrayList<>();
        // Responses append to dynamics and then call notifyDataSetChanged on this adapter.
        adapter = new ForumDynamicAdapter(hostContext, dynamics);
        lv_dynamics.setAdapter(adapter);
        if (loadingView != null) {
            loadingView.showLoading(false);
        }
        // initView only sets up the list and the retry; loads come from the scroll listener, the
        // footer retry or a direct call to the public loadDynamics.
        setupLoadMore();

    }

    private void setupLoadMore() {
        adapter.setFooterClickListener(new ForumDynamicAdapter.FooterClickListener() {
            @Override
            public void onRetry() {
                // Retry reloads the current page, because page was already incremented before the
                // failed request.
                loadDynamics();
            }
        });
    }

    /**
     * 加载动态信息
     */
    public void loadDynamics() {
        boolean hasSource0Updates = false;
        boolean hasSource1Updates = false;
        if (page != 1) {
            List<UserDynamicEntity> dynamicEntities = adapter.getItems();
            // Scans from the end and stops once both sources are found. Example: items ending [s0
            // tid 5, s1 tid 8, s0 tid 9] give lastSource0Tid 9, lastSource1Tid 8 and the dateYear
            // of the tid 8 item.
            for (int i = dynamicEntities.size() - 1; i > -1; i--) {
                UserDynamicEntity updatesEntity = dynamicEntities.get(i);
                // dateYear is overwritten on every visited item, so it ends as the year of the
                // last item visited.
                dateYear = updatesEntity.getDate_year();
                if (updatesEntity.getSource() == 0 && !hasSource0Updates) {
                    lastSource0Tid = updatesEntity.getTid();
                    hasSource0Updates = true;
                }
                if (updatesEntity.getSource() == 1 && !hasSource1Updates) {
                    lastSource1Tid = updatesEntity.getTid();
                    hasSource1Updates = true;
                }
                if (hasSource0Updates && hasSource1Updates) {
                    break;
                }
            }
        } else {
            dateYear = "";
            lastSource0Tid = 0;
            lastSource1Tid = 0;
        }
        LogUtil.log("requestUserDynamicData", "uid===>" + uid);
        // The page, both tids and dateYear together form the request cursor.
        dynamicApi.loadUpdates(uid, page + "", lastSource0Tid, lastSource1Tid, dateYear, new DefaultResultCallback<ResultUserDynamicEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }


            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                adapter.setFooterState(3);
                loading = false;
            }

            @Override
            public void onResponse(ResultUserDynamicEntity resp) {
                this.handleResponse(resp);

            }

            public void handleResponse(ResultUserDynamicEntity resp) {
                super.onResponse(resp);
                if (loadingView != null) {
                    loadingView.dismissLoading();
                }

                try {
                    if (resp.getRet() == 0) {
                        if (resp.getData() != null) {
                            int size = resp.getData().size();
                            // An empty first page shows the empty view; an empty later page falls
                            // through to updateLoadMoreState(0).
                            if (size == 0 && page == 1) {
                                loadingView.showEmpty(R.mipmap.draft_empty, "并没有发表过动态哦");
                            } else {
                                if (size > 0) {
                                    UserDynamicEntity updatesEntity = resp.getData().get(0);
                                    String dateYear = updatesEntity.getDate_year();
                                    String dateDay = updatesEntity.getDate_day();
                                    String dateMonth = updatesEntity.getDate_month();
                                    // If the first new item has the same year, day and month as
                                    // the last dated item already shown, its day and month are
                                    // blanked. On the first response lastYear is null, so this
                                    // never matches.
                                    if (dateYear.equals(lastYear) && dateDay.equals(lastDay)
                                            && dateMonth.equals(lastMonth)) {
                                        updatesEntity.setDate_day("");
                                        updatesEntity.setDate_month("");
                                    }

                                    // Walks back to the last item with a non-empty day and month
                                    // and saves its date for the next response.
                                    for (int i = size - 1; i > -1; i--) {
                                        updatesEntity = resp.getData().get(i);
                                        dateYear = updatesEntity
                                                .getDate_year();
                                        dateDay = updatesEntity
                                                .getDate_day();
                                        dateMonth = updatesEntity
                                                .getDate_month();
                                        if (!StringUtils.isEmpty(dateDay)
                                                && !StringUtils.isEmpty(dateMonth)) {
                                            lastDay = dateDay;
                                            lastMonth = dateMonth;
                                            lastYear = dateYear;
                                            break;
                                        }
                                    }
                                }
                                dynamics.addAll(resp.getData());
                                adapter.notifyDataSetChanged();
                                updateLoadMoreState(size);
                            }
                        }
                    } else {
                        // A non-zero ret shows the server text and sets footer state 3; exceptions
                        // inside this block are discarded.
                        try {
                            String errorMsg = resp.getText() + "";
                            Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                            adapter.setFooterState(3);
                        } catch (Exception e) {
                        }
                    }
                    // Reached after success or a server-side error, which lets scrolling trigger
                    // loads again.
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return lv_dynamics.canScrollVertically(direction);
    }



    private void updateLoadMoreState(int size) {
        try {
            // Example: 20 items set footer state 1, and 7 items set state 2.
            if (size >= 20) {
                adapter.setFooterState(1);
            } else if (size >= 0 && size < 20) {
                LogUtil.info("没有更多。。。");
                adapter.setFooterState(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class DynamicScrollListener implements AbsListView.OnScrollListener {

        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = adapter.getCount();
            // The header shifts list positions by one, so lastVisibleItem equals
            // adapter.getCount() when the final adapter row is visible. Example: 21 adapter rows
            // end at position 21.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == itemsLastIndex) {
                if (!loading) {
                    loading = true;
                    // page is advanced before the request, so a failed page is retried with the
                    // same number.
                    page++;
                    adapter.setFooterState(1);
                    loadDynamics();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Recorded on every scroll, so the idle check uses the latest position.
            lastVisibleItem = view.getLastVisiblePosition();
        }
    }

}
