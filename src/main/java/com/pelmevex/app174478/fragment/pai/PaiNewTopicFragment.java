/*
 * Shows a paged list of forum topics, either the newest or, once showRank has been called, a
 * ranking, with pull-to-refresh and load-more on scroll. The first request waits until the
 * fragment becomes visible. Later ones come from refresh, reaching the list end, a retry tap, or
 * message 1 on the handler given to the adapter. loadTopics builds one callback per request that
 * updates the adapter, the state view and the footer, and noMoreData holds paging back until a
 * response says more rows may follow.
 */
package com.pelmevex.app174478.fragment.pai;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiNewTopicEntity;
import com.pelmevex.app174478.fragment.pai.adapter.PaiTopicAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class PaiNewTopicFragment extends BaseFragment {

    @BindView(R.id.swiperefreshlayout) SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    @BindView(R.id.pai_newtopic_toolbar)Toolbar toolbar;

    private PaiTopicAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ForumApi<PaiNewTopicEntity> loader;
    /**
     * Read only in initViews, so hideToolbar has effect only when called before init.
     */
    private boolean showToolbar=true;
    private int page=1;
    /**
     * Lets the visibility hint trigger at most one automatic load; showRank clears it when it
     * loads directly.
     */
    private boolean needsInitialLoad=true;
    private boolean rankMode=false;
    /**
     * Starts true so scrolling requests no page before the first non-empty response; it is also
     * set true while a next page is in flight.
     */
    private boolean noMoreData=true;
    private List<PaiNewTopicEntity.DataEntity> topics=new ArrayList<>();
    /**
     * Message 1 reloads the current page; the adapter receives this handler.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://刷新列表
                    loadTopics(page);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_newtopic;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first time the fragment becomes visible it loads the current page; needsInitialLoad
        // is cleared first so later hints do nothing.
        if (isVisibleToUser && needsInitialLoad){
            needsInitialLoad = false;
            loadTopics(page);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    protected void init() {
        initViews();
    }

    private void initViews(){
        if (!showToolbar){
            toolbar.setVisibility(View.GONE);
        }
        loader = new ForumApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and handleResponse clears the adapter when pageIndex
                // is 1.
                page=1;
                loadTopics(page);
            }
        });
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Tracked on every scroll because onScrollStateChanged needs the last visible
                // position but does not receive it.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // At rest on the last adapter position with more data possible, noMoreData is set
                // before the request so further idle events cannot send the same page twice, and
                // page moves to the one being asked for. Example: 10 items with last visible
                // position 9 gives 9 + 1 = 10, so page 1 becomes 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !noMoreData) {
                    noMoreData = true;
                    page++;
                    loadTopics(page);
                    LogUtil.info("onScrollStateChanged==》","到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter = new PaiTopicAdapter(getActivity(), topics,handler);
        recyclerView.setAdapter(adapter);

    }
    /**
     * pageIndex is fixed per request and decides whether results replace or extend the list and
     * where errors show; the request itself sends the field page.
     */
    private void loadTopics(final int pageIndex){
        if (loader==null){
            loader = new ForumApi<>();
        }
        DefaultResultCallback<PaiNewTopicEntity> callback = new DefaultResultCallback<PaiNewTopicEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A failed first page fills the screen with a retry. A failed later page shows
                // footer state 3 and leaves noMoreData true, so scrolling does not ask again until
                // a later response resets it.
                if (pageIndex==1){
                    stateView.showError();
                    stateView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTopics(page);
                        }
                    });
                } else {
                    adapter.setFooterState(3);
                }
            }

            @Override
            public void onResponse(PaiNewTopicEntity response) {
                super.onResponse(response);
                handleResponse(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();

                // Stops the spinner after each request, whether or not a refresh started it.
                swiperefreshlayout.setRefreshing(false);//结束刷新
            }

            // Any exception while applying the result goes to the catch block, which shows footer
            // state 3 and, for page 1, the error view with retry.
            private void handleResponse(PaiNewTopicEntity entity) {
                try {
                    stateView.showContent();//显示正常状态页面
                    if (entity.getRet()==0){
                        // Example: 3 rows on page 2 set noMoreData false and footer 1, are
                        // appended after the current items, then get footer 2 because 3 is below
                        // 5; noMoreData stays false, so scrolling can still ask for page 3. 0 rows
                        // set noMoreData true and footer 2.
                        int entitySize=entity.getData().size();
                        if (pageIndex==1){
                            adapter.clear();
                            if (entitySize==0){
                                // Page 1 with no rows replaces the content view shown above with
                                // the empty view.
                                stateView.showEmpty();//显示空布局
                            }
                        }
                        if (entitySize>0){//添加数据
                            noMoreData=false;
                            adapter.setFooterState(1);
                        }
                        else {
                            noMoreData=true;
                            adapter.setFooterState(2);
                        }
                        adapter.addData(entity.getData(),adapter.getItemCount());
                        if (entitySize<5){
                            adapter.setFooterState(2);
                        }
                    }else {
                        // A nonzero ret shows the server text as a toast and footer state 3; page
                        // 1 also gets the error view with retry.
                        Toast.makeText(context, entity.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (pageIndex==1){
                            stateView.showError();
                            stateView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTopics(page);
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    adapter.setFooterState(3);
                    if (pageIndex==1){
                        stateView.showError();
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTopics(page);
                            }
                        });
                    }
                }
            }

        };
        // The ranking (side/topics-rank) once showRank was called, else the newest topics.
        if (rankMode) {
            loader.fetchTopicsRank(page, callback);
        } else {
            loader.fetchNewTopics(page, callback);
        }
    }
    /**
     * Must be called before init to hide the toolbar.
     */
    public void hideToolbar(){
        showToolbar=false;
    }

    /**
     * Lists the topics by rank (the recommended header's ranking link) from its first page.
     */
    public void showRank() {
        // Before the views exist adapter is null, so nothing loads here and the first visible hint
        // loads the ranking. Otherwise the ranking loads now and the visibility hint is kept from
        // loading again.
        rankMode = true;
        page = 1;
        if (adapter != null) {
            needsInitialLoad = false;
            loadTopics(page);
        }
    }
}
